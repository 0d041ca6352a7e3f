/*
 * Holds one page of search results: whether more data lies beyond this page, a total result count
 * and the result rows as untyped objects. As in the request, the XML names come from the field
 * annotations and the JSON names from the accessor annotations.
 */
package com.ibm.cf.dao.entitysearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "EntitySearchResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.ibm.com/cfm/dao/entitysearch/pojo")
public class EntitySearchResponse {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
    /**
     * Primitive, so a response that never sets it reports false, meaning no more data.
     */
    @XmlElement(name = "MoreDataAvailable")
    private boolean moreDataAvailable;
    /**
     * Boxed Long, so unlike moreDataAvailable it can stay null when nothing sets it.
     */
    @XmlElement(name = "TotalResults")
    private Long totalResults;
    /**
     * XmlElementWrapper nests the rows inside one Data element, and the Object element type lets
     * any row type be carried.
     */
    @XmlElementWrapper(name = "Data")
    private List<Object> data;

	/**
	 * @return the moreDataAvailable
	 */
    @JsonProperty(value = "moreDataAvailable")
	public boolean getMoreDataAvailable() {
		return moreDataAvailable;
	}

	/**
	 * @param moreDataAvailable the moreDataAvailable to set
	 */
    @JsonProperty(value = "moreDataAvailable")
	public void setMoreDataAvailable(boolean moreDataAvailable) {
		this.moreDataAvailable = moreDataAvailable;
	}

	/**
	 * @return the totalResults
	 */
    @JsonProperty(value = "totalResults")
	public Long getTotalResults() {
		return totalResults;
	}

	/**
	 * @param totalResults the totalResults to set
	 */
    @JsonProperty(value = "totalResults")
	public void setTotalResults(Long totalResults) {
		this.totalResults = totalResults;
	}

	/**
	 * @return the data
	 */
    @JsonProperty(value = "data")
	public List<?> getData() {
		// Returns the stored list itself, not a copy, typed as List<?> so that callers can read
		// rows, while adding rows goes through setData with a List<Object>.
		return data;
	}

	/**
	 * @param data the data to set
	 */
    @JsonProperty(value = "data")
	public void setData(List<Object> data) {
		this.data = data;
	}

}
