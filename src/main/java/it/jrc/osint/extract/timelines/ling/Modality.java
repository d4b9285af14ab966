/*
 * Lists two modalities with short string names and maps a name back to its constant through a map
 * filled once when the class loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

/**
 * Linguistic attribute of event description
 */
public enum Modality {
	
	NEGATION ("NEG"),
	UNSPECIFIED ("UNSPECIFIED");
	
    private final String modalityName;       

    private Modality(String modalityName) {
        this.modalityName = modalityName;
    }

    public String getName() {
        return this.modalityName;
    }
	
    private static final HashMap<String, Modality> myModalities;
	
	// Reverse-lookup map for getting a modality by name
    static {
    	myModalities = new HashMap<String, Modality>();
        for (Modality m : Modality.values()) {
        	myModalities.put(m.getName(), m);
        }
    }
    
    
    /**
     * Keys are the short names, so "NEG" gives NEGATION while "NEGATION" gives null, and any
     * unknown name also gives null.
     */
    public static Modality getModality(String modalityName){
    	return myModalities.get(modalityName);
    }
}
