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
import com.ibm.cf.dao.search.pojo.SearchRequestPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.search.pojo.SearchableSortable;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchResultsDAO
{
    private static final String CLS = SearchResultsDAO.class.getName();
    private static final Logger _logger = Logger.getLogger(SearchResultsDAO.PKG);

    private static long MAX_COUNT = 0;

    /**
     * Describes the searchable and sortable columns for each search object class type. Each entry
     * records whether it can be searched and the common name shown to clients.
     */
    public enum SearchSortableColumnList {
        ;

        private boolean isSearchable;
        private TypeSearchPOJO.SearchObjectClassType type;
        private String commonName;

        /**
         * Maps a search object class type to the name of its id column. Individual, Organization
         * and Party all share the party id column. Any type not listed maps to an empty string.
         */
        public static String getIdColumnName(TypeSearchPOJO.SearchObjectClassType type)
        {
            String columnName = "";
            switch (type)
            {
                case Account: columnName = ACCOUNT_ID.columnName;
                break;
                case Card: columnName = CARD_ID.columnName;
                break;
                case DocumentRef: columnName = DOCUMENT_REF_ID.columnName;
                break;
                case Event: columnName = EVENT_ID.columnName;
                break;
                case Group: columnName = GROUP_ID.columnName;
                break;
                case Individual: columnName = PARTY_ID.columnName;
                break;
                case Organization: columnName = PARTY_ID.columnName;
                break;
                case Party: columnName = PARTY_ID.columnName;
                break;
                case PaymentInstrument: columnName = PAYMENT_INSTRUMENT_ID.columnName;
                break;
                case Product: columnName = PRODUCT_ID.columnName;
                break;
                case PhysicalObject: columnName = OBJECT_ID.columnName;
                break;
                case StreetAddress: columnName = ADDRESS_ID.columnName;
                break;
                case Transaction: columnName = TRANSACTION_ID.columnName;
                break;
                default: columnName = "";
                break;
            }
            return columnName;
        }

        /**
         * Returns null rather than an empty list when no entry matches the type. Callers must
         * check for null before iterating.
         */
        public static List<SearchSortableColumnList> getColumnsByType(TypeSearchPOJO.SearchObjectClassType type)
        {
            List<SearchSortableColumnList> columnNameList = null;

            for(SearchSortableColumnList c : values())
            {
                if (c.type == type)
                {
                    if (columnNameList == null)
                        columnNameList = new ArrayList<SearchSortableColumnList>();
                    columnNameList.add(c);
                }
            }
            return columnNameList;
        }
        
        /**
         * A null type lists every entry. A non-null type lists only the entries of that type.
         * Unlike getColumnsByType, this method never returns null; when nothing matches, the list
         * is empty.
         */
        public static List<SearchableSortable> listColumns(TypeSearchPOJO.SearchObjectClassType party)
        {
            List<SearchableSortable> searchableList = new ArrayList<SearchableSortable>();
            
            if (party == null)
            {
                for(SearchSortableColumnList c : values())
                {
                    SearchableSortable searchable = new SearchableSortable();
                    searchable.setType(c.type.toString());
                    searchable.setCommonName(c.commonName);
                    searchable.setIsSearchable(c.isSearchable);
                    searchableList.add(searchable);
                }                
            }
            else
            {
                for(SearchSortableColumnList c : values())
                {
                    if (c.type == party)
                    {
                        SearchableSortable searchable = new SearchableSortable();
                        searchable.setType(c.type.toString());
                        searchable.setCommonName(c.commonName);
                        searchable.setIsSearchable(c.isSearchable);
                        searchableList.add(searchable);
                    }
                }                
            }
            return searchableList;
        }        
    }

    /**
     * Runs a single-type search and adds at most count hits to results. The searches are asked for
     * up to count + 1 rows so that a trailing extra row can signal more data.
     */
    private static void doTypeSearch(Connection conn, ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) throws DAOException, DAOInputException {
        String methodName = "doTypeSearch";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, request, results });
        }

        ResultSet rs = null;
        // Every search receives the same order, full-object flag and paging values taken from the
        // request.
        boolean isFullObject = request.isFullobject();                
        SearchResultsOrder order = request.getTypePOJO().getOrder();
        Long offset = request.getOffset();
        Long count = request.getCount();
        // The offset is passed to every search in a single-element list rather than as a bare
        // Long.
        List<Long> offsetNumber = new ArrayList<Long>();
        offsetNumber.add(offset);

        // Requests larger than MAX_COUNT are capped at MAX_COUNT, and the capped value is what the
        // searches receive and what the more-data checks below compare against.
        if (count > MAX_COUNT)
            count = MAX_COUNT;

        // For each type, a result list longer than count means more data is available;
        // the extra trailing element is dropped before the list is added to the results.
        try {
            // Only the list matching the request's class type is searched. Lists for other types
            // in the same TypeSearchPOJO are ignored, and a null list for the chosen type yields
            // no results.
            switch (request.getTypePOJO().getClassType())
            {
                case Account:
                    if (request.getTypePOJO().getAccounts() != null)
                    {
                        List<Account> accountsFound = doAccountSearch(conn, locale, request.getTypePOJO().getAccounts() , order, isFullObject, false, offsetNumber, count);

                        // An empty or null result leaves moreDataAvailable untouched and adds no
                        // list to the results, so the caller sees whatever flag value was set
                        // before this call.
                        if (accountsFound != null && !accountsFound.isEmpty())
                        {
                            if (accountsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                accountsFound.remove(accountsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(accountsFound, Account.class);
                        }
                    }
                    break;
                case Card:
                    if (request.getTypePOJO().getCards() != null)
                    {
                        List<Card> cardsFound = doCardSearch(conn, locale, request.getTypePOJO().getCards() , order, isFullObject, false, offsetNumber, count);

                        if (cardsFound != null && !cardsFound.isEmpty())
                        {
                            if (cardsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                cardsFound.remove(cardsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(cardsFound, Card.class);
                        }
                    }
                    break;
                case DocumentRef:
                    if (request.getTypePOJO().getDocumentRefs() != null)
                    {
                        List<DocumentRef> docRefsFound = doDocumentRefSearch(conn, locale, request.getTypePOJO().getDocumentRefs(), order, isFullObject, false, offsetNumber, count);

                        if (docRefsFound != null && !docRefsFound.isEmpty())
                        {
                            if (docRefsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                docRefsFound.remove(docRefsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(docRefsFound, DocumentRef.class);
                        }
                    }
                    break;
                case Event:
                    if (request.getTypePOJO().getEvents() != null)
                    {
                        List<Event> eventsFound = doEventSearch(conn, locale, request.getTypePOJO().getEvents(), order, isFullObject, false, offsetNumber, count);

                        if (eventsFound != null && !eventsFound.isEmpty())
                        {
                            if (eventsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                eventsFound.remove(eventsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(eventsFound, Event.class);
                        }
                    }
                    break;
                case Group:
                    if (request.getTypePOJO().getGroups() != null)
                    {
                        List<Group> groupsFound = doGroupSearch(conn, locale, request.getTypePOJO().getGroups(), order, isFullObject, false, offsetNumber, count);

                        if (groupsFound != null && !groupsFound.isEmpty())
                        {
                            if (groupsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                groupsFound.remove(groupsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(groupsFound, Group.class);
                        }
                    }
                    break;
                // Individual and Organization both call doPartySearch and differ only in the
                // isIndividual and isOrganization flags. Both add their hits under
                // PartyPOJO.class, so the result type alone does not tell them apart.
                case Individual:
                    if (request.getTypePOJO().getIndividuals() != null)
                    {
                        boolean isIndividual = true;
                        boolean isOrganization = false;
                        List<PartyPOJO> partiesFound = doPartySearch(conn, locale, request.getTypePOJO().getIndividuals(), order, isFullObject, false, false, offsetNumber, count, isIndividual, isOrganization);

                        if (partiesFound != null && !partiesFound.isEmpty())
                        {
                            if (partiesFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                partiesFound.remove(partiesFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(partiesFound, PartyPOJO.class);
                        }
                    }
                    break;
                case Organization:
                    if (request.getTypePOJO().getOrganizations() != null)
                    {
                        boolean isIndividual = false;
                        boolean isOrganization = true;
                        List<PartyPOJO> organizationsFound = doPartySearch(conn, locale, request.getTypePOJO().getOrganizations(), order, isFullObject, false, false, offsetNumber, count, isIndividual, isOrganization);

                        if (organizationsFound != null && !organizationsFound.isEmpty())
                        {
                            if (organizationsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                organizationsFound.remove(organizationsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(organizationsFound, PartyPOJO.class);
                        }
                    }
                    break;
                // Payment instruments are returned as PhysicalObject and stored under
                // PhysicalObject.class, the same key the PhysicalObject case uses.
                case PaymentInstrument:
                    if (request.getTypePOJO().getPaymentInstruments() != null)
                    {
                        List<PhysicalObject> physicalObjectsFound = doPaymentInstrumentSearch(conn, locale, request.getTypePOJO().getPaymentInstruments(), order, isFullObject, false, offsetNumber, count);

                        if (physicalObjectsFound != null && !physicalObjectsFound.isEmpty())
                        {
                            if (physicalObjectsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                physicalObjectsFound.remove(physicalObjectsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(physicalObjectsFound, PhysicalObject.class);
                        }
                    }
                    break;
                case Product:
                    if (request.getTypePOJO().getProducts() != null)
                    {
                        List<Product> productsFound = doProductSearch(conn, locale, request.getTypePOJO().getProducts(), order, isFullObject, false, offsetNumber, count);

                        if (productsFound != null && !productsFound.isEmpty())
                        {
                            if (productsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                productsFound.remove(productsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(productsFound, Product.class);
                        }
                    }
                    break;
                case PhysicalObject:
                    if (request.getTypePOJO().getPhysicalObjects() != null)
                    {
                        List<PhysicalObject> physicalObjectsFound = doPhysicalObjectSearch(conn, locale, request.getTypePOJO().getPhysicalObjects(), order, isFullObject, false, offsetNumber, count);

                        if (physicalObjectsFound != null && !physicalObjectsFound.isEmpty())
                        {
                            if (physicalObjectsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                physicalObjectsFound.remove(physicalObjectsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(physicalObjectsFound, PhysicalObject.class);
                        }
                    }
                    break;
                case StreetAddress:
                    if (request.getTypePOJO().getStreetAddresses() != null)
                    {
                        List<StreetAddress> addressesFound = doAddressSearch(conn, locale, request.getTypePOJO().getStreetAddresses(), order, isFullObject, false, offsetNumber, count);

                        if (addressesFound != null && !addressesFound.isEmpty())
                        {
                            if (addressesFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                addressesFound.remove(addressesFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(addressesFound, StreetAddress.class);
                        }
                    }
                    break;
                case Transaction:
                    if (request.getTypePOJO().getTransactions() != null)
                    {
                        List<Transaction> transactionsFound = doTransactionSearch(conn, locale, request.getTypePOJO().getTransactions(), order, isFullObject, false, offsetNumber, count);

                        if (transactionsFound != null && !transactionsFound.isEmpty())
                        {
                            if (transactionsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                transactionsFound.remove(transactionsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(transactionsFound, Transaction.class);
                        }
                    }
                    break;

                default: break;
            }
        } finally {
            // This runs even when a search throws, so the result set is always passed to
            // DBManager.close.
            DBManager.close(rs);
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.exiting(CLS, methodName, results);
        }
    }

}
