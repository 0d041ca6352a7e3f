/*
 * Represents the base object of a relevant-object search: its context, logical type, base type and
 * id. It also holds a stereotype resolved once at construction from the object-type lookup, with
 * parties narrowed to Individual or Organisation. getSourceParameter later reads a named property
 * of that object. It loads the object through the DAO for its stereotype and calls the getter by
 * reflection, so the stereotype must be set before that call. Every parameter read loads the
 * object from the database again.
 */
package com.ibm.cf.dao.relevantobject;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.IndividualDAO;
import com.ibm.cf.dao.party.OrganizationDAO;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.party.pojo.IndividualPOJO;
import com.ibm.cf.dao.party.pojo.OrganizationPOJO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.logging.Level;
import java.util.logging.Logger;

// This class is responsible for holding the sourceObject

public class SourceObject {

	/**
	 * Log records from this class carry RelevantObjectSearch's class name and go to that package's
	 * logger.
	 */
	private static final String CLS = RelevantObjectSearch.class.getName();
	private static final String PKG = RelevantObjectSearch.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	private Long logicalTypeId;
	private Long context;
	private Long baseTypeId;
	private Long baseId;
	protected String stereotype;

	/**
	 * Because the stereotype is resolved here, an invalid base type or a party id with no record
	 * makes construction fail with a DAOInputException.
	 */
	protected SourceObject(Long context, Long logicalTypeId, Long baseTypeId, Long baseId) throws DAOInputException, DAOException {
		this.baseTypeId = baseTypeId;
		this.baseId = baseId;
		this.logicalTypeId = logicalTypeId;
		this.context = context;
		this.stereotype = getSourceStereotype(baseTypeId, baseId);
	}

	/**
	 * Leaves every field null; of these, only stereotype is visible to subclasses.
	 */
	protected SourceObject(){
	}

	/**
	 * Accepts only object types whose additional data is exactly "1"; a missing type or any other
	 * flag raises INVALID_OBJECT_TYPE. For party, the party record is loaded to choose Individual
	 * or Organisation, the values that getSourceParameter and the search's self-match compare
	 * against. Every other stereotype is returned as stored.
	 */
	private String getSourceStereotype(Long baseTypeId, Long baseId) throws DAOInputException, DAOException {
		String METHOD_NAME = "getSourceStereotype";
		_logger.entering(CLS, METHOD_NAME, new Object[] {baseTypeId, baseId} );

		String baseStereotype = null;

		// Get baseType object and then get baseId Object

		// Determine baseType POJO and then determine stereotype for baseId Object
		GenericTypePOJO gtp = GenericTypeDAO.getByID(StereotypeLookupType.OBJECT_TYPE, baseTypeId);

		if (gtp  != null && "1".equals(gtp.getAdditionalData())) {
			baseStereotype = gtp.getStereotype();

			// Determine if party object is individual or organisation

			if (baseStereotype.contentEquals("party")) {
				PartyPOJO party = PartyDAO.get(baseId, true);

				if (party == null) {
					_logger.logp(Level.SEVERE, CLS, METHOD_NAME, "ERROR: No object retrieved by DAO get; passed baseId does not match any baseType objects in the DB");
					throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_OBJECT_RETRIEVED,
							new Object[]{baseStereotype, baseId});
				}
				boolean isIndividual = party.isIndividual();

				if (isIndividual) {
					baseStereotype = "Individual";
				} else {
					baseStereotype = "Organisation";
				}
			}


			_logger.exiting(CLS, METHOD_NAME, baseStereotype);
			return baseStereotype;
		} else {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME,  "ERROR: Invalid object type [{0}]", new Object[] {baseTypeId});
			throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE,
					new Object[]{baseTypeId});
		}
	}


	// Handle lower case parameters too...
	public Object getSourceParameter(String parameter) throws DAOInputException {

		// Maps a template parameter name to a getter: "$name" or "@name" becomes getName, so a
		// lower-case first letter works as well. A null getter value raises NULL_SOURCE_PARAMETER,
		// so the result is never null. An empty name, or a lone $ or @, throws
		// StringIndexOutOfBoundsException before the try.
		String METHOD_NAME = "getSourceParameter";
		_logger.entering(CLS, METHOD_NAME, parameter);

		// Strip out the $ or @ field indicator

		if (parameter.startsWith("$") || parameter.startsWith("@")) {
			parameter = parameter.substring(1, parameter.length());
		}

		// Turn into method call: Capitalise first letter and prepend "get" prefix
		String capsParam =  parameter.substring(0, 1).toUpperCase() + parameter.substring(1);
		String methodName = "get" + capsParam;


		_logger.logp(Level.FINER, CLS, METHOD_NAME, "About to run method [{0}] on stereotype [{1}] via reflection.", new Object[] {methodName, stereotype});



		Object value = null;

		try {
			// The Id is taken from baseId rather than looked up via reflection
			if (methodName.contentEquals("getId")) {
				// id, with either case of first letter, is answered from baseId without loading
				// the object.
				value = baseId;
			}

			else if (stereotype.contentEquals("account")) {
				Account account = AccountDAO.get(baseId, true);
				value = account.getClass().getMethod(methodName).invoke(account);

			} else if (stereotype.contentEquals("transaction")) {
				Transaction transaction = TransactionDAO.get(baseId, true);
				value = transaction.getClass().getMethod(methodName).invoke(transaction);

			} else if (stereotype.contentEquals("Organisation")) {
				PartyPOJO party = PartyDAO.get(baseId, true);
				OrganizationPOJO organisation = OrganizationDAO.getByPartyId(baseId);

				// Party getters are tried first; a name the party class lacks falls back to the
				// organisation record.
				try {
					value = party.getClass().getMethod(methodName).invoke(party);
				} catch (NoSuchMethodException e) {
					value = organisation.getClass().getMethod(methodName).invoke(organisation);
				}

			} else if (stereotype.contentEquals("Individual")) {
				PartyPOJO party = PartyDAO.get(baseId, true);
				IndividualPOJO individual = IndividualDAO.getByPartyId(baseId);

				// As for organisations, the party is tried first and the individual record second.
				try {
					value = party.getClass().getMethod(methodName).invoke(party);
				} catch (NoSuchMethodException e) {
					value = individual.getClass().getMethod(methodName).invoke(individual);
				}
			} else if (stereotype.contentEquals("physical_object")) {
				PhysicalObject physicaObj = PhysicalObjectDAO.get(baseId, true);
				value = physicaObj.getClass().getMethod(methodName).invoke(physicaObj);

			}  else if (stereotype.contentEquals("event")) {
				Event event = EventDAO.get(baseId, true);
				value = event.getClass().getMethod(methodName).invoke(event);

			} else if (stereotype.contentEquals("group")) {
				Group group = GroupDAO.get(baseId, true);
				value = group.getClass().getMethod(methodName).invoke(group);


			} else if (stereotype.contentEquals("folio")) {
				FolioDAO folioDAO =  new FolioDAO();
				Folio folio = folioDAO.get(baseId, null, true, null);
				value = folio.getClass().getMethod(methodName).invoke(folio);
			} else {
				// Unsupported base type request
				_logger.logp(Level.SEVERE, CLS, METHOD_NAME, "ERROR: SourceObject stereotype [{0}] does not match any of the supported DB stereotypes", stereotype);
				throw new DAOInputException(CFReason.RELEVANT_OBJECT_UNSUPPORTED_BASE_TYPE,
						new Object[]{stereotype, RelevantObjectConstants.SUPPORTED_TYPES});
			}
		} catch (NullPointerException npe) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, "ERROR: No object retrieved by DAO get; passed baseId does not match any baseType objects in the DB");
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_OBJECT_RETRIEVED,
					new Object[]{stereotype, baseId});
		} catch (Exception e) {
			// Covers a getter the loaded class lacks, inaccessible getters, and exceptions thrown
			// inside the getter, which reflection wraps.
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, "ERROR: Determined baseType pojo with stereotype [{0}] does not support requested method [{1}]", new Object[] {stereotype, methodName});
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_IRRETRIEVABLE_PARAMETER,
					new Object[]{e.getLocalizedMessage()});
		}

		_logger.logp(Level.FINER, CLS, METHOD_NAME, "Successfully run method [{0}] on stereotype [{1}] via reflection", new Object[] {methodName, stereotype});

		if (value == null) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, "ERROR: Method invokation returned null value; DB object does not have data specified to enable retrieval via method {0}", methodName);
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_SOURCE_PARAMETER, new Object[] {parameter, stereotype});
		}

		_logger.exiting(CLS, METHOD_NAME, value.toString());

		return value;

	}

	public Long getContext() {
		return this.context;
	}



	public Long getLogicalTypeId() {
		return this.logicalTypeId;
	}

	public Long getBaseTypeId() {
		return baseTypeId;
	}

	public Long getBaseId() {
		return baseId;
	}

	public String getStereotype() {
		return stereotype;
	}

}
