// Stand-in for the application server's member repository data helpers: data objects that keep their
// properties in a map (get/set/getString/getList/createDataObject by name, "name[n]" for the n-th of a list).
package com.ibm.websphere.wim.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import commonj.sdo.DataObject;

public class SDOHelper {
	private SDOHelper() {
	}

	public static DataObject createRootDataObject() {
		return create();
	}

	/** A new entity of that type, added to the root's entities. */
	public static DataObject createEntityDataObject(DataObject root, String nsUri, String entityType) {
		// The namespace URI is ignored here, and the type is only kept under the "_type" key.
		DataObject entity = create();
		entity.set("_type", entityType);
		root.getList("entities").add(entity);
		return entity;
	}

	/** A new control of that type, added to the root's controls. */
	public static DataObject createControlDataObject(DataObject root, String nsUri, String controlType) {
		DataObject control = create();
		control.set("_type", controlType);
		root.getList("controls").add(control);
		return control;
	}

	/** A data object keeping its properties in a map. */
	public static DataObject create() {
		return (DataObject) Proxy.newProxyInstance(SDOHelper.class.getClassLoader(), new Class<?>[] { DataObject.class },
				new MapHandler());
	}

	/**
	 * Any property name is accepted and stored untyped, with no check against a schema as an SDO
	 * data object of a defined type would make. Calls whose first argument is not a String, such
	 * as by index or Property, throw UnsupportedOperationException, and so does any method not
	 * handled below.
	 */
	private static class MapHandler implements InvocationHandler {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String) {
				String path = (String) args[0];
				switch (name) {
				case "get":
					return get(path);
				case "getString":
					Object value = get(path);
					return value == null ? null : String.valueOf(value);
				case "getList":
					return list(path);
				case "set":
					values.put(path, args[1]);
					return null;
				case "isSet":
					return values.containsKey(path);
				case "createDataObject":
					DataObject child = create();
					values.put(path, child);
					return child;
				default:
				}
			}
			if (name.equals("toString") && args == null) {
				return "DataObject" + values;
			}
			if (name.equals("hashCode") && args == null) {
				return System.identityHashCode(proxy);
			}
			if (name.equals("equals") && args != null && args.length == 1) {
				return proxy == args[0];
			}
			throw new UnsupportedOperationException(name);
		}

		private Object get(String path) {
			int open = path.indexOf('[');
			if (open > 0 && path.endsWith("]")) {
				List<Object> list = list(path.substring(0, open));
				int index = Integer.parseInt(path.substring(open + 1, path.length() - 1)) - 1;
				return index < list.size() ? list.get(index) : null;
			}
			return values.get(path);
		}

		@SuppressWarnings("unchecked")
		private List<Object> list(String path) {
			Object value = values.get(path);
			if (value instanceof List) {
				return (List<Object>) value;
			}
			List<Object> list = new ArrayList<Object>();
			if (value != null) {
				list.add(value);
			}
			values.put(path, list);
			return list;
		}
	}
}
