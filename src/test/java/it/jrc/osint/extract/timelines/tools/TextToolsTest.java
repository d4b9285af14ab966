/*
 * Runs the text tools on the example folder and phrase files, then checks their outputs: token
 * counts, the document-id-to-URL mapping, phrases kept by seed groups, phrases present in only one
 * of two lists, and phrases containing given keys. Most tools write into a JUnit temporary folder.
 * createMappingURL writes id_to_url.txt in the working directory, so that test deletes the file in
 * finally.
 */
package it.jrc.osint.extract.timelines.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextToolsTest {

	@TempDir
	Path tmp;

	@Test
	void countsTokensOverTheDocumentFolder() throws Exception {
		Path out = tmp.resolve("words.txt");
		WordStatistics.main(new String[] {"example/docs", out.toString()});

		List<String> lines = Files.readAllLines(out);
		assertTrue(lines.contains("Keller\t10"), lines.toString());
		assertTrue(lines.contains("Canada\t2"));
		// counting is case-sensitive
		assertTrue(lines.contains("The\t2") && lines.contains("the\t5"));
	}

	@Test
	void mapsDocumentIdsToUrls() throws Exception {
		// createMappingURL takes only the input folder, so its output path is fixed relative to
		// the working directory.
		Path out = Paths.get("id_to_url.txt");
		try {
			createMappingURL.main(new String[] {"example/docs"});
			List<String> lines = Files.readAllLines(out);
			// Five lines are expected, each an id and a URL separated by a tab.
			assertEquals(5, lines.size());
			assertTrue(lines.contains("3\thttp://example.org/news/3"));
		} finally {
			Files.deleteIfExists(out);
		}
	}

	@Test
	void keepsPhrasesWithASeedFromEachGroup() throws Exception {
		Path out = tmp.resolve("candidates.txt");
		CandidatePhrases.main(new String[] {"example/phrases_new.txt", "example/seeds.txt", out.toString()});

		// Only two phrases survive, in this order, and each keeps its count after a tab.
		assertEquals(List.of("was elected mayor\t12", "signed a trade agreement\t7"), Files.readAllLines(out));
	}

	@Test
	void listsPhrasesFoundInOnlyOneFile() throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			CompareEventPhrases.main(new String[] {"example/phrases_new.txt", "example/phrases_old.txt"});
		} finally {
			System.setOut(stdout);
		}
		// Text before the dashed "in Old but not in New" line holds phrases from the first file
		// that are missing from the second. After it comes only "visited the port".
		String[] parts = buffer.toString("UTF-8").split("-+ in Old but not in New -+");
		assertTrue(parts[0].contains("met the judges") && parts[0].contains("was arrested"));
		assertTrue(!parts[0].contains("was elected mayor") && parts[1].trim().equals("visited the port"));
	}

	@Test
	void selectsPhrasesContainingAKeyAsAWord() throws Exception {
		Path out = tmp.resolve("with.txt");
		// The keys are given as one comma-separated argument.
		getPhrasesWith.main(new String[] {"example/phrases_new.txt", "agreement,judges", out.toString()});

		assertEquals(List.of("signed a trade agreement\t7", "met the judges\t3"), Files.readAllLines(out));
	}
}
