/*
 * Serves team data by handing the no-query get to the shared SecurityDataService and returning its
 * getTeams result. One instance is created on first call to singleton and reused after that.
 */
package com.ibm.cfm.user;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SecurityLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

public class TeamDataService extends DataServiceImpl {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final ISSLogger logger = SecurityLogger.singleton();
	
	/** The fully qualified class name. */
	private static final Class<TeamDataService> thisClass = TeamDataService.class;
	
	/**
	 * The singleton reference.
	 */
	private static volatile TeamDataService singleton = null;
	
	public static TeamDataService singleton(){
		final String methodName = "singleton";
		
		try{
			logger.traceEntry(thisClass, methodName);
		
			if(singleton == null){
				synchronized(TeamDataService.class){
					// Second null check under the lock: two threads that both saw null outside it
					// would otherwise each construct an instance, and the volatile field makes the
					// finished instance visible to other threads.
					if (singleton == null)
						singleton = new TeamDataService();
				}
			}
			
			return singleton;
		}finally{
			logger.traceExit(thisClass, methodName);
		}
	}
	
	@Override
	public List<IData> get(ULocale locale, Principal principal)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String methodName = "get";		
		
		try {
			logger.traceEntry(this, methodName);

			return SecurityDataService.singleton().getTeams(locale, principal);
		} catch (Exception e) {
			throw new InternalServerErrorException(e);
		}finally {
			// Runs on both return and throw, so each traceEntry gets a matching traceExit.
			logger.traceExit(this, methodName);
		}
	}



}
