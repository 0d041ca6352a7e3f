/*
 * Holds one balance entry of an account: a BigDecimal amount, a balance type kept as a Stereotype
 * with the account-balance-type lookup, and two timestamp strings. JAXB binds the fields directly
 * in propOrder order. Jackson receives the type as the whole Stereotype through getTypeStereotype
 * and writes the balance through CFBigDecimalSerializer.
 */
package com.ibm.cf.dao.account.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFBigDecimalSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "type",
    "timeStamp",
    "balance",
    "computedTimeStamp"
})
public class AccountBalance {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

    // Created with the field so getType and setType need no null check; setType only changes the
    // value inside this instance.
    @XmlElement(name = "Type", required = true)
    private Stereotype type = new Stereotype(StereotypeLookupType.ACCOUNT_BALANCE_TYPE);
    
    @VariableValue
    @XmlElement(name = "TimeStamp", required = true)
    private String timeStamp;
    
    @XmlElement(name = "Balance", required = true)
    private BigDecimal balance;
    
    @XmlElement(name = "ComputedTimeStamp", required = true)
    private String computedTimeStamp;

	public String getType() {
		return type.getValue();
	}

	@JsonProperty("type")
	public Stereotype getTypeStereotype() {
		return type;
	}

	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setType(String value) {
		// Writes into the existing Stereotype, so the ACCOUNT_BALANCE_TYPE lookup is kept whatever
		// value arrives.
		type.setValue(value);
	}
    
	public String getTimeStamp() {
		return timeStamp;
	}
    
	// Unlike the Account timestamp setters, this takes only a String and has no range handling.
	public void setTimeStamp(String value) {
		this.timeStamp = value;
	}
    
	@JsonSerialize(using = CFBigDecimalSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public BigDecimal getBalance() {
		return balance;
	}
    
	public void setBalance(BigDecimal value) {
		this.balance = value;
	}
    
	public String getComputedTimeStamp() {
		return computedTimeStamp;
	}
    
	public void setComputedTimeStamp(String value) {
		this.computedTimeStamp = value;
	}

}
