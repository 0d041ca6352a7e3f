/*
 * Reads and rewrites rows in link tables that relate two kinds of business objects, with each link
 * direction described by one enum constant that supplies the table, column and lookup names used
 * to build SQL text. getAll selects the links for one id and turns each row into a typed
 * reference, resolving its type id to a stereotype through GenericTypeDAO. replace deletes every
 * link row for the id and then inserts the supplied list, resolving each stereotype back to a type
 * id inside the INSERT. Both public methods check auto-commit on the caller's connection, which is
 * never committed or closed here, so the delete and insert share the caller's transaction.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.common.pojo.TypedObjectReference;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericRelationshipDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

	/**
	 * Each constant describes one direction of a link table: key is the column holding the id
	 * passed in, objectKey is the column of the other end, and typeKey holds the relationship type
	 * id that matches lookupTable. Non-reflexive constants come in pairs, such as
	 * ACCOUNT_TO_PHYSOBJ and PHYSOBJ_TO_ACCOUNT, that share a table and swap key and objectKey, so
	 * the same rows can be read from either side. objectType is the type of the object found at
	 * objectKey.
	 */
	public static enum ObjectReferenceType {
		// TableName, ObjectKey, Key, TypeKey, LookupTable, LookupType, ObjectType, Reflexive, ObjectTypeString
		ACCOUNT_TO_PHYSOBJ("CFFACT.ACCOUNT_PHYSICAL_OBJ_REF", "OBJECT_ID", "ACCOUNT_ID", "ACCOUNT_OBJ_REF_TYPE_ID",
				"CFFACT.ACCOUNT_OBJ_REF_TYPE", StereotypeLookupType.ACCOUNT_OBJ_REF_TYPE, ObjectType.PHYSICAL_OBJECT,
				false, "OBJECT_TYPE_ACCOUNT_PHYS_OBJ_REFERENCE"),
		PHYSOBJ_TO_ACCOUNT("CFFACT.ACCOUNT_PHYSICAL_OBJ_REF", "ACCOUNT_ID", "OBJECT_ID", "ACCOUNT_OBJ_REF_TYPE_ID",
				"CFFACT.ACCOUNT_OBJ_REF_TYPE", StereotypeLookupType.ACCOUNT_OBJ_REF_TYPE, ObjectType.ACCOUNT, false,
				"OBJECT_TYPE_ACCOUNT_PHYS_OBJ_REFERENCE"),
		PARTY_TO_PHYSOBJ("CFFACT.PARTY_PHYSICAL_OBJ_REF", "OBJECT_ID", "PARTY_ID", "PARTY_OBJ_REF_TYPE_ID",
				"CFFACT.PARTY_OBJ_REF_TYPE", StereotypeLookupType.PARTY_OBJ_REF_TYPE, ObjectType.PHYSICAL_OBJECT,
				false, "OBJECT_TYPE_PARTY_PHYS_OBJ_REFERENCE"),
		PHYSOBJ_TO_PARTY("CFFACT.PARTY_PHYSICAL_OBJ_REF", "PARTY_ID", "OBJECT_ID", "PARTY_OBJ_REF_TYPE_ID",
				"CFFACT.PARTY_OBJ_REF_TYPE", StereotypeLookupType.PARTY_OBJ_REF_TYPE, ObjectType.PARTY, false,
				"OBJECT_TYPE_PARTY_PHYS_OBJ_REFERENCE"),
		ACCOUNT_TO_EVENT("CFFACT.EVENT_ACCOUNT_REFERENCE", "EVENT_ID", "ACCOUNT_ID", "EVENT_ACCOUNT_REF_TYPE_ID",
				"CFFACT.EVENT_ACCOUNT_REF_TYPE", StereotypeLookupType.EVENT_ACCOUNT_REF_TYPE, ObjectType.EVENT, false,
				"OBJECT_TYPE_EVENT_ACCOUNT_REFERENCE"),
		EVENT_TO_ACCOUNT("CFFACT.EVENT_ACCOUNT_REFERENCE", "ACCOUNT_ID", "EVENT_ID", "EVENT_ACCOUNT_REF_TYPE_ID",
				"CFFACT.EVENT_ACCOUNT_REF_TYPE", StereotypeLookupType.EVENT_ACCOUNT_REF_TYPE, ObjectType.ACCOUNT, false,
				"OBJECT_TYPE_EVENT_ACCOUNT_REFERENCE"),
		EVENT_TO_PARTY("CFFACT.EVENT_ROLE", "PARTY_ID", "EVENT_ID", "EVENT_ROLE_TYPE_ID", "CFFACT.EVENT_ROLE_TYPE",
				StereotypeLookupType.EVENT_ROLE_TYPE, ObjectType.PARTY, false, "OBJECT_TYPE_EVENT_PARTY_ROLE"),
		PARTY_TO_EVENT("CFFACT.EVENT_ROLE", "EVENT_ID", "PARTY_ID", "EVENT_ROLE_TYPE_ID", "CFFACT.EVENT_ROLE_TYPE",
				StereotypeLookupType.EVENT_ROLE_TYPE, ObjectType.EVENT, false, "OBJECT_TYPE_EVENT_PARTY_ROLE"),
		TXN_TO_PARTY("CFFACT.TRANSACTION_ROLE", "PARTY_ID", "TRANSACTION_ID", "TXN_ROLE_TYPE_ID",
				"CFFACT.TRANSACTION_ROLE_TYPE", StereotypeLookupType.TRANSACTION_ROLE_TYPE, ObjectType.PARTY, false,
				"OBJECT_TYPE_TRANSACTION_ROLE"),
		PARTY_TO_TXN("CFFACT.TRANSACTION_ROLE", "TRANSACTION_ID", "PARTY_ID", "TXN_ROLE_TYPE_ID",
				"CFFACT.TRANSACTION_ROLE_TYPE", StereotypeLookupType.TRANSACTION_ROLE_TYPE, ObjectType.TRANSACTION,
				false, "OBJECT_TYPE_TRANSACTION_ROLE"),
		TXN_TO_EVENT("CFFACT.TRANSACTION_EVENT_RELATIONSHIP", "EVENT_ID", "TRANSACTION_ID",
				"TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID", "CFFACT.TRANSACTION_EVENT_RELATIONSHIP_TYPE",
				StereotypeLookupType.TRANSACTION_EVENT_RELATIONSHIP_TYPE, ObjectType.EVENT, false,
				"OBJECT_TYPE_TRANSACTION_EVENT_RELATIONSHIP"),
		EVENT_TO_TXN("CFFACT.TRANSACTION_EVENT_RELATIONSHIP", "TRANSACTION_ID", "EVENT_ID",
				"TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID", "CFFACT.TRANSACTION_EVENT_RELATIONSHIP_TYPE",
				StereotypeLookupType.TRANSACTION_EVENT_RELATIONSHIP_TYPE, ObjectType.TRANSACTION, false,
				"OBJECT_TYPE_TRANSACTION_EVENT_RELATIONSHIP"),
		/**
		 * For the reflexive constants key is the target column and objectKey the source column,
		 * and both ends hold the same object type.
		 */
		TXN_TO_TXN("CFFACT.TRANSACTION_TRANSACTION_RELATIONSHIP", "SRC_TRANSACTION_ID", "TRG_TRANSACTION_ID",
				"TRANSACTION_RELATIONSHIP_TYPE_ID", "CFFACT.TRANSACTION_RELATIONSHIP_TYPE",
				StereotypeLookupType.TRANSACTION_RELATIONSHIP_TYPE, ObjectType.TRANSACTION, true,
				"OBJECT_TYPE_TRANSACTION_TRANSACTION_RELATIONSHIP"),
		EVENT_TO_EVENT("CFFACT.EVENT_RELATIONSHIP", "SRC_EVENT_ID", "TRG_EVENT_ID", "EV_RELATIONSHIP_TYPE_ID",
				"CFFACT.EVENT_RELATIONSHIP_TYPE", StereotypeLookupType.EVENT_RELATIONSHIP_TYPE, ObjectType.EVENT, true,
				"OBJECT_TYPE_EVENT_EVENT_RELATIONSHIP"),
		PARTY_TO_PARTY("CFFACT.PARTY_RELATIONSHIP", "SRC_PARTY_ID", "TRG_PARTY_ID", "PARTY_RELATIONSHIP_TYPE_ID",
				"CFFACT.PARTY_RELATIONSHIP_TYPE", StereotypeLookupType.PARTY_RELATIONSHIP_TYPE, ObjectType.PARTY, true,
				"OBJECT_TYPE_PARTY_PARTY_RELATIONSHIP"),
		OBJECT_TO_OBJECT("CFFACT.PHYSICAL_OBJECT_PHYSICAL_OBJECT_RELATIONSHIP", "SRC_OBJECT_ID", "TRG_OBJECT_ID",
				"PHYSICAL_OBJECT_RELATIONSHIP_TYPE_ID", "CFFACT.PHYSICAL_OBJECT_RELATIONSHIP_TYPE",
				StereotypeLookupType.PHYSICAL_OBJECT_RELATIONSHIP_TYPE, ObjectType.PHYSICAL_OBJECT, true,
				"OBJECT_TYPE_PHYS_OBJ_PHYS_OBJ_RELATIONSHIP"), 
		EVENT_TO_PHYSOBJ("CFFACT.PHYS_OBJ_EVENT_RELATIONSHIP", "OBJECT_ID", "EVENT_ID",
				"PO_EV_RELATIONSHIP_TYPE_ID", "CFFACT.PHYS_OBJ_EVENT_RELATIONSHIP_TYPE",
				StereotypeLookupType.PHYS_OBJ_EVENT_RELATIONSHIP_TYPE, ObjectType.PHYSICAL_OBJECT, false,
				"OBJECT_TYPE_EVENT_PHYSICAL_OBJECT_RELATIONSHIP"), 
		PHYSOBJ_TO_EVENT("CFFACT.PHYS_OBJ_EVENT_RELATIONSHIP", "EVENT_ID", "OBJECT_ID",
				"PO_EV_RELATIONSHIP_TYPE_ID", "CFFACT.PHYS_OBJ_EVENT_RELATIONSHIP_TYPE",
				StereotypeLookupType.PHYS_OBJ_EVENT_RELATIONSHIP_TYPE, ObjectType.EVENT, false,
				"OBJECT_TYPE_EVENT_PHYSICAL_OBJECT_RELATIONSHIP"), 
		TXN_TO_PHYSOBJ("CFFACT.PHYSICAL_OBJECT_TRANSACTION_ROLE", "OBJECT_ID", "TRANSACTION_ID",
				"PHYSICAL_OBJECT_TXN_ROLE_TYPE_ID", "CFFACT.PHYSICAL_OBJECT_TRANSACTION_ROLE_TYPE",
				StereotypeLookupType.TRANSACTION_PHYS_OBJ_ROLE_TYPE, ObjectType.PHYSICAL_OBJECT, false,
				"OBJECT_TYPE_TRANSACTION_PHYSICAL_OBJECT_RELATIONSHIP"), 
		PHYSOBJ_TO_TXN("CFFACT.PHYSICAL_OBJECT_TRANSACTION_ROLE", "TRANSACTION_ID", "OBJECT_ID",
				"PHYSICAL_OBJECT_TXN_ROLE_TYPE_ID", "CFFACT.PHYSICAL_OBJECT_TRANSACTION_ROLE_TYPE",
				StereotypeLookupType.TRANSACTION_PHYS_OBJ_ROLE_TYPE, ObjectType.TRANSACTION, false,
				"OBJECT_TYPE_TRANSACTION_PHYSICAL_OBJECT_RELATIONSHIP"), 
		;

		private String tableName;
		private String objectKey;
		private String key;
		private String typeKey;
		private String lookupTable;
		private StereotypeLookupType lookupType;
		private ObjectType objectType;
		/**
		 * When true, queries and deletes match the id against both key and objectKey, and each
		 * inserted reference must say whether it is the source.
		 */
		private boolean reflexive;
		private String objectTypeString;

		private ObjectReferenceType(String tableName, String objectKey, String key, String typeKey, String lookupTable,
				StereotypeLookupType lookupType, ObjectType objectType, boolean reflexive, String objectTypeString) {
			this.tableName = tableName;
			this.objectKey = objectKey;
			this.key = key;
			this.typeKey = typeKey;
			this.lookupTable = lookupTable;
			this.lookupType = lookupType;
			this.objectType = objectType;
			this.reflexive = reflexive;
			this.objectTypeString = objectTypeString;
		}

		public String getTableName() {
			return tableName;
		}

		public String getKey() {
			return key;
		}

		public String getObjectKey() {
			return objectKey;
		}

		public String getTypeKey() {
			return typeKey;
		}

		public String getLookupTable() {
			return lookupTable;
		}

		public StereotypeLookupType getLookupType() {
			return lookupType;
		}

		public ObjectType getObjectType() {
			return objectType;
		}

		public boolean isReflexive() {
			return reflexive;
		}
		
		public String getObjectTypeString() {
			return objectTypeString;
		}
	}

	private static final String CLS = GenericRelationshipDAO.class.getName();
	private static final String PKG = GenericRelationshipDAO.class.getPackage().getName();
	/**
	 * The logger is named after the package, while CLS tags the entering, exiting and exception
	 * records of this class.
	 */
	private static final Logger _logger = Logger.getLogger(GenericRelationshipDAO.PKG);

	/**
	 * Returns null, not an empty container, when no link rows match; id must not be null because
	 * it is unboxed into setLong.
	 */
	public static ObjectReferences getAll(final Connection conn, final ObjectReferenceType objType, final Long id)
			throws DAOException {
		final String methodName = "getAll";
		List<TypedObjectReference> objRefs = null;
		DBManager.checkAutoCommitDisabled(conn);
		String query = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			// For PARTY_TO_PARTY the text becomes SELECT
			// SRC_PARTY_ID,TRG_PARTY_ID,PARTY_RELATIONSHIP_TYPE_ID FROM CFFACT.PARTY_RELATIONSHIP
			// WHERE TRG_PARTY_ID = ? OR SRC_PARTY_ID = ?, while a non-reflexive constant selects
			// only objectKey and typeKey with a single condition on key.
			StringBuilder sb = new StringBuilder(200);
			sb.append("SELECT ").append(objType.getObjectKey()).append(',');
			if (objType.isReflexive())
				sb.append(objType.getKey()).append(',');
			sb.append(objType.getTypeKey()).append(" FROM ").append(objType.getTableName()).append(" WHERE ")
					.append(objType.getKey()).append(" = ?");
			if (objType.isReflexive())
				sb.append(" OR ").append(objType.getObjectKey()).append(" = ?");
			query = sb.toString();
			prepStmt = conn.prepareStatement(query);

			int pos = 1;
			prepStmt.setLong(pos++, id);

			// The second placeholder exists only in the reflexive text, so binding follows the
			// same test that built the query.
			if (objType.isReflexive()) 
				prepStmt.setLong(pos++, id);

			rs = prepStmt.executeQuery();
			objRefs = new ArrayList<TypedObjectReference>();
			while (rs.next()) {
				// Column positions follow the select list: objectKey, then key only when
				// reflexive, then typeKey.
				int pos1 = 1;
				TypedObjectReference ref = new TypedObjectReference();
				ref.setObjectReference(new ObjectRef());
				if (objType.isReflexive()) {
					// The referenced object is whichever end of the relationship is not the given id
					Long aId = DBManager.getLong(rs, pos1++);
					Long bId = DBManager.getLong(rs, pos1++);
					// With id 5, a row with source 5 and target 9 yields object 9 with source
					// FALSE, while a row with source 7 and target 5 yields object 7 with source
					// TRUE, meaning the referenced object is the source end.
					if (aId.equals(id)) {
						ref.getObjectReference().setObjectID(bId);
						ref.setSource(Boolean.FALSE);
					} else {
						ref.getObjectReference().setObjectID(aId);
						ref.setSource(Boolean.TRUE);
					}
				} else
					ref.getObjectReference().setObjectID(DBManager.getLong(rs, pos1++));
				ref.getObjectReference().setObjectType(objType.getObjectType());

				// A null type id leaves the reference type unset; otherwise each row costs one
				// GenericTypeDAO.getByID lookup on the same connection to turn the id into its
				// stereotype text.
				Long refTypeId = DBManager.getLong(rs, pos1++);
				if (null != refTypeId) {
					Stereotype st = new Stereotype(objType.getLookupType());
					st.setValue(GenericTypeDAO.getByID(conn, objType.getLookupType(), refTypeId.longValue())
							.getStereotype());
					ref.setReferenceType(st);
				}
				objRefs.add(ref);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Only the result set and statement are released; the connection stays open for the
			// caller.
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		ObjectReferences result = null;
		if ((objRefs != null) && (objRefs.size() > 0)) {
			result = new ObjectReferences();
			result.setObjectReferences(objRefs);
		}
		return result;
	}

	/**
	 * Removes every link row for the id, including rows where it sits at either end of a reflexive
	 * table; no row count is checked, so an id with no links is not an error.
	 */
	private static void delete(final Connection conn, final ObjectReferenceType objType, final Long id)
			throws DAOException {
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objType, id });
		}
		PreparedStatement ps = null;
		String query = null;
		try {
			StringBuilder sb = new StringBuilder(200);
			sb.append("DELETE FROM ").append(objType.getTableName()).append(" WHERE ").append(objType.getKey())
					.append(" = ?");
			if (objType.isReflexive())
				sb.append(" OR ").append(objType.getObjectKey()).append(" = ? ");
			query = sb.toString();
			ps = conn.prepareStatement(query);

			// The second value is bound only for reflexive tables, matching the extra OR clause.
			DBManager.setLong(ps, 1, id);
			if (objType.isReflexive())
				DBManager.setLong(ps, 2, id);
			ps.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * A null container or empty list inserts nothing, so replace with no references just clears
	 * the links; the statement is prepared once and executed once per non-null reference.
	 */
	private static void insert(final Connection conn, final ULocale locale, final ObjectReferenceType objType,
			final Long id, final ObjectReferences objRefs) throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, id, objRefs });
		}
		if (objRefs != null) {
			List<TypedObjectReference> objRefList = objRefs.getObjectReferences();
			if ((objRefList != null) && (objRefList.size() > 0)) {
				PreparedStatement ps = null;
				String query = null;
				try {
					StringBuilder sb = new StringBuilder(200);
					// For ACCOUNT_TO_EVENT this builds INSERT INTO CFFACT.EVENT_ACCOUNT_REFERENCE(
					// ACCOUNT_ID, EVENT_ID, EVENT_ACCOUNT_REF_TYPE_ID ) VALUES (?, ?, (SELECT
					// EVENT_ACCOUNT_REF_TYPE_ID FROM CFFACT.EVENT_ACCOUNT_REF_TYPE WHERE
					// STEREOTYPE = ?)), so the lookup table must have an id column named like
					// typeKey and a STEREOTYPE column.
					sb.append("INSERT INTO ").append(objType.getTableName()).append("( ").append(objType.getKey())
							.append(", ").append(objType.getObjectKey()).append(", ").append(objType.getTypeKey())
							.append(" ) VALUES (?, ?, (SELECT ").append(objType.getTypeKey()).append(" FROM ")
							.append(objType.getLookupTable()).append(" WHERE STEREOTYPE = ?))");
					query = sb.toString();
					_logger.fine(query);
					ps = conn.prepareStatement(query);

					for (TypedObjectReference objRef : objRefList) {
						if (objRef != null) {
							String stereotype = null;
							// The stereotype is checked through GenericTypeDAO first, so an
							// unknown value fails with UNKNOWN_STEREOTYPE naming the lookup table
							// instead of reaching the INSERT; with no reference type the
							// stereotype stays null.
							if (objRef.getReferenceType() != null && objRef.getReferenceType().getValue() != null) {
								GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, objType.getLookupType(),
										objRef.getReferenceType().getValue());
								if (gtp == null)
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
											new Object[] { objRef.getReferenceType().getValue(),
													objType.getLookupType().getTable() });
								stereotype = gtp.getStereotype();
							}

							int pos = 1;
							// The first placeholder is the key column and the second the objectKey
							// column, so source TRUE puts the referenced object in objectKey, the
							// same reading getAll uses, and a list read by getAll can be written
							// back unchanged.
							if (objType.isReflexive()) {
								// A reflexive reference without a source flag is rejected, naming
								// its object id, because its direction cannot be chosen.
								if (objRef.getSource() == null)
									throw new DAOInputException(CFReason.NO_SOURCE_REFLEXIVE,
											new Object[] {String.valueOf(objRef.getObjectReference().getObjectID())});
								if (Boolean.TRUE.equals(objRef.getSource())) {
									DBManager.setLong(ps, pos++, id);
									DBManager.setLong(ps, pos++, objRef.getObjectReference().getObjectID());
								} else {
									DBManager.setLong(ps, pos++, objRef.getObjectReference().getObjectID());
									DBManager.setLong(ps, pos++, id);
								}
							} else {
								DBManager.setLong(ps, pos++, id);
								DBManager.setLong(ps, pos++, objRef.getObjectReference().getObjectID());
							}
							DBManager.setString(ps, pos++, stereotype);
							ps.executeUpdate();
						}
					}
				} catch (DuplicateKeyException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
							new Object[] { G11NUtils.getMessage(locale, objType.getObjectTypeString()) });
				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
							new Object[] { G11NUtils.getMessage(locale, objType.getObjectTypeString())});
				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, query, e);
					throw new DAOException(CFReason.DATABASE_ERROR);
				} finally {
					DBManager.close(ps);
				}
			}
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Makes the stored links for the id exactly the given list; the caller must commit afterwards,
	 * or roll back if an exception escapes, because a failed insert would otherwise leave the old
	 * links deleted.
	 */
	public static void replace(final Connection conn, final ULocale locale, final ObjectReferenceType objType,
			final Long id, final ObjectReferences objRefs) throws DAOInputException, DAOException {
		final String methodName = "replace";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, objType, id, objRefs });
		}

		DBManager.checkAutoCommitDisabled(conn);

		// Deleting first means old links are not kept beside the new ones and re-sent references
		// do not collide with existing rows.
		delete(conn, objType, id);
		insert(conn, locale, objType, id, objRefs);
	}

}
