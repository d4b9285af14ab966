package it.jrc.osint.extract.timelines.internal.modules;

import it.jrc.lt.core.component.Configuration;
import it.jrc.lt.core.component.gazetteer.AbstractDisjunctionOfGazetteerItems;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteer;
import it.jrc.lt.core.component.gazetteer.AbstractGazetteerItem;
import it.jrc.lt.core.component.gazetteer.SearchStrategy;
import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.osint.extract.timelines.internal.Utils;
import it.jrc.osint.extract.timelines.ling.Entity;
import it.jrc.osint.extract.timelines.ling.EntityVariant;
import it.jrc.osint.extract.timelines.ling.match.EntityMatch;
import it.jrc.osint.extract.timelines.ling.match.EntityMatchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import piskorski.util.strings.distmetrics.AbstractDistanceMetric;

public class EntityMatcher
{
	/*
	 * Fields to store Entities and their variants
	 * (read from an KB entry, i.e., an Entity object)
	 * currently matched by this object of class	
	 * Entity Matcher needs two variable field as fuzzy matching
	 * might be considered for different required numbers of variants
	 */
	private Entity myEntity;
	private String[] myEntityVariants;
	private String[] myStandAloneEntityVariants;
	


	/*
	 * Variables to store gazetteers initialized 
	 * for the current instance of Entity Matcher
	 */
	private AbstractGazetteer myLexicon;
	private AbstractGazetteer myStopwordlist;
	
	/*
	 * Instance of a String distance metric used
	 * in fuzzy matching function
	 */
	private AbstractDistanceMetric mySDMetric;

	/*
	 * Boolean variables recording
	 * whether fuzzy matching and extended
	 * variants are turned on or switched on 
	 * during matching 
	 */
	private boolean fuzzyMatchinOn;
	private boolean extendedMatchingOn;
	private float fuzzyMatchMinDist;
	
	/**
	 * A fuzzy candidate is accepted only if its best distance is below this value.
	 */
	private static float FUZZYMATCH_MINDIST_DEFAULT = 0.5f;
	
	/*
	 * Boolean variable recording whether
	 * filtering heuristics are or should be considered
	 */
	private boolean filteringHeuristicsOn;
	
	
	private static char[] specialSeparators = {' ', '.', '-', '&', '+'};
	private static HashSet<Character>  nonAllowedSymbolsInReferences;
	static{
		nonAllowedSymbolsInReferences = new HashSet<Character>();
		nonAllowedSymbolsInReferences.add('[');
		nonAllowedSymbolsInReferences.add(']');
		nonAllowedSymbolsInReferences.add('(');
		nonAllowedSymbolsInReferences.add(')');
		nonAllowedSymbolsInReferences.add(',');
		nonAllowedSymbolsInReferences.add(';');
		nonAllowedSymbolsInReferences.add(':');
		nonAllowedSymbolsInReferences.add('\"');
		nonAllowedSymbolsInReferences.add('$');
		nonAllowedSymbolsInReferences.add('@');
		nonAllowedSymbolsInReferences.add('#');
		nonAllowedSymbolsInReferences.add('?');
		nonAllowedSymbolsInReferences.add('\'');
		nonAllowedSymbolsInReferences.add('\u2018');
		nonAllowedSymbolsInReferences.add('\u2019');
		nonAllowedSymbolsInReferences.add('\u201d');
		nonAllowedSymbolsInReferences.add('\u201c');
	}
	
	/*
	 * Possible token status values : token status  
	 * can have one these values
	 */
	private static int TOKEN_INSPECT = 0; 
	private static int TOKEN_OMIT = 1; //not an initial token
	private static int TOKEN_NOT_FINAL = 2; //not a final token (i.e., directly followed by the next token without a space)
	
	/*
	 * Stand Alone Variants are variants that were marked as "stand alone"
	 * in Entity file, they have value of "V" to a single feature called "TYPE"
	 * (other variants get "X") and all other variants must be matched after an earlier
	 * mention of stand alone variant
	 */
	private static String NON_STAND_ALONE_VARIANT = "X";
	/**
	 * Kept across match() calls, so a stand-alone mention in one call unlocks non-stand-alone
	 * variants in later calls until clearMemory(). Being transient, it is left out of Java
	 * serialization.
	 */
	private transient boolean standAloneVariantFound;
	
	public boolean standAloneVariantFound()
	{
		return standAloneVariantFound;
	}
	
	private void setStandAloneVariantFound()
	{
		standAloneVariantFound = true;
	}
	
	/**
	 * Without this reset, variants of type X keep matching in a later text on the strength of an
	 * earlier one.
	 */
	public void clearMemory()
	{
		standAloneVariantFound = false;
	}
	
	
	/*
	 * Method getMyEntity returns the current Entity object used
	 * in match method of this class instance
	 */
	public Entity getMyEntity()
	{
		return myEntity;
	}
	
	private class CandidateMatch{
		
		/**
		 * Character offsets relative to the first token of the input, end inclusive.
		 */
		int start, end;
		String candidate;
		
		CandidateMatch(String candidate, int start, int end)
		{
			this.candidate = candidate;
			this.start = start;
			this.end = end;
		}
		
		CandidateMatch(CandidateMatch cMatch)
		{
			this.candidate = cMatch.candidate;
			this.start = cMatch.start;
			this.end = cMatch.end;
		}
		
		String print()
		{
			return(this.candidate + ":" + this.start + ":" + this.end);
		}
	};
	
	
	public void setFuzzyMatchinOn(){
		this.fuzzyMatchinOn = true; 
	}
	
	public void setExtendedMatchinOn(){
		this.extendedMatchingOn = true; 
	}
	
	public void setFilteringHeuristicsOn(){
		this.filteringHeuristicsOn = true;
	}
	
	public void setFuzzyMatchinOff(){
		this.fuzzyMatchinOn = false; 
	}
	
	public void setExtendedMatchinOff(){
		this.extendedMatchingOn = false; 
	}
	
	public void setFilteringHeuristicsOff(){
		this.filteringHeuristicsOn = false;
	}
	
	public boolean fuzzyMatchinIsOn(){
		return this.fuzzyMatchinOn;
	}
	
	public boolean extendedMatchinIsOn(){
		return this.extendedMatchingOn;
	}
	
	public boolean filteringHeuristicsIsOn(){
		return this.filteringHeuristicsOn;
	}
	
	public void setfuzzyMatchMinDist(float dist){
		// Values outside [0,1] are ignored and the previous threshold stays.
		if(dist>=0 && dist<=1){
			this.fuzzyMatchMinDist = dist;
		}
	}
	
	public float getfuzzyMatchMinDist(){
		return this.fuzzyMatchMinDist;
	}
	
	
		
	
	/* 
	 * Constructor is not exposed publically, see static createInstance()
	 */
	private EntityMatcher(Entity entity, 
						  AbstractDistanceMetric metric,
						  AbstractGazetteer stopwordList	
							) throws EntityMatcherException
	{
		this.myEntity = entity;	
		this.myEntityVariants = this.myEntity.getNameAndVariants();
		this.myStandAloneEntityVariants = this.myEntity.getNameAndStandAloneVariants();
		this.mySDMetric = metric;
		this.myLexicon = AbstractGazetteer.createInstance("basicGazetteer");	
		
		//Prepare entries to be added to gazetteer
		String[] attributes = new String[]{"TYPE"};
		// Entry 0 holds the name, so this size assumes getNumVariants() equals the size of
		// getVariants().
		int numEntries = 1 + this.myEntity.getNumVariants();
		String[] entries = new String[numEntries];
		//First add the name of the entity
		//name is considered as a standalone variant
		entries[0] = this.myEntity.getName() + " | TYPE:N";
		//We proceed to and add variants to the array one by one
		List<EntityVariant> variants = this.myEntity.getVariants();
		for(int i=1;i<numEntries;i++){
			EntityVariant v = variants.get(i-1);
			// The form "name | TYPE:V" must agree with the separators set on the configuration
			// below. The entity name itself is tagged N and counts as stand-alone.
			String standAlone = (v.isStandAloneVariant()) ? "V" : NON_STAND_ALONE_VARIANT;
			entries[i] = v.getName() + " | TYPE:" + standAlone;
		}		
		Configuration configuration = Configuration.getInstance();
		configuration.addFeature("CharacterSet", "UTF-8");
		configuration.addFeature("InputSeparator", "|");
		configuration.addFeature("AttributeValueSeparator", ":");
		
		//Now try to load the gazetteer from the String array "entries" previously initialized
		try {
			this.myLexicon.createFrom(attributes, entries, configuration);
		} catch (Exception e) {
			//If something went wrong; the EntityMatcher desn't work right now either
			throw new EntityMatcherException(
					"Problem encountered while creating a gazetteer for EntityMatcher for Entity: " + entity.getName());
		}
		
		//All gazetteer are loaded and otherwise configured right now
		this.myLexicon.setSearchStrategy(SearchStrategy.LONGEST_MATCH);
		
		//IMPORTANT: POSITIONS inside a chunk are required !!!
		this.myLexicon.returnTokenPositions();
				
		//REcord also the desired stopwords
		this.myStopwordlist = stopwordList;
		
		//Disable fuzzy matching by default
		this.setFuzzyMatchinOff();
		
		//Disable filtering heuristics by default
		this.setFilteringHeuristicsOff();
		
		//Set the minimal distance for values in fuzzy  matching function
		this.setfuzzyMatchMinDist(FUZZYMATCH_MINDIST_DEFAULT);
		
		this.clearMemory();
	}
	
	public static EntityMatcher createInstance(Entity entity, 
						String metricName, 
						String metricConfiguration,
						AbstractGazetteer stopwordList						
						 ) throws EntityMatcherException
	{
		//This method main task is to create an instance of the distancec metric in use 
		//and then initialize and EntityMatcher instance
		AbstractDistanceMetric metric = AbstractDistanceMetric.getInstance(metricName, metricConfiguration);
		// An unknown metric yields null rather than an exception, so callers must check the
		// result.
		if(metric==null){
			return null;
		}
		else{
			return new EntityMatcher(entity, metric, stopwordList);
		}
	}
	
	
	
	
	public ArrayList<EntityMatch> match(String inputText, 
										ArrayList<AbstractTokenItem> list
										)  
	{
		ArrayList<EntityMatch> myMatches = new ArrayList<EntityMatch>();
		//First match items in the gazetteer built for the Entity and  variants
		
		//We use the findMatch method from the gazetteer package
		//Each object in in this array corresponds to one item in the current text
		ArrayList<AbstractDisjunctionOfGazetteerItems> gazetteerItems = this.myLexicon.findMatch(list, inputText);		
			
		AbstractDisjunctionOfGazetteerItems disjunction;
		
		//we need relativeTextStart for this and the second step
		int relativeTextStart = (list.size() > 0) ? list.get(0).getStart() : 0;
		
		int numItem;
		
		int endOfLastMatch = -1;
		int startT;
		int endT;
		
		//This array is needed for two different purposes in the following code:
		//On the one hand, it is used to avoid creating to EntityMatches out of the same span of text
		//which can occur if the names matching the given entity contain overlapping tokens
		//On the other hand, it is used to filter the candidate pool in the second step.
		//status of tokens is set to single values
		//0 for inspected tokens, 1 for omitted tokens, 2 for non-final tokens
		int[] tokenStatus = this.analyzeTokens(inputText, list);
		
		for(int i=0; i<gazetteerItems.size();i++){
			disjunction = gazetteerItems.get(i);
			numItem = disjunction.getNumberOfItems();
			for(int k=0;k<numItem;k++){
				AbstractGazetteerItem item = disjunction.getItem(k);
				startT = item.getStart();
				endT = item.getEnd();
				//we only add a new Entity Match if it doesn't overlap with a previous
				if(startT>endOfLastMatch){
					//Non stand-alone variants are only accepted after a stand-alone variant was found
					if(item.getValue(0).compareTo(NON_STAND_ALONE_VARIANT) == 0){
						if(!this.standAloneVariantFound){
							continue;
						}
					}
					else{
						this.setStandAloneVariantFound();
					}
					
									
					//The distance of this match (calculated only when extended matching is on
					float dist = 0;
					
					//The type of the match
					EntityMatchType matchType = EntityMatchType.EXACT_NAMED;
					
					//if extended matching is on, we need to compute the distance
					if(this.extendedMatchinIsOn()){
						int fuzzyStartT = this.computeFuzzyStartToken(inputText, list, startT);
						int fuzzyEndT = this.computeFuzzyEndToken(inputText, list, endT);
						if(fuzzyStartT!=startT || fuzzyEndT!=endT){
							// Share of the extended span not covered by the exact match. For
							// example, exact tokens 3..4 widened to 1..5 give 1 - 2/5 = 0.6. An
							// unchanged span keeps dist 0 and type EXACT_NAMED.
							dist = 1- ((float)(endT-startT+1) / (float)(fuzzyEndT-fuzzyStartT+1));
							startT = fuzzyStartT;
							endT = fuzzyEndT;
							matchType = EntityMatchType.EXACT_EXTENDED_NAMED;
						}
					}
					
				
					//Transform token positions into character positions
					//using the data of acquired by the tokenizer
					int start = list.get(startT).getStart() - relativeTextStart;
					int end = list.get(endT).getEnd() - relativeTextStart;
					
					//Add the current match to these matches found
					myMatches.add(new EntityMatch(matchType, 
							(short)start,
							(short)end,
							this.getCleanMatch(inputText, list, startT, endT),
							dist
							)
						);
					
					//We update the token status array for all the tokens spanned by the
					//last EntityMatch added
					Arrays.fill(tokenStatus, startT, endT+1, TOKEN_OMIT);
					
					//Actualize the end of the last entity
					endOfLastMatch = endT;
					
				}
			}	
		}
		
		
		//we don't perform the fuzzy matching procedure unless 
		//fuzzy matching is turned on (i.e., enabled for this Entity)
		if(this.fuzzyMatchinIsOn()){
			
			// With the +1, a longest name of 2 words yields n-grams of up to 6 tokens.
			int maxNgramSize = this.computeMaxSize() + 1;
		
			//We compute the POSSIBLE tokens to be compared
			//to the name and its variants of the current entity
			ArrayList<CandidateMatch> candidates = this.computeCandidates(inputText, list, relativeTextStart, maxNgramSize, tokenStatus);
		
			/* Then we calculate the fuzzy match for all the Entity name and each variant */
		
			int count = 0;
			int numCandidates = candidates.size();
		
			//We allocate memory to store the list of candidate matches for one and the same context (span of characters) 
			ArrayList<CandidateMatch> candidatesSet = new ArrayList<CandidateMatch>();
		
			endOfLastMatch = -1;
		
			//We process the candidates one by one
			while(count < numCandidates){
				candidatesSet.clear();
			
				//Record refrences to current and next candidate matches
				CandidateMatch s = candidates.get(count);
				count++;
			
				//We jump over this match if there already added one in this area of text
				if(s.start <= endOfLastMatch){
					continue;
				}
			
				candidatesSet.add(s);			
			
				CandidateMatch next;
				while(count < numCandidates){
					next = candidates.get(count);
					if(next.start == s.start){
						candidatesSet.add(next);
						count++;
					}
					else{
						break;
					}
				}
			
				//Now we look for the best match among all the candidates that start at the same position
				float minDist = 1.0f;
				CandidateMatch bestCandidate = null;
				float currentMin;
				for(CandidateMatch c : candidatesSet){
					//Important: we only calculate the distance to the stand-alone variants !!!
					currentMin = Utils.minValue(this.mySDMetric.computeDistanceSet(c.candidate, myStandAloneEntityVariants));
				
					if(currentMin<minDist){
						minDist = currentMin;
						bestCandidate = c;
					}
				}
			
				if(minDist < this.fuzzyMatchMinDist){
					//No token items are recorded for fuzzy matches
					myMatches.add(new EntityMatch(EntityMatchType.FUZZY_NAMED, 
												(short)bestCandidate.start, 											
												(short)bestCandidate.end,
												bestCandidate.candidate,
												minDist												
												)
								);
				
					endOfLastMatch = bestCandidate.end;
				}
			
							
			}
			
		}
				
		// Passing null sorts by EntityMatch's natural order, which interleaves exact and fuzzy
		// matches.
		myMatches.sort(null);
		
		return myMatches;
	}
	
	
	private int[] analyzeTokens(String inputText, List<AbstractTokenItem> tokens)
	{
		int numTokens = tokens.size();
		int[] tokenStatus = new int[numTokens];
		AbstractTokenItem cTok;
		Arrays.fill(tokenStatus, TOKEN_INSPECT);
		// The last token is never examined and stays TOKEN_INSPECT. getEnd() is inclusive, so
		// end+1 equal to the next start means no gap.
		for(int i=0; i<numTokens-1; i++){
			cTok = tokens.get(i);
			if(cTok.getEnd()+1 == tokens.get(i+1).getStart()){
				tokenStatus[i] = TOKEN_NOT_FINAL;
			}
			
			// Only a stopword at the first token is omitted. The omission spreads to each
			// following token attached with no gap, and it overwrites TOKEN_NOT_FINAL.
			if(i == 0){
				if(this.tokenIsStopword(inputText, cTok))
				{
					tokenStatus[i] = TOKEN_OMIT;	
				}
			}
			else{
				if(tokenStatus[i-1] == TOKEN_OMIT)
				{
					if(cTok.getStart() == tokens.get(i-1).getEnd()+1)
					{
						tokenStatus[i] = TOKEN_OMIT;
					}
				}
			}
		}
		return tokenStatus; 
	}
	
	
	private int computeFuzzyEndToken(String inputText, List<AbstractTokenItem> tokens, int end)
	{
		//This method is invoked when the extended matching is enabled!!!
		
		AbstractTokenItem token;
		int currentPos = end;
		AbstractTokenItem prevToken = tokens.get(end);
		char lastChar;
		
		// Extends right until a lone non-allowed symbol, an all-digit token, or a lowercase token
		// preceded by a gap.
		for(int index=end+1, max=tokens.size(); index<max; index++){
			token = tokens.get(index);
			
			int beginInd = token.getStart();
			int endInd = token.getEnd();
			
			//Filter out all symbols belonging to a set of special (not-allowed) characters
			if( (beginInd==endInd && nonAllowedSymbolsInReferences.contains(inputText.charAt(beginInd)) )
				||
				Utils.containsDigitsOnly(inputText, beginInd, endInd)
			  )
			{
				break;
			}
			
			//A separate token starting with a small letter ends the extension
			if(prevToken.getEnd()+1<beginInd){
				if(this.tokenStartsWithLowercase(inputText, token)){
					break;
				}
			}
			
			prevToken = token;
			currentPos = index;
		}
		
		//If the last token ends with a non-allowed symbol or a dot, we drop it
		if(currentPos > end){
			lastChar = inputText.charAt(tokens.get(currentPos).getEnd());
			if(nonAllowedSymbolsInReferences.contains(lastChar) || lastChar == '.'){
				currentPos--;
			}
		}
		
		return currentPos;		
	}
	
	
	private int computeFuzzyStartToken(String inputText, List<AbstractTokenItem> tokens, int start)
	{
		AbstractTokenItem token, nextToken;
		int currentPos = start;
		
		// currentPos moves only onto tokens with a gap before them or at index 0, so the start
		// never lands inside a word.
		for(int index=start-1; index>=0; index--){
			token = tokens.get(index);
			nextToken = (index-1>=0) ? tokens.get(index-1) : null;
						
			int beginInd = token.getStart();
			int endInd = token.getEnd();
			
			//Filter out all symbols belonging to a set of special (not-allowed) characters
			if( (beginInd==endInd && nonAllowedSymbolsInReferences.contains(inputText.charAt(beginInd)) )
				||
				Utils.containsDigitsOnly(inputText, beginInd, endInd)
			  )
			{
				break;
			}
			
			//A separate token starting with a small letter ends the extension
			if(nextToken==null){
				if(this.tokenStartsWithLowercase(inputText, token) || this.tokenIsStopword(inputText, token)){
					return currentPos;
				}
				else{
					currentPos=index;
				}
			}
			else{
				if(nextToken.getEnd()+1<beginInd){
					if(this.tokenStartsWithLowercase(inputText, token)){
						return currentPos;
					}
					else{
						currentPos=index;
					}
				}
			}
			
		}
		
		return currentPos;	
	}
	
	
	private boolean tokenIsStopword(String inputText, AbstractTokenItem token)
	{
		//Check whether the lowercased token is in the stopword list
		if(myStopwordlist.lookUp(inputText.substring(token.getStart(), token.getEnd()+1).toLowerCase()) != null){
			return true;
		}
		return false;
	}
	
	
	private ArrayList<CandidateMatch> computeCandidates(String inputText, ArrayList<AbstractTokenItem> tokens, 
														int relativeTextStart, 
														int maxNgramSize,
														int[] tokenStatus
													)
	{
		CandidateMatch nextCandidate;
		ArrayList<CandidateMatch> candidates = new ArrayList<CandidateMatch>();
		int numTokens = tokens.size();
		for(int i=0; i<numTokens; i++){
		
			/*
			 * Omitted tokens are skipped, and so is a token directly
			 * following a non-final token, so that no n-grams are
			 * started inside a word
			 */
			if(tokenStatus[i]==TOKEN_OMIT){
				continue;
			}
			else{
				if(i>0 && tokenStatus[i-1]==TOKEN_NOT_FINAL){
					continue;
				}
			}
			
			
			AbstractTokenItem token = tokens.get(i);
		
			if(this.tokenStartsWithLowercase(inputText, token)){
				continue;
			}
		
			//If the token contains only digits, we jump over it
			if(Utils.containsDigitsOnly(inputText, token.getStart(), token.getEnd())){
				continue;
			}
						
			/*
			 * Determine up to which position the current n-gram can be 
			 * expanded to 
			 */
			int max = 0;
			// Counts consecutive non-omitted tokens from i, capped at maxNgramSize, so no
			// candidate spans an omitted token.
			while(max<maxNgramSize && i+max<numTokens){
				if(tokenStatus[i+max] != TOKEN_OMIT){
					max++;
				}
				else{
					break;
				}
			}
			
			for(int j=0; j<max; j++){
				if(i+j<numTokens){
					//Candidates must not end on a non-final token
					if(tokenStatus[i+j]==TOKEN_NOT_FINAL){
							continue;
					}
					
					nextCandidate = this.computeCandidate(inputText, tokens, i, i+j, relativeTextStart);
					if(nextCandidate == null){
						// A null ends all longer n-grams from token i, whether it came from a
						// lowercase token or from a one-character candidate.
						break;
					}
					else{							
						// Texts equal to a known name or variant are left to the exact pass. A
						// candidate directly attached to the next token is skipped too.
						if(!this.myEntity.isVariant(nextCandidate.candidate)){
							if((i+j+1)<numTokens && tokens.get(i+j).getEnd()+1==tokens.get(i+j+1).getStart()){
								continue;
							}
							candidates.add(nextCandidate);
						}
					}
				}
			}
		}	
		
		return candidates;
	}
	
	
	private boolean tokenStartsWithLowercase(String inputText, AbstractTokenItem token)
	{
		char c = inputText.charAt(token.getStart());
		if(Character.isAlphabetic(c)){
			// A non-alphabetic first character, such as a digit or symbol, counts as not
			// lowercase.
			if(Character.isLowerCase(c)){
				return true;
			}
		}
		return false;
	}
	
	
	private String getCleanMatch(String inputText, ArrayList<AbstractTokenItem> tokens, int start, int end)
	{
		StringBuffer result = new StringBuffer();
		AbstractTokenItem cToken;
		
		AbstractTokenItem prevToken = null;
		for(int i=start;i<=end;i++){
			cToken=tokens.get(i);
			
			//If the current token follows not immediately after the previous one
			//we add a white space
			if((prevToken!=null) &&
				(prevToken.getEnd()+1<cToken.getStart())
			  )
			{
				// Any gap, however wide in the input, becomes one space.
				result.append(" ");
			}			
			
			prevToken = cToken;
			result.append(inputText.substring(cToken.getStart(), cToken.getEnd()+1));
		}
		return result.toString();
	}
	
	
	private CandidateMatch computeCandidate(String inputText, List<AbstractTokenItem> tokens, 
										int start, int end, int relativeTextStart)
	{
		StringBuffer candidate = new StringBuffer();
		AbstractTokenItem prevToken = null;
		AbstractTokenItem cToken = null;
		for(int i=start; i<=end; i++){
			
			//Remember the previous token to determine,
			//whether the current one is contiguous with it
			prevToken = cToken;
			
			cToken = tokens.get(i);
			
			//Tokens starting with a lowercase letter are only allowed
			//if they are contiguous with a previous token
			if(this.tokenStartsWithLowercase(inputText, cToken)){
				//If the candidat starts with a lowecase, we return null,
				//as n-grams containing such tokens must be neglected
				if(prevToken==null){
					return null;
				}				
				
				//We also return null, if the non-capitalised token is not
				//contiguous with the previous
				if(prevToken.getEnd()+1<cToken.getStart()){
					return null;
				}
			}
			
			candidate.append(inputText.substring(cToken.getStart(), cToken.getEnd()+1));
			
			//We append a white space to the current token
			//only if the next token is not contiguous with it
			if(i<end){
				if(cToken.getEnd()+1!=tokens.get(i+1).getStart()){
					candidate.append(" ");
				}
			}
		}
			
		/*
		 * We filter candiadets containing symbols like
		 * ( ,
		 */
		CandidateMatch cMatch = null;
		int startCand, endCand;
		
		/*
		 * Do not accept one-char candidates
		 */
		if(candidate.length()>1){
			startCand = tokens.get(start).getStart() - relativeTextStart;
			endCand = tokens.get(end).getEnd() - relativeTextStart;
			char lastChar = inputText.charAt(tokens.get(end).getEnd());
			//If the last token in the matching sequence is contiguous to a non-allowed symbol
			//or a dot (latter case, to cover "Mr." etc.)
			if( nonAllowedSymbolsInReferences.contains(lastChar) || lastChar == '.')
			{
				// Drops one trailing character from both text and end offset, so "Mr." becomes
				// "Mr". Offsets are inclusive and relative to relativeTextStart.
				cMatch = new CandidateMatch(candidate.substring(0, candidate.length()-1), startCand, endCand-1);		
			}
			else{
				cMatch = new CandidateMatch(candidate.toString(), startCand, endCand);		
			}
		}
					
		return cMatch;
	}

	
	private int computeMaxSize()
	{
		int maxSep = 0;
		int newMax = 0;
		
		//First estimate the number of word separators in the Entity name
		newMax = this.computeSeparators(this.myEntity.getName()) + 1; //(+1 because word count  is calculated as number of whitespaces + 1)
		if(newMax>maxSep){
			maxSep = newMax;
		}
		
		//Then check all variants
		int numVariants = this.myEntity.getNumVariants();
		List<EntityVariant> variants = this.myEntity.getVariants();
		for(int i=0; i<numVariants; i++){
			newMax = this.computeSeparators(variants.get(i).getName()) + 1; //(+1 because word count is calculated as number of whitespaces + 1)
			if(newMax>maxSep){
				maxSep = newMax;
			}
		}
		
		
		// Allows twice the longest word count plus one tokens, to leave room for surrounding words
		// on either side. For example, a longest name "New York" has 2 words, giving 5.
		return (maxSep*2 + 1); //(*2 because we have to consider all potential overlaps of KB entities surrounded by words possibly belonging to match either on the left or on the right)
	}
	
	
	private int computeSeparators(String name)
	{
		int len = name.length();
		int numSep = specialSeparators.length;
		int count=0;
		char c;
		for(int i=0; i<len; i++){
			c = name.charAt(i);
			for(int j=0;j<numSep;j++){
				// For example, "A.B. Smith" counts 3 separators.
				if(c == specialSeparators[j]){
					count++;
					break;
				}
			}
		}
				
		return count;
	}
	
	
}
