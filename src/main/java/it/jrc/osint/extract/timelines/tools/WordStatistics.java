/*
 * Counts how often each token text occurs across every document loaded from the input directory
 * and writes the word-to-count map to the output file. The basic tokenizer splits each document.
 * Token text is cut from the document text using the token's start and inclusive end offsets.
 * Counting is case-sensitive, so "The" and "the" are tallied separately.
 */
package it.jrc.osint.extract.timelines.tools;

import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.document.TextDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import piskorski.util.functions.Files;

public class WordStatistics {

	public static void main(String[] args) throws Exception
	{
		String inputDir=args[0];
		String outputFile=args[1];
		AbstractTokenizer tokenizer=AbstractTokenizer.createInstance("basicTokenizer");
		
		
		HashMap<String,Integer> frequencies = new HashMap<String,Integer>();
		
		FileSystemDocumentLoader fsDocLoader=new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		Iterator<TextDocument> dIter=fsDocLoader.getDocumentIterator(inputDir);
		int count=0;
		while(dIter.hasNext())
		{
			// The check comes before the increment, so "processed: 0" is printed first and then
			// every 1000 documents, counting skipped null documents.
			if(count%1000==0)
				System.out.println("processed: " +count);
			count++;
			
			TextDocument d=dIter.next();
			// Documents the interpreter rejects are null and skipped.
			if(d==null)
				continue;
			String text=d.getText();
				
	        
			ArrayList<AbstractTokenItem> myTokens = tokenizer.tokenize(text);
			   
			for(AbstractTokenItem token:myTokens)
			{
				
				// getEnd is inclusive, so a token at 0..4 in "Hello world" gives substring(0,5) =
				// "Hello".
				String word=text.substring(token.getStart(), token.getEnd()+1);
				
				if(word.length()==0)
					continue;
				// A missing entry means a first sighting and stores 1; later sightings add 1.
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
