/*
 * Builds, by hand, the three-item timeline used by the graph, annotator and feature tests. `item`
 * turns each row into an Event with one domain and past tense. It adds related-entity matches
 * located in the sentence, an event match with sentence and document offsets, and one target match
 * at the sentence start. The sentence constants must equal the text of the example documents,
 * because the annotator test marks those files with these offsets.
 */
package it.jrc.osint.extract.timelines.ling;

import java.util.ArrayList;
import java.util.List;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

/**
 * A timeline of Maria Keller over example/docs/doc1.txt and doc2.txt, built from the project's
 * own classes with the offsets of those documents: a resignation (doc 1), an election and a visit
 * (doc 2).
 */
public final class TimelineFixture {

	public static final String DOC1 = "Maria Keller resigned as finance minister on Monday.";
	public static final String DOC2_S1 = "Maria Keller was elected mayor of Hamburg yesterday.";
	public static final String DOC2_S2 = "Keller visited the port of Hamburg with John Hart on 5 June.";

	public static Timeline keller() throws Exception {
		Entity keller = Entity.createEntity("example/keller.entity");
		List<TimelineItem> items = new ArrayList<TimelineItem>();
		items.add(item(1, "15-03-2021", DOC1, 0, "resigned", "Resignation", "15-03-2021", "Maria Keller"));
		items.add(item(2, "02-06-2021", DOC2_S1, 0, "was elected", "Election", "01-06-2021", "Maria Keller", "Hamburg"));
		// The second sentence starts after the first sentence's 52 characters and one space, at
		// 53.
		items.add(item(2, "02-06-2021", DOC2_S2, DOC2_S1.length() + 1, "visited", "Visit", "05-06-2021", "Keller",
				"Hamburg", "John Hart"));
		return new Timeline(keller, items);
	}

	private static TimelineItem item(int docId, String created, String sentence, int sentenceStart, String phrase,
			String category, String date, String target, String... related) {
		List<RelatedEntityMatch> relatedMatches = new ArrayList<RelatedEntityMatch>();
		for (String r : related)
			relatedMatches.add(new RelatedEntityMatch(new RelatedEntity(r, EntityCategory.OTHER),
					EntityMatchType.EXACT_NAMED, (short) sentence.indexOf(r), (short) (sentence.indexOf(r) + r.length() - 1)));
		ArrayList<EventDomain> domains = new ArrayList<EventDomain>();
		domains.add(new EventDomain(category));
		Date when = Date.createDateFromDDMMYYYY(date);
		Event event = new Event(when, when, sentence, phrase, new ArrayList<EventType>(), domains, Tense.PAST,
				Aspect.UNSPECIFIED, new ArrayList<Scope>(), null, false, false, false, relatedMatches, null, true);
		// For example, "resigned" in the first sentence starts at 13 and ends at 20.
		int start = sentence.indexOf(phrase), end = start + phrase.length() - 1;
		// Sentence offsets go in as shorts, and document offsets add the sentence start. "visited"
		// at 7 in the second sentence becomes 60 to 66.
		EventMatch eventMatch = EventMatch.createInstance(docId, Date.createDateFromDDMMYYYY(created), (short) start,
				(short) end, sentenceStart + start, sentenceStart + end, event, 1f, 0);
		List<EntityMatch> targets = new ArrayList<EntityMatch>();
		// Places the target at character 0, which is where each fixture sentence begins with it.
		targets.add(new EntityMatch(EntityMatchType.EXACT_NAMED, (short) 0, (short) (target.length() - 1), target, 0f));
		return TimelineItem.createInstance(eventMatch, targets);
	}
}
