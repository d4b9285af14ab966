// Stand-in for the unavailable library enum it.jrc.emm.common.language.ISO639_1_Language, written
// from the project's callers: the official EU languages and Ukrainian with their ISO 639-1 codes.
package it.jrc.emm.common.language;

public enum ISO639_1_Language {
	BULGARIAN("bg"), CROATIAN("hr"), CZECH("cs"), DANISH("da"), DUTCH("nl"), ENGLISH("en"), ESTONIAN("et"),
	FINNISH("fi"), FRENCH("fr"), GERMAN("de"), GREEK("el"), HUNGARIAN("hu"), IRISH("ga"), ITALIAN("it"),
	LATVIAN("lv"), LITHUANIAN("lt"), MALTESE("mt"), POLISH("pl"), PORTUGUESE("pt"), ROMANIAN("ro"),
	SLOVAK("sk"), SLOVENIAN("sl"), SPANISH("es"), SWEDISH("sv"), UKRAINIAN("uk");

	private final String code;

	ISO639_1_Language(String code) {
		this.code = code;
	}

	/** The language of a two-letter code, case ignored; null for null or an unknown code. */
	public static ISO639_1_Language getLanguage(String code) {
		for (ISO639_1_Language l : values())
			if (l.code.equalsIgnoreCase(code))
				return l;
		return null;
	}

	@Override
	public String toString() {
		return code;
	}
}
