package com.ibm.cfm.string;

import com.ibm.cfm.sysprop.SyspropDataService;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	static SyspropDataService sds = SyspropDataService.singleton();
	
	static Character CR = '\r';
	static Character NL = '\n';

	/**
	 * Make a file path from a parent path and a file name, separated by a
	 * single slash. The main purpose of this method is to ensure there is only
	 * one slash between the two strings. For example:
	 * <ul>
	 * <li>makePath("base", "file") => "base/file"
	 * <li>makePath("base", "/file") => "base/file"
	 * <li>makePath("base/", "file") => "base/file"
	 * <li>makePath("base/", "/file") => "base/file"
	 * </ul>
	 * @param basePath The base path.
	 * @param fileName The name of the file to be added at the end of the base path.
	 * @return The cleanly inserted file path.
	 */
	public static String makePath(String basePath, String fileName)
	{
		// Null is returned only when both parts are null; a single null part is treated as absent.
		if (basePath == null && fileName == null)
		{
			return null;
		}
		String merged = basePath;
		if (basePath == null)
		{
			merged = "";
		}
		if (fileName != null)
		{
			merged = merged + "/" + fileName;
		}
		// Collapses any run of slashes, not only the one at the join, so "a//b" inside either part
		// also becomes "a/b". With a null basePath the result starts with "/", e.g. makePath(null,
		// "f") gives "/f".
		return merged.replaceAll("\\/[\\/]*", "/");
	}

	/**
	 * Strip off the &lt;span dir='ltr'&gt;&lt;/span&gt; 
	 * around a text string
	 * 
	 * @param input the string to process
	 * @return string without prepended span, and without closing /span
	 */
	public static String stripDirSpan(String input) {
		String result = input;
		try {
			Pattern pattern = Pattern.compile(
				"<span dir=[\\'\\\"]ltr[\\'\\\"]>(.*)</span>", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			if (matcher.matches()) {
				result = matcher.group(1);
			}
			else {
				result = input;
			}
		} catch (Exception ex) {
			// if we run into any exception, just return unchanged input
			result = input;
		}
		return result;
	}

	@Deprecated
	public static String escapeString(String inString)
	{
		return escapeXSSCharacters(inString);		
	}

	@Deprecated
	public static String escapeHtml(String inString)
	{
		return escapeXSSCharacters(inString);		
	}

	/**
	 * Unescapes HTML entities.
	 * @param inputValue string containing escaped html
	 * @return unescaped string, or null if inputValue is null
	 */
	@Deprecated
	public static String unescapeString(String inputValue)
	{ 
		if (inputValue == null)
			return null;
		String tempVal = inputValue.replaceAll("&gt;", ">");
		tempVal = tempVal.replaceAll("&lt;", "<");
		// These two patterns only match an entity preceded by a literal backslash, which is left
		// in place, so "\&quot;" becomes "\"" while a bare "&quot;" is untouched.
		tempVal = tempVal.replaceAll("\\\\&quot;", "\"");
		tempVal = tempVal.replaceAll("\\\\&apos;", "'");
		// "&amp;" is handled last so that "&amp;lt;" yields "&lt;" and not "<".
		tempVal = tempVal.replaceAll("&amp;", "&");
		return tempVal;
	}

	/**
	 * Unescapes HTML entities.
	 * @param inputValue string containing escaped html
	 * @return unescaped string, or null if inputValue is null
	 */
	@Deprecated
	public static String unescapeHtml(String inputValue)
	{ 
		if (inputValue == null)
			return null;
		String tempVal = inputValue.replaceAll("&gt;", ">");
		tempVal = tempVal.replaceAll("&lt;", "<");
		tempVal = tempVal.replaceAll("&quot;", "\"");
		tempVal = tempVal.replaceAll("&amp;", "&");
		return tempVal;
	}
	

	/**
	 * Escapes html special characters. Ignores ampersands because they may be part of escaped XSS sequnce span dir... 
	 * @param inputValue String to escaped
	 * @return escaped String, or null if inputValue is null
	 */
	public static String escapeXSSCharacters(String inputValue)
	{
		if (inputValue == null)
		{
			return null;
		}
		
		// Filter out problem characters
		String tempVal = inputValue.replaceAll("<", "&lt;");
		tempVal = tempVal.replaceAll(">", "&gt;");
		
		/*
		 * Reset escaped spans with LTR and RTL for bidi that were 
		 * caught by previous two filters.
		 * Expected sequences that got corrupted by above:
		 *   <span dir='LTR'>Some text</span> becomes 
		 *   &lt;span dir='LTR'&gt;Some text&lt;/span&gt;
		 */
		String regEx;
		regEx = "&lt;span dir=('|&quot;)[lL][tT][rR]('|&quot;)&gt;(.*?)&lt;/span&gt;";
		// The reluctant group stops at the first closing span, so two spans on one line are each
		// restored separately. Direction case is normalized to "LTR" or "RTL" and quotes to single
		// quotes.
		tempVal = tempVal.replaceAll(regEx, "<span dir='LTR'>$3</span>");
		regEx = "&lt;span dir=('|&quot;)[rR][tT][lL]('|&quot;)&gt;(.*?)&lt;/span&gt;";
		tempVal = tempVal.replaceAll(regEx, "<span dir='RTL'>$3</span>");

		return tempVal;
	}

	/**
	 * Calls escapeXSSCharacters(String) individually on each string in list
	 * @param list List of strings to be escaped
	 * @return list of escaped strings
	 */
	public static List<String> escapeXSSCharacters(List<String> list) {
		List<String> result = new ArrayList<String>();
		
		// Null yields an empty list, never null; null elements map to null entries.
		if ( list == null ) {
			return result;
		}
		
		for (String input : list) {
			result.add(escapeXSSCharacters(input));
		}
		
		return result;
	}

	/**
	 * remove characters not allowed in filename
	 * @param input string possibly containing invalid characters
	 * @return string with each invalid character replaced by an underscore
	 */
	public static String escapeFilename(String input)
	{
		// replaced characters: (space) / \ . ? * : " > <
		String regExp = "([ /\\\\.?*:\\\"><])";
		// A null input throws NullPointerException.
		String result = input.replaceAll(regExp, "_");
		return result;
	}
	
	public static boolean isDefined(String value)
	{
		boolean result = false;
		// Whitespace-only counts as undefined; isEmptyValue returns exactly the opposite for every
		// input.
		if (value != null && value.trim().length() > 0)
		{
			result = true;
		}
		return result;
	}	
	/**
	 * @param inputString
	 * @return boolean true if value is null or empty string
	 */
	public static boolean isEmptyValue(String inputString)
	{
	    boolean result = true;
	    if(inputString == null)
	    {
	        result = true;
	    }
	    else if(inputString.trim().length() == 0)
  	    {
  	    	result = true;
  	    }
        else
        {
            result = false;
        }
	    return  result;
	}
	
	/**
	 * Creates a comma separated string representation of the listing of values
	 * @param valueElements
	 * @return
	 */
    public static String convertStringArrayToString(String[] valueElements)
    {
        StringBuffer prefSb = new StringBuffer();
        // A null array throws NullPointerException; null elements are written as "null".
        for(String element : valueElements){
            if(prefSb.length() > 0)
            {
                prefSb.append(",");
            }
            prefSb.append(element);
        }    	
        return prefSb.toString();    	
    }
	
	/**
	 * Creates a comma separated string representation of the listing of values
	 * @param valueElements
	 * @return
	 */
    public static String convertListToCommaSeparatedString(List<?> valueElements)
    {
        StringBuffer prefSb = new StringBuffer();
        if(valueElements != null)
        {
	        for(Object element : valueElements)
	        {
	            if(prefSb.length() > 0)
	            {
	                prefSb.append(",");
	            }
	            // A null element throws NullPointerException here.
	            prefSb.append(element.toString());
	        }    	
        }
        return prefSb.toString();    	
    }
	
	/**
	 * splits comma-separated string to string array
	 * @param value input string.
	 * @return String array
	 */
	public static String[] asArray(String value) {
        if(value == null) {
            return new String[0];
        }
		// String.split drops trailing empty tokens, so "a,b,," gives two entries, while "" gives
		// one empty entry.
		return value.split(",");
	}
	
	/**
	 * splits comma-separated string to string list
	 * @param value input string
	 * @return String array list
	 */
	public static List<String> asList(String value) {
        if(value == null) {
            return new ArrayList<String>(0);
        }
		String[] tokens = value.split(",");
		// Copied into an ArrayList so callers can add or remove; Arrays.asList alone is fixed
		// size.
		return new ArrayList<String>(Arrays.asList(tokens));
	}


	/**
	 * simple approximation based on first strong Directionality character found
	 * returns defaultIsRTL if not found
	 * @param str
	 * @param defaultIsRTL
	 * @return
	 */
	public static boolean isRTL(String str, boolean defaultIsRTL) {
		String dir = "";
		// Weak and neutral characters such as digits and punctuation are skipped; only the first
		// strong character decides. A null str throws NullPointerException.
		for (int i = 0; i < str.length(); i++) {
			byte directionality = Character.getDirectionality(str.charAt(i));
			if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
					directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
				dir = "RTL";
				break;
			} else if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
				dir = "LTR";
				break;
			}					
		}
		if (dir.length() > 0) {
			return dir.equals("RTL");
		} else {
			if(defaultIsRTL) {
                return true;
            } else {
                return false;
            }
		}
	}
	
	/**
	 * Read a line from a BufferedReader, enforcing a limit on the length of the line.
	 * A line ends with LF (U-000A), CR (U-000D) or CR LF.
	 * 
	 * If the method reads {@code limit} characters without encountering a line terminator,
	 * it throws an exception.
	 * 
	 * @param reader The BufferedReader that is the source of data.
	 * @param limit The maximum size of the line to read.
	 * @return The line, not including any line terminators, or null at end of stream with no data read
	 * @throws IOException If an error occurred during read.
	 */
	public static String readLine(BufferedReader reader, int limit) throws IOException { 
		int c = 0;
		StringBuilder sb = new StringBuilder();
		int i = 0;		
		for (; i<limit; ++i) {
			c = reader.read();

			// Even if line.length == 0 that's okay
			if ( c == -1 )
				return sb.length() > 0 ? sb.toString() : null;

			// After a CR, one character is peeked; if it is not LF the reader is reset so that
			// character starts the next line. This relies on the reader supporting mark.
			if ((char)c == CR) {
				reader.mark(1);
				c = reader.read();
				if ((char)c!=NL)
					reader.reset();
				break;
			}
			else if ((char)c ==NL) {
				break;
			}
			sb.append((char)c);			
		}

		// Reached only when the loop runs out; a terminator found breaks out with i below limit. A
		// limit of 0 or less always throws.
		if (i>=limit)
			throw new IOException("Maximum line limit exceeded.");

		return sb.toString();
	}
	
	/**
	 * This method simply calls readLine(BufferedReader, int) with the maximum line length specified by the System property
	 * ReaderLineLength.  If that property value is 0, 8192 is used.
	 *  
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public static String readLine(BufferedReader reader) throws IOException {

		int limit = sds.getAsInteger("ReaderLineLength");
		// A zero property value falls back to 8192; negative values are passed through and make
		// every read throw.
		limit = limit != 0 ? limit : 8192;
		return readLine(reader,limit);
	}
	 
}
