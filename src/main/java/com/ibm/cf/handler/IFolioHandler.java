package com.ibm.cf.handler;

import com.ibm.cf.dao.folio.pojo.Folio;

/**
 * Interface for use by the FolioProcessor class. Each class implementing this 
 * interface should deal with an instance of a Folio represented as a POJO.   
 *  
 */
public interface IFolioHandler {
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
	 * @param folio - the folio to handle
	 */
	public void run(Folio folio) throws Exception;
	
	/**
	 * Called by FolioProcessor around the runs; implementations prepare state here.
	 */
	public void initialise() throws Exception;
	
	/**
	 * Releases whatever initialise or run set up; called once processing of the folios ends.
	 */
	public void cleanUp() throws Exception;
}
