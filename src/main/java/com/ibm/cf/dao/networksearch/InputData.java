package com.ibm.cf.dao.networksearch;

import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;

import java.util.ArrayList;
import java.util.List;

/*
 * This is a container class used to custom marshal JSON data to Java objects
 */
public class InputData {
	/**
	 * The list given to the constructor is held by reference, not copied.
	 */
	public List<SearchNodePOJO> searchNodes;
	List<?> values;

	public InputData() {
		this.searchNodes = new ArrayList<>();
		this.values = new ArrayList<>();
	}

	public InputData(SearchNodePOJO searchNode) {
		this.searchNodes = new ArrayList<>();
		this.searchNodes.add(searchNode);
		this.values = new ArrayList<>();
	}

	public InputData(List<SearchNodePOJO> searchNodes) {
		this.searchNodes = searchNodes;
		this.values = new ArrayList<>();
	}
}
