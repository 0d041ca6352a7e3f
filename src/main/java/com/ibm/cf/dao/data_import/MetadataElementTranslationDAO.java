/*
 * Reads the metadata elements of system -2 from CFCONFIG.METADATA_ELEMENT as GenericTypePOJO
 * entries holding ID, stereotype (the qualified identifier) and name. getAll returns all of them
 * sorted by qualified identifier, and get returns the one whose identifier matches. When a locale
 * is given, TypeCodeDAO names a language table, and a non-blank translation from it replaces the
 * base name. The caller owns the connection; statements and result sets are closed here, and
 * SQLException is logged with the query and rethrown as DAOException with DATABASE_ERROR. The
 * lookup type argument is not used.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Metadata element translation data access
 *
 */
public class MetadataElementTranslationDAO {
    public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM\n\n" //$NON-NLS-1$
            + "PID 5725-P56\n\n" //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
            + "IBM Corp.\n\n"; //$NON-NLS-1$

    private static final String CLS = MetadataElementTranslationDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(MetadataElementTranslationDAO.class.getPackage().getName());


    /**
     * Get list of all stereotypes and localized names
     * @param conn DB connection          (must not be null)
     * @param locale preferred
     * @param lookupType lookup type      (currently ignored)
     * @return list of type codes
     * @throws DAOException on error
     */
    public static List<GenericTypePOJO> getAll(
                                                Connection conn,
                                                ULocale locale,
                                                StereotypeLookupType lookupType) throws DAOException {
        final String methodName = "getAll"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, methodName, new Object [] { conn, locale });
        // A null tableName, from a null locale or from the lookup, drops both the extra column and
        // the join, so only base names are returned.
        String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);
        List <GenericTypePOJO> results = new ArrayList <GenericTypePOJO> ();
        PreparedStatement st = null;
        ResultSet rs         = null;
        StringBuilder sb = new StringBuilder (200);

        sb.append ("SELECT A.METADATA_ELEMENT_ID, A.QUALIFIED_IDENTIFIER, A.NAME "); //$NON-NLS-1$
        if (tableName != null)
           sb.append (", B.NAME  "); //$NON-NLS-1$
        sb.append (" FROM CFCONFIG.METADATA_ELEMENT A "); //$NON-NLS-1$
        // A left outer join keeps elements with no translation row; their B.NAME is null and the
        // base name stays. The table name is concatenated into the SQL rather than bound as a
        // parameter.
        if (tableName != null)
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME FROM ").append(tableName).append(" C ") //$NON-NLS-1$ //$NON-NLS-2$
                    .append("WHERE C.SOURCE = 'CFCONFIG.METADATA_ELEMENT' ) AS B ") //$NON-NLS-1$
                    .append("ON A.METADATA_ELEMENT_ID = B.CODE_ID "); //$NON-NLS-1$
        // Only rows with SYSTEM_ID -2 are read, and the ORDER BY yields results sorted by
        // qualified identifier.
        sb.append(" WHERE A.SYSTEM_ID = -2 ORDER BY A.QUALIFIED_IDENTIFIER"); //$NON-NLS-1$

        String query = sb.toString();

        try {
            _logger.fine (query);

            st = conn.prepareStatement (query);
            rs = st.executeQuery();

            while (rs.next()) {
                // pos follows the SELECT order: 1 is the ID, 2 the qualified identifier, 3 the
                // base name and 4 the translated name, present only when joined.
                int pos = 1;
                GenericTypePOJO result = new GenericTypePOJO ();
                result.setId (DBManager.getLong(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                if (tableName != null) {
                    String n = DBManager.getString(rs, pos++);
                    // A null or blank translation keeps the base name: base Customer with
                    // translation "" stays Customer.
                    if (!StringUtils.isBlank(n))
                        result.setName(n);
                }
                results.add(result);
            }
        }
        catch (SQLException e) {
            DAOException ex;
            Utils.logException(_logger, CLS, methodName, query, e);

            ex = new DAOException(CFReason.DATABASE_ERROR);
            throw ex;
        }
        finally {
            // Closing in finally frees the result set and statement on both success and failure;
            // the connection stays open for the caller.
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName, results);
        return results;
    }

    /**
     * Get a single entry
     * @param conn DB connection          (must not be null)
     * @param locale preferred
     * @param type lookup type            (currently ignored)
     * @param stereotype value to look for
     * @return found value (null if none)
     * @throws DAOException on error
     */
    public static GenericTypePOJO get(
                                      Connection conn,
                                      ULocale locale,
                                      StereotypeLookupType type,
                                      String stereotype) throws DAOException {
        // Returns null when no row matches; if several rows match, only the first is read.
        final String methodName = "get"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, methodName, new Object [] { conn, locale, stereotype });
        String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);
        GenericTypePOJO result = null;
        PreparedStatement st = null;
        ResultSet rs         = null;
        StringBuilder sb = new StringBuilder (200);

        sb.append ("SELECT A.METADATA_ELEMENT_ID, A.QUALIFIED_IDENTIFIER, A.NAME "); //$NON-NLS-1$
        if (tableName != null)
           sb.append (", B.NAME  "); //$NON-NLS-1$
        sb.append (" FROM CFCONFIG.METADATA_ELEMENT A "); //$NON-NLS-1$
        if (tableName != null)
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME FROM ").append(tableName).append(" C ") //$NON-NLS-1$ //$NON-NLS-2$
                    .append("WHERE C.SOURCE = 'CFCONFIG.METADATA_ELEMENT' ) AS B ") //$NON-NLS-1$
                    .append("ON A.METADATA_ELEMENT_ID = B.CODE_ID "); //$NON-NLS-1$
        // The identifier is bound as parameter 1 rather than concatenated.
        sb.append(" WHERE A.SYSTEM_ID = -2 AND A.QUALIFIED_IDENTIFIER = ?"); //$NON-NLS-1$

        String query = sb.toString();

        try {
            _logger.fine (query);

            st = conn.prepareStatement (query);
            DBManager.setString(st, 1, stereotype);
            rs = st.executeQuery();

            if (rs.next()) {
                int pos = 1;
                result = new GenericTypePOJO();
                result.setId (DBManager.getLong(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                if (tableName != null) {
                    String n = DBManager.getString(rs, pos++);
                    if (!StringUtils.isBlank(n))
                        result.setName(n);
                }
            }
        }
        catch (SQLException e) {
            DAOException ex;
            Utils.logException(_logger, CLS, methodName, query, e);

            ex = new DAOException(CFReason.DATABASE_ERROR);
            throw ex;
        }
        finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
