package com.ibm.cf.handler.internal;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;
import com.ibm.cf.rest.folio.resources.FolioResource;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.ws.rs.core.Response;

/**
 * Persists folios whose action is missing or "relate", then adds assignments, a createAlert
 * history entry and a create event, all on one transaction.
 */
public class CreateHandler implements IFolioHandler {
  /** Class name */
  private static final String CLS = CreateHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(CreateHandler.class.getPackage().getName());
  
  /** The folio resource */
  private static FolioResource folioResource = new FolioResource();
  
  private Map<Folio, String> mapFolioAction;
  private Map<String, List<Folio>> mapKeyFolios;
  private UUID transactionId;
  
  public CreateHandler(Map<Folio, String> mapFolioAction, Map<String, List<Folio>> mapKeyFolios, UUID transactionId) {
    this.mapFolioAction = mapFolioAction;
    this.mapKeyFolios = mapKeyFolios;
    this.transactionId = transactionId;
  }

  /**
   * Create a folio for every line item that has no action or a relate action; line items with any other action are not created.
   */
  public void run(Folio folio) throws Exception {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio});
    
    // Only create a folio if no action was mapped for it or the action is relate
    if (!mapFolioAction.containsKey(folio) || (mapFolioAction.containsKey(folio) && mapFolioAction.get(folio).equals("relate"))) {
      // If this folio represents a line item relationship, set key to null because line item key should not go in the database
      if (mapFolioAction.containsKey(folio) && mapFolioAction.get(folio).equals("relate")) {
        // Ensure that the key is not null or blank
        if (folio.getKey() == null || folio.getKey().isEmpty()) {
          // A relate case with no key cannot be linked to anything, so the whole batch fails
          // instead of creating an orphan folio.
          throw new CFException(CFReason.FOLIO_MANAGEMENT_CREATE_INVALID_KEY, new Object[] {"relate"});
        }
        // Only want to unset this folio's key if other folios will be processed relative to it.
        if (mapKeyFolios.containsKey(folio.getKey())) {
          // Clears the key only when other folios are grouped under it; a relate key that no folio
          // references is stored unchanged.
          folio.setKey(null);
        }
      }
      // Create the folio
      Response response = folioResource.create(folio, null, transactionId, "CFAnalytics", true);
      // Set the folio id in the folio
      Long folioId = ((Folio)response.getEntity()).getId();
      // The id is written back so handlers that run later for the same folio, and the follow-up
      // steps below, use the stored row.
      folio.setId(folioId);

      _logger.logp(Level.FINEST, CLS, METHOD_NAME, "Set folio id to [{0}]", folioId);
      // Once the folio is created, add the automatic assignments
      ExtensionFactory.getAssignmentsExtension().createAutomaticAssignments(folio, transactionId);
      // Add the createAlert action
      ExtensionFactory.getActionExtension().createActionHistory(folio.getId(), "createAlert", "CFAnalytics", "", null, transactionId);
      // Register the event
      ExtensionFactory.getPublishExtension().registerFolioEvent("create", folio.getId(), transactionId);
    }
    
    _logger.exiting(CLS, METHOD_NAME);
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
  }

  /**
   * Static, so the replacement affects every instance.
   */
  public static void setFolioResource(FolioResource newResource) {
    folioResource = newResource;
  }
}
