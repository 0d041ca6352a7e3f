/*
 * Reads, deletes and inserts the facility rows of one account in CFFACT.FACILITY, using the
 * caller's connection. Each facility type is resolved through CFFACT.FACILITY_TYPE: reads join on
 * it to return the stereotype, and inserts look the stereotype up to get its id. Calling
 * deletePrevFacilities and then insertFacilities replaces an account's facilities. No method here
 * commits or closes the connection, so the caller owns the transaction. SQL failures are logged
 * and rethrown as DAOException, or as DAOInputException when bad input caused them.
 */
package com.ibm.cf.dao.account;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.Facilities;
import com.ibm.cf.dao.account.pojo.Facility;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FacilityDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    private static final String CLS = FacilityDAO.class.getName();
    private static final String PKG = FacilityDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);
    /**
     * Message key passed to G11NUtils.getMessage, so that size and constraint errors name the
     * object type in the caller's locale.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_FACILITY";

    /**
     * Digit limits passed to Utils.checkValue for every facility value before insert: 17 digits
     * left of the decimal point and 2 right of it.
     */
    private static int LEFT_OF_DECIMAL = 17;
    private static int RIGHT_OF_DECIMAL = 2;

    /**
     * Returns the facilities of an account, or null if it has none
     * 
     * @param id
     * @return
     * @throws DAOException
     */
    public static Facilities getFacilitiesByAcctID(Connection conn, ULocale locale, final Long id)
            throws DAOException {
        // The locale parameter is not read anywhere in this method.
        final String methodName = "getFacilitiesByAcctID";
        List<Facility> list = null;
        Facilities facs = null;
        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {

            query = "SELECT A.FACILITY_ID, A.IDENTIFIER, A.START_TIMESTAMP, " + "A.END_TIMESTAMP, "
                    + "A.VALUE, " + "A.FREQUENCY_DAYS, " + "B.STEREOTYPE FROM "
                    + "CFFACT.FACILITY"
                    + " A, "
                    + "CFFACT.FACILITY_TYPE"
                    + " B "
                    + "WHERE A.ACCOUNT_ID = ? AND A.FACILITY_TYPE_ID = B.FACILITY_TYPE_ID";

            _logger.fine(query);
            prepStmt = conn.prepareStatement(query);
            // id is unboxed here, so a null id throws NullPointerException rather than a
            // DAOException.
            prepStmt.setLong(1, id.longValue());
            rs = prepStmt.executeQuery();

            list = new ArrayList<Facility>();
            while (rs.next()) {
                Facility fac = new Facility();
                // Columns are read in the same order as the SELECT list, so reordering the query
                // means reordering these reads.
                int pos = 1;

                fac.setFacilityId(DBManager.getLong(rs, pos++));
                fac.setIdentifier(DBManager.getString(rs, pos++));

                // A null timestamp leaves the field unset rather than storing an empty string.
                Timestamp startTimestamp = DBManager.getGeneratedTimestamp(rs, pos++);
                if (startTimestamp != null) {
                    fac.setStartTimeStamp(StringUtils.convertToISOFormat(startTimestamp));

                }
                Timestamp endTimestamp = DBManager.getGeneratedTimestamp(rs, pos++);
                if (endTimestamp != null) {
                    fac.setEndTimeStamp(StringUtils.convertToISOFormat(endTimestamp));
                }
                // Passes 2, the same count as RIGHT_OF_DECIMAL.
                fac.setValue(DBManager.getBigDecimal(rs, pos++, 2));
                fac.setFrequencyDays(DBManager.getLong(rs, pos++));
                fac.setType(DBManager.getString(rs, pos++));

                list.add(fac);
            }

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            // The exception is rethrown, so the code after finally runs only if the loop finished
            // and list is non-null.
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        // An account with no rows yields null, not an empty Facilities, so callers must check for
        // null.
        if (list.size() > 0) {
            facs = new Facilities();
            facs.setFacilities(list);
        }
        return facs;
    }

    /**
     * deletePrevFacilities - deletes previous facilities by account id
     * 
     * @param conn
     * @param id
     * @throws DAOException
     */
    public static void deletePrevFacilities(Connection conn, final Long id) throws DAOException {
        final String methodName = "deletePrevFacilities";
        if (_logger.isLoggable(Level.FINE)) {
            // Entry is logged only at FINE, but the exit on the last line is logged whatever the
            // level.
            _logger.entering(CLS, "deletePrevFacilities", id);
        }
        PreparedStatement ps = null;
        String query = null;
        try {
            query = "DELETE FROM " + "CFFACT.FACILITY" + " WHERE ACCOUNT_ID = ?";
            _logger.fine(query);
            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, id);
            ps.execute();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
                    methodName);
            throw new DAOException(CFReason.UNKNOWN_ERROR,
                    new Object[] { e.getLocalizedMessage() });
        } finally {
            DBManager.close(ps);
        }
        _logger.exiting(CLS, "deletePrevFacilities");
    }

    /**
     * insertFacilities - inserts the given facilities for an account
     * 
     * @param conn
     * @param locale
     * @param id
     * @param facilities
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void insertFacilities(Connection conn, ULocale locale, final Long id,
            final Facilities facilities) throws DAOException, DAOInputException {
        final String methodName = "insertFacilities";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[] {
                    conn, locale, id, facilities });
        }
        // A null wrapper or a null list is a no-op, so nothing is inserted and no statement is
        // prepared.
        if (facilities == null || facilities.getFacilities() == null) {
            _logger.finest("Exiting the method as input facilities is null");
            _logger.exiting(CLS, methodName, null);
            return;
        }
        PreparedStatement ps = null;
        String query =
                "INSERT INTO " + "CFFACT.FACILITY" + " (" + "FACILITY_TYPE_ID, "
                        + "ACCOUNT_ID, " + "IDENTIFIER, " + "START_TIMESTAMP, "
                        + "END_TIMESTAMP, " + "VALUE, " + "FREQUENCY_DAYS " + ") VALUES ("
                        + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "? " + ")";
        _logger.fine(query);
        try {
            // One prepared statement is reused for every row: parameters are reset and
            // executeUpdate runs once per facility. Rows inserted before a later failure stay on
            // the connection unless the caller rolls back.
            ps = conn.prepareStatement(query);
            List<Facility> facilityList = facilities.getFacilities();
            for (Facility facility : facilityList) {
                if (facility == null) {
                    continue;
                }
                Long typeId = null;
                // A facility with no type keeps typeId null and is inserted with a null
                // FACILITY_TYPE_ID. A type that is set but unknown raises UNKNOWN_STEREOTYPE
                // before any of that row's parameters are bound.
                if (facility.getType() != null) {
                    GenericTypePOJO pojo =
                            GenericTypeDAO.getByStereotype(conn,
                                    StereotypeLookupType.FACILITY_TYPE, facility.getType());
                    if (pojo == null) {
                        throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {
                                facility.getType(), StereotypeLookupType.FACILITY_TYPE.getTable() });
                    }
                    typeId = pojo.getId();
                }

                // The field names are passed so that a parse failure can name the field that held
                // the bad timestamp.
                Calendar startDate =
                        StringUtils.convertFromISOFormat("startTimestamp",
                                facility.getStartTimeStamp());
                Calendar endDate =
                        StringUtils.convertFromISOFormat("endTimestamp", facility.getEndTimeStamp());
                // The range is checked before binding, so an out-of-range value fails with
                // VALUE_OUT_OF_BOUNDS instead of a database error.
                if (!Utils.checkValue(facility.getValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)) {
                    throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS, new Object[] {
                            String.valueOf(facility.getValue()), "CFFACT.T_FACILITY.VALUE" });
                }
                // Parameter order follows the INSERT column list: type, account, identifier,
                // start, end, value, frequency.
                int pos = 1;
                DBManager.setLong(ps, pos++, typeId);
                DBManager.setLong(ps, pos++, id);
                DBManager.setString(ps, pos++, facility.getIdentifier());
                DBManager.setTimestamp(ps, pos++, startDate);
                DBManager.setTimestamp(ps, pos++, endDate);
                DBManager.setBigDecimal(ps, pos++, facility.getValue());
                DBManager.setLong(ps, pos++, facility.getFrequencyDays());
                ps.executeUpdate();

            }

        } catch (CFException e) {
            // Any CFException raised in the loop is turned into a DAOInputException that keeps the
            // same reason code and arguments.
            throw new DAOInputException(e.getReasonCode(), e.getArgs());
        } catch (SQLDataException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {
                    G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLIntegrityConstraintViolationException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {
                    G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        } catch (SQLException e) {
            // Only the general SQLException case logs without the query text and reports a plain
            // DATABASE_ERROR.
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(ps);
        }

        _logger.exiting(CLS, "insertFacilities");

    }
}
