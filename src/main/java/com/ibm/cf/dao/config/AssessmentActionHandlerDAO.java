/*
 * Lists the configured action handlers by joining CFCONFIG.ACTION_HANDLER to
 * CFCONFIG.ASSESSMENT_ACTION_TYPE, producing one AssessmentActionHandler per joined row that pairs
 * an action type's stereotype with its handler target. The no-argument getAll borrows a pooled
 * connection, runs the connection variant and returns the connection; it makes no auto-commit or
 * commit calls.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.AssessmentActionHandler;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * DAO for retrieving assessment action handlers
 *
 */
public class AssessmentActionHandlerDAO {

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor Ltd.\n\n";

	private static final String CLS = AssessmentActionHandlerDAO.class.getName();

	private static final Logger _logger = Logger.getLogger(AssessmentActionHandlerDAO.class
			.getPackage().getName());

	/**
	 * DAOException passes through unchanged; an SQLException becomes DATABASE_ERROR and any other
	 * exception UNKNOWN_ERROR carrying its message.
	 */
	public static List<AssessmentActionHandler> getAll() throws DAOException {
		String methodName = "getAll";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();			
			return getAll(conn);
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
	
	public static List<AssessmentActionHandler> getAll(Connection conn) throws DAOException {
		String methodName = "getAll";
		List<AssessmentActionHandler> result = new ArrayList<AssessmentActionHandler>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// Inner join: a handler whose type id has no ASSESSMENT_ACTION_TYPE row is left out, and a
		// type with several handlers yields several entries with the same stereotype. There is no
		// ORDER BY, so list order is whatever the database returns.
		final String query = "select B.STEREOTYPE, A.HANDLER_TARGET from " + "CFCONFIG.ACTION_HANDLER" + " A, " + "CFCONFIG.ASSESSMENT_ACTION_TYPE" + " B "
				+ "WHERE A.ASSESSMENT_ACTION_TYPE_ID = B.ASSESSMENT_ACTION_TYPE_ID";
		try {
			ps = conn.prepareStatement(query);
			rs = ps.executeQuery();
			while(rs.next()){
				AssessmentActionHandler aah = new AssessmentActionHandler();
				aah.setStereotype(rs.getString(1));
				aah.setHandler(rs.getString(2));
				result.add(aah);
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
	
}
