/*
 * Keeps a list of signed-in user ids in a distributed cache entry named "userCache". On a user's
 * first login or matching logout it builds a USER metric holding the resulting count of signed-in
 * users, the user id, the action and the user's group names, then passes it to
 * SlmDataService.create for license logging and storage. A repeated login, or a logout for an id
 * not in the list, returns without emitting anything. The single instance is built lazily, and its
 * constructor either adopts the list already in the cache or seeds an empty one.
 */
package com.ibm.cfm.slm;

import com.ibm.cfm.l10n.ISO8601Utils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SlmLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.user.Group;
import com.ibm.cfm.user.GroupDataService;
import com.ibm.cfm.user.User;
import com.ibm.json.java.JSONArray;
import com.ibm.websphere.cache.DistributedMap;

import java.net.UnknownHostException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class UserMonitor {	
	private static ISSLogger logger = SlmLogger.singleton();
	private static final Class<SlmDataService> thisClass = SlmDataService.class;
	private static volatile UserMonitor singleton = null;
	private SlmDataService slmDS = null;
	/**
	 * This list object is put into the map only when first created; later adds and removes change
	 * it in place.
	 */
	private List<String> cache = null;
	private UserMonitor() {
		slmDS = SlmDataService.singleton();
		DistributedMap slmCache = SLMUtils.loadCache();
	       // Reusing a list already in the cache lets the signed-in count carry over to this
	       // instance.
	       cache = (List<String>) slmCache.get("userCache");	        // attempt to load from cache
	        if (cache == null) {
	        	cache = new ArrayList<String>();
	            slmCache.put("userCache", cache);
	        }			
	}
	
	public static UserMonitor singleton(){
		final String fn = "singleton";
		  try {
			  logger.traceEntry(thisClass, fn);
			  // Double-checked locking on the class, as in SlmDataService, so only one instance is
			  // built.
			  if (singleton == null) {
		    	synchronized(UserMonitor.class) {
					if (singleton == null) {
	                    singleton = new UserMonitor();
					}
				}
			}
			return singleton;
	  	}
	  	finally {
	  	logger.traceExit(thisClass, fn);
	  	}
	}

  public void monitorLoggedInUsers(HttpServletRequest request) throws NamingException,
																	UnknownHostException,
																	BadRequestException,
																	ForbiddenException,
                                                                    InternalServerErrorException {
  	final String fn = "monitorLoggedInUsers";

  	final boolean isTraceEnabled = logger.isTraceEnabled();
  	try {
  		logger.traceEntry(thisClass, fn);
  		// A null request is ignored apart from a trace line.
  		if (request == null) {
  			if (isTraceEnabled){
  				 logger.trace(thisClass, fn, "null request");
  			}
  			return;
  		}
			// getUserPrincipal returns null for an unauthenticated request; getName then throws
			// NullPointerException, which the catch below turns into a silent return with no
			// metric.
			Principal principal = request.getUserPrincipal();
	    	String userId = principal.getName();
	    	// Adding only absent ids keeps each id once, so a second login by the same user emits
	    	// nothing and leaves the count unchanged.
	    	if (!cache.contains(userId)) {
	    		cache.add(userId);
			}else {
				if(isTraceEnabled) logger.trace(this, fn, "user " + userId + " already logged in");
				return;
			}
			User user = new User();
			user.uid = userId;
			// The group lookup uses a null locale; each returned entry is cast to Group to collect
			// its name.
			List<IData> groups = GroupDataService.singleton().get(null, principal, user);
			JSONArray jsonGroups = new JSONArray();
			for (IData idata : groups) {
                Group group = (Group) idata;
                jsonGroups.add(group.name);
			}
	    	Metric metric = new Metric();
	    	metric.productName = "IBM Counter Fraud Management";
	    	metric.persistentId = "9b561dcdd1164157a8c94f9b296aa2a3";
	    	metric.path = SlmDataService.getInstallDir();
	    	metric.outputDir = "properties/slmtags";
	    	metric.type = "USER";
	    	// The count is taken after the add, so with two users already listed a third login
	    	// records 3.
	    	metric.value = cache.size();
	    	metric.setStartTime( ISO8601Utils.getCurrentAsCalendar() );
	    	metric.addData("userid", userId);
	    	metric.addData("action", "login");
	    	// If serializing the group names fails, the failure is logged and the metric is still
	    	// sent without them.
	    	try {
				metric.addData("groups", jsonGroups.serialize());
			}
			catch (Exception e) {
				logger.exception(this, fn, e);
			}
	    	if (isTraceEnabled) logger.trace(this, fn, "metric=" + metric);
	    	// Exceptions from create propagate to the caller, except NullPointerException, which
	    	// the catch below swallows.
	    	slmDS.create(null, null, metric);
  	}
	  	catch(NullPointerException e) {
	  		if (isTraceEnabled){
	  			logger.exception(this, fn, e);
	  		}
	  		return;
	  	}
	  	finally {
	    logger.traceExit(thisClass, fn);
	  	}
  }

  public void monitorLoggedOutUsers(HttpServletRequest request) throws NamingException,
															UnknownHostException,
															BadRequestException,
															ForbiddenException,
															InternalServerErrorException {
  	final String fn = "monitorLoggedOutUsers";
  	final boolean isTraceEnabled = logger.isTraceEnabled();
  	try {
  		logger.traceEntry(thisClass, fn);
  		if (request == null) {
  	    	if (isTraceEnabled){ 
  	    		logger.trace(thisClass, fn, "null request");
  	    	}
  	    	return;
  		}
			Principal principal = request.getUserPrincipal();
	    	String userId = principal.getName();
	    	// Only an id recorded by a login is removed; others return early without a metric.
	    	if (cache.contains(userId)) {
	    		cache.remove(userId);
			}else {
				if(isTraceEnabled) logger.trace(this, fn, "user " + userId + " not logged in");
				return;
			}
			User user = new User();
			user.uid = userId;
			List<IData> groups = GroupDataService.singleton().get(null, principal, user);
			JSONArray jsonGroups = new JSONArray();
			for (IData idata : groups) {
                Group group = (Group)idata;
                jsonGroups.add(group.name);
			}
	    	Metric metric = new Metric();
	    	metric.productName = "IBM Counter Fraud Management";
	    	metric.persistentId = "9b561dcdd1164157a8c94f9b296aa2a3";
	    	metric.path = SlmDataService.getInstallDir();
	    	metric.outputDir = "properties/slmtags";
	    	metric.type = "USER";
	    	// The count is taken after the removal, so three listed users and one logout record 2.
	    	metric.value = cache.size();
	    	metric.setStartTime( ISO8601Utils.getCurrentAsCalendar() );
	    	metric.addData("userid", userId);
	    	metric.addData("action", "logout");
	    	try {
				metric.addData("groups", jsonGroups.serialize());
			}
			catch (Exception e) {
				logger.exception(this, fn, e);
			}
	    	if (isTraceEnabled) logger.trace(this, fn, "metric=" + metric);
	    	slmDS.create(null, null, metric);
	  	}
	  	catch(NullPointerException e) {
	  		if (isTraceEnabled){
	  			logger.exception(this, fn, e);
	  		}
	  		return;
	  	}
	  	finally {
	    logger.traceExit(thisClass, fn);
	  	}
  }
}
