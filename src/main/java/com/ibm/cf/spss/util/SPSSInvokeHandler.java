/*
 * Runs a job through SPSSInvokeSOAP after making sure it carries a work folder parameter. The
 * parameter key and folder value come from the SPSSInvokeProperties singleton, and the parameter
 * is added only when the folder value is non-empty and no parameter with that key is present yet.
 */
package com.ibm.cf.spss.util;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.batch.spss.pojo.SPSSJob;
import com.ibm.cf.batch.spss.pojo.SPSSJobParam;

public abstract class SPSSInvokeHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
    protected static final String CLS = SPSSInvokeHandler.class.getName();
    protected static CFMLogger _logger = CFMLogger.getLogger(SPSSInvokeHandler.class.getPackage().getName());

    public static boolean runSPSSJob(SPSSJob spssJob){
        // Delegates with a timeout of 0, which is passed unchanged to SPSSInvokeSOAP.setTimeout.
        return runSPSSJob(spssJob, 0);
    }
	
    public static boolean runSPSSJob(SPSSJob spssJob, long timeout){
        //Add the work folder parameter if it is not already set
        spssJob = addDefaultJobParam(spssJob, SPSSInvokeProperties.INSTANCE.getSPSSKeyWorkFolder(), SPSSInvokeProperties.INSTANCE.getSPSSWorkFolder());
		
        SPSSInvokeSOAP spssInvokeJob = new SPSSInvokeSOAP(spssJob);
        spssInvokeJob.setTimeout(timeout);
		
        return spssInvokeJob.executeSPSSJob();
    }
	
    /**
     * Changes the job's own parameter list in place and hands back the same reference. A null job
     * comes back null, and an empty value adds nothing. For example, with key "workFolder", if the
     * job already holds a "workFolder" entry, nothing is added.
     */
    private static SPSSJob addDefaultJobParam(SPSSJob spssJob, String paramKey, String paramValue){
        if(spssJob != null)
            if(!paramValue.isEmpty())
                if(!checkIfJobParamExists(spssJob, paramKey)){
                    SPSSJobParam defaultParam = new SPSSJobParam();
                    defaultParam.setParamKey(paramKey);
                    defaultParam.setParamValue(paramValue);

                    spssJob.getJobParams().add(defaultParam);
                }
		
        return spssJob;
    }
	
    /**
     * Linear scan that stops at the first entry whose key equals paramKey, so duplicate keys are
     * never counted.
     */
    private static boolean checkIfJobParamExists(SPSSJob spssJob, String paramKey){
        for (SPSSJobParam spssJobParam : spssJob.getJobParams()) {
            if(spssJobParam.getParamKey().equals(paramKey))
                return true;
        }
		
        return false;
    }
}
