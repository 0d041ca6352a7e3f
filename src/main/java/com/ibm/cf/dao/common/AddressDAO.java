package com.ibm.cf.dao.common;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.common.pojo.AddressReferences;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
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
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides Data Access Object for the Address by owner ID.
 * It also facilitate insert, update and delete Address.
 *
 */

public class AddressDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = AddressDAO.class.getName();
	private static final String PKG = AddressDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/* Message key used as the object type in error message parameters */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_ADDRESS";

	/**
	 * Returns the owner's address references, or null rather than an empty container when no row
	 * matches. The caller's connection must already have auto-commit disabled. The view and column
	 * names come from the enum, and only the owner id is bound as a parameter.
	 */
	public static AddressReferences getById(Connection conn, ULocale locale, long id, AddressReference.AddressType addressType) throws DAOException {
		final String methodName = "getById";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, id, addressType });
		}
		DBManager.checkAutoCommitDisabled(conn);

		List<AddressReference> palist = null;
		AddressReferences result = null;
		AddressReferences addresses = new AddressReferences();

		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			query = "SELECT ar.address_id, ar.address_type_id, "
					+ "ar.start_date, ar.end_date, ar.is_primary, "
					+ "ad.number, ad.care_of, ad.line1, ad.line2, ad.line3, "
					+ "ad.city, ad.code, ad.county, ad.state, ad.country_id "
					+ "FROM " + addressType.getFederatedAddressView() + " ar, cffact.street_address ad"
					+ " WHERE ar.address_id=ad.address_id and ar." + addressType.getId() + "=?";

			_logger.fine(query);
			st = conn.prepareStatement(query);
			st.setLong(1, id);

			rs = st.executeQuery();
			// Each row joins one reference row to its street address. The reads below go by
			// position, so their order must match the SELECT list: 15 columns, starting with
			// address_id at 1 and ending with country_id at 15.
			while (rs.next()) {
				AddressReference paDB = new AddressReference();

				int pos = 1;
				paDB.setId(rs.getLong(pos++));
				Long addrTypeId = DBManager.getLong(rs, pos++);
				// The address type is stored as an id. It is turned back into its stereotype, and
				// the type stays unset when the id is null or not found.
				if (addrTypeId != null) {
					/* Handle stereotype */
					GenericTypePOJO addrTypepojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.ADDRESS_TYPE, addrTypeId.longValue());
					if (addrTypepojo != null) {
						paDB.setType(addrTypepojo.getStereotype());
					}
				}
				paDB.setStartDate(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				paDB.setEndDate(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				paDB.setPrimary(DBManager.getBoolean(rs, pos++));

				/* Extract Address from the result set */
				paDB.setNumber(DBManager.getString(rs, pos++));
				paDB.setCareOf(DBManager.getString(rs, pos++));
				paDB.setLine1(DBManager.getString(rs, pos++));
				paDB.setLine2(DBManager.getString(rs, pos++));
				paDB.setLine3(DBManager.getString(rs, pos++));
				paDB.setCity(DBManager.getString(rs, pos++));
				paDB.setCode(DBManager.getString(rs, pos++));
				paDB.setCounty(DBManager.getString(rs, pos++));
				paDB.setState(DBManager.getString(rs, pos++));
				Long countryId = DBManager.getLong(rs, pos++);
				// The country id is resolved to a locale-specific name. This is the same name that
				// insert looks up again with getByName.
				if (countryId != null) {
					/* Handle stereotype */
					GenericTypePOJO countrypojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.COUNTRY, locale, countryId.longValue());
					if (countrypojo != null) {
						paDB.setCountry(countrypojo.getName());
					}
				}

				// Properties are keyed by the owner id, this address id and the type id, which may
				// be null here. Address types other than account and party get no properties.
				if (addressType.equals(AddressReference.AddressType.ACCOUNT_ADDRESS)) {
					paDB.setProperties(
							PropertyDAO.getAll(
							  conn, PropertyType.ACCOUNT_ADDRESS_REF_PROPERTY, id, paDB.getId(), addrTypeId));
				} else if (addressType.equals(AddressReference.AddressType.PARTY_ADDRESS)) {
					paDB.setProperties(
							PropertyDAO.getAll(
							  conn, PropertyType.PARTY_ADDRESS_REF_PROPERTY, id, paDB.getId(), addrTypeId));
				}

				addresses.addAddress(paDB);
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		// An empty result is reported as null, not as an empty AddressReferences.
		palist = addresses.getAddresses();
		if (palist != null && palist.size() > 0) {
			result = addresses;
		}

		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Convenience form that borrows its own connection and turns auto-commit off, as the other
	 * overload requires. The finally block always ends the transaction and returns the connection,
	 * including on failure.
	 */
	public static AddressReferences getById(ULocale locale, long id, AddressReference.AddressType addressType) throws DAOException {
		final String methodName = "getById";
		Connection conn = null;

		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return getById(conn, locale, id, addressType);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Insert one or more addresses to the DB, given address ref, and address.
	 *
	 * @param conn JDBC DB connection to use
	 * @param addresses Set of addresses
	 * @param id Internal DB ID of the object address Ref
	 * @param addressRef Indicates what kind of object this is for (account, party)
	 * @throws DAOException An unexpected error occurred accessing the DB, including that the
	 *         operation could not be carried out. The specific reason will be contained in
	 *         the code.
	 * @throws DAOInputException The input did not meet the requirements for being able to be
	 *         stored into the database. The specific reason will be contained in the code.
	 */
	public static void insert(Connection conn, AddressReferences addresses, Long id, AddressReference.AddressType addressRef)
			throws DAOException, DAOInputException {
		insert(conn, null, addresses, id, addressRef);
	}

	/**
	 * Insert one or more addresses to the DB, given address ref, and address.
	 *
	 * @param conn JDBC DB connection to use
	 * @param locale The locale to use for translation purposes
	 * @param addresses Set of addresses
	 * @param id Internal DB ID of the object address Ref
	 * @param addressRef Indicates what kind of object this is for (account, party)
	 * @throws DAOException An unexpected error occurred accessing the DB, including that the
	 *         operation could not be carried out. The specific reason will be contained in
	 *         the code.
	 * @throws DAOInputException The input did not meet the requirements for being able to be
	 *         stored into the database. The specific reason will be contained in the code.
	 */
	public static void insert(Connection conn, ULocale locale, AddressReferences addresses,
			Long id, AddressReference.AddressType addressRef)
					throws DAOException, DAOInputException {
		// This name is used only for the entering, exiting and error log entries.
		final String methodName = "insertOrUpdate";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, locale, addresses, id });
		}

		// A null container or a null list is a no-op, and null entries in the list are skipped.
		if (addresses != null) {
			List<AddressReference> addressList = addresses.getAddresses();

			if (addressList != null) {
				String sqlInsertAddress = null, sqlUpdateAddress = null, sqlInsertAddressRef = null;
				PreparedStatement insertStmnt = null;
				PreparedStatement updateStmnt = null;
				PreparedStatement addressRefSt = null;
				/* Keeps track of whether exception comes from an update or an insert */
				boolean updateException = false;

				try {
					/* Prepare inserts and updates */

					sqlInsertAddress = "INSERT INTO CFFACT.STREET_ADDRESS "
							+ "(  number, care_of, line1, line2, line3, "
							+ "city, code, county, state, country_id ) "
							+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

					sqlUpdateAddress = "UPDATE CFFACT.STREET_ADDRESS "
							+ "set (  number, care_of, line1, line2, line3, "
							+ "city, code, county, state, country_id ) = (?, ?, ?, ?, ?, ?, ?, ?, ?,  ? ) "
							+ "where ADDRESS_ID = ?";

					StringBuilder sb = new StringBuilder(400);
					sb.append("INSERT INTO ")
					.append(addressRef.getBaseAddressTable())
					.append(" ( ADDRESS_ID,")
					.append(addressRef.getId())
					.append(",  START_DATE, END_DATE, IS_PRIMARY, ADDRESS_TYPE_ID) ")
					.append("VALUES (?, ?, ?, ? , ? ,  ?)");
					sqlInsertAddressRef = sb.toString();

					// Generated keys are requested so that the new ADDRESS_ID can be written into
					// the reference row and back onto the caller's object.
					insertStmnt = conn.prepareStatement(sqlInsertAddress, Statement.RETURN_GENERATED_KEYS);
					updateStmnt = conn.prepareStatement(sqlUpdateAddress);
					addressRefSt = conn.prepareStatement(sqlInsertAddressRef);

					/* Go through the various addresses and add them into the db */
					for (AddressReference address : addressList) {
						if (address != null) {

							Long addressTypeId = null, addressId = null, countryId = null;
							Calendar startTimestampDate = StringUtils.convertFromISOFormat("startTimestamp", address.getStartDate());
							Calendar endTimestampDate = StringUtils.convertFromISOFormat("endTimestamp", address.getEndDate());
							// An address type is required. An entry without one stops the whole
							// batch with MISSING_ADDRESS_TYPE, and entries written earlier stay in
							// the transaction.
							if (address.getType() != null) {
								/* Handle stereotype */
								GenericTypePOJO addressTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.ADDRESS_TYPE, address.getType());
								if (addressTypePojo == null) {
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { address.getType(), StereotypeLookupType.ADDRESS_TYPE.getTable() });
								}
								addressTypeId = addressTypePojo.getId();

								/* Handle country name */
								if (address.getCountry() != null) {
									GenericTypePOJO country = GenericTypeDAO.getByName(conn, locale, StereotypeLookupType.COUNTRY , address.getCountry());
									if (country == null) {
										throw new DAOInputException(CFReason.UNKNOWN_COUNTRY, new Object[] { address.getCountry(), StereotypeLookupType.COUNTRY.getTable() });
									}
									countryId = country.getId();
								}

								// A null, zero or negative id means a new address. A positive id
								// updates the existing street address in place.
								if (address.getId() == null || address.getId() <= 0) {
									/* insert Address */

									_logger.fine(sqlInsertAddress);
									updateException = false;
									// The entry has no positive id, so only the ten column
									// parameters are bound. This matches the ten placeholders of
									// the INSERT.
									updateAddressPreparedStmnt(insertStmnt, address, countryId);
									insertStmnt.execute();

									ResultSet generatedKeys = insertStmnt.getGeneratedKeys();
									// The loop sets the generated id on the caller's
									// AddressReference. One reference row is written for each
									// returned key.
									while (generatedKeys.next()) {
										int pos = 1;
										addressId = generatedKeys.getLong(1);
										address.setId(addressId);

										/* insert it into the reference table */
										DBManager.setLong(addressRefSt, pos++, addressId);
										DBManager.setLong(addressRefSt, pos++, id);
										DBManager.setTimestamp(addressRefSt, pos++, startTimestampDate);
										DBManager.setTimestamp(addressRefSt, pos++, endTimestampDate);
										DBManager.setBoolean(addressRefSt, pos++, address.getPrimary());
										DBManager.setLong(addressRefSt, pos++, addressTypeId);
										addressRefSt.executeUpdate();
									}

								} else {
									/* update Address */

									_logger.fine(sqlUpdateAddress);
									// Set before execution so that a failure here is logged with
									// the UPDATE text.
									updateException = true;
									updateAddressPreparedStmnt(updateStmnt, address, countryId);

									updateStmnt.execute();

									// The update branch also inserts a fresh reference row. It
									// does not update an existing one.
									int pos = 1;
									addressId = address.getId();

									/* insert it into the reference table */
									DBManager.setLong(addressRefSt, pos++, address.getId());
									DBManager.setLong(addressRefSt, pos++, id);
									DBManager.setTimestamp(addressRefSt, pos++, startTimestampDate);
									DBManager.setTimestamp(addressRefSt, pos++, endTimestampDate);
									DBManager.setBoolean(addressRefSt, pos++, address.getPrimary());
									DBManager.setLong(addressRefSt, pos++, addressTypeId);
									addressRefSt.executeUpdate();
								}

								// The upsert uses the same owner, address and type ids as getById
								// uses when it reads the properties back.
								if (addressRef.equals(AddressReference.AddressType.ACCOUNT_ADDRESS)) {
									PropertyDAO.upsert(conn, locale, PropertyType.ACCOUNT_ADDRESS_REF_PROPERTY,
											address.getProperties(), id, addressId, addressTypeId);
								} else if (addressRef.equals(AddressReference.AddressType.PARTY_ADDRESS)) {
									PropertyDAO.upsert(conn, locale, PropertyType.PARTY_ADDRESS_REF_PROPERTY,
											address.getProperties(), id, addressId, addressTypeId);
								}

							} else {
								throw new DAOInputException(CFReason.MISSING_ADDRESS_TYPE);
							}
						}
					}

				} catch (CFException e) {
					// A CFException raised while processing the entries is reported to the caller
					// as an input error, keeping its reason code and arguments.
					throw new DAOInputException(e.getReasonCode(), e.getArgs());

				} catch (SQLDataException e) {
					Utils.logException(_logger, CLS, methodName, updateException ? sqlUpdateAddress : sqlInsertAddress, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {
							G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });

				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, updateException ? sqlUpdateAddress : sqlInsertAddress, e);
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {
							G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });

				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, updateException ? sqlUpdateAddress : sqlInsertAddress, e);
					throw new DAOException(CFReason.DATABASE_ERROR);

				} finally {
					DBManager.close(insertStmnt);
					DBManager.close(updateStmnt);
					DBManager.close(addressRefSt);
				}
			}
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Binds the ten STREET_ADDRESS columns in the order of both the INSERT and the UPDATE column
	 * lists, with country id as parameter 10. Parameter 11, the WHERE id, is bound only for a
	 * positive id, so this helper serves both statements.
	 */
	private static void updateAddressPreparedStmnt(PreparedStatement stmnt, AddressReference address,
			Long countryId) throws SQLException {
		int pos = 1;

		DBManager.setString(stmnt, pos++, address.getNumber());
		DBManager.setString(stmnt, pos++, address.getCareOf());
		DBManager.setString(stmnt, pos++, address.getLine1());
		DBManager.setString(stmnt, pos++, address.getLine2());
		DBManager.setString(stmnt, pos++, address.getLine3());
		DBManager.setString(stmnt, pos++, address.getCity());
		DBManager.setString(stmnt, pos++, address.getCode());
		DBManager.setString(stmnt, pos++, address.getCounty());
		DBManager.setString(stmnt, pos++, address.getState());
		DBManager.setLong(stmnt, pos++, countryId);

		/* Update statement may require address id for the where clause */
		if (address.getId() != null && address.getId() > 0) {
			DBManager.setLong(stmnt, pos++, address.getId());
		}
	}

	/**
	 * Delete all address references of the given owner, together with
	 * the address reference properties of that owner.
	 *
	 * @param conn JDBC DB connection to use
	 * @param id Internal DB ID of the owner of the address references
	 * @param addressType Indicates what kind of object the addresses belong to (account, party)
	 * @throws DAOException An unexpected error occurred accessing the DB, including that the
	 *         operation could not be carried out. The specific reason will be contained in
	 *         the code.
	 */
	public static void deleteAllByOwnerId(Connection conn, Long id, AddressReference.AddressType addressType)
			throws DAOException {
		// This name is used only for the entering, exiting and error log entries.
		final String methodName = "deleteAddress";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, id });
		}

		// delete the properties as well
		String table = null, key = null;
		PreparedStatement st = null, deleteStmt = null;

		// Removes every reference row of the owner. The STREET_ADDRESS rows themselves are not
		// touched here.
		String query = new String("DELETE FROM " + addressType.getBaseAddressTable() + " WHERE " + addressType.getId() + " = ? ");

		_logger.fine(query);
		// Only account and party owners have a property table. For any other type, table and key
		// stay null and only the reference rows are deleted.
		if (addressType == AddressReference.AddressType.ACCOUNT_ADDRESS) {
			table = PropertyType.ACCOUNT_ADDRESS_REF_PROPERTY.getTableName();
			key = "ACCOUNT_ID";
		}
		if (addressType == AddressReference.AddressType.PARTY_ADDRESS) {
			table = PropertyType.PARTY_ADDRESS_REF_PROPERTY.getTableName();
			key = "PARTY_ID";
		}
		String deleteProp = "DELETE FROM " + table + " WHERE " + key + " = ? ";

		_logger.fine(deleteProp);

		try {
			st = conn.prepareStatement(query);
			DBManager.setLong(st, 1, id);
			st.execute();

			// delete properties associated with this owner id
			if (table != null && key != null) {
				// The query is reassigned so that a failure in the property delete is logged with
				// its own SQL text.
				query = deleteProp;
				deleteStmt = conn.prepareStatement(query);
				DBManager.setLong(deleteStmt, 1, id);
				deleteStmt.execute();
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(st);
			DBManager.close(deleteStmt);
		}
		_logger.exiting(CLS, methodName);
	}
}
