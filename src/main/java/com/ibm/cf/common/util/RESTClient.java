package com.ibm.cf.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.websphere.security.NotImplementedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.login.LoginException;
import javax.ws.rs.core.MediaType;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class RESTClient {
	
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of ExampleVendor\n\n" +
        "PID 5725-P56\n\n" +
        "(C) Copyright ExampleVendor 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "ExampleVendor\n\n";	

	private static final String CLS = RESTClient.class.getName();
	private static CFMLogger logger = CFMLogger.getLogger(CLS);	
	private static final String REALM = "Default Realm";
	public static final String APP_TEXT = "text/plain";
	public static final String APP_JSON = "application/json";
	
    private URL baseServerURL;
    private AuthScope authScope;
	
	private String alias = null;
	private J2CAuthAlias authAlias = null;
	private Set<Integer> allowedErrors = Collections.emptySet();
	private String username; 
	private String pw; 
	private boolean isPreemptiveAuthEnabled = false; 
	Map<String, String> headers = null;
	
	public void setCredentials(String username, String pw) {
		this.username = username; 
		this.pw = pw;
	}
	
	/**
	 * Set the flag that indicates credentials should be sent with the request headers
	 */
	public void usePreemptiveAuthentication() {
		this.isPreemptiveAuthEnabled = true;
	}

	public RESTClient(String baseServerURL, String alias) {
		this(baseServerURL, alias, REALM);
	}
	
	public RESTClient(String baseServerURL, String alias, String realm) {
		super();
		
		final String METHOD = "<constructor>";
		logger.entering(CLS,  METHOD, new Object[]{baseServerURL,alias,realm});
		try {
			// If the URL is malformed, the error is only logged and the constructor still returns.
			// baseServerURL stays null and every later request fails with an UNKNOWN_ERROR;
			// toString() prints "null" for this case.
			this.baseServerURL = new URL(baseServerURL);
			setup(new URL(baseServerURL), alias, realm);
		} catch (MalformedURLException e) {
			new CFException(CFReason.UNKNOWN_ERROR, 
				new Object[]{e.getLocalizedMessage()}, e).log(logger, Level.WARNING, CLS, METHOD);
		}
		logger.exiting(CLS,  METHOD);
	}
	public RESTClient(URL baseServerURL, String alias) {
		this(baseServerURL, alias, REALM);
	}
	public RESTClient(URL baseServerURL, String alias, String realm) {
		super();	
		final String METHOD = "<constructor>";
		logger.entering(CLS,  METHOD, new Object[]{baseServerURL,alias,realm});
		setup(baseServerURL, alias, realm);		
		logger.exiting(CLS,  METHOD);
	}
	
	public void setHeader(String header, String data){
		if(headers == null){
			headers = new HashMap<String, String>();
		}
		// One value per header name; a second call with the same name replaces the earlier value.
		// The headers apply to every later request from this client.
		headers.put(header, data);
	}
	
	/**
	 * addHeader appends rather than replaces, so these headers are added alongside any header
	 * already on the request, including the preemptive Authorization header.
	 */
	private void setHttpHeaderForRequest(HttpRequest request){
		if(headers != null){
			for(Map.Entry<String, String> entry : headers.entrySet()){
				request.addHeader(entry.getKey(), entry.getValue());	
			}
		}
	}
	
	private void setup(URL baseServerURL, String alias, String realm){
        this.baseServerURL = baseServerURL;			
		this.alias = alias;
		this.authAlias = new J2CAuthAlias(alias);
        // getPort() returns -1 when the URL has no explicit port, and an AuthScope port of -1
        // matches any port. The realm must match the server's challenge realm, or the stored
        // credentials are not offered after a 401.
        this.authScope = new AuthScope(this.baseServerURL.getHost(), 
        	this.baseServerURL.getPort(), realm);
        
	}
	
	/**
	 * Converts the input stream to a Java object
	 * @param stream
	 * @param clazz
	 * @return
	 * @throws CFException
	 */
	protected static Object toJavaObject(InputStream stream, Class<?> clazz) 
	throws CFException{
		// A null stream returns null without calling the mapper. Any mapping failure is logged and
		// rethrown as a CFException.
		Object obj = null;
		if(stream != null){
			try{
				ObjectMapper mapper = new ObjectMapper();
				obj = mapper.readValue(stream, clazz);
			} catch (Exception e){
				CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
				cfe.log(logger, Level.WARNING, CLS, "toJavaObject");
				throw cfe;
			}
		}
		return obj;
	}
	

	/**
	 * 
	 * @param the path to append to the base REST url
	 * @param sRequest
	 * @param mediaType: the content type of the request body
	 */
	public Object issueRESTPost(String path, String sRequest, String mediaType, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		// Each call builds its own client and shuts down its connection manager in finally. The
		// response body must therefore be fully read inside the try block, and no stream can be
		// handed back to the caller.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
        
        	URL url = new URL(this.baseServerURL, path);
	        String loc = url.toExternalForm();

	        HttpPost request = new HttpPost(loc);
	      
	    	 setCredentialsProvider(httpClient, request);
	        if (sRequest != null) {
	            // A null body sends the POST with no entity. The text is always encoded as UTF-8,
	            // whatever the given media type.
	            StringEntity entity = new StringEntity(sRequest, "UTF-8");
	            entity.setContentType(mediaType);
	            request.setEntity(entity);
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
	        /****************************************************************
	        * Code 200 is okay.  Also handle any allowed error code values
	        ****************************************************************/
	        handleErrorResponse(loc, response);
	        
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	if(returnedClass != null){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTPost");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
	}
	
	/**
	 * 
	 * @param the path to append to the base REST url
	 * @param sRequest
	 */
	@SuppressWarnings("unchecked")
	public <T> T issueRESTPost(String path, String sRequest, Class<T> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
        
        	URL url = new URL(this.baseServerURL, path);
	        String loc = url.toExternalForm();

	        HttpPost request = new HttpPost(loc);
	      
	        setCredentialsProvider(httpClient, request);
	        if (sRequest != null) {
	        	
	            StringEntity entity = new StringEntity(sRequest, "UTF-8");
	            entity.setContentType(APP_JSON);
	            request.setEntity(entity);
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
	        /****************************************************************
	        * Code 200 is okay.  Also handle any allowed error code values
	        ****************************************************************/
	        handleErrorResponse(loc, response);
	        
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	if(returnedClass != null){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTPost");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return (T) obj;
		
	}

	/**
	 * 
	 * @param the path to append to the base REST url
	 * @param inputStream 
	 */
	public Object issueRESTPost(String path,  InputStream inputStream, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
        
        	URL url = new URL(this.baseServerURL, path);
	        String loc = url.toExternalForm();

	        HttpPost request = new HttpPost(loc);
	      
	        setCredentialsProvider(httpClient, request);
	        if (inputStream != null) {
	            // A length of -1 marks the stream length as unknown. BufferedHttpEntity reads the
	            // whole stream into memory first, so the body can be sent again if the request is
	            // retried after an authentication challenge.
	            InputStreamEntity entity = new InputStreamEntity(inputStream, -1);
	            entity.setContentType("application/octet-stream");
	            request.setEntity(new BufferedHttpEntity(entity));
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
	        /****************************************************************
	        * Code 200 is okay.  Also handle any allowed error code values
	        ****************************************************************/
	        handleErrorResponse(loc, response);
	        
            int status = response.getStatusLine().getStatusCode();
            // Only this variant parses the body of an allowed error status. The other POST, GET
            // and PUT methods return null for an allowed non-200 status.
            if (HttpURLConnection.HTTP_OK == status || getAllowedErrors().contains(status)) {
            	if(returnedClass != null){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTPost");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
		
	}

	/**
	 * Issues the REST get request for the specified path.
	 * @param path, REST path to append to the base server url
	 * @param queryParams, the query parameters. May be null
	 * @param returnedClass
	 * @throws CFException
	 */
	public Object issueRESTGet(String path, Map<String, Object> queryParams, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			URL url = new URL(this.baseServerURL, path);
			String loc = url.toExternalForm();
	
	        HttpGet request = new HttpGet(loc);
	      
	    	setCredentialsProvider(httpClient, request);
	        
	        // The entries are appended to the request URI as an encoded query string. Null values
	        // are left out.
	        if (queryParams != null) {
	        	StringBuilder query = new StringBuilder();
	        	for(String param: queryParams.keySet()){
	        		Object value = queryParams.get(param);
	        		if (value != null) {
	        			query.append(query.length() == 0 ? "" : "&")
	        				.append(URLEncoder.encode(param, "UTF-8")).append('=')
	        				.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
	        		}
	        	}
	        	if (query.length() > 0) {
	        		loc += (loc.indexOf('?') < 0 ? "?" : "&") + query;
	        		request.setURI(URI.create(loc));
	        	}
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
	        /****************************************************************
	        * Code 200 is okay.  Also handle any allowed error code values
	        ****************************************************************/
	        handleErrorResponse(loc, response);
	        
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	if(returnedClass != null){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTGet");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
		
	}
	
	/**
	 * 
	 * @param the path to append to the base REST url
	 * @param putData , the data to update the resource with. may be null
	 */
	public Object issueRESTPut(String path, String putData, Class<?> returnedClass)
	throws CFException{
		return issueRESTPut(path, MediaType.APPLICATION_JSON_TYPE, putData, returnedClass);
				
	}	
	
	
	/**
	 * 
	 * @param the path to append to the base REST url
	 * @param mediaType: the content type of the request body
	 * @param putData , the data to update the resource with. may be null
	 */
	public Object issueRESTPut(String path, MediaType mediaType, String putData, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			URL url = new URL(this.baseServerURL, path);
			String loc = url.toExternalForm();
	        
	        HttpPut request = new HttpPut(loc);
	      
	        setCredentialsProvider(httpClient, request);
	        if (putData != null) {
	        	
	            StringEntity entity = new StringEntity(putData, "UTF-8");
	            entity.setContentType(mediaType.toString());
	            request.setEntity(entity);
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
	        /****************************************************************
	        * Code 200 is okay.  Also handle any allowed error code values
	        ****************************************************************/
	        handleErrorResponse(loc, response);
	        
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	// The body is mapped to returnedClass only when the request type is JSON. For any
            	// other media type the raw text is returned, even if returnedClass is given.
            	if(returnedClass != null && 
            		MediaType.APPLICATION_JSON_TYPE.equals(mediaType)){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        		throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTPut");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
		
	}
	/**
	 * 
	 * @param the path to append to the base REST url
	 */
	public Object issueRESTDelete(String path, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			URL url = new URL(this.baseServerURL, path);
			String loc = url.toExternalForm();
			        
	        HttpDelete request = new HttpDelete(loc);
	      
	    	setCredentialsProvider(httpClient, request);
	        
	    	setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);
	        
            // DELETE does its own status check and ignores allowedErrors. A 204 returns null
            // because there is no body, and any status other than 200 or 204 throws.
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpURLConnection.HTTP_OK == statusCode || 
            	HttpURLConnection.HTTP_NO_CONTENT == statusCode) {
            	if(HttpURLConnection.HTTP_NO_CONTENT != statusCode){
	            	if(returnedClass != null){
	            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
	            	} else{
	            		obj = readResponse(response.getEntity().getContent());
	            	}
            	}
            } else {
            	
            	CFException cfe = null;
            	if(HttpURLConnection.HTTP_UNAUTHORIZED == statusCode){
            		cfe = new CFException(CFReason.REST_REQUEST_FAILED_AUTHORIZATION, 
            				new Object[]{loc,alias});
            	} else if (HttpURLConnection.HTTP_FORBIDDEN == statusCode){
            		cfe = new CFException(CFReason.REST_REQUEST_FAILED_FORBIDDEN, new Object[]{loc});
            	} else{
            		cfe = new CFException(CFReason.REST_REQUEST_FAILED, 
            			new Object[]{loc, statusCode,""});
            	}
            	
            	cfe.log(logger, Level.SEVERE, CLS, "issueRESTDelete");
            	throw cfe;
            	
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, 
            		new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTDelete");
        	throw cfe;
        } finally {
        	// If an Input stream was opened for this entity, then 
        	// all resources to release and close the stream will be handled
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
		
	}
	
	/**
	 * PUTs the content of the stream (JSON) to the path.
	 * @param the path to append to the base REST url
	 * @param inputStream, the data to update the resource with
	 */
	public Object issueRESTPut(String path, InputStream inputStream, Class<?> returnedClass)
	throws CFException{
		Object obj = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
        	URL url = new URL(this.baseServerURL, path);
	        String loc = url.toExternalForm();

	        HttpPut request = new HttpPut(loc);

	        setCredentialsProvider(httpClient, request);
	        if (inputStream != null) {
	            InputStreamEntity entity = new InputStreamEntity(inputStream, -1);
	            entity.setContentType(APP_JSON);
	            request.setEntity(new BufferedHttpEntity(entity));
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);

	        handleErrorResponse(loc, response);

            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
            	if(returnedClass != null){
            		obj = toJavaObject(response.getEntity().getContent(), returnedClass);
            	} else{
            		obj = readResponse(response.getEntity().getContent());
            	}
            }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueRESTPut");
        	throw cfe;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		return obj;
	}

	/**
	 * POSTs the JSON request to the path and saves the file the server answers with in the
	 * directory toDir, under the name of the response's Content-Disposition (else the last part
	 * of the path). The token, when given, goes in the CSRF token header.
	 * @return the saved file
	 */
	public File issueRESTPostForFileDownload(String path, String toDir, String json, String token)
	throws CFException, IOException{
		File file = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
        	URL url = new URL(this.baseServerURL, path);
	        String loc = url.toExternalForm();

	        HttpPost request = new HttpPost(loc);

	        setCredentialsProvider(httpClient, request);
	        if (json != null) {
	            StringEntity entity = new StringEntity(json, "UTF-8");
	            entity.setContentType(APP_JSON);
	            request.setEntity(entity);
	        }
	        if (token != null) {
	        	request.addHeader(CFConstants.CFM_CSRF_TOKEN, token);
	        }
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);

	        handleErrorResponse(loc, response);

	        String name = null;
	        Header disposition = response.getFirstHeader("Content-Disposition");
	        if (disposition != null && disposition.getValue().indexOf('"') >= 0) {
	        	String value = disposition.getValue();
	        	name = value.substring(value.indexOf('"') + 1, value.lastIndexOf('"'));
	        }
	        if (name == null || name.isEmpty()) {
	        	name = path.substring(path.lastIndexOf('/') + 1);
	        }
	        file = new File(toDir, new File(name).getName());
	        try (InputStream in = response.getEntity().getContent()) {
	        	Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	        }
        } catch (CFException e) {
        	throw e;
        } catch (IOException e) {
        	new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e).log(logger, Level.SEVERE, CLS, "issueRESTPostForFileDownload");
        	throw e;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		return file;
	}

	/**
	 * GETs the path and returns the value of the cookie the response sets under the given name,
	 * or null when it sets none.
	 */
	public String issueGetForCookie(String path, String cookieName)
	throws CFException{
		String value = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			URL url = new URL(this.baseServerURL, path);
			String loc = url.toExternalForm();

	        HttpGet request = new HttpGet(loc);

	    	setCredentialsProvider(httpClient, request);
	        setHttpHeaderForRequest(request);
	        HttpResponse response = httpClient.execute(request);

	        // The cookie comes with any success status (the token service answers 204).
	        if (response.getStatusLine().getStatusCode() / 100 != 2) {
	        	handleErrorResponse(loc, response);
	        }

	        for (Header header : response.getHeaders("Set-Cookie")) {
	        	String cookie = header.getValue().trim();
	        	if (cookie.startsWith(cookieName + "=")) {
	        		int end = cookie.indexOf(';');
	        		value = cookie.substring(cookieName.length() + 1, end < 0 ? cookie.length() : end).trim();
	        		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
	        			value = value.substring(1, value.length() - 1);
	        		}
	        	}
	        }
        } catch (CFException e) {
        	throw e;
        } catch (Exception e) {
        	CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e);
        	cfe.log(logger, Level.SEVERE, CLS, "issueGetForCookie");
        	throw cfe;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		return value;
	}

	/**
	 * Checks the response for an error condition.  
	 * @param loc, the location of the URL that was posted
	 * @param response, the HttpResponse 
	 */
	protected void handleErrorResponse(String loc, HttpResponse response) throws CFException {		
		// Statuses in allowedErrors pass through without an exception. Callers then decide what to
		// do with a non-200 response.
		int status = response.getStatusLine().getStatusCode();
		if(HttpURLConnection.HTTP_OK != status && !getAllowedErrors().contains(status)){
			
			CFException cfe = null;
			if(HttpURLConnection.HTTP_UNAUTHORIZED == status){
				cfe = new CFException(CFReason.REST_REQUEST_FAILED_AUTHORIZATION, 
					new Object[]{loc,alias});
			} else if (HttpURLConnection.HTTP_FORBIDDEN == status){
				cfe = new CFException(CFReason.REST_REQUEST_FAILED_FORBIDDEN, new Object[]{loc});
			} else{
				String err = "";
				// A 404 body is not read, so its message argument stays empty.
				if(HttpURLConnection.HTTP_NOT_FOUND != status){
					try{
						err = readResponse(response.getEntity().getContent());	
						
					} catch(Exception e){	
						// Fall back to an empty error message
						cfe = new CFException(CFReason.REST_REQUEST_FAILED, 
							new Object[]{loc, status,""});
					}
				}
				cfe = new CFException(CFReason.REST_REQUEST_FAILED, 
					new Object[]{loc, status,err});
			}
			cfe.log(logger, Level.SEVERE, CLS, "checkForErrorResponse");
			throw cfe;
		}
	}
	
	public Set<Integer> getAllowedErrors() {
		return allowedErrors;
	}

	public RESTClient setAllowedErrors(Set<Integer> allowedErrors) {
		this.allowedErrors = allowedErrors;
		return this;
	}

	
	/**
	 * Line separators are dropped: a body of "a\nb" is returned as "ab". A null stream or a read
	 * failure yields the text gathered so far, possibly empty, and no exception is thrown.
	 */
	protected static String readResponse(InputStream in){
		
		StringBuilder buf = new StringBuilder(1024);
		if(in != null){
		    BufferedReader reader;
			try {
				reader = new BufferedReader( new InputStreamReader(in,"UTF-8"));
				
		        String line = null;
		        while ((line = reader.readLine()) != null) {
		        	buf.append(line);
		        }					
			} catch (IOException e) {
				new CFException(CFReason.UNKNOWN_ERROR, 
					new Object[]{e.getLocalizedMessage()}, e).log(logger, Level.WARNING, CLS, "readResponse");
			}
		}
		return buf.toString();

	}


	private CredentialsProvider setupCredentials() throws LoginException, NotImplementedException{
		PasswordCredential userCredentials;
		
		// Explicit credentials from setCredentials take priority over the alias. Both the username
		// and pw must be non-null, or the alias lookup is used instead.
		if(username != null && pw != null){
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(authScope, new UsernamePasswordCredentials(username, pw));
			return credsProvider;
		}
		else if(authAlias != null){
			try{
				userCredentials = authAlias.getCredentials();
				if(userCredentials != null){
					CredentialsProvider credsProvider = new BasicCredentialsProvider();	
					credsProvider.setCredentials(authScope, 
						new UsernamePasswordCredentials(userCredentials.getUserName(), 
						new String(userCredentials.getPassword())));
					return credsProvider;
				}
			} catch(LoginException e){
				new CFException(CFReason.J2C_LOGIN_FAILED, new Object[]{alias}, e).log(logger, Level.WARNING, CLS, "setupCredentials");
			} 		
		}
		return null;
	}
	
	/**
	 * Sets the credentials provider on the client and, when preemptive
	 * authentication is enabled, adds the authentication header to the request.
	 * 
	 * @param httpClient
	 * @param request
	 * @throws CFException
	 */
	private void setCredentialsProvider(DefaultHttpClient httpClient, HttpRequest request) throws CFException{
		try{
			// Runs for every request, so a change to the credentials or to the preemptive flag
			// takes effect on the next call.
			CredentialsProvider credsProvider = setupCredentials();
			if(null != credsProvider){		
				httpClient.setCredentialsProvider(credsProvider);
					// Without this, the client sends no Authorization header at first. It only
					// answers a 401 challenge that matches authScope. With it, a Basic header
					// built from the same credentials goes on the first request.
					if(isPreemptiveAuthEnabled){
					org.apache.http.auth.Credentials  creds = credsProvider.getCredentials(authScope);
						// Add the basic authentication header to the request at the outset
						BasicScheme authentication = new BasicScheme();
						Header header = authentication.authenticate(creds, request);
						request.addHeader(header);
				} 
			
			}
		} catch(Exception e){
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, 
				new Object[]{e.getLocalizedMessage()}, e);
			cfe.log(logger, Level.SEVERE, CLS, "initializeAuthentication");
			throw cfe;
		}
	}
	
	@Override
	public String toString() {
		return baseServerURL == null ? "null" : baseServerURL.toString();
	}
	
}
