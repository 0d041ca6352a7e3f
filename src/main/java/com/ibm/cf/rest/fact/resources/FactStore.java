/*
 * Serves a REST API over stored business objects: parties, accounts, transactions, events,
 * physical objects, groups, cards, street addresses, document references and annotations. It also
 * offers three search endpoints and a remote-key resolver. Reads call a DAO by a single id or by a
 * list of ObjectRef values. Writes parse the body, call insertOrUpdate and, for most types, read
 * the stored object back. Bodies are read and written as XML or JSON, chosen from the request
 * headers, mostly through the shared unmarshal and marshal helpers. Failures become HTTP status
 * codes with CFReason values through the inherited throwException, and the only state kept between
 * requests is the bulk-read limit cached by getMaxCount.
 */
package com.ibm.cf.rest.fact.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFConstants;
import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.CardDAO;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.common.AnnotationDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.StreetAddressDAO;
import com.ibm.cf.dao.common.pojo.Annotations;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.documentref.DocumentRefDAO;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.entitysearch.pojo.EntitySearchRequest;
import com.ibm.cf.dao.entitysearch.pojo.EntitySearchResponse;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectEngine;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.networksearch.NetworkSearchResultsDAO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.networksearch.pojo.OrderPOJO;
import com.ibm.cf.dao.networksearch.pojo.PagePOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.search.SearchResultsDAO;
import com.ibm.cf.dao.search.pojo.SearchRequestPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.search.pojo.SearchableSortable;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.annotations.OutputClass;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;

import org.apache.wink.common.http.HttpStatus;
import org.xml.sax.SAXParseException;

/**
 * JAX-RS root resource whose endpoint paths sit directly under the application root. It relies on
 * the inherited _logger, httpHeaders, sec and role fields and on the inherited getRequestULocale
 * and throwException, which every endpoint uses for locale, serialization context and error
 * replies.
 */
@Path("/")
public class FactStore extends AbstractResource {
   
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 0000-X00\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
   /**
    * Source-class name passed to every logger and throwException call, so log records and error
    * replies name this resource.
    */
   private static final String CLS = FactStore.class.getName();

   /**
    * Cached upper bound on how many ObjectRef values one bulk request may carry. It is null until
    * a lookup succeeds and is read or written only inside the synchronized getMaxCount, so no
    * other lock is needed.
    */
   private static Long maxRetrievalCount;

   /**
    * Returns the bulk-read limit, loading it once from the system property with stereotype
    * CF.ICM.SYS.GlobalSearchMaxCount and caching the default constant when the property is absent.
    * Example: a stored value of "250" is parsed and cached as 250, and later calls return it
    * without calling SystemPropertyDAO again. Synchronization keeps concurrent first requests from
    * racing on the field.
    */
   private static synchronized long getMaxCount() {
      if (maxRetrievalCount == null) {
         try {
            SystemPropertyStereoTypePOJO pojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.ICM.SYS.GlobalSearchMaxCount");
            if (pojo != null) {
               maxRetrievalCount = Long.parseLong(pojo.getValue());
            }
            else {
               maxRetrievalCount = CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT;
            }
         }
         catch (Exception e) {
            // A lookup failure or a non-numeric value, which Long.parseLong reports as
            // NumberFormatException, lands here. Nothing is cached in that case, so the lookup is
            // tried again on the next bulk request.
            CFReason.INTERNAL_SERVER_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, "initMaxCount");
         }
      }
      // After a failed lookup the field is still null, so this call falls back to the default
      // without caching it.
      return maxRetrievalCount != null ? maxRetrievalCount : CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT;
   }

   /**
    * Returns one party with full detail (third DAO argument true) in the request locale. A DAO
    * failure becomes 500 without being logged here, and a missing party becomes 404. Unlike the
    * shared marshal helper, any response type other than XML is answered with JSON instead of
    * being rejected.
    */
   @GET
   @Path("/party/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="PartyXmlPOJO", list=true)
   public String getParty(@PathParam("id") Long partyId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getParty";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {partyId});
      }

      String result = null;

      PartyPOJO pxp = null;
      try {
    	  pxp = PartyDAO.get(getRequestULocale(), partyId.longValue(), true);

      }
      catch(DAOException e){
    	  // Only the generic INTERNAL_SERVER_ERROR reason reaches the client; the DAOException
    	  // itself is not logged or passed on.
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    }
      if (pxp != null) {
    	  // The response format is chosen from the request headers by
    	  // RestUtil.getResponseMediaType, independently of how the request was sent.
    	  MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
    	  if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
              // The catches are ordered narrowest first because MarshalException extends
              // JAXBException, which extends Exception. Java rejects a catch clause that an
              // earlier clause already covers, so reordering them does not compile.
              try {    	  
            	  result = CFXmlObject.marshal(pxp);
                  if (_logger.isLoggable(Level.FINER)) {
         	        // The record is written at FINE but guarded by a FINER check, so the XML text
         	        // appears only when the logger accepts FINER.
         	        _logger.fine("FactStore.getParty(), XML result string = " + result);
                  }
              } 
              catch (MarshalException e) {
                  if (_logger.isLoggable(Level.FINER)){
                      _logger.fine("FactStore.getParty(), in MarshalException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
                  }    
     	          CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
     	          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            } 
            catch (JAXBException e){
                if (_logger.isLoggable(Level.FINER)){
                      _logger.fine("FactStore.getParty(), in JAXBException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
                }    
      	        CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      	        throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }
            catch(Exception e){
                if (_logger.isLoggable(Level.FINER)){
                    _logger.fine("FactStore.getParty(), in Exception, error message = " + e.getMessage() + ", e.toString() = " + e.toString());
                }    
      	        CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
      	        throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            }
         }
    	 else {
    		    // Reached for JSON and for every other response type that is not XML.
    		    result = RestUtil.toJson(sec, httpHeaders, pxp);
    	    }
      }
      else {
         // The 404 carries the requested id as its message argument. For example, GET /party/42
         // for an absent party reports "42".
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(partyId)});
      }

      // Logger.exiting writes at FINER, so the logger itself decides whether this exit record
      // appears.
      _logger.exiting(CLS, methodName, result);
      return result;
   }


   
   /**
    * The twelve bulk POST endpoints below differ only in the ObjectType and the fullObject flag
    * they pass to doGetObjectList: the /core paths pass false and the plain paths pass true. Each
    * takes a list of ObjectRef values in XML or JSON and returns the matching objects as one list.
    */
   @POST
   @Path("/party/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getPartiesCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.PARTY, data, false);
   }

   @POST
   @Path("/party")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getParties(String data) throws Exception, MarshalException, JAXBException {
      // Same list handling as /party/core, but the DAO is asked for full objects.
      return doGetObjectList(getRequestULocale(), ObjectType.PARTY, data, true);
   }

   @POST
   @Path("/event/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getEventsCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.EVENT, data, false);
   }

   @POST
   @Path("/event")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getEvents(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.EVENT, data, true);
   }

   @POST
   @Path("/account/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getAccountsCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.ACCOUNT, data, false);
   }

   @POST
   @Path("/account")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getAccounts(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.ACCOUNT, data, true);
   }

   @POST
   @Path("/transaction/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getTransactionsCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.TRANSACTION, data, false);
   }

   @POST
   @Path("/transaction")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getTransactions(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.TRANSACTION, data, true);
   }

   @POST
   @Path("/physical_object/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getPhysicalObjectsCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.PHYSICAL_OBJECT, data, false);
   }

   @POST
   @Path("/physical_object")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getPhysicalObjects(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.PHYSICAL_OBJECT, data, true);
   }

   /**
    * Here the full variant is declared before the core one. JAX-RS selects between /group and
    * /group/core by path, not by the order of declaration.
    */
   @POST
   @Path("/group")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getGroups(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.GROUP, data, true);
   }

   @POST
   @Path("/group/core")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String getGroupsCore(String data) throws Exception, MarshalException, JAXBException {
      return doGetObjectList(getRequestULocale(), ObjectType.GROUP, data, false);
   }

   
	/**
	 * Shared body of the bulk reads. It parses data into ObjectRef values according to the
	 * request's input media type and rejects lists longer than getMaxCount with 413. It checks
	 * each ref against type in validateList, fetches the objects from the DAO for that type and
	 * serializes the list in the response type. fullObject is passed straight to the DAO's get to
	 * choose full or core objects.
	 */
	private String doGetObjectList(ULocale locale, ObjectType type, String data, boolean fullObject) throws Exception, MarshalException, JAXBException {
     final String methodName = "doGetObjectList";
     if (_logger.isLoggable(Level.FINER)) {
        _logger.entering(CLS, methodName, new Object[] {type, data, Boolean.valueOf(fullObject)});
     }

     String result = null;
     // Wildcard element type because each DAO returns a list of its own POJO class.
     List<?> resultList = null;
     List<ObjectRef> refs = null;

     MediaType requestType = RestUtil.getInputMediaType(httpHeaders);
     if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, requestType)) {
        try {
           // Generic types are erased at runtime, so the loop below checks each unmarshalled
           // element's actual class, not just the declared List<ObjectRef>.
           refs = CFXmlObject.unmarshalToList(data, ObjectRef.class);
           // make sure that each element within the list is of the correct type
           if(refs != null){
        	   for(Object o: refs){
        		   // A foreign element is reported as a JAXBException so that it takes the same
        		   // 400 XML_PARSING_ERROR path as a parse failure, with the request text as the
        		   // message argument.
        		   if(!(o instanceof ObjectRef)) 
     		          throw new JAXBException(CFReason.INVALID_OBJECT_REQUEST.getLocalizedMessage(Locale.getDefault(), new Object[]{data}));  
        		}  
           }
     
        }
        catch (JAXBException e) {
           // Builds a readable message from the exception and its nested causes. For an
           // UnmarshalException with a blank message wrapping a parser error, it gives
           // "javax.xml.bind.UnmarshalException:  ... org.xml.sax.SAXParseException: " followed by
           // the parser's text.
           StringBuilder sb = new StringBuilder(200);
           sb.append(e.getClass().getName()).append(": ");
           String s = e.getLocalizedMessage();
           if (StringUtils.isBlank(s) == false) {
              sb.append(s);
           }
           Throwable chain = e.getLinkedException();
           while (chain != null) {
              // sb always holds at least the top class name by now, so the separator is added
              // before every nested entry.
              if (sb.length() > 0) {
                 sb.append(" ... ");
              }
              sb.append(chain.getClass().getName()).append(": ");
              sb.append(chain.getLocalizedMessage());

              // Each link is followed through the accessor its own type uses for nesting: the JAXB
              // linked exception, the SAX wrapped exception, or the standard cause. The walk stops
              // at the first link with nothing nested.
              if (chain instanceof JAXBException) {
                 chain = ((JAXBException)chain).getLinkedException();
              }
              else if (chain instanceof SAXParseException) {
                 chain = ((SAXParseException)chain).getException();
              }
              else {
                 chain = chain.getCause();
              }
           }
            
           // The composed text is both logged and returned to the client as the message argument
           // of the 400 reply.
           CFReason.XML_PARSING_ERROR.log(new Object[] {sb.toString()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.XML_PARSING_ERROR, new Object[] {sb.toString()});
        }
        catch (Throwable e) {
           // Anything other than a JAXBException thrown while reading XML is treated as a
           // server-side failure and answered with 500 INTERNAL_SERVER_ERROR.
           CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
     }
     else if (RestUtil.isEquivalent(MediaType.APPLICATION_JSON_TYPE, requestType)) {
        // A new ObjectMapper is built per request. The anonymous TypeReference subclass keeps the
        // ArrayList<ObjectRef> element type that erasure would drop, so Jackson builds ObjectRef
        // elements rather than generic maps.
        ObjectMapper mapper = new ObjectMapper();
        try {
           refs = mapper.readValue(data, new TypeReference<ArrayList<ObjectRef>>() {});
        }
        catch (JsonParseException e) {
           // Malformed JSON (JsonParseException) and JSON that does not fit ObjectRef
           // (JsonMappingException) both become 400 JSON_ERROR carrying Jackson's message.
           CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        catch (JsonMappingException e) {
           CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
        }
        catch (Throwable e) {
           CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
     }
     else {
        // Bodies that are neither XML nor JSON are answered with 400 UNSUPPORTED_MEDIA_TYPE before
        // any DAO work.
        throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNSUPPORTED_MEDIA_TYPE);
     }

     try {
        // Example: with a limit of 500, a list of 500 refs passes and a list of 501 gets 413
        // VALUE_OUT_OF_BOUNDS, naming the size and the property that sets the limit. The check
        // runs before validateList, so an oversized list is never scanned.
        if (refs.size() > getMaxCount()) {
           throwException(CLS, methodName, HttpStatus.REQUEST_TOO_LONG.getCode(), CFReason.VALUE_OUT_OF_BOUNDS, new Object[] {String.valueOf(refs.size()), "CF.ICM.SYS.GlobalSearchMaxCount"});
        }
        
        // Type and id checks happen before any DAO call, so one bad ref turns the whole request
        // into a 400 rather than a partial result.
        validateList(type, refs);
        
        // Each branch hands the checked refs and fullObject to the DAO for its type. An ObjectType
        // outside these six falls to default and leaves resultList null.
        switch (type) {
           case PARTY:
           {
        	   resultList = PartyDAO.get(getRequestULocale(), refs, fullObject);
              break;
           }
           case ACCOUNT:
              resultList = AccountDAO.get(getRequestULocale(), refs, fullObject);
              break;
           case GROUP:
           {
        	   resultList =GroupDAO.get(getRequestULocale(), refs, fullObject);
              break;
           }
           case PHYSICAL_OBJECT:
              resultList = PhysicalObjectDAO.get(getRequestULocale(), refs, fullObject);
              break;
           case EVENT:
              resultList = EventDAO.get(getRequestULocale(), refs, fullObject);
              break;      
           case TRANSACTION:
              resultList = TransactionDAO.get(getRequestULocale(), refs, fullObject);
              break;
           default:
              break;
        }
     }
     catch(DAOException e){
   	  // Covers the size check, validation and the DAO read. A DAO failure becomes 500 without
   	  // being logged here.
   	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
     }
        
     // The response type is chosen separately from the input type, so a client may post XML and
     // receive JSON.
     MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
     if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
        try {
           // XML output wraps the whole list under a root element named Response.
           result = CFXmlObject.marshal(resultList, "Response");
        }
        catch (Throwable e) {
           CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
           throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        }
     }
     else if (RestUtil.isEquivalent(MediaType.APPLICATION_JSON_TYPE, responseType)) {
        // JSON output goes through RestUtil.toJson with the inherited security context and
        // headers, as in every other JSON reply here.
        result = RestUtil.toJson(sec, httpHeaders, resultList);
     }
     else {
        // Any response type other than XML or JSON gets 400 UNSUPPORTED_MEDIA_TYPE.
        throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNSUPPORTED_MEDIA_TYPE);
     }

     _logger.exiting(CLS, methodName, result);
     return result;
  }



   @GET
   @Path("/party/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="PartyXmlPOJO", list=true)
   public String getPartyCore(@PathParam("id") Long partyId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getPartyCore";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {partyId});
      }

      String result = null;

      PartyPOJO pxp = null;
      try {
     	 pxp = PartyDAO.get(getRequestULocale(), partyId.longValue(), false);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (pxp != null) {
    	 result = RestUtil.toJson(sec, httpHeaders, pxp); 
         
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(partyId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Global search endpoint with two modes. When the searchablecolumns query parameter is present
    * and non-empty, it returns the searchable and sortable columns for the named class and ignores
    * the body. Otherwise the body is parsed as a SearchRequestPOJO in the request's input format,
    * and SearchResultsDAO.getData fills the SearchResultsPOJO created here. That result is
    * returned as XML or JSON. A null or empty body with no query parameter gets 400
    * INVALID_REQUEST.
    */
   @POST
   @Path("searchall")
   @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String searchAllObjects(String jsonData, @QueryParam("searchablecolumns") String searchableColumnsRequest) {
      final String methodName = "searchAllObjects";
      String result = "";
      SearchResultsPOJO sr = new SearchResultsPOJO();
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {jsonData, searchableColumnsRequest});
      }

      if (searchableColumnsRequest != null && searchableColumnsRequest.length() != 0) {
         // The column list is serialized with RestUtil.toJson regardless of the requested response
         // type.
         List<SearchableSortable> searchableList = returnSearchSortColumns(searchableColumnsRequest);
         result = RestUtil.toJson(sec, httpHeaders, searchableList);
         _logger.exiting(CLS, methodName, result);
         return result;
      }

      if (jsonData != null && jsonData.isEmpty() == false) {
         try {
        	 // unmarshal picks XML or JSON from the input media type and raises its own 400 or 500
        	 // on failure.
        	 SearchRequestPOJO searchRequest = unmarshal(RestUtil.getInputMediaType(httpHeaders), jsonData, SearchRequestPOJO.class);
             // getData fills sr instead of returning results, which is why sr is created before
             // the call.
             SearchResultsDAO.getData( getRequestULocale(),searchRequest, sr);
             
             if (sr != null) {
     	    	MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
      	        if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
           	        try {    	  
         	            result = CFXmlObject.marshal(sr);
         	            if (_logger.isLoggable(Level.FINER)) {
         	               _logger.fine("FactStore.searchAllObjects(), XML result string = " + result);
         	            }
           	  } catch (MarshalException e) {
         	   	      if (_logger.isLoggable(Level.FINER)){
         	    	      _logger.fine("FactStore.searchAllObjects(), in MarshalException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
         	          }    
         	          CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
         	          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
           	  } 
         	  catch (JAXBException e){
         	      if (_logger.isLoggable(Level.FINER)){
               	      _logger.fine("FactStore.searchAllObjects(), in JAXBException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
               	   }    
                CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         	  }
         	  catch(Exception e){
         	      if (_logger.isLoggable(Level.FINER)){
         		      _logger.fine("FactStore.searchAllObjects(), in Exception, error message = " + e.getMessage() + ", e.toString() = " + e.toString());
         	      }    
                   CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
                   throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         	  }
      	    }
              else {
         	     result = RestUtil.toJson(sec, httpHeaders, sr); 
         	  }
             } 
         }
         catch (RestException e) {
            // A RestException raised by unmarshal passes through unchanged instead of being
            // remapped by the DAO handlers below.
            throw e; 
         }
         catch (DAOInputException e) {
            // A DAOInputException marks a problem with the request itself, so its own reason and
            // arguments go back with 400. Other DAO failures are logged and become a generic 500.
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
         }  
         catch (DAOException e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         } 
      } else {
         throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST);
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }
   
   /**
    * Runs a network search from a JSON NetworkSearchRequestPOJO. The body is parsed as JSON
    * whatever the Content-Type says, and ordering and pagination are cleared.
    * NetworkSearchResultsDAO.getData fills the results object, which is returned as XML or JSON
    * inside a 200 Response. A null or empty body gets 400 INVALID_REQUEST.
    */
   @POST
   @Path("/networksearch")
   @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
   @Consumes({MediaType.APPLICATION_JSON})
   public Response networkSearch(String jsonData) {
      final String methodName = "networkSearch";
      String result = "";
      NetworkSearchResultsPOJO sr = new NetworkSearchResultsPOJO();
      if (_logger.isLoggable(Level.FINER)) {
         // The entry record leaves out the body, which is logged at FINE just below instead.
         _logger.entering(CLS, methodName);
      }

      if (jsonData != null && jsonData.isEmpty() == false) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Network Search input data [" + jsonData + "]");
            }

            // The media type is fixed to JSON here, matching the @Consumes declaration.
            NetworkSearchRequestPOJO networkSearch = unmarshal(MediaType.APPLICATION_JSON_TYPE, jsonData, NetworkSearchRequestPOJO.class);
            
            //ordering and pagination are ignored for network search
            networkSearch.setOrder(null);
            networkSearch.setPagination(null);
            
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Successfully Unmarshalled NetworkSearchNodeList " + networkSearch );
            }
            
            // Errors keep the DAO's own reason: DAOException becomes 500 and DAOInputException
            // 400, each logged with its arguments first. The catch order compiles only because
            // neither exception type extends the other, so neither clause hides the other.
            try {
               NetworkSearchResultsDAO.getData( networkSearch, sr);
            } catch (DAOException e1) {
               e1.getReason().log(e1.getArgs(), e1, _logger, CLS, "networkSearch");
               throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), e1.getReason(), e1.getArgs());
            }
            catch (DAOInputException e) {
               e.getReason().log(e.getArgs(), e, _logger, CLS, "networkSearch");
               throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
            }
            
             // Same choice as in getParty: XML is marshalled with CFXmlObject and every other
             // response type is answered with JSON.
             MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
   	        if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
        	        try {    	    	  
        	            result = CFXmlObject.marshal(sr);
        	            if (_logger.isLoggable(Level.FINER)) {
        	               _logger.fine("FactStore.networkSearch(), XML result string = " + result);
        	            }
        	  } catch (MarshalException e) {
        	   	      if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.networkSearch(), in MarshalException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
        	          }    
        	          CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  } catch (JAXBException e){
        		  if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.networkSearch(), in JAXBException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
        	  	   }    
        	  	   CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	  	   throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  }
        	  catch(Exception e){
        		  if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.networkSearch(), in Exception, error message = " + e.getMessage() + ", e.toString() = " + e.toString());
        	      }    
        	     CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	     throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  }
           }
             else {
        	     result = RestUtil.toJson(sec, httpHeaders, sr); 
        	  }
         }
         else {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST);
         }

         
         _logger.exiting(CLS, methodName, result);
      
      // The serialized body goes out in a 200 Response. The error branches above call
      // throwException before reaching this point.
      return Response.ok(result).build();
   }

   /**
    * Turns a simplified EntitySearchRequest into a one-node network search, then loads each hit as
    * a full object. Folio hits go through a FolioDAO instance with the caller's role, while
    * Account, Event, Group, Party, PhysicalObject and Transaction hits go through their static
    * DAOs. Hits of any other source type are grouped by type and fetched in bulk from the
    * LogicalObjectEngine, but only when the request carries a context. The loaded objects, the
    * more-data flag and the total from the network search form the EntitySearchResponse.
    */
   @POST
   @Path("/entitysearch")
   @Produces({MediaType.APPLICATION_JSON})
   @Consumes({MediaType.APPLICATION_JSON})
   public Response entitySearch(String jsonData) {
      final String methodName = "entitySearch";
      String result = "";
      EntitySearchResponse response = new EntitySearchResponse();
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName);
      }

      if (jsonData != null && jsonData.isEmpty() == false) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Entity Search input data [" + jsonData + "]");
            }

            // As in networkSearch, the body is parsed as JSON whatever the Content-Type header
            // says.
            EntitySearchRequest entitySearch = unmarshal(MediaType.APPLICATION_JSON_TYPE, jsonData, EntitySearchRequest.class);
            
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Successfully Unmarshalled EntitySearch " + entitySearch );
            }
            
            try{
        	    // sr receives the network search hits. Only its results, more-data flag and total
        	    // are read afterwards.
        	    NetworkSearchResultsPOJO sr = new NetworkSearchResultsPOJO();
        	  
        	  NetworkSearchRequestPOJO networkSearchRequest = new NetworkSearchRequestPOJO();
        	  
        	  //check for invalid options that cannot be used with a search 'Any' type
                if (entitySearch.getSearchNode() != null && entitySearch.getSearchNode().getType().equals("Any") && (entitySearch.getPage() != null || entitySearch.getSort() != null)){
            	   // For example, a node of type Any together with a sort block is rejected with
            	   // 400 ENTITYSEARCH_UNSUPPORTED_OPTION. The exception object only carries the
            	   // reason and arguments to throwException; it is never thrown itself.
            	   DAOInputException e = new DAOInputException(CFReason.ENTITYSEARCH_UNSUPPORTED_OPTION, new Object[] {"Any"});
                    throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
                }
                
            	//create order pojo for networksearch
             if (entitySearch.getSort() != null){
         	    // The direction is copied as given. The fields are set only when present, so
         	    // OrderPOJO keeps its own value otherwise.
         	    OrderPOJO order = new OrderPOJO();
                 order.setDirection(entitySearch.getSort().getOrder());
             	
             	if (entitySearch.getSort().getFields() != null)
             	   order.setField(entitySearch.getSort().getFields());
             	
             	networkSearchRequest.setOrder(order);
                }
                
                //create page pojo for networksearch
                if (entitySearch.getPage() != null){
              	  // Number and offset are copied only when positive. For example, {number: 0,
              	  // offset: 20} sets just the offset and leaves number as PagePOJO has it.
              	  PagePOJO page = new PagePOJO();
              	  if (entitySearch.getPage().getNumber() != null && entitySearch.getPage().getNumber() > 0) {
              		  page.setNumber((entitySearch.getPage().getNumber().intValue()));
              	   }
                    if (entitySearch.getPage().getOffset() != null && entitySearch.getPage().getOffset() > 0) {
                 	   page.setOffset(entitySearch.getPage().getOffset().intValue());
                    }
                    networkSearchRequest.setPagination(page);
            	  
                }
                //set context
                if (entitySearch.getContext() != null && entitySearch.getContext().isEmpty() == false)
                	  networkSearchRequest.setContext(entitySearch.getContext());
                
             //create searchnode for networksearch
             if (entitySearch.getSearchNode() != null){
         	    // The node gets a fresh random UUID as its id on each call. Global search, type
         	    // and property search are copied from the request's node.
         	    SearchNodePOJO searchNode = new SearchNodePOJO();
                 searchNode.setGlobalSearch(entitySearch.getSearchNode().getGlobalSearch());
                 searchNode.setId(UUID.randomUUID().toString());
                 searchNode.setType(entitySearch.getSearchNode().getType());
                 searchNode.setPropertySearch(entitySearch.getSearchNode().getPropertySearch());                 
             
                 List<SearchNodePOJO> searchNodes = new ArrayList<SearchNodePOJO>();
                 // The request's single node becomes a one-element node list for the network
                 // search.
                 searchNodes.add(searchNode);
                 networkSearchRequest.setNetworkSearch(searchNodes);
             }
                
                
                // The ordering and paging set above take effect here, unlike in networkSearch,
                // where both are cleared.
                NetworkSearchResultsDAO.getData(networkSearchRequest, sr);
                
                List<Object> entities = new ArrayList<Object>();
            	  // FolioDAO and LogicalObjectEngine are instantiated per request; the other DAOs
            	  // are used through static methods.
            	  FolioDAO folioDao = new FolioDAO();
            	  // Filter map handed to FolioDAO.get; it gets the caller's role when one is set.
            	  CFMultivaluedMap map = new CFMultivaluedMap();

            	  LogicalObjectEngine lobEngine = new LogicalObjectEngine();
            	  // Groups the ids of hits with an unrecognized source type under that type
            	  // string. For example, three hits of source type "12" become one entry mapping
            	  // "12" to their three ids.
            	  CFMultivaluedMap<String, Long> map1 = new CFMultivaluedMap<String, Long>();
                
                //retrieve each object returned by the network search
            	for (NetworkSearchResultPOJO searchResult: sr.getResults()){
            		String type = searchResult.getSourceType();
            		// Ids arrive as strings and are parsed with Long.parseLong. A non-numeric id
            		// ends in the NumberFormatException handler below with a 500.
            		String id = searchResult.getSourceId();
            		
            		if (type.equals("Folio")){
                  	   
            			//get folio pojo from dao
                		if (role != null){
                  		  map.add("role", role);
                  		}
                  	   // Folios are read by parsed id with the role map, through the instance
                  	   // created above rather than a static call.
                  	   Folio folio = folioDao.get(Long.parseLong(id), map, false, null);
                  	  
                  	    //add pojo to list of results
                  	   entities.add(folio);
                  	   continue;
            		}
            		else if (type.equals("Account")){
                  	   //get account pojo from dao
                		 
                  	   Account account = AccountDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results
                 	   entities.add(account);
                 	   continue;
            		}
            		
            		else if (type.equals("Event")){
                  	   //get event pojo from dao
                		 
                  	   Event event = EventDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results
                 	   entities.add(event);
                 	   continue;
            		}
            		
            		else if (type.equals("Group")){
                  	   //get group pojo from dao
                		 
                  	   Group group = GroupDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results
                 	   entities.add(group);
                 	   continue;
            		}
            		
            		else if (type.equals("Party")){
                  	   //get party pojo from dao
                		 
                  	   PartyPOJO party = PartyDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results
                 	   entities.add(party);
                 	   continue;
            		}
            		
            		else if (type.equals("PhysicalObject")){
                  	   //get physical object pojo from dao
                		 
                  	   PhysicalObject po = PhysicalObjectDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results 
                 	   entities.add(po);
                 	   continue;
            		}
            		
            		else if (type.equals("Transaction")){
                  	   //get transaction pojo from dao
                		 
                  	   Transaction transaction = TransactionDAO.get(Long.parseLong(id), true);
                  	   //add pojo to list of results 
                 	   entities.add(transaction);
                 	   continue;
            		}
            		
            		else {
                		// Without a context these hits are left out of entities, while
                		// totalResults below is still taken unchanged from the network search.
                		if (entitySearch.getContext() != null) {
                			//add id and type to map. if object is returned in logical object engine call below, it will be added to the list of results
                		   	map1.add(type, Long.valueOf(id));
                		}
            		}
            	}
            	// The engine is called once per source type, not once per hit. Each call gets that
            	// type's id list, and its result is appended to entities after all typed POJOs.
            	for (String type: map1.keySet()){
    		   		List<Long> idList = map1.get(type);
    		   		JSONObject lob = new JSONObject();
    		   		try {
    		   			if (_logger.isLoggable(Level.FINE)) {
    		                // Each group's own type is read as a numeric id for the engine. A
    		                // non-numeric type throws NumberFormatException, which the handler
    		                // below turns into a 500.
    		                _logger.fine("Calling Logical Object Engine to retrieve type [" + Long.parseLong(type) + "] with Ids " + idList);
    		            }
    		   			
    		   			// The call passes Long.MAX_VALUE, 0L and the id count alongside the ids.
    		   			// The JSONObject it returns replaces the empty one created above.
    		   			lob = lobEngine.getObjects(null, Long.parseLong(type), Long.MAX_VALUE, 0L, Long.valueOf((long) idList.size()), idList, null, null, null, false, "");
    		   		}
    		   		catch (CFException e){
         		     	// A CFException from the engine is answered directly with a RestException
         		     	// carrying 400 LOGOBJ_INVALID_PARAM, without going through throwException.
         		     	throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM);
         		     }
    		   		entities.add(lob);
    		   	}
            	// The total and the more-data flag come from the network search, not from
            	// entities.size(). For example, five hits of one unrecognized type with a context
            	// appear as a single JSONObject, while the total stays whatever the search
            	// reported.
            	response.setData(entities);
            	response.setMoreDataAvailable(sr.getMoreDataAvailable());
            	response.setTotalResults(sr.getTotalResults());
            
            }
            catch(MetadataCacheException e){
            	// Metadata cache failures become 500 UNKNOWN_ERROR with no arguments and are not
            	// logged here.
            	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.UNKNOWN_ERROR, new Object[0]);
            }
            catch(DAOException e) {
               e.getReason().log(e.getArgs(), e, _logger, CLS, "entitySearch");
               throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), e.getReason(), e.getArgs());
            } 
            
            catch(NumberFormatException e) {
            	// Non-numeric ids and engine types reach this handler and produce a 500 with a
            	// null reason.
            	throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), null);
               
            } 
            
            catch(DAOInputException e) {
                e.getReason().log(e.getArgs(), e, _logger, CLS, "entitySearch");
                throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
             } 
         
             // The response is XML only when the response type is XML; every other type gets JSON.
             MediaType responseType = RestUtil.getResponseMediaType(httpHeaders);
   	        if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, responseType)) {
        	        try {    
        	            result = CFXmlObject.marshal(response);
        	            if (_logger.isLoggable(Level.FINER)) {
        	               _logger.fine("FactStore.entitySearch(), XML result string = " + result);
        	            }
        	  } catch (MarshalException e) {
        	   	      if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.entitySearch(), in MarshalException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
        	          }    
        	          CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  } catch (JAXBException e){
        		  if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.entitySearch(), in JAXBException, error code = " + e.getErrorCode() + ", e.toString() = " + e.toString());
        	  	   }    
        	  	   CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	  	   throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  }
        	  catch(Exception e){
        		  if (_logger.isLoggable(Level.FINER)){
        	    	      _logger.fine("FactStore.entitySearch(), in Exception, error message = " + e.getMessage() + ", e.toString() = " + e.toString());
        	      }    
        	     CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
        	     throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
        	  }
           }
             else {
        		result = RestUtil.toJson(sec, httpHeaders, response);
        	  }
        } else {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST);
        }
      
            _logger.exiting(CLS, methodName, result);
        // Wrapped in a 200 Response, like networkSearch.
        return Response.ok(result).build();
        }
   
	   /**
	    * Resolves a JSON array of RemoteKeyReference values through RemoteKeyReferenceDAO.resolve.
	    * The resolved list is written as JSON by the same ObjectMapper, not by RestUtil.toJson.
	    * Every error here goes through the throwException overload that takes a media type, fixed
	    * to JSON.
	    */
	   @POST
	   @Path("/reference_key/search")
	   @Consumes("application/json")
	   @Produces("application/json")
	   public String resolveRemoteKeys(String jsonData){
	      final String methodName = "resolveRemoteKeys";
	      String result = null;
	         
	      if (_logger.isLoggable(Level.FINER)) {
	            _logger.entering(CLS, methodName, new Object[] {jsonData});
	      }
	      
	      // A body that StringUtils.isBlank reports as blank is rejected with 400 NO_INPUT before
	      // any parsing.
	      if (StringUtils.isBlank(jsonData)) 
	          throwException(CLS,methodName, MediaType.APPLICATION_JSON_TYPE,  HttpStatus.BAD_REQUEST.getCode(), CFReason.NO_INPUT);
	      try {
	        	ObjectMapper om = new ObjectMapper();
	        	// The TypeReference keeps the List<RemoteKeyReference> element type, so Jackson
	        	// builds typed elements for the DAO.
	        	List<RemoteKeyReference> remoteKeys = om.readValue(jsonData, new TypeReference<List<RemoteKeyReference>>() {});
	        	List<RemoteKeyReference> resolvedIds = RemoteKeyReferenceDAO.resolve(remoteKeys);
	        	// The mapper that read the input also writes the reply, so the output uses
	        	// Jackson's default settings.
	        	result = om.writeValueAsString(resolvedIds);
	      }
	      catch (JsonParseException e) {
	          // JSON syntax and mapping errors become 400 JSON_ERROR with Jackson's message. Both
	          // clauses sit before the general Exception catch, which would otherwise take them as
	          // 500.
	          CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
	          throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE,  HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
	      }
	      catch (JsonMappingException e) {
	          CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
	          throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
	      }
	      catch (DAOException e) {
	          // DAO failures become 500 without logging, while other exceptions are first logged
	          // as UNKNOWN_ERROR.
	          throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
	      }
	      catch (Exception e) {
	    	  CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
	          throwException(CLS, methodName, MediaType.APPLICATION_JSON_TYPE, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
	      }

	      _logger.exiting(CLS, methodName, result);
	      return result;
	   }
	   
   /**
    * Returns one account with full detail in the request locale. Serialization goes through the
    * marshal helper, so only XML or JSON is produced and any other response type gets 400, unlike
    * getParty.
    */
   @GET
   @Path("/account/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Account", list=true)
   public String getAccount(@PathParam("id") Long accountId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getAccount";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {accountId});
      }

      String result = null;

      Account account = null;
      try {
    	  account= AccountDAO.get(getRequestULocale(), accountId, true);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (account != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), account);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(accountId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }


   /**
    * Core account (third DAO argument false), serialized with RestUtil.toJson whatever the
    * requested type; 404 when the DAO returns null.
    */
   @GET
   @Path("/account/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="Account", list=true)
   public String getAccountCore(@PathParam("id") Long accountId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getAccountCore";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {accountId});
      }

      String result = null;

      Account account = null;
      try {
    	  account = AccountDAO.get(getRequestULocale(), accountId, false);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (account != null) {
    	  result = RestUtil.toJson(sec, httpHeaders, account); 
         
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(accountId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Looks up a card by its card id with the third argument true and logs the result at FINE when
    * FINER is enabled. The reply is XML or JSON through marshal, or 404 when no card is found.
    */
   @GET
   @Path("/card/{cardId}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Card", list=true)
   public String getCard(@PathParam("cardId") Long cardId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getCard";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {cardId});
      }

      String result = null;

      Card card = null;
      try {
    	 card = CardDAO.getCardByCardID(getRequestULocale(), cardId, true);
         if (_logger.isLoggable(Level.FINER)) {
        	 _logger.fine("FactStore.getCard(), after called CardDAO.getCardByCardID(cardId). card = " + card);
         }
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (card != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), card);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(cardId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Looks up a street address by id in the request locale with the third argument true. It uses
    * the same DAO-null-to-404 and marshal flow as the card lookup.
    */
   @GET
   @Path("/address/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="StreetAddress", list=true)
   public String getAddress(@PathParam("id") Long addressId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getAddress";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {addressId});
      }

      String result = null;

      StreetAddress address = null;
      try {
    	 address = StreetAddressDAO.get(getRequestULocale(), addressId, true);
         if (_logger.isLoggable(Level.FINER)) {
            _logger.fine("FactStore.getAddress(), after called StreetAddressDAO.get(addressId). address = " + address);
         }
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (address != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), address);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(addressId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }


   /**
    * Returns all annotations attached to one business object, where type must be a value
    * ObjectType.fromValue accepts. The type is checked first, then
    * AnnotationDAO.validateBusinessObject confirms the object exists (404 if not), and then
    * AnnotationDAO.getAll reads the annotations. An existing object with no annotations yields an
    * empty Annotations document, not 404.
    */
   @GET
   @Path("/{type}/{objectId}/annotation")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Annotations", list=true)
   public String getAnnotations(@PathParam("type") String type, 
                                @PathParam("objectId") Long objectId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getAnnotations";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {type, objectId});
      }

      String result = null;

      Annotations annotations = null;
      ObjectType oType = null;

      //Validate the object type.
      try {
    	  oType = ObjectType.fromValue(type);
      } catch (IllegalArgumentException e){
    	  // A type string that fromValue does not recognize gets 400 UNKNOWN_OBJTYPE.
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);  
      }
     
      // Type strings containing TYPE in any letter case are rejected even when fromValue accepted
      // them. For example, a segment "partyType" gets 400 UNKNOWN_OBJTYPE.
      if (type.toUpperCase().indexOf("TYPE") != -1){
     	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);
      }
      
      try{
    	//Validate the object type and id.
    	  boolean found = AnnotationDAO.validateBusinessObject(oType, objectId);
    	      // The 404 carries both the type and the id as message arguments.
    	      if (!found) { throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {type, String.valueOf(objectId)}); }

          // getAll runs only after the existence check, so a null here means the object exists but
          // has no annotations.
          annotations = AnnotationDAO.getAll(oType, objectId); 
          if (annotations == null){
        	  annotations = new Annotations();
          }
         if (_logger.isLoggable(Level.FINER)) {
            _logger.fine("FactStore.getAnnotations(), after called AnnotationDAO.getAll(objectType, objectId). annotations = " + annotations);
         }
      }
      catch (DAOException e){
          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);    	  
      }
      
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), annotations);
      
      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Full document reference from getFullDocumentRefById in the request locale, serialized as XML
    * or JSON through marshal; 404 when absent.
    */
   @GET
   @Path("/documentref/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="DocumentRef", list=true)
   public String getDocumentRef(@PathParam("id") Long id) throws Exception, MarshalException, JAXBException {
      final String methodName = "getDocumentRef";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {id});
      }

      String result = null;

      DocumentRef doc = null;
      try {
    	  doc = DocumentRefDAO.getFullDocumentRefById(getRequestULocale(), id);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (doc != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), doc);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(id)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Core document reference from getCoreDocumentRefById, which takes no locale. The reply is JSON
    * through RestUtil.toJson, or 404 when absent.
    */
   @GET
   @Path("/documentref/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="DocumentRef", list=true)
   public String getDocumentRefCore(@PathParam("id") Long id) throws Exception, MarshalException, JAXBException {
      final String methodName = "getDocumentRefCore";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {id});
      }

      String result = null;

      DocumentRef doc = null;
      try {
    	  doc = DocumentRefDAO.getCoreDocumentRefById(id);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      if (doc != null) {
    	 result = RestUtil.toJson(sec, httpHeaders, doc);  
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(id)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Returns only the properties of a document reference as a JSON object. They are read through
    * the same core lookup as the /core endpoint.
    */
   @GET
   @Path("/documentref/{id}/property")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="DocumentRef", list=true)
   public String getDocumentRefProperty(@PathParam("id") Long id) throws Exception, MarshalException, JAXBException {
      final String methodName = "getDocumentRefProperty";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {id});
      }

      String result = null;

      DocumentRef doc = null;
      
      try {
    	  doc = DocumentRefDAO.getCoreDocumentRefById(id);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (doc != null) {
         //Return only the properties as JSON.
    	  result = RestUtil.toJson(sec, httpHeaders, doc.getProperties());
    	  // If the properties serialize to nothing or to the literal text null, the client gets an
    	  // empty object {} instead.
    	  if (result == null || "null".equals(result)) { result = "{}"; }
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(id)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   
   /**
    * Full transaction in the request locale, XML or JSON through marshal; 404 with the id when the
    * DAO returns null.
    */
   @GET
   @Path("/transaction/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Transaction", list=true)
   public String getTransaction(@PathParam("id") Long transactionId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getTransaction";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {transactionId});
      }

      String result = null;

      Transaction transaction = null;
      try {
    	  transaction= TransactionDAO.get(getRequestULocale(), transactionId, true);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (transaction != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), transaction);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(transactionId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Core transaction (third DAO argument false), always serialized with RestUtil.toJson; 404 when
    * absent.
    */
   @GET
   @Path("/transaction/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="Transaction", list=true)
   public String getTransactionCore(@PathParam("id") Long transactionId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getTransactionCore";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {transactionId});
      }

      String result = null;

      Transaction transaction = null;
      try {
    	  transaction = TransactionDAO.get(getRequestULocale(), transactionId, false);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (transaction != null) {
    	 result = RestUtil.toJson(sec, httpHeaders, transaction);   
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(transactionId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   
   /**
    * Full event in the request locale, XML or JSON through marshal; a DAO failure becomes 500 and
    * a missing event 404.
    */
   @GET
   @Path("/event/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Event", list=true)
   public String getEvent(@PathParam("id") Long eventId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getEvent";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {eventId});
      }

      String result = null;

      Event eventPojo = null;
      
      try {
    	  eventPojo = EventDAO.get(getRequestULocale(),eventId, true);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }

      
      if (eventPojo != null) {
    	 result = marshal(RestUtil.getResponseMediaType(httpHeaders), eventPojo);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(eventId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Core event (third DAO argument false) as JSON; 404 with the id when absent.
    */
   @GET
   @Path("/event/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="Event", list=true)
   public String getEventCore(@PathParam("id") Long eventId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getEventCore";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {eventId});
      }

      String result = null;

      Event eventPojo = null;

      try {
    	  eventPojo = EventDAO.get(getRequestULocale(), eventId, false);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (eventPojo != null) {
    	  result = RestUtil.toJson(sec, httpHeaders, eventPojo);  
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(eventId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Full physical object in the request locale, XML or JSON through marshal; 404 when the DAO
    * returns null.
    */
   @GET
   @Path("/physical_object/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="PhysicalObject", list=true)
   public String getPhysicalObject(@PathParam("id") Long objectId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getPhysicalObject";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {objectId});
      }

      String result = null;

      PhysicalObject objectPojo = null;
      try {
    	  objectPojo = PhysicalObjectDAO.get(getRequestULocale(), objectId, true);
      }
      catch(DAOException e){
    	  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      if (objectPojo != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), objectPojo);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(objectId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }


   /**
    * Core physical object (third DAO argument false) as JSON; 404 when absent.
    */
   @GET
   @Path("/physical_object/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="PhysicalObject", list=true)
   public String getPhysicalObjectCore(@PathParam("id") Long objectId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getPhysicalObjectCore";
      // Unlike most getters, entering is called without a level check, so the argument array is
      // built on every call.
      _logger.entering(CLS, methodName, new Object[] {objectId});

      String result = null;

      PhysicalObject objectPojo = null;
      try {
    	 objectPojo = PhysicalObjectDAO.get(getRequestULocale(), objectId, false);
     }
     catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
    	 }
      if (objectPojo != null) {
    	 result = RestUtil.toJson(sec, httpHeaders, objectPojo); 
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(objectId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Full group in the request locale, logged at FINE when FINER is enabled, then serialized as
    * XML or JSON through marshal; 404 when absent.
    */
   @GET
   @Path("/group/{id}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @OutputClass(value="Group", list=true)
   public String getGroup(@PathParam("id") Long groupId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getGroup";
      _logger.entering(CLS, methodName, new Object[] {groupId});

      String result = null;

      Group groupPojo = null;
      try {
    	  groupPojo = GroupDAO.get(getRequestULocale(), groupId, true);
         if (_logger.isLoggable(Level.FINER)) {
       	    _logger.fine("FactStore.getGroup(), after called GroupDAO.getGroupById(groupId, true), groupPojo = " + groupPojo);
         }
     }
     catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      if (groupPojo != null) {
    	  result = marshal(RestUtil.getResponseMediaType(httpHeaders), groupPojo);
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(groupId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Core group (third DAO argument false) as JSON; 404 when absent.
    */
   @GET
   @Path("/group/{id}/core")
   @Produces({MediaType.APPLICATION_JSON})
   @OutputClass(value="Group", list=true)
   public String getGroupCore(@PathParam("id") Long groupId) throws Exception, MarshalException, JAXBException {
      final String methodName = "getGroupCore";
      _logger.entering(CLS, methodName, new Object[] {groupId});

      String result = null;

      Group groupPojo = null;
      
      try {
    	  groupPojo = GroupDAO.get(getRequestULocale(), groupId, false);
      }
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
       }
      
      if (groupPojo != null) {
  	      result = RestUtil.toJson(sec, httpHeaders, groupPojo); 
      }
      else {
         throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {String.valueOf(groupId)});
      }

      _logger.exiting(CLS, methodName, result);
      return result;
   }
  
   /**
    * Creates or updates a party from an XML or JSON body. The party is written with the request's
    * Content-Language, then read back in the request locale with full detail, so the reply shows
    * the stored state, including an id set on insert. A DAOInputException maps to 400 with the
    * DAO's reason, and any other failure, including one in the read-back, maps to 500.
    */
   @PUT
   @Path("/party")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putParty(String data) {
      final String methodName = "putParty";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  // Parsing happens outside the try, so its 400 or 500 comes from unmarshal and is not
  	  // remapped by the catches below.
  	  PartyPOJO party = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, PartyPOJO.class);
      String result;

      try {
    	 PartyDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), party);  
         // The read-back needs party.getId() to be set after insertOrUpdate. longValue() on a null
         // id throws, which ends in the generic 500 handler.
         party = PartyDAO.get(getRequestULocale(), party.getId().longValue(), true); 
      }     
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
      }
    
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      
      catch(Exception e){
         throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      
      
      // The reply is the party as read back, not the submitted body.
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), party);
      
      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }
   

   /**
    * Same flow as putParty for accounts: parse, insertOrUpdate with the content language, read
    * back by id with full detail, then marshal the stored account.
    */
   @PUT
   @Path("/account")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putAccount(String data) {
      final String methodName = "putAccount";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  Account account = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, Account.class);
      String result;

      try {
    	 AccountDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), account);
         account = AccountDAO.get(getRequestULocale(), account.getId(), true); 
      }
      
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
       }
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      catch(Exception e){
         throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), account);
      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }

   /**
    * Same write-then-read-back flow for transactions. DAOInputException gives 400 with its own
    * reason; every other failure gives 500.
    */
   @PUT
   @Path("/transaction")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putTransaction(String data) {
      final String methodName = "putTransaction";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  Transaction transaction = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, Transaction.class);
      String result;

      try {
    	  TransactionDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), transaction);
          transaction = TransactionDAO.get(getRequestULocale(), transaction.getId(), true); 
   }    
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());  
      }
 
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
   
      catch(Exception e){
         throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      
      
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), transaction);
      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }

   
   /**
    * Same write-then-read-back flow for events, replying with the event as stored.
    */
   @PUT
   @Path("/event")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putEvent(String data) {
      final String methodName = "putEvent";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  Event event = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, Event.class);
      String result;

      try {
    	  EventDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), event);
          event = EventDAO.get(getRequestULocale(), event.getId(), true); 
      }
      
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
       }
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      catch(Exception e){
         throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), event);

      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }

   /**
    * Same write-then-read-back flow for physical objects; the read-back uses the id on the object
    * after insertOrUpdate.
    */
   @PUT
   @Path("/physical_object")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putPhysicalObject(String data) {
      final String methodName = "putPhysicalObject";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  PhysicalObject physicalObj = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, PhysicalObject.class);
      String result;
      
      try {
    	  PhysicalObjectDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), physicalObj);
          physicalObj = PhysicalObjectDAO.get(getRequestULocale(), physicalObj.getId(), true);  
      }
      
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs()); 
      }
   
     
      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      catch(Exception e){
         throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      
      
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), physicalObj);
      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }
   
   /**
    * Same write-then-read-back flow for groups, replying with the full group as stored.
    */
   @PUT
   @Path("/group")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putGroup(String data) {
      final String methodName = "putGroup";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  Group group = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, Group.class);
      String result;
      
      try {
    	  GroupDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), group);
          group = GroupDAO.get(getRequestULocale(), group.getId(), true); 
      }
     
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
      }

      catch(DAOException e){
    	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      catch(Exception e){
          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }
      
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), group);
      _logger.exiting(CLS, methodName, result);
      return Response.ok(result).build();
   }

   /**
    * Adds annotations to one business object. The type checks match getAnnotations, and
    * AnnotationDAO.insert stores the annotations only after the object is found. The reply echoes
    * the submitted Annotations instead of reading them back, and log records name the method
    * putAnnotation.
    */
   @POST
   @Path("/{type}/{objectId}/annotation")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public String postAnnotation(String data, @PathParam("type") String type, @PathParam("objectId") Long objectId ) {
      final String methodName = "putAnnotation";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data, type, objectId});
      }
      String result;
      ObjectType oType = null;

      //Validate the object type.
      try {
    	  oType = ObjectType.fromValue(type);
      } catch (IllegalArgumentException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);
      }
      // Same TYPE-substring rejection as in getAnnotations.
      if (type.toUpperCase().indexOf("TYPE") != -1){
     	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNKNOWN_OBJTYPE);
      }
      
      // Parsed after the type checks but before the object lookup, so a malformed body aimed at a
      // missing object reports the parse error, not 404.
      Annotations annotations = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, Annotations.class);
      try{
        //Validate the object type and id.
      	  boolean found = AnnotationDAO.validateBusinessObject(oType, objectId);
      	      if (!found) { throwException(CLS, methodName, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND, new Object[] {type, String.valueOf(objectId)}); }
      }
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
      }
  
      
      catch(DAOException e){
     	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }  
      
      try{
    	  // insert runs only after validateBusinessObject has found the object. Its
    	  // DAOInputException gives 400 with the DAO's reason, and every other failure gives 500.
    	  AnnotationDAO.insert(annotations, oType, objectId);
      }
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
      }
      catch(DAOException e){
     	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }
      catch(Exception e){
          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }

      result = marshal(RestUtil.getResponseMediaType(httpHeaders), annotations); 
      _logger.exiting(CLS, methodName, result);
      return result;
   }

   
   /**
    * Creates or updates a document reference. Unlike the other PUTs it does not read the object
    * back; it marshals the same instance that was passed to insertOrUpdate.
    */
   @PUT
   @Path("/documentref")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response putDocumentRef(String data) {
      final String methodName = "putDocumentRef";
      if (_logger.isLoggable(Level.FINER)) {
         _logger.entering(CLS, methodName, new Object[] {data});
      }
  	  DocumentRef doc = unmarshal(RestUtil.getInputMediaType(httpHeaders), data, DocumentRef.class);
      String result;
   
      try {
    	DocumentRefDAO.insertOrUpdate(RestUtil.getContentLanguage(httpHeaders), doc);
      }
     
      catch(DAOInputException e){
    	  throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
       }
      catch(DAOException e){
     	 throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }
      catch(Exception e){
          throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
          }
      
      result = marshal(RestUtil.getResponseMediaType(httpHeaders), doc);
      
      _logger.exiting(CLS, methodName, result);

      return Response.ok(result).build();
   }
   
   
   /**
    * Parses data into clazz according to mediaType. XML goes through CFXmlObject, and a
    * JAXBException gives 400 XML_PARSING_ERROR with a message built from the nested causes. JSON
    * goes through a new Jackson ObjectMapper, and syntax or mapping errors give 400 JSON_ERROR.
    * Other throwables become 500, and a media type that is neither XML nor JSON becomes 400
    * UNSUPPORTED_MEDIA_TYPE.
    */
   private <T> T unmarshal(MediaType mediaType, String data, Class<T> clazz) throws RestException {
      final String methodName = "unmarshal";
      T result = null;

      if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, mediaType)) {
         try {
            result = CFXmlObject.unmarshal(data, clazz);
         }
         catch (JAXBException e) {
            // The message is assembled as in doGetObjectList: the top exception first, then each
            // nested link joined by " ... ".
            StringBuilder sb = new StringBuilder(200);
            sb.append(e.getClass().getName()).append(": ");
            String s = e.getLocalizedMessage();
            if (StringUtils.isBlank(s) == false) {
               sb.append(s);
            }
            Throwable chain = e.getLinkedException();
            while (chain != null) {
               if (sb.length() > 0) {
                  sb.append(" ... ");
               }
               sb.append(chain.getClass().getName()).append(": ");
               sb.append(chain.getLocalizedMessage());
   
               if (chain instanceof JAXBException) {
                  chain = ((JAXBException)chain).getLinkedException();
               }
               else if (chain instanceof SAXParseException) {
                  chain = ((SAXParseException)chain).getException();
               }
               else {
                  chain = chain.getCause();
               }
            }
               
            CFReason.XML_PARSING_ERROR.log(new Object[] {sb.toString()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.XML_PARSING_ERROR, new Object[] {sb.toString()});
         }
         catch (Throwable e) {
            // Anything other than a JAXBException while reading XML is logged and answered with
            // 500.
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      }
      else if (RestUtil.isEquivalent(MediaType.APPLICATION_JSON_TYPE, mediaType)) {
         ObjectMapper mapper = new ObjectMapper();
         try {
            // A plain Class is enough here because every caller passes a non-generic POJO class.
            result = mapper.readValue(data, clazz);
         }
         catch (JsonParseException e) {
            // JsonParseException covers malformed text and JsonMappingException covers text that
            // does not fit clazz; both reply 400 with Jackson's message.
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
         }
         catch (JsonMappingException e) {
            CFReason.JSON_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[] {e.getLocalizedMessage()});
         }
         catch (Throwable e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
         }
      }
      else {
         // Reached for any body type other than XML or JSON.
         throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNSUPPORTED_MEDIA_TYPE);
      }

      return result;
   }

   /**
    * Serializes object as XML with CFXmlObject or as JSON with RestUtil.toJson, chosen by
    * mediaType. XML failures are logged and answered with 500, and any other media type gets 400
    * UNSUPPORTED_MEDIA_TYPE.
    */
   private String marshal(MediaType mediaType, Object object) throws RestException {
      final String methodName = "marshal";

      if (RestUtil.isEquivalent(MediaType.APPLICATION_XML_TYPE, mediaType)) {
         try {
            return CFXmlObject.marshal(object);
         }
         catch (Throwable e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
            throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
            // throwException is an ordinary method call, so Java still requires a return statement
            // on this path.
            return null;
         }
      }     
      else if (RestUtil.isEquivalent(MediaType.APPLICATION_JSON_TYPE, mediaType)) {
    	  return RestUtil.toJson(sec, httpHeaders, object);
      } 
      else {
            throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.UNSUPPORTED_MEDIA_TYPE);  
          }
          return null;
   }
   
 
   /**
    * Maps the searchablecolumns query value to a search class and returns its searchable and
    * sortable columns from SearchResultsDAO.SearchSortableColumnList. Matching ignores case, so
    * PARTY and party both select Party. The value all passes null to listColumns, and object,
    * physicalobject and physical_object are aliases for PhysicalObject. Any other value gets 400
    * INVALID_REQUEST naming it.
    */
   private List<SearchableSortable> returnSearchSortColumns(String searchableColumnsRequest) {
      final String methodName = "returnSearchSortColumns";

      List<SearchableSortable> searchableList = null;

      if (searchableColumnsRequest.equalsIgnoreCase("all")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(null);
      }else if (searchableColumnsRequest.equalsIgnoreCase("party")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Party);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("account")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Account);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("transaction")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Transaction);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("object") || searchableColumnsRequest.equalsIgnoreCase("physicalobject") || searchableColumnsRequest.equalsIgnoreCase("physical_object")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.PhysicalObject);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("event")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Event);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("group")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Group);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("card")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Card);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("product")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.Product);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("documentref")) {
          searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.DocumentRef);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("paymentInstrument")) {
          // The mixed-case literal only aids reading; equalsIgnoreCase also accepts
          // paymentinstrument or PAYMENTINSTRUMENT.
          searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.PaymentInstrument);
      }
      else if (searchableColumnsRequest.equalsIgnoreCase("streetAddress")) {
         searchableList = SearchResultsDAO.SearchSortableColumnList.listColumns(TypeSearchPOJO.SearchObjectClassType.StreetAddress);
      } 
      else {
         // The rejected value is the only message argument, so the client sees exactly what it
         // sent.
         throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {searchableColumnsRequest});
      }

      return searchableList;
   }
   
   /**
    * Checks every ObjectRef in refs against the requested type before any DAO call. A ref passes
    * when it has an objectID and either no objectType or one equal to otype; elements that are not
    * ObjectRef are skipped. Example: for PARTY, a ref with objectID 5 and no type passes. A ref
    * with objectID 5 and type ACCOUNT, or one with no objectID, gets 400 INVALID_REQUEST.
    */
   private void validateList(ObjectType otype, List<?> refs) throws RestException{
       final String methodName = "validateList";
   	for (Object obj: refs){
   		if (obj instanceof ObjectRef){
   			ObjectRef ref = (ObjectRef) obj;
   			if (ref.getObjectID() == null || (ref.getObjectType() != null && !otype.equals(ref.getObjectType()))) {
   				StringBuilder sb = new StringBuilder(200);
   				sb.append("[objectID=").append(ref.getObjectID());
   				// The type is printed through value(), or as null when absent. A ref with neither
   				// field therefore reads [objectID=null,objectType=null].
   				sb.append(",objectType=").append(ref.getObjectType() != null ? ref.getObjectType().value() : null).append("]");
   				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {sb.toString()});
   			}
   		}
   	}
   	
   }
}
