/*
 * Loads a timeline from the first argument's file and writes it to the second. It writes UTF-8
 * JSON when the third argument equals "json" exactly, and otherwise uses Timeline.writeToTable.
 */
package it.jrc.osint.extract.timelines.test;

import it.jrc.osint.extract.timelines.ling.Timeline;

import piskorski.util.functions.Files;

public class ReadTimelineFromFile {

	public static void main(String[] args)throws Exception
	{
		String pathToTimelineFile =args[0];
		String pathToTheOutputFile=args[1];
		String type = args[2];
		
		Timeline newTimeline=Timeline.createFromFile(pathToTimelineFile);
		if (type.compareTo("json")==0)
		Files.StringBufferToFile(pathToTheOutputFile, new StringBuffer(newTimeline.toJSON("")), "UTF-8");
		else
			Timeline.writeToTable(newTimeline, pathToTheOutputFile);
	}
}
