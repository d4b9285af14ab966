/*
 * Runs entity-based extraction over a document folder and treats a null timeline as an error. The
 * timeline's text form is written to the output file first. Only then does the loop walk the
 * events and tally descriptions. The tally's share of all events is printed as a percentage, and
 * the map is saved to the fixed relative file relStats. A 200-item sample is written to
 * randomRels.txt, both files going to the working directory. Fewer than four arguments fail with
 * an array index exception before any work is done.
 */
package it.jrc.osint.extract.timelines.test;

import it.jrc.osint.extract.timelines.TimelineExtractionException;
import it.jrc.osint.extract.timelines.TimelineExtractionService;
import it.jrc.osint.extract.timelines.TimelineExtractionServiceFactory;
import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.EventDomain;
import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import piskorski.util.functions.Files;
import piskorski.util.functions.PropertiesFunctions;

/**
 * Extracts a timeline, counts the descriptions of events without a domain
 * and writes the counts and a random sample to files.
 */
public class TestTimelineExtractionServiceAndComputeStatistics {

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
		
		// The timeline is written before the statistics, so the output file exists even if a later
		// step throws.
		if (result!=null)
			Files.StringBufferToFile(pathToTheOutputFile, new StringBuffer(result.toString()), "UTF-8");
		else
			throw new TimelineExtractionException("Could not extract a timeline");
		
		
		HashMap<String, Integer> frequencies = new HashMap<String,Integer>();
		List<TimelineItem> events = result.getEvents();
		// Counts every event, including those with a domain, and serves as the percentage's
		// denominator.
		int numAllEvents = events.size();
		// Counts only events that pass both filters below: an empty domain list and a non-blank
		// description.
		int numEventsWithCat = 0;
		for(TimelineItem t:events)
		{
			EventMatch m = t.getEventMatch();
			List<EventDomain> d = m.getEvent().getDomain();
			if (d.size()>0)
				continue;
			String relation=m.getEvent().getDescription();
			// Whitespace-only descriptions are skipped and add nothing to the tally or the
			// counter.
			if (relation.trim().length()==0)
				continue;
			
			numEventsWithCat++;
			
			Integer i=frequencies.get(relation);
			if (i==null)
				frequencies.put(relation,1);
			else
				frequencies.put(relation,i+1);
		}
		// For example, 30 counted out of 120 events prints 25.0; with no events the division is
		// 0.0/0.0 and prints NaN.
		System.out.println("NUM events with event category: "+((double)numEventsWithCat/(double)numAllEvents*100));
		Files.HashMapToFile("relStats", frequencies, "UTF-8");
		
		// The sample size is fixed at 200 and the output name is relative to the working
		// directory.
		Timeline.getRandomSampleForEntityParticipationAnnotationAndWriteToFile(result, 200, "randomRels.txt");
	}
}
