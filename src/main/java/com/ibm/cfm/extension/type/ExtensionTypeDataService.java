/*
 * Serves read-only requests for extension types by asking the shared ExtensionTypeJdbcUtils
 * singleton for rows and handing them back as IData. Each get variant passes every returned
 * ExtensionType through readI18nResources, so its label is resolved for the caller's locale and
 * principal, and the list variants then sort the result. SQLException and IOException from the
 * database or the label lookup are logged and rethrown as InternalServerErrorException. In the id
 * and query variants, a ClassCastException becomes BadRequestException. A null
 * ServiceConfiguration is replaced with a new one before any label is read.
 */
package com.ibm.cfm.extension.type;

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

@SuppressWarnings("serial")
public class ExtensionTypeDataService extends DataServiceImpl {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final ISSLogger logger = ExtensionLogger.singleton();
    private static final Class<?> thisClass = ExtensionTypeDataService.class;

    /**
     * Volatile so that a thread reading a non-null value after the double-checked locking in
     * singleton() sees a fully constructed instance.
     */
    private volatile static ExtensionTypeDataService singleton = null;

    /**
     * Fetched once in the constructor; every read in this class goes through this one data-access
     * singleton.
     */
    private ExtensionTypeJdbcUtils jdbc = null;

    private ExtensionTypeDataService() {
        this.jdbc = ExtensionTypeJdbcUtils.singleton();
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each constructing one.
     */
    public static ExtensionTypeDataService singleton() {
        String methodName = "singleton";
        try {
            logger.traceEntry(thisClass, methodName);
            if (singleton == null) {
                synchronized (ExtensionTypeDataService.class) {
                    if (singleton == null) {
                        singleton = new ExtensionTypeDataService();
                    }
                }
            }
            return singleton;
        } finally {
            logger.traceExit(thisClass, methodName);
        }
    }

    /**
     * Returns every root type and sub type from both tables, with labels resolved and sorted into
     * ExtensionType's natural order.
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal, ServiceConfiguration config) throws BadRequestException,
        ForbiddenException, InternalServerErrorException {
        String methodName = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "principal=" + principal);
                logger.trace(this, methodName, "config=" + config);
            }

            List<ExtensionType> extensionTypes = this.jdbc.getAll();

            // Defaulted here so that readI18nResources never passes a null configuration to
            // I18nCollection.read.
            if (config == null) {
                config = new ServiceConfiguration();
            }

            for (ExtensionType extensionType : extensionTypes) {
                this.readI18nResources(locale, principal, extensionType, config);
            }
            // Sorting runs after label resolution, so any ordering that uses the label sees the
            // resolved value rather than the stored key.
            Collections.sort(extensionTypes);

            // The list is copied because a List<ExtensionType> cannot be returned as a List<IData>
            // under Java's invariant generics.
            List<IData> result = new ArrayList<IData>(extensionTypes);

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
        } catch (SQLException | IOException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Looks up one type by id across both tables and throws NotFoundException when no row matches.
     */
    @Override
    public IData get(ULocale locale, Principal principal, int id, ServiceConfiguration config)
        throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
        String methodName = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "principal=" + principal);
                logger.trace(this, methodName, "id=" + id);
                logger.trace(this, methodName, "config=" + config);
            }
            if (config == null) {
                config = new ServiceConfiguration();
            }

            ExtensionType extensionType = this.jdbc.getById(id);
            if (extensionType == null) {
                // getById returns null when neither table has the id, and here that becomes a
                // not-found error rather than a null result.
                throw new NotFoundException();
            }

            this.readI18nResources(locale, principal, extensionType, config);

            IData result = extensionType;
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
        } catch (SQLException | IOException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } catch (ClassCastException e) {
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Filters by the type and parentId carried in the query object, which must be an
     * ExtensionType.
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal, IData query, ServiceConfiguration config)
        throws BadRequestException, ForbiddenException, InternalServerErrorException {
        String methodName = "get";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, methodName);
            if (isTraceEnabled) {
                logger.trace(this, methodName, "locale=" + locale);
                logger.trace(this, methodName, "principal=" + principal);
                logger.trace(this, methodName, "Query=" + query.toString());
                logger.trace(this, methodName, "config=" + config);
            }

            // If query is not an ExtensionType, this cast throws ClassCastException, which the
            // catch below turns into BadRequestException.
            String type = ((ExtensionType) query).getType();
            Integer parentId = ((ExtensionType) query).getParentId();

            List<ExtensionType> extensionTypes = new ArrayList<ExtensionType>();

            // Both fields set, for example type "a" and parentId 5, gives at most one matching sub
            // type. Type alone searches both tables. parentId alone searches only sub types. When
            // both are null no branch runs and an empty list is returned.
            if (type != null && parentId != null) {
                ExtensionType extensionType =this.jdbc.getByTypeAndParentId(type, parentId);
                // getByTypeAndParentId returns null when nothing matches. That null is not added to
                // the list, so an empty result is returned.
                if (extensionType != null) {
                    extensionTypes.add(extensionType);
                }
            } else if (type != null && parentId == null) {
                extensionTypes = this.jdbc.getByType(type);
            } else if (parentId != null && type == null) {
                extensionTypes = this.jdbc.getByParentId(parentId);
            }

            if (config == null) {
                config = new ServiceConfiguration();
            }

            for (ExtensionType ext : extensionTypes) {
                this.readI18nResources(locale, principal, ext, config);
            }
            Collections.sort(extensionTypes);

            List<IData> result = new ArrayList<IData>(extensionTypes);

            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
            return result;
        } catch (SQLException | IOException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } catch (ClassCastException e) {
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Replaces the label of extensionType in place with the text I18nCollection.read gives for its
     * stored _label key, and returns the same object.
     */
    private ExtensionType readI18nResources(ULocale locale, Principal principal, ExtensionType extensionType, ServiceConfiguration config)
        throws BadRequestException, ForbiddenException, InternalServerErrorException, IOException {
        if (extensionType == null) {
            throw new BadRequestException();
        }
        // Rows with no stored key keep whatever label they already have; no lookup is made for
        // them.
        if (extensionType.get_label() != null) {
            extensionType.setLabel(I18nCollection.read(locale, principal, extensionType.get_label(), config));
        }
        return extensionType;
    }
}
