package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.langtech.timex.exceptions.NoTokenPositionException;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;
import it.jrc.osint.extract.timelines.ling.match.TimexMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Implements heuristics for event-time expressions mapping
 *
 */

public class EventTimexMapper {
    protected static Logger logger = Logger.getLogger(EventTimexMapper.class);
    private int strategy = DEFAULT_STRATEGY;
    /**
     * Period, comma, colon or semicolon each count as a clause boundary when
     * computeWheightedTokenDistance1 weights a distance.
     */
    private static Pattern clauseSeparator = Pattern.compile("[\\.,:;]");

    //==========================================================
    public final static int BASELINE = 1;
    //----------------------------------------------------------
    public final static int DEFAULT_STRATEGY = BASELINE;

    ///////////////////////////////////////////////////////////
    public static EventTimexMapper createInstance() {

        return new EventTimexMapper();
    }

    ///////////////////////////////////////////////////////////
    //Constructor
    private EventTimexMapper() {
    }

    ///////////////////////////////////////////////////////////
    public boolean setStrategy(String strategy) {
        boolean success = false;
        // Only "baseline" is accepted; any other name returns false and keeps the current
        // strategy. A null name throws NullPointerException from the string switch.
        switch (strategy) {
            case "baseline": {
                this.strategy = BASELINE;
                success = true;
            }
        }
        return success;
    }

    /**
     * Decides which method to call for mapping events to time expressions
     * @param sentAnalysys
     * @param text
     * @param tokens
     * @param doc_text
     */
    public void mapEventTimexes(SentenceAnalysis sentAnalysys, String text, ArrayList<AbstractTokenItem> tokens, String doc_text) {
        // BASELINE runs not_so_baselineMapper; any other strategy value maps nothing.
        switch (strategy) {
            case BASELINE:
                not_so_baselineMapper(sentAnalysys, text, tokens, doc_text);
        }

    }

    /**
     * Performs the baseline heuristics: assigns to each event the date of the time expressions
     * paired with it by eventTimexPairingForString
     *
     * @param sentAnalisys
     * @param text
     * @param tokens
     */
    private void baselineMapper(SentenceAnalysis sentAnalisys, String text, ArrayList<AbstractTokenItem> tokens, String docText) {

        // Lets the pairing return positions in eventMatches. indexOf uses equals, so equal events
        // share the first matching index.
        HashMap<EventMatch,Integer> indexMap = new HashMap<>();
        ArrayList<EventMatch> eventMatches = new ArrayList<>(sentAnalisys.getEventMatches());
        ArrayList<TimexMatch> timexMatches = new ArrayList<>(sentAnalisys.getTimexMatches());
        for (EventMatch evm: eventMatches)
            indexMap.put(evm, eventMatches.indexOf(evm));

        // Tokens are cut to the sentence span, with start and end token inclusive, so token
        // numbers count from the sentence start.
        Map<TimexMatch,HashSet<Integer>> mapTimexEvent = eventTimexPairingForString(sentAnalisys,timexMatches, eventMatches, text, new ArrayList<AbstractTokenItem>(tokens.subList(sentAnalisys.getStartToken(),sentAnalisys.getEndToken()+1)),indexMap);

        for (Map.Entry<TimexMatch, HashSet<Integer>> entry : mapTimexEvent.entrySet()) {

            for (int i : entry.getValue()) {

                // A time expression without a timex item leaves its paired events undated.
                if (entry.getKey().getTimexItem() != null) {
                    eventMatches.get(i).getEvent().setDate(entry.getKey().getTimexItem());
                }

            }
        }


    }


    /**
     * For each time expression in item order, dates the undated event with the smallest weighted
     * distance among up to three preceding and two following items. Events already dated, by an
     * earlier timex or otherwise, are skipped, so each event keeps the first date it gets.
     */
    private void not_so_baselineMapper(SentenceAnalysis sentAnalisys, String text, ArrayList<AbstractTokenItem> tokens, String docText){

        ArrayList<EventMatch> eventMatches = new ArrayList<>(sentAnalisys.getEventMatches());
        ArrayList<TimexMatch> timexMatches = new ArrayList<>(sentAnalisys.getTimexMatches());
        ArrayList<MatchItem> items = new ArrayList<>(eventMatches);
        items.addAll(timexMatches);
        // Events and time expressions are merged into one list in MatchItem's natural order so
        // that neighbours can be inspected.
        Collections.sort(items);
        ListIterator<MatchItem> item_iterator = items.listIterator();
        // iterate through all items in sentence
        while (item_iterator.hasNext()) {
           MatchItem timItem = item_iterator.next();
            // if MatchItem is a Timex Match;
            if (timItem instanceof TimexMatch) {
                // Upper bound: an event at weighted distance 200 or more is never chosen. For
                // example, an event 25 tokens after the timex across a comma weighs 10*25 = 250.
                double min_dist = 200.0;
                ArrayList<EventMatch> closest = new ArrayList<EventMatch>();
               // preceding_items contains at most three preceding items of current timex
                List<MatchItem> preceding_items =items.subList(Math.max(0,items.indexOf(timItem)-3),items.indexOf(timItem));
                // following_items contains the current timex and at most two following items
                List<MatchItem> following_items = items.subList(items.indexOf(timItem),Math.min(items.size(),items.indexOf(timItem)+3));

                // Starts at the end so that previous() walks outward from the nearest preceding
                // item.
                ListIterator<MatchItem> preceding_item_iterator = preceding_items.listIterator(preceding_items.size());
                ListIterator<MatchItem> following_item_iterator = following_items.listIterator();

                boolean found = false;
                // iterate backwards and try to find out the closest event to current time
                while (preceding_item_iterator.hasPrevious()) {
                    MatchItem mit = preceding_item_iterator.previous();
                        if (mit instanceof EventMatch) {
                            // if event has already a time associated, ignore it
                            if (((EventMatch) mit).getEvent().getStartDate().isDefined())
                                continue;
                                // The timex is item1, so an event before it weighs 1x its token
                                // distance (5x across a separator) and an event after it 2x (10x
                                // across a separator).
                                Double dist = computeWheightedTokenDistance1(sentAnalisys,timItem,mit,text,tokens);
                                // in case distance ==0 an overlap is found, associate immediately this event to current time
                                if (dist ==0.0){
                                    ((EventMatch) mit).getEvent().setDate(((TimexMatch) timItem).getTimexItem());
                                    // An overlapping event is dated at once and ends the backward
                                    // scan. The forward scan still runs.
                                    break;
                                }
                                // check if current distance is lower than previous min
                                if (dist <min_dist) {
                                    min_dist = dist;
                                    // closest holds at most one event, the best one so far.
                                    if (!closest.isEmpty())
                                        closest.set(0, (EventMatch) mit);
                                    else
                                        closest.add((EventMatch) mit);
                                }


                        }

                    }
                // check also following items to find the smallest distance
                if (!found)
                    while (following_item_iterator.hasNext()) {
                        MatchItem mit = following_item_iterator.next();
                        if (mit instanceof EventMatch) {
                            // if event has already a time associated, ignore it
                            if (((EventMatch) mit).getEvent().getStartDate().isDefined())
                                continue;
                            // The timex itself is the first following item. It is not an
                            // EventMatch, so it is passed over.
                            Double dist = computeWheightedTokenDistance1(sentAnalisys,timItem,mit,text,tokens);
                            // in case distance ==0 an overlap is found, associate immediately this event to current time
                            if (dist ==0.0){
                                ((EventMatch) mit).getEvent().setDate(((TimexMatch) timItem).getTimexItem());
                                break;
                            }
                                if (dist < min_dist) {
                                    min_dist = dist;
                                    if (!closest.isEmpty())
                                        closest.set(0, (EventMatch) mit);
                                    else
                                        closest.add((EventMatch) mit);
                                }

                            }

                    }
                // The best candidate is dated in addition to any event dated by overlap above.
                if (!closest.isEmpty()) {
                    closest.get(0).getEvent().setDate(((TimexMatch) timItem).getTimexItem());
                }



            }

        }

        }


    /**
     * Returns, for each time expression, the set of event indices from indexMapEvents paired with
     * it. The set keeps every event that lowered the minimum, not only the last one.
     */
    public Map<TimexMatch, HashSet<Integer>> eventTimexPairingForString(SentenceAnalysis sentAnalisys,List<TimexMatch> timItems, List<EventMatch> evItems, String text, ArrayList<AbstractTokenItem> tokens, HashMap<EventMatch, Integer> indexMapEvents){
        HashMap<TimexMatch,HashSet<Integer>> mapping = new HashMap<TimexMatch, HashSet<Integer>>();
        ListIterator<TimexMatch> tmx_iterator = timItems.listIterator();
        //find the closest events for each time expression
        while (tmx_iterator.hasNext()) {
            TimexMatch timItem = tmx_iterator.next();
            // Events at weighted distance 100 or more are never paired on distance alone.
            double min_dist = 100.0;
            String current_tense = "UNSPECIFIED";
            HashSet<Integer> closest = new HashSet<Integer>();
            for (EventMatch evItem : evItems) {

                String evName = evItem.getEvent().getTense().getName();
                // Once an event with a tense other than UNSPECIFIED has been paired, later events
                // are also checked against the coordinated rule below.
                if (!current_tense.equalsIgnoreCase("UNSPECIFIED")) {
                    Double dist = computeWheightedTokenDistance(sentAnalisys,timItem, evItem, text, tokens);
                    if (dist < min_dist && !evName.equalsIgnoreCase("UNSPECIFIED")) {

                        closest.add(indexMapEvents.get(evItem));
                        min_dist = dist;
                    } else if (dist > min_dist && (evItem).getEvent().isCoordinated()) {

                        // A coordinated event farther than the current minimum is added whatever
                        // its tense.
                        closest.add(indexMapEvents.get(evItem));
                    }
                } else {
                    Double dist = computeWheightedTokenDistance(sentAnalisys,timItem, evItem, text, tokens);
                    if (dist < min_dist && !evName.equalsIgnoreCase("UNSPECIFIED")) {

                        closest.add(indexMapEvents.get(evItem));
                        min_dist = dist;

                        current_tense = evName;
                    }
                }


            }
           mapping.put(timItem, closest);

        }
        return mapping;
    }




    /**
     * The distance is halved when item1 comes after item2. Example: item1 at token 8 and item2 at
     * token 4 gives 2.0; swapped, it gives 4.0.
     */
    @SuppressWarnings("Duplicates")
    public double computeWheightedTokenDistance(SentenceAnalysis sentAnalisys, MatchItem item1, MatchItem item2, String text, ArrayList<AbstractTokenItem> tokens){
        if ((findTokenNumber(sentAnalisys,item1,text,tokens)-findTokenNumber(sentAnalisys,item2,text,tokens))>0)
            return 0.5*Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
        else
            return Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
    }


    /** method to compute the distance (in tokens) between two matchitems
     *
     * @param sentAnalisys
     * @param item1
     * @param item2
     * @param text
     * @param tokens
     * @return
     */
    @SuppressWarnings("Duplicates")
    public double computeWheightedTokenDistance1(SentenceAnalysis sentAnalisys, MatchItem item1, MatchItem item2, String text, ArrayList<AbstractTokenItem> tokens){
        // if there is an overlap between events, min distance is returned
       if (item2.getStartPosition()<item1.getEndPosition() && item2.getEndPosition()>item1.getStartPosition())
           return 0.0;
           // in case item1 is placed before item2
        if ((findTokenNumber(sentAnalisys,item1,text,tokens)-findTokenNumber(sentAnalisys,item2,text,tokens))<0){
            // the distance is doubled; if a clause separator lies between the terms, it is multiplied by 10
            if (!clauseSeparator.matcher(text.substring(item1.getEndPosition()+1,item2.getStartPosition())).find())
                return 2*Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
            else
                return 10*Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
            // in case item2 is placed before item1
        }else{
            // if a clause separator lies between the terms, the distance is multiplied by 5
            if (!clauseSeparator.matcher(text.substring(item2.getEndPosition()+1,item1.getStartPosition())).find())
                return Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
            else
                return 5*Math.abs(findTokenNumber(sentAnalisys,item1,text,tokens) - findTokenNumber(sentAnalisys,item2,text,tokens));
        }
    }

    /**
     * Returns the index of the token whose start, made relative to the sentence, equals the item's
     * start. If no token matches, it logs an error and returns tokens.size(), one past the last
     * index.
     */
    public static int findTokenNumber(SentenceAnalysis sentAnalisys,MatchItem item,String text, ArrayList<AbstractTokenItem> tokens){
        int count=0;
        try {
            for (AbstractTokenItem token: tokens){

                // Token offsets are document positions, while item positions are relative to the
                // sentence.
                if ((token.getStart()-sentAnalisys.getStartInDocumentPosition()==item.getStartPosition())) {
                    break;
                }
                count++;
            }
            if (count == tokens.size())
                throw new NoTokenPositionException("NO POSITION COULD BE RETURNED FOR FEATURE STRUCTURE");

        }  catch(NoTokenPositionException e) {
            logger.error(e.getMessage());
        }
        return count;
    }


    ///////////////////////////////////////////////////////////
    //Logging
    protected static void loggerMessage(String message) {

        logger.info(message);
    }

}
