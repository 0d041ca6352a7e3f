/*
 * Describes a role tied to an account: a nullable id, the role type, the account id, a name and a
 * description. Unlike the other typed fields here, the role type starts as an empty Stereotype
 * tagged with the account-role lookup type and is updated in place rather than replaced. JAXB
 * binds the fields directly, while Jackson uses the accessors, with both ids routed through the
 * custom id serializer and deserializer.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.annotations.VariableValue;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccountRole", propOrder = {
    "id",
    "type",
    "accountId",
    "name",
    "description"
})
public class AccountRolePOJO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";

	@VariableValue
	@XmlElement(name = "Id")
	private Long id;
	@XmlElement(name = "AccountRoleType")
    private Stereotype type = new Stereotype(StereotypeLookupType.ACCOUNT_ROLE_TYPE);
	@XmlElement(name = "AccountId")
	private Long accountId;
	@XmlElement(name = "Name")
	private String name;
	@XmlElement(name = "Description")
	private String description;
	
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getId() {
		return id;
	}
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setId(Long inputId){
		id = inputId;
	}
	
	public String getAcctRoleType() {
		// There is no null guard here; it depends on the field initializer having set type.
		return type.getValue();
	}
	@JsonProperty("acctRoleType")
	public Stereotype getAcctRoleTypeStereotype() {
		return type;
	}
	@JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
	public void setAcctRoleType(String inputType){
		// Writes into the existing Stereotype, so a null is passed through as the value instead of
		// being ignored. Anyone holding the object returned by getAcctRoleTypeStereotype also sees
		// the change.
		type.setValue(inputType);
	}

	@JsonSerialize(using=CFIdSerializer.class)
	public Long getAccountId() {
		return accountId;
	}
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setAccountId(Long inputAcctId){
		accountId = inputAcctId;
	}
	
	public String getName(){
		return name;
	}
	public void setName(String inputName){
		name = inputName;
	}

	public String getDescription(){
		return description;
	}
	public void setDescription(String inputDescription){
		description = inputDescription;
	}

}
