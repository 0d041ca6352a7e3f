/*
 * Reads, writes and deletes a party's identification rows and ties each one to its endorsements
 * through EndorsementDAO. Reading runs one joined query per party; processMultipleResultSet then
 * maps each row to an IdentificationPOJO and, while the outer result set is still open, loads that
 * row's endorsements on the same connection. insert writes one row per identification and stores
 * the generated key back into each POJO, and replace depends on those keys: it deletes the party's
 * rows, inserts the new ones and then replaces each identification's endorsements under its new
 * id. Write methods take the caller's connection and leave committing to the caller.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.Endorsement;
import com.ibm.cf.dao.party.pojo.Endorsements;
import com.ibm.cf.dao.party.pojo.IdentificationPOJO;
import com.ibm.cf.dao.party.pojo.IdentificationsPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DAO used to select, write, and delete Party Identifications that
 * capture discrete identification values for a Party.
 * 
 **/
public class IdentificationDAO {
    /**
     * License notice text kept as a public constant; nothing in this class reads it.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";
	
    private static final String CLS = IdentificationDAO.class.getName();
    private static final String PKG = IdentificationDAO.class.getPackage().getName();
    /**
     * Same package name as EndorsementDAO, so both classes log through one logger.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
    /**
     * Message key localized through G11NUtils.getMessage for the argument of insert's error
     * reasons.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY_IDENTIFICATION";

    /**
     * Sixteen columns whose order is the read order in processMultipleResultSet: the
     * identification id first and the type stereotype last.
     */
    private static final String BASE_SELECT = "SELECT "
            + "c1.identification_id, "
            + "c1.name, "
            + "c1.description, "
            + "c1.image, "
            + "c1.issue_date, "
            + "c1.expiry_date, "
            + "c1.issuing_organization_id, "
            + "c1.timestamp, "
            + "c1.reference_number, "
            + "c1.DECLARED_DOB, "
            + "c1.DECLARED_HEIGHT, "
            + "c1.DECLARED_WEIGHT, "
            + "c1.DECLARED_EYE_COLOR, "
            + "c1.DECLARED_HAIR_COLOR, "
            + "c1.DECLARED_FEATURES, "
            + "c2.STEREOTYPE ";
    
    /**
     * The outer join keeps identifications whose type id has no row in the type table; their
     * stereotype column comes back null.
     */
    private static final String BASE_FROM = "FROM cffact.identification c1 "
            + "LEFT OUTER JOIN cffact.identification_type c2 "
            + "ON c1.identification_type_id = c2.identification_type_id ";
    
    private static final String BASE_WHERE = " WHERE ";
    
	/**
     * This routine gets the party identification(s) for the specified party.
	 * 
	 * @param conn Pooled connection
	 * @param id unique Party identifier
	 * @return the identifications of the party, 
     * or null if the party has none
     * 
	 * @throws DAOException
	 */
	public static IdentificationsPOJO getByPartyId(Connection conn, long id)
			throws DAOException {
        String methodName = "getByPartyId";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, id});
        }
        
        List<IdentificationPOJO> pilist = null;
        IdentificationsPOJO result = null;
        // Filled from the result set and returned only if it ends up holding at least one
        // identification.
        IdentificationsPOJO identifications = new IdentificationsPOJO();
        
		PreparedStatement st = null;
		ResultSet rs = null;
		String  query = null;
		 
		try{
            // Selects every identification of the party; each row also triggers its own
            // endorsement query during processing.
            query = BASE_SELECT
                    + BASE_FROM
                    + " WHERE "
                    + " c1.party_id = ?";
			
			_logger.fine(query);
			st = conn.prepareStatement(query);
            st.setLong(1, id);
            rs = st.executeQuery();
		    // The result set is consumed here while still open, and each row runs a further query
		    // on the same connection, so that connection must allow a second statement while this
		    // one is open.
		    identifications.setIdentifications(processMultipleResultSet(conn, rs));
            
		} catch (SQLException e) {
            Utils.logException(_logger, CLS, "getByPartyId", query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			DBManager.close(rs);
			DBManager.close(st);
		}

		pilist = identifications.getIdentifications();
		// A party with no identifications yields null, not an empty container, unlike
		// EndorsementDAO.getAll, so callers must test for null.
		if (pilist != null && pilist.size() > 0) {
	        result = identifications;
		}
		
		_logger.exiting(CLS, methodName, result);
		return result;
	}


	/**
	 * Process the result set.
	 * 
	 * @param conn Pooled connection
	 * @param rs The result set from the query
	 * @return A list of PartyIdentification
	 * @throws DAOException
	 * @throws SQLException
	 */
    private static List<IdentificationPOJO> processMultipleResultSet(Connection conn, ResultSet rs)
            throws DAOException, SQLException {
	    
	    List<IdentificationPOJO> ids = new ArrayList<IdentificationPOJO>();
	    while(rs.next()) {

	        IdentificationPOJO piDB = new IdentificationPOJO();
	        int pos = 1;
	        // The id is read first because the endorsement lookup for this row needs it.
	        piDB.setId(DBManager.getLong(rs, pos++));
	        piDB.setName(DBManager.getString(rs, pos++));
	        piDB.setDescription(DBManager.getString(rs, pos++));
	        
	        // A null image column leaves the POJO's image unset.
	        Blob blob = rs.getBlob(pos++);
	        if(blob != null) {
	            // Blob offsets start at 1, so for a 2048-byte image getBytes(1, 2048) returns the
	            // whole content.
	            int intBlobLength = (int)blob.length();
	            byte[] blobAsBytes = blob.getBytes(1, intBlobLength);
	            piDB.setImage(blobAsBytes);
	        }

	        piDB.setIssueTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
	        piDB.setExpiryTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
	        piDB.setIssuingOrganizationId(DBManager.getLong(rs, pos++));
	        // The row timestamp is read through getGeneratedTimestamp, a different DBManager
	        // helper from the one used for the issue and expiry timestamps.
	        piDB.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
	        piDB.setReferenceNumber(DBManager.getString(rs, pos++));
	        // The declared date of birth is read as a date and kept as is, not turned into an ISO
	        // string like the timestamps.
	        piDB.setDeclaredDateOfBirth(DBManager.getDate(rs, pos++));
	        piDB.setDeclaredHeight(DBManager.getString(rs, pos++));
	        piDB.setDeclaredWeight(DBManager.getString(rs, pos++));
	        piDB.setDeclaredEyeColor(DBManager.getString(rs, pos++));
	        piDB.setDeclaredHairColor(DBManager.getString(rs, pos++));
	        piDB.setDeclaredFeatures(DBManager.getString(rs, pos++));
	        // Last column of BASE_SELECT; null when the outer join found no type row.
	        piDB.setType(DBManager.getString(rs, pos++));

            /*
             * Get the party identification endorsements; only attach them if there are any.
             */
            Endorsements endorsements = EndorsementDAO.getAll(conn, piDB.getId());
            // getAll never returns null, so only the list needs checking; an identification
            // without endorsements keeps whatever endorsements value the new POJO starts with.
            List<Endorsement> endsList = endorsements.getEndorsements();
            if (endsList != null && endsList.size() > 0) {
                piDB.setEndorsements(endorsements);         
            }
	        // Rows are added in result-set order; the query has no ORDER BY, so that order is
	        // whatever the database returns.
	        ids.add(piDB);
	    }
	    
	    return ids;
	}

	/***
	 * Insert new identifications for a Party.
	 * 
	 * @param conn A pooled DB connection
	 * @param locale User locale
	 * @param identificationsList Identifications to add
	 * @param id A Unique Party Identifier
	 * @throws DAOException
	 * @throws DAOInputException
	 */
    public static void insert(Connection conn, ULocale locale, IdentificationsPOJO identificationsList, Long id)
            throws DAOException, DAOInputException {
        String methodName = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, id, identificationsList});
        }

        // A null container or null list writes nothing; an empty list prepares and closes the
        // statement without inserting.
        if(identificationsList != null){
            List<IdentificationPOJO> identifications = identificationsList.getIdentifications();
            if(identifications != null){            	
                PreparedStatement st = null;
                // Fifteen columns and fifteen placeholders; the binding sequence below must follow
                // this column order exactly.
                String sql
    	            = "INSERT INTO CFFACT.IDENTIFICATION (" +
                        "PARTY_ID, " +
    	                "NAME, " +
                        "DESCRIPTION, " +
                        "IMAGE, " +
                        "ISSUE_DATE, " +
                        "EXPIRY_DATE, " +
                        "ISSUING_ORGANIZATION_ID, " +
                        "  IDENTIFICATION_TYPE_ID, REFERENCE_NUMBER, DECLARED_DOB, DECLARED_HEIGHT, DECLARED_WEIGHT, DECLARED_EYE_COLOR, DECLARED_HAIR_COLOR, DECLARED_FEATURES" +
                        ") VALUES (" +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

                try {
                        
                    // insert each identification
                    _logger.fine(sql);
                    // Prepared with RETURN_GENERATED_KEYS so each inserted row's new
                    // identification id can be read back.
                    st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                    for (IdentificationPOJO identification : identifications) {
                        if (identification != null) {

                            // Parameters are cleared before each identification so no value from
                            // the previous row can be reused.
                            st.clearParameters();
                            
                            // Get the identification type
                            Long typeId = null;
                            if (identification.getType() != null) {
                                // The type stereotype is resolved to its id on the same
                                // connection; an unknown stereotype stops the whole insert with
                                // UNKNOWN_STEREOTYPE naming the value and its table.
                                GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
                                        StereotypeLookupType.IDENTIFICATION_TYPE, identification.getType());
                                if (pojo == null) {
                                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {
                                            identification.getType(), StereotypeLookupType.IDENTIFICATION_TYPE.getTable() });
                                }
                                typeId = pojo.getId();
                            }

                            // Both dates are parsed before any binding, so a parse failure leaves
                            // this row unexecuted.
                            Calendar issueDate = StringUtils.convertFromISOFormat("issueTimestamp", identification.getIssueTimestamp());
                            Calendar expiryDate = StringUtils.convertFromISOFormat("expiryTimestamp", identification.getExpiryTimestamp());
                            
                            int pos = 1;
                            DBManager.setLong(st, pos++, id);
                            DBManager.setString(st, pos++, identification.getName());
                            DBManager.setString(st, pos++, identification.getDescription());
                            byte[] image = identification.getImage();
                            // A null or zero-length image is stored as SQL NULL, so an empty byte
                            // array reads back as no image at all.
                            if(image != null && image.length > 0) {
                                // The blob is created on the same connection and filled from
                                // offset 1, the first byte.
                                Blob blob = conn.createBlob();
                                blob.setBytes(1, image);
                                st.setBlob(pos++, blob);
                            }
                            else {
                                st.setNull(pos++, Types.BLOB);
                            }
                            DBManager.setTimestamp(st, pos++, issueDate);
                            DBManager.setTimestamp(st, pos++, expiryDate);
                            DBManager.setLong(st, pos++, identification.getIssuingOrganizationId());
                            DBManager.setLong(st, pos++, typeId);
                            DBManager.setString(st, pos++, identification.getReferenceNumber());
                            // Truncation writes back into the caller's POJO, so the shortened
                            // declared values remain after the call.
                            identification.setDeclaredHeight(StringUtils.truncate(identification.getDeclaredHeight(), CFConstants.IDENTIFICATION_DECLARED_HEIGHT_MAX_LENGTH));
                            identification.setDeclaredWeight(StringUtils.truncate(identification.getDeclaredWeight(), CFConstants.IDENTIFICATION_DECLARED_WEIGHT_MAX_LENGTH));
                            identification.setDeclaredEyeColor(StringUtils.truncate(identification.getDeclaredEyeColor(), CFConstants.IDENTIFICATION_DECLARED_EYE_COLOR_MAX_LENGTH));
                            identification.setDeclaredHairColor(StringUtils.truncate(identification.getDeclaredHairColor(), CFConstants.IDENTIFICATION_DECLARED_HAIR_COLOR_MAX_LENGTH));
                            identification.setDeclaredFeatures(StringUtils.truncate(identification.getDeclaredFeatures(), CFConstants.IDENTIFICATION_DECLARED_FEATURES_MAX_LENGTH));
                            // The date of birth is bound as a date, matching how it is read back.
                            DBManager.setDate(st, pos++, identification.getDeclaredDateOfBirth());
                            DBManager.setString(st, pos++, identification.getDeclaredHeight());
                            DBManager.setString(st, pos++, identification.getDeclaredWeight());
                            DBManager.setString(st, pos++, identification.getDeclaredEyeColor());
                            DBManager.setString(st, pos++, identification.getDeclaredHairColor());
                            DBManager.setString(st, pos++, identification.getDeclaredFeatures());

    	                    // Each identification is executed on its own; earlier rows stay
    	                    // executed on the connection if a later one fails.
    	                    st.executeUpdate();
                            
    	                    // get the generated identification id
    	                    ResultSet rs = null;
    	                    try {
    	                        // The first generated key becomes the POJO's id; replace uses
    	                        // these ids to write endorsements, and if no key row comes back
    	                        // the POJO keeps its previous id.
    	                        rs = st.getGeneratedKeys();
    	                        if(rs.next()) {
    	                            identification.setId(rs.getLong(1));
    	                        }
    	                    }
    	                    finally {
    	                        // The generated-key result set is closed after every row, not just
    	                        // once at the end.
    	                        DBManager.close(rs);
    	                    }

                        }
    	            }
                 } catch (CFException e) {
                     // Our code threw an exception previously
                     throw new DAOInputException(e.getReasonCode(), e.getArgs());
                } catch (SQLDataException e) {
                    // SQLDataException, such as an over-long value, becomes input too large with
                    // the localized object-type name; a CFException raised in the loop is rethrown
                    // as DAOInputException with the same reason code and arguments.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
                            new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
                } catch (SQLIntegrityConstraintViolationException e) {
                    // Constraint violations, such as a party id that the referenced table does not
                    // hold, are reported as input errors.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
                            new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
                } catch (SQLException e) {
                    // Any other SQLException is logged with the SQL text and becomes a plain
                    // DAOException.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                } finally {
                    DBManager.close(st);
                }

            }
        }
        _logger.exiting(CLS, methodName);
    }

	
	/***
	 * Deletes all identifications associated with the specified <code>PartyId</code>.
	 * 
	 * @param conn A pooled DB connection
	 * @param id A Unique Party Identifier
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void deleteAllAssociatedIdentifications(Connection conn, Long id) throws DAOException, DAOInputException {
        String methodName = "deleteAllAssociatedIdentifications";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, id});
        }

        // The connection goes to DBManager's auto-commit check first, since this delete is left
        // uncommitted for the caller.
        DBManager.checkAutoCommitDisabled(conn);

		PreparedStatement st = null;
		String sql = null;
		
		try{
			// Only CFFACT.IDENTIFICATION rows are named here; this statement does not touch
			// endorsement rows.
			sql = "DELETE FROM CFFACT.IDENTIFICATION WHERE PARTY_ID = ?";
			
			st = conn.prepareStatement(sql);
            DBManager.setLong(st, 1, id);			
			// Deleting zero rows, for a party with no identifications, is not an error.
			st.execute();
		}catch(SQLException e){
            Utils.logException(_logger, CLS, "deleteAllAssociatedIdentifications", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			DBManager.close(st);
		}
        _logger.exiting(CLS, methodName);
	}
	
	/** 
	 * allows a party's identification record to be updated. 
     * This is done by deleting all old rows and then adding the new ones. 
     * 
	 * @param conn A pooled DB connection
	 * @param locale User locale
	 * @param identifications Identifications to add to the Party
	 * @param partyId A Unique Party Identifier
	 * @throws DAOException
	 * @throws DAOInputException
	 */
    public static void replace(Connection conn, ULocale locale, IdentificationsPOJO identifications, Long partyId)
            throws DAOInputException, DAOException {
        String methodName = "replace";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, identifications, partyId});
        }

        // Checked once up front; the called methods repeat their own checks.
        DBManager.checkAutoCommitDisabled(conn);

        // Old rows go first so the party ends up with exactly the new set; with a null or empty
        // set the party is left with no identifications.
        deleteAllAssociatedIdentifications(conn, partyId);
        // insert stores each new row's generated id in its POJO, which the endorsement loop below
        // depends on, so this order cannot be swapped.
        insert(conn, locale, identifications, partyId);

        if (identifications != null) {
            List<IdentificationPOJO> identList = identifications.getIdentifications();
            if (identList != null) {
                for (IdentificationPOJO ident : identList) {
                    // null entries are skipped by insert as well
                    if (ident != null) {
                        // For example, a party re-saved with two identifications gets two new rows
                        // with new ids, and each one's endorsements are then written under its new
                        // id; EndorsementDAO.replace deletes first, which finds nothing for a new
                        // id, and writes nothing when the endorsements are null or empty.
                        EndorsementDAO.replace(conn, locale, ident.getEndorsements(), ident.getId());
                    }
                }
            }
        }
        _logger.exiting(CLS, methodName);
    }

}
