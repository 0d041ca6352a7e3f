package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

public class SystemRefPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n";

	private Long system_id; //The ID which identifies this system.
	private String name; //The name of the System.
	private String description; //The description of the System.
	private Long system_type_id; //Identifier used to match the SystemRef with the system type.
	private String stereotype; //A user defined string qualifying the records.
	private String local_schema;//The identifier that identifies a schema at a local level i.e. in the internal system.
	private String resource_location;//Defines the URI where the services of this schema can be accessed with.
	private String resource_provider;//The provider of the web service. 
	private String resource_version;//The version of this system and mapped schema

	@Override
	public String toString() {
		// A new ObjectMapper is built on every call, so toString allocates a mapper each time it
		// is used, even in logging.
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter writer = mapper.writer();
		String result = null;

		try {
			result = writer.writeValueAsString(this);
		} catch (JsonProcessingException jpe) {
			// A serialization failure is turned into a message string instead of being thrown, so
			// toString never fails with JsonProcessingException.
			result = "JsonProcessingException:" + jpe.getMessage();
		}
		return result;
	}

	/**
	 * The field system_id is exposed in JSON as "id"; the getter and setter must both keep this
	 * name or reading and writing stop matching.
	 */
	@JsonProperty("id")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystem_id() {
		return system_id;
	}

	/**
	 * Incoming "id" values pass through CFIdDeserializer, mirroring the CFIdSerializer used on
	 * output.
	 */
	@JsonProperty("id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setSystem_id(Long system_id) {
		this.system_id = system_id;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("system_type_id")
	public Long getSystem_type_id() {
		return system_type_id;
	}

	@JsonProperty("system_type_id")
	public void setSystem_type_id(Long system_type_id) {
		this.system_type_id = system_type_id;
	}

	@JsonProperty("local_schema")
	public String getLocal_schema() {
		return local_schema;
	}

	@JsonProperty("local_schema")
	public void setLocal_schema(String local_schema) {
		this.local_schema = local_schema;
	}

	@JsonProperty("resource_location")
	public String getResource_location() {
		return resource_location;
	}

	/**
	 * The parameter is named location, but it still maps to the "resource_location" property.
	 */
	@JsonProperty("resource_location")
	public void setResource_location(String location) {
		this.resource_location = location;
	}

	@JsonProperty("stereotype")
	public String getStereotype() {
		return stereotype;
	}

	@JsonProperty("stereotype")
	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	@JsonProperty("resource_version")
	public String getResource_version() {
		return resource_version;
	}

	@JsonProperty("resource_version")
	public void setResource_version(String resource_version) {
		this.resource_version = resource_version;
	}

	@JsonProperty("resource_provider")
	public String getResource_provider() {
		return resource_provider;
	}

	@JsonProperty("resource_provider")
	public void setResource_provider(String resource_provider) {
		this.resource_provider = resource_provider;
	}

}
