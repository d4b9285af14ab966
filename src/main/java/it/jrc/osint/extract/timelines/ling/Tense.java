/*
 * Lists four tenses with abbreviated string names and looks a constant up by that name through a
 * map filled once when the enum loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum Tense {
	
	PRESENT ("PRES"),
	PAST ("PAST"),
	FUTURE ("FUT"),
	UNSPECIFIED ("UNSPECIFIED");
	
    private final String tenseName;       

    private Tense(String tenseName) {
        this.tenseName = tenseName;
    }

    public String getName() {
        return this.tenseName;
    }
	
    private static final HashMap<String, Tense> myTenses;
	
	// Reverse-lookup map for getting a tense by name
    static {
    	myTenses = new HashMap<String, Tense>();
        for (Tense t : Tense.values()) {
        	myTenses.put(t.getName(), t);
        }
    }
    
    
    /**
     * Only the abbreviations match: "FUT" gives FUTURE, but "FUTURE" or "fut" give null.
     */
    public static Tense getTense(String tenseName){
    	return myTenses.get(tenseName);
    }
}
