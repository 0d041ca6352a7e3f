/*
 * Serves read requests for solution extensions. Each of the three get variants fetches
 * SolutionExtension rows through a shared JDBC helper, replaces each row's label and description
 * with localized text for the caller's locale and principal, and returns the rows as IData. One
 * lazily created instance is shared process-wide and holds the helper obtained once at
 * construction. SQL and I/O failures are logged and rethrown as an internal server error, and
 * every method logs trace entry and exit in a finally block, so exit is recorded on both normal
 * and exceptional paths.
 */
package com.ibm.cfm.extension.solution.extension;

import com.ibm.cfm.extension.Extension;
import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.logger.ExtensionLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.BadRequestException;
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

public class SolutionExtensionDataService extends DataServiceImpl
{
    public static final String              COPYRIGHT   = "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final ISSLogger                logger  = ExtensionLogger.singleton();
    /**
     * Used for tracing in the static singleton() method, where there is no instance to pass.
     */
    private static final Class<SolutionExtensionDataService> thisClass = SolutionExtensionDataService.class;
    /**
     * volatile so that the double-checked read in singleton() sees a fully constructed instance
     * published by another thread.
     */
    private static volatile SolutionExtensionDataService     singleton;
    
    /**
     * Assigned once from the helper's own singleton in the constructor and never reassigned
     * afterwards.
     */
    private SolutionExtensionJdbcUtils                    jdbc    = null;
    
    
    /**
     * Private so that instances come only from singleton().
     */
    private SolutionExtensionDataService()
    {
        this.jdbc = SolutionExtensionJdbcUtils.singleton();
    }
    
    
    public static SolutionExtensionDataService singleton()
    {
        final String methodName = "singleton";
        try
        {
            logger.traceEntry(thisClass, methodName);
            // The unsynchronized first check avoids locking once the instance exists. The second
            // check inside the lock stops two threads that both saw null from each creating an
            // instance.
            if (singleton == null)
            {
                synchronized (SolutionExtensionDataService.class)
                {
                    if (singleton == null)
                    {
                        singleton = new SolutionExtensionDataService();
                    }
                }
            }
            return singleton;
        }
        finally
        {
            logger.traceExit(thisClass, methodName);
        }
    }
    
    
    @Override
    public List<IData> get(ULocale l, Principal p, ServiceConfiguration sc)
            throws BadRequestException, ForbiddenException, InternalServerErrorException
    {
        final String methodName = "get";
        // Read once so the parameter and result traces of one call are either all written or all
        // skipped, and the result string is built only when tracing is on.
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "locale=" + l);
                logger.trace(this, methodName, "principal=" + p);
                logger.trace(this, methodName, "config=" + sc);
            }
            
            // All rows, unfiltered; an empty table yields an empty result list.
            List<SolutionExtension> solutionExtensions = this.jdbc.getAll();
            List<IData> result = new ArrayList<IData>();
            
            for (SolutionExtension solutionExtension : solutionExtensions)
            {
                // Localizes in place; the returned reference is ignored because the same object is
                // the one added to the result.
                readI18nResources(l, p, solutionExtension, sc);
                result.add(solutionExtension);
            }
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
            
        }
        catch (SQLException | IOException e)
        {
            logger.exception(this, methodName, e);
            // Checked data-access and localization failures are logged above and then surfaced to
            // the caller as a server-side error.
            throw new InternalServerErrorException(e);
        }
        finally
        {
            logger.traceExit(this, methodName);
        }
        
    }
    
    
    @Override
    public IData get(ULocale l, Principal p, int id, ServiceConfiguration sc)
            throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException
    {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "locale=" + l);
                logger.trace(this, methodName, "principal=" + p);
                logger.trace(this, methodName, "id=" + id);
                logger.trace(this, methodName, "config=" + sc);
            }
            
            // A null from the helper means there is no row with this id, and it becomes a
            // not-found response instead of a null result.
            SolutionExtension solutionExtension = this.jdbc.getById(id);
            
            if (solutionExtension == null)
            {
                throw new NotFoundException();
            }
            
            readI18nResources(l, p, solutionExtension, sc);
            IData result = solutionExtension;
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + result);
            }
            
            return result;
        }
        catch (SQLException | IOException e)
        {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        }
        catch (ClassCastException e)
        {
            logger.exception(this, methodName, e);
            // A class-cast failure during the lookup is reported as a bad request rather than as a
            // server error.
            throw new BadRequestException(e);
        }
        finally
        {
            logger.traceExit(this, methodName);
        }
        
    }
    
    
    @Override
    public List<IData> get(ULocale l, Principal p, IData data, ServiceConfiguration sc)
            throws BadRequestException, ForbiddenException, InternalServerErrorException
    {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "locale=" + l);
                logger.trace(this, methodName, "principal=" + p);
                logger.trace(this, methodName, "config=" + sc);
            }
            
            // The query object selects exactly one lookup by priority: extensionId, then typeId,
            // then associatedId together with solutionType, then solutionType alone. Example: data
            // with extensionId 5 and a solutionType set uses only extensionId; data with only
            // associatedId set matches no branch and is rejected.
            List<SolutionExtension> extensions = null;
            
            // Callers must pass a SolutionExtension instance, because every branch below casts
            // data to that type.
            if (data == null)
            {
                throw new BadRequestException();
            }
            else if (((SolutionExtension)data).getExtensionId() != null)
            {
                logger.trace(this, methodName, "get by Extension Id");
                
                extensions = this.jdbc.getByExtensionId(((SolutionExtension)data).getExtensionId());
                
            }
            else if (((SolutionExtension)data).getTypeId() != null)
            {
                logger.trace(this, methodName, "get by type Id");
                
                extensions = this.jdbc.getByExtensionType(((SolutionExtension)data).getTypeId());
                
            }
            else if (((SolutionExtension)data).getAssociatedId() != null && ((SolutionExtension)data).getSolutionType() != null)
            {
                // associatedId is not a criterion on its own; without a solution type this branch
                // is skipped, and the test falls through to the solution-type-only check.
                logger.trace(this, methodName, "get by Associated Id");
                
                extensions = this.jdbc.getBySolutionTypeAssociatedId(((SolutionExtension)data).getSolutionType(),
                        ((SolutionExtension)data).getAssociatedId());
            }
            else if (((SolutionExtension)data).getSolutionType() != null)
            {
                logger.trace(this, methodName, "get by Solution Type");
                
                extensions = this.jdbc.getBySolutionType(((SolutionExtension)data).getSolutionType());
            }
            else
            {
                // No usable criterion was set on the query object.
                throw new BadRequestException();
            }
            
            List<IData> result = new ArrayList<IData>();
            
            // extensions is non-null here, because each branch that does not assign it throws
            // first.
            for (SolutionExtension extension : extensions)
            {
                readI18nResources(l, p, extension, sc);
                result.add(extension);
            }
            
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
            
        }
        catch (SQLException | IOException e)
        {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        }
        finally
        {
            logger.traceExit(this, methodName);
        }
        
    }
    
    
    /**
     * Mutates the given extension and returns that same object. The raw values from get_label and
     * get_description are passed to I18nCollection.read with the locale, principal and
     * configuration, and the results are written to the label and description. When a raw value is
     * null, the matching field is left unchanged.
     */
    private Extension readI18nResources(ULocale locale, Principal p, Extension extension, ServiceConfiguration sc)
            throws BadRequestException, ForbiddenException, InternalServerErrorException, IOException
    {
        
        // A null entry becomes a bad request before any field is read.
        if (extension == null)
        {
            throw new BadRequestException();
        }
        
        if (extension.get_label() != null)
        {
            // An IOException from the read propagates to the calling get method, which turns it
            // into an internal server error.
            extension.setLabel(I18nCollection.read(locale, p, extension.get_label(), sc));
        }
        
        if (extension.get_description() != null)
        {
            extension.setDescription(I18nCollection.read(locale, p, extension.get_description(), sc));
        }
        
        return extension;
    }
    
}
