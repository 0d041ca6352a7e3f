/*
 * Looks up the watchlists attached to one object, named by the type and id query parameters, and
 * returns them as XML or JSON depending on the response media type taken from the request headers.
 * The type string is lower-cased and mapped to an ObjectType, then combined with the id into an
 * ObjectRef and handed to WatchlistDAO with the request locale. Missing parameters and unknown
 * types become 400, and DAO and XML marshalling failures 500, each through throwException. XML
 * comes from CFXmlObject.marshal; any other response type goes through RestUtil.toJson.
 */
package com.ibm.cf.rest.fact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.watchlist.WatchlistDAO;
import com.ibm.cf.dao.watchlist.pojo.Watchlists;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.logging.Level;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;

import org.apache.wink.common.http.HttpStatus;

/**
 * WatchlistResource.java
 * 
 * This resource provides APIs for getting watchlist identifiers. It can return objects in either
 * XML or JSON formats.
 */
@Path("/watchlist")
public class WatchlistResource extends AbstractResource
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Inc. 2013, 2015 "
      + " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Inc.\n\n";

  /**
   * Fully qualified class name, used as the source class in log records and in throwException.
   */
  private final static String CLS = WatchlistResource.class.getName();

  /**
   * Gets the watchlists for an object, given its type and ID.
   * 
   * @param objectType
   * @param objectId
   * @return The watchlists
   * @throws RestException
   */
  @GET
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  @OutputClass(value = "Watchlist", list = true)
  public String getWatchlists(@QueryParam("type")
                              String objectType, @QueryParam("id")
                              Long objectId)
    throws Exception
    , MarshalException
    , JAXBException
  {
    final String methodName = "getWatchlists";

    // Logger.entering records at FINER, so the check avoids building the argument array when that
    // level is off.
    if (_logger.isLoggable(Level.FINER))
    {
      _logger.entering(CLS, methodName, new Object[]
      {objectType, objectId});
    }

    // We'll get the results back either as XML or JSON
    String result = "";

    // Stays null if the DAO returns null; then both format branches are skipped and an empty
    // string is returned.
    Watchlists watchlists = null;

    try
    {
      // Both parameters are required: a missing or empty type, or a missing id, gives 400
      // INVALID_REQUEST before any lookup.
      if (objectType == null || objectType.length() == 0 || objectId == null)
      {
        throwException(CLS, methodName, 
                       HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST);
      }

      // The type is matched in lower case, e.g. type=Foo is looked up as foo; the
      // IllegalArgumentException clause below catches one thrown anywhere in this try, including
      // from the DAO, and reports it as UNKNOWN_OBJTYPE with 400.
      watchlists =
        WatchlistDAO.get(getRequestULocale(),
                         new ObjectRef(objectId, ObjectType.fromValue(objectType.toLowerCase())));
    }
    catch (IllegalArgumentException e)
    {
      // Couldn't find the object type in the list
      throwException(CLS, methodName, 
                     HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);
    }
    catch (DAOException e)
    {
      throwException(CLS, methodName, 
                     HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }

    // If we have a result then send it back in the format requested
    if (watchlists != null)
    {
      // We support either XML or JSON results
      MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);

      // XML is chosen only when the negotiated type is equivalent to application/xml; every other
      // type goes to the JSON branch.
      if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType))
      {
        try
        {
          result = CFXmlObject.marshal(watchlists);

          // The check is for FINER but the message is written at FINE, so it appears only when the
          // logger is set to FINER or more detailed.
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.fine("WatchlistResource.getWatchlists(), XML result string = " + result);
          }
        }
        catch (MarshalException me)
        {
          // MarshalException is a subclass of JAXBException, so it must be caught first; each of
          // the three clauses logs detail when FINER is enabled, then logs UNKNOWN_ERROR and
          // answers 500 with the generic reason.
          if (_logger.isLoggable(Level.FINER))
          {
            String message = "WatchlistResource.getWatchlists(), in MarshalException, error code = " + me.getErrorCode() +
              ", e.toString() = " + me.toString();
            _logger.fine(message);
          }
          
          CFReason.UNKNOWN_ERROR.log(new Object[]{me.getLocalizedMessage()}, me, _logger, CLS, methodName);
          throwException(CLS, methodName, 
                         HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        catch (JAXBException je)
        {
          if (_logger.isLoggable(Level.FINER))
          {
            String message = "WatchlistResource.getWatchlists(), in JAXBException, error code = " + je.getErrorCode() +
              ", e.toString() = " + je.toString();
            _logger.fine(message);
          }
          
          CFReason.UNKNOWN_ERROR.log(new Object[]{je.getLocalizedMessage()}, je, _logger, CLS, methodName);
          throwException(CLS, methodName, 
                         HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        catch (Exception e)
        {
          // Catches anything else raised while marshalling, such as a runtime exception, with the
          // same 500 outcome.
          if (_logger.isLoggable(Level.FINER))
          {
            String message = "WatchlistResource.getWatchlists(), in Exception, error message = " + e.getMessage() +
              ", e.toString() = " + e.toString();
            _logger.fine(message);
          }
          
          CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
          throwException(CLS, methodName, 
                         HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
      }
      else
      {
        // All other responses will be passed to this as JSON (XML only
        // in this method)
        result = RestUtil.toJson(sec, httpHeaders, watchlists);
      }
    }

    // Logs and returns the XML or JSON string, or the empty string when the DAO returned no
    // watchlists.
    _logger.exiting(CLS, methodName, result);
    return result;
  }
}
