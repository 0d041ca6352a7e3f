/*
 * Keeps, for each system id, an in-memory index of metadata elements by id and by qualified
 * identifier, loaded from the database when that system is first requested. Callers obtain an
 * instance through getReadInstance or getWriteInstance, which take that instance's read or write
 * lock, and must pair each call with releaseRead or releaseWrite. refreshCache rebuilds the maps,
 * then writes this JVM's UUID into a distributed map under the system's key. Listeners in other
 * JVMs that see a different UUID drop their instance, so their next request reloads it.
 */
package com.ibm.cf.dao.metadatacache;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.websphere.cache.ChangeEvent;
import com.ibm.websphere.cache.ChangeListener;
import com.ibm.websphere.cache.DistributedMap;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;

public class MetadataCache {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private final static String CLS = MetadataCache.class.getName();
	private final static String PKG = MetadataCache.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);

	private static final String JNDI_MD_CACHE_NAME = "services/cache/cfm/mdCache";
	/**
	 * Key prefix for distributed map entries; the system id follows it, as in MDCACHE|5.
	 */
	private static String CACHE_ELEMENT = "MDCACHE|";
	/**
	 * Read only while the distributed map has not yet been looked up, so changing it after that
	 * has no effect.
	 */
	public static boolean ENABLE_DISTRIBUTED_CACHE = true;
	private static Map<Long, MetadataCache> instances = new HashMap<Long, MetadataCache>();
	private static Map<String, UUID> objectCache = null;
	/**
	 * Identifies this JVM in the distributed map; listeners skip entries that carry their own
	 * UUID.
	 */
	private static UUID uuid = UUID.randomUUID();

	private HashMap<String, MetadataElementPOJO> metadataMapByQI = null;
	private HashMap<Long, MetadataElementPOJO> metadataMapByID = null;
	private Long systemId = null;
	/**
	 * Lookup sets of data type ids grouped by data type category.
	 */
	private DataTypeSetHelper dataTypeSetHelper = null;
	
	/**
	 * A fair lock, so waiting readers and writers are served in arrival order. No method in this
	 * class takes it around map access, so holding it is the caller's job.
	 */
	private java.util.concurrent.locks.ReentrantReadWriteLock lock = new java.util.concurrent.locks.ReentrantReadWriteLock(true);
	private java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
	private java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
	
	/**
	 * Builds and loads the instance while holding the class lock, so a first request for one
	 * system blocks lookups for every system until its database load finishes. A failed load
	 * stores no entry, and the next call tries again.
	 */
	private static MetadataCache getInstance(Long sysId) throws MetadataCacheException {
		MetadataCache result = null;
		synchronized (MetadataCache.class) {
			result = instances.get(sysId);
			if (result == null) {
				try {
					result = new MetadataCache(sysId);
					instances.put(sysId, result);
				} catch (DAOException e) {
					throw new MetadataCacheException(e);
				} 
			}
		}
		return result;
	}
	
	public static MetadataCache getReadInstance(Long sysId) throws MetadataCacheException {
		MetadataCache result = getInstance(sysId);
		// The lock is taken after the class lock is released; the caller must call releaseRead
		// when done.
		result.obtainReadLock();
		return result;
	}
	
	public static MetadataCache getWriteInstance(Long sysId) throws MetadataCacheException {
		MetadataCache result = getInstance(sysId);
		result.obtainWriteLock();
		return result;
	}

	public static MetadataCache getReadInstance() throws MetadataCacheException {
		MetadataCache result = getInstance(CFConstants.LOCAL_FEDERATION_ID);
		result.obtainReadLock();
		return result;
	}
	
	public static MetadataCache getWriteInstance() throws MetadataCacheException {
		MetadataCache result = getInstance(CFConstants.LOCAL_FEDERATION_ID);
		result.obtainWriteLock();
		return result;
	}

	public void releaseRead() {		
		releaseReadLock();		
	}
	
	public void releaseWrite() {		
		releaseWriteLock();		
	}

	void obtainReadLock() {
		readLock.lock();
	}
	
	void releaseReadLock() {
		readLock.unlock();
	}
	
	void obtainWriteLock() {
		writeLock.lock();
	}
	
	void releaseWriteLock() {		
		writeLock.unlock();		
	}

	
	/**
	 * Builds the local federation instance with the caller's connection. If that instance already
	 * exists, nothing happens.
	 */
	public static void createInstance(Connection conn) throws MetadataCacheException {
		synchronized (MetadataCache.class) {
			MetadataCache tmp = instances.get(CFConstants.LOCAL_FEDERATION_ID);
			if (tmp == null) {
				try {
					tmp = new MetadataCache(conn);
					instances.put(CFConstants.LOCAL_FEDERATION_ID,tmp);
				} catch (DAOException e) {
					throw new MetadataCacheException(e);
				}
			}
		}
	}
				
	private MetadataCache(Long sysId) throws MetadataCacheException, DAOException {
		systemId = sysId;
		initiateObjectCache(sysId);

		loadCache();
	}
	
	private MetadataCache(Connection conn) throws MetadataCacheException, DAOException {
		systemId = CFConstants.LOCAL_FEDERATION_ID;
		initiateObjectCache(CFConstants.LOCAL_FEDERATION_ID);
		
		loadCache(conn);
	}

	private void loadCache() throws DAOException, MetadataCacheException {
		final String methodName = "loadCache";
		_logger.entering(CLS, methodName);
	
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			// Auto-commit is switched off. The finally block commits or rolls back and returns the
			// connection whether or not the load succeeded.
			conn.setAutoCommit(false); 
			loadCache(conn);
		}
		catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
		
		_logger.exiting(CLS, methodName);		
	}

	private void loadCache(Connection conn) throws DAOException, MetadataCacheException {
		final String methodName = "loadCache";
		_logger.entering(CLS, methodName);

		dataTypeSetHelper = DataTypeSetHelper.getInstance(conn);
		
		makeMetadataMap(conn, systemId);
		
		_logger.exiting(CLS, methodName);		
	}
	
	public void refreshCache(Connection conn) throws MetadataCacheException, DAOException {
		final String methodName = "refreshCache";
		_logger.entering(CLS, methodName);

		// Nulling the maps is what makes makeMetadataMap rebuild them instead of returning early.
		// Readers can see null maps meanwhile unless the caller holds the write lock.
		metadataMapByID = null;
		metadataMapByQI = null;
			
		loadCache(conn);
		
		// Other JVMs are notified only after the local reload succeeds; a failure above throws
		// before this line.
		notifyCache();			
		
		_logger.exiting(CLS, methodName);
	}
	
	public MetadataElementPOJO getByID(Long mid) throws MetadataCacheException {
		MetadataElementPOJO m = metadataMapByID.get(mid);
		if (m == null) {
			CFReason.LOGOBJ_METADATA_CACHE_FAIL.log(new Object[]{mid}, _logger, CLS, "getByID");
			throw new MetadataCacheException("Element with MetadataElementId=" + mid + " not found");
		} else {
			return m;
		}
	}
	
	public MetadataElementPOJO getByQI(String qi) throws MetadataCacheException {
		MetadataElementPOJO m = metadataMapByQI.get(qi);
		if (m == null) 
			throw new MetadataCacheException("Element with QualifiedIdentifier=" + qi + " not found");
			else
	
		return m;
	}

	
	private void populateChildren(
			HashMap<Long, MetadataElementPOJO> mapByID,
			HashMap<String, MetadataElementPOJO> mapByQI,
			MetadataElementPOJO mep
			) throws MetadataCacheException {
		
		// Map.put returns the earlier value, so a non-null result means a qualified identifier or
		// id repeats. When that exception is thrown, the maps are left partly filled.
		if (null != mapByQI.put(mep.getQualified_identifier(), mep)) 
			throw new MetadataCacheException("Duplicate Qualified Identifier=" + mep.getQualified_identifier());
		if (null != mapByID.put(mep.getMetadata_element_id(), mep))
			throw new MetadataCacheException("Duplicate element ID=" + mep.getMetadata_element_id());
			
		// Puts each direct child itself and recurses into that child's children, so every level
		// below mep is visited. Example: root R with child C and grandchild G puts R, then C, then
		// G through the recursive call on G.
		for (MetadataElementPOJO m : mep.getChildren()) {
			if (null != mapByQI.put(m.getQualified_identifier(), m)) 
				throw new MetadataCacheException("Duplicate Qualified Identifier=" + m.getQualified_identifier());
			if (null != mapByID.put(m.getMetadata_element_id(), m))
				throw new MetadataCacheException("Duplicate element ID=" + m.getMetadata_element_id());
			
			if (m.hasChildren()) {
				for (MetadataElementPOJO child : m.getChildren()) {
					populateChildren(mapByID,mapByQI,child);
				}
			}
		}
		
	}
	
	
	private void makeMetadataMap(Connection conn, Long sysId) throws DAOException, MetadataCacheException{
		
		// Maps that already exist are not rebuilt; refreshCache nulls them to force a rebuild.
		if (metadataMapByQI != null) {
			return;
		}			
		
		metadataMapByQI = new HashMap<String, MetadataElementPOJO>();
		metadataMapByID = new HashMap<Long, MetadataElementPOJO>();
		
		Collection<MetadataElementPOJO> allMetadataDataDefault = MetadataElementDAO.getMetadataElementsBySystemID(conn,sysId);
		Collection<MetadataElementPOJO> allMetadataDataLogical = null;
		// For the local federation system, the elements of system id -2 are also read into the
		// same maps, so their ids and identifiers must not clash with the first set.
		if (CFConstants.LOCAL_FEDERATION_ID.equals(sysId)) 
			allMetadataDataLogical = MetadataElementDAO.getMetadataElementsBySystemID(conn,Long.valueOf(-2L));
		
		for (MetadataElementPOJO mep : allMetadataDataDefault) { 
			populateChildren(metadataMapByID, metadataMapByQI, mep);
		}
	
		if (CFConstants.LOCAL_FEDERATION_ID.equals(sysId)) {
			for (MetadataElementPOJO mep : allMetadataDataLogical) {
				populateChildren(metadataMapByID, metadataMapByQI, mep);
			}
		}
	}

	public HashMap<String, MetadataElementPOJO> getMetadataMapByQI() {
		return metadataMapByQI;
	}
	

	public HashMap<Long, MetadataElementPOJO> getMetadataMapByID() {
		return metadataMapByID;
	}
	

	public DataTypeSetHelper getDataTypeSetHelper() {
		return dataTypeSetHelper;
	}

	/**
	 * Static and synchronized, so the lookup and listener registration happen at most once per JVM
	 * while the map is found. A failure is logged and not rethrown; if the lookup itself fails,
	 * objectCache stays null and instances work without cross-JVM notification.
	 */
	private synchronized static void initiateObjectCache(Long sysId) {
		final String _method = "initiateObjectCache";
		if (ENABLE_DISTRIBUTED_CACHE && objectCache == null) {
			try {
				Context c = new InitialContext();
				objectCache = (DistributedMap)c.lookup(JNDI_MD_CACHE_NAME);
				((DistributedMap) objectCache).enableListener(true);
				((DistributedMap) objectCache).addChangeListener(new MetadataCacheChangeListener(uuid));

			} catch (Throwable t) {
				CFReason.DISTRIBUTED_CACHE_FAILURE.log(new Object[]{JNDI_MD_CACHE_NAME}, t, _logger, CLS, "initiateObjectCache");
				}
		}
		
		if (objectCache != null) {
			String key = CACHE_ELEMENT + String.valueOf(sysId);
			// The entry is written only when absent, so creating an instance does not replace an
			// entry written by another JVM.
			if (!objectCache.containsKey(key)) {
				objectCache.put(key, uuid);
			}
		}
	}
	
	private void notifyCache() {
		if (objectCache != null) {
			String key = CACHE_ELEMENT + String.valueOf(systemId);
			// Always overwrites the entry, so listeners in other JVMs receive a change whose value
			// is this JVM's UUID.
			objectCache.put(key, uuid);
		}

	}
	
	/**
	 * Only removes the map entry. Callers already holding the old instance keep using it, and the
	 * next getInstance loads a new one.
	 */
	private static void removeCache(Long sysId) {
		synchronized (MetadataCache.class) {
			instances.remove(sysId);
		}
	}
	
	public static class MetadataCacheChangeListener implements ChangeListener {
		private UUID ownerUUID;
		
		public MetadataCacheChangeListener(UUID uuid) {
			ownerUUID = uuid;
		}
		@Override
		public void cacheEntryChanged(ChangeEvent event) {
			// The source is the changed key. Example: the key MDCACHE|5 with another JVM's UUID
			// removes the local instance for system 5, while changes made by this JVM carry its
			// own UUID and are skipped.
			if (event.getSource() instanceof String) {
				String source = (String)event.getSource();
				if (source.startsWith(CACHE_ELEMENT)) {
					if (!event.getValue().equals(ownerUUID)) {
						String instance = source.substring(CACHE_ELEMENT.length());
						removeCache(Long.parseLong(instance));
					}
				}
			}
		}
		
	}
	

}
