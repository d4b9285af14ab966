/*
 * Reads the configuration, entity definition, document folder and output path from the first four
 * arguments. It extracts the entity's timeline from the folder's documents with empty parameters
 * and saves it through Timeline.writeToFile, which decides the file format. A null entity raises
 * TimelineExtractionException. A null timeline leaves no output, and fewer than four arguments
 * fail with an array index exception.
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

public class TestTimelinesExtractionServiceToBinary {

	public static void main(String[] args)throws Exception 
	{
		String configFile =args[0];
		String entityFile = args[1];
		String pathToDocumentsFolder =args[2];
		String pathToTheOutputFile=args[3];
		
		Entity myEntity = Entity.createEntity(entityFile);
		
		if (myEntity==null)
			throw new TimelineExtractionException("Could not create an entity object");
		
		Properties serviceProperties = new Properties();
		
		//Read properties from the configuration file
		serviceProperties = PropertiesFunctions.readProperties(configFile,"UTF-8");
		TimelineExtractionService tles=TimelineExtractionServiceFactory.getService(serviceProperties);
		FileSystemDocumentLoader fsDocLoader = new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		Properties parameters = new Properties();
		
		Timeline result=tles.extractTimeline(myEntity, fsDocLoader.getDocumentIterator(pathToDocumentsFolder), parameters);
		// Without a timeline the method returns quietly and no file is created.
		if (result!=null)
			result.writeToFile(pathToTheOutputFile);
	}
	
}
