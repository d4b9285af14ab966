package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.gazetteer.SearchStrategy;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.osint.extract.timelines.ling.EventDomain;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *
 * Matches phrase with the collection associated with EMM category mappings
 */
public class EventCategoryLabeler {

    private AbstractTokenizer tokenizer;
    private AbstractGazetteer relationPhraseMapping;
    /**
     * Items whose label is this value are matched but add no category.
     */
    private static String NO_LABEL = "NONE";

    /**
     *
     * Assigns the categories associated with matching mapping fo the current event
     *
     * @param e the event
     * @return the list of categories
     */
    public List<EventDomain> labelEvent(EventMatch e) {
        // lower-cased event description
        String relationPhrase = e.getEvent().getDescription().toLowerCase();
        // tokenize the text
        ArrayList<AbstractTokenItem> tokens = tokenizer.tokenize(relationPhrase);
        // apply the gazetteers
        ArrayList<AbstractDisjunctionOfGazetteerItems> match = relationPhraseMapping.findMatch(tokens, relationPhrase);
        // Categories keep first-seen order. myCats stops the same label being added twice.
        List<EventDomain> categories = new ArrayList<EventDomain>();
        HashSet<String> myCats = new HashSet<String>();
        // No match gives an empty list, never null.
        if (match != null) {
            int numMatches = match.size();
            for (int i = 0; i < numMatches; i++) {
                AbstractDisjunctionOfGazetteerItems currentDisj = match.get(i);
                int numElem = currentDisj.getNumberOfItems();
                for (int j = 0; j < numElem; j++) {
                    // The label is the first value of each item. Every alternative item in a
                    // disjunction contributes its own label.
                    String label = currentDisj.getItem(j).getValue(0);
                    if (label.compareTo(NO_LABEL) != 0 && !myCats.contains(label)) {
                        categories.add(new EventDomain(label));
                        myCats.add(label);
                    }
                }
            }
            return categories;
        } else {
            return categories;
        }
    }

    /**
     * Creates one instance of the event category labeler
     *
     * @param relationPhraseMapping the mapping list
     * @return an instance of an {@link EventCategoryLabeler}
     * @throws EventCategoryLabelerException
     */
    public static EventCategoryLabeler createInstance(AbstractGazetteer relationPhraseMapping) throws EventCategoryLabelerException {
        return new EventCategoryLabeler(relationPhraseMapping);
    }

    private EventCategoryLabeler(AbstractGazetteer relationPhraseMapping) {
        this.relationPhraseMapping = relationPhraseMapping;
        // This changes the search strategy on the gazetteer passed in. The caller's instance is
        // affected as well.
        this.relationPhraseMapping.setSearchStrategy(SearchStrategy.LONGEST_MATCH);
        tokenizer = AbstractTokenizer.createInstance("basicTokenizer");
    }
}
