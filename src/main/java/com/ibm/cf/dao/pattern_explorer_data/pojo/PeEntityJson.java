package com.ibm.cf.dao.pattern_explorer_data.pojo;

import java.util.List;

/**
 * Pattern explorer data of one resolved entity: the entity reference, and the details of each of its parties.
 */
public class PeEntityJson {

    /**
     * count is set on its own and never derived from details here, so it can differ from the list
     * size.
     */
    private int count;
    private String reference;
    /**
     * Stays null until setDetails is called.
     */
    private List<PeDataDetails> details;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public List<PeDataDetails> getDetails() {
        return details;
    }

    public void setDetails(List<PeDataDetails> details) {
        this.details = details;
    }

}
