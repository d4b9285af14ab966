// Stand-in for the unavailable library class it.jrc.lt.regexpfs.InputFeatureStructure, written
// from the project's callers: one grammar output, its type id, inclusive character span and one
// value slot per attribute of its type (null when unset).
package it.jrc.lt.regexpfs;

public class InputFeatureStructure {
	private final int type, start, end;
	private final String[] values;

	InputFeatureStructure(int type, int start, int end, String[] values) {
		this.type = type;
		this.start = start;
		this.end = end;
		this.values = values;
	}

	public int getType() {
		return type;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/** The number of attribute slots. */
	public int getLen() {
		return values.length;
	}

	public String getValue(int attributeIndex) {
		return values[attributeIndex];
	}
}
