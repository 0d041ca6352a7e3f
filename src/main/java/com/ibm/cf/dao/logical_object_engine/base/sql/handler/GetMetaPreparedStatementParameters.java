/*
 * Reads one column of the current result set row as a Java value chosen by datatype, acting as the
 * visitor that MetadataTypeHandler dispatches to. The caller must position the result set with
 * next() before each handle call. Each handler overwrites value and maps SQL NULL to null, and
 * getValue returns the most recent one.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetadataDatatypeVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GetMetaPreparedStatementParameters implements IMetadataDatatypeVisitor
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = GetMetaPreparedStatementParameters.class.getName();
	private static final String PKG = GetMetaPreparedStatementParameters.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * 1-based JDBC column index, defaulting to the first column; EqualsSelectorExecutor relies on
	 * that default because it never calls setIndex.
	 */
	private int column = 1;
	private Object value = null;
	private ResultSet resultSet = null;

	public GetMetaPreparedStatementParameters(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public Object getValue()
	{
		final String methodName = "getValue";
		_logger.entering(CLS, methodName);
		_logger.exiting(CLS, methodName, value);
		return value;
	}

	public void handleLong() throws SQLException
	{
		final String methodName = "handleLong";
		_logger.entering(CLS, methodName);

		// wasNull is needed because getLong returns 0 for SQL NULL, so without the check a NULL
		// would come back as 0L.
		value = resultSet.getLong(column);
		if (resultSet.wasNull())
			value = null;

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Int columns take the Long path, so the stored value is a Long rather than an Integer.
	 */
	public void handleInt() throws SQLException
	{
		final String methodName = "handleInt";
		_logger.entering(CLS, methodName);

		// the value in the result set will automatically attempt to convert the value read to a different java type.
		handleLong();

		_logger.exiting(CLS, methodName);
	}

	public void handleDecimal() throws SQLException
	{
		final String methodName = "handleDecimal";
		_logger.entering(CLS, methodName);

		// getBigDecimal already returns null for SQL NULL, and the wasNull check keeps the same
		// pattern as the primitive getters.
		value = resultSet.getBigDecimal(column);
		if (resultSet.wasNull())
			value = null;

		_logger.exiting(CLS, methodName);
	}

	public void handleChar() throws SQLException
	{
		final String methodName = "handleChar";
		_logger.entering(CLS, methodName);

		value = resultSet.getString(column);
		if (resultSet.wasNull())
			value = null;

		_logger.exiting(CLS, methodName);
	}

	public void handleTime() throws SQLException
	{
		final String methodName = "handleTime";
		_logger.entering(CLS, methodName);

		value = resultSet.getTimestamp(column);
		if (resultSet.wasNull())
			value = null;

		_logger.exiting(CLS, methodName);
	}

	public void handleExtended() throws SQLException
	{
		final String methodName = "handleExtended";
		_logger.entering(CLS, methodName);

		// Extended datatypes are read as strings, in the same way as char.
		value = resultSet.getString(column);
		if (resultSet.wasNull())
			value = null;

		_logger.exiting(CLS, methodName);
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Sets the column for every later handle call; it is not reset between rows.
	 */
	public void setIndex(int column)
	{
		this.column = column;
	}

}
