/*
 * Orders RelevantObjectSearchResult values by running a caller-supplied list of comparators in
 * turn, and the first one that reports a difference decides. Four static comparators sort by
 * object type as text or by object id read as a long number, each ascending or descending, and can
 * be put in that list.
 */
package com.ibm.cf.dao.relevantobject;

import com.ibm.cf.dao.relevantobject.pojo.RelevantObjectSearchResult;

import java.util.Comparator;
import java.util.List;

/**
 * Relevant Object Chained Comparator
 */
public class RelevantObjectChainedComparator implements Comparator<RelevantObjectSearchResult> {
	
	// Variables ---------------------------------------------------------------
    
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
		    + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with\n"
		    + "Example Corp.\n\n";
	
	/**
	 * Held by reference, so changes the caller makes to the list later also change the ordering.
	 */
	private List<Comparator<RelevantObjectSearchResult>> baseComparators;

	// Public Methods ----------------------------------------------------------
	
	/**
	 * Constructor
	 * @param baseComparators The list of comparator to chain together
	 */
	public RelevantObjectChainedComparator(List<Comparator<RelevantObjectSearchResult>> baseComparators) {
		this.baseComparators = baseComparators;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(RelevantObjectSearchResult object1, RelevantObjectSearchResult object2) {
		// List order is priority. With [RelevantObjectAscendingType, RelevantObjectDescendingId],
		// two "account" results tie on type, so ids 5 and 7 go to the id comparator, which puts 7
		// first. An empty list makes every pair equal, and a null list throws NullPointerException
		// here.
		for (Comparator<RelevantObjectSearchResult> comparator : baseComparators) {
			int result = comparator.compare(object1, object2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	// Base Comparators --------------------------------------------------------
	
	public static Comparator<RelevantObjectSearchResult> RelevantObjectAscendingType = new Comparator<RelevantObjectSearchResult>() {
		@Override
		public int compare(RelevantObjectSearchResult object1, RelevantObjectSearchResult object2) {
			String item1 = object1.getObjectType();
			String item2 = object2.getObjectType();
			return item1.compareTo(item2);
		}
	};

	public static Comparator<RelevantObjectSearchResult> RelevantObjectDescendingType = new Comparator<RelevantObjectSearchResult>() {
		@Override
		public int compare(RelevantObjectSearchResult object1, RelevantObjectSearchResult object2) {
			String item1 = object1.getObjectType();
			String item2 = object2.getObjectType();
			return -1 * item1.compareTo(item2);
		}
	};

	public static Comparator<RelevantObjectSearchResult> RelevantObjectAscendingId = new Comparator<RelevantObjectSearchResult>() {
		@Override
		public int compare(RelevantObjectSearchResult object1, RelevantObjectSearchResult object2) {
			// Ids are parsed as numbers so "9" sorts before "10", which plain string order would
			// reverse; an id that is not a decimal long throws NumberFormatException out of
			// compare.
			Long item1 = Long.parseLong(object1.getObjectId());
			Long item2 = Long.parseLong(object2.getObjectId());
			return item1.compareTo(item2);
		}
	};
	
	public static Comparator<RelevantObjectSearchResult> RelevantObjectDescendingId = new Comparator<RelevantObjectSearchResult>() {
		@Override
		public int compare(RelevantObjectSearchResult object1, RelevantObjectSearchResult object2) {
			Long item1 = Long.parseLong(object1.getObjectId());
			Long item2 = Long.parseLong(object2.getObjectId());
			// Swapping the operands, rather than negating the result, gives the descending order.
			return item2.compareTo(item1);
		}
	};
	
}
