/*
 * Wraps the list of account roles, which JAXB maps to repeated AccountRole elements.
 */
package com.ibm.cf.dao.party.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class AccountRolesPOJO {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	/**
	 * An empty public no-argument constructor, the form JAXB and Jackson use to create instances.
	 */
	public AccountRolesPOJO() {
	}
	
	@XmlElement(name = "AccountRole")
	private List<AccountRolePOJO> acctRoles;

    public List<AccountRolePOJO> getAccountRoles() {
        return acctRoles;
    }

    public void setAccountRoles(List<AccountRolePOJO> inputAcctRoles) {
        this.acctRoles = inputAcctRoles;
    }
	
    public void addAccountRole(AccountRolePOJO pa){
    	// The list is created on the first add, so getAccountRoles returns null until an add or
    	// setAccountRoles. A list passed to setAccountRoles is appended to directly.
    	if(acctRoles==null){
    		acctRoles = new ArrayList<AccountRolePOJO>();
    	}
    	acctRoles.add(pa);
    }
	
}
