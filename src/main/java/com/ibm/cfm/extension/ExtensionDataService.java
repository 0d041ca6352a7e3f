/*
 * Serves extension records as IData for the REST data-service layer, localizing each record's
 * label and description before returning it. One process-wide instance is reached through
 * singleton() and delegates all database reads to the ExtensionJdbcUtils singleton. Each get
 * variant follows the same path: fetch Extension rows, replace the raw label and description with
 * locale-resolved text through readI18nResources, and, for the list variants, sort by that
 * resolved label. SQL and I/O failures are logged and turned into InternalServerErrorException, so
 * callers only see the REST exception types.
 */
package com.ibm.cfm.extension;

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
import java.util.Collections;
import java.util.List;

/**
 * logic to get extensions 
 */
public class ExtensionDataService extends DataServiceImpl
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final ISSLogger logger = ExtensionLogger.singleton();
    private static final Class<ExtensionDataService> thisClass = ExtensionDataService.class;

    /**
     * Lazily created shared instance; volatile so a thread that sees it non-null also sees the
     * fully constructed object under double-checked locking.
     */
    private static volatile ExtensionDataService singleton = null;

    private ExtensionJdbcUtils jdbc = null;

    /**
     * Private so instances come only from singleton(), which binds the shared JDBC helper once
     * here.
     */
    private ExtensionDataService()
    {
        jdbc = ExtensionJdbcUtils.singleton();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static ExtensionDataService singleton()
    {
		final String methodName = "singleton";

        try
        {
            logger.traceEntry(thisClass, methodName);
            if (singleton == null)
            {
                synchronized (ExtensionDataService.class)
                {
                    if (singleton == null) singleton = new ExtensionDataService();
                }
            }
            return singleton;
        }
        finally
        {
            logger.traceExit(thisClass, methodName);
        }
    }

    /**
     * this api is used to retrieve all the extensions
     * @param locale is not null
     * @param principal can be null
     * @param config can be null
     * @return all the extensions ordered by i18n label
     */
  	@Override
	public List<IData> get(final ULocale locale, final Principal principal, ServiceConfiguration config) throws BadRequestException, ForbiddenException, InternalServerErrorException
    {
        final String methodName = "get";
        // Read once so the string concatenation in the trace calls below is only done when tracing
        // is on.
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "principal=" + principal);
                logger.trace(this, methodName, "config=" + config);
            }

            // A null config is replaced by a default one because readI18nResources passes it
            // straight to I18nCollection.read.
            if (config == null) config = new ServiceConfiguration();

            List<Extension> extensions = jdbc.getAll();

            for(Extension extension : extensions)
            {
                // Localizes each row in place; this has to finish before the sort below, which
                // compares the resolved i18n labels.
                readI18nResources(locale, principal, extension, config);
            }

			// the retrieved entry is ordered by the i18n label
			Collections.sort(extensions, new OrderByi18nLabel());

			// Copied into a new list because a List<Extension> cannot be returned as List<IData>
			// even though each Extension is an IData.
			List<IData> result = new ArrayList<IData>(extensions);
            if (isTraceEnabled) logger.trace(this, methodName, "result=" + result);
            return result;
        }
        catch (SQLException | IOException e)
        {
            // Both checked failures from the database read and the i18n lookup are logged, then
            // rethrown as InternalServerErrorException with the cause attached.
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        }
        finally
        {
            logger.traceExit(this, methodName);
        }
    }
    
    @Override
	public List<IData> get(ULocale locale, Principal principal, IData query, ServiceConfiguration config)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String methodName = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		try {
			logger.traceEntry(this, methodName);
			if (isTraceEnabled) {
				logger.trace(this, methodName, "locale=" + locale);
				logger.trace(this, methodName, "principal=" + principal);
				logger.trace(this, methodName, "config=" + config);
			}

			if (config == null)
				config = new ServiceConfiguration();

			List<Extension> extensions = null;

			// The query object carries the filter values, so without it there is nothing to filter
			// on and the request is rejected.
			if (query == null)
				throw new BadRequestException();

			// retrieve the extensions matching the query's type id, default flag, solution type and name
			extensions = jdbc.getByTypeDefaultSolutionType(((Extension) query).getTypeId(),
					((Extension) query).getDefaultExtension(),
					((Extension) query).getSolutionType(),
					((Extension) query).getName());

			// Same localize-then-sort order as the unfiltered get: labels must be resolved before
			// the comparator reads them.
			for (Extension extn : extensions) {
				readI18nResources(locale, principal, extn, config);
			}

			// the retrieved entry is ordered by the i18n label
			Collections.sort(extensions, new OrderByi18nLabel());

			List<IData> result = new ArrayList<IData>(extensions);
			if (isTraceEnabled)
				logger.trace(this, methodName, "result=" + result);
			return result;
		} catch (SQLException | IOException e) {
			logger.exception(this, methodName, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, methodName);
		}
	}


	/**
     * this api is used to retrieve a specific extension
     * @param locale is not null
     * @param principal can be null
     * @param id the extension id
     * @param config can be null
     * @return the extension for the specified id
     */
    @Override
    public IData get(ULocale locale, Principal principal, int id, ServiceConfiguration config) throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException
    {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try
        {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled)
            {
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "principal=" + principal);
                logger.trace(this, methodName, "id=" + id);
                logger.trace(this, methodName, "config=" + config);
            }

            Extension extension = jdbc.getById(id);
            // getById returns null when no row has the id, and that is reported as
            // NotFoundException, which is not caught below and reaches the caller unchanged.
            if (extension == null) throw new NotFoundException();

            // Defaulted only after the lookup succeeds, since the config is used only by the i18n
            // step.
            if (config == null) config = new ServiceConfiguration();

            readI18nResources(locale, principal, extension, config);

            IData result = extension;
            if (isTraceEnabled) logger.trace(this, methodName, "result=" + result);
            return result;

        }
        catch (SQLException | IOException e)
        {
            logger.exception(this, methodName, e);
            // Database or resource read errors become a server error with the original exception
            // as cause.
            throw new InternalServerErrorException( e);
        }
        catch (ClassCastException e)
        {
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        }
        finally
        {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Replaces the stored label and description keys on the given extension with their
     * I18nCollection translations for the locale and principal, and returns the same object it
     * changed; a null extension is a bad request.
     */
    private Extension readI18nResources(ULocale locale, Principal principal, Extension extension, ServiceConfiguration config) throws BadRequestException, ForbiddenException, InternalServerErrorException, IOException
    {
        if (extension == null) throw new BadRequestException();

        // A field with no stored value is left as it is and not looked up.
        if (extension.get_label() != null)
        {
            extension.setLabel(I18nCollection.read(locale, principal, extension.get_label(), config));
        }

        if (extension.get_description() != null)
        {
            extension.setDescription(I18nCollection.read(locale, principal, extension.get_description(), config));
        }

        return extension;
    }
}
