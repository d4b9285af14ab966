/*
 * Checks EntityMatcher on plain tokenized sentences. `forms` renders each match as form, match
 * type and character span. A fresh matcher is made per check unless a test needs the memory a
 * matcher keeps between calls. Exact, memory-dependent, fuzzy and extended matching are each
 * exercised in turn.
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
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;

/** The matcher as the timeline service builds it: Levenshtein, no parameters, the stopword list. */
class EntityMatcherTest {

	/**
	 * Shared by all tests.
	 */
	private static final AbstractTokenizer TOKENIZER = AbstractTokenizer.createInstance("basicTokenizer");
	private static Entity keller;
	private static AbstractGazetteer stopwords;

	@BeforeAll
	static void load() throws Exception {
		keller = Entity.createEntity("example/keller.entity");
		stopwords = AbstractGazetteer.createInstance("basicGazetteer");
		// `readFromFile` reports failure by returning false, hence the assertion.
		assertTrue(stopwords.readFromFile("system_resources/SHARED/stopwords/stopwords_gaz.gaz"));
	}

	private static EntityMatcher matcher() throws Exception {
		return EntityMatcher.createInstance(keller, "Levenshtein", "", stopwords);
	}

	/**
	 * End positions are inclusive: a 12-character name at 0 spans 0-11.
	 */
	private static List<String> forms(EntityMatcher m, String sentence) {
		List<String> forms = new ArrayList<String>();
		for (EntityMatch match : m.match(sentence, TOKENIZER.tokenize(sentence)))
			forms.add(match.getForm() + ":" + match.getMatchType() + ":" + match.getStartPosition() + "-"
					+ match.getEndPosition());
		return forms;
	}

	@Test
	void findsTheNameAndStandAloneVariantsExactly() throws Exception {
		// The possessive "Keller's" still matches the surname, at 17-22.
		assertEquals(List.of("Maria Keller:EXACT_NAMED:0-11", "Keller:EXACT_NAMED:17-22"),
				forms(matcher(), "Maria Keller met Keller's team."));
		// positions are relative to the first token handed in, as for one sentence of a document
		String doc = "Rain fell. Then Keller spoke.";
		// Tokens 3 to 6 are "Then", "Keller", "spoke" and ".". "Keller" is at character 16 and
		// "Then" at 11, so the start is 16 - 11 = 5.
		EntityMatch m = matcher().match(doc, new ArrayList<>(TOKENIZER.tokenize(doc).subList(3, 7))).get(0);
		assertEquals("Keller", m.getForm());
		assertEquals(5, m.getStartPosition());
	}

	@Test
	void acceptsANonStandAloneVariantOnlyAfterTheNameUntilMemoryIsCleared() throws Exception {
		EntityMatcher m = matcher();
		// The first "Maria" is not matched. It is matched only after the surname has been seen by
		// the same matcher.
		assertEquals(List.of(), forms(m, "Maria spoke."));
		assertEquals(1, forms(m, "Keller spoke.").size());
		assertEquals(List.of("Maria:EXACT_NAMED:0-4"), forms(m, "Maria spoke."));
		m.clearMemory();
		assertEquals(List.of(), forms(m, "Maria spoke."));
	}

	@Test
	void findsAMisspeltNameOnlyWithFuzzyMatchingUnderTheMinimumDistance() throws Exception {
		String sentence = "Police stopped Maria Kellar in Rome.";
		EntityMatcher m = matcher();
		assertEquals(List.of(), forms(m, sentence));

		m.setFuzzyMatchinOn();
		List<EntityMatch> found = m.match(sentence, TOKENIZER.tokenize(sentence));
		assertEquals(1, found.size());
		assertEquals("Maria Kellar", found.get(0).getForm());
		assertEquals(EntityMatchType.FUZZY_NAMED, found.get(0).getMatchType());
		// One substitution over the 12 characters of the name gives a distance of 1/12, about
		// 0.083.
		assertEquals(1f / 12f, found.get(0).getDistance(), 1e-6);

		// A minimum distance of 0.05 is below 1/12, so the misspelling is rejected again.
		m.setfuzzyMatchMinDist(0.05f);
		assertEquals(List.of(), forms(m, sentence));
	}

	@Test
	void extendedMatchingWidensIntoTheCapitalisedWordsAround() throws Exception {
		String sentence = "The Finance Minister Maria Keller resigned.";
		assertEquals(List.of("Maria Keller:EXACT_NAMED:21-32"), forms(matcher(), sentence));

		EntityMatcher m = matcher();
		m.setExtendedMatchinOn();
		List<EntityMatch> found = m.match(sentence, TOKENIZER.tokenize(sentence));
		assertEquals("Finance Minister Maria Keller", found.get(0).getForm());
		assertEquals(EntityMatchType.EXACT_EXTENDED_NAMED, found.get(0).getMatchType());
		assertEquals(0.5f, found.get(0).getDistance(), 1e-6);
		// The match widens left to "Finance" at 4 but not to "The".
		assertEquals(4, found.get(0).getStartPosition());
	}
}
