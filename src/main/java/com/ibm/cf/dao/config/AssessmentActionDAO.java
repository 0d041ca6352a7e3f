/*
 * Reads and writes assessment actions in CFCONFIG.ASSESSMENT_ACTION, where each row ties a fraud
 * assessment context id and value id to an action type id, and pairs each action with its values
 * through AssessmentActionValueDAO. Stereotype names from callers are turned into ids, and ids
 * back into names, through GenericTypeDAO before action rows are read or written. Most public
 * operations come in pairs: a variant without a connection borrows a pooled connection, runs the
 * connection variant and returns the connection, while the connection variant leaves committing to
 * its caller. Updates delete every action of a context and then insert the given list one action
 * at a time.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentActionValue;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO to interact with the CFCONFIG.ASSESSMENT_ACTION table
 * 
 */
public class AssessmentActionDAO {

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor Ltd.\n\n";

	/**
	 * Fully qualified class name, passed as the source class to every entering, exiting and
	 * exception log call.
	 */
	private static final String CLS = AssessmentActionDAO.class.getName();

	/**
	 * Named after the package rather than the class, so this is the same logger
	 * AssessmentActionHandlerDAO obtains.
	 */
	private static final Logger _logger = Logger.getLogger(AssessmentActionDAO.class
			.getPackage().getName());

	/**
	 * Sole argument passed with the DATABASE_CONSTRAINT_VIOLATION reason in both insert and
	 * deleteByContext.
	 */
	private static final String OBJECT_TYPE_STRING = "AssessmentAction";

	
	/**
	 * Turns auto-commit off, delegates to the connection overload and, in finally, hands
	 * commitOrRollback a fixed true before returning the connection to DBManager. DAOException
	 * passes through unchanged; SQLException becomes DATABASE_ERROR and anything else
	 * UNKNOWN_ERROR with its message.
	 */
	public static List<AssessmentActionPOJO> getAssessmentActionsByContextId(long contextId) throws DAOException {
		String methodName = "getAssessmentActionsByContextId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return getAssessmentActionsByContextId(conn, contextId);
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}//getAssessmentActionsByContextId
		
	/**
	 * Works in two passes: it first collects the distinct value ids configured for the context,
	 * then calls lookup once per id and concatenates the lists. For example, rows with value ids
	 * 3, 3 and 5 yield ids 3 and 5, so two lookups run and their actions appear in the order the
	 * query returned those ids. A context with no rows gives an empty list rather than an error.
	 */
	public static List<AssessmentActionPOJO> getAssessmentActionsByContextId (Connection conn, long contextId) throws DAOException{
		
		String methodName = "getAssessmentActionsByContextId";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, contextId });
		}
		
		List<Long> result = new ArrayList<Long>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		final String query = "select DISTINCT fraud_assessment_value_id from "
				+ "cfconfig.assessment_action"
				+ " where context_id = ?";
		
		try {
			_logger.finer(query);
			ps = conn.prepareStatement(query);
			ps.setLong(1, contextId);
			rs = ps.executeQuery();
			// The ids are copied into a list and the statement closed before any lookup runs, so
			// no result set from this method stays open while lookup issues its own queries on the
			// same connection. A NULL id reads back as 0 through getLong.
			while (rs.next()) {
				result.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		List<AssessmentActionPOJO> assessmentActions = new ArrayList<AssessmentActionPOJO>();
		Iterator<Long> fraudAssessmentValuesIterator = result.listIterator();
		while (fraudAssessmentValuesIterator.hasNext()) {
			List<AssessmentActionPOJO> assessmentActionsForThisContextIdFraudAssessmentValueId = lookup(conn, contextId, fraudAssessmentValuesIterator.next());
			assessmentActions.addAll(assessmentActionsForThisContextIdFraudAssessmentValueId);
		}
		_logger.exiting(CLS, methodName, assessmentActions);
		return assessmentActions;
	}

	/**
	 * Retrieve the AssessmentAction for a particular contextId + fraudAssessmentValueId, using a new connection. Could
	 * potentially return multiple actions as an action can have multiple values (ie multiple alert codes for example).
	 * 
	 * @param contextId
	 * @param fraudAssessmentValueId as Long
	 * @return list of Assessment Actions
	 */
	public static List<AssessmentActionPOJO> lookup(long contextId, Long fraudAssessmentValueId) throws DAOException {
		String methodName = "lookup";
		Connection conn = null;
		// success becomes true only after the inner lookup returns, so every thrown path reaches
		// commitOrRollback with false.
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			List<AssessmentActionPOJO> result = lookup(conn, contextId, fraudAssessmentValueId);
			success = true;
			_logger.exiting(CLS, methodName, result);
			return result;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Retrieve the AssessmentAction for a particular context&value pair given an open connection. Could potentially
	 * return multiple actions as an action can have multiple values (ie multiple alert codes for example).
	 * 
	 * @param conn
	 *            DB connection
	 * @return list of Assessment Actions
	 */
	public static List<AssessmentActionPOJO> lookup(Connection conn, String context, String value)
			throws DAOException, DAOInputException {
		// Resolves both stereotype names to ids, then reads the matching action rows. An unknown
		// context raises STEREOTYPE_NOT_VALID; a null value skips its lookup and leaves valueId
		// null, while a non-null but unknown value raises the same reason with the value table's
		// name.
		String methodName = "lookup";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, context, value });
		}

		final List<AssessmentActionPOJO> result = new ArrayList<AssessmentActionPOJO>();
		// Requires a connection with auto-commit off, as the connection-owning wrappers in this
		// class set up before delegating.
		DBManager.checkAutoCommitDisabled(conn);

		Long contextId = null;
		Long valueId = null;
		GenericTypePOJO gen = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
				context);
		if (gen != null) {
			contextId = gen.getId();

			if (value != null) {
				// Don't error if value is null
				gen = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, value);
				if (gen != null) {
					valueId = gen.getId();
				} else {
					throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] {
							StereotypeLookupType.FRAUD_ASSESSMENT_VALUE.getTable(), value });
				}
			}

			PreparedStatement ps = null;
			ResultSet rs = null;
			// Column 1 gives the action's type stereotype and column 2 the type id used to fetch
			// that action's values; the row-value predicate matches context id and value id
			// together.
			final String query = "select typ.stereotype, typ.assessment_action_type_id " + "from " + "cfconfig.assessment_action" + " act " + "inner join "
					+ "CFCONFIG.ASSESSMENT_ACTION_TYPE" + " typ on act.assessment_action_type_id = typ.assessment_action_type_id " + "where (act.context_id, fraud_assessment_value_id) = (?,?)";
			try {
				ps = conn.prepareStatement(query);
				DBManager.setLong(ps, 1, contextId);
				DBManager.setLong(ps, 2, valueId);
				rs = ps.executeQuery();
				while (rs.next()) {
					AssessmentActionPOJO action = new AssessmentActionPOJO();
					action.setType(rs.getString(1));
					// Context and value are echoed back as the caller's strings, not reread from
					// the database.
					action.setContext(context);
					action.setValue(value);

					// Each action row triggers a nested AssessmentActionValueDAO lookup on the
					// same connection while rs is still open, keyed by the context, value and
					// action type ids.
					List<AssessmentActionValue> values = AssessmentActionValueDAO.lookup(conn, contextId, valueId,
							rs.getLong(2));
					action.setValues(values);

					result.add(action);
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(ps);
			}

			_logger.exiting(CLS, methodName, result);
			return result;
		} else {
			throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] {
					StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable(), context });
		}
	}

	/**
	 * Retrieve the AssessmentAction for a particular contextId + fraudAssessmentValueId given an open connection. Could
	 * potentially return multiple actions as an action can have multiple values (ie multiple alert codes for example).
	 * 
	 * @param conn
	 *            DB connection
	 * @param contextId
	 * @param fraudAssessmentValueId as Long
	 * @return list of Assessment Actions
	 */
	public static List<AssessmentActionPOJO> lookup(Connection conn, long contextId, Long fraudAssessmentValueId)
			throws DAOException {
		String methodName = "lookup";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, contextId, fraudAssessmentValueId });
		}

		final List<AssessmentActionPOJO> result = new ArrayList<AssessmentActionPOJO>();
		DBManager.checkAutoCommitDisabled(conn);

		// Reverses the string-keyed lookup: ids are turned into stereotype names so the returned
		// actions carry names. The value name is fetched only when an id is given, and each
		// action's value is left null otherwise.
		GenericTypePOJO context = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
				contextId);

		GenericTypePOJO favValue = null;
		if (fraudAssessmentValueId != null) {
			favValue = GenericTypeDAO.getByID(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE,
					fraudAssessmentValueId);
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		// Same columns as the string-keyed lookup, written as an implicit join; the boxed value id
		// goes through DBManager.setLong while the primitive context id uses ps.setLong directly.
		final String query = "select typ.stereotype, typ.assessment_action_type_id " + "from " + "cfconfig.assessment_action"
				+ " act, " + "CFCONFIG.ASSESSMENT_ACTION_TYPE" + " typ "
				+ "where act.context_id = ? and " + "fraud_assessment_value_id = ? " 
				+ "and act.assessment_action_type_id = typ.assessment_action_type_id";
		_logger.finer(query);
		try {
			ps = conn.prepareStatement(query);
			ps.setLong(1, contextId);
			DBManager.setLong(ps, 2, fraudAssessmentValueId);
			rs = ps.executeQuery();
			while (rs.next()) {
				AssessmentActionPOJO action = new AssessmentActionPOJO();
				action.setType(rs.getString(1));
				action.setContext(context.getStereotype());
				action.setValue(favValue == null ? null : favValue.getStereotype());

				List<AssessmentActionValue> values = AssessmentActionValueDAO.lookup(conn, contextId,
						fraudAssessmentValueId, rs.getLong(2));
				action.setValues(values);

				result.add(action);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}

		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Insert the given assessment action, creating entries into the ASSESSMENT_ACTION and all associated
	 * ASSESSMENT_ACTION_VALUE tables.
	 * 
	 * @param action
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(AssessmentActionPOJO action) throws DAOException, DAOInputException {
		// Unlike the other connection-owning methods, this one neither changes auto-commit nor
		// calls commitOrRollback; it only fetches the connection, delegates and returns it. Both
		// DAO exception types pass through; SQLException becomes DATABASE_ERROR and anything else
		// UNKNOWN_ERROR.
		String methodName = "insert";
		Connection conn = null;
		try {
			
			conn = DBManager.getConnection();
			insert(conn, action);
			
		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}
		
		
	}

	/**
	 * Insert the given assessment action, creating entries into the ASSESSMENT_ACTION and all associated
	 * ASSESSMENT_ACTION_VALUE tables.
	 * 
	 * @param conn
	 * @param action
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(Connection conn, AssessmentActionPOJO action) throws DAOException,
			DAOInputException {
		// Validates in a fixed order, context, then value, then action type, and throws
		// UNKNOWN_STEREOTYPE with the offending name and lookup table at the first one that does
		// not resolve, before any SQL write is issued.
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, action });
		}

		GenericTypePOJO context = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
				action.getContext());
		if (context == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { action.getContext(),
					StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT.getTable() });
		}
	
		GenericTypePOJO fav = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_VALUE,
				action.getValue());
		if (fav == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { action.getValue(),
					StereotypeLookupType.FRAUD_ASSESSMENT_VALUE.getTable() });
		}

		GenericTypePOJO actionType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ASSESSMENT_ACTION_TYPE,
				action.getType());
		if (actionType == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { action.getType(),
					StereotypeLookupType.ASSESSMENT_ACTION_TYPE.getTable() });
		}

		// When alreadyExists reports the triple as stored, the whole insert is skipped, including
		// the action's values. Within one update a repeated action therefore lands once: the first
		// copy inserts the row, the second sees a count of 1 and is skipped.
		if (!alreadyExists(conn, context.getId(), fav.getId(), actionType.getId())) {
			final String query = "INSERT INTO " + "CFCONFIG.ASSESSMENT_ACTION" + " (CONTEXT_ID, FRAUD_ASSESSMENT_VALUE_ID, "
					+ "ASSESSMENT_ACTION_TYPE_ID) VALUES (?, ?, ?)";
			PreparedStatement stmt = null;
			try {
				stmt = conn.prepareStatement(query);
				stmt.setLong(1, context.getId());
				stmt.setLong(2, fav.getId());
				stmt.setLong(3, actionType.getId());
				_logger.fine(query);
				stmt.executeUpdate();

				// insert the associated values
				if (action.getValues() != null) {
					for (AssessmentActionValue v : action.getValues()) {
						AssessmentActionValueDAO.insert(conn, v, context.getId(), fav.getId(),
								actionType.getId());
					}
				}
			} catch (SQLIntegrityConstraintViolationException e) {
				// FK that isn't in the DB
				Utils.logException(_logger, CLS, methodName, query, e);
				// Constraint violations are reported as input errors rather than database errors,
				// letting callers tell bad references apart from other SQL failures.
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { OBJECT_TYPE_STRING });
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(stmt);
			}
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Determine if an assessment action with identical entries already exists
	 * 
	 * @param conn
	 * @param contextId
	 * @param valueId
	 * @param actionTypeId
	 * @return true if exactly one matching row exists
	 * @throws DAOException
	 */
	private static boolean alreadyExists(Connection conn, long contextId, long valueId, long actionTypeId)
			throws DAOException {
		String methodName = "alreadyExists";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, contextId, valueId, actionTypeId });
		}

		// Stays false when the count is 0 or greater than 1, and when no row comes back.
		boolean result = false;
		final String query = "SELECT COUNT(*) FROM " + "CFCONFIG.ASSESSMENT_ACTION" + " WHERE CONTEXT_ID = ? AND FRAUD_ASSESSMENT_VALUE_ID = ? "
				+ "AND ASSESSMENT_ACTION_TYPE_ID = ?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(query);
			stmt.setLong(1, contextId);
			stmt.setLong(2, valueId);
			stmt.setLong(3, actionTypeId);
			_logger.fine(query);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1) == 1;
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, result);
		return result;
	}

	
	
	/**
	 * Replace the assessment actions of the given context with the given list of actions.
	 * This deletes the current assessment actions for the given context, then inserts the given ones.
	 * 
	 * Note, this will NOT commit the transaction on the connection.  That responsibility lies
	 * on the calling method
	 * 
	 * @param conn
	 * @param context
	 * @param actions
	 * @throws DAOException 
	 */
	public static void update(Connection conn, String context , List<AssessmentActionPOJO> actions) throws DAOInputException, DAOException {
		// Only rows of the named context are deleted; each inserted action resolves its own
		// context from action.getContext(), so an action naming another context is added beside
		// that context's existing rows. The first insert that throws stops the loop, leaving the
		// delete and earlier inserts on the connection for the caller to commit or roll back.
		String methodName = "update";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, actions });
		}
		
		DBManager.checkAutoCommitDisabled(conn);
		
		// Deleting first is what makes this a replace: actions absent from the list disappear, and
		// alreadyExists in insert finds no old rows of this context to skip against.
		deleteByContext(conn, context);
		Iterator<AssessmentActionPOJO> addIterator = actions.listIterator();			 
		while (addIterator.hasNext()){
			AssessmentActionPOJO actionToBeAdded = addIterator.next();
			insert(conn, actionToBeAdded);	
		}				
	}
	
	/**
	 * Opens a connection, runs update(conn, context, actions) on it and commits on success.
	 * 
	 * @param context
	 * @param actions
	 * @throws DAOException
	 */
	public static void update(String context , List<AssessmentActionPOJO> actions) throws DAOException, DAOInputException {
		String methodName = "update";
	    Connection conn = null;
		
		// success is set only after update returns, so a failure partway through the delete or any
		// insert passes false to commitOrRollback.
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			update(conn, context, actions);
			success = true;
		}
		catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);

		}
		
	}

	
	/**
	 * Delete ALL assessment actions associated with the given context.
	 *   
	 * Note, this will NOT commit the transaction on the connection.  That responsibility lies
	 * on the calling method
	 * 
	 * @param conn DB connection
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	private static void deleteByContext(Connection conn, String context) throws DAOInputException,
			DAOException {
		String methodName = "deleteByContext";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, context });
		}
		DBManager.checkAutoCommitDisabled(conn);
		// The context name is turned into its id by a subquery against
		// CFFACT.FRAUD_ASSESSMENT_CONTEXT, so no GenericTypeDAO lookup is needed, and an unknown
		// name yields a NULL id that matches and deletes nothing.
		final String query = "DELETE FROM " + "CFCONFIG.ASSESSMENT_ACTION" + " WHERE CONTEXT_ID = (SELECT CONTEXT_ID FROM " + "CFFACT.FRAUD_ASSESSMENT_CONTEXT" + " WHERE STEREOTYPE = ?)";
		_logger.fine(query);
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, context);
			// An SQLDataException from this statement is swallowed, so update proceeds to its
			// inserts; any other SQL error aborts it.
			stmt.executeUpdate();
		} catch (SQLDataException e) {
			//assessment actions don't have to exist
		} catch (SQLIntegrityConstraintViolationException e) {
			// FK that isn't in the DB
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { OBJECT_TYPE_STRING });
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}

	}
}
