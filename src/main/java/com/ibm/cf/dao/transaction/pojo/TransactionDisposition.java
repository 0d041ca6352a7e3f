package com.ibm.cf.dao.transaction.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dispositionId", "dispositionType", "reason",
		"timestamp", "properties" })
public class TransactionDisposition {

	// Kept as a public constant so the notice string is carried in the compiled class; it has no
	// runtime role in binding.
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 

	// Marked as a variable value; XML output requires this element, so a null id leaves the
	// element absent despite required being set.
	@VariableValue
	@XmlElement(name = "TransactionDispositionId", required = true)
	protected Long dispositionId;

	@XmlElement(name = "TransactionDispositionType", required = true)
	private Stereotype dispositionType;

	@XmlElement(name = "Reason")
	protected String reason;

	@XmlElement(name = "Timestamp", required = true)
	private String timestamp;

	@XmlElement(name = "Properties", required = true)
	private Properties properties;

	/**
	 * Gets the disposition identifier.
	 *
	 * @return the disposition identifier
	 */
	@JsonProperty("transactionDispositionId")
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getDispositionId() {
		return dispositionId;
	}

	/**
	 * Disposition id
	 *
	 * @param value the value
	 */
	@JsonProperty("transactionDispositionId")
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setDispositionId(Long value) {
		this.dispositionId = value;
	}

	/**
	 * Gets the disposition type value.
	 *
	 * @return the disposition type as a value.
	 */
	@JsonIgnore
	public String getDispositionType() {
		// Callers get the plain string form; null when no type has been set, so no Stereotype is
		// exposed through this path.
		return dispositionType == null ? null : dispositionType.getValue();
	}

	/**
	 * Gets the disposition type
	 *
	 * @return the disposition type stereotype.
	 */
	@JsonProperty("transactionDispositionType")
	public Stereotype getTypeStereotype() {
		// JSON output uses the full Stereotype under transactionDispositionType, while input
		// arrives as a string through the setter below.
		return dispositionType;
	}

	/**
	 * Sets the disposition type value. A null value is ignored.
	 *
	 * @param inputType
	 *            the new disposition type value
	 */
	@JsonProperty("transactionDispositionType")
	@JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
	public void setDispositionType(String inputType) {
		// A null input leaves any existing type untouched, so a type cannot be cleared through
		// this setter.
		if(inputType != null) {
			// A fresh Stereotype bound to the transaction disposition lookup replaces any earlier
			// one on every non-null call.
			this.dispositionType = new Stereotype(StereotypeLookupType.TRANSACTION_DISPOSITION_TYPE);
			this.dispositionType.setValue(inputType);
		}
	}

	/**
	 * Gets the reason.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * Stores the disposition reason.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setReason(String value) {
		this.reason = value;
	}

	/**
	 * Gets the timestamp for a transaction disposition.
	 *
	 * @return the possible object is {@link String }
	 *
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Stores the timestamp for a transaction disposition.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setTimestamp(String value) {
		this.timestamp = value;
	}

	/**
	 * Gets the properties.
	 *
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the properties.
	 *
	 * @param properties
	 *            the new properties
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
