/*
 * Reads reason-alerted types from CFFOLIO.REASON_ALERTED_TYPE and turns each row into a
 * GenericTypePOJO. Each row is joined to the stereotype of its assessment context and, when a
 * locale is given, to a language table that can supply a localized name. getAll returns every
 * type, and get returns the one whose stereotype matches. Both methods build the same select and
 * join text and read the columns by position, so a change to the select list must be made in both
 * and in the pos++ reads. The caller owns the connection and neither method closes it.
 */
package com.ibm.cf.dao.common;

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

public class ReasonAlertedDAO {
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
    private static final String CLS = ReasonAlertedDAO.class.getName();

    private static final Logger _logger = Logger
            .getLogger(ReasonAlertedDAO.class.getPackage().getName());

    /**
     *
     * Retrieve all reason alerted types from the database.
     * 
     *
     * @param conn
     * 
     *            A connection to the data source.
     * @param locale
     * 
     *            The preferred locale.
     * @param lookupType
     * 
     *            The lookup type.
     * 
     * @return a GenericTypePOJO for each reason alerted type in the database
     * 
     * @throws DAOException
     * 
     *            on a database error.
     */
    public static List<GenericTypePOJO> getAll(Connection conn, ULocale locale, StereotypeLookupType lookupType) throws DAOException {
        String methodName = "getAll"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getAll", new Object[] { conn, locale }); //$NON-NLS-1$
        }
        // A null locale gives a null table name, which drops both the sixth column and the
        // language join below; in that case only the default names are returned.
        String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);
  
        // & set up objects for query
        List<GenericTypePOJO> results = new ArrayList<GenericTypePOJO>();

        PreparedStatement st = null;
        ResultSet rs = null;

        // & define the query
        StringBuilder sb = new StringBuilder(200);
		// The order of these columns is fixed: id, stereotype, order, context stereotype, then the
		// default name. The localized name is added as a sixth column only when a language table
		// exists.
		sb.append("SELECT A.REASON_ALERTED_TYPE_ID, A.STEREOTYPE, A.ORDER, C.STEREOTYPE, A.NAME "); //$NON-NLS-1$
		if (tableName != null) sb.append(", B.NAME  "); //$NON-NLS-1$

		sb.append(" FROM CFFOLIO.REASON_ALERTED_TYPE A "); //$NON-NLS-1$
		// An outer join keeps types that have no context row; for those, the context stereotype
		// column is null.
		sb.append(" LEFT OUTER JOIN CFFACT.FRAUD_ASSESSMENT_CONTEXT C ON A.CONTEXT_ID = C.CONTEXT_ID "); //$NON-NLS-1$
		if (tableName != null) {
			// The table name is appended as text, not bound, so it must come from TypeCodeDAO and
			// never from user input. The SOURCE literal here is the same as the one used in get, so
			// localized names match in both methods.
			sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME FROM ").append(tableName).append(" C WHERE C.SOURCE = 'CFFOLIO.REASON_ALERTED_TYPE' ) AS B ON A.REASON_ALERTED_TYPE_ID = B.CODE_ID "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
        String query = sb.toString();

        try {
            _logger.fine(query);

            // & prepare statement
            st = conn.prepareStatement(query);

            // & run!
            rs = st.executeQuery();

            // pos advances once per column read, so the reads must follow the select list exactly.
            while (rs.next()) {
                int pos = 1;
                GenericTypePOJO result = new GenericTypePOJO();
                result.setId(DBManager.getLong(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                result.setOrder(DBManager.getInt(rs, pos++));
                // The stereotype of the joined context is stored as additional data rather than as
                // a separate field.
                result.setAdditionalData(DBManager.getString(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                // A localized name replaces the default only when it is not blank. For example, a
                // default of "Velocity" with no row or a blank name in the language table stays
                // "Velocity".
                if (tableName != null) {
                    String n = DBManager.getString(rs, pos++);
                    if(!StringUtils.isBlank(n))
                        result.setName(n);
                }
                results.add(result);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            // The query text is logged with the SQLException, and the caller then sees only the
            // DATABASE_ERROR reason.
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Result set and statement are closed whether the query succeeded or failed; the
            // connection is left open for the caller.
            DBManager.close(rs);
            DBManager.close(st);
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "getAll", results); //$NON-NLS-1$
        }
        return results;
    }
	
	/**
	 * Looks up one reason-alerted type by stereotype, using the same columns and joins as getAll.
	 * It returns null when no row matches.
	 */
	public static GenericTypePOJO get(Connection conn, ULocale locale, String stereotype) throws DAOException {
        String methodName = "get"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "get", new Object[] { conn, locale, stereotype }); //$NON-NLS-1$
        }
        String tableName = (locale == null) ? null : TypeCodeDAO.getLangTableName(conn, locale);
  
        // & set up objects for query
        GenericTypePOJO result = null;

        PreparedStatement st = null;
        ResultSet rs = null;

        // & define the query
		StringBuilder sb = new StringBuilder(200);
		sb.append("SELECT A.REASON_ALERTED_TYPE_ID, A.STEREOTYPE, A.ORDER, C.STEREOTYPE, A.NAME "); //$NON-NLS-1$
		if (tableName != null) sb.append(", B.NAME  "); //$NON-NLS-1$

		sb.append(" FROM CFFOLIO.REASON_ALERTED_TYPE A "); //$NON-NLS-1$
		sb.append(" LEFT OUTER JOIN CFFACT.FRAUD_ASSESSMENT_CONTEXT C ON A.CONTEXT_ID = C.CONTEXT_ID "); //$NON-NLS-1$
		if (tableName != null) {
			sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME FROM ").append(tableName).append(" C WHERE C.SOURCE = 'CFFOLIO.REASON_ALERTED_TYPE' ) AS B ON A.REASON_ALERTED_TYPE_ID = B.CODE_ID "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The stereotype is the only bound parameter, which is why it is set at index 1.
		sb.append(" WHERE A.STEREOTYPE = ?"); //$NON-NLS-1$
        String query = sb.toString();

        try {
            _logger.fine(query);

            // & prepare statement
            st = conn.prepareStatement(query);
            DBManager.setString(st, 1, stereotype);

            // & run!
            rs = st.executeQuery();

            // Only the first row is read, so the result is null when the stereotype matches
            // nothing.
            if (rs.next()) {
                int pos = 1;
                result = new GenericTypePOJO();
                result.setId(DBManager.getLong(rs, pos++));
                result.setStereotype(DBManager.getString(rs, pos++));
                result.setOrder(DBManager.getInt(rs, pos++));
                result.setAdditionalData(DBManager.getString(rs, pos++));
                result.setName(DBManager.getString(rs, pos++));
                if (tableName != null) {
                    String n = DBManager.getString(rs, pos++);
                    if(!StringUtils.isBlank(n))
                        result.setName(n);
                }
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, "get", result); //$NON-NLS-1$
        }
        return result;
    }
}
