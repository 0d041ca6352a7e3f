package com.ibm.cf.common.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Utility class for handling timestamp conversions.
 */
public final class TimeUtils {
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	
	/** Class logger */
	private static final CFMLogger logger = CFMLogger.getLogger(TimeUtils.class.getCanonicalName());

	/** Class name */
	private static final String CLS = TimeUtils.class.getName();

	/**
	 * Returns the current ISO8601 date/time.
	 * Note that this guarantees that the current time will never have both a 0 second and a 0 nanosecond component.
	 * 
	 * @return String Current timestamp
	 * 
	 */
	public static String getISO8601Now() {
		OffsetDateTime now = OffsetDateTime.now();
		if(now.getSecond()==0 && now.getNano()==0){
			// Exactly on a whole minute toString() would drop the seconds field (e.g.
			// "10:15+01:00"), so 1 ms is subtracted to keep the string in full
			// seconds-and-fraction form, e.g. "10:14:59.999+01:00".
			now = now.minusNanos(1000000);
		}
		return now.toString();
	}
	
	/**
	 * Convert a fully qualified ISO8601 timestamp (with offset) to {@link Timestamp} in UTC
	 * Null values are not a problem, null is returned.  Any errors are logged with the passed in field
	 * 
	 * @param field String used for reporting errors
	 * @param t String The timestamp to convert
	 * @return A Timestamp appropriate for writing to a relational table
	 * @throws CFException If the value cannot be parsed
	 */  
	public static Timestamp iso8601toUTCTimestamp (String field, String t) throws CFException {
		return iso8601toUTCTimestamp(field,t,false);
	}
	
	/**
	 * Convert a fully qualified ISO8601 timestamp (with offset) to {@link Timestamp} in UTC
	 * Null values are not a problem, null is returned.  Any errors are logged with the passed in field
	 * 
	 * @param field String used for reporting errors
	 * @param t String The timestamp to convert
	 * @param quiet boolean to suppress logging
	 * @return A Timestamp appropriate for writing to a relational table
	 * @throws CFException If the value cannot be parsed
	 */
	public static Timestamp iso8601toUTCTimestamp (String field, String t, boolean quiet) throws CFException {
		final String METHOD = "iso8601toUTCTimestamp";
		if(t!=null){
			try{
				final LocalDateTime ldt = OffsetDateTime.parse(t).atZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
				// The deprecated Timestamp constructor takes years since 1900 and a zero-based
				// month, and reads the fields in the server's default zone; e.g. 2017-03-05
				// becomes (117, 2, 5).
				final Timestamp timestamp = new Timestamp((ldt.getYear()-1900), ldt.getMonthValue()-1, ldt.getDayOfMonth(), ldt.getHour(), ldt.getMinute(), ldt.getSecond(), ldt.getNano());
				return timestamp;
			} catch (DateTimeParseException e){
				// Was the timestamp just a date??
				try {
					// A plain date such as "2017-03-05" fails the offset parse and is taken as
					// midnight of that day with no zone shift.
					final LocalDate ld = LocalDate.parse(t);
					final Timestamp timestamp = new Timestamp((ld.getYear()-1900), ld.getMonthValue()-1, ld.getDayOfMonth(), 0,0,0,0);
					return timestamp;
				} catch (Throwable ignore){
					// The first parse exception is the one chained as the cause, not the error
					// from the date-only retry.
					CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[]{field,t}, e);
					if(!quiet)
						cfe.log(logger, CLS, METHOD);
					throw cfe;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Convert a fully qualified ISO8601 timestamp (with offset) string into a Java {@link Timestamp} in the current server's TZ.
	 * Null values are not a problem, null is returned.  Any errors are logged with the passed in field.
	 * 
	 * @param field String field for the timestamp
	 * @param t String The event date/time
	 * @return Timestamp in the server's time zone
	 * @throws CFException If the value cannot be parsed
	 */
	public static Timestamp iso8601toServerTimestamp (String field, String t) throws CFException {
		final String METHOD = "iso8601toServerTimestamp";
		if(null != t) {
			try {
				// Unlike the UTC variant this catches any Exception from the first parse, so a
				// runtime failure there also falls through to the date-only retry; logging is
				// never suppressed here.
				final LocalDateTime ldt = OffsetDateTime.parse(t).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
				final Timestamp timestamp = new Timestamp((ldt.getYear()-1900), ldt.getMonthValue()-1, ldt.getDayOfMonth(), ldt.getHour(), ldt.getMinute(), ldt.getSecond(), ldt.getNano());
				return timestamp;
			} catch (Exception e){
				// Was the timestamp just a date??
				try {
					final LocalDate ld = LocalDate.parse(t);
					final Timestamp timestamp = new Timestamp((ld.getYear()-1900), ld.getMonthValue()-1, ld.getDayOfMonth(), 0,0,0,0);
					return timestamp;
				} catch (Throwable ignore){
					CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[]{field,t}, e);
					cfe.log(logger, CLS, METHOD);
					throw cfe;
				}
			}
		}
		return null;
	}
	
	/**
	 * Converts a UTC Timestamp to ISO8601 string format with timezone offset
	 * @param timestamp	Timestamp object
	 * @param tzOffset tzOffset to append(forced)
	 * @return timestamp in ISO8601 format with timezone offset
	 */  
	public static String UTCtoISO8601 (Timestamp timestamp, int tzOffset) {
		if (null != timestamp) {
			// Turn the java.sql.Timestamp value back into an ISO date/time W/O zone
			LocalDateTime ldt = LocalDateTime.of (timestamp.getYear()+1900, timestamp.getMonth()+1, timestamp.getDate(), timestamp.getHours(), timestamp.getMinutes(), timestamp.getSeconds(), timestamp.getNanos());
			// The timestamp is taken to be in UTC
			OffsetDateTime returned = OffsetDateTime.of(ldt, ZoneOffset.UTC);
			// tzOffset is in seconds; e.g. 12:00 UTC with 3600 renders as "13:00+01:00". An offset
			// outside what ZoneOffset accepts throws at runtime.
			returned = returned.atZoneSameInstant(ZoneOffset.ofTotalSeconds(tzOffset)).toOffsetDateTime();
			return returned.toString();
		}
		return null;
	}

	/**
	 * Converts a Timestamp to an ISO8601 string with the server's current offset
	 * @param timestamp	Timestamp object
	 * @return timestamp in ISO8601 format with timezone offset
	 */
	public static String serverToISO8601(final Timestamp timestamp) {
		if(null != timestamp){
			
			// Uses the epoch milliseconds, so the instant is kept and only rendered with the
			// server's offset.
			OffsetDateTime unchanged = OffsetDateTime.ofInstant(Instant.ofEpochMilli(timestamp.getTime()), ZoneOffset.systemDefault());
			return unchanged.toString();
		}
		return null;
	}
	
	/**
	 * Convert the value of the field to a Date.
	 * 
	 * @param field String Field/context used for reporting errors
	 * @param value String Value
	 * @return Value converted to a Date, null if the value string is null
	 * @throws CFException If some date/time conversion fails
	 */
	public static Date toDate(String field, String value) throws CFException 
	{
		final String METHOD = "toDate";
		if ( value != null )
		{
			try
			{
				// A new formatter per call, because SimpleDateFormat is not thread-safe. It parses
				// leniently, so trailing text after the date is ignored.
				return new SimpleDateFormat( "yyyy-MM-dd" ).parse(value);
			}
			catch ( Throwable t )
			{
				CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[]{field,value},t);
				cfe.log(logger,CLS,METHOD);
				throw cfe;
			}
		}

		return null;
	}
	
	/**
	 * Convert the value of the date to a string
	 * 
	 * @param date Date to convert to a string
	 * @return ISO8601 format date string, null if the date is null
	 */
	public static String toISO8601( Date date )
	{
		if ( date != null )
		{
			return new SimpleDateFormat( "yyyy-MM-dd" ).format( date );
		}
		return null;
	}
	
	/**
	 * Determine the timezone offset of the given timestamps.
	 * 
	 * The first timestamp to have an offset will be used.  If none have offset information, the server's TZ is used.
	 *  
	 * @param list String[] ISO8601 timestamps
	 * @return int offset in seconds
	 */
	public static int determineTZOffset(final String[] list){
		// Strategy is to keep it really simple.
		// If any one of the derived dates has a TZ use that one
		// Else if the server has a TZ use that one
		for(final String s:list){
			// Blank or unparseable entries are skipped; the first entry that parses with an offset
			// decides the result. A null array throws.
			if(!StringUtils.isBlank(s)){
				try {
					OffsetDateTime ts = OffsetDateTime.parse(s);
					return Integer.valueOf(ts.getOffset().getTotalSeconds());
				} catch (Throwable ignore) { }
			}
		}
		
		// At this point either a derived date did not have a TZ, or we just don't have any derived date/time at all..  Adjust the server time
		return Integer.valueOf(OffsetDateTime.now().getOffset().getTotalSeconds());
	}
}
