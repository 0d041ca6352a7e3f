package com.ibm.cf.node.caseMessage.internal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is a helper object used by automation services in a case domain. A case
 * content ref holds one content element of a case document: the content value
 * and its MIME type.
 */
public class CaseContentRef {

    protected String value;

    protected String mimeType;

    @JsonProperty("value")
    public String getValue() {
        return value;
    }

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    @JsonProperty("mimeType")
    public String getMimeType() {
        return mimeType;
    }

    /**
     * The parameter is named value, but only mimeType is set.
     */
    @JsonProperty("mimeType")
    public void setMimeType(String value) {
        this.mimeType = value;
    }

    @Override
    public String toString() {
        // Unset fields print as "null".
        return "CaseContentRef [value=" + this.value + ", mimeType=" + this.mimeType + "]";
    }

}
