/*
 * Holds two lookup maps of metadata elements, one keyed by string and one by numeric id, and
 * serializes itself to JSON with Jackson. Both maps start null and are filled only through their
 * setters. Nothing here keeps the two maps consistent with each other.
 */
package com.ibm.cf.logicalobject;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

import java.util.HashMap;

public class MetadataCacheSimple {
	
	private HashMap<String, MetadataElementPOJO> metadataMapByQI = null;
	private HashMap<Long, MetadataElementPOJO> metadataMapByID = null;

	@JsonProperty("metadataMapByQI")
	public HashMap<String, MetadataElementPOJO> getMetadataMapByQI() {
		return metadataMapByQI;
	}

	@JsonProperty("metadataMapByQI")
	public void setMetadataMapByQI(HashMap<String, MetadataElementPOJO> metadataMapByQI) {
		this.metadataMapByQI = metadataMapByQI;
	}

	@JsonProperty("metadataMapByID")
	public HashMap<Long, MetadataElementPOJO> getMetadataMapByID() {
		return metadataMapByID;
	}

	@JsonProperty("metadataMapByID")
	public void setMetadataMapByID(HashMap<Long, MetadataElementPOJO> metadataMapByID) {
		this.metadataMapByID = metadataMapByID;
	}

	public MetadataCacheSimple() { }

	public String toJSON()
	{
		ObjectMapper mapper = new ObjectMapper();

		ObjectWriter writer = mapper.writer();
		String result = null;

		try {
			// Jackson goes through the annotated getters, so each map appears under its property
			// name, or as null when unset; the Long keys are written as JSON strings.
			result = writer.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// The method never throws on failure: it returns the error text where JSON would be.
			result = "JsonProcessingException:" + e.getMessage();
		}

		return result;
	}

}
