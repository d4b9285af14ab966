/*
 * Writes the Maria Keller fixture timeline to a binary file in a temporary folder, then runs
 * ReadTimelineFromFile twice on it: once in "json" mode and once in "table" mode. It checks
 * fragments of the JSON text and chosen columns of the tab-separated table.
 */
package it.jrc.osint.extract.timelines.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.jrc.osint.extract.timelines.ling.TimelineFixture;

class ReadTimelineFromFileTest {

	@Test
	void writesABinaryTimelineAsJsonOrAsATable(@TempDir Path tmp) throws Exception {
		String binary = tmp.resolve("keller.tl").toString();
		// writeToFile reports success as a boolean. Asserting it stops the test here, before the
		// converter is run on a file that may not exist.
		assertTrue(TimelineFixture.keller().writeToFile(binary));

		Path json = tmp.resolve("keller.json");
		ReadTimelineFromFile.main(new String[] {binary, json.toString(), "json"});
		String text = Files.readString(json);
		assertTrue(text.startsWith("{ \"targetEntity\": \"Maria Keller\""), text);
		assertTrue(text.contains("\"eventDescription\": \"visited\""), text);
		assertTrue(text.contains("\"eventStartDate\": \"5/6/2021\""), text);
		assertTrue(text.contains("\"entity\":\"John Hart\""), text);

		Path table = tmp.resolve("keller.tsv");
		ReadTimelineFromFile.main(new String[] {binary, table.toString(), "table"});
		List<String> rows = Files.readAllLines(table);
		// The table must have four lines, and the first splits into 13 tab-separated columns.
		assertEquals(4, rows.size());
		assertEquals(13, rows.get(0).split("\t").length);
		// The line at index 3 is the visit. Its categories appear in brackets, and its related
		// entities are quoted and joined by ", ".
		String[] visit = rows.get(3).split("\t");
		assertEquals("visited", visit[2]);
		assertEquals("[Visit]", visit[3]);
		assertEquals("'Hamburg', 'John Hart'", visit[4]);
		assertEquals("5/6/2021", visit[9]);
		assertEquals("2", visit[12]);
	}
}
