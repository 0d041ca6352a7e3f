/*
 * Stores a range's lower and upper bounds as plain strings, kept exactly as set, with no parsing,
 * null check or ordering check.
 */
package com.ibm.cf.common.util;

import com.ibm.cf.dao.common.pojo.CFObject;

public class DateRange extends CFObject {

    private String minimum;
    
    private String maximum;
    
    public void setMin(String min) {
        minimum = min;
    }
    
    public String getMinimum() {
        return minimum;
    }
    
    public String getMaximum() {
        return maximum;
    }
    
    public void setMax(String max) {
        maximum = max;
    }
}
