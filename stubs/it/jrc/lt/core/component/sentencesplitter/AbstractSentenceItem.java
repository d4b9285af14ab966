// Stand-in for the unavailable library class
// it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem, written from the project's
// callers: one sentence as an inclusive range of token indexes.
package it.jrc.lt.core.component.sentencesplitter;

public abstract class AbstractSentenceItem {
	private final int start, end;

	protected AbstractSentenceItem(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
