package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.langtech.timex.exceptions.NoTokenPositionException;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 
 * This class implements a target entity assignment algorithm to resolve a
 * target entity for each event
 * 
 * 
 */
public class EventEntityMapper {
  protected static Logger logger = Logger.getLogger(EventEntityMapper.class);

  private int strategy = DEFAULT_STRATEGY;

  public static final int BASELINE = 1;

  public static final int DEFAULT_STRATEGY = BASELINE;

  private static Pattern relativeClausePattern = Pattern
      .compile("who|which|that|whose|whom");

  private static Pattern propBoundPattern = Pattern.compile("[,.:;]");

  public static EventEntityMapper createInstance() {
    return new EventEntityMapper();
  }

  private EventEntityMapper() {}

  /**
   * Only "baseline" is accepted. Any other name returns false and leaves the current strategy in
   * place.
   */
  public boolean setStrategy(String strategy) {
    if (strategy.compareTo("baseline") == 0) {
      this.strategy = BASELINE;
      return true;
    }
    return false;

  }

  public void mapEventEntities(SentenceAnalysis sentAnalysys, String text,
      ArrayList<AbstractTokenItem> tokens) {
    // Only BASELINE dispatches, and it runs not_so_baselineMapper. Any other value leaves events
    // unassigned.
    switch (strategy) {
    case BASELINE:
      not_so_baselineMapper(sentAnalysys, text, tokens);
      break;
    default:
      break;
    }
  }

  /**
   * Gives each event the nearest preceding entity not cut off by a proposition boundary, and stops
   * the backward search at another event. A coordinated event right after a successful assignment
   * is marked without searching.
   */
  private void baselineMapper(SentenceAnalysis sentAnalysys, String text,
      ArrayList<AbstractTokenItem> tokens) {
    // associates each event with the previous entity in text
    logger.debug("TARGET ENTITY RELATIONS");
    ArrayList<MatchItem> items = new ArrayList<MatchItem>();
    items.addAll(sentAnalysys.getEntityMatches());
    items.addAll(sentAnalysys.getRelatedEntityMatches());
    items.addAll(sentAnalysys.getEventMatches());
    Collections.sort(items);

    Iterator<MatchItem> matchIter = items.iterator();
    boolean found = false;
    EntityMatch assignedEntity = null;
    while (matchIter.hasNext()) {
      MatchItem mItem = matchIter.next();

      if (mItem instanceof EventMatch
          && !((EventMatch) mItem).getEvent().isTargetEntityIsParticipant()) {
        // we found an event
        if (found && ((EventMatch) mItem).getEvent().isCoordinated()) {
          ((EventMatch) mItem).getEvent().setTargetEntityAsParticipant();
        } else {
          found = false;
          // indexOf returns the first equal item, so the copied prefix ends before that
          // occurrence.
          ArrayList<MatchItem> precedingItems = new ArrayList<MatchItem>(
              items.subList(0, items.indexOf(mItem)));
          ListIterator<MatchItem> precIter = precedingItems
              .listIterator(precedingItems.size());

          while (precIter.hasPrevious()) {
            MatchItem preceding = precIter.previous();
            if (preceding instanceof EntityMatch) {
              if (!propBoundary(preceding, mItem, text, tokens)) {
                // we found our entityMatch
                ((EventMatch) mItem).getEvent().setTargetEntityAsParticipant();
                found = true;
                assignedEntity = (EntityMatch) preceding;
                break;
              }
            } else if ((preceding instanceof EventMatch)) {
              // stop search

              break;

            }
          }

        }
      }
    }
  }

  /**
   * Pairs each entity with uncommitted events among up to two neighbours on each side, plus events
   * coordinated with the chosen one. Events already marked as having a participant are skipped.
   */
  private void not_so_baselineMapper(SentenceAnalysis sentAnalysys,
      String text, ArrayList<AbstractTokenItem> tokens) {
    ArrayList<MatchItem> items = new ArrayList<MatchItem>();
    items.addAll(sentAnalysys.getEntityMatches());
    items.addAll(sentAnalysys.getRelatedEntityMatches());
    items.addAll(sentAnalysys.getEventMatches());
    // The neighbour windows below are taken from this sorted order.
    Collections.sort(items);

    Iterator<MatchItem> matchIter = items.iterator();
    while (matchIter.hasNext()) {
      MatchItem mItem = matchIter.next();
      if (mItem instanceof EntityMatch) {
        // Only an event with a distance below 200 can become the closest. A distance of 0 assigns
        // the event at once instead.
        double min_dist = 200; // HEURISTIC TO MAXIMIZE SENTENCE LENGTH;
        ArrayList<EventMatch> closest = new ArrayList<EventMatch>();
        // if entity is in between two events which are not connected via
        // coordination, associate with one with minimal distance
        List<MatchItem> left_context_items = items.subList(
            Math.max(0, items.indexOf(mItem) - 2), items.indexOf(mItem));
        List<MatchItem> right_context_items = items.subList(
            items.indexOf(mItem) + 1,
            Math.min(items.size(), items.indexOf(mItem) + 3));
        // keeps track whether an event was found that can be associated with
        // this entity
        // if a zero distance is found, we can directly return an association.
        // else, we have to search left and right of context and compare
        // distances
        boolean found = false;

        // With two items on the left, only the nearer one is a candidate. It is used only when the
        // farther item is an event, or a related entity lying farther from that event than this
        // entity does. A plain entity there blocks the left side.
        if (left_context_items.size() == 2) {
          // we are in between three items
          if (!(left_context_items.get(1) instanceof RelatedEntityMatch)
              && left_context_items.get(1) instanceof EventMatch
              && !((EventMatch) left_context_items.get(1)).getEvent()
                  .isTargetEntityIsParticipant()) {
            // check if closest event is connected to another event
            if (left_context_items.get(0) instanceof EventMatch
                || (left_context_items.get(0) instanceof RelatedEntityMatch // if preceded by a parent entity, check the event is closer
            && computeWheightedTokenDistance1(sentAnalysys, mItem,
                left_context_items.get(1), text, tokens) < computeWheightedTokenDistance1(
                sentAnalysys, left_context_items.get(0),
                left_context_items.get(1), text, tokens))) {
              Double dist = computeWheightedTokenDistance1(sentAnalysys,
                  mItem, left_context_items.get(1), text, tokens);
              if (dist == 0) {
                // last result. Immediately assign the event to the entity and
                // continue
                ((EventMatch) left_context_items.get(1)).getEvent()
                    .setTargetEntityAsParticipant();
                found = true;
              } else if (dist < min_dist) {
                min_dist = dist;

                if (!closest.isEmpty()) {
                  closest.set(0, ((EventMatch) left_context_items.get(1)));
                } else {
                  closest.add(((EventMatch) left_context_items.get(1)));
                }

              }
              // remember closest alternative in closest Eventmatch, do not set
              // participant yet
              if (((EventMatch) left_context_items.get(1)).getEvent()
                  .isCoordinated()) {
                if (!closest.isEmpty()) {
                  closest.add(((EventMatch) left_context_items.get(0)));
                } else {
                  closest.add(((EventMatch) left_context_items.get(0)));
                }

              }

            }
          }
        } else if (left_context_items.size() == 1
            && left_context_items.get(0) instanceof EventMatch
            && !((EventMatch) left_context_items.get(0)).getEvent()
                .isTargetEntityIsParticipant()) {           
            Double dist = computeWheightedTokenDistance1(sentAnalysys, mItem,
                left_context_items.get(0), text, tokens);
            if (dist == 0) {
              // last result. Immediately assign the event to the entity and
              // continue
              ((EventMatch) left_context_items.get(0)).getEvent()
                  .setTargetEntityAsParticipant();
              found = true;
            } else if (dist < min_dist) {
              min_dist = dist;

              if (!closest.isEmpty()) {
                closest.set(0, ((EventMatch) left_context_items.get(0)));
              } else {
                closest.add(((EventMatch) left_context_items.get(0)));
              }
            }
          
        }
        // The right side is searched only if the left gave no zero distance. A closer right
        // candidate replaces the left one at index 0, and any coordinated entries stay.
        if (!found) {
          if (right_context_items.size() == 2) {
            // we are in between three items
            if (!(right_context_items.get(0) instanceof RelatedEntityMatch)
                && right_context_items.get(0) instanceof EventMatch
                && !((EventMatch) right_context_items.get(0)).getEvent()
                    .isTargetEntityIsParticipant()) {
              Double dist = computeWheightedTokenDistance1(sentAnalysys,
                  mItem, right_context_items.get(0), text, tokens);
              if (dist == 0) {
                // last result. Immediately assign the event to the entity and
                // continue
                ((EventMatch) right_context_items.get(0)).getEvent()
                    .setTargetEntityAsParticipant();
                found = true;
                // a left candidate is no longer the closest
                closest.clear();
              } else if (dist < min_dist) {
                min_dist = dist;

                if (!closest.isEmpty()) {
                  closest.set(0, ((EventMatch) right_context_items.get(0)));
                } else {
                  closest.add(((EventMatch) right_context_items.get(0)));
                }

              }
              // A coordinated event following the candidate joins the list whatever its own
              // distance.
              if ((right_context_items.get(1) instanceof EventMatch)) {

                if (((EventMatch) right_context_items.get(1)).getEvent()
                    .isCoordinated()) {

                  // we found a coordination, the coordinated event is also
                  // associated
                  if (!closest.isEmpty()) {
                    closest.add(((EventMatch) right_context_items.get(1)));
                  } else {
                    closest.add(((EventMatch) right_context_items.get(1)));
                  }
                }
              }

            }
          } else if (right_context_items.size() == 1
              && right_context_items.get(0) instanceof EventMatch
              && !((EventMatch) right_context_items.get(0)).getEvent()
                  .isTargetEntityIsParticipant()) {
            Double dist = computeWheightedTokenDistance1(sentAnalysys, mItem,
                right_context_items.get(0), text, tokens);
            if (dist == 0) {
              // last result. Immediately assign the event to the entity and
              // continue
              ((EventMatch) right_context_items.get(0)).getEvent()
                  .setTargetEntityAsParticipant();
              found = true;
              closest.clear();
            } else if (dist < min_dist) {
              min_dist = dist;

              if (!closest.isEmpty()) {
                closest.set(0, ((EventMatch) right_context_items.get(0)));
              } else {
                closest.add(((EventMatch) right_context_items.get(0)));
              }
            }
          } 

        }
        // Every listed event is assigned. Zero-distance events were assigned earlier and are not
        // in this list.
        if (!closest.isEmpty()) {
          for (EventMatch cl : closest) {
            cl.getEvent().setTargetEntityAsParticipant(); 
          }
        }
      }
    }

  }


  /**
   * Returns true only when there is a gap of more than one character, the gap matches
   * propBoundPattern, and it holds no relative-clause word.
   */
  private boolean propBoundary(MatchItem item1, MatchItem item2, String text,
      ArrayList<AbstractTokenItem> tokens) {
    boolean found = false;
    // Contiguous or overlapping matches return false here, which also keeps substring from getting
    // an inverted range.
    if (item1.getEndPosition() + 1 >= item2.getStartPosition()) {
      // matches are contiguous
      return found;
    }
    String connector = text.substring(item1.getEndPosition() + 1,
        item2.getStartPosition());
    Matcher m1 = relativeClausePattern.matcher(connector);
    Matcher m2 = propBoundPattern.matcher(connector);
    
    if (m2.find() && !m1.find()) {
      found = true;
    }
    
    return found;
  }
  
  /**
   * Weighted token distance between two matches, where 0 means a preferred pair. The token gap is
   * multiplied by 2 when item2 comes first, by 5 when the gap text matches propBoundPattern, and
   * by 0.05 when it holds a relative-clause word. For example, item2 three tokens before item1
   * with "which" between gives 2*1*0.05*3 = 0.3. Any exception returns Double.MAX_VALUE, a
   * distance no caller takes.
   */
  public double computeWheightedTokenDistance1(SentenceAnalysis sentAnalisys,
      MatchItem item1, MatchItem item2, String text,
      ArrayList<AbstractTokenItem> tokens) {

    try {
        
        // The two matches overlap: item2 starts before item1 ends and ends after item1 starts.
        if (item2.getStartPosition() < item1.getEndPosition()
                && item2.getEndPosition() > item1.getStartPosition()){return 0;}//Return prefered if one item overlaps the other
        // A character gap of at most 2 on either side also gives 0, which callers treat as an
        // immediate assignment.
        if (Math.min(Math.abs(item2.getStartPosition() - item1.getEndPosition()),Math.abs(item1.getStartPosition() - item2.getEndPosition()))<=2){return 0;}//Return prefered if distance in chars is at most 2
       
        // A positive token difference means item2 precedes item1, so the gap text runs from
        // item2's end + 1 to item1's start.
        if (findTokenNumber(sentAnalisys, item1, text, tokens)
            - findTokenNumber(sentAnalisys, item2, text, tokens) > 0) {
            return 2*((propBoundPattern.matcher(text.substring(
                    item2.getEndPosition() + 1, item1.getStartPosition()))
                    .find()) ? 5 : 1) * ((relativeClausePattern.matcher(text.substring(item2.getEndPosition() + 1,
    item1.getStartPosition())).find()) ? 0.05 : 1) * Math.abs(findTokenNumber(sentAnalisys, item1, text, tokens) - findTokenNumber(sentAnalisys, item2, text, tokens)); //Penalizes 5 times a boundary, doubled when item2 is before item1
        }else{
             return 1*((propBoundPattern.matcher(text.substring(
                    item1.getEndPosition() + 1, item2.getStartPosition()))
                    .find()) ? 5 : 1) * ((relativeClausePattern.matcher(text.substring(item1.getEndPosition() + 1,
                      item2.getStartPosition())).find()) ? 0.05 : 1) * Math.abs(findTokenNumber(sentAnalisys, item1, text, tokens) - findTokenNumber(sentAnalisys, item2, text, tokens)); //Penalizes 5 times a boundary, when item2 is after item1
            
        }                
    } catch (Exception e) {
      return Double.MAX_VALUE;
    }
  }
  
  /**
   * Counts the sentence tokens before the token that starts where the item starts. If no token
   * matches, the result is the number of sentence tokens.
   */
  public static int findTokenNumber(SentenceAnalysis sentAnalisys,
      MatchItem item, String text, ArrayList<AbstractTokenItem> tokens) {

    int count = 0;
    try {
      List<AbstractTokenItem> sentence_tokens = tokens.subList(
          sentAnalisys.getStartToken(), sentAnalisys.getEndToken() + 1);
      for (AbstractTokenItem token : sentence_tokens) {
        // Token starts are document offsets and item positions are sentence offsets, so the
        // sentence start is subtracted.
        if (token.getStart() - sentAnalisys.getStartInDocumentPosition() == item
            .getStartPosition()) {
          // identify token
          break;

        }
        count++;
      }
      if (count == sentence_tokens.size()) {
        throw new NoTokenPositionException(
            "NO POSITION COULD BE RETURNED FOR FEATURE STRUCTURE");
      }
    } catch (NoTokenPositionException e) {
      logger.error(e.getMessage());
    }
    return count;
  }


  protected static void loggerMessage(String message) {
    logger.info(message);
  }
}
