package com.ibm.cf.handlers;

import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.common.util.JmsUtils;

import java.util.logging.Level;

import javax.jms.Connection;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;

/**
 * This response handler provides the business logic for processing Analysis Run requests.
 */
public class AnalysisResponseHandler extends AnalysisHandler {

  public static final String COPYRIGHT = 
    "\n\nLicensed Materials - Property of Northwind Software\n\nPID 5725-P56\n\n(C) Copyright Northwind Software 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Software\n\n";

  /**
	 * Constructs an instance of this object.
	 */

  public AnalysisResponseHandler() {
  }

  /**
   * Processes the analysis run request.
   *  @param runDetails The analysis run request containing processing specifications
   *  @return HttpAnalysisResponse The Analysis response.
   *  @throws Exception if the operation cannot be completed.
   */
  @Override
  public HttpAnalysisResponse run( AnalysisRunDetails runDetails)
    throws Exception {

    final String METHOD = "run";

    if( _logger.isLoggable( Level.FINER ) ) {
      _logger.entering( CLS, METHOD, new Object[] { runDetails } );
    }

    /* Now look up our connection factory */
    Connection connection = null;
    HttpAnalysisResponse response = null;

    try {
      InitialContext ic = new InitialContext();
      QueueConnectionFactory queueCF =
        (QueueConnectionFactory) ic.lookup( "java:comp/env/jms/CounterFraudCF" );

      connection = queueCF.createConnection();

      /* Now use the same connection to send the request to the queue */
      sendInitialRequest( connection, runDetails );

      response = new HttpAnalysisResponse();
      // Success means only that the run details were sent.
      response.setErrorCode( 0 );

    } finally {
      /* Close the JMS connection and all associated resources */
      JmsUtils.close( connection );
    }

    _logger.exiting( CLS, METHOD, response );

    return( response );
  }
}
