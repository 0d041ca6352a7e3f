package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper holding repeated analysis-element-relationship elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisElementRelationships", propOrder = {
    "analysisElementRelationship"
})
public class AnalysisElementRelationships {

    @XmlElement(name = "analysis-element-relationship", required = true)
    protected List<AnalysisElementRelationship> analysisElementRelationship;

    /**
     * Gets the value of the analysisElementRelationship property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the analysisElementRelationship property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnalysisElementRelationship().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AnalysisElementRelationship }
     * 
     * 
     */
    public List<AnalysisElementRelationship> getAnalysisElementRelationship() {
        // Created on first access, so a read with no children still returns an empty list, never
        // null.
        if (analysisElementRelationship == null) {
            analysisElementRelationship = new ArrayList<AnalysisElementRelationship>();
        }
        // The live list is returned; changes go straight into the marshalled content.
        return this.analysisElementRelationship;
    }

}
