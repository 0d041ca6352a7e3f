/*
 * Maps value assessment rows to ValueAssessment objects and builds the parameters used to write
 * them. getPojoListFromResultSet reads the columns named by the ValueAssessment.Core or
 * ValueAssessment.Full property list and leaves the type as a stub holding only its id. get and
 * search then call augment on each result; augment takes a connection for the transaction, loads
 * the value assessment type by that id and returns the connection. getParameters adds the
 * assessment and folio ids as key pairs when properties are given, and translate resolves a
 * missing type id from its stereotype.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.ValueAssessment;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Implements data access for the ValueAssessment PO.
 *
 */
public class ValueAssessmentDAO
    extends BaseDAO<ValueAssessment>
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Inc. 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Inc.\n\n";

  private static final String CLS = ValueAssessmentDAO.class.getName();
  private static final String PKG = ValueAssessmentDAO.class.getPackage().getName();
  /**
   * The logger is keyed by package name, so CLS is passed separately as the source class in each
   * log call.
   */
  private static final Logger _logger = Logger.getLogger(PKG);

  /**
   * Constructor.
   */
  public ValueAssessmentDAO()
  {
    // pojoType prefixes every property key read here, such as ValueAssessment.Core and
    // ValueAssessment.Value.
    this.pojoType            = "ValueAssessment";
    this.pojoClassName       = ValueAssessment.class.getName();
    this.requestType = "workflow management";
  }

  @Override
  public List<ValueAssessment> getPojoListFromResultSet(ResultSet resultSet,
                                                        boolean   summary,
                                                        List<Long> totalResults)
    throws DAOException
  {
    final String METHOD = "getPojoListFromResultSet";

    _logger.entering(CLS, METHOD, new Object[] { resultSet, summary, totalResults });
    List<ValueAssessment> valueAssessments = new ArrayList<>();

    try
    {
      // Names in this comma list must match the checks below exactly. For example,
      // "ValueAssessmentId,Value" leaves timestamp, type and folio unset.
      List<String> propertyNames = Arrays.asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

      while (resultSet.next())
      {
        // Only the first row records the count, and only into a non-null list that is still empty.
        if (totalResults != null && totalResults.size() == 0)
        {
          totalResults.add(resultSet.getLong("TOTAL_RESULTS"));
        }

        ValueAssessment valueAssessment = new ValueAssessment();

        if (propertyNames.contains("ValueAssessmentId"))
        {
          Long valueAssessmentId = resultSet.getLong(Utilities.getPropertyValue("ValueAssessment.ValueAssessmentId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ValueAssessmentId={0}]", valueAssessmentId);
          valueAssessment.setId(valueAssessmentId);
        }
        if (propertyNames.contains("Value"))
        {
          // getFloat yields 0.0 for SQL NULL, so a missing value reads as 0 rather than null.
          Float value = resultSet.getFloat(Utilities.getPropertyValue("ValueAssessment.Value"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Value={0}]", value);
          valueAssessment.setValue(value);
        }
        if (propertyNames.contains("Timestamp"))
        {
          Timestamp timestampAsTimestamp = resultSet.getTimestamp(Utilities.getPropertyValue("ValueAssessment.Timestamp"));

          // getTimestamp returns null for SQL NULL, and the timestamp then stays unset on the
          // object.
          if (timestampAsTimestamp != null)
          {
            // The ISO-format string is only logged; the POJO formats the Timestamp itself.
            String timestamp = StringUtils.convertToISOFormat(timestampAsTimestamp);
            _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Timestamp={0}]", timestamp);
            valueAssessment.setTimestamp(timestampAsTimestamp);
          }
        }
        if (propertyNames.contains("TypeId"))
        {
          Long typeId = resultSet.getLong(Utilities.getPropertyValue("ValueAssessment.TypeId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [TypeId={0}]", typeId);
          // This stub holds only the id. augment replaces it when the list names
          // ValueAssessmentType.
          GenericType type = new GenericType();
          type.setId(typeId);
          valueAssessment.setType(type);
        }
        if (propertyNames.contains("FolioId"))
        {
          Long folioId = resultSet.getLong(Utilities.getPropertyValue("ValueAssessment.FolioId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [FolioId={0}]", folioId);
          // The folio is kept as a bare id, not a nested object, so augment never loads it.
          valueAssessment.setFolioId(folioId);
        }

        valueAssessments.add(valueAssessment);
      }
    }
    catch (Exception e)
    {
      // Any failure is logged and rethrown as a DAOException with the original message, and the
      // partly built list is dropped.
      logException(e, METHOD);
      throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
    }

    _logger.exiting(CLS, METHOD, valueAssessments);
    return valueAssessments;
  }

  @Override
  public ValueAssessment get(Long id,
     MultivaluedMap<String, String> queryParms, boolean summary,
     UUID transid)
         throws DAOException, DAOInputException
  {
    final String METHOD = "get";
    _logger.entering(CLS, METHOD, new Object[] { id,
      queryParms, summary, transid });
    // The base lookup fills the type stub, then augment loads the full type using a connection for
    // the same transaction.
    ValueAssessment response = super.get(id, queryParms, summary, transid);
    augment(response, summary, transid);
    _logger.exiting(CLS, METHOD, response);
    return response;
  }

  @Override
  public SearchResponse<ValueAssessment> search(MultivaluedMap<String, String> queryParms,
      SearchRequest body, boolean summary,
      UUID transid)
          throws DAOException, DAOInputException
  {
    final String METHOD = "search";
    _logger.entering(CLS, METHOD, new Object[] { queryParms,
      body, summary, transid });

    SearchResponse<ValueAssessment> response = super.search(queryParms,
                                                            body,
                                                            summary,
                                                            transid);

    // Each result is augmented on its own, so each one takes and returns a connection in turn.
    for (ValueAssessment folio : response.getData())
    {
      augment(folio, summary, transid);
    }

    _logger.exiting(CLS, METHOD, response);
    return response;
  }

  @Override
  public MultivaluedMap<String, Object> getParameters(Long id,
      MultivaluedMap<String, String> properties,
      ValueAssessment pojo)
          throws DAOInputException
  {
    final String METHOD = "getParameters";
    _logger.entering(CLS, METHOD, new Object[] { id, properties, pojo });
    MultivaluedMap<String, Object> nvPairs = new CFMultivaluedMap<String, Object>();
    // The base pairs come from the pojo alone, with id and properties passed as null, so the key
    // pairs below are added only here.
    nvPairs.putAll(super.getParameters(null, null, pojo));

    // When properties are given, both keys are required: a null id or a missing folioId fails with
    // DAOInputException naming the field. When properties is null, only the base pairs are
    // returned.
    if (properties != null)
    {
      if (id == null)
      {
        throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
         new Object[] {"ValueAssessmentId"});
      }
      
      nvPairs.add("Id:ValueAssessmentId", id);

      if (properties.get("folioId") != null && properties.get("folioId").get(0) != null)
      {
        // The first folioId value is parsed as a decimal Long, so "42" gives 42. A non-numeric
        // value throws NumberFormatException rather than DAOInputException.
        nvPairs.add("Id:FolioId", new Long(properties.get("folioId").get(0)));
      }
      else
      {
        throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER,
          new Object[] {"FolioId"});
      }        
    }

    _logger.exiting(CLS, METHOD, nvPairs);
    return nvPairs;
  }

  /**
   * Augments the contents of the passed value assessment.
   * 
   * @param valueAssessment The PO
   * @param summary         True if the summary version
   * @param transid         The transaction ID
   * 
   * @throws DAOException      &nbsp;
   * @throws DAOInputException &nbsp;
   */
  private void augment(ValueAssessment valueAssessment,
		               boolean summary,
		               UUID transid)
      throws DAOException, DAOInputException
  {
    final String METHOD = "augment";
    _logger.entering(CLS,
    		         METHOD,
    		         new Object[] { valueAssessment,
                                    summary,
                                    transid });

    // Properties ending in .Core or .Full name a related type to load the nested object from.
    List<String> propertyNames = Arrays.asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

    // commit stays false unless the loop finishes, so after any failure the finally block hands
    // the connection back with false.
    Connection   connection    = null;
    Boolean      commit        = false;

    try
    {
      connection = getConnection(transid);

      for (String propertyName : propertyNames)
      {
        if (propertyName.endsWith(".Core") || propertyName.endsWith(".Full"))
        {
          // Only the part before the first dot is used. Here the Core or Full suffix just marks
          // the entry and does not change how the type is read.
          String dao  = propertyName.substring(0, propertyName.indexOf("."));
          _logger.logp(Level.FINEST,
        		       CLS,
        		       METHOD,
        		       "Calling DAO [{0}]",
        		       propertyName);

          if (dao.equals("ValueAssessmentType"))
          {
            // This needs the TypeId stub from getPojoListFromResultSet. The id is unboxed below,
            // so the list must name TypeId whenever it names ValueAssessmentType.
            Long type = valueAssessment.getType().getId();

            GenericTypePOJO valueAssessmentType = com.ibm.cf.dao.common.GenericTypeDAO.getByID(connection,
                                                                         StereotypeLookupType.VALUE_ASSESSMENT_TYPE,
                                                                         type.longValue());

            _logger.logp(Level.FINEST,
         		         CLS,
       		             METHOD,
       		             "Attribute [ValueAssessmentType={0}]",
       		             valueAssessmentType);

            // The common lookup result is wrapped in the folio GenericType with the same lookup
            // type, replacing the id-only stub.
            valueAssessment.setType(new GenericType(valueAssessmentType,
                                                    StereotypeLookupType.VALUE_ASSESSMENT_TYPE));
          }
        }
      }

      commit = true;      
    }
    catch (SQLException e)
    {
      // Only SQLException is mapped to DATABASE_ERROR. Other exceptions pass through unchanged,
      // though the finally block still returns the connection.
      logException(e, METHOD);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally
    {
      // This runs on success and failure alike and passes the commit flag set above.
      returnConnection(transid,
                       connection,
                       commit);
    }

    _logger.exiting(CLS,
    		        METHOD);
  }

  /**
   * Overrides BaseDAO.translate.
   *
   * Translates stereotypes to IDs.
   * 
   * @param translator The translator
   * @param pojo       The pojo
   * @param connection The database connection
   * 
   * @return The pojo
   * 
   * @throws DAOException      &nbsp;
   * @throws DAOInputException &nbsp;
   */
  @Override
  protected ValueAssessment translate(IStereotypeTranslator translator,
                                      ValueAssessment        pojo,
                                      Connection             connection)
      throws DAOException, DAOInputException
  {
    final String METHOD = "translate";
    _logger.entering(CLS, METHOD, new Object[] { translator, pojo, connection });

    GenericType type = pojo.getType();

    // The type is resolved only when it is present and its id is null or 0, using the value
    // assessment type lookup. A nonzero id is kept as given.
    if (type != null)
    {
      if (type.getId() == null || type.getId() == 0)
      {
        type.setId(translator.getIdFromStereotype(StereotypeLookupType.VALUE_ASSESSMENT_TYPE, type.getStereotype(), connection));
        pojo.setType(type);
      }
    }

    _logger.exiting(CLS, METHOD);
    return pojo;
  }

  /**
   * The body is empty, so no ValueAssessment is rejected at this step.
   */
  @Override
  protected void validate(ValueAssessment pojo, Connection connection)
    throws DAOException, DAOInputException
  {
  }
}
