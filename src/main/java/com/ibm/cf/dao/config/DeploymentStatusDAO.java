package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.pojo.DeploymentStatusPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A data access object for reading deployment status records.<br>
 */
public class DeploymentStatusDAO
{
   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Company\n\nPID 5725-P56\n\n(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Company.\n\n";

   /** Name of the class as String (for logging/debugging purposes). */
   private static final String CLS = DeploymentStatusDAO.class.getName();

   /** Generic class logger. */
   private static final Logger _logger = Logger.getLogger( DeploymentStatusDAO.class.getPackage().getName() );

   ////////////////////////////////////////////////////////////////////////////////
   //   Public get by ID methods
   ////////////////////////////////////////////////////////////////////////////////

   /**
    * Retrieve a list of valid deployment status states that the current deployment can be switched to.
    * 
    * @param conn
    *           DB connection to use
    * @param id
    *           deployment status ID to search on
    * 
    * @return possible DeploymentStatusPOJO objects - may be an empty list, will not be <code>null</code>
    * 
    * @throws DAOException
    *            on any error
    */
   public static List<DeploymentStatusPOJO> getStatusById(Connection conn, long id)
      throws DAOException
   {
      final String methodName = "getStatusById";
      // The argument array is built only when FINER tracing is on, which keeps the common path
      // free of the allocation and boxing of the ID.
      if ( _logger.isLoggable( Level.FINER ) )
      {
         final Object[] props = new Object[] {conn, id};
         _logger.entering( CLS, "getStatusById", props );
      }

      final ArrayList<DeploymentStatusPOJO> results = new ArrayList<DeploymentStatusPOJO>();

      PreparedStatement st = null;
      ResultSet rs = null;
      int pos;
      DeploymentStatusPOJO result;
      String query = null;

      try
      {
         // TRIM strips padding from the name and description columns so callers get the bare text.
         query =
            "SELECT DEPLOYMENT_STATUS_ID, TRIM(NAME), TRIM(DESCRIPTION) FROM CFCONFIG.DEPLOYMENT_STATUS "
               + "INNER JOIN CFCONFIG.DEPLOYMENT_STATUS_TRANSITIONS "
               + "ON CFCONFIG.DEPLOYMENT_STATUS.DEPLOYMENT_STATUS_ID = CFCONFIG.DEPLOYMENT_STATUS_TRANSITIONS.TO_STATUS_ID "
               + "WHERE CFCONFIG.DEPLOYMENT_STATUS_TRANSITIONS.FROM_STATUS_ID = ?";
         _logger.fine( query );

         st = conn.prepareStatement( query );
         st.setLong( 1, id );

         rs = st.executeQuery();

         // Each row is one transition target for the given source status, so an ID with no
         // outgoing transitions, or an ID that does not exist, yields an empty list rather than an
         // error.
         while ( rs.next() )
         {
            // Columns are read by position, so the order of the setters must match the SELECT
            // list: ID, then trimmed name, then trimmed description.
            pos = 1;

            result = new DeploymentStatusPOJO();

            result.setId( rs.getLong( pos++ ) );
            result.setName( rs.getString( pos++ ) );
            result.setDescription( rs.getString( pos++ ) );

            results.add( result );
         }
      }
      catch ( final SQLException e )
      {
         // The query text is passed for logging only; the SQLException is not chained into the
         // DAOException, so callers see only the reason code.
         Utils.logException( _logger, CLS, "getStatusById", query, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      finally
      {
         // Closing the result set before the statement releases resources in reverse order of
         // creation; the connection is left open because the caller owns it.
         DBManager.close( rs );
         DBManager.close( st );
         // Runs on both success and failure, so an exit trace is logged even when a DAOException
         // is thrown.
         _logger.exiting( CLS, "getStatusById", results );
      }

      return results;

   }

   /**
    * Retrieve a list of valid deployment status states that the current deployment can be switched to,
    * using a connection obtained from the DBManager.
    * 
    * @param id
    *           deployment status ID to search on
    * 
    * @return possible DeploymentStatusPOJO objects - may be an empty list, will not be <code>null</code>
    * 
    * @throws DAOException
    *            on any error
    */
   public static List<DeploymentStatusPOJO> getStatusById(long id)
      throws DAOException
   {
      final String methodName = "getStatusById";
      Connection conn = null;
      List<DeploymentStatusPOJO> result = null;

      try
      {
         // This overload owns the connection: it borrows it here and always hands it back in the
         // finally block, including when the lookup throws.
         conn = DBManager.getConnection();
         result = getStatusById( conn, id );
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "getStatusById", null, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      catch ( final Exception e )
      {
         final String msg = e.getLocalizedMessage();
         CFReason.UNKNOWN_ERROR.log( new Object[] {msg}, e, _logger, CLS, "getStatusById" );
         throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] {msg} );
      }
      finally
      {
         // The connection may still be null if getConnection failed.
         DBManager.returnConnection( conn );
      }

      return result;
   }


   ////////////////////////////////////////////////////////////////////////////////
   //   Public getIdByStereotype methods
   ///////////////////////////////////////////////////////////////////////////////

   /**
    * Find the ID of the deployment_status record, if any, with the given stereotype<br>
    * 
    * @param conn
    *           DB connection to use
    * @param stereotype
    *           the stereotype of the record to find
    * 
    * @return the ID of the matching record or -1 if no record was found
    * 
    * @throws DAOException
    *            on any unexpected error
    */
   public static long getIdByStereotype(final Connection conn, final String stereotype)
      throws DAOException
   {
      final String methodName = "getIdByStereotype";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         final Object[] props = new Object[] {conn, stereotype};
         _logger.entering( CLS, "getIdByStereotype", props );
      }

      // Stays -1 when no row matches the stereotype, which is the not-found result documented
      // above.
      long result = -1;
      PreparedStatement st = null;
      ResultSet rs = null;
      int pos;
      String query = null;

      try
      {
         query = "SELECT DEPLOYMENT_STATUS_ID FROM CFCONFIG.DEPLOYMENT_STATUS "
            + "WHERE CFCONFIG.DEPLOYMENT_STATUS.STEREOTYPE = ?";

         _logger.fine( query );

         st = conn.prepareStatement( query );
         st.setString( 1, stereotype );

         rs = st.executeQuery();

         // If several rows share the stereotype, the loop keeps overwriting, so the ID from the
         // last row returned wins; row order is not fixed by the query.
         while ( rs.next() )
         {
            pos = 1;

            result = rs.getLong( pos++ );
         }
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "getIdByStereotype", query, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      finally
      {
         DBManager.close( rs );
         DBManager.close( st );
         _logger.exiting( CLS, "getIdByStereotype", result );
      }

      return result;
   }

   /**
    * Find the id of the deployment_status record, if any, with the given stereotype, using a connection
    * obtained from the DBManager.<br>
    * 
    * @param status
    *           the stereotype of the record to find
    * 
    * @return id of the matching record or -1 if no record was found
    * 
    * @throws DAOException
    *            on any unexpected error
    */
   public static long getIdByStereotype(final String status)
      throws DAOException
   {
      final String methodName = "getIdByStereotype";
      Connection conn = null;
      // Only returned if no exception escapes; every failure path throws instead.
      long result = -1;

      try
      {
         conn = DBManager.getConnection();
         result = getIdByStereotype( conn, status );
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "getIdByStereotype", null, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      catch ( final Exception e )
      {
         final String msg = e.getLocalizedMessage();
         CFReason.UNKNOWN_ERROR.log( new Object[] {msg}, e, _logger, CLS, "getIdByStereotype" );
         throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] {msg} );
      }
      finally
      {
         DBManager.returnConnection( conn );
      }
      return result;
   }

   /**
    * Retrieve all valid deployment status states
    * 
    * @param conn
    *           DB connection to use
    * 
    * @return possible DeploymentStatusPOJO objects - may be an empty list, will not be <code>null</code>
    * 
    * @throws DAOException
    *            on any error
    */
   public static List<DeploymentStatusPOJO> getAllStatus(Connection conn)
      throws DAOException
   {
      final String methodName = "getAllStatus";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         final Object[] props = new Object[] {conn};
         _logger.entering( CLS, "getAllStatus", props );
      }

      final ArrayList<DeploymentStatusPOJO> results = new ArrayList<DeploymentStatusPOJO>();

      PreparedStatement st = null;
      ResultSet rs = null;
      int pos;
      DeploymentStatusPOJO result;
      String query = null;

      try
      {
         query =
            "SELECT DEPLOYMENT_STATUS_ID, TRIM(NAME), TRIM(DESCRIPTION) FROM CFCONFIG.DEPLOYMENT_STATUS ";
         _logger.fine( query );

         st = conn.prepareStatement( query );

         rs = st.executeQuery();

         // There is no WHERE clause, so every status row is returned, whether or not any
         // transition leads to it.
         while ( rs.next() )
         {
            pos = 1;

            result = new DeploymentStatusPOJO();

            result.setId( rs.getLong( pos++ ) );
            result.setName( rs.getString( pos++ ) );
            result.setDescription( rs.getString( pos++ ) );

            results.add( result );
         }
      }
      catch ( final SQLException e )
      {
         // Any failure while reading rows discards the partial list and throws instead of
         // returning it.
         Utils.logException( _logger, CLS, "getAllStatus", query, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      finally
      {
         DBManager.close( rs );
         DBManager.close( st );
         _logger.exiting( CLS, "getAllStatus", results );
      }

      return results;

   }

   /**
    * Retrieve all valid deployment status states, using a connection obtained from the DBManager.
    * 
    * @return possible DeploymentStatusPOJO objects - may be an empty list, will not be <code>null</code>
    * 
    * @throws DAOException
    *            on any error
    */
   public static List<DeploymentStatusPOJO> getAllStatus()
      throws DAOException
   {
      final String methodName = "getAllStatus";
      Connection conn = null;
      List<DeploymentStatusPOJO> result = null;

      try
      {
         conn = DBManager.getConnection();
         result = getAllStatus( conn );
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "getAllStatus", null, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      catch ( final Exception e )
      {
         final String msg = e.getLocalizedMessage();
         CFReason.UNKNOWN_ERROR.log( new Object[] {msg}, e, _logger, CLS, "getAllStatus" );
         throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] {msg} );
      }
      finally
      {
         DBManager.returnConnection( conn );
      }

      return result;
   }
}
