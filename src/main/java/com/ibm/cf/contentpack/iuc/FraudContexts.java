package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Note that the element name fraud-assessment-context maps to FraudContext items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FraudContexts", propOrder = {
    "fraudAssessmentContext"
})
public class FraudContexts {

    @XmlElement(name = "fraud-assessment-context", required = true)
    protected List<FraudContext> fraudAssessmentContext;

    /**
     * Gets the value of the fraudAssessmentContext property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fraudAssessmentContext property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFraudAssessmentContext().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FraudContext }
     * 
     * 
     */
    public List<FraudContext> getFraudAssessmentContext() {
        // Lazy creation keeps the result non-null.
        if (fraudAssessmentContext == null) {
            fraudAssessmentContext = new ArrayList<FraudContext>();
        }
        // The live list; edits are kept in this object.
        return this.fraudAssessmentContext;
    }

}
