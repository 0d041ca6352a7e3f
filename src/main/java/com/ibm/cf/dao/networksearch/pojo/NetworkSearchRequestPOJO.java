/*
 * Request body for a network search: a list of search nodes plus ordering, paging and a context
 * string. Jackson annotations on the accessors bind these to the JSON keys networksearch, order,
 * page and context.
 */
package com.ibm.cf.dao.networksearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class NetworkSearchRequestPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	private List<SearchNodePOJO> networkSearch;

	// System related structures of the object
	private OrderPOJO order;
	private PagePOJO page;
	private String context;

	@JsonProperty("networksearch")
	public List<SearchNodePOJO> getNetworkSearch() {
		// Creates and stores an empty list on first access, so callers can add nodes straight to
		// the returned list and never get null. A null passed to setNetworkSearch is also replaced
		// on the next get.
		if (networkSearch == null) {
			networkSearch = new ArrayList<SearchNodePOJO>();
		}
		return this.networkSearch;
	}

	@JsonProperty("networksearch")
	public void setNetworkSearch(List<SearchNodePOJO> networkSearch) {
		this.networkSearch = networkSearch;
	}

	@JsonProperty("order")
	public OrderPOJO getOrder() {
		return order;
	}

	@JsonProperty("order")
	public void setOrder(OrderPOJO order) {
		this.order = order;
	}

	/**
	 * The accessors are named Pagination, but both are bound to the JSON key page.
	 */
	@JsonProperty("page")
	public PagePOJO getPagination() {
		return page;
	}

	@JsonProperty("page")
	public void setPagination(PagePOJO page) {
		this.page = page;
	}

	@JsonProperty("context")
	public String getContext() {
		return context;
	}

	@JsonProperty("context")
	public void setContext(String context) {
		this.context = context;
	}
	
}
