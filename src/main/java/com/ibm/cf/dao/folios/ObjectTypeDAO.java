/*
 * Maps database rows to ObjectType objects for the generic get and search of BaseDAO. isSummary
 * picks the ObjectType.Core or ObjectType.Full property, a comma-separated list of attribute
 * names. Each listed attribute is read from the column named by its ObjectType.<attr> property.
 * Object types need no stereotype translation, so translate returns its input unchanged.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.ObjectType;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectTypeDAO extends BaseDAO<ObjectType>
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd.\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";
	private static final String CLS = ObjectTypeDAO.class.getName();
	private static final String PKG = ObjectTypeDAO.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(ObjectTypeDAO.PKG);

	/**
	 * The pojoType set here is the prefix for the field-list and column-name properties read
	 * below.
	 */
	public ObjectTypeDAO()
	{
		super();
		super.pojoType = "ObjectType";
		super.pojoClassName = ObjectType.class.getName();
		super.requestType = "workflow management";
	}

	@Override
	public List<ObjectType> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> estimatedCount)
			throws DAOException
	{
		final String METHOD = "getPojoListFromResultSet";
		_logger.entering(CLS, METHOD, new Object[] { rs, isSummary, estimatedCount });

		List<ObjectType> results = new ArrayList<>();

		List<String> fields = null;

		try
		{
			// Names are matched exactly against the split list, and attributes not listed stay
			// unset. For example, a Core list of Id,Name leaves Description and Stereotype null.
			fields = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (rs.next())
			{
				// Only the first row records TOTAL_RESULTS, and only when the caller passes an
				// empty list to receive it.
				if ((estimatedCount != null) && (estimatedCount.size() == 0)) {
					estimatedCount.add(rs.getLong("TOTAL_RESULTS"));
				}
				ObjectType obj = new ObjectType();

				if (fields.contains("Id"))
				{
					Long val = rs.getLong(Utilities.getPropertyValue("ObjectType.Id"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Id={0}]", val);
					obj.setId(val);
				}
				if (fields.contains("Name"))
				{
					String val = rs.getString(Utilities.getPropertyValue("ObjectType.Name"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Name={0}]", val);
					obj.setName(val);
				}
				if (fields.contains("Description"))
				{
					String val = rs.getString(Utilities.getPropertyValue("ObjectType.Description"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Description={0}]", val);
					obj.setDescription(val);
				}
				if (fields.contains("Stereotype"))
				{
					String val = rs.getString(Utilities.getPropertyValue("ObjectType.Stereotype"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Stereotype={0}]", val);
					obj.setStereotype(val);
				}

				results.add(obj);
			}
		}
		catch (Exception e)
		{
			// Any failure while reading, such as a missing column or property, is logged and
			// rethrown as a DAOException with BASE_INVALID_PARAMETER carrying the original
			// message.
			logException(e, METHOD);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, METHOD, results);

		return results;
	}

	@Override
	protected ObjectType translate(IStereotypeTranslator translator, ObjectType pojo, Connection conn)
			throws DAOException, DAOInputException
	{
		return pojo;
	}

	@Override
	protected void validate(ObjectType pojo, Connection conn)
			throws DAOException, DAOInputException
	{
	}
}
