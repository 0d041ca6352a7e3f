package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A data access object for reading deployment status transition records.<br>
 */
public class DeploymentStatusTransitionsDAO
{
   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Company\n\nPID 5725-P56\n\n(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Company.\n\n";

   /** Name of the class as String (for logging/debugging purposes). */
   private static final String CLS = DeploymentStatusTransitionsDAO.class.getName();

   /** Generic class logger. */
   private static final Logger _logger = Logger.getLogger( DeploymentStatusTransitionsDAO.class.getPackage().getName() );

   ////////////////////////////////////////////////////////////////////////////////
   //   Public state change check methods
   ////////////////////////////////////////////////////////////////////////////////

   /**
    * Check whether a transition from one deployment status to another is allowed.
    * 
    * @param conn
    *           DB connection to use
    * @param fromState
    *           ID of the state changing from
    * @param toState
    *           ID of the state changing to
    * 
    * @return <code>true</code> if the state change is valid, <code>false</code> otherwise.
    * 
    * @throws DAOException
    *            on any error
    */
   public static boolean stateChangeAllowed(Connection conn, long fromState, long toState)
      throws DAOException
   {
      final String methodName = "stateChangeAllowed";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         final Object[] props = new Object[] {conn, fromState, toState};
         _logger.entering( CLS, "stateChangeAllowed", props );
      }

      PreparedStatement st = null;
      ResultSet rs = null;
      String query = null;
      boolean found = false;
      try
      {
         // Transitions are directional: a row for A to B does not allow B to A.
         query =
            "SELECT from_status_id FROM cfconfig.deployment_status_transitions WHERE from_status_id=? AND to_status_id=?";
         _logger.fine( query );

         st = conn.prepareStatement( query );
         st.setLong( 1, fromState );
         st.setLong( 2, toState );

         rs = st.executeQuery();

         // One matching row is enough; the SELECTed column value is never read, only whether a row
         // exists for the from/to pair.
         if ( rs.next() )
         {
            found = true;
         }

      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "stateChangeAllowed", query, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      finally
      {
         DBManager.close( rs );
         DBManager.close( st );
      }
      // This exit trace sits after the finally block, so unlike the DeploymentStatusDAO methods it
      // is skipped when a DAOException is thrown.
      _logger.exiting( CLS, "stateChangeAllowed", found );
      return found;
   }

   /**
    * Check whether a transition from one deployment status to another is allowed, using a connection
    * obtained from the DBManager.
    * 
    * @param fromState
    *           ID of the state changing from
    * @param toState
    *           ID of the state changing to
    * 
    * @return <code>true</code> if the state change is valid, <code>false</code> otherwise.
    * 
    * @throws DAOException
    *            on any error
    */
   public static boolean stateChangeAllowed(long fromState, long toState)
      throws DAOException
   {
      final String methodName = "stateChangeAllowed";
      Connection conn = null;
      boolean result = false;

      try
      {
         conn = DBManager.getConnection();
         result = stateChangeAllowed( conn, fromState, toState );
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "stateChangeAllowed", null, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      catch ( final Exception e )
      {
         final String msg = e.getLocalizedMessage();
         CFReason.UNKNOWN_ERROR.log( new Object[] {msg}, e, _logger, CLS, "stateChangeAllowed" );
         throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] {msg} );
      }
      finally
      {
         DBManager.returnConnection( conn );
      }
      return result;
   }

   /**
    * Check whether a transition from one deployment status stereotype to another is allowed.
    * 
    * @param conn
    *           DB connection to use
    * @param fromState
    *           State to transition from
    * @param toState
    *           State to transition to
    * @return <code>true</code> if the state change is valid, <code>false</code> otherwise.
    * 
    * @throws DAOException
    *            on any error
    * @throws DAOInputException
    *            if either stereotype is unknown
    */
   public static boolean stateChangeAllowed(Connection conn, String fromState, String toState)
      throws DAOException, DAOInputException
   {
      final String methodName = "stateChangeAllowed";
      // Both stereotypes are resolved to IDs on the same caller-owned connection before the
      // transition table is checked.
      GenericTypePOJO type =
         GenericTypeDAO.getByStereotype( conn, StereotypeLookupType.DEPLOYMENT_STATUS, fromState );

      // An unknown source stereotype is an input error, reported as DAOInputException rather than
      // a false result, so callers can tell bad input apart from a disallowed transition.
      if ( type == null )
      {
         CFReason.UNKNOWN_STEREOTYPE.log( new Object[] {fromState,
            StereotypeLookupType.DEPLOYMENT_STATUS.getTable()}, _logger, CLS, "stateChangeAllowed" );

         throw new DAOInputException(
            CFReason.UNKNOWN_STEREOTYPE,
            new Object[] {fromState, StereotypeLookupType.DEPLOYMENT_STATUS.getTable()} );
      }
      final long fromStateLong = type.getId();

      // The type variable is reused; the source ID was already copied into fromStateLong, so
      // overwriting it here is harmless.
      type = GenericTypeDAO.getByStereotype( conn, StereotypeLookupType.DEPLOYMENT_STATUS, toState );

      if ( type == null )
      {
         CFReason.UNKNOWN_STEREOTYPE.log( new Object[] {toState,
            StereotypeLookupType.DEPLOYMENT_STATUS.getTable()}, _logger, CLS, "stateChangeAllowed" );

         throw new DAOInputException(
            CFReason.UNKNOWN_STEREOTYPE,
            new Object[] {toState, StereotypeLookupType.DEPLOYMENT_STATUS.getTable()} );
      }
      final long toStateLong = type.getId();

      // Reaching this point means both stereotypes exist; the result now depends only on the
      // transition table.
      final boolean found = stateChangeAllowed( conn, fromStateLong, toStateLong );

      return found;

   }

   /**
    * Check whether a transition from one deployment status stereotype to another is allowed, using a
    * connection obtained from the DBManager.
    * 
    * @param fromState
    *           State to transition from
    * @param toState
    *           State to transition to
    * @return <code>true</code> if the state change is valid, <code>false</code> otherwise.
    * 
    * @throws DAOException
    *            on any error
    */
   public static boolean stateChangeAllowed(String fromState, String toState)
      throws DAOException
   {
      final String methodName = "stateChangeAllowed";
      Connection conn = null;
      boolean result = false;

      try
      {
         conn = DBManager.getConnection();
         result = stateChangeAllowed( conn, fromState, toState );
      }
      catch ( final SQLException e )
      {
         Utils.logException( _logger, CLS, "stateChangeAllowed", null, e );
         throw new DAOException( CFReason.DATABASE_ERROR );
      }
      catch ( final Exception e )
      {
         final String msg = e.getLocalizedMessage();
         CFReason.UNKNOWN_ERROR.log( new Object[] {msg}, e, _logger, CLS, "stateChangeAllowed" );
         throw new DAOException( CFReason.UNKNOWN_ERROR, new Object[] {msg} );
      }
      finally
      {
         // Returned even when stereotype lookup fails part-way, since the connection was borrowed
         // before either lookup ran.
         DBManager.returnConnection( conn );
      }
      return result;
   }

}
