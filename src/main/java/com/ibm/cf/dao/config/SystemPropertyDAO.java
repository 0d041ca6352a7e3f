package com.ibm.cf.dao.config;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemPropertyDAO { 
    
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM"
                    + "\n\nPID 5725-P56" + "\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved"
                    + "\n\nUS Government Users Restricted Rights - Use, duplication or"
                    + "\ndisclosure restricted by GSA ADP Schedule Contract with"
                    + "\nIBM Corp.\n\n";

    /** Class name for logging purposes. */
    private static final String CLS = SystemPropertyDAO.class.getName();

    /** Logger. */
    private static final Logger _logger = Logger.getLogger(SystemPropertyDAO.class
            .getPackage().getName());

    /** The 'object type' string that is used in error(s) returned by the rest end-point */
    private static final String OBJECT_TYPE_STRING = "SystemProperty";

    /** The table name. */
    public static final String TABLE = "CFCONFIG.SYSTEM_PROPS";    

    /**
     * Get all system properties.
     * 
     * @param conn SQL connection
     * @param locale ULocale, or null to not include translations.
     * 
     * @throws DAOException if any problems occur.
     */
    public static List<SystemPropertyPOJO> getAllSystemProperties(Connection conn, ULocale locale)
            throws DAOException {
        final String methodName = "getAllSystemProperties"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getAllSystemProperties", new Object[] { conn, locale }); //$NON-NLS-1$
        }
        
        // A null locale skips the language-table lookup entirely, so the query then selects only
        // the six base columns and no join is built.
        String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);

        List<SystemPropertyPOJO> results = new ArrayList<SystemPropertyPOJO>();
        PreparedStatement st = null;
        ResultSet rs = null;

        String query = null;
        
        StringBuilder sb = new StringBuilder(200);        
               
        sb.append("SELECT A.PROP_ID, A.NAME, A.DESCRIPTION, A.VALUE, A.STEREOTYPE, A.TIMESTAMP "); //$NON-NLS-1$
        // The select list and the read loop must stay in step: the two translation columns are
        // appended after the six base columns, so the loop reads them at positions 7 and 8 only
        // when tableName is set.
        if (tableName != null) {
            sb.append(", B.NAME, B.DESCRIPTION "); //$NON-NLS-1$
        }
        sb.append(" FROM " + TABLE + " A "); //$NON-NLS-1$ //$NON-NLS-2$

        if (tableName != null) {
            // Left join, since the code values may not have any localizations
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ") //$NON-NLS-1$
              .append(tableName).append(" C WHERE C.SOURCE = '" + TABLE + "' ) AS B ON A.PROP_ID = B.CODE_ID ");             
        }        
        // Rows come back ordered by stereotype only; the order among rows sharing a stereotype is
        // left to the database.
        sb.append(" ORDER BY A.STEREOTYPE"); //$NON-NLS-1$

        query = sb.toString();
        try {
            _logger.fine(query);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            while (rs.next()) {
                int pos = 1;
                SystemPropertyPOJO result = new SystemPropertyPOJO();
                result.setId(DBManager.getLong(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                result.setDescription(DBManager.getString(rs, pos++));
                result.setValue(DBManager.getString(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                // The position counter must advance here even though the value is a timestamp,
                // because the translation columns that follow are read by position.
                result.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));

                // A translated name or description replaces the base value only when it is not
                // blank, so a missing join row or an empty translation keeps the default text.
                if (tableName != null) {
                    // translations
                    String n = DBManager.getString(rs, pos++);
                    if (!StringUtils.isBlank(n)) {
                        result.setName(n);
                    }
                    
                    String d = DBManager.getString(rs, pos++);
                    if (!StringUtils.isBlank(d)) {
                        result.setDescription(d);
                    }
                }
                
                results.add(result);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);

            _logger.exiting(CLS, methodName, results);
        }

        return results;
    }   

    /**
     * Get all system properties.
     * @param locale 
     * 
     * @throws DAOException if any problems occur.
     */
    public static List<SystemPropertyPOJO> getAllSystemProperties(ULocale locale) throws DAOException {
        final String methodName = "getAllSystemProperties";

        Connection conn = null;

        try {
            conn = DBManager.getConnection();

            return getAllSystemProperties(conn, locale);

        } catch (DAOException e) {
            // allow DAOException to be rethrown.
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.returnConnection(conn);
        }
    }
    
    /**
     * Get a single system property by stereo type.
     * 
     * @param conn SQL connection
     * @param stereotype stereo type to return
     * 
     * @return a single system property
     * @throws DAOException if any problems occur.
     */
    public static SystemPropertyPOJO getSystemPropertyByStereoType(Connection conn,
            String stereotype) throws DAOException {
        final String methodName = "getSystemPropertyByStereoType"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getSystemPropertyByStereoType", new Object[] { conn, stereotype }); //$NON-NLS-1$
        }
        SystemPropertyPOJO res = null;

        PreparedStatement st = null;
        ResultSet rs = null;

        String query = "SELECT PROP_ID,VALUE,TIMESTAMP,STEREOTYPE,NAME,DESCRIPTION FROM " + TABLE + " WHERE STEREOTYPE = ?"; //$NON-NLS-1$
        try {
            _logger.fine(query);
            st = conn.prepareStatement(query);
            DBManager.setString(st, 1, stereotype);

            rs = st.executeQuery();

            // If several rows share the stereotype, each one overwrites the previous result, so
            // the last row returned wins; with no match the method returns null.
            while (rs.next()) {
                int pos = 1;
                SystemPropertyPOJO result = new SystemPropertyPOJO();
                result.setId(DBManager.getLong(rs, pos++));
                result.setValue(DBManager.getString(rs, pos++));
                // Stereotype, name and description are filled too, so that an update of the
                // returned property writes them back unchanged.
                result.setStereotype(DBManager.getString(rs, "STEREOTYPE"));
                result.setName(DBManager.getString(rs, "NAME"));
                result.setDescription(DBManager.getString(rs, "DESCRIPTION"));
                // The timestamp is read by column name rather than position, so it does not depend
                // on the position counter.
                result.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(
                        rs, "TIMESTAMP")));
                res = result;
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);

            _logger.exiting(CLS, methodName, res);
        }

        return res;
    }    

    /**
     * Get a single system property by stereo type.
     * 
     * @param stereotype stereo type to return
     * 
     * @return a single system property
     * @throws DAOException if any problems occur.
     */
    public static SystemPropertyPOJO getSystemPropertyByStereoType(String stereotype)
            throws DAOException {
        final String methodName = "getSystemPropertyByStereoType"; //$NON-NLS-1$

        Connection conn = null;

        try {
            conn = DBManager.getConnection();

            return getSystemPropertyByStereoType(conn, stereotype);

        } catch (DAOException e) {
            // allow DAOException to be rethrown.
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.returnConnection(conn);
        }
    }    

    /**
     * Get system properties by stereo type prefix.
     * 
     * @param stereotypePrefix stereo type prefix to match
     * 
     * @return a map of system properties keyed by stereotype
     * @throws DAOException if any problems occur.
     */
    public static Map<String,SystemPropertyPOJO> getSystemPropertiesWithStereotypePrefix(Connection conn,
            String stereotypePrefix) throws DAOException {
        final String methodName = "getSystemPropertiesWithStereotypePrefix"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getSystemPropertiesWithStereotypePrefix", new Object[] { conn, //$NON-NLS-1$
                    stereotypePrefix }); 
        }
        Map<String,SystemPropertyPOJO> res = new HashMap<String,SystemPropertyPOJO>();
        
        PreparedStatement st = null;
        ResultSet rs = null;

        // The prefix is bound as a parameter and the wildcard is concatenated in SQL, so "a.b"
        // matches "a.b" and "a.bc"; any % or _ inside the prefix still act as LIKE wildcards.
        String query = "SELECT PROP_ID,STEREOTYPE, NAME, VALUE,TIMESTAMP FROM " + TABLE + " WHERE STEREOTYPE LIKE ? || '%'"; //$NON-NLS-1$
        try {
            _logger.fine(query);
            st = conn.prepareStatement(query);
            DBManager.setString(st, 1, stereotypePrefix);

            rs = st.executeQuery();

            while (rs.next()) {
                int pos = 1;
                SystemPropertyPOJO result = new SystemPropertyPOJO();
                result.setId(DBManager.getLong(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                result.setValue(DBManager.getString(rs, pos++));                
                result.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(
                        rs, "TIMESTAMP")));
                // The map is keyed by stereotype, so a later row with the same stereotype replaces
                // an earlier one; an empty map means nothing matched.
                res.put(result.getStereotype(),result);                
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);

            _logger.exiting(CLS, methodName, res);
        }

        return res;
    }     
    
    /**
     * Get system properties by stereo type prefix.
     * 
     * @param stereotypePrefix stereo type prefix to match
     * 
     * @return a map of system properties keyed by stereotype
     * @throws DAOException if any problems occur.
     */
    public static Map<String,SystemPropertyPOJO> getSystemPropertiesWithStereotypePrefix(
            String stereotypePrefix) throws DAOException {
        // The method name used in logs here carries the prefix, so it differs from the connection
        // overload's name.
        final String methodName = "getSystemPropertyByStereoType:" + stereotypePrefix; //$NON-NLS-1$

        Connection conn = null;

        try {
            conn = DBManager.getConnection();

            return getSystemPropertiesWithStereotypePrefix(conn, stereotypePrefix);

        } catch (DAOException e) {
            // allow DAOException to be rethrown.
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.returnConnection(conn);
        }
    }     
    
    /**
     * Insert a new system property into the configuration. The ID will be set as an 'out parameter'.
     * 
     * @param locale Language locale, if also inserting translations, or null to insert into the default.
     * @param prop the new system property
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void insert(Connection conn, ULocale locale, SystemPropertyPOJO prop)
        throws DAOException, DAOInputException {
        final String methodName = "insert"; //$NON-NLS-1$
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "insert", new Object[] { conn, prop }); //$NON-NLS-1$
        }

        String query = null;
        PreparedStatement stmt = null;
        java.sql.ResultSet rsKeys = null;
        Long id = null;

        // Insert writes the property row and its translations as separate statements, so the
        // caller must hold a transaction; this check is made before any SQL runs.
        DBManager.checkAutoCommitDisabled(conn);

        try {
            query = "INSERT INTO " + TABLE + " (name, description, value, stereotype) VALUES (?, ?, ?, ?)"; //$NON-NLS-1$

            stmt = conn.prepareStatement(query, PreparedStatement.RETURN_GENERATED_KEYS);
            int pos = 1;

            // Name and description are cut to 100 and 2000 characters before binding, and the
            // truncated values are written back into prop, so the caller sees what was stored.
            // Value and stereotype are not truncated, so an oversized value can still surface as
            // SQLDataException.
            prop.setName(StringUtils.truncate(prop.getName(), CFConstants.NAME_MAX_LENGTH));
            prop.setDescription(StringUtils.truncate(prop.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

            DBManager.setString(stmt, pos++, prop.getName());
            DBManager.setString(stmt, pos++, prop.getDescription());
            DBManager.setString(stmt, pos++, prop.getValue());
            DBManager.setString(stmt, pos++, prop.getStereotype());

            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine(String.format("%s,params=%s,%s,%s,%s", query, prop.getName(), //$NON-NLS-1$
                        prop.getDescription(), prop.getValue(), prop.getStereotype()));
            }
            
            stmt.execute();
            rsKeys = stmt.getGeneratedKeys();
            
            // If the driver returns no generated key, id stays null and prop keeps its old ID, yet
            // the translation insert below still runs with that null id.
            if (rsKeys.next()) {
                id = DBManager.getLong(rsKeys, 1);
                prop.setId(id);
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.fine("CREATED: " + prop.toString()); //$NON-NLS-1$
                }
            }
            
            // Add the translations
            TypeCodeDAO.insert(conn, locale, TABLE, id);
            
        } catch (SQLIntegrityConstraintViolationException e) { // means duplicate record in the SYSTEM_PROPS table
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR, new Object[] {TABLE, "STEREOTYPE"}); //$NON-NLS-1$
        } catch (DuplicateKeyException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR, new Object[] {TABLE, "STEREOTYPE"}); //$NON-NLS-1$
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {OBJECT_TYPE_STRING});
        } catch (SQLException e) { // means generic database error
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.close(rsKeys);
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);
    }    
    
/**
 * Inserts a new system property into the configuration. The ID will be set as an 'Out - parameter'.
 * 
 * @param locale Language locale, if also inserting translations, or null to insert into the default.
 * @param prop
 * @throws DAOException
 * @throws DAOInputException
 */
    public static void insert(ULocale locale, SystemPropertyPOJO prop) throws DAOException, DAOInputException {
        final String methodName = "insert"; //$NON-NLS-1$

        Connection conn = null;
        boolean success = false;

        try {
            conn = DBManager.getConnection();
            // Autocommit is turned off before calling the connection overload, which requires it;
            // commitOrRollback below then commits only when success was reached.
            conn.setAutoCommit(false); // disable autocommit mode
            
            insert(conn, locale, prop);
            
            success = true;
            
        } catch (DAOInputException e) {
            // allow DAOInputException to be re-thrown
            throw e;
        } catch (DAOException e) {
            // allow DAOException to be re-thrown
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR,
                    new Object[] { e.getLocalizedMessage() });
        } finally {
            // Either commit or rollback the transaction
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }    

    /**
     * Update a system property in the configuration.
     * 
     * @param prop the system property
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void update(Connection conn, SystemPropertyPOJO prop) throws DAOException,
            DAOInputException {
        final String methodName = "update"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "update", new Object[] { conn, prop }); //$NON-NLS-1$
        }
        // A null property or a null stereotype makes update a silent no-op, because the stereotype
        // is the only key used to find the row.
        if (prop == null || prop.getStereotype() == null) {
            return;
        }

        // The row is matched by stereotype, not by ID, and translations are not touched; if no row
        // matches, executeUpdate changes nothing and no error is raised.
        String query = "UPDATE " + TABLE + " SET value=?, name=COALESCE(?,name), description=COALESCE(?,description) WHERE STEREOTYPE = ?"; //$NON-NLS-1$
        
        PreparedStatement stmt = null;
        try {
           stmt = conn.prepareStatement(query);
           int pos = 1;
           DBManager.setString(stmt, pos++, prop.getValue());
           DBManager.setString(stmt, pos++, prop.getName());
           DBManager.setString(stmt, pos++, prop.getDescription());
           DBManager.setString(stmt, pos++, prop.getStereotype());
 
           if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLS, methodName, String.format("%s, params=%s,%s\n", query, prop.getValue(), prop.getStereotype()));  //$NON-NLS-1$
           }

           stmt.executeUpdate();
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {OBJECT_TYPE_STRING});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
             DBManager.close(stmt);
        }
    }
    
    /**
     * Update a system property in the configuration.
     * 
     * @param prop the system property
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void update(SystemPropertyPOJO prop) throws DAOException, DAOInputException {
        final String methodName = "update"; //$NON-NLS-1$

        Connection conn = null;

        try {
            // Unlike insert and delete, this wrapper leaves autocommit as the pool provides it,
            // and the single UPDATE is not wrapped in commitOrRollback.
            conn = DBManager.getConnection();

            update(conn, prop);
        
        } catch (DAOInputException e) {
            // allow DAOInputException to be re-thrown
            throw e;
        } catch (DAOException e) {
            // allow DAOException to be re-thrown
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR,
                    new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.returnConnection(conn);
        }
    }
    
    /**
     * Delete a system property from the configuration.
     * 
     * @param locale Language locale, in case there are also languages, or null to delete ALL translations.
     * @param stereotype the system property stereotype
     * @throws DAOException
     */
    public static void delete(Connection conn, ULocale locale, String stereotype)
            throws DAOException {
        final String methodName = "delete"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "delete", new Object[] { conn, stereotype }); //$NON-NLS-1$
        }
        // test if connection autocommit disabled
        DBManager.checkAutoCommitDisabled(conn);   
        
        if (StringUtils.isBlank(stereotype)) {
            _logger.exiting(CLS, methodName);
            return;
        }

        // find the ID
        SystemPropertyStereoTypePOJO sysprop = getSystemPropertyByStereoType(conn, stereotype);
        if (sysprop != null) {
        
            String query = "DELETE FROM " + TABLE + " WHERE PROP_ID = ?"; //$NON-NLS-1$
            PreparedStatement stmt = null;
            try {
                // Delete system property from the database 
                stmt = conn.prepareStatement(query);
               
                int pos = 1;              
                // There is only one parameter, so pos is not advanced.
                DBManager.setLong(stmt, pos, sysprop.getId());
     
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLS, methodName, String.format("%s, params=%s\n", query, stereotype)); //$NON-NLS-1$
                }
     
                stmt.execute();
                
                // Delete all translations
                TypeCodeDAO.delete(conn, locale, TABLE, Long.valueOf(sysprop.getId()));
 
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } catch (Exception e) {
                CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                        _logger, CLS, methodName);
                throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
            } finally {
                DBManager.close(stmt);
            }
        }
        
        _logger.exiting(CLS, methodName);
    }

    /**
     * Delete a system property by stereotype.
     * 
     * @param locale Language locale, in case there are also languages, or null to delete ALL translations.
     * @param stereotype the system property stereotype
     * @throws DAOException
     */
    public static void delete(ULocale locale, String stereotype) throws DAOException {
        final String methodName = "delete"; //$NON-NLS-1$
        Connection conn = null;
        boolean success = false;

        try {
            conn = DBManager.getConnection();
            // Autocommit must be off before delegating, since the connection overload checks for
            // it and deletes across two tables.
            conn.setAutoCommit(false); // disable autocommit mode
            
            delete(conn, locale, stereotype);
            
            success = true;
        
        } catch (DAOException e) {
            // allow DAOException to be rethrown
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
                    _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            // Either commit or rollback the transaction
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }    
    
    
    /**
     * Shortcut for getting only the value of a system stereotype. 
     * 
     * @param stereotype
     * @return
     */
    public static String getValue(String stereotype) {
        final String fn = "getValue"; //$NON-NLS-1$
        final boolean isTraceEnabled = _logger.isLoggable(Level.FINE);

        // Any failure, including a database error, is logged at FINE and turned into null, so
        // callers cannot tell a missing property from a failed lookup.
        try {
            _logger.entering(CLS, fn);

            // A null stereotype returns null without opening a connection; entering and exiting
            // are still logged.
            if (stereotype == null) {
                return null;
            }

            SystemPropertyStereoTypePOJO obj = SystemPropertyDAO
                    .getSystemPropertyByStereoType(stereotype);
            String value = null;
            if (obj != null) {
                value = obj.getValue();
            }

            if (isTraceEnabled) {
                _logger.logp(Level.FINE, CLS, fn, "result=" + value); //$NON-NLS-1$
            }
            return value;

        } catch (Exception e) {
            _logger.logp(Level.FINE, CLS, fn, "exception", e); //$NON-NLS-1$
            return null;
        } finally {
            _logger.exiting(CLS, fn);
        }
    }

    /**
     * Get a system property for specified stereotype and if that system property doesn't exist the
     * default value is returned instead.
     * 
     * @param name System property name
     * @param defaultValue default value if the system property is absent
     * @return
     */
    public static Boolean getAsBoolean(String name, Boolean defaultValue) {
        // The name is used as a stereotype, not as the NAME column.
        String value = SystemPropertyDAO.getValue(name);
        if (value == null) {
            return defaultValue;
        }

        try {
            // Boolean.valueOf does not throw: any text other than "true", ignoring case, gives
            // false rather than the default.
            return Boolean.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JSONObject getAsJsonObject(String name) {
        String value = SystemPropertyDAO.getValue(name);
        try {
            // A missing property or unparsable text yields an empty object instead of null, so
            // callers always get a usable object.
            return JSONObject.parse(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONArray getAsJsonArray(String name) {
        String value = SystemPropertyDAO.getValue(name);
        try {
            // A missing property or unparsable text yields an empty array instead of null.
            return JSONArray.parse(value);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static String getAsString(String name, String defaultValue) {
        String value = SystemPropertyDAO.getValue(name);
        if (value == null) {
            return defaultValue;
        }

        return value;
    }

    public static Integer getAsInteger(String name) {
        String value = SystemPropertyDAO.getValue(name);
        // Absent and unparsable values both give 0, so a stored "0" cannot be told apart from a
        // missing property; the same holds for the long, float and double getters below.
        if (value == null) {
            return 0;
        }

        try {
            // Integer.valueOf rejects surrounding spaces and decimals, so " 5" or "5.0" falls back
            // to 0.
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long getAsLong(String name) {
        String value = SystemPropertyDAO.getValue(name);
        if (value == null) {
            return 0L;
        }

        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static Float getAsFloat(String name) {
        String value = SystemPropertyDAO.getValue(name);
        if (value == null) {
            return 0F;
        }

        try {
            // Float.valueOf trims whitespace and accepts forms like "1e3" or "NaN", unlike the
            // integer parsers.
            return Float.valueOf(value);
        } catch (Exception e) {
            return 0F;
        }
    }

    public static Double getAsDouble(String name) {
        String value = SystemPropertyDAO.getValue(name);
        if (value == null) {
            return 0D;
        }

        try {
            return Double.valueOf(value);
        } catch (Exception e) {
            return 0D;
        }
    }
    /**
     * This below method does not distinguish between sys property does not exists or does exists but with a value null 
     * @param name The stereotype to check on the SYSTEM_PROPS table.
     * @return true if an entry in the SYSTEM_PROPS table exists with entry "name"
     */
    public static boolean doesSyspropExist (String name) {
        String value = SystemPropertyDAO.getValue(name);
        // A database error also makes getValue return null, so this reports false when the lookup
        // fails.
        return (value!=null);
    }    

}
