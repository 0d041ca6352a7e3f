/*
 * Runs a configured list of SPSS jobs in order, then may send an analysis request for configured
 * object types. The request goes out only if at least one job succeeded and the loop was not
 * stopped. run reads job properties into fields, parses the jobs JSON into SPSSJob objects with
 * Jackson, prefixes each job path with the base path, and invokes each job with the timeout. With
 * failOnError set, the first failed job stops the loop and suppresses the request, and the
 * inherited release flag does the same between jobs. buildAnalysisRequest looks up object ids on
 * one database connection, pairing each type with the stereotype at the same position.
 */
package com.ibm.cf.batch.step;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.ImportPattern;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysis.message.AnalysisRequest;
import com.ibm.cf.batch.spss.pojo.SPSSJob;
import com.ibm.cf.batch.spss.pojo.SPSSJobParam;
import com.ibm.cf.batch.util.CFBatchHandler;
import com.ibm.cf.batch.util.CFBatchUtil;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.spss.util.SPSSInvokeHandler;

import java.io.IOException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

public class SPSSRunner extends CFBatchHandler {
	
	@SuppressWarnings("unused")
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	private final static String PROPERTY_FAIL_ON_ERROR = "FailOnErrorConfig";
	private final static String PROPERTY_BASE_JOB_PATH = "BaseJobPathConfig";
	private final static String PROPERTY_SPSS_JOBS_CFG = "SPSSJobsConfig";
	private final static String PROPERTY_TIMEOUT_IN_SEC = "TimeoutInSeconds";
	private final static String PROPERTY_ANALYSIS_RUN_TYPES_CFG = "AnalysisRunTypesConfig";
	private final static String PROPERTY_ANALYSIS_RUN_OBJS_CFG = "AnalysisRunObjectsConfig";

	private boolean failOnError = false;

	private String baseJobPath = null;

	private String spssJobs = null;

	/**
	 * Stays at 0 unless TimeoutInSeconds is set, and is passed unchanged to every job invocation.
	 */
	private long timeoutInSeconds = 0;
	
    private String analysisRunTypes  = null;
    private String analysisRunObjects = null;

	private static class SPSSJobOperation extends SPSSInvokeHandler {
	}

	public void run() {		
		final String METHOD_NAME = "run";
		_logger.entering(CLS, METHOD_NAME, new Object[] {this.getClass().getCanonicalName() });
		
		try {
			// read all the properties
			readAllProperties();

			// Only the jobs list is checked here; the exception reaches the outer catch, which
			// logs it at FINEST and returns.
			if (spssJobs == null)
				 throw new Exception(CFReason.BATCH_MISSING_CONFIG.getLocalizedMessage(Locale.getDefault(),
		                    new Object[] {  }));

			// This is a placeholder that logp fills from its single parameter when the record is
			// formatted.
			String METHOD_PARM2 =  "{0}";

			if (_logger.isLoggable(Level.FINEST)){
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Fail On Error: " + METHOD_PARM2,
						String.valueOf(failOnError));
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Base Job Path: " + METHOD_PARM2, baseJobPath);
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "SPSS Jobs " + METHOD_PARM2 , spssJobs);
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Timeout: " + METHOD_PARM2, String.valueOf(timeoutInSeconds));
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Analysis Run Types: " + METHOD_PARM2, analysisRunTypes);
				_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Analysis Run Objects: " + METHOD_PARM2, analysisRunObjects);

				if (this.priority != null)
					_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Priority Level: " + METHOD_PARM2, this.priority);
			}

			// convert the String repr of json array as a list
			ObjectMapper mapper = new ObjectMapper();
			List<SPSSJob> jobs = null;
			try {
				// Jackson builds a List<SPSSJob> from the JSON array text, and any parse or
				// mapping failure is rethrown as invalid config carrying the raw text.
				jobs = mapper.readValue(spssJobs, mapper.getTypeFactory().constructCollectionType(List.class,
						SPSSJob.class));
			} catch (IOException ex) {
				// throw exception here         	
                throw new Exception(CFReason.BATCH_INVALID_CONFIG.getLocalizedMessage(Locale.getDefault(),
                        new Object[] {spssJobs }));
			}

			// Becomes true once any job succeeds, and a later failure does not clear it unless
			// failOnError is set. For example, the results fail, ok, fail with failOnError off
			// leave it true, so the request is still sent.
			boolean spssJobResults = false;

			// now loop thru the jobs and run them
			// create the job path - base job path + / + job path
			// also pass the job params
			for (SPSSJob job : jobs) {

				// The job's path is overwritten in place. For example, base "jobs/" and path
				// "a.str" become "/jobs" plus "/a.str", which gives "/jobs/a.str".
				job.setJobPath(bindJobPath(baseJobPath, job.getJobPath())); 

				logInvokingSPSSJob (job, METHOD_NAME);
				boolean spssJobResult = SPSSJobOperation.runSPSSJob(job, timeoutInSeconds);
				if (spssJobResult == false)
					_logger.logp(Level.FINEST, CLS, METHOD_NAME, "SPSS Job Error " + METHOD_PARM2, job.getJobPath());
                else
                    spssJobResults = true; 

				// Only with failOnError does a failure stop the loop; otherwise every job runs
				// regardless of earlier failures.
				if (failOnError) {
					// then we need to check if anyone has failed. 
					// break out of loop if one has failed. 
					if (spssJobResult == false) {
						spssJobResults = false;
						break;
						// skip remaining jobs
					}
				}
                
				// Checked only after a job finishes, so a running job is never interrupted.
				// Cancelling also clears the success flag, so no analysis request follows.
				if (release) {
					spssJobResults = false;
					_logger.logp(Level.FINEST, CLS, METHOD_NAME, "Batch job cancelled");
					break;
				}
			}
             
            if (spssJobResults && !analysisRunTypes.isEmpty()&& !analysisRunObjects.isEmpty()) {

                List<String> objectTypes = Arrays.asList(analysisRunTypes.split(","));
                List<String> objectStereotypes = Arrays.asList(analysisRunObjects.split(","));

                // Types and stereotypes are paired by position, so the request is sent only when
                // both comma lists have the same length; for example, "A,B" with "x" sends
                // nothing.
                if ((objectTypes.size() > 0) && (objectStereotypes.size() > 0)
                        && (objectTypes.size() == objectStereotypes.size())) {

                    CFBatchUtil.sendAnalysisRequest(buildAnalysisRequest(ImportPattern.BATCH, objectTypes, objectStereotypes));
                }
            }
            

		} catch (Exception ex) {
		    _logger.logp(Level.FINEST, CLS, METHOD_NAME, CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
                    new Object[] {ex.getLocalizedMessage() }), ex);
		}
		
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * All properties are re-read into the fields on every run. parseBoolean returns false for null
	 * or for anything but a case-insensitive "true", and a non-numeric timeout throws
	 * NumberFormatException, which run's outer handler catches.
	 */
	private void readAllProperties() {
		// read some startup parameters.
		failOnError = Boolean.parseBoolean((String) properties.get
                (PROPERTY_FAIL_ON_ERROR));
		spssJobs    = (String) properties.get(PROPERTY_SPSS_JOBS_CFG);
		baseJobPath = StringUtils.asString((String) properties.get(PROPERTY_BASE_JOB_PATH));
		analysisRunTypes  = StringUtils.asString((String) properties.get(PROPERTY_ANALYSIS_RUN_TYPES_CFG));
		analysisRunObjects = StringUtils.asString((String) properties.get(PROPERTY_ANALYSIS_RUN_OBJS_CFG));
		
		String timeoutValue = (String) properties.get(PROPERTY_TIMEOUT_IN_SEC);

		if (timeoutValue != null)
			timeoutInSeconds = Long.parseLong(timeoutValue);

	}

	/**
	 * Joins two path pieces after normalizing each one to start with a slash and drop one trailing
	 * slash.
	 */
	private String bindJobPath (String stringA, String stringB) {
		return validateJobPath(stringA) + validateJobPath(stringB);
	}

	/**
	 * An empty string passes through unchanged, so an empty base leaves only the normalized job
	 * path. Only one leading or trailing slash is handled: "a/" becomes "/a", "/" becomes "" and
	 * "//a" keeps both slashes.
	 */
	private String validateJobPath (String jobPath){
		String result = jobPath;
		if (jobPath.length() > 0) {
			if (! jobPath.startsWith("/") )
				result = "/" + jobPath;
			if (jobPath.endsWith("/"))
				result = result.substring(0, result.length() - 1);
		}

		return result;
	}


	/**
	 * Messages are built only when FINEST is enabled, and they show the job path and each
	 * parameter's key and value.
	 */
	private void logInvokingSPSSJob (SPSSJob spssJob, String method_name) {
		String METHOD_PARM2 =  "{0}";

		if (_logger.isLoggable(Level.FINEST)){
			_logger.logp(Level.FINEST, CLS, method_name, "Invoking SPSS Job " + METHOD_PARM2,  spssJob.getJobPath());
			for(SPSSJobParam param : spssJob.getJobParams()){
				_logger.logp(Level.FINEST, CLS, method_name, "SPSS Job Param: " + METHOD_PARM2 + ", Value: "
						+ "{1}" , new Object[] { param.getParamKey(), param.getParamValue() });
			}
		}
	}
	
    /**
     * All lookups run inside one DAOHandler execute call and share its connection. On DAOException
     * the method logs the error and returns null.
     */
    private AnalysisRequest buildAnalysisRequest(ImportPattern pattern, List<String> objectTypes,
            List<String> objectStereotypes) {
        
        AnalysisRequest analysisRequest = null;
        
        String METHOD_NAME = "buildAnalysisRequest";
        
        try{
        
            analysisRequest = new DAOHandler<SPSSRunner, AnalysisRequest>() {
            
                @Override
                protected AnalysisRequest execute(Connection conn) throws DAOException {
                    AnalysisRequest request = new AnalysisRequest();
                    request.setImportPattern(pattern);
                    
                    // setObjects
                    int index = 0;
                    // index keeps each stereotype aligned with its type by position. A pair with
                    // no matching generic type is skipped, so the request can hold fewer objects
                    // than there are configured types.
                    for (String objectType : objectTypes) {
                        
                        GenericTypePOJO genericObject = CFBatchUtil.getGenericType(conn, objectType.trim(), objectStereotypes.get(index).trim());
                            
                        if (genericObject != null) {
                            SubmittedObject submittedObject = new SubmittedObject();
                            // The trimmed type string is converted to the ObjectType enum; the
                            // same trimmed value was used for the lookup above.
                            submittedObject.setObjectType(ObjectType.fromValue(objectType.trim()));
                            submittedObject.setObjectId(genericObject.getId());
                            
                            request.getMessageData().add(submittedObject);
                        }
                        index++;
                    }

                    return request;
                }
            }.runBatch(METHOD_NAME);

        } catch (DAOException ex) {
            _logger.logp(Level.FINEST, CLS, "buildAnalysisRequest", CFReason.UNKNOWN_ERROR.getLocalizedMessage(Locale.getDefault(),
                    new Object[] {ex.getLocalizedMessage() }), ex);
        }
        
        return analysisRequest;
    }
    

}
