/*
 * Runs the POS tagger's command line on the example sentence file. It writes one output line per
 * input line, with each token followed by its tag in brackets.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class POSTaggerTest {

	@Test
	void tagsEachLineWithTheRealModel(@TempDir Path tmp) throws Exception {
		Path out = tmp.resolve("tagged.txt");
		// The arguments are the input file and the output file.
		POSTagger.main(new String[] {"example/sentences.txt", out.toString()});

		List<String> lines = Files.readAllLines(out);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("Maria[NNP] Keller[NNP] resigned[VBD] as[IN]"), lines.get(0));
		// the apostrophe tokens are tagged as one word
		assertTrue(lines.get(1).contains("it's["), lines.get(1));
	}
}
