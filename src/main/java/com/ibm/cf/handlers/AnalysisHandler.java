package com.ibm.cf.handlers;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;

import java.util.logging.Level;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/**
 * This is the base class for the Analysis Request and Analysis Run
 *  processing classes.
 */
public abstract class AnalysisHandler {

	public static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of Northwind Software\n\nPID 5725-P56\n\n(C) Copyright Northwind Software 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Software\n\n";

	/* Set up logging */
	protected  final String CLS = getClass().getName();
	protected final CFMLogger _logger;

	/**
	 * Constructor for the abstract AnalysisHandler class. 
	 * Creates a new analysis handler object, initializing the logger.
	 */
	protected AnalysisHandler() {

		/* Instantiate our logger */
		_logger = CFMLogger.getLogger( getClass().getPackage().getName() );
	}

	/**
	 * Sends the initial request message for an Analysis Request,
	 *  using the specified JMS connection.
	 *  
	 *  @param conn The JMS connection.
	 *  @param message The analysis request message.
	 *  @return JMS MessageID, a value that can be used as a JMS correlation id.
	 *  @throws CFException if the operation cannot be completed.
	 */
	protected String sendInitialRequest(
			Connection conn, AnalysisRequest message ) throws CFException {

		final String METHOD = "sendInitialRequest";

		// Only the entry call is guarded, because building its argument array costs something;
		// exiting is cheap enough to call unguarded.
		if( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, METHOD, new Object[]{ conn, message } );
		}

		/* The request queue contains analysis requests. */
		String result = sendMessage( conn, message, "/CF.ANALYSIS.REQUEST" );

		// Logs the JMS message id that the caller later uses as the correlation id.
		_logger.exiting( CLS, METHOD, result );

		return( result );
	}

	/**
	 * Sends the initial request message for an Analysis Run, 
	 *  using the specified JMS connection.
	 *  
	 *  @param conn The JMS connection
	 *  @param message The analysis run message
	 *  @return JMS MessageID, a value that can be used as a JMS correlation id.
	 *  @throws CFException if the operation cannot be completed.
	 */
	protected String sendInitialRequest(
			Connection conn, AnalysisRunDetails message ) throws CFException {

		final String METHOD = "sendInitialRequest";

		if( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, METHOD, new Object[]{ conn, message } );
		}

		/* Analysis run details are sent to the analysis response queue. */
		String result = sendMessage( conn, message, "/CF.ANALYSIS.RESPONSE" );

		_logger.exiting( CLS, METHOD, result );

		return( result );
	}

	/**
	 * Sends the message to the specified queue (endpoint) using the specified
	 *  connection.
	 *  @param conn The JMS connection
	 *  @param msg The message
	 *  @param queue The target endpoint queue
	 *  @return  JMS message id for the sent message.
	 *  @throws CFException if the operation cannot be completed.
	 */
	private String sendMessage( Connection conn, Object msg, String queue ) throws CFException {

		// Used as the method name in logger and exception calls, so it must match the real method
		// name.
		final String METHOD = "sendMessage";

		if( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, METHOD, new Object[]{ conn, msg } );
		}

		Session session = null;
		MessageProducer producer = null;
		String result = null;

		// Each send looks up the queue and opens its own session and producer; only the connection
		// is shared with the caller.
		try {
			InitialContext ic = new InitialContext();
			Queue analysisQueue = (Queue) ic.lookup( queue );

			// Non-transacted, so the send takes effect as soon as producer.send returns, with no
			// commit step.
			session = conn.createSession( false, Session.AUTO_ACKNOWLEDGE );
			producer = session.createProducer( analysisQueue );

			TextMessage message = session.createTextMessage( 
					CFXmlObject.marshal( msg ) );

			/* Write our message to the queue */
			producer.send( message );

			/* The JMS message id may be used as a JMS correlation id */
			result = message.getJMSMessageID();

		} catch (JMSException ex ) {
			/* Specific JMS error */
			CFException cfe = new CFException( CFReason.UNKNOWN_ERROR,
					new Object[] { ex.getLocalizedMessage() }, ex );

			// JMS failures are wrapped without cfe.log, unlike the generic branch below, so only
			// the throwing trace records them.
			_logger.throwing(CLS, METHOD, cfe);
			throw cfe;

		} catch( Exception ex ) {
			/* Generic error */
			CFException cfe = new CFException( CFReason.UNKNOWN_ERROR,
					new Object[] { ex.getLocalizedMessage() }, ex );

			/* Log the exception */
			cfe.log( _logger, CLS, METHOD );

			// Both branches wrap the cause under UNKNOWN_ERROR with its localized message, so
			// callers see one exception type either way.
			_logger.throwing(CLS, METHOD, cfe);
			throw cfe;

		} finally {
			/* Close the resources */
			JmsUtils.close(producer);
			// Producer is closed before its session; either may still be null if lookup or session
			// creation failed.
			JmsUtils.close(session);
		}

		// Reached only on success, since every catch branch rethrows.
		_logger.exiting( CLS, METHOD, result );

		return( result );
	}

	/**
	 * Unimplemented method which processes the analysis request.
	 * @param request The analysis request
	 * @param waitTime The amount of time in seconds of time to wait for messages.
	 * @return HttpAnalysisResponse This is the response (ACK) to the analysis request.
	 * @throws Exception if the operation cannot be completed.
	 */
	protected HttpAnalysisResponse run( AnalysisRequest request,
			long waitTime ) throws Exception {
		// Base default returns null; subclasses override the overload they serve.
		return null;
	}

	/**
	 * Unimplemented method which processes the analysis run request.
	 * 
	 * @param request The analysis run request
	 * @return HttpAnalysisResponse This is the response (ACK) to the analysis request.
	 * @throws Exception if the operation cannot be completed.
	 */
	protected HttpAnalysisResponse run( AnalysisRunDetails request ) throws Exception {
		return null;
	}

}
