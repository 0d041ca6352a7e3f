package com.ibm.cf.dao.logical_object_engine;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.FraudAssessmentDAO;
import com.ibm.cf.dao.common.FraudAssessmentDAO.FraudAssessmentType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object.LogicalObjectDAO;
import com.ibm.cf.dao.metadatacache.DataTypeSetHelper;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogicalObjectEngine{
	private static final String CLS = LogicalObjectEngine.class.getName();
	private static final String PKG = LogicalObjectEngine.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * Stereotype of the metadata element type that marks primary key columns; pushToDB resolves it
	 * once into pkTypePojo and treats every column of that type as a key whose generated value
	 * must be read back.
	 */
	private static final String metadataStereoTypeDbpkey="dbpkey";
	//OPTIMIZATION static retain master table data
	
	
	private static GenericTypePOJO pkTypePojo=null; 
	
	/**
	 * Set from the read-held cache by updateInstanceData and createInstanceData, then read by
	 * toColumnValue, bindValue and pushToDB to decide how each column is typed and bound. Those
	 * three methods only work after one of the two entry points has set it.
	 */
	private DataTypeSetHelper dataTypeSetHelper=null;
	/**
	 * Reset to null at the start of each write call and set to a fresh read instance, so the
	 * finally block releases only a hold taken in that call. The getObjects overloads and
	 * getChildObjects use a local or parameter of the same name and never touch this field.
	 */
	private MetadataCache metadataCache=null;
	
	/**
	 * Page size for child arrays: getChildObjects asks its ExecuteHelper for this many rows and
	 * stops when it reads one more, so each child array holds at most 100 entries.
	 */
	public static final Long MAX_RESULT_CHILD_COUNT=100L;

	
	/**
	 * Key under which augment stores the reference count inside an instance's CF_INTERNAL
	 * annotation.
	 */
	public static final String P_REF_CNT = "ref_count";
	/**
	 * JSON key of the internal annotation object; ownTableValues skips it as input, and augment
	 * writes the count and disposition into it.
	 */
	public static final String CF_INTERNAL_ANNOTATION = "CF_INTERNAL";
	//if the object type can be mapped to one of these then produce disposition 
	private static final HashMap<String, FraudAssessmentType> sqlMap = 
			new HashMap<String,FraudAssessmentType>();

	
	/**
	 * Fills sqlMap once per class load; augment looks up the stereotype of the object type here,
	 * and a stereotype missing from the map yields null, so no disposition is fetched for that
	 * type.
	 */
	static
	{
		// keyed by the STEREOTYPE of the object type
		sqlMap.put("party", FraudAssessmentType.PARTY);
		sqlMap.put("account", FraudAssessmentType.ACCOUNT);
		sqlMap.put("transaction", FraudAssessmentType.TRANSACTION);
		sqlMap.put("physical_object",FraudAssessmentType.PHYS_OBJ);
		sqlMap.put("event", FraudAssessmentType.EVENT);
		sqlMap.put("group", FraudAssessmentType.GROUP);		
	}		

	/**
	 * Updates the row of the object's own table whose key the JSON carries (under the table key
	 * name, where the service puts the path id, or under the logical field of the key column);
	 * every other field is set as a parameter. Answers the key in id.
	 */
	public GenericTypePOJO updateInstanceData(Long loType, JSONObject objAsJson) throws DAOException,
	MetadataCacheException, SQLException
	{		
		final String method = "updateInstanceData";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, "updateInstanceData",new Object[] {loType,objAsJson});}

		GenericTypePOJO gtp=new GenericTypePOJO();
		Connection conn=null;
		PreparedStatement updateStmt=null;
		// Cleared before anything can throw, so if getReadInstance fails the finally block sees
		// null and releases nothing it does not hold.
		metadataCache=null;
		boolean commit=false;
		try {
			conn = DBManager.getConnection();
			// Auto-commit is off so the single UPDATE is committed or rolled back in the finally
			// block according to the commit flag, which is set only after the row count has been
			// checked.
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			dataTypeSetHelper = metadataCache.getDataTypeSetHelper();
			LogicalObject lo=LogicalObjectDAO.get(conn, loType);
			// The key column is resolved by the qualified identifier "table.key", the same way
			// ownTableValues resolves columns; the == test below depends on the cache answering
			// the same instance for the same name.
			MetadataElementPOJO keyMep=metadataCache.getByQI(lo.getTableName()+"."+lo.getTableKeyId());
			Object key=null;
			StringBuffer sqlUpdateBuffer=new StringBuffer("UPDATE "+lo.getTableName()+" SET ");
			List<LogicalObjectValueAndPhysicalMEP> setList=new ArrayList<LogicalObjectValueAndPhysicalMEP>();
			String comma="";
			// Splits the values into the key, which goes to the WHERE clause, and the SET list.
			// For example, fields NAME and AMOUNT with key 7 build "UPDATE T SET NAME=?,AMOUNT=?
			// WHERE ID=?" and bind the two values, then 7.
			for(LogicalObjectValueAndPhysicalMEP lovp:ownTableValues(lo, objAsJson))
			{
				if(lovp.physMDE==keyMep)
				{
					key=lovp.insertValue;
					continue;
				}
				sqlUpdateBuffer.append(comma+lovp.physMDE.getName()+"=?");
				comma=",";
				setList.add(lovp);
			}
			// The key was given under neither the table key name nor the key column's logical
			// field, so the row to update cannot be identified.
			if(key==null)
			{
				throw new DAOException(CFReason.LOGOBJ_DEF_VALIDATION_FAIL_MISS_PK, new Object[]{lo.getTableName(), lo.getTableKeyId()});
			}
			// Only the key was given; an UPDATE with an empty SET list would not be valid SQL, so
			// the call is refused instead.
			if(setList.isEmpty())
			{
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[]{"no field to update"});
			}
			sqlUpdateBuffer.append(" WHERE "+lo.getTableKeyId()+"=?");
			if (_logger.isLoggable(Level.FINER)) { _logger.logp(Level.FINER, CLS, method, sqlUpdateBuffer.toString());}
			updateStmt=conn.prepareStatement(sqlUpdateBuffer.toString());
			// Placeholders are bound in the order the SET list was built, and the key takes the
			// last index to match the WHERE clause.
			int idx=1;
			for(LogicalObjectValueAndPhysicalMEP lovp:setList)
			{
				bindValue(updateStmt, idx++, lovp.physMDE, lovp.insertValue);
			}
			bindValue(updateStmt, idx, keyMep, key);
			int rows=updateStmt.executeUpdate();
			// Zero rows means no row has this key, and more than one means the key column is not
			// unique; in either case commit stays false and the finally block rolls the change
			// back.
			if(rows!=1)
			{
				throw new DAOException(CFReason.LOGOBJ_DEF_INVALID_ROWS_AFFECTED, new Object[]{lo.getTableName(), rows});
			}
			// The key already has the key column's Java type from toColumnValue; going through
			// toString lets both Long and Integer keys become the answered Long id.
			gtp.setId(Long.valueOf(key.toString()));
			commit=true;
		}
		finally {
			DBManager.close(updateStmt);
			if(metadataCache!=null){    metadataCache.releaseRead();  }
			// Runs after the statement is closed and the cache hold released; it commits only when
			// every step above completed.
			DBManager.commitOrRollback(conn, commit);
			DBManager.returnConnection(conn);
		}
		if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, "updateInstanceData",gtp);}
		return gtp;
	

	}
	
	/**
	 * Inserts one row into the object's own table through pushToDB and answers its key in id: the
	 * generated key, or the key the JSON gives.
	 */
	public GenericTypePOJO createInstanceData(Long loType, JSONObject objAsJson) 
			throws DAOException,MetadataCacheException, SQLException, CFException
	{

		final String method = "createInstanceData";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, "createInstanceData",new Object[] {loType,objAsJson});}


		GenericTypePOJO gtp=new GenericTypePOJO();
		Connection conn=null;
		metadataCache=null;
		boolean commit=false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			dataTypeSetHelper = metadataCache.getDataTypeSetHelper();
			LogicalObject lo=LogicalObjectDAO.get(conn, loType);
			MetadataElementPOJO keyMep=metadataCache.getByQI(lo.getTableName()+"."+lo.getTableKeyId());
			// Holds every writable column from the JSON, including the key when the caller
			// supplied one, in the order ownTableValues built it.
			List<LogicalObjectValueAndPhysicalMEP> mepList=ownTableValues(lo, objAsJson);
			if(mepList.isEmpty())
			{
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[]{"no field to insert"});
			}
			// a wrapper with no key yet makes pushToDB read the key column back from the generated keys
			HashMap<Long,FocalKeyWrapper> focalKeysWeCareAbout=new HashMap<Long,FocalKeyWrapper>();
			focalKeysWeCareAbout.put(keyMep.getMetadata_element_id(), new FocalKeyWrapper());
			// An empty read-only set means pushToDB skips no column when filling in focal keys.
			pushToDB(conn, focalKeysWeCareAbout, mepList, new HashSet<Long>());
			// The generated key is used first; when the driver returned none, the loop falls back
			// to the key the JSON supplied. For example, with no generated key and a JSON key
			// "42", id becomes 42; with neither, id stays null.
			Long id=focalKeysWeCareAbout.get(keyMep.getMetadata_element_id()).keyValue;
			for(LogicalObjectValueAndPhysicalMEP lovp:mepList)
			{
				if(id==null&&lovp.physMDE==keyMep&&lovp.insertValue!=null)
				{
					id=Long.valueOf(lovp.insertValue.toString());
				}
			}
			gtp.setId(id);
			commit=true;
		}
		finally {
			if(metadataCache!=null){    metadataCache.releaseRead();  }
			DBManager.commitOrRollback(conn, commit);
			DBManager.returnConnection(conn);
		}
		
		if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, "createInstanceData",gtp);}
		return gtp;
	

	}

	/**
	 * The JSON fields as values of the columns of the object's own table, typed as pushToDB binds
	 * them; the key is read under the table key name first, then under its logical field.
	 * Read-only fields and the CF_INTERNAL annotation are left out; any other field that is not a
	 * column of that table is not valid.
	 */
	private List<LogicalObjectValueAndPhysicalMEP> ownTableValues(LogicalObject lo, JSONObject objAsJson) throws MetadataCacheException, DAOException
	{
		MetadataElementPOJO keyMep=metadataCache.getByQI(lo.getTableName()+"."+lo.getTableKeyId());
		// Maps each logical field name to its column definition; if two columns share a logical
		// field, the later one in the definition wins.
		HashMap<String,LogicalObjectDefColumn> columnByField=new HashMap<String,LogicalObjectDefColumn>();
		for(LogicalObjectDefColumn lodc:lo.getDefinition().getColumns())
		{
			columnByField.put(lodc.getLogicalField(), lodc);
		}
		// Keyed by column element id, so two JSON fields that map to one column collapse to the
		// value seen last, while iteration order stays the order in which the JSON fields were
		// met.
		LinkedHashMap<Long,LogicalObjectValueAndPhysicalMEP> byColumn=new LinkedHashMap<Long,LogicalObjectValueAndPhysicalMEP>();
		// The key is first read under the table key name, the top-level name the service uses for
		// the path id.
		Object key=objAsJson.get(lo.getTableKeyId());
		for(Object o:objAsJson.keySet())
		{
			String field=(String)o;
			LogicalObjectDefColumn lodc=columnByField.get(field);
			// The annotation and the table-key-named field are not data columns here; the key is
			// appended after the loop.
			if(CF_INTERNAL_ANNOTATION.equals(field)||field.equals(lo.getTableKeyId()))
			{
				continue;
			}
			if(lodc==null)
			{
				throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{field});
			}
			// Each field is resolved to its physical column as "table.physicalField"; the lookup
			// goes through the cache, so a column the cache does not know raises
			// MetadataCacheException.
			MetadataElementPOJO physMep=metadataCache.getByQI(lo.getTableName()+"."+lodc.getPhysicalField());
			if(physMep==keyMep)
			{
				// The key column's own logical field is used only when no key came under the table
				// key name, so the table-key-named field wins when both are present.
				key=key==null?objAsJson.get(field):key;
				continue;
			}
			if(Boolean.TRUE.equals(lodc.getEditable()))//readOnly
			{
				continue;
			}
			LogicalObjectValueAndPhysicalMEP lovp=new LogicalObjectValueAndPhysicalMEP();
			lovp.physMDE=physMep;
			lovp.insertValue=toColumnValue(physMep, field, objAsJson.get(field));
			byColumn.put(physMep.getMetadata_element_id(), lovp);
		}
		// The key is appended last, so it is always the final entry; updateInstanceData moves it
		// to the WHERE clause, while createInstanceData inserts it as an ordinary column.
		if(key!=null)
		{
			LogicalObjectValueAndPhysicalMEP lovp=new LogicalObjectValueAndPhysicalMEP();
			lovp.physMDE=keyMep;
			lovp.insertValue=toColumnValue(keyMep, lo.getTableKeyId(), key);
			byColumn.put(keyMep.getMetadata_element_id(), lovp);
		}
		return new ArrayList<LogicalObjectValueAndPhysicalMEP>(byColumn.values());
	}

	/**
	 * A JSON value (a number, or a string as instance data is read out) as the Java type of the
	 * column's data type set: Long, Integer, Double, or String for text and ISO times.
	 */
	private Object toColumnValue(MetadataElementPOJO mep, String field, Object value) throws DAOException
	{
		// The data type is read before the null check, so every column passed in needs a data type
		// even when its value is null.
		Long dest_type=mep.getMetadata_element_datatype().getId();
		if(value==null)
		{
			// A null JSON value stays null and is later bound as SQL NULL of the column's type.
			return null;
		}
		try {
			// Checks run in the order long, int, decimal, then text or time. For example, "12" for
			// a long column gives 12L, while "1.5" for an int column throws NumberFormatException
			// and falls through to the invalid-field error.
			if(dataTypeSetHelper.getSetLongIds().contains(dest_type))
			{
				return Long.valueOf(value.toString());
			}
			else if(dataTypeSetHelper.getSetIntIds().contains(dest_type))
			{
				return Integer.valueOf(value.toString());
			}
			else if(dataTypeSetHelper.getSetDecimalIds().contains(dest_type))
			{
				return Double.valueOf(value.toString());
			}
			else if((dataTypeSetHelper.getSetCharIds().contains(dest_type)||dataTypeSetHelper.getSetTimeIds().contains(dest_type))
					&&!(value instanceof JSONObject)&&!(value instanceof JSONArray))
			{
				return value.toString();
			}
		} catch(NumberFormatException e) {
			// not a number of the column's type
		}
		// Also reached for data types in none of these sets, so extended or unsupported columns
		// cannot be written here.
		throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{field});
	}

	/**
	 * Binds a value typed by toColumnValue; an empty string is stored as null, as pushToDB does.
	 */
	private void bindValue(PreparedStatement stmt, int idx, MetadataElementPOJO mep, Object value) throws SQLException, DAOException
	{
		Long dest_type=mep.getMetadata_element_datatype().getId();
		// VARCHAR is the default for text columns and any type not matched below.
		int sqlType=Types.VARCHAR;
		if(dataTypeSetHelper.getSetLongIds().contains(dest_type))
		{
			sqlType=Types.BIGINT;
		}
		else if(dataTypeSetHelper.getSetIntIds().contains(dest_type))
		{
			sqlType=Types.INTEGER;
		}
		else if(dataTypeSetHelper.getSetDecimalIds().contains(dest_type))
		{
			sqlType=Types.DOUBLE;
		}
		else if(dataTypeSetHelper.getSetTimeIds().contains(dest_type))
		{
			// Time values are kept as ISO strings until here and parsed to a Timestamp; a string
			// that does not parse is reported as an invalid field naming the column.
			sqlType=Types.TIMESTAMP;
			if(value!=null&&!"".equals(value))
			{
				try {
					value=new Timestamp(StringUtils.convertFromISOFormat(mep.getName(), (String)value).getTime().getTime());
				} catch(CFException e) {
					throw new DAOException(CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[]{mep.getName()});
				}
			}
		}
		// The empty-string test runs after the time branch, which leaves "" unchanged, so an empty
		// time string is also bound as NULL.
		if(value==null||"".equals(value))
		{
			stmt.setNull(idx, sqlType);
		}
		else
		{
			stmt.setObject(idx, value, sqlType);
		}
	}
		   
	/**
	 * One column value on its way into an INSERT: physMDE is the physical column element,
	 * insertValue has the Java type toColumnValue produced, and selectorValue is the grouping key
	 * pushToDBWrapper splits rows by.
	 */
	private class LogicalObjectValueAndPhysicalMEP{   
		Object insertValue;
		Long selectorValue;
		MetadataElementPOJO physMDE;
	}
	/**
	 * Key of a row, shared between INSERTs through the focal map keyed by element id. A null
	 * keyValue asks pushToDB to read that column back from the generated keys; once it is filled,
	 * later INSERTs copy it into columns whose focal element is that key.
	 */
	private class FocalKeyWrapper{
		Long keyValue;
		
		public String toString()
		{
			return "kv="+keyValue;
		}
	}
	/**
	 * Splits the values into one INSERT per distinct selectorValue; values with a null selector
	 * form one group of their own. Groups run in HashMap key order, which is not insertion order,
	 * and they share focalKeysWeCareAbout, so a key generated by one group can fill focal columns
	 * of any group that runs after it.
	 */
	public void pushToDBWrapper(Connection conn,HashMap<Long,FocalKeyWrapper> focalKeysWeCareAbout,List<LogicalObjectValueAndPhysicalMEP> mepList,HashSet<Long> readOnlyMids) throws SQLException, MetadataCacheException, DAOException, CFException
	{	
		/*
		 * Group mepList by selectorValue; each group is one row passed to pushToDB.
		 */
		HashMap<Long,List<LogicalObjectValueAndPhysicalMEP>> bySelectorValueMap=new HashMap<Long,List<LogicalObjectValueAndPhysicalMEP>>();
		for(LogicalObjectValueAndPhysicalMEP lovp:mepList)
		{
			if(bySelectorValueMap.get(lovp.selectorValue)==null)
			{
				bySelectorValueMap.put(lovp.selectorValue, new ArrayList<LogicalObjectValueAndPhysicalMEP>());
			}
			bySelectorValueMap.get(lovp.selectorValue).add(lovp);
		}
		Set<Long> foo=bySelectorValueMap.keySet();
		for(Long key:foo)
		{
			List<LogicalObjectValueAndPhysicalMEP> argh=bySelectorValueMap.get(key);
			pushToDB(conn,focalKeysWeCareAbout,argh,readOnlyMids);
		}
		
	
		
	}
	public void pushToDB(Connection conn,HashMap<Long,FocalKeyWrapper> focalKeysWeCareAbout,List<LogicalObjectValueAndPhysicalMEP> mepList,HashSet<Long> readOnlyMids) throws SQLException, MetadataCacheException, DAOException, CFException
	{
		final String method = "pushToDB";		
		_logger.entering(CLS, method,focalKeysWeCareAbout);
	
		StringBuffer sqlInsertBuffer=new StringBuffer();
		// The target table comes from the first entry, so mepList must be non-empty and every
		// entry must belong to that same table.
		String table = mepList.get(0).physMDE.getParent_element().getQualified_identifier();
		
		//
		//build up insertion struct from mepList with proper keys
		//
		HashMap<Long,Object> mergedColumns=new HashMap<Long,Object>();
		for(LogicalObjectValueAndPhysicalMEP lep:mepList)
		{			
			mergedColumns.put(lep.physMDE.getMetadata_element_id(),lep.insertValue);
		}
		
		List<Long> valuesToPutToFocalMap=new ArrayList<Long>();
		// The primary key element type is fetched once and kept in the static field for every
		// engine instance afterwards.
		if(pkTypePojo==null)
		{
			pkTypePojo=GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, metadataStereoTypeDbpkey);
		}
		// Walks every column of the table, not only the supplied ones, so keys can be marked for
		// read-back and focal columns can be filled even when the JSON did not name them.
		Collection<MetadataElementPOJO> allColumnsInTable=mepList.get(0).physMDE.getParent_element().getChildren();
		for(MetadataElementPOJO mep:allColumnsInTable)
		{
			Long id=mep.getMetadata_element_id();
			FocalKeyWrapper fkw=null;
			fkw=focalKeysWeCareAbout.get(id);
			if(fkw!=null&&fkw.keyValue==null)
			{
				//higher order focal, need to add it no matter what
				valuesToPutToFocalMap.add(id);
			}
			// A key-typed column is always read back after the insert and gets an empty wrapper if
			// none exists, so rows inserted later can reference its generated value. A column may
			// be added to the list twice; only contains is used on it.
			if(mep.getMetadata_element_type().getId().equals(pkTypePojo.getId()))
			{
				valuesToPutToFocalMap.add(id);
				if(null==focalKeysWeCareAbout.get(id))
				{
					focalKeysWeCareAbout.put(id,new FocalKeyWrapper());
				}
			}
			// The continue here only skips the focal-key substitution below; a read-only column
			// with a value in mergedColumns is still inserted.
			if(	readOnlyMids.contains(mep.getMetadata_element_id())
			&&mep.getFocal_element()==null)//LO SELECTOR
			{
				if (_logger.isLoggable(Level.FINEST)) { _logger.logp(Level.FINEST, CLS, method,"Skipping read-only element "+mep.getName());}
				continue;
			}
			//if the column references a focal element whose key is already known, use that key
			{
							 
				Long focal_id=null;
				if(mep.getFocal_element()!=null)
				{
					focal_id=mep.getFocal_element().getMetadata_element_id();
				}
				// A known parent key overrides whatever the JSON gave for this column. For
				// example, if PARENT_ID has focal element ID and ID's wrapper holds 1001,
				// PARENT_ID is inserted as 1001.
				if(focal_id!=null)
				{
					fkw=focalKeysWeCareAbout.get(focal_id);
					if(null!=fkw&&null!=fkw.keyValue)
					{
						mergedColumns.put(id, fkw.keyValue);
					}
				}
			}
		}		
	
		sqlInsertBuffer.append("INSERT INTO "+table+" (");
		String comma="";
		// Column order comes from the HashMap key set, and the same midList drives the column
		// names, the placeholders and the binds, so the three always line up.
		ArrayList<Long> midList=new ArrayList<Long>(mergedColumns.keySet());
	
		MetadataElementPOJO tmpMep=null;
		StringBuffer valuesBuffer=new StringBuffer(") VALUES (");
		for(Long mid: midList)	
	{
	  tmpMep = metadataCache.getByID(mid);
	  sqlInsertBuffer.append(comma+tmpMep.getName());
	  valuesBuffer.append(comma+"?");
	  comma=",";
	}
		sqlInsertBuffer.append(valuesBuffer.toString());
	sqlInsertBuffer.append(")");		
	
	if (_logger.isLoggable(Level.FINER)) { _logger.logp(Level.FINER, CLS, method, sqlInsertBuffer.toString());}
	int idx;
	PreparedStatement insertStmt = null;	
	ResultSet rs = null;	
	StringBuffer logValueBuffer=new StringBuffer();
	try {
	  // Generated keys are requested only when at least one key column must be read back.
	  if(valuesToPutToFocalMap.size()==0)
	  {
		insertStmt = conn.prepareStatement(sqlInsertBuffer.toString());
	  }
	  else
	  {
		insertStmt = conn.prepareStatement(sqlInsertBuffer.toString(),Statement.RETURN_GENERATED_KEYS);
	  }

	  idx = 1;
	  for(Long l:midList)
	  { 
		tmpMep=metadataCache.getByID(l);
		Long dest_type = tmpMep.getMetadata_element_datatype().getId();
		Object insertValue=mergedColumns.get(l);
		// The casts below expect the Java type toColumnValue produces for each data type set:
		// Long, String, Integer or Double. A value of another type raises ClassCastException.
		if(dataTypeSetHelper.getSetLongIds().contains(dest_type))
		{
		  Long rowValue=(Long)insertValue;
		  logValueBuffer.append("(bigInt="+rowValue+")"+",");
		  
		  if(rowValue==null)
		  {
			insertStmt.setNull(idx++,Types.BIGINT);
			continue;
		  }					
			insertStmt.setLong(idx++,rowValue.longValue());									
			  continue;
		  
 		    }
		else if(dataTypeSetHelper.getSetCharIds().contains(dest_type))
		{
		 String rowValue=(String)insertValue;
		 logValueBuffer.append("(char="+rowValue+")"+",");
		  //
		  //empty string is stored as null
		  //
		  if(rowValue!=null&&rowValue.length()==0)
		  {
			rowValue=null;
		  }
		  if(rowValue==null)
		  {
			insertStmt.setNull(idx++,Types.VARCHAR);
			continue;
		  }
		  insertStmt.setString(idx++,rowValue.toString());
		  continue;
	   
		}
		else if(dataTypeSetHelper.getSetTimeIds().contains(dest_type))
		{
		  String rowValue=(String)insertValue;
		  logValueBuffer.append("(dateTime="+rowValue+")"+",");
		 
		// An empty or missing time value is bound as NULL; otherwise the ISO string is parsed, and
		// a parse failure propagates as CFException.
		if(rowValue ==null || rowValue.length() < 1)
		{
		  insertStmt.setNull(idx++,Types.DATE);
		}
		else
		{
		  Calendar c = StringUtils.convertFromISOFormat(tmpMep.getName(), rowValue);
		  Timestamp ts = new Timestamp(c.getTime().getTime());
		  insertStmt.setTimestamp(idx++, ts);
		}
		 
		}
		else if(dataTypeSetHelper.getSetIntIds().contains(dest_type))
		{
		  Integer rowValue=(Integer)insertValue;
		  logValueBuffer.append("(int="+rowValue+")"+",");
		  
		  if(rowValue==null)
		  {
			insertStmt.setNull(idx++,Types.INTEGER);
			continue;
		  }
		  insertStmt.setInt(idx++,rowValue.intValue());
		}
		else if(dataTypeSetHelper.getSetDecimalIds().contains(dest_type))
		{
		  Double rowValue=(Double)insertValue;
		  logValueBuffer.append("(decimal="+rowValue+")"+",");
		  
		  if(rowValue==null)
		  {
			insertStmt.setNull(idx++,Types.DOUBLE);
			continue;
		  }
		  insertStmt.setDouble(idx++,rowValue.doubleValue());
		}
		else
		{
		  // Any data type outside these sets fails the whole insert before it is executed.
		  String err_msg = "Unknown DataType="+dest_type;
		  _logger.logp(Level.SEVERE, CLS, method, err_msg);
		  throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
		}
	
	  }				
	  insertStmt.execute();
	  if(valuesToPutToFocalMap.size()!=0)
	  {
	// Only the first generated-key row is read. Each column it holds is mapped back to an element
	// through "table.columnName", and names that do not resolve are logged and skipped.
	rs = insertStmt.getGeneratedKeys();
	if (rs.next()) {
	  //read the generated keys so that child rows can reference them
	  Long pk;
	  HashSet<String> resultSetKeys=new HashSet<String>();
	  ResultSetMetaData rsmd;
	  rsmd = rs.getMetaData();

	  // The column count starts from 1
	  for (int i = 0; i < rsmd.getColumnCount(); i++) {
		resultSetKeys.add(rsmd.getColumnName(i+1));
	  }
	  for(String qiStr: resultSetKeys)
	  {
		//the generated key column name may not map to a known qualified identifier
		Long qiId=null;
		try
		{
		  qiId=metadataCache.getByQI(table+"."+qiStr).getMetadata_element_id();
		}
		catch(MetadataCacheException e)
		{
		  _logger.severe("RTC148950 workaround on "+table+"."+qiStr);
		  continue;
		}
		
		// Only columns marked for read-back are filled; both branches that mark a column also
		// leave a wrapper in the map, so the lookup below finds one.
		if(valuesToPutToFocalMap.contains(qiId))
		{
		  pk = rs.getLong(qiStr);
			  
		  FocalKeyWrapper fkw=focalKeysWeCareAbout.get(qiId);
		  fkw.keyValue=pk;
		  if (_logger.isLoggable(Level.FINEST)) {
			  _logger.logp(Level.FINEST,CLS, method, "Nested="+focalKeysWeCareAbout);}				
		}
	  }
	}
	  }
	} catch (SQLException sqle)
	{
	  // The buffer lists each bound value with its type, in bind order, so the log shows what the
	  // failing INSERT carried before the exception is rethrown.
	  _logger.logp(Level.SEVERE, CLS, method, logValueBuffer.toString());
	  throw sqle;
	}
	finally {
	  // Close failures are swallowed so they cannot hide the exception or result of the insert
	  // itself.
	  if (insertStmt != null) {
		try{insertStmt.close();} catch(SQLException x){}
	  }
	  
		  

	  if (rs != null) {
		try{rs.close();}catch(SQLException x){}
	  }	
	 }

	
	if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, method,focalKeysWeCareAbout);}
		
	}

	
	//tag/value pair collected for a named field group

	private class GroupHelper{
	public String tag;
	public Object value;
	}
	
	/**
	 * A child logical object built by recurseChildLoHelper, with the JSON array name under which
	 * its rows are put in each parent instance.
	 */
	private class ChildLoAndArrayNameWrapper{
	public LogicalObject lo;
	public String arrayName;
	}
	/**
	 * Orders lists of column values by the sequence band of the table of each list's first entry,
	 * lower bands first; every list must be non-empty and its table must have a band.
	 */
	class MetaListComp implements Comparator<List<LogicalObjectValueAndPhysicalMEP>>
	{
	  public int compare(List<LogicalObjectValueAndPhysicalMEP> o1,List<LogicalObjectValueAndPhysicalMEP> o2) 
	  {
		//yank the parent and get sequence band 
		Integer s1=o1.get(0).physMDE.getParent_element().getSequence_band(); 
		Integer s2=o2.get(0).physMDE.getParent_element().getSequence_band(); 
	
		if(s2.intValue()<s1.intValue())
		{
		  return 1;
		}
		else
		{
		  return -1;
		}
	  }
	}
	/**
	 * Log label with a type prefix, such as "Long:5"; search values bound as BigInteger or Double
	 * fall through to "unknownType".
	 */
	private String makeObjectString(Object obj)
	{
		String sRet="unknownType";
		
		if(obj instanceof String)
		{
			sRet="String:"+(String)obj;
		}
		else if(obj instanceof Integer)
		{
			sRet="Integer:"+(Integer)obj;
		}
		else if(obj instanceof Long)
		{
			sRet="Long:"+(Long)obj;
		}
		
		return sRet;
	}
	/**
	 * Reads the parent key from the row the parent result set is positioned on, queries the child
	 * table for that one id under the search criteria, and answers up to MAX_RESULT_CHILD_COUNT
	 * rows as JSON objects. The caller must not advance rsMainLoQuery during the call, and the row
	 * must carry the child's parent key column.
	 */
	private JSONArray getChildObjects(LogicalObject parentLo,Connection conn,LogicalObject childLo,ResultSet rsMainLoQuery,LogicalObjectSearchCriteria[] searchCriteriaArray,Long prominence,MetadataCache metadataCache) throws DAOException, MetadataCacheException, CFException
	{
		final String _method = "";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{conn,childLo,rsMainLoQuery,searchCriteriaArray});} 

		JSONArray jChildValues=new JSONArray();
		ResultSet rs=null;
		PreparedStatement pStmt=null;
		Long localCount=0L;
		Long count=MAX_RESULT_CHILD_COUNT;
		boolean moreDataAvail=false;
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST,CLS, _method, "parent.colSet="+parentLo.getColumnNamesFQ());
			_logger.logp(Level.FINEST,CLS, _method, "parent.arraySet="+parentLo.getArrayNamesFQ());
			_logger.logp(Level.FINEST,CLS, _method, "child.colSet="+childLo.getColumnNamesFQ());
			_logger.logp(Level.FINEST,CLS, _method, "child.arraySet="+childLo.getArrayNamesFQ());
		}
		try{//find the parent ID:
			// Read by column label, so the parent query must select a column named by the child's
			// parent key id; a SQL NULL reads as 0.
			Long keyVal=rsMainLoQuery.getLong(childLo.getParentKeyId());
			ArrayList<Long> objIdList=new ArrayList<Long>();
			objIdList.add(keyVal);
			ExecuteHelper eh=childLo.genExecuteHelper(0L, MAX_RESULT_CHILD_COUNT, objIdList, searchCriteriaArray, false, "",false,true);
			String sqlChild=eh.getSql();
			
			_logger.logp(Level.FINEST, CLS, _method ,"childSQL="+sqlChild);
			
			pStmt = conn.prepareStatement(sqlChild);	
			LogicalObjectSearchCriteria losc;
			MetadataElementPOJO smep;
			// Counts only the criteria that map to a column of this query, so placeholder indexes
			// match the SQL. For example, criteria [a, x, b] where x has no column bind a at 1 and
			// b at 2.
			int actualIdx=0;
			for(int idxx=0;
					searchCriteriaArray!=null&&idxx<searchCriteriaArray.length;idxx++)
			{
				losc=searchCriteriaArray[idxx];
				smep=eh.getLoFieldToCfdbColMap().get(losc.getSearchField());
				if(smep==null)
				{			
					_logger.logp(Level.FINEST, CLS, _method, "ignoring searchcriteria="+losc);
					continue;
				}
				actualIdx++;
				long dest_type = smep.getMetadata_element_datatype().getId();
				if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, CLS, _method, 
					"loField:"+losc.getSearchField()+", value:"+makeObjectString(losc.getSearchValue()));
				}
				try{//put the typing to the test:
			if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type))
			{

			  // Whole-number search values arrive as BigInteger. For an int column, a value such
			  // as 3000000000 exceeds 2147483647 and is refused with LOGOBJ_INVALID_PARAM rather
			  // than truncated.
			  BigInteger bi=(BigInteger)losc.getSearchValue(); //this will chuck when key type is a string
			  if(bi.longValue()>Integer.MAX_VALUE||bi.longValue()<Integer.MIN_VALUE)
			  {
			      CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
			          "Parameter \""+losc.getSearchField()+"\" with value "+bi.longValue()
			          + " is outside the range for an Integer field. Provide a number in the appropriate range."
			          });			    
			        cfe.log(CLS, _method);
			        throw cfe;
			  }
			  Integer pInt=bi.intValue();
			  pStmt.setInt(actualIdx, pInt);

			}
			else if(metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
			{
			  BigInteger bi=(BigInteger)losc.getSearchValue();
			  Long pLong=bi.longValue();
			  pStmt.setLong(actualIdx, pLong);
			}
			else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
			{
			  String pString=(String)losc.getSearchValue();
			  pStmt.setString(actualIdx, pString);
			}
			else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
			{     
			  Double pDouble=null;
			  // Decimal columns accept either a whole-number BigInteger or a Double search value.
			  if(losc.getSearchValue() instanceof BigInteger)
			  {
			    pDouble=((BigInteger)losc.getSearchValue()).doubleValue();
			  }
			  else
			  {
			    pDouble=(Double)losc.getSearchValue();
			  }
			  pStmt.setDouble(actualIdx, pDouble);
			}
			else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
			{ 
			  String sTime=(String)losc.getSearchValue();
			  Calendar c = StringUtils.convertFromISOFormat(losc.getSearchField(), sTime);
			  Timestamp ts = new Timestamp(c.getTime().getTime());
			  pStmt.setTimestamp(actualIdx, ts);         
			}
			else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
			  String err_msg = "(support for DataType="+dest_type+")";
			  throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
			}
			else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
			  String err_msg = "(support for DataType="+dest_type+")";
			  throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
			}

			else
			{
			  String err_msg = "(unknown MetadataType="+dest_type;
			  throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
			}
			}catch(ClassCastException c)
			{
			    CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
				          "Parameter \""+losc.getSearchField()+"\" is not correct type"
				          });			    
				        cfe.log(CLS, _method);
				        throw cfe;				
			}
			}
		rs = pStmt.executeQuery();
		// localCount counts the rows read. Rows 0 to 99 are added, and reading row 100, the 101st,
		// sets moreDataAvail and stops without adding it, so at most 100 children are answered.
		while (rs.next()&&localCount<=count){
		Long l=localCount++;
		if(l==count) //one more row than the limit means more data is available
		{
		  moreDataAvail=true;
		  break;
		}
		
		JSONObject jobj=new JSONObject();					

		StringBuffer logValueBuffer=new StringBuffer();
		// Result set columns follow eh.getMetadataList() in order, so element i is read from
		// column i+1. Each JSON key is the element's plain name, because jsonQI is overwritten
		// with it.
		for(int i=0;i<eh.getMetadataList().size();i++)
		{
		  MetadataElementPOJO mep=eh.getMetadataList().get(i);

		  String jsonName = mep.getName();
		  String jsonQI = mep.getQualified_identifier();

		  jsonQI = jsonName;

		  long dest_type = mep.getMetadata_element_datatype().getId();
		  //
		  //only include fields within the requested prominence
		  //

		  if(mep.getProminence()>prominence)
		  { 
			continue;
		  }

		  // Int and long values are put as strings, or null when the column was SQL NULL, which is
		  // why augment reads OBJECT_ID as a String.
		  if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type)||metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
		  {
			Long lVal = rs.getLong(i+1);
			logValueBuffer.append("(bigInt="+lVal+")"+",");

			if(rs.wasNull()){
			  lVal = null;
			}
			
			String sTmp=lVal==null?null:lVal.toString();
			jobj.put(jsonQI, sTmp);
		  }
		  else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
		  {
			String sVal = rs.getString(i+1);
			logValueBuffer.append("(char="+sVal+")"+",");
			
			jobj.put(jsonQI, sVal);
		  }
		   else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
		   
		  {
			double dVal = rs.getDouble(i+1);
			if(!rs.wasNull()){
			  logValueBuffer.append("(decimal="+dVal+")"+",");
			  jobj.put(jsonQI, dVal);   
			}else
			  jobj.put(jsonQI, null);
		
		  }
		  else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
		  {
			// Times are answered as ISO 8601 strings through StringUtils.
			Timestamp ts = rs.getTimestamp(i+1);
			String s8601 = StringUtils.convertToISOFormat(ts);
  			jobj.put(jsonQI, s8601);
		  }
		  else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
			String s = rs.getString(i+1);
			logValueBuffer.append("(extended("+dest_type+")="+s+")"+",");
			  
			jobj.put(jsonQI, s);

		  }
		  else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
			String err_msg = "(support for DataType="+dest_type+")";
			throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
		  }

		  else
		  {
			String err_msg = "(unknown MetadataType="+dest_type;
			throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
		  }		
		}
		jChildValues.add(jobj);
		}
	}
	catch (SQLException e) {
		Utils.logException(_logger,CLS, "",null,e);
		throw new DAOException(CFReason.DATABASE_ERROR);
	}
	catch (MetadataCacheException e) {  CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e, _logger,CLS, "");    throw e;					}
	catch (DAOException e) {  CFReason.DATABASE_ERROR.log(new Object[]{},e, _logger,CLS, "");    throw e;					}

	catch (CFException e) {  CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e, _logger,CLS, "");    throw e;					}

	finally {
		DBManager.close(rs);
		DBManager.close(pStmt);
	}
	
	if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, _method, new Object[]{moreDataAvail,jChildValues});} 

	return jChildValues;
	}
	/**
	 * Builds a child logical object for a joined table that has an array name and adds it to
	 * childLoList; a table without one adds nothing. The child's name is the parent name plus "."
	 * plus the array name, and its parent key id is the table's focal key id, which
	 * getChildObjects reads from the parent row.
	 */
	private void recurseChildLoHelper(LogicalObject parentLo,ArrayList<ChildLoAndArrayNameWrapper> childLoList,
			LogicalObjectDefTable lodt,Connection conn
			) throws DAOException,CFException,MetadataCacheException
	{
		final String _method = "recurseChildLoHelper";

		if(lodt.getArrayName()!=null)
		{
			if (_logger.isLoggable(Level.FINER)) { _logger.logp(Level.FINER, CLS, "recurseChildLoHelper", "Adding child LO name="+lodt.getArrayName());}


			ChildLoAndArrayNameWrapper claanw=new ChildLoAndArrayNameWrapper();
			LogicalObject eObj=new LogicalObject();
	
			eObj.setLogicalObjectName(parentLo.getLogicalObjectName()+"."+lodt.getArrayName());
            
			eObj.setTableName(lodt.getTableName());
			eObj.setTableKeyId(lodt.getTableKeyId());
			eObj.setParentKeyId(lodt.getFocalKeyId());
			eObj.setDefinition(new LogicalObjectDef());
			eObj.getDefinition().setColumns(lodt.getColumns());
			eObj.getDefinition().setJoinedTables(lodt.getLinkedTable());
			eObj.setSelectorClause(lodt.getSelectorClause());
			eObj.setSelectorColumnId(lodt.getSelectorColumnId());
			eObj.setSelectorOperator(lodt.getSelectorOperator());
			claanw.lo=eObj;

			claanw.arrayName=lodt.getArrayName();  

			childLoList.add(claanw);
		}
	}
	/**
	 * Opens a connection and a cache read hold, then delegates to the overload below. The finally
	 * block releases the hold and always commits, since the call only reads. Any exception other
	 * than SQLException, including DAOException, is logged and rethrown as a CFException with
	 * UNKNOWN_ERROR.
	 */
	public JSONObject getObjects(Long base_cf_type,Long logical_type_id,Long prominence,Long start_idx,Long count,List<Long> obj_id_list,
			String annotationTag,HashMap<Long, JSONObject> annotationMap,LogicalObjectSearchCriteria[] searchCriteriaArray,boolean isCountQuery,String negateStr) throws DAOException,CFException,MetadataCacheException
	{
	  final String _method = "getObjects";
	  if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{logical_type_id,prominence,obj_id_list});} 

	    
	  Connection conn=null;
	  MetadataCache metadataCache=null;
	  try {
	    conn = DBManager.getConnection();
	    conn.setAutoCommit(false);
	    metadataCache = MetadataCache.getReadInstance();	  
	    //delegate to the overload that takes the connection and cache
	    return getObjects(conn,metadataCache,base_cf_type,logical_type_id,prominence,start_idx,count,obj_id_list,annotationTag,annotationMap,searchCriteriaArray,isCountQuery,negateStr);
	  }catch (SQLException sqle) {
		  Utils.logException(_logger,CLS,_method,null,sqle);
		  throw new DAOException(CFReason.DATABASE_ERROR);
	  } 
	  catch (Exception e) {  CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()},e, _logger,CLS, _method);    throw new CFException(CFReason.UNKNOWN_ERROR,e); }  
	  finally{      
		if(metadataCache!=null){    metadataCache.releaseRead();  }
		DBManager.commitOrRollback(conn, true);
		DBManager.returnConnection(conn);
	  }    
	}
		
	/**
	 * Answers one page of instances of the logical type as JSON, or a count when isCountQuery is
	 * set, with header fields naming the object and its base type. The caller owns conn and the
	 * read hold on metadataCache. A null required parameter answers an empty JSON object without
	 * querying.
	 */
	public JSONObject getObjects(Connection conn,MetadataCache metadataCache,Long base_cf_type,Long logical_type_id,Long prominence,Long start_idx,Long count,List<Long> obj_id_list,
										String annotationTag,HashMap<Long, JSONObject> annotationMap,LogicalObjectSearchCriteria[] searchCriteriaArray,boolean isCountQuery,String negateStr) throws CFException, MetadataCacheException, DAOException, SQLException, DAOInputException
	{
		
		final String _method = "getObjects";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{logical_type_id,prominence,obj_id_list});} 

		

		JSONObject jRetObj = new JSONObject();
		JSONArray jInstanceDataArray=new JSONArray();
		ResultSet rs=null;

		PreparedStatement stmt = null;
        StringBuffer logValueBuffer=new StringBuffer();

		if(logical_type_id == null || prominence==null || start_idx==null || count==null || obj_id_list==null || metadataCache==null)
		{
			_logger.severe("============= BAD PARAMS. CLEAN UP..."); //Should never be here
			return jRetObj;
		}
		int numLOsFound=0;
		
		Long endCount=count;
		try {
			// With no base type given, it is taken from the first logical type context reference
			// whose element id equals logical_type_id.
			if(base_cf_type==null)//needed for the special case
			{
				for(LogicalTypeContextReferencePOJO ltcr:LogicalTypeContextReferenceDAO.getAllLogicalTypeContextReferences())
				{
					if(ltcr.getMetadata_element_id().equals(logical_type_id)) //This is the logical type of say "folio", get the lt->context->base type id
					{
						base_cf_type=ltcr.getObject_type_id(); //base type
						break;
					}
				}
			}
			
		MetadataElementPOJO mepLO=metadataCache.getByID(logical_type_id); 
			LogicalObject lo=LogicalObjectDAO.get(conn, logical_type_id);
					  
			ExecuteHelper eh=lo.genExecuteHelper(start_idx, count, obj_id_list, searchCriteriaArray, isCountQuery,negateStr,true,(searchCriteriaArray==null));
			
			String sqlStr=eh.getSql();
			 
			_logger.logp(Level.FINER, CLS, _method, sqlStr);
			// Header fields are written before any row is read; the special-case path writes the
			// same fields again into this object.
			jRetObj.put("logical_name", lo.getLogicalObjectName());
			
			jRetObj.put("lo_name", lo.getLogicalObjectName());
			if(base_cf_type!=null){jRetObj.put("lo_cf_base_id", base_cf_type);}
			
			jRetObj.put("base_type", metadataCache.getByQI(lo.getTableName()).getMetadata_element_id());
			jRetObj.put("lo_type_id", metadataCache.getByQI(lo.getLogicalObjectName()).getMetadata_element_id());
			jRetObj.put("lo_cf_level", LogicalObjectDAO.getObjectTypeLevelByStereotype(conn,lo.getCfObjectStereoType()));
			
			boolean moreDataAvail=false;
			// Set of requested ids, used to decide which rows get the annotation from
			// annotationMap.
			HashSet<Long> objIdSet=new HashSet<Long>();
			for(int i=0;i<obj_id_list.size();i++){
				objIdSet.add(obj_id_list.get(i)); //used for annotation
			}
			// Prepared before the special-case check, so if that path returns, the finally block
			// still closes this unused statement.
			stmt = conn.prepareStatement(sqlStr);
			
			ArrayList<ChildLoAndArrayNameWrapper> childLoWrapperList=new ArrayList<ChildLoAndArrayNameWrapper>();
			//collect the child LOs of the root LO
			for(LogicalObjectDefTable lodt:lo.getDefinition().getJoinedTables())
			{
				recurseChildLoHelper(lo,childLoWrapperList,lodt,conn);
			}			
			                    
			boolean searchIncludesChildLOs=false;
		    boolean searchIncludesRootFields=false;
		    
			// Sorts the criteria into root and child fields. rootColumns is the root's field names
			// minus every child's field names; criteria naming fields outside the object are
			// ignored. For example, with root fields {A, C.x} and child C holding {C.x}, criterion
			// A counts as root, C.x as child, and both together select the special case.
			if(searchCriteriaArray!=null)
			{
				HashSet<String> rootColumns=new HashSet<String>();
				rootColumns.addAll(lo.getColumnNamesFQ());				
				
				for(ChildLoAndArrayNameWrapper cw:childLoWrapperList)
				{
					rootColumns.removeAll(cw.lo.getColumnNamesFQ());
				}
			
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST,CLS, _method, "parent.colSet="+lo.getColumnNamesFQ());
					_logger.logp(Level.FINEST,CLS, _method, "parent.arraySet="+lo.getArrayNamesFQ());
				}
				             
				for(LogicalObjectSearchCriteria losc:searchCriteriaArray)
				{					
					if(!lo.getColumnNamesFQ().contains(losc.getSearchField()))
					{
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.logp(Level.FINEST,CLS, _method, "Search criteria "+losc.getSearchField()+" not in object="+logical_type_id);}
						continue;
					}
										 
					if(!searchIncludesRootFields&&rootColumns.contains(losc.getSearchField()))
					{
						searchIncludesRootFields=true;
					}
					// The child scan stops at the first child logical object holding the field.
					for(int i = 0;i < childLoWrapperList.size()&&searchIncludesChildLOs==false;i++)
					{
						ChildLoAndArrayNameWrapper claanw=childLoWrapperList.get(i);
						if(claanw.lo.getColumnNamesFQ().contains(losc.getSearchField()))
						{      
							searchIncludesChildLOs=true;
						}
					}
					if(searchIncludesChildLOs&&searchIncludesRootFields)
					{
						break;
					}			         
				}
			}
	                                               
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST,CLS, _method, 
				"searchIncludesChildLOs="+searchIncludesChildLOs+", searchIncludesRootFields="+searchIncludesRootFields);}    
			//
			//This code below is for when "root" and "child" LO properties are ALL assigned to the search
			if(searchIncludesChildLOs&&
				 searchIncludesRootFields)
			
			{  
				_logger.logp(Level.FINER, CLS, _method, "Special case root and child search");

				// Returns at once; this path answers rows and more_data even when isCountQuery was
				// set.
				return specialCaseSearchIncludesRootAndChildFields(base_cf_type,prominence,childLoWrapperList,lo,conn,metadataCache,start_idx,count,obj_id_list,searchCriteriaArray,jRetObj);   
			}
			{
				// Binds the criteria in the same way as getChildObjects, numbering placeholders
				// only for criteria with a column in this query.
				LogicalObjectSearchCriteria losc;
				MetadataElementPOJO smep;
				int actualIdx=0;
				for(int idxx=0;
						searchCriteriaArray!=null&&idxx<searchCriteriaArray.length;idxx++)
				{
					losc=searchCriteriaArray[idxx];
					smep=eh.getLoFieldToCfdbColMap().get(losc.getSearchField());
					if(smep==null )
					{		
						_logger.logp(Level.FINEST, CLS, _method, "ignoring searchcriteria="+losc);
						continue;
					}
					actualIdx++;
					long dest_type = smep.getMetadata_element_datatype().getId();
					if (_logger.isLoggable(Level.FINEST)) {					
						 _logger.logp(Level.FINEST, CLS, _method, 
						  "loField:"+losc.getSearchField()+", value:"+makeObjectString(losc.getSearchValue()));
					}
					try{//put the typing to the test:
						if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type))
						{			
						  BigInteger bi=(BigInteger)losc.getSearchValue(); //this will chuck when key type is a string
						    if(bi.longValue()>Integer.MAX_VALUE||bi.longValue()<Integer.MIN_VALUE)
						    {
						       CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
						            "Parameter \""+losc.getSearchField()+"\" with value "+bi.longValue()
						            + " is outside the range for an Integer field. Provide a number in the appropriate range."
						            });			    
						          cfe.log(CLS, _method);
						          throw cfe;
						    }
						    Integer pInt=bi.intValue();
						    stmt.setInt(actualIdx, pInt);
						}
						else if(metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
						{
						  BigInteger bi=(BigInteger)losc.getSearchValue();
						  Long pLong=bi.longValue();
						  stmt.setLong(actualIdx, pLong);
						}                       
						else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
						{
						  String pString=(String)losc.getSearchValue();
						  stmt.setString(actualIdx, pString);
						}
						else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
						{     
						  Double pDouble=null;
						  if(losc.getSearchValue() instanceof BigInteger)
						  {
						    pDouble=((BigInteger)losc.getSearchValue()).doubleValue();
						  }
						  else
						  {
						    pDouble=(Double)losc.getSearchValue();
						  }
						  stmt.setDouble(actualIdx, pDouble);
						}
						else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
						{
						  String sTime=(String)losc.getSearchValue();
						  Calendar c = StringUtils.convertFromISOFormat(losc.getSearchField(), sTime);
						  Timestamp ts = new Timestamp(c.getTime().getTime());
						  stmt.setTimestamp(actualIdx, ts);         
						}
						else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
						  String err_msg = "(support for DataType="+dest_type+")";
						  throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
						}
						else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
						  String err_msg = "(support for DataType="+dest_type+")";
						  throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
						}

						else
						{
						  String err_msg = "(unknown MetadataType="+dest_type;
						  throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
						}
					}catch(ClassCastException c)
					{
					    CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
						          "Parameter \""+losc.getSearchField()+"\" is not correct type"
						          });			    
						        cfe.log(CLS, _method);
						        throw cfe;				
					}
				}
			
			rs = stmt.executeQuery();
			if(!isCountQuery){
			Long debugRecordsRead=0L;
			long endLoopCount=-1;
			// Without criteria the SQL applies start_idx, so only count rows are kept. With
			// criteria, rows are skipped here instead, so the loop reads up to count+start_idx
			// matches. For example, start 10 and count 5 keep matches 11 to 15, and the next row
			// read sets more_data.
			endLoopCount=searchCriteriaArray==null?count:count+start_idx;
			 
			while (rs.next()&&numLOsFound<=endLoopCount+1L){
			//read one more to see if the user can get more
				if((numLOsFound+1)>endLoopCount)
				{
					moreDataAvail=true;
					break;
				}
							debugRecordsRead++;
							
							JSONObject jobj=new JSONObject();					
	
							
							HashMap<String,ArrayList<GroupHelper>> groupList=new HashMap<String,ArrayList<GroupHelper>>();
							for(int i=0;i<eh.getMetadataList().size();i++)
							{
							  MetadataElementPOJO mep=eh.getMetadataList().get(i);

							  String jsonName = mep.getName();
							  String jsonQI = mep.getQualified_identifier();

							  jsonQI = jsonName;

							  long dest_type = mep.getMetadata_element_datatype().getId();
							  //
							  //only include fields within the requested prominence
							  //

							  
							  Object jValue=null;
							  if(mep.getProminence()>prominence)
							  { 
								continue;
							  }

							  if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type)||metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
							  {
								Long lVal = rs.getLong(i+1);

								if(rs.wasNull()){
								  lVal = null;
								}
								logValueBuffer.append("(bigInt="+lVal+")"+",");
								//annotate requested objects
								if("OBJECT_ID".equals(jsonName)&&annotationTag!=null&&lVal!=null)
								{
								if(objIdSet.contains(lVal))
								{
								jobj.put(annotationTag, annotationMap.get(lVal));
								}
								}
								
								String sTmp=lVal==null?null:lVal.toString();
								jValue=sTmp;
							  }
							  else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
							  {
								String sVal = rs.getString(i+1);
								logValueBuffer.append("(char="+sVal+")"+",");
								
								jValue=sVal;								
							  }
							   else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
							  {
								double dVal = rs.getDouble(i+1);
								if(!rs.wasNull()){
								  logValueBuffer.append("(decimal="+dVal+")"+",");
								  
									jValue=dVal;								
								}else
								{
									jValue=null;								
								}
							  }
							  else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
							  {						
								Timestamp ts = rs.getTimestamp(i+1);
								String s8601 = StringUtils.convertToISOFormat(ts);
								jValue=s8601;								
							  }
							  else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
								String s = rs.getString(i+1);
								logValueBuffer.append("(extended("+dest_type+")="+s+")"+",");
									jValue=s;								

							  }
							  else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
								String err_msg = "(support for DataType="+dest_type+")";
								throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
							  }

							  else
							  {
								String err_msg = "(unknown MetadataType="+dest_type;
								throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
							  }		
								
								//grouped fields are collected and added below
							  if(mep.getGroupName()!=null)
							  {
								if(groupList.get(mep.getGroupName())==null)
								{
									groupList.put(mep.getGroupName(), new ArrayList<GroupHelper>());
								}
									 
								 GroupHelper gh=new GroupHelper();
								 gh.tag=jsonQI;
								 gh.value=jValue;
								 groupList.get(mep.getGroupName()).add(gh); 
							  }
							  else
							  {
								jobj.put(jsonQI,jValue);
							  }
							}
							// Each group becomes a nested object under its group name. For
							// example, STREET and CITY in group "address" give
							// "address":{"STREET":...,"CITY":...}.
							if(groupList.size()>0)
							{
								for(String s:groupList.keySet())
								{
									JSONObject jGroup=new JSONObject();
									
									for(GroupHelper gh:groupList.get(s))
									{
										jGroup.put(gh.tag, gh.value);
									}
									jobj.put(s, jGroup);
								
								}
							}

							// With no criteria, every row is kept together with its full child
							// arrays, and paging is already done by the SQL.
							if(searchCriteriaArray==null)
							{
								for(ChildLoAndArrayNameWrapper childLoWrapped:childLoWrapperList)
								{
									JSONArray jChildObjects=getChildObjects(lo,conn,childLoWrapped.lo,rs,searchCriteriaArray,prominence,metadataCache);
									jobj.put(childLoWrapped.arrayName, jChildObjects);
								}

								jInstanceDataArray.add(jobj); //OK add to master array for return
								++numLOsFound;
							}//END SINGLE IF
							else if(searchIncludesRootFields)
							{
								for(ChildLoAndArrayNameWrapper childLoWrapped:childLoWrapperList)
								{									
									jobj.put(childLoWrapped.arrayName, getChildObjects(lo,conn,childLoWrapped.lo,rs,null,prominence,metadataCache));
								}
								numLOsFound++;
								// Rows are counted from 1 here, so a row is kept once its running
								// count exceeds start_idx; the unfiltered branch above never skips
								// rows, since start_idx is applied in the SQL.
								if(numLOsFound>start_idx)
								{
									jInstanceDataArray.add(jobj); //OK add to master array               
								}
							}                     
							else //must be child call
							{
								// With child criteria only, a row is kept when any child covering
								// the criteria has matching rows; its child arrays are then
								// fetched again without criteria, so all children are answered.
								boolean foundValidChildLO=false;
								for(ChildLoAndArrayNameWrapper childLoWrapped:childLoWrapperList)
								{
									if(!childLoWrapped.lo.containsSearchCritia(searchCriteriaArray))
									{
										continue;
									}
									//stop at the first child LO that matches
									JSONArray jChildArray=getChildObjects(lo,conn,childLoWrapped.lo,rs,searchCriteriaArray,prominence,metadataCache);
									if(jChildArray.size()>0)
									{
										foundValidChildLO=true;
										break;//get everything else after validation
									}
								}
								if(foundValidChildLO)
								{
									
									for(ChildLoAndArrayNameWrapper childLoWrapped:childLoWrapperList)
									{									
										jobj.put(childLoWrapped.arrayName, getChildObjects(lo,conn,childLoWrapped.lo,rs,null,prominence,metadataCache));
									}
			
									numLOsFound++;
									if(numLOsFound>start_idx)
									{
										jInstanceDataArray.add(jobj); //OK add to master array               
									}
								}
							}
					}
					// Only the page path writes more_data and instancedata; the count path writes
					// count from the first column of the last row instead.
					jRetObj.put("more_data",moreDataAvail);
					jRetObj.put("instancedata",jInstanceDataArray);
					_logger.logp(Level.FINEST, CLS, _method, "debugRecordsRead="+debugRecordsRead);
					}
					else{
						//COUNT only
					
						while (rs.next()){
							
							jRetObj.put("count", rs.getLong(1));
						}

					}
	    }
	}
	catch (DAOException e) {  throw e; }
	catch (MetadataCacheException e) {  throw e; }
	catch (SQLException e) {  throw e; }
	catch (DAOInputException e) {  throw e; }
	finally {
		DBManager.close(stmt);
		DBManager.close(rs);
				
	}

	return jRetObj;
	}

	/**
	 * Handles searches that name both root and child fields. It scans the root rows and keeps a
	 * row either when a child covering the criteria has matching rows, or when the root row
	 * matches the criteria on its own; each kept row is re-read with all its children and no
	 * criteria. Paging is applied to the kept rows and more_data is set in jRetObj.
	 */
	private JSONObject specialCaseSearchIncludesRootAndChildFields(Long base_cf_type,Long prominence,
		    ArrayList<ChildLoAndArrayNameWrapper> childLoWrapperList,LogicalObject lo,Connection conn,MetadataCache metadataCache,Long start_idx,Long count,
		    List<Long> obj_id_list,LogicalObjectSearchCriteria[] searchCriteriaArray,JSONObject jRetObj)  throws MetadataCacheException, DAOException, CFException, DAOInputException, SQLException   
		  {
		    final String _method = "specialCaseSearchIncludesRootAndChildFields";
		    int numLOsFound=0;
		    ResultSet rsx=null;

		    PreparedStatement stmtx = null;
		    jRetObj.put("logical_name", lo.getLogicalObjectName());
		    
		    jRetObj.put("lo_name", lo.getLogicalObjectName());
		    if(base_cf_type!=null){jRetObj.put("lo_cf_base_id", base_cf_type);}
			
		    jRetObj.put("base_type", metadataCache.getByQI(lo.getTableName()).getMetadata_element_id());
			jRetObj.put("lo_type_id", metadataCache.getByQI(lo.getLogicalObjectName()).getMetadata_element_id());
			
			jRetObj.put("lo_cf_level", LogicalObjectDAO.getObjectTypeLevelByStereotype(conn,lo.getCfObjectStereoType()));
		    JSONArray jInstanceDataArray=new JSONArray();
		    JSONObject jTmp=null;
		    try {
		      
		        ExecuteHelper eh=lo.genExecuteHelper(start_idx, count, obj_id_list, null, false,"",true,false);//always fetch everything, filter later
		        String sqlStr=eh.getSql();
		        _logger.logp(Level.FINER, CLS, _method, sqlStr);
		          
		        
		        stmtx = conn.prepareStatement(sqlStr);
		        
		        
		        
		        rsx = stmtx.executeQuery();
		        
		        //fetch all rows and filter each one here
		        while(rsx.next()&&numLOsFound < count+start_idx+1)
		        {                                     
		          boolean includeThisObject=false;
		          jTmp=new JSONObject();
		          for(ChildLoAndArrayNameWrapper claanw:childLoWrapperList)
		          {
		            if(!claanw.lo.containsSearchCritia(searchCriteriaArray))
		            {
		              continue;
		            }
		            // MAX_VALUE prominence keeps every field in the test read; only whether any
		            // child row matched is used.
		            JSONArray testChildJson=getChildObjects(lo,conn,claanw.lo,rsx,searchCriteriaArray,Long.MAX_VALUE,metadataCache);

		            if(testChildJson.size()>0)
		            {
		              includeThisObject=true;
		              break;
		            }
		          }
		          if(includeThisObject)
		          {
		            // The key is read by column label from the root row and used to re-read the
		            // whole object, with all its children.
		            Long pk_id=rsx.getLong(lo.getTableKeyId());
		            MetadataElementPOJO mepLO=metadataCache.getByQI(lo.getLogicalObjectName()); 
		          
		            jTmp=getSingleObjectInstanceDataOptionallyIncludeChildren(conn,metadataCache,
		            		mepLO.getMetadata_element_id(),
		                prominence,pk_id,null,true);//searchCriteriaArray is null every time here
		            
		            ++numLOsFound;
		            if(numLOsFound>start_idx&&numLOsFound<=(count+start_idx))
		            {
		              jInstanceDataArray.add(jTmp);
		            }             
		          }
		          else //check for parent matches, although all children must and will come back
		          {
		            Long pk_id=rsx.getLong(lo.getTableKeyId());
		            MetadataElementPOJO mepLO=metadataCache.getByQI(lo.getLogicalObjectName()); 
		            
		            // The root-only check: the criteria are passed with children off, so a null
		            // answer means the root row does not match them.
		            jTmp=getSingleObjectInstanceDataOptionallyIncludeChildren(conn,metadataCache,
		            		mepLO.getMetadata_element_id(),
		                prominence,pk_id,searchCriteriaArray,false);//EXCLUDE children and just filter for root
		           
		            if(jTmp!=null)//ONLY call back for child criteria if parent matches
		            {
		              includeThisObject=true;
		              //add the "parent"
		              jTmp=getSingleObjectInstanceDataOptionallyIncludeChildren(conn,metadataCache,
		              		mepLO.getMetadata_element_id(),
		                  prominence,pk_id,null,true);//searchCriteriaArray is null every time here
		              ++numLOsFound;
		              if(numLOsFound>start_idx&&numLOsFound<=(count+start_idx))
		              {
		                jInstanceDataArray.add(jTmp);
		              }    
		            }
		          }
		        }
		        // True only when the scan found more than count+start_idx matches in total, that is
		        // a match beyond the last one returned.
		        jRetObj.put("more_data",numLOsFound>count+start_idx);
		        jRetObj.put("instancedata",jInstanceDataArray);
		    } catch (SQLException e)         {     throw e;  }
		    catch (MetadataCacheException e) {     throw e;  }
		    catch (DAOException e)           {  throw e;     }
		    catch (CFException e)            {  throw e;  }
		    finally {
		          DBManager.close(stmtx);
		          DBManager.close(rsx);        
		    }
		    // Logs the last object built, or null when no row was read.
		    if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, "specialCaseSearchIncludesRootAndChildFields", jTmp);} 

		     return jRetObj;
		  }
		    
	  /*
	   * Retrieve a single object by id, optionally including its child objects.
	   * Returns null if no row matches.
	   */

	private JSONObject getSingleObjectInstanceDataOptionallyIncludeChildren(Connection conn,MetadataCache metadataCache,Long logical_type_id,Long prominence,Long obj_id,
			LogicalObjectSearchCriteria[] searchCriteriaArray,boolean fetchChildLOs) throws CFException, MetadataCacheException, DAOException, SQLException, DAOInputException
			{

	final String _method = "getSingleObjectInstanceDataOptionallyIncludeChildren";
	if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{logical_type_id,prominence,fetchChildLOs});} 


	JSONObject jobj=null;
	ResultSet rs=null;

	PreparedStatement stmt = null;
	StringBuffer logValueBuffer=new StringBuffer();

	// A missing type, prominence or cache answers null, the same as no matching row.
	if(logical_type_id == null || prominence==null||metadataCache==null )
	{
		_logger.severe("============= BAD PARAMS. CLEAN UP..."); //Should never be here
		return jobj;
	}
	try {
		MetadataElementPOJO mepLO=metadataCache.getByID(logical_type_id); 
		
		LogicalObject lo=LogicalObjectDAO.get(conn, logical_type_id);
				  		

			ArrayList<Long> fooList=new ArrayList<Long>();
			fooList.add(obj_id);
			//LIMIT FOR RETURN IS 1
			ExecuteHelper eh=lo.genExecuteHelper(0L, 1L, fooList, searchCriteriaArray, false,"",true,(searchCriteriaArray==null));
			String sqlStr=eh.getSql();
			_logger.logp(Level.FINER, CLS, _method, sqlStr);
			stmt = conn.prepareStatement(sqlStr);

			ArrayList<ChildLoAndArrayNameWrapper> childLoWrapperList=new ArrayList<ChildLoAndArrayNameWrapper>();
			//collect the child LOs of the root LO
			for(LogicalObjectDefTable lodt:lo.getDefinition().getJoinedTables())
			{
				recurseChildLoHelper(lo,childLoWrapperList,lodt,conn);
			}			

			if(searchCriteriaArray!=null)
			{
				HashSet<String> rootColumns=new HashSet<String>();
				rootColumns.addAll(lo.getColumnNamesFQ());				

				for(ChildLoAndArrayNameWrapper cw:childLoWrapperList)
				{
					rootColumns.removeAll(cw.lo.getColumnNamesFQ());
				}

				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST,CLS, _method, "parent.colSet="+lo.getColumnNamesFQ());
					_logger.logp(Level.FINEST,CLS, _method, "parent.arraySet="+lo.getArrayNamesFQ());
				}
			}	              


			// Binds the criteria in the same way as getObjects, numbering placeholders only for
			// criteria with a column in this query.
			LogicalObjectSearchCriteria losc;
			MetadataElementPOJO smep;
			int actualIdx=0;
			for(int idxx=0;
					searchCriteriaArray!=null&&idxx<searchCriteriaArray.length;idxx++)
			{
				losc=searchCriteriaArray[idxx];
				smep=eh.getLoFieldToCfdbColMap().get(losc.getSearchField());
				if(smep==null)
				{			
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLS, _method, "ignoring searchcriteria="+losc);
					}
					continue;
				}
				actualIdx++;
				long dest_type = smep.getMetadata_element_datatype().getId();
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLS, _method, 
							"loField:"+losc.getSearchField()+", value:"+makeObjectString(losc.getSearchValue()));
				}
				try{//put the typing to the test:
					if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type))
					{						  
						BigInteger bi=(BigInteger)losc.getSearchValue(); //this will chuck when key type is a string
						  if(bi.longValue()>Integer.MAX_VALUE||bi.longValue()<Integer.MIN_VALUE)
						  {
						    CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
						          "Parameter \""+losc.getSearchField()+"\" with value "+bi.longValue()
						          + " is outside the range for an Integer field. Provide a number in the appropriate range."
						          });			    
						        cfe.log(CLS, _method);
						        throw cfe;
						  }
						Integer pInt=bi.intValue();
						stmt.setInt(actualIdx, pInt);

					}
					else if(metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
					{
						BigInteger bi=(BigInteger)losc.getSearchValue();
						Long pLong=bi.longValue();
						stmt.setLong(actualIdx, pLong);
					}                       
					else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
					{
						String pString=(String)losc.getSearchValue();
						stmt.setString(actualIdx, pString);
					}
					else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
					{     
						Double pDouble=null;
						if(losc.getSearchValue() instanceof BigInteger)
						{
							pDouble=((BigInteger)losc.getSearchValue()).doubleValue();
						}
						else
						{
							pDouble=(Double)losc.getSearchValue();
						}
						stmt.setDouble(actualIdx, pDouble);
					}
					else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
					{
						String sTime=(String)losc.getSearchValue();
						Calendar c = StringUtils.convertFromISOFormat(losc.getSearchField(), sTime);
						Timestamp ts = new Timestamp(c.getTime().getTime());
						stmt.setTimestamp(actualIdx, ts);         
					}

					else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
						String err_msg = "(support for DataType="+dest_type+")";
						throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
					}
					else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
						String err_msg = "(support for DataType="+dest_type+")";
						throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
					}

					else
					{
						String err_msg = "(unknown MetadataType="+dest_type;
						throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
					}
				}catch(ClassCastException c)
				{
					CFException cfe=new CFException(CFReason.LOGOBJ_INVALID_PARAM, new String[]{
					          "Parameter \""+losc.getSearchField()+"\" is not correct type"
					          });			    
					        cfe.log(CLS, _method);
					        throw cfe;				
				}
			}

			rs = stmt.executeQuery();
			Long debugRecordsRead=0L;
			// Only the first row is used; with no row, jobj stays null, which
			// specialCaseSearchIncludesRootAndChildFields reads as a root that does not match.
			if(rs.next())
			{
				{

					debugRecordsRead++;

					jobj=new JSONObject();					

					HashMap<String,ArrayList<GroupHelper>> groupList=new HashMap<String,ArrayList<GroupHelper>>();
					for(int i=0;i<eh.getMetadataList().size();i++)
					{
						MetadataElementPOJO mep=eh.getMetadataList().get(i);

						String jsonName = mep.getName();
						String jsonQI = mep.getQualified_identifier();

						jsonQI = jsonName;

						long dest_type = mep.getMetadata_element_datatype().getId();
						//
						//only include fields within the requested prominence
						//		

						Object jValue=null;
						if(mep.getProminence()>prominence)
						{
							continue;
						}

						if(metadataCache.getDataTypeSetHelper().getSetIntIds().contains(dest_type)||metadataCache.getDataTypeSetHelper().getSetLongIds().contains(dest_type))
						{
							Long lVal = rs.getLong(i+1);

							if(rs.wasNull()){
									lVal = null;
							}
							logValueBuffer.append("(bigInt="+lVal+")"+",");


							String sTmp=lVal==null?null:lVal.toString();
							jValue=sTmp;
						}
						else if(metadataCache.getDataTypeSetHelper().getSetCharIds().contains(dest_type))
						{
							String sVal = rs.getString(i+1);
							logValueBuffer.append("(char="+sVal+")"+",");

							jValue=sVal;								
						}
						else if(metadataCache.getDataTypeSetHelper().getSetDecimalIds().contains(dest_type))
						{
							double dVal = rs.getDouble(i+1);
							if(!rs.wasNull()){
								logValueBuffer.append("(decimal="+dVal+")"+",");

								jValue=dVal;								
							}else
							{
								jValue=null;								
							}
						}
						else if(metadataCache.getDataTypeSetHelper().getSetTimeIds().contains(dest_type))
						{						
							
							Timestamp ts = rs.getTimestamp(i+1);
							String s8601 = StringUtils.convertToISOFormat(ts);
							jValue=s8601;								
						}
						else if(metadataCache.getDataTypeSetHelper().getSetExtendedIds().contains(dest_type)){
							String s = rs.getString(i+1);
							logValueBuffer.append("(extended("+dest_type+")="+s+")"+",");
							jValue=s;								

						}
						else if(metadataCache.getDataTypeSetHelper().getSetNotSupportedIds().contains(dest_type)){
							String err_msg = "(support for DataType="+dest_type+")";
							throw new DAOException(CFReason.NOT_IMPLEMENTED,new Object[]{err_msg});
						}

						else
						{
							String err_msg = "(unknown MetadataType="+dest_type;
							throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{err_msg});
						}		

						//grouped fields are collected and added below
						if(mep.getGroupName()!=null)
						{
							if(groupList.get(mep.getGroupName())==null)
							{
								groupList.put(mep.getGroupName(), new ArrayList<GroupHelper>());
							}

							GroupHelper gh=new GroupHelper();
							gh.tag=jsonQI;
							gh.value=jValue;
							groupList.get(mep.getGroupName()).add(gh); 
						}
						else
						{
							jobj.put(jsonQI,jValue);
						}

					}
					if(groupList.size()>0)
					{
						for(String s:groupList.keySet())
						{
							JSONObject jGroup=new JSONObject();

							for(GroupHelper gh:groupList.get(s))
							{
								jGroup.put(gh.tag, gh.value);
							}
							jobj.put(s, jGroup);
						}
					}

					// Child arrays are fetched with the same criteria this call received; the
					// callers that ask for children pass null, so every child row is returned.
					if(fetchChildLOs)
					{
						for(ChildLoAndArrayNameWrapper childLoWrapped:childLoWrapperList)
						{
							JSONArray jChildObjects=getChildObjects(lo,conn,childLoWrapped.lo,rs,searchCriteriaArray,prominence,metadataCache);
							jobj.put(childLoWrapped.arrayName, jChildObjects);
						}            

					}                     
				}
			}
		} catch (DAOException e)  {  throw e; }
		catch (MetadataCacheException e) {  throw e; }
		catch (SQLException e) {  throw e; }
		finally {
			DBManager.close(stmt);
			DBManager.close(rs);				
		}

		if (_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, _method, jobj);} 

		return jobj;
	}
	
	/**
	 * Shape of an empty result: the message is put in logical_name, with an empty instancedata
	 * array.
	 */
	private JSONObject makeErrorObject(String msg)
	{
		JSONObject jRetObj = new JSONObject();
		jRetObj.put("logical_name",msg);
		JSONArray jInstanceData=new JSONArray();
		jRetObj.put("instancedata",jInstanceData);
		return jRetObj;
	}
	
	/*
	 * Adds the reference count and, when available, the fraud assessment disposition
	 * to the CF_INTERNAL annotation of every instance that has an OBJECT_ID.
	 */
	public JSONObject augment(Connection conn, JSONObject objects, Long objectTypeId, Long contextId) throws DAOException {
		
		final String _method = "augment";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{objectTypeId,contextId,objects});} 

		JSONArray instanceArray = (JSONArray) objects.get("instancedata");
		if(instanceArray!=null && instanceArray.size() > 0){

			// The object type's stereotype selects the FraudAssessmentType through sqlMap; a
			// stereotype outside the map leaves it null, so only reference counts are added.
			GenericTypePOJO cfType=GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, objectTypeId);
			FraudAssessmentType fraudAssessmentType=sqlMap.get(cfType.getStereotype());//map the type to FraudAssessmentType.XXX
			
			int n = instanceArray.size();
			JSONObject jObj;
			
			for(int idx = 0; idx < n; idx++)
			{
    			jObj = (JSONObject) instanceArray.get(idx);
    			// OBJECT_ID is a string because getObjects writes integer and long columns as
    			// strings; rows without it are left unchanged.
    			String sObjId = (String)jObj.get("OBJECT_ID");
    			if (sObjId!=null){
    				Long objId=Long.parseLong(sObjId);
    				// Every row with an OBJECT_ID must already carry a CF_INTERNAL annotation
    				// object, as getObjects puts there when it is called with CF_INTERNAL as the
    				// annotation tag.
    				JSONObject jAnnotation = (JSONObject)jObj.get(CF_INTERNAL_ANNOTATION);
	    			jAnnotation.put(P_REF_CNT, refCountHelper(conn,objId,objectTypeId));
	    			// Dispositions are looked up only when the type maps to an assessment type and
	    			// a context was given; a null disposition adds no key.
	    			if (fraudAssessmentType!=null&&contextId!=null)
	    			{
	    				String disposition=getFraudAssessment(conn,objId,fraudAssessmentType,contextId);
	        			if(disposition!=null){
	        				jAnnotation.put("disposition", disposition);
	        			}
	    			}
    			}
			}							
		}      
		
		_logger.exiting(CLS, _method,objects);
		return objects;
	}
	/*
	 *  Returns the disposition of the latest fraud assessment of the object for the given context, or null.
	 */
	public String getFraudAssessment(Connection conn,Long objectId,FraudAssessmentType faType,Long contextId) throws DAOException
	{
		final String _method = "getFraudAssessments"; 
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{conn,objectId,faType,contextId});} 
		
		String result=null;
		// Scans the latest assessments of the object and takes the disposition of the first one
		// whose context equals contextId. For example, with contexts [3, 7] and contextId 7, the
		// second one's disposition is answered.
		FraudAssessments fas=FraudAssessmentDAO.getLatestByContext(conn, faType, objectId);

		if (fas!=null&&fas.getFraudAssessment()!=null&&fas.getFraudAssessment().size()>0)
		{
			List<FraudAssessment> falist = fas.getFraudAssessment();
			for (FraudAssessment fa: falist)
			{
				if(fa.getContextId()!=null&&fa.getContextId().equals(contextId))
				{
					result=fa.getDisposition();
					break;
				}
			}
		}
		
		_logger.exiting(CLS, _method,result);
		return result;
	}
	/*
	 * Return how many folio related object rows reference the id passed in
	 */
	public static Long refCountHelper(Connection conn,Long objId,Long cfBaseType) throws DAOException
	{
		final String _method = "refCountHelper";
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, _method, new Object[]{objId,cfBaseType});} 

		
		Long cnt=0L;
		ResultSet rs = null;
		PreparedStatement ps=null;
		// Counts the folio related object rows whose object id and object type id both match; with
		// no result row the count stays 0.
		String query="select count(*) from CFFOLIO.FOLIO_RELATED_OBJECT where (OBJECT_ID = ? and OBJECT_TYPE_ID = ?)";
		_logger.fine(query);
		try {
			ps = conn.prepareStatement(query);
			ps.setLong(1, objId);
			ps.setLong(2, cfBaseType);
			rs = ps.executeQuery();
			if(rs.next())
			{
				cnt=rs.getLong(1);
			}
			
		}
		catch (SQLException e) {  Utils.logException(_logger,CLS, _method,query,e); throw new DAOException(CFReason.DATABASE_ERROR);	}
		finally{
			DBManager.close(rs);
			DBManager.close(ps);
		}
		
		_logger.exiting(CLS, _method,cnt);
		return cnt;

	}
}
