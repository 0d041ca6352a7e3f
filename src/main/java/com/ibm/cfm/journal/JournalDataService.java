/*
 * Serves journal entries to the REST layer by delegating reads, inserts and deletes to the shared
 * JournalJdbcUtils instance, which the private constructor fetches once. Each operation traces its
 * arguments and result, then maps outcomes onto REST exceptions: a missing row becomes
 * NotFoundException, input rejected here becomes BadRequestException, and any SQLException from
 * the JDBC layer becomes InternalServerErrorException. Callers obtain the single instance through
 * singleton(); for create, the locale and principal are passed through to the insert, and
 * elsewhere they are only logged.
 */
package com.ibm.cfm.journal;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.JournalLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.sql.SQLException;

public class JournalDataService extends DataServiceImpl {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final ISSLogger logger = JournalLogger.singleton();
    private static final Class<JournalDataService> thisClass = JournalDataService.class;

    /**
     * Declared volatile so a thread that sees a non-null reference in the unlocked first check
     * also sees the fully constructed object.
     */
    private static volatile JournalDataService singleton;

    private JournalJdbcUtils jdbc = null;

    private JournalDataService() {
        super();
        jdbc = JournalJdbcUtils.singleton();
    }

    public static JournalDataService singleton() {
        final String fn = "singleton";
        try {
            logger.traceEntry(thisClass, fn);

            // Double-checked locking: the outer test skips the lock once the instance exists, and
            // the inner test stops two threads that both saw null from each creating one.
            if (singleton == null) {
                synchronized (JournalDataService.class) {
                    if (singleton == null) {
                        singleton = new JournalDataService();
                    }
                }
            }

            return singleton;
        }
        finally {
            logger.traceExit(thisClass, fn);
        }
    }

    @Override
    public IData get(ULocale locale, Principal principal, String name, ServiceConfiguration config)
        throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {

        final String fn = "get";
        // Tested once per call, so the string concatenation in the trace calls below only runs
        // when tracing is on.
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "locale=" + locale);
                logger.trace(this, fn, "principal=" + principal);
                logger.trace(this, fn, "name=" + name);
                logger.trace(this, fn, "config=" + config);
            }

            // Returns null when no row matches the name. A null name is not rejected here;
            // JournalJdbcUtils.get throws it back as an SQLException, so it reaches the client as
            // InternalServerErrorException rather than as a bad request.
            JournalEntry entry = jdbc.get(name);
            if (entry == null) {
                throw new NotFoundException();
            }

            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + entry);
            }

            return entry;
        }
        catch (SQLException e) {
            logger.exception(this, fn, e);
            throw new InternalServerErrorException(e);
        }
        finally {
            logger.traceExit(this, fn);
        }
    }

    @Override
    public IData create(ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
        throws BadRequestException, ForbiddenException, InternalServerErrorException {

        final String fn = "create";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "locale=" + locale);
                logger.trace(this, fn, "principal=" + principal);
                logger.trace(this, fn, "obj=" + obj);
                logger.trace(this, fn, "config=" + config);
            }

            if (obj == null) {
                throw new BadRequestException();
            }
            
            // An argument that is not a JournalEntry fails this cast and is reported as
            // BadRequestException by the ClassCastException handler below.
            JournalEntry entry = (JournalEntry) obj;
            // Blank names are rejected, for example "   " trims to length 0. A null id or uid
            // passes this check, is rejected inside insert as an SQLException, and so surfaces as
            // InternalServerErrorException.
            if (entry.name == null || entry.name.trim().length() == 0) {
                throw new BadRequestException();
            }

            // The returned object is the same entry, with lastUpdateDate filled in from the
            // database.
            JournalEntry result = jdbc.insert(locale, principal, entry);

            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + result);
            }

            return result;
        }
        catch (ClassCastException e) {
            logger.exception(this, fn, e);
            throw new BadRequestException(e);
        }
        catch (SQLException e) {
            logger.exception(this, fn, e);
            throw new InternalServerErrorException(e);
        }
        finally {
            logger.traceExit(this, fn);
        }
    }

    @Override
    public void delete(ULocale locale, Principal principal, String name)
        throws ForbiddenException, InternalServerErrorException {
        final String fn = "delete";
        final boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(this, fn);
            if (isTraceEnabled) {
                logger.trace(this, fn, "locale=" + locale);
                logger.trace(this, fn, "principal=" + principal);
                logger.trace(this, fn, "name=" + name);
            }

            // Holds the count of rows removed; a name that matches nothing gives 0 and is still
            // treated as success, with the count only traced.
            int result = jdbc.delete(name);

            if (isTraceEnabled) {
                logger.trace(this, fn, "result=" + result);
            }
        }
        catch (SQLException e) {
            logger.exception(this, fn, e);
            throw new InternalServerErrorException(e);
        }
        finally {
            logger.traceExit(this, fn);
        }
    }

}
