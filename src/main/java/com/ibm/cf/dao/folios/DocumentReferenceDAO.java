package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Document;
import com.ibm.cf.dao.folio.pojo.DocumentReference;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 *	DocumentReferenceDAO
 *
 *		DAO used to process requests for the DocumentReference API object.
 * 
 *		The translate method is used by POST and PUT methods to process objects passed in the
 *      request body.  The method is passed a translator and returns an instance of the POJO
 *      passed in or an instance of another POJO which is expected to be translated by one
 *      or more superclass in the processing of the request.
 *      
 *      The isFoundInPOJO method is used by the getParameters method (see BaseDAO) to determine
 *      if a parameter provided in a query string is defined in the current POJO.
 *     
 * @see BaseDAO
 */
public class DocumentReferenceDAO extends BaseDAO<DocumentReference> {
	
	// Copyright
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

	// Logger
	private static final String CLS = DocumentReferenceDAO.class.getName();
	private static final String PKG = DocumentReferenceDAO.class.getPackage().getName(); 
	private static final Logger _logger = Logger.getLogger(PKG);

	// Class Fields
	private static final DocumentDAO documentDao = new DocumentDAO();

	/**
	 * Constructor
	 * 
	 * @see BaseDAO#pojoType
	 * @see BaseDAO#pojoClassName
	 * @see BaseDAO#requestType
	 */
	public DocumentReferenceDAO() {
		pojoType = "DocumentReference";
		pojoClassName = DocumentReference.class.getName();
		requestType = "workflow management";
	}

	/**
	 * Returns a list of POJOs from a ResultSet
	 * 
	 * @param rs		The ResultSet with which to work in the processing of the request
	 * @param isSummary	Indicates whether the full or summary set of attributes is required
	 * @param count		If set to 'null', this indicates that the DAO should not return the record count from
	 * 					the ResultSet.  If not null, indicates that this method should perform additional
	 * 					processing to return the record count in the count parameter.
	 * 
	 * @return A list of POJOs that the base DAO object will process and return to the client
	 */
	@Override
	public List<DocumentReference> getPojoListFromResultSet(ResultSet rs, boolean isSummary, List<Long> count) throws DAOException {
		final String METHOD = "getPojoListFromResultSet";
		_logger.entering(CLS, "getPojoListFromResultSet", new Object[] { rs, isSummary, count });

		List<DocumentReference> results = new ArrayList<DocumentReference>();
		try {
			// The property "DocumentReference.Core" or "DocumentReference.Full" holds a
			// comma-separated list of attribute names; only listed attributes are read from the
			// row. Entries are matched exactly, so spaces around commas would stop a match.
			List<String> attrs = Arrays.asList(Utilities.getPropertyValue(this.pojoType + (isSummary ? ".Core" : ".Full")).split(","));
			while (rs.next()) {
				// The total is taken from the first row only, and only if the caller passed an
				// empty list, so a list that already holds a value is left as is. With no rows,
				// nothing is added.
				if (count != null && count.size() == 0) {
					count.add(rs.getLong("TOTAL_RESULTS"));
				}

				DocumentReference pojo = new DocumentReference();

				Long objectValue;
				String propertyName = "FolioId";
				if (attrs.contains(propertyName)) {
					// The property maps the attribute name to a column name. getLong returns 0 for
					// SQL NULL, so a missing folio id shows up as 0 rather than null.
					objectValue = rs.getLong(Utilities.getPropertyValue("DocumentReference.FolioId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
					pojo.setFolioId(objectValue);
				}

				propertyName = "DocumentId";
				if (attrs.contains(propertyName)) {
					objectValue = rs.getLong(Utilities.getPropertyValue("DocumentReference.DocumentId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
					//only the id is set
					Document type = new Document();
					type.setId(objectValue);
					pojo.setDocument(type);
				}

				propertyName = "NoteId";
				if (attrs.contains(propertyName)) {
					objectValue = rs.getLong(Utilities.getPropertyValue("DocumentReference.NoteId"));
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [" + propertyName + "={0}]", objectValue);
					// getLong turns SQL NULL into 0, so 0 is treated as "no note" and the note id
					// is left unset rather than being set to 0.
					if (objectValue != null && objectValue != 0L) {
						pojo.setNoteId(objectValue);
					}
				}

				results.add(pojo);
			}

		} catch (Exception e) {
			logException(e, METHOD);
			throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
		}

		_logger.exiting(CLS, "getPojoListFromResultSet", results);
		return results;
	}

	/**
	 * Returns a Map of parameters used to support the processing of a request.  When query parameters are
	 * present, the folio id and the document id are added as identifying parameters.
	 * 
	 * @param id The object's ID, from the URI PATH
	 * @param queryParms The query parameters presented to the ReST service
	 * @param pojo The POJO instance passed in in the body of POST and PUT requests
	 *  
	 * @return	A Map with key/value pairs to make on the PreparedStatement used to retrieve or act on the record in 
	 * the database.
	 */
	@Override
	public MultivaluedMap<String, Object> getParameters(Long id, MultivaluedMap<String, String> queryParms, DocumentReference pojo) throws DAOInputException {
		final String METHOD = "getParameters";
		_logger.entering(CLS, "getParameters", new Object[] { id, queryParms, pojo });

		MultivaluedMap<String,Object> parms = new CFMultivaluedMap<>();
		// The base parameters are built from the POJO alone; the id and query string are handled
		// below instead of being passed to the superclass.
		parms.putAll(super.getParameters(null, null, pojo));

		//if search request
		if (queryParms != null) {
			// A search is keyed by both the folio id from the path and the documentId query
			// parameter. Either one missing is rejected with the name of the missing field.
			if (id == null) {
				throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] { "FolioId" });
			}
			parms.add("Id:FolioId", id);
			if (queryParms.get("documentId") != null && queryParms.get("documentId").get(0) != null) {
				// A value that is not a number throws NumberFormatException here rather than a
				// DAOInputException.
				parms.add("Id:DocumentId", new Long(queryParms.get("documentId").get(0)));
			} else {
				throw new DAOInputException(CFReason.BASE_INVALID_PARAMETER, new Object[] { "DocumentId" });
			}
		}

		_logger.exiting(CLS, "getParameters", parms);
		return parms;
	}

	/**
	 * Processes the get request on this object type.
	 * 
	 * @param id	Identifier of the object to get
	 * @param queryParms
	 * @param isSummary
	 * @param transactionId
	 * 
	 * @return	The POJO of the object to return.
	 */
	@Override
	public DocumentReference get(Long id, MultivaluedMap<String, String> queryParms, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD = "get";
		_logger.entering(CLS, "get", new Object[] { id, queryParms, isSummary, transactionId });

		// The base get fills only the columns listed in the properties; augment then expands any
		// child objects.
		DocumentReference result = super.get(id, queryParms, isSummary, transactionId);
		augment(result, isSummary, transactionId);

		_logger.exiting(CLS, "get", result);
		return result;
	}

	/**
	 * Processes the search request for this object.
	 * 
	 * @param queryParms
	 * @param searchRequest
	 * @param isSummary
	 * @param transactionId
	 * 
	 * @return A search response containing results for the search
	 */
	@Override
	public SearchResponse<DocumentReference> search(MultivaluedMap<String, String> queryParms, SearchRequest searchRequest, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD = "search";
		_logger.entering(CLS, "search", new Object[] { queryParms, searchRequest, isSummary, transactionId });

		SearchResponse<DocumentReference> response = super.search(queryParms, searchRequest, isSummary, transactionId);
		// Each result is augmented separately, so every row costs one extra Document lookup
		// whenever Document is listed.
		for (DocumentReference components : response.getData()) {
			augment(components, isSummary, transactionId);
		}

		_logger.exiting(CLS, "search", response);
		return response;
	}

	/*
	 * Augment the response with values from other DAOs.  These will
	 * include those related objects/reference objects and actual POJO properties
	 * as indicated in the DAO.properties files.
	 * 
	 * @param instance
	 * @param isSummary
	 * @param transactionId
	 * 
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private void augment(DocumentReference instance, boolean isSummary, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD = "augment";
		_logger.entering(CLS, "augment", new Object[] { instance, isSummary, transactionId });

		// Entries ending in ".Core" or ".Full" name a child DAO and the detail level it should
		// use, e.g. "Document.Full" gives daoName "Document" and detailInd "Full".
		List<String> attrs = Arrays.asList(Utilities.getPropertyValue(this.pojoType + (isSummary ? ".Core" : ".Full")).split(","));
		for (String attr : attrs) {
			//properties File has value "child_object_name.Core" or "child_object_name.Full" indicators
			if (attr.endsWith(".Core") || attr.endsWith(".Full")) {
				String daoName = attr.substring(0, attr.indexOf("."));
				String detailInd = attr.substring(attr.indexOf(".") + 1);
				_logger.logp(Level.FINEST, CLS, METHOD, "Calling DAO [{0}]", attr);
				//call the child DAO
				if (daoName.equals("Document")) {
					// This relies on the document id having been set by getPojoListFromResultSet,
					// which happens only when "DocumentId" is listed for the same detail level.
					// "Core" asks the child for its summary form.
					Document child = documentDao.get(instance.getDocument().getId(), null, detailInd.equals("Core"), transactionId);
					_logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Document={0}]", child);
					instance.setDocument(child);
				}
			}
		}

		_logger.exiting(CLS, "augment");
	}

	/**
	 * Indicates whether a property represented by the parameter exists in the POJO.
	 * 
	 * @param parameter	The name of the parameter to check
	 * 
	 * @return True if the parameter represents a property in the POJO
	 */
	@Override
	protected boolean isFoundInPOJO(String parameter) {
		final String METHOD = "isFoundInPOJO";
		_logger.entering(CLS, "isFoundInPOJO", parameter);

		//Put items in map if they are in the parent POJO class (surrogate keys)
		boolean result = false;
		// Parameters without "Id" in the name count as POJO fields, and so do FolioId and NoteId.
		// Other ids, such as DocumentId, do not.
		if (!parameter.contains("Id")
				|| parameter.equals("FolioId") 
				|| parameter.equals("NoteId")
				) {
			result = true;
		}

		_logger.exiting(CLS, "isFoundInPOJO", Boolean.valueOf(result));
		return result;
	}

	/**
	 * Translates instances of the POJO created from data in the request body.  This method
	 * may be a NOOP but if values are provided for parameters passed to this class or the 
	 * super classes, the method is where those parameters should be translated to POJO values.
	 * 
	 * @param translator Version specific StereotypeTranslator created from the headers from the request
	 * @param pojo The POJO created from the request body
	 * @param con The Connection instance to use in case additional lookups are required
	 * 
	 * @return The translated POJO
	 * 
	 * @see IStereotypeTranslator
	 */
	@Override
	protected DocumentReference translate(IStereotypeTranslator translator, DocumentReference pojo, Connection con) throws DAOException, DAOInputException {
		return pojo;
	}

	/**
	 * Performs validation of the POJO instance before a POST or PUT operation is 
	 * completed.  The method will not return if an error is encountered during 
	 * validation, rather a DAOInputException will be thrown with the appropriate
	 * message.
	 * 
	 * @param pojo
	 * @param con
	 * 
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	@Override
	protected void validate(DocumentReference pojo, Connection con) throws DAOException, DAOInputException {
	}

}
