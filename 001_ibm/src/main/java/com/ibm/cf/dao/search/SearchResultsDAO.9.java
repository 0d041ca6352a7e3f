package com.ibm.cf.dao.search;
import com.ibm.cf.dao.common.StreetAddressDAO;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.types.TypeCodeDAO;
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

public class SearchResultsDAO {
	private static final String CLS = SearchResultsDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	private static List<StreetAddress> doAddressSearch(Connection conn, ULocale userLocale, List<StreetAddress> metaSearches, SearchResultsOrder sortOrder, boolean fullobject, boolean generic, List<Long> offset, long countout) throws DAOException {
		String METHOD = "doAddressSearch";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, METHOD, new Object[] { conn, metaSearches, sortOrder, Boolean.valueOf(fullobject), Boolean.valueOf(generic), offset, Long.valueOf(countout) });
		}
		List addresses = null;
		// A null criteria list returns null without querying. An empty list still runs the search
		// with no where values, unlike doTransactionSearch, which returns null for both null and
		// empty lists.
		if (metaSearches == null) return null;

		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalAddresses = Long.valueOf(0L);

		// Only the first element of offset is read. An empty list throws IndexOutOfBoundsException
		// before any query runs.
		Long defaultOffset = offset.get(0);

		// A LinkedHashSet keeps join clauses in insertion order and drops duplicates. Several
		// criteria asking for a country join therefore add it only once, and it precedes any later
		// join.
		LinkedHashSet fromClauses = new LinkedHashSet();
		List whereORClauses = new ArrayList();
		Map addressWhereValueSet = new HashMap();
		Map addressRangeValueSet = new HashMap();

		// Values from every criteria object are pooled into one shared map keyed by column, so
		// multiple objects contribute to the same column entries. whereORClauses and its
		// per-object sets are filled here but never passed to the query.
		for (StreetAddress an_Address : metaSearches) {
			Set whereANDClauses = new HashSet();

			whereORClauses.add(whereANDClauses);

			if ((an_Address.getNumber() != null) && (SearchSortableColumnList.isColumnSearchable("Number", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				// Values longer than the limit are skipped, not truncated, and this is logged only
				// at FINE. An over-long number therefore widens the search instead of failing it.
				// Line1 to Line3 below have no such limit.
				if (an_Address.getNumber().length() <= 10) {
					addSearchParameterValue(addressWhereValueSet, "sa.number", an_Address.getNumber());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressNumber length: " + an_Address.getNumber().length() + " > " + 10 + ", skipped where clause.");
				}

			}

			if ((an_Address.getCareOf() != null) && (SearchSortableColumnList.isColumnSearchable("CareOf", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCareOf().length() <= 50) {
					addSearchParameterValue(addressWhereValueSet, "sa.care_of", an_Address.getCareOf());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCareOf length: " + an_Address.getCareOf().length() + " > " + 50 + ", skipped where clause.");
				}

			}

			if ((an_Address.getLine1() != null) && (SearchSortableColumnList.isColumnSearchable("Line1", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line1", an_Address.getLine1());
			}

			if ((an_Address.getLine2() != null) && (SearchSortableColumnList.isColumnSearchable("Line2", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line2", an_Address.getLine2());
			}

			if ((an_Address.getLine3() != null) && (SearchSortableColumnList.isColumnSearchable("Line3", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line3", an_Address.getLine3());
			}

			if ((an_Address.getCity() != null) && (SearchSortableColumnList.isColumnSearchable("City", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCity().length() <= 50) {
					addSearchParameterValue(addressWhereValueSet, "sa.city", an_Address.getCity());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCity length: " + an_Address.getCity().length() + " > " + 50 + ", skipped where clause.");
				}

			}

			if ((an_Address.getCode() != null) && (SearchSortableColumnList.isColumnSearchable("Code", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCode().length() <= 20) {
					addSearchParameterValue(addressWhereValueSet, "sa.code", an_Address.getCode());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCode length: " + an_Address.getCode().length() + " > " + 20 + ", skipped where clause.");
				}

			}

			if ((an_Address.getCounty() != null) && (SearchSortableColumnList.isColumnSearchable("County", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCounty().length() <= 50) {
					addSearchParameterValue(addressWhereValueSet, "sa.county", an_Address.getCounty());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCounty length: " + an_Address.getCounty().length() + " > " + 50 + ", skipped where clause.");
				}

			}

			if ((an_Address.getState() != null) && (SearchSortableColumnList.isColumnSearchable("State", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getState().length() <= 100) {
					addSearchParameterValue(addressWhereValueSet, "sa.state", an_Address.getState());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressState length: " + an_Address.getState().length() + " > " + 100 + ", skipped where clause.");
				}

			}

			if ((an_Address.getCountry() != null) && (SearchSortableColumnList.isColumnSearchable("Country", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCountry().length() <= 100) {
					String tablename = null;
					// With no user locale, or when no language table is returned, the join goes to
					// the base country table. Otherwise the join uses a subquery aliased COUNTRY,
					// so the filter on country.name works with either join.
					if (userLocale != null) {
						tablename = TypeCodeDAO.getLangTableName(conn, userLocale);
					}
					if (tablename == null) {
						fromClauses.add(" left outer join cffact.country_region country on sa.country_id = country.country_id ");
					}
					else {
						StringBuilder sb = new StringBuilder(300);
						sb.append(" left outer join (SELECT CODE_ID AS COUNTRY_ID, NAME FROM ").append(tablename).append(" WHERE SOURCE='CFFACT.COUNTRY_REGION') COUNTRY ON sa.COUNTRY_ID = COUNTRY.COUNTRY_ID");
						fromClauses.add(sb.toString());
					}

					// This filter depends on the join added just above. Both must stay inside the
					// same length check, or the where clause would name an alias that has no join.
					addSearchParameterValue(addressWhereValueSet, "country.name", an_Address.getCountry());
				}
				else if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCountry length: " + an_Address.getCountry().length() + " > " + 100 + ", skipped where clauses.");
			}
		}
		// The where and range maps are built on HashMap and HashSet, so their iteration order is
		// not fixed. Any code that matches placeholders to values must use the placeholders map
		// rather than position.
		addresses = (ArrayList)prepareAndExecuteQuery(conn, userLocale, selectClause.toString(), fromClauses, null, addressWhereValueSet, addressRangeValueSet, sortOrder, fullobject, generic, TypeSearchPOJO.SearchObjectClassType.StreetAddress, defaultOffset, countout);

		// Offset adjustment happens only for generic searches, where one offset pages through
		// several object types one after another.
		if (generic) {
			// Nothing on this page: move the offset past all matching addresses for the next type
			if (addresses == null || addresses.isEmpty()) {
				String query = prepareFromString(fromClauses);
				Map placeHolders = new HashMap();
				// The count query passes the same join, where and range maps as the page query, so
				// it counts the same match set without paging.
				String pstmtWhereRangeParms = prepareWhereAndRangeValueString(null, addressWhereValueSet, addressRangeValueSet, placeHolders, generic);

				String fromStreetAddress = StreetAddressDAO.getFrom();
				numOfTotalAddresses = getCountForSearch(conn, fromStreetAddress, query, pstmtWhereRangeParms, placeHolders);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", numOfTotalAddresses that match search criteria and no offset: " + numOfTotalAddresses + ", offset = " + defaultOffset);
				}
				// The count ignores the offset, so it is the number of matches this type would
				// have yielded. If the offset reaches past all of them, the surplus carries over
				// to the next type: an offset of 25 with 18 matching addresses becomes 7. If the
				// offset is smaller than the count, it is left unchanged even though the page came
				// back empty.
				if (defaultOffset.longValue() >= numOfTotalAddresses.longValue()) {
					defaultOffset = Long.valueOf(defaultOffset.longValue() - numOfTotalAddresses.longValue());
					// The caller reads the adjusted offset back from this list, so it is changed
					// in place instead of returned. The list must be mutable and must hold the
					// offset at index 0.
					offset.clear();
					offset.add(defaultOffset);
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", offset changed to: " + offset.get(0) + ", count = " + countout);
				}
			}
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.exiting(CLS, METHOD, addresses);
		}
		return addresses;
	}

	private static List<Transaction> doTransactionSearch(Connection conn, ULocale userLocale, List<Transaction> metaSearches, SearchResultsOrder sortOrder, boolean fullobject, boolean generic, List<Long> offset, long countout) throws DAOException {
		String METHOD = "doTransactionSearch";

		List transactions = null;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, METHOD, new Object[] { conn, metaSearches, sortOrder, Boolean.valueOf(fullobject), Boolean.valueOf(generic), offset, Long.valueOf(countout) });
		}
		// Null or empty criteria return null, and the caller's offset is left unchanged.
		if ((metaSearches == null) || (metaSearches.isEmpty()))
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalTransactions = Long.valueOf(0L);

		Long defaultOffset = offset.get(0);
		LinkedHashSet fromClauses = new LinkedHashSet();
		List whereORClauses = new ArrayList();
		Map transactionWhereValueSet = new HashMap();
		Map transactionRangeValueSet = new HashMap();

		for (Transaction transaction : metaSearches) {
			Set whereANDClauses = new HashSet();

			whereORClauses.add(whereANDClauses);

			// An exact timestamp takes priority over a range. Only when the exact value is null
			// are the minimum and maximum used.
			if (SearchSortableColumnList.isColumnSearchable("BusinessTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getBusinessTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.business_timestamp", transaction.getBusinessTimestamp());
				else {
					// One range array is shared per column across all criteria objects. A later
					// object's non-null bound overwrites an earlier one's, so the last minimum and
					// last maximum given win. A bound that stays null leaves that side open.
					String[] range = (String[])transactionRangeValueSet.get("txn.business_timestamp");
					if (range == null) {
						// The array is put in the map even if both bounds stay null, so an empty
						// range entry can reach the query builder.
						range = new String[2];
						transactionRangeValueSet.put("txn.business_timestamp", range);
					}
					if (transaction.getBusinessTimestampMinimum() != null)
						range[0] = transaction.getBusinessTimestampMinimum();
					if (transaction.getBusinessTimestampMaximum() != null)
						range[1] = transaction.getBusinessTimestampMaximum();
				}
			}
			if (SearchSortableColumnList.isColumnSearchable("SubmissionTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getSubmissionTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.submission_timestamp", transaction.getSubmissionTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.submission_timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.submission_timestamp", range);
					}
					if (transaction.getSubmissionTimestampMinimum() != null)
						range[0] = transaction.getSubmissionTimestampMinimum();
					if (transaction.getSubmissionTimestampMaximum() != null)
						range[1] = transaction.getSubmissionTimestampMaximum();
				}
			}
			if (SearchSortableColumnList.isColumnSearchable("CompletedTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getCompletionTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.completed_timestamp", transaction.getCompletionTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.completed_timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.completed_timestamp", range);
					}
					if (transaction.getCompletedTimestampMinimum() != null)
						range[0] = transaction.getCompletedTimestampMinimum();
					if (transaction.getCompletedTimestampMaximum() != null)
						range[1] = transaction.getCompletedTimestampMaximum();
				}
			}
			if ((transaction.getCurrencyValue() != null) && (SearchSortableColumnList.isColumnSearchable("CurrencyValue", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.currency_value", transaction.getCurrencyValue().toString());
			}

			if ((transaction.getNormalizedValue() != null) && (SearchSortableColumnList.isColumnSearchable("NormalizedValue", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.normalized_value", transaction.getNormalizedValue().toString());
			}

			if ((transaction.getTransactionReference() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionReference", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.transaction_reference", transaction.getTransactionReference().toString());
			}

			if ((transaction.getDescription() != null) && (SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.description", transaction.getDescription());
			}

			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.timestamp", transaction.getTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.timestamp", range);
					}
					if (transaction.getTimestampMinimum() != null)
						range[0] = transaction.getTimestampMinimum();
					if (transaction.getTimestampMaximum() != null) {
						range[1] = transaction.getTimestampMaximum();
					}
				}
			}
			if ((transaction.getCurrency() != null) && (SearchSortableColumnList.isColumnSearchable("Currency", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				// The select column and the currency join are added together each time a criteria
				// object has a currency. The set collapses the join to one, but the select text is
				// appended again for every such object.
				selectClause.append(", curr.stereotype ");
				fromClauses.add(" left outer join cffact.currency curr on txn.currency_id = curr.currency_id ");

				addSearchParameterValue(transactionWhereValueSet, "curr.stereotype", transaction.getCurrency().toString());
			}

			if ((transaction.getChannelType() != null) && (SearchSortableColumnList.isColumnSearchable("Channel", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				// Channel, transaction type and status filter on aliases chl, txnty and txns,
				// which are not joined here. They must come from the base FROM text used for
				// transactions.
				addSearchParameterValue(transactionWhereValueSet, "chl.stereotype", transaction.getChannelType().toString());
			}

			if ((transaction.getTransactionType() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionType", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txnty.stereotype", transaction.getTransactionType());
			}

			if ((transaction.getTransactionStatus() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionStatus", TypeSearchPOJO.SearchObjectClassType.Transaction)))
				addSearchParameterValue(transactionWhereValueSet, "txns.stereotype", transaction.getTransactionStatus());
		}
		transactions = (ArrayList)prepareAndExecuteQuery(conn, userLocale, selectClause.toString(), fromClauses, null, transactionWhereValueSet, transactionRangeValueSet, sortOrder, fullobject, generic, TypeSearchPOJO.SearchObjectClassType.Transaction, defaultOffset, countout);

		if (generic) {
			// Nothing on this page: move the offset past all matching transactions for the next type
			if (transactions == null || transactions.isEmpty()) {
				String query = prepareFromString(fromClauses);
				Map placeHolders = new HashMap();
				String pstmtWhereRangeParms = prepareWhereAndRangeValueString(null, transactionWhereValueSet, transactionRangeValueSet, placeHolders, generic);
				String fromTransaction = TransactionDAO.getFrom();
				numOfTotalTransactions = getCountForSearch(conn, fromTransaction, query, pstmtWhereRangeParms, placeHolders);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", numOfTotalTransactions that match search criteria and no offset: " + numOfTotalTransactions + ", offset = " + defaultOffset);
				}
				// The same carry-over as for addresses: an offset of 10 against 4 matching
				// transactions becomes 6 for the next type.
				if (defaultOffset.longValue() >= numOfTotalTransactions.longValue()) {
					defaultOffset = Long.valueOf(defaultOffset.longValue() - numOfTotalTransactions.longValue());
					offset.clear();
					offset.add(defaultOffset);
				}
				if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, METHOD, ", offset changed to: " + offset.get(0) + ", count = " + countout);
			}
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.exiting(CLS, METHOD, transactions);
		}
		return transactions;
	}

	/**
	 * Join fragments are concatenated as given, with no separator added. Each fragment must
	 * therefore carry its own leading space, and an empty set produces an empty string.
	 */
	private static String prepareFromString(Set<String> fromValueSet)
	{
		StringBuilder query_from_sb = new StringBuilder();
		for (String fromStr : fromValueSet) query_from_sb.append(fromStr);

		return query_from_sb.toString();
	}
}
