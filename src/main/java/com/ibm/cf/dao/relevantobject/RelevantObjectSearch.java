/*
 * Answers a relevant-object query for one base object. It loads the relevant-object definitions
 * for the logical type, and for the context when one is given. Each definition becomes a network
 * search seeded with the source object, and the objects found at either end of each returned link
 * are collected. search validates the ids and builds the SourceObject, querySearch drives the
 * pipeline, the two perform methods gather results, orderResults sorts them in place and
 * formatResponse pages them. Paging must come after sorting because it slices the already ordered
 * list. No state is kept between calls.
 */
package com.ibm.cf.dao.relevantobject;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.networksearch.NetworkSearchResultsDAO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObject;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObjectSearchResult;
import com.ibm.cf.dao.relevantobject.pojo.RelevantObjectSearchResults;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

public class RelevantObjectSearch {

	private static final String CLS = RelevantObjectSearch.class.getName();
	private static final String PKG = RelevantObjectSearch.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);


	/**
	 * Only context may be null. A missing request is replaced by an empty one so later steps can
	 * read its sort and page without null checks. Building the SourceObject already queries the
	 * database to resolve the stereotype, so an unknown base type or party id fails here before
	 * any search runs.
	 */
	public SearchResponse<RelevantObjectSearchResult> search(Long context, Long logicalTypeId, Long baseTypeId, Long baseId, SearchRequest request, boolean uniqueResults) throws DAOException, DAOInputException  {
		String METHOD_NAME = "search";
		_logger.entering(CLS, METHOD_NAME, new Object[] {context, logicalTypeId, baseTypeId, baseId, request, uniqueResults} );


		////////////////// Input parm validation ////////////////////

		if (logicalTypeId == null) {
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_PARAMTER, new Object[] {"logicalTypeId"});
		}

		if (baseTypeId == null) {
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_PARAMTER, new Object[] {"baseTypeId"});

		}

		if (baseId == null) {
			throw new DAOInputException(CFReason.RELEVANT_OBJECT_NULL_PARAMTER, new Object[] {"baseId"});

		}

		if (request == null) {
			request = new SearchRequest();
		}

		SourceObject source = new SourceObject(context, logicalTypeId, baseTypeId, baseId);

		SearchResponse<RelevantObjectSearchResult> response = querySearch(source, request, uniqueResults);

		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
	}

	private SearchResponse<RelevantObjectSearchResult> querySearch(SourceObject source, SearchRequest request, boolean uniqueResults) throws DAOException, DAOInputException {

		String METHOD_NAME = "querySearch";
		_logger.entering(CLS, METHOD_NAME, new Object[] {source, request, uniqueResults} );


		MultivaluedMap<String, String> coreQueryParams = new CFMultivaluedMap<String, String>();


		// logicalTypeId is always sent, but contextId is added only when a context was given.
		coreQueryParams.add("logicalTypeId", source.getLogicalTypeId().toString());

		if (source.getContext() != null) {
			coreQueryParams.add("contextId", source.getContext().toString()
					);
		}

		RelevantObjectDAO dao = new RelevantObjectDAO();

		// A fresh SearchRequest is passed so the caller's sort and paging shape only the final
		// result list, not the lookup of definitions.
		SearchResponse<RelevantObject> relevantObjects = dao.search(coreQueryParams, new SearchRequest(), false, null);


		List<RelevantObjectSearchResult> relevantObjectSearchResults = performRelevantObjectsSearch(relevantObjects, source, uniqueResults);


		orderResults(relevantObjectSearchResults, request);

		SearchResponse<RelevantObjectSearchResult> response = formatResponse(relevantObjectSearchResults, request);


		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
	}

	/**
	 * Concatenates the results of one network search per definition, in definition order. With
	 * uniqueResults, a result is kept only if no equal one (by RelevantObjectSearchResult.equals)
	 * is already listed, so the first occurrence wins. The contains scan makes this quadratic in
	 * the result count.
	 */
	private ArrayList<RelevantObjectSearchResult>  performRelevantObjectsSearch(SearchResponse<RelevantObject> relevantObjects, SourceObject source, boolean uniqueResults) throws DAOException, DAOInputException {

		String METHOD_NAME = "performRelevantObjectsSearch";
		_logger.entering(CLS, METHOD_NAME, new Object[] {relevantObjects, source, uniqueResults} );

		ArrayList<RelevantObjectSearchResult> relevantObjectSearchResults = new ArrayList<RelevantObjectSearchResult>();
		for (RelevantObject pojo : relevantObjects.getData()) {

			RelevantObjectSearchResults searchResults = performRelevantObjectSearch(pojo, source);
			if (uniqueResults) {
				for (RelevantObjectSearchResult result : searchResults.getResults()) {
					if (!relevantObjectSearchResults.contains(result)) {
						relevantObjectSearchResults.add(result);
					}
				}
			} else {
				relevantObjectSearchResults.addAll(searchResults.getResults());
			}
		}
		_logger.exiting(CLS, METHOD_NAME, relevantObjectSearchResults);
		return relevantObjectSearchResults;
	}

	/**
	 * Fills the definition's template with values from the source object and stores that JSON on
	 * the definition. It then maps the JSON into a network search request and turns each returned
	 * link into at most two results.
	 */
	private RelevantObjectSearchResults performRelevantObjectSearch(RelevantObject pojo, SourceObject source) throws DAOException, DAOInputException {

		String METHOD_NAME = "performRelevantObjectSearch";
		_logger.entering(CLS, METHOD_NAME, new Object[] {pojo, source} );


		/////////// Generate network search for object
		JSONObject jsonSearch = RelevantObjectHelper.returnPopulatedPojoTemplate(pojo, source);



		////////// Perform   network search

		pojo.setJsonSearch(jsonSearch);

		_logger.logp(Level.FINER, CLS, METHOD_NAME, "Performing RelevantObject network search with search [{0}]", pojo.getJsonSearch().toString());

		NetworkSearchRequestPOJO request  = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Parse, mapping and any other failure are logged and rethrown as DAOException, so
			// callers only see the declared exception types.
			request = mapper.readValue(pojo.getJsonSearch().toString(), NetworkSearchRequestPOJO.class);
		} catch (JsonParseException e) {
			// Json parsing error
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throw new DAOException(CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
		} catch (JsonMappingException e) {
			// Json mapping error
			CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throw new DAOException(CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
		} catch (Throwable e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, METHOD_NAME);
			throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] {e.getLocalizedMessage()});
		}


		NetworkSearchResultsPOJO searchResults = new NetworkSearchResultsPOJO();
		// getData fills the passed results object rather than returning one, so the object must
		// exist first.
		NetworkSearchResultsDAO.getData(request, searchResults);

		// Parse NetworkResults and turn into RelevantObject Result
		RelevantObjectSearchResults relevantObjects = new RelevantObjectSearchResults();

		for (NetworkSearchResultPOJO networkItem : searchResults.getResults()) {

			// The source end is skipped only when it is the base object itself: the same numeric
			// id and the same type, ignoring case, as the resolved stereotype (Individual or
			// Organisation for parties). For example, with baseId 42 a link whose source is object
			// 42 of that stereotype contributes only its target. A non-numeric source id makes
			// parseLong throw NumberFormatException.
			if (Long.parseLong(networkItem.getSourceId()) != source.getBaseId() ||
					!networkItem.getSourceType().toLowerCase().contentEquals(source.getStereotype().toLowerCase())) {
				_logger.logp(Level.FINER, CLS, METHOD_NAME, "Adding source network search result with id [{0}] to relevant object result", networkItem.getSourceId());
				RelevantObjectSearchResult relevantObject = new RelevantObjectSearchResult();
				relevantObject.setObjectId(networkItem.getSourceId());
				relevantObject.setObjectType(networkItem.getSourceType());
				relevantObjects.add(relevantObject);
			}

			// A target id or type of "N/A" marks a link with no far end, so only its source side
			// can count.
			if (networkItem.getTargetId().contentEquals("N/A") || networkItem.getTargetType().contentEquals("N/A") ) {
				// ignore
			} else {
				_logger.logp(Level.FINER, CLS, METHOD_NAME, "Adding target network search result with id [{0}] to relevant object result", networkItem.getTargetId());
				RelevantObjectSearchResult relevantObject = new RelevantObjectSearchResult();
				relevantObject.setObjectType(networkItem.getTargetType());
				relevantObject.setObjectId(networkItem.getTargetId());
				relevantObjects.add(relevantObject);
			}
		}

		_logger.exiting(CLS, METHOD_NAME, relevantObjects);
		return relevantObjects;
	}

	/**
	 * Builds one comparator per sort field, in the given order, and hands them to the chained
	 * comparator to sort the list in place. Without sort fields the default is Name_Asc then
	 * Id_Asc. Field names match case-sensitively. An unknown one throws a DAOException that lists
	 * the supported orderings, before any sorting happens.
	 */
	private void orderResults(List<RelevantObjectSearchResult> relevantObjectSearchResults, SearchRequest request )  throws DAOException {

		String METHOD_NAME = "orderResults";
		_logger.entering(CLS, METHOD_NAME, new Object[] {relevantObjectSearchResults, request} );


		/////// Order Results
		// First create Comparator based on Ordering field
		List<String> orderFields = null;
		if (request.getSort() != null && request.getSort().getFields() != null) {
			orderFields = request.getSort().getFields();

		} else {
			// Otherwise set defaults
			orderFields = Arrays.asList(new String[] {"Name_Asc", "Id_Asc"});
		}


		List<Comparator <RelevantObjectSearchResult>> comparators = new ArrayList<Comparator <RelevantObjectSearchResult>>();
		for (String order : orderFields ) {

			if (order.equals("Name_Asc")) {
				comparators.add(RelevantObjectChainedComparator.RelevantObjectAscendingType);

			} else if (order.equals("Name_Desc")) {
				comparators.add(RelevantObjectChainedComparator.RelevantObjectDescendingType);

			} else  if (order.equals("Id_Asc")) {
				comparators.add(RelevantObjectChainedComparator.RelevantObjectAscendingId);

			} else if (order.equals("Id_Desc")) {
				comparators.add(RelevantObjectChainedComparator.RelevantObjectDescendingId);

			} else {
				throw new DAOException(CFReason.RELEVANT_OBJECT_UNKNOWN_ORDERING, new Object[] {order, RelevantObjectConstants.SUPPORTED_ORDERING});

			}
		}
		_logger.logp(Level.FINER, CLS, METHOD_NAME, "Performing RelevantObject ordering using [{0}]", orderFields);

		// Then order results

		Collections.sort(relevantObjectSearchResults, new RelevantObjectChainedComparator( comparators));

		_logger.exiting(CLS, METHOD_NAME, relevantObjectSearchResults);
	}

	private SearchResponse<RelevantObjectSearchResult> formatResponse(List<RelevantObjectSearchResult> relevantObjectSearchResults, SearchRequest request) throws DAOException {

		String METHOD_NAME = "formatResponse";
		_logger.entering(CLS, METHOD_NAME, new Object[] {relevantObjectSearchResults, request});


		boolean isMoreDataAvailable = false;
		Long pageCount = null;
		Long pageOffset = null;


		// pageCount defaults to Utilities.getMaxCount(), and pageOffset, counted in whole pages,
		// defaults to 0.
		if (request.getPage() != null && request.getPage().getNumber() != null) {
			pageCount = request.getPage().getNumber();
		} else {
			pageCount = Utilities.getMaxCount();
		}

		if (request.getPage() != null && request.getPage().getOffset() != null) {
			pageOffset = request.getPage().getOffset();
		} else {
			pageOffset = 0L; // set default pageOffset
		}


		// Skip the pages before the requested offset

		if (pageOffset > 0L && relevantObjectSearchResults.size() > pageCount) {
			// length offset * pageCount
			int removeItems =  Math.min(pageOffset.intValue() * pageCount.intValue(), relevantObjectSearchResults.size());
			// Drops offset × pageCount leading items, capped at the list size. For example, 25
			// results with pageCount 10 and offset 2 drop 20 and leave 5. This step runs only when
			// there are more results than one page holds.
			relevantObjectSearchResults = relevantObjectSearchResults.subList(removeItems, relevantObjectSearchResults.size());

		}
		// Cuts the list to one page when the remaining list is larger than the global maximum or
		// than a positive pageCount, and flags that more data exists. For example, 25 results at
		// offset 0 with pageCount 10 return the first 10 with moreDataAvailable true. The 5 left
		// in the skip example above come back with the flag false.
		if (relevantObjectSearchResults.size() > Utilities.getMaxCount()
				|| (pageCount > 0L && relevantObjectSearchResults.size() > pageCount)) {
			relevantObjectSearchResults = relevantObjectSearchResults.subList(0, Math.min(pageCount.intValue(), relevantObjectSearchResults.size()));
			isMoreDataAvailable = true;
		}

		SearchResponse<RelevantObjectSearchResult> response = new SearchResponse<RelevantObjectSearchResult>();
		// The data is a subList view of the list that was sorted in querySearch.
		response.setData(relevantObjectSearchResults);
		response.setMoreDataAvailable(isMoreDataAvailable);

		_logger.exiting(CLS, METHOD_NAME, response);
		return response;
	}

}
