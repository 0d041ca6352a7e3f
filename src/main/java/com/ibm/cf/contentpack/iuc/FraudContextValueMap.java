package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for FraudContextValueMap complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="FraudContextValueMap">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}fraud-context-value-map-score" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="contextRef" use="required" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "fraud-context-value-map")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudContextValueMap", propOrder = { "fraudContextValueMapScore" })
public class FraudContextValueMap {

	// Required with unbounded occurrences, so valid XML holds at least one score, but an object
	// built in code can marshal an empty list.
	@XmlElement(name = "fraud-context-value-map-score", required = true)
	protected List<FraudContextValueMapScore> fraudContextValueMapScore;
	// The ID value is whitespace-collapsed on read and must be unique among all XmlID fields in
	// the document, or reference resolution is ambiguous.
	@XmlAttribute(name = "id", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name = "ID")
	protected String id;
	// On read this holds the object whose XmlID equals the attribute text, not the text itself; an
	// unmatched reference leaves it null.
	@XmlAttribute(name = "contextRef", required = true)
	@XmlIDREF
	@XmlSchemaType(name = "IDREF")
	protected Object contextRef;

	/**
	 * Gets the value of the fraudContextValueMapScore property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the fraudContextValueMapScore property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFraudContextValueMapScore().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FraudContextValueMapScore }
	 * 
	 * 
	 */
	public List<FraudContextValueMapScore> getFraudContextValueMapScore() {
		// Created lazily so callers can always add to the list; the object keeps the list, with no
		// copy made.
		if (fraudContextValueMapScore == null) {
			fraudContextValueMapScore = new ArrayList<FraudContextValueMapScore>();
		}
		return this.fraudContextValueMapScore;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the contextRef property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getContextRef() {
		return contextRef;
	}

	/**
	 * Sets the value of the contextRef property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setContextRef(Object value) {
		this.contextRef = value;
	}

}
