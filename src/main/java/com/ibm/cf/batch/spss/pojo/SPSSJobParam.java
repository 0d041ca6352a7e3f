package com.ibm.cf.batch.spss.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One parameter of an SPSS job: the name and value passed to the job when it is submitted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSJobParam", propOrder = {"paramKey", "paramValue"})
public class SPSSJobParam {

  // Because of FIELD access, JAXB reads the fields directly. propOrder writes paramKey before
  // paramValue.
  protected String paramKey;

  protected String paramValue;

  public String getParamKey() {
    return this.paramKey;
  }

  public void setParamKey(String value) {
    this.paramKey = value;
  }

  public String getParamValue() {
    return this.paramValue;
  }

  public void setParamValue(String value) {
    this.paramValue = value;
  }

}
