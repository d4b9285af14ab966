/*
 * Runs each timeline program on the example configuration, entity file and document folder, and
 * checks what it writes. Binary results are read back with Timeline.createFromFile. describe
 * flattens them into one string per item, so a whole timeline can be compared as a list. The
 * statistics program writes relStats and randomRels.txt into the working directory, so that test
 * deletes both in a finally block. Tests that read standard output swap System.out and restore it
 * in finally, even when main throws.
 */
package it.jrc.osint.extract.timelines.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;
import it.jrc.osint.extract.timelines.tools.VGStatistics;

/** Each program that runs a timeline service, started as the README starts it, on example/. */
class ServiceProgramsTest {

	/**
	 * The order is fixed: configuration, entity file, then document folder. args adds the output
	 * path as the fourth argument.
	 */
	private static final String[] INPUTS = {"example/timelines.properties", "example/keller.entity", "example/docs"};

	/**
	 * JUnit injects a new empty directory before each test, so output paths never collide between
	 * tests.
	 */
	@TempDir
	Path tmp;

	private String[] args(String output) {
		return new String[] {INPUTS[0], INPUTS[1], INPUTS[2], output};
	}

	/** Description, date, tense, categories and related entities of each item, in timeline order. */
	private static List<String> describe(Timeline t) {
		List<String> items = new ArrayList<String>();
		for (TimelineItem item : t.getEvents()) {
			Event e = item.getEventMatch().getEvent();
			List<String> related = new ArrayList<String>();
			for (RelatedEntityMatch r : e.getRelatedEntities())
				related.add(r.getEntity().getName());
			// For example, the visit item gives "visited 5/6/2021-5/6/2021 PAST [Visit] [Hamburg,
			// John Hart]". The parts are description, start and end date, tense, the domain list
			// and the list of related entity names.
			items.add(e.getDescription() + " " + e.getStartDate() + "-" + e.getEndDate() + " " + e.getTense() + " "
					+ e.getDomain() + " " + related);
		}
		return items;
	}

	@Test
	void runTimelinesWritesThePersonsEventsInDateOrder() throws Exception {
		String out = tmp.resolve("keller.tl").toString();
		RunTimelines.main(args(out));

		Timeline t = Timeline.createFromFile(out);
		assertEquals("Maria Keller", t.getEntity().getName());
		// List equality checks both order and duplicates, so the two identical "signed" items must
		// both be present. An open-ended event prints its end as XX/XX/XXXX.
		assertEquals(List.of(
				"resigned 15/3/2021-15/3/2021 PAST [Resignation] []",
				"will leave 31/3/2021-31/3/2021 FUTURE [Resignation] []",
				"was elected 1/6/2021-1/6/2021 PAST [Election] [Hamburg]",
				"promised 3/6/2021-3/6/2021 PAST [] []",
				"visited 5/6/2021-5/6/2021 PAST [Visit] [Hamburg, John Hart]",
				"has led 1/1/2022-XX/XX/XXXX PRESENT [] [European Trade Council]",
				"signed 8/9/2022-8/9/2022 PAST [Agreement] [Canada, Ottawa]",
				"signed 8/9/2022-8/9/2022 PAST [Agreement] [Canada, Ottawa]",
				"arrested 18/1/2023-18/1/2023 PAST [Arrest] [Munich]",
				"did not attend 19/1/2023-19/1/2023 PAST [Meeting] []",
				"will meet 3/2/2023-5/2/2023 FUTURE [Meeting] []"), describe(t));
	}

	@Test
	void runTimelinesNeedsFourArguments() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The buffer uses autoflush and UTF-8, matching the decoding at the assertion, so the
		// whole usage text is captured.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			// Only three arguments are passed. The program must print its usage line rather than
			// fail.
			RunTimelines.main(new String[] {INPUTS[0], INPUTS[1], INPUTS[2]});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(buffer.toString("UTF-8").startsWith("it.jrc.osint.extract.timelines.test.RunTimelines <configuration file>"));
	}

	@Test
	void theBinaryProgramWritesTheSameTimeline() throws Exception {
		String out = tmp.resolve("keller.tl").toString();
		TestTimelinesExtractionServiceToBinary.main(args(out));

		List<String> items = describe(Timeline.createFromFile(out));
		// This is the same count as the RunTimelines list. Index 8 there is also the arrest.
		assertEquals(11, items.size());
		assertEquals("arrested 18/1/2023-18/1/2023 PAST [Arrest] [Munich]", items.get(8));
	}

	@Test
	void theTextProgramWritesTheTimelineAsText() throws Exception {
		Path out = tmp.resolve("keller.txt");
		TestTimelinesExtractionService.main(args(out.toString()));

		String text = Files.readString(out);
		// The text begins with one header line. Each item then has DATE and TEXT SNIPPET lines,
		// and a period prints its date as "start - end".
		assertTrue(text.startsWith("Timeline for entity: Maria Keller\nDATE: 15/3/2021\nTEXT SNIPPET: Maria Keller resigned"), text);
		assertTrue(text.contains("DATE: 3/2/2023 - 5/2/2023\nTEXT SNIPPET: From 3 February to 5 February 2023 Keller will meet the judges.\n"
				+ "EVENT DESCRIPTION: will meet\n"), text);
		assertTrue(text.contains(" - TARGET ENTITY MATCH: Maria: EXACT-NAMED-MATCH:0:4 DIST:0.0"));
	}

	@Test
	void theStatisticsProgramCountsUncategorisedEventsAndSamplesRelations() throws Exception {
		Path out = tmp.resolve("keller.txt");
		// These are relative paths, so they resolve in the working directory, where the program
		// writes these two files.
		Path relStats = Paths.get("relStats"), sample = Paths.get("randomRels.txt");
		try {
			TestTimelineExtractionServiceAndComputeStatistics.main(args(out.toString()));

			assertTrue(Files.readString(out).startsWith("Timeline for entity: Maria Keller"));
			// These are the two descriptions whose domain is empty ([]) in the timeline above,
			// each counted once.
			assertEquals(List.of("has led\t1", "promised\t1"), Files.readAllLines(relStats));
			List<String> rows = Files.readAllLines(sample);
			// a random sample of 90% of the 11 events, after the header
			assertEquals(10, rows.size());
			assertTrue(rows.get(0).startsWith("ID\tENTITY\tSENTENCE\tEVENT PHRASE"));
			// Column 1 of every sampled row must be the target entity, and the sentence must carry
			// the closing event tag.
			for (String row : rows.subList(1, rows.size()))
				assertTrue(row.split("\t")[1].equals("Maria Keller") && row.contains("</EVENT>"), row);

			// an event before two mentions of the target is tagged once
			Path docs = Files.createDirectory(tmp.resolve("docs"));
			Files.writeString(docs.resolve("d.txt"), "9\nen\n01-02-2021\nhttp://example.org/9\n\nTitle\n"
					+ "The council praised Maria Keller and Maria Keller's mother.");
			// This second run writes to the same randomRels.txt, replacing the sample from the
			// first run.
			TestTimelineExtractionServiceAndComputeStatistics.main(new String[] {INPUTS[0], INPUTS[1], docs.toString(), out.toString()});
			String row = Files.readAllLines(sample).get(1);
			// Row 1 is the first line after the header. Equal first and last positions of
			// "<EVENT>" mean the tag is not repeated.
			assertEquals(row.indexOf("<EVENT>"), row.lastIndexOf("<EVENT>"), row);
		} finally {
			// The files sit outside the temporary folder, so the test removes them whether or not
			// the assertions pass.
			Files.deleteIfExists(relStats);
			Files.deleteIfExists(sample);
		}
	}

	@Test
	void theNoEntityProgramCountsDescriptionsOverAllSentences() throws Exception {
		Path out = tmp.resolve("counts.txt");
		RunTimelinesNoEntity.main(args(out.toString()));

		// uncategorised events, whoever takes part: "was praised" is about Paul Dupont
		assertEquals(List.of("has led\t1", "promised\t1", "was praised\t1"), Files.readAllLines(out));
	}

	@Test
	void verbGroupStatisticsCountPhrases() throws Exception {
		Path out = tmp.resolve("vg.txt");
		VGStatistics.main(new String[] {"example/docs", out.toString()});

		List<String> lines = Files.readAllLines(out);
		// Only the first two lines are checked by position. The others are checked by membership,
		// and "was elected" and "elected" are counted as separate phrases.
		assertEquals(List.of("signed\t2", "visited\t2"), lines.subList(0, 2));
		assertTrue(lines.contains("did not attend\t1") && lines.contains("was elected\t1") && lines.contains("elected\t1"));

		// a document with no text yields no phrase and does not stop the run
		Path docs = Files.createDirectory(tmp.resolve("docs"));
		Files.writeString(docs.resolve("empty.txt"), "9\nen\n01-02-2021\nhttp://example.org/9\n\nNo text\n");
		VGStatistics.main(new String[] {docs.toString(), out.toString()});
		// The second run overwrites the same output file, which must now be empty.
		assertEquals(List.of(), Files.readAllLines(out));
	}
}
