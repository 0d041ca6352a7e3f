/*
 * Builds detail records for a group of parties: names, identifications, addresses and contact
 * points. Each kind is fetched for all requested ids at once with one IN-list query and grouped
 * into a map from party id to a list. getPeDetails owns the single connection: it opens it, lends
 * it to the four helpers, and returns it in its finally. The helpers close only their own
 * statements and result sets. Before querying, every helper seeds an empty list for each requested
 * id, so the assembly step can add from any map without a null check, and parties with no rows get
 * empty collections.
 */
package com.ibm.cf.dao.pattern_explorer;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.BaseDAO;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataAddress;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataContactPoint;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataDetails;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataIdentification;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataName;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

//! DAO object for getting data details for a list of IDs
public class PatternExplorerDataDAO extends BaseDAO
	{
		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software.\n\n";
		private static final String CLS = PatternExplorerDataDAO.class.getName();
		private static final CFMLogger _logger = CFMLogger.getLogger(PatternExplorerDataDAO.class.getPackage().getName());

		/**
		 * Get Name details for a list of Party IDs
		 * @param conn
		 * @param partyIdList
		 * @return HashMap of list of names where the HashMap key is the Party ID
		 * @throws DAOException
		 */
		private static HashMap<Long, List<PeDataName>> getNames(Connection conn, List<Long> partyIdList) throws DAOException
		{
			final String	method = "getNames";

			// Seeding means every requested id has a list before any row is read. A duplicate id
			// simply replaces its entry with a fresh empty list.
			HashMap<Long, List<PeDataName>>		nameMap = new HashMap<Long, List<PeDataName>>();
			for (Long partyId: partyIdList)
				nameMap.put(partyId, new ArrayList<PeDataName>());


			// The LEFT JOIN keeps names whose type id has no matching type row; for those, the
			// type comes back null.
			String sql = "SELECT T0.PARTY_ID, T0.TEXT, T1.NAME FROM CFFACT.PARTY_NAME T0 " +
					" LEFT JOIN CFFACT.PARTY_NAME_TYPE T1 ON T0.PARTY_NAME_TYPE_ID = T1.PARTY_NAME_TYPE_ID " +
					" WHERE T0.PARTY_ID IN (";

			StringBuilder	sb = new StringBuilder(sql);
			String			comma = "";
			// Adds one placeholder per id joined by commas; for example, 3 ids give "IN (?,?,?)".
			for (int idx = 0; idx < partyIdList.size(); ++idx) {
				sb.append(comma);
				sb.append("?");
				comma = ",";
			}
			sb.append(")");
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLS, method, "sql=" + sb.toString());
			}

			PreparedStatement	ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement(sb.toString());

				// Parameter positions start at 1 and follow the list order, matching the
				// placeholders one for one.
				int pos = 1;
				for (Long pid: partyIdList)
					ps.setLong(pos++, pid);

				rs = ps.executeQuery();
				while (rs.next()) {
					// With no ORDER BY, the order of names within a party's list is whatever order
					// the database returns the rows in.
					Long pid = rs.getLong("PARTY_ID");
					String name = rs.getString("TEXT");
					String type = rs.getString("NAME");

					// Add Name
					nameMap.get(pid).add( new PeDataName(name, type) );
				}
				
			} catch (SQLException e) {
				// The SQL text goes into the log with the failure, and the error reaches
				// getPeDetails as a DAOException.
				Utils.logException(_logger, CLS, method, sb.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				// Only the statement and result set are closed here, because the caller still
				// needs the connection for the other lookups.
				DBManager.close(ps);
				DBManager.close(rs);
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLS, method,  nameMap);
			}

			return nameMap;
		}

		/**
		 * Get Contact details for a list of Party IDs
		 * @param conn
		 * @param partyIdList
		 * @return HashMap of list of Contact details where the HashMap key is the Party ID
		 * @throws DAOException
		 */
		private static HashMap<Long, List<PeDataContactPoint>> getContacts(Connection conn, List<Long> partyIdList) throws DAOException
		{
			final String method = "getContacts";

			// Despite its name, this map holds contact points for each party.
			HashMap<Long, List<PeDataContactPoint>>	nameMap = new HashMap<Long, List<PeDataContactPoint>>();
			for (Long partyId: partyIdList)
				nameMap.put(partyId, new ArrayList<PeDataContactPoint>());


			// This is the same LEFT JOIN pattern as for names, so a contact point with an unknown
			// type gets a null type.
			String sql = "SELECT T0.PARTY_ID, T0.TEXT, T1.NAME FROM CFFACT.CONTACT_POINT T0 " +
					"LEFT JOIN CFFACT.CONTACT_POINT_TYPE T1 ON T0.CONTACT_POINT_TYPE_ID = T1.CONTACT_POINT_TYPE_ID " +
					"WHERE T0.PARTY_ID IN (";

			StringBuilder	sb = new StringBuilder(sql);
			String			comma = "";
			for (int idx = 0; idx < partyIdList.size(); ++idx) {
				sb.append(comma);
				sb.append("?");
				comma = ",";
			}
			sb.append(")");
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLS, method, "sql=" + sb.toString());
			}

			PreparedStatement	ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement(sb.toString());

				int pos = 1;
				for (Long pid: partyIdList)
					ps.setLong(pos++, pid);

				rs = ps.executeQuery();
				while (rs.next()) {
					Long pid = rs.getLong("PARTY_ID");
					String contact = rs.getString("TEXT");
					String type = rs.getString("NAME");

					// Add Contact
					nameMap.get(pid).add(new PeDataContactPoint(contact, type) );
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, method, sb.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(ps);
				DBManager.close(rs);
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLS, method, nameMap);
			}

			return nameMap;
		}

		/**
		 * Get Identification details for a list of Party IDs
		 * @param conn
		 * @param partyIdList
		 * @return HashMap of list of Identification details where the HashMap key is the Party ID
		 * @throws DAOException
		 */
		private static HashMap<Long, List<PeDataIdentification>> getIdentifications(Connection conn, List<Long> partyIdList) throws DAOException
		{
			final String method = "getIdentifications";
			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLS, method, partyIdList);
			}

			// Seeded the same way as the other maps, so no requested id is missing.
			HashMap<Long, List<PeDataIdentification>>	identMap = new HashMap<Long, List<PeDataIdentification>>();
			for (Long partyId: partyIdList)
				identMap.put(partyId, new ArrayList<PeDataIdentification>());


			// An identification row gives its reference number and an optional type name through
			// the LEFT JOIN.
			StringBuilder	sb = new StringBuilder();
			sb.append("SELECT T0.PARTY_ID, T0.REFERENCE_NUMBER, T1.NAME FROM CFFACT.IDENTIFICATION T0 ");
			sb.append(" LEFT JOIN CFFACT.IDENTIFICATION_TYPE T1 ON T0.IDENTIFICATION_TYPE_ID = T1.IDENTIFICATION_TYPE_ID ");
			sb.append(" WHERE T0.PARTY_ID IN (");
			String			comma = "";
			for (int idx = 0; idx < partyIdList.size(); ++idx) {
				sb.append(comma);
				sb.append("?");
				comma = ",";
			}
			sb.append(")");
			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLS, method, sb.toString());
			}

			PreparedStatement	ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement(sb.toString());

				int pos = 1;
				for (Long pid: partyIdList)
					ps.setLong(pos++, pid);

				rs = ps.executeQuery();
				while (rs.next()) {
					Long pid = rs.getLong("PARTY_ID");
					String id = rs.getString("REFERENCE_NUMBER");
					String type = rs.getString("NAME");

					// Add Identification
					identMap.get(pid).add(new PeDataIdentification(id, type) );
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, method, sb.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(ps);
				DBManager.close(rs);
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLS, method, identMap);
			}

			return identMap;
		}

		/**
		 * Get Address details for a list of Party IDs
		 * @param conn
		 * @param partyIdList
		 * @return HashMap of list of Address details where the HashMap key is the Party ID
		 * @throws DAOException
		 */
		private static HashMap<Long, List<PeDataAddress>> getAddresses(Connection conn, List<Long> partyIdList) throws DAOException
		{
			final String method = "getAddresses";
			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLS, method, partyIdList);
			}

			HashMap<Long, List<PeDataAddress>>	addrMap = new HashMap<Long, List<PeDataAddress>>();
			for (Long partyId: partyIdList)
				addrMap.put(partyId, new ArrayList<PeDataAddress>());


			StringBuilder	sb = new StringBuilder();
			// Addresses are reached through the PARTY_ADDRESS_REF link table. Both joins are LEFT,
			// so a reference with no STREET_ADDRESS row still yields an entry with null line,
			// city, state and code.
			sb.append("SELECT T0.PARTY_ID, T0.IS_PRIMARY, T1.LINE1, T1.LINE2, T1.CITY, T1.STATE, T1.CODE, T3.NAME");
			sb.append(" FROM CFFACT.PARTY_ADDRESS_REF T0");
			sb.append(" LEFT JOIN CFFACT.STREET_ADDRESS T1 ON T0.ADDRESS_ID = T1.ADDRESS_ID");
			sb.append(" LEFT JOIN CFFACT.ADDRESS_TYPE T3 ON T0.ADDRESS_TYPE_ID = T3.ADDRESS_TYPE_ID");
			sb.append(" WHERE T0.PARTY_ID IN (");
			String			comma = "";
			for (int idx = 0; idx < partyIdList.size(); ++idx) {
				sb.append(comma);
				sb.append("?");
				comma = ",";
			}
			sb.append(")");

			PreparedStatement	ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement(sb.toString());

				int pos = 1;
				for (Long pid: partyIdList)
					ps.setLong(pos++, pid);

				rs = ps.executeQuery();
				while (rs.next()) {
					Long pid = rs.getLong("PARTY_ID");
					// An SQL NULL in IS_PRIMARY is treated as not primary.
					Boolean bPrim = rs.getBoolean("IS_PRIMARY");
					if (rs.wasNull()) {
						bPrim = false; // default to not primary
					}
					// Add Address
					String line1 = rs.getString("LINE1");
					String line2  = rs.getString("LINE2");
					String city = rs.getString("CITY");
					String state = rs.getString("STATE");
					String code = rs.getString("CODE");
					String type = rs.getString("NAME");
					// The primary flag is passed as an int: 1 for primary and 0 otherwise.
					addrMap.get(pid).add(new PeDataAddress((bPrim ? 1 : 0), type, line1, line2, city, state, code) );
				}
			} catch (SQLException e) {
				Utils.logException(_logger, CLS, method, sb.toString(), e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				DBManager.close(ps);
				DBManager.close(rs);
			}

			return addrMap;
		}

		/**
		 * Get Details wrapper
		 */
		public static List<PeDataDetails> getPeDetails(long sourcePartyId, List<Long> partyIdList) throws DAOException
		{
			final String	method = "getPeDetails";

			if (_logger.isLoggable(Level.FINER)) {
				_logger.entering(CLS, method, new Object[] { sourcePartyId, partyIdList });
			}

			Connection conn = null;
			ArrayList<PeDataDetails>	dataDetailsList = new ArrayList<PeDataDetails>();
			try {
				// One connection serves all four lookups, which run one after another and read
				// only.
				conn = DBManager.getConnection();

				// A failure in any lookup ends the whole call, so no partial list is returned.
				HashMap<Long, List<PeDataName>>	nameMap = getNames(conn, partyIdList);
				HashMap<Long, List<PeDataIdentification>>	identMap = getIdentifications(conn, partyIdList);
				HashMap<Long, List<PeDataAddress>>	addrMap = getAddresses(conn, partyIdList);
				HashMap<Long, List<PeDataContactPoint>>	contactMap = getContacts(conn, partyIdList);

				// The output follows partyIdList in order and length, so a duplicate id yields a
				// duplicate record.
				for (Long partyId: partyIdList) {
					PeDataDetails	pdd = new PeDataDetails();

					pdd.setId(partyId);
					// Focal is 1 only for the id equal to sourcePartyId; for example, a source of
					// 42 with ids [42, 7] gives 1, then 0. If the source is not in the list, every
					// record gets 0.
					pdd.setFocal(partyId.equals(Long.valueOf(sourcePartyId)) ? 1 : 0);

					// These lookups never return null, because each helper seeded every id in this
					// list.
					pdd.getNames().addAll(nameMap.get(partyId));
					pdd.getIdentification().addAll(identMap.get(partyId));
					pdd.getAddresses().addAll(addrMap.get(partyId));
					pdd.getContacts().addAll(contactMap.get(partyId));

					dataDetailsList.add(pdd);
				}
			} catch (DAOException e) {
				// The helpers have already logged their SQL failure, so their DAOException is
				// replaced here by a new DATABASE_ERROR without another log entry.
				throw new DAOException(CFReason.DATABASE_ERROR);
			} catch (SQLException e) {
				// Only getConnection can throw SQLException at this level, since the helpers wrap
				// their own failures.
				Utils.logException(_logger, CLS, method, "DBManager.getConnection()", e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			} finally {
				// The connection is returned on every path, including when getConnection itself
				// failed and conn is still null.
				DBManager.returnConnection(conn);
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.exiting(CLS, method, dataDetailsList);
			}

			return dataDetailsList;
		}
}
