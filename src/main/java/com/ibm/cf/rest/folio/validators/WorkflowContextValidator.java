/*
 * Supplies the hooks the generic workflow validator needs for context objects, which are held as
 * GenericType. The default constructor takes its DAO from GenericTypeDAOFactory.getContextDAO.
 * Each constructor sets pojoType to "Context" so error messages name the context type. Id and
 * stereotype are read and written straight on the pojo. Stereotype-to-id lookup goes through the
 * translator under the FRAUD_ASSESSMENT_CONTEXT kind.
 */
package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folios.GenericTypeDAO;
import com.ibm.cf.dao.folios.GenericTypeDAOFactory;
import com.ibm.cf.dao.generic.CreateStereotypeTranslator;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

/**
 * Specialized WorkflowBaseValidator for ContextDAO
 * 
 * Subclasses allow for code reuse and a common base for validation
 * infrastructure.
 *
 */
public class WorkflowContextValidator extends WorkflowBaseValidator<GenericType, GenericTypeDAO> {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Widgets\n\nPID 5725-P56\n\n(C) Copyright Acme Widgets 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets\n\n";

  /**
   * CLS labels each trace entry with this class; the logger is looked up by the package name in
   * PKG.
   */
  private static final String CLS = WorkflowContextValidator.class.getName();

  private static final String PKG = WorkflowContextValidator.class.getPackage().getName();

  private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

  /**
   * Package-private translator, set by every constructor and read only by getIdFromStereotype.
   */
  CreateStereotypeTranslator stereotypeTranslator;

  /**
   * Default constructor
   */
  public WorkflowContextValidator() {
    // The DAO comes from the factory rather than a direct constructor, so the factory decides
    // which GenericTypeDAO serves contexts.
    dao = GenericTypeDAOFactory.getContextDAO();
    // "Context" appears as the type argument in the DAOInputException messages below, e.g.
    // {"stereotype", "undefined", "Context"}.
    pojoType = "Context";
    pojoClassName = GenericType.class.getName();
    stereotypeTranslator = new CreateStereotypeTranslator();
  }

  /**
   * Alternative constructor allowing for injection of a mocked ContextDAO
   * 
   * @param dao
   */
  public WorkflowContextValidator(GenericTypeDAO dao) {
    // Lets a caller supply the DAO while still building a fresh translator.
    this.dao = dao;
    pojoType = "Context";
    pojoClassName = GenericType.class.getName();
    stereotypeTranslator = new CreateStereotypeTranslator();
  }

  /**
   *
   * @param dao
   * @param translator
   */
  public WorkflowContextValidator(GenericTypeDAO dao, CreateStereotypeTranslator translator) {
    this.dao = dao;
    pojoType = "Context";
    pojoClassName = GenericType.class.getName();
    stereotypeTranslator = translator;
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemId(java.lang.Object)
   */
  @Override
  protected Long getItemId(GenericType pojo) {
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
  protected void setItemId(GenericType pojo, Long id) {
    final String METHOD_NAME = "setItemId";
    // The trace entry records only the pojo, not the id being set.
    _logger.entering(CLS, METHOD_NAME, new Object[] {pojo});
    pojo.setId(id);
    _logger.exiting(CLS, METHOD_NAME);
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#getItemStereotype(java.lang.Object)
   */
  @Override
  protected String getItemStereotype(GenericType pojo) {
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
    // The FRAUD_ASSESSMENT_CONTEXT lookup kind scopes the translator's search to context
    // stereotypes; the result is returned unchanged.
    Long id = stereotypeTranslator.getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, stereotype, transactionId);
    _logger.exiting(CLS, METHOD_NAME, id);
    return id;

  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#requiredNewItemAttributesSpecified(java.lang.Object, boolean, boolean, java.util.UUID)
   */
  @Override
  protected boolean requiredNewItemAttributesSpecified(GenericType pojo, boolean validate, boolean allAttributes, UUID transactionId) throws DAOInputException {
    final String METHOD_NAME = "requiredNewItemAttributesSpecified";
    _logger.entering(CLS, METHOD_NAME, new Object[] {pojo, Boolean.valueOf(validate), Boolean.valueOf(allAttributes), transactionId});

    // Strict mode checks stereotype first and then name, and throws on the first one missing. If
    // both are present it returns true.
    if (validate) {
      if (pojo.getStereotype() == null) {
        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"stereotype", "undefined", pojoType});

      } else if (pojo.getName() == null) {
        throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INVALID_OBJECT_DEFINITION_DETAIL, new Object[] {"name", "undefined", pojoType});

      }

      _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(true));
      return true;
    } else {

      // Lenient mode counts only name, so a context with a stereotype but no name gives false.
      boolean specified = pojo.getName() != null;
      _logger.exiting(CLS, METHOD_NAME, Boolean.valueOf(specified));
      return specified;
    }
  }

  /**
   * @see com.ibm.cf.rest.folio.validators.WorkflowBaseValidator#compareDeep(java.lang.Object, java.lang.Object)
   */
  @Override
  public void compareDeep(GenericType pojo, GenericType comparePojo) throws DAOInputException {

  }
}
