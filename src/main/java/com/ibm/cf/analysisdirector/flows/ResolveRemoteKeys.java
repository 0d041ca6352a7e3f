/*
 * Turns the remote keys submitted with an analysis request into internal object ids. Each
 * submitted key, type and system id is copied into a query record, and the whole batch is resolved
 * in one DAO call. Each resolved entry then either adds an object to the context's message data or
 * counts as an error. The data import's record and error counts are read first, raised per entry
 * and written back at the end. A missing or empty key list leaves the context untouched.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.message.SubmittedObject;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.utils.DAOException;

import java.util.ArrayList;
import java.util.List;

public class ResolveRemoteKeys extends FlowAction<AnalysisRequestContext> {
    public static final String COPYRIGHT
	  = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
    /** Logging Variable */
    private static final String CLS = ResolveRemoteKeys.class.getName();
    private static final CFMLogger logger = CFMLogger.getLogger(ResolveRemoteKeys.class.getPackage().getName());
    
    /**
     * Create a new ResolveRemoteKeys flow.
     */
    public ResolveRemoteKeys() {
    }

    /**
     * Called so that the action can start its work.
     * 
     * @param ctx The flow context for all actions
     * @throws CFException
     */
    @Override
    public void run(AnalysisRequestContext ctx) throws CFException {
	final String methodName = "run";
	logger.entering(CLS, methodName, ctx);

	try {
	    List<SubmittedObject> remoteKeys = ctx.getRemoteKeys();
	    if (remoteKeys != null && remoteKeys.size() > 0) {
		// Query records keep the order of the submitted keys, and the loop below relies on that
		// order to pair each result with its request by position.
		List<RemoteKeyReference> queryKeys = new ArrayList<RemoteKeyReference>(remoteKeys.size());
		for (SubmittedObject o : remoteKeys) {
		    RemoteKeyReference p = new RemoteKeyReference();
		    p.setRemoteKey(o.getRemoteKey());
		    p.setObjectType(o.getObjectType() == null ? null : o.getObjectType().value());
		    p.setSystemId(o.getSystemId());
		    queryKeys.add(p);
		}
		List<RemoteKeyReference> resolvedIds = RemoteKeyReferenceDAO
			.resolve(queryKeys);

		// count the requested keys that were found in the database ...
		long errorCount = ctx.getDataImport().getErrorCount();
		long recordCount = ctx.getDataImport().getRecordCount();
		int n = resolvedIds.size();
		for (int i = 0; i < n; i++) {
		    SubmittedObject initial = remoteKeys.get(i);
		    RemoteKeyReference mapped = resolvedIds.get(i);
		    // A null object id means the key was not found. A found key whose stored type differs
		    // from a type given in the request is also an error, while a request with no type
		    // accepts any stored type.
		    if (mapped.getObjectId() != null) {
			if (initial.getObjectType() != null
				&& !mapped.getObjectType().equals(
					initial.getObjectType().value())) {
			    errorCount++;
			    logBadRequest(CFReason.AD_AR_RK_MISMATCHING_TYPE,
				    mapped);
			} else {
			    // The class is fully qualified because this message type shares its simple name
			    // with java.lang.Object.
			    com.ibm.cf.analysis.message.Object duObject = new com.ibm.cf.analysis.message.Object();
			    duObject.setObjectID(mapped.getObjectId());
			    duObject.setObjectType(ObjectType
				    .fromValue(mapped.getObjectType()));
			    ctx.getMessageData().add(duObject);
			    recordCount++;
			}
		    } else {
			++errorCount;
			logBadRequest(CFReason.AD_AR_RK_NOT_RESOLVED, mapped);
		    }
		}
		ctx.getDataImport().setErrorCount(errorCount);
		ctx.getDataImport().setRecordCount(recordCount);
	    }
	} catch (DAOException e) {
	    CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR,
		    e);
	    logger.throwing(CLS, methodName, cfe);
	    throw cfe;
	} catch (Exception e) {
	    CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
		    new String[] { e.getLocalizedMessage() }, e);
	    cfe.log(logger, CLS, methodName);
	    logger.throwing(CLS, methodName, e);
	    throw cfe;
	}
	
	logger.exiting(CLS, methodName);
    }
    
    /**
     * Logs a rejected key as XML under the given reason, renaming the submittedObject element to
     * messageData. If marshalling fails, the reason is logged with a null string, and the entry is
     * always attributed to the run method.
     */
    private void logBadRequest(CFReason reason, Object object) {
	String objectString = null;
	try {
	    objectString = CFXmlObject.marshal(object);
	    if ( objectString != null ) {
		objectString = objectString.replace("submittedObject", "messageData");
	    }
	} catch (Throwable t) {
	    // ignored
	}
	reason.log(new String[] { objectString }, logger, CLS, "run");
    }
}
