/*
 * Checked exception that carries only a message string, with no wrapped cause.
 */
package it.jrc.osint.extract.timelines.features;

/**
 * Exception for feature pools.
 *
 */
public class FeaturePoolException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FeaturePoolException(String message)
	{
		super(message);
	}
}
