/*
 * Represents a calendar date whose day, month and year may each be undefined, with UNDEFINED_VAL
 * marking the missing parts. The factories validate the parts and return one shared undefined
 * instance when validation fails; otherwise they build a lenient GregorianCalendar, which backs
 * isDefined, convertDate and isWithinDays. The Storable methods write and read the three parts
 * behind a defined flag, and createFromStream rebuilds an instance through the same validation.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.Storable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class Date implements Storable {

	/**
	 * A null calendar means undefined. Only the three shorts are streamed, and the calendar is
	 * rebuilt from them on read.
	 */
	private transient GregorianCalendar calendarDate;
	private short day; //1-(29-31 according to the month)
	private short month;
	private short year;
	/**
	 * Sentinel for a missing day, month or year; toString prints X's in its place.
	 */
	public static short UNDEFINED_VAL=100;
	private static String UNDEFINED_SYMBOL="X";
	private static String SEPARATOR_SYMBOL="/";
	
	
	private Date(){

		day=UNDEFINED_VAL;
		month=UNDEFINED_VAL;
		year=UNDEFINED_VAL;
		calendarDate=null;

	}

	/**
	 * The day must be 1–31 whatever the month, the month 1–12 and the year at least 0, and at
	 * least one part must be defined. For example, (31,2,2023) passes, while (100,100,100) and
	 * (5,13,2020) fail.
	 */
	private static boolean isValidDate(short day,short month,short year){

		  if(day!=UNDEFINED_VAL && (day<1||day>31))return false;

		  if(month!=UNDEFINED_VAL && (month<1||month>12))return false;

		  if(year!=UNDEFINED_VAL &&year<0)return false;

			  if(day==UNDEFINED_VAL && month==UNDEFINED_VAL && year==UNDEFINED_VAL) return false;

			  return true;

	}

	private Date(final short day, final short month, final short year){
		this.day=day;
		this.month=month;
		this.year=year;
		commonInitialisations();
	}

	private void commonInitialisations(){
		// Calendar months start at 0, hence month-1. The calendar is lenient, so 31/2/2023 becomes
		// 3 March. An undefined day or month takes the first one, so XX/5/2020 is 1 May 2020.
		calendarDate=new GregorianCalendar(year, month==UNDEFINED_VAL?0:month-1, day==UNDEFINED_VAL?1:day);
	}

	/**
	 * Invalid parts yield the shared undefined instance rather than a new object.
	 */
	public static Date createDate(final short day, final short month, final short year) {

		if(isValidDate(day, month, year))
			return new Date(day, month, year);
		else
			return Date.getUndefinedDate();
	}

	/**
	 * Copying the undefined instance gives back that same instance, since all three of its parts
	 * are UNDEFINED_VAL.
	 */
	public static Date createDate(final Date date){
		return createDate(date.getDay(), date.getMonth(), date.getYear());
	}


	/**
	 * Skips validation and uses the default time zone. The calendar keeps the original instant,
	 * including the time of day, so convertDate returns that instant and not midnight.
	 */
	public static Date createDate(final java.util.Date date) {
		Date d = new Date();
		d.calendarDate = new GregorianCalendar();
		d.calendarDate.setTime(date);
		d.day = (short)d.calendarDate.get(Calendar.DAY_OF_MONTH);
		d.month = (short) (d.calendarDate.get(Calendar.MONTH)+1);
		d.year = (short)d.calendarDate.get(Calendar.YEAR);
		return d;
	}

	/**
	 * Reads fixed positions 0–1, 3–4 and 6–9 without checking the separators, so "25/12/2019"
	 * gives 25 December 2019. Any other length gives the undefined date, and non-digits throw
	 * NumberFormatException.
	 */
	public static Date createDateFromDDMMYYYY(final String date) {

		if (date == null) {
			return Date.getUndefinedDate();
		}
		
		if (date.length()!=10)
			return Date.getUndefinedDate();

		Short day = Short.valueOf(date.substring(0,2));
		Short month = Short.valueOf(date.substring(3,5));
		Short year = Short.valueOf(date.substring(6));

		if (day!=null && month!=null && year!=null)
			return createDate(day, month, year);
		else return Date.getUndefinedDate();
	}
	
	/**
	 * Reads the year from positions 0–3, the month from 5–6 and the day from 8–9, so "2019-12-25"
	 * gives 25 December 2019.
	 */
	public static Date createDateFromYYYYMMDD(final String date) {

		if (date == null) {
			return Date.getUndefinedDate();
		}
		
		if (date.length()!=10)
			return Date.getUndefinedDate();

		Short day = Short.valueOf(date.substring(8));
		Short month = Short.valueOf(date.substring(5,7));
		Short year = Short.valueOf(date.substring(0,4));

		if (day!=null && month!=null && year!=null)
			return createDate(day, month, year);
		else return Date.getUndefinedDate();
	}
	
	/**
	 * Expects eight digits with no separators, so "25122019" gives 25 December 2019.
	 */
	public static Date createDateFromDDMMYYYY_variant(final String date) {

		if (date == null) {
			return Date.getUndefinedDate();
		}
		
		if (date.length()!=8)
			return Date.getUndefinedDate();

		Short day = Short.valueOf(date.substring(0,2));
		Short month = Short.valueOf(date.substring(2,4));
		Short year = Short.valueOf(date.substring(4,8));

		if (day!=null && month!=null && year!=null)
			return createDate(day, month, year);
		else return Date.getUndefinedDate();
	}

	public short getDay() {
		return day;
	}

	public short getMonth() {
		return month;
	}

	public short getYear() {
		return year;
	}
	
	// chronological comparison by year, then month, then day
	public int compareAlt(Date other) {
		if (getYear()<other.getYear()) return -1;
		if (getYear()>other.getYear()) return 1;
		if (getMonth()<other.getMonth()) return -1;
		if (getMonth()>other.getMonth()) return 1;
		if (getDay()<other.getDay()) return -1;
		if (getDay()>other.getDay()) return 1;
		return 0;
		
	}
	
	/**
	 * Uses the signed difference this minus d, so any earlier this passes. TimeUnit.convert
	 * truncates, which turns 36 hours into 1 day. With numDays 7, 10 Jan against 1 Jan is 9 days
	 * and fails.
	 */
	public boolean isWithinDays(int numDays, Date d) {
		if (this.isDefined() && d.isDefined()) {
			long diff = calendarDate.getTime().getTime() - d.calendarDate.getTime().getTime();
			if (TimeUnit.DAYS. convert(diff, TimeUnit.MILLISECONDS) <= numDays) return true;
			else return false;
		} else return false;
	}


	/**
	 * Day/month/year with no zero padding, for example 5/3/2020; undefined parts print as XX, XX
	 * and XXXX.
	 */
	public String toString(){
		StringBuffer st=new StringBuffer();
		if(day!=UNDEFINED_VAL)st.append(String.valueOf(day));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		st.append(SEPARATOR_SYMBOL);
		if(month!=UNDEFINED_VAL)st.append(String.valueOf(month));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		st.append(SEPARATOR_SYMBOL);
		if(year!=UNDEFINED_VAL)st.append(String.valueOf(year));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		return st.toString();

	}
	
	/**
	 * Same parts in year/month/day order, for example 2020/3/5.
	 */
	public String toSemEvalString(){
		StringBuffer st=new StringBuffer();
		if(year!=UNDEFINED_VAL)st.append(String.valueOf(year));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		st.append(SEPARATOR_SYMBOL);
		if(month!=UNDEFINED_VAL)st.append(String.valueOf(month));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		st.append(SEPARATOR_SYMBOL);
		if(day!=UNDEFINED_VAL)st.append(String.valueOf(day));
		else st.append(UNDEFINED_SYMBOL).append(UNDEFINED_SYMBOL);
		return st.toString();

	}
	

	public java.util.Date convertDate() {
		
		return this.calendarDate == null ? null : this.calendarDate.getTime();
	}
	
	/**
	 * False once readFromStream has read an undefined record into this instance.
	 */
	public boolean isDefined() {
		return calendarDate != null;
	}
	
	/**
	 * The shared instance has all parts at UNDEFINED_VAL, and its overrides report undefined
	 * whatever its fields hold; any change to its state is seen by every holder.
	 */
	private final static Date undefinedDate = new Date() {
		
		@Override
		public boolean isDefined() {
			return false;
		}
		
		@Override
		public java.util.Date convertDate() {
			return null;
		}
		
	};
	
	public static Date getUndefinedDate() {
		return undefinedDate;
	}

	@Override
	public void writeToStream(DataOutputStream d) throws IOException {
		d.writeBoolean(isDefined());
		if (isDefined()) {
			d.writeShort(this.day);
			d.writeShort(this.month);
			d.writeShort(this.year);
		}
	}

	@Override
	public void readFromStream(DataInputStream d) throws IOException {
		boolean isDefined = d.readBoolean();
		if (isDefined) {
			this.day = d.readShort();
			this.month = d.readShort();
			this.year = d.readShort();
			commonInitialisations();
		} else {
			this.day = UNDEFINED_VAL;
			this.month = UNDEFINED_VAL;
			this.year = UNDEFINED_VAL;
			calendarDate=null;
		}
	}
	
	/**
	 * Reads the same layout but goes through createDate, so an undefined or invalid record yields
	 * the shared undefined instance.
	 */
	public static Date createFromStream(DataInputStream d) throws IOException {
		boolean isDefined = d.readBoolean();
		short day, month, year;
		if (isDefined) {
			day = d.readShort();
			month = d.readShort();
			year = d.readShort();
		} else {
			day = UNDEFINED_VAL;
			month = UNDEFINED_VAL;
			year = UNDEFINED_VAL;
		}
		
		return createDate(day, month, year);
	}

}
