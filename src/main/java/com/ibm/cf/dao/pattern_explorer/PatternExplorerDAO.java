/*
 * Collects invoice rows for a list of parties. Two queries link parties to invoice transactions.
 * The first goes through a 'procedure_renderer' role on 'procedure' events that are tied to an
 * invoice by an 'invoice_procedure' relationship. The second goes through an 'invoice_renderer'
 * transaction role with an 'invoice_diagnosis' relationship. Their matches are merged into one map
 * from party to a set of invoice ids. Each invoice then gets its invoice number, claim number and
 * source system from its transaction properties, plus its linked loss events. getClaimData and
 * getLossEventData each borrow their own pooled connection while getInvoiceData still holds its
 * own.
 */
package com.ibm.cf.dao.pattern_explorer;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.pattern_explorer.pojo.PatternExplorerData;
import com.ibm.cf.dao.pattern_explorer.pojo.PatternExplorerSearchCriteria;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class PatternExplorerDAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";

	private static final String CLS = PatternExplorerDAO.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PatternExplorerDAO.class.getPackage().getName());
	/**
	 * Only the party ids from the criteria are used, and they are passed straight to
	 * getInvoiceData. The input must be non-null because getPartyIds is called whatever the log
	 * level.
	 */
	public static List<PatternExplorerData> getPattenExplorerData(PatternExplorerSearchCriteria input) throws DAOException {
		final String method = "getPattenExplorerData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, input.toJson());
		}


		List<PatternExplorerData> masterData = getInvoiceData(input.getPartyIds());

		return masterData;
	}

	/**
	 * Parties with no invoice match in either query are left out of the result. An empty id list
	 * returns an empty list without touching the database.
	 */
	private static List<PatternExplorerData> getInvoiceData(List<Long> partyIds) throws DAOException {
		final String method = "getInvoiceData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, partyIds);
		}
		// create from partyIds for invoice JSON output
		List<PatternExplorerData> masterData = new ArrayList<PatternExplorerData>();
		if (partyIds.isEmpty()) {
			return masterData;
		}

		StringBuilder queryInvoiceA = new StringBuilder();
		StringBuilder queryInvoiceB = new StringBuilder();
		// Both queries filter on the same ids, so one placeholder string serves both; for example,
		// 3 ids give "?, ?, ?".
		StringBuilder queryParams = getQueryParams(partyIds.size());

		queryInvoiceA.append("SELECT EV_R.PARTY_ID, TXN_EV_REL.TRANSACTION_ID ");
		queryInvoiceA.append("FROM CFFACT.EVENT EV ");
		queryInvoiceA.append("JOIN CFFACT.EVENT_ROLE EV_R ON EV.EVENT_ID=EV_R.EVENT_ID ");
		queryInvoiceA.append("JOIN CFFACT.TRANSACTION_EVENT_RELATIONSHIP TXN_EV_REL ON EV.EVENT_ID=TXN_EV_REL.EVENT_ID ");
		// Each type id is found by its stereotype in a scalar subquery, so the query depends on
		// these stereotype rows existing in the type tables.
		queryInvoiceA.append("WHERE EV.EVENT_TYPE_ID=(SELECT EVENT_TYPE_ID FROM CFFACT.EVENT_TYPE WHERE STEREOTYPE='procedure') ");
		queryInvoiceA.append("AND EV_R.EVENT_ROLE_TYPE_ID=(SELECT EVENT_ROLE_TYPE_ID FROM CFFACT.EVENT_ROLE_TYPE WHERE STEREOTYPE='procedure_renderer') ");
		queryInvoiceA.append("AND TXN_EV_REL.TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID=(SELECT TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID FROM CFFACT.TRANSACTION_EVENT_RELATIONSHIP_TYPE WHERE STEREOTYPE='invoice_procedure') ");
		queryInvoiceA.append("AND EV_R.PARTY_ID IN ( ");
		queryInvoiceA.append(queryParams);
		queryInvoiceA.append(" )");

		queryInvoiceB.append("SELECT TXN_R.PARTY_ID, TXN_EV_REL.TRANSACTION_ID ");
		queryInvoiceB.append("FROM CFFACT.TRANSACTION_EVENT_RELATIONSHIP TXN_EV_REL ");
		queryInvoiceB.append("JOIN CFFACT.TRANSACTION_ROLE TXN_R ON TXN_EV_REL.TRANSACTION_ID=TXN_R.TRANSACTION_ID ");
		queryInvoiceB.append("WHERE TXN_R.TXN_ROLE_TYPE_ID=(SELECT TXN_ROLE_TYPE_ID FROM CFFACT.TRANSACTION_ROLE_TYPE WHERE STEREOTYPE='invoice_renderer') ");
		queryInvoiceB.append("AND TXN_EV_REL.TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID=(SELECT TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID FROM CFFACT.TRANSACTION_EVENT_RELATIONSHIP_TYPE WHERE STEREOTYPE='invoice_diagnosis') ");
		queryInvoiceB.append("AND TXN_R.PARTY_ID IN ( ");
		queryInvoiceB.append(queryParams);
		queryInvoiceB.append(" )");

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, method, queryInvoiceA.toString());
			_logger.logp(Level.FINE, CLS, method, queryInvoiceB.toString());
		}

		// Map of PartyIds to Set of Invoice Ids
		Map<Long, Set<Long>> masterPartyMap = new LinkedHashMap<Long, Set<Long>>();

		// The same parameter counter binds both statements.
		int partyIndex = 1;
		PreparedStatement psA = null;
		PreparedStatement psB = null;
		ResultSet rsA = null;
		ResultSet rsB = null;
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			psA = conn.prepareStatement(queryInvoiceA.toString());
			for (Long partyId : partyIds) {
				psA.setLong(partyIndex++, partyId);
			}
			// This reset makes psB bind from position 1 again; without it, psB would start past
			// its last placeholder.
			partyIndex = 1;
			rsA = psA.executeQuery();
			// Rows from both queries go into the same map, and the sets keep an invoice found by
			// both queries only once per party.
			updateMasterPartyMap(rsA, masterPartyMap);

			psB = conn.prepareStatement(queryInvoiceB.toString());
			for (Long partyId : partyIds) {
				psB.setLong(partyIndex++, partyId);
			}
			rsB = psB.executeQuery();
			updateMasterPartyMap(rsB, masterPartyMap);

			// Parties come out in the order they were first seen, query A rows before query B
			// rows. Invoice order within a party follows the HashSet and is not fixed.
			for (Long partyId : masterPartyMap.keySet()) {
				PatternExplorerData data = new PatternExplorerData(partyId);
				Set<Long> invoiceIds = masterPartyMap.get(partyId);
				for (Long invoiceId : invoiceIds) {
					String invoiceData = null;
					String claimData = null;
					String sourceSystemData = null;
					Long lossEventId = null;
					String lossEventData = null;
					// get invoice claim data from properties
					Properties invoiceProps = getClaimData(invoiceId);
					// Properties other than the three stereotypes are ignored, a repeated
					// stereotype keeps its last value, and a missing one stays null.
					for (Property invoiceProp : invoiceProps.getProperty()) {
						Stereotype invoicePropType = invoiceProp.getType();
						String invoicePropTypeValue = invoicePropType.getValue();
						if (invoicePropTypeValue != null) {
							if (invoicePropTypeValue.equals("invoice_number")) {
								invoiceData = invoiceProp.getValue();
							} else if (invoicePropTypeValue.equals("claim_num")) {
								claimData = invoiceProp.getValue();
							} else if (invoicePropTypeValue.equals("source_system")) {
								sourceSystemData = invoiceProp.getValue();
							}
						}
					}
					// Each invoice costs one property lookup and one loss-event lookup, each on
					// its own connection.
					List<Event> lossEvents = getLossEventData(invoiceId);
					// An invoice with no loss events still gets exactly one row, with a null loss
					// event id and reference.
					if (lossEvents.isEmpty()) {
						data.getData().add(data.getPEData(invoiceId, lossEventId, invoiceData, claimData, sourceSystemData, lossEventData));
						continue;
					}
					// Otherwise there is one row per loss event, repeating the invoice fields; for
					// example, 2 loss events give 2 rows for that invoice.
					for (Event lossEventObj : lossEvents) {
						lossEventId = lossEventObj.getId();
						lossEventData = lossEventObj.getEventReference();
						data.getData().add(data.getPEData(invoiceId, lossEventId, invoiceData, claimData, sourceSystemData, lossEventData));
					}
				}
				masterData.add(data);
			}
		} catch (SQLException e) {
			// A DAOException from a helper passes through unchanged, while a SQLException is
			// logged and wrapped as DATABASE_ERROR.
			Utils.logException(_logger, CLS, method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// The statements and result sets are closed and the connection returned on both
			// success and failure.
			DBManager.close(psA);
			DBManager.close(psB);
			DBManager.close(rsA);
			DBManager.close(rsB);
			DBManager.returnConnection(conn);
		}

		return masterData;
	}

	/**
	 * Reads every TRANSACTION_PROPERTY of the invoice transaction on a separate connection with
	 * auto-commit off, and calls commitOrRollback before the connection goes back to the pool.
	 */
	private static Properties getClaimData(Long invoiceId) throws DAOException {
		final String method = "getClaimData";
		Connection conn = null;
		Properties claimData = null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			claimData = PropertyDAO.getAll(conn, PropertyType.TRANSACTION_PROPERTY, invoiceId);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
		return claimData;
	}

	/**
	 * Builds one Event for each relationship row of type 'invoice_loss_event' on this transaction,
	 * and returns an empty list when there are none.
	 */
	private static List<Event> getLossEventData(Long invoiceId) throws DAOException {
		final String method = "getLossEventData";
		// check Transaction_Event_Relationship to see if lossEventId is in there
		// then load each Event to get its Event_Reference
		StringBuilder queryLossEvent = new StringBuilder();
		queryLossEvent.append("SELECT TXN_EV_REL.EVENT_ID ");
		queryLossEvent.append("FROM CFFACT.TRANSACTION_EVENT_RELATIONSHIP TXN_EV_REL ");
		queryLossEvent.append("WHERE TXN_EV_REL.TRANSACTION_ID = ? AND ");
		queryLossEvent.append("TXN_EV_REL.TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID = ");
		queryLossEvent.append("(SELECT TRANSACTION_EVENT_RELATIONSHIP_TYPE_ID FROM CFFACT.TRANSACTION_EVENT_RELATIONSHIP_TYPE ");
		queryLossEvent.append("WHERE STEREOTYPE='invoice_loss_event')");
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Event> lossEvents = new ArrayList<Event>();
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			ps = conn.prepareStatement(queryLossEvent.toString());
			ps.setLong(1, invoiceId);
			rs = ps.executeQuery();
			while (rs.next()) {
				Long lossEventId = rs.getLong(1);
				// Each event is loaded on the same connection while this result set is still open.
				lossEvents.add(EventDAO.get(conn, null, lossEventId, false));
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, method, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(ps);
			DBManager.close(rs);
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
		return lossEvents;
	}

	/**
	 * Returns "?" placeholders joined by ", ", and returns an empty builder for a count of 0;
	 * getInvoiceData returns early on an empty list, so it never builds an empty IN list.
	 */
	private static StringBuilder getQueryParams(int paramCount) {
		StringBuilder sb = new StringBuilder();
		String delim = "";
		for (int i = 0; i < paramCount; i++) {
			sb.append(delim).append("?");
			delim = ", ";
		}
		return sb;
	}

	/**
	 * Column 1 is read as the party and column 2 as the invoice. A put on a key already in the
	 * LinkedHashMap stores the same set again and does not change its order.
	 */
	private static void updateMasterPartyMap(ResultSet rs, Map<Long, Set<Long>> partyMap) throws SQLException {
		while (rs.next()) {
			Long partyId = rs.getLong( 1 );
			Long invoiceId = rs.getLong( 2 );
			Set<Long> invoiceList = partyMap.get(partyId);
			if (invoiceList == null) {
				invoiceList = new HashSet<Long>();
			}
			invoiceList.add(invoiceId);
			partyMap.put(partyId, invoiceList);
		}
	}

}
