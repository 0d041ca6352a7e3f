/*
 * Plain holder for a deployment status, with an id, name and description. All three getters are in
 * the default JSON view, and the id passes through the custom serializer and deserializer when
 * converted to or from JSON.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

/**
 * Deployment status (CFCONFIG.DEPLOYMENT_STATUS): id, name and description.
 */
public class DeploymentStatusPOJO {

	/**
	 * A primitive, so an unset id reads as 0.
	 */
	private long id;
	private String name;
	private String description;

	/**
	 * Assigning the getter to DefaultView includes the property when output is written with that
	 * view.
	 */
	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty("id")
	@JsonSerialize(using = CFIdSerializer.class)
	public long getId() {
		return id;
	}

	/**
	 * Incoming id text goes through CFIdDeserializer instead of Jackson's default number handling.
	 */
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setId(long id) {
		this.id = id;
	}

	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty("name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonView(AnalysisElementJSONViews.DefaultView.class)
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
