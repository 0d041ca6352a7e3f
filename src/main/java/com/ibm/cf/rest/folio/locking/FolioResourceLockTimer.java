/*
 * Specializes ResourceLockTimer for folios by wrapping the folio in a FolioLockedResource. When
 * the base run loop sees the lock expire while resourceUser still holds it, unlockResource starts
 * one transaction and calls removeLock and then publishUnlock under it. removeLock clears the lock
 * through a DAO update. publishUnlock records an unlock action and publishes a folio update event.
 */
package com.ibm.cf.rest.folio.locking;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.UUID;

public class FolioResourceLockTimer extends ResourceLockTimer<FolioLockedResource>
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

	private static final String CLS = FolioResourceLockTimer.class.getName();
	private static final String PKG = FolioResourceLockTimer.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
		
	/**
	 * The timeout is in milliseconds, because the base class sleeps on it and subtracts
	 * millisecond timestamps from it. The role is only passed on to publishUnlock.
	 */
	public FolioResourceLockTimer(String resourceUser, Folio folio, Long timeout, String role) throws DAOException, DAOInputException
	{
		super(resourceUser, new FolioLockedResource(folio), timeout, role);
	}

	@Override
	protected void removeLock(Long id, UUID transactionId) throws DAOException, DAOInputException
	{
		final String methodName = "removeLockOwner";
		_logger.entering(CLS, "removeLockOwner", id);
		
		// The update carries only resourceUser as lockedBy. The call runs under the base class's
		// transaction id, so it is committed or undone together with the events.
		Folio pojo = new Folio();
		pojo.setLockedBy(resourceUser);
		FolioDAO folioDao = new FolioDAO();
		folioDao.updateLock(id, pojo, null, transactionId, true, true);
		
		_logger.exiting(CLS, "removeLockOwner");
	}

	@Override
	protected void publishUnlock(Long id, String user, String role, UUID transactionId)
	{
		final String methodName = "publishUnlock";
		_logger.entering(CLS, "publishUnlock", new Object[] {id, user, role, transactionId});
		try
		{
			// Any failure is caught and logged at FINE, so it never reaches unlockResource, which
			// still ends the transaction.
			ExtensionFactory.getActionExtension().createActionHistory(id, "unlock", user, role, null, transactionId);
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", id, transactionId);
			// Events are published here inside the transaction, and unlockResource publishes again
			// after a commit or deregisters after a rollback.
			ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);
		}
		catch (Exception e)
		{
			logException(e, "publishUnlock");
		}
		_logger.exiting(CLS, "publishUnlock");
		
	}
}
