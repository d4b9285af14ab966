/*
 * Checked exception holding only a message, thrown when EntityRecognizer fails to load boiler
 * plate items or initialise its grammar.
 */
package it.jrc.osint.extract.timelines.internal.modules;

public class EntityRecognizerException extends Exception {
	private static final long serialVersionUID = 1L;

    public EntityRecognizerException(String message) {
        super(message);
    }
}
