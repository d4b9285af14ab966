/*
 * Lists four grammatical cases, each keyed by a one-letter code, with a static table that maps a
 * code back to its constant.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

public enum Case {
	
	NOMINATIVE("n"),
	GENITIVE("g"),
	DATIVE("d"),
	ACCUSATIVE("a");

	private final String caseName;
	
	private Case(String caseName) {
		this.caseName = caseName;
	}
	
	public String getName() {
		return this.caseName;
	}
	
	private static final HashMap<String, Case> myCases = new HashMap<String, Case>();
	
	static {
		for (Case c : values()) {
			myCases.put(c.caseName, c);
		}
	}
	
	/**
	 * getCase("g") gives GENITIVE; upper-case, unknown or null codes give null.
	 */
	public static Case getCase(final String caseName) {
		return myCases.get(caseName);
	}

}
