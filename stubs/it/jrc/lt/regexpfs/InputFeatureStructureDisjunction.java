// Stand-in for the unavailable library class it.jrc.lt.regexpfs.InputFeatureStructureDisjunction,
// written from the project's callers: the readings of one span, in rule order.
package it.jrc.lt.regexpfs;

import java.util.ArrayList;

public class InputFeatureStructureDisjunction {
	private final ArrayList<InputFeatureStructure> readings = new ArrayList<InputFeatureStructure>();

	void add(InputFeatureStructure fs) {
		readings.add(fs);
	}

	public int getLen() {
		return readings.size();
	}

	public InputFeatureStructure getFeatureStructure(int i) {
		return readings.get(i);
	}
}
