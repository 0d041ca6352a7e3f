package com.ibm.cfm.user;

import com.ibm.cfm.i18n.I18nDataService;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SecurityLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

/**
 * Data service for reading and updating users through the security data service.
 * 
 */
public class UserDataService extends DataServiceImpl {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final ISSLogger logger = SecurityLogger.singleton();
	
	/** The fully qualified class name. */
	private static final Class<UserDataService> thisClass = UserDataService.class;

	
	/**
	 * The singleton reference.
	 */
	private static volatile UserDataService singleton = null;
	
	public static UserDataService singleton(){
		final String methodName = "singleton";
		
		try{
			logger.traceEntry(thisClass, methodName);
		
			// Double-checked locking on a volatile field, so only one instance is created even
			// under concurrent first calls.
			if(singleton == null){
				synchronized(UserDataService.class){
					if (singleton == null)
						singleton = new UserDataService();
				}
			}
			
			return singleton;
		}finally{
			logger.traceExit(thisClass, methodName);
		}
	}
	
	
	/**
	 * get users
	 * 
	 * @return list of users matching the query
	 * @throws InternalServerErrorException
	 *             if there is a problem connecting to data store
	 */
	@Override
	public List<IData> get(ULocale locale, Principal principal,
			IData query) throws InternalServerErrorException,
			BadRequestException {
		final String methodName = "get";
		
		try {
			logger.traceEntry(this, methodName);
		
			// Also rejects a null query, since instanceof is false for null.
			if( !( query instanceof UserQuery) )
				throw new BadRequestException();
			
			List<IData> result;
			result = com.ibm.cfm.user.SecurityDataService.singleton().getUsers(locale,principal, query);
			return result;
		} finally {
			logger.traceExit(this, methodName);
		}
	}
	
	
	/**
	 * get a user by external id
	 * 
	 * @return the User object
	 * @throws NotFoundException
	 *             if the user does not exist
	 * @throws InternalServerErrorException
	 *             if there is a problem connecting to data store
	 */
	public User getByUid(ULocale locale, Principal principal, String uid ) throws NotFoundException,
			InternalServerErrorException {
		final String methodName = "get";
		
		try {
			logger.traceEntry(this, methodName);
			
			// The query object is filled but never passed on; the lookup uses the uid directly.
			UserQuery query = new UserQuery();
			query.uid= uid;
			User user = (User) com.ibm.cfm.user.SecurityDataService.singleton().getUser(locale, principal, uid);
			return user;
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * get the user of the given principal
	 * 
	 * @return the User object
	 * @throws NotFoundException
	 *             if the user does not exist
	 * @throws InternalServerErrorException
	 *             if there is a problem connecting to data store
	 */
	public User get(Principal principal) throws NotFoundException,
			InternalServerErrorException {
		User user = null;
		
		// Used where no request locale is available, so the configured default locale is applied
		// instead.
		ULocale locale = new ULocale(I18nDataService.singleton().getI18nDefaultLocale());
		
		// A null principal fails here with a NullPointerException.
		String name = principal.getName();
		
		user = (User) com.ibm.cfm.user.SecurityDataService.singleton().getUser(locale, principal, name);
		
		return user;
	}
	
	
	/**
	 * update a user
	 * 
	 * @return updated User
	 * @throws BadRequestException
	 *             if the user is invalid
	 * @throws InternalServerErrorException
	 *             if there is a problem connecting to data store
	 */
	@Override
	public IData update(ULocale locale, Principal principal, IData obj)
			throws BadRequestException, InternalServerErrorException {
		final String methodName = "update";
		boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "obj="+obj);
			}
			// The null check is already covered by instanceof, which is false for null.
			if (obj == null || !(obj instanceof User))
				throw new BadRequestException();

			IData result = com.ibm.cfm.user.SecurityDataService.singleton()
					.update(locale, principal, obj);
			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+result);
			}
			return result;
		} finally {
			logger.traceExit(this, methodName);
		}
	}
 	
	/**
	 * for a given user, returns the calendar type for translations
	 * 
	 * @return the user's calendar type, or "gregorian" if none is set
	 * @throws InternalServerErrorException
	 *             if the calendar type cannot be read
	 */
	public String getCalendarType(User user)
			throws InternalServerErrorException {
	
		// The traced method name is reused from update, so trace entries for this method appear
		// under that name.
		final String methodName = "update";
		logger.traceEntry(thisClass, methodName);
		User customUser = user;
		String calendarType = "";
		try {
				
			// A null user or null calendarType throws a NullPointerException here, which is caught
			// below and reported as an internal server error; an empty value falls back to
			// gregorian.
			if(!customUser.calendarType.isEmpty()){
				calendarType=  customUser.calendarType;
			}else{
				calendarType= "gregorian";
			}
			
		} catch (Exception e) {
			logger.exception(thisClass, methodName, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
		return calendarType;
	}
	
	public boolean isRegistryReadWrite(){
		return com.ibm.cfm.user.SecurityDataService.singleton().isRegistryReadWrite();
	}

}
