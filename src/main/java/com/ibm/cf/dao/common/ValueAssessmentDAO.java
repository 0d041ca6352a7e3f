package com.ibm.cf.dao.common;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.common.pojo.ValueAssessment;
import com.ibm.cf.dao.common.pojo.ValueAssessments;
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
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Read, Write and modifies assessed values pojos ( ValueAssessment).
 * 
 * 
 *
 */
public class ValueAssessmentDAO {
  public final static String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
          "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_VALUE_ASSESSMENT";


  private static final String CLS = ValueAssessmentDAO.class.getName();
  /**
   * These bounds limit an assessed value to 17 integer digits and 2 fractional digits; insert
   * rejects anything wider before it reaches the database.
   */
  private static int LEFT_OF_DECIMAL = 17;
  private static int RIGHT_OF_DECIMAL = 2;

  private static final Logger _logger =
      Logger.getLogger(ValueAssessmentDAO.class.getPackage().getName());

    /**
     * Each constant pairs a value-assessment table with the column holding the owning entity's id;
     * all SQL in this class is built from these two strings.
     */
    public enum ValueAssessmentType {

        ACCOUNT ("CFFACT.ACCOUNT_VALUE_ASSESSMENT", "ACCOUNT_ID"),
        CASE ("CFFACT.CASE_VALUE_ASSESSMENT", "CASE_ID"),
        PARTY ("CFFACT.PARTY_VALUE_ASSESSMENT", "PARTY_ID"),
        TRANSACTION ("CFFACT.TRANSACTION_VALUE_ASSESSMENT", "TRANSACTION_ID"),
        EVENT ("CFFACT.EVENT_VALUE_ASSESSMENT", "EVENT_ID"),
        GROUP ("CFFACT.GROUP_VALUE_ASSESSMENT", "GROUP_ID"),
        PHYS_OBJ ("CFFACT.PHYSICAL_OBJECT_VALUE_ASSESSMENT", "OBJECT_ID"),
        DOCUMENTREF ("CFDOC.DOCUMENT_REF_VALUE_ASSESSMENT", "DOCUMENT_REF_ID");


      private String tableName;
      private String key;

      ValueAssessmentType( String tableName, String key )
        {
            this.tableName = tableName;
            this.key = key;
        }

        public String getTableName() {
            return tableName;
        }
        public String getKey() {
          return key;
        }
  }

  /**
   * 
   * Get value assessments by type and id
   * 
   * @param conn
   * @param locale
   * @param valAssessType (account, case, group, physical object, party, event, transaction, document reference)
   * @param id
   * @return ValueAssessments
   * @throws DAOException
   */
    public static ValueAssessments getById( java.sql.Connection conn, ULocale locale, ValueAssessmentType valAssessType, Long id )
            throws DAOException {
        final String methodName = "getById";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, "getById", new Object[] { conn, locale, valAssessType, id });
        } // if (_logger.isLoggable(Level.FINER))

        List<ValueAssessment> valueAssessments = null;

        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try {
            // Allocate buffer for building SQL query based upon input parameters
            StringBuilder sb = new StringBuilder( 400 );
            // Only the table and key column are spliced into the SQL, and both come from the enum
            // constants, so the text is fixed per type; the id itself is always bound as a
            // parameter.
            sb.append( "SELECT VAL.VALUE_ASSESSMENT_ID, VAL.ASSESSED_VALUE," +
                "VAL.ASSESSMENT_TIMESTAMP, VAT.STEREOTYPE " +
                "FROM " )
                .append( valAssessType.getTableName() )
                .append( " VAL INNER JOIN CFFACT.VALUE_ASSESSMENT_TYPE VAT " +
                    "ON VAL.VALUE_ASSESSMENT_TYPE_ID = VAT.VALUE_ASSESSMENT_TYPE_ID " +
                    "WHERE " )
                .append( valAssessType.getKey() )
                .append( " = ?" );
            // Initialize SQL query
            query = sb.toString();
            // Dump the SQL query to the log
            _logger.finer( query );
            // Prepare the SQL request
            prepStmt = conn.prepareStatement( query );
            // setLong takes a primitive, so a null id throws NullPointerException here, before any
            // query runs, and that is not caught as SQLException.
            prepStmt.setLong( 1, id );
            // Execute the SQL statement
            rs = prepStmt.executeQuery();
            // Create collection for holding the results of the request
            valueAssessments = new ArrayList<ValueAssessment>();
            // Cycle through the results returned by the request
            while ( rs.next() ) {
                // Create a new value assessment POJO
                ValueAssessment va = new ValueAssessment();
                // Establish the position of the first recordset field
                int pos = 1;
                // Add the generated unique identifier
                va.setId( DBManager.getLong( rs, pos++ ) );
                // Add the assessed value of the entity under consideration
                va.setAssessedValue( DBManager.getBigDecimal( rs, pos++, 2 ) );
                // Add the time at which the assessment was made
                va.setAssessmentTimeStamp( StringUtils.convertToISOFormat( DBManager.getTimestamp( rs, pos++ ) ) );
                // Add the type of value assessment stereotype
                va.setValueAssessmentType( DBManager.getString( rs, pos++ ) );
                // Add the newly created POJO to the collection of results
                valueAssessments.add( va );
            } // while (rs.next())
        } catch (SQLException sqlEx) {
            Utils.logException(_logger, CLS, methodName, query, sqlEx);
            throw new DAOException( CFReason.DATABASE_ERROR );
        }  finally {
            DBManager.close( rs );
            DBManager.close( prepStmt );
        }
        ValueAssessments result = null;
        // An empty result set gives null rather than an empty ValueAssessments, so callers must
        // test for null to mean "no assessments".
        if (valueAssessments != null && valueAssessments.size() > 0) {
            result = new ValueAssessments();
            result.setValueAssessment( valueAssessments );
        }
        _logger.exiting( CLS, "getById", result );
        return result;
    }
  
  /**
   * 
   * This method should be used in the case of explicit Updates to the database.
   * Normally all existing value assessments have to be deleted, and new pojos inserted into db
   * 
   * @param conn
   * @param valAssessmentType (account, case, group, physical object, party, event, transaction, document reference)
   * @param id
   * @throws DAOException
   */   
    public static void deletePrevValAssessments( Connection conn, ValueAssessmentType valAssessmentType, Long id )
            throws DAOException {
        // Deletes every assessment row for the given entity id in the type's table; callers
        // replacing assessments run this before insert on the same connection.
        final String methodName = "deletePrevValAssessments";
        if (_logger.isLoggable( Level.FINE ))
            _logger.entering( CLS, "deletePrevValAssessments", new Object[] { conn, valAssessmentType, id } );
        PreparedStatement ps = null;
        String query = null;
        // This method is invoked to initiate the deletion of data rows (DELETE)
        try {
            // Initialize SQL query
            query = new StringBuilder().append( "DELETE FROM " ).append( valAssessmentType.getTableName() )
                .append( " WHERE " )
                .append( valAssessmentType.getKey() )
                .append( " = ?" )
                .toString();
            // Prepare the SQL request
            ps = conn.prepareStatement( query );
            // Initialize location within list of parameters for which passed arguments are to be assigned
            int pos = 1;
            // Id of the entity under consideration
            DBManager.setLong( ps, pos++, id );
            // Execute the SQL statement
            ps.execute();
        } catch (SQLException sqlEx) {
            Utils.logException( _logger, CLS, methodName, query, sqlEx );
            throw new DAOException( CFReason.DATABASE_ERROR );
        } finally {
            DBManager.close( ps );
        }
        _logger.exiting( CLS, "deletePrevValAssessments" );
    }


  /**
   * 
   * Insert new assessed values
   * 
   * @param conn
   * @param locale
   * @param valueAssessments
   * @param type (account, case, group, physical object, party, event, transaction, document reference)
   * @param id
   * @throws DAOException
   * @throws DAOInputException
   */ 
   public static void insert( java.sql.Connection conn, ULocale locale, ValueAssessments valueAssessments, ValueAssessmentType type, Long id )
           throws DAOException, DAOInputException {
        final String methodName = "insert";
        if (_logger.isLoggable( Level.FINE ))
            _logger.entering( CLS, "insert", new Object[] { conn, locale, valueAssessments, id } );

    // A null ValueAssessments or a null list is a no-op: nothing is prepared and no error is
    // raised.
    if (valueAssessments != null) {
        List<ValueAssessment> valueAssessmentList = valueAssessments.getValueAssessment();
      if (valueAssessmentList != null) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            String query = null;
        // This method is invoked to initiate the insertion of a new data row (INSERT)
        try {
                // Initialize the text of the INSERT statement for inserting a new VALUE ASSESSMENT
                query = new StringBuilder()
                  .append( "INSERT INTO " )
                  .append( type.getTableName() )
                  .append( " (ASSESSED_VALUE, ASSESSMENT_TIMESTAMP, " )
                  .append(type.getKey())
                  .append(", VALUE_ASSESSMENT_TYPE_ID) VALUES " )
                  .append( "( ?, ?, ?, ?)" )
                    .toString();
                _logger.fine( query );
                // Prepare the SQL request
                ps = conn.prepareStatement( query, Statement.RETURN_GENERATED_KEYS );

        // Process list of value assessments
        for (ValueAssessment valueAssessment : valueAssessmentList) {
          // Null elements in the list are skipped silently.
          if(valueAssessment!=null) {
          // Hold on to the identifier of the value assessment type
          Long typeId = null;
          // If the value assessment type has been set
          if (valueAssessment.getValueAssessmentType() != null) {
            // Get the associated general type
            GenericTypePOJO pojo =
                GenericTypeDAO.getByStereotype( conn, StereotypeLookupType.VALUE_ASSESSMENT_TYPE,
                    valueAssessment.getValueAssessmentType() );
            // If unable to locate a general type for the given stereotype
            if (pojo == null) {
              // An unknown stereotype aborts the whole loop; rows already inserted for earlier
              // elements stay on the connection until the caller commits or rolls back.
              throw new DAOInputException( CFReason.UNKNOWN_STEREOTYPE,
                  new Object[] { valueAssessment.getValueAssessmentType(), StereotypeLookupType.VALUE_ASSESSMENT_TYPE.getTable() } );
            }
            // Initialize the type for the value assessment
            typeId = pojo.getId();
          }

          // Initialize location within list of parameters for which passed arguments are to be
          // assigned
          int pos = 1;
                // The timestamp is parsed before the bounds check, so a bad timestamp is reported
                // ahead of an out-of-range value; a parse failure arrives as a CFException and is
                // rethrown below as a DAOInputException.
                Calendar assessmentDate = StringUtils.convertFromISOFormat( "assessmentTimeStamp", valueAssessment.getAssessmentTimeStamp() );
                if (!Utils.checkValue( valueAssessment.getAssessedValue(), LEFT_OF_DECIMAL, RIGHT_OF_DECIMAL ))
                    throw new DAOInputException( CFReason.VALUE_OUT_OF_BOUNDS,
                        new Object[] { String.valueOf( valueAssessment.getAssessedValue() ), type.getTableName() + ".ASSESSMENT_VALUE" } );
                DBManager.setBigDecimal( ps, pos++, valueAssessment.getAssessedValue() );
                DBManager.setTimestamp( ps, pos++, assessmentDate );
                DBManager.setLong( ps, pos++, id );
          // typeId stays null when no stereotype was given, so the row is inserted without a type.
          DBManager.setLong( ps, pos++, typeId );
                // Execute the SQL statement
                ps.executeUpdate();
                // Get list of inserted keys
                rs = ps.getGeneratedKeys();
                // Retrieve the system assigned id for the new object
                if (rs.next()) {
                    // Register the system assigned id for the new object
          valueAssessment.setId( DBManager.getLong( rs, 1 ) );
                }
                // The key result set is closed each iteration so only one is open at a time;
                // resetting rs to null keeps the variable from holding a closed set.
                DBManager.close( rs );
                rs = null;
                }
            }
        } catch (CFException cfEx) {
            // Input problems raised as CFException keep their reason code and arguments but become
            // DAOInputException.
            throw new DAOInputException( cfEx.getReasonCode(), cfEx.getArgs() );
        } catch (SQLDataException sqldEx) {
                Utils.logException( _logger, CLS, methodName, query, sqldEx );
                // SQLDataException is caught before SQLException, because it is a subclass; it
                // maps to an input-too-large error naming the localized object type.
                throw new DAOInputException( CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
            new Object[] { G11NUtils.getMessage( locale, OBJECT_TYPE_STRING ) } );
        } catch (SQLIntegrityConstraintViolationException sqlCnstEx) {
                Utils.logException( _logger, CLS, methodName, query, sqlCnstEx );
                // This must also come before the general SQLException catch; constraint violations
                // are reported as input errors rather than database errors.
                throw new DAOInputException( CFReason.DATABASE_CONSTRAINT_VIOLATION,
            new Object[] { G11NUtils.getMessage( locale, OBJECT_TYPE_STRING ) } );
        } catch (SQLException sqlEx) {
                Utils.logException( _logger, CLS, methodName, query, sqlEx );
                throw new DAOException( CFReason.DATABASE_ERROR );
            } finally {
                DBManager.close( ps );

            }
        }
    }
        _logger.exiting( CLS, "insert" );
    }
}
