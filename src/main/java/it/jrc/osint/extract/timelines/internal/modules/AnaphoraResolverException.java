/*
 * Checked exception with a message, declared by AnaphoraResolver.createInstance.
 */
package it.jrc.osint.extract.timelines.internal.modules;

public class AnaphoraResolverException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public AnaphoraResolverException(String message) {
		
		super(message);		
	}

}
