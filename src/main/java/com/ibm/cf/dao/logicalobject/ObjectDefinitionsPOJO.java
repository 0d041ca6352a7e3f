package com.ibm.cf.dao.logicalobject;

/**
 * One stored logical object definition (CFCONFIG.OBJECT_DEFINITIONS): the metadata element id
 * it belongs to, that element's type, the definition version and its JSON text.
 */
public class ObjectDefinitionsPOJO {

	/**
	 * Fields keep Java defaults until set: 0 for the numbers and null for json. Nothing here
	 * parses or checks the JSON text.
	 */
	private long id;
	private long type;
	private int version;
	private String json;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
