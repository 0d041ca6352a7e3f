package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for InitializationCriterion complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="InitializationCriterion">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}initialization-property" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="objectid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="stereotype" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "initialization-criterion")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitializationCriterion", propOrder = { "initializationProperty" })
public class InitializationCriterion {

	// Each criterion should carry at least one initialization-property; an empty list still
	// marshals.
	@XmlElement(name = "initialization-property", required = true)
	protected List<InitializationProperty> initializationProperty;
	@XmlAttribute(name = "objectid")
	protected String objectid;
	// Required attribute; a null stereotype is still accepted by the setter and simply omitted on
	// write.
	@XmlAttribute(name = "stereotype", required = true)
	protected String stereotype;
	@XmlAttribute(name = "type")
	protected String type;
	// Optional, but when set it must be unique across every XmlID in the document so IDREF fields
	// resolve to one object.
	@XmlAttribute(name = "id")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
	@XmlSchemaType(name = "ID")
	protected String id;

	/**
	 * Gets the value of the initializationProperty property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the initializationProperty property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getInitializationProperty().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InitializationProperty }
	 * 
	 * 
	 */
	public List<InitializationProperty> getInitializationProperty() {
		// Lazily created; modifications through the returned list persist in this object.
		if (initializationProperty == null) {
			initializationProperty = new ArrayList<InitializationProperty>();
		}
		return this.initializationProperty;
	}

	/**
	 * Gets the value of the objectid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectid() {
		return objectid;
	}

	/**
	 * Sets the value of the objectid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectid(String value) {
		this.objectid = value;
	}

	/**
	 * Gets the value of the stereotype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStereotype() {
		return stereotype;
	}

	// Type is an optional attribute; null omits it from the output.
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the stereotype property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStereotype(String value) {
		this.stereotype = value;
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

}
