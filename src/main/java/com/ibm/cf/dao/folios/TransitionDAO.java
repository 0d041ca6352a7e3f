/*
 * Maps workflow transition rows to Transition objects and back for the base DAO. A comma-separated
 * property list, read from the Transition.Core or Transition.Full key according to the summary
 * flag, decides which columns getPojoListFromResultSet reads. Related from-state, to-state,
 * context, action and basket objects are first built holding only their id. get and search then
 * pass each result to augment, which replaces those stubs with objects loaded through the shared
 * static DAOs. On writes, translate fills in missing related ids from their stereotypes before the
 * base class goes on.
 */
package com.ibm.cf.dao.folios;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Action;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Transition;
import com.ibm.cf.dao.generic.BaseDAO;
import com.ibm.cf.dao.generic.IStereotypeTranslator;
import com.ibm.cf.dao.generic.Utilities;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Implements data access for the Transition PO.
 *
 */
public class TransitionDAO
  extends BaseDAO<Transition>
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Inc. 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor Inc.\n\n";

  private static final String CLS = TransitionDAO.class.getName();
  private static final String PKG = TransitionDAO.class.getPackage().getName();
  /**
   * The logger is keyed by package name, not class name, so CLS is passed separately as the source
   * class in every entering, exiting and logp call.
   */
  private static final Logger _logger = Logger.getLogger(PKG);

  /**
   * These DAOs are shared by all instances. stateDao serves both ends of a transition, and augment
   * calls these DAOs once per related object per result.
   */
  private static final StateDAO stateDao = new StateDAO();
  private static final GenericTypeDAO contextDao = GenericTypeDAOFactory.getContextDAO();
  private static final ActionDAO actionDao = new ActionDAO();
  private static final BasketDAO basketDao = new BasketDAO();

  /**
   * Constructor.
   */
  public TransitionDAO()
  {
    // pojoType is the prefix for every property key this class reads, for example Transition.Core,
    // Transition.Full and Transition.Id.
    pojoType = "Transition";
    pojoClassName = Transition.class.getName();
    this.requestType = "workflow management";
  }

  @Override
  public List<Transition> getPojoListFromResultSet(ResultSet resultSet, boolean summary, List<Long> totalResults)
      throws DAOException
  {
    final String METHOD = "getPojoListFromResultSet";

    _logger.entering(CLS, METHOD, new Object[] { resultSet, summary, totalResults });
    List<Transition> transitions = new ArrayList<>();

    try
    {
      // The value is split on commas with no trimming, so entries must match the names checked
      // below exactly. For example, a list "Id,FromId,ToId" fills only those three fields and
      // leaves context, action and basket unset.
      List<String> propertyNames = Arrays
          .asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

      while (resultSet.next())
      {
        // Only the first row adds the count, and only when the caller passed an empty list. A null
        // list skips the count, and a list already holding a value is left as it is.
        if (totalResults != null && totalResults.size() == 0)
        {
          totalResults.add(resultSet.getLong("TOTAL_RESULTS"));
        }
        Transition transition = new Transition();

        if (propertyNames.contains("Id"))
        {
          // Column names also come from properties. getLong gives 0 for SQL NULL, so the ids read
          // here are never null.
          Long id = resultSet.getLong(Utilities.getPropertyValue("Transition.Id"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Id={0}]", id);
          transition.setId(id);
        }
        if (propertyNames.contains("FromId"))
        {
          Long from = resultSet.getLong(Utilities.getPropertyValue("Transition.FromId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [FromId={0}]", from);
          // Only the id is set. augment later swaps this stub for the loaded State when the list
          // also names FromState.Core or FromState.Full.
          State fromState = new State();
          fromState.setId(from);
          transition.setFrom(fromState);
        }
        if (propertyNames.contains("ToId"))
        {
          Long to = resultSet.getLong(Utilities.getPropertyValue("Transition.ToId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ToId={0}]", to);
          State toState = new State();
          toState.setId(to);
          transition.setTo(toState);
        }
        if (propertyNames.contains("ContextId"))
        {
          Long contextId = resultSet.getLong(Utilities.getPropertyValue("Transition.ContextId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ContextId={0}]", contextId);
          GenericType context = new GenericType();
          context.setId(contextId);
          transition.setContext(context);
        }
        if (propertyNames.contains("ActionId"))
        {
          Long actionId = resultSet.getLong(Utilities.getPropertyValue("Transition.ActionId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ActionId={0}]", actionId);
          Action action = new Action();
          action.setId(actionId);
          transition.setAction(action);
        }
        if (propertyNames.contains("BasketId"))
        {
          // A NULL basket column yields 0 here, which augment later turns into a null basket.
          Long basketId = resultSet.getLong(Utilities.getPropertyValue("Transition.BasketId"));
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [BasketId={0}]", basketId);
          Basket basket = new Basket();
          basket.setId(basketId);
          transition.setBasket(basket);
        }

        transitions.add(transition);
      }
    }
    catch (Exception e)
    {
      // Any failure, whether from SQL or from a property lookup, is logged and rethrown as one
      // DAOException carrying the original message. The partly built list is discarded.
      logException(e, METHOD);
      throw new DAOException(CFReason.BASE_INVALID_PARAMETER, new Object[] { e.getLocalizedMessage() });
    }

    _logger.exiting(CLS, METHOD, transitions);
    return transitions;
  }

  @Override
  public Transition get(Long id, MultivaluedMap<String, String> queryParms, boolean summary, UUID transid)
      throws DAOException, DAOInputException
  {
    final String METHOD = "get";
    _logger.entering(CLS, METHOD, new Object[] { id, queryParms, summary, transid });
    // The base lookup builds the object through getPojoListFromResultSet, so augment receives
    // stubs holding only ids.
    Transition response = super.get(id, queryParms, summary, transid);
    augment(response, summary, transid);
    _logger.exiting(CLS, METHOD, response);
    return response;
  }

  @Override
  public SearchResponse<Transition> search(MultivaluedMap<String, String> queryParms,
      SearchRequest body, boolean summary,
      UUID transid)
      throws DAOException, DAOInputException
  {
    final String METHOD = "search";
    _logger.entering(CLS, METHOD, new Object[] { queryParms, body, summary, transid });

    SearchResponse<Transition> response = super.search(queryParms, body, summary, transid);

    // Each result is augmented on its own, so a page of n transitions can cost up to five nested
    // lookups per transition.
    for (Transition folio : response.getData())
    {
      augment(folio, summary, transid);
    }

    _logger.exiting(CLS, METHOD, response);
    return response;
  }

  /**
   * Augments the contents of the passed Transition.
   * 
   * @param transition
   *          The PO
   * @param summary
   *          True if the summary version
   * @param transid
   *          The transaction ID
   * @throws DAOException
   *           &nbsp;
   * @throws DAOInputException
   *           &nbsp;
   */
  private void augment(Transition transition, boolean summary, UUID transid)
      throws DAOException, DAOInputException
  {
    final String METHOD = "augment";
    _logger.entering(CLS, METHOD, new Object[] { transition, summary, transid });

    // Properties ending in .Core or .Full name a related DAO to load the nested object from.
    List<String> propertyNames = Arrays
        .asList(Utilities.getPropertyValue(pojoType + (summary ? ".Core" : ".Full")).split(","));

    for (String propertyName : propertyNames)
    {
      if (propertyName.endsWith(".Core") || propertyName.endsWith(".Full"))
      {
        // The name is split at the first dot. For example, "ToState.Full" gives dao ToState and
        // core Full, so that nested object is loaded in full even when the outer call asked for
        // summary.
        String dao = propertyName.substring(0, propertyName.indexOf("."));
        String core = propertyName.substring(propertyName.indexOf(".") + 1);
        _logger.logp(Level.FINEST, CLS, METHOD, "Calling DAO [{0}]", propertyName);

        if (dao.equals("FromState"))
        {
          // This reads the stub set by getPojoListFromResultSet, so the list must name FromId
          // whenever it names FromState; otherwise getFrom() is null here. The same holds for
          // ToId, ContextId, ActionId and BasketId below.
          State fromState = stateDao.get(transition.getFrom().getId(), null, core.equals("Core"), transid);
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [FromState={0}]", fromState);
          transition.setFrom(fromState);
        }
        if (dao.equals("ToState"))
        {
          State toState = stateDao.get(transition.getTo().getId(), null, core.equals("Core"), transid);
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [ToState={0}]", toState);
          transition.setTo(toState);
        }
        if (dao.equals("Context"))
        {
          GenericType context = contextDao.get(transition.getContext().getId(), null, core.equals("Core"),
              transid);
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Context={0}]", context);
          transition.setContext(context);
        }
        if (dao.equals("Action"))
        {
          Action action = actionDao.get(transition.getAction().getId(), null, core.equals("Core"), transid);
          _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Action={0}]", action);
          transition.setAction(action);
        }
        if (dao.equals("Basket"))
        {
          // Basket is optional. An id of 0, as read from SQL NULL, sets basket to null without
          // calling basketDao, while an id of 12 loads basket 12.
          if (transition.getBasket().getId() != null && transition.getBasket().getId() > 0)

          {
            Basket basket = basketDao.get(transition.getBasket().getId(), null, core.equals("Core"), transid);
            _logger.logp(Level.FINEST, CLS, METHOD, "Attribute [Basket={0}]", basket);
            transition.setBasket(basket);
          }
          else
            transition.setBasket(null);
        }
      }
    }

    _logger.exiting(CLS, METHOD, transition);
  }

  /**
   * Answers false for every query argument. The logging records only the argument and the fixed
   * result.
   */
  @Override
  protected boolean isFoundInPOJO(String queryArg)
  {
    final String METHOD = "isFoundInPOJO";
    _logger.entering(CLS, METHOD, queryArg);
    boolean result = false;
    // Always false
    _logger.exiting(CLS, METHOD, result);
    return result;
  }

  @Override
  protected Transition translate(IStereotypeTranslator translator, Transition pojo, Connection connection)
      throws DAOException, DAOInputException
  {
    final String METHOD = "translate";
    _logger.entering(CLS, METHOD, new Object[] { translator, pojo, connection });

    // Each related object is resolved only when it is present and its id is null or 0. A nonzero
    // id is kept as given and its stereotype is ignored.
    Action action = pojo.getAction();
    Basket basket = pojo.getBasket();
    GenericType context = pojo.getContext();
    State from = pojo.getFrom();
    State to = pojo.getTo();

    if (action != null)
    {
      if (action.getId() == null || action.getId() == 0)
      {
        action.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_ACTION, action.getStereotype(),
            connection));
        pojo.setAction(action);
      }
    }

    if (basket != null)
    {
      if (basket.getId() == null || basket.getId() == 0)
      {
        basket.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_INBASKET, basket.getStereotype(),
            connection));
        pojo.setBasket(basket);
      }
    }
    if (context != null)
    {
      if (context.getId() == null || context.getId() == 0)
      {
        // Context stereotypes resolve under the fraud assessment context lookup type, while from
        // and to both resolve under the folio state type.
        context.setId(translator.getIdFromStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
            context.getStereotype(), connection));
        pojo.setContext(context);
      }
    }
    if (from != null)
    {
      if (from.getId() == null || from.getId() == 0)
      {
        from.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_STATE, from.getStereotype(),
            connection));
        pojo.setFrom(from);
      }
    }
    if (to != null)
    {
      if (to.getId() == null || to.getId() == 0)
      {
        to.setId(translator.getIdFromStereotype(StereotypeLookupType.FOLIO_STATE, to.getStereotype(), connection));
        pojo.setTo(to);
      }
    }

    _logger.exiting(CLS, METHOD);
    return pojo;
  }

  /**
   * The body is empty, so no Transition is rejected at this step.
   */
  @Override
  protected void validate(Transition pojo, Connection connection)
      throws DAOException, DAOInputException
  {

  }

}
