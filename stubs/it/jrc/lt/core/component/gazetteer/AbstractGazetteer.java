// Stand-in for the unavailable library class it.jrc.lt.core.component.gazetteer.AbstractGazetteer,
// written from the project's callers. "basicGazetteer" holds entries "phrase | ATTR:value | ..."
// (separators from the configuration given to createFrom; these defaults in readFromFile, which
// reads UTF-8 text, one entry a line, skipping blank lines and lines starting with #). A phrase
// listed several times gives one disjunction of several items.
// - lookUp: the whole string, case-sensitive; null when absent.
// - lookUpLongestPrefix: the longest entry that is a prefix of the string, case-sensitive, with
//   character offsets in that string.
// - findMatch: left to right over the tokens, the longest entry whose tokens equal the next tokens
//   (entries are tokenised by the basic tokenizer; case is ignored unless caseSensitiveModeActive),
//   continuing after each match; spans are indexes into the token list after returnTokenPositions,
//   otherwise inclusive character offsets in the text.
package it.jrc.lt.core.component.gazetteer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import it.jrc.lt.core.component.Configuration;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;

public abstract class AbstractGazetteer {

	public abstract boolean readFromFile(String path);

	public abstract void createFrom(String[] attributes, String[] entries, Configuration configuration)
			throws GazetteerException;

	public abstract boolean isNullComponent();

	public abstract boolean hasBeenInitialized();

	public abstract AbstractDisjunctionOfGazetteerItems lookUp(String s);

	public abstract AbstractDisjunctionOfGazetteerItems lookUpLongestPrefix(String s);

	public abstract ArrayList<AbstractDisjunctionOfGazetteerItems> findMatch(List<AbstractTokenItem> tokens, String text);

	public abstract void setSearchStrategy(SearchStrategy strategy);

	public abstract void returnTokenPositions();

	public abstract void returnCharacterPositions();

	public abstract void caseSensitiveModeActive();

	/** The gazetteer of that name, null for an unknown one. */
	public static AbstractGazetteer createInstance(String name) {
		return "basicGazetteer".equals(name) ? new BasicGazetteer() : null;
	}

	private static class BasicGazetteer extends AbstractGazetteer {
		private static final AbstractTokenizer TOKENIZER = AbstractTokenizer.createInstance("basicTokenizer");

		/** Phrase to the attribute-value pairs of each of its entries. */
		private final LinkedHashMap<String, List<List<AttributeValuePair>>> entries = new LinkedHashMap<String, List<List<AttributeValuePair>>>();
		/** Phrase to its token texts. */
		private final LinkedHashMap<String, String[]> phraseTokens = new LinkedHashMap<String, String[]>();
		private boolean tokenPositions, caseSensitive, initialized;

		public boolean readFromFile(String path) {
			try {
				ArrayList<String> lines = new ArrayList<String>();
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					line = line.replace("\ufeff", "");
					if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
						lines.add(line);
				}
				load(lines.toArray(new String[0]), "|", ":");
				return true;
			} catch (IOException | GazetteerException e) {
				return false;
			}
		}

		public void createFrom(String[] attributes, String[] lines, Configuration configuration) throws GazetteerException {
			String separator = configuration.getFeature("InputSeparator");
			String avSeparator = configuration.getFeature("AttributeValueSeparator");
			load(lines, separator != null ? separator : "|", avSeparator != null ? avSeparator : ":");
		}

		private void load(String[] lines, String separator, String avSeparator) throws GazetteerException {
			if (lines.length == 0)
				throw new GazetteerException("no gazetteer entries");
			for (String line : lines) {
				String[] parts = line.split(Pattern.quote(separator), -1);
				String phrase = parts[0].trim();
				List<AttributeValuePair> pairs = new ArrayList<AttributeValuePair>();
				for (int i = 1; i < parts.length; i++) {
					int at = parts[i].indexOf(avSeparator);
					if (at < 0)
						throw new GazetteerException("no attribute-value separator in entry: " + line);
					pairs.add(new AttributeValuePair(parts[i].substring(0, at).trim(),
							parts[i].substring(at + avSeparator.length()).trim()));
				}
				entries.computeIfAbsent(phrase, k -> new ArrayList<List<AttributeValuePair>>()).add(pairs);
				ArrayList<AbstractTokenItem> tokens = TOKENIZER.tokenize(phrase);
				String[] texts = new String[tokens.size()];
				for (int i = 0; i < texts.length; i++)
					texts[i] = tokens.get(i).getText(phrase);
				phraseTokens.put(phrase, texts);
			}
			initialized = true;
		}

		public boolean isNullComponent() {
			return entries.isEmpty();
		}

		public boolean hasBeenInitialized() {
			return initialized;
		}

		private AbstractDisjunctionOfGazetteerItems disjunction(String phrase, int start, int end) {
			List<AbstractGazetteerItem> items = new ArrayList<AbstractGazetteerItem>();
			for (List<AttributeValuePair> pairs : entries.get(phrase))
				items.add(new AbstractGazetteerItem(start, end, pairs) {
				});
			return new AbstractDisjunctionOfGazetteerItems(items) {
			};
		}

		public AbstractDisjunctionOfGazetteerItems lookUp(String s) {
			return entries.containsKey(s) ? disjunction(s, 0, s.length() - 1) : null;
		}

		public AbstractDisjunctionOfGazetteerItems lookUpLongestPrefix(String s) {
			String best = null;
			for (String phrase : entries.keySet())
				if (!phrase.isEmpty() && s.startsWith(phrase) && (best == null || phrase.length() > best.length()))
					best = phrase;
			return best == null ? null : disjunction(best, 0, best.length() - 1);
		}

		public ArrayList<AbstractDisjunctionOfGazetteerItems> findMatch(List<AbstractTokenItem> tokens, String text) {
			ArrayList<AbstractDisjunctionOfGazetteerItems> result = new ArrayList<AbstractDisjunctionOfGazetteerItems>();
			int n = tokens.size();
			for (int i = 0; i < n; i++) {
				String best = null;
				int bestLength = 0;
				for (Map.Entry<String, String[]> e : phraseTokens.entrySet()) {
					String[] p = e.getValue();
					if (p.length > bestLength && i + p.length <= n && matchesAt(p, tokens, i, text)) {
						best = e.getKey();
						bestLength = p.length;
					}
				}
				if (best != null) {
					int last = i + bestLength - 1;
					result.add(tokenPositions ? disjunction(best, i, last)
							: disjunction(best, tokens.get(i).getStart(), tokens.get(last).getEnd()));
					i = last;
				}
			}
			return result;
		}

		private boolean matchesAt(String[] phrase, List<AbstractTokenItem> tokens, int i, String text) {
			for (int k = 0; k < phrase.length; k++) {
				String token = tokens.get(i + k).getText(text);
				if (caseSensitive ? !token.equals(phrase[k]) : !token.equalsIgnoreCase(phrase[k]))
					return false;
			}
			return true;
		}

		public void setSearchStrategy(SearchStrategy strategy) {
		}

		public void returnTokenPositions() {
			tokenPositions = true;
		}

		public void returnCharacterPositions() {
			tokenPositions = false;
		}

		public void caseSensitiveModeActive() {
			caseSensitive = true;
		}
	}
}
