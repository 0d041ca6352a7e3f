/*
 * Serves translated text resources, each identified by group, locale and key, as a REST data
 * service. Rows are read and written through the shared ResourceJdbcUtils instance, and single-key
 * lookups are cached as JSON strings in a DistributedMap found through JNDI. The supported locales
 * come from a system property plus the language type codes, and they are reloaded when a keyed
 * lookup names a locale outside that set. A keyed query walks a locale fallback chain through the
 * cache, while a query without a key lays the locale's rows over the default locale's rows. Writes
 * check the locale against the supported set and then evict the matching cache entries; the
 * localize and getAsJson helpers are built on top of the keyed query.
 */
package com.ibm.cfm.i18n;

import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.types.pojo.LanguagePOJO;
import com.ibm.cfm.jdbc.utils.JdbcGeneratedKeysException;
import com.ibm.cfm.jdbc.utils.JdbcInsertException;
import com.ibm.cfm.jdbc.utils.JdbcParameterException;
import com.ibm.cfm.jdbc.utils.JdbcUpdateException;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.l10n.L10NUtils;
import com.ibm.cfm.logger.I18nLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.string.StringUtils;
import com.ibm.cfm.uuid.UUID;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.cache.DistributedMap;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;

/**
 * One instance is shared by the whole process through singleton(); callers never construct it, and
 * DataServiceImpl gives the REST layer its CRUD entry points.
 */
public class I18nDataService extends DataServiceImpl {
	public  static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Northwind\n\n" +
			"5725-P56\n\n" +
			"(C) Copyright Northwind 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind.\n\n";
	/**
	 * Cluster-wide cache name; loadCache tries this name before the server-local one.
	 */
	public static final String JNDI_CLUSTER_CACHE = "cell/clusters/PortalCluster/cache/ioc/i18nCache";
	/**
	 * Server-local cache name, used only when the cluster name cannot be looked up.
	 */
	public static final String JNDI_LOCAL_CACHE = "services/cache/cfm/i18nCache";
	
	/**
	 * Joins group, locale and key into cache keys such as "menu/fr/save". The group-wide evictions
	 * split keys on this separator and act only on keys that give exactly three tokens, so a part
	 * that contains "/" produces an entry those evictions skip.
	 */
	private static final String CACHE_KEY_SEPARATOR = "/";
	
	private static final ISSLogger logger = I18nLogger.singleton();
	private static final Class<I18nDataService> thisClass = I18nDataService.class;
	/**
	 * Volatile so that the unsynchronized first check in singleton() sees a fully built instance
	 * published by another thread.
	 */
	private static volatile I18nDataService singleton = null;
	/**
	 * Fixed language used as the cfm default, and as the i18n default when the system property
	 * gives none or cannot be read.
	 */
	private static final String USER_DEFAULT_LOCALE = "en";

	private ResourceJdbcUtils jdbc = null;
	private DistributedMap cache = null;
	
	/**
	 * Set by loadSysprops from the CF.UI.I18nLocales property. i18nAllLocales, the default plus
	 * the alternates, decides which locales insert and update accept and which fallbacks useCache
	 * will try.
	 */
	private String i18nDefaultLocale = null;
	private List<String> i18nAlternateLocales = null;
	private Set<String> i18nAllLocales = null;
	
	/**
	 * Built from the language type codes. getCfmDefaultLocale returns the constant rather than
	 * this field, although the two hold the same value.
	 */
	private String cfmDefaultLocale = null;
	private List<String> cfmAlternateLocales = null;
	private Set<String> cfmAllLocales = null;
	
	/*
	 * Singleton
	 */
	private I18nDataService() {
		// jdbc must be set before loadSysprops runs, because loadSysprops reads the locale
		// property through it.
		jdbc = ResourceJdbcUtils.singleton();
		cache = loadCache();
		loadSysprops();
	}
	/**
	 * Double-checked lazy creation: the outer null test avoids taking the class lock once the
	 * instance exists, and the inner test stops two racing threads from each building one.
	 */
	public static I18nDataService singleton() {
		final String fn = "singleton";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(thisClass, fn);
		
		try {
			if (null == singleton) {
				// prevent unnecessary synchronization overhead
				synchronized (I18nDataService.class) {
					if (null == singleton) {
						if (isTraceEnabled) logger.trace(thisClass, fn, "creating a new I18nDataService");
						singleton = new I18nDataService();
					} else {
						if (isTraceEnabled) logger.trace(thisClass, fn, "reusing existing I18nDataService");
					}
				}
			} else {
				if (isTraceEnabled) logger.trace(thisClass, fn, "reusing existing I18nDataService");
			}

			return singleton;
		} finally {
			logger.traceExit(thisClass, fn);
		}
	}
	
	/**
	 * Returns the constant directly, so the value never depends on whether loadSysprops succeeded.
	 */
	public String getCfmDefaultLocale() {
		return USER_DEFAULT_LOCALE;
	}
	/**
	 * loadSysprops assigns new collections on every load, so a reference returned here still holds
	 * the locales from the load it came from.
	 */
	public List<String> getCfmAlternateLocales() {
		return cfmAlternateLocales;
	}
	public Set<String> getCfmAllLocales() {
		return cfmAllLocales;
	}
	public String getI18nDefaultLocale() {
		return i18nDefaultLocale;
	}
	public List<String> getI18nAlternateLocales() {
		return i18nAlternateLocales;
	}
	public Set<String> getI18nAllLocales() {
		return i18nAllLocales;
	}

	/**
	 * Looks up the cluster cache first and then the local one. It returns null when neither name
	 * resolves, and the cache methods below dereference the result without checking for null.
	 */
	private DistributedMap loadCache() {
		final String fn = "loadCache";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		DistributedMap result = null;
		
		if (null == result) {
			// first try looking up in cluster
			try {
				InitialContext ctx = new InitialContext();
				DistributedMap map = (DistributedMap) ctx.lookup(JNDI_CLUSTER_CACHE);
				result = map;
				if (isTraceEnabled) logger.trace(this, fn, "found cache in cluster");
			}
			catch (Exception e) {
				// didn't find it, we will try looking up in local server
			}
		}
        
		if (null == result) {
			// next try looking up in local server
			try {
				InitialContext ctx = new InitialContext();
				DistributedMap map = (DistributedMap) ctx.lookup(JNDI_LOCAL_CACHE);
				result = map;
				if (isTraceEnabled) logger.trace(this, fn, "found cache in local server");
			}
			catch (Exception e) {
				// Only a failure of the local lookup is logged; a cluster miss just moves on to
				// the local name.
				logger.exception(this, fn, e);
			}					
		}
		
		logger.traceExit(this, fn);
		return result;
	}

	/**
	 * Re-reads both locale families; entries already in the cache are left in place.
	 */
	public void refreshCachedLocales()
	{
		loadSysprops();
	}
	
	/**
	 * Synchronized on the instance so that concurrent reloads, from refreshCachedLocales or from
	 * useCache meeting an unknown locale, do not interleave their field assignments. A failure
	 * while reading the languages is logged and leaves the cfm alternates with whatever was added
	 * before the failure. A failure in the i18n part resets only the i18n fields.
	 */
	private synchronized void loadSysprops() {
		final String fn = "loadSysprops";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);

		try {
			cfmDefaultLocale = USER_DEFAULT_LOCALE;
			cfmAlternateLocales = new ArrayList<String>();
			// read supported translated languages
			try {
				List<LanguagePOJO> cfmLocales = TypeCodeDAO.getAllLanguages();
				for (LanguagePOJO language : cfmLocales) {
					// Labels are normalized to lower case with hyphens, so a label "PT_BR" becomes
					// "pt-br".
					String cfmLocale = language.getLabel().toLowerCase().replaceAll("_", "-");
					cfmAlternateLocales.add(cfmLocale);
				}
			}
			catch (Exception e) {
				logger.exception(this, fn, e);
			}
			cfmAllLocales = new HashSet<String>();
			cfmAllLocales.add(cfmDefaultLocale);
			cfmAllLocales.addAll(cfmAlternateLocales);
			// read supported I18n locales
			String i18nLocales = jdbc.getSyspropValue("CF.UI.I18nLocales");
			// Expected shape, for example {"default":"en","alternates":["fr","ja"]}, which gives
			// i18nDefaultLocale "en", alternates [fr, ja] and i18nAllLocales {en, fr, ja}.
			JSONObject json = JSONUtils.parse(i18nLocales, false);
			if (isTraceEnabled) logger.trace(this, fn, "json="+json);
			
			String i18nDefault = (String) json.get("default");
			if (i18nDefault == null)  {
				i18nDefaultLocale = USER_DEFAULT_LOCALE;
			} else {
				i18nDefaultLocale = i18nDefault;
			}
			
			// The local variable shadows the field of the same name, so the assignments below use
			// "this." to reach the field.
			JSONArray i18nAlternateLocales = (JSONArray) json.get("alternates");
			if (i18nAlternateLocales == null) {
				i18nAlternateLocales = new JSONArray();
			}
			this.i18nAlternateLocales = new ArrayList<String>();
			for (Object obj : i18nAlternateLocales) {
				this.i18nAlternateLocales.add((String)obj);
			}
			this.i18nAllLocales = new HashSet<String>(this.i18nAlternateLocales);
			this.i18nAllLocales.add(i18nDefaultLocale);

			if (isTraceEnabled) {
				logger.trace(this, fn, "i18nDefaultLocale="+i18nDefaultLocale);
				logger.trace(this, fn, "i18nAlternateLocales="+this.i18nAlternateLocales);
				logger.trace(this, fn, "i18nAllLocales="+this.i18nAllLocales);
			}
			
		}
		catch(Exception e) {
			// Any failure reading or parsing the property leaves the i18n side with the default
			// language as the only supported locale.
			logger.exception(this, fn, e);
			i18nDefaultLocale = USER_DEFAULT_LOCALE;
			i18nAlternateLocales = new ArrayList<String>();
			i18nAllLocales = new HashSet<String>();
			i18nAllLocales.add(i18nDefaultLocale);
		} finally {
			logger.traceExit(this, fn);
		}
	}
	
	/*
	 * CRUD
	 */
	@Override
	public List<IData> get(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		List<IData> result = null;
	
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
			}
	
			List<Resource> resources = jdbc.get();
			for (Resource resource : resources) {
				final String value = resource.value;
				resource.value = value==null?"":StringUtils.escapeXSSCharacters(value);
			}
			result = new ArrayList<IData>(resources);
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch (SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
		
		return result;
	}
    @Override
    public List<IData> get(ULocale uLocale, Principal principal, IData query) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		List<IData> result = null;
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+uLocale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "query="+query);
			}

			if (query == null) throw new BadRequestException();
			
			List<Resource> resources = new ArrayList<Resource>();
			List<String> groups = new ArrayList<String>();
			String locale = null;
			String key = null;
			
			if (query instanceof Resource) {
				if (isTraceEnabled) logger.trace(this, fn, "type is Resource");
				Resource rQuery = (Resource) query;
				// For a Resource query the key is optional; leaving it out selects the whole-group
				// merge below.
				if(rQuery.group == null || rQuery.locale==null) {
					throw new BadRequestException();
				}
				groups.add(rQuery.group);
				locale = rQuery.locale;
				key = rQuery.key;
			} else if (query instanceof I18nQuery) {
				if (isTraceEnabled) logger.trace(this, fn, "type is ResourceQuery");
				I18nQuery rQuery = (I18nQuery) query;
				if (rQuery.groups == null || rQuery.locale == null) {
					throw new BadRequestException();
				}
				groups = rQuery.groups;
				locale = rQuery.locale;
				key = rQuery.key;
			} else if (query instanceof I18nJsonQuery) {
				if (isTraceEnabled) logger.trace(this, fn, "typs is ResourceJsonQuery");
				I18nJsonQuery rjQuery = (I18nJsonQuery) query;
				if (rjQuery.json == null) {
					throw new BadRequestException();
				}
				try {
					// A JSON query that cannot be parsed becomes a bad request. A missing "group"
					// adds a null entry, so the group list is not empty and the request is not
					// rejected at the next check.
					JSONObject json = JSONObject.parse(rjQuery.json);
					groups.add((String) json.get("group"));
					locale = "*";
					key = (String) json.get("key");
				} catch (Exception e) {
					throw new BadRequestException(e);
				}
			} else {
				if (isTraceEnabled) logger.trace(this, fn, "unknown type");
				throw new BadRequestException();
			}

			// Catches an I18nQuery that carries an empty group list.
			if (groups.isEmpty() || locale == null) throw new BadRequestException();

			for (String group : groups) {
				if (key != null) {
					// group + locale + key
					if (isTraceEnabled) logger.trace(this, fn, "key is not null; querying resources for locale="+locale);
					List<Resource> jdbcResult = null;
					if ("*".equals(locale)) {
						jdbcResult = jdbc.getForAllLocales(group, key);
					} else {
						jdbcResult = useCache(group, locale, key);
					}

					if (jdbcResult != null) {
						resources.addAll(jdbcResult);
					}
				} else {
					// group + locale
					if (isTraceEnabled) logger.trace(this, fn, "key is null; querying all resources for locale="+locale);
					// The LinkedHashMap keeps the default-locale keys in their original order; a
					// locale row for the same key replaces the value but keeps that key's
					// position, and keys only the locale has are appended.
					Map<String,Resource> reconciledResources = new LinkedHashMap<String,Resource>();
					// lookup by exact locale first
					List<Resource> localeResources = jdbc.get(group, locale);
					
					// fall back to the language only
					if (localeResources.isEmpty()) {
						// Falls back to the bare language only when the exact locale returns no
						// rows at all, for example "ja-JP" to "ja". A locale with even one row is
						// not topped up from its language.
						String languageOnly = L10NUtils.parseLanguageName(locale);
						if (!locale.equals(languageOnly)) {
							if (isTraceEnabled) logger.trace(this, fn, "querying resources for locale="+languageOnly);
							localeResources = jdbc.get(group, languageOnly);
						}
					}

					// reconcile default with locale resources
					reconciledResources.clear();
					// Example with default "en" and locale "fr": en rows {a, b} and fr rows {b}
					// give a from en and b from fr. When the request is for the default locale
					// itself, the second read is skipped.
					if (!locale.equals(i18nDefaultLocale)) {
						List<Resource> defaultResources = jdbc.get(group, i18nDefaultLocale);
						for (Resource resource : defaultResources) {
							reconciledResources.put(resource.key, resource);
						}
					}
					for (Resource resource : localeResources) {
						reconciledResources.put(resource.key, resource);
					}
					resources.addAll(reconciledResources.values());
				}
			}
			result = new ArrayList<IData>(resources);
			for (IData idata : result) {
				Resource resource = (Resource) idata;
				final String value = resource.value;
				// Escaping happens here, after useCache has stored the raw value, so the cache
				// always holds unescaped text.
				resource.value = value==null?"":StringUtils.escapeXSSCharacters(value);
				// Direction marking uses the request's ULocale, not the query locale, and only
				// when it is exactly "iw", "he" or "ar". The span is added after escaping, so its
				// own markup stays intact.
				if (uLocale.toString().equals("iw") || uLocale.toString().equals("he") || uLocale.toString().equals("ar")) {
					boolean defaultIsRTL = uLocale.isRightToLeft();
					boolean isRTL = StringUtils.isRTL(resource.value, defaultIsRTL);
					// A value is wrapped only when its detected direction differs from the
					// locale's; for example, Latin text in an Arabic request gets dir='LTR'.
					if (isRTL != defaultIsRTL) {
						String dir="LTR";
						if (isRTL) {
							dir="RTL";
						}
						resource.value = "<span dir='" + dir + "'>" + resource.value + "</span>";
					}
				}
			}
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch (SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		catch (ClassCastException e) {
			// Casts of query fields, such as a JSON group that is not a string, are reported as a
			// bad request rather than a server error.
			logger.exception(this, fn, e);
			throw new BadRequestException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
		
		return result;
    }
    @Override
	public IData get(ULocale locale, Principal principal, int id) throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException {
		final String fn = "get";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		Resource result = null;

		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "id="+id);
			}
	
			result = jdbc.get(id);
			if (result == null) {
				throw new NotFoundException();
			}

			final String value = result.value;
			result.value = value==null?"":StringUtils.escapeXSSCharacters(value);
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch (SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
		
		return result;		
	}
	@Override
	public IData create(ULocale locale, Principal principal, IData obj) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "create";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		IData result = null;
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "obj="+obj);
			}
			
			if (obj == null) throw new BadRequestException();
			
			if (obj instanceof Resource) {
				Resource resource = (Resource) obj;
				if(resource.group == null || resource.locale==null) {
					throw new BadRequestException();
				}
			
				if (resource.key == null) {
					resource.key = "i18n_"+UUID.createUUID();
				}
				Resource result1 = insert(resource);
				result = result1;
				if (isTraceEnabled) logger.trace(this, fn, "result="+result);
			} else if (obj instanceof I18nCollectionQuery) {
				I18nCollectionQuery rcq = (I18nCollectionQuery) obj;
				if (rcq == null || !rcq.isValid()) {
					throw new BadRequestException("resource list is null or not valid");
				}
				List<Resource> insertedResources = new ArrayList<Resource>();
				for (Resource resource : rcq.getResources()) {
					insertedResources.add(insert(resource));
				}
				rcq.setResources(insertedResources);
				result = rcq;
				if (isTraceEnabled) logger.trace(this, fn, "result="+result);
			} else {
				throw new BadRequestException();
			}
		}
		catch (DuplicateKeyException e) {
			logger.exception(this, fn, e);
			throw new BadRequestException(e);
		}
		catch(SQLException | JdbcGeneratedKeysException | JdbcInsertException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		} catch (JdbcParameterException | ClassCastException e) {
			logger.exception(this, fn, e);
			throw new BadRequestException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
		
		return result;			
	}
	/**
	 * The locale must match a supported locale exactly; with only "fr" listed, "fr-ca" is rejected
	 * as a parameter error, which create turns into a bad request. Unlike useCache, this method
	 * does not reload the locales first.
	 */
	private Resource insert(Resource resource) throws JdbcInsertException, JdbcParameterException, JdbcGeneratedKeysException, SQLException {
		if (!getI18nAllLocales().contains(resource.locale)) {
			throw new JdbcParameterException("unknown locale " + resource.locale);
		}
		return jdbc.insert(resource);
	}
	@Override
	public IData update(ULocale locale, Principal principal, IData obj) throws BadRequestException, ConflictException, ForbiddenException, InternalServerErrorException, NotFoundException {
		final String fn = "update";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		IData result = null;
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "obj="+obj);
			}

			if (obj == null) throw new BadRequestException();
			
			if (obj instanceof Resource) {
				Resource resource = (Resource) obj;
				if(resource.id == null || resource.group == null || resource.locale==null || resource.key==null || resource.lastUpdateDate==null) {
					throw new BadRequestException();
				}

				Resource result1 = update(resource);
				if (result1 != null) updateInCache(result1);
				result = result1;
				if (isTraceEnabled) logger.trace(this, fn, "result="+result);

				if (result == null) throw new NotFoundException();
			} else if (obj instanceof I18nCollectionQuery) {
				I18nCollectionQuery rcq = (I18nCollectionQuery) obj;
				if (rcq.getResources() == null) throw new BadRequestException();
				List<IData> updatedResources = new ArrayList<IData>();
				// Each resource is updated and evicted in turn. A missing row stops the loop with
				// not found, and updates already made stay applied.
				for (Resource resource : rcq.getResources()) {
					Resource updatedResource = update(resource);
					if (updatedResource == null) throw new NotFoundException();
					updateInCache(updatedResource);
					updatedResources.add(updatedResource);
				}
				rcq.setResourcesFromIData(updatedResources);
				result = rcq;
				if (isTraceEnabled) logger.trace(this, fn, "result="+result);
			} else {
				throw new BadRequestException();
			}
		}
		catch(JdbcUpdateException e) {
			logger.exception(this, fn, e);
			throw new ConflictException(e);
		}
		catch(SQLException | JdbcGeneratedKeysException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		catch (JdbcParameterException | ClassCastException e) {
			logger.exception(this, fn, e);
			throw new BadRequestException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
		
		return result;		
	}	
	/**
	 * Uses the same exact-locale check as insert before writing.
	 */
	private Resource update(Resource resource) throws JdbcUpdateException, JdbcParameterException, JdbcGeneratedKeysException, SQLException {
		if (!getI18nAllLocales().contains(resource.locale)) {
			throw new JdbcParameterException("unknown locale " + resource.locale);
		}
		return jdbc.update(resource);
	}
	@Override
	public void delete(ULocale locale, Principal principal, int id) throws ForbiddenException, InternalServerErrorException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "id="+id);
			}

			// lookup before deletion to match with cache entry location
			Resource resource = jdbc.get(id);
			
			int result = jdbc.delete(id);

			if (resource != null) deleteFromCache(resource);
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch(SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
	}
	@Override
	public void delete(ULocale locale, Principal principal, String group) throws ForbiddenException, InternalServerErrorException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "group="+group);
			}

			int result = jdbc.delete(group);

			deleteFromCache(group);
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch(SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
	}
	/**
	 * Removes every locale's row for one group and key. replace uses this both to clear the old
	 * rows and to clean up before restoring them.
	 */
	public void delete(ULocale locale, Principal principal, String group, String key) throws ForbiddenException, InternalServerErrorException {
		final String fn = "delete";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "key="+key);
			}

			int result = jdbc.delete(group, key);

			deleteFromCache(group, key);
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		}
		catch(SQLException e) {
			logger.exception(this, fn, e);
			throw new InternalServerErrorException(e);
		}
		finally {
			logger.traceExit(this, fn);
		}
	}
	
	/*
	 * UTILS
	 */
	public JSONObject getAsJson(ULocale locale, Principal principal, String group, String key) {
		final String fn = "getAsJson";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		JSONObject  result = null;
	
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "key"+key);
			}

			if (group == null || locale == null || key == null) {
				if (isTraceEnabled) logger.trace(this, fn, "returning empty JSON");
				return new JSONObject();
			}
			result = new JSONObject();

			Resource query = new Resource();
			query.group = group;
			query.locale = L10NUtils.getLocaleLanguageName(locale);
			query.key = key;

			List<IData> resources = get(locale, principal, query);
			
			if (!resources.isEmpty()) {
				Resource resource = (Resource) resources.get(0);
				result.put(resource.key, resource.value==null?"":resource.value);
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		} catch (Exception e) {
			logger.exception(this, fn, e);
			return new JSONObject();
		}
		finally {
			logger.traceExit(this, fn);
		}

		return result;
	}
	/**
	 * Returns every key in the group mapped to its merged value for the ULocale's language. A
	 * missing group or locale, or any exception, gives an empty object.
	 */
	public JSONObject getAsJson(ULocale locale, Principal principal, String group) {
		final String fn = "getAsJson";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
	
		JSONObject result = null;
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "group="+group);
			}

			if (group == null || locale == null) {
				if (isTraceEnabled) logger.trace(this, fn, "returning empty JSON");
				return new JSONObject();
			}
			
			result = new JSONObject();

			Resource query = new Resource();
			query.group = group;
			query.locale = L10NUtils.getLocaleLanguageName(locale);
			List<IData> resources = get(locale, principal, query);
			for (IData idata : resources) {
				Resource resource = (Resource) idata;
				result.put(resource.key, resource.value==null?"":resource.value);
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		} catch (Exception e) {
			logger.exception(this, fn, e);
			return new JSONObject();
		} finally {
			logger.traceExit(this, fn);
		}

		return result;
	}
	/**
	 * Replaces all translations of one group and key. It first records the current rows for every
	 * locale, deletes them, and then inserts the new set through create. If the insert fails, it
	 * deletes whatever was partly inserted and re-inserts the recorded rows before passing on the
	 * error. The outer catch turns every exception, including the bad-request checks above, into
	 * an internal server error.
	 */
	public List<IData> replace(ULocale locale, Principal principal, String group, String key, List<Resource> resources) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "replace";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		List<IData> result = null;
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "principal="+principal);
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "key="+key);
				logger.trace(this, fn, "resources="+resources);
			}

			if (group == null || key == null) {
				throw new BadRequestException("missing parameters");
			}
			// An empty or null list returns at once and leaves the existing translations
			// untouched.
			if (resources == null || resources.isEmpty()) {
				if (isTraceEnabled) logger.trace(this, fn, "empty resources; nothing to replace");
				return new ArrayList<IData>();
			}
			
			I18nCollection rc = new I18nCollection(group, key, resources);
			if (!rc.isValid()) {
				if (isTraceEnabled) logger.trace(this, fn, "resource collection is not valid");
				throw new BadRequestException("resource collection is not valid");
			}

			// delete
			List<Resource> previous = jdbc.getForAllLocales(group, key);
			delete(locale, principal, group, key);
			
			// insert
			I18nCollectionQuery rcq = new I18nCollectionQuery(rc);
			try {
				rcq = (I18nCollectionQuery) create(locale, principal, rcq);
			} catch (Exception e) {
				// restore the previous translations
				delete(locale, principal, group, key);
				for (Resource resource : previous) {
					// The restore writes straight through jdbc, so these rows skip the locale
					// check that create applies.
					jdbc.insert(resource);
				}
				throw e;
			}
			result = new ArrayList<IData>(rcq.getResources());
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);

		} catch (Exception e) {
			throw new InternalServerErrorException(e);
		} finally {
			logger.traceExit(this, fn);
		}

		return result;
	}
	
	/*
	 * CONVENIENCE METHODS
	 */
	public Resource getResource(ULocale locale, Principal principal, String label) throws IOException, BadRequestException, ForbiddenException, InternalServerErrorException {
		Resource resource = Resource.toObject(label);
		if (resource.locale == null) {
			ULocale uLocale = L10NUtils.getLocale(locale, principal);
			resource.locale = L10NUtils.getLocaleLanguageName(uLocale);
		}
		List<IData> resources = get(locale, principal, resource);
		if (!resources.isEmpty()) {
			resource = (Resource) resources.get(0);
		}
		return resource;
	}
	/**
	 * A label that cannot be parsed, or a failed lookup, returns the label itself unchanged.
	 */
	public String localize(ULocale locale, Principal principal, String label) {
		try {
			return localize(locale, principal, Resource.toObject(label));
		} catch (Exception e) {
			return label;
		}
	}
	/**
	 * Any failure, including a label that cannot be parsed, returns defaultValue.
	 */
	public String localize(ULocale locale, Principal principal, String label, String defaultValue) {
		try {
			return localize(locale, principal, Resource.toObject(label), defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	/**
	 * The key is also the default, so a key with no translation is shown as the key itself.
	 */
	public String localize(ULocale locale, Principal principal, Resource resource) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		return localize(locale, principal, resource.group, resource.key, resource.key);
	}
	public String localize(ULocale locale, Principal principal, Resource resource, String defaultValue) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		return localize(locale, principal, resource.group, resource.key, defaultValue);
	}
	/**
	 * Group and key must be strings in the JSON; any other type fails the cast with a
	 * ClassCastException that is not caught here.
	 */
	public String localize(ULocale locale, Principal principal, JSONObject json) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		String group = (String) json.get("group");
		String key = (String) json.get("key");
		return localize(locale, principal, group, key, key);
	}
	public String localize(ULocale locale, Principal principal, JSONObject json, String defaultValue) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		String group = (String) json.get("group");
		String key = (String) json.get("key");
		return localize(locale, principal, group, key, defaultValue);
	}
	/**
	 * The locale is resolved from the request and the principal before the null check, while the
	 * check tests the raw locale argument. The query locale is the language name of the resolved
	 * locale. The first result's value is returned already escaped and possibly direction-wrapped,
	 * and a stored null comes back as an empty string. The default is returned only when nothing
	 * is found, and it is not escaped.
	 */
	public String localize(ULocale locale, Principal principal, String group, String key, String defaultValue) throws BadRequestException, ForbiddenException, InternalServerErrorException {
		final String fn = "localize";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);

		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "key="+key);
				logger.trace(this, fn, "defaultValue="+defaultValue);
			}

			ULocale uLocale = L10NUtils.getLocale(locale, principal);

			if (group == null || locale == null || key == null) {
				if (isTraceEnabled) logger.trace(this, fn, "returning defaultValue "+defaultValue);
				return defaultValue;
			}

			Resource query = new Resource();
			query.group = group;
			query.locale = L10NUtils.getLocaleLanguageName(uLocale);
			query.key = key;

			String result = defaultValue;

			List<IData> resources = get(uLocale, principal, query);
			if (!resources.isEmpty()) {
				Resource resource = (Resource) resources.get(0);
				result = resource.value;
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);

			return result;
		} finally {
			logger.traceExit(this, fn);
		}
	}	
	/**
	 * Looks up a pattern and fills it with ICU MessageFormat; for example, "{0} files" with
	 * argument 3 gives "3 files". A failed lookup returns defaultValue unformatted, but an error
	 * thrown while formatting is not caught here.
	 */
	public String localize(ULocale locale, Principal principal, String group, String key, String defaultValue, Object... formatArguments)
	{
		String pattern;
		try {
			pattern = localize(locale, principal, group, key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}

		String formatted = MessageFormat.format(pattern, formatArguments);
		
		return formatted;
	}
	
	/*
	 * CACHING
	 */
	private String[] getI18nFallback(String locale) {
		final String fn = "getI18nFallback";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		String[] result = null;
		
		try {
			if (isTraceEnabled) logger.trace(this, fn, "locale="+locale);

			if (locale == null || locale.trim().length() == 0) {
				result = new String[] { i18nDefaultLocale };
			} else {
				String languageOnly = L10NUtils.parseLanguageName(locale);
				if (!locale.equals(languageOnly)) {
					// locale has more than the language (e.g. ja-JP => ja)
					if (languageOnly.equals(i18nDefaultLocale)) {
						// locale, language (the language is the default)
						result = new String[] { locale, languageOnly };
					} else {
						// locale, language, default
						result = new String[] { locale, languageOnly, i18nDefaultLocale };
					}
				} else if (locale.equals(i18nDefaultLocale)){
					// language only and it is the default
					result = new String[] { locale };
				} else {
					// language only, then default
					result = new String[] { locale, i18nDefaultLocale };
				}
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+Arrays.asList(result));

			return result;
		} finally {
			logger.traceExit(this, fn);
		}
	}

	/**
	 * A null part is appended as the text "null"; for example, ("menu", null, "save") gives
	 * "menu/null/save".
	 */
	private String generateCacheKey(String group, String locale, String key) {
		final String fn = "generateCacheKey";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		String result = null;
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(group);
			sb.append(CACHE_KEY_SEPARATOR);
			sb.append(locale);
			sb.append(CACHE_KEY_SEPARATOR);
			sb.append(key);
			result = sb.toString();

			if (isTraceEnabled) logger.trace(this, fn, "result="+result);
		} finally {
			logger.traceExit(this, fn);
		}
		
		return result;
	}
	/**
	 * An update only evicts; the next keyed lookup reloads the row from the database and caches it
	 * again.
	 */
	private void updateInCache(Resource resource) {
		final String fn = "updateInCache";
		logger.traceEntry(this, fn);
		
		try {
			deleteFromCache(resource);
		} finally {
			logger.traceExit(this, fn);
		}
	}	
	/**
	 * Removes group/locale/key for every currently supported locale, not just the resource's own,
	 * because a cached entry is filed under whichever fallback locale supplied it. Entries filed
	 * under locales dropped by a later reload are not found by this loop.
	 */
	private void deleteFromCache(Resource resource) {
		final String fn = "deleteFromCache";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "i18nAlternateLocales="+i18nAlternateLocales);
			}
			for (String locale : i18nAllLocales) {
				String cacheKey = generateCacheKey(resource.group, locale, resource.key);
				if (isTraceEnabled) logger.trace(this, fn, "removing cacheKey="+cacheKey);
				// Each remove is made under the cache's monitor, the same lock useCache holds
				// while adding entries.
				synchronized (cache) {
					cache.remove(cacheKey);
				}
			}
		} finally {
			logger.traceExit(this, fn);
		}
	}
	/**
	 * Walks every cache key. For example, "menu/fr/save" splits into [menu, fr, save], and the
	 * entry is removed when the first token equals the group, whatever its locale or key.
	 */
	private void deleteFromCache(String group) {
		final String fn = "deleteFromCache";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "group="+group);
			}
			@SuppressWarnings("rawtypes")
			Iterator i = cache.keySet().iterator();
			while (i.hasNext()) {
				String cacheKey = (String) i.next();
				String[] tokens = cacheKey.split(CACHE_KEY_SEPARATOR);
				if (tokens.length == 3) {
					if (tokens[0].equals(group)) {
						if (isTraceEnabled) logger.trace(this, fn, "removing cacheKey="+cacheKey);
						synchronized (cache) {
							cache.remove(cacheKey);
						}
					}										
				} else {
					if (isTraceEnabled) logger.trace(this, fn, "unexpected number of tokens in cacheKey; tokens="+Arrays.asList(tokens));
				}
			}
		} finally {
			logger.traceExit(this, fn);
		}
	}	
	/**
	 * Matches on the first and third tokens, so the group and key are evicted under every locale,
	 * including locales no longer supported.
	 */
	private void deleteFromCache(String group, String key) {
		final String fn = "deleteFromCache";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);
		
		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "key="+key);
			}
			@SuppressWarnings("rawtypes")
			Iterator i = cache.keySet().iterator();
			while (i.hasNext()) {
				String cacheKey = (String) i.next();
				String[] tokens = cacheKey.split(CACHE_KEY_SEPARATOR);
				if (tokens.length == 3) {
					if ((tokens[0].equals(group) && tokens[2].equals(key))) {
						if (isTraceEnabled) logger.trace(this, fn, "removing cacheKey="+cacheKey);
						synchronized (cache) {
							cache.remove(cacheKey);
						}	
					}								
				} else {
					if (isTraceEnabled) logger.trace(this, fn, "unexpected number of tokens in cacheKey; tokens="+Arrays.asList(tokens));
				}
			}
		} finally {
			logger.traceExit(this, fn);
		}
	}	
	/**
	 * Returns at most one resource for a group, locale and key. It walks the fallback list, skips
	 * locales that are not supported, and stops at the first cache hit or database hit. A database
	 * hit is cached under the locale that supplied it, for example a "fr-ca" request answered by
	 * "fr" is filed as group/fr/key. Misses are never cached. A null group or key, a cache entry
	 * that cannot be parsed, or more than one row is raised as an SQLException, which get reports
	 * as a server error.
	 */
	private List<Resource> useCache(String group, String locale, String key) throws SQLException {
		final String fn = "useCache";
		boolean isTraceEnabled = logger.isTraceEnabled();
		logger.traceEntry(this, fn);

		try {
			if (isTraceEnabled) {
				logger.trace(this, fn, "group="+group);
				logger.trace(this, fn, "locale="+locale);
				logger.trace(this, fn, "key="+key);
				logger.trace(this, fn, "i18nDefaultLocale="+i18nDefaultLocale);
				logger.trace(this, fn, "i18nAlternateLocales="+i18nAlternateLocales);
			}
			
			if (group == null || key == null) throw new SQLException("null parameter not allowd for group or key");

			// An unknown locale makes the supported set reload before the walk, so a locale newly
			// added to the property is used without a restart. A locale that stays unsupported
			// triggers a reload on every request that names it.
			if (!i18nAllLocales.contains(locale)) {
				loadSysprops();
			}

			List<Resource> result = null;
			Resource resource = null;
			
			String supportedLocale = null;
			String[] fallbacks = getI18nFallback(locale);
			
			for (String fallback : fallbacks) {
				if (isTraceEnabled) logger.trace(this, fn, "trying locale "+fallback);

				if (i18nAllLocales.contains(fallback)) {
					if (supportedLocale == null) {
						supportedLocale = fallback;
					}
					String cacheKey = generateCacheKey(group, fallback, key);
					
					if (cache.containsKey(cacheKey)) {
						if (isTraceEnabled) logger.trace(this, fn, "resource found in cache");
						String value = (String) cache.get(cacheKey);
						if (isTraceEnabled) logger.trace(this, fn, "value found in cache="+value);
						try {
							// The cache holds the resource as a JSON string and a new object is
							// built on each hit, so callers that escape or wrap the value do not
							// change the cached copy.
							resource = Resource.toObject(value);
						} catch (Exception e) {
							throw new SQLException("Unable to convert json string from cache to an object", e);
						}
						result = new ArrayList<Resource>(1);
						result.add(resource);
						break;
					} else {
						if (isTraceEnabled) logger.trace(this, fn, "resource not found in cache");
						result = jdbc.get(group, fallback, key);
						if (!result.isEmpty()) {
							// A keyed lookup for one locale is expected to match a single row; two
							// or more is treated as a data error rather than silently choosing
							// one.
							if (result.size() > 1) {
								throw new SQLException("too many results returned; expected 1 found " + result.size());								
							}
							resource = result.get(0);

							try {
								String jsonString = resource.toJsonString();
								if (isTraceEnabled) logger.trace(this, fn, "adding value to cache");
								synchronized (cache) {
									cache.put(cacheKey, jsonString);
								}
							} catch (Exception e) {
								throw new SQLException("Unable to convert object to json string", e);
							}
							break;
						} else {
							// An empty database result leaves result as an empty list and moves on
							// to the next fallback.
							if (isTraceEnabled) logger.trace(this, fn, "resource not found in locale " + fallback + "; continuing to next supported locale");
						}
					}
				} else {
					if (isTraceEnabled) logger.trace(this, fn, "locale " + fallback + " not a supported locale; continuing to next supported locale");
				}
			}
			
			// result is still null only when no fallback locale was supported, so the caller
			// always receives a list.
			if (result == null) {
				result = new ArrayList<Resource>(0);
			}
			
			if (isTraceEnabled) logger.trace(this, fn, "result="+result);

			return result;	
		} finally {
			logger.traceExit(this, fn);
		}
	}
}
