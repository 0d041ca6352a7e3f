package com.ibm.cfm.user;

import com.ibm.cfm.authorization.Authorization;
import com.ibm.cfm.authorization.AuthorizationDataService;
import com.ibm.cfm.authorization.AuthorizationQuery;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SecurityLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

import javax.ws.rs.core.SecurityContext;

/**
 * Static helpers that read the caller's identity from a request and check role or user permissions
 * on a resource; every check is done against the authorization records returned for one resource
 * type and id.
 */
public class SecurityUtils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/** The tracer. */
	private static final ISSLogger logger = SecurityLogger.singleton();

	/**
	 * The Identity Type
	 */
	public static enum IdentityType {
		U("U"), R("R");
		private String type;

		IdentityType(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return type;
		}
	}

	/**
	 * Get the external ID of the current user or null if the current user is
	 * not signed in.
	 * 
	 * @return a string containing the external ID or null
	 */
	public static String getUserId(SecurityContext sc) {

		if(sc == null)
			return null;
		
		Principal principal = sc.getUserPrincipal();
		if(principal == null)
			return null;
		
		return principal.getName();
	}

	/**
	 * is the entity a User Entity
	 * 
	 * @param auth Authorization object
	 * 
	 * @return true if the identity type is a user
	 */
	public static boolean isUser(Authorization auth) {

		if (auth == null) {
			return false;
		}

		// Comparison is on the enum's string code, so an Authorization whose identity type is null
		// or any other code is not a user.
		if (IdentityType.U.type.equals(auth.getIdentityType())) {
			return true;
		}
		return false;

	}

	/**
	 * is the entity a Role Entity
	 * 
	 * @param auth Authorization object
	 * 
	 * @return true if the identity type is a role
	 */
	public static boolean isRole(Authorization auth) {

		if (auth == null) {
			return false;
		}

		// Same rule as isUser, applied to the role code; null or unknown identity types are not
		// roles.
		if (IdentityType.R.type.equals(auth.getIdentityType())) {
			return true;
		}
		return false;

	}
	
	/**
	 * Check for Authorization of the current role for a particular Resource
	 * 
	 * @param resourceType  type
	 * 
	 * @param resourceId  specific id of the resource
	 * 
	 * @throws ForbiddenException if not authorized
	 */
	public static void checkAuth(ULocale ulocale, Principal p, String resourceType,
			int resourceId) throws ForbiddenException,
			InternalServerErrorException {

		final String methodName = "checkAuth";
		boolean isTraceEnabled = logger.isTraceEnabled();

		try {
			logger.traceEntry(SecurityUtils.class, methodName);
			
			// A null principal fails here with a NullPointerException rather than a
			// ForbiddenException; only a principal with a null name is turned into a 403.
			String uname = p.getName();
			if (uname == null) {
				throw new ForbiddenException(
						"No user found attached to this request.");
			}
			AuthorizationQuery authQuery = new AuthorizationQuery();		
			authQuery.setResourceType(resourceType);
			authQuery.setResourceId(resourceId);
			try {
				List<IData> auths = AuthorizationDataService.singleton().get(ulocale, p, authQuery);	
				// No records at all for the resource means access is refused outright, before the
				// user is even looked up.
				if (auths.isEmpty()) {
					throw new ForbiddenException(
							"No permissions have been set for "
									+ resourceType + " - " + resourceId);
				}
				User user = UserDataService.singleton().getByUid(ulocale, p, uname);

				// Access here is granted only through the user's current role; records of user
				// identity type never grant access in this check, and read or write flags are not
				// consulted.
				String currentRole = user.getCurrentRole();
			 	for (IData idata : auths) {	
					Authorization auth = (Authorization) idata;
					// Records without an identity are skipped rather than failing the whole check,
					// so one malformed record cannot block the others.
					if (auth.getIdentity() == null){
						if(isTraceEnabled){
							logger.trace(SecurityUtils.class, methodName, "Not defined identify for "+ auth);
						}
					}else if (IdentityType.R.type.equals(auth.getIdentityType()) &&
							auth.getIdentity().equals(currentRole) ) {									
								// The first matching role record grants access; returning from
								// inside the try still runs the finally block, so the trace exit
								// is always logged.
								return;
					}
				}
			} catch (NotFoundException e) {
				// Lookup failures are reported as server errors, not as a forbidden result, so a
				// missing user or bad query does not look like a permission denial.
				throw new InternalServerErrorException(
						e);
			} catch (BadRequestException e) {
				throw new InternalServerErrorException(
						e);
			} catch (InternalServerErrorException e) {
				throw new InternalServerErrorException(
						e);
			}
			// Reached only when records exist but none matched the current role.
			throw new ForbiddenException(
					"User or Role/s not authorized for this resource.");
		}finally {
			logger.traceExit(SecurityUtils.class, methodName);
		}	
	}
	
	
	/**
	 * Check for Write Authorization for a User/Role for a particular resource
	 * 
	 * @param resourceType type
	 * 
	 * @param resourceId specific id of the resource
	 * 
	 * @throws ForbiddenException if write access is not authorized
	 */
	public static void checkWriteAccess(ULocale ulocale, Principal p, String resourceType,
			int resourceId) throws ForbiddenException,
			InternalServerErrorException {

		final String methodName = "checkWriteAccess";
		try {
			logger.traceEntry(SecurityUtils.class, methodName);

			String uname = p.getName(); 
			if (uname == null) {
				throw new ForbiddenException(
						"No user found attached to this request.");
			}
			AuthorizationQuery authQuery = new AuthorizationQuery();		
			authQuery.setResourceType(resourceType);
			authQuery.setResourceId(resourceId);
			try{
			 List<IData> auths = AuthorizationDataService.singleton().get(ulocale, p, authQuery);	
			 if (auths.isEmpty()) {
				 throw new ForbiddenException(
						"No permissions have been set for "
								+ resourceType + " - " + resourceId);
			 }
			 User user = UserDataService.singleton().getByUid(ulocale, p, uname);

			 String currentRole = user.getCurrentRole();
			 // Unlike checkAuth, both a record naming this user directly and a record for the
			 // user's current role can grant access, but only when that record has write access
			 // set.
			 for (IData idata : auths) {
				Authorization auth = (Authorization) idata;
				// This trace is written without checking whether tracing is enabled, so the
				// record's string form is built on every skipped record.
				if (auth.getIdentity() == null){
					logger.trace(SecurityUtils.class, methodName, "Not defined identify for "+ auth);			
				}else if (IdentityType.U.type.equals(auth.getIdentityType()) &&
						uname.equals(auth.getIdentity()) ) {
					// A matching user record without write access does not end the loop; a later
					// role record may still grant it.
					if (auth.getWriteAccess()){
						return;
					}
				} else if (IdentityType.R.type.equals(auth.getIdentityType()) &&
						auth.getIdentity().equals(currentRole) ) {
					if (auth.getWriteAccess()){
						return;
					}			
					
				}
			 }
			} catch (NotFoundException e) {
				throw new InternalServerErrorException(
						e);
			} catch (BadRequestException e) {
				throw new InternalServerErrorException(
						e);
			} catch (InternalServerErrorException e) {
				throw new InternalServerErrorException(
						e);
			}
			// Reached when no record grants write access, including when matching records exist
			// but all are read only.
			throw new ForbiddenException(
					"User or Group/s not authorized to write access on the resource.");
		}finally {
			logger.traceExit(SecurityUtils.class, methodName);
		}	
	}	
	
}
