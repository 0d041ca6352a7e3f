package com.ibm.cf.batch.spss.pojo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * The element name has an empty namespace, matching the unqualified SPSSJob root element
   * declared below.
   */
  private final static QName _SPSSJob_QNAME = new QName("", "SPSSJob");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: com.ibm.cf.batch.spss.pojo
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link SPSSJob }
   * 
   */
  public SPSSJob createSPSSJob() {
    return new SPSSJob();
  }

  /**
   * Create an instance of {@link SPSSJobParam }
   * 
   */
  public SPSSJobParam createSPSSJobParam() {
    return new SPSSJobParam();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link SPSSJob }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "", name = "SPSSJob")
  public JAXBElement<SPSSJob> createSPSSJob(SPSSJob value) {
    // A null scope makes this a global element; the value itself is wrapped as is, without a copy.
    return new JAXBElement<SPSSJob>(_SPSSJob_QNAME, SPSSJob.class, null, value);
  }

}
