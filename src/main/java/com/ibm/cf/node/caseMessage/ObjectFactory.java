package com.ibm.cf.node.caseMessage;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.node.caseMessage package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Empty namespace URI: the CaseDetails element is unqualified, matching the XmlElementDecl
     * below.
     */
    private final static QName _CaseDetails_QNAME = new QName("", "CaseDetails");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.ibm.cf.node.caseMessage
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CaseDetails }
     * 
     */
    public CaseDetails createCaseDetails() {
        return new CaseDetails();
    }

    /**
     * Create an instance of {@link CaseModificationResult }
     * 
     */
    public CaseModificationResult createCaseModificationResult() {
        return new CaseModificationResult();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CaseDetails
     * }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CaseDetails")
    public JAXBElement<CaseDetails> createCaseDetails(CaseDetails value) {
        // Wraps an instance as a root element with no scope class, so it can be marshalled even
        // without relying on the XmlRootElement annotation.
        return new JAXBElement<CaseDetails>(_CaseDetails_QNAME, CaseDetails.class, null, value);
    }
}
