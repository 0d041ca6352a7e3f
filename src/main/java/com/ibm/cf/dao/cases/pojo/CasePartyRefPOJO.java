/*
 * Carries one case-to-party link as three Long ids, bound to XML through its fields and to JSON
 * through its accessors. XML holds PartyId then systemId, both marked required, and omits the case
 * id. JSON uses case_id, party_id and systemId, the last passed through the custom id serializer
 * and deserializer. The static create method builds a link with all three ids set.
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
	"casePartyId",
	"systemId"
})
public class CasePartyRefPOJO {
	// Kept out of XML, so after unmarshalling from XML this stays null unless set later.
	@XmlTransient
	private Long caseId;

	// The JSON name party_id and the XML name PartyId differ, and propOrder refers to the field
	// name, so each must be changed in its own place.
	@XmlElement(name = "PartyId", required = true)
	private Long casePartyId;

	@XmlElement(required = true)
	private Long systemId;
	
	@Override
	public String toString() {
		// For case 5, party 9 and system 2 this gives PARTYREF:{5,9,2}; null ids print as null.
		return "PARTYREF:{" + this.caseId + "," + this.casePartyId + ","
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
	 * @return the partyId
	 */
	@JsonProperty("party_id")
	public Long getPartyId() {
		return casePartyId;
	}
	
	/**
	 * @param partyId the partyId to set
	 */
	@JsonProperty("party_id")
	public void setPartyId(Long partyId) {
		this.casePartyId = partyId;
	}
	
	/**
	 * @return the systemId
	 */
	@JsonProperty("systemId")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystemId() {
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
	
	// The long parameters are autoboxed into the Long fields, so a link built here never has a
	// null id, and passing a null Long argument fails with a NullPointerException at unboxing.
	public static CasePartyRefPOJO create(long caseId, long partyId, long systemId) {
		CasePartyRefPOJO ref = new CasePartyRefPOJO();
		ref.setCaseId(caseId);
		ref.setPartyId(partyId);
		ref.setSystemId(systemId);
		return ref;
	}
}
