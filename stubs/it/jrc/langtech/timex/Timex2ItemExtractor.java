// Stand-in for the unavailable library class it.jrc.langtech.timex.Timex2ItemExtractor, written
// from the project's callers. It turns the "timex" structures of the grammar (attributes DAY,
// MONTH, YEAR, WEEKDAY, RELDAY, TOD, ANCHOR, DAY2, MONTH2, YEAR2, each the matched words) into
// dates anchored on the utterance time, with the calendar mappings (day of week, month, time of
// day; the values are java.util.Calendar field values):
// - a day and month give a point, the year defaulting to the utterance's; a month (and year) or a
//   year alone a DURING period over it; a weekday the latest such day on or before the utterance
//   date; RELDAY yesterday, today or tomorrow; TOD sets the hour of a point;
// - ANCHOR since/from gives a STARTING period, until/till/by an ENDING one; a second date
//   (DAY2, MONTH2, YEAR2) a DURING period from the first to the second.
// Timex2Normalization uses the same code, per sentence.
package it.jrc.langtech.timex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;
import it.jrc.lt.regexpfs.GrammarInterpreter;
import it.jrc.lt.regexpfs.InputFSDArrayList;
import it.jrc.lt.regexpfs.InputFeatureStructure;
import it.jrc.lt.regexpfs.InputFeatureStructureDisjunction;

public class Timex2ItemExtractor {
	private final GrammarInterpreter grammar;
	private final HashMap<String, Integer> dayOfWeek, month, timeOfDay;
	private final int type;
	private final HashMap<String, Integer> attributes;
	private Date utteranceTime = new Date();

	public Timex2ItemExtractor(GrammarInterpreter grammar, AbstractTokenizer tokenizer, Locale locale,
			ArrayList<HashMap<String, Integer>> mappings) {
		this.grammar = grammar;
		this.dayOfWeek = mappings.get(0);
		this.month = mappings.get(1);
		this.timeOfDay = mappings.get(2);
		this.type = grammar.getTypeID("timex");
		this.attributes = grammar.getAttributesForType(type);
	}

	public void setUtterance_time(Date date) {
		this.utteranceTime = date;
	}

	/** The time expressions of the whole text, positions as in the text. */
	public ArrayList<GenericTimexItem> extractItemsFromString(InputFSDArrayList matches, String text) {
		ArrayList<GenericTimexItem> items = new ArrayList<GenericTimexItem>();
		for (InputFeatureStructureDisjunction d : matches) {
			GenericTimexItem item = normalize(d, 0);
			if (item != null)
				items.add(item);
		}
		return items;
	}

	/** The first reading of the span that gives a date, its positions moved back by offset. */
	GenericTimexItem normalize(InputFeatureStructureDisjunction d, int offset) {
		if (attributes == null)
			return null;
		for (int i = 0; i < d.getLen(); i++) {
			InputFeatureStructure fs = d.getFeatureStructure(i);
			if (fs.getType() != type)
				continue;
			try {
				GenericTimexItem item = normalize(fs, fs.getStart() - offset, fs.getEnd() - offset);
				if (item != null)
					return item;
			} catch (IllegalArgumentException e) {
				// not a valid date, such as 31 February
			}
		}
		return null;
	}

	private String value(InputFeatureStructure fs, String attribute) {
		Integer slot = attributes.get(attribute);
		String v = slot == null ? null : fs.getValue(slot);
		return v == null || v.trim().isEmpty() ? null : v.trim().toLowerCase();
	}

	private GenericTimexItem normalize(InputFeatureStructure fs, int from, int to) {
		Calendar reference = Calendar.getInstance();
		reference.setTime(utteranceTime);
		reference.set(Calendar.HOUR_OF_DAY, 0);
		reference.set(Calendar.MINUTE, 0);
		reference.set(Calendar.SECOND, 0);
		reference.set(Calendar.MILLISECOND, 0);

		String day2 = value(fs, "DAY2"), month2 = value(fs, "MONTH2"), year2 = value(fs, "YEAR2");
		Calendar[] first = span(reference, value(fs, "DAY"), value(fs, "MONTH"), value(fs, "YEAR"),
				value(fs, "WEEKDAY"), value(fs, "RELDAY"), month2, year2);
		if (first == null)
			return null;
		if (day2 != null || month2 != null || year2 != null) {
			Calendar[] second = span(reference, day2, month2, year2, null, null, null, null);
			return second == null ? null : new PeriodItem(from, to, "DURING", first[0], second[1]);
		}
		String anchor = value(fs, "ANCHOR");
		if (anchor != null && anchor.matches("since|from|starting"))
			return new PeriodItem(from, to, "STARTING", first[0], null);
		if (anchor != null && anchor.matches("until|till|by|ending"))
			return new PeriodItem(from, to, "ENDING", null, first[1]);
		if (!first[0].equals(first[1]))
			return new PeriodItem(from, to, "DURING", first[0], first[1]);
		String tod = value(fs, "TOD");
		Integer hour = tod == null ? null : tod.matches("\\d{1,2}") ? Integer.valueOf(tod) : timeOfDay.get(tod);
		if (hour != null)
			first[0].set(Calendar.HOUR_OF_DAY, hour);
		return new GenericTimexItem(from, to, first[0]);
	}

	/** Start and end (equal for a single day) of the date the values name, or null. */
	private Calendar[] span(Calendar reference, String day, String monthName, String year, String weekday,
			String relday, String fallbackMonth, String fallbackYear) {
		Calendar start = (Calendar) reference.clone();
		start.setLenient(false);
		if (relday != null) {
			int shift = relday.equals("yesterday") ? -1 : relday.equals("tomorrow") ? 1 : relday.equals("today") ? 0 : 99;
			if (shift == 99)
				return null;
			start.add(Calendar.DAY_OF_MONTH, shift);
			return new Calendar[] {start, (Calendar) start.clone()};
		}
		Integer m = monthNumber(monthName != null ? monthName : day != null ? fallbackMonth : null);
		String y = year != null ? year : fallbackYear;
		if (day == null && m == null && y == null) {
			Integer dow = weekday == null ? null : dayOfWeek.get(weekday);
			if (dow == null)
				return null;
			while (start.get(Calendar.DAY_OF_WEEK) != dow)
				start.add(Calendar.DAY_OF_MONTH, -1);
			return new Calendar[] {start, (Calendar) start.clone()};
		}
		if (y != null)
			start.set(Calendar.YEAR, Integer.parseInt(y.replaceAll("\\D", "")));
		if (day != null) {
			if (m == null)
				return null;
			start.set(Calendar.DAY_OF_MONTH, 1);
			start.set(Calendar.MONTH, m);
			start.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.replaceAll("\\D", "")));
			start.getTime();
			return new Calendar[] {start, (Calendar) start.clone()};
		}
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.MONTH, m != null ? m : Calendar.JANUARY);
		Calendar end = (Calendar) start.clone();
		end.add(m != null ? Calendar.MONTH : Calendar.YEAR, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		start.getTime();
		return new Calendar[] {start, end};
	}

	private Integer monthNumber(String name) {
		if (name == null)
			return null;
		if (name.matches("\\d{1,2}"))
			return Integer.parseInt(name) - 1;
		return month.get(name.replace(".", ""));
	}
}
