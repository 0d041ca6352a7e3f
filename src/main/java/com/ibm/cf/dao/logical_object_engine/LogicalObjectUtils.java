/*
 * Static helpers for metadata element trees, SQL identifiers and JSON, with no mutable state.
 * getRelatedMetadataElementPOJO climbs parent links to the root and searches that whole tree for
 * an id. escapeSQLIdentifier wraps each dot-separated part of a name in double quotes.
 * convertJsonToTablesInArrayFormat parses a JSON string and deep-copies it through
 * recurseThruJSON, which turns any object stored under "joinedTables" into a one-element array,
 * then serializes the copy.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.core.JsonParseException;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogicalObjectUtils {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private final static String CLS = LogicalObjectUtils.class.getName();
	private final static String PKG = LogicalObjectUtils.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Double-quote character that escapeSQLIdentifier puts around each name part.
	 */
	public final static String QC = "\"";
	
	public final static int MAX_NUM_PERCENT_TOKENS = 200;
	
	/**
	 * Walks up to the root of the given element's tree and returns the element
	 * with the given metadata element id from that tree.
	 * @param srcPojo
	 * @param metadata_element_id
	 * @return the element with the given id
	 * @throws CFException if the tree is too deep or the element is not found
	 */
	public static MetadataElementPOJO getRelatedMetadataElementPOJO( MetadataElementPOJO srcPojo, Long metadata_element_id) throws CFException
	{
		final String method = "getRelatedMetadataElementPOJO";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, method, new Object[] {srcPojo, metadata_element_id});
		}
		
		MetadataElementPOJO pojo_ret = null;
		// Caps the climb at 5000 parent steps, so a parent chain that loops back on itself ends in
		// an exception instead of spinning forever.
		int loop_check = 0;
		while (srcPojo.getParent_element() != null) {
			srcPojo = srcPojo.getParent_element();
			if (++loop_check > 5000) {
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[]{"getRelatedMetadataElementPOJO() overflow."});
			}			
		}
		
		// Searching from the root rather than from srcPojo lets the id match any element in the
		// tree, including siblings and ancestors of the starting element.
		pojo_ret = srcPojo.findElement(metadata_element_id);
		
		if (pojo_ret == null)
		{
			throw new CFException(CFReason.UNKNOWN_ERROR, new Object[]{"element_id=" + metadata_element_id});
		}

		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLS, method, srcPojo.getSequence());
		}
		
		return pojo_ret;
	}
	
	public static String escapeSQLIdentifier(String ident)
	{
		final String method = "";
		// The argument is a regex, so the dot is escaped. String.split drops trailing empty parts,
		// so A. yields the single part A.
		String[] qisplit = ident.split("\\.");
		StringBuffer sb = new StringBuffer();
		int idx = 0;
		for (idx = 0; idx < qisplit.length; idx++) {
			sb.append(QC + qisplit[idx] + QC + ".");
		}

		String qualIdentifier = sb.toString();
		int lastDot = qualIdentifier.lastIndexOf('.');
		int length = qualIdentifier.length();
		// Each part was followed by a dot, so the last dot is trailing and is cut. Example: S.T
		// builds "S"."T". and ends as "S"."T".
		if ((lastDot > 1) && (lastDot + 1 == length)) {
			qualIdentifier = qualIdentifier.substring(0, lastDot);  // Take off last dot
		}
		
		if (_logger.isLoggable(Level.FINEST)) 
		{
			_logger.logp(Level.FINEST, CLS, method, "(" + ident + ") escaped to (" + qualIdentifier + ")" );
		}		

		return qualIdentifier;
	}
	
	/**
	 * Copies joSrc into joDest key by key, recursing into nested objects and arrays so that joDest
	 * gets its own structure. Array elements are cast to JSONObject, so arrays are expected to
	 * hold only objects.
	 */
	private static void recurseThruJSON(JSONObject joDest, JSONObject joSrc) 
	{
		Iterator<?> iter = joSrc.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			Object o = joSrc.get(key);
			JSONObject jTmp = null;

			if(o instanceof JSONObject){
				jTmp = new JSONObject();
				recurseThruJSON(jTmp, (JSONObject)o);
				
				// An object under joinedTables, at any depth, becomes a one-element array:
				// {"joinedTables":{"t":"a"}} is copied as {"joinedTables":[{"t":"a"}]}. A
				// joinedTables value that is already an array takes the array branch and keeps its
				// shape.
				if ("joinedTables".equals(key))
				{
					JSONArray joinedTablesArray = new JSONArray();
					joinedTablesArray.add(jTmp);
					joDest.put("joinedTables", joinedTablesArray);
				}
				else 
				{
					joDest.put(key, jTmp);
				}				
			}
			else if(o instanceof JSONArray)
			{
				JSONArray ja = new JSONArray();
				joDest.put(key, ja);
				JSONArray jSrcArray = (JSONArray)o;
				JSONObject jSrcArrayObject = null;
				
				for(int i=0 ; i<jSrcArray.size(); i++) 
				{
					jSrcArrayObject = (JSONObject)jSrcArray.get(i);
					jTmp = new JSONObject();
					recurseThruJSON(jTmp, jSrcArrayObject);
					ja.add(jTmp);
				}

			}
			else
			{
				joDest.put(key, o);
			}
		}
	}
	
	public static   String convertJsonToTablesInArrayFormat (String jsonData)
	{
		try {
			JSONObject joNew = new JSONObject();
			JSONObject joOld = JSONObject.parse(jsonData);
			recurseThruJSON(joNew, joOld);
			// On a parse or I/O error the failure is only logged, and the input string is returned
			// as given.
			jsonData = joNew.serialize();
		} catch (JsonParseException e) {
			_logger.logp(Level.SEVERE, CLS, "", e.getLocalizedMessage());
		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLS, "", e.getLocalizedMessage());
		}
		return jsonData;
	}
	
	public static final int MAX_RESULT_COUNT = 100;
	public static final String LOGOBJ_TABLE_METADATA_TYPE = "dbtable";
	public static final String LOGOBJ_COLUMN_METADATA_TYPE = "dbcolumn";
}
