package com.ibm.cf.dao.transaction.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of transaction dispositions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "transactionDispositions" })
public class TransactionDispositions {

	// Kept as a public constant so the notice string is carried in the compiled class.
	public static final String COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n"; 

	// Each list entry is written as a repeated TransactionDisposition element with no wrapper
	// element around them.
	@XmlElement(name = "TransactionDisposition", required = true)
	protected List<TransactionDisposition> transactionDispositions;

	/**
	 * Gets the value of the transactionDispositions property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot, or null if no list has been set.
	 *
	 * @return the transaction dispositions
	 */
	public List<TransactionDisposition> getTransactionDispositions() {
		// Null until a list is set or an entry is added; callers must check for null before
		// iterating.
		return transactionDispositions;
	}
	
	/**
	 * Sets the value of the transactionDispositions property.
	 *
	 * 
	 * @param values
	 */
	public void setTransactionDispositions(List<TransactionDisposition> values) {
		// Stores the caller's list as given, so later changes to that list are seen here too.
		this.transactionDispositions = values;		
	}
	
	/**
	 * Adds a TransactionDisposition object to the transactionDispositions
	 * list, creating the list if needed.
	 *
	 * 
	 * @param tr
	 */
	public void addTransactionDisposition( TransactionDisposition tr) {
		// Lazily creates the list so the first add works on an instance that never had a list set.
		if(this.transactionDispositions == null) {
			transactionDispositions = new ArrayList<TransactionDisposition>();
		}
		transactionDispositions.add(tr);		
	}

}
