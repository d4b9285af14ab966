/*
 * Represents grammatical person as the digit strings "1" to "3" and converts such a string back to
 * its constant using a map built when the class loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum Person {
	FIRST ("1"),
	SECOND ("2"),
	THIRD ("3");
	
    private final String personName;       

    private Person(String personName) {
        this.personName = personName;
    }

    public String getName() {
        return this.personName;
    }
    
    private static final HashMap<String, Person> myPersons;
	
	// Reverse-lookup map for getting a person by name
    static {
    	myPersons = new HashMap<String, Person>();
        for (Person p : Person.values()) {
        	myPersons.put(p.getName(), p);
        }
    }
    
    
    /**
     * Expects the digit as a string: "3" gives THIRD, whereas "third" or "4" give null.
     */
    public static Person getPerson(String personName){
    	return myPersons.get(personName);
    }	
}
