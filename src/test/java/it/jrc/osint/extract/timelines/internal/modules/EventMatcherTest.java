/*
 * Checks EventMatcher with the English verb-group grammar and event stop lexicon. `events` wraps
 * one sentence in a document with a fixed publication date and a sentence analysis at position 0.
 * It renders each event as description, tense, modality and start. Start positions are therefore
 * character offsets in the sentence.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.document.TextDocumentMetadata;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Date;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

/** Verb groups found by the real grammar and event stop lexicon. */
class EventMatcherTest {

	private static EventMatcher matcher;

	@BeforeAll
	static void load() throws Exception {
		GrammarInterpreter grammar = new GrammarInterpreter();
		// `launch` returns false if the grammar configuration fails to load.
		assertTrue(grammar.launch(Utils.readProperties("system_resources/EN/VerbGroupGrammar/grammarExecution.cfg")));
		AbstractGazetteer stop = AbstractGazetteer.createInstance("basicGazetteer");
		assertTrue(stop.readFromFile("system_resources/EN/VerbGroupGrammar/data/EventStopLexicon_gaz.gaz"));
		matcher = EventMatcher.createInstance(grammar, stop);
	}

	private static List<String> events(String sentence) {
		TextDocument doc = new TextDocument(1, "t", sentence,
				new TextDocumentMetadata(null, Date.createDateFromDDMMYYYY("17-03-2021"), "u", new ArrayList<>()));
		// Sentence 0 starting at document position 0 makes document offsets equal sentence
		// offsets.
		SentenceAnalysis sa = SentenceAnalysis.createInstance();
		sa.setSentenceID(0);
		sa.setStartPositionInDocument(0);
		List<String> result = new ArrayList<String>();
		for (EventMatch m : matcher.match(sentence, doc, sa, AbstractTokenizer.createInstance("basicTokenizer").tokenize(sentence)))
			result.add(m.getEvent().getDescription() + "|" + m.getEvent().getTense() + "|" + m.getEvent().getMod() + "|"
					+ m.getStartPosition());
		return result;
	}

	@Test
	void tenses() {
		// Start 7 is just after "Keller ".
		assertEquals(List.of("resigned|PAST|null|7"), events("Keller resigned in March."));
		assertEquals(List.of("visits|PRESENT|null|7"), events("Keller visits Rome."));
		assertEquals(List.of("will meet|FUTURE|null|7"), events("Keller will meet the judges."));
		assertEquals(List.of("was elected|PAST|null|7"), events("Keller was elected mayor."));
	}

	@Test
	void negation() {
		// The negation goes into the modality, and "did not" stays in the description.
		assertEquals(List.of("did not attend|PAST|NEGATION|7"), events("Keller did not attend the hearing."));
	}

	@Test
	void stopLexicon() {
		// a whole verb group in the stop lexicon is no event
		assertEquals(List.of("will leave|FUTURE|null|21"), events("Keller said that she will leave."));
		// a stop-lexicon prefix is cut from the description
		assertEquals(List.of("resigned|PAST|null|24"), events("Keller was said to have resigned."));
	}
}
