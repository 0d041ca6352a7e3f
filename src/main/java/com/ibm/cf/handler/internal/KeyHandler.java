package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.handler.IFolioHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the set of keys a batch refers to; relate and search keys are also kept per folio so they
 * are added to the set.
 */
public class KeyHandler implements IFolioHandler {
  /** Class name */
  private static final String CLS = KeyHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(KeyHandler.class.getPackage().getName());

  private Set<String> keys;  
  private Map<Folio, String> mappedFolioAction;
  private Map<Folio, List<String>> relatedKeys;
  private Map<Folio, String> searchKey;

  public KeyHandler(Set<String> keys, 
                    Map<Folio, String> mappedFolioAction, 
                    Map<Folio, List<String>> relatedKeys, 
                    Map<Folio, String> searchKey) {
    this.keys = keys;
    this.mappedFolioAction = mappedFolioAction;
    this.relatedKeys = relatedKeys;
    this.searchKey = searchKey;
  }

  /**
   * Add the folio's key to the key set if the key is not blank and it is not a relate or search case.
   * For a relate or search case, the key is recorded against the folio in the related or search key map,
   * and any keys recorded there for the folio are then added to the key set.
   */
  public void run(Folio folio) {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio}); 
    
    String action = mappedFolioAction.get(folio);
    
    if (folio.getKey() != null && !folio.getKey().isEmpty()) {
      // If the action is relate, then record the key as a related key of the folio
      if (action != null && action.equals("relate")) {
        if (relatedKeys.containsKey(folio)) {
          // A folio may collect several related keys; the list is created on first use.
          relatedKeys.get(folio).add(folio.getKey().trim());
        } else {
          relatedKeys.put(folio, new ArrayList<String>());
          relatedKeys.get(folio).add(folio.getKey().trim());
        }
      }
      else if (action != null && action.equals("search")) {
        // If the action is search, then record the key being searched for against the folio
        searchKey.put(folio, folio.getKey().trim());
      }
      else {
        // Keys are trimmed, so " A" and "A" count as the same entry in the set.
        keys.add(folio.getKey().trim());
      }
    }

    // Add any keys from relate or search cases
    if (relatedKeys.containsKey(folio)) {
      // Runs even when the folio's own key is blank, so keys recorded earlier for the folio still
      // reach the set.
      keys.addAll(relatedKeys.get(folio));
    }
    if (searchKey.containsKey(folio)) {
      keys.add(searchKey.get(folio));
    }
    
    _logger.exiting(CLS, METHOD_NAME);
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
  }
}
