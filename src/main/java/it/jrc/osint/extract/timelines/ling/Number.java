/*
 * Maps grammatical number to the one-letter codes "s" and "p", and back from code to constant
 * through a static lookup table.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum Number {
	SINGULAR ("s"),
	PLURAL ("p");
	
    private final String numberName;       

    private Number(String numberName) {
        this.numberName = numberName;
    }

    public String getName() {
        return this.numberName;
    }
    
    private static final HashMap<String, Number> myNumbers;
	
	// Reverse-lookup map for getting a number by name
    static {
    	myNumbers = new HashMap<String, Number>();
        for (Number n : Number.values()) {
        	myNumbers.put(n.getName(), n);
        }
    }
    
    
    /**
     * Only the exact codes match: "s" gives SINGULAR, while "S" or "singular" give null.
     */
    public static Number getNumber(String numberName){
    	return myNumbers.get(numberName);
    }	
}
