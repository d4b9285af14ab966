/*
 * Checks the command-line document tools and the document layouts the loaders accept. The RSS
 * converter writes numbered files in the layout BasicDocumentInterpreter reads back. The copier
 * spreads the top-level files of a directory over numbered subdirectories. The two other
 * interpreters are read through FileSystemDocumentLoader, and `only` drains each iterator.
 */
package it.jrc.osint.extract.timelines.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentToolsTest {

	@TempDir
	Path tmp;

	@Test
	void convertsRssItemsWithTextIntoNumberedDocuments() throws Exception {
		// The arguments are the feed, the output directory and the first file number. The files
		// are named _file_<n>.txt, counting up from 5.
		ConvertRSStoFiles.main(new String[] {"example/articles.rss", tmp.toString(), "5"});

		assertEquals(2, tmp.toFile().list().length);
		List<String> first = Files.readAllLines(tmp.resolve("_file_5.txt"));
		// The lines are id, language, date, URL, an empty line, the title and then the text.
		assertEquals(List.of("5", "en", "15-03-2021", "http://example.org/rss/1", "", "Keller resigns",
				"Maria Keller resigned as finance minister on Monday."), first);
		List<String> second = Files.readAllLines(tmp.resolve("_file_6.txt"));
		assertEquals("de", second.get(1));
		assertEquals("02-06-2021", second.get(2));
		// the written layout is the one the service's interpreter reads back
		TextDocument doc = BasicDocumentInterpreter.getInstance()
				.interpretDocument(Files.readString(tmp.resolve("_file_6.txt")));
		assertEquals(6, doc.getID());
		assertTrue(doc.getText().startsWith("Maria Keller was elected mayor"));
	}

	@Test
	void spreadsTopLevelFilesOverSubdirectories() throws Exception {
		Path in = Files.createDirectory(tmp.resolve("in"));
		Path out = Files.createDirectory(tmp.resolve("out"));
		for (int i = 0; i < 5; i++)
			Files.writeString(in.resolve("f" + i), "x" + i);
		Files.createDirectory(in.resolve("nested"));

		// The arguments are the input directory, the output directory and the number of
		// subdirectories. Five files over two subdirectories end up as 2 in sub1 and 3 in sub2.
		CopyFilesToSubdirectories.main(new String[] {in.toString(), out.toString(), "2"});

		assertEquals(2, out.resolve("sub1").toFile().list().length);
		assertEquals(3, out.resolve("sub2").toFile().list().length);
		// Only top-level files are copied; the nested directory is not.
		assertFalse(new File(out.toFile(), "sub2/nested").exists());
	}

	@Test
	void readsTheOtherTwoDocumentLayouts() throws Exception {
		Path two = Files.createDirectory(tmp.resolve("two"));
		// The second layout starts with a byte-order mark, has no empty line before the title, and
		// its "cz" language code comes back as "cs".
		Files.writeString(two.resolve("a.txt"), "\ufeff17\ncz\n03-03-2020\nhttp://x\nTitle\nBody text.\nMore.",
				StandardCharsets.UTF_8);
		Path three = Files.createDirectory(tmp.resolve("three"));
		// The third layout is bare text. It yields id 0, the URL "SOME", and the whole file as the
		// text.
		Files.writeString(three.resolve("b.txt"), "Just text.\nSecond line.");

		TextDocument d2 = only(new FileSystemDocumentLoader(BasicDocumentInterpreter2.getInstance())
				.getDocumentIterator(two.toString()));
		assertEquals(17, d2.getID());
		assertEquals("cs", d2.getMetadata().getLanguage().toString());
		assertEquals("Title", d2.getTitle());
		assertEquals("Body text.\nMore.", d2.getText());

		TextDocument d3 = only(new FileSystemDocumentLoader(BasicDocumentInterpreter3.getInstance())
				.getDocumentIterator(three.toString()));
		assertEquals(0, d3.getID());
		assertEquals("Just text.\nSecond line.", d3.getText());
		assertEquals("SOME", d3.getMetadata().getURL());
	}

	/**
	 * Fails unless the iterator yields exactly one document.
	 */
	private static TextDocument only(Iterator<TextDocument> it) {
		List<TextDocument> docs = new ArrayList<TextDocument>();
		it.forEachRemaining(docs::add);
		assertEquals(1, docs.size());
		return docs.get(0);
	}
}
