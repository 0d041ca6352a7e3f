/*
 * Collects the IDs of fact-table rows stamped between a finished import's start and end times and
 * sends them, in batched analysis requests, to an AnalysisRequestHandler.
 * putObjInfoToAnalysisReqQueue opens a connection with auto-commit off and has
 * getAnalysisRequestMessages build the batches. It then runs each request in order and stops with
 * a DAOException at the first batch reporting errors. getAnalysisRequestMessages calls
 * getObjectsWithinTimeframe once per object type, which queries one CFFACT table and appends its
 * full and final partial requests to one shared list. Two static counters are shared by all calls:
 * returnTotal, reset at the start of each queueing run and returned as the object count, and
 * cumulatedTotal, reset per object type and used only in log text.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.data_import.pojo.DataImportConstants;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.handlers.AnalysisRequestHandler;
import com.ibm.cf.handlers.HttpAnalysisResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotifyDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	private static final String CLS = NotifyDAO.class.getName();

	private static final String PKG = NotifyDAO.class.getPackage().getName();

	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Rows read for the current object type; reset by getAnalysisRequestMessages before each type
	 * and only written into log messages.
	 */
	private static long cumulatedTotal = 0L;
	/**
	 * Rows read across all object types in the current queueing run; incremented once per row by
	 * getObjectsWithinTimeframe.
	 */
	private static Long returnTotal = 0L;

	/**
	 * Put all the newly added objects in Analysis Request Queue to run analysis.
	 * Notes: To ensure there are no missed objects from running analysis, all the
	 * objects within import start and import end are picked up from the
	 * CFFACT tables by their TIMESTAMP. Objects are sent in messages of at most
	 * 500 objects each.
	 */
	public static Long putObjInfoToAnalysisReqQueue(Long importId, DataImportPOJO dataImport, String objTypes[]) 
			throws DAOException {
		// A wait time of 0 makes the overload below fall back to
		// DataImportConstants.DEFAULT_WAIT_TIME.
		return putObjInfoToAnalysisReqQueue(importId, dataImport, objTypes, 0L);
	}

	/**
	 * Returns the number of matching rows found, as counted into returnTotal while the requests
	 * are built; a null dataImport skips both the query and the sending. Any failure other than a
	 * DAOException, including a batch with errors, is logged and rethrown as a DAOException with
	 * CFReason.UNKNOWN_ERROR.
	 */
	public static Long putObjInfoToAnalysisReqQueue(Long importId, DataImportPOJO dataImport, 
			String objTypes[], long waitTime) throws DAOException {
		String methodName = "putObjInfoToAnalysisReqQueue";
		Connection connection = null;	
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "putObjInfoToAnalysisReqQueue", 
					new Object[] {importId, objTypes, Long.valueOf(waitTime)});
		}		
		try {
			// Zero means no wait time was given, so the default is used; any other value, negative
			// ones included, is passed to handler.run unchanged.
			if (waitTime == 0L){
				/* default wait time */
				waitTime = DataImportConstants.DEFAULT_WAIT_TIME;
			}
	
			if (null != dataImport) {
				// Reset before the requests are built, since getObjectsWithinTimeframe increments
				// it once per row read.
				returnTotal = 0L;
				connection = DBManager.getConnection();
				// Auto-commit is off for this unit of work; the finally block hands the connection
				// to DBManager.commitOrRollback and returnConnection on every path, including the
				// early return and thrown errors.
				connection.setAutoCommit(false);
				
				long loopNum = 0L;
				List<AnalysisRequest> requestList = getAnalysisRequestMessages(connection, dataImport, 
						objTypes, ImportPattern.BATCH);
				
				if ((null != requestList) && 
					(requestList.size() > 0)) {
					
					AnalysisRequestHandler handler = new AnalysisRequestHandler();
					// Requests are sent one at a time in list order (object type order, then batch
					// order), so a failure leaves the earlier batches already sent.
					for (AnalysisRequest request : requestList) {
						if (null != request) {
							loopNum++;
							HttpAnalysisResponse response = handler.run(request, waitTime);
							Long errorCount = response.getErrorCount();
							// The condition reduces to a non-null count other than zero; a null
							// count is treated like zero and the loop continues. Example: counts
							// 0, null, 3 pass the first two batches and throw on the third.
							if ( (null != errorCount) &&
								 ((null == errorCount) ||
								  (!errorCount.equals(Long.valueOf(0))) ) ) {
								if (_logger.isLoggable(Level.FINER))
									_logger.logp(Level.FINE, CLS, "putObjInfoToAnalysisReqQueue", 
											", batch number: " + loopNum + ", there are " + 
											errorCount + " in this batch batch.  An error will be thrown");
								// This plain Exception is caught by the generic catch below and
								// reaches the caller as a DAOException with UNKNOWN_ERROR.
								throw new Exception(new StringBuilder().append(CLS).append(":").
										append("putObjInfoToAnalysisReqQueue").
										append(", AnalysisRequestHandle.run(..) call fails, error count = ").
										append(errorCount).toString());
							} 
							else {
								if (_logger.isLoggable(Level.FINE))
									_logger.logp(Level.FINE, CLS, "putObjInfoToAnalysisReqQueue", 
											", batch number: " + loopNum + ", there is no error in this batch.");
							}
						}
					}
				}
				else {
					_logger.exiting(CLS, "putObjInfoToAnalysisReqQueue", 
							" Nothing to put in Analysis Request Queue.");
					// Reached when the import has the wrong status, missing times or count, or no
					// rows in range; returnTotal is 0 here because it was reset above and no row
					// was counted.
					return returnTotal;
				}
			}
		} 
		catch (DAOException ex) {
			_logger.logp(Level.SEVERE, CLS, methodName, ex.getLocalizedMessage(), ex);
			throw ex;
		} 
		catch (Exception ex) {
			_logger.logp(Level.SEVERE, CLS, methodName, ex.getLocalizedMessage(), ex);
			throw new DAOException(CFReason.UNKNOWN_ERROR,
					new Object[] {ex.getLocalizedMessage()});
		}
		finally {
			DBManager.commitOrRollback(connection, true);
			DBManager.returnConnection(connection);
		}
	
		_logger.exiting(CLS, "putObjInfoToAnalysisReqQueue", returnTotal);
		return returnTotal;
	}

	/**
	 * Returns an empty list unless both arguments are non-null and the import has status 2,
	 * non-null start and end times and a positive record count; otherwise the list holds one or
	 * more requests per object type, each tagged with importType.
	 */
	public static List<AnalysisRequest> getAnalysisRequestMessages(Connection conn, DataImportPOJO dataImport, 
			String objTypes[], ImportPattern importType) throws Exception, DAOException {
		String methodName = "getAnalysisRequestMessage";
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getAnalysisRequestMessage", 
					new Object[] {conn, dataImport, objTypes, importType});
		}
		
		List<AnalysisRequest> analysisRequestList = new ArrayList<AnalysisRequest>();
		if ((null == conn) ||
			(null == dataImport)){
			_logger.exiting(CLS, "getAnalysisRequestMessage", analysisRequestList);
			return analysisRequestList;
		}
	
		Long status = dataImport.getStatus();
		if ((null == status) ||
			(!status.equals(2L))) {
			_logger.exiting(CLS, "getAnalysisRequestMessage", analysisRequestList);
			return analysisRequestList;
		}
	
		/* import_start */
		String importStart = dataImport.getImportStart();
	
		/* import_end */
		String importEnd = dataImport.getImportEnd();
		Long noOfRecords = dataImport.getRecordCount();
	
		if ((null == importStart) || 
			(null == importEnd) ||
			(null == noOfRecords) ||
			(noOfRecords <= 0)) {
			_logger.exiting(CLS, "getAnalysisRequestMessage", analysisRequestList);
			return analysisRequestList;
		}
		
	    int index = 0;
	    // Each type starts a fresh request and a zero starting count, so a single request never
	    // mixes object types.
	    while (index < objTypes.length) {
	    	AnalysisRequest requestMessage = new AnalysisRequest();
	    	requestMessage.setImportPattern(importType);
	    	
	    	long numOfObjects = 0;
	    	cumulatedTotal = 0L;
	    	try {
	    		numOfObjects = getObjectsWithinTimeframe(conn, importStart, importEnd, objTypes[index], 
			    		  analysisRequestList, requestMessage, numOfObjects, importType);
	    	}
	    	catch (DAOException ex) {
	    		throw ex;
	    	}
	    	catch (Exception e) {
	    		throw e;
	    	}
	    	index++;
	    }
	
		_logger.exiting(CLS, "getAnalysisRequestMessage", analysisRequestList);
		
		return analysisRequestList;
	}

	/**
	 * Appends to analysisRequestList the requests holding every row of one object type whose
	 * TIMESTAMP lies between startDateTime and endDateTime. The passed requestMessage is filled
	 * first, with numOfObjects as its starting count. Returns the number of objects in the last
	 * request built, not the type's total.
	 */
	private static long getObjectsWithinTimeframe( Connection conn, String startDateTime,
			String endDateTime, String objectType, List<AnalysisRequest> analysisRequestList, 
			AnalysisRequest requestMessage, long  numOfObjects, ImportPattern importType)
			throws DAOException, Exception
	{
		String methodName = "getObjectsWithinTimeframe";
	
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[] { conn, startDateTime, endDateTime,
					objectType, analysisRequestList, requestMessage, 
					Long.valueOf(numOfObjects), importType });
		}
	
		final String dbSchema = "CFFACT";
		String dbTable = objectType.toUpperCase();
		String dbIdKey = dbTable + "_ID";
		// Both bounds are inclusive, so rows stamped exactly at import start or import end are
		// picked up.
		final String dbWhere = "WHERE TIMESTAMP >= ? AND TIMESTAMP <= ?";
		Calendar startTime = null; 
		Calendar endTime = null; 
		AnalysisRequest finalMessage = requestMessage;
		
		// The ID column is derived before the table is renamed, so TRANSACTION reads
		// TRANSACTION_ID from TRANSACTION_RECORDS and GROUP reads GROUP_ID from GEN_GROUP, while
		// PHYSICAL_OBJECT uses OBJECT_ID; e.g. account gives CFFACT.ACCOUNT with ACCOUNT_ID.
		if (dbTable.contentEquals("TRANSACTION")) {
			dbTable = "TRANSACTION_RECORDS";
		}else if (dbTable.contentEquals("GROUP")) { 
			dbTable = "GEN_GROUP";
		}else if (dbTable.contentEquals("PHYSICAL_OBJECT")){
			dbIdKey = "OBJECT_ID";
		}
	
		/* the table name is placed into the SQL text, so only plain identifiers are accepted */
		if (!dbTable.matches("[A-Z0-9_]+")) {
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
	
		// setup the SQL query.
		String query = String.format("SELECT %s, TIMESTAMP FROM %s.%s %s",
				dbIdKey, dbSchema, dbTable, dbWhere);
		_logger.fine(query);
	
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
	
		try {
			// The ISO strings are parsed before the statement is prepared; a parse failure is
			// logged and rethrown unchanged, so it is not reported as DATABASE_ERROR.
			startTime = StringUtils.convertFromISOFormat("import_start",
					startDateTime);
			endTime = StringUtils.convertFromISOFormat("import_end",
					endDateTime);
		} catch (Exception e) {		
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, 
					e, _logger, CLS, methodName);
			throw e;
		}
	
		try {
			preparedStatement = conn.prepareStatement(query);
			int pos = 1;
			// pos numbers the two placeholders of dbWhere in order: 1 for the start time, 2 for
			// the end time.
			DBManager.setTimestamp(preparedStatement, pos++, startTime);
			DBManager.setTimestamp(preparedStatement, pos++, endTime);
	
			resultSet = preparedStatement.executeQuery();
	
			while (resultSet.next()) {
				numOfObjects++;
				cumulatedTotal++;
				// returnTotal counts the objects of this call; putObjInfoToAnalysisReqQueue resets it.
				returnTotal++;
	
				// Batch split: with a batch size of 500, rows 1 to 500 fill the current request;
				// row 501 pushes the count to 501, so the full request is stored, a new one is
				// started and the count restarts at 1 for that row. 1200 rows thus give requests
				// of 500, 500 and 200.
				if (numOfObjects > DataImportConstants.DEFAULT_DATA_IMPORT_BATCH_SIZE) {
					//add requestMessage to the list
					analysisRequestList.add(requestMessage);
					//create a new instance of AnalysisRequest for the next 500 (if necessary)
					requestMessage = new AnalysisRequest();
					requestMessage.setImportPattern(importType);	
					// finalMessage always tracks the open request, so the partly filled last one
					// can still be added after the loop.
					finalMessage = requestMessage;
					numOfObjects = 1;
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", object type = " + objectType +
								".  cumulated total = " + cumulatedTotal + ". return Total = " + returnTotal +
								".  Now reached batch size of " + DataImportConstants.DEFAULT_DATA_IMPORT_BATCH_SIZE + 
								".  Create a new instance of AnalysisRequest.  List size is now: " + analysisRequestList.size());
				}
	
				SubmittedObject submittedObject = new SubmittedObject();
				// Matching is case-sensitive against the ObjectType values, unlike the upper-cased
				// table name; a type matching none of the six leaves the object type unset.
				if (objectType.equals(ObjectType.ACCOUNT.value())) { 
					submittedObject.setObjectType(ObjectType.ACCOUNT);
				}
				else if (objectType.equals(ObjectType.EVENT.value())) { 
					submittedObject.setObjectType(ObjectType.EVENT);
				}
				else if (objectType.equals(ObjectType.GROUP.value())) {
					submittedObject.setObjectType(ObjectType.GROUP);
				}
				else if (objectType.equals(ObjectType.PARTY.value())){
					submittedObject.setObjectType(ObjectType.PARTY);
				}
				else if (objectType.equals(ObjectType.PHYSICAL_OBJECT.value())){ 
					submittedObject.setObjectType(ObjectType.PHYSICAL_OBJECT);
				}
				else if (objectType.equals(ObjectType.TRANSACTION.value())){
					submittedObject.setObjectType(ObjectType.TRANSACTION);
				}
	
				// The ID is read by column name, so dbIdKey must match the ID column of the
				// queried table.
				submittedObject.setObjectId(resultSet.getLong(dbIdKey));
				requestMessage.getMessageData().add(submittedObject);
			}
	
			/* Add the final message only if this message data is no 0 */
			if (finalMessage.getMessageData().size() > 0) {
				analysisRequestList.add(finalMessage);
				if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, methodName, ", object type = " + objectType +
							".  cumulated total = " + cumulatedTotal + ". return Total = " + returnTotal +
							".  Add finalMessage to analysisRequestList.  List size is now: " + analysisRequestList.size());
			}		
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			// SQL errors are logged with the query text and reported as DATABASE_ERROR; the result
			// set and statement are closed in the finally block either way.
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(resultSet);
			DBManager.close(preparedStatement);
		}
	
		_logger.exiting(CLS, methodName, Long.valueOf(numOfObjects));
		
		return numOfObjects;
	}
}
