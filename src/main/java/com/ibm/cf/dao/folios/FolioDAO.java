package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.assignment.pojo.Assignment;
import com.ibm.cf.dao.assignments.AssignmentDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Document;
import com.ibm.cf.dao.folio.pojo.DocumentReference;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.folio.pojo.ValueAssessment;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.LockingBaseDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * FolioDAO augments creates, queries, and deletes for Folios
 *
 */
public class FolioDAO extends LockingBaseDAO<Folio>
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n\n";
	
	/**
	 * CLS tags log entries with this class, while the logger itself is named by package and so is
	 * shared with the other classes there.
	 */
	private static final String CLS = FolioDAO.class.getName();
	private static final String PKG = FolioDAO.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * These DAOs are static, so one instance of each serves every FolioDAO and every thread.
	 */
	private static final PropertyDAO propertyDao = PropertyDAOFactory.getFolioPropertyDAO();
	private static final ValueDAO valueDao = new ValueDAO();
	private static final BasketDAO basketDao = new BasketDAO();
	private static final StateDAO stateDao = new StateDAO();
	private static final ValueAssessmentDAO valueAssessmentDao = new ValueAssessmentDAO();
	private static final RelationshipDAO relationshipDao = new RelationshipDAO();
	private static final NoteDAO noteDao = new NoteDAO();
	private static final NoteTypeDAO noteTypeDao = new NoteTypeDAO();
	private static final RelatedObjectDAO relatedObjectDao = new RelatedObjectDAO();
	private static final ActionDAO actionDao = new ActionDAO();
	private static final DocumentReferenceDAO documentReferenceDao = new DocumentReferenceDAO();
	private static final DocumentDAO documentDao = new DocumentDAO();
	// Cache of the visible note types per role
	private static Map<String, List<GenericType>> visibleNoteTypeCache = Collections.synchronizedMap(new HashMap<String, List<GenericType>>());
	
	/**
	 * Orders Folios by their id.
	 */
	public static Comparator<Folio> comparatorById = new Comparator<Folio>()
	{
		@Override
		public int compare(Folio o1, Folio o2)
		{
			// Both folios must have a non-null id, or this throws NullPointerException.
			return o1.getId().compareTo(o2.getId());
		}
	};
	
	/**
	 * FolioDAO constructor
	 */
	public FolioDAO()
	{
		// pojoType also builds the property keys "Folio.Core" and "Folio.Full" used to pick
		// attributes.
		pojoType = "Folio";
		pojoClassName = Folio.class.getName();
		requestType = "workflow management";
		
	}
	/**
	 * This method constructs a list of Folio POJOs from the given result set.
	 * 
	 * @param resultSet The database result set from which to construct the POJOs.
	 * @param isSummary Set to true if the POJOs should only have their core attributes populated.
	 * @param countValue If provided, the TOTAL_RESULTS attribute from the database will be stored at zero list index.
	 * @return A list of Folio POJOs
	 * @throws DAOException
	 */
	@Override
	public List<Folio> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary,
			List<Long> countValue) throws DAOException
	{
		String methodName = "getPojoListFromResultSet";
		_logger.entering(CLS, "getPojoListFromResultSet", new Object[] { resultSet,
			isSummary, countValue });
		
		List<Folio> items = new ArrayList<Folio>();
		
		try
		{
			// The property value is split on commas only and matched exactly, so "Id, Name" yields
			// " Name" with a leading space, which never matches "Name".
			List<String> attributes = 
					Arrays.asList(Utilities.getPropertyValue(pojoType +
							(isSummary ? ".Core" : ".Full")).split(","));
			
			while (resultSet.next())
			{
				// TOTAL_RESULTS is read from the first row only, and only when the caller passes
				// an empty list; null or a non-empty list skips it.
				if (countValue != null && countValue.size() == 0)
				{
					countValue.add(Long.valueOf(resultSet.getLong("TOTAL_RESULTS")));
				}
				
				Folio folio = new Folio();
				
				//***************************** Attributes ***************************************************
				
				if (attributes.contains("Id"))
				{
					// ResultSet.getLong returns 0 for SQL NULL, so a missing id becomes 0 here,
					// never null; the same holds for the other id columns below.
					Long id = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.Id")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Id={0}]", id);
					folio.setId(id);
				}

				if (attributes.contains("Name")) 
				{
					String name = resultSet.getString(Utilities.getPropertyValue("Folio.Name")); 
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Name={0}]", name);
					folio.setName(name);
				}

				if (attributes.contains("Description"))
				{
					String desc = resultSet.getString(Utilities.getPropertyValue("Folio.Description"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Description={0}]", desc);
					folio.setDescription(desc);
				}
				
				if (attributes.contains("Key"))
				{
					String key = resultSet.getString(Utilities.getPropertyValue("Folio.Key"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Key={0}]", key);
					folio.setKey(key);
				}
				
				if (attributes.contains("Assignee"))
				{
					String assignee = resultSet.getString(Utilities.getPropertyValue("Folio.Assignee"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Assignee={0}]", assignee);
					folio.setAssignee(assignee);
				}
				
				if (attributes.contains("Timestamp"))
				{
					Timestamp ts = resultSet.getTimestamp(Utilities.getPropertyValue("Folio.Timestamp"));
					// A null timestamp leaves the folio's timestamp unset instead of storing
					// converted text.
					if (ts != null)
					{
						String tsstr = StringUtils.convertToISOFormat(ts);
						_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
							"Attribute [Timestamp={0}]", tsstr);
						folio.setTimestamp(tsstr);
					}
				}
				
				// Context, Value, State and Priority
				if (attributes.contains("ContextId"))
				{
					Long contextId = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.ContextId")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [ContextId={0}]", contextId);
					GenericType gt = new GenericType();
					gt.setId(contextId);
					folio.setContext(gt);
				}
				
				if (attributes.contains("ValueId"))
				{
					Long vId = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.ValueId")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [ValueId={0}]", vId);
					// 0, which includes SQL NULL, means no value, so the folio's value stays
					// unset; augment relies on this.
					if(vId != 0)
					{
						Value value = new Value();
						value.setId(vId);
						folio.setValue(value);
					}
				}
				
				if (attributes.contains("StateId"))
				{
					Long stateId = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.StateId")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [StateId={0}]", stateId);
					// Unlike the value, a state is always set, even with id 0.
					State state = new State();
					state.setId(stateId);
					folio.setState(state);
				}
				
				if (attributes.contains("Score"))
				{
					BigDecimal score = resultSet.getBigDecimal(Utilities.getPropertyValue("Folio.Score"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [Score={0}]", score);
					folio.setScore(score);
				}
				
				if (attributes.contains("PriorityId"))
				{
					Long priorityId = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.PriorityId")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [PriorityId={0}]", priorityId);
					GenericType priority = new GenericType();
					priority.setId(priorityId);
					folio.setPriority(priority);
				}
				
				
				if (attributes.contains("LockedBy"))
				{
					String lockedBy = resultSet.getString(Utilities.getPropertyValue("Folio.LockedBy"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [LockedBy={0}]", lockedBy);
					folio.setLockedBy(lockedBy);
				}
				
				if (attributes.contains("LockedTimestamp"))
				{
					Timestamp lockedTimestamp = resultSet.getTimestamp(Utilities.getPropertyValue("Folio.LockedTimestamp"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [LockedTimestamp={0}]", lockedTimestamp);
					// The lock and due times are stored as Timestamp objects, not converted to ISO
					// text like Timestamp above.
					folio.setLockedTimestamp(lockedTimestamp);
				}
				
				if (attributes.contains("DueTimestamp"))
				{
					Timestamp dueTimestamp = resultSet.getTimestamp(Utilities.getPropertyValue("Folio.DueTimestamp"));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [DueTimestamp={0}]", dueTimestamp);
					folio.setDueTimestamp(dueTimestamp);
				}
				
				if (attributes.contains("BasketId"))
				{
					Long bz = Long.valueOf(resultSet.getLong(Utilities.getPropertyValue("Folio.BasketId")));
					_logger.logp(Level.FINEST, CLS, "getPojoListFromResultSet",
						"Attribute [BasketId={0}]", bz);
					Basket basket = new Basket();
					basket.setId(bz);
					folio.setBasket(basket);
				}
				
				items.add(folio);
			}
		}
		catch (Exception e)
		{
			logException(e, "getPojoListFromResultSet");
			
			// Every failure, SQL errors included, is reported as BASE_INVALID_PARAMETER with the
			// original message.
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER,
				new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, "getPojoListFromResultSet", items);
		return items;
	}
	
	/**
	 * The getNoAugment method retrieves a Folio object from persistent storage without
	 * augmenting any data.
	 * 
	 * @param id The globally unique id of a Folio resource
	 * @param isSummary true if the request is for the core attributes of each
	 * Folio only; otherwise, it returns all set attributes.
	 * @param transactionId The universally unique id (UUID) used in all logged entries
	 * that are part of the same task, to allow tracing the thread or process that was
	 * executed.
	 * @return The Folio POJO retrieved
	 * @throws DAOException
	 */
	public Folio getNoAugment(Long id, boolean isSummary, UUID transactionId)
			throws DAOException, DAOInputException
	{
		String methodName = "getNoAugment";
		_logger.entering(CLS, "getNoAugment", new Object[] { id,
			isSummary, transactionId });
		
		MultivaluedMap<String, String> queryParms =
				new CFMultivaluedMap<String, String>();
		// get treats augment NONE as a request to skip all associated objects.
		queryParms.add("augment", "NONE");
		Folio folio = get(id, queryParms, isSummary, transactionId);
		
		_logger.exiting(CLS, "getNoAugment", folio);
		return folio;
	}
	
	/**
	 * The create method creates a new Folio object incluging:
	 * 
	 *  - Folio POJO
	 *  - Properties
	 *  - Notes
	 *  - Relationships
	 *  - Document References
	 *  - ValueAssessments
	 *  - Related Objects
	 * 
	 * @param stereotypeTranslator 
	 * @param connection Database connection
	 * @param pojo Folio POJO for create
	 * @return Long value of new Folio ID created
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public Long create(IStereotypeTranslator stereotypeTranslator, 
					   Connection connection, 
					   Folio pojo) throws DAOException, DAOInputException
	{
		String methodName = "create";	
		_logger.entering(CLS, methodName, new Object[] {stereotypeTranslator, connection, pojo});
		// A new folio never starts locked, whatever lock values the caller sent.
		pojo.setLockedBy(null);
		pojo.setLockedTimestamp(null);
		
		//**********************************************************************************************
		//                         FOLIO
		//**********************************************************************************************
		Long folioId = super.create(stereotypeTranslator, connection, pojo);
		
		//**********************************************************************************************
		//                         PROPERTIES
		//**********************************************************************************************
		if(pojo.getProperties() != null)
		{
			// Child rows are written after super.create because each needs the new folio id.
			for (Property property : pojo.getProperties())
			{	
				// set the root object
				property.setPropertyId(folioId);
				propertyDao.create(stereotypeTranslator, connection, property);
			}	
		}
		
		//**********************************************************************************************
		//                         VALUE ASSESSMENTS
		//**********************************************************************************************
		if(pojo.getValueAssessments() != null)
		{
			for (ValueAssessment valueAssessment : pojo.getValueAssessments())
			{
				valueAssessment.setFolioId(folioId);
				valueAssessmentDao.create(stereotypeTranslator, connection, valueAssessment);
			}
		}
				
		//**********************************************************************************************
		//                         RELATIONSHIPS
		//**********************************************************************************************
		if(pojo.getRelationships() != null)
		{
			 // using a set to prevent duplicate relationships
			Set<Relationship> uniqueRelationships = new HashSet<Relationship>();
			for (Relationship relationship : pojo.getRelationships())
			{
				// The caller's source id is overwritten, so every relationship starts at the new
				// folio and the self check below compares the target with the new id.
				relationship.setSourceFolioId(folioId);
				
				if(relationship.getSourceFolioId().equals(relationship.getTargetFolioId()))
				{
					// relationship cannot reference itself 
					throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_RELATIONSHIP);
				}
				// HashSet.add uses Relationship.equals and hashCode; with the source fixed, two
				// entries with the same target and an equal type, for example both to folio 42,
				// make the second one throw.
				boolean isUnique = uniqueRelationships.add(relationship);
		
				if(!isUnique)
				{
					// duplicate relationship
					throw new DAOInputException(
							CFReason.FOLIO_MANAGEMENT_DUPLICATE_RELATIONSHIP, 
							new Object[] { relationship.getSourceFolioId(), 
										   relationship.getTargetFolioId(),
										   relationship.getType().getStereotype() });
				}
			}
			
			// Writing starts only after every entry passed the checks, so a rejected list inserts
			// none of its relationships; HashSet order, not input order, decides the insert order.
			for (Relationship relationship : uniqueRelationships)
			{
				relationshipDao.create(stereotypeTranslator, connection, relationship);
			}
		}
		
		//**********************************************************************************************
		//                         NOTES
		//**********************************************************************************************
		if(pojo.getNotes() != null)
		{
			for (Note note : pojo.getNotes())
			{	
				note.setFolioId(folioId);
				noteDao.create(stereotypeTranslator, connection, note);
			}	
		}
		
		//**********************************************************************************************
		//                         RELATED_OBJECTS
		//**********************************************************************************************
		if(pojo.getRelatedObjects() != null)
		{
			// this will eliminate duplicates
			Set<RelatedObject> uniqueRelatedObjects = new HashSet<RelatedObject>(pojo.getRelatedObjects());

			for (RelatedObject relatedObject : uniqueRelatedObjects)
			{
				// The set is built before folioId is assigned, so duplicates are judged on the
				// caller's values.
				relatedObject.setFolioId(folioId);
				relatedObjectDao.create(stereotypeTranslator, connection, relatedObject);
			}	
		}
		
		//**********************************************************************************************
		//                         DOCUMENT REFERENCES
		//**********************************************************************************************
		if(pojo.getDocumentReferences() != null)
		{	
			for (DocumentReference documentReference : pojo.getDocumentReferences())
			{
				Document document = documentReference.getDocument();
				
				// Documents without an id are created first so the reference points at a stored
				// row; documents with an id are referenced as they are, and a null document is
				// passed on unchanged.
				if (document != null && document.getId() == null)
				{
					// create document
					Long documentId = documentDao.create(
							stereotypeTranslator, 
							connection, 
							document);
					
					// set the ID generated into the object to be returned 
					document.setId(documentId);
				}
				
				documentReference.setFolioId(folioId);
				documentReferenceDao.create(stereotypeTranslator, connection, documentReference);
			}
		}
		
		_logger.exiting(CLS, methodName, folioId);
		return folioId;
	}
	
	/**
	 * The update method updates the Folio POJO.
	 * 
	 * 
	 * Updates includes 
	 *  - update of any Folio attributes 
	 *  - create, delete, or correction of properties
	 *  
	 *  Other layered objects on the Folio must be created or deleted
	 *  using  their respective API.
	 *  
	 * @param folioId The globally unique id of a Folio resource
	 * @param folio The Folio POJO to be updated.
	 * @param queryParms A map of query parameter names and values passed into the method along
	 * with the Folio POJO.
	 * @param transactionId The transaction id used for tracking all DAO layer activity in a
	 * single request chain.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public void update(Long folioId, Folio folio, MultivaluedMap<String, String> queryParms, UUID transactionId) 
			throws DAOException, DAOInputException
	{
		final String methodName = "update";
		_logger.entering(CLS, methodName, new Object[] { folioId, folio, queryParms, transactionId});

		// clear the lock fields before updating
		folio.setLockedBy(null);
		folio.setLockedTimestamp(null);
		
		// ***********************************************************************
		// Properties need special handling because each Property has a
		// value and the query parameters are used for the search to
		// retrieve them. Therefore, we can't just pass all of the folio
		// properties and query parameters for the update. Instead we have
		// to implement the CRUD for the properties at this level.
		// ***********************************************************************
		boolean ignoreProperties = false;
        // ignoreProps is taken out of the caller's map before super.update sees it; only its
        // presence counts, never its value.
        if (queryParms != null &&
            queryParms.containsKey("ignoreProps"))
        {
            queryParms.remove("ignoreProps");
            ignoreProperties = true;
        }
		
		// update the folio attributes; properties are handled below
		super.update(folioId, folio, queryParms, transactionId);

		boolean success = false;
		try
		{
            if (!ignoreProperties)
            {
                // Get the current folio property list
                MultivaluedMap<String, String> qps =
                        new CFMultivaluedMap<String, String>();
                qps.add("augment", "Property.Full");
				// The current properties are read after super.update, with full property
				// augmentation, to decide which to create, update or delete.
				Folio updateFolio = get(folioId, qps, false, transactionId);

                if (folio.getProperties() != null)
                {
					_logger.logp(Level.FINEST, CLS, methodName, "Current Set of Properties [{0}]", updateFolio.getProperties());
					_logger.logp(Level.FINEST, CLS, methodName, "New Set of Properties [{0}]", folio.getProperties());

                    for (Property property : folio.getProperties())
                    {
                        property.setPropertyId(folioId);
                        MultivaluedMap<String, String> searchParms =
                            new CFMultivaluedMap<String, String>();
                        
                        // Required check for property.type
                        if(property.getType() == null)
                        {
                        	throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_OBJECT_MISSING_REQUIRED_ATTRIBUTE,
									new Object[] {"Property", "type"});
                        }
                        
                        // check if there is an ID, and if there isn't, check if there's a stereotype
                		// if there's a stereotype get the ID from the DB
                		if(property.getType().getId() == null)
                		{
                			if(property.getType().getStereotype() == null)
                			{
                				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_OBJECT_MISSING_REQUIRED_ATTRIBUTE,
                						new Object[] {"Property", "type"});
                			}
                			else
                			{
		        				CreateStereotypeTranslator translator = new CreateStereotypeTranslator();
		                		Long typeId = translator.getIdFromStereotype(
		                				StereotypeLookupType.FOLIO_PROPERTY_TYPE,
		                				property.getType().getStereotype(), 
		                				transactionId);
		                		property.getType().setId(typeId);
                			}
                		}
                        
                        // The update and the delete below both pick rows by folio id and type id.
                        searchParms.add("typeId", property.getType().getId().toString());
                        
                        // if there is not a pre-existing property for this folio
                        if (updateFolio.getProperties() == null ||
                            property == null ||
                            !updateFolio.getProperties().contains(property))
                        {
                        	property.setPropertyId(folioId);
                            // Whether a property already exists is decided by Property.equals
                            // against the stored list.
                            propertyDao.create(property, transactionId);
							_logger.logp(Level.FINEST, CLS, methodName, "Created property [{0}]", property);
                        }
                        else if(property != null)
                        {
                        	// update a copy of the existing property for this folio
                        	Property clonedProp = new Property(property);
                            // The update goes through a copy made by the Property copy
                            // constructor, not the caller's object.
                            propertyDao.update(folioId, clonedProp, searchParms, transactionId);
                            _logger.logp(Level.FINEST, CLS, methodName, "Updated property [{0}]", clonedProp);
                        }
                        
                        
                    }
                }

				// Stored properties missing from the new list are deleted by type id, and a null
				// new list deletes them all. For example, stored types 1, 2, 3 and new types 2, 3
				// delete type 1.
				if(updateFolio.getProperties() != null)
				{
					for (Property property : updateFolio.getProperties())
					{
						if (folio.getProperties() == null ||
							(property != null &&
							!folio.getProperties().contains(property)))
						{
							MultivaluedMap<String, String> delParms =
								new CFMultivaluedMap<String, String>();
							delParms.add("typeId", property.getType().getId().toString());
							propertyDao.delete(folioId, delParms, transactionId);
							_logger.logp(Level.FINEST, CLS, methodName, "Deleted property [{0}]", property);
						}
					}
				}
            }
			// Stays false when anything above throws, and is handed to returnConnection in
			// finally.
			success = true;
		}
		catch (DAOException e)
		{
			// DAO exceptions pass through unchanged; only other exceptions are wrapped as
			// UNKNOWN_ERROR.
			throw e;
		}
		catch (DAOInputException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			logException(e, "update");
			throw new DAOException(CFReason.UNKNOWN_ERROR,
				new Object[] {e.getLocalizedMessage()});
		}
		finally {
			// The connection is looked up by transaction id because this method never obtains one
			// directly; it is returned even when property handling throws.
			Connection connection = 
				TransactionManager.getInstance().getConnection(transactionId);
			returnConnection(transactionId, connection, success);
		}

		_logger.exiting(CLS, "update");
	}
	
	/**
	 * The get method retrieves Folio POJO based onb the ID passed in
	 * 
	 * @param id The globally unique id of a Folio resource
	 * @param queryParms A map of query parameter names and values passed into the method along
	 * with the Folio POJO.
	 * @param isSummary true if only the core attributes are requested
	 * @param transactionId The transaction id used for tracking all DAO layer activity in a
	 * single request chain.
	 * @return The requested Folio pojo
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public Folio get(Long id, MultivaluedMap<String, String> queryParms, 
           boolean isSummary, UUID transactionId) throws DAOException, DAOInputException
	{
		String methodName = "get";
		_logger.entering(CLS, "get", new Object[] { id, queryParms, isSummary, transactionId });
		
		boolean includeRelatedObjects = false;
		
		if(null != queryParms && queryParms.getFirst("relatedObjects") != null)
		{
			// new Boolean(String) is true only for "true" in any case; any other text gives false.
			includeRelatedObjects = new Boolean(queryParms.getFirst("relatedObjects"));
			// relatedObjects, role and augment are removed from the caller's map so super.get
			// never receives them, which changes the caller's map.
			queryParms.remove("relatedObjects");	
		}
		
		String role = null;
		
		if(null != queryParms && queryParms.getFirst("role") != null)
		{
			role = queryParms.getFirst("role");
			queryParms.remove("role");	
		}
		List<String> augment = null;
		if(null != queryParms && queryParms.getFirst("augment") != null)
		{	
			// Only the first augment value is checked for NONE below, so augment=NONE followed by
			// augment=Note still skips augmentation; otherwise the whole list picks the objects.
			augment = queryParms.get("augment");
			queryParms.remove("augment");	
		}
		
		Folio folio = super.get(id, queryParms, isSummary, transactionId);
		
		// augment=NONE skips the lookup of the associated objects
		if(augment == null || !augment.get(0).equals("NONE"))
			augment(folio, isSummary, includeRelatedObjects, augment, role, transactionId);
	
		_logger.exiting(CLS, methodName, folio);
		return folio;
	}
	
	/**
	 * The search method searches for Folio POJOs based ont the query parms
	 * 
	 * @param queryParms A map of query parameter names and values passed into the method along
	 * with the Folio POJO.
	 * @param searchRequest Pagination support
	 * @param isSummary true if only the core attributes are requested
	 * @param transactionId The transaction id used for tracking all DAO layer activity in a
	 * single request chain.
	 * @return A SearchResponse object containing a collection of Folio POJOs 
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	public SearchResponse<Folio> search(MultivaluedMap<String, String> queryParms, SearchRequest searchRequest, 
			boolean isSummary, UUID transactionId) throws DAOException, DAOInputException
	{
		String methodName = "search";
		_logger.entering(CLS, methodName, new Object[] { queryParms, searchRequest, isSummary, transactionId });
		
		boolean includeRelatedObjects = false; 
		if(null != queryParms && queryParms.getFirst("relatedObjects") != null)
		{
			includeRelatedObjects = new Boolean(queryParms.getFirst("relatedObjects"));
			queryParms.remove("relatedObjects");	
		}
		
		String role = null;
		
		if(null != queryParms && queryParms.getFirst("role") != null)
		{
			role = queryParms.getFirst("role");
			queryParms.remove("role");	
		}
		
		List<String> augment = null;
		if(null != queryParms && queryParms.getFirst("augment") != null)
		{	
			augment = queryParms.get("augment");
			queryParms.remove("augment");	
		}
		
		SearchResponse<Folio> folios = super.search(queryParms, searchRequest, isSummary, transactionId);
		
		// Each folio in the page is augmented with its own lookups, so the cost grows with the
		// page size.
		if(augment == null || !augment.get(0).equals("NONE"))
			for (Folio folio : folios.getData())
			{
				augment(folio, isSummary, includeRelatedObjects, augment, role, transactionId);
			}
		
		_logger.exiting(CLS, methodName, folios);
		return folios;
	}
	
	
	//************************************************************************************************
	//                                   D A T A    A U G M E N T A T I O N                            *
	//************************************************************************************************
	/**
	 * The augment method retrieves all the necessary sub-objects for the given Folio
	 * POJO in order for the POJO to be fully populated.
	 * 
	 * @param folio Folio POJO to have its associated objects retrieved from persistent storage and
	 * populated therein.
	 * @param isSummary If true the query will return only core attributes of the associated POJOs
	 * @param includeRelatedObjects If true the Related Objects associated with the Folio will be
	 * populated as well
	 * @param augmentAttributes The associated objects to retrieve; the defaults are used if null
	 * @param role A String identifying the role of the caller on this Folio
	 * @param transactionId The transaction id used for tracking all DAO layer activity in a
	 * single request chain.
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void augment(Folio folio, boolean isSummary, boolean includeRelatedObjects, 
			List<String> augmentAttributes, String role, UUID transactionId) throws DAOException, DAOInputException
	{	
		String methodName = "augment";
		_logger.entering(CLS, methodName, new Object[] { folio, isSummary, 
				includeRelatedObjects, augmentAttributes, role, transactionId});
		List<String> attributes = null;
		
		if(augmentAttributes != null)
		{
			attributes = augmentAttributes;
		}
		else //use defaults
		{
			// The defaults come from the same "Folio.Core" or "Folio.Full" property as
			// getPojoListFromResultSet.
			attributes = Arrays.asList(Utilities.getPropertyValue(pojoType +
																  (isSummary ? ".Core" : ".Full")).split(","));
		}
		Connection connection = null;
		Boolean bReturnConnectionTransactionSuccessful = false;
		try
		{
			// This one connection serves the Context, Priority and Assignment lookups; the other
			// DAOs are passed the transaction id instead.
			connection = getConnection(transactionId);
			
			for (String attribute : attributes)
			{
				// Entries without a .Core or .Full suffix, such as "Id", are skipped here.
				if (attribute.endsWith(".Core") || attribute.endsWith(".Full"))
				{
					// For "Property.Full" this gives the name "Property" and the detail "Full";
					// only the detail "Core" requests summary data.
					String propertyName = attribute.substring(0, attribute.indexOf("."));
					String attributeDetail = attribute.substring(attribute.indexOf(".") + 1);
					_logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);
					
					//******************************** CONTEXT AND VALUE *****************************
					
					if(propertyName.equals("Context"))
					{	
						// The folio must carry a context with an id, as set when ContextId is read
						// from the result set.
						GenericTypePOJO valueGenType = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection, 
								StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, 
								folio.getContext().getId().longValue());
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Context={0}]", valueGenType);
						folio.setContext(new GenericType(valueGenType, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT));
					}
					// Value id 0 means no value, matching getPojoListFromResultSet.
					if(propertyName.equals("Value") && folio.getValue() != null && folio.getValue().getId() != 0)	
					{
						Value v = null;
						v = valueDao.get(folio.getValue().getId(), null, (attributeDetail.equals("Core") ? true : false), transactionId);
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Value={0}]", v);
						folio.setValue(v);
					}
					
					//******************************** STATE ****************************************
					
					if(propertyName.equals("State"))
					{
						// The folio must carry a state; getPojoListFromResultSet always sets one
						// when StateId is read.
						State s = stateDao.get(folio.getState().getId(), null, (attributeDetail.equals("Core") ? true : false), transactionId);
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [State={0}]", s);
						folio.setState(s);
					}
					
					//***************************** PRIORITY **************************************

					if(propertyName.equals("Priority"))
					{
						// The folio must carry a priority with an id, as set when PriorityId is
						// read.
						GenericTypePOJO valueGenType = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection, 
								StereotypeLookupType.FOLIO_PRIORITY, 
								folio.getPriority().getId().longValue());
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Priority={0}]", valueGenType);
						folio.setPriority(new GenericType(valueGenType, StereotypeLookupType.FOLIO_PRIORITY));
					}

					//********************************* BASKET *****************************************	

					if (propertyName.equals("Basket") && folio.getBasket().getId() != null && folio.getBasket().getId() != 0)
					{
						// Basket id null or 0 means no basket, but the basket object itself must
						// be set for the check above.
						Basket b = basketDao.get(folio.getBasket().getId(), null, (attributeDetail.equals("Core") ? true : false), transactionId);
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Basket={0}]", b);
						folio.setBasket(b);
					}
					
					//***************************** VALUE ASSESSMENTS **********************************

					if (propertyName.equals("ValueAssessment"))
					{
						MultivaluedMap<String, String> valueAssessmentQueryParms =
								new CFMultivaluedMap<String, String>();
						valueAssessmentQueryParms.add("folioId", folio.getId().toString());
						
						SearchResponse<ValueAssessment> valueAssessmentResponse =  
								valueAssessmentDao.search(valueAssessmentQueryParms, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						List<ValueAssessment> valueAssessments = valueAssessmentResponse.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [ValueAssessments={0}]", valueAssessments);
						for (ValueAssessment valueAssessment : valueAssessments)
						{		
							folio.addValueAssessment(valueAssessment);
						}
					}

					//**********************************  PROPERTIES ************************************
					
					if (propertyName.contains("Property"))
					{
						// The sections from here match by contains, not equals, so any name
						// containing "Property", such as "FolioProperty", also triggers this
						// lookup.
						MultivaluedMap<String, String> propertyQueryParms =
								new CFMultivaluedMap<String, String>();
						// Folio properties are found through propertyId, which create and update
						// set to the folio id.
						propertyQueryParms.add("propertyId", folio.getId().toString());
						
						SearchResponse<Property> propertyResponse =  
								propertyDao.search(propertyQueryParms, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						List<Property> properties = propertyResponse.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Properties={0}]", properties);
						for (Property property : properties)
						{		
							folio.addProperty(property);
						}
					}

					//******************************** RELATIONSHIPS ********************************** 
					
					if (propertyName.contains("Relationship"))
					{
						MultivaluedMap<String, String> relationshipQueryParms =
								new CFMultivaluedMap<String, String>();
						relationshipQueryParms.add("sourceFolioId", folio.getId().toString());
						
						SearchResponse<Relationship> relationshipResponse = 
								relationshipDao.search(relationshipQueryParms, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						List<Relationship> sourceRelationships = relationshipResponse.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [SourceRelationships={0}]", sourceRelationships);
						for (Relationship relationship : sourceRelationships)
						{
							folio.addRelationship(relationship);
						}
						// The same map is reused, so the source key must go before the target key
						// is added; the two searches together give the relationships on either
						// side.
						relationshipQueryParms.remove("sourceFolioId");
						//now include relationships where this folio is the target
						relationshipQueryParms.add("targetFolioId", folio.getId().toString());
						relationshipResponse = 
							relationshipDao.search(relationshipQueryParms, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						List<Relationship> targetRelationships = relationshipResponse.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [TargetRelationships={0}]", targetRelationships);
						for (Relationship relationship : targetRelationships)
						{
							folio.addRelationship(relationship);
						}
					}
					
					//******************************** NOTES ****************************************
					
					if (propertyName.contains("Note"))
					{
						MultivaluedMap<String, String> noteQueryParms =
									new CFMultivaluedMap<String, String>();
						noteQueryParms.add("folioId", folio.getId().toString());
						
						SearchResponse<Note> noteResponse = 
									noteDao.search(noteQueryParms, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						
						List<Note> notes = noteResponse.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Notes={0}]", notes);
						
						// Remove any notes that are not of type visible to the caller.
						List<GenericType> visibleNoteTypes = visibleNoteTypeCache.get(role);
						// Cached lists are keyed by role, a null role included, and are never
						// removed here, so later changes to a role's visible note types are not
						// seen by this class.
						if(visibleNoteTypes == null)
						{
							visibleNoteTypes = noteTypeDao.getVisibleNoteTypes(role, true, transactionId); 
							visibleNoteTypeCache.put(role, visibleNoteTypes); // add to cache for future use
						}
						// add all visible notes to the folio
						for (Note note : notes)
						{
							_logger.logp(Level.FINEST, CLS, methodName,
								"Checking for visible note type [Type={0}]", note.getType());
							// A note with no type is always shown.
							if(note.getType() == null ||
									visibleNoteTypes.contains(note.getType()))
							{	
								folio.addNote(note);
							}
						}	
					}
					
					//******************************** ACTIONS ****************************************
					
					if (propertyName.contains("Action"))
					{
						List<Action> actions = 
							actionDao.getAuthorizedActions(Arrays.asList(folio.getId()), role, true, true, true, transactionId, true);
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [Actions={0}]", actions);
						for (Action action : actions)
						{
							folio.addAction(action);
						}
					}
					
					//******************************* DOCUMENTS *****************************************
					
					if (propertyName.contains("Document"))
					{
						// add the Document Reference query params
						MultivaluedMap<String, String>  docrefParams =  new CFMultivaluedMap<String, String>();
						docrefParams.add("folioId", folio.getId().toString());
						
						SearchResponse <DocumentReference> docrefPojos = 
								documentReferenceDao.search(docrefParams, new SearchRequest(), (attributeDetail.equals("Core") ? true : false), transactionId);
						
						List<DocumentReference> docRefs = docrefPojos.getData();
						_logger.logp(Level.FINEST, CLS, methodName, "Attribute [DocumentReferences={0}]", docRefs);
						// set each docref to the folio
						for (DocumentReference docRef : docRefs)
						{		
							folio.addDocumentReference(docRef);
						}
					}
					
					// *********************************** ASSIGNMENT *************************************
					if (propertyName.contains("Assignment"))
					{
						Map<String, Object> aParams = new HashMap<String, Object>();
						aParams.put("FOLIO_ID", folio.getId());
						// Only assignments not yet complete are added.
						aParams.put("IS_COMPLETE", 0L);
						List<Assignment> assignments = AssignmentDAO.get(connection, null, aParams);
						for(Assignment a : assignments)
						{
							folio.addAssignment(a);
						}
					}
					// ************************************************************************************
				}	
			}
			// ******************************** RELATED_OBJECTS ******************************************
			if(includeRelatedObjects)
			{
				MultivaluedMap<String, String> roQueryParms =
						new CFMultivaluedMap<String, String>();
				roQueryParms.add("FolioId", folio.getId().toString());
				SearchResponse<RelatedObject> relatedObjectResponse = 
						relatedObjectDao.search(roQueryParms, new SearchRequest(), true, transactionId);
				List<RelatedObject> relatedObjects = relatedObjectResponse.getData();
				_logger.logp(Level.FINEST, CLS, methodName, "Attribute [RelatedObjects={0}]", relatedObjects);
				for (RelatedObject relatedObject : relatedObjects)
				{		
					folio.addRelatedObject(relatedObject);
				}
			}
				
			bReturnConnectionTransactionSuccessful = true;
		}
		catch (SQLException e)
		{
			logException(e, methodName);
			// Only SQLException is translated here; DAO exceptions and runtime exceptions
			// propagate as they are.
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			// Called even when getConnection threw, in which case connection is still null.
			returnConnection(transactionId, connection, bReturnConnectionTransactionSuccessful);
		}
		
		_logger.exiting(CLS, methodName, folio);
	}
	
	@Override
	protected Folio translate(
			IStereotypeTranslator stereotypeTranslator, 
			Folio object,
			Connection connection)
			throws DAOException, DAOInputException
	{
		object = stereotypeTranslator.translateStereotypesToIds(object, connection);
		return object;
	}
	
	/**
	 * No folio-specific checks are made; every folio is accepted here.
	 */
	@Override
	protected void validate(Folio object, Connection connection)
			throws DAOException, DAOInputException
	{
	}
	
	@Override
	protected Object[] createExceptionArgs(String methodName, Object[] args)
	{
		// Clear the pojoType while building the exception arguments
		String tempType = pojoType;
		Object[] aryExceptionArgs = new Object[0];
		
		try
		{
			// Restoring in finally keeps pojoType intact for later property lookups such as
			// "Folio.Core", even if the base call throws.
			pojoType = "";
			aryExceptionArgs = super.createExceptionArgs(methodName, args);
		}
		finally
		{
			pojoType = tempType;
		}
		
		return aryExceptionArgs;
	}
}
