package com.ibm.cf.dao.relevantobject;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObject;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Relevant Object Helper
 */
public class RelevantObjectHelper {
	
	// Variables ---------------------------------------------------------------

	public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
                    + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract with\n"
                    + "Example Corp.\n\n";
	
	private static final String CLS = RelevantObjectHelper.class.getName();
	private static final Logger _logger = Logger.getLogger(RelevantObjectHelper.class.getPackage().getName());

	// Public Methods ----------------------------------------------------------
	
	/**
	 * Applies a Duration to a Timestamp using a String
	 * @param xmlDuration A string containing an appropriately formatted 
	 * XML Duration
	 * @param origin The original timestamp
	 * @return modifiedTimestamp The modified timestamp
	 * @throws DAOInputException If the string cannot be parsed as Duration
	 */
	public static Timestamp applyStringDurationToTimestamp(String xmlDuration, Timestamp origin) throws DAOInputException {
	    String METHOD_NAME = "applyStringDurationToTimestamp";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {xmlDuration, origin});
	    // Declare and instantiate a new Duration
		Duration duration = getDurationFromString(xmlDuration);
		_logger.logp(Level.FINE, CLS, METHOD_NAME, 
				"Applying duration {0} to timestamp {1}", new Object[] {xmlDuration, origin.toString()});
		// The duration's length in milliseconds is measured from the origin. This matters
		// for months and years, so "P1M" can add 28 to 31 days depending on the origin.
		Timestamp modifiedTimestamp = new Timestamp(origin.getTime() + duration.getTimeInMillis(origin));
		_logger.exiting(CLS, METHOD_NAME, modifiedTimestamp.toString());
		return modifiedTimestamp;
	}

	/**
	 * Applies a Duration to a timestamp using a String
	 * Instead of returning a Timestamp, it returns a String
	 * @param xmlDuration A string containing an appropriately formatted 
	 * XML Duration
	 * @param origin The original timestamp
	 * @return modifiedTimestamp The modified timestamp string
	 * @throws IllegalArgumentException If string cannot be parsed as Timestamp
	 * @throws DAOInputException If the duration string cannot be parsed as Duration
	 */
	public static String applyStringDurationToTimestampString(String xmlDuration, String origin) throws DAOInputException {
	    String METHOD_NAME = "applyStringDurationToTimestampString";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {xmlDuration, origin});
		// Timestamp.valueOf needs JDBC form "yyyy-mm-dd hh:mm:ss[.f...]" and throws
		// IllegalArgumentException otherwise.
		Timestamp shiftedTime = applyStringDurationToTimestamp(xmlDuration, Timestamp.valueOf(origin));
		_logger.exiting(CLS, METHOD_NAME, shiftedTime.toString());
		return shiftedTime.toString();
	}

	/**
	 * Applies a Duration to a Date using a String
	 * @param xmlDuration A string containing an appropriately formatted 
	 * XML Duration
	 * @param origin The original timestamp
	 * @return modifiedTimestamp The modified timestamp
	 * @throws DAOInputException If the string cannot be parsed as Duration
	 */
	public static Date applyStringDurationToDate(String xmlDuration, Date origin) throws DAOInputException {
	    String METHOD_NAME = "applyStringDurationToDate";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {xmlDuration, origin});
	    // Declare and instantiate a new Duration
		Duration duration = getDurationFromString(xmlDuration);
		_logger.logp(Level.FINE, CLS, METHOD_NAME, 
				"Applying duration {0} to Date {1}", new Object[] {xmlDuration, origin.toString()});
		Date modifiedTimestamp = new Date(origin.getTime() + duration.getTimeInMillis(origin));
		_logger.exiting(CLS, METHOD_NAME, modifiedTimestamp.toString());
		return modifiedTimestamp;
	}
	
	/**
	 * Replaces all appropriate keys with their actual values from
	 * SourceObject or RelevantObject and returns a populated JSON Object
	 * @param pojo The Relevant Object pojo
	 * @param source The Source Object being processed
	 * @return The populated JSON Object
	 * @throws DAOInputException If the transaction input contains invalid data
	 */
	public static JSONObject returnPopulatedPojoTemplate(RelevantObject pojo, SourceObject source) throws DAOInputException {
		String METHOD_NAME = "returnPopulatedPojoTemplate";
		_logger.entering(CLS, METHOD_NAME, new Object[] {pojo, source});
		JSONObject jsonTemplate = null;
		try {
			jsonTemplate = JSONObject.parse(pojo.getSearchPath());
		} catch (IOException e) {
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_BADLY_FORMATTED_JSON_SEARCH, 
					new Object[] {e.getLocalizedMessage()});
		}
		// The template is changed in place, so the returned object is the same one that was
		// parsed.
		populateJsonTemplate(jsonTemplate, source, pojo);
		_logger.exiting(CLS, METHOD_NAME, jsonTemplate.toString());
		return jsonTemplate;
	}
	
	/**
	 * Recursively steps through the Unserialized JSON Blob to populate 
	 * the template with specified data
	 * @param jsonObj The parsed JSON
	 * @param source The Source Object being processed
	 * @param pojo The Relevant Object pojo
	 * @return The recursively populated JSON
	 * @throws DAOInputException If a placeholder value cannot be replaced
	 */
	private static JSONObject populateJsonTemplate(JSONObject jsonObj, SourceObject source, RelevantObject pojo) throws DAOInputException {
	    String METHOD_NAME = "populateJsonTemplate";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {jsonObj, source, pojo});
		for (Object key : jsonObj.keySet()){
			Object keyValue = jsonObj.get(key);
			if (keyValue instanceof String) {
				if (requiresReplace((String) keyValue)) {
					String replaceVal = getReplaceString((String) keyValue, source, pojo);
					// Replacing the value of an existing key during keySet iteration does not
					// change the key set's structure.
					jsonObj.put(key, replaceVal);
				}
			}
			// If the value is a JSONObject, it needs to be recursively stepped
			// through with the populateJsonTemplate method			
			if (keyValue instanceof JSONObject) {
				populateJsonTemplate((JSONObject) keyValue, source, pojo);
			}
			// If the value is a JSONArray its elements are either Strings,
			// numbers (Long or Double) or JSONObjects
			if (keyValue instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) jsonObj.get(key);
				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.get(i) instanceof String) {
						if (requiresReplace((String) jsonArray.get(i))) {
							String replaceVal = getReplaceString((String) jsonArray.get(i), source, pojo);
							jsonArray.set(i, replaceVal);
						}
					} else if (jsonArray.get(i) instanceof Long) {
						// Numbers reach this check as strings, but a Long or Double string never
						// starts with $ or @, so array numbers are never replaced.
						if (requiresReplace(((Long) jsonArray.get(i)).toString())) {
							String replaceVal = getReplaceString(((Long) jsonArray.get(i)).toString(), source, pojo);
							jsonArray.set(i, replaceVal);
						}						
					} else if (jsonArray.get(i) instanceof Double) {
						if (requiresReplace(((Double) jsonArray.get(i)).toString())) {
							String replaceVal = getReplaceString(((Double) jsonArray.get(i)).toString(), source, pojo);
							jsonArray.set(i, replaceVal);
						}						
					} else {
						// Any other element, such as a nested array, boolean or null, fails this
						// cast with ClassCastException.
						populateJsonTemplate((JSONObject) jsonArray.get(i), source, pojo);
					}
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME, jsonObj); 
		return jsonObj;
	}
	
	/**
	 * Determines if the String value of an Unserialized JSON entity value 
	 * contains a value that needs to be replaced
	 * @param keyValue The JSON entity Key Value
	 * @return A boolean variable set to true if the value starts with $ or @
	 */
	private static boolean requiresReplace(String keyValue) {
	    String METHOD_NAME = "requiresReplace";
	    _logger.entering(CLS, METHOD_NAME, keyValue);
		// Only the first character decides, so "$x" and "@x" qualify but "x$" does not.
		if (!keyValue.startsWith("$") && !keyValue.startsWith("@")) {
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}
		_logger.exiting(CLS, METHOD_NAME, true); 
		return true;
	}
	
	/**
	 * Gets the String value of an Unserialized JSON entity value that
	 * contains a value that needs to be replaced
	 * @param key The JSON entity Key Value
	 * @param source The Source Object being currently processed
	 * @param pojo The Relevant Object pojo
	 * @return replaceString The replacement String for the given key
	 * @throws DAOInputException If the value cannot be retrieved from the
	 * pojo or cannot be augmented
	 */
	private static String getReplaceString(String key, SourceObject source, RelevantObject pojo) throws DAOInputException {
	    String METHOD_NAME = "getReplaceString";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {key, source, pojo});
		String replaceString = null;
		// Plus is checked before minus, so "$a+1" adds, while "$a-P1D" subtracts. A key with both
		// operators is split at the plus.
		if (key.contains("$") && !key.contains("@")) {
			// Substitute the value from the source object with the value from the 
			// $ variable and perform the addition or subtraction operation on it
			if (key.contains("+")) {
				String sourceParam = key.substring(0, key.indexOf("+"));
				String augmentVal = key.substring(key.indexOf("+")+1, key.length());
				Object initialVal = source.getSourceParameter(sourceParam);
				replaceString = performAdditionOrSubtraction(initialVal, augmentVal, true);
			} else if (key.contains("-")) {
				String sourceParam = key.substring(0, key.indexOf("-"));
				String augmentVal = key.substring(key.indexOf("-")+1, key.length());
				Object initialVal = source.getSourceParameter(sourceParam);
				replaceString = performAdditionOrSubtraction(initialVal, augmentVal, false);
			} else {
				// No operator; use the source value as is
				replaceString = source.getSourceParameter(key).toString();
			}
		} else if (key.contains("$") && key.contains("@")) {
			// The part before the "+" is the source object parameter;
			// the part after it is the Relevant Object pojo parameter
			String sourceParam = key.substring(0, key.indexOf("+"));
			Object initialVal = source.getSourceParameter(sourceParam);
			String augmentParam = key.substring(key.indexOf("+")+1, key.length());
			// Retrieve the second parameter from the Relevant Object pojo;
			// it is used as a String augment value
			try {
				Object augmentVal = pojo.getPojoParameter(augmentParam);
				if (augmentVal == null) {
					_logger.logp(Level.SEVERE, CLS, METHOD_NAME, 
							"ERROR: Method invokation on {0} returned null value; "
							+ "object does not have data specified to enable retrieval "
							+ "via method {1}", new Object[] {pojo.getClass().getName(), augmentParam});
					throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_POJO_PARAMETER, 
							new Object[] {augmentParam, pojo.getSearchPath()});
				}
				// The pojo value must be a String or the cast fails; the outer catch reports that
				// as an irretrievable parameter.
				replaceString = performAdditionOrSubtraction(initialVal, (String) augmentVal, true);
			} catch (DAOInputException e) {
				throw e;
			} catch (Exception e) { 
				_logger.logp(Level.SEVERE, CLS, METHOD_NAME, 
						"ERROR: Method invokation on {0} failed with error: {1}", 
						new Object[] {pojo.getClass().getName(), e.getLocalizedMessage()});
				throw new DAOInputException(CFReason.RELEVANT_OBJECT_IRRETRIEVABLE_PARAMETER, 
						new Object[] {e.getLocalizedMessage()});
			}
		}
		_logger.exiting(CLS, METHOD_NAME, replaceString); 
		return replaceString;
	}

	/**
	 * Performs either an addition or subtraction operation on initial and 
	 * augment values.
	 * @param initialValue The first value for the operation
	 * @param augmentValue The second value for the operation
	 * @param isAddition A boolean flag that determines whether to perform
	 * addition (true) or subtraction (false) on the two values
	 * @return returnValue The String representation of the evaluated 
	 * operation
	 * @throws DAOInputException If the RELEVANT_OBJECT_UNSUPPORTED_OBJECT_TYPE 
	 * or the RELEVANT_OBJECT_INCOMPATIBLE_PARAMETER error occurs
	 */
	private static String performAdditionOrSubtraction(Object initialValue, String augmentValue, boolean isAddition) throws DAOInputException {
	    String METHOD_NAME = "performAdditionOrSubtraction";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {initialValue, augmentValue, isAddition});
		String returnValue = null;
        try {
            if (initialValue instanceof Integer) {
                int initial = ((Integer) initialValue).intValue();
                int augment = Integer.parseInt(augmentValue);
                // Integer and long arithmetic wrap silently on overflow; for example,
                // Integer.MAX_VALUE + 1 yields Integer.MIN_VALUE.
                int returnVal = isAddition ? (initial + augment) : (initial - augment);
                returnValue = String.valueOf(returnVal);
            } else if (initialValue instanceof Double) {
                Double initial = ((Double) initialValue).doubleValue();
                Double augment = Double.parseDouble(augmentValue);
                Double returnVal = isAddition ? (initial + augment) : (initial - augment);
                returnValue = String.valueOf(returnVal);
            } else if (initialValue instanceof Long) {
                Long initial = ((Long) initialValue).longValue();
                Long augment = Long.parseLong(augmentValue);
                Long returnVal = isAddition ? (initial + augment) : (initial - augment);
                returnValue = String.valueOf(returnVal);
            } else if (initialValue instanceof BigDecimal) {
                Double initial = ((BigDecimal) initialValue).doubleValue();
                Double augment = Double.parseDouble(augmentValue);
                Double returnVal = isAddition ? (initial + augment) : (initial - augment);
                // The sum is done in double, so precision is lost; for example, 0.1 + 0.2 comes
                // out as 0.30000000000000004.
                returnValue = String.valueOf((BigDecimal.valueOf(returnVal)));
            } else if (initialValue instanceof java.sql.Timestamp) {
				returnValue = isAddition ? 
						applyStringDurationToTimestamp(augmentValue, (java.sql.Timestamp) initialValue).toString() :
							applyStringDurationToTimestamp("-" + augmentValue, (java.sql.Timestamp) initialValue).toString();
            } else if (initialValue instanceof java.util.Date) {
				returnValue = isAddition ? 
						applyStringDurationToDate(augmentValue, (Date) initialValue).toString() :
							applyStringDurationToDate("-" + augmentValue, (Date) initialValue).toString();
            } else if (initialValue instanceof String) {
                // String sources must be ISO 8601, for example "2015-03-01T10:00:00Z"; they are
                // converted to JDBC form for Timestamp.valueOf.
                String intial = formatTimestamp((String) initialValue);
				returnValue = isAddition ? 
						applyStringDurationToTimestampString(augmentValue, intial).toString() :
							applyStringDurationToTimestampString("-" + augmentValue, intial).toString();
            } else {
                _logger.logp(Level.SEVERE, CLS, METHOD_NAME, 
                        "ERROR: The object type [{0}] is not supported", initialValue.getClass());
                throw new DAOInputException(CFReason.RELEVANT_OBJECT_UNSUPPORTED_OBJECT_TYPE, 
                        new Object[] {initialValue.getClass()});
            }
        } catch (DAOInputException e) {
            throw e;
        } catch (Exception e) { 
            _logger.logp(Level.SEVERE, CLS, METHOD_NAME, 
                    "ERROR: The passed value [{0}] is not compatible with the specified augment value [{1}]", 
                    new Object[] {initialValue.toString(), augmentValue});
            throw new DAOInputException(CFReason.RELEVANT_OBJECT_INCOMPATIBLE_PARAMETER, 
                    new Object[] {augmentValue, initialValue});
        }
        _logger.exiting(CLS, METHOD_NAME, returnValue); 
		return returnValue;
	}

    /**
     * Returns a JDBC style timestamp when the value passed is a well 
     * formatted ISO 8601 timestamp
	 * @param timestamp An ISO 8601 formatted timestamp string
	 */
	private static String formatTimestamp(String timestamp) {
	    String METHOD_NAME = "formatTimestamp";
	    _logger.entering(CLS, METHOD_NAME, timestamp);
		// An invalid string makes parseDateTime throw IllegalArgumentException. A zone in the
		// string is respected, but the result is shown in the JVM default zone.
		Calendar cal = DatatypeConverter.parseDateTime(timestamp);
		Timestamp ts = new java.sql.Timestamp(cal.getTimeInMillis());
		_logger.exiting(CLS, METHOD_NAME, ts.toString());
		return ts.toString();
	}
	
	/**
	 * Parses a string into a duration
	 * @param xmlDuration A string containing an appropriately formatted 
	 * XML Duration
	 * @throws DAOInputException If the incoming XML string is not properly
	 * formatted 
	 */
	private static Duration getDurationFromString (String xmlDuration) throws DAOInputException {
	    String METHOD_NAME = "getDurationFromString";
	    _logger.entering(CLS, METHOD_NAME, new Object[] {xmlDuration});
		Duration duration = null;
		try {
			// A new factory is made on every call.
			duration =
					DatatypeFactory.newInstance().newDuration(xmlDuration);
		} catch(Exception e) {
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_BADLY_FORMATTED_XML_DURATION, 
					new Object[] {e.getMessage()});
		}
		_logger.exiting(CLS, METHOD_NAME, duration.toString());
		return duration;
	}
}
