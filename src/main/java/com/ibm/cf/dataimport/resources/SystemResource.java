/*
 * Exposes a JAX-RS resource under "/system" that manages system references, their metadata
 * mappings and their metadata elements, and turns each HTTP call into a DAO call plus a JSON
 * string built with a fresh Jackson ObjectMapper. Request bodies are read as raw JSON strings and
 * parsed here, so parse and mapping errors become a JSON_ERROR response with status 400. DAO, JSON
 * and unexpected failures are each turned into a status code and a CFReason through throwException
 * inherited from AbstractResource. Two endpoints go past the DAOs: one starts a metadata refresh
 * for a system, and one opens a JNDI DataSource and reads the root metadata inside a transaction
 * it commits or rolls back itself.
 */
package com.ibm.cf.dataimport.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.DBMetadataExtractor;
import com.ibm.cf.dao.data_import.DBMetadataRefresher;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.MetadataMappingDAO;
import com.ibm.cf.dao.data_import.SystemRefDAO;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MappingJSONViews;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;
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

@Path("/system")
public class SystemResource extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	/**
	 * Class name passed as the source class to every entering, exiting, reason log and
	 * throwException call below.
	 */
	private static final String CLS = SystemResource.class.getName();
	/**
	 * One logger named after the package, shared by every request this resource handles.
	 */
	private static final Logger _logger = Logger.getLogger(SystemResource.class.getPackage()
			.getName());

	/**
	 * Public no-argument constructor, which JAX-RS needs to create the resource; it holds no
	 * state, so each method depends only on its own arguments.
	 */
	public SystemResource() {

	}

	/**
	 * Deletes one system reference by path id and answers 200 with an empty body; entering is only
	 * logged when FINER is enabled, while exiting is logged in the finally block on every path.
	 */
	@DELETE
	@Path("/{id}")
	public Response deleteSystem(@PathParam("id") Long sys_id) {
		final String methodName = "deleteSystem";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "deleteSystem", sys_id);
		}
		// A path id that does not convert to a Long gives no value here, so the missing id is
		// reported as MISSING_ARG with status 400.
		if (sys_id == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		// The id -1 is refused before any DAO call: the reason is logged, then a 400 is raised.
		if (sys_id == -1) {
			CFReason.DATAIMPORT_SYSTEM_CANT_DELETE_DEFAULT.log(new Object[0],
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[0]);
		}
		try {
			SystemRefDAO.deleteSystemRef(sys_id);
		} catch (DAOInputException e) {
			// Invalid input
			CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID.log(
					new Object[] { sys_id }, _logger, CLS, methodName);
			// An input error from the DAO is reported as an invalid system id with the id as its
			// argument, for example "id 42".
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID,
					new Object[] { sys_id });
		} catch (DAOException e) {
			// Any other DAO failure becomes a 500 with a generic reason, so DAO details do not
			// reach the client.
			throwException(CLS, methodName,
					HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			// A RestException raised by the checks above is rethrown as it is, ahead of the
			// general Exception handler, so it is not rewrapped as an unknown error.
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			_logger.exiting(CLS, methodName);
		}
		return Response.ok().build();
	}

	/**
	 * Returns one system reference as JSON, or a 404 when the DAO finds nothing for the id.
	 */
	@GET
	@Path("/{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "SystemRefPOJO", list = false)
	public String getSystem(@PathParam("id") Long id) {
		final String methodName = "getSystem";
		_logger.entering(CLS, methodName, id);
		String result = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			SystemRefPOJO sysOut = SystemRefDAO.getSystemRefByID(id);
			// A null from the DAO means no row for the id, so the reason is logged and a 404 is
			// raised with that id.
			if (null == sysOut) {
				CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID.log(
						new Object[] { id }, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(),
						CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID,
						new Object[] { id });
			}
			// The POJO is serialized with Jackson's default settings, so every property it exposes
			// appears in the output.
			result = mapper.writeValueAsString(sysOut);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			// DAO failures keep the reason and arguments the DAO supplied but are always sent with
			// status 400.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Creates a system reference from a JSON body after validating its location, saves it, and
	 * returns the saved object as JSON.
	 */
	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	@InputClass("SystemRefPOJO")
	@OutputClass("SystemRefPOJO")
	public String postSystemRef(String jsonData) {
		final String methodName = "postSystemRef";
		_logger.entering(CLS, methodName, jsonData);
		String result = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			SystemRefPOJO systemRef = mapper.readValue(jsonData,
					SystemRefPOJO.class);
			// Verify we have all the required fields
			String resource_location = systemRef.getResource_location();
			// An absent or empty resource_location stops the request with the missing-field
			// reason; the arguments are the index 0 and the field name.
			if (resource_location == null || resource_location.length() < 1) {
				String field_name = "resource_location";
				CFReason.DATAIMPORT_SYSREF_MISSING_FIELD.log(new Object[] { 0,
						field_name }, _logger, CLS, methodName);
				throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(),
						CFReason.DATAIMPORT_SYSREF_MISSING_FIELD,
						new Object[] { 0, field_name });
			}

			// A location starting with "jdbc" is treated as a database reference and needs
			// local_schema as well; for example "jdbc/sales" with no local_schema is refused.
			if (resource_location.startsWith("jdbc") == true) {
				// Check for a schema
				String local_schema = systemRef.getLocal_schema();
				if (local_schema == null || local_schema.length() < 1) {
					String field_name = "local_schema";
					CFReason.DATAIMPORT_SYSREF_MISSING_FIELD.log(new Object[] {
							0, field_name }, _logger, CLS, methodName);
					throwException(CLS, methodName,
							HttpStatus.NOT_FOUND.getCode(),
							CFReason.DATAIMPORT_SYSREF_MISSING_FIELD,
							new Object[] { 0, field_name });
				}
			} else {
				// Verify the resource location exists
				File file = new File(resource_location);
				// Any other location is taken as a path on the server's file system and must exist
				// there before the reference is saved.
				if (file.exists() == false) {
					CFReason.DATAIMPORT_METADATA_DATAFILE_NOT_FOUND.log(
							new Object[] { resource_location }, _logger, CLS,
							methodName);
					throwException(CLS, methodName,
							HttpStatus.NOT_FOUND.getCode(),
							CFReason.DATAIMPORT_METADATA_DATAFILE_NOT_FOUND,
							new Object[] { resource_location });
				}
			}
			// Saving happens only after every check passes, so a refused request writes nothing.
			SystemRefDAO.saveSystemRef(systemRef);
			// The object handed to saveSystemRef is the one serialized, so the response shows its
			// state after the save.
			result = mapper.writeValueAsString(systemRef);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOInputException e) {
			// DAO input errors keep their own reason and arguments with status 400; other DAO
			// failures become a 500.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName,
					HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Replaces a stored system reference from a JSON body; the path id decides which row is
	 * written, and a 200 with no body is returned.
	 */
	@PUT
	@Path("/{id}")
	@Consumes({ MediaType.APPLICATION_JSON })
	@InputClass("SystemRefPOJO")
	public Response putSystemRef(@PathParam("id") Long systemId,
			String jsonData) {
		final String methodName = "putSystemRef";
		_logger.entering(CLS, methodName, new Object[] { systemId,
				jsonData });
		// A missing path id is rejected before any lookup.
		if (systemId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		try {
			// Cant update federation entry
			if (systemId.longValue() == CFConstants.LOCAL_FEDERATION_ID.longValue()) {
				// The system whose id equals CFConstants.LOCAL_FEDERATION_ID cannot be updated
				// through this call.
				throwException(CLS, methodName,
						HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST, new Object[] { "id" });
			}
			// Prevent update if the system doesn't exist
			SystemRefPOJO systemRef = SystemRefDAO.getSystemRefByID(systemId);
			// The existing row is loaded only to prove the id exists; the loaded object is then
			// replaced by the parsed body.
			if (systemRef == null) {
				throwException(CLS, methodName,
						HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST, new Object[] { "id" });
			}
			// Parse the JSON input
			ObjectMapper mapper = new ObjectMapper();
			// The body is parsed only after the id checks, so a bad id is reported even when the
			// JSON is also invalid.
			systemRef = mapper.readValue(jsonData, SystemRefPOJO.class);
			// Add check to ensure systemRefID matching the ID in the JSON,
			// unless the POJO doesnt have an ID
			if (null != systemRef.getSystem_id()) {
				// A system_id in the body must equal the path id: path 7 with body 7 passes, path
				// 7 with body 8 gives 400, and a body without system_id passes and takes 7 on the
				// next line.
				if (systemId.longValue() != systemRef.getSystem_id().longValue()) {
					throwException(CLS, methodName,
							HttpStatus.BAD_REQUEST.getCode(),
							CFReason.INVALID_REQUEST, new Object[] { "id" });
				}
			}
			// Update the ID
			systemRef.setSystem_id(systemId);
			// The save runs with the id forced from the path, so it always writes the row named in
			// the URL.
			SystemRefDAO.saveSystemRef(systemRef);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (DAOException e) {
			throwException(CLS, methodName,
					HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}  catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, null);
		return Response.ok().build();
	}

	/**
	 * Lists system references of one stereotype, read from the systemType query parameter; when
	 * the parameter is absent the DAO is asked for "default".
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "SystemRefPOJO", list = true)
	public String getSystem(
			@DefaultValue("default") @QueryParam("systemType") String stereotype) {
		final String methodName = "getSystem";
		_logger.entering(CLS, methodName, stereotype);
		String result = null;
		try {
			// The DAO's list is serialized as it is, so an empty list gives a JSON array with no
			// entries.
			List<SystemRefPOJO> systemRefs = SystemRefDAO
					.getSystemRefByStereotype(stereotype);
			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString(systemRefs);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Lists the mappings of one system in summary form; the literal path "mapping" has more
	 * literal characters than "/{id}", so JAX-RS matches it first and "mapping" is never read as a
	 * system id.
	 */
	@GET
	@Path("mapping")
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "MetadataMappingPOJO", list = true)
	public String getMappings(@QueryParam("system_id") Long systemId) {
		final String methodName = "getMappings";
		_logger.entering(CLS, methodName, systemId);
		String result = "";
		// system_id is a query parameter and may be absent, which gives a null here and a 400
		// MISSING_ARG.
		if (systemId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "system_id" });
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Mappings are fetched in full and only trimmed when written out.
			Collection<MetadataMappingPOJO> mappings = MetadataMappingDAO
					.getMetadataMappingsBySystemId(systemId);
			// Filter the output because we only want high level mapping data
			mapper.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, false);
			// With DEFAULT_VIEW_INCLUSION turned off, only properties marked for GetView are
			// written; the flag must be set before the writer is created, because the writer keeps
			// the configuration it had when it was made.
			ObjectWriter writer = mapper
					.writerWithView(MappingJSONViews.GetView.class);
			result = writer.writeValueAsString(mappings);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Returns one mapping in the GetView summary form; the id pattern only accepts a positive
	 * number without a leading zero, so "mapping/42" matches while "mapping/042" and "mapping/0"
	 * do not.
	 */
	@Path("mapping/{id: [1-9][0-9]*}")
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "MetadataMappingPOJO")
	public String getMapping(@PathParam("id") Long mapId) {
		final String methodName = "getMapping";
		_logger.entering(CLS, methodName, new Object[] { mapId });
		String result = "";
		if (mapId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			// The second argument false is passed to the DAO as it is; the result is written with
			// the same view filter as the mapping list.
			MetadataMappingPOJO mapping = MetadataMappingDAO
					.getMetadataMapping(mapId.longValue(), false);
			// Filter the output because we only want high level mapping data
			mapper.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, false);
			ObjectWriter writer = mapper
					.writerWithView(MappingJSONViews.GetView.class);
			result = writer.writeValueAsString(mapping);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					e.getReason(), e.getArgs());
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Creates a mapping from a JSON body, saves it, and returns it in the GetView summary form.
	 */
	@POST
	@Path("mapping")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	@InputClass("MetadataMappingPOJO")
	@OutputClass(value = "MetadataMappingPOJO")
	public String postMetadataMapping(String jsonData) {
		final String methodName = "postMetadataMapping";
		_logger.entering(CLS, methodName, jsonData);
		String result = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			MetadataMappingPOJO metaMapping = mapper.readValue(jsonData,
					MetadataMappingPOJO.class);
			// Mark every element as added so the JSON doesn't have to
			for (MappingElementPOJO element : metaMapping.getElements()) {
				// Every element of a new mapping is set to the add change type here, so a client
				// does not have to send a change type for each element.
				element.setChangeTypeEnum(MappingElementPOJO.ChangeType.add);
			}
			MetadataMappingDAO.saveMetadataMapping(metaMapping);

			// The same view filter as the GET endpoints is used, so a created mapping has the same
			// shape as one that was read back.
			mapper.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, false);
			ObjectWriter writer = mapper
					.writerWithView(MappingJSONViews.GetView.class);
			result = writer.writeValueAsString(metaMapping);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			// DAO failures in this method use status 400 with a generic reason, not the DAO's own
			// reason.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Replaces a mapping from a JSON body; the path id overrides any id in the body, and a 200
	 * with no body is returned.
	 */
	@PUT
	@Path("mapping/{id: [1-9][0-9]*}")
	@Consumes({ MediaType.APPLICATION_JSON })
	@InputClass("MetadataMappingPOJO")
	public Response putMetadataMapping(@PathParam("id") Long mappingId,
			String jsonData) {
		final String methodName = "putMetadataMapping";
		_logger.entering(CLS, methodName, new Object[] { mappingId,
				jsonData });
		if (mappingId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			MetadataMappingPOJO mapping = mapper.readValue(jsonData,
					MetadataMappingPOJO.class);
			// The path id replaces whatever mapping_id the body had, so the save always targets
			// the mapping named in the URL.
			mapping.setMapping_id(mappingId);
			for (MappingElementPOJO element : mapping.getElements()) {
				// Each element is given the same mapping id, so no element can stay tied to a
				// different mapping id sent in the body.
				element.setMapping_id(mapping.getMapping_id());
			}
			// Unlike the POST, change types are not set here and stay as the client sent them in
			// each element.
			MetadataMappingDAO.saveMetadataMapping(mapping);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}  catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, null);
		return Response.ok().build();
	}

	/**
	 * Deletes one mapping by its positive path id and answers 200 with an empty body.
	 */
	@DELETE
	@Path("mapping/{id: [1-9][0-9]*}")
	public Response deleteMetadataMapping(@PathParam("id") Long mappingId) {
		final String methodName = "deleteMetadataMapping";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, mappingId);
		}
		if (mappingId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		try {
			// Any DAO failure is reported as a 500; other unexpected errors are reported as a 400.
			MetadataMappingDAO.deleteMetadataMapping(mappingId);
		} catch (DAOException e) {
			throwException(CLS, methodName,
					HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		return Response.ok().build();
	}

	/**
	 * Lists the top metadata elements of a system in lite form; system_id is a primitive long, so
	 * when it is absent JAX-RS passes 0 to the DAO.
	 */
	@GET
	@Path("metadata_element")
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "MetaDataElementLitePOJO", list = true)
	public String getElements(@QueryParam("system_id") long systemId) {
		final String methodName = "getElements";
		_logger.entering(CLS, methodName, Long.valueOf(systemId));
		String result = "";
		try {
			// The DAO already returns lite POJOs, so they are serialized without any conversion.
			Collection<MetadataElementLitePOJO> topElements = MetadataElementDAO
					.getLiteMetadataElementsBySystemID(systemId);

			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString(topElements);
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Returns the child elements of one element in lite form, as a JSON array; the id must be a
	 * positive number.
	 */
	@GET
	@Path("metadata_element/{id: [1-9][0-9]*}")
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "MetaDataElementLitePOJO", list = false)
	public String getChildrenElements(@PathParam("id") Long elementId) {
		final String methodName = "getElement";
		_logger.entering(CLS, methodName, elementId);
		String result = "";
		if (elementId == null) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.MISSING_ARG, new Object[] { "id" });
		}
		try {
			// The path id names the parent, and only its children are fetched and returned.
			Collection<MetadataElementLitePOJO> elements = MetadataElementDAO
					.getChildrenLiteMetadataElementByID(elementId);
			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString(elements);
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Starts a metadata refresh for one system, limited to the schemas listed in the optional JSON
	 * body.
	 */
	@POST
	@Path("/{id}/metadata")
	@Consumes({ MediaType.APPLICATION_JSON })
	@InputClass("MetadataMappingPOJO")
	public Response refreshMetadata(@PathParam("id") long systemId,
			String jsonData) {
		final String methodName = "refreshMetadata";
		_logger.entering(CLS, methodName, Long.valueOf(systemId));
		try {
			SystemRefPOJO systemRef = SystemRefDAO
					.getSystemRefByID(Long.valueOf(systemId));
			// An unknown system id is refused before the body is read.
			if (systemRef == null) {
				throwException(CLS, methodName,
						HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST, new Object[] { "id" });
			}
			ObjectMapper mapper = new ObjectMapper();
			TypeReference<ArrayList<MetadataElementLitePOJO>> typeRef = new TypeReference<ArrayList<MetadataElementLitePOJO>>() {
			};

			ArrayList<MetadataElementLitePOJO> schemaElements = null;
			ArrayList<String> qualifiedIds = null;
			// An absent or empty body leaves qualifiedIds null, and that null is passed to the
			// refresher as it is.
			if (jsonData != null && jsonData.length() > 0) {
				schemaElements = mapper.readValue(jsonData, typeRef);
				qualifiedIds = new ArrayList<String>();
				// Each listed element must have the stereotype "dbschema" and a qualified
				// identifier; for the body [{"stereotype":"dbschema","qualified_identifier":"S1"}]
				// the list passed on is ["S1"].
				for (MetadataElementLitePOJO element : schemaElements) {
					// Make sure the stereotype is dbschema
					if (element.getStereotype().equals("dbschema".intern())
							&& element.getQualified_identifier() != null) {
						qualifiedIds.add(element.getQualified_identifier());
					} else {
						// One element that fails the check rejects the whole body; the
						// DAOException goes to the handler below, which answers 400.
						throw new DAOException(CFReason.INVALID_REQUEST,
								new Object[] { "dbschema" });
					}
				}
			}

			// The first argument is passed as null, and the location is the one stored for the
			// system, not a value from the body.
			DBMetadataRefresher.refreshMetadata(null, systemId,
					systemRef.getResource_location(), qualifiedIds);
		} catch (JsonParseException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR,
					new Object[] { e.getLocalizedMessage() });
		} catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		}
		_logger.exiting(CLS, methodName, null);
		return Response.ok().build();
	}

	/**
	 * Reads the root metadata of a system straight from its JNDI DataSource and returns it in lite
	 * form as JSON.
	 */
	@GET
	@Path("metadata_root")
	@Produces({ MediaType.APPLICATION_JSON })
	@OutputClass(value = "MetaDataElementLitePOJO", list = true)
	public String getRootElements(@QueryParam("system_id") Long systemId) {
		final String methodName = "getElements";
		_logger.entering(CLS, methodName, systemId);
		String result = "";
		Connection conn = null;
		// Stays true until the commit succeeds, and the finally block reads it to choose between
		// rollback and restoring auto-commit.
		boolean bAbort = true;
		// Keeps the connection's auto-commit mode as it was on arrival, so it can be put back
		// before the connection is closed.
		boolean bConnStatus = true;
		try {
			SystemRefPOJO systemRef = SystemRefDAO
					.getSystemRefByID(systemId);
			if (systemRef == null) {
				throwException(CLS, methodName,
						HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST, new Object[] { "system_id" });
			}
			String resourceLocation = systemRef.getResource_location();
			// Only names that resolve in the server's own naming context are looked up; a null or
			// remote location is refused with 400.
			if (resourceLocation == null
					|| !isLocalJndiName(resourceLocation)) {
				throwException(CLS, methodName,
						HttpStatus.BAD_REQUEST.getCode(),
						CFReason.INVALID_REQUEST, new Object[] { "system_id" });
			}
			InitialContext ctx = new InitialContext();
			// The lookup result is cast to DataSource, so an object bound under that name of
			// another type ends in the general Exception handler.
			DataSource dataSource = (DataSource) ctx.lookup(resourceLocation);
			conn = dataSource.getConnection();
			bConnStatus = conn.getAutoCommit();
			// Auto-commit is turned off so that the extraction and its commit form one unit that
			// the finally block can roll back.
			conn.setAutoCommit(false);

			Collection<MetadataElementPOJO> topElements = DBMetadataExtractor
					.extractRootMetadata(systemId, conn);
			conn.commit();
			// bAbort is cleared only after the commit, so any failure before this point is rolled
			// back.
			bAbort = false;

			ArrayList<MetadataElementLitePOJO> schemas = new ArrayList<MetadataElementLitePOJO>();
			// Each full element is copied into a lite POJO, so the response has the same shape as
			// the other element listings.
			for (MetadataElementPOJO element : topElements) {
				MetadataElementLitePOJO lite = new MetadataElementLitePOJO();
				lite.copy(element);
				schemas.add(lite);
			}

			ObjectMapper mapper = new ObjectMapper();
			result = mapper.writeValueAsString(schemas);
		} catch (DAOException e) {
			// DAO and JSON failures here both use the generic reason with status 400.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (JsonProcessingException e) {
			CFReason.JSON_ERROR.log(new Object[] { e.getLocalizedMessage() },
					_logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(
					new Object[] { e.getLocalizedMessage() }, e, _logger, CLS,
					methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} finally {
			// Roll back on failure, otherwise restore the original auto-commit mode
			if (bAbort) {
				// On failure the connection may still be null, for example when the lookup failed,
				// so rollback is skipped then; rollback errors are ignored so they do not replace
				// the error already raised.
				try {
					if (conn != null) {
						conn.rollback();
					}
				} catch (SQLException ex) {
				}
			} else {
				try {
					// This branch runs only after a successful commit, so conn is always non-null
					// here.
					conn.setAutoCommit(bConnStatus);
				} catch (SQLException ex) {
				}
			}
			// The connection is closed on every path once it was opened, and close errors are
			// ignored.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException ex) {
			}
		}
		_logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * Returns true if the JNDI name has no URL scheme or the "java" scheme,
	 * so that it resolves within the server's own naming context.
	 */
	private static boolean isLocalJndiName(String name) {
		// The scheme is the text before the first colon, and it only counts when no slash comes
		// before that colon.
		int colon = name.indexOf(':');
		int slash = name.indexOf('/');
		// "jdbc/ds" has no colon, and in "jdbc/a:b" the slash at index 4 comes before the colon at
		// index 6, so both count as local names.
		if (colon < 0 || (slash >= 0 && slash < colon)) {
			return true;
		}
		return "java".equals(name.substring(0, colon));
	}
}
