package com.ibm.cf.dao.search;

import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchResultsDAO {
    private static final String CLS = SearchResultsDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Returns the entries of accountsFound whose id matches no account already held in
     * fastDBresults. When fastDBresults has no accounts, accountsFound itself is returned, not a
     * copy, so a caller that changes the result also changes its own list. In every other case a
     * new list is returned.
     */
    private static List<Account> returnNoDupAccount(List<Account> accountsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupAccount";
    	List<Account> noDupAccountsFound = new ArrayList<Account>();
    	
    	List<Account> accounts = fastDBresults.getResults().getAccounts();
    	// This branch also logs accountsFound.size(), so a null accountsFound throws
    	// NullPointerException here when FINE logging is on; with logging off, null is returned.
    	if (accounts == null || accounts.isEmpty()) {
    		noDupAccountsFound = accountsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved account before, accountsFound size: " 
    					+ accountsFound.size() 
    					+ ",  noDup size: " + noDupAccountsFound.size());
    		}

    		return noDupAccountsFound;
    	}
    	else  if (accountsFound == null || accountsFound.isEmpty()) {
    		return noDupAccountsFound;
    	}
    	   	
    	// Nested scan costs found size times existing size comparisons, e.g. 200 new against 500
    	// existing is 100,000 id checks. Order of accountsFound is kept, and two entries with the
    	// same id inside accountsFound both survive, because they are checked only against the
    	// existing list.
    	for (Account accountFound : accountsFound) {
    		boolean duplicate = false;
    		for (Account acc : accounts) {
    			// Null entries in the existing list are skipped, but a null entry in
    			// accountsFound, or an existing entry whose id is null, throws
    			// NullPointerException. Ids are compared with equals, so they must be of the same
    			// type to match.
    			if (acc != null && acc.getId().equals(accountFound.getId())) {
    				duplicate = true; 
    			}
    			
    			// Stops scanning as soon as one match is found; a single match is enough to drop
    			// the entry.
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupAccountsFound.add(accountFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", accountsFound size: " + accountsFound.size() 
					+ ",  noDup size: " + noDupAccountsFound.size());
		}

    	return noDupAccountsFound;
    }
    
    /**
     * Same contract as returnNoDupAccount, applied to cards: returns cardsFound itself when no
     * cards exist yet, otherwise a new list without cards whose id is already present.
     */
    private static List<Card> returnNoDupCard(List<Card> cardsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupCard";
    	List<Card> noDupCardsFound = new ArrayList<Card>();
    	
    	List<Card> cards = fastDBresults.getResults().getCards();
    	if (cards == null || cards.isEmpty()) {
    		noDupCardsFound = cardsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved card before, cardsFound size: " 
    					+ cardsFound.size() 
    					+ ",  noDup size: " + noDupCardsFound.size());
    		}

    		return noDupCardsFound;
    	}
    	else if (cardsFound == null || cardsFound.isEmpty()) {
    		return noDupCardsFound;
    	}
    	   	
    	for (Card cardFound : cardsFound) {
    		boolean duplicate = false;
    		for (Card card : cards) {
    			if (card != null && card.getId().equals(cardFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupCardsFound.add(cardFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", cardsFound size: " + cardsFound.size() 
					+ ",  noDup size: " + noDupCardsFound.size());
		}

    	return noDupCardsFound;
    }
    
    /**
     * Same contract as returnNoDupAccount, applied to document references. The log tag is
     * "returnNoDocRef", not the method name, so search logs for that string.
     */
    private static List<DocumentRef> returnNoDocumentReference(List<DocumentRef> documentRefsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDocRef";
    	List<DocumentRef> noDupDocumentRefsFound = new ArrayList<DocumentRef>();
    	
    	List<DocumentRef> documentrefs = fastDBresults.getResults().getDocumentRefs();
    	if (documentrefs == null || documentrefs.isEmpty()) {
    		noDupDocumentRefsFound = documentRefsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved document references before, documentRefsFound size: " 
    					+ documentRefsFound.size()
    					+ ",  noDup size: " + noDupDocumentRefsFound.size());
    		}

    		return noDupDocumentRefsFound;
    	}
    	else if (documentRefsFound == null || documentRefsFound.isEmpty()) {
    		return noDupDocumentRefsFound;
    	}
    	   	
    	for (DocumentRef documentRefFound : documentRefsFound) {
    		boolean duplicate = false;
    		for (DocumentRef documentRef : documentrefs) {
    			if (documentRef != null && documentRef.getId().equals(documentRefFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupDocumentRefsFound.add(documentRefFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", documentRefsFound size: " + documentRefsFound.size() 
					+ ",  noDup size: " + noDupDocumentRefsFound.size());
		}

    	return noDupDocumentRefsFound;
    }
    
    
    /**
     * Same contract as returnNoDupAccount, applied to events.
     */
    private static List<Event> returnNoDupEvent(List<Event> eventsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupEvent";
    	List<Event> noDupEventsFound = new ArrayList<Event>();
    	
    	List<Event> events = fastDBresults.getResults().getEvents();
    	if (events == null || events.isEmpty()) {
    		noDupEventsFound = eventsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved event before, eventsFound size: " 
    					+ eventsFound.size()
    					+ ",  noDup size: " + noDupEventsFound.size());
    		}

    		return noDupEventsFound;
    	}
    	else if (eventsFound == null || eventsFound.isEmpty()) {
    		return noDupEventsFound;
    	}
    	   	
    	for (Event eventFound : eventsFound) {
    		boolean duplicate = false;
    		for (Event event : events) {
    			if (event != null && event.getId().equals(eventFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupEventsFound.add(eventFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", eventsFound size: " + eventsFound.size() 
					+ ",  noDup size: " + noDupEventsFound.size());
		}

    	return noDupEventsFound;
    }
    
    /**
     * Same contract as returnNoDupAccount, applied to groups.
     */
    private static List<Group> returnNoDupGroup(List<Group> groupsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupGroup";
    	List<Group> noDupGroupsFound = new ArrayList<Group>();
    	
    	List<Group> groups = fastDBresults.getResults().getGroups();
    	if (groups == null || groups.isEmpty()) {
    		noDupGroupsFound = groupsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved group before, groupsFound size: " 
    					+ groupsFound.size()
    					+ ",  noDup size: " + noDupGroupsFound.size());
    		}

    		return noDupGroupsFound;
    	}
    	else if (groupsFound == null || groupsFound.isEmpty()) {
    		return noDupGroupsFound;
    	}
    	   	
    	for (Group groupFound : groupsFound) {
    		boolean duplicate = false;
    		for (Group group : groups) {
    			if (group != null && group.getId().equals(groupFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupGroupsFound.add(groupFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", groupsFound size: " + groupsFound.size() 
					+ ",  noDup size: " + noDupGroupsFound.size());
		}

    	return noDupGroupsFound;
    }
    
    /**
     * Parties are checked against two existing lists, individuals and organizations, and an id
     * found in either one drops the entry. Example: with individuals holding ids 1 and 2,
     * organizations holding id 7, and partiesFound holding ids 2, 5 and 7, only 5 is kept.
     */
    private static List<PartyPOJO> returnNoDupParty(List<PartyPOJO> partiesFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupParty";
    	List<PartyPOJO> noDupPartiesFound = new ArrayList<PartyPOJO>();
    	
    	List<PartyPOJO> individuals = fastDBresults.getResults().getIndividuals();
    	List<PartyPOJO> orgs = fastDBresults.getResults().getOrganizations();
    	boolean noIndividuals = false;
    	boolean noOrgs = false;
    	
    	if (individuals == null || individuals.isEmpty()) {
    		noIndividuals = true;
    	}
    	
    	if (orgs == null || orgs.isEmpty()) {
    		noOrgs = true;
    	}
    	
    	// The input list itself is returned only when both existing lists are null or empty; if
    	// just one is present, the loop below still runs against it.
    	if (noIndividuals && noOrgs) {
    		noDupPartiesFound = partiesFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved party before, partiesFound size: " 
    					+ partiesFound.size()
    					+ ",  noDup size: " + noDupPartiesFound.size());
    		}

    		return noDupPartiesFound;
    	}
    	else if (partiesFound == null || partiesFound.isEmpty()) {
    		return noDupPartiesFound;
    	}
    	   	
    	for (PartyPOJO partyFound : partiesFound) {
    		boolean duplicate = false;
    		
    		// The flags computed above guard each scan, so a null list is never iterated.
    		if (!noIndividuals) {
        		for (PartyPOJO pp : individuals) {
        			if (pp != null && pp.getId().equals(partyFound.getId())) {
        				duplicate = true; 
        			}
        			
        			if (duplicate) {
        				break;
        			}
        		}
    		}
    		
    		// Organizations are scanned only when no individual matched, so each party stops at
    		// its first match.
    		if (!duplicate) {
    			if (!noOrgs) {
    				for (PartyPOJO pp : orgs) {
            			if (pp != null && pp.getId().equals(partyFound.getId())) {
            				duplicate = true; 
            			}
            			
            			if (duplicate) {
            				break;
            			}
            		}
    			}
    		}
    		
    		if (!duplicate) {
    			noDupPartiesFound.add(partyFound);
    		}
    	}
    	
    	if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", partiesFound size: " + partiesFound.size() 
					+ ",  noDup size: " + noDupPartiesFound.size());
		}

    	return noDupPartiesFound;
    }
    
    
    
    /**
     * Same contract as returnNoDupAccount, applied to physical objects.
     */
    private static List<PhysicalObject> returnNoDupObject(List<PhysicalObject> objectsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupObject";
    	List<PhysicalObject> noDupObjectsFound = new ArrayList<PhysicalObject>();
    	
    	List<PhysicalObject> objects = fastDBresults.getResults().getPhysicalObjects();
    	if (objects == null || objects.isEmpty()) {
    		noDupObjectsFound = objectsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved object before, objectsFound size: " 
    					+ objectsFound.size()
    					+ ",  noDup size: " + noDupObjectsFound.size());
    		}

    		return noDupObjectsFound;
    	}
    	else if (objectsFound == null || objectsFound.isEmpty()) {
    		return noDupObjectsFound;
    	}
    	   	
    	for (PhysicalObject objectFound : objectsFound) {
    		boolean duplicate = false;
    		for (PhysicalObject obj : objects) {
    			if (obj != null && obj.getId().equals(objectFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupObjectsFound.add(objectFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", objectsFound size: " + objectsFound.size() 
					+ ",  noDup size: " + noDupObjectsFound.size());
		}

    	return noDupObjectsFound;
    }
    
    /**
     * Same contract as returnNoDupAccount, applied to products.
     */
    private static List<Product> returnNoDupProduct(List<Product> productsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupProduct";
    	List<Product> noDupProductsFound = new ArrayList<Product>();
    	
    	List<Product> products = fastDBresults.getResults().getProducts();
    	if (products == null || products.isEmpty()) {
    		noDupProductsFound = productsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved product before, productsFound size: " 
    					+ productsFound.size()
    					+ ",  noDup size: " + noDupProductsFound.size());
    		}

    		return noDupProductsFound;
    	}
    	else if (productsFound == null || productsFound.isEmpty()) {
    		return noDupProductsFound;
    	}
    	   	
    	for (Product productFound : productsFound) {
    		boolean duplicate = false;
    		for (Product prod : products) {
    			if (prod != null && prod.getId().equals(productFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupProductsFound.add(productFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", productsFound size: " + productsFound.size() 
					+ ",  noDup size: " + noDupProductsFound.size());
		}

    	return noDupProductsFound;
    }

    
    /**
     * Same contract as returnNoDupAccount, applied to street addresses. Matching is by id only, so
     * two addresses with the same text but different ids are both kept.
     */
    private static List<StreetAddress> returnNoDupAddress(List<StreetAddress> addressesFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupAddress";
    	List<StreetAddress> noDupAddressesFound = new ArrayList<StreetAddress>();
    	
    	List<StreetAddress> addresses = fastDBresults.getResults().getStreetAddresses();
    	if (addresses == null || addresses.isEmpty()) {
    		noDupAddressesFound = addressesFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved address before, addressesFound size: " 
    					+ addressesFound.size()
    					+ ",  noDup size: " + noDupAddressesFound.size());
    		}

    		return noDupAddressesFound;
    	}
    	else if (addressesFound == null || addressesFound.isEmpty()) {
    		return noDupAddressesFound;
    	}
    	   	
    	for (StreetAddress addressFound : addressesFound) {
    		boolean duplicate = false;
    		for (StreetAddress address : addresses) {
    			if (address != null && address.getId().equals(addressFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupAddressesFound.add(addressFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", addressesFound size: " + addressesFound.size() 
					+ ",  noDup size: " + noDupAddressesFound.size());
		}

    	return noDupAddressesFound;
    }
    
    /**
     * Same contract as returnNoDupAccount, applied to transactions.
     */
    private static List<Transaction> returnNoDupTransaction(List<Transaction> transactionsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupTransaction";
    	List<Transaction> noDupTransactionsFound = new ArrayList<Transaction>();
    	
    	List<Transaction> transactions = fastDBresults.getResults().getTransactions();
    	if (transactions == null || transactions.isEmpty()) {
    		noDupTransactionsFound = transactionsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved transaction before, transactionsFound size: " 
    					+ transactionsFound.size()
    					+ ",  noDup size: " + noDupTransactionsFound.size());
    		}

    		return noDupTransactionsFound;
    	}
    	else if (transactionsFound == null || transactionsFound.isEmpty()) {
    		return noDupTransactionsFound;
    	}
    	   	
    	for (Transaction transactionFound : transactionsFound) {
    		boolean duplicate = false;
    		for (Transaction tran : transactions) {
    			if (tran != null && tran.getId().equals(transactionFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupTransactionsFound.add(transactionFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", transactionsFound size: " + transactionsFound.size() 
					+ ",  noDup size: " + noDupTransactionsFound.size());
		}

    	return noDupTransactionsFound;
    }
    
}
