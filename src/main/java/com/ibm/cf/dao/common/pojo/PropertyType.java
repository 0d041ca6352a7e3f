/*
 * Enumerates the kinds of property records, each constant holding fixed strings for a
 * schema-qualified table name, the column that carries the property's type id, the key column or
 * columns of the row the property belongs to, and a StereotypeLookupType. The constructor sets
 * these values once and the four getters only read them back, so callers pick a constant and read
 * its names instead of building the strings themselves.
 */
package com.ibm.cf.dao.common.pojo;

public enum PropertyType {
    /**
     * Arguments follow the constructor order of table, type-id column, key columns and lookup
     * type; here an account's properties are keyed by ACCOUNT_ID alone.
     */
    ACCOUNT_PROPERTY("CFFACT.ACCOUNT_PROPERTY", "ACCOUNT_PROPERTY_TYPE_ID", "ACCOUNT_ID",
            StereotypeLookupType.ACCOUNT_PROPERTY_TYPE),
    /**
     * The key string may name several columns separated by commas, as here where an
     * address-reference property is keyed by account, address and address type together, so a
     * caller splitting it on commas gets three names.
     */
    ACCOUNT_ADDRESS_REF_PROPERTY("CFFACT.ACCOUNT_ADDRESS_REF_PROPERTY",
            "ACCOUNT_ADDRESS_REF_PROPERTY_TYPE_ID",
            "ACCOUNT_ID, ADDRESS_ID, ADDRESS_TYPE_ID",
            StereotypeLookupType.ACCOUNT_ADDRESS_REF_PROPERTY_TYPE),
     /**
      * Identifiers are kept exactly as written, so some constants use lower case and others upper
      * case, and the getters return that casing unchanged.
      */
     PARTY_PROPERTY("cffact.party_property", "party_property_type_id", "PARTY_ID",
                        StereotypeLookupType.PARTY_PROPERTY_TYPE),
     PARTY_ADDRESS_REF_PROPERTY("CFFACT.PARTY_ADDRESS_REF_PROPERTY", "PARTY_ADDRESS_REF_PROPERTY_TYPE_ID",
                        "PARTY_ID, ADDRESS_ID, ADDRESS_TYPE_ID",
                        StereotypeLookupType.PARTY_ADDRESS_REF_PROPERTY_TYPE),
     /**
      * The type-id column name need not repeat the table name: this one is TXN_PROPERTY_TYPE_ID.
      */
     TRANSACTION_PROPERTY("cffact.TRANSACTION_PROPERTY", "TXN_PROPERTY_TYPE_ID",
                         "transaction_id", StereotypeLookupType.TRANSACTION_PROPERTY_TYPE),
     FOLIO_PROPERTY("cffolio.folio_property", "folio_property_type_id", "folio_id", StereotypeLookupType.FOLIO_PROPERTY_TYPE),
     FOLIO_ACTION_HISTORY_PROPERTY("cffolio.folio_action_history_property", "folio_action_history_property_type_id",
            "folio_action_history_id", StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE),
     FOLIO_ACTION_PROPERTY("cffolio.folio_action_property", "folio_action_property_type_id",
            "folio_action_id", StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE),
     FOLIO_RELATIONSHIP_PROPERTY("cffolio.folio_relationship_property",
            "folio_relationship_property_type_id", "folio_relationship_id",
            StereotypeLookupType.FOLIO_RELATIONSHIP_PROPERTY_TYPE),
     FOLIO_STATE_PROPERTY("cffolio.folio_state_property", "folio_state_property_type_id", "folio_state_id",
            StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE),
     EVENT_PROPERTY("cffact.event_property", "event_property_type_id", "event_id", StereotypeLookupType.EVENT_PROPERTY_TYPE),
    /**
     * The key column object_id here does not carry the constant's own name as a prefix.
     */
    PHYSICAL_OBJECT_PROPERTY("cffact.physical_object_property", "physical_object_property_type_id",
                "object_id", StereotypeLookupType.PHYSICAL_OBJECT_PROPERTY_TYPE),
    GROUP_PROPERTY("cffact.group_property", "group_property_type_id", "group_id",
                StereotypeLookupType.GROUP_PROPERTY_TYPE),

 SPATIAL_PROPERTY("SPATIAL.SPATIAL_LOCATION_PROPERTY", "SPATIAL_LOCATION_PROPERTY_TYPE_ID", "spatial_location_id",
                StereotypeLookupType.SPATIAL_LOCATION_PROPERTY_TYPE),
 DOCUMENT_REF_PROPERTY("CFDOC.DOCUMENT_REF_PROPERTY", "DOCUMENT_REF_PROPERTY_TYPE_ID", "document_ref_id",
                StereotypeLookupType.DOCUMENT_REF_PROPERTY_TYPE),
 TRANSACTION_DISPOSITION_PROPERTY("CFFACT.TRANSACTION_DISPOSITION_PROPERTY", "TXN_DISP_PROPERTY_TYPE_ID",
                "TRANSACTION_DISPOSITION_ID", StereotypeLookupType.TRANSACTION_DISPOSITION_PROPERTY_TYPE),
 REFERENCE_FACT_PROPERTY("CFREFFACT.REFERENCE_FACT_PROPERTY",
                 "REFERENCE_FACT_PROPERTY_TYPE_ID", "REFERENCE_FACT_ID", StereotypeLookupType.REFERENCE_FACT_PROPERTY_TYPE),
REFERENCE_DIMENSION_PROPERTY("CFREFFACT.REFERENCE_DIMENSION_PROPERTY", "REFERENCE_DIMENSION_PROPERTY_TYPE_ID",
                "REFERENCE_DIMENSION_VALUE_ID", StereotypeLookupType.REFERENCE_DIMENSION_PROPERTY_TYPE),
REFERENCE_FACT_VALUE_SET_PROPERTY("CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY", "REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID",
                "REFERENCE_FACT_VALUE_SET_ID", StereotypeLookupType.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE),
 /**
  * The comma before the semicolon is an allowed trailing separator and adds no constant.
  */
 WATCHLIST_ITEM_PROPERTY("CFFACT.WATCHLIST_ITEM_PROPERTY",
                 "WATCHLIST_ITEM_PROPERTY_TYPE_ID", "WATCHLIST_ITEM_ID", StereotypeLookupType.WATCHLIST_ITEM_PROPERTY_TYPE),;


    /**
     * The third argument becomes typePrimaryKey and the fourth lookupType; swapping the second and
     * third strings in a new constant would still compile but would exchange the type column and
     * the key columns.
     */
    private PropertyType(String tableName, String typeColumn, String typePrimaryKey,
            StereotypeLookupType lookupType) {
        this.tableName = tableName;
        this.typeColumn = typeColumn;
        this.lookupType = lookupType;
        this.typePrimaryKey=typePrimaryKey;
    }
    public String getTableName() {
        return tableName;
    }
    public String getTypeColumn() {
        return typeColumn;
    }
    public StereotypeLookupType getLookupType() {
        return lookupType;
    }

    /**
     * @return the typePrimaryKey
     */
    public String getTypePrimaryKey() {
        // Returns the key column list as one string, for example "PARTY_ID, ADDRESS_ID,
        // ADDRESS_TYPE_ID" for PARTY_ADDRESS_REF_PROPERTY, not always a single column name.
        return typePrimaryKey;
    }
    /**
     * The fields are not final but have no setters, so they keep their constructor values for the
     * life of the constant.
     */
    private String tableName;
    private String typeColumn;
    private StereotypeLookupType lookupType;
    private String typePrimaryKey;
}
