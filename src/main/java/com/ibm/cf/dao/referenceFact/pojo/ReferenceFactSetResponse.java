package com.ibm.cf.dao.referenceFact.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root response: one ReferenceFactSet for each query answered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactSetResponse", propOrder = { "factSets" })
@XmlRootElement(name = "ReferenceFactSetResponse")
public class ReferenceFactSetResponse {

    protected List<ReferenceFactSet> factSets;

    /**
     * Gets the value of the factSets property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the factSets property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFactSets().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReferenceFactSet }
     * 
     * 
     */
    public List<ReferenceFactSet> getFactSets() {
        // Created on first access, so a response with no sets gives an empty list rather than
        // null.
        if (factSets == null) {
            factSets = new ArrayList<ReferenceFactSet>();
        }
        return this.factSets;
    }

}
