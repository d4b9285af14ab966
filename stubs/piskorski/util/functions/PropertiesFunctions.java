// Stand-in for the unavailable library class piskorski.util.functions.PropertiesFunctions,
// written from the project's callers.
package piskorski.util.functions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public final class PropertiesFunctions {

	private PropertiesFunctions() {
	}

	public static Properties readProperties(String fileName, String encoding) throws IOException {
		Properties props = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(fileName), encoding)) {
			props.load(in);
		}
		return props;
	}
}
