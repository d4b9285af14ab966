// Stand-in for the unavailable library class
// it.jrc.langtech.timex.exceptions.NoTokenPositionException, written from the project's callers.
package it.jrc.langtech.timex.exceptions;

public class NoTokenPositionException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoTokenPositionException(String message) {
		super(message);
	}
}
