/*
 * Carries only a message; raised when an entity's gazetteer cannot be built, and catchable as a
 * TimelineExtractionException.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.osint.extract.timelines.TimelineExtractionException;

public class EntityMatcherException extends TimelineExtractionException
{
	private static final long serialVersionUID = 1L;

	public EntityMatcherException(String message) {
		super(message);
	}	
}
