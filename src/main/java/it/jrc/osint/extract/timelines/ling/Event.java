/*
 * Holds one extracted event mention: start and end dates, the text snippet, a description, type,
 * domain and scope lists, tense, aspect, modality, several flags, related entity matches and an
 * optional reporting event that is itself an Event. Instances are built empty, from explicit
 * values, by copying another Event, or from a grammar match's feature structure read through an
 * attribute-name-to-index map, and setDate can later fill the dates from a temporal expression.
 * compareTo orders events by start date, then end date, with undefined dates first. writeToStream
 * and both readers share one field order that must stay in step, and the reporting event is nested
 * recursively behind a presence flag; toString and toJSON only render.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.langtech.timex.GenericTimexItem;
import it.jrc.langtech.timex.PeriodItem;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFeatureStructure;
import it.jrc.osint.extract.timelines.Storable;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.match.RelatedEntityMatch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import piskorski.util.functions.DataStream;

public class Event implements Comparable<Event>, Storable{
	
	/**
	 * Set to the undefined date by the no-argument and feature-structure constructors, so
	 * toString, toJSON and compareTo can call methods on it without a null check on those paths.
	 */
	private Date startDate;
	private Date endDate;
	private String snippet;
	private String eventDescription;
	/**
	 * Filled from the comma-separated TYPE attribute or from the stream; serialized as the names
	 * of its elements.
	 */
	private List<EventType> type;
	private List<EventDomain> domain;
	private Tense tense;
	private Aspect aspect;
	private List<Scope> scope;
	private Modality mod;
	
	/**
	 * Becomes true when the ARGUMENT_SLOT attribute holds anything other than "-" or an empty
	 * string; toString prints it as the argument role on the right.
	 */
	private boolean argument_role;
	private boolean coordinated;
	private boolean nominalized;
	private boolean targetEntityIsParticipant;
	private List<RelatedEntityMatch> relatedEntities;
	
	/**
	 * A second Event nested inside this one; it is written and read recursively, so a chain of
	 * reporting events is stored depth-first.
	 */
	private Event reportingEvent;
	
	/**
	 * Anchor directions of a period timex; setDate compares them ignoring case, so "starting" also
	 * matches.
	 */
	private static String STARTING = "STARTING";
	private static String ENDING = "ENDING";
	private static String DURING = "DURING";
	
	/**
	 * Returns the same flag as isTargetEntityIsParticipant; the copy constructor and both
	 * renderers call this form.
	 */
	public boolean targetEntityIsParticipant(){
		return this.targetEntityIsParticipant;
	}
	
	public boolean isTargetEntityIsParticipant() {
		return targetEntityIsParticipant;
	}

	public boolean isCoordinated() {
		return coordinated;
	}

	public boolean isNominalized() {
		return nominalized;
	}

	public Date getStartDate(){
		return this.startDate;
	}
	
	public Date getEndDate(){
		return this.endDate;
	}
	
	public String getSnippet(){
		return this.snippet;
	}
	
	public String getDescription(){
		return this.eventDescription;
	}
	
	public List<EventType> getType(){
		return this.type;
	}
	
	public Tense getTense(){
		return this.tense;
	}
	
	public Aspect getAspect(){
		return this.aspect;
	}
	
	public List<Scope> getScope(){
		return this.scope;
	}
	
	public List<RelatedEntityMatch> getRelatedEntities(){
		return this.relatedEntities;
	}
	
	public Event getReportingEvent(){
		return this.reportingEvent;
	}

	public List<EventDomain> getDomain() {
		return domain;
	}

	public Modality getMod() {
		return mod;
	}

	public boolean isArgument_role() {
		return argument_role;
	}
	
	private void setCoordinated(boolean coordinated) {
		this.coordinated = coordinated;
	}

	public void setNominalized(boolean nominalized) {
		this.nominalized = nominalized;
	}
	
	/**
	 * The flag can only be set through this pair of methods or a constructor; there is no boolean
	 * setter.
	 */
	public void setTargetEntityAsParticipant(){
		targetEntityIsParticipant = true;
	}
	
	public void unsetTargetEntityAsParticipant(){
		targetEntityIsParticipant = false;
	}

	public void setStartDate(Date date){
		startDate = date;
	}
	
	public void setEndDate(Date date){
		endDate = date;
	}
	
	/**
	 * Wraps a java.util.Date with Date.createDate; setDate uses this overload with the calendar
	 * times of a timex.
	 */
	public void setStartDate(java.util.Date date){
		startDate = Date.createDate(date);
	}
	
	public void setEndDate(java.util.Date date){
		endDate = Date.createDate(date);
	}
	
	/**
	 * A timex with a calendar value is a single point, so start and end both get that time.
	 * Without one, only a PeriodItem is handled: STARTING sets start from boundary 1 and leaves
	 * the end undefined, ENDING leaves the start undefined and sets the end from boundary 2, and
	 * DURING sets both but only when both boundaries exist. Any other case, such as DURING with
	 * boundary 2 null or a non-period timex with no calendar, leaves both dates unchanged.
	 */
	public void setDate(GenericTimexItem timex){
		if (timex.getcalendar() != null){
			setStartDate(timex.getcalendar().getTime());
			setEndDate(timex.getcalendar().getTime());
		} else {
			if (timex instanceof PeriodItem){
				
				if (((PeriodItem)timex).getanchor_dir().equalsIgnoreCase(STARTING)){
					setStartDate(((PeriodItem)timex).getBoundary1().getTime());
					setEndDate(Date.getUndefinedDate());
				} else if (((PeriodItem)timex).getanchor_dir().equalsIgnoreCase(ENDING)){
					setStartDate(Date.getUndefinedDate());
					setEndDate(((PeriodItem)timex).getBoundary2().getTime());
				} else if (((PeriodItem)timex).getanchor_dir().equalsIgnoreCase(DURING) && (((PeriodItem)timex).getBoundary1() != null) && (((PeriodItem)timex).getBoundary2() != null)){
					setStartDate(((PeriodItem)timex).getBoundary1().getTime());
					setEndDate(((PeriodItem)timex).getBoundary2().getTime());
				}
			}
		}
	}
	
	public void setSnippet(String snippet){
		this.snippet = snippet;
	}
	
	public void setEventDescription(String eventDescription){
		this.eventDescription = eventDescription;
	}
	
	public void setType(List<EventType> type){
		this.type = type;
	}
	
	public void setDomain(List<EventDomain> domain){
		this.domain = domain;
	}
	
	public void setTense(Tense tense){
		this.tense = tense;
	}
	
	public void setAspect(Aspect aspect){
		this.aspect = aspect;
	}
	
	public void setScope(List<Scope> scope){
		this.scope = scope;
	}
	
	public void setMod(Modality mod) {
		this.mod = mod;
	}
	
	public void setArgument_role(boolean argument_role){
		this.argument_role = argument_role;
	}
	
	public void setRelatedEntities(List<RelatedEntityMatch> relatedEntities){
		this.relatedEntities = relatedEntities;
	}
	
	public void setReportingEvent(Event reportingEvent){
		this.reportingEvent = reportingEvent;
	}
	
	/**
	 * Gives every field a non-null default except reportingEvent, so the getters feeding toString,
	 * toJSON and writeToStream return usable lists and enum values.
	 */
	public Event(){
		this.startDate = Date.getUndefinedDate();
		this.endDate = Date.getUndefinedDate();
		this.snippet = new String();
		this.eventDescription = new String();
		this.type = new ArrayList<EventType>();
		this.domain = new ArrayList<EventDomain>();
		this.tense = Tense.UNSPECIFIED;
		this.aspect = Aspect.UNSPECIFIED;
		this.scope = new ArrayList<Scope>();
		this.mod = Modality.UNSPECIFIED;
		this.argument_role = false;
		this.relatedEntities = new ArrayList<RelatedEntityMatch>();
		this.reportingEvent = null;
		this.coordinated = false;
		this.nominalized = false;
		this.targetEntityIsParticipant = false;
	}
	
		
	/**
	 * Each list argument is copied into a fresh ArrayList, so later changes to the caller's lists
	 * do not reach this event, though the elements and the reporting event are shared.
	 * createFromStream builds its result through this constructor.
	 */
	public Event(Date startDate, Date endDate, String snippet, String eDescription, ArrayList<EventType> type, ArrayList<EventDomain> domain, 
			Tense tense, Aspect aspect, List<Scope> scope, Modality mod, boolean role, boolean coordinated, boolean nominalized, List<RelatedEntityMatch> relatedEntities, 
			Event repEvent, boolean targetEntityIsParticipant){
		this.startDate = Date.createDate(startDate);
		this.endDate = Date.createDate(endDate);
		this.snippet = snippet;
		this.eventDescription = eDescription;
		this.type = new ArrayList<EventType>();
		this.type.addAll(type);
		this.domain = new ArrayList<EventDomain>();
		this.domain.addAll(domain);
		this.tense = tense;
		this.aspect = aspect;
		this.scope = new ArrayList<Scope>();
		this.scope.addAll(scope);
		this.mod = mod;
		this.argument_role = role;
		this.coordinated = coordinated;
		this.nominalized = nominalized;
		this.relatedEntities = new ArrayList<RelatedEntityMatch>();
		this.relatedEntities.addAll(relatedEntities);
		this.reportingEvent = repEvent;
		this.targetEntityIsParticipant = targetEntityIsParticipant;
	}
	
/**
 * For events known before any date or entity is attached: both dates are undefined, related
 * entities empty and no reporting event.
 */
public Event(String snippet, String eDescription, ArrayList<EventType> type, ArrayList<EventDomain> domain, 
			Tense tense, Aspect aspect, List<Scope> scope, Modality mod, boolean role, boolean coordinated, boolean nominalized){
		this.startDate = Date.getUndefinedDate();
		this.endDate = Date.getUndefinedDate();
		this.snippet = snippet;
		this.eventDescription = eDescription;
		this.type = new ArrayList<EventType>();
		this.type.addAll(type);
		this.domain = new ArrayList<EventDomain>();
		this.domain.addAll(domain);
		this.tense = tense;
		this.aspect = aspect;
		this.scope = new ArrayList<Scope>();
		this.scope.addAll(scope);
		this.mod = mod;
		this.argument_role = role;
		this.coordinated = coordinated;
		this.nominalized = nominalized;
		this.relatedEntities = new ArrayList<RelatedEntityMatch>();
		this.reportingEvent = null;
		this.targetEntityIsParticipant = false;
	}
	
	/**
	 * Lists are copied into new ArrayLists but their elements, the strings and the reporting event
	 * are the same objects as in the source event.
	 */
	public Event(Event event){
		
		this.startDate = Date.createDate(event.getStartDate());
		this.endDate = Date.createDate(event.getEndDate());
		this.snippet = event.getSnippet();
		this.eventDescription = event.getDescription();
		this.type = new ArrayList<EventType>();
		this.type.addAll(event.getType());
		this.domain = new ArrayList<EventDomain>();
		this.domain.addAll(event.getDomain());
		this.tense = event.getTense();
		this.aspect = event.getAspect();
		this.scope = new ArrayList<Scope>();
		this.scope.addAll(event.getScope());
		this.mod = event.getMod();
		this.argument_role = event.isArgument_role();
		this.coordinated = event.isCoordinated();
		this.nominalized = event.isNominalized(); 
		this.relatedEntities = new ArrayList<RelatedEntityMatch>();
		this.relatedEntities.addAll(event.getRelatedEntities());
		this.reportingEvent = event.getReportingEvent();
		this.targetEntityIsParticipant = event.targetEntityIsParticipant();
		
	}
	
	
	/**
	 * Calls this() first, so any attribute the feature structure does not supply keeps its
	 * default. Each value is looked up by name through attrIndexMap, which must map the attribute
	 * names used below to their indices in currentFs.
	 */
	public Event (InputFeatureStructure currentFs, String inputText, 
			GrammarInterpreter myGrammar, 
			int intType,
			HashMap<String, Integer> attrIndexMap){
		this();
		this.snippet = inputText;
		this.eventDescription = currentFs.getValue(attrIndexMap.get("EVENT_DESCRIPTION"));
		// get the event tense
		String value = currentFs.getValue(attrIndexMap.get("TENSE"));
		// Any non-null tense code other than "s" or "p" counts as future, so "f" and any
		// unexpected code such as "x" both give FUTURE.
		if (value != null){
			if (value.equalsIgnoreCase("s")) tense = Tense.PAST;
			else if (value.equalsIgnoreCase("p")) tense = Tense.PRESENT;
			else tense = Tense.FUTURE;
		} else {
			tense = Tense.UNSPECIFIED;
		}
		
		// get the event aspect
		value = currentFs.getValue(attrIndexMap.get("ASPECT"));
		if (value != null){
			aspect = Aspect.getAspect(value);
		} else {
			aspect = Aspect.UNSPECIFIED;
		}
		
		// get the event scope
		List<Scope> scopes = new ArrayList<Scope>();
		value = currentFs.getValue(attrIndexMap.get("SCOPE")); 
		// A value of one character or less is ignored, so a lone placeholder leaves the scope list
		// empty. For a longer value each comma-separated piece is looked up, and pieces for which
		// Scope.getScope returns null are dropped.
		if (value != null && value.length() > 1){
			List<String> eventScope = Arrays.asList(value.split(","));
			for (String scope1:eventScope){
				if (Scope.getScope(scope1) != null){
					scopes.add(Scope.getScope(scope1));
				}
				
			}
		}
		this.scope = scopes;
		
		// get the event type
		List<EventType> types = new ArrayList<EventType>();
		value = currentFs.getValue(attrIndexMap.get("TYPE"));
		// Unlike scope, type pieces are not checked; every comma-separated piece becomes an
		// EventType. If the attribute is absent or one character long, the empty default list from
		// this() stays.
		if (value != null && value.length() > 1){
			for (String type1:value.split(",")){
					types.add(new EventType(type1));
			}
			this.type = types;
		}
		
		// get the event domain
		List<EventDomain> domains = new ArrayList<EventDomain>();
		value = currentFs.getValue(attrIndexMap.get("DOMAIN"));
		// Same rule as type: every comma-separated piece of a value longer than one character
		// becomes an EventDomain.
		if (value != null && value.length() > 1){
			for (String dom:value.split(",")){
				domains.add(new EventDomain(dom));
			}
			this.domain = domains;
		}
		
		//	get the event modality 
		value = currentFs.getValue(attrIndexMap.get("MODALITY"));
		if (value != null){
			// Modality is parsed only when the value contains "not"; any other value leaves the
			// UNSPECIFIED default.
			if (value.contains("not")) this.mod = Modality.getModality(value);
		}
		
		// check whether the related entity is the arguments of an event
		value = currentFs.getValue(attrIndexMap.get("ARGUMENT_SLOT"));
		if (value != null){
			// "-" and the empty string both count as "no slot"; any other value marks the event as
			// having an argument role.
			if (!value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("")) this.argument_role = true;
		}
		
	
		// COORDINATED and NOMINALIZED follow the same rule as ARGUMENT_SLOT: any value other than
		// "-" or empty sets the flag.
		value = currentFs.getValue(attrIndexMap.get("COORDINATED"));
		if (value != null){
			if (!value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("")) this.coordinated = true;
		}
		
		value = currentFs.getValue(attrIndexMap.get("NOMINALIZED"));
		if (value != null){
			if (!value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("")) nominalized = true;
		}
		
		
	}
	
	@Override
	  public String toString(){
		StringBuffer result = new StringBuffer();
		String newline = System.lineSeparator();
		// A single date is printed when start and end convert to equal values (Objects.equals also
		// treats two nulls as equal); otherwise it prints "start - end".
		result.append("DATE: " + 
						((Objects.equals(getStartDate().convertDate(), getEndDate().convertDate()))?getStartDate().toString():getStartDate().toString()+" - "+getEndDate().toString()));
		result.append(newline);
		result.append("TEXT SNIPPET: " + getSnippet());
		result.append(newline);
		result.append("EVENT DESCRIPTION: " + getDescription());
		result.append(newline);
		result.append("EVENT TYPE: " + getType().toString());
		result.append(newline);
		result.append("EVENT DOMAIN: " + getDomain().toString());
		result.append(newline);
		result.append("TENSE: " + getTense());
		result.append(newline);
		result.append("ASPECT: " + getAspect());
		result.append(newline);
		result.append("MODALITY: " + getMod());
		result.append(newline);
		result.append("SCOPE: ");
		List<Scope> scopes = getScope();
		int numScopes = scopes.size();
		// Scopes and related entities are joined with commas and no trailing separator; an empty
		// list leaves the label followed by nothing.
		if (numScopes > 0){
			for (int i = 0; i < numScopes; i++){
				result.append(scopes.get(i).toString());
				if (i < numScopes -1){
					result.append(",");
				}
			}
		}
		result.append(newline);
		result.append("TARGET ENTITY PARTICIPATION: " + targetEntityIsParticipant());
		result.append(newline);
		result.append("COORDINATED: " + coordinated);
		result.append(newline);
		result.append("NOMINALIZED: " + nominalized);
		result.append(newline);
		result.append("RELATED ENTITIES: ");
		List<RelatedEntityMatch> relatedEntities = getRelatedEntities();
		int numRelatedEntities = relatedEntities.size();
		for (int i = 0; i < numRelatedEntities; i++){
			result.append(relatedEntities.get(i).toString());
			if (i < numRelatedEntities -1){
				result.append(",");
			}
		}
		result.append(newline);
		result.append("REPORTING EVENT EXISTS: " + (reportingEvent!=null));
		result.append(newline);
		result.append("ARGUMENT ROLE ON THE RIGHT: " + this.isArgument_role());
		
		return result.toString();
	}
	
	/**
	 * Builds only indented "key": value lines with no enclosing braces, so the caller has to wrap
	 * them in an object. Snippet and description pass through Utils.simpleNormaliseTextForJSON and
	 * entity names through Utils.escapeQuotesForJSON, while domain, type, category and match-type
	 * names and the tense, aspect and modality values are inserted as they are.
	 */
	public String toJSON(){
		StringBuffer result = new StringBuffer();
		String newline = System.lineSeparator();
		result.append("                  \"eventStartDate\": \""+getStartDate().toString()+"\",");
		result.append(newline);
		result.append("                  \"eventEndDate\": \""+getEndDate().toString()+"\",");
		result.append(newline);
		result.append("                  \"textSnippet\": \""+Utils.simpleNormaliseTextForJSON(getSnippet())+"\",");
		result.append(newline);
		result.append("                  \"eventDescription\": \""+Utils.simpleNormaliseTextForJSON(getDescription())+"\",");
		result.append(newline);
		List<EventDomain> domains = getDomain();
		int numDomains = domains.size();
		// An empty list is written as [] rather than an open bracket with no entries, so the
		// output keeps the same keys whether or not domains were found.
		if (numDomains != 0){
			result.append("                  \"eventCategory\": [ ");
			for (int i = 0; i < numDomains; i++){
				result.append("\""+domains.get(i).getName()+"\"");
				if (i < numDomains -1){
					result.append(", ");
				}
			}
			result.append(" ],");
		} else {
			result.append("                  \"eventCategory\": [],");
		}
		result.append(newline);
		result.append("                  \"targetEntityParticipation\": " + targetEntityIsParticipant());
		result.append(",");
		result.append(newline);
		result.append("                  \"nominalized\": " + nominalized);
		result.append(",");
		result.append(newline);
		result.append("                  \"coordinated\": " + coordinated);
		result.append(",");
		result.append(newline);
		List<EventType> types = getType();
		int numTypes = types.size();
		if (numTypes != 0){
			result.append("                  \"eventType\": [ ");
			for (int i = 0; i < numTypes; i++){
				result.append("\""+types.get(i).getName()+"\"");
				if (i < numTypes -1){
					result.append(", ");
				}
			}
			result.append(" ],");
		} else {
			result.append("                  \"eventType\": [],");
		}
		result.append(newline);
		result.append("                  \"tense\": \""+getTense()+"\",");
		result.append(newline);
		result.append("                  \"aspect\": \""+getAspect()+"\",");
		result.append(newline);
		result.append("                  \"modality\": \""+getMod()+"\",");
		result.append(newline);
		List<RelatedEntityMatch> relatedEntities = getRelatedEntities();
		int numRelatedEntities = relatedEntities.size();
			// Each match becomes an inline object. Entries after the first start on a new line,
			// padded so they line up under the first brace, and are joined by ", ". The
			// relatedEntities line has no trailing comma, so it must stay the last member emitted.
			if (numRelatedEntities != 0){
				result.append("                  \"relatedEntities\": [ ");
				for (int i = 0; i < numRelatedEntities; i++){
					RelatedEntityMatch match = relatedEntities.get(i);
					if (i > 0){
						result.append("                                       { ");
					} else {
						result.append("{ ");
					}
					String name = match.getEntity().getName();
					name = Utils.escapeQuotesForJSON(name);
					result.append("\"entity\":\""+name+"\", ");
					result.append("\"category\":\""+match.getEntity().getCategory().getName()+"\", ");
					result.append("\"matchType\":\""+match.getMatchType().getName()+"\", ");
					result.append("\"startPosition\":"+match.getStartPosition()+ ", ");
					result.append("\"endPosition\":"+match.getEndPosition());
					result.append(" }");
					if (i < numRelatedEntities -1){
						result.append(", ");
						result.append(newline);
					}
				}
				result.append(" ]");
			} else {
				result.append("                  \"relatedEntities\": []");
			}
			result.append(newline);
		
		return result.toString();
	}
	
	/**
	 * An undefined date sorts before a defined one. Two events with undefined starts are ordered
	 * by end date, and only when both ends are also undefined do they compare equal. If exactly
	 * one start is undefined, that event comes first.
	 */
	@Override
	public int compareTo(Event event){
		if (!this.getStartDate().isDefined() && !event.getStartDate().isDefined()){
			if (this.getEndDate().isDefined() || event.getEndDate().isDefined()){
				// Example: both starts undefined, this end defined and the other undefined; the
				// first test fails, the second fails, and the third returns 1, placing this event
				// after the other.
				if (this.getEndDate().isDefined() && event.getEndDate().isDefined()){
					return this.getEndDate().compareAlt(event.getEndDate());
				} else if (!this.getEndDate().isDefined()) return -1;
				else if (!event.getEndDate().isDefined()) return 1;
			} else return 0;
			
		} else if (!this.getStartDate().isDefined()) return -1;
		else if (!event.getStartDate().isDefined()) return 1;
		// Reached when both starts are defined, or when both starts are undefined and a defined
		// end was found; the latter case has already returned inside the branch above.
		return this.getStartDate().compareAlt(event.getStartDate());
	}
	
	@Override
	public void writeToStream(DataOutputStream out) throws IOException{
		startDate.writeToStream(out);
		endDate.writeToStream(out);
		DataStream.writeString(out, snippet);
		DataStream.writeString(out, eventDescription);
		int num = type.size();
		out.writeInt(num);
		for (int i =0; i <  num; i++){
			DataStream.writeString(out, type.get(i).getName());
		}
		num = domain.size();
		out.writeInt(num);
		for (int i =0; i <  num; i++){
			DataStream.writeString(out, domain.get(i).getName());
		}
		// A null tense, aspect or modality is written as the UNSPECIFIED name, so the readers
		// always find a name to convert back.
		Tense tenseToWrite = (tense!=null)?tense:Tense.UNSPECIFIED;
		DataStream.writeString(out, tenseToWrite.getName());
		Aspect aspectToWrite = (aspect!=null)?aspect:Aspect.UNSPECIFIED;
		DataStream.writeString(out, aspectToWrite.getName());
		num = scope.size();
		out.writeInt(num);
		for (int i =0; i <  num; i++){
			DataStream.writeString(out, scope.get(i).getName());
		}
		Modality modToWrite = (mod!=null)?mod:Modality.UNSPECIFIED;
		DataStream.writeString(out, modToWrite.getName());
		out.writeBoolean(argument_role);
		out.writeBoolean(coordinated);
		out.writeBoolean(nominalized);
		out.writeBoolean(targetEntityIsParticipant);
		num = relatedEntities.size();
		out.writeInt(num);
		for (int i =0; i <  num; i++){
			relatedEntities.get(i).writeToStream(out);
		}
		// The boolean tells the readers whether a nested event follows; without it they could not
		// tell where this record ends.
		boolean reportingEventExists = (reportingEvent != null);
		out.writeBoolean(reportingEventExists);
		if (reportingEventExists){
			reportingEvent.writeToStream(out);
		}
	}
	
	@Override
	public void readFromStream(DataInputStream in) throws IOException{
		startDate = Date.createFromStream(in);
		endDate = Date.createFromStream(in);
		snippet = DataStream.readString(in);
		eventDescription = DataStream.readString(in);
		int num = in.readInt();
		type = new ArrayList<EventType>();
		for (int i = 0; i < num; i++){
			type.add(new EventType(DataStream.readString(in)));
		}
		num = in.readInt();
		domain = new ArrayList<EventDomain>();
		for (int i = 0; i < num; i++){
			domain.add(new EventDomain(DataStream.readString(in)));
		}
		tense = Tense.getTense(DataStream.readString(in));
		aspect = Aspect.getAspect(DataStream.readString(in));
		num = in.readInt();
		scope = new ArrayList<Scope>();
		for (int i = 0; i < num; i++){
			scope.add(Scope.getScope(DataStream.readString(in)));
		}
		mod = Modality.getModality(DataStream.readString(in));
		argument_role = in.readBoolean();
		coordinated = in.readBoolean();
		nominalized = in.readBoolean();
		targetEntityIsParticipant = in.readBoolean();
		num = in.readInt();
		relatedEntities = new ArrayList<RelatedEntityMatch>();
		for (int i = 0; i < num; i++){
			relatedEntities.add(RelatedEntityMatch.createFromStream(in));
		}
		boolean reportingEventExists = in.readBoolean();
		// Reset first so a record without a nested event does not keep the reporting event the
		// instance held before.
		reportingEvent = null;
		if (reportingEventExists){
			reportingEvent = Event.createFromStream(in);
		}
	}
	
	/**
	 * Reads the same record layout as readFromStream but into locals, then builds a new Event
	 * through the full constructor, which copies the freshly read lists once more.
	 */
	public static Event createFromStream(DataInputStream in) throws IOException{
		Date startDate = Date.createFromStream(in);
		Date endDate = Date.createFromStream(in);
		String snippet = DataStream.readString(in);
		String eventDescription = DataStream.readString(in);
		int num = in.readInt();
		ArrayList<EventType> type = new ArrayList<EventType>();
		for (int i = 0; i < num; i++){
			type.add(new EventType(DataStream.readString(in)));
		}
		num = in.readInt();
		ArrayList<EventDomain> domain = new ArrayList<EventDomain>();
		for (int i = 0; i < num; i++){
			domain.add(new EventDomain(DataStream.readString(in)));
		}
		Tense tense = Tense.getTense(DataStream.readString(in));
		Aspect aspect = Aspect.getAspect(DataStream.readString(in));
		num = in.readInt();
		ArrayList<Scope> scope = new ArrayList<Scope>();
		for (int i = 0; i < num; i++){
			scope.add(Scope.getScope(DataStream.readString(in)));
		}
		Modality mod = Modality.getModality(DataStream.readString(in));
		boolean argument_role = in.readBoolean();
		boolean coordinated = in.readBoolean();
		boolean nominalized = in.readBoolean();
		boolean targetEntityIsParticipant = in.readBoolean();
		num = in.readInt();
		ArrayList<RelatedEntityMatch> relatedEntities = new ArrayList<RelatedEntityMatch>();
		for (int i = 0; i < num; i++){
			relatedEntities.add(RelatedEntityMatch.createFromStream(in));
		}
		boolean reportingEventExists = in.readBoolean();
		Event reportingEvent = null;
		// Recursion mirrors writeToStream: each nested reporting event is read completely before
		// the enclosing event is built.
		if (reportingEventExists){
			reportingEvent = Event.createFromStream(in);
		}
		
		return new Event(startDate, endDate, snippet, eventDescription, type, domain, tense, aspect, scope, mod, argument_role,
						 coordinated, nominalized, relatedEntities, reportingEvent, targetEntityIsParticipant);
	}
}
