/*
 * Wraps a list of ResolvedEntity objects. In XML the root element is Entities and each item is an
 * Entity element, read straight from the field. In JSON the getter exposes the list under the key
 * "entities". The list starts out null, not empty, so callers must handle null until the setter or
 * unmarshalling fills it.
 */
package com.ibm.cf.dao.entity.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is basically a wrapper for a List of ResolvedEntity objects.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Entities")
public class ResolvedEntities {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n";

    @XmlElement(name="Entity")
    private List<ResolvedEntity> resolvedEntities = null;
    
    
    /**
     * The JSON key here is set only on the getter, so it does not follow the Java name
     * resolvedEntities.
     */
    @JsonProperty("entities")
    public List<ResolvedEntity> getResolvedEntities() {
        return resolvedEntities;
    }

    
    public void setResolvedEntities(List<ResolvedEntity> resolvedEntities) {
        this.resolvedEntities = resolvedEntities;
    }
}
