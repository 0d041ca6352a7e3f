package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of EventReference elements for XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "eventReference" })
public class EventReferences {

	// Each list entry becomes one EventReference element.
	@XmlElement(name = "EventReference", required = true)
	protected List<CaseEventRefPOJO> eventReference;

	/**
	 * Gets the value of the eventReference property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot, or null if no list has been set yet.
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CaseEventRefPOJO }
	 */
	public List<CaseEventRefPOJO> getEventReferences() {
		// Unlike the other reference wrappers, this one does not create an empty list, so it
		// returns null until something is set or added.
		return this.eventReference;
	}

	public void setEventReferences(List<CaseEventRefPOJO> eventReference) {
		// Copies the argument, so later changes to the caller's list do not show here; a null
		// argument throws.
		this.eventReference = new ArrayList<>(eventReference);
	}

	public void addEventReference(CaseEventRefPOJO event) {
		// Creates the list on the first add.
		if (eventReference == null) {
			eventReference = new ArrayList<>();
		}

		eventReference.add(event);
	}
}
