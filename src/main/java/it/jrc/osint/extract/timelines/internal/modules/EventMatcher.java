/*
 * Finds event mentions in one sentence: a grammar runs over the sentence text, and each verb-group
 * match that the stop lexicon does not list becomes an EventMatch whose tense, aspect, scope,
 * type, domain, modality and flags come from the match's feature attributes. Instances come from
 * createInstance, which caches the grammar's attribute index map for the verbgroup type;
 * usePostaggerFilter can then switch on a part-of-speech check that drops spans with no verb and
 * no nominalized noun. match and matchOLD run the same steps and differ in how they walk the
 * grammar output and how they parse scope, type and domain. After collection, events that overlap
 * the sentence's entity matches are stretched over the first such entity, and the list is
 * re-sorted.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFSDArrayList;
import it.jrc.lt.regexpfs.InputFeatureStructure;
import it.jrc.lt.regexpfs.InputFeatureStructureDisjunction;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.ling.Aspect;
import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.EventDomain;
import it.jrc.osint.extract.timelines.ling.EventType;
import it.jrc.osint.extract.timelines.ling.Modality;
import it.jrc.osint.extract.timelines.ling.Scope;
import it.jrc.osint.extract.timelines.ling.Tense;
import it.jrc.osint.extract.timelines.ling.VerbGroupAttribute;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

public class EventMatcher {
	
	protected static Logger logger = Logger.getLogger(EventMatcher.class);

	/**
	 * Static, so one list is shared by every EventMatcher instance; in this class only
	 * removeOverlaps adds to it.
	 */
	private static List<EventMatch> overlappingEvents = new ArrayList<EventMatch>();
	private GrammarInterpreter myGrammar;
	/**
	 * Maps attribute names of the grammar's "verbgroup" type to the indexes that
	 * InputFeatureStructure.getValue expects; the constructor replaces this empty map.
	 */
	private HashMap<String, Integer> attrIndexMap = new HashMap<String, Integer>();
	/**
	 * A match whose whole lowercased text is an entry here is dropped, and a leading entry
	 * followed by whitespace is cut off the description.
	 */
	AbstractGazetteer eventStopLexicon;
	/**
	 * False until usePostaggerFilter() is called; no method sets it back to false.
	 */
	private boolean usePostaggerFilter; 
	
	public boolean isUsePostaggerFilter() {
		return usePostaggerFilter;
	}

	public void usePostaggerFilter() {
		this.usePostaggerFilter = true;
	}

	protected static void loggerMessage(String message) {
		logger.info(message);
	}
	
	
	protected static void loggerDebugMessage(String message) {
		logger.debug(message);
	}


	/**
	 * Resolves the "verbgroup" type id and its attribute indexes once, so each match call only
	 * does map lookups; the grammar must define that type.
	 */
	private EventMatcher(GrammarInterpreter myGrammar, AbstractGazetteer eventStopLexicon) throws EventMatcherException {

		this.myGrammar = myGrammar;
		this.attrIndexMap = this.myGrammar.getAttributesForType(this.myGrammar.getTypeID("verbgroup"));
		this.eventStopLexicon = eventStopLexicon;
		
	}

	public static EventMatcher createInstance(GrammarInterpreter myGrammar, AbstractGazetteer eventStopLexicon) throws EventMatcherException {

		return new EventMatcher(myGrammar, eventStopLexicon);
	}


	/**
	 * Same steps as match, but first copies every disjunction into nested ArrayLists and walks
	 * them with ListIterators; scope, type and domain are parsed inline here.
	 */
	public ArrayList<EventMatch> matchOLD(String inputText, TextDocument doc, SentenceAnalysis sa, ArrayList<AbstractTokenItem> tokens) {

		ArrayList<EventMatch> myMatches = new ArrayList<EventMatch>();

		// Offsets in the returned structures are relative to inputText, not to the document.
		InputFSDArrayList grammar_matches = myGrammar.applyOnText(inputText.toCharArray());

		int numDisj = grammar_matches.size();
		ArrayList<ArrayList<InputFeatureStructure>> input = new ArrayList<ArrayList<InputFeatureStructure>>(numDisj);
		for (int k = 0; k < numDisj; k++) {
			InputFeatureStructureDisjunction currentDisj = grammar_matches.get(k);
			int sizeDisj = currentDisj.getLen();
			ArrayList<InputFeatureStructure> disj = new ArrayList<InputFeatureStructure>(sizeDisj);
			for (int j = 0; j < sizeDisj; j++) {
				InputFeatureStructure fs = currentDisj.getFeatureStructure(j);
				disj.add(fs);
			}
			input.add(disj);
		}
		// A structure is skipped when it ends where the previously processed one ended, so of
		// several alternatives sharing an end offset only the first is used; the comparison is
		// only with the last processed structure, and starting at 0 also skips a structure whose
		// end is offset 0.
		int last_fs_end = 0;
		ListIterator<ArrayList<InputFeatureStructure>> upper_iterator = input.listIterator();
		while (upper_iterator.hasNext()) {
			try {
				ArrayList<InputFeatureStructure> disjunction = upper_iterator.next();
				ListIterator<InputFeatureStructure> lower_iterator = disjunction.listIterator();
				while (lower_iterator.hasNext()) {
					InputFeatureStructure currentFs = lower_iterator.next();
					if (currentFs.getEnd() != last_fs_end) {
						last_fs_end = currentFs.getEnd();

						int startPosition = currentFs.getStart(); 
						int endPosition = currentFs.getEnd();
						// Document offsets add the sentence's start; e.g. a sentence at document
						// offset 120 with a match at 5..9 gives 125..129.
						int startPositionInDoc = startPosition + sa.getStartInDocumentPosition();
						int endPositionInDoc = endPosition + sa.getStartInDocumentPosition();

						int intType = currentFs.getType();
						String type = myGrammar.getTypeName(intType);

						// The end offset is inclusive, hence the +1; a match at 3..9 yields a
						// 7-character description.
						String eventDescription = inputText.substring(startPosition, endPosition + 1);
						if (type.equalsIgnoreCase("verbgroup") && (eventStopLexicon.lookUp(eventDescription.toLowerCase() )==null)) {

							
							//there is a small chance that the event is not at the beginning of the match
							AbstractDisjunctionOfGazetteerItems prefix = eventStopLexicon.lookUpLongestPrefix(eventDescription.toLowerCase());
							if (prefix!=null) {
								int end = prefix.getItem(0).getEnd() + 1;

								if ( end<eventDescription.length() && Character.isWhitespace(eventDescription.charAt(end)) ) {
									while(end<eventDescription.length() && Character.isWhitespace(eventDescription.charAt(end))  )
										end++;
									
									if (end<eventDescription.length()) {
										startPosition = startPosition + end;
										startPositionInDoc = startPositionInDoc +end;
										eventDescription = eventDescription.substring(end);
									}
								}  

							}

							String value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.TENSE.getName()));
							Tense tense;
							if (value != null) {
								if (value.equalsIgnoreCase("s")) {
									tense = Tense.PAST;
								} else if (value.equalsIgnoreCase("p")) {
									tense = Tense.PRESENT;
								} else {
									tense = Tense.FUTURE;
								}
							} else 
								tense = Tense.UNSPECIFIED;


							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.ASPECT.getName()));
							Aspect aspect;
							if (value != null) {
								aspect = Aspect.getAspect(value);
							} else 
								aspect = Aspect.UNSPECIFIED;

							ArrayList<Scope> scopes = new ArrayList<>();
							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.SCOPE.getName()));
							// Values of length 0 or 1 give an empty list; pieces that
							// Scope.getScope cannot resolve are skipped.
							if (value!=null && value.length() > 1) {

								for( String sc : Arrays.asList(value.split(",")) )
									if (Scope.getScope(sc)!=null)
										scopes.add( Scope.getScope(sc) );
							}

							ArrayList<EventType> types = new ArrayList<>();
							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.TYPE.getName()));
							// Unlike scopes, every comma-separated piece becomes an EventType,
							// unchecked.
							if (value!=null && value.length()>1) {
								for( String val : Arrays.asList(value.split(",")) )
									types.add(new EventType(val));
							}

							ArrayList<EventDomain> domains = new ArrayList<>();
							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.DOMAIN.getName()));
							if (value!=null && value.length()>1) {
								for( String val : Arrays.asList(value.split(",")) )
									domains.add(new EventDomain(val));
							}

							//modality can have multiple values
							Modality mod = null;
							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.MODALITY.getName()));
							if (value!=null && value.contains("not"))
								mod = Modality.getModality("NEG");

							boolean argument_role = false;
							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.ARGUMENT_SLOT.getName()));
							if (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("") )
								argument_role = true;

							boolean coordinated = false;
							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.COORDINATED.getName()));
							if (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase(""))
								coordinated = true;


							boolean nominalized = false;
							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.NOMINALIZED.getName()));
							if (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase(""))
								if (POSTagger.includesNOUNS(sa.getPOSTags(), startPositionInDoc, endPositionInDoc, sa.getStartToken(), sa.getEndToken(), tokens))
									nominalized = true;

							if ( (!usePostaggerFilter) || (POSTagger.includesVERBS(sa.getPOSTags(), startPositionInDoc, endPositionInDoc, 
									sa.getStartToken(), sa.getEndToken(), tokens) || nominalized)) {


								Event ev = new Event(inputText, eventDescription, types, domains, 
										tense, aspect, scopes, mod, argument_role, coordinated, nominalized);
								myMatches.add( EventMatch.createInstance(doc.getID(), doc.getMetadata().getCreationDate(), 
										(short) startPosition, (short) endPosition, startPositionInDoc, endPositionInDoc, ev, 1, sa.getSentenceID()));
							}
							else {
								loggerDebugMessage("--------->>  THE ABOVE EVENT MATCH SHOULD BE FILTERED OUT");

							}
							
							



						}
					}
				}
			}
			catch( Exception e) {
				Logger.getLogger(getClass().getName()).error("Exception in main EventMatcher extractor loop", e);
			}
		}

		//we manage the potential overlap with Entities
		//set the extended match if an Entity begins inside the span but ends outside
		//set the main event as target Entity as plain participant

		if (myMatches!=null && !myMatches.isEmpty() && sa.getEntityMatches()!=null && !sa.getEntityMatches().isEmpty()) {
			managesOverlaps(myMatches, sa.getEntityMatches());
			//now we resort all the accumulated matches
			Collections.sort(myMatches);
		}
		return myMatches;
	}



	public ArrayList<EventMatch> match(String inputText, TextDocument doc, SentenceAnalysis sa, ArrayList<AbstractTokenItem> tokens) {

		// Always returned, possibly empty; matches added before an exception in a later
		// disjunction are kept.
		ArrayList<EventMatch> myMatches = new ArrayList<EventMatch>();

		InputFSDArrayList grammar_matches = myGrammar.applyOnText(inputText.toCharArray());
		int numDisj = grammar_matches.size();
		
		// A structure is skipped when it ends where the previously processed one ended, so among
		// alternatives sharing an end offset only the first is used; the initial 0 also skips a
		// structure ending at offset 0.
		int last_fs_end = 0;
		
		for (int k = 0; k < numDisj; k++) {
			try {
				InputFeatureStructureDisjunction currentDisj = grammar_matches.get(k);
				int numStructures = currentDisj.getLen();
				
				for (int d = 0; d < numStructures; d++) {
					
					InputFeatureStructure currentFs = currentDisj.getFeatureStructure(d);
					
					if (currentFs.getEnd() != last_fs_end) {
						
						last_fs_end = currentFs.getEnd();
						int startPosition = currentFs.getStart();
						int endPosition = currentFs.getEnd();
						// Sentence-relative offsets plus the sentence's document start; e.g.
						// sentence at 120, match at 5..9 gives 125..129, which the POS checks
						// below use.
						int startPositionInDoc = startPosition + sa.getStartInDocumentPosition();
						int endPositionInDoc = endPosition + sa.getStartInDocumentPosition();
						int intType = currentFs.getType();
						String type = myGrammar.getTypeName(intType);
						// End is inclusive, hence endPosition + 1; e.g. 3..9 gives a 7-character
						// string.
						String eventDescription = inputText.substring(startPosition, endPosition + 1);
						
						// Only "verbgroup" structures are used, and a description whose whole
						// lowercased text is a stop-lexicon entry is dropped.
						if (type.equalsIgnoreCase("verbgroup") && (eventStopLexicon.lookUp(eventDescription.toLowerCase())==null)) {

							//there is a small chance that the event is not at the beginning of the match
							AbstractDisjunctionOfGazetteerItems prefix = eventStopLexicon.lookUpLongestPrefix(eventDescription.toLowerCase());
							if (prefix != null) {
								int end = prefix.getItem(0).getEnd() + 1;

								if ( end < eventDescription.length() && Character.isWhitespace(eventDescription.charAt(end)) ) {
									while(end<eventDescription.length() && Character.isWhitespace(eventDescription.charAt(end))  ) {
										end++;
									}
									if (end<eventDescription.length()) {
										startPosition = startPosition + end;
										startPositionInDoc = startPositionInDoc +end;
										eventDescription = eventDescription.substring(end);
									}
								}  

							}

							// "s" gives PAST and "p" PRESENT, ignoring case; any other non-null
							// value, even an empty one, gives FUTURE, and a missing value stays
							// UNSPECIFIED.
							String value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.TENSE.getName()));
							Tense tense = Tense.UNSPECIFIED;
							if (value != null) {
								if (value.equalsIgnoreCase("s")) {
									tense = Tense.PAST;
								} else if (value.equalsIgnoreCase("p")) {
									tense = Tense.PRESENT;
								} else {
									tense = Tense.FUTURE;
								}
							} 


							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.ASPECT.getName()));
							Aspect aspect = value != null ? Aspect.getAspect(value) : Aspect.UNSPECIFIED;
							
							ArrayList<Scope> scopes = Scope.getScopesFromString(currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.SCOPE.getName())));
							ArrayList<EventType> types = EventType.getTypesFromString(currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.TYPE.getName())));
							ArrayList<EventDomain> domains = EventDomain.getDomainsFromString(currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.DOMAIN.getName())));
							
							//modality can have multiple values
							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.MODALITY.getName()));
							// Any value containing the substring "not" marks negation; otherwise
							// the modality stays null rather than a default.
							Modality mod = (value!=null && value.contains("not")) ? Modality.getModality("NEG") : null;

							value = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.ARGUMENT_SLOT.getName()));
							// "-" and the empty string both count as an unset attribute, as for
							// the two flags below.
							boolean argument_role = (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase(""));

							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.COORDINATED.getName()));
							boolean coordinated = (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase(""));

							value  = currentFs.getValue(attrIndexMap.get(VerbGroupAttribute.NOMINALIZED.getName()));
							// The POS check runs only when the attribute is set, and needs a noun
							// tag within the document span.
							boolean nominalized = (value!=null  && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("") && POSTagger.includesNOUNS(sa.getPOSTags(), startPositionInDoc, endPositionInDoc, sa.getStartToken(), sa.getEndToken(), tokens));


							// With the filter off every surviving match is kept; with it on, the
							// span must contain a verb tag or be nominalized.
							if ( (!usePostaggerFilter ) || (POSTagger.includesVERBS(sa.getPOSTags(), startPositionInDoc, endPositionInDoc, 
									sa.getStartToken(), sa.getEndToken(), tokens) || nominalized)) {

								Event ev = new Event(inputText, eventDescription, types, domains, tense, aspect, scopes, 
										mod, argument_role, coordinated, nominalized);

								// The (short) casts narrow the sentence-relative offsets, so
								// values above 32767 would wrap to negative numbers; the document
								// offsets stay int.
								myMatches.add( EventMatch.createInstance(doc.getID(), doc.getMetadata().getCreationDate(), 
										(short) startPosition, (short) endPosition, startPositionInDoc, endPositionInDoc, ev, 1, sa.getSentenceID()));
							
							}
							else {
								loggerDebugMessage("--------->>  THE ABOVE EVENT MATCH SHOULD BE FILTERED OUT");
							}
						
						}
					}
				}
			}
			catch( Exception e) {
				// Catching inside the loop means a failure in one disjunction is logged and the
				// next disjunction is still processed.
				Logger.getLogger(getClass().getName()).error("Exception in main EventMatcher extractor loop", e);
			}
		}

		//we manage the potential overlap with Entities
		//set the extended match if an Entity begins inside the span but ends outside
		//set the main event as target Entity as plain participant

		if (myMatches!=null && !myMatches.isEmpty() && sa.getEntityMatches()!=null && !sa.getEntityMatches().isEmpty()) {
			// Skipped when either list is empty; the sort uses EventMatch's natural order and is
			// needed because spans may have been extended.
			managesOverlaps(myMatches, sa.getEntityMatches());
			//now we resort all the accumulated matches
			Collections.sort(myMatches);
		}
		return myMatches;
	}


	/**
	 * For each event the entities are scanned in list order; the first one with start < entity end
	 * and end > entity start is used. If it ends later, only the event's end moves; e.g. event
	 * 10..20 and entity 18..25 give 10..25, while an entity starting at 20 does not overlap. The
	 * event's target entity is then set as a participant.
	 */
	private void managesOverlaps (ArrayList<EventMatch> myMatches, List<EntityMatch> entityMatches) {
		
		for (EventMatch em : myMatches) {
			for (EntityMatch etm : entityMatches) {

				//they overlap; only the first overlapping entity is considered
				if ((em.getStartPosition()<etm.getEndPosition()) && (em.getEndPosition()>etm.getStartPosition())) {

					if (em.getEndPosition()<etm.getEndPosition())
						em.modifyEventMatchSpan(em.getStartPosition(), etm.getEndPosition());

					em.getEvent().setTargetEntityAsParticipant();
					break;
				}
			}
		}
	}
	
	private void removeOverlaps (ArrayList<EventMatch> myMatches, List<EntityMatch> entityMatches) {

		if (myMatches.size()>1) {
			ListIterator<EventMatch> it1 = myMatches.listIterator(myMatches.size());
			while(it1.hasNext()) {
				EventMatch em = it1.next();
				for (EntityMatch etm : entityMatches) {
					
					//they overlap
					if ((em.getStartPosition()<etm.getEndPosition()) && (em.getEndPosition()>etm.getStartPosition())) {
						
						it1.remove();
						overlappingEvents.add(em);
					}
					
				}
			}	
		}
		else {
			for (EntityMatch etm : entityMatches) {
	
				//they overlap
				if ((myMatches.get(0).getStartPosition()<etm.getEndPosition()) && (myMatches.get(0).getEndPosition()>etm.getStartPosition())) {
					overlappingEvents.add(myMatches.get(0));
					myMatches.remove(0);
					break;
				}
			}	
		}		
	}
	
	
	/**
	 * Returns the shared static list itself, so callers see and can change what every instance
	 * collected.
	 */
	public static List<EventMatch> getOverlappingEventMatches() {
		return overlappingEvents;
	}

}
