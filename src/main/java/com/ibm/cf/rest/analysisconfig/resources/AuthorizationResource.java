/*
 * Serves authorization settings as JSON under /authorizations. A GET either reports an enabled
 * flag or lists one team's AuthorizationObject entries, a PUT sends a team's permissions from a
 * JSON array body, and a POST to /enable reports the result of the DAO's enable call. Each handler
 * calls a static AuthorizationSegmentDAO method with the request locale and serializes its result
 * through RestUtil.toJson, using the inherited sec and httpHeaders. A DAOException, or any other
 * exception, is passed to throwException with status 500, and only the non-DAO case is logged as
 * UNKNOWN_ERROR first.
 */
package com.ibm.cf.rest.analysisconfig.resources;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.config.AuthorizationSegmentDAO;
import com.ibm.cf.dao.config.pojo.AuthorizationObject;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestUtil;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/authorizations")
public class AuthorizationResource extends AbstractResource {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    /**
     * Fully qualified class name, passed as the source class to every logger call and
     * throwException call.
     */
    private static final String CLS = AuthorizationResource.class.getName();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getAuthorizationObjects(@QueryParam("team") String team) {
        // Holds "getAuthorizationSegments" rather than the Java method name, matching the literal
        // strings used in the later logging and error calls.
        final String methodName = "getAuthorizationSegments";
        _logger.entering(CLS, methodName, new Object[] {team});
        String result = null;
        try {
            if (StringUtils.isBlank(team)) {
                JSONObject obj = new JSONObject();
                obj.put("enabled", AuthorizationSegmentDAO.isEnabled(getRequestULocale()));
                result = RestUtil.toJson(sec, httpHeaders, obj);
            } else {
                List<AuthorizationObject> results =
                        AuthorizationSegmentDAO.getAll(getRequestULocale(), team);
                result = RestUtil.toJson(sec, httpHeaders, results);
            }
        } catch (DAOException e) {
            throwException(CLS, "getAuthorizationSegments",
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS,
                    "getAuthorizationSegments");
            throwException(CLS, "getAuthorizationSegments",
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, "getAuthorizationSegments", result);
        return result;
    }

    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    public String setPermissions(@QueryParam("team") String team, String jsonData) {
        final String methodName = "setPermissions";
        _logger.entering(CLS, methodName, new Object[] {team, jsonData});
        // This check sits outside the try, so whatever throwException raises here is not caught by
        // the handlers below and stays a 400 with the team value attached.
        if (StringUtils.isBlank(team)) {
            throwException(CLS, "setPermissions", HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.INVALID_PARAMETER, new Object[] {"team", team});
        }
        String result = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The anonymous TypeReference subclass keeps the generic element type at runtime, so
            // Jackson builds AuthorizationObject instances rather than maps; a body that fails to
            // parse throws here and ends in the generic catch as a 500.
            List<AuthorizationObject> objects =
                    mapper.readValue(jsonData, new TypeReference<ArrayList<AuthorizationObject>>() {});
            List<AuthorizationObject> updated =
                    AuthorizationSegmentDAO.setPermissions(getRequestULocale(), team, objects);
            // Returns the list the DAO hands back, not the submitted one.
            result = RestUtil.toJson(sec, httpHeaders, updated);
        } catch (DAOException e) {
            throwException(CLS, "setPermissions", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS,
                    "setPermissions");
            throwException(CLS, "setPermissions", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, "setPermissions", result);
        return result;
    }

    @POST
    @Path("/enable")
    @Produces(MediaType.APPLICATION_JSON)
    public String enable() {
        final String methodName = "enable";
        _logger.entering(CLS, methodName);
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            // The value stored under enabled is whatever AuthorizationSegmentDAO.enable returns
            // for the request locale.
            obj.put("enabled", AuthorizationSegmentDAO.enable(getRequestULocale()));
            result = RestUtil.toJson(sec, httpHeaders, obj);
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS,
                    methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
