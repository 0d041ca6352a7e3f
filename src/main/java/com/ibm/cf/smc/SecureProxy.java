/*
 * Forwards GET, DELETE, POST and PUT requests to a REST service whose base URL comes from
 * CFBootstrap, adding the request's path info and query string. init runs first and sets up the
 * state that every handler shares: the auth alias (falling back to cfAppServerRestUser) and an
 * AuthScope built from the service URL's host and port. Each handler builds an Apache HttpClient
 * request and copies the Accept and Accept-Language headers. POST and PUT also send up to 1 MB of
 * the body as UTF-8 JSON text, with the cap enforced by LimitingInputStream. executeProxyRequest
 * sends the request with basic-auth credentials from the alias, then copies back the status, the
 * Content headers and the body, or answers 502 when the call fails before the response is
 * committed.
 */
package com.ibm.cf.smc;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.bootstrap.CFBootstrap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

public class SecureProxy extends HttpServlet {

	private static final long serialVersionUID = -4249343005338059260L;
	/**
	 * Message keys such as CIHCF0001E are looked up in the com.ibm.cf.smc.messages bundle.
	 */
	private static final CFMLogger _logger = CFMLogger.getLogger(SecureProxy.class.getPackage().getName(), "com.ibm.cf.smc.messages");
	private static final String CLS = SecureProxy.class.getName();

	// Limit the servlet to read up to 1 MB of the request input stream
	private static final int MAX_READ_LENGTH = 1048576;

	/**
	 * Fallback alias name, used when bootstrap configuration returns null or an empty string.
	 */
	public static final String J2C_ALIAS = "cfAppServerRestUser";
	/**
	 * Set on every forwarded POST and PUT body, whatever content type the client sent.
	 */
	public static final String APP_JSON = "application/json; charset=UTF-8";
	public static final String UTF8 = "UTF-8";
	public static final String HTTP = "http://";
	public static final String QUERY_PREFIX = "?";
	/**
	 * The AuthScope includes this realm, so the credentials are offered only to challenges for the
	 * service's host, port and this realm.
	 */
	public static final String REALM = "Default Realm";

	/**
	 * Stays null when no service URL is configured or the URL cannot be parsed.
	 */
	private AuthScope authScope = null;
	private J2CAuthAlias authAlias = null;
	/**
	 * Base URL of the REST service; when it is null, getProxyURL returns null.
	 */
	private String cfServiceUrl = null;


	  /**
	   * Headers that we're interested in passing from the client through to the
	   * proxy.
	   */
	  private static final Set<String> passthroughHeaders;

	  static {
	    // TreeSet of Strings compares names exactly, so header names must match this case to be
	    // forwarded.
	    passthroughHeaders = new TreeSet<String>();
	    passthroughHeaders.add("Accept");
	    passthroughHeaders.add("Accept-Language");
	  }


	 public void init(ServletConfig config) {

		String j2cAlias = CFBootstrap.getCFWebServiceJ2CAlias(null);
		if (j2cAlias == null || j2cAlias.equals("")) {
			j2cAlias = J2C_ALIAS;
		}
		// The alias object caches its credential, so one instance per servlet lets requests share
		// the cached login.
		this.authAlias = new J2CAuthAlias(j2cAlias);

		this.cfServiceUrl = CFBootstrap.getCFWebServiceURL(null);;

		// Without a service URL, authScope stays null.
		if (this.cfServiceUrl != null) {
			this.authScope = getAuthScope();
		}
	}


	public void doGet(HttpServletRequest request,
						HttpServletResponse response)
						throws IOException, ServletException {

		HttpGet proxyRequest = new HttpGet(getProxyURL(request));
		setProxyRequestHeaders(request, proxyRequest);
		executeProxyRequest(proxyRequest, request, response);
	}


	public void doDelete(HttpServletRequest request,
							HttpServletResponse response)
							throws IOException, ServletException {

		HttpDelete proxyRequest = new HttpDelete(getProxyURL(request));
		setProxyRequestHeaders(request, proxyRequest);
		executeProxyRequest(proxyRequest, request, response);
	}


	public void doPost(HttpServletRequest request,
						HttpServletResponse response)
						throws IOException, ServletException {

		HttpPost proxyRequest = new HttpPost(getProxyURL(request));
		setProxyRequestHeaders(request, proxyRequest);

		if (request.getInputStream() != null) {
			// LimitingInputStream stops after 1,048,576 bytes, so any longer body is cut there
			// without an error.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new LimitingInputStream(request.getInputStream(), MAX_READ_LENGTH), UTF8));
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line terminators, so lines are joined with no separator: a body of
			// "{", "\"a\":1", "}" on three lines is sent as {"a":1}.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			StringEntity stringEntity = new StringEntity(builder.toString(), UTF8);
			stringEntity.setContentType(APP_JSON);
			proxyRequest.setEntity(stringEntity);

		}

		// Exceptions from the forward are printed here instead of being thrown to the container.
		try {
			executeProxyRequest(proxyRequest, request, response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void doPut(HttpServletRequest request,
						HttpServletResponse response)
						throws IOException, ServletException {

		HttpPut proxyRequest = new HttpPut(getProxyURL(request));
		setProxyRequestHeaders(request, proxyRequest);

		if (request.getInputStream() != null) {
			// Same bounded, line-joined body handling as doPost.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new LimitingInputStream(request.getInputStream(), MAX_READ_LENGTH), UTF8));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			StringEntity stringEntity = new StringEntity(builder.toString(), UTF8);
			stringEntity.setContentType(APP_JSON);
			proxyRequest.setEntity(stringEntity);

		}

		executeProxyRequest(proxyRequest, request, response);
  	}


	private void executeProxyRequest (HttpRequestBase proxyRequest,
										HttpServletRequest request,
										HttpServletResponse response)
										throws IOException {

		// Each request gets a new client, so no connections or auth state carry over between
		// requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		BufferedInputStream bis = null;
		ServletOutputStream sos = null;

		try {

			CredentialsProvider credProvider = new BasicCredentialsProvider();
			// Set by init, so the alias is present once the servlet has been initialised.
			if (this.authAlias != null) {
				// Returns the cached credential if it was fetched within the last 60 seconds;
				// otherwise it runs a DefaultPrincipalMapping login for the alias.
				PasswordCredential pwc = this.authAlias.getCredentials();

				// The password char array becomes a String because UsernamePasswordCredentials
				// takes one.
				credProvider.setCredentials(authScope, new UsernamePasswordCredentials(pwc.getUserName(), new String(pwc.getPassword())));
				httpClient.setCredentialsProvider(credProvider);

			}

			HttpResponse proxyResponse = httpClient.execute(proxyRequest);


			//   SET DOWNSTREAM OUTPUT DATA TO UPSTREAM
			 response.setStatus(proxyResponse.getStatusLine().getStatusCode());
			 // Only headers whose names start with "Content" (for example Content-Type and
			 // Content-Length) are copied, matched case-sensitively.
			 for (Header v : proxyResponse.getAllHeaders()) {
			     if (v.getName().startsWith("Content"))	response.setHeader(v.getName(), v.getValue());
			 }

			 // Pass the response body, if any
			 HttpEntity proxyResponseEntity = proxyResponse.getEntity();
	         if (proxyResponseEntity != null) {

	            InputStream is = proxyResponseEntity.getContent();

				bis = new BufferedInputStream(is);
				sos = response.getOutputStream();
				byte[] buffer = new byte[4096];

				// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
				// stream.
				for (int i = bis.read(buffer); i != -1; i = bis.read(buffer)) {
					sos.write(buffer, 0, i);
				}

			}

	    } catch (Exception e) {
			_logger.logp(Level.SEVERE, CLS, "executeProxyRequest", "CIHCF0001E", e);
			// After the response is committed, its status can no longer change, so the error is
			// only logged.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_BAD_GATEWAY);
			}
	    } finally {
			// Flushing and closing the servlet stream completes the client's response; the
			// upstream stream is closed next.
			if (sos != null) {
				sos.flush();
				sos.close();
			}
			if (bis != null) {
				bis.close();
			}
		}

	}



    private String getProxyURL(HttpServletRequest request)
    {
    	String proxyURL = null;
    	String serviceUrl = this.cfServiceUrl;
        //Check if this is a valid service
        if (serviceUrl == null)
        {
        	return null;
        }

            //Handling the condition when the cfServiceUrl is having ending slash
        if(serviceUrl.endsWith("/")){
        	serviceUrl = serviceUrl.substring(0, serviceUrl.length()-1);
        }

        proxyURL = serviceUrl + request.getPathInfo();

            //Need to append the query if any....
        if(request.getQueryString() != null){
        	// The query string is appended as received, so it keeps its URL encoding.
        	proxyURL = proxyURL + QUERY_PREFIX + request.getQueryString();
        }

        //Returning the fully formed URL of the rest web service
        return proxyURL;
    }

    private AuthScope getAuthScope() {

    	AuthScope as = null;

    	try {
    		// getPort is -1 when the URL has no port, so the scheme default applies, such as 80
    		// for http.
    		java.net.URL url = new java.net.URL(this.cfServiceUrl);
    		as = new AuthScope(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort(), REALM);

    	} catch (Exception e) {
			// On failure, null is returned.
			_logger.logp(Level.SEVERE, CLS, "getAuthScope", "CIHCF0032E", e);
    	}

    	return as;
    }

  /** Input stream that stops returning data once maxLength bytes have been read. */
  public static class LimitingInputStream extends InputStream {

      /**
       * The wrapped stream; every byte served comes from it.
       */
      private InputStream delegate;
      /**
       * Most bytes this wrapper will return in total across all reads.
       */
      private int maxLength;
      /**
       * Bytes returned so far; it only grows and never passes maxLength.
       */
      private int pos = 0;

      public LimitingInputStream(InputStream delegate, int maxLength) {
          super();
          this.delegate = delegate;
          this.maxLength = maxLength;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#read()
       */
      @Override
      public int read() throws IOException {
          // Reports end of stream once the limit is reached, even if the wrapped stream has more
          // data.
          if (pos >= maxLength) return -1;
          int result = delegate.read();
          if (result == -1)
          {
              // noop
          }
          else
          {
              pos++;
          }
          return result;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#read(byte[])
       */
      @Override
      public int read(byte[] b) throws IOException {
          return read(b, 0, b.length);
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#read(byte[], int, int)
       */
      @Override
      public int read(byte[] b, int off, int len) throws IOException {
          if (pos >= maxLength) return -1;
          // Reads are clipped to what is left: with maxLength 1048576, pos 1048000 and len 4096,
          // at most 576 bytes are requested.
          int maxToRead = (maxLength - pos > len) ? len : maxLength - pos;
          int val = delegate.read(b, off, maxToRead);
          // -1 leaves pos unchanged, so a wrapped stream that ends early does not use up the
          // limit.
          if (val != -1) pos += val;
          return val;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#skip(long)
       */
      @Override
      public long skip(long n) throws IOException {
          // Skipping goes through read, so skipped bytes count against the limit and skipping
          // stops at it.
          long skipped = 0;
          byte[] buf = new byte[1024];
          while (n > 0)
          {
              int val;
              if (n > buf.length)
              {
                  // More than 1024 bytes left to skip, so a full buffer is read.
                  val = read(buf);
              }
              else
              {
                  val = read(buf,0,(int) n);
              }
              // End of stream or reaching the limit ends the skip early, and the count actually
              // skipped is returned.
              if (val == -1)
              {
                  break;
              }
              else
              {
                  n -= val;
                  skipped += val;
              }
          }
          return skipped;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#available()
       */
      @Override
      public int available() throws IOException {
          int avail = delegate.available();
          // Caps the estimate at the bytes left before the limit: pos 1000, available 500 and
          // maxLength 1200 give 200.
          return (pos + avail > maxLength) ? maxLength - pos : avail;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#close()
       */
      @Override
      public void close() throws IOException {
          // Closing the wrapper closes the wrapped stream too.
          delegate.close();
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#mark(int)
       */
      @Override
      synchronized public void mark(int readlimit) {
          // not supported
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#markSupported()
       */
      @Override
      public boolean markSupported() {
          // No mark support, so callers must not rely on reset.
          return false;
      }

      /* (non-Javadoc)
       * @see java.io.InputStream#reset()
       */
      @Override
      synchronized public void reset() throws IOException {
          throw new IOException("mark not supported");
      }

  }


	/** Passes all acceptable request headers along */
	private void setProxyRequestHeaders(HttpServletRequest request, HttpRequestBase req) {
	    // Each header name is checked once against the passthrough set.
	    Enumeration<?> enames = request.getHeaderNames();
	    while (enames.hasMoreElements()) {
	      String headerName = (String) enames.nextElement();
	      // All other request headers, including Authorization and Cookie, are left out of the
	      // forwarded request.
	      if (passthroughHeaders.contains(headerName)) {
	        // Headers can have multiple values (especially Accept-Language)
	        Enumeration<?> evalues = request.getHeaders(headerName);
	        while (evalues.hasMoreElements()) {
	          String headerValue = (String) evalues.nextElement();
	          req.setHeader(headerName, headerValue);
	        }
	      }
	    }

	  }
}
