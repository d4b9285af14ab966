package it.jrc.osint.extract.timelines;

import it.jrc.osint.extract.timelines.internal.TimelineExtractionServiceImpl;
import it.jrc.osint.extract.timelines.internal.TimelineNoEntityExtractionServiceImpl;

import java.util.Properties;

/**
 * Factory to obtain a {@link TimelineExtractionService} instance.
 * The default timeline extraction service is obtained using {@link #getService(Properties)}, which
 * gets the set of properties and initializes the {@link TimelineExtractionService}.
 */
public class TimelineExtractionServiceFactory {
	/**
	 * Creates and init an instance of {@link TimelineExtractionService}.
	 * Always use this factory to get an instance of {@link TimelineExtractionService}, as it also inits
	 * the service against the set of properties.
	 * 
	 * @param props the set of properties used to initialize the {@link TimelineExtractionService}
	 * @return an instance of {@link TimelineExtractionService} up and running
	 * @throws TimelineExtractionException
	 */
	public static TimelineExtractionService getService(Properties props) throws TimelineExtractionException {
		// Always returns the entity-based implementation, already initialized with props, so
		// callers need not call initialize again.
		TimelineExtractionService tes = new TimelineExtractionServiceImpl();
		// If initialize throws, the new instance is dropped and the exception reaches the caller.
		tes.initialize(props);
		return tes;
	}

	/**
	 * The same as {@link #getService(Properties)}, except it returns an instance of {@link TimelineNoEntityExtractionService}.
	 * 
	 * @param props the set of properties used to initialize the service
	 * @return an instance of {@link TimelineNoEntityExtractionService} up and running
	 * @throws TimelineExtractionException
	 */
	public static TimelineNoEntityExtractionService getServiceNoEntity(Properties props) throws TimelineExtractionException {
		// Same contract as getService, but for the implementation that takes no target entity.
		TimelineNoEntityExtractionService tes = new TimelineNoEntityExtractionServiceImpl();
		tes.initialize(props);
		return tes;
	}
}
