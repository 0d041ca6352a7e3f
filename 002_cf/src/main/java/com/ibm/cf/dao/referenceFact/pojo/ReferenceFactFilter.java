/*
 * JAXB-bound filter holding focal object references and stereotype names, marshalled straight from
 * its fields with focalObjects first.
 */
package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.common.pojo.ObjectRef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactFilter", propOrder = {
    "focalObjects",
    "stereotypes"
})
public class ReferenceFactFilter {

    protected List<ObjectRef> focalObjects;
    protected List<String> stereotypes;

    // Each getter creates an empty list on first access and returns the live list. There are no
    // setters, so callers add entries to the returned list directly.
    public List<ObjectRef> getFocalObjects() {
        if (focalObjects == null) {
            focalObjects = new ArrayList<>();
        }
        return this.focalObjects;
    }

    public List<String> getStereotypes() {
        if (stereotypes == null) {
            stereotypes = new ArrayList<>();
        }
        return this.stereotypes;
    }

}
