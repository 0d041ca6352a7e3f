package com.ibm.cfm.slm;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SlmLogger;
import com.ibm.websphere.cache.DistributedMap;

import javax.naming.InitialContext;

/**
 * Locates the WebSphere DistributedMap used as the SLM metric cache.
 */
public class SLMUtils {
	
	/**
	 * Copyright for source and packaged class files.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static ISSLogger logger = SlmLogger.singleton();
	
	/**
	 * Cluster-wide JNDI name, tried first so every server in the cluster shares one cache.
	 */
	private static final String JNDI_CLUSTER_CACHE = "cell/clusters/PortalCluster/cache/ioc/slmCache";
	/**
	 * Server-local JNDI name, used only when the cluster lookup fails.
	 */
	private static final String JNDI_LOCAL_CACHE = "services/cache/cfm/slmCache";
	
	private static final Class<SlmDataService> thisClass = SlmDataService.class;
	
	/**
	 * Finds a distributedmap cache instance for use in metrics monitoring and then returns it.
	 * If it looked in the cluster and didn't find it, then it looks locally to see
	 * if it's running locally without a cluster.
	 * @return DistributedMap instance, if one has been found - otherwise null
	 */
	public static DistributedMap loadCache() {
		final String fn = "loadCache";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		DistributedMap cache = null;
		try {
			logger.traceEntry(thisClass, fn);

			//look for the distributed map in the remote cluster by default
			try {
				InitialContext context = new InitialContext();
				// Any failure here, a failed lookup or a failed cast alike, sends control to the
				// local lookup.
				cache = (DistributedMap) context.lookup(JNDI_CLUSTER_CACHE);
				if (isTraceEnabled) {
					logger.trace(thisClass, fn, "found cache in cluster");
				}
			} catch (Exception e) {
				try {
					InitialContext context = new InitialContext();
					// Second and last attempt; no further names are tried.
					cache = (DistributedMap) context.lookup(JNDI_LOCAL_CACHE);
					if (isTraceEnabled) {
						logger.trace(thisClass, fn, "found cache in local server");
					}
				} catch (Exception e1) {
					// Both lookups failed; the error is logged and not rethrown, so callers must
					// handle a null result.
					logger.exception(thisClass, fn, e1);
					cache = null;
				}
			}
		} finally {
			logger.traceExit(thisClass, fn);
		}
		return cache;
	}
}
