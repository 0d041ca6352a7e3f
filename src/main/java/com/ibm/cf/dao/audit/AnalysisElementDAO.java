/*
 * Reads audit figures about analysis elements (flows), their runs and their deployed versions from
 * the CFAUDIT and CFCONFIG schemas, and maps the rows into pojo aggregates. Each public lookup
 * comes in two forms. The standalone form borrows a pooled connection, turns auto-commit off,
 * calls the overload that takes a connection, then ends the transaction and returns the
 * connection. The overload requires auto-commit to be off already, runs SQL from a private query
 * builder and closes its statement and result set. SQL errors become DAOException with
 * DATABASE_ERROR; the standalone forms also turn any other exception into UNKNOWN_ERROR.
 */
package com.ibm.cf.dao.audit;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.audit.pojo.AnalysisElement;
import com.ibm.cf.dao.audit.pojo.AnalysisElementAggr;
import com.ibm.cf.dao.audit.pojo.AnalysisElementHistory;
import com.ibm.cf.dao.audit.pojo.AnalysisElementHistoryAggr;
import com.ibm.cf.dao.audit.pojo.AnalysisElementVersion;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalysisElementDAO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    /**
     * Class name passed as the source class to entering, exiting and the exception logging
     * helpers.
     */
    private static final String CLS = AnalysisElementDAO.class.getName();
	/**
	 * Logger is named after the package, not the class, so FINE and FINER output is controlled at
	 * package level.
	 */
	private static final Logger _logger = Logger.getLogger( AnalysisElementDAO.class.getPackage().getName() );
    /**
     * Method to get analysis element list information
     * @return AnalysisElementAggr object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementAggr getAnalysisElementList(Timestamp startDate, Timestamp endDate, ULocale locale) throws DAOException {
    	final String methodName = "getAnalysisElementList";
    	Connection conn = null;
    	try {
    		conn = DBManager.getConnection();
    		// Must come before the delegate call, because the overload checks that auto-commit is
    		// disabled.
    		conn.setAutoCommit(false);
    		return getAnalysisElementList( conn, startDate, endDate, locale );
    	}
    	catch(DAOException e) {
    		throw e;
    	}
    	catch(SQLException e) {
    		Utils.logException( _logger, CLS, methodName, null, e );
    		throw new DAOException( CFReason.DATABASE_ERROR );
    	}
    	catch(Exception e) {
    		CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName );
    		throw new DAOException( CFReason.UNKNOWN_ERROR, new Object [] { e.getLocalizedMessage() } );
    	}
    	finally {
    		// Runs on the return path and on every throw path; if getConnection failed, conn is
    		// still null here.
    		DBManager.commitOrRollback( conn, true );
    		DBManager.returnConnection( conn );
    	}
    }

    /**
     * Method to get analysis element history information
     * @return AnalysisElementHistoryAggr object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementHistoryAggr getAnalysisElementHistory(int flowId, Timestamp startDate, Timestamp endDate, ULocale locale) throws DAOException {
    	final String methodName = "getAnalysisElementHistory";
    	Connection conn = null;
    	try {
    		conn = DBManager.getConnection();
    		conn.setAutoCommit(false);
    		return getAnalysisElementHistory( flowId, conn, startDate, endDate, locale );
    	}
    	catch(DAOException e) {
    		throw e;
    	}
    	catch(SQLException e) {
    		Utils.logException( _logger, CLS, methodName, null, e );
    		throw new DAOException( CFReason.DATABASE_ERROR );
    	}
    	catch(Exception e) {
    		CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName );
    		throw new DAOException( CFReason.UNKNOWN_ERROR, new Object [] { e.getLocalizedMessage() } );
    	}
    	finally {
    		DBManager.commitOrRollback( conn, true );
    		DBManager.returnConnection( conn );
    	}
    }

    /**
     * Method to get all analysis element list information
     * @given an open database connection
     * @return AnalysisElementAggr object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementAggr getAnalysisElementList(Connection conn, Timestamp startDate, Timestamp endDate, ULocale locale) throws DAOException {
        final String methodName = "getAnalysisElementList";
        if( _logger.isLoggable(Level.FINER)) { _logger.entering( CLS, methodName, new Object[] { conn, startDate, endDate} ); }
        // Callers passing their own connection must have switched auto-commit off first, as the
        // standalone overload does.
        DBManager.checkAutoCommitDisabled(conn);
        AnalysisElementAggr aea = new AnalysisElementAggr();
	    PreparedStatement st = null;
	    ResultSet rs = null;
	    String query = null;
	    try {
		    query = getFinalQueryForAnalysisElementList();
		    _logger.fine( query );
		    st = conn.prepareStatement( query );
		    // startDate binds to ARU.RUN_START >= ? and endDate to ARU.RUN_END <= ?, so an element
		    // is listed only if one of its runs both started and ended inside the window.
		    st.setTimestamp(1, startDate);
		    st.setTimestamp(2, endDate);
		    rs = st.executeQuery();
		    // One row per element, ordered by most recent run start first.
		    while (rs.next()) {
		    	aea.setTotalFlows( 1 );
		    	// pos walks the select list in order: lastExecuted, FLOWID, FLOW, FLOWTYPE,
		    	// EXECUTIONS, FAILURES, ASSESSMENTS, lastExecutedVersion; the trailing COUNT
		    	// column is not read. Changing the SQL column order means changing these reads in
		    	// step.
		    	int pos = 1;
		    	AnalysisElement ae = new AnalysisElement();
		    	// lastExecuted is the latest RUN_START over all runs of the element; that subquery
		    	// is not limited to the date window.
		    	ae.setLastExecuted( StringUtils.convertToISOFormat(rs.getTimestamp( pos++ )));
		    	ae.setFlowId(rs.getInt( pos++ ));
		    	ae.setFlow(rs.getString( pos++ ));
				ae.setFlowType( rs.getString( pos++ ) );
		    	// getInt gives 0 for SQL NULL, so an element whose count subquery finds no rows
		    	// (for example no failed runs) reports 0 rather than failing.
		    	int executions = rs.getInt( pos++ );
				ae.setExecutions( executions );
				aea.setTotalExecutions( executions );
				int failures = rs.getInt( pos++ );
				ae.setFailures( failures );
				aea.setTotalFailures( failures );
				int assessments = rs.getInt( pos++ );
				ae.setAssessments( assessments );
				aea.setTotalAssessments( assessments );
				// Version string of the element's deployment with the latest DEPLOYED_TIMESTAMP.
				ae.setLastExecutedVersion(rs.getString( pos++ ));
		    	aea.getAnalysisElementList().add( ae );
		    }
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, query, e );
			throw new DAOException( CFReason.DATABASE_ERROR );
		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
        _logger.exiting( CLS, methodName, aea );
	    return aea;
	}

    /**
     * Method to get analysis element history information
     * @given an open database connection
     * @return AnalysisElementHistoryAggr object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementHistoryAggr getAnalysisElementHistory(int flowId, Connection conn, Timestamp startDate, Timestamp endDate, ULocale locale) throws DAOException {
        final String methodName = "getAnalysisElementHistory";
        if( _logger.isLoggable(Level.FINER)) { _logger.entering( CLS, methodName, new Object[] { conn, startDate, endDate} ); }
        DBManager.checkAutoCommitDisabled(conn);
        AnalysisElementHistoryAggr aeha = new AnalysisElementHistoryAggr();
	    PreparedStatement st = null;
	    ResultSet rs = null;
	    String queryForAEH = null;
	    String queryForAEHA = null;
	    try {
		    // This query takes three parameters in order: window start, window end and the element
		    // id.
		    queryForAEH = getFinalQueryForAnalysisElementHistory();
		    _logger.fine( queryForAEH );
		    st = conn.prepareStatement( queryForAEH );
		    st.setTimestamp(1, startDate);
		    st.setTimestamp(2, endDate);
		    st.setInt(3, flowId);
		    rs = st.executeQuery();
		    // One row per run of the element inside the window, newest RUN_END first.
		    while (rs.next()) {
		    	int pos = 1;
		    	AnalysisElementHistory aeh = new AnalysisElementHistory();
		    	Timestamp finishTimeStamp = rs.getTimestamp( pos++ );
		    	aeh.setFinishTimeStamp( StringUtils.convertToISOFormat(finishTimeStamp));
		    	// A run with a finish timestamp is reported COMPLETED, one without as RUNNING.
		    	if (finishTimeStamp!=null) {
		    		aeh.setRunStatus("COMPLETED");
		    	} else {
		    		aeh.setRunStatus("RUNNING");
		    	}
		    	aeh.setStartTimeStamp(StringUtils.convertToISOFormat(rs.getTimestamp( pos++ )));
				// VERSION is the highest version string deployed for the element, compared as
				// text; it is the same for every run row.
				aeh.setVersion(rs.getString( pos++ ));
				int assessments = rs.getInt( pos++ );
				aeh.setAssessments( assessments );
				// Each total is built by reading back the running sum, e.g. runs with 3 and 5
				// assessments give 8; a run with no results adds 0 because getInt maps NULL to 0.
				aeha.setTotalAssessments( aeha.getTotalAssessments() + assessments );
				// Detections count only assessment results whose fraud assessment value has
				// IS_DETECTION = 1.
				int detections = rs.getInt( pos++ );
				aeh.setDetections( detections );
				aeha.setTotalDetections( aeha.getTotalDetections() + detections );
				// Folio reference type 1 is counted as cases created, type 2 as cases updated.
				int casesCreated = rs.getInt( pos++ );
				aeh.setCasesCreated( casesCreated );
				aeha.setTotalCasesCreated( aeha.getTotalCasesCreated() + casesCreated );
				int casesUpdated = rs.getInt( pos++ );
				aeh.setCasesUpdated( casesUpdated );
				aeha.setTotalCasesUpdated( aeha.getTotalCasesUpdated() + casesUpdated );
				aeha.getAnalysisElementHistoryList().add( aeh );
		    }
		    // The first result set and statement are closed here because st and rs are reused for
		    // the second query; the finally block then closes whichever pair is current.
		    DBManager.close(rs);
		    DBManager.close(st);
		    queryForAEHA = getQueryForExecutionsAndFailures();
		    _logger.fine( queryForAEHA );
		    st = conn.prepareStatement( queryForAEHA );
		    // The second query is bound the same way: window start, window end, element id.
		    st.setTimestamp(1, startDate);
		    st.setTimestamp(2, endDate);
		    st.setInt(3, flowId);
		    rs = st.executeQuery();
		    // Every joined row carries the same element-wide counts, so the loop leaves the last
		    // row's values; with no run in the window the totals keep the aggregate's initial
		    // values.
		    while (rs.next()) {
		    	int pos = 1;
				// Column order in the second query is failures first, then executions.
				aeha.setTotalFailures( rs.getInt( pos++ ) );
				aeha.setTotalExecutions( rs.getInt( pos++ ) );
		    }
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, queryForAEHA, e );
			throw new DAOException( CFReason.DATABASE_ERROR );
		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
        _logger.exiting( CLS, methodName, aeha );
	    return aeha;
	}
    
    /**
     * Method to get a specific analysis element version 
     * @given the flowId , version 
     * @return AnalysisElementVersion object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementVersion getAnalysisElementVersion( int flowId, String version, ULocale locale) throws DAOException {
    	final String methodName = "getAnalysisElementVersion";
    	Connection conn = null;
    	try {
    		conn = DBManager.getConnection();
    		conn.setAutoCommit(false);
    		return getAnalysisElementVersion( conn, flowId, version, locale);
    	}
    	catch(DAOException e) {
    		throw e;
    	}
    	catch(SQLException e) {
    		Utils.logException( _logger, CLS, methodName, null, e );
    		throw new DAOException( CFReason.DATABASE_ERROR );
    	}
    	catch(Exception e) {
    		CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName );
    		throw new DAOException( CFReason.UNKNOWN_ERROR, new Object [] { e.getLocalizedMessage() } );
    	}
    	finally {
    		DBManager.commitOrRollback( conn, true );
    		DBManager.returnConnection( conn );
    	}
    }
    
    /**
     * Method to get Analysis Element version information
     * @given an open database connection
     * @return AnalysisElementVersion object with the required info
     * @throws DAOException on database error(s) or unknown SQL error(s)
     */
    public static AnalysisElementVersion getAnalysisElementVersion(Connection conn, int flowId, String version, ULocale locale) throws DAOException {
        final String methodName = "getAnalysisElementVersion";
        if( _logger.isLoggable(Level.FINER)) { _logger.entering( CLS, methodName, new Object[] { conn, flowId, version} ); }
        DBManager.checkAutoCommitDisabled(conn);
        AnalysisElementVersion aev = new AnalysisElementVersion();
	    PreparedStatement st = null;
	    ResultSet rs = null;
	    String query = null;
	    try {
		    // Two parameters: the element id and the exact version string.
		    query = getFinalQueryForAnalysisElementsVersion();
		    _logger.fine( query );
		    st = conn.prepareStatement( query );
		    st.setInt(1, flowId);
		    st.setString(2, version);
		    rs = st.executeQuery();
		    // If several rows match, the last row's values remain; with no match the object is
		    // returned with its fields unset.
		    while (rs.next()) {
		    	int pos = 1;
		    	aev.setVersionString( rs.getString( pos++ ) );
		    	aev.setDeploymentStatusName( rs.getString( pos++ ) );
		    	aev.setDeploymentTimeStamp( StringUtils.convertToISOFormat(rs.getTimestamp( pos++ )));
		    	aev.setAnalysisFlowSystemReference( rs.getString( pos++ ) );
            	// A NULL user id becomes an empty string, so a matched version always has a
            	// non-null userId.
            	String userTemp = rs.getString( pos++ );
		    	if(userTemp != null) {
		    		aev.setUserId(userTemp);
		    	}
		    	else 
		    	{
		    		aev.setUserId("");
		    	}
		    }
		}
		catch (SQLException e) {
			Utils.logException( _logger, CLS, methodName, query, e );
			throw new DAOException( CFReason.DATABASE_ERROR );
		}
		finally {
			DBManager.close(rs);
			DBManager.close(st);
		}
        _logger.exiting( CLS, methodName, aev );
	    return aev;
	}
    
    /**
     * Joins deployment_status to turn the status id into its name; the select list order matches
     * the reads in getAnalysisElementVersion.
     */
    private static String getFinalQueryForAnalysisElementsVersion() {
	    String query = "Select DM.version_string, DS.name, DM.deployed_timestamp, DM.element_system_reference, DM.userid  from cfconfig.deployment_metadata as DM join cfconfig.deployment_status as DS on DM.deployment_status_id=DS.deployment_status_id  where analysis_element_id=? and version_string=?";
	    return	query;
	}

	/**
	 * Each per-element figure is a subquery correlated on AE.ANALYSIS_ELEMENT_ID. The join with
	 * ANALYSIS_RUN, filtered by the two window parameters, only decides which elements appear, and
	 * the GROUP BY folds that element's in-window run rows into one row.
	 */
	private static String getFinalQueryForAnalysisElementList() {
	    String query = 
	    		  "select "
	        		+ " (select MAX(ARU.RUN_START) "
	        		+ " from CFAUDIT.ANALYSIS_RUN AS ARU "
	        		+ " where ARU.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID "
	        		+ " ) AS lastExecuted, "
	        		
	        		+ " AE.ANALYSIS_ELEMENT_ID AS FLOWID, AE.NAME AS FLOW, AE.ELEMENT_SYSTEM_TYPE_ID AS FLOWTYPE, "

	        		+ " (select  count(ARU.ANALYSIS_RUN_ID) "
	        		+ " from  CFAUDIT.ANALYSIS_RUN AS ARU "
	        		+ " where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID "
	        		+ " GROUP BY AE.ANALYSIS_ELEMENT_ID "
	        		+ " ) AS EXECUTIONS, "
	        		
	        		+ " (select  count(ARU.ANALYSIS_RUN_ID) "
	        		+ "  from  CFAUDIT.ANALYSIS_RUN AS ARU "
	        		+ "  where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID and ARU.RUN_SUCCEEDED = 0 GROUP BY AE.ANALYSIS_ELEMENT_ID "
	        		+ " ) AS FAILURES, "
	        		
	        		+ " (SELECT sum(OTR.ASSESSMENTS_IN) FROM "
	        		+ " (select count(ASSE.ASSESSMENT_RESULT_ID) as ASSESSMENTS_IN, AR.ANALYSIS_ELEMENT_ID as ELEMENT_ID "
	        		+ "  from CFAUDIT.ASSESSMENT_RESULTS as ASSE, CFAUDIT.ANALYSIS_RUN AR "
	        		+ "  WHERe ASSE.ANALYSIS_RUN_ID = AR.ANALYSIS_RUN_ID "
	        		+ "  group by ASSE.ANALYSIS_RUN_ID, AR.ANALYSIS_ELEMENT_ID "
	        		+ "  ) OTR "
	        		+ " WHERE OTR.ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID GROUP BY OTR.ELEMENT_ID "
	        		+ " ) AS ASSESSMENTS, "
	        		
					+ " (SELECT DM.VERSION_STRING "
					+ "  FROM CFCONFIG.DEPLOYMENT_METADATA AS DM "
					+ "  where DM.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID and DM.DEPLOYED_TIMESTAMP in  "
	        		+ " \t\t(select MAX(DM.DEPLOYED_TIMESTAMP)  "
	        		+ " \t\t from CFCONFIG.DEPLOYMENT_METADATA AS DM  "
	        		+ " \t\t where DM.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID  "
	        		+ " \t\t ) "
					+ "  ) AS lastExecutedVersion,"
	        		
					+ " COUNT(AE.ANALYSIS_ELEMENT_ID) "
	        		+ " from CFCONFIG.ANALYSIS_ELEMENT AS AE join CFAUDIT.ANALYSIS_RUN AS ARU on "
	        		+ " AE.ANALYSIS_ELEMENT_ID=ARU.ANALYSIS_ELEMENT_ID "
	        		+ " where ARU.RUN_START >=? "
	        		+ " AND ARU.RUN_END <=? "
	        		+ " GROUP BY AE.ANALYSIS_ELEMENT_ID, AE.NAME, AE.ELEMENT_SYSTEM_TYPE_ID order by lastExecuted desc";
	    // Count subqueries yield NULL instead of 0 when nothing matches, which the reader turns
	    // into 0.
	    return	query;
	}

	/**
	 * One row per run, with per-run counts of assessments, detections and folio references created
	 * or updated, each correlated on ARU.ANALYSIS_RUN_ID.
	 */
	private static String getFinalQueryForAnalysisElementHistory() {
	    String query = " select  ARU.RUN_END, ARU.RUN_START, "

	            + " (SELECT MAX(DM.VERSION_STRING) FROM CFCONFIG.DEPLOYMENT_METADATA AS DM "
	            + " WHERE DM.ANALYSIS_ELEMENT_ID=ARU.ANALYSIS_ELEMENT_ID ) AS VERSION,  "
	    		
	    		+ " (select count(ASSE.ASSESSMENT_RESULT_ID) "
	    		+ " from CFAUDIT.ASSESSMENT_RESULTS as ASSE "
	    		+ " WHERe ASSE.ANALYSIS_RUN_ID = ARU.ANALYSIS_RUN_ID "
	    		+ " group by ASSE.ANALYSIS_RUN_ID "
	    		+ " ) AS ASSESSMENTS, "
	    		
	    		+ " (SELECT sum(OTR.DETECTIONS_IN) FROM "
	    		+ " (select count(ASSE.ASSESSMENT_RESULT_ID) as DETECTIONS_IN, ASSE.ANALYSIS_RUN_ID as RUN_ID "
	    		+ " from CFAUDIT.ASSESSMENT_RESULTS as ASSE "
	    		+ " WHERE 1 = (SELECT IS_DETECTION  "
				+ " \t\t\tFROM CFFACT.FRAUD_ASSESSMENT_VALUE FAV "
				+ " \t\t\tWHERE FAV.FRAUD_ASSESSMENT_VALUE_ID = ASSE.FRAUD_ASSESSMENT_VALUE_ID) "
	    		+ " group by ASSE.ANALYSIS_RUN_ID "
	    		+ " ) OTR "
	    		+ " WHERE OTR.RUN_ID = ARU.ANALYSIS_RUN_ID GROUP BY OTR.RUN_ID "
	    		+ " ) AS DETECTIONS, "
	    		
	    		+ " (select count(ARFR.ANALYSIS_RUN_FOLIO_REF_TYPE_ID) "
	    		+ " from CFAUDIT.ANALYSIS_RUN_FOLIO_REFERENCE AS ARFR "
	    		+ " WHERe ARFR.ANALYSIS_RUN_ID = ARU.ANALYSIS_RUN_ID "
	    		+ " \t   AND \tARFR.ANALYSIS_RUN_FOLIO_REF_TYPE_ID=1 "
	    		+ " group by ARFR.ANALYSIS_RUN_ID "
	    		+ " ) AS CASESCREATED, "
	    		
	    		+ " (select count(ARFR.ANALYSIS_RUN_FOLIO_REF_TYPE_ID) "
	    		+ " from CFAUDIT.ANALYSIS_RUN_FOLIO_REFERENCE AS ARFR "
	    		+ " WHERe ARFR.ANALYSIS_RUN_ID = ARU.ANALYSIS_RUN_ID "
	    		+ " \t   AND \tARFR.ANALYSIS_RUN_FOLIO_REF_TYPE_ID=2\t "
	    		+ " group by ARFR.ANALYSIS_RUN_ID "
	    		+ " ) AS CASESUPDATED "
	    		
				+ " from CFAUDIT.ANALYSIS_RUN AS ARU "
	    		+ " where ARU.RUN_START >=? AND ARU.RUN_END <=?"
	    		+ " AND ARU.ANALYSIS_ELEMENT_ID=?order by ARU.RUN_END desc";
	    // Parameters in order: RUN_START lower bound, RUN_END upper bound, element id.
	    return	query;
	}
	
	/**
	 * Failures are runs with RUN_SUCCEEDED = 0; both counts cover all runs of the element, while
	 * the outer join with the three parameters repeats them once per in-window run.
	 */
	private static String getQueryForExecutionsAndFailures() {
	    String query = " select  (select  count(ARU.ANALYSIS_RUN_ID) "
	        		+ " from  CFAUDIT.ANALYSIS_RUN AS ARU "
	        		+ " where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID and ARU.RUN_SUCCEEDED = 0 GROUP BY AE.ANALYSIS_ELEMENT_ID  "
	        		+ " ) AS FAILURES, " 
	        		
	        		+ " (select  count(ARU.ANALYSIS_RUN_ID) "
	        		+ " from  CFAUDIT.ANALYSIS_RUN AS ARU "
	        		+ " where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID  GROUP BY AE.ANALYSIS_ELEMENT_ID "
	        		+ " ) AS EXECUTIONS "
	        		
	        		+ " from CFCONFIG.ANALYSIS_ELEMENT AS AE join CFAUDIT.ANALYSIS_RUN AS ARU on AE.ANALYSIS_ELEMENT_ID=ARU.ANALYSIS_ELEMENT_ID where ARU.RUN_START >=? AND ARU.RUN_END <=? AND ARU.ANALYSIS_ELEMENT_ID=?";
	    return	query;
	}
	
}
