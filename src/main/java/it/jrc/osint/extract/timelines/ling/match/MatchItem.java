package it.jrc.osint.extract.timelines.ling.match;

/**
 * It represents an abstraction of an item matched in a text.
 * It provides information about its span in the text and about 
 * its category (to be implemented in subclasses).
 * 
 *
 */
public abstract class MatchItem implements Comparable<MatchItem> {

	/**
	 * Subclasses treat these as inclusive character offsets. As shorts they cannot exceed 32767.
	 */
	protected short startPosition;
	protected short endPosition;
	
	/**
	 * Returns the position of the first token of this match in the text string.
	 * @return Position of the first token.
	 */
	public abstract short getStartPosition();
	
	/**
	 * Returns the position of the last token of this match in the text string.
	 * @return Position of the last token.
	 */
	public abstract short getEndPosition();

	/**
	 * It compares this match item to another by comparing their position.
	 * @param item Match item to be compared.
	 * @return Result of the comparison: -1, 1, or 0.
	 * 
	 */
	@Override
	public int compareTo(MatchItem item) {
		// Orders by start, then end. (2,5) sorts before (2,8) and after (1,9). Equal spans give 0
		// regardless of subclass or content.
		if ( this.getStartPosition() < item.getStartPosition() ){
			return(-1);
		} else if ( this.getStartPosition() > item.getStartPosition() ){
			return(1);
		} else if ( this.getEndPosition() < item.getEndPosition() ){
			return(-1);
		} else if ( this.getEndPosition() > item.getEndPosition() ){
			return(1);
		} 
		return(0);
	}
	
}
