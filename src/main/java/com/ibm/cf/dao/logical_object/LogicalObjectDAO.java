/*
 * Stores, reads, validates and searches logical objects. Each object is kept as a tree of metadata
 * elements under the LOGICAL_TYPES element, plus a JSON copy of its definition. Writes start in
 * the public insert, update and delete wrappers, which own a connection and commit or roll back.
 * They pass through update(Connection...), which holds the metadata cache write lock, into the
 * private update. That method builds the element graph, recursing through daoInsertHelper for
 * joined and linked tables, then saves the graph and stores the JSON. Reads parse the stored JSON
 * back into LogicalObject, while validation and the two searches are separate entry points.
 */
package com.ibm.cf.dao.logical_object;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logicalobject.ObjectDefinitionsPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.networksearch.NetworkSearchResultsDAO;
import com.ibm.cf.dao.networksearch.SearchStyle;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.networksearch.pojo.PropertySearchPOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.relevantobject.RelevantObjectSearch;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObjectSearchResult;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static, including the lazily filled element-type caches further down, so that
 * state is shared by every caller in the JVM.
 */
public class LogicalObjectDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exemplar Systems\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright Exemplar Systems 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Exemplar Systems.\n\n";

	/**
	 * CLS is the class name passed to the logger's entering, exiting and logp calls; the logger
	 * itself is named after the package, so the same Logger instance is returned to any code
	 * asking for that name.
	 */
	private static final String CLS = LogicalObjectDAO.class.getName();
	private static final String PKG = LogicalObjectDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Qualified identifier of the element that parents every logical object; update hangs each
	 * root under it and getIdByName only matches its direct children.
	 */
	private static String QI_LOGICAL_TYPES_ROOT = "LOGICAL_TYPES";

	/**
	 * Element-type stereotypes offered as logical object categories by getObjectCategories.
	 */
	private static String[] logicalObjectStereoTypeArray = { "logical_analytic", "logical_ui"};

	/**
	 * Version number under which update writes the JSON definition and get and getAll read it
	 * back.
	 */
	private static final Integer currVer = 1;

	///////////////////////////////
	// Public Interfaces
	//////////////////////////////

	public static void delete(Long logicalobject_id) throws SQLException, MetadataCacheException, DAOException {
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			delete(conn, logicalobject_id);
			success = true;
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Deletes the object's element through MetadataElementDAO while holding the cache write lock,
	 * then refreshes the cache from the same connection so lookups by qualified identifier stop
	 * finding it. An unknown id deletes nothing but still refreshes; the caller owns commit or
	 * rollback.
	 */
	public static void delete(Connection conn, Long logicalobject_id) throws SQLException, MetadataCacheException,
			DAOException {
		MetadataCache metadataCache = null;
		try {
			metadataCache = MetadataCache.getWriteInstance();
			MetadataElementPOJO root = MetadataElementDAO.getLogicalObjectMetadataElementByID(conn, logicalobject_id);
			if (root != null) {
				// An element with no parent is refused as a logical object id and reported as
				// LOGOBJ_INVALID_ID, so nothing is deleted.
				if (root.getParent_element() == null) {
					throw new DAOException(CFReason.LOGOBJ_INVALID_ID, logicalobject_id);
				}
				MetadataElementDAO.deleteMetadataElement(conn, root);
			}

			metadataCache.refreshCache(conn);
		} finally {
			// Releases the write lock whether the lookup, delete or refresh finished or threw.
			metadataCache.releaseWrite();
		}
	}

	/**
	 * Shorthand for inserting without adding the object to the default context.
	 */
	public static Long insert(LogicalObject lo, String obj_type) throws SQLException, DAOException,
			MetadataCacheException, DAOInputException, CFException {
		return insert(lo, obj_type, false);
	}

	/**
	 * Inserts new LogicalObject into the database
	 * 
	 * @param lo
	 *            the LogicalObject instance representing the new LogicalOject
	 * @param obj_type
	 *            the metadata element type of the new object, given as a stereotype
	 * @param isDefault
	 *            if true, then this LogicalObject is added to the default context
	 *            for its cfObjectStereoType
	 * @return the new logical objects ID
	 * @throws SQLException
	 * @throws DAOException
	 * @throws MetadataCacheException
	 * @throws DAOInputException
	 * @throws CFException
	 */
	public static Long insert(LogicalObject lo, String obj_type, boolean isDefault) throws SQLException, DAOException,
			MetadataCacheException, DAOInputException, CFException {
		Long result = null;
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			// An insert is an update with doReplace false, so an object whose name is already in
			// the cache makes it fail instead of overwriting.
			result = update(conn, lo, obj_type, isDefault, false);

			success = true;
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		return result;
	}

	/**
	 * Transaction wrapper like insert, but never adds to the default context; with doReplace true
	 * an existing object of the same name is rebuilt under its existing id.
	 */
	public static Long update(LogicalObject lo, String obj_type, boolean doReplace) throws SQLException, DAOException,
			MetadataCacheException, DAOInputException, CFException {
		Long result = null;
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			result = update(conn, lo, obj_type, false, doReplace);

			success = true;
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		return result;
	}

	/**
	 * Holds the write lock across the whole build and save so the name checks and the save see the
	 * same cache state. The refresh afterwards makes the new or changed elements visible to later
	 * getByQI calls.
	 */
	public static Long update(Connection conn, LogicalObject lo, String obj_type, boolean isDefault,
			boolean doReplace) throws SQLException, DAOException, MetadataCacheException, DAOInputException,
			CFException {
		final String _method = "update";
		Long result = null;
		MetadataCache metadataCache = null;
		try {
			metadataCache = MetadataCache.getWriteInstance();
			result = update(metadataCache, conn, lo, obj_type, isDefault, doReplace);
			metadataCache.refreshCache(conn);
		} finally {
			metadataCache.releaseWrite();
		}

		_logger.exiting(CLS, _method, result);
		return result;
	}

	/**
	 * Fails when any metadata element, in this object or any other, already carries the
	 * stereotype; the first matching row's qualified identifier and id go into the exception. No
	 * row means the stereotype is free and the method returns quietly.
	 */
	private static void throwDaoIfStereotypeExistsInCFDB(Connection conn, String stereotype) throws DAOException,
			SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement("SELECT METADATA_ELEMENT_ID,QUALIFIED_IDENTIFIER FROM CFCONFIG.METADATA_ELEMENT WHERE STEREOTYPE = ?");
			ps.setString(1, stereotype);
			rs = ps.executeQuery();
			if (rs.next() == true) {
				String objName = rs.getString("QUALIFIED_IDENTIFIER");
				Long mid = rs.getLong("METADATA_ELEMENT_ID");
				CFReason.LOGOBJ_DUP_STEREOTYPE_FAIL.log(new Object[0], _logger, CLS, "throwDaoIfStereotypeExists");
				throw new DAOException(CFReason.LOGOBJ_DUP_STEREOTYPE_FAIL, stereotype, objName, mid);
			}
		} finally {
			if (ps != null) {
				DBManager.close(ps);
				DBManager.close(rs);
			}
		}
	}

	/**
	 * Builds the whole element graph in memory, checking names and stereotypes as it goes. Only
	 * after that does it delete old children, save the graph and store the JSON definition.
	 * Returns the saved root id, or -1 when the save assigned none.
	 */
	private static Long update(MetadataCache metadataCache, Connection conn, LogicalObject lo, String obj_type,
			boolean isDefault, boolean doReplace) throws SQLException, DAOException, MetadataCacheException,
			DAOInputException, CFException {
		final String _method = "update";
		MetadataElementPOJO existingObject = null;

		// A cache hit means the name is taken, which is an error without doReplace. A miss arrives
		// as MetadataCacheException and leaves existingObject null, so the object is created as
		// new even when doReplace is true.
		try {
			existingObject = metadataCache.getByQI(lo.getLogicalObjectName());
			if (doReplace == false) {
				throw new DAOException(CFReason.LOGOBJ_NEW_DUPLICATE_OBJECT_NAME, lo.getLogicalObjectName());
			}
		} catch (MetadataCacheException e) {
			// do nothing; this is the good case;
		}
		if (existingObject != null) {
			// If the object already exists but the stereotype has changed, that
			// case is an error.

			String od = ObjectDefinitionsDAO.getJsonObject(conn, existingObject.getMetadata_element_id(), 1);
			try {
				LogicalObject existingLo = (new com.fasterxml.jackson.databind.ObjectMapper()).readValue(od,
						LogicalObject.class);
				if (Utils.equivalent(lo.getCfObjectStereoType(), existingLo.getCfObjectStereoType()) == false) {
					throw new DAOException(CFReason.LOGOBJ_NO_CHANGE_TYPE, lo.getLogicalObjectName(), existingLo
							.getCfObjectStereoType(), lo.getCfObjectStereoType());
				}

			} catch (DAOException e) {
				throw e;
			} catch (Throwable t) {
				CFReason.UNKNOWN_ERROR.log(null, t, _logger, CLS, "update");
				throw new DAOException(CFReason.UNKNOWN_ERROR, t.getLocalizedMessage());
			}
		}

		MetadataElementPOJO phys_cf_element = null;
		MetadataElementPOJO root_element = new MetadataElementPOJO();
		GenericTypePOJO objTypeGenericTypePOJO = null;
		// obj_type must be a known metadata element type stereotype; it becomes the type of the
		// root element.
		objTypeGenericTypePOJO = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE,
				obj_type);
		if (objTypeGenericTypePOJO == null) {
			throw new DAOException(CFReason.UNKNOWN_ERROR, "Missing MetadataElementType (" + obj_type);
		}
		root_element.setName(lo.getLogicalObjectName());
		root_element.setQualified_identifier(lo.getLogicalObjectName());
		root_element.setSystem_id(CFConstants.LOGICAL_TYPE_SYS_ID);
		root_element.setMetadata_element_type(objTypeGenericTypePOJO);
		// The root's name and qualified identifier are both the object name, e.g. object Cust
		// gives QI Cust under the LOGICAL_TYPES parent.
		root_element.setParent_element(metadataCache.getByQI(QI_LOGICAL_TYPES_ROOT));
		// Keeping the existing id on the new root ties the rebuilt graph to the stored element
		// instead of creating a fresh one.
		if (existingObject != null) {
			root_element.setMetadata_element_id(existingObject.getMetadata_element_id());
		}
		// Shared with daoInsertHelper so a stereotype repeated anywhere in the object, top-level
		// column or joined table, is caught.
		HashSet<String> dupStereotypeSet = new HashSet<>();

		// Checked before the loops below, which read the definition's columns and joined tables.
		if (lo.getDefinition() == null)
			throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, "definition");

		// Create a pojo representing this logical object and call
		// the MetadataElementDAO's save method which handles the persistance of the passed object
		// graph
		MetadataElementPOJO m = null;

		// General flow
		// 1. Get physical column's POJO for setting the datatype, cardinality etc
		// 2. Create the new object
		// 3. Add to the root's children

		for (LogicalObjectDefColumn lodc : lo.getDefinition().getColumns()) {
			// Top-level columns become direct children of the root, typed dbcolumn, with QI object
			// name plus logical field, e.g. Cust.balance.
			m = new MetadataElementPOJO();
			m.setName(lodc.getLogicalField());
			// Prominence is stored as a Long parsed from its string; null stays null.
			m.setProminence(lodc.getProminence() == null ? null : Long.valueOf(lodc.getProminence()));
			// MUST use logical_field and NOT physical !!
			m.setQualified_identifier((root_element.getName() + "." + lodc.getLogicalField()));
			m.setSystem_id(CFConstants.LOGICAL_TYPE_SYS_ID);
			m.setMetadata_element_type(getColumnType(conn));
			m.setParent_element(root_element);
			m.setRead_only(lodc.getEditable());
			// A stereotype must be unique within this object and must not already exist in the database
			if (lodc.getStereotype() != null) {
				// HashSet.add returns false on a second occurrence, so the same stereotype on two
				// columns of this object fails before the database is asked.
				if (dupStereotypeSet.add(lodc.getStereotype()) == false) {
					throw new DAOException(CFReason.LOGOBJ_DUP_STEREOTYPE_FAIL, lodc.getStereotype(),
							lo.getLogicalObjectName(), "");
				}
				throwDaoIfStereotypeExistsInCFDB(conn, lodc.getStereotype());
			} else {
				m.setStereotype(lodc.getStereotype());
			}
			// Datatype, cardinality and focal flag are copied from the physical column, found in
			// the cache as base table plus physical field, e.g. ACCOUNT.BAL.
			phys_cf_element = metadataCache.getByQI(lo.getTableName() + "." + lodc.getPhysicalField());
			m.setMax_cardinality(phys_cf_element.getMax_cardinality());
			m.setMin_cardinality(phys_cf_element.getMin_cardinality());
			m.setMetadata_element_datatype(phys_cf_element.getMetadata_element_datatype());
			m.setFocal_element(phys_cf_element.getFocal_element());
			root_element.getChildren().add(m);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLS, "update", "Added element QI=" + m.getQualified_identifier());
			}

		}

		// Name scopes threaded through the recursion: one field-name set per group, one set for
		// fields outside any group or array, and the array set that daoInsertHelper replaces per
		// array.
		HashMap<String, HashSet<String>> groupFieldDupDetector = new HashMap<>();
		HashSet<String> fieldNameSet = new HashSet<>();
		HashSet<String> arrayNameSet = new HashSet<>();
		for (LogicalObjectDefTable lodt : lo.getDefinition().getJoinedTables()) {
			// Each joined table starts outside any array or group; daoInsertHelper attaches its
			// elements under root_element and registers groups in the map.
			daoInsertHelper(conn, root_element, lodt, fieldNameSet, null, metadataCache, null, groupFieldDupDetector,
					arrayNameSet, lo.getLogicalObjectName(), dupStereotypeSet);
		}

		// After we have processed all the tables then we need to handle the group types

		for (String groupName : groupFieldDupDetector.keySet()) {
			// One logical_group element per distinct group name, a child of the root with QI
			// object.group. The group's fields were attached to their own parent by
			// daoInsertHelper, carrying only the group name, not placed under this element.
			m = new MetadataElementPOJO();

			m.setName(groupName);
			m.setQualified_identifier(root_element.getName() + "." + groupName);
			m.setSystem_id(CFConstants.LOGICAL_TYPE_SYS_ID);
			m.setMetadata_element_type(getGroupType(conn));
			m.setParent_element(root_element);

			root_element.getChildren().add(m);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLS, "update",
						"Added element type=" + m.getMetadata_element_type().getName() + ", QI="
								+ m.getQualified_identifier());
			}
		}

		// When replacing, delete all previous children elements
		if (doReplace) {
			if (existingObject != null) {
				for (MetadataElementPOJO child : existingObject.getChildren()) {
					MetadataElementDAO.deleteMetadataElement(conn, child);
				}
			}
		}

		ArrayList<MetadataElementPOJO> mainList = new ArrayList<MetadataElementPOJO>();
		mainList.add(root_element);
		// Saving the root persists the children attached above with it and is expected to set the
		// root's id.
		MetadataElementDAO.saveMetadataElements(conn, mainList);
		// A root without an assigned id yields -1, which skips the default-context step.
		Long lRet = root_element.getMetadata_element_id() == null ? -1L : root_element.getMetadata_element_id()
				.longValue();

		// Only newly created objects with isDefault are linked to the cfm_default context, with
		// the object-type id of their cfObjectStereoType; a replace never adds a second link.
		if (lRet > 0 && isDefault && (existingObject == null)) {
			// Add the created object to the default context
			// Verify the cFObjectStereoType exists in the GenericType repository
			GenericTypePOJO cfType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE,
					lo.getCfObjectStereoType());
			// A missing object type, or one whose additional data is the string 9, is refused as
			// an invalid cfObjectStereoType.
			if (cfType == null || "9".equals(cfType.getAdditionalData())) {
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, "cfObjectStereoType");
			}
			GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
					"cfm_default");
			LogicalTypeContextReferencePOJO ltcr = new LogicalTypeContextReferencePOJO();
			ltcr.setContext_id(gtp.getId());
			ltcr.setMetadata_element_id(lRet);
			ltcr.setObject_type_id(cfType.getId());
			LogicalTypeContextReferenceDAO.insert(conn, ltcr);
		}

		// The JSON copy is what get and getAll read back. It is inserted for a new object, where a
		// negative storage id counts as a database error, and overwritten at currVer for a
		// replaced one.
		if (existingObject == null) {
			Long jsonStorageId = ObjectDefinitionsDAO.insert(conn, lRet, currVer, lo.toJson());
			if (jsonStorageId < 0) {
				_logger.logp(Level.SEVERE, CLS, "update", "Failure storing JSON definition. lRet=" + lRet + ",currver="
						+ currVer + ",json=" + lo.toJson());
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
		} else {
			ObjectDefinitionsDAO.update(conn, lRet, currVer, lo.toJson());
		}

		_logger.exiting(CLS, _method, lRet);
		return lRet;
	}

	/**
	 * Lazily fetched element types; null means not fetched yet, and once set each is reused for
	 * the life of the class.
	 */
	private static GenericTypePOJO columnType = null;
	private static GenericTypePOJO groupType = null;
	private static GenericTypePOJO arrayType = null;
	private static GenericTypePOJO arrayElementType = null;

	/**
	 * Looks up a metadata element type by stereotype and turns a missing type into a DAOException.
	 */
	private static GenericTypePOJO getTypeHelper(Connection conn, String type) throws DAOException {
		GenericTypePOJO gRet = null;
		gRet = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, type);
		if (gRet == null) {
			throw new DAOException(CFReason.UNKNOWN_ERROR, "Missing MetadataElementType (" + type);
		}
		return gRet;
	}

	private static GenericTypePOJO getColumnType(Connection conn) throws DAOException {
		if (columnType == null) {
			columnType = getTypeHelper(conn, "dbcolumn");
		}
		return columnType;
	}

	private static GenericTypePOJO getGroupType(Connection conn) throws DAOException {
		if (groupType == null) {
			groupType = getTypeHelper(conn, "logical_group");
		}
		return groupType;
	}

	private static GenericTypePOJO getArrayType(Connection conn) throws DAOException {
		if (arrayType == null) {
			arrayType = getTypeHelper(conn, "logical_array");
		}
		return arrayType;
	}

	private static GenericTypePOJO getArrayElementType(Connection conn) throws DAOException {
		if (arrayElementType == null) {
			arrayElementType = getTypeHelper(conn, "logical_array_element");
		}
		return arrayElementType;
	}

	/**
	 * This is a recursive processing method. It adds the columns of the passed
	 * table and of its linked tables as children of parentElement.
	 * 
	 * @param conn
	 * @param parentElement
	 * @param lodt
	 * @param nonGroupNonArrayFieldNameSet
	 *            Used to detect field names used more than once outside any group or array
	 * @param arrayName
	 * @param metadataCache
	 * @param groupName
	 * @param groupFieldNameMap
	 *            Used to track field names within each group to detect the
	 *            illegal case when a field name is used more than once no mater
	 *            the table in which it was expressed
	 * @param arrayFieldNameSet
	 * @param loName
	 * @param dupStereotypeSet
	 * @throws MetadataCacheException
	 * @throws DAOException
	 * @throws CFException
	 * @throws SQLException
	 */
	private static void daoInsertHelper(Connection conn, MetadataElementPOJO parentElement,
			LogicalObjectDefTable lodt, HashSet<String> nonGroupNonArrayFieldNameSet, String arrayName,
			MetadataCache metadataCache, String groupName, HashMap<String, HashSet<String>> groupFieldNameMap,
			HashSet<String> arrayFieldNameSet, String loName, HashSet<String> dupStereotypeSet)
			throws MetadataCacheException, DAOException, CFException, SQLException {
		final String _method = "daoInsertHelper";
		MetadataElementPOJO m = null;

		// A single table may declare a group or an array, not both.
		if (lodt.getGroupName() != null && lodt.getArrayName() != null) {
			throw new CFException(CFReason.LOGOBJ_DEF_ARRAY_OR_GROUP, lodt.getTableName(), lodt.getArrayName(),
					lodt.getGroupName());
		}

		// A group inherited from an ancestor table plus a group on this table would nest groups,
		// which is refused.
		if (groupName != null && lodt.getGroupName() != null) {
			throw new CFException(CFReason.LOGOBJ_NESTED_GROUP_FAIL, lodt.getTableName(), groupName, lodt.getGroupName());
		}

		// Entering a group makes sure it has a field-name set, so names collide across every table
		// in that group, e.g. two tables in group G that both declare phone fail.
		if (lodt.getGroupName() != null) {
			groupName = lodt.getGroupName();
			if (groupFieldNameMap.get(groupName) == null) {
				groupFieldNameMap.put(groupName, new HashSet<String>());
			}
		}

		// Entering an array creates a logical_array element under the current parent. That element
		// then becomes the parent for this table's columns and its linked tables, which also
		// inherit arrayName and a fresh field-name set scoped to this array.
		if (lodt.getArrayName() != null) {
			MetadataElementPOJO mObj = new MetadataElementPOJO();
			// The array elements are serialized out as children of the array,
			// which is itself a MetadataElementPOJO
			mObj.setName(lodt.getArrayName());
			mObj.setQualified_identifier((parentElement.getName() + "." + lodt.getArrayName()));
			mObj.setSystem_id(CFConstants.LOGICAL_TYPE_SYS_ID);
			mObj.setMetadata_element_type(getArrayType(conn));
			mObj.setParent_element(parentElement);

			parentElement.getChildren().add(mObj);

			arrayName = lodt.getArrayName();
			parentElement = mObj;
			arrayFieldNameSet = new HashSet<String>();
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLS, "daoInsertHelper",
						"Added element type=" + mObj.getMetadata_element_type().getName() + ", QI="
								+ mObj.getQualified_identifier());
			}
		}

		for (LogicalObjectDefColumn lodc : lodt.getColumns()) {
			// Each field is checked against the scope it lives in: the shared set outside groups
			// and arrays, the group's set, or the current array's set.
			if (groupName == null && arrayName == null) {
				if (nonGroupNonArrayFieldNameSet.add(lodc.getLogicalField()) == false) {
					throw new CFException(CFReason.LOGOBJ_FIELD_NAME_COLLISION, lodc.getLogicalField());
				}
			}

			if (groupName != null && groupFieldNameMap.get(groupName).add(lodc.getLogicalField()) == false) {
				throw new CFException(CFReason.LOGOBJ_FIELD_NAME_COLLISION, lodc.getLogicalField());
			}

			if (arrayName != null && arrayFieldNameSet.add(lodc.getLogicalField()) == false) {
				throw new CFException(CFReason.LOGOBJ_FIELD_NAME_COLLISION, lodc.getLogicalField());
			}

			m = new MetadataElementPOJO();
			m.setName(lodc.getLogicalField());
			m.setProminence(lodc.getProminence() == null ? null : Long.valueOf(lodc.getProminence()));

			// QI examples for object Cust and field city: Cust.city at top level, Cust.Addr.city
			// in array Addr, Cust.G.city in group G. A group adds to the QI but not to the parent
			// chain.
			if (arrayName == null && groupName == null) {
				m.setQualified_identifier(loName + '.' + lodc.getLogicalField());
			} else if (arrayName != null && groupName == null) {
				m.setQualified_identifier(loName + '.' + arrayName + '.' + lodc.getLogicalField());
			} else if (arrayName == null && groupName != null) {
				m.setQualified_identifier(loName + '.' + groupName + '.' + lodc.getLogicalField());
			} else {
				_logger.logp(Level.SEVERE, CLS, _method, "Failure to detect group/array field name collission");
				throw new CFException(CFReason.LOGOBJ_FIELD_NAME_COLLISION, lodc.getLogicalField());
			}
			m.setSystem_id(CFConstants.LOGICAL_TYPE_SYS_ID);
			// if this is an array element then it has a different type; account for that
			m.setMetadata_element_type(arrayName != null ? getArrayElementType(conn) : getColumnType(conn));
			m.setParent_element(parentElement);
			m.setRead_only(lodc.getEditable());
			// Group membership is recorded on the element itself, since the element sits under the
			// root or array rather than under the group element.
			m.setGroupName(groupName);
			// A stereotype must be unique within this object and must not already exist in the database
			if (lodc.getStereotype() != null) {
				if (dupStereotypeSet.add(lodc.getStereotype()) == false) {
					throw new DAOException(CFReason.LOGOBJ_DUP_STEREOTYPE_FAIL, lodc.getStereotype(), loName, "");
				}
				throwDaoIfStereotypeExistsInCFDB(conn, lodc.getStereotype());
			} else {
				m.setStereotype(lodc.getStereotype());
			}
			// Physical properties come from the column in this table, not from the object's base
			// table.
			String cf_qi = lodt.getTableName() + "." + lodc.getPhysicalField();
			MetadataElementPOJO phys_cf_element = metadataCache.getByQI(cf_qi);
			m.setMax_cardinality(phys_cf_element.getMax_cardinality());
			m.setMin_cardinality(phys_cf_element.getMin_cardinality());
			m.setMetadata_element_datatype(phys_cf_element.getMetadata_element_datatype());
			m.setFocal_element(phys_cf_element.getFocal_element());

			parentElement.getChildren().add(m);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLS, "daoInsertHelper",
						"Added element type=" + m.getMetadata_element_type().getName() + ", QI="
								+ m.getQualified_identifier());
			}
		}
		// Recurse if we have linked tables to process
		for (LogicalObjectDefTable l : lodt.getLinkedTable()) {
			// Set the linked table as the context and recurse
			lodt = l;
			// Linked tables share the current parent, array and group context and every name set,
			// so collisions are found across the whole chain.
			daoInsertHelper(conn, parentElement, lodt, nonGroupNonArrayFieldNameSet, arrayName, metadataCache,
					groupName, groupFieldNameMap, arrayFieldNameSet, loName, dupStereotypeSet);
		}

		// There is no reason to return the elements;
		// they are attached to parentElement and persisted with it
	}

	///////////////////////////////
	// Other CRUD Interfaces
	//////////////////////////////

	/**
	 * @deprecated the MetadataCache argument is ignored; use {@link #get(Long)}
	 */
	@Deprecated
	public static LogicalObject get(MetadataCache junk, Long mid) throws DAOException, MetadataCacheException {
		return get(mid);
	}

	/**
	 * Uses its own pooled connection; SQL errors are logged and turned into DATABASE_ERROR.
	 */
	public static LogicalObject get(Long mid) throws DAOException, MetadataCacheException {
		final String _method = "get";
		LogicalObject lo = null;
		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			lo = get(conn, mid);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, _method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
		return lo;
	}

	/**
	 * Reads the LogicalObject with the given id from its stored JSON definition.
	 * Returns null if the JSON definition cannot be parsed.
	 */
	public static LogicalObject get(Connection conn, Long mid) throws DAOException, MetadataCacheException {
		final String _method = "get";
		LogicalObject lo = null;
		String jsonLo = null;
		try {
			try {
				// Reads the definition stored at currVer; a missing row is reported as an invalid
				// id, whereas JSON that does not parse is logged and null is returned.
				jsonLo = ObjectDefinitionsDAO.getJsonObject(conn, mid, currVer);
				if (jsonLo == null) {
					throw new DAOException(CFReason.LOGOBJ_INVALID_ID, mid);
				}
				ObjectMapper mapper = new ObjectMapper();
				lo = mapper.readValue(jsonLo, LogicalObject.class);
			} catch (IOException e) {
				_logger.logp(Level.SEVERE, CLS, _method, "Failure parsing JSON content. Exeception message="
						+ e.getLocalizedMessage() + ", JSON content was " + jsonLo);
			}
			return lo;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * getIdByName returns -1 on a miss, so any id above 0 counts as known.
	 */
	public static boolean isKnownLogicalObject(Connection conn, String loName) throws DAOException {
		return getIdByName(conn, loName) > 0;
	}

	/////////////////////
	// CONTENT LOOKUPS
	/**
	 * Obtain the METADATA_ELEMENT_ID for a LogicalObject by name
	 *
	 * @param conn
	 * @param loName
	 *            the name of a know object definition
	 * @return the id, or -1 if no such object exists
	 * @throws DAOException
	 */
	public static Long getIdByName(Connection conn, String loName) throws DAOException {
		final String _method = "getIdByName";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getIdByName", loName);
		}
		Long bRet = -1L;
		// The subquery restricts matches to direct children of the LOGICAL_TYPES element, so a
		// physical table or column with the same qualified identifier is not taken for a logical
		// object; the first row found is used.
		String sql = "select METADATA_ELEMENT_ID from cfconfig.METADATA_ELEMENT where PARENT_ELEMENT_ID = (SELECT METADATA_ELEMENT_ID from CFCONFIG.METADATA_ELEMENT where QUALIFIED_IDENTIFIER = '"
				+ QI_LOGICAL_TYPES_ROOT + "') AND QUALIFIED_IDENTIFIER = ?";
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, loName);
			rs = pStmt.executeQuery();
			if (rs.next()) {
				bRet = rs.getLong(1);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, _method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(pStmt);
			DBManager.close(rs);
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, _method, bRet);
		}
		return bRet;
	}

	/**
	 * Obtain all logical objects from their stored JSON definitions
	 * 
	 * @return a list of LogicalObject values
	 * @throws MetadataCacheException
	 */
	public static List<LogicalObject> getAll() throws DAOException, MetadataCacheException {
		final String _method = "getAll";
		ArrayList<LogicalObject> retList = new ArrayList<LogicalObject>();
		List<ObjectDefinitionsPOJO> objList = ObjectDefinitionsDAO.getAllJsonObjects();
		ObjectMapper mapper = new ObjectMapper();
		String logStr = null;
		// A parse failure ends the loop after logging, and the objects read before it are still
		// returned.
		try {
			for (ObjectDefinitionsPOJO odp : objList) {
				logStr = odp.getJson();
				LogicalObject lo = mapper.readValue(logStr, LogicalObject.class);
				retList.add(lo);
			}
		} catch (IOException e) {
			CFReason
					.UNKNOWN_ERROR
					.log(new Object[] { "Failure parsing JSON content. Exception message=" + e.getLocalizedMessage()
							+ ", JSON content was " + logStr }, e, _logger, CLS, _method);
		}
		return retList;
	}

	/**
	 * Obtains the ObjectCategories for Logical Objects
	 * 
	 * @return java.util.List
	 */
	public static List<GenericTypePOJO> getObjectCategories() throws DAOException {
		ArrayList<GenericTypePOJO> theList = new ArrayList<GenericTypePOJO>();
		GenericTypePOJO gtp = null;

		// Each stereotype is looked up on its own and unknown ones are left out, so the list holds
		// zero, one or two entries.
		for (int i = 0; i < logicalObjectStereoTypeArray.length; i++) {
			gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE,
					logicalObjectStereoTypeArray[i]);
			if (gtp != null) {
				theList.add(gtp);
			}
		}
		return theList;
	}

	/**
	 * Obtains the logical objects with system id -2 whose metadata element type
	 * has the given category as stereotype
	 * 
	 * @param category
	 * @return
	 * @throws DAOException
	 */
	public static List<GenericTypePOJO> getObjectTypes(String category) throws DAOException {
		final String methodName = "getObjectTypes";

		final ArrayList<GenericTypePOJO> theList = new ArrayList<GenericTypePOJO>();

		// An unknown category gives an empty list without opening a connection.
		final GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, category);

		if (gtp != null) {
			PreparedStatement prepStmt = null;
			ResultSet rs = null;
			String query = null;
			Connection conn = null;
			try {
				conn = DBManager.getConnection();

				query = ("SELECT METADATA_ELEMENT_ID, NAME, QUALIFIED_IDENTIFIER FROM CFCONFIG.METADATA_ELEMENT WHERE SYSTEM_ID = ? AND METADATA_ELEMENT_TYPE_ID = ?");
				prepStmt = conn.prepareStatement(query);
				// Rows are matched on system id -2 and the category's element type id.
				prepStmt.setLong(1, -2);
				prepStmt.setLong(2, gtp.getId());
				rs = prepStmt.executeQuery();
				while (rs.next()) {
					GenericTypePOJO g = new GenericTypePOJO();
					g.setId(new Long(rs.getLong("METADATA_ELEMENT_ID")));
					g.setName(rs.getString("NAME"));
					// The description field carries the element's qualified identifier.
					g.setDescription(rs.getString("QUALIFIED_IDENTIFIER"));
					theList.add(g);
				}

			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(prepStmt);
				DBManager.returnConnection(conn);
			}
		}

		return theList;

	}

	/**
	 * The query takes the stereotype (ie. "searchable_data") and finds the fact dimension type from
	 * CFFACT.OBJECT_TYPE table and returns the LEVEL field from that table
	 * 
	 * @param conn
	 * @param stereotype
	 * @return
	 * @throws DAOException
	 */
	public static Integer getObjectTypeLevelByStereotype(Connection conn, String stereotype) throws DAOException {
		String method = "getObjectTypeLevelByStereotype";
		String query = "SELECT LEVEL FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE=?";
		Integer iRet = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = conn.prepareStatement(query);
			ps.setString(1, stereotype);
			rs = ps.executeQuery();
			if (rs.next()) {
				int iTmp = rs.getInt(1);
				// getInt returns 0 for SQL NULL, so wasNull keeps a NULL LEVEL as null instead of
				// 0; no row also gives null.
				if (rs.wasNull() == false) {
					iRet = iTmp;
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, method, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
			DBManager.close(rs);
		}
		return iRet;
	}

	/**
	 * Same lookup on a pooled connection, which the finally block returns.
	 */
	public static Integer getObjectTypeLevelByStereotype(String stereotype) throws DAOException {
		final String _method = "getObjectTypeLevelByStereotype";
		Connection conn = null;
		Integer iRet = null;

		try {
			conn = DBManager.getConnection();
			iRet = getObjectTypeLevelByStereotype(conn, stereotype);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, _method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(conn);
		}
		return iRet;
	}

	/////////////////////////
	// Object Definition Validation
	//////////////////////////

	private static void validateColumn(HashSet<String> reserverdColNameSet, MetadataCache metadataCache,
			LogicalObjectDefColumn lodc, String tableName) throws MetadataCacheException {
		// Per column: a non-empty logical field that is not reserved, a non-empty physical field,
		// and an optional prominence that parses to an integer of at least 1 (0, -3 or abc fail).
		// The cache must also know both the table and table.physicalField. Each failure is a
		// MetadataCacheException with a readable message.
		if (lodc.getLogicalField() != null && lodc.getLogicalField().length() != 0) {
			if (reserverdColNameSet.contains(lodc.getLogicalField())) {
				throw new MetadataCacheException("Column name " + lodc.getLogicalField() + " is a reserved name");
			}
			if (lodc.getPhysicalField() == null || lodc.getPhysicalField().length() == 0) {
				throw new MetadataCacheException("Column " + lodc.getLogicalField()
						+ " is missing a PhysicalField value");
			}
			if (lodc.getProminence() != null) {
				if (lodc.getProminence().length() == 0) {
					throw new MetadataCacheException("Column " + lodc.getLogicalField()
							+ " has empty Prominence value");
				}
				try {
					int p = Integer.valueOf(lodc.getProminence());
					if (p < 1)
					{
						throw new MetadataCacheException("Column " + lodc.getLogicalField()
								+ " has invalid Prominence value " + lodc.getProminence());
					}
				} catch (NumberFormatException e) {
					throw new MetadataCacheException("Column " + lodc.getLogicalField()
							+ " has non-numeric Prominence value " + lodc.getProminence());
				}
			}
			try {
				metadataCache.getByQI(tableName);
			} catch (MetadataCacheException e) {
				throw new MetadataCacheException("Unknown tableName " + tableName + ", verify it is column of "
						+ tableName);
			}

			try {
				metadataCache.getByQI(tableName + '.' + lodc.getPhysicalField());
			} catch (MetadataCacheException e) {
				throw new MetadataCacheException("Unknown physicalField " + lodc.getPhysicalField()
						+ ", verify it is column of " + tableName);
			}
		} else {
			throw new MetadataCacheException("Missing logicalField value");
		}
	}

	/**
	 * Checks a definition against the metadata cache: base table and key column, top-level
	 * columns, then each joined table recursively. Returns true or throws.
	 */
	public static Boolean xvalidateAllFieldsExistEtc(Connection conn, MetadataCache metadataCache, LogicalObject lo)
			throws DAOException, MetadataCacheException, CFException {
		assert metadataCache != null;

		// Holds loName-qualified logical field names for top-level columns. Joined tables add
		// loName-qualified names to the same set, so the two forms collide with each other.
		HashSet<String> dupNameDetector = new HashSet<String>();
		// CF_INTERNAL may not be used as a logical field name.
		final String[] reservedNameArray = { "CF_INTERNAL" };
		HashSet<String> reservedNameSet = new HashSet<String>();
		for (String s : reservedNameArray) {
			reservedNameSet.add(s);
		}
		if (null == metadataCache.getByQI(lo.getTableName())) {
			throw new MetadataCacheException("Unknown tableName " + lo.getTableName());
		}
		if (null == metadataCache.getByQI(lo.getTableName() + '.' + lo.getTableKeyId())) {
			throw new MetadataCacheException("Unknown tableKeyId " + lo.getTableKeyId());
		}

		for (LogicalObjectDefColumn lodc : lo.getDefinition().getColumns()) {
			validateColumn(reservedNameSet, metadataCache, lodc, lo.getTableName());
			if (dupNameDetector.add(lo.getLogicalObjectName() + '.' + lodc.getLogicalField()) == false) {
				throw new MetadataCacheException("Duplicate column " + lodc.getPhysicalField());
			}
		}

		// Joined tables start outside any array with an empty prefix and check their focal key
		// against the object's base table.
		for (LogicalObjectDefTable lodt : lo.getDefinition().getJoinedTables()) {
			validateTable(conn, reservedNameSet, metadataCache, dupNameDetector, lo.getTableName(), lodt, false,
					"", lo.getLogicalObjectName());
		}
		return true;
	}

	/**
	 * This is a recursive validation method. It validates the columns of the
	 * passed table and of its linked tables; arrays may not be nested.
	 * 
	 * @param conn
	 * @param reservedNameSet
	 * @param metadataCache
	 * @param dupNameDetector
	 *            Used to detect fully qualified column names used more than once
	 * @param baseTableName
	 * @param lodt
	 * @param inArray
	 * @param arrayName
	 * @param loName
	 * @throws MetadataCacheException
	 * @throws CFException
	 */
	private static boolean validateTable(Connection conn, HashSet<String> reservedNameSet, MetadataCache metadataCache,
			HashSet<String> dupNameDetector, String baseTableName, LogicalObjectDefTable lodt, boolean inArray,
			String arrayName, String loName) throws MetadataCacheException, CFException {
		String tableName = lodt.getTableName();

		// Only one level of array is allowed; an array declared on a table already inside an array
		// fails.
		if (inArray && lodt.getArrayName() != null) {
			throw new CFException(CFReason.LOGOBJ_NESTED_ARRAY_FAIL, lodt.getArrayName(), lodt.getTableName());
		}

		// An array gets its own duplicate set, so a name may repeat inside and outside it. The
		// prefix builds names such as Cust.Addr.city, and linked tables inherit both the set and
		// the prefix.
		if (lodt.getArrayName() != null) {
			dupNameDetector = new HashSet<String>();
			inArray = true;
			arrayName = lodt.getArrayName() + '.';
		}
		// The table's own key must be a column of this table.
		if (null == metadataCache.getByQI(tableName + '.' + lodt.getTableKeyId())) {
			throw new MetadataCacheException("Unknown tableKeyId " + lodt.getTableKeyId()
					+ ", verify it is a column of " + tableName);
		}

		// The focal key is checked against the base table. For linked tables, that base is the
		// parent table's name, as passed by the recursion below.
		if (null == metadataCache.getByQI(baseTableName + '.' + lodt.getFocalKeyId())) {
			throw new MetadataCacheException("Unknown focalKeyId " + lodt.getFocalKeyId() + ", verify it is a column of "
					+ tableName);
		}

		for (LogicalObjectDefColumn lodc : lodt.getColumns()) {
			validateColumn(reservedNameSet, metadataCache, lodc, tableName);
			// The name is object name, array prefix and field, e.g. Cust.city outside arrays or
			// Cust.Addr.city inside array Addr.
			String fqColName = loName + '.' + arrayName + lodc.getLogicalField();
			if (dupNameDetector.add(fqColName) == false) {
				throw new MetadataCacheException("Duplicate column " + fqColName);
			}
			// A column may carry a nested column definition, which is validated against that
			// nested definition's own table.
			if (lodc.getColumns() != null) {
				validateColumn(reservedNameSet, metadataCache, lodc.getColumns(), lodc.getColumns().getTableName());
			}
		}

		// Linked tables get this table as their base, so their focal key must be a column of it.
		for (LogicalObjectDefTable l : lodt.getLinkedTable()) {
			validateTable(conn, reservedNameSet, metadataCache, dupNameDetector, tableName, l, inArray, arrayName,
					loName);
		}
		return true;
	}

	/**
	 * Executes a focal element network search.
	 * @param baseObjectTypeId
	 * @param baseObjectId
	 * @return NetworkSearchResultsPOJO
	 * @throws SQLException
	 * @throws DAOException
	 */
	public static NetworkSearchResultsPOJO networkSearch(Long baseObjectTypeId, Long baseObjectId) throws SQLException, DAOException,
			DAOInputException {
		Connection conn = null;
		// The auto-commit state is saved here and restored in finally; an error while restoring is
		// swallowed so the connection is still returned.
		boolean bCommitState = true;
		NetworkSearchRequestPOJO networkSearchRequest = new NetworkSearchRequestPOJO();
		NetworkSearchResultsPOJO searchResults = new NetworkSearchResultsPOJO();
	    List<SearchNodePOJO> networkSearch = new ArrayList<SearchNodePOJO>();
	    
		try {
			conn = DBManager.getConnection();
			bCommitState = conn.getAutoCommit();
			conn.setAutoCommit(false);
			
			//map input object type id to input type string
			String sourceNodeTypeString = "Any";
			
			// Maps the numeric object type to the node type name, e.g. 2 gives Account and 9 gives
			// Card; 7, 8 and any unlisted value fail as an invalid objectTypeId.
			switch (baseObjectTypeId.intValue()) {
			case 1: sourceNodeTypeString = "Party";
					break;
			case 2: sourceNodeTypeString = "Account";
					break;
			case 3: sourceNodeTypeString = "Transaction";
					break;
			case 4: sourceNodeTypeString = "PhysicalObject";
					break;
			case 5: sourceNodeTypeString = "Event";
					break;
			case 6: sourceNodeTypeString = "Group";
					break;
			case 9: sourceNodeTypeString = "Card";
					break;
			case 10: sourceNodeTypeString = "Identification";
					 break;
			case 11: sourceNodeTypeString = "ContactPoint";
					 break;
			case 12: sourceNodeTypeString = "StreetAddress";
					 break;
			default: throw new DAOException(CFReason.LOGOBJ_INVALID_PARAM, "objectTypeId");
			}

			//setup internal search request POJO
			SearchNodePOJO searchNode = new SearchNodePOJO();
			// Source node: the base object, matched by its Id property being equal to
			// baseObjectId.
			searchNode.setId("Source-ID");
			searchNode.setType(sourceNodeTypeString);
			PropertySearchPOJO propertySearch = new PropertySearchPOJO();
			propertySearch.setName("Id");
			propertySearch.setValues(Arrays.asList(baseObjectId.toString()));
			propertySearch.setStyle(SearchStyle.EQUAL_TO.toString());
			searchNode.setPropertySearch(Arrays.asList(propertySearch));				

			networkSearch.add(searchNode);

			SearchNodePOJO targetNode = new SearchNodePOJO();
			targetNode.setId("Any-ID");
			targetNode.setType("Any");			
			networkSearch.add(targetNode);
			
			// The link node ties the source node to the Any target, so the request describes one
			// link from the base object to an object of any type.
			SearchNodePOJO linkNode = new SearchNodePOJO();
			linkNode.setId("Link-ID");
			linkNode.setSourceId("Source-ID");
			linkNode.setTargetId("Any-ID");
			linkNode.setType("Any");			
			networkSearch.add(linkNode);
			
			//finally, add network list
			networkSearchRequest.setNetworkSearch(networkSearch);
			// searchResults is handed in to be filled by the search and is returned as it stands.
			NetworkSearchResultsDAO.getData(networkSearchRequest, searchResults);
			
		} finally {
			if (conn != null) {
				try {
					conn.setAutoCommit(bCommitState);
				} catch (SQLException e) {}

				DBManager.returnConnection(conn);
			}
		}
		return searchResults;
	}

	/**
	 * Executes a relevant object search for the given context, logical object type and base object.
	 */
	public static SearchResponse<RelevantObjectSearchResult> relevantObjectSearch(Long context, Long logicalObjectTypeId, Long baseObjectTypeId, Long baseObjectId) throws SQLException,
			DAOException, DAOInputException {
		// A new RelevantObjectSearch is made per call; input errors pass through unchanged.
		RelevantObjectSearch roSearch =  new RelevantObjectSearch();
		try {
			return roSearch.search(context,  logicalObjectTypeId,  baseObjectTypeId,  baseObjectId,  null, true);
		} catch (DAOInputException e) {
			throw e;
		}
	}
	
	
	}
