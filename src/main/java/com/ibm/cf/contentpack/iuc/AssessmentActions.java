package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AssessmentActions complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AssessmentActions">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}assessment-action" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "assessment-actions")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentActions", propOrder = { "assessmentAction" })
public class AssessmentActions {

    // Requires one or more elements in the schema; an empty list passes without validation.
    @XmlElement(name = "assessment-action", required = true)
    protected List<AssessmentAction> assessmentAction;

    /**
     * Gets the value of the assessmentAction property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the assessmentAction property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAssessmentAction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssessmentAction }
     * 
     * 
     */
    public List<AssessmentAction> getAssessmentAction() {
        // Lazily created live list; changes are marshalled.
        if (assessmentAction == null) {
            assessmentAction = new ArrayList<>();
        }
        return this.assessmentAction;
    }

}
