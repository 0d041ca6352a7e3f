package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.Note;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.handler.IFolioPropertyHandler;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * Turns a property whose stereotype starts with "createNote" into a note authored by CFAnalytics
 * and removes the property.
 */
public class NoteHandler implements IFolioPropertyHandler {
  /** Class name */
  private static final String CLS = NoteHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(NoteHandler.class.getPackage().getName());
  
  public void run(Folio folio, Property property, Iterator<Property> iterator) throws Exception {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio, property}); 
    
    // If the property has a value and its stereotype starts with createNote then create a note from the value
    if (property.getValue() != null && property.getType() != null && property.getType().getStereotype() != null && property.getType().getStereotype().startsWith("createNote")) {
      Note note = new Note();
      note.setUserId("CFAnalytics");
      
      // An optional ";createNoteType=" suffix in the value gives the note type
      int indexOfNoteType = property.getValue().indexOf(";createNoteType=");
      // The first occurrence of the marker splits the value: "abc;createNoteType=x" gives text
      // "abc" and type stereotype "x"; a value without the marker becomes the whole text with no
      // type.
      if (indexOfNoteType != -1) {
        note.setText(property.getValue().substring(0, indexOfNoteType));
        GenericType type = new GenericType();
        type.setStereotype(property.getValue().substring(indexOfNoteType +";createNoteType=".length()));
        note.setType(type);
      } else {
        note.setText(property.getValue());
      }
      folio.addNote(note);
      // Remove the property from the folio
      if(iterator != null) {
        // Removed through the iterator so the processor's property loop stays valid and the source
        // property is not also stored.
        iterator.remove();
      }
      _logger.logp(Level.FINER, CLS, METHOD_NAME, "Parent Key {0} found for folio {1}", new Object[] {property.getValue(), folio.toString()});
    } 
    _logger.exiting(CLS, METHOD_NAME);
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
  }
}
