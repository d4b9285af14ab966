// Stand-in for the unavailable library class it.jrc.lt.core.component.gazetteer.AttributeValuePair,
// written from the project's callers.
package it.jrc.lt.core.component.gazetteer;

public class AttributeValuePair {
	private final String attributeName, value;

	AttributeValuePair(String attributeName, String value) {
		this.attributeName = attributeName;
		this.value = value;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getValue() {
		return value;
	}
}
