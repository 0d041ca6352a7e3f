package com.ibm.cf.dao.common.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Stereotype", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = {
    "value"
})
public class Stereotype {

  @XmlValue
  private String value;
  @XmlAttribute
  private String typeTable;
  
  // No-arg constructor needed by JAXB and Jackson. It leaves typeTable null.
  public Stereotype(){}
  
  public Stereotype(StereotypeLookupType ref){
    // Copies the table name once, so later changes to ref do not affect this stereotype.
    this.typeTable = ref.getTable();
  }
  
  /**
   * Gets the value of the value property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getValue() {
      return value;
  }

  /**
   * Sets the value of the value property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setValue(String value) {
      this.value = value;
  }

  /**
   * Gets the value of the typeTable property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getTypeTable() {
      return typeTable;
  }

  /**
   * Sets the value of the typeTable property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setTypeTable(String value) {
      this.typeTable = value;
  }
  
  @Override
  public String toString(){
    return value;
  }
  
}
