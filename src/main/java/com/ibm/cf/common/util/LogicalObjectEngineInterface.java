/*
 * Declares two JSON-returning searchObjects forms, one paged by offset and page size over nested
 * tuple criteria and one taking a single ID, plus a Long-returning third method.
 */
package com.ibm.cf.common.util;

import com.ibm.json.java.JSONObject;

import java.util.List;

public interface LogicalObjectEngineInterface {    
    public JSONObject searchObjects(Long folioID, Long templateID, List<Long> relatedInstance, 
            Long offset, Long pageSize, List<List<LogicalObjectSearchTuple>> search);

    public JSONObject searchObjects(Long searchID);

    public Long searchCreateSearch(Long folioID, Long templateID, List<List<LogicalObjectSearchTuple>> search);
}
