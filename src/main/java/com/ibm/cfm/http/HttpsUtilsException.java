/*
 * Exception for HTTP utility failures that can carry an HTTP status code in addition to a message
 * and cause.
 */
package com.ibm.cfm.http;

import com.ibm.cfm.exceptions.ISSException;

public class HttpsUtilsException extends ISSException
{
	private static final long serialVersionUID = 1L;
	
	public static final String COPYRIGHT =
			"\n\n" +
			"Licensed Materials - Property of Examplesoft\n" +
			"\n" +
			"5725-P56\n" +
			"\n" +
			"(C) Copyright Examplesoft 2015  All Rights Reserved\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" +
			"\n";

	/**
	 * Only the int constructor sets this field; the others leave it 0 unless it is assigned
	 * directly. So 0 here means no status was given.
	 */
	public int status;
	
	public HttpsUtilsException()
	{
		super();
	}
	
	/**
	 * Use this constructor when only a status code is known; the message and cause stay unset.
	 */
	public HttpsUtilsException(int status)
	{
		super();
		this.status = status;
	}

	public HttpsUtilsException(String message)
	{
		super(message);
	}

	public HttpsUtilsException(Throwable cause)
	{
		super(cause);
	}
	
	public HttpsUtilsException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public int getStatus()
	{
		return status;
	}
}
