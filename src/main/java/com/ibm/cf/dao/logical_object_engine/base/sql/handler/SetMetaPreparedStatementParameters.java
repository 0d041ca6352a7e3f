/*
 * Binds values to consecutive JDBC parameters of a prepared statement, one call per parameter.
 * Callers put the value with setValue and then call the handle method that matches the column's
 * datatype. That call converts the value through its string form, binds it or SQL NULL at the
 * current index, and moves the index forward by one. The pending value and the index are shared
 * state, so the calls must alternate in that order. setIndex can move the position first.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetadataDatatypeVisitor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.logging.Level;

import javax.xml.bind.DatatypeConverter;

/**
 * Visitor whose handle methods each consume the current value and fill exactly one parameter
 * position, so N handle calls fill positions index through index+N-1.
 */
public class SetMetaPreparedStatementParameters implements IMetadataDatatypeVisitor {

	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = SetMetaPreparedStatementParameters.class.getName();
	private static final String PKG = SetMetaPreparedStatementParameters.class.getPackage().getName();
	
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Statement that receives every bind; it is supplied by the caller and never executed here.
	 */
	private PreparedStatement preparedStatement;
	/**
	 * Value waiting to be bound; it stays set after a handle call until setValue replaces it.
	 */
	private Object value;
	/**
	 * Next JDBC parameter position, which is 1-based, so a fresh instance starts at the first
	 * placeholder.
	 */
	private int index = 1;

	public SetMetaPreparedStatementParameters(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public void handleLong() throws SQLException {
		final String methodName = "handleLong";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		}
		// A null value still uses up a position, so later parameters keep their places.
		if (value == null) {
			preparedStatement.setNull(index++, Types.BIGINT);
		} else {
			// Parsing via toString accepts any numeric type or numeric text; "42" binds 42, and
			// "4.2" makes Long.valueOf throw NumberFormatException with no parameter bound.
			Long parsedValue = Long.valueOf(value.toString());
			preparedStatement.setLong(index++, parsedValue);
		}
	}

	@Override
	public void handleInt() throws SQLException {
		final String methodName = "handleInt";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		}
		if (value == null) {
			preparedStatement.setNull(index++, Types.INTEGER);
		} else {
			// Parsing fails the same way for text such as "3.0" or values outside the int range,
			// such as 3000000000.
			Integer parsedValue = Integer.valueOf(value.toString());
			preparedStatement.setInt(index++, parsedValue);
		}
	}

	@Override
	public void handleDecimal() throws SQLException {
		final String methodName = "handleDecimal";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		}
		if (value == null) {
			preparedStatement.setNull(index++, Types.DOUBLE);
		} else {
			// Decimal columns bind as double, so a value like "0.1" is stored with binary
			// floating-point precision rather than exactly.
			Double parsedValue = Double.valueOf(value.toString());

			preparedStatement.setDouble(index++, parsedValue);
		}
	}

	@Override
	public void handleChar() throws SQLException {
		final String methodName = "handleChar";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		}
		if (value == null) {
			preparedStatement.setNull(index++, Types.VARCHAR);
		} else {
			String parsedValue = value.toString();
			preparedStatement.setString(index++, parsedValue);
		}
	}

	/**
	 * Parses the value as xsd:dateTime text, so "2015-06-01T10:00:00Z" binds as a Timestamp at
	 * that instant, and text without the T separator fails to parse.
	 */
	@Override
	public void handleTime() throws SQLException {
		final String methodName = "handleTime";
		if (_logger.isLoggable(Level.FINER))
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		if (value == null) {
			preparedStatement.setNull(index++, Types.DATE);
		} else {

			Calendar c = DatatypeConverter.parseDateTime(value.toString());
			Timestamp ts = new Timestamp(c.getTime().getTime());
			preparedStatement.setTimestamp(index++, ts);
		}
	}

	/**
	 * Extended types bind as plain strings, and null goes through setString rather than setNull.
	 */
	@Override
	public void handleExtended() throws SQLException {
		final String methodName = "handleExtended";
		if (_logger.isLoggable(Level.FINER))
			_logger.logp(Level.FINER, CLS, methodName, "Setting value {0}=[{1}]", new Object[] { index, value });
		if (value == null) {
			preparedStatement.setString(index++, null);
		} else {
			preparedStatement.setString(index++, value.toString());
		}
	}

	@Override
	public Object getValue() {
		final String methodName = "getValue";
		_logger.entering(CLS, methodName);
		_logger.exiting(CLS, methodName, value);
		return value;
	}

	/**
	 * Sets the position used by the next handle call, which later calls then advance from.
	 */
	@Override
	public void setIndex(int column) {
		this.index = column;
	}

}
