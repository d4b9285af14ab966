/*
 * Command-line runner that builds an Entity from a definition file and reads service properties
 * from a UTF-8 configuration file. It gets an extraction service from the factory and runs it over
 * the documents the file-system loader finds in a folder. Any resulting timeline is saved with
 * Timeline.writeToFile. With fewer than four arguments it prints usage and returns without doing
 * any work.
 */
package it.jrc.osint.extract.timelines.test;

import it.jrc.osint.extract.timelines.TimelineExtractionException;
import it.jrc.osint.extract.timelines.TimelineExtractionService;
import it.jrc.osint.extract.timelines.TimelineExtractionServiceFactory;
import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.Timeline;

import java.util.Properties;

import piskorski.util.functions.PropertiesFunctions;

public class RunTimelines {

	
	public static void main(String[] args)throws Exception 
	{
		if (args.length<4)
		{
			System.out.println("it.jrc.osint.extract.timelines.test.RunTimelines <configuration file> <entity definition file> <documents folder> <output file><idPrefix>");
			return;
		}
		
		
		String configFile =args[0];
		String entityFile = args[1];
		String pathToDocumentsFolder =args[2];
		String pathToTheOutputFile=args[3];
		String idPrefix="";
		// A fifth argument is taken only when exactly five are given; six or more leave the prefix
		// empty.
		if (args.length==5)
			idPrefix=args[4];
		
		Entity myEntity = Entity.createEntity(entityFile);
		
		// A null entity aborts the run before the configuration file is read.
		if (myEntity==null)
			throw new TimelineExtractionException("Could not create an entity object");
		
		Properties serviceProperties = new Properties();
		
		//Read properties from the configuration file
		serviceProperties = PropertiesFunctions.readProperties(configFile,"UTF-8");
		TimelineExtractionService tles=TimelineExtractionServiceFactory.getService(serviceProperties);
		FileSystemDocumentLoader fsDocLoader = new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		// Passed empty, so extraction runs with no per-call parameters.
		Properties parameters = new Properties();
		
		Timeline result=tles.extractTimeline(myEntity, fsDocLoader.getDocumentIterator(pathToDocumentsFolder), parameters);
		
		// A null result writes no file and raises no error.
		if (result!=null)
			result.writeToFile(pathToTheOutputFile);
		
		
	}
}
