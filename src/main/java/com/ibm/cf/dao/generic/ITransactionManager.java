/*
 * Manages transactions by UUID: startTransaction issues an id, getConnection returns its
 * connection, updateTransactionState records an outcome, and endTransaction finishes it.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.dao.utils.DAOException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

public interface ITransactionManager {
	UUID startTransaction() throws SQLException, DAOException;
	void updateTransactionState(UUID transactionId, boolean success) throws DAOException;
	Connection getConnection(UUID transactionId);
	boolean endTransaction(UUID transactionId) throws DAOException;
}
