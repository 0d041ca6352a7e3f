package com.ibm.cf.rest.folio.resources;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.folios.StateDAO;
import com.ibm.cf.dao.folios.TransitionDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.RestException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * Defines the REST API methods for state resources.
 */
@Path("/folio/state")
public class StateResource extends GenericResource<StateDAO, State> {

  /**
   * Class name used in the logger calls and in throwException.
   */
  private static final String CLS = StateResource.class.getName();

  //constructors

  public StateResource() {
    super(new StateDAO(), State.class);
  }

  public StateResource(StateDAO dao, Class<State> pojoClass) {
    super(dao, pojoClass);
  }

  @Override
  protected State getIdAsPojo(Long id) {
    final String METHOD_NAME = "getIdAsPojo";
    _logger.entering(CLS,METHOD_NAME);
    State pojo = new State();
    pojo.setId(id);
    _logger.exiting(CLS,METHOD_NAME);
    return pojo;
  }

  /**
   * Searches for associated states assigned to the specified context.  If a context is not specified, then the all
   * states assigned to at least one context are returned.
   * @param contextId The context ID.
   * @return The search response.
   * @throws RestException 
   */
  @POST
  @Path("/search")
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public Response search(SearchRequest request, @QueryParam("contextId") Long contextId) throws RestException {
    // States are found from transitions, so a state that no transition references is never
    // returned.
    final String METHOD_NAME = "search";
    _logger.entering(CLS,METHOD_NAME,new Object[]{request,contextId});
    SearchResponse<State> response = new SearchResponse<State>();

    //create the query parameters to search for transitions to/from a state within the specified context
    MultivaluedMap<String,String> queryParms = new CFMultivaluedMap<String,String>();
    // Without contextId, transitions from every context are searched.
    if (contextId != null) {
      queryParms.add("contextId",contextId.toString());
    }

    try {
      TransitionDAO transitionDao = new TransitionDAO();
      // A null transaction ID is passed, so the search runs outside any caller transaction.
      SearchResponse<Transition> transitionSearchResult = transitionDao.search(queryParms,request,false,null);

      //include all unique from/to states found on the search
      Set<State> states = new TreeSet<State>(Comparator.comparing(State::getId));
      for (Transition transition : transitionSearchResult.getData()) {
        states.add(transition.getFrom());
        states.add(transition.getTo());
      }

      //prepare the search result
      response.setData(new ArrayList<State>(states));
      // The paging of the request applies to transitions, not states, yet the response always
      // reports no more data. totalResults is the count of unique states on this page only.
      response.setMoreDataAvailable(false);
      response.setTotalResults(new Long(states.size()));
    }
    catch (DAOInputException e) {
      logException(e,METHOD_NAME);
      // BASE_INVALID_OBJECT maps to 404; other input errors map to 400; anything else becomes a
      // 500.
      if (e.getReason() == CFReason.BASE_INVALID_OBJECT) {
        throwException(CLS,METHOD_NAME,HttpStatus.NOT_FOUND.getCode(),e.getReason(),e.getArgs());
      }
      else {
        throwException(CLS,METHOD_NAME,HttpStatus.BAD_REQUEST.getCode(),e.getReason(),e.getArgs());
      }
    }
    catch (RestException e) {throw e;}
    catch (Exception e) {
      logException(e,METHOD_NAME);
      throwException(CLS,METHOD_NAME,HttpStatus.INTERNAL_SERVER_ERROR.getCode(),CFReason.INTERNAL_SERVER_ERROR);
    }

    _logger.exiting(CLS,METHOD_NAME,response);
    return Response.ok(response).build();
  }
}
