package com.ibm.cf.dao.relation.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper for a list of relations. Each entry is emitted as a repeated RelationInstance element
 * with no enclosing list element.
 */
@XmlRootElement(name = "RelationInstances")
@XmlAccessorType(XmlAccessType.FIELD)
public class RelationInstances {
		
    /**
     * List of RelationInstance objects
     * @return List of RelationInstance
     */
    public List<RelationInstance> getRelationInstances() {
        // Returns the live list, or null if no list has been set; no empty list is created.
        return relations;
    }

    /**
     * Set the list of RelationInstance objects
     * @param relations - List of RelationInstance
     */
    public void setRelationInstances(List<RelationInstance> relations) {
        this.relations = relations;
    }

	@XmlElement(name = "RelationInstance")
    private List<RelationInstance> relations = null;    

}
