/*
 * Renders the documents of a folder as HTML pages that highlight the text spans of timeline
 * events, their target entities and their related entities. annotateFiles first groups the
 * timeline's events by document ID. It then loads every file under the source folder through
 * FileSystemDocumentLoader and hands each document's events to annotateAndWriteTo. That method
 * gathers character spans, sorts them and drops repeats. createAnnotation then gives each
 * character one code and turns runs of equal codes into marked or plain escaped text. The
 * highlight colours are static, so all instances share them.
 */
package it.jrc.osint.extract.timelines.document;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import piskorski.util.arraylist.IntArrayList;

public class DocumentAnnotator {


	/**
	 * One highlighted span, with inclusive start and end offsets in the document text and a type
	 * code. Sorting orders by start, then end, and ignores the type, while equality also needs the
	 * same type, so equal bounds with different types compare as 0 yet are not equal.
	 */
	private class AnnotationMatch implements Comparable<AnnotationMatch>{
		private int type ;
		protected int startPosition ;
		protected int endPosition ;

		public int getStartPosition() {
			return startPosition;
		}

		public int getEndPosition() {
			return endPosition;
		}

		public int getType() {
			return type;
		}

		AnnotationMatch(int start, int end, int type){		
			startPosition = start ;
			endPosition = end ;
			this.type = type ;
		}


		@Override
		public boolean equals(Object obj) {
			if (obj == null){
				return false ;
			}else if ( ! (obj instanceof AnnotationMatch)) {
				return false ;
			}else if (obj == this){
				return true ;
			}else {
				AnnotationMatch other = (AnnotationMatch) obj ;
				if (this.startPosition == other.startPosition && this.endPosition == other.endPosition && this.type == other.type) {
					return true ;
				}else {
					return false  ;
				}
			}
		}


		@Override
		public int compareTo(AnnotationMatch item) {
			if (this.getStartPosition() < item.getStartPosition()) {
				return -1 ;
			}

			if (this.getStartPosition() > item.getStartPosition()) {
				return 1 ;
			}

			if (this.getEndPosition() < item.getEndPosition()) {
				return -1 ;
			}

			if (this.getEndPosition() > item.getEndPosition()) {
				return 1 ;
			}
			return 0 ;
		}

	}


	/**
	 * Per-character codes written into createAnnotation's array; produceAnnotation picks a colour
	 * by them, and TEXT means unmarked.
	 */
	private static int TARGET = 0 ;
	private static int EVENT = 1 ;
	private static int RELENTITY = 2 ;
	private static int TEXT = 4 ;
	private static int RELENTITY_NONAME = 5 ;

	/**
	 * Static, so changeAnnotationColours changes the output of every instance from then on.
	 */
	private static String eventColour = "yellow" ;
	private static String targetColour = "red" ;
	private static String relentityColour = "lime" ;
	private static String relentityNoNameColour = "aqua" ;


	protected static Logger logger = Logger.getLogger(DocumentAnnotator.class);


	/**
	 * Always throws after logging, so a call to it never returns normally.
	 */
	protected static void loggerMessageAndThrowException (String message) throws DocumentAnnotatorException {
		logger.error( message);                	 
		throw new DocumentAnnotatorException (message);

	}    

	protected static void loggerMessage(String message) {
		logger.info(message);  
	}    

	DocumentAnnotator(){
		loggerMessage("Creating Document Annotator");
	}	

	/**
	 * rawDocumentDir must be an existing folder, else the loader throws IllegalArgumentException.
	 */
	public void annotateFiles(Timeline t, String rawDocumentDir, String annotatedDir) throws DocumentAnnotatorException{

		HashMap<Integer,IntArrayList> mapDocToEvents = createDocToEventMapper(t);

		FileSystemDocumentLoader fsDocLoader = new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());

		Iterator<TextDocument> docIterator = fsDocLoader.getDocumentIterator(rawDocumentDir);

		loggerMessage("Start creating annotated documents");
		loggerMessage("Source folder: " + rawDocumentDir) ;
		loggerMessage("Target folder: " + annotatedDir) ;


		int count = 0 ; 

		while(docIterator.hasNext()) {
			if (count%5000 == 0) {
				loggerMessage("Processed: " + count + " documents") ;
			}
			TextDocument tDoc = docIterator.next() ;
			// Documents the interpreter rejects are null and skipped.
			if (tDoc == null) {
				continue ;
			}
			int docID = tDoc.getID() ;	
			// Joins with the platform separator. annotateAndWriteTo later appends ".html".
			String docFileName = annotatedDir + File.separator + tDoc.getFileName() ;

			// Null when the timeline has no event in this document; annotateAndWriteTo then
			// returns and no page is written.
			IntArrayList myEventIDs = mapDocToEvents.get(docID) ;

			annotateAndWriteTo(tDoc, t, myEventIDs, docFileName) ;

			count++ ;
		}	

		loggerMessage("Finished creating annotated documents");


	}

	public void changeAnnotationColours(String event, String target, String relentity, String relentityNoName){
		eventColour = event ;
		targetColour = target ;
		relentityColour = relentity ;
		relentityNoNameColour = relentityNoName ;

	}

	/**
	 * Writes the page to docFileName plus ".html" in UTF-8; any failure while building or writing
	 * becomes a DocumentAnnotatorException naming the file.
	 */
	private void annotateAndWriteTo(TextDocument tDoc, Timeline t, IntArrayList myEventIDs, String docFileName) throws DocumentAnnotatorException {
		List<AnnotationMatch> annotations = new ArrayList<AnnotationMatch> () ;

		if (myEventIDs == null) {
			return ;
		}

		int len = myEventIDs.size() ;

		for (int i = 0 ; i < len ; i++ ) {
			TimelineItem item = t.getEvent(myEventIDs.get(i)) ;

			EventMatch event = item.getEventMatch() ;
			List<EntityMatch> targetEntities = item.getEntityMatches()  ;
			List<RelatedEntityMatch> relatedEntities = item.getEventMatch().getEvent().getRelatedEntities() ;

			// Entity offsets are sentence-relative, while the event has both kinds, so their
			// difference is the sentence's offset in the document. Example: an event at 120 in the
			// document and 20 in its sentence gives 100, so an entity at 5..9 becomes 105..109.
			int sentStart = event.getStartPositionInDocument() -event.getStartPosition() ; 

			annotations.add(new AnnotationMatch(event.getStartPositionInDocument(), event.getEndPositionInDocument(),EVENT)) ;

			for (EntityMatch entity : targetEntities) {
				annotations.add(new AnnotationMatch(sentStart+entity.getStartPosition(), sentStart+entity.getEndPosition(),TARGET)) ;
			}


			for (RelatedEntityMatch relatedEntity : relatedEntities) {
				int type = RELENTITY ;
				// Category OTHER keeps RELENTITY; every other category gets RELENTITY_NONAME and
				// its colour.
				if (relatedEntity.getEntity().getCategory() != EntityCategory.OTHER) {
					type = RELENTITY_NONAME ;
				}
				annotations.add(new AnnotationMatch(sentStart+ relatedEntity.getStartPosition(), sentStart+relatedEntity.getEndPosition(),type)) ;			
			}



		}

		Collections.sort(annotations);



		Iterator <AnnotationMatch> annotationIterator = annotations.iterator(); 
		AnnotationMatch prev = annotationIterator.next() ;
		AnnotationMatch next ;

		// Compares each entry with the last one kept and removes it when start, end and type all
		// match, so consecutive repeats collapse to one.
		while(annotationIterator.hasNext()) {
			next = annotationIterator.next() ;
			if (next.equals(prev)) {
				annotationIterator.remove();
			} else {
				prev = next ;
			}
		}

		try {
			StringBuffer myAnnotation = createAnnotation (annotations, tDoc) ;
			Utils.StringBufferToFile(docFileName + ".html", myAnnotation, "UTF-8") ;



		} catch (Exception e) {
			loggerMessageAndThrowException("Problem encountered while writing annotation to file: " + docFileName + " " + e.getMessage()) ;
		}




	}

	/**
	 * Builds the header (escaped title, creation date, SOURCE link) and then the text. Later
	 * layers overwrite earlier codes per character, and each run of equal codes becomes one
	 * produceAnnotation piece.
	 */
	private StringBuffer createAnnotation(List<AnnotationMatch> annotations, TextDocument tDoc) {
		StringBuffer out = new StringBuffer() ;
		out.append("<!DOCTYPE html><meta charset=\"utf-8\">\n<html>\n<head>\n") ;

		out.append("<title>" + escapeHtml(tDoc.getTitle()) + "</title></head>") ; 

		out.append("<body>\n") ;

		out.append("<h1><b>" + escapeHtml(tDoc.getTitle()) + "</b></h1>\n") ;

		out.append("<b style=\"color:red;\">" + tDoc.getMetadata().getCreationDate().toString() + "  </b>") ;

		out.append("<b><a href=\"" + escapeHtml(tDoc.getMetadata().getURL()) + "\">SOURCE</a></b>\n") ;

		out.append("<p>\n") ;


		String text = tDoc.getText() ;
		out.append("\n") ;


		int len = text.length() ;

		int [] annotationCode = new int[len] ;
		Arrays.fill(annotationCode, TEXT);

		//First, highlight phrases that contain events

		for (AnnotationMatch match : annotations) {
			if (match.getType() == EVENT) {
				// Event spans outside the text are skipped; ends are inclusive, hence the +1 for
				// Arrays.fill's exclusive end.
				if (match.getStartPosition()>=0 && match.getStartPosition()<=len && match.getEndPosition()>=0 && match.getEndPosition()<len) {
					Arrays.fill(annotationCode, match.getStartPosition(), match.getEndPosition()+1, EVENT);
				}
			}
		}

		//Second, overwrite target mentions

		for (AnnotationMatch match : annotations) {
			if (match.getType() == TARGET) {
				// A target inside an event span replaces the event code on its characters.
				Arrays.fill(annotationCode, match.getStartPosition(), match.getEndPosition()+1, TARGET);
			}
		}

		//Third, overwrite related entity mentions

		for (AnnotationMatch match : annotations) {
			if (match.getType() == RELENTITY || match.getType() == RELENTITY_NONAME) {
				int start = match.getStartPosition() ;
				int end = match.getEndPosition() ; 
				int type = match.getType() == RELENTITY ? RELENTITY : RELENTITY_NONAME ;

				for (int i = start ; i <= end ; i++) {
					// Target characters keep their code. Example: a target at 10..12 and a related
					// entity at 8..14 leave only 8, 9, 13 and 14 coded as the related entity.
					if (annotationCode[i] == TARGET) {
						continue ;
					}
					annotationCode[i]=type ;
				}
			}
		}

		// A piece is emitted whenever the code changes, covering lastPos up to the character
		// before i. Example: codes 4,4,1,1,4 over "abcde" give plain "ab" and marked "cd", and the
		// final run "e" is written after the loop.
		int currentCode = annotationCode[0] ;
		int lastPos = 0 ; 




		for (int i = 1 ; i < len ; i++) {
			int nextCode = annotationCode[i] ;
			if (nextCode != currentCode ) {
				out.append(produceAnnotation(text.substring(lastPos, i), currentCode)) ;

				currentCode = nextCode ;
				lastPos = i ;
			}
		}


		if (lastPos < len) {
			out.append(produceAnnotation(text.substring(lastPos, len),currentCode)) ;
		}


		out.append("</p>\n</body>\n</html>") ;

		return out ;


	}

	/**
	 * Plain text is only escaped; other codes are escaped and wrapped in a mark element with that
	 * code's background colour.
	 */
	private String produceAnnotation(String text, int type) {
		StringBuffer sb = new StringBuffer() ;

		if (type == TEXT) {
			sb.append(escapeHtml(text)) ;
		}else {
			sb.append("<mark style=\"background-color:") ;
			if (type == TARGET) {
				sb.append(targetColour) ;
			}else if (type == EVENT) {
				sb.append(eventColour) ;			
			}else if (type == RELENTITY) {
				sb.append(relentityColour) ;			
			}else if (type == RELENTITY_NONAME) {
				sb.append(relentityNoNameColour) ;			
			}
			sb.append(";\">") ;
			sb.append(escapeHtml(text)) ;
			sb.append("</mark>") ;
		}
		return sb.toString() ;
	}

	/**
	 * Replaces the five characters special in HTML text and attribute values, so "a<b" becomes
	 * "a&lt;b"; null is returned as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null ;
		}
		StringBuilder sb = new StringBuilder(s.length()) ;
		for (int i = 0 ; i < s.length() ; i++) {
			char c = s.charAt(i) ;
			switch (c) {
			case '&': sb.append("&amp;") ; break ;
			case '<': sb.append("&lt;") ; break ;
			case '>': sb.append("&gt;") ; break ;
			case '"': sb.append("&quot;") ; break ;
			case '\'': sb.append("&#39;") ; break ;
			default: sb.append(c) ;
			}
		}
		return sb.toString() ;
	}

	/**
	 * Maps each document ID to the positions of its events in t.getEvents(), and those positions
	 * are what annotateAndWriteTo passes to t.getEvent. Example: events in documents 7, 9, 7 give
	 * 7→[0,2] and 9→[1].
	 */
	private static HashMap<Integer,IntArrayList> createDocToEventMapper (Timeline t) {
		HashMap<Integer,IntArrayList> map = new HashMap<Integer,IntArrayList> ()  ;

		List<TimelineItem> events = t.getEvents() ;

		int numEvents = events.size() ;

		for (int i = 0 ; i <numEvents ; i++) {
			EventMatch e = events.get(i).getEventMatch() ;
			int docID = e.getDocumentID() ;
			IntArrayList docEvents = map.get(docID) ;
			if (docEvents == null) {
				docEvents = new IntArrayList() ;
				map.put(docID, docEvents) ;
			}
			docEvents.add(i) ;

		}
		return map ;
	}


	/**
	 * With any count of arguments other than three, it prints a usage line and does nothing else.
	 */
	public static void main(String[] args) throws DocumentAnnotatorException {
		if (args.length != 3) {
			System.out.println("it.jrc.osint.extract.timelines.document.DocumentAnnotator <timeline file> <raw document directory> <annotated document directory> ") ;
			return ;
		}
		String timelinePath = args[0] ;
		String rawDocumentFolder = args[1] ;
		String annotatedDocumentFolder = args[2] ;


		Timeline newTimeline = Timeline.createFromFile(timelinePath);
		DocumentAnnotator d = new DocumentAnnotator() ;
		d.annotateFiles(newTimeline, rawDocumentFolder, annotatedDocumentFolder);

	}
}
