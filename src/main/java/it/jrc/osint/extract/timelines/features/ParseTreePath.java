/*
 * Holds no state: no fields, and its constructor only calls super.
 */
package it.jrc.osint.extract.timelines.features;

public class ParseTreePath {

	public ParseTreePath() {
		super();
	}
}
