package com.ibm.cf.contentpack.iuc;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FraudContextValueMapScore complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="FraudContextValueMapScore">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="valueRef" use="required" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *       &lt;attribute name="minScore" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "fraud-context-value-map-score")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudContextValueMapScore")
public class FraudContextValueMapScore {

	/**
	 * Resolved to the object carrying the matching XmlID; on write, the referenced object must
	 * have a non-null id or marshalling fails.
	 */
	@XmlAttribute(name = "valueRef", required = true)
	@XmlIDREF
	@XmlSchemaType(name = "IDREF")
	protected Object valueRef;
	/**
	 * Optional; null means the attribute was absent, and there is no default applied.
	 */
	@XmlAttribute(name = "minScore")
	protected BigDecimal minScore;

	/**
	 * Gets the value of the valueRef property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getValueRef() {
		return valueRef;
	}

	/**
	 * Sets the value of the valueRef property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setValueRef(Object value) {
		this.valueRef = value;
	}

	/**
	 * Gets the value of the minScore property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getMinScore() {
		return minScore;
	}

	/**
	 * Sets the value of the minScore property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setMinScore(BigDecimal value) {
		this.minScore = value;
	}

}
