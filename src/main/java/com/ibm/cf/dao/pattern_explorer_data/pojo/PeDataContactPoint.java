package com.ibm.cf.dao.pattern_explorer_data.pojo;

/**
 * One contact point of a party and the name of its type.
 */
public class PeDataContactPoint {

    private String contact;
    private String type;

    /**
     * Values are stored as given, null included; there are no setters.
     */
    public PeDataContactPoint(String contact, String type) {
        this.contact = contact;
        this.type = type;
    }

    public String getContact() {
        return contact;
    }

    public String getType() {
        return type;
    }

}
