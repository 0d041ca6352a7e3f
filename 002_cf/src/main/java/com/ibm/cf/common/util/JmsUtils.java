/*
 * Closes JMS producers, consumers, sessions and connections quietly. Each overload does nothing
 * for null and swallows any JMSException thrown by close, so callers can release resources in a
 * finally block without hiding an earlier exception.
 */
package com.ibm.cf.common.util;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class JmsUtils 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	
    /**
     * The overloads differ only in parameter type. The compiler picks one by the argument's static
     * type, so a QueueSession variable resolves to the Session overload.
     */
    public static void close (
            MessageProducer producer )
    {
        try
        {
            if( producer != null )
            {
                producer.close();
            }
        }
        catch (JMSException ignore)
        {
            // ignore
        }
    }
    
    public static void close (
            MessageConsumer consumer )
    {
        try
        {
            if( consumer != null )
            {
                consumer.close();
            }
        }
        catch (JMSException ignore)
        {
            // ignore
        }
    }
    
    public static void close (
            Session session )
    {
        try
        {
            if( session != null )
            {
                session.close();
            }
        }
        catch (JMSException ignore)
        {
            // ignore
        }
    }
    
    /**
     * Under JMS, closing a Connection also closes its sessions, producers and consumers, so this
     * call alone releases the whole tree.
     */
    public static void close (
            Connection conn )
    {
        try
        {
            if( conn != null )
            {
                conn.close();
            }
        }
        catch (JMSException ignore)
        {
            // ignore
        }
    }
}
