package com.ibm.cf.publish.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.ObjectType;

/**
 * object in JSON from input list for operations publish.
 *
 */
public class PublishObjectInputData {
	
	private Long id;
	private ObjectType type;
	/**
	 * Exposed to JSON as systemId, although the field and toString use system_id.
	 */
	private Long system_id;

	public PublishObjectInputData() {
	}

	public PublishObjectInputData(ObjectType type, Long id) {
		this.type = type;
		this.id = id;
	}
	
	@JsonProperty("id")
	public Long getId() {
		return id;
	}
	@JsonProperty("id")
	public void setId(Long id) {
		this.id = id;
	}
	@JsonProperty("type")
	public ObjectType getType() {
		return type;
	}
	@JsonProperty("type")
	public void setType(ObjectType type) {
		this.type = type;
	}
	/**
	 * Getter is named getSystemID but the JSON key stays systemId via the annotation.
	 */
	@JsonProperty("systemId")
	public Long getSystemID() {
		return system_id;	
	}
	
	@JsonProperty("systemId")
	public void setSystemId(Long system_id) {
		this.system_id = system_id;
	}

	/**
	 * Two entries are equal when they name the same object: same type and same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PublishObjectInputData)) return false;
		PublishObjectInputData other = (PublishObjectInputData) o;
		return type == other.type && java.util.Objects.equals(id, other.id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, id);
	}

	/**
	 * String representation of object.
	 * @return representation as a String object.
	 */
	@Override
	public String toString() {
		return "PublishObjectInputData [id=" + id + ", type=" + type
				+ ", system_id=" + system_id + "]";
	}
}
