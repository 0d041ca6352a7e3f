/*
 * Maps property form rows to PropertyForm objects for the generic base DAO, reading only the
 * columns whose names appear in the configured attribute list. The list comes from the
 * PropertyForm.Core or PropertyForm.Full value, depending on isSummary. Each attribute's column
 * name comes from a PropertyForm.<attribute> key. Translation and validation are overridden to do
 * nothing, so objects pass through the base write flow unchanged and unchecked.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyFormDAO extends BaseDAO<PropertyForm> {

    public static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Examplesoft\n\n" +
        "PID 5725-P56\n\n" + 
        "(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Examplesoft Ltd.\n\n";

    private static final String CLS = PropertyFormDAO.class.getName();
    private static final String PKG = PropertyFormDAO.class.getPackage()
            .getName();

    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Sets the object type managed by this DAO in the base class members.
     */

    public PropertyFormDAO() {

        super();

        // pojoType selects the attribute list, but the column keys below are written as literals,
        // so changing this string does not change which column keys are read.
        this.pojoType = "PropertyForm";
        this.pojoClassName = PropertyForm.class.getName();
        this.requestType = "workflow management";
    }
    
    /**
     * @see com.ibm.cf.dao.generic.BaseDAO#getPojoListFromResultSet(java.sql.ResultSet,
     *      boolean, java.util.List)
     */
    
    @SuppressWarnings("boxing")
    @Override
    public List<PropertyForm> getPojoListFromResultSet (ResultSet rs,
            boolean isSummary, List<Long> totalResults) throws DAOException {
        
        final String methodName = "getPojoListFromResultSet";
        _logger.entering(CLS, methodName, 
                new Object[] {rs, isSummary, totalResults});

        List<PropertyForm> list = new ArrayList<PropertyForm>();
        
        try {

            // Matching below is exact against the split entries, so a list such as "Id,Name"
            // enables just those two columns and leaves the other fields null.
            List<String> attributes = Arrays.asList(Utilities
                    .getPropertyValue(this.pojoType +
                            (isSummary ? ".Core" : ".Full")).split(","));

            while (rs.next()) {

                // TOTAL_RESULTS is read once, from the first row, and only into an empty, non-null
                // list supplied by the caller.
                if (totalResults != null && totalResults.size() == 0) {
                    totalResults.add(Long.valueOf(rs.getLong(
                            "TOTAL_RESULTS")));
                }
                
                PropertyForm o = new PropertyForm();

                if (attributes.contains("Id")) {
                    // getLong gives 0 for SQL NULL, so a null id column yields 0, not null.
                    Long value = rs.getLong(Utilities.
                            getPropertyValue("PropertyForm.Id"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [Id={0}]", value);
                    o.setId(value);
                }
                if (attributes.contains("Name")) {
                    String value = rs.getString(Utilities.
                            getPropertyValue("PropertyForm.Name"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [Name={0}]", value);
                    o.setName(value);
                }
                if (attributes.contains("Description")) {
                    String value = rs.getString(Utilities.
                            getPropertyValue("PropertyForm.Description"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [Description={0}]", value);
                    o.setDescription(value);
                }
                if (attributes.contains("Stereotype")) {
                    String value = rs.getString(Utilities.
                            getPropertyValue("PropertyForm.Stereotype"));
                    _logger.logp(Level.FINEST, CLS, methodName,
                            "Attribute [Stereotype={0}]", value);
                    o.setStereotype(value);
                }

                list.add(o);
            }

        } catch (Exception e) {
            // Any exception, such as an SQL error or a failed configuration lookup, is logged and
            // rethrown as an invalid-parameter DAOException with the original message.
            logException(e, methodName);
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER,
                    new Object[] {e.getLocalizedMessage()});
        }
        
        _logger.exiting(CLS, methodName, list);
        
        return list;
    }
    
    /*
     * @see com.ibm.cf.dao.generic.BaseDAO#translate
     */

    @Override
    protected PropertyForm translate(IStereotypeTranslator dao, 
            PropertyForm pojo, Connection connection) 
                    throws DAOException, DAOInputException {
        // The pojo is returned as given, without using the translator or the connection.
        return pojo;
    }

    /*
     * @see com.ibm.cf.dao.generic.BaseDAO#validate
     */

    @Override
    protected void validate(PropertyForm pojo, Connection connection) 
            throws DAOException, DAOInputException {
    }
}
