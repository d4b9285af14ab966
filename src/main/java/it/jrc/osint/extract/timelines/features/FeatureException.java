/*
 * Checked exception that carries only a message; the abstract Feature.initialize declares it.
 */
package it.jrc.osint.extract.timelines.features;

/**
 * Exception for features.
 *
 */
public class FeatureException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FeatureException(String message)
	{
		super(message);
	}
}
