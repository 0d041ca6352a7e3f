/*
 * Resolves the local host's name, address and canonical name once, when the class loads, and
 * serves them through static getters without further lookups. The main method is a separate
 * diagnostic that prints how InetAddress resolves either the local host or each host name given on
 * the command line.
 */
package com.ibm.cf.deployment.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostName {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
	//
	// INITIALIZE STATICS
	//
	private static String localHostName = null;
	private static String localHostAddress = null;
	private static String localCanonicalHostName = null;
	private static InetAddress localHostInetAddr = null;

	//
	// STATIC INITIALIZER
	//
	static {
		try {
			localHostInetAddr = InetAddress.getLocalHost();
			localHostName = localHostInetAddr.getHostName();
			localHostAddress = localHostInetAddr.getHostAddress();
			localCanonicalHostName = localHostInetAddr.getCanonicalHostName();
		} catch (Throwable t) {
			// If any lookup fails, only the name falls back to "localhost"; the address, canonical
			// name and InetAddress keep their null initial values.
			localHostName = "localhost";
		}
	}

	//
	// ENTRY POINTS
	//
	public static String getLocalHostName() {
		return localHostName;
	}

	/**
	 * Returns null when the static lookup failed, so callers must handle a missing address.
	 */
	public static String getLocalHostAddress() {
		return localHostAddress;
	}

	public static String getLocalCanonicalHostName() {
		return localCanonicalHostName;
	}

	public static InetAddress getLocalInetAddr() {
		return localHostInetAddr;
	}

	private static void printAnINet(String s, InetAddress inet) {
		System.out.println(s);
		System.out.println("Address.hostName=" + inet.getHostName());
		System.out.println("Address.hostAddr=" + inet.getHostAddress());
		System.out.println("Address.getCanonicalName="
				+ inet.getCanonicalHostName());
	}

	private static void inspectHost(String msg, String hostName,
			InetAddress addr) {
		try {
		  System.out.println("-----------------------------------------------");
		  System.out.println("Inspecting InetAddress calls for "+hostName);
		  System.out.println("-----------------------------------------------");
			printAnINet(msg, addr);
		  System.out.println("------------------");
			// One host name can resolve to several addresses, and each is printed in its own block
			// after the primary one.
			InetAddress[] addrs = InetAddress.getAllByName(hostName);
			for (InetAddress addrX : addrs) {
			  System.out.println("------------------");
				printAnINet("getAllByName (" + hostName + ")", addrX);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try
		{
			// A null array is treated like no arguments, which makes the tool inspect the local
			// host.
			int nArgs = (args==null ? 0: args.length);
			if ( nArgs == 0 ) {
				  InetAddress addr = InetAddress.getLocalHost();
				  inspectHost("getLocalHost", addr.getHostName(), addr);
			} else {
				for (int i=0; i<nArgs; i++ ) { 
					// An unresolvable name throws UnknownHostException, which is caught outside
					// the loop, so the names after it are not inspected and "DONE." is not
					// printed.
					InetAddress addr = InetAddress.getByName(args[i]);
					inspectHost("getByName", args[i], addr);
				}
			}
			System.out.println("DONE.");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
}
