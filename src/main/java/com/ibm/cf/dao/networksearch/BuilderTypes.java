/*
 * Plain value holders that carry the resolved search model between builder steps: an entity
 * description, a link description and a single search criterion. Fields are package-private with
 * no getters, so code in the same package such as Helper reads them directly, for example matching
 * entityIdentifier when scanning a mixed list for an entity. Only SearchProperty does work beyond
 * storing, normalising its first value in the constructor.
 */
package com.ibm.cf.dao.networksearch;

import java.util.List;

public class BuilderTypes {
	/**
	 * Describes one search entity; Helper.getEntityListPosition scans entityType and returns the
	 * last index whose type matches, or -1 when none does.
	 */
	public static class EntityValues {
		String entityIdentifier;
		List<String> entityType;
		List<String> entityTable;
		List<String> entityIdAttribute;
		List<List<SearchProperty>> globalSearch;
		List<List<SearchProperty>> searchProperties;
		List<List<String>> joinClauses;
		
		public EntityValues(String entityIdentifier, List<String> entityType, List<String> entityTable, List<String> entityIdAttribute, List<List<SearchProperty>> globalSearch, List<List<SearchProperty>> searchProperties, List<List<String>> joinClauses) {
			this.entityIdentifier = entityIdentifier;
			this.entityType = entityType;
			this.entityTable = entityTable;
			this.entityIdAttribute = entityIdAttribute;
			this.globalSearch = globalSearch;
			this.searchProperties = searchProperties;
			this.joinClauses = joinClauses;
		}
		
		@Override public String toString() {
			return "{EntityValues : {EntityIdentifier : " + entityIdentifier + ", EntityType : " + entityType + ", EntityTable : " + entityTable + ", EntityIdAttribute : " + entityIdAttribute + ", GlobalSearch : " + globalSearch + ", SearchProperties : " + searchProperties + ", JoinClauses : " + joinClauses + "}}";
		}
	}
	
	/**
	 * Describes a link between a source and a target entity identifier; unlike EntityValues it
	 * carries no search properties or join clauses.
	 */
	public static class LinkValues {
		String linkSrcIdentifier;
		String linkTrgIdentifier;
		List<String> linkType;
		List<String> linkRefTable;
		List<String> linkSrcIdAttribute;
		List<String> linkTrgIdAttribute;
		
		public LinkValues(String linkSrcIdentifier, String linkTrgIdentifier, List<String> linkType, List<String> linkRefTable, List<String> linkSrcIdAttribute, List<String> linkTrgIdAttribute) {
			
			this.linkSrcIdentifier = linkSrcIdentifier;
			this.linkTrgIdentifier = linkTrgIdentifier;
			this.linkType = linkType;
			this.linkRefTable = linkRefTable;
			this.linkSrcIdAttribute = linkSrcIdAttribute;
			this.linkTrgIdAttribute = linkTrgIdAttribute;
		}
		
		@Override public String toString() {
			return "{LinkValues : {LinkSrcIdentifier : " + linkSrcIdentifier + ", LinkTrgIdentifier : " + linkTrgIdentifier + ", LinkType : " + linkType + ", LinkRefTable : " + linkRefTable + ", LinkSrcIdAttribute : " + linkSrcIdAttribute + ", LinkTrgIdAttribute : " + linkTrgIdAttribute + "}}";
		}
	}
	
	public static class SearchProperty {
		String name;
		List<String> values;
		SearchStyle style;
		boolean isSelector;
		
		/**
		 * Requires a non-empty, modifiable values list and a non-null style, because get(0) on an
		 * empty list throws and set fails on a list that cannot be modified. Only the first value
		 * is rewritten: with EQUAL_TO, "TRUE" becomes "1"; with SMART_MATCH, "ab*c*" becomes
		 * "ab%c%"; any other style leaves values unchanged.
		 */
		public SearchProperty(String name, List<String> values, SearchStyle style, boolean isSelector) {
			this.name = name;
			this.values = values;
			this.style = style;
			this.isSelector = isSelector;
			
			// Boolean values are represented as 0=false and 1=true
			if (this.values.get(0).equalsIgnoreCase("true") && this.style.equals(SearchStyle.EQUAL_TO)) this.values.set(0, "1");
			else if (this.values.get(0).equalsIgnoreCase("false") && this.style.equals(SearchStyle.EQUAL_TO)) this.values.set(0, "0");
			
			// Smart match search style expects * to be replaced with %
			if (this.values.get(0).contains("*") && this.style.equals(SearchStyle.SMART_MATCH)) this.values.set(0, this.values.get(0).replaceAll("\\*", "%"));
		}
		
		@Override public String toString() {
			return "{SearchProperty : {Name : " + name + ", Values : " + values + ", Style : " + style + ", IsSelector : " + isSelector + "}}";
		}
	}
}
