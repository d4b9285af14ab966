/*
 * Finds temporal expressions in text with a grammar and turns them into TimexMatch objects that
 * carry a document ID. The public factory builds an instance that holds a Timex2Normalization
 * together with the tokenizer, locale and grammar. The sentence-level match applies the grammar to
 * the whole document text and lets the normalizer group and resolve the hits per sentence against
 * the document's creation date. It then filters those hits and stores each sentence's list in the
 * matching SentenceAnalysis slot. The string-level match instead passes grammar hits to
 * tmExtractor, which only the mappings-file constructor sets.
 */
package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.langtech.timex.GenericTimexItem;
import it.jrc.langtech.timex.Timex2ItemExtractor;
import it.jrc.langtech.timex.Timex2Normalization;
import it.jrc.lt.core.component.sentencesplitter.AbstractSentenceItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFSDArrayList;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.internal.TimelineExtractionServiceImpl;
import it.jrc.osint.extract.timelines.ling.match.TimexMatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class TimexMatcher {
	
	/**
	 * Messages go to the log4j logger named after TimelineExtractionServiceImpl, so they follow
	 * that logger's level and appenders.
	 */
	protected static Logger logger = Logger.getLogger(TimelineExtractionServiceImpl.class);
	
	protected static void loggerMessage(final String message){
    	logger.info(message);
    }

	protected static void loggerDebugMessage(final String message){
		logger.debug(message);
	}

	/**
	 * Five 365-day years, which is 1825 days or 157,680,000,000 ms, with leap days not counted. It
	 * is the furthest after the document creation date that a normalized timex may lie.
	 */
	private static final long fiveYearsMillis = 5 * TimeUnit.DAYS.toMillis(365);

	Timex2ItemExtractor tmExtractor;
	Timex2Normalization tmNormalizator;

	GrammarInterpreter timexGrammar;
	AbstractTokenizer tokenizer;
	Locale locale;


	/**
	 * Captures the text between the first { and the next }, so a line such as "{a=1, b=2}" yields
	 * "a=1, b=2".
	 */
	private static Pattern brackets = Pattern.compile("\\{([^}]+)\\}");

	/**
	 * Finds <language>.txt in the directory by comparing full paths case-insensitively, then reads
	 * the file's first three lines. Each line must hold a braced list of key=integer pairs, and
	 * they fill dow_mapping, month_mapping and tod_mapping in that order. A missing file, a
	 * missing line or a line without braces throws TimexMatcherException, and an IOException is
	 * wrapped the same way. Only timexGrammar and tmExtractor are set here.
	 */
	private TimexMatcher(File mapping_files_dir, Locale locale,  AbstractTokenizer tokenizer, GrammarInterpreter timexGrammar) throws TimexMatcherException {

		ArrayList<HashMap<String, Integer>> mappings = new ArrayList<HashMap<String, Integer>>();

		try {
			File file = new File("");
			boolean found = false;
			for (File file_name : mapping_files_dir.listFiles()) {
				if (file_name.toString().equalsIgnoreCase(mapping_files_dir.toString().concat(System.getProperty("file.separator")).concat(locale.getLanguage()).concat(".txt"))) {
					found = true;
					file = file_name;
					break;
				}
			}

			if (!found) {
				throw new TimexMatcherException("Failed while extracting the mappings from file");
			}


			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

			HashMap<String, Integer> dow_mapping = new HashMap<String, Integer>();
			HashMap<String, Integer> month_mapping = new HashMap<String, Integer>();
			HashMap<String, Integer> tod_mapping = new HashMap<String, Integer>();

			String line = br.readLine();
			if (line != null) {
				Matcher m = brackets.matcher(line);
				if (m.find()) {
					String[] maps = m.group(1).split(",");
					for (int i=0; i<maps.length; i++) {
						// Each comma-separated entry is trimmed and split on "=", so " b=2" stores
						// b -> 2. An entry without "=" throws ArrayIndexOutOfBoundsException and a
						// non-integer value throws NumberFormatException; neither is caught here.
						dow_mapping.put(maps[i].trim().split("=")[0], Integer.parseInt(maps[i].trim().split("=")[1]));
					}

					line = br.readLine();
					if (line != null) {
						Matcher m1 = brackets.matcher(line);
						if (m1.find()) {
							String[] maps1 = m1.group(1).split(",");
							for (int i=0; i<maps1.length; i++) {
								month_mapping.put(maps1[i].trim().split("=")[0], Integer.parseInt(maps1[i].trim().split("=")[1]));
							}

							line = br.readLine();
							if (line != null) {
								Matcher m2 = brackets.matcher(line);
								if (m2.find()) {
									String[] maps2 = m2.group(1).split(",");
									for (int i=0; i<maps2.length; i++) {
										tod_mapping.put(maps2[i].trim().split("=")[0], Integer.parseInt(maps2[i].trim().split("=")[1]));
									}

									// The extractor receives the maps in the order dow, month,
									// tod.
									mappings.add(dow_mapping);
									mappings.add(month_mapping);
									mappings.add(tod_mapping);
									
									this.timexGrammar = timexGrammar;
									this.tmExtractor = new Timex2ItemExtractor(timexGrammar, tokenizer, locale, mappings);

									return;
								}
								else {
									throw new TimexMatcherException("Failed while extracting the mappings from file");
								}
							}
							else {
								throw new TimexMatcherException("Failed while extracting the mappings from file");
							}
						}
						else {
							throw new TimexMatcherException("Failed while extracting the mappings from file");
						}
					}
					else {
						throw new TimexMatcherException("Failed while extracting the mappings from file");
					}
				}
				else {
					throw new TimexMatcherException("Failed while extracting the mappings from file");
				}
			}
			else {
				throw new TimexMatcherException("Failed while extracting the mappings from file");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new TimexMatcherException("Failed while reading the mappings from " + mapping_files_dir);
		}

	}

	/**
	 * This constructor differs from the other one only in parameter order. It sets the normalizer,
	 * grammar, locale and tokenizer that the sentence-level match reads, and wraps an IOException
	 * from the normalizer as TimexMatcherException.
	 */
	private TimexMatcher(Locale locale, AbstractTokenizer tokenizer, GrammarInterpreter timexGrammar, File mapping_files_dir) throws TimexMatcherException {
		try {
			this.timexGrammar = timexGrammar;
			this.tmNormalizator = new Timex2Normalization(mapping_files_dir, locale, tokenizer,timexGrammar);
			this.locale = locale; 
			this.tokenizer = tokenizer;
		} catch (IOException e) {
			e.printStackTrace();
			throw new TimexMatcherException("Failed while reading the mappings from " + mapping_files_dir);
		}
	}

	/**
	 * Delegates to the normalizer-based constructor, so tmExtractor is left unset.
	 */
	public static TimexMatcher createInstance(File mapping_files_dir, Locale locale, AbstractTokenizer tokenizer, GrammarInterpreter myGrammar) throws TimexMatcherException {
		return new TimexMatcher(locale, tokenizer, myGrammar, mapping_files_dir);
	}

	/**
	 * Runs the grammar over the raw characters and sets docDate as the extractor's utterance time.
	 * It then has tmExtractor turn the hits into items, sorts them by GenericTimexItem's natural
	 * order and wraps each one in a TimexMatch tagged with docID. With no grammar hits, or when
	 * extraction throws (the exception is printed), the result is an empty list.
	 */
	public ArrayList<TimexMatch> match(String inputText,int docID, Date docDate){

		ArrayList<TimexMatch> result=new ArrayList<TimexMatch>();
		ArrayList<GenericTimexItem> intermediateResult = new ArrayList<GenericTimexItem>();
		InputFSDArrayList grammarMatches = timexGrammar.applyOnText(inputText.toCharArray());
		tmExtractor.setUtterance_time(docDate);
		if (grammarMatches != null && !grammarMatches.isEmpty()) {
			try {
				intermediateResult.addAll(tmExtractor.extractItemsFromString(grammarMatches, inputText));

				if (intermediateResult != null && !intermediateResult.isEmpty()) {
					Collections.sort(intermediateResult);
				}

				for (GenericTimexItem timex : intermediateResult ){
					TimexMatch tmMatch=new TimexMatch(timex);
					tmMatch.setDocId(docID);
					result.add(tmMatch);
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result; 
	}
    
		
	/**
	 * Entries are assigned by position, so sAnalysis must have at least as many slots as the
	 * normalizer returns sentences, in the same order.
	 */
	public void match(SentenceAnalysis[] sAnalysis, TextDocument doc,
			ArrayList<AbstractSentenceItem> sentenceItems, ArrayList<AbstractTokenItem> tokens) throws Exception
		 {
 		// The grammar runs once over the full text; the normalizer then splits the hits using
 		// sentenceItems.
 		InputFSDArrayList grammarMatches = timexGrammar.applyOnText(doc.getText().toCharArray());
			
		LinkedHashMap<AbstractSentenceItem,ArrayList<GenericTimexItem>> intermediate_result =  tmNormalizator.normalizeTimexesPerSentence
				(doc.getMetadata().getCreationDate().convertDate(), grammarMatches, sentenceItems, doc.getText(), this.tokenizer, this.timexGrammar,this.locale,tokens);

		// If the normalizer returns null or an empty map, no SentenceAnalysis is touched.
		if (intermediate_result != null && !intermediate_result.isEmpty()) {
			int i =0;
			try {
				// A LinkedHashMap iterates in insertion order, so the i-th entry goes to
				// sAnalysis[i]. A sentence whose list is null or empty still receives an empty
				// list.
				for (Map.Entry<AbstractSentenceItem, ArrayList<GenericTimexItem>> tmxs : intermediate_result.entrySet()) {
					ArrayList<TimexMatch> tmxss = new ArrayList<TimexMatch>();
					if (tmxs.getValue() != null && !tmxs.getValue().isEmpty()) {
						Collections.sort(tmxs.getValue());
						for (GenericTimexItem timex : tmxs.getValue()){
							// Timexes without a calendar value are kept without the date filter.
							if(timex.getcalendar()==null){
								TimexMatch tmMatch=new TimexMatch(timex);
								tmMatch.setDocId(doc.getID());
								tmxss.add(tmMatch);
							}
							else
							{
								//From doc metadata
								long millscdCreationDate = doc.getMetadata().getCreationDate().convertDate().getTime();
								// Keeps a timex whose instant is at most five years after
								// creation; any earlier instant gives a negative difference and
								// also passes. With creation on 1 Jan 2020, a timex on 1 Jan 2026
								// is 2191 days later and is dropped, while one on 1 Jan 2010 is
								// kept. On overflow subtractExact throws ArithmeticException, and
								// the catch below prints it and ends the loop, so later sentences
								// get no list.
								if(Math.subtractExact(timex.getcalendar().getTime().getTime(),millscdCreationDate)<=fiveYearsMillis){
									TimexMatch tmMatch=new TimexMatch(timex);
									tmMatch.setDocId(doc.getID());
									tmxss.add(tmMatch);
								}
							}
						}
					}
					sAnalysis[i].setTimexMatches(tmxss);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}



}
