package com.ibm.cf.dao.referenceFact.pojo;

import com.ibm.cf.dao.common.pojo.ObjectRef;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Filter for a fact-set query: focal objects, stereotypes and a grouped id query map.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceFactFilter", propOrder = { "focalObjects", "stereotypes", "queryMap" })
public class ReferenceFactFilter {

    protected List<ObjectRef> focalObjects;
    protected List<String> stereotypes;
    /*
     * queryMap is a LinkedHashMap, used to build queries the map is structured like an SQL query:
     * 
     * SQL: (x or y) and (a or b) and (1 or 2)
     * Map: (x, y), (a, b), (1, 2)
     * 
     * keys (x , a, 1) must have at least one row (value) in the set in order for a reference fact to be a member of the set
     */
    // LinkedHashMap preserves the insertion order of the entries.
    private LinkedHashMap<Long, ArrayList<Long>> queryMap;

    /**
     * Gets the value of the focalObjects property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the focalObjects property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFocalObjects().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ObjectRef }
     * 
     * 
     */
    public List<ObjectRef> getFocalObjects() {
        if (focalObjects == null) {
            focalObjects = new ArrayList<ObjectRef>();
        }
        return this.focalObjects;
    }

    /**
     * 
     * Gets the stereotypes for querying column data or fact sets.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getStereotypes() {
        if (stereotypes == null) {
            stereotypes = new ArrayList<String>();
        }
        return this.stereotypes;
    }

    /**
     * Gets the value of the queryMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live map, not a snapshot. Therefore any modification you make to the returned map will be present
     * inside the JAXB object.
     * 
     * <p>
     * For example, to add a new entry, do as follows:
     * 
     * <pre>
     * getQueryMap().put(key, values);
     * </pre>
     * 
     * 
     */
    public LinkedHashMap<Long, ArrayList<Long>> getQueryMap() {
        if (queryMap == null) {
            // Kept as a LinkedHashMap rather than a plain Map so the groups keep the order they
            // were put in.
            queryMap = new LinkedHashMap<Long, ArrayList<Long>>();
        }
        return this.queryMap;
    }

    public void setQueryMap(LinkedHashMap<Long, ArrayList<Long>> queryMap) {
        this.queryMap = queryMap;
    }

}
