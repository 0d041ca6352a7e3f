package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;

import java.sql.Connection;

/**
 * Utility class for Logical Object DAO code
 */
public class LogicalObjectDAOUtils {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private static final String CLS = LogicalObjectDAOUtils.class.getName(); // Class Name for Trace and Error messages
	private static final String PKG = LogicalObjectDAOUtils.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

	/**
	 * Get a GenericTypePOJO by stereotype. If the stereotype is not found,
	 * throws exception because "it is an error".  All attributes of LogicalObjects that
	 * contain a stereotype must be valid - which means that the stereotype must be found.
	 *
	 * @param conn - Connection to use to query.
	 * @param typ - Table.
	 * @param stereotype - stereotype
	 * @return GenericTypePOJO
	 * @throws DAOException - if stereotype not found.
	 */
	public static GenericTypePOJO getStereotypeThrowIfNotFound( Connection conn, StereotypeLookupType typ, String stereotype)
      throws DAOException {

		// Obtain value of generic type based on input values
		GenericTypePOJO gtp = GenericTypeDAO.getByStereotype(conn, typ, stereotype);
		if (gtp == null) {
      // The stereotype is reported with the table name from the lookup type rather than the enum
      // name, and the exception is a DAOException, not a DAOInputException.
      throw new DAOException( CFReason.LOGOBJ_STEREOTYPE_NOT_FOUND, new Object[] {stereotype, typ.getTable()});
		}
		return gtp; // Return what we found

	}
}
