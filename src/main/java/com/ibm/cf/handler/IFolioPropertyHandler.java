package com.ibm.cf.handler;

import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;

import java.util.Iterator;

/**
 * Interface for use by the FolioProcessor class. Each class implementing this 
 * interface should deal with an instance of a Property represented as a POJO.   
 *  
 */
public interface IFolioPropertyHandler {
	public static final String COPYRIGHT = "\n"
		      + "\n"
		      + "Licensed Materials - Property of Example Vendor\n"
		      + "\n"
		      + "PID 5725-P56\n"
		      + "\n"
		      + "(C) Copyright Example Vendor Ltd. 2013, 2017  All Rights Reserved\n"
		      + "\n"
		      + "US Government Users Restricted Rights - Use, duplication or\n"
		      + "disclosure restricted by GSA ADP Schedule Contract with\n"
		      + "Example Vendor Ltd.\n" + "\n";
	 
	/**
	 * @param folio - parent Folio of the property
	 * @param property - the property to handle
	 * @param propertyIt - iterator over the folio's properties
	 * @throws Exception
	 */
	public void run(Folio folio, Property property, Iterator<Property> propertyIt) throws Exception;
	
	/**
	 * Prepares handler state before any property is passed to run.
	 */
	public void initialise() throws Exception;
	
	/**
	 * Releases handler state once all properties have been handled.
	 */
	public void cleanUp() throws Exception;
}
