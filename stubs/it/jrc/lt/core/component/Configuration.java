// Stand-in for the unavailable library class it.jrc.lt.core.component.Configuration, written from
// the project's callers. It holds the given properties; checkConfiguration reports each mandatory
// feature that is absent and records every feature's default, which getFeature returns for a
// feature that was not given. Keys that no feature names are ignored.
package it.jrc.lt.core.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class Configuration {
	private final HashMap<String, String> values = new HashMap<String, String>();
	private final HashMap<String, String> defaults = new HashMap<String, String>();

	private Configuration() {
	}

	/** A new, empty configuration. */
	public static Configuration getInstance() {
		return new Configuration();
	}

	public static Configuration initializeFrom(Properties properties) {
		Configuration configuration = new Configuration();
		for (String name : properties.stringPropertyNames())
			configuration.values.put(name, properties.getProperty(name));
		return configuration;
	}

	public void addFeature(String name, String value) {
		values.put(name, value);
	}

	/** One message per mandatory feature that is not set; an empty list when all are. */
	public ArrayList<String> checkConfiguration(List<ConfigurationFeature> features) {
		ArrayList<String> errors = new ArrayList<String>();
		for (ConfigurationFeature f : features) {
			defaults.put(f.getName(), f.defaultValue);
			if (f.mandatory && !values.containsKey(f.getName()))
				errors.add("the mandatory property " + f.getName() + " is missing");
		}
		return errors;
	}

	/** The value set, else the default recorded by checkConfiguration, else null. */
	public String getFeature(String name) {
		String value = values.get(name);
		return value != null ? value : defaults.get(name);
	}
}
