package com.ibm.cf.publish.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * input objects in JSON from request body 
 * for operations publish.
 */
public class PublishInputObjects {
	
	private List<PublishObjectInputData> objects;
	
	/**
	 * Get all objects.
	 * @return list of objects.
	 */
	@JsonProperty("objects")
	public List<PublishObjectInputData> getObjects() {
		// Returns a fresh empty list on null without storing it, so adding to it does not change
		// this object; use setObjects instead.
		if(objects == null) return new ArrayList<PublishObjectInputData>();
		return objects;
	}
	
	/**
	 * Set to a list objects.
	 * @param objects list of objects.
	 */
	@JsonProperty("objects")
	public void setObjects(List<PublishObjectInputData> objects) {
		this.objects = objects;
	}
}
