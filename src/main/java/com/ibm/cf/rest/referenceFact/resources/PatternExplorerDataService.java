/*
 * Serves pattern-explorer data as JSON under /pe. The GET path expands one party id into every
 * party that shares its entity reference, or the party alone if it has none. It then fetches
 * details for that group from PatternExplorerDataDAO and wraps them with their count and the
 * reference. The POST path reads a JSON list of object refs that must all share one object type
 * and returns a count per id from EntityDAO. DAO failures become 400 responses, and every
 * RestException carries the inherited sec and httpHeaders fields.
 */
package com.ibm.cf.rest.referenceFact.resources;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.entity.EntityDAO;
import com.ibm.cf.dao.entity.pojo.ResolvedEntity;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.pattern_explorer.PatternExplorerDataDAO;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataCountPOJO;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeDataDetails;
import com.ibm.cf.dao.pattern_explorer_data.pojo.PeEntityJson;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

@Path(value = "/pe")
public class PatternExplorerDataService extends AbstractResource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$

	private static final String	CLS = PatternExplorerDataService.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(PatternExplorerDataService.class.getPackage().getName());
	
	@GET
	@Path(value = "/pe_data/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPeData(@PathParam("id") Long partyId) {
		String methodName = "getPeData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getPeData", new Object[] {partyId});
		}

		// er stays empty when the party has no entity reference, so the JSON shows an empty
		// reference rather than omitting it, because NON_NULL drops only nulls.
		String sRet = ""; //$NON-NLS-1$
		String er = ""; //$NON-NLS-1$
		List<Long> partyIdList = new ArrayList<Long>();

		try {
			List<ResolvedEntity> resolvedList = EntityDAO.getByObjectRef(partyId, ObjectType.PARTY);
			// No entity mapping is not an error by itself; a 404 is raised only if the party
			// record is also missing.
			if (resolvedList == null || resolvedList.isEmpty()) {
				// a party may exist without an entity reference;
				// treat it as a single partyId by itself:
				if (null == PartyDAO.get(partyId, false)) {
					throw new RestException(sec, httpHeaders, HttpStatus.NOT_FOUND.getCode(), CFReason.OBJECT_NOT_FOUND,
							new Object[] {partyId});
				}
				partyIdList.add(partyId);
			} else{
				// Only the first match's reference is used, and it is re-queried to collect the
				// whole group; for example, if party 7 maps to reference R and R covers parties 7
				// and 9, partyIdList becomes [7, 9].
				er = resolvedList.get(0).getEntityReference(); 
				resolvedList = EntityDAO.getByEntityReference(er);
				for (ResolvedEntity re : resolvedList) {
					partyIdList.add(re.getEntityObject().getObjectID());
					// Every member returned for the reference must carry that same reference; any
					// mismatch aborts the request with a 500.
					if (!er.equals(re.getEntityReference())) {
						throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR,
								new Object[] {"non-identical Entity Refs. id1="+partyId+",er1="+er+", id2="+re.getEntityObject().getObjectID()+",er2"+re.getEntityReference()});
					}
				}
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINER, CLS, "getPeData","er="+er+"partyIdList=",partyIdList.toString());
			}

			// The requested id is passed separately from the group list it belongs to.
			List<PeDataDetails> peDataDetailsList = PatternExplorerDataDAO.getPeDetails(partyId, partyIdList);
			PeEntityJson pej = new PeEntityJson();
			pej.setCount(peDataDetailsList.size());
			pej.setReference(er);
			pej.setDetails(peDataDetailsList);

			ObjectMapper mapper = new ObjectMapper();
			// Null fields in the details are left out of the JSON.
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			sRet = mapper.writeValueAsString(pej);

		} catch (DAOException e) {
			throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(), CFReason.LOGOBJ_INVALID_PARAM,
					new Object[] {e.getLocalizedMessage()});
		} catch (RestException e) {
			// rethrow
			throw e;
		} catch (Exception e) {
			// RestExceptions raised above are rethrown unchanged by the preceding catch, so only
			// other failures reach this point and are logged and turned into a generic 500.
			CFReason.UNKNOWN_ERROR.log(new Object[] {e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throw new RestException(sec, httpHeaders, HttpStatus.INTERNAL_SERVER_ERROR.getCode(),
					CFReason.INTERNAL_SERVER_ERROR, e);
		}

		// Unlike the entering call, this is logged without a level check.
		_logger.exiting(CLS, "getPeData", sRet);

		return Response.ok(sRet).build();

	}

	
	@POST
	@Path(value = "/pe_data")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getPeDataCounts(String postBody) {
		String methodName = "getPeData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, "getPeData", new Object[] {postBody});
		}
		ObjectMapper mapper = new ObjectMapper();
		List<PeDataCountPOJO> countList = new ArrayList<PeDataCountPOJO>();

		try {
			// Malformed JSON raises an IOException and gives a 400 that echoes the body; a JSON
			// null or an empty array gives a 400 NO_INPUT. RestExceptions thrown in this block are
			// not caught by either catch and pass straight out.
			List<ObjectRef> myObjects = mapper.readValue(postBody, new TypeReference<List<ObjectRef>>(){});
			if (myObjects == null || myObjects.size()==0) {
				throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(),
								CFReason.NO_INPUT);					
			}

			// The first element's type is the one all others must match, so a list mixing types is
			// rejected with a 400 naming the odd type.
			String objTypeString = myObjects.get(0).getObjectType().value();
			List<Long> idList = new ArrayList<Long>();
			for (ObjectRef or : myObjects) {
				idList.add(or.getObjectID());
				if (!objTypeString.equals(or.getObjectType().value())) {
					throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(),
							CFReason.INVALID_PARAMETER, new Object[] {"objectType", or.getObjectType().value() //$NON-NLS-1$
								});					
				}
			}

			// Only ids the DAO returns in the map get an entry, in the map's iteration order.
			Map<Long,Long> objIdToCountMap = EntityDAO.getCounts(objTypeString, idList);
			for (Long objId : objIdToCountMap.keySet()) {
				countList.add(new PeDataCountPOJO(objId, objIdToCountMap.get(objId), objTypeString));
			}

		} catch (IOException e) {
			throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.JSON_ERROR, new Object[] {"invalid input\""+postBody+"\""}); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (DAOException e) {
			throw new RestException(sec, httpHeaders, HttpStatus.BAD_REQUEST.getCode(),
					CFReason.DATAIMPORT_EX_GEN_DAO, new Object[] { e.getLocalizedMessage()});
		}	

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLS, "getPeData", new Object[] {countList});
		}
		// countList is serialized by the response provider, not by the mapper above.
		return Response.ok(countList).build();
	}


}
