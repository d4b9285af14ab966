// Stand-in for the unavailable library class piskorski.util.functions.Files, written from the
// project's callers: only the members the project calls.
package piskorski.util.functions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Files {

	private Files() {
	}

	/** The file's lines, trimmed, blank lines dropped, a leading byte order mark skipped. */
	public static String[] FileToStringArray(String fileName, String encoding) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding))) {
			String line;
			boolean first = true;
			while ((line = in.readLine()) != null) {
				if (first && line.startsWith("\ufeff"))
					line = line.substring(1);
				first = false;
				line = line.trim();
				if (line.length() > 0)
					lines.add(line);
			}
		}
		return lines.toArray(new String[0]);
	}

	public static boolean StringBufferToFile(String fileName, StringBuffer sb, String encoding) throws IOException {
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), encoding))) {
			out.write(sb.toString());
		}
		return true;
	}

	/** One "key TAB value" line per entry, the highest value first, equal values by key. */
	public static void HashMapToFile(String fileName, HashMap<String, Integer> map, String encoding) throws IOException {
		ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey())
				: b.getValue().compareTo(a.getValue()));
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Integer> e : entries)
			sb.append(e.getKey()).append('\t').append(e.getValue()).append(System.lineSeparator());
		StringBufferToFile(fileName, sb, encoding);
	}

	public static boolean writeByteArrayToFile(byte[] bytes, String fileName) {
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Fills the buffer, which the caller sizes to the file's length, from the file's start. */
	public static void readByteArrayFromFile(byte[] buffer, String fileName) throws IOException {
		try (FileInputStream in = new FileInputStream(fileName)) {
			int off = 0, n;
			while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) > 0)
				off += n;
		}
	}
}
