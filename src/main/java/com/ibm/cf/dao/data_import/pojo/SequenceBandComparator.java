/*
 * Orders metadata elements by ascending sequence band for any sort that takes a Comparator.
 */
package com.ibm.cf.dao.data_import.pojo;

import java.util.Comparator;

public class SequenceBandComparator implements Comparator<MetadataElementPOJO> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Ltd.\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n";

	public SequenceBandComparator() {
	}

	@Override
	public int compare(MetadataElementPOJO object1, MetadataElementPOJO object2) {
		// Unboxing throws NullPointerException on a null band; bands 2 and 5 give -3, so the
		// band-2 element sorts first.
		return object1.getSequence_band() - object2.getSequence_band();
	}

}
