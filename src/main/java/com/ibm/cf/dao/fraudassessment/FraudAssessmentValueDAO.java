package com.ibm.cf.dao.fraudassessment;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.FraudAssessmentValue;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides data access object to fetch Fraud Assessment Value information.
 *
 */
public class FraudAssessmentValueDAO {
    /** This class copyright. */
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Vendor" +
        "\n\nPID 5725-P56" +
        "\n\n(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved" +
        "\n\nUS Government Users Restricted Rights - Use, duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract with" +
        "\nSample Vendor.\n\n";

    private static final String CLS = FraudAssessmentValueDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(FraudAssessmentValueDAO.class.getPackage().getName());
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_FRAUD_ASSESSMENT_VALUE"; //$NON-NLS-1$

    /**
     * Return a list of all fraud assessment values.  The returned list will include the Id of
     * the aat and the corresponding name and description for the given locale.
     *
     * @param locale
     * @return
     * @throws DAOException
     */
    public static List<FraudAssessmentValue> getFraudAssessmentValues(ULocale locale) throws DAOException {
        final String methodName = "getFraudAssessmentValues";
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            return getFraudAssessmentValues(conn, locale);
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Return a list of all fraud assessment values.  The returned list will include the Id of
     * the aat and the corresponding name and description for the given locale.
     *
     * @param conn
     * @param locale
     * @return
     * @throws DAOException
     */
    public static List<FraudAssessmentValue> getFraudAssessmentValues(Connection conn, ULocale locale) throws DAOException {
        final String methodName = "getFraudAssessmentValues";
        List<FraudAssessmentValue> results = new ArrayList<FraudAssessmentValue>();
        // A null table name means the locale has no language table, so the query and the row
        // reading both leave out the translated columns.
        String tableName = TypeCodeDAO.getLangTableName(conn, locale);
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuilder sb = new StringBuilder(200);
        sb.append("SELECT A.FRAUD_ASSESSMENT_VALUE_ID, A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.IS_DETECTION ");
        // The extra B columns must be selected after the five base columns, because rows are read
        // by position.
        if (tableName != null) {
            sb.append(", B.NAME, B.DESCRIPTION ");
        }
        sb.append(" FROM CFFACT.FRAUD_ASSESSMENT_VALUE A ");
        if (tableName != null) {
            // The LEFT OUTER JOIN keeps values that have no translation. Those rows get null B
            // columns and fall back to the base name and description.
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ").append(tableName)
                .append(" C WHERE C.SOURCE = 'CFFACT.FRAUD_ASSESSMENT_VALUE' ) AS B ON A.FRAUD_ASSESSMENT_VALUE_ID = B.CODE_ID ");
        }

        String query = sb.toString();
        try  {
            ps = conn.prepareStatement(query);

            rs = ps.executeQuery();
            while (rs.next()) {
                // Column positions follow the SELECT order exactly. Adding or reordering a
                // selected column needs a matching change here.
                int pos = 1;
                FraudAssessmentValue fraudAssessmentValue = new FraudAssessmentValue();
                fraudAssessmentValue.setId(DBManager.getLong(rs, pos++));
                fraudAssessmentValue.setName(DBManager.getString(rs, pos++));
                fraudAssessmentValue.setDescription(DBManager.getString(rs, pos++));
                fraudAssessmentValue.setStereotype(DBManager.getString(rs, pos++));
                fraudAssessmentValue.setDetection(DBManager.getBoolean(rs, pos++));

                if (tableName != null) {
                    String n = DBManager.getString(rs, pos++);
                    // A blank translation does not override the base text, so an empty localized
                    // name never hides the stored name.
                    if (!StringUtils.isBlank(n)) fraudAssessmentValue.setName(n);
                    String d = DBManager.getString(rs, pos++);
                    if (!StringUtils.isBlank(d)) fraudAssessmentValue.setDescription(d);
                }

                results.add(fraudAssessmentValue);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName, results);

        return results;
    }

    /**
     * Insert fraud assessment value.
     *
     * @param locale data locale
     * @param bean Fraud Assessment Value POJO object
     * @throws DAOException  error occurred during accessing data store
     * @throws DAOInputException invalid inputs encountered
     */
    public static void insert(ULocale locale, FraudAssessmentValue bean) throws DAOException, DAOInputException {
        final String methodName = "insert"; //$NON-NLS-1$
        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            // Auto-commit is turned off before the call because the inner insert requires it. The
            // value row and its type code row are then committed or rolled back together.
            conn.setAutoCommit(false);
            insert(conn, locale, bean);
            success = true;
        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            // The transaction commits only when success was set, so any exception thrown above
            // rolls back both rows.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Insert fraud assessment value.
     * @param conn
     *            Connection to use.
     * @param locale data locale
     * @param fav Fraud Assessment Value POJO object
     * @throws DAOException  error occurred during accessing data store
     * @throws DAOInputException invalid inputs encountered
     */
    public static void insert(Connection conn, ULocale locale, FraudAssessmentValue fav) throws DAOException, DAOInputException {
        final String methodName = "insert"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, fav});
        }

        // This rejects a connection in auto-commit mode, so the two inserts cannot be committed
        // separately.
        DBManager.checkAutoCommitDisabled(conn);

        // Stereotype is checked before name, so when both are blank the error names stereotype.
        if (StringUtils.isBlank(fav.getStereotype())) {
            throw new DAOInputException(CFReason.OBJECT_FIELD_REQUIRED, new String[]{"stereotype"}); //$NON-NLS-1$
        }
        if (StringUtils.isBlank(fav.getName())) {
            throw new DAOInputException(CFReason.OBJECT_FIELD_REQUIRED, new String[]{"name"}); //$NON-NLS-1$
        }

        String query = null;
        PreparedStatement stmt = null;
        ResultSet rsKeys = null;

        try {
            query = "INSERT INTO CFFACT.FRAUD_ASSESSMENT_VALUE " +
                        "(name, description, stereotype, is_detection) " +
                        "VALUES (?, ?, ?, ?)"; //$NON-NLS-1$
            stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

            int pos = 1; // parameter position variable, incremented after each set

            // Make sure we have everything that we need in the proper format
            fav.setName(StringUtils.truncate(fav.getName(), CFConstants.NAME_MAX_LENGTH));
            fav.setDescription(StringUtils.truncate(fav.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

            DBManager.setString(stmt, pos++, fav.getName());
            DBManager.setString(stmt, pos++, fav.getDescription());
            DBManager.setString(stmt, pos++, fav.getStereotype());
            DBManager.setBoolean(stmt, pos++, fav.getDetection());

            stmt.execute();
            rsKeys = stmt.getGeneratedKeys();
            // If the driver returns no generated key, the id stays unset and no type code row is
            // written, and no error is raised.
            if (rsKeys.next()) {
                Long id = DBManager.getLong(rsKeys, 1);
                fav.setId(id);
                // The type code row is keyed by the new generated id under this table's source
                // name. This is the same source string the lookup join filters on.
                TypeCodeDAO.insert(conn, locale, "CFFACT.FRAUD_ASSESSMENT_VALUE", id); //$NON-NLS-1$
            }
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR, new Object[]{"CFFACT.FRAUD_ASSESSMENT_VALUE", "FRAUD_ASSESSMENT_VALUE_ID"}); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (DuplicateKeyException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR, new Object[]{"CFFACT.FRAUD_ASSESSMENT_VALUE", "FRAUD_ASSESSMENT_VALUE_ID"}); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.close(rsKeys);
            DBManager.close(stmt);
        }

        _logger.exiting(CLS, methodName, fav);
    }

    /**
     * Delete fraud assessment value.
     * @param conn Connection to use
     * @param locale locale of the data to deleted
     * @param id id of the data to be deleted
     * @throws DAOException error occurred during accessing data store
     * @throws DAOInputException invalid inputs encountered
     */
    public static void delete(Connection conn, ULocale locale, Long id) throws DAOException, DAOInputException {
        final String methodName = "delete"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, id});
        }

        // A null id makes this a no-op with no error.
        if (id != null) {
            String query = "DELETE FROM CFFACT.FRAUD_ASSESSMENT_VALUE WHERE FRAUD_ASSESSMENT_VALUE_ID = ?";   //$NON-NLS-1$
            if (_logger.isLoggable(Level.FINER)) {
                _logger.logp(Level.FINER, CLS, methodName, String.format("%s, params=%s\n", query, id)); //$NON-NLS-1$
            }

            PreparedStatement stmt = null;
            try {
                stmt = conn.prepareStatement(query);
                // The value row is deleted before its type code row, in the same transaction. A
                // failure in either rolls back both when the caller uses commitOrRollback.
                stmt.setLong(1, id);
                stmt.execute();
                TypeCodeDAO.delete(conn, locale, "CFFACT.FRAUD_ASSESSMENT_VALUE", id); //$NON-NLS-1$
            } catch (SQLIntegrityConstraintViolationException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR, new Object[] {"CFFACT.FRAUD_ASSESSMENT_VALUE", "STEREOTYPE"});
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } catch (Exception e) {
                CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
            } finally {
                DBManager.close(stmt);
            }
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * Delete the fraud assessment value
     * @param locale
     * @param id id of the data to be deleted
     * @throws DAOException Data access error occurred
     * @throws DAOInputException Invalid input encountered
     */
    public static void delete(ULocale locale, Long id) throws DAOException, DAOInputException {
        final String methodName = "delete"; //$NON-NLS-1$
        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            // Auto-commit is disabled so the two deletes commit or roll back as one unit.
            conn.setAutoCommit(false);
            delete(conn, locale, id);
            success = true;
        } catch (DAOException e) {
            throw e;
        } catch (DAOInputException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Update fraud assessment value table
     * @param conn Connection to use
     * @param locale locale for data to be update
     * @param fav Fraud Assessment Value POJO object
     * @throws DAOException  error occurred during accessing data store
     * @throws DAOInputException invalid inputs encountered
     * @throws DAOInputException invalid inputs encountered
     */
    public static void update(Connection conn, ULocale locale, FraudAssessmentValue fav)
            throws DAOException, DAOInputException, DAOInputException {
        final String methodName = "update"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[]{conn, locale, fav});
        }

        if (StringUtils.isBlank(fav.getStereotype())) {
            throw new DAOInputException(CFReason.OBJECT_FIELD_REQUIRED, new String[]{"stereotype"}); //$NON-NLS-1$
        }
        if (StringUtils.isBlank(fav.getName())) {
            throw new DAOInputException(CFReason.OBJECT_FIELD_REQUIRED, new String[]{"name"}); //$NON-NLS-1$
        }

        // Only the value table is updated. Localized names in the type code table are not changed
        // here.
        String query = "UPDATE cffact.fraud_assessment_value " +
                "SET name=?, description=?, stereotype=?, is_detection=? " +
                "WHERE fraud_assessment_value_id = ?";
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(query);
            int pos = 1;

            // Make sure we have everything that we need in the proper format
            fav.setName(StringUtils.truncate(fav.getName(), CFConstants.NAME_MAX_LENGTH));
            fav.setDescription(StringUtils.truncate(fav.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

            DBManager.setString(stmt, pos++, fav.getName());
            DBManager.setString(stmt, pos++, fav.getDescription());
            DBManager.setString(stmt, pos++, fav.getStereotype());
            DBManager.setBoolean(stmt, pos++, fav.getDetection());
            // A null id matches no row, and the update then changes nothing without raising an
            // error.
            DBManager.setLong(stmt, pos++, fav.getId());

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLS, methodName, String.format("%s, params=%s,%s,%s,%s\n", query, fav.getName(), fav.getDescription(), fav.getStereotype(), fav.getDetection())); //$NON-NLS-1$
            }
            // The affected row count is ignored, so updating an id that does not exist is silent.
            stmt.executeUpdate();
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(stmt);
        }
    }

    /**
     * Update fraud assessment value
     * @param locale locale for data to be update
     * @param fav Fraud Assessment Value POJO object
     * @throws DAOException error occurred during accessing data store
     * @throws DAOInputException invalid inputs encountered
     */
    public static void update(ULocale locale, FraudAssessmentValue fav) throws DAOException, DAOInputException {
        final String methodName = "update";
        Connection conn = null;

        try {
            // Unlike insert and delete, this wrapper neither disables auto-commit nor commits. The
            // outcome therefore depends on the connection's default commit mode.
            conn = DBManager.getConnection();
            update(conn, locale, fav);
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
        } finally {
            DBManager.returnConnection(conn);
        }
    }
}
