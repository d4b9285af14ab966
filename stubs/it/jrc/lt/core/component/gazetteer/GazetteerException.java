// Stand-in for the unavailable library class it.jrc.lt.core.component.gazetteer.GazetteerException,
// written from the project's callers.
package it.jrc.lt.core.component.gazetteer;

public class GazetteerException extends Exception {
	private static final long serialVersionUID = 1L;

	public GazetteerException(String message) {
		super(message);
	}
}
