/*
 * Records the action for each folio from a property whose type stereotype is caseSearchFlag,
 * compared without regard to case. The trimmed value goes into a map owned by the constructor's
 * caller, and the property is taken off the folio through the iterator the caller supplies.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class FolioActionHandler implements IFolioPropertyHandler {
  /** Class name */
  private static final String CLS = FolioActionHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(FolioActionHandler.class.getPackage().getName());
  
  /**
   * Shared with whoever built this handler; a later flag for the same folio replaces the earlier
   * one, since put overwrites.
   */
  Map<Folio, String> mapFolioAction;

  public FolioActionHandler(Map<Folio, String> mapFolioAction) {
    this.mapFolioAction = mapFolioAction;   
  }

  public void run(Folio folio, Property property, Iterator<Property> iterator) {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio, property}); 
    
    // Record the action given by a caseSearchFlag property for this folio
    if (property.getValue() != null && property.getType() != null && property.getType().getStereotype() != null && property.getType().getStereotype().equalsIgnoreCase("caseSearchFlag")) {
      // Trimmed, so a value such as " relate " is stored as "relate".
      mapFolioAction.put(folio, property.getValue().trim());
      _logger.logp(Level.FINER, CLS, METHOD_NAME, "Action of {0} found for folio {1}", new Object[] {property.getValue(), folio.toString()});
      // Remove the property from the folio
      if(iterator != null) {
        // Removal goes through the caller's iterator, so a loop over the folio's properties keeps
        // working; with a null iterator the property stays.
        iterator.remove();
      }
    }
    _logger.exiting(CLS, METHOD_NAME);
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
    
  }
}
