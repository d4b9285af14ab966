/*
 * Turns one file's raw text into a TextDocument; the loader treats null as rejection.
 */
package it.jrc.osint.extract.timelines.document;

public interface DocumentInterpreter {
	
	 TextDocument interpretDocument(String documentText);
	
}
