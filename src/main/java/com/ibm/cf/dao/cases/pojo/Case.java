package com.ibm.cf.dao.cases.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFTimestampDeserializer;
import com.ibm.cf.common.util.DateRange;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.ValueAssessments;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB-mapped case whose element order follows propOrder. The objectReferences field is written as
 * PhysicalObjectReferences.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "caseExternalReference", "name",  "description", "timestamp", "partyReferences", "accountReferences", "groupReferences", "eventReferences", "objectReferences", "transactionReferences", "properties", "valueAssessments" })
@XmlRootElement(name = "Case")
public class Case extends CFObject {
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Vendor.\n\n";

	// Marked with VariableValue, as is timestamp.
	@VariableValue
	@XmlElement(name = "Id")
	protected Long id;
	@XmlElement(name = "CaseExternalReference")
	protected String caseExternalReference;
	@XmlElement(name = "Name", required = true)
	protected String name;
	@XmlElement(name = "Description", required = true)
	protected String description;
	@VariableValue
	@XmlElement(name = "Timestamp", required = true)
	protected String timestamp;
	@XmlElement(name = "Properties", required = true)
	protected Properties properties;
	@XmlElement(name = "PartyReferences", required = true)
	protected PartyReferences partyReferences;
	@XmlElement(name = "GroupReferences", required = true)
	protected GroupReferences groupReferences;
	@XmlElement(name = "TransactionReferences", required = true)
	protected TransactionReferences transactionReferences;
	@XmlElement(name = "EventReferences", required = true)
	protected EventReferences eventReferences;
	@XmlElement(name = "PhysicalObjectReferences", required = true)
	protected ObjectReferences objectReferences;
	@XmlElement(name = "AccountReferences", required = true)
	protected AccountReferences accountReferences;
	@XmlElement(name = "ValueAssessments", required = true)
	private ValueAssessments valueAssessments;
	// The timestamp range bounds are kept out of XML and are filled only through setTimestamp with
	// a DateRange or through their own setters.
	@XmlTransient
	private String timestampMinimum;
	@XmlTransient
	private String timestampMaximum;
   
	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setId(Long value) {
		this.id = value;
	}

	/**
	 * Gets the value of the caseExternalReference property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCaseExternalReference() {
		return caseExternalReference;
	}

	/**
	 * Sets the value of the caseExternalReference property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCaseExternalReference(String value) {
		this.caseExternalReference = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 *
	 */
	@JsonDeserialize(using = CFTimestampDeserializer.class)
	public void setTimestamp(Object timestamp) {
		// A null value, or any other type, leaves all three fields unchanged; a null cannot be
		// used to clear them.
		if (timestamp!=null) {
	      if (timestamp instanceof String) {
		      this.timestamp = (String)timestamp;
	      }
	      if (timestamp instanceof DateRange) {
		      this.timestampMinimum = ((DateRange)timestamp).getMinimum();
		      this.timestampMaximum = ((DateRange)timestamp).getMaximum();
	      }
		}
	}
	
	public String getTimestampMinimum() {
		return timestampMinimum;
	}
	public void setTimestampMinimum(String timestamp) {
		this.timestampMinimum = timestamp;
	}
	public String getTimestampMaximum() {
		return timestampMaximum;
	}
	public void setTimestampMaximum(String timestamp) {
		this.timestampMaximum = timestamp;
	}
	/**
	 * Gets the value of the properties property.
	 * 
	 * @return possible object is {@link Properties }
	 * 
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the value of the properties property.
	 * 
	 * @param value
	 *            allowed object is {@link Properties }
	 * 
	 */
	public void setProperties(Properties value) {
		this.properties = value;
	}

	/**
	 * Gets the value of the partyReferences property.
	 * 
	 * @return possible object is {@link PartyReferences }
	 * 
	 */
	public PartyReferences getPartyReferences() {
		return partyReferences;
	}

	/**
	 * Sets the value of the partyReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link PartyReferences }
	 * 
	 */
	public void setPartyReferences(PartyReferences value) {
		this.partyReferences = value;
	}

	/**
	 * Gets the value of the groupReferences property.
	 * 
	 * @return possible object is {@link GroupReferences }
	 * 
	 */
	public GroupReferences getGroupReferences() {
		return groupReferences;
	}

	/**
	 * Sets the value of the groupReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link GroupReferences }
	 * 
	 */
	public void setGroupReferences(GroupReferences value) {
		this.groupReferences = value;
	}

	/**
	 * Gets the value of the transactionReferences property.
	 * 
	 * @return possible object is {@link TransactionReferences }
	 * 
	 */
	public TransactionReferences getTransactionReferences() {
		return transactionReferences;
	}

	/**
	 * Sets the value of the transactionReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link TransactionReferences }
	 * 
	 */
	public void setTransactionReferences(TransactionReferences value) {
		this.transactionReferences = value;
	}

	/**
	 * Gets the value of the eventReferences property.
	 * 
	 * @return possible object is {@link EventReferences }
	 * 
	 */
	public EventReferences getEventReferences() {
		return eventReferences;
	}

	/**
	 * Sets the value of the eventReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link EventReferences }
	 * 
	 */
	public void setEventReferences(EventReferences value) {
		this.eventReferences = value;
	}

	/**
	 * Gets the value of the physicalObjectReferences property.
	 * 
	 * @return possible object is {@link ObjectReferences }
	 * 
	 */
	public ObjectReferences getObjectReferences() {
		return objectReferences;
	}

	/**
	 * Sets the value of the physicalObjectReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link ObjectReferences }
	 * 
	 */
	public void setObjectReferences(ObjectReferences value) {
		this.objectReferences = value;
	}

	/**
	 * Gets the value of the accountReferences property.
	 * 
	 * @return possible object is {@link AccountReferences }
	 * 
	 */
	public AccountReferences getAccountReferences() {
		return accountReferences;
	}

	/**
	 * Sets the value of the accountReferences property.
	 * 
	 * @param value
	 *            allowed object is {@link AccountReferences }
	 * 
	 */
	public void setAccountReferences(AccountReferences value) {
		this.accountReferences = value;
	}
	public ValueAssessments getValueAssessments() {
		return valueAssessments;
	}
	public void setValueAssessments(ValueAssessments valueAssessments) {
		this.valueAssessments = valueAssessments;
	}
}
