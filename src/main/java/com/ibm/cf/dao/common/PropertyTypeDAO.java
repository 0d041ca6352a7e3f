/*
 * Reads, inserts, updates and deletes rows of stereotype-keyed lookup tables, whose table and id
 * column come from the StereotypeLookupType passed in. Each row is joined to CFFACT.PROPERTY_FORM
 * for its form and, when a locale is given, to a language table for a translated name and
 * description. Two static maps shared by all threads cache unlocalized rows by id and by
 * stereotype. The get methods fill them only when locale is null, and delete and update drop or
 * replace the affected entries. A row whose form is "enum" gets its own table, created at insert
 * and dropped at delete.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.BaseLookupType;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyTypeDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	/**
	 * Class name passed to the logger's entering, exiting and exception calls, so log records name
	 * this class.
	 */
	private static final String CLS = PropertyTypeDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(PropertyTypeDAO.class.getPackage().getName());

	/**
	 * Message key that G11NUtils.getMessage resolves for the given locale, to name the object type
	 * inside constraint and duplicate-key error messages.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_GENERIC_TYPE";

	/**
	 * Unlocalized rows keyed "TYPE:id", where TYPE is type.name(); ConcurrentHashMap lets
	 * concurrent callers share it, and 1500 is only the initial capacity.
	 */
	private static Map<String, GenericTypePOJO> idCache = new ConcurrentHashMap<String, GenericTypePOJO>(1500);
	/**
	 * Unlocalized rows keyed "TYPE:stereotype", holding the trimmed stereotype used by the string
	 * get; update and delete must clear both maps together or one keeps a stale row.
	 */
	private static Map<String, GenericTypePOJO> stereotypeCache = new ConcurrentHashMap<String, GenericTypePOJO>(1500);

	/**
	 * Returns every row of the type's table, mapped as in the get methods but with no WHERE and no
	 * ORDER BY, so row order is whatever the database returns; nothing is read from or written to
	 * the caches.
	 */
	public static List<GenericTypePOJO> getAll(Connection conn, ULocale locale, StereotypeLookupType type) throws DAOException {
		final String methodName = "getAll";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, type });
		}

		ArrayList<GenericTypePOJO> returnList = new ArrayList<GenericTypePOJO>();

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			// A null locale skips the language table entirely, so the SELECT has 7 columns instead
			// of 9.
			String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);

			StringBuilder sb = new StringBuilder(250);
			sb.append("SELECT A.").append(type.getIdString());
			sb.append(", A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER, A.ENUM_TABLE, F.STEREOTYPE ");
			if (tableName != null) {
				sb.append(", B.NAME, B.DESCRIPTION ");
			}
			sb.append(" FROM ");
			sb.append(type.getTable());
			sb.append(" A ");
			if (tableName != null) {
				// The subquery keeps only translation rows whose SOURCE is this type's table,
				// since one language table serves several sources; the outer join keeps
				// untranslated rows, whose B columns come back null.
				sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ").append(tableName).append(" C WHERE C.SOURCE = '").append(type.getTable()).append("' ) AS B ON A.").append(type.getIdString()).append(" = B.CODE_ID ");
			}
			sb.append(" LEFT OUTER JOIN CFFACT.PROPERTY_FORM F ON A.PROPERTY_FORM_ID = F.PROPERTY_FORM_ID ");

			query = sb.toString();
			_logger.fine(query);

			st = conn.prepareStatement(query);
			rs = st.executeQuery();

			while (rs.next()) {
				GenericTypePOJO propertyType = new GenericTypePOJO();
				int pos = 1;

				// Positions follow the SELECT order: 1 id, 2 name, 3 description, 4 stereotype, 5
				// order, 6 enum table, 7 form, then 8 and 9 for the translated name and
				// description when a language table is joined.
				propertyType.setId(DBManager.getLong(rs, pos++));
				propertyType.setName(DBManager.getString(rs, pos++));
				propertyType.setDescription(DBManager.getString(rs, pos++));
				propertyType.setStereotype(DBManager.getString(rs, pos++));
				propertyType.setOrder(DBManager.getInt(rs, pos++));
				String enumTable = DBManager.getString(rs, pos++);
				propertyType.setForm(DBManager.getString(rs, pos++));
				// The stored enum table name is kept only for rows whose form is "enum"; for any
				// other form it stays unset even if the column holds a value.
				if ("enum".equals(propertyType.getForm())) {
					propertyType.setEnumTableName(enumTable);
				}

				// A translated value replaces the base one only when it is non-blank, so a missing
				// or empty translation falls back to the base name or description.
				if (tableName != null) {
					String n = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(n)) {
						propertyType.setName(n);
					}
					String d = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(d)) {
						propertyType.setDescription(d);
					}
				}

				returnList.add(propertyType);
			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, returnList);
		return returnList;
	}

	/**
	 * Runs the connection-level delete in its own transaction: auto-commit is turned off, and
	 * commitOrRollback commits only when success was set. Any DAOException from the inner delete
	 * therefore leaves success false and rolls back both the row delete and any DROP TABLE.
	 */
	public static void delete(ULocale locale, StereotypeLookupType type, Long id) throws DAOInputException, DAOException {
		final String _method = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, _method, new Object[] { locale, type, id });
		}

		Connection conn = null;

		boolean success = false;

		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			delete(conn, locale, type, id);

			success = true;

		} catch (SQLException e) {
			// Covers failures from getConnection and setAutoCommit; the connection is still handed
			// back in the finally block.
			Utils.logException(_logger, CLS, "delete", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);

			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, "delete");
	}

	/**
	 * Deletes one row on the caller's connection without committing, and does nothing when no row
	 * has that id. The row is loaded first because its stereotype is needed to clear the
	 * stereotype cache, and its form and enum table decide whether a table is dropped.
	 */
	public static void delete(Connection conn, ULocale locale, StereotypeLookupType type, Long id) throws DAOException, DAOInputException {
		final String _method = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, _method, new Object[] { locale, type, id });
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		String query = null;

		try {
			// With a null locale this may be served from the id cache instead of the database.
			GenericTypePOJO pt = get(conn, locale, type, id);

			if (pt != null) {
				// Clear the caches
				idCache.remove(makeIdCacheKey(type, id));
				// Both cache entries go before the database delete, so a later get reloads from
				// the table rather than returning the deleted row.
				stereotypeCache.remove(makeStereotypeCacheKey(type, pt.getStereotype()));

				GenericTypeDAO.delete(conn, locale, type, id);

				// The table is dropped only for an enum row whose stored name passes
				// isEnumTableName. With a type table of "S.PT", "S.PT_ENUM_SIZE" is dropped, but
				// "S.OTHER" or "S.PT_ENUM_" is left alone.
				if ("enum".equals(pt.getForm()) && pt.getEnumTableName() != null && isEnumTableName(type, pt.getEnumTableName())) {
					query = "DROP TABLE " + pt.getEnumTableName();

					ps = conn.prepareStatement(query);

					ps.executeUpdate();
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "delete", query, e);

			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(ps);
		}

		_logger.exiting(CLS, "delete");
	}

	/**
	 * Looks a row up by stereotype and returns null for a null value or when no row matches; only
	 * the first matching row is read.
	 */
	public static GenericTypePOJO get(Connection conn, ULocale locale, StereotypeLookupType type, String value) throws DAOException {
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, type, value });
		}

		if (value == null) {
			_logger.exiting(CLS, methodName, null);
			return null;
		}

		// Trimming here makes " Size " and "Size" share one cache key and match the same row.
		value = value.trim();

		GenericTypePOJO result = null;

		// Like the id lookup, the stereotype cache holds only unlocalized rows, so a lookup with a
		// locale always goes to the database and never stores its translated name or description.
		String key = null;
		if (locale == null) {
			key = makeStereotypeCacheKey(type, value);
			result = stereotypeCache.get(key);

			if (result != null) {
				_logger.exiting(CLS, methodName, result);
				return result;
			}
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);

			StringBuilder sb = new StringBuilder(250);
			sb.append("SELECT A.").append(type.getIdString()).append(", A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER, A.ENUM_TABLE, F.STEREOTYPE ");
			if (tableName != null) {
				sb.append(", B.NAME, B.DESCRIPTION ");
			}
			sb.append(" FROM ");
			sb.append(type.getTable());
			sb.append(" A ");
			if (tableName != null) {
				sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ").append(tableName).append(" C WHERE C.SOURCE = '").append(type.getTable()).append("' ) AS B ON A.").append(type.getIdString()).append(" = B.CODE_ID ");
			}
			sb.append(" LEFT OUTER JOIN CFFACT.PROPERTY_FORM F ON A.PROPERTY_FORM_ID = F.PROPERTY_FORM_ID WHERE A.STEREOTYPE = ?");

			query = sb.toString();
			_logger.fine(query);

			st = conn.prepareStatement(query);
			st.setString(1, value);
			rs = st.executeQuery();

			if (rs.next()) {
				result = new GenericTypePOJO();
				int pos = 1;

				result.setId(DBManager.getLong(rs, pos++));
				result.setName(DBManager.getString(rs, pos++));
				result.setDescription(DBManager.getString(rs, pos++));
				result.setStereotype(DBManager.getString(rs, pos++));
				result.setOrder(DBManager.getInt(rs, pos++));
				String enumTable = DBManager.getString(rs, pos++);
				result.setForm(DBManager.getString(rs, pos++));
				if ("enum".equals(result.getForm())) {
					result.setEnumTableName(enumTable);
				}

				if (tableName != null) {
					String n = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(n)) {
						result.setName(n);
					}
					String d = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(d)) {
						result.setDescription(d);
					}
				}

				// Only set when locale was null, so a translated row is never cached.
				if (key != null) {
					stereotypeCache.put(key, result);
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}

	/**
	 * Looks a row up by id, returning null when no row matches. id must be non-null because
	 * setLong unboxes it, and the id cache holds only rows read with a null locale.
	 */
	public static GenericTypePOJO get(Connection conn, ULocale locale, StereotypeLookupType type, Long id) throws DAOException {
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, type, id });
		}

		GenericTypePOJO result = null;

		String key = null;
		if (locale == null) {
			key = makeIdCacheKey(type, id);
			result = idCache.get(key);
			if (result != null) {
				_logger.exiting(CLS, methodName, result);
				return result;
			}
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);

			StringBuilder sb = new StringBuilder(250);
			sb.append("SELECT A.").append(type.getIdString()).append(", A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER, A.ENUM_TABLE, F.STEREOTYPE ");
			if (tableName != null) {
				sb.append(", B.NAME, B.DESCRIPTION ");
			}
			sb.append(" FROM ");
			sb.append(type.getTable());
			sb.append(" A ");
			if (tableName != null) {
				sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ").append(tableName).append(" C WHERE C.SOURCE = '").append(type.getTable()).append("' ) AS B ON A.").append(type.getIdString()).append(" = B.CODE_ID ");
			}
			sb.append(" LEFT OUTER JOIN CFFACT.PROPERTY_FORM F ON A.PROPERTY_FORM_ID = F.PROPERTY_FORM_ID WHERE A." + type.getIdString() + " = ?");

			query = sb.toString();
			_logger.fine(query);

			st = conn.prepareStatement(query);
			// The id column in this WHERE comes from type.getIdString(), the same column selected
			// at position 1.
			st.setLong(1, id);
			rs = st.executeQuery();

			if (rs.next()) {
				result = new GenericTypePOJO();
				int pos = 1;

				result.setId(DBManager.getLong(rs, pos++));
				result.setName(DBManager.getString(rs, pos++));
				result.setDescription(DBManager.getString(rs, pos++));
				result.setStereotype(DBManager.getString(rs, pos++));
				result.setOrder(DBManager.getInt(rs, pos++));
				String enumTable = DBManager.getString(rs, pos++);
				result.setForm(DBManager.getString(rs, pos++));
				if ("enum".equals(result.getForm())) {
					result.setEnumTableName(enumTable);
				}

				if (tableName != null) {
					String n = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(n)) {
						result.setName(n);
					}
					String d = DBManager.getString(rs, pos++);
					if (!StringUtils.isBlank(d)) {
						result.setDescription(d);
					}
				}

				if (key != null) {
					idCache.put(key, result);
				}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "get", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}

	/**
	 * Adds one row on the caller's connection, first rejecting unmodifiable types and stereotypes
	 * that are null or whose trimmed length is 0 or over 50. For an enum form the enum table is
	 * created before the INSERT so its name can be stored. gtp receives its generated id and enum
	 * table name and is returned.
	 */
	public static GenericTypePOJO insert(Connection conn, ULocale locale, StereotypeLookupType type, GenericTypePOJO gtp, boolean ignoreDuplicateKeyException)
			throws DAOException, DAOInputException {
		final String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, type, gtp, ignoreDuplicateKeyException });
		}

		if (!type.isModifiable()) {
			throw new DAOInputException(CFReason.TABLE_NOT_MODIFIABLE, new Object[] { type.getTable() });
		}

		String stereotype = gtp.getStereotype();

		if (stereotype == null || stereotype.trim().length() == 0 || stereotype.trim().length() > 50) {
			throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] { stereotype });
		}

		String enumTableName = null;

		if ("enum".equals(gtp.getForm())) {
			enumTableName = createEnumTable(conn, locale, type, gtp);
		}

		StringBuilder sb = new StringBuilder(200);

		sb.append("INSERT INTO ");
		sb.append(type.getTable());
		// The fifth parameter is a stereotype of CFFACT.PROPERTY_FORM, resolved to its id by the
		// subquery, so the form is passed as text, not as an id.
		sb.append(" (name, description, stereotype, order, property_form_id, enum_table) values (?,?,?,?,(SELECT PROPERTY_FORM_ID FROM CFFACT.PROPERTY_FORM WHERE STEREOTYPE = ?),?)");

		String query = sb.toString();

		_logger.fine(query);

		PreparedStatement stmt = null;
		ResultSet rsKeys = null;
		try {
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

			// Name and description are truncated on gtp itself, so the caller's object shows the
			// stored values afterwards.
			gtp.setName(StringUtils.truncate(gtp.getName(), CFConstants.NAME_MAX_LENGTH));
			gtp.setDescription(StringUtils.truncate(gtp.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

			int pos = 1;

			DBManager.setString(stmt, pos++, gtp.getName());
			DBManager.setString(stmt, pos++, gtp.getDescription());
			DBManager.setString(stmt, pos++, gtp.getStereotype().trim());
			DBManager.setInt(stmt, pos++, gtp.getOrder());
			// A null form is stored as the "string" form with no enum table; a non-null form other
			// than "enum" stores a null enum table, since enumTableName was never set.
			if (gtp.getForm() != null) {
				stmt.setString(pos++, gtp.getForm());
				DBManager.setString(stmt, pos++, enumTableName);
			} else {
				DBManager.setString(stmt, pos++, "string");
				DBManager.setString(stmt, pos++, null);
			}

			stmt.executeUpdate();

			rsKeys = stmt.getGeneratedKeys();
			// The INSERT adds a single row, so the first generated key is its new id.
			rsKeys.next();

			gtp.setId(Long.valueOf(rsKeys.getLong(1)));

			// Registers the new id with TypeCodeDAO under this table's name, which is the SOURCE
			// the localized lookups filter on.
			TypeCodeDAO.insert(conn, locale, type.getTable(), gtp.getId());

			if (enumTableName != null) {
				gtp.setEnumTableName(enumTableName);
			}
		} catch (SQLDataException e) {
			StringBuilder sb1 = new StringBuilder(200);

			sb1.append("STEREOTYPE").append("(").append(gtp.getStereotype()).append(")");

			throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG, new Object[] { sb1.toString() });
		}

		catch (SQLIntegrityConstraintViolationException e) {
			Utils.logException(_logger, CLS, "insert", query, e);

			throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
		} catch (DuplicateKeyException e) {
			// With the flag set the duplicate is swallowed, and gtp is returned without reading a
			// generated key or calling TypeCodeDAO.insert.
			if (!ignoreDuplicateKeyException) {
				Utils.logException(_logger, CLS, "insert", query, e);

				throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
			}

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "insert", query, e);

			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, gtp);

		return gtp;
	}

	/**
	 * Applies gtp's non-null fields over the current unlocalized row and writes every column back
	 * on the caller's connection. The old cache entries go first, since the stereotype may change.
	 * When no row has gtp's id, gtp itself is written, which matches no row in the UPDATE.
	 */
	public static void update(Connection conn, StereotypeLookupType type, GenericTypePOJO gtp) throws DAOException, DAOInputException {
		final String methodName = "update";

		_logger.entering(CLS, methodName, new Object[] { conn, gtp });

		// Read with a null locale so the merged object, later put in the caches, holds base rather
		// than translated values.
		GenericTypePOJO existing = get(conn, null, type, gtp.getId());

		if (existing != null) {
			idCache.remove(makeIdCacheKey(type, existing.getId()));
			stereotypeCache.remove(makeStereotypeCacheKey(type, existing.getStereotype()));
		} else {
			existing = gtp;
		}

		mergeUpdatedAttributes(gtp, existing);

		StringBuilder sb = new StringBuilder(200);

		sb.append("UPDATE ");
		sb.append(type.getTable());
		// As in insert, the form is passed as a PROPERTY_FORM stereotype and resolved to its id by
		// the subquery.
		sb.append(" SET (NAME, DESCRIPTION, STEREOTYPE, ORDER, PROPERTY_FORM_ID, ENUM_TABLE) = (?, ?, ?, ?, (SELECT PROPERTY_FORM_ID FROM CFFACT.PROPERTY_FORM WHERE STEREOTYPE = ?), ?) WHERE ");
		sb.append(type.getIdString());
		sb.append(" = ?");

		String query = sb.toString();

		PreparedStatement stmt = null;

		try {
			_logger.fine(query);
			stmt = conn.prepareStatement(query);

			int pos = 1;

			existing.setName(StringUtils.truncate(existing.getName(), CFConstants.NAME_MAX_LENGTH));
			existing.setDescription(StringUtils.truncate(existing.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

			DBManager.setString(stmt, pos++, existing.getName());
			DBManager.setString(stmt, pos++, existing.getDescription());
			DBManager.setString(stmt, pos++, existing.getStereotype());
			DBManager.setInt(stmt, pos++, existing.getOrder());
			DBManager.setString(stmt, pos++, existing.getForm());
			DBManager.setString(stmt, pos++, existing.getEnumTableName());
			DBManager.setLong(stmt, pos++, existing.getId());

			stmt.executeUpdate();

			// Both caches get the merged object under its possibly new stereotype, so later
			// lookups by either key return it without a query.
			stereotypeCache.put(makeStereotypeCacheKey(type, existing.getStereotype()), existing);
			idCache.put(makeIdCacheKey(type, existing.getId()), existing);

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", query, e);

			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Gets a pooled connection, runs the connection-level update and always returns the
	 * connection. DAOInputException and DAOException pass through unchanged, while SQLException
	 * and any other exception are logged and wrapped in a DAOException.
	 */
	public static void update(StereotypeLookupType type, GenericTypePOJO gtp) throws DAOException, DAOInputException {
		final String methodName = "update";

		Connection conn = null;

		try {
			conn = DBManager.getConnection();

			update(conn, type, gtp);

		} catch (DAOInputException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "update", null, e);

			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);

			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
		} finally {
			DBManager.returnConnection(conn);
		}

	}

	/**
	 * Builds the enum table name as type table + "_ENUM_" + the converted stereotype, and adds
	 * "_1", "_2" and so on until the name is free. For table "S.PT" and stereotype "Size (cm)" it
	 * tries "S.PT_ENUM_SIZE__CM_", then "S.PT_ENUM_SIZE__CM__1". It then creates the table and
	 * returns the name.
	 */
	private static String createEnumTable(Connection conn, ULocale locale, StereotypeLookupType type, GenericTypePOJO propertyType) throws DAOException {

		final String _method = "createEnumTable";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, _method, new Object[] { conn, locale, type, propertyType });
		}

		String result = null;
		String convertedName = convertString(propertyType.getStereotype());

		convertedName = type.getTable() + "_ENUM_" + convertedName;

		String extension = "";

		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			int counter = 0;

			// The loop ends only when tableNameExists returns false; an SQLException from the
			// lookup or from makeTable leaves it through the catch.
			while (true) {
				if (counter > 0) {
					extension = "_" + String.valueOf(counter);
				}

				if (tableNameExists(dbmd, convertedName + extension) == false) {
					result = convertedName + extension;
					makeTable(conn, result);
					break;
				}

				counter++;
			}
		} catch (SQLException e) {
			// Any SQL failure becomes PROPERTY_TYPE_ENUM_TABLE_ERROR, naming the type table and
			// the stereotype.
			String[] args = { type.getTable(), propertyType.getStereotype() };

			_logger.logp(Level.SEVERE, CLS, _method, CFReason.PROPERTY_TYPE_ENUM_TABLE_ERROR.getLocalizedMessage(Locale.getDefault(), args), e);

			throw new DAOException(CFReason.PROPERTY_TYPE_ENUM_TABLE_ERROR, args);
		}

		_logger.exiting(CLS, _method, result);

		return result;
	}

	/**
	 * A 50-character STEREOTYPE column matches the length limit insert enforces; {0} is filled
	 * with the schema-qualified table name.
	 */
	private static String TABLE_TEMPLATE = "CREATE TABLE {0} (" + "\"ENUM_ID\" BIGINT NOT NULL GENERATED BY DEFAULT AS IDENTITY ( "
			+ "START WITH 1 INCREMENT BY 1 MINVALUE -9223372036854775808 MAXVALUE 9223372036854775807 NO CYCLE CACHE 20 NO ORDER " + "),"
			+ "\"NAME\" VARCHAR(100)," + "\"DESCRIPTION\" VARCHAR(2000)," + "\"STEREOTYPE\" VARCHAR(50) NOT NULL," + "\"ORDER\" INTEGER ) DATA CAPTURE NONE COMPRESS NO";
	/**
	 * {1} is the unqualified part of the table name, so constraint names such as
	 * "PT_ENUM_SIZE__CM__PK" carry no schema.
	 */
	private static String PK_TEMPLATE = "ALTER TABLE {0} ADD CONSTRAINT {1}_PK PRIMARY KEY (\"ENUM_ID\")";
	private static String UN_TEMPLATE = "ALTER TABLE {0} ADD CONSTRAINT {1}_STEREOTYPE_UN UNIQUE (\"STEREOTYPE\")";

	/**
	 * Runs the CREATE TABLE, then the primary key, then the unique constraint on STEREOTYPE, in
	 * that order, since the ALTERs need the table. tableName must contain a dot, or comps[1] is
	 * out of range.
	 */
	private static void makeTable(Connection conn, String tableName) throws SQLException {

		Statement s = null;
		String[] comps = tableName.split("\\.");

		try {
			s = conn.createStatement();

			s.execute(MessageFormat.format(TABLE_TEMPLATE, new Object[] { tableName }));

			s.execute(MessageFormat.format(PK_TEMPLATE, new Object[] { tableName, comps[1] }));

			s.execute(MessageFormat.format(UN_TEMPLATE, new Object[] { tableName, comps[1] }));
		} finally {
			DBManager.close(s);
		}

	}

	/**
	 * Splits "SCHEMA.TABLE" into the schema and table patterns of DatabaseMetaData.getTables; any
	 * returned row counts as existing. JDBC treats "_" in these patterns as a one-character
	 * wildcard, so a similarly named table also marks the name as taken.
	 */
	private static boolean tableNameExists(DatabaseMetaData dbmd, String tableName) throws SQLException {

		boolean result = false;
		String[] comps = tableName.split("\\.");

		ResultSet tables = null;

		try {
			tables = dbmd.getTables(null, comps[0], comps[1], null);

			if (tables.next()) {
				result = true;
			}
		} finally {
			DBManager.close(tables);
		}

		return result;
	}

	/**
	 * True only when the name starts with the type table plus "_ENUM_", has at least one more
	 * character, and every further character is A to Z, 0 to 9 or '_'. Names built by
	 * createEnumTable from a non-empty stereotype have this shape.
	 */
	private static boolean isEnumTableName(StereotypeLookupType type, String tableName) {
		String prefix = type.getTable() + "_ENUM_";

		if (!tableName.startsWith(prefix) || tableName.length() == prefix.length()) {
			return false;
		}

		for (char c : tableName.substring(prefix.length()).toCharArray()) {
			if (!((c >= 'A') && (c <= 'Z')) && !((c >= '0') && (c <= '9')) && c != '_') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Upper-cases each character and replaces anything outside A to Z and 0 to 9 with '_', keeping
	 * the length. For example, "my-type 2" becomes "MY_TYPE_2", and an accented letter such as 'é'
	 * becomes '_'. A null input returns null.
	 */
	private static String convertString(String input) {
		if (input == null) {
			return input;
		}

		StringBuilder sb = new StringBuilder(input.length());

		for (char c : input.toCharArray()) {
			c = Character.toUpperCase(c);

			if (((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))) {
			} else {
				c = '_';
			}

			sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Builds the idCache key as "TYPE:id", where a null id gives "TYPE:null".
	 */
	private static String makeIdCacheKey(BaseLookupType type, Long id) {
		StringBuffer keyBuffer = new StringBuffer(100);

		keyBuffer.append(type.name()).append(':').append(String.valueOf(id));

		return keyBuffer.toString();
	}

	/**
	 * Builds the stereotypeCache key as "TYPE:stereotype". Callers pass the trimmed stereotype so
	 * keys match those written by the string get.
	 */
	private static String makeStereotypeCacheKey(BaseLookupType type, String stereotype) {
		StringBuffer keyBuffer = new StringBuffer(100);

		keyBuffer.append(type.name()).append(':').append(stereotype);

		return keyBuffer.toString();
	}

	/**
	 * Copies each non-null field of inputPojo onto pojoToUpdate, so null means "keep the current
	 * value" and update cannot set a column to null. The id is not copied; the target keeps its
	 * own.
	 */
	private static void mergeUpdatedAttributes(GenericTypePOJO inputPojo, GenericTypePOJO pojoToUpdate) {
		final String methodName = "mergeUpdatedAttributes";
		_logger.entering(CLS, methodName, new Object[] { inputPojo, pojoToUpdate });

		if (inputPojo.getDescription() != null) {
			pojoToUpdate.setDescription(inputPojo.getDescription());
		}

		if (inputPojo.getEnumTableName() != null) {
			pojoToUpdate.setEnumTableName(inputPojo.getEnumTableName());
		}

		if (inputPojo.getForm() != null) {
			pojoToUpdate.setForm(inputPojo.getForm());
		}

		if (inputPojo.getName() != null) {
			pojoToUpdate.setName(inputPojo.getName());
		}

		if (inputPojo.getOrder() != null) {
			pojoToUpdate.setOrder(inputPojo.getOrder());
		}

		if (inputPojo.getStereotype() != null) {
			pojoToUpdate.setStereotype(inputPojo.getStereotype());
		}

		_logger.exiting(CLS, methodName);
	}
}
