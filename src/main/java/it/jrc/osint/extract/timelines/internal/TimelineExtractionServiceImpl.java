package it.jrc.osint.extract.timelines.internal;

import it.jrc.lt.core.component.Configuration;
import it.jrc.lt.core.component.ConfigurationFeature;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.gazetteer.SearchStrategy;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceSplitter;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.osint.extract.timelines.TimelineExtractionException;
import it.jrc.osint.extract.timelines.TimelineExtractionService;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.document.TextDocumentMetadata;
import it.jrc.osint.extract.timelines.internal.modules.AnaphoraResolver;
import it.jrc.osint.extract.timelines.internal.modules.AnaphoraResolverException;
import it.jrc.osint.extract.timelines.internal.modules.EntityMatcher;
import it.jrc.osint.extract.timelines.internal.modules.EntityRecognizer;
import it.jrc.osint.extract.timelines.internal.modules.EventCategoryLabeler;
import it.jrc.osint.extract.timelines.internal.modules.EventDuplicateRemover;
import it.jrc.osint.extract.timelines.internal.modules.EventEntityMapper;
import it.jrc.osint.extract.timelines.internal.modules.EventMatcher;
import it.jrc.osint.extract.timelines.internal.modules.EventTimexMapper;
import it.jrc.osint.extract.timelines.internal.modules.POSTagger;
import it.jrc.osint.extract.timelines.internal.modules.RelatedEntityToEventMapper;
import it.jrc.osint.extract.timelines.internal.modules.TimexMatcher;
import it.jrc.osint.extract.timelines.internal.modules.TimexMatcherException;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.TimelineItemComparator;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

import piskorski.util.arraylist.IntArrayList;

/**
 * <p>
 * Implementation of the <em>Timelines Extractor</em> which permits to analyse
 * textual documents in order to extract the Timeline related to an input
 * {@link Entity} from a sequence of {@link TextDocument}s.
 * </p>
 */
public class TimelineExtractionServiceImpl implements TimelineExtractionService {

	/** Utility variable for displaying execution tracking messages. */
	protected static Logger logger = Logger.getLogger(TimelineExtractionServiceImpl.class);

	/** The configuration for the service */
	private Configuration myConfiguration;

	/** The tokeniser called by the timelines extractor */
	private AbstractTokenizer tokenizer;

	/**
	 * The sentence splitter which permits to sub-divide the input documents into
	 * sentences
	 */
	private AbstractSentenceSplitter sentenceSplitter;

	/** The stopword list */
	private AbstractGazetteer stopwordList;

	/**
	 * The grammar interpreter which supports to analyse verb groups in sentences
	 */
	private GrammarInterpreter verbGroupGrammar;

	/** The matcher used to identify event verbs in textual expressions */
	private EventMatcher evMatcher;

	/**
	 * The matcher used to identify temporal expressions in textual expressions
	 */
	private TimexMatcher tmMatcher;

	/**
	 * The grammar interpreter which supports to analyse timexes in textual
	 * expressions
	 */
	private GrammarInterpreter timexGrammar;

	/** The entity recognizer */
	private EntityRecognizer entityRecognizer;

	/** The configured locale */
	private Locale locale;

	/**
	 * The event category labeler which is used to assign event classes to
	 * identified events
	 */
	private EventCategoryLabeler eventLabeler;

	/**
	 * The mapper which assigns related entities to identified timeline events
	 */
	private RelatedEntityToEventMapper relEntToEventMapper;

	/** The event duplicate remover */
	private EventDuplicateRemover eventRemover;

	/**
	 * The entity-event mapper that assigns identified entities to events
	 */
	private EventEntityMapper eventEntityMapper;

	/**
	 * The timex-event mapper that assigns identified timexes to events
	 */
	private EventTimexMapper eventTimexMapper;

	/**
	 * Gazetteer used for loading the lexicon for blocking words to be recognized as
	 * events
	 */
	AbstractGazetteer eventStopLexicon;

	/** Part-of-Speech tagger */
	POSTagger myPOSTagger;

	/** Anaphora resolver */
	AnaphoraResolver anaphResolver;

	/** The flag that determines if Anaphora should be resolved */
	boolean useAnaphoraResolver;

	/** Internal class containing the configuration properties */
	private static final class TLConfigFeatures {

		/** Location of the resource folder */
		static final ConfigurationFeature RESOURCES_PATH = ConfigurationFeature.createFeature("RESOURCES.PATH", true,
				"");

		/** Flag for activating/deactivating fuzzy matching for NED */
		static final ConfigurationFeature ENTITY_MATCHER_FUZZYMATCHING = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.FUZZYMATCHING", false, "false");

		/**
		 * Flag for activating/deactivating the extended matching functionality for NED
		 */
		static final ConfigurationFeature ENTITY_MATCHER_EXTENDEDMATCHING = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.EXTENDEDMATCHING", false, "false");

		/**
		 * Parameter for fuzzy matching specifying which metric to be used for NED
		 */
		static final ConfigurationFeature ENTITY_MATCHER_FUZZYMATCHING_METRIC = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.FUZZYMATCHING.METRIC", false, "Levenshtein");

		/** Parameter containing the minimum distance for valid entity matches */
		static final ConfigurationFeature ENTITY_MATCHER_FUZZYMATCHING_MINDIST = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.FUZZYMATCHING.MINDIST", false, "0.5");

		/** Parameter specifying the parameters for the metric used for fuzzy matching */
		static final ConfigurationFeature ENTITY_MATCHER_FUZZYMATCHING_PARAMETERS = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.FUZZYMATCHING.PARAMETERS", false, "");

		/**
		 * Flag for activating/deactivating heuristics during the matching of names in
		 * documents
		 */
		static final ConfigurationFeature ENTITY_MATCHER_FILTERINGHEURISTICS = ConfigurationFeature
				.createFeature("ENTITY.MATCHER.FILTERINGHEURISTICS", false, "false");

		/** Parameter for switching on the guessing heuristics */
		static final ConfigurationFeature ENTITY_RECOGNIZER_GUESSINGHEURISTICS = ConfigurationFeature
				.createFeature("ENTITY.RECOGNIZER.GUESSINGHEURISTICS", false, "false");

		/**
		 * Parameter for switching on the single token guessing heuristics
		 */
		static final ConfigurationFeature ENTITY_RECOGNIZER_GUESSINGHEURISTICS_SINGLETOKENS = ConfigurationFeature
				.createFeature("ENTITY.RECOGNIZER.GUESSINGHEURISTICS.SINGLETOKENS", false, "false");

		/** Parameter for switching on anaphora resolution */
		static final ConfigurationFeature ANAPHORA_RESOLUTION = ConfigurationFeature.createFeature("ANAPHORA.RESOLUTION",
				false, "false");

		/** Parameter specifying the locale used in the Timelines extraction process */
		static final ConfigurationFeature LOCALE = ConfigurationFeature.createFeature("LOCALE", true, "en");

		/**
		 * Parameter specifying the strategy for mapping related entities to timeline
		 * events
		 */
		static final ConfigurationFeature RELATED_ENTITY_TO_EVENT_MAPPER_STRATEGY = ConfigurationFeature
				.createFeature("RELATEDENTITY.TO.EVENT.MAPPER.STRATEGY", false, "all-in-sentence");

		/** Parameter specifying the strategy for removing duplicated events */
		static final ConfigurationFeature EVENT_DUPLICATE_REMOVAL_STRATEGY = ConfigurationFeature
				.createFeature("EVENT.DUPLICATE.REMOVAL.STRATEGY", false, "simple");

		/**
		 * Parameter specifying the strategy for mapping entities to event in timelines
		 */
		static final ConfigurationFeature EVENT_ENTITY_MAPPING_STRATEGY = ConfigurationFeature
				.createFeature("EVENT.ENTITY.MAPPING.STRATEGY", false, "baseline");

		/**
		 * Parameter specifying the strategy for mapping timexes to event in timelines
		 */
		static final ConfigurationFeature EVENT_TIMEX_MAPPING_STRATEGY = ConfigurationFeature
				.createFeature("EVENT.TIMEX.MAPPING.STRATEGY", false, "baseline");

		/**
		 * Parameter specifying whether POS tags should be used for identifying verbs
		 */
		static final ConfigurationFeature EVENT_MATCHER_POS_TAGGER_FILTER = ConfigurationFeature
				.createFeature("EVENT.MATCHER.POS.TAGGER.FILTER", false, "false");

		/** A list of all supported configuration properties */
		static final ConfigurationFeature[] FEATURES = { RESOURCES_PATH, ENTITY_MATCHER_FUZZYMATCHING,
				ENTITY_MATCHER_EXTENDEDMATCHING, ENTITY_MATCHER_FUZZYMATCHING_METRIC,
				ENTITY_MATCHER_FUZZYMATCHING_MINDIST, ENTITY_MATCHER_FUZZYMATCHING_PARAMETERS,
				ENTITY_MATCHER_FILTERINGHEURISTICS, ENTITY_RECOGNIZER_GUESSINGHEURISTICS,
				ENTITY_RECOGNIZER_GUESSINGHEURISTICS_SINGLETOKENS, ANAPHORA_RESOLUTION, LOCALE,
				RELATED_ENTITY_TO_EVENT_MAPPER_STRATEGY,EVENT_DUPLICATE_REMOVAL_STRATEGY, 
				EVENT_ENTITY_MAPPING_STRATEGY, EVENT_TIMEX_MAPPING_STRATEGY, EVENT_MATCHER_POS_TAGGER_FILTER };

		/**
		 * The same configuration properties as a list, used for checking the
		 * configuration
		 */
		static final List<ConfigurationFeature> myFeatures = new ArrayList<ConfigurationFeature>();
		static {
			// This list is what checkConfiguration receives, so a new feature must be added to
			// FEATURES to be recognised.
			for (ConfigurationFeature f : FEATURES)
				myFeatures.add(f);
		}
	}

	/**
	 * Prints the provided error message and throws an exception containing this
	 * message
	 * 
	 * @param message
	 *                    The message
	 * @throws TimelineExtractionException
	 */
	protected static void loggerMessageAndThrowException(String message) throws TimelineExtractionException {
		// Always throws after logging, so callers never continue past this call.
		logger.error(message);
		throw new TimelineExtractionException(message);
	}

	/**
	 * Prints the provided message with info priority
	 * 
	 * @param message
	 *                    The message
	 */
	protected static void loggerMessage(String message) {
		logger.info(message);
	}

	/**
	 * Prints the provided message with debug priority
	 * 
	 * @param message
	 *                    The message
	 */
	protected static void loggerDebugMessage(String message) {
		logger.debug(message);
	}

	/**
	 * Initialize the tokeniser component.
	 */
	private void initialiseTokenizer() {

		// Initialise Tokenizer
		loggerMessage("Initialise the Tokeniser");
		tokenizer = AbstractTokenizer.createInstance("basicTokenizer");

	}

	/**
	 * Initialise the sentence splitter component.
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseSentenceSplitter(String resourcesPath) throws TimelineExtractionException {
		// Initialise Sentence Splitter
		loggerMessage("Initialise the Sentence Splitter");
		// Resource files are always taken from the EN folder, whatever LOCALE is set to.
		String path = resourcesPath + File.separator + "EN" + File.separator + "sentence_splitter" + ".ssb";
		loggerMessage("Initialise the Sentence Splitter using the file: " + path);
		// The splitter is configured to return token positions, so segment results are token
		// indexes into the token list.
		sentenceSplitter = AbstractSentenceSplitter.createInstance("sentenceSplitter");

		boolean status;
		try {
			status = sentenceSplitter.readFromFile(path);
			if (!status || (status && sentenceSplitter.isNullComponent()) || !sentenceSplitter.hasBeenInitialized()) {
				// This exception is thrown inside the try, so the catch below logs it and throws
				// again with the same message. A missing or unusable file is therefore logged
				// twice.
				loggerMessageAndThrowException("Failed to initialize sentence splitter using the file: " + path);
			}

			sentenceSplitter.switchOnReturningTokenPositions();

		} catch (Exception e) {
			loggerMessageAndThrowException("Failed to initialize sentence splitter using the file: " + path);
		}
	}

	/**
	 * Initialise the stopword list component.
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseStopwordList(String resourcesPath) throws TimelineExtractionException {
		// Initialise Stopword List
		loggerMessage("Initialise the Stopword List");
		String path = resourcesPath + File.separator + "SHARED" + File.separator + "stopwords" + File.separator
				+ "stopwords_gaz.gaz";
		loggerMessage("Initialise the Stopword List using the file: " + path);
		stopwordList = AbstractGazetteer.createInstance("basicGazetteer");

		try {
			boolean status = stopwordList.readFromFile(path);
			if (!status || (status && stopwordList.isNullComponent()) || !stopwordList.hasBeenInitialized()) {
				loggerMessageAndThrowException("Failed to initialize the stopword list using the file: " + path);
			}
		} catch (Exception e) {
			loggerMessageAndThrowException("Failed to initialize the stopword list using the file: " + path);
		}

	}

	/**
	 * Initialise the entity recognizer component.
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseEntityRecognizer(String resourcesPath) throws TimelineExtractionException {

		// Initialise the Entity Recognizer
		loggerMessage("Initialise the Entity Recogniser");
		String path = resourcesPath + File.separator + "SHARED" + File.separator + "Entity_Recognizer" + File.separator
				+ "entity_recognizer_configuration.cfg";
		loggerMessage("Initialise the Entity Recognizer using the file: " + path);

		String path2 = resourcesPath + File.separator + "EN" + File.separator + "NonNames" + File.separator
				+ "nonNames.gaz";
		loggerMessage("Initialise the Entity Recognizer also using the resource located at: " + path2);

		try {

			Properties entityRecognizerProperties = Utils.readProperties(path);
			if (entityRecognizerProperties == null) {
				loggerMessageAndThrowException(
						"Failed to load properties for the Entity Recognizer using the file: " + path);
			}

			entityRecognizer = EntityRecognizer.createInstance(entityRecognizerProperties);
			if (entityRecognizer == null) {
				loggerMessageAndThrowException("Failed to initialize the Entity Recognizer using the file: " + path);
			}

			entityRecognizer.useStopWordList(stopwordList);

			// Load the non-names lexicon and attach it to the recognizer
			AbstractGazetteer non = AbstractGazetteer.createInstance("basicGazetteer");
			boolean status = non.readFromFile(path2);
			if (!status || (status && non.isNullComponent()) || !non.hasBeenInitialized()) {
				// The catch below also wraps this exception and appends its message, so this text
				// ends up in the final error.
				throw new TimelineExtractionException(
						"Problem initialising non names lexicon from file: " + path2 + "");
			}
			entityRecognizer.useNonNamesList(non);

			// Only the exact lowercase string "true" switches the heuristic on. "TRUE" or "yes"
			// leave it off, and the same rule holds for every flag read this way.
			if (myConfiguration.getFeature(TLConfigFeatures.ENTITY_RECOGNIZER_GUESSINGHEURISTICS.getName())
					.compareTo("true") == 0) {
				entityRecognizer.useGuessingHeuristics();
			}

			if (myConfiguration.getFeature(TLConfigFeatures.ENTITY_RECOGNIZER_GUESSINGHEURISTICS_SINGLETOKENS.getName())
					.compareTo("true") == 0) {
				entityRecognizer.useGuessingHeuristics_SingleTokens();
			}

		} catch (Exception e) {
			loggerMessageAndThrowException("Failed to initialize the Entity Recognizer using the file: " + path
					+ " and/or " + path2 + " " + e.getMessage());
		}
	}

	/**
	 * Initialize the Locale
	 */
	private void initialiseLocale() {
		// Initialise the Locale
		loggerMessage("Initialise the Locale");
		// Only the language part of the locale is set, taken from LOCALE with "en" as the default.
		locale = new Locale(myConfiguration.getFeature(TLConfigFeatures.LOCALE.getName()));
	}

	/**
	 * Intialise the Event StopLexicon by reading a gazetteer
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventStopLexicon(String resourcesPath) throws TimelineExtractionException {

		// Initialise event stop lexicon
		loggerMessage("Initialise the Event Stop Lexicon");
		eventStopLexicon = AbstractGazetteer.createInstance("basicGazetteer");

		String path = resourcesPath + File.separator + "EN" + File.separator + "VerbGroupGrammar" + File.separator
				+ "data" + File.separator + "EventStopLexicon_gaz.gaz";
		loggerMessage("Initialise the Event Stop Lexicon using the resource in the file: " + path);
		try {
			boolean status = eventStopLexicon.readFromFile(path);
			if (!status || (status && eventStopLexicon.isNullComponent()) || !eventStopLexicon.hasBeenInitialized()) {
				// The empty message only serves to reach the catch, which logs and throws with the
				// file path.
				throw new TimelineExtractionException("");
			}
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Failed to initialise the Event Stop Lexicon using the resource in the file: " + path);
		}

	}

	/**
	 * Initialise the event matcher via grammar
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventMatcher(String resourcesPath) throws TimelineExtractionException {

		// Initialise Verb Group Grammar
		loggerMessage("Initialise the Verb Grammar");
		GrammarInterpreter verbGroupGrammar = new GrammarInterpreter();
		String path = resourcesPath + File.separator + "EN" + File.separator + "VerbGroupGrammar" + File.separator
				+ "grammarExecution.cfg";
		loggerMessage("Initialise the Verb Grammar using the file: " + path);

		try {
			Properties verbgroup_grammar_properties = Utils.readProperties(path);
			if (verbgroup_grammar_properties == null) {
				loggerMessageAndThrowException("Failed to load properties for the Verb Grammar using the file: " + path);
			}

			if (!verbGroupGrammar.launch(verbgroup_grammar_properties)) {
				loggerMessageAndThrowException("Failed to initialise the Verb Grammar using the file: " + path);
			}
			// The field is assigned only after launch succeeds, and the event matcher below is
			// built from the field, not from the local.
			this.verbGroupGrammar = verbGroupGrammar;

		} catch (Exception e) {
			loggerMessageAndThrowException("Failed to initialise the Verb Grammar using the file: " + path);
		}
		try {

			evMatcher = EventMatcher.createInstance(this.verbGroupGrammar, eventStopLexicon);

			if (myConfiguration.getFeature(TLConfigFeatures.EVENT_MATCHER_POS_TAGGER_FILTER.getName())
					.compareTo("true") == 0) {
				evMatcher.usePostaggerFilter();
			}

		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Failed to initialise eventMatcher object by using VerbGroup grammar from file" + path);
		}

	}

	/**
	 * Create the timex matcher
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseTimexMatcher(String resourcesPath) throws TimelineExtractionException {

		// Initialise the Timex Grammar
		loggerMessage("Initialise the Timex Grammar");
		GrammarInterpreter timexGrammar = new GrammarInterpreter();
		String path = resourcesPath + File.separator + "EN" + File.separator + "TimexGrammar" + File.separator
				+ "grammarExecution.cfg";
		loggerMessage("Initialise the Timex Grammar using the file: " + path);

		try {
			Properties timexGrammar_properties = Utils.readProperties(path);
			if (timexGrammar_properties == null) {
				loggerMessageAndThrowException("Failed to load properties for the Timex Grammar using the file: " + path);
			}

			if (!timexGrammar.launch(timexGrammar_properties)) {
				loggerMessageAndThrowException("Failed to initialise the Timex Grammar using the file: " + path);
			}
			// The field is assigned only after launch succeeds, and the timex matcher below is
			// built from the field.
			this.timexGrammar = timexGrammar;

		} catch (Exception e) {
			loggerMessageAndThrowException("Failed to initialise the Timex Grammar using the file: " + path);
		}
		try {
			// This path is read from the configuration again, without the separator normalisation
			// that was applied to resourcesPath.
			tmMatcher = TimexMatcher.createInstance(
					new File(myConfiguration.getFeature(TLConfigFeatures.RESOURCES_PATH.getName()) + File.separator
							+ "SHARED" + File.separator + "Calendar_mappings"),
					locale, tokenizer, this.timexGrammar);
		} catch (TimexMatcherException e) {
			loggerMessageAndThrowException("Failed to initialise the TimexMatcher!");
		}
	}

	/**
	 * Initialize the event labeler
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventCategoryLabeler(String resourcesPath) throws TimelineExtractionException {

		// Initialise Event Category Labeler
		loggerMessage("Initialise the Event Category Labeler");
		AbstractGazetteer relationPhraseMapping = AbstractGazetteer.createInstance("basicGazetteer");

		String path = resourcesPath + File.separator + "EN" + File.separator + "EventCategoryLabeler" + File.separator
				+ "mapping.gaz";
		loggerMessage("Initialise the Event Category Labeler using the resource in the file: " + path);
		try {
			boolean status = relationPhraseMapping.readFromFile(path);
			if (!status || (status && relationPhraseMapping.isNullComponent())
					|| !relationPhraseMapping.hasBeenInitialized()) {
				// The empty message only serves to reach the catch, which logs and throws with the
				// file path.
				throw new TimelineExtractionException("");
			}

			eventLabeler = EventCategoryLabeler.createInstance(relationPhraseMapping);

		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Failed to initialise the Event Category Labeler using the resource in the file: " + path);
		}
	}

	/**
	 * Initialize the RelatedEntity to event mapper
	 * 
	 * @throws TimelineExtractionException
	 */
	private void initialiseRelatedEntityToEventMapper() throws TimelineExtractionException {
		// Initialise RelatedEntity To Event Mapper
		loggerMessage("Initialise the RelatedEntity To Event Mapper");
		relEntToEventMapper = RelatedEntityToEventMapper.createInstance();

		try {
			// An unknown strategy name makes setStrategy return false, which is reported as a
			// wrong property value.
			boolean status = relEntToEventMapper.setStrategy(
					myConfiguration.getFeature(TLConfigFeatures.RELATED_ENTITY_TO_EVENT_MAPPER_STRATEGY.getName()));
			if (!status)
				throw new TimelineExtractionException("Failed to initialize the RelatedEntity to Event Mapper");
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Wrong value of the property: " + TLConfigFeatures.RELATED_ENTITY_TO_EVENT_MAPPER_STRATEGY.getName());
		}

	}

	/**
	 * Initialize the Event duplicate remover
	 * 
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventDuplicateRemover() throws TimelineExtractionException {

		// Initialise event duplicate remover
		loggerMessage("Initialise the Event Duplicate Remover");

		eventRemover = EventDuplicateRemover.createInstance();

		try {
			boolean status = eventRemover
					.setStrategy(myConfiguration.getFeature(TLConfigFeatures.EVENT_DUPLICATE_REMOVAL_STRATEGY.getName()));
			if (!status) {
				throw new TimelineExtractionException("Failed to initialize the Event Duplicate Remover");
			}
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Wrong value of the property: " + TLConfigFeatures.EVENT_DUPLICATE_REMOVAL_STRATEGY.getName());
		}
	}

	/**
	 * Initialise the POSTagger
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialisePosTagger(String resourcesPath) throws TimelineExtractionException {
		// Initialise the Part of Speech Tagger
		loggerMessage("Initialise the Part-of-Speech Tagger");
		String path = resourcesPath + File.separator + "EN" + File.separator + "POSTagger" + File.separator
				+ "english-left3words-distsim.tagger";
		loggerMessage("Initialise the Part-of-Speech Tagger using the model in the file: " + path);

		try {
			// Any failure while loading the tagger model is reported as an initialisation error.
			myPOSTagger = POSTagger.createInstance(path);
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Failed to initialise the Part-of-Speech Tagger using the model in the file: " + path);
		}

	}

	/**
	 * Initialise the AnaphoraResolver
	 * 
	 * @param resourcesPath
	 *                          The path of the resources folder
	 * @throws TimelineExtractionException
	 */
	private void initialiseAnaphoraResolver(String resourcesPath) throws TimelineExtractionException {
		// Initialise anaphora resolver
		loggerMessage("Initialise the Anaphora Lexicon");
		AbstractGazetteer anaphoraLexicon = AbstractGazetteer.createInstance("basicGazetteer");

		String path = resourcesPath + File.separator + File.separator + "EN" + File.separator + "VerbGroupGrammar"
				+ File.separator + "data" + File.separator + "pronouns.gz";
		loggerMessage("Initialise the Anaphora Lexicon using the resource in the file: " + path);
		try {
			boolean status = anaphoraLexicon.readFromFile(path);
			// The matching options are set whether or not reading succeeded, and the status is
			// checked only afterwards.
			anaphoraLexicon.returnCharacterPositions();
			anaphoraLexicon.caseSensitiveModeActive();
			anaphoraLexicon.setSearchStrategy(SearchStrategy.LONGEST_MATCH);

			if (!status || (status && anaphoraLexicon.isNullComponent()) || !anaphoraLexicon.hasBeenInitialized()) {
				throw new TimelineExtractionException("Failed to initialise the Anaphora Lexicon using the file: " + path);
			}
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Failed to initialise the Anaphora Lexicon using the resource in the file: " + path);
		}

		try {
			// The resolver is always built, even when resolution is off, and the flag below only
			// decides whether it is called.
			anaphResolver = AnaphoraResolver.createInstance(anaphoraLexicon);

		} catch (AnaphoraResolverException e1) {
			loggerMessageAndThrowException(
					"Failed to initialise the Anaphora Lexicon using the resource in the file: " + path);
			e1.printStackTrace();
		}

		// Only "true" turns resolution on, and any other value clears the flag.
		if (myConfiguration.getFeature(TLConfigFeatures.ANAPHORA_RESOLUTION.getName()).compareTo("true") == 0)
			useAnaphoraResolver = true;
		else
			useAnaphoraResolver = false;
	}

	/**
	 * Initialise the EventEntityMapper
	 * 
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventEntityMapper() throws TimelineExtractionException {
		// Initialise Event Entity Mapper
		loggerMessage("Initialise the Event Entity Mapper");
		eventEntityMapper = EventEntityMapper.createInstance();

		try {
			boolean status = eventEntityMapper
					.setStrategy(myConfiguration.getFeature(TLConfigFeatures.EVENT_ENTITY_MAPPING_STRATEGY.getName()));
			if (!status) {
				throw new TimelineExtractionException("Failed to initialize the Event Entity Mapper");
			}
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Wrong value of the property: " + TLConfigFeatures.EVENT_ENTITY_MAPPING_STRATEGY.getName());
		}
	}

	/**
	 * Initialise the Event-Timex Mapper
	 * 
	 * @throws TimelineExtractionException
	 */
	private void initialiseEventTimexMapper() throws TimelineExtractionException {
		// Initialise Event Timex Mapper
		loggerMessage("Initialise the Event Timex Mapper");
		eventTimexMapper = EventTimexMapper.createInstance();

		try {
			boolean status = eventTimexMapper
					.setStrategy(myConfiguration.getFeature(TLConfigFeatures.EVENT_TIMEX_MAPPING_STRATEGY.getName()));
			if (!status) {
				throw new TimelineExtractionException("Failed to initialize the Event Timex Mapper");
			}
		} catch (Exception e) {
			loggerMessageAndThrowException(
					"Wrong value of the property: " + TLConfigFeatures.EVENT_TIMEX_MAPPING_STRATEGY.getName());
		}
	}

	/**
	 * Initialize the Timelines Extraction Service by using the provided properties.
	 * 
	 * @param configuration
	 *                          A Properties containing the same properties
	 *                          supported by a {@link Configuration}. Specifically:<br>
	 *                          <ul>
	 *                          <li>RESOURCES.PATH specifying the resources folder path (MANDATORY feature)</li>
	 *                          <li>LOCALE specifying the locale (MANDATORY feature)</li>
	 *                          <li>ENTITY.MATCHER.FUZZYMATCHING (OPTIONAL feature)</li>
	 *                          <li>ENTITY.MATCHER.EXTENDEDMATCHING (OPTIONAL feature)</li>
	 *                          <li>ENTITY.MATCHER.FUZZYMATCHING.METRIC (OPTIONAL feature)</li>
	 *                          <li>ENTITY.MATCHER.FUZZYMATCHING.MINDIST (OPTIONAL feature)</li>
	 *                          <li>ENTITY.MATCHER.FUZZYMATCHING.PARAMETERS (OPTIONAL feature)</li>
	 *                          <li>ENTITY.MATCHER.FILTERINGHEURISTICS (OPTIONAL feature)</li>
	 *                          <li>ENTITY.RECOGNIZER.GUESSINGHEURISTICS (OPTIONAL feature)</li>
	 *                          <li>ENTITY.RECOGNIZER.GUESSINGHEURISTICS.SINGLETOKENS (OPTIONAL feature)</li>
	 *                          <li>ANAPHORA.RESOLUTION (OPTIONAL feature)</li>
	 *                          <li>RELATEDENTITY.TO.EVENT.MAPPER.STRATEGY (OPTIONAL feature)</li>
	 *                          <li>EVENT.DUPLICATE.REMOVAL.STRATEGY (OPTIONAL feature)</li>
	 *                          <li>EVENT.ENTITY.MAPPING.STRATEGY (OPTIONAL feature)</li>
	 *                          <li>EVENT.TIMEX.MAPPING.STRATEGY (OPTIONAL feature)</li>
	 *                          <li>EVENT.MATCHER.POS.TAGGER.FILTER (OPTIONAL feature)</li>
	 *                          </ul>
	 * @throws TimelineExtractionException
	 */
	@Override
	public void initialize(Properties configuration) throws TimelineExtractionException {

		loggerMessage("***** Start Initialisation of Timeline Extraction Service *****");

		// Analyzing configuration
		loggerMessage("Analysing configuration");
		// A new Configuration replaces the previous one, so a second call to initialize starts
		// over from these properties.
		myConfiguration = Configuration.initializeFrom(configuration);

		// Only the first configuration error is reported, even when several are found.
		ArrayList<String> errors = myConfiguration.checkConfiguration(TLConfigFeatures.myFeatures);

		if (errors.size() > 0) {
			loggerMessageAndThrowException("Problems with configuration of Timelines service: " + errors.get(0));
		}

		// get path of resources
		String resourcesPath = myConfiguration.getFeature(TLConfigFeatures.RESOURCES_PATH.getName());
		// Both slash kinds become the platform separator. For example, "res\\data/x" becomes
		// "res/data/x" on Unix, so configured paths work across systems.
		resourcesPath = resourcesPath.replace("\\", File.separator).replace("/", File.separator);
		// RESOURCES.PATH is mandatory with an empty default, so an empty value is rejected here
		// rather than producing paths relative to the root.
		if (resourcesPath.isEmpty()) {
			loggerMessageAndThrowException("Problems with configuration of Timelines service: "
					+ TLConfigFeatures.RESOURCES_PATH.getName() + " property is undefined");
		}

		// Initialise the components needed
		loggerMessage("Initialise the underlying processing components");

		// Order matters. The stopword list must exist before the entity recognizer, and the locale
		// and tokenizer before the timex matcher. The event stop lexicon must be loaded before the
		// event matcher, because each of these is handed to the later component.
		initialiseTokenizer();

		initialiseSentenceSplitter(resourcesPath);

		initialiseStopwordList(resourcesPath);

		initialiseEntityRecognizer(resourcesPath);

		initialiseLocale();

		initialiseEventStopLexicon(resourcesPath);

		initialiseEventMatcher(resourcesPath);

		initialiseTimexMatcher(resourcesPath);

		initialiseEventCategoryLabeler(resourcesPath);

		initialiseRelatedEntityToEventMapper();

		initialiseEventDuplicateRemover();

		initialisePosTagger(resourcesPath);

		initialiseAnaphoraResolver(resourcesPath);

		initialiseEventEntityMapper();

		initialiseEventTimexMapper();

		loggerMessage("***** End Initialisation of Timeline Extraction Service *****");

	}

	/**
	 * Analyse the sequence of documents provided by the given {@link Iterator} in
	 * order to extract the Timeline related to the input {@link Entity}
	 * 
	 * @param entity
	 *                           The input {@link Entity}
	 * @param documentIterator
	 *                           An {@link Iterator} permitting to retrieve the
	 *                           sequence of {@link TextDocument}s to analyse
	 * @param parameters
	 *                           A {@link Properties} with optional runtime
	 *                           parameters
	 * @return The resulting {@link Timeline}
	 */
	@Override
	public Timeline extractTimeline(Entity entity, Iterator<TextDocument> documentIterator,
			Properties parameters) throws Exception {
		double tokenizationTime = 0d;
		double sentenceSplittingTime = 0d;
		double timexTime = 0d;
		double entityMatchingTime = 0d;
		double eventMatchingTime = 0d;
		double relatedEntityMatchingTime = 0d;
		double timeAnchoringTime = 0d;
		double entityEventMatchingTime = 0d;
		double relatedEntityEventMatchingTime = 0d;
		double eventCategoryLabelingTime = 0d;
		double sortingTime = 0d;
		double duplicateRemovalTime = 0d;
		double posTaggingTime = 0d;
		double anaphoraResolutionTime = 0d;
		double loggingTime = 0d;
		double sentenceAnalysisInitialisationTime = 0d;
		double extraTokenListCreationTime = 0d;
		double timelineCreationTime = 0d;
		double otherTime = 0d;
		double totalTime = 0d;
		// The total also covers creating the entity matcher and the sorting, removal and logging
		// steps after the loop.
		double tStartTime = System.nanoTime();

		// The list for containing the Events that will eventually become the Timeline
		// Items
		List<TimelineItem> entityEventMatches = new ArrayList<TimelineItem>();

		// Create entity matcher
		EntityMatcher eMatcher = createEntityMatcher(entity);

		// Timeline extraction processes all documents
		int count = 0;

		loggerMessage("***** Start processing documents *****");
		while (documentIterator.hasNext()) {
			// Time spent fetching each document is counted as other time.
			double startTime = System.nanoTime();

			TextDocument tDocument = documentIterator.next();

			// Progress is logged before every thousandth document, including once before the
			// first, since count starts at 0.
			if (count % 1000 == 0)
				loggerMessage("Processed: " + count + " documents");
			otherTime += (System.nanoTime() - startTime);
			// Null documents are skipped but still counted.
			if (tDocument != null) {

				startTime = System.nanoTime();
				loggerDebugMessage("Processing document with ID: " + tDocument.getID() + " with URL: "
						+ tDocument.getMetadata().getURL());

				TextDocumentMetadata mData = tDocument.getMetadata();
				loggerDebugMessage("TITLE " + tDocument.getTitle() + " | LANG: " + mData.getLanguage()
						+ " | CREATION: " + mData.getCreationDate());
				loggerDebugMessage("---------------------------------------");
				loggingTime += (System.nanoTime() - startTime);

				startTime = System.nanoTime();
				String myText = tDocument.getText();

				if (myText == null) {
					// Missing text is treated as empty, so the document is skipped just below.
					myText = "";
				}

				// Document is empty => skip
				if (myText.trim().length() == 0) {
					loggerDebugMessage("Skipping the document with ID: " + tDocument.getID()
							+ " since it has no text");
					// This continue also bypasses count++, so documents with no text are not
					// counted in the progress figure. Null documents, by contrast, are counted.
					continue;
				}

				otherTime += (System.nanoTime() - startTime);

				// Tokenize the document
				startTime = System.nanoTime();
				ArrayList<AbstractTokenItem> tokens = tokenizer.tokenize(myText);
				tokenizationTime += (System.nanoTime() - startTime);

				// Split the document into Sentences
				startTime = System.nanoTime();
				ArrayList<AbstractSentenceItem> sentenceItems = sentenceSplitter.segment(myText, tokens);
				sentenceSplittingTime += (System.nanoTime() - startTime);
				// Called after each segmentation, so it is repeated for every document.
				sentenceSplitter.switchOnReturningTokenPositions();

				// Process each sentence
				startTime = System.nanoTime();
				int numSentences = sentenceItems.size();
				// Sentence analyses are indexed by sentence order, and each one's ID equals its
				// index.
				SentenceAnalysis[] sAnalysis = new SentenceAnalysis[numSentences];

				ArrayList<AbstractTokenItem> tokenList = new ArrayList<AbstractTokenItem>();

				for (int i = 0; i < numSentences; i++) {
					AbstractSentenceItem sentence = sentenceItems.get(i);

					sAnalysis[i] = SentenceAnalysis.createInstance();
					sAnalysis[i].setSentenceID(i);

					sAnalysis[i].setStartToken(sentence.getStart());
					sAnalysis[i].setEndToken(sentence.getEnd());

					// Sentence bounds are token indexes into tokens, so they are turned into
					// character offsets here. The start comes from the first token's start and the
					// end from the last token's end, and the sentence substring later relies on
					// these.
					sAnalysis[i].setStartPositionInDocument(tokens.get(sAnalysis[i].getStartToken()).getStart());
					sAnalysis[i].setEndPositionInDocument(tokens.get(sAnalysis[i].getEndToken()).getEnd());
				}
				sentenceAnalysisInitialisationTime += (System.nanoTime() - startTime);

				boolean entityInAtLeastOneSentence = false;
				// Sentence indexes are added in ascending order, and only for sentences that match
				// the entity. All later stages visit only these sentences.
				IntArrayList sentencesToCheck = new IntArrayList();

				for (int i = 0; i < numSentences; i++) {
					startTime = System.nanoTime();
					AbstractSentenceItem sentence = sentenceItems.get(i);

					SentenceAnalysis cAnalysis = sAnalysis[i];
					otherTime += (System.nanoTime() - startTime);

					startTime = System.nanoTime();
					// One list instance is cleared and refilled for every sentence. Anything a
					// matcher or tagger keeps from it will see the next sentence's tokens.
					tokenList.clear();

					// A sentence's end is an inclusive token index, so one is added for the
					// exclusive bound of subList. For example, start 3 and end 7 give subList(3,
					// 8), which is the five tokens 3 to 7.
					for (AbstractTokenItem t : tokens.subList(sentence.getStart(), sentence.getEnd() + 1)) {
						tokenList.add(t);
					}
					extraTokenListCreationTime += (System.nanoTime() - startTime);

					// Entity Matching
					startTime = System.nanoTime();
					cAnalysis.setEntityMatches(eMatcher.match(myText, tokenList));
					if (cAnalysis.hasEntityMatches()) {
						entityInAtLeastOneSentence = true;
						sentencesToCheck.add(i);
					}
					entityMatchingTime += (System.nanoTime() - startTime);

					// Part-of-speech tags are produced only for sentences that match the entity,
					// which are the only ones analysed further.
					if (cAnalysis.hasEntityMatches()) {
						startTime = System.nanoTime();
						cAnalysis.setPOSTags(myPOSTagger.tagSentence(myText, tokenList));
						posTaggingTime += (System.nanoTime() - startTime);
					}

				}

				startTime = System.nanoTime();
				// Matcher state from this document is cleared after its last sentence, so nothing
				// carries over into the next document of the same timeline.
				eMatcher.clearMemory();
				otherTime += (System.nanoTime() - startTime);

				// Check Timexes only if there is a viable Entity-flavoured candidates in the
				// document
				if (entityInAtLeastOneSentence) {
					startTime = System.nanoTime();
					// Timexes are matched once over all sentences of the document, before the
					// per-sentence loop. Related-entity matching reads the timex matches, and time
					// anchoring is gated on them, so this call must stay ahead of both.
					tmMatcher.match(sAnalysis, tDocument, sentenceItems, tokens);
					timexTime += System.nanoTime() - startTime;

					int numSentToCheck = sentencesToCheck.size();
					for (int k = 0; k < numSentToCheck; k++) {
						startTime = System.nanoTime();
						int i = sentencesToCheck.get(k);
						SentenceAnalysis cAnalysis = sAnalysis[i];

						// The end position is the inclusive offset of the last character, so one
						// is added for substring's exclusive bound. For example, offsets 10 and 24
						// give a sentence of 15 characters.
						String mySentence = myText.substring(cAnalysis.getStartInDocumentPosition(),
								cAnalysis.getEndInDocumentPosition() + 1);
						sentenceAnalysisInitialisationTime += (System.nanoTime() - startTime);

						startTime = System.nanoTime();
						loggerDebugMessage("---------- NEW SENTENCE ----------");
						loggerDebugMessage(mySentence + System.lineSeparator());
						loggerDebugMessage("----------------------------------");
						loggingTime += (System.nanoTime() - startTime);

						if (logger.isDebugEnabled()) {
							startTime = System.nanoTime();
							if (cAnalysis.hasEntityMatches()) {
								for (EntityMatch match : cAnalysis.getEntityMatches()) {
									loggerDebugMessage("TARGET ENTITY: " + match.toString());
								}
							}
							loggerDebugMessage("----------------------------------");
							loggingTime += (System.nanoTime() - startTime);
						}

						if (cAnalysis.hasEntityMatches()) {

							// RelatedEntity Matching
							startTime = System.nanoTime();
							// Related entities are found with the entity and timex matches of the
							// sentence passed in, which must therefore be set beforehand.
							cAnalysis.addRelatedEntityMatches(entityRecognizer.match(mySentence,
									cAnalysis.getEntityMatches(), cAnalysis.getTimexMatches()));
							relatedEntityMatchingTime += (System.nanoTime() - startTime);

							if (logger.isDebugEnabled()) {
								startTime = System.nanoTime();
								if (cAnalysis.hasRelatedEntityMatches()) {
									for (RelatedEntityMatch match : cAnalysis.getRelatedEntityMatches()) {
										loggerDebugMessage("RELATED ENTITY: " + match.toString());
									}
								}
								loggerDebugMessage("----------------------------------");
								loggingTime += (System.nanoTime() - startTime);
							}

							// Anaphora Resolution
							startTime = System.nanoTime();
							// Resolution runs after related-entity matching and before event
							// matching. Pronominal mentions it adds to the sentence analysis are
							// therefore visible to the event matcher and to the timeline items
							// built below, but not to the related-entity step.
							if (useAnaphoraResolver)
								anaphResolver.addAndResolveMentions(mySentence, tokens, cAnalysis, entity);
							anaphoraResolutionTime += (System.nanoTime() - startTime);

							if (logger.isDebugEnabled()) {
								startTime = System.nanoTime();
								// Pronominal matches are listed only to show what anaphora
								// resolution added.
								for (EntityMatch match : cAnalysis.getEntityMatches()) {
									if (match.getMatchType().equals(EntityMatchType.PRONOMINAL)) {
										loggerDebugMessage("PRONIMINAL ENTITY: " + match.toString());
									}
								}
								loggerDebugMessage("----------------------------------");
								loggingTime += (System.nanoTime() - startTime);
							}

							// Event Matching
							startTime = System.nanoTime();
							cAnalysis.setEventMatches(evMatcher.match(mySentence, tDocument, cAnalysis, tokens));
							eventMatchingTime += (System.nanoTime() - startTime);

							if (cAnalysis.hasEventMatches()) {

								if (logger.isDebugEnabled()) {
									startTime = System.nanoTime();
									loggerDebugMessage("--------- EVENTS MATCHED --------");
									for (EventMatch match : cAnalysis.getEventMatches()) {
										loggerDebugMessage(match.toString());
									}
									loggerDebugMessage("----------------------------------");
									loggingTime += (System.nanoTime() - startTime);
								}

								// Categorize Events
								startTime = System.nanoTime();
								List<EventMatch> eventMatches = cAnalysis.getEventMatches();
								for (EventMatch match : eventMatches) {
									// Every event match in the sentence receives a category from
									// the labeler.
									match.getEvent().setDomain(eventLabeler.labelEvent(match));
								}
								eventCategoryLabelingTime += (System.nanoTime() - startTime);

								// Attach RelatedEntities to Events
								startTime = System.nanoTime();
								for (EventMatch match : eventMatches) {
									match.getEvent().setRelatedEntities(relEntToEventMapper.mapTo(match, cAnalysis));
								}
								relatedEntityEventMatchingTime += (System.nanoTime() - startTime);

								// Anchor Events in Time
								if (cAnalysis.hasTimexMatches()) {
									startTime = System.nanoTime();
									eventTimexMapper.mapEventTimexes(cAnalysis, mySentence, tokens, tDocument.getText());
									timeAnchoringTime += (System.nanoTime() - startTime);
								}

								// Attach Entity to Events (The Entity to be added into the Timeline)
								startTime = System.nanoTime();
								// The target entity is linked to events after categorising,
								// related-entity attachment and anchoring.
								eventEntityMapper.mapEventEntities(cAnalysis, mySentence, tokens);
								entityEventMatchingTime += (System.nanoTime() - startTime);

								if (logger.isDebugEnabled()) {
									startTime = System.nanoTime();
									loggerDebugMessage(
											"--------- EVENTS MATCHED AFTER LINKING/ANCHORING/LABELING --------");
									for (EventMatch match : cAnalysis.getEventMatches()) {
										loggerDebugMessage(match.toString());
									}
									loggerDebugMessage("----------------------------------");
									loggingTime += (System.nanoTime() - startTime);
								}

							}

							// Create a Timeline Item and Add to result List
							startTime = System.nanoTime();
							// One timeline item is created per event match, and each carries all
							// entity matches of its sentence.
							for (EventMatch eMatch : cAnalysis.getEventMatches()) {
								entityEventMatches
										.add(TimelineItem.createInstance(eMatch, cAnalysis.getEntityMatches()));
							}
							timelineCreationTime += (System.nanoTime() - startTime);
						}

					}
				}
			}

			count++;
		}
		loggerMessage("***** End processing documents *****");

		loggerMessage("***** Start Sorting Events *****");

		// Sort matches
		double startTime = System.nanoTime();
		// Items are ordered by TimelineItemComparator before duplicate removal, so the remover
		// always receives the sorted list.
		Collections.sort(entityEventMatches, new TimelineItemComparator());
		sortingTime += System.nanoTime() - startTime;

		loggerMessage("***** End Sorting Events *****");

		loggerMessage("***** Start Removing Duplicate Events *****");

		// Remove Duplicates
		int oldNumEventMatches = entityEventMatches.size();
		loggerMessage("Number of Events before removing duplicates: " + oldNumEventMatches);
		startTime = System.nanoTime();
		// The list is changed in place, which is why its size is read again afterwards.
		eventRemover.removeDuplicates(entityEventMatches);
		duplicateRemovalTime += System.nanoTime() - startTime;

		int newNumEventMatches = entityEventMatches.size();
		loggerMessage("Number of Events after removing duplicates: " + newNumEventMatches);

		// The result is the share of items removed as a percentage. For example, 200 before and
		// 150 after give 100 - 75 = "25.000%".
		loggerMessage("Reduction rate: " + roundOff(oldNumEventMatches == 0 ? 0d : 100d - (newNumEventMatches * 100d / oldNumEventMatches)) + "%");

		loggerMessage("***** End Removing Duplicate Events *****");
		totalTime = System.nanoTime() - tStartTime;
		loggerMessage("TOTAL TIME: " + totalTime / 1000000000d + " seconds");
		loggerMessage("tokenizationTime: " + timeInfo(tokenizationTime, totalTime));
		loggerMessage("sentenceSplittingTime: " + timeInfo(sentenceSplittingTime, totalTime));
		loggerMessage("sentenceAnalysisInitialisationTime: " + timeInfo(sentenceAnalysisInitialisationTime, totalTime));
		loggerMessage("extraTokenListCreationTime: " + timeInfo(extraTokenListCreationTime, totalTime));
		loggerMessage("timexTime: " + timeInfo(timexTime, totalTime));
		loggerMessage("posTaggingTime: " + timeInfo(posTaggingTime, totalTime));
		loggerMessage("entityMatchingTime: " + timeInfo(entityMatchingTime, totalTime));
		loggerMessage("relatedEntityMatchingTime: " + timeInfo(relatedEntityMatchingTime, totalTime));
		loggerMessage("eventMatchingTime: " + timeInfo(eventMatchingTime, totalTime));
		loggerMessage("timeAnchoringTime: " + timeInfo(timeAnchoringTime, totalTime));
		loggerMessage("entityEventMatchingTime: " + timeInfo(entityEventMatchingTime, totalTime));
		loggerMessage("relatedEntityEventMatchingTime: " + timeInfo(relatedEntityEventMatchingTime, totalTime));
		loggerMessage("eventCategoryLabelingTime: " + timeInfo(eventCategoryLabelingTime, totalTime));
		loggerMessage("AnaphoraResolutionTime: " + timeInfo(anaphoraResolutionTime, totalTime));
		loggerMessage("loggingTime: " + timeInfo(loggingTime, totalTime));
		loggerMessage("sortingTime: " + timeInfo(sortingTime, totalTime));
		loggerMessage("duplicateEventRemoval: " + timeInfo(duplicateRemovalTime, totalTime));
		loggerMessage("timelineOperations: " + timeInfo(timelineCreationTime, totalTime));
		loggerMessage("other: " + timeInfo(otherTime, totalTime));

		// The returned items are in sorted order with duplicates already removed.
		return new Timeline(entity, entityEventMatches);
	}

	/**
	 * Print in seconds and as percentage a time with respect to a total amount of
	 * time
	 * 
	 * @param time
	 *                   The specified time
	 * @param total
	 *                   The total time
	 * @return The time in seconds followed by its percentage of the total
	 */
	String timeInfo(double time, double total) {
		// Times are in nanoseconds. For example, 500,000,000 of a 2,000,000,000 total gives "0.5
		// seconds [25.000%]".
		return (time / 1000000000d) + " seconds [" + roundOff(time * 100d / total) + "%]";
	}

	/**
	 * Round a double value to three decimal places
	 * 
	 * @param val
	 *                The double value
	 * @return The formatted value
	 */
	String roundOff(double val) {
		// String.format uses the default locale, so the decimal separator may be a comma.
		return String.format("%.3f", val);
	}

	/**
	 * Create a Timex matcher
	 * 
	 * @return The timex matcher, or null if it could not be created
	 */
	private TimexMatcher createTimexMatcher() {
		TimexMatcher tmMatcher = null;
		try {
			tmMatcher = TimexMatcher.createInstance(
					new File(myConfiguration.getFeature(TLConfigFeatures.RESOURCES_PATH.getName()) + File.separator
							+ "EN" + File.separator),
					locale, tokenizer, timexGrammar);
		} catch (TimexMatcherException e) {
			e.printStackTrace();
		}
		return tmMatcher;
	}

	/**
	 * Create the Entity Matcher
	 * 
	 * @param entity
	 *                   The entity to match
	 * @return The configured entity matcher
	 * @throws TimelineExtractionException
	 */
	private EntityMatcher createEntityMatcher(Entity entity) throws TimelineExtractionException {

		String metric = myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING_METRIC.getName());
		String metricParameters = myConfiguration
				.getFeature(TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING_PARAMETERS.getName());
		// A new matcher is built for each extraction, bound to the given entity and to the shared
		// stopword list.
		EntityMatcher eMatcher = EntityMatcher.createInstance(entity, metric, metricParameters, stopwordList);
		// loggerMessageAndThrowException always throws, so eMatcher is non-null past this point.
		if (eMatcher == null) {
			loggerMessageAndThrowException("Could not create Entity Matcher: " + "with metric: " + metric
					+ " and parameters: " + metricParameters);

		}

		if (myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING.getName())
				.compareTo("true") == 0) {
			eMatcher.setFuzzyMatchinOn();
		}

		if (myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_EXTENDEDMATCHING.getName())
				.compareTo("true") == 0) {
			eMatcher.setExtendedMatchinOn();
		}

		if (myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_FILTERINGHEURISTICS.getName())
				.compareTo("true") == 0) {
			eMatcher.setFilteringHeuristicsOn();
		}

		try {
			// MINDIST defaults to "0.5". Any value Float.parseFloat cannot read stops extraction
			// with an exception naming the bad value.
			float minDist = Float.parseFloat(myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING_MINDIST.getName()));
			eMatcher.setfuzzyMatchMinDist(minDist);
		} catch (Exception e) {
			loggerMessageAndThrowException("Invalid value of " + TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING_MINDIST.getName() + " : " + myConfiguration.getFeature(TLConfigFeatures.ENTITY_MATCHER_FUZZYMATCHING_MINDIST.getName()));
		}

		return eMatcher;
	}

}
