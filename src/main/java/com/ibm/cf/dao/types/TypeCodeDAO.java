package com.ibm.cf.dao.types;

import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.PropertyTypeDAO;
import com.ibm.cf.dao.common.pojo.BaseLookupType;
import com.ibm.cf.dao.common.pojo.EnumLookupType;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.HiddenLookupType;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.types.pojo.LanguagePOJO;
import com.ibm.cf.dao.types.pojo.TypeCodePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides DAO services for type codes.
 */
public class TypeCodeDAO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    private static final String CLS = TypeCodeDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(TypeCodeDAO.class.getPackage().getName());
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_GENERIC_TYPE";

    /**
     * Gets all type codes.  If hasDetails is false, then only the top level of type code information
     * is returned.
     * @param locale
     * @param hasDetails
     * @return List of TypeCodePOJO
     * @throws DAOException
     */
    public static List<TypeCodePOJO> getAll(ULocale locale, boolean hasDetails) throws DAOException {
        final String methodName = "getAll";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {locale, Boolean.valueOf(hasDetails)});
        }

        List<TypeCodePOJO> typeCodes = new ArrayList<TypeCodePOJO>();
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            // Every read below shares one connection with auto-commit off; the finally block
            // always asks for a commit, since nothing here writes.
            conn.setAutoCommit(false);
            // Get values for StereotypeLookupType
            for (StereotypeLookupType type : StereotypeLookupType.values()) {
                String schemaTableName = type.getTable();
                TypeCodePOJO pojo = new TypeCodePOJO();
                pojo.setCodeTableName(schemaTableName);
                pojo.setModifiable(type.isModifiable());
                typeCodes.add(pojo);
                List<GenericTypePOJO> gtps = null;
                if (hasDetails){
                    // Delegators are resolved by class name at run time and must expose a static
                    // getAll(Connection, ULocale, StereotypeLookupType); a missing class or method
                    // surfaces as UNKNOWN_ERROR.
                    if (type.hasDelegator()) {
                        try {
                            Class<?> c = Class.forName(type.getDelegator());
                            Method m = c.getMethod("getAll", 
                                                    new Class[] { Connection.class, ULocale.class, StereotypeLookupType.class });
                            gtps = (List<GenericTypePOJO>) m.invoke(null, new Object[] { conn, locale, type });
                        } catch (InvocationTargetException e) {
                            Throwable t = e.getCause();
                            if (t instanceof DAOInputException)
                                throw (DAOInputException) t;
                            if (t instanceof DAOException)
                                throw (DAOException) t;
                        }
                    } else {
                        gtps = GenericTypeDAO.getAll(conn, locale, type);
                    }
                    // An empty detail list is not set, so the caller sees the same result for a
                    // table with no rows as for hasDetails false.
                    if (gtps != null && gtps.size() > 0) {
                        pojo.setCodeTableDetails(gtps);
                    }
                }
            }
            
            // Get values for PropertyTypes
            for (PropertyType pt : PropertyType.values()) {
                List<GenericTypePOJO> propertyTypes = PropertyTypeDAO.getAll(conn, locale, pt.getLookupType());
                for (GenericTypePOJO type : propertyTypes) {
                    if ("enum".equals(type.getForm())) {
                        // Enum property types without an enum table name are skipped and never
                        // listed.
                        if (type.getEnumTableName() == null) {
                            // This is an invalid type. Do nothing
                        } else {
                            // An enum table referenced by several property types is added once for
                            // each reference, so duplicates can appear in the result.
                            EnumLookupType elt = new EnumLookupType(type.getEnumTableName(),"ENUM_ID");
                            TypeCodePOJO pojo = new TypeCodePOJO();
                            pojo.setCodeTableName(type.getEnumTableName());
                            pojo.setModifiable(true);
                            typeCodes.add(pojo);
                            List<GenericTypePOJO> gtps = null;
                            if (hasDetails){
                                gtps = GenericTypeDAO.getAll(conn, locale, elt);
                            }
                            if (gtps != null && gtps.size() > 0) {
                                pojo.setCodeTableDetails(gtps);
                            }
                        }
                    }
                }
            }                                    
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }

        // Sort on the name
        Collections.sort(typeCodes, new Comparator<TypeCodePOJO>() {
            @Override
            public int compare(TypeCodePOJO pojo1, TypeCodePOJO pojo2) {
                return pojo1.getCodeTableName().compareTo(pojo2.getCodeTableName());
            }
        });

        _logger.exiting(CLS, methodName, typeCodes);
        return typeCodes;
    }
    
    /**
     * Returns all of the information about a particular type code using an existing connection.
     * @param conn
     * @param locale
     * @param schemaTableName
     * @return List of GenericTypePOJO
     * @throws DAOException
     * @throws Exception
     */
    public static List<GenericTypePOJO> getSpecific(Connection conn, ULocale locale, String schemaTableName) throws DAOException, Exception{
        final String methodName = "getSpecific";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {conn, locale, schemaTableName});
        }
        
        List<GenericTypePOJO> returnData = null;
        // forUpdate is false, so hidden lookup types can be read through this method even though
        // they cannot be updated or deleted.
        BaseLookupType type = getLookupType(conn, locale, schemaTableName, false);
        if (type.hasDelegator()) {
            try {
                Class<?> c = Class.forName(type.getDelegator());
                
                Method m = c.getMethod("getAll", 
                                        new Class[] { Connection.class, ULocale.class, 
                                                      type.getClass() });
                returnData = (List<GenericTypePOJO>) m.invoke(null, new Object[] { conn, locale, type});
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof DAOInputException)
                    throw (DAOInputException) t;
                if (t instanceof DAOException)
                    throw (DAOException) t;
            }
        } else {
            returnData = GenericTypeDAO.getAll(conn, locale, type);
        }
        _logger.exiting(CLS, methodName, returnData);
        return returnData;
    }

    /**
     * Returns all of the information about a particular type code.
     * @param locale
     * @param schemaTableName
     * @return List of GenericTypePOJO
     * @throws DAOException
     */
    public static List<GenericTypePOJO> getSpecific(ULocale locale, String schemaTableName) throws DAOException, DAOInputException {
        final String methodName = "getSpecific";
        Connection conn = null;
        List<GenericTypePOJO> returnData = null;
        try {
            conn = DBManager.getConnection();
            returnData = getSpecific(conn, locale, schemaTableName);
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            // if the tablename is not there this should catch

            CFReason cfr = CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM;
            cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOInputException(CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM, new Object[] {schemaTableName });

        } finally {
            DBManager.returnConnection(conn);
        }
        return returnData;
    }

    /**
     * Insert or Updates the type code information based on Stereotype.
     * @param conn
     * @param locale
     * @param schemaTableName
     * @param gtps
     * @return List of GenericTypePojos
     * @throws DAOException
     * @throws DAOInputException
     * @throws Exception
     */
    public static List<GenericTypePOJO> insertOrUpdate(Connection conn, ULocale locale,
            String schemaTableName, List<GenericTypePOJO> gtps) throws DAOException, DAOInputException, Exception {
        final String methodName = "insertOrUpdate";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, schemaTableName, gtps });
        }
        // The caller owns the transaction; this method writes across several rows and tables and
        // relies on the caller to commit or roll back as one unit.
        DBManager.checkAutoCommitDisabled(conn);
        String langTableName = null;
        List<GenericTypePOJO> result = new ArrayList<GenericTypePOJO>();
        try {
            BaseLookupType type = getLookupType(conn, locale, schemaTableName, true);
            langTableName = TypeCodeDAO.getLangTableName(conn, locale);

            for (int i = 0; i < gtps.size(); i++) {

                GenericTypePOJO gtpojo = gtps.get(i);
                if (gtpojo.getStereotype() == null || gtpojo.getStereotype().length() == 0) {
                    Object[] args = new Object[] { gtpojo.getStereotype() };
                    String errorMEssage = CFReason.STEREOTYPE_NOT_VALID.getLocalizedMessage(Locale.getDefault(), args);
                    _logger.logp(Level.FINE, CLS, methodName, errorMEssage);
                    throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] {gtpojo.getStereotype() });
                }
            }

            // Stereotypes were all checked in the loop above before anything is written, so a
            // blank stereotype anywhere in the list fails the call before any row is inserted or
            // updated.
            for (int i = 0; i < gtps.size(); i++) {

                GenericTypePOJO gtpojo = gtps.get(i);
                GenericTypePOJO retrievedPojo = null;
                if (type.hasDelegator()) {
                    try {
                        Class<?> c = Class.forName(type.getDelegator());
                        Method m = c.getMethod("get", 
                                                new Class[] { Connection.class, ULocale.class, 
                                                              StereotypeLookupType.class, String.class });
                        retrievedPojo = (GenericTypePOJO) m.invoke(null, new Object[] { conn, locale, type, gtpojo.getStereotype() });
                    } catch (NoSuchMethodException e) {
                        // The delegator does not have a 'get' method so try the generic get
                        retrievedPojo = GenericTypeDAO.getByStereotype(conn, type, gtpojo.getStereotype());
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getCause();
                        if (t instanceof DAOInputException)
                            throw (DAOInputException) t;
                        if (t instanceof DAOException)
                            throw (DAOException) t;
                    }
                } else {
                    retrievedPojo = GenericTypeDAO.getByStereotype(conn, type, gtpojo.getStereotype());
                }
                if (retrievedPojo != null) {
                    // Update
                    gtpojo.setId(retrievedPojo.getId());
                    // With no language table registered for the locale, the update goes to the
                    // core table; otherwise only the name and description in the language table
                    // are changed and the core row is left as it is.
                    if (langTableName == null) {
                        GenericTypePOJO update = GenericTypeDAO.update(conn, type, gtpojo);
                        result.add(update);
                    } else {
                        updateLanguageTable(conn, gtpojo, schemaTableName, langTableName);
                        result.add(gtpojo);
                    }
                } else {
                    // Insert
                    if (langTableName != null) {
                        Object[] args = new Object[] { gtpojo.getStereotype() };
                        String errorMEssage = CFReason.STEREOTYPE_NOT_VALID.getLocalizedMessage(Locale.getDefault(), args);
                        _logger.logp(Level.FINE, CLS, methodName, errorMEssage);
                        throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID, new Object[] {gtpojo.getStereotype() });                        
                    }
                    if (type.hasDelegator()) {
                        try {
                            Class<?> c = Class.forName(type.getDelegator());
                            Method m = c.getMethod("insert", 
                                                    new Class[] { Connection.class, ULocale.class, 
                                                                  StereotypeLookupType.class, GenericTypePOJO.class, 
                                                                  boolean.class});
                            // The trailing false is passed straight to the delegator's insert, the
                            // same flag the generic insert below receives.
                            GenericTypePOJO newType = (GenericTypePOJO) m.invoke(null, new Object[] {conn, locale, type, gtpojo, false});
                            result.add(newType);
                        } catch (InvocationTargetException e) {
                            Throwable t = e.getCause();
                            if (t instanceof DAOInputException)
                                throw (DAOInputException) t;
                            if (t instanceof DAOException)
                                throw (DAOException) t;
                            throw e;
                        }
                    } else {
                        GenericTypePOJO newType = GenericTypeDAO.insert(conn, locale, type, gtpojo, false);
                        result.add(newType);
                    }
                }
            }

        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        }

        _logger.exiting(CLS, methodName, result);
        return (result);
    }

    /**
     * Insert or Update the type code information based on Stereotype.
     * @param locale
     * @param schemaTableName
     * @param gtps
     * @return List of GenericTypePOJOs.
     * @throws DAOException
     * @throws DAOInputException
     */
    public static List<GenericTypePOJO> insertOrUpdate(ULocale locale, String schemaTableName,
            List<GenericTypePOJO> gtps) throws DAOException, DAOInputException {
        final String methodName = "insertOrUpdate";
        Connection conn = null;
        boolean success = false;
        List<GenericTypePOJO> result = null;
        try {
            conn = DBManager.getConnection();
            // Auto-commit must be off before the inner method runs, since it checks for this and
            // writes several rows.
            conn.setAutoCommit(false);
            result = insertOrUpdate(conn, locale, schemaTableName, gtps);
            success = true;
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            // if the table Name is not there this should catch
            
            CFReason cfr = CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM;
            cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOInputException(CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM, new Object[] {schemaTableName });                        

        } finally {
            // success is only set after every entry is written, so a failure on any entry rolls
            // back the whole batch.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }

        return result;
    }

    /**
     * This method will populate the language table for a single type code, with the values passed in.
     * @param conn
     * @param gtp
     * @param coreTableName
     * @param langTableName
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void updateLanguageTable(Connection conn, GenericTypePOJO gtp, String coreTableName, 
            String langTableName)
                    throws DAOException, DAOInputException {
        final String methodName = "updateLanguageTable";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, coreTableName, langTableName });
        }
        String query = null;
        StringBuilder sb = new StringBuilder(200);
        sb.append("UPDATE ");
        sb.append(langTableName);
        sb.append(" SET name=?, description=? ");
        sb.append(" WHERE CODE_ID = ? AND SOURCE = ?");
        query = sb.toString();
        _logger.fine(query);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, gtp.getName());
            stmt.setString(2, gtp.getDescription());
            stmt.setLong(3, gtp.getId());
            // SOURCE is always stored upper-case, so the lookup must upper-case the core table
            // name to match rows written by this method.
            stmt.setString(4, coreTableName.toUpperCase());
            // An update that matches no row means this code has no entry yet for this source in
            // the language table, so the row is inserted with the same four values instead.
            int rowCount = stmt.executeUpdate();
            if (rowCount == 0) {
                // did not update anything - need to insert instead

                sb.setLength(0);
                sb.
                        append("INSERT INTO ").append(langTableName).append(" (NAME, DESCRIPTION, CODE_ID, SOURCE) VALUES (?,?,?,?)");
                // The first statement is closed before the variable is reused; the finally block
                // only closes whichever statement the variable holds last.
                stmt.close();
                query = sb.toString();
                _logger.fine(query);
                stmt = conn.prepareStatement(query);
                stmt.setString(1, gtp.getName());
                stmt.setString(2, gtp.getDescription());
                stmt.setLong(3, gtp.getId());
                stmt.setString(4, coreTableName.toUpperCase());
                stmt.execute();

            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
        _logger.exiting(CLS, methodName, gtp.getId());
    }

    /**
     * Creates the table structures for the requested language: registers the language, creates its
     * table and index, and copies the existing type code entries into it.
     * @param conn
     * @param locale
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void install(Connection conn, ULocale locale) throws DAOException, DAOInputException {
        final String methodName = "install";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { locale});
        }
        String tableName = null;
        String label = null;
        DBManager.checkAutoCommitDisabled(conn);
        // Table name is derived from the locale, e.g. a locale printing as "fr_CA" gives
        // CFCONFIG.TYPECODES_FR_CA; dropIndex and dropTable build the same name, so the three must
        // stay in step.
        tableName = "CFCONFIG.TYPECODES_" + locale.toString().toUpperCase();
        label = locale.toString();
        // Registering first means a locale that is already registered fails on the constraint
        // before any table is created; all four steps share the caller's transaction.
        registerLanguage(conn, tableName, label);
        createTable(conn, locale, tableName);
        createIndex(conn, locale, tableName);
        // Copying needs the registration above, because insert writes into every table listed in
        // REGISTERED_LANG, which at this point includes the new one.
        copyExistingEntries(conn, locale, tableName);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, locale);
        }

    }
    
    /**
     * Creates the table structures for the requested language: registers the language, creates its
     * table and index, and copies the existing type code entries into it.
     * @param locale
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void install(ULocale locale) throws DAOException, DAOInputException {
        final String methodName = "install";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { locale });
        }
        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            install(conn, locale);
            success = true;
        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will create the language table with the supplied table name.
     * @param conn
     * @param locale
     * @param tableName
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void createTable(Connection conn, ULocale locale, String tableName)
            throws DAOException, DAOInputException {
        final String methodName = "createTable";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, tableName });
        }

        StringBuilder sb = new StringBuilder(300);
        sb.append("CREATE TABLE ").append(tableName).append(" (CODE_ID BIGINT, SOURCE VARCHAR(100), ");
        sb.append("NAME VARCHAR(50), DESCRIPTION VARCHAR(2000), TYPECODE_ID BIGINT NOT NULL GENERATED BY DEFAULT ");
        // TYPECODE_ID is filled by the database from an identity sequence starting at 1, so
        // inserts in this class never supply it.
        sb.append("AS IDENTITY ( START WITH 1 INCREMENT BY 1 MINVALUE -9223372036854775808 MAXVALUE 9223372036854775807 NO CYCLE CACHE 20 NO ORDER )) DATA CAPTURE NONE COMPRESS NO");
        String query = sb.toString();

        PreparedStatement stmt = null;
        try {
            _logger.fine(query);
            stmt = conn.prepareStatement(query);
            stmt.executeUpdate();

        } catch (SQLSyntaxErrorException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName, tableName);
    }

    /**
     * This method will create the unique index for the table for this locale. The index
     * is named after the table name with the suffix _CODE_ID_IDX.
     * @param conn
     * @param locale
     * @param tableName
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void createIndex(Connection conn, ULocale locale, String tableName)
            throws DAOException, DAOInputException {
        final String methodName = "createIndex";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, tableName });
        }

        StringBuilder sb = new StringBuilder(300);
        sb.append("CREATE UNIQUE INDEX ").append(tableName).append("_CODE_ID_IDX ON ");
        // The unique key is the pair (CODE_ID, SOURCE), so the same id may appear once per source
        // table; a second insert for the same pair raises the constraint violation handled in
        // insert.
        sb.append(tableName).append(" (CODE_ID ASC, SOURCE ASC) MINPCTUSED 0 ALLOW REVERSE SCANS PAGE SPLIT ");
        sb.append("SYMMETRIC COLLECT SAMPLED DETAILED STATISTICS COMPRESS NO");
        String query = sb.toString();

        PreparedStatement stmt = null;
        try {
            _logger.fine(query);
            stmt = conn.prepareStatement(query);
            stmt.executeUpdate();

        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will loop through the stereotype lookup types for all of the type
     * codes and place them in the newly installed language table as the default values for
     * the requested locale.
     * @param conn
     * @param locale
     * @param tableName
     * @throws DAOException
     */
    public static void copyExistingEntries(Connection conn, ULocale locale, String tableName)
            throws DAOException {
        final String methodName = "copyExistingEntries";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, tableName });
        }

        try {
            for (StereotypeLookupType type : StereotypeLookupType.values()) {
                GenericTypeDAO.copyExistingEntries(conn, locale, type, tableName);
            }
            // System properties is hidden so copy it together

            List<SystemPropertyPOJO> list = SystemPropertyDAO.getAllSystemProperties(conn, null);
            for (SystemPropertyPOJO prop : list) {
                // Each system property id is written with the fixed source CFCONFIG.SYSTEM_PROPS
                // into every registered language table, not only tableName; the tableName argument
                // becomes the SOURCE value.
                TypeCodeDAO.insert(conn, locale, tableName, "CFCONFIG.SYSTEM_PROPS", Long.valueOf(prop.getId()));
            }
        } catch (DAOException e) {
            throw e;
        } catch (Exception e) {
            CFReason cfr = CFReason.UNKNOWN_ERROR;
            cfr.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will register the label with the following table in the
     * languages table. It is called by install.
     * @param conn
     * @param tableName
     * @param label
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void registerLanguage(Connection conn, String tableName, String label)
            throws DAOException, DAOInputException {
        final String methodName = "registerLanguage";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, tableName, label });
        }
        Long id = null;
        String query = "INSERT INTO CFCONFIG.REGISTERED_LANG (LABEL, TABLE) values (?,?)";
        _logger.fine(query);
        PreparedStatement stmt = null;
        ResultSet rsKeys = null;
        try {
            stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, label);
            stmt.setString(2, tableName);
            stmt.executeUpdate();
            rsKeys = stmt.getGeneratedKeys();
            // The generated key is read from the first row without checking next(); the insert
            // above affects exactly one row.
            rsKeys.next();
            id = Long.valueOf(rsKeys.getLong(1));
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rsKeys);
            DBManager.close(stmt);
        }
        _logger.exiting(CLS, methodName, id);
    }
    
    /**
     * This method will delete a particular language, based on the ULocale passed in.
     * It will drop the index, table,  and will remove the registered language from the CFCONFIG.REGISTERED_LANG table
     * @param conn
     * @param locale
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void deleteLanguage(Connection conn, ULocale locale) throws DAOException, DAOInputException {
        final String methodName = "deleteLanguage";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { locale });
        }
        DBManager.checkAutoCommitDisabled(conn);
        
        String label = locale.toString();
        
        // Removing the registration first makes an unknown locale fail with OBJECT_NOT_FOUND
        // before any DROP is attempted.
        removeLanguage(conn, label);
        // The index is dropped before its table; all three steps share the caller's transaction.
        dropIndex(conn, locale);
        dropTable(conn, locale);
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, locale);
        }

        
    }
    
    /**
     * This method will delete a particular language, based on the ULocale passed in.
     * It will drop the index, table,  and will remove the registered language from the CFCONFIG.REGISTERED_LANG table
     * @param locale
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void deleteLanguage(ULocale locale) throws DAOException, DAOInputException {
        final String methodName = "deleteLanguage";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { locale });
        }
        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            deleteLanguage(conn, locale);
            success = true;
        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }

        _logger.exiting(CLS, methodName);

        
    }
    
    /**
     * This method will drop the unique index for the language table. The table
     * name has many parts. It starts with the Locale toString, prepended by the
     * schema name. This is hard coded rather than using a PropertyManager
     * property.
     * 
     * @param conn SQL Connection
     * @param locale describes the table name not using language parameter
     * @throws DAOException
     */
    public static void dropIndex(Connection conn, ULocale locale) throws DAOException {
        final String methodName = "dropIndex";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale });
        }

        String indexName = "CFCONFIG.TYPECODES_" + locale.toString().toUpperCase()+"_CODE_ID_IDX";
        String query = "DROP INDEX " + indexName;
        _logger.fine(query);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.executeUpdate();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);

    }

    /**
     * This method will drop the table for the language table. The table
     * name has many parts. It starts with the Locale toString, prepended by the
     * schema name. This is hard coded rather than using a PropertyManager
     * property.
     * 
     * @param conn SQL Connection
     * @param locale describes the table name not using language parameter
     * @throws DAOException
     */
    public static void dropTable(Connection conn, ULocale locale) throws DAOException {
        final String methodName = "dropTable";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale });
        }

        String tableName = "CFCONFIG.TYPECODES_" + locale.toString().toUpperCase();
        String query = "DROP TABLE " + tableName;
        PreparedStatement stmt = null;
        try {
            _logger.fine(query);
            stmt = conn.prepareStatement(query);
            stmt.executeUpdate();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will remove the language from the registered list based on the label
     * This is hard coded rather than using a PropertyManager
     * property.
     * @param conn
     * @param label
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void removeLanguage(Connection conn, String label)
            throws DAOException, DAOInputException {
        final String methodName = "removeLanguage";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, label});
        }

        String query = "DELETE FROM CFCONFIG.REGISTERED_LANG WHERE LABEL = (?)";
        PreparedStatement stmt = null;
        try {
            _logger.fine(query);
            stmt = conn.prepareStatement(query);
            stmt.setString(1, label);
            int count = stmt.executeUpdate();
            // Zero rows deleted means the label was never registered, reported as an input error
            // rather than a silent success.
            if (count == 0){
                throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new Object[]{label});
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will insert into all of the language tables. This method
     * assumes that the caller has already disabled the auto commit.
     * @param conn
     * @param locale
     * @param tableName
     * @param id
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void insert(Connection conn, ULocale locale, String tableName, Long id)
            throws DAOException, DAOInputException {
        final String methodName = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, tableName, id });
        }
        // With no registered languages this does nothing, so a type code can exist without any
        // language rows.
        List<LanguagePOJO> languages = getAllLanguages(conn);
        for (LanguagePOJO language : languages) {
            // Argument order swaps here: each language's own table becomes the target, and the
            // caller's tableName becomes the SOURCE value.
            insert(conn, locale, language.getTable(), tableName,id);
        }
        _logger.exiting(CLS, methodName);
    }
    
    private static void insert(Connection conn, ULocale locale, String typeCodeTableName, String sourceTableName, Long id) throws DAOException, DAOInputException {
        final String methodName = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, typeCodeTableName, sourceTableName, id });
        }
        StringBuilder sb = new StringBuilder(200);
        sb.append("INSERT INTO ").append(typeCodeTableName).append(" (CODE_ID, SOURCE) values (?,?)");

        String query = sb.toString();

        _logger.fine(query);

        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setLong(1, id.longValue());
            stmt.setString(2, sourceTableName);
            stmt.executeUpdate();
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
        _logger.exiting(CLS, methodName);
    }
    
    /**
     * This method will delete ALL type code information for this id from every
     * registered language table.
     * 
     * @param conn
     * @param locale
     * @param tableName
     * @param id
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void delete(Connection conn, ULocale locale, String tableName, Long id)
        throws DAOException, DAOInputException {
        final String methodName = "delete";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, tableName, id });
        }

        List<LanguagePOJO> languages = getAllLanguages(conn);
        for (LanguagePOJO language : languages) {
            // Removes the id's row from each registered language table; a language without such a
            // row is not an error, since the row count is ignored.
            delete(conn, locale, language.getTable(), tableName, id);
        }
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, id);
        }
    }
    
    /**
     * This method will delete the type code with this id from the type code table
     * named by tableName.
     * 
     * @param locale
     * @param tableName
     * @param id
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void delete(ULocale locale, String tableName, Long id)
            throws DAOException, DAOInputException, Exception {
        final String methodName = "delete";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { tableName, id });
        }
        // forUpdate is true, so hidden lookup types are never matched here and cannot be deleted
        // through this method.
        BaseLookupType type = getLookupType(locale, tableName, true);

        if (type.hasDelegator()) {
            try {
                Class<?> c = Class.forName(type.getDelegator());
                Method m = c.getMethod("delete", 
                                        new Class[] { ULocale.class, 
                                                      StereotypeLookupType.class, Long.class });
                // Unlike the other delegator calls, delete takes no Connection; the delegator is
                // expected to manage its own.
                m.invoke(null, new Object[] {locale, type, id});
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof DAOInputException)
                    throw (DAOInputException) t;
                if (t instanceof DAOException)
                    throw (DAOException) t;
                throw e;
            }
        } else {
            GenericTypeDAO.delete(locale, type, id);
        }
        _logger.exiting(CLS, methodName);
    }

    private static void delete(Connection conn, ULocale locale, String typeCodeTableName, String sourceTableName, Long id) throws DAOException, DAOInputException {
        final String methodName = "delete";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, typeCodeTableName, sourceTableName, id });
        }
        StringBuilder sb = new StringBuilder(200);
        sb.append("DELETE FROM ").append(typeCodeTableName).append(" WHERE SOURCE = ? AND CODE_ID = ?");
        String query = sb.toString();
        _logger.fine(query);
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            stmt.setString(1, sourceTableName);
            stmt.setLong(2,  id);
            stmt.executeUpdate();
            
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * This method will try and determine the name of the language table,
     * based on the locale passed in. It first looks for a table registered
     * under the full locale label, then for one registered under the
     * language alone. If a language table cannot be determined, then null
     * will be returned.
     * 
     * @param conn Connection
     * @param locale Locale
     * @return String for Table name. May be null if none exists
     * @throws DAOException
     */
    public static String getLangTableName(Connection conn, ULocale locale) throws DAOException {
        final String methodName = "getLangTableName";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale});
        }

        String returnTableName = null;
        if (locale != null) {
            // Exact label first, e.g. "pt_BR", then the bare language "pt", so a regional locale
            // falls back to its language's table.
            returnTableName = getTableName(conn, locale.toString());
            if (returnTableName == null) {
                String language = locale.getLanguage();
                if (language != null && language.length() > 0) {
                    returnTableName = getTableName(conn, language);
                }
            }
        } 
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, returnTableName);
        }
        return returnTableName;
    }
    
    /**
     * This will get the entry from the Languages table for the existing label.  If there is no entry
     * for this label, it will return null
     * 
     * @param conn
     * @param label
     * @return Table name or null if none exists
     * @throws DAOException
     */
    private static String getTableName(Connection conn, String label) throws DAOException {
        final String methodName = "getTableName";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, label });
        }

        String tableName = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try {
            query = "SELECT TABLE from CFCONFIG.REGISTERED_LANG where LABEL = ?";
            _logger.fine(query);
            st = conn.prepareStatement(query);
            st.setString(1, label);
            rs = st.executeQuery();
            // Only the first matching row is used; if several rows share a label, which table is
            // returned depends on the database's row order.
            if (rs.next()) {                                                                                                                        
                tableName = rs.getString(1);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName, tableName);
        return tableName;
    }

    /**
     * Get all of the languages currently registered.
     * The returned list of languages may be empty, but not null.
     * @param conn
     * @return
     * @throws DAOException
     */
    public static List<LanguagePOJO> getAllLanguages(Connection conn) throws DAOException {
        final String methodName = "getAllLanguages";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn });
        }
        // The list starts empty and only grows, so callers can iterate over it without a null
        // check.
        List<LanguagePOJO> languages = new ArrayList<LanguagePOJO>();

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try {
            query = "SELECT LABEL, TABLE from CFCONFIG.REGISTERED_LANG";
            _logger.fine(query);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            while (rs.next()) {
                LanguagePOJO aLanguage = new LanguagePOJO();
                aLanguage.setLabel(rs.getString(1));
                aLanguage.setTable(rs.getString(2));
                languages.add(aLanguage);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        
        _logger.exiting(CLS, methodName, languages);
        return languages;
    }
    
    /**
     * Get all of the languages currently registered.
     * The returned list of languages may be empty, but not null.
     * @return
     * @throws DAOException
     * @throws DAOInputException
     */
    public static List<LanguagePOJO> getAllLanguages() throws DAOException, DAOInputException {
        final String methodName = "getAllLanguages";
        List<LanguagePOJO> languages = null;
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            languages = getAllLanguages(conn);
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.returnConnection(conn);
        }
        return languages;
    }

    /**
     * The connection is returned even when the lookup throws; exceptions pass through unchanged.
     */
    public static BaseLookupType getLookupType(ULocale locale, String inputName, boolean forUpdate) throws DAOException, Exception {
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            return (getLookupType(conn, locale, inputName, forUpdate));
        } finally {
            DBManager.returnConnection(conn);
        }
    }
    
    
    /**
     * Gets the lookup type associated with the input table name. This will
     * search the StereotypeLookupType Enum, then (unless forUpdate) the
     * HiddenLookupType Enum, and finally the enum tables of the property types.
     * If no lookup type is found, a DAOInputException is thrown.
     * @param conn
     * @param locale
     * @param inputName
     * @param forUpdate
     * @return Lookup
     * @throws DAOException
     * @throws DAOInputException
     */
    public static BaseLookupType getLookupType(Connection conn, ULocale locale, String inputName, boolean forUpdate)
            throws DAOException, DAOInputException {
        Object o = null;
        boolean found = false;
        final String methodName = "getLookupType";
        for (StereotypeLookupType type : StereotypeLookupType.values()) {
            String schemaTableName = type.getTable();
            // Matching ignores case, so callers may pass the table name in any case.
            if (inputName.equalsIgnoreCase(schemaTableName)) {
                found = true;
                o = type;
                break;
            }
        }
        if (!forUpdate){
            for (HiddenLookupType type : HiddenLookupType.values()) {
                String schemaTableName = type.getTable();
                if (inputName.equalsIgnoreCase(schemaTableName)) {
                    found = true;
                    o = type;
                    break;
                }
            }
        }
        // When the name matched a stereotype table but forUpdate is true, found is already set and
        // this scan is skipped; when forUpdate is false, a hidden type with the same table name
        // overrides the stereotype match because the hidden loop runs second.
        if (!found){
            // Last go-round, look in the PropertyTypes for Enum names
            for (PropertyType pt : PropertyType.values()) {
                List<GenericTypePOJO> propertyTypes = PropertyTypeDAO.getAll(conn, locale, pt.getLookupType());
                for (GenericTypePOJO type : propertyTypes) {
                    if ("enum".equals(type.getForm())) {
                        // The inner break only leaves the loop over this property type's entries;
                        // the outer loop keeps running, so a later property type with an enum
                        // table of the same name replaces this match.
                        if (inputName.equalsIgnoreCase(type.getEnumTableName())){
                            EnumLookupType elt = new EnumLookupType(type.getEnumTableName(),"ENUM_ID");
                            o = elt;
                            found = true;
                            break;
                        }
                    }
                }
            }        
            if (!found) {
                Object[] args = new Object[] { inputName };
                String errorMEssage = CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM.getLocalizedMessage(Locale.getDefault(), args);
                _logger.logp(Level.FINE, CLS, methodName, errorMEssage);
                throw new DAOInputException(CFReason.CANNOT_FIND_IN_LOOKUPTYPE_ENUM, args);
            }
        }
        // By this point o is never null, because every path that leaves found false has already
        // thrown.
        return (BaseLookupType) o;
    }    
}
