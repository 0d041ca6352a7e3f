package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The registry the JAXB context reads for this package, so a new bound type needs a factory method
 * here to be created by the runtime.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace matches the unqualified contextRef element, and a different namespace
     * here would stop those elements from binding.
     */
    private final static QName _LogicalObjectContextRef_QNAME = new QName("", "contextRef");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.cf.contentpack.iuc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IndustryUseCase }
     * 
     */
    public IndustryUseCase createIndustryUseCase() {
        return new IndustryUseCase();
    }

    /**
     * Create an instance of {@link IUCTag }
     * 
     */
    public IUCTag createIUCTag() {
        return new IUCTag();
    }

    /**
     * Create an instance of {@link IUCDependencies }
     * 
     */
    public IUCDependencies createIUCDependencies() {
        return new IUCDependencies();
    }

    /**
     * Create an instance of {@link ProcessFlows }
     * 
     */
    public ProcessFlows createProcessFlows() {
        return new ProcessFlows();
    }

    /**
     * Create an instance of {@link FraudContexts }
     * 
     */
    public FraudContexts createFraudContexts() {
        return new FraudContexts();
    }

    /**
     * Create an instance of {@link Analytics }
     * 
     */
    public Analytics createAnalytics() {
        return new Analytics();
    }

    /**
     * Create an instance of {@link DataScripts }
     * 
     */
    public DataScripts createDataScripts() {
        return new DataScripts();
    }

    /**
     * Create an instance of {@link DataImport }
     * 
     */
    public DataImport createDataImport() {
        return new DataImport();
    }

    /**
     * Create an instance of {@link LogicalObjects }
     * 
     */
    public LogicalObjects createLogicalObjects() {
        return new LogicalObjects();
    }

    /**
     * Create an instance of {@link RuleApps }
     * 
     */
    public RuleApps createRuleApps() {
        return new RuleApps();
    }

    /**
     * Create an instance of {@link Applications }
     * 
     */
    public Applications createApplications() {
        return new Applications();
    }

    /**
     * Create an instance of {@link Reports }
     * 
     */
    public Reports createReports() {
        return new Reports();
    }

    /**
     * Create an instance of {@link DataListeners }
     * 
     */
    public DataListeners createDataListeners() {
        return new DataListeners();
    }

    /**
     * Create an instance of {@link PublishModules }
     * 
     */
    public PublishModules createPublishModules() {
        return new PublishModules();
    }

    /**
     * Create an instance of {@link AnalysisElementRelationships }
     * 
     */
    public AnalysisElementRelationships createAnalysisElementRelationships() {
        return new AnalysisElementRelationships();
    }

    /**
     * Create an instance of {@link LogicalObject }
     * 
     */
    public LogicalObject createLogicalObject() {
        return new LogicalObject();
    }

    /**
     * Create an instance of {@link BaseDeploy }
     * 
     */
    public BaseDeploy createBaseDeploy() {
        // BaseDeploy is created directly, so it must remain a concrete class with a no-argument
        // constructor.
        return new BaseDeploy();
    }

    /**
     * Create an instance of {@link IntegrationFlow }
     * 
     */
    public IntegrationFlow createIntegrationFlow() {
        return new IntegrationFlow();
    }

    /**
     * Create an instance of {@link Report }
     * 
     */
    public Report createReport() {
        return new Report();
    }

    /**
     * Create an instance of {@link ConnectionServerType }
     * 
     */
    public ConnectionServerType createConnectionServerType() {
        return new ConnectionServerType();
    }

    /**
     * Create an instance of {@link DataImportDefinition }
     * 
     */
    public DataImportDefinition createDataImportDefinition() {
        return new DataImportDefinition();
    }

    /**
     * Create an instance of {@link FraudAssessmentContext }
     * 
     */
    public FraudAssessmentContext createFraudAssessmentContext() {
        return new FraudAssessmentContext();
    }

    /**
     * Create an instance of {@link BrokerXMLInfo }
     * 
     */
    public BrokerXMLInfo createBrokerXMLInfo() {
        return new BrokerXMLInfo();
    }

    /**
     * Create an instance of {@link DataScript }
     * 
     */
    public DataScript createDataScript() {
        return new DataScript();
    }

    /**
     * Create an instance of {@link RuleApp }
     * 
     */
    public RuleApp createRuleApp() {
        return new RuleApp();
    }

    /**
     * Create an instance of {@link DataListener }
     * 
     */
    public DataListener createDataListener() {
        return new DataListener();
    }

    /**
     * Create an instance of {@link PublishModule }
     * 
     */
    public PublishModule createPublishModule() {
        return new PublishModule();
    }

    /**
     * Create an instance of {@link Deployable }
     * 
     */
    public Deployable createDeployable() {
        // Deployable has a factory method even though nothing in this package refers to it, which
        // keeps the type known to the context.
        return new Deployable();
    }

    /**
     * Create an instance of {@link AnalysisElementRelationship }
     * 
     */
    public AnalysisElementRelationship createAnalysisElementRelationship() {
        return new AnalysisElementRelationship();
    }

    /**
     * Create an instance of {@link FraudContext }
     * 
     */
    public FraudContext createFraudContext() {
        return new FraudContext();
    }

    /**
     * Create an instance of {@link Application }
     * 
     */
    public Application createApplication() {
        return new Application();
    }

    /**
     * Create an instance of {@link Analytic }
     * 
     */
    public Analytic createAnalytic() {
        return new Analytic();
    }

    /**
     * Create an instance of {@link AnalysisFlow }
     * 
     */
    public AnalysisFlow createAnalysisFlow() {
        // AnalysisFlow is also reachable through the XmlSeeAlso on IntegrationFlow.
        return new AnalysisFlow();
    }

    /**
     * Create an instance of {@link IUCDependency }
     * 
     */
    public IUCDependency createIUCDependency() {
        return new IUCDependency();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Object }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "contextRef", scope = LogicalObject.class)
    @XmlIDREF
    public JAXBElement<Object> createLogicalObjectContextRef(Object value) {
        // The declared type is Object, so any referenced object is accepted, and it must carry an
        // ID when marshalled.
        return new JAXBElement<Object>(_LogicalObjectContextRef_QNAME, Object.class, LogicalObject.class, value);
    }

}
