/*
 * Keeps process-wide maps from resource title to ResourceSpecifier for credentials, datasources
 * and two kinds of server definition. Each map is filled lazily from the content repository on the
 * first lookup into it while it is empty. Credentials and datasources are loaded by listing the
 * root of their own hierarchy. The two server maps are filled together by listing the SERVER and
 * SERVERCLUSTER roots and sorting File resources by MIME type through mimeTypeToCacheMap.
 * reloadCaches, also run by the static initializer, swaps in empty maps so the next lookups
 * reload, and lookup failures are logged and reported as null.
 */
package com.ibm.cf.integration.spss.cds;

import com.ibm.cf.CFMLogger;
import com.spss.repository.schema.jaxb.File;
import com.spss.repository.schema.jaxb.HierarchyType;
import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.MimeType;
import com.spss.repository.schema.jaxb.Resource;
import com.spss.repository.schema.jaxb.ResourceID;
import com.spss.repository.schema.jaxb.ResourcePath;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.ws.jaxws.ContentRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Cache of repository resources (credentials, datasources and servers), keyed by title.
 */
public class ResourceCache {

	/**
	 * Static caches shared across all callers and threads; an empty cache is filled under a lock.
	 * They are replaced wholesale by reloadCaches.
	 */
	protected static Map<String, ResourceSpecifier> credentialCache = null;
	protected static Map<String, ResourceSpecifier> datasourceCache = null;
	protected static Map<String, ResourceSpecifier> modelerServerCache = null;
	protected static Map<String, ResourceSpecifier> repositoryServerCache = null;

	protected static Map<String, Map<String, ResourceSpecifier>> mimeTypeToCacheMap = null;

	/**
	 * Entries are keyed by title, so of two resources with the same title only the last one stored
	 * is kept. A missing title throws, which the callers catch.
	 */
	protected static void storeValueInCache(Map<String, ResourceSpecifier> cache, ResourceSpecifier rs) {
		String name = rs.getResource().getTitle().getValue();
		cache.put(name, rs);
		_logger.fine("Storing " + name + " -> " + rs);
	}// storeValueInCache method


	protected static ResourceSpecifier getValueFromCache(Map<String, ResourceSpecifier> cache, String name) {
		ResourceSpecifier result = null;
		// A name not in the map gives null.
		if (cache.containsKey(name)) {
			result = cache.get(name);
		}
		_logger.fine("Retrieved " + name + " -> " + result);
		return result;
	}// getValueFromCache method


	protected static ResourceSpecifier getValueFromCache(ContentRepository contentRepository, String name, Map<String, ResourceSpecifier> cache, HierarchyType hierarchy) {
		final String sourceMethod = "getValueFromCache";

		ResourceSpecifier result = null;

		try {

			// Only this map is locked, so loads of different hierarchies can run at once, while
			// two lookups on the same empty map load it only once.
			synchronized (cache) {
			// If the hierarchy root has no children, the map stays empty and every lookup queries
			// the repository again.
			if (cache.size() == 0) {

				String parentPath = "/";
				ResourcePath resourcePath = new ResourcePath();
				resourcePath.setValue(parentPath);
				resourcePath.setHierarchyType(hierarchy);
				IdentificationSpecifier fileID = new IdentificationSpecifier();
				fileID.setIdentifier(resourcePath);

				List<ResourceSpecifier> resourceList = contentRepository.getChildren(fileID, null);

				for (ResourceSpecifier rs : resourceList) {
					storeValueInCache(cache, rs);
				}

			}
			result = getValueFromCache(cache, name);
			}

		} catch (final Throwable exception) {
			_logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught", exception);
			result = null;
		}

		return result;
	}// getValueFromCache method


	protected static void loadServerCaches(ContentRepository contentRepository, HierarchyType hierarchy) {
		final String sourceMethod = "loadServerListByMimeType";

		try {

			ResourcePath resourcePath = new ResourcePath();
			resourcePath.setValue("/");
			resourcePath.setHierarchyType(hierarchy);
			IdentificationSpecifier fileID = new IdentificationSpecifier();
			fileID.setIdentifier(resourcePath);

			final List<ResourceSpecifier> listServers = contentRepository.getChildren(fileID, null);

			// Only File resources whose MIME type is a key of mimeTypeToCacheMap are stored; all
			// others are skipped.
			for (ResourceSpecifier serverResource : listServers) {
				Resource resource = serverResource.getResource();
				if (resource instanceof File) {
					File resourceFile = (File) resource;
					MimeType mimeTypeObj = resourceFile.getMimeType();
					// A File without a MIME type throws here. The catch logs it and the loop ends,
					// so later children of this hierarchy are not stored.
					String mimeType = mimeTypeObj.getValue();
					if (mimeTypeToCacheMap.containsKey(mimeType)) {
						Map<String, ResourceSpecifier> cache = mimeTypeToCacheMap.get(mimeType);
						storeValueInCache(cache, serverResource);
					}
				}
			}

		} catch (final Throwable exception) {
			_logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught", exception);
		}

	}// loadServerCaches method


	protected static void loadServerCaches(ContentRepository contentRepository) {
		// Both hierarchies feed the same two maps. A title present under both SERVER and
		// SERVERCLUSTER therefore ends up mapped to the SERVERCLUSTER entry, which is stored last.
		loadServerCaches(contentRepository, HierarchyType.SERVER);
		loadServerCaches(contentRepository, HierarchyType.SERVERCLUSTER);
	}// loadServerCaches method


	protected static ResourceSpecifier getValueFromCache(ContentRepository contentRepository, String name, Map<String, ResourceSpecifier> cache, String mimeType) {
		final String sourceMethod = "getValueFromCache";

		ResourceSpecifier result = null;

		try {
			// Lookup misses in a non-empty cache never reload. To see newly added resources, call
			// reloadCaches first. One load fills both server caches, so it runs under the class lock.
			synchronized (ResourceCache.class) {
			// An empty map reloads both server maps. For example, a modeler server lookup while
			// only repository servers exist reloads both on every call.
			if (cache.size() == 0) {
				loadServerCaches(contentRepository);
			}
			result = getValueFromCache(cache, name);
			}

		} catch (final Throwable exception) {
			_logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught", exception);
			result = null;
		}

		return result;
	}// getValueFromCache method


	public static ResourceSpecifier getCredential(ContentRepository contentRepository, String name) {
		return getValueFromCache(contentRepository, name, credentialCache, HierarchyType.CREDENTIAL);
	}// getCredential method


	public static ResourceSpecifier getDatasource(ContentRepository contentRepository, String name) {
		return getValueFromCache(contentRepository, name, datasourceCache, HierarchyType.DATASOURCE);
	}// getDatasource method


	public static ResourceSpecifier getModelerServer(ContentRepository contentRepository, String name) {
		// This string must equal the key reloadCaches binds to modelerServerCache, or loads never
		// fill this map; the same holds for the repository server string below.
		return getValueFromCache(contentRepository, name, modelerServerCache, "application/x-vnd.spss-clementine-serverdef");
	}// getModelerServer method


	public static ResourceSpecifier getRepositoryServer(ContentRepository contentRepository, String name) {
		return getValueFromCache(contentRepository, name, repositoryServerCache, "application/x-vnd.spss-repository-serverdef");
	}// getRepositoryServer method


	/**
	 * Return the Res ID from the specified {@link ResourceSpecifier} object.
	 *
	 * @param resourceSpecifier
	 *            the parent resource from which to extract the Res ID.
	 */
	public static String getResID(ResourceSpecifier resourceSpecifier) {

		final String sourceMethod = "getResID";

		String result = null;

		try {
			// null is returned when the resource is not a File or when any step throws, such as on
			// a File with no ResourceID.
			Resource resource = resourceSpecifier.getResource();
			if (resource instanceof File) {
				File resourceFile = (File) resource;
				ResourceID resourceID = resourceFile.getResourceID();
				result = resourceID.getValue();
				_logger.fine(resourceSpecifier.getResource().getTitle().getValue() + " has a ResID of " + result);
			}

		} catch (Throwable exception) {
			_logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught", exception);
		}

		return result;

	}// getResID method


	public static void reloadCaches() {
		// Fresh maps replace the old ones rather than being cleared. The getters read these static
		// fields on each call, so later lookups see the new empty maps and reload lazily.
		credentialCache = new HashMap<String, ResourceSpecifier>();
		datasourceCache = new HashMap<String, ResourceSpecifier>();
		modelerServerCache = new HashMap<String, ResourceSpecifier>();
		repositoryServerCache = new HashMap<String, ResourceSpecifier>();

		// The MIME map is rebuilt to point at the new server maps. If it still pointed at the old
		// ones, loads would fill maps the getters no longer read.
		mimeTypeToCacheMap = new HashMap<String, Map<String, ResourceSpecifier>>();
		mimeTypeToCacheMap.put("application/x-vnd.spss-clementine-serverdef", modelerServerCache);
		mimeTypeToCacheMap.put("application/x-vnd.spss-repository-serverdef", repositoryServerCache);
	}// reloadCaches method


	/**
	 * The logger name works out to com.ibm.cf.integration.spss.cds.ResourceCache.
	 */
	private static final String sourceClass = ResourceCache.class.getSimpleName();

	private static final String sourcePackage = ResourceCache.class.getPackage().getName();
	private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;

	private static final CFMLogger _logger = CFMLogger.getLogger(LOGGER_NAME);


	static {
		// Static initializers run in textual order, so this block runs after the fields above are
		// set. The caches exist before any getter can run.
		if (credentialCache == null) {
			synchronized (ResourceCache.class) {
				if (credentialCache == null) {
					reloadCaches();
				}
			}
		}
	}// static initializer

}// ResourceCache class
