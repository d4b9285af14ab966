/*
 * Pairs one event match with the target entity matches found in its snippet, and lets that pair
 * stand in for its event match wherever positions or ordering matter. Comparison, start and end
 * positions all delegate to the event match, so items sort and locate like their events. Text and
 * JSON output show the event first and then each entity match. The stream form is the event match,
 * an int count and then the entity matches, and it must be read back in that order.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.Storable;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A timeline item: an event match together with the matches of the target
 * entity found in the event's snippet.
 */
public class TimelineItem extends MatchItem implements Storable {

	/*
	 * The event match and the list of target entity matches returned in the JSON.
	 */
	private EventMatch myEventMatch;
	private List<EntityMatch> myEntityMatches;

	/**
	 * Both fields stay null until readFromStream fills them.
	 */
	public TimelineItem() {
	}

	public EventMatch getEventMatch() {
		return myEventMatch;
	}

	public List<EntityMatch> getEntityMatches() {
		return myEntityMatches;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
	 * this item.
	 */
	private TimelineItem(EventMatch eMatch, List<EntityMatch> entityMatches) {
		myEventMatch = eMatch;
		myEntityMatches = entityMatches;
	}

	public static TimelineItem createInstance(EventMatch eMatch, List<EntityMatch> entityMatches) {
		return new TimelineItem(eMatch, entityMatches);
	}

	/**
	 * Items order exactly as their event matches do; entity matches play no part in the
	 * comparison.
	 */
	public int compareTo(TimelineItem tItem) {
		return myEventMatch.compareTo(tItem.myEventMatch);
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(myEventMatch.toString());
		s.append(System.lineSeparator());
		int numEntityMatches = myEntityMatches.size();
		for (int i = 0; i < numEntityMatches; i++) {
			s.append(" - TARGET ENTITY MATCH: " + myEntityMatches.get(i).toString());
			s.append(System.lineSeparator());
		}
		return s.toString();
	}

	/**
	 * Each entity match becomes an object with form, match type name, start and end positions, and
	 * distance. Objects after the first are preceded by a comma, a newline and padding spaces, and
	 * an empty list gives "[  ]".
	 */
	public String toJSON(String id) {
		StringBuffer s = new StringBuffer();
		String newline = System.lineSeparator();
		s.append("{ \"eventMatch\": ");
		s.append(myEventMatch.toJSON(id));
		s.append("," + newline);
		List<EntityMatch> entityMatches = getEntityMatches();
		int numEntityMatches = myEntityMatches.size();
		s.append("  \"targetEntityMatches\": [ ");
		for (int i = 0; i < numEntityMatches; i++) {
			EntityMatch eM = entityMatches.get(i);
			if (i > 0)
				s.append("                           { ");
			else
				s.append("{ ");
			s.append("\"form\":\"" + Utils.escapeQuotesForJSON(eM.getForm()) + "\", ");
			s.append("\"matchType\":\"" + eM.getMatchType().getName() + "\", ");
			s.append("\"startPosition\":" + eM.getStartPosition() + ", ");
			s.append("\"endPosition\":" + eM.getEndPosition() + ", ");
			s.append("\"distance\":" + eM.getDistance());
			s.append(" }");
			if (i < numEntityMatches - 1) {
				s.append(", ");
				s.append(newline);
			}
		}
		s.append(" ]");
		s.append(newline);
		s.append("}");
		return s.toString();
	}

	@Override
	public short getStartPosition() {
		return myEventMatch.getStartPosition();
	}

	@Override
	public short getEndPosition() {
		return myEventMatch.getEndPosition();
	}

	/**
	 * The entity-match count is written between the event match and the matches, so
	 * createInstanceFromStream and readFromStream know how many to read.
	 */
	@Override
	public void writeToStream(DataOutputStream d) throws IOException {
		myEventMatch.writeToStream(d);
		int num = myEntityMatches.size();
		d.writeInt(num);
		for (int i = 0; i < num; i++)
			myEntityMatches.get(i).writeToStream(d);

	}

	@Override
	public void readFromStream(DataInputStream d) throws IOException {
		myEventMatch = EventMatch.createFromStream(d);
		int num = d.readInt();
		myEntityMatches = new ArrayList<EntityMatch>();
		for (int i = 0; i < num; i++)
			myEntityMatches.add(EntityMatch.createInstanceFromStream(d));
	}

	/**
	 * Reads the same layout as readFromStream, but returns a new instance built through
	 * createInstance.
	 */
	public static TimelineItem createInstanceFromStream(DataInputStream d) throws IOException {
		EventMatch eMatch = EventMatch.createFromStream(d);
		int num = d.readInt();
		List<EntityMatch> myEntityMatches = new ArrayList<EntityMatch>();
		for (int i = 0; i < num; i++)
			myEntityMatches.add(EntityMatch.createInstanceFromStream(d));
		return createInstance(eMatch, myEntityMatches);
	}

}
