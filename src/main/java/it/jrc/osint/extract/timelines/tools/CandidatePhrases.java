/*
 * Keeps the phrases that contain seed words from a seed file and writes them, lowercased, one per
 * line, to the output file. Seed lines are split at a line that is exactly "*" into a first and a
 * second group. A phrase is kept when the text before its first tab contains one seed of the first
 * group as whole words. If the second group is not empty, that text must also contain one seed of
 * that group.
 */
package it.jrc.osint.extract.timelines.tools;

import java.util.ArrayList;

import piskorski.util.functions.Files;

public class CandidatePhrases {

	public static void main(String[] args) throws Exception
	{
		
		String inputPhraseFile=args[0];
		String inputSeedsFile=args[1];
		String outputFile=args[2];
		
		
		String[] phrases=Files.FileToStringArray(inputPhraseFile, "UTF-8");
		
		String[] seedsLines=Files.FileToStringArray(inputSeedsFile, "UTF-8");

		// seeds before the "*" line must occur; if seeds follow it, one of those must occur too
		ArrayList<String> beforeSeeds = new ArrayList<String>();
		ArrayList<String> afterSeeds = new ArrayList<String>();
		ArrayList<String> currSeeds=beforeSeeds;
		for(String s: seedsLines)
		{
			// Only an exact "*" switches groups; a later "*" line leaves the second group current.
			if(s.compareTo("*")==0)
				currSeeds=afterSeeds;
			else
				currSeeds.add(s.toLowerCase());
		}
		
		
		StringBuffer sb=new StringBuffer();
		for(String s:phrases)
		{
			// The whole line is lowercased, including any tab-separated tail, and that whole
			// lowercased line is what gets written.
			s=s.toLowerCase();
			boolean contains=false;
			// Starting true means an empty second group never blocks a phrase that passed the
			// first group.
			boolean containsAfter=true;
			for(String seed:beforeSeeds)
			{
				int tabIndex=s.indexOf("\t");
				// Padding with spaces forces whole-word matches, e.g. "bomb attack\t12" becomes "
				// bomb attack ", which contains " attack " but not " tack ".
				String tempS=(tabIndex==-1)?" "+s+" ":" "+s.substring(0,tabIndex)+" ";
				String tempSeed=" "+seed+" ";
				if(tempS.contains(tempSeed))
				{
					contains=true;
					break;
				}
			}
			if(contains && afterSeeds.size()>0)
			{
				containsAfter=false;
				for(String seed:afterSeeds)
				{
					int tabIndex=s.indexOf("\t");
					String tempS=(tabIndex==-1)?" "+s+" ":" "+s.substring(0,tabIndex)+" ";
					String tempSeed=" "+seed+" ";
					if(tempS.contains(tempSeed))
					{
						containsAfter=true;
						break;
					}
				}
				
			}
			
			if(contains && containsAfter)
			{
				sb.append(s);
				sb.append(System.lineSeparator());
			}
		}
		
		Files.StringBufferToFile(outputFile, sb, "UTF-8");
	}

}
