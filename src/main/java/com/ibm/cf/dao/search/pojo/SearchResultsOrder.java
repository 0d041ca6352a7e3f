package com.ibm.cf.dao.search.pojo;

/**
 * Sort order of a search: the common name of the column and the direction (ASC or DESC).
 */
public class SearchResultsOrder {

    private String columnname;
    /**
     * The direction is stored exactly as given; nothing in this class checks it against ASC or
     * DESC.
     */
    private String direction;

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
