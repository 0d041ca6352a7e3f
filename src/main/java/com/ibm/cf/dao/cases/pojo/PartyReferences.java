package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list of PartyReference elements for XML binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "partyReference" })
public class PartyReferences {

	@XmlElement(name = "PartyReference", required = true)
	protected List<CasePartyRefPOJO> partyReference;

	/**
	 * Gets the value of the partyReference property.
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
	 * getPartyReferences().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CasePartyRefPOJO }
	 */
	public List<CasePartyRefPOJO> getPartyReferences() {
		// Creates an empty list on first read, so this getter never returns null.
		if (this.partyReference == null) {
			this.partyReference = new ArrayList<>();
		}
		return this.partyReference;
	}
	
	public void setPartyReferences(List<CasePartyRefPOJO> partyRefs) {
		// Stores a copy of the argument; a null argument throws instead of clearing the list.
		this.partyReference = new ArrayList<>(partyRefs);
	}

	public void addPartyReference(CasePartyRefPOJO party) {
		// Creates the list when nothing was set before, so the first add does not fail.
		if (partyReference == null) {
			partyReference = new ArrayList<>();
		}

		partyReference.add(party);
	}
}
