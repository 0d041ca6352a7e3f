package com.ibm.cf.common.util;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Locale;
import java.util.logging.Logger;

public class Utils {

	public static void logException(Logger logger, String className, String method, String query, SQLException sqlEx) {
		final Object[] args = { query, sqlEx.getErrorCode(), sqlEx.getSQLState(), sqlEx.getMessage() };
		logger.logp(CFReason.getReasonLogLevel(CFReason.LOG_ONLY_SQL_EXCEPTION), className, method, CFReason.LOG_ONLY_SQL_EXCEPTION
				.getLocalizedMessage(Locale.getDefault(), args), sqlEx);
	}

	// The same for callers that hold a CFMLogger.
	public static void logException(CFMLogger logger, String className, String method, String query, SQLException sqlEx) {
		final Object[] args = { query, sqlEx.getErrorCode(), sqlEx.getSQLState(), sqlEx.getMessage() };
		logger.logp(CFReason.getReasonLogLevel(CFReason.LOG_ONLY_SQL_EXCEPTION), className, method, CFReason.LOG_ONLY_SQL_EXCEPTION
				.getLocalizedMessage(Locale.getDefault(), args), sqlEx);
	}

	public static boolean equivalent(Object a, Object b) {
		if (a == null)
			return b == null;
		// Unlike EqualAbstractHelper.eq, this does not require matching classes.
		return a.equals(b);
	}

	/**
	 * Checks only the magnitude of the value: its absolute value must be below 10^leftOfDecimal.
	 * The number of digits right of the decimal point is not checked.
	 *
	 * @param value - assumed to be a decimal value
	 * @param leftOfDecimal
	 * @param rightOfDecimal
	 */
	public static boolean checkValue(BigDecimal value, int leftOfDecimal, int rightOfDecimal) {
		if (value == null)
			return true;
		// Math.pow returns a double, so large leftOfDecimal values lose precision; e.g.
		// leftOfDecimal 3 admits 999.99 and rejects 1000. rightOfDecimal is unused.
		return (value.abs().compareTo(BigDecimal.valueOf(Math.pow(10, leftOfDecimal))) < 0);
	}
}
