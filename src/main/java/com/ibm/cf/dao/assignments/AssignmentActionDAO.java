/*
 * Reads, writes and checks the actions attached to an assignment in CFFOLIO.ASSIGNMENT_ACTIONS,
 * where each action is a FOLIO_ACTION stereotype plus a mandatory flag. Every method runs on the
 * caller's Connection and never commits or closes it. Statements and result sets are closed in
 * finally blocks through DBManager. Any SQLException is logged with its query and rethrown as a
 * DAOException with DATABASE_ERROR. checkActionsCompleted compares the assignment's mandatory
 * actions with the folio's action history to decide whether they are all done.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.assignment.pojo.AssignmentAction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignmentActionDAO
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n" +
			"(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems\n\n";

	private static final String CLS = AssignmentActionDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(AssignmentActionDAO.class.getPackage().getName());

	/**
	 * Joins each assignment action to its FOLIO_ACTION row, so the action value is the stereotype
	 * string rather than the numeric FOLIO_ACTION_ID.
	 */
	public static List<AssignmentAction> get(Connection conn, ULocale locale, Long assignmentId) throws DAOException 
	{
		final String methodName = "get";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, assignmentId});

		PreparedStatement st = null;
		String query = null;
		ResultSet rs = null;
		List<AssignmentAction> assignmentActions = new ArrayList<AssignmentAction>();
		try
		{
			query = "SELECT B.STEREOTYPE, A.IS_MANDATORY " +
						"FROM CFFOLIO.ASSIGNMENT_ACTIONS A " +
						"INNER JOIN CFFOLIO.FOLIO_ACTION B " +
							"ON A.FOLIO_ACTION_ID = B.FOLIO_ACTION_ID " +
						"WHERE A.ASSIGNMENT_ID = ?";

			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, assignmentId);
			
			rs = st.executeQuery();

			while (rs.next())
			{
				// Columns are read by position in SELECT order: the stereotype first, then
				// IS_MANDATORY.
				int pos = 1;
				AssignmentAction assignmentAction = new AssignmentAction();
				assignmentAction.setAction(DBManager.getString(rs, pos++));
				assignmentAction.setMandatory(DBManager.getBoolean(rs, pos++));
				
				assignmentActions.add(assignmentAction);
			}
		}
		catch (SQLException e)
		{
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			DBManager.close(rs);
			DBManager.close(st);
		}

		// Callers must handle null, because an assignment with no action rows yields null rather
		// than an empty list.
		if (assignmentActions.size() == 0)
		{
			assignmentActions = null;
		}

		_logger.exiting(CLS, methodName, assignmentActions);
		return assignmentActions;
	}

	/**
	 * Inserts one ASSIGNMENT_ACTIONS row per action and looks up FOLIO_ACTION_ID by stereotype
	 * inside the statement itself. A null or empty list does nothing. Rows are executed one at a
	 * time on the caller's connection, so whether earlier rows survive a later failure depends on
	 * the caller's commit handling.
	 */
	public static void insert(Connection conn, ULocale locale, Long assignmentId, List<AssignmentAction> actions) throws DAOException 
	{
		final String methodName = "insert";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, assignmentId, actions});

		if (actions != null && actions.size() > 0)
		{
			PreparedStatement st = null;

			String query = "INSERT INTO CFFOLIO.ASSIGNMENT_ACTIONS (FOLIO_ACTION_ID, ASSIGNMENT_ID, IS_MANDATORY) " +
							"VALUES ((SELECT FOLIO_ACTION_ID FROM CFFOLIO.FOLIO_ACTION WHERE STEREOTYPE = ?), ?, ?)";

			try
			{
				_logger.fine(query);
				// One prepared statement is reused, and all three parameters are rebound for every
				// action before each executeUpdate.
				st = conn.prepareStatement(query);

				for (AssignmentAction action : actions)
				{
					int pos = 1;
					DBManager.setString(st, pos++, action.getAction());
					DBManager.setLong(st, pos++, assignmentId);
					DBManager.setBoolean(st, pos++, action.isMandatory());

					st.executeUpdate();
				}
			}
			catch (SQLException e)
			{
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
			finally
			{
				DBManager.close(st);
			}
		}
		
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Returns true when the assignment has no folio yet, or when its mandatory actions are covered
	 * by the folio's action history. Throws DAOException with OBJECT_NOT_FOUND when no ASSIGNMENT
	 * row matches the id.
	 */
	public static boolean checkActionsCompleted(Connection conn, ULocale locale, Long assignmentId) throws DAOException
	{
		final String methodName = "insert";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, assignmentId});

		boolean result = false;
		PreparedStatement st = null;
		String query = null;
		ResultSet rs = null;
		Long folioId = null;

		try
		{
			/*
			 *	Find out if this assignment has a folio yet.
			 *	Without a folio there is nothing to check.
			 */
			query = "SELECT FOLIO_ID FROM CFFOLIO.ASSIGNMENT WHERE ASSIGNMENT_ID = ?";

			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, assignmentId);
			rs = st.executeQuery();

			if (!rs.next())
				throw new DAOException(CFReason.OBJECT_NOT_FOUND);

			folioId = DBManager.getLong(rs, 1);
			
			// This early return still passes through finally, so the first statement and result
			// set are closed.
			if (folioId == null)
				return true;

			// The first statement is closed and both references are cleared before reuse. The
			// finally block then closes only the second query's objects and never closes these
			// twice.
			DBManager.close(st);
			DBManager.close(rs);
			st = null;
			rs = null;

			// Both counts come from the same joined rows. COUNT(A.ASSIGNMENT_ID) counts every row,
			// while COUNT(H.FOLIO_ACTION_HISTORY_ID) counts only rows with a matching history
			// entry. The C.FOLIO_ID filter in WHERE drops rows where the folio join found nothing.
			// Example: mandatory actions X and Y, where X has two history rows and Y has none,
			// give three rows, so total is 3, completed is 2 and the result is false.
			query = "SELECT COUNT(A.ASSIGNMENT_ID), COUNT(H.FOLIO_ACTION_HISTORY_ID) " +
						"FROM CFFOLIO.ASSIGNMENT_ACTIONS A " +
						"INNER JOIN CFFOLIO.FOLIO_ACTION F " +
							"ON A.FOLIO_ACTION_ID = F.FOLIO_ACTION_ID " +
						"INNER JOIN CFFOLIO.ASSIGNMENT S " +
							"ON A.ASSIGNMENT_ID = S.ASSIGNMENT_ID " +
						"LEFT OUTER JOIN CFFOLIO.FOLIO C " +
							"ON S.FOLIO_ID = C.FOLIO_ID  " +
						"LEFT OUTER JOIN CFFOLIO.FOLIO_ACTION_HISTORY H " +
							"ON F.FOLIO_ACTION_ID = H.FOLIO_ACTION_ID " +
							"AND C.FOLIO_ID = H.FOLIO_ID " +
						"WHERE A.ASSIGNMENT_ID = ? " +
							"AND C.FOLIO_ID = ? " +
							"AND A.IS_MANDATORY = 1";

			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, assignmentId);
			DBManager.setLong(st, 2, folioId);
			rs = st.executeQuery();
			if (rs.next())
			{
				int total = DBManager.getInt(rs, 1);
				int completed = DBManager.getInt(rs, 2);
				// With no mandatory actions both counts are 0, and 0 >= 0 gives true.
				return (completed >= total);
			}
		}
		catch (SQLException e)
		{
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName, result);
		// Reached only when the count query returns no row, in which case the result stays false.
		return result;
	}
}
