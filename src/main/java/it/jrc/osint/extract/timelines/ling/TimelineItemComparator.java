package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.util.Comparator;

/**
 * Comparator for 2 Timeline Items based on event matches.
 * 
 *
 */
public class TimelineItemComparator implements Comparator<TimelineItem> {
	
	
	/**
	 * Compares this Timeline Item to a given one.
	 * @param ti1 First Timeline item to compare.
	 * @param ti2 Second Timeline item to compare.
	 * @return -1 for left lower than right, 1 left higher than right, 0 if equal.
	 */
	@Override
	public int compare(TimelineItem ti1, TimelineItem ti2) {
		int res = 0;
		// Ordering is delegated entirely to EventMatch.compareTo: event first, then creation date,
		// snippet and span. Both items and their event matches must be non-null.
		EventMatch em1 = ti1.getEventMatch();
		EventMatch em2 = ti2.getEventMatch();
		res = em1.compareTo(em2);
		return(res);
	}

}
