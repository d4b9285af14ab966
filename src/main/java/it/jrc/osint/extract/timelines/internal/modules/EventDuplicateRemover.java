/*
 * Removes duplicate timeline items from a list in place, using the strategy chosen through
 * setStrategy. Each stronger strategy first runs the weaker one and then applies its own test. The
 * simple passes compare neighbouring items. The moderate pass groups items by event description
 * and drops items whose snippet start, end or event context repeats an earlier one. The complex
 * pass clusters group members by snippet similarity, creation dates and related-entity overlap.
 * Moderate and complex collect list indices first and delete them in one final pass, so indices
 * stay valid while items are compared.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.osint.extract.timelines.internal.TimelineExtractionServiceImpl;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.TimelineItemComparator;
import it.jrc.osint.extract.timelines.ling.TimelineItemComparatorAlt;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import piskorski.util.arraylist.IntArrayList;
import piskorski.util.strings.distmetrics.AbstractDistanceMetric;

public class EventDuplicateRemover {
	/**
	 * Messages are logged under the TimelineExtractionServiceImpl category rather than this class.
	 */
	protected static Logger logger =
			Logger.getLogger(TimelineExtractionServiceImpl.class);
	/**
	 * Starts at DEFAULT_STRATEGY, the identical-sentence-relation-date strategy, until setStrategy
	 * picks another.
	 */
	private int strategy = DEFAULT_STRATEGY;

	/**
	 * Codes held in strategy and dispatched by removeDuplicates; NONE and any unknown value remove
	 * nothing.
	 */
	public final static int STRATEGY_IDENTICAL_SENT_AND_REL_AND_DATE = 1;
	public final static int STRATEGY_IDENTICAL_SENT_AND_REL = 2;
	public final static int STRATEGY_SIMILAR_SENT_AND_REL = 3;
	public final static int STRATEGY_COMPLEX = 4;
	public final static int NONE = 5;
	public final static int DEFAULT_STRATEGY = 1;

	// ****************** simple strategy ********************************
	private static int cPrefixLen = 25;
	/**
	 * Used by removeTrivialDuplicates: lengths of the compared snippet prefix and suffix, and the
	 * characters taken on each side of the event span.
	 */
	private static int cSuffixLen = 30;
	private static int cInfixLen = 15;

	// ********************** moderate strategy ***************************

	private static AbstractDistanceMetric myRelEntityDistanceMetric = AbstractDistanceMetric
			.getInstance("WeightedLongestCommonSubstrings");
	/**
	 * Both metrics yield distances; callers turn them into similarities as 1 minus the distance.
	 */
	private static AbstractDistanceMetric myEventDescrDistanceMetric = AbstractDistanceMetric
			.getInstance("CommonZones");

	// ************* complex strategy
	private static int maxGroupSize = 300;
	/**
	 * In identifyDuplicates, snippet similarity above 0.7 joins a cluster outright. Similarity
	 * between 0.4 and 0.7 also needs creation dates within maxTimeSpan days and enough
	 * related-entity overlap.
	 */
	private static float minEventDescrSim = 0.7f;
	private static float relaxedMinEventDescrSim = 0.4f;
	private static float minRelEntitySim = 0.4f;
	private static int maxTimeSpan = 7; // max. allowed time span between two
										// events

	protected static void loggerMessage(String message) {
		logger.info(message);
	}

	/**
	 * The constructor is private, so instances come only from here.
	 */
	public static EventDuplicateRemover createInstance() {
		return new EventDuplicateRemover();
	}

	private EventDuplicateRemover() {
	}

	/**
	 * Matches the exact name and returns false for an unknown name, leaving the current strategy
	 * unchanged; a null name throws NullPointerException.
	 */
	public boolean setStrategy(String strategy) {
		if (strategy.compareTo("simple") == 0) {
			this.strategy = STRATEGY_IDENTICAL_SENT_AND_REL_AND_DATE;
			return true;
		}
		else if (strategy.compareTo("simple-agressive") == 0) {
			this.strategy = STRATEGY_IDENTICAL_SENT_AND_REL;
			return true;
		}
		else if (strategy.compareTo("moderate") == 0) {
			this.strategy = STRATEGY_SIMILAR_SENT_AND_REL;
			return true;
		}
		else if (strategy.compareTo("complex") == 0) {
			this.strategy = STRATEGY_COMPLEX;
			return true;
		}
		else if (strategy.compareTo("none") == 0) {
			this.strategy = NONE;
			return true;
		}
		return false;
	}

	public int getStrategy() {
		return this.strategy;
	}

	/**
	 * 
	 * @param eventMatches
	 *            - timeline items to remove duplicates from.
	 */
	public void removeDuplicates(List<TimelineItem> eventMatches) {

		// NONE and any other value leave the list untouched.
		switch (strategy) {
		case STRATEGY_IDENTICAL_SENT_AND_REL_AND_DATE:
			removeSimple(eventMatches);
			break;
		case STRATEGY_IDENTICAL_SENT_AND_REL:
			removeSimpleAggressive(eventMatches);
			break;
		case STRATEGY_SIMILAR_SENT_AND_REL:
			removeModerate(eventMatches);
			break;
		case STRATEGY_COMPLEX:
			removeComplex(eventMatches);
			break;
		default:
			break;
		// no strategy is selected -> no duplicates are removed
		}

	}

	/**
	 * Removes events which have the same label and identical argument and date
	 * (if present) information.
	 * 
	 * @param eventMatches
	 */
	private void removeSimple(List<TimelineItem> eventMatches) {
		// Each item is compared with the last kept item, so only adjacent runs collapse. For
		// example, A1, A2, B, A3 becomes A1, B, A3, because A3 follows B.
		Iterator<TimelineItem> it = eventMatches.iterator();
		if (!it.hasNext())
			return;
		EventMatch firstEvent = it.next().getEventMatch();
		EventMatch currentEvent;
		while (it.hasNext()) {
			currentEvent = it.next().getEventMatch();
			if (firstEvent.compareTo(currentEvent) == 0)
				it.remove();
			else
				firstEvent = currentEvent;
		}
	}

	/**
	 * * Removes events which have the same label and identical argument (but
	 * not necessarily the same publication date) information.
	 */
	
	private void removeSimpleAggressive(List<TimelineItem> eventMatches) {
		// Exact duplicates are removed under the current order before re-sorting.
		removeSimple(eventMatches);
		// This re-sort brings together items that differ only in date, so the neighbour comparison
		// below, by the same snippet-and-span order, can drop them as well.
		Collections.sort(eventMatches, new TimelineItemComparatorAlt());
		// Same neighbour scan as removeSimple, but equality is judged by compareToAlt.
		Iterator<TimelineItem> it = eventMatches.iterator();
		if (!it.hasNext())
			return;
		EventMatch firstEvent = it.next().getEventMatch();
		EventMatch currentEvent;
		while (it.hasNext()) {
			currentEvent = it.next().getEventMatch();
			if (firstEvent.compareToAlt(currentEvent) == 0)
				it.remove();
			else
				firstEvent = currentEvent;
		}
		// Restores the main TimelineItemComparator order for the caller.
		Collections.sort(eventMatches, new TimelineItemComparator());
	}
	
	/**
	 * * Removes events which (i) belong to the same class, (ii) provide
	 * identical description of the time point or period and (iii) contain
	 * similar sentence snippets, for example in the case there are excerpts
	 * from a single sentence appearing in multiple documents.
	 */
	private void removeModerate(List<TimelineItem> eventMatches) {
		removeSimpleAggressive(eventMatches);
		// Groups are computed after the aggressive pass, so their indices refer to the already
		// shortened list.
		HashMap<String, IntArrayList> groups = computeGroups(eventMatches);

		// Indices are only collected here; removing items now would shift the positions that later
		// groups still refer to.
		HashSet<Integer> duplicates = new HashSet<Integer>();

		Set<String> events = groups.keySet();
		for (String e : events) {

			IntArrayList newGroup = groups.get(e);

			// A single-item group has nothing to compare against.
			if (newGroup.size() > 1) {
				removeTrivialDuplicates(duplicates, newGroup, eventMatches);
			}
		}

		deleteDuplicates(duplicates, eventMatches);
	}

	/**
	 * Maps each event description to the list indices carrying it, in ascending order. A null
	 * description is a valid HashMap key, so such items share one group.
	 */
	private HashMap<String, IntArrayList> computeGroups(
			List<TimelineItem> eventMatches) {
		Event e;
		String eDescr;

		HashMap<String, IntArrayList> groups = new HashMap<String, IntArrayList>();

		for (int i = 0; i < eventMatches.size(); i++) {
			e = eventMatches.get(i).getEventMatch().getEvent();
			eDescr = e.getDescription();
			IntArrayList group = groups.get(eDescr);
			if (group == null) {
				IntArrayList newGroup = new IntArrayList();
				newGroup.add(i);
				groups.put(eDescr, newGroup);
			}
			else {
				group.add(i);
			}
		}

		return groups;
	}

	/**
	 * removes all duplicate candidates (from lists of events to keep) from the
	 * timeline.
	 * 
	 * @param duplicates
	 * @param eventMatches
	 */
	private void deleteDuplicates(HashSet<Integer> duplicates,
			List<TimelineItem> eventMatches) {
		// delete all duplicates from eventMatches
		Iterator<TimelineItem> it = eventMatches.iterator();
		// The index advances for every item, removed or not, so it keeps matching the positions
		// that were recorded before deletion.
		int index = 0;
		while (it.hasNext()) {
			it.next();
			if (duplicates.contains(index)) {
				it.remove();
			}
			index++;
		}
	}

	/**
	 * Within one group, the first item with a given prefix, suffix and event context is kept. A
	 * later item sharing any one of the three is marked as a duplicate.
	 */
	private void removeTrivialDuplicates(HashSet<Integer> duplicates,
			IntArrayList group, List<TimelineItem> eventMatches) {

		HashSet<String> eventPrefixes = new HashSet<String>();
		HashSet<String> eventSuffixes = new HashSet<String>();
		HashSet<String> eventInfixes = new HashSet<String>();
		String currentSnippet;
		int timelineID;
		int numItems = group.size();
		for (int i = 0; i < numItems; i++) {
			timelineID = group.get(i);

			currentSnippet = Utils.normalizeQuotesApostropheesHyphens(eventMatches.get(timelineID).getEventMatch().getEvent()
					.getSnippet());
			// For a 100-character snippet, the prefix is characters 0 to 25 and the suffix 70 to
			// 100. For a 20-character snippet, both are the whole snippet.
			int end = currentSnippet.length() >= cPrefixLen ? cPrefixLen
					: currentSnippet.length();
			String snippetPrefix = currentSnippet.substring(0, end);

			int start = currentSnippet.length() <= cSuffixLen ? 0
					: currentSnippet.length() - cSuffixLen;
			String snippetSuffix = currentSnippet.substring(start);

			int startEvent = eventMatches.get(timelineID).getEventMatch()
					.getStartPosition();
			int endEvent = eventMatches.get(timelineID).getEventMatch()
					.getEndPosition();
			String extendedEventDescr = "";
			// Start and end positions are used as offsets into the normalized snippet. The context
			// is taken only when 15 characters fit on both sides; otherwise it stays empty.
			if (startEvent - cInfixLen >= 0
					&& endEvent + cInfixLen < currentSnippet.length()) {
				extendedEventDescr = currentSnippet.substring(startEvent
						- cInfixLen, endEvent + cInfixLen);
			}

			// An empty context is never stored, so it can never cause a match.
			if (!eventPrefixes.contains(snippetPrefix)
					&& !eventSuffixes.contains(snippetSuffix)
					&& !eventInfixes.contains(extendedEventDescr)) {
				eventPrefixes.add(snippetPrefix);
				eventSuffixes.add(snippetSuffix);
				if (extendedEventDescr.length() > 0)
					eventInfixes.add(extendedEventDescr);
			}
			else {
				// Marked items add no keys, so later items are compared only against kept ones.
				duplicates.add(timelineID);
			}
		}// end for

	}

	/**
	 * A member of a cluster in identifyDuplicates: id is its index in eventMatches, and the
	 * remaining fields record how it joined the cluster.
	 */
	class DuplicateCandidate {
		int id;
		boolean simText;
		float evtSim;
		float relEntSim;

		DuplicateCandidate(int id, boolean simText, float evtSim, float relEntSim) {
			this.id = id;
			this.simText = simText;
			this.evtSim = evtSim;
			this.relEntSim = relEntSim;
		}

		/**
		 * Seeds a new cluster with the scores of a perfect match.
		 */
		DuplicateCandidate(int id) {
			this.id = id;
			this.simText = true;
			this.evtSim = 1f;
			this.relEntSim = 1f;
		}
	}

	/**
	 * Removes events which (i) belong to the same class, (ii) refer to semantic
	 * arguments of the same kind, (iii) involve similar, but not necessarily
	 * identical relatedEntities, and (iv) provide related (but not necessarily
	 * the same) description of the time point or time period.
	 */
	private void removeComplex(List<TimelineItem> eventMatches) {
		removeModerate(eventMatches);
		// Groups are recomputed because the moderate pass shortened the list.
		HashMap<String, IntArrayList> groups = computeGroups(eventMatches);

		HashSet<Integer> duplicates = new HashSet<Integer>();

		Set<String> events = groups.keySet();
		IntArrayList newGroup;
		for (String e : events) {
			newGroup = groups.get(e);
			if (newGroup.size() == 1) {
				continue;
			}
			else if (newGroup.size() < maxGroupSize) {
				identifyDuplicates(duplicates, newGroup, eventMatches);
			}
			else {// need to split
				// Comparison within a group is pairwise, so large groups are split into chunks of
				// maxGroupSize and duplicates across chunks are not looked for. For 650 items,
				// iter is 3 and the chunks are [0,300), [300,600) and [600,650).
				int iter = newGroup.size() / maxGroupSize;
				if (newGroup.size() % maxGroupSize != 0) {
					iter++;
				}
				for (int k = 0; k < iter; k++) {
					IntArrayList nextGroup = IntArrayList.subArray(newGroup, k
							* maxGroupSize, Math.min(k * maxGroupSize + maxGroupSize,
							newGroup.size()));
					identifyDuplicates(duplicates, nextGroup, eventMatches);
				}
			}
		}
		deleteDuplicates(duplicates, eventMatches);
	}

	/**
	 * Returns -1 when both lists are empty and 0 when only one is, so neither can pass the
	 * minRelEntitySim check. Otherwise it returns the harmonic mean of the average best-match
	 * similarity in each direction. For example, 0.8 and 0.5 give 2*0.4/1.3, about 0.615.
	 */
	private static float relatedEntityOverlap(List<RelatedEntityMatch> relE1,
			List<RelatedEntityMatch> relE2) {

		if (relE1.size() == 0 && relE2.size() == 0)
			return -1f;
		else if (relE1.size() == 0 || relE2.size() == 0)
			return 0f;
		float neSim1 = relEntSim(relE1, relE2) / relE1.size();
		float neSim2 = relEntSim(relE2, relE1) / relE2.size();
		if (neSim1 == 0 && neSim2 == 0) {
			return 0f;
		}
		else
			return 2 * neSim1 * neSim2 / (neSim1 + neSim2);
	}

	/** computes a similarity between relE1 and relE2 */
	private static float relEntSim(List<RelatedEntityMatch> relE1, List<RelatedEntityMatch> relE2) {
		// Sums, over relE1, each entity's best similarity to any entity in relE2; the caller
		// divides by relE1's size to get an average.
		float sim;
		float max;
		float reSimSum1 = 0f;
		for (RelatedEntityMatch re1 : relE1) {
			max = 0f;
			for (RelatedEntityMatch re2 : relE2) {
				sim = 1f
						- myRelEntityDistanceMetric.getDistance(re1.getEntity().getName(),
								re2.getEntity().getName());
				if (sim > max) {
					max = sim;
				}
			}
			reSimSum1 = reSimSum1 + max;
		}
		return reSimSum1;
	}

	private static float eventDescrSim(Event e1, Event e2) {
		// Compares the snippets, not the description strings that the groups were built on.
		return 1f - myEventDescrDistanceMetric.getDistance(e1.getSnippet(), e2.getSnippet());
	}

	/**
	 * Greedy clustering keyed by position within the group. Each item joins the cluster of the
	 * first earlier item it qualifies with and stops looking; otherwise it starts its own cluster
	 * under its own position.
	 */
	private void identifyDuplicates(HashSet<Integer> duplicates,
			IntArrayList group, List<TimelineItem> eventMatches) {

		Event current, next;
		EventMatch currentEMatch, nextEMatch;

		int numItems = group.size();
		int[] cluster = new int[numItems];
		cluster[0] = 0;
		HashMap<Integer, ArrayList<DuplicateCandidate>> clusters = new HashMap<Integer, ArrayList<DuplicateCandidate>>();
		ArrayList<DuplicateCandidate> dupls = new ArrayList<DuplicateCandidate>();
		dupls.add(new DuplicateCandidate(group.get(0)));
		clusters.put(cluster[0], dupls);
		for (int i = 1; i < numItems; i++) {
			int timelineID = group.get(i);
			currentEMatch = eventMatches.get(timelineID).getEventMatch();
			current = currentEMatch.getEvent();
			cluster[i] = i;
			for (int j = 0; j < i; j++) {
				int nextTimelineID = group.get(j);
				nextEMatch = eventMatches.get(nextTimelineID).getEventMatch();
				next = nextEMatch.getEvent();

				float evDescrSim = eventDescrSim(current, next);
				// These defaults are what get recorded when an item joins on high snippet
				// similarity alone.
				float relEntSim = 1f;
				boolean simText = true;
				if (evDescrSim > minEventDescrSim) {
					cluster[i] = cluster[j];
				}
				else if (evDescrSim > relaxedMinEventDescrSim) {
					// the time span requirement may prove excessive
					if (currentEMatch.getCreationDate().isWithinDays(maxTimeSpan,
							nextEMatch.getCreationDate())) {
						relEntSim = relatedEntityOverlap(current
								.getRelatedEntities(), next
								.getRelatedEntities());
						if (relEntSim > minRelEntitySim) {
							// numTokens counts spaces. With more than 2 spaces the overlap must
							// exceed 0.6, and with exactly 2 it must exceed 0.8. Descriptions with
							// fewer spaces never join through this branch.
							if (numTokens(current.getDescription()) > 2
									&& relEntSim > minRelEntitySim + 0.2) {
								cluster[i] = cluster[j];
								simText = false;
							}
							if (numTokens(current.getDescription()) == 2
									&& relEntSim > minRelEntitySim + 0.4) {
								cluster[i] = cluster[j];
								simText = false;
							}
						}
					}
				}
				// cluster[i] now equals cluster[j], so the item is appended to that existing
				// cluster.
				if (cluster[i] != i) {
					clusters.get(cluster[j]).add(
							new DuplicateCandidate(timelineID, simText,
									evDescrSim, relEntSim));
					break;
				}
			}
			ArrayList<DuplicateCandidate> myDupls = clusters.get(cluster[i]);
			// No earlier item matched, so this item seeds a new cluster.
			if (myDupls == null) {
				myDupls = new ArrayList<DuplicateCandidate>();
				myDupls.add(new DuplicateCandidate(timelineID));
				clusters.put(cluster[i], myDupls);
			}
		}
		processClusters(clusters, eventMatches, duplicates);
	}

	/**
	 * Counts space characters, so "a b c" gives 2 and null gives 0.
	 */
	private static int numTokens(String description) {
		int count = 0;
		if (description != null) {
			for (int i = 0; i < description.length(); i++) {
				if (description.charAt(i) == ' ') {
					count++;
				}
			}
			return count;
		}
		else {
			return count;
		}

	}

	/**
	 * In each cluster of two or more, the first entry is kept and the rest are marked. The first
	 * entry is the earliest group member, because seeds are added before any joiner. If at least
	 * half of the members have the target entity as participant, the kept event is set as
	 * participant too. For example, 2 of 3 gives 2 >= 1.5, and 2 of 4 gives 2 >= 2.0.
	 */
	private static void processClusters(
			HashMap<Integer, ArrayList<DuplicateCandidate>> clusters,
			List<TimelineItem> eventMatches, HashSet<Integer> duplicates) {

		// adds the duplicates which should not be retained to the hash set
		// 'duplicates'

		Iterator<Integer> it = clusters.keySet().iterator();
		while (it.hasNext()) {
			int next = it.next();
			ArrayList<DuplicateCandidate> myCluster = clusters.get(next);
			if (myCluster.size() == 1) {
				continue;
			}
			else {
				int countEntityParticipant = 0;
				Event first = null;
				for (int i = 0; i < myCluster.size(); i++) {
					DuplicateCandidate t = myCluster.get(i);

					Event e = eventMatches.get(t.id).getEventMatch().getEvent();
					if (e.targetEntityIsParticipant()) {
						countEntityParticipant++;
					}
					if (i == 0) {
						first = e;
					}
					else {
						duplicates.add(t.id);
					}

				}
				boolean isParticipant = first.targetEntityIsParticipant();
				boolean predictedParticipant = countEntityParticipant >= (myCluster
						.size() / 2.0f);
				if (predictedParticipant && !isParticipant) {
					first.setTargetEntityAsParticipant();
				}
			}
		}
	}
}
