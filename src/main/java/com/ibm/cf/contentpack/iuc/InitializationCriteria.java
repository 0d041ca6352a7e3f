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
 * Java class for InitializationCriteria complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * 
 * <pre>
 * &lt;complexType name="InitializationCriteria">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}initialization-criterion" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "initialization-criteria")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InitializationCriteria", propOrder = { "initializationCriterion" })
public class InitializationCriteria {

	// At least one criterion is expected by the schema; nothing here enforces it.
	@XmlElement(name = "initialization-criterion", required = true)
	protected List<InitializationCriterion> initializationCriterion;

	/**
	 * Gets the value of the initializationCriterion property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the initializationCriterion property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getInitializationCriterion().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InitializationCriterion }
	 * 
	 * 
	 */
	public List<InitializationCriterion> getInitializationCriterion() {
		// Lazily created so a caller may add criteria without a setter, and the list kept is the
		// one returned.
		if (initializationCriterion == null) {
			initializationCriterion = new ArrayList<InitializationCriterion>();
		}
		return this.initializationCriterion;
	}

}
