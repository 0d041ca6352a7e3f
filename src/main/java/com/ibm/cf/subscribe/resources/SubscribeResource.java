/*
 * Exposes subscriber records over JSON REST at /subscribe. The create, replace, list, fetch and
 * delete endpoints go through SubscribeDAO. The start, stop and status endpoints go through a bean
 * found by a JNDI lookup on every request. Request bodies are parsed with Jackson into
 * SubscribePOJO, then checked and filled in by verifyWithSideEffectsThrowIfError before they are
 * stored, and results are written back as JSON strings. Each endpoint sends failures through
 * throwException with an HTTP status and a CFReason, and rethrows any RestException unchanged so
 * that a status chosen deeper in the call is not turned into a 500. Delete, start and stop first
 * confirm the row exists through isSubProvisioned.
 */
package com.ibm.cf.subscribe.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.SubscribeBeanInterface;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SubscribeDAO;
import com.ibm.cf.dao.config.pojo.SubscribeAlertPOJO;
import com.ibm.cf.dao.config.pojo.SubscribePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * Resource class for the CF Subscribe control services
 <p>
 * <table  border="1">
 * <tr><td>HTTP GET JSON Request  </td> <td>/subscribe</td> <td>full list of subscribe</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP POST JSON Request  </td> <td>/subscribe</td> <td> add one subscribe object to the database</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP PUT JSON Request  </td> <td>/subscribe</td> <td> update one subscribe object in the database</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP DELETE JSON Request  </td> <td>/subscribe/{id}</td> <td> remove the specified (by id) subscribe object from the DB</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP GET JSON Request  </td> <td>/subscribe/{id}</td> <td> get the specified (by id) subscribe object from DB</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP POST JSON Request  </td> <td>/subscribe/control/{id}</td> <td> start the subscriber with the specified id</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP DELETE JSON Request  </td> <td>/subscribe/control/{id}</td> <td> stop the subscriber with the specified id</td></tr>
 * </table>
 * <table  border="1">
 * <tr><td>HTTP GET JSON Request  </td> <td>/subscribe/status/{id}</td> <td> request a status on the subscriber with the specified id</td></tr>
 * </table>
 *
 */
@Path("/subscribe")
public class SubscribeResource extends AbstractResource  {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
    /**
     * The logger is named after the package, not the class, so its level and handlers are shared
     * with every class that asks for the same package name. CLS is passed separately as the source
     * class of each log record.
     */
    private static final String PKG = SubscribeResource.class.getPackage().getName();
    private static final String CLS = SubscribeResource.class.getName();
    private static final Logger logger = Logger.getLogger(PKG);

    /**
     * JNDI name of the bean used by deleteSubscribeById, stopSubscribeById, startSubscribeById and
     * getStatusById. Each of them looks it up again on every request, and a failed or null lookup
     * becomes a 503 that carries this string as its argument.
     */
    private static String ejbLookupName="ejblocal:com.ibm.cf.common.util.SubscribeBeanInterface";

    /**
     *
     * @param cfr (CFReason): reason code to test
     * @return true iff cfr is a 409 type error for the Subscribe REST interface
     */
    private boolean is409code(CFReason cfr){
        // Only these three reasons count as conflicts. The start and stop endpoints map them to
        // 409, map SUB_OK to success and send every other reason to 404.
        if (cfr==CFReason.SUB_ERROR_409_ALREADY_STARTED ||
            cfr==CFReason.SUB_ERROR_409_ALREADY_EXITED ||
            cfr==CFReason.SUB_ERROR_409_ALREADY_STOPPED){
            return true;
        }
        return false;
    }

    /**
     * This is an internal method to interrogate the DB to see if the SubscriberPOJO object is persisted.
     * @param methodName (String): the JavaEE method name to be prepended to log events
     * @param sub_id (Long): the Subscribe_id to find in the DB
     * @return true iff the SubscriberPOJO (identified by sub_id) is found in the DB
     */
    private boolean isSubProvisioned(String methodName, Long sub_id){
        // sub stays null if a DAO call fails, but those branches rely on throwException not
        // returning. So a false result means the lookup completed and found no row.
        SubscribePOJO sub=null;
        try {
            sub = SubscribeDAO.getBySubscribeId(sub_id);
        } catch (DAOException e) {
            // Both kinds of DAO failure are logged with the id and reported as 500.
            // getSubscribeById reports the same exceptions as 400 instead.
            CFReason.SUB_ERROR_DAO_EX.log(new Object[]{sub_id}, e,logger,CLS,methodName);
            throwException(CLS, methodName,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.SUB_ERROR_DAO_EX,sub_id);
        } catch (DAOInputException e) {
            CFReason.SUB_ERROR_DAO_INPUT_EX.log(new Object[]{sub_id}, e,logger,CLS,methodName);
            throwException(CLS, methodName,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.SUB_ERROR_DAO_INPUT_EX,sub_id);
        }
        boolean b_ret= (sub!=null);
        logger.finest("Subscriber id="+sub_id+" exists in DB="+b_ret);
        return b_ret;
    }
    /**
     *
     * @param sub (SubscriberPOJO) object to check
     * @throws RestException
     */
    private void verifyWithSideEffectsThrowIfError(SubscribePOJO sub){
        // Checks a parsed SubscribePOJO and changes it in place. It resolves each alert's two
        // stereotype strings to type ids and fills defaults for null columns. Any failed check
        // raises a 400 through throwException.
        final String method="verifyWithSideEffectsThrowIfError";
        // Jackson turns a JSON body of null into a null object, which is rejected here as a 400
        // before any field is read. The dereferences below depend on throwException leaving the
        // method.
        if (null == sub){
            throwException(CLS,"verifyWithSideEffectsThrowIfError", HttpStatus.BAD_REQUEST.getCode(),CFReason.SUB_ERROR_FATAL,"null SubscriberPOJO");
        }
        // subscribe_target must be non-null and at least one character long. An empty string fails
        // the 1>length test just as null does.
        if (null==sub.getSubscribe_target() || 1>sub.getSubscribe_target().length()){
            throwException(CLS,"verifyWithSideEffectsThrowIfError", HttpStatus.BAD_REQUEST.getCode(),CFReason.SUB_ERROR_MISSING_CLASSNAME, "");
        }
        // Alerts are resolved only when the list is non-empty. The list is dereferenced directly,
        // so if getSubscribe_alerts() returned null, the NullPointerException would reach the
        // endpoints' generic handler and become a 500.
        if (sub.getSubscribe_alerts().size()>0){
		   // map each alert and resulting event stereotype to its type id
		   String err_msg="unknown. One of the event or alert stereotype values is invalid";
		   try {
			// Both reference lists are read once, before the loop, so each alert is matched in
			// memory rather than by one query per alert.
			List<GenericTypePOJO> alert_list=GenericTypeDAO.getAll(StereotypeLookupType.ALERT_TYPE);
			List<GenericTypePOJO> event_list=GenericTypeDAO.getAll(StereotypeLookupType.EVENT_TYPE);
			// For each alert, two stereotype strings are mapped to numeric ids. For example, an
			// alert_stereotype equal to the stereotype of a reference row with id 7 leads to
			// setAlert_type_id(7). The first stereotype with no match stops the whole request with
			// 400 SUB_ERROR_NO_MAPPING_FOUND, and alerts handled before it keep the ids already
			// set on them.
			for (SubscribeAlertPOJO al:sub.getSubscribe_alerts()){
				// Verify alert_stereotype
				String alert_stereotype = al.getAlert_stereotype();

				boolean bfound_alert=false;
				for (GenericTypePOJO gen:alert_list){
					// The null check keeps a missing stereotype from throwing: a null never
					// matches, so it ends in the not-found branch. Matching uses String.equals, so
					// it is exact and case-sensitive, and the first matching row wins.
					if (alert_stereotype!=null &&
					    alert_stereotype.equals(gen.getStereotype())){
						bfound_alert=true;
						al.setAlert_type_id(gen.getId());
						break;
					}
				}
				if (!bfound_alert){
					// The list of valid values is built only when FINE logging is enabled, because
					// makeStringListOfStereotypeValues walks the whole reference list.
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Alert stereotype \""+alert_stereotype+"\" was not found in system alert list:"+
						makeStringListOfStereotypeValues(alert_list));
					}
					// err_msg does not say which stereotype failed; only the FINE log line above
					// names the value.
					throwException(CLS,"verifyWithSideEffectsThrowIfError", HttpStatus.BAD_REQUEST.getCode(),CFReason.SUB_ERROR_NO_MAPPING_FOUND,err_msg);
				}

				// Verify resulting_event_stereotype

				String resevent_stereotype = al.getResulting_event_stereotype();
				boolean bfound_resevent=false;
				// Same scan as for alerts, but against the event type list, and it fills
				// resulting_event_type_id instead.
				for (GenericTypePOJO gen:event_list){
					if (resevent_stereotype!=null &&
					    resevent_stereotype.equals(gen.getStereotype())){
						bfound_resevent=true;
						al.setResulting_event_type_id(gen.getId());
						break;
					}
				}
				if (!bfound_resevent){
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Event stereotype \""+resevent_stereotype+"\" was not found in system event list:"+
						makeStringListOfStereotypeValues(event_list));
					}
					throwException(CLS,"verifyWithSideEffectsThrowIfError", HttpStatus.BAD_REQUEST.getCode(),CFReason.SUB_ERROR_NO_MAPPING_FOUND,err_msg);
				}
			}
		   } catch (DAOException e){
				// A DAO failure while loading the reference lists is reported with status 400,
				// carrying the INTERNAL_SERVER_ERROR reason rather than a 500 status.
				throwException(CLS,"verifyWithSideEffectsThrowIfError", HttpStatus.BAD_REQUEST.getCode(),CFReason.INTERNAL_SERVER_ERROR);
		   }
   		}

	    // fill in columns with default data if null
        if (null==sub.getAudit()) sub.setAudit(1);
        // Defaults are applied only after every check has passed, so a rejected body is never
        // defaulted. Audit, just above, becomes 1, and these three text fields become empty
        // strings instead of null.
        if (null==sub.getDescription()) sub.setDescription("");
        if (null==sub.getInit_string()) sub.setInit_string("");
        if (null==sub.getName()) sub.setName("");
    }

    /**
     * Creates a subscriber from a JSON SubscribePOJO body: parse, verify and default, insert, then
     * return the inserted object as JSON. Parse errors give 400 JSON_ERROR, DAO errors give 400
     * with the DAO's own reason, failed checks give the 400 raised inside
     * verifyWithSideEffectsThrowIfError, and anything else gives 500.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @InputClass("SubscribePOJO")
    public String postSubscribe(
            String jsonData) {
        String methodName="postSubscribe";

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "postSubscribe", jsonData);
        }
        String resp = "";
        try {
            // One mapper both parses the request and writes the reply. Text that is not valid JSON
            // raises JsonParseException, and valid JSON that does not fit SubscribePOJO raises
            // JsonMappingException; both end as 400 JSON_ERROR.
            ObjectMapper mapper = new ObjectMapper();
            SubscribePOJO lu = mapper.readValue(jsonData, SubscribePOJO.class);

            // Verification must come before insert, because it fills the alert type ids and
            // default column values that the insert then stores.
            verifyWithSideEffectsThrowIfError(lu);
            lu = SubscribeDAO.insert(lu);
            // The reply is built from the object that insert returns, not from the parsed input,
            // so any values set by insert appear in the response.
            resp = mapper.writeValueAsString(lu);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "postSubscribe");
            throwException(CLS, "postSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "postSubscribe");
            throwException(CLS, "postSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (DAOInputException e) {
            // DAO exceptions carry their own reason and arguments, which are passed on unchanged
            // with status 400.
            throwException(CLS, "postSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, "postSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            // Anything not caught above, unchecked exceptions included, is logged with its stack
            // trace and reported as a bare 500. The RestException clause must stay ahead of this
            // one, or statuses such as 404 raised inside the try would turn into 500.
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "postSubscribe");
            throwException(CLS, "postSubscribe", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        // Exit logging runs only on success, since every error path leaves through an exception.
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLS, "postSubscribe", resp);
        }
        return resp;
    }

    /**
     * Replaces a subscriber from a JSON body through SubscribeDAO.update and returns the parsed
     * object as JSON. Errors are mapped the same way as in postSubscribe.
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @InputClass("SubscribePOJO")
    public String putSubscribe(
            String jsonData) {
        String methodName="putSubscribe";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "putSubscribe", jsonData);
        }
        String resp = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            SubscribePOJO lu = mapper.readValue(jsonData, SubscribePOJO.class);
            // Unlike postSubscribe, verification runs only when alerts are present. A body with no
            // alerts keeps any null audit, description, init_string and name, and is passed to
            // update as sent.
            if (lu.getSubscribe_alerts().size()>0){
                verifyWithSideEffectsThrowIfError(lu);
            }
            // When update returns null, delete is tried on the same id, and only a false result
            // from delete raises the 404. When delete returns true, execution continues and the
            // parsed input is echoed back.
            if (null == SubscribeDAO.update(lu)) {
                if (!SubscribeDAO.delete(lu.getSubscribe_id())) {
                    // the update() returned nothing and the delete()
                    // found nothing either: generate 404
                    throwException(CLS, "putSubscribe", HttpStatus.NOT_FOUND.getCode(),
                            CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND, "" + lu.getSubscribe_id());
                }
            }

            // The response is the parsed input after verification, not a fresh read from the
            // database.
            resp = mapper.writeValueAsString(lu);
        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "putSubscribe");
            throwException(CLS, "putSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "putSubscribe");
            throwException(CLS, "putSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (DAOInputException e) {
            throwException(CLS, "putSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, "putSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "putSubscribe");
            throwException(CLS, "putSubscribe", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLS, "putSubscribe", resp);
        }

        return resp;
    }

    /**
     * Returns every subscription as a JSON array; Jackson writes an empty list as [].
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String getAllSubscribe() {
        String methodName="getAllSubscribe";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "getAllSubscribe");
        }
        String result = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            // There is no request body, so on the JSON side only serialization can fail here, and
            // such a failure is still reported as 400 JSON_ERROR.
            List<SubscribePOJO> elements = SubscribeDAO.getAllSubscriptions();
            ObjectWriter writer = mapper.writer();
            result = writer.writeValueAsString(elements);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "getAllSubscribe");
            throwException(CLS, "getAllSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "getAllSubscribe");
            throwException(CLS, "getAllSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (DAOInputException e) {
            throwException(CLS, "getAllSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, "getAllSubscribe",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "getAllSubscribe");
            throwException(CLS, "getAllSubscribe", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        // Unlike the create and replace endpoints, this method writes no exiting log record.
        return result;
    }

    /**
     * Returns one subscriber as JSON, or 404 if no row has the given id.
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getSubscribeById(@PathParam("id") final long id) {
        String methodName="getSubscribeById";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "getSubscribeById", id);
        }
        String result = "";
        try {
            ObjectMapper mapper = new ObjectMapper();
            SubscribePOJO element = SubscribeDAO.getBySubscribeId(id);
            // A missing row gives a 404 raised inside the try. It reaches the caller through the
            // RestException clause, not the generic 500 handler.
            if (element == null) {
                throwException(CLS, "getSubscribeById",
                        HttpStatus.NOT_FOUND.getCode(),
                        CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                        "" + id);
            }
            ObjectWriter writer = mapper.writer();
            result = writer.writeValueAsString(element);

        } catch (JsonParseException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "getSubscribeById");
            throwException(CLS, "getSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, logger, CLS, "getSubscribeById");
            throwException(CLS, "getSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    CFReason.JSON_ERROR, e.getLocalizedMessage());
        } catch (DAOInputException e) {
            throwException(CLS, "getSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, "getSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "getSubscribeById");
            throwException(CLS, "getSubscribeById", HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        return result;
    }

    /**
     * Removes a subscriber row, stopping the subscriber first when its live status calls for it.
     * The steps run in this order: bean lookup, existence check, optional stop, then delete. A
     * failure before the delete call leaves the row in place.
     */
    @DELETE
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteSubscribeById(@PathParam("id") final long id) {
        final String methodName="deleteSubscribeById";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "deleteSubscribeById", id);
        }
        SubscribeBeanInterface subscribeBeanInstance=null;

		// The bean lookup comes before the existence check, so a missing bean makes the delete
		// fail with 503 even for an id that has no row.
		try {
            InitialContext ctx = new InitialContext();
            subscribeBeanInstance = (SubscribeBeanInterface) ctx
                .lookup(ejbLookupName);
            // A lookup that succeeds but returns null is handled like a NamingException: it is
            // logged and turned into 503 SUB_ERROR_SUB_RESOURCE_NOT_FOUND, with the JNDI name as
            // the argument.
            if (subscribeBeanInstance==null){
				Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
			}
        } catch (NamingException e) {
                Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
        }
        try {
            // isSubProvisioned reports DAO failures itself as 500, so a false result here only
            // means no row exists, which gives 404.
            if (!isSubProvisioned(methodName,id)){
                logger.fine("No subscriber id="+id+" found in DB.");
                throwException(CLS, methodName,
                                HttpStatus.NOT_FOUND.getCode(),
                                CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                                new Object[]{id});
            }
            // stop the subscriber first if its status stereotype is "3"
            GenericTypePOJO status=subscribeBeanInstance.getStatus(id);
            // A null status skips the stop. stopSubscribeById is called as an ordinary method, so
            // it repeats the JNDI lookup and the existence check. If it raises a RestException,
            // for example a 409 or 404 from the bean's reason, the delete stops here and the row
            // is kept.
            if (status!=null && "3".equals(status.getStereotype())){
                stopSubscribeById(id);
            }

            // A false result from delete also gives 404, which covers a row removed between the
            // existence check and this call.
            if (!SubscribeDAO.delete(id)) {
                throwException(CLS, "deleteSubscribeById",
                        HttpStatus.NOT_FOUND.getCode(),
                        CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                        ""+ id);
            }
        } catch (DAOInputException e) {
            throwException(CLS, "deleteSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (DAOException e) {
            throwException(CLS, "deleteSubscribeById",
                    HttpStatus.BAD_REQUEST.getCode(),
                    e.getReason(), e.getArgs());
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, "deleteSubscribeById");
            throwException(CLS, "deleteSubscribeById",
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        // Success returns an empty 200 response rather than a JSON body.
        return Response.ok().build();
    }

    /////////////// SUBSCRIBE CONTROL SERVICES FOLLOW /////////////////
    /**
     * Note: this method follows a REST DELETE invocation but does NOT actually
     * delete the entry, but rather, causes the subscriber to be stopped
     *
     * @param id the Subscribe_id of the subscriber to stop
     * @return an empty 200 response on success
     */
    @DELETE
    @Path("/control/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response stopSubscribeById(@PathParam("id") final Long id) {
        final String methodName="stopSubscribeById";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "stopSubscribeById", id);
        }
		SubscribeBeanInterface subscribeBeanInstance=null;
		// Same lookup-then-503 steps as in deleteSubscribeById: the bean must be resolved before
		// the database is checked.
		try {
            InitialContext ctx = new InitialContext();
            subscribeBeanInstance = (SubscribeBeanInterface) ctx
                .lookup(ejbLookupName);
            if (subscribeBeanInstance==null){
				Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
			}
        } catch (NamingException e) {
                Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
        }
        try {
            // The database row must exist before the bean is asked to stop the subscriber; an
            // unknown id gives 404 without calling the bean.
            if (!isSubProvisioned(methodName,id)){
                logger.fine("No subscriber id="+id+" found in DB.");
                throwException(CLS, methodName,
                                HttpStatus.NOT_FOUND.getCode(),
                                CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                                id);
            }
            // stopSubscriber reports its outcome as a CFReason rather than an exception. SUB_OK
            // returns 200, the three 409 reasons give CONFLICT, and any other reason, null
            // included, gives 404 with that reason.
            CFReason cfr=subscribeBeanInstance.stopSubscriber(id);
            if (is409code(cfr)){
                throwException(CLS, methodName,
                        HttpStatus.CONFLICT.getCode(), cfr,
                        new Object[]{id});
            } else if (cfr!=CFReason.SUB_OK){
                throwException(CLS, methodName,
                        HttpStatus.NOT_FOUND.getCode(), cfr,
                        new Object[]{id});          
            }
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            // Exceptions thrown from the bean call end up here and are reported as 500.
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, methodName);
            throwException(CLS, methodName,
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        return Response.ok().build();
    }

    /**
     * Starts the subscriber with the given id through the bean after confirming its row exists. It
     * returns an empty 200 on SUB_OK and uses the same lookup and error steps as
     * stopSubscribeById.
     */
    @POST
    @Path("/control/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response startSubscribeById(@PathParam("id") final Long id) {
        final String methodName="startSubscribeById";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "startSubscribeById", id);
        }
		SubscribeBeanInterface subscribeBeanInstance=null;

		try {
            InitialContext ctx = new InitialContext();
            subscribeBeanInstance = (SubscribeBeanInterface) ctx
                .lookup(ejbLookupName);
            if (subscribeBeanInstance==null){
				Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
			}
        } catch (NamingException e) {
                Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
        }
        try {
            if (!isSubProvisioned(methodName,id)){
                logger.fine("No subscriber id="+id+" found in DB.");
                throwException(CLS, methodName,
                                HttpStatus.NOT_FOUND.getCode(),
                                CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                                id);
            }
            // Maps the result the same way as stop: for example, SUB_ERROR_409_ALREADY_STARTED
            // gives 409, SUB_OK gives an empty 200, and any other reason gives 404.
            CFReason cfr=subscribeBeanInstance.startSubscriber(id);
            if (is409code(cfr)){
                throwException(CLS, methodName,
                            HttpStatus.CONFLICT.getCode(), cfr,
                            id);
            } else if (CFReason.SUB_OK!=cfr){
                throwException(CLS, methodName,
                            HttpStatus.NOT_FOUND.getCode(), cfr,
                            id);
            }
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, methodName);
            throwException(CLS, methodName,
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        return Response.ok().build();
    }

    /**
     * Returns the subscriber's status as a JSON GenericTypePOJO. The status comes from the bean
     * when it has one; otherwise it is built from the database row.
     */
    @GET
    @Path("/status/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getStatusById(@PathParam("id") final Long id) {
        final String methodName="getStatusById";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLS, "getStatusById",id);
        }
        String result = "";
		SubscribeBeanInterface subscribeBeanInstance=null;
		try {
            InitialContext ctx = new InitialContext();
            subscribeBeanInstance = (SubscribeBeanInterface) ctx
                .lookup(ejbLookupName);
            if (subscribeBeanInstance==null){
				Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
			}
        } catch (NamingException e) {
                Object[] args = new Object[] {ejbLookupName};

                CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND.log(
					args,
                    logger, CLS, methodName);
                throwException(CLS, methodName,
                   HttpStatus.SERVICE_UNAVAILABLE.getCode(),
                   CFReason.SUB_ERROR_SUB_RESOURCE_NOT_FOUND,
                   args
                );
        }
        try {
            // The bean is asked first, with no database check beforehand. A non-null status is
            // written out as it is, and the database is not read.
            GenericTypePOJO status=subscribeBeanInstance.getStatus(id);
            if (status!=null){
                ObjectMapper mapper = new ObjectMapper();
                ObjectWriter writer = mapper.writer();
                result = writer.writeValueAsString(status);
            } else { // maybe it is not running, but it is provisioned
                SubscribePOJO sub=null;
                try {
                    // With no live status, the database row decides the result. DAO failures here
                    // are reported as 404, not the 500 that isSubProvisioned uses.
                    sub = SubscribeDAO.getBySubscribeId(id);
                } catch (DAOException e) {
                    throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(),
                                    CFReason.SUB_ERROR_DAO_EX, "id="+id);
                } catch (DAOInputException e) {
                    throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(),
                                    CFReason.SUB_ERROR_DAO_INPUT_EX, "id="+id);
                }
                if (sub!=null){
                    // For a subscriber that has a row but no live status, a status object is
                    // built: its id is the subscriber id, stereotype "0", description "not
                    // running", and name the subscribe target. Clients therefore receive the same
                    // JSON shape either way.
                    GenericTypePOJO genType=new GenericTypePOJO();
                    genType.setId(id);
                    genType.setDescription("not running");
                    genType.setStereotype("0");
                    genType.setName(sub.getSubscribe_target());
                    ObjectMapper mapper = new ObjectMapper();
                    ObjectWriter writer = mapper.writer();
                    result = writer.writeValueAsString(genType);
                } else {
                    logger.fine("No subscriber id="+id+" found in DB.");
                    // Neither the bean nor the database knows this id, so the result is 404.
                    throwException(CLS, methodName,
                                    HttpStatus.NOT_FOUND.getCode(),
                                    CFReason.SUB_ERROR_404_SUB_ID_NOT_FOUND,
                                    new Object[]{id});                
                }
            }            
        } catch (RestException e) {
            // don't rethrow it as a new exception or cause original stacktrace to be hidden
            throw e;
        } catch (Exception e) {
            CFReason.UNKNOWN_ERROR.log(
                    new Object[]{e.getLocalizedMessage()}, e, logger, CLS, methodName);
            throwException(CLS, methodName,
                    HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        }
        return result;
    }

    /**
     * Builds a bracketed, comma-separated list of stereotypes for log messages. Stereotypes a and
     * b give "[a,b]", and a null or empty list gives "[]". A null stereotype appears as the text
     * null, because StringBuffer.append writes null Strings that way.
     */
    private String makeStringListOfStereotypeValues(List<GenericTypePOJO> pojo_list){
        StringBuffer sb=new StringBuffer("[");
        if (pojo_list!=null){
            boolean bfirst=true;
            for (GenericTypePOJO gp: pojo_list){
                // The comma goes before every entry except the first, so the list never starts or
                // ends with a separator.
                if (!bfirst)
                    sb.append(",");
                sb.append(gp.getStereotype());
                bfirst=false;
            }
        }
        sb.append("]");
        
        return sb.toString();
    }
}
