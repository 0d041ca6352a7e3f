/*
 * Sorts metadata data-type ids into seven categories (long, int, char, decimal, time, extended and
 * not supported) by matching each type's stereotype text against fixed name lists. Each
 * construction clears the static id sets and refills them from a single GenericTypeDAO.getAll
 * lookup. Every instance, and every set the getters hand out, is therefore the same shared state
 * and reflects the latest reload. typeAsString looks up one id's stereotype directly and does not
 * touch the sets.
 */
package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTypeSetHelper {

	@SuppressWarnings("unused")
	static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n\nPID 5725-P56\n\n(C) Copyright Acme Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Vendor.\n\n";

	private static final String CLS = DataTypeSetHelper.class.getName();
	private static final String PKG = DataTypeSetHelper.class.getPackage()
			.getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	// Reloads the shared static id sets on every construction
	public DataTypeSetHelper() {
		// A DAOException is logged and swallowed, so construction still succeeds. The sets are
		// cleared before the lookup, so a failed getAll leaves every id set empty until a later
		// construction succeeds.
		try {
			this.loadSetTypeMaps();
		} catch (DAOException e) {
			CFReason.DATAIMPORT_EX_GEN_DAO.log(
					new Object[] { "Failure loading DataImport DataTypeSets" },
					e, _logger, CLS, "DataTypeSetHelper.constructor");
		}
	}

	/**
	 * The id sets are rebuilt in place rather than replaced, so references already returned by the
	 * getters follow each reload.
	 */
	private static HashSet<Long> setLongIds = new HashSet<Long>();
	/**
	 * Names match by exact, case-sensitive String.equals, so "INT" would not land in the int set.
	 * A stereotype that is missing from every list ends up in no id set.
	 */
	private static final HashSet<String> setLongStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "bigint", "enum" }));
	private static HashSet<Long> setIntIds = new HashSet<Long>();
	private static final HashSet<String> setIntStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "int", "integer", "smallint" }));
	private static HashSet<Long> setCharIds = new HashSet<Long>();
	private static final HashSet<String> setCharStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "string", "char", "nchar", "varchar",
					"nvarchar", "ntext" }));
	private static HashSet<Long> setDecimalIds = new HashSet<Long>();
	private static final HashSet<String> setDecimalStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "decimal", "real", "float", "money",
					"smallmoney", "numeric", "double" }));
	private static HashSet<Long> setTimeIds = new HashSet<Long>();
	private static final HashSet<String> setTimeStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "timestamp", "datetime",
					"smalldatetime", "date", "time" }));
	private static HashSet<Long> setExtendedIds = new HashSet<Long>();
	private static final HashSet<String> setExtendedStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "st_geometry" }));

	private static HashSet<Long> setNotSupportedIds = new HashSet<Long>();
	private static final HashSet<String> setNotSupportedStereoTypes = new HashSet<String>(
			Arrays.asList(new String[] { "blob", "clob", "bit", "image",
					"binary" }));

	/**
	 * Adds to destSet the id of every POJO whose stereotype equals one of the keys, scanning all
	 * POJOs for each key. For example, keys {"int","smallint"} with POJOs (7,"int") and
	 * (9,"varchar") add only 7. destSet is not cleared here.
	 */
	private void populateSetHelper(HashSet<Long> destSet,
			HashSet<String> stereoTypeSet,
			Collection<GenericTypePOJO> dataTypeStereotypeSet) {
		for (String key : stereoTypeSet) {
			for (GenericTypePOJO p : dataTypeStereotypeSet) {
				if (p.getStereotype().equals(key))
					destSet.add(p.getId());
			}
		}
	}

	/**
	 * Returns the stereotype for one datatype id, or "not_found" when the lookup returns null or
	 * throws; a thrown error is also logged.
	 */
	public static String typeAsString(long dtype) {
		String sret = "not_found";
		try {
			GenericTypePOJO gen_type = GenericTypeDAO.getByID(
					StereotypeLookupType.METADATA_ELEMENT_DATATYPE, dtype);
			if (gen_type != null)
				sret = gen_type.getStereotype();
		} catch (DAOException e) {
			CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[] { "locating metadata.datatype="
					+ dtype }, e, _logger, CLS, "typeAsString");
		}
		return sret;
	}

	private boolean loadSetTypeMaps() throws DAOException {
		String method = "loadSetTypeMaps";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, method);

		// Clearing first stops ids from an earlier load from lingering in a category.
		setLongIds.clear();
		setIntIds.clear();
		setCharIds.clear();
		setDecimalIds.clear();
		setTimeIds.clear();
		setNotSupportedIds.clear();
		setExtendedIds.clear();

		// One fetch serves all seven passes. An id could fall into several sets only if its
		// stereotype appeared in more than one name list, and the lists share no names.
		Collection<GenericTypePOJO> data_types = GenericTypeDAO.getAll(StereotypeLookupType.METADATA_ELEMENT_DATATYPE);
		populateSetHelper(setLongIds, setLongStereoTypes, data_types);
		populateSetHelper(setIntIds, setIntStereoTypes, data_types);
		populateSetHelper(setCharIds, setCharStereoTypes, data_types);
		populateSetHelper(setDecimalIds, setDecimalStereoTypes, data_types);
		populateSetHelper(setTimeIds, setTimeStereoTypes, data_types);
		populateSetHelper(setNotSupportedIds, setNotSupportedStereoTypes, data_types);
		populateSetHelper(setExtendedIds, setExtendedStereoTypes, data_types);

		return true;
	}

	/**
	 * Returns the live shared set, not a copy, so a caller's changes affect every instance until
	 * the next reload.
	 */
	public HashSet<Long> getSetLongIds() {
		return setLongIds;
	}

	public HashSet<Long> getSetIntIds() {
		return setIntIds;
	}

	public HashSet<Long> getSetCharIds() {
		return setCharIds;
	}

	public HashSet<Long> getSetDecimalIds() {
		return setDecimalIds;
	}

	public HashSet<Long> getSetTimeIds() {
		return setTimeIds;
	}

	public HashSet<Long> getSetNotSupportedIds() {
		return setNotSupportedIds;
	}

	public HashSet<Long> getSetExtendedIds() {
		return setExtendedIds;
	}

	/**
	 * The stereotype getters likewise return the shared static sets themselves.
	 */
	public HashSet<String> getSetlongstereotypes() {
		return setLongStereoTypes;
	}

	public HashSet<String> getSetintstereotypes() {
		return setIntStereoTypes;
	}

	public HashSet<String> getSetcharstereotypes() {
		return setCharStereoTypes;
	}

	public HashSet<String> getSetdecimalstereotypes() {
		return setDecimalStereoTypes;
	}

	public HashSet<String> getSettimestereotypes() {
		return setTimeStereoTypes;
	}

	public HashSet<String> getSetextendedstereotypes() {
		return setExtendedStereoTypes;
	}

	public HashSet<String> getSetnotsupportedstereotypes() {
		return setNotSupportedStereoTypes;
	}
}
