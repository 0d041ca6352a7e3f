/*
 * Static helpers for REST services: they convert JSON text to maps and string lists and back, cast
 * IData lists to a typed list, and build localized RestMessage objects. All JSON output and map
 * conversion go through the shared JSONUtils.objectMapper.
 */
package com.ibm.cfm.rest;

import com.ibm.cfm.i18n.I18nDataService;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p>Utilities class for platform REST services.</p>
 */
public class RestUtils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
     * Parses JSON content into a map.
     * 
	 * @param content the JSON text, may be null
	 * @return an empty map for null content, otherwise the parsed map
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(
        String content) 
            throws IOException
    {   
        Map<String, Object> map = null;
        
		if (content == null) {
			map = new HashMap<>(0);
		}
		else {
	        JSONObject jsonObject = JSONObject.parse(content);
	        TypeReference<?> mapType = new TypeReference<Map<String, Object>>() {};
	        // Jackson rebuilds the parsed object as a Map<String, Object>; the unchecked cast
	        // relies on mapType naming exactly that type.
	        map = (Map<String, Object>)JSONUtils.objectMapper.convertValue(jsonObject, mapType);
		}
		
        return map;
	}
    
    public static List<String> toList(
        String content) 
            throws IOException 
    {
        List<String> map = new ArrayList<>();
        
		// Null content gives an empty list, not null. Example: [{"a":1}, 2, null] becomes
		// ["{\"a\":1}", "2", "null"], with objects re-serialized as JSON and every other element
		// passed through String.valueOf.
		if (content != null) {
		    JSONArray jsonArray = JSONArray.parse(content);
	        for (Object o : jsonArray) {
	            if (o instanceof JSONObject) {
	                map.add(JSONUtils.objectMapper.writeValueAsString(o));
	            }
	            else {
	                map.add(String.valueOf(o));
	            }
	        }
	    }
		
        return map;
    }
    
    public static String toJsonString(
        Map<String, Object> content) 
            throws IOException
    {   
        String result = "";
        
        // Unlike toMap and toList, null input gives null output here, not an empty value.
        if (content == null) {
            result = null;
        }
        else{
            result = JSONUtils.objectMapper.writeValueAsString(content);
        }
        
        return result;
    }
	
	public static String toJsonString(
        List<?> content) 
            throws IOException 
    {
		String result = "";
		
		if (content == null) {
		    result = null;
		}
		else {
			result = JSONUtils.objectMapper.writeValueAsString(content);
		}
		
		return result;
	}

	
	/**
     * Manages the casting of a standard container of entities to another type 
     * for the purpose of enabling strong typing.
	 * @param <T>
	 */
	public static class CollectionManager<T> {

		/**
		 * Because T is erased, a wrong T does not fail here; a ClassCastException appears later
		 * where the caller reads an element as T.
		 */
		public List<T> cast(List<IData> value) {
			// Elements are cast without a type check.
			List<T> cast = new ArrayList<>();
			
			if (value != null) {
				for (IData data : value) {
					cast.add((T)data);
				}
			}
			
			return cast;
		}
	}

	public static RestMessage createRestMessage (
			ULocale locale, Principal principal, String messageId, String group, String key, Object[] parms
			)
		{
			// Any exception, including one from localization or formatting, makes this return
			// null, so callers must check the result.
			try {
				RestMessage rm = new RestMessage();
				rm.messageId   = messageId;
				JSONObject json = new JSONObject();
				json.put( "group", group);
				json.put( "key",   key );
				// messageText keeps the unlocalized group and key as JSON text, while
				// i18nMessageText receives the localized string.
				rm.messageText = JSONUtils.convertToString(json);

				String localizedText = I18nDataService.singleton().localize(locale, principal, json );

				// Example: localized text "{0} items" with parms {3} gives "3 items"; with null or
				// empty parms the text is used as is, with no placeholder or quote processing.
				if ( parms == null || parms.length == 0 ) {
					rm.i18nMessageText = localizedText;
				} else {
					// If parms are specified...
					rm.i18nMessageText = MessageFormat.format(localizedText, parms);
				}

				return rm;
			} catch ( Exception e ) {	
				return null;
			}
		}
		
		public static RestMessage createRestMessage (
			ULocale locale, Principal principal, String messageId, String group, String key
			)
		{
			return createRestMessage(locale, principal, messageId, group, key, null);
		}
}
