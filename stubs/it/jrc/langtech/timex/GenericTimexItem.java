// Stand-in for the unavailable library class it.jrc.langtech.timex.GenericTimexItem, written from
// the project's callers: a recognised time expression, its inclusive character span and, for a
// point in time, its calendar (null for a period). Ordered by start, then end.
package it.jrc.langtech.timex;

import java.util.Calendar;

public class GenericTimexItem implements Comparable<GenericTimexItem> {
	private final int posFrom, posTo;
	private final Calendar calendar;

	GenericTimexItem(int posFrom, int posTo, Calendar calendar) {
		this.posFrom = posFrom;
		this.posTo = posTo;
		this.calendar = calendar;
	}

	public int getPosFrom() {
		return posFrom;
	}

	public int getPosTo() {
		return posTo;
	}

	public Calendar getcalendar() {
		return calendar;
	}

	@Override
	public int compareTo(GenericTimexItem other) {
		return posFrom != other.posFrom ? Integer.compare(posFrom, other.posFrom) : Integer.compare(posTo, other.posTo);
	}
}
