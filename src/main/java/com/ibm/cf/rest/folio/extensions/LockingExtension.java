package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.folio.locking.FolioResourceLockTimer;
import com.ibm.cf.rest.folio.locking.GenericLockedResource;
import com.ibm.cf.rest.folio.locking.ResourceLockTimer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Provides implementations for locking.
 */
public class LockingExtension {

	/** Copyright notice */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with" + "\nIBM Corp.\n\n";

	/** Name of this class */
	private static final String CLS = LockingExtension.class.getName();
	
    /** Logger for CF Resources */
    protected static final CFMLogger _logger = CFMLogger.getLogger(LockingExtension.class.getPackage().getName());

	/** Locking timeout stereotype. */
	private static final String LOCK_TIMEOUT_STEREOTYPE = "CF.UI.Resource.Timeout";
	

	/** A reference to the folio DAO */
	protected FolioDAO folioDAO = null;

	/**
	 * Timeout for locks. If null, will be fetched from System Properties in first lock request.
	 */
	private static Long timeout = null;

	/**
	 * Constructor which initializes the folio DAO.
	 */
	public LockingExtension() {
		// Each instance owns its DAO. The factory keeps one shared instance, so this DAO serves
		// every request that goes through the factory.
		folioDAO = new FolioDAO();
	}
	
    /**
     * Constructor which uses the given folio DAO.
     */
    public LockingExtension(FolioDAO folioDao) {
        // Lets a different DAO be supplied, for example a test double. A null argument is stored
        // as is and fails on first use.
        folioDAO = folioDao;
    }

	/**
	 * Locks the folio for the given user, or refreshes the lock if the user already holds it.
	 *
	 * @param userId
	 *            containing user id that is the lock owner.
	 * @param role
	 *            containing the role of the user.
	 * @param folioId
	 *            containing the Workflow Id.
	 * @param folio
	 *            containing the workflow object.
	 * @param transactionId
	 *            containing the transacion for the Workflow.
	 * @param spawTimer
	 *            The boolean value for spawning a timer thread.
	 *
	 * @return true if the folio has been locked, false otherwise.
	 *
	 * @throws DAOInputException
	 *             if a folio is already locked by a different user or the input is invalid or null.
	 * @throws DAOException
	 *             if a failure occurs while connecting to and querying the DB
	 */
	public boolean addOrUpdateLockForUser(final String userId,
			final String role,
			final Long folioId,
			final Folio folio,
			final UUID transactionId,
			final boolean spawTimer) throws DAOException, DAOInputException {
		final String METHOD_NAME = "addOrUpdateLockForUser";
		_logger.entering(CLS, METHOD_NAME, new Object[] { userId, folioId, transactionId, spawTimer });

		boolean requiresNotification = false;

		// The lock owner is taken from the passed folio, so a stale folio can disagree with the
		// database. The later updateLock with respectLockedBy=true lets the database make the
		// final check.
		final String lockOwner = folio.getLockedBy();

		// Re-locking by the current owner only refreshes the timestamp. It returns false and
		// records no "lock" action history, so repeated lock calls do not add history entries.
		if (lockOwner != null && lockOwner.equals(userId)) {
			// If already locked by given user, update timestamp and return.
			// ActionsList records should not be added in this case.
			updateLock(userId, folioId, transactionId, false, true);
		} else {
			// Before throwing, the transaction is marked as failed so the caller's transaction is
			// not committed with partial work.
			if (lockOwner != null) {
				// If already locked, throw error.
				TransactionManager.getInstance().updateTransactionState(transactionId, false);
				
		           _logger.logp(Level.FINE, CLS, METHOD_NAME, 
				           "ERROR: Unable to retrieve object [{0}] as user [{1}]. Resource locked by [{2}]", 
				           new Object[] { folioId, userId, lockOwner});
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO, new Object[] { folioId.toString(), lockOwner });
			}

			// The timer branch is skipped only once a zero timeout has been cached; a null timeout
			// means the system property has not been read yet, so the first request always enters
			// here to load it.
			if (spawTimer && ((timeout == null) || (timeout != 0))) {
				// If the spawTimer is set, get the timeout value
				// the timer is only started for a positive timeout
				SystemPropertyPOJO propertyPojo = null;
				try {
					if (timeout == null) {
						propertyPojo = SystemPropertyDAO
								.getSystemPropertyByStereoType(TransactionManager.getInstance().getConnection(transactionId),
										LOCK_TIMEOUT_STEREOTYPE);

						// The parsed value is cached in a static field shared by all instances and
						// threads, so the property is read from the database at most once per
						// class load and later changes to it are not seen. A non-numeric value
						// throws NumberFormatException, which skips the lock update below.
						timeout = Long.parseLong(propertyPojo.getValue());
					}

					// If locked by this user or no existing lock, update lock time.
					updateLock(userId, folioId, transactionId, false, true);
					requiresNotification = true;

					// A negative cached timeout still reaches this point on every request, so the
					// lock is written but only this warning is logged, with no timer.
					if ((timeout != null) && timeout > 0) {
						// only start timer if timeout value is valid
						final FolioResourceLockTimer timer = new FolioResourceLockTimer(userId, folio, timeout, role);
						// The timer is started through the factory instance rather than this one,
						// so a replacement set with setLockingExtension runs it.
						ExtensionFactory.getLockingExtension().startResourceLockTimer(timer);
					} else {
						_logger.logp(Level.WARNING, CLS, METHOD_NAME,
								"Timeout property value retrieved from DB [{0}] is invalid. Folio locking timer thread disabled", timeout);
					}
				} catch (NumberFormatException e) {
					// When parsing fails, no lock is written and requiresNotification stays false,
					// so the method returns false without throwing and without a history record.
					_logger.logp(Level.WARNING, CLS, METHOD_NAME,
							"Timeout property value retrieved from DB [{0}] cannot be parsed. Folio will not be locked, nor timer thread started", propertyPojo.getValue());
				}
			} else {
				// If spawTimer is not set, or if timeout is zero, update the lock without a timer
				updateLock(userId, folioId, transactionId, false, true);
				requiresNotification = true;
			}
		}

		if (requiresNotification) {
			// create a lock history item
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "lock", userId, role, null,
					transactionId);
		}

		_logger.exiting(CLS, METHOD_NAME, requiresNotification);
		return requiresNotification;
	}

	/**
	 * Operation for removing a lock by a specific user from a folio. A list of ids are returned for folios which were unlocked.
	 *
	 * @param userId
	 *            containing the user id that is the lock owner.
	 * @param role
	 *            containing the role of the user.
	 * @param excludedFolioId
	 *            folio that exists in the list of folios to unlock, which should not be unlocked.
	 * @param lockedFolios
	 *            containing the list of locked folios.
	 * @param transactionId
	 *            containing the transaction for the Workflow.
	 *
	 * @return list of ids of the unlocked folios.
	 *
	 * @throws DAOInputException
	 *             if a folio is already locked by a different user or the input is invalid or null.
	 * @throws DAOException
	 *             if a failure occurs while connecting to and querying the DB
	 */
	public List<Long> removeAllLocksForUser(final String userId,
			final String role,
			final Long excludedFolioId,
			final List<Folio> lockedFolios,
			final UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "removeAllLocksForUser";
		_logger.entering(CLS, METHOD_NAME, new Object[] { userId, excludedFolioId, transactionId });

		final List<Long> unlockedIds = new ArrayList<Long>();

		for (final Folio lockedFolio : lockedFolios) {

			// Folio ids are compared as long values because comparing two Long objects with ==
			// checks identity and can be false for equal ids above the boxed cache range.
			if ((excludedFolioId != null) && excludedFolioId.longValue() == lockedFolio.getId().longValue()) {
				continue;
			}

			// Every folio in the list is force-unlocked whether or not userId holds its lock, and
			// each one gets an "unlock" history record. The returned ids follow the list order,
			// minus the excluded folio.
			removeLockOnResource(userId, role, lockedFolio.getId(), transactionId, true, true);
			unlockedIds.add(lockedFolio.getId());
		}

		_logger.exiting(CLS, METHOD_NAME, unlockedIds);
		return unlockedIds;
	}

	/**
	 * Determine whether an object is locked by the given owner. If so, unlock object.
	 *
	 * @param userId
	 *            containing the user id
	 * @param role
	 *            containing the role
	 * @param folioId
	 *            containing the resource id
	 * @param transactionId
	 *            containing the transaction id to be closed or rolled-back
	 * @param forceUnlock
	 *            containing the boolean determining if unlock should be forced on resource
	 * @param isLocalAction
	 *            containing the boolean if the unlock is a direct or indirect action
	 *
	 * @throws DAOInputException
	 *             if the the object is locked by a different owner, or if syntax parameters are
	 *             invalid or incorrect.
	 * @throws DAOException
	 *             if the object is invalid or if a failure occurs while connecting to and querying
	 *             the DB
	 */
	public void removeLockOnResource(final String userId,
			final String role,
			final Long folioId,
			final UUID transactionId,
			final boolean forceUnlock,
			final boolean isLocalAction) throws DAOException, DAOInputException {
		final String METHOD_NAME = "removeLockOnResource";
		_logger.entering(CLS, METHOD_NAME, new Object[] { userId, folioId, transactionId, forceUnlock });

		// A forced unlock skips the owner check. Otherwise the database rejects the unlock when
		// another user holds the lock, and the folio is re-read so the thrown error can name the
		// current owner.
		if (forceUnlock) {
			updateLock(userId, folioId, transactionId, true, false);
		} else {
			try {
				updateLock(userId, folioId, transactionId, true, true);
			} catch (final DAOInputException e) {
				// rethrow with the current lock owner for more useful information
				final Folio folio = folioDAO.getNoAugment(folioId, true, transactionId);
				final String lockOwner = folio.getLockedBy();

				// The transaction is marked as failed before the more informative exception
				// replaces the original one.
				TransactionManager.getInstance().updateTransactionState(transactionId, false);
				_logger.logp(Level.SEVERE, CLS, METHOD_NAME,
						"ERROR: User does not have required lock on Resource [{0}]", folioId);
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO, new Object[] { folioId.toString(), lockOwner });
			}
		}
		// History is recorded only for direct actions, so indirect unlocks leave no "unlock"
		// entry.
		if (isLocalAction) {
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "unlock", userId, role, null,
					transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Determine whether an object is unlocked or not.
	 *
	 * @param folio
	 *            containing the Resouce
	 *
	 * @return true, if object is currently unlocked; false otherwise
	 *
	 * @throws DAOException
	 *             if the object is invalid or if a failure occurs while connecting to and querying
	 *             the DB
	 */
	public boolean isUnlocked(final Folio folio) throws DAOException, DAOInputException {
		final String METHOD_NAME = "isUnlocked";
		_logger.entering(CLS, METHOD_NAME, folio);

		String lockOwner = null;
		// A null folio counts as unlocked.
		if (folio != null) {
			lockOwner = folio.getLockedBy();
		}

		boolean unlocked = false;
		if (lockOwner == null) {
			unlocked = true;
		}

		_logger.exiting(CLS, METHOD_NAME, unlocked);
		return unlocked;
	}

	/**
	 * Determine whether an object is locked or not.
	 *
	 * @param folio
	 *            containing the Resource
	 *
	 * @return true, if object is currently locked; false otherwise
	 *
	 * @throws DAOException
	 *             if the object is invalid or if a failure occurs while connecting to and querying
	 *             the DB
	 */
	public boolean isLocked(final Folio folio) throws DAOException, DAOInputException {
		final String METHOD_NAME = "isLocked";
		_logger.entering(CLS, METHOD_NAME, folio);

		final boolean locked = !isUnlocked(folio);
		_logger.exiting(CLS, METHOD_NAME, locked);
		return locked;
	}

	/**
	 * Determine whether an object is locked by userId, Does not check userId not null.
	 *
	 * @param folio
	 *            containing the folio to be checked
	 * @param userId
	 *            containing the user id that is the lock owner.
	 * @return true, if object is locked by specified user, false otherwise.
	 *
	 * @throws DAOInputException
	 *             if the input is invalid
	 * @throws DAOException
	 *             if a failure occurs
	 */
	public boolean isLockedBy(final Folio folio, final String userId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "isLockedBy";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio, userId });
		_logger.fine(CLS + "." + METHOD_NAME + " Checking userId: [" + userId + "] against folio lock owner [" + folio.getLockedBy() + "]");

		
		// userId must not be null or this throws NullPointerException. A null lock owner simply
		// gives false.
		final boolean isLockedBy = userId.equals(folio.getLockedBy());

		_logger.exiting(CLS, METHOD_NAME, isLockedBy);
		return isLockedBy;
	}

	/**
	 * Determine whether a folio is locked by userId.
	 *
	 * @param folioId
	 *            containing the folio id to be protected
	 * @param userId
	 *            containing the user id that is the lock owner.
	 *
	 * @throws DAOInputException
	 *             if the the object is already locked by a different user
	 * @throws DAOException
	 *             if the folio is invalid or if a failure occurs while connecting to and
	 *             querying the DB
	 */
	public void validateLock(final Long folioId, final String userId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "validateLock";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folioId, userId });

		// A null transaction id is passed, so this read does not join any caller transaction.
		final Folio folio = folioDAO.getNoAugment(folioId, true, null);
		// Passes when the folio is unlocked or is locked by userId. Only a lock held by someone
		// else throws.
		if (isLocked(folio) && !isLockedBy(folio, userId)) {
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO,
					new Object[] { folioId.toString(), folio.getLockedBy() });
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Determine whether a Resource is locked by userId.
	 *
	 * @param folio
	 *            containing the folio to be protected
	 * @param userId
	 *            containing the user id that is the lock owner.
	 *
	 * @throws DAOInputException
	 *             if the the object is already locked by a different user
	 * @throws DAOException
	 *             if the Resource is invalid or if a failure occurs while connecting to and
	 *             querying the DB
	 */
	public void validateLock(final Folio folio, final String userId)
			throws DAOException, DAOInputException {
		final String METHOD_NAME = "validateLock";
		_logger.entering(CLS, METHOD_NAME, new Object[] { folio, userId });

		if (isLocked(folio) && !isLockedBy(folio, userId)) {
			throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_LOCKED_FOLIO,
					new Object[] { folio.getId().toString(), folio.getLockedBy() });
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Protected helper for updating or removing a lock on an folio. Database enforces locking
	 * rules.
	 *
	 * @param userId
	 *            containing the user id
	 * @param folioId
	 *            containing the folio id
	 * @param transactionId
	 *            containing the transaction id to be closed
	 * @param isUnlock
	 *            containing boolean indicating to lock or unlock
	 * @param respectLockedBy
	 *            containing boolean indicating whether the process should respect
	 *            that the folio has already been locked by someone or not.
	 *
	 * @throws DAOInputException
	 *             if the folio has already been locked by a different user.
	 * @throws DAOException
	 *             if a failure occurs while connecting to and querying the DB
	 */
	protected void updateLock(final String userId,
			final Long folioId,
			final UUID transactionId,
			final boolean isUnlock,
			final boolean respectLockedBy) throws DAOException, DAOInputException {
		final String METHOD_NAME = "updateLock";
		_logger.entering(CLS, METHOD_NAME, new Object[] { userId, folioId, transactionId, isUnlock, respectLockedBy });

		// The same current time is written for both lock and unlock. Whether the lock is set,
		// refreshed or cleared is decided by isUnlock and respectLockedBy in the DAO.
		final Calendar cal = Calendar.getInstance();
		final Timestamp ts = new Timestamp(cal.getTime().getTime());

		final Folio pojo = new Folio();
		pojo.setLockedBy(userId);
		pojo.setLockedTimestamp(ts);

		folioDAO.updateLock(folioId, pojo, null, transactionId, isUnlock, respectLockedBy);

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Starts a new resource lock timer thread.
	 *
	 * @param lockTimer
	 *            An instance of the ResourceLockTimer implementation to start.
	 */
	private final <C extends ResourceLockTimer<T>, T extends GenericLockedResource> void startResourceLockTimer(final C lockTimer) {
		final String METHOD_NAME = "startResourceLockTimer";
		_logger.entering(CLS, METHOD_NAME, lockTimer);

		(new Thread(lockTimer)).start();

		_logger.exiting(CLS, METHOD_NAME);
	}
}
