package com.ibm.cfm.slm;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUtils;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.l10n.ISO8601Utils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SyspropLogger;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Metric JDBC utilities.
 * 
 * This class is for internal JDBC access to the backend database.
 * It is not intended to be exposed as a public API or to be
 * directly accessed by any external support classes.
 */	
class MetricJdbcUtils extends JdbcUtils {
	
	/**
	 * Copyright for source and packaged class files.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Private Logger
	private static final ISSLogger logger = SyspropLogger.singleton();
	/**
	 * Class object passed to the static trace calls, which have no instance to log against.
	 */
	private static final Class<MetricJdbcUtils> thisClass = MetricJdbcUtils.class;
		
	// Singleton instance.
	private static volatile MetricJdbcUtils singleton;

	// GMT Calendar
	private final Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

	// SQL statements for the metric table.
	private static final String SQL_GET_ALL =
		"select * from cfconfig.slm_metric order by start_time";

	/**
	 * The id is assumed unique; getById reads only the first row returned.
	 */
	private static final String SQL_GET_BY_ID =
		"select * from cfconfig.slm_metric where id=?";
	
	/**
	 * Rows come back oldest first, the same order getAll uses.
	 */
	private static final String SQL_GET_BY_TYPE =
		"select * from cfconfig.slm_metric where type=? order by start_time";

	/**
	 * The id and lastUpdateDate columns are left out so the database fills them; insert reads both
	 * back through the generated keys.
	 */
	private static final String SQL_INSERT =
		"insert into cfconfig.slm_metric "
		+ "(product_name, persistent_id, path, output_dir, "
		+ "type, subtype, value, start_time, end_time, data) "
		+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	private static final String SQL_DELETE =
		"delete from cfconfig.slm_metric where id=?";

	/**
	 * Strict comparison: a row whose start_time equals the cutoff is kept.
	 */
	private static final String SQL_DELETE_STARTTIME =
		"delete from cfconfig.slm_metric where start_time < ?";
	
	/**
	 * Constructor.
	 */
	private MetricJdbcUtils() {
	}
	
	/**
	 * Get singleton instance.
	 * @return Singleton instance.
	 */
	public static MetricJdbcUtils singleton() {
		// Double-checked locking: the volatile field lets the unsynchronized first check see a
		// fully built instance, and the second check inside the lock keeps two threads from each
		// creating one.
		final String fn = "singleton";
		try
		{
			logger.traceEntry(thisClass, fn);
			if (singleton == null)
			{
				synchronized(MetricJdbcUtils.class)
				{
					if (singleton == null)
					{
						singleton = new MetricJdbcUtils();
					}
				}
			}
			return singleton;
		}
		finally
		{
			logger.traceExit(thisClass, fn);
		}
	}

	/**
	 * Convert the current row in result set to a Metric object.
	 * @param rs ResultSet to convert to a Metric.
	 * @return Metric created from current row of result set.
	 * @throws IOException If an I/O error occurs.
	 * @throws SQLException If a SQL error occurs.
	 */
	private Metric toMetric(ResultSet rs)
		throws IOException, SQLException {

		// Builds a Metric from the row the cursor is on and never advances the cursor; the caller
		// owns iteration.
		Metric metric = new Metric();
		metric.id = rs.getInt("id");
		metric.productName = rs.getString("product_name");
		metric.persistentId = rs.getString("persistent_id");
		metric.path = rs.getString("path");
		metric.outputDir = rs.getString("output_dir");
		metric.type = rs.getString("type");
		metric.subType = rs.getString("subtype");
		metric.value = rs.getInt("value");
		// Both times come back as Calendar values because the Metric stores them that way and
		// insert reads them back as Calendars.
		metric.setStartTime(ISO8601Utils.asCalendar(rs.getTimestamp("start_time", gmtCal)));
		metric.setEndTime(ISO8601Utils.asCalendar(rs.getTimestamp("end_time", gmtCal)));

		// The data column holds the JSON text written by insert, which stores SQL NULL for an
		// empty object.
		JSONObject json = JSONUtils.parse(rs.getString("data"));
		metric.setData(json);

		// Stored as epoch milliseconds, so a row must carry a lastUpdateDate value or this line
		// throws.
		metric.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();
		return metric;
	}
	
	/**
	 * Get all the metrics ordered by start time.
	 * @return List of all of the metrics.
	 * @throws SQLException If a DB error occurs.
	 */
	public List<Metric> getAll()
		throws SQLException {

		final String fn = "getAll";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		// Get database connection
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			logger.traceEntry(this, fn);
			conn = iocdbDataSource.getConnection();
	
			// Get all the metric rows.
			stmt = conn.createStatement();
            // Statement holds no parameters, so a plain Statement is enough here.
            rs = stmt.executeQuery(SQL_GET_ALL);

            // Build the result array.
            List<Metric> result = new ArrayList<Metric>();
            while(rs.next()){
            	Metric metric = toMetric(rs);
            	result.add(metric);
            }

            if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + result);
            }
            return result;
		}
		catch (IOException e) {
			// JSON parsing failures are rethrown as SQLException so callers handle a single
			// checked type.
			throw new SQLException(e);
		}
        catch (SQLException e) {
            throw e;
        }
		finally
		{
            // Closes in reverse order of opening and runs whether the read succeeded or failed.
            close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Get all the metrics of the specified type ordered by start time.
	 * @param type Metric type to limit the results to.
	 * @return List of all of the metrics.
	 * @throws SQLException If a DB error occurs.
	 */
	public List<Metric> getByType(String type)
		throws SQLException {

		final String fn = "getByGroup";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		// Get database connection
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			logger.traceEntry(this, fn);

			if (isTraceEnabled) {
				logger.trace(this, fn, "type=" + type);
			}

			conn = iocdbDataSource.getConnection();
	
			// Get the metric rows of the given type.
			stmt = conn.prepareStatement(SQL_GET_BY_TYPE);
			// Parameter 1 is bound only for a non-null type.
			if (type != null) {
				stmt.setString(1, type);
			}
            rs = stmt.executeQuery();

            // Build the result array.
            List<Metric> result = new ArrayList<Metric>();
            while(rs.next()){
            	Metric metric = toMetric(rs);
            	result.add(metric);
            }

            if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + result);
            }
            return result;
		}
		catch (IOException e) {
			throw new SQLException(e);
		}
        catch (SQLException e) {
            throw e;
        }
		finally
		{
            close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Get a metric by id.
	 * @param id ID of the metric to retrieve.
	 * @return The metric or null if not found.
	 * @throws SQLException If a DB error occurs.
	 */
	public Metric getById(int id)
		throws SQLException {

		final String fn = "getById";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		// Get database connection
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			logger.traceEntry(this, fn);

			if (isTraceEnabled) {
				logger.trace(this, fn, "id=" + id);
			}

			conn = iocdbDataSource.getConnection();
	
			// Get the metric row with the given id.
			stmt = conn.prepareStatement(SQL_GET_BY_ID);
			stmt.setInt(1, id);
            rs = stmt.executeQuery();

            // Build the result.
			Metric metric = null;
			// No row gives null rather than an exception.
			if (rs.next()) {
				metric = toMetric(rs);
			}

            if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + metric);
            }
            return metric;
		}
		catch (IOException e) {
			throw new SQLException(e);
		}
        catch (SQLException e) {
            throw e;
        }
		finally
		{
            close(rs, stmt, conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Insert a metric.
	 * @param locale Locale of the request.
	 * @param principal Principal (ID) of the user making the request.
	 * @param metricToAdd Metric to add.
	 * @return Added metric.
	 * @throws JdbcInsertException If the metric was not inserted.
	 * @throws JdbcParameterException If the metric parameter is invalid.
	 * @throws JdbcGeneratedKeysException
	 *  If the generated keys could not be retrieved.
	 * @throws SQLException For other SQL errors. 
	 */
	public Metric insert(
		ULocale locale,
		Principal principal,
		Metric metricToAdd)
		throws JdbcInsertException,
			JdbcParameterException,
			JdbcGeneratedKeysException,
			SQLException {

		final String fn = "insert";
		final boolean isTraceEnabled = logger.isTraceEnabled();
	
		// Get database connection
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			logger.traceEntry(this, fn);
	
			if (isTraceEnabled) {
				logger.trace(this, fn, "metric=" + metricToAdd);
			}
	
			// Verify parameter.
			if (!Metric.isValid(metricToAdd)) {
				// Rejected before a connection is opened, so an invalid metric costs no database
				// round trip.
				throw new JdbcParameterException();
			}
	
			// Get a DB connection
			conn = iocdbDataSource.getConnection();
	
			// Insert the metric into the database
			stmt = conn.prepareStatement(SQL_INSERT, new String[]{"id", "lastUpdateDate"});
			stmt.setString(1, metricToAdd.productName);
			stmt.setString(2, metricToAdd.persistentId);
			stmt.setString(3, metricToAdd.path);
			stmt.setString(4, metricToAdd.outputDir);
			stmt.setString(5, metricToAdd.type);

			if (metricToAdd.subType != null) {
				stmt.setString(6, metricToAdd.subType);
			} else {
				stmt.setNull(6, Types.VARCHAR);
			}

			stmt.setInt(7, metricToAdd.value);

			// Start time is written through the GMT calendar so the stored value does not depend
			// on the server's default time zone.
			stmt.setTimestamp(8, 
				new Timestamp(metricToAdd.getStartTime().getTimeInMillis()), gmtCal);

			// A missing end time is stored as the start time, giving a zero-length period, because
			// the end_time column is always filled.
			if (metricToAdd.getEndTime() == null) {
				stmt.setTimestamp(9, 
					new Timestamp(metricToAdd.getStartTime().getTimeInMillis()), gmtCal);
			} else {
				stmt.setTimestamp(9, 
					new Timestamp(metricToAdd.getEndTime().getTimeInMillis()), gmtCal);
			}

			// An empty data object is stored as SQL NULL instead of serialized empty JSON text.
			if (!metricToAdd.getData().isEmpty()) {
				stmt.setString(10, metricToAdd.getData().serialize());
			} else {
				stmt.setNull(10, Types.CLOB);
			}

			int count = stmt.executeUpdate();

			if (isTraceEnabled) {
				logger.trace(this, fn, "count=" + count);
			}

			// Zero affected rows is treated as failure so a caller never gets a metric without a
			// database id.
			if (count == 0)
			{
				throw new JdbcInsertException("unable to insert metric; metric=" + metricToAdd);
			}
			
			rs = stmt.getGeneratedKeys();
			if (!rs.next())
			{
				throw new JdbcGeneratedKeysException(
					"unable to get generated metric keys; metric=" + metricToAdd);
			}
			
			// The same object that was passed in is updated and returned, so the caller's
			// reference now carries the new id and lastUpdateDate.
			metricToAdd.id = rs.getInt("id");
			metricToAdd.lastUpdateDate = rs.getTimestamp("lastUpdateDate").getTime();

			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + metricToAdd);
			}

			return metricToAdd;
		}
		catch (IOException e) {
			// JSON serialize can throw this.
			rollback(conn);
			// Rolled back before wrapping so a partial insert is not left behind when JSON
			// serialization fails.
			throw new SQLException(e);
		}
		catch (SQLException e) {
			// Any SQL failure, including a missing generated key row, rolls back before being
			// rethrown.
			rollback(conn);
			throw e;
		}
		finally {
			// Resources are closed one at a time, result set first and connection last.
			close(rs);
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Delete a metric entry by id.
	 * @param id ID of the metric to delete.
	 * @return Number of rows deleted.
	 * @throws SQLException If a DB error occurs.
	 */
	public int delete(int id)
		throws SQLException {

		final String fn = "delete";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		// Get database connection
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			logger.traceEntry(this, fn);

			if (isTraceEnabled) {
				logger.trace(this, fn, "id=" + id);
			}

			conn = iocdbDataSource.getConnection();
			
			// Delete the metric from the database
			stmt = conn.prepareStatement(SQL_DELETE);
			stmt.setInt(1, id);
			int count = stmt.executeUpdate();

			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + count);
			}

			// Zero means no row had that id; it is not an error.
			return count; // Number of rows deleted.
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally
		{
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}

	/**
	 * Delete all metric entries with a start time before the given time.
	 * @param startTime Metrics starting before this time are deleted.
	 * @return Number of rows deleted.
	 * @throws SQLException If startTime is null or a DB error occurs.
	 */
	public int deleteBeforeStartTime(Date startTime)
		throws SQLException {

		final String fn = "delete";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		// Get database connection
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			logger.traceEntry(this, fn);

			if (isTraceEnabled) {
				logger.trace(this, fn, "startTime=" + startTime);
			}

			// Checked before a connection is opened, so a null cutoff never reaches the database
			// and is reported as SQLException.
			if (startTime == null) {
				throw new SQLException("startTime cannot be null");
			}

			conn = iocdbDataSource.getConnection();
			
			// Delete the older metrics from the database
			stmt = conn.prepareStatement(SQL_DELETE_STARTTIME);
			// Unlike insert, the timestamp is bound without the GMT calendar.
			stmt.setTimestamp(1, new Timestamp(startTime.getTime()));
			int count = stmt.executeUpdate();

			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + count);
			}

			// Count of rows older than the cutoff; zero when none qualify.
			return count; // Number of rows deleted.
		}
		catch (SQLException e) {
			rollback(conn);
			throw e;
		}
		finally
		{
			close(stmt);
			close(conn);
			logger.traceExit(this, fn);
		}
	}
}
