-- The string match functions com.ibm.cf.dao.match.MatchDAO calls: 1 when the strings match under the threshold
CREATE SCHEMA IF NOT EXISTS CFFACT;

CREATE ALIAS IF NOT EXISTS CFFACT.CF_MATCH_LDISTANCE FOR "com.ibm.cf.dao.match.MatchFunctions.CF_MATCH_LDISTANCE";
CREATE ALIAS IF NOT EXISTS CFFACT.CF_MATCH_SOUNDEX FOR "com.ibm.cf.dao.match.MatchFunctions.CF_MATCH_SOUNDEX";
CREATE ALIAS IF NOT EXISTS CFFACT.CF_MATCH_VOWEL FOR "com.ibm.cf.dao.match.MatchFunctions.CF_MATCH_VOWEL";
CREATE ALIAS IF NOT EXISTS CFFACT.CF_MATCH_HASH FOR "com.ibm.cf.dao.match.MatchFunctions.CF_MATCH_HASH";
