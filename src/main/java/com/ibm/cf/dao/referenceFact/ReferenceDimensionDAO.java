package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.referenceFact.pojo.ReferenceDimension;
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
 * REFERENCE_DIMENSION_VALUE table
 */
public class ReferenceDimensionDAO {

    /** Copyright constant */
    public static final String COPYRIGHT = "\n\n" +
		"Licensed Materials - Property of Example Corp." + "\n\n" +
		"PID 5725-P56" + "\n\n" +
		"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp." + "\n\n";

    private static final String CLS = ReferenceDimensionDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(ReferenceDimensionDAO.class.getPackage().getName());


    /** Query Fragments */
    private static final String DIM_SELECT = "SELECT A.REFERENCE_DIMENSION_VALUE_ID, A.REFERENCE_DIMENSION_TYPE_ID, " + 
            "A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER ";
    /**
     * The inner join drops values whose type row is missing, and it supplies B.STEREOTYPE for the
     * stereotype filter.
     */
    private static final String DIM_FROM = "FROM CFREFFACT.REFERENCE_DIMENSION_VALUE A " + 
            "INNER JOIN CFREFFACT.REFERENCE_DIMENSION_TYPE B ON A.REFERENCE_DIMENSION_TYPE_ID = B.REFERENCE_DIMENSION_TYPE_ID ";
    private static final String DIM_WHERE_ID = "WHERE A.REFERENCE_DIMENSION_VALUE_ID = ?";
    private static final String DIM_WHERE_STEREOTYPE = "WHERE B.STEREOTYPE = ?";
    private static final String DIM_WHERE_VALUE_SET = "WHERE A.REFERENCE_DIMENSION_VALUE_ID IN ( " +
            "SELECT C.REFERENCE_DIMENSION_VALUE_ID FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP C " +
            "WHERE C.REFERENCE_FACT_VALUE_SET_ID = ? )";


    /**
     * Get Reference Dimension by ID
     *  
     * @param locale Request Locale
     * @param dimensionId Reference Dimension ID
     *
     * @return ReferenceDimension object
     * @throws DAOException If there is an error.
     */
    public static ReferenceDimension get(final ULocale locale, final long dimensionId) throws DAOException {
        final String METHOD_NAME = "get";
        // The handler supplies the connection; this overload only forwards to the one that takes a
        // connection.
        return new DAOHandler<ReferenceDimensionDAO, ReferenceDimension>() {
            @Override
            protected ReferenceDimension execute(Connection conn) throws DAOException {
                return get(conn, locale, dimensionId);
            }
        }.run(ReferenceDimensionDAO.class, METHOD_NAME);
    }

    /**
     * Get Reference Dimension by ID
     * 
     * Generate Query:
     *      SELECT A.REFERENCE_DIMENSION_VALUE_ID, A.REFERENCE_DIMENSION_TYPE_ID, 
     *             A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER 
     *      FROM CFREFFACT.REFERENCE_DIMENSION_VALUE A 
     *          INNER JOIN CFREFFACT.REFERENCE_DIMENSION_TYPE B 
     *              ON A.REFERENCE_DIMENSION_TYPE_ID = B.REFERENCE_DIMENSION_TYPE_ID 
     *      WHERE A.REFERENCE_DIMENSION_VALUE_ID = ?
     *
     * @param conn Database connection
     * @param locale Request Locale
     * @param dimensionId Reference Dimension Id
     *
     * @return Reference Dimension object
     * @throws DAOException If there is an error.
     */
    public static ReferenceDimension get(Connection conn, final ULocale locale, final long dimensionId) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // Matches on the primary key, so at most one row is expected and processSingleResultSet
        // keeps only the first.
        String query = DIM_SELECT + DIM_FROM + DIM_WHERE_ID;
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, dimensionId });

        // The first execute binds the parameters and runs the query; the second maps the ResultSet
        // that the first one returned.
        ReferenceDimension dimension = 
                new DAOHandler<ReferenceDimensionDAO, ReferenceDimension>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                prepStmt.setLong(1, dimensionId);

                return prepStmt.executeQuery();
            }
            @Override
            protected ReferenceDimension execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                return processSingleResultSet(conn, locale, rs);
            }
        }.run(ReferenceDimensionDAO.class, METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, dimension);
        return dimension;
    }


    /**
     * Get Reference Dimension by stereotype
     *  
     * @param locale Request Locale
     * @param typeStereotype Dimension Type Stereotype
     *
     * @return List of Reference Dimension objects
     * @throws DAOException If there is an error.
     */
    public static List<ReferenceDimension> get(final ULocale locale, final String typeStereotype) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // The handler supplies the connection; this overload only forwards to the one that takes a
        // connection.
        return new DAOHandler<ReferenceDimensionDAO, List<ReferenceDimension>>() {
            @Override
            protected List<ReferenceDimension> execute(Connection conn) throws DAOException {
                return get(conn, locale, typeStereotype);
            }
        }.run(ReferenceDimensionDAO.class, METHOD_NAME);
    }

    /**
     * Get Reference Dimension by stereotype
     * 
     * Generate Query:
     *      SELECT A.REFERENCE_DIMENSION_VALUE_ID, A.REFERENCE_DIMENSION_TYPE_ID, 
     *             A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER 
     *      FROM CFREFFACT.REFERENCE_DIMENSION_VALUE A 
     *          INNER JOIN CFREFFACT.REFERENCE_DIMENSION_TYPE B 
     *              ON A.REFERENCE_DIMENSION_TYPE_ID = B.REFERENCE_DIMENSION_TYPE_ID 
     *      WHERE B.STEREOTYPE = ?
     *
     * @param conn Database connection
     * @param locale Request Locale
     * @param typeStereotype Dimension Type Stereotype
     *
     * @return List of Reference Dimension objects
     * @throws DAOException If there is an error.
     */
    public static List<ReferenceDimension> get(Connection conn, final ULocale locale, final String typeStereotype) 
            throws DAOException {
        final String METHOD_NAME = "get";
        // Filters on the stereotype of the dimension type, not on the value's own STEREOTYPE
        // column.
        String query = DIM_SELECT + DIM_FROM + DIM_WHERE_STEREOTYPE;
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, typeStereotype });

        List<ReferenceDimension> dimensions = 
                new DAOHandler<ReferenceDimensionDAO, List<ReferenceDimension>>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                prepStmt.setString(1, typeStereotype);

                return prepStmt.executeQuery();
            }
            @Override
            protected List<ReferenceDimension> execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                return processMultipleResultSet(conn, locale, rs);
            }
        }.run(ReferenceDimensionDAO.class, METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, dimensions);
        return dimensions;
    }
    

    /**
     * Get the Reference Dimension values of a value set
     * 
     * Generate Query:
     *      SELECT A.REFERENCE_DIMENSION_VALUE_ID, A.REFERENCE_DIMENSION_TYPE_ID, 
     *             A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER 
     *      FROM CFREFFACT.REFERENCE_DIMENSION_VALUE A 
     *          INNER JOIN CFREFFACT.REFERENCE_DIMENSION_TYPE B 
     *              ON A.REFERENCE_DIMENSION_TYPE_ID = B.REFERENCE_DIMENSION_TYPE_ID 
     *      WHERE A.REFERENCE_DIMENSION_VALUE_ID IN ( SELECT C.REFERENCE_DIMENSION_VALUE_ID 
     *          FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP C 
     *          WHERE C.REFERENCE_FACT_VALUE_SET_ID = ? )
     *
     * @param conn Database connection
     * @param locale Request Locale
     * @param valueSetId Reference Fact Value Set Id
     *
     * @return List of Reference Dimension objects, empty when the value set has none
     * @throws DAOException If there is an error.
     */
    public static List<ReferenceDimension> getDimensionsByValueSet(Connection conn, final ULocale locale, final long valueSetId) 
            throws DAOException {
        final String METHOD_NAME = "getDimensionsByValueSet";
        String query = DIM_SELECT + DIM_FROM + DIM_WHERE_VALUE_SET;
        _logger.entering(CLS, METHOD_NAME, new Object[] { conn, locale, valueSetId });

        List<ReferenceDimension> dimensions = 
                new DAOHandler<ReferenceDimensionDAO, List<ReferenceDimension>>() {
            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException, SQLException {
                prepStmt.setLong(1, valueSetId);

                return prepStmt.executeQuery();
            }
            @Override
            protected List<ReferenceDimension> execute(Connection conn, ResultSet rs) throws DAOException, SQLException {
                return processMultipleResultSet(conn, locale, rs);
            }
        }.run(ReferenceDimensionDAO.class, METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, dimensions);
        return dimensions;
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
    private static List<ReferenceDimension> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs) 
            throws DAOException, SQLException {
        // Must run inside a transaction, because each row issues further queries on the same
        // connection while rs stays open.
        DBManager.checkAutoCommitDisabled(conn);
        List <ReferenceDimension> dimensions = new ArrayList<ReferenceDimension>();
        while (rs.next()) {
            ReferenceDimension dimension = new ReferenceDimension();
            // Reads by column name, so the column order in DIM_SELECT does not matter.
            dimension.setId(DBManager.getLong(rs, "REFERENCE_DIMENSION_VALUE_ID"));
            dimension.setName(DBManager.getString(rs, "NAME"));
            dimension.setDescription(DBManager.getString(rs, "DESCRIPTION"));
            dimension.setStereotype(DBManager.getString(rs, "STEREOTYPE"));
            dimension.setType(new Stereotype(StereotypeLookupType.REFERENCE_DIMENSION_TYPE));
            // The stored type ID becomes the type's stereotype through one lookup per row; locale
            // is passed through to that lookup.
            dimension.getType().setValue(GenericTypeDAO
                    .getByID(conn, StereotypeLookupType.REFERENCE_DIMENSION_TYPE, 
                    locale, DBManager.getLong(rs, "REFERENCE_DIMENSION_TYPE_ID")).getStereotype());
            // Properties are loaded by the value's ID, so setId must run before this call.
            dimension.setProperties(PropertyDAO.getAll(conn, 
                    PropertyType.REFERENCE_DIMENSION_PROPERTY, dimension.getId()));
            dimensions.add(dimension);
        }

        return dimensions;
    }

    /**
     * Process single result set.
     *
     * @param conn Database connection
     * @param locale Request Locale.
     * @param rs ResultSet to process
     * @return First found ReferenceDimension, or null if none
     * @throws DAOException If there is an error.
     * @throws SQLException If there is an error.
     */
    private static ReferenceDimension processSingleResultSet(Connection conn, ULocale locale, ResultSet rs) 
            throws DAOException, SQLException {
        List<ReferenceDimension> dimensions = processMultipleResultSet(conn, locale, rs);
        // An empty result gives null rather than an exception, so callers must check for null.
        if (dimensions.size() > 0) {
            return dimensions.get(0);
        } else {
            return null;
        }
    }

}
