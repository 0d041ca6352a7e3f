/*
 * Maps a metadata datatype id onto one call of a datatype visitor. The id is tested against the
 * cache's datatype id sets in a fixed order (int, long, decimal, char, time, extended), and the
 * first set that contains it wins. An id in the not-supported set, or in none of the sets, raises
 * a DAOException. SQLExceptions thrown by the visitor are logged and rethrown as an
 * INTERNAL_SERVER_ERROR DAOException.
 */
package com.ibm.cf.dao.logical_object_engine.base.sql.handler;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.logical_object_engine.base.sql.IMetadataDatatypeVisitor;
import com.ibm.cf.dao.metadatacache.DataTypeSetHelper;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.utils.DAOException;

import java.sql.SQLException;
import java.util.logging.Level;

public class MetadataTypeHandler
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = MetadataTypeHandler.class.getName();
	private static final String PKG = MetadataTypeHandler.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Taken from the metadata cache once, at construction; its id sets are then queried on every
	 * handleType call.
	 */
	public DataTypeSetHelper dataTypeSetHelper;

	public MetadataTypeHandler(MetadataCache metadataCache)
	{
		dataTypeSetHelper = metadataCache.getDataTypeSetHelper();
	}

	public void handleType(IMetadataDatatypeVisitor dataTypeVisitor, Long dataTypeId) throws DAOException
	{
		final String methodName = "handleType";

		try
		{
			// Order matters if an id sits in more than one set: an id in both the int and long
			// sets calls handleInt, never handleLong.
			if (dataTypeSetHelper.getSetIntIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleInt();
			}
			else if (dataTypeSetHelper.getSetLongIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleLong();
			}
			else if (dataTypeSetHelper.getSetDecimalIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleDecimal();
			}
			else if (dataTypeSetHelper.getSetCharIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleChar();
			}
			else if (dataTypeSetHelper.getSetTimeIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleTime();
			}
			else if (dataTypeSetHelper.getSetExtendedIds().contains(dataTypeId))
			{
				dataTypeVisitor.handleExtended();
			}
			else if (dataTypeSetHelper.getSetNotSupportedIds().contains(dataTypeId))
			{
				// Checked only after every handled set, so an id that is also in a handled set is
				// still processed normally.
				throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[] { "(support for DataType=" + dataTypeId + ")" });
			}
			else
			{
				// An id found in no set ends here with UNKNOWN_ERROR; this is not an SQLException,
				// so it passes the catch below unchanged.
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { "(unknown MetadataType=" + dataTypeId });
			}
		}
		catch (SQLException e)
		{
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
			throw new DAOException(CFReason.INTERNAL_SERVER_ERROR);
		}
	}

	public void handleType(IMetadataDatatypeVisitor dataTypeVisitor, GenericTypePOJO dataType) throws DAOException
	{

		// Delegates by id, so a GenericTypePOJO is matched against the same sets as its id.
		Long id = dataType.getId();

		handleType(dataTypeVisitor, id);
	}

}
