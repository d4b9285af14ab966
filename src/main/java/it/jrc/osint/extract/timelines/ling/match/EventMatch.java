package it.jrc.osint.extract.timelines.ling.match;

import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFeatureStructure;
import it.jrc.osint.extract.timelines.Storable;
import it.jrc.osint.extract.timelines.ling.Date;
import it.jrc.osint.extract.timelines.ling.Event;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Class representing a single match of an event in the text or snippet. <br>
 * The confidence (distance) flag indicates how much you can rely on this particular
 * match ( e.g. whether it was based on analyzing the main verb and possible
 * role verb, or just based on the role verb or on the main verb 
 * with only a part of the arguments attached, etc.).
 *  
 * 
 *
 */
public class EventMatch extends MatchItem implements Storable {
		
	/**
	 * These are offsets in the whole document, while startPosition and endPosition are offsets
	 * within the event snippet, as modifyEventMatchSpan uses them.
	 */
	private int startPosInDocument;
	private int endPosInDocument;
	private int documentID;
	private int sentenceID;
	
	private Event myEvent;
	private float confidence;
	private Date creationDate;
	
	public int getSentenceID() {
		return sentenceID;
	}

	public void setSentenceID(int sentenceID) {
		this.sentenceID = sentenceID;
	}
	
	public int getDocumentID() {
		return documentID;
	}


	public Event getEvent(){
		return( this.myEvent );
	}
	
	
	public float getConfidence(){
		return( this.confidence );
	}
	
	
	public short getStartPosition(){
		return( startPosition );
	}
	
	
	public short getEndPosition(){
		return( endPosition );
	}
	
	
	public int getStartPositionInDocument(){
		return( startPosInDocument );
	}
	
	
	public int getEndPositionInDocument(){
		return( endPosInDocument );
	}
	
	public Date getCreationDate(){
		return this.creationDate;
	}
	
	
	private EventMatch(int documentID, Date creationDate, short startPos, short endPos, int startPosInDoc, int endPosInDoc, 
				Event myEvent, float confidence, int sentenceId){
		this.startPosition = startPos;
		this.endPosition = endPos;
		this.startPosInDocument = startPosInDoc;
		this.endPosInDocument = endPosInDoc;
		this.myEvent = new Event(myEvent);
		this.confidence = confidence;
		this.documentID = documentID;
		this.creationDate = creationDate;
		this.sentenceID = sentenceId;
	}
	
	
	/**
	 * creationDate must not be null if the match will be compared or written, since compareTo and
	 * writeToStream call it without checks.
	 */
	public static EventMatch createInstance(int documentID, Date creationDate, short startPos, short endPos, int startPosInDoc, int endPosInDoc, 
			Event myEvent, float confidence, int sentenceID){
		return( new EventMatch( documentID, creationDate, startPos, endPos, startPosInDoc, endPosInDoc, myEvent, confidence, sentenceID ) );
	}
	
	
	@Deprecated
	public EventMatch(InputFeatureStructure currentFs, GrammarInterpreter myGrammar, int intType, String inputText, int docID, HashMap<String, Integer> attrIndexMap) {
		this.startPosition = (short) currentFs.getStart();
		this.endPosition = (short) currentFs.getEnd();
		// substring's end is exclusive, hence endPosition+1: spans include their last character.
		// Positions are cast to short, so offsets above 32767 do not fit.
		String match = inputText.substring(this.startPosition, this.endPosition+1);
		int numAttrValPairs = currentFs.getLen();	
		for (int l=0;l<numAttrValPairs;l++){
			String attributeName = myGrammar.getAttributeName(intType,l);
			// very basic at the moment, let's see how fussy we become with this
			if (attributeName.equalsIgnoreCase("signal")){
				String signal = currentFs.getValue(l);
				// The span shrinks to the signal, where the match holds it.
				if (!signal.equals("") && match.indexOf(signal) >= 0){
					this.startPosition = (short) (this.startPosition + match.indexOf(signal));
					this.endPosition = (short) (this.startPosition + signal.length() - 1);	
				} 
			} 
		}	
		this.documentID = docID;
		this.myEvent = new Event(currentFs, inputText, myGrammar, intType, attrIndexMap);
	}
	
	
	/**
	 * It compares this event match to a given one.
	 * First it takes into account the event, then the creation date, the snippet and the position. 
	 *  
	 * @param evM Input event to be compared with this event match.
	 * @return Result of the comparison: negative if this is lower, positive if the input is lower, 0 if equal.  
	 */
	public int compareTo(EventMatch evM){
		// Starting with simple comparison of the event expressed.
		int eventComp = this.getEvent().compareTo(evM.getEvent());
		
		// Creation dates break ties between equal events. An undefined date sorts before a defined
		// one, and two undefined dates count as equal.
		if ( eventComp == 0 ) {
			Date thisDate = this.getCreationDate();
			Date otherDate = evM.getCreationDate();
			if ( ! thisDate.isDefined() && ! otherDate.isDefined() ){
				eventComp = 0;
			} else {
				if ( ! thisDate.isDefined() ){
					eventComp = -1;
				} else if ( ! otherDate.isDefined() ){
					eventComp = 1;
				} else {
				// 	Then let's check the date
				eventComp = thisDate.compareAlt(otherDate);
				}
			}
		}

		// Next comes the snippet text, compared lexicographically, then the span: start first and
		// end as the tie-breaker. For example, spans (3,7) and (3,9) give -1. Document ID,
		// sentence ID and confidence are never compared, so matches differing only in those count
		// as equal.
		if ( eventComp == 0 ){
			Event e1 = this.getEvent();
			Event e2 = evM.getEvent();
			
			eventComp = ( e1.getSnippet().compareTo(e2.getSnippet()) );
			if ( eventComp == 0 ){
				// Comparing positions 
				// the snipped must be the same, now compare the positions.
				if ( this.getStartPosition() < evM.getStartPosition() ) {
					eventComp = -1;
				} else if ( this.getStartPosition() > evM.getStartPosition() ) {
					eventComp = 1;
				} else if ( this.getEndPosition() < evM.getEndPosition() ) {		
					eventComp = -1;
				} else if ( this.getEndPosition() > evM.getEndPosition() ) {		
					eventComp = 1;
				}
			}
		}
			
		return( eventComp );
	}
	
	/**
	 * It is an alternative comparison among event match. 
	 * It ignores the event and the creation date and compares only the snippet and the position.  
	 *  
	 * @param evM Input event to be compared with this event match.
	 * @return Result of the comparison: negative if this is lower, positive if the input is lower, 0 if equal (snippet and position).  
	 */
	public int compareToAlt(EventMatch evM){
		// Same snippet-then-span order as the tail of compareTo. Matches from different events
		// with the same snippet and span compare as 0 here.
		Event e1 = this.getEvent();
		Event e2 = evM.getEvent();
		
		int eventComp = ( e1.getSnippet().compareTo(e2.getSnippet()) );
		if ( eventComp == 0 ){
			// Comparing positions 
			// the snipped must be the same, now compare the positions.
				if ( this.getStartPosition() < evM.getStartPosition() ) {
					eventComp = -1;
				} else if ( this.getStartPosition() > evM.getStartPosition() ) {
					eventComp = 1;
				} else if ( this.getEndPosition() < evM.getEndPosition() ) {		
					eventComp = -1;
				} else if ( this.getEndPosition() > evM.getEndPosition() ) {		
					eventComp = 1;
				}
		}
			
		return( eventComp );
	}
		
	
	
	@Override
	public String toString(){
		String toRet = this.myEvent.toString() + System.lineSeparator() +
			"DOC-ID:" + this.getDocumentID() +
			":CREATION-DATE:" + this.creationDate +
			":POSITION:" + this.getStartPosition() +
			":" + this.getEndPosition() +
			":POSITION-IN-DOC:" + this.getStartPositionInDocument() +
			":" + this.getEndPositionInDocument() +
			":CONF:" + this.getConfidence();
		return( toRet );
	}
	
	/**
	 * The confidence line ends with a comma because the event's own JSON fields follow inside the
	 * same object. The closing brace is supplied here, not by the event.
	 */
	public String toJSON(String id){
		StringBuffer buf = new StringBuffer();
		buf.append("{ ");
		buf.append("\"id\": \"" + id + "\"" + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"docID\": " + this.getDocumentID() + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"creationDate\": \"" + this.creationDate + "\"" + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"startPosition\": " + this.getStartPosition() + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"endPosition\": " + this.getEndPosition() + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"startPositionInDoc\": " + this.getStartPositionInDocument() + ",");
		buf.append(System.lineSeparator());	
		
		buf.append("                  \"endPositionInDoc\": " + this.getEndPositionInDocument() + ",");
		buf.append(System.lineSeparator());
		
		buf.append("                  \"confidence\": " + this.getConfidence() + ",");
		buf.append(System.lineSeparator());
		
		buf.append(this.myEvent.toJSON());
		
		buf.append("                }");
		return(buf.toString());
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
		// Stream layout: start and end as shorts, document start and end as ints, then the event,
		// confidence, document ID, sentence ID and creation date. readFromStream and
		// createFromStream must read in this order.
		d.writeShort(this.startPosition);
		d.writeShort(this.endPosition); 
		d.writeInt(this.startPosInDocument);
		d.writeInt(this.endPosInDocument);
		this.myEvent.writeToStream(d);
		d.writeFloat(this.confidence);
		d.writeInt(this.documentID);
		d.writeInt(this.sentenceID);
		this.creationDate.writeToStream(d);
	}

	
	/**
	 * From the Storable interface.
	 * 
	 * @param d Input stream to read the item from.
	 */
	public void readFromStream(DataInputStream d) throws IOException {
		this.startPosition = d.readShort();
		this.endPosition = d.readShort();
		this.startPosInDocument = d.readInt();
		this.endPosInDocument = d.readInt();
		this.myEvent = Event.createFromStream(d);
		this.confidence = d.readFloat();
		this.documentID = d.readInt();
		this.sentenceID = d.readInt();
		this.creationDate = Date.createFromStream(d);
	}
	
	
	/**
	 * Generates an EventMatch object reading it from a DataInputStream.
	 * @param d DataInputStream to read the object from.
	 * @return An EventMatch read from the input stream.
	 * @throws IOException In case the IO operation fails.
	 */
	public static EventMatch createFromStream(DataInputStream d) throws IOException {
		short startPosition = d.readShort();
		short endPosition = d.readShort();
		int startPosInDocument = d.readInt();
		int endPosInDocument = d.readInt();
		Event myEvent = Event.createFromStream(d);
		float confidence = d.readFloat();
		int documentID = d.readInt();	
		int sentenceID = d.readInt();
		Date creationDate = Date.createFromStream(d);
		// Built through createInstance, so the event read from the stream is passed through new
		// Event(...) like that of any other match.
		EventMatch newInstance = createInstance(documentID, creationDate, startPosition, endPosition, startPosInDocument, endPosInDocument, 
				myEvent, confidence, sentenceID );
		return( newInstance );
	}
	
	
	/**
	 * Modifies the EventMatch item span by changing the positions of the match 
	 * within the event snippet. Consequently, the event description is modified accordingly.
	 * @param startPos Start position of the span.
	 * @param endPos End position of the span.
	 */
	public void modifyEventMatchSpan(short startPos, short endPos){
		// startPos and endPos are inclusive offsets into the snippet. endPos+1 must not exceed the
		// snippet length and startPos must not exceed endPos+1, or substring throws. Example:
		// snippet "abcdef" with span (1,3) gives description "bcd". Document positions are left
		// unchanged.
		this.startPosition = startPos;
		this.endPosition = endPos;
		this.myEvent.setEventDescription( this.myEvent.getSnippet().substring(startPos, endPos+1) );
	}
	
	
}
