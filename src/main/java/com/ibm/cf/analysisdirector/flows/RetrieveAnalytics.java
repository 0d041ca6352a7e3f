/*
 * Finds the approved analytics whose deployment lookups match the objects in a request. For each
 * object in the message data, it takes the lookup types registered for that object's type and
 * builds one deployment lookup per type. Each lookup gets an object id and any compared field
 * values, which are read by reflection from the object data. It then searches for approved
 * analysis elements that match the collected lookups. Lookup types are loaded once per class,
 * while stereotype-to-id maps are cached per name and refreshed after ten minutes, both under the
 * class lock.
 */
package com.ibm.cf.analysisdirector.flows;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.analysisdirector.AnalysisRequestContext;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.AnalysisElementSearchDAO;
import com.ibm.cf.dao.config.DeploymentLookupTypeDAO;
import com.ibm.cf.dao.config.pojo.AnalysisElementPOJO;
import com.ibm.cf.dao.config.pojo.AnalysisElementSearchCriteriaPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupPOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupTypePOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValuePOJO;
import com.ibm.cf.dao.config.pojo.DeploymentLookupValueTypePOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RetrieveAnalytics extends FlowAction<AnalysisRequestContext> {
    public static final String COPYRIGHT
	  = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";
    /**
     * Age in milliseconds after which a cached stereotype map is rebuilt: 10 × 60 × 1000 =
     * 600,000, which is ten minutes.
     */
    private static final long MAX_CACHE_TIME = 10 * 60 * 1000L;
    /** Logging Variable */
    private static final String CLS = RetrieveAnalytics.class.getName();
    private static final CFMLogger logger = CFMLogger.getLogger(RetrieveAnalytics.class.getPackage().getName());
    /**
     * Lookup types grouped by originating object type stereotype; this stays null until a load
     * returns at least one row.
     */
    private static Map<String, List<DeploymentLookupTypePOJO>> typeToLookupMapping = null;
    /**
     * Maps from stereotype name to id, one per object type name, each stamped with the time it was
     * loaded.
     */
    private static Map<String, CachedHashMap<String, Long>> mappings = new HashMap<String, CachedHashMap<String, Long>>();

    /**
     * A HashMap that carries the time it was filled, so getMapping can tell when it has expired.
     */
    static class CachedHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private long timestamp;

	public long getTimestamp() {
	    return timestamp;
	}

	public void setTimestamp(long timestamp) {
	    this.timestamp = timestamp;
	}

	public CachedHashMap() {
	}
    }
    /**
     * Called so that the action can start its work.
     * 
     * @param ctx The flow context for all actions
     * @throws CFException
     */

    @Override
    public void run(AnalysisRequestContext ctx) throws CFException {
	final String methodName = "run";
	logger.entering(CLS, methodName, ctx);
	// Holds the ids of lookup types that match every instance and compare no values. Once the
	// first object adds such a type, later objects skip it so the same unconditional lookup is not
	// added twice. For example, with lookup type 7 set this way and two objects of its type, only
	// the first object yields a lookup.
	Set<Long> allInstancesIncluded = new TreeSet<Long>();
	try {
	    AnalysisElementSearchCriteriaPOJO criteria = new AnalysisElementSearchCriteriaPOJO();
	    List<DeploymentLookupPOJO> list = new ArrayList<DeploymentLookupPOJO>();
	    for (com.ibm.cf.analysis.message.Object obj : ctx.getMessageData()) {
		List<DeploymentLookupTypePOJO> lookupTypes = null;
		// This local name shadows the static cache field; here it holds the type-to-lookup map,
		// which is null if loading produced nothing.
		Map<String, List<DeploymentLookupTypePOJO>> mappings = getLookupMappings();
		if (mappings != null) {
		    lookupTypes = mappings.get(obj.getObjectType().value());
		}
		if (lookupTypes != null) {
		    for (DeploymentLookupTypePOJO s : lookupTypes) {
			if (allInstancesIncluded.contains(s.getId())) {
			    continue;
			}
			/*
			 * if the condition is allInstances are true and there are no valueTypes
			 * defined, then there there is no reason to additionally test this analytic for
			 * further values ...
			 */
			if (s.isAllInstances()
				&& (s.getDeploymentLookupValueTypes() == null || s
					.getDeploymentLookupValueTypes().size() == 0)) {
			    allInstancesIncluded.add(s.getId());
			}
			/*
			 * we handle an instance differently if the lookup and originating object types
			 * are the same as we know what object ID to add ...
			 */
			try {
			    if (s.getOriginatingObjectTypeStereotype().equals(
				    s.getObjectTypeStereotype())) {
				// When the lookup targets the object's own type, the object's id is used directly,
				// or 0 when the lookup covers all instances.
				DeploymentLookupPOJO tmp = new DeploymentLookupPOJO(
					s.getStereotype(),
					s.isAllInstances() ? 0 : obj
						.getObjectID());
				if (obj.getObjectData() != null) {
				    addValues(s, tmp, obj);
				}
				list.add(tmp);
			    } else {
				if (obj.getObjectData() != null) {
				    // Otherwise the target id is read from the object data through a getter named
				    // get plus the originating field, so nothing is added when there is no object
				    // data.
				    String method = "get"
					    + s.getOriginatingObjectField();
				    Class<?> target = obj.getObjectData()
					    .getClass(); // Object! type
				    Method m = target.getMethod(method);
				    if (m != null) {
					Long id = null;
					Object result = m.invoke(obj
						.getObjectData());
					// A Long is used as the id. A String is trimmed and looked up as a stereotype
					// name in the cached map for the lookup's object type, and any other value is
					// looked up as is. If there is no entry, the lookup carries a null id.
					if (result instanceof Long) {
					    id = (Long) result;
					} else if (result instanceof String) {
					    id = getMapping(s.getObjectTypeStereotype())
						    .get(((String) result).trim());
					} else {
					    id = getMapping(s.getObjectTypeStereotype())
						    .get(result);
					}
					DeploymentLookupPOJO tmp = new DeploymentLookupPOJO(
						s.getStereotype(), id);
					addValues(s, tmp, obj);
					list.add(tmp);
				    }
				}
			    }
			} catch (Exception e) {
			    String objectString = CFXmlObject.marshal(obj);
			    CFException cfe = new CFException(
				    CFReason.AD_DEP_LOOK_CONST_FAILED,
				    new Object[] { s.getStereotype(),
					    objectString }, e);
			    cfe.log(logger, CLS, methodName);
			}
		    }
		}
	    }
	    // With no lookups the search is skipped and the context gets an empty list rather than
	    // null.
	    if (list.size() > 0) {
		criteria.setDeploymentLookups(list);
		criteria.setDeploymentStatus(Arrays
			.asList(new String[] { "approved" }));
		// get all approved analytics that have all matching lookups ...
		List<AnalysisElementPOJO> resultList = AnalysisElementSearchDAO
			.getAnalysisElements(criteria);
		ctx.setAnalysisElements(resultList);
	    } else {
		ctx.setAnalysisElements(Collections
			.<AnalysisElementPOJO> emptyList());
	    }
	} catch (DAOException e) {
	    CFException cfe = new CFException(CFReason.GENERAL_DATABASE_ERROR,
		    e);
	    logger.throwing(CLS, methodName, cfe);
	    throw cfe;
	} catch (CFException e) {
	    logger.throwing(CLS, methodName, e);
	    throw e;
	} catch (Exception e) {
	    CFException cfe = new CFException(CFReason.UNKNOWN_ERROR,
		    new Object[] { e.getLocalizedMessage() }, e);
	    cfe.log(logger, CLS, methodName);
	    logger.throwing(CLS, methodName, e);
	    throw cfe;
	}

	logger.exiting(CLS, methodName);
    }

    /**
     * Loads all deployment lookup types on first use and groups them by originating stereotype,
     * under the class lock so that concurrent runs share one load. A database failure is thrown as
     * GENERAL_DATABASE_ERROR. Any other failure is only logged, and the method returns whatever
     * the field then holds. The field is assigned inside the loop, so an empty result leaves it
     * null and the next call queries again.
     */
    private Map<String, List<DeploymentLookupTypePOJO>> getLookupMappings()
	    throws CFException {
	final String methodName = "getLookupMappings";
	synchronized (RetrieveAnalytics.class) {
	    if (typeToLookupMapping == null) {
		Map<String, List<DeploymentLookupTypePOJO>> temp = new HashMap<String, List<DeploymentLookupTypePOJO>>();
		try {
		    List<DeploymentLookupTypePOJO> resultList = DeploymentLookupTypeDAO
			    .getAll();
		    for (DeploymentLookupTypePOJO p : resultList) {
			List<DeploymentLookupTypePOJO> list = temp.get(p
				.getOriginatingObjectTypeStereotype());
			if (list == null) {
			    list = new ArrayList<DeploymentLookupTypePOJO>();
			    temp.put(p.getOriginatingObjectTypeStereotype(),
				    list);
			}
			list.add(p);
			typeToLookupMapping = temp;
		    }
		} catch (DAOException e) {
		    CFException cfe = new CFException(
			    CFReason.GENERAL_DATABASE_ERROR, e);
		    logger.throwing(CLS, methodName, cfe);
		    throw cfe;
		} catch (Exception e) {
		    CFReason.UNKNOWN_ERROR.log(
			    new Object[] { e.getLocalizedMessage() }, e, logger,
			    CLS, methodName);
		}
	    }
	}
	return typeToLookupMapping;
    }

    /**
     * Returns the stereotype-name-to-id map for one object type, rebuilding it under the class
     * lock when it is absent or older than MAX_CACHE_TIME. For example, a map stamped at time T is
     * reused until T + 600,000 ms and rebuilt on the first call after that. Types outside the five
     * handled cases get an empty map, which is cached and stamped like any other.
     */
    private Map<String, Long> getMapping(String mappingName) throws Exception {
	CachedHashMap<String, Long> result = null;
	synchronized (RetrieveAnalytics.class) {
	    result = mappings.get(mappingName);
	    if (result == null || result.getTimestamp() + MAX_CACHE_TIME < System.currentTimeMillis()) {
		CachedHashMap<String, Long> temp = new CachedHashMap<String, Long>();
		ObjectType objectType = ObjectType.fromValue(mappingName);
		List<GenericTypePOJO> resultList = null;
		switch (objectType) {
		case ACCOUNT_TYPE:
		    resultList = GenericTypeDAO
			    .getAll(StereotypeLookupType.ACCOUNT_TYPE);
		    break;
		case PARTY_TYPE:
		    resultList = GenericTypeDAO
			    .getAll(StereotypeLookupType.PARTY_TYPE);
		    break;
		case EVENT_TYPE:
		    resultList = GenericTypeDAO
			    .getAll(StereotypeLookupType.EVENT_TYPE);
		    break;
		case PHYS_OBJECT_TYPE:
		    resultList = GenericTypeDAO
			    .getAll(StereotypeLookupType.PHYSICAL_OBJECT_TYPE);
		    break;
		case TRANSACTION_TYPE:
		    resultList = GenericTypeDAO
			    .getAll(StereotypeLookupType.TRANSACTION_TYPE);
		    break;
		default:
		    break;
		}
		if (resultList != null) {
		    for (GenericTypePOJO p : resultList) {
			temp.put(p.getStereotype(), p.getId());
		    }
		}
		temp.setTimestamp(System.currentTimeMillis());
		mappings.put(mappingName, temp);
		result = temp;
	    }
	}
	return result;
    }

    /**
     * Adds one value to the lookup for each distinct field named by the type's value types, read
     * through that field's getter on the object data, which must be non-null. A null getter result
     * still adds a value that carries only the field name. Numeric fields become BigDecimal: a
     * BigDecimal is kept as is, and other numbers go through their double value, so Integer 5
     * becomes 5.0. Strings and other values are parsed from text, and text that is not a number
     * throws into run's per-lookup catch. Non-numeric fields store the result's toString.
     */
    private void addValues(DeploymentLookupTypePOJO type,
	    DeploymentLookupPOJO lookup, com.ibm.cf.analysis.message.Object obj)
	    throws NoSuchMethodException, InvocationTargetException,
	    IllegalAccessException {
	List<DeploymentLookupValueTypePOJO> valueTypes = type
		.getDeploymentLookupValueTypes();
	if (valueTypes != null) {
	    // ensure that there are no duplicate value types
	    Set<String> values = new HashSet<String>();
	    Class<?> clazz = obj.getObjectData().getClass(); // Object! type
	    for (DeploymentLookupValueTypePOJO lvt : valueTypes) {
		String field = lvt.getObjectValueForComparison();
		if (!values.contains(field)) {
		    Method m = clazz.getMethod("get" + field);
		    if (m != null) {
			Object result = m.invoke(obj.getObjectData());
			DeploymentLookupValuePOJO v = new DeploymentLookupValuePOJO();
			v.setStereoType(field);
			if (result != null) {
			    if (lvt.getNumeric()) {
				if (result instanceof BigDecimal) {
				    v.setNumericValue((BigDecimal) result);
				} else if (result instanceof Number) {
				    v.setNumericValue(BigDecimal.valueOf(((Number) result).doubleValue()));
				} else if (result instanceof String) {
				    v.setNumericValue(new BigDecimal((String) result));
				} else {
				    v.setNumericValue(new BigDecimal(result.toString()));
				}
			    } else {
				v.setTextValue(result.toString());
			    }
			}
			values.add(field);
			lookup.getDeploymentLookupValues().add(v);
		    }
		}
	    }
	}
    }
}
