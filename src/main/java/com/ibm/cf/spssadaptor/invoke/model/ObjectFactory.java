package com.ibm.cf.spssadaptor.invoke.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.spssadaptor.invoke.model package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions,
 * element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both names use the empty namespace, matching the unqualified element refs in the schema
     * fragments.
     */
    private final static QName _JobPath_QNAME = new QName("", "job-path");
    private final static QName _AnalysisRunId_QNAME = new QName("", "analysis-run-id");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.spssadaptor.invoke.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JobParams }
     * 
     */
    public JobParams createJobParams() {
        // JAXB finds this registry through the package name given to JAXBContext.newInstance in
        // XmlUtils, so each model class needs a factory method here.
        return new JobParams();
    }


    /**
     * Create an instance of {@link SPSSInvoke }
     * 
     */
    public SPSSInvoke createSpssJobInvoke() {
        return new SPSSInvoke();
    }

    
    /**
     * Create an instance of {@link Result }
     * 
     */
    public Result createResult() {
        return new Result();
    }
    
    
    /**
     * Create an instance of {@link Params }
     * 
     */
    public Params createParams() {
        return new Params();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job-path")
    public JAXBElement<String> createJobPath(String value) {
        // A null scope declares a global element, so job-path can appear wherever the schema
        // refers to it.
        return new JAXBElement<String>(_JobPath_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "analysis-run-id")
    public JAXBElement<String> createAnalysisRunId(String value) {
        // A global declaration for analysis-run-id; SPSSInvoke maps the same element name directly
        // onto its String field.
        return new JAXBElement<String>(_AnalysisRunId_QNAME, String.class, null, value);
    }

}
