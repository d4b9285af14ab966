/*
 * Enumerates the verbal scopes linking a pronoun to a subordinate verb, each keyed by a short
 * upper-case name. It converts a single name, or a comma-separated list of names, into constants,
 * and both conversions go through one map filled when the enum loads.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A scope that relates the pronoun to the subordinate verb.
 * Supports several verbal scopes.
 */
public enum Scope {
	
	ATTEMPT_ACTION ("ATTEMPT"),
	NOMINATE_ACTION ("NOMINATE"),
	ANALYZE_ACTION ("ANALYZE"),
	ASK_ACTION ("ASK"),
	CLAIM_ACTION ("CLAIM"),
	DELAY_ACTION ("DELAY"),
	PREVENT_ACTION ("PREVENT"),
	PROMISE_ACTION("PROMISE"),
	SWEAR_ACTION  ("SWEAR"),
	BELIEVE_STATE ("BELIEVE"),
	FEAR_STATE ("FEAR"),
	HOPE_STATE ("HOPE"),
	NEED_STATE ("NEED"),
	WANT_STATE ("WANT"),
	REPORT ("REPORT"),
	PERCEPT ("PERCEPT");
	
    private final String scopeName;       

    private Scope(String scopeName) {
        this.scopeName = scopeName;
    }

    public String getName() {
        return this.scopeName;
    }
	
    private static final HashMap<String, Scope> myScopes;
	
	// Reverse-lookup map for getting a scope by name
    static {
    	myScopes = new HashMap<String, Scope>();
        for (Scope s : Scope.values()) {
        	myScopes.put(s.getName(), s);
        }
    }
    
    
    /**
     * Keys are the short names, so "CLAIM" returns CLAIM_ACTION but "CLAIM_ACTION" returns null.
     */
    public static Scope getScope(String scopeName){
    	return myScopes.get(scopeName);
    }
    
    
    public static ArrayList<Scope> getScopesFromString(String s) {
		
		ArrayList<Scope> scopes = new ArrayList<Scope>();
		
		// Tokens that match no scope are dropped silently and duplicates are kept, so
		// "HOPE,FOO,HOPE" yields [HOPE_STATE, HOPE_STATE]; null or one-character input yields an
		// empty list.
		if(s!=null && s.length()>1) {
			
			for(String sc: Arrays.asList(s.split(","))) {
				if(getScope(sc)!=null)
					scopes.add(getScope(sc));
			}
		}	
		
		return scopes;	
	}
    
    
}
