/*
 * Reads, inserts and deletes the rows of cffact.party_name that belong to one party, running JDBC
 * statements on a caller-supplied connection so the caller controls the transaction. On read, each
 * row becomes a NamePOJO collected in a NamesPOJO, and each nonzero type ID is then resolved to
 * its stereotype through GenericTypeDAO. On insert, the reverse lookup turns a stereotype into a
 * type ID before each row is written, and the generated key is copied back into the POJO. The
 * connection-less read borrows a connection from DBManager and returns it afterwards. SQL failures
 * are logged and rethrown as DAOException, or as DAOInputException for bad input.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.NamesPOJO;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the DAO class for persisting the party name(s) of one party (i.e. person or organization)
 * @see com.ibm.cf.dao.party.OrganizationDAO
 *
 */
public class NameDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-X00\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	// Constants
	private static final String CLS = NameDAO.class.getName();
	private static final String PKG = NameDAO.class.getPackage().getName();
	/**
	 * Named after the package rather than the class, so every class in this package that does the
	 * same shares this one logger instance.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Message key passed to G11NUtils.getMessage so that constraint and size errors name the
	 * object type in the caller's locale.
	 */
	private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY_NAME";
	
	/**
	 * Retrieves an NamesPOJO object by party ID. The connection is given to support transaction control.
	 * 
	 * @param con
	 * @param id
	 * @return the names of the party, or null if it has none
	 */
	public static NamesPOJO getByPartyId(Connection con, long id) throws DAOException {
		final String methodName = "getByPartyId";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getByPartyId", new Object[] {con, id});
		}
		List<NamePOJO> pnlist = null;
		NamesPOJO result = null; 
		// Filled row by row; the method returns it only if at least one row was read, so a party
		// with no names yields null rather than an empty holder.
		NamesPOJO names = new NamesPOJO ();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;

		try {
			query = "SELECT party_name_id,  party_name_type_id, text FROM cffact.party_name WHERE party_id=? ";
			_logger.fine(query);
			int pos = 1;
			st = con.prepareStatement(query);
			st.setLong(1, id);
			rs = st.executeQuery();
			while (rs.next()) {
				NamePOJO pnDB = new NamePOJO ();
				// Reset for each row so the columns are read in SELECT order: 1 is party_name_id,
				// 2 is the type ID, 3 is the text.
				pos = 1;
				
				pnDB.setId(rs.getLong(pos++));
				// getLong returns 0 for SQL NULL, so wasNull is what keeps the type ID null
				// instead of 0 when the column is empty.
				Long partyNameType = rs.getLong(pos++); // type ID
				if(!rs.wasNull()) {
					pnDB.setPartyNameTypeId(partyNameType);
				}
				pnDB.setPartyNameText(rs.getString(pos++));
				
				names.addName(pnDB);
			}
			pnlist = names.getNames();
			if (pnlist != null && pnlist.size() > 0 ) {
					
				// Second pass after all rows are read; each stereotype lookup runs on the same
				// connection, so it sees the caller's transaction.
				for(NamePOJO name : pnlist) {
					Long pTypeNameId =  name.getPartyNameTypeId();
					// Both null and 0 mean no type, so no lookup is made and the stereotype stays
					// unset.
					if(pTypeNameId != null && pTypeNameId != 0){
						GenericTypePOJO nameTypepojo = GenericTypeDAO.getByID(con, StereotypeLookupType.PARTY_NAME_TYPE, pTypeNameId);
						name.setPartyNameType(nameTypepojo.getStereotype());
					}	
				}
			}
			

		} catch (SQLException e) {
			// The query text and the original exception go to the log only; callers receive just
			// the generic DATABASE_ERROR reason.
			Utils.logException(_logger, CLS, methodName,  query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		pnlist = names.getNames();
		// Example: a party with zero name rows leaves the list empty, so result stays null.
		if (pnlist != null && pnlist.size() > 0 ) {
			result = names;
		}
		_logger.exiting(CLS, "getByPartyId", result);
		return result;
	}
	
	/**
	 * Retrieves and returns the NamesPOJO object by party ID using a connection obtained from DBManager.
	 * @param id
	 * @return the names of the party, or null if it has none
	 */
	public static NamesPOJO getByPartyId(long id) throws DAOException {
		final String methodName = "getByPartyId";
		Connection con = null;
		
		try {
			con = DBManager.getConnection();
			// A DAOException from the delegate passes straight through; only SQLException from
			// getConnection is caught here.
			return NameDAO.getByPartyId(con, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Runs in every outcome, including when getConnection threw and con is still null.
			DBManager.returnConnection(con);
		}
	}

	/**
	 * Persist party names for one party.
	 * 
	 * @param con
	 * @param locale
	 * @param names
	 * @param id
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void insert(Connection con, ULocale locale, NamesPOJO names, Long id) throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "insertOrUpdate", new Object[] {con, locale, id, names});
		}
		if(names != null) {
			List<NamePOJO> namesList = names.getNames();
			// A null holder or an empty list returns without preparing any statement.
			if(namesList != null && namesList.size() > 0) {
				String sql = null;
				PreparedStatement stmnt = null;
				try {
					sql = "INSERT INTO CFFACT.PARTY_NAME (PARTY_ID, TEXT, PARTY_NAME_TYPE_ID) values (?, ?, ?)";
					// One prepared statement is reused for every name, with generated keys
					// requested so each new row's key can be read back.
					stmnt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
					_logger.fine(sql);

					for (NamePOJO name : namesList) {
						// Null entries in the list are skipped without error.
						if(name != null) {

							// Without a stereotype, whatever type ID the POJO already holds is
							// inserted unchanged.
							if(name.getPartyNameType() != null) {
								GenericTypePOJO typePOJO = GenericTypeDAO.getByStereotype(con, StereotypeLookupType.PARTY_NAME_TYPE, name.getPartyNameType());
								if (typePOJO == null) {
									// Rows inserted earlier in the loop are not undone here;
									// commit or rollback is left to the owner of the connection.
									throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {name.getPartyNameType(), StereotypeLookupType.PARTY_NAME_TYPE.getTable()});
								}
								name.setPartyNameTypeId(typePOJO.getId());
							}

							// Parameters follow the INSERT column list: 1 party ID, 2 text, 3 type
							// ID.
							int pos = 1;
							DBManager.setLong(stmnt, pos++, id);
							DBManager.setString(stmnt, pos++, name.getPartyNameText());
							DBManager.setLong(stmnt, pos++, name.getPartyNameTypeId());
							stmnt.execute();

							// Set generated key
							ResultSet rs = stmnt.getGeneratedKeys();
							while (rs.next()) {
								// Copies the new party_name_id into the caller's POJO, so the list
								// reflects the stored rows after the call.
								name.setId(rs.getLong(1));
							}
						}
					}

				} catch (SQLIntegrityConstraintViolationException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					// Report the violation against the party name object type
					throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]{G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});	
				}  catch (SQLDataException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[]{G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, sql, e);
					throw new DAOException(CFReason.DATABASE_ERROR);
				} finally {
					DBManager.close(stmnt);
				}
			}
		}
		_logger.exiting(CLS, "insertOrUpdate");
	}
	
	/**
	 * Removes every name row of the party in one statement; the update count is ignored, so a
	 * party with no names is not an error.
	 */
	public static void deleteAllAssociatedNames(Connection con, Long id) throws DAOException {
		final String methodName = "deleteAllAssociatedNames";
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "deleteAllAssociatedNames", new Object[] {con, id});
		}
		
		PreparedStatement st = null;
		String query = new String("DELETE FROM CFFACT.PARTY_NAME where PARTY_ID = ?");
		_logger.fine(query);
		
		try {
			st = con.prepareStatement(query);
			DBManager.setLong(st, 1, id);
			st.execute();
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName,  query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(st);
		}
		_logger.exiting(CLS, "deleteAllAssociatedNames");				
	}
	
}
