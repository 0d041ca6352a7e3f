/*
 * Serves the logical object service layer: it turns folio membership rows, relevant object
 * searches and search criteria into JSON results built by LogicalObjectEngine. Each public entry
 * point opens a pooled connection with auto-commit off, takes a read hold on the MetadataCache,
 * and passes both to a private overload of the same name that does the work. The finally block
 * then releases the cache, ends the transaction and returns the connection. Most overloads first
 * resolve the CF base object type for a logical type through LogicalTypeContextReferenceDAO, then
 * fetch the folio's related object ids with getObjectIds, and hand those ids to
 * LogicalObjectEngine.getObjects or build a zero-count placeholder when there are none.
 */
package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectEngine;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectSearchCriteria;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObjectSearchResult;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static methods and a fixed operator set, with no per-instance state, so callers use
 * the static entry points directly.
 */
public class LogicalObjectController
{	
	public static final String COPYRIGHT =
	        "\n\nLicensed Materials - Property of " +
	        "Example Corp\n\n" +
	        "PID 5725-P56\n\n" +
	        "(C) Copyright Example Corp. " +
	        "2013, 2015  All Rights Reserved\n\n" +
	        "US Government Users Restricted Rights - " +
	        "Use, duplication or\ndisclosure restricted by GSA ADP Schedule " +
	        "Contract with\nExample Corp.\n\n";
	
	/**
	 * Used as the source class name in every logp, entering, exiting and logException call below.
	 */
	private static final String CLS = LogicalObjectController.class.getName();
	/**
	 * The logger is named by package, so its level is shared with the other classes in this
	 * package that log under the same name.
	 */
	private static final String PKG = LogicalObjectController.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * Upper-case comparison operators that validateSearchFields accepts; a criterion's operator is
	 * upper-cased before the lookup, so "like" passes as well as "LIKE".
	 */
	private static HashSet<String> validSearchOpsSet = new HashSet<String>(Arrays.asList(new String[]{"<", "<=", "=", "!=",
			">=", ">", "LIKE"}));
	
	/**
	 * Each element of lobTypes must parse as a long logical type id; a non-numeric element throws
	 * NumberFormatException from the private overload, which is not wrapped here.
	 */
	public static JSONArray getLogicalObjectCounts(String[] lobTypes, Long folioId, Long contextId) 
			throws DAOException, DAOInputException, MetadataCacheException, CFException
	{
	    final String methodName = "getLogicalObjectCounts";
		Connection conn = null;
		MetadataCache metadataCache = null;
		try 
		{
			// Auto-commit is turned off so the reads in the overload share one transaction, which
			// commitOrRollback closes in the finally block.
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			return getLogicalObjectCounts(conn, metadataCache, lobTypes, folioId, contextId);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, "getLogicalObjectCounts", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			// Stays null when getConnection or getReadInstance threw, so the check keeps
			// releaseRead from running on a hold that was never taken.
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Returns one JSON object per requested type, in input order; an unmapped type aborts the
	 * whole call instead of being skipped.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray getLogicalObjectCounts(Connection conn, MetadataCache metadataCache, String[] lobTypes, Long folioId, Long contextId) 
			throws DAOInputException, MetadataCacheException, DAOException, CFException, SQLException
	{
	    final String methodName = "getLogicalObjectCounts";
		LogicalObjectEngine lob = new LogicalObjectEngine();
		JSONArray jRet = new JSONArray();
		for (String logicalObjectType: lobTypes)
		{
			// Type ids arrive as strings; for example "42" becomes 42L, which is looked up
			// together with contextId.
			Long logicalObjectTypeId = Long.valueOf(logicalObjectType);
			com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO ltcr = 
					com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO.getById(conn, logicalObjectTypeId, contextId);
			Long cfBaseType = null;
			if (ltcr != null)
			{
				cfBaseType = ltcr.getObject_type_id();
			}
			// A missing context reference and a reference with no object type both end here, and
			// the error names the whole input array, not just the failing element.
			if (null == cfBaseType)
			{
				throw new DAOInputException(CFReason.LOGOBJ_INVALID_PARAM, new Object[]{Arrays.toString(lobTypes)});
			}
			List<RelatedObjectData> related_list = getObjectIds(conn, folioId, cfBaseType);
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.logp(Level.FINEST, CLS, methodName, "obj_id_list="+related_list);
			}
			List<Long> objectIdList = new ArrayList<Long>();
			JSONObject jobj = new JSONObject();
			// Suppressed rows are dropped before the ids are collected; for example rows (7, not
			// suppressed) and (8, suppressed) leave objectIdList = [7].
			if (related_list!=null && related_list.size() != 0)
			{
				List<RelatedObjectData> filteredlist = new ArrayList<RelatedObjectData>();
				for (RelatedObjectData rod: related_list)
				{
					// Comparing to false unboxes the flag; getObjectIds always fills it from
					// getBoolean, so it is never null for rows that come from there.
					if (rod.getSuppressed()==false) {
						filteredlist.add(rod);
					}
				}
				for (RelatedObjectData rod: filteredlist)
					objectIdList.add(rod.getObjectId());
			}
			
			if (!objectIdList.isEmpty())
			{

				// Asks for every matching object in one page: prominence 1, start 0 and a record
				// count of Long.MAX_VALUE - 1, so the count in the result covers all unsuppressed
				// ids.
				jobj = lob.getObjects(conn, metadataCache, cfBaseType, logicalObjectTypeId, 1L, 0L,
						Long.MAX_VALUE - 1, objectIdList, null, null, null, true,"");
			}
			else
			{
				// With no usable ids the engine is not called; instead a placeholder with the same
				// naming keys and a count of 0 is built from the logical object definition.
				LogicalObject lo = LogicalObjectDAO.get(conn, logicalObjectTypeId);
				jobj.put("logical_name", lo.getLogicalObjectName());
				jobj.put("lo_name", lo.getLogicalObjectName());
				if (cfBaseType != null) {
					jobj.put("lo_cf_base_id", cfBaseType);
				}
				// Both getByQI lookups must resolve, by table name and by logical object name; a
				// cache miss propagates as MetadataCacheException.
				jobj.put("base_type", metadataCache.getByQI(lo.getTableName()).getMetadata_element_id());
				jobj.put("lo_type_id", metadataCache.getByQI(lo.getLogicalObjectName()).getMetadata_element_id());
				jobj.put("count", 0L);
			}
			jRet.add(jobj);
		}
		return jRet;
	}
	
	/**
	 * Returns every FOLIO_RELATED_OBJECT row for the folio and CF object type, in database order,
	 * as an empty list rather than null when nothing matches.
	 */
	public static List<RelatedObjectData> getObjectIds(Connection conn, Long folio_id, Long cf_obj_type) throws DAOException {
	    final String _method = "getObjectIds";
	    if (_logger.isLoggable(Level.FINER)) {
	      _logger.entering(CLS, _method, new Object[]{conn, folio_id, cf_obj_type});
	    }
	    
	    ArrayList<RelatedObjectData> dataList = new ArrayList<RelatedObjectData>();
	    RelatedObjectData dataElement = null;
	    PreparedStatement obj_id_stmt = null;
	    ResultSet rs = null;
	    
	    // Both filter values are bound as parameters; setLong unboxes them, so a null folio_id or
	    // cf_obj_type fails with NullPointerException before the query runs.
	    String query = "SELECT OBJECT_ID, PERMANENT, SUPPRESSED, DETECTED FROM CFFOLIO.FOLIO_RELATED_OBJECT "+
	        "WHERE FOLIO_ID = ? AND OBJECT_TYPE_ID = ?";
	    
	    try {
	      _logger.fine(query);
	      obj_id_stmt = conn.prepareStatement(query);
	      obj_id_stmt.setLong(1, folio_id);
	      obj_id_stmt.setLong(2, cf_obj_type);
	      rs = obj_id_stmt.executeQuery();
	      while (rs.next()) {
	        dataElement = new com.ibm.cf.dao.logical_object.LogicalObjectController.RelatedObjectData();
	        dataElement.setObjectId(rs.getLong("OBJECT_ID"));
	        // ResultSet.getBoolean yields false for SQL NULL, so every flag on the element is a
	        // non-null Boolean.
	        dataElement.setPermanent(rs.getBoolean("PERMANENT"));
	        dataElement.setSuppressed(rs.getBoolean("SUPPRESSED"));
	        dataElement.setDetected(rs.getBoolean("DETECTED"));
	        dataList.add(dataElement);
	      }
	    } catch (SQLException e) {
	      // The query text is logged with the SQL error, and the caller only receives
	      // DATABASE_ERROR.
	      Utils.logException(_logger, CLS, "getObjectIds", query, e);
	      throw new DAOException(CFReason.DATABASE_ERROR);
	    } finally {
	      // The result set is closed before its statement; the connection is left open because the
	      // caller owns it.
	      DBManager.close(rs);
	      DBManager.close(obj_id_stmt);
	    }
	    _logger.exiting(CLS, "getObjectIds", dataList);
	    return dataList;
	}
	
	/**
	 * Mutable holder for one folio-related object row: its id plus the permanent, suppressed and
	 * detected flags that callers use for filtering and annotation.
	 */
	static class RelatedObjectData {
		public static final String COPYRIGHT =
		        "\n\nLicensed Materials - Property of " +
		        "Example Corp\n\n" +
		        "PID 5725-P56\n\n" +
		        "(C) Copyright Example Corp. " +
		        "2013, 2015  All Rights Reserved\n\n" +
		        "US Government Users Restricted Rights - " +
		        "Use, duplication or\ndisclosure restricted by GSA ADP Schedule " +
		        "Contract with\nExample Corp.\n\n";
		private Long objectId;
		private Boolean permanent;
		private Boolean suppressed;
		private Boolean detected;
		
		public Long getObjectId() {
			return objectId;
		}
		public void setObjectId(Long objectId) {
			this.objectId = objectId;
		}
		public Boolean getPermanent() {
			return permanent;
		}
		public void setPermanent(Boolean permanent) {
			this.permanent = permanent;
		}
		public Boolean getSuppressed() {
			return suppressed;
		}
		public void setSuppressed(Boolean suppressed) {
			this.suppressed = suppressed;
		}
		public Boolean getDetected() {
			return detected;
		}
		public void setDetected(Boolean detected) {
			this.detected = detected;
		}
	}
	
	
	/**
	 * Same connection and cache handling as the other entry points; prominence is passed through
	 * to the engine unchanged.
	 */
	public static JSONArray getRelevantObjects(Long objType, Long folioId, Long contextId, Long prominence ) throws
	DAOException, DAOInputException, MetadataCacheException, CFException
	{
	   final String methodName = "getRelevantObjects";
	   
		Connection conn = null;
		MetadataCache metadataCache = null;
		try
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			return getRelevantObjects(conn, metadataCache, objType, folioId, contextId, prominence);
		} 
		catch (SQLException e)
		{
			Utils.logException(_logger, CLS, "getRelevantObjects", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Finds objects that relevantObjectSearch reports for the folio's related objects of the base
	 * type and returns at most one JSON entry, either the engine result or a zero-count
	 * placeholder.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray getRelevantObjects(Connection conn, MetadataCache metadataCache, Long objType, Long folioId, Long contextId,
								Long prominence )
			throws DAOInputException, DAOException, MetadataCacheException, SQLException, CFException
	{
	    final String methodName = "getRelevantObjects";
	    
		JSONArray jRet = new JSONArray();
		
		com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO ltcr = 
				com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO.getById(conn, objType, contextId);
		
		Long cfBaseType = null;
		if (ltcr != null)
		{
			cfBaseType = ltcr.getObject_type_id();
		}
		
		LogicalObjectEngine lob = new LogicalObjectEngine();
		
		// The engine is created before this check but not used when the base type cannot be
		// resolved.
		if (null == cfBaseType)
		{
			throw new DAOInputException(CFReason.LOGOBJ_INVALID_PARAM, new Object[]{"lob_type"});
		}
		List<RelatedObjectData> relatedObjectData = LogicalObjectController.getObjectIds(conn, folioId, cfBaseType);
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLS, methodName, "obj_id_list="+relatedObjectData);
		}
		
		// Every related object is kept here regardless of its suppressed flag, and also serves as
		// the list of search seeds.
		List<Long> related_id_list = new ArrayList<Long>();
		// Maps a numeric object type to the ids found for it, without duplicates and in first-seen
		// order.
		HashMap<Long, List<Long>> baseObjectIdList = new HashMap<Long, List<Long>>();
		for (RelatedObjectData data: relatedObjectData) {
    		related_id_list.add(data.getObjectId());
		}
		
        for (RelatedObjectData data: relatedObjectData) {
            Long relatedId = data.getObjectId();
            // One search runs per related object id, so the number of calls grows with the folio's
            // membership.
            SearchResponse<RelevantObjectSearchResult> searchResponse = LogicalObjectDAO.relevantObjectSearch(contextId, objType, cfBaseType, relatedId);
            if (searchResponse!= null && searchResponse.getData().size() > 0) {
                List<RelevantObjectSearchResult> srop = searchResponse.getData();
                for (RelevantObjectSearchResult rosr: srop) {
                    Long resultObjId = Long.valueOf(rosr.getObjectId());
                    Long objtype = null;
                    String targetTypeStr = rosr.getObjectType();
                    // Turns the result's type name into the numeric object type that is compared
                    // with cfBaseType below; any other name leaves objtype null and the result is
                    // dropped.
                    if ("Party".equals(targetTypeStr)) {
                        objtype = 1L;
                    } else if ("Account".equals(targetTypeStr)) {
                        objtype = 2L;
                    } else if ("Transaction".equals(targetTypeStr)) {
                        objtype = 3L;
                    } else if ("PhysicalObject".equals(targetTypeStr)) {
                        objtype = 4L;
                    } else if ("Event".equals(targetTypeStr)) {
                        objtype = 5L;
                    } else if ("Group".equals(targetTypeStr)) {
                        objtype = 6L;
                    } else if ("Card".equals(targetTypeStr)) {
                        objtype = 9L;
                    } else if ("Identification".equals(targetTypeStr)) {
                        objtype = 10L;
                    } else if ("ContactPoint".equals(targetTypeStr)) {
                        objtype = 11L;
                    } else if ("StreetAddress".equals(targetTypeStr)) {
                        objtype = 12L;
                    } else {
                        // Ignore any unknown target types
                        _logger.logp(Level.FINEST, CLS, methodName, "Ignoring unknown targetType=" + targetTypeStr);
                    }
                    // Collect the qualifying object ids per object type, skipping objects already related to the folio
                    if (objtype == null || (objtype.equals(cfBaseType) && related_id_list.contains(resultObjId))) continue;
                    else {
                        List<Long> idlist = baseObjectIdList.get(objtype);
                        if (idlist == null) {
                            idlist = new ArrayList<Long>();
                            idlist.add(resultObjId);
                        }
                        else if (!idlist.contains(resultObjId)) {
                            idlist.add(resultObjId);
                        } 
                        // Putting the list back is needed only when it was just created; for an
                        // existing key it stores the same list again.
                        baseObjectIdList.put(objtype, idlist);
                    }
                }
            }
        }
        // Only the ids gathered for the folio's own base type are used to build the response.
        List<Long> idList = baseObjectIdList.get(cfBaseType);
        // No base-type ids leads to a placeholder with count 0 and an empty instancedata array, so
        // callers always get one element.
        if (baseObjectIdList.size() == 0 || (idList == null)|| (idList.size() == 0))
        {
            JSONObject jRetObj = new JSONObject();
            LogicalObject lo = LogicalObjectDAO.get(conn, objType);
            jRetObj.put("logical_name", lo.getLogicalObjectName());
            jRetObj.put("lo_name", lo.getLogicalObjectName());
            if (cfBaseType != null) {
                jRetObj.put("lo_cf_base_id", cfBaseType);
            }
            jRetObj.put("base_type", metadataCache.getByQI(lo.getTableName()).getMetadata_element_id());
            jRetObj.put("lo_type_id", metadataCache.getByQI(lo.getLogicalObjectName()).getMetadata_element_id());
            jRetObj.put("count", 0);
            jRetObj.put("instancedata", new JSONArray());
            jRet.add(jRetObj);
        }
        else
        {
                if (idList != null)
                {
                    // Returns at most 100 objects from index 0 at the requested prominence.
                    JSONObject jobj = lob.getObjects(conn, metadataCache, cfBaseType, objType, prominence, 0L, 100L, idList, null, null, null, false,"");
                    JSONArray jInstanceDataArray = (JSONArray) jobj.get("instancedata");
                    // Count is set to the number of instances returned, so it never exceeds 100
                    // even when more ids were found.
                    jobj.put("count", (long)jInstanceDataArray.size());
                    if (jobj != null)
                    {   
                            jRet.add(jobj);
                    }
                }
        }
		return jRet;
	}  
	
	/**
	 * lobTypeList is a comma-separated list of logical type ids; excludeFoliosCsvList must be
	 * non-null, and an empty string means no folio exclusion.
	 */
	public static JSONObject searchInstanceData(
			String lobTypeList, LogicalObjectSearchCriteria[] searchCriteriaArray, String excludeFoliosCsvList,
			Long prominence, Long startIdx, Long recCount, Long contextId) throws DAOException, DAOInputException,
			MetadataCacheException, CFException
	{	   
	    final String methodName = "searchInstanceData";
	    
		Connection conn = null;
		MetadataCache metadataCache = null;
		try 
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			
			return searchInstanceData(conn, metadataCache, 
				lobTypeList, searchCriteriaArray, excludeFoliosCsvList,
				prominence, startIdx, recCount, contextId);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, "searchInstanceData", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Result shape is {"instance": [...]}, with one engine result per requested type in list
	 * order.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject searchInstanceData(Connection conn, MetadataCache metadataCache,
			String lobTypeList, LogicalObjectSearchCriteria[] searchCriteriaArray, String excludeFoliosCsvList,
			Long prominence, Long startIdx, Long recCount, Long contextId)
			throws DAOInputException, DAOException, MetadataCacheException, SQLException, CFException
	{
		// Ids are parsed without a guard here, so a non-numeric entry throws NumberFormatException
		// to the caller.
		String[] obj_type_id_array = lobTypeList.split(","); 
		List<Long> obj_type_id_list = new ArrayList<Long>();
		for(int i=0; i<obj_type_id_array.length; i++)
		{
		    obj_type_id_list.add(Long.valueOf(obj_type_id_array[i]));
		}
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLS, PKG, "obj_type_list="+obj_type_id_list);
		}
		
		JSONObject jInstanceData = new JSONObject();
		JSONArray jRet = new JSONArray();
		jInstanceData.put("instance", jRet);
		for (Long lobType: obj_type_id_list)
		{
			// The type must exist in the metadata cache; its name is only used in the error raised
			// for an unknown search field.
			final MetadataElementPOJO metadataElement = metadataCache.getByID(lobType);
			validateSearchFields(metadataCache, metadataElement.getName(), searchCriteriaArray);
			List<Long> log_id_list = new ArrayList<Long>();
			String negateStr = "";
			Long cfBaseType = null;
			/*
			 * If context_id parameter is not null, attempt to resolve cfBaseType for
			 * the specified context
			 */
			if (contextId != null)
			{
				final Collection<LogicalTypeContextReferencePOJO> 
					logicalTypeContexts = LogicalTypeContextReferenceDAO.getByContextId(contextId);
				for (LogicalTypeContextReferencePOJO ltcr: logicalTypeContexts)
				{
					if (ltcr.getMetadata_element_id().equals(lobType))
					{
						cfBaseType = ltcr.getObject_type_id();
						break;
					}
				}
			}
			else
			{
				final Collection<LogicalTypeContextReferencePOJO> 
					logicalTypeContexts = LogicalTypeContextReferenceDAO.getAllLogicalTypeContextReferences();
				for(LogicalTypeContextReferencePOJO ltcr: logicalTypeContexts)
				{
					if (ltcr.getMetadata_element_id().equals(lobType))
					{
						cfBaseType = ltcr.getObject_type_id();
						break;
					}
				}
			}
			// Setting negateStr and filling log_id_list happen together, so the engine only
			// receives the " NOT " marker along with the ids of the listed folios.
			if (excludeFoliosCsvList.length()>0)
			{
				negateStr = " NOT ";
				// Excluding folios needs the base type to read their membership, so an unmapped
				// type fails only when exclusion is requested.
				if (null == cfBaseType)
				{
					throw new DAOInputException(CFReason.LOGOBJ_INVALID_PARAM, new Object[]{"lob_type_csv_list"});
				}
				String[] folioExcludeStrArray = excludeFoliosCsvList.split(",");
				List<Long> folioExcludeIdArray = new ArrayList<Long>();
				for (int i=0;i<folioExcludeStrArray.length;i++)
					folioExcludeIdArray.add(Long.valueOf(folioExcludeStrArray[i]));
				for (Long fid: folioExcludeIdArray)
				{
					// Suppressed rows are not filtered here, so every object related to an
					// excluded folio goes into the id list; ids shared by several folios appear
					// more than once.
					List<LogicalObjectController.RelatedObjectData> rodList = LogicalObjectController.getObjectIds(conn, fid, cfBaseType);
					
					for (RelatedObjectData rod: rodList)
					{
						log_id_list.add(rod.getObjectId());
					}
				}
			}
			
			LogicalObjectEngine lob = new LogicalObjectEngine();
			// Search criteria checked above go to the engine, which also applies paging with
			// startIdx and recCount.
			JSONObject jObj = lob.getObjects(conn, metadataCache, cfBaseType, lobType, prominence, startIdx, recCount, 
				log_id_list, null, null, searchCriteriaArray, false, negateStr);
			if (jObj!=null)
			{
				JSONArray instanceArray =  (JSONArray) jObj.get("instancedata");
				if (instanceArray != null && instanceArray.size() > 0)
				{
					final int n = instanceArray.size();
					for (int idx = 0; idx < n; ++idx)
					{
						final JSONObject jinst = (JSONObject) instanceArray.get(idx);
						// Each instance gets an empty CF_INTERNAL object, replacing anything the
						// engine stored under that key.
						jinst.put("CF_INTERNAL", new JSONObject());
					}
				}
				if (cfBaseType != null) {
					// Augmentation needs a resolved base type and is skipped without one;
					// context_id is set either way, even when null.
					lob.augment(conn, jObj, cfBaseType, contextId);
				}
				jObj.put("context_id", contextId);
			}
 			// A null engine result is still appended, so the array keeps one slot per requested
 			// type.
 			jRet.add(jObj);
		}
		return jInstanceData;
	}
	
	/**
	 * Checks each criterion in order and throws on the first bad one; a null or empty array means
	 * no criteria and passes.
	 */
	private static void validateSearchFields(MetadataCache metadataCache, String loName, LogicalObjectSearchCriteria[] sca) throws CFException
	{
		if (sca == null || sca.length == 0)
			return;
		for (int idx = 0; idx < sca.length; ++idx)
		{
			final LogicalObjectSearchCriteria losc = sca[idx];
			try
			{
	            // Only whether the field resolves matters; the looked-up element is discarded, and
	            // a cache miss becomes LOGOBJ_INV_SEARCH_FIELD naming the field and logical
	            // object.
	            metadataCache.getByQI(losc.getSearchField());
			}
			catch (MetadataCacheException e)
			{
				throw new CFException(CFReason.LOGOBJ_INV_SEARCH_FIELD, 
					new Object[]{losc.getSearchField(), loName});
			}
			// The operator is upper-cased before the lookup, so a null operator throws
			// NullPointerException rather than a CFException.
			if (!validSearchOpsSet.contains(losc.getSearchOp().toUpperCase()))	
			{
				throw new CFException(CFReason.LOGOBJ_INV_SEARCH_OPER,
					new Object[]{losc.getSearchOp(), validSearchOpsSet});
			}
			// A null value is rejected, while an empty string passes this check.
			if (losc.getSearchValue() == null)
			{
				throw new CFException(CFReason.LOGOBJ_INV_SEARCH_VALUE);
			}
		}
	}
	
	/**
	 * Wraps instance creation in the same connection and read-hold handling as the query methods.
	 */
	public static GenericTypePOJO createInstance(Long lobType, JSONObject data) 
		throws DAOException, DAOInputException, MetadataCacheException, CFException
	{
	    final String methodName = "createInstance";
		Connection conn = null;
		MetadataCache metadataCache = null;
		try
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			return createInstance(conn, metadataCache, lobType, data);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, "createInstance", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}

	}
	
	/**
	 * Accepts only metadata elements of the logical type system whose element type matches the
	 * logical_analytic or logical_ui stereotype, then delegates creation to the engine.
	 */
	private static GenericTypePOJO createInstance(Connection conn, MetadataCache metadataCache, 
			Long loType, JSONObject data)
			throws DAOInputException, DAOException, MetadataCacheException, SQLException, CFException
	{
		final MetadataElementPOJO mep = metadataCache.getByID(loType);
		// A wrong system id is treated as bad input, reported with the requested id.
		if (mep.getSystem_id() != CFConstants.LOGICAL_TYPE_SYS_ID)
		{
			throw new DAOInputException(CFReason.LOGOBJ_INVALID_ID, new Object[]{loType});
		}
		GenericTypePOJO cfAnalyticType = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, "logical_analytic");
		GenericTypePOJO cfUiType = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, "logical_ui");
		// Missing stereotype definitions are a configuration problem and raise UNKNOWN_ERROR
		// instead of an input error.
		if (cfAnalyticType == null || cfUiType == null)
		{
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{"unable to lookup logical_analytic or logical_ui"});
		}
		if (!mep.getMetadata_element_type().getId().equals(cfAnalyticType.getId()) && !mep.getMetadata_element_type().getId().equals(cfUiType.getId()))
		{
			throw new DAOInputException(CFReason.LOGOBJ_INVALID_ID, new Object[]{loType});
		}
		LogicalObjectEngine lob = new LogicalObjectEngine();
		// createInstanceData is called without the connection or cache opened here; those are only
		// used for the checks above.
		GenericTypePOJO gtp = lob.createInstanceData(loType, data);
		return gtp;
	}
	
	/**
	 * suppressedParam is "na" for no filtering, or "true"/"false" in any case; a null value throws
	 * NullPointerException when it is lower-cased in the overload.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject getFolioInstanceData(String objTypeList, Long folioId, Long contextId, String suppressedParam, Long prominence, Long startIdx, Long recCount)
			throws DAOException, DAOInputException, MetadataCacheException, CFException
	{
    	final String methodName = "getFolioInstanceData";
    
		Connection conn = null;
		MetadataCache metadataCache = null;
		try 
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			
			return getFolioInstanceData(conn, metadataCache, objTypeList, 
					folioId, contextId, suppressedParam, prominence, startIdx, recCount);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, "getFolioInstanceData", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * Builds {"instance": [...]} with one entry per requested type, annotating each returned
	 * instance with its folio flags under CF_INTERNAL.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getFolioInstanceData(Connection conn, MetadataCache metadataCache, 
			String objTypeList, Long folioId, Long contextId, String suppressedParam, 
			Long prominence, Long startIdx, Long recCount) 
			throws DAOException, DAOInputException, MetadataCacheException, CFException, SQLException
	{
    	final String methodName = "getFolioInstanceData";
		
		Long cfBaseType = null;
		
		String[] obj_type_id_array = objTypeList.split(",");
		List<Long> obj_type_id_list = new ArrayList<Long>();
		try
		{
			// Any non-numeric id turns into LOGOBJ_INVALID_PARAM here, unlike searchInstanceData,
			// which lets the parse error through.
			for(int i=0; i<obj_type_id_array.length; i++)
			{
			    obj_type_id_list.add(Long.valueOf(obj_type_id_array[i]));
			}
			
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.logp(Level.FINEST, CLS, PKG, "obj_type_list="+obj_type_id_list);
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new CFException(CFReason.LOGOBJ_INVALID_PARAM, new Object[]{"lob_type_csv_list"});
		}
		
		List<RelatedObjectData> relatedObjectData;
		JSONObject jInstanceData = new JSONObject();
		JSONArray jRet = new JSONArray();
		jInstanceData.put("instance", jRet);
		for (Long objType: obj_type_id_list)
		{
			// Reset on each pass so a base type found for an earlier type cannot carry over.
			cfBaseType = null;
			for (com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO ltcr: 
					LogicalTypeContextReferenceDAO.getByContextId(conn, contextId))
			{
				if (ltcr.getMetadata_element_id().equals(objType))
				{
					cfBaseType = ltcr.getObject_type_id();
					break;
				}
			}
			if (null == cfBaseType)
			{
				throw new DAOInputException(CFReason.LOGOBJ_UNABLE_TO_LOCATE_BASETYPE, 
					new Object[]{String.valueOf(contextId), String.valueOf(objType)});
			}
	
			relatedObjectData = LogicalObjectController.getObjectIds(conn, folioId, cfBaseType);
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.logp(Level.FINEST, CLS, methodName, "obj_id_list="+relatedObjectData);
			}
			
			// Any value other than "na" that is not "true" or "false" after lower-casing is logged
			// and ignored, leaving the list unfiltered.
			if (!"na".equals(suppressedParam)) //Means Suppressed Parameter Supplied -- Check for validity ("true" or "false")
			{
				// The lowered value is written back to the parameter, so later types in the loop
				// see it already lowered.
				suppressedParam = suppressedParam.toLowerCase();
				if (!"true".equals(suppressedParam) && !"false".equals(suppressedParam))
				{
					_logger.logp(Level.SEVERE, CLS, methodName, "Ignoring Invalid parameter values suppressed="+suppressedParam);
				}
				else
				{
					//filter the list.
					List<RelatedObjectData> tmpList = relatedObjectData;
					relatedObjectData = new ArrayList<RelatedObjectData>();
					for (RelatedObjectData r : tmpList)
					{
						// Rows missing either the suppressed or the detected flag are dropped
						// while filtering; for example with "true", only rows whose suppressed
						// flag is true remain.
						if (r.getSuppressed() != null && r.getDetected() != null) {
							boolean suppressed = new Boolean(suppressedParam);
							if (r.getSuppressed() == suppressed) {
								relatedObjectData.add(r);
							}
						} else {
							_logger.logp(Level.FINER, CLS, methodName, "ignoring object id="+r.getObjectId()+", suppress="+r.getSuppressed()+", detected="+
									r.getDetected());
						}
					}
				}
			}
			else
			{
				if ( !("na".equals(suppressedParam)) )
				{
					_logger.logp(Level.SEVERE, CLS, methodName, "Must set both detected/suppressed parameters if set either." +
							" Ignoring them.  Param with value (na) is missing - Values were:"+
							"suppressed="+suppressedParam);
				}
			}
			List<Long> obj_id_list = new ArrayList<Long>();			
			for (RelatedObjectData rod: relatedObjectData)
				obj_id_list.add(rod.getObjectId());
			
			// Keyed by object id, so if the same id appeared twice the later row's flags win; the
			// map goes to the engine together with the CF_INTERNAL key.
			HashMap<Long, JSONObject> annotationMap = new HashMap<Long, JSONObject>();
			for (RelatedObjectData rod: relatedObjectData)
			{
				JSONObject j = new JSONObject();
				j.put("suppressed", rod.getSuppressed());
				j.put("permanent", rod.getPermanent());
				j.put("detected", rod.getDetected());
				annotationMap.put(rod.getObjectId(), j);
			}
			
			// An empty list after filtering gives a placeholder with empty instancedata,
			// context_id and the object type level, and the engine is not called.
			if (obj_id_list.size() == 0)
			{
				_logger.logp(Level.FINE, CLS, methodName, "No related objects of type ({0}) found for folio {1}", 
						new Object [] {String.valueOf(objType), String.valueOf(folioId)});
				
				LogicalObject lo = LogicalObjectDAO.get(conn, objType);
				JSONObject results = new JSONObject();
				results.put("logical_name", lo.getLogicalObjectName());
				results.put("lo_name", lo.getLogicalObjectName());
				results.put("lo_cf_base_id", cfBaseType);
				results.put("base_type", metadataCache.getByQI(lo.getTableName()).getMetadata_element_id());
				results.put("lo_type_id", metadataCache.getByQI(lo.getLogicalObjectName()).getMetadata_element_id());
				results.put("instancedata", new JSONArray());
				results.put("context_id", contextId);
				results.put("lo_cf_level", LogicalObjectDAO.getObjectTypeLevelByStereotype(conn, lo.getCfObjectStereoType()));
				jRet.add(results);
			}
			else
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.logp(Level.FINEST, CLS, PKG, "obj_id_list="+obj_id_list);
				}
				LogicalObjectEngine lob = new LogicalObjectEngine();
				JSONObject results = new JSONObject();
				// Paging uses startIdx and recCount over the filtered id list; a null engine
				// result adds nothing to the array for this type.
				results = lob.getObjects(conn, metadataCache, cfBaseType, objType, prominence, startIdx, recCount, obj_id_list, 
						"CF_INTERNAL", annotationMap, null, false, "");
				if (results != null)
				{
					lob.augment(conn, results, cfBaseType, contextId);
					results.put("context_id", contextId);
					jRet.add(results);
				}
			}
		}
		
		return jInstanceData;
	}
	
	/**
	 * Returns the root metadata elements for a context, resolved through the cache while the read
	 * hold is taken.
	 */
	public static Collection<MetadataElementPOJO> getMetadata(Long contextId) throws DAOException, DAOInputException,
		MetadataCacheException, CFException
	{
		final String methodName = "getMetadata";
		
		Connection conn = null;
		MetadataCache metadataCache = null;
		try
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			metadataCache = MetadataCache.getReadInstance();
			
			return getMetadata(conn, metadataCache, contextId);
		} 
		catch (SQLException e) 
		{
			Utils.logException(_logger, CLS, "getMetadata", null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			if (metadataCache != null)
			{
				metadataCache.releaseRead();
			}
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}
	
	private static Collection<MetadataElementPOJO> 
		getMetadata(Connection conn, MetadataCache metadataCache, Long contextId)
			throws DAOException, DAOInputException, MetadataCacheException, CFException
	{
		final String methodName = "getMetadata";
		ArrayList<MetadataElementPOJO> retList = new ArrayList<MetadataElementPOJO>();
		// Each id must resolve in the cache, so one unknown id fails the whole call with
		// MetadataCacheException.
		Collection<Long> me = MetadataElementDAO.getRootMetadataElementIdsByContext(conn, contextId);
		for (Long mid: me)
		{
			retList.add(metadataCache.getByID(mid));
		}
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.exiting(CLS, methodName, retList);
		}
		
		return retList;
	}
	
	/**
	 * Takes no metadata cache hold, so the engine overload used below runs without the cache or
	 * this connection.
	 */
	public static JSONObject getInstanceData(Long base_cf_type, Long objType, Long contextId, Long prominence, Long startIdx, Long recCount, List<Long> log_id_list) 
	throws DAOException, DAOInputException, MetadataCacheException, CFException
	{
		Connection conn = null;
		try
		{
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);			
			return getInstanceData(conn, base_cf_type, objType, contextId, prominence, startIdx, recCount, log_id_list);
		} 
		catch (SQLException e) 
		{
			final String methodName = "getInstanceData";
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
		finally
		{
			DBManager.commitOrRollback(conn,true);
			DBManager.returnConnection(conn);
		}
	}

	/**
	 * Returns whatever the engine produced for the given ids, or null when it produced nothing.
	 */
	@SuppressWarnings("unchecked")
	private static JSONObject getInstanceData(Connection conn, Long base_cf_type, Long objType, Long contextId, Long prominence, Long startIdx, Long recCount, List<Long> log_id_list) 
			throws DAOException, DAOInputException, MetadataCacheException, CFException, SQLException
	{
		Long cfBaseType = base_cf_type;
		
		JSONObject jObj;
		HashMap<Long, JSONObject> annotationMap = new HashMap<Long, JSONObject>();
		LogicalObjectEngine lob = new LogicalObjectEngine();
		// The annotation map passed here is always empty, so the instances carry no folio flags.
		jObj = lob.getObjects(base_cf_type, objType, 
			prominence, startIdx, recCount, 
			log_id_list, "CF_INTERNAL", annotationMap, null, false, "");
		if (jObj!=null)
		{
			JSONArray instanceArray =  (JSONArray)jObj.get("instancedata");
			if (instanceArray != null && instanceArray.size() > 0)
			{
				final int n = instanceArray.size();
				for (int idx = 0; idx < n; ++idx)
				{
					final JSONObject jinst = (JSONObject) instanceArray.get(idx);
					// Each instance ends up with an empty CF_INTERNAL object, replacing any value
					// the engine stored under that key.
					jinst.put("CF_INTERNAL", new JSONObject());
				}
			}
			// The base type comes straight from the caller; with null, augmentation is skipped and
			// only context_id is added.
			if (cfBaseType != null) {
				lob.augment(conn, jObj, cfBaseType, contextId);
			}
			jObj.put("context_id", contextId);
			
		}
		return jObj;
	}
}
