/*
 * Creates the TokenDistance feature by its short name and checks the values it computes for
 * fixture events. `getName` returns the full class name, and the values come back as strings.
 */
package it.jrc.osint.extract.timelines.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import it.jrc.osint.extract.timelines.ling.Timeline;
import it.jrc.osint.extract.timelines.ling.TimelineFixture;

class FeatureTest {

	@Test
	void tokenDistanceBetweenTheTargetAndTheEvent() throws Exception {
		Feature f = Feature.createInstance("TokenDistance");
		f.initialize(new Properties());
		Timeline t = TimelineFixture.keller();

		assertEquals("it.jrc.osint.extract.timelines.features.TokenDistance", f.getName());
		// "Maria Keller was elected": the target starts at token 0, the event at token 2
		assertEquals("2", f.computeValue(t.getEvent(1)));
		// In the visit sentence, the target is at token 0 and "visited" at token 1.
		assertEquals("1", f.computeValue(t.getEvent(2)));
	}
}
