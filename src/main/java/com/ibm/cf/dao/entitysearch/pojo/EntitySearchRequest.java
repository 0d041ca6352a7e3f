/*
 * Holds one entity search request, made of a search node with the criteria plus paging, sorting
 * and a free-text context. The fields bind to XML through JAXB field access, and the accessors
 * bind to JSON through Jackson with lowercase names such as "searchnode". The accessors do no
 * defaulting, so any member that is never set stays null. toString builds a short summary for
 * logging.
 */
package com.ibm.cf.dao.entitysearch.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.folio.pojo.Page;
import com.ibm.cf.dao.folio.pojo.Sort;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provide structured information to generate content of the EntitySearchRequest.
 * 
 */
@XmlRootElement(name = "EntitySearchRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.ibm.com/cfm/dao/entitysearch/pojo")
public class EntitySearchRequest {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
    /**
     * JAXB reads the fields directly, so the XML element names come from these annotations, while
     * the JSON names come from the accessors below; renaming a member means changing both.
     */
    @XmlElement(name = "SearchNode")
    private SearchNode searchNode;
    @XmlElement(name = "Page")
    private Page page;
    @XmlElement(name = "Sort")
    private Sort sort;
    @XmlElement(name = "Context")
    private String context;

	/**
	 * @return the searchNode
	 */
    @JsonProperty(value = "searchnode")
	public SearchNode getSearchNode() {
		// Returns null until a node is set, because nothing here fills in a default, unlike the
		// lazy getters inside SearchNode.
		return searchNode;
	}

	/**
	 * @param searchNode the searchNode to set
	 */
    @JsonProperty(value = "searchnode")
	public void setSearchNode(SearchNode searchNode) {
		this.searchNode = searchNode;
	}

	/**
	 * @return the pagination info
	 */
    @JsonProperty(value = "page")
	public Page getPage() {
		return page;
	}

	/**
	 * @param page pagination info
	 */
    @JsonProperty(value = "page")
	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * @return the sort info
	 */
    @JsonProperty(value = "sort")
	public Sort getSort() {
		return sort;
	}

	/**
	 * @param sort the sort info
	 */
    @JsonProperty(value = "sort")
	public void setSort(Sort sort) {
		this.sort = sort;
	}

	/**
	 * @return the context
	 */
    @JsonProperty(value = "context")
	public String getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
    @JsonProperty(value = "context")
	public void setContext(String context) {
		this.context = context;
	}

    @Override
    public String toString() {
        // Appends page, sort and context through their own toString, and a null member prints as
        // "null". For example, with only context "x" set the result is
        // "searchRequest:{page:null,sort:null,context:x}".
        StringBuilder sb = new StringBuilder();
        sb.append("searchRequest:{");

        sb.append("page:");
        sb.append(page);
        sb.append(",sort:");
        sb.append(sort);
        sb.append(",context:");
        sb.append(context);
        sb.append("}");

        return sb.toString();
    }
}
