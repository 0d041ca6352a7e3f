package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.AnalysisRunFolioReference;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.AnalysisRunFolioReferenceDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.handler.IFolioHandler;

import java.util.Map;
import java.util.UUID;

/**
 * Links each created folio to an analysis run and its assessment result; the map is shared with
 * the handler that fills it, so that handler must run earlier for the same folio.
 */
public class AnalysisRunFolioReferenceHandler implements IFolioHandler {
  /** Class name */
  private static final String CLS = AnalysisRunFolioReferenceHandler.class.getName();

  /** The logger */
  private static CFMLogger _logger = CFMLogger.getLogger(AnalysisRunFolioReferenceHandler.class.getPackage().getName());

  /** The analysis run folio reference DAO */
  private static AnalysisRunFolioReferenceDAO analysisRunFolioRefDao = new AnalysisRunFolioReferenceDAO();
  
  /** The folio to assessment result map */
  Map<Folio, Long> mapFolioAssessmentResult;
  
  /** The analysis run id */
  Long analysisRunId;
  
  /** The transaction id */
  UUID transactionId;

  public AnalysisRunFolioReferenceHandler(Map<Folio, Long> mapFolioAssessmentResult,
                                      Long analysisRunId,
                                      UUID transactionId) {
    this.mapFolioAssessmentResult = mapFolioAssessmentResult;
    this.analysisRunId = analysisRunId;
    this.transactionId = transactionId;
  }
  
  /**
   *  After the folio is created, create the analysis run folio reference object tying this folio and the assessment result to an analysis run
   * 
   */
  public void run(Folio folio) throws Exception {
    final String METHOD_NAME = "run";
    _logger.entering(CLS, METHOD_NAME, new Object[] {folio});

    // Get the assessmentResultId for this folio
    Long assessmentResultId = mapFolioAssessmentResult.get(folio);
    // Get the folio id
    Long folioId = folio.getId();
    // Only update the analysis run folio reference objects if there is a folio, an assessment, and analysis run
    if (assessmentResultId != null && folioId != null && analysisRunId != null) {
      // Nothing is written when any of the three ids is missing; a folio absent from the map or
      // not yet created is skipped without error.
      updateAnalysisRunFolioReference(analysisRunId, assessmentResultId, folioId, transactionId);
    }
    
    _logger.exiting(CLS, METHOD_NAME);
  }

  public void initialise() throws Exception {
  }

  public void cleanUp() throws Exception {
    
  }
  
  private void updateAnalysisRunFolioReference(Long analysisRunId, 
                                               Long assessmentResultId, 
                                               Long folioId, 
                                               UUID transactionId) throws DAOException, DAOInputException {
    final String METHOD_NAME = "updateAnalysisRunFolioReference";
    _logger.entering(CLS, METHOD_NAME, new Object[] {analysisRunId, assessmentResultId, folioId, transactionId});
   
    // Get the "created" analysis run folio reference type
    GenericTypePOJO type = getAnalysisRunFolioReferenceType(transactionId);
    // Create the analysis run folio reference object
    AnalysisRunFolioReference ref = new AnalysisRunFolioReference();
    ref.setAnalysisRun(analysisRunId);
    ref.setAssessmentResult(assessmentResultId);
    ref.setFolioId(folioId);
    // The type is looked up again for every folio on the same transaction connection; a null
    // result from the lookup would fail here with a null pointer.
    ref.setAnalysisRunFolioReferenceType(type.getId());
    
    // Written inside the caller's transaction, so it commits or rolls back together with the folio
    // itself.
    analysisRunFolioRefDao.create(ref, transactionId);
    _logger.exiting(CLS, METHOD_NAME);
  }
  
  public GenericTypePOJO getAnalysisRunFolioReferenceType(UUID transactionId) throws DAOException {
    final String METHOD_NAME = "getAnalysisRunFolioReferenceType";
    _logger.entering(CLS, METHOD_NAME, new Object[] {transactionId});
    
    // Reads on the connection bound to this transaction id, so it sees rows created earlier in the
    // same unfinished transaction.
    GenericTypePOJO type = GenericTypeDAO.getByStereotype(TransactionManager.getInstance().getConnection(transactionId), StereotypeLookupType.ANALYSIS_RUN_FOLIO_REFERENCE_TYPE, "created");
    
    _logger.exiting(CLS, METHOD_NAME);
    return type;
  }

  /**
   * Replaces the DAO for every instance because the field is static; a replacement stays in effect
   * until it is set again.
   */
  public static void setAnalysisRunFolioReferenceDAO(AnalysisRunFolioReferenceDAO newDAO) {
    analysisRunFolioRefDao = newDAO;
  }
}
