package com.ibm.cf.dao.search.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for the XML bound search POJOs in this
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content.
 * 
 */

@XmlRegistry
public class ObjectFactory {
	/**
	 * JAXB registry for the search POJOs. Each method returns a new, empty instance.
	 */
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n";
    public ObjectFactory() {
    }  

    /**
     * Create a new SearchResultsPOJO object
     * @return SearchResultsPOJO  - XML representation of Search Results
     */    
    public SearchResultsPOJO createSearchResultsXmlPOJO() {
        return new SearchResultsPOJO();
    }

	/**
	 * Create new SearchResultObjectsPOJO object
	 * @return SearchResultObjectsPOJO
	 */
	public SearchResultObjectsPOJO createSearchResultObjectsPOJO() {
		return new SearchResultObjectsPOJO();
	}
	
	/**
	 * Create a new SearchRequestPOJO object
	 * @return SearchRequestPOJO  - XML representation of Search Query
	 */    
	public SearchRequestPOJO createSearchRequestXmlPOJO() {
	  return new SearchRequestPOJO();
	}

}
