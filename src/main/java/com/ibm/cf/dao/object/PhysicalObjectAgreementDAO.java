package com.ibm.cf.dao.object;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.object.pojo.PhysicalObjectAgreement;
import com.ibm.cf.dao.object.pojo.PhysicalObjectAgreements;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains all of the DAO methods for the Physical Object's Agreement.
 * 
 */
public class PhysicalObjectAgreementDAO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";
    private static final String CLS = PhysicalObjectAgreementDAO.class.getName();
    private static final String PKG = PhysicalObjectAgreementDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    private static final String       OBJECT_TYPE_STRING    = "OBJECT_TYPE_PHYSICAL_OBJECT_AGREEMENT";
    
    /* Number of digits to the left of the decimal for the value of a Physical Object Agreement */
    private static int LEFT_OF_DECIMAL = 17;
    /* Number of digits to the right of the decimal for the value of a Physical Object Agreement */
    private static int RIGHT_OF_DECIMAL = 2;

    /**
     * Get all physical object agreements that match the query
     * 
     * @param conn
     *            The SQL Connection
     * @param objectId
     *            The id of an object/product whose physical object agreements will be retrieved
     * @return A List of physical object agreements who match the query
     * @throws DAOException
     */
    public static PhysicalObjectAgreements getAll(final Connection conn, final long objectId) throws DAOException {
        final String METHOD_NAME = "getAll";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, METHOD_NAME, new Object[] { conn, objectId });
        }
        List<PhysicalObjectAgreement> agreementList = new ArrayList<PhysicalObjectAgreement>();
        PhysicalObjectAgreements result = null;
        PhysicalObjectAgreements poas = new PhysicalObjectAgreements();

        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;
        try {
            // Query the database for Physical Object Agreements in the system.
            query = "SELECT AGR.START_TIMESTAMP, AGR.END_TIMESTAMP, AGR.ESTABLISHED_TIMESTAMP, AGR.VALUE, AGR.PHYSICAL_OBJECT_AGREEMENT_ID, AGRTYPE.STEREOTYPE FROM CFFACT.PHYSICAL_OBJECT_AGREEMENT AGR "
                    + "INNER JOIN CFFACT.PHYSICAL_OBJECT_AGREEMENT_TYPE AGRTYPE ON AGR.PHYSICAL_OBJECT_AGREEMENT_TYPE_ID = AGRTYPE.PHYSICAL_OBJECT_AGREEMENT_TYPE_ID "
                    + "WHERE OBJECT_ID = ?";
            _logger.fine(query);
            // Prepare the statement
            st = conn.prepareStatement(query);
            st.setLong(1, objectId);

            // Execute the statement
            rs = st.executeQuery();
            while (rs.next()) {
                PhysicalObjectAgreement poaDB = new PhysicalObjectAgreement();
                int pos = 1;
                poaDB.setStartTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                poaDB.setEndTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                poaDB.setEstablishedTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
                // The value is read with a scale of 2, which matches RIGHT_OF_DECIMAL used when
                // the value is checked on insert.
                poaDB.setValue(DBManager.getBigDecimal(rs, pos++, 2));
                poaDB.setPhysicalObjectAgreementId(DBManager.getLong(rs, pos++));
                poaDB.setAgreementType(DBManager.getString(rs, pos++));
                // Roles are loaded per agreement on the same connection while this result set is
                // still open.
                poaDB.setPhysicalObjectAgreementRoles(PhysicalObjectAgreementRolePartyDAO.getAll(conn, poaDB.getPhysicalObjectAgreementId()));
                poas.addPhysicalObjectAgreement(poaDB);
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, METHOD_NAME, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        agreementList = poas.getPhysicalObjectAgreements();
        if (agreementList != null && agreementList.size() > 0) {
            result = poas;
        }
        _logger.exiting(CLS, METHOD_NAME, result);
        return result;
    }
    
    /**
    * Get all physical object agreements that match the query
    * 
    * @param objectId
    *            The id of an object/product whose physical object agreements will be retrieved
    * @return A List of physical object agreements who match the query
    * @throws DAOException
    */
    public static PhysicalObjectAgreements getAll(final long objectId) throws DAOException {
        final String METHOD_NAME = "getAll";
        Connection conn = null;
        
        try {
            // Getting the connection to the database
            conn = DBManager.getConnection();
            return getAll(conn, objectId);
        } catch (SQLException e) { 
            Utils.logException(_logger, CLS, METHOD_NAME, null,e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally { 
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Creates new Physical Object Agreement in the database.
     * 
     * @param conn
     *            The SQL Connection
     * @param locale
     *            ULocale for message
     * @param poas
     *            Physical Object Agreements to insert
     * @param objectId
     *            The object to which the physical object agreements will be attached to form a relationship
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void insert(final Connection conn, final ULocale locale, final PhysicalObjectAgreements poas, final Long objectId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "insert";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, poas, objectId });
        }
        DBManager.checkAutoCommitDisabled(conn);

        if (poas != null) {
            List<PhysicalObjectAgreement> poaList = poas.getPhysicalObjectAgreements();
            if (poaList != null && poaList.size() > 0) {
                String sql = null;
                PreparedStatement stmnt = null;
                ResultSet rs = null;
                try {
                    // Insert query
                    sql = "INSERT INTO CFFACT.PHYSICAL_OBJECT_AGREEMENT (START_TIMESTAMP, END_TIMESTAMP, ESTABLISHED_TIMESTAMP, VALUE, OBJECT_ID, PHYSICAL_OBJECT_AGREEMENT_TYPE_ID) values (?, ?, ?, ?, ?, ?)";
                    stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                    _logger.fine(sql);

                    // Set values in the query
                    for (PhysicalObjectAgreement poa : poaList) {
                        if (poa != null) {
                        	String agreementType = poa.getAgreementType();
                        	Long agreementTypeId = null;
                        	if (agreementType != null){
                        		GenericTypePOJO agreementTypePojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.PHYSICAL_OBJECT_AGREEMENT_TYPE, agreementType);
                        		if (agreementTypePojo == null){
                        			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { agreementType, StereotypeLookupType.PHYSICAL_OBJECT_AGREEMENT_TYPE.getTable() });
                        		}
                        		agreementTypeId = agreementTypePojo.getId();
                        	}
                        	// Check the value
                            if (!Utils.checkValue(poa.getValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL)) {
                                throw new DAOInputException(CFReason.VALUE_OUT_OF_BOUNDS, new Object[] { String.valueOf(poa.getValue()), "CFFACT.T_PHYSICAL_OBJECT_AGREEMENT.VALUE" });
                            }
                        	
                            int pos = 1;
                            // Insert into the prepared statement; the agreement id is generated by the database
                            DBManager.setTimestamp(stmnt, pos++, StringUtils.convertFromISOFormat("startTimestamp", poa.getStartTimestamp()));
                            DBManager.setTimestamp(stmnt, pos++, StringUtils.convertFromISOFormat("endTimestamp", poa.getEndTimestamp()));
                            DBManager.setTimestamp(stmnt, pos++, StringUtils.convertFromISOFormat("establishedTimestamp", poa.getEstablishedTimestamp()));
                            DBManager.setBigDecimal(stmnt, pos++, poa.getValue());
                            DBManager.setLong(stmnt, pos++, objectId);
                            DBManager.setLong(stmnt, pos++, agreementTypeId);
                            stmnt.executeUpdate();
                            // Retrieve the auto-incremented agreement id
                            rs = stmnt.getGeneratedKeys();
                            while (rs.next()) {
                                poa.setPhysicalObjectAgreementId(rs.getLong(1));
                            }
                            // Insert into the Relationship & Role
                            PhysicalObjectAgreementRolePartyDAO.replace(conn, locale, poa.getPhysicalObjectAgreementRoles(), poa.getPhysicalObjectAgreementId());
                        }
                    }                    
                } catch (CFException e) {
                    throw new DAOInputException(e.getReasonCode(), e.getArgs());
                } catch (SQLIntegrityConstraintViolationException e) {
                    Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                    throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
                } catch (SQLDataException e) {
                    Utils.logException(_logger, CLS, METHOD_NAME, sql, e);
                    throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
                }
                catch (SQLException e) {
                    Utils.logException(_logger, CLS, METHOD_NAME, null, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                } finally {
                    DBManager.close(rs);
                    DBManager.close(stmnt);
                }
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
    }
    
    /**
     * Delete the physical object agreements of an object from the database
     * 
     * @param conn
     *            The SQL Connection
     * @param objectId
     *            The id of the object whose physical object agreements are deleted.
     * @throws DAOException
     * @throws DAOInputException
     */
    private static void delete(final Connection conn, final Long objectId) throws DAOInputException, DAOException {
        final String METHOD_NAME = "delete";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, METHOD_NAME, new Object[] { conn, objectId });
        }
        DBManager.checkAutoCommitDisabled(conn);
        PreparedStatement ps = null;
        String query = "DELETE FROM CFFACT.PHYSICAL_OBJECT_AGREEMENT where OBJECT_ID = ?";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            DBManager.setLong (ps, 1, objectId);
            ps.executeUpdate();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, METHOD_NAME, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close (ps);
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * Updates a physical object agreement. Convenience method to "replace" the existing physical object agreements for an object with ones specified.
     * 
     * @param conn
     *            The SQL connection
     * @param locale
     *            ULocale information
     * @param poas
     *            The Physical Object Agreements to replace in the persistent store.
     * @param objectId
     *            The object to which the physical object agreements will be attached to form a relationship
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void replace(final Connection conn, final ULocale locale, final PhysicalObjectAgreements poas, final Long objectId) throws DAOInputException, DAOException {
        final String METHOD_NAME = "replace";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, METHOD_NAME, new Object[] { conn, poas, objectId });
        }

        // Delete, then insert.
        DBManager.checkAutoCommitDisabled(conn);
        delete(conn, objectId);
        insert(conn, locale, poas, objectId);
        
        // For any Agreement's we just inserted, we'll want to merge in the RolePartyRelationship.
        if (poas != null) {
            List<PhysicalObjectAgreement> agreementList = poas.getPhysicalObjectAgreements(); 
            if (agreementList != null && agreementList.size() > 0) {
                for (PhysicalObjectAgreement agreement : agreementList){
                    if (agreement != null) {
                        PhysicalObjectAgreementRolePartyDAO.replace(conn, locale, agreement.getPhysicalObjectAgreementRoles(), agreement.getPhysicalObjectAgreementId());
                    }
                }
            }
        }
    }
}
