/*
 * Issues GRANT statements on a named table through the caller's connection and never commits.
 * createGrants reads the CF.REG.TeamGroups system property as a JSON array of team names and
 * builds one GRANT statement for all of them. For each team it checks SYSCAT.ROLES through
 * doesRoleExist to choose the ROLE or GROUP keyword. createPublicGrants grants SELECT to PUBLIC.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class DatabaseGrantsDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\nPID 5725-P56\n" //$NON-NLS-1$
			+ "\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" //$NON-NLS-1$
			+ "\nUS Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with" //$NON-NLS-1$
			+ "\nIBM Corp." +"\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
	
	private static final String CLS = DatabaseGrantsDAO.class.getName();

	private static final CFMLogger _logger = CFMLogger.getLogger(
			DatabaseGrantsDAO.class.getPackage().getName());

	/**
	 * Does nothing when the property is absent. For ["analysts","Auditors"] where only the role
	 * ANALYSTS exists, the statement becomes GRANT SELECT, INSERT, UPDATE, DELETE ON TABLE t TO
	 * ROLE analysts, GROUP Auditors. The table and team names are concatenated into the text
	 * because identifiers cannot be bind parameters.
	 */
	public static void createGrants(Connection conn, ULocale locale, String tableName) throws DAOException {
		final String methodName = "createGrants"; //$NON-NLS-1$
		if ( _logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, locale, tableName});
		}

		String query = null;
		PreparedStatement stmt = null;
		try {
			//Use teamGroups to add names of teams who we will grant select, insert, update, and delete on the new table
			SystemPropertyPOJO teamsProperty = SystemPropertyDAO.getSystemPropertyByStereoType(conn, "CF.REG.TeamGroups"); //$NON-NLS-1$
			if (teamsProperty != null) {
				JSONArray teamsJA = JSONArray.parse(teamsProperty.getValue());  //the property value is a JSON array of team names
				StringBuilder sb = new StringBuilder(400);
				sb.append("GRANT SELECT, INSERT, UPDATE, DELETE ON TABLE ").append(tableName).append(" TO ");  //each team is granted as a ROLE if such a role exists, otherwise as a GROUP
				for(int i = 0; i < teamsJA.size(); i++) {
					if(i !=0) {
						sb.append(", ");
					}
					// The role check upper-cases the name, while the name appended next keeps its
					// stored spelling.
					if(doesRoleExist(conn, (String)teamsJA.get(i))) {
						sb.append("ROLE ");
					}
					else {
						sb.append("GROUP ");
					}
					sb.append(teamsJA.get(i));
				}
				query = sb.toString(); 
				_logger.fine(query);
				stmt=conn.prepareStatement(query);
				stmt.executeUpdate();
				DBManager.close(stmt);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
					_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage() });
		} finally {
			DBManager.close(stmt);
		}
		_logger.exiting(CLS, methodName);
		
	}
	
	/**
	 * Grants read-only access to every user, with no lookup of teams or roles.
	 */
	public static void createPublicGrants(Connection conn, ULocale locale, String tableName) throws DAOException {
		final String methodName = "createGrants"; //$NON-NLS-1$
		if ( _logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[]{conn, locale, tableName});

		String query = null;
		PreparedStatement stmt = null;
		try {
				query = "GRANT SELECT ON TABLE " + tableName + " TO PUBLIC";
				stmt=conn.prepareStatement(query);
				stmt.executeUpdate();
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} catch (Exception e) {
				CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
						_logger, CLS, methodName);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage() });
			} finally {
				DBManager.close(stmt);
			}
		_logger.exiting(CLS, methodName);
			
		}
	
	/**
	 * Returns true when SYSCAT.ROLES has at least one row for the upper-cased name, so "analysts"
	 * matches ANALYSTS. Every failure, SQL or not, leaves as a DAOException.
	 */
	private static boolean doesRoleExist(Connection conn, String role) throws Exception {
		final String methodName = "doesRoleExist";
		
		PreparedStatement s = null;
		ResultSet rs = null;
		String query = "SELECT ROLENAME FROM SYSCAT.ROLES WHERE ROLENAME = ?";
		try {
			_logger.fine(query);
			s = conn.prepareStatement( query );
			DBManager.setString(s, 1, role.toUpperCase());
			rs = s.executeQuery();				
			return rs.next();			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
				_logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage() });
		} finally {
			DBManager.close(rs);
			DBManager.close(s);
		}
	}
}
