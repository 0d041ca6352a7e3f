// Stand-in for the application server's member repository: keeps the profile properties set for each
// person (by unique name) in memory and returns the ones a property control asks for.
package com.ibm.websphere.wim.client;

import com.ibm.websphere.wim.Service;
import com.ibm.websphere.wim.util.SDOHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import commonj.sdo.DataObject;

public class LocalServiceProvider implements Service {
	/**
	 * Profiles live only in this static map, in memory and only while the class is loaded, and
	 * update keeps only the nine properties listed below. The server's provider passes requests on
	 * to its configured member repositories instead. Getting an unknown person gives an entity
	 * with no properties.
	 */
	private static final Map<String, DataObject> PEOPLE = new ConcurrentHashMap<String, DataObject>();

	@Override
	public DataObject get(DataObject root) throws Exception {
		DataObject request = (DataObject) root.get("entities[1]");
		String uniqueName = uniqueName(request);
		DataObject stored = PEOPLE.get(uniqueName);
		DataObject response = SDOHelper.createRootDataObject();
		DataObject entity = SDOHelper.createEntityDataObject(response, null, (String) request.get("_type"));
		entity.createDataObject("identifier").set("uniqueName", uniqueName);
		DataObject control = (DataObject) root.get("controls[1]");
		if (stored != null && control != null) {
			for (Object property : control.getList("properties")) {
				Object value = stored.get((String) property);
				if (value != null) {
					entity.set((String) property, value);
				}
			}
		}
		return response;
	}

	@Override
	public DataObject update(DataObject root) throws Exception {
		for (Object o : root.getList("entities")) {
			DataObject entity = (DataObject) o;
			DataObject stored = PEOPLE.computeIfAbsent(uniqueName(entity), k -> SDOHelper.create());
			for (String property : new String[] { "cn", "sn", "givenName", "preferredLanguage", "mail", "mobile",
					"timeZone", "jpegPhoto", "password" }) {
				if (entity.isSet(property)) {
					stored.set(property, copy(entity.get(property)));
				}
			}
		}
		return root;
	}

	private static Object copy(Object value) {
		return value instanceof List ? new java.util.ArrayList<Object>((List<?>) value) : value;
	}

	private static String uniqueName(DataObject entity) {
		DataObject identifier = (DataObject) entity.get("identifier");
		return identifier == null ? null : identifier.getString("uniqueName");
	}
}
