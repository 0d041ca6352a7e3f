/*
 * Supplies the Basket-specific hooks for the generic workflow validator: reading and writing a
 * basket's id and stereotype, resolving a stereotype to an id, checking required attributes, and
 * rejecting duplicate stereotypes. Each constructor fills the inherited dao, pojoType and
 * pojoClassName fields and sets a stereotype translator. The translator is used only by
 * getIdFromStereotype. The two-argument constructor lets a caller supply both the DAO and the
 * translator. Most methods wrap their work in an entering/exiting trace pair, so the log shows
 * each input and result.
 */
package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folios.BasketDAO;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Specialized WorkflowBaseValidator for BasketDAO
 * 
 * Subclasses allow for code reuse and a common base for validation
 * infrastructure.
 *
 */
public class WorkflowBasketValidator extends WorkflowBaseValidator<Basket, BasketDAO> {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n\nPID 5725-P56\n\n(C) Copyright Acme Widgets 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets\n\n";

    /**
     * CLS is the class name passed to every trace call, while the logger itself is looked up by
     * the package name in PKG.
     */
    private static final String CLS = WorkflowBasketValidator.class.getName();

    private static final String PKG = WorkflowBasketValidator.class.getPackage().getName();

    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    /**
     * Package-private, so code in the same package can read or replace the translator after
     * construction.
     */
    CreateStereotypeTranslator stereotypeTranslator;

    /**
     * Default constructor
     */
    public WorkflowBasketValidator() {
        // The default constructor builds its own BasketDAO and translator, so it needs no
        // arguments.
        dao = new BasketDAO();
        // pojoType is the last message argument in the DAOInputExceptions below, e.g. {"name",
        // "undefined", "Basket"}.
        pojoType = "Basket";
        pojoClassName = Basket.class.getName();
        stereotypeTranslator = new CreateStereotypeTranslator();
    }

    /**
     * Alternative constructor allowing for injection of a mocked BasketDAO
     * @param dao
     */
    public WorkflowBasketValidator(BasketDAO dao) {
        // this.dao is needed because the parameter shadows the inherited field of the same name.
        this.dao = dao;
        pojoType = "Basket";
        pojoClassName = Basket.class.getName();
        stereotypeTranslator = new CreateStereotypeTranslator();
    }

    /**
    *
    * @param dao
    * @param translator
    */
    public WorkflowBasketValidator(BasketDAO dao, CreateStereotypeTranslator translator) {
       this.dao = dao;
       pojoType = "Basket";
       pojoClassName = Basket.class.getName();
       // The translator is stored as given; if it is null, getIdFromStereotype fails with a
       // NullPointerException on first use.
       stereotypeTranslator = translator;
   }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemId(java.lang.Object)
     */
    @Override
    protected Long getItemId(Basket pojo) {
        final String METHOD_NAME = "getItemId";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo});
        Long id = pojo.getId();
        _logger.exiting(CLS, METHOD_NAME, id);
        return id;
    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#setItemId(java.lang.Object, java.lang.Long)
     */
    @Override
    protected void setItemId(Basket pojo, Long id) {
        final String METHOD_NAME = "setItemId";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, id});
        pojo.setId(id);
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemStereotype(java.lang.Object)
     */
    @Override
    protected String getItemStereotype(Basket pojo) {
        final String METHOD_NAME = "getItemStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo});
        String stereotype = pojo.getStereotype();
        _logger.exiting(CLS, METHOD_NAME, stereotype);
        return stereotype;
    }

    @Override
    public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException {
        final String METHOD_NAME = "getIdFromStereotype";
        _logger.entering(CLS, METHOD_NAME, new Object[] {stereotype, transactionId});
        // The lookup kind is fixed to FOLIO_INBASKET, so the translator resolves the stereotype
        // only among in-basket entries; the id it returns is passed back unchanged.
        Long id = stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET, stereotype, transactionId);
        _logger.exiting(CLS, METHOD_NAME, id);
        return id;

    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#requiredNewItemAttributesSpecified(java.lang.Object, boolean, boolean, java.util.UUID)
     */
    @Override
    protected boolean requiredNewItemAttributesSpecified(Basket pojo, boolean validate, boolean allAttributes, UUID transactionId) throws DAOInputException, DAOException {
        final String METHOD_NAME = "requiredNewItemAttributesSpecified";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, Boolean.valueOf(validate), Boolean.valueOf(allAttributes), transactionId});

        // Strict mode checks stereotype before name, so a basket missing both reports only
        // "stereotype". This branch either throws or returns true; it never returns false.
        if (validate) {
            if (pojo.getStereotype() == null) {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"stereotype", "undefined", pojoType});

            } else if (pojo.getName() == null) {
                throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"name", "undefined", pojoType});

            }

            _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
            return true;
        } else {

            // Lenient mode looks only at name. A basket with name set and a null stereotype gives
            // true; one with no name gives false.
            boolean specified = pojo.getName() != null;
            _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(specified));
            return specified;
        }
    }

    /**
     * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#compareDeep(java.lang.Object, java.lang.Object)
     */
    @Override
    public void compareDeep(Basket pojo, Basket comparePojo) throws DAOInputException {
        final String METHOD_NAME = "compareDeep";
        _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, comparePojo});

        // The null check comes first, so a basket without a stereotype never counts as a
        // duplicate. The match uses case-sensitive String.equals, and a null stereotype on
        // comparePojo simply does not match. For example, both stereotypes "TRIAGE" throws
        // DUPLICATE_STEREOTYPE with {"Basket", "TRIAGE"}.
        if ((pojo.getStereotype() != null) && (pojo.getStereotype().equals(comparePojo.getStereotype()))) {
            throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_STEREOTYPE,
                    new Object[] {pojoType, pojo.getStereotype()});
        }
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * Returns true when at least one of description, members or name is non-null, tested in that
     * order with the first hit deciding. Id and stereotype are ignored, so a basket with only
     * members set gives true and one with only a stereotype gives false.
     */
    public boolean nonIdentifyingAttributeSpecified(Basket basket) {
        final String METHOD_NAME = "nonIdentifyingAttributeSpecified";
        _logger.entering(CLS, METHOD_NAME, new Object[] { basket });

        boolean specified = false;

        if (basket.getDescription() != null) {
            specified = true;
        }
        else if (basket.getMembers() != null) {
            specified = true;
        }
        else if (basket.getName() != null) {
            specified = true;
        }
        _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(specified));
        return specified;
    }
}
