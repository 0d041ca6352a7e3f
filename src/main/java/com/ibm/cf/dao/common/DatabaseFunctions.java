package com.ibm.cf.dao.common;

/**
 * The spatial functions the DAOs' SQL calls, registered as aliases by the schema script
 * (sql/dao-common.sql): DB2GSE.ST_GeomFromText and DB2GSE.ST_AsText. A location is kept as its
 * well-known text.
 */
public class DatabaseFunctions {

	/** DB2GSE.ST_GeomFromText(text, srid): the geometry of a well-known text. */
	public static String geomFromText(String text, Integer srid) {
		// Trims surrounding whitespace and ignores srid. Null text yields null.
		return text == null ? null : text.trim();
	}

	/** DB2GSE.ST_AsText(geometry): the well-known text of a geometry. */
	public static String asText(String geometry) {
		// Returns the stored text unchanged, so a round trip through geomFromText only loses
		// surrounding whitespace.
		return geometry;
	}
}
