/*
 * Sorts the ids of metadata element data types into categories (long, int, char, decimal, time,
 * extended, not supported) by matching each type's stereotype name against fixed lists.
 * getInstance keeps one shared instance and builds a new one on each call until a load succeeds.
 * Loading clears and refills static id sets that every instance and getter shares. The getters
 * return those live sets, so callers see the contents change if a later load runs.
 */
package com.ibm.cf.dao.metadatacache;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class DataTypeSetHelper {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private final static String CLS = DataTypeSetHelper.class.getName();
	private final static String PKG = DataTypeSetHelper.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);
	
	private static DataTypeSetHelper instance = null;
	
	/**
	 * Set only after loadSetTypeMaps returns without throwing; getInstance reads it to decide
	 * whether to build a new instance.
	 */
	private boolean loaded = false;
	
	/**
	 * Only the connection of the call that loads successfully is kept in effect. Once loaded, later
	 * calls return the existing instance and ignore conn, so the sets are not reloaded through here.
	 */
	public static synchronized DataTypeSetHelper getInstance(Connection conn)
	{
		if (instance == null || !instance.loaded)
		{
			instance = new DataTypeSetHelper(conn);
		}
		return instance;
	}

	/**
	 * A load failure is only logged. The instance is still created with whatever the sets held,
	 * possibly nothing, and the next getInstance call retries the load.
	 */
	private DataTypeSetHelper(Connection conn)
	{
		try
		{
			loadSetTypeMaps(conn);
			loaded = true;
		}
		catch (DAOException e)
		{
			CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[]{"Failure loading DataImport DataTypeSets"}, e, _logger, CLS, "DataTypeSetHelper.constructor");
		}
	}

	
	/**
	 * The id sets are static, so they belong to the class and not to an instance. A new instance's
	 * load clears and refills the same sets that an earlier instance exposed.
	 */
	private static Set<Long> setLongIds = new HashSet<Long>();
	/**
	 * Stereotype names are matched exactly, case included, against each type's stereotype.
	 */
	private final static Set<String> setLongStereoTypes = new HashSet<String>(Arrays.asList("bigint", "enum"));
	
	private static Set<Long> setIntIds = new HashSet<Long>();
	private final static Set<String> setIntStereoTypes = new HashSet<String>(Arrays.asList("int", "integer", "smallint"));
	
	private static Set<Long> setCharIds = new HashSet<Long>();
	private final static Set<String> setCharStereoTypes = new HashSet<String>(Arrays.asList("string", "char", "nchar", "varchar", "nvarchar", "ntext"));

	private static Set<Long> setDecimalIds = new HashSet<Long>();
	private final static Set<String> setDecimalStereoTypes = new HashSet<String>(Arrays.asList("decimal", "real", "float", "money", "smallmoney", "numeric", "double"));

	private static Set<Long> setTimeIds = new HashSet<Long>();
	private final static Set<String> setTimeStereoTypes = new HashSet<String>(Arrays.asList("timestamp", "datetime", "smalldatetime", "date", "time"));

	private static Set<Long> setExtendedIds = new HashSet<Long>();
	private final static Set<String> setExtendedStereoTypes = new HashSet<String>(Arrays.asList("st_geometry"));

	private static Set<Long> setNotSupportedIds = new HashSet<Long>();
	private final static Set<String> setNotSupportedStereoTypes = new HashSet<String>(Arrays.asList("blob", "clob", "bit", "image", "binary"));
	
	/**
	 * Adds to destSet the id of every type whose stereotype equals one of the names in
	 * stereoTypeSet, scanning the whole collection once per name. Example: a type with stereotype
	 * varchar and id 12 lands in the char set, while one named VARCHAR matches nothing. A type
	 * whose stereotype is in no list stays out of every set.
	 */
	private void populateSetHelper(Set<Long> destSet, Set<String> stereoTypeSet, Collection<GenericTypePOJO> dataTypeStereotypeSet)
	{
		for (String key : stereoTypeSet)
		{
			for (GenericTypePOJO p : dataTypeStereotypeSet)
			{
				if (p.getStereotype().equals(key))
				{
					destSet.add(p.getId());
				}
			}
		}
		
	}
	
	
	private void loadSetTypeMaps(Connection conn) throws DAOException 
	{
		final String method = "loadSetTypeMaps";
		_logger.entering(CLS, method);

		// Clearing first drops the ids of types the DAO no longer returns. If the DAO call below
		// throws, the sets stay empty until a later load succeeds.
		setLongIds.clear();
		setIntIds.clear();
		setCharIds.clear();
		setDecimalIds.clear();
		setTimeIds.clear();
		setNotSupportedIds.clear();
		setExtendedIds.clear();

		Collection<GenericTypePOJO> data_types = null;
		// With no connection, the DAO overload that takes no connection is used; otherwise the
		// caller's connection is used.
		if (null == conn)
		{
			data_types = GenericTypeDAO.getAll(StereotypeLookupType.METADATA_ELEMENT_DATATYPE); 			
		}
		else
		{ 
			data_types = GenericTypeDAO.getAll(conn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE); 
		}

		populateSetHelper(setLongIds, setLongStereoTypes, data_types);
		populateSetHelper(setIntIds, setIntStereoTypes, data_types);
		populateSetHelper(setCharIds, setCharStereoTypes, data_types);
		populateSetHelper(setDecimalIds, setDecimalStereoTypes, data_types);
		populateSetHelper(setTimeIds, setTimeStereoTypes, data_types);
		populateSetHelper(setNotSupportedIds, setNotSupportedStereoTypes, data_types);
		populateSetHelper(setExtendedIds, setExtendedStereoTypes, data_types);
		
		_logger.exiting(CLS, method);
	}
	
	
	/**
	 * Returns the shared live set, not a copy.
	 */
	public Set<Long> getSetLongIds() {
		return setLongIds;
	}

	public Set<Long> getSetIntIds() {
		return setIntIds;
	}


	public Set<Long> getSetCharIds() {
		return setCharIds;
	}

	public Set<Long> getSetDecimalIds() {
		return setDecimalIds;
	}


	public Set<Long> getSetTimeIds() {
		return setTimeIds;
	}

	public Set<Long> getSetNotSupportedIds() {
		return setNotSupportedIds;
	}


	public Set<Long> getSetExtendedIds() {
		return setExtendedIds;
	}
	
	

}
