package com.ibm.cf.mq;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

/**
 * Child-first loader: every class is looked up in its own URLs before the parent is asked.
 */
public class MQSIClassLoader extends URLClassLoader {

	private HashMap<String,Class> m_classes = new HashMap<String, Class>();
	
	public MQSIClassLoader(URL[] urls, ClassLoader parentCL) {
		super(urls, parentCL);
	}

	/**
	 * Caches found classes by name; the map is not synchronized.
	 */
	@Override
	protected Class findClass(String name) throws ClassNotFoundException {
		if (m_classes.containsKey(name))
			return m_classes.get(name);
		
		Class theClass = super.findClass(name);
	
		m_classes.put(name, theClass);
	
		return theClass;
	}

	/**
	 * Because the bypass always returns true, even java classes go to findClass first, and a class
	 * missing from these URLs is then loaded through the parent.
	 */
	public Class loadClass(String name) throws ClassNotFoundException {
		if (byPassDelegation(name)) {
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				// not in these URLs; fall through to the parent
			}
		}
		return super.loadClass(name);
	}
	
	public Class loadClass(String name, boolean resolveit) throws ClassNotFoundException {
		if (byPassDelegation(name)) {
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				// not in these URLs; fall through to the parent
			}
		}
		return super.loadClass(name, resolveit);
	}
	
	//Bypasses normal delegation for all classes
	private boolean byPassDelegation(String className) {
		return true;
	}	

}
