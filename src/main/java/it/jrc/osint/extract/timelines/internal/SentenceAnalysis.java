package it.jrc.osint.extract.timelines.internal;

import edu.stanford.nlp.ling.TaggedWord;

import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;
import it.jrc.osint.extract.timelines.ling.match.TimexMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Contains the result of the analysis of a sentence from the text file from 
 * which we creating timelines.  It contains the match items found and it adds
 * methods to obtain information about the sentence and its tokens.
 */
public class SentenceAnalysis {

	/*********************************************** 
	*                  LOGGER VARIABLE             *
	 **********************************************/
	protected static Logger logger = Logger.getLogger(SentenceAnalysis.class);

	/*****************************************************
	 *                REGULAR EXPRESSION CONSTANTS       *
	 ****************************************************/
	//To match a comma followed by a relative pronoun
	private static Pattern relativeClausePattern = Pattern.compile(",(who|which|that|whose|whom)");
	//To match commas
	private static Pattern propBoundPattern = Pattern.compile(",");
	
	/*********************************************** 
	*           INSTANCE VARIABLES                * 
	**********************************************/
	//The index of this sentence in the sequence of sentences of the document.
	private int sentenceID = SentenceAnalysis.UNDEFINED;
	//The start and end position of the sentence in the document in which it appears, as used by the 
	//sentence splitters.
	private int startInDocument = SentenceAnalysis.UNDEFINED;
	private int endInDocument = SentenceAnalysis.UNDEFINED;
	//The start and end position of the sentence in its corresponding document, but when measured
	//in number of tokens instead of number of characters.
	private int startToken = SentenceAnalysis.UNDEFINED;
	private int endToken = SentenceAnalysis.UNDEFINED;
	
	//Entity matches for the tokens in this sentence.
	private ArrayList<EntityMatch> entityMatches = null;
	//Related entity matches for the tokens in this sentence.
	private ArrayList<RelatedEntityMatch> relatedEntityMatches = null;
	//Event matches for the tokens in this sentence.
	private ArrayList<EventMatch> eventMatches = null;
	//Timex matches for the tokens in this sentence.
	private ArrayList<TimexMatch> timexMatches = null;
	//POS tags for the tokens in this sentence.
	private List<TaggedWord> posTags = null;
	
	/*********************************************** 
	* 			  CLASS VARIABLES                  * 
	**********************************************/
	public static int UNDEFINED = -1;
	
	/**
	 * Create an empty instance.
	 */
	private SentenceAnalysis()
	{
	}
	
	/*********************************************** 
	* 			  PRIVATE METHODS                  * 
	**********************************************/
	/**
	* Initialize the list of relative pronouns.
	* @return A set of strings containing the list of relative pronouns.
	*/
	private static Set<String> initializeRelativePronList()
	{
		String pronouns[]={"who","which","whom"};
		Set<String> pronSet = new HashSet<String>(Arrays.asList(pronouns));
		return pronSet;
	}
	
	/*********************************************** 
	*            GETTERS AND SETTERS              * 
	**********************************************/
	public static SentenceAnalysis createInstance()
	{
		// New instances have every position at UNDEFINED and every match list null until a list is
		// set or added.
		return new SentenceAnalysis();	
	}
	
	/**
	 * Set the index of this sentence in the global sequence of sentences of the document.
	 * @param value the value of the index.
	 */
	public void setSentenceID(int value)
	{
		this.sentenceID = value;
	}
	
	/**
	 * Set the start position of the sentence in the document.
	 * @param value The value of the start position
	 */
	public void setStartPositionInDocument(int value)
	{
		this.startInDocument = value;
		
	}
	
	/**
	 * Set the end position of the sentence in the document.
	 * @param value The value of the end position
	 */
	public void setEndPositionInDocument(int value)
	{
		this.endInDocument = value;
		
	}
	
	/**
	 * Set the start position of the sentence in terms of tokens
	 * @param value The position of the sentence measured in tokens.
	 */
	public void setStartToken(int value)
	{
		this.startToken = value;
	}
	
	/**
	 * Set the end position of the sentence in terms of tokens
	 * @param value The position of the sentence measured in tokens.
	 */
	public void setEndToken(int value)
	{
		this.endToken = value;
	}
	
	/**
	 * Set the entity matches of the tokens of this sentence.
	 * @param matches The entity matches of the tokens.
	 */
	public void setEntityMatches(ArrayList<EntityMatch> matches)
	{
		// The given list is kept, not copied, so later add calls also change the caller's list.
		// Passing null returns the sentence to having no entity matches.
		this.entityMatches = matches;
	}
	
	/**
	 * Add an entity match to the entity matches of the tokens of this sentence.
	 * @param match The entity match that is added
	 */
	public void addEntityMatch(EntityMatch match)
	{
		// The list is created on first use, so getEntityMatches stays null until a match is added
		// or set.
		if(this.entityMatches == null)
		{
			this.entityMatches = new ArrayList<EntityMatch>();
		}
		
		this.entityMatches.add(match);
	}
	
	/**
	 * Add a list of entity matches to the entity matches of the tokens of this sentence.
	 * @param matches The entity matches of the tokens.
	 */
	public void addEntityMatches(List<EntityMatch> matches)
	{
		if(this.entityMatches == null)
		{
			this.entityMatches = new ArrayList<EntityMatch>();
		}
		
		this.entityMatches.addAll(matches);
	}
	
	/**
	 * Set the related entity matches of the tokens of this sentence.
	 * @param matches The related entity matches of the tokens.
	 */
	public void setRelatedEntityMatches(ArrayList<RelatedEntityMatch> matches)
	{
		// Stored as given; later add calls write into this same list.
		this.relatedEntityMatches = matches;
	}
	
	/**
	 * Add an entity match to the related entity matches of the tokens of this sentence.
	 * @param match The related entity match that is added
	 */
	public void addRelatedEntityMatch(RelatedEntityMatch match)
	{
		if(this.relatedEntityMatches == null)
		{
			this.relatedEntityMatches = new ArrayList<RelatedEntityMatch>();
		}
		
		this.relatedEntityMatches.add(match);
	}
	
	/**
	 * Add a list of related entity matches to the related entity matches of the tokens of this sentence.
	 * @param matches The related entity matches of the tokens.
	 */
	public void addRelatedEntityMatches(ArrayList<RelatedEntityMatch> matches)
	{
		if(this.relatedEntityMatches == null)
		{
			this.relatedEntityMatches = new ArrayList<RelatedEntityMatch>();
		}
		
		this.relatedEntityMatches.addAll(matches);
	}
	
	/**
	 * Set the event matches of the tokens of this sentence.
	 * @param matches The event matches of the tokens.
	 */
	public void setEventMatches(ArrayList<EventMatch> matches)
	{
		// Stored as given; later add calls write into this same list.
		this.eventMatches = matches;
	}
	
	/**
	 * Set the list of POS tags of the tokens of this sentence.
	 * @param posTags The POS tags of the tokens.
	 */
	public void setPOSTags(List<TaggedWord> posTags)
	{
		this.posTags = posTags;
	}
	
	/**
	 * Add a given event match to the event matches of this sentence.
	 * @param match The event match we're adding to this sentence.
	 */
	public void addEventMatch(EventMatch match)
	{
		if(this.eventMatches == null)
		{
			this.eventMatches = new ArrayList<EventMatch>();
		}
		
		this.eventMatches.add(match);
	}
	
	/**
	 * Add a list of event matches to the event matches of this sentence.
	 * @param matches The event matches of the sentence.
	 */
	public void addEventMatches(ArrayList<EventMatch> matches)
	{
		if(this.eventMatches == null)
		{
			this.eventMatches = new ArrayList<EventMatch>();
		}
		
		this.eventMatches.addAll(matches);
	}
	
	/**
	 * Set the timex matches of the tokens of this sentence.
	 * @param matches The timex matches of the tokens.
	 */
	public void setTimexMatches(ArrayList<TimexMatch> matches)
	{
		// Stored as given; later add calls write into this same list.
		this.timexMatches = matches;
	}
	
	/**
	 * Add a given timex match to the timex matches of this sentence.
	 * @param match The timex match we're adding to this sentence.
	 */
	public void addTimextMatch(TimexMatch match)
	{
		if(this.timexMatches == null)
		{
			this.timexMatches = new ArrayList<TimexMatch>();
		}
		
		this.timexMatches.add(match);
	}
	
	/**
	 * Add a list of timex matches to the timex matches of this sentence.
	 * @param matches The timex matches of the sentence.
	 */
	public void addTimexMatches(ArrayList<TimexMatch> matches)
	{
		if(this.timexMatches == null)
		{
			this.timexMatches = new ArrayList<TimexMatch>();
		}
		
		this.timexMatches.addAll(matches);
	}

	/**
	 * Get the sentence ID of this sentence
	 * @return The sentence ID of this sentence
	 */
	public int getSentenceID()
	{
		return this.sentenceID;
	}
	
	/**
	 * Get the start position of this sentence inside the document from which the sentence was taken.
	 * @return The start position of the sentence inside the document
	 */
	public int getStartInDocumentPosition()
	{
		return this.startInDocument;
	}
	
	/**
	 * Get the end position of this sentence inside the document from which the sentence was taken.
	 * @return The end position of the sentence inside the document
	 */
	public int getEndInDocumentPosition()
	{
		return this.endInDocument;
	}
	
	/**
	 * Get the token number (relative to the text of the document from which the sentence was taken) 
	 * of the beginning of this sentence.
	 * @return The token number of the beginning of this sentence.
	 */
	public int getStartToken()
	{
		return this.startToken;
	}
	
	/**
	 * Get the token number (relative to the text of the document from which the sentence was taken) 
	 * of the end of this sentence.
	 * @return The token number of the end of this sentence.
	 */
	public int getEndToken()
	{
		return this.endToken;
	}

	/**
	 * Get the list of entity matches over the tokens  of this sentence.
	 * @return A list containing the entity matches over the tokens of this sentence, null if there
	 * are no entity matches.
	 */
	public List<EntityMatch> getEntityMatches()
	{
		// Returns the internal list itself, or null. Changes made through it change this sentence.
		return this.entityMatches;
	}
	
	/**
	 * Get the list of related entity matches over the tokens of this sentence.
	 * @return A list containing the related entity matches over the tokens of this sentence, null 
	 * if there are no related entity matches.
	 */
	public List<RelatedEntityMatch> getRelatedEntityMatches()
	{
		return this.relatedEntityMatches;
	}
	
	/**
	 * Get the list of event matches over the tokens of this sentence.
	 * @return A list containing the event matches over the tokens of this sentence, null if there
	 * are no event matches.
	 */
	public List<EventMatch> getEventMatches()
	{
		return this.eventMatches;
	}
	
	/**
	 * Get the list of timex matches over the tokens  of this sentence.
	 * @return A list containing the timex matches over the tokens of this sentence, null if there
	 * are no timex matches.
	 */
	public List<TimexMatch> getTimexMatches()
	{
		return this.timexMatches;
	}
	
	/**
	 * Get the POS tags of the tokens of this sentence.
	 * @return A list containing the POS tags of the tokens of this sentence.
	 */
	public List<TaggedWord> getPOSTags()
	{
		return this.posTags;
	}
	
	/**
	 * Check whether there are entity matches in this sentence.
	 * @return True in case there are entity matches in this sentence, false otherwise.
	 */
	public boolean hasEntityMatches()
	{
		// Null and empty lists both count as having no matches.
		return (this.entityMatches == null)?false:this.entityMatches.size()>0;
	}
	
	/**
	 * Check whether there are related entity matches in this sentence.
	 * @return True in case there are related entity matches in this sentence, false otherwise.
	 */
	public boolean hasRelatedEntityMatches()
	{
		return (this.relatedEntityMatches == null)?false:this.relatedEntityMatches.size()>0;
	}
	
	/**
	 * Check whether there are event matches in this sentence.
	 * @return True in case there are event matches in this sentence, false otherwise.
	 */
	public boolean hasEventMatches()
	{
		return (this.eventMatches == null)?false:this.eventMatches.size()>0;
	}
	
	/**
	 * Check whether there are timex matches in this sentence.
	 * @return True in case there are timex matches in this sentence, false otherwise.
	 */
	public boolean hasTimexMatches()
	{
		return (this.timexMatches == null)?false:this.timexMatches.size()>0;
	}
	
	/**
	 * Check whether the sentence ID was set.
	 * @return True if the sentence ID was set for this sentence.
	 */
	public boolean hasSentenceIDSet()
	{
		// UNDEFINED (-1) is the unset marker, so a value explicitly set to -1 also reads as not
		// set.
		if(this.sentenceID!=SentenceAnalysis.UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether the start position of the sentence in the document was set.
	 * @return True if the start position of the sentence in the document was set for this sentence.
	 */
	public boolean hasStartInDocumentPositionSet()
	{
		if(this.startInDocument!=SentenceAnalysis.UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether the end position of the sentence in the document was set.
	 * @return True if the end position of the sentence in the document was set for this sentence.
	 */
	public boolean hasEndInDocumentPositionSet()
	{
		if(this.endInDocument!=SentenceAnalysis.UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether the start token of the sentence was set.
	 * @return True if the start token of the sentence was set for this sentence.
	 */
	public boolean hasStartTokenSet()
	{
		if(this.startToken!=SentenceAnalysis.UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether the end token of the sentence was set.
	 * @return True if the end token of the sentence was set for this sentence.
	 */
	public boolean hasEndTokenSet()
	{
		if(this.endToken!=SentenceAnalysis.UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Check whether there are POS tags in this sentence.
	 * @return True in case there are POS tags in this sentence, false otherwise.
	 */
	public boolean hasPOSTags()
	{
		return (this.posTags == null)?false:this.posTags.size()>0;
	}
	/*********************************************** 
	 * 			    PUBLIC METHODS                 * 
	 **********************************************/	
	/**
	 * Create an abstract representation of the structure of this sentence replacing event matches 
	 * with "EVENT", entity matches with "ENT", related entity matches with "R_ENT", timex matches
	 * with "TIMEX" and the words between them that are not connectors with "TOK".
	 * @param text The text of the document from which we obtained the sentence we are representing.
	 * @return A string with the abstract representation of this sentence
	 */
	public String sentenceAbstractRepresentation(String text)
	{
		StringBuffer result = new StringBuffer();
		// Entity, event and timex lists must be non-null, since addAll fails on null; related
		// entity matches are optional. At least two items are needed, because the last two are
		// indexed directly.
		ArrayList<MatchItem> items = new ArrayList<MatchItem>();
		
		items.addAll(entityMatches);
		if(this.relatedEntityMatches!=null)
		{
			items.addAll(this.relatedEntityMatches);
		}
		items.addAll(eventMatches);
		items.addAll(timexMatches);
		
		// Orders the items by MatchItem's own comparison. A connector part is written only where
		// an item starts after the previous one ends.
		Collections.sort(items);
		
		for(int i = 0;i<=items.size()-2;i++)
		{
			result.append(abstractRepresentation(items.get(i))+" ");
			// End positions are inclusive offsets into the full document text. An item ending at
			// 14 followed by one starting at 20 gives the connector text substring(15, 20).
			// Adjacent or overlapping items get no connector part, and the last connector part is
			// written after the loop.
			if(i<items.size()-2 && items.get(i).getEndPosition()+1<items.get(i+1).getStartPosition())
			{
				result.append(representConnectors(text.substring(items.get(i).getEndPosition()+1, items.get(i+1).getStartPosition()))+" ");
			}
		}
		
		if(items.get(items.size()-2).getEndPosition()+1<items.get(items.size()-1).getStartPosition())
		{
			result.append(representConnectors(text.substring(items.get(items.size()-2).getEndPosition()+1, items.get(items.size()-1).getStartPosition()))+" ");
		}
		
		// The last label has no trailing space, unlike the earlier ones.
		result.append(abstractRepresentation(items.get(items.size()-1)));
		
		return result.toString();
	}
	
	/**
	 * Generate an abstract representations of the connectors of a sentence.
	 * @param substring A set of connectors in a sentence.
	 * @return A string with the abstract representation of the connectors
	 */
	private String representConnectors(String substring)
	{
		// Matches whole tokens only, so "and" and "or" count but "order" does not.
		Pattern coordPattern = Pattern.compile("and|or");
		boolean found = false;
		StringBuffer result = new StringBuffer();
		
		// Splits on whitespace, so a comma counts as a boundary only when it stands alone. A comma
		// joined to a following pronoun, as in ",which", matches relativeClausePattern instead.
		for(String tok:Arrays.asList(substring.split("\\s+")))
		{
			// Leading whitespace gives an empty first token, which is no word.
			if(tok.isEmpty())
				continue;
			if(relativeClausePattern.matcher(tok).matches()||propBoundPattern.matcher(tok).matches()||coordPattern.matcher(tok).matches())
			{
				// Connectors are kept verbatim and padded with spaces on both sides, so the output
				// contains doubled spaces between parts.
				result.append(" "+tok+" ");
				found = true;
			}
			else
			{
				// A word directly after a connector is absorbed, and every other word gives TOK.
				// Example: "big , old and red" gives " TOK  ,  and ".
				if(!found)
				{
					result.append(" TOK ");
				}
				found = false;
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Create an abstract representation of a match item.
	 * @param item The match item we want to represent
	 * @return The abstract representation of this match item
	 */
	private String abstractRepresentation(MatchItem item)
	{
		// Match types not listed below give an empty label.
		String result = "";
		
		// The checks run in this order, so an item that is an instance of several of these types
		// takes the first label that applies.
		if(item instanceof EventMatch)
		{
			// The label carries the event's aspect and mod values, e.g. EVENT[ASPECT:a MOD:b].
			result = "EVENT[ASPECT:"+((EventMatch)item).getEvent().getAspect()+" MOD:"+((EventMatch)item).getEvent().getMod()+"]";
		}
		else if(item instanceof EntityMatch)
		{
			result = "ENT";
		}
		else if(item instanceof RelatedEntityMatch)
		{
			result = "R_ENT";
		}
		else if(item instanceof TimexMatch)
		{
			result = "TIMEX";
		}
		
		return result;
	}
}
