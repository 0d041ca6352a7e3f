/*
 * Loads the endpoint URL, credential alias name and job poll interval from the system property
 * table once, and keeps them in one lazily created shared instance. getInstance initializes the
 * store under the class lock before publishing it. Each property falls back to a default when its
 * row or value is missing or the DAO fails. Credentials are not stored here but are read from the
 * alias on every getCadsWebServicesUserPassToken call.
 */
package com.ibm.cf.spssadaptor;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.spssadaptor.utils.MessagePasser;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.security.PasswordCredential;

/**
 * Class which retrieves various values from the System Property table
 * and stores them in a singleton class.
 *
 */
public class SPSSConfigurationStore {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n" +
    									   "PID 5725-P56\n\n" +
    									   "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\n" +
    									   "US Government Users Restricted Rights - Use, duplication or\n" +
    									   "disclosure restricted by GSA ADP Schedule Contract with\n" +
    									   "Acme Corp.\n\n";

	private final static String CLS = SPSSConfigurationStore.class.getName();
	private final static Logger logger = Logger.getLogger(SPSSConfigurationStore.class.getPackage().getName());

	/**
	 * Assigned only by getInstance, after initialize returns.
	 */
	private static SPSSConfigurationStore instance = null;
	private boolean initialized = false;
	private URL cadsWebServicesURL = null;
	private String cadsWebServicesJ2CAlias = null;
	private long cadsJobPollInterval = 0;

	public static synchronized SPSSConfigurationStore getInstance() {
		if (instance == null) {
			SPSSConfigurationStore store = new SPSSConfigurationStore();
			store.initialize();
			instance = store;
		}
		return instance;
	}

	public URL getCadsWebServicesURL() throws CFException {
		return cadsWebServicesURL;
	}

	public long getCadsJobPollInterval() throws CFException {
		return cadsJobPollInterval;
	}

	public String[] getCadsWebServicesUserPassToken() throws CFException {
		final String methodName = "getCadsWebServicesUserPassToken";

		// Retrieve the userid and password for the J2C alias name
		J2CAuthAlias alias = new J2CAuthAlias(cadsWebServicesJ2CAlias);

		// Get the credentials
		PasswordCredential pc = null;
		try {
			pc = alias.getCredentials();
		} catch (Exception e) {
			// On any lookup failure the error is logged and reported, and both user name and
			// password come back as empty strings.
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
			cfe.log(logger, Level.WARNING, CLS, methodName);
			MessagePasser.sendFailMessageToQueue();
		}

		// Get userid
		String userName = pc == null ? "" : pc.getUserName();
		// Get the password
		String password = pc == null ? "" : new String(pc.getPassword());
		return new String[]{userName, password};
	}

	private synchronized void initialize() {
		@SuppressWarnings("unused")
		final String methodName = "initialize";
		if (!initialized) {
			String cadsWebServicesBaseURL = getProperty("CF.SPSS.CONN.CADSBaseURL", "http://localhost:9080/");
			// A trailing slash is added if missing, so a base ending in ":9080" becomes ":9080/"
			// before "process/services/ProcessManagement" is appended.
			if (!cadsWebServicesBaseURL.endsWith("/")) {
				cadsWebServicesBaseURL = cadsWebServicesBaseURL.concat("/");
			}
			try {
				cadsWebServicesURL = new URL(cadsWebServicesBaseURL + "process/services/ProcessManagement");
			} catch (Exception e) {
				CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
				cfe.log(logger, CLS, "initialize");
				MessagePasser.sendFailMessageToQueue();
			}
			cadsWebServicesJ2CAlias = getProperty("CF.SPSS.CONN.J2CAlias", "CFSPSSUser");
			// A non-numeric value throws NumberFormatException out of getInstance and instance
			// stays unset, so a later getInstance call retries.
			cadsJobPollInterval = Long.parseLong(getProperty("CF.SPSS.ADAPTER.JobPollInterval", "1000"));
			initialized = true;
		}
	}

	private String getProperty(String stereotype, String defaultValue) {
		// The result is the stored value, or the default when the row is missing, its value is
		// null, or the DAO throws. Either way it is trimmed.
		String result = defaultValue;
		try {
			SystemPropertyStereoTypePOJO pojo = SystemPropertyDAO.getSystemPropertyByStereoType(stereotype);
			if (pojo != null) {
				result = pojo.getValue();
				if (result == null) {
					result = defaultValue;
				}
			}
		} catch (DAOException e) {
			MessagePasser.sendFailMessageToQueue();
		}

		return result.trim();
	}
}
