package com.ibm.cf.dao.cases.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "accountReference" })
public class AccountReferences {
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n\n"
		+ "PID 5725-P56\n\n"
		+ "(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n" 
		+ "Example Vendor.\n\n";

    // Lazily created list of account references; it is null until first accessed or added to.
    @XmlElement(name = "AccountReference", required = true)
    protected List<CaseAccountRefPOJO> accountReference;

    /**
     * Gets the value of the accountReference property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAccountReferences().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CaseAccountRefPOJO }
     * 
     * 
     */
    public List<CaseAccountRefPOJO> getAccountReferences() {
        if (accountReference == null) {
            accountReference = new ArrayList<CaseAccountRefPOJO>();
        }
        return this.accountReference;
    }
    // Stores a copy of the given list, so later changes to the caller's list are not seen here. A
    // null argument throws a NullPointerException.
    public void setAccountReferences(List<CaseAccountRefPOJO> ar) {
        accountReference = new ArrayList<CaseAccountRefPOJO>(ar);
    }
    // Creates the list on first use. Null items and duplicates are accepted as given.
    public void addAccountReference(CaseAccountRefPOJO accountReference) {
    	if (this.accountReference==null) {
    		this.accountReference= new ArrayList<CaseAccountRefPOJO>();
    	}
    	this.accountReference.add(accountReference);
    }
}
