/*
 * Runs the timeline extraction service from end to end, through its factory, over small documents
 * written into a temporary directory. Three services are built once from the example properties
 * with different overrides, and one target entity is loaded once; every test passes that entity
 * and a document directory to `extract`. `extract` reads the directory with a fresh file-system
 * loader, so the same documents can go through two services and their results can be compared. The
 * tests cover configuration errors, pronoun matches, the POS-tagger filter, target participation,
 * duplicate removal and fuzzy name matching.
 */
package it.jrc.osint.extract.timelines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;
import piskorski.util.functions.PropertiesFunctions;

/**
 * The rules the timeline service rests on. Services are shared: "plain" is the example
 * configuration; "switched" turns on anaphora resolution, the POS-tagger filter and fuzzy matching
 * and removes no duplicates; "aggressive" removes duplicates across publication dates.
 */
class TimelineServiceRulesTest {

	/**
	 * The target entity for every extraction, set once in `services` before any test runs.
	 */
	private static Entity keller;
	private static TimelineExtractionService plain, switched, aggressive;

	@TempDir
	Path tmp;

	/**
	 * Re-reads the example file on each call, so an override made for one service never reaches
	 * another. Overrides are key and value pairs: ("A", "1", "B", "2") sets A=1 and B=2. An odd
	 * count throws ArrayIndexOutOfBoundsException at `overrides[i + 1]`.
	 */
	private static Properties config(String... overrides) throws Exception {
		Properties p = PropertiesFunctions.readProperties("example/timelines.properties", "UTF-8");
		for (int i = 0; i < overrides.length; i += 2)
			p.setProperty(overrides[i], overrides[i + 1]);
		return p;
	}

	@BeforeAll
	static void services() throws Exception {
		keller = Entity.createEntity("example/keller.entity");
		plain = TimelineExtractionServiceFactory.getService(config());
		switched = TimelineExtractionServiceFactory.getService(config("ANAPHORA.RESOLUTION", "true",
				"EVENT.MATCHER.POS.TAGGER.FILTER", "true", "ENTITY.MATCHER.FUZZYMATCHING", "true",
				"EVENT.DUPLICATE.REMOVAL.STRATEGY", "none"));
		aggressive = TimelineExtractionServiceFactory.getService(config("EVENT.DUPLICATE.REMOVAL.STRATEGY", "simple-agressive"));
	}

	/** Writes one document per text, the n-th dated dates[n]; a null text leaves the body empty. */
	private Path documents(String[] dates, String... texts) throws Exception {
		Path dir = Files.createTempDirectory(tmp, "docs");
		// The header lines are id, language, publication date, URL, an empty line and a title, and
		// the body follows. Ids start at 1, so the n-th text gets id n+1.
		for (int i = 0; i < texts.length; i++)
			Files.writeString(dir.resolve("d" + i + ".txt"), (i + 1) + "\nen\n" + dates[i] + "\nhttp://x/" + i + "\n\nTitle\n"
					+ (texts[i] == null ? "" : texts[i]));
		return dir;
	}

	/**
	 * Passes an empty Properties object as the per-call options and keeps only the timeline's
	 * events.
	 */
	private static List<TimelineItem> extract(TimelineExtractionService service, Path docs) throws Exception {
		return service.extractTimeline(keller,
				new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance()).getDocumentIterator(docs.toString()),
				new Properties()).getEvents();
	}

	/**
	 * Keeps the order in which the service returned the items, so callers can compare the result
	 * with a list.
	 */
	private static List<String> descriptions(List<TimelineItem> items) {
		List<String> result = new ArrayList<String>();
		for (TimelineItem i : items)
			result.add(i.getEventMatch().getEvent().getDescription());
		return result;
	}

	/**
	 * Fails the test if the factory does not throw. Otherwise it hands back the exception message
	 * so the caller can check which setting was reported.
	 */
	private static String initialisationError(Properties p) {
		return assertThrows(TimelineExtractionException.class, () -> TimelineExtractionServiceFactory.getService(p)).getMessage();
	}

	@Test
	void configurationErrorsStopInitialisation() throws Exception {
		Properties missing = config();
		missing.remove("RESOURCES.PATH");
		assertTrue(initialisationError(missing).contains("RESOURCES.PATH"));
		// An empty value is rejected just as a missing key is.
		assertTrue(initialisationError(config("RESOURCES.PATH", "")).endsWith("RESOURCES.PATH property is undefined"));
		assertEquals("Wrong value of the property: EVENT.DUPLICATE.REMOVAL.STRATEGY",
				initialisationError(config("EVENT.DUPLICATE.REMOVAL.STRATEGY", "exact")));
		// This resource directory holds only the English sentence splitter. Initialisation gets
		// past the splitter and reports the stopword list as the first resource it cannot load.
		Path partial = Files.createDirectories(tmp.resolve("res/EN"));
		Files.copy(Path.of("system_resources/EN/sentence_splitter.ssb"), partial.resolve("sentence_splitter.ssb"));
		assertTrue(initialisationError(config("RESOURCES.PATH", tmp.resolve("res").toString()))
				.startsWith("Failed to initialize the stopword list"));
	}

	@Test
	void anaphoraResolutionAddsPronounMatchesOnlyWhenOn() throws Exception {
		Path docs = documents(new String[] {"10-05-2021"}, "Maria Keller met the judges before she resigned.");
		// Without anaphora resolution, every target match is a named one.
		for (TimelineItem item : extract(plain, docs))
			for (EntityMatch m : item.getEntityMatches())
				assertEquals(EntityMatchType.EXACT_NAMED, m.getMatchType());
		List<TimelineItem> items = extract(switched, docs);
		assertEquals(List.of("met", "resigned"), descriptions(items));
		List<String> forms = new ArrayList<String>();
		for (EntityMatch m : items.get(1).getEntityMatches())
			forms.add(m.getForm() + " " + m.getMatchType() + " " + m.getStartPosition());
		// The pronoun starts at character 35, after "before ". Its form carries the antecedent in
		// parentheses, and the named mention at 0 is listed for this second event as well.
		assertEquals(List.of("Maria Keller EXACT_NAMED 0", "she(Maria Keller) PRONOMINAL 35"), forms);
	}

	@Test
	void thePosTaggerFilterDropsVerbGroupsWithoutAVerb() throws Exception {
		// Without the filter, the grammar reads "left" as a verb group. The tagger's tags make the
		// switched service drop it.
		Path docs = documents(new String[] {"10-05-2021"}, "The left wing praised Maria Keller.");
		assertEquals(List.of("left", "praised"), descriptions(extract(plain, docs)));
		assertEquals(List.of("praised"), descriptions(extract(switched, docs)));
	}

	/** Each event with whether the target takes part in it. */
	private static List<String> participation(Path docs) throws Exception {
		// Always uses the plain service.
		List<String> result = new ArrayList<String>();
		for (TimelineItem i : extract(plain, docs))
			result.add(i.getEventMatch().getEvent().getDescription() + " " + i.getEventMatch().getEvent().targetEntityIsParticipant());
		return result;
	}

	@Test
	void theTargetTakesPartInTheNearestEventAndAClauseBoundaryWeighs() throws Exception {
		// the event right after the target wins alone
		assertEquals(List.of("met false", "resigned true"),
				participation(documents(new String[] {"10-05-2021"}, "The court met and Maria Keller resigned.")));
		// a comma between the target and the earlier event weighs more than a few words to the later one
		assertEquals(List.of("met false", "resigned true"), participation(documents(new String[] {"10-05-2021"},
				"The court met, Maria Keller then very quickly and quietly resigned.")));
	}

	@Test
	void duplicateRemovalStrategies() throws Exception {
		String s = "Maria Keller visited Rome on 4 May.";
		// The fourth document has no body, so it yields no event. The three events come one from
		// each of the other texts: none are removed with strategy "none", the same-day copy is
		// removed by the plain service, and all repeats are removed by the aggressive service.
		Path docs = documents(new String[] {"10-05-2021", "10-05-2021", "11-05-2021", "12-05-2021"}, s, s, s, null);
		assertEquals(3, extract(switched, docs).size());
		// the same sentence on the same day counts once, a day later it is news again
		assertEquals(2, extract(plain, docs).size());
		assertEquals(1, extract(aggressive, docs).size());
	}

	@Test
	void fuzzyMatchingFindsAMisspeltName() throws Exception {
		Path docs = documents(new String[] {"10-05-2021"}, "Maria Kellar resigned.");
		// Without fuzzy matching, the misspelt name is no match, so no item is produced at all.
		assertEquals(List.of(), extract(plain, docs));
		List<TimelineItem> items = extract(switched, docs);
		assertEquals(List.of("resigned"), descriptions(items));
		assertEquals(EntityMatchType.FUZZY_NAMED, items.get(0).getEntityMatches().get(0).getMatchType());
	}
}
