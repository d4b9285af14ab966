/*
 * Turns the items of an RSS feed into numbered text files, one per item with non-empty text, in
 * the line layout BasicDocumentInterpreter reads. convert(String,...) parses a UTF-8 file and
 * passes the feed to convert(RSS,...), which builds a Properties map per item with createMetadata
 * and writes it out through metaDataToString. The running counter serves as both the document ID
 * on the first line and the number in the file name. Parse and write failures are logged and
 * raised as ConvertRSStoFilesException, which stops the run.
 */
package it.jrc.osint.extract.timelines.document;

import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.rss.RSS;
import it.jrc.rss.RSSItem;
import it.jrc.rss.RSSParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConvertRSStoFiles {
	
	protected static Logger logger = Logger.getLogger(ConvertRSStoFiles.class);
	
	private static String MD_LANGUAGE 			= "language";
	private static String MD_DATE 				= "date";
	private static String MD_URL 				= "url";
	private static String MD_ID 				= "id";
	private static String MD_TITLE				= "title";
	private static String MD_TEXT				= "text";
	private static String MD_ANNOTATIONS		= "annotations";
	private static String FILE_NAME 			= "_file_";
	
	private static String defaultEncoding = "UTF-8";
	
	/**
	 * Line ends follow the platform; BufferedReader.readLine in the interpreters accepts \n, \r\n
	 * or \r alike.
	 */
	private static final String newline = System.lineSeparator();
	
	/**
	 * Always throws after logging, so each caller's null check ends that path here.
	 */
	protected static void loggerMessageAndThrowException(String message) throws ConvertRSStoFilesException {
		logger.error(message);
		throw new ConvertRSStoFilesException(message);
	}

	protected static void loggerMessage(String message){
		logger.info(message);
	}
	
	/**
	 * Writes exactly seven lines in fixed order, with absent values as empty lines so later fields
	 * keep their positions. The annotations value fills the slot that BasicDocumentInterpreter
	 * reads and drops, and the text comes last so it may span many lines.
	 */
	private static StringBuffer metaDataToString(Properties metadata){
		StringBuffer sb = new StringBuffer();
		String id = metadata.getProperty(MD_ID);
		String language = metadata.getProperty(MD_LANGUAGE);
		String date = metadata.getProperty(MD_DATE);
		String url = metadata.getProperty(MD_URL);
		String annotations = metadata.getProperty(MD_ANNOTATIONS);
		String title = metadata.getProperty(MD_TITLE);
		String text = metadata.getProperty(MD_TEXT);
		
		if (id==null)
			id = "";
		if (language==null)
			language = "";
		if (date==null)
			date = "";
		if (url==null)
			url = "";
		if (annotations==null)
			annotations = "";
		if (title==null)
			title = "";
		if (text==null)
			text = "";
		
		appendLine(sb, id);
		appendLine(sb, language);
		appendLine(sb, date);
		appendLine(sb, url);
		appendLine(sb, annotations);
		appendLine(sb, title);
		appendLine(sb, text);
		
		return sb;
	}
	
	private static void appendLine(StringBuffer sb, String what){
		sb.append(what != null? what : "");
		sb.append(newline);
	}
	
	/**
	 * Expects yyyy-MM-dd, so 2017-12-01 becomes 01-12-2017; input shorter than eight characters
	 * makes substring throw.
	 */
	private static String convertDateFormat(String d){
		// from YYYY-MM-DD to DD-MM-YYYY
		return d.substring(8) + "-" + d.substring(5,7) + "-" + d.substring(0, 4);
	}

	private static Properties createMetadata(RSSItem rssi, int id) {
		// Properties rejects null values, so the item's language, link and title must be present,
		// or setProperty throws NullPointerException.
		Properties metadata = new Properties();
		metadata.setProperty(MD_LANGUAGE, rssi.getLanguage());
		metadata.setProperty(MD_URL, rssi.getLink());
		metadata.setProperty(MD_ANNOTATIONS, "");
		// The pub date is cut at its first 'T', so 2017-12-01T10:00:00 becomes 2017-12-01 before
		// it is reordered.
		String d = rssi.getPubDate();
		int end = d.indexOf('T');
		if (end == -1) 
			end = d.length();
		String newDate = convertDateFormat(d.substring(0, end));
		metadata.setProperty(MD_DATE, newDate);
		metadata.setProperty(MD_TITLE,rssi.getTitle());
		String text = rssi.getText();
		if (text == null) {
			text="";			
		}
		metadata.setProperty(MD_TEXT, text.trim());
		
		metadata.setProperty(MD_ID, Integer.toString(id));
		return metadata;
	}
	

	public static void convert(RSS rss, String outputDirectory, int startCounterFrom) throws ConvertRSStoFilesException{
		int fileCounter = startCounterFrom;
		
		if (rss == null)
			loggerMessageAndThrowException("Rss object is null");
			
		for (RSSItem rssi : rss.getItems()) {
			if ((fileCounter-startCounterFrom) % 5000 == 0) {
				loggerMessage("Converted: " + (fileCounter-startCounterFrom) + " files");
			}
			Properties metadata = createMetadata(rssi, fileCounter);
			// Items whose trimmed text is empty are logged and skipped without using a counter
			// value, so the numbers in the file names stay consecutive.
			if (metadata.getProperty(MD_TEXT).length()==0) {
				loggerMessage("No text in RSS item with GUID: " + rssi.getGuid());
				continue;
			}
			String count = Integer.toString(fileCounter);
			try {
				// Output files are named _file_<counter>.txt and joined to the directory with the
				// platform's separator.
				Utils.StringBufferToFile(outputDirectory + File.separator + FILE_NAME + count + ".txt", metaDataToString(metadata), defaultEncoding);
			} catch (Exception e) {
				loggerMessageAndThrowException("Problem encountered while writing converting RSS item to file with GUID: " + rssi.getGuid());
			}
			fileCounter++;
		}
	}
	
	public static void convert(String rssFile, String outputDirectory, int startCounterFrom) throws ConvertRSStoFilesException{
		RSSParser rssparser = new RSSParser();
		RSS rss = null;
		// The file is decoded as UTF-8, and any parse exception becomes a
		// ConvertRSStoFilesException; a null result is rejected below.
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(rssFile), "UTF-8")) {
			rss = rssparser.parse(reader);
		} catch (Exception e) {
			loggerMessageAndThrowException("Problem encountered while parsing RSS file: " + rssFile);
		}
		if (rss == null)
			loggerMessageAndThrowException("Problem encountered while initialising RSS parser");
		convert(rss, outputDirectory, startCounterFrom);
	}
	
	
	public static void main(String args[]) throws Exception {
		
		if(args.length < 2){
			System.out.println("it.jrc.osint.extract.timelines.tools.CreateCorpusFromRSS <input RSS file with EMM articles> <path to the folder where single docucments will be written to (each for every RSS item)>" 
					+"<start index to attach to the names of the resulting files (default = 1)>");
			return;
		} 
		
		String inputRSSfile = args[0];
		String outputDirectory = args[1];		
		// The start index is read only when there are exactly three arguments; otherwise numbering
		// starts at 1.
		int countFrom = args.length==3? Integer.valueOf(args[2]) : 1;
		
		convert(inputRSSfile, outputDirectory, countFrom);
		
	}
	
}
