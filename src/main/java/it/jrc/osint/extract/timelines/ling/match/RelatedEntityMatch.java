package it.jrc.osint.extract.timelines.ling.match;

import it.jrc.osint.extract.timelines.Storable;
import it.jrc.osint.extract.timelines.ling.RelatedEntity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class representing a single match of a named entity, pronominal pointer or nominal
 * to an existing set of entities. <br>
 * The level of matching is represented as a type.
 * 
 *
 */
public final class RelatedEntityMatch extends MatchItem implements Storable {
		
	
	private RelatedEntity myEntity;	
	private EntityMatchType matchType;
	
	
	
	public RelatedEntity getEntity(){
		return(myEntity);
	}
	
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
	
	
	/**
	 * No null checks here. toString and writeToStream dereference both the entity and the match
	 * type.
	 */
	public RelatedEntityMatch(RelatedEntity entity, EntityMatchType matchType, short start, short end){
		this.startPosition = start;
		this.endPosition = end;
		this.myEntity = entity;
		this.matchType = matchType;
	}
	
	
	/**
	 * The copy shares the same RelatedEntity instance, so changes to that entity show through both
	 * matches.
	 */
	public RelatedEntityMatch(RelatedEntityMatch entityM){
		this.startPosition = entityM.getStartPosition();
		this.endPosition = entityM.getEndPosition();
		this.matchType = entityM.getMatchType();
		this.myEntity = entityM.myEntity;
	}
	
	
	@Override
	public String toString(){
		return(this.myEntity.toString() + "-> " + this.matchType.getName() + ":" + this.startPosition + ":" + this.endPosition);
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
		// Stream layout: start, end, entity, then the type code last. Unlike EntityMatch, the type
		// follows the entity, so both readers must keep this order.
		d.writeShort(this.startPosition);
		d.writeShort(this.endPosition); 		
		this.myEntity.writeToStream(d);
		d.writeShort(this.matchType.getCode());	
	}

	
	/**
	 * From the Storable interface.
	 * 
	 * @param d Input stream to read the item from.
	 */
	public void readFromStream(DataInputStream d) throws IOException {
		this.startPosition = d.readShort();
		this.endPosition = d.readShort();
		this.myEntity = RelatedEntity.createFromStream(d);
		// An unknown code yields a null match type.
		this.matchType = EntityMatchType.getEntityMatchType(d.readShort());	
	}
	
	
	/**
	 * Generates a RelatedEntityMatch object reading it from a DataInputStream.
	 * @param d DataInputStream to read the object from.
	 * @return A RelatedEntityMatch read from the input stream.
	 * @throws IOException In case the IO operation fails.
	 */
	public static RelatedEntityMatch createFromStream(DataInputStream d) throws IOException {
		short startPosition = d.readShort();
		short endPosition = d.readShort();
		RelatedEntity myEntity = RelatedEntity.createFromStream(d);
		EntityMatchType matchType = EntityMatchType.getEntityMatchType(d.readShort());
		RelatedEntityMatch newInstance = new RelatedEntityMatch( myEntity, matchType, startPosition, endPosition );
		return( newInstance );
	}
	
	
}
