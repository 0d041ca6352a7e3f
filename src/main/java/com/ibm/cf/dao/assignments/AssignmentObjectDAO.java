/*
 * Keeps the object references attached to an assignment in CFFOLIO.ASSIGNMENT_OBJECT_REFERENCE,
 * storing each one as an object id plus an OBJECT_TYPE id looked up from its stereotype. The
 * public replace method is the only write path: it deletes every existing reference for the
 * assignment and then inserts the new list. After success the stored rows therefore match the
 * given list, minus null entries. get reads the rows back as ObjectRef values. All work runs on
 * the caller's Connection, and failures are logged with the query before being rethrown as
 * DAOException or DAOInputException.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AssignmentObjectDAO
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n" +
			"(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems\n\n";

	private static final String CLS = AssignmentObjectDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(AssignmentObjectDAO.class.getPackage().getName());
	/**
	 * Message key resolved through G11NUtils in the caller's locale and passed as the argument of
	 * insert's DAOInputException.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ASSIGNMENT";

	/**
	 * The delete and the insert are separate statements. If the insert fails after the delete, the
	 * assignment keeps only the references inserted so far unless the caller rolls back. A null or
	 * empty list just clears all references.
	 */
	public static void replace(Connection conn, ULocale locale, Long assignmentId, List<ObjectRef> references) throws DAOException, DAOInputException
	{
		delete(conn, locale, assignmentId);
		if (references != null && references.size() > 0)
			insert(conn, locale, assignmentId, references);
	}

	public static List<ObjectRef> get(Connection conn, ULocale locale, Long assignmentId) throws DAOException
	{
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId });

		PreparedStatement st = null;
		// Joins to CFFACT.OBJECT_TYPE so the type comes back as its stereotype, which
		// ObjectType.fromValue maps to each reference's type.
		String query = "SELECT A.OBJECT_ID, B.STEREOTYPE " +
							"FROM CFFOLIO.ASSIGNMENT_OBJECT_REFERENCE A " +
							"INNER JOIN CFFACT.OBJECT_TYPE B " +
								"ON A.OBJECT_TYPE_ID = B.OBJECT_TYPE_ID " +
							"WHERE ASSIGNMENT_ID = ?";
		ResultSet rs = null;
		List<ObjectRef> results = new ArrayList<ObjectRef>();

		try
		{
			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, assignmentId);

			rs = st.executeQuery();
			while (rs.next())
			{
				results.add(new ObjectRef(DBManager.getLong(rs,1),ObjectType.fromValue(DBManager.getString(rs, 2))));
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

		// Returns null instead of an empty list when nothing is attached to the assignment.
		if (results.size() == 0)
		{
			results = null;
		}

		_logger.exiting(CLS, methodName, results);
		return results;
	}

	/**
	 * Removes every reference row for the assignment; deleting zero rows is not an error.
	 */
	private static void delete(Connection conn, ULocale locale, Long assignmentId) throws DAOException
	{
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] { conn, locale, assignmentId });

		PreparedStatement st = null;
		String query = "DELETE FROM CFFOLIO.ASSIGNMENT_OBJECT_REFERENCE WHERE ASSIGNMENT_ID = ?";
		
		try
		{
			_logger.fine(query);
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, assignmentId);

			st.executeUpdate();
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

		_logger.exiting(CLS, methodName);
	}
	
	private static void insert(Connection conn, ULocale locale, Long assignmentId, List<ObjectRef> references) throws DAOException, DAOInputException
	{
		final String methodName = "insert";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, assignmentId, references});

		// Repeats replace's guard, so a direct call with a null or empty list prepares no
		// statement.
		if (references != null && references.size() > 0)
		{
			PreparedStatement st = null;
			String query = "INSERT INTO CFFOLIO.ASSIGNMENT_OBJECT_REFERENCE " +
							"(ASSIGNMENT_ID, OBJECT_ID, OBJECT_TYPE_ID ) " +
							"VALUES (?, ?, (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE = ?))";
			
			try
			{
				_logger.fine(query);
				st = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
				for (ObjectRef or : references)
				{
					// Null entries are skipped silently rather than failing the whole list.
					if(or!=null)
					{	int pos = 1;
					
						DBManager.setLong(st, pos++, assignmentId);
						DBManager.setLong(st, pos++, or.getObjectID());
						// The type's value() string must match an OBJECT_TYPE stereotype for the
						// subquery to supply OBJECT_TYPE_ID.
						DBManager.setString(st, pos++, or.getObjectType().value());

						st.executeUpdate();
					}
				}
			}
			catch (SQLIntegrityConstraintViolationException e)
			{
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
			}
			catch (SQLDataException e)
			{
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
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
}
