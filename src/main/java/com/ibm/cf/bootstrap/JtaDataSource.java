/*
 * Hands out database connections that follow the calling thread's JTA transaction. Outside a
 * transaction, the caller gets a plain connection and owns it. Inside one, the first request opens
 * a connection with auto-commit off and records it by transaction. Every later request in that
 * transaction gets a proxy over that same connection, whose close, commit and setAutoCommit calls
 * do nothing. A synchronization registered on the transaction commits the connection before
 * completion, rolls it back unless the transaction committed, and then closes it.
 */
package com.ibm.cf.bootstrap;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import com.atomikos.icatch.jta.UserTransactionManager;

/**
 * The container's part in JTA for the database: outside a transaction a connection is the database's own;
 * inside one, every connection the thread asks for is the one connection of that transaction, which the
 * transaction commits (or rolls back) when it completes. Closing it, or committing it, waits for the
 * transaction; rolling it back marks the transaction rollback-only.
 */
final class JtaDataSource implements DataSource {

	private final DataSource target;
	private final TransactionManager tm = new UserTransactionManager();
	/**
	 * Holds the open connection of each active transaction; the entry is removed when that
	 * transaction completes.
	 */
	private final Map<Transaction, Connection> connections = new ConcurrentHashMap<>();

	JtaDataSource(DataSource target) {
		this.target = target;
	}

	@Override
	public Connection getConnection() throws SQLException {
		Transaction tx;
		try {
			tx = tm.getTransaction();
			if (tx == null || tx.getStatus() == Status.STATUS_NO_TRANSACTION) {
				return target.getConnection();
			}
			Connection conn = connections.get(tx);
			if (conn == null) {
				conn = enlist(tx);
			}
			// Each call builds a new proxy, but all of them share the same underlying connection.
			return enlisted(conn);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// Transaction manager failures reach callers as SQLException.
			throw new SQLException(e);
		}
	}

	private Connection enlist(Transaction tx) throws Exception {
		Connection conn = target.getConnection();
		conn.setAutoCommit(false);
		tx.registerSynchronization(new Synchronization() {
			@Override
			public void beforeCompletion() {
				try {
					// The commit runs before the transaction decides its outcome; a failure here
					// is thrown, and a JTA transaction treats an exception from beforeCompletion
					// as a reason to roll back.
					conn.commit();
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void afterCompletion(int status) {
				connections.remove(tx);
				try {
					// Any status other than committed, for example STATUS_ROLLEDBACK, rolls back
					// the work, and auto-commit is restored before the connection closes.
					if (status != Status.STATUS_COMMITTED) {
						conn.rollback();
					}
					conn.setAutoCommit(true);
					conn.close();
				} catch (SQLException ignore) {
				}
			}
		});
		connections.put(tx, conn);
		return conn;
	}

	private Connection enlisted(Connection conn) {
		return (Connection) Proxy.newProxyInstance(JtaDataSource.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					// Ignored so that a caller's own commit or close cannot end the shared
					// transaction early.
					case "close":
					case "commit":
					case "setAutoCommit":
						return null;
					case "rollback":
						// A plain rollback() marks the whole transaction rollback-only;
						// rollback(Savepoint) goes through to the connection.
						if (args == null) {
							tm.setRollbackOnly();
							return null;
						}
						break;
					default:
					}
					try {
						return method.invoke(conn, args);
					} catch (InvocationTargetException e) {
						// Unwrapping means callers see the driver's own exception rather than the
						// reflection wrapper.
						throw e.getCause();
					}
				});
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		// The credentials are ignored; the connection comes from the target's own settings.
		return getConnection();
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return target.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		target.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		target.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return target.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		return target.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return target.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return target.isWrapperFor(iface);
	}
}
