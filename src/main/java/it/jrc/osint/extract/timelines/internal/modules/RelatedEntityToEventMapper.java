/*
 * Maps an event to the related-entity matches of its sentence, using the strategy held in the
 * strategy field. setStrategy changes that field, and mapTo dispatches on it. The one strategy
 * defined returns every related-entity match in the sentence, whatever the event. Instances come
 * only from createInstance, because the constructor is private.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements different heuristics for mapping between entities and events
 *
 */
public class RelatedEntityToEventMapper {

    //==========================================================
    public final static int STRATEGY_ALL_IN_SENTENCE = 1;

    //----------------------------------------------------------
    public final static int DEFAULT_STRATEGY = STRATEGY_ALL_IN_SENTENCE;

    //==========================================================
    private int strategy = DEFAULT_STRATEGY;

    ///////////////////////////////////////////////////////////
    public static RelatedEntityToEventMapper createInstance() {

        return new RelatedEntityToEventMapper();
    }

    ///////////////////////////////////////////////////////////
    private RelatedEntityToEventMapper() {
    }

    ///////////////////////////////////////////////////////////
    public boolean setStrategy(String strategy) {

        // Any unrecognised name returns false and leaves the current strategy unchanged. A null
        // name throws NullPointerException, since it is switched on as a String.
        boolean success = false;

        switch (strategy) {
            case "all-in-sentence": {
                success = true;
                this.strategy = STRATEGY_ALL_IN_SENTENCE;
                break;
            }
        }

        return (success);
    }

    ///////////////////////////////////////////////////////////
    public List<RelatedEntityMatch> mapTo(EventMatch eMatch, SentenceAnalysis sAnalysis) {

        // Stays null if the strategy matches no case, so a caller can get null rather than an
        // empty list.
        List<RelatedEntityMatch> relEntities = null;

        switch (strategy) {
            case STRATEGY_ALL_IN_SENTENCE:
                relEntities = mapToAll(eMatch, sAnalysis);
                break;
        }

        return (relEntities);
    }

    ///////////////////////////////////////////////////////////
    private List<RelatedEntityMatch> mapToAll(EventMatch eMatch, SentenceAnalysis sAnalysis) {

        // A fresh list is built on each call, so a caller that adds to or removes from the result
        // does not alter the sentence's own collection.
        List<RelatedEntityMatch> relEntities = new ArrayList<>();

        // eMatch is never read here, so every event in a sentence receives the same entities, in
        // the order the sentence analysis returns them.
        for (RelatedEntityMatch relEnM : sAnalysis.getRelatedEntityMatches()) {
            relEntities.add(relEnM);
        }

        return (relEntities);
    }

}
