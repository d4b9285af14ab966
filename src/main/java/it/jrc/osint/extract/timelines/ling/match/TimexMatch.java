/*
 * Wraps a timex item as a match whose span comes from the item's from and to positions. It
 * therefore orders among other match items by start and then end, through MatchItem.compareTo.
 */
package it.jrc.osint.extract.timelines.ling.match;

import it.jrc.langtech.timex.GenericTimexItem;

public class TimexMatch extends MatchItem {

	private GenericTimexItem myTimex;
	private int docId;
	
	@Override
	public short getStartPosition(){
		return( startPosition );
	}
	
	
	@Override
	public short getEndPosition(){
		return( endPosition );
	}
	
	
	public void setDocId( int docId ){
		this.docId = docId;
	}
	
	
	public TimexMatch( GenericTimexItem timex ){
		this.startPosition = (short) timex.getPosFrom();
		this.endPosition = (short) timex.getPosTo();
		myTimex = timex;
	}
	
	
	public GenericTimexItem getTimexItem( ){
		return( myTimex );
	}
	
	
	/**
	 * Only the item changes here. The span set by the constructor stays as it was.
	 */
	public void setTimexItem( GenericTimexItem myTimex ){
		this.myTimex = myTimex;
	}

}
