package com.ibm.cf.common.util;

import java.util.Collection;

/**
 * Helper to check collection and object equality.
 *
 */
public abstract class EqualAbstractHelper {
	/** Copyright */
	public static final String COPYRIGHT = 
			 "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
            +"(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n"
            +"US Government Users Restricted Rights - Use, duplication or\n"
            +"disclosure restricted by GSA ADP Schedule Contract with\n"
            +"Example Vendor Ltd.\n\n";

	/**
	 * Check String equality.
	 *
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean eq(String src, String dest) {
		if (src == null) {
			if (dest != null) {
				return false;
			}
		} else {
			// A null dest reaches equals here and yields false, so only two nulls compare equal.
			if (!src.equals(dest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check <code>Long</code> equality
	 *
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean eq(Long src, Long dest) {
		if (src == null) {
			if (dest != null) {
				return false;
			}
		} else {
			if (!src.equals(dest)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check long equality
	 *
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean eq(long src, long dest) {
		if(src!=dest) {
			return false;
		}
		return true;
	}


	/**
	 * Checks equality, using '==' and '.equal()'. If both objects are null will return true.
	 */
	public static boolean eq(Object src, Object dest) {
		if (src == dest) {
			return true;
		}
		// Requires the exact same runtime class, so a subclass instance never equals its parent
		// even if equals would say so.
		if (src == null || dest == null || src.getClass() != dest.getClass()) {
			return false;
		}
		return src.equals(dest);
	}


	/**
     * Check if the two collections contain the same items. List order does not matter.
     *
     * @param src
     * @param target
     * @return
     */
    protected static <T> boolean eq(Collection<T> src, Collection<T> target) {
        // easy checks first
        if (src == target) {
            return true;
        }
        // Exactly one side null means unequal; both null was already caught by the identity check.
        if ((target == null && src != null) || (target != null && src == null)) {
            return false;
        }
        // Only membership of src items in target is checked, so duplicates are not counted: [a, a,
        // b] and [a, b, b] compare equal because sizes match and every src item is found.
        if (target != null && src.size() == target.size()) {
            for (T s : src) {
                boolean found = false;
                for (T d : target) {
                    // A null element in src throws NullPointerException here.
                    if (s.equals(d)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
