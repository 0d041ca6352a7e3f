/*
 * Carries an SQL string together with the metadata elements and a string-keyed map of metadata
 * elements that go with it. Apart from lazy creation of its collections and a debug string, it has
 * no logic of its own. The list and map getters create empty collections on first call, so callers
 * add to them directly. The map has no setter, so it is filled only through the live map its
 * getter returns.
 */
package com.ibm.cf.dao.logical_object_engine;

import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

import java.util.ArrayList;
import java.util.HashMap;

public class ExecuteHelper {
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
		    + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with\n"
		    + "Example Corp.\n\n";


	/**
	 * Builds text such as {SQL=select 1},{metadata QI:id list=a.b:7,c.d:9}. The comma variable
	 * starts empty and becomes "," after the first element, so no separator leads the list.
	 * Reading through getMetadataList means a null list prints as an empty list and is created as
	 * a side effect.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{SQL=" + sql + "},");
		sb.append("{metadata QI:id list=");
		String comma = "";
		for (MetadataElementPOJO mep : getMetadataList())
		{
			sb.append(comma + mep.getQualified_identifier() + ":" + mep.getMetadata_element_id());
			comma = ",";
		}
		sb.append("}");
		
		return sb.toString();
	}
	
	private String sql = null;
	private ArrayList<MetadataElementPOJO> metadataList = null;
	private HashMap<String, MetadataElementPOJO> loFieldToCfdbColMap = null;
	
	public ExecuteHelper()
	{
		super();
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return the metadataList
	 */
	public ArrayList<MetadataElementPOJO> getMetadataList() {
		// Lazy creation: the same list instance is returned on each later call until
		// setMetadataList replaces it. A null passed to the setter becomes a new empty list here.
		if (metadataList == null)
		{
			metadataList = new ArrayList<MetadataElementPOJO>();
		}
		return metadataList;
	}

	/**
	 * @param metadataList the metadataList to set
	 */
	public void setMetadataList(ArrayList<MetadataElementPOJO> metadataList) {
		this.metadataList = metadataList;
	}
	
	/**
	 * @return the loFieldToCfdbColMap
	 */
	public HashMap<String, MetadataElementPOJO> getLoFieldToCfdbColMap()
	{
		if (loFieldToCfdbColMap == null)
		{
			loFieldToCfdbColMap = new HashMap<String, MetadataElementPOJO>();
		}
		return loFieldToCfdbColMap;
	}

}
