/*
 * Carries one case-to-transaction link as three nullable Long ids. JAXB binds the fields, writing
 * TransactionId then systemId, both marked required, and skipping the case id. Jackson binds the
 * accessors under case_id, transaction_id and systemId, sending only systemId through the custom
 * id serializer and deserializer.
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
	"txnId",
	"systemId"
})
public class CaseTxnReferencePOJO {
	// Not part of XML, so a link read from XML has a null case id until it is set separately.
	@XmlTransient
	private Long caseId;

	// propOrder lists this field as txnId, so a rename must be mirrored there.
	@XmlElement(name = "TransactionId", required = true)
	private Long txnId;

	@XmlElement(required = true)
	private Long systemId;

	@Override
	public String toString() {
		// For case 5, transaction 12 and system 2 this yields TXNREF:{5,12,2}; null ids print as
		// null.
		return "TXNREF:{" + this.caseId + "," + this.txnId + ","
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
	 * @return the txnId
	 */
	@JsonProperty("transaction_id")
	public Long getTxnId() {
		return txnId;
	}

	/**
	 * @param txnId the txnId to set
	 */
	@JsonProperty("transaction_id")
	public void setTxnId(Long txnId) {
		this.txnId = txnId;
	}

	/**
	 * @return the systemId
	 */
	@JsonProperty("systemId")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystemId() {
		// Unlike caseId and txnId, this value is serialized with CFIdSerializer rather than as a
		// plain JSON number.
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
