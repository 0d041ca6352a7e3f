/*
 * Holds the party ids that a pattern-explorer search is run for and renders them as JSON, shaped
 * like the sample in the field comment.
 */
package com.ibm.cf.dao.pattern_explorer.pojo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class PatternExplorerSearchCriteria {

    /**
     * { "partyIds":[1395141,1395547] }
     */
    private List<Long> partyIds = null;

    /*
     * Constructor
     */
    public PatternExplorerSearchCriteria() {
    }

    public String toJson() {

        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer();
        String result = null;
        try {
            result = writer.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            result = "JsonProcessingException:" + e.getMessage();
        }
        return result;
    }

    public List<Long> getPartyIds() {
        // The list is created lazily so callers can add ids to the returned live list. After
        // setPartyIds(null), the next call starts a fresh empty list.
        if (partyIds == null) {
            partyIds = new ArrayList<Long>();
        }
        return partyIds;
    }

    public void setPartyIds(List<Long> partyIds) {
        this.partyIds = partyIds;
    }

}
