/*
 * Lists the aspects an event can take, each paired with a name string, and maps names back to
 * constants through a table built once when the enum loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

public enum Aspect {
	
	START ("START"),
	END ("END"),
	CONTINUE ("CONTINUE"),
	RESTART ("RESTART"),
	/**
	 * Its name is "CULMINATION", so getAspect("CULMINATE") returns null.
	 */
	CULMINATE ("CULMINATION"),
	UNSPECIFIED ("UNSPECIFIED");

	private final String aspectName;
	
	private Aspect(String aspectName) {
		this.aspectName = aspectName;
	}
	
	public String getName() {
		return this.aspectName;
	}
	
	private static final HashMap<String, Aspect> myAspects = new HashMap<String, Aspect>();
	
	static {
		for (Aspect c : values()) {
			myAspects.put(c.aspectName, c);
		}
	}
	
	/**
	 * The lookup is exact and case-sensitive; unknown names and null give null.
	 */
	public static Aspect getAspect(final String aspectName) {
		return myAspects.get(aspectName);
	}
	
}
