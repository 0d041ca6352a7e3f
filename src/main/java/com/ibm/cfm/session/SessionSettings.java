package com.ibm.cfm.session;

import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.cfm.rest.RestUtils;

import java.io.IOException;
import java.util.Map;

/**
 * The settings a user keeps in one namespace of the UI (a row of CFCONFIG.SESSION); the settings
 * are stored as JSON text.
 */
public class SessionSettings extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public Long lastUpdateDate;
	protected String uid;
	protected String namespace;
	protected Map<String, Object> settings;

	public SessionSettings() {
		super();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Map<String, Object> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, Object> settings) {
		this.settings = settings;
	}

	/**
	 * The settings as JSON text, null when there are none.
	 */
	public String settingsToString() {
		try {
			return RestUtils.toJsonString(settings);
		} catch (IOException e) {
			// Rethrown unchecked, so callers need no throws clause. An IOException here means the
			// map could not be written as JSON.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Reads the settings from JSON text; null text gives an empty map.
	 */
	public void setSettingsFromString(String s) {
		try {
			this.settings = RestUtils.toMap(s);
		} catch (IOException e) {
			// On failure the assignment is skipped, so the previous settings stay in place.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		// Prints the full settings map, which therefore appears in every trace of a
		// SessionSettings.
		return "SessionSettings [id=" + id + ", uid=" + uid + ", namespace=" + namespace + ", settings=" + settings
				+ ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
