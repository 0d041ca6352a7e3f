package com.ibm.cf.handler;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.handler.internal.AnalysisRunFolioReferenceHandler;
import com.ibm.cf.handler.internal.AssessmentResultHandler;
import com.ibm.cf.handler.internal.CreateHandler;
import com.ibm.cf.handler.internal.FolioActionHandler;
import com.ibm.cf.handler.internal.FolioProcessor;
import com.ibm.cf.handler.internal.KeyHandler;
import com.ibm.cf.handler.internal.NoteHandler;
import com.ibm.cf.handler.internal.ODMHandler;
import com.ibm.cf.handler.internal.ParentKeyHandler;
import com.ibm.cf.handler.internal.PropertyTranslatorHandler;
import com.ibm.cf.handler.internal.RelatedKeysHandler;
import com.ibm.cf.handler.internal.RelationshipCollectHandler;
import com.ibm.cf.handler.internal.RelationshipCreateHandler;
import com.ibm.cf.handler.internal.SearchHandler;
import com.ibm.cf.handler.internal.UpdateHandler;
import com.ibm.cf.rest.folio.extensions.ExtensionFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.xml.bind.JAXBException;

/**
 * Message-Driven Bean for receiving messages of folios and
 * storing them in the database. Transactions are bean-managed.
 */

@MessageDriven(
        activationConfig = { 
                @ActivationConfigProperty(
                        propertyName = "destinationType",
                        propertyValue = "javax.jms.Queue")
        }, 
        mappedName = "/CF.FOLIO")
@DeclareRoles("cfmengine")
@TransactionManagement(TransactionManagementType.BEAN)
@RunAs("cfmengine")
public class FolioMessageReciever implements MessageListener {			

	public static final String COPYRIGHT = "\n"
		      + "\n"
		      + "Licensed Materials - Property of Example Vendor\n"
		      + "\n"
		      + "PID 5725-P56\n"
		      + "\n"
		      + "(C) Copyright Example Vendor Ltd. 2013, 2017  All Rights Reserved\n"
		      + "\n"
		      + "US Government Users Restricted Rights - Use, duplication or\n"
		      + "disclosure restricted by GSA ADP Schedule Contract with\n"
		      + "Example Vendor Ltd.\n" + "\n";

	private static final String CLS = FolioMessageReciever.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(FolioMessageReciever.class.getPackage().getName());

	private static final String ERROR_QUEUE = "/CF.FOLIO.ERROR";

	// These instance variables are specific to each message, so they are reset for every message processed.
	private Set<String> keys;
	private Map<Folio, String> mapFolioAction;
	private Map<Folio, String> mapSearchKey;
	private Map<Folio, Long> mapFolioAssessmentResult;
	private Map<Folio, List<String>> mapRelatedKeys;
	private Map<String, List<Folio>> mapKeyFolios;
	private Map<Folio, List<Relationship>> mapFolioRelationships;
	private Map<Folio, String> mapParentKey;
	
	private Long analysisRunId = null;
	private UUID transactionId = null;
	
	// Static and shared by every bean instance, so it holds the keys being processed by any
	// thread; guard compound checks and waits with a lock on this list itself.
	private static List<String> synchronizedKeys = Collections.synchronizedList(new ArrayList<String>());	
	
    /**
     * Called when a message is received off the queue
     */    
    public void onMessage(Message message) {
    	final String METHOD_NAME = "onMessage";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{message});

    	// Set once the message has gone to the error queue, so a later failure in finally does not
    	// report it again.
    	boolean isInError = false;
    	// Set once checkKeysInUse has claimed this message's keys; only claimed keys are released.
    	boolean keysClaimed = false;
    	    		
		// These instance variables are specific to each message, so they need to be created here
		keys = new HashSet<String>();
		mapFolioAction = new HashMap<Folio, String>();
		mapSearchKey = new HashMap<Folio, String>();
		mapFolioAssessmentResult = new HashMap<Folio, Long>();
		mapRelatedKeys = new HashMap<Folio, List<String>>();
		mapKeyFolios = new HashMap<String, List<Folio>>();
		mapFolioRelationships = new HashMap<Folio, List<Relationship>>();
		mapParentKey = new HashMap<Folio, String>();
		analysisRunId = null;
		transactionId = null;
		try {		
			// Read message to get folios
			List<Folio> folios = readMessage(message);
			
			try {
				// getLongProperty fails when the property is absent, and any such failure is
				// turned into a MESSAGE_PROPERTY_NOT_SPECIFIED error; it happens before keys are
				// claimed, so no key cleanup is needed.
				analysisRunId = message.getLongProperty("analysisRunId");
			} catch (Exception e) {
				_logger.logp(Level.WARNING, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
				throw new CFException(CFReason.MESSAGE_PROPERTY_NOT_SPECIFIED, new Object[]{"analysisRunId"});
			}
			
		 	// Process Folios and their properties building lists to use for rest of processing
		 	initialProcess(folios);

			// ... check keys with another thread is creating a folio with the same key(s)
			String key = null;
			// Loops because notifyAll wakes every waiter and another thread may claim a clashing
			// key first; the check and the wait hold the same lock, so no notifyAll is missed.
			synchronized (synchronizedKeys) {
				while ( (key = checkKeysInUse(keys)) != null ) {
					_logger.logp(Level.FINE, CLS, METHOD_NAME, "Detected folio with matching key {0} is being created waiting to create new folio", key);
					synchronizedKeys.wait();
				}
			}
			keysClaimed = true;
		 	
		 	// Search for any folios
		 	searchProcess(folios);
		 	// Create/Update folios
		 	createAndUpdateProcess(folios);
			
		} catch (JMSException jmse) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, jmse.getLocalizedMessage(), jmse);
			// Serious error have no further processing
			isInError = error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR, new Object[]{jmse.getLocalizedMessage()}, jmse), analysisRunId, transactionId);
		} catch (DAOInputException dfe) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, dfe.getLocalizedMessage(), dfe);
			isInError = error(ERROR_QUEUE, message, dfe, analysisRunId, transactionId);
		} catch (DAOException dfe) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, dfe.getLocalizedMessage(), dfe);
			isInError = error(ERROR_QUEUE, message, dfe, analysisRunId, transactionId);
		} catch (CFException cfe) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, cfe.getLocalizedMessage(), cfe);
			isInError = error(ERROR_QUEUE, message, cfe, analysisRunId, transactionId);
		} catch (Exception e) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
			// Serious error have no further processing
			isInError = error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e), analysisRunId, transactionId);
		} finally {
			// Need to end the transaction, but have to protect the real error from an exception on a failed transaction
			try {
				boolean success = false;
				try {
				// transactionId stays null when the failure came before createAndUpdateProcess, so
				// there is nothing to end and events are deregistered instead.
				if (transactionId != null) {
					// Commit any changes only if no errors are detected.
					success = TransactionManager.getInstance().endTransaction(transactionId);
				}
				
				// Publish the events depending on if commit was successful
				if (success) {
					// Events registered under the transaction are published only after a
					// successful commit; otherwise they are discarded so listeners never see
					// rolled-back changes.
					ExtensionFactory.getPublishExtension().publishRegisteredEvents(transactionId);
				} else {
					ExtensionFactory.getPublishExtension().deregisterEvents(transactionId);
				}
				
				} finally {
				// Finished create of folios for this message so tell waiting folio creations to start
				if (keysClaimed && keys != null && !keys.isEmpty()) {
					synchronized (synchronizedKeys) {
						// Runs in finally even on error, so keys claimed by checkKeysInUse are
						// always released, and keys this message never claimed stay with their
						// owner; removeAll drops every equal entry, and a key claimed by
						// two messages cannot be in the list twice because checkKeysInUse refuses
						// clashes.
						synchronizedKeys.removeAll(keys);
						synchronizedKeys.notifyAll();
					}
					
					_logger.logp(Level.FINE, CLS, METHOD_NAME, "Folio creation with keys {0} completed notifying all threads", keys.toString());
				}
				}
			} catch (Exception e) {
				_logger.logp(Level.WARNING, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
				// Avoids sending the same message to the error queue twice when processing had
				// already failed.
				if (! isInError) {
					error(ERROR_QUEUE, message, new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e), analysisRunId, transactionId);
				}
			}	
		}
    }
    
    
    /**
     * Initialises the FolioProcessor with handlers used to collect all the required information from the incoming messages.  There should be
     * no reason to write directly to the database or messaging queue from this method.
     */			
	public void initialProcess(List<Folio> folios) throws Exception {
    	final String METHOD_NAME = "initialProcess";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{folios});
    	
    	FolioProcessor initialProcessor = new FolioProcessor();
    	initialProcessor.registerFolioPropertyHandler(new FolioActionHandler(mapFolioAction));
    	initialProcessor.registerFolioPropertyHandler(new ParentKeyHandler(mapParentKey));
		initialProcessor.registerFolioPropertyHandler(new RelatedKeysHandler(mapRelatedKeys));
		initialProcessor.registerFolioPropertyHandler(new NoteHandler());
    	initialProcessor.registerFolioHandler(new KeyHandler(keys, mapFolioAction, mapRelatedKeys, mapSearchKey));
    	// Property handlers and folio handlers are registered separately; the ODM handler is
    	// registered as both so it sees each property and each whole folio.
    	initialProcessor.registerFolioHandler(new AssessmentResultHandler(mapFolioAssessmentResult));
		initialProcessor.registerFolioHandler(new RelationshipCollectHandler(mapFolioRelationships));

		ODMHandler odmPropertyHandler = new ODMHandler();
		initialProcessor.registerFolioPropertyHandler(odmPropertyHandler);
		initialProcessor.registerFolioHandler(odmPropertyHandler);    	

    	initialProcessor.processFolios(folios);
    	
    	_logger.exiting(CLS, METHOD_NAME);    		
	}
	
    /**
     * Initialises the FolioProcessor with handlers used to search for existing folios matching the incoming ones.
     */			
	public void searchProcess(List<Folio> folios) throws Exception {
    	final String METHOD_NAME = "searchProcess";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{folios});

    	FolioProcessor searchProcessor = new FolioProcessor();
    	// Certain property names need to be translated to a common name for searching
    	searchProcessor.registerFolioPropertyHandler(new PropertyTranslatorHandler());
       	searchProcessor.registerFolioHandler(new SearchHandler(mapKeyFolios, mapRelatedKeys, mapSearchKey, mapParentKey));      	
    	searchProcessor.processFolios(folios);
    	
    	_logger.exiting(CLS, METHOD_NAME);    	
	}
	
	/**
	 * Initializes the folio processor with the handlers responsible for creating/updating folios and linking them to the appropriate analysis run. 
	 **/
	public void createAndUpdateProcess(List<Folio> folios) throws Exception {
    	final String METHOD_NAME = "createAndUpdateProcess";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{folios});
    	
    	// The transaction starts only here, after searching, so the read and search phases run
    	// outside it and error() can abort only work done from this point on.
    	transactionId = TransactionManager.getInstance().startTransaction();
    	
    	// These are all the handlers used to do the actual processing.  An exception thrown by any of them
    	// skips all further processing of the message.
    	FolioProcessor createProcessor = new FolioProcessor();
    	createProcessor.registerFolioHandler(new CreateHandler(mapFolioAction, mapKeyFolios, transactionId)); 
    	createProcessor.registerFolioHandler(new UpdateHandler(mapFolioAction, mapKeyFolios, transactionId));
    	createProcessor.registerFolioHandler(new AnalysisRunFolioReferenceHandler(mapFolioAssessmentResult, analysisRunId, transactionId));
    	createProcessor.processFolios(folios);
    	
    	// The linking of relationships should occur once all the folios have folio ids, otherwise related folios may not be created.
    	createProcessor = new FolioProcessor();
    	createProcessor.registerFolioHandler(new RelationshipCreateHandler(mapFolioAssessmentResult, mapParentKey, mapFolioRelationships, mapKeyFolios, mapRelatedKeys, mapSearchKey, transactionId));
    	createProcessor.processFolios(folios);
    	
    	
    	_logger.exiting(CLS, METHOD_NAME);    	    
	}
	
	
	/**
	 * Checks the passed in Set of strings against synchronized list of keys and returns null if no matches are
	 * found or the matching string if there was one.  In the case of no matches, the strings are added to the
	 * synchronized list.
	 *   
	 * **Remember to remove any entries should the processing occur in error or before trying to insert into the database**
	 * 
	 * @param keys - Set of keys to check use
	 * @return Clash key - null if no clash
	 */		
	private String checkKeysInUse(Set<String> keys) {
		final String METHOD_NAME = "checkKeysInUse";
		_logger.entering(CLS, METHOD_NAME, new Object[]{keys});
		
		synchronized(synchronizedKeys) {
			for (String key : keys) {
				if (synchronizedKeys.contains(key)) {
					_logger.exiting(CLS, METHOD_NAME, key);
					return key;
				}
			}
			
			// Check and claim happen under one lock so two threads cannot both find a key free and
			// both claim it.
			synchronizedKeys.addAll(keys);
		}
		
		_logger.exiting(CLS, METHOD_NAME);
		return null;
	}
    
	/**
	 * Handle reading the messages
	 * @param message
	 * @return the folios contained in the message
	 * @throws JMSException
	 * @throws CFException 
	 */
	private List<Folio> readMessage(Message message) throws JMSException, CFException {
    	final String METHOD_NAME = "readMessage";
    	_logger.entering(CLS, METHOD_NAME, new Object[]{message});
    	
		String messageText = null;
		List<Folio> inMessage = null;
		try {
			if (message instanceof TextMessage) {
				 messageText = ((TextMessage)message).getText();
			} else if (message instanceof BytesMessage) {
				BytesMessage bytesMessage = (BytesMessage)message;
				// Went with casting to an integer as array size can't be a long anyway.
				long length = bytesMessage.getBodyLength();  
				// A body over Integer.MAX_VALUE bytes overflows the int cast and the array
				// allocation fails.
				byte[] value = new byte[(int)length];	
				
				// Any JMSException has to just be thrown at this point.
				bytesMessage.readBytes(value);

				// Use UTF-8 encoding should support most languages and compatible with other systems
				try {
					// UTF-8 is always supported by the JVM, so the encoding exception is not
					// expected in practice.
					messageText = new String(value, "UTF-8");
				} catch (UnsupportedEncodingException ue) {
					CFReason.FAIL_READ_MSG_TEXT_ENCODING.log(new Object[]{}, ue, _logger, Level.WARNING, CLS, METHOD_NAME);
					throw new CFException(CFReason.FAIL_READ_MSG_TEXT_ENCODING, null, ue);
				}								
			} else {
				// Does not understand the message type so throw an exception
				_logger.logp(Level.WARNING, CLS, METHOD_NAME, CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD.getLocalizedMessage(Locale.getDefault(), null));
				throw new CFException(CFReason.FAIL_READ_MSG_TEXT_JMS_MSG_TYPE_AD);
			}
			
			_logger.logp(Level.FINEST, CLS, METHOD_NAME,"Incoming Message: {0}", messageText);
			inMessage = CFXmlObject.unmarshalToList(messageText, Folio.class);			
		} catch (ClassCastException cce) {
			// Did not receive a Folio XML, so throw a different exception
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, CFReason.AD_INCORRECT_MESSAGE_TYPE.getLocalizedMessage(Locale.getDefault(), new String[]{"/CF.FOLIO", messageText}));
			throw new CFException(CFReason.AD_INCORRECT_MESSAGE_TYPE, new String[] {"/CF.FOLIO", messageText}, cce);	
		} catch (JAXBException jaxb) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, CFReason.UNABLE_TO_PARSE_MESSAGE.getLocalizedMessage(Locale.getDefault(), new String[]{messageText}), jaxb);
			throw new CFException(CFReason.UNABLE_TO_PARSE_MESSAGE, new String[]{messageText}, jaxb);
		} 
		
		_logger.exiting(CLS, METHOD_NAME, inMessage);	
		return inMessage;		
	}

	/**
	 * Handles when a message fails to be processed correctly by sending it to the target queue; always returns true.
	 * @param targetQueue
	 * @param message
	 * @param cfe
	 * @param analysisRunId
	 * @param transactionId
	 * @return true
	 */
    private boolean error(String targetQueue, Message message, Exception cfe, Long analysisRunId, UUID transactionId) {
       	final String METHOD_NAME = "error";
    	_logger.entering(CLS, METHOD_NAME, new Object []{targetQueue, message, cfe, analysisRunId, transactionId});
    	
    	Connection connection = null;
    	Session session = null;
    	MessageProducer producer = null;
    	try {
			if (transactionId != null) {
				// Update transaction that there has been a failure and the transaction should be aborted
				TransactionManager.getInstance().updateTransactionState(transactionId, false);
			}
    		
    		InitialContext ic = new InitialContext();
    		QueueConnectionFactory queueCF = (QueueConnectionFactory)ic.lookup("java:comp/env/jms/CounterFraudCF");
    		connection = queueCF.createConnection();
    		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    		Queue queue = (Queue)ic.lookup(targetQueue);
    		producer = session.createProducer(queue);
    		    		
			// Original properties are dropped so the error copy carries only analysisRunId and the
			// CFException text.
			message.clearProperties();

			if (analysisRunId != null) {
				message.setLongProperty("analysisRunId", analysisRunId);
			}
			
			// Builds the whole cause chain, e.g. "A\nCaused By: B\nCaused By: C", into one string
			// property.
			StringBuffer localizedMessage = new StringBuffer(cfe.getLocalizedMessage());
			Throwable causedBy = cfe.getCause();
			while (causedBy != null) {
				localizedMessage.append("\nCaused By: ").append(causedBy.getLocalizedMessage());
				causedBy = causedBy.getCause();
			}
			message.setStringProperty("CFException", localizedMessage.toString());
			
			producer.send(message);	    		
    	} catch (Exception e) {
    		(new CFException(CFReason.UNKNOWN_ERROR, new Object[]{e.getLocalizedMessage()}, e)).log(_logger, Level.WARNING, CLS, METHOD_NAME);
    	} finally {
    		// Closed in reverse order of creation; each may still be null if setup failed early.
    		JmsUtils.close(producer);
    		JmsUtils.close(session);
    		JmsUtils.close(connection);
    	}
    	
    	_logger.exiting(CLS, METHOD_NAME);
    	return true;
	}
}
