package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.handler.IFolioHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each folio's id in a map that is shared by reference with the analysis run reference
 * handler, so both must be given the same map instance.
 */
public class AssessmentResultHandler implements IFolioHandler {
  /** Class name */
  private static final String CLS = AssessmentResultHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(AssessmentResultHandler.class.getPackage().getName());

  /** Holds a map of Folio to assessment result id's */
  public Map<Folio, Long> mapFolioAssessmentResult = new HashMap<Folio, Long>();

  public AssessmentResultHandler(Map<Folio, Long> mapFolioAssessmentResult) {
    // The caller's map replaces the default empty map, so entries are visible to whoever else
    // holds it.
    this.mapFolioAssessmentResult = mapFolioAssessmentResult;
  }

  /**
   * Associate the folio with its current id in the assessment result map;
   * this will be used for assigning analysis runs.
   */
  public void run(Folio folio) throws Exception {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio});

    // Map the folio to its current id
    mapFolioAssessmentResult.put(folio, folio.getId());
    
    _logger.exiting(CLS, METHOD_NAME);    
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
  }
}
