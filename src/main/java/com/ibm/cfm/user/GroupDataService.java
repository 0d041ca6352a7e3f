/*
 * Serves group lookups through one lazily created shared instance. get accepts only a Group query
 * and passes the locale, principal and query on to the SecurityDataService singleton, returning
 * its list. Each call is wrapped in trace entry and exit logging. A wrong query type is reported
 * as a bad request, and any other failure as an internal server error.
 */
package com.ibm.cfm.user;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SecurityLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

public class GroupDataService extends DataServiceImpl
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";
    private static final ISSLogger logger = SecurityLogger.singleton();
    private static final Class<GroupDataService> thisClass = GroupDataService.class;
    /**
     * Volatile so that a thread reading a non-null value in the unlocked check sees a fully
     * constructed instance.
     */
    private static volatile GroupDataService singleton;

    public static GroupDataService singleton()
    {
        final String methodName = "singleton";
        try
        {
            logger.traceEntry(thisClass,methodName);
            if ( singleton == null )
            {
                synchronized (GroupDataService.class)
                {
                    // Checked again under the lock because another thread may have created the
                    // instance after the first check.
                    if ( singleton == null )
                        singleton = new GroupDataService();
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
     * Get the groups matching the query.
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal, IData query) throws BadRequestException, InternalServerErrorException
    {
        final String methodName = "get";
        try
        {
            logger.traceEntry(this,methodName);
            // A null query also fails instanceof and is rejected here.
            if ( !( query instanceof Group ) )
                throw new BadRequestException();
            return SecurityDataService.singleton().getGroups(locale, principal, query);
        }
        catch (BadRequestException e)
        {
            // Rethrown as is so the general catch below does not turn it into a server error.
            throw e;
        }
        catch (Exception e)
        {
            // Every other exception, checked or runtime, including any from getGroups, reaches the
            // caller as an internal server error.
            throw new InternalServerErrorException(e);
        }
        finally
        {
            logger.traceExit(this,methodName);
        }
    }

 
}
