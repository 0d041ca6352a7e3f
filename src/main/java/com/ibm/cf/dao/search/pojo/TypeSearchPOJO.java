package com.ibm.cf.dao.search.pojo;

import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one search result set per object kind, and records in the type field which kind was set
 * most recently.
 */
public class TypeSearchPOJO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n";

    private Account[]           Accounts;
    private PartyPOJO[]         Individuals;
    private PartyPOJO[]         Organizations;
    private Card[]              Cards;
    private DocumentRef[]       DocumentRefs;
    private Event[]             Events;
    private Group[]             Groups;
    private PhysicalObject[]    PhysicalObjects;
    private Product[]           Products;
    private PaymentInstrument[] PaymentInstruments;
    private StreetAddress[]     StreetAddresses;
    private Transaction[]       Transactions;

    private SearchResultsOrder  order;
    
    /**
     * Every array setter overwrites this, so the last setter called wins. Account is reported
     * until any setter runs.
     */
    private SearchObjectClassType type = SearchObjectClassType.Account;

    /**
     * @return a list of Individuals
     */
    public List<PartyPOJO> getIndividuals() {
        // A never-set array gives null, not an empty list, so callers must check for null.
        if (Individuals != null) {
            // The list is a fixed-size view over the stored array: element writes show through
            // both ways, and add or remove throws.
            return Arrays.asList(Individuals);
        }
        else {
            return null;
        }
    }

    /**
     * 
     * @param Individuals the list of individuals to set
     */
    public void setIndividuals(PartyPOJO[] Individuals) {
        this.Individuals = Individuals;

        type = SearchObjectClassType.Individual;
    }

    /**
     * Appends each party to the individuals or the organizations, depending on its kind.
     *
     * @param Parties the list of Parties to set
     */
    public void setParties(PartyPOJO[] Parties) {
        // Each party grows its target array by exactly one slot, so n parties cost n array copies.
        int length = 0;
        // A null Parties array throws NullPointerException here, and so does a null element at the
        // isIndividual call.
        for (int i = 0; i < Parties.length; i++) {
            PartyPOJO party = Parties[i];
            if (party.isIndividual()) {
                // Existing contents are kept: repeated calls append to earlier results and to
                // arrays passed to setIndividuals or setOrganizations.
                length = Individuals == null ? 0 : Individuals.length;
                // A null array is treated as empty, so the first individual gives a one-element
                // array. For example, a length of 2 becomes 3, with the party at index 2.
                Individuals = Arrays.copyOf(Individuals == null ? new PartyPOJO[0] : Individuals, length + 1);
                Individuals[length] = party;
            }
            else {
                length = Organizations == null ? 0 : Organizations.length;
                Organizations = Arrays.copyOf(Organizations == null ? new PartyPOJO[0] : Organizations, length + 1);
                Organizations[length] = party;
            }
        }
        // This is set even when Parties is empty, so the type still becomes Party with both arrays
        // unchanged.
        type = SearchObjectClassType.Party;
    }

    /**
     * @return a list of Organizations
     */
    public List<PartyPOJO> getOrganizations() {
        if (Organizations != null) {
            return Arrays.asList(Organizations);
        }
        else {
            return null;
        }
    }

    /**
     * @param Organizations the list of organizations to set
     */
    public void setOrganizations(PartyPOJO[] Organizations) {
        // The caller's array is stored as given, so later changes to it show in getOrganizations.
        this.Organizations = Organizations;

        type = SearchObjectClassType.Organization;
    }

    /**
     * @return a list of Cards
     */
    public List<Card> getCards() {
        if (Cards != null) {
            return Arrays.asList(Cards);
        }
        else {
            return null;
        }
    }

    /**
     * @param Cards the list of cards to set
     */
    public void setCards(Card[] Cards) {
        this.Cards = Cards;

        type = SearchObjectClassType.Card;
    }

    /**
     * @return a List of DocumentRefs
     */
    public List<DocumentRef> getDocumentRefs() {
        if (DocumentRefs != null) {
            return Arrays.asList(DocumentRefs);
        }
        else {
            return null;
        }
    }

    /**
     * @param DocumentRefs the list of DocumentRefs to set
     */
    public void setDocumentRefs(DocumentRef[] DocumentRefs) {
        this.DocumentRefs = DocumentRefs;

        type = SearchObjectClassType.DocumentRef;
    }

    /**
     * @return a list of Events
     */
    public List<Event> getEvents() {
        if (Events != null) {
            return Arrays.asList(Events);
        }
        else {
            return null;
        }
    }

    /**
     * @param Events the list of Events to set
     */
    public void setEvents(Event[] Events) {
        this.Events = Events;

        type = SearchObjectClassType.Event;
    }

    /**
     * @return a list of Groups
     */
    public List<Group> getGroups() {
        if (Groups != null) {
            return Arrays.asList(Groups);
        }
        else {
            return null;
        }
    }

    /**
     * @param Groups the list of Groups to set
     */
    public void setGroups(Group[] Groups) {
        this.Groups = Groups;

        type = SearchObjectClassType.Group;
    }

    /**
     * @return a list of PhysicalObjects
     */
    public List<PhysicalObject> getPhysicalObjects() {
        if (PhysicalObjects != null) {
            return Arrays.asList(PhysicalObjects);
        }
        else {
            return null;
        }
    }

    /**
     * @param PhysicalObjects the list of PhysicalObjects to set
     */
    public void setPhysicalObjects(PhysicalObject[] PhysicalObjects) {
        this.PhysicalObjects = PhysicalObjects;

        type = SearchObjectClassType.PhysicalObject;
    }

    /**
     * @return a list of PaymentInstruments
     */
    public List<PaymentInstrument> getPaymentInstruments() {
        if (PaymentInstruments != null) {
            return Arrays.asList(PaymentInstruments);
        }
        else {
            return null;
        }
    }

    /**
     * @param PaymentInstruments the list of PaymentInstruments to set
     */
    public void setPaymentInstruments(PaymentInstrument[] PaymentInstruments) {
        this.PaymentInstruments = PaymentInstruments;

        type = SearchObjectClassType.PaymentInstrument;
    }

    /**
     * @return a list of Products
     */
    public List<Product> getProducts() {
        if (Products != null) {
            return Arrays.asList(Products);
        }
        else {
            return null;
        }
    }

    /**
     * @param Products the list of Products to set
     */
    public void setProducts(Product[] Products) {
        this.Products = Products;

        type = SearchObjectClassType.Product;
    }

    /**
     * @return a list of StreetAddresses
     */
    public List<StreetAddress> getStreetAddresses() {
        if (StreetAddresses != null) {
            return Arrays.asList(StreetAddresses);
        }
        else {
            return null;
        }
    }

    /**
     * @param addresses the list of Addresses to set
     */
    public void setStreetAddresses(StreetAddress[] addresses) {
        StreetAddresses = addresses;

        type = SearchObjectClassType.StreetAddress;
    }

    /**
     * @return a list of Transactions
     */
    public List<Transaction> getTransactions() {
        if (Transactions != null) {
            return Arrays.asList(Transactions);
        }
        else {
            return null;
        }
    }

    /**
     * @param Transactions the list of Transactions to set
     */
    public void setTransactions(Transaction[] Transactions) {
        this.Transactions = Transactions;

        type = SearchObjectClassType.Transaction;
    }

    /**
     * @return a list of Accounts
     */
    public List<Account> getAccounts() {
        if (Accounts != null) {
            return Arrays.asList(Accounts);
        }
        else {
            return null;
        }
    }

    /**
     * @param Accounts the list of Accounts to set
     */
    public void setAccounts(Account[] Accounts) {
        this.Accounts = Accounts;

        type = SearchObjectClassType.Account;
    }

    /**
     * @return the type of result returned by the search
     */
    public SearchObjectClassType getClassType() {
        return type;
    }

    /**
     * Null until setOrder is called. Nothing in this class sets a default.
     */
    public SearchResultsOrder getOrder() {
        return order;
    }

    public void setOrder(SearchResultsOrder order) {
        this.order = order;
    }

    /**
     * Individual, Organization and Party are separate values: setParties reports Party even though
     * it fills the individual and organization arrays.
     */
    public enum SearchObjectClassType {
        Account,
        Card,
        DocumentRef,
        Event,
        Group,
        Individual,
        Organization,
        Party,
        PaymentInstrument,
        PhysicalObject,
        Product,
        StreetAddress,
        Transaction
    }
}
