/*
 * Converts between ISO 8601 text, ICU Calendar, java.sql.Timestamp and java.util.Date values, and
 * between time zones given as IDs, "GMT..." names or "+HH:mm"/"-HH:mm" offsets. String zones go
 * through getTimeZone, which turns a bare signed offset into a GMT-prefixed ID, and most overloads
 * return null on null input. parse reads fields by fixed character position after it normalizes
 * the separator, a trailing Z and fractional seconds. Formatting copies the instant into a
 * calendar in the target zone; appendDate, appendTime and appendTimeZone then write the digits and
 * the offset from that same calendar. All state is static and final: constants, plus a logger and
 * class handle used only for tracing.
 */
package com.ibm.cfm.l10n;

import com.ibm.cfm.exceptions.ISO8601Exception;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.L10nLogger;
import com.ibm.cfm.string.StringUtils;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ISO8601Utils
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * Logger and class handle used by asTimestamp(String, String, String) and
	 * offsetHoursToTimeZoneIndicator for entry, exit, trace and exception records.
	 */
	private static final ISSLogger logger = L10nLogger.singleton();
	private static final Class<ISO8601Utils> thisClass = com.ibm.cfm.l10n.ISO8601Utils.class;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////////////////

	private static final char TIMEZONE_BEFORE_INDICATOR = '-';
	/**
	 * Offset sign characters: parse and parseTimeZone look for them in the time part, and
	 * getTimeZone prefixes "GMT" to a zone that starts with either.
	 */
	private static final char TIMEZONE_AFTER_INDICATOR = '+';
	/**
	 * parse rewrites a trailing "Z" as "+00:00" before reading fields, and parseTimeZone maps it
	 * straight to GMT.
	 */
	private static final String TIMEZONE_UTC_INDICATOR = "Z";

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static Calendar getCurrentAsCalendar ()
	{
		return getCurrentAsCalendar (getTimeZone ("GMT"));
	}

	public static Calendar getCurrentAsCalendar (String timeZone)
	{
		if (timeZone == null)
			return null;

		return getCurrentAsCalendar (getTimeZone (timeZone));
	}

	public static Calendar getCurrentAsCalendar (TimeZone timeZone)
	{
		if (timeZone == null)
			return null;

		// ICU Calendar.getInstance gives the current instant with fields computed in the given
		// zone.
		Calendar calendar = Calendar.getInstance (timeZone);

		return calendar;
	}

	public static Timestamp getCurrentAsTimestamp ()
	{
		return getCurrentAsTimestamp (getTimeZone ("GMT"));
	}

	public static Timestamp getCurrentAsTimestamp (String timeZone)
	{
		if (timeZone == null)
			return null;

		return getCurrentAsTimestamp (getTimeZone (timeZone));
	}

	public static Timestamp getCurrentAsTimestamp (TimeZone timeZone)
	{
		if (timeZone == null)
			return null;

		// The Timestamp keeps only the millisecond instant, so the zone chosen here does not
		// change its value.
		Calendar calendar = getCurrentAsCalendar (timeZone);

		return asTimestamp(calendar);
	}

	public static Calendar convertTimeZone (Calendar calendar, String timeZone)
	{
		if (calendar == null || timeZone == null)
			return null;

		return convertTimeZone (calendar, getTimeZone (timeZone));
	}

	public static Calendar convertTimeZone (Calendar calendar, TimeZone timeZone)
	{
		if (calendar == null || timeZone == null)
			return null;

		// Only the instant is copied, and fields such as hour are recomputed in the new zone. For
		// example, 19:50 in GMT becomes 01:20 the next day in GMT+05:30.
		Calendar tzCalendar = Calendar.getInstance (timeZone);

		tzCalendar.setTimeInMillis (calendar.getTimeInMillis ());

		return tzCalendar;
	}

	public static Timestamp convertTimeZone (Timestamp timestamp, String timeZone)
	{
		if (timestamp == null || timeZone == null)
			return null;

		return convertTimeZone (timestamp, getTimeZone (timeZone));
	}

	public static Timestamp convertTimeZone (Timestamp timestamp, TimeZone timeZone)
	{
		if (timestamp == null || timeZone == null)
			return null;

		// The intermediate calendar carries the same millisecond value, so the returned Timestamp
		// holds the input's instant; only the calendar's zone differs.
		Calendar calendar = asCalendar (timestamp, timeZone);

		return asTimestamp(calendar);
	}

	/**
	 * Accepts only the fixed layout yyyy-MM-dd, then 'T' or a space, then HH:mm:ss (fractional
	 * seconds are dropped) and an offset (Z, +HH:mm or -HH:mm). Fields are read by fixed character
	 * positions, so every field must be zero-padded.
	 */
	public static Calendar parse (String String) throws ISO8601Exception
	{
		if (String == null)
			return null;

		try
		{
			String originalString = String;

			String[] tokens = null;

			// A 'T' separator is tried first, and a space only when there is no 'T'. A string with
			// more than one separator splits into more than two tokens and is rejected below.
			if (String.indexOf ("T") >= 0)
				tokens = String.split ("T");
			else if (String.indexOf (" ") >= 0)
				tokens = String.split (" ");
			else
				throw new ISO8601Exception ("String format not valid: " + originalString);

			if (tokens.length != 2)
				throw new ISO8601Exception ("String format not valid: " + originalString);

			String isoYear = tokens[0];
			String isoTimeAndTimeZone = tokens[1];

			// Example: "01:20:00.123Z" becomes "01:20:00.123+00:00", so a UTC time passes the sign
			// check below like any other offset.
			if (isoTimeAndTimeZone.endsWith (TIMEZONE_UTC_INDICATOR))
				isoTimeAndTimeZone = isoTimeAndTimeZone.substring (0, isoTimeAndTimeZone.length () - 1) + TIMEZONE_AFTER_INDICATOR + "00:00";

			// After the Z rewrite the time part must carry a '+' or '-'; a time with no offset at
			// all is rejected.
			if (isoTimeAndTimeZone.indexOf (TIMEZONE_AFTER_INDICATOR) < 0 &&
					isoTimeAndTimeZone.indexOf (TIMEZONE_BEFORE_INDICATOR) < 0)
			{
				throw new ISO8601Exception ("String format not valid: " + originalString);
			}

			// The date and time are rejoined with a space so the positions below are the same
			// whichever separator was used; fractional seconds are dropped, so the offset starts at
			// index 19.
			String = isoYear + " " + isoTimeAndTimeZone.replaceFirst ("^(\\d\\d:\\d\\d:\\d\\d)[.,]\\d+", "$1");

			String year = null;
			String month = null;
			String day = null;
			String hour = null;
			String minute = null;
			String seconds = null;

			// The positions assume the rejoined layout "yyyy-MM-dd HH:mm:ss±HH:mm". An unpadded
			// field such as "2014-3-21" shifts every later field. A string that is too short makes
			// substring throw, and the catch below wraps that exception.
			year = String.substring (0, 4);
			month = String.substring (5, 7);
			day = String.substring (8, 10);
			hour = String.substring (11, 13);
			minute = String.substring (14, 16);
			seconds = String.substring (17, 19);

			// parseTimeZone reads the sign at index 19 of the rejoined string, so "+05:30" becomes
			// the zone GMT+05:30.
			Calendar calendar = Calendar.getInstance (parseTimeZone (String));

			calendar.add (Calendar.MINUTE, calendar.getTimeZone ().getDSTSavings ());

			calendar.set (Calendar.YEAR, Integer.parseInt (year));
			// Months are 1-based in the text but 0-based in Calendar. The fields are set in the
			// offset zone, so the result is the wall time from the string at that offset.
			calendar.set (Calendar.MONTH, Integer.parseInt (month) - 1);
			calendar.set (Calendar.DAY_OF_MONTH, Integer.parseInt (day));
			calendar.set (Calendar.HOUR_OF_DAY, Integer.parseInt (hour));
			calendar.set (Calendar.MINUTE, Integer.parseInt (minute));
			calendar.set (Calendar.SECOND, Integer.parseInt (seconds));
			calendar.set (Calendar.MILLISECOND, 0);

			return calendar;
		}
		catch (Exception e)
		{
			// Every failure, including the ISO8601Exceptions thrown above, leaves as a new
			// ISO8601Exception that wraps the cause and carries a copy of the cause's stack trace.
			final StackTraceElement[] ste = e.getStackTrace ();

			final ISO8601Exception exc = new ISO8601Exception (e);

			exc.setStackTrace (ste);

			throw exc;
		}
	}

	public static String asString (Calendar calendar)
	{
		if (calendar == null)
			return null;

		return asString (calendar, calendar.getTimeZone ());
	}

	public static String asString (Timestamp timestamp)
	{
		if (timestamp == null)
			return null;

		// The calendar is in GMT, so this overload always writes the suffix "+00:00".
		Calendar calendar = getCurrentAsCalendar ();

		calendar.setTimeInMillis (timestamp.getTime ());

		return asString (calendar);
	}

	public static String asString (Timestamp timestamp, String timeZone)
	{
		if (timestamp == null)
			return null;

		// A null timeZone comes back from getTimeZone as null, and the final overload then returns
		// null.
		return asString (timestamp, getTimeZone (timeZone));
	}

	public static String asString (Timestamp timestamp, TimeZone timeZone)
	{
		if (timestamp == null)
			return null;

		// The calendar is built in UTC, and the digits and the suffix are both written in
		// timeZone.
		Calendar calendar = Calendar.getInstance (getUTCTimeZone ());

		calendar.setTimeInMillis (timestamp.getTime ());

		return asString (calendar, timeZone);
	}

	public static String asString (Timestamp timestamp, int timeZoneOffset)
	{
		if (timestamp == null)
			return null;

		// timeZoneOffset is in minutes, and the product is formed as a long. Example: 330 gives
		// 19800000 ms, the indicator "+05:30" and the zone GMT+05:30.
		TimeZone timeZone = getTimeZone (getTimeZoneOffsetIndicator (((long) timeZoneOffset) * 60 * 1000));

		Calendar calendar = Calendar.getInstance (getUTCTimeZone ());

		calendar.setTimeInMillis (timestamp.getTime ());

		return asString (calendar, timeZone);
	}

	public static String asString (String String, String timeZone) throws ISO8601Exception
	{
		if (String == null || timeZone == null)
			return null;

		// The string's own offset fixes the instant, and timeZone only chooses how it is written.
		// Parse failures propagate as ISO8601Exception.
		return asString (parse (String), getTimeZone (timeZone));
	}

	public static String asString (String String, TimeZone timeZone) throws ISO8601Exception
	{
		if (String == null || timeZone == null)
			return null;

		return asString (parse (String), timeZone);
	}

	public static String asString (Calendar calendar, String timeZone)
	{
		if (calendar == null || timeZone == null)
			return null;

		return asString (calendar, getTimeZone (timeZone));
	}

	public static String asString (Calendar calendar, TimeZone timeZone)
	{
		if (calendar == null || timeZone == null)
			return null;

		// Example: the instant 2014-03-20T19:50:00Z with GMT+05:30 is written as
		// 2014-03-21T01:20:00+05:30.
		Calendar c = Calendar.getInstance (timeZone);

		c.setTime (calendar.getTime ());

		StringBuffer buffer = new StringBuffer ();

		// The date and time digits and the offset suffix below are all computed in timeZone.
		boolean appended = appendDate (c, buffer);

		// The 'T' and the offset are appended only when the part before them was written without
		// an exception.
		if (appended)
			buffer.append ("T");

		appended = appendTime (c, buffer);

		if (appended)
		{
			// The copy is already in timeZone, so the appended offset matches the digits.
			c.setTimeZone (timeZone);

			appendTimeZone (c, buffer);
		}

		return buffer.toString ();
	}

	public static Map<String, String> getAllTimeZones ()
	{
		Map<String, String> result = new LinkedHashMap<String, String> ();

		// Each available ICU zone ID maps to its offset at the current instant, so a zone
		// observing daylight saving reports its present offset. LinkedHashMap keeps ICU's ID
		// order.
		String[] ids = TimeZone.getAvailableIDs ();

		for (String id : ids)
		{
			String offset = getTimeZoneOffsetIndicator (id);

			if (offset != null)
				result.put (id, offset);
		}

		return result;
	}

	public static TimeZone parseTimeZone (String String) throws ISO8601Exception
	{
		if (String == null)
			return null;

		try
		{
			// A trailing Z is checked before index 19 is read, so any string ending in "Z" gives
			// GMT whatever its length.
			if (String.endsWith (TIMEZONE_UTC_INDICATOR))
				return getTimeZone ("GMT");

			TimeZone timeZone = null;

			// Index 19 follows "yyyy-MM-dd HH:mm:ss". A string shorter than 20 characters throws
			// here, and the exception is wrapped below. Any other character there, such as '.',
			// falls back to GMT.
			char tzIndicator = String.charAt (19);

			if (tzIndicator == TIMEZONE_BEFORE_INDICATOR ||
					tzIndicator == TIMEZONE_AFTER_INDICATOR)
			{
				String tzOffset = String.substring (19);

				timeZone = TimeZone.getTimeZone ("GMT" + tzOffset);
			}
			else
			{
				timeZone = getTimeZone ("GMT");
			}

			return (timeZone);
		}
		catch (Exception e)
		{
			final StackTraceElement[] ste = e.getStackTrace ();

			final ISO8601Exception exc = new ISO8601Exception (e);

			exc.setStackTrace (ste);

			throw exc;
		}
	}

	public static String getTimeZoneId (TimeZone timeZone)
	{
		if (timeZone == null)
			return null;

		return timeZone.getID ();
	}

	public static TimeZone getUTCTimeZone ()
	{
		return getTimeZone ("GMT");
	}

	public static TimeZone getTimeZone (Calendar calendar)
	{
		if (calendar == null)
			return null;

		return calendar.getTimeZone ();
	}

	public static TimeZone getTimeZone (String timeZone)
	{
		if (timeZone == null)
			return null;

		// A "gmt" prefix in any case goes to ICU unchanged, a bare signed offset such as "-03:00"
		// becomes "GMT-03:00", and anything else is looked up as a zone ID. An empty string
		// reaches charAt(0) and throws StringIndexOutOfBoundsException.
		if (timeZone.toLowerCase ().startsWith ("gmt"))
			return TimeZone.getTimeZone (timeZone);

		char first = timeZone.charAt (0);

		if (first == TIMEZONE_BEFORE_INDICATOR || first == TIMEZONE_AFTER_INDICATOR)
			return TimeZone.getTimeZone ("GMT" + timeZone);

		return TimeZone.getTimeZone (timeZone);
	}

	/**
	 * Returns the offset in minutes from a six-character "±HH:mm". A wrong length or an
	 * unparseable field returns 0, so 0 also stands for unreadable input.
	 */
	public static int getTimeZoneOffset (String timeZoneIndicator)
	{
		if (timeZoneIndicator == null)
			return 0;

		if (timeZoneIndicator.trim ().length () != "-HH:mm".length ())
			return 0;

		try
		{
			int hours = 0;

			// With '-' the sign stays in the parsed hours. For "-05:30", hours is -5 and minutes
			// is 30, and the subtraction below yields -330; "+05:30" yields 330.
			if (timeZoneIndicator.startsWith ("-"))
				hours = Integer.parseInt (timeZoneIndicator.substring (0, 3));
			else if (timeZoneIndicator.startsWith ("+"))
				hours = Integer.parseInt (timeZoneIndicator.substring (1, 3));

			int minutes = Integer.parseInt (timeZoneIndicator.substring (4, 6));

			// Minutes carry the same sign as the hours
			if (timeZoneIndicator.startsWith ("-"))
				return hours * 60 - minutes;

			return hours * 60 + minutes;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static String getTimeZoneOffsetIndicator (String timeZone)
	{
		if (timeZone == null)
			return null;

		Calendar calendar = Calendar.getInstance (getTimeZone (timeZone));

		return getTimeZoneOffsetIndicator (calendar);
	}

	/**
	 * Builds "±HH:mm" from the absolute value and drops seconds. Example: -19800000 ms is 5 hours
	 * and 30 minutes, giving "-05:30". Hours above 99 print more than two digits.
	 */
	public static String getTimeZoneOffsetIndicator (long offsetInMillis)
	{
		long hour = (offsetInMillis < 0 ? -offsetInMillis : offsetInMillis) / (3600 * 1000);

		long minute = ((offsetInMillis < 0 ? -offsetInMillis : offsetInMillis) % (3600 * 1000)) / (60 * 1000);

		StringBuffer sb = new StringBuffer ();

		// An offset smaller than one minute in size, such as -30000 ms, rounds to zero minutes and
		// is written as "+00:00", never "-00:00".
		if (hour == 0 && minute == 0)
		{
			sb.append ("+00:00");
		}
		else
		{
			sb.append (offsetInMillis < 0 ? '-' : '+');

			if (hour < 10)
				sb.append ('0');

			sb.append (hour);

			sb.append (':');

			if (minute < 10)
				sb.append ('0');

			sb.append (minute);
		}

		return sb.toString ();
	}

	public static Timestamp asTimestamp(Calendar calendar)
	{
		if (calendar == null)
			return null;

		// Only the instant is kept; the calendar's zone is not part of a Timestamp.
		return new Timestamp (calendar.getTimeInMillis ());
	}

	/**
	 * @param date - the ISO 8601 date (e.g. 2014-03-21)
	 * @param time - the ISO 8601 time (e.g. 01:20:00)
	 * @param timeZoneOffsetIndicator - the ISO 8601 time zone (e.g. +05:30)
	 * @return the timestamp
	 */
	public static Timestamp asTimestamp(String date, String time, String timeZoneOffsetIndicator)
	{
		final String methodName = "asTimestamp";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		try
		{
			logger.traceEntry(thisClass, methodName);

			if(isTraceEnabled)
			{
				logger.trace(thisClass, methodName, "date=" + date);
				logger.trace(thisClass, methodName, "time=" + time);
				logger.trace(thisClass, methodName, "timeZoneOffsetIndicator=" + timeZoneOffsetIndicator);
			}

			// Any part that fails StringUtils.isDefined returns null before parsing.
			if (!StringUtils.isDefined(date) || !StringUtils.isDefined(time) || !StringUtils.isDefined(timeZoneOffsetIndicator))
				return null;

			try
			{
				// Example: "2014-03-21", "01:20:00" and "+05:30" join into
				// "2014-03-21T01:20:00+05:30", which is 2014-03-20 19:50:00 UTC. The UTC
				// conversion keeps the instant, so the Timestamp's millis equal those of the
				// parsed calendar.
				String sDateTime = date + "T" + time + timeZoneOffsetIndicator;
				Calendar localDateTime = ISO8601Utils.parse(sDateTime);
				Calendar utcDateTime = ISO8601Utils.convertTimeZone(localDateTime, ISO8601Utils.getUTCTimeZone());
				Timestamp timestamp = asTimestamp(utcDateTime);

				if(isTraceEnabled)
					logger.trace(thisClass, methodName, "result=" + timestamp);

				return timestamp;
			}
			catch(ISO8601Exception e)
			{
				// Parse errors are logged and returned as null. The finally block records the
				// trace exit on every return path.
				logger.exception(thisClass, methodName, e);

				return null;
			}
		}
		finally
		{
			logger.traceExit(thisClass, methodName);
		}
	}

	public static Calendar asCalendar (Timestamp timestamp)
	{
		if (timestamp == null)
			return null;

		return asCalendar (timestamp, getTimeZone ("GMT"));
	}

	public static Calendar asCalendar (Timestamp timestamp, String timeZone)
	{
		if (timestamp == null || timeZone == null)
			return null;

		return asCalendar (timestamp, getTimeZone (timeZone));
	}

	public static Calendar asCalendar (Timestamp timestamp, TimeZone timeZone)
	{
		if (timestamp == null)
			return null;

		Calendar cal = Calendar.getInstance (timeZone);

		cal.setTimeInMillis (timestamp.getTime ());

		return cal;
	}

	public static Calendar asCalendar (Date date, String timeZone)
	{
		if (date == null || timeZone == null)
			return null;

		return asCalendar (date, getTimeZone (timeZone));
	}

	public static Calendar asCalendar (Date date, TimeZone timeZone)
	{
		if (date == null)
			return null;

		Calendar cal = Calendar.getInstance (timeZone);

		cal.setTime (date);

		return cal;
	}

	public static Date asDate (Calendar calendar)
	{
		if (calendar == null)
			return null;

		return calendar.getTime ();
	}

	public static String offsetHoursToTimeZoneIndicator(String offsetHours)
	{
		final String methodName = "offsetHoursToTimeZoneIndicator";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		try
		{
			logger.traceEntry(thisClass, methodName);

			// If we run into some invalid or missing data, just default the time zone to UTC
			String timeZoneOffsetIndicator = null;

			try
			{
				// Only whole hours parse: "5" gives 18000000 ms and "+05:00", and "-3" gives
				// "-03:00". Input such as "5.5", null or other non-numeric text throws and falls
				// back to "+00:00".
				long millis = Long.parseLong(offsetHours) * 1000 * 60 * 60;
				timeZoneOffsetIndicator = ISO8601Utils.getTimeZoneOffsetIndicator(millis);

				if(isTraceEnabled)
					logger.trace(thisClass, methodName, "timeZoneOffsetIndicator=" + timeZoneOffsetIndicator);

				return timeZoneOffsetIndicator;
			}
			catch(Exception e)
			{
				logger.exception(thisClass, methodName, e);
				timeZoneOffsetIndicator = "+00:00";

				if(isTraceEnabled)
					logger.trace(thisClass, methodName, "timeZoneOffsetIndicator=" + timeZoneOffsetIndicator);

				return timeZoneOffsetIndicator;
			}
		}
		finally
		{
			logger.traceExit(thisClass, methodName);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////////////////////////////////////////////

	private static boolean appendDate (Calendar calendar, StringBuffer buffer)
	{
		try
		{
			int year = calendar.get (Calendar.YEAR);

			// The year is appended as a plain int with no zero padding, so years below 1000 get
			// fewer than four digits. The month is shifted from Calendar's 0-based value.
			buffer.append (year);

			buffer.append ('-');

			int month = calendar.get (Calendar.MONTH) + 1;

			if (month < 10)
				buffer.append ('0');

			buffer.append (month);

			buffer.append ('-');

			int day = calendar.get (Calendar.DAY_OF_MONTH);

			if (day < 10)
				buffer.append ('0');

			buffer.append (day);

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static boolean appendTime (Calendar calendar, StringBuffer buffer)
	{
		try
		{
			// HOUR_OF_DAY runs 0–23. Each field is padded to two digits, and milliseconds are not
			// written.
			int hour = calendar.get (Calendar.HOUR_OF_DAY);

			if (hour < 10)
				buffer.append ('0');

			buffer.append (hour);

			buffer.append (':');

			int minute = calendar.get (Calendar.MINUTE);

			if (minute < 10)
				buffer.append ('0');

			buffer.append (minute);

			buffer.append (':');

			int second = calendar.get (Calendar.SECOND);

			if (second < 10)
				buffer.append ('0');

			buffer.append (second);

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static boolean appendTimeZone (Calendar calendar, StringBuffer buffer)
	{
		try
		{
			//Format: 2011-08-24T01:29:23+00:00
			buffer.append (getTimeZoneOffsetIndicator (calendar));

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static String getTimeZoneOffsetIndicator (Calendar calendar)
	{
		// The offset is taken for the calendar's own instant, so it includes any daylight saving
		// in force at that moment.
		long offset = calendar.getTimeZone ().getOffset (calendar.getTimeInMillis ());

		return getTimeZoneOffsetIndicator (offset);
	}

	public static String convertToUTC (String localTime, TimeZone timeZone) throws ParseException
	{
		// The pattern has no offset field, so the text is read as wall time in timeZone and
		// rewritten as wall time in UTC. For example, "2014-03-21T01:20:00" in GMT+05:30 gives
		// "2014-03-20T19:50:00". Unparseable text throws ParseException, and each call builds a
		// new formatter.
		SimpleDateFormat startTimeFormatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");

		startTimeFormatter.setTimeZone (timeZone);

		Date date = startTimeFormatter.parse (localTime);

		startTimeFormatter.setTimeZone (TimeZone.getTimeZone ("UTC"));

		String retVal = startTimeFormatter.format (date);

		return retVal;
	}
}
