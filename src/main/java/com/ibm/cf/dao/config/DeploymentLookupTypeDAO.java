/*
 * Lists all deployment lookup types, each with its name, description, stereotype, the stereotypes
 * of its object type and originating object type, its originating field, its all-instances flag
 * and its valid value types. The no-connection overload opens a connection, turns autocommit off,
 * delegates, and always passes true to commitOrRollback before returning the connection.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.DeploymentLookupTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class DeploymentLookupTypeDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	private static final String CLS = DeploymentLookupTypeDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(DeploymentLookupTypeDAO.class.getPackage().getName());

	
	
	/**
	 * 
	 * Returns a list of deployment lookup types
	 */
	public static List<DeploymentLookupTypePOJO> getAll() throws DAOException {
		String methodName = "getAll";
		
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			return getAll(conn);
			
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getAll", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			// Log the exception
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					"getAll");
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	public static List<DeploymentLookupTypePOJO> getAll(Connection conn) throws DAOException {
		String methodName = "getAll";
		
		_logger.entering(CLS, "getAll");
		DBManager.checkAutoCommitDisabled(conn);

		List<DeploymentLookupTypePOJO> result = new ArrayList<DeploymentLookupTypePOJO>();
		// OBJECT_TYPE is joined twice, as B for the type's object type and C for its originating
		// object type. Types missing either match drop out of the inner join, and the setters
		// below rely on this column order.
		String query = "SELECT A.DEPLOYMENT_LOOKUP_TYPE_ID, A.NAME, A.DESCRIPTION,"
				+ " A.STEREOTYPE, B.STEREOTYPE, C.STEREOTYPE, A.ORIGINATING_OBJECT_FIELD, A.ALL_INSTANCES"
				+ " FROM CFCONFIG.DEPLOYMENT_LOOKUP_TYPE A, CFFACT.OBJECT_TYPE B, CFFACT.OBJECT_TYPE C"
				+ " WHERE A.OBJECT_TYPE_ID = B.OBJECT_TYPE_ID"
				+ " AND A.ORIGINATING_OBJECT_TYPE_ID = C.OBJECT_TYPE_ID";

		
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);

			rs = st.executeQuery();
			while (rs.next()) {
				int pos = 1;
				DeploymentLookupTypePOJO dl = new DeploymentLookupTypePOJO();
				dl.setId(rs.getLong(pos++));
				// Name and description are read through DBManager.getString, while the other text
				// columns use rs.getString directly.
				dl.setName(DBManager.getString(rs, pos++));
				dl.setDescription((DBManager.getString(rs, pos++)));
				dl.setStereotype(rs.getString(pos++));
				dl.setObjectTypeStereotype(rs.getString(pos++));
				dl.setOriginatingObjectTypeStereotype(rs.getString(pos++));
				dl.setOriginatingObjectField(rs.getString(pos++));
				dl.setAllInstances(DBManager.getBoolean(rs, pos++));
				// Runs one extra query per type on the same connection while this result set is
				// still open.
				dl.setDeploymentLookupValueTypes(DeploymentLookupValueTypeDAO.getValidByLookupTypeId(conn, 
						dl.getId()));

				result.add(dl);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		return result;
	}

}
