/*
 * Gives each entity match type a display name and a short code, and maps either one back to its
 * constant through two static maps filled once when the enum loads. EntityMatch and
 * RelatedEntityMatch write the code to data streams and resolve it on reading through the short
 * overload.
 */
package it.jrc.osint.extract.timelines.ling.match;

import java.util.HashMap;

public enum EntityMatchType {
		EXACT_NAMED("EXACT-NAMED-MATCH",(short) 0),
		EXACT_EXTENDED_NAMED("EXACT-EXTENDED-NAMED-MATCH",(short) 1),
		FUZZY_NAMED("FUZZY-NAMED-MATCH",(short) 2),
		GUESSED("GUESSED",(short) 3),
		PRONOMINAL("PRONOMINAL",(short) 4),
		NOMINAL("NOMINAL",(short) 5);
			
		private final String matchTypeName;
		private final short code;
		private static final HashMap<String, EntityMatchType> myTypes = new HashMap<>();
		private static final HashMap<Short, EntityMatchType> myCodes = new HashMap<>();
		
		static{
			for ( EntityMatchType type : values() ){
				myTypes.put(type.matchTypeName, type);
				myCodes.put(type.code, type);
			}
		}
		
		
		EntityMatchType(String matchTypeName, short code){
			this.matchTypeName = matchTypeName;
			this.code = code;
		}
	
		public String getName(){
			return( this.matchTypeName );
		}
		
		public short getCode(){
			return(this.code);
		}
		
		public static EntityMatchType getEntityMatchType(String matchName){
			return( myTypes.get(matchName) );
		}
		
		/**
		 * An unlisted code yields null, so a stream holding one is read back as a match with no
		 * type.
		 */
		public static EntityMatchType getEntityMatchType(short matchCode){
			return( myCodes.get(matchCode) );
		}
		
	}
