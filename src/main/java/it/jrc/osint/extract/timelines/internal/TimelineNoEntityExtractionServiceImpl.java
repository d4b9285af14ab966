/*
 * Builds a timeline of events from a stream of text documents without looking for any particular
 * entity. initialize loads every language resource from a configured directory and must run before
 * extraction, since extractTimelineNoEntity uses the tokenizer, sentence splitter, POS tagger,
 * event matcher and category labeler it stores in fields. Each document is tokenized and split
 * into sentences. Every sentence is POS-tagged and then searched for events. Each event is
 * labelled with a domain and wrapped in a TimelineItem, and all items from all documents are
 * returned under one placeholder entity.
 */
package it.jrc.osint.extract.timelines.internal;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.lt.core.component.Configuration;
import it.jrc.lt.core.component.ConfigurationFeature;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceSplitter;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.osint.extract.timelines.TimelineExtractionException;
import it.jrc.osint.extract.timelines.TimelineNoEntityExtractionService;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.document.TextDocumentMetadata;
import it.jrc.osint.extract.timelines.internal.modules.AnaphoraResolver;
import it.jrc.osint.extract.timelines.internal.modules.EntityRecognizer;
import it.jrc.osint.extract.timelines.internal.modules.EventCategoryLabeler;
import it.jrc.osint.extract.timelines.internal.modules.EventDuplicateRemover;
import it.jrc.osint.extract.timelines.internal.modules.EventEntityMapper;
import it.jrc.osint.extract.timelines.internal.modules.EventMatcher;
import it.jrc.osint.extract.timelines.internal.modules.EventTimexMapper;
import it.jrc.osint.extract.timelines.internal.modules.POSTagger;
import it.jrc.osint.extract.timelines.internal.modules.RelatedEntityToEventMapper;
import it.jrc.osint.extract.timelines.internal.modules.TimexMatcher;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.EntityVariant;
import it.jrc.osint.extract.timelines.ling.Gender;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

import piskorski.util.arraylist.IntArrayList;

/**
 * One instance holds the loaded resources and reuses them for every document and every extraction
 * call, so initialize is expected once per instance.
 */
public class TimelineNoEntityExtractionServiceImpl implements TimelineNoEntityExtractionService
{
	/**
	 * The static logging helpers below write through TimelineExtractionServiceImpl.logger rather
	 * than this field, while the event-match debug block checks this field's debug level.
	 */
	protected static Logger logger = Logger.getLogger(TimelineExtractionServiceImpl.class);
	
	// modules
	private Configuration myConfiguration;
	private AbstractTokenizer tokenizer;
	private AbstractSentenceSplitter sentenceSplitter;
	private AbstractGazetteer stopwordList;
	private GrammarInterpreter verbGroupGrammar;
	/**
	 * Built from verbGroupGrammar and eventStopLexicon, so it can only be created after both have
	 * loaded.
	 */
	private EventMatcher evMatcher;
	private TimexMatcher tmMatcher;
	private GrammarInterpreter timexGrammar;
	private EntityRecognizer entityRecognizer;
	private Locale locale;
	private EventCategoryLabeler eventLabeler;
	private RelatedEntityToEventMapper relEntToEventMapper;
	private EventDuplicateRemover eventRemover;
	private EventEntityMapper eventEntityMapper;
	private EventTimexMapper eventTimexMapper;

	/**
	 * Words that stop a verb group from being taken as an event; passed to the event matcher at
	 * creation.
	 */
	AbstractGazetteer eventStopLexicon;

	/**
	 * Tags each sentence's tokens before event matching; its output is stored on the sentence's
	 * SentenceAnalysis.
	 */
	POSTagger myPOSTagger;

	AnaphoraResolver anaphResolver;
	
	/** A list of all the features used by this service */
	private final static class TLConfigFeatures
	{
		/** The path to the directory containing all the configuration files for the Timelines module */
		static final ConfigurationFeature RESOURCES_PATH = ConfigurationFeature.createFeature(
				"RESOURCES.PATH", true, "");
		
		/** The locale of the processed documents (English by default) */
		static final ConfigurationFeature LOCALE = ConfigurationFeature.createFeature(
				"LOCALE", true, "en");
		
		/** Property concerning the part-of-speech tagger filter */
		static final ConfigurationFeature EVENT_MATCHER_POS_TAGGER_FILTER = ConfigurationFeature.createFeature(
				"EVENT.MATCHER.POS.TAGGER.FILTER", false, "false");
		
		
		/** The list of the options that we can set */
		static final ConfigurationFeature[] FEATURES = new ConfigurationFeature[] {RESOURCES_PATH, LOCALE, EVENT_MATCHER_POS_TAGGER_FILTER};
		
		/**
		 * Copy of FEATURES as a List, the form checkConfiguration takes; filled once when the
		 * nested class is loaded.
		 */
		static final List<ConfigurationFeature> myFeatures = new ArrayList<ConfigurationFeature>();
		static
		{
			for (ConfigurationFeature f : FEATURES)
				myFeatures.add(f);
		}
	}
	
	/** Prints a message to the log and throws an exception 
	 * @param message -- message to be logged and passed to the exception
	 * @throws TimelineExtractionException*/
	protected static void loggerMessageAndThrowException(String message) throws TimelineExtractionException
	{
		// Always throws after logging, so a caller's code after this call is never reached; inside
		// a try block the exception is caught by that block's handler.
		TimelineExtractionServiceImpl.logger.error(message);
		throw new TimelineExtractionException(message);
	}
	
	/** Prints a message to the log
	 * @param message -- message to be logged*/
	protected static void loggerMessage(String message)
	{
		TimelineExtractionServiceImpl.logger.info(message);
	}
	
	/** Prints a debug message to the log
	 * @param message -- message to be logged*/
	protected static void loggerDebugMessage(String message)
	{
		TimelineExtractionServiceImpl.logger.debug(message);
	}
	
	@Override
	public void initialize(Properties configuration) throws TimelineExtractionException
	{
		// initialise the components
		
		// start
		loggerMessage("***** Start Initialisation of Timeline Extraction Service *****");
		
		loggerMessage("Analysing configuration");
		// All later lookups read features from this Configuration, not from the raw Properties.
		this.myConfiguration = Configuration.initializeFrom(configuration);
		// Only the first reported problem goes into the exception message; the others are dropped.
		ArrayList<String> errors = myConfiguration.checkConfiguration(TLConfigFeatures.myFeatures);
		if (errors.size() > 0)
		{
			loggerMessageAndThrowException("Problems with configuration of Timelines service: " + errors.get(0));
		}
		
		// After the separator replacement just below, on a system using "/", a value like
		// "res\data/x" becomes "res/data/x".
		String resourcesPath = myConfiguration.getFeature(TLConfigFeatures.RESOURCES_PATH.getName());

		// normalise the path separators
		resourcesPath = resourcesPath.replace("\\", File.separator).replace("/", File.separator);

		// Checked after normalisation; an empty path would otherwise turn every resource path into
		// one rooted at the file-system separator.
		if (resourcesPath.isEmpty())
			loggerMessageAndThrowException("Problems with configuration of Timelines service: " + TLConfigFeatures.RESOURCES_PATH.getName() + " property is undefined");
		
		// create an instance of 'basicTokenizer' tokenizer
		loggerMessage("Initialise the Tokeniser");
		// The tokenizer is created by name and needs no resource file.
		tokenizer = AbstractTokenizer.createInstance("basicTokenizer");
		
		// create an instance of the sentence splitter and initialize it
		loggerMessage("Initialise the Sentence Splitter");
		// The "EN" subdirectory is fixed here and for the other language resources, whatever the
		// LOCALE feature says.
		String path = resourcesPath + File.separator + "EN" + File.separator + "sentence_splitter.ssb";
		loggerMessage("Initialise the Sentence Splitter using the file: " + path);
		sentenceSplitter = AbstractSentenceSplitter.createInstance("sentenceSplitter");
		try
		{
			boolean status = sentenceSplitter.readFromFile(path);
			// A component fails if reading returns false, if it loaded as a null component, or if
			// it reports it was not initialised; the middle test's "status &&" is always true when
			// reached.
			if (!status || (status && sentenceSplitter.isNullComponent()) || !sentenceSplitter.hasBeenInitialized())
			{
				loggerMessageAndThrowException(
						"Failed to initialize sentence splitter using the file: " + path);
			}
			
			// set to return the start and end sentence pos, given the positions of tokens
			sentenceSplitter.switchOnReturningTokenPositions();
		}
		catch(Exception e)
		{
			// Also catches the exception thrown just above, so a failed check is logged a second
			// time and rethrown with the same message.
			loggerMessageAndThrowException(
					"Failed to initialize sentence splitter using the file: " + path);
		}
		
		// create an instance of the stop words list and initialise it
		loggerMessage("Initialise the Stopword List");
		path = resourcesPath + File.separator + "SHARED" + File.separator + "stopwords" + File.separator + "stopwords_gaz.gaz";
		loggerMessage("Initialise the Stopword List using the file: " + path);
		stopwordList = AbstractGazetteer.createInstance("basicGazetteer");
		try
		{
			boolean status = stopwordList.readFromFile(path);
			if (!status || (status && stopwordList.isNullComponent()) || !stopwordList.hasBeenInitialized())
			{
				loggerMessageAndThrowException(
						"Failed to initialize the stopword list using the file: " + path);
			}
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialize the stopword list using the file: " + path);
		}
		
		// set the locale, from the configuration
		loggerMessage("Initialise the Locale");
		// Only a language code is used, e.g. "en" gives the Locale for English with no country.
		this.locale = new Locale(myConfiguration.getFeature(TLConfigFeatures.LOCALE.getName()));
		
		// ====================================================================
		
		loggerMessage("Initialise the Event Stop Lexicon");
		this.eventStopLexicon = AbstractGazetteer.createInstance("basicGazetteer");
		path = resourcesPath + File.separator + "EN" + File.separator + "VerbGroupGrammar" + File.separator + "data" + File.separator + "EventStopLexicon_gaz.gaz";
		loggerMessage("Initialise the Event Stop Lexicon using the resource in the file: " + path);
		try
		{
			// A failed check throws an empty-message exception only to reach the catch below,
			// which logs and throws the descriptive one.
			boolean status = this.eventStopLexicon.readFromFile(path);
			if (!status || (status && this.eventStopLexicon.isNullComponent()) || !this.eventStopLexicon.hasBeenInitialized())
				throw new TimelineExtractionException("");
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialise the Event Stop Lexicon using the resource in the file: " + path);
		}
		
		// ====================================================================
		
		// initialise the Verb Group Grammar
		loggerMessage("Initialise the Verb Grammar");
		// A local instance that shadows the field; the field is assigned only if launch succeeds,
		// so it stays null on failure.
		GrammarInterpreter verbGroupGrammar = new GrammarInterpreter();
		path = resourcesPath + File.separator + "EN" + File.separator + "VerbGroupGrammar" + File.separator + "grammarExecution.cfg";
		loggerMessage("Initialise the Verb Grammar using the file: " + path);
		try
		{
			// read properties and launch
			Properties verbgroup_grammar_properties = Utils.readProperties(path);
			// Although the helper throws, that exception is caught by this block's handler and
			// rethrown with the grammar failure message.
			if (verbgroup_grammar_properties == null)
				loggerMessageAndThrowException(
						"Failed to load properties for the Verb Grammar using the file: " + path);
			if (!verbGroupGrammar.launch(verbgroup_grammar_properties))
				loggerMessageAndThrowException(
						"Failed to initialise the Verb Grammar using the file: " + path);
			else
				this.verbGroupGrammar = verbGroupGrammar;
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialise the Verb Grammar using the file: " + path);
		}
		
		try
		{
			// If the grammar failed to load, initialisation has already stopped by this point.
			this.evMatcher = EventMatcher.createInstance(this.verbGroupGrammar,eventStopLexicon);
	
			// The filter is switched on only for the exact, case-sensitive value "true"; any other
			// value, including "TRUE", leaves it off.
			if (myConfiguration.getFeature(TLConfigFeatures.EVENT_MATCHER_POS_TAGGER_FILTER.getName()).compareTo("true")==0)
				evMatcher.usePostaggerFilter();
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialise eventMatcher object by using VerbGroup grammar from file" + path);
		}
		
		// ====================================================================
		
		// initialise the Event Category Labeler
		loggerMessage("Initialise the Event Category Labeler");
		// This gazetteer maps relation phrases to event categories and is handed to the labeler
		// rather than kept in a field.
		AbstractGazetteer relationPhraseMapping = AbstractGazetteer.createInstance("basicGazetteer");
		path = resourcesPath + File.separator + "EN" + File.separator + "EventCategoryLabeler" + File.separator + "mapping.gaz";
		loggerMessage("Initialise the Event Category Labeler using the resource in the file: " + path);
		try
		{
			boolean status = relationPhraseMapping.readFromFile(path);
			if (!status || (status && relationPhraseMapping.isNullComponent()) || !relationPhraseMapping.hasBeenInitialized())
				throw new TimelineExtractionException("");
	
			this.eventLabeler = EventCategoryLabeler.createInstance(relationPhraseMapping);
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialise the Event Category Labeler using the resource in the file: " + path);
		}
	
		// ====================================================================
	
		loggerMessage("Initialise the Part-of-Speech Tagger");
		path = resourcesPath + File.separator + "EN" + File.separator + "POSTagger" + File.separator + "english-left3words-distsim.tagger";
		loggerMessage("Initialise the Part-of-Speech Tagger using the model in the file: " + path);
		try
		{
			// Loads a trained tagger model; any exception from loading ends initialisation.
			myPOSTagger = POSTagger.createInstance(path);
		}
		catch(Exception e)
		{
			loggerMessageAndThrowException(
					"Failed to initialise the Part-of-Speech Tagger using the model in the file: " + path);
		}
		
		// ====================================================================
		loggerMessage("***** End Initialisation of Timeline Extraction Service *****");
	}
	
	/**
	 * Walks the iterator once and collects a TimelineItem for every event matched in every
	 * sentence of every non-empty document. The Properties argument is not read. The per-stage
	 * timers add up nanoseconds, but only the total is logged, converted to seconds.
	 */
	@Override
	public Timeline extractTimelineNoEntity(
			Iterator<TextDocument> documentIterator,
			Properties parameters)
					throws Exception
	{
		// timers for performance
		double tokenizationTime = 0;
		double sentenceSplittingTime = 0;
		double timexTime = 0;
		double entityMatchingTime = 0;
		double eventMatchingTime = 0;
		double relatedEntityMatchingTime = 0;
		double timeAnchoringTime = 0;
		double entityEventMatchingTime = 0;
		double relatedEntityEventMatchingTime = 0;
		double eventCategoryLabelingTime = 0;
		double sortingTime = 0;
		double duplicateRemovalTime = 0;
		double posTaggingTime = 0;
		double anaphoraResolutionTime = 0;
		double loggingTime = 0;
		double sentenceAnalysisInitialisationTime = 0;
		double extraTokenListCreationTime = 0;
		double timelineCreationTime = 0;
		double otherTime = 0;

		double totalTime = 0;
		double tStartTime = System.nanoTime();
		// initialise the output timeline
		List<TimelineItem> entityEventMatches = new ArrayList<TimelineItem>();

		// Counts documents seen for the progress log; null documents are counted, but documents
		// skipped for empty text jump past the increment.
		int count = 0;

		loggerMessage("***** Start processing documents *****");
		while (documentIterator.hasNext())
		{
			double startTime = System.nanoTime();
			TextDocument tDocument = documentIterator.next();

			// Logs progress before each 1000th counted document, i.e. when count is 0, 1000, 2000
			// and so on.
			if (count % 1000 == 0)
			{
				loggerMessage("Processed: " + count + " documents");
			}
			otherTime += (System.nanoTime() - startTime);

			// A null element from the iterator is passed over without processing.
			if (tDocument != null)
			{
				startTime = System.nanoTime();
				loggerDebugMessage("Processing document with ID: " + tDocument.getID() + " with URL: " + tDocument.getMetadata().getURL());
				TextDocumentMetadata mData = tDocument.getMetadata();
				loggerDebugMessage("TITLE " + tDocument.getTitle()+ " | LANG: " + mData.getLanguage() + " | CREATION: " + mData.getCreationDate());
				loggerDebugMessage("---------------------------------------");
				loggingTime += (System.nanoTime() - startTime);

				startTime = System.nanoTime();
				String myText = tDocument.getText();
				// A null text is treated as empty, so the trim check below skips it instead of
				// failing.
				if (myText == null)
					myText = "";

				// skip processing documents without a text
				if (myText.trim().length() == 0)
				{
					loggerDebugMessage("Skipping the document with ID: " + tDocument.getID() + " since it has no text");
					// Whitespace-only text is also skipped, e.g. "  \n" trims to length 0.
					continue;
				}
				otherTime += (System.nanoTime() - startTime);

				startTime = System.nanoTime();
				// tokenize text
				ArrayList<AbstractTokenItem> tokens = this.tokenizer.tokenize(myText);
				tokenizationTime += (System.nanoTime() - startTime);

				startTime = System.nanoTime();
				// sentence splitting
				ArrayList<AbstractSentenceItem> sentenceItems = this.sentenceSplitter.segment(myText, tokens);
				sentenceSplittingTime += (System.nanoTime() - startTime);

				// set to return the start and end sentence pos, given the positions of tokens
				this.sentenceSplitter.switchOnReturningTokenPositions();

				startTime = System.nanoTime();
				// One SentenceAnalysis per sentence, indexed the same as sentenceItems, so index i
				// links the two.
				int numSentences = sentenceItems.size();
				
				/** For each sentence: we have a SentenceAnalysis object */
				SentenceAnalysis[] sAnalysis = new SentenceAnalysis[numSentences];

				// we create a token list for avoiding the recreation a lot of ArrayList for the tokens
				ArrayList<AbstractTokenItem> tokenList = new ArrayList<AbstractTokenItem>();
				
				for (int i = 0; i < numSentences; i++)
				{
					// when we create SentenceAnalysis we set, from the AbstractSentenceItem that we have, the start and end token of the sentence
					AbstractSentenceItem sentence = sentenceItems.get(i);
					// Sentence bounds are token indices, both inclusive; the character bounds come
					// from the first token's start and the last token's end.
					sAnalysis[i] = SentenceAnalysis.createInstance();
					sAnalysis[i].setSentenceID(i);
					sAnalysis[i].setStartToken(sentence.getStart());
					sAnalysis[i].setEndToken(sentence.getEnd());
					sAnalysis[i].setStartPositionInDocument(tokens.get(sAnalysis[i].getStartToken()).getStart());
					sAnalysis[i].setEndPositionInDocument(tokens.get(sAnalysis[i].getEndToken()).getEnd());
				}
				sentenceAnalysisInitialisationTime += (System.nanoTime() - startTime);
			
				// Not read later; every sentence is marked for checking anyway.
				boolean entityInAtLeastOneSentence = false;
				IntArrayList sentencesToCheck = new IntArrayList();
				for (int i = 0; i < numSentences; i++)
				{
					// get the current sentence
					startTime = System.nanoTime();
					AbstractSentenceItem sentence = sentenceItems.get(i);
					SentenceAnalysis cAnalysis = sAnalysis[i];
					otherTime += (System.nanoTime() - startTime);

					startTime = System.nanoTime();
					// create the token list for the current sentence
					tokenList.clear();
					// subList's end is exclusive, hence the +1: a sentence spanning tokens 3 to 7
					// gives subList(3, 8), five tokens.
					for (AbstractTokenItem t : tokens.subList(sentence.getStart(), sentence.getEnd() + 1))
						tokenList.add(t);
					extraTokenListCreationTime += (System.nanoTime() - startTime);

					
					startTime = System.nanoTime();
					// no entity is searched for, so every sentence gets checked
					entityInAtLeastOneSentence = true;
					// Every sentence index is added, so the second loop visits all sentences in
					// order.
					sentencesToCheck.add(i);
					
					entityMatchingTime += (System.nanoTime() - startTime);

					startTime = System.nanoTime();
					// The token list is cleared and refilled for each sentence to avoid allocating
					// a new list every time.
					cAnalysis.setPOSTags(this.myPOSTagger.tagSentence(myText, tokenList));
					posTaggingTime += (System.nanoTime() - startTime);
				}

				for (int k = 0; k < sentencesToCheck.size(); k++)
				{
					startTime = System.nanoTime();
					int i = sentencesToCheck.get(k);

					// get the current sentence
					SentenceAnalysis cAnalysis = sAnalysis[i];
					// The end position is inclusive, hence the +1: a sentence from character 10 to
					// 24 yields substring(10, 25), 15 characters.
					String mySentence = myText.substring(cAnalysis.getStartInDocumentPosition(), cAnalysis.getEndInDocumentPosition() + 1);
					sentenceAnalysisInitialisationTime += (System.nanoTime() - startTime);

					startTime = System.nanoTime();
					loggerDebugMessage("---------- NEW SENTENCE ----------");
					loggerDebugMessage(mySentence + System.lineSeparator());
					loggerDebugMessage("----------------------------------");
					loggingTime += (System.nanoTime() - startTime);

					startTime = System.nanoTime();
					loggingTime += (System.nanoTime() - startTime);

					// EVENT MATCHING
					startTime = System.nanoTime();
					// The matcher gets the sentence text plus the whole document's tokens and the
					// analysis holding the sentence's token range and POS tags.
					cAnalysis.setEventMatches(this.evMatcher.match(mySentence, tDocument,cAnalysis,tokens));
					eventMatchingTime += (System.nanoTime() - startTime);

					if (cAnalysis.hasEventMatches())
					{
						// Guarded so the match strings are only built when debug output is
						// enabled.
						if (logger.isDebugEnabled())
						{
							startTime = System.nanoTime();
							loggerDebugMessage("--------- EVENTS MATCHED --------");
							for (EventMatch match : cAnalysis.getEventMatches())
								loggerDebugMessage(match.toString());
							loggerDebugMessage("----------------------------------");
							loggingTime += (System.nanoTime() - startTime);
						}

						// EVENT CATEGORY LABELING
						startTime = System.nanoTime();
						// The category returned for each match is stored as its event's domain
						// before the TimelineItem is built.
						List<EventMatch> eventMatches = cAnalysis.getEventMatches();
						for (EventMatch match : eventMatches)
							match.getEvent().setDomain(this.eventLabeler.labelEvent(match));
						eventCategoryLabelingTime += (System.nanoTime() - startTime);
					}

					// ====================================================================

					// create TimelineItem for each of the event matches
					startTime = System.nanoTime();
					// Each item also takes the analysis's entity matches; this method never sets
					// any on the analysis.
					for (EventMatch eMatch : cAnalysis.getEventMatches())
						entityEventMatches.add(TimelineItem.createInstance(eMatch,cAnalysis.getEntityMatches()));
					timelineCreationTime += (System.nanoTime() - startTime);

				}
			}

			count++;
		}

		// Measured from before the first document to the end of the loop, in nanoseconds.
		totalTime = (System.nanoTime() - tStartTime);
		
		loggerMessage("TOTAL TIME: " + (totalTime / 1e9) + " seconds");
		
		// create a dummy entity for the timeline which will contain all the events
		List<EntityVariant> variants=new ArrayList<EntityVariant>();
		// One variant with a placeholder name is attached to the entity that will own all events.
		variants.add(EntityVariant.createInstance("fakeEntity"));

		// Category "OTH" and gender "NEUTRAL" are looked up by code, since no real entity was
		// searched for.
		Entity fakeEntity = new Entity("FakeEntity", EntityCategory.getCategory("OTH"), Gender.getGender("NEUTRAL"),variants);
		return new Timeline(fakeEntity, entityEventMatches);
	}

	/**
	 * Formats with three decimals using the default locale, so 1.23456 gives "1.235" and the
	 * decimal separator may differ by locale.
	 */
	String roundOff(double val)
	{
		return String.format("%.3f", val);
	}
}
