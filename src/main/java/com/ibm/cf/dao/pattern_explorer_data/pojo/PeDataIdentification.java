package com.ibm.cf.dao.pattern_explorer_data.pojo;

/**
 * One identification of a party: its reference number and the name of its type.
 */
public class PeDataIdentification {

    private String refNo;
    private String type;

    /**
     * Values are stored as given, null included; there are no setters.
     */
    public PeDataIdentification(String refNo, String type) {
        this.refNo = refNo;
        this.type = type;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getType() {
        return type;
    }

}
