/*
 * Wraps a list of RelevantObjectSearchResult items under one root element for XML and JSON output,
 * and add() appends through the lazily created list.
 */
package com.ibm.cf.dao.relevantobject.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class definition to represent a list of Search Results.
 */

@XmlAccessorType ( XmlAccessType.FIELD )
@XmlRootElement ( name="relevantobjectsearchresults" )
@XmlType ( namespace="http://www.ibm.com/cfm/dao/relevantobject/pojo" )

public class RelevantObjectSearchResults {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";


  @XmlElement ( name="relevantobjectsearchresults")
  private List<RelevantObjectSearchResult> results;

  @JsonProperty("relevantobjectsearchresults")
  public List<RelevantObjectSearchResult>
  getResults() {
    // Creates the list on first read so add() and callers never get null; after setResults(null),
    // the next read replaces it with a new empty list.
    if  ( results == null) results = new ArrayList<RelevantObjectSearchResult>();

    return results;
  }

  @JsonProperty("relevantobjectsearchresults")
  public void
  setResults(List<RelevantObjectSearchResult> results) {
    // Keeps the caller's list itself, so later add() calls write into that list, and it must be
    // modifiable for them to succeed.
    this.results = results;
  }

  public void
  add(RelevantObjectSearchResult result) {
    this.getResults().add(result);
  }
}
