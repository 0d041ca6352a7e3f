/*
 * Reads, writes and deletes the endorsement rows attached to one identification, all keyed by the
 * identification id. getAll joins each endorsement to its type table and returns the type's
 * stereotype string, while insert does the reverse, turning each stereotype back into a type id
 * before writing. replace runs delete and then insert on the same connection, so an
 * identification's endorsement set is swapped as a whole. Every write method takes the caller's
 * connection and never commits, so commit and rollback stay with the caller.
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
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DAO used to select, write, and delete PartyIdentificationEndorsements identifying
 * the relationship between a Party and their Identification.
 * 
 *
 */
public class EndorsementDAO {
    /**
     * License notice text kept as a public constant; nothing in this class reads it.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";
	
    /**
     * Passed as the source class to every entering, exiting and logException call below.
     */
    private static final String CLS = EndorsementDAO.class.getName();
    private static final String PKG = EndorsementDAO.class.getPackage().getName();
    /**
     * The logger is named after the package rather than the class, so every class in this package
     * that does the same, IdentificationDAO included, writes to this one logger.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
    /**
     * Message key handed to G11NUtils.getMessage to get the localized object-type name used as the
     * argument of insert's error reasons.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY_IDENTIFICATION_ENDORSEMENT";
    
	/**
	 * Retrieves the Endorsements for an identification.
	 * 
	 * @param conn Connection from the connection pool
     * @param id unique identification identifier
	 * @return the endorsements for the identification,
     * which may be empty but is never null
	 * @throws DAOException
	 */
	public static Endorsements getAll(Connection conn, long id)
			throws DAOException {
        String methodName = "getAll";
        // The entering record is built only when FINER is enabled, so the argument array is not
        // allocated otherwise.
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, id});
        }
		
        Endorsements result = null;
		// Created before the query, so a result set with no rows still yields an empty container
		// and getAll never returns null.
		Endorsements endorsements = new Endorsements();
		PreparedStatement st = null;
		ResultSet rs = null;
		String  query = null;
		
		try{
            // The LEFT OUTER JOIN keeps any endorsement whose type id has no row in the type table;
            // such rows are returned with a null type.
            query = "SELECT EDR.START_TIMESTAMP, EDR.END_TIMESTAMP, EDR.DETAILS, EDR.POINTS, " +
                "EDRTYPE.STEREOTYPE " +
                "FROM CFFACT.IDENTIFICATION_ENDORSEMENT EDR " +
                "LEFT OUTER JOIN CFFACT.IDENTIFICATION_ENDORSEMENT_TYPE EDRTYPE " +
                "ON EDR.IDENTIFICATION_ENDORSEMENT_TYPE_ID = EDRTYPE.IDENTIFICATION_ENDORSEMENT_TYPE_ID " +
                "WHERE EDR.IDENTIFICATION_ID=?";
            _logger.fine(query);
            st = conn.prepareStatement(query);
            st.setLong(1, id);
            rs = st.executeQuery();
            while (rs.next()) {
                Endorsement endDB = new Endorsement();
                // Positions count up from 1 in the SELECT column order, so adding or reordering a
                // selected column means changing these reads to match.
                int pos = 1;
                // Database timestamps are handed back as ISO-format strings, which insert later
                // parses back with convertFromISOFormat.
                endDB.setStartTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                endDB.setEndTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                endDB.setDetails(DBManager.getString(rs, pos++));
                endDB.setPoints(DBManager.getLong(rs, pos++));
                // The stereotype comes from the outer-joined type table and is null when no type
                // row matches.
                endDB.setEndorsementType(DBManager.getString(rs, pos++));
                endorsements.addEndorsment(endDB);
            }
		} catch (SQLException e) {
            Utils.logException(_logger, CLS, "getAll", query, e);
            // The SQLException is logged together with the query text and then replaced by a
            // DAOException that carries only the reason code.
            throw new DAOException(CFReason.DATABASE_ERROR);
		}finally{
			// Only the result set and statement are closed here; the connection belongs to the
			// caller and stays open.
			DBManager.close(rs);
			DBManager.close(st);
		}
		
        result = endorsements;
        _logger.exiting(CLS, methodName, result);
		return result;
	}

    /**
     * Retrieves the Endorsements for an identification.
     * 
     * @param id unique identification identifier
     * @return the endorsements for the identification,
     * which may be empty but is never null
     * @throws DAOException
     */
    public static Endorsements getAll(long id)
            throws DAOException {
        String methodName = "getAll";
        Connection conn = null;
        try {
            // Borrows a pooled connection for this single read and delegates to the
            // connection-taking overload.
            conn = DBManager.getConnection();
            return getAll(conn, id);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, "getAll", null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Runs after success and after failure alike, so the borrowed connection goes back to
            // the pool.
            DBManager.returnConnection(conn);
        }
    }

	/**
	 * Writes out a new Endorsement for a Party<->Identification.
	 * 
	 * @param conn Pooled connection
	 * @param locale User locale
	 * @param endorsements endorsements to write
	 * @param id Identification identifier
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	public static void insert(Connection conn, ULocale locale, Endorsements endorsements, Long id)
			throws DAOException, DAOInputException {
        String methodName = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, endorsements, id});
        }

        // The connection goes to DBManager's auto-commit check before anything is written, since
        // nothing in this class commits.
        DBManager.checkAutoCommitDisabled(conn);

		// A null container, a null list or an empty list is a no-op: no statement is prepared and
		// nothing is written.
		if(endorsements != null){
			List<Endorsement> endorsementList = endorsements.getEndorsements();
			if(endorsementList != null && endorsementList.size() > 0){

				String sql = null;
				PreparedStatement stmnt = null;
				ResultSet rs = null;
                try {
                    sql = "INSERT INTO CFFACT.IDENTIFICATION_ENDORSEMENT ( "
                            + "IDENTIFICATION_ID, IDENTIFICATION_ENDORSEMENT_TYPE_ID, "
                            + "START_TIMESTAMP, END_TIMESTAMP, DETAILS, POINTS) values (?, ?, ?, ?, ?, ?)";

                    // One prepared statement is reused for every endorsement; all six parameters
                    // are rebound on each pass, so no value carries over from the previous row.
                    stmnt = conn.prepareStatement(sql);
                    _logger.fine(sql);
                    for(Endorsement endorsement:endorsementList){
                        // Null list entries are skipped.
                        if (endorsement != null) {

                            Long endorseTypeId = null;
                            String endorsementType = endorsement.getEndorsementType();
                            if (endorsementType != null) {
                                // The stereotype string is resolved to its type id on the same
                                // connection; for example an endorsement typed with a stereotype
                                // that has a type row is written with that row's id, while one
                                // with no matching row stops the insert.
                                GenericTypePOJO endorsementPOJO = GenericTypeDAO.getByStereotype(conn,
                                        StereotypeLookupType.IDENTIFICATION_ENDORSEMENT_TYPE, endorsementType);
                                if (endorsementPOJO == null) {
                                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                                            new Object[]{endorsementType,
                                                StereotypeLookupType.IDENTIFICATION_ENDORSEMENT_TYPE.getTable()});
                                }
                                // When the endorsement has no type, endorseTypeId stays null and
                                // is passed as is to DBManager.setLong.
                                endorseTypeId = endorsementPOJO.getId();
                            }

                            int pos = 1;
                            // Truncation writes back into the caller's Endorsement, so the
                            // shortened details are visible after the call as well as in the row.
                            endorsement.setDetails(StringUtils.truncate(endorsement.getDetails(), CFConstants.DETAILS_MAX_LENGTH));
                            DBManager.setLong(stmnt, pos++,id);
                            DBManager.setLong(stmnt, pos++,endorseTypeId);
                            DBManager.setTimestamp(stmnt, pos++,StringUtils.convertFromISOFormat(
                                    "startTimestamp", endorsement.getStartTimestamp()));
                            DBManager.setTimestamp(stmnt, pos++,StringUtils.convertFromISOFormat(
                                    "endTimestamp", endorsement.getEndTimestamp()));
                            DBManager.setString(stmnt, pos++,endorsement.getDetails());
                            DBManager.setLong(stmnt, pos++,endorsement.getPoints());
                            // Rows are executed one by one, not batched; if a later endorsement
                            // fails, the earlier rows are already executed on the connection and
                            // the caller's rollback decides their fate.
                            stmnt.executeUpdate();
                        }
                    }
                } catch (CFException e) {
                    // Our code threw an exception previously
                    throw new DAOInputException(e.getReasonCode(), e.getArgs());
                } catch (DuplicateKeyException e) {
                    // Handlers turn failures into reasons: a CFException raised in the loop
                    // becomes a DAOInputException with the same reason code and arguments, and a
                    // duplicate key becomes a duplicate-key violation carrying the localized
                    // object-type name.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
                            new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
                } catch (SQLIntegrityConstraintViolationException e) {
                    // A constraint violation, such as an identification id that the referenced
                    // table does not hold, is reported as an input error rather than a database
                    // error.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
                            new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
                } catch (SQLDataException e) {
                    // SQLDataException, such as a value too large for its column, is reported as
                    // input too large.
                    Utils.logException(_logger, CLS, "insert", sql, e);
                    throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
                            new Object[] { G11NUtils.getMessage(locale,OBJECT_TYPE_STRING) });
                } catch (SQLException e) {
                    // Any other SQLException becomes a plain DAOException, logged without the SQL
                    // text.
                    Utils.logException(_logger, CLS, "insert", null, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                }finally {
                    DBManager.close(rs);
                    DBManager.close(stmnt);
			}
		}
		}
		_logger.exiting(CLS, methodName);
	}
	
	/**
	 * Remove all endorsements for an identification
	 *
	 * 
	 * @param conn Pooled connection
	 * @param id Identification identifier
	 * @throws DAOException
     * @throws DAOInputException 
	 */
	public static void delete(Connection conn, Long id) throws DAOInputException, DAOException {
	  String methodName = "delete";
	  if (_logger.isLoggable(Level.FINER)) {
	    _logger.entering(CLS, methodName, new Object[]{conn, id});
	  }
	
      // Same auto-commit check as insert, because this delete is also left uncommitted.
      DBManager.checkAutoCommitDisabled(conn);

	  PreparedStatement ps = null; 
	  try{	    
	    // Removes every endorsement of the identification; deleting zero rows is not an error.
	    String query = "DELETE FROM CFFACT.IDENTIFICATION_ENDORSEMENT where IDENTIFICATION_ID = ?";
	    _logger.fine(query);
	    ps = conn.prepareStatement(query);	    
	    int pos = 1;
            DBManager.setLong(ps, pos++,id);  // endorsement identification id
	    ps.executeUpdate();
	  } catch (SQLException e) {
        Utils.logException(_logger, CLS, "delete", null, e);
        throw new DAOException(CFReason.DATABASE_ERROR);
	  }finally{
	    DBManager.close(ps);
	  }
	
		_logger.exiting(CLS, methodName);
	}

	
	/**
	 * Swaps the identification's endorsements for the given set by deleting them all and then
	 * inserting the new ones on the same connection, with nothing committed in between. A null or
	 * empty set therefore leaves the identification with no endorsements, and an insert failure
	 * after the delete leaves the delete pending on the connection for the caller to roll back.
	 */
	public static void replace(Connection conn, ULocale locale, Endorsements endorsements, Long objectId) throws DAOInputException, DAOException {
	  String methodName = "replace";
	  if (_logger.isLoggable(Level.FINER)) {
	    _logger.entering(CLS, methodName, new Object[]{conn, locale, endorsements, objectId});
	  }
	
      DBManager.checkAutoCommitDisabled(conn);

	  // Replace is delete all then add...
	  delete(conn, objectId);
	  // Runs after the delete so the new set does not clash with old rows of the same
	  // identification.
	  insert(conn, locale, endorsements, objectId);
	  
	}
	
}
