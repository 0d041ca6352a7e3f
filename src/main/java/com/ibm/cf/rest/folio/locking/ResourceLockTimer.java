package com.ibm.cf.rest.folio.locking;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.UUID;
import java.util.logging.Level;

/**
 * A timer for locked resources.
 * 
 */
public abstract class ResourceLockTimer<T extends GenericLockedResource> implements Runnable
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

	private static final String CLS = ResourceLockTimer.class.getName();
	private static final String PKG = ResourceLockTimer.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	
	T resource;
	Long timeout;
	String resourceUser;
	String role;
	
	public ResourceLockTimer(String resourceUser, T resource, Long timeout, String role)
	{
		this.resourceUser = resourceUser;
		this.resource = resource;
		this.timeout = timeout;
		this.role = role;		
	}

	@Override
	public final void run() 
	{
		final String METHOD_NAME = "run";
		_logger.entering(CLS, "run");

		boolean holdLock = true;
		boolean performUnlock = true;
		// The first sleep lasts the full timeout. Each later sleep lasts only the time left, based
		// on the stored lock timestamp.
		Long timer = timeout;
		while (holdLock)
		{
			try
			{
				Thread.sleep(timer);
			}
			catch (InterruptedException e)
			{
				_logger.logp(Level.FINE, CLS, METHOD_NAME, "ERROR: Error within thread sleep");
				logException(e, METHOD_NAME);
			}
			
			//try to refresh the folio
			try
			{
				resource.refreshResource();
				
			}
			catch (Exception e)
			{
				_logger.logp(Level.FINE, CLS, METHOD_NAME, "ERROR: Error within thread retrieval of resource");
				logException(e, METHOD_NAME);
			}
			
			// Example: timeout 600000 with a lock set 450000 ms ago gives a next sleep of 150000.
			// A missing timestamp gives -1, which ends the loop.
			timer = timeRemaining(timeout);
			if (timer < 0)
			{
				holdLock = false;
			}
			
			//if the locked to user is different than the folio user, then stop
			String currentOwner = resource.getResourceOwner();
			// A different or blank owner always overrides a timeout in the same pass, so a lock
			// taken or cleared by someone else is never removed here.
			if (currentOwner != null && !currentOwner.trim().isEmpty())
			{
				// The comparison is exact and case-sensitive, and it is made against the untrimmed
				// owner.
				if (!resourceUser.contentEquals(currentOwner))
				{
					holdLock = false;
					performUnlock = false;
				}
			}
			else
			{
				//stop if the folio has been manually unlocked
				holdLock = false;
				performUnlock = false;
			}
		}
		
		// This point is reached only when the timer expired while resourceUser still held the
		// lock.
		if (performUnlock)
		{
			//remove the lock
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Exiting with unlock for resource [{0}] with Id [{1}]", new Object[] {resource.getClass().getName(), resource.getId()});

			try
			{
				unlockResource(resource.getId(), resourceUser, role);
			}
			catch (DAOException e)
			{
				logException(e, METHOD_NAME);
			}
			catch (SQLException e)
			{
				logException(e, METHOD_NAME);
			}
		}
		else
		{
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Exiting without unlock: external unlock detected on resource [{0}] with Id [{1}]", new Object[] {resource.getClass().getName(), resource.getId()});			
		}

		_logger.exiting(CLS, "run");
	}
	
	/**
	 * Calculate the remaining resource lock time.
	 * 
	 * The return value will be the difference between the length of a locked resource lifespan
	 * and the time elapsed since the lock was set.
	 * 
	 * If the resource has passed the lifespan the return value will be negative;
	 * if the resource has no lock timestamp the return value will be -1
	 * 
	 * @param timeout - The total lifespan of a locked resource
	 * @return The number of milliseconds left before the resource timeout
	 */
	private final Long timeRemaining(final Long timeout)
	{
		final String METHOD_NAME = "timeRemaining";
		_logger.entering(CLS, "timeRemaining", new Object[] {timeout});
		Long timeRemaining = -1L;
		
		// Wall-clock milliseconds, compared against the database lock timestamp. Clock skew
		// between the two shifts the expiry.
		Long timeNow = Calendar.getInstance().getTime().getTime();
		
		Timestamp ts = resource.getTimestamp();
		if(ts != null)
		{
			Long timeSet = ts.getTime();
			// The result is negative once the lifespan has passed. A result of exactly 0 keeps the
			// loop running for one more zero-length sleep.
			timeRemaining =  timeout - (timeNow - timeSet);
		}
		
		_logger.exiting(CLS, "timeRemaining", timeRemaining);
		return timeRemaining;
	}
	
	/**
	 * Remove the lock from a resource and publish the unlock
	 * within a single transaction.
	 * 
	 * @param id - the resource id
	 */
	private final void unlockResource(final Long id, String user, String role) throws DAOException, SQLException
	{
		final String METHOD_NAME = "unlockResource";
		_logger.entering(CLS, "unlockResource", new Object[] {id, user});
		
		UUID transactionId = null;
		boolean isCommitted = false;		
		try
		{
			// removeLock and publishUnlock share one transaction. Events are flushed only after a
			// commit and are dropped on rollback.
			transactionId = TransactionManager.getInstance().startTransaction();
			
			removeLock(id, transactionId);
			
			publishUnlock(id, user, role, transactionId);
			
		}
		catch (DAOException e)
		{
			logException(e, METHOD_NAME);
		}
		catch (DAOInputException e)
		{
			logException(e, METHOD_NAME);
		}
		finally
		{			
			// If startTransaction threw, transactionId is still null when endTransaction is
			// called.
			isCommitted = TransactionManager.getInstance().endTransaction(transactionId);
			if (isCommitted)
			{
				// This publishes again after the commit. It also picks up any events that were
				// still registered when publishUnlock's own publish ran.
				ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);
			}
			else
			{
				ExtensionFactory.getPublishExtension().deregisterEvents(transactionId);				
			}
		}
		_logger.exiting(CLS, "unlockResource");
	}
	
	/**
	 * Log any exceptions with a specified message and the stack trace of the related exception.
	 *  
	 * @param e - the exception
	 * @param METHOD_NAME - the method name
	 */
	protected final void logException(Exception e, final String METHOD_NAME)
	{
		// Stack traces are built only when FINE logging is enabled. At other levels, exceptions
		// passed here leave no record.
		if (_logger.isLoggable(Level.FINE))
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Exception [{0}]", sw.toString());
		}
	}
	
	/**
	 * Remove the lock from a resource
	 * 
	 * @param id - The resource id
	 * @param transactionId - a transaction id
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	protected abstract void removeLock(Long id, UUID transactionId) throws DAOException, DAOInputException;
	
	/**
	 * Publish that a resource has been unlocked
	 * 
	 * @param id - the resource id
	 * @param user - user id of the resource
	 * @param role - role of the resource
	 * @param transactionId - a transaction id
	 */
	protected abstract void publishUnlock(Long id, String user, String role, UUID transactionId);
}
