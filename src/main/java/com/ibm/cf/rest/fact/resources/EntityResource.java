/*
 * Serves GET /entity?type=...&id=..., looking up the resolved entities for one object and
 * returning them as XML or JSON. The query pair is validated and turned into an ObjectRef for
 * EntityDAO. The format is then chosen from the request headers: XML is marshalled by CFXmlObject
 * and everything else is handed to RestUtil.toJson. Bad or unknown input yields 400, a null lookup
 * result 404, and DAO or marshalling failures 500.
 */
package com.ibm.cf.rest.fact.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.entity.EntityDAO;
import com.ibm.cf.dao.entity.pojo.ResolvedEntities;
import com.ibm.cf.dao.utils.DAOException;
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

@Path("/entity")
public class EntityResource extends AbstractResource {
    public static final String COPYRIGHT =
            "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "PID 5725-P56\n" +
            "\n" +
            "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "IBM Corp.\n" +
            "\n";

    private static final String CLS = EntityResource.class.getName();

    @GET
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @OutputClass(value="ResolvedEntity", list=true)
    public String getEntities(@QueryParam("type") String objectType,
                              @QueryParam("id") Long objectId) throws Exception, MarshalException, JAXBException
    {
        String methodName = "getEntities";
        // The argument array is built only when FINER logging is enabled.
        if (_logger.isLoggable (Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] {objectType, objectId});
        }

        String result = "";
        ResolvedEntities entities = null;
        try {
            // Both parameters are required, and an empty type counts as missing. For example,
            // ?type=x without an id is answered with INVALID_REQUEST.
            if (objectType == null || objectType.length() == 0 || objectId == null) {
                throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST);
            }
            // The type is lower-cased before lookup, so type=Foo and type=foo are treated alike.
            entities = EntityDAO.get(getRequestULocale(),
                new ObjectRef(objectId, ObjectType.fromValue(objectType.toLowerCase())));
        } catch (IllegalArgumentException e) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

        if (entities != null) {
            // The response format is derived from the inherited httpHeaders field. Only a result
            // equivalent to application/xml takes the XML path.
            MediaType response_media_type = RestUtil.getResponseMediaType(httpHeaders);
            if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, response_media_type)) {
                try {
                    result = CFXmlObject.marshal(entities);
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.fine("EntityResource.getEntities(), XML result string = " + result);
                    }
                } catch (MarshalException e) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.fine("EntityResource.getEntities(), in MarshalException, error code = " + e.getErrorCode() +
                                     ", e.toString() = " + e.toString());
                    }
                    CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                    throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
                } catch (JAXBException e) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.fine("EntityResource.getEntities(), in JAXBException, error code = " + e.getErrorCode() +
                                     ", e.toString() = " + e.toString());
                    }
                    CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                    throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
                } catch (Exception e) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.fine("EntityResource.getEntities(), in Exception, error message = " + e.getMessage() +
                                     ", e.toString() = " + e.toString());
                    }
                    CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                    throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
                }
            } else {
                // Any non-XML result, including JSON, is written by RestUtil.toJson, which is
                // passed the inherited sec and httpHeaders fields.
                result = RestUtil.toJson(sec, httpHeaders, entities);
            }
        } else {
            // A null result means nothing was found for the id. The id is passed as a string
            // argument, so id=42 gives the message argument "42".
            throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(objectId)});
        }

        _logger.exiting(CLS, methodName, result);

        return result;
    }
}
