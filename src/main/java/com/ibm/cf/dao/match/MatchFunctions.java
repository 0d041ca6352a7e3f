package com.ibm.cf.dao.match;

import java.util.Arrays;
import java.util.Locale;

/**
 * The string match functions of the database (CFFACT.CF_MATCH_*), registered as functions by the
 * schema. Each compares two strings, without regard to case, and returns 1 when they match under
 * the given threshold, else 0.
 */
public class MatchFunctions {

	/**
	 * Edit-distance similarity: 1 when the similarity in percent (100 for equal strings, 0 for
	 * strings with nothing in common) is at least the threshold.
	 */
	public static int CF_MATCH_LDISTANCE(String string1, String string2, int threshold) {
		// A null on either side never matches, whatever the threshold.
		if (string1 == null || string2 == null) {
			return 0;
		}
		String a = string1.toUpperCase(Locale.ROOT);
		String b = string2.toUpperCase(Locale.ROOT);
		int longest = Math.max(a.length(), b.length());
		// The distance never exceeds the longer length, so similarity runs from 0 to 100, and two
		// empty strings score 100. The division truncates: "JON" and "JOHN" are 1 edit over 4
		// characters, which gives 75.
		int similarity = longest == 0 ? 100 : 100 - (100 * distance(a, b)) / longest;
		return similarity >= threshold ? 1 : 0;
	}

	/**
	 * Sound-alike: 1 when the soundex codes of the strings agree in at least threshold of their 4
	 * characters (as the DB2 DIFFERENCE function counts).
	 */
	public static int CF_MATCH_SOUNDEX(String string1, String string2, int threshold) {
		if (string1 == null || string2 == null) {
			return 0;
		}
		String a = soundex(string1);
		String b = soundex(string2);
		int same = 0;
		// Both codes are always 4 characters long, so the count runs from 0 to 4 and a threshold
		// above 4 never matches.
		for (int i = 0; i < 4; i++) {
			if (a.charAt(i) == b.charAt(i)) {
				same++;
			}
		}
		return same >= threshold ? 1 : 0;
	}

	/** Consonants: 1 when the strings without their vowels differ by fewer than threshold edits. */
	public static int CF_MATCH_VOWEL(String string1, String string2, int threshold) {
		if (string1 == null || string2 == null) {
			return 0;
		}
		String a = string1.toUpperCase(Locale.ROOT).replaceAll("[AEIOU]", "");
		String b = string2.toUpperCase(Locale.ROOT).replaceAll("[AEIOU]", "");
		// The test is strict, so a threshold of 0 never matches.
		return distance(a, b) < threshold ? 1 : 0;
	}

	/**
	 * Character hash: 1 when the sorted characters of the strings (the same letters in any order)
	 * differ by fewer than threshold edits.
	 */
	public static int CF_MATCH_HASH(String string1, String string2, int threshold) {
		if (string1 == null || string2 == null) {
			return 0;
		}
		char[] a = string1.toUpperCase(Locale.ROOT).toCharArray();
		char[] b = string2.toUpperCase(Locale.ROOT).toCharArray();
		// Sorting discards order. "ABC" and "CBA" both become "ABC", at distance 0.
		Arrays.sort(a);
		Arrays.sort(b);
		return distance(new String(a), new String(b)) < threshold ? 1 : 0;
	}

	/** True when one of the comma-separated match methods reports a match of the two strings. */
	public static boolean matches(String methods, String string1, String string2, int stringThreshold, int soundexSimilarity) {
		// Unknown names are skipped. The first method that matches ends the loop, so later methods
		// are not run.
		for (String method : methods.split(",")) {
			int match = 0;
			switch (method.trim()) {
			case "CF_MATCH_LDISTANCE":
				match = CF_MATCH_LDISTANCE(string1, string2, stringThreshold);
				break;
			case "CF_MATCH_SOUNDEX":
				match = CF_MATCH_SOUNDEX(string1, string2, soundexSimilarity);
				break;
			case "CF_MATCH_VOWEL":
				// VOWEL and HASH get threshold 1, so only strings that are identical after their
				// transformation match.
				match = CF_MATCH_VOWEL(string1, string2, 1);
				break;
			case "CF_MATCH_HASH":
				match = CF_MATCH_HASH(string1, string2, 1);
				break;
			default:
				break;
			}
			if (match == 1) {
				return true;
			}
		}
		return false;
	}

	/** Levenshtein distance: the fewest single-character inserts, deletes and changes. */
	private static int distance(String a, String b) {
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int change = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(change, Math.min(previous[j], current[j - 1]) + 1);
			}
			// After the swap, previous holds the last finished row. When a is empty it is still
			// row 0, so the result is b.length().
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[b.length()];
	}

	/** American soundex code of the letters of the string: first letter and three digits ("0000" when none). */
	private static String soundex(String s) {
		String letters = s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
		if (letters.isEmpty()) {
			return "0000";
		}
		// The table is indexed by the letter minus 'A'. A '0' entry is never appended.
		String codes = "01230120022455012623010202";
		StringBuilder code = new StringBuilder().append(letters.charAt(0));
		// The first letter is kept as a letter, but its digit still becomes last, so a following
		// letter with the same digit is not coded.
		char last = codes.charAt(letters.charAt(0) - 'A');
		for (int i = 1; i < letters.length() && code.length() < 4; i++) {
			char c = letters.charAt(i);
			char digit = codes.charAt(c - 'A');
			if (digit != '0' && digit != last) {
				code.append(digit);
			}
			// A letter coded '0' resets last, so a digit repeated after it is coded again. H and W
			// leave last unchanged, so a digit repeated across them is dropped.
			if (c != 'H' && c != 'W') {
				last = digit;
			}
		}
		while (code.length() < 4) {
			code.append('0');
		}
		return code.toString();
	}
}
