/*
 * Holds one anaphora match: its start and end positions, the matched string, a type and its
 * grammatical features. The constructor takes the features as string codes and converts each one
 * to Gender, Number, Person or Case through that type's lookup method.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.ling.match.MatchItem;

public class Anaphora extends MatchItem {

	private String match;
	private String type;
	private Gender gender;
	private Number number;
	private Person person;
	private Case gcase;
	
	public String getMatch() {
		return match;
	}

	public String getType() {
		return type;
	}

	public Gender getGender() {
		return gender;
	}

	public Number getNumber() {
		return number;
	}

	public Person getPerson() {
		return person;
	}

	public Case getGcase() {
		return gcase;
	}
	public void setMatch(String match) {
		this.match = match;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setNumber(Number number) {
		this.number = number;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setGcase(Case gcase) {
		this.gcase = gcase;
	}

	/**
	 * The start and end positions are stored in fields inherited from MatchItem. A case code
	 * missing from Case's table, such as "x" or null, leaves gcase null. Number here is this
	 * package's type, which shadows java.lang.Number.
	 */
	public Anaphora(short startPos, short endPos, String match, String type, String gender, String number, String person, String gcase) {
		super();
		this.startPosition = startPos;
		this.endPosition = endPos;
		this.match = match;
		this.type = type;
		this.gender = Gender.getGender(gender);
		this.number = Number.getNumber(number);
		this.person = Person.getPerson(person);
		this.gcase = Case.getCase(gcase);
	}

	@Override
	public short getStartPosition() {
		return startPosition;
	}

	@Override
	public short getEndPosition() {
		return endPosition;
	}
}
