// Part of the DB2 stand-in: turns the DB2-only SQL forms the program sends into forms H2 (MODE=DB2) runs,
// and H2's errors into the ones the program expects from DB2.
package stubs.db2;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Db2Sql {

	private static final Pattern ROWNUMBER = Pattern.compile("\\bROWNUMBER\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);
	/** Columns named ROWNUM and ORDER: H2 takes them as its own words even with NON_KEYWORDS, so they are quoted. */
	private static final Pattern ROWNUM = Pattern.compile("(?<![\\w\"])ROWNUM\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern ORDER = Pattern.compile("(?<![\\w\"])ORDER\\b(?!\\s+BY\\b)", Pattern.CASE_INSENSITIVE);
	/** The column named GROUP of the translated texts (CFCONFIG.I18N_RESOURCE): quoted, as H2 reads GROUP as GROUP BY. */
	private static final Pattern I18N_RESOURCE = Pattern.compile("\\bI18N_RESOURCE\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern GROUP = Pattern.compile("(?<![\\w\"])GROUP\\b(?!\\s+BY\\b)", Pattern.CASE_INSENSITIVE);
	/** A table straight before ORDER BY: with ORDER a non-keyword H2 reads it as the alias, so the table is given its own name. */
	private static final Pattern FROM_ORDER_BY = Pattern.compile("\\bFROM\\s+((?:\\w+\\.)?(\\w+))(\\s+ORDER\\s+BY\\b)", Pattern.CASE_INSENSITIVE);
	/** Row and column access control DDL: accepted, not enforced. */
	private static final Pattern RCAC = Pattern.compile(
			"^\\s*(CREATE\\s+(OR\\s+REPLACE\\s+)?PERMISSION|CREATE\\s+(OR\\s+REPLACE\\s+)?MASK|DROP\\s+PERMISSION|DROP\\s+MASK"
					+ "|ALTER\\s+(PERMISSION|MASK)|ALTER\\s+TABLE\\s+\\S+\\s+(ACTIVATE|DEACTIVATE)\\s+(ROW|COLUMN)\\s+ACCESS\\s+CONTROL)",
			Pattern.CASE_INSENSITIVE);

	/** A row permission is kept in the catalog table SYSCAT.CONTROLS (name, table, rule text), where the program reads it back. */
	private static final Pattern CREATE_PERMISSION = Pattern.compile("^\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?PERMISSION\\s+\\S+?\\.\"?([^\".\\s]+)\"?"
			+ "\\s+ON\\s+(\\w+)\\.(\\w+)\\s+FOR\\s+ROWS\\s+WHERE\\s+(.*?)\\s+ENFORCED\\b.*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern DROP_PERMISSION = Pattern.compile("^\\s*DROP\\s+PERMISSION\\s+\\S+?\\.\"?([^\".\\s]+)\"?\\s*$",
			Pattern.CASE_INSENSITIVE);
	/** LOCK TABLE: accepted; H2 keeps its own row locks. */
	private static final Pattern LOCK_TABLE = Pattern.compile("^\\s*LOCK\\s+TABLE\\b", Pattern.CASE_INSENSITIVE);

	/** A column named TABLE in a select or column list. */
	private static final Pattern TABLE_COLUMN = Pattern.compile("(?<=(SELECT|,|\\()\\s{0,9})TABLE\\b(?!\\s*\\()", Pattern.CASE_INSENSITIVE);
	private static final Pattern USING_TABLE = Pattern.compile("\\bUSING\\s+TABLE\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern LIMIT_OFFSET = Pattern.compile("\\bLIMIT\\s+(\\?|\\d+)\\s*,\\s*(\\?|\\d+)", Pattern.CASE_INSENSITIVE);
	/** DB2 storage and identity options of CREATE TABLE / CREATE INDEX that H2 lacks: dropped. */
	private static final Pattern STORAGE_OPTIONS = Pattern.compile("\\s+(NO\\s+ORDER|DATA\\s+CAPTURE\\s+(NONE|CHANGES)|COMPRESS\\s+(YES|NO)"
			+ "|MINPCTUSED\\s+\\d+|ALLOW\\s+REVERSE\\s+SCANS|PAGE\\s+SPLIT\\s+(SYMMETRIC|HIGH|LOW)|COLLECT\\s+(SAMPLED\\s+)?(DETAILED\\s+)?STATISTICS)\\b",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern VALUE_FUNCTION = Pattern.compile("\\bVALUE\\s*\\(", Pattern.CASE_INSENSITIVE);
	/** DB2's DATE(expression), which H2 lacks: written as CAST(expression AS DATE). */
	private static final Pattern DATE_FUNCTION = Pattern.compile("(?<![\\w.\"])DATE\\s*\\(", Pattern.CASE_INSENSITIVE);

	/** DB2's built-in functions that H2 lacks, created in the database as aliases of the methods below. */
	static final String FUNCTIONS = "CREATE ALIAS IF NOT EXISTS INT FOR \"stubs.db2.Db2Sql.toInt\"";

	private Db2Sql() {
	}

	public static String rewrite(String sql) {
		Matcher permission = CREATE_PERMISSION.matcher(sql);
		if (permission.matches()) {
			return "INSERT INTO SYSCAT.CONTROLS (CONTROLNAME, TABSCHEMA, TABNAME, RULETEXT) VALUES (" + literal(permission.group(1)) + ", "
					+ literal(permission.group(2).toUpperCase()) + ", " + literal(permission.group(3).toUpperCase()) + ", "
					+ literal(permission.group(4)) + ")";
		}
		permission = DROP_PERMISSION.matcher(sql);
		if (permission.matches()) {
			return "DELETE FROM SYSCAT.CONTROLS WHERE CONTROLNAME = " + literal(permission.group(1));
		}
		if (RCAC.matcher(sql).find() || LOCK_TABLE.matcher(sql).find()) {
			return "SET @DB2_ACCEPTED = 0";
		}
		sql = STORAGE_OPTIONS.matcher(sql).replaceAll("");
		sql = ROWNUMBER.matcher(sql).replaceAll("ROW_NUMBER()");
		sql = ROWNUM.matcher(sql).replaceAll("\"ROWNUM\"");
		sql = ORDER.matcher(sql).replaceAll("\"ORDER\"");
		Matcher fromOrderBy = FROM_ORDER_BY.matcher(sql);
		StringBuffer aliased = new StringBuffer();
		while (fromOrderBy.find()) {
			fromOrderBy.appendReplacement(aliased, "FROM $1 \"" + fromOrderBy.group(2).toUpperCase() + "\"$3");
		}
		sql = fromOrderBy.appendTail(aliased).toString();
		if (I18N_RESOURCE.matcher(sql).find()) {
			sql = GROUP.matcher(sql).replaceAll("\"GROUP\"");
		}
		sql = TABLE_COLUMN.matcher(sql).replaceAll("\"TABLE\"");
		sql = USING_TABLE.matcher(sql).replaceAll("USING (");
		sql = LIMIT_OFFSET.matcher(sql).replaceAll("OFFSET $1 ROWS FETCH NEXT $2 ROWS ONLY");
		sql = castDates(sql);
		return VALUE_FUNCTION.matcher(sql).replaceAll("COALESCE(");
	}

	private static String castDates(String sql) {
		for (Matcher date = DATE_FUNCTION.matcher(sql); date.find(); date = DATE_FUNCTION.matcher(sql)) {
			int depth = 1;
			int end = date.end();
			while (end < sql.length() && depth > 0) {
				char c = sql.charAt(end++);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			if (depth > 0) {
				break;
			}
			sql = sql.substring(0, date.start()) + "CAST(" + sql.substring(date.end(), end - 1) + " AS DATE)" + sql.substring(end);
		}
		return sql;
	}

	private static String literal(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	/** DB2's INT(number): the integer part. */
	public static Integer toInt(java.math.BigDecimal number) {
		// BigDecimal.intValue keeps only the low 32 bits, so a value outside the int range wraps
		// here. DB2 raises an overflow error instead.
		return number == null ? null : number.intValue();
	}

	/** A duplicate key (SQLSTATE 23505) is raised as the application server raises it over DB2: DuplicateKeyException. */
	public static SQLException translate(SQLException e) {
		if ("23505".equals(e.getSQLState())) {
			return new com.ibm.websphere.ce.cm.DuplicateKeyException(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
		}
		return e;
	}
}
