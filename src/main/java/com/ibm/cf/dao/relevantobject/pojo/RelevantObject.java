/*
 * Holds the inputs for one relevant-object lookup: a context, a logical type id, a search path, a
 * JSON search query and a time window split into start and end parts, any of which
 * getPojoParameter can read by a name such as "$searchPath".
 */
package com.ibm.cf.dao.relevantobject.pojo;

import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.json.java.JSONObject;

public class RelevantObject {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	private GenericType context;
	private Long logicalTypeId;
	private String searchPath;
	private String timeWindow = null;
	private String startDuration = null;
	private String endDuration = null;
	private JSONObject jsonSearch = null;
	
	public GenericType getContext() {
		return context;
	}
	
	public void setContext(GenericType context){
		this.context = context;
	}
	
	public Long getLogicalTypeId() {
		return logicalTypeId;
	}
	
	public void setLogicalTypeId(Long logicalTypeId) { 
		this.logicalTypeId = logicalTypeId;
	}
	
	public void setSearchPath(String template) { 
		this.searchPath = template;
	}
	
	/**
	 * Splits on ":" and keeps the first two parts, so "a:b" gives start "a" and end "b". A value
	 * with no colon throws ArrayIndexOutOfBoundsException after timeWindow is already stored, and
	 * null throws NullPointerException.
	 */
	public void setTimeWindow(String timeWindow) { 
		this.timeWindow = timeWindow;
		String [] parts = timeWindow.split(":");
		this.startDuration = parts[0];
		this.endDuration = parts[1] ;
	}
	public void setJsonSearch(JSONObject searchQuery) {
		this.jsonSearch = searchQuery;
	}
	
	
	public String getSearchPath() {
		return searchPath;
	}
	
	public String getTimeWindow() {
		return timeWindow;
	}
	
	public String getStartDuration() {
		
		return this.startDuration;
	}
	
	public String getEndDuration() { 
		return this.endDuration;
	}
	
	public JSONObject getJsonSearch() { 
		return jsonSearch;
	}
	
	/**
	 * True once setTimeWindow has succeeded, since it sets both parts together; before that both
	 * are null.
	 */
	public boolean hasDuration() {
		return (startDuration != null && endDuration != null);
	}

	public Object getPojoParameter(String parameter) throws Exception{
		if (parameter.startsWith("$") || parameter.startsWith("@")) {
			parameter = parameter.substring(1, parameter.length());
		}
		String capsParam = parameter.substring(0, 1).toUpperCase() + parameter.substring(1);
		String methodName = "get" + capsParam;
		
		Object value = null;
		value = getClass().getMethod(methodName).invoke(this);
		return value;
	}
}
