package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.lt.core.component.Configuration;
import it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.gazetteer.GazetteerException;
import it.jrc.lt.core.component.gazetteer.SearchStrategy;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFSDArrayList;
import it.jrc.lt.regexpfs.InputFeatureStructure;
import it.jrc.lt.regexpfs.InputFeatureStructureDisjunction;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.RelatedEntity;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;
import it.jrc.osint.extract.timelines.ling.match.TimexMatch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Uses the rule-based Named Entity Recognition to match entity mentions
 * in text. 
 */
public class EntityRecognizer {

    /**
     * Maps the grammar's TYPE attribute value to a local kind by exact, case-sensitive comparison.
     * Any value not listed, such as a plain named match, becomes OTHER.
     */
    private enum RETYPE {
        GUESSED, EXTENDED, IDT, NUM, TIM, OTHER;

        static RETYPE getRetype(String type) {
            if (type.compareTo(fsAttrValGuess) == 0) {
                return RETYPE.GUESSED;
            } else if (type.compareTo(fsAttrValExtended) == 0) {
                return RETYPE.EXTENDED;
            } else if (type.compareTo(fsAttrValIdentifier) == 0) {
                return RETYPE.IDT;
            } else if (type.compareTo(fsAttrValNum) == 0) {
                return RETYPE.NUM;
            } else if (type.compareTo(fsAttrValTim) == 0) {
                return RETYPE.TIM;
            } else {
                return RETYPE.OTHER;
            }
        }
    }
    protected static Logger logger = Logger.getLogger(EntityRecognizer.class);
    private GrammarInterpreter gInterpreter = null;
    private int typeAttr = -1;
    private AbstractGazetteer stopwordList = null;
    private AbstractGazetteer nonEntitiesGaz = null,  boilerPlate = null;
    private boolean useGuessingHeuristics = false;
    private boolean useGuessingHeuristics_SingleTokens = false;
    private HashSet<String> nonEntitiesCapitalizedExceptions = null;
    /**
     * The grammar must declare an output type with this name. createInstance fails if it does not.
     */
    private static String fsType = "shared_out";
    /**
     * This is the attribute of fsType whose index is kept in typeAttr and read for every feature
     * structure in match().
     */
    private static String fsAttr = "TYPE";
    private static String fsAttrValGuess = "GUESS";
    private static String fsAttrValIdentifier = "IDT";
    private static String fsAttrValNum = "NUM";
    private static String fsAttrValTim = "TIM";
    private static String fsAttrValExtended = "EXACT-EXTENDED-NAMED-MATCH";

    /**
     * Private, so instances come only from createInstance, which also sets gInterpreter and
     * typeAttr.
     */
    private EntityRecognizer() throws EntityRecognizerException {
        initBoilerPlateItems();
    }

    /**
     * Initializes boiler plate items from the internal resource list.
     * 
     * @throws EntityRecognizerException
     */
    private void initBoilerPlateItems() throws EntityRecognizerException {
        initNonEntitiesExceptions();

        // A set, so duplicate lines in the resource file collapse into one gazetteer entry.
        HashSet<String> boilerPlate = new HashSet<String>();
        String where = "it/jrc/osint/extract/timelines/internal/modules/resources/BoilerPlate.txt";
        logger.info("Initialize boiler plate list from: " + where);
        try {
            // If the resource is not on the context class path, the stream is null. The reader
            // then fails, and that failure is reported as the exception below.
            InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(where);
            BufferedReader in = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = in.readLine()) != null) {
                boilerPlate.add(line);
            }
            in.close();
        } catch (Exception e) {
            throw new EntityRecognizerException("Failed to access internal list of boiler plate items at: " + where);
        }

        logger.info("Create Gazetteer for boiler plate list");
        try {
            prepareGazetteer(boilerPlate);
        } catch (Exception e) {
            throw new EntityRecognizerException("Failed to initialize gazeteer: no boiler plate items");
        }
    }

    /**
     * Builds exceptions to the Non-Entities List. Entries
     * in this set are not looked up in lower case in the stopword list.
     */
    private void initNonEntitiesExceptions() {
        nonEntitiesCapitalizedExceptions = new HashSet<String>();
        nonEntitiesCapitalizedExceptions.add("US");
        nonEntitiesCapitalizedExceptions.add("EU");
        nonEntitiesCapitalizedExceptions.add("EC");
        nonEntitiesCapitalizedExceptions.add("European");
    }

    /**
     * Creates the gazetteer for lookup of boiler plate items
     * 
     * @param boilerPlate
     * @throws GazetteerException
     */
    private void prepareGazetteer(HashSet<String> boilerPlate) throws GazetteerException {
        // Each item gets one attribute, TAG, with value nne. For example "Read more" becomes "Read
        // more | TAG:nne", using the separators configured below.
        String[] attributes = new String[1];
        attributes[0] = "*TAG";
        int len = boilerPlate.size();
        String[] entries = new String[len];
        int count = 0;
        for (String s : boilerPlate) {
            entries[count++] = s + " | TAG:nne";
        }
        // These separators must match the entry format built above: "|" ends the phrase and ":"
        // splits attribute from value.
        Configuration configuration = Configuration.getInstance();
        configuration.addFeature("CharacterSet", "UTF-8");
        configuration.addFeature("InputSeparator", "|");
        configuration.addFeature("AttributeValueSeparator", ":");

        if (boilerPlate != null) {
            this.boilerPlate = AbstractGazetteer.createInstance("basicGazetteer");
            this.boilerPlate.createFrom(attributes, entries, configuration);
            // Longest match makes the longest boiler plate prefix win when several items begin a
            // mention. Character positions are needed because match() cuts the surface at
            // getEnd().
            this.boilerPlate.setSearchStrategy(SearchStrategy.LONGEST_MATCH);
            this.boilerPlate.returnCharacterPositions();
        }
    }

    /**
     * Builds a new EntityRecognizer instance using the ETL
     * grammar indicated in the ETL configuration file
     * passed as first parameter.
     *
     * @param configuration configuration parameters for the ETL grammar-based matcher
     * @return an instance of EntityRecognizer
     * @throws EntityRecognizerException
     */
    public static EntityRecognizer createInstance(Properties configuration) throws EntityRecognizerException {
        EntityRecognizer eRecognizer = new EntityRecognizer();
        eRecognizer.gInterpreter = new GrammarInterpreter();
        if (!eRecognizer.gInterpreter.launch(configuration)) {
            throw new EntityRecognizerException("Failed to initialize EntityRecognizer");
        }
        // typeAttr is the index of TYPE inside the shared_out structure. It is later passed to
        // fs.getValue() for every mention.
        Integer id = eRecognizer.gInterpreter.getTypeID(EntityRecognizer.fsType);
        HashMap<String, Integer> attributeIndex = eRecognizer.gInterpreter.getAttributesForType(id);
        if (attributeIndex == null) {
            throw new EntityRecognizerException("Failed to initialize EntityRecognizer: The output type for NER in the Grammar is inconsistent");
        }
        Integer attrId = attributeIndex.get(EntityRecognizer.fsAttr);
        if (attrId == null) {
            throw new EntityRecognizerException("Failed to initialize EntityRecognizer: The attribute in NER structure in the Grammar is inconsistent");
        }
        eRecognizer.typeAttr = attrId.intValue();
        return eRecognizer;
    }

    /**
     * Sets the list of words which should not be part of a
     * named entity mention, such as "are" or "you"
     *
     * @param nonNamesList the list
     */
    public void useNonNamesList(AbstractGazetteer nonNamesList) {
        // match() looks up every accepted mention in this list, so it must be set before match()
        // is called. The search settings are changed on the gazetteer passed in.
        nonEntitiesGaz = nonNamesList;
        nonEntitiesGaz.setSearchStrategy(SearchStrategy.LONGEST_MATCH);
        nonEntitiesGaz.returnCharacterPositions();

    }

    /**
     * Sets the list of English stopwords. This class
     * will in fact first check if the beginning of the extracted
     * entity is part of this list and truncates it before adding
     * the entry to the resulting information space.
     *
     * @param stopwordList the stopword list to be used
     */
    public void useStopWordList(AbstractGazetteer stopwordList) {
        // When this stays null, match() skips all stopword and prefix filtering and accepts any
        // mention longer than one character.
        this.stopwordList = stopwordList;
    }

    /**
     * @return true if a stopword list is used.
     */
    public boolean usesStopWordList() {
        if (stopwordList != null) {
            return true;
        }
        return false;
    }

    /**
     * @return true if the heuristics are used for entities derived from stories in the beginning
     *
     */
    public boolean usesGuessingHeuristics() {
        return this.useGuessingHeuristics;
    }

    /**
     * Use heuristics for entities derived from stories in the beginning
     *
     */
    public void useGuessingHeuristics() {
        this.useGuessingHeuristics = true;
    }

    /**
     * Do not use heuristics for entities derived from stories in the beginning
     *
     */
    public void dontUseGuessingHeuristics() {
        this.useGuessingHeuristics = false;
    }

    /**
     * @return true if the heuristics for guessing single tokens are used
     */
    public boolean usesGuessingHeuristics_SingleTokens() {
        return this.useGuessingHeuristics_SingleTokens;
    }

    /**
     * Use heuristics for single token names (only if the Boiler Plate list does not plug in)
     *
     */
    public void useGuessingHeuristics_SingleTokens() {
        this.useGuessingHeuristics_SingleTokens = true;
    }

    /**
     * Do not use heuristics for single token names (only if the Boiler Plate list does not plug in)
     *
     */
    public void dontUseGuessingHeuristics_SingleTokens() {
        this.useGuessingHeuristics_SingleTokens = false;
    }

    /**
     * Extracts the long name for an entity mention represented by a feature structure
     *
     * @param fs the feature structure of the entity mention
     * @param inputText the input text to match
     * @return the long name
     */
    private static String getName(InputFeatureStructure fs, String inputText) {
        // The feature structure end is inclusive, hence the +1. Start 3 and end 7 take characters
        // 3 to 7.
        return Utils.simpleNormaliseText(inputText.substring(fs.getStart(), fs.getEnd() + 1));
    }

    /**
     * Look up the entry in a stopword list
     *
     * @param s the entry to look up
     * @return <code>true</code> if the entry is in the stopword list
     */
    boolean isStopWord(String s) {
        // Order matters. An exact-case hit always counts. Names in the exception set are then
        // protected from the lower-case lookup, so "US" is not rejected as "us". Only after that
        // is the lower-cased form tried, so "The" still matches "the".
        if (stopwordList.lookUp(s) != null) {
            return true;
        } else if (nonEntitiesCapitalizedExceptions.contains(s)) {
            return false;
        } else if (stopwordList.lookUp(s.toLowerCase()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Matches entities in the text and selects only those
     * which do not clash with the target entities or time expressions.
     *
     * @param inputText the text
     * @param targetEntityList the target entities already found in the text
     * @param timeExpressions the time expressions found in the text
     * @return the list of entity matches
     */
    public ArrayList<RelatedEntityMatch> match(String inputText, List<EntityMatch> targetEntityList, List<TimexMatch> timeExpressions) {
        // prepend a space: positions below are 1-indexed
        inputText = " " + inputText;
        ArrayList<RelatedEntityMatch> result = new ArrayList<RelatedEntityMatch>();
        // The grammar runs on the padded text, so every fs position is 1-based with respect to the
        // caller's text.
        InputFSDArrayList resultForText = gInterpreter.applyOnText(inputText.toCharArray());
        int numEntities = resultForText.size();
        for (int i = 0; i < numEntities; i++) {
            InputFeatureStructureDisjunction disj = resultForText.get(i);
            int numOutputs = disj.getLen();
            // Alternative readings of one span. The break below keeps only the first reading that
            // is accepted.
            for (int j = 0; j < numOutputs; j++) {
                InputFeatureStructure fs = disj.getFeatureStructure(j);
                int currentStart = fs.getStart();
                int currentEnd = fs.getEnd();
                String surface = EntityRecognizer.getName(fs, inputText).trim();
                RETYPE myType = RETYPE.getRetype(fs.getValue(typeAttr));
                boolean accept = false;
                // Single-character mentions are never accepted.
                if (surface.length() > 1) {
                    // check if the mention does not begin with a stopword
                    // or a boiler plate item
                    if (this.usesStopWordList()) {
                        // Prefix trimming applies only to guessed or extended mentions, and only
                        // when the guessing heuristics are switched on.
                        if (usesGuessingHeuristics() && (myType == RETYPE.GUESSED || myType == RETYPE.EXTENDED)) {
                            boolean shortened = false;
                            AbstractDisjunctionOfGazetteerItems match = boilerPlate.lookUpLongestPrefix(surface);
                            if (match != null) {
                                // end is the index just after the boiler plate prefix. Trimming
                                // happens only if a space follows it and text remains after the
                                // spaces. For "Read more Rome", end is 9, the spaces stop at 10,
                                // and "Rome" is kept with currentStart moved by 10.
                                int end = match.getItem(0).getEnd() + 1;
                                if (end < surface.length() && surface.charAt(end) == ' ') {
                                    // skip empty spaces
                                    while (end < surface.length() && surface.charAt(end) == ' ') {
                                        end++;
                                    }
                                    if (end < surface.length()) {
                                        // keep only that part the begins at a white space but after
                                        // the end of a boiler plate item
                                        surface = surface.substring(end);
                                        currentStart += end;
                                        shortened = true;
                                    }
                                }
                            }
                            // Applies only when no boiler plate was removed and the mention starts
                            // the text. If the first of several tokens is a stopword, it is
                            // dropped: "The Commission" becomes "Commission" and currentStart
                            // moves by 4.
                            if (!shortened && fs.getStart() == 1 && usesGuessingHeuristics_SingleTokens()) {
                                // chose to consider heuristics on single tokens 
                                // where the token starts at the beginning of the text
                                int end = surface.indexOf(' ');
                                if (end != -1) {
                                    // we have a multi token
                                    if (isStopWord(surface.substring(0, end))) {
                                        // remove the token from the surface
                                        surface = surface.substring(end + 1);
                                        currentStart += end + 1;
                                    }
                                }
                            }
                        }
                        // The whole, possibly trimmed, surface must itself be neither a stopword
                        // nor a listed non-name.
                        if (!isStopWord(surface) && nonEntitiesGaz.lookUp(surface) == null) {
                            accept = true;
                        }
                    } else {
                        accept = true;
                    }
                    if (accept) {
                        // 1st check - available target entities
                        // -- remove clash with any named entity mention already found
                        accept = doesNotClashWithTarget(inputText, currentStart, currentEnd, targetEntityList);
                        if (accept) {
                            // The time expression check is skipped for identifiers, numbers and
                            // times, since these are of that kind themselves.
                            if (myType != RETYPE.IDT && myType != RETYPE.NUM && myType != RETYPE.TIM) {
                                // 2nd check - time expressions
                                // -- this is meaningful only if the target entity is NOT a time expression, an identifier or a number
                                accept = doesNotClashWithTimex(inputText, currentStart, currentEnd, timeExpressions);
                            }
                        }
                    }
                }
                // Repeated here so the non-names list and the 80-character limit also apply when
                // no stopword list is set.
                if (accept && nonEntitiesGaz.lookUp(surface) == null && surface.length() <= 80) {
                    // Position 0 is the prepended space. Moving it to 1 keeps the 0-based start
                    // from becoming -1.
                    if (currentStart == 0) {
                        currentStart++;
                    }
                    // Guessed, extended and other mentions all get category OTHER.
                    EntityCategory myCat = (myType == RETYPE.IDT
                            ? EntityCategory.IDENTIFIER
                            : (myType == RETYPE.NUM
                            ? EntityCategory.NUMEX
                            : (myType == RETYPE.TIM
                            ? EntityCategory.TIMEX
                            : EntityCategory.OTHER)));
                    RelatedEntity entity = new RelatedEntity(surface, myCat);
                    // EXTENDED and OTHER count as exact named matches. GUESSED, IDT, NUM and TIM
                    // count as guessed. Positions are narrowed to short, so they only hold offsets
                    // up to 32767.
                    result.add(new RelatedEntityMatch(entity, (myType != RETYPE.EXTENDED && myType != RETYPE.OTHER ? EntityMatchType.GUESSED : EntityMatchType.EXACT_NAMED),
                            (short) (currentStart - 1), // with -1 i am transforming from 1-indexed to 0-indexed
                            (short) (currentEnd - 1))); // with -1 i am transforming from 1-indexed to 0-indexed
                    // Only one reading per disjunction is added.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks that the span does not overlap any time expression
     * whose text contains a space.
     *
     * @param inputText input text
     * @param currentStart start position
     * @param currentEnd end position
     * @param items the list of time expressions
     * @return true if there is no clash
     */
    private boolean doesNotClashWithTimex(String inputText, int currentStart, int currentEnd, List<TimexMatch> items) {
        // Timex offsets are 0-based, so +1 moves them into the padded 1-based space.
        for (TimexMatch tm : items) {
            int start = tm.getStartPosition() + 1;
            int end = tm.getEndPosition() + 1;
            // Only time expressions that contain a space block a mention. Single-token ones are
            // ignored.
            if (Utils.containsSpace(inputText, start, end)) {
                // Either end of the mention inside the timex, or a mention enclosing it, is a
                // clash, as in doesNotClashWithTarget.
                if ((currentStart >= start && currentStart <= end) || (currentEnd >= start && currentEnd <= end)
                        || (currentStart < start && currentEnd > end)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks that the span does not overlap or enclose any target entity.
     *
     * @param inputText input text
     * @param currentStart start position
     * @param currentEnd end position
     * @param items the list of target entities
     * @return true if there is no clash
     */
    private boolean doesNotClashWithTarget(String inputText, int currentStart, int currentEnd, List<EntityMatch> items) {
        for (EntityMatch eM : items) {
            int start = eM.getStartPosition() + 1;
            int end = eM.getEndPosition() + 1;
            // Bounds are inclusive, so sharing even one character is a clash. The third condition
            // catches a mention that fully encloses the target.
            if ((currentStart >= start && currentStart <= end) ||
                    (currentEnd >= start && currentEnd <= end) ||
                    (currentStart < start && currentEnd > end)) {
                return false;
            }
        }
        return true;
    }
}
