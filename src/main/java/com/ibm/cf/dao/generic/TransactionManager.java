package com.ibm.cf.dao.generic;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a default implementation of the {@link ITransactionManager} interface.
 *
 */
public class TransactionManager implements ITransactionManager {

    /** Standard Copyright tagline */
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Inc. 2013, 2015  All Rights Reserved\n\n"
                    + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
                    + "Example Vendor Inc.\n\n";

    /** Class Name. */
    private static final String CLS = TransactionManager.class.getName();

    /** Package Name. */
    private static final String PKG = TransactionManager.class.getPackage().getName();

    /** Logger for this class. */
    private static final Logger _logger = Logger.getLogger(PKG);

    /** The Transaction Manager */
    private static ITransactionManager transactionManager = new TransactionManager();

    /** Map of transaction ids and connections */
    private static Map<UUID, Connection> connections = new ConcurrentHashMap<UUID, Connection>();

    /** Map of connections and their status. If the value is true then no error has occurred during the transaction. */
    private static Map<Connection, Boolean> connectionState = new ConcurrentHashMap<Connection, Boolean>();

    /**
     * Restrict construction of this class.
     */
    private TransactionManager() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UUID startTransaction() throws SQLException, DAOException {

        // Entering method start
        final String METHOD_NAME = "startTransaction";
        _logger.entering(CLS, "startTransaction");

        // The connection stays checked out until endTransaction; a caller that never ends the
        // transaction keeps it out of the pool and leaves both maps holding entries.
        Connection connection = DBManager.getConnection();

        // Turn off auto commit
        connection.setAutoCommit(false);

        // Generate a transaction id
        UUID transactionId = UUID.randomUUID();

        // Track connection
        connections.put(transactionId, connection);

        // Set the connection state to true (no error reported)
        connectionState.put(connection, true);

        // The returned id is the only key to the connection; callers pass it to getConnection,
        // updateTransactionState and endTransaction.
        _logger.exiting(CLS, "startTransaction", transactionId);

        return transactionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTransactionState(UUID transactionId, boolean state) throws DAOException {

        final String METHOD_NAME = "updateTransactionState";
        _logger.entering(CLS, "updateTransactionState", new Object[] { transactionId, state });

        // A null transactionId reaches ConcurrentHashMap.get, which throws NullPointerException
        // rather than the DAOException below.
        Connection connection = connections.get(transactionId);
        if (connection == null || !connectionState.containsKey(connection)) {

            // Log attempt to obtain connection failed in specific method
            _logger.logp(Level.SEVERE, CLS, "updateTransactionState",
                    "Attempting to retrieve state of connection [" + connection + "] failed. Folio creation will need to be retried.");

            //Throw an exception specifying the reason for the failure.
            throw new DAOException(CFReason.FAILED_TO_OBTAIN_CONNECTION, new Object[] { connection });
        }

        // Update the state of the connection
        boolean newState = state && connectionState.get(connection);
        // The state can only move from true to false: once any step reports false, later true
        // reports keep it false, so the end of the transaction rolls back.
        connectionState.put(connection, newState);

        _logger.exiting(CLS, "updateTransactionState", newState);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Connection getConnection(UUID transactionId) {

        // Entering method
        final String METHOD_NAME = "getConnection";
        _logger.entering(CLS, METHOD_NAME, transactionId);

        // Returns null for an unknown or already ended id; no exception is raised here.
        Connection connection = connections.get(transactionId);

        // Exiting method
        _logger.exiting(CLS, METHOD_NAME, connection);
        return connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean endTransaction(UUID transactionId) throws DAOException {

        // Entering method start
        final String METHOD_NAME = "endTransaction";
        _logger.entering(CLS, METHOD_NAME, transactionId);

        Connection connection = null;
        // A null id returns false without touching the database, the same result a rolled back
        // transaction gives.
        if (transactionId != null) {

            // Remove connection from connection map
            connection = connections.remove(transactionId);
            // Removing the id first means a second endTransaction call with the same id fails here
            // instead of committing twice.
            if (connection == null || !connectionState.containsKey(connection)) {

                // Log attempt to obtain connection failed in specific method
                _logger.logp(Level.SEVERE, CLS, "endTransaction",
                        "Attempting to retrieve state of connection [" + connection + "] failed. Folio creation will need to be retried.");

                //Throw an exception specifying the reason for the failure.
                throw new DAOException(CFReason.FAILED_TO_OBTAIN_CONNECTION, new Object[] { connection });
            }
            // Retrieve the transaction connection state. True if no errors occurred. False if a rollback should be performed at the end of
            // the transaction.
            boolean success = connectionState.remove(connection);
            // The connection is committed only if every state update was true, otherwise rolled
            // back, and in both cases it goes back to the pool after this call.
            DBManager.commitOrRollback(connection, success);

            // Return the connection back to the pool
            DBManager.returnConnection(connection);

            // This path returns without logging the exit, unlike the null id branch.
            return success;

        } else {
            // Exiting method start
            _logger.exiting(CLS, METHOD_NAME, connection);
            // attempt to end a transaction that never started
            return false;
        }

    }

    /**
     * Provides a way to inject a custom transaction manager.
     * 
     * @param transactionMgr
     *            An implementation of {@link ITransactionManager}.
     */
    public static void setTransactionManager(ITransactionManager transactionMgr) {
        // This replaces the shared instance for every later getInstance caller; the connection
        // maps stay static and are shared by every instance of this class.
        transactionManager = transactionMgr;
    }

    /**
     * @return transactionManager
     */
    public static ITransactionManager getInstance() {
        return transactionManager;
    }

}
