package com.ibm.cf.batch.util;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.match.MatchDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides convenience methods for executing the EntityResolution stored procedure
 *
 */
public class EntityResolutionUtil {

	private static final String CLS = EntityResolutionUtil.class.getName();
	private static Logger _logger = Logger.getLogger(EntityResolutionUtil.class.getPackage().getName());
	/**
	 * Shared across all callers, so cancelStoredProcedure can reach the statement that
	 * runStoredProcedure is executing. Concurrent runs overwrite each other.
	 */
	private static CallableStatement callableStatement;
	private static Connection connection = null;

	public static Timestamp getLastTimestamp() throws Exception {
		String METHOD_NAME = "getLastTimestamp";
		_logger.entering(CLS, METHOD_NAME);
		// This local shadows the static connection; getLastTimestamp never touches the one used
		// for cancel.
		Connection connection = null;
		boolean success = true;
		boolean hasConfigChanged = false;
		Timestamp lastrun = null;
		Timestamp configtime = null;

		/* 
		 * Get the last successful time run, then check to see if SYSTEM_PROPS has been updated since. In either case where 
		 * there is no run to date, or if there is a ConfigChange, the timestamp will be set to the lowest timestamp 
		 * found in Party.
		 */

		try {
			//Create statement string
			StringBuffer statement = new StringBuffer();

			connection = DBManager.getConnection("java:comp/env/jdbc/cfdbbatch");

			// Only the most recent ended job is read; the loop below keeps the last row, which is
			// that single row.
			statement.append("select starttime,statustxt from cfbatch.JOBSTATUS where jobid like 'EntityResolutionJob%' and statustxt='ended' order by lastupdate desc fetch first 1 rows only");
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Created statement {0}", statement.toString());

			PreparedStatement prepStmt = connection.prepareStatement(statement.toString());            
			ResultSet results = prepStmt.executeQuery();

			while(results.next()) {
				int pos = 1;
				// This is the start of the next entity resolution job
				lastrun = results.getTimestamp(pos++);
			}

			if (lastrun != null) {
                // Lastrun exists, look if there has been a config change that would make us run from the beginning...
                statement = new StringBuffer();
                statement.append("select TIMESTAMP from cfconfig.SYSTEM_PROPS where stereotype like 'CF.MATCH%' ");
				_logger.logp(Level.FINE, CLS, METHOD_NAME, "Created statement {0}", statement.toString());

                PreparedStatement prepStmt2 = connection.prepareStatement(statement.toString());            
                ResultSet results2 = prepStmt2.executeQuery();
				while(results2.next()) {
					int pos = 1;
					configtime = results2.getTimestamp(pos++);
					// Any CF.MATCH property changed after the last run forces a full reprocess.
					if ((configtime != null) && (configtime.after(lastrun))) { 
						hasConfigChanged = true;
					}
				}
			}

			if ((lastrun == null) || (hasConfigChanged)) {
				// No previous ER job was run or config changed so reset the time to the earliest Party timestamp to process all Parties.

				statement = new StringBuffer();
				statement.append("SELECT p.timestamp,p.party_id from CFFACT.PARTY P ORDER BY p.timestamp asc fetch first 1 row only");

				PreparedStatement prepStmt3 = connection.prepareStatement(statement.toString());
				ResultSet rs3 = prepStmt3.executeQuery();

				while (rs3.next()) {
					int pos = 1;
					// This is the start of the next entity resolution job
					lastrun = rs3.getTimestamp(pos++); 
				}
				if (lastrun == null) {
					// edge case that there are no party records & no previous run has occurred.
					lastrun = new Timestamp(System.currentTimeMillis());
				}
			}

		} catch (SQLException | DAOException e) {
			success = false;
			throw e;
		} finally {
			try {
				DBManager.commitOrRollback(connection, success);
			} catch (DAOException e1) {
				e1.printStackTrace();
			}

			DBManager.returnConnection(connection);
		}         

		_logger.exiting(CLS, METHOD_NAME);

		return lastrun;
	}

	public static void runStoredProcedure(final Timestamp lastrun) throws Exception {
		String METHOD_NAME = "runStoredProcedure";
		_logger.entering(CLS, METHOD_NAME);
		boolean success = true;

		try {
			//Create statement string
			StringBuffer statement = new StringBuffer();
			statement.append("CALL ");
			statement.append("CFFACT.CF_RESOLVE_PARTIES");	
			// Five parameters: score threshold, start timestamp, string threshold, soundex
			// similarity, match methods, bound in that order below.
			statement.append("(?,?,?,?,?)");
			_logger.logp(Level.FINE, CLS, METHOD_NAME, "Created statement {0}", statement.toString());

			connection = null;
			connection = DBManager.getConnection("java:comp/env/jdbc/cfdbbatch");

			callableStatement = connection.prepareCall(statement.toString());

			MatchDAO.loadMatchProps();
			MatchDAO.validateConfiguration();

	        // Defaults to 5 unless SOUNDEX is among the match methods and a similarity is
	        // configured.
	        Integer soundexSimilarity = new Integer(5);

			if (MatchDAO.getMatchMethods().contains("SOUNDEX") && MatchDAO.getSoundexSimilarity() != null) {
				soundexSimilarity = Integer.valueOf(MatchDAO.getSoundexSimilarity());
			} 
			callableStatement.setInt(1, Integer.valueOf(MatchDAO.getMatchScoreThreshold()));
			callableStatement.setTimestamp(2, lastrun);
			callableStatement.setInt(3,Integer.valueOf(MatchDAO.getMatchStringThreshold()));
			callableStatement.setInt(4,Integer.valueOf(soundexSimilarity));
			callableStatement.setString(5,MatchDAO.getMatchMethods());
			callableStatement.execute();
			callableStatement.close();

		} catch (SQLException | DAOException e) {
			success = false;
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a NumberFormatException from the Integer.valueOf calls,
			// is reported with its own message and rolls back.
			success = false;
			throw new Exception(CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(), new Object[] { e.getLocalizedMessage() }), e);
		} finally {
			try {
				DBManager.commitOrRollback(connection, success);
			} catch (DAOException e1) {
				_logger.logp(Level.SEVERE, CLS, METHOD_NAME, e1.getLocalizedMessage(), e1);
				// A failed commit fails the run; commitOrRollback has returned the connection.
				if (success) {
					throw e1;
				}
			}
			DBManager.returnConnection(connection);
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	public static boolean cancelStoredProcedure() throws SQLException {
		String METHOD_NAME = "cancelStoredProcedure";
		boolean success = true;

		_logger.entering(CLS, METHOD_NAME);
		// Does nothing unless a statement from runStoredProcedure is still open.
		if ((callableStatement != null) && (!callableStatement.isClosed())) {
			try {

				callableStatement.cancel();

			} catch (SQLException e) {
				success = false; // indicates that we cannot cancel the proc
				throw e;
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
		// Always true; a failed cancel throws instead of returning false.
		return true;
	}
}
