/*
 * Fills the shared key-to-folios map with search results for the keys a folio refers to, so that
 * later handlers can read matching folios from it. The folio's own search key gets a full search
 * that includes related objects. Parent and related keys get a summary search and are searched
 * only when the map has no entry for them. Null or empty results are not stored, so a later folio
 * with the same key searches again.
 */
package com.ibm.cf.handler.internal;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.generic.CFMultivaluedMap;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.rest.folio.resources.FolioResource;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.ws.rs.core.Response;

public class SearchHandler implements IFolioHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n\nPID 5725-P56\n\n" + "(C) Copyright Northwind Inc. 2013, 2017  All Rights Reserved\n\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
	    + "Northwind Inc.\n\n";
    private static final String CLS = SearchHandler.class.getName();
    private static CFMLogger _logger = CFMLogger.getLogger(SearchHandler.class.getPackage().getName());
    private FolioResource folioResource = new FolioResource();
    private Map<String, List<Folio>> keyFoliosMap;
    private Map<Folio, String> parentKeyMap;
    private Map<Folio, List<String>> relatedKeysMap;
    private Map<Folio, String> searchKeyMap;

    public SearchHandler(Map<String, List<Folio>> keyFoliosMap, Map<Folio, List<String>> relatedKeysMap, Map<Folio, String> searchKeyMap, Map<Folio, String> parentKeyMap) {
	this.relatedKeysMap = relatedKeysMap;
	this.searchKeyMap = searchKeyMap;
	this.keyFoliosMap = keyFoliosMap;
	this.parentKeyMap = parentKeyMap;
    }

    @Override
    public void run(Folio folio) throws Exception {
	final String METHOD_NAME = "run";
	_logger.entering(CLS, METHOD_NAME, new Object[] { folio });

	String searchKey = searchKeyMap.get(folio);
	String parentKey = parentKeyMap.get(folio);
	List<String> relateKeys = relatedKeysMap.get(folio);
	// Searches when the key has no entry, or when the stored list's first folio has no related
	// objects, as happens when the same key was filled earlier by a summary search for a parent or
	// related key.
	if (searchKey != null && ((keyFoliosMap.containsKey(searchKey) && keyFoliosMap.get(searchKey).get(0).getRelatedObjects() == null) || !keyFoliosMap.containsKey(searchKey))) {
	    _logger.logp(Level.FINER, CLS, METHOD_NAME, "Searching for folio with key {0} for update", searchKey);
	    List<Folio> folios = searchOnKey(searchKey, true);
	    if (folios != null && !folios.isEmpty()) {
		keyFoliosMap.put(searchKey, folios);
	    }
	}
	if (parentKey != null && !keyFoliosMap.containsKey(parentKey)) {
	    _logger.logp(Level.FINER, CLS, METHOD_NAME, "Searching for parent folios with key {0}", parentKey);
	    List<Folio> folios = searchOnKey(parentKey, false);
	    if (folios != null && !folios.isEmpty()) {
		keyFoliosMap.put(parentKey, folios);
	    }
	}
	if (relateKeys != null) {
	    for (String key : relateKeys) {
		if (!keyFoliosMap.containsKey(key)) {
		    _logger.logp(Level.FINER, CLS, METHOD_NAME, "Searching for related folios with key {0}", key);
		    List<Folio> folios = searchOnKey(key, false);
		    if (folios != null && !folios.isEmpty()) {
			keyFoliosMap.put(key, folios);
		    }
		}
	    }
	}
	_logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * A full search asks for related objects, while a summary search sets augment NONE and the
     * summary flag. The call goes straight to the folio resource, and the response entity is cast
     * to a folio search response.
     */
    private List<Folio> searchOnKey(String key, boolean full) throws Exception {
	final String METHOD_NAME = "searchOnKey";
	_logger.entering(CLS, METHOD_NAME, new Object[] { key });
	CFMultivaluedMap<String, String> queryParms = new CFMultivaluedMap<String, String>();
	queryParms.add("key", key);
	SearchRequest request = new SearchRequest();
	if (full) {
	    queryParms.add("relatedObjects", new Boolean(true).toString());
	} else {
	    queryParms.add("augment", "NONE");
	    request.setSummary(true);
	}
	Response response = folioResource.search(queryParms, request);
	@SuppressWarnings("unchecked")
	SearchResponse<Folio> searchResponse = (SearchResponse<Folio>) response.getEntity();
	List<Folio> folios = searchResponse.getData();
	_logger.exiting(CLS, METHOD_NAME, folios);
	return folios;
    }

    @Override
    public void initialise() throws Exception {
    }

    @Override
    public void cleanUp() throws Exception {
    }

    /**
     * Replaces the resource for this instance only, unlike the static setters in the other
     * handlers.
     */
    public void setFolioResource(FolioResource resource) {
	folioResource = resource;
    }

}
