/*
 * Decides whether a timeline item's event passes up to four criteria: domain category, exact
 * description phrase, related entity name and tense. Each criterion has an on/off flag, set by a
 * constructor or by the set/unset methods, and a set of accepted values that only grows. matches
 * checks the active criteria in that order and rejects at the first one that none of its values
 * fits. Inactive criteria pass, and an active criterion with an empty set rejects every item.
 */
package it.jrc.osint.extract.timelines.analysis;

import it.jrc.osint.extract.timelines.ling.Event;
import it.jrc.osint.extract.timelines.ling.EventDomain;
import it.jrc.osint.extract.timelines.ling.Tense;
import it.jrc.osint.extract.timelines.ling.TimelineItem;
import it.jrc.osint.extract.timelines.ling.match.EventMatch;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.util.HashSet;
import java.util.List;

public class TimelineItemFilter {
	/**
	 * These flags choose which criteria matches applies; all start false with the no-argument
	 * constructor.
	 */
	private boolean useCategoryFilter;
	private boolean useEventPhraseFilter;
	private boolean useRelatedEntityFilter;
	private boolean useTenseFilter;
	
	/**
	 * Accepted values are kept even while a flag is off, so turning a criterion back on reuses
	 * them.
	 */
	private HashSet<EventDomain> categories;
	private HashSet<String> eventPhrases;
	private HashSet<String> relatedEntities;
	private HashSet<Tense> tenses;
	
	public TimelineItemFilter() {
		useCategoryFilter = false;
		useEventPhraseFilter = false;
		useRelatedEntityFilter = false;
		useTenseFilter = false;
		this.initialisations();
	}
	
	public TimelineItemFilter(boolean catFilter, boolean evtPhraseFilter, boolean relEntFilter, boolean tenseFilter) {
		useCategoryFilter = catFilter;
		useEventPhraseFilter = evtPhraseFilter;
		useRelatedEntityFilter = relEntFilter;
		useTenseFilter = tenseFilter;
		this.initialisations();
	}
	
	/**
	 * Called by both constructors so the sets are never null.
	 */
	private void initialisations() {
		categories = new HashSet<EventDomain>();
		relatedEntities = new HashSet<String>();
		eventPhrases = new HashSet<String>();
		tenses = new HashSet<Tense>();
	}
	
	public boolean isUseCategoryFilter() {
		return this.useCategoryFilter;
	}
	
	public void setUseCategoryFilter() {
		this.useCategoryFilter = true;
	}
	
	public boolean isUseEventPhraseFilter() {
		return this.useEventPhraseFilter;
	}
	
	public void setUseEventPhraseFilter() {
		this.useEventPhraseFilter = true;
	}
	
	public boolean isUseRelatedEntityFilter() {
		return this.useRelatedEntityFilter;
	}
	
	public void setUseRelatedEntityFilter() {
		this.useRelatedEntityFilter = true;
	}
	
	public boolean isUseTenseFilter() {
		return this.useTenseFilter;
	}
	
	public void setUseTenseFilter() {
		this.useTenseFilter = true;
	}
	
	public void unsetUseCategoryFilter() {
		this.useCategoryFilter = false;
	}
	
	public void unsetUseEventPhraseFilter() {
		this.useEventPhraseFilter = false;
	}
	
	public void unsetUseRelatedEntityFilter() {
		this.useRelatedEntityFilter = false;
	}
	
	public void unsetUseTenseFilter() {
		this.useTenseFilter = false;
	}
	
	/**
	 * The string is wrapped in an EventDomain, which is later checked with contains on the event's
	 * domain collection.
	 */
	public void addCategory(String cat) {
		categories.add(new EventDomain(cat));
	}
	
	public void addEventPhrase(String ePhrase) {
		eventPhrases.add(ePhrase);
	}
	
	public void addRelatedEntity(String rEntity) {
		relatedEntities.add(rEntity);
	}
	
	public void addTense(Tense t) {
		tenses.add(t);
	}
	
	//items match the filter if all active filters let them through
	public boolean matches(TimelineItem t) {
		boolean valid;
		EventMatch eMatch = t.getEventMatch();
		Event e = eMatch.getEvent();
		
		// Starts true when the criterion is off; otherwise it becomes true only once some accepted
		// value matches.
		valid = ! useCategoryFilter;
		if (useCategoryFilter) {
			for (EventDomain c:categories) {
				if (e.getDomain().contains(c)) {
					valid = true;
					break;
				}
			}
		}
		if (!valid) return false;
		
		valid = !useEventPhraseFilter;
		if (useEventPhraseFilter) {
			for (String c:eventPhrases) {
				// Exact, case-sensitive equality with the event description.
				if (c.compareTo(e.getDescription()) == 0) {
					valid = true;
					break;
				}
			}
		}
		if (!valid) return false;
		
		valid = !useRelatedEntityFilter;
		if (useRelatedEntityFilter) {
			// The label lets one break leave both loops on the first match; the item passes if any
			// accepted name equals any related entity name.
			search:
			for (String c:relatedEntities) {
				List<RelatedEntityMatch> relEntities = e.getRelatedEntities();
				for (RelatedEntityMatch r:relEntities) {
					if (r.getEntity().getName().compareTo(c) == 0) {
						valid = true;
						break search;
					}
				}
			}
		}
		if (!valid) return false;
		
		valid = ! useTenseFilter;
		if (useTenseFilter) {
			for (Tense c:tenses) {
				// Tenses are compared by identity.
				if (e.getTense() == c) {
					valid = true;
					break;
				}
			}
		}
		return valid;
	}
}
