package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.util.Comparator;

/**
 * Alternative comparator for 2 Timeline Items based on event matches.
 * It compares only the snippets and the positions.
 * 
 *
 */
public class TimelineItemComparatorAlt implements Comparator<TimelineItem> {
	
	
	/**
	 * Compares this Timeline Item to a given one.
	 * @param ti1 First Timeline item to compare.
	 * @param ti2 Second Timeline item to compare.
	 * @return -1 for left lower than right, 1 left higher than right, 0 if equal.
	 */
	@Override
	public int compare(TimelineItem ti1, TimelineItem ti2) {
		int res = 0;
		// Uses compareToAlt, which ignores the event and creation date, so items with the same
		// snippet and span compare as equal even when their events differ.
		EventMatch em1 = ti1.getEventMatch();
		EventMatch em2 = ti2.getEventMatch();
		res = em1.compareToAlt(em2);
		return(res);
	}

}
