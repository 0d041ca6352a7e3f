/*
 * Serves per-user session settings as REST data, backed by SessionJdbcUtils for storage. Each
 * read, write and delete is scoped to the calling principal's name: reads filter by it, writes
 * stamp it onto the record, and id-based calls check ownership after loading. SQL and JDBC
 * failures are turned into the REST layer's HTTP-style exceptions. getForNamespace and getAsJson
 * wrap the query-based get and return null or an empty JSONObject instead of throwing. One lazily
 * created instance is shared through singleton().
 */
package com.ibm.cfm.session;

import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SessionLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class SessionDataService extends DataServiceImpl {

    //  initialize logger
    private static final ISSLogger logger = SessionLogger.singleton();
    /**
     * Trace calls in the static singleton() method have no instance to pass, so they use this
     * class object instead.
     */
    private static final Class<SessionDataService> thisClass = SessionDataService.class;

    // initialize the copyright string
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n5725-P56\n\n(C) Copyright Examplesoft 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    // implementing the singleton pattern
    private static volatile SessionDataService singleton;
    /**
     * Set once in the constructor; every storage call in this class goes through this shared JDBC
     * helper.
     */
    private SessionJdbcUtils jdbc = null;
    private SessionDataService() {
        super();
        jdbc = SessionJdbcUtils.singleton();
    }
    /**
     * Double-checked locking: the unlocked first test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each building one. The
     * volatile field lets other threads see a fully constructed instance.
     */
    public static SessionDataService singleton() {
        final String methodName = "singleton";
        try {
            logger.traceEntry(thisClass, methodName);

            if (SessionDataService.singleton == null) {
                synchronized(SessionDataService.class) {
                    if (SessionDataService.singleton == null) {
                        SessionDataService.singleton = new SessionDataService();
                    }
                }
            }
            return (SessionDataService.singleton);
        } finally {
            logger.traceExit(thisClass, methodName);
        }
    }

    /**
     * Returns every settings row stored for the principal's name, with no namespace filter.
     */
    @Override
    public List<IData> get(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // get the resource(s)
            final List<SessionSettings> sessionSettings = jdbc.getAllForUser(principal.getName());
            // The rows are copied into a new List<IData> because a List<SessionSettings> is not
            // assignable to List<IData>.
            final List<IData> result = new ArrayList<IData>(sessionSettings);

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }

            // return the result
            return result;
        } catch (SQLException e) {
            // A database failure becomes an InternalServerErrorException; the finally block still
            // writes the exit trace.
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * The query must be a SessionSettings, or the cast below fails. Only its namespace is read;
     * the user id always comes from the principal, so a uid set on the query has no effect.
     */
    @Override
    public List<IData> get(ULocale uLocale, Principal principal, IData query) throws BadRequestException, ForbiddenException, InternalServerErrorException {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the query
            if (isTraceEnabled) {
                logger.trace(this, methodName, "query=" + query);
            }

            // check for null
            if (query == null) {
                throw new BadRequestException();
            }

            // get the namespace
            final String namespace = ((SessionSettings)query).getNamespace();
            final String uid = principal.getName();

            // get the resource(s)
            final List<SessionSettings> sessionSettings;
            // A null namespace widens the lookup to all of the user's settings, the same as the
            // two-argument get.
            if (namespace != null) {
                sessionSettings = jdbc.get(uid, namespace);
            } else {
                sessionSettings = jdbc.getAllForUser(uid);
            }
            final List<IData> result = new ArrayList<IData>(sessionSettings);

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }

            // return the result
            return result;
        } catch (SQLException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Loads one settings row by its numeric id and returns it only if the principal owns it.
     */
    @Override
    public IData get(ULocale locale, Principal principal, int id) throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
        final String methodName = "get";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the id
            if (isTraceEnabled) {
                logger.trace(this, methodName, "id=" + id);
            }

            // get the resource
            final SessionSettings result = jdbc.get(id);

            // check for null and for settings owned by the principal
            if (result == null || !principal.getName().equals(result.getUid())) {
                throw new NotFoundException();
            }

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }

            // return the result
            return result;
        } catch (SQLException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Inserts a new settings row for the principal and returns what jdbc.insert gives back.
     * Namespace and settings are both required, or a BadRequestException follows.
     */
    @Override
    public IData create(ULocale locale, Principal principal, IData obj) throws BadRequestException, ForbiddenException, InternalServerErrorException {
        final String methodName = "create";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the obj
            if (isTraceEnabled) {
                logger.trace(this, methodName, "obj=" + obj);
            }

            // check for null
            if (obj == null) {
                throw new BadRequestException();
            }

            // cast to SessionSettings
            final SessionSettings se = ((SessionSettings)obj);

            // check the obj for correctness
            if ((se.getNamespace() == null) || (se.getSettings() == null)) {
                throw new BadRequestException();
            }

            // set the user id in the session settings
            se.setUid(principal.getName());

            // create the resource
            final SessionSettings result = jdbc.insert(se);

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }

            // return the result
            return result;
        } catch (JdbcGeneratedKeysException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } catch (JdbcInsertException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } catch(JdbcParameterException e) {
            // Parameter and duplicate-key failures are treated as client errors (400), while key
            // generation, insert and other SQL failures become server errors (500).
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        } catch(DuplicateKeyException e) {
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        } catch(SQLException e) {
            // This SQLException catch comes last, so it handles only SQL failures not already
            // mapped by the catches above.
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Updates the principal's settings row and returns the stored result. A missing row gives a
     * NotFoundException, and a JdbcUpdateException is reported as a ConflictException.
     */
    @Override
    public IData update(ULocale locale, Principal principal, IData obj) throws BadRequestException, ConflictException, ForbiddenException, InternalServerErrorException, NotFoundException {
        final String methodName = "update";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the obj
            if (isTraceEnabled) {
                logger.trace(this, methodName, "obj=" + obj);
            }

            // check for null
            if (obj == null) {
                throw new BadRequestException();
            }

            // cast to SessionSettings
            final SessionSettings se = ((SessionSettings)obj);

            // set the user id from the principal
            se.setUid(principal.getName());

            // check the obj for correctness
            if ((se.getUid() == null) || (se.getNamespace() == null)) {
                throw new BadRequestException();
            }

            // update the resource
            final SessionSettings result = jdbc.update(se);

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }

            // check for null
            if (result == null) {
                throw new NotFoundException();
            }

            // return the result
            return result;
        } catch (JdbcUpdateException e) {
            logger.exception(this, methodName, e);
            throw new ConflictException(e);
        } catch(JdbcGeneratedKeysException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } catch (JdbcParameterException e) {
            logger.exception(this, methodName, e);
            throw new BadRequestException(e);
        } catch(SQLException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Deletes a row by id only when the principal owns it. A missing or foreign id returns quietly
     * with no exception, so to the caller it looks the same as a successful delete.
     */
    @Override
    public void delete(ULocale locale, Principal principal, int id) throws ForbiddenException, InternalServerErrorException {
        final String methodName = "delete";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the id
            if (isTraceEnabled) {
                logger.trace(this, methodName, "id=" + id);
            }

            // only delete settings owned by the principal
            final SessionSettings existing = jdbc.get(id);
            // Ownership is checked before deleting because jdbc.delete(id) is keyed by id alone
            // and would remove any user's row.
            if (existing == null || !principal.getName().equals(existing.getUid())) {
                if (isTraceEnabled) {
                    logger.trace(this, methodName, "result=0");
                }
                return;
            }

            // The value from jdbc.delete is only traced; the method returns nothing either way.
            int result = jdbc.delete(id);

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + result);
            }
        } catch (SQLException e) {
            logger.exception(this, methodName, e);
            throw new InternalServerErrorException(e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    /**
     * Looks up the principal's settings for one namespace through the query-based get and returns
     * the first entry, or null when the namespace is null, nothing matches or any exception is
     * raised.
     */
    public IData getForNamespace(ULocale locale, Principal principal, String namespace) {
        final String methodName = "getAsJson";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the namespace
            if (isTraceEnabled) {
                logger.trace(this, methodName, "namespace=" + namespace);
                logger.trace(this, methodName, "principal=" + principal);
            }

            if (namespace == null) {
                return null;
            }

            SessionSettings query = new SessionSettings();
            query.setNamespace(namespace);
            // The three-argument get takes the user from the principal, so this uid only keeps the
            // query object complete and does not change the lookup.
            query.setUid(principal.getName());

            List<IData> sessionEntries = get(locale, principal, query);
            // When several rows match, only the first in list order is returned.
            if (sessionEntries.isEmpty()) {
                return null;
            } else {
                return sessionEntries.get(0);
            }
        } catch (Exception e) {
            // Every failure, including BadRequestException and InternalServerErrorException from
            // get, is logged and turned into null, so callers cannot tell an error from a missing
            // entry.
            logger.exception(this, methodName, e);
            return null;
        } finally {
            logger.traceExit(this, methodName);
        }
    }
    
    /**
     * Return the session settings for the namespace as JSON.
     *
     * @return session settings as JSON (empty JSON if no settings exist for the principal and namespace)
     */
    public JSONObject getAsJson(ULocale locale, Principal principal, String namespace) {
        // Converts the principal's settings for a namespace into a JSONObject, returning an empty
        // one for a null namespace, a missing entry or any failure, so callers always receive an
        // object.
        final String methodName = "getAsJson";
        final boolean isTraceEnabled = logger.isTraceEnabled();

        try {
            logger.traceEntry(this, methodName);

            // trace the namespace
            if (isTraceEnabled) {
                logger.trace(this, methodName, "namespace=" + namespace);
                logger.trace(this, methodName, "principal=" + principal);
            }

            if (namespace == null) {
                if (isTraceEnabled) {
                    logger.trace(this, methodName, "returning empty JSON");
                }
                return new JSONObject();
            }

            JSONObject json = new JSONObject();

            // retrieve the resource
            IData entry = getForNamespace(locale, principal, namespace);
            // serialize the resource
            if (entry != null) {
                // Two steps are used: Jackson's ObjectMapper writes the SessionSettings bean as
                // JSON text from its properties, and JSONObject.parse reads that text back into
                // the JSONObject type returned here.
                ObjectMapper mapper = new ObjectMapper();
                SessionSettings resource = (SessionSettings)entry;
                json = JSONObject.parse(mapper.writeValueAsString(resource));
            }

            // trace the result
            if (isTraceEnabled) {
                logger.trace(this, methodName, "result=" + json);
            }

            // return the result
            return json;
        } catch (Exception e) {
            // Serialization, parse and lookup failures all end here and give the same empty
            // JSONObject as a missing entry.
            logger.exception(this, methodName, e);
            return new JSONObject();
        } finally {
            logger.traceExit(this, methodName);
        }
    }

}
