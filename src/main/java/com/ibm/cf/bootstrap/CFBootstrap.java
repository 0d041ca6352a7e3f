/*
 * Reads the REST application server URL and the J2C alias name from the CFCONFIG.SYSTEM_PROPS
 * table of a database found through JNDI, and builds an HTTP Basic authorization header from a J2C
 * alias's credentials. Both getters resolve a DataSource with jndiDataSource and then run a
 * one-row query with sysPropertyValueForType. getAuthHeader takes an alias name, such as the one
 * getCFWebServiceJ2CAlias returns, and reads its user and password through J2CAuthAlias. Lookup,
 * query and login failures are printed to System.out, and the method then returns null.
 */
package com.ibm.cf.bootstrap;

import com.ibm.xml.crypto.util.Base64;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public final class CFBootstrap {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Examplesoft Corp. 2013, 2014  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Examplesoft Corp.\n\n";

	/**
	 * Used in place of a null JNDI name.
	 */
	private static final String DEFAULT_JNDI_NAME 			= "jdbc/cfdb";
	private static final String CFDB_SCHEMA_CONFIG			= "CFCONFIG";
	private static final String CFDB_TABLE_PROPS			= "SYSTEM_PROPS";
	/**
	 * STEREOTYPE values that select a row of the properties table.
	 */
	private static final String CFDB_TYPE_APPSERVER_URL		= "CF.REST.APPSERVER.URL";
	private static final String CFDB_TYPE_J2CALIAS			= "CF.REST.APPSERVER.J2CAlias";

	private CFBootstrap() {
	}

	public static String getCFWebServiceURL(String jndiName) {
		String result = null;
		// A failed lookup gives null, so the query is skipped and null is returned.
		DataSource ds = jndiDataSource(jndiName);
		if (null != ds) {
			result = sysPropertyValueForType(CFDB_TYPE_APPSERVER_URL, ds);
		}
		return result;
	}

	public static String getCFWebServiceJ2CAlias(String jndiName) {
		String result = null;
		DataSource ds = jndiDataSource(jndiName);
		if (null != ds) {
			result = sysPropertyValueForType(CFDB_TYPE_J2CALIAS, ds);
		}
		return result;
	}

	public static String getAuthHeader(String j2cAuthAlias) {
		if (null != j2cAuthAlias) {
			// A new instance is made on each call, so its one-minute cache is not reused between
			// calls.
			J2CAuthAlias authAlias = new J2CAuthAlias(j2cAuthAlias);
			try {
				String username = authAlias.getCredentials().getUserName();
				String password = new String(authAlias.getCredentials().getPassword());
				// Example: user "app" and password "pw" give "app:pw", whose UTF-8 bytes encode to
				// "Basic YXBwOnB3".
				String encode = username + ":" + password;
				return "Basic " + Base64.encode(encode.getBytes(Charset.forName("UTF-8")));
			} 
			catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		return null;
	}

	// Reads the VALUE column of the system property row with the given stereotype
	private static String sysPropertyValueForType(String cfType, DataSource ds) {
		// For the URL type this builds SELECT VALUE FROM CFCONFIG.SYSTEM_PROPS WHERE
		// CFCONFIG.SYSTEM_PROPS.STEREOTYPE='CF.REST.APPSERVER.URL'.
		String queryString = "SELECT VALUE FROM " + CFDB_SCHEMA_CONFIG + "." + CFDB_TABLE_PROPS + " WHERE " + 
				CFDB_SCHEMA_CONFIG + "." + CFDB_TABLE_PROPS + ".STEREOTYPE='" + cfType + "'";
		Statement ps = null;
		ResultSet rs = null;
		String result = null;
		Connection c = null;

		try {
			c = ds.getConnection();
			c.setAutoCommit(true);
			ps = c.createStatement();
			rs = ps.executeQuery(queryString);
			// Only the first matching row is read, and no row leaves the result null.
			if (rs.next()) {
				result = rs.getString("VALUE");
			}
		} 
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
		finally {
			// Resources are closed in the reverse order of opening, and errors from closing are
			// ignored so they cannot replace the value already read.
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != ps) {
					ps.close();
				}
				if (null != c) {
					c.close();
				}
			}
			catch (Exception e2) {}
		}

		return null != result ? result : null;
	}

	private static DataSource jndiDataSource(String jndiName) {
		DataSource ds = null;
		String name = (null != jndiName) ? jndiName : DEFAULT_JNDI_NAME;
		try {
			InitialContext ic = new InitialContext();
			ds = (DataSource) ic.lookup(name);
		} 
		catch (NamingException e) {
			e.printStackTrace(System.out);
		}
		return ds;
	}
}
