package com.ibm.cf.dao.account.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A collection of objects that helps define whom the account belongs to relative to another party or account
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountRoles"
})
public class AccountRoles {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    // The list stays null until set or until the first addAccountRole call; callers of
    // getAccountRoles must handle null.
    @XmlElement(name = "AccountRole", required = true)
    protected List<AccountRole> accountRoles;

    /**
     * Gets the value of the accountRoles property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.ibm.cf.dao.account.pojo.AccountRole }
     *
     *
     */
    public List<AccountRole> getAccountRoles() {
       // Returns the live list itself, or null when no role has been added or set.
       return this.accountRoles;
    }
    
    /**
     * Sets the value of the accountRoles property.
     *
     * @param value
     *     the accountRoles property.
     *
     */
    public void setAccountRoles(List<AccountRole> value) {
        // Stores the given list reference as is; later changes made through that reference show up
        // here.
        this.accountRoles = value;
    }

	/**
     * convenience method for adding AccountRole to List.
     *
     * @param ar the AccountRole to add
     */
	public void addAccountRole( AccountRole ar ) {
		// Lazily creates the list so adding works on a freshly constructed instance; a null
		// argument is still appended as an element.
		if( this.accountRoles == null ) this.accountRoles = new ArrayList<AccountRole>();
		
		this.accountRoles.add(ar);
	}

}
