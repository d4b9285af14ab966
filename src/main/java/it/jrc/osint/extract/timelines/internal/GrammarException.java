/*
 * Message-only subtype of TimelineExtractionException, so handlers catching that parent type also
 * catch it.
 */
package it.jrc.osint.extract.timelines.internal;

import it.jrc.osint.extract.timelines.TimelineExtractionException;

public class GrammarException extends TimelineExtractionException {

	private static final long serialVersionUID = 1L;

	public GrammarException (String message)
	{
		super(message);
	}
}
