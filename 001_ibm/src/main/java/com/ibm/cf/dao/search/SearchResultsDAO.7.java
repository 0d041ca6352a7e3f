package com.ibm.cf.dao.search;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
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

/**
 * Builds party search SQL from example PartyPOJO objects and runs it through the shared query
 * helpers, collecting criteria from every requested party into one combined query.
 */
public class SearchResultsDAO {
	    private static final String CLS = SearchResultsDAO.class.getName();
	    private static final Logger _logger = Logger.getLogger(PKG);


	    /**
	     * This function will search Parties based on the search parameters provided
	     */
	    private static List<PartyPOJO> doPartySearch(Connection conn, 
	    		                                     ULocale locale,
	    		                                     List<PartyPOJO> requestedparties,
	    		                                     SearchResultsOrder order, 
	    		                                     boolean isFullObject,
	    		                                     boolean isGenericSearch,
	    		                                     boolean isCrossTypeSearch,                                             
	                                                     List<Long> offsetNumber, 
	                                                     Long count,
	                                                     boolean isIndividual,
	                                                     boolean isOrganization
	                                                    ) 
	    		                                        throws DAOException,
	                                                        	DAOInputException {
	        //
	        // This method name
	        //
	        String methodName = "doPartySearch";

	        //
	        // The return array
	        //
	        List<PartyPOJO> partiesFound = null;

	        if (_logger.isLoggable(Level.FINE)) {
	            _logger.entering(CLS,
	                    methodName,
	                    new Object[]{conn, requestedparties, order,
	                            isFullObject, isGenericSearch, offsetNumber, count,
	                            isIndividual, isOrganization
	                    });
	        }

	        // A null or empty request list skips all query building and returns null, so callers
	        // must treat null as "nothing searched", not as an empty result.
	        if (null != requestedparties && false == requestedparties.isEmpty()) {
	            //
	            // - Select list can change if any of the where clauses indicate an additional table needs to be joined.
	            // - The where clause is the complicated one.
	            //
	            // Get the select list
	            StringBuilder selectClause = new StringBuilder();

	            //
	            // Default offset set to 0
	            //
	            Long numOfTotalParties = 0L;

	            //
	            // Check all requested parties for the difference offset
	            //
	            Long offset = offsetNumber.get(0);

	            //
	            // Collect the from and where clauses for each individual search object into the sets and lists.
	            //
	            LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

	            //
	            // List of sets that will create the where clause elements to get searched in an OR configuration.
	            //
	            List<Set<String>> orSets = new ArrayList<Set<String>>();

	            //
	            // Collection for where clause matches that require a single value
	            //
	            Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

	            //
	            // Collection for where clause that allows for a range
	            //
	            Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();
	            
	            // Holds the party type filter. Its value depends only on the isIndividual and
	            // isOrganization flags, never on the party, so each loop pass assigns the same
	            // value. It stays null when neither flag is set, which leaves the type unfiltered.
	            String individualOrgString = null;

	            //
	            // Collect all replaceable where clause elements.
	            //
	            for (PartyPOJO party : requestedparties) {
	                //
	                // Holds the where clause items for this party object
	                //
	                Set<String> whereClauses = new HashSet<String>();
	                // One set is added per requested party, in request order.
	                orSets.add(whereClauses);
	                
	                //
	                // Party Search Parameter parts
	                //

	                //
	                // Is individual?
	                // We'll use is_individual db column to decide the type of a party   
	                if (!isGenericSearch && !isCrossTypeSearch)
	                {
	                	// For a plain typed search the filter is added only when the column is
	                	// searchable. isIndividual takes priority over isOrganization when both
	                	// are true.
	                	if(SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party)){
	                		if(isIndividual)
	                			individualOrgString = "p.is_individual = 1 ";
	                		else if (isOrganization)
	                			individualOrgString = "p.is_individual = 0 ";
	                	}
	                }
	                else{
		                // Generic and cross-type searches apply the same priority: isIndividual
		                // wins over isOrganization.
		                if (isIndividual && SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party)) 
		                	individualOrgString = "p.is_individual = 1 ";
		                else if (isOrganization && SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party))
		                	individualOrgString = "p.is_individual = 0 ";
	                }

	                // Add registered number, if present
	                if ((null != party.getRegisteredNumber()) && SearchSortableColumnList.isColumnSearchable("RegisteredNumber", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    // Values over 50 characters are dropped rather than truncated. That party
	                    // then does not filter on this column, so the search becomes broader
	                    // instead of failing.
	                    if (party.getRegisteredNumber().length() <= 50) {
	                        // Values gather per column across all parties in one set, so equal
	                        // values from two parties collapse into one entry.
	                        addSearchParameterValue(whereClauseStringValues, "p.registered_number", party.getRegisteredNumber());
	                    } else {
	                        if (_logger.isLoggable(Level.FINE)) {
	                            _logger.logp(Level.FINE,
	                                    CLS,
	                                    methodName,
	                                    ", registeredNumber length: " +
	                                            party.getRegisteredNumber().length() +
	                                            " > " +
	                                            50 +
	                                            ", skip where clause."
	                            );
	                        }
	                    }
	                }


	                // Add time stamp
	                if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Party) ){
	                    // An exact timestamp takes precedence, and the min/max range for this
	                    // party is then ignored.
	                    if (null != party.getTimestamp()) {
	                        addSearchParameterValue(whereClauseStringValues, "p.timestamp", party.getTimestamp());
	                    } else {
	                        // Check for time stamp range.
	                        String[] values = rangeClauseStringValues.get("p.timestamp");
	                        // One range array per column is shared by all parties. It is created
	                        // even when this party gives neither bound, so the map can hold an
	                        // entry whose bounds are both null.
	                        if (null == values) {
	                            values = new String[2];
	                            rangeClauseStringValues.put("p.timestamp", values);
	                        }
	                        //
	                        // Could have a minimum defined
	                        //
	                        if (null != party.getTimestampMinimum()) {
	                            // A later party's minimum overwrites an earlier one, so only the
	                            // last bound given for the column survives. Index 0 is the lower
	                            // bound and index 1 the upper.
	                            values[0] = party.getTimestampMinimum();
	                        }

	                        //
	                        // Add the maximum , if defined
	                        //
	                        if (null != party.getTimestampMaximum()) {
	                            // Like the minimum, the last maximum given for the column wins.
	                            values[1] = party.getTimestampMaximum();
	                        }
	                    }
	                }

	                
	                // Last Reviewed and Next Scheduled Review
	                
	                if (SearchSortableColumnList.isColumnSearchable("ReviewedDate", TypeSearchPOJO.SearchObjectClassType.Party)){ 

	                	// A single reviewed date is searched directly as field = value
	                	if (null != party.getRevTimestamp()) {
	                		
	                		//
	                		// Convert ISO format timestamp to a SQL TIMESTAMP
	                		//
	                		String sqlTimestampFormat = convertTimestampFromISOFormat("CFFACT.REVIEWED_DATE",party.getRevTimestamp()); 
	                		// Reviewed date is the only exact date here converted from ISO format
	                		// before matching. The other timestamp values are passed through as
	                		// given.
	                		addSearchParameterValue(whereClauseStringValues, "p.reviewed_date", sqlTimestampFormat);
	                	} else {
	                		// Check for time stamp range.
	                		String[] values = rangeClauseStringValues.get("p.reviewed_date");
	                		// Shares one bounds array for reviewed_date across parties, with the
	                		// same last-one-wins rule as p.timestamp.
	                		if (null == values) {
	                			values = new String[2];
	                			rangeClauseStringValues.put("p.reviewed_date", values);
	                		}
	                		//
	                		// Could have a minimum defined
	                		//
	                		if (null != party.getRevTimestampMinimum()) {
	                			// Range bounds are stored as supplied, without the ISO conversion
	                			// used for the exact value.
	                			values[0] = party.getRevTimestampMinimum();
	                		}
	                		//
	                		// Add the maximum , if defined
	                		//
	                		if (null != party.getRevTimestampMaximum()) {
	                			values[1] = party.getRevTimestampMaximum();
	                		}
	                	}               	
	                }
	                
	                                
	                if (SearchSortableColumnList.isColumnSearchable("NextReviewDate", TypeSearchPOJO.SearchObjectClassType.Party)){ 
	                	if (null != party.getNextRevTimestamp()) {
	                		addSearchParameterValue(whereClauseStringValues, "p.next_review_date", party.getNextRevTimestamp());
	                	} else {
	                		// Check for time stamp range.
	                		String[] values = rangeClauseStringValues.get("p.next_review_date");
	                		// The next review date range follows the same shared-array rule as the
	                		// other dates.
	                		if (null == values) {
	                			values = new String[2];
	                			rangeClauseStringValues.put("p.next_review_date", values);
	                		}
	                		//
	                		// Could have a minimum defined
	                		//
	                		if (null != party.getNextRevTimestampMinimum()) {
	                			values[0] = party.getNextRevTimestampMinimum();
	                		}
	                		//
	                		// Add the maximum , if defined
	                		//
	                		if (null != party.getRevTimestampMaximum()) {
	                			values[1] = party.getNextRevTimestampMinimum();
	                		}
	                	}
	                }

	                // Add financial statements received, if present
	                if ((null != party.getFinStmt()) && (SearchSortableColumnList.isColumnSearchable("FinancialStmtsRecvd", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                    // Non-string criteria are matched through their toString form.
	                    addSearchParameterValue(whereClauseStringValues, "p.financial_stmts_recvd", party.getFinStmt().toString());
	                }

	                // Add prior declines count, if present
	                if ((null != party.getDeclCount()) && SearchSortableColumnList.isColumnSearchable("PriorDeclinesCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.prior_declines_count", party.getDeclCount().toString());
	                }

	                // Add prior SAR count, if present
	                if ((null != party.getSARCount()) && SearchSortableColumnList.isColumnSearchable("PriorSARCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.previous_sar_count", party.getSARCount().toString());
	                }

	                // Add prior transaction alert count, if present
	                if ((null != party.getTxAlertCount()) && SearchSortableColumnList.isColumnSearchable("PriorTxnAlertCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.prior_txn_alert_count", party.getTxAlertCount().toString());
	                }

	                // Add bank reference received, if present
	                if ((null != party.getBankReferenceRecvd()) && SearchSortableColumnList.isColumnSearchable("BankReferenceRecvd", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.bank_reference_recvd", party.getBankReferenceRecvd().toString());
	                }

	                // Add law enforcement alert count, if present
	                if ((null != party.getLawEnfCount()) && SearchSortableColumnList.isColumnSearchable("LawEnforcementAlertCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.law_enforcement_alert_count", party.getLawEnfCount().toString());
	                }

	                //
	                // Some of the information is in other tables on the database.
	                // These values will create additional statements in the where clause and from clause. 
	                //
	                //
	                // Add party name
	                //
	                if ((null != party.getNames()) && SearchSortableColumnList.isColumnSearchable("PartyNameText", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    //
	                    // Add all the party name sub-items
	                    //
	                    for (NamePOJO name : party.getNames().getNames()) {
	                        //
	                        // Look only at valid name
	                        //
	                        if (null != name) {
	                            // Add the party name item
	                            selectClause.append(", pn.text ");

	                            // Each name adds another ", pn.text" to the select list, so a
	                            // party with three names appends it three times. The join itself
	                            // is added only once because fromClauses is a set.
	                            from_table_sub_clause: {
	                                /*****************************************************************************
	                                 * Party Name table parameters
	                                 *****************************************************************************/

	                                //
	                                // The party_name JOIN only needs to be add if there are values for that table.
	                                //
	                                fromClauses.add(" left outer join cffact.party_name pn on p.party_id = pn.party_id ");

	                                //
	                                // Name type
	                                //
	                                if (null != name.getPartyNameType()) {
	                                    fromClauses.add("cffact.party_name_type pnt on pn.party_name_type_id = pnt.party_name_type_id");
	                                    addSearchParameterValue(whereClauseStringValues, "pnt.stereotype", name.getPartyNameType());
	                                }

	                                //
	                                // Name text
	                                //
	                                if (null != name.getPartyNameText()) {
	                                    // Name texts from all names of all parties pool into the
	                                    // single pn.text value set.
	                                    addSearchParameterValue(whereClauseStringValues, "pn.text", name.getPartyNameText());
	                                }
	                            }
	                        }
	                    }
	                }

	                // Add addresses
	                if (null != party.getAddresses()) {
	                    //
	                    // Add all the party address references
	                    //
	                    for (AddressReference address : party.getAddresses().getAddresses()) {
	                        // The address column is appended once per address, even when no
	                        // address field passes its checks below. The joins are still added in
	                        // that case.
	                        selectClause.append(", ar.address_id  ");
	                        // fromClauses keeps insertion order. This join must come before the
	                        // street_address join, which refers to the par alias.
	                        fromClauses.add(" left outer join cffact.party_address_ref par on p.party_id = par.party_id  ");
	                        fromClauses.add(" left outer join cffact.street_address ar on par.address_id = ar.address_id  ");

	                        from_address_table: {

	                            //
	                            // Address lines
	                            //
	                            if ((null != address.getNumber()) && (SearchSortableColumnList.isColumnSearchable("Number", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // Address fields have their own length limits: 10 for number,
	                                // 50 for care-of, city and county, 20 for code, and 100 for
	                                // state and country. Any value over its limit is left out of
	                                // the where clause and the search broadens.
	                                if (address.getNumber().length() <= 10) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.number", address.getNumber());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressNumber length: " +
	                                                        address.getNumber().length() +
	                                                        " > " +
	                                                        10 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                              // Add CareOf
	                            if ((null != address.getCareOf()) && (SearchSortableColumnList.isColumnSearchable("CareOf", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCareOf().length() <= 50) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.care_of", address.getCareOf());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCareOf length: " +
	                                                        address.getCareOf().length() +
	                                                        " > " +
	                                                        50 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }


	                            //
	                            // Line1
	                            //
	                            if ((null != address.getLine1()) && (SearchSortableColumnList.isColumnSearchable("Line1", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // Address lines have no length limit here.
	                                addSearchParameterValue(whereClauseStringValues, "ar.line1", address.getLine1());
	                            }

	                            //
	                            // Line2
	                            //
	                            if ((null != address.getLine2()) && (SearchSortableColumnList.isColumnSearchable("Line2", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                addSearchParameterValue(whereClauseStringValues, "ar.line2", address.getLine2());
	                            }

	                            //
	                            // Line3
	                            //
	                            if ((null != address.getLine3()) && (SearchSortableColumnList.isColumnSearchable("Line3", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                addSearchParameterValue(whereClauseStringValues, "ar.line3", address.getLine3());
	                            }

	                            //
	                            // City
	                            //
	                            if ((null != address.getCity()) && (SearchSortableColumnList.isColumnSearchable("City", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCity().length() <= 50) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.city", address.getCity());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCity length: " +
	                                                        address.getCity().length() +
	                                                        " > " +
	                                                        50 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // Code
	                            //
	                            if ((null != address.getCode()) && (SearchSortableColumnList.isColumnSearchable("Code", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCode().length() <= 20) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.code", address.getCode());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCode length: " +
	                                                        address.getCode().length() +
	                                                        " > " +
	                                                        20 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // County
	                            //
	                            if ((null != address.getCounty()) && (SearchSortableColumnList.isColumnSearchable("County", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCounty().length() <= 50) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.county", address.getCounty());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCounty length: " +
	                                                        address.getCounty().length() +
	                                                        " > " +
	                                                        50 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // State
	                            //
	                            if ((null != address.getState()) && (SearchSortableColumnList.isColumnSearchable("State", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getState().length() <= 100) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.state", address.getState());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressState length: " +
	                                                        address.getState().length() +
	                                                        " > " +
	                                                        100 +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // Country
	                            //
	                            if ((null != address.getCountry()) && (SearchSortableColumnList.isColumnSearchable("Country", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // A country over 100 characters adds neither the join nor the
	                                // criterion, so no COUNTRY alias is ever referenced.
	                                if (address.getCountry().length() <= 100) {
	                                    //
	                                    // This search requires a join with another table.
	                                    //
	                                	String tableName = null;
	                                	// Without a locale, no language table is looked up and the
	                                	// base country_region table is joined.
	                                	if (locale != null) {
	                                		tableName = TypeCodeDAO.getLangTableName(conn, locale);
	                                	}
	                                    // Both join variants expose the alias COUNTRY with a name
	                                    // column, so the country.name criterion below works with
	                                    // either one.
	                                    if (tableName == null) {
	                                    	fromClauses.add(" left outer join cffact.country_region country on ar.country_id = country.country_id ");
	                                    } else {
	                                    	// The language table is read through the source filter
	                                    	// so that only rows for country codes act as country
	                                    	// names, renamed to COUNTRY_ID.
	                                    	StringBuilder sb = new StringBuilder(300);
	                                    	sb.append(" left outer join (SELECT CODE_ID AS COUNTRY_ID, NAME FROM ").
	                                    	   append(tableName).
	                                    	   append(" WHERE SOURCE='CFFACT.COUNTRY_REGION') COUNTRY ON AR.COUNTRY_ID = COUNTRY.COUNTRY_ID");
	                                    	fromClauses.add(sb.toString());
	                                    }
	                                    // Country matches by name, not by id. This is why the join
	                                    // above is required.
	                                    addSearchParameterValue(whereClauseStringValues, "country.name", address.getCountry());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCountry length: " +
	                                                        address.getCountry().length() +
	                                                        " > " +
	                                                        100 +
	                                                        ", skipped both from and where clauses."
	                                        );
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }

	                //
	                // Get the organization value objects for this party
	                //
	                if (!party.isIndividual() || isOrganization) {
	                    // Checked for non-individual parties, or for every party when the
	                    // organization flag is set. A party with no organization or no description
	                    // adds nothing.
	                    if ((null != party.getOrganization())
	                            && (null != party.getOrganization().getDescription())) {
	                        // Add the organization related from fragments
	                        fromClauses.add(" left outer join cffact.organization org on p.party_id = org.party_id  ");
	                        // Organization descriptions from all parties pool into one value set,
	                        // and the join is added once.
	                        addSearchParameterValue(whereClauseStringValues, "org.description", party.getOrganization().getDescription());
	                    }
	                }
	            }

	            // All pooled criteria run as one query with the original offset. The cast assumes
	            // the helper returns PartyPOJO objects for the Party class type.
	            partiesFound = (List<PartyPOJO>) prepareAndExecuteQuery(conn,
                        locale,
        		selectClause.toString(),
	                    fromClauses,
	                    individualOrgString,
	                    whereClauseStringValues,
	                    rangeClauseStringValues,
	                    order,
	                    isFullObject,
	                    isGenericSearch,
	                    TypeSearchPOJO.SearchObjectClassType.Party,
	                    offset,
	                    count
	            );
    
	            // For a generic search with no parties found, check if offset greater than total number of possible search results
	            if (isGenericSearch && (null == partiesFound || partiesFound.isEmpty())) {
	                // The count query is rebuilt from the same from, where, range and order pieces
	                // as the main query, so the total reflects the same criteria.
	                String fromClause = prepareFromString(fromClauses);
	                // Filled by the where builder with positional bind values that the count query
	                // needs.
	                Map<Integer, String> parms = new HashMap<Integer, String>();

	                String whereAndRange = prepareWhereAndRangeValueString(individualOrgString, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);

	                String orderClause = prepareOrderString(order, TypeSearchPOJO.SearchObjectClassType.Party);

	                // Returns how many rows match the criteria, which is compared against the
	                // offset below.
	                numOfTotalParties = PartyDAO.getPartySearchCount(conn, fromClause, whereAndRange, orderClause, parms, offset);

	                if (_logger.isLoggable(Level.FINE)) {
	                    _logger.logp(Level.FINE,
	                            CLS,
	                            methodName,
	                            ", numOfTotalParties that match search criteria and no offset: " + numOfTotalParties + ", offset = " + offset
	                    );
	                }

	                // Offset is greater or equal than the total number of search results that match search criteria
	                if (offset >= numOfTotalParties) {
	                    //
	                    // Recalculate difference so prepareAndExecuteQuery always starts from the 1st row
	                    offset = offset - numOfTotalParties;
	                    // offsetNumber is an in/out parameter: it must be non-empty and mutable.
	                    // Its first element is replaced with the reduced offset so the caller can
	                    // continue from it. For example, offset 25 with 20 matches becomes 5.
	                    offsetNumber.clear();
	                    offsetNumber.add(offset);
	                }
	                // Logs the offset as it now stands, whether or not it was reduced.
	                if (_logger.isLoggable(Level.FINE)) {
	                    _logger.logp(Level.FINE,
	                            CLS,
	                            methodName,
	                            ", offset changed to: " + offsetNumber.get(0) + ", count = " + count
	                    );
	                }

	            }
	            // The exit log is written only for a non-empty request. The empty-list branch
	            // returns without it.
	            if (_logger.isLoggable(Level.FINE)) {
	                _logger.exiting(CLS, methodName, partiesFound);
	            }
	        } else {
	            //
	            // The party number list was empty.
	            //
	            partiesFound = null;
	        }

	        // The result may be null or empty after a query that found nothing, and always null
	        // for an empty request.
	        return partiesFound;
	    }

}
