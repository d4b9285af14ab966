package it.jrc.osint.extract.timelines.features;

import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.MatchItem;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Feature whose value is the smallest distance, in tokens, between the event match and any entity
 * match of a timeline item.
 */
public class TokenDistance extends Feature {

	private AbstractTokenizer tokenizer;
	@Override
	public void initialize(Properties featProps) throws FeatureException {
		// computeValue uses this tokenizer, so initialize must run first. The properties are not
		// read.
		this.tokenizer = AbstractTokenizer.createInstance("basicTokenizer");
		
	}

	@Override
	public String computeValue(TimelineItem  it) {
		// Returned unchanged, as 1000000, when the item has no entity match with a token position.
		int min_distance=1000000;
		for(EntityMatch em:it.getEntityMatches()){ 
			ArrayList<AbstractTokenItem> tokens=this.tokenizer.tokenize(it.getEventMatch().getEvent().getSnippet());
			 int entityToken=findTokenNumber(em,it.getEventMatch().getEvent().getSnippet(),tokens);
			 int eventToken=findTokenNumber(it.getEventMatch(),it.getEventMatch().getEvent().getSnippet(),tokens);
			 // A match that starts at no token gives no distance.
			 if (entityToken<0 || eventToken<0)
				 continue;
			 // Example: an event at token 7 and entities at tokens 3 and 12 give min(4, 5) = 4.
			 min_distance=Math.min(min_distance,Math.abs(entityToken-eventToken));
		}

		return Integer.toString(min_distance);
	}

	@Override
	public String getFeatureType() {
		return "NUMERIC";
	}
	/**
	 * Index of the first token whose start equals the match start. When no token starts there, the
	 * thrown exception is caught and -1 is returned.
	 */
	private static int findTokenNumber(MatchItem item, String text, ArrayList<AbstractTokenItem> tokens){
		int count = 0;
		try{

			for (AbstractTokenItem token:tokens){
				if (token.getStart()==item.getStartPosition()) break;
				count++;
			}
			if (count==tokens.size()) throw new Exception ("NO POSITION COULD BE RETURNED FOR FEATURE STRUCTURE");
			return count;
		}catch(Exception e){
		}
		return -1;
	}
}
