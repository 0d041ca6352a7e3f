package com.ibm.cf.dao.search;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.account.pojo.Account;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.pojo.StreetAddress;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.documentref.pojo.DocumentRef;
import com.ibm.cf.dao.event.pojo.Event;
import com.ibm.cf.dao.group.pojo.Group;
import com.ibm.cf.dao.object.pojo.PaymentInstrument;
import com.ibm.cf.dao.object.pojo.PhysicalObject;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import java.util.logging.Logger;

/**
 * Holds the global search result limit, the column length constants, and the enum
 * that describes which columns can be searched and sorted.
 */
public class SearchResultsDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor  All Rights Reserved\n\n";

    private static final String CLS = SearchResultsDAO.class.getName();
    private static final String PKG = SearchResultsDAO.class.getPackage().getName();
    /**
     * The logger is named for the package rather than the class. CLS is still passed on each log
     * call so the source class is recorded.
     */
    private static final Logger _logger = Logger.getLogger(SearchResultsDAO.PKG);

    private static final int RANGE_MINIMUM = 0;
    private static final int RANGE_MAXIMUM = 1;

    /**
     * This value is shared by all instances and written only inside initMaxCount while it holds
     * the class lock.
     */
    private static long MAX_COUNT = 0;

    private static final int MAX_ADDRESS_NUMBER_LENGTH                  = 10;
    private static final int MAX_ADDRESS_CARE_OF_LENGTH                 = 50;
    private static final int MAX_ADDRESS_CITY_LENGTH                    = 50;
    private static final int MAX_ADDRESS_CODE_LENGTH                    = 20;
    private static final int MAX_ADDRESS_COUNTY_LENGTH                  = 50;
    private static final int MAX_ADDRESS_STATE_LENGTH                   = 100;
    private static final int MAX_ADDRESS_COUNTRY_LENGTH                 = 100;

    private static final int MAX_REGISTERED_NUMBER_LENGTH               = 50;
    private static final int MAX_UNIQUE_REFERENCE_LENGTH                = 50;
    private static final int MAX_ROUTING_CODE_LENGTH                    = 20;

    private static final int MAX_CARD_NUMBER_LENGTH                     = 50;
    private static final int MAX_ACCOUNT_NUMBER_LENGTH                  = 50;
    private static final int MAX_INSTRUMENT_NUMBER_LENGTH               = 20;

    /**
     * Each construction triggers the one-time load of the search limit. Static state is shared by
     * all instances.
     */
    public SearchResultsDAO() {
        initMaxCount();
    }

    /**
     * Loads the global search limit once; falls back to 10000 when the property is missing.
     */
    private static synchronized void initMaxCount() {
        if (MAX_COUNT == 0L) {
            try {
                // The limit is read once per class load from the system property with this
                // stereotype key. After a nonzero value is stored, later constructions skip the
                // lookup.
                SystemPropertyStereoTypePOJO pojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.ICM.SYS.GlobalSearchMaxCount");
                if (pojo != null) {
                    // A value that is not a valid long makes parseLong throw. Control then goes to
                    // the catch block, and MAX_COUNT stays 0. A stored value of 0 likewise leaves
                    // the marker in place, so the lookup runs again on the next construction.
                    MAX_COUNT = Long.parseLong(pojo.getValue());
                } else {
                    // The default of 10000 applies only when the property is absent, that is, when
                    // the lookup returns null. It does not apply when the lookup or the parse
                    // throws.
                    MAX_COUNT = 10000L;
                }
            } catch (Exception e) {
                // The exception is logged and not rethrown, so the constructor still completes.
                // Because MAX_COUNT remains 0, the next construction repeats the lookup.
                CFReason.INTERNAL_SERVER_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, "initMaxCount");
            }
        }
    }

    /**
     * Each constant ties one searchable field of a search object type to a database column. The
     * first flag says whether a value can be matched against the column, the second whether
     * results can be ordered by it. Then come the object type, the name callers use, and the
     * column expression placed in the query. The same common name, such as "Id", "Name" or
     * "Timestamp", appears under many types, so every lookup below matches on the type as well as
     * the name.
     */
    public enum SearchSortableColumnList {

        ACCOUNT_ID               (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Id", "ACCOUNT_ID"),
        ACCOUNT_NAME             (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Name", "NAME"),
        ACCOUNT_DESCRIPTION      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Description", "DESCRIPTION"),
        UNIQUE_REFERENCE         (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "UniqueReference", "UNIQUE_REFERENCE"),
        ROUTING_CODE             (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "RoutingCode", "ROUTING_CODE"),
        ORIGINATION_TIMESTAMP    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "OriginationTimestamp", "ORIGINATION_TIMESTAMP"),
        START_TIMESTAMP          (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "StartTimestamp", "START_TIMESTAMP"),
        END_TIMESTAMP            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "EndTimestamp", "END_TIMESTAMP"),
        CANCELLATION_TIMESTAMP   (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "CancellationTimestamp", "CANCELLATION_TIMESTAMP"),
        ACCOUNT_TIMESTAMP        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "TimeStamp", "TIMESTAMP"),
        /**
         * Values written in lower case with a dot, such as accty.stereotype, are qualified by a
         * table alias rather than naming a plain column. They are only valid in a query that
         * defines that alias.
         */
        ACCOUNT_STEREOTYPE       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Type", "accty.stereotype"),
        ACCOUNT_STATUS_STEREOTYPE(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Status", "astat.stereotype"),
        ACCOUNT_PURPOSE_STEREOTYPE(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Purpose", "apurp.stereotype"),

        PARTY_ID                 (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Id", "PARTY_ID"),
        IS_INDIVIDUAL            (true , false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "IsIndividual", "IS_INDIVIDUAL"),
        REGISTERED_NUMBER        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "RegisteredNumber", "REGISTERED_NUMBER"),
        PARTY_TIMESTAMP          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Timestamp", "TIMESTAMP"),
        REVIEWED_DATE            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "ReviewedDate", "REVIEWED_DATE"),
        NEXT_REVIEW_DATE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "NextReviewDate", "NEXT_REVIEW_DATE"),
        FINANCIAL_STMTS_RECVD    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "FinancialStmtsRecvd", "FINANCIAL_STMTS_RECVD"),
        PRIOR_DECLINES_COUNT     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorDeclinesCount", "PRIOR_DECLINES_COUNT"),
        PREVIOUS_SAR_COUNT       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorSARCount", "PREVIOUS_SAR_COUNT"),
        PRIOR_TXN_ALERT_COUNT    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorTxnAlertCount", "PRIOR_TXN_ALERT_COUNT"),
        BANK_REFERENCE_RECVD     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "BankReferenceRecvd", "BANK_REFERENCE_RECVD"),
        LAW_ENFORCEMENT_ALERT_COUNT(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "LawEnforcementAlertCount", "LAW_ENFORCEMENT_ALERT_COUNT"),

        PARTY_NAME_STEREOTYPE    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "partyNameType", "pnt.stereotype"),
        PARTY_NAME_TEXT          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "partyNameText", "pn.text"),

        /**
         * These address fields belong to the Party type and use the AR qualifier. The
         * StreetAddress type further down reuses the same common names with the SA qualifier. The
         * type argument is what selects between the two.
         */
        NUMBER                   (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Number", "AR.NUMBER"),
        CARE_OF                  (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "CareOf", "AR.CARE_OF"),
        LINE1                    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Line1", "AR.LINE1"),
        LINE2                    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Line2", "AR.LINE2"),
        LINE3                    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Line3", "AR.LINE3"),
        CITY                     (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "City", "AR.CITY"),
        CODE                     (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Code", "AR.CODE"),
        COUNTY                   (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "County", "AR.COUNTY"),
        STATE                    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "State", "AR.STATE"),
        /**
         * Country resolves to a name column behind a country alias, not a column on the address
         * row itself.
         */
        COUNTRY                  (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Country", "country.name"),


        EVENT_ID                 (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Id", "EVENT_ID"),
        EVENT_TYPE               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Type", "evt.stereotype"),
        PLANNED_START            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "PlannedStart", "PLANNED_START"),
        PLANNED_END              (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "PlannedEnd", "PLANNED_END"),
        ACTUAL_START             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "ActualStart", "ACTUAL_START"),
        ACTUAL_END               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "ActualEnd", "ACTUAL_END"),
        EVENT_NAME               (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Name", "NAME"),
        EVENT_DESCRIPTION        (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Description", "DESCRIPTION"),
        EVENT_TIMESTAMP          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Timestamp", "TIMESTAMP"),

        GROUP_ID                 (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Id", "GROUP_ID"),
        GROUP_NAME               (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Name", "NAME"),
        GROUP_DESCRIPTION        (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Description", "DESCRIPTION"),
        GROUP_TIMESTAMP          (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Timestamp", "TIMESTAMP"),

        OBJECT_ID                (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Id", "OBJECT_ID"),
        OBJECT_NAME              (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Name", "NAME"),
        OBJECT_DESCRIPTION       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Description", "DESCRIPTION"),
        PHYSICAL_OBJECT_TYPE     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectType", "pobjtype.stereotype"),
        PHYSICAL_OBJECT_MODEL    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectModel", "pobjmodel.stereotype"),
        PHYSICAL_OBJECT_MAKE     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectMake", "pobjmake.stereotype"),
        IDENTIFIER               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Identifier", "po.identifier"),
        OBJECT_TIMESTAMP         (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Timestamp", "TIMESTAMP"),
        PHYSICAL_OBJECT_COLOR    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Objectcolor", "pobjcolor.stereotype"),

        TRANSACTION_ID           (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Id", "TRANSACTION_ID"),
        BUSINESS_TIMESTAMP       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "BusinessTimestamp", "BUSINESS_TIMESTAMP"),
        SUBMISSION_TIMESTAMP     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "SubmissionTimestamp", "SUBMISSION_TIMESTAMP"),
        COMPLETED_TIMESTAMP      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "CompletedTimestamp", "COMPLETED_TIMESTAMP"),
        CURRENCY_VALUE           (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "CurrencyValue", "txn.currency_value"),
        NORMALIZED_VALUE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "NormalizedValue", "txn.normalized_value"),
        CURRENCY_ID              (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Currency", "curr.stereotype"),
        TRANSACTION_TYPE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionType", "txnty.stereotype"),
        TRANSACTION_STATUS       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionStatus", "txns.stereotype"),
        TRANSACTION_REFERENCE    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionReference", "txn.transaction_reference"),
        TRANSACTION_TIMESTAMP    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Timestamp", "TIMESTAMP"),
        CHANNEL_ID               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Channel", "chl.stereotype"),

        PRODUCT_ID               (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Id", "PRODUCT_ID"),
        PRODUCT_NAME             (true, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Name", "NAME"),
        PRODUCT_DESCRIPTION      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Description", "DESCRIPTION"),
        /**
         * Product type and line of business are read through the B and C aliases respectively.
         */
        PRODUCT_TYPE             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "ProductType", "B.STEREOTYPE"),
        LINE_OF_BUSINESS         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "LineOfBusiness", "C.STEREOTYPE"),

        CARD_ID                  (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Id", "CARD_ID"),
        CARD_NUMBER              (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "CardNumber", "CARD_NUMBER"),
        CARD_NAME                (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Name", "NAME"),
        CARD_DESCRIPTION         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Description", "DESCRIPTION"),
        CARD_TYPE_ID             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "CardTypeId", "CARD_TYPE_ID"),
        CARD_TIMESTAMP           (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Timestamp", "TIMESTAMP"),

        /**
         * The address Id is qualified with SA, unlike the bare Id columns of the other types. A
         * bare ADDRESS_ID could be ambiguous in a query that joins other tables.
         */
        ADDRESS_ID               (false,  true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Id", "SA.ADDRESS_ID"),
        ADDR_NUMBER              (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Number", "SA.NUMBER"),
        ADDR_CARE_OF             (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "CareOf", "SA.CARE_OF"),
        ADDR_LINE1               (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Line1", "SA.LINE1"),
        ADDR_LINE2               (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Line2", "SA.LINE2"),
        ADDR_LINE3               (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Line3", "SA.LINE3"),
        ADDR_CITY                (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "City", "SA.CITY"),
        ADDR_CODE                (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Code", "SA.CODE"),
        ADDR_COUNTY              (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "County", "SA.COUNTY"),
        ADDR_STATE               (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "State", "SA.STATE"),
        ADDR_COUNTRY             (true,   true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.StreetAddress, "Country", "CO.name"),

        DOCUMENT_REF_ID          (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Id", "DOCUMENT_REF_ID"),
        DOCUMENT_URI             (true , true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Uri", "URI"),
        DOCUMENT_TIMESTAMP       (true , true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Timestamp", "TIMESTAMP"),

        /**
         * The "Id" of a payment instrument maps to OBJECT_ID, the same column that PhysicalObject
         * uses. PaymentInstrumentId is a separate name that maps to PAYMENT_INSTRUMENT_ID.
         */
        PAYMENT_OBJECT_ID        (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "Id", "OBJECT_ID"),
        PAYMENT_INSTRUMENT_ID    (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "PaymentInstrumentId", "PAYMENT_INSTRUMENT_ID"),
        ACCOUNT_NUMBER           (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "AccountNumber", "ACCOUNT_NUMBER"),
        INSTRUMENT_NUMBER        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "InstrumentNumber", "INSTRUMENT_NUMBER"),
        MEMOLINE                 (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "MemoLine", "MEMOLINE");

        /**
         * These fields are set only by the constructor and are read directly by the static lookups
         * in this enum.
         */
        private boolean                                  isSearchable;
        private boolean                                  isSortable;
        private com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type;
        private String                                   commonName;
        private String                                   columnName;

        /**
         * The parameter order must match every constant above: searchable, sortable, type, common
         * name, column expression. Swapping the two flags would silently change which columns
         * accept filters and which accept ordering.
         */
        private SearchSortableColumnList (boolean isSearchable,
                                          boolean isSortable,
                                          com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type,
                                          String commonName,
                                          String columnname) {
            this.isSearchable = isSearchable;
            this.isSortable = isSortable;
            this.type = type;
            this.commonName = commonName;
            this.columnName = columnname;
        }

        /**
         * @param columnname The column's common name (case-sensitive)
         *
         * @returns True if the column is in the SearchSortableColumnList table for the type
         */
        public static boolean containsColumn(String columnname, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type) {
            // This is a linear scan over all constants on every call. Its cost grows with the size
            // of the table, not with the number of columns for the given type.
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                if (c.commonName.equals(columnname) && c.type == type) {
                    return true;
                }
            }
            return false;
        }

        /**
         * @param commonName The column name
         *
         * @returns True if the column is in the SearchSortableColumnList table and isSearchable
         */
        public static boolean isColumnSearchable(String commonName, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type) {
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                // The match ignores case and also requires isSearchable. A name that exists for
                // the type but is flagged false returns false, exactly as an unknown name does. A
                // null name also returns false.
                if (c.commonName.equalsIgnoreCase(commonName) && c.type == type && c.isSearchable) {
                    return true;
                }
            }
            return false;
        }

        /**
         * @param commonName The column name
         *
         * @returns True if the column is in the SearchSortableColumnList table and isSortable
         */
        public static boolean isColumnSortable(String commonName, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type) {
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                // The match ignores case and also requires isSortable. For example, "Description"
                // on Account exists but returns false here, while "Name" returns true.
                if (c.commonName.equalsIgnoreCase(commonName) && c.type == type && c.isSortable) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Maps a caller-facing name to the column expression for that type. Case is ignored, so
         * "name" and "NAME" both return "NAME" for Account.
         */
        public static String getColumnName(String commonName, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type) {
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                // Constants are scanned in declaration order and the first match wins. A constant
                // that reuses an existing name and type would never be returned here, because the
                // earlier one shadows it.
                if (c.commonName.equalsIgnoreCase(commonName) && c.type == type) {
                    return c.columnName;
                }
            }
            // An empty string, not null, means no constant matched. Callers must check for it
            // before building a query with the result.
            return "";
        }

    }
}
