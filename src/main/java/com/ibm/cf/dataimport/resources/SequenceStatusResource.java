/*
 * Serves one GET endpoint under sequence_status that returns every sequence status record of a
 * data import job as a JSON array. It reads the records straight from SeqStatusDAO, answers 404
 * when there are none, and serializes the list with Jackson. Errors become HTTP statuses through
 * throwException from AbstractResource: Jackson and DAO failures become 400, and anything else is
 * logged and becomes 500.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.audit.SeqStatusDAO;
import com.ibm.cf.dao.audit.pojo.SeqStatusPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.http.HttpStatus;

/**
 * Resource for sequence status records.<br>
 *
 */
@Path("/sequence_status")
public class SequenceStatusResource extends AbstractResource {
    /** Copyright statement. */
    public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Acme\n"
            + "\n"
            + "PID 5725-P56\n"
            + "\n"
            + "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n"
            + "\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n"
            + "Acme Corp.\n" + "\n";

    private static final String PKG = SequenceStatusResource.class.getPackage().getName();
    private static final String CLS = SequenceStatusResource.class.getName();
    /**
     * Package-named logger, shared with any class that requests the same name; CLS identifies this
     * class in trace and error records.
     */
    private static final Logger logger = Logger.getLogger(PKG);

    /**
     * Get all sequence status records for requested data_import job.
     *
     * @param import_job_id Search results include entries for data_import job identified by this id.
     * @return JSON list of the matching sequence status records.
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getSequenceStatust(@PathParam("id") long import_job_id) {
        String methodName = "getSubscribeById";
        // Entry tracing is skipped unless FINER is enabled.
        if (logger.isLoggable(Level.FINER)) logger.entering(CLS, methodName, import_job_id);
        String result = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            // No separate check is made that the job exists; the job is judged by its records
            // alone.
            List<SeqStatusPOJO> seqList = SeqStatusDAO.getByImportId(import_job_id);
            // An empty list is the not-found case, so an unknown job and a known job with no
            // sequence status records both answer 404 with the id in the message.
            if (0 == seqList.size()) {
                throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(),
                        CFReason.OBJECT_NOT_FOUND, new String[] {"id=" + import_job_id});
            }
            ObjectWriter writer = mapper.writer();
            // Every record in the list is written into one JSON array string, which becomes the
            // response body.
            result = writer.writeValueAsString(seqList);
        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger,
                    CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, logger,
                    CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        } catch (DAOInputException e) {
            // Both DAO exception kinds answer 400 and forward the reason and arguments they carry,
            // so the client sees the DAO's own message rather than a generic one.
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // Keeps the 404 from the empty-list check intact; without this clause the catch of
            // Exception below would log it as unknown and answer 500.
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e,
                    logger, CLS, methodName);
            throwException(CLS, methodName,
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        return result;
    }
}
