package com.ibm.cf.node.caseMessage.internal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper object used by automation services in a case
 * domain. A case document ref contains the reference of the document to be
 * added to the case. It may contain only an id reference to an already existing
 * document or all the references to create a new one and eventually send it
 * to a specific folder in the repository.
 * 
 */
public class CaseDocumentRef {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n\nPID 5725-P56\n\n(C) Copyright Sample Vendor Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n";

    /**
     * The Jackson property names below match the field names, so the JSON keys equal these names.
     */
    protected String documentClass;

    protected String documentTitle;

    protected List<CaseContentRef> contentReference;

    protected List<String> foldersFiledIn;

    /**
     * Boxed so an absent JSON value stays null; the getter turns null into true.
     */
    protected Boolean isMajorVersion;

    @JsonProperty("documentClass")
    public String getDocumentClass() {
        return documentClass;
    }

    @JsonProperty("documentClass")
    public void setDocumentClass(String value) {
        this.documentClass = value;
    }

    @JsonProperty("documentTitle")
    public String getDocumentTitle() {
        return documentTitle;
    }

    @JsonProperty("documentTitle")
    public void setDocumentTitle(String value) {
        this.documentTitle = value;
    }

    @JsonProperty("contentReference")
    public List<CaseContentRef> getContentReference() {
        // Lazily created so callers can always add to it; there is no setter, so deserialization
        // fills the returned list.
        if (contentReference == null) {
            contentReference = new ArrayList<CaseContentRef>();
        }
        return this.contentReference;
    }

    @JsonProperty("foldersFiledIn")
    public List<String> getFoldersFiledIn() {
        if (foldersFiledIn == null) {
            foldersFiledIn = new ArrayList<String>();
        }
        return this.foldersFiledIn;
    }

    @JsonProperty("isMajorVersion")
    public boolean getIsMajorVersion() {
        // Defaults to a major version when the flag was never set or was sent as null.
        if (isMajorVersion == null)
            return true;
        return isMajorVersion;
    }

    @JsonProperty("isMajorVersion")
    public void setIsMajorVersion(Boolean value) {
        this.isMajorVersion = value;
    }
    
    /**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints the raw fields, so never-touched lists show as null and an unset isMajorVersion
		// shows null, not the true the getter would report.
		sb.append("CaseDocumentRef").append(" [").append("documentClass=")
				.append(this.documentClass).append(", ").append("documentTitle=")
				.append(this.documentTitle).append(", ").append("contentReference=")
				.append(this.contentReference).append(", ").append("foldersFiledIn=")
				.append(this.foldersFiledIn).append(", ").append("isMajorVersion=")
				.append(this.isMajorVersion).append("]");
		return sb.toString();
	}

}
