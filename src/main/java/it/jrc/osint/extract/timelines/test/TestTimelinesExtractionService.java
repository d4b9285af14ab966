/*
 * Minimal runner that reads four positional arguments: the configuration file, the entity
 * definition file, the document folder and the output file. It builds the entity and loads the
 * service properties as UTF-8. It then runs the factory-provided extraction over the folder's
 * documents with empty parameters and writes the timeline's toString text to the output file in
 * UTF-8. A null entity raises TimelineExtractionException, while a null timeline is silently
 * ignored. Fewer than four arguments fail with an array index exception.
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

import piskorski.util.functions.Files;
import piskorski.util.functions.PropertiesFunctions;

public class TestTimelinesExtractionService {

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
		
		// The document iterator is created here, so the folder is first read during extraction.
		Timeline result=tles.extractTimeline(myEntity, fsDocLoader.getDocumentIterator(pathToDocumentsFolder), parameters);
		
		if (result!=null)
			Files.StringBufferToFile(pathToTheOutputFile, new StringBuffer(result.toString()), "UTF-8");
	}
}
