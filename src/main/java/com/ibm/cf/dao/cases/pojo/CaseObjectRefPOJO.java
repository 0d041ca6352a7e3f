/*
 * Carries one case-to-object link as three nullable Long ids and maps it to two formats. JAXB
 * reads and writes the fields directly, emitting ObjectId then systemId in propOrder order and
 * leaving the case id out of XML. Jackson goes through the getters and setters, which use the
 * names case_id, object_id and systemId.
 */
package com.ibm.cf.dao.cases.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"caseObjId",
	"systemId"
})
public class CaseObjectRefPOJO {
	// Kept out of XML, so a link unmarshalled from XML has a null case id unless it is set
	// afterwards, while JSON still carries it as case_id.
	@XmlTransient
	private Long caseId;

	// propOrder lists this field by its Java name, so renaming it needs a matching change there.
	@XmlElement(name = "ObjectId", required = true)
	private Long caseObjId;

	@XmlElement
	private Long systemId;

	@Override
	public String toString() {
		// Null ids print as null; for case 5, object 7 and system 2 the result is OBJREF:{5,7,2}.
		return "OBJREF:{" + this.caseId + "," + this.caseObjId + ","
				+ this.systemId + "}";
	}

	/**
	 * @return the caseId
	 */
	@JsonProperty("case_id")
	public Long getCaseId() {
		return caseId;
	}

	/**
	 * @param caseId the caseId to set
	 */
	@JsonProperty("case_id")
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	/**
	 * @return the objId
	 */
	@JsonProperty("object_id")
	public Long getObjId() {
		return caseObjId;
	}

	/**
	 * @param objId the objId to set
	 */
	@JsonProperty("object_id")
	public void setObjId(Long objId) {
		this.caseObjId = objId;
	}

	/**
	 * @return the systemId
	 */
	@JsonProperty("systemId")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystemId() {
		// Only systemId goes through the custom id serializer and deserializer; the other ids use
		// Jackson's default Long handling.
		return systemId;
	}

	/**
	 * @param systemId the systemId to set
	 */
	@JsonProperty("systemId")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}
}
