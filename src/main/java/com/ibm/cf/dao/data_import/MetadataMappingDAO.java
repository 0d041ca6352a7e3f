/*
 * Reads, writes and deletes data-import mappings held in CFCONFIG.MAPPING, together with their
 * elements in CFCONFIG.MAPPING_ELEMENT and each element's links to metadata elements in
 * CFCONFIG.MAPPING_ELEMENT_REFERENCE. Most operations come in pairs. The overload without a
 * Connection borrows one from DBManager, delegates to the overload that takes a Connection, then
 * ends the transaction and returns the connection in a finally block. The Connection overloads
 * never commit, so a caller can run several of them in one transaction. Every SQLException is
 * logged and rethrown as a DAOException with DATABASE_ERROR. A save goes from the mapping row to
 * its elements by change type and then to each element's references, while deletes remove child
 * rows before parent rows.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO.ChangeType;
import com.ibm.cf.dao.data_import.pojo.MappingElementRef;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static, and no state is kept between calls apart from the logger and the name
 * constants.
 */
public class MetadataMappingDAO
{
	public static final String COPYRIGHT = "\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "PID 5725-P56\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" //$NON-NLS-1$
			+ "\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
			+ "IBM Corp.\n" //$NON-NLS-1$
			+ "\n"; //$NON-NLS-1$

	/**
	 * CLS is the source class name passed to every entering/exiting call.
	 */
	private static final String CLS=MetadataMappingDAO.class.getName();
	private static final String PKG=MetadataMappingDAO.class.getPackage().getName();
	/**
	 * The logger is looked up by package name, so any class that asks for the same name gets the
	 * same logger and shares its level and handlers.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * The query is read-only, so this wrapper leaves auto-commit as it is and only borrows and
	 * returns the connection; the finally block returns it on both the success and the exception
	 * path.
	 */
	public static Collection<MetadataMappingPOJO> getMetadataMappingsBySystemId(long srcSystemId) throws DAOException {
		final String methodName="getMetadataMappingsBySystemId";
		// The argument array is built only when FINER is enabled, so entry logging costs nothing
		// at normal levels.
		if( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS,methodName,new Object[]{srcSystemId});
		}

		ArrayList<MetadataMappingPOJO> maps = new ArrayList<MetadataMappingPOJO>();
		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			maps.addAll(getMetadataMappingsBySystemId(conn, srcSystemId));
		}
		catch( SQLException e ) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, methodName, maps);
		return maps;
	}
	
	/**
	 * Returns header-only mappings for one source system: elements are not loaded, and system_id
	 * is copied from the argument rather than read from the row. An id with no rows gives an empty
	 * list, not null.
	 */
	public static Collection<MetadataMappingPOJO> getMetadataMappingsBySystemId(Connection conn, long srcSystemId)
			throws DAOException {
		final String methodName = "getMetadataMappingsBySystemId";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, srcSystemId });
		}

		ArrayList<MetadataMappingPOJO> maps = new ArrayList<MetadataMappingPOJO>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn
					.prepareStatement("SELECT MAPPING_ID, NAME, DESCRIPTION, ENABLED FROM CFCONFIG.MAPPING WHERE SYSTEM_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, srcSystemId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				MetadataMappingPOJO map = new MetadataMappingPOJO();
				map.setSystem_id(srcSystemId);
				map.setName(rs.getString("NAME")); //$NON-NLS-1$
				map.setDescription(rs.getString("DESCRIPTION")); //$NON-NLS-1$
				map.setEnabled(rs.getBoolean("ENABLED")); //$NON-NLS-1$
				map.setMapping_id(rs.getLong("MAPPING_ID")); //$NON-NLS-1$
				maps.add(map);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {			
			DBManager.close(rs);
			DBManager.close(pstmt);
		}

		_logger.exiting(CLS, methodName, maps);
		return maps;
	}
	
	/**
	 * Returns null when no row has this id. Elements and their references are always loaded
	 * through getMappingElements; bLoadElement only decides whether the metadata element lists are
	 * also fetched and attached.
	 */
	public static MetadataMappingPOJO getMetadataMapping(Connection conn, long srcMapId, boolean bLoadElement) throws DAOException {
		final String methodName = "getMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, srcMapId });
		}

		MetadataMappingPOJO map = null;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn
					.prepareStatement("SELECT * FROM CFCONFIG.MAPPING WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, srcMapId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				map = new MetadataMappingPOJO();

				// SYSTEM_ID may be NULL, and getLong then returns 0; the wasNull check leaves the
				// POJO's system id unset instead of storing that 0.
				long id = rs.getLong("SYSTEM_ID"); //$NON-NLS-1$
				if (!rs.wasNull())
					map.setSystem_id(id);

				map.setMapping_id(srcMapId);
				map.setName(rs.getString("NAME")); //$NON-NLS-1$
				map.setDescription(rs.getString("DESCRIPTION")); //$NON-NLS-1$
				map.setEnabled(rs.getBoolean("ENABLED")); //$NON-NLS-1$

				// The element query runs on the same connection while this result set is still
				// open.
				getMappingElements(conn, map);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(pstmt);
		}

		// This runs after the finally block has closed the mapping query. Source schemas come from
		// the mapping's own system, and the destination list is requested with system id -1.
		if (map != null && bLoadElement) {
			Collection<MetadataElementPOJO> srcSchemas = MetadataElementDAO
					.getMetadataElementsBySystemID(conn, map.getSystem_id());

			Collection<MetadataElementPOJO> destSchemas = MetadataElementDAO
					.getMetadataElementsBySystemID(conn, -1l);

			map.hydrateWithMetaElements(srcSchemas, destSchemas);
		}
		
		_logger.exiting(CLS, methodName, map);
		return map;
	}
	
	/**
	 * Runs the load with auto-commit off. On every path the finally block ends the transaction by
	 * passing the constant true and then returns the connection.
	 */
	public static Collection<MetadataMappingPOJO> getAllMetadataMapping(boolean bLoadElement) throws DAOException {
		final String methodName="getAllMetadataMapping";
		if( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS,methodName,new Object [] {bLoadElement});
		}

		Connection conn = null;
		Collection<MetadataMappingPOJO> maps = null;
		
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			maps = getAllMetadataMapping(conn, bLoadElement);
		}
		catch( SQLException e ) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, methodName, maps);
		return maps;
	}
	
	/**
	 * Unlike the single-mapping overload, elements are loaded here only when bLoadElement is set.
	 * Each element query runs while the outer result set is still open on the same connection.
	 */
	public static Collection<MetadataMappingPOJO> getAllMetadataMapping(Connection conn, boolean bLoadElement) throws DAOException {
		final String methodName = "getAllMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, bLoadElement });
		}

		MetadataMappingPOJO map = null;
		ArrayList<MetadataMappingPOJO> maps = new ArrayList<MetadataMappingPOJO>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			pstmt = conn
					.prepareStatement("SELECT * FROM CFCONFIG.MAPPING"); //$NON-NLS-1$
			rs = pstmt.executeQuery();
			while (rs.next()) {
				map = new MetadataMappingPOJO();

				long id = rs.getLong("SYSTEM_ID"); //$NON-NLS-1$
				if (!rs.wasNull())
					map.setSystem_id(id);

				map.setMapping_id(rs.getLong("MAPPING_ID"));
				map.setName(rs.getString("NAME")); //$NON-NLS-1$
				map.setDescription(rs.getString("DESCRIPTION")); //$NON-NLS-1$
				map.setEnabled(rs.getBoolean("ENABLED")); //$NON-NLS-1$

				if (bLoadElement)
					getMappingElements(conn, map);
				
				maps.add(map);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(pstmt);
		}

		// The metadata lists are fetched per mapping after the outer query is closed. With three
		// mappings, the -1 destination list is queried three times.
		if (bLoadElement) {
			for (MetadataMappingPOJO mapping : maps) {
				Collection<MetadataElementPOJO> srcSchemas = MetadataElementDAO
						.getMetadataElementsBySystemID(conn, mapping.getSystem_id());

				Collection<MetadataElementPOJO> destSchemas = MetadataElementDAO
						.getMetadataElementsBySystemID(conn, -1l);

				mapping.hydrateWithMetaElements(srcSchemas, destSchemas);
			}
		}
		
		_logger.exiting(CLS, methodName, maps);
		return maps;
	}
	
	/**
	 * Same transaction handling as the all-mappings wrapper, for a single id; the result is null
	 * when the id is unknown.
	 */
	public static MetadataMappingPOJO getMetadataMapping(long srcMapId, boolean bLoadElement) throws DAOException {
		final String methodName="getMetadataMapping";
		if( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS,methodName,new Object [] {srcMapId, bLoadElement});
		}

		Connection conn = null;
		MetadataMappingPOJO map = null;
		
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			
			map = getMetadataMapping(conn, srcMapId, bLoadElement);
		}
		catch( SQLException e ) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, methodName, map);
		return map;
	}
	
	

	/**
	 * Fills map's elements from a join that gives one row per reference. Rows are grouped by
	 * MAPPING_ELEMENT_ID, so each extra row adds one more reference to the same element. Example:
	 * rows (7,refA), (7,refB) and (9,refC) give element 7 with two references and element 9 with
	 * one. Because the join is inner, an element with no reference rows is not returned.
	 */
	private static void getMappingElements(Connection conn, MetadataMappingPOJO map) throws DAOException {
		final String methodName = "getMappingElements";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, map });
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String queryStr = "SELECT M1.MAPPING_ELEMENT_ID AS MAPPING_ELEMENT_ID, M1.SQL_ACTION AS SQL_ACTION, M1.META_ACTION AS META_ACTION, M2.METADATA_ELEMENT_ID AS METADATA_ELEMENT_ID, M2.MAPPING_ELEMENT_REFERENCE_TYPE_ID AS MAPPING_ELEMENT_REFERENCE_TYPE_ID "
					+ "FROM CFCONFIG.MAPPING_ELEMENT M1, CFCONFIG.MAPPING_ELEMENT_REFERENCE M2 "
					+ "WHERE M1.MAPPING_ID = ? AND M2.MAPPING_ID = M1.MAPPING_ID AND M2.MAPPING_ELEMENT_ID = M1.MAPPING_ELEMENT_ID "
					+ "ORDER BY M1.MAPPING_ELEMENT_ID"; //$NON-NLS-1$
			pstmt = conn.prepareStatement(queryStr);
			pstmt.setLong(1, map.getMapping_id());
			rs = pstmt.executeQuery();

			HashMap<Long, MappingElementPOJO> elements = new HashMap<Long, MappingElementPOJO>();

			while (rs.next()) {
				long element_id = rs.getLong("MAPPING_ELEMENT_ID"); //$NON-NLS-1$

				// The first row seen for an id creates the element, and later rows with that id
				// reuse it.
				MappingElementPOJO element = elements.get(element_id);
				if (element == null) {
					element = new MappingElementPOJO();
					element.setId(element_id);

					elements.put(element_id, element);
				}

				// These fields come from the MAPPING_ELEMENT side of the join, so every row of one
				// element carries the same values and setting them again is harmless.
				element.setMapping_id(map.getMapping_id());
				element.setSql_action(rs.getString("SQL_ACTION")); //$NON-NLS-1$
				element.setMeta_action(rs.getString("META_ACTION")); //$NON-NLS-1$

				// Get string value for the type.
				GenericTypePOJO type = GenericTypeDAO
						.getByID(conn,
								StereotypeLookupType.MAPPING_ELEMENT_REFERENCE_TYPE,
								rs.getLong("MAPPING_ELEMENT_REFERENCE_TYPE_ID")); //$NON-NLS-1$

				// The reference keeps the stereotype text resolved from the type id, not the
				// numeric id; saveMappingElementReference turns it back into an id with
				// getByStereotype.
				long id = rs.getLong("METADATA_ELEMENT_ID"); //$NON-NLS-1$
				MappingElementRef ref = new MappingElementRef();
				ref.setReference_element_id(id);
				ref.setReference_stereotype(type.getStereotype());

				element.getReferences().add(ref);
			}

			// This replaces whatever element collection the POJO held before.
			map.setElements(elements.values());
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {			
			DBManager.close(rs);
			DBManager.close(pstmt);
		}
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Removes a mapping and every row keyed to it by MAPPING_ID on the caller's connection,
	 * without committing. The references and elements go first, then the three CFAUDIT import
	 * tables, and the mapping row last. If a later statement fails, the earlier deletes stay
	 * pending in the caller's transaction.
	 */
	public static void deleteMetadataMapping(Connection conn, long mappingId) throws DAOException {
		final String methodName = "deleteMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, mappingId });
		}

		PreparedStatement pstmt = null;

		try {
			// Delete mapping element reference first, mapping element, and then mapping.
			pstmt = conn
					.prepareStatement("DELETE FROM CFCONFIG.MAPPING_ELEMENT_REFERENCE WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, mappingId);
			pstmt.execute();
			// Each statement is closed before pstmt is reassigned, because the finally block can
			// only close the last one.
			pstmt.close();

			pstmt = conn
					.prepareStatement("DELETE FROM CFCONFIG.MAPPING_ELEMENT WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, mappingId);
			pstmt.execute();
			pstmt.close();
			
			// Also delete associated data imports.
			pstmt = conn.prepareStatement("DELETE FROM CFAUDIT.DATA_IMPORT_SEQ_STATUS WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, mappingId);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("DELETE FROM CFAUDIT.DATA_IMPORT_ERR_LOG WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, mappingId);
			pstmt.execute();
			pstmt.close();
			
			// DATA_IMPORT is cleared only after its status and error-log rows are gone.
			pstmt = conn.prepareStatement("DELETE FROM CFAUDIT.DATA_IMPORT WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, mappingId);
			pstmt.execute();
			pstmt.close();
			
			// Delete mapping finally.
			pstmt = conn
					.prepareStatement("DELETE FROM CFCONFIG.MAPPING WHERE MAPPING_ID = ?"); //$NON-NLS-1$
			// The mapping row is deleted last, once none of the tables above still holds rows with
			// its MAPPING_ID.
			pstmt.setLong(1, mappingId);
			pstmt.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {			
			DBManager.close(pstmt);
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * The deletes run in one transaction that is committed on success and rolled back on failure.
	 */
	public static void deleteMetadataMapping(long mappingId) throws DAOException {
		final String methodName = "deleteMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { mappingId });
		}

		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			deleteMetadataMapping(conn, mappingId);
			success = true;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Does nothing when the element has no id, that is when it was never saved. Otherwise it
	 * deletes the element's references and then its row, both filtered by mapping id and element
	 * id, and does not commit.
	 */
	public static void deleteMappingElement(Connection conn, MappingElementPOJO element) throws DAOException {
		final String methodName="deleteMappingElement";
		if( _logger.isLoggable(Level.FINER) ) {
			_logger.entering(CLS,methodName,new Object[] { conn, element});
		}

		if( element.getId() != null ) {
			PreparedStatement pstmt = null;
			
			try {
				// Delete mapping element reference first, and then mapping element.
				pstmt = conn.prepareStatement("DELETE FROM CFCONFIG.MAPPING_ELEMENT_REFERENCE WHERE MAPPING_ID = ? AND MAPPING_ELEMENT_ID = ?"); //$NON-NLS-1$
				pstmt.setLong(1, element.getMapping_id());
				pstmt.setLong(2, element.getId());
				pstmt.execute();
				pstmt.close();
				
				pstmt = conn.prepareStatement("DELETE FROM CFCONFIG.MAPPING_ELEMENT WHERE MAPPING_ID = ? AND MAPPING_ELEMENT_ID = ?"); //$NON-NLS-1$
				pstmt.setLong(1, element.getMapping_id());
				pstmt.setLong(2, element.getId());
				pstmt.execute();
			}
			catch( SQLException e ) {
				Utils.logException(_logger, CLS, methodName, null, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
			finally {			
				DBManager.close(pstmt);
			}
		}	
		
		_logger.exiting(CLS, methodName);
	}

	/**
	 * success is set only after the whole save returns. A DAOException therefore leaves it false,
	 * and commitOrRollback undoes the mapping row and every element change together.
	 */
	public static void saveMetadataMapping(MetadataMappingPOJO map) throws DAOException {
		final String methodName = "saveMetadataMapping";
		_logger.entering(CLS, methodName, map);

		Connection conn = null;
		boolean success = false;

		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			saveMetadataMapping(conn, map);
			success = true;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Updates the mapping when it has an id; otherwise it inserts a new row and copies the
	 * generated key into the POJO. SYSTEM_ID is written only on insert, so an update keeps the
	 * stored system. The elements are processed afterwards, and the POJO's list is replaced by the
	 * ones that remain.
	 */
	public static void saveMetadataMapping(Connection conn, MetadataMappingPOJO map) throws DAOException {
		final String methodName = "saveMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, map });
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// bNew is captured before the insert fills in the id, because the element loop below still
		// needs to know that the mapping was new.
		boolean bNew = (map.getMapping_id() == null);
		
		try {
			if( !bNew ) {
				// The two statements differ only in parameter 4: the WHERE key for the update and
				// SYSTEM_ID for the insert.
				pstmt = conn.prepareStatement("UPDATE CFCONFIG.MAPPING SET(NAME, DESCRIPTION, ENABLED)=(?,?,?) WHERE MAPPING_ID = ?"); //$NON-NLS-1$
				pstmt.setLong(4, map.getMapping_id());
			}
			else {
				pstmt = conn.prepareStatement("INSERT INTO CFCONFIG.MAPPING (NAME, DESCRIPTION, ENABLED, SYSTEM_ID) VALUES (?,?,?,?)", Statement.RETURN_GENERATED_KEYS); //$NON-NLS-1$
				pstmt.setLong(4, map.getSystem_id());
			}
			// Parameters 1 to 3 sit at the same positions in both statements, so they are bound
			// once for either branch.
			pstmt.setString(1, map.getName());
			pstmt.setString(2, map.getDescription());
			pstmt.setBoolean(3, map.isEnabled());
			pstmt.executeUpdate();
			
			// The id is still null at this point only on the insert path.
			if (map.getMapping_id() == null) {
				rs = pstmt.getGeneratedKeys();
				if (rs.next()) {
					map.setMapping_id(rs.getLong(1));
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {			
			DBManager.close(rs);
			DBManager.close(pstmt);
		}
		
		// clone collects the elements that are saved or left unchanged; deleted elements are not
		// added to it.
		ArrayList<MappingElementPOJO> clone = new ArrayList<MappingElementPOJO>();
		// Example for an existing mapping with elements A (add), B (update), C (delete) and D (any
		// other type): A and B are saved, C is deleted, D is kept as it is, and the list becomes
		// [A, B, D].
		for( MappingElementPOJO child : map.getElements() ) {
			// For a new mapping every element is saved whatever its change type, since none of
			// them exists in the database yet; a delete on a new mapping is dropped, not saved.
			if( (bNew && child.getChangeTypeEnum() != ChangeType.delete)
					|| child.getChangeTypeEnum() == ChangeType.add
					|| child.getChangeTypeEnum() == ChangeType.update) {
				// The parent id is copied onto each child first, so a new mapping's generated id
				// reaches the element and reference inserts.
				child.setMapping_id(map.getMapping_id());
				saveMappingElement(conn, child);
				clone.add(child);
			}
			else if( child.getChangeTypeEnum() == ChangeType.delete ) {
				// Reached for every delete, including those on a new mapping, where
				// deleteMappingElement skips an element that has no id.
				deleteMappingElement(conn, child);
			}
			else {
				clone.add(child);
			}
		}
		
		map.setElements(clone);
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Inserts the element when it has no id, otherwise updates it. Parameter 3 is the mapping id
	 * in both cases: the insert writes it as a column and the update uses it as a filter. The
	 * references are rewritten afterwards, which needs the id that the insert has just filled in.
	 */
	private static void saveMappingElement(Connection conn, MappingElementPOJO element) throws DAOException {
		final String methodName = "saveMappingElement";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, element });
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			if (element.getId() == null) {
				pstmt = conn.prepareStatement("INSERT INTO CFCONFIG.MAPPING_ELEMENT (SQL_ACTION, META_ACTION, MAPPING_ID) VALUES (?, ?, ?) ", Statement.RETURN_GENERATED_KEYS); //$NON-NLS-1$
			}
			else {
				pstmt = conn.prepareStatement("UPDATE CFCONFIG.MAPPING_ELEMENT SET (SQL_ACTION)=(?), (META_ACTION)=(?) WHERE MAPPING_ID = ? AND MAPPING_ELEMENT_ID = ?"); //$NON-NLS-1$
				// Parameter 4 exists only in the UPDATE statement, so it is bound only on this
				// branch.
				pstmt.setLong(4, element.getId());
			}
			
			pstmt.setString(1, element.getSql_action());
			pstmt.setString(2, element.getMeta_action());
			pstmt.setLong(3, element.getMapping_id());
			pstmt.executeUpdate();

			// Only the insert path reaches this with a null id; the generated key becomes the
			// element id used for the references.
			if (element.getId() == null) {
				rs = pstmt.getGeneratedKeys();
				if (rs.next()) {
					element.setId(rs.getLong(1));
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {			
			DBManager.close(rs);
			DBManager.close(pstmt);
		}
		
		// This call runs for both new and existing elements, so the stored references always end
		// up replaced by the POJO's current list.
		saveMappingElementReference(conn, element);
		
		_logger.exiting(CLS, methodName);
	}

	/**
	 * Makes the stored references match element.getReferences(): the element's existing rows are
	 * deleted, then one row is inserted per reference. An empty list therefore leaves the element
	 * with no reference rows.
	 */
	private static void saveMappingElementReference(Connection conn, MappingElementPOJO element) throws DAOException {
		final String methodName = "saveMappingElementReference";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, element });
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// Replace the existing references of the element with its current ones.
			pstmt = conn.prepareStatement("DELETE CFCONFIG.MAPPING_ELEMENT_REFERENCE WHERE MAPPING_ID = ? AND MAPPING_ELEMENT_ID = ? "); //$NON-NLS-1$
			pstmt.setLong(1, element.getMapping_id());
			pstmt.setLong(2, element.getId());
			pstmt.execute();
			pstmt.close();

			for (MappingElementRef ref : element.getReferences()) {
				// Each reference's stereotype is looked up to find the type id for its row, which
				// costs one lookup query per reference.
				GenericTypePOJO type = GenericTypeDAO
						.getByStereotype(conn,
								StereotypeLookupType.MAPPING_ELEMENT_REFERENCE_TYPE,
								ref.getReference_stereotype());

				// A new statement is prepared and closed on each pass, so no more than one stays
				// open at a time.
				pstmt = conn.prepareStatement("INSERT INTO CFCONFIG.MAPPING_ELEMENT_REFERENCE (MAPPING_ID, MAPPING_ELEMENT_ID, MAPPING_ELEMENT_REFERENCE_TYPE_ID, METADATA_ELEMENT_ID) VALUES (?,?,?,?)"); //$NON-NLS-1$
				pstmt.setLong(1, element.getMapping_id());
				pstmt.setLong(2, element.getId());
				pstmt.setLong(3, type.getId());
				pstmt.setLong(4, ref.getReference_element_id());
				pstmt.execute();
				pstmt.close();
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {			
			DBManager.close(rs);
			DBManager.close(pstmt);
		}
		
		_logger.exiting(CLS, methodName);
	}

	
	/**
	 * Removes every reference row, in any mapping, that points at the given metadata element,
	 * without committing. Being protected, it can be called from other classes in this package.
	 */
	protected static void deleteMappingElementRef(Connection conn, long metadata_element_id) throws DAOException {
		final String methodName = "deleteMappingElementRef";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, metadata_element_id });
		}
		
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement("DELETE CFCONFIG.MAPPING_ELEMENT_REFERENCE WHERE METADATA_ELEMENT_ID = ?"); //$NON-NLS-1$
			pstmt.setLong(1, metadata_element_id);
			pstmt.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {			
			DBManager.close(pstmt);
		}
		
		_logger.exiting(CLS, methodName);
	}
}
