package com.ibm.cfm.theme;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.RestUtils;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.cfm.string.StringUtils;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The REST API for theme color schemes.
 * <p>
 * Color schemes are read from the database and their i18n labels resolved
 * for the requesting locale and principal.
 */

public class ColorSchemeDataService extends DataServiceImpl {

    // copyright info
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n"
            + "5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // Get the logger singleton
    private static final ISSLogger logger = ThemeLogger.singleton();
    private static final Class<ColorSchemeDataService> thisClass = ColorSchemeDataService.class;

    // Singleton instance of this class
    private static volatile ColorSchemeDataService singleton;

    // Default Color Scheme

    /**
     * The "dlBlue" color scheme is intended for non-admin applications.
     */
    private static final String DEFAULT_COLOR_SCHEME = "dlBlue";

    /**
     * The "dlBlue" color scheme is intended for admin applications.
     */
    private static final String ADMIN_COLOR_SCHEME = "dlBlue";

    // Create the database access handler
    private ColorSchemeJdbcUtils schemeJdbc = null;

    // -----------------------------------------------------------------------
    //
    // Data Access
    //
    // -----------------------------------------------------------------------

    /**
     * Constructs a new color scheme data service.
     */
    private ColorSchemeDataService() {
        schemeJdbc = ColorSchemeJdbcUtils.singleton();
    }

    /**
     * Returns a thread-safe color scheme data service.
     *
     * @return a color scheme data service
     */
    public static ColorSchemeDataService singleton() {
        String fn = "singleton";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(thisClass, fn);

            // Prevent parallel creations of the color scheme data service
            if (singleton == null) {
                // Double-checked locking. The field is volatile, so a thread that sees it non-null
                // also sees a fully built service. The second check stops two threads from both
                // creating one.
                synchronized (ColorSchemeDataService.class) {
                    // Check again for a data service created by another thread
                    if (singleton == null) {
                        if (isTraceEnabled) {
                            logger.trace(thisClass, fn, "creating a new ColorSchemeDataService");
                        }
                        singleton = new ColorSchemeDataService();
                    } else if (isTraceEnabled) {
                        logger.trace(thisClass, fn, "reusing existing ColorSchemeDataService");
                    }
                }
            } else if (isTraceEnabled) {
                logger.trace(thisClass, fn, "reusing existing ColorSchemeDataService");
            }

            return singleton;

        } finally {
            logger.traceExit(thisClass, fn);
        }
    }

    // -----------------------------------------------------------------------
    //
    // IDataService implementation
    //
    // -----------------------------------------------------------------------

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.cfm.rest.IDataService#get(com.ibm.icu.util.ULocale,
     * java.security.Principal, com.ibm.cfm.rest.ServiceConfiguration)
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal, ServiceConfiguration config)
            throws BadRequestException, ForbiddenException, InternalServerErrorException {
        String fn = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "locale=" + locale);
                logger.trace(this, fn, "principal=" + principal);
                logger.trace(this, fn, "config=" + config);
            }

            if (config == null) {
                // A null config is replaced by a default one, so that readI18nResources always
                // gets a non-null config.
                config = new ServiceConfiguration();
            }

            // Lookup the requested color schemes
            List<ColorScheme> schemes = schemeJdbc.getAll();

            // readInternals must run first for each scheme. It resets the typed lists and page
            // load style from the database columns, and that must be done before the scheme is
            // returned.
            for (ColorScheme scheme : schemes) {
                readInternals(scheme);
                readI18nResources(locale, principal, scheme, config);
            }

            // Validate the search results
            if (schemes.isEmpty()) {
                // An empty table is treated as a server fault, not as an empty result, because at
                // least one color scheme is expected to exist.
                throw new InternalServerErrorException(RestUtils.createRestMessage(locale,
                        principal, "CFMUI0017E", "Theme", "CFMUI0017E"));
            }

            List<IData> result = new ArrayList<IData>(schemes);
            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + result);
            }
            return result;
        } catch (SQLException | IOException e) {
            logger.exception(this, fn, e);
            // Database and JSON parse failures are logged and then rethrown as an internal server
            // error, so callers only see the REST exception types.
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, fn);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.cfm.rest.IDataService#get(com.ibm.icu.util.ULocale,
     * java.security.Principal, java.lang.String,
     * com.ibm.cfm.rest.ServiceConfiguration)
     */
    @Override
    public IData get(ULocale locale, Principal principal, String name, ServiceConfiguration config)
            throws BadRequestException, ForbiddenException, InternalServerErrorException,
            NotFoundException {
        String fn = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "locale=" + locale);
                logger.trace(this, fn, "principal=" + principal);
                logger.trace(this, fn, "name=" + name);
                logger.trace(this, fn, "config=" + config);
            }

            if (name == null) {
                throw new InternalServerErrorException("name cannot be null");
            }

            if (config == null) {
                config = new ServiceConfiguration();
            }

            // Lookup the color scheme
            ColorScheme scheme = schemeJdbc.getByName(name);
            if (scheme == null) {
                // The name is escaped before it goes into the message, since the message text
                // echoes what the client sent.
                throw new NotFoundException(RestUtils.createRestMessage(locale, principal,
                        "CFMUI0018E", "Theme", "CFMUI0018E",
                        new Object[]{StringUtils.escapeXSSCharacters(name)}));
            }

            readInternals(scheme);
            readI18nResources(locale, principal, scheme, config);

            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + scheme);
            }
            return scheme;
        } catch (SQLException | IOException e) {
            logger.exception(this, fn, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, fn);
        }
    }

    /**
     * Returns the default color scheme.
     *
     * @param locale    the locale
     * @param principal the principal
     * @return the default color scheme
     * @throws BadRequestException
     * @throws ForbiddenException
     * @throws NotFoundException
     * @throws InternalServerErrorException
     */
    public IData getDefaultColorScheme(ULocale locale, Principal principal)
            throws BadRequestException, ForbiddenException, NotFoundException,
            InternalServerErrorException {
        String fn = "getDefaultColorScheme";
        try {
            logger.traceEntry(this, fn);
            // The default and admin schemes share the same name constant at present. Both
            // therefore resolve through the single-name get, which throws NotFoundException when
            // that row is missing.
            return get(locale, principal, DEFAULT_COLOR_SCHEME, null);

        } finally {
            logger.traceExit(this, fn);
        }
    }

    /**
     * Returns the default color scheme.
     *
     * @param locale    the locale
     * @param principal the principal
     * @param config    the service configuration
     * @return the default color scheme
     * @throws BadRequestException
     * @throws ForbiddenException
     * @throws NotFoundException
     * @throws InternalServerErrorException
     */
    public IData getDefaultColorScheme(ULocale locale, Principal principal,
                                       ServiceConfiguration config) throws BadRequestException,
            ForbiddenException, NotFoundException, InternalServerErrorException {
        String fn = "getDefaultColorScheme";
        try {
            logger.traceEntry(this, fn);
            return get(locale, principal, DEFAULT_COLOR_SCHEME, config);

        } finally {
            logger.traceExit(this, fn);
        }
    }

    /**
     * Returns the admin color scheme.
     *
     * @param locale    the locale
     * @param principal the principal
     * @return the admin color scheme
     * @throws BadRequestException
     * @throws ForbiddenException
     * @throws NotFoundException
     * @throws InternalServerErrorException
     */
    public IData getAdminColorScheme(ULocale locale, Principal principal)
            throws BadRequestException, ForbiddenException, NotFoundException,
            InternalServerErrorException {
        String fn = "getAdminColorScheme";
        try {
            logger.traceEntry(this, fn);
            return get(locale, principal, ADMIN_COLOR_SCHEME, null);

        } finally {
            logger.traceExit(this, fn);
        }
    }

    /**
     * Returns the admin color scheme.
     *
     * @param locale    the locale
     * @param principal the principal
     * @param config    the service configuration
     * @return the admin color scheme
     * @throws BadRequestException
     * @throws ForbiddenException
     * @throws NotFoundException
     * @throws InternalServerErrorException
     */
    public IData getAdminColorScheme(ULocale locale, Principal principal,
                                     ServiceConfiguration config) throws BadRequestException,
            ForbiddenException, NotFoundException, InternalServerErrorException {
        String fn = "getAdminColorScheme";
        try {
            logger.traceEntry(this, fn);
            return get(locale, principal, ADMIN_COLOR_SCHEME, config);

        } finally {
            logger.traceExit(this, fn);
        }
    }

    /**
     * Read the i18n RESTful resources for the specified color scheme.
     *
     * @param locale
     * @param principal
     * @param colorScheme
     * @param config
     * @return the color scheme with its labels read
     * @throws BadRequestException if colorScheme is null
     * @throws ForbiddenException
     * @throws InternalServerErrorException
     * @throws IOException
     */
    private ColorScheme readI18nResources(ULocale locale, Principal principal,
                                          ColorScheme colorScheme, ServiceConfiguration config)
            throws BadRequestException, ForbiddenException, InternalServerErrorException,
            IOException {
        if (colorScheme == null) {
            // A null scheme is reported as a bad request rather than a null pointer failure.
            throw new BadRequestException();
        }

        // lookup the set of labels
        colorScheme.label =
                I18nCollection.read(locale, principal, colorScheme._label, config);

        return colorScheme;
    }

    /**
     * Set the dojo CSS and page load style elements from the serialized
     * elements of the DB
     *
     * @param colorScheme
     * @return the color scheme
     * @throws IOException
     */
    private ColorScheme readInternals(ColorScheme colorScheme) throws IOException {
        colorScheme.uncompressedDojoCss = RestUtils.toList(colorScheme._uncompressedDojoCss);
        colorScheme.compressedDojoCss = RestUtils.toList(colorScheme._compressedDojoCss);
        // This is reset first so that a null _pageLoadStyle leaves the field null, rather than
        // keeping a value from an earlier call.
        colorScheme.pageLoadStyle = null;
        if (colorScheme._pageLoadStyle != null) {
            colorScheme.pageLoadStyle =
                    JSONUtils.parse(colorScheme._pageLoadStyle, true);
        }

        return colorScheme;
    }

}
