package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Deployable analytic with its context given either inline or by ID reference.
 */
@XmlRootElement(name = "analytic")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Analytic", propOrder = {
    "context",
    "contextRef",
    "dataSourceName",
    "connectionServer",
    "assessmentActions",
    "initializationCriteria",
    "spssResources"
})
public class Analytic extends BaseDeploy {

    @XmlElement(required = true)
    protected FraudAssessmentContext context;
    // Resolved against an XML ID anywhere in the document; an unresolved reference leaves this
    // null.
    @XmlElement(required = true)
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object contextRef;
    // Optional; null when the data-source-name element is missing.
    @XmlElement(name = "data-source-name")
    protected String dataSourceName;
    // Optional nested element; null when absent.
    @XmlElement(name = "connection-server")
    protected ConnectionServerType connectionServer;
    // The three below are optional and null when absent.
    @XmlElement(name = "assessment-actions")
    protected AssessmentActions assessmentActions;
    @XmlElement(name = "initialization-criteria")
    protected InitializationCriteria initializationCriteria;
    @XmlElement(name = "spss-resources")
    protected SPSSResources spssResources;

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
     * Gets the value of the dataSourceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Sets the value of the dataSourceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataSourceName(String value) {
        this.dataSourceName = value;
    }

    /**
     * Gets the value of the connectionServer property.
     * 
     * @return
     *     possible object is
     *     {@link ConnectionServerType }
     *     
     */
    public ConnectionServerType getConnectionServer() {
        return connectionServer;
    }

    /**
     * Sets the value of the connectionServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectionServerType }
     *     
     */
    public void setConnectionServer(ConnectionServerType value) {
        this.connectionServer = value;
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

    public SPSSResources getSpssResources() {
        return spssResources;
    }

    public void setSpssResources(SPSSResources value) {
        this.spssResources = value;
    }

}
