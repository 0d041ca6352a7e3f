/*
 * Decides whether two strings match by calling database match functions named in configuration,
 * and checks that configuration. Four settings are read from system properties into static fields
 * that every caller shares. fuzzyMatch reloads them on each call, strips whitespace from both
 * strings, and runs one CFFACT function per configured method, in order, until one returns 1.
 * isMatch passes the comparison of two object ids to PartyDAO, and validateConfiguration checks
 * the method list and the threshold ranges.
 */
package com.ibm.cf.dao.match;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.match.pojo.MatchResultsPOJO;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class MatchDAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\nPID 5725-P56\n\n(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Software\n\n";
    // Class attributes
	private static final String CLS = MatchDAO.class.getName();
	private static final String PKG = MatchDAO.class.getPackage().getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PKG);
	/**
	 * The four settings are held as the raw strings read from the properties and are parsed only
	 * when used. They are static, so a value set through a setter is shared by every caller. It is
	 * replaced the next time loadMatchProps succeeds.
	 */
	private static String matchMethods = null;
	private static String matchStringThreshold = null;
	private static String matchScoreThreshold = null;
	private static String soundexSimilarity = null;
	public MatchDAO(){
		loadMatchProps();
	}
	/**
	 * All four lookups finish before any field is assigned. If a lookup throws DAOException, the
	 * exception is dropped and every field keeps its earlier value rather than being partly
	 * updated. The method is synchronized, so concurrent reloads do not interleave.
	 */
	public static synchronized void loadMatchProps(){
		try {
			SystemPropertyPOJO methodsProperty = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MATCH.Methods");
			SystemPropertyPOJO stringThresholdProperty = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MATCH.StringSimilarityThreshold");
			SystemPropertyPOJO matchScoreProperty = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MATCH.ScoreThreshold");
			SystemPropertyPOJO soundexProperty = SystemPropertyDAO.getSystemPropertyByStereoType("CF.MATCH.SoundexThreshold");
			soundexSimilarity = soundexProperty.getValue();
			matchMethods = methodsProperty.getValue();
			matchStringThreshold = stringThresholdProperty.getValue();
			matchScoreThreshold = matchScoreProperty.getValue();
		} catch (DAOException e) {}
	}
	/**
	 * Returns true as soon as one configured method's function returns 1. Returns false if both
	 * arguments are present but no method returns 1, and also returns false if either argument is
	 * null. If the method list is missing or empty, it throws MATCH_MISSING_CONFIG; an
	 * SQLException becomes DATABASE_ERROR.
	 */
	public static Boolean fuzzyMatch(String originalString1, String originalString2) throws DAOException{
		Connection conn = null;
		String methodName = "fuzzyMatch";
		if (_logger.isLoggable(Level.FINEST)){
			_logger.entering(CLS, methodName,new Object[] {originalString1, originalString2});
		}
		StringBuilder query = new StringBuilder();
		PreparedStatement prepStmt = null;
		ResultSet  rs = null;
		// The starting value 5 differs from 1, so the result counts as no match until a query
		// returns 1.
		int ismatch = 5;
		boolean foundMatch = false;
		// Runs before the null check, so even a null argument refreshes the shared settings.
		loadMatchProps();
		if(originalString1 == null || originalString2 == null) {
			return false;
		}
		// All whitespace is removed before the strings are compared
		String string1 = originalString1.replaceAll("\\s+", "");
		// Removing whitespace makes "Jo hn" and "John" identical before they reach the database
		// function.
		String string2 = originalString2.replaceAll("\\s+", "");
		try{
			conn = DBManager.getConnection();
			// Auto-commit is turned off here; the finally block commits or rolls back the
			// connection before handing it back.
			conn.setAutoCommit(false);
			if(matchMethods != null && !matchMethods.isEmpty()){
				// Methods are tried in the listed order. Whitespace around each entry is
				// trimmed before it is matched against the case labels, so "CF_MATCH_SOUNDEX,
				// CF_MATCH_HASH" runs both methods.
				String[] methods = matchMethods.trim().split("\\s*,\\s*");
				for(String method : methods){
					query = new StringBuilder();
					prepStmt = null;
			        // Each known method builds the same call, SELECT
			        // CFFACT.<method>(a,b,threshold), and differs only in its third argument.
			        // Levenshtein distance uses the string threshold, soundex uses the soundex
			        // threshold, and vowel and hash pass 1. Since the method name is appended to
			        // the SQL text, only these four exact labels ever reach the query.
			        switch (method) {
		            case "CF_MATCH_LDISTANCE":
		            	query.append("SELECT CFFACT."+ method + "(?,?,?)FROM SYSIBM.SYSDUMMY1");
		                prepStmt = conn.prepareStatement(query.toString());
		                // the 1st operand
		    			prepStmt.setString(1, string1);
		                // the 2nd operand
		    			prepStmt.setString(2, string2);
		                // threshold
		    			prepStmt.setInt(3, Integer.valueOf(matchStringThreshold));
		                break;
		            case "CF_MATCH_SOUNDEX":
		            	query.append("SELECT CFFACT."+ method + "(?,?,?)FROM SYSIBM.SYSDUMMY1");
		                prepStmt = conn.prepareStatement(query.toString());
		                // the 1st operand
		    			prepStmt.setString(1, string1);
		                // the 2nd operand
		    			prepStmt.setString(2, string2);
		                // threshold
		    			prepStmt.setInt(3, Integer.valueOf(soundexSimilarity));
		                break;
		            case "CF_MATCH_VOWEL":
		            	query.append("SELECT CFFACT."+ method + "(?,?,?)FROM SYSIBM.SYSDUMMY1");
		                prepStmt = conn.prepareStatement(query.toString());
		                // the 1st operand
		    			prepStmt.setString(1, string1);
		                // the 2nd operand
		    			prepStmt.setString(2, string2);
		                // threshold
		    			prepStmt.setInt(3, Integer.valueOf(1));
		                break;
		            case "CF_MATCH_HASH":
		            	query.append("SELECT CFFACT."+ method + "(?,?,?)FROM SYSIBM.SYSDUMMY1");
		                prepStmt = conn.prepareStatement(query.toString());
		                // the 1st operand
		    			prepStmt.setString(1, string1);
		                // the 2nd operand
		    			prepStmt.setString(2, string2);
		                // threshold
		    			prepStmt.setInt(3, Integer.valueOf(1));
		                break;
		            // An unknown method name leaves prepStmt null, so it is logged below and the
		            // loop moves on to the next method.
		            default:
		            	break;
			        }
				    if(prepStmt != null){
				    	rs = prepStmt.executeQuery();
				    	// If the query returns several rows, only the first column of the last row
				    	// is kept.
				    	while (rs.next()) {
				    		int pos = 1;			
				    		ismatch = rs.getInt(pos++);						
				    	}
				    	DBManager.close(rs);
				    	DBManager.close(prepStmt);
				    }else{
				    	_logger.logp(Level.INFO, CLS, methodName, "ERROR: Unable to find match methods in the database: ", new Object[] { method });
				    }
					// ismatch is not reset between methods. A method that was skipped keeps the
					// previous method's result, which cannot be 1 because the loop would already
					// have stopped.
					if(ismatch == 1){
						foundMatch = true;
						break;
					}
				}
			}else{
				_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unable to find match property [{0}] = [{1}]", new Object[] { "Match.Methods", matchMethods });
				throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "Match.Methods", matchMethods });
			}
		}
		catch ( SQLException e){
			Utils.logException(_logger, CLS, methodName, query.toString(), e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
		}
		return foundMatch;
	}
	
	/**
	 * Passes the two ids and the update flag straight to PartyDAO.isMatch and returns its result.
	 */
	public static MatchResultsPOJO isMatch(Long objectId1, Long objectId2, String stereotype, boolean updateResolvedEntities) throws DAOException {
		MatchResultsPOJO mresult = null;
		mresult = PartyDAO.isMatch(objectId1, objectId2, updateResolvedEntities);
		return mresult;
	}
	public static String getMatchMethods() {
		return matchMethods;
	}

	/**
	 * These setters change the shared state directly. fuzzyMatch and the constructor call
	 * loadMatchProps, which overwrites them again whenever the property lookups succeed.
	 */
	public static void setMatchMethods(String matchMethods) {
		MatchDAO.matchMethods = matchMethods;
	}

	public static double getMatchScoreThresholdDouble() {
		// Parses the stored text each time it is called; for example "80" gives 80.0.
		return Double.valueOf(matchScoreThreshold);
	}
	public static String getMatchScoreThreshold() {
		return matchScoreThreshold;
	}

	public static void setMatchScoreThreshold(String matchThreshold) {
		MatchDAO.matchScoreThreshold = matchThreshold;
	}
	
	public static String getSoundexSimilarity() {
		return soundexSimilarity;
	}

	public static void setSoundexSimilarity(String soundexSimilarity) {
		MatchDAO.soundexSimilarity = soundexSimilarity;
	}

	public static String getMatchStringThreshold() {
		return matchStringThreshold;
	}
	public static void setMatchStringThreshold(String matchStringThreshold) {
		MatchDAO.matchStringThreshold = matchStringThreshold;
	}
    /**
     * This method is used to validate the match configuration properties.
     * @throws DAOException If a match property is missing or invalid.
     */
	public static void validateConfiguration() throws DAOException {
		// Every method check below uses substring containment. A list such as
		// "CF_MATCH_HASH,OTHER" passes as long as one known name appears somewhere in it.
		String methods = getMatchMethods();
		// Validate the match properties
		if (methods == null || methods.isEmpty()) {
			throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.Methods" });
		} else {
			if (methods.contains("CF_MATCH_LDISTANCE")
					|| methods.contains("CF_MATCH_SOUNDEX")
					|| methods.contains("CF_MATCH_VOWEL")
					|| methods.contains("CF_MATCH_HASH")) {
				if (getMatchScoreThreshold() != null && !getMatchScoreThreshold().isEmpty()) {
					try {
						// The score threshold must parse as an int. For example "80" passes, while
						// "80.5" is rejected even though getMatchScoreThresholdDouble could read
						// it.
						Integer.valueOf(getMatchScoreThreshold());
					} catch ( NumberFormatException nfe ) {
						throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.ScoreThreshold" });
					}
					// The string threshold is required only when Levenshtein distance is
					// configured; without it this test passes and the range check is skipped.
					if(!getMatchMethods().contains("CF_MATCH_LDISTANCE") ||
							(getMatchMethods().contains("CF_MATCH_LDISTANCE") && getMatchStringThreshold() != null &&
									!getMatchStringThreshold().isEmpty())){
						if (getMatchMethods().contains("CF_MATCH_LDISTANCE")) {
							try {
								int stringsimilarity = Integer.valueOf(getMatchStringThreshold());
								// The accepted range is 0 to 100 inclusive, so 100 passes and 101
								// fails.
								if(stringsimilarity < 0 || stringsimilarity > 100){
									throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[]{"CF.MATCH.StringSimilarityThreshold" });
								}
							} catch ( NumberFormatException nfe ) {
								throw new DAOException(CFReason.MATCH_MISSING_CONFIG,new Object[] { "CF.MATCH.StringSimilarityThreshold" });
							}
						}
						// Any method text containing "SOUNDEX" requires the soundex property to be
						// present.
						if (getMatchMethods().contains("SOUNDEX") && getSoundexSimilarity() == null){
							throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.SoundexThreshold" });
						}
						// An empty soundex value skips the range check, but a present value must
						// lie between 0 and 4. For example 4 passes and 5 is rejected.
						if (getMatchMethods().contains("SOUNDEX") && !getSoundexSimilarity().isEmpty()){
							//Soundex similarity must be at least zero and at most 4
							int soundex = Integer.valueOf(getSoundexSimilarity());
							if(soundex < 0 || soundex > 4){
								throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.SoundexThreshold" });
							}
						}
					}else{
						throw new DAOException(CFReason.MATCH_MISSING_CONFIG,new Object[] { "CF.MATCH.StringSimilarityThreshold" });
					}
				}else{
					throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.ScoreThreshold" });
				}
			} else {
				throw new DAOException(CFReason.MATCH_MISSING_CONFIG, new Object[] { "CF.MATCH.Methods" });
			}
		}	
	}
}
