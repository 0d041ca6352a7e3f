/*
 * Reads and writes the actions of an assignment template in CFFOLIO.TEMPLATE_ACTIONS, using the
 * same AssignmentAction form (stereotype plus mandatory flag) that assignments use. get joins to
 * FOLIO_ACTION to return stereotypes. insert resolves each stereotype to its id through
 * GenericTypeDAO before writing. Both methods use the caller's Connection and close their
 * statements in finally blocks.
 */
package com.ibm.cf.dao.assignments;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.assignment.pojo.AssignmentAction;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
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

public class AssignmentTemplateActionDAO
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n" +
			"(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems\n\n";

	private static final String CLS = AssignmentTemplateActionDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(AssignmentTemplateActionDAO.class.getPackage().getName());

	/**
	 * Returns null rather than an empty list when the template has no actions. Any SQLException
	 * becomes a DAOException with DATABASE_ERROR.
	 */
	public static List<AssignmentAction> get(Connection conn, ULocale locale, Long templateId) throws DAOException 
	{
		final String methodName = "get";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, templateId});

		PreparedStatement st = null;
		String query = "SELECT B.STEREOTYPE, A.IS_MANDATORY " +
						"FROM CFFOLIO.TEMPLATE_ACTIONS A " +
						"INNER JOIN CFFOLIO.FOLIO_ACTION B " +
							"ON A.FOLIO_ACTION_ID = B.FOLIO_ACTION_ID " +
						"WHERE A.ASSIGNMENT_TEMPLATE_ID = ?";

		
		_logger.fine(query);
		ResultSet rs = null;
		List<AssignmentAction> templateActions = new ArrayList<AssignmentAction>();
		try
		{
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, templateId);
			rs = st.executeQuery();

			while (rs.next())
			{
				// Reads by position in SELECT order: the stereotype, then IS_MANDATORY.
				int pos = 1;
				AssignmentAction templateAction = new AssignmentAction();
				templateAction.setAction(DBManager.getString(rs, pos++));
				templateAction.setMandatory(DBManager.getBoolean(rs, pos++));

				templateActions.add(templateAction);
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

		if (templateActions.size() == 0)
		{
			templateActions = null;
		}

		_logger.exiting(CLS, methodName, templateActions);
		return templateActions;
	}

	/**
	 * Unlike AssignmentActionDAO.insert, the FOLIO_ACTION id is looked up in Java for each action,
	 * so an unknown stereotype is reported as STEREOTYPE_NOT_VALID instead of reaching the
	 * database. A null list is skipped, while an empty list prepares a statement but executes
	 * nothing.
	 */
	public static void insert(Connection conn, ULocale locale, Long templateId, List<AssignmentAction> actions) throws DAOException, DAOInputException 
	{
		final String methodName = "get";
		if( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, locale, templateId, actions});

		if (actions != null)
		{
			PreparedStatement st = null;
			String query = "INSERT INTO CFFOLIO.TEMPLATE_ACTIONS (ASSIGNMENT_TEMPLATE_ID, IS_MANDATORY, FOLIO_ACTION_ID) " +
							"VALUES (?, ?, ?)";
			
			_logger.fine(query);
			
			try
			{
				st = conn.prepareStatement(query);
				for (AssignmentAction action : actions)
				{
					if(action!=null)
					{	int pos = 1;
						// Parameter order follows the column list: template id, then the mandatory
						// flag, then FOLIO_ACTION_ID.
						DBManager.setLong(st, pos++, templateId);
						DBManager.setBoolean(st, pos++, action.isMandatory());
						
						// The lookup runs on the same connection, once per action, while st is
						// still open.
						GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FOLIO_ACTION, action.getAction());
						// Throwing here aborts the loop, and finally still closes st. Rows already
						// executed for earlier actions are left to the caller's transaction
						// handling.
						if (pojo == null)
							throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { StereotypeLookupType.FOLIO_ACTION, action.getAction() });
						
						DBManager.setLong(st, pos++, pojo.getId());
		
						st.executeUpdate();
					}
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
}
