package it.jrc.osint.extract.timelines.ling.match;

import it.jrc.osint.extract.timelines.Storable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import piskorski.util.functions.DataStream;

/**
 * Class representing a single match of a named entity or pronominal pointer or nominal. <br>
 * Neither the category nor the type are specified, there is only the coverage extension
 * in the text (assuming a single document). <br>
 * The confidence (distance) flag indicates how much you can rely on this particular
 * match ( e.g. whether it was entirely expressed by the pronoun, involved possessive 
 * 's or was the result of an error distance coverage.) The smaller the distance, 
 * the better. <br>
 * The distance is assumed to 0 for exact matches and 1 for the rest by default (so far).
 * 
 *
 */
public final class EntityMatch extends MatchItem implements Storable {
		
	
	private EntityMatchType matchType;
	private String form;
	
	/**
	 * Exact named matches get distance 0 and every other type gets 1, unless a distance is passed
	 * explicitly.
	 */
	private float distance;
	private static float DEFAULT_DISTANCE=1F;
	private static float NO_DISTANCE=0F;
	
	/**
	 * Gives the position of the first token of this match in the text string.
	 * @return Position of the first token.
	 */
	public short getStartPosition(){
		return( startPosition );
	}
	
	/**
	 * Gives the position of the last token of this match in the text string.
	 * @return Position of the last token.
	 */
	public short getEndPosition(){
		return( endPosition );
	}
	
	public EntityMatchType getMatchType(){
		return(matchType);
	}
	
	public String getForm(){
		return(form);
	}
	
	public float getDistance(){
		return(distance);
	}
	
	public void setDistance(float val){
		this.distance = val; 
	}
	
	public EntityMatch(EntityMatchType matchType, short start, short end, String form){
		this.startPosition = start;
		this.endPosition = end;
		this.matchType = matchType;
		this.form = form;
		this.distance = DEFAULT_DISTANCE;
		// Only this constructor applies the type-based default. The explicit-distance constructor
		// keeps the given value even for exact matches.
		if ( matchType == EntityMatchType.EXACT_NAMED ){
			this.distance = NO_DISTANCE;
		}
	}
	
	public EntityMatch(EntityMatchType matchType, short start, short end, String form, float distance){
		this.startPosition = start;
		this.endPosition = end;
		this.matchType = matchType;
		this.form = form;
		this.distance = distance;
	}
	
	/**
	 * Field-by-field copy. The form string and match type are immutable, so sharing them does not
	 * couple the two instances.
	 */
	public EntityMatch(EntityMatch entityM){
		this.startPosition = entityM.getStartPosition();
		this.endPosition = entityM.getEndPosition();
		this.matchType = entityM.getMatchType();
		this.form = entityM.getForm();
		this.distance = entityM.getDistance();
	}
	
	
	@Override
	public String toString(){
		return(this.form + ": " + this.matchType.getName() + ":" + this.startPosition + ":" + this.endPosition
				+ " DIST:" + this.distance );
	}
	
	// ----------------------------------------------------------
	// Implementation of the Storable interface
	// ----------------------------------------------------------
		
	
	/**
	 * From the Storable interface.
	 * 
	 * @param d Output stream to write the item to.
	 */
	public void writeToStream(DataOutputStream d) throws IOException {
		// This field order is the stream format: start, end, type code, form, distance.
		// readFromStream and createInstanceFromStream must read in exactly this order.
		d.writeShort(this.startPosition);
		d.writeShort(this.endPosition); 
		// The type is stored as its short code, not its name, so changing an existing code alters
		// how previously stored data is read.
		d.writeShort(this.getMatchType().getCode());
		DataStream.writeString(d, this.form);
		d.writeFloat(this.distance);
	}

	
	/**
	 * From the Storable interface.
	 * 
	 * @param d Input stream to read the item from.
	 */
	public void readFromStream(DataInputStream d) throws IOException {
		
		this.startPosition = d.readShort();
		this.endPosition = d.readShort();
		// An unknown code yields a null match type.
		this.matchType = EntityMatchType.getEntityMatchType(d.readShort());
		this.form = DataStream.readString(d);
		this.distance = d.readFloat();
		
	}
	
	
	/**
	 * Generates an EntityMatch object reading it from a DataInputStream.
	 * @param d DataInputStream to read the object from.
	 * @return An EntityMatch read from the input stream.
	 * @throws IOException In case the IO operation fails.
	 */
	public static EntityMatch createInstanceFromStream(DataInputStream d) throws IOException {

		short startPosition = d.readShort();
		short endPosition = d.readShort();
		EntityMatchType matchType = (EntityMatchType.getEntityMatchType(d.readShort()));
		String form = DataStream.readString(d);
		float distance = d.readFloat();
		
		// Uses the explicit-distance constructor so the stored distance is kept rather than reset
		// from the type.
		EntityMatch newInstance = new EntityMatch( matchType, startPosition, endPosition, form, distance );
		
		return( newInstance );
	}
	
	
}
