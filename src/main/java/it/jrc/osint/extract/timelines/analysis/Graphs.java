/*
 * Builds a co-occurrence graph from the timeline items that pass the filter. For each item, the
 * names of its related entities in category OTHER are normalised, optionally lowercased,
 * deduplicated and joined by a fixed extra label. Every pair of names then gets an edge of weight
 * 1, or has its existing edge's weight raised by 1.
 */
package it.jrc.osint.extract.timelines.analysis;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.RelatedEntity;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.HashSet;
import java.util.List;

/* this class extracts a graph based on events arriving from a timeline */

public class Graphs {

	public static Graph RelatedEntityGraph (Timeline timeline, TimelineItemFilter filter, boolean normalizeNames) {
		Graph g = new Graph();
		List<TimelineItem> tItems = timeline.getEvents();
		// Reused for every item and cleared each time, so a name repeated within one item counts
		// once.
		HashSet<String> uniqueNames = new HashSet<String>();
		for (TimelineItem t:tItems) {
			if (!filter.matches(t)) {
				continue;
			}
			EventMatch eMatch = t.getEventMatch();
			Event e = eMatch.getEvent();
			List<RelatedEntityMatch> relEntities = e.getRelatedEntities();
			uniqueNames.clear();
			for (RelatedEntityMatch rM: relEntities) {
				RelatedEntity rEnt = rM.getEntity();
				if (rEnt.getCategory() != EntityCategory.OTHER) {
					continue;
				}
				String name = Utils.simpleNormaliseText(rEnt.getName());
				if (normalizeNames) {
					name = name.toLowerCase();
				}
				uniqueNames.add(name);
			}
			// This label is added for every item that passes the filter, so it is linked to every
			// other name of that item.
			uniqueNames.add("COVID-19");
			int numV = uniqueNames.size();
			Vertex [] vertices = new Vertex[numV];
			int count = 0;
			//insert vertices into the graph (if they don't exist yet)
			for (String name:uniqueNames) {
				// Labels are wrapped in single quotes. A fresh Vertex is built for each item, so
				// merging with earlier vertices and edges depends on Vertex equality.
				vertices[count] = new Vertex("'"+name+"'");
				g.addVertex(vertices[count]);
				count++;
			}
			for (int i = 0; i < numV; i++) {
				Vertex source = vertices[i];
				for (int j = i+1; j < numV; j++) {
					Vertex target = vertices[j];
					// Both directions are checked so each unordered pair keeps one edge, stored in
					// the direction the set's iteration order first gave. For example, names {a,
					// b, COVID-19} add three edges of weight 1, and a second item with the same
					// names raises each to 2.
					Edge ed = g.getEdge(source, target);
					if (ed == null) {
						ed = g.getEdge(target, source);
					}
					if (ed == null) {
						g.addEdge(source, target, new Edge(1.0f));
					} else {
						ed.incrementWeight(1.0f);
					}
				}
			}
		}
		return g;
	}
}
