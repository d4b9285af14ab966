// Stand-in for the unavailable library class it.jrc.lt.core.component.ConfigurationFeature,
// written from the project's callers: one configuration property, whether it must be given, and
// its default value.
package it.jrc.lt.core.component;

public class ConfigurationFeature {
	private final String name;
	final boolean mandatory;
	final String defaultValue;

	private ConfigurationFeature(String name, boolean mandatory, String defaultValue) {
		this.name = name;
		this.mandatory = mandatory;
		this.defaultValue = defaultValue;
	}

	public static ConfigurationFeature createFeature(String name, boolean mandatory, String defaultValue) {
		return new ConfigurationFeature(name, mandatory, defaultValue);
	}

	public String getName() {
		return name;
	}
}
