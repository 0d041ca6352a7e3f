package com.ibm.cf.dao.search;

import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.utils.DAOException;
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

public class SearchResultsDAO  {

    private final static String CLS = SearchResultsDAO.class.getName();
	private final static Logger _logger = Logger.getLogger(PKG);
    
    /**
     * Builds one event query from all requested events. Each searchable field with a value adds
     * that value to the set kept for its column, so several events widen a column's match set.
     * Returns null when requestedEvents is null. offsetNumber must hold at least one element; its
     * first element is the offset and may be replaced.
     */
    private static List<Event> doEventSearch(Connection conn, ULocale locale, List<Event> requestedEvents, SearchResultsOrder order,
    		boolean isFullObject, boolean isGenericSearch, List<Long> offsetNumber, Long count) throws DAOException {

        String methodName = "doEventSearch";
    	List<Event> events = null;
    	
        if (_logger.isLoggable(Level.FINE))
            _logger.entering(CLS, "doEventSearch", new Object[]{conn, requestedEvents, order, isFullObject, isGenericSearch, offsetNumber, count});
		if (requestedEvents==null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalEvents = 0L;
		// offsetNumber is read here and rewritten below, so the caller sees the offset that is
		// left for the next object type.
		Long offset = offsetNumber.get(0);
		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		// Keyed by column name; each column collects the distinct values from every requested
		// event.
		Map<String,Set<String>> whereClauseStringValues = new HashMap<String,Set<String>>();
		// Each array is {minimum, maximum}. A slot may stay null when only one bound is given.
		Map<String,String[]> rangeClauseStringValues = new HashMap<String,String[]>();
		
		for (Event event : requestedEvents){
			
			if (event.getName()!=null &&
					SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				addSearchParameterValue(whereClauseStringValues, "ev.name", event.getName());
			}
			
			if (event.getDescription()!=null &&
					SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				addSearchParameterValue(whereClauseStringValues, "ev.description", event.getDescription());
				
			}
			
			// An exact value takes precedence over a range. The range entry is only created when
			// no exact value is set.
			if (SearchSortableColumnList.isColumnSearchable("PlannedStart", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getPlannedStart()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.planned_start", event.getPlannedStart());
				}
				else {
					// The range array is shared across all requested events, so a later event's
					// bound overwrites an earlier one. For example, minimums "a" then "b" leave
					// "b".
					String[] values = rangeClauseStringValues.get("ev.planned_start");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.planned_start",values);
					}
					if (event.getPlannedStartMinimum()!=null)
						values[0] = event.getPlannedStartMinimum();
					if (event.getPlannedStartMaximum()!=null)
						values[1] = event.getPlannedStartMaximum();
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("PlannedEnd", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getPlannedEnd()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.planned_end", event.getPlannedEnd());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.planned_end");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.planned_end",values);
					}
					if (event.getPlannedEndMinimum()!=null)
						values[0] = event.getPlannedEndMinimum();
					if (event.getPlannedEndMaximum()!=null)
						values[1] = event.getPlannedEndMaximum();
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("ActualStart", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getActualStart()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.actual_start", event.getActualStart());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.actual_start");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.actual_start",values);
					}
					if (event.getActualStartMinimum()!=null)
						values[0] = event.getActualStartMinimum();
					if (event.getActualStartMaximum()!=null)
						values[1] = event.getActualStartMaximum();
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("ActualEnd", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getActualEnd()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.actual_end", event.getActualEnd());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.actual_end");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.actual_end",values);
					}
					if (event.getActualEndMinimum()!=null)
						values[0] = event.getActualEndMinimum();
					if (event.getActualEndMaximum()!=null)
						values[1] = event.getActualEndMaximum();
				}
			}


			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getTimestamp()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.timestamp", event.getTimestamp());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.timestamp");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.timestamp",values);
					}
					if (event.getTimestampMinimum()!=null)
						values[0] = event.getTimestampMinimum();
					if (event.getTimestampMaximum()!=null)
						values[1] = event.getTimestampMaximum();
				}
			}

			// The event type lives in a joined table. fromClauses is a LinkedHashSet, so the join
			// is added once even if several events set a type, and it keeps its insertion order.
			if (event.getType()!=null && SearchSortableColumnList.isColumnSearchable("Type", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				// This append is not deduplicated, so two events with a type add the stereotype
				// column twice.
				selectClause.append(", evt.stereotype ");
				fromClauses.add(" left outer join cffact.event_type evt on ev.event_type_id = evt.event_type_id ");
				addSearchParameterValue(whereClauseStringValues, "evt.stereotype", event.getType());
			}
		}
		events = (ArrayList<Event>)prepareAndExecuteQuery(conn, locale, 
										selectClause.toString(),
										fromClauses,
										null, 
										whereClauseStringValues,
										rangeClauseStringValues,
										order, 
										isFullObject, 
										isGenericSearch, 
										TypeSearchPOJO.SearchObjectClassType.Event,
										offset,
										count);
		// no results on a generic search: shift the offset past the matches of this type
		if (isGenericSearch && (events==null || events.isEmpty())){
			// The count query is rebuilt from the same clauses, without offset or count, so it
			// matches the search that just returned nothing.
			String fromClause = prepareFromString(fromClauses);
			Map<Integer,String> parms = new HashMap<Integer,String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = EventDAO.getFrom();
			numOfTotalEvents = getCountForSearch(conn,base_from,fromClause,whereAndRange,parms);
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doEventSearch",  ", numOfTotalEvents that match search criteria and no offset: "+numOfTotalEvents+", offset = "+offset);
        
			// The offset is shifted only when it lies past every match of this type. For example,
			// offset 25 with 10 matching events leaves offset 15 for the next type. If the offset
			// is below the total, it is left as it is.
			if (offset>=numOfTotalEvents){
				offset = offset - numOfTotalEvents;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doEventSearch",  ", offset changed to: "+offsetNumber.get(0)+", count = "+count );
        
		}
		if (_logger.isLoggable(Level.FINE))
            _logger.exiting(CLS, "doEventSearch", events);
		
        return events;
	}
	
	/**
	 * Works like doEventSearch for groups. It returns null when requestedGroups is null and may
	 * rewrite the first element of offsetNumber.
	 */
	private static List<Group> doGroupSearch(Connection conn, ULocale locale, List<Group> requestedGroups, SearchResultsOrder order,
    		boolean isFullObject, boolean isGenericSearch, List<Long> offsetNumber, Long count) throws DAOException {

        String methodName = "doGroupSearch";
    	List<Group> groups = null;

        if (_logger.isLoggable(Level.FINE))
            _logger.entering(CLS, "doGroupSearch", new Object[]{conn, requestedGroups, order, isFullObject, isGenericSearch, offsetNumber, count});
		if (requestedGroups==null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalGroups = 0L;
		Long offset = offsetNumber.get(0);
		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		Map<String,Set<String>> whereClauseStringValues = new HashMap<String,Set<String>>();
		Map<String,String[]> rangeClauseStringValues = new HashMap<String,String[]>();
		
		for (Group group : requestedGroups){
			
			// Each group gets a fresh set that is recorded in orSets. Nothing is added to these
			// sets here and orSets is not passed on, so all groups share the single column-keyed
			// map below.
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			if (group.getName()!=null &&
					SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Group)){
				
				addSearchParameterValue(whereClauseStringValues, "g.name", group.getName());
			}
			
			if (group.getDescription()!=null &&
					SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Group)){
				
				addSearchParameterValue(whereClauseStringValues, "g.description", group.getDescription());
			}
			
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Group))
			{
				if (group.getTimestamp()!=null){
					addSearchParameterValue(whereClauseStringValues, "g.timestamp", group.getTimestamp());
				}
				else {
					// As with events, one range array is shared by all groups, and later bounds
					// overwrite earlier ones.
					String[] values = rangeClauseStringValues.get("g.timestamp");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("g.timestamp",values);
					}
					if (group.getTimestampMinimum()!=null)
						values[0] = group.getTimestampMinimum();
					if (group.getTimestampMaximum()!=null)
						values[1] = group.getTimestampMaximum();
				}
			}

			
		}
		
		groups = (ArrayList<Group>)prepareAndExecuteQuery(conn, locale, 
										selectClause.toString(),
										fromClauses,
										null, 
										whereClauseStringValues,
										rangeClauseStringValues,
										order, 
										isFullObject, 
										isGenericSearch, 
										TypeSearchPOJO.SearchObjectClassType.Group,
										offset,
										count);
		
		// no results on a generic search: shift the offset past the matches of this type
		if (isGenericSearch && (groups==null || groups.isEmpty())){
			
			String fromClause = prepareFromString(fromClauses);
			Map<Integer,String> parms = new HashMap<Integer,String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = GroupDAO.getFrom();
			numOfTotalGroups = getCountForSearch(conn,base_from, fromClause, whereAndRange,parms);
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doGroupSearch",  ", numOfTotalGroups that match search criteria and no offset: "+numOfTotalGroups+", offset = "+offset);
        
			// For example, offset 3 with 7 matching groups leaves the offset at 3. Offset 7 with 7
			// matching groups becomes 0.
			if (offset>=numOfTotalGroups){
				offset = offset - numOfTotalGroups;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doGroupSearch",  ", offset changed to: "+offsetNumber.get(0)+", count = "+count );
        
		}
		if (_logger.isLoggable(Level.FINE))
            _logger.exiting(CLS, "doGroupSearch", groups);
		
        return groups;
	}
}
