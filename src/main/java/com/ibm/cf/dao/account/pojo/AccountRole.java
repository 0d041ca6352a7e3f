package com.ibm.cf.dao.account.pojo;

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

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "roleId",
    "accountRoleType",
    "partyId",
    "partyIdSystemId",
    "name",
    "description"
})
public class AccountRole {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    // Fields marked VariableValue are roleId, accountRoleType and partyId; partyIdSystemId, name
    // and description carry no such mark.
    @VariableValue
    @XmlElement(name = "Id", required = true)
    private Long roleId;
    @VariableValue
    @XmlElement(name = "AccountRoleType", required = true)
    private Stereotype accountRoleType;
    @VariableValue
    @XmlElement(name = "PartyId")
    private Long partyId;
    // Optional in XML; no required flag is set, unlike Id and AccountRoleType.
    @XmlElement(name = "PartyIdSystemId")
    private Long partyIdSystemId;
    @XmlElement(name = "Name")
    private String name;
    @XmlElement(name = "Description")
    private String description;

    /**
     * Gets the value of the roleId property.
     *
     * @return possible object is
     *         {@link Long }
     *
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getRoleId() {
        return roleId;
    }

    /**
     * Sets the value of the roleId property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setRoleId(Long value) {
        this.roleId = value;
    }

    
    /**
     * Gets the value of the accountRoleType property.
     *
     * @return possible object is
     *             {@link String }
     *
     */    
    public String getAccountRoleType() {        
        // Returns only the stereotype's value string, or null when no role type has been set; the
        // full Stereotype object is exposed separately through getTypeStereotype.
        return (this.accountRoleType==null ? null : this.accountRoleType.getValue());
    }

    // JSON output writes the whole Stereotype under "accountRoleType", so serialized JSON carries
    // the lookup object rather than the plain string returned by getAccountRoleType.
    @JsonProperty("accountRoleType")
    public Stereotype getTypeStereotype() {
        return accountRoleType;
    }

    /**
     * Sets the value of the accountRoleType property; a null value is ignored.
     *
     * @param inputType
     *     allowed object is
     *     {@link String }
     *
     */
    @JsonDeserialize(using=CFStereotypeToStringDeserializer.class)
    public void setAccountRoleType(String inputType) {
        // A null input leaves any existing role type untouched instead of clearing it, so a role
        // type cannot be reset to null through this setter.
        if(inputType != null) {
            // Each non-null call replaces the Stereotype with a fresh one bound to
            // ACCOUNT_ROLE_TYPE, so the lookup type is always ACCOUNT_ROLE_TYPE whatever was held
            // before.
            this.accountRoleType = new Stereotype(StereotypeLookupType.ACCOUNT_ROLE_TYPE);
            this.accountRoleType.setValue(inputType);
        }
    }

    
    /**
     * Gets the value of the partyId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getPartyId() {
        return partyId;
    }

    /**
     * Sets the value of the partyId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setPartyId(Long value) {
        this.partyId = value;
    }
    
    
    /**
     * The optional party Id System Id 
     * 
     * @return possible object is {@link Long }
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getPartyIdSystemId() {
        return partyIdSystemId;
    }

    /**
     * The optional party Id System Id 
     * 
     * @param partyIdSystemId
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setPartyIdSystemId(Long partyIdSystemId) {
        this.partyIdSystemId = partyIdSystemId;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
