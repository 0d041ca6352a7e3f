/*
 * Serves analysis elements as JSON under /analysis_element: fetch one by id, list with optional
 * filters, create, replace, delete, and set a deployment state. Each handler parses the request
 * text with a new Jackson ObjectMapper, calls a static method on AnalysisElementDAO or
 * DeploymentMetadataDAO, and writes the reply through a Jackson view that selects which fields go
 * out. Failures become HTTP errors through the inherited throwException: parse problems and DAO
 * input errors map to 400, a missing element to 404, and DAO or unexpected failures to 500. Entry
 * and exit are traced on the inherited logger under CLS.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.AnalysisElementDAO;
import com.ibm.cf.dao.config.DeploymentMetadataDAO;
import com.ibm.cf.dao.config.pojo.AnalysisElementJSONViews;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentMetadataPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/analysis_element")
public class AnalysisElementResource extends AbstractResource {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\n" //$NON-NLS-1$
      + "PID 5725-P56\n\n" //$NON-NLS-1$
      + "(C) Copyright Northwind Systems 2013, 2015  All Rights Reserved\n\n" //$NON-NLS-1$
      + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
      + "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
      + "Northwind Systems.\n\n"; //$NON-NLS-1$

  /**
   * Source-class name passed to every logger and throwException call in this class.
   */
  private static final String CLS = AnalysisElementResource.class.getName();

  /**
   * Looks up one element by its numeric path id and the request's locale. A non-numeric id fails
   * the long conversion, which JAX-RS answers with 404 before this method runs. A found element is
   * serialized with DefaultArrayView.
   */
  @GET
  @Path("/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  @OutputClass (value="AnalysisElementPOJO", view="AnalysisElementJSONViews.DefaultView")
  public String getAnalysisElement (@PathParam("id") final long aeId) {
    final String methodName = "getAnalysisElement"; //$NON-NLS-1$
    _logger.entering (CLS, "getAnalysisElement", aeId); //$NON-NLS-1$
    String result = ""; //$NON-NLS-1$
    AnalysisElementPOJO ae = null;
    try {
      ae = AnalysisElementDAO.getElementById (aeId, getRequestULocale());
    } catch (final DAOException e) {
      throwException(CLS, "getAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    }

    if (ae != null) {
      final ObjectMapper mapper = new ObjectMapper ();
      ObjectWriter writer = mapper.writerWithView (AnalysisElementJSONViews.DefaultArrayView.class);
      try {
        result = writer.writeValueAsString (ae);
      } catch (final Exception e) {
        // Serialization errors are logged with their stack trace and then answered as 500 with a
        // generic reason, so the detail stays in the log only.
        CFReason.UNKNOWN_ERROR.log (new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, "getAnalysisElement"); //$NON-NLS-1$
        throwException(CLS, "getAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
      }
    } else {
      // A null lookup result means no such element, so the reply is 404 with the id, as a string,
      // as the message argument.
      throwException(CLS, "getAnalysisElement", HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] { String.valueOf (aeId) }); //$NON-NLS-1$
    }
    _logger.exiting (CLS, "getAnalysisElement", result); //$NON-NLS-1$
    return result;
  }

  /**
   * Sets a deployment state from a body such as {"version": 3, "state": "..."}, which must hold
   * exactly these two keys. The DAO call is keyed by the version from the body, and the path id
   * appears only in the entry trace. On success it returns 200 with no body.
   */
  @PUT
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Path("/{id}/state")
  public Response updateState(final String jsonData,
      @PathParam("id") final long aeId) {
    final String methodName = "updateState"; //$NON-NLS-1$
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, "updateState", //$NON-NLS-1$
          new Object[] { Long.valueOf(aeId), jsonData });
    }

    try {
      // parse the json string into HashMap
      final ObjectMapper mapper = new ObjectMapper();
      // Reading into a raw HashMap leaves Jackson to choose the value types: small JSON integers
      // arrive as Integer, larger ones as Long, and quoted values as String. A body of the literal
      // null yields a null map, so the data.get call below throws and the generic handler answers
      // 500.
      final HashMap<String, Object> data = mapper.readValue(jsonData,
          HashMap.class);
      Long version = null;
      // Version is normalized to Long from any of the three accepted forms, so 3 and "3" both give
      // 3L. Any other type, such as 3.5 (a Double), leaves version null, and the check below
      // rejects it.
      if (data.get("version") instanceof Integer) { //$NON-NLS-1$
        final Integer i = (Integer) data.get("version"); //$NON-NLS-1$
        version = Long.valueOf(i);
      } else if (data.get("version") instanceof String) { //$NON-NLS-1$
        // A String that Long.valueOf can't parse, such as "v3", is answered with 400
        // INVALID_ANALYSIS_VERSION carrying the raw text.
        try {
          version = Long.valueOf((String) data.get("version")); //$NON-NLS-1$
        } catch (final Exception e) {
          throwException(
              CLS,
              "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
              CFReason.INVALID_ANALYSIS_VERSION,
              new String[] { (String) data.get("version") }); //$NON-NLS-1$
        }
      } else if (data.get("version") instanceof Long) { //$NON-NLS-1$
        version = (Long) data.get("version"); //$NON-NLS-1$
      }
      // If state isn't a JSON string, this cast throws ClassCastException, which reaches the
      // generic handler and becomes 500 rather than 400.
      final String state = (String) data.get("state"); //$NON-NLS-1$

      // The size check rejects extra keys. For example, {"version":3,"state":"x","note":1} has
      // three entries and fails with 400 even though both required values are present.
      if (data.size() != 2 || version == null || state == null) {
        throwException(CLS, "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
            CFReason.INVALID_ANALYSIS_STATE_PARAMETERS);
      }

      final DeploymentMetadataPOJO dm = DeploymentMetadataDAO.setState(
          version, state);
      // A null result from setState counts as a failed update and is answered with 400
      // UNKNOWN_ERROR and no arguments.
      if (dm == null) {
        throwException(CLS, "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
            CFReason.UNKNOWN_ERROR, new String[0]);
      }
    } catch (final JsonParseException e) {
      // JsonParseException covers text that isn't valid JSON, and JsonMappingException covers JSON
      // that can't be mapped to the target type. Both are logged and answered with 400 carrying
      // the parser message.
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS,
          "updateState"); //$NON-NLS-1$
      throwException(CLS, "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final JsonMappingException e) {
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS,
          "updateState"); //$NON-NLS-1$
      throwException(CLS, "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final DAOInputException e) {
      // Input errors from the DAO keep the DAO's own reason and arguments and become 400. Other
      // DAO failures become 500 with a generic reason.
      throwException(CLS, "updateState", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          e.getReason(), e.getArgs());
    } catch (final DAOException e) {
      throwException(CLS, "updateState", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    } catch (final RestException re) {
      // A RestException raised inside the try is rethrown unchanged, so the generic handler below
      // does not replace its status with 500.
      throw re;
    } catch (final Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
          _logger, CLS, "updateState"); //$NON-NLS-1$
      throwException(CLS, "updateState", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    }

    return Response.ok().build();
  }

  /**
   * Replaces the element named by the path id with the request body and returns the DAO's updated
   * element in TerseView.
   */
  @PUT
  @Path("/{id}")
  @Produces(MediaType.APPLICATION_JSON)
  @Consumes(MediaType.APPLICATION_JSON)
  @InputClass (value="AnalysisElementPOJO")
  @OutputClass (value="AnalysisElementPOJO", view="AnalysisElementJSONViews.DefaultView")
  public String putAnalysisElement(final String jsonData,
      @PathParam("id") final long aeId) {
    final String methodName = "putAnalysisElement"; //$NON-NLS-1$
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, "putAnalysisElement", new Object [] {jsonData, aeId}); //$NON-NLS-1$
    }
    String result = ""; //$NON-NLS-1$
    final ObjectMapper mapper = new ObjectMapper();
    AnalysisElementPOJO ae = null;
    try {
      ae = mapper.readValue(jsonData, AnalysisElementPOJO.class);
      // The path id overrides any id in the body, so the URL alone decides which element is
      // updated. A body of null makes readValue return null, and this call then fails into the
      // generic handler as 500.
      ae.setId (aeId);
      // The DAO's returned object, not the parsed input, is what gets serialized below.
      ae = AnalysisElementDAO.update(ae);
      final ObjectWriter writer = mapper.writerWithView(AnalysisElementJSONViews.TerseView.class);
      try {
        result = writer.writeValueAsString(ae);
      } catch (final Exception e) {
        throwException(CLS, "putAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
            CFReason.UNKNOWN_ERROR, new String[] { e.getLocalizedMessage() });
      }
    } catch (final JsonParseException e) {
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, "putAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "putAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final JsonMappingException e) {
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, "putAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "putAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final DAOException e) {
      throwException(CLS, "putAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    } catch (final RestException re) {
      throw re;
    } catch (final Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, "putAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "putAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    }
    _logger.exiting(CLS, "putAnalysisElement", result); //$NON-NLS-1$
    return result;
  }

  /**
   * Creates an element from the body through AnalysisElementDAO.insert and echoes the parsed
   * object back in DefaultArrayView. Because that object is serialized after the insert, the reply
   * shows whatever state it holds by then.
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON)
  @Consumes(MediaType.APPLICATION_JSON)
  @InputClass (value="AnalysisElementPOJO")
  @OutputClass (value="AnalysisElementPOJO", view="AnalysisElementJSONViews.DefaultView")
  public String postAnalysisElement(final String jsonData) {
    final String methodName = "postAnalysisElement"; //$NON-NLS-1$
    _logger.entering(CLS,"postAnalysisElement",jsonData); //$NON-NLS-1$
    String result = ""; //$NON-NLS-1$
    final ObjectMapper mapper = new ObjectMapper();
    AnalysisElementPOJO ae = null;
    try {
      ae = mapper.readValue(jsonData, AnalysisElementPOJO.class);
      AnalysisElementDAO.insert(ae);
      final ObjectWriter writer = mapper.writerWithView(AnalysisElementJSONViews.DefaultArrayView.class);
      try {
        result = writer.writeValueAsString(ae);
      } catch (final Exception e) {
        throwException(CLS, "postAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
            CFReason.UNKNOWN_ERROR, new String[] { e.getLocalizedMessage() });
      }
    } catch (final JsonParseException e) {
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, "postAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "postAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final JsonMappingException e) {
      CFReason.JSON_ERROR.log( new Object[] { e.getLocalizedMessage() }, _logger, CLS, "postAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "postAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() });
    } catch (final DAOInputException e) {
      throwException(CLS, "postAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), //$NON-NLS-1$
          e.getReason(), e.getArgs());
    } catch (final DAOException e) {
      throwException(CLS, "postAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    } catch (final RestException re) {
      throw re;
    } catch (final Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, "postAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "postAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), //$NON-NLS-1$
          CFReason.INTERNAL_SERVER_ERROR);
    }
    _logger.exiting(CLS, "postAnalysisElement", result);  //$NON-NLS-1$
    return result;
  }

  /**
   * Lists elements. Each of the four query parameters is null when absent and goes to the DAO
   * unchanged, so the DAO decides how missing filters are treated. Results go out in SummaryView
   * as a JSON array, and an empty list gives [].
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @OutputClass(value = "AnalysisElementPOJO", view = "AnalysisElementJSONViews.DefaultView", list = true)
  public String getAnalysisElement(@QueryParam("state") final String stateStereoType,
      @QueryParam("systemType") final String systemStereoType,
      @QueryParam("actionType") final Long actionType,
      @QueryParam("actionValue") final Long actionValue) {
    final String methodName = "getAnalysisElement"; //$NON-NLS-1$
    _logger.entering(CLS, "getAnalysisElement", new Object[] { stateStereoType, systemStereoType, //$NON-NLS-1$
        actionType, actionValue });
    String result = ""; //$NON-NLS-1$
    try {
      final ObjectMapper mapper = new ObjectMapper();
      final List<AnalysisElementPOJO> elements = AnalysisElementDAO
          .getElements(stateStereoType, systemStereoType, actionType,
              actionValue, getRequestULocale());
      final ObjectWriter writer = mapper.writerWithView(AnalysisElementJSONViews.SummaryView.class);
      result = writer.writeValueAsString (elements);
    } catch (final JsonParseException e) {
      // No request body is parsed in this method, so only writeValueAsString can raise these JSON
      // exceptions; they are still answered with 400.
      CFReason.JSON_ERROR.log( new Object[] { e.getLocalizedMessage() }, _logger, CLS, "getAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "getAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() }); //$NON-NLS-1$
    } catch (final JsonMappingException e) {
      CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() }, _logger, CLS, "getAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "getAnalysisElement", HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] { e.getLocalizedMessage() }); //$NON-NLS-1$
    } catch (final DAOException e) {
      throwException(CLS, "getAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
    } catch (final Exception e) {
      CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, "getAnalysisElement"); //$NON-NLS-1$
      throwException(CLS, "getAnalysisElement", HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
    }
    _logger.exiting(CLS, "getAnalysisElement", result);  //$NON-NLS-1$
    return result;
  }

  /**
   * Deletes by id. The reply is 204 when the DAO reports a deletion and 400 DELETE_FAILED when it
   * returns false, with a fixed message argument saying the deployment must be in the submitted
   * status.
   */
  @DELETE
  @Path("/{id}")
  public Response deleteAnalysisElement(
      @PathParam("id") final Long analysisElementID) {
    final String methodName = "deleteAnalysisElement"; //$NON-NLS-1$
    if (_logger.isLoggable(Level.FINER)) {
      _logger.entering(CLS, methodName, analysisElementID);
    }

    try {
      final boolean deleted = AnalysisElementDAO.deleteElement(analysisElementID);
      if (deleted) {
        return Response.noContent().build();
      } else {
        throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
            CFReason.DELETE_FAILED,
            new String[] { "Deployment status should be in :submitted to be eligible for delete." }); //$NON-NLS-1$
      }
    } catch (final DAOException e) {
      throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
    // Reached only if throwException returns instead of throwing; every other path above returns
    // or throws first.
    return Response.noContent().build();
  }
}
