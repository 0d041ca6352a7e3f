/*
 * Runs a selector query and returns its single result value, converted according to the target
 * column's datatype. execute prepares and runs the SQL. It passes every row to MetadataTypeHandler
 * with a GetMetaPreparedStatementParameters reader over the result set, and counts the rows. The
 * reader keeps only the last value it read, so zero rows give null. More than one row is rejected,
 * but only after the result set and statement are closed.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetadataDatatypeVisitor;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;

public class EqualsSelectorExecutor
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = EqualsSelectorExecutor.class.getName();
	private static final String PKG = EqualsSelectorExecutor.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Built once from the cache's datatype sets and reused on every execute call.
	 */
	private final MetadataTypeHandler typeHandler;

	public EqualsSelectorExecutor(MetadataCache metadataCache)
	{
		typeHandler = new MetadataTypeHandler(metadataCache);
	}

	/**
	 * This method executes a statement that returns the selector value for the given query.
	 * @param conn
	 * @param selectorSQL
	 * @param targetMetaColumn
	 * @return
	 * @throws LogicalObjectParseException
	 */
	public Object execute(Connection conn, String selectorSQL, MetadataElementPOJO targetMetaColumn) throws LogicalObjectParseException
	{
		final String methodName = "execute";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, methodName, new Object[] { conn, selectorSQL, targetMetaColumn });
		}

		int valueCount = 0;
		// This id decides which getter reads column 1 of each row, since the reader's index is
		// never changed here.
		final Long targetMetaType = targetMetaColumn.getMetadata_element_datatype().getId();
		Object value = null;

		ResultSet resultSet = null;
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement(selectorSQL);

			if (_logger.isLoggable(Level.FINER))
			{
				_logger.logp(Level.FINER, CLS, methodName, "Executing equals selector statement [" + selectorSQL + "]");
			}

			resultSet = stmt.executeQuery();
			IMetadataDatatypeVisitor getType = new GetMetaPreparedStatementParameters(resultSet);

			// Each row overwrites the reader's value, so with two rows the second row's value is
			// held; the count catches this below.
			while (resultSet.next())
			{
				typeHandler.handleType(getType, targetMetaType);
				valueCount++;
			}
			value = getType.getValue();
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.logp(Level.FINER, CLS, methodName, "Selector returned value [" + value);
			}
		}
		catch (Exception e)
		{
			// Any failure lands here, including the DAOException for an unknown or unsupported
			// datatype, and becomes an INTERNAL_SERVER_ERROR parse exception.
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			throw new LogicalObjectParseException(CFReason.INTERNAL_SERVER_ERROR);
		}
		finally
		{
			DBManager.close(resultSet);
			DBManager.close(stmt);
		}
		// Checked after the finally block, so the statement and result set are already closed. For
		// example, 3 rows give a count of 3 and the invalid selector count error, which names the
		// SQL.
		if (valueCount > 1)
		{
			_logger.logp(Level.SEVERE, CLS, methodName,
					"Only 1 value expected for the selector where " + valueCount + " were returned ");
			throw new LogicalObjectParseException(CFReason.LOGOBJ_DEF_INVALID_SELECTOR_COUNT, new Object[] { selectorSQL });
		}

		_logger.exiting(CLS, methodName);
		return value;
	}

}
