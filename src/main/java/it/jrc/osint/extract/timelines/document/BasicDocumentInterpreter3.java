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
 * The BasicDocumentInterpreter3 component takes the whole input string as the document text. The language, date, url, id
 and title of the resulting document are fixed values.
 *
 *
 */
public class BasicDocumentInterpreter3 implements DocumentInterpreter {

	/**
	 * Singleton instance of this interpreter.
	 */
	private static BasicDocumentInterpreter3 instance = new BasicDocumentInterpreter3();
	
	
	private BasicDocumentInterpreter3() {
		
	}

	public static BasicDocumentInterpreter3 getInstance() {
		return instance;
	}
	

	/**
	 * No header is expected, so every input line, even one that looks like an ID or language,
	 * becomes text. The ID is always 0, the title "document_", the url "SOME", the language
	 * English and the date fixed, so metadata cannot tell two results apart.
	 */
	public TextDocument interpretDocument(String document) {

		StringBuffer inputText = new StringBuffer();
		// READ THE WHOLE INPUT AS DOCUMENT TEXT 
		try (
		    BufferedReader reader = new BufferedReader(new StringReader(document));
		){
			char[] buf = new char[1024];
			int numRead=0;
			// Copies the whole input in 1024-character chunks.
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
		
		// Parse the language
		ISO639_1_Language myLanguage= ISO639_1_Language.getLanguage("en");
		
		// Parse the DATE 
		Date myDate = Date.createDateFromDDMMYYYY("01-12-2017");
		
				
		List<EntityMatch> eMatches = new ArrayList<EntityMatch>();

		TextDocumentMetadata myMetadata = new TextDocumentMetadata(
				myLanguage,
				myDate,
				"SOME",
				eMatches);

		TextDocument myDocument = new TextDocument(
				0,
				"document_",
				inputText.toString(),
				myMetadata);
		
		return myDocument;
	}
}
