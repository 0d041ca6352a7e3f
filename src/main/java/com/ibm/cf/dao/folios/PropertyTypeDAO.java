/*
 * Serves one family of property-type records, bound at construction to a stereotype lookup type
 * that each direct get, delete and update hands to the common PropertyTypeDAO helper. Reads that
 * go through the base class come back as rows to getPojoListFromResultSet, which reads only the
 * columns named in a configured attribute list keyed by pojoType plus ".Core" or ".Full". search
 * then augments each result, swapping any placeholder form for the full PropertyForm record over a
 * connection tied to the transaction. translate fills a missing record id or form id from its
 * stereotype name, and update copies the translated fields into a generic record for the helper.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.UpdateStereotypeTranslator;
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
 * Implement a <c>PropertyTypeDAO</c> DAO instance.
 *
 * @see com.ibm.cf.dao.generic.BaseDAO
 */
public class PropertyTypeDAO extends BaseDAO<PropertyType>
  {
    /***************************************************************************
     * The copyright string.
     */
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Software\n\n" +
                    "PID 5725-P56\n\n" +
                    "(C) Copyright Northwind Software 2013, 2015  All Rights Reserved\n\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with\n" +
                    "Northwind Software.\n\n";
    /***************************************************************************
     * The class.
     */
    private static final String CLS = PropertyTypeDAO.class.getName();

    /***************************************************************************
     * The package.
     */
    private static final String PKG = PropertyTypeDAO.class.getPackage().getName();

    /***************************************************************************
     * The logger.
     */
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * The lookup type this instance serves; it goes with every helper call and stereotype
     * resolution, so the factory can build one instance of this class per record family.
     */
    private StereotypeLookupType propertyType;
    
    /***************************************************************************
     * Construct a DAO for the given pojo type and stereotype; instances are
     * obtained through the factory class.
     *
     */
    protected PropertyTypeDAO(String type, StereotypeLookupType stereotype)
      {
        // pojoType is the prefix for every configuration lookup, e.g. "ActionPropertyType.Full"
        // for the attribute list and "ActionPropertyType.Name" for a column name.
        pojoType = type;
        pojoClassName = PropertyType.class.getName();
        requestType = "workflow management";
        propertyType = stereotype;
      }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#get(java.sql.Connection,java.lang.Long,javax.ws.rs.core.MultivaluedMap,boolean)
     */
    @Override
    public PropertyType get(Connection connection, Long id, MultivaluedMap<String, String> queryParameters, boolean isSummary) throws DAOException, DAOInputException
      {
        final String methodName = "get";
        _logger.entering(CLS, methodName, new Object[]
          {
                connection, id
          });
        // A null result is turned into an invalid-object DAOInputException that names the id, so
        // this method never returns null.
        GenericTypePOJO pojo = com.ibm.cf.dao.common.PropertyTypeDAO.get(connection, null, propertyType, id);
        if (pojo == null)
          {
            throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, createExceptionArgs(methodName, new Object[]
              {
                id
              }));
          }
        // The generic record is wrapped together with this instance's lookup type.
        PropertyType result = new PropertyType(pojo, propertyType);
        _logger.exiting(CLS, methodName, result);
        return result;
      }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#delete(java.sql.Connection,java.lang.Long,javax.ws.rs.core.MultivaluedMap)
     */
    @Override
    public void delete(Connection connection, Long id, MultivaluedMap<String, String> queryParameters) throws DAOException, DAOInputException
      {
        final String methodName = "delete";
        _logger.entering(CLS, methodName, new Object[]
          {
                connection, id
          });
        // Deletion is left wholly to the helper; nothing here checks first that the record exists.
        com.ibm.cf.dao.common.PropertyTypeDAO.delete(connection, null, propertyType, id);
        _logger.exiting(CLS, methodName);
      }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#update
     */
    @Override
    public void update(IStereotypeTranslator translator,
            Connection connection,
            Long id,
            PropertyType pojo,
            final MultivaluedMap<String, String> queryParameters) throws DAOException, DAOInputException {
        final String methodName = "update";
        _logger.entering(CLS, methodName, new Object[]{
                connection, id
        });
        // Every field below comes from the translated copy, not the raw input, so ids resolved
        // from stereotypes reach the update.
        PropertyType translated = callTranslator(translator, pojo, connection);
        // Only the fields set below are sent, and the id comes from the id parameter rather than
        // from the pojo.
        GenericTypePOJO gtp = new GenericTypePOJO();
        gtp.setId(id);
        gtp.setName(translated.getName());
        gtp.setDescription(translated.getDescription());
        gtp.setStereotype(translated.getStereotype());
        // A null order is left unset on the generic record instead of being sent as zero.
        if (translated.getOrder() != null) {
            gtp.setOrder(translated.getOrder().intValue());
        }
        // The form is sent by its stereotype, not its id, and is left unset when there is no form.
        if (translated.getForm() != null) {
            gtp.setForm(translated.getForm().getStereotype());
        }
        gtp.setEnumTableName(translated.getEnumTable());
        com.ibm.cf.dao.common.PropertyTypeDAO.update(connection, propertyType, gtp);
        _logger.exiting(CLS, methodName);
    }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#getPojoListFromResultSet(java.sql.ResultSet,boolean,java.util.List)
     */
    @Override
    public List<PropertyType> getPojoListFromResultSet(final ResultSet resultSet, final boolean isSummary, final List<Long> countValue)
            throws DAOException
    {
        final String methodName = "getPojoListFromResultSet";
        _logger.entering(CLS, methodName, new Object[]
        { resultSet, Boolean.valueOf(isSummary), countValue });
        //
        // Process the result set.
        //
        final List<PropertyType> items = new ArrayList<>();
        try
        {
            // The configured value is a comma-separated list of attribute names, e.g.
            // "Id,Name,Stereotype"; a name is read only if it matches an entry exactly, so fields
            // missing from the list stay null on each object.
            final List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
            //
            // Check each row in the result set.
            //
            while (resultSet.next())
            {
                //
                // Check for a count value.
                //
                if (countValue != null && countValue.size() == 0)
                {
                    // The total is taken from the first row only: an empty list asks for the
                    // count, after one add its size is no longer zero, and a null list skips
                    // counting.
                    countValue.add(Long.valueOf(resultSet.getLong("TOTAL_RESULTS")));
                }
                //
                // Construct a new object from the current row.
                //
                final PropertyType propertyType = new PropertyType();
                // Each column name is itself looked up in configuration under pojoType plus the
                // attribute, so each record family can use its own columns.
                if (attributes.contains("Id"))
                {
                    // getLong gives 0 for SQL NULL, so a null id column yields 0 rather than null.
                    final Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".Id"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", value);
                    propertyType.setId(value);
                }
                if (attributes.contains("Name"))
                {
                    final String value = resultSet.getString(Utilities.getPropertyValue(pojoType + ".Name"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Name={0}]", value);
                    propertyType.setName(value);
                }
                if (attributes.contains("Description"))
                {
                    final String value = resultSet.getString(Utilities.getPropertyValue(pojoType + ".Description"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Description={0}]", value);
                    propertyType.setDescription(value);
                }
                if (attributes.contains("Stereotype"))
                {
                    final String value = resultSet.getString(Utilities.getPropertyValue(pojoType + ".Stereotype"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Stereotype={0}]", value);
                    // this.propertyType is the instance's lookup type; the local variable of the
                    // same name hides the field inside this loop.
                    propertyType.setStereotype(value, this.propertyType);
                }
                if (attributes.contains("FormId"))
                  {
                    final Long value = resultSet.getLong(Utilities.getPropertyValue(pojoType + ".FormId"));
                    // Zero, which getLong also returns for SQL NULL, means no form and leaves the
                    // form null; otherwise a placeholder holding only the id is set, which augment
                    // fills in during search.
                    if (value != 0)
                      {
                        _logger.logp(Level.FINEST, CLS, methodName, "Attribute [FormId={0}]", value);
                        PropertyForm form = new PropertyForm();
                        form.setId(value);
                        propertyType.setForm(form);
                      }
                  }
                if (attributes.contains("Order"))
                {
                    // getInt gives 0 for SQL NULL, so a listed order is never null.
                    final Integer value = resultSet.getInt(Utilities.getPropertyValue(pojoType + ".Order"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Order={0}]", value);
                    propertyType.setOrder(value);
                }
                if (attributes.contains("EnumTable"))
                {
                    final String value = resultSet.getString(Utilities.getPropertyValue(pojoType + ".EnumTable"));
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [EnumTable={0}]", value);
                    propertyType.setEnumTable(value);
                }
                items.add(propertyType);
            }
        }
        catch (final Exception e)
        {
            logException(e, methodName);
            // Any exception while reading rows or configuration becomes an invalid-parameter
            // DAOException carrying its message, and no partial list is returned.
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[]
            { e.getLocalizedMessage() });
        }
        _logger.exiting(CLS, methodName, items);
        return items;
    }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#get(java.lang.Long,javax.ws.rs.core.MultivaluedMap,boolean,java.util.UUID)
     */
    @Override
    public PropertyType get(final Long id, final MultivaluedMap<String, String> queryParms, final boolean isSummary, final UUID transactionId) throws DAOException, DAOInputException
    {
        final String methodName = "get";
        _logger.entering(CLS, methodName, new Object[]
        { id, queryParms, Boolean.valueOf(isSummary), transactionId });
        // Unlike search, this does not call augment, so a returned form holds only its id.
        final PropertyType propertyType = super.get(id, queryParms, isSummary, transactionId);
        _logger.exiting(CLS, methodName, propertyType);
        return propertyType;
    }

    /***************************************************************************
     * {@inheritDoc}
     *
     * @see com.ibm.cf.dao.generic.BaseDAO#search(javax.ws.rs.core.MultivaluedMap,com.ibm.cf.dao.folio.pojo.SearchRequest,boolean,java.util.UUID)
     */
    @Override
    public SearchResponse<PropertyType> search(final MultivaluedMap<String, String> queryParms, final SearchRequest request, final boolean isSummary, final UUID transactionId)
            throws DAOException, DAOInputException
    {
        final String methodName = "search";
        _logger.entering(CLS, methodName, new Object[]
        { queryParms, request, Boolean.valueOf(isSummary), transactionId });
        final SearchResponse<PropertyType> response = super.search(queryParms, request, isSummary, transactionId);
        //
        // Augment each resource.
        //
        for (final PropertyType propertyType : response.getData())
        {
            // Each result is augmented separately, and each call gets and returns its own
            // connection through the transaction id.
            augment(propertyType, isSummary, transactionId);
        }
        _logger.exiting(CLS, methodName, response);
        return response;
    }

    /***************************************************************************
     * Augment a <c>PropertyType</c> instance.
     *
     * @param propertyType A <c>PropertyType</c> instance.
     * @param isSummary <c>true</c> if a summary; <c>false</c> if a full resource.
     * @param transactionId The transaction Id.
     * @throws DAOException
     * @throws DAOInputException
     */
    private void augment(final PropertyType propertyType, final boolean isSummary, final UUID transactionId) throws DAOException, DAOInputException
    {
        final String methodName = "augment";
        _logger.entering(CLS, methodName, new Object[]
        { propertyType, Boolean.valueOf(isSummary), transactionId });
        //
        // Load the wrapped values.
        //
        final List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
        Connection connection = null;
        // Stays false if an exception escapes, so returnConnection learns the work did not finish.
        Boolean success = false;
        try
        {
            connection = getConnection(transactionId);
            for (final String attribute : attributes)
            {
                // Only entries naming a nested DAO, such as "PropertyForm.Full", are acted on;
                // plain attributes like "Name" are skipped.
                if (!attribute.endsWith(".Core") && !attribute.endsWith(".Full"))
                {
                    continue;
                }
                // The text before the first dot, e.g. "PropertyForm" from "PropertyForm.Core"; the
                // suffix check above guarantees a dot is present.
                final String daoType = attribute.substring(0, attribute.indexOf("."));
                _logger.logp(Level.FINEST, CLS, methodName, "Calling DAO [{0}]", attribute);
                // Only the PropertyForm entry is handled, and the form is fetched only when a
                // nonzero id was read into the placeholder.
                if (daoType.equals("PropertyForm") && propertyType.getForm() != null && propertyType.getForm().getId() != 0)
                {
                    final GenericTypePOJO form = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection, StereotypeLookupType.PROPERTY_FORM,
                            propertyType.getForm().getId().longValue());
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [PropertyForm={0}]", form);
                    // The placeholder is replaced with a form built from the full record.
                    propertyType.setForm(new PropertyForm(form));
                }
            }
            success = true;
        }
        catch (final SQLException exception)
        {
            logException(exception, methodName);
            // The SQL message is only logged; callers get a generic database error.
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // Runs on every path, so the connection is returned even when the lookup fails.
            returnConnection(transactionId, connection, success);
        }
        _logger.exiting(CLS, methodName);
    }
    
    @Override
    protected PropertyType translate(IStereotypeTranslator translator, PropertyType pojo, Connection connection) throws DAOException, DAOInputException
    {
        // A null or zero id is resolved from the pojo's stereotype only for an update translator;
        // with other translators the id is left as given.
        if ((pojo.getId() == null || pojo.getId().longValue() == 0) && translator instanceof UpdateStereotypeTranslator)
        {
            pojo.setId(translator.getIdFromStereotype(propertyType, pojo.getStereotype(), connection));
        }
        // With any translator, a form lacking an id is resolved from its stereotype under the
        // PROPERTY_FORM lookup; the pojo is changed in place and returned.
        if (pojo.getForm() != null && (pojo.getForm().getId() == null || pojo.getForm().getId().longValue() == 0))
        {
            pojo.getForm().setId(translator.getIdFromStereotype(StereotypeLookupType.PROPERTY_FORM, pojo.getForm().getStereotype(), connection));
        }
        return pojo;
    }
    
    /**
     * Every input passes, since no checks are made here.
     */
    @Override
    protected void validate(PropertyType pojo, Connection connection) throws DAOException, DAOInputException
    {
    }
  }
