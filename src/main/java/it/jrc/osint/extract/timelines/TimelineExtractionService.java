package it.jrc.osint.extract.timelines;

import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.Timeline;

import java.util.Iterator;
import java.util.Properties;

/**
 * This interface represents a service that extracts timelines from document flows.
 * Instances of {@link TimelineExtractionService} are obtained using {@link TimelineExtractionServiceFactory}. 
 */
public interface TimelineExtractionService {
	/**
	 * Inits the timeline extraction service against a given set of properties.
	 * {@link TimelineExtractionServiceFactory#getService(Properties)} already initializes
	 * the service with the properties it is given: use this {@link #initialize}
	 * method only if you are not using the factory.
	 * All the properties shall be contained in the provided {@link Properties} object.
	 * @param props properties for {@link TimelineExtractionService}
	 * @throws TimelineExtractionException
	 */
	public void initialize(Properties props) throws TimelineExtractionException;

	/**
	 * This is the entry point to the service: it extracts the timeline of a given entity.
	 * This method requires an entity, a set of documents and a set of properties.
	 * 
	 * @param entity the entity whose timeline shall be extracted
	 * @param docs documents on which to extract the timeline
	 * @param props properties for the extraction session
	 * @return the timeline for entity <code>entity</code>
     * @throws TimelineExtractionException
	 * @throws Exception 
	 */
	public Timeline extractTimeline(Entity entity, Iterator<TextDocument> docs, Properties props) throws TimelineExtractionException, Exception;

}
