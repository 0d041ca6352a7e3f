/*
 * Groups the details of one party: its id, a focal value, and lists of names, identifications,
 * addresses and contact points. Each list getter creates an empty list on first use and returns
 * the live list, so callers fill it in place. Each setter replaces its list outright.
 */
package com.ibm.cf.dao.pattern_explorer_data.pojo;

import java.util.ArrayList;
import java.util.List;

public class PeDataDetails {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n";

    private Long id;
    private Integer focal;
    private List<PeDataName> names;
    private List<PeDataIdentification> identification;
    private List<PeDataAddress> addresses;
    private List<PeDataContactPoint> contacts;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFocal() {
        return focal;
    }

    public void setFocal(Integer focal) {
        this.focal = focal;
    }

    public List<PeDataName> getNames() {
        // This follows the same lazy pattern as the other list getters: a null field, whether
        // never set or set to null, yields a new empty list that is kept.
        if (names == null) {
            names = new ArrayList<PeDataName>();
        }
        return this.names;
    }

    public void setNames(List<PeDataName> names) {
        this.names = names;
    }

    /**
     * This writes the names field just as setNames does, so whichever of the two runs last decides
     * the list.
     */
    public void setDetails(List<PeDataName> names) {
        this.names = names;
    }

    public List<PeDataIdentification> getIdentification() {
        if (identification == null) {
            identification = new ArrayList<PeDataIdentification>();
        }
        return this.identification;
    }

    public void setIdentification(List<PeDataIdentification> identification) {
        this.identification = identification;
    }

    public List<PeDataAddress> getAddresses() {
        if (addresses == null) {
            addresses = new ArrayList<PeDataAddress>();
        }
        return this.addresses;
    }

    public void setAddresses(List<PeDataAddress> addresses) {
        this.addresses = addresses;
    }

    public List<PeDataContactPoint> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<PeDataContactPoint>();
        }
        return this.contacts;
    }

    /**
     * The given list itself is stored, so later changes the caller makes to it show through
     * getContacts.
     */
    public void setContacts(List<PeDataContactPoint> contacts) {
        this.contacts = contacts;
    }

}
