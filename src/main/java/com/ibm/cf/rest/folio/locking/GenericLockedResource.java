package com.ibm.cf.rest.folio.locking;

import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Timestamp;

/**
 * A generic locked resource
 * 
 */
public abstract class GenericLockedResource
{
  public static final String COPYRIGHT = "\n" + 
												"\n" +
												"Licensed Materials - Property of IBM\n" +
												"\n" +
												"PID 5725-P56\n" +
												"\n" +
												"(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" +
												"\n" +
												"US Government Users Restricted Rights - Use, duplication or\n" +
												"disclosure restricted by GSA ADP Schedule Contract with\n" +
												"IBM Corp.\n" +
												"\n";
	public static final String CLS = GenericLockedResource.class.getName();
    
	/**
	 * Refresh the resource
	 * 
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public abstract void refreshResource() throws DAOException, DAOInputException;
	
	/**
	 * Get the resource owner 
	 * 
	 * @return the user currently holding the lock
	 */
	public abstract String getResourceOwner();
	
	/**
	 * Get the timestamp
	 * 
	 * @return the time the lock was set
	 */
	public abstract Timestamp getTimestamp();
	
	/**
	 * Resource id passed to removeLock and publishUnlock. It may be null when no resource data is
	 * loaded.
	 */
	public abstract Long getId();
}
