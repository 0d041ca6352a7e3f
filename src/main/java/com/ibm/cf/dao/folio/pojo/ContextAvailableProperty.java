package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Plain Old Java Object (POJO) representing a property available in a context
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ContextAvailableProperty")
@XmlType(namespace="http://www.vendor.example/cfm/dao/folio/pojo")
public class ContextAvailableProperty
{
	/**
	 * Every field is a wrapper type, so each one can be null when it is missing in XML or JSON,
	 * and callers must check before unboxing.
	 */
	@XmlElement(name="PropertyType")
	private PropertyType propertyType;
	@XmlElement(name="Context")
	private GenericType context;
	@XmlElement(name="ReadOnly")
	private Boolean readOnly;
	@XmlElement(name="Prominence")
	private Integer prominence;
	/**
	 * Nothing here checks that the minimum is at most the maximum, or that either is non-negative;
	 * the values are stored as given.
	 */
	@XmlElement(name="MinimumCardinality")
	private Integer minimumCardinality;
	@XmlElement(name="MaximumCardinality")
	private Integer maximumCardinality;
	@XmlElement(name="Sequence")
	private Integer sequence;

	/**
	 * @return  the property type
	 */
	@JsonProperty("propertyType")
	public PropertyType getPropertyType() {
		return propertyType;
	}
	
	/**
	 * Set the property type
	 * @param propertyType		the property type
	 */
	@JsonProperty("propertyType")
	public void setPropertyType(PropertyType propertyType) {
		this.propertyType = propertyType;
	}
	
	/**
	 * @return  the context
	 */
	@JsonProperty("context")
	public GenericType getContext() {
		// The context is a GenericType, so any type can be set here; this class makes no check of
		// its kind.
		return context;
	}
	
	/**
	 * Set the context type
	 * @param context		the context type
	 */
	@JsonProperty("context")
	public void setContext(GenericType context) {
		this.context = context;
	}
	
	/**
	 * @return the prominence.
	 */
	@JsonProperty("prominence")
	public Integer getProminence() {
		// Stored as given, with no range applied; null when the input leaves it out.
		return prominence;
	}
	
	/**
	 * Set the prominence.
	 * @param prominence the prominence
	 */
	@JsonProperty("prominence")
	public void setProminence(Integer prominence) {
		this.prominence = prominence;
	}
	
	/**
	 * @return Whether the property is read only.
	 */
	@JsonProperty("readOnly")
	public Boolean getReadOnly() {
		// Returns a Boolean, not a boolean, so a null flag must be checked before use in a
		// condition.
		return readOnly;
	}
	
	/**
	 * Set the read only flag of the property
	 * @param readOnly Whether the property is read only
	 */
	@JsonProperty("readOnly")
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * @return	the minimum number of elements required for this
	 * property.
	 */
	@JsonProperty("minimumCardinality")
	public Integer getMinimumCardinality() {
		// A null result means no minimum was given, which is not the same as zero.
		return minimumCardinality;
	}
	
	/**
	 * Set the minimum number of elements required for this property.
	 * @param minimumCardinality	the minimum number of elements.
	 */
	@JsonProperty("minimumCardinality")
	public void setMinimumCardinality(Integer minimumCardinality) {
		this.minimumCardinality = minimumCardinality;
	}
	
	/**
	 * @return  The maximum number of elements allowed for this property.
	 */
	@JsonProperty("maximumCardinality")
	public Integer getMaximumCardinality() {
		// A null result means no maximum was given; no check against the minimum is made on set.
		return maximumCardinality;
	}
	
	/**
	 * Set the maximum number of elements allowed for this property.
	 * @param maximumCardinality	The maximum number of elements.
	 */
	@JsonProperty("maximumCardinality")
	public void setMaximumCardinality(Integer maximumCardinality) {
		this.maximumCardinality = maximumCardinality;
	}
	
	/**
	 * @return   the sequence in which properties are to be displayed
	 */
	@JsonProperty("sequence")
	public Integer getSequence() {
		// The sequence only orders display; nothing here keeps values unique within a context, so
		// two properties may share one.
		return sequence;
	}
	
	/**
	 * Set the sequence in which properties are to be displayed
	 * @param sequence sequence in which properties are to be displayed
	 */
	@JsonProperty("sequence")
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Co. 2013, 2015 "
	+ " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Example Vendor Co.\n\n";
}
