/*
 * Holds an object id, its type name and a count, all fixed at construction; the boxed types let
 * any of them be null.
 */
package com.ibm.cf.dao.pattern_explorer_data.pojo;

/**
 * The count for one object of the given type.
 */
public class PeDataCountPOJO {

    private Long objectID;
    private Long count;
    private String objectType;

    public PeDataCountPOJO(Long objectID, Long count, String objectType) {
        this.objectID = objectID;
        this.count = count;
        this.objectType = objectType;
    }

    public Long getObjectID() {
        return objectID;
    }

    public Long getCount() {
        return count;
    }

    public String getObjectType() {
        return objectType;
    }

}
