/*
 * Serves GET /account_types, returning every account-type lookup entry as a JSON array. The single
 * method reads the entries through GenericTypeDAO with the ACCOUNT_TYPE stereotype and serializes
 * them with a per-request Jackson ObjectMapper. Each kind of failure is mapped to a 500 status
 * through the inherited throwException helper.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.annotations.OutputClass;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

@Path("/account_types")
public class AccountTypesResource extends AbstractResource {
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

    /**
     * Class name passed to every logging and throwException call, so log entries identify this
     * resource.
     */
    private static final String CLS = AccountTypesResource.class.getName();

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @OutputClass(value="GenericTypePOJO", list=true)
    public String getAccountTypes()
    {
        String methodName = "getAccountTypes";
        _logger.entering(CLS, methodName);

        String result = "";
        try {
            ObjectMapper om = new ObjectMapper();
            // An empty lookup table gives an empty list, which Jackson writes as "[]" rather than
            // treating it as an error.
            List<GenericTypePOJO> types =
                    GenericTypeDAO.getAll(StereotypeLookupType.ACCOUNT_TYPE);
            result = om.writeValueAsString(types);
        } catch (JsonProcessingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
