/*
 * Runs the annotator's command line on the fixture timeline, saved in its binary form, and on the
 * example documents. It writes one HTML page per document that has events into the output
 * directory. Event phrases are marked yellow, target mentions red and related entities lime.
 */
package it.jrc.osint.extract.timelines.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.jrc.osint.extract.timelines.ling.TimelineFixture;

class DocumentAnnotatorTest {

	@Test
	void marksEventsTargetsAndRelatedEntitiesInDocumentsWithEvents(@TempDir Path tmp) throws Exception {
		String binary = tmp.resolve("keller.tl").toString();
		TimelineFixture.keller().writeToFile(binary);
		Path out = Files.createDirectory(tmp.resolve("annotated"));

		// The arguments are the timeline file, the document directory and the output directory.
		DocumentAnnotator.main(new String[] {binary, "example/docs", out.toString()});

		String[] pages = out.toFile().list();
		Arrays.sort(pages);
		// Each page is named after its document file, with ".html" added.
		assertEquals("[doc1.txt.html, doc2.txt.html]", Arrays.toString(pages));
		String html = Files.readString(out.resolve("doc2.txt.html"));
		assertTrue(html.startsWith("<!DOCTYPE html>"));
		assertTrue(html.contains("<mark style=\"background-color:yellow;\">visited</mark>"), html);
		assertTrue(html.contains("<mark style=\"background-color:red;\">Keller</mark>"), html);
		assertTrue(html.contains("<mark style=\"background-color:lime;\">John Hart</mark>"), html);
		// A target mention next to an event phrase keeps the single space between the two marks.
		assertTrue(html.contains("<mark style=\"background-color:red;\">Maria Keller</mark> "
				+ "<mark style=\"background-color:yellow;\">was elected</mark>"), html);
	}
}
