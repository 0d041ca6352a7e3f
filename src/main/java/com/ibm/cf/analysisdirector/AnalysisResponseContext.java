package com.ibm.cf.analysisdirector;

import com.ibm.cf.analysis.message.AnalysisRunDetails;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * This context object maintains the information needed while processing
 * an analysis response.
 */
public class AnalysisResponseContext extends FlowContext {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n\n" +
		"PID 5725-P56\n\n" +
		"(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n";
    
	private AnalysisRunDetails analysisRunDetails;
	private List<AssessmentResultEntity> entities;
	private List<AssessmentResultEntity> processed;
	private long actionFailures;
	
	/**
	 * @param ar the analysis run details to process
	 */
	public AnalysisResponseContext(AnalysisRunDetails ar) {
		super();
		// Starts empty and is never replaced, so getProcessed never returns null and callers add
		// to it directly.
		this.processed = new ArrayList<>();
		// Counts failed actions for this response; it only ever goes up, one at a time.
		this.actionFailures = 0;
		this.analysisRunDetails = ar;
	}

	/**
	 * Retrieve a reference to the AnalysisRunDetails associated with this flow context
	 * @return
	 */
	public AnalysisRunDetails getAnalysisRunDetails() {
		return analysisRunDetails;
	}


	/**
	 * Retrieve the entities
	 * @return
	 */
	public List<AssessmentResultEntity> getEntities() {
		// Null until setEntities is called.
		return entities;
	}

	/**
	 * Set the entities
	 * @param entities
	 */
	public void setEntities(List<AssessmentResultEntity> entities) {
		this.entities = entities;
	}
	
	/**
	 * Retrieve the processed results
	 * @return
	 */
	public List<AssessmentResultEntity> getProcessed() {
		// Returns the live list, so changes made by the caller are seen by the context.
		return processed;
	}

	/**
	 * Retrieve the number of failures
	 * @return
	 */
	public long getActionFailures() {
		return actionFailures;
	}
	
	/**
	 * Increment the number of failures
	 */
	public void incActionFailures() {
		this.actionFailures += 1;
	}
	
    /** (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	// Falls back to "unknown" when no run details were given, so this never throws on a null
    	// run.
    	return "[AnalysisResponseContext: analysis run id = " +
    		((analysisRunDetails != null) ? 
    			analysisRunDetails.getAnalysisRunID() : "unknown") +
			"]";
    }
}
