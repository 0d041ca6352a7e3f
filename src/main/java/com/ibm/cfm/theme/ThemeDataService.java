/*
 * Serves theme pages to REST callers and shows each caller only the pages it is authorized for
 * under the "themePage" resource type. Pages come from PageJdbcUtils as raw underscore fields.
 * readInternals parses the color scheme, menus, Dojo definitions and widgets, readI18nResources
 * translates labels for the caller's locale, and readAuthorizations attaches the identities
 * granted access. getAllPageMenuPaths decides both which pages the list get returns and their
 * order: the operations page first, then ordinary pages, then admin pages. One lazily created
 * instance shares the JDBC, authorization and color scheme services.
 */
package com.ibm.cfm.theme;

import com.ibm.cfm.authorization.Authorization;
import com.ibm.cfm.authorization.AuthorizationDataService;
import com.ibm.cfm.authorization.AuthorizationQuery;
import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.RestUtils;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.cfm.user.SecurityUtils;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Page Data Service
 */
public class ThemeDataService extends DataServiceImpl {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	private static final ISSLogger logger = ThemeLogger.singleton();
	private static final Class<ThemeDataService> thisClass = ThemeDataService.class;
		
	/**
	 * Volatile so that a thread in the unsynchronized first check of singleton() sees a fully
	 * constructed instance.
	 */
	private static volatile ThemeDataService singleton;

	// the authorization resource type
	private static final String AUTH_RESOURCE_TYPE = "themePage";
	/**
	 * These service singletons are captured once, when the single instance is built.
	 */
	private PageJdbcUtils pageJdbc = PageJdbcUtils.singleton();
	private AuthorizationDataService authDs = AuthorizationDataService.singleton();
	private ColorSchemeDataService schemeDs = ColorSchemeDataService.singleton();
	
	private ThemeDataService() {
		super();
	}

	/**
	 * @return the global singleton instance of ThemeDataService.
	 */
	public static ThemeDataService singleton() {
		final String fn = "singleton";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(thisClass, fn);
			// Double-checked locking: the lock is taken only while no instance exists, and the
			// inner check stops two racing threads from each creating one.
			if (null == singleton) { // first time check (not synchronized)
				synchronized (ThemeDataService.class) {
					if (null == singleton) { // second time check (synchronized)
						if (isTraceEnabled) {
							logger.trace(thisClass, fn, "creating a new ThemeDataService");
						}
						ThemeDataService tmpInstance = new ThemeDataService();
						singleton = tmpInstance;
					} else {
						if (isTraceEnabled) {
							logger.trace(thisClass, fn, "reusing existing ThemeDataService");
						}
					}
				}
			} else {
				if (isTraceEnabled) {
					logger.trace(thisClass, fn, "reusing existing ThemeDataService");
				}
			}
			return singleton;
		} finally {
			logger.traceExit(thisClass, fn);
		}
	}
	

	@Override
	public List<IData> get(ULocale locale, Principal principal,
			ServiceConfiguration config) throws BadRequestException,
			ForbiddenException, InternalServerErrorException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale=" + locale);
				logger.trace(this, fn, "principal=" + principal);
				logger.trace(this, fn, "config=" + config);
			}
			// A null config is replaced with a default, so the read helpers below never receive
			// null.
			if (config == null) {
				config = new ServiceConfiguration();
			}
			List<Page> pages = pageJdbc.getAll();
			Map<String, Page> authorizedPages = new HashMap<String, Page>();
			// Unauthorized pages are skipped without error, and each authorized page is fully
			// enriched. readInternals must come before readI18nResources because it fills the user
			// and help menus that are then translated.
			for (Page page : pages) {			
				if (isAuthorized(locale, principal, page.resourceId)) {
					authorizedPages.put(page.name, page);
					readInternals(locale, principal, page, config);
					readI18nResources(locale, principal, page, config);
					readAuthorizations(locale, principal, page);
				}
			}
    		// Forbidden is raised only when pages exist but none is visible, so an empty page
    		// table yields an empty list rather than an error.
    		if (authorizedPages.isEmpty() && !pages.isEmpty()){
				throw new ForbiddenException(RestUtils.createRestMessage(locale, principal, 
						"CFMUI0010E", "Theme", "CFMUI0010E"));
    		}
			// Passing the authorized pages lets the helper skip its own database load. If the list
			// is empty, it loads menu paths itself.
			Map<String, List<String>> pageMenuPaths = this.getAllPageMenuPaths(locale, principal,
					config, new ArrayList<Page>(authorizedPages.values()));
			List<IData> result = new ArrayList<IData>();
			// The result follows the menu ordering and holds only pages with a non-hidden,
			// non-empty menu path. An authorized page without a menu path is therefore not
			// returned.
			for(String name : pageMenuPaths.keySet()) {
				result.add(authorizedPages.get(name));
			}
			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + result);
			}
			return result;
		} catch (SQLException | IOException | NotFoundException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, fn);
		}
	}

	@Override
	public IData get(ULocale locale, Principal principal, String name,
			ServiceConfiguration config) throws BadRequestException,
			ForbiddenException, InternalServerErrorException, NotFoundException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale=" + locale);
				logger.trace(this, fn, "principal=" + principal);
				logger.trace(this, fn, "name=" + name);
				logger.trace(this, fn, "config=" + config);
			}
			if (config == null) {
				config = new ServiceConfiguration();
			}
			if (name == null) {
				throw new InternalServerErrorException("name cannot be null");
			}
			// Only the resource id is read first, so authorization is checked before the full page
			// is loaded. A missing page therefore reports 404 before any 403.
			Integer resourceId = pageJdbc.getResourceId(name);
			if (resourceId == null) {
				if (isTraceEnabled) {
					logger.trace(this, fn, "page " + name + " not found.");
				}
				throw new NotFoundException(RestUtils.createRestMessage(
						locale, principal, "CFMUI0012E", "Theme", "CFMUI0012E",
						new Object[] { name }));

			}
			if (!isAuthorized(locale, principal, resourceId)) {
				if (isTraceEnabled) {
					logger.trace(this, fn, "User " + principal.getName()
							+ " not authorized to access page " + name);
				}
				throw new ForbiddenException(RestUtils.createRestMessage(locale, principal, 
						"CFMUI0011E", "Theme", "CFMUI0011E", new Object[] { name }));

			}
			Page page = pageJdbc.getByName(name);
			// The page can still be absent here if it was removed between the two lookups.
			if (page == null) {
				throw new NotFoundException(RestUtils.createRestMessage(locale,
						principal, "CFMUI0012E", "Theme", "CFMUI0012E",
						new Object[] { name }));				
			}
			readInternals(locale, principal, page, config);
			readI18nResources(locale, principal, page, config);
			readAuthorizations(locale, principal, page);
			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + page);
			}
			return page;
		} catch (SQLException | IOException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Builds one {"page": name, "menuPath": [...]} object per entry, in the map's iteration order.
	 * A null map gives an empty array.
	 */
	public JSONArray toJsonArray(Map<String, List<String>> map) {
		final String fn = "toJsonArray";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "map=" + map);
			}
			JSONArray jsonArray = new JSONArray();
			if (map != null) {
				for (Map.Entry<String, List<String>> me : map.entrySet()) {
					String key = me.getKey();
					List<String> object = me.getValue();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("page", key);
					JSONArray valueArray = JSONUtils.toJsonArray(object);
					jsonObject.put("menuPath", valueArray);
					jsonArray.add(jsonObject);
				}
			}
			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + jsonArray);
			}
			return jsonArray;
		} finally {
			logger.traceExit(this, fn);
		}
	}	
	
	/**
	 * Holds a page name and the translated labels of its menu path, in the order of the given
	 * collections.
	 */
	class PageMenuPath {
		public String name; 
		public List<String> menuPath;
		public PageMenuPath(String name, List<I18nCollection> menuPathRC) {
			this.name = name;
			// The field is always null at this point, so a new list is created for every instance.
			if(menuPath == null) {
				menuPath = new ArrayList<String>();
			}
			for(I18nCollection rc : menuPathRC) {
				menuPath.add(rc.i18nLabel);
			}
		}
	}
	
	/**
	 * These overloads pass no page list, so the private variant loads and filters the pages
	 * itself.
	 */
	public Map<String, List<String>> getAllPageMenuPaths(ULocale locale, Principal principal) 
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		return getAllPageMenuPaths(locale, principal, null, null);
	}
	
	public Map<String, List<String>> getAllPageMenuPaths(ULocale locale, Principal principal,
			ServiceConfiguration config)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		return getAllPageMenuPaths(locale, principal, config, null);
	}

	private Map<String, List<String>> getAllPageMenuPaths(ULocale locale, Principal principal,
			ServiceConfiguration config, List<Page> pages)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "getAllPageMenuPaths";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(this, fn);
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale=" + locale);
				logger.trace(this, fn, "principal=" + principal);
				logger.trace(this, fn, "config=" + config);
				logger.trace(this, fn, "pages=" + pages);
			}
			if (config == null) {
				config = new ServiceConfiguration();
			}
			// Keys are the label list's toString, for example "[Reports, Daily]", so pages sort
			// lexicographically by that string. Two pages with identical labels share one key, and
			// the later one replaces the earlier.
			Map<String, PageMenuPath> pageMenuPaths = new TreeMap<String, PageMenuPath>();
			Map<String, PageMenuPath> adminMenuPaths = new TreeMap<String, PageMenuPath>();
			// On this path, hidden pages and pages failing the check get no authorization or i18n
			// reading, and readInternals is never called.
			if(pages == null || pages.isEmpty()){
				pages = pageJdbc.getAllMenuPaths();
				Map<String, Page> authorizedPages = new HashMap<String, Page>();
				for(Page page : pages) {
					if (!page.hidden && isAuthorized(locale, principal, page.resourceId)) {
						authorizedPages.put(page.name, page);
						readAuthorizations(locale, principal, page);
						readI18nResources(locale, principal, page, config);
					}
				}
				if(authorizedPages.isEmpty() && !pages.isEmpty()) {
					throw new ForbiddenException(RestUtils.createRestMessage(locale,
							principal, "CFMUI0010E", "Theme", "CFMUI0010E"));
				}
			}
			// Only one operations page is kept; a later one in the loop replaces an earlier one.
			PageMenuPath operationsPageMenuPath = null;
			for(Page page : pages) {
				if (!page.hidden) {
					List<I18nCollection> menuPath = page.getMenuPath();
					if (!menuPath.isEmpty()) {
						PageMenuPath pageMenuPath = new PageMenuPath(page.name, menuPath);
						if (page.isOperationsPage()) {
							operationsPageMenuPath = pageMenuPath;
						} else if (page.isAdminPage()) {
							adminMenuPaths.put(pageMenuPath.menuPath.toString(), pageMenuPath);
						} else {
							pageMenuPaths.put(pageMenuPath.menuPath.toString(), pageMenuPath);
						}
					}
				}
			}
			// Insertion order fixes the final order: the operations page, then the ordinary pages,
			// then the admin pages. Keys are page names, so a repeated name overwrites its value
			// but keeps its first position.
			Map<String, List<String>> menuPaths = new LinkedHashMap<String, List<String>>();
			if (operationsPageMenuPath != null) {
				menuPaths.put(operationsPageMenuPath.name, operationsPageMenuPath.menuPath);
			}
			for (PageMenuPath pageMenuPath : pageMenuPaths.values()) {
				menuPaths.put(pageMenuPath.name, pageMenuPath.menuPath);
			}
			for (PageMenuPath pageMenuPath : adminMenuPaths.values()) {
				menuPaths.put(pageMenuPath.name, pageMenuPath.menuPath);
			}
			if (isTraceEnabled) {
				logger.trace(this, fn, "result=" + menuPaths);
			}
			return menuPaths;
		} catch (SQLException | IOException e) {
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Fetches the authorization records stored for this page's resourceId under the themePage type
	 * and adds each identity to the page. Each returned item is cast to Authorization.
	 */
	private Page readAuthorizations(ULocale locale, Principal principal, Page page) 
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		AuthorizationQuery authQuery = new AuthorizationQuery();
		authQuery.resourceId = page.resourceId;
		authQuery.resourceType = AUTH_RESOURCE_TYPE;
		List<IData> auths = authDs.get(locale, principal, authQuery);
		for(IData idata : auths) {
			Authorization auth = (Authorization) idata;
			page.addAuthorization(auth.identity);	
		}
		return page;
	}

	/**
	 * Any exception from checkAuth, whatever its cause, is treated as a denial rather than passed
	 * to the caller.
	 */
	private boolean isAuthorized(ULocale locale, Principal principal, Integer resourceId) {
		try {
			SecurityUtils.checkAuth(locale, principal, AUTH_RESOURCE_TYPE, resourceId);
		} catch (Exception e) {
		    return false;
		}
		return true;
	}
	
	private Page readI18nResources(ULocale locale, Principal principal, 
			Page page, ServiceConfiguration config ) throws BadRequestException, 
			ForbiddenException, InternalServerErrorException, IOException 
	{
		// A null page is reported as a bad request.
		if (page == null) {
			throw new BadRequestException();
		}
		
		// The menu path is built from the raw value and then re-read by group and key, so each
		// entry carries the label for this locale.
		page.title = I18nCollection.read(locale, principal, page._title, config);
		page.menuPath = I18nCollection.toList(locale, principal, page._menuPath, config);
		
		
		List<I18nCollection> translatedMenuPath = new ArrayList<I18nCollection>();
		for(I18nCollection i18nCollection : page.menuPath) {
			translatedMenuPath.add(I18nCollection.read(locale, principal, i18nCollection.group, i18nCollection.key, config));
		}
		page.menuPath = translatedMenuPath;
		
		// Translate menu
		for (UserMenu userMenu: page.userMenus) {
			if (userMenu.label != null) {
				userMenu.label = I18nCollection.read(locale, principal, userMenu.label.group, userMenu.label.key, config);
			}
		}
		
		// Translate help menu
		for (HelpMenu helpMenu: page.helpMenus) {
			if (helpMenu.label != null) {
				helpMenu.label = I18nCollection.read(locale, principal, helpMenu.label.group, helpMenu.label.key, config);
			}
		}
		return page;
	}
	
	private Page readInternals(ULocale locale, Principal principal, Page page, ServiceConfiguration config) 
			throws IOException, BadRequestException, ForbiddenException, InternalServerErrorException, 
			NotFoundException {
		final String fn = "readInternals";
		try {			
			logger.traceEntry(this, fn);
			try {
				// A NotFoundException from the scheme lookup gets an extra message carrying the
				// page title and scheme name, then is rethrown to the caller.
				page.colorScheme = (ColorScheme) schemeDs.get(locale, principal, page._colorSchemeName, config);
				page.userMenus = UserMenu.toList(page._userMenus);
				page.helpMenus = HelpMenu.toList(page._helpMenus);
				page.uncompressedDojoDefinition = DojoDefinition.toObject(page._uncompressedDojoDefinition);
				page.compressedDojoDefinition = DojoDefinition.toObject(page._compressedDojoDefinition);
				
				// Each widget is reset before the conditional parse, so an absent raw value leaves
				// null rather than an earlier object.
				page.topWidget = null;
				if(page._topWidget != null) {
					page.topWidget = Widget.toObject(page._topWidget);
				}
				
				page.bottomWidget = null;
				if(page._bottomWidget != null) {
					page.bottomWidget = Widget.toObject(page._bottomWidget);
				}
				
				page.leadingWidget = null;
				if(page._leadingWidget != null) {
					page.leadingWidget = Widget.toObject(page._leadingWidget);
				}
				
				page.trailingWidget = null;
				if(page._trailingWidget != null) {
					page.trailingWidget = Widget.toObject(page._trailingWidget);
				}
				
				page.centerWidget = null;
				if(page._centerWidget != null) {
					page.centerWidget = Widget.toObject(page._centerWidget);
				}

				return page;
			} catch (NotFoundException e) {
				e.addMessage(RestUtils.createRestMessage(locale, principal,
						"CFMUI0016E", "Theme", "CFMUI0016E", new Object[] {
								page._title, page._colorSchemeName }));
				throw e;
			}
		} finally {
			logger.traceExit(this, fn);
		}
	}
	
	/**
	 * Returns the first page in menu order, which is the operations page when one is visible and
	 * has a menu path. Returns null when no page is returned.
	 */
	@Override
	public IData getFirst(ULocale locale, Principal principal, ServiceConfiguration config)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		IData result = null;
		List<IData> pages = this.get(locale, principal, config);
		if (!pages.isEmpty()) {
			result = pages.get(0);
		}
		return result;
	}

	/**
	 * Returns the name of the first page from the two-argument get, or null if that list is empty.
	 * The cast assumes every item is a Page.
	 */
	public String getFirstName(ULocale locale, Principal principal)
			throws BadRequestException, ForbiddenException, InternalServerErrorException {
		String result = null;
		List<IData> pages = this.get(locale, principal);
		if (!pages.isEmpty()) {
			Page page = (Page) pages.get(0);
			result = page.name;
		}
		return result;
		
	}

}
