package com.ibm.cf.dao.common.pojo;

/**
 * One fraud assessment result posted for a business object: the object (id and type), the
 * context and disposition stereotypes, and a name and description.
 */
public class FraudAssessmentResult {

	/**
	 * No field has a default and no setter checks its input, so any value, including id, may be
	 * null.
	 */
	private Long id;
	private String objectType;
	/**
	 * Context and disposition are held as plain strings here, not as Stereotype objects.
	 */
	private String context;
	private String disposition;
	private String name;
	private String description;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
