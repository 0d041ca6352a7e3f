package com.ibm.cf.dao.match;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.icu.util.ULocale;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.logging.Level;

/** 
 * This is the Match Engine. It resolves the latest parties.
 */
public class MatchEngine {
	// Class attributes
	private static final String CLS = MatchEngine.class.getName();
	private static final String PKG = MatchEngine.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
    private static HashMap<String, MetadataElementPOJO> stereoTypeTables = new HashMap<String, MetadataElementPOJO>();

    private static HashMap<String, StereotypeLookupType> tableNameToStereotypeLookup = null;


	/**
	 * Fetches the latest parties since the given time.
	 * 
	 * @param lastRunTimestamp --  used to query all parties after this time/date
	 * @throws DAOException
	 * @throws DAOInputException 
	 */

	public static void resolveObjects(ULocale locale, Timestamp lastRunTimestamp) throws DAOException, DAOInputException {
		// Label used for logging only. Only the locale is logged on entry.
		String methodName = "resolveWatchlistItems";
		if (_logger.isLoggable(Level.FINER)){
			_logger.entering(CLS, methodName, new Object[] { locale });
		}
    	
		// Only the timestamp is forwarded. The locale is used only for the entry log, and the
		// result is not returned to the caller.
		PartyDAO.getLatestParties(null, true, lastRunTimestamp);
	}
	
}
