package com.ibm.cf.handler.internal;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.message.Property;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.handler.IFolioHandler;
import com.ibm.cf.handler.IFolioPropertyHandler;
import com.ibm.cf.ws.RulesMessageHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * <p>
 * ODMHandler implements both the IFolioPropertyHandler and IFolioHandler interfaces
 * </p>
 * 
 */
public class ODMHandler implements IFolioPropertyHandler, IFolioHandler {

    public static final String COPYRIGHT = 
    "\n\n"
        +"Licensed Materials - Property of Acme\n\n"
	+"PID 5725-P56\n\n"
        +"(C) Copyright Acme Inc. 2013, 2017  All Rights Reserved\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with\n"
        +"Acme Inc.\n\n";
    
	private static final String CLS = ODMHandler.class.getName();
	private static final CFMLogger _logger = CFMLogger.getLogger(CLS);

	// ODM connection settings read from the system configuration
	private String odmResURL = null;
	private String odmRuleset = null;

	/**
	 * Per-instance state that accumulates across property runs for one folio; the folio-level run
	 * sends it to ODM and then clears it, so one instance must not interleave folios.
	 */
	protected List<Property> propertiesForODM = new ArrayList<>();

	/**
	 * Keyed by property type stereotype; a later property with the same stereotype replaces the
	 * earlier one, so only the last survives when results are written back.
	 */
	Map<String, com.ibm.cf.dao.folio.pojo.Property> propMap = new HashMap<>();

    /**
	 * Collects the given folio property for the ODM rule engine.
	 * <p>
     * Add the property to a list of properties to send over to ODM for running of the rules
	 * </p>
	 * 
	 * @param folio
	 * @param property the property to process
	 * @param iterator over the folio properties
	 * @throws Exception
	 */
	@Override
	public void run(final Folio folio, final com.ibm.cf.dao.folio.pojo.Property property, final Iterator<com.ibm.cf.dao.folio.pojo.Property> iterator)
			throws Exception {

		// Both settings must be configured and the property needs a stereotype, otherwise the
		// property is silently not sent to ODM.
		if (this.odmResURL != null && this.odmRuleset != null && property.getType() != null
				&& property.getType().getStereotype() != null) {

			String form;

			// A missing or blank form stereotype falls back to "string" so every property sent has
			// a form.
			if (property.getType().getForm() != null && property.getType().getForm().getStereotype() != null
					&& !property.getType().getForm().getStereotype().trim().isEmpty()) {
				form = property.getType().getForm().getStereotype();
			} else {
				form = "string";
			}

			addPropertyForODM(propertiesForODM, property.getType().getStereotype(), property.getValue(), form);

			propMap.put(property.getType().getStereotype(), property);
		}
    }

    /**
	 * Runs the ODM rule engine on the passed in folio.
	 * <p>
     * Adds the folio's context, value, score, basket and priority to the collected properties, executes each
     * configured ruleset and writes the results back to the folio
	 * </p>
	 * 
	 * @param folio
	 * @throws Exception
	 */
	@Override
	public void run(final Folio folio) throws Exception {

		// Without both ODM settings the folio is left untouched and the collected lists are not
		// cleared.
		if (this.odmResURL != null && this.odmRuleset != null) {

			if (folio.getContext() != null) {
				addPropertyForODM(propertiesForODM, "cf.caseprop.context", folio.getContext().getStereotype(),
						"string");
			}

			if (folio.getValue() != null) {
				addPropertyForODM(propertiesForODM, "cf.caseprop.value", folio.getValue().getStereotype(),
						"string");
			}

			if (folio.getScore() != null) {
				addPropertyForODM(propertiesForODM, "cf.caseprop.score", folio.getScore().toPlainString(),
						"float");
			}

			if (folio.getBasket() != null) {
				addPropertyForODM(propertiesForODM, "createBasket", folio.getBasket().getStereotype(),
						"string");
			}

			if (folio.getPriority() != null) {
				addPropertyForODM(propertiesForODM, "createPriority", folio.getPriority().getStereotype(),
						"string");
			}
			
			// The ruleset setting is a comma separated list, e.g. "a, b" runs "a" then "b"; each
			// call merges its response into the same property list, so later rulesets see earlier
			// results.
			StringTokenizer rulesetList = new StringTokenizer(odmRuleset, ",");

			while (rulesetList.hasMoreElements()) {
				final String ruleset = rulesetList.nextToken().trim();

				try {
					executeRulesMessageHandler(ruleset);
				} catch (CFException cfe) {
					// The original exception is wrapped with the ruleset name and URL; remaining
					// rulesets are skipped and the lists stay uncleared.
					throw new CFException(CFReason.ODM_RULE_EXECUTION_ERROR,
							new String[] { ruleset, odmResURL, cfe.getLocalizedMessage() });
				}
			}

			translateODMPropertiesForFolio(propMap, propertiesForODM, folio);

			// Clearing after write-back readies this instance for the next folio.
			propMap.clear();
			propertiesForODM.clear();
		}
	}

	@Override
	public void initialise() throws Exception {

		odmResURL = getCFProp("CF.DM.ODM.RES.URL");
		odmRuleset = getCFProp("CF.ODM.AlertRouting");
	}

	@Override
	public void cleanUp() throws Exception {
		// stub
	}

	private void addPropertyForODM(final List<Property> propertiesForODM, final String type, final String value,
			final String form) {
		Property property = new Property();
		property.setType(type);
		property.setValue(value);
		property.setForm(form);
		propertiesForODM.add(property);
	}

	private void translateODMPropertiesForFolio(final Map<String, com.ibm.cf.dao.folio.pojo.Property> propMap,
			final List<Property> propertiesForODM, final Folio folio) {

		final String METHOD_NAME = "translateODMPropertiesForFolio";

		_logger.entering(CLS, METHOD_NAME, new Object[] { propMap, propertiesForODM, folio });

		// Types are matched exactly; the five reserved names map onto folio fields rather than
		// folio properties.
		if (propertiesForODM != null) {
			for (Property property : propertiesForODM) {
				if (property.getType() != null && !property.getType().trim().isEmpty()) {
					if (property.getValue() != null && !property.getValue().trim().isEmpty()) {
						if (property.getType().equals("cf.caseprop.context")) {
							if (folio.getContext() == null) {
								folio.setContext(new GenericType());
							}

							folio.getContext().setStereotype(property.getValue());
						} else if (property.getType().equals("cf.caseprop.value")) {
							if (folio.getValue() == null) {
								folio.setValue(new Value());
							}

							folio.getValue().setStereotype(property.getValue());
						} else if (property.getType().equals("cf.caseprop.score")) {
							// An unparsable score keeps the folio's existing score instead of
							// failing the run.
							try {
								folio.setScore(new BigDecimal(property.getValue()));
							} catch (NumberFormatException e) {
								_logger.logp(Level.FINER, CLS, METHOD_NAME, "Score of [" + property.getValue()
										+ "] ignored as it is invalid");
							}
						} else if (property.getType().equals("createBasket")) {
							if (folio.getBasket() == null) {
								folio.setBasket(new Basket());
							}

							folio.getBasket().setStereotype(property.getValue());
						} else if (property.getType().equals("createPriority")) {
							if (folio.getPriority() == null) {
								folio.setPriority(new GenericType());
							}

							folio.getPriority().setStereotype(property.getValue());
						} else // A property other than context, value, score, basket, or priority.
						{
							// Unknown types returned by ODM become new folio properties; known
							// ones are updated in place.
							com.ibm.cf.dao.folio.pojo.Property folioProperty = propMap.get(property.getType());

							if (folioProperty != null) {
								folioProperty.setValue(property.getValue());
							} else {
								com.ibm.cf.dao.folio.pojo.Property newProperty = new com.ibm.cf.dao.folio.pojo.Property();
								newProperty.setValue(property.getValue());
								PropertyType type = new PropertyType();
								type.setStereotype(property.getType());
								newProperty.setType(type);
								propMap.put(property.getType(), newProperty);
							}
						}
					} else if (propMap.get(property.getType()) != null) {
						propMap.remove(property.getType());
					}
				}
			}

			// The folio's property list is fully replaced by the map contents, so ordering follows
			// the HashMap, not the input.
			folio.setProperties(new ArrayList<com.ibm.cf.dao.folio.pojo.Property>(propMap.values()));
		}

		_logger.exiting(CLS, METHOD_NAME);
	}

	/**
	 * Cache lifetime in milliseconds, so configuration is reread at most once a minute.
	 */
	private static final long CF_PROPS_CACHE_TIMEOUT = 60000L;
	private static volatile long CF_PROPS_CACHE_LASTCHECKED = 0L;
	private static final Object CF_PROPS_CACHE_LOCK = new Object();
	private static Map<String, String> CF_PROPS = new ConcurrentHashMap<String, String>(30);
	
	
	/**
	 * Method will return the configured value for the given prop name, or null if there is none.
	 */
	public static String getCFProp(String propName) {
		Object res = getCF_PROPS().get(propName);
		return (res == null) ? null : res.toString();
	}
	
	/**
	 * Method will return the configured value for the given prop name as an int, or the defaultValue if there is none.
	 */
	public static int getCFProp(String propName, int defaultValue) {
		Object res = getCF_PROPS().get(propName);
		// A configured non-numeric value throws NumberFormatException rather than returning the
		// default.
		return (res == null) ? defaultValue : Integer.parseInt(res.toString());
	}
	
	
	/**
	 * @return The cached properties, refreshed from the system property tables once the cache timeout has passed.
	 */
	public static Map<String,String> getCF_PROPS() {
		final String methodName = "getCF_PROPS";
		synchronized (CF_PROPS_CACHE_LOCK) {
			// Zero means never loaded, forcing a load on first call regardless of the clock.
			if(0L==CF_PROPS_CACHE_LASTCHECKED || System.currentTimeMillis() - CF_PROPS_CACHE_LASTCHECKED >= CF_PROPS_CACHE_TIMEOUT) {
				try {
					Map<String,String> p = getCFProperties();
					//Overlay any new props over the old map (ie if a prop is removed, it will remain in the local copy but that shouldn't be a problem)
					CF_PROPS.putAll(p);
					// Only a successful reload resets the timer, so a failure retries on the next
					// call.
					CF_PROPS_CACHE_LASTCHECKED = System.currentTimeMillis();
				} catch (CFException e) { //Log any failure; the refresh is retried on a later call
					e.log(_logger, Level.SEVERE, CLS, methodName);
				}
			}
		}
		return CF_PROPS;
	}

	/**
	 * Reads the CF.REST., CF.DM.ODM. and CF.ODM. property values from the config tables.
	 *
	 * @return map of property name to trimmed value
	 * @throws CFException
	 */
	private static Map<String, String> getCFProperties() throws CFException {
		final String methodName = "getCFProperties";
		final Map<String, String> props = new HashMap<String, String>(16);

		try {
			// All three prefixes share one map, so a key present under more than one lookup takes
			// the last read value.
			Map<String, SystemPropertyPOJO> m = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.REST.");
			if (m != null) {
				for (String k : m.keySet()) {
					SystemPropertyPOJO sysProp = m.get(k);
					if (sysProp != null && sysProp.getValue() != null) {
						props.put(k, sysProp.getValue().trim());
					}
				}
			}
			m = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.DM.ODM.");
			if (m != null) {
				for (String k : m.keySet()) {
					SystemPropertyPOJO sysProp = m.get(k);
					if (sysProp != null && sysProp.getValue() != null) {
						props.put(k, sysProp.getValue().trim());
					}
				}
			}
			m = SystemPropertyDAO.getSystemPropertiesWithStereotypePrefix("CF.ODM.");
			if (m != null) {
				for (String k : m.keySet()) {
					SystemPropertyPOJO sysProp = m.get(k);
					if (sysProp != null && sysProp.getValue() != null) {
						props.put(k, sysProp.getValue().trim());
					}
				}
			}
		} catch (DAOException e) {
			_logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage());
		}
		
		return props;
	}

	public void executeRulesMessageHandler(String ruleset) throws CFException {
		RulesMessageHandler.mergeResponseToProps(odmResURL, ruleset, propertiesForODM);
	}

	public void setODMProperties(String url, String ruleSet) {
		this.odmResURL = url;
		this.odmRuleset = ruleSet;
	}

	public List<Property> getODMProperties() {
		return propertiesForODM;
	}
}
