/*
 * Wraps a list of network search results with a more-data flag and a total count. XML is handled
 * through annotations on the fields and JSON through annotations on the accessors, and some key
 * names differ between the two, such as MoreDataAvailable and moreDataAvailable. Results are
 * collected through add, which goes through getResults, so the list is created on first use.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "networksearchresults")
public class NetworkSearchResultsPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	/**
	 * In XML each element is named networksearchresult and sits directly under the root with no
	 * wrapper, while JSON puts the whole list under networksearchresults.
	 */
	@XmlElement(name = "networksearchresult")
	private List<NetworkSearchResultPOJO> results;
	/**
	 * This is a primitive, so it reads false until set, while totalResults below stays null if
	 * never set.
	 */
	@XmlElement(name = "MoreDataAvailable")
	private boolean moreDataAvailable;
	@XmlElement(name = "TotalResults")
	private Long totalResults;

	@JsonProperty(value = "networksearchresults")
	public List<NetworkSearchResultPOJO> getResults() {
		if (results == null) {
			results = new ArrayList<NetworkSearchResultPOJO>();
		}
		return this.results;
	}

	@JsonProperty(value = "networksearchresults")
	public void setResults(List<NetworkSearchResultPOJO> results) {
		this.results = results;
	}

	/**
	 * Appends in call order. After setResults, new items go into the list that was passed in.
	 */
	public void add(NetworkSearchResultPOJO nsResult) {
		this.getResults().add(nsResult);
	}

	@JsonProperty(value = "moreDataAvailable")
	public boolean getMoreDataAvailable() {
		return moreDataAvailable;
	}

	@JsonProperty(value = "moreDataAvailable")
	public void setMoreDataAvailable(boolean moreDataAvailable) {
		this.moreDataAvailable = moreDataAvailable;
	}

	@JsonProperty(value = "totalResults")
	public Long getTotalResults() {
		return totalResults;
	}

	@JsonProperty(value = "totalResults")
	public void setTotalResults(Long totalResults) {
		this.totalResults = totalResults;
	}
}
