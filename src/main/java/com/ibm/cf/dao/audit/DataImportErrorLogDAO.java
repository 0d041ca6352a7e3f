package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.DataImportErrorLogPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to handle Inserts and Selects on the table 'cfaudit.DATA_IMPORT_ERR_LOG'
 * @see com.ibm.cf.dao.audit.pojo.DataImportErrorLogPOJO
 *
 */
public class DataImportErrorLogDAO {

	/** IBM Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" 
			+ "PID 5725-P56\n\n"+
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with\n"+
			"IBM Corp.\n\n";

	/** Class name for logging purposes */
	private static final String CLS = DataImportErrorLogDAO.class.getName();

	/** Package name for logging purposes */
	private static final String PKG = DataImportErrorLogDAO.class.getPackage().getName();

	/** Logger for this class */
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Method to count number of error records for a given import transaction.
	 */
	public static long getErrorCount(Connection conn, long importId) throws DAOException
	{   
		String methodName = "getErrorCount";
        if (_logger.isLoggable(Level.FINER)) 
           	_logger.entering(CLS, methodName, new Object[] {conn, importId});
        
        long errorCount = 0L;
        
		String query = "SELECT COUNT (*) FROM CFAUDIT.DATA_IMPORT_ERR_LOG WHERE IMPORT_ID = ?";

		PreparedStatement stmt = null;
		ResultSet resultSet = null;	    
		
		try 
		{
			stmt = conn.prepareStatement(query);
			int pos = 1;
			stmt.setLong(pos++, importId);
			_logger.logp(Level.FINE, CLS, methodName, query);
			stmt.execute();
			
			resultSet = stmt.getResultSet();
			// COUNT(*) always yields one row, even when no error records match, so the result of
			// next() is not checked and an unknown import id gives 0.
			resultSet.next();		
			errorCount = resultSet.getLong(1);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, methodName, query, e);	
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			// The result set is closed before its statement; both closes run even when the query
			// fails.
			DBManager.close(resultSet);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, errorCount);
		return errorCount;
	}
	
	/**
	 * Method to count number of error records for a given import transaction.
	 */
	public static long getErrorCount(long importId) throws DAOException
	{
		String methodName = "getErrorCount";
		Connection conn = null;
		try 
		{
			conn = DBManager.getConnection();
			// Connection errors are caught here; SQL errors from the query itself are already
			// wrapped as DAOException by the overload.
			return getErrorCount( conn, importId);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, methodName, null, e);	
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally 
		{
			// The connection is returned even when the query fails, so a failed count does not
			// leak a pooled connection.
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Inserts an error record using a pooled connection, committing if auto-commit is off.
	 * @param errorRecord record to insert
	 * @return the record with its generated id set
	 * @throws DAOException
	 */
	public static DataImportErrorLogPOJO insert(DataImportErrorLogPOJO errorRecord) throws DAOException, DAOInputException {
	 
		String method = "insert";
		Connection conn = null;
	    
		try
		{	        
			conn = DBManager.getConnection();
			// Auto-commit is read before the insert so the commit below runs only when the pooled
			// connection leaves transactions to the caller; with auto-commit on, the insert is
			// already durable.
			boolean is_auto_commit = conn.getAutoCommit();
			errorRecord = insert(conn, errorRecord);
			if(!is_auto_commit)
				conn.commit();
	    } 
		catch (SQLException e) {
			Utils.logException(_logger, CLS, method, null, e);	
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (DAOInputException e) {     
			throw e;
		}
		catch (Exception e) {	    	
			CFReason.UNKNOWN_ERROR.log(
			new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, method);
	        throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
	    }
	    finally { 
	    	// Runs on every path, including when getConnection failed and conn is still null.
	    	DBManager.returnConnection(conn);
		} 
		
		return errorRecord;
	}
	
	/**
	 * Inserts an error record on the given connection.
	 * @param conn connection to use
	 * @param errorRecord record to insert
	 * @return the record with its generated id set
	 * @throws DAOException
	 */
	public static DataImportErrorLogPOJO insert(Connection conn, DataImportErrorLogPOJO errorRecord) throws DAOException, DAOInputException
	{
		String methodName = "insert";
		if (_logger.isLoggable(Level.FINER)) {
        	_logger.entering(CLS, methodName, new Object[] {conn, errorRecord});
		}

		String query = "INSERT INTO CFAUDIT.DATA_IMPORT_ERR_LOG (IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, SEQUENCE_COLUMN, ERROR_RECORD_INDEX, ACTION_STRING, ERROR_STRING) " + 
                " VALUES (?, ?, ?, ?, ?, ?, ?)";		

		PreparedStatement stmt = null;
		ResultSet rsKeys = null;

		try
		{					
			// The generated DATA_IMPORT_ERR_LOG_ID is requested here because the caller gets the
			// record back with its id set.
			stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS );
			int pos = 1;
			// Parameter order must match the column list in the query: import, mapping, band,
			// column, record index, action string, error string.
			stmt.setLong(pos++, errorRecord.getImport_id());
			stmt.setLong(pos++, errorRecord.getMappingId());
			stmt.setLong(pos++, errorRecord.getSequence_band());
			stmt.setLong(pos++, errorRecord.getSequence_column());
			stmt.setLong(pos++, errorRecord.getError_idx());
			stmt.setString(pos++, errorRecord.getSql_str());
			stmt.setString(pos++, errorRecord.getSql_err());

			_logger.logp(Level.FINE, CLS, methodName, query);
			stmt.executeUpdate();

			rsKeys = stmt.getGeneratedKeys();
			// One row is inserted per call, so exactly one generated key is expected; the returned
			// id comes from the first column of that key set.
			rsKeys.next();
			errorRecord.setId(rsKeys.getLong(1));
		}
		catch ( SQLException e ) 
		{
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			DBManager.close(rsKeys);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, errorRecord);
		return errorRecord;
	}
	
	/**
	 * Methods to return a list of error records for a given import transaction.
	 * @param conn connection to use
	 * @param importId import transaction id
	 * @param count maximum number of records, or -1 for all
	 * @return the error records ordered by id
	 */
	public static List<DataImportErrorLogPOJO> getByImportId(Connection conn, long importId, long count) throws DAOException {
		String methodName = "getByImportId";
		if (_logger.isLoggable(Level.FINER)) 
		{
			_logger.entering(CLS, methodName, new Object[] {conn, importId});	
		}
		ArrayList <DataImportErrorLogPOJO> retList = new ArrayList<DataImportErrorLogPOJO> ();
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try
		{	    	
			query = "SELECT DATA_IMPORT_ERR_LOG_ID, IMPORT_ID, MAPPING_ID, SEQUENCE_BAND, SEQUENCE_COLUMN, ERROR_RECORD_INDEX, ACTION_STRING, ERROR_STRING" +
                    " FROM CFAUDIT.DATA_IMPORT_ERR_LOG WHERE IMPORT_ID= ? ORDER BY DATA_IMPORT_ERR_LOG_ID ";
			// Only -1 means "no limit"; any other value, including 0 or a negative, is appended as
			// is, so the database, not this method, decides what a bad count does. The count is a
			// long concatenated into the SQL, so only digits and a sign reach the text.
			if(count != -1)
				query += " FETCH FIRST " + count + " ROW ONLY";

			_logger.logp(Level.FINE, CLS, methodName, query);
			st = conn.prepareStatement(query);

			st.setLong(1, importId);
			rs = st.executeQuery();

			// A fresh object is built for each row, so list entries never share state; no match
			// yields an empty list, never null.
			DataImportErrorLogPOJO pojo = null;

			while(rs.next()){
				pojo = new DataImportErrorLogPOJO();
				
				pojo.setId(rs.getLong("DATA_IMPORT_ERR_LOG_ID"));
				pojo.setImport_id(rs.getLong("IMPORT_ID"));
				pojo.setMappingId(rs.getLong("MAPPING_ID"));
				pojo.setSequence_band(rs.getLong("SEQUENCE_BAND"));
				pojo.setSequence_column(rs.getLong("SEQUENCE_COLUMN"));
				pojo.setError_idx(rs.getLong("ERROR_RECORD_INDEX"));
				pojo.setSql_str(rs.getString("ACTION_STRING"));
				pojo.setSql_err(rs.getString("ERROR_STRING"));
				retList.add(pojo);
			}

		} catch (SQLException e) {
			SQLException e1 = e;
			Utils.logException(_logger, CLS, methodName, query, e1);
			// A batch or chained failure can carry further SQLExceptions; each one in the chain is
			// logged before the single DAOException is thrown, so the caller sees only
			// DATABASE_ERROR.
			while (null != (e1 = e1.getNextException())) {
				Utils.logException(_logger, CLS, methodName, query, e1);
			}	    		
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
			DBManager.close(st);
		}

		if (_logger.isLoggable(Level.FINEST)) 
           	_logger.exiting(CLS, methodName, retList);

		return retList;
	}

	/**
	 * Methods to return a list of error records for a given import transaction.
	 * @param importId import transaction id
	 * @param count maximum number of records, or -1 for all
	 * @return the error records ordered by id
	 */
	public static List<DataImportErrorLogPOJO> getByImportId(long importId, long count) throws DAOException{
		String methodName = "getByImportId";
		
		Connection conn = null;
		try 
		{
			conn = DBManager.getConnection();
			return getByImportId( conn, importId, count);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);	
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// Runs on every path, including when getConnection failed and conn is still null.
			DBManager.returnConnection(conn);
		}
	}
}
