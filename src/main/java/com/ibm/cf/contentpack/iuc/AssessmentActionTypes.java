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
 * Java class for AssessmentActionTypes complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AssessmentActionTypes">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}assessment-action-type" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "assessment-action-types")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssessmentActionTypes", propOrder = { "assessmentActionType" })
public class AssessmentActionTypes {

    // Required and repeatable in the schema; empty is tolerated when unvalidated.
    @XmlElement(name = "assessment-action-type", required = true)
    protected List<AssessmentActionType> assessmentActionType;

    /**
     * Gets the value of the assessmentActionType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the assessmentActionType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAssessmentActionType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AssessmentActionType }
     * 
     * 
     */
    public List<AssessmentActionType> getAssessmentActionType() {
        // Lazily created so the getter never returns null; it returns the live list.
        if (assessmentActionType == null) {
            assessmentActionType = new ArrayList<>();
        }
        return this.assessmentActionType;
    }

}
