package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The field name transactionReferences is what propOrder refers to; renaming one without the other
 * breaks the binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "transactionReferences" })
public class TransactionReferences {

	// Each entry becomes one TransactionReference element holding TransactionId and systemId.
	@XmlElement(name = "TransactionReference", required = true)
	protected List<CaseTxnReferencePOJO> transactionReferences;

	/**
	 * Gets the value of the transactionReferences property.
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
	 * getTransactionReferences().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CaseTxnReferencePOJO }
	 */
	public List<CaseTxnReferencePOJO> getTransactionReferences() {
		// Creates an empty list on first read, so callers can add to the returned list without a
		// null check.
		if (this.transactionReferences == null) {
			this.transactionReferences = new ArrayList<>();
		}

		return this.transactionReferences;
	}
	
	public void setTransactionReferences(List<CaseTxnReferencePOJO> txnRefs) {
		// Copies the given list, so the caller's later changes do not reach it; a null argument
		// throws.
		this.transactionReferences = new ArrayList<>(txnRefs);
	}

	public void addTransactionReference(CaseTxnReferencePOJO txnRef) {
		// Creates the list on the first add when no list was set.
		if (transactionReferences == null) {
			transactionReferences = new ArrayList<>();
		}

		transactionReferences.add(txnRef);
	}
}
