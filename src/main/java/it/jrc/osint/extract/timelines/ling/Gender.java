/*
 * Defines three grammatical genders, each tagged with a string name, and resolves a name back to
 * its constant through a map built once when the enum loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum Gender {
	
	MALE ("MALE"),
	FEMALE ("FEMALE"),
	NEUTRAL ("NEUTRAL");
	
    private final String genderName;       

    private Gender(String genderName) {
        this.genderName = genderName;
    }

    public String getName() {
        return this.genderName;
    }
	
    private static final HashMap<String, Gender> myGenders;
	
	// Reverse-lookup map for getting a gender by name
    static {
    	myGenders = new HashMap<String, Gender>();
        for (Gender g : Gender.values()) {
        	myGenders.put(g.getName(), g);
        }
    }
    
    
    /**
     * Lookup is exact and case-sensitive, so an unknown name such as "male", or null, returns
     * null.
     */
    public static Gender getGender(String genderName){
    	return myGenders.get(genderName);
    }
}
