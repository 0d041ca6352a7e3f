package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceFact;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * REFERENCE_FACT table
 */
public class ReferenceFactDAO {

    /** Copyright constant */
    public static final String COPYRIGHT = "\n\n" +
		"Licensed Materials - Property of Example Corp." + "\n\n" +
		"PID 5725-P56" + "\n\n" +
		"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp." + "\n\n";

    private static final String CLS = ReferenceFactDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(ReferenceFactDAO.class.getPackage().getName());


    /** Query Fragments */
    private static final String FACT_SELECT_ID = "SELECT A.* ";
    /**
     * SET_STEREOTYPE is selected only by the stereotype query, not by the ID query.
     */
    private static final String FACT_SELECT_SET = "SELECT A.* , B.STEREOTYPE AS SET_STEREOTYPE ";
    private static final String FACT_FROM_ID = "FROM CFREFFACT.REFERENCE_FACT A ";
    private static final String FACT_FROM_SET = "FROM CFREFFACT.REFERENCE_FACT A " +
            "INNER JOIN CFREFFACT.REFERENCE_FACT_SET B ON A.REFERENCE_FACT_SET_ID = B.REFERENCE_FACT_SET_ID ";
    private static final String FACT_WHERE_ID = "WHERE A.REFERENCE_FACT_ID = ?";
    private static final String FACT_WHERE_STEREOTYPE = "WHERE B.STEREOTYPE = ?";


    /**
     * Get Reference Fact by ID
     *  
     * @param locale Request Locale
     * @param factId Reference Fact ID
     *
     * @return ReferenceFact object
     * @throws DAOException If there is an error.
     */
    public static ReferenceFact get(final ULocale locale, final long factId) throws DAOException {
        final String METHOD_NAME = "get";
        return new DAOHandler<ReferenceFactDAO, ReferenceFact>() {
            @Override
            protected ReferenceFact execute(Connection conn) throws DAOException {
                return get(conn, locale, factId);
            }
        }.run(ReferenceFactDAO.class, METHOD_NAME);
    }

    /**
     * Get Reference Fact by ID
     * 
     * Generate Query:
     *      SELECT A.* 
     *      FROM CFREFFACT.REFERENCE_FACT A 
     *      WHERE A.REFERENCE_FACT_ID = ?
     *
     * @param conn Database connection
     * @param locale Request Locale
     * @param factId Reference Fact Id
     *
     * @return Reference Fact object
     * @throws DAOException If there is an error.
     */
    public static ReferenceFact get(Connection conn, final ULocale locale, final long factId) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // This query has no join with the set table, so SET_STEREOTYPE is absent and the result
        // leaves the set unset.
        String query = FACT_SELECT_ID + FACT_FROM_ID + FACT_WHERE_ID;
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, factId });

        // The first execute binds the parameters and runs the query; the second maps the ResultSet
        // that the first one returned.
        ReferenceFact fact = 
                new DAOHandler<ReferenceFactDAO, ReferenceFact>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                prepStmt.setLong(1, factId);

                return prepStmt.executeQuery();
            }
            @Override
            protected ReferenceFact execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                return processSingleResultSet(conn, locale, rs);
            }
        }.run(ReferenceFactDAO.class, METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, fact);
        return fact;
    }


    /**
     * Get Reference Fact by stereotype
     *  
     * @param locale Request Locale
     * @param setStereotype Fact Set Stereotype
     *
     * @return List of Reference Fact objects
     * @throws DAOException If there is an error.
     */
    public static List<ReferenceFact> get(final ULocale locale, final String setStereotype) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // The handler supplies the connection; this overload only forwards to the one that takes a
        // connection.
        return new DAOHandler<ReferenceFactDAO, List<ReferenceFact>>() {
            @Override
            protected List<ReferenceFact> execute(Connection conn) throws DAOException {
                return get(conn, locale, setStereotype);
            }
        }.run(ReferenceFactDAO.class, METHOD_NAME);
    }

    /**
     * Get Reference Fact by stereotype
     * 
     * Generate Query:
     *      SELECT A.* , B.STEREOTYPE AS SET_STEREOTYPE 
     *      FROM CFREFFACT.REFERENCE_FACT A 
     *          INNER JOIN CFREFFACT.REFERENCE_FACT_SET B 
     *              ON A.REFERENCE_FACT_SET_ID = B.REFERENCE_FACT_SET_ID 
     *      WHERE B.STEREOTYPE = ?
     *
     * @param conn Database connection
     * @param locale Request Locale
     * @param setStereotype Fact Set Stereotype
     *
     * @return List of Reference Fact objects
     * @throws DAOException If there is an error.
     */
    public static List<ReferenceFact> get(Connection conn, final ULocale locale, final String setStereotype) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // Filters on the stereotype of the fact set, and also returns it as SET_STEREOTYPE so the
        // set can be filled in.
        String query = FACT_SELECT_SET + FACT_FROM_SET + FACT_WHERE_STEREOTYPE;
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, setStereotype });

        List<ReferenceFact> facts = 
                new DAOHandler<ReferenceFactDAO, List<ReferenceFact>>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                prepStmt.setString(1, setStereotype);

                return prepStmt.executeQuery();
            }
            @Override
            protected List<ReferenceFact> execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                return processMultipleResultSet(conn, locale, rs);
            }
        }.run(ReferenceFactDAO.class, METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, facts);
        return facts;
    }
    

    /**
     * Process multiple result set
     * 
     * @param conn Database connection
     * @param locale Request Locale.
     * @param rs ResultSet to process
     * 
     * @return List of found Objects
     * @throws DAOException If there is an error.
     * @throws SQLException If there is an error.
     */
    private static List<ReferenceFact> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs) 
            throws DAOException, SQLException {
        // Must run inside a transaction, because each row issues further queries on the same
        // connection while rs stays open.
        DBManager.checkAutoCommitDisabled(conn);
        List <ReferenceFact> facts = new ArrayList<ReferenceFact>();
        while (rs.next()) {
            ReferenceFact fact = new ReferenceFact();
            fact.setId(DBManager.getLong(rs, "REFERENCE_FACT_ID"));
            fact.setName(DBManager.getString(rs, "NAME"));
            fact.setDescription(DBManager.getString(rs, "DESCRIPTION"));
            // The DB timestamp is stored on the POJO as an ISO-format string, not as a Timestamp.
            fact.setTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, "TIMESTAMP")));
            fact.setStereotype(DBManager.getString(rs, "STEREOTYPE"));
            fact.setLogicalObjectId(DBManager.getLong(rs, "METADATA_ELEMENT_ID"));

            // The same mapper serves both queries; reading the missing SET_STEREOTYPE column after
            // the ID query throws SQLException, and that exception is ignored so the set is left
            // null.
            try {
                String setStereotype = DBManager.getString(rs, "SET_STEREOTYPE");
                // A null set stereotype also leaves the set unset.
                if (setStereotype != null) {
                    fact.setSet(new Stereotype(StereotypeLookupType.REFERENCE_FACT_SET));
                    fact.getSet().setValue(setStereotype);
                }
            } catch (SQLException ex) {
                // Just don't set SET_STEREOTYPE, do nothing.
            }
            // One type lookup per row; the POJO is wrapped together with its lookup kind.
            GenericTypePOJO factType = GenericTypeDAO
                    .getByID(conn, StereotypeLookupType.REFERENCE_FACT_TYPE, 
                            locale, DBManager.getLong(rs, "REFERENCE_FACT_TYPE_ID"));
            fact.setType(new GenericType(factType, StereotypeLookupType.REFERENCE_FACT_TYPE));

            // Get associated dimension types by fact
            List<GenericTypePOJO> dimensionTypes = 
                    ReferenceFactTypeDAO.getDimensionsByFact(conn, locale, fact.getId());
            for (GenericTypePOJO dimensionType : dimensionTypes) {
                fact.getDimensions().add (new GenericType(dimensionType, StereotypeLookupType.REFERENCE_DIMENSION_TYPE));
            }

            // Properties are loaded by the fact's ID, so setId must run before this call.
            fact.setProperties(PropertyDAO.getAll(conn, PropertyType.REFERENCE_FACT_PROPERTY, fact.getId()));
            facts.add(fact);
        }

        return facts;
    }

    /**
     * Process single result set.
     *
     * @param conn Database connection
     * @param locale Request Locale.
     * @param rs ResultSet to process
     * @return First found ReferenceFact, or null if none
     * @throws DAOException If there is an error.
     * @throws SQLException If there is an error.
     */
    private static ReferenceFact processSingleResultSet(Connection conn, ULocale locale, ResultSet rs) 
            throws DAOException, SQLException {
        List<ReferenceFact> facts = processMultipleResultSet(conn, locale, rs);
        // An empty result gives null rather than an exception, so callers must check for null.
        if (facts.size() > 0) {
            return facts.get(0);
        } else {
            return null;
        }
    }

}
