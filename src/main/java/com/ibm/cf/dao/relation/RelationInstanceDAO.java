/*
 * Reads and writes rows of CFDOC.RELATION_INSTANCE. Each row links a source object, a target
 * object and a context object, each given by an object type id, a system id and an object id, plus
 * a relation type and a lifecycle state. Reads turn the numeric type ids into stereotype strings
 * through GenericTypeDAO, and writes turn stereotype strings back into ids, on the same
 * connection. Methods that take a Connection need auto-commit off and leave commit or rollback to
 * the caller. Overloads without one borrow a pooled connection, switch auto-commit off, delegate,
 * and hand the connection back in finally without committing.
 */
package com.ibm.cf.dao.relation;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.relation.pojo.RelationInstance;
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

public class RelationInstanceDAO {

	/**
	 * The name comes from the RelationInstance pojo, not from this DAO, and is passed as the class
	 * name to every entering, exiting and exception log call; the logger is likewise named after
	 * the pojo's package.
	 */
	private final static String CLS = RelationInstance.class.getName();

	private final static Logger _logger = Logger.getLogger(RelationInstance.class.getPackage().getName());

	/**
	 * Message key that G11NUtils resolves for the caller's locale; it is the argument of the
	 * constraint-violation and input-too-large errors raised by writes.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_DOCUMENT_RELATIONSHIP";
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. All Rights Reserved\n\n";

	/*****************************************************************************************************/
	/**************************************** GET RELATIONS **********************************************/
	/*****************************************************************************************************/

	/**
	 * Returns the relation with the given id; same result as the core lookup.
	 */
	public static RelationInstance getFullRelationInstanceById(Connection conn, long id) throws DAOException {
		// Delegates to getCoreRelationInstanceById, so the result is null when no row has the id,
		// and the caller's connection must have auto-commit off.
		RelationInstance relation = null;
		relation = RelationInstanceDAO.getCoreRelationInstanceById(conn, id);
		return relation;
	}

	public static RelationInstance getFullRelationInstanceById(Long id) throws DAOException {
		final String methodName = "getFullRelationInstanceById";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Auto-commit is switched off because the delegate checks it with
			// DBManager.checkAutoCommitDisabled; nothing is committed, since the work only reads.
			conn.setAutoCommit(false);
			return RelationInstanceDAO.getFullRelationInstanceById(conn, id);
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			// Runs on every path, including the one where getConnection failed and conn is still
			// null.
			DBManager.returnConnection(conn);
		}
	}

	public static List<RelationInstance> getCoreRelationInstanceByObjectSystemId(String objectType, Long id, Long systemId)
			throws DAOException {
		final String methodName = "getCoreRelationInstanceByObjectSystemId";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Same pattern as above: auto-commit off to pass the delegate's check, with the
			// connection returned in finally and no commit.
			conn.setAutoCommit(false);
			return RelationInstanceDAO.getCoreRelationInstanceByObjectSystemId(conn, objectType, id, systemId);
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Collects every row in which the given object appears as source, target or context, matched
	 * on type id, object id and system id together. The result is a new list, empty when nothing
	 * matches, and is never null.
	 */
	public static List<RelationInstance> getCoreRelationInstanceByObjectSystemId(Connection conn, String objectType, Long id,
			Long systemId) throws DAOException {
		final String methodName = "getCoreRelationInstanceByObjectSystemId";
		// the caller's connection must be in a transaction
		DBManager.checkAutoCommitDisabled(conn);
		ArrayList<RelationInstance> relations = new ArrayList<RelationInstance>();
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			// The objectType stereotype is resolved to its id once, before the query. An unknown
			// stereotype leaves objTypeId null, so it is bound through DBManager.setLong, since
			// PreparedStatement.setLong takes only a primitive.
			GenericTypePOJO objType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, objectType);
			Long objTypeId = objType != null ? objType.getId() : null;
			// @formatter:off
			query = new StringBuilder("SELECT RELATION_INSTANCE_ID, ")
					.append("SRC_OBJECT_TYPE_ID, SRC_SYSTEM_ID, SRC_OBJECT_ID, ")
					.append("TGT_OBJECT_TYPE_ID, TGT_SYSTEM_ID, TGT_OBJECT_ID, ")
					.append("CTX_OBJECT_TYPE_ID, CTX_SYSTEM_ID, CTX_OBJECT_ID, ")
					.append("RELATION_TYPE_ID, LIFECYCLE_STATE_ID, TIMESTAMP ")
					.append("FROM CFDOC.RELATION_INSTANCE WHERE ")
					.append("(SRC_OBJECT_TYPE_ID = ? AND SRC_OBJECT_ID = ? AND SRC_SYSTEM_ID = ?) OR ")
					.append("(TGT_OBJECT_TYPE_ID = ? AND TGT_OBJECT_ID = ? AND TGT_SYSTEM_ID = ?) OR ")
					.append("(CTX_OBJECT_TYPE_ID = ? AND CTX_OBJECT_ID = ? AND CTX_SYSTEM_ID = ?)").toString();
			// @formatter:on

			prepStmt = conn.prepareStatement(query);
			// Each pass binds one triple in WHERE-clause order: type, object id, system id. pos
			// therefore runs from 1 to 9, with 1-3 for SRC, 4-6 for TGT and 7-9 for CTX. id and
			// systemId are unboxed by prepStmt.setLong, so a null in either throws
			// NullPointerException.
			int pos = 1;
			for (int i = 0; i < 3; i++) {
				DBManager.setLong(prepStmt, pos++, objTypeId);
				prepStmt.setLong(pos++, id);
				prepStmt.setLong(pos++, systemId);
			}

			rs = prepStmt.executeQuery();
			RelationInstance relation;
			Long relTypeId = null;
			Long lcycleStateId = null; 
			Long srcObjTypeId = null, tgtObjTypeId = null, ctxObjTypeId = null;


			while (rs.next()) {
				relation = new RelationInstance();
				// @formatter:off
				relation = new RelationInstance();
				// The key column is read with rs.getLong; the other columns go through
				// DBManager.getLong, whose Long result the null checks below depend on.
				relation.setId(rs.getLong("RELATION_INSTANCE_ID"));
				relation.setSourceSystemId(DBManager.getLong(rs, "SRC_SYSTEM_ID"));
				relation.setSourceObjectId(DBManager.getLong(rs, "SRC_OBJECT_ID"));
				relation.setTargetSystemId(DBManager.getLong(rs, "TGT_SYSTEM_ID"));
				relation.setTargetObjectId(DBManager.getLong(rs, "TGT_OBJECT_ID"));
				relation.setContextSystemId(DBManager.getLong(rs, "CTX_SYSTEM_ID"));
				relation.setContextObjectId(DBManager.getLong(rs, "CTX_OBJECT_ID"));
				// @formatter:on

				srcObjTypeId = DBManager.getLong(rs, "SRC_OBJECT_TYPE_ID");
				tgtObjTypeId = DBManager.getLong(rs, "TGT_OBJECT_TYPE_ID");
				ctxObjTypeId = DBManager.getLong(rs, "CTX_OBJECT_TYPE_ID");
				relTypeId = DBManager.getLong(rs, "RELATION_TYPE_ID");
				lcycleStateId = DBManager.getLong(rs, "LIFECYCLE_STATE_ID");

				// Each non-null type column triggers one GenericTypeDAO lookup in its own
				// stereotype table, so a row costs up to five lookups. A null column, or an id
				// with no match, leaves that string field unset.
				if (srcObjTypeId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE,
							srcObjTypeId.longValue());
					if (t != null) {
						relation.setSourceObjectType(t.getStereotype());
					}
				}

				if (tgtObjTypeId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE,
							tgtObjTypeId.longValue());
					if (t != null) {
						relation.setTargetObjectType(t.getStereotype());
					}
				}

				if (ctxObjTypeId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE,
							ctxObjTypeId.longValue());
					if (t != null) {
						relation.setContextObjectType(t.getStereotype());
					}
				}

				if (relTypeId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.DOCUMENT_RELATION_TYPE,
							relTypeId.longValue());
					if (t != null) {
						relation.setRelationType(t.getStereotype());
					}
				}

				if (lcycleStateId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.LIFECYCLE_STATE,
							lcycleStateId.longValue());
					if (t != null) {
						relation.setLifecycleState(t.getStereotype());
					}
				}

				// convert the timestamp to a standard format
				relation.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs,
						"TIMESTAMP")));
				relations.add(relation);
			}
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			// The result set is closed before its statement. Both closes run even when the query
			// failed partway.
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		return relations;
	}

	public static RelationInstance getCoreRelationInstanceById(Long id) throws DAOException {
		final String methodName = "getCoreRelationInstanceById";
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return RelationInstanceDAO.getCoreRelationInstanceById(conn, id);
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		}
		finally {
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Returns null when no row has the id. Unlike the object/system query, it resolves only the
	 * relation type and the lifecycle state to stereotype strings. id is unboxed by setLong, so a
	 * null id throws NullPointerException.
	 */
	public static RelationInstance getCoreRelationInstanceById(Connection conn, Long id) throws DAOException {
		final String methodName = "getCoreRelationInstanceById";
		// the caller's connection must be in a transaction
		DBManager.checkAutoCommitDisabled(conn);
		RelationInstance relation = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		try {
			// @formatter:off
			query = new StringBuilder("SELECT RELATION_INSTANCE_ID, ")
					.append("SRC_OBJECT_TYPE_ID, SRC_SYSTEM_ID, SRC_OBJECT_ID, ")
					.append("TGT_OBJECT_TYPE_ID, TGT_SYSTEM_ID, TGT_OBJECT_ID, ")
					.append("CTX_OBJECT_TYPE_ID, CTX_SYSTEM_ID, CTX_OBJECT_ID, ")
					.append("RELATION_TYPE_ID, LIFECYCLE_STATE_ID, TIMESTAMP ")
					.append("FROM CFDOC.RELATION_INSTANCE WHERE ").append("RELATION_INSTANCE_ID").append(" = ?")
					.toString();
			// @formatter:on

			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, id);

			rs = prepStmt.executeQuery();
			Long relTypeId = null;
			Long lcycleStateId = null; 


			// RELATION_INSTANCE_ID is the lookup key, so at most the first row is read.
			if (rs.next()) {
				relation = new RelationInstance();
				relation.setId(rs.getLong("RELATION_INSTANCE_ID"));
				relation.setSourceObjectId(DBManager.getLong(rs, "SRC_OBJECT_TYPE_ID"));
				relation.setSourceSystemId(DBManager.getLong(rs, "SRC_SYSTEM_ID"));
				relation.setSourceObjectId(DBManager.getLong(rs, "SRC_OBJECT_ID"));
				relation.setTargetObjectId(DBManager.getLong(rs, "TGT_OBJECT_TYPE_ID"));
				relation.setTargetSystemId(DBManager.getLong(rs, "TGT_SYSTEM_ID"));
				relation.setTargetObjectId(DBManager.getLong(rs, "TGT_OBJECT_ID"));
				relation.setContextObjectId(DBManager.getLong(rs, "CTX_OBJECT_TYPE_ID"));
				relation.setContextSystemId(DBManager.getLong(rs, "CTX_SYSTEM_ID"));
				relation.setContextObjectId(DBManager.getLong(rs, "CTX_OBJECT_ID"));
				relTypeId = DBManager.getLong(rs, "RELATION_TYPE_ID");
				lcycleStateId = DBManager.getLong(rs, "LIFECYCLE_STATE_ID");

				// Relation type and lifecycle state ids are each looked up in their own stereotype
				// table; a null column or an unknown id leaves the field unset.
				if (relTypeId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.DOCUMENT_RELATION_TYPE,
							relTypeId.longValue());
					if (t != null) {
						relation.setRelationType(t.getStereotype());
					}
				}
				
				if (lcycleStateId != null) {
					GenericTypePOJO t = GenericTypeDAO.getByID(conn, StereotypeLookupType.LIFECYCLE_STATE,
							lcycleStateId.longValue());
					if (t != null) {
						relation.setLifecycleState(t.getStereotype());
					}
				}

				// convert the timestamp to a standard format
				relation.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs,
						"TIMESTAMP")));
			}
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);

		}
		return relation;
	}

	/**
	 * A null pojo is rejected with MISSING_ARG. A null id, or an id that is not in the table,
	 * leads to an insert; any other id leads to an update of that row. The same pojo instance is
	 * returned, with its id replaced whenever the driver hands back a generated key.
	 */
	public static RelationInstance insertOrUpdate(Connection conn, ULocale locale, RelationInstance pojo)
			throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[] { conn, pojo });
		}

		if (pojo == null) {
			throw new DAOInputException(CFReason.MISSING_ARG, new String[] { "relation" });
		}

		Long id = pojo.getId();

		// determine if this is an insert or an update by first checking to see
		// if the relation exists
		boolean insert = false;
		if (id == null) {
			insert = true;
		}
		else {
			// id is non-null here and is unboxed for isExist. A supplied id that is absent from
			// the table still causes an insert, and the INSERT lists no RELATION_INSTANCE_ID
			// column. The stored row therefore receives a database-generated key instead of the
			// supplied id.
			if (!isExist(conn, id)) {
				insert = true;
			}
		}
		insertOrUpdateRelationInstance(conn, locale, pojo, insert);

		if (insert) {
			id = pojo.getId();
		}

		_logger.exiting(CLS, methodName, pojo);
		return pojo;
	}

	/**
	 * Returns true when at least one row carries the id. It reads on the caller's connection, so
	 * it sees the caller's uncommitted changes.
	 */
	private static boolean isExist(Connection conn, long id) throws DAOException {
		final String methodName = "isExist";
		_logger.entering(CLS, methodName, new Object[] { conn, id });

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		boolean found = false;

		try {
			query = new StringBuilder().append("SELECT ").append("RELATION_INSTANCE_ID")
					.append(" FROM CFDOC.RELATION_INSTANCE WHERE").append(" RELATION_INSTANCE_ID").append(" = ?")
					.toString();

			_logger.fine(query);

			int pos = 1;
			st = conn.prepareStatement(query);
			DBManager.setLong(st, pos++, id);
			rs = st.executeQuery();
			// next() returning true on the first row is all that existence needs; no column is
			// read.
			found = rs.next();
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
		return found;
	}

	/**
	 * Inserts a new relation row or updates the existing one, storing a
	 * generated key as the relation id.
	 */
	private static void insertOrUpdateRelationInstance(Connection conn, ULocale locale, RelationInstance pojo,
			boolean insert) throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdateRelationInstance";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, pojo, insert });
		}

		PreparedStatement st = null;
		String query = null;
		ResultSet rs = null;

		try {

			StringBuilder sb = null;
			// The INSERT and the UPDATE list the same eleven columns in the same order, so one
			// binding sequence serves both. The UPDATE adds the id as parameter 12 for its WHERE
			// clause.
			if (insert) {

				sb = new StringBuilder().append("INSERT INTO CFDOC.RELATION_INSTANCE ")
						.append("(SRC_OBJECT_TYPE_ID, SRC_SYSTEM_ID, SRC_OBJECT_ID,")
						.append(" TGT_OBJECT_TYPE_ID, TGT_SYSTEM_ID, TGT_OBJECT_ID,")
						.append(" CTX_OBJECT_TYPE_ID, CTX_SYSTEM_ID, CTX_OBJECT_ID,")
						.append(" LIFECYCLE_STATE_ID, RELATION_TYPE_ID) ")
						.append(" VALUES (?,?,?, ?,?,?, ?,?,?, ?,?)");

			}
			else {
				sb = new StringBuilder().append("UPDATE ").append("CFDOC.RELATION_INSTANCE SET ")
						.append("SRC_OBJECT_TYPE_ID=?, SRC_SYSTEM_ID=?, SRC_OBJECT_ID=?,")
						.append("TGT_OBJECT_TYPE_ID=?, TGT_SYSTEM_ID=?, TGT_OBJECT_ID=?,")
						.append("CTX_OBJECT_TYPE_ID=?, CTX_SYSTEM_ID=?, CTX_OBJECT_ID=?,")
						.append("LIFECYCLE_STATE_ID=?, RELATION_TYPE_ID=? ").append("WHERE RELATION_INSTANCE_ID = ?");
			}

			query = sb.toString();

			// Lifecycle state and relation type must each name a known stereotype. Otherwise a
			// DAOInputException with INVALID_EVENT_TYPE and the offending string is thrown, before
			// any statement is prepared.
			GenericTypePOJO lcs = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.LIFECYCLE_STATE,
					pojo.getLifeCycleStateString());
			if (lcs == null) {
				throw new DAOInputException(CFReason.INVALID_EVENT_TYPE, new Object[] { pojo.getLifeCycleStateString() });
			}
			
			GenericTypePOJO relType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.DOCUMENT_RELATION_TYPE,
					pojo.getRelationTypeString());
			if (relType == null) {
				throw new DAOInputException(CFReason.INVALID_EVENT_TYPE, new Object[] { pojo.getRelationTypeString() });
			}

			// Object types are optional: a stereotype that is absent or unknown gives null here,
			// and a null type id is then stored.
			GenericTypePOJO srcType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, pojo.getSourceObjectTypeString());
			GenericTypePOJO tgtType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, pojo.getTargetObjectTypeString());
			GenericTypePOJO ctxType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, pojo.getContextObjectTypeString());

			_logger.fine(query);

			// Generated keys are requested for both statement kinds; the key read after execution
			// depends on what the driver returns.
			st = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

			// Parameters run from 1 to 11: source, target and context triples (type id, system id,
			// object id), then lifecycle state, then relation type.
			int pos = 1;
			DBManager.setLong(st, pos++, srcType != null ? srcType.getId() : null);
			DBManager.setLong(st, pos++, pojo.getSourceSystemId());
			DBManager.setLong(st, pos++, pojo.getSourceObjectId());
			DBManager.setLong(st, pos++, tgtType != null ? tgtType.getId() : null);
			DBManager.setLong(st, pos++, pojo.getTargetSystemId());
			DBManager.setLong(st, pos++, pojo.getTargetObjectId());
			DBManager.setLong(st, pos++, ctxType != null ? ctxType.getId() : null);
			DBManager.setLong(st, pos++, pojo.getContextSystemId());
			DBManager.setLong(st, pos++, pojo.getContextObjectId());
			// The looked-up ids are bound only when getLifecycleState() or getRelationType() is
			// non-null. Otherwise null is bound, even though the string lookups above succeeded.
			DBManager.setLong(st, pos++, pojo.getLifecycleState() != null ? lcs.getId() : null);
			DBManager.setLong(st, pos++, pojo.getRelationType() != null ? relType.getId() : null);

			if (!insert) {
				// On an update, parameter 12 ties the WHERE clause to the pojo's own id.
				DBManager.setLong(st, pos++, pojo.getId());
			}
			st.execute();
			rs = st.getGeneratedKeys();
			// When the driver returns a key row, its first column becomes the pojo's id; with no
			// row, the id stays as it was.
			if (rs != null && rs.next()) {
				pojo.setId(DBManager.getLong(rs, 1));
			}
		}
		catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(
					locale, OBJECT_TYPE_STRING) });

		}
		catch (SQLDataException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(
					locale, OBJECT_TYPE_STRING) });

		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);

		}
		finally {
			// Both the generated-key result set and the statement are closed on every path,
			// including when validation threw before the statement existed.
			DBManager.close(rs);
			DBManager.close(st);
		}
		_logger.exiting(CLS, methodName);
	}
	
	
}
