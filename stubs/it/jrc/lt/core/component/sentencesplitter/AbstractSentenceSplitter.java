// Stand-in for the unavailable library class
// it.jrc.lt.core.component.sentencesplitter.AbstractSentenceSplitter, written from the project's
// callers. "sentenceSplitter" reads a .ssb file (Java properties: END_MARKS, the characters that
// end a sentence; ABBREVIATIONS, a comma list of tokens after which a full stop ends nothing).
// A sentence ends after an end mark and any closing quotes or brackets right after it, unless the
// mark is a full stop after an abbreviation or a single capital letter, or is directly followed by
// a letter or digit (as in 3.5 or example.org); a blank line between two tokens also ends one.
// Sentences are returned as inclusive token-index ranges, which both position switches keep.
package it.jrc.lt.core.component.sentencesplitter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;

public abstract class AbstractSentenceSplitter {

	public abstract boolean readFromFile(String path);

	public abstract boolean isNullComponent();

	public abstract boolean hasBeenInitialized();

	public abstract ArrayList<AbstractSentenceItem> segment(String text, ArrayList<AbstractTokenItem> tokens);

	public void returnsTokenPositions() {
	}

	public void switchOnReturningTokenPositions() {
	}

	/** The splitter of that name, null for an unknown one. */
	public static AbstractSentenceSplitter createInstance(String name) {
		return "sentenceSplitter".equals(name) ? new BasicSentenceSplitter() : null;
	}

	private static class BasicSentenceSplitter extends AbstractSentenceSplitter {
		private static final String CLOSING = "\"')]}\u2019\u201d\u00bb";
		private String endMarks;
		private final HashSet<String> abbreviations = new HashSet<String>();

		public boolean readFromFile(String path) {
			Properties p = new Properties();
			try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (IOException e) {
				return false;
			}
			String marks = p.getProperty("END_MARKS");
			if (marks == null || marks.isEmpty())
				return false;
			endMarks = marks;
			for (String a : p.getProperty("ABBREVIATIONS", "").split(","))
				if (!a.trim().isEmpty())
					abbreviations.add(a.trim());
			return true;
		}

		public boolean isNullComponent() {
			return endMarks == null;
		}

		public boolean hasBeenInitialized() {
			return endMarks != null;
		}

		public ArrayList<AbstractSentenceItem> segment(String text, ArrayList<AbstractTokenItem> tokens) {
			ArrayList<AbstractSentenceItem> sentences = new ArrayList<AbstractSentenceItem>();
			int n = tokens.size(), start = 0;
			for (int i = 0; i < n; i++) {
				AbstractTokenItem t = tokens.get(i);
				boolean end = false;
				if (isEndMark(text, t) && !(isFullStop(text, t) && (afterAbbreviation(text, tokens, i) || attachedToWord(text, tokens, i)))) {
					while (i + 1 < n && isClosing(text, tokens.get(i + 1)))
						i++;
					end = true;
				}
				if (end || i + 1 == n || blankLineBetween(text, tokens.get(i), tokens.get(i + 1))) {
					sentences.add(new AbstractSentenceItem(start, i) {
					});
					start = i + 1;
				}
			}
			return sentences;
		}

		private boolean isEndMark(String text, AbstractTokenItem t) {
			return t.getStart() == t.getEnd() && endMarks.indexOf(text.charAt(t.getStart())) >= 0;
		}

		private static boolean isFullStop(String text, AbstractTokenItem t) {
			return text.charAt(t.getStart()) == '.';
		}

		private static boolean isClosing(String text, AbstractTokenItem t) {
			return t.getStart() == t.getEnd() && CLOSING.indexOf(text.charAt(t.getStart())) >= 0;
		}

		private boolean afterAbbreviation(String text, ArrayList<AbstractTokenItem> tokens, int i) {
			if (i == 0 || tokens.get(i - 1).getEnd() + 1 != tokens.get(i).getStart())
				return false;
			String previous = tokens.get(i - 1).getText(text);
			return abbreviations.contains(previous)
					|| (previous.length() == 1 && Character.isUpperCase(previous.charAt(0)));
		}

		private static boolean attachedToWord(String text, ArrayList<AbstractTokenItem> tokens, int i) {
			int next = tokens.get(i).getEnd() + 1;
			return i + 1 < tokens.size() && tokens.get(i + 1).getStart() == next
					&& Character.isLetterOrDigit(text.charAt(next));
		}

		private static boolean blankLineBetween(String text, AbstractTokenItem a, AbstractTokenItem b) {
			String gap = text.substring(a.getEnd() + 1, b.getStart());
			return gap.indexOf('\n') >= 0 && gap.indexOf('\n') != gap.lastIndexOf('\n');
		}
	}
}
