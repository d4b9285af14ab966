/*
 * Subtype of TimelineExtractionException that carries a message and no cause or extra fields.
 */
package it.jrc.osint.extract.timelines.internal;

import it.jrc.osint.extract.timelines.TimelineExtractionException;

public class StopwordListException extends TimelineExtractionException {

	private static final long serialVersionUID = 1L;

	public StopwordListException (String message)
	{
		super(message);
	}

}
