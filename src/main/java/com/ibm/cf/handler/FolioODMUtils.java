package com.ibm.cf.handler;

import com.ibm.cf.CFException;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Utilities for folio functions */
public class FolioODMUtils {
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"PID 5725-P56\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
			"IBM Corp.\n\n"; //$NON-NLS-1$

	private static final String CLS = FolioODMUtils.class.getName();

	private static Logger logger = Logger.getLogger(CLS);
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// Utilities for retrieving properties
	//   Cached access to the CF system properties.
	////////////////////////////////////////////////////////////////////////////////////////////

	/** How often (in ms) do we refresh the cache of system properties */
	private static final long CF_PROPS_CACHE_TIMEOUT = 60000;

	/** The last time that we refreshed the cache of system properties */
	private static volatile long CF_PROPS_CACHE_LASTCHECKED = 0;

	/** Object by which we lock during updates to the cache of system properties */
	private final static Object CF_PROPS_CACHE_LOCK = new Object();

	/** Cache of the CF system properties */
	private static Map<String,String> CF_PROPS = new ConcurrentHashMap<String,String>(30);

	/**
	 * Retrieve the value of a system property.
	 * 
	 * @param propName	The name of the value to retrieve.
	 * @return			The value, or null if not found.
	 */
	public static String getCFProp(String propName) 
	{
		// Calling through getCF_PROPS may reload the cache first.
		Object res = getCF_PROPS().get(propName);
		return res == null ? null : res.toString();
	}
		
	/**
	 * Retrieve the value of the property.  Note that this value must be
	 * representable as a integer.
	 * 
	 * @param propName		The name of the value to retrieve.
	 * @param defaultValue	The default value to return if not set.
	 * @return				The value, or the default if not found.
	 */
	public static int getCFProp(String propName, int defaultValue) 
	{
		String res = getCF_PROPS().get(propName);
		// A value that is not an integer throws NumberFormatException here instead of returning
		// the default.
		return res == null ? defaultValue : Integer.parseInt(res.toString());
	}
	
	/**
	 * Return a map of the current configured system properties.  This
	 * processing, in addition to returning the cacheable values, also ensure
	 * that the current cached properties are valid.  If there is not a
	 * valid cache of the system properties, then the system properties are
	 * reloaded.
	 * 
	 * @return	A map of CF system properties
	 */
	public static Map<String,String> getCF_PROPS()
	{
		final String m = "getCF_PROPS";		 //$NON-NLS-1$
		// The lock keeps the reload serialized, so concurrent callers do not all query the DAO
		// when the timeout expires.
		synchronized (CF_PROPS_CACHE_LOCK) 
		{
			// If we have not yet checked or our timeout has expired then reassign our values
			if (0 == CF_PROPS_CACHE_LASTCHECKED || (System.currentTimeMillis() - CF_PROPS_CACHE_LASTCHECKED >= CF_PROPS_CACHE_TIMEOUT))
			{
				try 
				{
					Map<String,String> p = getCFProperties();
					// putAll only adds or overwrites entries, so a property deleted from the store
					// stays in the cache.
					CF_PROPS.putAll(p);
					
					// The timestamp is set only after a successful load. After a CFException, the
					// next call tries again at once.
					CF_PROPS_CACHE_LASTCHECKED = System.currentTimeMillis();
				}
				catch (CFException e) 
				{
					e.log(logger, Level.SEVERE, CLS, m);
				} 
			} 	// End if cache refreshing needed
		} 		// End of for the synchronized block
		
		// The live map is returned, not a copy; callers see later refreshes and can change it.
		return CF_PROPS;
	}
	
	/**
	 * Retrieve the collection of system properties that start with 'CF.REST.' or 'CF.DM.ODM.' or 'CF.ODM.'.
	 * This processing also trims the returned values.
	 * 
	 * @return  A map of the properties retrieved
	 * @throws CFException 
	 */
	private static Map<String,String> getCFProperties() throws CFException
	{
		// DAO failures are logged and whatever was collected so far is returned, so a failed load
		// can still advance the cache timestamp.
		final String m = "getCFProperties";		 //$NON-NLS-1$
		
		// Create a hashmap of the returned properties		
		Map<String,String> props = new HashMap<String,String>(16);
		try 
		{
			// Process the 'CF.REST.' system properties
			Map<String,SystemPropertyPOJO> m1;
			// The three prefixes are read in order into one map, so a key found under more than
			// one prefix keeps the value from the last read.
			m1 = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.REST.");
			if (m1 != null) {
				for (String k : m1.keySet()) {
					SystemPropertyPOJO s1 = m1.get(k);
					// Properties whose value is null are skipped rather than stored as null, since
					// ConcurrentHashMap rejects null values.
					if (s1 != null && s1.getValue() != null) {
						props.put(k, s1.getValue().trim());
					}
				} 
			}
			// Process the 'CF.DM.ODM.' system properties
			m1 = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.DM.ODM.");
			if (m1 != null) {
				for (String k : m1.keySet()) {
					SystemPropertyPOJO s1 = m1.get(k);
					if (s1 != null && s1.getValue() != null) {
						props.put(k, s1.getValue().trim());
					}
				} 
			}
			// Process the 'CF.ODM.' system properties
			m1 = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.ODM.");
			if (m1 != null) {
				for (String k : m1.keySet()) {
					SystemPropertyPOJO s1 = m1.get(k);
					if (s1 != null && s1.getValue() != null) {
						props.put(k, s1.getValue().trim());
					}
				} 
			}
		}
		catch (DAOException e) 
		{
			logger.logp(Level.SEVERE, CLS, m, e.getLocalizedMessage());
		}		
		
		return props;
	}
}
