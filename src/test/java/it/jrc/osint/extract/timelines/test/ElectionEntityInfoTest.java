/*
 * Builds an ElectionEntityInfo from the entity, a mention buffer, the related entities' slot
 * counts and the target's own slot counts. It writes both result files and checks them. The files
 * go into the working directory under names taken from the entity name, and `finally` deletes them
 * even when an assertion fails.
 */
package it.jrc.osint.extract.timelines.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import it.jrc.osint.extract.timelines.ling.Entity;

class ElectionEntityInfoTest {

	@Test
	void writesMentionsAndSlotCounts() throws Exception {
		Entity keller = Entity.createEntity("example/keller.entity");
		EntityFreq own = new EntityFreq();
		// The target's own counts are slot 0 twice and then the last slot, `getMax()`, once.
		own.addTo(0);
		own.addTo(0);
		own.addTo(EntityFreq.getMax());
		EntityFreq berg = new EntityFreq();
		// One count in slot 2, which shows up as the third number in the entity's row.
		berg.addTo(2);
		HashMap<String, EntityFreq> related = new HashMap<String, EntityFreq>();
		related.put("Anna Berg", berg);
		ElectionEntityInfo info = ElectionEntityInfo.createInstance(keller, new StringBuffer("Maria Keller\n"),
				related, own);
		Path mentions = Paths.get("Maria Keller_mentions.txt");
		Path stats = Paths.get("Maria Keller_related_entities_frequencies.txt");
		try {
			info.writeResultsToFile();
			info.writeStatsOnRelatedEntitiesToFile();

			assertEquals("Maria Keller\n", Files.readString(mentions));
			List<String> rows = Files.readAllLines(stats);
			// The four rows are the header, the related entity, an empty separator row and the
			// target's own counts.
			assertEquals(4, rows.size());
			String[] header = rows.get(0).split("\t");
			// The header puts "#TOTAL" after `getMax()` slot columns.
			assertEquals("#TOTAL", header[EntityFreq.getMax() + 1]);
			// The first 15 characters hold the entity name and its first three slot counts.
			assertEquals("Anna Berg\t0\t0\t1", rows.get(1).substring(0, 15));
			assertEquals("1", last(rows.get(1)));
			assertEquals("", rows.get(2));
			assertEquals("2", last(rows.get(3)));
		} finally {
			Files.deleteIfExists(mentions);
			Files.deleteIfExists(stats);
		}
	}

	private static String last(String row) {
		return row.substring(row.lastIndexOf('\t') + 1);
	}
}
