/*
 * Reads, inserts and deletes rows of the CFCONFIG.ASSESSMENT_ACTION_VALUE table, always selecting
 * rows by context id, fraud assessment value id and assessment action type id. Each operation
 * comes in two overloads. One takes a connection from DBManager, delegates to the overload that
 * takes a Connection, and hands the connection back in finally. The Connection overload can also
 * be called directly with a connection the caller already holds. The inner overloads log SQL
 * failures and turn them into DAOException or DAOInputException with a CFReason, so the outer ones
 * pass those on unchanged and only wrap what is left.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the access to the back-end to look up, insert and delete the ASSESSMENT_ACTION_VALUE rows
 *
 */
public class AssessmentActionValueDAO {

	public static final String COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor\n\n" 
		+ "PID 5725-P56\n\n"
		+ "(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Vendor.\n\n";

	/**
	 * Passed as the source class name in every log record written here.
	 */
	private static final String CLS = AssessmentActionValueDAO.class.getName();
	/**
	 * The logger is named after the package, not the class, so its level settings are shared with
	 * the rest of the package.
	 */
	private static final Logger _logger = Logger.getLogger(AssessmentActionValueDAO.class.getPackage().getName());
	/**
	 * Fills the placeholder in DATABASE_CONSTRAINT_VIOLATION messages so they name the kind of
	 * object involved.
	 */
	private static final String OBJECT_TYPE_STRING = "AssessmentActionValue";
	
	public static List<AssessmentActionValue> lookup(long contextId, long fraudAssessmentValueId, long assessmentActionTypeId) throws DAOException {
		final String methodName="lookup";
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Returns an empty list, not null, when no row matches.
			return AssessmentActionValueDAO.lookup(conn, contextId, fraudAssessmentValueId, assessmentActionTypeId);
		} 
		catch(DAOException e) {
			// no logging required - it was already logged
            throw e;
		} 
		catch(SQLException e) {
			// Only SQL failures that the inner overload did not already translate reach here, so
			// no query text is logged.
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		catch(Exception e) {
			// Any other failure is logged and rethrown as UNKNOWN_ERROR, carrying the original
			// message as the reason argument.
			CFReason.UNKNOWN_ERROR.log(new Object[]{ e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{ e.getLocalizedMessage()});
		}
		finally {
			// Runs on success and on every failure, so a borrowed connection is always handed
			// back.
			DBManager.returnConnection(conn);
		}
	}


	public static List<AssessmentActionValue> lookup(Connection conn, long contextId, long fraudAssessmentValueId, long assessmentActionTypeId) throws DAOException{
		final String methodName="lookup";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[]{ conn, contextId, fraudAssessmentValueId, assessmentActionTypeId});
		
		List<AssessmentActionValue> result = new ArrayList<AssessmentActionValue>();
		PreparedStatement ps = null;
		ResultSet rs = null;

		// The column order of this select fixes the read order in the loop below: stereotype,
		// value, name, description.
		String query = "select stereotype, value, name, description from cfconfig.assessment_action_value where context_id = ? and FRAUD_ASSESSMENT_VALUE_ID = ? and ASSESSMENT_ACTION_TYPE_ID = ?";
		_logger.finer(query);

		try {

			ps = conn.prepareStatement(query);
			ps.setLong(1, contextId);
			ps.setLong(2, fraudAssessmentValueId);
			ps.setLong(3, assessmentActionTypeId);

			rs = ps.executeQuery();
			while (rs.next()) { 
				AssessmentActionValue value = new AssessmentActionValue();
				int pos = 1;
				// pos starts at 1 and goes up once per read, so reordering these calls or the
				// select list would put values in the wrong fields.
				value.setType(rs.getString(pos++));
				value.setValue(DBManager.getString(rs, pos++));
				value.setName(DBManager.getString(rs, pos++));
				value.setDescription (DBManager.getString(rs, pos++));
				result.add(value);
			}
			
		} catch (SQLException e) {
			// log the SQL exception here because its message would be lost otherwise
			Utils.logException(_logger, CLS, methodName, query, e);
			// Only the reason code leaves this method; the SQL message survives only in the log
			// written just above.
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// The result set is closed before the statement that produced it.
			DBManager.close(rs);
			DBManager.close(ps);
		}

		_logger.exiting(CLS, methodName, result);
		return result;	
	}
	

	public static void insert(AssessmentActionValue value, long contextId, long fraudAssessmentValueId, long assessmentActionTypeId) throws DAOException, DAOInputException {
		final String methodName="insert";
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Rethrowing both DAO exception types unchanged keeps the catch-all below from
			// rewrapping an input error as UNKNOWN_ERROR.
			AssessmentActionValueDAO.insert (conn, value, contextId, fraudAssessmentValueId, assessmentActionTypeId);
		} 
		catch(DAOInputException e) {
			// no logging required - it was already logged
            throw e;
		} 
		catch(DAOException e) {
			// no logging required - it was already logged
            throw e;
		} 
		catch(SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{ e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{ e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	public static void insert (Connection conn, AssessmentActionValue value, long contextId, long fraudAssessmentValueId, long assessmentActionTypeId ) throws DAOException, DAOInputException {
		final String methodName="insert";

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[]{ conn, value, contextId, fraudAssessmentValueId});

		// This check runs before any statement is prepared, so a missing stereotype never reaches
		// the database.
		String stereotype = value.getType();
		// Stereotype is required and cannot be null or blank
		if (stereotype == null || stereotype.trim().length() == 0) {
			// A stereotype of "   " is rejected here too, because trimming leaves a length of 0.
			throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] {stereotype});
		}
		
		String query = "INSERT INTO CFCONFIG.ASSESSMENT_ACTION_VALUE (CONTEXT_ID, FRAUD_ASSESSMENT_VALUE_ID, ASSESSMENT_ACTION_TYPE_ID, STEREOTYPE, VALUE, NAME, DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?, ?)";
		
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		try {
			int pos;
			stmt = conn.prepareStatement(query);
			
			pos = 1;

			// Truncate Name and Description to respective restricted sizes
			value.setName(StringUtils.truncate(value.getName(), CFConstants.NAME_MAX_LENGTH));
			// The truncated name and description are written back into the caller's object, so the
			// caller sees the shortened text after the call. Stereotype and value are not
			// truncated.
			value.setDescription(StringUtils.truncate(value.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH)); 

			// The placeholders are filled in the column order of the INSERT: the three ids first,
			// then stereotype, value, name and description.
			stmt.setLong(pos++, contextId);
			stmt.setLong(pos++, fraudAssessmentValueId);
			stmt.setLong(pos++, assessmentActionTypeId);

			stmt.setString(pos++, value.getType());
			stmt.setString(pos++, value.getValue());
			DBManager.setString(stmt, pos++, value.getName());
			DBManager.setString(stmt, pos++, value.getDescription());
			
			_logger.fine(query);
			// The update count is not checked; success means the database raised no exception.
			stmt.executeUpdate();
		}
		catch (SQLDataException e) {
			// attempted to insert oversized column values
			StringBuilder sb = new StringBuilder(200);
			sb.append("STEREOTYPE(").append(value.getType()).append("),VALUE(").append(value.getValue()).append(")");
			// Oversized stereotype or value text becomes an input error that echoes both, for
			// example "STEREOTYPE(x),VALUE(y)". It is not logged. This catch and the constraint
			// one below must come before the general SQLException catch, because both are
			// subclasses of it.
			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG, new Object[] {sb.toString()});
		}
		catch (SQLIntegrityConstraintViolationException e) {
			// log the SQL exception here because its message would be lost otherwise
			Utils.logException(_logger, CLS, methodName, query, e);
			// A duplicate key or other constraint failure is reported as bad input rather than as
			// a database fault.
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {OBJECT_TYPE_STRING});
		}
		catch(SQLException e) {
			// log the SQL exception here because its message would be lost otherwise
			Utils.logException(_logger, CLS, methodName, query, e);
			// Any other SQL failure is reported as DATABASE_ERROR.
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName);

	}

	
	public static void delete(AssessmentActionValue value, long contextId, long fraudAssessmentValueId, long assessmentActionTypeId) throws DAOException, DAOInputException {
		final String methodName="delete";
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Like insert, both DAO exception types pass through unchanged so the catch-all does
			// not rewrap them.
			AssessmentActionValueDAO.delete (conn, value, contextId, fraudAssessmentValueId, assessmentActionTypeId);
		} 
		catch(DAOInputException e) {
			// no logging required - it was already logged
            throw e;
		} 
		catch(DAOException e) {
			// no logging required - it was already logged
            throw e;
		} 
		catch(SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{ e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{ e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
	}

	/*
	 * deletes all assessment action values for the given context, fraud assessment value and action type
	 */
	public static void delete (Connection conn, AssessmentActionValue value, long contextId, long fraudAssessmentValueId, long assessmentActionTypeId ) throws DAOException, DAOInputException {
		// Matching rows are chosen only by the three ids, so one call removes every value stored
		// under that combination.
		final String methodName="delete";

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[]{ conn, value, contextId, fraudAssessmentValueId});

		String query = "DELETE FROM CFCONFIG.ASSESSMENT_ACTION_VALUE WHERE CONTEXT_ID = ? AND FRAUD_ASSESSMENT_VALUE_ID = ? AND ASSESSMENT_ACTION_TYPE_ID = ?";
		
		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		try {
			int pos;
			stmt = conn.prepareStatement(query);
			
			pos = 1;

			stmt.setLong(pos++, contextId);
			stmt.setLong(pos++, fraudAssessmentValueId);
			stmt.setLong(pos++, assessmentActionTypeId);

			_logger.fine(query);
			// When no row matches, nothing is deleted and no error is raised, because the update
			// count is ignored.
			stmt.executeUpdate();
		}
		catch (SQLIntegrityConstraintViolationException e) {
			// log the SQL exception here because its message would be lost otherwise
			Utils.logException(_logger, CLS, methodName, query, e);
			// A constraint the database enforces on deletion is surfaced as an input error naming
			// this object type.
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {OBJECT_TYPE_STRING});
		}
		catch(SQLException e) {
			// log the SQL exception here because its message would be lost otherwise
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			// The statement is closed in finally so it is released on both the success path and
			// the failure paths.
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName);

	}

}
