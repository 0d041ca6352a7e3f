/*
 * Escapes text for placement in XML. The first loop only scans for any of eight special characters
 * and returns the input string itself when none is present, so no builder is allocated in the
 * common case. The second loop copies the string character by character and replaces each special
 * character with its entity or numeric reference. The input is treated as raw text, so "&lt;"
 * becomes "&amp;lt;".
 */
package com.ibm.cf.deployment.utils;

public class XMLUtils {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

    /*
     * Convert a string to a "safe" XML string - If the string contains any special characters (ex. ">" or "\n") then we need to 
     * escape them
     */
    public static String toXMLString(String buf) {
        // Null becomes an empty string rather than null, so callers can concatenate the result
        // directly.
        if (buf == null) {
            return "";
        }
        boolean specialChar = false;
        // The scan stops at the first special character found, since one is enough to require the
        // escaping pass.
        for (int i = 0; i < buf.length() && !specialChar; ++i) {
            switch (buf.charAt(i)) {
                case '"':
                case '\'':
                case '<':
                case '>':
                case '&':
                case '\t':
                case '\n':
                case '\r':
                    specialChar = true;
                    break;
                default:
                    break;
            }
        }
        if (!specialChar) {
            return buf;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.length(); ++i) {
            switch (buf.charAt(i)) {
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '\t':
                    // The reference &#09; uses a leading zero, which parses as decimal 9.
                    sb.append("&#09;");
                    break;
                // Tab, newline and carriage return are written as numeric references so they are
                // kept if the result goes into an attribute value, where a parser turns literal
                // ones into spaces.
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                default:
                    sb.append(buf.charAt(i));
                    break;
            }
        }
        return sb.toString();
    }

}
