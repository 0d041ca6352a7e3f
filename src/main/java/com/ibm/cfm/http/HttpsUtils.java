/*
 * Builds and sends one HTTPS request with java.net. The constructor fixes the method, the URL and
 * the default headers. Callers then add query parameters, headers, cookies and the public content
 * body. Those values stay in instance maps until call() turns them into the URL and request
 * properties, writes the body for POST or PUT, and reads the response into a Result. Two
 * constructors pass bypassCertificates as true, which replaces the process-wide default TLS socket
 * factory for every later HttpsURLConnection.
 */
package com.ibm.cfm.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsUtils
{
	public enum Method
	{
		GET, POST, PUT, DELETE
	};

	/**
	 * Inner, non-static class, so each Result belongs to the HttpsUtils instance that made it.
	 * data holds the body decoded as UTF-8, or null when the body could not be read.
	 */
	public class Result
	{
		public int responseCode;
		public String data;

		@Override
		public String toString()
		{
			return String.format("Result [responseCode=%s, data=%s]", responseCode, data);
		}
	}

	private Method method;
	private Credentials credentials;
	private String url;
	/**
	 * One name may carry several values, which are joined later in the URL or in a header.
	 */
	private Map<String, List<String>> queryParameters = new HashMap<String, List<String>>();
	private Map<String, List<String>> headers = new HashMap<String, List<String>>();
	/**
	 * One value per cookie name; a later addCookie with the same name replaces the earlier value.
	 */
	private Map<String, String> cookies = new HashMap<String, String>();

	private static String ACCEPT_HEADER = "application/json";
	private static String CONTENT_TYPE_HEADER = "application/json";
	private static String USER_AGENT_HEADER = "Mozilla/5.0 ( compatible )";
	
	/**
	 * Request body, sent only for POST and PUT and only when it is not null.
	 */
	public String content;

	public HttpsUtils(Method method, String url) throws KeyManagementException, NoSuchAlgorithmException
	{
		this(method, true, url);
	}

	public HttpsUtils(Method method, boolean bypassCertificates, String url) throws KeyManagementException, NoSuchAlgorithmException
	{
		this(method, null, bypassCertificates, url);
	}

	public HttpsUtils(Method method, Credentials credentials, String url) throws KeyManagementException, NoSuchAlgorithmException
	{
		this(method, credentials, true, url);
	}

	public HttpsUtils(Method method, Credentials credentials, boolean bypassCertificates, String url) throws KeyManagementException, NoSuchAlgorithmException
	{
		this.method = method;
		this.credentials = credentials;
		this.url = url;

		// With null credentials, no Authorization header is set.
		if (this.credentials != null)
		{
			setHeader("Authorization", "Basic " + this.credentials.getBase64Credentials());
		}
		
		if (bypassCertificates)
		{
			bypassCertificates();
		}

		// These defaults can be replaced with setHeader, or extended with addHeader. For example,
		// addHeader("Accept", "text/plain") sends "application/json,text/plain".
		setHeader("Accept", ACCEPT_HEADER);
		setHeader("Content-Type", CONTENT_TYPE_HEADER);
		setHeader("User-Agent", USER_AGENT_HEADER);
		setHeader("IBM-Session-ID", "1");
	}

	/**
	 * Form-encodes with UTF-8, so a space becomes "+" and "&" becomes "%26".
	 */
	public static String encode(String s) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	public void addQueryParameter(String name, String value)
	{
		addToMapMultiValues(queryParameters, name, value);
	}

	public void addHeader(String name, String value)
	{
		addToMapMultiValues(headers, name, value);
	}

	/**
	 * Replaces every existing value for the name with the single given value.
	 */
	public void setHeader(String name, String value)
	{
		List<String> values = new ArrayList<String>(1);
		values.add(value);
		headers.put(name, values);
	}

	public void addCookie(String name, String value)
	{
		addToMapSingleValue(cookies, name, value);
	}

	public Result call() throws IOException
	{
		Result result = new Result();

		// With a null URL no request is made, and the Result keeps responseCode 0 and data null.
		if (url != null)
		{
			URL aUrl = new URL(addQueryParameters(url, queryParameters));

			// The cast works only for https URLs; an http URL throws ClassCastException.
			HttpsURLConnection con = (HttpsURLConnection) aUrl.openConnection();

			addHeaders(con, headers);
			addCookies(con, cookies);
			con.setUseCaches(false);
			// The enum's name, such as PUT, is used directly as the HTTP verb.
			con.setRequestMethod(String.valueOf(method));
			con.setDoInput(true);

			if ( (method == Method.POST || method == Method.PUT) && content != null)
			{
				// Output must be enabled before writeContent asks for the output stream.
				con.setDoOutput(true);
				writeContent(con, content);
			}

			con.connect();

			// An error status does not throw here; it is just recorded.
			result.responseCode = con.getResponseCode();

			// getInputStream throws for error statuses such as 404 or 500. In that case data
			// becomes null while responseCode still holds the status.
			try
			{
				byte[] dataBytes = readContentAsByteArray(con);
				result.data = new String(dataBytes, "UTF-8");
			}
			catch (Exception e)
			{
				result.data = null;
			}

			con.disconnect();
		}

		return result;
	}

	private static void addHeaders(HttpsURLConnection con, Map<String, List<String>> headers)
	{
		if (headers != null)
		{
			for (Map.Entry<String, List<String>> me : headers.entrySet())
			{
				String header = me.getKey();
				List<String> values = me.getValue();
				// Several values for one header are sent as one comma-joined value, so ["a", "b"]
				// becomes "a,b".
				String value = convertListToCommaSeparatedString(values);
				con.setRequestProperty(header, value);
			}
		}
	}

	private static void addCookies(HttpsURLConnection con, Map<String, String> cookies)
	{
		StringBuilder sb = new StringBuilder();
		if (sb.length() > 0 && cookies != null && !cookies.isEmpty())
		{
			sb.append("; ");
		}
		if (cookies != null)
		{
			for (Iterator<Map.Entry<String, String>> i = cookies.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry<String, String> me = i.next();
				String name = me.getKey();
				String value = me.getValue();
				// Builds one Cookie header such as "a=1; b=2". Names and values are not encoded.
				sb.append(name + "=" + value);
				if (i.hasNext())
				{
					sb.append("; ");
				}
			}
		}
		// No Cookie header is sent when there are no cookies.
		if (sb.length() > 0)
		{
			con.setRequestProperty("Cookie", sb.toString());
		}
	}

	private static String addQueryParameters(String url, Map<String, List<String>> parameters) throws UnsupportedEncodingException
	{
		StringBuilder sb = new StringBuilder(url);

		if (parameters != null && !parameters.isEmpty())
		{
			String base = sb.toString();
			// Adds "?" when the URL has no query yet, or "&" when its query does not already end
			// in "?" or "&". For example, "/p?x=1" plus y=2 becomes "/p?x=1&y=2".
			if (base.indexOf('?') < 0)
			{
				sb.append("?");
			}
			else if (!base.endsWith("?") && !base.endsWith("&"))
			{
				sb.append("&");
			}
			for (Iterator<Map.Entry<String, List<String>>> i = parameters.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry<String, List<String>> me = i.next();
				String name = me.getKey();
				List<String> values = me.getValue();
				// Values are URL-encoded but names are not, and each value repeats its name. For
				// example, tag=["a b", "c"] becomes "tag=a+b&tag=c". An empty value list yields
				// "tag=".
				if (values != null && !values.isEmpty())
				{
					for (Iterator<String> j = values.iterator(); j.hasNext();)
					{
						String value = j.next();
						sb.append(name + "=" + URLEncoder.encode(value, "UTF-8"));
						if (j.hasNext())
						{
							sb.append("&");
						}
					}
				}
				else
				{
					sb.append(name + "=");
				}
				if (i.hasNext())
				{
					sb.append("&");
				}
			}
		}

		return sb.toString();
	}

	private static String convertListToCommaSeparatedString(List<?> valueElements)
	{
		StringBuffer prefSb = new StringBuffer();

		if (valueElements != null)
		{
			for (Iterator<?> j = valueElements.iterator(); j.hasNext();)
			{
				Object element = j.next();
				if (prefSb.length() > 0)
				{
					prefSb.append(",");
				}
				// Elements are joined with "," and no spaces; a null list gives an empty string.
				prefSb.append(element.toString());
			}
		}

		return prefSb.toString();
	}

	private static void addToMapSingleValue(Map<String, String> map, String name, String value)
	{
		if (map == null)
		{
			map = new HashMap<String, String>();
		}

		// A null name or a null value is silently ignored.
		if (name != null && value != null)
		{
			map.put(name, value);
		}
	}

	private static void addToMapMultiValues(Map<String, List<String>> map, String name, String value)
	{
		if (map == null)
		{
			map = new HashMap<String, List<String>>();
		}

		// The list for a name is created on first use and then appended to; a null name or value
		// is ignored.
		if (name != null && value != null)
		{
			List<String> values = map.get(name);
			if (values == null)
			{
				values = new ArrayList<String>();
				map.put(name, values);
			}
			values.add(value);
		}
	}

	/**
	 * Reads in 1024-byte chunks until end of stream and returns every byte. The stream is left
	 * open here.
	 */
	private static byte[] readContentAsByteArray(HttpURLConnection con) throws IOException
	{
		InputStream is = con.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int count = is.read(buffer, 0, buffer.length);

		while (count != -1)
		{
			baos.write(buffer, 0, count);
			count = is.read(buffer, 0, buffer.length);
		}

		baos.flush();

		return baos.toByteArray();
	}

	/**
	 * Encodes the body as UTF-8. Closing the writer also closes the connection's output stream,
	 * which completes the body before the response is read.
	 */
	private static void writeContent(HttpURLConnection con, String content) throws IOException
	{
		OutputStream os = con.getOutputStream();
		OutputStreamWriter osr = new OutputStreamWriter(os, "UTF-8");
		PrintWriter pw = new PrintWriter(osr);
		pw.write(content);
		pw.flush();
		pw.close();
	}
	
	// Installs a TLS context using the platform's default trust managers as the JVM-wide default
	private void bypassCertificates() throws KeyManagementException, NoSuchAlgorithmException
	{
		// A new context is created and installed each time a constructor asks for it.
		SSLContext sslContext = SSLContext.getInstance("TLS");

		sslContext.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}
}
