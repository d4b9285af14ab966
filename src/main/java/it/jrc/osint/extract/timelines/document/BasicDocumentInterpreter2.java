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
 * The BasicDocumentInterpreter2 component process a Document form a string according to a pre-defined set of paramteres. The format of the document assumed by the
 comonent is (by order):
 [Document ID][\n]
 [Document Language Code][\n]
 [Creation date of the document][\n]
 [url][\n]
 [title][\n]
 [Document text] 
 The creation date line is not parsed; a fixed date is used instead.
 *
 *
 */
public class BasicDocumentInterpreter2 implements DocumentInterpreter {

	/**
	 * Singleton instance of this interpreter.
	 */
	private static BasicDocumentInterpreter2 instance = new BasicDocumentInterpreter2();
	
	
	private BasicDocumentInterpreter2() {
		
	}

	public static BasicDocumentInterpreter2 getInstance() {
		return instance;
	}
	

	/**
	 * Same layout as BasicDocumentInterpreter, but with no xmlrss line, so the title is the fifth
	 * line. The creation date line is only echoed in the invalid-date message.
	 */
	public TextDocument interpretDocument(String document) {

		String inputID, inputLanguage, inputCreationDate, inputUrl , inputTitle ;
		StringBuffer inputText = new StringBuffer();
		// READ THE HEADER LINES (the document id, the language, the creation date, the url, and the title) 
		try (
		    BufferedReader reader = new BufferedReader(new StringReader(document));
		){
			// On an empty input readLine returns null, and the document is rejected.
			inputID = reader.readLine();
			if (inputID == null)
				return null;
			// strip a byte order mark
			inputID = inputID.replace("\uFEFF", "");
			
			inputLanguage = reader.readLine();
			inputCreationDate = reader.readLine();
			inputUrl = reader.readLine();	
			inputTitle = reader.readLine();
			
			// All remaining characters, line breaks included, form the text.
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
		if("cz".equals(inputLanguage))
			inputLanguage = "cs";
		if("ua".equals(inputLanguage))
			inputLanguage = "uk";
		
		// After "cz" and "ua" are mapped to "cs" and "uk", an unknown code stays null here. Unlike
		// BasicDocumentInterpreter there is no English fallback, so the null check below rejects
		// the document.
		ISO639_1_Language myLanguage= ISO639_1_Language.getLanguage(inputLanguage);
		
		// Parse the DATE 
		Date myDate = Date.createDateFromDDMMYYYY("01-12-2017");
		
		// Printed to standard output for every document, before validation.
		System.out.println("ID: " + inputID + " " + " LANG: " + myLanguage + " DATE: " + myDate);
		
		if(myID == null || myLanguage == null || myDate == null) {
			System.err.println("Language/Date/ID format in metadata description invalid.");
			return null;
		}
		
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
