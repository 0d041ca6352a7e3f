/*
 * Filters list a in place against list b, using the Comparator as the equality test instead of
 * equals: retainAll keeps and removeAll drops each element of a that compares as 0 to some element
 * of b.
 */
package com.ibm.cfm.list;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ListUtils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n5725-P56\n\n(C) Copyright Acme Software 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	/**
	 * Removal goes through the iterator, so a must support Iterator.remove. Each call costs
	 * size(a) times size(b) compares, and an empty b makes retainAll empty a.
	 */
	public static <T> void retainAll(List<T> a, List<T> b, Comparator<T> comp) {
		Iterator<T> it = a.iterator();
		while (it.hasNext()) {
			T t1 = it.next();
			boolean found = false;
			for (T t2 : b) {
				if (comp.compare(t1, t2) == 0) {
					found = true;
					break;
				}
			}
			if (!found) {
				it.remove();
			}
		}
	}
	
	public static <T> void removeAll(List<T> a, List<T> b, Comparator<T> comp) {
		Iterator<T> it = a.iterator();
		while (it.hasNext()) {
			T t1 = it.next();
			boolean found = false;
			for (T t2 : b) {
				if (comp.compare(t1, t2) == 0) {
					found = true;
					break;
				}
			}
			if (found) {
				it.remove();
			}
		}
	}
}
