/*
 * Serves JSON structure descriptions over REST: a GET on /{type} loads the class-path resource
 * com/ibm/cf/structure/resources/{type}.json and returns its text. readFile builds that text line
 * by line and recurses into #include lines. Every other line passes through doLabelReplacements,
 * which swaps %label tokens for values from a per-include replacement map or from the labels
 * bundle picked by the request locale. It also fills the #...LENGTH placeholders from CFConstants.
 * Lines are joined as readLine returns them, so the resource's line breaks are not kept.
 */
package com.ibm.cf.structure.rest;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

@Path("/")
public class StructureResource extends AbstractResource {
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    @Context
    private SecurityContext sec;

    @Context
    private HttpHeaders httpHeaders;
    
    /**
     * Class name and package logger used for the entering/exiting tracing and the reason logging
     * in every method here.
     */
    private final static String CLS = StructureResource.class.getName();
    private final static CFMLogger _logger = CFMLogger.getLogger (StructureResource.class.getPackage().getName());
    
    /**
     * Returns the localized JSON structure for the given object type.
     * Types whose value ends in "_type" are rejected as bad requests.
     *
     * @param inType - object type
     * @return structure as JSON text
     */
    @GET
    @Path("/{type}")
    @Produces("application/json")
    public String getStructuralData(@PathParam("type") String inType){
    	final String methodName = "getStructuralData";
    	_logger.entering(CLS, methodName, inType);
    	
        String rc = null;
        // Resolved once per request; it picks the labels bundle and the language of the error
        // messages raised in readFile.
        ULocale reqLocale = getRequestULocale();
        
        try {
        	ObjectType objType = ObjectType.fromValue (inType);
	        // A type value ending in "_type" is refused with the same 400 response as any other
	        // IllegalArgumentException raised here.
	        if (objType.value().endsWith("_type"))
	        	throw new IllegalArgumentException();
			
	        // Top-level reads start with no replacement values, so their labels resolve from the
	        // bundle alone.
	        rc = readFile(inType, reqLocale, Collections.<String,String>emptyMap());
	        
		} catch (IllegalArgumentException iae) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, inType);
		}
		catch(Exception e)
		{
			// Any other failure, such as a missing resource or a malformed include line, is logged
			// with its stack trace and reported as 500.
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.UNKNOWN_ERROR, e.getLocalizedMessage());
		}
        _logger.exiting(CLS, methodName, rc);
        return rc;
    }
    
    /**
     * Reads a JSON resource, applying label replacements. Lines of the form
     * #include "name" or #include "name {json}" embed another resource, the
     * optional JSON object supplying replacement values for it.
     */
	public String readFile (String fName, ULocale usrLoc, Map<String,String> replParms) throws IOException {
		_logger.entering(CLS, "readFile", new Object[] {fName, usrLoc});
		// Each included file looks the bundle up again, using the same locale.
		ResourceBundle rb = getResourceBundle (usrLoc);

		String strg;
		StringBuilder tmpStrg = new StringBuilder (32768);
		BufferedReader br = null;
		try {
			// A missing resource is logged and raised as IOException, which getStructuralData
			// turns into a 500.
			InputStream is = this.getClass().getClassLoader().getResourceAsStream ("com/ibm/cf/structure/resources/" + fName + ".json");
			if (is == null) {
				CFReason.RESOURCE_NOT_FOUND.log(new Object[] {"/com/ibm/cf/structure/resources/" + fName + ".json"}, _logger, CLS, "readFile");
				throw new IOException (CFReason.RESOURCE_NOT_FOUND.getLocalizedMessage(usrLoc.toLocale(), fName));
			}
			else {
				// InputStreamReader without a charset argument decodes with the platform default
				// charset.
				br = new BufferedReader (new InputStreamReader (is));
			}

			while ((strg = br.readLine()) != null) {
				if (strg.startsWith ("#include")) {
				    // Example: #include "common {"title":"%name"}", gives incFile "common". The
				    // object runs from '{' to the first '}' after it, so it cannot hold nested
				    // braces. The text after the closing quote, here ",", is appended after the
				    // included text.
				    int pos = strg.indexOf('"');
				    int pos1;
				    
				    if (pos == -1) {
				    	CFReason.CONTENT_NOT_VALID.log(new Object[] {strg}, _logger, CLS, "readFile");
				    	throw new IOException (CFReason.RESOURCE_NOT_FOUND.getLocalizedMessage(usrLoc.toLocale(), fName));
				    }
	                Object iMap = null;
	                String incFile;
	                int pos2;
	                if((pos2 = strg.indexOf('{', pos+1)) != -1) {
	                	int pos3;
				        if((pos3 = strg.indexOf('}', pos2+1)) == -1)
	    			    	throw new RuntimeException("Bad format include");
	    			
				        incFile = strg.substring(pos+1, pos2).trim();
				        // Quoted labels in the object are resolved against this file's bundle and
				        // replacements before parsing, so the included file receives finished
				        // strings.
				        iMap = (Map)JSONObject.parse (doLabelReplacements (strg.substring(pos2, pos3+1), rb, replParms));
				        if((pos1 = strg.indexOf('"', pos3+1)) == -1)
				        	throw new RuntimeException("Bad include line");
				    }
				    else {
				        // Plain form #include "name": the name runs to the next quote, and the
				        // included file gets an empty map, so it does not inherit this file's
				        // replacement values.
				        if ((pos1 = strg.indexOf('"', pos+1)) == -1) {
				        	CFReason.CONTENT_NOT_VALID.log(new Object[] {strg}, _logger, CLS, "readFile");
				        	throw new IOException (CFReason.RESOURCE_NOT_FOUND.getLocalizedMessage(usrLoc.toLocale(), fName));
				        }
	
				        incFile = strg.substring(pos+1, pos1).trim();
				        iMap = Collections.<String,String>emptyMap();
				    }
	                // Includes must not form a cycle, since each one recurses with no depth check.
	                tmpStrg.append(readFile (incFile, usrLoc, (Map<String,String>)iMap));
	                tmpStrg.append(strg.substring(pos1+1));
				}
				else {
					strg = doLabelReplacements (strg, rb, replParms);
					tmpStrg.append(strg);
				}
			}
		}
		finally {
			if (br != null) {
				// Close failures are ignored, so they cannot replace the result or an exception
				// already in flight.
				try { br.close(); } catch (Throwable t) {}
			}
		}

		_logger.exiting(CLS, "readFile");
		return tmpStrg.toString();
	}
	
    /**
     * Returns null, after logging, when no labels bundle exists for the locale or its fallbacks.
     */
    private ResourceBundle getResourceBundle (ULocale reqLoc) {
        ResourceBundle rc = null;
        try
        {   // labels bundle for the request Locale
            rc = ResourceBundle.getBundle("com.ibm.cf.structure.resources.labels", reqLoc.toLocale());
        }
        catch (MissingResourceException mre)
        {
        	CFReason.RESOURCE_NOT_FOUND.log(new Object[]{"com.ibm.cf.structure.resources.labels"}, _logger, CLS, "getResourceBundle");
            rc = null;
        }        
        return rc;
    } //getResourceBundle()
    
    /**
     * Replaces quoted "%label" values with their labels, then one unquoted
     * %label in the rest of the line, then the #...LENGTH placeholders.
     */
    private String doLabelReplacements (String fStrg, ResourceBundle rb, Map<String,String> replacements) {
    	String rc;
    	String strg = fStrg;
	    
	    StringBuilder cStrg = new StringBuilder(400);
	    int pos = 0;
	    // Each pass copies text up to the next quote, then handles one quoted string. "%key"
	    // becomes the quoted label, any other quoted string is copied as is, and an unclosed quote
	    // copies the rest. Example: {"text":"%title"} becomes {"text":"Title"} when title maps to
	    // Title.
	    for (;;) {
	        int pos1 = strg.indexOf('"', pos);
	        if (pos1 == -1) {
	        	cStrg.append(strg.substring(pos));
	        	rc = cStrg.toString();
	
	        	// With no quote left, the first '%' anywhere in the rebuilt text starts one label
	        	// that runs to the next comma or to the end. Text after that comma is not kept, so
	        	// size: %max, rest becomes size: <label of max>,
	        	if ((pos = rc.indexOf('%')) != -1) {
	        		cStrg = new StringBuilder(400);
	        		cStrg.append(rc.substring(0, pos));
	        		int pos3;
	        		if((pos3 = rc.indexOf (',', pos+1)) == -1)
	        			cStrg.append(getReplacementLabel(rc.substring(pos+1), rb, replacements));
	        		else
	        			cStrg.append(getReplacementLabel(rc.substring(pos+1,pos3), rb, replacements)).append(',');
	        		rc = cStrg.toString();
	        	}
	
	        	// The contains check skips the three replace calls on lines without any
	        	// placeholder.
	        	if (rc.contains("#"))
	        		return rc.replace("#NAMELENGTH", String.valueOf(CFConstants.NAME_MAX_LENGTH)).replace("#DESCLENGTH", String.valueOf(CFConstants.DESCRIPTION_MAX_LENGTH)).replace("#PROPLENGTH", String.valueOf(CFConstants.PROPERTY_VALUE_MAX_LENGTH));
	
	        	return rc;
	        }
	
	    	cStrg.append(strg.substring(pos, pos1));
	        int pos2;
	        if ((pos2 = strg.indexOf('"', pos1+1)) != -1) {
	            // pos2 is greater than pos1 here, so pos1+1 is a valid index.
	            if (strg.charAt(pos1+1) == '%') {
	            	cStrg.append ('"').append(getReplacementLabel(strg.substring (pos1+2, pos2), rb, replacements)).append('"');
	            	pos = pos2+1;
	            }
	            else {
	            	cStrg.append(strg.substring (pos1, pos2+1));
	            	pos = pos2+1;
	            }
	        }
	        else {
	        	cStrg.append(strg.substring (pos1));
	        	pos = strg.length();
	        }
	    }
    }
    
    /**
     * The include's replacement map wins over the bundle. An unknown label comes back as "%label",
     * so the token stays visible in the output.
     */
    private String getReplacementLabel (String label, ResourceBundle rb, Map<String,String> replacements) {
    	String rc = null;
    	if(replacements.containsKey(label))
			rc = replacements.get(label);
		else if (rb.containsKey(label))
    		rc = rb.getString(label);
    	else
    		 rc = "%" + label;

    	return rc;
    }
}
