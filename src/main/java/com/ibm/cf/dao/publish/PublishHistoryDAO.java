package com.ibm.cf.dao.publish;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table: CFFACT.PUBLISH_HISTORY
 */
public class PublishHistoryDAO {

    /** Copyright constant */
    public static final String COPYRIGHT = "\n\n" +
		"Licensed Materials - Property of Example Corp." + "\n\n" +
		"PID 5725-P56" + "\n\n" +
		"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp." + "\n\n";

    private static final String CLS = PublishHistoryDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(PublishHistoryDAO.class.getPackage().getName());


    /**
     * @param conn
     * @param typeId
     * @param objectId
     * @return Timestamp[] Array of start and end timestamps
     * @throws DAOException
     */
    public static Timestamp[] getTimeRange(Connection conn, Long typeId, Long objectId) throws DAOException {
        // The same method name is used for entering, exiting and exception logging, so the log
        // lines of one call can be paired up.
        final String methodName = "getTimeRange";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, typeId, objectId });
        }

        // To prevent concurrency problems, we are doing a select for update and an
        // update of the record to prevent others from accessing it. This must
        // occur within a transaction so that it will be released when finished.
        DBManager.checkAutoCommitDisabled(conn);

        // Allows exactly one retry after a duplicate key on insert; a second duplicate key becomes
        // a DAOException.
        boolean onRetry = false;

        // The loop only repeats through the duplicate key branch; every other path returns or
        // throws on the first pass.
        while (true) {

            // -----------------
            // Get UPDATE Record
            // -----------------
            String query = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                // FOR UPDATE locks the row until the caller's transaction ends, so a second caller
                // for the same type and object waits here and then reads the timestamp the first
                // caller stored.
                query = "SELECT OBJECT_TYPE_ID, OBJECT_ID, TIMESTAMP FROM CFFACT.PUBLISH_HISTORY" +
                        " WHERE (OBJECT_TYPE_ID, OBJECT_ID) = (?, ?)" +
                        " FOR UPDATE";
                _logger.fine(query);
                stmt = conn.prepareStatement(query);
                DBManager.setLong(stmt, 1, typeId);
                DBManager.setLong(stmt, 2, objectId);
                rs = stmt.executeQuery();
                long object_id = 0L;
                Timestamp start_timestamp = null;
                Timestamp end_timestamp = null;
                if (rs.next()) {

                    // There is an existing entry for this object so the start timestamp
                    // is the stored timestamp; the record is then updated and the end
                    // timestamp is read back from it.
                    int pos = 1;
                    long object_type_id = DBManager.getLong(rs, pos++);
                    object_id = DBManager.getLong(rs, pos++);
                    start_timestamp = DBManager.getTimestamp(rs, pos++);
                    // The update writes the same key values back, so it changes no data but still
                    // touches the row; the stored timestamp is then read back below as the end of
                    // the range.
                    updateRecord(conn, object_type_id, object_id);
                    // The end timestamp is read after the update, so it comes from the row as it
                    // stands now, while the start is the value read before the update.
                    end_timestamp = getEndTimestamp(conn, object_type_id, object_id);
                } else {

                    // There is no existing entry for this object so the start timestamp
                    // is set to the beginning of time (Unix Epoch - January 1, 1970) and
                    // the end timestamp is read back from the newly inserted record.
                    start_timestamp = new Timestamp(0);
                    // The insert sets only the key columns, so the TIMESTAMP read back below comes
                    // from the table itself rather than from this code.
                    insertRecord(conn, typeId, objectId);
                    end_timestamp = getEndTimestamp(conn, typeId, objectId);
                }

                // Element 0 is the start and element 1 is the end; on a first call the start is
                // the epoch, so the range covers everything up to the new record's timestamp.
                Timestamp[] result = { start_timestamp, end_timestamp };
                _logger.exiting(CLS, methodName, Arrays.toString(result));
                return result;
            } catch(DuplicateKeyException e) {

                // If we get a duplicate key exception, it is possible that there was a
                // lag in time between "Get UPDATE Record" and "Insert Record" and the
                // record is now there. Try again.
                if(!onRetry) {
                    // A concurrent insert of the same key between the select and the insert causes
                    // the duplicate; on the next pass the select finds that row and takes the
                    // update branch.
                    onRetry = true;
                    continue;
                } else {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                }
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } finally {
                // Runs on the retry path as well, so each pass closes its own statement and result
                // set before the loop prepares new ones.
                DBManager.close(rs);
                DBManager.close(stmt);
            }

        }

    }


    /**
     * @param conn
     * @param typeId
     * @param objectId
     * @throws SQLException
     */
    private static void insertRecord(Connection conn, Long typeId, Long objectId) throws SQLException {
        final String methodName = "insertRecord";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, typeId, objectId });
        }

        // Throws SQLException instead of wrapping it, so a DuplicateKeyException reaches the retry
        // handling in getTimeRange.
        String query = "INSERT INTO CFFACT.PUBLISH_HISTORY (OBJECT_TYPE_ID, OBJECT_ID) VALUES (?, ?)";
        PreparedStatement stmt = null;
        _logger.fine(query);
        try {
            stmt = conn.prepareStatement(query);
            DBManager.setLong(stmt, 1, typeId);
            DBManager.setLong(stmt, 2, objectId);
            stmt.executeUpdate();
        } finally {
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);
    }


    /**
     * @param conn
     * @param otid
     * @param oId
     * @throws DAOException
     */
    private static void updateRecord(Connection conn, long otid, long oId) throws DAOException {
        final String methodName = "updateRecord";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, otid, oId });
        }

        // Sets the key columns to their current values; the statement exists only to touch the
        // locked row.
        String query = "UPDATE CFFACT.PUBLISH_HISTORY SET OBJECT_TYPE_ID = ?, OBJECT_ID = ? WHERE OBJECT_TYPE_ID = ? and OBJECT_ID = ?";
        PreparedStatement stmt = null;
        _logger.fine(query);
        try {
            stmt = conn.prepareStatement(query);
            stmt.setLong(1, otid);
            stmt.setLong(2, oId);
            stmt.setLong(3, otid);
            stmt.setLong(4, oId);
            stmt.executeUpdate();
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
        	throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
        	DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);
    }


    /**
     * @param conn
     * @param typeId
     * @param objectId
     * @return Timestamp of most recent entry for given type/id
     * @throws DAOException
     */
    private static Timestamp getEndTimestamp(Connection conn, Long typeId, Long objectId) throws DAOException {
        final String methodName = "getEndTimestamp";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, typeId, objectId });
        }

        String query = "SELECT TIMESTAMP FROM CFFACT.PUBLISH_HISTORY WHERE (OBJECT_TYPE_ID, OBJECT_ID) = (?, ?)";
        PreparedStatement stmt = null;
        _logger.fine(query);
        ResultSet rs = null;
        Timestamp retVal = null;
        try {
            stmt = conn.prepareStatement(query);
            DBManager.setLong(stmt, 1, typeId);
            DBManager.setLong(stmt, 2, objectId);
            rs = stmt.executeQuery();
            // Returns null when no row matches; a row is expected because the caller has just
            // selected, updated or inserted it in the same transaction.
            if(rs.next()) {
                retVal = DBManager.getTimestamp(rs, 1);
            }
        } catch (SQLException e) {
        	Utils.logException(_logger, CLS, methodName, query, e);
        	throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
        	DBManager.close(rs);
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName, retVal);
        return retVal;
    }

}
