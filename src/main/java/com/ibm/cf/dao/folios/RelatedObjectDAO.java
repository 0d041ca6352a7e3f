package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.ObjectType;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.networksearch.NetworkSearchResultsDAO;
import com.ibm.cf.dao.networksearch.SearchStyle;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.networksearch.pojo.PropertySearchPOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Data Access Object for the set of Objects related to a Folio.
 */
public class RelatedObjectDAO 
extends BaseDAO<RelatedObject>
{
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n" +
            "(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n";
    
    //===============================================================================================================================
    //=== Class Fields
    //===============================================================================================================================
    private static final String CLS = RelatedObjectDAO.class.getName();
    private static final String PKG = RelatedObjectDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);
    
    //===============================================================================================================================
    //=== Methods
    //===============================================================================================================================
    /**
     * Construct a workflow management entity specific DAO.
     */
    public RelatedObjectDAO()
    {
        pojoType = "RelatedObject";
        pojoClassName = RelatedObject.class.getName();
        requestType = "workflow management";
    }
    
    //===================================================================================================================
    /**
     * Extract the properties required to populate the given {@code RelatedObject} instance.
     * @param resultSet
     * @param isSummary True if processing a summary response.
     * @param countValue A Long instance to store the count value in. If not to be used, specify null.
     * @return list of {@code RelatedObject} instances
     * @throws DAOException
     */
    @Override
    public List<RelatedObject> getPojoListFromResultSet(ResultSet resultSet,
                                               boolean isSummary,
                                               List<Long> countValue)
    throws DAOException
    {
        String METHOD_NAME = "getPojoListFromResultSet";
        _logger.entering(CLS,METHOD_NAME,new Object[]{resultSet,isSummary,countValue});
        
        List<RelatedObject> items = new ArrayList<>();
        
        try
        {
            // Get comma delimited list of attributes to initialize in POJO
            List<String> attributes = Arrays.asList(
                Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
            
            RelatedObject relatedObject;
            // For all rows return from the query
            while (resultSet.next())
            {
                // Only the first row records the total, so the list keeps one entry however many
                // rows come back. The value is read from every row, which means the query must
                // return the same TOTAL_RESULTS column on each row.
                if (countValue != null && countValue.size() == 0) countValue.add(resultSet.getLong("TOTAL_RESULTS"));
                
                relatedObject = new RelatedObject();
                
                if (attributes.contains("FolioId"))
                {
                    // getLong returns 0 for a SQL NULL, so a missing FolioId reaches the POJO as
                    // 0, not null.
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".FolioId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [FolioId={0}]",value);
                    relatedObject.setFolioId(value);
                }
                
                if (attributes.contains("ObjectId"))
                {
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".ObjectId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [ObjectId={0}]",value);
                    relatedObject.setObjectId(value);
                }
                
                if (attributes.contains("ObjectTypeId"))
                {
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".ObjectTypeId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [ObjectTypeId={0}]",value);
                    // A fresh ObjectType is created for each row so that rows never share one
                    // mutable type instance.
                    relatedObject.setObjectType(new ObjectType());
                    relatedObject.getObjectType().setId(value);
                }
                
                if (attributes.contains("Permanent"))
                {
                    // getBoolean returns false for a SQL NULL, so an unset flag reads the same as
                    // an explicit false.
                    boolean value = resultSet.getBoolean(Utilities.getPropertyValue(pojoType + ".Permanent"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [Permanent={0}]",value);
                    relatedObject.setPermanent(value);
                }
                
                if (attributes.contains("Suppressed"))
                {
                    boolean value = resultSet.getBoolean(Utilities.getPropertyValue(pojoType + ".Suppressed"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [Suppressed={0}]",value);
                    relatedObject.setSuppressed(value);
                }
                
                if (attributes.contains("Detected"))
                {
                    boolean value = resultSet.getBoolean(Utilities.getPropertyValue(pojoType + ".Detected"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [Detected={0}]",value);
                    relatedObject.setDetected(value);
                }
                
                if (attributes.contains("ObjectType"))
                {
                    // The stereotype column name comes from the ObjectType property key, not the
                    // RelatedObject one, so both entity configurations must agree on that column.
                    String value = resultSet.getString(Utilities.getPropertyValue("ObjectType.Stereotype"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [Stereotype={0}]",value);
                    // This replaces any ObjectType built from ObjectTypeId above. If both
                    // attributes are configured, the id read earlier is lost and only the
                    // stereotype survives.
                    relatedObject.setObjectType(new ObjectType());
                    relatedObject.getObjectType().setStereotype(value);
                }
                
                items.add(relatedObject);
            }
            
        }
        catch (Exception e)
        {
            logException(e,METHOD_NAME);
            
            // Every failure, including a SQL error or a missing property key, is reported as an
            // invalid parameter carrying the original message.
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER,new Object[]{e.getLocalizedMessage()});
        }
        
        _logger.exiting(CLS,METHOD_NAME,items);
        
        return items;
    }
    
    //===================================================================================================================
    /**
     * 
     * @param id - ID of the Folio
     * @param queryParms - Possible values:
     *                     <ul>
     *                     <li>objectId - object ID of the object related to the Folio
     *                     <li>objectTypeId - ID of the type of the object related to the Folio
     *                     </ul>
     * @param pojo
     * @return the query parameters
     * @throws DAOInputException
     */
    @Override
    public MultivaluedMap<String,Object> getParameters(Long id,
                                          MultivaluedMap<String,String> queryParms,
                                          RelatedObject pojo)
    throws DAOInputException
    {
        String methodName = "getParameters";
        _logger.entering(CLS,methodName,new Object[]{id,queryParms,pojo});
        
        MultivaluedMap<String,Object> parameters = new CFMultivaluedMap<>();
        
        // The base parameters are taken without id or query parameters, so the folio and object
        // keys are added only by the code below.
        parameters.putAll(super.getParameters(null, null, pojo));
        
        if (queryParms != null)
        {
            // With query parameters present, all three parts of the composite key are required. A
            // missing one fails before any later one is checked.
            if (id == null)
                throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
                                            new Object[] { "FolioId" });
            // The key names carry an "Id:" prefix; the base DAO presumably uses it to mark
            // identifying columns, and it must not be changed on its own.
            parameters.add("Id:FolioId", id);
            
            if (queryParms.get("objectId") == null || queryParms.get("objectId").get(0) == null)
                throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
                                            new Object[] { "ObjectId" });
            // new Long throws NumberFormatException for non-numeric text, and that exception
            // propagates here instead of a DAOInputException.
            parameters.add("Id:ObjectId", new Long(queryParms.get("objectId").get(0)));
            
            if (queryParms.get("objectTypeId") == null || queryParms.get("objectTypeId").get(0) == null)
                throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
                                            new Object[] { "ObjectTypeId" });
            parameters.add("Id:ObjectTypeId", new Long(queryParms.get("objectTypeId").get(0)));
        }
        
        _logger.exiting(CLS,methodName,parameters);
        
        return parameters;
    }
    
    //===================================================================================================================
    /**
     * Determine whether a Object ID and Object Type ID combination are valid by calling the Network Search API.
     * @param connection
     * @param objectId
     * @param objectTypeId
     * @return True if valid.
     */
    public boolean isObjectIdValid(Connection connection,
                                   Long objectId,
                                   Long objectTypeId)
    {
    	final String METHOD_NAME = "isObjectIdValid";
    	_logger.entering(CLS,METHOD_NAME,new Object[]{connection,objectId,objectTypeId});
    	
    	// Validity is assumed until the search shows no match or any step throws.
    	boolean isValid = true;
    	
    	try
    	{
	    	// A null objectTypeId throws here, and the catch block turns that into an invalid
	    	// result instead of an error.
	    	GenericTypePOJO objectType = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection,
	    			                                            StereotypeLookupType.OBJECT_TYPE,
	    			                                            objectTypeId.longValue());
	    	
	    	// Remove all spaces in Object Type Name to derive the type of the search node
	    	String objectTypeName = objectType.getName().replaceAll(" ", "");

	    	NetworkSearchRequestPOJO networkSearchRequest = new NetworkSearchRequestPOJO();
			List<SearchNodePOJO> networkSearch = new ArrayList<>();
			
			// Node to search for:
			//   { "Id": "Validate", "type": "<object type>", "propertySearch": [{"style": EQUAL_TO,"name": "Id","values": "<object id>"}]}
			SearchNodePOJO searchNode = new SearchNodePOJO();
			searchNode.setId("Validate");
			searchNode.setType(objectTypeName);
			
			// Property of node to search for:
			//   {"style": EQUAL_TO,"name": "Id","values": "<object id>"}
			PropertySearchPOJO propertySearch = new PropertySearchPOJO();
			propertySearch.setName("Id");
			// The Id condition matches on the decimal string of the object id. For example, 42L is
			// sent as "42".
			propertySearch.setValues(Arrays.asList(objectId.toString()));
			propertySearch.setStyle(SearchStyle.EQUAL_TO.toString());
			
			// Add the PropertySearch to the SearchNode, then add the Network Search to the Network Search Request
			searchNode.setPropertySearch(Arrays.asList(propertySearch));
			networkSearch.add(searchNode);
			networkSearchRequest.setNetworkSearch(networkSearch);
			
			NetworkSearchResultsPOJO networkSearchResults = new NetworkSearchResultsPOJO();
			
			// Call Network Search API
			NetworkSearchResultsDAO.getData(connection,
			                                networkSearchRequest,
			                                networkSearchResults);
			
			//If results are returned - the object id is valid. 
			if (networkSearchResults.getResults().size() == 0)
			{
				isValid = false;
			}
    	}
    	catch (Exception e)
    	{
    		// Any failure, whether an unknown type, a search error or a null argument, is treated
    		// as "not valid" and is never propagated, so callers cannot tell a bad id from an
    		// outage.
    		isValid = false;
    	}
    	
    	_logger.exiting(CLS,METHOD_NAME,isValid);
    	
    	return isValid;
    }
    
    //===================================================================================================================
    /**
     * @param translator
     * @param connection
     * @param relatedObject
     * @return ID of the created related object
     * @throws DAOException
     * @throws DAOInputException  
     */
    @Override
    public Long create(IStereotypeTranslator translator,
    						Connection connection,
    						RelatedObject relatedObject)
    throws DAOException, DAOInputException
    {
    	String methodName = "create";
        _logger.entering(CLS,methodName,new Object[]{translator,connection,relatedObject});
        
        // Translation runs first because validation needs a database type id, which may only be
        // known from the stereotype. If there is no ObjectType, the next line throws
        // NullPointerException.
        relatedObject = translate(translator,relatedObject,connection);
        
        // Validate Object Id/Object Type ID
        if (!isObjectIdValid(connection,relatedObject.getObjectId(),relatedObject.getObjectType().getId()))
        {
        	throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE,
        			                    new Object[] { "objectId/objectTypeId",
        			                    			   relatedObject.getObjectId().toString() + "/" +
        			                    			   relatedObject.getObjectType().getId().toString()});
        			                    			   
        }
        
        //-----------------------------------------------------------------------------------------------------------------------------
        // Set defaults if values not specified on the request
        //-----------------------------------------------------------------------------------------------------------------------------
        if (relatedObject.getDetected() == null) relatedObject.setDetected(false);
        // Null flags default to false before insert, so stored rows never hold an unset flag.
        if (relatedObject.getPermanent() == null) relatedObject.setPermanent(false);
        if (relatedObject.getSuppressed() == null) relatedObject.setSuppressed(false);
        
        // The base create runs only after the object has been confirmed to exist through the
        // search.
        Long id = super.create(translator,connection,relatedObject);
        
        _logger.exiting(CLS,methodName,id);
        
        return id;
    }
    
    //===================================================================================================================
    /**
     * Validate the input {@code RelatedObject} instance. No validation is performed.
     * @param pojo
     * @param connection Not used.
     * @throws DAOInputException  
     */
    @Override
    protected void validate(RelatedObject pojo,
                          Connection connection)
    throws DAOException, DAOInputException
    {
    }
    
    //===================================================================================================================
    /**
     * Translate fields in the request
     * @param translator - Stereotype translator.
     * @param pojo - Object being persisted.
     * @param connection - Database connection.
     * @return RelatedObject
     * @throws DAOException
     * @throws DAOInputException
     */
    @Override
    protected RelatedObject translate(IStereotypeTranslator translator,
						                      RelatedObject pojo,
						                      Connection connection)
    throws DAOException, DAOInputException
    {
    	String methodName = "translate";
        _logger.entering(CLS,methodName,new Object[]{translator,pojo,connection});
    	
        Long typeId = null;
		// The type id is read only when an ObjectType is present. A missing ObjectType leaves the
		// pojo unchanged.
		if (pojo.getObjectType() != null) typeId = pojo.getObjectType().getId();
    	
    	// Translate stereotype-related Ids to database-related Ids.
        if ((typeId == null || typeId == 0L) && pojo.getObjectType() != null)
        {
			// An id of 0 counts as unset as well as null, matching getLong's 0 for a SQL NULL, so
			// the stereotype is looked up instead.
			Long id = translator.getIdFromStereotype(StereotypeLookupType.OBJECT_TYPE,
					                                 pojo.getObjectType().getStereotype(),
					                                 connection);
        	pojo.getObjectType().setId(id);
        }
    	
        _logger.exiting(CLS,methodName);
        
        return pojo;
    }
}
