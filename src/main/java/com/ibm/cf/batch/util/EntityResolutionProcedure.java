package com.ibm.cf.batch.util;

import com.ibm.cf.dao.match.PartyMatcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The database procedure CFFACT.CF_RESOLVE_PARTIES, registered by the schema: resolves the parties
 * changed since the last run into entities (CFFACT.RESOLVED_ENTITY_REF).
 */
public class EntityResolutionProcedure {

	private static final String CLS = EntityResolutionProcedure.class.getName();
	private static Logger _logger = Logger.getLogger(EntityResolutionProcedure.class.getPackage().getName());

	/**
	 * Each party changed at or after lastrun is taken out of its entity, then resolved with every
	 * other party whose match score (PartyMatcher.score, with the match methods and their
	 * thresholds) reaches scoreThreshold.
	 */
	public static void resolveParties(Connection conn, int scoreThreshold, Timestamp lastrun, int stringThreshold,
			int soundexSimilarity, String methods) throws SQLException {
		String METHOD_NAME = "resolveParties";
		_logger.entering(CLS, METHOD_NAME, new Object[] { scoreThreshold, lastrun, stringThreshold, soundexSimilarity, methods });
		List<Long> changed = new ArrayList<Long>();
		// The bound is inclusive, so a party stamped exactly at lastrun is processed again.
		try (PreparedStatement ps = conn.prepareStatement("SELECT PARTY_ID FROM CFFACT.PARTY WHERE TIMESTAMP >= ? ORDER BY PARTY_ID")) {
			ps.setTimestamp(1, lastrun);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					changed.add(rs.getLong(1));
				}
			}
		}
		// Every party is loaded once, before any change is made, and all scoring uses this
		// snapshot.
		Map<Long, PartyMatcher.Party> parties = PartyMatcher.load(conn);
		// All changed parties are taken out before any is resolved, so a later unresolve cannot
		// undo a match made earlier in the pass.
		for (Long partyId : changed) {
			PartyMatcher.unresolve(conn, partyId);
		}
		int resolved = 0;
		for (Long partyId : changed) {
			for (Map.Entry<Long, PartyMatcher.Party> other : parties.entrySet()) {
				// Two changed parties are scored from both sides, so such a pair may be resolved
				// and counted twice.
				if (!other.getKey().equals(partyId)
						&& PartyMatcher.score(parties.get(partyId), other.getValue(), methods, stringThreshold, soundexSimilarity) >= scoreThreshold) {
					PartyMatcher.resolve(conn, partyId, other.getKey());
					resolved++;
				}
			}
		}
		_logger.logp(Level.FINE, CLS, METHOD_NAME, "{0} parties checked, {1} matches", new Object[] { changed.size(), resolved });
		_logger.exiting(CLS, METHOD_NAME);
	}
}
