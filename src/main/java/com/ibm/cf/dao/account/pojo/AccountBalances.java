/*
 * Wraps the list of AccountBalance entries that Account holds as its AccountBalances element, each
 * entry written as a repeated AccountBalance child element.
 */
package com.ibm.cf.dao.account.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountBalance"
})
public class AccountBalances {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

    // Null until set; no empty list is created here.
    @XmlElement(name = "AccountBalance", required = true)
    protected List<AccountBalance> accountBalance;

    /**
     * @return the list of Account Balances
     */
    public List<AccountBalance> getAccountBalance() {
    	// Returns the stored list itself, so changes a caller makes to it change this object.
    	return accountBalance;
    }

    /**
     * @param list  the list of AccountBalance
     */
    public void setAccountBalance(List<AccountBalance> list) {
    	// Keeps the caller's list reference without copying; later changes to that list show up
    	// here.
    	accountBalance = list;
    }
}
