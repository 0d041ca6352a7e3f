package com.ibm.cfm.userattribute;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.UserAttributeLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The type UserAttributeDataService is used to handle parsed REST request
 * parameters and call user attribute data store methods.
 * 
 * <p>
 * The user attribute data is read from the repository through the JDBC utility class.
 *  <p>
 *  
 */
public class UserAttributeDataService extends DataServiceImpl {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/** The tracer. */
	private static final ISSLogger logger = UserAttributeLogger.singleton();

	/** The fully qualified class name. */
	private static final Class<UserAttributeDataService> thisClass = UserAttributeDataService.class;

	/** The singleton reference. */
	private static volatile UserAttributeDataService singleton = null;

	/** The JDBC utility class that access CFM database/repository to get user attribute data. */
	private UserAttributeJdbcUtils jdbc = null;

	/**
	 * Instantiate 'UserAttributeDataService'.
	 */
	private UserAttributeDataService() {
		// The JDBC helper is bound once when the singleton is built and shared by all callers.
		jdbc = UserAttributeJdbcUtils.singleton();
	}

	/**
	 * @return the singleton
	 */
	public static UserAttributeDataService singleton() {
		final String methodName = "singleton";
		try {
			logger.traceEntry(thisClass, methodName);
			if (singleton == null) {
				synchronized (UserAttributeDataService.class) {
					if (singleton == null) {
						singleton = new UserAttributeDataService();
					}
				}
			}

			return singleton;
		} finally {
			logger.traceExit(thisClass, methodName);
		}
	}
	
	/**
	 * Returns all user attributes from database/repository.
	 * @return list of user attributes
	 * @throws BadRequestException
	 * 				for any invalid request
	 * @throws ForbiddenException
	 * 				if user does not contain proper authorization
	 * @throws InternalServerErrorException
	 * 				for any error retrieve user attribute
	 */
	@Override
	public List<IData> get(ULocale locale, Principal principal, ServiceConfiguration config)
			throws BadRequestException, ForbiddenException,
			InternalServerErrorException {
		final String methodName = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
		
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "config="+config);
			}

			// A default configuration is used so the translation step below never receives null.
			if(config == null)
				config = new ServiceConfiguration();

			List<UserAttribute> userattributes =
				jdbc.getAll();

			List<IData> result = new ArrayList<IData>();
			for (UserAttribute userattribute : userattributes) {
				// Labels and descriptions are translated in place on the objects returned by the
				// JDBC helper before they are added to the result.
				readI18nResources(locale, principal, userattribute, config);
				result.add(userattribute);
			}

			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+result);
			}

			return result;
		} catch (SQLException | IOException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		}finally {
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Gets the user attributes matching the query, by custom flag, name or display pane.
	 * 
	 * @return list of matching user attributes
	 * @throws BadRequestException
	 *             if the query is missing or invalid
	 */
	@Override
	public List<IData> get(ULocale locale, Principal principal, IData query, ServiceConfiguration config
			) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String methodName = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
						
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "query="+query);
				logger.trace(this, methodName, "config="+config);
			}
			
			if(config == null)
				config = new ServiceConfiguration();
			
			// Rejected here, so the null branches in the three reads below never apply.
			if(query == null){
				throw new BadRequestException();
			}
		
			
			// The query must be a UserAttribute; any other IData type causes a ClassCastException,
			// which is turned into a bad request below.
			int custom = query != null ? ((UserAttribute) query).custom : 0;
			if(isTraceEnabled){
				logger.trace(this, methodName, "custom="+custom );
			}
			String name = query != null ? ((UserAttribute) query).name : null;
			if(isTraceEnabled){
				logger.trace(this, methodName, "name="+name );
			}
			String displayPane = query != null ? ((UserAttribute) query).displayPane : null;
			
			List<UserAttribute> userattributes = null;
			
			// Only one filter is applied, in this order: a non-zero custom flag wins over name,
			// and name wins over display pane. For example, custom 1 with name set returns all
			// custom attributes and ignores the name.
			if(custom != 0){
				userattributes = jdbc.getByCustom();
			} 
			else if(name != null){
				userattributes = jdbc.getByName(name);
			} 
			else if(displayPane != null){
				userattributes = jdbc.getByDisplayPane(displayPane);
			}else {
				throw new BadRequestException();
			}
			
			List<IData> result = new ArrayList<IData>();
			for (UserAttribute userattribute : userattributes) {
				readI18nResources(locale, principal, userattribute, config);
				result.add(userattribute);
			}

			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+result);
			}

			return result;
		} catch (SQLException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		} catch (ClassCastException e) {
			logger.exception(this, methodName, e);
			throw new BadRequestException(e);
		} catch (IOException e) {
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Gets the user attribute with the specified id.
	 * 
	 * @return the UserAttribute object
	 * @throws NotFoundException
	 *             if the user attribute does not exist
	 */
	@Override
	public IData get(ULocale locale, Principal principal, int id, ServiceConfiguration config
			) throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
		final String methodName = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "id="+id);
				logger.trace(this, methodName, "config="+config);
			}
			
			if(config == null)
				config = new ServiceConfiguration();

			UserAttribute userattribute =
					jdbc.getById(id);
			// A missing id is reported as not found rather than as an empty result.
			if(userattribute == null)
				throw new NotFoundException();
	        readI18nResources(locale, principal, userattribute, config);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+userattribute);
			}

			return userattribute;
		} catch (SQLException | IOException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	@Override
	public UserAttribute get(ULocale locale, Principal principal, String key) {
		final String methodName = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "key="+key);
			}
			
			// Create temporary UserAttribute instance for searching UserAttribute by key.
			UserAttribute userattribute = new UserAttribute();
			userattribute.name = key;
			
			List<IData> idata = get(locale, principal, userattribute);
			if(idata != null && !idata.isEmpty())
				return (UserAttribute)idata.get(0);
			else
				return null;
			
		} catch (Exception e) {
			return null;
		} finally {
			logger.traceExit(this, methodName);
		}
	}
	
	/**
	 * Stores a new user attribute.
	 * 
	 * @return the attribute with its generated id
	 * @throws BadRequestException
	 *             if the attribute is missing or invalid
	 */
	@Override
	public IData create(ULocale locale, Principal principal, IData obj)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String methodName = "create";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "obj="+obj);
			}
			if(obj == null)
				throw new BadRequestException();
			UserAttribute result = jdbc.insert(writeI18nResources((UserAttribute) obj));
			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+result);
			}
			return result;
		} catch (JdbcParameterException | ClassCastException e) {
			logger.exception(this, methodName, e);
			throw new BadRequestException(e);
		} catch (SQLException | JdbcInsertException | JdbcGeneratedKeysException | IOException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Stores the changes of a user attribute read before.
	 * 
	 * @return the attribute with its new last update date
	 * @throws NotFoundException
	 *             if the user attribute does not exist
	 * @throws ConflictException
	 *             if the user attribute was changed since it was read
	 */
	@Override
	public IData update(ULocale locale, Principal principal, IData obj)
			throws BadRequestException, ConflictException, ForbiddenException, NotFoundException,
			InternalServerErrorException {
		final String methodName = "update";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			if(isTraceEnabled){
				logger.trace(this, methodName, "locale="+locale);
				logger.trace(this, methodName, "principal="+principal);
				logger.trace(this, methodName, "obj="+obj);
			}
			if(obj == null)
				throw new BadRequestException();
			UserAttribute result = jdbc.update(writeI18nResources((UserAttribute) obj));
			if(result == null)
				throw new NotFoundException();
			if(isTraceEnabled){
				logger.trace(this, methodName, "result="+result);
			}
			return result;
		} catch (JdbcUpdateException e) {
			logger.exception(this, methodName, e);
			throw new ConflictException(e);
		} catch (JdbcParameterException | ClassCastException e) {
			logger.exception(this, methodName, e);
			throw new BadRequestException(e);
		} catch (SQLException | JdbcGeneratedKeysException | IOException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
	}

	/**
	 * Sets the stored label and description from the given ones: an i18n reference when they name
	 * a group and key, else their literal text.
	 */
	private UserAttribute writeI18nResources(UserAttribute userattribute) throws IOException {
		userattribute._label = toStored(userattribute.label);
		userattribute._description = toStored(userattribute.description);
		return userattribute;
	}

	private String toStored(I18nCollection i18nCollection) throws IOException {
		if (i18nCollection == null)
			return null;
		return i18nCollection.isEmpty() ? i18nCollection.i18nLabel : i18nCollection.toI18nJsonString();
	}

	/**
	 * Fills the label and description of the user attribute with translated strings
	 * 
	 * @param locale 
	 * 			the locale of the request
	 * 
	 * @param principal 
	 * 			the current logged in user
	 * 
	 * @param userattribute 
	 * 			the user attribute to translate
	 * 
	 * @param config 
	 * 			the service configuration
	 * 
	 * @return the same user attribute
	 * */
	
	private UserAttribute readI18nResources(ULocale locale,
			Principal principal, UserAttribute userattribute, ServiceConfiguration config)
			throws BadRequestException, ForbiddenException,
			InternalServerErrorException, IOException {
		
		// Fields starting with an underscore hold the translation keys; the readable label and
		// description are filled from them, and a null key leaves the field as it was.
		if(userattribute == null)
			throw new BadRequestException();

        if(userattribute._description != null)
        	userattribute.description = I18nCollection.read(locale, principal, userattribute._description, config);

        if(userattribute._label != null)
        	userattribute.label = I18nCollection.read(locale, principal, userattribute._label, config);

        return userattribute;
	}
	
	/**
	 * Get the attribute value for specific user and attribute Id
	 * 
	 * @param uid
	 * @param id
	 * 
	 * @return The attribute value or null
	 */
	public String getAttributeValPerUser(String uid, int id){
		final String methodName = "getAttributeValPerUser";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "uid="+uid);
				logger.trace(this, methodName, "id="+id);
			}
			
			String attrVal =
					jdbc.getAttributeValuePerUser(uid, id);
			
			return attrVal;
		} catch (Exception e) {
			return null;
		}finally {			
			logger.traceExit(this, methodName);
		}		
	}
	
	/**
	 * Set the attribute value per specific user and store it
	 * 
	 * @param value
	 * @param uid
	 * @param attributeName
	 * 
	 * @return Boolean true if the data added to the database. Null if exception occurred.
	 */
	public Boolean setAttributeValPerUser(String value, String uid, String attributeName){
		// The traced method name is reused from getAttributeValPerUser, so trace entries for this
		// method appear under that name.
		final String methodName = "getAttributeValPerUser";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "uid="+uid);
				logger.trace(this, methodName, "value="+value);
				logger.trace(this, methodName, "attributeName="+attributeName);
			}
			
			Boolean attrVal =
					jdbc.insertAttributeValuePerUser(value, uid, attributeName);
			
			return attrVal;
		} catch (Exception e) {
			return null;
		}finally {			
			logger.traceExit(this, methodName);
		}		
	}
	
	/**
	 * Get the current user role
	 * 
	 * @param uid
	 * 
	 * @return String
	 */	
	public String getCurrentUserRole(String uid){
		final String methodName = "getCurrentUserRole";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "uid="+uid);
			}
			
			String attrVal =
					jdbc.getCurrentUserRole(uid);
			
			return attrVal;
		} catch (Exception e) {
			return null;
		}finally {			
			logger.traceExit(this, methodName);
		}		
	}
	
	/**
	 * Set the current user role
	 * 
	 * @param uid
	 * @param role
	 * 
	 * @return Boolean
	 */	
	public Boolean setCurrentUserRole(String uid, String role){
		final String methodName = "setCurrentUserRole";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, methodName);
			
			if(isTraceEnabled){
				logger.trace(this, methodName, "uid="+uid);
				logger.trace(this, methodName, "role="+role);
			}
			
			Boolean attrVal =
					jdbc.setCurrentUserRole(uid, role);
			
			return attrVal;
		} catch (Exception e) {
			return null;
		}finally {			
			logger.traceExit(this, methodName);
		}		
	}
	
}
