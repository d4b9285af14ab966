/*
 * Holds one target entity's timeline as an ordered list of timeline items and turns it into text
 * for people and bytes for storage. The list can be printed, exported as JSON with one id per
 * item, or written to tab-separated files. One file holds every item; two others hold random
 * samples meant for annotation. The stream, file and read methods share one binary layout: the
 * entity, an int count, then that many items. Whatever writeToStream emits, createFromStream and
 * readFromStream must read back in the same order.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.Storable;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Timeline implements Storable {

	/**
	 * The entity whose timeline this is. Its name heads the text and JSON output and fills the
	 * ENTITY column of the annotation sample.
	 */
	private Entity myEntity;
	/**
	 * Timeline items in the order given at construction. Every index-based method uses this order,
	 * and the annotation sample's ID column prints these indices.
	 */
	private List<TimelineItem> myEvents;

	public Entity getEntity() {
		return myEntity;
	}

	public List<TimelineItem> getEvents() {
		return myEvents;
	}

	/**
	 * Returns null instead of throwing when i is outside 0..size-1.
	 */
	public TimelineItem getEvent(int i) {
		if (i >= 0 && i < myEvents.size())
			return myEvents.get(i);
		else
			return null;
	}

	/**
	 * The list is copied into a new ArrayList, so later changes to eventList do not affect this
	 * timeline, though both share the same item objects.
	 */
	public Timeline(Entity entity, List<TimelineItem> eventList) {
		myEntity = new Entity(entity);
		myEvents = new ArrayList<TimelineItem>();
		myEvents.addAll(eventList);
	}

	/**
	 * Shares t's Entity object and its item objects; only the list itself is new.
	 */
	public Timeline(Timeline t) {
		myEntity = t.getEntity();
		myEvents = new ArrayList<TimelineItem>();
		myEvents.addAll(t.getEvents());
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("Timeline for entity: " + getEntity().getName());
		result.append(System.lineSeparator());
		for (TimelineItem item : myEvents) {
			result.append(item.toString());
			result.append(System.lineSeparator());
		}
		return result.toString();
	}

	/**
	 * Item ids are the prefix followed by the item's index: a prefix of "t1_" gives "t1_0", "t1_1"
	 * and so on, and a null prefix gives just "0", "1".
	 */
	public String toJSON(String idPrefix) {
		StringBuffer result = new StringBuffer();
		// Json header
		result.append("{ \"targetEntity\": \"" + Utils.escapeQuotesForJSON(getEntity().getName()) + "\", \"events\": [");
		result.append(System.lineSeparator());
		String prefix = (idPrefix == null) ? "" : idPrefix;
		int numEvents = myEvents.size();
		int count = 0;
		for (TimelineItem item : myEvents) {
			result.append(item.toJSON(prefix + Integer.toString(count)));
			count++;
			// Every item but the last gets a comma, so three items produce two separators and the
			// array stays valid JSON.
			if (count < numEvents)
				result.append(",");
			result.append(System.lineSeparator());
		}
		// End of json
		result.append("]}");
		return result.toString();
	}

	/**
	 * Writes one header row and then one tab-separated row per item, in list order. Within a cell,
	 * repeated values are removed by normalising them into sets, and an empty set prints "-".
	 * Because HashSet order is unspecified, values inside a cell may appear in any order.
	 */
	public static void writeToTable(Timeline t, String outputFile) throws Exception {
		// Counts the rows finished so far, so the error message at the end names the zero-based
		// index of the item that failed.
		int counter = 0;
		try {

			List<TimelineItem> events = t.getEvents();

			// Create file
			try (BufferedWriter result = Files.newBufferedWriter(Paths.get(outputFile), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.TRUNCATE_EXISTING)) {

				// These sets are reused for every row and cleared before they are filled, so
				// values never carry over from one item to the next.
				HashSet<String> targetNames = new HashSet<String>();
				HashSet<String> relatedNames = new HashSet<String>();
				HashSet<String> relatedNumex = new HashSet<String>();
				HashSet<String> relatedTimex = new HashSet<String>();
				HashSet<String> relatedIdentifier = new HashSet<String>();

				StringBuffer line = new StringBuffer();
				// Header
				line.append("SNIPPET");
				line.append("\t");
				line.append("ENTITY MATCHES");
				line.append("\t");
				line.append("EVENT PHRASE");
				line.append("\t");
				line.append("EVENT CATEGORY");
				line.append("\t");
				line.append("RELATED ENTITIES");
				line.append("\t");
				line.append("RELATED NUMEX");
				line.append("\t");
				line.append("RELATED TIMEX");
				line.append("\t");
				line.append("RELATED IDENTIFIER");
				line.append("\t");
				line.append("TARGET-ENTITY-PARTICIPANT");
				line.append("\t");
				line.append("START DATE");
				line.append("\t");
				line.append("END DATE");
				line.append("\t");
				line.append("CREATION DATE");
				line.append("\t");
				line.append("DOC ID");
				line.append(System.lineSeparator());
				result.append(line);

				for (TimelineItem item : events) {

					EventMatch eMatch = item.getEventMatch();
					Event event = eMatch.getEvent();

					line = new StringBuffer();

					String eventSnippet = Utils.simpleNormaliseText(event.getSnippet());
					line.append("'" + eventSnippet + "'");
					line.append("\t");

					targetNames.clear();

					List<EntityMatch> entMatches = item.getEntityMatches();

					if (entMatches.size() > 0) {
						for (EntityMatch entMatch : entMatches) {
							targetNames.add(Utils.simpleNormaliseText(entMatch.getForm()));
						}
						Iterator<String> iter = targetNames.iterator();
						while (iter.hasNext()) {
							line.append("'" + iter.next() + "'");
							if (iter.hasNext()) {
								line.append(", ");
							}
						}
					} else {
						line.append("-");
					}
					line.append("\t");

					line.append(Utils.simpleNormaliseText(event.getDescription()));
					line.append("\t");
					line.append(event.getDomain());
					line.append("\t");

					relatedNames.clear();
					relatedNumex.clear();
					relatedTimex.clear();
					relatedIdentifier.clear();
					List<RelatedEntityMatch> relEntities = event.getRelatedEntities();
					// Related entities are sorted by category into four columns. Any category
					// other than OTHER, NUMEX, TIMEX or IDENTIFIER is dropped from the table.
					for (RelatedEntityMatch relEntMatch : relEntities) {
						RelatedEntity r = relEntMatch.getEntity();
						String rName = Utils.simpleNormaliseText(r.getName());

						if (r.getCategory() == EntityCategory.OTHER) {
							relatedNames.add(rName);
						} else if (r.getCategory() == EntityCategory.NUMEX) {
							relatedNumex.add(rName);
						} else if (r.getCategory() == EntityCategory.TIMEX) {
							relatedTimex.add(rName);
						} else if (r.getCategory() == EntityCategory.IDENTIFIER) {
							relatedIdentifier.add(rName);
						}
					}

					if (relatedNames.size() > 0) {
						Iterator<String> iter = relatedNames.iterator();
						while (iter.hasNext()) {
							String relEnt = iter.next();
							line.append("'" + relEnt + "'");
							if (iter.hasNext()) {
								line.append(", ");
							}
						}
					} else {
						line.append("-");
					}
					line.append("\t");

					if (relatedNumex.size() > 0) {
						Iterator<String> iter = relatedNumex.iterator();
						while (iter.hasNext()) {
							String relEnt = iter.next();
							line.append("'" + relEnt + "'");
							if (iter.hasNext()) {
								line.append(", ");
							}
						}
					} else {
						line.append("-");
					}
					line.append("\t");

					if (relatedTimex.size() > 0) {
						Iterator<String> iter = relatedTimex.iterator();
						while (iter.hasNext()) {
							String relEnt = iter.next();
							line.append("'" + relEnt + "'");
							if (iter.hasNext()) {
								line.append(", ");
							}
						}
					} else {
						line.append("-");
					}
					line.append("\t");

					if (relatedIdentifier.size() > 0) {
						Iterator<String> iter = relatedIdentifier.iterator();
						while (iter.hasNext()) {
							String relEnt = iter.next();
							line.append("'" + relEnt + "'");
							if (iter.hasNext()) {
								line.append(", ");
							}
						}
					} else {
						line.append("-");
					}
					line.append("\t");

					line.append(event.targetEntityIsParticipant());
					line.append("\t");

					line.append(event.getStartDate());
					line.append("\t");
					line.append(event.getEndDate());
					line.append("\t");
					line.append(eMatch.getCreationDate());
					line.append("\t");
					line.append(eMatch.getDocumentID());
					line.append(System.lineSeparator());

					result.append(line);

					counter++;
				}
			}
		} catch (Exception ex) {
			throw new Exception("Problem encountered while creating a table with events when processing event no. " + counter);
		}
	}

	/**
	 * Picks rows by index from the set returned by Utils.getRandomNumbers and writes them in that
	 * set's iteration order. Unlike writeToTable, values here are not deduplicated, and an empty
	 * list leaves an empty cell instead of "-".
	 */
	public static void getRandomSampleAndWriteToFile(Timeline t, int howMany, String outputFile) throws IOException {

		List<TimelineItem> events = t.getEvents();

		int numAllEvents = events.size();
		HashSet<Integer> myRandomNumbers = Utils.getRandomNumbers(howMany, numAllEvents);

		StringBuffer sb = new StringBuffer();
		sb.append("SENTENCE");
		sb.append("\t");
		sb.append("ENTITY MATCHES");
		sb.append("\t");
		sb.append("EVENT PHRASE");
		sb.append("\t");
		sb.append("TENSE");
		sb.append("\t");
		sb.append("ASPECT");
		sb.append("\t");
		sb.append("MODALITY");
		sb.append("\t");
		sb.append("EVENT CATEGORY");
		sb.append("\t");
		sb.append("TARGET-ENTITY-PARTICIPANT");
		sb.append("\t");
		sb.append("RELATED ENTITIES");
		sb.append("\t");
		sb.append("START DATE");
		sb.append("\t");
		sb.append("END DATE");
		sb.append("\t");
		sb.append("CREATION DATE");
		sb.append(System.lineSeparator());

		// Reused as the length of both inner lists: first the entity matches, then the related
		// entities.
		int numItems;
		for (Iterator<Integer> iterator = myRandomNumbers.iterator(); iterator.hasNext();) {

			int randomInt = iterator.next();
			TimelineItem tItem = events.get(randomInt);
			EventMatch eMatch = tItem.getEventMatch();
			Event event = eMatch.getEvent();
			String eventSnippet = Utils.simpleNormaliseText(event.getSnippet());
			sb.append("'" + eventSnippet + "'");
			sb.append("\t");

			List<EntityMatch> entMatches = tItem.getEntityMatches();
			numItems = entMatches.size();
			// Each entity match prints as 'form':matchType, with commas between entries, so two
			// matches become 'a':T1,'b':T2.
			for (int i = 0; i < numItems; i++) {
				EntityMatch entMatch = entMatches.get(i);
				sb.append("'" + Utils.simpleNormaliseText(entMatch.getForm()) + "'");
				sb.append(":");
				sb.append(entMatch.getMatchType());
				if (i < numItems - 1) {
					sb.append(",");
				}
			}
			sb.append("\t");

			sb.append(Utils.simpleNormaliseText(event.getDescription()));
			sb.append("\t");
			sb.append(event.getTense());
			sb.append("\t");
			sb.append(event.getAspect());
			sb.append("\t");
			sb.append(event.getMod());
			sb.append("\t");
			sb.append(event.getDomain());
			sb.append("\t");

			sb.append(event.targetEntityIsParticipant());
			sb.append("\t");

			List<RelatedEntityMatch> relEntities = event.getRelatedEntities();
			numItems = relEntities.size();
			for (int i = 0; i < numItems; i++) {
				sb.append("'" + Utils.simpleNormaliseText(relEntities.get(i).getEntity().getName()) + "'");
				if (i < numItems - 1) {
					sb.append(",");
				}
			}
			sb.append("\t");

			sb.append(event.getStartDate());
			sb.append("\t");
			sb.append(event.getEndDate());
			sb.append("\t");
			sb.append(eMatch.getCreationDate());
			sb.append(System.lineSeparator());

		}
		piskorski.util.functions.Files.StringBufferToFile(outputFile, sb, "UTF-8");
	}

	/**
	 * Builds an annotation sheet whose snippet column marks the event phrase with EVENT tags and
	 * each target entity match with ENTITY tags. It relies on the entity matches being in
	 * ascending position order, with inclusive character offsets inside the snippet.
	 */
	public static void getRandomSampleForEntityParticipationAnnotationAndWriteToFile(Timeline t, int howMany, String outputFile)
			throws IOException {

		List<TimelineItem> events = t.getEvents();

		int numAllEvents = events.size();
		HashSet<Integer> myRandomNumbers = Utils.getRandomNumbers(howMany, numAllEvents);

		StringBuffer sb = new StringBuffer();
		sb.append("ID");
		sb.append("\t");
		sb.append("ENTITY");
		sb.append("\t");
		sb.append("SENTENCE");
		sb.append("\t");
		sb.append("EVENT PHRASE");
		sb.append("\t");
		sb.append("EVENT CATEGORY");
		sb.append("\t");
		sb.append("TARGET-ENTITY-PARTICIPANT");
		sb.append("\t");
		sb.append("TARGET-ENTITY-PARTICIPANT-USING-ENTITY-ANNOTATION");
		sb.append(System.lineSeparator());

		for (Iterator<Integer> iterator = myRandomNumbers.iterator(); iterator.hasNext();) {

			int randomInt = iterator.next();
			TimelineItem tItem = events.get(randomInt);
			EventMatch eMatch = tItem.getEventMatch();
			// Event and entity end positions are inclusive, which is why every substring below
			// ends at end + 1.
			int start = eMatch.getStartPosition();
			int end = eMatch.getEndPosition();
			Event event = eMatch.getEvent();
			List<EntityMatch> entityMatches = tItem.getEntityMatches();

			String eventSnippet = event.getSnippet();
			StringBuffer anSnippet = new StringBuffer();

			// Offset of the first snippet character not yet copied into anSnippet.
			int current = 0;
			int numEntityMatches = entityMatches.size();
			boolean eventAnnotated = false;

			// Worked example: the snippet "A hit B" has its event at 2..4 and an entity at 6..6.
			// The first branch copies 'A ', tags "hit", copies ' ', tags "B", and leaves current
			// at 7, which is the length, so nothing is left over.
			for (int i = 0; i < numEntityMatches; i++) {
				EntityMatch nextEntityMatch = entityMatches.get(i);
				int startE = nextEntityMatch.getStartPosition();
				int endE = nextEntityMatch.getEndPosition();

				// The event is tagged just before the first entity that starts after it.
				if (!eventAnnotated && start < startE) {

					//add text preceding the event
					if (current < start) {
						anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(current, start)) + "'");
					}

					//add the event itself
					anSnippet.append("<EVENT>");
					anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(start, end + 1)) + "'");
					anSnippet.append("</EVENT>");

					eventAnnotated = true;
					current = end + 1;

					//add text between the event and the entity
					if (current < startE) {
						anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(current, startE)) + "'");
					}

					//add the entity
					anSnippet.append("<ENTITY>");
					anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(startE, endE + 1)) + "'");
					anSnippet.append("</ENTITY>");
					current = endE + 1;

				} else {

					//add the text preceding the entity
					if (current < startE) {
						anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(current, startE)) + "'");
					}
					//add the entity
					anSnippet.append("<ENTITY>");
					anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(startE, endE + 1)) + "'");
					anSnippet.append("</ENTITY>");
					current = endE + 1;
				}
			}

			// This covers an event that lies after every entity, or a timeline item with no entity
			// matches. If an entity ended past the event's start (current > start), the event is
			// left untagged.
			if (!eventAnnotated) {
				//add text preceding the event
				if (current <= start) {
					if (current < start) {
						anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(current, start)) + "'");
					}

					//add the event itself
					anSnippet.append("<EVENT>");
					anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(start, end + 1)) + "'");
					anSnippet.append("</EVENT>");

					eventAnnotated = true;
					current = end + 1;
				}
			}

			// Copies whatever text follows the last tag.
			if (current < eventSnippet.length()) {
				anSnippet.append("'" + Utils.simpleNormaliseText(eventSnippet.substring(current)) + "'");
			}

			String eSnippet = Utils.simpleNormaliseText(anSnippet.toString());

			// The ID is the item's index in the timeline's event list, so an annotated row can be
			// traced back to its item.
			sb.append(randomInt);
			sb.append("\t");

			sb.append(t.getEntity().getName());
			sb.append("\t");

			sb.append("'" + eSnippet + "'");
			sb.append("\t");

			sb.append(Utils.simpleNormaliseText(event.getDescription()));
			sb.append("\t");

			sb.append(event.getDomain());
			sb.append("\t");
			// When no EVENT tag could be placed, both participation columns hold "*" instead of a
			// value.
			if (eventAnnotated)
				sb.append(event.targetEntityIsParticipant());
			else
				sb.append("*");
			sb.append("\t");
			
			if (eventAnnotated)
				sb.append(event.targetEntityIsParticipant());
			else
				sb.append("*");
			sb.append(System.lineSeparator());
		}
		piskorski.util.functions.Files.StringBufferToFile(outputFile, sb, "UTF-8");
	}

	@Override
	public void writeToStream(DataOutputStream d) throws IOException {
		getEntity().writeToStream(d);
		int numTimelineItems = getEvents().size();
		d.writeInt(numTimelineItems);
		for (int i = 0; i < numTimelineItems; i++)
			getEvent(i).writeToStream(d);
	}

	@Override
	public void readFromStream(DataInputStream d) throws IOException {
		myEntity = Entity.createFromStream(d);
		int numTimelineItems = d.readInt();
		myEvents = new ArrayList<TimelineItem>();
		for (int i = 0; i < numTimelineItems; i++)
			myEvents.add(TimelineItem.createInstanceFromStream(d));
	}

	/**
	 * Reads the same layout as readFromStream, but builds a new Timeline through the list-copying
	 * constructor.
	 */
	public static Timeline createFromStream(DataInputStream d) throws IOException {
		Entity entity = Entity.createFromStream(d);
		int numTimelineItems = d.readInt();
		ArrayList<TimelineItem> events = new ArrayList<TimelineItem>();
		for (int i = 0; i < numTimelineItems; i++) {
			TimelineItem item = TimelineItem.createInstanceFromStream(d);
			events.add(item);
		}
		return new Timeline(entity, events);
	}

	/**
	 * Serialises everything into memory first and writes the file only after that succeeds. It
	 * returns false on a serialisation error; otherwise it returns the result of the byte-array
	 * write.
	 */
	public boolean writeToFile(String file) {

		byte[] bytes = null;
		boolean status = true;

		try {
			ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(byteOS);
			writeToStream(d);
			d.close();
			byteOS.close();
			bytes = byteOS.toByteArray();
		} catch (IOException ex) {
			return false;
		}

		if (status)
			status = piskorski.util.functions.Files.writeByteArrayToFile(bytes, file);
		bytes = null;

		return status;
	}

	/**
	 * The buffer is sized from the file's current length. Returns null when reading or parsing
	 * throws an IOException.
	 */
	public static Timeline createFromFile(String fileName) {

		byte[] bytes = null;
		File file = new File(fileName);
		int size = (int) file.length();
		bytes = new byte[size];

		Timeline t = null;

		try {
			piskorski.util.functions.Files.readByteArrayFromFile(bytes, fileName);
			ByteArrayInputStream byteIS = new ByteArrayInputStream(bytes);
			DataInputStream d = new DataInputStream(byteIS);
			t = Timeline.createFromStream(d);
			d.close();
			byteIS.close();
			return t;
		} catch (IOException ex) {
			return null;
		}
	}

}
