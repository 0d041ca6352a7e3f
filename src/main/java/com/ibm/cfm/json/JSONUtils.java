package com.ibm.cfm.json;

import com.ibm.cfm.rest.IData;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * JSON helpers built on the shared Jackson mapper and the com.ibm.json.java types.
 */
public class JSONUtils {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n5725-P56\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Shared by all callers and public, so changing its configuration changes serialization
	 * everywhere.
	 */
	public static ObjectMapper objectMapper = null;
	
	static {
		objectMapper = new ObjectMapper();
		// Null map values are left out, so {"a":null,"b":1} is written as {"b":1}.
		objectMapper.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false); 
	}
	
    /**
     * Convert object to JSON representation
     * @param obj object to convert to json string
     * @return json string representation of object
     * @throws IOException
     * @throws JsonMappingException
     * @throws JsonGenerationException
     */
    public static String toJsonString(IData obj) throws JsonGenerationException, JsonMappingException, IOException {
    	 String result = objectMapper.writeValueAsString(obj);
   		 return result;
    }
	
    /**
     * Converts string list to JSONArray
     * @param list list of strings to convert to JSONArray
     * @return json array
     */
    public static JSONArray toJsonArray(final List<String> list) {
    	JSONArray jsonArray = new JSONArray();
    	if (list != null) {
    		for (String s: list) {
    			jsonArray.add(s);
    		}
    	}
        return jsonArray;
    }

    /**
     * Will find and replace 'placeholder' with 'value' in any string values in json object
     * @param jsonObject json object to apply substitution
     * @param placeHolder string to remove from values
     * @param value string to insert to replace placeholder
     * @return json object reference for further chaining
     */
    @SuppressWarnings("unchecked")
	public static JSONObject substitute(JSONObject jsonObject, final String placeHolder, final String value) {
    	// Only top-level String values change; nested objects and arrays are not visited.
    	// Replacing the value of an existing key does not change the key set, so the iteration
    	// stays valid.
    	for (final  Map.Entry<Object, Object> me : (java.util.Set<Map.Entry<Object, Object>>) jsonObject.entrySet()) {
        	 final Object key = me.getKey();
        	 final Object objValue = me.getValue();
        	 
        	 if (objValue instanceof String) {
        		 // placeHolder is a regular expression (callers escape it, e.g. "\\$\\{browserLocale\\}");
        		 // value is quoted, so characters such as '$' or '\' in it stand for themselves.
        		 final String newValue = ((String) objValue).replaceAll(placeHolder, java.util.regex.Matcher.quoteReplacement(value));
        		 jsonObject.put(key, newValue);
        	 }
         }
    	return jsonObject;
    }

    /**
     * Return a new json object that is a copy of the passed in json object.
     * @param jsonObject json object to clone
     * @return cloned json object (note modifications to this json object will not affect original)
     * @throws IOException
     */
    public static JSONObject clone(JSONObject jsonObject) throws IOException {
    	if (jsonObject == null) {
    		return null;
    	} else {
            // The copy is made by serializing and parsing again, so it holds only what survives a
            // JSON round trip.
            return parse(jsonObject.serialize());
    	}
    }
    
    /**
     * Parse a string into a json object.
     * @param s string to parse.
     * @return json object
     * @throws IOException
     */
    public static JSONObject parse(final String s) throws IOException {
    	JSONObject json = null;
    	json = JSONObject.parse(s);
    	return json;
    }

    /**
     * Parse a string into a json object.
     * @param s string to parse.
     * @param returnNull if true and s is improperly JSON formatted a null will be returned.
     *        if false, then an empty json object will be returned
     * @return json object
     */
    public static JSONObject parse(final String s, boolean returnNull) {
    	JSONObject json = null;
    	try {
        	json = JSONObject.parse(s);
    	} catch (Exception e) {
    		// Any parse failure, including a null input, gives null or an empty object according
    		// to the flag; the error itself is dropped.
    		if (returnNull == false) {
                json = new JSONObject();
    		}
    	}
    	return json;
    }

    /**
     * Return string form of json object
     * @param json object
     * @return string form of json object ("{}" on exception)
     */
    public static String convertToString(JSONObject json) {
    	try {
    		return json.serialize();
    	} catch (Exception e) {
    		// A null json also ends up here, because its NullPointerException is caught.
    		return "{}";
    	}
    }
    
    /**
     * Add reference to json object
     * @param json json object to add reference to
     * @param key string identifier for value in json
     * @param value object to add to json object
     * @return if object added than true, otherwise false
     */
    public static boolean addNotNull(JSONObject json, String key, Object value) {
    	if (json == null || key == null || value == null) {
    		return false;
    	} else {
    		json.put(key, value);
    		return true;
    	}
    }

    /**
     * Add either reference value or default value to json object.
     * @param json json object to add to;
     * @param key  string identifier for value in json
     * @param value data value to add reference to if not null 
     * @param defaultValue default data value to reference if value is null
     * @return true if added, false otherwise
     */
    public static boolean addDefaultIfNull(JSONObject json, String key, Object value, Object defaultValue) {
    	boolean isAdded = addNotNull(json, key, value);
    	if (isAdded == true) {
    		return true;
    	} else if (json == null || key == null || defaultValue == null) {
    		return false;
    	} else {
    		json.put(key, defaultValue);
    		return true;
    	}
    }
}
