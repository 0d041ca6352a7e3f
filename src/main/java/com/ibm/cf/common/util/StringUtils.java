package com.ibm.cf.common.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

/**
 * Utility methods for String manipulation.
 *
 */
public final class StringUtils {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Ltd.\n\n";

	private static final Logger logger = Logger.getLogger(StringUtils.class.getCanonicalName());
	private static final String CLS = StringUtils.class.getName();

	/**
	 * Base 64 encodes a <code>String</code>
	 *
	 * @param data
	 *            <code>String</code> to encode.
	 * @return <code>String</code> containing the original <code>String</code> encoded.
	 */
	public static String b64Encode(String data) {
		// Uses the platform default charset, so the same text may encode differently across JVMs;
		// a null argument throws.
		data = DatatypeConverter.printBase64Binary(data.getBytes());
		return data;
	}

	/**
	 * Base 64 encodes the byte array
	 *
	 * @param data
	 *            bytes to encode
	 * @return Base64 encoded <code>String</code> of input data
	 */
	public static String b64Encode(byte[] data) {
		final String val = DatatypeConverter.printBase64Binary(data);
		return val;
	}

	/**
	 * Base 64 decodes a <code>String</code>
	 *
	 * @param b64Data
	 *            <code>String</code> to decode.
	 * @return <code>String</code> containing the original <code>String</code> decoded.
	 */
	public static String b64Decode(String b64Data) {
		return b64Decode(b64Data, true);
	}

	/**
	 * Base 64 decodes a <code>String</code>
	 *
	 * @param b64Data
	 *            <code>String</code> to decode.
	 * @param doBase64Check
	 *            <code>boolean</code> indicating if data should be checked to determine if it's actually b64 encoded.
	 * @return <code>String</code> containing the original <code>String</code>
	 */
	public static String b64Decode(String b64Data, boolean doBase64Check) {
		if (doBase64Check) {
			if (isBase64Encoded(b64Data)) {
				// Input that fails the base64 check is returned unchanged rather than rejected.
				b64Data = new String(DatatypeConverter.parseBase64Binary(b64Data));
			}
		} else {
			b64Data = new String(DatatypeConverter.parseBase64Binary(b64Data));
		}
		return b64Data;
	}

	/**
	 * Base 64 decodes a <code>String</code> into a byte[]
	 *
	 * @param b64Data
	 *            <code>String</code> to decode.
	 * @param doBase64Check
	 *            <code>boolean</code> indicating if data should be checked to determine if it's actually b64 encoded.
	 * @return byte[]
	 */
	public static byte[] b64DecodeToBytes(String b64Data, boolean doBase64Check) {
		// Null or non-base64 input yields an empty array, never null.
		byte[] data = new byte[0];
		if (null != b64Data) {
			if (doBase64Check) {
				if (isBase64Encoded(b64Data)) {
					data = DatatypeConverter.parseBase64Binary(b64Data);
				}
			} else {
				data = DatatypeConverter.parseBase64Binary(b64Data);
			}
		}
		return data;
	}

	/**
	 * Detect whether a String is base64 encoded. A pure pattern check is not enough, since plain text can also
	 * consist of valid base64 characters.
	 * 
	 * So perform a decode step to determine if it's base64 and also validate by running a convert and then decoding to
	 * verify that the input data and data gotten from encoding decoded data are same.
	 *
	 * @param data
	 * @return <code>boolean</code> true if the String is base64 encoded, false otherwise.
	 */
	public static boolean isBase64Encoded(String data) {
		if (null == data) {
			return false;
		}
		//If this looks like xml, then I'm pretty sure it isn't b64encoded, so just attempt to pass it along as is
		if (data.startsWith("<?xml")) {
			return false;
		}
		//validate first by string length
		if (data.length() % 4 != 0) {
			logger.log(Level.FINE, "isBase64Encoded: Base64 string length must be a multiple of 4. data.length():"
					+ data.length() + " data: " + data);
			return false;
		}

		//Do a matching round trip verification, since we know that passing in a plain string will not match up
		final boolean diffRc = b64Encode(DatatypeConverter.parseBase64Binary(data)).equals(data);
		if (!diffRc) {
			logger.log(Level.FINE, "isBase64Encoded: failed to validate decode encode round trip validation on :  data: "
					+ data);
		}
		return diffRc;
	}

	/**
	 * Builds a <code>String</code> containing all the <code>String</code> Objects in the input List, each separated by
	 * the input separator.
	 *
	 * @param strings
	 *            - The ArrayList<String> containing all of the Strings to convert.
	 * @param separator
	 *            - The <code>String</code> to add between each of the elements.
	 * @return A <code>String</code> containing the items from the input List, separated by the separator.
	 */
	public static String getListAsString(List<String> strings, String separator) {
		final StringBuilder strb = new StringBuilder();
		// An empty list returns "", and a null list throws.
		if (strings.size() == 0) {
			return "";
		}
		strb.append(strings.get(0));

		for (int i = 1; i < strings.size(); i++) {
			strb.append(separator).append(strings.get(i));
		}

		return strb.toString();
	}

	/**
	 * Converts from String containing an ISO formatted date to a Calendar object.
	 *
	 * @param field
	 * @param t
	 *            An ISO 8601 formatted date.
	 * @return Date object.
	 * @throws CFException
	 */
	public static Calendar convertFromISOFormat(String field, String t) throws CFException {
		final String methodName = "convertFromISOFormat";
		Calendar date = null;
		try {
			// A null date string gives a null Calendar rather than an error.
			date = (t == null ? null : DatatypeConverter.parseDateTime(t));
		} catch (final Exception e) {
			final CFException cfe = new CFException(CFReason.DATE_PARSING_ERR, new String[] { field, t }, e);
			cfe.log(logger, CLS, methodName);
			throw cfe;
		}
		return date;
	}

	/**
	 * Converts the input <code>Timestamp</code> to iso format
	 *
	 * @param timestamp
	 * @return
	 */
	public static String convertToISOFormat(Timestamp timestamp) {
		if (null != timestamp) {
			return convertToISOFormat(timestamp.getTime());
		}
		return null;
	}

	/**
	 * Converts the input time to iso format
	 *
	 * @param timestp
	 * @return
	 */
	public static String convertToISOFormat(long timestp) {
		// Uses the default time zone, so the printed offset depends on the JVM settings.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timestp));
		return DatatypeConverter.printDateTime(cal);
	}

	/**
	 * Truncate the given <code>String</code> to no more than <tt>maxlen</tt> bytes upon UTF-8 encoding while ensuring
	 * that a potential trailing surrogate pair is not split in half
	 *
	 * @param original
	 *            The original <code>String</code> to be truncated
	 * @param maxlen
	 *            The maximum number of bytes in the UTF-8 representation
	 * @return
	 */
	public static String truncate(String original, int maxlen) {
		final char ELLIPSIS = '\u2026';
		final int ELLIPSIS_LENGTH = 3;

		if (original == null) {
			return null;
		}

		// Remove leading and trailing spaces
		original = original.trim();

		int pos = 0;
		final int len = original.length();
		int count = 0;

		// Holds the UTF-8 byte widths of the last three accepted chars, oldest first, so the
		// ellipsis step can remove them.
		final byte[] last = new byte[3];
		last[2] = 0;
		last[1] = 0;
		last[0] = 0;

		// Counts UTF-8 bytes: 1 up to 0x7F, 2 up to 0x7FF, 4 for a surrogate pair, 3 otherwise; a
		// char that would pass maxlen stops the loop.
		while (pos < len && count < maxlen) {
			final char ch = original.charAt(pos);
			if (ch <= 0x7f) {
				last[0] = last[1];
				last[1] = last[2];
				last[2] = 1;
				count = count + 1;
				pos = pos + 1;
			} else if (ch <= 0x7ff) {
				if (count + 2 > maxlen) {
					break;
				}

				last[0] = last[1];
				last[1] = last[2];
				last[2] = 2;
				count = count + 2;
				pos = pos + 1;
			} else if (Character.isHighSurrogate(ch) && pos + 1 < len && Character.isLowSurrogate(original.charAt(pos + 1))) {
				if (count + 4 > maxlen) {
					break;
				}

				last[0] = last[1];
				last[1] = last[2];
				last[2] = 4;
				count = count + 4;
				// The pair counts as 4 bytes and pos moves past both the high and the low
				// surrogate.
				pos = pos + 2;
			} else {
				if (count + 3 > maxlen) {
					break;
				}

				last[0] = last[1];
				last[1] = last[2];
				last[2] = 3;
				count = count + 3;
				pos = pos + 1;
			}
		} // while

		if (pos == len) {
			// It doesn't need truncation
			return original;
		}

		// The ellipsis takes 3 UTF-8 bytes; chars are removed from the end until 3 bytes are free,
		// e.g. maxlen 5 with "abcdef" keeps "ab" then the ellipsis (2 + 3 = 5).
		if (maxlen >= ELLIPSIS_LENGTH) {
			// Append the ellipsis character

			// Here, pos points to the starting position of the
			// exceeding character
			for (int i = 2; i >= 0 && maxlen - count < ELLIPSIS_LENGTH; i--) {
				// Removes at most three chars, since only three widths are kept.
				count = count - last[i];
				pos = pos - (last[i] == 4 ? 2 : 1);
			}

			final StringBuilder sb = new StringBuilder(pos + 1);
			sb.append(original.substring(0, pos));
			sb.append(ELLIPSIS);

			return sb.toString();
		}

		// With maxlen below 3 there is no room for the ellipsis, so the string is just cut.
		return original.substring(0, pos);
	}

	/**
	 * Formats the given string so that it can be used in XML. Primarily this ensures that special characters are
	 * escaped.
	 *
	 * @param buf
	 *            The String to format for XML usage.
	 * @return The formatted string. In the case of a null string a blank string is returned.
	 */
	public static String toXMLString(String buf) {
		if (buf == null) {
			return "";
		}

		boolean specialChar = false;
		int i = 0;

		// First scan only detects whether escaping is needed, so strings with no special chars are
		// returned as is without copying.
		while ((i < buf.length()) && (specialChar == false)) {
			switch (buf.charAt(i)) {
				case '<':
				case '>':
				case '&':
				case '\'':
				case '"':
				case '\n':
				case '\r':
				case '\t':
					specialChar = true;
					break;
				default:
			}
			i++;
		}

		if (specialChar == false) {
			return buf;
		}

		final StringBuilder sb = new StringBuilder();
		for (i = 0; i < buf.length(); i++) {
			switch (buf.charAt(i)) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\n':
					// Newline, carriage return and tab become character references so they survive
					// attribute value normalization.
					sb.append("&#10;");
					break;
				case '\r':
					sb.append("&#13;");
					break;
				case '\t':
					sb.append("&#09;");
					break;
				default:
					sb.append(buf.charAt(i));
					break;
			}
		}

		return sb.toString();
	}

	/**
	 * Converts the given list into a string. Useful for appending onto a logging string.
	 *
	 * @param l
	 *            A list of strings.
	 * @return The string representation of the list.
	 */
	public static String toString(List<String> l) {
		if (l == null || l.isEmpty()) {
			return "null/empty";
		}
		final StringBuilder b = new StringBuilder("list:");
		for (final String s : l) {
			b.append(s).append(",");
		}
		// Drops the trailing comma left by the loop.
		b.setLength(b.length() - 1);
		return b.toString();
	}

	/**
     * Converts the List<Long> into a List<String>
     *
     * @param longList  The list of Long objects.
     * @return The list of Strings.
     */
    public static List<String> convertLongListToStringList(List<Long> longList){
        List<String> stringList = new ArrayList<String>();

        // A null element throws NullPointerException; a null list also throws.
        for (Long item : longList){
            stringList.add(item.toString());
        }

        return stringList;
    }

	/**
	 * Converts the given map into a string. Useful for appending onto a logging string.
	 *
	 * @param m
	 *            A Map of string key-value pairs.
	 * @return The string representation of the map.
	 */
	public static String toString(Map<String, String> m) {
		if (m == null || m.isEmpty()) {
			return "null/empty";
		}
		final StringBuilder b = new StringBuilder("map:");
		final Set<Map.Entry<String, String>> entries = m.entrySet();
		for (final Map.Entry<String, String> e : entries) {
			b.append("[").append(e.getKey()).append(",").append(e.getValue()).append("],");
		}
		b.setLength(b.length() - 1);
		return b.toString();
	}

	/**
	 * A quick check to see if a String is null or just whitespace.
	 *
	 * @param s
	 *            The <code>String</code> to check.
	 * @return
	 */
	public static boolean isBlank(String s) {
		return (s == null) || (s.length() == 0) || (s.trim().length() == 0);
	}

	/**
	 * The string itself, or "" for null.
	 */
	public static String asString(String s) {
		return (s == null) ? "" : s;
	}

    /**
     * InputStream converter to a String.
     *
     * @param strXML   The InputStream containing the String to be converted.
     * @return The String contained in the inputStream.
     */
    public static String convertInputStreamToString(InputStream strXML) {
        // Default to an empty string if the stream has no content
        String convertedString = "";
        Scanner scan = null;
        try {
            // Convert the input stream into a string, making sure to encoding as UTF-8
            scan = new Scanner(strXML, "UTF-8");
            if (scan.hasNext()) {
                // The \A delimiter makes next() return the whole remaining stream as one token.
                convertedString = scan.useDelimiter("\\A").next();
            }
        } finally {
            if (null != scan) {
                scan.close();
            }
        }
        return convertedString;
    }

}
