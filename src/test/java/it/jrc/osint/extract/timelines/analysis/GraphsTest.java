/*
 * Builds related-entity graphs from the fixture timeline through a category filter. The first
 * graph keeps only election items and is saved as a GDF file, whose lines are checked. In that
 * file the labels appear lower-cased and quoted. The second graph keeps election and visit items
 * and is queried directly, where labels keep their case and quotes.
 */
package it.jrc.osint.extract.timelines.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.jrc.osint.extract.timelines.ling.TimelineFixture;

class GraphsTest {

	@Test
	void linksRelatedEntitiesOfTheItemsTheFilterKeeps(@TempDir Path tmp) throws Exception {
		// Only the election item passes this filter, so an entity linked only to the visit gets no
		// vertex.
		TimelineItemFilter elections = new TimelineItemFilter();
		elections.setUseCategoryFilter();
		elections.addCategory("Election");
		Graph g = Graphs.RelatedEntityGraph(TimelineFixture.keller(), elections, true);
		Path gdf = tmp.resolve("graph.gdf");
		Graph.saveToGDF(g, gdf.toString(), "UTF-8", false, false);

		List<String> lines = Files.readAllLines(gdf);
		assertEquals("nodedef> name", lines.get(0));
		assertTrue(lines.contains("'hamburg'"), lines.toString());
		assertFalse(lines.contains("'john hart'"));
		// Edge direction is not fixed, so either order is accepted. With one kept item, the weight
		// is 1.0.
		assertTrue(lines.contains("'hamburg','COVID-19',1.0,false") || lines.contains("'COVID-19','hamburg',1.0,false"),
				lines.toString());

		TimelineItemFilter both = new TimelineItemFilter();
		both.setUseCategoryFilter();
		both.addCategory("Election");
		both.addCategory("Visit");
		Graph all = Graphs.RelatedEntityGraph(TimelineFixture.keller(), both, false);
		// A new Vertex finds the stored one because Vertex equality uses the label alone. The
		// lookup is tried in both orders because the edge may be stored either way.
		Edge shared = all.getEdge(new Vertex("'Hamburg'"), new Vertex("'COVID-19'"));
		if (shared == null)
			shared = all.getEdge(new Vertex("'COVID-19'"), new Vertex("'Hamburg'"));
		// Keeping the visit item as well raises this pair's weight from 1 to 2.
		assertEquals(2f, shared.getWeight());
		assertTrue(all.hasVertex(new Vertex("'John Hart'")));
	}
}
