// Stand-in for the XML security library's Base64 utility: hands on to java.util.Base64.
package com.ibm.xml.crypto.util;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
