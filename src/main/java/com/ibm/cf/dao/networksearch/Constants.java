/*
 * SQL keywords, separators and clause templates from which search queries are assembled. Templates
 * hold angle-bracket placeholders such as <ENTITY_NUM> or <ORDER_FIELD> that are replaced by
 * string substitution before a statement is run; Helper, for instance, replaces <ENTITY_NUM> with
 * an alias number, turning E<ENTITY_NUM> into E1.
 */
package com.ibm.cf.dao.networksearch;

public class Constants {
	// LQP SQL Clauses
	protected final static String SELECT = "SELECT DISTINCT";
	protected final static String FROM = "FROM";
	protected final static String INNER_JOIN = "INNER JOIN";
	protected final static String ON = "ON";
	protected final static String WHERE = "WHERE";
	protected final static String EXISTS = "EXISTS";
	protected final static String AND = "AND";
	protected final static String OR = "OR";
	protected final static String OPEN_BRACKET = "(";
	protected final static String CLOSE_BRACKET = ")";
	protected final static String UNION = "UNION";
	protected final static String SPACE_SEPARATOR = " ";
	protected final static String COMMA_SEPARATOR = ", ";
	/**
	 * Also used by Helper as the join attribute when a join value has no second part after the
	 * colon.
	 */
	protected final static String NOT_APPLICABLE = "N/A";
	
	// LQP Clause Templates
	protected final static String ENTITY_FROM_ID_CLAUSE = "E1.<FROM_ID_ATTRIBUTE> AS FROM_ID";
	/**
	 * Entity-only rows have no target, so TO_ID is the literal 'N/A', matching NOT_APPLICABLE.
	 */
	protected final static String ENTITY_TO_ID_CLAUSE = "'N/A' AS TO_ID";
	protected final static String LINK_FROM_ID_CLAUSE = "L.<LINK_FROM_ID_ATTRIBUTE> AS FROM_ID";
	protected final static String LINK_TO_ID_CLAUSE = "L.<LINK_TO_ID_ATTRIBUTE> AS TO_ID";
	protected final static String FROM_TYPE_CLAUSE = "<FROM_TYPE> AS FROM_TYPE";
	protected final static String TO_TYPE_CLAUSE = "<TO_TYPE> AS TO_TYPE";
	protected final static String FROM_ENTITY_TABLE_CLAUSE = "<FROM_ENTITY_TABLE> AS E1";
	protected final static String TO_ENTITY_TABLE_CLAUSE = "<TO_ENTITY_TABLE> AS E2";
	protected final static String LINK_TABLE_CLAUSE = "<LINK_TABLE> AS L";
	protected final static String FROM_ENTITY_LINK_CLAUSE = "E1.<FROM_ID_ATTRIBUTE>=L.<LINK_FROM_ID_ATTRIBUTE>";
	protected final static String TO_ENTITY_LINK_CLAUSE = "E2.<TO_ID_ATTRIBUTE>=L.<LINK_TO_ID_ATTRIBUTE>";
	/**
	 * Ends in ? so the compared value is bound as a statement parameter rather than inlined; E1 or
	 * E2 picks the source or target table alias.
	 */
	protected final static String WHERE_CLAUSE = "E<ENTITY_NUM>.<ATTRIBUTE_NAME><OPERATOR>?";
	
	// LQP Template Placeholders
	protected final static String PAGING_HEADER = "<PAGING_HEADER>";
	protected final static String PAGING_TOTAL = "<PAGING_TOTAL>";
	/**
	 * Numbers each row of the inner query by <ORDER_FIELD>; PAGING_FOOTER then keeps rows whose
	 * ROWNUM lies between the start and end rows inclusive, so start 11 and end 20 gives ten rows.
	 */
	protected final static String PAGING_ROWNUMBER = "X.* FROM (SELECT INT(ROWNUMBER() OVER(ORDER BY <ORDER_FIELD> )) as ROWNUM, ";
	protected final static String PAGING_TOTAL_RESULTS = ", COUNT(*) OVER () TOTAL_RESULTS";
	protected final static String PAGING_ORDER_FOOTER = ") AS X ORDER BY ROWNUM";
	protected final static String PAGING_ORDER_BY = "ORDER BY <ORDER_FIELD>";
	protected final static String PAGING_MAXIMUM = "FETCH FIRST <MAX_ROWS> ROWS ONLY";
	protected final static String PAGING_FOOTER = ") AS X WHERE ROWNUM BETWEEN <START_ROW> AND <END_ROW> ORDER BY ROWNUM";

	
	// DAO Template Placeholders
	protected final static String PAGING_JOIN = "<PAGING_JOIN>";
	protected final static String ORDER_FIELD = "<ORDER_FIELD>";
	protected final static String MAX_ROWS = "<MAX_ROWS>";

	// Other constants
	public final static String SELECT_ANY = "SELECT *";
}
