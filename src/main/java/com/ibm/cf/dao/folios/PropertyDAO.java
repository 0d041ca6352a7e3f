/*
 * Maps folio property rows to Property objects and adds property-specific steps around the base
 * DAO's read, search, parameter-building, translation and validation flow. Comma-separated
 * attribute lists decide which columns are read and which nested lookups run.
 * Utilities.getPropertyValue fetches each list under a key made of the pojo type plus ".Core" or
 * ".Full". After the base get or search returns, augment replaces each result's id-only type with
 * a full PropertyType, loaded on a connection tied to the transaction id. The propertyType lookup
 * chosen at construction steers the type lookups in augment, translate and validate, so one class
 * serves several property kinds.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Property;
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

public class PropertyDAO extends BaseDAO<Property> {

    public static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Examplesoft\n\n" +
        "PID 5725-P56\n\n" + 
        "(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Examplesoft Ltd.\n\n";

    private static final String CLS = PropertyDAO.class.getName();
    private static final String PKG = PropertyDAO.class.getPackage().getName();

    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Stereotype lookup category for this instance's property kind. It is passed to every type
     * lookup and translation, and validate uses it to pick the common property type.
     */
    private StereotypeLookupType propertyType;

    /**
     * This constructor is invoked from the PropertyDAOFactory to create an
     * instance of a specific DAO implementation.
     * 
     * It flows the input parameter values to members variables in the base
     * class.
     * 
     * @param type
     *            The specific object type to be managed by that DAO.
     * @param propertyType
     *            The property type lookup used by this DAO.
     */

    protected PropertyDAO(String type, StereotypeLookupType propertyType) {
        super();
        // pojoType prefixes every configuration key this class reads. For example, "StateProperty"
        // gives the list keys "StateProperty.Core" and "StateProperty.Full" and the column key
        // "StateProperty.Value".
        this.pojoType = type;
        this.pojoClassName = Property.class.getName();
        this.requestType = "workflow management";
        this.propertyType = propertyType;
    }

    /**
     * @see com.ibm.cf.dao.generic.BaseDAO#getPojoListFromResultSet(java.sql.ResultSet,
     *      boolean, java.util.List)
     */

    @SuppressWarnings("boxing")
    @Override
    public List<Property> getPojoListFromResultSet(ResultSet rs,
            boolean isSummary, List<Long> totalResults) throws DAOException {

        final String methodName = "getPojoListFromResultSet";
        _logger.entering(CLS, methodName, new Object[] { rs, isSummary,
                totalResults });

        List<Property> list = new ArrayList<Property>();

        try {

            // Summary requests read the .Core list and others the .Full list. A column is read
            // only when its name appears exactly in this list; entries are not trimmed, so they
            // must carry no spaces around the commas.
            List<String> attributes = Arrays.asList(Utilities
                    .getPropertyValue(this.pojoType
                            + (isSummary ? ".Core" : ".Full")).split(","));

            while (rs.next()) {

                // The total count is taken from the first row only, and only when the caller
                // passed an empty list to receive it. A null list skips it.
                if (totalResults != null && totalResults.size() == 0) {
                    totalResults
                            .add(Long.valueOf(rs.getLong("TOTAL_RESULTS")));
                }

                Property o = new Property();

                if (attributes.contains("Value")) {
                    // The result set column name is itself looked up from configuration, under
                    // <pojoType>.Value, rather than being fixed in code.
                    String value = rs.getString(Utilities
                            .getPropertyValue(this.pojoType + ".Value"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [Value={0}]", value);
                    o.setValue(value);
                }
                if (attributes.contains("TypeId")) {
                    // JDBC getLong returns 0 for SQL NULL, so a missing type id arrives as 0
                    // rather than null.
                    Long value = rs.getLong(Utilities
                            .getPropertyValue(this.pojoType + ".TypeId"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [TypeId={0}]", value);
                    // Only the id is filled here; augment later replaces this object with the full
                    // type when the attribute list names a nested type entry.
                    PropertyType type = new PropertyType();
                    type.setId(value);
                    o.setType(type);
                }
                if (attributes.contains("PropertyId")) {
                    Long id = rs.getLong(Utilities
                            .getPropertyValue(this.pojoType + ".PropertyId"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [PropertyId={0}]", id);
                    o.setPropertyId(id);
                }

                list.add(o);
            }

        } catch (Exception e) {
            // Any exception while reading configuration or rows is logged and rethrown as an
            // invalid-parameter DAOException carrying the original message.
            logException(e, methodName);
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER,
                    new Object[] { e.getLocalizedMessage() });
        }

        _logger.exiting(CLS, methodName, list);

        return list;
    }

    /**
     * For the Property DAO a null Value attribute is replaced by a string
     * holding a single NUL character before the parameters are built.
     * 
     * @see com.ibm.cf.dao.generic.BaseDAO#getParameters
     */

    @Override
    public MultivaluedMap<String, Object> getParameters(Long id,
            MultivaluedMap<String, String> parms, Property pojo)
            throws DAOInputException {
        final String methodName = "getParameters";
        _logger.entering(CLS, methodName, new Object[] { id, parms, pojo });

        MultivaluedMap<String, Object> map = new CFMultivaluedMap<String, Object>();

        // The replacement is made on the caller's own object, so the NUL value stays on the pojo
        // after this call returns.
        if (pojo != null && pojo.getValue() == null) {
            pojo.setValue(Character.toString('\0'));
        }

        // The base parameters are built from the pojo alone; id and parms are handled below
        // instead of being passed up.
        map.putAll(super.getParameters(null, null, pojo));

        // When request parameters are supplied, both an id and a typeId query value are required
        // and are added as Id:PropertyId and Id:TypeId. With no parms, neither key is added and id
        // is ignored.
        if (parms != null) {
            if (id == null) {
                throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
                        new Object[] { "Property" });
            }
            String pid = "Id:PropertyId";
            map.add(pid, id);

            if (parms.get("typeId") == null
                    || parms.get("typeId").get(0) == null) {
                throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
                        new Object[] { "TypeId" });
            }
            String tid = "Id:TypeId";
            // Only the first typeId value is used. A non-numeric string makes the Long constructor
            // throw NumberFormatException, which this method does not catch.
            map.add(tid, new Long(parms.get("typeId").get(0)));
        }

        _logger.exiting(CLS, methodName, map);

        return map;
    }

    /**
     * Augmentation data will be attached here. We use the augmentation
     * attribute list to determine what DAO will be invoked for the deep
     * retrieve operation.
     * 
     * @see com.ibm.cf.dao.generic.BaseDAO#get(java.lang.Long,
     *      javax.ws.rs.core.MultivaluedMap, boolean, java.util.UUID)
     */

    @Override
    public Property get(Long id, MultivaluedMap<String, String> parms,
            boolean isSummary, UUID transactionId) throws DAOException,
            DAOInputException {

        final String methodName = "get";

        _logger.entering(CLS, methodName, new Object[] { id, parms, isSummary,
                transactionId });

        Property po = super.get(id, parms, isSummary, transactionId);

        // augment runs after the base read and uses its own connection for the same transaction to
        // attach the full type.
        augment(po, isSummary, transactionId);

        _logger.exiting(CLS, methodName, po);

        return po;
    }

    /**
     * Augmentation data will be attached here. We use the augmentation
     * attribute list to determine what DAO will be invoked for the deep
     * search operation.
     * 
     * @see com.ibm.cf.dao.generic.BaseDAO#search(javax.ws.rs.core.MultivaluedMap,
     *      SearchRequest, boolean, java.util.UUID)
     */

    @Override
    public SearchResponse<Property> search(
            MultivaluedMap<String, String> queryParms, SearchRequest parms,
            boolean isSummary, UUID transactionId) throws DAOException,
            DAOInputException {

        final String methodName = "search";

        _logger.entering(CLS, methodName, new Object[] { queryParms, parms,
                isSummary, transactionId });

        SearchResponse<Property> response = super.search(queryParms, parms,
                isSummary, transactionId);

        // Each result is augmented separately, so each one gets and returns a connection for the
        // same transaction id.
        for (Property po : response.getData()) {
            augment(po, isSummary, transactionId);
        }

        _logger.exiting(CLS, methodName, response);

        return response;
    }

    /**
     * Replaces the property's type with the full property type when the
     * augmentation attribute list asks for it.
     */

    @SuppressWarnings("boxing")
    private void augment(Property pojo, boolean isSummary, UUID transactionId)
            throws DAOException, DAOInputException {

        final String methodName = "augment";

        _logger.entering(CLS, methodName,
                new Object[] { pojo, isSummary, transactionId });

        // This is the same attribute list that row mapping used. Here only entries ending in .Core
        // or .Full matter, because they name nested DAOs to call.
        List<String> attributes = Arrays.asList(Utilities.getPropertyValue(
                this.pojoType + (isSummary ? ".Core" : ".Full")).split(","));

        Connection connection = null;
        // Passed to returnConnection to tell it whether the loop finished without an SQLException.
        Boolean coherent = false;

        try {

            connection = getConnection(transactionId);

            for (String attribute : attributes) {

                if (attribute.endsWith(".Core")
                        || attribute.endsWith(".Full")) {

                    // The DAO type is the text before the first dot; for example,
                    // "StatePropertyType.Full" gives "StatePropertyType".
                    int index = attribute.indexOf(".");
                    String daoType = attribute.substring(0, index);

                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Calling DAO [{0}]", attribute);

                    // Only the nested type for this pojo type is handled. For example, pojoType
                    // "StateProperty" matches "StatePropertyType.Core"; other nested entries are
                    // logged above and then skipped.
                    if (daoType.equals(this.pojoType + "Type")) {
                        // Needs pojo.getType() to hold an id. Row mapping sets it only when TypeId
                        // is also in the attribute list.
                        GenericTypePOJO pt = com.ibm.cf.dao.common.PropertyTypeDAO.get(connection,
                                null, this.propertyType, pojo.getType().getId());
                        _logger.logp(Level.FINEST, CLS, methodName,
                                "Attribute [PropertyType={0}]", pt);
                        PropertyType p = new PropertyType(pt, this.propertyType);
                        pojo.setType(p);
                    }
                }
            }
            coherent = true;

        } catch (SQLException e) {
            logException(e, methodName);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Runs on both success and failure so the connection obtained above is handed back. If
            // getConnection itself threw, null is passed.
            returnConnection(transactionId, connection, coherent);
        }

        _logger.exiting(CLS, methodName);
    }

    /*
     * @see com.ibm.cf.dao.generic.BaseDAO#translate
     */

    @SuppressWarnings("boxing")
    @Override
    protected Property translate(IStereotypeTranslator dao, Property pojo,
            Connection connection) throws DAOException, DAOInputException {

        final String methodName = "translate";

        _logger.entering(CLS, methodName, new Object[] { dao, pojo, connection });

        // The translator runs first and may return a different Property object, so the result is
        // reassigned before the type is checked.
        pojo = dao.translateProperty(pojo, this.propertyType, connection);

        if (pojo.getType() != null) {
            // An id of null or 0 counts as unset, and 0 is what row mapping yields for a NULL
            // TypeId. In that case the id is resolved from the type's stereotype under this
            // instance's lookup category.
            if (pojo.getType().getId() == null
                    || pojo.getType().getId() == 0L) {
                Long id = dao.getIdFromStereotype(this.propertyType, pojo
                        .getType().getStereotype(), connection);
                pojo.getType().setId(id);
            }
        }

        _logger.exiting(CLS, methodName);

        return pojo;
    }

    /*
     * @see com.ibm.cf.dao.generic.BaseDAO#validate
     */

    @SuppressWarnings("boxing")
    @Override
    protected void validate(Property pojo, Connection connection)
            throws DAOException, DAOInputException {

        final String methodName = "validate";

        _logger.entering(CLS, methodName, new Object[] { connection, pojo });

        // Validation is delegated to the common property DAO, so the folio Property is first
        // copied into the common Property shape.
        com.ibm.cf.dao.common.pojo.Property p = new com.ibm.cf.dao.common.pojo.Property();

        if (pojo.getType() != null) {
            // When only an id is known, the stereotype is loaded by that id. An unknown id is
            // rejected as an invalid object, and a known one has its stereotype written back onto
            // the caller's pojo.
            if (pojo.getType().getStereotype() == null) {
                GenericTypePOJO pt = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection,
                        this.propertyType, pojo.getType().getId().longValue());
                if (pt == null) {
                    throw new DAOInputException(
                            CFReason.BASE_INVALID_OBJECT,
                            createExceptionArgs(methodName,
                                    new Object[] { pojo.getType().getId() }));
                }
                pojo.getType().setStereotype(pt.getStereotype());
            }
            _logger.logp(Level.FINEST, CLS, methodName,
                    "Checking type [PropertyType={0}]", pojo.getType());
            p.setType(pojo.getType().getStereotypeType());
        }
        p.setValue(pojo.getValue());
        
        com.ibm.cf.dao.common.pojo.PropertyType type = null;
        // The lookup category picks the common property type. Any category other than the four
        // checked falls back to FOLIO_PROPERTY, the folio property category included.
        if (this.propertyType ==
                StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE) {
            type = com.ibm.cf.dao.common.pojo.PropertyType.FOLIO_ACTION_HISTORY_PROPERTY;
        } else if (this.propertyType ==
                StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE) {
            type = com.ibm.cf.dao.common.pojo.PropertyType.FOLIO_ACTION_PROPERTY;
        } else if (this.propertyType ==
                StereotypeLookupType.FOLIO_RELATIONSHIP_PROPERTY_TYPE) {
            type = com.ibm.cf.dao.common.pojo.PropertyType.FOLIO_RELATIONSHIP_PROPERTY;
        } else if (this.propertyType ==
                StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE) {
            type = com.ibm.cf.dao.common.pojo.PropertyType.FOLIO_STATE_PROPERTY;
        } else {
            type = com.ibm.cf.dao.common.pojo.PropertyType.FOLIO_PROPERTY;
        }

        // Runs after the copy, so the common validation sees the stereotype type and the value,
        // including a NUL string set earlier by getParameters.
        com.ibm.cf.dao.common.PropertyDAO.validate(connection, null, type, p);
        _logger.exiting(CLS, methodName);
    }
}
