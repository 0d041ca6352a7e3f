/*
 * Stores, checks, deletes and reads deployment lookup rows and their child values in the cfconfig
 * schema, each row keyed by an object id, a version and a lookup type stereotype. Methods that
 * take a Connection work inside the caller's transaction and expect autocommit to be off. The
 * overloads without one open a connection, turn autocommit off, delegate, then commit or roll back
 * and return the connection. Insert runs its checks before writing anything: the stereotype must
 * resolve to a lookup type, the values must fit that type's value types, the version's deployment
 * must be "submitted", and the row must not already exist. Only then does it write the row and
 * each value under the generated id.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.DeploymentLookupPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValuePOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeploymentLookupDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

	/**
	 * Passed as the source class name to the entering/exiting trace calls and to every exception
	 * log in this class.
	 */
	private static final String CLS = DeploymentLookupDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(DeploymentLookupDAO.class.getPackage().getName());

	
	/**
	 * Placed into the constraint-violation error so the message names the kind of object whose
	 * insert failed.
	 */
	private static final String OBJECT_TYPE_STRING = "DeploymentLookup";
	
	
	/**
	 * 
	 * Inserts a deployment lookup record in the database. Must have autocommit disabled.
	 */
	public static void insert(Connection conn, DeploymentLookupPOJO lu, long version) throws DAOException,
			DAOInputException, CFException {
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, lu, version});
		}
		
		// Enforces the documented precondition, because the lookup row and its value rows are
		// separate statements that must commit or roll back together.
		DBManager.checkAutoCommitDisabled(conn);

		String query = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		Long lookupId = null;

		// Resolving the stereotype up front turns an unknown stereotype into a named error, where
		// the INSERT's subselect would otherwise produce a null type id.
		GenericTypePOJO p = GenericTypeDAO.getByStereotype(conn,
				StereotypeLookupType.DEPLOYMENT_LOOKUP_TYPE, lu.getStereoType());
		if (p == null) {
			throw new CFException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {
					lu.getStereoType(),
					StereotypeLookupType.DEPLOYMENT_LOOKUP_TYPE.getTable() });
		}

		verifyDeploymentLookup(conn, lu);
		
		// Both checks run before any write, so a failure here leaves nothing from this call to
		// roll back.
		checkStatus(conn, version);
		verifyUniqueRecord(conn, version, lu);

		try {
			query = "INSERT INTO cfconfig.deployment_lookup "
					+ "(object_id, version, deployment_lookup_type_id) values "
					+ "(?,?, (SELECT DEPLOYMENT_LOOKUP_TYPE_ID FROM CFCONFIG.DEPLOYMENT_LOOKUP_TYPE WHERE STEREOTYPE = ?))";
			_logger.fine(query);
			// RETURN_GENERATED_KEYS lets the new deployment_lookup_id be read back and used as the
			// parent key for the value rows.
			stmt = conn.prepareStatement(query,
					Statement.RETURN_GENERATED_KEYS);

			int pos = 1;
			stmt.setLong(pos++, lu.getObjectId());
			stmt.setLong(pos++, version);
			stmt.setString(pos++, lu.getStereoType());
			stmt.executeUpdate();

			rs = stmt.getGeneratedKeys();
			if (rs.next()) {
				lookupId = rs.getLong(1);
				// The generated id is also stored on the POJO, so the caller can see it once the
				// call returns.
				lu.setId(lookupId);

			}
			// A null value list is a lookup with no values; verifyDeploymentLookup has already
			// rejected this case if the type declares any required value types.
			if (lu.getDeploymentLookupValues() != null) {
				for (DeploymentLookupValuePOJO value : lu
						.getDeploymentLookupValues()) {
					DeploymentLookupValueDAO.insert(conn, value, lookupId);
				}
			}
		} catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			// A constraint violation is reported as an input error, which keeps it apart from the
			// general DATABASE_ERROR below.
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
					new Object[] { OBJECT_TYPE_STRING });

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
	 * performs a look-up to search if a record is already present in the DB
	 * (eq: object-id = a , version = b, lookup type = c)
	 * and fails if it is
	 */
	public static void verifyUniqueRecord(Connection conn, long version, DeploymentLookupPOJO lu) throws DAOException, CFException {
		String methodName = "verifyUniqueRecord";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{conn, version, lu});
		}

		
		String query = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// Matches on the same three keys the insert writes, with the stereotype turned into a
			// type id by a subselect; any matching row counts as a duplicate.
			query = "SELECT * FROM CFCONFIG.DEPLOYMENT_LOOKUP WHERE OBJECT_ID = ? and VERSION = ? and DEPLOYMENT_LOOKUP_TYPE_ID = (SELECT DEPLOYMENT_LOOKUP_TYPE_ID FROM CFCONFIG.DEPLOYMENT_LOOKUP_TYPE WHERE STEREOTYPE = ?)";
		
			stmt = conn.prepareStatement(query);
			
			stmt.setLong(1, lu.getObjectId() );
			stmt.setLong(2, version);
			stmt.setString(3, lu.getStereoType());

			rs = stmt.executeQuery();
			
			if (rs.next()) {
				// This CFException is not caught by the SQLException handler, so it reaches the
				// caller unchanged; finally still closes the result set and statement.
				throw new CFException(CFReason.CANNOT_INSERT_SAME_RECORD_TWICE, new String[]{});
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}
	}

	/**
	 * Inserts a deployment lookup record in the database.
	 */
	public static void insert(DeploymentLookupPOJO lu, long version) throws DAOException, DAOInputException, CFException {
		String methodName = "insert";

		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			// With autocommit off, insert(conn, ...) passes its precondition check and all of its
			// statements form one transaction.
			conn.setAutoCommit(false);

			insert(conn, lu, version);

			// Set only after the whole insert returns; any exception leaves it false, so the
			// finally block rolls back.
			success = true;
		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (CFException e) {
			throw e;
		} catch (Exception e) {
			// Log the exception
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			// Only exceptions not matched above arrive here, such as runtime exceptions, and they
			// are wrapped as UNKNOWN_ERROR with their message.
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Checks the lookup's values against the value types allowed for its lookup type. Each value's
	 * stereotype must be allowed and not repeated, each value must fill exactly the field its type
	 * calls for, and every required type must be supplied. If the type allows no value types, any
	 * supplied value is rejected and an empty lookup passes.
	 */
	public static void verifyDeploymentLookup(Connection conn,
			DeploymentLookupPOJO lu) throws DAOException, CFException {

		String methodName = "verifyDeploymentLookup";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { lu });
		}

		String query = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			// Returns one row per value type allowed for the lookup type, joined through
			// valid_deployment_lookup_value_types, with that link's required flag and the value
			// type's numeric flag.
			query = "select dlvt.stereotype, vdlvt.required, dlvt.is_numeric_value from cfconfig.deployment_lookup_value_type as dlvt, "
					+ "cfconfig.valid_deployment_lookup_value_types as vdlvt, cfconfig.deployment_lookup_type as dlt "
					+ "where dlt.stereotype = ? "
					+ "and dlt.deployment_lookup_type_id = vdlvt.deployment_lookup_type_id "
					+ "and dlvt.deployment_lookup_value_type_id = vdlvt.deployment_lookup_value_type_id";
			stmt = conn.prepareStatement(query);
			stmt.setString(1, lu.getStereoType());

			rs = stmt.executeQuery();

			// A TreeSet keeps the missing required stereotypes sorted when they are printed in the
			// error.
			Set<String> requiredDeploymentLookupStereotype = new TreeSet<String>();
			Set<String> optionalDeploymentLookupStereotype = new TreeSet<String>();
			Map<String, Boolean> isNumericMapping = new HashMap<String, Boolean>();

			while (rs.next()) {

				int pos = 1;
				String stereotype = rs.getString(pos++);

				Boolean required = DBManager.getBoolean(rs, pos++);
				Boolean isNumeric = DBManager.getBoolean(rs, pos++);

				// A null required flag counts as optional.
				if (Boolean.TRUE.equals(required))
					requiredDeploymentLookupStereotype.add(stereotype);
				else
					optionalDeploymentLookupStereotype.add(stereotype);

				isNumericMapping.put(stereotype, isNumeric);
			}

			if (lu.getDeploymentLookupValues() != null) {
				for (DeploymentLookupValuePOJO value : lu
						.getDeploymentLookupValues()) {
					String test = value.getStereoType();

					// A matched stereotype is removed from its set, so a second value with the
					// same stereotype is in neither set and fails as invalid. For example, with
					// optional type X and two X values, the first removes X and the second throws.
					if (requiredDeploymentLookupStereotype.contains(test))
						requiredDeploymentLookupStereotype.remove(test);
					else if (optionalDeploymentLookupStereotype.contains(test))
						optionalDeploymentLookupStereotype.remove(test);
					else
						throw new CFException(
								CFReason.INVALID_DEPLOYMENT_LOOKUP_VALUE_TYPES_STEREOTYPES,
								new String[] { test, lu.getStereoType() });

					// A null numeric flag is treated as text. A numeric type needs a numeric value
					// and no text value, and a text type needs the reverse.
					if (Boolean.TRUE.equals(isNumericMapping.get(test))) {
						if (value.getNumericValue() == null
								|| value.getTextValue() != null)
							throw new CFException(
									CFReason.DEP_LKUP_VALUE_TYPE_ISNUMERIC,
									new String[] { test });
					} else {
						if (value.getTextValue() == null
								|| value.getNumericValue() != null)
							throw new CFException(
									CFReason.DEP_LKUP_VALUE_TYPE_ISTEXT,
									new String[] { test });
					}
				}
			}

			// Any stereotype still in the required set was never supplied, and the whole set is
			// reported, e.g. "[A, B]".
			if (requiredDeploymentLookupStereotype.size() > 0) {
				throw new CFException(
						CFReason.MISSING_REQUIRED_LOOKUP_VALUES,
						new String[] {
								requiredDeploymentLookupStereotype
										.toString(), lu.getStereoType() });
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName);
		return;
	}
	
	/**
	 * Throws the same INVALID_ANALYSIS_ELEMENT_PROVIDED_BY_VERSION error in two cases: when the
	 * version has no deployment metadata, and when its status is anything other than exactly
	 * "submitted" (case-sensitive).
	 */
	public static void checkStatus(Connection conn, long version) throws DAOException, CFException {

		String methodName = "checkStatus";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "checkStatus", new Object[]{conn, version});
		}
		
		DeploymentMetadataPOJO dmdp = DeploymentMetadataDAO.getByVersion(conn, version);
		
		
		if ( dmdp == null ){
			throw new CFException(CFReason.INVALID_ANALYSIS_ELEMENT_PROVIDED_BY_VERSION, new String[]{Long.toString(version)});
		}
		String deploymentStatus = dmdp.getDeploymentStatus();
		
		if ( !deploymentStatus.equals("submitted") ) {
			throw new CFException(CFReason.INVALID_ANALYSIS_ELEMENT_PROVIDED_BY_VERSION, new String[]{Long.toString(version)});
		}
	}
	
	/**
	 * Deletes only after verifyIdVersionExist confirms the pair. That method throws instead of
	 * returning false, so the result is true whenever this returns normally.
	 */
	public static boolean delete(Connection conn, long version, long deploymentLookupId)
			throws DAOException, DAOInputException, CFException {
		
		String methodName = "delete";
		if ( _logger.isLoggable(Level.FINER) ) 
			_logger.entering(CLS, "delete", new Object[]{conn, version, deploymentLookupId});
		
		// Filtering on version as well as id limits the delete to the row in the given version.
		String query = "DELETE FROM cfconfig.deployment_lookup dl WHERE dl.deployment_lookup_id = ? and dl.version = ?";
		
		PreparedStatement pstmt = null;
		boolean result = false;
		if (verifyIdVersionExist( conn, version, deploymentLookupId)) {
			try {
				pstmt =  conn.prepareStatement(query);
				pstmt.setLong(1, deploymentLookupId);
				pstmt.setLong(2, version);
				
				_logger.fine(query);
				
				pstmt.execute();
				result = true;
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, "delete", query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(pstmt);
			}
		}
				
		return result;
	}
	
	public static boolean delete(long version, long deploymentLookupId) throws DAOException, DAOInputException {

		String methodName = "delete";

		Connection conn = null;
		boolean isDeleted = false;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			isDeleted = delete(conn, version, deploymentLookupId);

			success = true;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			// Log the exception
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			// A CFException from verifyIdVersionExist, such as an unknown id/version pair, is
			// caught by the Exception handler and rewrapped here as UNKNOWN_ERROR, because this
			// signature does not declare CFException.
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		
		return isDeleted;
	}
	
	/**
	 * Checks that a deployment lookup with the given id exists in the given version;
	 * throws a CFException if it does not.
	 */
	public static boolean verifyIdVersionExist(Connection conn, long version, long deploymentLookupId) throws DAOException, CFException {
		String methodName = "verifyIdVersionExist";
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{version, deploymentLookupId});
		}

		boolean result = false;
		String query = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			query = "select dl.version, dl.deployment_lookup_id from cfconfig.deployment_lookup dl where dl.version = ? and dl.deployment_lookup_id = ?"; 
			
			stmt = conn.prepareStatement(query);
			stmt.setLong(1, version);
			stmt.setLong(2, deploymentLookupId);

			rs = stmt.executeQuery();

			if (rs.next()) {
				result = true;
			}
			
			// A missing row throws here, so a normal return always gives true.
			if (!result) {
				throw new CFException(CFReason.INVALID_VERSION_DEPLOYMENT_LOOKUP_ID_COMBINATION, 
						new String[]{Long.toString(version), Long.toString(deploymentLookupId)});
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(stmt);
		}
		
		return result;
	}
	
	public static List<DeploymentLookupPOJO> getAllByVersion( long version ) throws DAOException, DAOInputException {
		String methodName = "getAllByVersion";

		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			return getAllByVersion( conn, version );
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "getAllByVersion", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			// Log the exception
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					"getAllByVersion");
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} finally {
			// Passes true on every path, including failures; the delegated method only reads.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Returns an empty list when the version has no lookups. Each lookup is filled with its values
	 * through one extra query per row on the same connection.
	 */
	public static List<DeploymentLookupPOJO> getAllByVersion(Connection conn, long version) throws DAOException {
		String methodName = "getAllByVersion";
		
		_logger.entering(CLS, "getAllByVersion", version);
		DBManager.checkAutoCommitDisabled(conn);

		List<DeploymentLookupPOJO> result = new ArrayList<DeploymentLookupPOJO>();
		// The inner join to DEPLOYMENT_LOOKUP_TYPE leaves out lookups whose type id matches no
		// type row. The type's stereotype and name fill the POJO.
		String query = "SELECT A.DEPLOYMENT_LOOKUP_ID, A.OBJECT_ID, B.STEREOTYPE, B.NAME"
				+ " FROM CFCONFIG.DEPLOYMENT_LOOKUP A, CFCONFIG.DEPLOYMENT_LOOKUP_TYPE B"
				+ " WHERE A.DEPLOYMENT_LOOKUP_TYPE_ID = B.DEPLOYMENT_LOOKUP_TYPE_ID"
				+ " AND A.VERSION = ?";
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			_logger.fine(query);
			st = conn.prepareStatement(query);
			
			st.setLong(1, version);

			rs = st.executeQuery();
			while (rs.next()) {
				int pos = 1;
				DeploymentLookupPOJO dl = new DeploymentLookupPOJO();
				dl.setId(rs.getLong(pos++));
				dl.setObjectId(rs.getLong(pos++));
				dl.setStereoType(rs.getString(pos++));
				dl.setName(rs.getString(pos++));

				// The POJO is added before its values are loaded; the list holds the same object,
				// so the values set just after still show in the result.
				result.add(dl);
				
				dl.setDeploymentLookupValues(DeploymentLookupValueDAO.getByLookupId(
						conn, dl.getId()));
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
