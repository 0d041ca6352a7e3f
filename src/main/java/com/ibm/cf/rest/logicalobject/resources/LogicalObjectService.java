/*
 * Exposes REST endpoints over logical object types, their stored definitions and their instance
 * data. Each endpoint reads query, path or body parameters and checks the required ones. It then
 * hands off to LogicalObjectController, LogicalObjectEngine or the DAOs and returns the result as
 * serialized JSON or XSD text. Checked failures are turned into RestException, built from the sec
 * and httpHeaders members inherited from AbstractResource, with an HTTP status and a CFReason
 * chosen per exception type. Where a try block can raise RestException itself, a clause that
 * rethrows it comes before the generic Exception clause, so the status picked earlier is kept. The
 * only shared state is the static logger and the parameter-name constants used by all endpoints.
 */
package com.ibm.cf.rest.logicalobject.resources;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.LogicalTypeContextReferenceDAO;
import com.ibm.cf.dao.config.pojo.LogicalTypeContextReferencePOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.logical_object.LogicalObjectController;
import com.ibm.cf.dao.logical_object.LogicalObjectDAO;
import com.ibm.cf.dao.logical_object.ObjectDefinitionsDAO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectEngine;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectSearchCriteria;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectUtils;
import com.ibm.cf.dao.logicalobject.ObjectDefinitionsPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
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

/**
 * The Logical Object service exposing the accessors around logical objects and types.
 */
@Path("/")
public class LogicalObjectService extends AbstractResource {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n"
            + "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * The package name is the logger name, so this logger is the same instance as any other logger
     * obtained under that name in the package.
     */
    private static final String PKG = LogicalObjectService.class.getPackage().getName();
    /**
     * Fully qualified class name passed as the source class to the entering, exiting, logp and
     * throwException calls in this class.
     */
    private static final String CLS = LogicalObjectService.class.getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Query parameter names are shared by the endpoint signatures and reused as the argument of
     * LOGOBJ_INVALID_PARAM errors, so an error names the exact parameter the client sent, for
     * example start_idx when that value fails to parse.
     */
    static final String P_START_IDX = "start_idx";
    static final String P_REC_COUNT = "rec_count";
    static final String P_LOB_ID_CSV_LIST = "lob_id_csv_list";
    static final String P_LOB_TYPE_CSV_LIST = "lob_type_csv_list";
    /**
     * Read as a comma-separated string by searchInstanceData but bound as a single Long by
     * getRelevantObjects, where the default -1 counts as missing.
     */
    static final String P_LOB_TYPE = "lob_type";
    static final String P_PROMINENCE = "prominence";
    static final String P_EXCLUDE_FOLIOS = "exclude_folios";
    static final String P_METADATA = "metadata";
    /**
     * Read only by the PUT definition endpoint, which defaults it to logical_ui and passes it
     * through unchanged to LogicalObjectDAO.update.
     */
    static final String P_OBJECT_TYPE = "object_type";

    /**
     * Read as a plain string with default na and passed to the controller without any checking
     * here.
     */
    static final String P_SUPPRESSED = "suppressed";

    /**
     * Comma-separated context stereotype names; an empty string means the definition is stored
     * without any context links.
     */
    static final String P_CONTEXT_CSV_LIST = "context_csv_list";

    /**
     * @param contextId
     *            The context id.
     * @param folioId
     *            The folio id.
     * @return A JSON array where each element represents a metadata element of the context. If a folio id is passed,
     *         the context of the folio is used.
     * @throws RestException
     *             If the parameters cannot be read or the metadata cannot be found.
     */
    @GET
    @Path("/metadata")
    @Produces(MediaType.APPLICATION_JSON)
    public String getMetadatabyContextOrFolio(@QueryParam("contextId") Long contextId, @QueryParam("folioId") Long folioId) throws RestException {
        final String methodName = "getMetadatabyContextOrFolio"; //$NON-NLS-1$
        String result = ""; //$NON-NLS-1$
        try {
            // A folio id takes priority: its context replaces contextId, and if both are given
            // they must name the same context. Example: folio 7 in context 3 with contextId=4
            // fails with LOGOBJ_FOLIO_CONTEXT_MISMATCH; with contextId=3 or none, the lookup
            // proceeds with 3.
            if (folioId != null) {
                FolioDAO folioDAO = new FolioDAO();
                try {
                    // A null folio leaves contextId as the caller passed it, so an unknown folio
                    // falls back to the contextId parameter, or to the missing-parameter error
                    // below.
                    Folio folio = folioDAO.get(folioId, null, false, null);
                    Long folioContextID = null;
                    if (folio != null) {
                        folioContextID = folio.getContext().getId();
                        // compareTo compares the boxed Long values; == would compare references
                        // and could fail for equal ids outside the small cached range.
                        if (contextId != null && folioContextID.compareTo(contextId) != 0) {
                            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_FOLIO_CONTEXT_MISMATCH,
                                    new Object[] { folioId, contextId });
                        }
                        contextId = folioContextID;
                    }
                } catch (DAOInputException e) {
                    // Only an input error from the folio lookup is mapped here, to 400 with
                    // LOGOBJ_INVALID_ID naming the folio; DAOException falls to the outer
                    // NOT_FOUND clause.
                    throwException(CLS, "getMetadatabyContextOrFolio", HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_ID, new Object[] { folioId }); //$NON-NLS-1$  
                }
            }
            // Reached with null when neither id was given, or when the folio was not found and no
            // contextId accompanied it.
            if (contextId == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { contextId });
            }
            Collection<MetadataElementPOJO> me = LogicalObjectController.getMetadata(contextId);
            final JSONArray jRet = new JSONArray();
            ObjectMapper mapper = new ObjectMapper();
            for (MetadataElementPOJO element : me) {
                // Drops null properties from each element's JSON, so absent fields are omitted
                // rather than sent as null.
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                // Each element is written by Jackson and re-parsed into a JSONObject so that
                // lo_name and lo_type_id can be added. These keys match the ones
                // getLogicalTypeInfo emits for a type.
                JSONObject jObj = JSONObject.parse(mapper.writeValueAsString(element));
                jObj.put("lo_name", element.getName()); //$NON-NLS-1$
                jObj.put("lo_type_id", element.getMetadata_element_id()); //$NON-NLS-1$
                jRet.add(jObj);
            }
            result = jRet.serialize();
        } catch (DAOException e) {
            // DAO failures keep their own reason and arguments but are reported as NOT_FOUND;
            // cache failures below become 400 with the cache message.
            throwException(CLS, "getMetadatabyContextOrFolio", HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs()); //$NON-NLS-1$  
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e.getLocalizedMessage() });
        } catch (RestException e) {
            // Lets the mismatch and missing-context errors thrown above keep their 400 status
            // instead of being rewrapped as a 500 by the next clause.
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Retrieves XSD for the definition specified by id.
     * 
     * @param objectId
     *            The object definition ID.
     * @return The XSD as a string.
     */
    @GET
    @Path("xsd/{id: [1-9][0-9]*}")
    @Produces(MediaType.APPLICATION_XML)
    public String getXSD(@PathParam("id") Long objectId) {
        String methodName = "getXSD"; //$NON-NLS-1$
        String result = ""; //$NON-NLS-1$
        _logger.entering(CLS, methodName, objectId);
        // The path pattern [1-9][0-9]* admits only positive decimal ids, so a request that reaches
        // this method carries a positive number here.
        if (objectId != null) {
            try {
                result = MetadataElementToXSDMapper.createXSD(objectId);
            } catch (Throwable t) {
                CFReason.UNKNOWN_ERROR.log(new Object[] { t.getLocalizedMessage() }, t, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }
        } else {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] { "id" });
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Retrieves XSD for the definition specified by id in the format used by WODM for input and output.
     * 
     * @param objectId
     *            The object definition ID.
     * @return The XSD as a string.
     */
    @GET
    @Path("wodm-io-xsd/{id: [1-9][0-9]*}")
    @Produces(MediaType.APPLICATION_XML)
    public String getWODMIOXSD(@PathParam("id") Long objectId) {
        String methodName = "getWODMIOXSD"; //$NON-NLS-1$
        String result = ""; //$NON-NLS-1$
        _logger.entering(CLS, methodName, objectId);
        if (objectId != null) {
            try {
                // Same flow and error handling as getXSD, but the mapper builds the input/output
                // form of the schema for the same definition id.
                result = MetadataElementToXSDMapper.createWodmIoXSD(objectId);
            } catch (Throwable t) {
                CFReason.UNKNOWN_ERROR.log(new Object[] { t.getLocalizedMessage() }, t, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }
        } else {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.MISSING_ARG, new Object[] { "id" });
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Gets information about the logical object types. The information for each type includes:
     * <ul>
     * <li>lo_type_id
     * <li>lo_name
     * <li>lo_stereotype
     * <li>lo_cf_base
     * <li>lo_cf_level
     * <li>lo_cf_sub
     * </ul>
     * Parameters:
     * <ul>
     * <li>none
     * </ul>
     * 
     * @return Returns a string of json data. If there is an error performing the operation, the status code will be set
     *         to internal server error with CFReason.INTERNAL_SERVER_ERROR.
     */
    @GET
    @Path("/object_type_info")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getLogicalTypeInfo() {
        final String methodName = "getLogicalTypeInfo"; //$NON-NLS-1$
        // Default result just in case there are no data
        String result = ""; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName);
        }
        final JSONArray jRet = new JSONArray();
        try {
            // Default to the empty JSON Array in case there are no data
            result = jRet.serialize();

            // Both stereotype ids are resolved once before the loop. If either stereotype is
            // unknown, the whole request fails with UNKNOWN_STEREOTYPE and a 500 rather than
            // returning a partial list.
            GenericTypePOJO gtp_analytic = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE,
                    "logical_analytic");
            if (gtp_analytic == null) {
                throw new RestException(
                        sec,
                        httpHeaders,
                        HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                        CFReason.UNKNOWN_STEREOTYPE,
                        new Object[] { StereotypeLookupType.METADATA_ELEMENT_TYPE, "logical_analytic" });
            }
            GenericTypePOJO gtp_ui = GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, "logical_ui");
            if (gtp_ui == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.UNKNOWN_STEREOTYPE, new Object[] {
                        StereotypeLookupType.METADATA_ELEMENT_TYPE, "logical_ui" });
            }

            JSONObject jObj = null;
            ObjectMapper mapper = new ObjectMapper();
            // Each stored definition's JSON is parsed back into a LogicalObject only to read its
            // name and stereotypes. lo_type_id is the definition row's id, not a value from the
            // JSON.
            for (ObjectDefinitionsPOJO odp : ObjectDefinitionsDAO.getAllJsonObjects()) {
                jObj = new JSONObject();
                LogicalObject lo = mapper.readValue(odp.getJson(), LogicalObject.class);

                jObj.put("lo_name", lo.getLogicalObjectName());
                jObj.put("lo_type_id", odp.getId());
                // lo_cf_base and lo_cf_level appear only when the definition names a base
                // stereotype, and lo_cf_sub only when it names a sub stereotype, so clients must
                // treat these keys as optional.
                if (lo.getCfObjectStereoType() != null) {
                    jObj.put("lo_cf_base", lo.getCfObjectStereoType());
                    jObj.put("lo_cf_level", LogicalObjectDAO.getObjectTypeLevelByStereotype(lo.getCfObjectStereoType()));
                }
                if (lo.getCfSubObjectStereoType() != null) {
                    jObj.put("lo_cf_sub", lo.getCfSubObjectStereoType());
                }
                // Boxed ids are compared by value with equals. Example: if logical_analytic
                // resolves to id 11 and a definition's type is 11, the entry is tagged
                // logical_analytic; a type of 12 is then checked against logical_ui.
                if (gtp_analytic.getId().equals(odp.getType())) {
                    jObj.put("lo_stereotype", "logical_analytic");
                } else if (gtp_ui.getId().equals(odp.getType())) {
                    jObj.put("lo_stereotype", "logical_ui");
                } else {
                    // A type matching neither stereotype aborts the whole listing with a 500
                    // instead of skipping that entry.
                    _logger.logp(Level.SEVERE, CLS, methodName, "Unknown type id " + odp.getType());
                    throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.UNKNOWN_ERROR);
                }
                jRet.add(jObj);
            }
            result = jRet.serialize();
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), e.getReason(), e.getArgs());
        } catch (IOException e) {
            // IOException here means a stored definition's JSON no longer binds to LogicalObject;
            // the failure is logged at SEVERE and reported as a 500.
            _logger.logp(Level.SEVERE, CLS, methodName, "Error processing LO definition. Check that definitions are not corrupted");
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, result);
        }
        return result;
    }

    /**
     * In a given context, get list of logical object types ids that can be viewed.
     * 
     * Parameters:
     * <ul>
     * <li>contextId</li>
     * </ul>
     * 
     * @return A string of json data. If there is an error performing the operation, the status code will be set to
     *         method failure with CFReason.INTERNAL_SERVER_ERROR.
     */
    @GET
    @Path("/object_type_ids/{contextId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getLogicalTypeIdsByContext(@DefaultValue("-1") @PathParam("contextId") Long contextid) {
        final String methodName = "getLogicalTypeIdsByContext"; //$NON-NLS-1$
        // Default result just in case there are no data
        String result = ""; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { contextid });
        }

        // Response shape is {context_id, lo_type_id_list:[{lo_type_id}, ...]}. The array is
        // attached before the loop fills it, and the object holds that same array, so the entries
        // added below appear in the serialized result.
        final JSONObject jRet = new JSONObject();
        final JSONArray jContextArray = new JSONArray();
        jRet.put("context_id", contextid);
        jRet.put("lo_type_id_list", jContextArray);
        JSONObject tmpObj = null;
        try {
            // One entry per context reference row, in DAO order. A context with no references
            // yields an empty lo_type_id_list, not an error.
            for (LogicalTypeContextReferencePOJO ltcr : LogicalTypeContextReferenceDAO.getByContextId(contextid)) {
                tmpObj = new JSONObject();
                tmpObj.put("lo_type_id", ltcr.getMetadata_element_id());
                jContextArray.add(tmpObj);
            }
            result = jRet.serialize();
        } catch (DAOException e) {
            // DAO, input and IO failures are all reported as METHOD_FAILURE with the
            // INTERNAL_SERVER_ERROR reason; any other exception becomes a plain 500.
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, methodName, result);
        }
        return result;

    }

    /**
     * Gets the instance data of a folio.
     * 
     * Parameters:
     * <ul>
     * <li>contextId</li>
     * <li>folioId</li>
     * <li>lob_type_csv_list</li>
     * <li>prominence</li>
     * <li>start_idx</li>
     * <li>rec_count</li>
     * <li>suppressed</li>
     * </ul>
     * 
     * @return A string of json data.
     */
    @GET
    @Path("/folio_instancedata")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getFolioInstanceMetaData(@DefaultValue("-1") @QueryParam("contextId") Long contextId,
            @DefaultValue("-1") @QueryParam("folioId") Long folioId,
            @DefaultValue("9223372036854775807") @QueryParam("prominence") Long prominence,
            @DefaultValue("false") @QueryParam("metadata") boolean includeMetaDataObsolete,
            @DefaultValue("") @QueryParam("search_tokens") String searchTokensObsolete,
            @DefaultValue("0") @QueryParam(P_START_IDX) Long startIdx,
            @DefaultValue("na") @QueryParam(P_SUPPRESSED) String suppressedParam,
            @DefaultValue("100") @QueryParam(P_REC_COUNT) Long recCount,
            @DefaultValue("") @QueryParam(P_LOB_TYPE_CSV_LIST) String objTypeList) {
        final String methodName = "getFolioInstanceMetaData"; //$NON-NLS-1$
        // Default result just in case there are no data
        String result = ""; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { contextId, folioId, objTypeList, prominence, includeMetaDataObsolete, startIdx, recCount });
        }
        JSONObject jInstanceData;
        // Only start_idx is range-checked here. rec_count, prominence and both ids, whose default
        // is -1, go to the controller as given. Example: start_idx=-1 is rejected with a 400
        // naming start_idx.
        if (startIdx < 0) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_START_IDX });
        }
        // The default empty type list is rejected and logged. A non-empty list is passed on as the
        // raw comma-separated string, and the controller splits and checks it.
        if (objTypeList.equals("")) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_LOB_TYPE_CSV_LIST }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_LOB_TYPE_CSV_LIST });
        }
        try {
            jInstanceData = LogicalObjectController.getFolioInstanceData(objTypeList, folioId, contextId, suppressedParam, prominence, startIdx, recCount);
            result = jInstanceData.serialize();
        } catch (DAOException e) {
            // DAO and input errors keep their own reason and arguments but are both reported as
            // NOT_FOUND.
            throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
        } catch (DAOInputException e) {
            throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        } catch (CFException e) {
            // Handles the CF failures not matched by the more specific clauses above; each is
            // logged and reported as a 500 with its own reason code and arguments.
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), e.getReasonCode(), e.getArgs());
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            // Any other exception is logged and reported with METHOD_FAILURE here, rather than the
            // plain 500 most other endpoints use.
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Updates the instance data of an object of the given logical object type.
     * 
     * @return The updated object as a string of json data.
     */
    @PUT
    @Path("/instance_data/{loType}/{objId}")
    @Produces({ MediaType.APPLICATION_JSON })
    public String putInstanceData(@PathParam("loType") Long loType, @PathParam("objId") Long objId, JSONObject objAsJson) {
        final String methodName = "putObject";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { loType, objAsJson });
        }
        String sRet = "";
        try {
            // The path id goes to the engine as the value of the table key.
            objAsJson.put(LogicalObjectDAO.get(loType).getTableKeyId(), objId);
            LogicalObjectEngine lob = new LogicalObjectEngine();
            // The engine applies the body as an update to the object of type loType and returns a
            // GenericTypePOJO, which Jackson serializes as the response text.
            GenericTypePOJO gtp = lob.updateInstanceData(loType, objAsJson);
            ObjectMapper m = new ObjectMapper();
            sRet = m.writeValueAsString(gtp);
            return sRet;
        } catch (DAOException e) {
            // DAO and metadata cache failures count as bad input (400 with the message as
            // argument); SQL and JSON failures are reported as METHOD_FAILURE with their own
            // reasons.
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { e.getLocalizedMessage() });
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { e.getLocalizedMessage() });
        } catch (SQLException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.DATABASE_ERROR, e);
        } catch (JsonProcessingException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.METHOD_FAILURE.getCode(), CFReason.JSON_ERROR, e);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
    }

    /**
     * Creates an object instance of the given logical object type.
     * 
     * @return The created object as a string of json data.
     */
    @POST
    @Path("/instance_data/{loType}")
    @Produces({ MediaType.APPLICATION_JSON })
    public String postInstanceData(@PathParam("loType") Long loType, JSONObject objAsJson) {
        final String methodName = "postInstanceData";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { loType, objAsJson });
        }
        String sRet = "";
        try {
            // The controller creates the instance from the request body as given; no key or field
            // is filled in here, unlike the PUT endpoint.
            GenericTypePOJO gtp = LogicalObjectController.createInstance(loType, objAsJson);
            ObjectMapper m = new ObjectMapper();
            sRet = m.writeValueAsString(gtp);
            return sRet;
        } catch (JsonProcessingException e) {
            // Every known failure kind, including JSON, DAO, cache and CF errors, is reported as
            // 400 LOGOBJ_CREATE_INV_INPUT carrying the exception's message.
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e.getLocalizedMessage() });
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e.getLocalizedMessage() });
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e.getLocalizedMessage() });
        } catch (CFException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e.getLocalizedMessage() });
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
    }

    /**
     * Searches instance data of the listed logical types with criteria taken from the POST body.
     * The body array is mapped onto LogicalObjectSearchCriteria[]. start_idx, rec_count and
     * prominence are then parsed from strings, so a bad value gets a 400 naming its parameter. The
     * controller returns a single JSON object for the whole search. Example: start_idx=abc fails
     * with LOGOBJ_INVALID_PARAM and argument start_idx before any search runs.
     */
    @POST
    @Path("/search")
    @Produces({ MediaType.APPLICATION_JSON })
    @Consumes({ MediaType.APPLICATION_JSON })
    public String searchInstanceData(@DefaultValue("-1") @QueryParam(P_LOB_TYPE) String lobTypeList,
            @DefaultValue("0") @QueryParam(P_START_IDX) String startIdxStr,
            @DefaultValue("9223372036854775807") @QueryParam(P_PROMINENCE) String prominenceStr,
            @DefaultValue("") @QueryParam(P_EXCLUDE_FOLIOS) String excludeFoliosCsvList, @DefaultValue("100") @QueryParam(P_REC_COUNT) String recCountStr,
            @QueryParam("contextId") Long contextId, JSONArray jsonSearchCriteria) {
        final String methodName = "searchInstanceData";
        String result = "getJustData successfully called-EMPTY"; //$NON-NLS-1$

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { lobTypeList, startIdxStr, recCountStr, excludeFoliosCsvList });
        }
        LogicalObjectSearchCriteria[] searchCriteriaArray = null;
        try {
            ObjectMapper m = new ObjectMapper();
            // With USE_BIG_INTEGER_FOR_INTS, JSON integers bound to untyped criteria fields become
            // BigInteger instead of Integer or Long, so large values keep their exact digits.
            m.enable(DeserializationFeature.USE_BIG_INTEGER_FOR_INTS);
            // The body arrives as a JSONArray and is serialized back to text for Jackson; any read
            // or mapping failure is reported as an invalid POST body.
            searchCriteriaArray = m.readValue(jsonSearchCriteria.serialize(), LogicalObjectSearchCriteria[].class);

        } catch (IOException e1) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { "POST body" }, _logger, CLS, methodName); //$NON-NLS-1$
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "POST body" });
        }

        Long startIdx = (long) 0;
        try {
            // Parsed here instead of binding the parameter as a Long, so a malformed value
            // produces a logged 400 that names start_idx.
            startIdx = Long.valueOf(startIdxStr);
        } catch (NumberFormatException e) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_START_IDX }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_START_IDX });
        }

        Long recCount = (long) 0;
        try {
            recCount = Long.valueOf(recCountStr);
        } catch (NumberFormatException e) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_REC_COUNT }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_REC_COUNT });
        }
        // The default query text is the decimal form of Long.MAX_VALUE, so an absent prominence
        // parses to the same value the variable starts with.
        Long prominence = Long.MAX_VALUE;
        try {
            prominence = Long.valueOf(prominenceStr);
        } catch (NumberFormatException e) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_PROMINENCE }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_PROMINENCE });
        }
        try {
            // lob_type and exclude_folios reach the controller still as comma-separated strings;
            // contextId may be null because it has no default.
            JSONObject jObj = LogicalObjectController.searchInstanceData(lobTypeList, searchCriteriaArray, excludeFoliosCsvList, prominence, startIdx,
                    recCount, contextId);
            result = jObj.serialize();
        } catch (NumberFormatException e) {
            // All failures of the search itself are reported as 400, with the reason chosen by
            // exception type; only unexpected exceptions are logged and become a 500.
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM);
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR);
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR);
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { e.getLocalizedMessage() });
        } catch (CFException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { e.getLocalizedMessage() });
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLS, methodName, result);
        }
        return result;
    }

    /**
     * Returns instance data for each listed logical type as a JSON array, one object per type, in
     * list order. Each logical type id is first mapped to its base object type through the
     * context's type references, or through all references when contextId is absent, and then
     * passed to the controller. lob_id_csv_list narrows the rows to given ids, and its default -1
     * becomes an empty id list. Example: lob_type_csv_list=5,7 with contextId=2 yields two
     * objects, the first for type 5.
     */
    @GET
    @Path("/just_data")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getInstanceData(@DefaultValue("-1") @QueryParam(P_LOB_ID_CSV_LIST) String lobIdCsvList,
            @DefaultValue("-1") @QueryParam(P_LOB_TYPE_CSV_LIST) String lobTypeList,
            @DefaultValue("9223372036854775807") @QueryParam(P_PROMINENCE) String prominenceStr, @DefaultValue("0") @QueryParam(P_START_IDX) String startIdxStr,
            @DefaultValue("100") @QueryParam(P_REC_COUNT) String recCountStr, @QueryParam("contextId") Long contextId) {
        final String methodName = "getInstanceData"; //$NON-NLS-1$
        // Default result just in case there are no data
        String result = "getJustData successfully called-EMPTY"; //$NON-NLS-1$
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { lobIdCsvList, lobTypeList, prominenceStr, startIdxStr, recCountStr });
        }
        JSONArray jRet;

        Long startIdx;
        try {
            // start_idx and rec_count are parsed here so that a malformed value produces a 400
            // naming the parameter; neither is range-checked.
            startIdx = Long.valueOf(startIdxStr);
        } catch (NumberFormatException e) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_START_IDX }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_START_IDX });
        }
        Long recCount;
        try {
            recCount = Long.valueOf(recCountStr);
        } catch (NumberFormatException e) {
            CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_REC_COUNT }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_REC_COUNT });
        }

        // Each comma-separated token becomes a Long in list order. With the default -1, the list
        // holds the single value -1.
        String[] obj_type_id_array = lobTypeList.split(",");
        List<Long> obj_type_id_list = new ArrayList<Long>();
        for (int i = 0; i < obj_type_id_array.length; i++) {
            obj_type_id_list.add(Long.valueOf(obj_type_id_array[i]));
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLS, PKG, "obj_type_list=" + obj_type_id_list); //$NON-NLS-1$
        }

        String[] log_id_array = lobIdCsvList.split(",");
        // A lone -1, the default, is replaced by an empty array; -1 inside a longer list is kept
        // as an ordinary id. Example: 5,9 gives [5, 9] and -1 gives [].
        if (log_id_array.length == 1 && "-1".equals(log_id_array[0])) {
            log_id_array = new String[0];
        }
        List<Long> log_id_list = new ArrayList<Long>();
        for (int i = 0; i < log_id_array.length; i++) {
            log_id_list.add(Long.valueOf(log_id_array[i]));
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLS, PKG, "log_id_list=" + log_id_list); //$NON-NLS-1$
        }

        Long prominence = Long.MAX_VALUE;
        try {
            prominence = Long.valueOf(prominenceStr);
        } catch (NumberFormatException e) {
            // A bad prominence uses its own reason, LOGOBJ_INVALID_PROMINENCE, and echoes the raw
            // text instead of the parameter name.
            CFReason.LOGOBJ_INVALID_PROMINENCE.log(new Object[] { prominenceStr }, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PROMINENCE, new Object[] { prominenceStr });
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLS, PKG, "prom_list=" + prominenceStr); //$NON-NLS-1$
        }

        try {
            if (obj_type_id_list.isEmpty()) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_ID, new Object[] { P_LOB_TYPE_CSV_LIST });
            }
            jRet = new JSONArray();
            for (Long objType : obj_type_id_list) {
                JSONObject jObj;

                // Resolve the base object type of the logical type
                Long base_cf_type = null;
                // With a context, only that context's references are searched; without one, all
                // references are searched. In both cases the first reference whose metadata
                // element id equals the type wins. The list is fetched again for every type in the
                // request. If nothing matches, base_cf_type stays null and is passed on as null.
                if (contextId != null) {
                    for (LogicalTypeContextReferencePOJO ltcr : LogicalTypeContextReferenceDAO.getByContextId(contextId)) {
                        if (ltcr.getMetadata_element_id().equals(objType)) {
                            base_cf_type = ltcr.getObject_type_id();
                            break;
                        }
                    }
                } else {
                    for (LogicalTypeContextReferencePOJO ltcr : LogicalTypeContextReferenceDAO.getAllLogicalTypeContextReferences()) {
                        if (ltcr.getMetadata_element_id().equals(objType)) {
                            base_cf_type = ltcr.getObject_type_id();
                            break;
                        }
                    }
                }
                // Every call shares the same prominence, paging and id filter. Each result is
                // appended in turn, so the response order follows lob_type_csv_list.
                jObj = LogicalObjectController.getInstanceData(base_cf_type, objType, contextId, prominence, startIdx, recCount, log_id_list);
                jRet.add(jObj);

            }

            result = jRet.serialize();
        } catch (NumberFormatException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM);
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR);
        } catch (MetadataCacheException e) {
            // Metadata cache failures here are a 500 with LOGOBJ_METADATA_CACHE_FAIL, where
            // several other endpoints report them as 400 or 404.
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.LOGOBJ_METADATA_CACHE_FAIL, e);
        } catch (CFException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLS, methodName, result);
        }
        return result;

    }

    /**
     * <pre>
     * CREATE or UPDATE a logical object definition.
     * 
     * Parameters:
     * <ul>
     *    <li>object_type</li>
     *    <li>context_csv_list</li>
     *    <li>objectDefinitionJSON</li>
     * </ul>
     * 
     * @return A string of json data describing the stored definition.
     * </pre>
     */
    @PUT
    @Path("/definition")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String createUpdateLogicalObjectDefinition(@DefaultValue("logical_ui") @QueryParam(P_OBJECT_TYPE) String objType,
            @DefaultValue("") @QueryParam(P_CONTEXT_CSV_LIST) String csvContextList, String data) {
        final String methodName = "createUpdateLogicalObjectDefinition";
        String result = null;
        GenericTypePOJO gtp;
        try {
            // This endpoint always passes true for doReplace. RestUtil.toJson then turns the
            // returned id, stereotype and description POJO into the response text.
            gtp = createUpdateLogicalObjectDefinition(objType, data, csvContextList, true);
            result = RestUtil.toJson(sec, httpHeaders, gtp);
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);

        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Parses the definition JSON and validates every named context before anything is written. It
     * then stores the definition through LogicalObjectDAO.update and links the resulting metadata
     * element id to each context, provided the definition's base stereotype resolves to an object
     * type. The returned GenericTypePOJO carries the element id, the logical object name as
     * stereotype and the genSQLTest output as description. Known failure types become 400
     * LOGOBJ_CREATE_INV_INPUT, RestException passes through, and anything else becomes a 500.
     */
    @SuppressWarnings("resource")
    private GenericTypePOJO createUpdateLogicalObjectDefinition(String objType, String data, String csvContextList, boolean doReplace) throws RestException {
        String methodName = "createUpdateLogicalObjectDefinition";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { objType, data, csvContextList, doReplace });
        }

        LogicalObject lobj = null;

        ObjectMapper mapper = new ObjectMapper();

        GenericTypePOJO result = null;
        try {
            // The body is first rewritten by convertJsonToTablesInArrayFormat and only then bound
            // to LogicalObject. A result without a definition member is rejected with
            // LOGOBJ_CREATE_INV_FIELD naming definition.
            lobj = mapper.readValue(LogicalObjectUtils.convertJsonToTablesInArrayFormat(data), LogicalObject.class);
            if (lobj.getDefinition() == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_FIELD, new Object[] { "definition" });
            }

            // A null result, when the base stereotype is not a known object type, does not stop
            // the store; it only means the context-link loop below inserts nothing.
            GenericTypePOJO cfType = GenericTypeDAO.getByStereotype(StereotypeLookupType.OBJECT_TYPE, lobj.getCfObjectStereoType());

            // Validate all contexts before storing the definition
            if (csvContextList.length() > 0) {
                // Each comma-separated token must name a known context stereotype; the first
                // unknown name aborts with a 400 naming it, before update is called. Example: a,b
                // with b unknown stores nothing.
                String[] contextArray = csvContextList.split(",");
                for (int i = 0; contextArray != null && i < contextArray.length; i++) {
                    if (null == GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextArray[i])) {
                        throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_FIELD,
                                new Object[] { contextArray[i] });
                    }
                }
            }

            // Writes the definition and returns its metadata element id, which keys every context
            // link below and becomes the id of the response.
            Long mid = LogicalObjectDAO.update(lobj, objType, doReplace);

            GenericTypePOJO gtp = null;

            LogicalTypeContextReferencePOJO ltcr = null;
            if (csvContextList.length() > 0) {
                // The list is split and looked up again after the write. Every name passed
                // validation above, so the null branch only logs an internal error and continues.
                String[] contextArray = csvContextList.split(",");
                for (int i = 0; contextArray != null && i < contextArray.length; i++) {
                    gtp = GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, contextArray[i]);
                    if (gtp == null) {
                        _logger.logp(Level.SEVERE, CLS, methodName, "Internal Error - should have caught this...");
                    } else {
                        if (cfType != null) {
                            // One link row per context joins the context id, the new metadata
                            // element id and the base object type id, matching the rows
                            // getLogicalTypeIdsByContext and getInstanceData read back.
                            ltcr = new LogicalTypeContextReferencePOJO();
                            ltcr.setContext_id(gtp.getId());
                            ltcr.setMetadata_element_id(mid);
                            ltcr.setObject_type_id(cfType.getId());
                            LogicalTypeContextReferenceDAO.insert(ltcr);
                        }
                    }
                }

            }

            // The response reuses GenericTypePOJO fields: id holds the element id, stereotype the
            // logical object name, and description the text from genSQLTest.
            result = new GenericTypePOJO();
            result.setId(mid);
            result.setStereotype(lobj.getLogicalObjectName());
            result.setDescription(lobj.genSQLTest());
            _logger.exiting(CLS, methodName, result);
            return result;

        } catch (RestException e) {
            throw e;
        } catch (JsonParseException e) {
            // Parse and mapping errors report the parser's message after Unparseable:, while other
            // IO errors and SQL errors report only Unparseable. The two Jackson clauses must stay
            // before IOException, which they extend.
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { "Unparseable:"
                    + e.getLocalizedMessage() });
        } catch (JsonMappingException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { "Unparseable:"
                    + e.getLocalizedMessage() });
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { "Unparseable" });

        } catch (SQLException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { "Unparseable" });
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e
                    .getLocalizedMessage() });
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e
                    .getLocalizedMessage() });
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e
                    .getLocalizedMessage() });
        } catch (CFException e) {
            // CF failures not matched above are logged with their stack before being reported as
            // bad input.
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, new Object[] { e
                    .getLocalizedMessage() });
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
    }

    /**
     * Deletes the logical object definition with the given id and answers 200 with no entity. SQL
     * and DAO failures are both reported as NOT_FOUND with LOGOBJ_INVALID_ID naming the id;
     * anything else is logged and reported as a 500.
     */
    @DELETE
    @Path("/definition/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteLogicalObject(@PathParam("id") long id) {
        String methodName = "deleteLogicalObject";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { id });
        }

        try {
            LogicalObjectDAO.delete(id);
        } catch (RestException e) {
            throw e;
        } catch (SQLException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_INVALID_ID, new Object[] { id });
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_INVALID_ID, new Object[] { id });
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLS, methodName);
        }
        return Response.ok().build();
    }

    /**
     * Finds objects related to one base object through a network search and returns them grouped
     * by logical type as a JSON array. The base object type comes from objectTypeId, or, when that
     * is -1, from the context's reference for lo_type_id. Search hits are bucketed by the base
     * type id of their target type name. Each logical type registered in the context whose base
     * type has hits gets one getObjects call with those ids. Example: two Account hits with target
     * ids 17 and 23 fill bucket 2 with [17, 23].
     */
    @GET
    @Path("/relatedobjects")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getRelatedObjects(@QueryParam("objectId") Long baseObjectId, @DefaultValue("-1") @QueryParam("objectTypeId") Long baseObjectTypeId,
            @QueryParam("contextId") Long contextId, @DefaultValue("-1") @QueryParam("lo_type_id") Long logicalObjectTypeId,
            @DefaultValue("9223372036854775807") @QueryParam(P_PROMINENCE) Long prominence) {
        final String methodName = "getRelatedObjects"; //$NON-NLS-1$
        // Default result just in case there are no data
        String result = ""; //$NON-NLS-1$
        final JSONArray jRet = new JSONArray();
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { baseObjectId, baseObjectTypeId, contextId });
        }
        try {
            // objectId and contextId are required, and at least one of objectTypeId and lo_type_id
            // must differ from its -1 default.
            if (baseObjectId == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "objectId" });
            }
            // The cast boxes the literal as Long, so equals compares values; a bare int literal
            // would box to Integer and never equal a Long.
            if (baseObjectTypeId.equals((long) -1) && logicalObjectTypeId.equals((long) -1)) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "objectTypeId",
                        "lo_type_id" });
            }
            if (contextId == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "contextId" });
            }
            LogicalObjectEngine lob = new LogicalObjectEngine();
            // If the context has no reference for lo_type_id, baseObjectTypeId keeps its value of
            // -1, and that value is what networkSearch receives.
            if (baseObjectTypeId.equals((long) -1)) {
                LogicalTypeContextReferencePOJO ltcr = LogicalTypeContextReferenceDAO.getById(logicalObjectTypeId, contextId);
                if (ltcr != null) {
                    baseObjectTypeId = ltcr.getObject_type_id();
                }
            }
            NetworkSearchResultsPOJO networkSearchResults = LogicalObjectDAO.networkSearch(baseObjectTypeId, baseObjectId);
            HashMap<Long, List<Long>> baseObjectIdList = new HashMap<Long, List<Long>>(); // object ids per base object type
            Long objtype;
            List<Long> templist;
            // A null or empty result list skips all grouping and returns an empty array.
            if (networkSearchResults.getResults() != null && !networkSearchResults.getResults().isEmpty()) {
                for (NetworkSearchResultPOJO r : networkSearchResults.getResults()) {
                    // Map the target type name to its base object type id
                    objtype = null;
                    if ("Party".equals(r.getTargetType())) {
                        objtype = 1L;
                    } else if ("Account".equals(r.getTargetType())) {
                        objtype = 2L;
                    } else if ("Transaction".equals(r.getTargetType())) {
                        objtype = 3L;
                    } else if ("PhysicalObject".equals(r.getTargetType())) {
                        objtype = 4L;
                    } else if ("Event".equals(r.getTargetType())) {
                        objtype = 5L;
                    } else if ("Group".equals(r.getTargetType())) {
                        objtype = 6L;
                    } else if ("Card".equals(r.getTargetType())) {
                        objtype = 9L;
                    } else if ("Identification".equals(r.getTargetType())) {
                        objtype = 10L;
                    } else if ("ContactPoint".equals(r.getTargetType())) {
                        objtype = 11L;
                    } else if ("StreetAddress".equals(r.getTargetType())) {
                        objtype = 12L;
                    } else {
                        // Target types not named above are only logged at FINEST, so their hits
                        // are left out of the response.
                        _logger.logp(Level.FINEST, CLS, methodName, "Ignoring unknown targetType=" + r.getTargetType());
                    }
                    if (objtype != null) {
                        // Get-or-create for the bucket; putting an existing list back is harmless.
                        // Ids keep hit order, and a target returned twice appears twice.
                        templist = baseObjectIdList.get(objtype);
                        if (templist == null) {
                            templist = new ArrayList<Long>();
                        }
                        templist.add(Long.valueOf(r.getTargetId()));
                        baseObjectIdList.put(objtype, templist);
                    }

                }
                // Only logical types registered in the context are returned. Base types with hits
                // but no registered logical type contribute nothing, and two logical types sharing
                // a base type each receive the same ids.
                List<LogicalTypeContextReferencePOJO> logicalObjectTypesList = LogicalTypeContextReferenceDAO.getByContextId(contextId);
                for (LogicalTypeContextReferencePOJO logicalObjectType : logicalObjectTypesList) {
                    List<Long> idList = baseObjectIdList.get(logicalObjectType.getObject_type_id());
                    if (idList != null && !idList.isEmpty()) {
                        // Each call starts at row 0 and allows up to MAX_RESULT_COUNT rows,
                        // filtered to the bucket's ids and the requested prominence; a null result
                        // adds no entry.
                        JSONObject jobj = lob.getObjects(logicalObjectType.getObject_type_id(), logicalObjectType.getMetadata_element_id(), prominence,
                                (long) 0, (long) LogicalObjectUtils.MAX_RESULT_COUNT, idList, null, null, null, false, "");
                        if (jobj != null) {
                            jRet.add(jobj);
                        }
                    }
                }
            }
            result = jRet.serialize();
        } catch (RestException e) {
            throw e;
        } catch (SQLException e) {
            // SQL failures are reported as an invalid base object id; the other known failures
            // become 400 or 404 with generic reasons.
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_ID, new Object[] { baseObjectId });
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e.getArgs());
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e);
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e);
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR, e);
        } catch (CFException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLS, methodName);
        }
        return result;
    }

    /**
     * Gets relevant objects of a folio. 
     * 
     * Parameters:
     * <ul>
     * <li>folioId</li>
     * <li>contextId</li>
     * <li>lob_type</li>
     * <li>prominence</li>
     * </ul>
     * 
     * @return A string of json data. If there is an error performing the operation, an exception with the matching
     *         status code is thrown.
     */
    @GET
    @Path("/relevantobjects")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getRelevantObjects(@QueryParam("folioId") Long folioId, @QueryParam("contextId") Long contextId,
            @DefaultValue("-1") @QueryParam(P_LOB_TYPE) Long objType, @DefaultValue("9223372036854775807") @QueryParam(P_PROMINENCE) Long prominence) {
        final String methodName = "getRelevantObjects"; //$NON-NLS-1$
        String result = ""; //$NON-NLS-1$
        JSONArray jRet = null;
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { folioId, contextId });
        }
        try {
            // folioId, contextId and lob_type are all required, and lob_type's -1 default counts
            // as missing. Each failure is logged and names its parameter.
            if (folioId == null) {
                CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { "folioId" }, _logger, CLS, methodName);
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "folioId" });
            }
            if (contextId == null) {
                CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { "contextId" }, _logger, CLS, methodName);
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { "contextId" });
            }
            if (objType.equals((long) -1)) {
                CFReason.LOGOBJ_INVALID_PARAM.log(new Object[] { P_LOB_TYPE }, _logger, CLS, methodName);
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { P_LOB_TYPE });
            }
            // The controller builds the whole array; this method only serializes it.
            jRet = LogicalObjectController.getRelevantObjects(objType, folioId, contextId, prominence);
            result = jRet.serialize();
        } catch (RestException e) {
            throw e;
        } catch (DAOException e) {
            // Most failure kinds are reported as NOT_FOUND, with DAO, input and CF errors keeping
            // their own reason codes.
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e);
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e);
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR, e);
        } catch (CFException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), e.getReasonCode(), e);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.exiting(CLS, methodName);
        }
        return result;
    }

    /**
     * Gets counts for the given lob types. 
     * 
     * Parameters:
     * <ul>
     * <li>lob_type_csv_list</li>
     * <li>folioId</li>
     * </ul>
     * 
     * @return A JSON array with the counts. If there is an error performing the operation, an exception with the
     *         matching status code is thrown.
     */
    @GET
    @Path("/count/{folioId}/{lob_type_csv_list}")
    @Produces({ MediaType.APPLICATION_JSON })
    public String getCount(@DefaultValue("-1") @PathParam(P_LOB_TYPE_CSV_LIST) String objTypeList, @PathParam("folioId") Long folioId) {
        final String methodName = "getCount"; //$NON-NLS-1$
        String result = null;
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { folioId, objTypeList });
        }
        try {
            if (objTypeList == null) {
                throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { objTypeList });
            }
            // Example: the path segment 3,8 gives the array ["3","8"], passed to the controller as
            // strings without parsing here.
            String[] lobTypes = objTypeList.split(",");

            Long contextId = null;
            // Resolve context id.
            if (folioId != null) {
                FolioDAO folioDAO = new FolioDAO();
                try {
                    // Looked up with the third flag true, where getMetadatabyContextOrFolio passes
                    // false. An unknown folio leaves contextId null, and that null is passed on.
                    Folio folio = folioDAO.get(folioId, null, true, null);
                    if (folio != null) {
                        contextId = folio.getContext().getId();
                    }
                } catch (DAOInputException e) {
                    // An input error from the folio lookup is reported as 400 here, while the same
                    // exception type raised by the count itself is caught below as NOT_FOUND.
                    throwException(CLS, "getCount", HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM, new Object[] { folioId }); //$NON-NLS-1$
                }
            }
            // The controller builds the count entries for the listed types from the folio id and
            // its resolved context, and this method only serializes them.
            JSONArray jRet = LogicalObjectController.getLogicalObjectCounts(lobTypes, folioId, contextId);
            result = jRet.serialize();
        } catch (RestException e) {
            throw e;
        } catch (DAOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_INVALID_PARAM, e);
        } catch (MetadataCacheException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR, e);
        } catch (DAOInputException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_CREATE_INV_INPUT, e);
        } catch (com.ibm.cf.CFException e) {
            // CF failures not matched by the more specific clauses are reported with
            // LOG_ONLY_SQL_EXCEPTION and NOT_FOUND.
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOG_ONLY_SQL_EXCEPTION, e);
        } catch (IOException e) {
            throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.LOGOBJ_UNHANDLED_ERROR, e);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
            throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR, e);
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
