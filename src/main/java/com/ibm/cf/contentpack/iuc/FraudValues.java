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
 * Java class for FraudValues complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="FraudValues">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}annotation"/>
 *         &lt;element ref="{}fraud-assessment-value" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "fraud-assessment-values")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudValues", propOrder = { "annotation",
		"fraudAssessmentValue" })
public class FraudValues {

	// Written before the values list, as propOrder requires; a null value omits the element
	// despite required.
	@XmlElement(required = true)
	protected String annotation;
	// Each child is a fraud-assessment-value element; at least one is expected by the schema.
	@XmlElement(name = "fraud-assessment-value", required = true)
	protected List<FraudAssessmentValue> fraudAssessmentValue;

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
	 * Gets the value of the fraudAssessmentValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the fraudAssessmentValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFraudAssessmentValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FraudAssessmentValue }
	 * 
	 * 
	 */
	public List<FraudAssessmentValue> getFraudAssessmentValue() {
		// Lazily created; callers never see null and edits go straight into this object.
		if (fraudAssessmentValue == null) {
			fraudAssessmentValue = new ArrayList<FraudAssessmentValue>();
		}
		return this.fraudAssessmentValue;
	}

}
