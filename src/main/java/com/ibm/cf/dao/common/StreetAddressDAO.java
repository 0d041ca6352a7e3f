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
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.common.pojo.TypedObjectReference;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Access to the DB2 Fact Model Street_Address table.
 */
public class StreetAddressDAO {

	/** The Constant for the class name */
	private final static String CLS = StreetAddressDAO.class.getName();
	/** The Logger instance */
	private static final Logger _logger = Logger.getLogger(StreetAddressDAO.class.getPackage().getName());
	/** The base select from Street_Address table */
	private static final String BASE_SELECT =
			"SELECT INT(ROWNUMBER() OVER(ORDER BY SA.ADDRESS_ID)) as ROWNUM, sa.address_id, sa.number, sa.care_of, sa.line1, sa.line2, sa.line3, "
					+ "sa.city, sa.code, sa.county, sa.state, sa.country_id ";
	/** The base from Street_Address table */
	private final static String BASE_FROM = "from cffact.street_address sa  ";
	/** The default string for the object type */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_STREET_ADDRESS";

	/**
	 * Retrieve the street address based on the address id
	 * 
	 * @param conn
	 * @param locale
	 * @param addrId
	 * @param includeReferences
	 * @return a {@link StreetAddress}
	 * @throws DAOException
	 */
	public static StreetAddress get(Connection conn, ULocale locale, Long addrId, boolean includeReferences)
			throws DAOException {
		final String methodName = "get";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, locale, addrId, includeReferences});
		}

		// Make sure we aren't autocommit
		DBManager.checkAutoCommitDisabled(conn);

		StreetAddress saDB = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = BASE_SELECT + BASE_FROM + "where address_id = ?";
			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, addrId);
			rs = st.executeQuery();
			saDB = processSingleResultSet(conn, locale, st, rs, includeReferences);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName, saDB);
		return saDB;
	}

	/**
	 * Retrieve the street address based on the address id
	 * 
	 * @param locale
	 * @param addrId
	 * @param includeReferences
	 * @return a {@link StreetAddress}
	 * @throws DAOException
	 */
	public static StreetAddress get(ULocale locale, Long addrId, boolean includeReferences)
			throws DAOException {
		final String methodName = "get";

		Connection conn = null;
		// This overload borrows its own connection and turns off autocommit to satisfy the check
		// in the inner get. Its finally block always ends the transaction and returns the
		// connection, including when the read throws.
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return get(conn, locale, addrId, includeReferences);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Process the results as a list. These will include actual column data as well as object reference types.
	 * 
	 * @param conn
	 * @param locale
	 * @param st
	 * @param rs
	 * @param includeReferences
	 * @return a list of {@link StreetAddress}
	 * @throws DAOException
	 * @throws SQLException
	 */
	private static List<StreetAddress> processMultipleResultSet(Connection conn, ULocale locale, PreparedStatement st, ResultSet rs, boolean includeReferences)
			throws DAOException, SQLException {
		final String methodName = "processMultipleResultSet";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, includeReferences});
		}

		List<StreetAddress> addressList = new ArrayList<StreetAddress>();
		Long addrId = null;
		String query = null;
		while (rs.next()) {
			StreetAddress saDB = new StreetAddress();
			// Read positions follow the column order of BASE_SELECT. Position 1 is ROWNUM and is
			// skipped, address_id is 2, and country_id is 12. Change this list and BASE_SELECT
			// together.
			int pos = 1;

			// Rownum
			pos++;

			saDB.setId(rs.getLong(pos++));
			saDB.setNumber(DBManager.getString(rs, pos++));
			saDB.setCareOf(DBManager.getString(rs, pos++));
			saDB.setLine1(DBManager.getString(rs, pos++));
			saDB.setLine2(DBManager.getString(rs, pos++));
			saDB.setLine3(DBManager.getString(rs, pos++));
			saDB.setCity(DBManager.getString(rs, pos++));
			saDB.setCode(DBManager.getString(rs, pos++));
			saDB.setCounty(DBManager.getString(rs, pos++));
			saDB.setState(DBManager.getString(rs, pos++));
			// A null country_id leaves the country unset. So does an id that the COUNTRY lookup
			// cannot resolve. Each non-null id costs one extra lookup per row.
			Long countryId = DBManager.getLong(rs, pos++);
			if (countryId != null) {
				GenericTypePOJO countrypojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.COUNTRY, locale, countryId);
				if (countrypojo != null) {
					saDB.setCountry(countrypojo.getName());
				}
			}
			addressList.add(saDB);
		}

		// Reference loading issues three queries per address: party links, account links, and
		// spatial locations. Its cost grows with the number of rows returned.
		if (addressList != null && addressList.size() > 0 && includeReferences) {
			// Check First for involved parties
			PreparedStatement subps = null;
			ResultSet subrs = null;
			for (StreetAddress saDB : addressList) {
				// Each address collects its own references
				ObjectReferences addressReferences = new ObjectReferences();
				
				addrId = saDB.getId();
				query = "SELECT ar.party_id, T.STEREOTYPE FROM cffact.party_address_ref ar left outer join cffact.address_type T on "
						+ "ar.address_type_id = T.address_type_id WHERE ar.address_Id =?";
				try {
					_logger.fine(query);
					subps = conn.prepareStatement(query);
					subps.setLong(1, addrId);
					subrs = subps.executeQuery();
		
					// Party references carry the address type stereotype as their reference type.
					// The left outer join makes that value null when the link has no matching
					// address type row.
					while (subrs.next()) {
						// Reset position
						int pos = 1;
		
						// Pull back the individual objects
						TypedObjectReference tor = new TypedObjectReference();
						ObjectRef oRef = new ObjectRef();
						oRef.setObjectID(DBManager.getLong(subrs, pos++));
						oRef.setObjectType(ObjectType.PARTY);
						tor.setObjectReference(oRef);
						tor.setReferenceType(new Stereotype(StereotypeLookupType.ADDRESS_TYPE));
						tor.getReferenceType().setValue(DBManager.getString(subrs, pos++));
						addressReferences.add(tor);
					}
				} finally {
					DBManager.close(subrs);
					subrs = null;
					DBManager.close(subps);
					subps = null;
				}
				
				query = "SELECT ar.account_id, T.STEREOTYPE FROM cffact.account_address_ref ar LEFT OUTER JOIN cffact.address_type T "
						+ "on ar.address_type_id = T.ADDRESS_TYPE_ID WHERE ar.address_Id =?";
				_logger.fine(query);
				// Then Accounts
				try {
					subps = conn.prepareStatement(query);
					subps.setLong(1, addrId);
					subrs = subps.executeQuery();

					while (subrs.next()) {
						// Reset position
						int pos = 1;

						// Pull back the individual objects
						TypedObjectReference tor = new TypedObjectReference();
						ObjectRef oRef = new ObjectRef();
						oRef.setObjectID(DBManager.getLong(subrs, pos++));
						oRef.setObjectType(ObjectType.ACCOUNT);
						tor.setObjectReference(oRef);
						tor.setReferenceType(new Stereotype(StereotypeLookupType.ADDRESS_TYPE));
						tor.getReferenceType().setValue(DBManager.getString(subrs, pos++));
						addressReferences.add(tor);
					}
				} finally {
					DBManager.close(subrs);
					subrs = null;
					DBManager.close(subps);
					subps = null;
				}
				
				query = "SELECT  A.object_id, B.stereotype FROM SPATIAL.SPATIAL_LOCATION A, CFFACT.OBJECT_TYPE B WHERE A.object_type_id = "
						+ "B.object_type_id AND A.address_id = ?";
				_logger.fine(query);
				// Then spatial locations
				try {
					subps = conn.prepareStatement(query);
					subps.setLong(1, addrId);
					subrs = subps.executeQuery();
					
					// Spatial location references get their object type from the OBJECT_TYPE
					// stereotype. Unlike party and account links, they have no reference type.
					while (subrs.next()) {
						// Reset position
						int pos = 1;
						
						// Pull back the individual objects
						TypedObjectReference tor = new TypedObjectReference();
						ObjectRef oRef = new ObjectRef();
						oRef.setObjectID(DBManager.getLong(subrs, pos++));
						oRef.setObjectType(ObjectType.fromValue(DBManager.getString(subrs, pos++)));
						tor.setObjectReference(oRef);
						addressReferences.add(tor);
					}
				}
				finally {
					DBManager.close(subrs);
					subrs = null;
					DBManager.close(subps);
					subps = null;
				}
						
				// References are attached only when at least one was found. An address with no
				// links keeps whatever its default reference value is.
				if (addressReferences.getObjectReferences() != null
						&& addressReferences.getObjectReferences().size() > 0) {
					saDB.setAddressReferences(addressReferences);
				}
			}
		}

		_logger.exiting(CLS, methodName, addressList);
		return addressList;
	}
	
	/**
	 * Process the results and return the first street address found.
	 * 
	 * @param conn
	 * @param locale
	 * @param st
	 * @param rs
	 * @param includeReferences
	 * @return a {@link StreetAddress}
	 * @throws DAOException
	 * @throws SQLException
	 */
	private static StreetAddress processSingleResultSet(Connection conn, ULocale locale, PreparedStatement st, ResultSet rs, boolean includeReferences)
			throws DAOException, SQLException {
		// This reuses the list processing, so every matching row is read and its references
		// loaded. Only the first row is returned, and null is returned when there are none.
		List<StreetAddress> saList = processMultipleResultSet(conn, locale, st, rs, includeReferences);

		if (saList.size() == 0) {
			return null;
		}

		return saList.get(0);
	}

	/**
	 * Update the StreetAddress
	 * Either insert a new street address or update the existing one
	 * 
	 * @param conn
	 * @param locale
	 * @param address
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static void update(Connection conn, ULocale locale, StreetAddress address) throws DAOInputException, DAOException {
		final String methodName = "update";
		_logger.entering(CLS, methodName, new Object[] {conn, locale, address});

		String query = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		if (address != null) {
			// Lookup the country ID for the street address
			Long countryId = null;
			// A country name that is given but cannot be found is rejected before any SQL runs. A
			// null country is stored as a null country_id.
			if (address.getCountry() != null) {
				GenericTypePOJO typePOJO = GenericTypeDAO.getByName(conn, locale, StereotypeLookupType.COUNTRY, address.getCountry());
				if (typePOJO == null) {
					throw new DAOInputException(CFReason.UNKNOWN_COUNTRY, new Object[] {address.getCountry(), StereotypeLookupType.COUNTRY.getTable()});
				}
				countryId = typePOJO.getId();
			}
			
			try {
				Long id = address.getId();
				// A null id means insert, and any other id means update of that row. The update
				// binds the id as the eleventh parameter, after the ten column values.
				boolean insert = (id == null);
				
				if (insert) {
					query = "INSERT INTO CFFACT.STREET_ADDRESS (number, care_of, line1, line2, line3, city, code, county, state, country_id) VALUES "
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				} else {
					query = "UPDATE CFFACT.STREET_ADDRESS SET (number, care_of, line1, line2, line3, city, code, county, state, country_id) = "
							+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE ADDRESS_ID = ?";
				}
				// Naming ADDRESS_ID as the key column lets getGeneratedKeys return the new id
				// after an insert.
				ps = conn.prepareStatement(query, new String[] { "ADDRESS_ID" });
				int pos = 1;
				DBManager.setString(ps, pos++, address.getNumber());
				DBManager.setString(ps, pos++, address.getCareOf());
				DBManager.setString(ps, pos++, address.getLine1());
				DBManager.setString(ps, pos++, address.getLine2());
				DBManager.setString(ps, pos++, address.getLine3());
				DBManager.setString(ps, pos++, address.getCity());
				DBManager.setString(ps, pos++, address.getCode());
				DBManager.setString(ps, pos++, address.getCounty());
				DBManager.setString(ps, pos++, address.getState());
				DBManager.setLong(ps, pos++, countryId);

				if (!insert) {
					// if is an update need to use the id
					DBManager.setLong(ps, pos++, id);
				}
				ps.executeUpdate();

				// Only an insert writes the generated id back into the address. An update leaves
				// the id untouched, and a null address does nothing.
				if (insert) {
					// Get the Generated Keys from the statement
					rs = ps.getGeneratedKeys();

					// To return the id of the insert, we use the
					// getGeneratedKeys method of the SQL prepared statement
					while (rs != null && rs.next()) {
						address.setId(rs.getLong(1));
					}
				}
			} catch (SQLDataException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
						new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(rs);
				DBManager.close(ps);
			}
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Delete the Street Address
	 * This should only be called if we do a full linked address delete at the appropriate level (parties, accounts, spatial)
	 * Need to make sure that the address does not exist in ANY collection of addresses
	 * 
	 * @param conn
	 * @param addrId
	 * @throws DAOException
	 */
	public static void delete(Connection conn, Long addrId)
			throws DAOException {
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, addrId});
		}
		
		PreparedStatement st = null;
		// Only the street address row is removed here. Links from parties, accounts and spatial
		// locations are not touched. The caller's transaction decides whether the delete is
		// committed.
		String query = "DELETE FROM CFFACT.STREET_ADDRESS WHERE ADDRESS_ID = ?";
		_logger.fine(query);
		try {
			st = conn.prepareStatement(query);
			st.setLong(1, addrId);
			st.executeUpdate();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, "delete", query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(st);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Search for StreetAddress
	 * 
	 * @param conn
	 * @param locale
	 * @param selectClause
	 * @param fromClause
	 * @param whereClause
	 * @param orderClause
	 * @param parms
	 * @param isFullObject
	 * @param offset
	 * @param count
	 * @param includeReferences
	 * @return a list of {@link StreetAddress}
	 * @throws DAOException
	 */
	public static List<StreetAddress> search(Connection conn, ULocale locale, String selectClause, String fromClause,
			String whereClause, String orderClause, Map<Integer, String> parms, boolean isFullObject, long offset,
			long count, boolean includeReferences) throws DAOException {
		final String methodName = "search";

		// Use the same for any selects
		String selects = BASE_SELECT;
		String froms = BASE_FROM;
		// This is the last row number to fetch, one past the requested page. For example, offset
		// 20 and count 10 give maxRows 31, so ROWNUM 21 through 31 is kept, which is 11 rows.
		long maxRows = offset + count + 1;
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] {conn, selectClause, fromClause, whereClause, orderClause, parms, isFullObject, offset, count, includeReferences});
		}
		
		// We require a where clause
		if ((whereClause == null) || (whereClause.isEmpty())) {
			return null;
		}
		
		if (selectClause != null) {
			selects = BASE_SELECT + selectClause;
		}

		List<StreetAddress> addressList = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		StringBuilder query = new StringBuilder();

		// Append the from clause to what we have
		froms = froms + fromClause;
				
		try {
			// The inner query numbers its rows with ROWNUM from BASE_SELECT and stops after
			// maxRows. The outer query then drops the first offset rows. If ROWNUM is removed from
			// BASE_SELECT, this filter breaks. ROWNUM follows orderClause when there is one.
			if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY SA.ADDRESS_ID", orderClause.trim());
			query.append("SELECT X.* FROM (");
			query.append(selects).append(froms).append(" WHERE ").append(whereClause).append(orderClause == null || orderClause.isEmpty() ? " ORDER BY SA.ADDRESS_ID" : orderClause);
						
			query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
			query.append(") X ");	
			query.append("WHERE ROWNUM BETWEEN ").append(offset + 1).append(" AND ").append(maxRows);
	
			_logger.fine(query.toString());
			prepStmt = conn.prepareStatement(query.toString());
			// The map keys are JDBC parameter indexes starting at 1, and every value is bound as a
			// string. The placeholders in the caller's clauses must match these keys.
			for (Integer i : parms.keySet()) {
				prepStmt.setString(i, parms.get(i));
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
				}
			}			
	
			rs = prepStmt.executeQuery();
			addressList = processMultipleResultSet(conn, locale, prepStmt, rs, includeReferences);	
		} catch (SQLException e) {
			// An SQL error code of -302 does not raise an exception here. It yields an empty list,
			// so callers get no rows instead of a DAOException.
			if (e.getErrorCode() != -302) {
				Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} else {
				addressList = new ArrayList<StreetAddress>();
			}
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}

		_logger.exiting(CLS, methodName, addressList.size());
		return addressList;
	}
	
	/**
	 * Get the from clause for the general street address table
	 * 
	 * @return a string containing the from clause
	 */
	public static String getFrom() {
		return BASE_FROM;
	}
}
