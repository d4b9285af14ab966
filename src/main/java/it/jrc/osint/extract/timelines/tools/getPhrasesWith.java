/*
 * Keeps lines of a "phrase<TAB>frequency" file whose phrase contains any of the comma-separated
 * keys in args[1] next to a space, and writes those lines back as phrase, tab and frequency.
 */
package it.jrc.osint.extract.timelines.tools;

import java.util.ArrayList;
import java.util.StringTokenizer;

import piskorski.util.functions.Files;

public class getPhrasesWith {

	public static void main(String[] args) throws Exception
	{
		
		String inputFile=args[0];
		String keyPhrases=args[1];
		String outputFile=args[2];
		
		
		String[] inputPhrases=Files.FileToStringArray(inputFile, "UTF-8");
		
		// StringTokenizer drops empty pieces, so "a,,b" yields the keys "a" and "b".
		StringTokenizer kt = new StringTokenizer(keyPhrases,",");
		ArrayList<String> keyP = new ArrayList<String>();
	
		while(kt.hasMoreTokens())
			keyP.add(kt.nextToken());
		
		StringBuffer result = new StringBuffer();
		for(String s:inputPhrases)
		{
			StringTokenizer st=new StringTokenizer(s,"\t");
			// Each input line needs at least two tab-separated tokens, or nextToken throws
			// NoSuchElementException.
			String phrase=st.nextToken();
			String freq=st.nextToken();
			for(String kp:keyP)
			{
				// Plain case-sensitive substring test with a space on one side, e.g. key "attack"
				// matches "bomb attacks" through " attack".
				if(phrase.contains(" "+kp) || phrase.contains(kp+" "))
				{
					result.append(phrase);
					result.append("\t");
					result.append(freq);
					result.append(System.lineSeparator());	
					// Stopping at the first key writes a line once even if several keys match.
					break;
				}
			}
		}
		
		Files.StringBufferToFile(outputFile, result, "UTF-8");
	}
	
}
