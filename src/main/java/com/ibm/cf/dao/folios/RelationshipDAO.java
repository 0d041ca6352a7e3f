package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Folio relationship Data Access Object.
 */
public class RelationshipDAO 
extends BaseDAO<Relationship>
{
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n" +
            "(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n";
    
    //===============================================================================================================================
    //=== Class Fields
    //===============================================================================================================================
    private static final String CLS = RelationshipDAO.class.getName();
    private static final String PKG = RelationshipDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);
	/**
	 * One shared property DAO serves every instance. Relationship properties are created, updated
	 * and searched through it.
	 */
	private static final PropertyDAO propertyDao = PropertyDAOFactory.getRelationshipPropertyDAO();

    //===============================================================================================================================
    //=== Methods
    //===============================================================================================================================
    /**
     * Construct the workflow management entity specific DAO.
     */
    public RelationshipDAO()
    {
        pojoType = "Relationship";
        pojoClassName = Relationship.class.getName();
        requestType = "workflow management";
    }
    
    //===================================================================================================================
    /**
     * Extract the properties required to populate the given {@code Relationship} instance.
     * @param resultSet
     * @param isSummary True if processing a summary response.
     * @param countValue A Long instance to store the count value in. If not to be used, specify null.
     * @return a list of {@code Relationship } instances.
     * @throws DAOException
     */
    @Override
    public List<Relationship> getPojoListFromResultSet(ResultSet resultSet,
                                               boolean isSummary,
                                               List<Long> countValue)
    throws DAOException
    {
        String METHOD_NAME = "getPojoListFromResultSet";
        _logger.entering(CLS,METHOD_NAME,new Object[]{resultSet,isSummary,countValue});
        
        List<Relationship> items = new ArrayList<>();
        
        try
        {
            // Get comma delimited list of attributes to initialize in POJO
            List<String> attributes = Arrays.asList(
                Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
            
            Relationship relationship;
            // For all rows return from the query
            while (resultSet.next())
            {
                // Only the first row supplies the total count; later rows leave the list at one
                // entry.
                if (countValue != null && countValue.size() == 0)countValue.add(resultSet.getLong("TOTAL_RESULTS"));
                
                relationship = new Relationship();
                
                if (attributes.contains("Id"))
                {
                    // getLong yields 0 for a NULL column, so a missing id appears as 0, not null.
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".Id"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [Id={0}]",value);
                    relationship.setId(value);
                }
                
                if (attributes.contains("SourceFolioId"))
                {
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".SourceFolioId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [SourceFolioId={0}]",value);
                    relationship.setSourceFolioId(value);
                }
                
                if (attributes.contains("TargetFolioId"))
                {
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".TargetFolioId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [TargetFolioId={0}]",value);
                    relationship.setTargetFolioId(value);
                }
                
                if (attributes.contains("TypeId"))
                {
                    // Only the type id is loaded here; augment later replaces it with the full
                    // type when RelationshipType is configured.
                    Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".TypeId"));
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [TypeId={0}]",value);
                    GenericType type = new GenericType();
                    type.setId(value);
                    relationship.setType(type);
                }
                
                items.add(relationship);
            }
        }
        catch (Exception e)
        {
            logException(e,METHOD_NAME);
            
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER,new Object[]{e.getLocalizedMessage()});
        }
        
        _logger.exiting(CLS,METHOD_NAME,items);
        
        return items;
    }
    
    //===================================================================================================================
    /**
     * @param translator
     * @param connection
     * @param relationship
     * @return ID of the created relationship
     * @throws DAOException
     * @throws DAOInputException  
     */
    @Override
    public Long create(IStereotypeTranslator translator,
    						Connection connection,
    						Relationship relationship)
    throws DAOException, DAOInputException
    {
    	//-----------------------------------------------------------------------------------------------------------------------------
        // Source WorkFolio cannot equal Target WorkFolio
        //-----------------------------------------------------------------------------------------------------------------------------
    	if (relationship.getSourceFolioId().equals(relationship.getTargetFolioId()))
    		throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_RELATIONSHIP);
    	
    	//-----------------------------------------------------------------------------------------------------------------------------
        // If there are properties, create them as well.
        //-----------------------------------------------------------------------------------------------------------------------------
        if (relationship.getProperties() != null)
        {
        	// Properties are created before the relationship itself. If the base create later
        	// fails, the properties are already written unless the caller rolls back the
        	// connection.
        	for (Property property : relationship.getProperties())
        	{
        		// Each property is created independently, and a failure on one stops the loop,
        		// leaving earlier properties in place.
        		propertyDao.create(translator,connection,property);
        	}
        }
        
        // The base create handles translation and insertion of the relationship row itself.
        Long id = super.create(translator,connection,relationship);
        
        return id;
    }
    
    //===================================================================================================================
    /**
     *
     * @param translator
     * @param connection
     * @param id
     * @param relationship
     * @param queryParms
     * @throws DAOException
     * @throws DAOInputException
     */
    @Override
    public void update(IStereotypeTranslator translator,
                          Connection connection,
                          Long id,
                          Relationship relationship,
                          MultivaluedMap<String,String> queryParms)
    throws DAOException, DAOInputException
    {
    	//-----------------------------------------------------------------------------------------------------------------------------
        // Source WorkFolio cannot equal Target WorkFolio
        //-----------------------------------------------------------------------------------------------------------------------------
    	if (relationship.getSourceFolioId().equals(relationship.getTargetFolioId()))
    		throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_RELATIONSHIP);
    	
    	//-----------------------------------------------------------------------------------------------------------------------------
        // If there are properties, update them as well.
        //-----------------------------------------------------------------------------------------------------------------------------
        if (relationship.getProperties() != null)
        {
        	for (Property property : relationship.getProperties())
        	{
        		// Every property is updated with the relationship id and the same query
        		// parameters. This assumes the property DAO keys its updates by that id.
        		propertyDao.update(translator,connection,id,property,queryParms);
        	}
        }
    	
    	// Properties are updated before the relationship, so a failure here leaves them already
    	// changed.
    	super.update(translator,connection,id,relationship,queryParms);
    }
    
    //===================================================================================================================
    /**
     * Fetch and return the {@code Relationship} instance associated with the given id.
     * @param id - The relationship pojo id.
     * @param queryParms - Query parameters.
     * @param isSummary True if the summary logic should be applied, false otherwise.
     * @param transactionId The transaction ID
     * @return {@code Relationship} instance.
     * @throws DAOException
     */
    @Override
    public Relationship get(Long id,
                             MultivaluedMap<String,String> queryParms,
                             boolean isSummary,
                             UUID transactionId)
    throws DAOException, DAOInputException
    {
        String METHOD_NAME = "get";
        _logger.entering(CLS,METHOD_NAME,new Object[]{id,queryParms,isSummary,transactionId});
        
        Relationship relationship = super.get(id, queryParms, isSummary, transactionId);
        
        // Augmentation uses its own connection for the transaction and may run another search per
        // relationship.
        augment(relationship,isSummary,transactionId);
        
        _logger.exiting(CLS,METHOD_NAME,relationship);
        
        return relationship;
    }
    
    //===================================================================================================================
    /**
     * Search for {@code Relationship} instances and augment each with its collections of data.
     * @param queryParms Query parameters.
     * @param request The search request.
     * @param isSummary True if the summary fields should be included.
     * @param transactionId The transaction ID
     * @return search response of {@code Relationship} instances
     * @throws DAOException
     */
    @Override
    public SearchResponse<Relationship> search(MultivaluedMap<String,String> queryParms,
                                            SearchRequest request,
                                            boolean isSummary,
                                            UUID transactionId)
    throws DAOException, DAOInputException
    {
        String METHOD_NAME = "search";
        _logger.entering(CLS,METHOD_NAME,new Object[]{queryParms,request,isSummary,transactionId});

        SearchResponse<Relationship> response = super.search(queryParms, request, isSummary, transactionId);
        
        // Each result is augmented separately, so a page of n relationships can cause up to n
        // further property searches.
        for (Relationship relationship : response.getData())
        {
        	augment(relationship,isSummary,transactionId);
        }
        
    	_logger.exiting(CLS,METHOD_NAME,response);
        
        return response;
    }
    
    //===================================================================================================================
    /**
     * Augment given pojo with specified collections of data.
     * @param relationship {@code Relationship} POJO instance get method.
     * @param isSummary True if the summary fields should be included.
     * @param transactionId The transaction ID
     * @throws DAOException
     */
    private void augment(Relationship relationship,
                         boolean isSummary,
                         UUID transactionId)
    throws DAOException, DAOInputException
    {
        String METHOD_NAME = "augment";
        _logger.entering(CLS,METHOD_NAME,new Object[]{relationship,isSummary,transactionId});
        
        // Get comma delimited list of attributes to initialize in POJO
        List<String> attributes = Arrays.asList(
           Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
        
        // success stays false unless every attribute is processed, so returnConnection can roll
        // back or discard a failed transaction.
        Connection connection = null;
        Boolean success = false;
        
        try
        {
            connection = getConnection(transactionId);
            
            // Call the corresponding DAO to get the results
            String daoType;
            String detailType;
            for (String attribute : attributes)
            {
                // If the field is not a DAO, then continue to next field ...
                if (!(attribute.endsWith(".Core") || attribute.endsWith(".Full"))) continue;

                // The text is split at the first dot. For example, "RelationshipProperty.Full"
                // gives daoType "RelationshipProperty" and detailType "Full".
                daoType = attribute.substring(0,attribute.indexOf("."));
                detailType = attribute.substring(attribute.indexOf(".") + 1);
                _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Calling DAO [{0}]",attribute);
                
                // contains rather than equals is used, so any daoType containing the text matches.
                // A name containing both texts triggers both blocks.
                if (daoType.contains("RelationshipType"))
                {
	        		// The Relationship Type is the stereotype of a generic type
                    GenericTypePOJO relationshipType = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection,
    	        													          StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE,
    	        													          relationship.getType().getId().longValue());
                    _logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [RelationshipType={0}]",relationshipType);
                    // The id-only type is replaced with the full generic type built from the
                    // stored record. This needs the type id already loaded by the column mapping.
                    relationship.setType(new GenericType(relationshipType,StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE));
                }
                
                if (daoType.contains("RelationshipProperty"))
                {
        			// Create query properties specifically for the Property search
        			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<>();
        			// Properties are searched by "PropertyId" set to the relationship id, so
        			// property rows are linked through the relationship's id.
        			queryParms.add("PropertyId", relationship.getId().toString());
        			
        			// Call Property DAO
        			SearchResponse<Property> response = 
        					                            propertyDao.search(queryParms,
        					                            		           new SearchRequest(),
        					                            		           (detailType.equals("Core")),
        					                            		           transactionId);
        			
        			List<Property> relationshipProperties = response.getData();
        			_logger.logp(Level.FINEST,CLS,METHOD_NAME,"Attribute [RelationshipProperties={0}]",relationshipProperties);
        			for (Property relationshipProperty : relationshipProperties)
        			{
        				// Found properties are appended, not replacing any already on the pojo.
        				relationship.addProperty(relationshipProperty);
        			}
                }
            }
            success = true;
        }
        catch (SQLException e)
        {
            logException(e,METHOD_NAME);
            // Only SQL errors are wrapped here. DAO exceptions from sub-lookups pass through
            // unchanged, and the finally block still returns the connection.
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // The connection is always handed back, with success deciding commit or rollback as
            // implemented by the base DAO.
            returnConnection(transactionId,connection,success);
        }
        
        _logger.exiting(CLS,METHOD_NAME,relationship);
        
        return;
    }

    //===================================================================================================================
    /**
     * Translate fields in the request
     * @param translator - Stereotype translator.
     * @param pojo - Object being persisted.
     * @param connection - Database connection.
     * @return Relationship
     * @throws DAOException
     * @throws DAOInputException
     */
    @Override
    protected Relationship translate(IStereotypeTranslator translator,
						                      Relationship pojo,
						                      Connection connection)
    throws DAOException, DAOInputException
    {
    	String methodName = "translate";
        _logger.entering(CLS,methodName,new Object[]{translator,pojo,connection});
    	
        GenericType type = pojo.getType();
        
    	// Translate stereotype-related Ids to database-related Ids.
        if (type != null && (type.getId() == null || type.getId() == 0L))
        {
			Long id = translator.getIdFromStereotype(StereotypeLookupType.FOLIO_RELATIONSHIP_TYPE,
					            					  type.getStereotype(),
					            					  connection);
			type.setId(id);
        	// The same type object is set back again, which keeps the pojo consistent if getType
        	// returns a copy.
        	pojo.setType(type);
        }
    	
        _logger.exiting(CLS,methodName);
        
        return pojo;
    }
    
    //===================================================================================================================
    /**
     * Validate the input {@code Relationship} instance. No validation is performed.
     * @param pojo
     * @param connection Not used.
     * @throws DAOInputException  
     */
    @Override
    protected void validate(Relationship pojo, Connection connection)
    throws DAOException, DAOInputException
    {
    }
    
}
