// Stand-in for the application server's cache change listener interface.
package com.ibm.websphere.cache;

public interface ChangeListener extends java.util.EventListener {

	void cacheEntryChanged(ChangeEvent event);
}
