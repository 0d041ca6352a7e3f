package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of PhysicalObjectReference elements; the element name differs from the field
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "objectReference" })
public class ObjectReferences {

	// Each entry becomes one PhysicalObjectReference element holding ObjectId and systemId.
	@XmlElement(name = "PhysicalObjectReference", required = true)
	protected List<CaseObjectRefPOJO> objectReference;

	/**
	 * Gets the value of the objectReference property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getObjectReferences().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CaseObjectRefPOJO }
	 */
	public List<CaseObjectRefPOJO> getObjectReferences() {
		// Creates an empty list on first read, so callers can add to the returned list directly.
		if (this.objectReference == null) {
			this.objectReference = new ArrayList<>();
		}

		return this.objectReference;
	}

	public void setObjectReferences(List<CaseObjectRefPOJO> objectReferences) {
		// Copies the given list, so later changes by the caller are not seen; a null argument
		// throws.
		this.objectReference = new ArrayList<>(objectReferences);
	}

	public void addObjectReference(CaseObjectRefPOJO objectRef) {
		// Creates the list when nothing was set before, so the first add does not fail.
		if (objectReference == null) {
			objectReference = new ArrayList<>();
		}

		objectReference.add(objectRef);
	}
}
