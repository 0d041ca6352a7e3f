package com.ibm.cf.common.util;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Quiet close helpers for cleanup paths; each accepts null and swallows JMSException so one failed
 * close does not stop the next.
 */
public class JmsUtils {
	/** Copyright */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor Ltd. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Ltd.\n\n";

	/**
	 * Attempts to close a producer and ignores any exceptions.
	 * 
	 * @param p
	 */
	public static void close(MessageProducer p) {
		try {
			if (p != null) {
				p.close();
			}
		} catch (final JMSException jmse) {

		}
	}

	/**
	 * Attempts to close a consumer and ignores any exceptions.
	 * 
	 * @param consumer
	 */
	public static void close(MessageConsumer consumer) {
		try {
			if (consumer != null) {
				consumer.close();
			}
		} catch (final JMSException jmse) {

		}
	}

	/**
	 * Attempts to close a session and ignores any exceptions that may occur.
	 * 
	 * @param s
	 */
	public static void close(Session s) {
		// Unlike the others this catch has no blank body line, but behaves the same: errors are
		// silently dropped.
		try {
			if (s != null) {
				s.close();
			}
		} catch (final JMSException jmse) {
		}
	}

	/**
	 * Attempts to close a connection and ignores any exceptions.
	 * 
	 * @param conn
	 */
	public static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (final JMSException jmse) {

		}
	}
}
