// Stand-in for the unavailable library class it.jrc.langtech.timex.PeriodItem, written from the
// project's callers: a period, anchored STARTING (from boundary 1 on), ENDING (up to boundary 2)
// or DURING (from boundary 1 to boundary 2).
package it.jrc.langtech.timex;

import java.util.Calendar;

public class PeriodItem extends GenericTimexItem {
	private final String anchorDir;
	private final Calendar boundary1, boundary2;

	PeriodItem(int posFrom, int posTo, String anchorDir, Calendar boundary1, Calendar boundary2) {
		super(posFrom, posTo, null);
		this.anchorDir = anchorDir;
		this.boundary1 = boundary1;
		this.boundary2 = boundary2;
	}

	public String getanchor_dir() {
		return anchorDir;
	}

	public Calendar getBoundary1() {
		return boundary1;
	}

	public Calendar getBoundary2() {
		return boundary2;
	}
}
