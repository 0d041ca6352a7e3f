package com.ibm.cf.dao.search;

import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.CardDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.documentref.DocumentRefDAO;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchResultsDAO
{

	/**
	 * The fully qualified class name is passed as the source class on every trace and log call.
	 */
	private static final String	CLS = SearchResultsDAO.class.getName();
	
	private static final Logger	_logger = Logger.getLogger(PKG);

	/**
	 * Builds equality conditions, range bounds and joins from the requested accounts, then runs
	 * one query for all of them. Only columns that SearchSortableColumnList marks as searchable
	 * for accounts are used. In a generic search, an empty result also adjusts the caller's
	 * offset.
	 */
	private static List<Account> doAccountSearch(Connection conn, 
			ULocale locale,
			List<Account> requestedaccounts, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		final String methodName = "doAccountSearch";
		// The guard skips building the argument array when FINE tracing is off.
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedaccounts, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		ArrayList<Account> accounts = null;
		
		// A null request list returns null without running any query. An empty list still runs the
		// query with no search conditions.
		if (requestedaccounts == null)
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of account matching the search criteria to 0.
		Long numOfTotalAccounts = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(Account account : requestedaccounts)
		{
			// Null and empty names are both skipped here. The card search checks only for null, so
			// an empty card name is still added as a search value.
			if (account.getName() != null && ! account.getName().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("Name", SearchObjectClassType.Account)) 
			{
				// Values for the same column from different accounts collect into one set keyed by
				// column, which removes duplicate values.
				addSearchParameterValue(whereClauseStringValues, "acc.name", account.getName());
			}
			
			if (account.getDescription() != null && ! account.getDescription().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("Description", SearchObjectClassType.Account))
			{
				addSearchParameterValue(whereClauseStringValues, "acc.description", account.getDescription());
			}
			
			if (account.getUniqueReference() != null && ! account.getUniqueReference().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("UniqueReference", SearchObjectClassType.Account))
			{
				// Unique references longer than 50 characters add no condition, so that account is
				// not filtered on this column. The skip is only visible in FINE logging.
				if (account.getUniqueReference().length() <= 50)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.unique_reference", account.getUniqueReference());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", unique reference length: "  + account.getUniqueReference().length() + " > " + 50 + ", skip where clause.");
				}
				
			}
			
			if (account.getRoutingCode() != null && ! account.getRoutingCode().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("RoutingCode", SearchObjectClassType.Account))
			{
				// Routing codes longer than 20 characters add no condition and are only logged at
				// FINE.
				if (account.getRoutingCode().length() <= 20)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.routing_code", account.getRoutingCode());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", routing code length: "  + account.getRoutingCode().length() + " > " + 20 + ", skip where clause.");
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("OriginationTimestamp", SearchObjectClassType.Account))
			{
				// An exact origination timestamp is matched as an equality value, and the range
				// bounds of that account are then ignored. The other timestamp columns below
				// follow the same rule.
				if (account.getOriginationTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.origination_timestamp", account.getOriginationTimestamp());
				}
				else
				{
					// The range array is shared by every requested account, not kept per account.
					// A later account's non-null minimum or maximum overwrites an earlier one, and
					// a null bound keeps the earlier value. The entry is created even when both
					// bounds are null.
					String [] values = rangeClauseStringValues.get("acc.origination_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.origination_timestamp", values);
					}
					if (account.getOriginationTimestampMinimum() != null)
					{
						values[0] = account.getOriginationTimestampMinimum();
					}
					if (account.getOriginationTimestampMaximum() != null)
					{
						values[1] = account.getOriginationTimestampMaximum();
					}
				}
			}
							
			if (SearchSortableColumnList.isColumnSearchable("StartTimestamp", SearchObjectClassType.Account))
			{
				if (account.getStartTimestamp() != null)
				{
					// The timestamp is turned into its string form so it can sit with the other
					// string search values for the same column.
					addSearchParameterValue(whereClauseStringValues, "acc.start_timestamp", account.getStartTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.start_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.start_timestamp", values);
					}
					if (account.getStartTimestampMinimum() != null)
					{
						values[0] = account.getStartTimestampMinimum();
					}
					if (account.getStartTimestampMaximum() != null)
					{
						values[1] = account.getStartTimestampMaximum();
					}
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("EndTimestamp", SearchObjectClassType.Account))
			{
				if (account.getEndTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.end_timestamp", account.getEndTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.end_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.end_timestamp", values);
					}
					if (account.getEndTimestampMinimum() != null)
					{
						values[0] = account.getEndTimestampMinimum();
					}
					if (account.getEndTimestampMaximum() != null)
					{
						values[1] = account.getEndTimestampMaximum();
					}
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("CancellationTimestamp", SearchObjectClassType.Account))
			{
				if (account.getCancellationTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.cancellation_timestamp", account.getCancellationTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.cancellation_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.cancellation_timestamp", values);
					}
					if (account.getCancellationTimestampMinimum() != null)
					{
						values[0] = account.getCancellationTimestampMinimum();
					}
					if (account.getCancellationTimestampMaximum() != null)
					{
						values[1] = account.getCancellationTimestampMaximum();
					}
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("TimeStamp", SearchObjectClassType.Account))
			{
				if (account.getTimeStamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.timestamp", account.getTimeStamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.timestamp", values);
					}
					if (account.getTimestampMinimum() != null)
					{
						values[0] = account.getTimestampMinimum();
					}
					if (account.getTimestampMaximum() != null)
					{
						values[1] = account.getTimestampMaximum();
					}
				}
			}

			if (account.getType() != null &&
					SearchSortableColumnList.isColumnSearchable("Type", SearchObjectClassType.Account))
			{
				// The joined table's column is selected alongside the account so the stereotype
				// value is available to the query.
				selectClause.append(", atype.stereotype ");
				// fromClauses is a LinkedHashSet, so a join requested by several accounts appears
				// only once and the joins keep the order they were first added.
				fromClauses.add(" left outer join cffact.account_type atype on acc.account_type_id = atype.account_type_id ");
				addSearchParameterValue(whereClauseStringValues, "atype.stereotype", account.getType());					
			}

			if (account.getStatus() != null &&
					SearchSortableColumnList.isColumnSearchable("Status", SearchObjectClassType.Account))
			{
				selectClause.append(", astat.stereotype ");
				fromClauses.add(" left outer join cffact.account_status astat on acc.account_status_id = astat.account_status_id ");
				addSearchParameterValue(whereClauseStringValues, "astat.stereotype", account.getStatus());					
			}

			if (account.getPurpose() != null &&
					SearchSortableColumnList.isColumnSearchable("Purpose", SearchObjectClassType.Account))
			{
				selectClause.append(", apurp.stereotype ");
				fromClauses.add(" left outer join cffact.account_purpose apurp on acc.account_purpose_id = apurp.account_purpose_id ");
				addSearchParameterValue(whereClauseStringValues, "apurp.stereotype", account.getPurpose());					
			}



		}

		accounts = (ArrayList<Account>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues,
				order, isFullObject, isGenericSearch, SearchObjectClassType.Account, offset, count);
		
		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( accounts == null || accounts.isEmpty() )) 
		{
			String fromClause = prepareFromString(fromClauses);
			// The where-clause builder fills parms with the positional values for the count
			// query's placeholders.
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = AccountDAO.getFrom();
							
			numOfTotalAccounts = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalAccounts that match search criteria and no offset: " + numOfTotalAccounts + ", offset = " + offset);

			// When the number of total accounts does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalAccounts)
			{
				offset = offset - numOfTotalAccounts;
				// The first element is replaced rather than the list itself, because the caller
				// reads the new offset back through the same list object.
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, accounts);
		
		return accounts;
	}

	/**
	 * This is the card counterpart of doAccountSearch. It uses the c.* columns and CardDAO's base
	 * from-clause for the count query.
	 */
	private static List<Card> doCardSearch(Connection conn, 
			ULocale locale,
			List<Card> requestedCards, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		final String methodName = "doCardSearch";
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedCards, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		List<Card> cards = null;
		
		if (requestedCards == null)
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of cards matching the search criteria to 0.
		Long numOfTotalCards = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(Card a_card : requestedCards)
		{
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			if (a_card.getName() != null &&
					SearchSortableColumnList.isColumnSearchable("Name", SearchObjectClassType.Card)) 
			{
				addSearchParameterValue(whereClauseStringValues, "c.name", a_card.getName());
			}

			if (a_card.getDescription() != null &&
					SearchSortableColumnList.isColumnSearchable("Description", SearchObjectClassType.Card))
			{
				addSearchParameterValue(whereClauseStringValues, "c.description", a_card.getDescription());
			}
						
			if (a_card.getCardNumber() != null &&
					SearchSortableColumnList.isColumnSearchable("CardNumber", SearchObjectClassType.Card))
			{
				// Card numbers longer than 50 characters add no condition and are only logged at
				// FINE.
				if (a_card.getCardNumber().length() <= 50)
				{
					addSearchParameterValue(whereClauseStringValues, "c.card_number", a_card.getCardNumber());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", cardNumber length: "  + a_card.getCardNumber().length() + " > " + 50 + ", skip where clause.");
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("Timestamp", SearchObjectClassType.Card))
			{
				if (a_card.getTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "c.timestamp", a_card.getTimestamp());
				}
				else
				{
					// As in the account search, one range array holds the bounds for all requested
					// cards. The last non-null bound wins.
					String [] values = rangeClauseStringValues.get("c.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("c.timestamp", values);
					}
					if (a_card.getTimestampMinimum() != null)
					{
						values[0] = a_card.getTimestampMinimum();
					}
					if (a_card.getTimestampMaximum() != null)
					{
						values[1] = a_card.getTimestampMaximum();
					}
				}
			}
		}

		cards = (ArrayList<Card>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues, order, 
				isFullObject, isGenericSearch, SearchObjectClassType.Card, offset, count);
		
		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( cards == null || cards.isEmpty() )) 
		{
			String fromClause = prepareFromString(fromClauses);
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = CardDAO.getFrom();
							
			numOfTotalCards = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalCards that match search criteria and no offset: " + numOfTotalCards + ", offset = " + offset);

			// When the number of total cards does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalCards)
			{
				offset = offset - numOfTotalCards;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, cards);
		
		return cards;
	}

	/**
	 * This is the document reference counterpart of doAccountSearch. It searches only the URI and
	 * timestamp columns, with DocumentRefDAO's base from-clause for the count query.
	 */
	private static List<DocumentRef> doDocumentRefSearch(Connection conn, 
			ULocale locale,
			List<DocumentRef> requestedDocuments, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		final String methodName = "doDocumentRefSearch";
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedDocuments, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		List<DocumentRef> documents = null;
		
		if (requestedDocuments == null)
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of document references matching the search criteria to 0.
		Long numOfTotalDocumentRefs = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(DocumentRef document : requestedDocuments)
		{
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			// A non-null URI is added as a search value even when it is empty.
			if (document.getUri() != null &&
					SearchSortableColumnList.isColumnSearchable("URI", SearchObjectClassType.DocumentRef)) 
			{
				addSearchParameterValue(whereClauseStringValues, "dr.uri", document.getUri());
			}

			if (SearchSortableColumnList.isColumnSearchable("Timestamp", SearchObjectClassType.DocumentRef))
			{
				if (document.getTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "dr.timestamp", document.getTimestamp());
				}
				else 
				{
					// One range array holds the bounds for all requested documents. The last
					// non-null bound wins.
					String [] values = rangeClauseStringValues.get("dr.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("dr.timestamp", values);
					}
					if (document.getTimestampMinimum() != null)
					{
						values[0] = document.getTimestampMinimum();
					}
					if (document.getTimestampMaximum() != null)
					{
						values[1] = document.getTimestampMaximum();
					}
				}
			}
			
		}

		documents = (List<DocumentRef>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues, order, 
				isFullObject, isGenericSearch, SearchObjectClassType.DocumentRef, offset, count);

		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( documents == null || documents.isEmpty() )) 
		{
			String fromClause = prepareFromString(fromClauses);
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = DocumentRefDAO.getFrom();
							
			numOfTotalDocumentRefs = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalDocumentRefs that match search criteria and no offset: " + numOfTotalDocumentRefs + ", offset = " + offset);

			// When the number of total document refs does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalDocumentRefs)
			{
				offset = offset - numOfTotalDocumentRefs;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, documents);
		
		return documents;
	}
}
