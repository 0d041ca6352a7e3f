// Stand-in for the application server's distributed cache map: an in-memory map in this JVM that tells its change listeners of every put and remove.
package com.ibm.websphere.cache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ConcurrentHashMap subclass in this stub; in the application server DistributedMap is an
 * interface extending Map.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DistributedMap extends ConcurrentHashMap {

	private static final long serialVersionUID = 1L;

	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
	private volatile boolean listenerEnabled = false;

	public void enableListener(boolean enable) {
		listenerEnabled = enable;
	}

	public boolean addChangeListener(ChangeListener listener) {
		return listeners.add(listener);
	}

	public boolean removeChangeListener(ChangeListener listener) {
		return listeners.remove(listener);
	}

	@Override
	public Object put(Object key, Object value) {
		Object old = super.put(key, value);
		fire(key, value, ChangeEvent.UPDATE);
		return old;
	}

	@Override
	public Object remove(Object key) {
		Object old = super.remove(key);
		if (old != null) {
			fire(key, old, ChangeEvent.REMOVE);
		}
		return old;
	}

	private void fire(Object key, Object value, int cause) {
		if (listenerEnabled) {
			ChangeEvent event = new ChangeEvent(key, value, cause);
			for (ChangeListener l : listeners) {
				l.cacheEntryChanged(event);
			}
		}
	}
}
