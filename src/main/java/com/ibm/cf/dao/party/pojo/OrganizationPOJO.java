/*
 * Holds the organization section of a party, bound to XML through its annotated fields and to JSON
 * through its accessors. The organization type is stored as a Stereotype tagged with the
 * organization-type lookup, but it is set and read as a plain string. A separate getter exposes
 * the whole Stereotype for JSON output. orgTypeId stays out of both formats and moves only through
 * its accessors.
 */
package com.ibm.cf.dao.party.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.cf.common.util.CFStereotypeToStringDeserializer;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ORganization", propOrder = {
    "taxId",
    "establishedDate",
    "organizationType",
    "dissolvedDate",
    "description",
    "isOrgUnit",
    })
public class OrganizationPOJO {

    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
    @XmlElement(name = "TaxId")
    private String taxId;

    @XmlElement(name = "EstablishedDate")
    private String establishedDate;

    @XmlElement(name = "OrganizationType")
    private Stereotype organizationType;

    @XmlElement(name = "DissolvedDate")
    private String dissolvedDate;

    @XmlElement(name = "Description")
    private String description;

    @XmlElement(name = "IsOrgUnit")
    private Boolean isOrgUnit;

    // Excluded from both XML and JSON, so it only holds a value that code sets through its
    // accessors.
    @XmlTransient
    @JsonIgnore
    private Long orgTypeId;

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String inputTaxId) {
        this.taxId = inputTaxId;
    }

    // XML writes this field as EstablishedDate from the field annotation. The accessor names say
    // Timestamp, and those names are what JSON binding sees; the dissolved-date pair works the
    // same way.
    public String getEstablishedTimestamp() {
        return establishedDate;
    }

    public void setEstablishedTimestamp(String inputDate) {
        this.establishedDate = inputDate;
    }

    public String getOrganizationType() {
        return organizationType==null?null:organizationType.getValue();
    }

    @JsonProperty("organizationType")
    public Stereotype getOrganizationTypeStereotype() {
    	return organizationType;
    }
    // A null input leaves the current type unchanged. Any other value replaces the field with a
    // new Stereotype of the organization-type lookup, so a Stereotype returned earlier by
    // getOrganizationTypeStereotype keeps its old value.
    @JsonDeserialize(using = CFStereotypeToStringDeserializer.class)
    public void setOrganizationType(String inputType) {
        if (inputType!=null) {
            Stereotype st = new Stereotype(StereotypeLookupType.ORGANIZATION_TYPE);
            st.setValue(inputType);
            this.organizationType = st;
        }
    }

    public String getDissolvedTimestamp() {
        return dissolvedDate;
    }

    public void setDissolvedTimestamp(String inputDisDate) {
        this.dissolvedDate = inputDisDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String inputDescription) {
        this.description = inputDescription;
    }
    public Boolean getIsOrgUnit() {
        return isOrgUnit;
    }

    public void setIsOrgUnit(Boolean inputOrgUnit) {
        this.isOrgUnit = inputOrgUnit;
    }

    public Long getOrgTypeId() {
        return orgTypeId;
    }
    public void setOrgTypeId(Long inputOrgTypeId) {
        this.orgTypeId = inputOrgTypeId;
    }
}
