/*
 * Serves assignments as a JAX-RS REST resource under /assignments, with create by POST, update,
 * delete and read by id, and a filtered list. Each handler either parses a JSON body with Jackson
 * or builds a parameter map, then calls AssignmentsController or AssignmentDAO and serializes the
 * result with RestUtil.toJson. Create, update and delete then register publish events under a
 * fresh random transaction id and send them with one publishRegisteredEvents call. For create and
 * update, an assignment that carries a folio id also has its folio loaded through getFolio and
 * registered as a folio "update" event under the same id. DAO input errors and JSON errors become
 * 400 responses, and other DAO failures and unexpected exceptions become 500.
 */
package com.ibm.cf.rest.folio.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.TimeRange;
import com.ibm.cf.dao.assignment.pojo.Assignment;
import com.ibm.cf.dao.assignments.AssignmentDAO;
import com.ibm.cf.dao.assignments.AssignmentsController;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path("/assignments")
public class AssignmentsResource extends AbstractResource {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n" + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

	/**
	 * Fully qualified class name, passed as the source class to every logger entering and exiting
	 * call and to throwException.
	 */
	private static final String CLS = AssignmentsResource.class.getName();

	/**
	 * One static FolioDAO is shared by all requests and is used only by getFolio.
	 */
	private static final FolioDAO folioDao = new FolioDAO();

	/**
	 * Creates a new ad-hoc assignment.
	 *
	 * @statuscode 200 if successfully processed
	 * @statuscode 400 syntactic problem with input
	 *
	 * @param assignmentPOSTData
	 * @return
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response postAdHocAssignment(String assignmentPOSTData) {

		String methodName = "postAssignment";

		// The guard skips building the argument array when FINER is off; at FINER the raw request
		// body is logged.
		if ( _logger.isLoggable(Level.FINER) ) {

			_logger.entering(CLS, methodName, new Object[] {assignmentPOSTData});
		}

		String result = null;

		try {

			// A new mapper is made per request. readValue throws JsonParseException for malformed
			// text and JsonMappingException when the JSON does not fit Assignment; both are
			// answered below with 400 and the parser's message.
			ObjectMapper mapper = new ObjectMapper();

			//Parse assignment provided in POST data
			Assignment assignment = mapper.readValue(assignmentPOSTData,Assignment.class);

			// The caller's principal name is passed with the parsed assignment, and the
			// controller's returned object replaces the parsed one, so the response body and the
			// events use what the controller produced, such as the id.
			assignment = AssignmentsController.createAssignment(getRequestULocale(), assignment, httpRequest.getUserPrincipal().getName());

			result = RestUtil.toJson(sec, httpHeaders, assignment);

			// One transaction id groups the assignment event and the optional folio event, so both
			// are registered first and then sent together at publishRegisteredEvents.
			UUID transactionId = UUID.randomUUID();

			ExtensionFactory.getPublishExtension().registerAssignment("create", assignment.getId(), assignment.getAssignee(), transactionId);

			// A folio event is added only when the assignment is linked to a folio; getFolio loads
			// that folio so the event carries its data.
			if (assignment.getFolioId() != null) {

		        Folio folio = getFolio(assignment.getFolioId());

				ExtensionFactory.getPublishExtension().registerFolioEvent("update", assignment.getFolioId(), folio, null, transactionId);

			}

			ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);

		} catch (DAOInputException e) {
            // DAOInputException supplies its own reason and arguments, which are passed on to the
            // client with status 400.
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }
		catch (JsonParseException e) {

			// Both JSON failure types are logged with the localized parser message, and the same
			// message is returned as the argument of JSON_ERROR.
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);

			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
		}
		catch (JsonMappingException e) {

			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);

			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

		}
		catch (Exception e) {

            // Any other exception is answered with the generic INTERNAL_SERVER_ERROR reason, and
            // the exception's own details are not passed on.
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

		_logger.exiting(CLS, methodName, result);

		// On success the serialized assignment is returned with status 200.
		return Response.ok(result).build();

	}


	/**
	 * Updates the assignment indicated by {id}.
	 *
	 * @statuscode 200 if successfully processed
	 * @statuscode 400 syntactic problem with input
	 * @statuscode 404 resource not found
	 *
	 * @pathparam id assignment id
	 * @queryparam complete 1 if the assignment is flagged as completed
	 * @queryparam read 1 if the assignment is flagged as opened
	 * @body assignment replacement data
	 * @return
	 */
	@PUT
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateAssignment(@PathParam("id") Long id, @QueryParam("complete") Integer complete, @QueryParam("read") Integer read, String assignmentPOSTData) {

		String methodName = "updateAssignment";

		if ( _logger.isLoggable(Level.FINER) ) {

			_logger.entering(CLS, methodName, new Object[] {id, complete, read, assignmentPOSTData});
		}

		Response response = null;

		try {

	        Map<String, Object> parameters = new HashMap<String, Object>();

	        //Required/Path parameters
	        parameters.put("ASSIGNMENT_ID", id);

	        Assignment previousAssignment = null;

			// The stored assignment is read before the update so its assignee can be compared with
			// the updated one; the first match is used, and no match leaves previousAssignment
			// null.
			List<Assignment> assignments = AssignmentDAO.get(getRequestULocale(),parameters);

			if(null != assignments && assignments.size() > 0){
			    previousAssignment = assignments.get(0);
			}

			Assignment assignment = null;

			// The body is optional. A blank body leaves assignment null, so the controller
			// receives only the id and the two flags.
			if (!StringUtils.isBlank(assignmentPOSTData)) {

				ObjectMapper mapper = new ObjectMapper();

				//Parse assignment provided in POST data
				assignment = mapper.readValue(assignmentPOSTData,Assignment.class);

			}

			// Each query flag becomes a tri-state Boolean. An absent flag gives null, 0 gives
			// FALSE, and any other integer gives TRUE; for example read=1 and read=5 both give
			// TRUE.
			Boolean bRead = (read == null) ? null : (read.intValue() == 0) ? Boolean.FALSE : Boolean.TRUE;

			Boolean bComplete = (complete == null) ? null : (complete.intValue() == 0) ? Boolean.FALSE : Boolean.TRUE;

				// The controller returns the updated assignment, or null, which leads to the 404
				// branch below.
				assignment = AssignmentsController.updateAssignment(getRequestULocale(), id, assignment, bRead, bComplete);

			if(assignment != null){

                String result = RestUtil.toJson(sec, httpHeaders, assignment);


                UUID transactionId = UUID.randomUUID();

                // When the assignee changed, for example from user A to user B, an "update" event
                // is also registered for the previous assignee. Two assignment events then share
                // the transaction.
                if(previousAssignment != null && !assignment.getAssignee().equals(previousAssignment.getAssignee())){

                    ExtensionFactory.getPublishExtension().registerAssignment("update", previousAssignment.getId(), previousAssignment.getAssignee(), transactionId);
                }

                ExtensionFactory.getPublishExtension().registerAssignment("update", assignment.getId(), assignment.getAssignee(), transactionId);


                if (assignment.getFolioId() != null) {

                    Folio folio = getFolio(assignment.getFolioId());

                    ExtensionFactory.getPublishExtension().registerFolioEvent("update", assignment.getFolioId(), folio, null, transactionId);

                }

                ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);

                // The body is the assignment as returned by the controller, serialized before any
                // events were registered.
                response = Response.ok(result).build();

			}else{

				// Status 404 with an empty body when the controller found nothing to update.
				response = Response.status(javax.ws.rs.core.Response.Status.NOT_FOUND).build();
			}

		} catch (DAOInputException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }
		catch (JsonParseException e) {

			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);

			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
		}
		catch (JsonMappingException e) {

			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);

			throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});

		}
		catch (Exception e) {

            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }


		_logger.exiting(CLS, methodName, response);

		return response;

	}

	/**
	 * Deletes assignment indicated by {id}
	 *
	 * @statuscode 204 if successfully processed
	 * @statuscode 400 syntactic problem with input
	 *
	 * @pathparam id assignment id
	 * @return
	 */
	@DELETE
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteAssignment(@PathParam("id") Long id) {

		String methodName = "deleteAssignment";

		if ( _logger.isLoggable(Level.FINER) ) {

			_logger.entering(CLS, methodName, new Object[] {id});
		}

		Response response = null;

		try {

	        Map<String, Object> parameters = new HashMap<String, Object>();

	        //Required parameters
	        parameters.put("ASSIGNMENT_ID", id);

            // The assignment is looked up before the delete, so its id and assignee can be read
            // for the event while the record still exists.
            List<Assignment> assignments = AssignmentDAO.get(getRequestULocale(), parameters);

            Assignment assignment = null;

            if(null != assignments && assignments.size() > 0){
                assignment = assignments.get(0);
            }

			// The caller's principal name is passed to the controller along with the id.
			AssignmentsController.deleteAssignment(getRequestULocale(), id, httpRequest.getUserPrincipal().getName());

			// Success is answered with 204 and no body.
			response = Response.noContent().build();

			// A "delete" event is published only if the earlier lookup found the assignment.
			// Unlike create and update, no folio event is registered here.
			if (null != assignment) {

				  UUID transactionId = UUID.randomUUID();

				  ExtensionFactory.getPublishExtension().registerAssignment("delete", assignment.getId(), assignment.getAssignee(), transactionId);

                  ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);

			}

		} catch (DAOInputException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }
		catch (Exception e) {

            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

		_logger.exiting(CLS, methodName, response);

		return response;

	}

	/**
	 * Gets assignment for given id
	 *
	 * @statuscode 200 if successfully processed
	 * @statuscode 400 syntactic problem with input
	 * @statuscode 404 resource not found
	 *
	 * @pathparam id assignment id
	 * @return
	 */
	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAssignment(@PathParam("id") Long assignmentId) {

		String methodName = "getAssignment";

		if ( _logger.isLoggable(Level.FINER) ) {

			_logger.entering(CLS, methodName, new Object[] {assignmentId});
		}

		Response result = null;

		try {

			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("ASSIGNMENT_ID", assignmentId);

			List<Assignment> assignments = AssignmentDAO.get(getRequestULocale(),parameters);

			// Only the first match is serialized; a null or empty list gives 404 with no body.
			if(null != assignments && assignments.size() > 0){

				String json = RestUtil.toJson(sec, httpHeaders, assignments.get(0));
				result = Response.ok(json).build();

			} else {
				result = Response.status(HttpStatus.NOT_FOUND.getCode()).build();
			}

		} catch (RestException e) {
			// A RestException is rethrown unchanged, so the generic Exception handler below does
			// not turn it into a 500.
			throw e;
		} catch (DAOInputException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }
        catch (Exception e) {

            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }

		_logger.exiting(CLS, methodName);

		return result;

	}

	/**
	 * Gets assignment(s) based on filter criteria
	 *
	 * @statuscode 200 if successfully processed
	 * @statuscode 400 syntactic problem with input
	 *
	 * @queryparam folioId
	 * @queryparam assignee
	 * @queryparam complete 1 if the assignment is flagged as completed
	 * @queryparam requester
	 * @queryparam dueDate
	 * @return
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAssignments(@QueryParam("folioId") Long folioId, @QueryParam("assignee") List<String> assignee, @QueryParam("complete") Integer isComplete, @QueryParam("requester") String requester,
	                               @QueryParam("dueDate") String dueDate) {

		String methodName = "getAssignments";

		if ( _logger.isLoggable(Level.FINER) ) {

			_logger.entering(CLS, methodName, new Object[] {});
		}

		String result = null;

		try {

			// Only the filters that were supplied become map entries, and the assignee list is
			// added only when it is non-empty.
			Map<String, Object> parameters = new HashMap<String, Object>();

			if (folioId != null)
				parameters.put("FOLIO_ID", folioId);
			if (assignee != null && assignee.size() > 0)
				parameters.put("ASSIGNEE", assignee);
			if (isComplete != null)
				parameters.put("IS_COMPLETE", isComplete);
			if (requester != null)
				parameters.put("REQUESTER", requester);

			if (dueDate != null) {
				// dueDate has the form "begin,end", and either side may be left open. Because
				// String.split drops trailing empty strings, "A," sets only the beginning, ",B"
				// sets only the end, and "A,B" sets both. "," splits into an empty array, which
				// leads to the INVALID_PARAMETER branch.
				String[] parts = dueDate.split(",");
				if (parts.length > 0) {
					TimeRange tr = new TimeRange();
					// A blank beginning is skipped so the range stays open at the start; the end
					// part has no blank check.
					if (!StringUtils.isBlank(parts[0])) {
						tr.beginning = StringUtils.convertFromISOFormat("dueDate", parts[0]);
					}
					if (parts.length > 1) {
						tr.end = StringUtils.convertFromISOFormat("dueDate", parts[1]);
					}
					// The range is added even when neither bound was set; for example an empty
					// dueDate gives a single blank part.
					parameters.put("DUE_TIMESTAMP", tr);
				} else {
		            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_PARAMETER, new Object[] {"dueDate", dueDate});
				}
			}

			// With no filters, the query falls back to the caller's own assignments. Any supplied
			// filter, dueDate included, turns this default off.
			if (parameters.size() == 0) {

				// if no parms, then default to user
				parameters.put("ASSIGNEE", httpRequest.getUserPrincipal().getName());
			}

			List<Assignment> assignments = AssignmentDAO.get(getRequestULocale(),parameters);

			// The list is serialized even when empty, so this endpoint answers 200 with no matches
			// rather than 404.
			result = RestUtil.toJson(sec, httpHeaders, assignments);


		} catch (RestException e) {
			throw e;
		} catch (DAOInputException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

        } catch (CFException e) {
            // A CFException raised anywhere in the try is answered with 400 and carries its own
            // reason code and arguments.
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), e.getReasonCode(), e.getArgs());

        }
		catch (DAOException e) {
            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);

        }
        catch (Exception e) {

            throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }


		_logger.exiting(CLS, methodName,result);

		return Response.ok(result).build();

	}

	/**
	 * Loads the folio attached to an assignment so that it can be included in a folio publish
	 * event; DAO errors propagate to the calling handler's catch blocks.
	 */
	private Folio getFolio(Long folioId)  throws DAOException, DAOInputException {

	    final String METHOD_NAME = "getFolio";

	    _logger.entering(CLS, METHOD_NAME, new Object[] {folioId});

        // CFMultivaluedMap serves as the MultivaluedMap that carries query options to the DAO; the
        // only option set is augment=Basket.Core.
        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();

        queryParms.add("augment", "Basket.Core");

        Folio folio = folioDao.get(folioId, queryParms, false, null);

	    _logger.exiting(CLS, METHOD_NAME, folio);

	    return folio;
	}

}
