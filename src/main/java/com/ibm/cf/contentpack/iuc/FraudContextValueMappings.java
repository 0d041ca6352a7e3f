package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FraudContextValueMappings complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="FraudContextValueMappings">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}annotation"/>
 *         &lt;element ref="{}fraud-context-value-map" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "fraud-context-value-mappings")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudContextValueMappings", propOrder = { "annotation",
		"fraudContextValueMap" })
public class FraudContextValueMappings {

	// Required by the schema, yet nothing here rejects a null annotation when building objects in
	// code.
	@XmlElement(required = true)
	protected String annotation;
	// Each entry is a fraud-context-value-map in document order; the schema requires at least one.
	@XmlElement(name = "fraud-context-value-map", required = true)
	protected List<FraudContextValueMap> fraudContextValueMap;

	/**
	 * Gets the value of the annotation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAnnotation() {
		return annotation;
	}

	/**
	 * Sets the value of the annotation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAnnotation(String value) {
		this.annotation = value;
	}

	/**
	 * Gets the value of the fraudContextValueMap property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the fraudContextValueMap property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFraudContextValueMap().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FraudContextValueMap }
	 * 
	 * 
	 */
	public List<FraudContextValueMap> getFraudContextValueMap() {
		// Lazily created so a document with no entries still yields an empty, writable list
		// instead of null.
		if (fraudContextValueMap == null) {
			fraudContextValueMap = new ArrayList<FraudContextValueMap>();
		}
		return this.fraudContextValueMap;
	}

}
