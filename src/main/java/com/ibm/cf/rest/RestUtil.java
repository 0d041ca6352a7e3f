/*
 * Turns a failure reason and HTTP status into an error body, choosing between XML and JSON from
 * the request headers, and offers helpers for request locales, content language, date formatting
 * and JSON serialization. The toError overloads pick the format, either from the Accept header via
 * getResponseMediaType or from a given media type, and hand off to xmlError or jsonError, which
 * fill code, level, localized message and explanation from the reason using the locales from
 * getLocaleSet. XML bodies are marshalled through one JAXBContext built in the static block and
 * shared by all calls.
 */
package com.ibm.cf.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.wink.common.http.HttpStatus;

public class RestUtil {
    public static final String COPYRIGHT = "\n" + //
            "\n" + //
            "Licensed Materials - Property of Example Corp\n" + //
            "\n" + //
            "PID 5725-P56\n" + //
            "\n" + //
            "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n" + //
            "\n" + //
            "US Government Users Restricted Rights - Use, duplication or\n" + //
            "disclosure restricted by GSA ADP Schedule Contract with\n" + //
            "Example Corp.\n" + //
            "\n";
    
    private static final String CLS = RestUtil.class.getName();

    /**
     * The logger is bound to a message resource bundle, so logged messages can be keys resolved
     * from that bundle.
     */
    private static final Logger _logger = 
    		Logger.getLogger(RestUtil.class.getPackage().getName(),"com.ibm.cf.resources.Messages");
    
    /**
     * Built once at class load; if creation fails it stays null, and xmlMarshal then returns an
     * empty string for every XML error.
     */
    private static JAXBContext errorContext;

    static {
	// Catching Throwable keeps a JAXB failure from aborting class loading, so JSON errors and the
	// other helpers still work.
	try {
	    errorContext = JAXBContext.newInstance(Error.class);
	}
	catch (Throwable t) {
	    _logger.logp(Level.SEVERE, CLS, "<static initializer>", t.getLocalizedMessage(), t);
	}
    }

    /**
     * Passes on whatever the headers report for the request body, which may itself be null; XML is
     * substituted only when the headers object is missing.
     */
    public static MediaType getInputMediaType(HttpHeaders httpHeaders) {
    	MediaType result = null;
    	if (httpHeaders != null) {
    		result = httpHeaders.getMediaType();
    	} else {
    		// if there is no HTTP headers, default to XML format
    		result = MediaType.APPLICATION_XML_TYPE;
    	}
    	return result;
    }
    
	public static MediaType getResponseMediaType(HttpHeaders httpHeaders) {
		if (httpHeaders != null) {
			List<MediaType> types = httpHeaders.getAcceptableMediaTypes();
			for (MediaType type : types) {
				if (isEquivalent(MediaType.APPLICATION_XML_TYPE, type) || 
					isEquivalent(MediaType.APPLICATION_JSON_TYPE, type)) {
					return type;
				}
			}
		}
		// if there is no acceptable XML or JSON type, default to XML format
		return MediaType.APPLICATION_XML_TYPE;
    }
	
    /**
     * getResponseMediaType only ever returns XML or JSON, so anything not XML here means JSON.
     */
    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason) {
		if (isEquivalent(MediaType.APPLICATION_XML_TYPE, getResponseMediaType(httpHeaders))) {
			return xmlError(sec, httpHeaders, sc, reason);
		} else {
			return jsonError(sec, httpHeaders, sc, reason);
		}
	}
    
    /**
     * The exception does not reach the body in either format; only the reason's message and
     * explanation are written.
     */
    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Exception e) {
		if (isEquivalent(MediaType.APPLICATION_XML_TYPE, getResponseMediaType(httpHeaders))) {
			return xmlError(sec, httpHeaders, sc, reason, e);
		} else {
			return jsonError(sec, httpHeaders, sc, reason, e);
		}
	}
    
    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Object[] objects) {
		if (isEquivalent(MediaType.APPLICATION_XML_TYPE, getResponseMediaType(httpHeaders))) {
			return xmlError(sec, httpHeaders, sc, reason, objects);
		} else {
			return jsonError(sec, httpHeaders, sc, reason, objects);
		}
	}
    
    /**
     * Unlike the negotiating overloads, any mediaType that is not XML, including null, which
     * isEquivalent treats as no match, produces JSON.
     */
    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
	    int sc, CFReason reason) {
	if (isEquivalent(MediaType.APPLICATION_XML_TYPE,mediaType)) {
	    return xmlError(sec, httpHeaders, sc, reason);
	}
	else {
	    return jsonError(sec, httpHeaders, sc, reason);
	}
    }

    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
	    int sc, CFReason reason, Exception e) {
	if (isEquivalent(MediaType.APPLICATION_XML_TYPE,mediaType)) {
	    return xmlError(sec, httpHeaders, sc, reason, e);
	}
	else {
	    return jsonError(sec, httpHeaders, sc, reason, e);
	}
    }

    public static String toError(SecurityContext sec, HttpHeaders httpHeaders, MediaType mediaType,
	    int sc, CFReason reason, Object[] objects) {
	if (isEquivalent(MediaType.APPLICATION_XML_TYPE,mediaType)) {
	    return xmlError(sec, httpHeaders, sc, reason, objects);
	}
	else {
	    return jsonError(sec, httpHeaders, sc, reason, objects);
	}
    }

    /**
     * Each getLocaleSet call builds a fresh list from the Accept-Language header, so message and
     * explanation use the same locale preference.
     */
    public static String xmlError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason) {
	Error error = new Error();
	error.setCode(sc);
	error.setLevel(reason.getReasonTypeDescription());
	error.setMessage(reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), null));
	error.setDescription(reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders)));
	return xmlMarshal(error);
    }

    public static String xmlError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Exception e) {
	Error error = new Error();
	error.setCode(sc);
	error.setLevel(reason.getReasonTypeDescription());
	error.setMessage(reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), null));
	error.setDescription(reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders)));
	return xmlMarshal(error);
    }

    /**
     * objects fill the placeholders of the localized message; the explanation takes no arguments.
     */
    public static String xmlError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Object[] objects) {
	Error error = new Error();
	error.setCode(sc);
	error.setLevel(reason.getReasonTypeDescription());
	error.setMessage(reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), objects));
	error.setDescription(reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders)));
	return xmlMarshal(error);
    }

    /**
     * code is written as a number; description is left out entirely when the explanation is blank
     * rather than sent as an empty string.
     */
    @SuppressWarnings("unchecked")
    public static String jsonError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason) {
    JSONObject jsonMsg = new JSONObject();
    jsonMsg.put("code", sc);
    jsonMsg.put("message", reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), null));
    jsonMsg.put("level", reason.getReasonTypeDescription());

    String description = reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders));
    if (!StringUtils.isBlank(description))
    	jsonMsg.put("description", description);
    
	String result = jsonMsg.toString();
    return result;
    }

    @SuppressWarnings("unchecked")
    public static String jsonError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Object[] objects) {
    JSONObject jsonMsg = new JSONObject();
    jsonMsg.put("code", sc);
    jsonMsg.put("message", reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), objects));
    jsonMsg.put("level", reason.getReasonTypeDescription());

    String description = reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders));
    if (!StringUtils.isBlank(description))
    	jsonMsg.put("description", description);
    
	String result = jsonMsg.toString();
    return result;
    }

    @SuppressWarnings("unchecked")
    public static String jsonError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Exception e) {
    JSONObject jsonMsg = new JSONObject();
    jsonMsg.put("code", sc);
    jsonMsg.put("message", reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), null));
    jsonMsg.put("level", reason.getReasonTypeDescription());

    String description = reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders));
    if (!StringUtils.isBlank(description))
    	jsonMsg.put("description", description);
    
	String result = jsonMsg.toString();
    return result;
    }

    @SuppressWarnings("unchecked")
    public static String jsonError(SecurityContext sec, HttpHeaders httpHeaders, int sc, CFReason reason, Exception e, Object[] objects) {
    JSONObject jsonMsg = new JSONObject();
    jsonMsg.put("code", sc);
    jsonMsg.put("message", reason.getLocalizedMessage(getLocaleSet(sec, httpHeaders), objects));
    jsonMsg.put("level", reason.getReasonTypeDescription());

    String description = reason.getLocalizedExplanation(getLocaleSet(sec, httpHeaders));
    if (!StringUtils.isBlank(description))
    	jsonMsg.put("description", description);
    
	String result = jsonMsg.toString();
    return result;
    }

    /**
     * Formats the instant as a medium date and a medium time joined by one space, using the first
     * locale in the list or the JVM default locale when the list is empty; a null list fails on
     * size().
     */
    public static String formatDate(long seconds, List<Locale> locales) {
	DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
	DateFormat tf = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);

	if (locales.size() > 0) {
	    df = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locales.get(0));
	    tf = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, locales.get(0));
	}

	Date d = new Date(seconds);

	StringBuffer dsb = new StringBuffer();
	// FieldPosition is required by this format overload; the field position it reports is not
	// used.
	dsb = df.format(d, dsb, new FieldPosition(0));
	dsb.append(" ");
	dsb = tf.format(d, dsb, new FieldPosition(0));

	return dsb.toString();
    }

    /**
     * The security context is not consulted; the list follows the order of the Accept-Language
     * header and is empty when there are no headers.
     */
    public static List<Locale> getLocaleSet(SecurityContext sec, HttpHeaders httpHeaders) {
    	List<Locale> localeList = new ArrayList<Locale>();
    	if (httpHeaders != null) {
    		localeList.addAll(httpHeaders.getAcceptableLanguages());
    	}
    	return localeList;
    }
    
    /**
     * Uses the Content-Language of the request, falling back to the JVM's default ULocale when
     * there are no headers or no language.
     */
    public static ULocale getContentLanguage(HttpHeaders httpHeaders) {
		ULocale result = null;
		if (httpHeaders != null) {
			Locale locale = httpHeaders.getLanguage();
			if (locale != null) {
				result = ULocale.forLocale(locale);
			}
		}
		if (result == null) {
			result = ULocale.getDefault();
		}
		return result;
	}
    
    /**
     * Uses a plain ObjectMapper that only drops null properties, not the strict mapper the JSON
     * provider uses. A serialization failure is logged and turned into a 500 RestException, so
     * callers get either a string or a thrown error response.
     */
    public static String toJson(SecurityContext sec, HttpHeaders httpHeaders, Object obj) {
		final String methodName = "toJson";
		ObjectMapper om = new ObjectMapper();
		om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		try {
			return om.writeValueAsString(obj);
		} catch (Exception e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
				CFReason.INTERNAL_SERVER_ERROR);
		}
	}



    /**
     * On any failure, including a null shared context, the error is logged and an empty string is
     * returned instead of throwing, so the response goes out with an empty body.
     */
    private static String xmlMarshal(Error error) {
		final String methodName = "xmlMarshal";
		try {
			StringWriter sw = new StringWriter();
			// A new Marshaller is created per call while the JAXBContext itself is shared.
			Marshaller m = RestUtil.errorContext.createMarshaller();
			m.marshal(error, sw);
			return sw.toString();
		} catch (Exception ex) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { ex.getLocalizedMessage() }, ex, _logger, CLS,
					methodName);
			return "";
		}
    }

    /**
     * Compares only type and subtype, case-sensitively and ignoring parameters, so
     * application/json;charset=UTF-8 matches application/json. A null first argument is a
     * programming error and throws; a null second one simply does not match.
     */
    public static boolean isEquivalent(MediaType a, MediaType b) {
	if (a == null) {
		throw new IllegalArgumentException();
	} else if (b == null) {
		return false;
	} else {
		return a.getType().equals(b.getType()) && a.getSubtype().equals(b.getSubtype());
	}
}
}
