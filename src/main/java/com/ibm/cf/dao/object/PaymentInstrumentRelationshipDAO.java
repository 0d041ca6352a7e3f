/*
 * Reads and rewrites the links between one payment instrument and others, each row holding a
 * source id, a target id and an optional relationship type. getAll finds the rows where the
 * instrument sits on either side and reports the other instrument with a flag for its direction.
 * replace deletes every row touching the instrument and then inserts the given list, using the
 * same flag to choose which column holds which id. The write paths check that the caller's
 * connection has auto-commit off and leave the commit to the caller. The one-argument getAll opens
 * and finishes its own connection.
 */
package com.ibm.cf.dao.object;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PaymentInstrumentsRelationship;
import com.ibm.cf.dao.object.pojo.PaymentInstrumentsRelationships;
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PaymentInstrumentRelationshipDAO provides access to the Payment Instrument Relationship data.
 * 
 */
public class PaymentInstrumentRelationshipDAO {
    public static final String        COPYRIGHT             = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";
    private static final String       CLS                   = PaymentInstrumentRelationshipDAO.class.getName();
    private static final Logger       _logger               = Logger.getLogger(PaymentInstrumentRelationshipDAO.class.getPackage().getName());
    /**
     * Message key passed to G11NUtils.getMessage, so input errors name the object type in the
     * caller's locale.
     */
    private static final String       OBJECT_TYPE_STRING    = "OBJECT_TYPE_PAYMENT_INSTRUMENT_RELATIONSHIP";
    
    /**
     * Gets the payment instrument relationships for the specified payment instrument id.
     * @param conn The SQL Connection
     * @param paymentInstrumentId The id of the payment instrument to fetch.
     * @return A PaymentInstrumentsRelationships object.
     * @throws DAOException
     */
    public static PaymentInstrumentsRelationships getAll(Connection conn, Long paymentInstrumentId) throws DAOException {
        final String METHOD_NAME = "getAll";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, METHOD_NAME, new Object[] { conn, paymentInstrumentId});
        }
        List<PaymentInstrumentsRelationship> relList = new ArrayList<PaymentInstrumentsRelationship>();
        // Stays null unless at least one row is read, so callers get null rather than an empty
        // container.
        PaymentInstrumentsRelationships result = null;
        PaymentInstrumentsRelationships relationships = new PaymentInstrumentsRelationships();
        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        
        try {
            // The left outer join keeps relationships whose type id matches no type row, and
            // STEREOTYPE then reads as null. Matching either column returns links in both
            // directions.
            query = "SELECT A.SRC_PAYMENT_INSTRUMENT_ID, A.TRG_PAYMENT_INSTRUMENT_ID, B.STEREOTYPE from CFFACT.PAYMENT_INSTRUMENT_RELATIONSHIP A " + 
                     "LEFT OUTER JOIN CFFACT.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE B " +
                     "ON (A.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE_ID = B.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE_ID) " +
                     "WHERE (A.SRC_PAYMENT_INSTRUMENT_ID = ?) or (A.TRG_PAYMENT_INSTRUMENT_ID = ?)";
            prepStmt = conn.prepareStatement(query);
            // setLong takes a primitive long, so paymentInstrumentId must be non-null; unboxing a
            // null throws NullPointerException.
            prepStmt.setLong(1, paymentInstrumentId);
            prepStmt.setLong(2, paymentInstrumentId);

            rs = prepStmt.executeQuery();
            while (rs.next()) {
                int pos = 1;
                Long otherInstrumentId = null;
                PaymentInstrument paymentInstrument = new PaymentInstrument();
                PaymentInstrumentsRelationship pir = new PaymentInstrumentsRelationship();
                Long srcId = DBManager.getLong(rs, pos++);
                Long tgtId = DBManager.getLong(rs, pos++);
                // The flag describes the other instrument: true when it is the source. For stored
                // row (5, 9), querying 5 gives id 9 with source false, and querying 9 gives id 5
                // with source true. A row linking 5 to itself takes the first branch.
                if (paymentInstrumentId.equals(srcId)) {
                    pir.setPaymentInstrumentId(tgtId);
                    pir.setSource(false);
                    otherInstrumentId = tgtId;
                } else {
                    pir.setPaymentInstrumentId(srcId);
                    pir.setSource(true);
                    otherInstrumentId = srcId;
                }
                pir.setRelationshipType(DBManager.getString(rs, pos++));
                
                // Set the objectId of the related payment instrument in the relationship (for convenience).
                paymentInstrument = PaymentInstrumentDAO.getByInstrumentId(otherInstrumentId);
                if (paymentInstrument != null) {
                    pir.setObjectId(paymentInstrument.getObjectId());
                }
                
                relationships.addPaymentInstrumentsRelationships(pir);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, METHOD_NAME, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close (rs);
            DBManager.close (prepStmt);
        }
        // An empty result is turned into null here, after the statement and result set are closed.
        relList = relationships.getPaymentInstrumentsRelationships();
        if (relList != null && relList.size() > 0) {
            result = relationships;
        }
        _logger.exiting(CLS, METHOD_NAME, result);
        return result;
    }
    
    /**
     * Gets the payment instrument relationships for the specified payment instrument id.
     * @param paymentInstrumentId The id of the payment instrument to fetch.
     * @return A PaymentInstrumentsRelationships object.
     * @throws DAOException
     */
    public static PaymentInstrumentsRelationships getAll(Long paymentInstrumentId) throws DAOException {
        final String METHOD_NAME = "getAll";
        Connection conn = null;
        try {
            conn = DBManager.getConnection ();
            // Auto-commit is turned off before delegating, so the read runs inside a transaction
            // that the finally block completes.
            conn.setAutoCommit (false);
            return getAll (conn, paymentInstrumentId);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, METHOD_NAME, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // The finally block runs after the delegated getAll has produced its value or thrown,
            // so the transaction is finished and the connection handed back in both cases.
            DBManager.commitOrRollback (conn, true);
            DBManager.returnConnection (conn);
        }
    }
    
    /**
     * Insert the payment instrument relationships in the database.
     * 
     * @param conn The SQL Connection
     * @param relationships The PaymentInstrumentsRelationships to insert.
     * @param paymentInstrumentId The payment instrument ID for the relationships being inserted.
     * @throws DAOException
     * @throws DAOInputException
     */
    private static void insert(Connection conn, ULocale locale, PaymentInstrumentsRelationships relationships, Long paymentInstrumentId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "insert";
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, relationships, paymentInstrumentId });
        // Insert writes through the caller's transaction, so rows added before a later failure can
        // still be rolled back by the caller.
        DBManager.checkAutoCommitDisabled (conn);
        // A null container inserts nothing. Through replace, that leaves the instrument with no
        // relationships, because the delete has already run.
        if (relationships != null) 
        {
            String sql = "INSERT INTO CFFACT.PAYMENT_INSTRUMENT_RELATIONSHIP (SRC_PAYMENT_INSTRUMENT_ID " +
                         ", TRG_PAYMENT_INSTRUMENT_ID " +
                         ", PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE_ID" +
                         ") VALUES (?, ?, ?)";
            _logger.finer(sql);
            PreparedStatement ps = null;
            try {
                ps = conn.prepareStatement(sql);
                List<PaymentInstrumentsRelationship> relList = relationships.getPaymentInstrumentsRelationships();
                if (relList != null && relList.size() > 0) {
                    // One prepared statement is rebound and executed once for each non-null
                    // element; null elements are skipped.
                    for (PaymentInstrumentsRelationship por : relList) {
                        if (por != null) {
                            int pos = 1;
                            // This mirrors getAll's direction rule, so its output can be passed
                            // back to replace unchanged. With paymentInstrumentId 9, element {id
                            // 5, source true} is stored as (5, 9), and element {id 5, source
                            // false} is stored as (9, 5).
                            if (por.isSource()){
                                DBManager.setLong (ps, pos++, por.getPaymentInstrumentId());
                                DBManager.setLong (ps, pos++, paymentInstrumentId);
                            } else {
                                DBManager.setLong (ps, pos++, paymentInstrumentId);
                                DBManager.setLong (ps, pos++, por.getPaymentInstrumentId());
                            }

                            //Lookup for the Type
                            String relType = por.getRelationshipType();
                            // A null type is stored as a null type id. A non-null stereotype must
                            // resolve through GenericTypeDAO on the same connection; otherwise a
                            // DAOInputException naming the stereotype and table ends the loop, and
                            // earlier rows remain in the open transaction.
                            Long relTypeId = null;
                            if (relType != null) {
                                GenericTypePOJO relTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE, relType);
                                if (relTypePojo == null) {
                                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object [] { relType, StereotypeLookupType.PAYMENT_INSTRUMENT_RELATIONSHIP_TYPE.getTable() });
                                }
                                relTypeId = relTypePojo.getId();
                            }
                            DBManager.setLong (ps, pos++, relTypeId);
                            // Failures from this statement are sorted by exception subclass in the
                            // catches below. Duplicate keys, constraint violations and oversized
                            // data become DAOInputException with the localized object-type name,
                            // and any other SQLException becomes a DAOException with
                            // DATABASE_ERROR.
                            ps.executeUpdate ();
                        }
                    }
                }
            } catch (DuplicateKeyException e) {
                Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object [] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLIntegrityConstraintViolationException e) {
                Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object [] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLDataException e) {
                Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object [] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } finally {
                DBManager.close(ps);
            }
            // Exit is logged only when a container was given; a null container returns without an
            // exit entry.
            _logger.exiting(CLS, METHOD_NAME);
        }
    }

    /**
     * Delete the payment instrument relationships from the database.
     * 
     * @param conn The SQL Connection
     * @param paymentInstrumentId The payment instrument ID for the relationships being deleted.
     * @throws DAOInputException
     * @throws DAOException
     */
    private static void delete (final Connection conn, final Long paymentInstrumentId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "delete";
        _logger.entering (CLS, METHOD_NAME, new Object[] { conn, paymentInstrumentId });
        DBManager.checkAutoCommitDisabled (conn);

        // Matching on both columns removes every link the instrument takes part in, whether it is
        // the source or the target.
        final String query = "DELETE FROM CFFACT.PAYMENT_INSTRUMENT_RELATIONSHIP WHERE SRC_PAYMENT_INSTRUMENT_ID = ? OR TRG_PAYMENT_INSTRUMENT_ID = ?";
        _logger.finer(query);
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(query);
            int pos = 1;
            DBManager.setLong (ps, pos++, paymentInstrumentId);
            DBManager.setLong (ps, pos++, paymentInstrumentId);
            // The affected row count is ignored, so deleting from an instrument with no links is
            // not an error.
            ps.execute ();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, METHOD_NAME, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close (ps);
        }
        _logger.exiting (CLS, METHOD_NAME);
    }
    
  /**
   * Convenience method to "replace" the existing relationships for a particular payment instrument with ones specified.
   * @param conn The SQL Connection
   * @param relationships The PaymentInstrumentsRelationships contains the payment instrument relationships to replace in the 'persistent' store.
   * @param paymentInstrumentId The payment instrument ID whose relationships are replaced.
   * @throws DAOException
   * @throws DAOInputException
  */
  public static void replace (final Connection conn, final ULocale locale, final PaymentInstrumentsRelationships relationships, final Long paymentInstrumentId) throws DAOInputException, DAOException{
      final String METHOD_NAME = "replace";
      if (_logger.isLoggable(Level.FINER)) {
          _logger.entering(CLS, METHOD_NAME, new Object[] { conn, relationships, paymentInstrumentId });
      }

      // Delete and insert share the caller's connection with auto-commit off. A failed insert can
      // therefore be rolled back together with the delete, and the old links are not lost unless
      // the caller commits.
      DBManager.checkAutoCommitDisabled (conn);
      delete (conn, paymentInstrumentId);
      insert (conn, locale, relationships, paymentInstrumentId);

      _logger.exiting(CLS, METHOD_NAME);
  }

}
