/*
 * Scores how alike two parties are and, on a match, links them to one resolved entity. load reads
 * each party's core row and then its names, birth date, tax id, identifications and contact points
 * into Party objects. score compares two of these detail by detail. resolve writes the outcome to
 * CFFACT.RESOLVED_ENTITY_REF, reading existing links through entityReference. isMatch runs these
 * steps on one connection with auto-commit off, so the load, the scoring and any resolve commit or
 * roll back together.
 */
package com.ibm.cf.dao.match;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.match.pojo.MatchResultsPOJO;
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
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Compares parties (CFFACT.PARTY and its names, birth date, tax id, identifications and contact
 * points) and resolves matching parties into one entity (CFFACT.RESOLVED_ENTITY_REF).
 */
public class PartyMatcher {

	private static final String CLS = PartyMatcher.class.getName();
	private static final Logger _logger = Logger.getLogger(PartyMatcher.class.getPackage().getName());

	/** What two parties are compared on. */
	public static final class Party {
		boolean individual;
		String registeredNumber;
		String birthDate;
		String taxId;
		final List<String> names = new ArrayList<String>();
		final Set<String> identifications = new HashSet<String>();
		final Set<String> contactPoints = new HashSet<String>();
	}

	/**
	 * Loads the parties of the given ids, or all parties when ids is empty.
	 */
	public static Map<Long, Party> load(Connection conn, Long... ids) throws SQLException {
		// Builds one IN marker per id, so two ids give WHERE PARTY_ID IN (?,?); with no ids the
		// clause stays empty and every row is read.
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? " WHERE PARTY_ID IN (?" : ",?");
		}
		where.append(ids.length == 0 ? "" : ")");
		Map<Long, Party> parties = new LinkedHashMap<Long, Party>();
		String[] queries = { "SELECT PARTY_ID, IS_INDIVIDUAL, REGISTERED_NUMBER FROM CFFACT.PARTY",
				"SELECT PARTY_ID, TEXT FROM CFFACT.PARTY_NAME", "SELECT PARTY_ID, BIRTH_DATE FROM CFFACT.INDIVIDUAL",
				"SELECT PARTY_ID, TAX_ID FROM CFFACT.ORGANIZATION",
				"SELECT PARTY_ID, REFERENCE_NUMBER FROM CFFACT.IDENTIFICATION",
				"SELECT PARTY_ID, TEXT FROM CFFACT.CONTACT_POINT" };
		// CFFACT.PARTY must be read first, because later queries only attach values to parties it
		// created. Rows for other ids, or rows with a null value, are skipped. Repeated birth date
		// or tax id rows overwrite each other, and the last one read wins.
		for (int q = 0; q < queries.length; q++) {
			try (PreparedStatement ps = conn.prepareStatement(queries[q] + where)) {
				for (int i = 0; i < ids.length; i++) {
					ps.setLong(i + 1, ids[i]);
				}
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Party party = q == 0 ? new Party() : parties.get(rs.getLong(1));
						String value = rs.getString(q == 0 ? 3 : 2);
						if (party == null || (q > 0 && value == null)) {
							continue;
						}
						switch (q) {
						case 0:
							party.individual = rs.getInt(2) == 1;
							party.registeredNumber = value;
							parties.put(rs.getLong(1), party);
							break;
						case 1:
							// Names lose all whitespace, and identifications and contact points
							// are trimmed and upper-cased, so the later comparisons ignore those
							// differences.
							party.names.add(value.replaceAll("\\s+", ""));
							break;
						case 2:
							party.birthDate = value;
							break;
						case 3:
							party.taxId = value;
							break;
						case 4:
							party.identifications.add(value.trim().toUpperCase());
							break;
						default:
							party.contactPoints.add(value.trim().toUpperCase());
						}
					}
				}
			}
		}
		return parties;
	}

	/**
	 * The match score of two parties, 0 to 100: the share of the details both have that agree. Names
	 * agree when one of the match methods matches a name of each; parties of different kinds
	 * (individual, organization) score 0.
	 */
	public static int score(Party p, Party q, String methods, int stringThreshold, int soundexSimilarity) {
		if (p.individual != q.individual) {
			return 0;
		}
		// Counts only details that both parties have. For example, matching names, two different
		// birth dates, one missing registered number, no tax ids, shared identifications and one
		// side without contact points give compared 3 and agreed 2, for a score of 2*100/3 = 66.
		int compared = 0;
		int agreed = 0;
		if (!p.names.isEmpty() && !q.names.isEmpty()) {
			compared++;
			boolean match = false;
			for (String a : p.names) {
				for (String b : q.names) {
					// Once a pair matches, short-circuiting stops calling the match methods for
					// the remaining pairs.
					match = match || MatchFunctions.matches(methods, a, b, stringThreshold, soundexSimilarity);
				}
			}
			agreed += match ? 1 : 0;
		}
		String[][] details = { { p.registeredNumber, q.registeredNumber }, { p.birthDate, q.birthDate }, { p.taxId, q.taxId } };
		for (String[] detail : details) {
			if (detail[0] != null && detail[1] != null) {
				compared++;
				agreed += detail[0].trim().equalsIgnoreCase(detail[1].trim()) ? 1 : 0;
			}
		}
		List<Set<String>[]> sets = new ArrayList<Set<String>[]>();
		sets.add(new Set[] { p.identifications, q.identifications });
		sets.add(new Set[] { p.contactPoints, q.contactPoints });
		for (Set<String>[] set : sets) {
			if (!set[0].isEmpty() && !set[1].isEmpty()) {
				compared++;
				Set<String> common = new HashSet<String>(set[0]);
				common.retainAll(set[1]);
				agreed += common.isEmpty() ? 0 : 1;
			}
		}
		// When there is no detail in common to compare, the score is 0 and not a match.
		return compared == 0 ? 0 : agreed * 100 / compared;
	}

	/** The entity reference of the party, null when it is resolved to no entity. */
	public static String entityReference(Connection conn, long partyId) throws SQLException {
		// The subquery takes one object type id for the party stereotype; only the first matching
		// reference row is returned.
		try (PreparedStatement ps = conn.prepareStatement("SELECT ENTITY_REFERENCE FROM CFFACT.RESOLVED_ENTITY_REF "
				+ "WHERE OBJECT_ID = ? AND OBJECT_TYPE_ID = (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE = 'party' FETCH FIRST 1 ROW ONLY)")) {
			ps.setLong(1, partyId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** Takes the party out of the entity it is resolved to. */
	public static void unresolve(Connection conn, long partyId) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement("DELETE FROM CFFACT.RESOLVED_ENTITY_REF WHERE OBJECT_ID = ? AND "
				+ "OBJECT_TYPE_ID = (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE = 'party' FETCH FIRST 1 ROW ONLY)")) {
			ps.setLong(1, partyId);
			ps.executeUpdate();
		}
	}

	/**
	 * Resolves two parties into one entity: the entity of either, a new one when neither has one;
	 * two entities become one.
	 */
	public static void resolve(Connection conn, long partyId1, long partyId2) throws SQLException {
		String ref1 = entityReference(conn, partyId1);
		String ref2 = entityReference(conn, partyId2);
		// When both parties are already linked to different entities, every row of the second
		// entity is moved to the first, not only this party's row.
		if (ref1 != null && ref2 != null) {
			if (!ref1.equals(ref2)) {
				try (PreparedStatement ps = conn.prepareStatement("UPDATE CFFACT.RESOLVED_ENTITY_REF SET ENTITY_REFERENCE = ? WHERE ENTITY_REFERENCE = ?")) {
					ps.setString(1, ref1);
					ps.setString(2, ref2);
					ps.executeUpdate();
				}
			}
			return;
		}
		// Otherwise the code reuses whichever reference exists, or a fresh random UUID when
		// neither party is linked.
		String ref = ref1 != null ? ref1 : ref2 != null ? ref2 : UUID.randomUUID().toString();
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO CFFACT.RESOLVED_ENTITY_REF (ENTITY_REFERENCE, OBJECT_ID, OBJECT_TYPE_ID, SYSTEM_TYPE_ID) "
				+ "SELECT ?, ?, O.OBJECT_TYPE_ID, S.SYSTEM_TYPE_ID FROM CFFACT.OBJECT_TYPE O, CFFACT.SYSTEM_TYPE S "
				+ "WHERE O.STEREOTYPE = 'party' AND S.STEREOTYPE = 'cfm' FETCH FIRST 1 ROW ONLY")) {
			// Inserts both parties for a new entity, or else only the one still unlinked. The
			// insert takes its type ids from the party and cfm stereotypes and adds nothing if
			// either is absent.
			for (long partyId : ref1 == null && ref2 == null ? new long[] { partyId1, partyId2 } : new long[] { ref1 == null ? partyId1 : partyId2 }) {
				ps.setString(1, ref);
				ps.setLong(2, partyId);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Compares two parties with the match configuration (CF.MATCH.*); when they match and
	 * updateResolvedEntities is set, resolves them into one entity.
	 */
	public static MatchResultsPOJO isMatch(Long partyId1, Long partyId2, boolean updateResolvedEntities) throws DAOException {
		String methodName = "isMatch";
		// Match properties are loaded and checked before any connection is taken.
		MatchDAO.loadMatchProps();
		MatchDAO.validateConfiguration();
		MatchResultsPOJO result = new MatchResultsPOJO();
		Connection conn = null;
		boolean success = false;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			Map<Long, Party> parties = load(conn, partyId1, partyId2);
			// When fewer than two parties load, such as for an unknown id or the same id given
			// twice, scoring and resolving are skipped.
			if (parties.size() == 2) {
				result.setScore(score(parties.get(partyId1), parties.get(partyId2), MatchDAO.getMatchMethods(),
						intValue(MatchDAO.getMatchStringThreshold(), 100), intValue(MatchDAO.getSoundexSimilarity(), 5)));
				result.setResult(result.getScore() >= Integer.parseInt(MatchDAO.getMatchScoreThreshold()));
				if (result.isMatch() && updateResolvedEntities) {
					resolve(conn, partyId1, partyId2);
				}
			}
			// Set only once every step has run, so an exception anywhere reaches commitOrRollback
			// with false.
			success = true;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}
		return result;
	}

	/**
	 * Trims before parsing; a non-numeric value throws NumberFormatException.
	 */
	private static int intValue(String value, int defaultValue) {
		return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
	}
}
