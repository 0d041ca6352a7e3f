/*
 * Builds a JDBC CALL to a named stored procedure with one integer argument for each dimension and
 * then each fact. It runs the call on a connection from the batch data source, then commits on
 * success or rolls back on failure, and always returns the connection.
 */
package com.ibm.cf.batch.util;

import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides convenience methods for working with datamart, including
 * executing a stored procedure.
 */
public class DataMartUtil {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	
	private static final String CLS = DataMartUtil.class.getName();
	private static Logger _logger = Logger.getLogger(DataMartUtil.class.getPackage().getName());

	public static void runStoredProcedure(final String storedProcedureName,
                                          final Map<String, Integer> dimensions,
                                          final Map<String, Integer> facts)
		throws Exception
	{
		String METHOD_NAME = "runStoredProcedure";
		_logger.entering(CLS, METHOD_NAME, new Object[] { storedProcedureName, dimensions, facts });
		boolean success = true;
		Connection connection = null;

		try {
			//Create statement string
			StringBuilder builder = new StringBuilder();
			builder.append("CALL ");
			builder.append(storedProcedureName);
			builder.append("(");
		
			// The prefix starts empty, so only the second and later placeholders get a comma; for
			// example, two dimensions and one fact give "CALL P(?,?,?)".
			String prefix = "";
			for (int i = 0; i < dimensions.keySet().size(); i++) {
				builder.append(prefix);
				prefix = ",";
				builder.append("?");
			}
			for (int i = 0; i < facts.keySet().size(); i++) {
				builder.append(prefix);
				prefix = ",";
				builder.append("?");
			}
			builder.append(")");

			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Created statement {0}", builder.toString());

			connection = DBManager.getConnection("java:comp/env/jdbc/cfdbbatch");

			CallableStatement callableStatement = connection.prepareCall(builder.toString());

			// Values are bound in each map's key iteration order, dimensions before facts, and
			// must match the procedure's parameter order; JDBC indexes start at 1.
			int i = 1;
			for (String dimension : dimensions.keySet()) {
				callableStatement.setInt(i++, dimensions.get(dimension));
			}

			for (String fact : facts.keySet()) {
				callableStatement.setInt(i++, facts.get(fact));
			}

			callableStatement.executeUpdate();
			callableStatement.close();
		} catch(Exception e) {
			// This makes the finally block roll back rather than commit before the original
			// exception is rethrown.
			success = false;
			throw e;
		} finally {
			try {
				DBManager.commitOrRollback(connection, success);
			} catch (DAOException e1) {
				// A rollback failure is only printed; it does not replace an exception
				// already being thrown. A commit failure is thrown to the caller.
				e1.printStackTrace();
				if (success) {
					throw e1;
				}
			} finally {
				// This runs even when commitOrRollback throws, so the connection is returned on
				// every path.
				DBManager.returnConnection(connection);
				_logger.exiting(CLS, METHOD_NAME);
			}
		}
	}

}
