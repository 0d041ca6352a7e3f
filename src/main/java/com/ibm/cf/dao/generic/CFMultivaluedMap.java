package com.ibm.cf.dao.generic;

import java.util.List;

import org.apache.wink.common.internal.MultivaluedMapImpl;

/**
 * The MultivaluedMap the DAOs and REST resources pass their query parameters in. Keys keep the
 * order they were added in, since the SQL markers are bound in that order. The single-key
 * operations are synchronized, so one map can be shared between threads (PublishExtension keeps
 * one in a static field).
 */
public class CFMultivaluedMap<K, V> extends MultivaluedMapImpl<K, V> {

	/**
	 * Only these six operations are synchronized here. Other inherited methods, such as key or
	 * entry iteration, take no lock.
	 */
	@Override
	public synchronized void add(K key, V value) {
		super.add(key, value);
	}

	@Override
	public synchronized V getFirst(K key) {
		return super.getFirst(key);
	}

	@Override
	public synchronized void putSingle(K key, V value) {
		super.putSingle(key, value);
	}

	@Override
	public synchronized List<V> get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized List<V> put(K key, List<V> value) {
		return super.put(key, value);
	}

	@Override
	public synchronized List<V> remove(Object key) {
		return super.remove(key);
	}
}
