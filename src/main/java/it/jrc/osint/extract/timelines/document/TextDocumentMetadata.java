/*
 * Holds a document's language, creation date, source URL and entity matches; DocumentAnnotator
 * reads the date and URL for the page header.
 */
package it.jrc.osint.extract.timelines.document;

import it.jrc.emm.common.language.ISO639_1_Language;
import it.jrc.osint.extract.timelines.ling.Date;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;

import java.util.ArrayList;
import java.util.List;

public class TextDocumentMetadata {
	private ISO639_1_Language language;
	private Date creationDate ;
	private String url ;		
	private List<EntityMatch> entityMatches ;
	
	
	public ISO639_1_Language getLanguage(){
		return language ;
	}
	
	public Date getCreationDate() {
		return creationDate ;
	}
	
	public String getURL(){
		return url ;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it alter this metadata.
	 */
	public List<EntityMatch> getEntityMatches(){
		return entityMatches ;
	}
	
	/**
	 * Copies the entities into a new list, so later changes to the caller's list do not show here;
	 * entityMatches must not be null, or addAll throws.
	 */
	public TextDocumentMetadata (ISO639_1_Language myLanguage,
			Date creationDate,
			String url,
			List<EntityMatch> entityMatches){
		this.language = myLanguage ;
		this.creationDate = creationDate ;
		this.url = url ;
		this.entityMatches = new ArrayList<EntityMatch>() ;
		this.entityMatches.addAll(entityMatches);		
	}
	
	/**
	 * Copies the entity list into a new one but shares the language, date and URL objects with
	 * mData.
	 */
	public TextDocumentMetadata(TextDocumentMetadata mData ){
		this.language = mData.language ;
		this.creationDate = mData.creationDate ;
		this.url = mData.url ;
		
		this.entityMatches = new ArrayList<EntityMatch>() ;
		this.entityMatches.addAll(mData.entityMatches);	
	}
}
