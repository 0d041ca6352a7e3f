package com.ibm.cf.rest.folio.validators;

import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.List;
import java.util.UUID;

/**
 * Contract shared by the workflow validators; each method works on one pojo type T, identified by
 * a numeric id, a stereotype string, or both.
 */
public interface IWorkflowValidator<T>  {

	/**
	 * Licence text kept as a constant so it is carried in the compiled class.
	 */
	public static final String COPYRIGHT = 
			"\n" +
			"\n" + "Licensed Materials - Property of IBM\n" +
			"\n" + "PID 5725-P56\n" +
			"\n" + "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n"+
			"\n" + "US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with\n"+
			"IBM Corp.\n" +
			"\n" ;
	
	/**
	 * Validates a pojo by identifier.
	 * The pojo can be identified by its numerical identifier, its
	 * stereotype, or both. If both are identified, the numerical
	 * identifier must match the one retrieved from the stereotype.
	 * @param pojo
	 * @param transactionId
	 */
	public boolean isValidByIdentifier(T pojo, UUID transactionId) throws DAOException, DAOInputException;

	/**
	 * Validates a pojo by its numerical identifier.
	 * @param pojo
	 * @param transactionId
	 * @throws DAOException 
	 */
	public boolean isValidById(T pojo, UUID transactionId) throws DAOException, DAOInputException;
	
	/**
	 * Validates a pojo by its stereotype.
	 * @param pojo
	 * @param updateId
	 * @param transactionId
	 * @throws DAOException 
	 * @throws DAOInputException 
	 */
	public boolean isValidByStereotype(T pojo, boolean updateId, UUID transactionId) throws DAOException, DAOInputException;
	
	/**
	 * Validates a pojo has all of the required attributes for
	 * insertion into the database and does not already exist.
	 * @param pojo
	 * @param transactionId
	 * @throws DAOException 
	 */
	public boolean isValidNew (T pojo, UUID transactionId) throws DAOInputException, DAOException;
	
	/**
	 * Scans list of pojos and if present, removes the first item matching the supplied
	 * objects identifier or stereotype. No effect if item does not exist in list.
	 * @param pojos
	 * @param id
	 * @param stereotype
	 */
	public void removeFromList(List<T> pojos, Long id, String stereotype);
	
	/**
	 * Checks whether supplied list contains a pojo with
	 * supplied stereotype.
	 * @param pojos
	 * @param stereotype
	 */
	public boolean containsByStereotype(List<T> pojos, String stereotype);
	
	/**
	 * Checks whether supplied list contains a pojo with
	 * supplied id.
	 * @param pojos
	 * @param id
	 */
	public boolean containsById(List<T> pojos, Long id);
	
	/**
	 * Iterates passed list of pojos. For each pojo,
	 * the list is scanned to determine if there is more
	 * than one pojo with the same identification
	 * In other words, ensures that the list contains no
	 * duplicate pojos.
	 * Comparisons can be made either via identifier (ignoring
         * any stereotypes) or via deep comparison, depending on the value
	 * supplied for compareIds parameter.
	 * No return indicates success. If a duplicate entry is found,
	 * an exception is thrown.
	 * @param pojos
	 * @param compareIds (true compares numerical identifiers, false performs a deep compare)
	 * @throws DAOInputException (if duplicate found).
	 */
	public void validateUnique(List<T> pojos, boolean compareIds) throws DAOInputException;

	/**
	 * Retrieves the id for the pojo corresponding to the supplied
	 * stereotype.
	 * @param stereotype
	 * @param transactionId
	 * @throws DAOException 
	 */
	public Long getIdFromStereotype(String stereotype, UUID transactionId) throws DAOException, DAOInputException;

}
