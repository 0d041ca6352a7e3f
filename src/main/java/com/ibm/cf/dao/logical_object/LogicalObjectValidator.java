package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObject;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectUtils;
import com.ibm.cf.dao.metadatacache.DataTypeSetHelper;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Logical Object validator.
 * 
 */
public class LogicalObjectValidator
{
    public static final String COPYRIGHT =
            "\n" +
                "\nLicensed Materials - Property of Acme Labs" +
                "\n" +
                "\nPID 5725-P56" +
                "\n" +
                "\n(C) Copyright Acme Labs 2013, 2017  All Rights Reserved" +
                "\n" +
                "\nUS Government Users Restricted Rights - Use, duplication or" +
                "\ndisclosure restricted by GSA ADP Schedule Contract with" +
                "\nAcme Labs." +
                "\n" +
                "\n";

    private static final String CLS = LogicalObjectValidator.class.getName();

    private static final String PKG = LogicalObjectValidator.class.getPackage().getName();

    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    /**
     * The LO identifier to access the root table.
     * 
     */
    public static final String ROOT_TABLE_PATH = "";

    /**
     * Search flags are compared exactly and are case-sensitive. A null flag is allowed, and any
     * other value must be in this set.
     */
    private static final Set<String> validSearchFlagSet = new HashSet<String>(Arrays.asList("advancedOnly", "disabled"));

    /**
     * Recursively populate the reference data structures by populating from the
     * children upwards.
     * 
     * @param mapByID
     *            map of MetadataElements indexed by Id
     * @param mapByQI
     *            map of MetadataElements indexed by QualifiedIdentifier
     * @param mep
     *            MetadataElement to populate
     */
    private static void populateChildren(HashMap<Long, MetadataElementPOJO> mapByID, HashMap<String, MetadataElementPOJO> mapByQI, MetadataElementPOJO mep)
            throws MetadataCacheException
    {

        // HashMap.put returns the previous value, so any non-null return means the key was already
        // present. That includes the same element being reached twice through different parents.
        // Stopping here leaves the maps half filled, and the caller then discards them.
        if (null != mapByQI.put(mep.getQualified_identifier(), mep)) { throw new MetadataCacheException("Duplicate Qualified Identifier=" + mep.getQualified_identifier()); }
        if (null != mapByID.put(mep.getMetadata_element_id(), mep)) { throw new MetadataCacheException("Duplicate element ID=" + mep.getMetadata_element_id()); }

        // validate my children
        for (MetadataElementPOJO m : mep.getChildren()) {

            // Direct children are registered here, and each of their own children is handed to the
            // recursive call, which registers it together with its subtree.
            if (null != mapByQI.put(m.getQualified_identifier(), m)) { throw new MetadataCacheException("Duplicate Qualified Identifier=" + m.getQualified_identifier()); }
            if (null != mapByID.put(m.getMetadata_element_id(), m)) { throw new MetadataCacheException("Duplicate element ID=" + m.getMetadata_element_id()); }

            if (m.hasChildren()) {
                for (MetadataElementPOJO child : m.getChildren()) {
                    populateChildren(mapByID, mapByQI, child);
                }
            }
        }
    }

    /**
     * Validate a Logical Object and return a list of validation failure reasons
     * for any failures.
     * 
     * <pre>
     * 10. validate(root): verify the root table and its tableKey exist
     * 11. validate(table): verify table is really a table, tableKey and focalKey are 'dbpkey', 'dbfkey' or 'dbcolumn'.
     * 20. validate(table): all columns exist                           (Metadata)
     * 23. validate(table): all column names (logical) are unique       (LO)
     * 24. validate(table): columns does not contain reserved field name(LO)
     * 30. validate(table): all searchFlags are id'd values             (LO)
     * 40. validate(groupOrVirtualColumn): validate the nested column of a column
     * 60. validate(joiningTable): check table exists
     * 61. validate(joiningTable): verify connecting columns are pk, fk or column (Metadata)
     * </pre>
     * 
     * @param conn
     *            the DB connection
     * @param lo
     *            logical object to validate
     * 
     * @param cfStereotype
     *            The object type, either logical_ui or logical_data
     *
     * @param logicalObjectMetadata
     *            the metadata elements from the DB
     * 
     * @return a list of LogicalObjectParseFailures, one for each validation
     *         failure; If the list length is zero, there are no errors.
     */
    public static List<LogicalObjectParseFailure> validateLoReturnFailList(Connection conn, LogicalObject lo, String cfStereotype, Collection<MetadataElementPOJO> logicalObjectMetadata)
    {

        DataTypeSetHelper dataTypeSetHelper = DataTypeSetHelper.getInstance(conn);

        // Create the data structures needed by some of the validation code.
        HashMap<String, MetadataElementPOJO> metadataMapByQI = new HashMap<String, MetadataElementPOJO>();
        HashMap<Long, MetadataElementPOJO> metadataMapByID = new HashMap<Long, MetadataElementPOJO>();

        // Identifiers must be unique across all supplied top-level elements as well as within each
        // tree. The first duplicate ends validation with a single fatal failure.
        for (MetadataElementPOJO mep : logicalObjectMetadata) {

            try {

                populateChildren(metadataMapByID, metadataMapByQI, mep);

            } catch (MetadataCacheException e) {

                String failMsg = "Failure poulating children";
                _logger.logp(Level.SEVERE, CLS, "validateLoReturnFailList", failMsg);

                ArrayList<LogicalObjectParseFailure> failList = new ArrayList<LogicalObjectParseFailure>();
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, failMsg, "", "", ""));
                return failList;
            }

        }

        // Set the read-only metadata cache
        MetadataCache.setReadInstance(metadataMapByQI, metadataMapByID, dataTypeSetHelper);
        MetadataCache metadataCache = null;

        try {

            // The cache is read back through the static read instance that was just set, and the
            // whole LO is validated against it.
            metadataCache = MetadataCache.getReadInstance();

        } catch (MetadataCacheException e) {

            String failMsg = "Failure creating metadataCache";
            _logger.logp(Level.SEVERE, CLS, "validateLoReturnFailList", failMsg);

            ArrayList<LogicalObjectParseFailure> failList = new ArrayList<LogicalObjectParseFailure>();
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, failMsg, "", "", ""));
            return failList;
        }

        return validateLoReturnFailList(conn, metadataCache, lo, cfStereotype);
    }

    /**
     * Validate a Logical Object and return a list of validation failure reasons
     * for any failures.
     * 
     * @param conn
     *            the DB connection
     * @param metadataCache
     *            metadata cache
     * @param lo
     *            logical object to validate
     * 
     * @param objType
     *            The object type, either logical_ui or logical_data
     * 
     * @return a list of LogicalObjectParseFailures, one for each validation
     *         failure; If the list length is zero, there are no errors.
     */
    public static List<LogicalObjectParseFailure> validateLoReturnFailList(Connection conn, MetadataCache metadataCache, LogicalObject lo, String objType)
    {
        String _method = "validateLoReturnFailList";
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, _method, new Object[] { lo.getLogicalObjectName() });

        List<LogicalObjectParseFailure> failList = new ArrayList<LogicalObjectParseFailure>();
        // This set is the shared duplicate scope for the root and its non-array tables. Each array
        // table replaces it with a fresh set in validateTable.
        HashSet<String> dupNameDetector = new HashSet<String>();
        HashMap<String, HashSet<String>> groupFieldDupDetector = new HashMap<String, HashSet<String>>();
        // Reserved names are matched exactly and are case-sensitive.
        String[] reservedNameArray = { "CF_INTERNAL" };
        HashSet<String> reservedNameSet = new HashSet<String>();
        for (String s : reservedNameArray) {
            reservedNameSet.add(s);
        }

        // If something fails this flag will short circuit following verification
        // steps that would be based using broken logic.
        boolean validSoFar = true;

        // Assure that the LO's cfObjectStereotype is valid
        if ("logical_ui".equals(objType)) {

            GenericTypePOJO gtp = null;

            try {

                // A DAO failure here is treated the same as an unknown stereotype.
                gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, lo.getCfObjectStereoType());

            } catch (DAOException e) {
                // do nothing.
            }

            if (gtp == null) {

                // This failure sets validSoFar to false, which skips every later step. The root
                // table lookup below still runs.
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_CFSTEREOTYPE, lo.getCfObjectStereoType(), StereotypeLookupType.OBJECT_TYPE.getTable(), "", ""));
                validSoFar = false;
            }
        }

        // validate the root table
        if (null == metadataCache.getMetadataMapByQI().get(lo.getTableName())) {

            // An unknown root table stops all further validation. An unknown root table key, in
            // the branch below, is reported without stopping the remaining checks.
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_NAME, lo.getTableName(), "", "", ""));
            validSoFar = false;

        } else if (null == metadataCache.getMetadataMapByQI().get(lo.getTableName() + "." + lo.getTableKeyId())) {

            // a TABLE NAME was found, so check the key column
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_KEY, lo.getTableName(), "", lo.getTableKeyId(), ""));
        }

        if (validSoFar) {

            for (LogicalObjectDefColumn lodc : lo.getDefinition().getColumns()) {

                validateColumn(failList, conn, reservedNameSet, metadataCache, lodc, lo.getTableName(), "");
            }

            // Validate selector clause
            if (lo.getSelectorClause() != null || lo.getSelectorOperator() != null || lo.getSelectorColumnId() != null) {

                validateSelector(failList, conn, metadataCache, lo.getTableName(), lo.getSelectorClause(), lo.getSelectorOperator(), lo.getSelectorColumnId(), "");
            }

            // Identify duplicate logical names at top level:
            // 1. Use LogicalObjectName as the group name
            // 2. Detect duplicates within the set
            // 3. Only validate root table columns, because other
            // tables columns will be detected in the recursion below
            for (LogicalObjectDefColumn lodc : lo.getDefinition().getColumns()) {

                // The root columns share this set with every non-array joined table. A logical
                // name reused in such a table is therefore reported as a duplicate of the root
                // column.
                String s = lo.getLogicalObjectName() + "." + lodc.getLogicalField();
                if (!dupNameDetector.add(s)) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_DUP_COLUMNNAME, "root", "", lodc.getLogicalField(), ""));
                }

            }

            // Validate the definition fields, which includes child tables.
            for (LogicalObjectDefTable lodt : lo.getDefinition().getJoinedTables()) {

                // The root table name is passed as the base, and the root definition is passed as
                // the parent of the top-level joined tables.
                validateTable(lo, objType, failList, conn, reservedNameSet, metadataCache, dupNameDetector, groupFieldDupDetector, lo.getTableName(),
                        lodt, lo.getRootAsDefTable(), false, "", "", lo.getLogicalObjectName(), "");
            }

            // Do the tests that check to see if this LO is 'createable', but
            // only if there were no failures so far.
            if (failList.size() == 0 && lo.getIsCreatable()) {

                // The creation checks run only when no failure of any kind was recorded. This lets
                // them rely on the structure that has already been validated.
                validateCreatable(failList, conn, metadataCache, lo);
            }
        }

        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, _method, failList);

        return failList;
    }

    /**
     * Validate that the tables and columns of the LO (parent-child) allow an
     * object to be created.
     * 
     * TODO: note that this is a limitation; Logical Object (arrays) could only
     * be partially read... For example if I read phone.number and I don't'
     * phone.type, I will leave an invisible phone number in CFDB and not
     * validate it.
     * 
     * Do not require Columns to be GUI visible.
     *
     * @param failList
     *            The list of failures to add to.
     * @param conn
     *            the DB connection
     * @param metadataCache
     *            metadata cache
     * @param lodt
     *            the table to validate
     * @param isRootTable
     *            true if this is the root table
     * @param parentTableName
     *            If null, this is a top level call, this is used by recursion
     * @param hashCodeStr
     *            the hash string included in generated failures
     */

    private static void validateTableCreatable(List<LogicalObjectParseFailure> failList, Connection conn, MetadataCache metadataCache,
            LogicalObjectDefTable lodt, boolean isRootTable, String parentTableName, String hashCodeStr)
    {
        String _method = "validateTableCreatable";
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, _method, new Object[] { isRootTable, parentTableName, lodt });

        // Handle special case of a read_only table. Skip creation validation
        if (lodt.isReadOnly()) {
            // Returning here also skips every linked table below a read-only table.
            return;
        }

        // Handle special case of a table that has a stereotype field. Ignore it
        // for creation.
        boolean isStereotypeTable = false;

        try {
            // A lookup failure in the cache is reported as an unknown table name, and the table is
            // not checked further.
            isStereotypeTable = LogicalObjectUtils.isStereoTypeTable(lodt.getTableName(), metadataCache);
        } catch (MetadataCacheException e) {
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_NAME, lodt.getTableName(), lodt.getArrayName(), "", hashCodeStr));
            return;
        }

        if (isStereotypeTable) {
            if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLS, _method, "Ignoring stereotype table " + lodt.getTableName());
            _logger.exiting(CLS, _method, lodt);
            return;
        }

        // A null min or max count is allowed. Only a negative value fails, and it is reported with
        // both counts.
        if (((lodt.getMinCount() != null) && (lodt.getMinCount() < 0)) || ((lodt.getMaxCount() != null) && (lodt.getMaxCount() < 0L))) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_NEGATIVE_MIN_MAX_COUNT, String.valueOf(lodt.getMinCount()), String.valueOf(lodt.getMaxCount()), "", hashCodeStr));
        }

        // Special case handling of ObjectReference tables. They should not be
        // further validated because in the case where it is being created to
        // create a reference, it will be a warning about fields that the user
        // does not fill in and the code will fill in.
        if (lodt.isObjectReferenceTable()) {

            // Validate max cardinality
            if ((lodt.getMaxCount() != null) && (lodt.getMaxCount() > 1L)) {

                // An object reference table may have at most one row. Its linked tables are never
                // walked for creation, because the referenced object is not created through this
                // LO.
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_OBJREF_MAX_OF_1, lodt.getMaxCount().toString(), lodt.getObjectReference(), "", hashCodeStr));
            }

            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLS, _method, "Ignoring objRef to " + lodt.getObjectReference());
            _logger.exiting(CLS, _method, lodt);
            return;
        }

        // Recursively process all children of this table
        for (LogicalObjectDefTable childLodt : lodt.getLinkedTable()) {

            // Children are validated before this table, so their failures are listed first. The
            // same hashCodeStr is passed down unchanged, so every failure from this walk carries
            // the root's value.
            validateTableCreatable(failList, conn, metadataCache, childLodt, false, lodt.getTableName(), hashCodeStr);
            if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLS, _method, "Back processing " + lodt.getTableName());

        }

        Long pkeyId = null;
        Long fkeyId = null;
        Long autogenId = null;
        Long colId = null;

        try {
            // The stereotype ids are looked up again on every call, once for each table in the
            // tree. If any one is missing, this table is abandoned with a single fatal failure.
            pkeyId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbpkey").getId();
            fkeyId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbfkey").getId();
            autogenId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbcolumn_generated").getId();
            colId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbcolumn").getId();

        } catch (DAOException e) {
            String failMsg = "Fatal failure to locate stereotype " + e.getMessage();
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), failMsg, hashCodeStr));
            _logger.exiting(CLS, _method, failMsg);
            return;
        }

        // Now figure out which columns MUST exist
        HashSet<Long> mustHaveColumns = new HashSet<Long>();
        HashSet<Long> mustHaveFKs = new HashSet<Long>();
        MetadataElementPOJO tableMep = metadataCache.getMetadataMapByQI().get(lodt.getTableName());

        if (tableMep == null) {
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), "", hashCodeStr));
            return;
        }

        // find columns and Fks that must be satisfied
        for (MetadataElementPOJO mepChild : tableMep.getChildren()) {

            // use integers, not nullable
            if (colId.equals(mepChild.getMetadata_element_type().getId()) && (mepChild.getMin_cardinality().shortValue() == 1)) {

                mustHaveColumns.add(mepChild.getMetadata_element_id());
            }

            // Foreign keys use Focal Key
            if (fkeyId.equals(mepChild.getMetadata_element_type().getId()) && (mepChild.getMin_cardinality().shortValue() == 1)) {

                // Build from the focal element - not the key
                mustHaveFKs.add(mepChild.getFocal_element().getMetadata_element_id());
            }
        }

        // Does this table have required columns?
        boolean tableHasRequiredColumn = false;
        for (LogicalObjectDefColumn lodc : lodt.getColumns()) {
            // What if the columns null_flag is false/true?
            if (lodc.getRequired()) {
                tableHasRequiredColumn = true;
                break;
            }
        }

        // Validate that the field configurations of this table are ok
        HashSet<Long> lodtColumnSet = new HashSet<Long>();

        for (LogicalObjectDefColumn lodc : lodt.getColumns()) {

            // find columns and Fks that must be satisfied
            MetadataElementPOJO physColMep = metadataCache.getMetadataMapByQI().get(lodt.getTableName() + "." + lodc.getPhysicalField());

            if (physColMep == null) {
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), lodc.getPhysicalField(), hashCodeStr));
                // Returning here skips the key, selector and mandatory-column checks for this
                // table, although its children have already been processed.
                return;
            }

            lodtColumnSet.add(physColMep.getMetadata_element_id());
            Long physColMepElementType = physColMep.getMetadata_element_type().getId();

            // DBAutogen columns that are read-only in the metadata must be declared as read_only.
            if (physColMepElementType.equals(autogenId) && !lodc.isReadOnly() && physColMep.isRead_only()) {
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_CREATE_MUST_BE_READ_ONLY, lodt.getTableName(), lodt.getArrayName(), lodc.getLogicalField(),
                        hashCodeStr));
            }

            // if this is a root table OR this table has required columns,
            // then look for fields that cannot be skipped
            if ((isRootTable || tableHasRequiredColumn) && physColMepElementType.equals(autogenId)) {

            } else if ((isRootTable || tableHasRequiredColumn) &&
                    (physColMepElementType.equals(fkeyId) || physColMepElementType.equals(pkeyId))) {

            } else if ((isRootTable || tableHasRequiredColumn) &&
                    (physColMep.getMin_cardinality().shortValue() > 0) &&
                    (lodc.getDefaultValue() == null) &&
                    ((lodc.getProminence() == null) || (lodc.getProminence().length() == 0) || (Integer.valueOf(lodc.getProminence()) < 1))) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_NON_NULL_REQ_POS_PROM, lodt.getTableName(), lodt.getArrayName(), lodc.getPhysicalField(), hashCodeStr));
            }
        }
        // Validate the table key - not for root though
        if (!isRootTable) {

            MetadataElementPOJO tmpMep = metadataCache.getMetadataMapByQI().get(lodt.getTableName() + "." + lodt.getTableKeyId());
            if (tmpMep == null) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), lodt.getTableKeyId(), hashCodeStr));

            } else {

                lodtColumnSet.add(tmpMep.getMetadata_element_id());
            }

        }

        // Validate the selector ID
        if (lodt.getSelectorColumnId() != null) {

            MetadataElementPOJO selectorIdMep = metadataCache.getMetadataMapByQI().get(lodt.getTableName() + "." + lodt.getSelectorColumnId());

            if (selectorIdMep == null) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), lodt.getSelectorColumnId(), hashCodeStr));

            } else {

                lodtColumnSet.add(selectorIdMep.getMetadata_element_id());
            }
        }

        // Iterate known children to get the focal key *NOT OBJ REF*
        for (LogicalObjectDefTable lodtChild : lodt.getLinkedTable()) {
            // Skip reference tables that were already handled
            if (lodtChild.isObjectReferenceTable()) {

                continue;
            }

            // A non-reference child's focal key is a column of this table that the join fills in,
            // so it counts as supplied here.
            MetadataElementPOJO focalKeyMep = metadataCache.getMetadataMapByQI().get(lodt.getTableName() + "." + lodtChild.getFocalKeyId());

            if (focalKeyMep == null) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), lodtChild.getFocalKeyId(), hashCodeStr));

            } else {

                // See if Focal Key is satisfied
                lodtColumnSet.add(focalKeyMep.getMetadata_element_id());
            }
        }

        // Now that the must_have_(foreign/key mids) have been extracted for the
        // metadata, see if they are included in this tables set of mids
        for (Long mid : mustHaveColumns) {

            // Every mandatory column must appear among the LO columns, the table key, the selector
            // column or a child focal key. Generated columns are never reported as missing.
            if (!lodtColumnSet.contains(mid)) {

                MetadataElementPOJO mustHaveMap = metadataCache.getMetadataMapByID().get(mid);

                if (mustHaveMap == null) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, lodt.getTableName(), lodt.getArrayName(), "Can't locate column for mid " + mid, hashCodeStr));

                } else if (!autogenId.equals(mustHaveMap.getMetadata_element_type().getId())) {

                    String qiMissingCol = mustHaveMap.getQualified_identifier();
                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_MISSING_NON_NULL_FIELD, lodt.getTableName(), lodt.getArrayName(), qiMissingCol, hashCodeStr));
                }
            }
        }

        // Validate that the root table has at least one column to create
        if (isRootTable) {

            boolean foundCol = false;
            for (Long mid : lodtColumnSet) {

                // The root needs at least one supplied column that is neither a primary key nor
                // generated. With lodtColumnSet holding only {primary key, generated timestamp}
                // the check fails, and adding any plain column or foreign key makes it pass. The
                // root's own table key is never added to lodtColumnSet, so it cannot satisfy this
                // check.
                Long midType = metadataCache.getMetadataMapByID().get(mid).getMetadata_element_type().getId();

                if (pkeyId.equals(midType) || autogenId.equals(midType)) {

                } else {

                    foundCol = true;
                    break;
                }
            }

            if (!foundCol) {
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_CREATE_ONE_NOT_AUTOGEN, lodt.getTableName(), null, null, hashCodeStr));
            }
        }

        _logger.exiting(CLS, _method, lodt);
    }

    /**
     * Recursively build a list of array tables.
     * 
     * @param lodt
     *            The table to process and identify children that are array
     *            tables. This can be the root table.
     * 
     * @param arrayList
     *            the list to contain the identified array tables.
     */
    private static void recurseBuildArrayList(LogicalObjectDefTable lodt, List<LogicalObjectDefTable> arrayList)
    {

        // An array table is collected, but its subtree is not searched, so arrays nested inside it
        // are never listed.
        if (lodt.isArrayTable()) {

            // Add and do not recurse below
            arrayList.add(lodt);
            return;
        }

        for (LogicalObjectDefTable childLodt : lodt.getLinkedTable()) {

            // Recurse down to a leaf and add to list (if valid)
            recurseBuildArrayList(childLodt, arrayList);
        }

    }

    /**
     * Recursively build a list of all the tables in LO that are NOT Array
     * tables.
     * 
     * @param lodt
     *            The table to process and identify children that are not array
     *            tables. This can be the root table.
     * 
     * @param lodtList
     *            the list to contain the identified non-array tables.
     */
    private static void recurseBuildNonArrayTableList(LogicalObjectDefTable lodt, List<LogicalObjectDefTable> lodtList)
    {

        if (lodt.isArrayTable()) {

            // Don't add and do not recurse below
            return;
        }

        // add to list (if valid)
        lodtList.add(lodt);

        for (LogicalObjectDefTable childLodt : lodt.getLinkedTable()) {

            recurseBuildNonArrayTableList(childLodt, lodtList);
        }

    }

    /**
     * Check the read_only setting of tables that appear both inside and
     * outside an array.
     * 
     * This check is necessary because the metadata physical table read_only
     * field must be false in order to create an ARRAY of items.
     * 
     * So ensure to test any table in an array that matches a table (or subtable
     * or subsubtable, ...) that is not under an array.
     * 
     * @param failList
     *            The list of failures to add to.
     * @param conn
     *            the DB connection
     * @param metadataCache
     *            metadata cache
     * @param lodt
     *            The LO table to test.
     * @param hashCodeStr
     *            The a string that this test is part way through, that will be
     *            included in the generated failure.(Not really needed)
     */

    private static void verifyReadOnlyCorrectForFieldsPulledFromArray(List<LogicalObjectParseFailure> failList, Connection conn, MetadataCache metadataCache,
            LogicalObjectDefTable lodt, String hashCodeStr)
    {

        // Build a list of all the array tables
        List<LogicalObjectDefTable> arrayList = new ArrayList<LogicalObjectDefTable>();
        // The array walk stops at the first array table, so arrays nested inside an array are
        // never listed.
        recurseBuildArrayList(lodt, arrayList);

        // Build a list of all the non-array tables
        List<LogicalObjectDefTable> notArrayList = new ArrayList<LogicalObjectDefTable>();
        // This walk also stops at array tables. A table below an array therefore appears in
        // neither list unless it is itself the array table.
        recurseBuildNonArrayTableList(lodt, notArrayList);

        // Compare every table of each list; if the tables match and neither
        // is read only, there is an issue.
        for (LogicalObjectDefTable notArrayLodt : notArrayList) {
            // Every non-array table is compared with every array table. Two tables match only when
            // the table name, table key and focal key are all equal. A match fails only when both
            // sides are writable, so marking either one read-only is enough.
            for (LogicalObjectDefTable arrayLodt : arrayList) {

                // what is the Table name in both
                if (!arrayLodt.getTableName().equals(notArrayLodt.getTableName())) {

                    continue;
                }

                // what is the Table Keys name in both
                if (!arrayLodt.getTableKeyId().equals(notArrayLodt.getTableKeyId())) {

                    continue;
                }

                // what is the Table Focal Keys name in both
                if (!arrayLodt.getFocalKeyId().equals(notArrayLodt.getFocalKeyId())) {

                    continue;
                }

                // Now one table is part of an array and the other table is NOT
                // part of an array being created; fail if both are not
                // read_only
                if (arrayLodt.isReadOnly() || notArrayLodt.isReadOnly()) {

                    continue;
                }

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_ARRAY_READ_ONLY_CONFLICT, arrayLodt.getTableName(), arrayLodt.getArrayName(), "", hashCodeStr));
            }
        }
    }

    /**
     * All the checks to see if we can create an object and if not why not.
     * 
     * <pre>
     * 1. A table inside an array and the same table outside an array must not both be writable
     * 
     * 2. Object reference tables may have a max count of at most 1
     * 
     * 3. All required non-key, non-autogen table fields must have a prominence (>= 1) unless there is a default value
     * 
     * 4. All non-null columns of a table must be included
     * 
     * 5. The root table must contain a column that is neither a primary key nor autogenerated
     * </pre>
     * 
     * @param conn
     *            the DB connection
     * @param failList
     *            the list of failures to add to.
     * @param lo
     *            The Logical Object to validate and construct the table from.
     * @param metadataCache
     *            metadata cache
     */
    private static List<LogicalObjectParseFailure> validateCreatable(List<LogicalObjectParseFailure> failList, Connection conn, MetadataCache metadataCache, LogicalObject lo)
    {

        String method = "validateCreatable";
        if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, method, new Object[] { "failCount", failList.size() });

        String rootHashCodeStr = "";

        // Verify objects constraints
        LogicalObjectDefTable lodt = lo.getRootAsDefTable();

        // Verify read-only status of field vs field in array.
        verifyReadOnlyCorrectForFieldsPulledFromArray(failList, conn, metadataCache, lodt, rootHashCodeStr);

        // verify if each each table then has a field that is either:
        // Read_only,
        // a FK, a NonNull and NonDefVal field with a Pos prominence, or a field
        // that is NonNull, and nonDefVal && fkey
        // TODO: there is another condition under which a prominence (0, null)
        // is ok - for passThru fields...
        validateTableCreatable(failList, conn, metadataCache, lodt, true, null, rootHashCodeStr);

        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, method, failList.size());

        // The list passed in is returned, with any new failures appended to it.
        return failList;
    }

    /**
     * Validate the selector SQL by running it against the database. This
     * method will construct SQL from the three supplied field and validate that
     * as well.
     * 
     * @param failList
     * @param conn
     * @param metadataCache
     * @param tableName
     * @param selectorClause
     * @param selectorOperator
     * @param selectorColumnId
     * @param tableHashStr
     */
    private static void validateSelector(List<LogicalObjectParseFailure> failList, Connection conn, MetadataCache metadataCache,
            String tableName, String selectorClause, String selectorOperator, String selectorColumnId, String tableHashStr)
    {

        String method = "validateSelector";
        // validate the table name
        MetadataElementPOJO mep = metadataCache.getMetadataMapByQI().get(tableName);
        if (mep == null) {
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, tableName, "", "", tableHashStr));
            return;
        }

        // validate that the column is one of preset column names; thus disabled
        // columns invalid
        boolean bfound = false;
        // The column is matched against the table's children by qualified identifier. A null
        // column id becomes "T.null" and is reported as an invalid selector id.
        for (MetadataElementPOJO mepChild : mep.getChildren()) {
            // the following assumes that mep will have all it's children

            if (mepChild.getQualified_identifier().equals(tableName + "." + selectorColumnId)) {
                bfound = true;
                break;
            }
        }

        boolean validSoFar = true;

        if (!bfound) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_SELECTOR_ID, tableName, "", selectorColumnId, tableHashStr));
            validSoFar = false;
        }

        // Validate the selectorOperator
        if (!LogicalObjectController.validOpsSet.contains(selectorOperator)) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_SELECTOR_OPER, tableName, "", selectorOperator, tableHashStr));
            validSoFar = false;
        }

        // If there are errors so far - return now because
        // the remaining code is guaranteed to generate spurious exceptions
        if (!validSoFar) {
            return;
        }

        // Run the SQL to verify it...
        verifySelectorSqlExecutes(failList, conn, "SELECT 1 FROM " + tableName + " WHERE EXISTS (" + selectorClause + ")", tableName, tableHashStr);

        // Now construct the SQL with what we have.
        StringBuilder sb = new StringBuilder(200);
        // For column STATUS, operator "=" and table T, this builds "SELECT STATUS FROM T WHERE
        // STATUS = " followed by the clause.
        sb.append("SELECT ");
        sb.append(selectorColumnId);
        sb.append(" FROM ");
        sb.append(tableName);
        sb.append(" WHERE ");
        sb.append(selectorColumnId);
        sb.append(" ");
        sb.append(selectorOperator);
        sb.append(" ");
        sb.append(selectorClause);

        if (_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLS, method, sb.toString());

        // Run the SQL to verify it...
        verifySelectorSqlExecutes(failList, conn, sb.toString(), tableName, tableHashStr);
    }

    /**
     * Verify that the SQL executes.
     * 
     * @param failList
     * @param conn
     * @param sql
     * @param tableName
     * @param tableHashStr
     */
    private static void verifySelectorSqlExecutes(List<LogicalObjectParseFailure> failList, Connection conn, String sql, String tableName, String tableHashStr)
    {

        String method = "verifySqlReturnsAtLeastOneRow";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();

            // An empty result is only logged. Only an SQLException adds a failure.
            if (!rs.next()) {
                _logger.logp(Level.INFO, CLS, method, "Note: No rows returned for Selector SQL={0}", sql);
            }

        } catch (SQLException e) {

            _logger.logp(Level.WARNING, CLS, method, "SQL Error=" + e.getLocalizedMessage());

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_SELECTOR_SYNTAX, tableName, "", sql, tableHashStr));

        } finally {

            DBManager.close(ps);
            DBManager.close(rs);
        }
    }

    /**
     * For the given table in the LO, verify all the specific attributes
     * (columns, search flags ... that are associated with it.
     * 
     * Then recursively walk down the tree verifying ...
     * 
     * DANGER: groupName - What if this is repeated multiple times
     * 
     * 20. validate(table): all columns exist
     * 
     * make sure that every column has a valid searchflag
     * 
     * make sure that all column names are unique
     * 
     * Note: an array of vertical children can contain same named columns
     *
     * 30. validate(table): check the searchFlags' validity
     * 
     * 40. If a column has nested columns, validate them as well.
     * 
     * 50. validate(table): if the table is an object reference, validate that
     * the referenced key and the referenced object exist.
     * 
     * 60. validate(joiningTable): check table exists 61. validate(joiningTable):
     * verify focalKey & tableKey column exists (or are PKeys/FKeys?)
     * 
     */
    private static void validateTable(LogicalObject mainLo, String objType, List<LogicalObjectParseFailure> failList, Connection conn, HashSet<String> reservedNameSet,
            MetadataCache metadataCache, HashSet<String> dupNameDetector, HashMap<String, HashSet<String>> dupGroupFieldDetector, String baseTableName,
            LogicalObjectDefTable lodt, LogicalObjectDefTable parentLodt, boolean inArray, String arrayName, String groupName, String loName, String parentHashStr)
    {

        // Make a hash string from the parent hash plus this key
        String myHashString = LogicalObjectUtils.makeHashString(parentHashStr, lodt);

        // The join is consistent when this table's key points, through its focal element, at the
        // same metadata element as the parent's focal-key column. If any of these lookups returns
        // null, the comparison is skipped and the existence checks further down report the
        // problem.
        if (parentLodt != null) {

            // Verify that the focal row of table and it's key table agree.
            MetadataElementPOJO parentFocalMep = metadataCache.getMetadataMapByQI().get(parentLodt.getTableName() + "." + lodt.getFocalKeyId());
            MetadataElementPOJO thisTablesKey = metadataCache.getMetadataMapByQI().get(lodt.getTableName() + "." + lodt.getTableKeyId());

            if ((thisTablesKey != null) &&
                    (thisTablesKey.getFocal_element() != null) &&
                    (parentFocalMep != null) &&
                    !thisTablesKey.getFocal_element().getMetadata_element_id().equals(parentFocalMep.getMetadata_element_id())) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_FOCAL_REF,
                        lodt.getTableName(), parentLodt.getTableName() + "." + lodt.getFocalKeyId(), thisTablesKey.getFocal_element().getQualified_identifier(), myHashString));
            }
        }

        //
        // If, while walking down the tree, we encounter an obj ref table,
        // make sure that it points to the same key as defined in the join
        // table.
        //
        // Currently make sure that all forms of the name exist
        //
        if (lodt.getObjectReference() != null) {

            // TODO: Find some way to validate obj references from the top of
            // the tree!
            String key = baseTableName + "." + lodt.getTableKeyId();
            // The key of an object reference must be a column of the parent table, which is passed
            // in as baseTableName, and not of the referenced table.
            if (null == metadataCache.getMetadataMapByQI().get(key)) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_OBJ_REF_KEY, lodt.getObjectReference(), lodt.getArrayName(), lodt.getTableKeyId(), myHashString));
            }

            // test: groupField is null
            if ((lodt.getGroupName() != null) && (lodt.getGroupName().length() > 0)) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_OBJREF_IN_GROUP, lodt.getObjectReference(), lodt.getGroupName(), "", myHashString));
            }

            // Validate that the focal key (key in the join table) is hidden
            // from the user. If any of the fields on the parent are packaged on
            // the object reference, then the focal key will be hidden and will
            // be set correctly by this code. If not hidden - user is editting
            // fields, then if they omitted the focal key it would not be set at
            // save().
            for (LogicalObjectDefColumn lodc : parentLodt.getColumns()) {

                // If the parent exposes the reference key as one of its own columns, the user
                // could edit it. The key must stay hidden so that it is set from the reference.
                if (lodt.getTableKeyId().equals(lodc.getPhysicalField())) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_VISIBLE_OBJREF_KEY, lodt.getObjectReference(), lodt.getTableKeyId(), parentLodt.getTableName(), myHashString));
                }
            }

            MetadataElementPOJO mep = metadataCache.getMetadataMapByQI().get(lodt.getObjectReference());

            if (mep == null) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_OBJ_REF, lodt.getObjectReference(), lodt.getArrayName(), lodt.getTableKeyId(), myHashString));

            } else {

                LogicalObject objRefLO = null;

                try {
                    // TODO: Cache this information someplace instead of
                    // getting it from the DB every time.
                    objRefLO = LogicalObjectDAO.get(conn, mep.getMetadata_element_id());

                } catch (DAOException | DAOInputException | MetadataCacheException e) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_OBJ_REF, lodt.getObjectReference(), lodt.getArrayName(), lodt.getTableKeyId(), myHashString));
                }

                // The UI checks below need the referenced LO; if it failed to
                // load, the failure has already been recorded above.
                if (objRefLO != null && "logical_ui".equals(objType)) {

                    // Verify that root UI table is a level 1 stereotype object.
                    Set<String> levelOneStereotypes = null;
                    try {
                        // If the level-one stereotypes cannot be read, the whole method returns.
                        // The circular-reference check below is then skipped for this table.
                        levelOneStereotypes = LogicalObjectDAO.getObjectStereotypeByLevel(conn, 1);
                    } catch (DAOException e) {

                        failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_FATAL, objRefLO.getLogicalObjectName(),
                                lodt.getGroupName(), objRefLO.getCfObjectStereoType(), ""));
                        return;
                    }

                    // The referenced LO passes if its stereotype is level one, or if its root
                    // table is one of the tables allowed as object reference targets.
                    boolean isLevelOneStereotype = (levelOneStereotypes != null) && levelOneStereotypes.contains(objRefLO.getCfObjectStereoType());
                    boolean isSpecialTable = LogicalObjectUtils.getValidObjRefTables().contains(objRefLO.getTableName());

                    if (!isLevelOneStereotype && !isSpecialTable) {

                        failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_OBJREF, lodt.getObjectReference(), String.valueOf(levelOneStereotypes),
                                LogicalObjectUtils.getValidObjRefTables().toString(), myHashString));
                    }
                }
            }

            // This catches only an object that refers directly to itself by name. An object
            // reference table always returns after these checks, so its linked tables are never
            // validated here.
            if (loName.equals(lodt.getObjectReference())) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_CIRCULAR_REFERENCE, loName, "", "", myHashString));
            }

            // Verify and then exit
            return;

        } else if (inArray && (lodt.getArrayName() != null)) {

            // A table that declares an array name while already under an array is reported as a
            // nested array. Validation of it still continues.
            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_NESTED_ARRAY, lodt.getTableName(), lodt.getArrayName(), lodt.getTableKeyId(), myHashString));
        }

        // Start a new duplicate name detection if this is an array table
        // (before the array name is used to build the field name).
        if (lodt.getArrayName() != null) {

            // Each array table starts its own duplicate-name scope. Because dupNameDetector is a
            // parameter, the new set reaches only this table and the tables below it, while
            // sibling tables keep sharing the caller's set. So an array column "number" in LO
            // "Person" with array "phones" is keyed "Person.phones.number" in the new set and
            // never clashes with a root column "number".
            dupNameDetector = new HashSet<String>();
            inArray = true;
            // The trailing dot lets fqColName be built by plain concatenation, as in "Person." +
            // "phones." + "number". A deeper array name replaces this prefix rather than extending
            // it.
            arrayName = lodt.getArrayName() + ".";

            // Verify that if the enforceUnique is set that it is set to a valid
            // column name.
            if (lodt.getEnforceUnique() != null) {

                if (null == lodt.getColumnByNameFromAllPossibleColumns(lodt.getEnforceUnique())) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_ENFORCE_UNIQUE, lodt.getTableName(), lodt.getArrayName(), lodt.getEnforceUnique(), myHashString));
                }
            }
        }

        if (lodt.getGroupName() != null) {

            groupName = lodt.getGroupName();
            // groupName is carried until reset; arrayTable name is used just
            // below
        }

        // Verify table exist
        if (!isTable(conn, metadataCache, lodt.getTableName())) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_NAME, lodt.getTableName(), lodt.getArrayName(), "", myHashString));

            // There is no point in testing the next few lines if this test
            // fails
            return;
        }

        // Validate the PK
        if (!isColumnPkOrFk(conn, metadataCache, lodt.getTableName() + "." + lodt.getTableKeyId())) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_TABLE_KEY, lodt.getTableName(), lodt.getArrayName(), lodt.getTableKeyId(), myHashString));
        }

        // Validate the Focal key
        if (!isColumnPkOrFk(conn, metadataCache, baseTableName + "." + lodt.getFocalKeyId())) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_FOCAL_KEY, lodt.getTableName(), lodt.getArrayName(), lodt.getFocalKeyId(), myHashString));
        }

        // Validate the selector
        if (lodt.getSelectorClause() != null) {

            // Here the selector is checked only when a clause is present. The root check runs when
            // any one of the three selector parts is set.
            validateSelector(failList, conn, metadataCache, lodt.getTableName(), lodt.getSelectorClause(), lodt.getSelectorOperator(), lodt.getSelectorColumnId(), myHashString);
        }

        // Begin validating the columns of this table; this includes field and
        // group names
        for (LogicalObjectDefColumn lodc : lodt.getColumns()) {

            // Validate the column configurations for this table; Also validate
            // virtual columns
            validateColumn(failList, conn, reservedNameSet, metadataCache, lodc, lodt.getTableName(), myHashString);

            // Identify duplicate names is both a field name and a group name.
            if (lodt.getGroupName() != null) {

                // The following line is not used, because we cannot detect
                // duplicate columns names in the same group because some LOs
                // have multiple multi-row columns with the same names.
                String s = loName + "." + lodt.getGroupName() + "." + lodc.getLogicalField();

            } else {

                // Construct unique key from logical column name with LO & array
                String fqColName = loName + "." + arrayName + lodc.getLogicalField();
                // Columns of a grouped table are not checked for duplicates. All other columns
                // share the current scope: the root's set for non-array tables, and the array's
                // own set below an array.
                if (!dupNameDetector.add(fqColName)) {

                    failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_DUP_COLUMNNAME, lodt.getTableName(), lodt.getArrayName(), lodc.getLogicalField(), myHashString));
                }
            }

            // Is this a grouping or virtual function?
            // Validate its nested column
            if (lodc.getColumns() != null) {

                // A nested grouping or virtual column is resolved against its own table name, not
                // against the enclosing table.
                validateColumn(failList, conn, reservedNameSet, metadataCache, lodc.getColumns(), lodc.getColumns().getTableName(), myHashString);
            }

            // TODO: Test to see if this column is itself a logical object and
            // if so recursively test it.
        }

        // Iterate recursively through all linked tables
        for (LogicalObjectDefTable l : lodt.getLinkedTable()) {

            // This table becomes both the base and the parent for its children. The array state,
            // group name and the possibly replaced duplicate set are carried down into them.
            validateTable(mainLo, objType, failList, conn, reservedNameSet, metadataCache, dupNameDetector, dupGroupFieldDetector, lodt.getTableName(), l, lodt, inArray, arrayName, groupName, loName, myHashString);
        }

    }

    /**
     * Validate the column (or group names)
     * 
     * <pre>
     * 1. Ensure that the column name has been supplied
     * 
     * 2. Ensure that the column name is not a reserved name
     * 
     * 3. Ensure that the physical column name has been supplied and that the
     * metadata has an entry for the database table.field name
     * 
     * 4. Ensure that the prominence is either null or a valid integer
     * 
     * 5. Ensure that the searchFlag is an accepted value
     * 
     * 6. TODO: What if the same logical name is used for a column and the same
     * logical name for a different table.
     *
     * </pre>
     * 
     */
    private static void validateColumn(List<LogicalObjectParseFailure> failList, Connection conn, HashSet<String> reserverdColNameSet,
            MetadataCache metadataCache, LogicalObjectDefColumn lodc, String tableName, String hashString)
    {

        // Validate searchFlag if present
        if (lodc.getSearchFlag() != null) {
            if (!validSearchFlagSet.contains(lodc.getSearchFlag())) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_SEARCHFLAG, lodc.getSearchFlag(), "searchFlag", validSearchFlagSet.toString(), hashString));
            }
        }

        // Make sure lodc.getLogicalField() exists
        if ((lodc.getLogicalField() == null) || (lodc.getLogicalField().length() == 0)) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_EMPTY_LOGICAL_COLUMN_NAME, tableName, "", lodc.getLogicalField(), hashString));
        }

        // Verify that columns name are not reserved for internal use.
        if (reserverdColNameSet.contains(lodc.getLogicalField())) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_RESERVED_NAME, tableName, "", lodc.getLogicalField(), hashString));
        }

        // Make sure lodc.getPhysicalField() exists
        if ((lodc.getPhysicalField() == null) || (lodc.getPhysicalField().length() == 0)) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_COLUMN_NAME, tableName, "", lodc.getPhysicalField(), hashString));
        }

        // Test to make sure that the database table.field name can be found in
        // the metadata
        MetadataElementPOJO tmpMep = metadataCache.getMetadataMapByQI().get(tableName + "." + lodc.getPhysicalField());
        if (null == tmpMep) {

            failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_UNKNOWN_COLUMN_NAME, tableName, "", lodc.getPhysicalField(), hashString));
        }

        // Make sure lodc.prominence is an integer (null is ok)
        if (lodc.getProminence() != null) {

            // validate that prominence is not empty string
            if (lodc.getProminence().length() == 0) {

                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_PROMINENCE, tableName, lodc.getProminence(), lodc.getLogicalField(), hashString));
            }

            // validate that prominence can be converted to integer
            try {
                Integer.valueOf(lodc.getProminence());
            } catch (NumberFormatException e) {
                failList.add(new LogicalObjectParseFailure(CFReason.LOGOBJ_DEF_FAIL_INVALID_PROMINENCE, tableName, lodc.getProminence(), lodc.getLogicalField(), hashString));
            }
        }
    }

    /**
     * Make sure that the given element is really a table.
     * 
     * @param conn
     *            the DB connection
     * @param metadataCache
     *            metadata cache
     * @param elementName
     *            element to check
     * 
     * @return true if the element is really a table, false if not
     */
    private static boolean isTable(Connection conn, MetadataCache metadataCache, String elementName)
    {
        String method = "isTable";
        if ((elementName == null) || (elementName.length() == 0)) {
            return false;
        }

        final String expectedType = "dbtable";
        MetadataElementPOJO mep = metadataCache.getMetadataMapByQI().get(elementName);

        if (mep == null) {

            return false;
        }

        GenericTypePOJO gtp = null;

        try {

            // The table stereotype is read from the database on every call. A read failure makes
            // the element count as "not a table", and the caller reports that as an unknown table
            // name.
            gtp = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, expectedType);

        } catch (DAOException e) {

            _logger.logp(Level.SEVERE, CLS, method, "Failure to get " + expectedType + " stereotype");
            return false;
        }

        if (gtp == null) {

            _logger.logp(Level.SEVERE, CLS, method, "Failure to get " + expectedType + " stereotype");
            return false;
        }

        if (!mep.getMetadata_element_type().getId().equals(gtp.getId())) {

            return false;
        }

        return true;
    }

    /**
     * Make sure that the given element is really a primary key, foreign key
     * or column.
     * 
     * @param conn
     *            the DB connection
     * @param metadataCache
     *            metadata cache
     * @param elementName
     *            element to check
     * 
     * @return true if the element is really a primary key, foreign key or
     *         column, false if not
     */
    private static boolean isColumnPkOrFk(Connection conn, MetadataCache metadataCache, String elementName)
    {
        String method = "isColumnPkOrFk";
        if ((elementName == null) || (elementName.length() == 0)) {
            return false;
        }

        MetadataElementPOJO mep = metadataCache.getMetadataMapByQI().get(elementName);

        if (mep == null) {

            return false;
        }

        Long pkeyId = null;
        Long fkeyId = null;
        Long colId = null;

        try {

            // A missing stereotype makes every element fail this check, which is then reported as
            // an unknown key.
            pkeyId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbpkey").getId();
            fkeyId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbfkey").getId();
            colId = LogicalObjectDAOUtils.getStereotypeThrowIfNotFound(conn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbcolumn").getId();

        } catch (DAOException e) {

            _logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
            return false;
        }

        Long mepTypeId = mep.getMetadata_element_type().getId();

        // TODO: Need test for if the column is a virtual function

        if (!(mepTypeId.equals(pkeyId) || mepTypeId.equals(fkeyId) || mepTypeId.equals(colId))) {

            return false;
        }

        return true;
    }

}
