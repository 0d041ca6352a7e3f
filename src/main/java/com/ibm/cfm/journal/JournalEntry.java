/*
 * Carries one journal row and converts it to and from JSON. It does not override equals or
 * hashCode, so BaseDataImpl makes any two entries equal with hash 1.
 */
package com.ibm.cfm.journal;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One journal entry (a row of IOC.JOURNAL): the id of an item recorded under a name by a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JournalEntry extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String name;
	public String id;
	public String uid;
	public Long lastUpdateDate;

	public JournalEntry() {
		super();
	}

	public JournalEntry(String name, String id, String uid) {
		super();
		this.name = name;
		this.id = id;
		this.uid = uid;
	}

	/**
	 * Text with properties not declared here still parses, and a property missing from the text
	 * leaves its field null.
	 */
	public static JournalEntry toObject(String s) throws IOException {
		return JSONUtils.objectMapper.readValue(s, JournalEntry.class);
	}

	public String toJsonString() throws IOException {
		return JSONUtils.objectMapper.writeValueAsString(this);
	}

	@Override
	public String toString() {
		return "JournalEntry [name=" + name + ", id=" + id + ", uid=" + uid + ", lastUpdateDate=" + lastUpdateDate + "]";
	}
}
