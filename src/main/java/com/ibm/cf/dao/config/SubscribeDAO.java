/*
 * Reads and writes rows of CFCONFIG.SUBSCRIBE together with their alert rows, which are handled
 * through SubscribeAlertDAO. Each operation comes in a pair. One form takes a Connection, runs its
 * SQL on it and never commits. The other form gets a connection from DBManager, calls the first
 * and hands the connection back in a finally block. insert and update also write every attached
 * alert on the same connection, and both readers attach alerts loaded by subscription id. In
 * insert and update, SQL failures become DAOInputException for constraint or data problems and
 * DAOException otherwise.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.SubscribeAlertPOJO;
import com.ibm.cf.dao.config.pojo.SubscribePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database access methods for CFCONFIG.SUBSCRIBE records, mapping
 * the table columns to and from SubscribePOJO.
 */
public class SubscribeDAO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" +
                                           "PID 5725-P56\n\n" +
                                           "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with\n" +
                                           "IBM Corp.\n\n";
    
    /**
     * CLS and each methodName are passed to entering, exiting and logp so log records carry class
     * and method. The logger is named after the package, so that package's logging configuration
     * governs this class.
     */
    private static final String CLS = SubscribeDAO.class.getName();
    private static final String PKG = SubscribeDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);
    
    /**
     * Passed as the message argument of DAOInputException so constraint and size errors name the
     * object type.
     */
    private static final String OBJECT_TYPE_STRING = "Subscribe";
    
    /**
     * Overwrites the six editable columns of the row whose SUBSCRIBE_ID matches subscribe, then
     * updates each attached alert, all on the caller's connection. Returns the same object on
     * success, or null when no row matched, in which case the alerts are not touched.
     */
    public static SubscribePOJO update(Connection conn, SubscribePOJO subscribe)
     	throws DAOException, DAOInputException 
    {
    	final String methodName = "update";
    	
    	if(_logger.isLoggable(Level.FINER)) {
    		_logger.entering(CLS, methodName, new Object[] {conn, subscribe});
    	}

    	// The id is appended into the SQL text rather than bound, so only the six SET columns are
    	// placeholders; for id 42 the statement ends with "where SUBSCRIBE_ID=42".
    	String updateStr = "UPDATE CFCONFIG.SUBSCRIBE "
    			+ "SET NAME=?, DESCRIPTION=?, "
    			+ "SUBSCRIBE_TARGET=?, AUDIT=?, INIT_STRING=?, AUTOSTART=? "
    			+ "where SUBSCRIBE_ID=" + subscribe.getSubscribe_id();

    	PreparedStatement stmt = null;

        try {
        	_logger.fine(updateStr);
            stmt = conn.prepareStatement(updateStr);

            // Positions must follow the placeholder order in the SQL: NAME 1, DESCRIPTION 2,
            // SUBSCRIBE_TARGET 3, AUDIT 4, INIT_STRING 5, AUTOSTART 6. Reordering either side can
            // write values into the wrong columns.
            int pos = 1;
        	
            DBManager.setString(stmt, pos++, subscribe.getName());
            DBManager.setString(stmt, pos++, subscribe.getDescription());
            DBManager.setString(stmt, pos++, subscribe.getSubscribe_target());
            DBManager.setInt(stmt, pos++, subscribe.getAudit());
            DBManager.setString(stmt, pos++, subscribe.getInit_string());
            DBManager.setBoolean(stmt, pos++, subscribe.getAutoStart());
            
            int ret = stmt.executeUpdate();
           	// executeUpdate returns the affected row count, so 0 means no row has this id. Setting
           	// subscribe to null both signals not-found to the caller and skips the alert loop
           	// below.
           	if (0 == ret) {
        		_logger.logp(Level.FINE, CLS, methodName, 
        				"Subscribe record id="+subscribe.getSubscribe_id() +" was not found");
        		subscribe = null;
        	}
        	
        	if(subscribe != null) {
        		// Each alert is stamped with the parent id before its update, so alerts built
        		// without an id still match the subscription being saved.
        		for (SubscribeAlertPOJO sap : subscribe.getSubscribe_alerts()) {
        			sap.setSubscribe_id(subscribe.getSubscribe_id());
        			SubscribeAlertDAO.updateBySubscribeId(conn, sap);
        		}
        	}

        } catch (SQLIntegrityConstraintViolationException e) {
            // The two SQLException subclasses must be caught before SQLException itself.
            // Constraint violations and invalid or over-long data become DAOInputException, which
            // the wrapper methods rethrow unchanged; any other SQL error becomes a generic
            // DAOException.
            Utils.logException(_logger, CLS, methodName, updateStr, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
            		new Object[] {OBJECT_TYPE_STRING});
        } catch (SQLDataException e) {
        	Utils.logException(_logger, CLS, methodName, updateStr, e);
        	throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
        			new Object[] {OBJECT_TYPE_STRING});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, updateStr, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // The statement is closed on every path, including the rethrows above; exiting is
            // logged only on a normal return.
            DBManager.close(stmt);
        }
        
        // On the not-found path the logged result is null.
        _logger.exiting(CLS, methodName, subscribe);
        
        return subscribe;
    }
    
    /**
     * Runs update in its own transaction. It turns off auto-commit so the subscription row and its
     * alert updates are applied together, and always returns the connection. Returns null when the
     * id did not exist.
     */
    public static SubscribePOJO update(SubscribePOJO subscribe)
     	throws DAOException, DAOInputException 
    {
    	final String methodName = "update";
    	Connection conn = null;
    	boolean success = false;
    	try {
    		conn = DBManager.getConnection();
    		conn.setAutoCommit(false);
    		subscribe = update(conn, subscribe);
    		// success becomes true only after the inner call returns normally, so any exception
    		// reaches commitOrRollback with it still false.
    		success = true;
    	} catch (SQLException e) {
    		Utils.logException(_logger, CLS, methodName, null, e);
    		throw new DAOException(CFReason.DATABASE_ERROR);
    	} catch(DAOInputException die) {
    		// Rethrown as is so input errors keep their reason code instead of being rewrapped as
    		// UNKNOWN_ERROR by the catch below.
    		throw die;
    	} catch (Exception e) {
    		CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
    				_logger, CLS, methodName);
    		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
    	} finally {
    		// commitOrRollback runs before returnConnection so the transaction is ended before the
    		// connection is handed back. If getConnection itself threw, conn is still null when it
    		// reaches both calls.
    		DBManager.commitOrRollback(conn, success);
    		DBManager.returnConnection(conn);
    	}
    	return subscribe;
    }
    
    /**
     * Inserts a new row, reads its database-generated SUBSCRIBE_ID back into subscribe, then
     * inserts each attached alert under that id, all on the caller's connection. The INSERT
     * supplies no SUBSCRIBE_ID, so the key comes from the database.
     */
    public static SubscribePOJO insert(Connection conn, SubscribePOJO subscribe)
 	throws DAOException, DAOInputException 
	{

	final String methodName = "insert";
	
	if(_logger.isLoggable(Level.FINER)) {
		_logger.entering(CLS, methodName, new Object[] {conn, subscribe});
	}

	String insertStr = "INSERT INTO CFCONFIG.SUBSCRIBE "
			+ "(NAME, DESCRIPTION, SUBSCRIBE_TARGET, AUDIT, INIT_STRING, AUTOSTART) "
			+ "VALUES ( ?,?,?,?,?,? )";

	PreparedStatement stmt = null;
	ResultSet rs = null;
	
	try {
		_logger.fine(insertStr);
		// RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the new id.
		stmt = conn.prepareStatement(insertStr, 
				Statement.RETURN_GENERATED_KEYS);
		
		int pos = 1;
		
        DBManager.setString(stmt, pos++, subscribe.getName());
        DBManager.setString(stmt, pos++, subscribe.getDescription());
        DBManager.setString(stmt, pos++, subscribe.getSubscribe_target());
        DBManager.setInt(stmt, pos++, subscribe.getAudit());
        DBManager.setString(stmt, pos++, subscribe.getInit_string());
        DBManager.setBoolean(stmt, pos++, subscribe.getAutoStart());
		
		stmt.execute();
		
		// get back the subscribe_id we just created
		rs = stmt.getGeneratedKeys();

		// If no key row comes back, subscribe keeps whatever id it already had, and the alerts
		// below are inserted with that value.
		if (rs != null && rs.next()) {
			subscribe.setSubscribe_id(rs.getLong(1));
		}

		// insert subscribe_alerts objects into database
		for(SubscribeAlertPOJO s : subscribe.getSubscribe_alerts())
		{
			// Alerts are inserted after the parent row so they can carry its new id; being on the
			// same connection, they share its transaction.
			s.setSubscribe_id(subscribe.getSubscribe_id());
			SubscribeAlertDAO.insert(conn, s);
		}
	} catch (SQLIntegrityConstraintViolationException e) {
        Utils.logException(_logger, CLS, methodName, insertStr, e);
        throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
        		new Object[] {OBJECT_TYPE_STRING});
    } catch (SQLDataException e) {
    	Utils.logException(_logger, CLS, methodName, insertStr, e);
    	throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
    			new Object[] {OBJECT_TYPE_STRING});
    } catch (SQLException e1) {
            // A SQLException can chain further exceptions through getNextException. Each one in
            // the chain is logged before a single DATABASE_ERROR is thrown.
            SQLException e = e1;
            Utils.logException(_logger, CLS, methodName, insertStr, e);
            while(null != (e = e.getNextException())) {
                    Utils.logException(_logger, CLS, methodName, insertStr, e);
            }
            throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
        DBManager.close(stmt);
    }

    _logger.exiting(CLS, methodName, subscribe);

    return subscribe;
}
	
    /**
     * Transactional wrapper for insert, using the same pattern as the update wrapper. Auto-commit
     * is turned off and the success flag is set after the row and its alerts are written;
     * commitOrRollback and returnConnection then run in finally. Returns the object carrying its
     * new id.
     */
    public static SubscribePOJO insert(SubscribePOJO subscribe)
 	throws DAOException, DAOInputException 
	{
		final String methodName = "insert";
		Connection conn = null; boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			subscribe = insert(conn, subscribe);
			success = true;	
		} catch (SQLException e1) {
            // e1 is advanced along with e so getNextException walks the whole chain; for a chain
            // A, B, C it logs A, then B, then C.
            SQLException e = e1;
            Utils.logException(_logger, CLS, methodName, null, e);
            // Get all nested exceptions
            while ((e =  e1.getNextException()) != null) {
            	Utils.logException(_logger, CLS, methodName, null, e);
            	e1 = e;
            }
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch(DAOInputException eDAOInput) {
			throw eDAOInput;
		} catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
        			_logger, CLS, methodName);
        	throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
    	return subscribe;
    }
       
    /**
     * Deletes the SUBSCRIBE row with this id on the caller's connection. Returns false if no row
     * matched and true otherwise. Only the SUBSCRIBE table is touched by this statement.
     */
    public static boolean delete(Connection conn, long subscribe_id)
    		throws DAOException, DAOInputException
    {
		final String methodName = "delete";
		if(_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, methodName, new Object[] {conn, subscribe_id});
		}

		String deleteSubscribeStr = "DELETE FROM CFCONFIG.SUBSCRIBE WHERE SUBSCRIBE_ID=?";

		PreparedStatement deleteSubscribeStmt = null;

		PreparedStatement deleteSubscribeAlertStmt = null;
		
		// Starts true and drops to false only when executeUpdate reports zero rows.
		boolean result = true;
		
		try {
			deleteSubscribeStmt = conn.prepareStatement(deleteSubscribeStr);
			
			deleteSubscribeStmt.setLong(1, subscribe_id);

            if (_logger.isLoggable(Level.FINE))
            {
                _logger.logp(Level.FINE, CLS, methodName, "sql="+deleteSubscribeStr);
            }
			
			int ret = deleteSubscribeStmt.executeUpdate();
			if (0 == ret)
			{
        		_logger.logp(Level.FINE, CLS, methodName, 
        				"Subscribe record id="+subscribe_id +" was not found");
        		result = false;
        	}
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, deleteSubscribeStr, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(deleteSubscribeStmt);
            DBManager.close(deleteSubscribeAlertStmt);
        }
        _logger.exiting(CLS, methodName, result);
        return result;      		
    }
    
    /**
     * Gets a connection, runs delete on it and returns the connection in finally. It does not
     * change auto-commit or call commitOrRollback, so the delete follows the connection's
     * auto-commit setting as DBManager provides it.
     */
    public static boolean delete(long subscribe_id) 
    		throws DAOException, DAOInputException {
		final String methodName = "delete";
		Connection conn = null;
		boolean result = true;
		try {
			conn = DBManager.getConnection();
			// A false result means the id was not found; it is passed through to the caller
			// unchanged.
			result = delete(conn, subscribe_id);
		} catch (SQLException e1) {
			SQLException e = e1;
			Utils.logException(_logger, CLS, methodName, null, e);
			while((null != (e = e.getNextException())))
			{
				Utils.logException(_logger, CLS, methodName, null, e);
			}
			throw new DAOException(CFReason.DATABASE_ERROR);
		} catch(DAOInputException dae) {
			throw dae;
		}catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
	  				_logger, CLS, methodName);
	  		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
		return result;
    }
    
    /**
     * Loads every subscription with its alerts on a fresh connection and returns them in a new
     * list. An empty table gives an empty list, not null.
     */
    public static List<SubscribePOJO> getAllSubscriptions() 
    		throws DAOException, DAOInputException {
		final String methodName = "getAllSubscriptions";
		
		ArrayList<SubscribePOJO> subscribeList = new ArrayList<SubscribePOJO>();
		
		Connection conn = null;
		
		try {
			conn = DBManager.getConnection();

			// The rows are copied into subscribeList before finally returns the connection; if an
			// exception is thrown, no list is returned.
			subscribeList.addAll(getAllSubscriptions(conn));
			
        } catch (SQLException e1) {
            SQLException e = e1;
            Utils.logException(_logger, CLS, methodName, null, e);
            while((null != (e = e.getNextException())))
            {
                    Utils.logException(_logger, CLS, methodName, null, e);
            }
            throw new DAOException(CFReason.DATABASE_ERROR);
		} catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
  				_logger, CLS, methodName);
  		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribeList;
    }
    
    /**
     * Reads all rows of CFCONFIG.SUBSCRIBE and builds one SubscribePOJO per row with its alerts
     * attached. The query has no ORDER BY, so list order is whatever the database returns.
     */
    public static List<SubscribePOJO> getAllSubscriptions(Connection conn) 
    		throws DAOException, DAOInputException {
		final String methodName = "getBySubscribeId";
		
		_logger.entering(CLS, methodName, conn);
		
		ArrayList<SubscribePOJO> subscribeList = new ArrayList<SubscribePOJO>();
		SubscribePOJO subscribe = null;
		
		String query = null;

		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		
		try {
			
			query = "SELECT " +
					"SUBSCRIBE_ID, NAME, DESCRIPTION, SUBSCRIBE_TARGET, AUDIT, INIT_STRING, AUTOSTART " +
					"FROM CFCONFIG.SUBSCRIBE";
			
			prepStmt = conn.prepareStatement(query);
			
			rs = prepStmt.executeQuery();
			
			while(rs.next()) {
				subscribe = new SubscribePOJO();
				int pos = 1;
				// Columns are read by position, 1 to 7, in SELECT order: SUBSCRIBE_ID, NAME,
				// DESCRIPTION, SUBSCRIBE_TARGET, AUDIT, INIT_STRING, AUTOSTART. Changing the
				// SELECT list means changing these reads as well.
				subscribe.setSubscribe_id(DBManager.getLong(rs, pos++));
				subscribe.setName(DBManager.getString(rs, pos++));
				subscribe.setDescription(DBManager.getString(rs, pos++));
				subscribe.setSubscribe_target(DBManager.getString(rs, pos++));
				subscribe.setAudit(DBManager.getInt(rs, pos++));
				subscribe.setInit_string(DBManager.getString(rs, pos++));
				subscribe.setAutoStart(DBManager.getBoolean(rs, pos++));
				
				// Alerts are fetched once per row, by id only and without this connection, so N
				// subscriptions cost N further alert lookups.
				subscribe.setSubscribe_alerts(SubscribeAlertDAO.getBySubscribeId(subscribe.getSubscribe_id()));
				
				subscribeList.add(subscribe);
			}
			
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
		_logger.exiting(CLS, methodName, subscribeList);
		return subscribeList;
    }
    
    /**
     * Looks up one subscription on its own connection and returns null when the id does not exist.
     */
    public static SubscribePOJO getBySubscribeId(long subscriber_id)
    		throws DAOException, DAOInputException {
		final String methodName = "getBySubscribeId";
		SubscribePOJO subscribe = null;
		Connection conn = null;
		
		try {
			conn = DBManager.getConnection();
			subscribe = getBySubscribeId(conn, subscriber_id);
        } catch (SQLException e1) {
            SQLException e = e1;
            Utils.logException(_logger, CLS, methodName, null, e);
            while((null != (e = e.getNextException())))
            {
                    Utils.logException(_logger, CLS, methodName, null, e);
            }
            throw new DAOException(CFReason.DATABASE_ERROR);
		} catch(Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
	  				_logger, CLS, methodName);
	  		throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
		} finally {
			DBManager.returnConnection(conn);
		}
		return subscribe;
    }
    
    /**
     * Reads the row with the given SUBSCRIBE_ID on the caller's connection. Unlike
     * getAllSubscriptions, it reads columns by name rather than by position.
     */
    public static SubscribePOJO getBySubscribeId(Connection conn, long subscriber_id)
    		throws DAOException, DAOInputException {
		final String methodName = "getBySubscribeId";
		
		_logger.entering(CLS, methodName, subscriber_id);
		
		SubscribePOJO subscribe = null;
		
		String query = null;

		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		
		try {
			
			query = "SELECT " +
					"SUBSCRIBE_ID, NAME, DESCRIPTION, SUBSCRIBE_TARGET, AUDIT, INIT_STRING, AUTOSTART " +
					"FROM CFCONFIG.SUBSCRIBE " +
					"WHERE SUBSCRIBE_ID = ?";
					
			
			prepStmt = conn.prepareStatement(query);
			prepStmt.setLong(1, subscriber_id);
			
			rs = prepStmt.executeQuery();
			
			// Only the first matching row is mapped. With no match, subscribe stays null and no
			// alert lookup happens.
			if(rs != null && rs.next()) {
				subscribe = new SubscribePOJO();
				
				subscribe.setSubscribe_id(rs.getLong("SUBSCRIBE_ID"));
				
				subscribe.setName(rs.getString("NAME"));
				
				subscribe.setDescription(rs.getString("DESCRIPTION"));
				
				subscribe.setSubscribe_target(rs.getString("SUBSCRIBE_TARGET"));
				
				subscribe.setAudit(rs.getInt("AUDIT"));
				
				subscribe.setInit_string(rs.getString("INIT_STRING"));
				
				// getBoolean returns false for SQL NULL, so wasNull is checked. A NULL AUTOSTART
				// therefore leaves the POJO's own default value instead of forcing false.
				Boolean autoStart = rs.getBoolean("AUTOSTART");
				if(!rs.wasNull()) {
					subscribe.setAutoStart(autoStart);
				}
				
				// As in getAllSubscriptions, alerts are loaded by id alone, without passing this
				// connection.
				subscribe.setSubscribe_alerts(SubscribeAlertDAO.getBySubscribeId(subscribe.getSubscribe_id()));
			}
			 
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
		_logger.exiting(CLS, methodName, subscribe);
		return subscribe;
    }

}
