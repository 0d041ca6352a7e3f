package com.ibm.cf.deployment.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class returns the name of the local host name and address. This is all done when the class is inited.
 */
public class HostName {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Company\n\n" + "PID 5725-P56\n\n"
	        + "(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
	        + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Company.\n\n";

	/**
	 * Resolved once, when the class is first loaded, and never refreshed afterwards.
	 */
	private static String localHostName = null;
	private static String localHostAddress = null;
	private static String localCanonicalHostName = null;
	private static InetAddress localHostInetAddr = null;

	static {
		// If lookup fails, only the host name falls back to "localhost". The address, canonical
		// name and InetAddress stay null, so their getters can return null.
		try {
			localHostInetAddr = InetAddress.getLocalHost();
			localHostName = localHostInetAddr.getHostName();
			localHostAddress = localHostInetAddr.getHostAddress();
			localCanonicalHostName = localHostInetAddr.getCanonicalHostName();
		} catch (Throwable t) {
			// Catch it all
			localHostName = "localhost";
		}
	}

	/**
	 * returns the local host name
	 * 
	 * @return localHostName
	 */
	public static String getLocalHostName() {
		return localHostName;
	}

	/**
	 * returns the local host address
	 * 
	 * @return localHostAddress
	 */
	public static String getLocalHostAddress() {
		return localHostAddress;
	}

	/**
	 * Can be null if the local host lookup failed at class load.
	 */
	public static String getLocalCanonicalHostName() {
		return localCanonicalHostName;
	}

	/**
	 * returns the local host ineraddress
	 * 
	 * @return localHostInetAddr
	 */
	public static InetAddress getLocalInetAddr() {
		return localHostInetAddr;
	}

	/**
	 * Print an InetAddress
	 * 
	 * @param s
	 *            Heading line to print first
	 * @param inet
	 *            InetAddress to be printed
	 */
	private static void printAnINet(String s, InetAddress inet) {
		System.out.println(s);
		System.out.println("Address.hostName=" + inet.getHostName());
		System.out.println("Address.hostAddr=" + inet.getHostAddress());
		System.out.println("Address.getCanonicalName=" + inet.getCanonicalHostName());
	}

	/**
	 * Inspect a hostname vs. inet address
	 * 
	 * @param msg
	 *            String message
	 * @param hostName
	 *            The hostname
	 * @param addr
	 *            The resolved inetaddress
	 */
	private static void inspectHost(String msg, String hostName, InetAddress addr) {
		try {
			System.out.println("-----------------------------------------------");
			System.out.println("Inspecting InetAddress calls for " + hostName);
			System.out.println("-----------------------------------------------");
			printAnINet(msg, addr);
			System.out.println("------------------");
			// One host name can resolve to several addresses, and each one is printed.
			InetAddress[] addrs = InetAddress.getAllByName(hostName);
			for (InetAddress addrX : addrs) {
				System.out.println("------------------");
				printAnINet("getAllByName (" + hostName + ")", addrX);
			}
		} catch (Throwable t) {
			// Gotta catch em all.
			t.printStackTrace();
		}
	}

	/**
	 * Inspects the local host, or each host name given as argument
	 * 
	 * @param args
	 *            host names to inspect
	 */
	public static void main(String[] args) {
		try {
			// A null args array is treated the same as no arguments.
			int nArgs = (args == null) ? 0 : args.length;
			if (nArgs == 0) {
				InetAddress addr = InetAddress.getLocalHost();
				inspectHost("getLocalHost", addr.getHostName(), addr);
			} else {
				for (int i = 0; i < nArgs; i++) {
					// An unresolvable name throws UnknownHostException, which ends the loop, so
					// later arguments are not inspected.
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
