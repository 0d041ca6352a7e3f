/*
 * Supplies the PropertyForm hooks for the generic workflow validator: id and stereotype access,
 * stereotype-to-id lookup, and the required-attribute check. Each constructor sets the inherited
 * dao, pojoType and pojoClassName fields and sets the translator that getIdFromStereotype uses.
 * The id and stereotype accessors return or set the pojo's values directly, with no tracing.
 * Lookups run under the PROPERTY_FORM kind.
 */
package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.PropertyForm;
import com.ibm.cf.dao.folios.PropertyFormDAO;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Specialized WorkflowBaseValidator for PropertyForms.
 *
 */
public class WorkflowPropertyFormValidator extends WorkflowBaseValidator<PropertyForm, PropertyFormDAO> {

  /**
   * Our copyright notice.
   */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n\nPID 5725-P56\n\n(C) Copyright Acme Widgets 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets\n\n";

  /**
   * CLS names this class in trace calls; PKG selects the logger by package.
   */
  private static final String CLS = WorkflowPropertyFormValidator.class.getName();

  private static final String PKG = WorkflowPropertyFormValidator.class.getPackage().getName();

  private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

  /**
   * Package-private translator, read only by getIdFromStereotype.
   */
  CreateStereotypeTranslator stereotypeTranslator;

  /**
   * Default constructor
   */
  public WorkflowPropertyFormValidator() {
    // The default constructor builds its own PropertyFormDAO and translator.
    dao = new PropertyFormDAO();
    // "PropertyForm" is the type named in the DAOInputException arguments thrown by the
    // required-attribute check.
    pojoType = "PropertyForm";
    pojoClassName = PropertyForm.class.getName();
    stereotypeTranslator = new CreateStereotypeTranslator();
  }

  /**
   * Alternative constructor allowing for injection of a mocked
   * PropertyFormDAO
   * 
   * @param dao
   */
  public WorkflowPropertyFormValidator(PropertyFormDAO dao) {
    // Takes the DAO from the caller, typically a mock, but still creates its own translator.
    this.dao = dao;
    pojoType = "PropertyForm";
    pojoClassName = PropertyForm.class.getName();
    stereotypeTranslator = new CreateStereotypeTranslator();
  }

  /**
   *
   * @param dao
   * @param translator
   */
  public WorkflowPropertyFormValidator(PropertyFormDAO dao, CreateStereotypeTranslator translator) {
    this.dao = dao;
    pojoType = "PropertyForm";
    pojoClassName = PropertyForm.class.getName();
    // The supplied translator is kept as is, so a null here only fails later, when
    // getIdFromStereotype is called.
    stereotypeTranslator = translator;
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemId(java.lang.Object)
   */
  @Override
  protected Long getItemId(PropertyForm pojo) {
    return pojo.getId();
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#setItemId(java.lang.Object, java.lang.Long)
   */
  @Override
  protected void setItemId(PropertyForm pojo, Long id) {
    pojo.setId(id);
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemStereotype(java.lang.Object)
   */
  @Override
  protected String getItemStereotype(PropertyForm pojo) {
    return pojo.getStereotype();
  }

  @Override
  public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException {
    final String METHOD_NAME = "getIdFromStereotype";
    _logger.entering(CLS, METHOD_NAME, new Object[] {stereotype, transactionId});
    // The PROPERTY_FORM kind makes the translator resolve the stereotype among property forms; the
    // id it returns is passed back unchanged.
    Long id = stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.PROPERTY_FORM, stereotype, transactionId);
    _logger.exiting(CLS, METHOD_NAME, id);
    return id;

  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#requiredNewItemAttributesSpecified(java.lang.Object, boolean, boolean, java.util.UUID)
   */
  @Override
  protected boolean requiredNewItemAttributesSpecified(PropertyForm pojo, boolean validate, boolean allAttributes, UUID transactionId)
      throws DAOInputException, DAOException {
    final String METHOD_NAME = "requiredNewItemAttributesSpecified";
    _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, Boolean.valueOf(validate), Boolean.valueOf(allAttributes), transactionId});
    // Strict mode throws for a missing stereotype before it checks name, so a form missing both
    // reports "stereotype". Otherwise it returns true.
    if (validate) {
      if (pojo.getStereotype() == null) {
        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"stereotype", "undefined", pojoType});

      } else if (pojo.getName() == null) {
        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"name", "undefined", pojoType});

      }

      _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
      return true;
    } else {

      // Lenient mode counts only name; stereotype and allAttributes do not affect the result.
      boolean specified = pojo.getName() != null;
      _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(specified));
      return specified;
    }
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#compareDeep(java.lang.Object, java.lang.Object)
   */
  @Override
  public void compareDeep(PropertyForm pojo, PropertyForm comparePojo) throws DAOInputException {

  }
}
