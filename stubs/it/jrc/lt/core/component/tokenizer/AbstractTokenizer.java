// Stand-in for the unavailable library class it.jrc.lt.core.component.tokenizer.AbstractTokenizer,
// written from the project's callers. "basicTokenizer": a token is a maximal run of letters or
// digits, or any other single character that is not white space.
package it.jrc.lt.core.component.tokenizer;

import java.util.ArrayList;

public abstract class AbstractTokenizer {

	public abstract ArrayList<AbstractTokenItem> tokenize(String text);

	/** The tokenizer of that name, null for an unknown one. */
	public static AbstractTokenizer createInstance(String name) {
		return "basicTokenizer".equals(name) ? new BasicTokenizer() : null;
	}

	private static class BasicTokenizer extends AbstractTokenizer {
		public ArrayList<AbstractTokenItem> tokenize(String text) {
			ArrayList<AbstractTokenItem> tokens = new ArrayList<AbstractTokenItem>();
			int i = 0, n = text.length();
			while (i < n) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
					i++;
					continue;
				}
				int start = i++;
				if (Character.isLetterOrDigit(c))
					while (i < n && Character.isLetterOrDigit(text.charAt(i)))
						i++;
				tokens.add(new AbstractTokenItem(start, i - 1) {
				});
			}
			return tokens;
		}
	}
}
