/*
 * Wraps one page of search results of element type S, together with a total result count, an index
 * and a flag telling whether more data exists, for both XML and JSON mapping.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="FolioSearchResponse")
@XmlType(namespace = "http://www.ibm.com/cfm/dao/folio/pojo")
public class SearchResponse<S> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n"
			+ "PID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";
	/**
	 * Primitive, so it reads false unless set.
	 */
	@XmlElement(name="MoreDataAvailable")
	private boolean moreDataAvailable;

	/**
	 * Boxed, so the count and the index stay null when they are not given.
	 */
	@XmlElement(name="TotalResults")
	private Long totalResults;

	@XmlElement(name="Index")
	private Long index;

	/**
	 * Only a wrapper name is given, so JAXB names each entry after the field and places all
	 * entries inside one Data element.
	 */
	@XmlElementWrapper(name = "Data")
	private List<S> data;

	@JsonProperty("moreDataAvailable")
	public boolean getMoreDataAvailable() {
		return moreDataAvailable;
	}

	@JsonProperty("moreDataAvailable")
	public void setMoreDataAvailable(boolean moreDataAvailable) {
		this.moreDataAvailable = moreDataAvailable;
	}

	@JsonProperty("totalResults")
	public Long getTotalResults() {
		return totalResults;
	}

	@JsonProperty("totalResults")
	public void setTotalResults(Long totalResults) {
		this.totalResults = totalResults;
	}

	@JsonProperty("index")
	public Long getIndex() {
		return index;
	}

	@JsonProperty("index")
	public void setIndex(Long index) {
		this.index = index;
	}

	@JsonProperty("data")
	public List<S> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	@JsonProperty("data")
	public void setData(List<S> data) {
		this.data = data;
	}
}
