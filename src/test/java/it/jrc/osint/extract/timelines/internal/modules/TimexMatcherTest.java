/*
 * Runs TimexMatcher once over a single document made of ten sentences, using the timex grammar,
 * the calendar mappings and the English sentence splitter. `matchOneDocument` stores the rendered
 * matches of sentence i at `found.get(i)`, and each test checks some entries. Relative expressions
 * are resolved against the document's publication date. `describe` renders a dated item as a day
 * plus an optional hour, and a period as its anchor direction and two bounds.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.jrc.langtech.timex.GenericTimexItem;
import it.jrc.langtech.timex.PeriodItem;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceSplitter;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.document.TextDocumentMetadata;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Date;
import it.jrc.osint.extract.timelines.ling.match.TimexMatch;

/** The time expressions as the service finds them: timex grammar, calendar mappings, one document. */
class TimexMatcherTest {

	private static final AbstractTokenizer TOKENIZER = AbstractTokenizer.createInstance("basicTokenizer");
	/**
	 * Holds one time expression per sentence except the last two. The index here is the index into
	 * `found`.
	 */
	private static final String[] SENTENCES = {
			"Keller resigned on 12 March 2021.",
			"She left on 9 March.",
			"She spoke on Monday.",
			"She arrived yesterday evening.",
			"She worked there in May 2019.",
			"She has led it since April 2020.",
			"She stays until 30 June 2021.",
			"She will travel from 3 to 5 April.",
			"Elections follow on 1 May 2030.",
			"Nothing else happened." };
	private static List<List<String>> found = new ArrayList<List<String>>();

	@BeforeAll
	static void matchOneDocument() throws Exception {
		GrammarInterpreter grammar = new GrammarInterpreter();
		assertTrue(grammar.launch(Utils.readProperties("system_resources/EN/TimexGrammar/grammarExecution.cfg")));
		// The arguments are the calendar mappings directory, the locale, the tokenizer and the
		// grammar.
		TimexMatcher matcher = TimexMatcher.createInstance(new File("system_resources/SHARED/Calendar_mappings"),
				new Locale("en"), TOKENIZER, grammar);
		AbstractSentenceSplitter splitter = AbstractSentenceSplitter.createInstance("sentenceSplitter");
		assertTrue(splitter.readFromFile("system_resources/EN/sentence_splitter.ssb"));

		// Joined with single spaces, so the splitter has to find the ten original sentences again.
		String text = String.join(" ", SENTENCES);
		// Wednesday 17 March 2021
		TextDocument doc = new TextDocument(7, "t", text,
				new TextDocumentMetadata(null, Date.createDateFromDDMMYYYY("17-03-2021"), "u", new ArrayList<>()));
		ArrayList<AbstractTokenItem> tokens = TOKENIZER.tokenize(text);
		ArrayList<AbstractSentenceItem> sentences = splitter.segment(text, tokens);
		// The check that `found.get(i)` really belongs to sentence i.
		assertEquals(SENTENCES.length, sentences.size());
		SentenceAnalysis[] analyses = new SentenceAnalysis[sentences.size()];
		for (int i = 0; i < analyses.length; i++)
			analyses[i] = SentenceAnalysis.createInstance();

		// Fills the analyses in place, one per sentence, in splitter order.
		matcher.match(analyses, doc, sentences, tokens);

		for (int i = 0; i < analyses.length; i++) {
			List<String> items = new ArrayList<String>();
			for (TimexMatch m : analyses[i].getTimexMatches())
				items.add(SENTENCES[i].substring(m.getStartPosition(), m.getEndPosition() + 1) + "=" + describe(m.getTimexItem()));
			found.add(items);
		}
	}

	/**
	 * Only an item without a calendar is cast to PeriodItem. An open bound is shown as "-", and
	 * the hour is shown only when it is not 0.
	 */
	private static String describe(GenericTimexItem t) {
		SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy");
		if (t.getcalendar() != null)
			return day.format(t.getcalendar().getTime())
					+ (t.getcalendar().get(Calendar.HOUR_OF_DAY) != 0 ? " " + t.getcalendar().get(Calendar.HOUR_OF_DAY) + "h" : "");
		PeriodItem p = (PeriodItem) t;
		return p.getanchor_dir() + " " + (p.getBoundary1() == null ? "-" : day.format(p.getBoundary1().getTime())) + " "
				+ (p.getBoundary2() == null ? "-" : day.format(p.getBoundary2().getTime()));
	}

	@Test
	void missingCalendarMappingsFailTheMatcher() {
		// A directory that holds no calendar mappings makes creation throw.
		assertThrows(TimexMatcherException.class, () -> TimexMatcher.createInstance(new File("system_resources/EN"),
				new Locale("en"), TOKENIZER, new GrammarInterpreter()));
	}

	@Test
	void datesWithAndWithoutAYear() {
		assertEquals(List.of("12 March 2021=12/3/2021"), found.get(0));
		// A date without a year takes the year of the publication date.
		assertEquals(List.of("9 March=9/3/2021"), found.get(1));
	}

	@Test
	void datesRelativeToTheDocumentDate() {
		// "Monday" resolves to the Monday before the publication date. "yesterday evening"
		// resolves to the day before it, at hour 19.
		assertEquals(List.of("Monday=15/3/2021"), found.get(2));
		assertEquals(List.of("yesterday evening=16/3/2021 19h"), found.get(3));
	}

	@Test
	void periods() {
		assertEquals(List.of("May 2019=DURING 1/5/2019 31/5/2019"), found.get(4));
		assertEquals(List.of("since April 2020=STARTING 1/4/2020 -"), found.get(5));
		assertEquals(List.of("until 30 June 2021=ENDING - 30/6/2021"), found.get(6));
		// A day written without a month, as in "from 3", takes the month of the second date,
		// April.
		assertEquals(List.of("from 3 to 5 April=DURING 3/4/2021 5/4/2021"), found.get(7));
	}

	@Test
	void dropsFarFutureDatesAndGivesEverySentenceAList() {
		// The far-future date yields an empty list. The sentence without an expression also gets
		// an empty list rather than none.
		assertEquals(List.of(), found.get(8));
		assertEquals(List.of(), found.get(9));
	}
}
