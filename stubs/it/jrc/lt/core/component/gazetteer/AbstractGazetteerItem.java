// Stand-in for the unavailable library class it.jrc.lt.core.component.gazetteer.AbstractGazetteerItem,
// written from the project's callers: one matched entry, its inclusive span (token indexes or
// character offsets, as the gazetteer is set) and its attribute-value pairs in entry order.
package it.jrc.lt.core.component.gazetteer;

import java.util.List;

public abstract class AbstractGazetteerItem {
	private final int start, end;
	private final List<AttributeValuePair> pairs;

	protected AbstractGazetteerItem(int start, int end, List<AttributeValuePair> pairs) {
		this.start = start;
		this.end = end;
		this.pairs = pairs;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getSize() {
		return pairs.size();
	}

	public AttributeValuePair getAVPair(int i) {
		return pairs.get(i);
	}

	public String getValue(int i) {
		return pairs.get(i).getValue();
	}
}
