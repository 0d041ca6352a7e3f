/*
 * Resolves the text stereotypes carried by a folio and by a property's type into numeric database
 * ids, filling in defaults where a part is absent. translateStereotypesToIds walks the folio's
 * context, value, state, priority and basket in that order, resolving each through the
 * connection-based getIdFromStereotype, which asks GenericTypeDAO for the matching row. The
 * context must be resolved before the state, because a missing state stereotype is taken from the
 * initial state stored for the context id. translateProperty resolves a property type's form on
 * the caller's connection, but looks up or creates the type itself in a separate transaction held
 * under a class-wide lock.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.FraudAssessmentContextDAO;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.folios.PropertyTypeDAO;
import com.ibm.cf.dao.folios.PropertyTypeDAOFactory;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CreateStereotypeTranslator implements IStereotypeTranslator {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    private static final String CLS = CreateStereotypeTranslator.class.getName();
    /**
     * The logger is named after the package, so any other class that asks for the same name shares
     * it.
     */
    private static Logger _logger = Logger.getLogger(CreateStereotypeTranslator.class.getPackage().getName());
    /**
     * Static, so the lookup-or-create in translateProperty is serialized across every instance in
     * this JVM, not just within one object.
     */
    private static final Object lock = new Object();
    /**
     * Used only when translateProperty has to create a property type that no stereotype lookup
     * found.
     */
    private final PropertyTypeDAO propertyTypeDao = PropertyTypeDAOFactory.getPropertyTypeDAO();
    
    /**
     * Mutates the given folio in place and returns the same object. Any part whose id is already
     * non-null and non-zero is left untouched, so an id of 0 counts as unset just like null.
     * Example: a folio with no priority gets a GenericType with stereotype not_defined and the id
     * looked up under FOLIO_PRIORITY.
     */
    @Override
    public Folio translateStereotypesToIds(Folio folio, Connection connection) throws DAOException, DAOInputException {
        final String METHOD_NAME = "translateStereotypesToIds";
        _logger.entering(CLS, METHOD_NAME, new Object[]{folio, connection});
        
        // Context        
        GenericType context = folio.getContext();
        if (context == null) {
            context = new GenericType();
            context.setStereotype("cfm_default", StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);   
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Context stereotype defaulting to [{0}]", "cfm_default");
        }
        
        // Context Stereotype -> ID
        if (context.getId() == null || context.getId() == 0) {
            // Covers a context that was supplied with neither id nor stereotype; it falls back to
            // the same cfm_default stereotype as an absent one.
            if (context.getStereotype() == null || context.getStereotype().isEmpty())
                context.setStereotype("cfm_default", StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);

            // A stereotype unknown for FRAUD_ASSESSMENT_CONTEXT surfaces here as a
            // DAOInputException with STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, which ends the whole
            // translation.
            context.setId(getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context.getStereotype(), connection));
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Context Id updated to [{0}] using stereotype [{1}]", new Object[]{
                        context.getId(), context.getStereotype()});
        }
        folio.setContext(context);

        // Value (if present)
        Value value = folio.getValue();
        // The value is optional: an absent one stays absent, and one without a stereotype keeps
        // its null or zero id rather than being defaulted.
        if (value != null && (value.getId() == null || value.getId() == 0)) {
            if (value.getStereotype() != null && !value.getStereotype().isEmpty()) {
                value.setId(getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_VALUE, value.getStereotype(), connection));
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Value Id updated to [{0}] using stereotype [{1}]", new Object[]{
                             value.getId(), value.getStereotype()});
            }
            folio.setValue(value);
        }      

        // State
        State state = folio.getState();
        if (state == null) {
            state = new State();
            // Depends on the context id resolved above. Having no initial state for that context
            // is an input error that names the context stereotype.
            String initialState = FraudAssessmentContextDAO.getInitialStateById(connection, context.getId());
            if (initialState == null)
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_MISSING_STEREOTYPE, new Object[]{context.getStereotype()} );
            state.setStereotype(initialState);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "State stereotype defaulting to [{0}]", state.getStereotype());
        }
        
        // State Stereotype -> ID
        if (state.getId() == null || state.getId() == 0) {            
            // The same fallback applies to a state that was supplied with neither id nor
            // stereotype.
            if (state.getStereotype() == null || state.getStereotype().isEmpty()) {
                String initialState = FraudAssessmentContextDAO.getInitialStateById(connection, context.getId());
                if (initialState == null)
                    throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_MISSING_STEREOTYPE, new Object[]{context.getStereotype()} );
                state.setStereotype(initialState);                
            }
            
            state.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_STATE, state.getStereotype(), connection));
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "State Id updated to [{0}] using stereotype [{1}]", new Object[]{
                         state.getId(), state.getStereotype()});
        }
        folio.setState(state);

        // Priority
        GenericType priority = folio.getPriority();
        if (priority == null) {
            priority = new GenericType();
            priority.setStereotype("not_defined", StereotypeLookupType.FOLIO_PRIORITY);
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Priority stereotype defaulting to [{0}]", "not_defined");
        }
        
        // Priority Stereotype -> ID
        if (priority.getId() == null || priority.getId() == 0) {
            if (priority.getStereotype() == null || priority.getStereotype().isEmpty())
                priority.setStereotype("not_defined", StereotypeLookupType.FOLIO_PRIORITY);

            priority.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_PRIORITY, priority.getStereotype(), connection));
            _logger.logp(Level.FINE, CLS, METHOD_NAME, "Priority Id updated to [{0}] using stereotype [{1}]", new Object[]{
                        priority.getId(), priority.getStereotype()});
        }
        folio.setPriority(priority);

        // Basket 
        // A present ID is kept as is; a missing basket defaults to "undefined".
        Basket basket = folio.getBasket();
        // Unlike the other parts, a supplied basket without an id gets no stereotype default;
        // whatever stereotype it carries goes straight to the FOLIO_INBASKET lookup.
        if (basket != null) {
            if (basket.getId() == null || basket.getId() == 0) {
                basket.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET, basket.getStereotype(), connection));
                _logger.logp(Level.FINE, CLS, METHOD_NAME, "Basket Id updated to [{0}] using stereotype [{1}]", new Object[]{
                             basket.getId(), basket.getStereotype()});
            }
        }
        else {
            basket = new Basket();
            basket.setStereotype("undefined");
            basket.setId(getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET, basket.getStereotype(), connection));
        }
        folio.setBasket(basket);

        _logger.exiting(CLS, METHOD_NAME, folio);
        return folio;
    }

    /**
     * Runs one lookup in its own unit of work. With a null transactionId it takes a connection
     * from DBManager with auto-commit off and ends it with commitOrRollback and returnConnection;
     * otherwise it uses the transaction's connection and only reports the outcome through
     * updateTransactionState.
     */
    public Long getIdFromStereotype(StereotypeLookupType type, String stereotype, UUID transactionId) 
            throws DAOInputException, DAOException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[]{type, stereotype, transactionId});
        
        // Uses its own connection unless a transaction is given
        Connection connection = null;
        boolean success = false;
        
        try {
            if (transactionId == null) {
                connection = DBManager.getConnection();
                // With auto-commit off, the outcome is decided by the success flag handed to
                // commitOrRollback in the finally block.
                connection.setAutoCommit(false);
            } else {
                connection = TransactionManager.getInstance().getConnection(transactionId);
            }
            // Delegate to the connection-based overload on a new instance
            CreateStereotypeTranslator translator = new CreateStereotypeTranslator();
            Long id = translator.getIdFromStereotype(type, stereotype, connection);
            success = true;
            _logger.exiting(CLS, METHOD_NAME, id);
            return id;
        } 
        catch (DAOException e) {
            // DAOExceptions pass through unchanged and leave success false.
            throw e;
        } catch (DAOInputException e) {
            // An unknown stereotype does not roll back the transaction
            if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE)
                success = true;
            throw e;
        } catch (SQLException e) {
            // SQL failures, such as one from setAutoCommit, become a DATABASE_ERROR carrying the
            // vendor code, SQL state and message, with the first argument slot left null.
            throw new DAOException(CFReason.DATABASE_ERROR,
                    new Object[]{null, e.getErrorCode(), e.getSQLState(), e.getMessage()});
        } catch (Exception e) {       
            // Anything else, including runtime exceptions, is reported as UNKNOWN_ERROR with its
            // localized message.
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()});
        } finally {            
            if (transactionId == null) {
                DBManager.commitOrRollback(connection, success);
                DBManager.returnConnection(connection);
            } else {
                // A not-found lookup records true here, so translateProperty can go on to create
                // the type on the same transaction without that transaction being marked failed.
                TransactionManager.getInstance().updateTransactionState(transactionId, success);
            }
        }
    }
    
    @Override
    public Long getIdFromStereotype(StereotypeLookupType type, String stereotype, Connection connection) throws DAOInputException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[]{type, stereotype, connection});
        
        // The initial 1L is never returned: either the row's id replaces it or an exception leaves
        // the method.
        Long id = 1L;
        
        // Stereotype lookup goes through the generic type DAO, keyed by lookup type
        try {
            // A null result means no row for that stereotype under that lookup type, for example
            // "string" asked for under PROPERTY_FORM when no such form exists. That becomes
            // STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, with the stereotype and the type name as
            // arguments.
            GenericTypePOJO gt = GenericTypeDAO.getByStereotype(connection, type, stereotype);
            if (gt == null)
                throw new DAOInputException(CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE, new String[]{stereotype, type.name()});
            
            id = gt.getId();
            
        } catch (DAOException e) {
            // A DAO failure during lookup is reported as a database error, apart from a missing
            // stereotype.
            _logger.logp(Level.SEVERE, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
            // Because this is rethrown as a DAOInputException, callers that catch only
            // DAOInputException also see database failures there, with the message in the fourth
            // argument slot.
            throw new DAOInputException(CFReason.DATABASE_ERROR, new Object[]{null, null, null, e.getLocalizedMessage()});
        }
        
        _logger.exiting(CLS, METHOD_NAME, id);
        return id;
        
    }
    
    
    /**
     * Mutates and returns the given property. The form is resolved first on the caller's
     * connection; the type's own id is then looked up under lookupType in a fresh transaction, and
     * a miss creates the type there. A null type skips both steps.
     */
    @Override
    public Property translateProperty(Property pojo, StereotypeLookupType lookupType, Connection connection) throws DAOInputException, DAOException{
        String methodName = "translateProperty";
        _logger.entering(CLS, methodName, new Object[]{pojo, connection});
                
        PropertyType type = pojo.getType();
        
        if (type != null) {
            
            // Handle property type form
            PropertyForm form = type.getForm();
            // A type without a form gets a new one, which is attached to the type only when its id
            // still needs resolving.
            if (form == null)
                form = new PropertyForm();
            
            if (form.getId() == null || form.getId() == 0 ) {
                //Translate string based form or default to string
                String formStereotype = form.getStereotype() != null ? form.getStereotype() : "string";
                form.setStereotype(formStereotype);
                form.setId(getIdFromStereotype(StereotypeLookupType.PROPERTY_FORM, formStereotype, connection));
                type.setForm(form);
            }
        }
        
        // Check for and translate stereotype to ID. If stereotype is not found, add one.
        if (type != null && (type.getId() == null || type.getId() == 0)) {
            // Holding the static lock across both lookup and create keeps two threads in this JVM
            // from both missing the same stereotype and both creating a type for it.
            synchronized(lock) {
                UUID newTransactionId = null;
                try {                
                    // The lookup and any create share this new transaction rather than the
                    // caller's connection, and the finally block ends it on its own.
                    newTransactionId = TransactionManager.getInstance().startTransaction();
                    type.setId(getIdFromStereotype(lookupType, type.getStereotype(), newTransactionId));                
                    pojo.setType(type);
                    
                } catch (DAOInputException e) {
                    // Only a not-found stereotype leads to creation; any other input error,
                    // including a DATABASE_ERROR from the lookup, is rethrown.
                    if (e.getReason() != CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE)
                        throw e;
                    // Stereotype was not found 

                    // Create a meaningful name and description for inferred property type
                    if (type.getName() == null || type.getName().isEmpty())
                        type.setName("Generated Property Type");
                    if (type.getDescription() == null || type.getDescription().isEmpty())
                            type.setDescription("Adding property to [" + pojo.getPropertyId() + "] generated this property type");

                    // The create runs on the same transaction that the not-found lookup left in a
                    // successful state.
                    Long typeId = propertyTypeDao.create(type, newTransactionId);
                    _logger.logp(Level.FINE, CLS, methodName, "Created new property type for stereotype [{0}]", type.getStereotype());
                    type.setId(typeId);
                    pojo.setType(type);

                } catch (SQLException e) {
                    /* SQL Exceptions are NOT DAOException -- this would be a lower level error
                     * not caught and handled when thrown in called methods.
                     */
                    _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
                    // Here the SQLException can come from startTransaction; its details are only
                    // logged, and the thrown DAOException carries no arguments.
                    throw new DAOException(CFReason.DATABASE_ERROR);
                } finally {
                    // Runs even on failure; newTransactionId is still null if startTransaction
                    // itself threw.
                    TransactionManager.getInstance().endTransaction(newTransactionId);
                }
            }   // end synchronized
        }
        _logger.exiting(CLS, methodName);
        return pojo;
    }
}
