// Stand-in for the unavailable library class
// it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems, written from the
// project's callers: the readings of one matched span, one per entry of that phrase.
package it.jrc.lt.core.component.gazetteer;

import java.util.List;

public abstract class AbstractDisjunctionOfGazetteerItems {
	private final List<AbstractGazetteerItem> items;

	protected AbstractDisjunctionOfGazetteerItems(List<AbstractGazetteerItem> items) {
		this.items = items;
	}

	public int getNumberOfItems() {
		return items.size();
	}

	public AbstractGazetteerItem getItem(int i) {
		return items.get(i);
	}
}
