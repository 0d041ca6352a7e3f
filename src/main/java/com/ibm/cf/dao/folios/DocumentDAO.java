/*
 * Maps result rows to Document objects through the BaseDAO hooks. The fields read are chosen by
 * the ".Core" or ".Full" comma-separated property list, and the column names come from "Document."
 * property keys. The database timestamp is turned into an ISO-format string before it is stored.
 * translate and validate leave documents unchanged and unchecked.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.folio.pojo.Document;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentDAO extends BaseDAO<Document>
{
  /** Copyright header. */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

  // Setup the logging information
  private static final String CLS = DocumentDAO.class.getName();
  private static final String PKG = DocumentDAO.class.getPackage().getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  public DocumentDAO()
  {
    pojoType = "Document";
    pojoClassName = Document.class.getName();
    requestType = "workflow management";
  }

  @Override
  public List<Document> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> totalResults) throws DAOException
  {
    final String methodName = "getPojoListFromResultSet";
    _logger.entering(CLS, methodName, new Object[]{rs, isSummary, totalResults});

    List<Document> pojoList = new ArrayList<Document>();
    try
    {
      // Entries are matched exactly after a plain comma split, so stray spaces in the property
      // value make fields silently unread.
      List<String> propValues = Arrays.asList(Utilities.getPropertyValue(pojoType + (isSummary ? ".Core" : ".Full")).split(","));
      // TOTAL_RESULTS is read once, from the first row, and only into an empty, non-null list
      // supplied by the caller.
      while (rs.next())
      {
        // If we are keeping track of the total number of results,
        // save the value into a list
        if (totalResults != null && totalResults.size() == 0)
          totalResults.add(rs.getLong("TOTAL_RESULTS"));

        // Create the Document object
        Document pojo = new Document();
        if (propValues.contains("Id"))
        {
          // A SQL NULL id arrives as 0L because getLong cannot return null.
          Long id = rs.getLong(Utilities.getPropertyValue("Document.Id"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Id={0}]", id);
          pojo.setId(id);
        }
        if (propValues.contains("FileName"))
        {
          String fileName = rs.getString(Utilities.getPropertyValue("Document.FileName"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [FileName={0}]", fileName);
          pojo.setFileName(fileName);
        }
        if (propValues.contains("Uri"))
        {
          String uri = rs.getString(Utilities.getPropertyValue("Document.Uri"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Uri={0}]", uri);
          pojo.setUri(uri);
        }
        if (propValues.contains("Timestamp"))
        {
          // getTimestamp returns null for a SQL NULL; the check skips the ISO conversion, so the
          // document's timestamp stays unset in that case.
          Timestamp timeStamp = rs.getTimestamp(Utilities.getPropertyValue("Document.Timestamp"));
          if (timeStamp != null)
          {
            String ts = StringUtils.convertToISOFormat(timeStamp);
            _logger.logp(Level.FINEST, CLS, methodName, "Attribute [Timestamp={0}]", ts);
            pojo.setTimestamp(ts);
          }
        }
        if (propValues.contains("UserId"))
        {
          String userId = rs.getString(Utilities.getPropertyValue("Document.UserId"));
          _logger.logp(Level.FINEST, CLS, methodName, "Attribute [UserId={0}]", userId);
          pojo.setUserId(userId);
        }
        // Each row yields one Document, added in result-set order, even when no listed field
        // matched.
        pojoList.add(pojo);
      }
    }
    catch (Exception e)
    {
      logException(e, methodName);
      // Any failure, including a missing property key or a SQL error, is rethrown as
      // BASE_INVALID_PARAMETER carrying the cause's message, and no partial list is returned.
      throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[]{e.getLocalizedMessage()});
    }

    _logger.exiting(CLS, methodName, pojoList);
    return pojoList;
  }

  @Override
  protected Document translate(IStereotypeTranslator translator, Document pojo, java.sql.Connection connection) throws DAOException, DAOInputException {
    // Documents have no stereotype fields, so the object is returned as given.
    return pojo;
  }

  @Override
  protected void validate(Document pojo, Connection connection) throws DAOException, DAOInputException {
  }

}
