/*
 * Holds one party address fixed at construction; there are no setters, so every field keeps the
 * value passed to the constructor.
 */
package com.ibm.cf.dao.pattern_explorer_data.pojo;

/**
 * One address of a party; isPrimary is 1 for the primary address, else 0.
 */
public class PeDataAddress {

    private int isPrimary;
    private String type;
    private String line1;
    private String line2;
    private String city;
    private String state;
    private String code;

    /**
     * Takes its values by position in the same order as the fields, so swapping two string
     * arguments, such as city and state, still compiles.
     */
    public PeDataAddress(int isPrimary, String type, String line1, String line2, String city, String state, String code) {
        this.isPrimary = isPrimary;
        this.type = type;
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.state = state;
        this.code = code;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public String getType() {
        return type;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

}
