/*
 * Supplies the PropertyType hooks for the generic workflow validator, for both action and state
 * property types. The StereotypeLookupType given at construction is stored in lookupType, and the
 * same class serves either kind through it. The single-argument constructor picks the matching DAO
 * from PropertyTypeDAOFactory. lookupType is also what getIdFromStereotype passes to the
 * translator and what getType returns. Unlike the other validators, the required-attribute check
 * also needs a form, and its lenient mode honours allAttributes. retrievePropertyType reloads a
 * property type through the DAO by its id.
 */
package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folios.PropertyTypeDAO;
import com.ibm.cf.dao.folios.PropertyTypeDAOFactory;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Specialized WorkflowBaseValidator for PropertyTypes.
 *
 */

public class WorkflowPropertyTypeValidator extends WorkflowBaseValidator<PropertyType, PropertyTypeDAO> {

    /**
     * Our copyright notice.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n\nPID 5725-P56\n\n(C) Copyright Acme Widgets 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets\n\n";

    /**
     * CLS tags trace calls with this class name, and PKG selects the package logger.
     */
    private static final String CLS = WorkflowPropertyTypeValidator.class.getName();

    private static final String PKG = WorkflowPropertyTypeValidator.class.getPackage().getName();

    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    /**
     * Package-private translator, read only by getIdFromStereotype.
     */
    CreateStereotypeTranslator stereotypeTranslator;

    /**
     * lookupType is fixed at construction and decides which stereotype namespace
     * getIdFromStereotype searches.
     */
    StereotypeLookupType lookupType;

    /**
     * Constructor choosing the DAO that matches the given lookup type
     */
    public WorkflowPropertyTypeValidator (StereotypeLookupType type) {

        // Switching on a null type throws a NullPointerException here, before any field is set. An
        // action or state type selects the factory DAO of the same kind.
        switch (type) {

        case FOLIO_ACTION_PROPERTY_TYPE:
            dao = PropertyTypeDAOFactory.getActionPropertyTypeDAO();
            break;
        case FOLIO_STATE_PROPERTY_TYPE:
            dao = PropertyTypeDAOFactory.getStatePropertyTypeDAO();
            break;
        default:
            break;
        }

        stereotypeTranslator = new CreateStereotypeTranslator();
        // Storing the type is what ties lookups to it. A validator built with
        // FOLIO_STATE_PROPERTY_TYPE resolves stereotypes under that kind.
        lookupType = type;
        pojoType = "PropertyType";
        pojoClassName = PropertyType.class.getName();
    }


    /**
     * Alternative constructor allowing for injection of a mocked
     * PropertyTypeDAO
     * @param dao
     * @param type
     */
    public WorkflowPropertyTypeValidator(PropertyTypeDAO dao, StereotypeLookupType type) {
        // The injected DAO is stored without checking that it matches type. Callers must pair them
        // correctly.
        this.dao = dao;
        stereotypeTranslator = new CreateStereotypeTranslator();
        lookupType = type;
        pojoType = "PropertyType";
        pojoClassName = PropertyType.class.getName();
    }
    
	/**
	 * @param dao
	 * @param translator
	 */
	public WorkflowPropertyTypeValidator(PropertyTypeDAO dao, StereotypeLookupType type,
			CreateStereotypeTranslator translator) {
        // Both the DAO and the translator are injected, so a test can control lookups as well as
        // persistence.
        this.dao = dao;
        stereotypeTranslator = translator;
        lookupType = type;
        pojoType = "PropertyType";
        pojoClassName = PropertyType.class.getName();
	}

	/**
	 * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemId(java.lang.Object)
	 */
	@Override
	protected Long getItemId(PropertyType pojo) {
		final String METHOD_NAME = "getItemId";
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo });
		final Long id = pojo.getId();
		_logger.exiting(CLS, METHOD_NAME, id);
		return id;
	}

	/**
	 * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#setItemId(java.lang.Object,
	 *      java.lang.Long)
	 */
	@Override
	protected void setItemId(PropertyType pojo, Long id) {
		final String METHOD_NAME = "setItemId";
		// The trace entry records only the pojo, not the new id.
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo });
		pojo.setId(id);
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemStereotype(java.lang.Object)
	 */
	@Override
	protected String getItemStereotype(PropertyType pojo) {
		final String METHOD_NAME = "getItemStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[] { pojo });
        final String stereotype = pojo.getStereotype();
        _logger.exiting(CLS, METHOD_NAME, stereotype);
        return stereotype;
	}

    @Override
    public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[] {stereotype, transactionId});
        // Uses the stored lookupType instead of a fixed kind, so the same stereotype string may
        // resolve to different ids for action and state validators.
        final Long id = stereotypeTranslator.getIdFromStereotype(lookupType, stereotype, transactionId);
        _logger.exiting(CLS, METHOD_NAME, id);
        return id;

    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#requiredNewItemAttributesSpecified(java.lang.Object, boolean, boolean, java.util.UUID)
     */
    @Override
    protected boolean requiredNewItemAttributesSpecified(PropertyType pojo, boolean validate
            , boolean allAttributes, UUID transactionId) throws DAOInputException {
        final String METHOD_NAME = "requiredNewItemAttributesSpecified";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, Boolean.valueOf(validate), Boolean.valueOf(allAttributes), transactionId});

        // Strict mode checks in the order stereotype, name, form, and throws on the first one
        // missing. A missing form is reported by the simple name "PropertyForm".
        if (validate) {
            if (pojo.getStereotype() == null) {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"stereotype", "undefined", pojoType});

            } else if (pojo.getName() == null) {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"name", "undefined", pojoType});

            } else if (pojo.getForm() == null) {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {PropertyForm.class.getSimpleName(), "undefined", pojoType});

            } else {
                _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
                return true;
            }
        } else {
            // With allAttributes, both name and form must be set. For example, name set and form
            // null gives false.
            if (allAttributes) {
                final boolean all = pojo.getName() != null
                        && pojo.getForm() != null;
                _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(all));
                return all;
            } else {
                // Without allAttributes, either one is enough, so the same name-only pojo gives
                // true.
                final boolean some = pojo.getName() != null
                        || pojo.getForm() != null;
                _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(some));
                return some;
            }
        }
    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#compareDeep(java.lang.Object, java.lang.Object)
     */
    @Override
    public void compareDeep(PropertyType pojo, PropertyType comparePojo) throws DAOInputException {
        final String METHOD_NAME = "compareDeep";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, comparePojo});

        // A null stereotype on pojo never throws, and a null on comparePojo simply does not match.
        // Equal strings such as "APPROVED" throw DUPLICATE_STEREOTYPE with {"PropertyType",
        // "APPROVED"}.
        if ((pojo.getStereotype() != null) && (pojo.getStereotype().equals(comparePojo.getStereotype()))) {
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_STEREOTYPE,
                    new Object[] {pojoType, pojo.getStereotype()});
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * Retrieves a PropertyType by ID
     * @param propertyType
     * @param transactionId
     * @return
     * @throws DAOException
     * @throws DAOInputException
     */
    public PropertyType retrievePropertyType(PropertyType propertyType, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "retrievePropertyType";
        _logger.entering(CLS, METHOD_NAME, new Object[] {propertyType, transactionId});

        // Only the id of the argument is used; any other fields it carries have no effect on which
        // record is fetched.
        final PropertyType returnPropertyType = dao.get(propertyType.getId(), null, false, transactionId);

        _logger.exiting(CLS, METHOD_NAME, returnPropertyType);
        return returnPropertyType;
    }

    /**
     * Returns the StereotypeLookupType for this validator instance
     * @return
     */
    public StereotypeLookupType getType() {
        // Returns the kind chosen at construction, so callers can tell an action validator from a
        // state validator.
        return lookupType;
    }

}
