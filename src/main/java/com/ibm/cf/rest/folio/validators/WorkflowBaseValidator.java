package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Shared validation for workflow pojos; subclasses supply id and stereotype access, the stereotype
 * lookup and the type-specific checks.
 */
public abstract class WorkflowBaseValidator<T,S extends BaseDAO<T>> implements IWorkflowValidator<T>  {
	
	public static final String COPYRIGHT = 
		"\n" +
		"\n" + "Licensed Materials - Property of IBM\n" +
		"\n" + "PID 5725-P56\n" +
		"\n" + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n"+
		"\n" + "US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"IBM Corp.\n" +
		"\n" ;
	
	private final static String CLS = WorkflowBaseValidator.class.getName();
	private final static String PKG = WorkflowBaseValidator.class.getPackage().getName();

	private final static CFMLogger _logger = CFMLogger.getLogger(PKG);

	/** Dao used to access database. **/
	protected S dao;
	
	/** Pojo type. **/
	protected String pojoType;
	
	/** Pojo Class Name. **/
	protected String pojoClassName;

	// Getters.


	public String getPojoType() {
		return pojoType;
	}

	/*
	 * Start of General validation methods.
	 */
	/**
	 * Validates a pojo identified by its numerical identifier, its
	 * stereotype, or both. If both are identified, the numerical
	 * identifier must match the one retrieved from the stereotype. If an
	   * inconsistency is detected, an exception is thrown.
	 * @param pojo
	 * @param transactionId
	 * @throws DAOException 
	 */
	public boolean isValidByIdentifier(T pojo, UUID transactionId) throws DAOException, DAOInputException {
		final String METHOD_NAME = "isValidByIdentifier";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, transactionId});		

		/* Make sure data is consistent. */
		if (getItemId(pojo) != null && getItemStereotype(pojo) != null) {
			Long dbId = getIdFromStereotype(getItemStereotype(pojo), transactionId);
			// If the stereotype lookup returns null rather than throwing, this unboxing throws a
			// NullPointerException.
			if(dbId.longValue() != getItemId(pojo).longValue()){
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_INCONSISTENT_IDENTIFIER, new Object[] {pojoType, getItemId(pojo), getItemStereotype(pojo)});
			}
		}
		
		boolean validById = isValidById(pojo, transactionId);
		// Both checks always run; the pojo is valid if either identifier resolves, and updateId
		// false leaves the pojo unchanged.
		boolean validByStereotype = isValidByStereotype(pojo, false, transactionId);

		_logger.exiting(CLS, METHOD_NAME, validById || validByStereotype);		

		return validById || validByStereotype;
	}
	
	/**
	 * Validates a pojo by its numerical identifier.
	 * @param pojo
	 * @param transactionId
	 * @throws DAOException 
	 */
	public boolean isValidById(T pojo, UUID transactionId) throws DAOException, DAOInputException{
		
		final String METHOD_NAME = "isValidById";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, transactionId});
		if(getItemId(pojo) == null) {
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}
		try{
			dao.get(getItemId(pojo) , null, true, transactionId);
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;
		}
		catch(DAOInputException e){
			// Only a not-found reason becomes false; any other input error from the dao is passed
			// on to the caller.
			if(e.getReason() == CFReason.BASE_INVALID_OBJECT){
				_logger.exiting(CLS, METHOD_NAME, false);
				return false;
			}
			else{
				throw e;
			}
		}
	}
	
	/**
	 * Validates a pojo by its stereotype.
	 * @param pojo
	 * @param updateId
	 * @param transactionId
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	public boolean isValidByStereotype(T pojo, boolean updateId, UUID transactionId) throws DAOException, DAOInputException{

		final String METHOD_NAME = "isValidByStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, updateId, transactionId});
		
		if(getItemStereotype(pojo) == null) {
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}
		try{
			Long id = getIdFromStereotype(getItemStereotype(pojo) , transactionId);
			/** Set pojo's id. **/
			if(updateId && getItemId(pojo) == null){
				setItemId (pojo, id);
				
			}
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;
		}
		catch(DAOInputException e){
			// An unknown stereotype gives false; other lookup errors are rethrown.
			if(e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE){
				_logger.exiting(CLS, METHOD_NAME, false);
				return false;
			}
			else{
				throw e;
			}
		}
	}

	
	
	/**
	 * Validates a pojo has all of the required attributes for
	 * insertion into the database and does not already exist.
	 * @param pojo
	 * @param transactionId
	 * @throws DAOException 
	 */
	public boolean isValidNew (T pojo, UUID transactionId) throws DAOInputException, DAOException{
		final String METHOD_NAME = "isValidNew";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojo, transactionId});		

		/** Throws if a required attribute is missing. **/
		requiredNewItemAttributesSpecified(pojo, true, true, transactionId);

		/** Does it already exist? **/
		try {
			Long id = getIdFromStereotype(getItemStereotype(pojo), transactionId);
			// Any id found means the stereotype is already taken; both a null id and the not-found
			// reason below count as new.
			if(id != null) {		
				throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_KEY_VIA_STEREOTYPE, new Object[] {pojoType, id.toString(), getItemStereotype(pojo)});
			} else {
				_logger.exiting(CLS, METHOD_NAME, true);
				return true;
			}
		} catch (DAOInputException e) {
		if (e.getReason() == CFReason.STEREOTYPE_NO_MATCHING_ID_FOR_TYPE) {
			_logger.exiting(CLS, METHOD_NAME, true);
			return true;
		} else {
			throw e;
		}}

	}
	
	/**
	 * Scans list of pojos and if present, removes the first item matching the supplied
	 * pojos identifier or stereotype. No effect if item does not exist in list.
	 * @param pojos
	 * @param id
	 * @param stereotype
	 */
	public void removeFromList(List <T> pojos, Long id, String stereotype) {
		final String METHOD_NAME = "removeFromList";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojos, id, stereotype});
		if (pojos == null) return;

		/* Scan until we find it, and remove when encountered. */
		int index = -1;
		for (int i = 0; i < pojos.size(); i++) {
			T pojo = pojos.get(i);
			// A non-null id decides the match and the stereotype is then ignored, even if no pojo
			// has that id.
			if (id != null) {
				Long pojoId = getItemId(pojo);
				if (pojoId != null && pojoId.longValue() == id.longValue()) {
					index = i;
					break;
				}
			} else {
				String pojoStereotype = getItemStereotype(pojo);
				if (pojoStereotype != null && pojoStereotype.equals(stereotype)) {
					index = i;
					break;
				}
			}
		}
		// Only the first match is removed; later duplicates stay in the list.
		if (index != -1) {
			pojos.remove(index);
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Returns a pojo from this list matching the supplied
	 * pojos identifier or stereotype. If no member matches
	 * the supplied identification, null is returned. 
	 * @param pojos
	 * @param id
	 * @param stereotype
	 */
	public T retrieveFromList(List <T> pojos, Long id, String stereotype) {
		final String METHOD_NAME = "retrieveFromList";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojos, id, stereotype});
		if (pojos == null) return null;

		/* Scan until we find it, and return it when encountered. */
		int index = -1;
		T returnPojo = null;
		for (int i = 0; i < pojos.size(); i++) {
			T pojo = pojos.get(i);
			if (id != null) {
				Long pojoId = getItemId(pojo);
				// Unboxes id for the comparison; same matching rule as removeFromList, id first
				// and stereotype only when id is null.
				if (pojoId != null && pojoId.longValue() == id) {
					index = i;
					break;
				}
			} else {
				String pojoStereotype = getItemStereotype(pojo);
				if (pojoStereotype != null && pojoStereotype.equals(stereotype)) {
					index = i;
					break;
				}
			}
		}
		if (index != -1) {
			returnPojo =  pojos.get(index);
		}

		_logger.exiting(CLS, METHOD_NAME, returnPojo);
		return returnPojo;
	}



	/**
	 * Checks whether supplied list contains a pojo with
	 * supplied stereotype.
	 * @param pojos
	 * @param stereotype
	 */
	public boolean containsByStereotype(List<T> pojos, String stereotype){

		final String METHOD_NAME = "containsByStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojos, stereotype});		

		// A null list or null stereotype gives false rather than throwing.
		if((pojos == null) || (stereotype == null)){
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}

		for(T pojo : pojos){
			if (getItemStereotype(pojo) != null && 
					getItemStereotype(pojo).equals(stereotype)){
				_logger.exiting(CLS, METHOD_NAME, true);
				return true;
			}
		}

		_logger.exiting(CLS, METHOD_NAME, false);
		return false;
	}


	/**
	 * Checks whether supplied list contains a pojo with
	 * supplied id.
	 * @param pojos
	 * @param id
	 */
	public boolean containsById(List<T> pojos, Long id){

		final String METHOD_NAME = "containsById";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojos, id});		

		if((pojos == null) || (id == null)){
			_logger.exiting(CLS, METHOD_NAME, false);
			return false;
		}

		for(T pojo : pojos){
			if (getItemId(pojo) != null && 
					getItemId(pojo).longValue() == id){
				_logger.exiting(CLS, METHOD_NAME, true);
				return true;
			}
		}

		_logger.exiting(CLS, METHOD_NAME, false);
		return false;
	}


	/**
	 * Iterates passed list of pojos. For each pojo,
	 * the list is scanned to determine if there is more
	 * than one pojo with the same identification
	 * In other words, ensures that the list contains no
	 * duplicate pojos.
	 * No return indicates success. If a duplicate entry is found,
	 * an exception is thrown.
	 * @param pojos
	 * @param inspectId (true compares any id's specified , on false does a deep compare)
	 * @throws DAOInputException (if duplicate found).
	 */
	public void validateUnique(List<T> pojos, boolean inspectId) throws DAOInputException{
		final String METHOD_NAME = "validateUnique";
		_logger.entering(CLS, METHOD_NAME, new Object[]{pojos, inspectId});		
		// Compares every ordered pair, n*(n-1) checks, e.g. 6 for three pojos. A null list throws
		// a NullPointerException, unlike the lookup helpers.
		for (int i = 0; i < pojos.size(); i++) {
			T pojo = pojos.get(i);
			for (int j = 0; j < pojos.size(); j++) {

				// do not compare against yourself
				if (i == j) continue;
				T comparePojo = pojos.get(j);

				if (inspectId) {
					Long pojoId = getItemId(pojo);
					Long compId = getItemId(comparePojo);

					/* Equal keys. */
					if (pojoId != null &&
							compId != null && 
							pojoId.longValue() == compId.longValue() ) {
						// The error reason depends on whether a stereotype is present, so the
						// message can name the stereotype.
						if (getItemStereotype(pojo) == null &&
								getItemStereotype(comparePojo) == null){
							throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_KEY, new Object[] {pojoType, getItemId(pojo)});
						} else {
							// at least one stereotype value has been supplied
							String stereotype;
							if (getItemStereotype(pojo) != null) {
								stereotype = getItemStereotype(pojo);
							} else {
								// must be in compare pojo
								stereotype = getItemStereotype(comparePojo);
							}
							throw new DAOInputException(CFReason.WORKFLOW_MANAGEMENT_DUPLICATE_KEY_VIA_STEREOTYPE, new Object[] {pojoType, getItemId(pojo).toString(), stereotype});	
						}
					}
				} else {
					// Detailed compare.
					compareDeep(pojo, comparePojo);
				}
			}
		}
		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Displays supplied exception to log.
	 * @param e
	 * @param methodName
	 */
	protected void logException(Exception e, String methodName) {
		_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e);
	}

	/**
	 * Method all implementations of this class must implement
	 * to get the identifier from a given pojo.
	 * @param pojo
	 */
	protected abstract Long getItemId(T pojo);

	/**
	 * Method all implementations of this class must implement
	 * to set the identifier in a given pojo.
	 * @param pojo
	 * @param id
	 */
	protected abstract void setItemId(T pojo,Long id);
	
	/**
	 * Method all implementations of this class must implement
	 * to get the stereotype from a given pojo.
	 * @param pojo
	 */
	protected abstract String getItemStereotype(T pojo);
	
	/**
	 * Method all implementations of this class must implement
	 * to get the id for the pojo with the given stereotype.
	 * @param stereotype
	 * @param transactionId
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public abstract Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException ;

	/**
	 * Method all implementations of this class must implement
	 * to verify that the supplied pojo contains all the required
	 * attributes for creation.
	 * @param pojo
	 * @param validate
	 * @param allAttributes
	 * @param transactionId
	 * @throws DAOInputException
	 * @throws DAOException
	 */
	protected abstract boolean requiredNewItemAttributesSpecified (T pojo, boolean validate, boolean allAttributes, UUID transactionId) throws DAOInputException, DAOException;
	
	/**
	 * Method all implementations of this class must implement
	 * to compare two pojos, and if they are deeply equal, 
	 * throws an exception.
	 * @param pojo
	 * @param comparePojo
	 * @throws DAOInputException
	 */
	public abstract void compareDeep (T pojo, T comparePojo) throws DAOInputException;
	
	

}
