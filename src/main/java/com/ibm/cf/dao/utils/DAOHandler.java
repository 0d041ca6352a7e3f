package com.ibm.cf.dao.utils;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/*******************************************************
 * Template-method class for simplifying DAO development.
 * Sub-classes override the appropriate execute methods based
 * on the type of processing to be performed.
 *
 * @param <S>            The Class calling (Originating)
 * @param <T>            The Object type to be returned.
 */


public abstract class DAOHandler<S, T> {


	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ACME\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright ACME Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "ACME Corp.\n\n";

	/**
	 * Invoke the execute method implemented by the subclass within a
	 * try/catch block. Handle any DAO or other exception that is thrown.
	 * 
	 * @param originClass
	 * 	The class from which this run was called
	 * @param name
	 * 	Name of the method that invoked run()
	 * @return
	 * 	The generic object returned by the 'execute' method.
	 * @throws DAOException
	 * 	A DAOException will be thrown if the 'execute' method fails.
	 */
	public T run(Class<S> originClass, String name) throws DAOException {
		
        String CLS = originClass.getName();
        Logger _logger = Logger.getLogger(originClass.getPackage().getName());
		Connection conn = null;
		T object = null;
		try {

			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			object = this.execute(conn);

		} catch (SQLException ex) {
			Utils.logException(_logger, CLS, name, null, ex);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception ex) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, name);
			throw new DAOException(cfr);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
		
		return object;
	}

	/***
	 * Combine a connection and a query into an executable form
	 * 
	 * @param originClass
	 * 	The class from which this run was called
	 * @param name
	 * 	Name of the method that called the run method
	 * @param conn
	 * 	A database connection
	 * @param query
	 * 	The string version of the query to be run
	 * @return
	 * 	The generic object returned by the 'execute' method.
	 * @throws DAOException
	 * 	A DAOException will be thrown if the 'execute' method fails.
	 */
	public T run(Class<S> originClass, String name, Connection conn, String query) throws DAOException {
		
        String CLS = originClass.getName();
        Logger _logger = Logger.getLogger(originClass.getPackage().getName());
		T object = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		try {
			_logger.fine(query);
			prepStmt = conn.prepareStatement(query);
			rs = this.execute(prepStmt);
			object = this.execute(conn, rs);
		} catch (Exception ex) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, name);
			throw new DAOException(cfr);
		} finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		return object;
	}

	public T runUpdate(Class<S> originClass, String name, Connection conn, String query) throws DAOException {
		
        String CLS = originClass.getName();
        Logger _logger = Logger.getLogger(originClass.getPackage().getName());
		T object = null;
		PreparedStatement prepStmt = null;
		try {
			_logger.fine(query);
			prepStmt = conn.prepareStatement(query);
			object = this.executeUpdate(prepStmt);
		} catch (Exception ex) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, name);
			throw new DAOException(cfr);
		} 
		finally {
	
			DBManager.close(prepStmt);
		}
		
		return object;
	}

	
	
	
	
	/**
	 * The forms of run without the origin class: the origin is the class the
	 * handler is written in (the DAO, for an anonymous handler inside it).
	 */
	public T run(String name) throws DAOException {
		return run(originClass(), name);
	}

	public T run(String name, Connection conn, String query) throws DAOException {
		return run(originClass(), name, conn, query);
	}

	/**
	 * Like run(String), on a connection of the batch DataSource
	 * (CFConstants.JDBC_CFBATCH).
	 */
	public T runBatch(String name) throws DAOException {
		
        String CLS = originClass().getName();
        Logger _logger = Logger.getLogger(originClass().getPackage().getName());
		Connection conn = null;
		T object = null;
		try {

			conn = DBManager.getConnection(CFConstants.JDBC_CFBATCH);
			conn.setAutoCommit(false);
			object = this.execute(conn);

		} catch (SQLException ex) {
			Utils.logException(_logger, CLS, name, null, ex);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch (Exception ex) {
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			cfr.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS, name);
			throw new DAOException(cfr);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
		
		return object;
	}

	@SuppressWarnings("unchecked")
	private Class<S> originClass() {
		Class<?> enclosing = getClass().getEnclosingClass();
		return (Class<S>) (enclosing != null ? enclosing : getClass());
	}

	/**
	 * 
	 * Provides an interface for DB connections that do not require queries to
	 * be executed.
	 * 
	 * @param conn
	 * 	The database connection
	 * @return
	 * 	The generic object return by the sub-class implementation
	 * 
	 * @throws DAOException
	 * 	A DAO exception thrown while performing the execution 
	 */
	protected T execute(Connection conn) throws DAOException {
		return null;
	}

	/**
	 * Provides an interface for DB that require queries to be executed.
	 * 
	 * @param conn
	 *            A DB connection.
	 * @param rs            
	 *            A ResultSet from the prepared statement.
	 * @return
	 * 	The generic object return by the sub-class implementation            
	 * @throws DAOException
	 * 	A DAO exception thrown while performing the execution 
	 * @throws SQLException
	 *             On communication/driver error to the DB
	 */
	protected T execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
		return null;
	}

	
	/**
	 * Provides an interface for DB that require queries to be executed.
	 * 
	 * @param prepStmt       
	 *            A PreparedStatement.
	 * @return
	 * 	The generic object return by the sub-class implementation            
	 * @throws DAOException
	 * 	A DAO exception thrown while performing the execution 
	 * @throws SQLException
	 *             On communication/driver error to the DB
	 */
	protected T executeUpdate(PreparedStatement prepStmt) throws DAOException, SQLException 
		{return null;}
	 

	/**
	 * Executes the prepared statement and returns its ResultSet.
	 */
	protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException 
			{return null;}



}
