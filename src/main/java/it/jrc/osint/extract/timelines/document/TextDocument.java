/*
 * Holds one document's ID, title, text, file name and metadata; the fields are protected so the
 * loader in this package can set fileName after interpretation.
 */
package it.jrc.osint.extract.timelines.document;

public class TextDocument {
	protected int id ;	
	protected String title ;
	protected String text ;
	protected String fileName ;

	protected TextDocumentMetadata metadata ;
	
	public int getID(){
		return id ;
	}
	public String getTitle() {
		return title ;
	}
	
	public String getText() {
		return text ;
	}
	
	public String getFileName() {
		return fileName ;
	}
	
	public TextDocumentMetadata getMetadata() {
		return metadata ;
	}
	
	public TextDocument(int id, String title, String text, String fileName, TextDocumentMetadata metadata){
		this.id = id ;
		this.title = title;
		this.text = text ;
		this.fileName = fileName ;
		this.metadata = metadata ;
	}
	
	/**
	 * Leaves fileName null; FileSystemDocumentLoader fills it in from the file path.
	 */
	public TextDocument(int id, String title, String text, TextDocumentMetadata metadata){
		this.id = id ;
		this.title = title;
		this.text = text ;
		this.metadata = metadata ;
	}
	
	/**
	 * Shallow copy: the metadata object is shared with the source document, not copied.
	 */
	public TextDocument(TextDocument tDocument){		
	this.id = tDocument.id ;
	this.title = tDocument.title;
	this.text = tDocument.text ;
	this.fileName = tDocument.fileName ;
	this.metadata = tDocument.getMetadata() ;
	}
}
