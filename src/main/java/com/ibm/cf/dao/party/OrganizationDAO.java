/*
 * Reads and writes the single cffact.organization row keyed by a party ID. The read maps its
 * columns into an OrganizationPOJO, turns both timestamps into ISO strings, and resolves a nonzero
 * organization type ID to its stereotype through GenericTypeDAO. insertOrUpdate first asks isExist
 * whether a row is present, then builds an INSERT or an UPDATE and binds the parameters in the
 * order that statement needs, after resolving the stereotype to a type ID. All work runs on a
 * caller-supplied connection, except the connection-less read, which borrows one from DBManager
 * and returns it. SQL failures become DAOException and input problems become DAOInputException.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.OrganizationPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the DAO class for persisting organization information for one organization.
 *
 */
public class OrganizationDAO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-X00\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String CLS = OrganizationDAO.class.getName();
	private static final String PKG = OrganizationDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * Retrieves an OrganizationPOJO object by party ID. The connection is given to support transaction control.
	 * 
	 * @param con
	 * @param id
	 * @return the organization data of the party
	 */
	public static OrganizationPOJO getByPartyId(Connection con, long id) throws DAOException {
		final String methodName = "getByPartyId";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getByPartyId", new Object[] {con, id});
		}

		// Always returned, even when no row exists, so a party without an organization row yields
		// a POJO with no fields set by this method instead of null.
		OrganizationPOJO poDB = new OrganizationPOJO ();
		boolean hasOrganization = false;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;

		try {
			query = "SELECT tax_id, established_date, organization_type_id, dissolved_date, description, is_org_unit FROM cffact.organization WHERE party_id=?";
			_logger.fine(query);
			int pos = 1;
			st = con.prepareStatement(query);
			st.setLong(1, id);
			rs = st.executeQuery();
			// If several rows matched, each overwrites the previous values, so the last row read
			// wins.
			while (rs.next()) {
				pos = 1;

				poDB.setTaxId(rs.getString(pos++));
				poDB.setEstablishedTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
	
				// getLong returns 0 for SQL NULL; wasNull keeps the type ID null in that case.
				Long orgTypeId = rs.getLong(pos++); // type ID
				if(!rs.wasNull()) {
					poDB.setOrgTypeId(orgTypeId);				
				}
				poDB.setDissolvedTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
				poDB.setDescription(rs.getString(pos++));
				
				// getBoolean returns false for SQL NULL, so the wasNull check leaves the flag
				// unset rather than storing false.
				Boolean isOrgUnit = rs.getBoolean(pos++); // org unit flag
				if(!rs.wasNull()) {
					poDB.setIsOrgUnit(isOrgUnit);				
				}

				hasOrganization  = true;
			}
			
			// The type lookup runs only when a row was read and its type ID is neither null nor 0.
			if (hasOrganization == true) {	
					Long orgType = poDB.getOrgTypeId();
					if(orgType != null && orgType != 0){
						GenericTypePOJO orgTypePojo = GenericTypeDAO.getByID(con, StereotypeLookupType.ORGANIZATION_TYPE, orgType);
						poDB.setOrganizationType(orgTypePojo.getStereotype());
					}
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName,  query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
		
		_logger.exiting(CLS, "getByPartyId", poDB);
		return poDB;
	}
	
	/**
	 * Retrieves and returns the OrganizationPOJO object by party ID using a connection obtained from DBManager.
	 * @param id
	 * @return the organization data of the party
	 */
	public static OrganizationPOJO getByPartyId(long id) throws DAOException {
		final String methodName = "getByPartyId";
		Connection con = null;
		
		try {
			con = DBManager.getConnection();
			// A DAOException from the delegate propagates unchanged; only SQLException from
			// getConnection is caught.
			return OrganizationDAO.getByPartyId(con, id);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.returnConnection(con);
		}
	}
	

	/**
	 * organization must not be null, and neither may id, because it is unboxed for isExist; the
	 * existence check and the write share the caller's connection and transaction.
	 */
	public static void insertOrUpdate(Connection con, OrganizationPOJO organization, Long id) throws DAOException, DAOInputException {
		final String methodName = "insertOrUpdate";
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "insertOrUpdate", new Object[] {con, organization, id});
		}
		
		String sql = null;
		PreparedStatement stmnt = null;
		boolean insert = false;
		
		// Runs outside the try, so a DAOException from the existence check reaches the caller
		// directly.
		insert = !isExist(con, id);
		
		try {

			Calendar establishedDate = StringUtils.convertFromISOFormat("establishedTimestamp", organization.getEstablishedTimestamp());
			Calendar dissolvedDate = StringUtils.convertFromISOFormat("dissolvedTimestamp", organization.getDissolvedTimestamp());
			// Stays null when no stereotype is given, so a null type ID is bound and an update
			// writes it over the stored type.
			Long typeId = null;
			if (organization.getOrganizationType() != null) {
				GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(con, StereotypeLookupType.ORGANIZATION_TYPE, organization.getOrganizationType());
				if (pojo == null) {
					throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {organization.getOrganizationType(), StereotypeLookupType.ORGANIZATION_TYPE.getTable()});
				}
				typeId = pojo.getId();
			}

			if (insert) {
				// Seven placeholders with PARTY_ID first; the UPDATE instead sets six columns as a
				// row value and puts PARTY_ID last in the WHERE clause.
				sql = "INSERT INTO CFFACT.ORGANIZATION (PARTY_ID, TAX_ID,  ESTABLISHED_DATE, DISSOLVED_DATE, DESCRIPTION, IS_ORG_UNIT, "
						+ "ORGANIZATION_TYPE_ID  )"
						+ " values (?, ? ,?, ?, ?, ?, ?)";
			} else {
				sql = "UPDATE CFFACT.ORGANIZATION " + " SET (TAX_ID,  ESTABLISHED_DATE, DISSOLVED_DATE, DESCRIPTION, IS_ORG_UNIT, "
						+ "ORGANIZATION_TYPE_ID  )"
						+ " = (? ,?, ?, ?, ?, ?)" +
						" WHERE PARTY_ID = ?";
				
			}
			_logger.fine(sql);

			stmnt = con.prepareStatement(sql);
			int pos = 1;
			// Example: for an insert, id is parameter 1, tax ID 2 and type ID 7; for an update,
			// tax ID is 1, type ID 6, and id is bound as 7 below.
			if (insert) {
				stmnt.setLong(pos++, id);
			}
			stmnt.setString(pos++, organization.getTaxId());
			DBManager.setTimestamp(stmnt, pos++,  establishedDate);
			DBManager.setTimestamp(stmnt, pos++, dissolvedDate);
			DBManager.setString(stmnt, pos++, organization.getDescription());
			DBManager.setBoolean(stmnt, pos++, organization.getIsOrgUnit());
			DBManager.setLong(stmnt, pos++, typeId);

			if (!insert) {
				DBManager.setLong(stmnt, pos++, id);
			}	


			if (insert) {
				stmnt.executeUpdate();
				
			} else {
				int count = stmnt.executeUpdate();
				// isExist found a row before, yet no row matched the party ID at update time; this
				// is logged and reported as OBJECT_NOT_FOUND with the ID.
				if (count == 0) {
					CFReason.OBJECT_NOT_FOUND.log(new String[]{String.valueOf(id)}, _logger, CLS, "insertOrUpdate");
					throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[]{String.valueOf(id)});
				}
			}
			
		
		} catch (CFException e) {
			// Any CFException raised in the try block is rethrown as DAOInputException with the
			// same reason code and arguments.
			throw new DAOInputException(e.getReasonCode(), e.getArgs());
		}  catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, sql, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(stmnt);
		}
		_logger.exiting(CLS, "insertOrUpdate");
	}
	
	/**
	 * Returns true when at least one row has the party ID; only the first row is fetched, and no
	 * value is read from it.
	 */
	private static boolean isExist (Connection con, long id) throws DAOException {
		final String methodName = "isExist";
		
		_logger.entering(CLS, methodName, new Object[] {con, id});
		
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		boolean found = false;
		try {
			query = "SELECT PARTY_ID FROM CFFACT.ORGANIZATION "
					+ " WHERE PARTY_ID = ?";
			_logger.fine(query);
			int pos = 1;
			st = con.prepareStatement(query);
			DBManager.setLong(st, pos++, id);
			rs = st.executeQuery();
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
	
}
