/*
 * Names six attributes a pronoun description can carry, each identified by its upper-case name,
 * and resolves such a name back to a constant through a static reverse-lookup map.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum PronounAttribute {
	SURFACE ("SURFACE"),
	TYPE ("TYPE"),
	GENDER ("GENDER"),
	NUMBER ("NUMBER"),
	PERSON ("PERSON"),
	CASE ("CASE");

    private final String attributeName;       

    private PronounAttribute(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getName() {
        return this.attributeName;
    }
	
    private static final HashMap<String, PronounAttribute> myAttributes;
	
	// Reverse-lookup map for getting a pronoun attribute by name
    static {
    	myAttributes = new HashMap<String, PronounAttribute>();
        // The static block runs after all constants exist, so values() already holds all six;
        // names must stay distinct, or a later entry would overwrite an earlier one.
        for (PronounAttribute a : PronounAttribute.values()) {
        	myAttributes.put(a.getName(), a);
        }
    }
    
    
    public static PronounAttribute getPronounAttribute(String attributeName){
    	return myAttributes.get(attributeName);
    }
}
