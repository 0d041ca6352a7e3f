package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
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

import javax.ws.rs.core.MultivaluedMap;

/**
 * GenericTypeDAO for processing requests for generic type API objects.
 * 
 */
public class GenericTypeDAO extends BaseDAO<GenericType> {

  // Copyright
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

  // Logger
  private static final String CLS = GenericTypeDAO.class.getName();
  private static final String PKG = GenericTypeDAO.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  // The stereotype category this DAO accesses
  protected StereotypeLookupType stereotype;

  /**
   * Each instance serves a single stereotype category. pojoType is also the prefix for its
   * property keys, such as "Priority.Core" or "Priority.Id".
   */
  protected GenericTypeDAO(String pojoType, StereotypeLookupType stereotype) {
    this.pojoType = pojoType;
    this.pojoClassName = GenericType.class.getName();
    this.requestType = "workflow management";
    this.stereotype = stereotype;
  }

  /**
   * Processes the get request on this object type. 
   * 
   * OVERRIDE BaseDAO
   * 
   * @param conn
   * @param id
   * @param queryParameters
   * @param isSummary
   * 
   * @see BaseDAO
   * @return The POJO of the object to return.
   */
  @Override
  public GenericType get(Connection conn, Long id, MultivaluedMap<String, String> queryParameters, boolean isSummary) throws DAOException, DAOInputException {
    final String METHOD = "get";
    _logger.entering(CLS, METHOD, new Object[] { conn, id });

    // The lookup is delegated to the common GenericTypeDAO for this DAO's stereotype. If no row is
    // found, that is reported as an invalid object rather than a null result. id must not be null.
    GenericTypePOJO p = com.ibm.cf.dao.common.GenericTypeDAO.getByID(conn, stereotype, id.longValue());
    if (p == null) {
      throw new DAOInputException(CFReason.BASE_INVALID_OBJECT, createExceptionArgs("get", new Object[] { id }));
    }
    
    GenericType gt = new GenericType(p, stereotype);

    _logger.exiting(CLS, METHOD, gt);
    return gt;
  }

  /**
   * Deletes an instance of this POJO.
   * 
   * OVERRIDE BaseDAO
   * 
   * @param conn
   * @param id
   * @param queryParameters
   */
  @Override
  public void delete(Connection conn, Long id, MultivaluedMap<String, String> queryParameters) throws DAOException, DAOInputException {
    final String METHOD = "delete";
    _logger.entering(CLS, METHOD, new Object[] { conn, id });

    // The delete is delegated to the common DAO and runs on the caller's connection.
    com.ibm.cf.dao.common.GenericTypeDAO.delete(conn, null, stereotype, id);
    _logger.exiting(CLS, METHOD);
  }

  /**
   * Updates the instance of this object type identified by the parameter.
   * 
   * OVERRIDE BaseDAO
   * 
   * @param translator
   * @param conn
   * @param id
   * @param pojo
   * @param queryParameters
   */
  @Override
  public void update(IStereotypeTranslator translator, Connection conn, Long id, GenericType pojo, MultivaluedMap<String, String> queryParameters) throws DAOException, DAOInputException {
    final String METHOD = "update";
    _logger.entering(CLS, METHOD, new Object[] { conn, id });

    // perform the translation
    GenericType translatedGT = callTranslator(translator, pojo, conn);

    GenericTypePOJO gtp = new GenericTypePOJO();
    gtp.setId(id);
    gtp.setName(translatedGT.getName());
    gtp.setDescription(translatedGT.getDescription());
    gtp.setStereotype(translatedGT.getStereotype());
    // When no order is supplied, the order is not set on the POJO passed to the common update,
    // rather than being sent as 0.
    if (translatedGT.getOrder() != null) {
      gtp.setOrder(translatedGT.getOrder().intValue());
    }

    com.ibm.cf.dao.common.GenericTypeDAO.update(conn, stereotype, gtp);

    _logger.exiting(CLS, METHOD);
  }

  /**
   * Returns a list of POJOs from a ResultSet
   * 
   * OVERRIDE BaseDAO
   * 
   * @param rs
   *          The ResultSet with which to work in the processing of the request
   * @param isSummary
   *          Indicates whether the full or summary set of attributes is required
   * @param count
   *          If set to 'null', this indicates that the DAO should not return the record count from the ResultSet. If not null,
   *          indicates that this method should perform additional processing to return the record count in the count parameter.
   * 
   * @return A list of POJOs that the base DAO object will process and return to the client
   */
  @Override
  public List<GenericType> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> count) throws DAOException {
    final String METHOD = "getPojoListFromResultSet";
    _logger.entering(CLS, "getPojoListFromResultSet", new Object[] { rs, isSummary, count });

    List<GenericType> results = new ArrayList<GenericType>();
    try {
      List<String> attrs = Arrays.asList(Utilities.getPropertyValue(this.pojoType + (isSummary ? ".Core" : ".Full")).split(","));
      while (rs.next()) {
        // The total is taken from the first row only, and only into an empty list supplied by the
        // caller.
        if (count != null && count.size() == 0) {
          count.add(rs.getLong("TOTAL_RESULTS"));
        }

        GenericType pojo = new GenericType();

        String propertyName = "Id";
        if (attrs.contains(propertyName)) {
          // Column names come from properties keyed by pojoType, so a single class serves every
          // stereotype category.
          Long objectValue = rs.getLong(Utilities.getPropertyValue(this.pojoType + "." + propertyName));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
          pojo.setId(objectValue);
        }

        propertyName = "Name";
        if (attrs.contains(propertyName)) {
          String objectValue = rs.getString(Utilities.getPropertyValue(this.pojoType + "." + propertyName));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
          pojo.setName(objectValue);
        }

        propertyName = "Description";
        if (attrs.contains(propertyName)) {
          String objectValue = rs.getString(Utilities.getPropertyValue(this.pojoType + "." + propertyName));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
          pojo.setDescription(objectValue);
        }

        propertyName = "Stereotype";
        if (attrs.contains(propertyName)) {
          String objectValue = rs.getString(Utilities.getPropertyValue(this.pojoType + "." + propertyName));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
          // The stereotype category is passed along with the raw value, so GenericType can
          // interpret it for this category.
          pojo.setStereotype(objectValue, this.stereotype);
        }

        propertyName = "Order";
        if (attrs.contains(propertyName)) {
          Long objectValue = rs.getLong(Utilities.getPropertyValue(this.pojoType + "." + propertyName));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
          // getLong returns 0 for SQL NULL, so 0 is treated as "no order" and the order is left
          // unset.
          if (objectValue != null && objectValue != 0) {
            pojo.setOrder(objectValue);
          }
        }

        results.add(pojo);
      }

    } catch (Exception e) {
      logException(e, METHOD);
      throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
    }

    _logger.exiting(CLS, "getPojoListFromResultSet", results);
    return results;
  }

  /**
   * Translates instances of the POJO created from data in the request body. This method may be a NOOP but if values are provided for
   * parameters passed to this class or the super classes, the method is where those parameters should be translated to POJO values.
   * 
   * OVERRIDE BaseDAO
   * 
   * @param stereotypeTranslator
   *          Version specific StereotypeTranslator
   * @param gt
   *          The GenericType created from the request body
   * @param conn
   *          The Connection instance to use in case additional lookups are required
   * 
   * @return The translated POJO
   * 
   * @see IStereotypeTranslator
   */
  @Override
  protected GenericType translate(IStereotypeTranslator stereotypeTranslator, GenericType gt, Connection conn) throws DAOException, DAOInputException {
    return gt;
  }

  /**
   * Performs validation of the POJO instance before a POST or PUT operation is completed. The method will not return if an error is
   * encountered during validation, rather a DAOInputException will be thrown with the appropriate message.
   * 
   * OVERRIDE BaseDAO
   * 
   * @param gt
   * @param conn
   * 
   * @throws DAOException
   * @throws DAOInputException
   */
  @Override
  protected void validate(GenericType gt, Connection conn) throws DAOException, DAOInputException {
  }
}
