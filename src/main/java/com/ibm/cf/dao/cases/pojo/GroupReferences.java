package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of GroupReference elements for XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "groupReference" })
public class GroupReferences {

	@XmlElement(name = "GroupReference", required = true)
	protected List<CaseGroupRefPOJO> groupReference;

	/**
	 * Gets the value of the groupReference property.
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
	 * getGroupReferences().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CaseGroupRefPOJO }
	 */
	public List<CaseGroupRefPOJO> getGroupReferences() {
		// Creates an empty list when none is set, so this getter never returns null.
		if (this.groupReference == null) {
			this.groupReference = new ArrayList<>();
		}

		return this.groupReference;
	}
	
	public void setGroupReferences(List<CaseGroupRefPOJO> groupRefs) {
		// Stores a copy, so the caller's list and this one stay separate; a null argument throws.
		this.groupReference = new ArrayList<>(groupRefs);
	}

	public void addGroupReference(CaseGroupRefPOJO group) {
		// Creates the list when nothing was set before, so the first add does not fail.
		if (groupReference == null) {
			groupReference = new ArrayList<>();
		}

		groupReference.add(group);
	}
}
