// Stand-in for the unavailable library class it.jrc.langtech.timex.Timex2Normalization, written
// from the project's callers. It reads the calendar mappings from <dir>/<language>.txt (three
// lines "{word=int, ...}": day of week, month, time of day) and normalises the time expressions
// of a document sentence by sentence through Timex2ItemExtractor's code, anchored on the document
// date, with positions relative to the sentence start.
package it.jrc.langtech.timex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFSDArrayList;
import it.jrc.lt.regexpfs.InputFeatureStructureDisjunction;

public class Timex2Normalization {
	private static final Pattern BRACES = Pattern.compile("\\{([^}]*)\\}");
	private final Timex2ItemExtractor extractor;

	public Timex2Normalization(File mappingDir, Locale locale, AbstractTokenizer tokenizer, GrammarInterpreter grammar)
			throws IOException {
		File file = new File(mappingDir, locale.getLanguage() + ".txt");
		ArrayList<HashMap<String, Integer>> mappings = new ArrayList<HashMap<String, Integer>>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			Matcher m = BRACES.matcher(line);
			if (!m.find())
				continue;
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (String entry : m.group(1).split(",")) {
				String[] kv = entry.split("=");
				if (kv.length != 2)
					throw new IOException("Invalid calendar mapping entry in " + file + ": " + entry);
				try {
					map.put(kv[0].trim().toLowerCase(), Integer.parseInt(kv[1].trim()));
				} catch (NumberFormatException e) {
					throw new IOException("Invalid calendar mapping entry in " + file + ": " + entry);
				}
			}
			mappings.add(map);
		}
		if (mappings.size() < 3)
			throw new IOException("Three calendar mappings expected in " + file);
		extractor = new Timex2ItemExtractor(grammar, tokenizer, locale, mappings);
	}

	/** One entry per sentence, in order, with the time expressions that lie inside it. */
	public LinkedHashMap<AbstractSentenceItem, ArrayList<GenericTimexItem>> normalizeTimexesPerSentence(Date documentDate,
			InputFSDArrayList matches, ArrayList<AbstractSentenceItem> sentences, String text, AbstractTokenizer tokenizer,
			GrammarInterpreter grammar, Locale locale, ArrayList<AbstractTokenItem> tokens) {
		extractor.setUtterance_time(documentDate);
		LinkedHashMap<AbstractSentenceItem, ArrayList<GenericTimexItem>> result = new LinkedHashMap<AbstractSentenceItem, ArrayList<GenericTimexItem>>();
		for (AbstractSentenceItem sentence : sentences) {
			int start = tokens.get(sentence.getStart()).getStart(), end = tokens.get(sentence.getEnd()).getEnd();
			ArrayList<GenericTimexItem> items = new ArrayList<GenericTimexItem>();
			if (matches != null)
				for (InputFeatureStructureDisjunction d : matches) {
					if (d.getFeatureStructure(0).getStart() < start || d.getFeatureStructure(0).getEnd() > end)
						continue;
					GenericTimexItem item = extractor.normalize(d, start);
					if (item != null)
						items.add(item);
				}
			result.put(sentence, items);
		}
		return result;
	}
}
