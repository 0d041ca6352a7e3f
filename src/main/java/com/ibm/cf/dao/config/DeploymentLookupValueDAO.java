/*
 * Stores and reads the values attached to one deployment lookup, each value tied to a row of
 * DEPLOYMENT_LOOKUP_VALUE_TYPE. insert writes one row and resolves the value-type id inside the
 * SQL from the POJO's stereotype. getByLookupId joins each value with its type and builds one POJO
 * per row, filling either the numeric or the text field according to the type's flag. Both methods
 * use a connection owned by the caller and never commit or close it. SQL failures are logged and
 * rethrown as DAOException.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValuePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeploymentLookupValueDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	private static final String CLS = DeploymentLookupValueDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(DeploymentLookupValueDAO.class.getPackage().getName());
	/**
	 * Passed as the message argument of the DAOException thrown on a constraint violation.
	 */
	private static final String OBJECT_TYPE_STRING = "DeploymentLookupValue";


	/**
	 * Precondition: value is non-null. The caller supplies only the stereotype, because the type
	 * id comes from the subquery, and the lookup id comes in separately.
	 */
	public static void insert(Connection conn, DeploymentLookupValuePOJO value, long lookupId) 
	throws DAOException, DAOInputException {
		String methodName = "insert";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, value, Long.valueOf(lookupId)});
		}

		// Runs before any statement is prepared, so the check happens before anything is written.
		DBManager.checkAutoCommitDisabled(conn);

		String query = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			query = "INSERT INTO cfconfig.deployment_lookup_value " +
					"(deployment_lookup_id, deployment_lookup_value_type_id, text_value, numeric_value ) " +
					"values (?, (SELECT DEPLOYMENT_LOOKUP_VALUE_TYPE_ID FROM CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE WHERE STEREOTYPE = ?), ?,?)"; 


			_logger.fine(query);
			stmt = conn.prepareStatement(query);

			int pos = 1;
			stmt.setLong(pos++, lookupId);
			stmt.setString(pos++, value.getStereoType());
			// Both the text and the numeric column are always bound, whichever kind the type uses.
			DBManager.setString(stmt, pos++, value.getTextValue());
			DBManager.setBigDecimal(stmt, pos++, value.getNumericValue());
			stmt.executeUpdate();
			// stmt is set to null after closing, so the finally block passes null instead of the
			// closed statement.
			DBManager.close(stmt);
			stmt = null;

		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_CONSTRAINT_VIOLATION, 
					new Object[]{OBJECT_TYPE_STRING});

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Returns an empty list, never null, when the lookup has no values.
	 */
	public static List<DeploymentLookupValuePOJO> getByLookupId(Connection conn,
			long lookupId) throws DAOException {
		String methodName = "getByLookupId";

		_logger.entering(CLS, methodName, lookupId);

		List<DeploymentLookupValuePOJO> result = new ArrayList <DeploymentLookupValuePOJO>();

		String query = 
				"SELECT B.IS_NUMERIC_VALUE, A.TEXT_VALUE, A.NUMERIC_VALUE, B.STEREOTYPE, B.NAME " +
						" FROM CFCONFIG.DEPLOYMENT_LOOKUP_VALUE A, CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE B" +
						" WHERE A.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID = B.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID AND A.DEPLOYMENT_LOOKUP_ID = ?";

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, lookupId);
			rs = st.executeQuery();

			while (rs.next()) {
				DeploymentLookupValuePOJO dl = new DeploymentLookupValuePOJO();

				String flag = rs.getString(1);

				// Only "Y" or "1" mean numeric; any other value, including null, means text. For
				// example, flag "1" reads column 3 and leaves the text field unset.
				dl.setIsNumeric("Y".equals(flag) || "1".equals(flag));

				if (dl.getIsNumeric()) {
					dl.setNumericValue(DBManager.getBigDecimal(rs, 3));
				} else {
					dl.setTextValue(DBManager.getString(rs, 2));
				}

				// Stereotype and name come from the joined type row, not from the value row.
				dl.setStereoType(rs.getString(4));
				dl.setName(rs.getString(5));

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
