// Stand-in for the unavailable library enum it.jrc.emm.common.types.EntityCategory, written from
// the project's callers. getName() gives the short code that entity files and timeline files use.
package it.jrc.emm.common.types;

public enum EntityCategory {
	PERSON("PER"), ORGANISATION("ORG"), LOCATION("LOC"), OTHER("OTH"), NUMEX("NUM"), TIMEX("TIM"), IDENTIFIER("IDT");

	private final String code;

	EntityCategory(String code) {
		this.code = code;
	}

	public String getName() {
		return code;
	}

	/** The category of a code or of a constant's name; null for anything else. */
	public static EntityCategory getCategory(String s) {
		for (EntityCategory c : values())
			if (c.code.equals(s) || c.name().equals(s))
				return c;
		return null;
	}
}
