/*
 * Compares two tab-separated phrase files by their first field only and prints the fields found
 * only in the first file (args[0]), then those found only in the second (args[1]), each under a
 * header line. Each file's first fields are collected into a set, so a duplicate line counts once
 * and the other columns are ignored. Output order follows HashSet iteration, not file order.
 */
package it.jrc.osint.extract.timelines.tools;

import java.util.HashSet;
import java.util.StringTokenizer;

import piskorski.util.functions.Files;

public class CompareEventPhrases {

	public static void main(String[] args) throws Exception
	{
		String newFile=args[0];
		String oldFile=args[1];
		
		String[] newEvents = Files.FileToStringArray(newFile, "UTF-8");
		String[] oldEvents = Files.FileToStringArray(oldFile, "UTF-8");
		
		HashSet<String>nEvents=new HashSet<String>();
		HashSet<String>oEvents=new HashSet<String>();
		for(int i=0,num=newEvents.length;i<num;i++)
		{
			// StringTokenizer skips leading tabs and merges repeated ones, so "\tfoo\t3" yields
			// the key "foo".
			StringTokenizer st=new StringTokenizer(newEvents[i],"\t");
			// A line that is empty or only tabs has no token and is skipped.
			if(!st.hasMoreTokens())
				continue;
			String next=st.nextToken();
			nEvents.add(next);
		}
		for(int i=0,num=oldEvents.length;i<num;i++)
		{
			StringTokenizer st=new StringTokenizer(oldEvents[i],"\t");
			if(!st.hasMoreTokens())
				continue;
			String next=st.nextToken();
			oEvents.add(next);
		}
		
		HashSet<String> inNewNotInOld = new HashSet<String>();
		HashSet<String> inOldNotInNew = new HashSet<String>();
		
		// Set difference in both directions; a key present in both files is printed by neither
		// loop.
		for(String s:nEvents)
		{
			if(!oEvents.contains(s))
				inNewNotInOld.add(s);
		}
		
		for(String s:oEvents)
		{
			if(!nEvents.contains(s))
				inOldNotInNew.add(s);
		}
		
		System.out.println("-------------- in New but not in Old ----------------------");
		for(String n:inNewNotInOld)
			System.out.println(n);
		System.out.println("-------------- in Old but not in New -----------------------");
		for(String o:inOldNotInNew)
			System.out.println(o);
		
		
	}
	
}
