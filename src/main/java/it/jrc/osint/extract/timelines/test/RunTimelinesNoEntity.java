/*
 * Runs the extraction service variant that takes no entity over a folder of documents. It then
 * counts how often each event description occurs among the timeline events that have no domain.
 * The description-to-count map is written to the output file in UTF-8. The entity definition file
 * is still loaded, and if it yields null an exception stops the run before extraction. Fewer than
 * four arguments print usage and return.
 */
package it.jrc.osint.extract.timelines.test;

import it.jrc.osint.extract.timelines.TimelineExtractionException;
import it.jrc.osint.extract.timelines.TimelineExtractionServiceFactory;
import it.jrc.osint.extract.timelines.TimelineNoEntityExtractionService;
import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import piskorski.util.functions.Files;
import piskorski.util.functions.PropertiesFunctions;

public class RunTimelinesNoEntity {

	public static void main(String[] args)throws Exception 
	{
		if (args.length<4)
		{
			System.out.println("ISA2TimeLines usage: ./isa2timelines.<run|exe> <configuration file> <entity definition file> <documents folder> <output file>");
			return;
		}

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
		TimelineNoEntityExtractionService tles=TimelineExtractionServiceFactory.getServiceNoEntity(serviceProperties);
		FileSystemDocumentLoader fsDocLoader = new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		Properties parameters = new Properties();
		
		// Only the document iterator and empty parameters reach the service; the loaded entity is
		// not passed.
		Timeline result=tles.extractTimelineNoEntity(fsDocLoader.getDocumentIterator(pathToDocumentsFolder), parameters);
		// With a null result nothing is written.
		if (result!=null)
		{
			// Maps each distinct description to its count; for example, descriptions A, B, A give
			// A=2 and B=1.
			HashMap<String,Integer> frequencies = new HashMap<String,Integer>();
			List<TimelineItem> events = result.getEvents();
			
			for(TimelineItem m:events)
			{
				// Each timeline item is reached through its event match to the underlying event.
				Event event=m.getEventMatch().getEvent();
				
				String description=event.getDescription();
				// only count events without an assigned domain
				if (event.getDomain()!=null && event.getDomain().size()>0)
				{
					continue;	
				}
				
				// Blank or whitespace-only descriptions are skipped so they do not form a key of
				// their own.
				if (description.trim().length()==0)
					continue;
				// The first occurrence stores 1 and later ones increment the stored value.
				Integer i=frequencies.get(description);
				if (i==null)
					frequencies.put(description,1);
				else
					frequencies.put(description,i+1);
			}
			
			// The map is written only inside the non-null branch, so the output file appears only
			// when extraction succeeds.
			Files.HashMapToFile(pathToTheOutputFile, frequencies, "UTF-8");

		}
	}
}
