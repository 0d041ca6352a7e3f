package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds its own elements after those inherited from IntegrationFlow; propOrder fixes the order in
 * which they are written.
 */
@XmlRootElement(name = "analysis-flow")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisFlow", propOrder = {
    "sysRef",
    "context",
    "contextRef",
    "version",
    "assessmentActions",
    "initializationCriteria"
})
public class AnalysisFlow
    extends IntegrationFlow
{

    @XmlElement(required = true)
    protected String sysRef;
    @XmlElement(required = true)
    protected FraudAssessmentContext context;
    // Holds the object whose XML ID matches the reference; JAXB resolves it after the whole
    // document is read, and it stays null if no ID matches.
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object contextRef;
    // Required in the schema, but not checked during unmarshal without validation.
    @XmlElement(required = true)
    protected String version;
    // Both optional and null when absent.
    @XmlElement(name = "assessment-actions")
    protected AssessmentActions assessmentActions;
    @XmlElement(name = "initialization-criteria")
    protected InitializationCriteria initializationCriteria;

    /**
     * Gets the value of the sysRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSysRef() {
        return sysRef;
    }

    /**
     * Sets the value of the sysRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSysRef(String value) {
        this.sysRef = value;
    }

    /**
     * Gets the value of the context property.
     * 
     * @return
     *     possible object is
     *     {@link FraudAssessmentContext }
     *     
     */
    public FraudAssessmentContext getContext() {
        return context;
    }

    /**
     * Sets the value of the context property.
     * 
     * @param value
     *     allowed object is
     *     {@link FraudAssessmentContext }
     *     
     */
    public void setContext(FraudAssessmentContext value) {
        this.context = value;
    }

    /**
     * Gets the value of the contextRef property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getContextRef() {
        return contextRef;
    }

    /**
     * Sets the value of the contextRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setContextRef(Object value) {
        this.contextRef = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    public AssessmentActions getAssessmentActions() {
        return assessmentActions;
    }

    public void setAssessmentActions(AssessmentActions value) {
        this.assessmentActions = value;
    }

    public InitializationCriteria getInitializationCriteria() {
        return initializationCriteria;
    }

    public void setInitializationCriteria(InitializationCriteria value) {
        this.initializationCriteria = value;
    }

}
