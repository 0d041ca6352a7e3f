/*
 * Groups search hits by object type, one list per type, for XML and JSON output. Callers feed
 * batches through add(), which picks the target list by the batch's class, creates it on first use
 * and appends to it, splitting parties into individuals and organizations by isIndividual().
 * Setters can replace any list outright. hasResults() then reports whether any list exists, which
 * SearchResultsPOJO relies on to tell an empty result from one with hits.
 */
package com.ibm.cf.dao.search.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.pojo.CFObject;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * POJO contains search results, grouped by object type.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlType (name="", propOrder={"accounts", "cards", "documentRefs", "events", "groups", "individuals", "organizations", "physicalObjects", "products", "streetAddresses", "transactions"} )
public class SearchResultObjectsPOJO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    // Every list starts null and stays null until its setter or add() supplies one; getters return
    // that same list without creating it, so callers must check for null.
    @XmlElement ( name="Accounts", required=true )
    private List<Account>	accounts;

    @XmlElement ( name="Cards", required=true )
    private List<Card> cards;

    @XmlElement ( name="DocumentRefs", required=true )
    private List<DocumentRef> documentRefs;

    @XmlElement ( name="Events", required=true )
    private List<Event> events;

    @XmlElement ( name="Groups", required=true )
    private List<Group>	groups;

    // Individuals and organizations both hold PartyPOJO; add() fills them from one PartyPOJO
    // batch.
    @XmlElement ( name="Individuals", required=true )
    private List<PartyPOJO> individuals;
    
    @XmlElement ( name="Organizations", required=true )
    private List<PartyPOJO> organizations;

    @XmlElement ( name="PhysicalObjects", required=true )
    private List<PhysicalObject> physicalObjects;

    @XmlElement ( name="Products", required=true )
    private List<Product> products;

    @XmlElement ( name="StreetAddress", required=true )
    private List<StreetAddress> streetAddresses;
	
    @XmlElement ( name="Transactions", required=true )
    private List<Transaction> transactions;

    @JsonProperty("accounts")
	public List<Account> 
	getAccounts() {
		return accounts;
	}

    @JsonProperty("accounts")
	public void 
	setAccounts(List<Account> accounts) {
		// Keeps the caller's list itself; a later add() for this type appends into it, so it must
		// be modifiable, and a fixed-size or immutable list makes that add() throw
		// UnsupportedOperationException.
		this.accounts = accounts;
	}

    @JsonProperty("cards")
	public List<Card> 
	getCards() {
		return cards;
	}

    @JsonProperty("cards")
	public void 
	setCards(List<Card> cards) {
		this.cards = cards;
	}

    @JsonProperty("events")
	public List<Event> 
	getEvents() {
		return events;
	}

    @JsonProperty("events")
	public void 
	setEvents(List<Event> events) {
		this.events = events;
	}

    // The JSON name is all lower case, "documentrefs", while the XML element is "DocumentRefs";
    // renaming either changes what clients read.
    @JsonProperty("documentrefs")
	public List<DocumentRef> 
	getDocumentRefs() {
		return documentRefs;
	}

    @JsonProperty("documentrefs")
	public void 
	setDocumentRefs(List<DocumentRef> documentRefs) {
		this.documentRefs = documentRefs;
	}

    @JsonProperty("groups")
	public List<Group> 
	getGroups() {
		return groups;
	}

    @JsonProperty("groups")
	public void 
	setGroups(List<Group> groups) {
		this.groups = groups;
	}

    @JsonProperty("individuals")
	public List<PartyPOJO> 
	getIndividuals() {
		return individuals;
	}

    @JsonProperty("individuals")
	public void 
	setIndividuals(List<PartyPOJO> individuals) {
		this.individuals = individuals;
	}

    @JsonProperty("physicalobjects")
	public List<PhysicalObject> 
	getPhysicalObjects() {
		return physicalObjects;
	}

    @JsonProperty("physicalobjects")
	public void 
	setPhysicalObjects(List<PhysicalObject> physicalObjects) {
		this.physicalObjects = physicalObjects;
	}

    @JsonProperty("products")
	public List<Product> 
	getProducts() {
		return products;
	}

    @JsonProperty("products")
	public void 
	setProducts(List<Product> products) {
		this.products = products;
	}

    @JsonProperty("streetAddresses")
	public List<StreetAddress> 
	getStreetAddresses() {
		return streetAddresses;
	}

    @JsonProperty("streetAddresses")
	public void 
	setStreetAddresses(List<StreetAddress> addresses) {
		this.streetAddresses = addresses;
	}

    @JsonProperty("transactions")
	public List<Transaction> 
	getTransactions() {
		return transactions;
	}

    @JsonProperty("transactions")
	public void 
	setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}

    // Chooses the branch by exact class with ==, so a subclass or a class not listed matches
    // nothing and the batch is not stored. The casts are unchecked: elements of the wrong type are
    // stored without error and fail only when read as the list's type. Each call appends, so
    // adding the same batch twice keeps every element twice, and in the addAll branches a null
    // array throws NullPointerException after the target list has been created.
    @JsonIgnore
   	public void 
	add(List<?> array, Class<? extends CFObject> typeClass) {
		if (typeClass == Account.class) {
			// The list is created on the first batch for its type, even an empty one, and that
			// alone makes hasResults() true.
			if(this.accounts == null){
				this.accounts = new ArrayList<Account>();
			}
			this.accounts.addAll((List<Account>) array);
		} 
		else if (typeClass == Card.class) {
			if(this.cards == null){
				this.cards = new ArrayList<Card>();
			}
			this.cards.addAll((List<Card>) array);
		} 
		else if (typeClass == DocumentRef.class) {
			if(this.documentRefs== null){
				this.documentRefs= new ArrayList<DocumentRef>();
			}
			this.documentRefs.addAll((List<DocumentRef>) array);
		} 
		else if (typeClass == Event.class) {
			if(this.events== null){
				this.events= new ArrayList<Event>();
			}
			this.events.addAll((List<Event>) array);
		}
		else if (typeClass == Group.class) {
			if(this.groups== null){
				this.groups= new ArrayList<Group>();
			}
			this.groups.addAll((List<Group>) array);
		} 
		else if (typeClass == PartyPOJO.class) {
			// parties are split into individuals and organizations
			for (PartyPOJO party : (List<PartyPOJO>) array){
				// Each party lands in individuals or organizations by isIndividual(), and each
				// list is created only when its first party arrives. An empty party batch
				// therefore creates neither list and leaves hasResults() unchanged, and a batch of
				// only individuals leaves organizations null.
				if (party.isIndividual()){
					if (this.individuals== null){
						this.individuals= new ArrayList<PartyPOJO>();
					}
					this.individuals.add(party);
				}
				else {
						if (this.organizations== null){
							this.organizations= new ArrayList<PartyPOJO>();
						}
					this.organizations.add(party);
				}
			}
		} 
		else if (typeClass == PhysicalObject.class) {
			if(this.physicalObjects== null){
				this.physicalObjects= new ArrayList<PhysicalObject>();
			}
			this.physicalObjects.addAll((List<PhysicalObject>) array);
		} 
		else if (typeClass == Product.class) {
			if(this.products== null){
				this.products= new ArrayList<Product>();
			}
			this.products.addAll((List<Product>) array);
		} 
		else if (typeClass == StreetAddress.class) {
			if(this.streetAddresses== null){
				this.streetAddresses= new ArrayList<StreetAddress>();
			}
			this.streetAddresses.addAll((List<StreetAddress>) array);
		} 
		else if (typeClass == Transaction.class) {
			if(this.transactions== null){
				this.transactions= new ArrayList<Transaction>();
			}
			this.transactions.addAll((List<Transaction>) array);
		}
	}

	/**
	 * @return the organizations
	 */
	public List<PartyPOJO> getOrganizations() {
		// Carries no @JsonProperty, unlike the other accessors; Jackson still maps it as
		// "organizations" from the getter and setter names.
		return organizations;
	}

	/**
	 * @param organizations the organizations to set
	 */
	public void setOrganizations(List<PartyPOJO> organizations) {
		this.organizations = organizations;
	}	
	
	@JsonIgnore
	public boolean
	hasResults() {
		// Counts a list as results once it exists, even if it is empty, since add() with an empty
		// batch still creates the list.
		boolean results = (this.accounts != null) || (this.cards != null)
				|| (this.documentRefs != null) || (this.streetAddresses != null)
				|| (this.events != null ) || (this.groups != null) || (this.individuals != null)
				|| (this.organizations != null) || (this.physicalObjects != null) || (this.products != null) 
				|| (this.transactions != null); 
				
		return results;
	}
    
    
} // end of public class SearchResultObjectsPOJO
