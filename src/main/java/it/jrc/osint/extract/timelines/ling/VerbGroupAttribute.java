/*
 * Ties each verb-group attribute constant to a fixed string name. The static block fills a lookup
 * table from values(), so getVerbGroupAttribute can turn a name string back into its constant.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.HashMap;

public enum VerbGroupAttribute {
	EVENT_DESCRIPTION("ITEM1"),
	TENSE("ITEM2"),
	ASPECT("ITEM3"),
	SCOPE("ITEM4"),
	TYPE("ITEM5"),
	DOMAIN("ITEM6"),
	MODALITY("ITEM7"),
	ARGUMENT_SLOT("ITEM8"),
	COORDINATED("ITEM9"),
	NOMINALIZED("ITEM10");
	
	private final String attributeName;
	private static final HashMap<String, VerbGroupAttribute> myAttributes = new HashMap<>();
	
	static{
		for ( VerbGroupAttribute attribute : values() ){
			myAttributes.put(attribute.attributeName, attribute);
		}
	}
	
	VerbGroupAttribute(String attributeName){
		this.attributeName = attributeName;
	}
	
	public String getName(){
		return( this.attributeName );
	}
	
	/**
	 * Returns null for any name that no constant carries. The lookup is case-sensitive, so "item1"
	 * finds nothing, while "ITEM1" gives EVENT_DESCRIPTION.
	 */
	public static VerbGroupAttribute getVerbGroupAttribute( String attributeName ){
		return( myAttributes.get(attributeName) );
	}
	

}
