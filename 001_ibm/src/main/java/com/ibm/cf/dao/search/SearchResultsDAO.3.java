package com.ibm.cf.dao.search;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.common.pojo.AddressReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.NamesPOJO;
import com.ibm.cf.dao.party.pojo.OrganizationPOJO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.search.pojo.CrossTypeSearchPOJO;
import com.ibm.cf.dao.search.pojo.SearchRequestPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchResultsDAO
{
  private static final String CLS  = SearchResultsDAO.class.getName();
  private static final Logger _logger = Logger.getLogger(PKG);

  private static long MAX_COUNT = 0;

  /**
   * Runs one search per object type, in a fixed order, and appends the hits to results until the
   * requested count is used up. Returns how many items were added. The type order decides which
   * types fill a page first. offsetNumber carries the offset into the next type search. count is
   * the number of items still wanted.
   */
  private static int doNoTypeSearch(final Connection con,
                                    final ULocale pLocale,
                                    final SearchRequestPOJO.SearchType searchType,
                                    final List<String> searchTerms,
                                    final CrossTypeSearchPOJO crossTypeSearchPOJO,
                                    final SearchResultsOrder searchOrder,
                                    final long requestedOffset,
                                    final long requestedCount,
                                    final boolean isFullDocument,
                                    final String includeOnly,
                                    final SearchResultsPOJO results)
    throws DAOException, DAOInputException
  {

    final String                  methodName = "doNoTypeSearch";
    if (_logger.isLoggable(Level.FINE))
    {
      _logger.entering(CLS, methodName, new Object [] { con, searchType.toString(), searchTerms,
                                                        crossTypeSearchPOJO, searchOrder, requestedOffset,
                                                        requestedCount, isFullDocument, includeOnly, results});
    }


    
    Properties properties = null;
    String name = "";
    String description = "";
    String [] dates = null;
    String date = null;
    boolean isGenericSearch = false;
    boolean isCrosstypeSearch = false;
    // The offset is held in a one-element list so it can be passed to each type search and read
    // back afterwards.
    Long offset = new Long(requestedOffset);
    Long count = new Long(requestedCount);
    List<Long> offsetNumber = new ArrayList<Long>();
    offsetNumber.add(offset);
    // count is the remaining budget shared by all type searches below. It only goes down as hits
    // are added.
    if (count > MAX_COUNT)
    {
      // We limit the number of object that we receive from the database.
      count = MAX_COUNT;
    }
    int totalResults = 0;
    
    // Each search type fills the same criteria (name, description, date or date range,
    // properties). The type blocks below read only these.
    if (searchType == SearchRequestPOJO.SearchType.crosstypesearch)
    {
      isCrosstypeSearch = true;
      name = crossTypeSearchPOJO.getName();
      description = crossTypeSearchPOJO.getDescription();
      date = crossTypeSearchPOJO.getDate();
      // An exact date takes precedence over a range. The range is built only when no exact date is
      // given, and either bound may stay null.
      if (date == null)
      {
        dates = new String[2];
        if (crossTypeSearchPOJO.getDateMinimum() != null)
        {
          dates[0] = crossTypeSearchPOJO.getDateMinimum();
        }
        if (crossTypeSearchPOJO.getDateMaximum() != null)
        {
          dates[1] = crossTypeSearchPOJO.getDateMaximum();
        }
      }
      // Each requested property is copied into a new Property holding only its type and value.
      List<Property> requestedProperties = crossTypeSearchPOJO.getProperties();
      if (requestedProperties != null && ! requestedProperties.isEmpty())
      {
        properties = new Properties();
        for (Property prop : requestedProperties)
        {
          Property newProp = new Property();
          newProp.setType(prop.getType());
          newProp.setValue(prop.getValue());
          properties.addProperty(newProp);
        }
      }
    }
    else if (searchType == SearchRequestPOJO.SearchType.genericsearch)
    {
      name = searchTerms.get(0);
      description = searchTerms.get(0);
      try
      {
        // Timestamp.valueOf accepts only the form "yyyy-mm-dd hh:mm:ss[.f...]". For example,
        // "2020-01-31 10:00:00" parses. Any other term throws and is caught below, leaving date
        // null.
        date = Timestamp.valueOf(searchTerms.get(0)).toString();
      }
      catch (Exception e)
      {
        // search term is not a timestamp; search without a date.
      }
      properties = new Properties();
      Property newProp = new Property();
      newProp.setValue(searchTerms.get(0));
      properties.addProperty(newProp);
      // The generic search adds a single Property with a value but no type.
      isGenericSearch = true;
    }
    else if (searchType == SearchRequestPOJO.SearchType.lastupdated)
    {
      // name and description are nulled so the type blocks below filter only on the date range.
      date = null;
      name = null;
      description = null;
      // The dates [0] and dates [1] are already in format that is acceptable by database. 
      dates = new String[2];
      if (((searchTerms.get(0) == null) || (searchTerms.get(0).length() == 0))
          && ((searchTerms.get(1) == null) || (searchTerms.get(1).length() == 0)))
      {
        throw new DAOInputException(CFReason.INVALID_REQUEST, new String [] 
            {" Both search terms for search type 'lastUpdated' are null or empty."});
      }
      if ((searchTerms.get(0) != null) && (searchTerms.get(0).length() > 0))
      {
        // Each non-empty bound is converted from ISO format. An empty bound stays null, so that
        // end of the range is open.
        dates[0] = convertTimestampFromISOFormat("CFFACT.ACCOUNT.TIMESTAMP", searchTerms.get(0));
      }
        
      else if ((searchTerms.get(0) == null) || (searchTerms.get(0).length() == 0))
      {
        dates[0] = null;
      }
      if ((searchTerms.get(1) != null) && (searchTerms.get(1).length() > 0))
      {
        dates[1] = convertTimestampFromISOFormat("CFFACT.ACCOUNT.TIMESTAMP", searchTerms.get(1));
      }  
      else if ((searchTerms.get(1) == null) || (searchTerms.get(1).length() == 0))
      {
        dates[1] = null;
      }
      
    }

    // includeOnly is matched by substring (indexOf), so it may list several types in one string. A
    // null or empty filter runs every type search.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.ACCOUNT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes account, go through account search.");
      }
      List<Account> accountList = new ArrayList<Account>();
      Account account = new Account();
      if (name != null && name.length() > 0)
      {
        account.setName(name);
        account.setUniqueReference(name);
        account.setRoutingCode(name);
      }
      if (description != null && description.length() > 0)
      {
        account.setDescription(description);
      }
      if (date != null)
      {
        account.setTimeStamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          account.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          account.setTimestampMaximum(dates[1]);
        }
      }
      account.setProperties(properties);
      accountList.add(account);
      // Every type block follows the same pattern. The search is given the remaining count. The
      // duplicates already present in results are removed. A list longer than count means one row
      // more than needed came back. That row is dropped, moreDataAvailable is set, and count drops
      // to 0. For example, with count 10 and 11 unique hits, 10 are kept and the method returns
      // early. With 4 hits, count becomes 6 for the next type.
      List<Account> accountsFound = doAccountSearch(con, pLocale, accountList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((accountsFound != null) && ! accountsFound.isEmpty())
      {
        List<Account> noDupAccts = returnNoDupAccount(accountsFound, results);
        if (noDupAccts.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupAccts.remove(noDupAccts.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAccountSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupAccts.size();
        }
        totalResults = totalResults + noDupAccts.size();
        if (noDupAccts.size() > 0)
        {
          results.getResults().add(noDupAccts, Account.class);
        }
        // After a type returned hits, the offset is reset to 0 so the next type is read from its
        // first row.
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // returned list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAccountSearch(), offset = " + offset + ", count = " + count);
        }
      }
      // Stop once the page is full and more data is known to exist. Otherwise go on to the next
      // type with what remains of count.
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Cards are searched by name and card number. Only dates are set, no properties.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("card") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes card, go through card search.");
      }
      List<Card> cardList = new ArrayList<Card>();
      Card requestedCard = new Card();
      if (name != null && name.length() > 0)
      {
        requestedCard.setName(name);
        requestedCard.setCardNumber(name);
      }
      if (description != null && description.length() > 0)
      {
        requestedCard.setDescription(description);
      }
      if (date != null)
      {
        requestedCard.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          requestedCard.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          requestedCard.setTimestampMaximum(dates[1]);
        }
      }
      cardList.add(requestedCard);
      List<Card> cardsFound = doCardSearch(con, pLocale, cardList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((cardsFound != null) && ! cardsFound.isEmpty())
      {
        List<Card> noDupCards = returnNoDupCard(cardsFound, results);
        if (noDupCards.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupCards.remove(noDupCards.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doCardSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupCards.size();
        }
        totalResults = totalResults + noDupCards.size();
        if (noDupCards.size() > 0)
        {
          results.getResults().add(noDupCards, Card.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doCardSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("document_reference") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes document_reference, go through document_reference search.");
      }
      // Document references are matched only on properties and dates. Name and description are not
      // used.
      List<DocumentRef> docRefList = new ArrayList<DocumentRef>();
      DocumentRef requestedDocumentRef = new DocumentRef();
      requestedDocumentRef.setProperties(properties);
      if (date != null)
      {
        requestedDocumentRef.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          requestedDocumentRef.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          requestedDocumentRef.setTimestampMaximum(dates[1]);
        }
      }
      docRefList.add(requestedDocumentRef);
      List<DocumentRef> documentRefsFound =
          doDocumentRefSearch(con, pLocale, docRefList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((documentRefsFound != null) && ! documentRefsFound.isEmpty())
      {
        List<DocumentRef> noDupDocRefs = returnNoDocumentReference(documentRefsFound, results);
        if (noDupDocRefs.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupDocRefs.remove(noDupDocRefs.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doDocumentRefSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupDocRefs.size();
        }
        totalResults = totalResults + noDupDocRefs.size();
        if (noDupDocRefs.size() > 0)
        {
          results.getResults().add(noDupDocRefs, DocumentRef.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doDocumentRefSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.EVENT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes event, go through event search.");
      }
      List<Event> eventList = new ArrayList<Event>();
      Event event = new Event();
      if (name != null && name.length() > 0)
      {
        event.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        event.setDescription(description);
      }
      event.setProperties(properties);
      if (date != null)
      {
        event.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          event.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          event.setTimestampMaximum(dates[1]);
        }
      }
      eventList.add(event);
      List<Event> eventsFound = doEventSearch(con, pLocale, eventList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((eventsFound != null) && ! eventsFound.isEmpty())
      {
        List<Event> noDupEvents = returnNoDupEvent(eventsFound, results);
        if (noDupEvents.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupEvents.remove(noDupEvents.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doEventSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupEvents.size();
        }
        totalResults = totalResults + noDupEvents.size();
        if (noDupEvents.size() > 0)
        {
          results.getResults().add(noDupEvents, Event.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doEventSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.GROUP.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes group, go through group search.");
      }
      List<Group> groupList = new ArrayList<Group>();
      Group group = new Group();
      if (name != null && name.length() > 0)
      {
        group.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        group.setDescription(description);
      }
      group.setProperties(properties);
      if (date != null)
      {
        group.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          group.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          group.setTimestampMaximum(dates[1]);
        }
      }
      groupList.add(group);
      List<Group> groupsFound = doGroupSearch(con, pLocale, groupList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((groupsFound != null) && ! groupsFound.isEmpty())
      {
        List<Group> noDupGroups = returnNoDupGroup(groupsFound, results);
        if (noDupGroups.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupGroups.remove(noDupGroups.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doGroupSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupGroups.size();
        }
        totalResults = totalResults + noDupGroups.size();
        if (noDupGroups.size() > 0)
        {
          results.getResults().add(noDupGroups, Group.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doGroupSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // The party search runs for "party", "individual" or "organization". The flags below narrow
    // the party search to one subtype.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PARTY.value()) >=0) ||
                                             (includeOnly.indexOf("individual") >=0) || (includeOnly.indexOf("organization") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes party, or individual, or organization, go through party search.");
      }
      List<PartyPOJO> partyLIst = new ArrayList<PartyPOJO>();
      PartyPOJO party = new PartyPOJO();
      boolean isParty = false;
      boolean isIndividual = false;
      boolean isOrganization = false;
      // isParty is true with no filter, or with both individual and organization. isIndividual and
      // isOrganization are set only when exactly one of them is listed and party is not. Only
      // those two flags are passed to the search.
      if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PARTY.value()) >=0))
      {
        // no filter, or party type requested.
        isParty = true;
      }
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf("individual") >=0) && (includeOnly.indexOf("organization") >=0))
      {
        // requested both individual and organization.
        isParty = true;
      }
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf(ObjectType.PARTY.value()) < 0) && (includeOnly.indexOf("individual") >=0) &&
          (includeOnly.indexOf("organization") < 0))
      {
        // requested only individual.
        isIndividual = true;
      }
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf(ObjectType.PARTY.value()) < 0) && (includeOnly.indexOf("individual") < 0) &&
           (includeOnly.indexOf("organization") >=0))
      {
        isOrganization = true;
      }
      if (name != null && name.length() > 0)
      {
        party.setRegisteredNumber(name);
        NamesPOJO namesPojo = new NamesPOJO();
        NamePOJO namePojo = new NamePOJO();
        namePojo.setPartyNameText(name);
        namesPojo.addName(namePojo);
        party.setNames(namesPojo);
      }
      if (description != null && description.length() > 0)
      {
        OrganizationPOJO orgPojo = new OrganizationPOJO();
        orgPojo.setDescription(description);
        party.setOrganization(orgPojo);
      }
      if (date != null)
      {
        party.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          party.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          party.setTimestampMaximum(dates[1]);
        }
      }
      party.setProperties(properties);
      // For a name search, the name is also tried against every address field of the party.
      if (name != null && name.length() > 0)
      {
        AddressReferences addresses = new AddressReferences();
        AddressReference address = new AddressReference();
        address.setNumber(name);
        address.setCareOf(name);
        address.setLine1(name);
        address.setLine2(name);
        address.setLine3(name);
        address.setCity(name);
        address.setCode(name);
        address.setCounty(name);
        address.setState(name);
        address.setCountry(name);
        addresses.addAddress(address);
        party.setAddresses(addresses);
      }
      partyLIst.add(party);
      List<PartyPOJO> partiesFound = 
          doPartySearch(con, pLocale, partyLIst, searchOrder, isFullDocument,
              isGenericSearch, isCrosstypeSearch, offsetNumber, count, isIndividual, isOrganization);
      if ((partiesFound != null) && ! partiesFound.isEmpty())
      {
        List<PartyPOJO> noDupParties = returnNoDupParty(partiesFound, results);
        if (noDupParties.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupParties.remove(noDupParties.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPartySearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupParties.size();
        }
        totalResults = totalResults + noDupParties.size();
        if (noDupParties.size() > 0)
        {
          results.getResults().add(noDupParties, PartyPOJO.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPartySearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PHYSICAL_OBJECT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes phsical_object, go through physical_object search.");
      }
      List<PhysicalObject> physicalObjectList = new ArrayList<PhysicalObject>();
      PhysicalObject physicalObject = new PhysicalObject();
      if (name != null && name.length() > 0)
      {
        physicalObject.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        physicalObject.setDescription(description);
      }
      physicalObject.setProperties(properties);
      if (date != null)
      {
        physicalObject.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          physicalObject.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          physicalObject.setTimestampMaximum(dates[1]);
        }
      }
      physicalObjectList.add(physicalObject);
      List<PhysicalObject> physicalObjectsFound =  
          doPhysicalObjectSearch(con, pLocale, physicalObjectList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((physicalObjectsFound != null) && ! physicalObjectsFound.isEmpty())
      {
        List<PhysicalObject> noDupObjects = returnNoDupObject(physicalObjectsFound, results);
        if (noDupObjects.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupObjects.remove(noDupObjects.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupObjects.size();
        }
        totalResults = totalResults + noDupObjects.size();
        if (noDupObjects.size() > 0)
        {
          results.getResults().add(noDupObjects, PhysicalObject.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Payment instruments are matched only by name, across account number, instrument number and
    // memo line. Results come back as PhysicalObject and use the same duplicate check as physical
    // objects.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("paymentInstrument") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes payment instrument, go through paymentInstrument search.");
      }
      List<PaymentInstrument> paymentInstrumentList = new ArrayList<PaymentInstrument>();
      PaymentInstrument payInst = new PaymentInstrument();
      if (name != null && name.length() > 0)
      {
        payInst.setAccountNumber(name);
        payInst.setInstrumentNumber(name);
        payInst.setMemoline(name);
      }
      paymentInstrumentList.add(payInst);
      List<PhysicalObject> physicalObjectsFound = 
          doPaymentInstrumentSearch(con, pLocale, paymentInstrumentList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((physicalObjectsFound != null) && ! physicalObjectsFound.isEmpty())
      {
        List<PhysicalObject> noDupObjects = returnNoDupObject(physicalObjectsFound, results);
        if (noDupObjects.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupObjects.remove(noDupObjects.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPaymentInstrumentSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupObjects.size();
        }
        totalResults = totalResults + noDupObjects.size();
        if (noDupObjects.size() > 0)
        {
          results.getResults().add(noDupObjects, PhysicalObject.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Products use name and description only. Dates and properties are not applied.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("product") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes product, go through product search.");
      }
      List<Product> productList = new ArrayList<Product>();
      Product requestedProduct = new Product();
      if (name != null && name.length() > 0)
      {
        requestedProduct.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        requestedProduct.setDescription(description);
      }
      productList.add(requestedProduct);
      List<Product> productsFound = 
          doProductSearch(con, pLocale, productList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((productsFound != null) && ! productsFound.isEmpty())
      {
        List<Product> noDupProducts = returnNoDupProduct(productsFound, results);
        if (noDupProducts.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupProducts.remove(noDupProducts.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doProductSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupProducts.size();
        }
        totalResults = totalResults + noDupProducts.size();
        if (noDupProducts.size() > 0)
        {
          results.getResults().add(noDupProducts, Product.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doProductSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // The street address search is skipped entirely without a name, because the name is its only
    // criterion.
    if ((includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("street_address") >=0))
     && (name != null && name.length() > 0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes street_address, go through street_address search.");
      }
      List<StreetAddress> addressList = new ArrayList<StreetAddress>();
      StreetAddress requestedAddress = new StreetAddress();
      requestedAddress.setLine1(name);
      // A generic search spreads the term over every address field. Other search types match only
      // line 1.
      if (isGenericSearch)
      {
        requestedAddress.setNumber(name);
        requestedAddress.setCareOf(name);
        requestedAddress.setLine2(name);
        requestedAddress.setLine3(name);
        requestedAddress.setCity(name);
        requestedAddress.setCode(name);
        requestedAddress.setCounty(name);
        requestedAddress.setState(name);
        requestedAddress.setCountry(name);
      }
      addressList.add(requestedAddress);
      List<StreetAddress> addressesFound =
          doAddressSearch(con, pLocale, addressList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((addressesFound != null) && ! addressesFound.isEmpty())
      {
        List<StreetAddress> noDupAddresses = returnNoDupAddress(addressesFound, results);
        if (noDupAddresses.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupAddresses.remove(noDupAddresses.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAddressSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupAddresses.size();
        }
        totalResults = totalResults + noDupAddresses.size();
        if (noDupAddresses.size() > 0)
        {
          results.getResults().add(noDupAddresses, StreetAddress.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAddressSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Transaction is the last type searched, so there is no early return here. The method falls
    // through to return totalResults.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.TRANSACTION.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes transaction, go through transaction search.");
      }
      List<Transaction> transactionList = new ArrayList<Transaction>();
      Transaction transaction = new Transaction();
      if (name != null && name.length() > 0)
      {
        transaction.setTransactionReference(name);
      }
      if (description != null && description.length() > 0)
      {
        transaction.setDescription(description);
      }
      transaction.setProperties(properties);
      if (date != null)
      {
        transaction.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[0] != null)
        {
          transaction.setTimestampMinimum(dates[0]);
        }
        if (dates[1] != null)
        {
          transaction.setTimestampMaximum(dates[1]);
        }
      }
      transactionList.add(transaction);
      List<Transaction> transactionsFound =
          doTransactionSearch(con, pLocale, transactionList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((transactionsFound != null) && ! transactionsFound.isEmpty())
      {
        List<Transaction> noDupTransactions = returnNoDupTransaction(transactionsFound, results);
        if (noDupTransactions.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupTransactions.remove(noDupTransactions.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doTransactionSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupTransactions.size();
        }
        totalResults = totalResults + noDupTransactions.size();
        if (noDupTransactions.size() > 0)
        {
          results.getResults().add(noDupTransactions, Transaction.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doTransactionSearch(), offset = " + offset + ", count = " + count);
        }
      }
    }
    if (_logger.isLoggable(Level.FINE))
    {
      _logger.exiting(CLS, methodName, results);
    }
    return totalResults;
  }

}
