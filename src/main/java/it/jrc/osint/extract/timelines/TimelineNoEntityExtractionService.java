package it.jrc.osint.extract.timelines;

import it.jrc.osint.extract.timelines.document.TextDocument;
import it.jrc.osint.extract.timelines.ling.Timeline;

import java.util.Iterator;
import java.util.Properties;

/**
 * This interface represents a service that extracts timelines from document flows, without
 * a target entity being given.
 * Instances of {@link TimelineNoEntityExtractionService} are obtained using {@link TimelineExtractionServiceFactory}. 
 *
 */
public interface TimelineNoEntityExtractionService {

	/**
	 * Inits the timeline extraction service against a given set of properties.
	 * {@link TimelineExtractionServiceFactory#getServiceNoEntity(Properties)} already initializes
	 * the service with the properties it is given: use this {@link #initialize}
	 * method only if you are not using the factory.
	 * All the properties shall be contained in the provided {@link Properties} object.
	 * @param props properties for {@link TimelineNoEntityExtractionService}
	 * @throws TimelineExtractionException
	 */
	public void initialize(Properties props) throws TimelineExtractionException;

	/**
	 * Extracts a timeline from input documents without a target entity.
	 * 
	 * @param docs documents on which to extract timelines
	 * @param props properties for the extraction session
	 * @return a (single) {@link Timeline}
	 * @throws TimelineExtractionException
	 * @throws Exception
	 */
	public Timeline extractTimelineNoEntity(Iterator<TextDocument> docs, Properties props) throws TimelineExtractionException, Exception;
}
