// Stand-in for the unavailable library enum it.jrc.lt.core.component.gazetteer.SearchStrategy,
// written from the project's callers: longest match is the only search there is.
package it.jrc.lt.core.component.gazetteer;

public enum SearchStrategy {
	LONGEST_MATCH
}
