/*
 * Turns a tree of network search nodes into SQL text plus a list of positional bind values.
 * processSearch walks the tree depth-first, converts each node's search POJOs into EntityValues
 * and LinkValues through getSQLBuilderValues, then builds either a single-entity statement with
 * optional ROWNUMBER paging or a link statement that joins source and target entity tables through
 * a link table. Every table, column, join and selector comes from the shared static propSQLBuilder
 * map, which is filled from a classpath resource and by the populate methods. Statements grow by
 * replacing angle-bracket placeholders, and each where-clause step appends its bind values in the
 * same order as the markers it writes.
 */
package com.ibm.cf.dao.networksearch;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.networksearch.BuilderTypes.EntityValues;
import com.ibm.cf.dao.networksearch.BuilderTypes.LinkValues;
import com.ibm.cf.dao.networksearch.BuilderTypes.SearchProperty;
import com.ibm.cf.dao.networksearch.pojo.PropertySearchPOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Holds only static members and a private constructor. All state lives in the static properties
 * map, so any change to that map applies to every later build.
 */
public class SQLBuilder {
    public static final String COPYRIGHT = 
       "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";  
     /**
      * Source class name passed to every entering, exiting and logp call below.
      */
     private static final String CLS = SQLBuilder.class.getName();
    private static final String PKG = SQLBuilder.class.getPackage().getName();
 
    /**
     * Named after the package rather than the class, so package-level logging settings control it.
     */
    private static final Logger _logger = Logger.getLogger(PKG);
 
    /**
     * Shared lookup map for every builder method. Keys read here take forms such as
     * <context>.<Type>.Table, .Id, .BaseType and .RequiredProperties, BaseType.<Type>.Global,
     * <Type>.<property>, and <A>-<B>.Table, .SrcId and .TrgId for links. Values are plain table or
     * column names, or comma and semicolon separated descriptors that the methods below parse.
     */
    private static Properties propSQLBuilder = new Properties();
    
    // Load external properties file
    static {
        // Runs once when the class is loaded. A missing resource leaves the map empty rather than
        // failing class loading, and read errors are swallowed, so lookups then depend on what the
        // populate methods add later.
        InputStream inputStream = null;
        try {
            inputStream = SQLBuilder.class.getClassLoader().getResourceAsStream("SQLBuilder.properties");
            if (inputStream != null) {
                propSQLBuilder.load(inputStream);
            }
        } catch (IOException e) {
            // ignore errors, same as no external property setting, the default would be used
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // ignore errors
            }
        }
    }
    
    
    /**
     * Prevents instantiation; every member is static.
     */
    private SQLBuilder() {
    	// Should never get here
    }
    
    /**
     * Fills node.data.inputData.values, node.data.parameters and node.data.sql for this node, then
     * recurses into each child with the same arguments, so each processed node gets its own
     * statement and bind list. Parents are processed before children, and children in list order.
     * A DAOException from any node stops the walk, leaving the nodes already done with their SQL
     * set.
     */
    public static void processSearch(SearchNode<SearchData> node, String context, boolean useBaseTypes, 
    		int maxResults, List<String> orderFieldList, String orderDirection, 
    		int pageCount, int pageOffset) throws DAOException {
        final String methodName = "processSearch";
        _logger.entering(CLS, methodName, new Object[] {node, context, useBaseTypes, maxResults, orderFieldList, 
        		orderDirection, pageCount, pageOffset});
        
        // A root that is not an entity search holds no query of its own, so only its children are
        // built; an entity-search root is built like any other node.
        if (!node.isEntitySearch() && node.isRoot) {
            // Skip over root node
            _logger.logp(Level.FINE, CLS, methodName, 
                    "Skipping empty root node continuing with [{0}] children", node.children.size());
        } else {
            // Generate the SQL Builder Values
            List<?> values = getSQLBuilderValues(node.data.inputData.searchNodes, context, useBaseTypes);
            
            if (values == null) {
                _logger.logp(Level.FINE, CLS, methodName, "No SQLBuilderValues generated, returning");
                return;
            }
            
            node.data.inputData.values = values;
            // A fresh bind list per node. The builders append to it in the order their ? markers
            // appear in node.data.sql, so the list and the statement must be used together.
            node.data.parameters = new ArrayList<>();
            
            // Exactly one value is cast to EntityValues and yields the entity statement. Any other
            // count, including zero from an empty node list, is handled as a link search and must
            // contain a LinkValues, otherwise the DAOException below is raised.
            if (values.size() == 1) {
                node.data.sql = 
                    buildVQEntityStatement((EntityValues)values.get(0), node.data.parameters, maxResults, orderFieldList,
                    		orderDirection, pageCount, pageOffset, context, useBaseTypes);
            } else {
                // Find the link node
                LinkValues link = null;
                // Scans every value; when more than one LinkValues is present the last one found
                // is used.
                for (Object value : node.data.inputData.values) {
                    if (value instanceof LinkValues) {
                        link = (LinkValues)value;
                    }
                }
                
                if (link == null) {
                    // Something went wrong cannot find a link
                    _logger.logp(Level.SEVERE, CLS, methodName, "No links found in dumbbell search, returning");
                    throw new DAOException(CFReason.NETWORK_SEARCH_EMPTY_SEARCH_NODES);
                } else {
                    // The link stores the upper-cased source and target node ids, which are
                    // compared with the upper-cased identifiers of the EntityValues built for
                    // those nodes.
                    EntityValues srcEntity = Helper.getEntityValueById(link.linkSrcIdentifier, node.data.inputData.values);
                    EntityValues trgEntity = Helper.getEntityValueById(link.linkTrgIdentifier, node.data.inputData.values);
                    
                    node.data.sql = 
                        buildVQLinkStatement(srcEntity, link, trgEntity, node.data.parameters, maxResults);
                }
            }
        }
        
        // Process the child nodes
        for (SearchNode<SearchData> child : node.children) {
            // Children are visited even when this node was skipped as an empty root, and each
            // receives the same paging and ordering arguments.
            processSearch(child, context, useBaseTypes, maxResults, orderFieldList, orderDirection, 
            		pageCount, pageOffset);
        }
        
        _logger.exiting(CLS, methodName);        
    }
    
    
    /**
     * Converts one node's flat list of search POJOs into builder values, in input order: a POJO
     * with empty source and target ids becomes an EntityValues, any other becomes a LinkValues
     * whose ends must be found in the same list. The rawData flag receives processSearch's
     * useBaseTypes and selects BaseType-prefixed keys instead of context-prefixed ones. Every
     * missing mapping raises a DAOException naming the part that was not found. An empty input
     * list gives an empty result list.
     */
    private static List<?> getSQLBuilderValues(List<SearchNodePOJO> searchNodes, String context, 
            boolean rawData) throws DAOException {
        final String methodName = "getSQLBuilderValues";
        _logger.entering(CLS, methodName, new Object[] {searchNodes, context, rawData});

        List<Object> values = new ArrayList<>();

        for (SearchNodePOJO searchNode : searchNodes) {
            // A null entry stops the whole conversion instead of being skipped.
            if (searchNode == null) {
                // This should never happen
                throw new DAOException(CFReason.NETWORK_SEARCH_EMPTY_SEARCH_NODES);
            } else if (searchNode.getSourceId().isEmpty() && searchNode.getTargetId().isEmpty()) {
                // This is a valid Entity SearchNode:
                List<String> entityType = new ArrayList<>();
                // entityTable, entityIdAttribute, searchProperties and joinClauses are parallel to
                // entityType: index i of each belongs to the i-th type. globalSearch gets entries
                // only when the node has a global search term, so it is either empty or parallel
                // as well.
                List<String> entityTable = new ArrayList<>();
                List<String> entityIdAttribute = new ArrayList<>();
                List<List<SearchProperty>> globalSearch = new ArrayList<>();
                List<List<SearchProperty>> searchProperties = new ArrayList<>();
                List<List<String>> joinClauses = new ArrayList<>();
                // propertiesMap and clashCount are shared across all entity types of this node and
                // across global and property searches, so clash suffixes keep counting up, _C1
                // then _C2 and so on, rather than restarting for each type.
                Set<String> propertiesMap = new HashSet<>();
                Integer clashCount = 0;
               
                // A node type may expand to several entity types; each one is handled separately
                // below and later becomes its own SELECT joined to the others by UNION.
                entityType = Helper.getEntityTypes(searchNode.getType(), context, rawData, propSQLBuilder);
                
                // Upper-cased so it matches the upper-cased source and target ids stored in
                // LinkValues.
                String entityIdentifer = searchNode.getId().toUpperCase();
                for (String e : entityType) {
                    String baseEntityName = "";
                    // Builds the key prefix e. With rawData, or for the Folio type, both e and the
                    // base name are BaseType.<type>. Otherwise e is <context>.<type> and the base
                    // name comes from that key's BaseType entry: context C and type P give e = C.P
                    // and a base name of BaseType. followed by the value of C.P.BaseType. Only the
                    // local e changes; entityType keeps the unprefixed names later matched against
                    // link types.
                    if(rawData || e.equals("Folio")) {
                        e = "BaseType." + e;
                        baseEntityName = e;
                    } else {
                        e = context + "." + e;
                        baseEntityName = "BaseType." + propSQLBuilder.getProperty(e + ".BaseType");
                    }
                    
                    // A table is required for every entity type; without one the type is reported
                    // as unsupported.
                    String table = propSQLBuilder.getProperty(e + ".Table");

                    if (table == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                "ERROR: Unsupported entity type [{0}]", e);
                        Object[] parms = {e};
                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_ENTITY_TYPE, parms);
                    } else {
                        entityTable.add(table);
                    }
                    
                    // The id column becomes FROM_ID in the entity statement and the join column in
                    // link statements.
                    String id = propSQLBuilder.getProperty(e + ".Id");
                    if (id == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                "ERROR: Unable to find Id for entity [{0}]", e);
                        Object[] parms = {"Id", e};
                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                    } else {
                        entityIdAttribute.add(id);
                    }
                    _logger.logp(Level.FINE, CLS, methodName, "Type [{0}] Table [{1}] Id [{2}]", 
                            new Object[]{e, table, id});
                    
                    // Joins may be required for any property. Collect them all as this creates a  
                    // single list of joins required for this Entity Type.
                    
                    // Store a join per property to be included later.
                    List<String> joins = new ArrayList<>();

                    // Global Search
                    String globalSearchTerm = searchNode.getGlobalSearch();
                    // Global search runs only for a non-empty term, and then the base entity must
                    // define a Global entry.
                    if (globalSearchTerm != null && !globalSearchTerm.isEmpty()) {
                    	// Lookup each global property that is to be searched to find the storage specific properties.
                    	String globalProperties = propSQLBuilder.getProperty(baseEntityName + ".Global");
                    	if (globalProperties == null) {
                    		_logger.logp(Level.SEVERE, CLS, methodName, 
                                    "ERROR: Unable to find Global for entity [{0}]", baseEntityName);
                            Object[] parms = {"Global", baseEntityName};
                            throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                    	}

                    	List<SearchProperty> globalProperty = new ArrayList<>();
                    	// Global is a comma-separated list of property names; each one is resolved
                    	// again under the base entity and must exist.
                    	for (String prop : globalProperties.split(",")) {
                    		String propertyName = propSQLBuilder.getProperty(baseEntityName + "." + prop);
                        	if (propertyName == null) {
                        		_logger.logp(Level.SEVERE, CLS, methodName, 
                                        "ERROR: Unable to find property [{0}] for entity [{1}]", 
	                        			new Object[]{prop, baseEntityName});
                                Object[] parms = {prop, baseEntityName};
                                throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                        	}

                            // If this is a complex search property, process it here and return the 
                            // processed property name 
                            // and any joins found.
                            if (propertyName.contains(";")) {
                                // If this property is used more than once in the entity then a clash id used 
                                // to differentiate the properties
                                String clashId = "";  
                                // A value containing ';' is a complex property that needs joins.
                                // When Helper.isPropertyNameClash reports the name as already
                                // seen, the next suffix, _C1 for the first clash, is passed to
                                // Helper.processComplexSearchProperty, which returns the column
                                // expression used in place of the raw value and adds join
                                // descriptors to joins.
                                if (Helper.isPropertyNameClash(propertyName, propertiesMap)) {
                                    clashId = "_C" + String.valueOf(++clashCount);
                                }
                                propertyName = Helper.processComplexSearchProperty(table, propertyName, clashId, joins);
                            }                    		
                        	
                    		// Every global property gets the same term as a non-selector
                    		// SMART_MATCH; the list overload of generateWhereClause later ORs all
                    		// of them into one bracketed group.
                    		globalProperty.add(new SearchProperty(propertyName, Arrays.asList(globalSearchTerm), 
                    				SearchStyle.SMART_MATCH, false));

                    		_logger.logp(Level.FINE, CLS, methodName, 
                    				"Type [{0}] EntityIdentifer [{1}] Global Property [{2}] Values [{3}] Style [{4}]", 
                    				new Object[]{e, entityIdentifer, propertyName, globalSearchTerm, 
                    				SearchStyle.SMART_MATCH});
                    	}
                    	
                    	// One list per entity type, added only when a term exists, which keeps
                    	// globalSearch index-aligned with entityType whenever it is non-empty.
                    	globalSearch.add(globalProperty);
                    }
                    
                    // Note now we know the joins for global properties, add to the joinClauses
                    joinClauses.add(joins);
                    
                    // Initialise the list with the property searches the user has asked for.
                    List<PropertySearchPOJO> allProperties = new ArrayList<>();
                    // joins has already been stored in joinClauses, but the same list object keeps
                    // receiving descriptors from the property loop below, so the stored entry ends
                    // up holding the joins of both global and property searches. User-supplied
                    // searches come first here and any added required ones after them.
                    allProperties.addAll(searchNode.getPropertySearch());
                    
                    // Add in the list of REQUIRED properties the user has not asked for
                    String requiredProperties = propSQLBuilder.getProperty(e + ".RequiredProperties");
                    // RequiredProperties is a comma-separated list of names under e; each one the
                    // user did not search on is appended as an extra condition.
                    if (requiredProperties != null && !requiredProperties.isEmpty()) {
                        // Each required property should be found in the user supplied property list
                        for (String prop : requiredProperties.split(",")) {
                            boolean found = false;
                            // Matched by exact name against the user's own searches, before any
                            // camel-case conversion.
                            for (PropertySearchPOJO propSearch : searchNode.getPropertySearch()) {
                                if (propSearch.getName().equals(prop)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                // Add the missing required property as a NOT_EQUAL_TO %00 search,
                                // which becomes an IS NOT NULL condition.
                                PropertySearchPOJO pSearch = new PropertySearchPOJO();
                                pSearch.setName(prop);
                                pSearch.setStyle(SearchStyle.NOT_EQUAL_TO.style);
                                pSearch.setValues(Arrays.asList("%00"));
                                allProperties.add(pSearch);
                            }
                        }
                    }
                    
                    // Property Search
                    List<SearchProperty> searchProperty = new ArrayList<>();
                    for(PropertySearchPOJO searchData : allProperties) {
                        String property = searchData.getName();
                        // Raw and Folio keys use camel-cased property names. The check compares
                        // with BaseType.Folio because e already carries its prefix at this point.
                        if(rawData || e.equals("BaseType.Folio")) {
                            property = Helper.convertToCamelCase(property);
                        }
                            
                        // Every searched property, user-supplied or required, must have a mapping
                        // under e.
                        String propertyName = propSQLBuilder.getProperty(e + "." + property);
                        if (propertyName == null) {
                            _logger.logp(Level.SEVERE, CLS, methodName, 
                                    "ERROR: Unable to find property [{0}] for entity [{1}]", 
                                    new Object[]{property, e});
                            Object[] parms = {property, e};
                            throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                        } 

                        // There may be a need to refer to the underlying selector value in a property, so check for 
                        // the existence of the ampersand character (&) and extract the value.
                        // Property is: <table_and_key_column_name>
                        // Selector is: <selector_column_name>,<operator>,<selector_Value>
                        String propertySelector = "";
                        // Splits a value such as T.COL&SEL,op,V into the column T.COL and the
                        // selector text SEL,op,V; without '&' the selector stays empty and no
                        // selector condition is added.
                        int sYlen = propertyName.indexOf('&');
                        if (sYlen != -1) {
                            propertySelector = propertyName.substring(sYlen + 1, propertyName.length());
                            propertyName = propertyName.substring(0, sYlen);
                        }
                                                
                        // If this is a complex search property, process it here and return the 
                        // processed property name 
                        // and any joins found.
                        if (propertyName.contains(";")) {
                            // If this property is used more than once in the entity then a clash id used 
                            // to differentiate the properties
                            String clashId = "";  
                            if (Helper.isPropertyNameClash(propertyName, propertiesMap)) {
                                clashId = "_C" + String.valueOf(++clashCount);
                            }
                            propertyName = Helper.processComplexSearchProperty(table, propertyName, clashId, joins);
                        }
                        
                        
                        // The user's own condition comes first; any selector condition for the
                        // same property is added right after it.
                        searchProperty.add(new SearchProperty(propertyName, searchData.getValues(), 
                        	 SearchStyle.valueOf(searchData.getStyle()), false));
                        _logger.logp(Level.FINE, CLS, methodName, 
                           "Type [{0}] EntityIdentifer [{1}] Property [{2}] Values [{3}] Style [{4}]", 
                           new Object[]{e, entityIdentifer, propertyName, searchData.getValues(), 
                           searchData.getStyle()});
                        
                        // If a selector value was found other than a static name then include this value
                        // in the select search criteria.
                        if (!propertySelector.isEmpty()) {
                            // Store the specified selector value (propertyName) as the "table.selectorName".
                            // If this is from sub-type search then tableName is not prefixed.
                            String selectorPropertyName = "";
                            // The selector column borrows the qualifier of the processed column
                            // name, everything up to and including its last dot: T.COL with
                            // selector name SEL gives T.SEL, while a name without a dot gives
                            // plain SEL.
                            int selector = propertyName.lastIndexOf('.');
                            if (selector != -1) {
                                selectorPropertyName = propertyName.substring(0, selector+1);
                            }
                            
                            // Find the name of the column to be used for the selector property
                            int start = propertySelector.indexOf(',');
                            // Selector text must have three comma-separated parts, name, operator
                            // and value; a missing name, operator or value each raises
                            // INVALID_PROPERTY_SELECTOR. The value is everything after the second
                            // comma, so it may itself contain commas.
                            if (start != -1) {
                                selectorPropertyName = selectorPropertyName + propertySelector.substring(0, start);
                                propertySelector = propertySelector.substring(start+1, propertySelector.length());
                            	
                            	SearchStyle selectorOperator = null;

                                // Find the selector operator
                                int operatorPos = propertySelector.indexOf(',');
                                if (operatorPos != -1) {
                                    String operator = propertySelector.substring(0, operatorPos);
                                    selectorOperator = Helper.getSearchStyle(operator, property, e);
                                    propertySelector = propertySelector.substring(operatorPos+1, propertySelector.length());

                                    String selectorValue = "";

                                    if (propertySelector != null && !propertySelector.isEmpty()) {
                                        // Selector conditions are marked isSelector, so for the
                                        // equality, comparison and IN styles generateWhereClause
                                        // writes the value into the SQL text instead of binding
                                        // it.
                                        selectorValue = propertySelector;

                                        // Add on the selector value to the search criteria to be added to the dynamic SQL
                                        searchProperty.add(new SearchProperty(selectorPropertyName, Arrays.asList(selectorValue), 
                                            selectorOperator, true));      
                                        _logger.logp(Level.FINE, CLS, methodName, 
                                           "Type [{0}] EntityIdentifer [{1}] Selector Property [{2}] Value [{3}] Style [{4}]", 
                                           new Object[]{e, entityIdentifer, selectorPropertyName, selectorValue, selectorOperator.style});
                                    } else {
                                        // ERROR No property selector clause found
                                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                                "ERROR: Unable to find selector clause for property [{0}] entity [{1}]", 
                                                new Object[]{property, e});
                                        Object[] parms = {property, e};
                                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                                    }
                                } else {
                                    // ERROR No property selector operator found
                                    _logger.logp(Level.SEVERE, CLS, methodName, 
                                            "ERROR: Unable to find selector operator for property [{0}] entity [{1}]", 
                                            new Object[]{property, e});
                                    Object[] parms = {property, e};
                                    throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                                }
                            } else {
                                // ERROR No property selector name found
                                _logger.logp(Level.SEVERE, CLS, methodName, 
                                        "ERROR: Unable to find selector name for property [{0}] entity [{1}]", 
                                        new Object[]{property, e});
                                Object[] parms = {property, e};
                                throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                            }
                        }
                    }
                    
                    // In some circumstances the table containing the primary key may have a selector also, 
                    // specified by a selector matching the table name.
                    String propertySelector = propSQLBuilder.getProperty(e + "." + table);
                    if (propertySelector != null && propertySelector.isEmpty() == false) {
                        // Store the specified selector value (propertyName) as the "selectorName"
                        String selectorName = "";
                        int start = propertySelector.indexOf(',');
                        if (start != -1) {
                            selectorName = propertySelector.substring(0, start);
                            propertySelector = propertySelector.substring(start+1, propertySelector.length());
                            
                            SearchStyle selectorOperator = null;

                            // Find the selector operator
                            int operatorPos = propertySelector.indexOf(',');
                            if (operatorPos != -1) {
                                String operator = propertySelector.substring(0, operatorPos);
                                selectorOperator = Helper.getSearchStyle(operator, table, e);
                                propertySelector = propertySelector.substring(operatorPos+1, propertySelector.length());

                                String selectorValue = "";

                                if (propertySelector != null && !propertySelector.isEmpty()) {
                                    selectorValue = propertySelector;

                                    // Add on the selector value to the search criteria to be added to the dynamic SQL
                                    searchProperty.add(new SearchProperty(selectorName, Arrays.asList(selectorValue), 
                                        selectorOperator, true));      
                                    _logger.logp(Level.FINE, CLS, methodName, 
                                       "Type [{0}] EntityIdentifer [{1}] Selector Property [{2}] Value [{3}] Style [{4}]", 
                                       new Object[]{e, entityIdentifer, selectorName, selectorValue, selectorOperator.style});
                                } else {
                                    // ERROR No property selector clause found
                                    _logger.logp(Level.SEVERE, CLS, methodName, 
                                            "ERROR: Unable to find selector caluse for property [{0}] entity [{1}]", 
                                            new Object[]{table, e});
                                    Object[] parms = {table, e};
                                    throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                                }
                            } else {
                                // ERROR No property selector operator found
                                _logger.logp(Level.SEVERE, CLS, methodName, 
                                        "ERROR: Unable to find selector operator for property [{0}] entity [{1}]", 
                                        new Object[]{table, e});
                                Object[] parms = {table, e};
                                throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                            }
                        } else {
                            // ERROR No property selector name found
                            _logger.logp(Level.SEVERE, CLS, methodName, 
                                    "ERROR: Unable to find selector name for property [{0}] entity [{1}]", 
                                    new Object[]{table, e});
                            Object[] parms = {table, e};
                            throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                        }
                    }
                    
                    // Now process the joins collected for this entity type and add any selectors
                    // defined for the joined tables, each selector only once.
                    Set<String> selectors = new HashSet<>();
                    // For each join descriptor, a key <e>.<joinTablePath> may name a selector for
                    // the joined table. The selectors set skips a selector whose text was already
                    // used, so two joins sharing the same selector string add only one condition.
                    for(String join : joins) {
                        // joinValues[] is made up of: joinTablePath,joinTable,joinAlias,joinSource,joinTarget,joinExclusionAttribute,joinExclusionValue
                        String[] joinValues = join.split(",");
                        String joinTablePath = joinValues[0];
                        
                        String selector = propSQLBuilder.getProperty(e + "." + joinTablePath);
                        if (selector != null && !selector.isEmpty() && !selectors.contains(selector)) {
                            selectors.add(selector);
                            
                            // Store the specified selector value (propertyName) as the "selectorName"
                            String selectorName = "";
                            int start = selector.indexOf(',');
                            if (start != -1) {
                                // The selector column is written against the join alias, with dots
                                // turned into underscores, behind a <REMOVE_PREFIX> marker.
                                // generateWhereClause deletes E1. or E2. together with the marker,
                                // so alias S.T and column C end up as S_T.C.
                                selectorName = "<REMOVE_PREFIX>" + joinValues[2].replaceAll("\\.", "_") + "." + 
                                    selector.substring(0, start);
                                selector = selector.substring(start+1, selector.length());
                                
                                SearchStyle selectorOperator = null;

                                // Find the selector operator
                                int operatorPos = selector.indexOf(',');
                                if (operatorPos != -1) {
                                    String operator = selector.substring(0, operatorPos);
                                    selectorOperator = Helper.getSearchStyle(operator, table, e);
                                    selector = selector.substring(operatorPos+1, selector.length());

                                    String selectorValue = "";

                                    if (selector != null && !selector.isEmpty()) {
                                        selectorValue = selector;

                                        // Add on the selector value to the search criteria to be added to the dynamic SQL
                                        searchProperty.add(new SearchProperty(selectorName, Arrays.asList(selectorValue), 
                                            selectorOperator, true));      
                                        _logger.logp(Level.FINE, CLS, methodName, 
                                           "Type [{0}] EntityIdentifer [{1}] Selector Property [{2}] Value [{3}] Style [{4}]", 
                                           new Object[]{e, entityIdentifer, selectorName, selectorValue, selectorOperator.style});
                                    } else {
                                        // ERROR No property selector clause found
                                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                                "ERROR: Unable to find selector caluse for property [{0}] entity [{1}]", 
                                                new Object[]{joinTablePath, e});
                                        Object[] parms = {joinTablePath, e};
                                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                                    }
                                } else {
                                    // ERROR No property selector operator found
                                    _logger.logp(Level.SEVERE, CLS, methodName, 
                                            "ERROR: Unable to find selector operator for property [{0}] entity [{1}]", 
                                            new Object[]{joinTablePath, e});
                                    Object[] parms = {joinTablePath, e};
                                    throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                                }
                            } else {
                                // ERROR No property selector name found
                                _logger.logp(Level.SEVERE, CLS, methodName, 
                                        "ERROR: Unable to find selector name for property [{0}] entity [{1}]", 
                                        new Object[]{joinTablePath, e});
                                Object[] parms = {joinTablePath, e};
                                throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, parms);                            
                            }                          
                        }
                    }
                    
                    // This type's conditions, in order: user and required searches, each followed
                    // by its selector if any, then the table selector, then join selectors. Bind
                    // values are later appended in the same order.
                    searchProperties.add(searchProperty);
                }

                // The identifier, types and parallel lists are handed over as built, with one
                // entry per entity type.
                EntityValues entityValue = new EntityValues(entityIdentifer, entityType, entityTable, entityIdAttribute, 
                	globalSearch, searchProperties, joinClauses);
                values.add(entityValue);
            } else {
                // This is a valid Link SearchNode:

                // First Get the Source & Target SearchNodes in the same search group:
                SearchNodePOJO srcNode = Helper.getSearchNodeFromId(searchNodes, searchNode.getSourceId());
                SearchNodePOJO trgNode = Helper.getSearchNodeFromId(searchNodes, searchNode.getTargetId());

                if (srcNode == null) {
                    _logger.logp(Level.SEVERE, CLS, methodName, 
                            "ERROR: Source node [{0}] not found in Link node [{1}]", 
                            new Object[]{searchNode.getSourceId(), searchNode.getId()});
                    throw new DAOException(CFReason.NETWORK_SEARCH_EMPTY_SEARCH_NODES);
                } 
                if (trgNode == null) {
                    _logger.logp(Level.SEVERE, CLS, methodName, 
                            "ERROR: Target node [{0}] not found in Link node [{1}]", 
                            new Object[]{searchNode.getTargetId(), searchNode.getId()});
                    throw new DAOException(CFReason.NETWORK_SEARCH_EMPTY_SEARCH_NODES);

                }
                
                List<String> linkType = new ArrayList<>();
                List<String> linkRefTable = new ArrayList<>();
                List<String> linkSrcIdAttribute = new ArrayList<>();
                List<String> linkTrgIdAttribute = new ArrayList<>();
                
                // Link types are derived from the source and target node types; each is an A-B
                // name whose halves are later matched against the entity types of the two ends.
                linkType = Helper.getLinkTypes(srcNode.getType(), trgNode.getType(), context, rawData, propSQLBuilder);
                
                String srcIdentifier = searchNode.getSourceId().toUpperCase();
                String trgIdentifier = searchNode.getTargetId().toUpperCase();
                for (String type : linkType) {
                    // Outside raw mode each half is mapped to its base type for key lookup,
                    // keeping Folio as it is: P-Q in context C becomes the value of C.P.BaseType
                    // and the value of C.Q.BaseType joined by '-'. Only the local type changes, so
                    // linkType keeps the unconverted names that buildVQLinkStatement matches
                    // against entity types.
                    if(!rawData) {
                        String[] types = type.split("-");
                        String typeA = "";
                        if (types[0].equals("Folio")) {
                            typeA = "Folio";
                        } else {
                            typeA = propSQLBuilder.getProperty(context + "." + types[0] + ".BaseType");
                        }
                        String typeB = "";
                        if (types[1].equals("Folio")) {
                            typeB = "Folio";
                        } else {
                            typeB = propSQLBuilder.getProperty(context + "." + types[1] + ".BaseType");
                        }
                        type = typeA + "-" + typeB;
                    }
                    // A table, a source id column and a target id column are all required for each
                    // link type.
                    String table = propSQLBuilder.getProperty(type + ".Table");
                    if (table == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                "ERROR: Unsupported link type [{0}]", type);
                        Object[] parms = {"Link Type", type};
                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                    } else {
                        linkRefTable.add(table);
                    }
                    
                    String srcId = propSQLBuilder.getProperty(type + ".SrcId");
                    if (srcId == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                "ERROR: Unable to find SrcId for link [{0}]", type);
                        Object[] parms = {"SrcId", type};
                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                    } else {
                        linkSrcIdAttribute.add(srcId);
                    }
                    
                    String trgId = propSQLBuilder.getProperty(type + ".TrgId");
                    if (trgId == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, 
                                "ERROR: Unable to find TrgId for link [{0}]", type);
                        Object[] parms = {"TrgId", type};
                        throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, parms);
                    } else {
                        linkTrgIdAttribute.add(trgId);
                    }

                    _logger.logp(Level.FINE, CLS, methodName, 
                            "SrcIdentifier [{0}] TrgIdentifier [{1}] Type [{2}] Table [{3}] SrcId [{4}] TrgId [{5}]", 
                            new Object[]{srcIdentifier, trgIdentifier, type, table, 
                            srcId, trgId});
                }
                
                // linkRefTable, linkSrcIdAttribute and linkTrgIdAttribute are parallel to linkType
                // by index.
                LinkValues linkValue = new LinkValues(srcIdentifier, trgIdentifier, linkType, linkRefTable, 
                	linkSrcIdAttribute, linkTrgIdAttribute);
                values.add(linkValue);
            }
        }

        _logger.exiting(CLS, methodName, values);
        
        return values;
    }
    
    /**
     * Builds one SELECT per entity type from the template, joins them with UNION, then adds paging
     * for a single type or just a row limit for several. Each part returns FROM_ID, FROM_TYPE, and
     * TO_ID and TO_TYPE fixed to N/A. Bind values are appended to parameters in statement order.
     */
    private static String buildVQEntityStatement(EntityValues entityValues, List<String> parameters, int maxResults, 
    			List<String> orderFieldList, String orderDirection, int pageCount, int pageOffset, String context, boolean rawData) throws DAOException {
        final String methodName = "buildVQEntityStatement";
        _logger.entering(CLS, methodName, new Object[] {entityValues, parameters, maxResults, orderFieldList, 
        		orderDirection, pageCount, pageOffset, context, rawData});        

        // The template has no space between <PAGING_TOTAL> and FROM, so whatever replaces that
        // marker must end with a space; both branches below provide one.
        String baseEntityStatement = 
                "SELECT DISTINCT <PAGING_HEADER>E1.<FROM_ID_ATTRIBUTE> AS FROM_ID, <FROM_TYPE> AS FROM_TYPE, 'N/A' AS TO_ID, <TO_TYPE> AS TO_TYPE<PAGING_TOTAL>" +
                "FROM <FROM_ENTITY_TABLE> AS E1<PAGING_JOIN>";
        String fullStatement = "";

        for (int i = 0; i < entityValues.entityType.size(); i++) {
            // Each part appends its bind values while its text is added, so the list stays in the
            // same order as the ? markers across the whole UNION.
            fullStatement += updateVQEntityStatement(baseEntityStatement, entityValues, i, parameters);

            // If there are multiple entities entered in the search then there will be several statements that need to be joined
            // together
            if ((i + 1) < entityValues.entityType.size()) {
                fullStatement += " UNION ";
            }
        }

        // Paging steps required where only one entity type was found.
        if (entityValues.entityType.size() == 1) {
            // A page count of zero or at least maxResults means no page size was asked for and
            // becomes maxResults, which with offset zero and no ordering leaves the paging markers
            // empty. With maxResults 100, a pageCount of 0 becomes 100 while 25 stays 25.
            if (pageCount >= maxResults || pageCount == 0) {
                pageCount = maxResults;
            }

            // For a single type, the header may open a ROWNUMBER subquery, the total may add a
            // window count column, the join adds outer joins needed for sort columns, and the
            // footer, appended last, adds ORDER BY, the row limit and the closing ROWNUM filter.
            // Header and footer depend on each other and use the same paging values.
            fullStatement = fullStatement.replaceAll("<PAGING_HEADER>", 
                    generatePagingHeader(maxResults, entityValues.entityType.get(0), orderFieldList, 
                                          entityValues.entityIdAttribute.get(0), orderDirection, pageCount, pageOffset, context, rawData));
            fullStatement = fullStatement.replaceAll("<PAGING_TOTAL>", 
                    generatePagingTotal(maxResults, pageCount, pageOffset));
            fullStatement = fullStatement.replaceAll("<PAGING_JOIN>", 
                    generatePagingJoin(entityValues.entityType.get(0), orderFieldList, context, rawData));
            fullStatement += generatePagingFooter(maxResults, entityValues.entityType.get(0), orderFieldList, 
                                          entityValues.entityIdAttribute.get(0), orderDirection, pageCount, pageOffset, context, rawData);
        } else {
            // With several types there is no paging: the markers are removed, and the total marker
            // becomes a single space to keep TO_TYPE apart from FROM.
            fullStatement = fullStatement.replaceAll("<PAGING_HEADER>", "");
            fullStatement = fullStatement.replaceAll("<PAGING_TOTAL>", " ");
            fullStatement = fullStatement.replaceAll("<PAGING_JOIN>", "");

            // Limit the number of records to be returned
            String select = "FETCH FIRST <MAX_ROWS> ROWS ONLY";
            // With maxResults 50 the limit reads FETCH FIRST 51 ROWS ONLY.
            select = select.replaceAll("<MAX_ROWS>", Integer.toString(maxResults + 1)); // Note the +1, one row more than the maximum
            
            fullStatement += " " + select;
        }
        
        _logger.exiting(CLS, methodName, fullStatement);
        
        return fullStatement;
    }
    
    /**
     * Builds one SELECT per link type, each reading the link table L and inner-joining the source
     * entity table as E1 and the target as E2 on the link's id columns, joins them with UNION and
     * caps the rows. Link statements get no paging or ordering.
     */
    private static String buildVQLinkStatement(EntityValues srcEntityValues, LinkValues linkValues, 
        EntityValues trgEntityValues, List<String> parameters, int maxResults) throws DAOException {
        final String methodName = "buildVQLinkStatement";
        _logger.entering(CLS, methodName, new Object[] {srcEntityValues, linkValues, trgEntityValues, 
        		parameters, maxResults});        
        
        String baseEntityStatement = 
            "SELECT DISTINCT L.<LINK_FROM_ID_ATTRIBUTE> AS FROM_ID, <FROM_TYPE> AS FROM_TYPE, L.<LINK_TO_ID_ATTRIBUTE> AS TO_ID, <TO_TYPE> AS TO_TYPE " +
            "FROM <LINK_TABLE> AS L " +
            "INNER JOIN <FROM_ENTITY_TABLE> AS E1 ON E1.<FROM_ID_ATTRIBUTE>=L.<LINK_FROM_ID_ATTRIBUTE> " +
            "INNER JOIN <TO_ENTITY_TABLE> AS E2 ON E2.<TO_ID_ATTRIBUTE>=L.<LINK_TO_ID_ATTRIBUTE>";

        String fullStatement = "";

        // Note that for each linkType found in the link search there should be a corresponding pair of entity types to be used
        for (int i = 0; i < linkValues.linkType.size(); i++) {
            // Separate the linkType into individual types so that the correct orientation of the link search is known
            // and the matching source and target entity positions can be found.
            String[] indivTypes = linkValues.linkType.get(i).split("-");
            // Each link type A-B is split so A is looked up among the source entity's types and B
            // among the target's, giving the indexes into their parallel lists.
            int linkFromNum = Helper.getEntityListPosition(srcEntityValues, indivTypes[0]);
            int linkToNum = Helper.getEntityListPosition(trgEntityValues, indivTypes[1]);
            fullStatement += updateVQLinkStatement(baseEntityStatement, srcEntityValues, linkFromNum, trgEntityValues, linkToNum, 
                linkValues, i, parameters);

            // If there are multiple link types found for one link node then there will be several statements that need to be joined
            // together
            if ((i+1) < linkValues.linkType.size()) {
                fullStatement += " UNION ";
            }
        }
        
        // Limit the number of records to be returned
        String select = "FETCH FIRST <MAX_ROWS> ROWS ONLY";
        // maxResults 20 gives FETCH FIRST 21 ROWS ONLY.
        select = select.replaceAll("<MAX_ROWS>", Integer.toString(maxResults + 1)); // Note the +1, one row more than the maximum
        
        fullStatement += " " + select;
        
        _logger.exiting(CLS, methodName, fullStatement);
        
        return fullStatement;
    }
   
    
    /**
     * Fills the FROM placeholders of one template copy with the table, id column and quoted type
     * name at entityCounter, then appends joins and a WHERE clause when the type has any search
     * conditions. The entity is always aliased E1, so all conditions here use entity number 1.
     */
    private static String updateVQEntityStatement(String baseEntityStatement, EntityValues entityValues, int entityCounter, 
        List<String> parameters) throws DAOException {
        final String methodName = "updateVQEntityStatement";
        _logger.entering(CLS, methodName, new Object[] {baseEntityStatement, entityValues, entityCounter, parameters});        
        
        // Add the FROM entity search details into the statement
        baseEntityStatement = baseEntityStatement.replaceAll("<FROM_ENTITY_TABLE>", entityValues.entityTable.get(entityCounter));
        baseEntityStatement = baseEntityStatement.replaceAll("<FROM_ID_ATTRIBUTE>", entityValues.entityIdAttribute.get(entityCounter));
        // The type name is written as a string literal so each UNION part reports which type its
        // rows came from.
        baseEntityStatement = baseEntityStatement.replaceAll("<FROM_TYPE>", "'" + entityValues.entityType.get(entityCounter) + "'");
        // Also need to replace the E1.'-1' qualified value with the unqualified '-1' value
        baseEntityStatement = baseEntityStatement.replaceAll("E1.'-1'", "'-1'");
        // Also, since there is no TO entity, replace the TO column name with 'N/A'
        baseEntityStatement = baseEntityStatement.replaceAll("<TO_TYPE>", "'N/A'");
        
        List<SearchProperty> srcSearchProperties = entityValues.searchProperties.get(entityCounter);
        // globalSearch is empty when the node had no global term; otherwise it is indexed like
        // entityType.
        List<SearchProperty> globalProperties = entityValues.globalSearch.size() > 0 ? 
        								entityValues.globalSearch.get(entityCounter) : Collections.emptyList();
        
        // If there are entity properties to search on, then add a join, based on the property conditions.  For each
        // property a search term can be applied which is then translated to a SQL operator.
        if(srcSearchProperties.size() !=0  ||  globalProperties.size() != 0) {
            
            // Add in any additional joins required for global searches or localised search properties
            List<String> joins = generateAdditionalJoinClauses(entityValues.joinClauses.get(entityCounter), 1);
            // Join descriptors arrive as INNER JOIN text aliased with counter 1, matching E1, with
            // duplicates already removed.
            for(String join : joins) {
                baseEntityStatement += join;
            }
            
            boolean firstWhereClause = true;
            // WHERE is written only when at least one condition follows, so a type with no
            // conditions keeps a plain SELECT.
            baseEntityStatement += " WHERE ";
            
            for(SearchProperty searchProperty : srcSearchProperties) {
                // Only the first clause omits its leading AND.
                baseEntityStatement += generateWhereClause(searchProperty, 1, firstWhereClause, parameters);
                firstWhereClause = false;

            }

            // Add the global properties into a single where clause with multiple searchable properties
            if(globalProperties.size() != 0) {
                // The global group comes after all property conditions, and its bind values after
                // theirs.
                String where = generateWhereClause(globalProperties, 1, firstWhereClause, parameters);
                baseEntityStatement = baseEntityStatement + where;
            }
        }
        
        _logger.exiting(CLS, methodName, baseEntityStatement);
        
        return baseEntityStatement;
    }
    

    /**
     * Fills one link template copy: the source entity from index linkFromNum, the target from
     * linkToNum and the link columns from linkNum, then adds joins and WHERE conditions for both
     * ends. Source conditions use E1 and target conditions E2.
     */
    private static String updateVQLinkStatement(String baseLinkStatement, EntityValues srcEntityValues, 
        int linkFromNum, EntityValues trgEntityValues, int linkToNum, LinkValues linkValues, int linkNum, 
        List<String> parameters) throws DAOException {
        final String methodName = "updateVQLinkStatement";
        _logger.entering(CLS, methodName, 
                new Object[] {baseLinkStatement, srcEntityValues, linkFromNum, trgEntityValues, linkToNum, 
                    linkValues, linkNum, parameters});  
        
        // Update statement with search details 
        baseLinkStatement = baseLinkStatement.replaceAll("<FROM_ENTITY_TABLE>", 
            srcEntityValues.entityTable.get(linkFromNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<FROM_ID_ATTRIBUTE>", 
            srcEntityValues.entityIdAttribute.get(linkFromNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<FROM_TYPE>", 
            "'" + srcEntityValues.entityType.get(linkFromNum) + "'");
        // Also need to replace the E1.'-1' qualified value with the unqualified '-1' value
        baseLinkStatement = baseLinkStatement.replaceAll("E1.'-1'", "'-1'");
        
        baseLinkStatement = baseLinkStatement.replaceAll("<TO_ENTITY_TABLE>", 
            trgEntityValues.entityTable.get(linkToNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<TO_ID_ATTRIBUTE>", 
            trgEntityValues.entityIdAttribute.get(linkToNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<TO_TYPE>", 
            "'" + trgEntityValues.entityType.get(linkToNum) + "'");
        // Also need to replace the E2.'-1' qualified value with the unqualified '-1' value
        baseLinkStatement = baseLinkStatement.replaceAll("E2.'-1'", "'-1'");
        // Remove any additional exclusion values from the main link statement
        baseLinkStatement = baseLinkStatement.replaceAll(" AND '-1'='-1'", "");

        baseLinkStatement = baseLinkStatement.replaceAll("<LINK_TABLE>", 
            linkValues.linkRefTable.get(linkNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<LINK_FROM_ID_ATTRIBUTE>", 
            linkValues.linkSrcIdAttribute.get(linkNum));
        baseLinkStatement = baseLinkStatement.replaceAll("<LINK_TO_ID_ATTRIBUTE>", 
            linkValues.linkTrgIdAttribute.get(linkNum));
        // Also need to replace the L.'-1' qualified value with the unqualified '-1' value
        baseLinkStatement = baseLinkStatement.replaceAll("L.'-1'", "'-1'");
        // Remove any additional exclusion values from the main link statement
        baseLinkStatement = baseLinkStatement.replaceAll(" AND '-1'='-1'", "");
        
        // These four lists decide whether a WHERE clause is needed at all; the global lists are
        // empty when the node had no global term.
        List<SearchProperty> srcSearchProperties = srcEntityValues.searchProperties.get(linkFromNum);
        List<SearchProperty> trgSearchProperties = trgEntityValues.searchProperties.get(linkToNum);
        List<SearchProperty> srcGlobalProperties = srcEntityValues.globalSearch.size() > 0 ? 
        								srcEntityValues.globalSearch.get(linkFromNum) : Collections.emptyList();
        List<SearchProperty> trgGlobalProperties = trgEntityValues.globalSearch.size() > 0 ? 
        								trgEntityValues.globalSearch.get(linkToNum) : Collections.emptyList();
                
        // If there are properties entered as search criteria:
        if(srcSearchProperties.size() !=0  ||  trgSearchProperties.size() !=0 
        		||  srcGlobalProperties.size() !=0  ||  trgGlobalProperties.size() !=0) {

            // Add in any additional joins required for global searches or localised search properties
            List<String> joins = generateAdditionalJoinClauses(srcEntityValues.joinClauses.get(linkFromNum), 1);
            // Source joins are aliased with counter 1 and target joins with counter 2, lining up
            // with E1 and E2. Duplicate removal works within each list only; the target list is
            // appended as it is.
            joins.addAll(generateAdditionalJoinClauses(trgEntityValues.joinClauses.get(linkToNum), 2));
            for(String join : joins) {
                baseLinkStatement += join;
            }

            // Conditions follow in a fixed order, source properties, target properties, source
            // global group, target global group, and bind values are appended in that same order.
            boolean firstWhereClause = true;
            baseLinkStatement += " WHERE ";
                                    
            // Source Entity Properties
            for(SearchProperty searchProperty : srcSearchProperties) {
                 baseLinkStatement += generateWhereClause(searchProperty, 1, firstWhereClause, parameters);
                 firstWhereClause = false;
            }

            // Target Entity Properties
            for(SearchProperty searchProperty : trgSearchProperties) {
                baseLinkStatement += generateWhereClause(searchProperty, 2, firstWhereClause, parameters);
                firstWhereClause = false;
            }                        
 
            // Source Entity Global Properties
            if(srcGlobalProperties.size() != 0) {
                String where = generateWhereClause(srcGlobalProperties, 1, firstWhereClause, parameters);
                baseLinkStatement = baseLinkStatement + where;
                // Set here so a following target global group gets its leading AND.
                firstWhereClause = false;
            }
            
            // Target Entity Global Properties
            if(trgGlobalProperties.size() != 0) {
                String where = generateWhereClause(trgGlobalProperties, 2, firstWhereClause, parameters);
                baseLinkStatement = baseLinkStatement + where;
            }
        }
    
        _logger.exiting(CLS, methodName, baseLinkStatement);
    
        return baseLinkStatement;
    }
    
    /**
     * Turns join descriptors of seven comma-separated fields (path, table, alias, source, target,
     * exclusion attribute, exclusion value) into INNER JOIN text, converting the alias and column
     * references for entityCounter through Helper. A converted exclusion value starting with '!'
     * becomes a != test, any other an = test, and N/A in either exclusion field leaves the test
     * out. Identical clause text is kept once, in first-seen order.
     */
    private static List<String> generateAdditionalJoinClauses(List<String> originalJoinClauses, int entityCounter) {
        final String methodName = "generateAdditionalJoinClauses";
        _logger.entering(CLS, methodName, new Object[] {originalJoinClauses, entityCounter});        
        
        List<String> newJoinClauses = new ArrayList<>();
        
        // Remove duplicate joins that are not required.
        for(String originalJoinClause : originalJoinClauses) {
        	// joinValues[] is made up of: joinTablePath,joinTable,joinAlias,joinSource,joinTarget,
            // joinExclusionAttribute,joinExclusionValue
            String[] joinValues = originalJoinClause.split(",");

            // Replace shared link variables
            String joinTable = joinValues[1] + " AS " + Helper.convertJoinTableToAlias(joinValues[2], entityCounter);
            String joinSource = Helper.convertJoinAttribute(joinValues[3], entityCounter);
            String joinTarget = Helper.convertJoinAttribute(joinValues[4], entityCounter);
            String joinExclusionAttribute = Helper.convertJoinAttribute(joinValues[5], entityCounter);
            String joinExclusionValue = Helper.convertJoinAttribute(joinValues[6], entityCounter);

            // Starts with a space so the text can be appended straight after the FROM clause or an
            // earlier join.
            String joinClause = " INNER JOIN " + joinTable + " " + "ON" + " " + joinSource + "=" + joinTarget;
            
            if(!joinExclusionAttribute.equals("N/A") && !joinExclusionValue.equals("N/A")) {
                if (joinExclusionValue.startsWith("!")) {
                    // An exclusion value of !X ends the clause with AND <attribute>!=X; the '!'
                    // itself is dropped.
                    joinClause += " AND " + joinExclusionAttribute + "!=" + joinExclusionValue.substring(1, joinExclusionValue.length());
                } else {
                    joinClause += " AND " + joinExclusionAttribute + "=" + joinExclusionValue;
                }
            }

            if(!newJoinClauses.contains(joinClause)) {
                newJoinClauses.add(joinClause);
            }
        }        
                
        _logger.exiting(CLS, methodName, newJoinClauses);
        
        return newJoinClauses;
    }
    
    /**
     * Writes one condition, E<n>.<column><op>?, for a single property and appends its bind values
     * to parameters in marker order. %00 with EQUAL_TO or NOT_EQUAL_TO becomes IS NULL or IS NOT
     * NULL with no bind value. Several values for EQUAL_TO, STARTS_WITH or SMART_MATCH are OR'd in
     * brackets. Styles not handled raise INVALID_PROPERTY.
     */
    private static String generateWhereClause(SearchProperty searchProperty, int entityCounter, 
        boolean firstWhereClause, List<String> parameters) throws DAOException {
        final String methodName = "generateWhereClause";
        _logger.entering(CLS, methodName, new Object[] {searchProperty, entityCounter, firstWhereClause, parameters});
        
        String baseClause = "";

        if(!firstWhereClause) {
            baseClause = " AND ";
        }
        
        baseClause += "E<ENTITY_NUM>.<ATTRIBUTE_NAME><OPERATOR>?";
        
        // Only the first value is tested against the dddd-dd-dd shape; a match wraps the column
        // reference in DATE(), or in a TRANSLATE call for names containing CFFOLIO_FOLIO_PROPERTY,
        // before the placeholders are filled.
        if (searchProperty.values.get(0).matches("\\d\\d\\d\\d-\\d\\d-\\d\\d")) {
            // date search value
            // If searching for a FOLIO, perform a blanket translate
            if (searchProperty.name.contains("CFFOLIO_FOLIO_PROPERTY")) {
                baseClause = baseClause.replaceAll("E<ENTITY_NUM>.<ATTRIBUTE_NAME>", "TRANSLATE('ABCD-FG-IJ',E<ENTITY_NUM>.<ATTRIBUTE_NAME>,'ABCDEFGHIJ')");
            } else {
                baseClause = baseClause.replaceAll("E<ENTITY_NUM>.<ATTRIBUTE_NAME>", "DATE(E<ENTITY_NUM>.<ATTRIBUTE_NAME>)");
            }
        }


        baseClause = baseClause.replaceAll("<ATTRIBUTE_NAME>", searchProperty.name);
        // entityCounter 1 targets E1, the source or only entity, and 2 targets E2, the link
        // target.
        baseClause = baseClause.replaceAll("<ENTITY_NUM>", String.valueOf(entityCounter));
        // Need to ensure that the erroneous E1./E2. prefix has been replaced with blank if source/target tables used are embedded.
        baseClause = baseClause.replaceAll("E1.<REMOVE_PREFIX>", "");
        baseClause = baseClause.replaceAll("E2.<REMOVE_PREFIX>", "");

        // For EQUAL_TO, %00 rewrites =? to IS NULL and binds nothing; a selector value is copied
        // into the text, with Matcher.quoteReplacement keeping any $ or backslash in it literal;
        // any other value is bound.
        if(searchProperty.style.equals(SearchStyle.EQUAL_TO)) {
                baseClause = baseClause.replaceAll("<OPERATOR>", "=");
                
                if(searchProperty.values.get(0).equals("%00")) {
                	baseClause = baseClause.replaceAll("=\\?", " IS NULL");
                } else {
                	if(searchProperty.isSelector) {
                		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
                	} else {
                		parameters.add(searchProperty.values.get(0));
                	}
                }
        } else if(searchProperty.style.equals(SearchStyle.NOT_EQUAL_TO)) {
            // NOT_EQUAL_TO mirrors EQUAL_TO with != and IS NOT NULL; the required-property
            // searches added in getSQLBuilderValues take the IS NOT NULL path.
            baseClause = baseClause.replaceAll("<OPERATOR>", "!=");
            
            if(searchProperty.values.get(0).equals("%00")) {
            	baseClause = baseClause.replaceAll("\\!=\\?", " IS NOT NULL");
            } else {
            	if(searchProperty.isSelector) {
            		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
            	} else {
            		parameters.add(searchProperty.values.get(0));
            	}
            }
        } else if(searchProperty.style.equals(SearchStyle.STARTS_WITH)) {
            // STARTS_WITH always binds, with % appended: Smi becomes Smi%.
            baseClause = baseClause.replaceAll("<OPERATOR>", " LIKE ");
            parameters.add(searchProperty.values.get(0) + "%");
        } else if(searchProperty.style.equals(SearchStyle.SMART_MATCH)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " LIKE ");
            // SMART_MATCH always binds, with every space turned into % and % added at both ends:
            // John Smith becomes %John%Smith%.
            parameters.add("%" + searchProperty.values.get(0).replaceAll(" ", "%") + "%");
        } else if(searchProperty.style.equals(SearchStyle.BETWEEN)) {
            // BETWEEN writes two conditions on the same column and binds the first two values as
            // lower and upper bound. For a non-first clause, ' AND E1.C<OPERATOR>?' gives ' AND
            // E1.C >=?' and, with its leading AND dropped, 'E1.C <=?', joined as ' AND E1.C >=?
            // AND E1.C <=?'.
            String baseClause1 = baseClause.replaceAll("<OPERATOR>", " >=");
            String baseClause2 = baseClause.replaceAll(" AND ", "");
            baseClause2 = baseClause2.replaceAll("<OPERATOR>", " <=");
            baseClause = baseClause1 + " " + "AND" + " " + baseClause2;
            parameters.add(searchProperty.values.get(0));
            parameters.add(searchProperty.values.get(1));
        } else if(searchProperty.style.equals(SearchStyle.GREATER_THAN) || searchProperty.style.equals(SearchStyle.LATER_THAN)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " > ");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else if(searchProperty.style.equals(SearchStyle.GREATER_THAN_OR_EQUAL_TO) || searchProperty.style.equals(SearchStyle.LATER_THAN_OR_ON)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " >=");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else if(searchProperty.style.equals(SearchStyle.LESS_THAN) || searchProperty.style.equals(SearchStyle.EARLIER_THAN)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " < ");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else if(searchProperty.style.equals(SearchStyle.LESS_THAN_OR_EQUAL_TO) || searchProperty.style.equals(SearchStyle.ON_OR_EARLIER_THAN)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " <=");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else if(searchProperty.style.equals(SearchStyle.IN)) {
            // IN and NOT IN put a single marker after the operator, filled by the first value, as
            // one bind value or, for a selector, as literal text.
            baseClause = baseClause.replaceAll("<OPERATOR>", " IN ");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else if(searchProperty.style.equals(SearchStyle.NOT_IN)) {
            baseClause = baseClause.replaceAll("<OPERATOR>", " NOT IN ");
        	if(searchProperty.isSelector) {
        		baseClause = baseClause.replaceAll("\\?", Matcher.quoteReplacement(searchProperty.values.get(0)));
        	} else {
        		parameters.add(searchProperty.values.get(0));
        	}
        } else {
            // Any style not matched above raises INVALID_PROPERTY, reporting the style's text.
            _logger.logp(Level.SEVERE, CLS, methodName, 
                    "ERROR: Unsupported property search mode [{0}]", searchProperty.style);
            Object[] parms = {"Search Mode", searchProperty.style.style};
            throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, parms);
        }
        
        /* Multiple search VALUES on one search term are logically OR'd together, e.g. for a SmartMatch:
         * 
         * (E1.COLUMN LIKE ? OR E1.COLUMN LIKE ?)
         */
        if (searchProperty.values.size() > 1 && (searchProperty.style.equals(SearchStyle.EQUAL_TO) || searchProperty.style.equals(SearchStyle.STARTS_WITH) 
              || searchProperty.style.equals(SearchStyle.SMART_MATCH))) {
            // The repeated clause must not carry the leading AND.
            String baseClause2 = baseClause.replaceAll(" AND ", "");

            // Each extra value adds an OR copy of the clause. For EQUAL_TO with values A, %00 and
            // B on a non-first clause, the first pass gives ' AND E1.C=?' binding A; the copy
            // becomes 'E1.C IS NULL' for %00, then 'E1.C=?' again binding B, producing ' AND
            // (E1.C=? OR E1.C IS NULL OR E1.C=?)' with binds A and B.
            for (int i=1; i < searchProperty.values.size(); i++) {
                // Are searching for '=' or ' IS NULL' in the generated SQL?
                if (searchProperty.style.equals(SearchStyle.EQUAL_TO)) {
                    if(searchProperty.values.get(i).equals("%00")) {
                        baseClause2 = baseClause2.replaceAll("=\\?", " IS NULL");
                    } else {
                        // Just add additional VALUES values as parameters in the order of appearance in the VALUES section
                        baseClause2 = baseClause2.replaceAll(" IS NULL", "=\\?");
                        parameters.add(searchProperty.values.get(i));
                    }
                }
                // For the other appropriate search modes we always add another '?' to the statement
                else if (searchProperty.style.equals(SearchStyle.STARTS_WITH)) {
                    parameters.add(searchProperty.values.get(i) + "%");
                }
                else if (searchProperty.style.equals(SearchStyle.SMART_MATCH)) {
                    parameters.add("%" + searchProperty.values.get(i).replaceAll(" ", "%") + "%");
                }
                // Need to OR each additional search VALUES...
                baseClause += " OR " + baseClause2;
            }
            // The OR'd values are bracketed so that further clauses linked with AND apply to the whole group,
            // so the leading AND is moved in front of the opening bracket.
            baseClause = "(" + baseClause + ")";
            baseClause = baseClause.replaceAll("\\( AND ", " AND \\(");
        }
        
        _logger.exiting(CLS, methodName, baseClause);
        
        return baseClause;
    }
    
    /**
     * Builds the bracketed global-search group: one LIKE condition per property, OR'd together,
     * each binding the SMART_MATCH pattern of that property's first value, for example ' AND (E1.A
     * LIKE ? OR E1.B LIKE ?)'. The list must be non-empty because only its last element closes the
     * bracket. Each property's own style is not consulted.
     */
    private static String generateWhereClause(List<SearchProperty> searchProperty, int entityCounter, 
        boolean firstWhereClause, List<String> parameters) {
        final String methodName = "generateWhereClause";
        _logger.entering(CLS, methodName, new Object[] {searchProperty, entityCounter, firstWhereClause, parameters});
        
        String baseClause = "";

        if(!firstWhereClause) {
            baseClause = " AND ";
        }
        
        baseClause += "(";

        for(int i = 0; i < searchProperty.size(); i++) {
          // Each pass appends a fresh template; the replacements run over the whole string, but
          // earlier parts no longer contain placeholders, so only the new part changes.
          baseClause += "E<ENTITY_NUM>.<ATTRIBUTE_NAME><OPERATOR>?";  
          baseClause = baseClause.replaceAll("<ATTRIBUTE_NAME>", searchProperty.get(i).name);
          baseClause = baseClause.replaceAll("<ENTITY_NUM>", String.valueOf(entityCounter));
          // Need to ensure that the erroneous E1./E2. prefix has been replaced with blank if source/target tables used are embedded.
          baseClause = baseClause.replaceAll("E1.<REMOVE_PREFIX>", "");
          baseClause = baseClause.replaceAll("E2.<REMOVE_PREFIX>", "");
          
          baseClause = baseClause.replaceAll("<OPERATOR>", " LIKE ");
          // One bind value per property, in list order, matching the order of the markers.
          parameters.add("%" + searchProperty.get(i).values.get(0).replaceAll(" ", "%") + "%");

          if((i+1) < searchProperty.size()) {
               baseClause += " OR ";
          } else {
            baseClause += ")";
          }
        }
        
        _logger.exiting(CLS, methodName, baseClause);
        
        return baseClause;
    }      
    
    /**
     * Returns the text that opens a ROWNUMBER subquery, or an empty string when the page is the
     * whole result from offset zero with no requested order. The order list from getOrderBy is
     * split on commas and rebuilt with the direction after each column.
     */
    private static String generatePagingHeader(int maxResults, String entityType, List<String> orderFieldList, String defaultField, 
    		String orderDirection, int pageCount, int pageOffset, String context, boolean rawData) throws DAOException {
    	final String methodName = "generatePagingHeader";
        _logger.entering(CLS, methodName, new Object[] {maxResults, entityType, orderFieldList, defaultField, orderDirection, 
        		pageCount, pageOffset, context, rawData});        

        String pagingHeader = "";

        // Only add the SQL is actually paging through the data
        if(pageCount != maxResults || pageOffset != 0 || orderFieldList.isEmpty() == false) {
            String orderBy = getOrderBy(entityType, orderFieldList, defaultField, context, rawData);
            String[] fields = orderBy.split(",");
            StringBuffer sb = new StringBuffer();
            for(int idx = 0; idx < fields.length; idx++) {
                // A COALESCE(x, 0) entry contains a comma, so the split cuts it in two; the pieces
                // are rejoined and idx skips the second. Fields without a dot are qualified with
                // E1. For NAME,COALESCE(T_X.COL, 0) and direction desc the result is 'E1.NAME DESC
                // ,COALESCE(T_X.COL, 0) DESC '.
                if(fields[idx].startsWith("COALESCE(")) {
                	sb.append(fields[idx]).append(",").append(fields[idx+1]).append(" ").append(getOrderDirection(orderDirection)).append(" ") ;
                	idx++;
                	if(idx != fields.length-1) {
                		sb.append(",");
                	}
                } else {
                	if(!fields[idx].contains(".")) {
                		sb.append("E1.");
                	}
                	sb.append(fields[idx]).append(" ").append(getOrderDirection(orderDirection)).append(" ");
                	if(idx != fields.length-1) {
                		sb.append(",");
                	}
                }
            }
            orderBy = sb.toString();
        	
            // Placed right after SELECT DISTINCT, this turns the entity query into an inner query,
            // SELECT DISTINCT X.* FROM (SELECT INT(ROWNUMBER() ...) as ROWNUM, E1.<id> AS FROM_ID
            // ..., whose bracket generatePagingFooter closes before filtering on ROWNUM.
            pagingHeader = "X.* FROM (SELECT INT(ROWNUMBER() OVER(ORDER BY <ORDER_FIELD> )) as ROWNUM, ";
            pagingHeader = pagingHeader.replaceAll("<ORDER_FIELD>", orderBy);
        }
        
        _logger.exiting(CLS, methodName, pagingHeader);
        
        return pagingHeader;
    }
    
    
    /**
     * Adds a LEFT OUTER JOIN for each order field whose mapping contains ';', so rows without a
     * matching joined row are still returned and sorted. The part after the first ';' is read as
     * joined table, source column and target column; the alias is the table with dots turned into
     * underscores, and both columns keep only their last dot segment. A mapping
     * X;S.T,E.SRC,S.T.TGT yields ' LEFT OUTER JOIN S.T AS S_T ON E1.SRC = S_T.TGT '.
     */
    private static String generatePagingJoin(String entityType, List<String> orderFieldList, 
            String context, boolean rawData) throws DAOException {
        final String methodName = "generatePagingJoin";
        _logger.entering(CLS, methodName, new Object[] {entityType, orderFieldList, context, rawData});        

        StringBuilder pagingJoin = new StringBuilder(300);
        
        // Here raw mode and the Folio, Task and DocumentRef types read BaseType keys with
        // camel-cased field names; other types read context keys with the field as given.
        boolean isFolio = rawData || entityType.equals("Folio") 
                || entityType.equals("Task") || entityType.equals("DocumentRef");

        // A null or empty order list adds no joins.
        if (orderFieldList != null && orderFieldList.isEmpty() == false) {
            for (String orderField : orderFieldList) {
                StringBuilder sb = new StringBuilder(200);
                String of = "";
                if (isFolio) {
                    // The prefix is added on the first field only; the startsWith checks stop
                    // later iterations from prefixing twice.
                    if (!entityType.startsWith("BaseType")) {
                        entityType = "BaseType." + entityType;
                    }
                    of = Helper.convertToCamelCase(orderField);
                } else {
                    if (!entityType.startsWith(context + ".")) {
                        entityType = context + "." + entityType;
                    }
                    of = orderField;
                }

                String orderByValue = propSQLBuilder.getProperty(entityType + "." + of);

                // A field with no mapping, or with a plain column mapping, adds no join; missing
                // mappings are reported by getOrderBy instead.
                if (orderByValue != null && orderByValue.contains(";")) {
                    String[] components = orderByValue.split(";");
                    String joinCondition = components[1];

                    String[] joinComponents = joinCondition.split(",");
                    sb.append(" LEFT OUTER JOIN ")
                    .append(joinComponents[0])
                    .append(" AS ")
                    .append(joinComponents[0].replaceAll("\\.", "_"))
                    .append(" ON ");

                    String[] source = joinComponents[1].split("\\.");
                    sb.append("E1.").append(source[source.length - 1])
                    .append(" = ");

                    String[] tgt = joinComponents[2].split("\\.");
                    sb.append(joinComponents[0].replaceAll("\\.", "_"))
                    .append(".")
                    .append(tgt[tgt.length - 1])
                    .append(' ');

                    pagingJoin.append(sb.toString());
                }
            }
        }        

        _logger.exiting(CLS, methodName, pagingJoin);
                
        return pagingJoin.toString();
    }
    
    /**
     * Returns ', COUNT(*) OVER () TOTAL_RESULTS ' whenever a page smaller than maxResults or a
     * non-zero offset is requested, so each row carries the total row count; otherwise a single
     * space. Unlike the header, ordering alone does not add the count.
     */
    private static String generatePagingTotal(int maxResults, int pageCount, int pageOffset) {
        final String methodName = "generatePagingTotal";
        _logger.entering(CLS, methodName, new Object[] {maxResults, pageCount, pageOffset});
        
        String pagingTotal = "";

        // Only add the SQL is actually paging through the data
        if (pageCount == maxResults && pageOffset == 0) {
            pagingTotal = " ";
        } else {
            pagingTotal = ", COUNT(*) OVER () TOTAL_RESULTS ";
        }
        
        _logger.exiting(CLS, methodName, pagingTotal);        
        
        return pagingTotal;
    }

    /**
     * Appends, in order, ORDER BY when order fields exist, the FETCH FIRST limit, and, when paging
     * or ordering, the closing ') AS X WHERE ROWNUM BETWEEN ... ORDER BY ROWNUM' that matches the
     * subquery opened by the header.
     */
    private static String generatePagingFooter(int maxResults, String entityType, List<String> orderFieldList, String defaultField, 
    		String orderDirection, int pageCount, int pageOffset, String context, boolean rawData) throws DAOException {
    	final String methodName = "generatePagingFooter";
        _logger.entering(CLS, methodName, new Object[] {maxResults, entityType, orderFieldList, defaultField, orderDirection,
        		pageCount, pageOffset, context, rawData});        

        String pagingFooter = "";

        // Only add the ORDER BY if an order has been requested
        if(orderFieldList != null && orderFieldList.isEmpty() == false) {
            // Header and footer call getOrderBy with the same arguments, so the ROWNUMBER order
            // and this ORDER BY list are the same columns in the same direction.
            String orderBy = getOrderBy(entityType, orderFieldList, defaultField, context, rawData);

            String[] fields = orderBy.split(",");
            StringBuffer sb = new StringBuffer();
            for(int idx = 0; idx < fields.length; idx++) {
                if(fields[idx].startsWith("COALESCE(")) {
                	sb.append(fields[idx]).append(",").append(fields[idx+1]).append(" ").append(getOrderDirection(orderDirection)).append(" ") ;
                	idx++;
                	if(idx != fields.length-1) {
                		sb.append(",");
                	}
                } else {
                	if(!fields[idx].contains(".")) {
                		sb.append("E1.");
                	}
                	sb.append(fields[idx]).append(" ").append(getOrderDirection(orderDirection)).append(" ");
                	if(idx != fields.length-1) {
                		sb.append(",");
                	}
                }
            }
            orderBy = sb.toString();
        	
            pagingFooter = " " + "ORDER BY <ORDER_FIELD>";
            pagingFooter = pagingFooter.replaceAll("<ORDER_FIELD>", orderBy);
            pagingFooter = pagingFooter.replaceAll("<ORDER_DIRECTION>", getOrderDirection(orderDirection));
        }
        
        // Caps the page at the end of the result window: maxResults 100, offset 90 and count 20
        // give count 10. processSearch already limits count to maxResults, so this only applies
        // with a positive offset, when the closing wrapper below is added anyway.
        if((pageOffset + pageCount) > maxResults) {
            pageCount = maxResults-pageOffset;
        }
        
        // Add the maximum number of rows, which if paging through data is the current page with the offset to be the previous pages
        String select ="FETCH FIRST <MAX_ROWS> ROWS ONLY";
        // The inner query fetches every row up to the end of the page, offset + 1 + count rows:
        // offset 90 and count 10 give 101.
        select = select.replaceAll("<MAX_ROWS>", Integer.toString(pageOffset + 1 + pageCount));
        
        pagingFooter += " " + select;
        
        // Only add the SQL if actually paging through or ordering the data
        if(pageCount != maxResults || pageOffset != 0 || orderFieldList.isEmpty() == false) {
            // Keeps the rows numbered offset+1 through offset+1+count, 91 through 101 for the case
            // above, sorted by their row number.
            String startEnd = ") AS X WHERE ROWNUM BETWEEN <START_ROW> AND <END_ROW> ORDER BY ROWNUM";
            startEnd = startEnd.replaceAll("<START_ROW>", Integer.toString(pageOffset + 1));
            startEnd = startEnd.replaceAll("<END_ROW>", Integer.toString(pageOffset + 1 + pageCount));
            
            pagingFooter += startEnd;
        }
        
        _logger.exiting(CLS, methodName, pagingFooter);
        
        return pagingFooter;
    }
  
    /**
     * Maps each order field to its column expression and joins them with commas; with no fields it
     * returns defaultField, the entity's id column. Raw mode and the Folio type use BaseType keys
     * and camel-cased field names, other types use context keys. A field without a mapping raises
     * INVALID_PROPERTY listing all requested fields.
     */
    private static String getOrderBy(String entityType, List<String> orderFieldList, String defaultField, 
    		String context, boolean rawData) throws DAOException {
    	final String methodName = "getOrderBy";
        _logger.entering(CLS, methodName, new Object[] {entityType, orderFieldList, defaultField, context, rawData});        
    	
    	String orderByValue = null;
    	
    	boolean isFolio = entityType.equals("Folio");

    	if (orderFieldList != null && orderFieldList.isEmpty() == false) {
    		boolean first = true;
    		for(String of : orderFieldList) {
    			if(rawData || isFolio) {
    				// The type prefix is added once, on the first field; later fields reuse it.
    				if(first) {
    					entityType = "BaseType." + entityType;
    				}
    				of = Helper.convertToCamelCase(of);
    			} else {
    				if(first) {
    					entityType = context + "." + entityType;
    				}
    			}
    			if(first) {
    				orderByValue = "";
    			} else {
    				orderByValue += ",";
    			}
    			
    			String propValue = propSQLBuilder.getProperty(entityType + "." + of);
    			first = false;
    			
    			if(propValue == null) {
    				Object[] parms = {"Sort Order", orderFieldList};
    				throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, parms);
    			}
    			
    			if(propValue.contains(";")) {
    				String[] components = propValue.split(";");
    				// A ';' mapping keeps only its first part with the first dot changed to '_',
    				// wrapped when its last part is COALESCE: S.COL;...;COALESCE gives
    				// COALESCE(S_COL, 0).
    				propValue = components[0].replaceFirst("\\.", "_");
    				if("COALESCE".equals(components[components.length-1])) {
    					propValue = "COALESCE(" + propValue + ", 0)";
    				}
    			}
    			orderByValue += propValue;
    		}
    	} else {
    		orderByValue = defaultField;
    	}

        _logger.exiting(CLS, methodName, orderByValue);
        
    	return orderByValue;
    }
    
    /**
     * Maps the requested direction to ASC or DESC; an empty value, or anything other than desc
     * ignoring case and surrounding spaces, gives ASC.
     */
    private static String getOrderDirection(String orderDirection) {
    	final String methodName = "getOrderDirection";
        _logger.entering(CLS, methodName, orderDirection);        
    	
    	String orderDirectionValue = "";
    	
    	if(orderDirection.isEmpty() == false) {
    		// The direction is placed directly in the SQL text, so only DESC or ASC are let through
    		if(orderDirection.trim().equalsIgnoreCase("DESC")) {
    			orderDirectionValue = "DESC";
    		} else {
    			orderDirectionValue = "ASC";
    		}
    	} else {
    		orderDirectionValue = "ASC";
    	}
    	
        _logger.exiting(CLS, methodName, orderDirectionValue);

    	return orderDirectionValue;
    }
    
    /**
     * Merges the given entries into the shared map; entries with the same key are overwritten, and
     * every later build in the process sees the result.
     */
    public static void populateLogicalObjectProperties(Properties logicalObjectProperties) {
        SQLBuilder.propSQLBuilder.putAll(logicalObjectProperties);
    }

    /**
     * Merges into the same shared map as populateLogicalObjectProperties, so keys from either call
     * can overwrite the other's.
     */
    public static void populatePropertyTypeProperties(Properties propertyTypeProperties) {
        SQLBuilder.propSQLBuilder.putAll(propertyTypeProperties);
    }   

    /**
     * When the shared map is empty, returns a new empty Properties that uses it as defaults, so
     * getProperty on the result sees entries added later; otherwise returns the shared instance
     * itself, so changes made through it affect all builders.
     */
    public static Properties getSQLProperties(){
    	 
    	if (propSQLBuilder.isEmpty()) {
    		return new Properties(SQLBuilder.propSQLBuilder);
    	} else {
    		return SQLBuilder.propSQLBuilder;
    	}
    }

}
