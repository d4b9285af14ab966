/*
 * Resolves pronouns in a sentence to a target entity and records each resolved pronoun as a
 * pronominal entity match in the sentence analysis. createInstance must run first, since it stores
 * the pronoun lexicon, a tokenizer and the gender code table in static fields shared by every
 * instance. addAndResolveMentions picks a strategy path, which finds pronouns with the lexicon,
 * merges them with the sentence's entity and related-entity matches in text order, and walks back
 * from each pronoun to the nearest acceptable entity match. Checks on number, gender and person
 * decide whether a pronoun is linked.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteerItem;
import it.jrc.lt.core.component.gazetteer.AttributeValuePair;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.ling.Anaphora;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.Person;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;

public class AnaphoraResolver {
	
	/**
	 * Changed through setStrategy; starts as the in-sentence strategy.
	 */
	private int strategy = DEFAULT_STRATEGY;
	
	public final static int PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION = 1;
	public final static int PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION_ACROSS_SENTENCE = 2;
	public final static int DEFAULT_STRATEGY = PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION;
	private static AbstractGazetteer anaphoraLexicon;
	private static AbstractTokenizer tokenizer;
	
	/**
	 * Maps the lexicon's one-letter gender codes to the gender names handed to Anaphora.
	 */
	private static HashMap<String, String> genderMap = new HashMap<String, String>();
	
	/**
	 * Each call overwrites the shared lexicon and tokenizer, so every resolver, including ones
	 * created earlier, uses the lexicon from the latest call.
	 */
	public static AnaphoraResolver createInstance(AbstractGazetteer lexicon) throws AnaphoraResolverException {
		
		AnaphoraResolver resolver = new AnaphoraResolver();
		
		anaphoraLexicon = lexicon;
		
		tokenizer = AbstractTokenizer.createInstance("basicTokenizer");
		
		genderMap.put("m", "MALE");
		genderMap.put("f", "FEMALE");
		genderMap.put("x", "NEUTRAL");
		
		return resolver;
	}
	
	private AnaphoraResolver() {
		
	}
	
	public boolean setStrategy(String strategy) {
		
		// Only this exact, case-sensitive name is recognised, selecting the in-sentence strategy;
		// any other name returns false and leaves the strategy as it is.
		if (strategy.compareTo("personal_pronoun_in_right_context") == 0) {
			
			this.strategy = PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION;	
			return true;
		}
		
		return false;
	}
	
	public void addAndResolveMentions(String inputText, ArrayList<AbstractTokenItem> tokens, SentenceAnalysis sAnalysis, Entity entity) {
		
		// A strategy value matching no case leaves the sentence analysis untouched.
		switch(this.strategy) {
		
			case PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION: {
				
				this.addAndResolveMentionsPersonalPronounsInSentence(inputText, tokens, sAnalysis, entity);
				break;
			}
			
			case PRONOUNS_FOLLOWING_EXACT_NAMED_ENTITY_MENTION_ACROSS_SENTENCE: {
				
				this.addAndResolveMentionsPersonalPronounsAcrossSentences(inputText, tokens, sAnalysis, entity);
				break;
			}
		}
		
	}
	
	private void addAndResolveMentionsPersonalPronounsAcrossSentences(String inputText, 
			ArrayList<AbstractTokenItem> tokens, 
			SentenceAnalysis sAnalysis, 
			Entity entity) {
		
		ArrayList<Anaphora> pron_anaphors = new ArrayList<Anaphora>();
		
		// The sentence text is tokenised afresh with the shared tokenizer before the lexicon
		// lookup.
		ArrayList<AbstractTokenItem> sent_tokens = tokenizer.tokenize(inputText);
		ArrayList<AbstractDisjunctionOfGazetteerItems>  gazetteerItems = anaphoraLexicon.findMatch(sent_tokens, inputText);
		
		// Holds the end of the last accepted pronoun so that overlapping lexicon matches are
		// skipped.
		int endOfLastMatch = -1;
		if (gazetteerItems != null && !gazetteerItems.isEmpty()) {//if there are candidate pronouns
			
			// Declared outside the loops, so an item lacking one of these attributes keeps the
			// value from the previous pronoun.
			String match = "";
			String gender = "";
			String person = "";
			String number = "";
			String gcase = "";
			
			//create anaphora from matches			
			for (AbstractDisjunctionOfGazetteerItems disj : gazetteerItems) {
				
				int numItems = disj.getNumberOfItems();
				for (int k=0; k<numItems; k++) {
					AbstractGazetteerItem item = disj.getItem(k);
					short start = (short) item.getStart(); //start  
					short end = (short) item.getEnd(); //end
					
					// Keeps only items starting after the last accepted end: after a pronoun
					// ending at 13, items starting at 12 or 13 are skipped and one at 14 is kept.
					if(start > endOfLastMatch) {
						
						for (int i=0; i<item.getSize(); i++) {
							
							AttributeValuePair avPair = item.getAVPair(i);
							
							if (avPair.getAttributeName().equalsIgnoreCase("SURFACE")) {
								
								match = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("GENDER")) {
								
								// A gender code absent from genderMap yields null.
								gender = genderMap.get(avPair.getValue());
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("PERSON")) {
								
								person = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("NUMBER")) {
								
								number = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("CASE")) {
								
								gcase = avPair.getValue();
							}
						
						}
						
						pron_anaphors.add(new Anaphora(start, end, match, "pron", gender, number, person, gcase));
						endOfLastMatch = end;
					}
				}				
			}
			
			// A separate list is built, so pronominal matches added below are not seen as
			// antecedents during this pass.
			ArrayList<MatchItem> elements = new ArrayList<MatchItem>();
			elements.addAll(sAnalysis.getEntityMatches());
			elements.addAll(sAnalysis.getRelatedEntityMatches());
			elements.addAll(pron_anaphors);
			
			//sort the match items by the linear order they appear in within the sentence
			Collections.sort(elements);
			
			ListIterator<MatchItem> main_iterator = elements.listIterator();
			
			
			//iterate over noun phrases 
			while(main_iterator.hasNext()) { 
				
				MatchItem el = main_iterator.next();
				
				//found anaphora mention
				if (el instanceof Anaphora) {
					
					// Only the size of this prefix matters: it places the backward iterator just
					// before the pronoun.
					ArrayList<MatchItem> prec_elements = new ArrayList<MatchItem>(elements.subList(0, elements.indexOf(el)));
					
					ListIterator<MatchItem> backward_iterator = elements.listIterator(prec_elements.size());
					
					//set once a related person entity is met between the pronoun and a candidate antecedent
					boolean interveningRelatedEntity = false;
					
					//iterate over preceding noun phrases				
					while(backward_iterator.hasPrevious()) {
						
						//found entity mention (=> potentially antecedent)
						MatchItem prec_el = backward_iterator.previous();
						
						// Number and gender are tested against the target entity rather than this
						// match, and person only against the pronoun, so the first entity match
						// reached before any intervening person is taken.
						if (prec_el instanceof EntityMatch) {
							
							//localise the named entity match that refers to the current entity (i.e., the entity that the pronoun resolves to)
							if (numberAgreement((Anaphora)el, entity) && 
									genderAgreement((Anaphora)el, entity) && 
									personAgreement((Anaphora)el, prec_el) && 
										!interveningRelatedEntity) {
								
								//add a new exact entity match for the current anaphoric noun phrase
								sAnalysis.getEntityMatches().add(new EntityMatch(EntityMatchType.PRONOMINAL, el.getStartPosition(), el.getEndPosition(), ((Anaphora)el).getMatch()+"("+entity.getName()+")"));
								// Stops at the first accepted antecedent, so each pronoun adds at
								// most one match.
								break;
							}
						}
						//find whether a person name was mentioned in the direct speech context		
						else if (prec_el instanceof RelatedEntityMatch) {
							
							// A person related entity met while walking back blocks every earlier
							// candidate for this pronoun.
							if (((RelatedEntityMatch)prec_el).getEntity().getCategory().equals(EntityCategory.PERSON)) {
								
								interveningRelatedEntity = true;
							}
						}
					}			
					
				}
			}
			 
			// Restores position order, since the pronominal matches were appended at the end.
			Collections.sort(sAnalysis.getEntityMatches());
		}
	}
	
private void addAndResolveMentionsPersonalPronounsInSentence(String inputText, 
			ArrayList<AbstractTokenItem> tokens, 
			SentenceAnalysis sAnalysis, 
			Entity entity) {
		
		ArrayList<Anaphora> pron_anaphors = new ArrayList<Anaphora>();
		
		// Runs the same steps as the across-sentence path: tokenise, look up pronouns, merge with
		// matches, walk back.
		ArrayList<AbstractTokenItem> sent_tokens = tokenizer.tokenize(inputText);
		ArrayList<AbstractDisjunctionOfGazetteerItems>  gazetteerItems = anaphoraLexicon.findMatch(sent_tokens, inputText);
		
		int endOfLastMatch = -1;
		// Nothing is added when the lexicon returns null or no pronoun.
		if (gazetteerItems != null && !gazetteerItems.isEmpty()) {//if there are candidate pronouns
			
			String match = "";
			String gender = "";
			String person = "";
			String number = "";
			String gcase = "";
			
			//create anaphora from matches			
			for (AbstractDisjunctionOfGazetteerItems disj : gazetteerItems) {
				
				int numItems = disj.getNumberOfItems();
				for (int k=0; k<numItems; k++) {
					AbstractGazetteerItem item = disj.getItem(k);
					short start = (short) item.getStart(); //start  
					short end = (short) item.getEnd(); //end
					
					if(start > endOfLastMatch) {
						
						for (int i=0; i<item.getSize(); i++) {
							
							AttributeValuePair avPair = item.getAVPair(i);
							
							if (avPair.getAttributeName().equalsIgnoreCase("SURFACE")) {
								
								match = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("GENDER")) {
								
								gender = genderMap.get(avPair.getValue());
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("PERSON")) {
								
								person = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("NUMBER")) {
								
								number = avPair.getValue();
							}
							else if (avPair.getAttributeName().equalsIgnoreCase("CASE")) {
								
								gcase = avPair.getValue();
							}
						
						}
						
						// Every created anaphora carries the fixed label "pron" and the attribute
						// values gathered above.
						pron_anaphors.add(new Anaphora(start, end, match, "pron", gender, number, person, gcase));
						endOfLastMatch = end;
					}
				}				
			}
			
			ArrayList<MatchItem> elements = new ArrayList<MatchItem>();
			elements.addAll(sAnalysis.getEntityMatches());
			elements.addAll(sAnalysis.getRelatedEntityMatches());
			elements.addAll(pron_anaphors);
			
			//sort the match items by the linear order they appear in within the sentence
			Collections.sort(elements);
			
			ListIterator<MatchItem> main_iterator = elements.listIterator();
			
			
			//iterate over noun phrases 
			while(main_iterator.hasNext()) { 
				
				// Only pronouns start a backward search; entity and related-entity items are
				// passed over here.
				MatchItem el = main_iterator.next();
				
				//found anaphora mention
				if (el instanceof Anaphora) {
					
					ArrayList<MatchItem> prec_elements = new ArrayList<MatchItem>(elements.subList(0, elements.indexOf(el)));
					
					ListIterator<MatchItem> backward_iterator = elements.listIterator(prec_elements.size());
					
					//set once a related person entity is met between the pronoun and a candidate antecedent
					boolean interveningRelatedEntity = false;
					
					//iterate over preceding noun phrases				
					while(backward_iterator.hasPrevious()) {
						
						//found entity mention (=> potentially antecedent)
						MatchItem prec_el = backward_iterator.previous();
						
						if (prec_el instanceof EntityMatch) {
							
							//localise the named entity match that refers to the current entity (i.e., the entity that the pronoun resolves to)
							if (numberAgreement((Anaphora)el, entity) && 
									genderAgreement((Anaphora)el, entity) && 
									personAgreement((Anaphora)el, prec_el) && 
										!interveningRelatedEntity) {
								
								//add a new exact entity match for the current anaphoric noun phrase
								sAnalysis.getEntityMatches().add(new EntityMatch(EntityMatchType.PRONOMINAL, el.getStartPosition(), el.getEndPosition(), ((Anaphora)el).getMatch()+"("+entity.getName()+")"));
								// One pronominal match per pronoun, spanning the pronoun and
								// naming it with the entity, e.g. "he(Name)".
								break;
							}
						}
						//find whether a person name was mentioned in the direct speech context		
						else if (prec_el instanceof RelatedEntityMatch) {

							if (((RelatedEntityMatch)prec_el).getEntity().getCategory().equals(EntityCategory.PERSON)) {
								
								interveningRelatedEntity = true;
							}
						}
					}						
				}
			}
			 
			// Pronominal matches were appended, so the list is sorted again into text order.
			Collections.sort(sAnalysis.getEntityMatches());
		}
	}
	
	private static boolean personAgreement(Anaphora el, MatchItem prec_el) {
		
		// Third-person pronouns always agree; second person needs direct speech, which
		// isInDirectSpeechContext never reports, so only third person passes.
		if (el.getPerson().equals(Person.THIRD)) {
			
			return true;
		}
		
		else if (el.getPerson().equals(Person.SECOND) && isInDirectSpeechContext(el)) {
			
			return true;
		}
		
		return false;
	}

	private static boolean isInDirectSpeechContext(Anaphora el) {
		return false;
	}

	private static boolean genderAgreement(Anaphora el, Entity prec_el) {
		
		// Compares the pronoun's gender with the target entity's gender by equals.
		return el.getGender().equals(prec_el.getGender());
	}

	private static boolean numberAgreement(Anaphora el, Entity prec_el) {
		
		// A singular pronoun agrees with a person entity, and any pronoun agrees with an
		// organisation: a plural pronoun passes for an organisation but fails for a person.
		if (el.getNumber().equals(it.jrc.osint.extract.timelines.ling.Number.SINGULAR) && prec_el.getCategory().equals(EntityCategory.PERSON)) {
			
			return true;
		}
		
		else if (prec_el.getCategory().equals(EntityCategory.ORGANISATION)) {
			
			return true;
		}
		
		
		return false;
	}

	public void setDocumentLevelMetadata(SentenceAnalysis[] sAnalysis,
			TextDocument tDocument) {
		
	}

	
}
