/*
 * Adapts a Folio to the generic locked-resource contract so that a lock timer can re-read the
 * folio and inspect its lock owner and lock time. The constructor captures the folio and its id.
 * refreshResource reloads the folio through FolioDAO by that id and replaces the cached copy. The
 * three getters read only from the cached copy and return null when it is null, so changes made
 * after construction are seen only after a refresh.
 */
package com.ibm.cf.rest.folio.locking;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.folio.extensions.LockingExtension;

import java.sql.Timestamp;

public class FolioLockedResource extends GenericLockedResource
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

	private static final String CLS = FolioLockedResource.class.getName();
	protected static final CFMLogger _logger = CFMLogger.getLogger(LockingExtension.class.getPackage().getName());

	/**
	 * Kept apart from folio so that refreshResource can always reload by the same id, even if an
	 * earlier reload left folio null.
	 */
	private Long folioId;
	private Folio folio = null;
	private FolioDAO folioDao = new FolioDAO();


	public FolioLockedResource (Folio folio)
	{
		this.folio = folio;
		// The folio is dereferenced here, so a null argument fails at construction.
		folioId = folio.getId();
	}

	/* (non-Javadoc)
	 * @see com.ibm.cf.rest.folio.locking.GenericLockedResource#refreshResource()
	 */
	@Override
	public void refreshResource() throws DAOException, DAOInputException
	{
		final String METHOD_NAME = "refreshResource";
		_logger.entering(CLS, "refreshResource");

		// The result replaces the cached folio, and every getter reads from this copy until the
		// next refresh.
		folio = folioDao.getNoAugment(folioId, true, null);

		_logger.exiting(CLS, "refreshResource");
	}

	/* (non-Javadoc)
	 * @see com.ibm.cf.rest.folio.locking.GenericLockedResource#getResourceOwner()
	 */
	@Override
	public String getResourceOwner()
	{
		final String METHOD_NAME = "getResourceOwner";
		_logger.entering(CLS, "getResourceOwner");
		String resourceowner = null;
		if (folio != null)
		{
			// A null or blank owner returned here makes ResourceLockTimer stop without unlocking,
			// because it treats that as an external unlock.
			resourceowner = folio.getLockedBy();
		}
		_logger.exiting(CLS, "getResourceOwner", resourceowner);
		return resourceowner;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.cf.rest.folio.locking.GenericLockedResource#getTimestamp()
	 */
	@Override
	public Timestamp getTimestamp()
	{
		final String METHOD_NAME = "getTimestamp";
		_logger.entering(CLS, "getTimestamp");
		Timestamp timestamp = null;
		if (folio != null)
		{
			timestamp = folio.getLockedTimestamp();
		}
		_logger.exiting(CLS, "getTimestamp", timestamp);
		return timestamp;		
	}


	/* (non-Javadoc)
	 * @see com.ibm.cf.rest.folio.locking.GenericLockedResource#getId()
	 */
	@Override
	public Long getId()
	{
		final String METHOD_NAME = "getId";
		_logger.entering(CLS, "getId");
		Long id = null;
		if (folio != null)
		{
			// This reads the cached folio rather than folioId, so it returns null whenever folio
			// is null.
			id = folio.getId();
		}
		_logger.exiting(CLS, "getId", id);
		return id;		
	}
}
