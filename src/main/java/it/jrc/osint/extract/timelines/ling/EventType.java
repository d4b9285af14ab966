/*
 * Holds one event type name and turns a comma-separated string of names into a list of types, one
 * per token.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.ArrayList;

/**
 * Event type of a given event.
 */
public class EventType {

	private String name;
		
	public String getName() {
		return name;
	}

	public EventType(String name) {
		this.name = name;
	}
	
	public EventType(EventType type) {
		this.name = type.getName();
	}
	
	public String toString() {
		return this.getName();
	}
	
	
	public static ArrayList<EventType> getTypesFromString(String s) {
		
		ArrayList<EventType> types = new ArrayList<EventType>();
		
		// Null or one-character input gives an empty list, and tokens are neither trimmed nor
		// deduplicated.
		if(s!=null && s.length()>1) {
			
			for(String val: s.split(","))
				types.add(new EventType(val));
		}	
		
		return types;	
	}
	
}
