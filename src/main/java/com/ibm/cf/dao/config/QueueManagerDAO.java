/*
 * Lists the queues defined on an IBM MQ queue manager and returns them as GenericTypePOJO entries.
 * getAllQueueReferences gets the MQ home path and queue manager name from the other two methods,
 * which look up system properties through SystemPropertyDAO. It then prepares the native library
 * path, sends a PCF inquiry through a PCFAgent and turns the returned string list into POJOs. The
 * caller's java.library.path value is saved first and restored afterwards.
 */
package com.ibm.cf.dao.config;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.mq.MQUtils10;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.MQCFIN;
import com.ibm.mq.pcf.MQCFSL;
import com.ibm.mq.pcf.MQCFST;
import com.ibm.mq.pcf.PCFAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueueManagerDAO {
	public static final String COPYRIGHT = "" +
			"\n\n" +
			"Licensed Materials - Property of IBM\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n";
	
	/**
	 * CLS and _logger are passed to every CFReason log call and to the entering/exiting tracing.
	 */
	private static final String CLS = QueueManagerDAO.class.getName();
	private static final Logger _logger= Logger.getLogger(QueueManagerDAO.class.getPackage().getName());
	
	public static List<GenericTypePOJO> getAllQueueReferences() throws DAOException {

		final String methodName = "getAllQueueReferences"; 
		
		PCFAgent agent = null;
		MQCFH cfh = null;
		MQCFSL cfsl = null;
		// Queue name "*" and queue type 1001 (all queue types)
		final PCFParameter[] parameters = {new MQCFST(2016,"*"), new MQCFIN(20,1001)};
		final ArrayList<GenericTypePOJO> results = new ArrayList<GenericTypePOJO>();	

		// Saved before setupMQPath runs so the finally block can restore the caller's value
		// whatever the outcome.
		final String libPath = System.getProperty("java.library.path");

		try {
			MQUtils10.setupMQPath(getMQHomePath(),libPath);

			String qMgrName = getQueueManagerName();
			// The name is null when the CF.MQ.QMGR property is missing, and then the literal
			// "DEFAULT" is passed to PCFAgent.
			qMgrName = qMgrName != null ? qMgrName : "DEFAULT";	

			if(_logger.isLoggable(Level.FINER)){
				_logger.fine("Checking Queue Manager name : " + qMgrName);
			}		

			agent = new PCFAgent(qMgrName);
			// Command 18: inquire queue names
			final MQMessage[] responses = agent.send(18, parameters);			        
			//Accessing the data
			if(responses != null){
				// Only the first response message is parsed.
				cfh = new MQCFH(responses[0]);
			}

			// A null header means no responses came back, and a nonzero reason means the command
			// failed; both end in QUEUE_MANAGER_LOOKUP_ERROR.
			if((cfh == null) || (cfh.reason != 0) ) {
				if(_logger.isLoggable(Level.FINER)){
					_logger.fine("Unable to connect to the queue manager to obtain the queues");										
				}
				throw new DAOException(CFReason.QUEUE_MANAGER_LOOKUP_ERROR);
			}	

			cfsl= new MQCFSL(responses[0]);
			for(int i=0;i < cfsl.strings.length; i++) {				
				final GenericTypePOJO queue = new GenericTypePOJO();
				// Ids are 1-based positions in the returned list, so the third name gets id 3; the
				// queue name serves as both name and stereotype.
				queue.setId(new Long(i+1));
				queue.setName(cfsl.strings[i]);
				queue.setStereotype(cfsl.strings[i]);
				results.add(queue);				
			}
		}
		catch(final DAOException e) {
			// Rethrown unchanged so the generic catch below does not log and rewrap the lookup
			// error thrown above.
			throw e;
		} 
		catch (Exception ioe) {
			// Other failures, such as path setup or MQ errors, are logged with their cause and
			// then replaced by a DAOException that does not carry it.
			CFReason.QUEUE_MANAGER_LOOKUP_ERROR.log(null, ioe, _logger, CLS, methodName);
			throw new DAOException(CFReason.QUEUE_MANAGER_LOOKUP_ERROR);
		} finally {
			try {				
				// Restored even on failure, so any change made during setup does not outlast this
				// call.
				System.setProperty("java.library.path",libPath);

				if(agent != null) {
					agent.disconnect();
				}

			} catch (MQException mqe) {				
				CFReason.QUEUE_MANAGER_LOOKUP_ERROR.log(null, mqe, _logger, CLS, methodName);
				// A failed disconnect also becomes a lookup error and replaces any exception
				// already propagating.
				throw new DAOException(CFReason.QUEUE_MANAGER_LOOKUP_ERROR);
			}            
		}

		return results;
	}


	public static String getQueueManagerName() throws DAOException {		
		final String methodName = "getQueueManagerName"; 

		_logger.entering(CLS, methodName);

		// If the property is absent, the method logs PROPERTY_NOT_FOUND and returns null instead
		// of throwing.
		final SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MQ.QMGR");

		String result = null;

		// Avoid returning the actual POJO

		if (sp == null) {
			CFReason.PROPERTY_NOT_FOUND.log(new String[]{"CF.MQ.QMGR"}, _logger, CLS, methodName);
		} else {
			result = sp.getValue();
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}

	public static String getMQHomePath() throws DAOException {		
		final String methodName = "getMQHomePath"; 

		_logger.entering(CLS, methodName);

		// Follows the same pattern for CF.MQ.HOME: it returns null when the property is missing.
		final SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MQ.HOME");

		String result = null;

		// Avoid returning the actual POJO

		if (sp == null) {
			CFReason.PROPERTY_NOT_FOUND.log(new String[]{"CF.MQ.HOME"}, _logger, CLS, methodName);
		} else {
			result = sp.getValue();
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}

}
