package com.ibm.cf.batch.spss.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SPSSJob complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SPSSJob", propOrder = {"jobPath", "jobParams"})
public class SPSSJob {

  // Required means the schema needs jobPath present, but nothing here stops it being left null
  // before marshalling.
  @XmlElement(required = true)
  protected String jobPath;

  // Left null until first read, so a job with no parameters holds no list object.
  protected List<SPSSJobParam> jobParams;

  /**
   * Gets the value of the jobPath property.
   * 
   * @return
   *         possible object is {@link String }
   * 
   */
  public String getJobPath() {
    return this.jobPath;
  }

  /**
   * Sets the value of the jobPath property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setJobPath(String value) {
    this.jobPath = value;
  }

  /**
   * Gets the value of the jobParams property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the jobParams property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getJobParams().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link SPSSJobParam }
   * 
   * 
   */
  public List<SPSSJobParam> getJobParams() {
    // Creates the list lazily, so callers never see null and may add to the returned list
    // directly.
    if (this.jobParams == null) {
      this.jobParams = new ArrayList<SPSSJobParam>();
    }
    return this.jobParams;
  }

}
