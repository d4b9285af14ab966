/*
 * Checked exception that ConvertRSStoFiles throws after logging a parse, input or write failure.
 */
package it.jrc.osint.extract.timelines.document;

public class ConvertRSStoFilesException  extends Exception{

	private static final long serialVersionUID = 1L;

	public ConvertRSStoFilesException(String message) {
		super(message);
	}
	
}
