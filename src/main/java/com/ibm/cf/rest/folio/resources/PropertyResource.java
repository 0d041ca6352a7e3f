package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folios.PropertyDAO;
import com.ibm.cf.dao.folios.PropertyDAOFactory;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.util.Arrays;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;

/**
 * Maps the REST resources for a Property.
 * 
 */
public class PropertyResource extends GenericResource<PropertyDAO, Property> {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp.  All Rights Reserved\n\n";
	private static final String CLS = PropertyResource.class.getName();

	public PropertyResource() {
		// The folio property DAO comes from the factory, so this resource only handles folio-level
		// properties.
		super(PropertyDAOFactory.getFolioPropertyDAO(), Property.class);
	}

	public PropertyResource(PropertyDAO dao, Class<Property> pojoClass) {
		super(dao, pojoClass);
	}

	public PropertyResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
		super(sec, httpHeaders, httpRequest, role, PropertyDAOFactory.getFolioPropertyDAO(), Property.class);
	}

	/**
	 * Add a property to a folio.
	 * 
	 * @param property
	 *            Information necessary to create a folio property.
	 * @param folioId
	 * @return Response including the information for the property.
	 * @throws RestException
	 * @throws DAOException
	 */

	public Response addProperty(Property property, String role, Long folioId) throws RestException, DAOException {
		final String METHOD_NAME = "addProperty";
		_logger.entering(CLS, METHOD_NAME, new Object[] { property, role, folioId });

		Response response = null;
		UUID transactionId = null;

		// using Java EE security for user ID
		String userId = (sec != null && (sec.getUserPrincipal()) != null) ? sec.getUserPrincipal().getName() : null;

		try {
			// Get the information necessary for this method
			// validate that folioId is not null
			if (folioId == null) {
				// The null checks throw DAOInputException, which the handler below maps to 400
				// before any transaction exists.
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
						"folioId", "undefined" });
			}

			// need to validate the actions
			ExtensionFactory.getActionExtension().validateAction("addProperty", role, folioId, false);

			// checks passed - create a transaction
			transactionId = TransactionManager.getInstance().startTransaction();

			// Set up the Property DAO to process the requests.
			property.setPropertyId(folioId);

			// invoke super create to add the property
			response = super.create(property, transactionId);

			// call extension point for invoke
			ExtensionFactory.getActionExtension().invokeHandlers("addProperty", folioId, null, Arrays.asList(property),
					httpRequest, role, transactionId);
			// update the last modified on the folio
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

			// action history
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "addProperty", userId, role,
					null, transactionId);

			// publish event for folio
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);

		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			// BASE_INVALID_OBJECT becomes 404; every other input failure becomes 400.
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD_NAME); //$NON-NLS-1$
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
		} finally {
			// Runs whether the request succeeded or failed; a null id means no transaction was
			// ever started.
			completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME);
		return response;
	}

	/**
	 * Remove a property from a folio.
	 * 
	 * @param folioId
	 * @param propertyTypeId
	 * @return Response
	 * @throws RestException
	 * @throws DAOException
	 */

	public Response removeProperty(String role, Long folioId, Long propertyTypeId)
			throws RestException, DAOException {
		final String METHOD_NAME = "removeProperty"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { role, folioId, propertyTypeId }); //$NON-NLS-1$

		Response response = null;
		UUID transactionId = null;

		// using Java EE security for user ID
		String userId = (sec != null && (sec.getUserPrincipal()) != null) ? sec.getUserPrincipal().getName() : null;

		try {
			// Get the information necessary for this method
			// validate that folioId is not null
			if (folioId == null) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
						"folioId", "undefined" });
			}

			// need to validate the id
			if (propertyTypeId == null) {
				// The error names the parameter typeId, to match the query key used for the
				// delete.
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {"typeId", 
						"undefined" }); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// need to validate the actions
			ExtensionFactory.getActionExtension().validateAction("removeProperty", role, folioId, false);

			// checks passed - create a transaction
			transactionId = TransactionManager.getInstance().startTransaction();

			// invoke super delete to remove the property of the given type
			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
			// The property is selected by the folio id passed as the resource id and by the type
			// id as a query filter; together they pick a single property of that folio.
			queryParms.add("typeId", propertyTypeId.toString());
			response = super.delete(queryParms, folioId, transactionId);

			// call extension point for invoke
			ExtensionFactory.getActionExtension().invokeHandlers("removeProperty", folioId, null,
					Arrays.asList(propertyTypeId), httpRequest, role, transactionId);
			// update the last modified on the folio
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

			// action history
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "removeProperty", userId,
					role, null, transactionId);

			// publish event for folio
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);

		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD_NAME); //$NON-NLS-1$
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
		} finally {
			completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME); //$NON-NLS-1$
		return response;
	}

	/**
	 * Modify a property on a folio.
	 * 
	 * @param property
	 *            Information necessary to update the folio property.
	 * @param folioId
	 * @param propertyTypeId
	 * @return Response including the information for the property.
	 * @throws RestException
	 * @throws DAOException
	 */

	public Response modifyProperty(Property property, String role, Long folioId, Long propertyTypeId)
			throws RestException, DAOException {
		final String METHOD_NAME = "modifyProperty"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME, new Object[] { property, role, folioId, propertyTypeId }); //$NON-NLS-1$

		Response response = null;
		UUID transactionId = null;

		// using Java EE security for user ID
		String userId = (sec != null && (sec.getUserPrincipal()) != null) ? sec.getUserPrincipal().getName() : null;

		try {
			if (folioId == null) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
						"folioId", "undefined" });
			}

			// need to validate the id
			if (propertyTypeId == null) {
				throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {"typeId", 
						"undefined" }); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// need to validate the actions
			ExtensionFactory.getActionExtension().validateAction("modifyProperty", role, folioId, false);

			// checks passed - create a transaction
			transactionId = TransactionManager.getInstance().startTransaction();

			// invoke update to modify the property of the given type
			MultivaluedMap<String, String> queryParms = new CFMultivaluedMap();
			queryParms.add("typeId", propertyTypeId.toString());
			// This calls the inherited update with the same folio id and type id filter as
			// removal. Fields in the body are applied to the property matched by that filter.
			response = update(queryParms, folioId, property, transactionId);

			// call extension point for invoke
			ExtensionFactory.getActionExtension().invokeHandlers("modifyProperty", folioId, null,
					Arrays.asList(property), httpRequest, role, transactionId);
			// update the last modified on the folio
			ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

			// action history
			ExtensionFactory.getActionExtension().createActionHistory(folioId, "modifyProperty",
					userId, role, null, transactionId);

			// publish event for folio
			ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId, transactionId);

		} catch (DAOInputException e) {
			logException(e, METHOD_NAME);
			if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
				throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
			} else {
				throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());

			}
		} catch (DAOException e) {
			logException(e, METHOD_NAME);
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR);
		} catch (RestException e) {
			throw e;
		} catch (Exception e) {
			logException(e, METHOD_NAME);
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD_NAME); //$NON-NLS-1$
			throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR); //$NON-NLS-1$
		} finally {
			completeTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME); //$NON-NLS-1$
		return response;
	}

	/**
	 * Creates a new Property item holding the given ID.
	 * 
	 */
	@Override
	protected Property getIdAsPojo(Long id) {
		final String METHOD_NAME = "getIdAsPojo"; //$NON-NLS-1$
		_logger.entering(CLS, METHOD_NAME);
		Property pojo = new Property();
		// The id is set as the property id, which in this resource holds the folio id.
		pojo.setPropertyId(id);
		_logger.exiting(CLS, METHOD_NAME);
		return pojo;
	}
}
