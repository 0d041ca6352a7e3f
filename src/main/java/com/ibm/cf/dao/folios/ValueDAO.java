/*
 * Turns the rows of a query result into Value objects, reading only the fields that a configured
 * attribute list names and taking each field's column name from configuration too. The constructor
 * sets the type name that forms the property keys used during that mapping. The result can also
 * carry a total row count back to the caller through the list passed in. Translation and
 * validation hooks return the object unchanged or do nothing.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Value;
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

/**
 * Provides Data Access Object for Fraud Assessment Value
 *
 */
public class ValueDAO extends BaseDAO<Value> {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n";
    private static final String CLS = ValueDAO.class.getName();
    private static final String PKG = ValueDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(ValueDAO.PKG);

    /**
     * Constructor.
     */
    public ValueDAO() {
        // Used as the prefix for property keys, so the attribute lists are read from "Value.Core"
        // or "Value.Full".
        pojoType = "Value"; //$NON-NLS-1$
        pojoClassName = Value.class.getName();
        requestType = "workflow management"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Value> getPojoListFromResultSet(ResultSet resultSet, boolean isSummary, List<Long> countValue) throws DAOException {
        final String methodName = "getPojoListFromResultSet"; //$NON-NLS-1$
        _logger.entering(CLS, methodName, new Object[] {resultSet, isSummary, countValue});
        List<Value> items = new ArrayList<Value>();
        try {
            // The list is split on commas with no trimming, so a property such as "Id, Name"
            // yields " Name", which would not match the check for "Name" below.
            List<String> attributes = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
            while (resultSet.next()) {
                // The count is taken once, from the first row's TOTAL_RESULTS column; a null list
                // means no count is wanted, and a list that already holds a value is left as it
                // is.
                if (countValue != null && countValue.size() == 0) {
                    countValue.add(resultSet.getLong("TOTAL_RESULTS")); //$NON-NLS-1$
                }
                Value faValue = new Value();
                if (attributes.contains("Id")) { //$NON-NLS-1$
                    // The attribute list decides whether a field is read, while the
                    // "Value.<field>" property gives its column name; JDBC getLong gives 0 for SQL
                    // NULL.
                    Long value = resultSet.getLong(Utilities.getPropertyValue("Value.Id")); //$NON-NLS-1$
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", value); //$NON-NLS-1$
                    faValue.setId(value);
                }
                if (attributes.contains("Name")) { //$NON-NLS-1$
                    String value = resultSet.getString(Utilities.getPropertyValue("Value.Name")); //$NON-NLS-1$
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Name={0}]", value); //$NON-NLS-1$
                    faValue.setName(value);
                }
                if (attributes.contains("Description")) { //$NON-NLS-1$
                    String value = resultSet.getString(Utilities.getPropertyValue("Value.Description")); //$NON-NLS-1$
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Description={0}]", value); //$NON-NLS-1$
                    faValue.setDescription(value);
                }
                if (attributes.contains("Stereotype")) { //$NON-NLS-1$
                    String value = resultSet.getString(Utilities.getPropertyValue("Value.Stereotype")); //$NON-NLS-1$
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Stereotype={0}]", value); //$NON-NLS-1$
                    faValue.setStereotype(value);
                }
                if (attributes.contains("IsDetection")) { //$NON-NLS-1$
                    // JDBC getBoolean gives false for a SQL NULL column.
                    Boolean value = resultSet.getBoolean(Utilities.getPropertyValue("Value.IsDetection")); //$NON-NLS-1$
                    _logger.logp(Level.FINEST, CLS, methodName, "Attribute [IsDetection={0}]", value); //$NON-NLS-1$
                    faValue.setIsDetection(value);
                }
                items.add(faValue);
            }
        } catch (Exception e) {
            logException(e, methodName);
            // Any exception from the property lookups or from reading the result set is reported
            // as an invalid parameter, carrying the original message.
            throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] {e.getLocalizedMessage()});
        }
        _logger.exiting(CLS, methodName, items);
        // With no rows, an empty list is returned and countValue gets no entry.
        return items;
    }

    /**
     * Not used for workflow objects.
     * @see BaseDAO#translate
     */
    @Override
    protected Value translate(IStereotypeTranslator translator, Value pojo, Connection connection) throws DAOException, DAOInputException {
        // Nothing to do
        return pojo;
    }

    /**
     * Not used for workflow objects.
     * @see BaseDAO#validate
     */
    @Override
    protected void validate(Value pojo, Connection connection) throws DAOException, DAOInputException {
        // Nothing to do
    }

}
