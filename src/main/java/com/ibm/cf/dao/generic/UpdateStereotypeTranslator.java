package com.ibm.cf.dao.generic;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class takes a folio and a connection and translates the folio stereotypes to ids and stores those ids on the folio.
 *
 */
public class UpdateStereotypeTranslator implements IStereotypeTranslator {
    /**
     * Standard Copyright tagline
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Inc. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
            + "Example Vendor Inc.\n\n";

    /** Class name. */
    private static final String CLS = UpdateStereotypeTranslator.class.getName();

    /** Logger for this class. */
    private static Logger _logger = Logger.getLogger(UpdateStereotypeTranslator.class.getPackage().getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public Folio translateStereotypesToIds(Folio folio, Connection connection) throws DAOException, DAOInputException {
        final String METHOD_NAME = "translateStereotypesToIds";
        _logger.entering(CLS, METHOD_NAME, new Object[] { folio, connection });

        // Retrieve folio context, get id and set on folio
        GenericType context = folio.getContext();
        // Each folio part is optional; a null part is skipped and keeps no id.
        if (context != null) {

            // Was the id provided?
            if (context.getId() != null && context.getId().longValue() != 0) {

                // Explicit ID provided, use it.
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Using supplied Context Id [{0}]", context.getId());
            } else {

                // Perform ID lookup
                context.setId(getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context.getStereotype(), connection));

                // Override context in folio
                folio.setContext(context);

                // Trace value
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Context Id updated to [{0}] using stereotype [{1}]", new Object[] { context.getId(),
                        context.getStereotype() });
            }
        }

        // Retrieve folio value, get id and set on folio
        Value value = folio.getValue();
        if (value != null) {

            // Was the id provided?
            if (value.getId() != null && value.getId().longValue() != 0) {

                // Explicit ID provided, use it
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Using supplied Value Id [{0}]", value.getId());
            } else {

                // Perform ID lookup
                value.setId(getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, value.getStereotype(), connection));

                // Override value in folio
                folio.setValue(value);

                // Trace value
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Value Id updated to [{0}] using stereotype [{1}]", new Object[] { value.getId(),
                        value.getStereotype() });
            }
        }

        // Retrieve folio state, get id and set on folio
        State state = folio.getState();
        if (state != null) {

            // Was the id provided?
            if (state.getId() != null && state.getId().longValue() != 0) {

                // Explicit ID provided, use it
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Using supplied State Id [{0}]", state.getId());
            } else {

                // Perform ID lookup
                state.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_STATE, state.getStereotype(), connection));

                // Override state in folio
                folio.setState(state);

                // Trace state
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "State Id updated to [{0}] using stereotype [{1}]", new Object[] { state.getId(),
                        state.getStereotype() });
            }
        }

        // Retrieve folio priority, get id and set on folio
        GenericType priority = folio.getPriority();
        if (priority != null) {

            // Was the id provided?
            if (priority.getId() != null && priority.getId().longValue() != 0) {

                // Explicit ID provided, use it
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Using supplied Priority Id [{0}]", priority.getId());
            } else {

                // Perform ID lookup
                priority.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_PRIORITY, priority.getStereotype(), connection));

                // Override priority in folio
                folio.setPriority(priority);

                // Trace priority
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Priority Id updated to [{0}] using stereotype [{1}]", new Object[] { priority.getId(),
                        priority.getStereotype() });
            }
        }

        // Retrieve folio basket, get id and set on folio
        Basket basket = folio.getBasket();
        if (basket != null) {

            // Was the id provided?
            if (basket.getId() != null && basket.getId().longValue() != 0) {

                // Explicit ID provided, use it
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Using supplied Basket Id [{0}]", basket.getId());
            } else {

                // Perform ID lookup
                basket.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET, basket.getStereotype(), connection));

                // Trace basket
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Basket Id updated to [{0}] using stereotype [{1}]", new Object[] { basket.getId(),
                        basket.getStereotype() });
            }
            // Unlike the other parts, the basket is put back on the folio even when its id was
            // supplied.
            folio.setBasket(basket);
        }

        _logger.exiting(CLS, METHOD_NAME, folio);
        return folio;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getIdFromStereotype(StereotypeLookupType type, String stereotype, Connection connection) throws DAOInputException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[] { type, stereotype, connection });

        // Retrieve Id from stereotype
        Long id = 1L;
        try {
            GenericTypePOJO gt = GenericTypeDAO.getByStereotype(connection, type, stereotype);

            if (gt == null) {
                // A missing row and a DAOException from the lookup both surface as the same
                // DAOInputException naming the stereotype and type.
                throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[] { stereotype, type.name() });
            }
            id = gt.getId();

        } catch (DAOException e) {

            //No mapping found
            throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[] { stereotype, type.name() });
        }

        _logger.exiting(CLS, METHOD_NAME, id);
        return id;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Property translateProperty(Property pojo, StereotypeLookupType lookupType, Connection connection) throws DAOException, DAOInputException {
        final String methodName = "translateProperty";
        _logger.entering(CLS, methodName, new Object[] { pojo, connection });

        // The property type is replaced by a new PropertyType that copies only id and stereotype;
        // lookupType and connection are not used.
        if (pojo.getType() != null) {
            PropertyType type = new PropertyType();
            type.setId(pojo.getType().getId());
            type.setStereotype(pojo.getType().getStereotype());

            // place the PropertyType back into the property
            pojo.setType(type);

        }

        _logger.exiting(CLS, methodName);

        // Return edited pojo
        return pojo;
    }
}
