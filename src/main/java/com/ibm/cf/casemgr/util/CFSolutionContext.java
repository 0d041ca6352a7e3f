/*
 * Holds per-solution settings for one case-manager connection and fronts a process-wide cache of
 * deployed-solution lists. The solution prefix feeds the derived case type name and the prefixed
 * property names. The connection URI and the target object store string form the cache key, so
 * setTargetObjectStoreNames has to run before the cache is used for that key to be complete.
 * getDeployedSolutionsCache returns null on a miss or after expiry, and addToDeployedSolutionCache
 * stores a list and restarts the shared expiry clock.
 */
package com.ibm.cf.casemgr.util;

import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.cf.CFException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CFSolutionContext {
	public static final String		COPYRIGHT						= "\n\nLicensed Materials - Property of IBM\n\n"
			+ "PID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "IBM Corp.\n\n";
	/**
	 * Static, so one map is shared by every context; keys are the CE URI, then "#", then the raw
	 * object store string.
	 */
	private static Map<String, List<DeployedSolution>>		deployedSolutionsCache	= new ConcurrentHashMap<String, List<DeployedSolution>>();
	/**
	 * One timestamp covers the whole map: any store refreshes it for all keys, and because it
	 * starts at 0 the first lookup treats the cache as expired.
	 */
	private static long				CacheLastSet					= 0L;	/* last time the solution cache was set */
	private static final int		CACHE_TIMEOUT_DEFAULT			= 60 * 60 * 1000;		//60 minutes

	private String					solutionPrefix;
	private String					solutionName;
	private String					caseTypeUID;
	private String					docTypeUID						= CFProperties.CFProp.DOC_TYPE_UID
																			.getDefaultValue();
	private CaseMgrConnection		caseMgrConnection;
	private String[]				targetObjectStoreNames;
	private String					targetObjectStoreName			= null;

	/* key for cache of case manager solutions */
	private String					solutionCacheKey				= null;

	private boolean					useCache= true;

	/*
	 * time in ms for the cache to be kept non-stale
	 */
	private int						cacheTimeout					= CACHE_TIMEOUT_DEFAULT;

	public CFSolutionContext(String solutionPrefix, String solutionName,
			CaseMgrConnection caseMgrConnection) throws CFException {
		CFException.notNull(solutionPrefix, "solutionPrefix");
		CFException.notNull(solutionName, "solutionName");
		CFException.notNull(caseMgrConnection, "caseMgrConnection");
		this.solutionPrefix = solutionPrefix;
		this.solutionName = solutionName;
		this.caseMgrConnection = caseMgrConnection;
		// Until setTargetObjectStoreNames adds the store part, the key ends in "#".
		this.solutionCacheKey = caseMgrConnection.getCeUri() + "#";
	}

	public String getSolutionPrefix() {
		return solutionPrefix;
	}

	public void setSolutionPrefix(String solutionPrefix) {
		this.solutionPrefix = solutionPrefix;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public void setSolutionName(String solutionName) {
		this.solutionName = solutionName;
	}

	public String getCaseTypeUID() {
		if (caseTypeUID == null) {
			// Built once on first call, e.g. prefix "ABC" gives "ABC_CaseInvestigation"; later
			// prefix changes leave it as it is unless setCaseTypeUID sets it back to null.
			caseTypeUID = solutionPrefix + "_"
					+ CFProperties.CFProp.CASE_TYPE_UID.getDefaultValue();
		}
		return caseTypeUID;
	}

	public void setCaseTypeUID(String caseTypeUID) {
		this.caseTypeUID = caseTypeUID;
	}

	public String getDocTypeUID() {
		// Only reached after setDocTypeUID(null), since the field starts at the default
		// "Document".
		if (docTypeUID == null) {
			docTypeUID = CFProperties.CFProp.DOC_TYPE_UID.getDefaultValue();
		}
		return docTypeUID;
	}

	public void setDocTypeUID(String docTypeUID) {
		this.docTypeUID = docTypeUID;
	}

	public String getTargetObjectStoreName() {
		return targetObjectStoreName;
	}

	public String[] getTargetObjectStoreNames() {
		return targetObjectStoreNames;
	}

	public void setTargetObjectStoreNames(String targetObjectStoreName) {
		this.targetObjectStoreName = targetObjectStoreName;
		if (targetObjectStoreName != null) {
			// Split on commas without trimming, so "OS1, OS2" gives "OS1" and " OS2"; a null
			// argument clears the single name but leaves the array and the key unchanged.
			this.targetObjectStoreNames = targetObjectStoreName.split(",");
			this.solutionCacheKey += targetObjectStoreName;
		}
	}

	public CaseMgrConnection getCaseMgrConnection() {
		return caseMgrConnection;
	}

	public void setCaseMgrConnection(CaseMgrConnection caseMgrConnection) {
		this.caseMgrConnection = caseMgrConnection;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/**
	 * 
	 * @param timeoutInSeconds
	 *            in seconds
	 */					
	public void setCacheTimeout(int timeoutInSeconds) {
		// Seconds become milliseconds in an int, so values above 2147483 seconds overflow.
		this.cacheTimeout = timeoutInSeconds * 1000;
	}

	public List<DeployedSolution> getDeployedSolutionsCache()
	{
		// Compares the shared timestamp with this context's own timeout, so a context with a
		// shorter timeout clears entries stored by other contexts too; the second check under the
		// lock avoids clearing a list another thread has just stored.
		if (System.currentTimeMillis() - CacheLastSet > cacheTimeout ){
			synchronized (deployedSolutionsCache) {
				if (System.currentTimeMillis() - CacheLastSet > cacheTimeout) {
					deployedSolutionsCache.clear();
				}
			}
		}
		
		// Null when nothing is stored for this key or the map was just cleared.
		return deployedSolutionsCache.get(solutionCacheKey);
	}
	
	public void addToDeployedSolutionCache(List<DeployedSolution> list) {
		// Null or empty lists are ignored, so an empty result is never cached and the timestamp is
		// not refreshed.
		if(list != null && list.size() >0) {
			synchronized (deployedSolutionsCache) {
				deployedSolutionsCache.put(solutionCacheKey, list);
				CacheLastSet = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Generate the prefixed unique name to be used whenever CM property needs to be referenced, using the solution
	 * prefix, property name and removing any spaces.
	 */
	public String getUniquePropName(CFProperties.SolutionProp prop) {
		// For example, prefix "ABC" with CASE_DESC gives "ABC_CaseDescription".
		return getSolutionPrefix() + "_" + prop.getPropName().replace(" ", "");
	}
}
