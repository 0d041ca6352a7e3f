/*
 * Creates, reads, updates and deletes rows of DEPLOYMENT_LOOKUP_VALUE_TYPE, and lists the value
 * types that are valid for a lookup type. Most operations come in pairs. One overload takes a
 * Connection and runs the SQL, leaving the transaction and the connection to the caller. The other
 * gets a connection from DBManager, delegates to the first, and returns the connection in finally.
 * The insert and deleteElement wrappers also turn auto-commit off and commit or roll back on a
 * success flag. The numeric flag is stored as the string "1" or "0", and deletion first checks
 * that no deployment_lookup_value row references the type.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValueTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Deployment Lookup Value Type DAO.
 * 
 */
public class DeploymentLookupValueTypeDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	private static final String CLS = DeploymentLookupValueTypeDAO.class.getName();
	private static final String PKG = DeploymentLookupValueTypeDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Asks the driver for generated keys and writes the new id back into dlvtp. If no key row
	 * comes back, the POJO's id is left as it was.
	 */
	public static void insert(Connection conn, DeploymentLookupValueTypePOJO dlvtp)
	throws DAOException {
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, dlvtp});

		DBManager.checkAutoCommitDisabled(conn);

		String query = 
				"INSERT INTO CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE (NAME, DESCRIPTION, STEREOTYPE, IS_NUMERIC_VALUE) VALUES (?,?,?,?)";

		_logger.fine(query);

		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		
		try {
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

			// For example, getNumeric() true stores "1" and false stores "0"; getByID reads it
			// back as true only for "1".
			String num_val = dlvtp.getNumeric() ? "1" : "0";

			stmt.setString(1, dlvtp.getName());
			stmt.setString(2, dlvtp.getDescription());
			stmt.setString(3, dlvtp.getStereotype());
			stmt.setString(4, num_val);
			
			_logger.fine(query);
			stmt.executeUpdate();
			
			rsKeys = stmt.getGeneratedKeys();
			if (rsKeys.next()) {
                dlvtp.setId(rsKeys.getLong(1));
            }

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, dlvtp);
	}

	/**
	 * success becomes true only after the inner insert returns. A DAOException from it passes
	 * through, because it is not an SQLException, but finally still sees false and rolls back.
	 */
	public static void insert(DeploymentLookupValueTypePOJO dlvtp)
			throws DAOException {
			String methodName = "insert";

			Connection conn = null;
			boolean success = false;
			try {
				conn = DBManager.getConnection();
				// Auto-commit is turned off before delegating, because the inner insert checks
				// that it is disabled.
				conn.setAutoCommit(false);

				insert(conn, dlvtp);

				success = true;

			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);

			} finally {
				// The commit or rollback must happen before the connection goes back to the pool.
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			}
	}

	/**
	 * Matches the row by dlvtp.getId(). The affected-row count is not read, so an id with no row
	 * changes nothing and raises no error.
	 */
	public static void update(Connection conn, DeploymentLookupValueTypePOJO dlvtp)
	throws DAOException {
		String methodName="update";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, dlvtp});

		String query = "UPDATE cfconfig.deployment_lookup_value_type SET name=?, description=?, stereotype=?, is_numeric_value=? WHERE deployment_lookup_value_type_id=?";

		PreparedStatement stmt = null;
		ResultSet rsKeys = null;

		try {
			stmt = conn.prepareStatement(query);

			stmt.setString(1, dlvtp.getName());
			stmt.setString(2, dlvtp.getDescription());
			stmt.setString(3, dlvtp.getStereotype());
			// Uses the same "1"/"0" encoding as insert.
			stmt.setString(4, dlvtp.getNumeric() ? "1" : "0");
			stmt.setLong(5, dlvtp.getId());

			_logger.fine(query);
			stmt.execute();

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, dlvtp);
	}

	/**
	 * Leaves auto-commit as the connection arrives from DBManager and never commits. Whether the
	 * update persists therefore depends on that connection's setting.
	 */
	public static void update(DeploymentLookupValueTypePOJO dlvtp)
			throws DAOException {
			String methodName = "update";

			Connection conn = null;
			try {
				conn = DBManager.getConnection();
				
				update(conn, dlvtp);

			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);

			} finally {
				DBManager.returnConnection(conn);
			}
	}

	/**
	 * Returns null when no row has the id. The POJO's id is taken from the parameter rather than
	 * from a column.
	 */
	public static DeploymentLookupValueTypePOJO getByID(Connection conn, long id)
            throws DAOException {
            String methodName = "getByID";
            DeploymentLookupValueTypePOJO dluvtpDB = null;

            if (_logger.isLoggable(Level.FINER))
                    _logger.entering(CLS, methodName, new Object[] {conn, Long.valueOf(id)});

            PreparedStatement st = null;
            ResultSet rs = null;
            String query = null;

            try {
                    query = 
                                    "SELECT name, description, stereotype, is_numeric_value " + 
                                    "FROM cfconfig.deployment_lookup_value_type " +
                                    "WHERE deployment_lookup_value_type_id= ? ";

                    _logger.fine(query);

                    st = conn.prepareStatement(query);
                    st.setLong(1, id);
                    rs = st.executeQuery();

                    if (rs.next()) {
                            dluvtpDB = new DeploymentLookupValueTypePOJO();
                            dluvtpDB.setId(id);
                            dluvtpDB.setName(rs.getString(1));
                            dluvtpDB.setDescription(rs.getString(2));
                            dluvtpDB.setStereotype(rs.getString(3));
                            // Only "1" counts as numeric here, whereas DeploymentLookupValueDAO
                            // also accepts "Y".
                            dluvtpDB.setNumeric("1".equals(rs.getString(4)));
                    }

            } catch (SQLException e) {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);

            } finally {
                    DBManager.close(rs);
                    DBManager.close(st);
            }

            _logger.exiting(CLS, methodName, dluvtpDB);
            return dluvtpDB;
	}

	public static DeploymentLookupValueTypePOJO getByID(long id)
			throws DAOException {
			String methodName = "getByID";

			Connection conn = null;

			try {
				conn = DBManager.getConnection();
				
				// The return happens inside try, but finally still hands the connection back.
				return getByID(conn, id);

			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);

			} finally {
				DBManager.returnConnection(conn);
			}
	}

	/**
	 * Returns false when the type is still referenced. In that case success is true and an empty
	 * transaction is committed. A DAOException is rethrown unchanged, and any other non-SQL
	 * exception is wrapped as UNKNOWN_ERROR.
	 */
	public static boolean deleteElement(Long deploymentLookupValueTypeID)
            throws DAOException {
            String methodName = "deleteElement";

            Connection conn = null;
            boolean isDeleted = false;
            boolean success = false;

            try {
                conn = DBManager.getConnection();
                conn.setAutoCommit(false);

                // The reference check and the delete run on the same connection, inside the one
                // transaction opened above.
                isDeleted = deleteElement(conn, deploymentLookupValueTypeID);

                success = true;
                return isDeleted;
            } catch(DAOException e) {
                throw e;
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, null, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } catch (Exception e) {
                /* Catch all uncaught exceptions here */
                CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
            } finally {
                DBManager.commitOrRollback(conn, success);
                DBManager.returnConnection(conn);
            }
	}


	/**
	 * A null id fails when setLong unboxes it inside canDeleteElement. That NullPointerException
	 * reaches the outer overload's catch-all and becomes UNKNOWN_ERROR.
	 */
	public static boolean deleteElement(Connection conn, Long deploymentLookupValueTypeID)
            throws DAOException {
            String methodName = "deleteElement";

            if (_logger.isLoggable(Level.FINER))
                _logger.entering(CLS, methodName, new Object[] {conn, deploymentLookupValueTypeID});

            /* Check to see if this deploymentLookupValueType can be deleted. */
            if(!canDeleteElement(conn, deploymentLookupValueTypeID)){
                // Returns early without logging the exit and without touching the table.
                return false;
            }

            String query = "DELETE FROM cfconfig.deployment_lookup_value_type dlvt WHERE dlvt.deployment_lookup_value_type_id=?";

            PreparedStatement stmt = null;
            boolean result = true;

            try {
                stmt = conn.prepareStatement(query);

                stmt.setLong(1, deploymentLookupValueTypeID);

                _logger.fine(query);
                stmt.execute();
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } finally {
                DBManager.close(stmt);
            }

            _logger.exiting(CLS, methodName, result);
            // Returns true whether or not a row with that id existed.
            return true;
	}


	/**
	 * This method checks to see if a deployment_value_type element can be deleted or not. Once a deployment value
	 * type element is used by a deployment_lookup_value record, the record cannot be deleted from the 
	 * deployment_lookup_value_type table.
	 */
	private static boolean canDeleteElement(Connection conn,
			Long deploymentLookupValueTypeID) throws DAOException {
		String methodName = "canDeleteElement";

		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, methodName, new Object[] {conn, deploymentLookupValueTypeID});

		String query = "SELECT COUNT(*) FROM cfconfig.deployment_lookup_value dlv WHERE dlv.deployment_lookup_value_type_id=?";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			_logger.fine(query);

			stmt = conn.prepareStatement(query);
			stmt.setLong(1, deploymentLookupValueTypeID);

			rs = stmt.executeQuery();
			if(rs.next()){
				// The COUNT(*) row decides the result: 0 gives true, and for example 3 gives
				// false. If no row were read, result would stay false.
				result = rs.getLong(1) == 0? true : false;
			}
			
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, result);
		return result;
	}


	/**
	 * Lists the value types allowed for a lookup type, each with its required flag and comparison
	 * value. Returns an empty list when none are linked. Unlike the other readers here, it checks
	 * that auto-commit is disabled.
	 */
	public static List<DeploymentLookupValueTypePOJO> getValidByLookupTypeId(Connection conn, long lookupTypeId) throws DAOException {
		String methodName = "getValidByLookupTypeId";

		_logger.entering(CLS, methodName);

		DBManager.checkAutoCommitDisabled(conn);


		List<DeploymentLookupValueTypePOJO> result = new ArrayList <DeploymentLookupValueTypePOJO>();

		String query = "select B.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID, B.NAME, B.DESCRIPTION, B.STEREOTYPE, B.IS_NUMERIC_VALUE, A.REQUIRED, A.OBJECT_VALUE_FOR_COMPARISON_XML " +
		" FROM CFCONFIG.VALID_DEPLOYMENT_LOOKUP_VALUE_TYPES A, CFCONFIG.DEPLOYMENT_LOOKUP_VALUE_TYPE B " +
		" WHERE A.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID = B.DEPLOYMENT_LOOKUP_VALUE_TYPE_ID AND A.DEPLOYMENT_LOOKUP_TYPE_ID = ?";

		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, lookupTypeId);
			rs = st.executeQuery();

			while (rs.next()) {
				// pos restarts at 1 for each row, so columns are read in select-list order, 1
				// through 7.
				int pos = 1;

				DeploymentLookupValueTypePOJO dl = new DeploymentLookupValueTypePOJO();

				dl.setId(rs.getLong(pos++));
				dl.setName(DBManager.getString(rs, pos++));
				dl.setDescription(DBManager.getString(rs, pos++));
				dl.setStereotype(rs.getString(pos++));
				dl.setNumeric("1".equals(rs.getString(pos++)));
				
				// REQUIRED follows the same convention, where only "1" means true.
				dl.setRequired("1".equals(rs.getString(pos++)));

				// The comparison column is stored as the raw string, without parsing.
				dl.setObjectValueForComparison(rs.getString(pos++)); 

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
