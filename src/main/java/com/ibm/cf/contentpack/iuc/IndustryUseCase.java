package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields, not getters, are bound, so renaming an accessor leaves the XML untouched, while renaming
 * or retyping a field changes what is read and written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "IndustryUseCase")
public class IndustryUseCase {

    // Every child element is optional here, so any of these references may be null after
    // unmarshalling a document that leaves the element out.
    @XmlElement(name = "iuc-tag")
    protected IUCTag iucTag;
    @XmlElement(name = "iuc-dependencies")
    protected IUCDependencies iucDependencies;
    @XmlElement(name = "orchestration")
    protected ProcessFlows orchestration;
    @XmlElement(name = "fraud-assessment-contexts")
    protected FraudContexts fraudAssessmentContexts;
    @XmlElement(name = "analytics")
    protected Analytics analytics;
    @XmlElement(name = "data-scripts")
    protected DataScripts dataScripts;
    @XmlElement(name = "data-import")
    protected DataImport dataImport;
    @XmlElement(name = "logical-objects")
    protected LogicalObjects logicalObjects;
    @XmlElement(name = "ruleApps")
    protected RuleApps ruleApps;
    @XmlElement(name = "applications")
    protected Applications applications;
    @XmlElement(name = "reports")
    protected Reports reports;
    @XmlElement(name = "data-listeners")
    protected DataListeners dataListeners;
    @XmlElement(name = "publish-modules")
    protected PublishModules publishModules;
    @XmlElement(name = "analysis-element-relationships")
    protected AnalysisElementRelationships analysisElementRelationships;
    @XmlElement(name = "batch-jobs")
    protected BatchJobs batchJobs;
    // Attributes use wrapper types so an absent attribute stays null and can be told apart from
    // zero or false.
    @XmlAttribute(name = "cfarTimeStamp")
    protected Long cfarTimeStamp;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "version")
    protected String version;
    // A null deploy means the attribute was absent, and it is left to callers to choose a default.
    @XmlAttribute(name = "deploy")
    protected Boolean deploy;

    /**
     * Gets the value of the iucTag property.
     * 
     * @return possible object is {@link IUCTag }
     * 
     */
    public IUCTag getIucTag() {
        // No copy is made, so changes to the returned object show up in this use case.
        return iucTag;
    }

    /**
     * Sets the value of the iucTag property.
     * 
     * @param value
     *            allowed object is {@link IUCTag }
     * 
     */
    public void setIucTag(IUCTag value) {
        this.iucTag = value;
    }

    /**
     * Gets the value of the iucDependencies property.
     * 
     * @return possible object is {@link IUCDependencies }
     * 
     */
    public IUCDependencies getIUCDependencies() {
        // The getter name capitalizes IUC unlike the field, which is harmless because binding goes
        // through fields.
        return iucDependencies;
    }

    /**
     * Sets the value of the iucDependencies property.
     * 
     * @param value
     *            allowed object is {@link IUCDependencies }
     * 
     */
    public void setIUCDependencies(IUCDependencies value) {
        this.iucDependencies = value;
    }

    /**
     * Gets the value of the orchestration property.
     * 
     * @return possible object is {@link ProcessFlows }
     * 
     */
    public ProcessFlows getOrchestration() {
        return orchestration;
    }

    /**
     * Sets the value of the orchestration property.
     * 
     * @param value
     *            allowed object is {@link ProcessFlows }
     * 
     */
    public void setOrchestration(ProcessFlows value) {
        this.orchestration = value;
    }

    /**
     * Gets the value of the fraudAssessmentContexts property.
     * 
     * @return possible object is {@link FraudContexts }
     * 
     */
    public FraudContexts getFraudAssessmentContexts() {
        return fraudAssessmentContexts;
    }

    /**
     * Sets the value of the fraudAssessmentContexts property.
     * 
     * @param value
     *            allowed object is {@link FraudContexts }
     * 
     */
    public void setFraudAssessmentContexts(FraudContexts value) {
        this.fraudAssessmentContexts = value;
    }

    /**
     * Gets the value of the analytics property.
     * 
     * @return possible object is {@link Analytics }
     * 
     */
    public Analytics getAnalytics() {
        return analytics;
    }

    /**
     * Sets the value of the analytics property.
     * 
     * @param value
     *            allowed object is {@link Analytics }
     * 
     */
    public void setAnalytics(Analytics value) {
        this.analytics = value;
    }

    /**
     * Gets the value of the dataScripts property.
     * 
     * @return possible object is {@link DataScripts }
     * 
     */
    public DataScripts getDataScripts() {
        return dataScripts;
    }

    /**
     * Sets the value of the dataScripts property.
     * 
     * @param value
     *            allowed object is {@link DataScripts }
     * 
     */
    public void setDataScripts(DataScripts value) {
        this.dataScripts = value;
    }

    /**
     * Gets the value of the dataImport property.
     * 
     * @return possible object is {@link DataImport }
     * 
     */
    public DataImport getDataImport() {
        return dataImport;
    }

    /**
     * Sets the value of the dataImport property.
     * 
     * @param value
     *            allowed object is {@link DataImport }
     * 
     */
    public void setDataImport(DataImport value) {
        this.dataImport = value;
    }

    /**
     * Gets the value of the logicalObjects property.
     * 
     * @return possible object is {@link LogicalObjects }
     * 
     */
    public LogicalObjects getLogicalObjects() {
        return logicalObjects;
    }

    /**
     * Sets the value of the logicalObjects property.
     * 
     * @param value
     *            allowed object is {@link LogicalObjects }
     * 
     */
    public void setLogicalObjects(LogicalObjects value) {
        this.logicalObjects = value;
    }

    /**
     * Gets the value of the ruleApps property.
     * 
     * @return possible object is {@link RuleApps }
     * 
     */
    public RuleApps getRuleApps() {
        return ruleApps;
    }

    /**
     * Sets the value of the ruleApps property.
     * 
     * @param value
     *            allowed object is {@link RuleApps }
     * 
     */
    public void setRuleApps(RuleApps value) {
        this.ruleApps = value;
    }

    /**
     * Gets the value of the applications property.
     * 
     * @return possible object is {@link Applications }
     * 
     */
    public Applications getApplications() {
        return applications;
    }

    /**
     * Sets the value of the applications property.
     * 
     * @param value
     *            allowed object is {@link Applications }
     * 
     */
    public void setApplications(Applications value) {
        this.applications = value;
    }

    /**
     * Gets the value of the reports property.
     * 
     * @return possible object is {@link Reports }
     * 
     */
    public Reports getReports() {
        return reports;
    }

    /**
     * Sets the value of the reports property.
     * 
     * @param value
     *            allowed object is {@link Reports }
     * 
     */
    public void setReports(Reports value) {
        this.reports = value;
    }

    /**
     * Gets the value of the dataListeners property.
     * 
     * @return possible object is {@link DataListeners }
     * 
     */
    public DataListeners getDataListeners() {
        return dataListeners;
    }

    /**
     * Sets the value of the dataListeners property.
     * 
     * @param value
     *            allowed object is {@link DataListeners }
     * 
     */
    public void setDataListeners(DataListeners value) {
        this.dataListeners = value;
    }

    /**
     * Gets the value of the publishModules property.
     * 
     * @return possible object is {@link PublishModules }
     * 
     */
    public PublishModules getPublishModules() {
        return publishModules;
    }

    /**
     * Sets the value of the publishModules property.
     * 
     * @param value
     *            allowed object is {@link PublishModules }
     * 
     */
    public void setPublishModules(PublishModules value) {
        this.publishModules = value;
    }

    /**
     * Gets the value of the analysisElementRelationships property.
     * 
     * @return possible object is {@link AnalysisElementRelationships }
     * 
     */
    public AnalysisElementRelationships getAnalysisElementRelationships() {
        return analysisElementRelationships;
    }

    /**
     * Sets the value of the analysisElementRelationships property.
     * 
     * @param value
     *            allowed object is {@link AnalysisElementRelationships }
     * 
     */
    public void setAnalysisElementRelationships(AnalysisElementRelationships value) {
        this.analysisElementRelationships = value;
    }

    public BatchJobs getBatchJobs() {
        return batchJobs;
    }

    public void setBatchJobs(BatchJobs value) {
        this.batchJobs = value;
    }

    /**
     * Gets the value of the cfarTimeStamp property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getCfarTimeStamp() {
        // May be null when the attribute is absent, so unboxing into a long without a check
        // throws.
        return cfarTimeStamp;
    }

    /**
     * Sets the value of the cfarTimeStamp property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setCfarTimeStamp(Long value) {
        this.cfarTimeStamp = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the deploy property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDeploy() {
        // Returns the wrapper as is, unlike LogicalObject.isIntrospection, so callers must handle
        // null.
        return deploy;
    }

    /**
     * Sets the value of the deploy property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDeploy(Boolean value) {
        this.deploy = value;
    }

}
