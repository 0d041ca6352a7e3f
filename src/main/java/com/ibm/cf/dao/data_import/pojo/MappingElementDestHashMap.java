/*
 * Indexes a mapping's elements by destination element id so an element can be looked up without
 * scanning the list. Elements with a null destination id are skipped, and when two elements share
 * an id the later one replaces the earlier.
 */
package com.ibm.cf.dao.data_import.pojo;

import java.util.HashMap;

public class MappingElementDestHashMap {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Examplesoft.\n\n";
	
	private HashMap<Long, MappingElementPOJO> map = new HashMap<Long, MappingElementPOJO>();
	
	public MappingElementDestHashMap( MetadataMappingPOJO metadataMap ) {
		
		for (MappingElementPOJO element: metadataMap.getElements()) {
			if (element.getDest_element_id() != null) 
				map.put( element.getDest_element_id(), element );
		}
	}
	
	/**
	 * Returns null when no element maps to the given destination id.
	 */
	public MappingElementPOJO getMappingElement(long destElementId) {
		MappingElementPOJO mappingElementPOJO = null;
		
		if (map != null) {
			mappingElementPOJO = map.get(destElementId);
		}
		
		return mappingElementPOJO;
	}
	
}
