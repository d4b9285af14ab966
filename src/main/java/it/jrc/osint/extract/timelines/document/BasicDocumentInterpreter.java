package it.jrc.osint.extract.timelines.document;

import it.jrc.emm.common.language.ISO639_1_Language;
import it.jrc.osint.extract.timelines.ling.Date;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The BasicDocumentInterpreter component process a Document form a string according to a pre-defined set of paramteres. The format of the document assumed by the
 comonent is (by order):
 [Document ID][\n]
 [Document Language Code][\n]
 [Creation date of the document, formatted: dd-MM-yyyy ][\n]
 [url][\n]
 [xmlrss][\n]
 [title][\n]
 [Document text] 
 *
 *
 */
public class BasicDocumentInterpreter implements DocumentInterpreter {

	/**
	 * Singleton instance of this interpreter.
	 */
	private static BasicDocumentInterpreter instance = new BasicDocumentInterpreter();
	
	
	private BasicDocumentInterpreter() {
		
	}

	public static BasicDocumentInterpreter getInstance() {
		return instance;
	}
	

	/**
	 * Header fields are taken strictly by line position, and the xmlrss line is read and dropped.
	 * If the input has fewer lines, the later fields are null. A null or non-numeric ID line
	 * leaves the ID null, so the document is rejected with null.
	 */
	public TextDocument interpretDocument(String document) {

		String inputID, inputLanguage, inputCreationDate, inputUrl , inputTitle ;
		StringBuffer inputText = new StringBuffer();
		// READ THE HEADER LINES (the document id, the language, the creation date, the url, the skipped xmlrss line and the title) 
		try (
		    BufferedReader reader = new BufferedReader(new StringReader(document));
		){
			inputID = reader.readLine();
			inputLanguage = reader.readLine();
			inputCreationDate = reader.readLine();
			inputUrl = reader.readLine();	
			reader.readLine();	
			inputTitle = reader.readLine();
			
			// Everything after the title line becomes the text unchanged, line breaks included,
			// read in 1024-character chunks.
			char[] buf = new char[1024];
			int numRead=0;
			while((numRead=reader.read(buf)) != -1){
				String readData = String.valueOf(buf, 0, numRead);
				inputText.append(readData);
			}

			reader.close();
			}
		    catch (IOException ex) {
		    	System.err.println("Failed to interpret the document due to incorrect format.");
		    	return null;
		 }

		// Parse the ID
		Integer myID = null;
		try {
			myID = Integer.valueOf(inputID);
		} catch (NumberFormatException e) {
		}
		
		
		// Parse the language
		ISO639_1_Language myLanguage=
				ISO639_1_Language.getLanguage(inputLanguage);
		// An unknown or missing language code falls back to English, so the document is not
		// rejected for its language.
		if(myLanguage == null)
			myLanguage = ISO639_1_Language.ENGLISH;
		
		// Parse the DATE 
		Date myDate = Date.createDateFromDDMMYYYY(inputCreationDate);
		
		if(myID == null || myLanguage == null || myDate == null) {
			System.err.println("Language/Date/ID format in metadata description invalid.");
			return null;
		}
		
		// A date that parses but is not defined still rejects the document; the raw header line is
		// printed to help diagnosis.
		if(myDate!=null && !myDate.isDefined()) {
			System.err.println("Date provided in metadata description is invalid. " + inputCreationDate);
			return null;
		}
				
		
		List<EntityMatch> eMatches = new ArrayList<EntityMatch>();

		TextDocumentMetadata myMetadata = new TextDocumentMetadata(
				myLanguage,
				myDate,
				inputUrl,
				eMatches);

		TextDocument myDocument = new TextDocument(
				myID,
				inputTitle,
				inputText.toString(),
				myMetadata);
		
		return myDocument;
	}
}
