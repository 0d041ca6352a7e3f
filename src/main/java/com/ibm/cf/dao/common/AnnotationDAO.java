/*
 * Reads, inserts and checks for the existence of annotation rows attached to a business object,
 * which is named by an object-type stereotype and an object id. Each operation comes in two forms.
 * One takes a connection and runs the SQL. The other borrows a connection from DBManager,
 * delegates to the first, and returns the connection in a finally block. Object and annotation
 * type stereotypes are turned into numeric ids through GenericTypeDAO before the annotation SQL
 * runs. SQLExceptions are logged and rethrown as DAOException with DATABASE_ERROR.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.Annotation;
import com.ibm.cf.dao.common.pojo.Annotations;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every method is static, so callers use the class directly and no instance state is shared
 * between calls.
 */
public class AnnotationDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	/**
	 * CLS is the source-class name passed to entering/exiting tracing and to Utils.logException.
	 */
	private static final String CLS = AnnotationDAO.class.getName();
	private static final Logger _logger = Logger
			.getLogger(AnnotationDAO.class.getPackage().getName());

	/**
	 * retrieve the annotations
	 * 
	 * @param conn
	 * @param type
	 * @param objectId
	 * @return the annotations, or null if there are none
	 * @throws DAOException
	 */
	public static Annotations getAll(Connection conn, ObjectType type,
			Long objectId) throws DAOException, DAOException {
		String methodName = "getAll";
		// The level check avoids building the argument array when FINER tracing is off.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn,
					type, objectId });
		}
		Annotations annotations = new Annotations();
		// The query filters on the numeric object-type id, so the enum's stereotype must first
		// resolve to a row; otherwise the method fails before querying annotations.
		GenericTypePOJO typePojo = GenericTypeDAO.getByStereotype(conn,
				StereotypeLookupType.OBJECT_TYPE, type.value());
		if (typePojo == null) {
			throw new DAOException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { type.value(),
							StereotypeLookupType.OBJECT_TYPE.getTable() });
		}
		Long typeId = typePojo.getId();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String query = "SELECT "
				+ "A.ANNOTATION_ID, "
				+ "A.ANNOTATION_TYPE_ID, "
				+ "A.DETAILS, "
				+ "A.TIMESTAMP, "
				+ "B.NAME, "
				+ "B.DESCRIPTION "
				+ "FROM CFFACT.ANNOTATION A, CFFACT.ANNOTATION_TYPE B "
				+ "WHERE A.ANNOTATION_TYPE_ID = B.ANNOTATION_TYPE_ID "
				+ "AND (OBJECT_TYPE_ID, OBJECT_ID) = (?, ?)";
		_logger.fine(query);
		try {
			ps = conn.prepareStatement(query);
			DBManager.setLong(ps, 1, typeId);
			DBManager.setLong(ps, 2, objectId);
			rs = ps.executeQuery();
			while (rs.next()) {
				Annotation annotation = new Annotation();
				// pos walks the columns in SELECT order: id, type id, details, timestamp.
				// Reordering the SELECT list means reordering these reads.
				int pos = 1;
				annotation.setAnnotationId(DBManager.getLong(rs, pos++));
				// annotation type
				Long annTypeId = DBManager.getLong(rs, pos++);
				// Each row triggers a further lookup on the same connection to map the type id
				// back to its stereotype. A null id or an unmatched id leaves the annotation type
				// unset.
				if (annTypeId != null) {
					GenericTypePOJO pojo = GenericTypeDAO.getByID(conn,
							StereotypeLookupType.ANNOTATION_TYPE, annTypeId);
					if (pojo != null) {
						annotation.setAnnotationType(pojo.getStereotype());
					}
				}
				annotation.setDetails(DBManager.getString(rs, pos++));
				// The database timestamp is stored on the annotation as an ISO-formatted string.
				annotation.setTimestamp(StringUtils
						.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				annotations.add(annotation);
			}// end while results
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}
		// An empty result is returned as null rather than as an empty container, so callers must
		// null-check.
		if (annotations.getAnnotation() == null
				|| annotations.getAnnotation().size() == 0) {
			annotations = null;
		}
		_logger.exiting(CLS, methodName, annotations);
		return annotations;
	}// end getAll

	/**
	 * retrieve the annotations
	 * 
	 * @param type
	 * @param objectId
	 * @return the annotations, or null if there are none
	 * @throws DAOException
	 */
	public static Annotations getAll(ObjectType type, Long objectId)
			throws DAOException, DAOException {

		String methodName = "getAll";
		Connection conn = null;

		try {

			conn = DBManager.getConnection();
			// Reads run with auto-commit off, and the transaction is ended in the finally block
			// before the connection goes back to the pool.
			conn.setAutoCommit(false);
			return getAll(conn, type, objectId);

		} catch (SQLException e) {

			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			// This runs whether getAll returned or threw, so a borrowed connection is never handed
			// back with an open transaction.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}

	}// end getAll

	/**
	 * Inserts the annotations of an object
	 * 
	 * @param conn
	 * @param annotations
	 * @param type
	 * @param objectId
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static void insert(Connection conn, Annotations annotations,
			ObjectType type, Long objectId) throws DAOInputException,
			DAOException {
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn,
					annotations, type, objectId });
		}
		Long typeId = null;
		// get the objectTypeId
		GenericTypePOJO typePojo = GenericTypeDAO.getByStereotype(conn,
				StereotypeLookupType.OBJECT_TYPE, type.value());
		// Unlike getAll, an unknown object type here is reported as DAOInputException, an input
		// error rather than a database error.
		if (typePojo == null) {
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[] { type.value(),
							StereotypeLookupType.OBJECT_TYPE.getTable() });
		}
		typeId = typePojo.getId();

		// With null or empty annotations nothing is inserted. The object-type check above still
		// ran, so an unknown type throws even when there is nothing to write.
		if (annotations != null && annotations.getAnnotation() != null
				&& annotations.getAnnotation().size() != 0) {

			String query = "INSERT INTO CFFACT.ANNOTATION (ANNOTATION_TYPE_ID, OBJECT_TYPE_ID, OBJECT_ID, DETAILS) VALUES (?, ?, ?, ?)";
			_logger.fine(query);
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// One prepared statement is reused for every annotation. RETURN_GENERATED_KEYS
				// lets each new ANNOTATION_ID be read back after its insert.
				ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
				for (Annotation annotation : annotations.getAnnotation()) {
					if (annotation == null) {
						continue;
					}
					// get the annotation type
					GenericTypePOJO typePojo1 = GenericTypeDAO.getByStereotype(conn,
							StereotypeLookupType.ANNOTATION_TYPE,
							annotation.getAnnotationType());
					// This throws partway through the loop. Rows already inserted on this
					// connection stay subject to the caller's commit or rollback.
					if (typePojo1 == null) {
						throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
								new Object[] {
										annotation.getAnnotationType(),
										StereotypeLookupType.ANNOTATION_TYPE.getTable() });
					}
					Long annotationTypeId = typePojo1.getId();
					int pos = 1;
					// The truncated details are written back into the caller's Annotation, so the
					// object matches what is stored.
					annotation.setDetails(StringUtils.truncate(annotation.getDetails(),
							CFConstants.ANNOTATION_DETAILS_MAX_LENGTH));
					DBManager.setLong(ps, pos++, annotationTypeId);
					DBManager.setLong(ps, pos++, typeId);
					DBManager.setLong(ps, pos++, objectId);
					DBManager.setString(ps, pos++, annotation.getDetails());
					ps.executeUpdate();
					// get the generated keys
					rs = ps.getGeneratedKeys();
					// The generated key is copied into the caller's Annotation. If the driver
					// returns no key row, the id is left unchanged.
					if (rs.next()) {
						annotation.setAnnotationId(DBManager.getLong(rs, 1));
					}
					// The per-row result set is closed and nulled so the finally block does not
					// close it a second time.
					DBManager.close(rs);
					rs = null;
				}// end for
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(ps);
			}
		}
		_logger.exiting(CLS, methodName);
	}// end insert

	/**
	 * Inserts the annotations of an object
	 * 
	 * @param annotations
	 * @param type
	 * @param objectId
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static void insert(Annotations annotations, ObjectType type,
			Long objectId) throws DAOInputException, DAOException {
		String methodName = "insert";
		Connection conn = null;
		try {

			conn = DBManager.getConnection();
			// Unlike the getAll wrapper, this one neither changes auto-commit nor calls
			// commitOrRollback. Whether the inserts persist depends on the connection's own commit
			// behaviour.
			insert(conn, annotations, type, objectId);

		} catch (SQLException e) {

			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		} finally {
			DBManager.returnConnection(conn);
		}
	}// end insert

	// utility method to check if the targetObject is defined
	private static boolean doesTargetObjectExist(Connection conn, String query,
			Long objectId) throws DAOException {
		String methodName = "isExist";
		_logger.entering(CLS, methodName, new Object[] { query, objectId });
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean found = false;
		try {
			_logger.fine(query);
			int pos = 1;
			st = conn.prepareStatement(query);
			DBManager.setLong(st, pos++, objectId);
			rs = st.executeQuery();
			// Existence is decided by whether the query yields at least one row; the column value
			// itself is not examined.
			found = rs.next();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
		return found;
	}

	/**
	 * validate the business object
	 * 
	 * @param conn
	 * @param objType
	 * @param objectId
	 * @return true if the business object exists
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static boolean validateBusinessObject(Connection conn,
			ObjectType objType, Long objectId) throws DAOInputException,
			DAOException {
		String methodName = "validateBusinessObject";
		_logger.entering(CLS, methodName, new Object[] { objType, objectId });
		String query = "";
		boolean found = false;

		// Each listed object type maps to the fact table and key column that identify that kind of
		// object.
		switch (objType) {
		case ACCOUNT:
			query = "SELECT ACCOUNT_ID FROM CFFACT.ACCOUNT  WHERE ACCOUNT_ID = ?";
			break;
		case PARTY:
			query = "SELECT PARTY_ID  FROM CFFACT.PARTY  WHERE PARTY_ID = ?";
			break;
		case GROUP:
			query = "SELECT GROUP_ID FROM CFFACT.GEN_GROUP  WHERE GROUP_ID = ?";
			break;
		case EVENT:
			query = "SELECT EVENT_ID FROM CFFACT.EVENT  WHERE EVENT_ID = ?";
			break;
		case TRANSACTION:
			query = "SELECT TRANSACTION_ID FROM CFFACT.TRANSACTION_RECORDS  WHERE TRANSACTION_ID = ?";
			break;
		case PHYSICAL_OBJECT:
			query = "SELECT OBJECT_ID FROM CFFACT.PHYSICAL_OBJECT  WHERE OBJECT_ID = ?";
			break;
		default:
			break;
		}// end switch
		// The chosen query is bound with objectId as its single parameter.
		found = doesTargetObjectExist(conn, query, objectId);
		return found;
	}// end validateBusinessObject

	/**
	 * validate the business object
	 * 
	 * @param objType
	 * @param objectId
	 * @return true if the business object exists
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static boolean validateBusinessObject(ObjectType objType,
			Long objectId) throws DAOInputException, DAOException {
		String methodName = "validateBusinessObject";
		Connection conn = null;
		try {

			conn = DBManager.getConnection();
			// Delegates with a freshly borrowed connection, which the finally block returns on
			// both success and failure.
			boolean result = validateBusinessObject(conn, objType, objectId);
			return result;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}// end try
	}// end validateBusinessObject
}
