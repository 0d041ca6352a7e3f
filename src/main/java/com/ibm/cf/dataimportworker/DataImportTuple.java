/*
 * Holds one column assignment of an import: the source element read from, the destination element
 * written to, and the mapping element that carries its SQL and meta actions. The SQL builder reads
 * all three for each tuple.
 */
package com.ibm.cf.dataimportworker;

import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

public class DataImportTuple {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$

    private MetadataElementPOJO srcPojo;
    private MetadataElementPOJO destPojo;
    private MappingElementPOJO mappingElement;

    /**
     * Stores the three references as given, without null checks; the SQL builder later
     * dereferences each one, and the setters can replace them afterwards.
     */
    public DataImportTuple(MetadataElementPOJO srcPojo, MetadataElementPOJO destPojo, MappingElementPOJO mappingElement){
        this.srcPojo=srcPojo;
        this.destPojo=destPojo;
        this.mappingElement=mappingElement;
    }

    public MappingElementPOJO getMappingElement() {
        return mappingElement;
    }
    public void setMappingElement(MappingElementPOJO mappingElement) {
        this.mappingElement = mappingElement;
    }
    public MetadataElementPOJO getSrcPojo() {
        return srcPojo;
    }
    public void setSrcPojo(MetadataElementPOJO srcPojo) {
        this.srcPojo = srcPojo;
    }
    public MetadataElementPOJO getDestPojo() {
        return destPojo;
    }
    public void setDestPojo(MetadataElementPOJO destPojo) {
        this.destPojo = destPojo;
    }
}
