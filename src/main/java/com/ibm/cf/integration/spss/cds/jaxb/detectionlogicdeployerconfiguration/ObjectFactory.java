package com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _DeployModules_QNAME = new QName("http://detectionLogicDeployerConfiguration.jaxb.cds.spss.integration.cf.ibm.com", "deployModules");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DeployModules }
     */
    public DeployModules createDeployModules() {
        // Each factory method returns a new, empty instance; required attributes stay null until
        // they are set.
        return new DeployModules();
    }

    /**
     * Create an instance of {@link DeployModule }
     */
    public DeployModule createDeployModule() {
        return new DeployModule();
    }

    /**
     * Create an instance of {@link ImportStreamJobStepOdbcMappingDsnMapping }
     */
    public ImportStreamJobStepOdbcMappingDsnMapping createImportStreamJobStepOdbcMappingDsnMapping() {
        // JAXB finds these no-argument creators through @XmlRegistry, so removing one can stop
        // that type from being bound from the package.
        return new ImportStreamJobStepOdbcMappingDsnMapping();
    }

    /**
     * Create an instance of {@link ModelerJob }
     */
    public ModelerJob createModelerJob() {
        return new ModelerJob();
    }

    /**
     * Create an instance of {@link ImportStreamJobStepOdbcMapping }
     */
    public ImportStreamJobStepOdbcMapping createImportStreamJobStepOdbcMapping() {
        return new ImportStreamJobStepOdbcMapping();
    }

    /**
     * Create an instance of {@link Credentials }
     */
    public Credentials createCredentials() {
        return new Credentials();
    }

    /**
     * Create an instance of {@link ImportStreamJobStepOdbcMappingCredentialMapping }
     */
    public ImportStreamJobStepOdbcMappingCredentialMapping createImportStreamJobStepOdbcMappingCredentialMapping() {
        return new ImportStreamJobStepOdbcMappingCredentialMapping();
    }

    /**
     * Create an instance of {@link ImportStreamJobStep }
     */
    public ImportStreamJobStep createImportStreamJobStep() {
        return new ImportStreamJobStep();
    }

    /**
     * Create an instance of {@link Datasource }
     */
    public Datasource createDatasource() {
        return new Datasource();
    }

    /**
     * Create an instance of {@link JobVariable }
     */
    public JobVariable createJobVariable() {
        return new JobVariable();
    }

    /**
     * Create an instance of {@link Credential }
     */
    public Credential createCredential() {
        return new Credential();
    }

    /**
     * Create an instance of {@link Datasources }
     */
    public Datasources createDatasources() {
        return new Datasources();
    }

    /**
     * Create an instance of {@link Stream }
     */
    public Stream createStream() {
        return new Stream();
    }

    /**
     * Create an instance of {@link RepositoryServer }
     */
    public RepositoryServer createRepositoryServer() {
        return new RepositoryServer();
    }

    /**
     * Create an instance of {@link ImportStreamJobStepParameterMapping }
     */
    public ImportStreamJobStepParameterMapping createImportStreamJobStepParameterMapping() {
        return new ImportStreamJobStepParameterMapping();
    }

    /**
     * Create an instance of {@link ModelerServer }
     */
    public ModelerServer createModelerServer() {
        // Same shape as createRepositoryServer; both types carry only a required name and a
        // required credential name.
        return new ModelerServer();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeployModules }{@code >}}
     */
    @XmlElementDecl(namespace = "http://detectionLogicDeployerConfiguration.jaxb.cds.spss.integration.cf.ibm.com", name = "deployModules")
    public JAXBElement<DeployModules> createDeployModules(DeployModules value) {
        // The null scope makes this a global root element; wrapping is required to marshal
        // DeployModules because the class itself has no @XmlRootElement.
        return new JAXBElement<DeployModules>(_DeployModules_QNAME, DeployModules.class, null, value);
    }

}
