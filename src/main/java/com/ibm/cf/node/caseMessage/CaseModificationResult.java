package com.ibm.cf.node.caseMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a helper object used to return, at node level, the result of modification to the caseName, caseDescription and caseProperties
 * of a case.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseModificationResult", propOrder = { "errorMsg" })
public class CaseModificationResult {

    // Child element rather than attribute, so a long or multi-line message survives intact.
    protected String errorMsg;

    // Boxed so an unset outcome stays null and is omitted from the XML; callers unboxing it must
    // check for null first.
    @XmlAttribute(name = "success")
    protected Boolean success;

    // Also boxed; null means the flag was never set, which is distinct from false.
    @XmlAttribute(name = "newCaseCreated")
    protected Boolean newCaseCreated;

    @XmlAttribute(name = "caseExternalRef")
    protected String caseExternalRef;

    @XmlAttribute(name = "caseRefID")
    protected String caseRefID;

    /**
     * Gets the value of the errorMsg property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Sets the value of the errorMsg property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setErrorMsg(String value) {
        this.errorMsg = value;
    }

    /**
     * Gets the value of the success property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSuccess() {
        // Returns Boolean, not boolean, so may be null when no outcome has been recorded.
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setSuccess(Boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the newCaseCreated property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isNewCaseCreated() {
        return newCaseCreated;
    }

    /**
     * Sets the value of the newCaseCreated property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setNewCaseCreated(Boolean value) {
        this.newCaseCreated = value;
    }

    /**
     * Gets the value of the caseExternalRef property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseExternalRef() {
        return caseExternalRef;
    }

    /**
     * Sets the value of the caseExternalRef property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseExternalRef(String value) {
        this.caseExternalRef = value;
    }

    /**
     * Gets the value of the caseRefID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseRefID() {
        return caseRefID;
    }

    /**
     * Sets the value of the caseRefID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseRefID(String value) {
        this.caseRefID = value;
    }
}
