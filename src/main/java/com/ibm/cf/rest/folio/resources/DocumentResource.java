package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.folio.pojo.Document;
import com.ibm.cf.dao.folio.pojo.DocumentReference;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.DocumentDAO;
import com.ibm.cf.dao.folios.DocumentReferenceDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.fileservices.FileServices;
import com.ibm.cf.fileservices.FileServicesException;
import com.ibm.cf.fileservices.filesystem.FileServicesFileSystem;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.wink.common.http.HttpStatus;
import org.apache.wink.common.model.multipart.InMultiPart;
import org.apache.wink.common.model.multipart.InPart;

/**
 * REST resource for folio documents and the references between folios and documents.
 */
@Path("/folio/documents")
public class DocumentResource extends GenericResource<DocumentReferenceDAO, DocumentReference> {

    /** Class name constant. */
    private static final String CLS = DocumentResource.class.getName();

    /** DAO for Folio documents. */
    private DocumentDAO docDao = new DocumentDAO();

    /**
     * DocumentResource constructor.
     */
    public DocumentResource() {
        super(new DocumentReferenceDAO(), DocumentReference.class);
    }

    /**
     * DocumentResource constructor using the caller's request context.
     * 
     * @param sec
     * @param httpHeaders
     * @param httpRequest
     * @param role
     */
    public DocumentResource(SecurityContext sec, HttpHeaders httpHeaders, HttpServletRequest httpRequest, String role) {
        super(sec, httpHeaders, httpRequest, role, new DocumentReferenceDAO(), DocumentReference.class);
    }

    /**
     * DocumentResource constructor. Allows injecting a DocumentReferenceDAO instance, e.g. a stub for unit testing.
     * 
     * @param dao
     * @param pojoClass
     */
    public DocumentResource(DocumentReferenceDAO dao, Class<DocumentReference> pojoClass) {
        super(dao, pojoClass);
    }

    /**
     * DocumentResource constructor. Allows injecting a DocumentReferenceDAO instance and a DocumentDAO instance,
     * e.g. stubs for unit testing.
     * 
     * @param dao
     * @param pojoClass
     * @param docDao
     */
    public DocumentResource(DocumentReferenceDAO dao, Class<DocumentReference> pojoClass, DocumentDAO docDao) {
        super(dao, pojoClass);
        this.docDao = docDao;
    }

    /**
     * Performs the actual create of the document reference record.
     * 
     * @param folioId
     * @param documentId
     * @param noteId
     * @param transactionId
     * @return Rest API response
     * @throws DAOInputException
     * @throws DAOException
     */
    private Response addDocumentReference(Long folioId, Long documentId, Long noteId, UUID transactionId)
            throws DAOInputException, DAOException {
        final String METHOD_NAME = "addDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            folioId, documentId, noteId, transactionId
        });

        Response response = null;

        // Check if the document reference already exists
        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
        queryParms.add("folioId", folioId.toString());
        queryParms.add("documentId", documentId.toString());
        SearchResponse<DocumentReference> docRefResponse = dao.search(queryParms, new SearchRequest(), false,
                transactionId);
        DocumentReference foundDocRef = null;

        if (docRefResponse != null && docRefResponse.getData() != null && !docRefResponse.getData().isEmpty()) {
            foundDocRef = docRefResponse.getData().get(0);
        }

        if (foundDocRef == null) {
            DocumentReference pojo = new DocumentReference();
            pojo.setFolioId(folioId);
            Document document = new Document();
            document.setId(documentId);
            pojo.setDocument(document);
            pojo.setNoteId(noteId);
            response = super.create(pojo, transactionId);
        } else if (foundDocRef.getNoteId() == null && noteId == null) {
            response = Response.ok(foundDocRef).build();
        } else if (foundDocRef.getNoteId() == null) {
            foundDocRef.setNoteId(noteId);
            queryParms.clear();
            queryParms.add("folioId", folioId.toString());
            queryParms.add("documentId", documentId.toString());
            queryParms.add("noteId", noteId.toString());
            response = super.update(queryParms, folioId, foundDocRef, transactionId);
        } else if (foundDocRef.getNoteId().equals(noteId)) {
            response = Response.ok(foundDocRef).build();
        } else {
            throwException(CLS, METHOD_NAME, HttpStatus.CONFLICT.getCode(), CFReason.FOLIO_MANAGEMENT_DOCUMENT_CONFLICT,
                    new Object[] {
                        noteId, foundDocRef.getNoteId()
                    });
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Adds a document reference to the folio. This method creates the document reference record between the folio and the document.
     * 
     * It can be called explicitly if the client desires to add a document reference between a folio and a document that already
     * exists in CF. When a document is being created via {@link #addDocument}, the document reference is created automatically.
     * 
     * @param role
     *            - String containing users role
     * @param folioId
     *            - unique ID of folio
     * @param documentId
     *            - unique ID of document
     * @param noteId
     *            - unique ID of note
     * @param transactionId
     * @param isLocalAction
     *            - boolean which is true if action was called externally
     * 
     * @return Resource containing updated {@link com.ibm.cf.dao.folio.pojo.DocumentReference} POJO if successful else error response
     * 
     * @throws DAOException
     * @throws RestException
     * 
     */

    public Response addDocumentReference(String role, Long folioId, Long documentId, Long noteId,
            UUID transactionId, boolean isLocalAction) throws DAOException, RestException {

        final String METHOD_NAME = "addDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            role, folioId, documentId, noteId, transactionId, isLocalAction
        });

        Response response = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        boolean isLocalTransaction = (transactionId == null);
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }
            if (documentId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "documentId", "undefined"
                });
            }

            if (isLocalAction) {
                // Allow asset handlers to validate the action
                ExtensionFactory.getActionExtension().validateAction("addDocument", role, folioId, false);
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            // Perform the actual create of the document reference
            response = addDocumentReference(folioId, documentId, noteId, transactionId);

            // Update the folio time stamp
            ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

            if (isLocalAction) {
                ExtensionFactory.getActionExtension().createActionHistory(folioId, "addDocument",
                        userId, role, null, transactionId);
                // Register the update folio event with the events publisher
                ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
                        transactionId);
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Adds a document to the folios. This method creates the document record and the document reference record between each folio
     * and the newly created document.
     * 
     * @param context
     *            - ServletContext for creating the uri
     * @param role
     *            - String containing users role
     * @param folioIds
     *            - list of unique IDs of folios
     * @param noteId
     *            - unique ID of note
     * @param multiPart
     *            - {@link org.apache.wink.common.model.multipart.InMultiPart} POJO containing the file name and files contents
     * @param transactionId
     * @param isLocalAction
     *            - boolean which is true if action was called externally
     * 
     * @return Resource containing the newly created {@link com.ibm.cf.dao.folio.pojo.Document} POJOs if successful else error response
     * 
     * @throws DAOException
     * @throws RestException
     * 
     */
    public Response addDocument(ServletContext context, String role, List<Long> folioIds, Long noteId,
            InMultiPart multiPart, UUID transactionId, boolean isLocalAction) throws DAOException, RestException {

        final String METHOD_NAME = "addDocument";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            context, role, folioIds, noteId, multiPart, transactionId, isLocalAction
        });

        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        boolean isLocalTransaction = (transactionId == null);
        int httpStatus = HttpStatus.OK.getCode();
        Response response = Response.status(HttpStatus.INTERNAL_SERVER_ERROR.getCode()).build();
        Document docPojo = null;
        try {
            if (folioIds == null || folioIds.isEmpty()) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }

            if (isLocalAction) {
                // Allow asset handlers to validate the action
                for (Long folioId : folioIds) {
                    ExtensionFactory.getActionExtension().validateAction("addDocument", role,
                            folioId, false);
                }
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            List<Document> list = new ArrayList<Document>();
            InPart part = multiPart.next();
            String[] contentDispositionHeader = part.getHeaders().getFirst("Content-Disposition").split(";");
            String fileName = getFileName(contentDispositionHeader);
            byte[] fileContent = part.getInputStream().readAllBytes();

            final String originalFileName = fileName;
            List<Map<String, Object>> savedDataForPutDocument = new ArrayList<Map<String, Object>>();

            for (Long folioId : folioIds) {

                fileName = originalFileName;

                // Check if we have already created a documentant with the same file name in Folio.
                boolean fileNameIsUnique = false;
                int lastVersionChecked = 0;
                while (!fileNameIsUnique) {
                    MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
                    queryParms.add("fileName", fileName);
                    SearchResponse<Document> documentsWithSameFilenameSR = docDao.search(queryParms, new SearchRequest(),
                            false, transactionId);
                    fileNameIsUnique = true;
                    if (documentsWithSameFilenameSR != null && documentsWithSameFilenameSR.getData() != null
                            && documentsWithSameFilenameSR.getData().size() > 0) {
                        // Check if there are any documents with the same fileName attached to the Folio
                        for (Document documentWithSameFilename : documentsWithSameFilenameSR.getData()) {
                            queryParms.clear();
                            queryParms.add("folioId", folioId.toString());
                            queryParms.add("documentId", documentWithSameFilename.getId().toString());
                            SearchResponse<DocumentReference> documentReferencesSR = dao.search(queryParms,
                                    new SearchRequest(), true, transactionId);
                            if (documentReferencesSR != null && documentReferencesSR.getData() != null
                                    && documentReferencesSR.getData().size() > 0) {
                                fileNameIsUnique = false;
                                break;
                            }
                        }
                        if (!fileNameIsUnique) {
                            // Found a document attach to the Folio with the same fileName. Compute a new filename
                            // and check again. If the original filename is +document.pdf+, (x) is added before
                            // the extension.
                            int extDotPos = originalFileName.lastIndexOf('.');
                            String uniqueString = "(" + (++lastVersionChecked) + ")";
                            if (extDotPos > 1) {
                                fileName = originalFileName.substring(0, extDotPos) + uniqueString + originalFileName.substring(extDotPos);
                            } else {
                                fileName = originalFileName + uniqueString;
                            }
                        } 
                    }               
                }

                // Create document
                docPojo = new Document();
                docPojo.setFileName(fileName);
                docPojo.setUserId(userId);
                String uri = getUri(context, folioId, fileName);
                uri = getUri(context, folioId, fileName);
                docPojo.setUri(uri);
                Long documentId = docDao.create(docPojo, transactionId);
                // set newly created document's id from the document pojo
                docPojo = docDao.get(documentId, null, false, transactionId);

                response = addDocumentReference(folioId, documentId, noteId, transactionId);

                Map<String, Object> dataForPutDocument = new HashMap<String, Object>();
                dataForPutDocument.put("fileName", fileName);
                dataForPutDocument.put("inputStream", new ByteArrayInputStream(fileContent));
                dataForPutDocument.put("folioId", folioId);
                savedDataForPutDocument.add(dataForPutDocument);

                // Update the folio time stamp
                ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

                if (isLocalAction) {
                    ExtensionFactory.getActionExtension().invokeHandlers("addDocument", folioId, null,
                            Arrays.asList(new Document[] {
                                docPojo
                            }), httpRequest, role, transactionId);
                    ExtensionFactory.getActionExtension().createActionHistory(folioId, "addDocument",
                            userId, role, null, transactionId);
                }

                list.add(docPojo);
            }

            List<Map<String, Object>> savedDataForRemovetDocument = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> dataForPutDocument : savedDataForPutDocument) {
                try {
                    boolean putDocumentSuccess = getFileServices(sec).putDocument(sec,
                            (String)dataForPutDocument.get("fileName"), (InputStream)dataForPutDocument.get("inputStream"),
                            ((Long)dataForPutDocument.get("folioId")).toString(), false);
                    if (putDocumentSuccess) {
                        savedDataForRemovetDocument.add(dataForPutDocument);
                    } else {
                        throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                                CFReason.INTERNAL_SERVER_ERROR);
                    }

                } catch (Exception e) {
                    // If not successful updating the FileServices, set transaction as inactive and throw the exception so the
                    // documentant will not be saved. Attempt to remove previously saved documents, and ignore exceptions.
                    TransactionManager.getInstance().updateTransactionState(transactionId, false);
                    for (Map<String, Object> dataForRemoveDocument : savedDataForRemovetDocument) {
                        try {
                            getFileServices(sec).deleteDocument(sec,
                                    (String)dataForRemoveDocument.get("fileName"),
                                    ((Long)dataForRemoveDocument.get("folioId")).toString());
                        } catch (Throwable ignore) {
                        }
                    }
                    throw e;
                }
            }

            response = Response.status(httpStatus).entity(list).build();
            for (Long folioId : folioIds) {
                if (isLocalAction) {
                    // Register the update folio event with the events publisher
                    ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
                            transactionId);
                }
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Deletes the document reference record.
     * 
     * @param folioId
     * @param documentId
     * @param transactionId
     * @return Rest API response
     * @throws DAOInputException
     * @throws DAOException
     */

    private Response removeDocumentReference(Long folioId, Long documentId, UUID transactionId) throws DAOInputException,
            DAOException {
        final String METHOD_NAME = "removeDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            folioId, documentId, transactionId
        });

        Response response = null;
        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
        queryParms.add("folioId", folioId.toString());
        queryParms.add("documentId", documentId.toString());
        response = super.delete(queryParms, folioId, transactionId);

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Removes the reference to a Document record from the folio (but not the Folio itself).
     * 
     * This method is called when the client wishes to delete a document reference. This does not delete the document record itself.
     * Use {@link #removeDocument} to completely delete the documentant record.
     * 
     * @param role
     *            - String containing users role
     * @param folioId
     *            - unique ID of folio
     * @param documentId
     *            - unique ID of document
     * @param transactionId
     * @param isLocalAction
     *            - boolean which is true if action was called externally
     * 
     * @return Rest API response
     * 
     * @throws DAOException
     * @throws RestException
     * 
     */
    public Response removeDocumentReference(String role, Long folioId, Long documentId, UUID transactionId,
            boolean isLocalAction) throws DAOException, RestException {

        final String METHOD_NAME = "removeDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            role, folioId, documentId, transactionId, isLocalAction
        });

        Response response = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        boolean isLocalTransaction = (transactionId == null);
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }
            if (documentId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "documentId", "undefined"
                });
            }

            if (isLocalAction) {
                // Allow asset handlers to validate the action
                ExtensionFactory.getActionExtension().validateAction("removeDocument", role, folioId,
                        false);
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            // Perform the actual delete of the document reference
            response = removeDocumentReference(folioId, documentId, transactionId);

            // Update the folio time stamp
            ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

            if (isLocalAction) {
                ExtensionFactory.getActionExtension().createActionHistory(folioId,
                        "removeDocument", userId, role, null, transactionId);
                // Register the update folio event with the events publisher
                ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
                        transactionId);
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Updates the note id of the document reference record.
     * 
     * @param folioId
     * @param documentId
     * @param noteId
     * @param transactionId
     * @return Rest API response
     * @throws DAOInputException
     * @throws DAOException
     */

    private Response modifyDocumentReference(Long folioId, Long documentId, Long noteId, UUID transactionId)
            throws DAOInputException, DAOException {
        final String METHOD_NAME = "modifyDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            folioId, documentId, noteId, transactionId
        });

        Response response = null;

        DocumentReference docRefPojo = new DocumentReference();
        docRefPojo.setFolioId(folioId);
        Document docPojo = new Document();
        docPojo.setId(documentId);
        docRefPojo.setDocument(docPojo);
        docRefPojo.setNoteId(noteId);

        MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
        queryParms.add("folioId", folioId.toString());
        queryParms.add("documentId", documentId.toString());
        
        
        if (noteId==null) {
            // Delete the reference, then create one with a null NoteId
            docRefPojo.setNoteId(null);
            super.delete(queryParms, folioId, transactionId);
            response = super.create(docRefPojo, transactionId);
            response = Response.status(HttpStatus.OK.getCode()).build();
        } else {
            response = super.update(queryParms, folioId, docRefPojo, transactionId);
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * This method updates a document reference for the assigned note identifier.
     * 
     * This method is called when the client wishes to modify a document reference. (Only NoteId in the DocumentReference record
     * will be modified.)
     * 
     * @param role
     *            - String containing users role
     * @param folioId
     *            - unique ID of folio
     * @param documentId
     *            - unique ID of document
     * @param noteId
     *            - unique ID of note
     * @param transactionId
     * @param isLocalAction
     *            - boolean which is true if action was called externally
     * 
     * @return Rest API response
     * 
     * @throws DAOException
     * @throws RestException
     * 
     */
    public Response modifyDocumentReference(String role, Long folioId, Long documentId, Long noteId, UUID transactionId,
            boolean isLocalAction) throws DAOException, RestException {

        final String METHOD_NAME = "modifyDocumentReference";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            role, folioId, documentId, noteId, transactionId, isLocalAction
        });

        Response response = null;
        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        boolean isLocalTransaction = (transactionId == null);
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }
            if (documentId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "documentId", "undefined"
                });
            }

            if (isLocalAction) {
                // Allow asset handlers to validate the action
                ExtensionFactory.getActionExtension().validateAction("modifyDocument", role, folioId,
                        false);
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            // Perform the actual update of the document reference
            response = modifyDocumentReference(folioId, documentId, noteId, transactionId);

            // Update the folio time stamp
            ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

            if (isLocalAction) {
                ExtensionFactory.getActionExtension().invokeHandlers("modifyDocument", folioId, null,
                        Arrays.asList(new Long[] {
                            documentId
                        }), httpRequest, role, transactionId);
                ExtensionFactory.getActionExtension().createActionHistory(folioId,
                        "modifyDocument", userId, role, null, transactionId);
                // Register the update folio event with the events publisher
                ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
                        transactionId);
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }
    
    /**
     * Removes a document from the folio. If noteId is supplied, the NoteId in the DocumentReference record
     * is cleared; otherwise the reference to the Document record is removed. If the reference is removed, the Document
     * record is removed from the database and the document's file is removed from FileServices.
     * 
     * Invokes handlers if the isLocalAction parameter is true.
     * 
     * @param role
     *            - String containing users role
     * @param folioId
     *            - unique ID of folio
     * @param documentId
     *            - unique ID of document
     * @param noteId
     * 			  unique ID of note
     * @param transactionId
     * @param isLocalAction
     *            - boolean which is true if action was called externally
     * 
     * @return Rest API response
     * 
     * @throws DAOException
     * @throws RestException
     * 
     */
    public Response removeDocument(String role, Long folioId, Long documentId, Long noteId, UUID transactionId, boolean isLocalAction)
            throws DAOException, RestException {

        final String METHOD_NAME = "removeDocument";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            role, folioId, documentId, noteId, transactionId, isLocalAction
        });

        String userId = sec != null && sec.getUserPrincipal() != null ? sec.getUserPrincipal().getName() : null;
        boolean isLocalTransaction = (transactionId == null);

        Response response = Response.status(HttpStatus.INTERNAL_SERVER_ERROR.getCode()).build();
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }
            if (documentId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "documentId", "undefined"
                });
            }

            if (isLocalAction) {
                // Allow asset handlers to validate the action
                ExtensionFactory.getActionExtension().validateAction("removeDocument", role, folioId,
                        false);
            }

            if (transactionId == null) {
                transactionId = TransactionManager.getInstance().startTransaction();
            }

            if (noteId!=null) {   // document is assigned to a note.  
                // Only remove the NoteId from the document reference
                response = modifyDocumentReference(folioId, documentId, null, transactionId);
            } else {
                // delete the documentreference  
                response = removeDocumentReference(folioId, documentId, transactionId);
            }

            if (noteId == null && response.getStatus() >= 200 && response.getStatus() < 300) {
                // Remove the document record from the database, then its file from FileServices.
                Document existingDocument = docDao.get(documentId, null, false, transactionId);
                docDao.delete(documentId, null, transactionId);

        				try {
        					boolean deleteDocumentSuccess = getFileServices(sec).deleteDocument(sec, existingDocument.getFileName(), folioId.toString());
        					if (!deleteDocumentSuccess) { // If not successful updating the FileServices, throw the exception so the documentant will not be removed.
        						throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);					
        					}
        				} catch (Exception e) {
        					// If not successful removing the documentant from FileServices, set transaction as inactive and throw the exception so the documentant will not be removed.
        					TransactionManager.getInstance().updateTransactionState(transactionId, false);
        					throw e;
        				}
            }
            // Update the folio time stamp
            ExtensionFactory.getActionExtension().updateFolioTimestamp(folioId, transactionId);

            if (isLocalAction) {
                ExtensionFactory.getActionExtension().invokeHandlers("removeDocument", folioId, null, 
                        Arrays.asList(new Long[] {
                            documentId
                        }), httpRequest, role, transactionId);

                ExtensionFactory.getActionExtension().createActionHistory(folioId,
                        "removeDocument", userId, role, null, transactionId);
                // Register the update folio event with the events publisher
                ExtensionFactory.getPublishExtension().registerFolioEvent("update", folioId,
                        transactionId);
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            if (isLocalTransaction) {
                completeTransaction(transactionId);
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Returns the document as a stream with its content type.
     * 
     * @param context
     *            - ServletContext for creating the uri
     * @param folioId
     *            - unique ID of folio
     * @param fileName
     *            - String containing filename of document to read.
     * 
     * @return Response containing filename and {@link InputStream} if successful else an error response
     * 
     * @throws DAOException
     * @throws RestException
     */
    @GET
    @Path("/{folioId}/document/{fileName}")
    @Produces( {
        MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON, MediaType.APPLICATION_OCTET_STREAM
    })
    public Response getDocument(@Context ServletContext context, @PathParam("folioId") Long folioId, 
            @PathParam("fileName") String fileName) throws DAOException, RestException {
        final String METHOD_NAME = "getDocument";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            folioId, fileName
        });

        UUID transactionId = null;
        Response response = Response.status(HttpStatus.INTERNAL_SERVER_ERROR.getCode()).build();
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }
            if (fileName == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "fileName", "undefined"
                });
            }

            transactionId = TransactionManager.getInstance().startTransaction();
            String uri = getUri(context, folioId, fileName);
            
            Document existingDocument = null;
            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
            queryParms.add("uri", uri);
            SearchResponse<Document> searchResponse = docDao.search(queryParms, new SearchRequest(), false, transactionId);
            if (searchResponse.getData() != null && !searchResponse.getData().isEmpty() && searchResponse.getData().get(0).getId() != null) {
                existingDocument = searchResponse.getData().get(0);
            }

            if (existingDocument == null) {
                response = Response.status(HttpStatus.NOT_FOUND.getCode()).build();
            } else {
                String contentType = getFileServices(sec).getDocumentContentType(sec, existingDocument.getFileName(), folioId.toString());
                InputStream documentStream = getFileServices(sec).getDocument(sec, existingDocument.getFileName(), folioId.toString());
                // If there is no file, return a not found response
                if (documentStream == null) {
                    response = Response.status(HttpStatus.NOT_FOUND.getCode()).build();
                } else {
                    response = Response.ok(documentStream, contentType).header("Content-Disposition", "filename=\"" + existingDocument.getFileName() + "\"").build();
                }
            }
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            completeTransaction(transactionId);
        }
        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    /**
     * Returns the list of documents referenced by the folio. If noteId is specified, only the documents
     * associated with that note are returned.
     * 
     * @param folioId
     *            - unique ID of folio
     * @param noteId
     *            unique ID of note
     * 
     * @return Response containing the documents associated with the folio or note
     * 
     * @throws DAOException
     * @throws RestException
     */
    @GET
    @Path("/{folioId}/document")
    @Produces( {
        MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON
    })
    public Response getAllDocuments(@PathParam("folioId") Long folioId, @QueryParam("noteId") Long noteId) throws DAOException, RestException {
        final String METHOD_NAME = "getDocumentList";
        _logger.entering(CLS, METHOD_NAME, new Object[] {
            folioId, noteId
        });

        UUID transactionId = null;
        Response response = Response.status(HttpStatus.INTERNAL_SERVER_ERROR.getCode()).build();
        try {
            if (folioId == null) {
                throw new DAOInputException(CFReason.FOLIO_MANAGEMENT_INVALID_PROPERTY_VALUE, new Object[] {
                    "folioId", "undefined"
                });
            }

            transactionId = TransactionManager.getInstance().startTransaction();
            List<Document> documentList = new ArrayList<Document>();

            // Get all the document reference records
            MultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
            queryParms.add("folioId", folioId.toString());
            if (noteId!=null) {
                queryParms.add("noteId", noteId.toString());
            }
            SearchResponse<DocumentReference> docRefResponse = super.search(queryParms, new SearchRequest(), transactionId);

            // Get the actual document records
            if (docRefResponse.getData() != null && !docRefResponse.getData().isEmpty()) {
                List<DocumentReference> referenceList = docRefResponse.getData();
                for (DocumentReference refPojo : referenceList) {
                	if (noteId == null || (noteId!= null && noteId.equals(refPojo.getNoteId()))) {
	                    Document document = docDao.get(refPojo.getDocument().getId(), null, false, transactionId);
	                    if (document != null) {
	                        documentList.add(document);
	                    }
                	}
                }
            }

            SearchResponse<Document> sResponse = new SearchResponse<Document>();
            sResponse.setData(documentList);
            sResponse.setMoreDataAvailable(docRefResponse.getMoreDataAvailable());

            response = Response.ok(sResponse).build();
        } catch (DAOInputException e) {
            logException(e, METHOD_NAME);
            if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
                // If an invalid folio id is found, throw a not found exception
                throwException(CLS, METHOD_NAME, HttpStatus.NOT_FOUND.getCode(), e.getReason(), e.getArgs());
            } else {
                throwException(CLS, METHOD_NAME, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
        } catch (DAOException e) {
            logException(e, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } catch (RestException e) {
            // Throw the exception without modifying it
            throw e;
        } catch (Exception e) {
            logException(e, METHOD_NAME);
            CFReason.UNKNOWN_ERROR.log(new Object[] {
                e.getLocalizedMessage()
            }, e, _logger, CLS, METHOD_NAME);
            throwException(CLS, METHOD_NAME, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
                    CFReason.INTERNAL_SERVER_ERROR);
        } finally {
            completeTransaction(transactionId);
        }
        _logger.exiting(CLS, METHOD_NAME);
        return response;
    }

    // ------------------------------------------------------------------------------------------------------------//
    //
    // Unit test hook
    //
    //This kind of class should allow this method to be overridden and return true
    protected boolean isUnitTest() {
        return false;
    }
    
    //This will be the only instance of FileServices in this class
    private static FileServices _fileServices = null;
    //This is the last user name we used to access the document repository
    private static String _lastUserName = null;
				
    //This routine will (re-)open the FileServices class if it isn't already open. Note that if the name of the user
    //has changed, we will close/re-open it.
    private void openFileServices(SecurityContext sc) throws FileServicesException {
        if (!_fileServices.isOpen(sc) || !(sc.getUserPrincipal().getName().equals(_lastUserName))) {
            if (_fileServices.isOpen(sc)) {
                _fileServices.close();
            }
            _lastUserName = sc.getUserPrincipal().getName();
            _fileServices.open(sc);
        }
    }

    //This will return the only instance of FileServices in this class, creating it if needed.
    private FileServices getFileServices(SecurityContext sc) throws FileServicesException, ClassNotFoundException, IllegalAccessException, InstantiationException, DAOException {
        final String METHOD_NAME = "getFileServices";
        _logger.entering(CLS, METHOD_NAME);
        // One lock for the shared instance, so it is created and initialised once and one user's
        // close and reopen does not interleave with another's.
        synchronized (DocumentResource.class) {
            if (_fileServices == null) {
                String fileServicesSyspropClassName = "com.ibm.cf.fileservices.filesystem.FileServicesFileSystem";
                String fileServicesSyspropInitProperties = "/opt/IBM/icfm/2.0/foliodoc/FileServices.properties";
                Properties properties = new Properties();
                if (isUnitTest()) {
                    _fileServices = new FileServicesFileSystem();
                } else {
                    SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.FILESERVICES.ClassName");
                    if (sp != null) {
                        fileServicesSyspropClassName = sp.getValue();
                    }
                    //Use this class' classloader rather than Class.forName
                    ClassLoader cloader = this.getClass().getClassLoader();
                    @SuppressWarnings("unchecked")
                    Class<FileServices> fileServicesClass = (Class<FileServices>)cloader.loadClass(fileServicesSyspropClassName);
                    _fileServices = fileServicesClass.newInstance();
                    // Check for properties file
                    sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.FILESERVICES.InitProperties");
                    if (sp != null) {
                        fileServicesSyspropInitProperties = sp.getValue();
                    } 
                    File initPropertiesFile = new File(fileServicesSyspropInitProperties);
                    if (initPropertiesFile.exists() && initPropertiesFile.isFile()) {
                        try {
                            InputStream initPropertiesStream = new FileInputStream(initPropertiesFile);
                            properties.load(initPropertiesStream);
                        } catch (Exception ignored) { // Fall back to the configured storage location below
                        }
                    }
                }
                if (!properties.containsKey("rootDirectory")) {
                    properties.setProperty("rootDirectory", getFolioDocumentsLocation());
                }
                _fileServices.init(properties);
            }
            openFileServices(sc);
        }
        _logger.exiting(CLS, METHOD_NAME);
        return _fileServices;
    }

    private String folioDocumentsLocation = null;
    
    private String getFolioDocumentsLocation() throws DAOException{
    		final String METHOD_NAME = "getFolioDocumentsLocation";
    		_logger.entering(CLS, METHOD_NAME);
        if (folioDocumentsLocation == null) {
            folioDocumentsLocation = "/opt/IBM/icfm/2.0/foliodoc";
            if (!isUnitTest()) {
            		SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.FILESERVICES.StorageLocation");
                if (sp != null) {
                	folioDocumentsLocation = sp.getValue();
                }
            }
        }
        _logger.exiting(CLS, METHOD_NAME);
        return folioDocumentsLocation;
    }

    // Extracts the bare file name (without path) from the third Content-Disposition field
    private String getFileName(String[] contentDispositionHeader) {
        final String METHOD_NAME = "getFileName";
        _logger.entering(CLS, METHOD_NAME);

        String fileName = null;
        String header = contentDispositionHeader[2];
        String[] fileNameHeader = header.split("=");
        fileName = fileNameHeader[1];
        int pos = fileName.lastIndexOf('/');
        if (pos >= 0) {
            fileName = fileName.substring(pos + 1);
        }
        pos = fileName.lastIndexOf('\\');
        if (pos >= 0) {
            fileName = fileName.substring(pos + 1);
        }
        fileName = fileName.replaceAll("\"", "");

        _logger.exiting(CLS, METHOD_NAME);
        return fileName;
    }

    private String getUri(ServletContext context, Long folioId, String fileName) {
    	final String METHOD_NAME = "getUploadType";
    	_logger.entering(CLS, METHOD_NAME);
    	
    	String uri = context.getContextPath() + "/folio/documents/" + folioId + "/document/"  + fileName;

    	_logger.exiting(CLS, METHOD_NAME);
    	return uri;
    }
    
    // ------------------------------------------------------------------------------------------------------------//
    //
    // Utility / Override Methods
    //
    @Override
    protected DocumentReference getIdAsPojo(Long id){
    	final String METHOD_NAME = "getIdAsPojo";
    	_logger.entering(CLS, METHOD_NAME);
    	
    	DocumentReference pojo = new DocumentReference();
    	Document document = new Document();
    	document.setId(id);
    	pojo.setDocument(document);
    	
    	_logger.exiting(CLS, METHOD_NAME);
    	
    	return pojo;
    }
}
