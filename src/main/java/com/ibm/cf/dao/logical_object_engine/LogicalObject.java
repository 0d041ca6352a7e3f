package com.ibm.cf.dao.logical_object_engine;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.EqualAbstractHelper;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogicalObject extends EqualAbstractHelper	{
	public static final String COPYRIGHT ="\n\nLicensed Materials - Property of Example Corp"
		+"\n\nPID 5725-P56"
		+"\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved"
		+"\n\nUS Government Users Restricted Rights - Use, duplication or"
		+"\ndisclosure restricted by GSA ADP Schedule Contract with"
		+"\nExample Corp.\n\n";
	private static final String CLS = LogicalObject.class.getName();
	private static final Logger _logger = Logger.getLogger(LogicalObject.class.getPackage().getName());
	private String logicalObjectName;
	private String cfObjectStereoType;
	private String cfSubObjectStereoType;
	private String tableName;
	private String tableKeyId;
	private String parentKeyId;
	private LogicalObjectDef definition;
	private String selectorColumnId;
	private String selectorOperator;
	private String selectorClause;
	
	private HashSet<String> columnNameSet = null;;
	private HashSet<String> arrayNameSet = null;;
	
	/*
	 * Common method to test if the LO can satisfy searchFields that are fully qualified
	*/
	public boolean containsSearchCritia(LogicalObjectSearchCriteria[] loscList )	{
		boolean bRet = false;
		final String _method = "containsSearchCritia";
		int i=0;
		while ((loscList != null) && (i < loscList.length )) {
			if ( getColumnNamesFQ().contains(loscList[i].getSearchField() )) {
				bRet = true;
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST,CLS, _method,   logicalObjectName+" match on search field " + loscList[i].getSearchField());
				}
				break;
			}
			i++;
		}
		return bRet;
	}
	
	public boolean equals( LogicalObject other)
	{
		if (		
				eq(logicalObjectName, other.logicalObjectName ) &&
				eq(cfObjectStereoType, other.cfObjectStereoType ) &&
				eq(tableName, other.tableName) &&
				eq(tableKeyId, other.tableKeyId ) &&
				eq(selectorColumnId, other.selectorColumnId ) &&
				eq(selectorOperator, other.selectorOperator ) &&
				eq(selectorClause, other.selectorClause ) &&
				definition.equals(other.definition) ) {
			return true;
		}
		return false;	
	}	
	
	public boolean equals( Object obj )	{
		return (	obj instanceof LogicalObject ) && (equals((LogicalObject) obj));
	}
	
	@Deprecated
	public String toString(){
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY); 
		ObjectWriter writer = mapper.writer();
		String result = null;
		try {
			result = writer.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			result = "JsonProcessingException:" + e.getMessage() ;
		}
		return result;
	}
	
	public String toJson(){
		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY); 
		ObjectWriter writer = mapper.writer();
		String result = null;
		try {
			result = writer.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			result = "JsonProcessingException:" + e.getMessage() ;
		}
		return result;
	}
	
	public String genSQLTest() {
		String sRet = "MetadataCacheFailure";
		try {
			ExecuteHelper eh = genExecuteHelper( 0L, 99L, null, null, false, "", true, true);
			sRet = eh.getSql();
		} catch (MetadataCacheException e) {
			e.printStackTrace();
		} catch (DAOException e) {
			e.printStackTrace();
		} catch (CFException e) {
			e.printStackTrace();
		}

		return sRet;
	}

	
	/* 
	 * Helper where collect up the fully qualified array+field in
	 */
	private void recurseColumnNameHelper(  LogicalObjectDefTable lodt, String arrayOrGroupName, HashSet<String> columnNameSet )	{
		
		if ( lodt.getArrayName() != null ) 	{
			arrayOrGroupName = lodt.getArrayName() + ".";
		}	else if ( lodt.getGroupName() != null ) 		{
				arrayOrGroupName = lodt.getGroupName() + ".";
		}
		for (LogicalObjectDefColumn lodc : lodt.getColumns())   {
			columnNameSet.add( getLogicalObjectName() + "." + arrayOrGroupName+lodc.getLogicalField() ); 
		}  
		for (LogicalObjectDefTable l : lodt.getLinkedTable()) {
			recurseColumnNameHelper( l, arrayOrGroupName,columnNameSet);
		}
		
	}
	
	/**
	 * Accesor for collection of fully qualified column names
	 */
	@JsonIgnore
	public HashSet<String> getColumnNamesFQ() 	{
		if ( columnNameSet == null )	{
			columnNameSet = new  HashSet<String>();
			for (LogicalObjectDefColumn lodc : getDefinition().getColumns())	{
				columnNameSet.add( getLogicalObjectName() + "." + lodc.getLogicalField() ); 
			}
			
			for (LogicalObjectDefTable lodt : getDefinition().getJoinedTables()) {
				recurseColumnNameHelper( lodt, "",columnNameSet);
			}
		}
		return columnNameSet;
	}
	
	/**
	 * accessor for collection of fully qualified arrayName names
	 */
	@JsonIgnore
	public HashSet<String> getArrayNamesFQ() 	{
		if ( arrayNameSet == null )	{
			arrayNameSet = new  HashSet<String>();
			
			for (LogicalObjectDefTable lodt : getDefinition().getJoinedTables()) {
				recurseColumnArrayNameHelper( lodt, "", arrayNameSet);
			}
		}
		return arrayNameSet;
	}
	
	/**
	 * Common helper function to collect arrayFields
	 */
	private void recurseColumnArrayNameHelper(  LogicalObjectDefTable lodt, String arrayOrGroupName, HashSet<String> arrayNameSet )	{

		// save string representation of the current name
		if ( lodt.getArrayName() != null ) 	{
			arrayOrGroupName = lodt.getArrayName() + ".";
		} else if ( lodt.getGroupName() != null ) {
			arrayOrGroupName = lodt.getGroupName() + ".";
		}
		
		if ( arrayOrGroupName.length() > 0 )	{
			for ( LogicalObjectDefColumn lodc : lodt.getColumns()) {
				arrayNameSet.add( getLogicalObjectName() + "." + arrayOrGroupName+lodc.getLogicalField() ); 
			}  
		}
		
		for (LogicalObjectDefTable l : lodt.getLinkedTable()) {
			recurseColumnArrayNameHelper( l, arrayOrGroupName,arrayNameSet);
		}
	}
	
	
	/**
	 * Helper routine that will be be used recursively to construct the left join statements for an execute helper
	 * This is a rolling update--parent_tid points which tables in the join statement maps to parent of LEFT JOIN clause for table "lodt"
	 *
	 * @param arrayName == name if an array starts.  Needed because of interleaved recursion for groupname/array name
	 * @param groupName == name if a group starts.  Needed because of interleaved recursion for groupname/array name
	 * @throws MetadataCacheException
	 * @throws CFException
	 */
	private void recurseBuildHelper(final int parent_tid,String comma, ExecuteHelper eh, StringBuilder sb, LogicalObjectDefTable lodt, IntWrapper tid, StringBuilder leftJoins, HashMap<String,String> tableNameHash,
			MetadataCache metadataCache,  HashMap<String, LogicalObjectDefColumn> lo_colQI_col_map, HashMap<String,String> loFieldToTnMap,
			String arrayName, String groupName, boolean isRootObj ) throws MetadataCacheException, CFException {
		final String methodName = "recurseBuildHelper";
		String base_TN=null;
		String tmpTableName = "";
		if ( (lodt != null) && (lodt.getColumns() != null) ) {
			// only build objects under roots if we are not in group/array mode
			if ( isRootObj && (lodt.getArrayName() != null ) ) {
				_logger.logp(Level.FINEST,CLS, methodName,   "Exiting, array def=" + 	lodt.getArrayName() );
				return;
			}
			// mark the start of an array.  We need to do this in case an groupname and "arrayname" are nested
			if ( lodt.getArrayName() != null ) {
				arrayName=lodt.getArrayName();
			}
			// mark the start of a group. We need to do this in case a groupname and "array" are nested
			if ( lodt.getGroupName() != null ) {
				groupName = lodt.getGroupName();
			}
		
			String columnSelector = "";
			if ( lodt.getSelectorClause() != null)	{
				columnSelector = " AND T"+tid + "." + lodt.getSelectorColumnId() + " " + lodt.getSelectorOperator() + " " + lodt.getSelectorClause();
			}
			
			// if table has no columns, then junk left join for syntax correctness
			if ( lodt.getColumns().size() ==0 ) {
		
				tmpTableName = "T"+(""+tid);
				tid.tid++;
				base_TN = tmpTableName;

				tableNameHash.put(tmpTableName, lodt.getTableName());
				leftJoins.append( " LEFT JOIN " + lodt.getTableName() + " " + tmpTableName + " ON " 
						+ "T" + parent_tid + "." + lodt.getFocalKeyId() + " = " + tmpTableName + "." + lodt.getTableKeyId()+columnSelector);
			}
			
			for (LogicalObjectDefColumn lodc : lodt.getColumns() )  {
				String fqnPysicalField = lodt.getTableName() + "." + lodc.getPhysicalField();
				String fqnLogicalField = null;
				// Create/validate the Fully qualified name for the logical field name
				if ( !isRootObj) {
				// an object 
					fqnLogicalField = getLogicalObjectName() + "." + lodc.getLogicalField();
				} else if ((arrayName == null) && (groupName == null)) {
					// regular root level field
					fqnLogicalField = getLogicalObjectName() + "." + lodc.getLogicalField();
				} else if ((arrayName != null) && (groupName == null)) {
					// a root field that is part of an array
					fqnLogicalField = getLogicalObjectName() + "." + arrayName + "." + lodc.getLogicalField();
				} else if ((arrayName == null) && (groupName != null)){		
					// a root field that is part of an group
					fqnLogicalField = getLogicalObjectName() + "." + groupName + "." + lodc.getLogicalField();
				} else { 
					_logger.logp(Level.SEVERE,CLS, methodName,  "Failure to detect group/array field name collission");
					throw new CFException( CFReason.LOGOBJ_FIELD_NAME_COLLISION, new Object[]{lodc.getLogicalField()});
				}
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST,CLS, methodName,  "Inserting "+fqnLogicalField+" mapped to "+ metadataCache.getByQI(fqnPysicalField).getName());
				}
				eh.getLoFieldToCfdbColMap().put(fqnLogicalField, metadataCache.getByQI( fqnPysicalField ));

				// if there is a sub column then we have the pattern:
				// clone_request_status left join clone_request_log <col ptrs>  on <key> and <nested col>=<nested_val>
				if ( lodc.getColumns()	!= null )  {
					_logger.severe("Sub Column on object...");
				}
				// if no sub tables, or sub tables with selectors we can simply insert the field
				if ( (lodc.getColumns() == null) && ( lodc.getSelectorOperator()==null ) ){
					if (base_TN == null ) {
						tmpTableName = "T"+(""+tid);
						tid.tid++;
						base_TN = tmpTableName;
						tableNameHash.put(tmpTableName, lodt.getTableName());
						leftJoins.append( " LEFT JOIN " + lodt.getTableName() + " " + tmpTableName + " ON " 
								+ "T" + parent_tid + "." + lodt.getFocalKeyId() + " = " + tmpTableName + "." + lodt.getTableKeyId()+columnSelector);
					}
					sb.append(comma+" "+tmpTableName+"." +lodc.getPhysicalField());  
					loFieldToTnMap.put(fqnLogicalField, tmpTableName);
					eh.getMetadataList().add(metadataCache.getByQI(fqnLogicalField));
					comma=",";
					lo_colQI_col_map.put(fqnLogicalField, lodc);
				// But for the sub column case we have to nest the selector in the left join in order to avoid duplicate rows from the parent.  e.g.
				// clone_request_status LEFT JOIN clone_request_log
				// {REL} ON clone_request_status.clone_request_sn = clone_request_log.clone_request_sn AND clone_request_log.activity_code="ARR" )
				// the pattern is:  clone_request_status left join clone_request_log <col ptrs>  on <key> and <nested col>=<nested_val>
				} else if (lodc.getColumns() == null ) { 
					tmpTableName = "T"+(""+tid);
					tid.tid++;
					comma=",";
					tableNameHash.put(tmpTableName, lodt.getTableName());
					sb.append(comma+" "+tmpTableName+"." +lodc.getPhysicalField());  
					loFieldToTnMap.put(fqnLogicalField, tmpTableName);
					eh.getMetadataList().add(metadataCache.getByQI(fqnLogicalField));
					lo_colQI_col_map.put(fqnLogicalField, lodc);
					leftJoins.append( " LEFT JOIN " + lodt.getTableName() + " " + tmpTableName + " ON "
							+ "T" + parent_tid + "." + lodt.getFocalKeyId() + " = " + tmpTableName + "." + lodt.getTableKeyId() + " AND "
							+ tmpTableName + "." + lodc.getSelectorColumnId() + " " + lodc.getSelectorOperator() + " "+ lodc.getSelectorClause() );
				} else {
					// sub columns are not supported
					if ( lodc.getSelectorOperator() == null ) {
						_logger.logp(Level.SEVERE,CLS, methodName,  "empty selector on logicalField="+lodc.getLogicalField());
						return;
					}
					_logger.logp(Level.SEVERE,CLS, methodName,  "unhandled scenario on logicalField="+lodc.getLogicalField());
				}
			}
			
		    // recurse to children
			int parentId = tid.tid.intValue()-1;
			for (LogicalObjectDefTable linked_lodt : lodt.getLinkedTable()) {
				recurseBuildHelper( parentId, comma, eh, sb, linked_lodt, tid, leftJoins, tableNameHash, metadataCache, lo_colQI_col_map,loFieldToTnMap, arrayName, groupName, isRootObj);
			}
		}	
	    return ;
	}
	
	
	
	private class IntWrapper {
		Integer tid;
		public IntWrapper( Integer x) { tid = x;}
		@Override 
		public String toString() {
			return "" + tid;
		}
	}
	
	
	/**
	 * Contains helper objects result after generating an execption handle
	 *  The linkedList for the columns (metadataList) holds the column metadata in select order
	 *   The map (loFieldToCfdbColMap ) retuns the DB column metadata to for looking
	 *   	The list embedded in map used for MetaData processing rows returned in the resultset
	 *   The sql contains the formatted string
	 *   
	 * @param start_idx
	 * @param count
	 * @param obj_id_list
	 * @param searchCriteriaArray
	 * @param isCountQuery
	 * @param negateStr
	 * @param isRootObject
	 * @param appendLimitClause
	 * @return
	 * @throws MetadataCacheException
	 * @throws DAOException
	 * @throws CFException
	 */
	public ExecuteHelper genExecuteHelper( Long start_idx, Long count, List<Long>  obj_id_list,   LogicalObjectSearchCriteria[]  searchCriteriaArray,
			boolean isCountQuery, String negateStr, boolean isRootObject, boolean appendLimitClause ) 
					throws MetadataCacheException, DAOException, CFException {
		final String method = "genExecuteHelper";
		if ( _logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, new Object[]{start_idx, count, obj_id_list} );
		}
		MetadataCache metadataCache = null;
		ExecuteHelper eh = new ExecuteHelper();
		try	{
			metadataCache = MetadataCache.getReadInstance();
			StringBuilder sb = new StringBuilder(1000);
			HashMap<String,String> loFieldToTnMap = new HashMap<String,String>();
			HashMap<String, LogicalObjectDefColumn> lo_colQI_col_map = new HashMap<String, LogicalObjectDefColumn>();
			HashMap<String,String> tableNameHash = new  HashMap<String,String>();
			sb.append("SELECT");

			// the root table is always T0
			IntWrapper tid = new IntWrapper(0);
			String tmpTableName = "T"+ tid;
			tid.tid++;
			tableNameHash.put(tmpTableName, getTableName());

			String comma="";
			// Build columns
			for (LogicalObjectDefColumn lodc : getDefinition().getColumns())   {
				String fqnLoField = getLogicalObjectName() + "." + lodc.getLogicalField();
				loFieldToTnMap.put(fqnLoField, tmpTableName);
				sb.append(comma+" "+tmpTableName+"." +lodc.getPhysicalField());  
				eh.getMetadataList().add(metadataCache.getByQI(fqnLoField));
				String fqnPhyField=getTableName()+"."+lodc.getPhysicalField();
				eh.getLoFieldToCfdbColMap().put(getLogicalObjectName() + "." + lodc.getLogicalField(), metadataCache.getByQI(fqnPhyField));
				lo_colQI_col_map.put(fqnLoField, lodc);
				comma=",";
			}   
		
			// traverse the table tree tables in the definition
			StringBuilder leftJoins = new StringBuilder(1000);
			for (LogicalObjectDefTable lodt : getDefinition().getJoinedTables()) {
				if ( lodt != null )  {
					String arrayName  = null;
					String groupName  = null;
					recurseBuildHelper( 0, comma, eh, sb, lodt, tid, leftJoins, tableNameHash, metadataCache,  lo_colQI_col_map, loFieldToTnMap, arrayName, groupName, isRootObject);
					comma=",";
				}
			}
		
			// Reset tid for next set of queries
			tid.tid=0;
			tmpTableName = "T"+ tid;
			tid.tid++;
			sb.append(" FROM " + tableNameHash.get(tmpTableName) + " " + tmpTableName );
			sb.append (leftJoins);
		
			// append the selector clauses of the root columns
			StringBuilder linkedTableClauses = new StringBuilder(1000) ;
			String loopAndStr="";
			String whereStr = " WHERE ";
			boolean haveWhere = false;
			for (LogicalObjectDefColumn lodc : getDefinition().getColumns())   {
				if ( lodc.getSelectorClause()  != null) {
					linkedTableClauses.append(loopAndStr);
					linkedTableClauses.append(whereStr+"T0."+lodc.getSelectorColumnId());
					linkedTableClauses.append(" ");
					linkedTableClauses.append(lodc.getSelectorOperator());
					linkedTableClauses.append(" ");
					linkedTableClauses.append (lodc.getSelectorClause());
					whereStr = "";
					haveWhere = true;
					loopAndStr=" AND ";
				}
			}
		
			if (getSelectorClause() != null) {
				linkedTableClauses.append (whereStr+loopAndStr+" T0."+getSelectorColumnId()+" "+getSelectorOperator()+" "+getSelectorClause()+" ");
				whereStr = "";
				loopAndStr=" AND ";
				haveWhere = true;
			}
			
			HashMap<String,String> reverseTableNameHash = new  HashMap<String,String>();
		
			// join up foreign keys and clause to LEFT JOINS with WHERE condition required to each joined table
			for (LogicalObjectDefTable lodt : getDefinition().getJoinedTables()) {
				if ( ( lodt != null ) && (lodt.getLinkedTable()!= null))		{
					// array definitions are skipped for root objects
					if ( isRootObject && (lodt.getArrayName() != null ) ) {
						if ( _logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST,CLS, method,   "Ignoring array def "+ 	lodt.getArrayName() );
						}
						continue;
					}
					// all columns must satisfy the "required" rule, before we add a where statement
					boolean allColsHaveRequiredTrue = true;
					allColsHaveRequiredTrue = recurseRequiredChecker(lodt);
					if ( !allColsHaveRequiredTrue ) continue;
					
					// append all the where clauses
					linkedTableClauses.append(loopAndStr);
					if ( reverseTableNameHash.size() == 0 )		{
						for ( String s : tableNameHash.keySet() ) {
							reverseTableNameHash.put(tableNameHash.get(s),  s );
						}
					}
					String thisTn = reverseTableNameHash.get(lodt.getTableName());
					if ( thisTn == null ) {
						String errMsg = "LookupFailure-thisTN on "+ lodt.getTableName() + " in "+reverseTableNameHash;
						_logger.logp(Level.SEVERE,CLS, method,  errMsg);
						throw new CFException(CFReason.LOGOBJ_SQL_GEN_FAIL, new Object[]{errMsg} ); 
					}
					linkedTableClauses.append(whereStr+"T0."+lodt.getFocalKeyId()+"="+thisTn+"."+lodt.getTableKeyId());
					loopAndStr=" AND ";
					for (LogicalObjectDefTable l : lodt.getLinkedTable()) {
						String nestedTN = reverseTableNameHash.get(l.getTableName());
						if ( nestedTN == null ) {
							String errMsg = "LookupFailure-nestedTN on "+ l.getTableName() + " in " + reverseTableNameHash;
							_logger.logp(Level.SEVERE,CLS, method,  errMsg);
							throw new CFException(CFReason.LOGOBJ_SQL_GEN_FAIL, new Object[]{errMsg} ); 
						}
						linkedTableClauses.append(
								loopAndStr+thisTn+"."+l.getFocalKeyId()+"="+nestedTN+"."+l.getTableKeyId());
					}
					// in get multiples mode, we may have no where clause at this point
					whereStr="";
					haveWhere=true;
				}
			}
			sb.append(linkedTableClauses);
		
			// Append search clauses
			if ( (searchCriteriaArray != null ) && (searchCriteriaArray.length > 0 ) )	{    
				int searchCriteriaThatApply = 0;
				for ( int i = 0; i < searchCriteriaArray.length; i++ )	{
					LogicalObjectSearchCriteria losc = searchCriteriaArray[i];
					String fqn = losc.getSearchField();
					metadataCache.getByQI( fqn );
					String tn = loFieldToTnMap.get(fqn);
					MetadataElementPOJO smep = eh.getLoFieldToCfdbColMap().get(losc.getSearchField());
					if ( smep != null ) {
						searchCriteriaThatApply++;
						String physField=smep.getName();
						if ( searchCriteriaThatApply == 1 ) {
							sb.append( (haveWhere ? " AND ("  : " WHERE ("));
						}	else {
							sb.append( " OR "  );
						}	
						sb.append( tn + "."+physField+" "+losc.getSearchOp() + " ?"); 
						haveWhere = true;
					}
				}
				if ( searchCriteriaThatApply > 0 ) {
					sb.append(" ) ");
				}
			}

			// Append list of objects to fetch
			if ((obj_id_list != null) && (obj_id_list.size()>0)) {
				comma = "";
				if (linkedTableClauses.length() == 0) {
					if ( haveWhere ) {
						sb.append(" AND ");
					}	else {
						sb.append(" WHERE ");
						haveWhere = true;
					}
				}	else {
					sb.append(" AND ");
				}
				sb.append(" T0." + getTableKeyId() + negateStr + " IN (");
				for (Long id : obj_id_list ) {
					sb.append(comma + id);
					comma = ",";
				}
				sb.append(")");
			}
			
			ArrayList<String> columnlist = recurseRequiredColumnListBuilder( lo_colQI_col_map,loFieldToTnMap );	
			
			int requiredIndex = 1;
			for (String entry: columnlist )  {
				if ( !haveWhere && (requiredIndex ==1)) {
					sb.append(" WHERE " + entry + " is not null" );
					requiredIndex++;							
				} else {
					sb.append(" AND " + entry + " is not null" );							
				}
			}
	
			sb.append(" ORDER BY T0."+getTableKeyId());
	
			if (appendLimitClause ) {
				sb.append(" LIMIT "+start_idx+","+(count+1));
			}
		
			if ( isCountQuery ) {
				sb.insert(0, "SELECT COUNT (*) FROM ( ");
				sb.append(" )");    
			}
			// store the generated statement
			eh.setSql(sb.toString());
		}  finally {
			if ( metadataCache != null )	{
				metadataCache.releaseRead();
			}
			
		}
		_logger.exiting(CLS, method, eh);
		return eh;
	}
	
	/**
	 * Helper method to construct list of thelist of column names that should be checked for non-nullness
	 */
	private ArrayList<String>  recurseRequiredColumnListBuilder( HashMap<String, LogicalObjectDefColumn> lo_colQI_col_map,
			HashMap<String,String> loFieldToTnMap ) throws CFException {
		ArrayList<String> list = new ArrayList<String>();
			for (String fqn : lo_colQI_col_map.keySet() ) {
				LogicalObjectDefColumn column = lo_colQI_col_map.get(fqn);
				if ( ( column.getRequired()	!= null ) && column.getRequired() ) {
					String tableName = loFieldToTnMap.get(fqn);
					if ( tableName == null ) {
						String errMsg = "LookupFailure on ";
						_logger.logp(Level.SEVERE,CLS, "recurseRequiredColumnListBuilder" , "");
						throw new CFException(CFReason.LOGOBJ_SQL_GEN_FAIL, new Object[]{errMsg} ); 
					}
					String columnstr = tableName + "." +column.getPhysicalField() ;
					list.add(columnstr);
				}
			}
		return list;
	}
	
	
	private boolean recurseRequiredChecker( LogicalObjectDefTable lodt ) {
		boolean allColsHaveRequiredTrue = true;
		if ( lodt.getColumns() != null ) {
			for (LogicalObjectDefColumn lodc : lodt.getColumns() ) {
				if ((lodc.getRequired() != null) && !(lodc.getRequired())) {
					allColsHaveRequiredTrue =false;
					break;
				}
			}
		}
		for (LogicalObjectDefTable l : lodt.getLinkedTable() ) {
			allColsHaveRequiredTrue = recurseRequiredChecker(l) && allColsHaveRequiredTrue;
		}
		return allColsHaveRequiredTrue;
	}

	
	@JsonProperty("logicalObjectName")
	public String getLogicalObjectName() {
		return logicalObjectName;
	}
	@JsonProperty("logicalObjectName")
	public void setLogicalObjectName(String logicalObjectName) {
		this.logicalObjectName = logicalObjectName;
	}
	@JsonProperty("tableName")
	public String getTableName() {
		return tableName;
	}
	@JsonProperty("tableName")
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	@JsonProperty("tableKeyId")
	public String getTableKeyId() {
		return tableKeyId;
	}
	@JsonProperty("tableKeyId")
	public void setTableKeyId(String tableKeyId) {
		this.tableKeyId = tableKeyId;
	}
	@JsonProperty("definition")
	public LogicalObjectDef getDefinition() {
		return definition;
	}
	@JsonProperty("definition")
	public void setDefinition(LogicalObjectDef definition) {
		this.definition = definition;
	}
	@JsonProperty("cfObjectStereoType")
	public String getCfObjectStereoType() {
		return cfObjectStereoType;
	}
	@JsonProperty("cfObjectStereoType")
	public void setCfObjectStereoType(String cfObjectStereoType) {
		this.cfObjectStereoType = cfObjectStereoType;
	}
	@JsonProperty("cfSubObjectStereoType")
	public String getCfSubObjectStereoType() {
		return cfSubObjectStereoType;
	}
	@JsonProperty("cfSubObjectStereoType")
	public void setCfSubObjectStereoType(String cfSubObjectStereoType) {
		this.cfSubObjectStereoType = cfSubObjectStereoType;
	}
	@JsonProperty("selectorColumnId")
	public String getSelectorColumnId() {
		return selectorColumnId;
	}
	@JsonProperty("selectorColumnId")
	public void setSelectorColumnId(String selectorColumnId) {
		this.selectorColumnId = selectorColumnId;
	}
	@JsonProperty("selectorOperator")
	public String getSelectorOperator() {
		return selectorOperator;
	}
	@JsonProperty("selectorOperator")
	public void setSelectorOperator(String selectorOperator) {
		this.selectorOperator = selectorOperator;
	}
	@JsonProperty("selectorClause")
	public String getSelectorClause() {
		return selectorClause;
	}
	@JsonProperty("selectorClause")
	public void setSelectorClause(String selectorClause) {
		this.selectorClause = selectorClause;
	}
	@JsonProperty("parentKeyId")
	public String getParentKeyId() {
		return parentKeyId;
	}
	@JsonProperty("parentKeyId")
	public void setParentKeyId(String parentKeyId) {
		this.parentKeyId = parentKeyId;
	}
}
