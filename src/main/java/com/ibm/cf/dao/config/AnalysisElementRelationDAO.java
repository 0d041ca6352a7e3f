package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.AnalysisElementRelationPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes configuration data items describing relationships
 * between analysis elements ( AnalysisElementRelationPOJO).
 * 
 * 
 */
public class AnalysisElementRelationDAO {

  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  
  private static final String CLS = AnalysisElementRelationDAO.class.getName();
  private static final Logger _logger = Logger.getLogger( AnalysisElementRelationDAO.class.getPackage().getName() );
  private static final String OBJECT_TYPE_STRING = "AnalysisElementRelationship";


  /**
   * Create connection to database and enable a transaction cycle to write an analysis element relation pojo
   * 
   * @param aerpojo
   * @throws DAOException
   * @throws DAOInputException
   */
  public static void insert( AnalysisElementRelationPOJO aerpojo )
      throws DAOException, DAOInputException {

    final String methodName = "insert";
    
    // Initially, no connection to the database exists
    Connection conn = null;

    // Initially, transaction has not been completed
    boolean success = false;

    // This overload owns its connection: it disables auto-commit, then commits only if the inner
    // insert finished, and otherwise rolls back.
    try {
      // Ensure database connection is opened 
      conn= DBManager.getConnection();
      // Disable auto-commit
      conn.setAutoCommit(false);
      // Write the analysis element relation pojo
      insert(conn, aerpojo);
      // Indicate that the transaction has been completed successfully
      success = true;
    } catch (DAOInputException dae) {
    	// The exception has already been logged
      throw dae;
    } catch (DAOException daoEx) {
      // The exception has already been logged
      throw daoEx;
    } catch (SQLException sqlEx) {
      Utils.logException( _logger, CLS, methodName, null, sqlEx );
      throw new DAOException( CFReason.DATABASE_ERROR );
    } catch (Exception e) {
      // Log to the error and perhaps FFDC files information about this exception
      CFReason.UNKNOWN_ERROR.log( new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
          methodName );
      throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() } );
    } finally {
      // success is still false on every exception path, so any failure rolls back the transaction
      // before the connection is returned.
      DBManager.commitOrRollback(conn, success);

      DBManager.returnConnection( conn );
    }
  
  }

  /**
   * Insert an analysis element relation pojo and its attendant input parameters into the database
   * 
   * @param conn
   * @param aerpojo
   * @throws DAOException
   * @throws DAOInputException
   */
  public static void insert( Connection conn, AnalysisElementRelationPOJO aerpojo ) throws DAOException,
      DAOInputException {
    
    final String methodName = "insert";

    if ( _logger.isLoggable( Level.FINER ) ) {
      _logger.entering( CLS, "insert", new Object[] {
          conn, aerpojo} );
    } // if (_logger.isLoggable(Level.FINER))
    
    // The single-connection overload expects the caller to manage the transaction, so it requires
    // auto-commit to be off and leaves commit to the caller.
    DBManager.checkAutoCommitDisabled( conn );

    // No source analysis element id specified?
    if (aerpojo.getSourceId()==null||aerpojo.getSourceId()<=0) {
      if(_logger.isLoggable( Level.FINE ))
        _logger.fine(CLS+
          ".insert(), no source analysis element id specified. Cannot continue.  An error will be thrown..." );
      throw new DAOInputException(CFReason.MISSING_ARG, new Object[]{"SOURCE_ELEMENT_ID"});
    }

    // No target analysis element id specified?
    if (aerpojo.getTargetId()==null||aerpojo.getTargetId()<=0) {
     if(_logger.isLoggable( Level.FINE ))
      _logger.fine(CLS+
          ".insert(), no target analysis element id specified. Cannot continue.  An error will be thrown..." );
      throw new DAOInputException(CFReason.MISSING_ARG, new Object[]{"TARGET_ELEMENT_ID"});
    }
   
    // Resolve the relationship type id for the given relationship type statement.
    GenericTypePOJO relTypepojo =
        GenericTypeDAO.getByStereotype( conn, StereotypeLookupType.ANALYSIS_ELEMENT_RELATIONSHIP_TYPE,
            aerpojo.getRelationType() );
    // Fail if the stereotype is unknown
    if ( relTypepojo == null ) {
      throw new DAOInputException( CFReason.UNKNOWN_STEREOTYPE, new Object[] {
    	  aerpojo.getRelationType(),
          StereotypeLookupType.ANALYSIS_ELEMENT_RELATIONSHIP_TYPE.getTable()} );
    }
    // The resolved type id is written back into the caller's POJO before the insert, so it stays
    // set even if the insert later fails.
    aerpojo.setRelationTypeId( relTypepojo.getId() );
    

    String query = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {  
      query = "INSERT INTO cfconfig.analysis_element_relationship "
          + "(source_element_id, target_element_id, analysis_element_relationship_type_id) "
          + "VALUES (?,?,?)";

      _logger.fine( query );
      stmt = conn.prepareStatement( query, Statement.RETURN_GENERATED_KEYS );
      int pos = 1;
      stmt.setLong( pos++, aerpojo.getSourceId() );
      stmt.setLong( pos++, aerpojo.getTargetId() );
      stmt.setLong( pos++, relTypepojo.getId() );
      stmt.execute();

      // The insert statement is closed before stmt is reused for the SELECT; otherwise the finally
      // block would close only the second statement.
      DBManager.close( stmt );


      // The generated timestamp is read back by source and target id, so if several rows share
      // that pair, the first row returned is the one used.
      query = "SELECT timestamp from cfconfig.analysis_element_relationship "
      		+ "where source_element_id= ? and target_element_id = ?";
      stmt = conn.prepareStatement( query );
      stmt.setLong( 1, aerpojo.getSourceId() );
      stmt.setLong( 2, aerpojo.getTargetId() );
      rs = stmt.executeQuery();
     
      // Only interested in generated timestamp being returned
      if (rs.next()) {
        int pos2 = 1;
        // Convert the generated fields row into string representation of date-time
        aerpojo.setUpdated( StringUtils.convertToISOFormat( DBManager.getGeneratedTimestamp( rs, pos2 ) ) );
      }
      
  } catch (SQLIntegrityConstraintViolationException sqlCnstEx) {
    Utils.logException( _logger, CLS, methodName, query, sqlCnstEx );
    throw new DAOInputException( CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {
        OBJECT_TYPE_STRING } );
  } catch (SQLException sqlEx) {
    Utils.logException( _logger, CLS, methodName, query, sqlEx );
    throw new DAOException( CFReason.DATABASE_ERROR );
  } finally {
    DBManager.close( rs );
    DBManager.close( stmt );
  }
  
  _logger.exiting( CLS, methodName, aerpojo );
  }

}
