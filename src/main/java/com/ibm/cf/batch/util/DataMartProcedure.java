package com.ibm.cf.batch.util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The database procedure CFREPORTING.PROGRAM_EFFECTIVENESS_DATAMART_SP, registered by the schema:
 * fills the program-effectiveness data mart (CFREPORTING.PROGRAM_EFFECTIVENESS) from the folios.
 */
public class DataMartProcedure {

	private static final String CLS = DataMartProcedure.class.getName();
	private static Logger _logger = Logger.getLogger(DataMartProcedure.class.getPackage().getName());

	/** The dimensions, then the facts, in the order of the procedure's parameters (and the data mart's columns). */
	private static final String[] DIMENSIONS = { "CONTEXT_ID", "INBASKET_ID", "ASSIGNEE", "LINE_OF_BUSINESS", "GROUP_ID",
			"FOLIO_STATE_ID", "DISPOSITION_ID" };
	private static final String[] FACTS = { "OBJECT_COUNT", "TOTAL_REFERRAL_COUNT", "MANUAL_REFERRAL_COUNT", "TOTAL_COUNT",
			"INVESTIGATION_CONFIRMED_COUNT", "CYCLE_TIME", "TOTAL_TIME", "INTERNAL_COST", "EXTERNAL_COST", "POTENTIAL_LOSS",
			"ACTUAL_LOSS", "RECOVERED_LOSS", "DEDUCTIBLE_AMOUNT" };

	/**
	 * Each flag is 1 to enable its dimension or fact. The folios are grouped by the enabled dimensions
	 * and one row per group replaces the earlier rows of that choice of dimensions, with the enabled
	 * facts filled (the others null). Where a dimension value or a configured fact comes from is
	 * named in CFREPORTING.PROGRAM_EFFECTIVENESS_CONFIG: a column of CFFOLIO.FOLIO (source FOLIO), a
	 * folio property (FOLIO_PROPERTY) or a folio value assessment (VALUE_ASSESSMENT) of the given
	 * stereotype; a fact with a VALUE counts the folios whose source has that value, one without sums
	 * the source. The other facts: OBJECT_COUNT the folios' related objects, TOTAL_REFERRAL_COUNT their
	 * referrals (the analysis runs that referred them, or 1 for a folio made by hand),
	 * MANUAL_REFERRAL_COUNT the folios made by hand, TOTAL_COUNT the folios, TOTAL_TIME and CYCLE_TIME
	 * the sum and average of the folios' hours open (from creation to the last action of a folio in an
	 * inactive state, else to now).
	 */
	public static void programEffectiveness(Connection conn, int contextId, int inbasketId, int assignee,
			int lineOfBusiness, int groupId, int folioStateId, int dispositionId, int objectCount,
			int totalReferralCount, int manualReferralCount, int totalCount, int investigationConfirmedCount,
			int cycleTime, int totalTime, int internalCost, int externalCost, int potentialLoss, int actualLoss,
			int recoveredLoss, int deductibleAmount) throws SQLException {
		String METHOD_NAME = "programEffectiveness";
		// The flags keep the parameter order: the first seven follow DIMENSIONS and the rest
		// follow FACTS. Fact f's flag is therefore at DIMENSIONS.length + f.
		int[] flags = { contextId, inbasketId, assignee, lineOfBusiness, groupId, folioStateId, dispositionId, objectCount,
				totalReferralCount, manualReferralCount, totalCount, investigationConfirmedCount, cycleTime, totalTime,
				internalCost, externalCost, potentialLoss, actualLoss, recoveredLoss, deductibleAmount };
		_logger.entering(CLS, METHOD_NAME, Arrays.toString(flags));

		Map<String, String[]> config = new HashMap<String, String[]>();
		// Keys are config names, and a later row with the same name replaces an earlier one. For
		// example, SOURCE "VALUE_ASSESSMENT" with STEREOTYPE "loss" gives "VALUE_ASSESSMENT:loss".
		query(conn, "SELECT NAME, SOURCE, STEREOTYPE, VALUE FROM CFREPORTING.PROGRAM_EFFECTIVENESS_CONFIG",
				rs -> config.put(rs.getString(1).trim(), new String[] { rs.getString(2).trim() + ":" + rs.getString(3).trim(), rs.getString(4) }));

		// the source values of each folio, by "SOURCE:STEREOTYPE"
		Map<Long, Map<String, String>> folios = new LinkedHashMap<Long, Map<String, String>>();
		query(conn, "SELECT * FROM CFFOLIO.FOLIO", rs -> {
			Map<String, String> values = new HashMap<String, String>();
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Folio columns are keyed by the upper-cased label, which is why value upper-cases
				// FOLIO sources before lookup.
				values.put("FOLIO:" + md.getColumnLabel(i).toUpperCase(), rs.getString(i));
			}
			// The LinkedHashMap keeps the folio query's order, and that order also orders the
			// groups and the inserted rows.
			folios.put(rs.getLong("FOLIO_ID"), values);
		});
		String[][] sources = {
				{ "FOLIO_PROPERTY:", "SELECT P.FOLIO_ID, T.STEREOTYPE, P.VALUE FROM CFFOLIO.FOLIO_PROPERTY P "
						+ "JOIN CFFOLIO.FOLIO_PROPERTY_TYPE T ON P.FOLIO_PROPERTY_TYPE_ID = T.FOLIO_PROPERTY_TYPE_ID" },
				{ "VALUE_ASSESSMENT:", "SELECT V.FOLIO_ID, T.STEREOTYPE, SUM(V.VALUE) FROM CFFOLIO.FOLIO_VALUE_ASSESSMENT V "
						+ "JOIN CFFACT.VALUE_ASSESSMENT_TYPE T ON V.VALUE_ASSESSMENT_TYPE_ID = T.VALUE_ASSESSMENT_TYPE_ID GROUP BY V.FOLIO_ID, T.STEREOTYPE" },
				{ "OBJECTS:", "SELECT FOLIO_ID, 'COUNT', COUNT(*) FROM CFFOLIO.FOLIO_RELATED_OBJECT GROUP BY FOLIO_ID" },
				{ "REFERRALS:", "SELECT FOLIO_ID, 'COUNT', COUNT(DISTINCT ANALYSIS_RUN_ID) FROM CFAUDIT.ANALYSIS_RUN_FOLIO_REFERENCE GROUP BY FOLIO_ID" },
				{ "ACTIONS:", "SELECT FOLIO_ID, 'LAST', MAX(TIMESTAMP) FROM CFFOLIO.FOLIO_ACTION_HISTORY GROUP BY FOLIO_ID" },
				{ "STATE:", "SELECT F.FOLIO_ID, 'INACTIVE', S.VALUE FROM CFFOLIO.FOLIO F JOIN CFFOLIO.FOLIO_STATE_PROPERTY S ON F.FOLIO_STATE_ID = S.FOLIO_STATE_ID "
						+ "JOIN CFFOLIO.FOLIO_STATE_PROPERTY_TYPE T ON S.FOLIO_STATE_PROPERTY_TYPE_ID = T.FOLIO_STATE_PROPERTY_TYPE_ID WHERE T.STEREOTYPE = 'inactive'" } };
		for (String[] source : sources) {
			query(conn, source[1], rs -> {
				// Rows for folios not loaded above, or with a null stereotype, are skipped. A
				// later row with the same key replaces the earlier one.
				Map<String, String> values = folios.get(rs.getLong(1));
				if (values != null && rs.getString(2) != null) {
					values.put(source[0] + rs.getString(2).trim(), rs.getString(3));
				}
			});
		}

		// one group per combination of the enabled dimensions' values: the fact totals and the folio count
		Map<List<String>, double[]> groups = new LinkedHashMap<List<String>, double[]>();
		long now = System.currentTimeMillis();
		for (Map<String, String> folio : folios.values()) {
			List<String> key = new ArrayList<String>();
			for (int d = 0; d < DIMENSIONS.length; d++) {
				// Disabled dimensions are null in the key, so folios differing only there share a
				// group. With no dimension enabled, all folios form one group.
				key.add(flags[d] == 1 ? value(folio, config.get(DIMENSIONS[d])) : null);
			}
			double[] totals = groups.computeIfAbsent(key, k -> new double[FACTS.length]);
			// A missing referral count is 0, which the cases below treat as a folio made by hand.
			double referrals = number(folio.get("REFERRALS:COUNT"));
			String created = folio.get("FOLIO:TIMESTAMP");
			String lastAction = folio.get("ACTIONS:LAST");
			boolean closed = "true".equalsIgnoreCase(folio.get("STATE:INACTIVE")) && lastAction != null;
			// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form. For example, created at 08:00
			// with a last action at 14:30 the same day gives 6.5 hours.
			double hours = created == null ? 0 : ((closed ? Timestamp.valueOf(lastAction).getTime() : now) - Timestamp.valueOf(created).getTime()) / 3600000d;
			for (int f = 0; f < FACTS.length; f++) {
				String[] source = config.get(FACTS[f]);
				switch (FACTS[f]) {
				case "OBJECT_COUNT":
					totals[f] += number(folio.get("OBJECTS:COUNT"));
					break;
				case "TOTAL_REFERRAL_COUNT":
					totals[f] += referrals == 0 ? 1 : referrals;
					break;
				case "MANUAL_REFERRAL_COUNT":
					totals[f] += referrals == 0 ? 1 : 0;
					break;
				case "TOTAL_COUNT":
					totals[f] += 1;
					break;
				case "CYCLE_TIME":
				case "TOTAL_TIME":
					totals[f] += hours;
					break;
				default:
					String value = value(folio, source);
					// With no config the fact adds 0. With a VALUE it adds 1 on a case-insensitive
					// match. Otherwise it adds the source as a number, with unparseable text
					// counted as 0.
					totals[f] += source == null ? 0 : source[1] == null ? number(value) : source[1].trim().equalsIgnoreCase(value) ? 1 : 0;
				}
			}
		}

		StringBuilder chosen = new StringBuilder();
		for (int d = 0; d < DIMENSIONS.length; d++) {
			// For example, enabling CONTEXT_ID and GROUP_ID gives "CONTEXT_ID,GROUP_ID", and
			// enabling none gives an empty string.
			chosen.append(flags[d] == 1 ? (chosen.length() == 0 ? "" : ",") + DIMENSIONS[d] : "");
		}
		// Deleting first makes a reload of the same dimension choice replace its rows. Rows stored
		// for other choices are untouched.
		try (PreparedStatement delete = conn.prepareStatement("DELETE FROM CFREPORTING.PROGRAM_EFFECTIVENESS WHERE DIMENSIONS = ?")) {
			delete.setString(1, chosen.toString());
			delete.executeUpdate();
		}
		StringBuilder insert = new StringBuilder("INSERT INTO CFREPORTING.PROGRAM_EFFECTIVENESS (DIMENSIONS, LOAD_TIMESTAMP");
		for (String column : DIMENSIONS) {
			insert.append(", ").append(column);
		}
		for (String column : FACTS) {
			insert.append(", ").append(column);
		}
		// new char[n] holds n NUL characters, each replaced by ", ?". This gives 20 placeholders
		// after the DIMENSIONS value and CURRENT_TIMESTAMP.
		insert.append(") VALUES (?, CURRENT_TIMESTAMP").append(new String(new char[DIMENSIONS.length + FACTS.length]).replace("\0", ", ?")).append(")");
		try (PreparedStatement ps = conn.prepareStatement(insert.toString())) {
			for (Map.Entry<List<String>, double[]> group : groups.entrySet()) {
				int p = 1;
				ps.setString(p++, chosen.toString());
				for (String value : group.getKey()) {
					ps.setString(p++, value);
				}
				// Index 3 is TOTAL_COUNT. Every folio adds 1 to it, so any group has at least 1
				// and the CYCLE_TIME average never divides by zero.
				double folioCount = group.getValue()[3];
				for (int f = 0; f < FACTS.length; f++) {
					double total = "CYCLE_TIME".equals(FACTS[f]) ? group.getValue()[f] / folioCount : group.getValue()[f];
					// Disabled facts are stored as null. Enabled facts are rounded half-up to two
					// places, so 6.125 becomes 6.13.
					ps.setBigDecimal(p++, flags[DIMENSIONS.length + f] == 1 ? BigDecimal.valueOf(total).setScale(2, java.math.RoundingMode.HALF_UP) : null);
				}
				ps.executeUpdate();
			}
		}
		_logger.exiting(CLS, METHOD_NAME, groups.size());
	}

	private interface Row {
		void read(ResultSet rs) throws SQLException;
	}

	/**
	 * This runs the SQL and hands each row to the callback. The statement and result set are
	 * closed even when the callback throws.
	 */
	private static void query(Connection conn, String sql, Row row) throws SQLException {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				row.read(rs);
			}
		}
	}

	/** The folio's value of the configured source, null when none is configured or the folio has none. */
	private static String value(Map<String, String> folio, String[] source) {
		return source == null ? null : folio.get(source[0].startsWith("FOLIO:") ? source[0].toUpperCase() : source[0]);
	}

	private static double number(String value) {
		try {
			// Null or non-numeric text counts as 0, while " 12.5 " gives 12.5 after trimming.
			return value == null ? 0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
