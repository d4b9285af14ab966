// Stand-in for the unavailable library class it.jrc.lt.regexpfs.GrammarInterpreter, written from
// the project's callers: a small rule engine whose grammar is given inline in the properties
// handed to launch:
//   TYPES=a,b                 output types, ids 0, 1, ... in this order
//   TYPE.a=ATTR1,ATTR2,...    the attributes of a type, indexes 0, 1, ... in this order
//   LIST.NAME=alt1|alt2|...   optional, put in place of {NAME} in the patterns (not \p{..})
//   RULE.1, RULE.2, ...       type ; java-regex ; ATTR=value, ATTR=$n
// An assignment gives a constant or the text of group n (null when the group took no part).
// applyOnText scans left to right; at each position every rule is tried, the longest match wins,
// all rules matching that same span form one disjunction (in rule order), and scanning goes on
// after it. Spans are inclusive character offsets.
package it.jrc.lt.regexpfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GrammarInterpreter {
	private static final Pattern LIST_REFERENCE = Pattern.compile("(?<!\\\\[pP])\\{([A-Za-z][A-Za-z0-9_]*)\\}");
	private static final Pattern ASSIGNMENT_SEPARATOR = Pattern.compile(",\\s*(?=[A-Za-z0-9_]+\\s*=)");

	private final ArrayList<String> typeNames = new ArrayList<String>();
	private final ArrayList<HashMap<String, Integer>> typeAttributes = new ArrayList<HashMap<String, Integer>>();
	private final ArrayList<Rule> rules = new ArrayList<Rule>();

	private static class Rule {
		int type;
		Pattern pattern;
		/** Per attribute slot: null, a constant, or a group reference "$n". */
		String[] assignments;
	}

	public boolean launch(Properties grammar) {
		typeNames.clear();
		typeAttributes.clear();
		rules.clear();
		String types = grammar.getProperty("TYPES");
		if (types == null || types.trim().isEmpty())
			return false;
		for (String type : types.split(",")) {
			String attributes = grammar.getProperty("TYPE." + type.trim());
			if (attributes == null)
				return false;
			HashMap<String, Integer> index = new HashMap<String, Integer>();
			for (String a : attributes.split(","))
				if (!a.trim().isEmpty())
					index.put(a.trim(), index.size());
			typeNames.add(type.trim());
			typeAttributes.add(index);
		}
		for (int i = 1; grammar.getProperty("RULE." + i) != null; i++) {
			Rule rule = parseRule(grammar.getProperty("RULE." + i), grammar);
			if (rule == null)
				return false;
			rules.add(rule);
		}
		return !rules.isEmpty();
	}

	private Rule parseRule(String text, Properties grammar) {
		int first = text.indexOf(';'), last = text.lastIndexOf(';');
		if (first < 0 || first == last)
			return null;
		Rule rule = new Rule();
		rule.type = getTypeID(text.substring(0, first).trim());
		if (rule.type < 0)
			return null;
		StringBuffer regex = new StringBuffer();
		Matcher m = LIST_REFERENCE.matcher(text.substring(first + 1, last).trim());
		while (m.find()) {
			String list = grammar.getProperty("LIST." + m.group(1));
			if (list == null)
				return null;
			m.appendReplacement(regex, Matcher.quoteReplacement("(?:" + list.trim() + ")"));
		}
		m.appendTail(regex);
		try {
			rule.pattern = Pattern.compile(regex.toString());
		} catch (PatternSyntaxException e) {
			return null;
		}
		HashMap<String, Integer> attributes = typeAttributes.get(rule.type);
		rule.assignments = new String[attributes.size()];
		String assignments = text.substring(last + 1).trim();
		if (!assignments.isEmpty())
			for (String a : ASSIGNMENT_SEPARATOR.split(assignments)) {
				int eq = a.indexOf('=');
				Integer slot = eq < 0 ? null : attributes.get(a.substring(0, eq).trim());
				if (slot == null)
					return null;
				rule.assignments[slot] = a.substring(eq + 1).trim();
				if (rule.assignments[slot].matches("\\$\\d+")
						&& Integer.parseInt(rule.assignments[slot].substring(1)) > rule.pattern.matcher("").groupCount())
					return null;
			}
		return rule;
	}

	public InputFSDArrayList applyOnText(char[] input) {
		InputFSDArrayList result = new InputFSDArrayList();
		String text = new String(input);
		Matcher[] matchers = new Matcher[rules.size()];
		for (int r = 0; r < matchers.length; r++)
			matchers[r] = rules.get(r).pattern.matcher(text).useTransparentBounds(true).useAnchoringBounds(false);
		int position = 0;
		while (position < text.length()) {
			int longest = position;
			InputFeatureStructureDisjunction disjunction = null;
			for (int r = 0; r < matchers.length; r++) {
				Matcher m = matchers[r].region(position, text.length());
				if (!m.lookingAt() || m.end() < longest || m.end() == position)
					continue;
				if (m.end() > longest || disjunction == null) {
					longest = m.end();
					disjunction = new InputFeatureStructureDisjunction();
				}
				disjunction.add(structure(rules.get(r), m));
			}
			if (disjunction == null) {
				position++;
			} else {
				result.add(disjunction);
				position = longest;
			}
		}
		return result;
	}

	private static InputFeatureStructure structure(Rule rule, Matcher m) {
		String[] values = new String[rule.assignments.length];
		for (int i = 0; i < values.length; i++) {
			String a = rule.assignments[i];
			if (a != null && a.matches("\\$\\d+"))
				values[i] = m.group(Integer.parseInt(a.substring(1)));
			else
				values[i] = a;
		}
		return new InputFeatureStructure(rule.type, m.start(), m.end() - 1, values);
	}

	/** The id of an output type, -1 for an unknown one. */
	public int getTypeID(String name) {
		return typeNames.indexOf(name);
	}

	public String getTypeName(int id) {
		return typeNames.get(id);
	}

	/** Attribute name to slot index for a type; null for an unknown type. */
	public HashMap<String, Integer> getAttributesForType(int id) {
		return id < 0 || id >= typeAttributes.size() ? null : typeAttributes.get(id);
	}

	public String getAttributeName(int typeId, int index) {
		for (Map.Entry<String, Integer> e : typeAttributes.get(typeId).entrySet())
			if (e.getValue() == index)
				return e.getKey();
		return null;
	}
}
