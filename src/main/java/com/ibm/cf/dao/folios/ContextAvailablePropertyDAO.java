/*
 * Maps rows to ContextAvailableProperty objects, each holding a nested PropertyType filled from
 * the same row and a context that carries only its id. get and search delegate to BaseDAO and then
 * pass every result through augment. When the active property list names a "PropertyType.Core" or
 * "PropertyType.Full" child, augment replaces the nested property type with one loaded by
 * PropertyTypeDAO. It uses a connection obtained for the transaction id and always returns that
 * connection in finally. getParameters adds the context id and the property type id as keys.
 * translate fills a missing property type id from its stereotype.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.ContextAvailableProperty;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.PropertyType;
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

public class ContextAvailablePropertyDAO extends BaseDAO<ContextAvailableProperty>
{
  /** Copyright header. */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

  // Setup the logging information
  private static final String CLS = ContextAvailablePropertyDAO.class.getName();
  private static final String PKG = ContextAvailablePropertyDAO.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  public ContextAvailablePropertyDAO()
  {
    pojoType = "ContextAvailableProperty";
    pojoClassName = ContextAvailableProperty.class.getName();
    requestType = "workflow management";
  }

  @Override
  protected List<ContextAvailableProperty> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> totalResults) throws DAOException
  {
    final String methodName = "getPojoListFromResultSet";
    _logger.entering(CLS, methodName, new Object[]{rs, isSummary, totalResults});

    List<ContextAvailableProperty> pojoList = new ArrayList<ContextAvailableProperty>();
    try
    {
      // The same ".Core"/".Full" list controls both the columns read here and the child lookups in
      // augment.
      List<String> propValues = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
      while (rs.next())
      {
        // If we are keeping track of the total number of results,
        // save the value into a list
        if (totalResults != null && totalResults.size() == 0)
          totalResults.add(rs.getLong("TOTAL_RESULTS"));

        // Create the ContextAvailableProperty object
        ContextAvailableProperty pojo = new ContextAvailableProperty();

        // Create/set the PropertyType pointer
        PropertyType pr = new PropertyType();
        // The property-type membership keys are bare names such as "Name", but the column keys use
        // the "PropertyType." prefix, except the id, which comes from
        // "ContextAvailableProperty.PropertyTypeId".
        if (propValues.contains("PropertyTypeId"))
        {
          // A SQL NULL id is read as 0 by getLong; translate treats 0 the same as null when it
          // resolves the id.
          Long id = rs.getLong(Utilities.getPropertyValue("ContextAvailableProperty.PropertyTypeId"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [PropertyTypeId={0}]", id);
          pr.setId(id);
        }
        if (propValues.contains("Name"))
        {
          String name = rs.getString(Utilities.getPropertyValue("PropertyType.Name"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Name={0}]", name);
          pr.setName(name);
        }
        if (propValues.contains("Description"))
        {
          String desc = rs.getString(Utilities.getPropertyValue("PropertyType.Description"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Description={0}]", desc);
          pr.setDescription(desc);
        }
        if (propValues.contains("Stereotype"))
        {
          String stereotype = rs.getString(Utilities.getPropertyValue("PropertyType.Stereotype"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Stereotype={0}]", stereotype);
          pr.setStereotype(stereotype, StereotypeLookupType.FOLIO_PROPERTY_TYPE);
        }
        if (propValues.contains("EnumTable"))
        {
          String enumTable = rs.getString(Utilities.getPropertyValue("PropertyType.EnumTable"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [EnumTable={0}]", enumTable);
          pr.setEnumTable(enumTable);
        }
        // The PropertyType is attached even when no property-type field is listed, so each mapped
        // object has a non-null property type, possibly with every field unset.
        pojo.setPropertyType(pr);

        // The context is created only when "ContextId" is listed; otherwise setContext is not
        // called.
        if (propValues.contains("ContextId"))
        {
          Long id = rs.getLong(Utilities.getPropertyValue("ContextAvailableProperty.ContextId"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [ContextId={0}]", id);
          GenericType genericType = new GenericType();
          genericType.setId(id);
          pojo.setContext(genericType);
        }
        if (propValues.contains("ReadOnly"))
        {
          // getBoolean reads a SQL NULL as false, so an unset flag cannot be told apart from a
          // false one.
          Boolean readOnly = rs.getBoolean(Utilities.getPropertyValue("ContextAvailableProperty.ReadOnly"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [ReadOnly={0}]", readOnly);
          pojo.setReadOnly(readOnly);
        }
        if (propValues.contains("Prominence"))
        {

          // getInt reads a SQL NULL as 0, and the same holds for the cardinalities and sequence
          // below.
          Integer prominence = rs.getInt(Utilities.getPropertyValue("ContextAvailableProperty.Prominence"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Prominence={0}]", prominence);
          pojo.setProminence(prominence);
        }
        if (propValues.contains("MinimumCardinality"))
        {

          Integer minimumCardinality = rs.getInt(Utilities.getPropertyValue("ContextAvailableProperty.MinimumCardinality"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [MinimumCardinality={0}]", minimumCardinality);
          pojo.setMinimumCardinality(minimumCardinality);
        }
        if (propValues.contains("MaximumCardinality"))
        {

          Integer maximumCardinality = rs.getInt(Utilities.getPropertyValue("ContextAvailableProperty.MaximumCardinality"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [MaximumCardinality={0}]", maximumCardinality);
          pojo.setMaximumCardinality(maximumCardinality);
        }
        if (propValues.contains("Sequence"))
        {

          Integer sequence = rs.getInt(Utilities.getPropertyValue("ContextAvailableProperty.Sequence"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Sequence={0}]", sequence);
          pojo.setSequence(sequence);
        }

        pojoList.add(pojo);
      }
    }
    catch (Exception e)
    {
      logException(e, methodName);
      // Every failure, including a bad property key, is wrapped as BASE_INVALID_PARAMETER, and the
      // partial list is dropped.
      throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[]{e.getLocalizedMessage()});
    }

    _logger.exiting(CLS, methodName, pojoList);
    return pojoList;
  }

  
  @Override
  public MultivaluedMap<String, Object> getParameters(Long id, MultivaluedMap<String, String> queryParms, ContextAvailableProperty pojo) throws DAOInputException {
    final String methodName = "getParameters";
    _logger.entering(CLS, methodName, new Object[]{id, queryParms, pojo});

    // The base class is called with null id and query, so it contributes only parameters taken
    // from the pojo. Both ids are then required only when queryParms is non-null, and only the
    // first propertyTypeId value is used. Example: id 7 and propertyTypeId ["12"] add
    // Id:ContextId=7 and Id:PropertyTypeId=12. A null id or a missing propertyTypeId throws
    // DAOInputException. A non-numeric value such as "abc" makes new Long throw
    // NumberFormatException, which this method does not catch.
    MultivaluedMap<String, Object> parms = new CFMultivaluedMap<String, Object>();

    // First get by BaseDAO's function
    parms.putAll(super.getParameters(null, null, pojo));

    // Add the context and property type ids
    if (queryParms != null)
    {
      // context id
      if (id == null)
        throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[]{"ContextId"});
      else
        parms.add("Id:ContextId", id);
      
      // Property Type Id
      if (queryParms.get("propertyTypeId") == null || queryParms.get("propertyTypeId").get(0) == null)
        throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[]{"PropertyTypeId"});
      else
        parms.add("Id:PropertyTypeId", new Long(queryParms.get("propertyTypeId").get(0)));
    }
    _logger.exiting(CLS, methodName, parms);
    return parms;
  }
  

  @Override
  public ContextAvailableProperty get(Long id, MultivaluedMap<String, String> queryParms, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
    final String methodName = "get";
    _logger.entering(CLS, methodName, new Object[]{id, queryParms, isSummary, transactionId});

    // augment runs after the base lookup and takes and returns its own connection for the
    // transaction on each call.
    ContextAvailableProperty pojo = super.get(id, queryParms, isSummary, transactionId);
    augment(pojo, isSummary, transactionId);

    _logger.exiting(CLS, methodName, pojo);
    return pojo;
  }

  @Override
  public SearchResponse<ContextAvailableProperty> search(MultivaluedMap<String, String> entityParms, SearchRequest searchRequest, boolean isSummary, UUID transactionId)
      throws DAOException, DAOInputException {
    final String methodName = "search";
    _logger.entering(CLS, methodName, new Object[]{entityParms, searchRequest, isSummary, transactionId});

    SearchResponse<ContextAvailableProperty> searchResponse = super.search(entityParms, searchRequest, isSummary, transactionId);
    // Each result is augmented separately, so N results cause N connection requests and up to N
    // property-type lookups.
    for (ContextAvailableProperty pojo : searchResponse.getData())
    {
      augment(pojo, isSummary, transactionId);
    }

    _logger.exiting(CLS, methodName, searchResponse);
    return searchResponse;
  }

  
  private void augment(ContextAvailableProperty contextAvailableProperty, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
    final String methodName = "augment";
    _logger.entering(CLS, methodName, new Object[]{contextAvailableProperty, isSummary, transactionId});

    // Only entries ending in ".Core" or ".Full" are child references; the two suffixes trigger the
    // same PropertyTypeDAO call, and children with other names are ignored.
    List<String> props = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
    java.sql.Connection connection = null;
    // This flag stays false unless the loop finishes, and it is passed to returnConnection to tell
    // it whether the work completed.
    Boolean success = false;
    try
    {
      // Start by getting a connection from the database pool
      connection = getConnection(transactionId);

      for (String prop : props)
      {
        // Augment the property with child data (property type)
        if (prop.endsWith(".Core") || prop.endsWith(".Full"))
        {
          // The object name is the text before the first dot, so "PropertyType.Core" gives
          // "PropertyType".
          String objectName = prop.substring(0, prop.indexOf("."));
          _logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", prop);
          if (objectName.equals("PropertyType"))
          {
            // The lookup uses the property type id taken from the row, and the loaded type then
            // replaces the partial one built by the mapper.
            GenericTypePOJO genericTypePOJO = com.ibm.cf.dao.common.PropertyTypeDAO.get(connection, null, StereotypeLookupType.FOLIO_PROPERTY_TYPE, contextAvailableProperty.getPropertyType().getId());
            _logger.logp(Level.FINEST, CLS, methodName, "Attribute [PropertyType={0}]", genericTypePOJO);
            contextAvailableProperty.setPropertyType(new PropertyType(genericTypePOJO, StereotypeLookupType.FOLIO_PROPERTY_TYPE));
          }
        }
      }
      success = true;
    }
    catch (SQLException e)
    {
      logException(e, methodName);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally
    {
      returnConnection(transactionId, connection, success);
    }

    _logger.exiting(CLS, methodName);
  }

  @Override
  protected ContextAvailableProperty translate(IStereotypeTranslator translator, ContextAvailableProperty pojo, Connection connection) throws DAOException, DAOInputException {
    final String methodName = "translate";
    _logger.entering(CLS, methodName, new Object[]{translator, pojo, connection});

    PropertyType propertyType = pojo.getPropertyType();
    // An id of null or 0 counts as unset; 0 is what the mapper stores for a NULL column. When the
    // id is set, it is kept and the stereotype is not consulted.
    if (propertyType != null && (propertyType.getId() == null || propertyType.getId() == 0))
    {
      // Find PropertyTypeId and apply to propertyType
      Long id = translator.getIdFromStereotype(StereotypeLookupType.FOLIO_PROPERTY_TYPE, propertyType.getStereotype(), connection);
      propertyType.setId(id);
      // propertyType is the same object that was just updated, so this set stores nothing new.
      pojo.setPropertyType(propertyType);
    }
    _logger.exiting(CLS, methodName);
    return pojo;
  }

  /**
   * No checks are made before writes; any pojo is accepted.
   */
  @Override
  protected void validate(ContextAvailableProperty pojo, Connection connection) throws DAOException, DAOInputException {
  }

}
