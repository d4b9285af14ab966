// Stand-in for the unavailable library class it.jrc.lt.core.component.tokenizer.AbstractTokenItem,
// written from the project's callers: one token, start and end inclusive character offsets.
package it.jrc.lt.core.component.tokenizer;

public abstract class AbstractTokenItem {
	private final int start, end;

	protected AbstractTokenItem(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getText(String text) {
		return text.substring(start, end + 1);
	}
}
