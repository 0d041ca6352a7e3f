package com.ibm.cf.dao.pattern_explorer_data.pojo;

/**
 * One name of a party and the name of its type.
 */
public class PeDataName {

    private String text;
    private String type;

    /**
     * Values are stored as given, null included; there are no setters.
     */
    public PeDataName(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

}
