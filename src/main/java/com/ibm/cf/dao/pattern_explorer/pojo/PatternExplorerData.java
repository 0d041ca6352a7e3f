/*
 * Carries the pattern-explorer result for one party: a party id plus a list of PEData rows, each
 * holding the invoice, loss-event, claim and source-system values of one record. Rows are built by
 * getPEData and become part of the result only once the caller adds them to the list returned by
 * getData. toJson turns the whole object into a JSON string with Jackson, which reads it through
 * its getters.
 */
package com.ibm.cf.dao.pattern_explorer.pojo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class PatternExplorerData {

    private Long partyId;
    private List<PEData> data;

    /*
     * Constructor
     *
     */
    public PatternExplorerData(Long partyId) {
        super();
        this.partyId = partyId;
    }

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n";

    public Long getPartyId() {
        return partyId;
    }

    public void setPartyId(Long partyId) {
        this.partyId = partyId;
    }

    public List<PEData> getData() {
        // The list is created on first access, so this never returns null and callers add rows
        // straight into the returned live list. Because Jackson reads through this getter, an
        // object with no rows serializes data as an empty array.
        if (data == null) {
            data = new ArrayList<PatternExplorerData.PEData>();
        }
        return this.data;
    }

    public PEData getPEData(Long invoiceId, Long lossEventId, String invoice, String claim, String sourceSystem, String lossEvent) {

        // PEData is an inner class, so it is created here against this object. The new row is
        // returned but is not added to data.
        PEData retData = new PEData();
        retData.setInvoiceId(invoiceId);
        retData.setLossEventId(lossEventId);
        retData.setInvoice(invoice);
        retData.setClaim(claim);
        retData.setSourceSystem(sourceSystem);
        retData.setLossEvent(lossEvent);

        return retData;
    }

    protected class PEData {

        private Long invoiceId;
        private Long lossEventId;
        private String lossEvent;
        private String claim;
        private String invoice;
        private String sourceSystem;

        public Long getInvoiceId() {
            return invoiceId;
        }

        public void setInvoiceId(Long invoiceId) {
            this.invoiceId = invoiceId;
        }

        public Long getLossEventId() {
            return lossEventId;
        }

        public void setLossEventId(Long lossEventId) {
            this.lossEventId = lossEventId;
        }

        public String getLossEvent() {
            return lossEvent;
        }

        public void setLossEvent(String lossEvent) {
            this.lossEvent = lossEvent;
        }

        public String getClaim() {
            return claim;
        }

        public void setClaim(String claim) {
            this.claim = claim;
        }

        public String getInvoice() {
            return invoice;
        }

        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }

        public String getSourceSystem() {
            return sourceSystem;
        }

        public void setSourceSystem(String sourceSystem) {
            this.sourceSystem = sourceSystem;
        }

    }

    public String toJson() {

        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter writer = mapper.writer();
        String result = null;
        try {
            result = writer.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // A serialization failure is returned as text with this prefix instead of being
            // thrown, so callers get a non-JSON string rather than an exception.
            result = "JsonProcessingException:" + e.getMessage();
        }
        return result;
    }

    public static void main(String[] args) {

    }
}
