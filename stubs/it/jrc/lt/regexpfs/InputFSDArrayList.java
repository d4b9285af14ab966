// Stand-in for the unavailable library class it.jrc.lt.regexpfs.InputFSDArrayList, written from
// the project's callers: the matched spans of a text, in text order.
package it.jrc.lt.regexpfs;

import java.util.ArrayList;

public class InputFSDArrayList extends ArrayList<InputFeatureStructureDisjunction> {
	private static final long serialVersionUID = 1L;
}
