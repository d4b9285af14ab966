/*
 * Reports that TimexMatcher could not find, read or load its timex mappings; it carries only a
 * message.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.osint.extract.timelines.TimelineExtractionException;

public class TimexMatcherException extends TimelineExtractionException {

	private static final long serialVersionUID = 1L;

	public TimexMatcherException(String message) {
		super(message);
	}
	
}
