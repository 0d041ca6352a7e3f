package com.ibm.cf.node.caseMessage;

import com.ibm.cf.common.message.Property;
import com.ibm.cf.dao.common.pojo.RelatedObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Message providing details to update the data of a case or creating a new one.
 *
 */
@XmlRootElement(name = "CaseDetails")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseDetails", propOrder = { "caseProperties", "caseRelatedObjects", "modificationResult" })
public class CaseDetails {

    // Serialized as child elements, in the propOrder sequence, before nothing else since the
    // remaining fields are XML attributes.
    protected List<Property> caseProperties;

    protected List<RelatedObject> caseRelatedObjects;

    // Filled in on the response side to report the outcome of the create or update; left null on a
    // plain request.
    protected CaseModificationResult modificationResult;

    // Every String field from here on maps to an XML attribute of the CaseDetails element; unset
    // fields are omitted from the output.
    @XmlAttribute(name = "caseSearchFlag")
    protected String caseSearchFlag;

    // Together with systemKey, caseSearchFlag and caseName these are the values a caller can
    // supply to identify or name the case.
    @XmlAttribute(name = "caseID")
    protected String caseID;

    @XmlAttribute(name = "systemKey")
    protected String systemKey;

    @XmlAttribute(name = "caseName")
    protected String caseName;

    @XmlAttribute(name = "caseDescription")
    protected String caseDescription;

    @XmlAttribute(name = "analysisRunID")
    protected String analysisRunID;

    @XmlAttribute(name = "caseTypeName")
    protected String caseTypeName;

    @XmlAttribute(name = "assessmentResultID")
    protected String assessmentResultID;

    /**
     * Gets the value of the caseProperties property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the caseProperties property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCaseProperties().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Property }
     * 
     * 
     */
    public List<Property> getCaseProperties() {
        // Created lazily so callers never see null; an absent element and an empty list look the
        // same to readers of this getter.
        if (caseProperties == null) {
            caseProperties = new ArrayList<Property>();
        }
        return this.caseProperties;
    }

    /**
     * Gets the value of the caseRelatedObjects property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the caseRelatedObjects property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCaseRelatedObjects().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RelatedObject }
     * 
     * 
     */
    public List<RelatedObject> getCaseRelatedObjects() {
        // Same lazy creation as caseProperties: callers add items through the returned live list
        // since there is no setter.
        if (caseRelatedObjects == null) {
            caseRelatedObjects = new ArrayList<RelatedObject>();
        }
        return this.caseRelatedObjects;
    }
    
    /**
     * Return the result of the modification action using this model.
     */
    public CaseModificationResult getModificationResult() {
        return modificationResult;
    }
    
    // The only way to attach a result, since JAXB field access does not need this setter but code
    // building a reply does.
    public void setModificationResult(CaseModificationResult modificationResult) {
		this.modificationResult = modificationResult;
	}

    /**
     * Gets the value of the caseSearchFlag property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseSearchFlag() {
        return caseSearchFlag;
    }

    /**
     * Sets the value of the caseSearchFlag property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseSearchFlag(String value) {
        this.caseSearchFlag = value;
    }

    /**
     * Gets the value of the caseID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseID() {
        return caseID;
    }

    /**
     * Sets the value of the caseID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseID(String value) {
        this.caseID = value;
    }

    /**
     * Gets the value of the systemKey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSystemKey() {
        return systemKey;
    }

    /**
     * Sets the value of the systemKey property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSystemKey(String value) {
        this.systemKey = value;
    }

    /**
     * Gets the value of the caseName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseName() {
        return caseName;
    }

    /**
     * Sets the value of the caseName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseName(String value) {
        this.caseName = value;
    }

    /**
     * Gets the value of the caseDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseDescription() {
        return caseDescription;
    }

    /**
     * Sets the value of the caseDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseDescription(String value) {
        this.caseDescription = value;
    }

    /**
     * Gets the value of the analysisRunID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAnalysisRunID() {
        return analysisRunID;
    }

    /**
     * Sets the value of the analysisRunID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAnalysisRunID(String value) {
        this.analysisRunID = value;
    }

    /**
     * Gets the value of the caseTypeName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCaseTypeName() {
        return caseTypeName;
    }

    /**
     * Sets the value of the caseTypeName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCaseTypeName(String value) {
        this.caseTypeName = value;
    }

    /**
     * Gets the value of the assessmentResultID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAssessmentResultID() {
        return assessmentResultID;
    }

    /**
     * Sets the value of the assessmentResultID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAssessmentResultID(String value) {
        this.assessmentResultID = value;
    }
}
