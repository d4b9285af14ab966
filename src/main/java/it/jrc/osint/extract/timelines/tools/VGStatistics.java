/*
 * Counts how often each event-match text occurs across a directory of documents and writes the
 * counts to a file. Fixed paths under the working directory supply the verb-group grammar config,
 * an event stop lexicon, a POS tagger model and an event-category mapping. The launched grammar
 * and the stop lexicon build the EventMatcher. Each document is tokenized, tagged as a single
 * sentence and matched. Each match's text is cut from its event snippet and tallied in a
 * word-to-count map.
 */
package it.jrc.osint.extract.timelines.tools;

import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.internal.SentenceAnalysis;
import it.jrc.osint.extract.timelines.internal.modules.EventCategoryLabeler;
import it.jrc.osint.extract.timelines.internal.modules.EventMatcher;
import it.jrc.osint.extract.timelines.internal.modules.POSTagger;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import piskorski.util.functions.Files;

public class VGStatistics {


    /**
     * Properties.load on an InputStream reads the file as ISO 8859-1 key=value lines.
     */
    private static Properties readProperties(String fileName) throws IOException 
    {
		Properties confProperties = new Properties();
		
		FileInputStream FIS = new FileInputStream (fileName);
		confProperties.load (FIS);
		FIS.close ();
	
		return confProperties;
	}
    
    
	public static void main(String[] args) throws Exception
	{
		String inputDir=args[0];
		String outputFile=args[1];
		
		GrammarInterpreter verbGroupGrammar;
		String path;
		Properties verbgroup_grammar_properties;
		AbstractGazetteer eventStopLexicon;
		
		
		
		verbGroupGrammar = new GrammarInterpreter();						
		// Resource paths are relative to the working directory, joined with '/'.
		path = "./system_resources/EN/VerbGroupGrammar/grammarExecution.cfg";
		
		verbgroup_grammar_properties = readProperties(path);
		
		// The grammar is launched with its config here, before it is given to
		// EventMatcher.createInstance below.
		verbGroupGrammar.launch(verbgroup_grammar_properties);
		path = "./system_resources/EN/VerbGroupGrammar/data/EventStopLexicon_gaz.gaz";
		eventStopLexicon = AbstractGazetteer.createInstance("basicGazetteer");
		eventStopLexicon.readFromFile(path);
		
		
		EventMatcher evMatcher = EventMatcher.createInstance(verbGroupGrammar,eventStopLexicon);

		path = "./system_resources/EN/POSTagger/english-left3words-distsim.tagger";
		
		POSTagger pTagger;
		
		pTagger = POSTagger.createInstance(path);
		
		AbstractGazetteer relationPhraseMapping;
		
		// read data for relation extractor
		path = "./system_resources/EN/EventCategoryLabeler/mapping.gaz";
		relationPhraseMapping = AbstractGazetteer.createInstance("basicGazetteer");
		relationPhraseMapping.readFromFile(path);
		EventCategoryLabeler.createInstance(relationPhraseMapping);
		
		
		HashMap<String,Integer> frequencies = new HashMap<String,Integer>();
		FileSystemDocumentLoader fsDocLoader=new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		Iterator<TextDocument> dIter=fsDocLoader.getDocumentIterator(inputDir);
		AbstractTokenizer tokenizer=AbstractTokenizer.createInstance("basicTokenizer");
		int count=0;
		while(dIter.hasNext())
		{
			// The check comes before the increment, so "processed: 0" is printed first and then
			// every 1000 documents. Null documents are counted too, because the increment precedes
			// the null check.
			if(count%1000==0)
				System.out.println("processed: " +count);
			count++;
			
			
			TextDocument d=dIter.next();
			// Documents the interpreter rejects are null and skipped.
			if(d==null)
				continue;
			String text=d.getText();
			ArrayList<AbstractTokenItem> tokens = tokenizer.tokenize(text);
			// The whole document is analysed as one sentence spanning every token. A document with
			// no tokens has no sentence and is skipped.
			if(tokens.isEmpty())
				continue;
			SentenceAnalysis sAnalysis = SentenceAnalysis.createInstance();
			sAnalysis.setStartToken(0);
			// The end token is an inclusive index, e.g. 12 tokens give 0..11.
			sAnalysis.setEndToken(tokens.size()-1);
			sAnalysis.setStartPositionInDocument(tokens.get(0).getStart());
			sAnalysis.setEndPositionInDocument(tokens.get(tokens.size()-1).getEnd());
			// Tagging sees the full document text and its tokens, and the tags are stored on the
			// sentence analysis the matcher receives.
			sAnalysis.setPOSTags(pTagger.tagSentence(text,tokens));
			evMatcher.usePostaggerFilter();
			ArrayList<EventMatch> matches = evMatcher.match(text,d,sAnalysis,tokens);
			for(EventMatch m:matches)
			{
				// A match with a negative start or end has no usable span and is not counted.
				if(m.getStartPosition()<0 || m.getEndPosition()<0)
					continue;
				
				// Positions are offsets into the event snippet, and the +1 makes the end
				// inclusive, e.g. start 4 and end 9 give a 6-character word.
				String word=m.getEvent().getSnippet().substring(m.getStartPosition(), m.getEndPosition()+1);
				
				// Each whitespace character becomes one space on its own, so "was\r\nkilled"
				// becomes "was  killed" with two spaces; runs are not collapsed.
				word=word.replaceAll("[ \t\n\r]", " ");
				
				if(word.length()==0)
					continue;
				// The first occurrence of a word stores 1, and each later one adds 1, so the map
				// holds exact occurrence counts per distinct string.
				Integer i=frequencies.get(word);
				if(i==null)
					frequencies.put(word, 1);
				else
					frequencies.put(word, i+1);	
			}
		}
		
		Files.HashMapToFile(outputFile, frequencies, "UTF-8");
		
	}
	
	
}
