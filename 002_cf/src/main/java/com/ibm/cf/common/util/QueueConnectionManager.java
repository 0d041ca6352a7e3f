/*
 * Hands out JMS resources for queue messaging, built from one connection factory looked up in JNDI
 * and a process-wide cache of Queue destinations. Callers get a Connection from createConnection
 * and a Session from createSession, then pass that session to commitSession or rollbackSession.
 * All three session methods read the same doTransacted flag, so commit and rollback do nothing
 * when sessions are not transacted. Nothing here closes the connections or sessions it creates.
 */
package com.ibm.cf.common.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.mq.jms.MQQueue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.naming.InitialContext;

public class QueueConnectionManager
{
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";

    private static final String CLS = QueueConnectionManager.class.getName();
    private static final CFMLogger _logger = CFMLogger.getLogger( QueueConnectionManager.class.getPackage().getName(), "com.ibm.cf.resources.Messages" );

    /**
     * Keyed by the name passed to getQueue. Only successful lookups are stored, so a name that
     * failed is tried again on every call.
     */
    private static Map<String, Queue> foundQueues = new ConcurrentHashMap<String, Queue>();
    /**
     * Set lazily by getQueueConnectionFactory under the class lock and reused after that.
     */
    private static QueueConnectionFactory connectionFactory = null;

    /**
     * Read once at class load from system property cf.session.transacted. An absent property gives
     * true, "TRUE" in any case gives true, and any other value gives false.
     */
    private static final boolean doTransacted = Boolean.parseBoolean( System.getProperty( "cf.session.transacted", "true" ) );

    /**
     * Looks up the connection factory via JNDI once and caches it.
     */
    public static synchronized QueueConnectionFactory getQueueConnectionFactory() throws CFException
    {
        final String methodName = "getQueueConnectionFactory";

        _logger.entering( CLS, "getQueueConnectionFactory" );

        // Only the first successful call does the lookup. A failed lookup leaves the field null,
        // so the next call tries again.
        if (connectionFactory == null)
        {
        	try
        	{
	        	InitialContext ic = new InitialContext();
				connectionFactory = (QueueConnectionFactory) ic.lookup( "java:comp/env/jms/CounterFraudCF" );
        	}
        	catch ( Exception e ) 
        	{
        		// Any failure, including a cast failure when the bound object is not a
        		// QueueConnectionFactory, is logged and rethrown as CFException with
        		// UNKNOWN_ERROR.
        		CFReason.UNKNOWN_ERROR.log( new Object[] { e.getLocalizedMessage() }, _logger, CLS, "getQueueConnectionFactory" );
        		throw new CFException( CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() } );
        	}
        }

        _logger.exiting( CLS, "getQueueConnectionFactory", connectionFactory );

        return connectionFactory;
    }

    /**
     * Find queue.
     * 
     * @param queueName (Used to look up a Queue via JNDI or to create a Queue object when not using JNDI).
     * @param jndi Set to true if lookup should be from JNDI.
     * @return Queue found.
     */
    public static Queue getQueue( String queueName, boolean jndi )
    {
        // First look in our cache...
        Object o = foundQueues.get( queueName );

        if (o == null)
        {
            // Local cache doesn't have queue, so look it up or create it...
            synchronized (QueueConnectionManager.class)
            {
                // Check again in case another thread created it...
                o = foundQueues.get( queueName );
                if (o == null)
                {
                    try
                    {
                    	if (jndi)
                    	{
                            final InitialContext ic = new InitialContext();
    	                	o = (Queue) ic.lookup( queueName );
                    	}
                    	else
                    	{
                    		// Without JNDI, the name is passed straight to MQQueue as the queue
                    		// name, with no lookup.
                    		o = new MQQueue( queueName );
                    	}
                        // If found, cache it...
                        foundQueues.put( queueName, (Queue) o );
                    }
                    catch (Throwable t)
                    {
                        // Not found; null is returned.
                    }
                }
            }
        }

        // Null when the lookup, the cast or the MQQueue creation threw, since the catch swallows
        // every Throwable.
        return (Queue) o;
    }

	public static Connection createConnection()
			throws JMSException, CFException 
	{
        // Each call opens a new Connection from the cached factory. A failed factory lookup
        // surfaces as CFException.
        QueueConnectionFactory queueCF = QueueConnectionManager.getQueueConnectionFactory();
        
        return queueCF.createConnection();
	}

	public static Session createSession( Connection conn )
			throws JMSException 
	{
        // When doTransacted is true, JMS ignores the acknowledge mode, and the work must be
        // settled through commitSession or rollbackSession.
        Session session = conn.createSession( doTransacted, Session.AUTO_ACKNOWLEDGE);
        
        return session;
	}

	public static void commitSession( Session session )
			throws JMSException 
	{
        // A null session is skipped, so error paths can call this before a session exists.
        if (session != null)
        {
	        if (doTransacted)
	        {
	        	session.commit();
	        }
        }
    }
    
    public static void rollbackSession (
                    Session session )
            throws JMSException
    {
        if (session != null)
        {
	        if ( doTransacted )
	        {
	            session.rollback();
	        }
        }
    }

}
