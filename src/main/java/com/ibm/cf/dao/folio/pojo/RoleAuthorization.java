/*
 * Records whether one named role is allowed an action, as a plain bean that JAXB fills through its
 * fields and Jackson through its annotated accessors.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="RoleAuthorization")
@XmlType(namespace="http://www.ibm.com/cfm/dao/folio/pojo")
public class RoleAuthorization {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
            + "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
    
    @XmlElement(name = "Id")
    private Long id;
    
    /**
     * XML uses capitalised element names such as Role, and JSON uses lower-case keys such as role;
     * both map to this one field.
     */
    @XmlElement(name ="Role")
    private String role;
    
    /**
     * Boxed, so it has three states: true, false, and null when the element or key is absent.
     */
    @XmlElement(name ="Allowed")
    private Boolean allowed;
    
    @XmlElement(name ="Action")
    private Action action;

    /**
     * Only the id getter carries NON_NULL, so a null id is dropped from JSON output while the
     * other null fields follow the mapper's own setting.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonSerialize(using = CFIdSerializer.class)
    @JsonProperty("id")
    public Long getId() {
        return id;
    }

    @JsonDeserialize(using = CFIdDeserializer.class)
    @JsonProperty("id")
    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("role")
    public String getRole() {
        return role;
    }

    @JsonProperty("role")
    public void setRole(String role) {
        this.role = role;
    }
    
    @JsonProperty("allowed")
    public Boolean getAllowed() {
        return allowed;
    }
    
    @JsonProperty("allowed")
    public void setAllowed(Boolean allowed) {
        this.allowed = allowed;
    }

    @JsonProperty("action")
    public Action getAction() {
        return action;
    }
    
    @JsonProperty("action")
    public void setAction(Action action) {
        this.action = action;
    }
}
