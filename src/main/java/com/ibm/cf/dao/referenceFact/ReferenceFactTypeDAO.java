/*
 * Reads reference-fact metadata as lists of GenericTypePOJO. Each public lookup joins constant SQL
 * fragments into one SELECT, binds one or two parameters and runs it through an anonymous
 * DAOHandler. The rows go to processMultipleResultSet, which turns each returned ID into a full
 * type through GenericTypeDAO.getByID. Fact-set queries resolve IDs as REFERENCE_FACT_SET and
 * dimension queries as REFERENCE_DIMENSION_TYPE. Two lookups also have an overload without a
 * Connection, which lets DAOHandler.run supply one and then delegates to the Connection overload.
 * The class holds no state beyond the SQL fragments and the logger.
 */
package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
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

public class ReferenceFactTypeDAO {

  public final static String COPYRIGHT =
      "\n\nLicensed Materials - Property of Acme Corp.\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

  /**
   * Passed as the source class to every entering and exiting call, so trace records from all four
   * lookups carry the same class name.
   */
  private final static String CLS = ReferenceFactTypeDAO.class.getName();

  /**
   * The logger is named after the package rather than the class, so these records go to the
   * package-level logger.
   */
  private final static Logger _logger = Logger.getLogger( ReferenceFactTypeDAO.class.getPackage().getName() );

  /**
   * Every fragment ends with a space, so plain concatenation such as FACT_SET_SELECT +
   * FACT_SET_FROM + ELEM_ID_WHERE forms valid SQL without added separators.
   */
  private final static String FACT_SET_SELECT =
      "SELECT A.REFERENCE_FACT_SET_ID ";

  private final static String FACT_SET_FROM =
      "FROM CFREFFACT.REFERENCE_FACT_SET A ";

  /**
   * Keeps a set when at least one of its facts has the bound metadata element. Facts with a null
   * set ID are filtered out inside the subquery. The outer query reads REFERENCE_FACT_SET itself,
   * so a set returns one row however many of its facts match.
   */
  private final static String ELEM_ID_WHERE =
      "WHERE A.REFERENCE_FACT_SET_ID IN ( SELECT B.REFERENCE_FACT_SET_ID FROM CFREFFACT.REFERENCE_FACT B WHERE B.REFERENCE_FACT_SET_ID IS NOT NULL AND B.METADATA_ELEMENT_ID = ? )";

  private final static String DIMENSION_TYPE_SELECT =
      "SELECT A.REFERENCE_DIMENSION_TYPE_ID ";

  private final static String FACT_DIMENSION_FROM =
      "FROM CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS A ";

  private final static String FACT_ID_WHERE = "WHERE A.REFERENCE_FACT_ID = ?";

  /**
   * DISTINCT is needed because one set can have many column-data rows for the same object, and
   * each would otherwise become a duplicate entry.
   */
  private final static String FACT_SET_SELECT_DISTINCT =
      "SELECT DISTINCT A.REFERENCE_FACT_SET_ID ";

  /**
   * A set references an object when its column data has a row for that object.
   */
  private final static String COLUMN_DATA_FROM =
      "FROM CFREFFACT.REFERENCE_FACT_COLUMN_DATA A ";

  /**
   * Takes two parameters in order: the object ID, then a stereotype string. The type is matched
   * through CFFACT.OBJECT_TYPE, so every object type ID with that stereotype qualifies. The ORDER
   * BY gives the set-ID order promised by getSetsByObjectRef.
   */
  private final static String OBJECT_REF_WHERE =
      "WHERE A.OBJECT_ID = ? AND A.OBJECT_TYPE_ID IN ( SELECT B.OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE B WHERE B.STEREOTYPE = ? ) ORDER BY A.REFERENCE_FACT_SET_ID";

  private final static String VALUE_SET_DIMENSION_FROM =
      "FROM CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP A ";

  private final static String VALUE_SET_ID_WHERE = "WHERE A.REFERENCE_FACT_VALUE_SET_ID = ?";

  /**
   * Overload for callers without a connection. The inner execute receives the Connection from
   * DAOHandler.run and calls the four-argument version below.
   */
  public static List<GenericTypePOJO> getSetsByFactMetadataElement(
    final ULocale locale,
    final Long    metadataElementId)
  throws DAOException
  {
    final String METHOD_NAME = "getSetsByFactMetadataElement";

    return new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>()
    {
      @Override
      protected List<GenericTypePOJO> execute(Connection conn)
      throws DAOException
      {
        return getSetsByFactMetadataElement( conn, locale, metadataElementId );
      }
    }.run( ReferenceFactTypeDAO.class, METHOD_NAME );
  }

  /**
   * Uses the caller's connection. The result holds one REFERENCE_FACT_SET type per matching set
   * and is empty when no fact uses the element.
   */
  public static List<GenericTypePOJO> getSetsByFactMetadataElement (
    Connection conn,
    final ULocale locale,
    final Long    metadataElementId)
  throws DAOException
  {
    final String METHOD_NAME = "getSetsByFactMetadataElement";

    final String QUERY =
        FACT_SET_SELECT +
        FACT_SET_FROM +
        ELEM_ID_WHERE;

    _logger.entering( CLS, METHOD_NAME, new Object[] { conn, locale, metadataElementId } );

    List<GenericTypePOJO> setTypes = new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>(){
      @Override
      protected ResultSet execute(PreparedStatement prepStmt)
        throws DAOException, SQLException
      {
        // metadataElementId is unboxed here, so a null ID throws NullPointerException before the
        // query runs.
        prepStmt.setLong( 1, metadataElementId );
        return prepStmt.executeQuery();
      }
      @Override
      protected List<GenericTypePOJO> execute(final Connection conn, final ResultSet rs)
        throws DAOException, SQLException
      {
        // The inner conn parameter hides the outer one. The handler passes its own connection to
        // the lookup of each set ID.
        return processMultipleResultSet(
          conn,
          locale,
          rs,
          StereotypeLookupType.REFERENCE_FACT_SET);
      }
   }.run( ReferenceFactTypeDAO.class, METHOD_NAME, conn, QUERY );

   _logger.exiting ( CLS, METHOD_NAME, setTypes );

   return setTypes;
  }

  /**
   * Same wrapping pattern as the first overload; the work is done by the Connection overload of
   * getDimensionsByFact.
   */
  public static List<GenericTypePOJO> getDimensionsByFact(
          final ULocale locale,
    final Long    referenceFactId)
  throws DAOException
  {
    final String METHOD_NAME = "getDimensionsByFact";

    return new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>()
    {
      @Override
      protected List<GenericTypePOJO> execute(Connection conn)
      throws DAOException
      {
        return getDimensionsByFact( conn, locale, referenceFactId );
      }
    }.run( ReferenceFactTypeDAO.class, METHOD_NAME );
  }

  /**
   * Reads the required dimension types of one reference fact from
   * REFERENCE_FACT_REQUIRED_DIMENSIONS. Each ID is resolved as REFERENCE_DIMENSION_TYPE, and a
   * fact with no required dimensions yields an empty list.
   */
  public static List<GenericTypePOJO> getDimensionsByFact (
          Connection conn,
          final ULocale locale,
          final Long referenceFactId)
          throws DAOException
  {
    final String METHOD_NAME = "getDimensionsByFact";

    final String QUERY =
            DIMENSION_TYPE_SELECT +
            FACT_DIMENSION_FROM +
            FACT_ID_WHERE;

    _logger.entering( CLS, METHOD_NAME, new Object[] { conn, locale, referenceFactId } );

    List<GenericTypePOJO> setTypes = new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>(){
      @Override
      protected ResultSet execute(PreparedStatement prepStmt)
              throws DAOException, SQLException
      {
        // As above, a null referenceFactId fails on unboxing.
        prepStmt.setLong( 1, referenceFactId );
        return prepStmt.executeQuery();
      }
      @Override
      protected List<GenericTypePOJO> execute(final Connection conn, final ResultSet rs)
              throws DAOException, SQLException
      {
        return processMultipleResultSet(
                conn,
                locale,
                rs,
                StereotypeLookupType.REFERENCE_DIMENSION_TYPE);
      }
    }.run( ReferenceFactTypeDAO.class, METHOD_NAME, conn, QUERY );

    _logger.exiting ( CLS, METHOD_NAME, setTypes );

    return setTypes;
  }

  /**
   * Returns one GenericTypePOJO per reference fact set whose column data refers to the given
   * object, in set ID order. The list is empty, not null, when nothing matches.
   */
  public static List<GenericTypePOJO> getSetsByObjectRef (
    Connection conn,
    final ULocale    locale,
    final long       objectId,
    final ObjectType objectType)
  throws DAOException
  {
    final String METHOD_NAME = "getSetsByObjectRef";

    final String QUERY =
        FACT_SET_SELECT_DISTINCT +
        COLUMN_DATA_FROM +
        OBJECT_REF_WHERE;

    _logger.entering( CLS, METHOD_NAME, new Object[] { conn, locale, objectId, objectType } );

    List<GenericTypePOJO> setTypes = new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>(){
      @Override
      protected ResultSet execute(PreparedStatement prepStmt)
        throws DAOException, SQLException
      {
        prepStmt.setLong( 1, objectId );
        // The stereotype string comes from objectType.value() and is compared with
        // OBJECT_TYPE.STEREOTYPE, so objectType must be non-null.
        prepStmt.setString( 2, objectType.value() );
        return prepStmt.executeQuery();
      }
      @Override
      protected List<GenericTypePOJO> execute(final Connection conn, final ResultSet rs)
        throws DAOException, SQLException
      {
        // Resolution keeps the ORDER BY sequence because processMultipleResultSet appends entries
        // in row order.
        return processMultipleResultSet(
          conn,
          locale,
          rs,
          StereotypeLookupType.REFERENCE_FACT_SET);
      }
   }.run( ReferenceFactTypeDAO.class, METHOD_NAME, conn, QUERY );

   _logger.exiting ( CLS, METHOD_NAME, setTypes );

   return setTypes;
  }

  /**
   * Returns the type-only dimensions of one value set, one entry per row of
   * REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP. Dimensions given with a value are read by
   * ReferenceDimensionDAO.getDimensionsByValueSet.
   */
  public static List<GenericTypePOJO> getDimensionsByValueSet (
          Connection conn,
          final ULocale locale,
          final Long valueSetId)
          throws DAOException
  {
    final String METHOD_NAME = "getDimensionsByValueSet";

    final String QUERY =
            DIMENSION_TYPE_SELECT +
            VALUE_SET_DIMENSION_FROM +
            VALUE_SET_ID_WHERE;

    _logger.entering( CLS, METHOD_NAME, new Object[] { conn, locale, valueSetId } );

    List<GenericTypePOJO> dimensionTypes = new DAOHandler<ReferenceFactTypeDAO, List<GenericTypePOJO>>(){
      @Override
      protected ResultSet execute(PreparedStatement prepStmt)
              throws DAOException, SQLException
      {
        // A null valueSetId fails on unboxing before execution.
        prepStmt.setLong( 1, valueSetId );
        return prepStmt.executeQuery();
      }
      @Override
      protected List<GenericTypePOJO> execute(final Connection conn, final ResultSet rs)
              throws DAOException, SQLException
      {
        // The relationship rows hold dimension type IDs, so they resolve under
        // REFERENCE_DIMENSION_TYPE just as in getDimensionsByFact.
        return processMultipleResultSet(
                conn,
                locale,
                rs,
                StereotypeLookupType.REFERENCE_DIMENSION_TYPE);
      }
    }.run( ReferenceFactTypeDAO.class, METHOD_NAME, conn, QUERY );

    _logger.exiting ( CLS, METHOD_NAME, dimensionTypes );

    return dimensionTypes;
  }

  /**
   * Shared row mapper for all four queries. It reads the first column of each row as a type ID and
   * runs one GenericTypeDAO.getByID lookup per row on the same connection. Three rows therefore
   * cost three extra lookups, and the output keeps the row order.
   */
  private static  List<GenericTypePOJO> processMultipleResultSet(
    Connection             conn,
    ULocale                locale,
    ResultSet              rs,
    StereotypeLookupType   lookupType)
  throws DAOException, SQLException
  {
    // Ensure that the auto-commit mode is disabled on the current connection
    DBManager.checkAutoCommitDisabled( conn );

    List<GenericTypePOJO> types = new ArrayList<GenericTypePOJO>();
    while (rs.next())
    {
      // JDBC columns are 1-based, and each query selects just one ID column, so only position 1 is
      // read.
      int pos = 1;
      Long typeId = DBManager.getLong(rs, pos++);

      // The locale is passed through unchanged. The lookup type picks which kind of type the ID is
      // resolved as.
      GenericTypePOJO generic = GenericTypeDAO.getByID( conn, lookupType, locale, typeId.longValue() );
      types.add( generic );
    }

    // Returns an empty list, never null, when the result set has no rows.
    return types;
  }
}
