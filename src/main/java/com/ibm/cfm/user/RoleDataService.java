/*
 * Serves the role list through one lazily created shared instance, built with the same
 * double-checked locking as the group service. get ignores the locale and principal it receives
 * and returns whatever the SecurityDataService singleton gives from getRoles. Trace entry and exit
 * logging surrounds each call.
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

public class RoleDataService extends DataServiceImpl
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";
    private static final ISSLogger logger = SecurityLogger.singleton();
    private static final Class<RoleDataService> thisClass = RoleDataService.class;
    /**
     * Volatile so the unlocked null check in singleton cannot see a partly constructed instance.
     */
    private static volatile RoleDataService singleton;

    public static RoleDataService singleton()
    {
        final String methodName = "singleton";
        try
        {
            logger.traceEntry(thisClass,methodName);
            if ( singleton == null )
            {
                synchronized (RoleDataService.class)
                {
                    // This second check under the lock stops two racing threads from each creating
                    // an instance.
                    if ( singleton == null )
                        singleton = new RoleDataService();
                }
            }
            return singleton;
        }
        finally
        {
            logger.traceExit(thisClass,methodName);
        }
     }

    /**
     * Get the roles.
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException
    {
        final String methodName = "get";
        try
        {
            logger.traceEntry(this,methodName);
            return SecurityDataService.singleton().getRoles();
        }
        catch (Exception e)
        {
            // Any exception from getRoles, checked or runtime, reaches the caller only as an
            // InternalServerErrorException built from it.
            throw new InternalServerErrorException(e);
        }
        finally
        {
            logger.traceExit(this,methodName);
        }
    }

 
}
