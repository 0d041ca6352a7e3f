/*
 * Holds one party's numeric id within an agreement's role list, mapped to XML by field access and
 * to JSON through the id getter and setter. The id element is marked required in the XML schema,
 * and JSON writing and reading of it pass through the CF id serializer and deserializer instead of
 * default Long handling.
 */
package com.ibm.cf.dao.object.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.dao.annotations.VariableValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id" })
public class PhysicalObjectAgreementRoleParty {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

  @VariableValue
  @XmlElement(required = true)
  protected Long id;

  @JsonProperty("id")
  @JsonSerialize(using = CFIdSerializer.class)
  public Long getId() {
    return id;
  }

  @JsonProperty("id")
  @JsonDeserialize(using = CFIdDeserializer.class)
  public void setId(Long value) {
    this.id = value;
  }
}
