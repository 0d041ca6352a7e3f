package com.ibm.cf.dao.relevantobject.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class definition to represent a Search Result.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlRootElement ( name="relevantobjectsearchresult" )
@XmlType ( namespace="http://www.ibm.com/cfm/dao/relevantobject/pojo" )
public class RelevantObjectSearchResult {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

  @XmlElement ( name="objectId" )
  private String objectId;

  @XmlElement ( name="objectType" )
  private String objectType;

  @JsonProperty("objectType")
  public String
  getObjectType() {
    // Swaps a stored null for "" and keeps it, so callers and equals never see null.
    if  ( objectType == null ) objectType = "";
    return objectType;
  }

  @JsonProperty("objectType")
  public void
  setObjectType(String resultType) {
    objectType = resultType;
  }

  @JsonProperty("objectId")
  public String
  getObjectId() {
    // Same rule as objectType: null becomes "" and is stored.
    if  ( objectId == null ) objectId = "";
    return objectId;
  }

  @JsonProperty("objectId")
  public void
  setObjectId(String resultId) {
    objectId = resultId;
  }

  /**
    * Override instance method of class Object.equals()
    *
    * @param 		o   any object
    *
    * @return	<code>true</code>   if o is instance of RelevantObjectSearchResult and has
    *							    the same fields as this object, else
    *							<code>false</code>
    */
  @Override
  public boolean
  equals(Object o) {

    boolean  retVal = false;
    if  ( o instanceof RelevantObjectSearchResult ) {
      RelevantObjectSearchResult  compare = (RelevantObjectSearchResult)o;
      // Goes through the getters, not the fields, so a null field compares as "" and a null id
      // equals an empty id. hashCode is not overridden to match.
      retVal = this.getObjectId().equals(compare.getObjectId())
               && this.getObjectType().equals(compare.getObjectType()) ;
    }
    return retVal;

  }	//	end of public boolean  equals(Object)

}	// end of public class RelevantObjectSearchResult
