/*
 * Holds a user ID and password and precomputes the Base64 form of "userId:password" from its UTF-8
 * bytes for an HTTP Basic Authorization header. For example, user "a" with password "b" encodes
 * the text "a:b".
 */
package com.ibm.cfm.http;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.DatatypeConverter;

public class Credentials implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String userId;
	public String password;
	private String base64Credentials;

	public Credentials(String userId, String password) throws UnsupportedEncodingException
	{
		this.userId = userId;
		this.password = password;
		// Computed once here. Later changes to the public userId or password fields do not update
		// it.
		base64Credentials = base64Encode(userId, password);
	}

	public static String base64Encode(String s) throws UnsupportedEncodingException
	{
		return DatatypeConverter.printBase64Binary(s.getBytes("UTF-8"));
	}
	
	public static String base64Encode(String userId, String password) throws UnsupportedEncodingException
	{
		return Credentials.base64Encode(userId + ":" + password);
	}

	public String getBase64Credentials()
	{
		return base64Credentials;
	}

	@Override
	public String toString()
	{
		// Masks the password and the encoded value, so printing the object shows neither.
		return String.format("Credentials [userId=%s, password=%s, base64Credentials=%s]", userId, "****", "****");
	}
}
