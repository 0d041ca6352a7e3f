/*
 * Runs searches over several kinds of stored records and collects the matches into one shared
 * results object, with a global row cap loaded once from a system property. getData picks the path
 * by search type. A type search builds criteria from the typed objects in the request and queries
 * a single kind. Generic, last-updated and cross-type searches turn the request into one template
 * object per kind and query the kinds in a fixed order, sharing a shrinking count and a movable
 * offset. Each per-kind method fills value and range maps keyed by column,
 * prepareWhereAndRangeValueString turns them into parameterised WHERE text, and
 * prepareAndExecuteQuery passes that text to the DAO for the kind.
 */
package com.ibm.cf.dao.search;
import com.ibm.cf.CFConstants;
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
import com.ibm.cf.dao.party.pojo.PartyPOJO;
import com.ibm.cf.dao.search.pojo.SearchRequestPOJO;
import com.ibm.cf.dao.search.pojo.SearchResultsOrder;
import com.ibm.cf.dao.search.pojo.SearchResultsPOJO;
import com.ibm.cf.dao.search.pojo.SearchableSortable;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.common.pojo.AddressReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;
import com.ibm.cf.dao.party.pojo.NamePOJO;
import com.ibm.cf.dao.party.pojo.NamesPOJO;
import com.ibm.cf.dao.party.pojo.OrganizationPOJO;
import com.ibm.cf.dao.search.pojo.CrossTypeSearchPOJO;
import java.sql.Timestamp;
import com.ibm.cf.dao.account.AccountDAO;
import com.ibm.cf.dao.account.CardDAO;
import com.ibm.cf.dao.documentref.DocumentRefDAO;
import com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import com.ibm.cf.dao.event.EventDAO;
import com.ibm.cf.dao.group.GroupDAO;
import com.ibm.cf.dao.party.PartyDAO;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.account.ProductDAO;
import com.ibm.cf.dao.common.StreetAddressDAO;
import com.ibm.cf.dao.object.PaymentInstrumentDAO;
import com.ibm.cf.dao.object.PhysicalObjectDAO;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.CFException;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import java.sql.PreparedStatement;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Holds the global search result limit, the column length constants, and the enum
 * that describes which columns can be searched and sorted.
 */
public class SearchResultsDAO {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor  All Rights Reserved\n\n";

    /**
     * Class name passed to every entering, exiting and logp call, so each log record names this
     * class as its source.
     */
    private static final String CLS = SearchResultsDAO.class.getName();
    /**
     * The logger below is named after the package rather than the class, so log levels configured
     * for the package name control these messages.
     */
    private static final String PKG = SearchResultsDAO.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(SearchResultsDAO.PKG);

    /**
     * Indexes into the two-element String arrays that hold range bounds. Slot 0 becomes a "column
     * >= ?" condition and slot 1 becomes "column <= ?".
     */
    private static final int RANGE_MINIMUM = 0;
    /**
     * A null or empty string in either slot adds no condition, which leaves that side of the range
     * open.
     */
    private static final int RANGE_MAXIMUM = 1;

    /**
     * Global cap on rows asked for per search. The value 0 marks it as not yet loaded, and
     * initMaxCount replaces it. doTypeSearch and doNoTypeSearch lower any larger requested count
     * to this value: with a cap of 200, a request for 500 asks each search for 200.
     */
    private static long MAX_COUNT = 0;

    /**
     * Longest values accepted for each street-address criterion. A longer value is left out of the
     * WHERE clause and logged at FINE, so the search runs as if that field had not been given
     * instead of failing.
     */
    private static final int MAX_ADDRESS_NUMBER_LENGTH                  = 10;
    private static final int MAX_ADDRESS_CARE_OF_LENGTH                 = 50;
    private static final int MAX_ADDRESS_CITY_LENGTH                    = 50;
    private static final int MAX_ADDRESS_CODE_LENGTH                    = 20;
    private static final int MAX_ADDRESS_COUNTY_LENGTH                  = 50;
    private static final int MAX_ADDRESS_STATE_LENGTH                   = 100;
    private static final int MAX_ADDRESS_COUNTRY_LENGTH                 = 100;

    /**
     * The same rule applies to the party registered number and to the account unique reference and
     * routing code. For example, a 51-character unique reference against the limit of 50 drops
     * that one criterion and keeps the rest.
     */
    private static final int MAX_REGISTERED_NUMBER_LENGTH               = 50;
    private static final int MAX_UNIQUE_REFERENCE_LENGTH                = 50;
    private static final int MAX_ROUTING_CODE_LENGTH                    = 20;

    /**
     * The same rule applies to card numbers and to the payment account and instrument numbers. For
     * example, a 25-character instrument number exceeds the limit of 20 and is not searched.
     */
    private static final int MAX_CARD_NUMBER_LENGTH                     = 50;
    private static final int MAX_ACCOUNT_NUMBER_LENGTH                  = 50;
    private static final int MAX_INSTRUMENT_NUMBER_LENGTH               = 20;

    /**
     * Each construction triggers the one-time load of MAX_COUNT. The static getData also loads it,
     * so searches work even when no instance is ever created.
     */
    public SearchResultsDAO() {
        initMaxCount();
    }

    /**
     * Loads the global search limit once; falls back to 10000 when the property is missing,
     * unreadable or not a positive number.
     */
    private static synchronized void initMaxCount() {
        // Zero means not loaded. Because the method is synchronized, a caller that arrives while
        // another is loading waits and then sees the stored value, so the lookup runs only once.
        if (MAX_COUNT == 0L) {
            try {
                // The limit is read once per class load from the system property with this
                // stereotype key. After a value is stored, later constructions skip the lookup.
                SystemPropertyStereoTypePOJO pojo = SystemPropertyDAO.getSystemPropertyByStereoType("CF.ICM.SYS.GlobalSearchMaxCount");
                // A null result skips the parse and leaves MAX_COUNT at 0 for the check below.
                if (pojo != null) {
                    // A value that is not a valid long makes parseLong throw. Control then goes to
                    // the catch block.
                    MAX_COUNT = Long.parseLong(pojo.getValue());
                }
            } catch (Exception e) {
                // The exception is logged and not rethrown, so the constructor still completes.
                CFReason.INTERNAL_SERVER_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, "initMaxCount");
            }
            // The default of 10000 applies when the property is absent, cannot be read or holds
            // no positive number; a limit of 0 would empty every search.
            if (MAX_COUNT <= 0L) {
                // Once MAX_COUNT holds a non-zero value, later calls skip the lookup, so a
                // property changed afterwards is not read again while the class stays loaded.
                MAX_COUNT = CFConstants.DEFAULT_MAX_RETRIEVAL_COUNT;
            }
        }
    }

    /**
     * Static table of the fields a request may name, one constant per field and owning type. Each
     * constant records whether the field may be a search criterion, whether it may be used to
     * sort, its owning type, the common name requests use, and the SQL column text written after
     * ORDER BY. Every per-type search method calls isColumnSearchable before adding a criterion,
     * so changing a flag here turns that criterion on or off without touching the search code.
     */
    public enum SearchSortableColumnList {

        /**
         * Common names such as Id, Name and Timestamp repeat across types, so every lookup pairs
         * the name with a type. Every Id entry is sortable but not searchable.
         */
        ACCOUNT_ID               (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Id", "ACC.ACCOUNT_ID"),
        ACCOUNT_NAME             (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Name", "ACC.NAME"),
        /**
         * Each DESCRIPTION entry has no table alias and, for every type, is neither searchable nor
         * sortable. Descriptions therefore never become conditions or sort keys, even when a
         * search object carries one.
         */
        ACCOUNT_DESCRIPTION      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Description", "DESCRIPTION"),
        UNIQUE_REFERENCE         (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "UniqueReference", "ACC.UNIQUE_REFERENCE"),
        ROUTING_CODE             (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "RoutingCode", "ACC.ROUTING_CODE"),
        /**
         * Origination, start, end and cancellation timestamps are off for search, so
         * doAccountSearch skips their blocks. The account timestamp below is the only account date
         * that reaches the query.
         */
        ORIGINATION_TIMESTAMP    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "OriginationTimestamp", "ORIGINATION_TIMESTAMP"),
        START_TIMESTAMP          (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "StartTimestamp", "START_TIMESTAMP"),
        END_TIMESTAMP            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "EndTimestamp", "END_TIMESTAMP"),
        CANCELLATION_TIMESTAMP   (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "CancellationTimestamp", "CANCELLATION_TIMESTAMP"),
        /**
         * The common name is spelled TimeStamp here and Timestamp for other types. Searchable and
         * sortable lookups ignore case, so both spellings match.
         */
        ACCOUNT_TIMESTAMP        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "TimeStamp", "ACC.TIMESTAMP"),
        /**
         * Account type, status and purpose are off for search. With the flags as they stand,
         * doAccountSearch never adds their joins, select columns or conditions.
         */
        ACCOUNT_STEREOTYPE       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Type", "accty.stereotype"),
        ACCOUNT_STATUS_STEREOTYPE(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Status", "astat.stereotype"),
        ACCOUNT_PURPOSE_STEREOTYPE(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Account, "Purpose", "apurp.stereotype"),

        PARTY_ID                 (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Id", "p.PARTY_ID"),
        /**
         * IsIndividual is searchable but not sortable. doPartySearch checks this flag before
         * writing the p.is_individual filter for individual or organization searches.
         */
        IS_INDIVIDUAL            (true , false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "IsIndividual", "IS_INDIVIDUAL"),
        REGISTERED_NUMBER        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "RegisteredNumber", "p.REGISTERED_NUMBER"),
        PARTY_TIMESTAMP          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Timestamp", "p.TIMESTAMP"),
        /**
         * Review dates, statement flags and the alert counts are off for search, so doPartySearch
         * builds no conditions for them with these flags.
         */
        REVIEWED_DATE            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "ReviewedDate", "REVIEWED_DATE"),
        NEXT_REVIEW_DATE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "NextReviewDate", "NEXT_REVIEW_DATE"),
        FINANCIAL_STMTS_RECVD    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "FinancialStmtsRecvd", "FINANCIAL_STMTS_RECVD"),
        PRIOR_DECLINES_COUNT     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorDeclinesCount", "PRIOR_DECLINES_COUNT"),
        PREVIOUS_SAR_COUNT       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorSARCount", "PREVIOUS_SAR_COUNT"),
        PRIOR_TXN_ALERT_COUNT    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "PriorTxnAlertCount", "PRIOR_TXN_ALERT_COUNT"),
        BANK_REFERENCE_RECVD     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "BankReferenceRecvd", "BANK_REFERENCE_RECVD"),
        LAW_ENFORCEMENT_ALERT_COUNT(false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "LawEnforcementAlertCount", "LAW_ENFORCEMENT_ALERT_COUNT"),

        /**
         * Party name fields are matched through a join to the party name table. Their common names
         * start in lower case, which does not matter because the searchable and sortable lookups
         * ignore case.
         */
        PARTY_NAME_STEREOTYPE    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "partyNameType", "pnt.stereotype"),
        PARTY_NAME_TEXT          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "partyNameText", "pn.text"),

        /**
         * These ten entries describe a party's address-reference columns under alias AR and share
         * common names with the StreetAddress entries further down; the type keeps them apart.
         * Country sorts and matches on the joined country name, not on an id.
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
        COUNTRY                  (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Party, "Country", "country.name"),


        /**
         * Of the event fields only Name and Timestamp are searchable, so doEventSearch skips the
         * planned, actual, description and type criteria with these flags.
         */
        EVENT_ID                 (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Id", "ev.EVENT_ID"),
        EVENT_TYPE               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Type", "evt.stereotype"),
        PLANNED_START            (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "PlannedStart", "PLANNED_START"),
        PLANNED_END              (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "PlannedEnd", "PLANNED_END"),
        ACTUAL_START             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "ActualStart", "ACTUAL_START"),
        ACTUAL_END               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "ActualEnd", "ACTUAL_END"),
        EVENT_NAME               (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Name", "ev.NAME"),
        EVENT_DESCRIPTION        (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Description", "DESCRIPTION"),
        EVENT_TIMESTAMP          (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Event, "Timestamp", "ev.TIMESTAMP"),

        /**
         * For groups only name and timestamp are searchable. Both are also sortable, under alias
         * g.
         */
        GROUP_ID                 (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Id", "g.GROUP_ID"),
        GROUP_NAME               (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Name", "g.NAME"),
        GROUP_DESCRIPTION        (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Description", "DESCRIPTION"),
        GROUP_TIMESTAMP          (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Group, "Timestamp", "g.TIMESTAMP"),

        /**
         * With these flags physical objects can be searched only by name and timestamp. Type,
         * make, model, colour and identifier are off, so their joins are never added.
         */
        OBJECT_ID                (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Id", "po.OBJECT_ID"),
        OBJECT_NAME              (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Name", "po.NAME"),
        OBJECT_DESCRIPTION       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Description", "DESCRIPTION"),
        PHYSICAL_OBJECT_TYPE     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectType", "pobjtype.stereotype"),
        PHYSICAL_OBJECT_MODEL    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectModel", "pobjmodel.stereotype"),
        PHYSICAL_OBJECT_MAKE     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "ObjectMake", "pobjmake.stereotype"),
        IDENTIFIER               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Identifier", "po.identifier"),
        OBJECT_TIMESTAMP         (true , true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Timestamp", "po.TIMESTAMP"),
        PHYSICAL_OBJECT_COLOR    (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PhysicalObject, "Objectcolor", "pobjcolor.stereotype"),

        /**
         * Among transaction fields only the reference and the timestamp are searchable. Every
         * other criterion in doTransactionSearch is skipped with these flags.
         */
        TRANSACTION_ID           (false, true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Id", "TXN.TRANSACTION_ID"),
        BUSINESS_TIMESTAMP       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "BusinessTimestamp", "BUSINESS_TIMESTAMP"),
        SUBMISSION_TIMESTAMP     (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "SubmissionTimestamp", "SUBMISSION_TIMESTAMP"),
        COMPLETED_TIMESTAMP      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "CompletedTimestamp", "COMPLETED_TIMESTAMP"),
        CURRENCY_VALUE           (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "CurrencyValue", "txn.currency_value"),
        NORMALIZED_VALUE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "NormalizedValue", "txn.normalized_value"),
        CURRENCY_ID              (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Currency", "curr.stereotype"),
        TRANSACTION_TYPE         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionType", "txnty.stereotype"),
        TRANSACTION_STATUS       (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionStatus", "txns.stereotype"),
        TRANSACTION_REFERENCE    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "TransactionReference", "txn.transaction_reference"),
        TRANSACTION_TIMESTAMP    (true, true,   com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Timestamp", "TXN.TIMESTAMP"),
        CHANNEL_ID               (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Transaction, "Channel", "chl.stereotype"),

        /**
         * For products only Name is searchable. Type and line of business use aliases B and C,
         * matching the b. and c. keys in doProductSearch.
         */
        PRODUCT_ID               (false, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Id", "A.PRODUCT_ID"),
        PRODUCT_NAME             (true, true, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Name", "A.NAME"),
        PRODUCT_DESCRIPTION      (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "Description", "DESCRIPTION"),
        PRODUCT_TYPE             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "ProductType", "B.STEREOTYPE"),
        LINE_OF_BUSINESS         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Product, "LineOfBusiness", "C.STEREOTYPE"),

        /**
         * Cards can be searched and sorted by number, name and timestamp under alias C.
         */
        CARD_ID                  (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Id", "C.CARD_ID"),
        CARD_NUMBER              (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "CardNumber", "C.CARD_NUMBER"),
        CARD_NAME                (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Name", "C.NAME"),
        CARD_DESCRIPTION         (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Description", "DESCRIPTION"),
        CARD_TYPE_ID             (false, false, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "CardTypeId", "CARD_TYPE_ID"),
        CARD_TIMESTAMP           (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.Card, "Timestamp", "C.TIMESTAMP"),

        /**
         * Street-address columns use alias SA, and country uses the name column of alias CO. All
         * ten address fields are searchable and sortable.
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

        /**
         * Document references are searched by URI and timestamp. doDocumentRefSearch asks for
         * "URI" in upper case, which matches Uri because the lookup ignores case.
         */
        DOCUMENT_REF_ID          (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Id", "DR.DOCUMENT_REF_ID"),
        DOCUMENT_URI             (true , true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Uri", "DR.URI"),
        DOCUMENT_TIMESTAMP       (true , true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.DocumentRef, "Timestamp", "DR.TIMESTAMP"),

        /**
         * Payment instrument columns carry no alias. prepareAndExecuteQuery passes an empty order
         * string for this type, so these sort entries never reach the query.
         */
        PAYMENT_OBJECT_ID        (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "Id", "OBJECT_ID"),
        PAYMENT_INSTRUMENT_ID    (false, true,  com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "PaymentInstrumentId", "PAYMENT_INSTRUMENT_ID"),
        ACCOUNT_NUMBER           (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "AccountNumber", "ACCOUNT_NUMBER"),
        INSTRUMENT_NUMBER        (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "InstrumentNumber", "INSTRUMENT_NUMBER"),
        MEMOLINE                 (true , true , com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType.PaymentInstrument, "MemoLine", "MEMOLINE");

        /**
         * Gate for WHERE conditions: isColumnSearchable returns true only for an entry that has
         * this flag set.
         */
        private boolean                                  isSearchable;
        /**
         * Gate for ORDER BY: prepareOrderString sorts by a requested column only when this flag is
         * set for the column's type.
         */
        private boolean                                  isSortable;
        private com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type;
        /**
         * Name used by requests and by the search code's lookups. It can differ from the database
         * column.
         */
        private String                                   commonName;
        /**
         * SQL text placed after ORDER BY. Its alias prefix must match the alias used in the DAO's
         * query for that type, or the sort refers to an unknown table.
         */
        private String                                   columnName;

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
            // Unlike the other lookups, this one compares the name case-sensitively.
            // containsColumn("name", Account) is false, while isColumnSearchable("name", Account)
            // is true.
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
            // Linear scan over every constant. A name that exists only under another type gives
            // false; for example, Uri with type Card does not match.
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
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
            // prepareOrderString calls this first to choose between the requested order and the
            // default, and again before building the clause.
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                if (c.commonName.equalsIgnoreCase(commonName) && c.type == type && c.isSortable) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the column text of the first match, ignoring case, or the empty string (never
         * null) when the name is unknown for the type. Example: Timestamp with Event gives
         * ev.TIMESTAMP.
         */
        public static String getColumnName(String commonName, com.ibm.cf.dao.search.pojo.TypeSearchPOJO.SearchObjectClassType type) {
            for (SearchSortableColumnList c : SearchSortableColumnList.values()) {
                if (c.commonName.equalsIgnoreCase(commonName) && c.type == type) {
                    return c.columnName;
                }
            }
            return "";
        }


        /**
         * Gives the default sort column for a type. Individual, Organization and Party all map to
         * p.PARTY_ID, and payment instruments sort by PAYMENT_INSTRUMENT_ID rather than OBJECT_ID.
         */
        public static String getIdColumnName(TypeSearchPOJO.SearchObjectClassType type)
        {
            String columnName = "";
            switch (type)
            {
                case Account: columnName = ACCOUNT_ID.columnName;
                break;
                case Card: columnName = CARD_ID.columnName;
                break;
                case DocumentRef: columnName = DOCUMENT_REF_ID.columnName;
                break;
                case Event: columnName = EVENT_ID.columnName;
                break;
                case Group: columnName = GROUP_ID.columnName;
                break;
                case Individual: columnName = PARTY_ID.columnName;
                break;
                case Organization: columnName = PARTY_ID.columnName;
                break;
                case Party: columnName = PARTY_ID.columnName;
                break;
                case PaymentInstrument: columnName = PAYMENT_INSTRUMENT_ID.columnName;
                break;
                case Product: columnName = PRODUCT_ID.columnName;
                break;
                case PhysicalObject: columnName = OBJECT_ID.columnName;
                break;
                case StreetAddress: columnName = ADDRESS_ID.columnName;
                break;
                case Transaction: columnName = TRANSACTION_ID.columnName;
                break;
                // Any other type gets the empty string, and prepareOrderString then writes no
                // ORDER BY at all.
                default: columnName = "";
                break;
            }
            return columnName;
        }

        /**
         * Returns null, not an empty list, when no constant has the given type. Individual and
         * Organization have no entries of their own, so both give null.
         */
        public static List<SearchSortableColumnList> getColumnsByType(TypeSearchPOJO.SearchObjectClassType type)
        {
            List<SearchSortableColumnList> columnNameList = null;

            for(SearchSortableColumnList c : values())
            {
                if (c.type == type)
                {
                    if (columnNameList == null)
                        columnNameList = new ArrayList<SearchSortableColumnList>();
                    columnNameList.add(c);
                }
            }
            return columnNameList;
        }
        
        /**
         * Describes columns for clients. A null type lists every constant, and any other type
         * lists only its own. Sortability is not copied into the SearchableSortable items.
         */
        public static List<SearchableSortable> listColumns(TypeSearchPOJO.SearchObjectClassType party)
        {
            List<SearchableSortable> searchableList = new ArrayList<SearchableSortable>();
            
            if (party == null)
            {
                for(SearchSortableColumnList c : values())
                {
                    SearchableSortable searchable = new SearchableSortable();
                    searchable.setType(c.type.toString());
                    searchable.setCommonName(c.commonName);
                    searchable.setIsSearchable(c.isSearchable);
                    searchableList.add(searchable);
                }                
            }
            else
            {
                for(SearchSortableColumnList c : values())
                {
                    if (c.type == party)
                    {
                        SearchableSortable searchable = new SearchableSortable();
                        searchable.setType(c.type.toString());
                        searchable.setCommonName(c.commonName);
                        searchable.setIsSearchable(c.isSearchable);
                        searchableList.add(searchable);
                    }
                }                
            }
            return searchableList;
        }        
    }



    /**
     * Handles a type search. It reads the class type from the request's type object, runs the
     * matching per-kind search with generic matching off so all criteria are ANDed, and adds what
     * it finds to results. The offset travels in a one-element list only because the per-kind
     * methods take it that way; with generic matching off they never change it.
     */
    private static void doTypeSearch(Connection conn, ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) throws DAOException, DAOInputException {
        String methodName = "doTypeSearch";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[] { conn, locale, request, results });
        }

        ResultSet rs = null;
        // Passed to every per-kind search; the DAO receives it to choose between full and reduced
        // objects.
        boolean isFullObject = request.isFullobject();                
        SearchResultsOrder order = request.getTypePOJO().getOrder();
        Long offset = request.getOffset();
        Long count = request.getCount();
        List<Long> offsetNumber = new ArrayList<Long>();
        offsetNumber.add(offset);

        // The requested count is lowered to the global cap when larger. Example: count 500 with a
        // cap of 200 asks the search for 200 rows.
        if (count > MAX_COUNT)
            count = MAX_COUNT;

        // For each type, a result list longer than count means more data is available;
        // the extra trailing element is dropped before the list is added to the results.
        try {
            // Only the list that matches the class type is read, and the other lists in the type
            // object are ignored. A null list for that type leaves results untouched.
            switch (request.getTypePOJO().getClassType())
            {
                case Account:
                    if (request.getTypePOJO().getAccounts() != null)
                    {
                        // The fifth argument is false, so the account conditions are ANDed and the
                        // generic offset adjustment inside doAccountSearch never runs.
                        List<Account> accountsFound = doAccountSearch(conn, locale, request.getTypePOJO().getAccounts() , order, isFullObject, false, offsetNumber, count);

                        // A null or empty list leaves moreDataAvailable as it was and adds nothing
                        // to results.
                        if (accountsFound != null && !accountsFound.isEmpty())
                        {
                            // A list longer than count is taken as a sign of more data. Example:
                            // count 20 with 21 accounts returned sets moreDataAvailable and drops
                            // the 21st, so 20 reach results.
                            if (accountsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                accountsFound.remove(accountsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            // Items are added together with their class, so the results object can
                            // keep each kind in its own list.
                            results.getResults().add(accountsFound, Account.class);
                        }
                    }
                    break;
                // Cards follow the same pattern: search, trim one extra item when longer than
                // count, then add.
                case Card:
                    if (request.getTypePOJO().getCards() != null)
                    {
                        List<Card> cardsFound = doCardSearch(conn, locale, request.getTypePOJO().getCards() , order, isFullObject, false, offsetNumber, count);

                        if (cardsFound != null && !cardsFound.isEmpty())
                        {
                            if (cardsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                cardsFound.remove(cardsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(cardsFound, Card.class);
                        }
                    }
                    break;
                // Document references use the same trim rule and are stored under
                // DocumentRef.class.
                case DocumentRef:
                    if (request.getTypePOJO().getDocumentRefs() != null)
                    {
                        List<DocumentRef> docRefsFound = doDocumentRefSearch(conn, locale, request.getTypePOJO().getDocumentRefs(), order, isFullObject, false, offsetNumber, count);

                        if (docRefsFound != null && !docRefsFound.isEmpty())
                        {
                            if (docRefsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                docRefsFound.remove(docRefsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(docRefsFound, DocumentRef.class);
                        }
                    }
                    break;
                // Events use the same pattern. With the column flags only name and timestamp
                // criteria take effect.
                case Event:
                    if (request.getTypePOJO().getEvents() != null)
                    {
                        List<Event> eventsFound = doEventSearch(conn, locale, request.getTypePOJO().getEvents(), order, isFullObject, false, offsetNumber, count);

                        if (eventsFound != null && !eventsFound.isEmpty())
                        {
                            if (eventsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                eventsFound.remove(eventsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(eventsFound, Event.class);
                        }
                    }
                    break;
                // Groups use the same pattern, filtered by the name and timestamp criteria.
                case Group:
                    if (request.getTypePOJO().getGroups() != null)
                    {
                        List<Group> groupsFound = doGroupSearch(conn, locale, request.getTypePOJO().getGroups(), order, isFullObject, false, offsetNumber, count);

                        if (groupsFound != null && !groupsFound.isEmpty())
                        {
                            if (groupsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                groupsFound.remove(groupsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(groupsFound, Group.class);
                        }
                    }
                    break;
                case Individual:
                    if (request.getTypePOJO().getIndividuals() != null)
                    {
                        // Individuals and organizations both go through doPartySearch. These two
                        // flags choose the is_individual filter: 1 for individuals here, 0 for
                        // organizations in the next case.
                        boolean isIndividual = true;
                        boolean isOrganization = false;
                        // Both the generic and the cross-type flags are false, so the party
                        // conditions are ANDed.
                        List<PartyPOJO> partiesFound = doPartySearch(conn, locale, request.getTypePOJO().getIndividuals(), order, isFullObject, false, false, offsetNumber, count, isIndividual, isOrganization);

                        if (partiesFound != null && !partiesFound.isEmpty())
                        {
                            if (partiesFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                partiesFound.remove(partiesFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            // Both individuals and organizations are added as PartyPOJO items.
                            results.getResults().add(partiesFound, PartyPOJO.class);
                        }
                    }
                    break;
                case Organization:
                    if (request.getTypePOJO().getOrganizations() != null)
                    {
                        boolean isIndividual = false;
                        boolean isOrganization = true;
                        List<PartyPOJO> organizationsFound = doPartySearch(conn, locale, request.getTypePOJO().getOrganizations(), order, isFullObject, false, false, offsetNumber, count, isIndividual, isOrganization);

                        if (organizationsFound != null && !organizationsFound.isEmpty())
                        {
                            if (organizationsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                organizationsFound.remove(organizationsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(organizationsFound, PartyPOJO.class);
                        }
                    }
                    break;
                case PaymentInstrument:
                    if (request.getTypePOJO().getPaymentInstruments() != null)
                    {
                        // The payment instrument search returns PhysicalObject items, so they are
                        // stored under PhysicalObject.class, next to physical objects.
                        List<PhysicalObject> physicalObjectsFound = doPaymentInstrumentSearch(conn, locale, request.getTypePOJO().getPaymentInstruments(), order, isFullObject, false, offsetNumber, count);

                        if (physicalObjectsFound != null && !physicalObjectsFound.isEmpty())
                        {
                            if (physicalObjectsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                physicalObjectsFound.remove(physicalObjectsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(physicalObjectsFound, PhysicalObject.class);
                        }
                    }
                    break;
                case Product:
                    if (request.getTypePOJO().getProducts() != null)
                    {
                        // Products use the same pattern. Only the name criterion is searchable
                        // with the current flags.
                        List<Product> productsFound = doProductSearch(conn, locale, request.getTypePOJO().getProducts(), order, isFullObject, false, offsetNumber, count);

                        if (productsFound != null && !productsFound.isEmpty())
                        {
                            if (productsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                productsFound.remove(productsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(productsFound, Product.class);
                        }
                    }
                    break;
                case PhysicalObject:
                    if (request.getTypePOJO().getPhysicalObjects() != null)
                    {
                        List<PhysicalObject> physicalObjectsFound = doPhysicalObjectSearch(conn, locale, request.getTypePOJO().getPhysicalObjects(), order, isFullObject, false, offsetNumber, count);

                        if (physicalObjectsFound != null && !physicalObjectsFound.isEmpty())
                        {
                            if (physicalObjectsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                physicalObjectsFound.remove(physicalObjectsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(physicalObjectsFound, PhysicalObject.class);
                        }
                    }
                    break;
                case StreetAddress:
                    if (request.getTypePOJO().getStreetAddresses() != null)
                    {
                        // Street addresses are searched on whichever address fields the request
                        // objects carry, all ANDed here.
                        List<StreetAddress> addressesFound = doAddressSearch(conn, locale, request.getTypePOJO().getStreetAddresses(), order, isFullObject, false, offsetNumber, count);

                        if (addressesFound != null && !addressesFound.isEmpty())
                        {
                            if (addressesFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                addressesFound.remove(addressesFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(addressesFound, StreetAddress.class);
                        }
                    }
                    break;
                case Transaction:
                    if (request.getTypePOJO().getTransactions() != null)
                    {
                        // Transactions use the same pattern. With these flags only the reference
                        // and timestamp criteria reach the query.
                        List<Transaction> transactionsFound = doTransactionSearch(conn, locale, request.getTypePOJO().getTransactions(), order, isFullObject, false, offsetNumber, count);

                        if (transactionsFound != null && !transactionsFound.isEmpty())
                        {
                            if (transactionsFound.size() > count)
                            {
                                results.setMoreDataAvailable(true);
                                transactionsFound.remove(transactionsFound.size() - 1);
                            }
                            else
                                results.setMoreDataAvailable(false);

                            results.getResults().add(transactionsFound, Transaction.class);
                        }
                    }
                    break;

                // A type with no branch here adds nothing and leaves moreDataAvailable unchanged.
                default: break;
            }
        } finally {
            DBManager.close(rs);
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.exiting(CLS, methodName, results);
        }
    }



  /**
   * Runs one search across many kinds for the generic, last-updated and cross-type search types,
   * and returns how many items it added to results. It first turns the request into shared
   * criteria: name, description, an exact date or a date range, and properties. It then visits the
   * kinds in a fixed order: account, card, document reference, event, group, party, physical
   * object, payment instrument, product, street address, transaction. count is the number of items
   * still wanted and shrinks after each kind; offsetNumber carries the remaining offset into each
   * search.
   */
  private static int doNoTypeSearch(final Connection con,
                                    final ULocale pLocale,
                                    final SearchRequestPOJO.SearchType searchType,
                                    final List<String> searchTerms,
                                    final CrossTypeSearchPOJO crossTypeSearchPOJO,
                                    final SearchResultsOrder searchOrder,
                                    final long requestedOffset,
                                    final long requestedCount,
                                    final boolean isFullDocument,
                                    final String includeOnly,
                                    final SearchResultsPOJO results)
    throws DAOException, DAOInputException
  {

    final String                  methodName = "doNoTypeSearch";
    if (_logger.isLoggable(Level.FINE))
    {
      _logger.entering(CLS, methodName, new Object [] { con, searchType.toString(), searchTerms,
                                                        crossTypeSearchPOJO, searchOrder, requestedOffset,
                                                        requestedCount, isFullDocument, includeOnly, results});
    }


    
    // Shared criteria, filled below from the request and then copied into each kind's template
    // object. A null or empty value means that criterion is used for no kind.
    Properties properties = null;
    String name = "";
    String description = "";
    // dates holds the lower and upper range bounds. It stays null for a generic search, and a
    // cross-type search builds it only when no exact date was given.
    String [] dates = null;
    String date = null;
    // isGenericSearch makes each per-kind search join its value conditions with OR, so a term that
    // matches any single field counts as a hit. Otherwise the conditions are ANDed.
    boolean isGenericSearch = false;
    // Only doPartySearch reads this flag, where it selects the branch that writes the individual
    // or organization filter.
    boolean isCrosstypeSearch = false;
    // Boxed copies so the offset can go into the shared list and the count can be compared with
    // list sizes below.
    Long offset = new Long(requestedOffset);
    Long count = new Long(requestedCount);
    // A per-kind search may replace the single element of this list. Reading it back gives the
    // offset left for the next kind.
    List<Long> offsetNumber = new ArrayList<Long>();
    offsetNumber.add(offset);
    if (count > MAX_COUNT)
    {
      // We limit the number of object that we receive from the database.
      count = MAX_COUNT;
    }
    // Sum of items added across all kinds. getData receives it as the number of results gathered.
    int totalResults = 0;
    
    if (searchType == SearchRequestPOJO.SearchType.crosstypesearch)
    {
      // crossTypeSearchPOJO is dereferenced here without a check, so callers must supply it for
      // this search type.
      isCrosstypeSearch = true;
      name = crossTypeSearchPOJO.getName();
      description = crossTypeSearchPOJO.getDescription();
      date = crossTypeSearchPOJO.getDate();
      // An exact date takes precedence. Only without one are the minimum and maximum copied, and
      // either may stay null to leave that side of the range open.
      if (date == null)
      {
        dates = new String[2];
        if (crossTypeSearchPOJO.getDateMinimum() != null)
        {
          dates[RANGE_MINIMUM] = crossTypeSearchPOJO.getDateMinimum();
        }
        if (crossTypeSearchPOJO.getDateMaximum() != null)
        {
          dates[RANGE_MAXIMUM] = crossTypeSearchPOJO.getDateMaximum();
        }
      }
      List<Property> requestedProperties = crossTypeSearchPOJO.getProperties();
      // Properties are copied into a new Properties object with type and value only. A null or
      // empty list leaves properties null, so kinds that take properties get none.
      if (requestedProperties != null && ! requestedProperties.isEmpty())
      {
        properties = new Properties();
        for (Property prop : requestedProperties)
        {
          Property newProp = new Property();
          newProp.setType(prop.getType());
          newProp.setValue(prop.getValue());
          properties.addProperty(newProp);
        }
      }
    }
    else if (searchType == SearchRequestPOJO.SearchType.genericsearch)
    {
      // The single term serves as name and as description. searchTerms holds at least one element
      // here because getData calls this only from inside its loop over the terms.
      name = searchTerms.get(0);
      description = searchTerms.get(0);
      try
      {
        // The term is also tried as a JDBC timestamp of the form yyyy-mm-dd hh:mm:ss[.fffffffff].
        // Text in that form comes back normalised, with a fractional part such as .0 added, and
        // becomes the exact date. A plain word throws and leaves date null.
        date = Timestamp.valueOf(searchTerms.get(0)).toString();
      }
      catch (Exception e)
      {
        // search term is not a timestamp; search without a date.
      }
      // The term also becomes a property value with no type, so kinds that take properties can
      // match on it.
      properties = new Properties();
      Property newProp = new Property();
      newProp.setValue(searchTerms.get(0));
      properties.addProperty(newProp);
      // Set last, after the criteria are built, and passed to every per-kind search.
      isGenericSearch = true;
    }
    else if (searchType == SearchRequestPOJO.SearchType.lastupdated)
    {
      // Last-updated searches use only the timestamp range. Name and description are null, so no
      // value conditions are set and the range bounds are ANDed.
      date = null;
      name = null;
      description = null;
      // The dates [0] and dates [1] are already in format that is acceptable by database. 
      dates = new String[2];
      // Rejects a request where both bounds are null or empty. One empty bound only leaves that
      // side open. getData has already checked that there are exactly two terms.
      if (((searchTerms.get(0) == null) || (searchTerms.get(0).length() == 0))
          && ((searchTerms.get(1) == null) || (searchTerms.get(1).length() == 0)))
      {
        throw new DAOInputException(CFReason.INVALID_REQUEST, new String [] 
            {" Both search terms for search type 'lastUpdated' are null or empty."});
      }
      if ((searchTerms.get(0) != null) && (searchTerms.get(0).length() > 0))
      {
        // Each bound is converted from ISO 8601 text to timestamp text. A bad value raises
        // DAOInputException from the converter and stops the whole search before any kind is
        // queried.
        dates[RANGE_MINIMUM] = convertTimestampFromISOFormat("CFFACT.ACCOUNT.TIMESTAMP", searchTerms.get(0));
      }
        
      else if ((searchTerms.get(0) == null) || (searchTerms.get(0).length() == 0))
      {
        dates[RANGE_MINIMUM] = null;
      }
      if ((searchTerms.get(1) != null) && (searchTerms.get(1).length() > 0))
      {
        dates[RANGE_MAXIMUM] = convertTimestampFromISOFormat("CFFACT.ACCOUNT.TIMESTAMP", searchTerms.get(1));
      }  
      else if ((searchTerms.get(1) == null) || (searchTerms.get(1).length() == 0))
      {
        dates[RANGE_MAXIMUM] = null;
      }
      
    }

    // A kind runs when includeOnly is null or empty, or when it contains that kind's name from
    // ObjectType anywhere in its text. Because indexOf is used, a filter listing several names
    // selects each of them.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.ACCOUNT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes account, go through account search.");
      }
      // The template account carries the term in name, unique reference and routing code. With
      // generic matching these become alternatives joined by OR.
      List<Account> accountList = new ArrayList<Account>();
      Account account = new Account();
      if (name != null && name.length() > 0)
      {
        account.setName(name);
        account.setUniqueReference(name);
        account.setRoutingCode(name);
      }
      if (description != null && description.length() > 0)
      {
        account.setDescription(description);
      }
      // An exact date is used when present. The range fields are set only when date is null and a
      // bound exists.
      if (date != null)
      {
        account.setTimeStamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          account.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          account.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      // Passed even when null. doAccountSearch reads no properties, so they do not affect the
      // account query.
      account.setProperties(properties);
      accountList.add(account);
      // Gets the current offset and remaining count. For a generic search with no hits, it may
      // also lower the offset held in the list.
      List<Account> accountsFound = doAccountSearch(con, pLocale, accountList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((accountsFound != null) && ! accountsFound.isEmpty())
      {
        // Removes accounts whose id is already in results. Accounts are the first kind, so only
        // items placed in results before this call can match.
        List<Account> noDupAccts = returnNoDupAccount(accountsFound, results);
        // Example: with count 10 and 11 distinct accounts back, the 11th is dropped,
        // moreDataAvailable is set and count becomes 0, so the method returns 10 below. With 4
        // accounts, count drops to 6 for the next kind.
        if (noDupAccts.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupAccts.remove(noDupAccts.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAccountSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupAccts.size();
        }
        totalResults = totalResults + noDupAccts.size();
        // An empty list after duplicates are removed is not added, so results keeps no empty entry
        // for the kind.
        if (noDupAccts.size() > 0)
        {
          results.getResults().add(noDupAccts, Account.class);
        }
        // Once a kind has returned items, later kinds start from their first row, so the offset
        // goes back to 0.
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // returned list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAccountSearch(), offset = " + offset + ", count = " + count);
        }
      }
      // Returns early only when the page is full and more data was flagged. An exact fit brings
      // count to 0 without setting moreDataAvailable, so the following kinds are still searched,
      // each with count 0.
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Cards use the literal filter text "card" rather than an ObjectType value, so any filter
    // containing that word selects them.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("card") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes card, go through card search.");
      }
      List<Card> cardList = new ArrayList<Card>();
      Card requestedCard = new Card();
      // The name fills both card name and card number. The card template takes no properties.
      if (name != null && name.length() > 0)
      {
        requestedCard.setName(name);
        requestedCard.setCardNumber(name);
      }
      if (description != null && description.length() > 0)
      {
        requestedCard.setDescription(description);
      }
      if (date != null)
      {
        requestedCard.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          requestedCard.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          requestedCard.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      cardList.add(requestedCard);
      // With generic matching the name and number conditions are ORed, so a term that equals
      // either field matches.
      List<Card> cardsFound = doCardSearch(con, pLocale, cardList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((cardsFound != null) && ! cardsFound.isEmpty())
      {
        // Drops cards already present in results. The list returned may be the same list
        // doCardSearch produced, and the trim below acts on it.
        List<Card> noDupCards = returnNoDupCard(cardsFound, results);
        if (noDupCards.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupCards.remove(noDupCards.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doCardSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupCards.size();
        }
        totalResults = totalResults + noDupCards.size();
        if (noDupCards.size() > 0)
        {
          results.getResults().add(noDupCards, Card.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doCardSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Document references take only properties and the date criteria. Name and description are not
    // used for this kind.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("document_reference") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes document_reference, go through document_reference search.");
      }
      List<DocumentRef> docRefList = new ArrayList<DocumentRef>();
      DocumentRef requestedDocumentRef = new DocumentRef();
      // Set on the template, but doDocumentRefSearch reads only URI and timestamps, so the
      // properties do not reach this query.
      requestedDocumentRef.setProperties(properties);
      if (date != null)
      {
        requestedDocumentRef.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          requestedDocumentRef.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          requestedDocumentRef.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      docRefList.add(requestedDocumentRef);
      List<DocumentRef> documentRefsFound =
          doDocumentRefSearch(con, pLocale, docRefList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((documentRefsFound != null) && ! documentRefsFound.isEmpty())
      {
        // Filters document references against those already in results, with the same trim and
        // count rules as the other kinds.
        List<DocumentRef> noDupDocRefs = returnNoDocumentReference(documentRefsFound, results);
        if (noDupDocRefs.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupDocRefs.remove(noDupDocRefs.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doDocumentRefSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupDocRefs.size();
        }
        totalResults = totalResults + noDupDocRefs.size();
        if (noDupDocRefs.size() > 0)
        {
          results.getResults().add(noDupDocRefs, DocumentRef.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doDocumentRefSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Events take name, description, properties and the date criteria. With the current column
    // flags only name and timestamp reach the query.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.EVENT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes event, go through event search.");
      }
      List<Event> eventList = new ArrayList<Event>();
      Event event = new Event();
      if (name != null && name.length() > 0)
      {
        event.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        event.setDescription(description);
      }
      event.setProperties(properties);
      if (date != null)
      {
        event.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          event.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          event.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      eventList.add(event);
      List<Event> eventsFound = doEventSearch(con, pLocale, eventList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((eventsFound != null) && ! eventsFound.isEmpty())
      {
        // Event duplicates are matched by id against events already in results.
        List<Event> noDupEvents = returnNoDupEvent(eventsFound, results);
        if (noDupEvents.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupEvents.remove(noDupEvents.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doEventSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupEvents.size();
        }
        totalResults = totalResults + noDupEvents.size();
        if (noDupEvents.size() > 0)
        {
          results.getResults().add(noDupEvents, Event.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doEventSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Groups take name, description, properties and dates. Only name and timestamp are searchable
    // under the current flags.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.GROUP.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes group, go through group search.");
      }
      List<Group> groupList = new ArrayList<Group>();
      Group group = new Group();
      if (name != null && name.length() > 0)
      {
        group.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        group.setDescription(description);
      }
      group.setProperties(properties);
      if (date != null)
      {
        group.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          group.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          group.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      groupList.add(group);
      List<Group> groupsFound = doGroupSearch(con, pLocale, groupList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((groupsFound != null) && ! groupsFound.isEmpty())
      {
        // Group duplicates are matched by id against groups already in results.
        List<Group> noDupGroups = returnNoDupGroup(groupsFound, results);
        if (noDupGroups.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupGroups.remove(noDupGroups.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doGroupSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupGroups.size();
        }
        totalResults = totalResults + noDupGroups.size();
        if (noDupGroups.size() > 0)
        {
          results.getResults().add(noDupGroups, Group.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doGroupSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Party search runs for the party filter or for "individual" or "organization". The checks
    // below turn the filter into the individual and organization flags passed on.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PARTY.value()) >=0) ||
                                             (includeOnly.indexOf("individual") >=0) || (includeOnly.indexOf("organization") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes party, or individual, or organization, go through party search.");
      }
      List<PartyPOJO> partyLIst = new ArrayList<PartyPOJO>();
      PartyPOJO party = new PartyPOJO();
      boolean isParty = false;
      boolean isIndividual = false;
      boolean isOrganization = false;
      if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PARTY.value()) >=0))
      {
        // no filter, or party type requested.
        isParty = true;
      }
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf("individual") >=0) && (includeOnly.indexOf("organization") >=0))
      {
        // requested both individual and organization.
        isParty = true;
      }
      // Only a filter that names individual, but neither organization nor the party type, sets
      // isIndividual. A filter with both "individual" and "organization" leaves both flags false,
      // so parties of either kind are searched.
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf(ObjectType.PARTY.value()) < 0) && (includeOnly.indexOf("individual") >=0) &&
          (includeOnly.indexOf("organization") < 0))
      {
        // requested only individual.
        isIndividual = true;
      }
      // Likewise, organization alone selects organizations, which gives p.is_individual = 0 in
      // doPartySearch.
      if ((includeOnly != null && includeOnly.length() > 0) &&
          (includeOnly.indexOf(ObjectType.PARTY.value()) < 0) && (includeOnly.indexOf("individual") < 0) &&
           (includeOnly.indexOf("organization") >=0))
      {
        isOrganization = true;
      }
      // The term is tried as registered number and as party name text, and each value becomes its
      // own condition.
      if (name != null && name.length() > 0)
      {
        party.setRegisteredNumber(name);
        NamesPOJO namesPojo = new NamesPOJO();
        NamePOJO namePojo = new NamePOJO();
        namePojo.setPartyNameText(name);
        namesPojo.addName(namePojo);
        party.setNames(namesPojo);
      }
      // The description is matched against the organization description through a join that
      // doPartySearch adds under its organization rule.
      if (description != null && description.length() > 0)
      {
        OrganizationPOJO orgPojo = new OrganizationPOJO();
        orgPojo.setDescription(description);
        party.setOrganization(orgPojo);
      }
      if (date != null)
      {
        party.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          party.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          party.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      party.setProperties(properties);
      // The term is also placed in every address-reference field, so a generic search can hit
      // parties whose linked address contains it. The length limits in doPartySearch drop fields
      // where the term is too long: a 12-character term skips the number field (limit 10).
      if (name != null && name.length() > 0)
      {
        AddressReferences addresses = new AddressReferences();
        AddressReference address = new AddressReference();
        address.setNumber(name);
        address.setCareOf(name);
        address.setLine1(name);
        address.setLine2(name);
        address.setLine3(name);
        address.setCity(name);
        address.setCode(name);
        address.setCounty(name);
        address.setState(name);
        address.setCountry(name);
        addresses.addAddress(address);
        party.setAddresses(addresses);
      }
      partyLIst.add(party);
      // isCrosstypeSearch is passed only here; no other kind takes it.
      List<PartyPOJO> partiesFound = 
          doPartySearch(con, pLocale, partyLIst, searchOrder, isFullDocument,
              isGenericSearch, isCrosstypeSearch, offsetNumber, count, isIndividual, isOrganization);
      if ((partiesFound != null) && ! partiesFound.isEmpty())
      {
        // A party counts as a duplicate when its id is among either the individuals or the
        // organizations already in results.
        List<PartyPOJO> noDupParties = returnNoDupParty(partiesFound, results);
        if (noDupParties.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupParties.remove(noDupParties.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPartySearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupParties.size();
        }
        totalResults = totalResults + noDupParties.size();
        if (noDupParties.size() > 0)
        {
          results.getResults().add(noDupParties, PartyPOJO.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPartySearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Physical objects take name, description, properties and dates. Only name and timestamp are
    // searchable with the current flags.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.PHYSICAL_OBJECT.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes phsical_object, go through physical_object search.");
      }
      List<PhysicalObject> physicalObjectList = new ArrayList<PhysicalObject>();
      PhysicalObject physicalObject = new PhysicalObject();
      if (name != null && name.length() > 0)
      {
        physicalObject.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        physicalObject.setDescription(description);
      }
      physicalObject.setProperties(properties);
      if (date != null)
      {
        physicalObject.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          physicalObject.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          physicalObject.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      physicalObjectList.add(physicalObject);
      List<PhysicalObject> physicalObjectsFound =  
          doPhysicalObjectSearch(con, pLocale, physicalObjectList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((physicalObjectsFound != null) && ! physicalObjectsFound.isEmpty())
      {
        // Physical object duplicates are checked against the physical objects already in results.
        List<PhysicalObject> noDupObjects = returnNoDupObject(physicalObjectsFound, results);
        if (noDupObjects.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupObjects.remove(noDupObjects.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupObjects.size();
        }
        totalResults = totalResults + noDupObjects.size();
        if (noDupObjects.size() > 0)
        {
          results.getResults().add(noDupObjects, PhysicalObject.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // The filter text is "paymentInstrument" in mixed case. indexOf is case-sensitive, so
    // "paymentinstrument" does not select this kind.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("paymentInstrument") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes payment instrument, go through paymentInstrument search.");
      }
      List<PaymentInstrument> paymentInstrumentList = new ArrayList<PaymentInstrument>();
      PaymentInstrument payInst = new PaymentInstrument();
      // The name fills account number, instrument number and memo line. This kind has no date,
      // description or property criteria.
      if (name != null && name.length() > 0)
      {
        payInst.setAccountNumber(name);
        payInst.setInstrumentNumber(name);
        payInst.setMemoline(name);
      }
      paymentInstrumentList.add(payInst);
      List<PhysicalObject> physicalObjectsFound = 
          doPaymentInstrumentSearch(con, pLocale, paymentInstrumentList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((physicalObjectsFound != null) && ! physicalObjectsFound.isEmpty())
      {
        // Payment instrument hits are PhysicalObject items, so they are checked against the
        // physical objects already in results, including those added by the physical object search
        // just before.
        List<PhysicalObject> noDupObjects = returnNoDupObject(physicalObjectsFound, results);
        if (noDupObjects.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupObjects.remove(noDupObjects.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPaymentInstrumentSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupObjects.size();
        }
        totalResults = totalResults + noDupObjects.size();
        if (noDupObjects.size() > 0)
        {
          results.getResults().add(noDupObjects, PhysicalObject.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doPhysicalObjectSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Products take name and description only, with no properties and no date criteria.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("product") >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes product, go through product search.");
      }
      List<Product> productList = new ArrayList<Product>();
      Product requestedProduct = new Product();
      if (name != null && name.length() > 0)
      {
        requestedProduct.setName(name);
      }
      if (description != null && description.length() > 0)
      {
        requestedProduct.setDescription(description);
      }
      productList.add(requestedProduct);
      List<Product> productsFound = 
          doProductSearch(con, pLocale, productList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((productsFound != null) && ! productsFound.isEmpty())
      {
        // Product duplicates are matched by id against products already in results.
        List<Product> noDupProducts = returnNoDupProduct(productsFound, results);
        if (noDupProducts.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupProducts.remove(noDupProducts.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doProductSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupProducts.size();
        }
        totalResults = totalResults + noDupProducts.size();
        if (noDupProducts.size() > 0)
        {
          results.getResults().add(noDupProducts, Product.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doProductSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Street addresses are searched only when a name term exists. Last-updated searches, which set
    // name to null, skip this kind, as do cross-type searches without a name.
    if ((includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf("street_address") >=0))
     && (name != null && name.length() > 0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes street_address, go through street_address search.");
      }
      List<StreetAddress> addressList = new ArrayList<StreetAddress>();
      StreetAddress requestedAddress = new StreetAddress();
      // Outside a generic search only Line1 is used. A generic search spreads the term over all
      // ten address fields, ORed.
      requestedAddress.setLine1(name);
      if (isGenericSearch)
      {
        requestedAddress.setNumber(name);
        requestedAddress.setCareOf(name);
        requestedAddress.setLine2(name);
        requestedAddress.setLine3(name);
        requestedAddress.setCity(name);
        requestedAddress.setCode(name);
        requestedAddress.setCounty(name);
        requestedAddress.setState(name);
        requestedAddress.setCountry(name);
      }
      addressList.add(requestedAddress);
      List<StreetAddress> addressesFound =
          doAddressSearch(con, pLocale, addressList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((addressesFound != null) && ! addressesFound.isEmpty())
      {
        // Address duplicates are matched by id against addresses already in results.
        List<StreetAddress> noDupAddresses = returnNoDupAddress(addressesFound, results);
        if (noDupAddresses.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupAddresses.remove(noDupAddresses.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAddressSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupAddresses.size();
        }
        totalResults = totalResults + noDupAddresses.size();
        if (noDupAddresses.size() > 0)
        {
          results.getResults().add(noDupAddresses, StreetAddress.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doAddressSearch(), offset = " + offset + ", count = " + count);
        }
      }
      if ((count <= 0) && results.getMoreDataAvailable())
      {
        return totalResults;
      }
    }
    // Transactions come last, so no early return follows their block.
    if (includeOnly == null || includeOnly.length() <=0 || (includeOnly.indexOf(ObjectType.TRANSACTION.value()) >=0))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLS, methodName, ", " + "typeFilter either not provided, or it includes transaction, go through transaction search.");
      }
      List<Transaction> transactionList = new ArrayList<Transaction>();
      Transaction transaction = new Transaction();
      // The name maps to the transaction reference. The description is set too, but the column
      // table has no Transaction entry named Description, so doTransactionSearch does not add it.
      if (name != null && name.length() > 0)
      {
        transaction.setTransactionReference(name);
      }
      if (description != null && description.length() > 0)
      {
        transaction.setDescription(description);
      }
      transaction.setProperties(properties);
      if (date != null)
      {
        transaction.setTimestamp(date);
      }
      else if (dates != null)
      {
        if (dates[RANGE_MINIMUM] != null)
        {
          transaction.setTimestampMinimum(dates[RANGE_MINIMUM]);
        }
        if (dates[RANGE_MAXIMUM] != null)
        {
          transaction.setTimestampMaximum(dates[RANGE_MAXIMUM]);
        }
      }
      transactionList.add(transaction);
      List<Transaction> transactionsFound =
          doTransactionSearch(con, pLocale, transactionList, searchOrder, isFullDocument, isGenericSearch, offsetNumber, count);
      if ((transactionsFound != null) && ! transactionsFound.isEmpty())
      {
        // Transaction duplicates are matched by id against transactions already in results.
        List<Transaction> noDupTransactions = returnNoDupTransaction(transactionsFound, results);
        if (noDupTransactions.size() > count)
        {
          results.setMoreDataAvailable(true);
          // remove the last item beyond the count requested.
          noDupTransactions.remove(noDupTransactions.size()-1);
          count = 0L;
          if (_logger.isLoggable(Level.FINER))
          {
            _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doTransactionSearch(), more_data_available set to true, count = " + count);
          }
        }
        else
        {
          count = count - noDupTransactions.size();
        }
        totalResults = totalResults + noDupTransactions.size();
        if (noDupTransactions.size() > 0)
        {
          results.getResults().add(noDupTransactions, Transaction.class);
        }
        offsetNumber.clear();
        offset = new Long(0);
        offsetNumber.add(offset);
      }
      else
      {
        // return list is null or empty. 
        offset = offsetNumber.get(0);
        if (_logger.isLoggable(Level.FINER))
        {
          _logger.logp(Level.FINE, CLS, methodName, ", " + "after called doTransactionSearch(), offset = " + offset + ", count = " + count);
        }
      }
    }
    if (_logger.isLoggable(Level.FINE))
    {
      _logger.exiting(CLS, methodName, results);
    }
    // The total is returned whether or not results were cut short.
    return totalResults;
  }



    /**
     * Drops accounts whose id is already among the accounts in results and keeps the rest in their
     * original order. When results holds no accounts, the input list itself is returned rather
     * than a copy, so the caller's later remove changes that same list. Each found account is
     * compared with every stored account, so the cost grows with the product of the two list
     * sizes.
     */
    private static List<Account> returnNoDupAccount(List<Account> accountsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupAccount";
    	List<Account> noDupAccountsFound = new ArrayList<Account>();
    	
    	List<Account> accounts = fastDBresults.getResults().getAccounts();
    	// This shortcut is checked before the empty-input case, so an empty input with no prior
    	// accounts comes back as that same empty list.
    	if (accounts == null || accounts.isEmpty()) {
    		noDupAccountsFound = accountsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved account before, accountsFound size: " 
    					+ accountsFound.size() 
    					+ ",  noDup size: " + noDupAccountsFound.size());
    		}

    		return noDupAccountsFound;
    	}
    	else  if (accountsFound == null || accountsFound.isEmpty()) {
    		return noDupAccountsFound;
    	}
    	   	
    	for (Account accountFound : accountsFound) {
    		boolean duplicate = false;
    		for (Account acc : accounts) {
    			// Null entries among the stored accounts are skipped. A found account with a null
    			// id never matches, because equals with null is false.
    			if (acc != null && acc.getId().equals(accountFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupAccountsFound.add(accountFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", accountsFound size: " + accountsFound.size() 
					+ ",  noDup size: " + noDupAccountsFound.size());
		}

    	return noDupAccountsFound;
    }
    
    /**
     * Same filtering as for accounts, comparing card ids with the cards already in results.
     */
    private static List<Card> returnNoDupCard(List<Card> cardsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupCard";
    	List<Card> noDupCardsFound = new ArrayList<Card>();
    	
    	List<Card> cards = fastDBresults.getResults().getCards();
    	if (cards == null || cards.isEmpty()) {
    		noDupCardsFound = cardsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved card before, cardsFound size: " 
    					+ cardsFound.size() 
    					+ ",  noDup size: " + noDupCardsFound.size());
    		}

    		return noDupCardsFound;
    	}
    	else if (cardsFound == null || cardsFound.isEmpty()) {
    		return noDupCardsFound;
    	}
    	   	
    	for (Card cardFound : cardsFound) {
    		boolean duplicate = false;
    		for (Card card : cards) {
    			if (card != null && card.getId().equals(cardFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupCardsFound.add(cardFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", cardsFound size: " + cardsFound.size() 
					+ ",  noDup size: " + noDupCardsFound.size());
		}

    	return noDupCardsFound;
    }
    
    /**
     * Same filtering for document references. The name written to the log differs from the Java
     * method name.
     */
    private static List<DocumentRef> returnNoDocumentReference(List<DocumentRef> documentRefsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDocRef";
    	List<DocumentRef> noDupDocumentRefsFound = new ArrayList<DocumentRef>();
    	
    	List<DocumentRef> documentrefs = fastDBresults.getResults().getDocumentRefs();
    	if (documentrefs == null || documentrefs.isEmpty()) {
    		noDupDocumentRefsFound = documentRefsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved document references before, documentRefsFound size: " 
    					+ documentRefsFound.size()
    					+ ",  noDup size: " + noDupDocumentRefsFound.size());
    		}

    		return noDupDocumentRefsFound;
    	}
    	else if (documentRefsFound == null || documentRefsFound.isEmpty()) {
    		return noDupDocumentRefsFound;
    	}
    	   	
    	for (DocumentRef documentRefFound : documentRefsFound) {
    		boolean duplicate = false;
    		for (DocumentRef documentRef : documentrefs) {
    			if (documentRef != null && documentRef.getId().equals(documentRefFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupDocumentRefsFound.add(documentRefFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", documentRefsFound size: " + documentRefsFound.size() 
					+ ",  noDup size: " + noDupDocumentRefsFound.size());
		}

    	return noDupDocumentRefsFound;
    }
    
    
    /**
     * Same filtering for events, matched by id against stored events.
     */
    private static List<Event> returnNoDupEvent(List<Event> eventsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupEvent";
    	List<Event> noDupEventsFound = new ArrayList<Event>();
    	
    	List<Event> events = fastDBresults.getResults().getEvents();
    	if (events == null || events.isEmpty()) {
    		noDupEventsFound = eventsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved event before, eventsFound size: " 
    					+ eventsFound.size()
    					+ ",  noDup size: " + noDupEventsFound.size());
    		}

    		return noDupEventsFound;
    	}
    	else if (eventsFound == null || eventsFound.isEmpty()) {
    		return noDupEventsFound;
    	}
    	   	
    	for (Event eventFound : eventsFound) {
    		boolean duplicate = false;
    		for (Event event : events) {
    			if (event != null && event.getId().equals(eventFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupEventsFound.add(eventFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", eventsFound size: " + eventsFound.size() 
					+ ",  noDup size: " + noDupEventsFound.size());
		}

    	return noDupEventsFound;
    }
    
    /**
     * Same filtering for groups, matched by id against stored groups.
     */
    private static List<Group> returnNoDupGroup(List<Group> groupsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupGroup";
    	List<Group> noDupGroupsFound = new ArrayList<Group>();
    	
    	List<Group> groups = fastDBresults.getResults().getGroups();
    	if (groups == null || groups.isEmpty()) {
    		noDupGroupsFound = groupsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved group before, groupsFound size: " 
    					+ groupsFound.size()
    					+ ",  noDup size: " + noDupGroupsFound.size());
    		}

    		return noDupGroupsFound;
    	}
    	else if (groupsFound == null || groupsFound.isEmpty()) {
    		return noDupGroupsFound;
    	}
    	   	
    	for (Group groupFound : groupsFound) {
    		boolean duplicate = false;
    		for (Group group : groups) {
    			if (group != null && group.getId().equals(groupFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupGroupsFound.add(groupFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", groupsFound size: " + groupsFound.size() 
					+ ",  noDup size: " + noDupGroupsFound.size());
		}

    	return noDupGroupsFound;
    }
    
    /**
     * Parties can sit under either individuals or organizations in results, so a found party is a
     * duplicate when its id matches an entry in either list.
     */
    private static List<PartyPOJO> returnNoDupParty(List<PartyPOJO> partiesFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupParty";
    	List<PartyPOJO> noDupPartiesFound = new ArrayList<PartyPOJO>();
    	
    	List<PartyPOJO> individuals = fastDBresults.getResults().getIndividuals();
    	List<PartyPOJO> orgs = fastDBresults.getResults().getOrganizations();
    	boolean noIndividuals = false;
    	boolean noOrgs = false;
    	
    	if (individuals == null || individuals.isEmpty()) {
    		noIndividuals = true;
    	}
    	
    	if (orgs == null || orgs.isEmpty()) {
    		noOrgs = true;
    	}
    	
    	// The input is returned unfiltered only when both stored lists are empty.
    	if (noIndividuals && noOrgs) {
    		noDupPartiesFound = partiesFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved party before, partiesFound size: " 
    					+ partiesFound.size()
    					+ ",  noDup size: " + noDupPartiesFound.size());
    		}

    		return noDupPartiesFound;
    	}
    	else if (partiesFound == null || partiesFound.isEmpty()) {
    		return noDupPartiesFound;
    	}
    	   	
    	for (PartyPOJO partyFound : partiesFound) {
    		boolean duplicate = false;
    		
    		if (!noIndividuals) {
        		for (PartyPOJO pp : individuals) {
        			if (pp != null && pp.getId().equals(partyFound.getId())) {
        				duplicate = true; 
        			}
        			
        			if (duplicate) {
        				break;
        			}
        		}
    		}
    		
    		// The organizations are scanned only when no individual matched, which saves the
    		// second loop for parties already known to be duplicates.
    		if (!duplicate) {
    			if (!noOrgs) {
    				for (PartyPOJO pp : orgs) {
            			if (pp != null && pp.getId().equals(partyFound.getId())) {
            				duplicate = true; 
            			}
            			
            			if (duplicate) {
            				break;
            			}
            		}
    			}
    		}
    		
    		if (!duplicate) {
    			noDupPartiesFound.add(partyFound);
    		}
    	}
    	
    	if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", partiesFound size: " + partiesFound.size() 
					+ ",  noDup size: " + noDupPartiesFound.size());
		}

    	return noDupPartiesFound;
    }
    
    
    
    /**
     * Serves both physical objects and payment instrument hits, since both arrive as
     * PhysicalObject items and are stored together in results.
     */
    private static List<PhysicalObject> returnNoDupObject(List<PhysicalObject> objectsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupObject";
    	List<PhysicalObject> noDupObjectsFound = new ArrayList<PhysicalObject>();
    	
    	List<PhysicalObject> objects = fastDBresults.getResults().getPhysicalObjects();
    	if (objects == null || objects.isEmpty()) {
    		noDupObjectsFound = objectsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved object before, objectsFound size: " 
    					+ objectsFound.size()
    					+ ",  noDup size: " + noDupObjectsFound.size());
    		}

    		return noDupObjectsFound;
    	}
    	else if (objectsFound == null || objectsFound.isEmpty()) {
    		return noDupObjectsFound;
    	}
    	   	
    	for (PhysicalObject objectFound : objectsFound) {
    		boolean duplicate = false;
    		for (PhysicalObject obj : objects) {
    			if (obj != null && obj.getId().equals(objectFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupObjectsFound.add(objectFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", objectsFound size: " + objectsFound.size() 
					+ ",  noDup size: " + noDupObjectsFound.size());
		}

    	return noDupObjectsFound;
    }
    
    /**
     * Same filtering for products, matched by id.
     */
    private static List<Product> returnNoDupProduct(List<Product> productsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupProduct";
    	List<Product> noDupProductsFound = new ArrayList<Product>();
    	
    	List<Product> products = fastDBresults.getResults().getProducts();
    	if (products == null || products.isEmpty()) {
    		noDupProductsFound = productsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved product before, productsFound size: " 
    					+ productsFound.size()
    					+ ",  noDup size: " + noDupProductsFound.size());
    		}

    		return noDupProductsFound;
    	}
    	else if (productsFound == null || productsFound.isEmpty()) {
    		return noDupProductsFound;
    	}
    	   	
    	for (Product productFound : productsFound) {
    		boolean duplicate = false;
    		for (Product prod : products) {
    			if (prod != null && prod.getId().equals(productFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupProductsFound.add(productFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", productsFound size: " + productsFound.size() 
					+ ",  noDup size: " + noDupProductsFound.size());
		}

    	return noDupProductsFound;
    }

    
    /**
     * Same filtering for street addresses, matched by id.
     */
    private static List<StreetAddress> returnNoDupAddress(List<StreetAddress> addressesFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupAddress";
    	List<StreetAddress> noDupAddressesFound = new ArrayList<StreetAddress>();
    	
    	List<StreetAddress> addresses = fastDBresults.getResults().getStreetAddresses();
    	if (addresses == null || addresses.isEmpty()) {
    		noDupAddressesFound = addressesFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved address before, addressesFound size: " 
    					+ addressesFound.size()
    					+ ",  noDup size: " + noDupAddressesFound.size());
    		}

    		return noDupAddressesFound;
    	}
    	else if (addressesFound == null || addressesFound.isEmpty()) {
    		return noDupAddressesFound;
    	}
    	   	
    	for (StreetAddress addressFound : addressesFound) {
    		boolean duplicate = false;
    		for (StreetAddress address : addresses) {
    			if (address != null && address.getId().equals(addressFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupAddressesFound.add(addressFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", addressesFound size: " + addressesFound.size() 
					+ ",  noDup size: " + noDupAddressesFound.size());
		}

    	return noDupAddressesFound;
    }
    
    /**
     * Same filtering for transactions, matched by id.
     */
    private static List<Transaction> returnNoDupTransaction(List<Transaction> transactionsFound, SearchResultsPOJO fastDBresults) {
    	String mn = "returnNoDupTransaction";
    	List<Transaction> noDupTransactionsFound = new ArrayList<Transaction>();
    	
    	List<Transaction> transactions = fastDBresults.getResults().getTransactions();
    	if (transactions == null || transactions.isEmpty()) {
    		noDupTransactionsFound = transactionsFound;
    		
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.logp(Level.FINE, CLS, mn, ", no retrieved transaction before, transactionsFound size: " 
    					+ transactionsFound.size()
    					+ ",  noDup size: " + noDupTransactionsFound.size());
    		}

    		return noDupTransactionsFound;
    	}
    	else if (transactionsFound == null || transactionsFound.isEmpty()) {
    		return noDupTransactionsFound;
    	}
    	   	
    	for (Transaction transactionFound : transactionsFound) {
    		boolean duplicate = false;
    		for (Transaction tran : transactions) {
    			if (tran != null && tran.getId().equals(transactionFound.getId())) {
    				duplicate = true; 
    			}
    			
    			if (duplicate) {
    				break;
    			}
    		}
    		
    		if (!duplicate) {
    			noDupTransactionsFound.add(transactionFound);	
    		}
    	}
    	
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLS, mn, ", transactionsFound size: " + transactionsFound.size() 
					+ ",  noDup size: " + noDupTransactionsFound.size());
		}

    	return noDupTransactionsFound;
    }
    


	private static List<Account> doAccountSearch(Connection conn, 
			ULocale locale,
			List<Account> requestedaccounts, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		// Builds account criteria from the requested accounts, runs one query for a page of
		// matches, and, for a generic search with an empty page, lowers the shared offset by the
		// number of matches. Values from all requested accounts for the same column are pooled
		// into one set, so a repeated value becomes one condition. Returns null when
		// requestedaccounts is null; otherwise returns the DAO's list, which may be empty.
		final String methodName = "doAccountSearch";
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedaccounts, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		ArrayList<Account> accounts = null;
		
		if (requestedaccounts == null)
		{
			return null;
		}

		// Extra select columns for joined lookup tables. It stays empty unless a type, status or
		// purpose criterion is added.
		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of account matching the search criteria to 0.
		Long numOfTotalAccounts = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(Account account : requestedaccounts)
		{
			// Here name must be non-null and non-empty; most other per-kind methods check only for
			// null.
			if (account.getName() != null && ! account.getName().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("Name", SearchObjectClassType.Account)) 
			{
				addSearchParameterValue(whereClauseStringValues, "acc.name", account.getName());
			}
			
			if (account.getDescription() != null && ! account.getDescription().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("Description", SearchObjectClassType.Account))
			{
				addSearchParameterValue(whereClauseStringValues, "acc.description", account.getDescription());
			}
			
			if (account.getUniqueReference() != null && ! account.getUniqueReference().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("UniqueReference", SearchObjectClassType.Account))
			{
				// A reference longer than 50 characters is left out of the WHERE clause instead of
				// being searched.
				if (account.getUniqueReference().length() <= MAX_UNIQUE_REFERENCE_LENGTH)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.unique_reference", account.getUniqueReference());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", unique reference length: "  + account.getUniqueReference().length() + " > " + MAX_UNIQUE_REFERENCE_LENGTH + ", skip where clause.");
				}
				
			}
			
			if (account.getRoutingCode() != null && ! account.getRoutingCode().isEmpty() &&
					SearchSortableColumnList.isColumnSearchable("RoutingCode", SearchObjectClassType.Account))
			{
				if (account.getRoutingCode().length() <= MAX_ROUTING_CODE_LENGTH)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.routing_code", account.getRoutingCode());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", routing code length: "  + account.getRoutingCode().length() + " > " + MAX_ROUTING_CODE_LENGTH + ", skip where clause.");
				}
			}
			
			// Origination, start, end and cancellation timestamps are marked not searchable, so
			// this block and the next three are skipped with the current flags.
			if (SearchSortableColumnList.isColumnSearchable("OriginationTimestamp", SearchObjectClassType.Account))
			{
				if (account.getOriginationTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.origination_timestamp", account.getOriginationTimestamp());
				}
				else
				{
					// A range entry is created even when both bounds are null.
					// prepareWhereAndRangeValueString writes nothing for null bounds, so an empty
					// entry adds no condition.
					String [] values = rangeClauseStringValues.get("acc.origination_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.origination_timestamp", values);
					}
					if (account.getOriginationTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = account.getOriginationTimestampMinimum();
					}
					if (account.getOriginationTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = account.getOriginationTimestampMaximum();
					}
				}
			}
							
			if (SearchSortableColumnList.isColumnSearchable("StartTimestamp", SearchObjectClassType.Account))
			{
				if (account.getStartTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.start_timestamp", account.getStartTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.start_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.start_timestamp", values);
					}
					if (account.getStartTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = account.getStartTimestampMinimum();
					}
					if (account.getStartTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = account.getStartTimestampMaximum();
					}
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("EndTimestamp", SearchObjectClassType.Account))
			{
				if (account.getEndTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.end_timestamp", account.getEndTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.end_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.end_timestamp", values);
					}
					if (account.getEndTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = account.getEndTimestampMinimum();
					}
					if (account.getEndTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = account.getEndTimestampMaximum();
					}
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("CancellationTimestamp", SearchObjectClassType.Account))
			{
				if (account.getCancellationTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.cancellation_timestamp", account.getCancellationTimestamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.cancellation_timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.cancellation_timestamp", values);
					}
					if (account.getCancellationTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = account.getCancellationTimestampMinimum();
					}
					if (account.getCancellationTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = account.getCancellationTimestampMaximum();
					}
				}
			}
			
			// The account timestamp is the field the searches without a type use for their exact
			// date or date range.
			if (SearchSortableColumnList.isColumnSearchable("TimeStamp", SearchObjectClassType.Account))
			{
				if (account.getTimeStamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "acc.timestamp", account.getTimeStamp().toString());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("acc.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("acc.timestamp", values);
					}
					if (account.getTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = account.getTimestampMinimum();
					}
					if (account.getTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = account.getTimestampMaximum();
					}
				}
			}

			if (account.getType() != null &&
					SearchSortableColumnList.isColumnSearchable("Type", SearchObjectClassType.Account))
			{
				selectClause.append(", atype.stereotype ");
				// The join goes into a LinkedHashSet, so the same join from several requested
				// accounts appears once, and joins keep the order in which they were first added.
				fromClauses.add(" left outer join cffact.account_type atype on acc.account_type_id = atype.account_type_id ");
				addSearchParameterValue(whereClauseStringValues, "atype.stereotype", account.getType());					
			}

			if (account.getStatus() != null &&
					SearchSortableColumnList.isColumnSearchable("Status", SearchObjectClassType.Account))
			{
				selectClause.append(", astat.stereotype ");
				fromClauses.add(" left outer join cffact.account_status astat on acc.account_status_id = astat.account_status_id ");
				addSearchParameterValue(whereClauseStringValues, "astat.stereotype", account.getStatus());					
			}

			if (account.getPurpose() != null &&
					SearchSortableColumnList.isColumnSearchable("Purpose", SearchObjectClassType.Account))
			{
				selectClause.append(", apurp.stereotype ");
				fromClauses.add(" left outer join cffact.account_purpose apurp on acc.account_purpose_id = apurp.account_purpose_id ");
				addSearchParameterValue(whereClauseStringValues, "apurp.stereotype", account.getPurpose());					
			}



		}

		// The offset passed is the value read from the shared list on entry, and count is the page
		// size the caller still wants.
		accounts = (ArrayList<Account>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues,
				order, isFullObject, isGenericSearch, SearchObjectClassType.Account, offset, count);
		
		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( accounts == null || accounts.isEmpty() )) 
		{
			// The count query rebuilds the same joins and WHERE text with a fresh parameter map.
			// It has no ORDER BY and no offset.
			String fromClause = prepareFromString(fromClauses);
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = AccountDAO.getFrom();
							
			// Example: the caller's offset is 25 and 20 accounts match in total. The empty page
			// means the offset lies past them all, so the offset becomes 5 for the next kind.
			numOfTotalAccounts = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalAccounts that match search criteria and no offset: " + numOfTotalAccounts + ", offset = " + offset);

			// When the number of total accounts does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalAccounts)
			{
				// An offset below the total, such as 15 of 20, is left unchanged even though the
				// page came back empty.
				offset = offset - numOfTotalAccounts;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, accounts);
		
		return accounts;
	}

	private static List<Card> doCardSearch(Connection conn, 
			ULocale locale,
			List<Card> requestedCards, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		// Same steps as doAccountSearch for cards: pool the criteria, query one page, and on an
		// empty generic page subtract the card match count from the shared offset.
		final String methodName = "doCardSearch";
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedCards, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		List<Card> cards = null;
		
		if (requestedCards == null)
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of cards matching the search criteria to 0.
		Long numOfTotalCards = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(Card a_card : requestedCards)
		{
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			// Name and description need only be non-null here, so an empty string would still be
			// added as a condition.
			if (a_card.getName() != null &&
					SearchSortableColumnList.isColumnSearchable("Name", SearchObjectClassType.Card)) 
			{
				addSearchParameterValue(whereClauseStringValues, "c.name", a_card.getName());
			}

			if (a_card.getDescription() != null &&
					SearchSortableColumnList.isColumnSearchable("Description", SearchObjectClassType.Card))
			{
				addSearchParameterValue(whereClauseStringValues, "c.description", a_card.getDescription());
			}
						
			if (a_card.getCardNumber() != null &&
					SearchSortableColumnList.isColumnSearchable("CardNumber", SearchObjectClassType.Card))
			{
				// Card numbers over 50 characters are left out of the WHERE clause.
				if (a_card.getCardNumber().length() <= MAX_CARD_NUMBER_LENGTH)
				{
					addSearchParameterValue(whereClauseStringValues, "c.card_number", a_card.getCardNumber());
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, CLS, methodName, ", cardNumber length: "  + a_card.getCardNumber().length() + " > " + MAX_CARD_NUMBER_LENGTH + ", skip where clause.");
				}
			}

			// The card timestamp is searchable, so either an exact value or a range entry is
			// always recorded for it.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", SearchObjectClassType.Card))
			{
				if (a_card.getTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "c.timestamp", a_card.getTimestamp());
				}
				else
				{
					String [] values = rangeClauseStringValues.get("c.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("c.timestamp", values);
					}
					if (a_card.getTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = a_card.getTimestampMinimum();
					}
					if (a_card.getTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = a_card.getTimestampMaximum();
					}
				}
			}
		}

		cards = (ArrayList<Card>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues, order, 
				isFullObject, isGenericSearch, SearchObjectClassType.Card, offset, count);
		
		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( cards == null || cards.isEmpty() )) 
		{
			String fromClause = prepareFromString(fromClauses);
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = CardDAO.getFrom();
							
			// The card count uses CardDAO's base FROM text together with the same joins and
			// conditions as the page query.
			numOfTotalCards = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalCards that match search criteria and no offset: " + numOfTotalCards + ", offset = " + offset);

			// When the number of total cards does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalCards)
			{
				// Offset reduction follows the account rule: only an offset at or beyond the total
				// is lowered.
				offset = offset - numOfTotalCards;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, cards);
		
		return cards;
	}

	private static List<DocumentRef> doDocumentRefSearch(Connection conn, 
			ULocale locale,
			List<DocumentRef> requestedDocuments, 
			SearchResultsOrder order,
			boolean isFullObject,
			boolean isGenericSearch,
			List<Long> offsetNumber,
			Long count) throws DAOException
	{
		// Same steps for document references, with criteria on URI and timestamp only.
		final String methodName = "doDocumentRefSearch";
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[]{conn, requestedDocuments, order, isFullObject, isGenericSearch, offsetNumber, count});
		
		List<DocumentRef> documents = null;
		
		if (requestedDocuments == null)
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		
		// Initialize the total number of document references matching the search criteria to 0.
		Long numOfTotalDocumentRefs = 0L;
		
		// Copy offset number value(s) to local variable for later use.
		Long offset = offsetNumber.get(0);

		//
		// Prepare the where clause and range value string values.
		//

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		
		// Map used to hold the search parameter string values and corresponding column name
		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

		// Map used to hold the range bounds (minimum, maximum) and corresponding column name
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for(DocumentRef document : requestedDocuments)
		{
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			// The lookup name "URI" matches the Uri entry because isColumnSearchable ignores case.
			if (document.getUri() != null &&
					SearchSortableColumnList.isColumnSearchable("URI", SearchObjectClassType.DocumentRef)) 
			{
				addSearchParameterValue(whereClauseStringValues, "dr.uri", document.getUri());
			}

			// The document reference timestamp is searchable, so a date or a range from the
			// searches without a type applies here.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", SearchObjectClassType.DocumentRef))
			{
				if (document.getTimestamp() != null)
				{
					addSearchParameterValue(whereClauseStringValues, "dr.timestamp", document.getTimestamp());
				}
				else 
				{
					String [] values = rangeClauseStringValues.get("dr.timestamp");
					if (values == null)
					{
						values = new String[2]; 
						rangeClauseStringValues.put("dr.timestamp", values);
					}
					if (document.getTimestampMinimum() != null)
					{
						values[RANGE_MINIMUM] = document.getTimestampMinimum();
					}
					if (document.getTimestampMaximum() != null)
					{
						values[RANGE_MAXIMUM] = document.getTimestampMaximum();
					}
				}
			}
			
		}

		documents = (List<DocumentRef>)prepareAndExecuteQuery(conn, locale, selectClause.toString(), fromClauses, null, whereClauseStringValues, rangeClauseStringValues, order, 
				isFullObject, isGenericSearch, SearchObjectClassType.DocumentRef, offset, count);

		// A generic search that found nothing counts all matches without offset
		// and reduces the caller's offset by that count.
		if (isGenericSearch && ( documents == null || documents.isEmpty() )) 
		{
			String fromClause = prepareFromString(fromClauses);
			Map<Integer, String> parms = new HashMap<Integer, String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = DocumentRefDAO.getFrom();
							
			// The total uses DocumentRefDAO's base FROM text and the same conditions as the page
			// query.
			numOfTotalDocumentRefs = getCountForSearch(conn, base_from, fromClause, whereAndRange, parms);
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", numOfTotalDocumentRefs that match search criteria and no offset: " + numOfTotalDocumentRefs + ", offset = " + offset);

			// When the number of total document refs does not exceed the offset, adjust the offset number by this count.
			if (offset >= numOfTotalDocumentRefs)
			{
				offset = offset - numOfTotalDocumentRefs;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			if (_logger.isLoggable(Level.FINE))
		    	_logger.logp(Level.FINE, CLS, methodName, ", offset changed to: " + offsetNumber.get(0) + ", count = " + count);
		}
		
		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, documents);
		
		return documents;
	}

    
    private static List<Event> doEventSearch(Connection conn, ULocale locale, List<Event> requestedEvents, SearchResultsOrder order,
    		boolean isFullObject, boolean isGenericSearch, List<Long> offsetNumber, Long count) throws DAOException {

        // Same steps for events. The criteria cover name, description, planned and actual start
        // and end, timestamp and type, each gated by the column table.
        String methodName = "doEventSearch";
    	List<Event> events = null;
    	
        if (_logger.isLoggable(Level.FINE))
            _logger.entering(CLS, "doEventSearch", new Object[]{conn, requestedEvents, order, isFullObject, isGenericSearch, offsetNumber, count});
		if (requestedEvents==null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalEvents = 0L;
		Long offset = offsetNumber.get(0);
		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		
		Map<String,Set<String>> whereClauseStringValues = new HashMap<String,Set<String>>();
		Map<String,String[]> rangeClauseStringValues = new HashMap<String,String[]>();
		
		for (Event event : requestedEvents){
			
			if (event.getName()!=null &&
					SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				addSearchParameterValue(whereClauseStringValues, "ev.name", event.getName());
			}
			
			if (event.getDescription()!=null &&
					SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				addSearchParameterValue(whereClauseStringValues, "ev.description", event.getDescription());
				
			}
			
			// Planned and actual dates are off in the column table, so these four blocks add
			// nothing with the current flags.
			if (SearchSortableColumnList.isColumnSearchable("PlannedStart", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getPlannedStart()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.planned_start", event.getPlannedStart());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.planned_start");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.planned_start",values);
					}
					if (event.getPlannedStartMinimum()!=null)
						values[RANGE_MINIMUM] = event.getPlannedStartMinimum();
					if (event.getPlannedStartMaximum()!=null)
						values[RANGE_MAXIMUM] = event.getPlannedStartMaximum();
				}
			}

			if (SearchSortableColumnList.isColumnSearchable("PlannedEnd", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getPlannedEnd()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.planned_end", event.getPlannedEnd());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.planned_end");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.planned_end",values);
					}
					if (event.getPlannedEndMinimum()!=null)
						values[RANGE_MINIMUM] = event.getPlannedEndMinimum();
					if (event.getPlannedEndMaximum()!=null)
						values[RANGE_MAXIMUM] = event.getPlannedEndMaximum();
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("ActualStart", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getActualStart()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.actual_start", event.getActualStart());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.actual_start");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.actual_start",values);
					}
					if (event.getActualStartMinimum()!=null)
						values[RANGE_MINIMUM] = event.getActualStartMinimum();
					if (event.getActualStartMaximum()!=null)
						values[RANGE_MAXIMUM] = event.getActualStartMaximum();
				}
			}
			
			if (SearchSortableColumnList.isColumnSearchable("ActualEnd", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getActualEnd()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.actual_end", event.getActualEnd());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.actual_end");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.actual_end",values);
					}
					if (event.getActualEndMinimum()!=null)
						values[RANGE_MINIMUM] = event.getActualEndMinimum();
					if (event.getActualEndMaximum()!=null)
						values[RANGE_MAXIMUM] = event.getActualEndMaximum();
				}
			}


			// The event timestamp is searchable and carries the date and range criteria set by the
			// searches without a type.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Event))
			{
				if (event.getTimestamp()!=null){
					addSearchParameterValue(whereClauseStringValues, "ev.timestamp", event.getTimestamp());
				}
				else {
					String[] values = rangeClauseStringValues.get("ev.timestamp");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("ev.timestamp",values);
					}
					if (event.getTimestampMinimum()!=null)
						values[RANGE_MINIMUM] = event.getTimestampMinimum();
					if (event.getTimestampMaximum()!=null)
						values[RANGE_MAXIMUM] = event.getTimestampMaximum();
				}
			}

			// Selecting evt.stereotype needs the event type join added just below, so the column
			// and the join are always added together.
			if (event.getType()!=null && SearchSortableColumnList.isColumnSearchable("Type", TypeSearchPOJO.SearchObjectClassType.Event)){
				
				selectClause.append(", evt.stereotype ");
				fromClauses.add(" left outer join cffact.event_type evt on ev.event_type_id = evt.event_type_id ");
				addSearchParameterValue(whereClauseStringValues, "evt.stereotype", event.getType());
			}
		}
		events = (ArrayList<Event>)prepareAndExecuteQuery(conn, locale, 
										selectClause.toString(),
										fromClauses,
										null, 
										whereClauseStringValues,
										rangeClauseStringValues,
										order, 
										isFullObject, 
										isGenericSearch, 
										TypeSearchPOJO.SearchObjectClassType.Event,
										offset,
										count);
		// no results on a generic search: shift the offset past the matches of this type
		if (isGenericSearch && (events==null || events.isEmpty())){
			String fromClause = prepareFromString(fromClauses);
			Map<Integer,String> parms = new HashMap<Integer,String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = EventDAO.getFrom();
			// Counts matching events without an offset for the generic offset rule.
			numOfTotalEvents = getCountForSearch(conn,base_from,fromClause,whereAndRange,parms);
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doEventSearch",  ", numOfTotalEvents that match search criteria and no offset: "+numOfTotalEvents+", offset = "+offset);
        
			// Same rule as for accounts: only an offset at or beyond the total is reduced.
			if (offset>=numOfTotalEvents){
				offset = offset - numOfTotalEvents;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doEventSearch",  ", offset changed to: "+offsetNumber.get(0)+", count = "+count );
        
		}
		if (_logger.isLoggable(Level.FINE))
            _logger.exiting(CLS, "doEventSearch", events);
		
        return events;
	}
	
	private static List<Group> doGroupSearch(Connection conn, ULocale locale, List<Group> requestedGroups, SearchResultsOrder order,
    		boolean isFullObject, boolean isGenericSearch, List<Long> offsetNumber, Long count) throws DAOException {

        // Same steps for groups, with criteria on name, description and timestamp.
        String methodName = "doGroupSearch";
    	List<Group> groups = null;

        if (_logger.isLoggable(Level.FINE))
            _logger.entering(CLS, "doGroupSearch", new Object[]{conn, requestedGroups, order, isFullObject, isGenericSearch, offsetNumber, count});
		if (requestedGroups==null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalGroups = 0L;
		Long offset = offsetNumber.get(0);
		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();
		List<Set<String>> orSets = new ArrayList<Set<String>>();
		Map<String,Set<String>> whereClauseStringValues = new HashMap<String,Set<String>>();
		Map<String,String[]> rangeClauseStringValues = new HashMap<String,String[]>();
		
		for (Group group : requestedGroups){
			
			Set<String> whereClauses = new HashSet<String>();
			orSets.add(whereClauses);
			
			if (group.getName()!=null &&
					SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Group)){
				
				addSearchParameterValue(whereClauseStringValues, "g.name", group.getName());
			}
			
			if (group.getDescription()!=null &&
					SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Group)){
				
				addSearchParameterValue(whereClauseStringValues, "g.description", group.getDescription());
			}
			
			// The group timestamp is searchable, so either an exact timestamp or a range entry is
			// recorded.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Group))
			{
				if (group.getTimestamp()!=null){
					addSearchParameterValue(whereClauseStringValues, "g.timestamp", group.getTimestamp());
				}
				else {
					String[] values = rangeClauseStringValues.get("g.timestamp");
					if (values==null)
					{
						values = new String[2];
						rangeClauseStringValues.put("g.timestamp",values);
					}
					if (group.getTimestampMinimum()!=null)
						values[RANGE_MINIMUM] = group.getTimestampMinimum();
					if (group.getTimestampMaximum()!=null)
						values[RANGE_MAXIMUM] = group.getTimestampMaximum();
				}
			}

			
		}
		
		groups = (ArrayList<Group>)prepareAndExecuteQuery(conn, locale, 
										selectClause.toString(),
										fromClauses,
										null, 
										whereClauseStringValues,
										rangeClauseStringValues,
										order, 
										isFullObject, 
										isGenericSearch, 
										TypeSearchPOJO.SearchObjectClassType.Group,
										offset,
										count);
		
		// no results on a generic search: shift the offset past the matches of this type
		if (isGenericSearch && (groups==null || groups.isEmpty())){
			
			String fromClause = prepareFromString(fromClauses);
			Map<Integer,String> parms = new HashMap<Integer,String>();
			String whereAndRange = prepareWhereAndRangeValueString(null, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);
			String base_from = GroupDAO.getFrom();
			// Counts matching groups from GroupDAO's base FROM text with the same conditions.
			numOfTotalGroups = getCountForSearch(conn,base_from, fromClause, whereAndRange,parms);
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doGroupSearch",  ", numOfTotalGroups that match search criteria and no offset: "+numOfTotalGroups+", offset = "+offset);
        
			// Same offset rule as the other kinds.
			if (offset>=numOfTotalGroups){
				offset = offset - numOfTotalGroups;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			
           if (_logger.isLoggable(Level.FINE))
              _logger.logp(Level.FINE, CLS, "doGroupSearch",  ", offset changed to: "+offsetNumber.get(0)+", count = "+count );
        
		}
		if (_logger.isLoggable(Level.FINE))
            _logger.exiting(CLS, "doGroupSearch", groups);
		
        return groups;
	}



	    /**
	     * This function will search Parties based on the search parameters provided
	     */
	    private static List<PartyPOJO> doPartySearch(Connection conn, 
	    		                                     ULocale locale,
	    		                                     List<PartyPOJO> requestedparties,
	    		                                     SearchResultsOrder order, 
	    		                                     boolean isFullObject,
	    		                                     boolean isGenericSearch,
	    		                                     boolean isCrossTypeSearch,                                             
	                                                     List<Long> offsetNumber, 
	                                                     Long count,
	                                                     boolean isIndividual,
	                                                     boolean isOrganization
	                                                    ) 
	    		                                        throws DAOException,
	                                                        	DAOInputException {
	        //
	        // This method name
	        //
	        String methodName = "doPartySearch";

	        //
	        // The return array
	        //
	        List<PartyPOJO> partiesFound = null;

	        if (_logger.isLoggable(Level.FINE)) {
	            _logger.entering(CLS,
	                    methodName,
	                    new Object[]{conn, requestedparties, order,
	                            isFullObject, isGenericSearch, offsetNumber, count,
	                            isIndividual, isOrganization
	                    });
	        }

	        // Works only on a non-empty list; a null or empty list returns null without querying.
	        // The flow matches the other per-kind searches, plus an is_individual filter, joins
	        // for names, addresses and organizations, and a party-specific count call for the
	        // generic offset rule.
	        if (null != requestedparties && false == requestedparties.isEmpty()) {
	            //
	            // - Select list can change if any of the where clauses indicate an additional table needs to be joined.
	            // - The where clause is the complicated one.
	            //
	            // Get the select list
	            StringBuilder selectClause = new StringBuilder();

	            //
	            // Default offset set to 0
	            //
	            Long numOfTotalParties = 0L;

	            //
	            // Check all requested parties for the difference offset
	            //
	            Long offset = offsetNumber.get(0);

	            //
	            // Collect the from and where clauses for each individual search object into the sets and lists.
	            //
	            LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

	            //
	            // List of sets that will create the where clause elements to get searched in an OR configuration.
	            //
	            List<Set<String>> orSets = new ArrayList<Set<String>>();

	            //
	            // Collection for where clause matches that require a single value
	            //
	            Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();

	            //
	            // Collection for where clause that allows for a range
	            //
	            Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();
	            
	            // Stays null when neither isIndividual nor isOrganization is set, so parties of
	            // both kinds match. Otherwise it holds the is_individual condition that
	            // prepareWhereAndRangeValueString writes ahead of the other criteria.
	            String individualOrgString = null;

	            //
	            // Collect all replaceable where clause elements.
	            //
	            for (PartyPOJO party : requestedparties) {
	                //
	                // Holds the where clause items for this party object
	                //
	                Set<String> whereClauses = new HashSet<String>();
	                orSets.add(whereClauses);
	                
	                //
	                // Party Search Parameter parts
	                //

	                //
	                // Is individual?
	                // We'll use is_individual db column to decide the type of a party   
	                if (!isGenericSearch && !isCrossTypeSearch)
	                {
	                	// For a search that is neither generic nor cross-type, the flags map
	                	// directly to the filter. The else branch gives the same mapping for
	                	// generic and cross-type searches, checking the searchable flag once per
	                	// flag.
	                	if(SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party)){
	                		if(isIndividual)
	                			individualOrgString = "p.is_individual = 1 ";
	                		else if (isOrganization)
	                			individualOrgString = "p.is_individual = 0 ";
	                	}
	                }
	                else{
		                if (isIndividual && SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party)) 
		                	individualOrgString = "p.is_individual = 1 ";
		                else if (isOrganization && SearchSortableColumnList.isColumnSearchable("IsIndividual", TypeSearchPOJO.SearchObjectClassType.Party))
		                	individualOrgString = "p.is_individual = 0 ";
	                }

	                // Add registered number, if present
	                if ((null != party.getRegisteredNumber()) && SearchSortableColumnList.isColumnSearchable("RegisteredNumber", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    // Registered numbers over 50 characters are left out and logged.
	                    if (party.getRegisteredNumber().length() <= MAX_REGISTERED_NUMBER_LENGTH) {
	                        addSearchParameterValue(whereClauseStringValues, "p.registered_number", party.getRegisteredNumber());
	                    } else {
	                        if (_logger.isLoggable(Level.FINE)) {
	                            _logger.logp(Level.FINE,
	                                    CLS,
	                                    methodName,
	                                    ", registeredNumber length: " +
	                                            party.getRegisteredNumber().length() +
	                                            " > " +
	                                            MAX_REGISTERED_NUMBER_LENGTH +
	                                            ", skip where clause."
	                            );
	                        }
	                    }
	                }


	                // Add time stamp
	                if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Party) ){
	                    // The party timestamp is searchable, so an exact value or a range always
	                    // lands in one of the two maps.
	                    if (null != party.getTimestamp()) {
	                        addSearchParameterValue(whereClauseStringValues, "p.timestamp", party.getTimestamp());
	                    } else {
	                        // Check for time stamp range.
	                        String[] values = rangeClauseStringValues.get("p.timestamp");
	                        if (null == values) {
	                            values = new String[2];
	                            rangeClauseStringValues.put("p.timestamp", values);
	                        }
	                        //
	                        // Could have a minimum defined
	                        //
	                        if (null != party.getTimestampMinimum()) {
	                            values[RANGE_MINIMUM] = party.getTimestampMinimum();
	                        }

	                        //
	                        // Add the maximum , if defined
	                        //
	                        if (null != party.getTimestampMaximum()) {
	                            values[RANGE_MAXIMUM] = party.getTimestampMaximum();
	                        }
	                    }
	                }

	                
	                // Last Reviewed and Next Scheduled Review
	                
	                if (SearchSortableColumnList.isColumnSearchable("ReviewedDate", TypeSearchPOJO.SearchObjectClassType.Party)){ 

	                	// A single reviewed date is searched directly as field = value
	                	if (null != party.getRevTimestamp()) {
	                		
	                		//
	                		// Convert ISO format timestamp to a SQL TIMESTAMP
	                		//
	                		String sqlTimestampFormat = convertTimestampFromISOFormat("CFFACT.REVIEWED_DATE",party.getRevTimestamp()); 
	                		// The exact reviewed date is converted from ISO text before use, and a
	                		// bad value raises DAOInputException. With ReviewedDate marked not
	                		// searchable, this block is skipped.
	                		addSearchParameterValue(whereClauseStringValues, "p.reviewed_date", sqlTimestampFormat);
	                	} else {
	                		// Check for time stamp range.
	                		String[] values = rangeClauseStringValues.get("p.reviewed_date");
	                		if (null == values) {
	                			values = new String[2];
	                			rangeClauseStringValues.put("p.reviewed_date", values);
	                		}
	                		//
	                		// Could have a minimum defined
	                		//
	                		if (null != party.getRevTimestampMinimum()) {
	                			values[RANGE_MINIMUM] = party.getRevTimestampMinimum();
	                		}
	                		//
	                		// Add the maximum , if defined
	                		//
	                		if (null != party.getRevTimestampMaximum()) {
	                			values[RANGE_MAXIMUM] = party.getRevTimestampMaximum();
	                		}
	                	}               	
	                }
	                
	                                
	                if (SearchSortableColumnList.isColumnSearchable("NextReviewDate", TypeSearchPOJO.SearchObjectClassType.Party)){ 
	                	if (null != party.getNextRevTimestamp()) {
	                		addSearchParameterValue(whereClauseStringValues, "p.next_review_date", party.getNextRevTimestamp());
	                	} else {
	                		// Check for time stamp range.
	                		String[] values = rangeClauseStringValues.get("p.next_review_date");
	                		if (null == values) {
	                			values = new String[2];
	                			rangeClauseStringValues.put("p.next_review_date", values);
	                		}
	                		//
	                		// Could have a minimum defined
	                		//
	                		if (null != party.getNextRevTimestampMinimum()) {
	                			values[RANGE_MINIMUM] = party.getNextRevTimestampMinimum();
	                		}
	                		//
	                		// Add the maximum , if defined
	                		//
	                		if (null != party.getRevTimestampMaximum()) {
	                			values[RANGE_MAXIMUM] = party.getNextRevTimestampMinimum();
	                		}
	                	}
	                }

	                // Add financial statements received, if present
	                if ((null != party.getFinStmt()) && (SearchSortableColumnList.isColumnSearchable("FinancialStmtsRecvd", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                    // Non-string criteria are turned into text with toString, because the
	                    // parameter values are kept as strings.
	                    addSearchParameterValue(whereClauseStringValues, "p.financial_stmts_recvd", party.getFinStmt().toString());
	                }

	                // Add prior declines count, if present
	                if ((null != party.getDeclCount()) && SearchSortableColumnList.isColumnSearchable("PriorDeclinesCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.prior_declines_count", party.getDeclCount().toString());
	                }

	                // Add prior SAR count, if present
	                if ((null != party.getSARCount()) && SearchSortableColumnList.isColumnSearchable("PriorSARCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.previous_sar_count", party.getSARCount().toString());
	                }

	                // Add prior transaction alert count, if present
	                if ((null != party.getTxAlertCount()) && SearchSortableColumnList.isColumnSearchable("PriorTxnAlertCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.prior_txn_alert_count", party.getTxAlertCount().toString());
	                }

	                // Add bank reference received, if present
	                if ((null != party.getBankReferenceRecvd()) && SearchSortableColumnList.isColumnSearchable("BankReferenceRecvd", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.bank_reference_recvd", party.getBankReferenceRecvd().toString());
	                }

	                // Add law enforcement alert count, if present
	                if ((null != party.getLawEnfCount()) && SearchSortableColumnList.isColumnSearchable("LawEnforcementAlertCount", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    addSearchParameterValue(whereClauseStringValues, "p.law_enforcement_alert_count", party.getLawEnfCount().toString());
	                }

	                //
	                // Some of the information is in other tables on the database.
	                // These values will create additional statements in the where clause and from clause. 
	                //
	                //
	                // Add party name
	                //
	                if ((null != party.getNames()) && SearchSortableColumnList.isColumnSearchable("PartyNameText", TypeSearchPOJO.SearchObjectClassType.Party)) {
	                    //
	                    // Add all the party name sub-items
	                    //
	                    for (NamePOJO name : party.getNames().getNames()) {
	                        //
	                        // Look only at valid name
	                        //
	                        if (null != name) {
	                            // Add the party name item
	                            selectClause.append(", pn.text ");

	                            from_table_sub_clause: {
	                                /*****************************************************************************
	                                 * Party Name table parameters
	                                 *****************************************************************************/

	                                //
	                                // The party_name JOIN only needs to be add if there are values for that table.
	                                //
	                                fromClauses.add(" left outer join cffact.party_name pn on p.party_id = pn.party_id ");

	                                //
	                                // Name type
	                                //
	                                if (null != name.getPartyNameType()) {
	                                    // The name type join uses alias pn from the party name
	                                    // join added just above, and the insertion-ordered set
	                                    // keeps that join earlier in the FROM text.
	                                    fromClauses.add(" left outer join cffact.party_name_type pnt on pn.party_name_type_id = pnt.party_name_type_id ");
	                                    addSearchParameterValue(whereClauseStringValues, "pnt.stereotype", name.getPartyNameType());
	                                }

	                                //
	                                // Name text
	                                //
	                                if (null != name.getPartyNameText()) {
	                                    // Party name text is searchable, so a generic term matches
	                                    // parties by any of their names.
	                                    addSearchParameterValue(whereClauseStringValues, "pn.text", name.getPartyNameText());
	                                }
	                            }
	                        }
	                    }
	                }

	                // Add addresses
	                if (null != party.getAddresses()) {
	                    //
	                    // Add all the party address references
	                    //
	                    for (AddressReference address : party.getAddresses().getAddresses()) {
	                        // Each address reference adds the par and ar joins. par must come
	                        // first because ar's join condition reads par.address_id, and the
	                        // insertion-ordered set keeps that order.
	                        selectClause.append(", ar.address_id  ");
	                        fromClauses.add(" left outer join cffact.party_address_ref par on p.party_id = par.party_id  ");
	                        fromClauses.add(" left outer join cffact.street_address ar on par.address_id = ar.address_id  ");

	                        from_address_table: {

	                            //
	                            // Address lines
	                            //
	                            if ((null != address.getNumber()) && (SearchSortableColumnList.isColumnSearchable("Number", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // Address numbers over 10 characters are skipped.
	                                if (address.getNumber().length() <= MAX_ADDRESS_NUMBER_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.number", address.getNumber());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressNumber length: " +
	                                                        address.getNumber().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_NUMBER_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                              // Add CareOf
	                            if ((null != address.getCareOf()) && (SearchSortableColumnList.isColumnSearchable("CareOf", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCareOf().length() <= MAX_ADDRESS_CARE_OF_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.care_of", address.getCareOf());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCareOf length: " +
	                                                        address.getCareOf().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_CARE_OF_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }


	                            //
	                            // Line1
	                            //
	                            if ((null != address.getLine1()) && (SearchSortableColumnList.isColumnSearchable("Line1", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // Address lines have no length limit here, so any non-null
	                                // line is searched.
	                                addSearchParameterValue(whereClauseStringValues, "ar.line1", address.getLine1());
	                            }

	                            //
	                            // Line2
	                            //
	                            if ((null != address.getLine2()) && (SearchSortableColumnList.isColumnSearchable("Line2", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                addSearchParameterValue(whereClauseStringValues, "ar.line2", address.getLine2());
	                            }

	                            //
	                            // Line3
	                            //
	                            if ((null != address.getLine3()) && (SearchSortableColumnList.isColumnSearchable("Line3", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                addSearchParameterValue(whereClauseStringValues, "ar.line3", address.getLine3());
	                            }

	                            //
	                            // City
	                            //
	                            if ((null != address.getCity()) && (SearchSortableColumnList.isColumnSearchable("City", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCity().length() <= MAX_ADDRESS_CITY_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.city", address.getCity());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCity length: " +
	                                                        address.getCity().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_CITY_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // Code
	                            //
	                            if ((null != address.getCode()) && (SearchSortableColumnList.isColumnSearchable("Code", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCode().length() <= MAX_ADDRESS_CODE_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.code", address.getCode());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCode length: " +
	                                                        address.getCode().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_CODE_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // County
	                            //
	                            if ((null != address.getCounty()) && (SearchSortableColumnList.isColumnSearchable("County", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getCounty().length() <= MAX_ADDRESS_COUNTY_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.county", address.getCounty());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCounty length: " +
	                                                        address.getCounty().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_COUNTY_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // State
	                            //
	                            if ((null != address.getState()) && (SearchSortableColumnList.isColumnSearchable("State", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                if (address.getState().length() <= MAX_ADDRESS_STATE_LENGTH) {
	                                    addSearchParameterValue(whereClauseStringValues, "ar.state", address.getState());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressState length: " +
	                                                        address.getState().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_STATE_LENGTH +
	                                                        ", skipped where clause."
	                                        );
	                                    }
	                                }
	                            }

	                            //
	                            // Country
	                            //
	                            if ((null != address.getCountry()) && (SearchSortableColumnList.isColumnSearchable("Country", TypeSearchPOJO.SearchObjectClassType.Party))) {
	                                // The country criterion needs a join. Country names come from
	                                // a language table when one exists for the locale, and
	                                // otherwise from the country table itself.
	                                if (address.getCountry().length() <= MAX_ADDRESS_COUNTRY_LENGTH) {
	                                    //
	                                    // This search requires a join with another table.
	                                    //
	                                	String tableName = null;
	                                	if (locale != null) {
	                                		// TypeCodeDAO supplies the language table name for
	                                		// this connection and locale. A null locale or a null
	                                		// answer selects the base country table.
	                                		tableName = TypeCodeDAO.getLangTableName(conn, locale);
	                                	}
	                                    if (tableName == null) {
	                                    	fromClauses.add(" left outer join cffact.country_region country on ar.country_id = country.country_id ");
	                                    } else {
	                                    	// Both join forms expose alias country with a name
	                                    	// column, so the where key country.name works with
	                                    	// either. The alias differs only in letter case, which
	                                    	// unquoted SQL identifiers ignore.
	                                    	StringBuilder sb = new StringBuilder(300);
	                                    	sb.append(" left outer join (SELECT CODE_ID AS COUNTRY_ID, NAME FROM ").
	                                    	   append(tableName).
	                                    	   append(" WHERE SOURCE='CFFACT.COUNTRY_REGION') COUNTRY ON AR.COUNTRY_ID = COUNTRY.COUNTRY_ID");
	                                    	fromClauses.add(sb.toString());
	                                    }
	                                    addSearchParameterValue(whereClauseStringValues, "country.name", address.getCountry());
	                                } else {
	                                    if (_logger.isLoggable(Level.FINE)) {
	                                        _logger.logp(Level.FINE,
	                                                CLS,
	                                                methodName,
	                                                ", addressCountry length: " +
	                                                        address.getCountry().length() +
	                                                        " > " +
	                                                        MAX_ADDRESS_COUNTRY_LENGTH +
	                                                        ", skipped both from and where clauses."
	                                        );
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }

	                //
	                // Get the organization value objects for this party
	                //
	                if (!party.isIndividual() || isOrganization) {
	                    // The organization description is matched through the organization join
	                    // when the party is not flagged as an individual, or when an organization
	                    // search was requested.
	                    if ((null != party.getOrganization())
	                            && (null != party.getOrganization().getDescription())) {
	                        // Add the organization related from fragments
	                        fromClauses.add(" left outer join cffact.organization org on p.party_id = org.party_id  ");
	                        addSearchParameterValue(whereClauseStringValues, "org.description", party.getOrganization().getDescription());
	                    }
	                }
	            }

	            // individualOrgString is the only non-null filter passed to prepareAndExecuteQuery
	            // by any per-kind search.
	            partiesFound = (List<PartyPOJO>) prepareAndExecuteQuery(conn,
                        locale,
        		selectClause.toString(),
	                    fromClauses,
	                    individualOrgString,
	                    whereClauseStringValues,
	                    rangeClauseStringValues,
	                    order,
	                    isFullObject,
	                    isGenericSearch,
	                    TypeSearchPOJO.SearchObjectClassType.Party,
	                    offset,
	                    count
	            );
    
	            // For a generic search with no parties found, check if offset greater than total number of possible search results
	            if (isGenericSearch && (null == partiesFound || partiesFound.isEmpty())) {
	                String fromClause = prepareFromString(fromClauses);
	                Map<Integer, String> parms = new HashMap<Integer, String>();

	                // The count uses the same is_individual filter as the search; without it the
	                // count would include parties of the other kind.
	                String whereAndRange = prepareWhereAndRangeValueString(individualOrgString, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);

	                String orderClause = prepareOrderString(order, TypeSearchPOJO.SearchObjectClassType.Party);

	                // Parties use PartyDAO's own count call, which also receives the order clause
	                // and the offset, instead of getCountForSearch.
	                numOfTotalParties = PartyDAO.getPartySearchCount(conn, fromClause, whereAndRange, orderClause, parms, offset);

	                if (_logger.isLoggable(Level.FINE)) {
	                    _logger.logp(Level.FINE,
	                            CLS,
	                            methodName,
	                            ", numOfTotalParties that match search criteria and no offset: " + numOfTotalParties + ", offset = " + offset
	                    );
	                }

	                // Offset is greater or equal than the total number of search results that match search criteria
	                if (offset >= numOfTotalParties) {
	                    //
	                    // Recalculate difference so prepareAndExecuteQuery always starts from the 1st row
	                    offset = offset - numOfTotalParties;
	                    // The adjusted value replaces the single element, so the next kind in
	                    // doNoTypeSearch reads it.
	                    offsetNumber.clear();
	                    offsetNumber.add(offset);
	                }
	                if (_logger.isLoggable(Level.FINE)) {
	                    _logger.logp(Level.FINE,
	                            CLS,
	                            methodName,
	                            ", offset changed to: " + offsetNumber.get(0) + ", count = " + count
	                    );
	                }

	            }
	            if (_logger.isLoggable(Level.FINE)) {
	                _logger.exiting(CLS, methodName, partiesFound);
	            }
	        } else {
	            //
	            // The party number list was empty.
	            //
	            partiesFound = null;
	        }

	        return partiesFound;
	    }



	/**
	 * Builds a WHERE clause and range values string and/or list for the generic
	 * search function and calls the type specific search routine
	 * 
	 * @param conn
	 * @param selectClause
	 * @param fromClauses
	 * @param individualOrgString
	 * @param whereClauseStringValues
	 * @param rangeClauseStringValues
	 * @param order
	 * @param isFullObject
	 * @param isGenericSearch
	 * @param type
	 * @param offset
	 * @param count
	 * @return list of the objects found by the type specific search, or null for an unhandled type
	 * @throws DAOException
	 */
	private static List<?> prepareAndExecuteQuery(Connection conn, ULocale locale, String selectClause, Set<String> fromClauses, String individualOrgString, Map<String, Set<String>> whereClauseStringValues, Map<String, String[]> rangeClauseStringValues, SearchResultsOrder order, boolean isFullObject, boolean isGenericSearch, TypeSearchPOJO.SearchObjectClassType type, Long offset, Long count) throws DAOException {

		final String methodName = "prepareAndExecuteQuery";

		List<?> foundObjects = null;
		Map<Integer, String> parms = new HashMap<Integer, String>();
		
		// Unboxed once here. A null offset or count throws NullPointerException before any SQL is
		// built.
		final long offsetValue = offset.longValue();
		final long countValue = count.longValue();

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn, selectClause, fromClauses, individualOrgString, whereClauseStringValues, rangeClauseStringValues, order, isFullObject, isGenericSearch, type, offset, count });

		// Holds only the extra joins collected by the caller, and is empty when no join was
		// requested.
		String fromClause = prepareFromString(fromClauses);

		// Fills parms in step with the ? markers, and the DAO receives parms so it can bind each
		// marker.
		String whereAndRange = prepareWhereAndRangeValueString(individualOrgString, whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch);

		// Computed for every type, though payment instruments do not use it.
		String orderClause = prepareOrderString(order, type);

		// There is no default branch, so a type without a case leaves foundObjects null.
		switch (type) {
		case Account:
			foundObjects = AccountDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Card:
			foundObjects = CardDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case DocumentRef:
			foundObjects = DocumentRefDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Event:
			foundObjects = EventDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Group:
			foundObjects = GroupDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case Individual:
		case Organization:
		case Party:
			// Individual, Organization and Party share the party DAO. The choice between
			// individuals and organizations is already in the WHERE text.
			foundObjects = PartyDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case PaymentInstrument:
			// Payment instruments get an empty order string rather than orderClause.
			foundObjects = PaymentInstrumentDAO.search(conn, locale, selectClause, fromClause, whereAndRange, "", parms, isFullObject, offsetValue, countValue);
			break;
		case Product:
			foundObjects = ProductDAO.search(conn, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case PhysicalObject:
			foundObjects = PhysicalObjectDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		case StreetAddress:
			// Street addresses pass one extra argument, false, to their DAO.
			foundObjects = StreetAddressDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue, false);
			break;
		case Transaction:
			foundObjects = TransactionDAO.search(conn, locale, selectClause, fromClause, whereAndRange, orderClause, parms, isFullObject, offsetValue, countValue);
			break;
		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, foundObjects);

		return foundObjects;

	}

	private static List<PhysicalObject> doPhysicalObjectSearch(
			Connection conn, ULocale locale,
			List<PhysicalObject> requestedObjects,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		// Same steps for physical objects. count arrives as a primitive long, unboxed from the
		// caller's Long.
		final String methodName = "doPhysicalObjectSearch";

		List<PhysicalObject> physicalObjects = null;

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedObjects, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		if(requestedObjects == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalObjects = 0l;
		Long offset = offsetNumber.get(0);

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (PhysicalObject physicalobject : requestedObjects) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			if (physicalobject.getName() != null && SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.name", physicalobject.getName());
			}
			if (physicalobject.getDescription() != null && SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.description", physicalobject.getDescription());
			}

			// Each lookup criterion adds its select column and its join together. With the current
			// flags type, make, model and colour are all off.
			if (physicalobject.getObjectType() != null && SearchSortableColumnList.isColumnSearchable("ObjectType", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjtype.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_TYPE pobjtype on po.physical_object_type_id = pobjtype.physical_object_type_id ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjtype.stereotype",
						physicalobject.getObjectType());
			}

			if (physicalobject.getObjectMake() != null && SearchSortableColumnList.isColumnSearchable("ObjectMake", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjmake.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_MAKE pobjmake on po.physical_object_make_id = pobjmake.physical_object_make_id  ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjmake.stereotype",
						physicalobject.getObjectMake());
			}
			if (physicalobject.getObjectModel() != null && SearchSortableColumnList.isColumnSearchable("ObjectModel", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjmodel.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_MODEL pobjmodel on po.physical_object_model_id= pobjmodel.physical_object_model_id  ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjmodel.stereotype",
						physicalobject.getObjectModel());
			}
			
			if (physicalobject.getObjectColor() != null && SearchSortableColumnList.isColumnSearchable("ObjectColor", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				selectClause.append(", pobjcolor.stereotype ");
				fromClauses
						.add(" left outer join cffact.PHYSICAL_OBJECT_COLOR pobjcolor on po.physical_object_color_id = pobjcolor.physical_object_color_id ");
				addSearchParameterValue(whereClauseStringValues,
						"pobjcolor.stereotype",
						physicalobject.getObjectColor());
			}

			if (physicalobject.getIdentifier() != null && SearchSortableColumnList.isColumnSearchable("Identifier", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				addSearchParameterValue(whereClauseStringValues,
						"po.identifier", physicalobject.getIdentifier());
			}

			// The physical object timestamp is searchable and takes the date or range criteria.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.PhysicalObject)) {
				if (physicalobject.getTimestamp() != null) {
					addSearchParameterValue(whereClauseStringValues,
							"po.timestamp", physicalobject
									.getTimestamp());
				} else {
					String[] values = rangeClauseStringValues
							.get("po.timestamp");
					if (values == null) {
						values = new String[2];
						rangeClauseStringValues.put("po.timestamp", values);
					}
					if (physicalobject.getTimestampMinimum() != null) {
						values[RANGE_MINIMUM] = physicalobject.getTimestampMinimum();
					}
					if (physicalobject.getTimestampMaximum() != null) {
						values[RANGE_MAXIMUM] = physicalobject.getTimestampMaximum();
					}
				}
			}
		}

		
		physicalObjects = (ArrayList<PhysicalObject>) prepareAndExecuteQuery(
				conn,
				locale,
				selectClause.toString(),
				fromClauses,
				null,
				whereClauseStringValues,
				rangeClauseStringValues,
				order,
				isFullObject,
				isGenericSearch,
				TypeSearchPOJO.SearchObjectClassType.PhysicalObject,
				offset,
				count);

		if (isGenericSearch
				&& (physicalObjects == null || physicalObjects.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			String base_from = PhysicalObjectDAO.getFrom();

			// Counts all matching physical objects from PhysicalObjectDAO's base FROM text.
			numOfTotalObjects = getCountForSearch(conn, base_from,
					fromClause, whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalObjects that match search criteria and no offset: "
										+ numOfTotalObjects + ", offset = "
										+ offset);

			// The same offset rule as the other kinds: subtract the match count only when the
			// offset reaches past it.
			if (offset >= numOfTotalObjects) {
				offset -= numOfTotalObjects;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}
		

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, physicalObjects);

		return ((ArrayList<PhysicalObject>)physicalObjects);

	}

	private static List<PhysicalObject> doPaymentInstrumentSearch(
			Connection conn, ULocale locale,
			List<PaymentInstrument> requestedPayInsts,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		// Same steps for payment instruments. Results come back as PhysicalObject items.
		final String methodName = "doPaymentInstrumentSearch";

		List<PhysicalObject> physicalObjects = null;

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedPayInsts, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		if(requestedPayInsts == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalObjects = 0l;
		Long offset = offsetNumber.get(0);

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (PaymentInstrument payInst : requestedPayInsts) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			if (payInst.getAccountNumber() != null && SearchSortableColumnList.isColumnSearchable("AccountNumber", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
                // Account numbers over 50 characters and instrument numbers over 20 are skipped.
                if(payInst.getAccountNumber().length() <= MAX_ACCOUNT_NUMBER_LENGTH){
				   // Where keys here carry no table alias, unlike the keys of the other kinds.
				   addSearchParameterValue(whereClauseStringValues, "ACCOUNT_NUMBER", payInst.getAccountNumber());
                }
                else if (_logger.isLoggable(Level.FINE))
                    _logger.logp(Level.FINE, CLS, methodName,
                            ", accountNumber length: " + payInst.getAccountNumber().length()+ " > "+ MAX_ACCOUNT_NUMBER_LENGTH +", skipped where clause.");
			}
			if (payInst.getInstrumentNumber() != null && SearchSortableColumnList.isColumnSearchable("InstrumentNumber", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
                if(payInst.getInstrumentNumber().length() <= MAX_INSTRUMENT_NUMBER_LENGTH){
				   addSearchParameterValue(whereClauseStringValues, "INSTRUMENT_NUMBER", payInst.getInstrumentNumber());
                }
                else if (_logger.isLoggable(Level.FINE))
                    _logger.logp(Level.FINE, CLS, methodName,
                            ", instrumentNumber length: " + payInst.getInstrumentNumber().length()+ " > "+ MAX_INSTRUMENT_NUMBER_LENGTH +", skipped where clause.");
            }
			// Memo lines have no length limit here.
			if (payInst.getMemoline() != null && SearchSortableColumnList.isColumnSearchable("MemoLine", TypeSearchPOJO.SearchObjectClassType.PaymentInstrument)) {
				addSearchParameterValue(whereClauseStringValues, "MEMOLINE", payInst.getMemoline());
			}
		}

        physicalObjects = (ArrayList<PhysicalObject>) prepareAndExecuteQuery(conn,
				locale, selectClause.toString(), fromClauses, null,
				whereClauseStringValues, rangeClauseStringValues, order,
				isFullObject, isGenericSearch, TypeSearchPOJO.SearchObjectClassType.PaymentInstrument,
				offset, count);

		if (isGenericSearch
				&& (physicalObjects == null || physicalObjects.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			// Counts matching payment instruments from PaymentInstrumentDAO's base FROM text.
			String base_from = PaymentInstrumentDAO.getFrom();

			numOfTotalObjects = getCountForSearch(conn, base_from, fromClause,
					whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalObjects that match search criteria and no offset: "
										+ numOfTotalObjects + ", offset = "
										+ offset);

			if (offset >= numOfTotalObjects) {
				offset -= numOfTotalObjects;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, physicalObjects);

		return ((ArrayList<PhysicalObject>)physicalObjects);

	}

	private static List<Product> doProductSearch(Connection conn,
			ULocale locale, List<Product> requestedProducts,
			SearchResultsOrder order, boolean isFullObject,
			boolean isGenericSearch, List<Long> offsetNumber,
			long count) throws DAOException {

		// Same steps for products, with name, description, type and line of business criteria.
		final String methodName = "doProductSearch";

		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, methodName, new Object[] { conn,
					requestedProducts, order, isFullObject, isGenericSearch,
					offsetNumber, count });

		List<Product> products = null;
		
		if(requestedProducts == null)
			return null;
		
		StringBuilder selectClause = new StringBuilder();

		Long numOfTotalProducts = 0l;
		Long offset = offsetNumber.get(0);

		LinkedHashSet<String> fromClauses = new LinkedHashSet<String>();

		List<Set<String>> orSets = new ArrayList<Set<String>>();

		Map<String, Set<String>> whereClauseStringValues = new HashMap<String, Set<String>>();
		Map<String, String[]> rangeClauseStringValues = new HashMap<String, String[]>();

		for (Product aProduct : requestedProducts) {

			Set<String> whereClauses = new HashSet<String>();

			orSets.add(whereClauses);

			if (aProduct.getName() != null && SearchSortableColumnList.isColumnSearchable("Name", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "a.name",
						aProduct.getName());
			}
			if (aProduct.getDescription() != null && SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues,
						"a.description", aProduct.getDescription());
			}
			// Type and line of business use keys b.stereotype and c.stereotype with no join added
			// here. Both are off in the column table.
			if (aProduct.getType() != null && SearchSortableColumnList.isColumnSearchable("ProductType", TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "b.stereotype",
						aProduct.getType());
			}
			if (aProduct.getLineOfBusiness() != null && SearchSortableColumnList.isColumnSearchable("LineOfBusiness",
					TypeSearchPOJO.SearchObjectClassType.Product)) {
				addSearchParameterValue(whereClauseStringValues, "c.stereotype",
						aProduct.getLineOfBusiness());
			}
		}

		products = (ArrayList<Product>) prepareAndExecuteQuery(conn, locale, selectClause
				.toString(), fromClauses, null, whereClauseStringValues,
				rangeClauseStringValues, order, isFullObject, isGenericSearch,
				TypeSearchPOJO.SearchObjectClassType.Product, offset, count);

		if (isGenericSearch && (products == null || products.isEmpty())) {

			String fromClause = prepareFromString(fromClauses);

			Map<Integer, String> parms = new HashMap<Integer, String>();

			String whereAndRange = prepareWhereAndRangeValueString(null,
					whereClauseStringValues, rangeClauseStringValues, parms,
					isGenericSearch);

			// Counts matching products from ProductDAO's base FROM text.
			String base_from = ProductDAO.getFrom();

			numOfTotalProducts = getCountForSearch(conn, base_from, fromClause,
					whereAndRange, parms);

			if (_logger.isLoggable(Level.FINE))
				_logger
						.logp(
								Level.FINE,
								CLS,
								methodName,
								", numOfTotalProducts that match search criteria and no offset: "
										+ numOfTotalProducts + ", offset = "
										+ offset);

			if (offset >= numOfTotalProducts) {
				offset -= numOfTotalProducts;
				offsetNumber.clear();
				offsetNumber.add(offset);
			}
			//else leave offset the same

			if (_logger.isLoggable(Level.FINE))
				_logger.logp(Level.FINE, CLS, methodName,
						", offset changed to: " + offsetNumber.get(0)
								+ ", count = " + count);

		}

		if (_logger.isLoggable(Level.FINE))
			_logger.exiting(CLS, methodName, products);

		return products;

	}
	


	private static List<StreetAddress> doAddressSearch(Connection conn, ULocale userLocale, List<StreetAddress> metaSearches, SearchResultsOrder sortOrder, boolean fullobject, boolean generic, List<Long> offset, long countout) throws DAOException {
		// Same steps for street addresses. No range criteria are ever recorded, so the range map
		// handed on stays empty.
		String METHOD = "doAddressSearch";
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, METHOD, new Object[] { conn, metaSearches, sortOrder, Boolean.valueOf(fullobject), Boolean.valueOf(generic), offset, Long.valueOf(countout) });
		}
		List addresses = null;
		if (metaSearches == null) return null;

		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalAddresses = Long.valueOf(0L);

		// defaultOffset is the offset in force on entry, while offset is the caller's shared list
		// that may be updated below.
		Long defaultOffset = offset.get(0);

		LinkedHashSet fromClauses = new LinkedHashSet();
		List whereORClauses = new ArrayList();
		Map addressWhereValueSet = new HashMap();
		Map addressRangeValueSet = new HashMap();

		for (StreetAddress an_Address : metaSearches) {
			Set whereANDClauses = new HashSet();

			whereORClauses.add(whereANDClauses);

			if ((an_Address.getNumber() != null) && (SearchSortableColumnList.isColumnSearchable("Number", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getNumber().length() <= MAX_ADDRESS_NUMBER_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.number", an_Address.getNumber());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressNumber length: " + an_Address.getNumber().length() + " > " + MAX_ADDRESS_NUMBER_LENGTH + ", skipped where clause.");
				}

			}

			if ((an_Address.getCareOf() != null) && (SearchSortableColumnList.isColumnSearchable("CareOf", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCareOf().length() <= MAX_ADDRESS_CARE_OF_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.care_of", an_Address.getCareOf());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCareOf length: " + an_Address.getCareOf().length() + " > " + MAX_ADDRESS_CARE_OF_LENGTH + ", skipped where clause.");
				}

			}

			if ((an_Address.getLine1() != null) && (SearchSortableColumnList.isColumnSearchable("Line1", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line1", an_Address.getLine1());
			}

			if ((an_Address.getLine2() != null) && (SearchSortableColumnList.isColumnSearchable("Line2", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line2", an_Address.getLine2());
			}

			if ((an_Address.getLine3() != null) && (SearchSortableColumnList.isColumnSearchable("Line3", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				addSearchParameterValue(addressWhereValueSet, "sa.line3", an_Address.getLine3());
			}

			if ((an_Address.getCity() != null) && (SearchSortableColumnList.isColumnSearchable("City", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCity().length() <= MAX_ADDRESS_CITY_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.city", an_Address.getCity());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCity length: " + an_Address.getCity().length() + " > " + MAX_ADDRESS_CITY_LENGTH + ", skipped where clause.");
				}

			}

			if ((an_Address.getCode() != null) && (SearchSortableColumnList.isColumnSearchable("Code", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCode().length() <= MAX_ADDRESS_CODE_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.code", an_Address.getCode());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCode length: " + an_Address.getCode().length() + " > " + MAX_ADDRESS_CODE_LENGTH + ", skipped where clause.");
				}

			}

			if ((an_Address.getCounty() != null) && (SearchSortableColumnList.isColumnSearchable("County", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCounty().length() <= MAX_ADDRESS_COUNTY_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.county", an_Address.getCounty());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCounty length: " + an_Address.getCounty().length() + " > " + MAX_ADDRESS_COUNTY_LENGTH + ", skipped where clause.");
				}

			}

			if ((an_Address.getState() != null) && (SearchSortableColumnList.isColumnSearchable("State", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getState().length() <= MAX_ADDRESS_STATE_LENGTH) {
					addSearchParameterValue(addressWhereValueSet, "sa.state", an_Address.getState());
				} else if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", addressState length: " + an_Address.getState().length() + " > " + MAX_ADDRESS_STATE_LENGTH + ", skipped where clause.");
				}

			}

			// Country needs the same locale-dependent join as in party search, here keyed on
			// sa.country_id.
			if ((an_Address.getCountry() != null) && (SearchSortableColumnList.isColumnSearchable("Country", TypeSearchPOJO.SearchObjectClassType.StreetAddress))) {
				if (an_Address.getCountry().length() <= MAX_ADDRESS_COUNTRY_LENGTH) {
					String tablename = null;
					if (userLocale != null) {
						// A null locale skips the lookup and falls back to the base country table
						// join.
						tablename = TypeCodeDAO.getLangTableName(conn, userLocale);
					}
					if (tablename == null) {
						fromClauses.add(" left outer join cffact.country_region country on sa.country_id = country.country_id ");
					}
					else {
						StringBuilder sb = new StringBuilder(300);
						sb.append(" left outer join (SELECT CODE_ID AS COUNTRY_ID, NAME FROM ").append(tablename).append(" WHERE SOURCE='CFFACT.COUNTRY_REGION') COUNTRY ON sa.COUNTRY_ID = COUNTRY.COUNTRY_ID");
						fromClauses.add(sb.toString());
					}

					addSearchParameterValue(addressWhereValueSet, "country.name", an_Address.getCountry());
				}
				else if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, METHOD, ", addressCountry length: " + an_Address.getCountry().length() + " > " + MAX_ADDRESS_COUNTRY_LENGTH + ", skipped where clauses.");
			}
		}
		addresses = (ArrayList)prepareAndExecuteQuery(conn, userLocale, selectClause.toString(), fromClauses, null, addressWhereValueSet, addressRangeValueSet, sortOrder, fullobject, generic, TypeSearchPOJO.SearchObjectClassType.StreetAddress, defaultOffset, countout);

		if (generic) {
			// Nothing on this page: move the offset past all matching addresses for the next type
			if (addresses == null || addresses.isEmpty()) {
				String query = prepareFromString(fromClauses);
				Map placeHolders = new HashMap();
				String pstmtWhereRangeParms = prepareWhereAndRangeValueString(null, addressWhereValueSet, addressRangeValueSet, placeHolders, generic);

				String fromStreetAddress = StreetAddressDAO.getFrom();
				// Counts all matching addresses from StreetAddressDAO's base FROM text.
				numOfTotalAddresses = getCountForSearch(conn, fromStreetAddress, query, pstmtWhereRangeParms, placeHolders);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", numOfTotalAddresses that match search criteria and no offset: " + numOfTotalAddresses + ", offset = " + defaultOffset);
				}
				if (defaultOffset.longValue() >= numOfTotalAddresses.longValue()) {
					defaultOffset = Long.valueOf(defaultOffset.longValue() - numOfTotalAddresses.longValue());
					offset.clear();
					offset.add(defaultOffset);
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", offset changed to: " + offset.get(0) + ", count = " + countout);
				}
			}
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.exiting(CLS, METHOD, addresses);
		}
		return addresses;
	}

	private static List<Transaction> doTransactionSearch(Connection conn, ULocale userLocale, List<Transaction> metaSearches, SearchResultsOrder sortOrder, boolean fullobject, boolean generic, List<Long> offset, long countout) throws DAOException {
		// Same steps for transactions. Unlike most per-kind searches, it also returns null for an
		// empty request list.
		String METHOD = "doTransactionSearch";

		List transactions = null;
		if (_logger.isLoggable(Level.FINE)) {
			_logger.entering(CLS, METHOD, new Object[] { conn, metaSearches, sortOrder, Boolean.valueOf(fullobject), Boolean.valueOf(generic), offset, Long.valueOf(countout) });
		}
		if ((metaSearches == null) || (metaSearches.isEmpty()))
		{
			return null;
		}

		StringBuilder selectClause = new StringBuilder();
		Long numOfTotalTransactions = Long.valueOf(0L);

		Long defaultOffset = offset.get(0);
		LinkedHashSet fromClauses = new LinkedHashSet();
		List whereORClauses = new ArrayList();
		Map transactionWhereValueSet = new HashMap();
		Map transactionRangeValueSet = new HashMap();

		for (Transaction transaction : metaSearches) {
			Set whereANDClauses = new HashSet();

			whereORClauses.add(whereANDClauses);

			// Business, submission and completed timestamps are off in the column table. With the
			// current flags only the general timestamp and the reference are used.
			if (SearchSortableColumnList.isColumnSearchable("BusinessTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getBusinessTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.business_timestamp", transaction.getBusinessTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.business_timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.business_timestamp", range);
					}
					if (transaction.getBusinessTimestampMinimum() != null)
						range[RANGE_MINIMUM] = transaction.getBusinessTimestampMinimum();
					if (transaction.getBusinessTimestampMaximum() != null)
						range[RANGE_MAXIMUM] = transaction.getBusinessTimestampMaximum();
				}
			}
			if (SearchSortableColumnList.isColumnSearchable("SubmissionTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getSubmissionTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.submission_timestamp", transaction.getSubmissionTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.submission_timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.submission_timestamp", range);
					}
					if (transaction.getSubmissionTimestampMinimum() != null)
						range[RANGE_MINIMUM] = transaction.getSubmissionTimestampMinimum();
					if (transaction.getSubmissionTimestampMaximum() != null)
						range[RANGE_MAXIMUM] = transaction.getSubmissionTimestampMaximum();
				}
			}
			if (SearchSortableColumnList.isColumnSearchable("CompletedTimestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getCompletionTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.completed_timestamp", transaction.getCompletionTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.completed_timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.completed_timestamp", range);
					}
					if (transaction.getCompletedTimestampMinimum() != null)
						range[RANGE_MINIMUM] = transaction.getCompletedTimestampMinimum();
					if (transaction.getCompletedTimestampMaximum() != null)
						range[RANGE_MAXIMUM] = transaction.getCompletedTimestampMaximum();
				}
			}
			if ((transaction.getCurrencyValue() != null) && (SearchSortableColumnList.isColumnSearchable("CurrencyValue", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.currency_value", transaction.getCurrencyValue().toString());
			}

			if ((transaction.getNormalizedValue() != null) && (SearchSortableColumnList.isColumnSearchable("NormalizedValue", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.normalized_value", transaction.getNormalizedValue().toString());
			}

			if ((transaction.getTransactionReference() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionReference", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.transaction_reference", transaction.getTransactionReference().toString());
			}

			if ((transaction.getDescription() != null) && (SearchSortableColumnList.isColumnSearchable("Description", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txn.description", transaction.getDescription());
			}

			// The transaction timestamp is searchable and carries the date or range from the
			// searches without a type.
			if (SearchSortableColumnList.isColumnSearchable("Timestamp", TypeSearchPOJO.SearchObjectClassType.Transaction)) {
				if (transaction.getTimestamp() != null)
					addSearchParameterValue(transactionWhereValueSet, "txn.timestamp", transaction.getTimestamp());
				else {
					String[] range = (String[])transactionRangeValueSet.get("txn.timestamp");
					if (range == null) {
						range = new String[2];
						transactionRangeValueSet.put("txn.timestamp", range);
					}
					if (transaction.getTimestampMinimum() != null)
						range[RANGE_MINIMUM] = transaction.getTimestampMinimum();
					if (transaction.getTimestampMaximum() != null) {
						range[RANGE_MAXIMUM] = transaction.getTimestampMaximum();
					}
				}
			}
			// A currency criterion adds its select column and its join together.
			if ((transaction.getCurrency() != null) && (SearchSortableColumnList.isColumnSearchable("Currency", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				selectClause.append(", curr.stereotype ");
				fromClauses.add(" left outer join cffact.currency curr on txn.currency_id = curr.currency_id ");

				addSearchParameterValue(transactionWhereValueSet, "curr.stereotype", transaction.getCurrency().toString());
			}

			if ((transaction.getChannelType() != null) && (SearchSortableColumnList.isColumnSearchable("Channel", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "chl.stereotype", transaction.getChannelType().toString());
			}

			if ((transaction.getTransactionType() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionType", TypeSearchPOJO.SearchObjectClassType.Transaction))) {
				addSearchParameterValue(transactionWhereValueSet, "txnty.stereotype", transaction.getTransactionType());
			}

			if ((transaction.getTransactionStatus() != null) && (SearchSortableColumnList.isColumnSearchable("TransactionStatus", TypeSearchPOJO.SearchObjectClassType.Transaction)))
				addSearchParameterValue(transactionWhereValueSet, "txns.stereotype", transaction.getTransactionStatus());
		}
		transactions = (ArrayList)prepareAndExecuteQuery(conn, userLocale, selectClause.toString(), fromClauses, null, transactionWhereValueSet, transactionRangeValueSet, sortOrder, fullobject, generic, TypeSearchPOJO.SearchObjectClassType.Transaction, defaultOffset, countout);

		if (generic) {
			// Nothing on this page: move the offset past all matching transactions for the next type
			if (transactions == null || transactions.isEmpty()) {
				String query = prepareFromString(fromClauses);
				Map placeHolders = new HashMap();
				String pstmtWhereRangeParms = prepareWhereAndRangeValueString(null, transactionWhereValueSet, transactionRangeValueSet, placeHolders, generic);
				String fromTransaction = TransactionDAO.getFrom();
				// Counts all matching transactions from TransactionDAO's base FROM text.
				numOfTotalTransactions = getCountForSearch(conn, fromTransaction, query, pstmtWhereRangeParms, placeHolders);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLS, METHOD, ", numOfTotalTransactions that match search criteria and no offset: " + numOfTotalTransactions + ", offset = " + defaultOffset);
				}
				if (defaultOffset.longValue() >= numOfTotalTransactions.longValue()) {
					defaultOffset = Long.valueOf(defaultOffset.longValue() - numOfTotalTransactions.longValue());
					offset.clear();
					offset.add(defaultOffset);
				}
				if (_logger.isLoggable(Level.FINE))
					_logger.logp(Level.FINE, CLS, METHOD, ", offset changed to: " + offset.get(0) + ", count = " + countout);
			}
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.exiting(CLS, METHOD, transactions);
		}
		return transactions;
	}

	private static String prepareFromString(Set<String> fromValueSet)
	{
		// Concatenates the joins in insertion order with no separator, since each stored join
		// starts with a space. An empty set gives the empty string.
		StringBuilder query_from_sb = new StringBuilder();
		for (String fromStr : fromValueSet) query_from_sb.append(fromStr);

		return query_from_sb.toString();
	}

/**
 * Implements a DAO search results object.
 */
  
  private static String prepareWhereAndRangeValueString(String individualOrgString, 
		  Map<String, Set<String>>  whereClauseStringValues, Map<String, String[]>  rangeClauseStringValues, Map<Integer, String> parms, boolean isGenericSearch) {
	  
	  // Builds WHERE text without the WHERE keyword and fills parms with numbered values. Value
	  // conditions are joined by OR for a generic search and by AND otherwise, and range bounds
	  // are always joined by AND. Example, generic account search for Ann*: "acc.name LIKE ? OR
	  // acc.routing_code LIKE ?" in map order, with both parameters set to Ann%.
	  String methodName = "prepareWhereAndRangeValueString";
	  if (_logger.isLoggable(Level.FINE)) {
		  _logger.entering(CLS, methodName,  new Object[] {individualOrgString,  whereClauseStringValues, rangeClauseStringValues, parms, isGenericSearch });	  }
	  
	  StringBuilder query = new StringBuilder();
	  // firstWhere means nothing has been written yet, so the next condition needs no connector in
	  // front.
	  boolean firstWhere = true;
	  // JDBC parameter indexes start at 1 and rise by one for each ? written.
	  int parameterIndex = 1;
	  
	  // The org filter is ANDed with the parenthesised value group, so with a generic search the
	  // ORs stay inside the parentheses. With no values the org filter stands alone.
	  boolean orgGroup = individualOrgString != null && individualOrgString.length() > 0 && !whereClauseStringValues.isEmpty();
	  // Example: filter "p.is_individual = 1 " with one name value gives "p.is_individual = 1  AND
	  // (pn.text = ?)". With no values the filter stands alone, and any range bound then follows
	  // with AND.
	  if(individualOrgString != null && individualOrgString.length() > 0) {
		  query.append(individualOrgString);
		  if (orgGroup) {
			  query.append( " AND (");
		  } else {
			  firstWhere = false;
		  }
	  }
	  //Process where clause values
	  for (String key : whereClauseStringValues.keySet()) {
		  // Each value in a column's set becomes its own condition on that column. Keys and values
		  // come out in hash order, but markers and parms are numbered in that same pass, so they
		  // stay aligned.
		  for(String clause : whereClauseStringValues.get(key)) {
			  if (!firstWhere) {
				  if(isGenericSearch) {
					query.append(" OR "); 
				  } else {
					  query.append(" AND ");
				  }
			  }
			  else {
				  firstWhere = false;
			  }
			       
			  // A * anywhere in the value switches the comparison to LIKE, and every * becomes %.
			  // For example, Sm*th matches with LIKE and the value Sm%th. A value without * is
			  // matched exactly.
			  String condition = clause.indexOf("*") >= 0 ? " LIKE " : " = ";
			  clause= clause.replace("*", "%");
	    
			  query.append(key);
			  query.append(condition);
			  query.append("?");
			  // The index is stored with its value so the statement binds the value to this ?
			  // marker.
			  parms.put(parameterIndex++, clause);
		  }
	  }
	  
	  // Closes the group opened after the filter, before any range bound is appended.
	  if(orgGroup) {
		  query.append(")");
	  }
	  
	  //Process range values
	  if(rangeClauseStringValues != null) {
		  for (String key : rangeClauseStringValues.keySet()) {
			  String[] values = rangeClauseStringValues.get(key);
			  
			  // Entries with both bounds null or empty add nothing, which is how the unfilled
			  // range arrays from the per-kind searches drop out.
			  if(values != null) {
				String min = values[RANGE_MINIMUM];
				String max = values[RANGE_MAXIMUM];

				// A lower bound alone yields only "column >= ?", leaving the upper side open.
				if(min != null && !min.isEmpty()) {
					if (!firstWhere) {
						  query.append(" AND ");
					}
					else {
						  firstWhere = false;
					}
	    
					query.append(key);
					query.append(" >= ?");
					parms.put(parameterIndex++, min);
				}
				
				if(max != null && !max.isEmpty()) {
					if (!firstWhere) {
						query.append(" AND ");
					}
					else {
						firstWhere = false;
					}
	    
					query.append(key);
					query.append(" <= ?");
					parms.put(parameterIndex++, max);
				}
			  }
		  }
	  }
	  
	  
	  if (_logger.isLoggable(Level.FINE)) { 
		  _logger.exiting(CLS,  methodName, query.toString());
	  }
	  return query.toString();
  }

  /**
   * Retrieves data according to the search request.
   * 
   * @param request the search request object.
   * @param results the search results object.
   * 
   * @throws IllegalArgumentException if "request" or "results" fails validation.
   * @throws DAOException if an error occurs retrieving data.
   */
  public static void getData(Connection conn, ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) 
    throws DAOException, DAOInputException
  {
    // Entry point when the caller manages the connection. It validates the arguments, loads the
    // row cap, and dispatches on search type. A search type outside the four handled leaves
    // results unchanged.
    String methodName = "getData";
    
    if (request == null) {
    	throw new IllegalArgumentException("request");
    }
    
    if (results == null ) {
    	throw new IllegalArgumentException("results");
    }
    
    if (_logger.isLoggable(Level.FINER)) {
    	_logger.entering(CLS, methodName, new Object[] { conn, request, results });
    }
    
    // The cap is loaded here too, because this static method can run before any instance exists.
    initMaxCount();
    
    
    List<String> terms = request.getSearchTerms();
    int totalResults = 0;
    // A type search ignores searchTerms and reads the typed object in the request.
    if(request.getSearchType() == SearchRequestPOJO.SearchType.typesearch) {
    	doTypeSearch (conn, locale, request, results);
    } else if ( (request.getSearchType() == SearchRequestPOJO.SearchType.genericsearch) ){
    	// A generic search needs a non-null list of at most one term. An empty list passes this
    	// check and runs no search.
    	if(terms == null || ( terms != null && terms.size()  > 1 )) {
    		throw new DAOInputException(CFReason.INVALID_REQUEST,  new String[] {  " More than one search terms in json/XML request." });
    	}
    	// One pass per term. results and totalResults carry over between passes.
    	for(String term: terms) {
    		//Since only one "term" is expected in the terms.  This for loop should be changed during refactoring.
    		//takes care of multiple terms though
    		if(totalResults > 0) {
    			//Need to take care of pagination cases
    			// we have already collected objects from previous search.  So need to find whether to continue search for additional objects
    			//For example count is set to 30 and first two object types: School and Facilities generated 20 items in the result set.
    			// Continuing search with the native SQL query will always pull another 30 items, which makes total response set to 50.
    			//In these cases we need to set the totalResult as result item count and again query for the additional records with matching 
    			// offset.
    			
    			if(totalResults >= request.getCount()) {
    				//Completed collecting results. return
    				_logger.exiting(CLS,  methodName, results);
    				return;
    			}
    			
    			// Example from the comment above: count 30 with 20 items gathered asks for 10
    			// more, starting from offset 0.
    			long currentCount = request.getCount();
    			currentCount = currentCount - totalResults;
    			request.setCount(currentCount);
    			request.setOffset(0L);
    			
    			if (_logger.isLoggable(Level.FINE)) {
    				_logger.logp(Level.FINE, CLS, methodName, ", type: generic search, totalResults = " + 
    						totalResults + ", count adjusted to: " + request.getCount() + ", offset reset to 0.");
    			}
    		}
    		
    		// results is shared across passes, so duplicate removal in doNoTypeSearch also sees
    		// items added by earlier terms.
    		totalResults = doNoTypeSearch (conn, locale, request.getSearchType(), terms, null, null, request.getOffset(), 
    				request.getCount(),  request.isFullobject(), request.getTypeFilter(), results);
    	}
    }else if(request.getSearchType() == SearchRequestPOJO.SearchType.lastupdated)  {
    	
    	// Last-updated needs exactly two terms, the lower bound then the upper bound. Either may
    	// be empty, but not both.
    	if(terms == null || ( terms != null && terms.size()  != 2 )) {
    		throw new DAOInputException(CFReason.INVALID_REQUEST,  
    				new String[] {  " Must be exactly two search terms in json/XML request for lastUpdated type." });
    	}
    	
    	totalResults = doNoTypeSearch (conn, locale, request.getSearchType(), terms, null, null, request.getOffset(), 
    			request.getCount(),  request.isFullobject(), request.getTypeFilter(), results);
    }else if(request.getSearchType() == SearchRequestPOJO.SearchType.crosstypesearch)  {
    	// A cross-type search takes its order from the cross-type object; doNoTypeSearch does not
    	// read the search terms for this type.
    	totalResults = doNoTypeSearch (conn, locale, request.getSearchType(), terms, request.getCrossTypePOJO(),
    			request.getCrossTypePOJO().getOrder(), request.getOffset(),
    			request.getCount(),  request.isFullobject(), request.getTypeFilter(), results);
    }
    
    if (_logger.isLoggable(Level.FINE)) {
    	_logger.exiting(CLS,  methodName, results);
    }
    
  }
  
  /**
   * Retrieves data according to the search request.
   * 
   * @param request the search request object.
   * @param results the search results object.
   * 
   * @throws IllegalArgumentException if "request" or "results" fails validation.
   * @throws DAOException if an error occurs retrieving data.
   */
  public static void getData(ULocale locale, SearchRequestPOJO request, SearchResultsPOJO results) 
    throws DAOException, DAOInputException
  {
    // Opens a connection from DBManager, turns autocommit off, and runs the connection-taking
    // getData. In finally it commits on success or rolls back, then returns the connection. Any
    // exception, including DAOInputException, leaves success false.
    String methodName = "getData";
   
    if (_logger.isLoggable(Level.FINER)) {
    	_logger.entering(CLS, methodName, new Object[] { locale, request, results });
    }
    
    Connection conn = null;
    boolean success = false;
    try {
      conn = DBManager.getConnection();
      conn.setAutoCommit(false);

      getData(conn, locale, request, results);

      // Set only after the inner getData returns normally.
      success = true;
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, "getData", null, e);

      // A SQLException from opening or configuring the connection, or from the search, is logged
      // and replaced with a database-error DAOException.
      throw new DAOException(CFReason.DATABASE_ERROR);
    } finally {
      // commitOrRollback receives the flag, so a failed search rolls back and a successful one
      // commits. The connection is returned afterwards in either case.
      DBManager.commitOrRollback(conn, success);
      DBManager.returnConnection(conn);
    }
    
    if (_logger.isLoggable(Level.FINE)) {
    	_logger.exiting(CLS,  methodName, results);
    }
    
  }
  
  private static void addSearchParameterValue( Map<String, Set<String>>  whereClauseStringValues, String key, String value) {
	  // Adds a value under a column key, creating the set on first use. A HashSet drops repeats,
	  // so the same value given twice produces one condition, and the order of values within a set
	  // is not fixed.
	  Set<String> values = whereClauseStringValues.get(key);
	  if ((values == null)) {
		  values = new HashSet<String>();
		  whereClauseStringValues.put(key, values);
	  }
	  values.add(value);
  }
  
  private static String prepareOrderString(SearchResultsOrder order, TypeSearchPOJO.SearchObjectClassType type) throws DAOException {
	    // Returns " ORDER BY <column> <direction>" for a sortable requested column, and otherwise
	    // an ascending order on the type's id column. It returns an empty string when the type has
	    // no id column or the requested direction text is empty.
	    String methodName = "prepareOrderString";
	    if (_logger.isLoggable(Level.FINE)) {
	      _logger.entering(CLS, methodName, new Object[] { order, type });
	    }

	    String orderClause = "";
	    // The requested column is used only when it is sortable for this type. A null order or an
	    // unknown or non-sortable name falls back to the id order.
	    if(order != null && SearchSortableColumnList.isColumnSortable(order.getColumnname(), type)) {
	    	//Map the requested column to its database column name
	    	String requestedDirection = order.getDirection();
	    	String direction = "ASC";
	    	// An empty direction yields no ORDER BY at all. An empty column name never reaches
	    	// this line, because no common name is empty and the sortable check above has already
	    	// failed for it.
	    	if (!order.getColumnname().isEmpty() && !requestedDirection .isEmpty()) {
		    	String columnName = order.getColumnname();
		    	String mappedColumnName = null;
		    	mappedColumnName = SearchSortableColumnList.getColumnName(columnName, type);
		    	
			    if(mappedColumnName == null || mappedColumnName.length() == 0) {
			    	if (_logger.isLoggable(Level.FINE) && columnName != null) {
			    			_logger.logp(Level.FINE, CLS, methodName, ", Column is not listed as searchable or sortable: " + columnName );
			    	}
			    }
			    else if (!SearchSortableColumnList.isColumnSortable(columnName, type)) {
			    	if (_logger.isLoggable(Level.WARNING) && columnName != null) {
			    		_logger.logp(Level.FINE, CLS, methodName, ", Column is not sortable: " + columnName);
			    	}
			    }
			    else {
			    	// Only desc or descending, in any letter case, sort descending; any other
			    	// non-empty text sorts ascending. Example: column Name, direction Descending,
			    	// type Group gives " ORDER BY g.NAME DESC".
			    	if(requestedDirection.equalsIgnoreCase("desc") || requestedDirection.equalsIgnoreCase("descending")) {
			    		direction = "DESC";
			    	}
			    	orderClause = " ORDER BY " + mappedColumnName + " " + direction;
			    }
		      }
	    }  else {
	      // Example: no order for Transaction gives " ORDER BY TXN.TRANSACTION_ID ASC".
	      String strId = SearchSortableColumnList.getIdColumnName(type);
	      if (strId != null && !strId.isEmpty()) {
	    	  orderClause = " ORDER BY " + SearchSortableColumnList.getIdColumnName(type) + " ASC";
	      }
	    }

	    _logger.exiting(CLS, methodName, orderClause);
	    return orderClause;
  }
  
  /**
   * Returns the count for Paging support.  The fromClause will be appended to the base from clause 
   * @param conn connection
   * @param fromClause from part of the query for which count to be returned.
   * @param wheres  where part of the main query.  
   */

  public static Long getCountForSearch(Connection conn, String base_from, String fromClause, String wheres, Map<Integer, String> parms) throws DAOException {
	  // Counts every row matching the search, without offset or paging, for the generic offset
	  // rule in the per-kind searches. It adds no WHERE text beyond the search conditions.
	  String methodName = "getCountForSearch"; 
	  Long numOfRecords = 0L;
	  if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, methodName, new Object[] {conn, base_from, fromClause, wheres, parms }); }

	  //Making the base where clause as "" , because we are constructing the count sql statement through the fromClause variable.
	  numOfRecords = getCount(conn, base_from, fromClause, "", wheres, parms );
	  
	  if (_logger.isLoggable(Level.FINE)) { _logger.exiting(CLS, methodName, numOfRecords); }
	  return numOfRecords;
  }
  
  /**
   * Returns the count for Paging support.  The fromClause will be appended to the base from clause 
   * @param conn connection
   * @param fromClause from part of the query for which count to be returned.
   * @param whereClause  where part of the main query.  
   */
  public static Long getCount(Connection conn, String baseFrom, String fromClause, String baseWhere, String whereClause, Map<Integer, String> parms) throws DAOException {
	  // Builds SELECT count(*) from the base FROM text, the extra joins, WHERE, the search
	  // conditions and then baseWhere. It binds every parameter as a string and reads the first
	  // column of the first row.
	  String methodName = "getCount"; 
	  
	  if (_logger.isLoggable(Level.FINER)) {      _logger.entering(CLS, "getCount", new Object[] { conn,  fromClause, baseWhere, whereClause});  }
	  
	  // Empty conditions return 0 without querying. Under the offset rule, offset minus 0 leaves
	  // the offset as it was.
	  if(whereClause == null || whereClause.isEmpty())  {
		  //If not provided, just return 0 as the number of records.
		  return 0L;
	  }
	  PreparedStatement st = null;
	  ResultSet rs = null;
	  String query = null;
	  Long numOfRecords = 0L;
	  try
	  {
		  // baseWhere is appended directly after the conditions, so a non-empty baseWhere must
		  // begin with its own connector such as AND.
		  query = "SELECT count(*) " + baseFrom + fromClause + " WHERE " + whereClause + baseWhere ;
	      // The full SQL text is logged at FINE before it runs.
	      _logger.fine(query);

	      st = conn.prepareStatement(query);
	      
	      // set the parameter values
	      for(Integer i : parms.keySet()) {
	    	  // parms keys are the 1-based marker indexes set by prepareWhereAndRangeValueString,
	    	  // and every value binds as a string.
	    	  st.setString(i, parms.get(i));
	    	  if (_logger.isLoggable(Level.FINE)) { _logger.logp(Level.FINE, CLS, "getCount", ", index: " + i + ", parm: " + parms.get(i));  }
	      }
	      
	      rs = st.executeQuery();
	
     
	      // When no row comes back, the count stays at 0.
	      if(rs.next()) {
	    	  numOfRecords = rs.getLong(1);
	      }
	      return numOfRecords;
    } catch (SQLDataException e) {
      // A SQLDataException is logged and yields the count so far, normally 0, so the caller's
      // search continues. It must be caught before its parent SQLException, or the compiler
      // rejects the later catch.
      Utils.logException(_logger, CLS, methodName, query, e);
      return numOfRecords;
    } catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      // Any other SQL error becomes a database-error DAOException after it is logged.
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
	  finally {
		  // The result set and statement are closed on every path, including the return inside
		  // try.
		  DBManager.close(rs);
		  DBManager.close(st);
		  	if (_logger.isLoggable(Level.FINE)) {   _logger.exiting(CLS, methodName, numOfRecords);  }
	  }
  }
  
  private static String convertTimestampFromISOFormat(String fieldName, String inputISOFormatString) throws DAOInputException {
	  //In ISO format "2000-02-29T08:47:11.123Z" 
	  String methodName = "convertTimestampFromISOFormat"; 
	  // Turns ISO 8601 text into java.sql.Timestamp text of the form yyyy-mm-dd hh:mm:ss.f for
	  // comparison in SQL. StringUtils parses the input into a Calendar, and Timestamp.toString
	  // renders its milliseconds in the JVM default time zone. A parse failure arrives as
	  // CFException and is rethrown as DAOInputException with the same reason and arguments, so
	  // the request is rejected as bad input.
	  if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, methodName, new Object [] { fieldName, inputISOFormatString});}
	  
	  Calendar date = null;
	  String returnTimestampString = null;
	  try {
		  date = StringUtils.convertFromISOFormat(fieldName, inputISOFormatString);
			  
		  long timeInMillis = date.getTimeInMillis();
		  
		  Timestamp ts = new Timestamp(timeInMillis);
		  // The resulting text is what the range conditions compare against the timestamp columns,
		  // so its form must suit the database's timestamp parsing.
		  returnTimestampString = ts.toString();
	  } catch (CFException e) {
	    throw new DAOInputException(e.getReasonCode(), e.getArgs() );
	  }

	  if (_logger.isLoggable(Level.FINE)) { _logger.exiting(CLS, methodName, returnTimestampString); }
	  return returnTimestampString;
  }
  

}

