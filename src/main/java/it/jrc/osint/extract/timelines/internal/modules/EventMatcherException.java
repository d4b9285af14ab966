/*
 * Checked exception declared by EventMatcher's constructor and factory; it carries only a message
 * to the timeline-extraction base class.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.osint.extract.timelines.TimelineExtractionException;

public class EventMatcherException extends TimelineExtractionException {

	private static final long serialVersionUID = 1L;

	public EventMatcherException(String message) {
		super(message);

	} 
}
