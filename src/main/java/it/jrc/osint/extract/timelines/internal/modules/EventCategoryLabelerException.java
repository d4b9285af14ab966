/*
 * Checked exception holding only a message, declared in the throws clause of
 * EventCategoryLabeler.createInstance.
 */
package it.jrc.osint.extract.timelines.internal.modules;

public class EventCategoryLabelerException extends Exception {
    private static final long serialVersionUID = 1L;


    public EventCategoryLabelerException(String message) {
        super(message);
    }
}
