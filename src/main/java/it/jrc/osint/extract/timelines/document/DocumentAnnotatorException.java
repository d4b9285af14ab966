/*
 * Checked exception holding only a message, used by DocumentAnnotator to report failures.
 */
package it.jrc.osint.extract.timelines.document;

public class DocumentAnnotatorException  extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DocumentAnnotatorException(String message) {
        super(message);
    }


}
