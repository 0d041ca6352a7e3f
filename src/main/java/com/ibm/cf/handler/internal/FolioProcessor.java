/*
 * Drives a list of folios through registered handlers. Every handler is initialised first. Then,
 * for each folio, every property is passed through the property handlers, and after that each
 * folio handler runs on the folio. Handlers run in registration order, and cleanUp always runs at
 * the end.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FolioProcessor {
	  /** Class name */
	  private static final String CLS = FolioProcessor.class.getName();

	  /** The logger */
	  private static CFMLogger _logger = CFMLogger.getLogger(FolioProcessor.class.getPackage().getName());
    
    private List<IFolioHandler> folioHandlers = new ArrayList<IFolioHandler>();  
    private List<IFolioPropertyHandler> folioPropertyHandlers = new ArrayList<IFolioPropertyHandler>();
   
    public FolioProcessor() {
    	
    }

	public void registerFolioHandler(IFolioHandler handler) {
		final String METHOD_NAME = "registerFolioHandler";
		_logger.entering(CLS, METHOD_NAME, new Object[] {handler}); 
		
		// A null handler is ignored, so registering one does nothing.
		if (handler != null) {
			folioHandlers.add(handler);
		}
		
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	public void registerFolioPropertyHandler(IFolioPropertyHandler handler) {
		final String METHOD_NAME = "registerFolioPropertyHandler";
		_logger.entering(CLS, METHOD_NAME, new Object[] {handler}); 
		
		if (handler != null) {
			folioPropertyHandlers.add(handler);
		}
		
		_logger.exiting(CLS, METHOD_NAME);
	}
	
	public void processFolios(List<Folio> folios) throws Exception {
		final String METHOD_NAME = "processFolios";
		_logger.entering(CLS, METHOD_NAME, new Object[] {folios}); 
		
		try {
			for (IFolioHandler handler : folioHandlers) {
				handler.initialise();
			}
			
			for (IFolioPropertyHandler propertyHandler : folioPropertyHandlers) {
				propertyHandler.initialise();
			}
			
			Iterator<Folio> folioIterator = folios.iterator();
			
			// For each folio, all property handlers finish before any folio handler runs, so folio
			// handlers see what the property handlers recorded or removed.
			while(folioIterator.hasNext()) {
				Folio folio = folioIterator.next();
				if (!folioPropertyHandlers.isEmpty()) {
					if (folio.getProperties() != null) {
						Iterator<Property> folioPropertyIterator = folio.getProperties().iterator();
						while(folioPropertyIterator.hasNext()) {
							Property property = folioPropertyIterator.next();
						
							for(IFolioPropertyHandler propertyHandler : folioPropertyHandlers) {
							  propertyHandler.run(folio, property, folioPropertyIterator);
							  // Folio Property handler may have removed the property, if so stop processing this property and go to the next
							  if (!folio.getProperties().contains(property)) {
							    break;
							  }
							}
						}
					}
				}

				// Each folio handler gets the same folio object, so changes made by an earlier
				// handler, such as a new id, are visible to later ones.
				for (IFolioHandler handler : folioHandlers) {
					handler.run(folio);
				}
			}
		}
		catch (Exception e) {
		  throw e;
		}
		finally {
			// cleanUp runs on success and failure alike; if one cleanUp throws, the remaining ones
			// are skipped and that exception propagates instead.
			for (IFolioHandler handler : folioHandlers) {
				handler.cleanUp();
			}
			
			for (IFolioPropertyHandler propertyHandler : folioPropertyHandlers) {
				propertyHandler.cleanUp();
			}
		}		
		
		// Reached only on normal completion, so a failed run logs no exit.
		_logger.exiting(CLS, METHOD_NAME);
	}
}
