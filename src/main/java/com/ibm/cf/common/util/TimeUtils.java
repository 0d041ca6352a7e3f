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

public final class TimeUtils {
    /**
     * Copyright information
     */
    public static final String COPYRIGHT = "\n\n" +
                                           "Licensed Materials - Property of IBM\n\n" +
                                           "PID 5725-P56\n\n" +
                                           "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" +
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with\n" +
                                           "IBM Corp.\n\n";

    private final static CFMLogger logger = CFMLogger.getLogger(TimeUtils.class.getCanonicalName());
    private final static String CLS = TimeUtils.class.getName();

    /**
     * Get the current time in ISO8601 format
     * 
     * @return the current time as an ISO8601 string
     */
    public static String getISO8601Now() {
        // Uses the server's default offset, so the string carries the local offset, not UTC.
        OffsetDateTime now = OffsetDateTime.now();
        // toString() omits zero seconds; shift by a millisecond so they are always present
        if (now.getSecond() == 0 && now.getNano() == 0) {
            // Example: 12:30:00.000 becomes 12:29:59.999, which prints with seconds instead of
            // "12:30".
            now = now.minusNanos(1000000);
        }
        return now.toString();
    }

    /**
     * Convert a given ISO8601-formatted date string into a Timestamp in the UTC timezone
     * 
     * @param field
     *        Field name the timestamp represents
     * @param t
     *        ISO8601-formatted date string
     * @return Timestamp object
     * @throws CFException
     *         if the date string cannot be parsed
     */
    public static Timestamp iso8601toUTCTimestamp(String field, String t) throws CFException {
        return iso8601toUTCTimestamp(field, t, false);
    }

    public static Timestamp iso8601toUTCTimestamp(String field, String t, boolean quiet) throws CFException {
        String methodName = "iso8601toUTCTimestamp";
        Timestamp timestamp = null;
        if (t != null) {
            try {
                // The input must carry an offset; it is moved to UTC and the offset dropped before
                // building the Timestamp.
                LocalDateTime ldt = OffsetDateTime.parse(t).atZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
                timestamp = new Timestamp(ldt.getYear() - 1900, ldt.getMonthValue() - 1, ldt.getDayOfMonth(),
                                          ldt.getHour(), ldt.getMinute(), ldt.getSecond(), ldt.getNano());

            }catch (DateTimeParseException e){
                try {
                    //In case an ISO8601 date without any time is passed, handle that.
                    LocalDate ld = LocalDate.parse(t);
                    timestamp = new Timestamp(ld.getYear() - 1900, ld.getMonthValue() - 1, ld.getDayOfMonth(),
                            0,0,0,0);
                
                }catch (Throwable t1)
                {
                    // The reported cause is the first parse failure, not the date-only failure.
                    CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[] {field, t}, e);
                    // quiet only suppresses logging; the exception is still thrown.
                    if (!quiet) {
                        cfe.log(logger, CLS, methodName);
                    }
                    throw cfe;
                }
            }
        }
        return timestamp;
    }

    /**
     * Convert a given ISO8601-formatted date string into a Timestamp in the server timezone
     * 
     * @param field
     *        Field name the timestamp represents
     * @param t
     *        ISO8601-formatted date string
     * @return Timestamp object
     * @throws CFException
     *         if the date string cannot be parsed
     */
    public static Timestamp iso8601toServerTimestamp(String field, String t) throws CFException {
        String methodName = "iso8601toServerTimestamp";
        Timestamp timestamp = null;
        if (t != null) {
            try {
                LocalDateTime ldt =
                    OffsetDateTime.parse(t).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
                timestamp = new Timestamp(ldt.getYear() - 1900, ldt.getMonthValue() - 1, ldt.getDayOfMonth(),
                                          ldt.getHour(), ldt.getMinute(), ldt.getSecond(), ldt.getNano());
            } catch (Exception e) {
                try {
                    //In case an ISO8601 date without any time is passed, handle that.
                    LocalDate ld = LocalDate.parse(t);
                    timestamp = new Timestamp(ld.getYear() - 1900, ld.getMonthValue() - 1, ld.getDayOfMonth(),
                            0,0,0,0);
                    
                } catch (Throwable t1) {
                CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[] {field, t}, e);
                cfe.log(logger, CLS, methodName);
                throw cfe;
                }
            }
        }
        return timestamp;
    }

    /**
     * UTC to ISO8601 time in timezone as specified by input offset from UTC
     * 
     * @param timestamp
     *        UTC Timestamp
     * @param tzOffset
     *        Offset from UTC, in seconds, of the timezone to convert to
     * @return ISO8601-formatted date string
     */
    public static String UTCtoISO8601(Timestamp timestamp, int tzOffset) {
        if (null != timestamp) {
            // The Timestamp's fields are read as UTC wall-clock values, whatever zone the JVM
            // uses.
            LocalDateTime ldt = LocalDateTime.of(timestamp.getYear() + 1900, timestamp.getMonth() + 1,
                                                 timestamp.getDate(), timestamp.getHours(),
                                                 timestamp.getMinutes(), timestamp.getSeconds(),
                                                 timestamp.getNanos());
            OffsetDateTime returned = OffsetDateTime.of(ldt, ZoneOffset.UTC);
            // Example: 10:00 UTC with tzOffset -18000 prints 05:00-05:00.
            returned = returned.atZoneSameInstant(ZoneOffset.ofTotalSeconds(tzOffset)).toOffsetDateTime();
            return returned.toString();
        }
        return null;
    }

    /**
     * Server time to ISO8601
     * 
     * @param timestamp
     *        Server time Timestamp
     * @return ISO8601-formatted date string
     */
    public static String serverToISO8601(Timestamp timestamp) {
        if (null != timestamp) {
            OffsetDateTime unchanged = OffsetDateTime
                            .ofInstant(Instant.ofEpochMilli(timestamp.getTime()),
                                       ZoneOffset.systemDefault());
            return unchanged.toString();
        }
        return null;
    }

    /**
     * Parse a String into a Date.
     * 
     * @param field Field name the date represents
     * @param value The {@link String} containing the date.
     * @return A {@link Date} object instance equivalent of the {@link String}.
     * @throws CFException if the date string cannot be parsed
     */
    public static Date toDate (String field, String value) throws CFException {
        String methodName = "toDate";
        if (value != null) {
            try {
                // The formatter is lenient by default, so out-of-range values like month 13 roll
                // over instead of failing.
                return new SimpleDateFormat("yyyy-MM-dd").parse(value);
            }catch (Throwable t)
            {
                CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[] {field, value}, t);
                cfe.log(logger, CLS, methodName);
                throw cfe;
            }
        }
        
        return null;
    }
    
    /**
     * This formats a {@link Date} object into an ISO8601 String.
     * 
     * @param date The {@link Date} object to format.
     * @return The ISO8601 {@link String}.
     */
    public static String toISO8601(Date date){
        if(date!=null)
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        return null;
    }
    
    /**
     * Searches through a list of ISO8601 formatted timestamps and returns the timezone offset of the first.
     * Returns system's default timezone offset if no timestamp available. 
     * @param list
     *      String Array possibly containing ISO8601 timestamps
     * @return int of the TimeZone offset, in seconds
     */
    public static int determineTZOffset(String[] list) {
        //find a timestamp in the list
        for (String s : list) {
            // Blank or unparsable entries are skipped; only the first one that parses decides the
            // offset. A null array throws NullPointerException.
            if (!StringUtils.isBlank(s)) {
                try {
                    OffsetDateTime ts = OffsetDateTime.parse(s);
                    return Integer.valueOf(ts.getOffset().getTotalSeconds());
                } catch (Throwable e) {
                }
            }
        }
        //if there is no timestamp entry, or the entry isn't in ISO8601 format, use the server's timezone offset 
        return Integer.valueOf(OffsetDateTime.now().getOffset().getTotalSeconds());
        
    }
}
