/*
 * Wraps a single domain name for an event, with equality and hashing on that name, and parses a
 * comma-separated string into a list of domain objects.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.ArrayList;

/**
 * Atomic domain of a given event (more domains supported).
 * @see EventType
 */
public class EventDomain {

	private String name;
	
	public String getName() {
		return name;
	}

	public EventDomain(String name) {
		this.name = name;
	}
	
	public EventDomain(EventDomain domain) {
		this.name = domain.getName();
	}
	
	public String toString() {
		return this.getName();
	}
	
	public boolean equals(Object o) {
		
		if(o==null)
			return false;
		
		if(!(o instanceof EventDomain))
			return false;			
			
		if (o == this) 
			return true;
		
		// Names are compared exactly, so case and spaces matter: "War" and "war" are different
		// domains.
		if(this.name.compareTo(((EventDomain)o).getName())==0)
			return true;
		
		return false;
		
	}
	
	/**
	 * Equal names give equal hash codes, as equals requires.
	 */
	public int hashCode() {
		return this.name.hashCode();
	}
	
	
	public static ArrayList<EventDomain> getDomainsFromString(String s) {
		
		ArrayList<EventDomain> domains = new ArrayList<EventDomain>();
		
		// Input of length 0 or 1 yields an empty list, while "a,b" yields two domains; a space
		// after a comma stays in the name.
		if(s!=null && s.length()>1) {
			
			for(String val: s.split(","))
				domains.add(new EventDomain(val));
		}	
		
		return domains;	
	}
}
