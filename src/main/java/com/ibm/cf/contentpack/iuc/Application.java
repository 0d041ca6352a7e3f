/*
 * Maps the XML application element onto a BaseDeploy subtype with four repeated child element
 * lists. JAXB reads and writes these lists in propOrder sequence. Each getter creates its list on
 * first call, so callers never get null. Callers add or remove items on the returned live list,
 * since this class adds no setters for it.
 */
package com.ibm.cf.contentpack.iuc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "application")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Application", propOrder = {
    "mdbActivationSpec",
    "mdbQueue",
    "mapRunasRolesUser",
    "mapResrefEjb"
})
public class Application
    extends BaseDeploy
{

    // All four lists are optional and empty when absent.
    @XmlElement(name = "mdb-activation-spec")
    protected List<MDBActivationSpec> mdbActivationSpec;
    // Each mdb-queue element becomes one MDBQueue entry, kept in the order it appears in the
    // document.
    @XmlElement(name = "mdb-queue")
    protected List<MDBQueue> mdbQueue;
    @XmlElement(name = "map-runas-roles-user")
    protected List<MapRunAsRolesToUser> mapRunasRolesUser;
    @XmlElement(name = "map-resref-ejb")
    protected List<MapResRefToEJB> mapResrefEjb;

    // Every call after the first returns the same list instance, so changes made through it are
    // what gets marshalled.
    public List<MDBActivationSpec> getMdbActivationSpec() {
        if (mdbActivationSpec == null) {
            mdbActivationSpec = new ArrayList<MDBActivationSpec>();
        }
        return this.mdbActivationSpec;
    }

    public List<MDBQueue> getMdbQueue() {
        if (mdbQueue == null) {
            mdbQueue = new ArrayList<MDBQueue>();
        }
        return this.mdbQueue;
    }

    public List<MapRunAsRolesToUser> getMapRunasRolesUser() {
        if (mapRunasRolesUser == null) {
            mapRunasRolesUser = new ArrayList<MapRunAsRolesToUser>();
        }
        return this.mapRunasRolesUser;
    }

    // Only propOrder sets the output element order; the order in which these getters are declared
    // has no effect.
    public List<MapResRefToEJB> getMapResrefEjb() {
        if (mapResrefEjb == null) {
            mapResrefEjb = new ArrayList<MapResRefToEJB>();
        }
        return this.mapResrefEjb;
    }

}
