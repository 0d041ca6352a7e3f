/*
 * Builds the parameterised SQL statement that writes one destination row of a data import, and
 * records a LocalHelper for each value telling where that value comes from. The public entry scans
 * the tuples for a match meta action and hands off to either an INSERT ... SELECT builder or a
 * MERGE builder. Both builders run the same steps for each tuple: check datatypes, pick or
 * override the SQL action, expand %N tokens into ? markers, and append helpers in marker order.
 * Results leave through the returned string and through the caller's two lists, and each builder
 * creates at most one RemoteKeyHelper.
 */
package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonBuildInsertSql {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n"; //$NON-NLS-1$

    /**
     * CLS names the class in entering and exiting records, while the logger itself is shared at
     * package level.
     */
    private static final String CLS = CommonBuildInsertSql.class.getName();
    private static final String PKG = CommonBuildInsertSql.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);


    /**
     * Returns the statement and, as side effects, appends to rkHelperList and localHelperList. One
     * tuple whose meta action is a match action is enough to choose the MERGE form; otherwise a
     * plain INSERT is built. All tuples must target the same destination table, because the
     * builders read schema and table from the first tuple only, so an empty tupleList fails on
     * get(0).
     */
    public String buildInsertSqlPopulateLocalHelperList(ArrayList<RemoteKeyHelper> rkHelperList, ArrayList<LocalHelper> localHelperList, boolean isCsv, ArrayList<DataImportTuple> tupleList, DataTypeSetHelper dataTypeSetHelper) throws CFException {

        @SuppressWarnings("unused")
		final String method = "buildInsertSqlPopulateLocalHelperList"; //$NON-NLS-1$
        _logger.entering(CLS, "buildInsertSqlPopulateLocalHelperList", Boolean.valueOf(isCsv)); //$NON-NLS-1$

        // check for the special match action
        boolean is_action_match = false;
        for (DataImportTuple t : tupleList) {
            DataImportMetaAction meta_action_helper = new DataImportMetaAction(t.getMappingElement().getMeta_action());
            if (meta_action_helper.isMatchAction()) {
                is_action_match = true;
                break;
            }
        }

        String insert_sql = null;
        if (is_action_match) {

            insert_sql = buildInsertSqlPopulateLocalHelperListMatch(rkHelperList, localHelperList, isCsv, tupleList, dataTypeSetHelper);
        }
        else {

            insert_sql = buildInsertSqlPopulateLocalHelperListNoMatch(rkHelperList, localHelperList, isCsv, tupleList, dataTypeSetHelper);
        }

        _logger.exiting(CLS, "buildInsertSqlPopulateLocalHelperList", insert_sql); //$NON-NLS-1$
        return insert_sql;

    }


    /**
     * Finds %N placeholders in an SQL action, where N is one or more digits naming the N-th entry
     * (1-based) of the meta action's element id list.
     */
    private Pattern pattern = Pattern.compile("%\\d+");

    
    /**
     * Finds the CSV column position of an element by walking up parent links to the root (the
     * table or topic), then searching that root for metadata_element_id and returning its
     * sequence. The 5000-step cap stops a cyclic parent chain from looping forever, and an id not
     * found under the root is an error.
     */
    private int getSequenceNumber(MetadataElementPOJO srcPojo, Long metadata_element_id) throws CFException {
        final String method = "getSequenceNumber";
        if(_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, method, new Object[] { srcPojo, metadata_element_id }); }

        int loop_check=0;
        while(srcPojo.getParent_element()!=null) {
            srcPojo = srcPojo.getParent_element();
            loop_check++;
            if(loop_check>5000) {
                throw new CFException(CFReason.UNKNOWN_ERROR,new Object[]{ "getSequenceNumber() overflow.", });
            }
        }
        // got the table/topic, now find the element with that id:
        srcPojo = srcPojo.findElement(metadata_element_id);
        if(srcPojo==null) {
            throw new CFException(CFReason.UNKNOWN_ERROR,new Object[]{ "element_id="+metadata_element_id, });
        }
        if(_logger.isLoggable(Level.FINER)) { _logger.exiting(CLS, method, srcPojo.getSequence()); }
        return srcPojo.getSequence();
    }



    /**
     * Builds "INSERT INTO schema.table (c1,c2,...) SELECT v1,v2,... FROM" a one-row dummy table,
     * so each value can be an expression or subselect instead of a bare VALUES entry. For two
     * tuples without SQL actions the value part is "SELECT ?,?", and two LocalHelpers with
     * row_index 1 and 2 (non-CSV) are added.
     */
    private String buildInsertSqlPopulateLocalHelperListNoMatch(ArrayList<RemoteKeyHelper> rkHelperList, ArrayList<LocalHelper> localHelperList, boolean isCsv, ArrayList<DataImportTuple> tupleList, DataTypeSetHelper dataTypeSetHelper) throws CFException {

        final String method = "buildInsertSqlPopulateLocalHelperListNoMatch"; //$NON-NLS-1$
        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, method, new Object[] { rkHelperList, localHelperList, Boolean.valueOf(isCsv), tupleList }); //$NON-NLS-1$
        }
        StringBuffer sb = new StringBuffer();

        MetadataElementPOJO srcPojo = null;
        MetadataElementPOJO destPojo = null;
        String valuesSql = null;

        // Schema is the grandparent and table the parent of the first destination column.
        String destSchema = tupleList.get(0).getDestPojo().getParent_element().getParent_element().getName();
        String destTable = tupleList.get(0).getDestPojo().getParent_element().getName();

        // Running 1-based position of the next source value in non-CSV input. It advances once per
        // LocalHelper, so helper order and input column order stay the same.
        int result_set_idx = 1;
        try {
            for (DataImportTuple t : tupleList) {

                // Creates the single RemoteKeyHelper from the first tuple whose meta action yields
                // an object type. Tuples without a meta action or without an object type are
                // skipped, and if none qualifies, rkHelperList is left unchanged.
                if(t.getMappingElement().getMeta_action()==null) continue;
                // use the data import meta action parser:
                DataImportMetaAction dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());

                if(dima.getObjType()==null) continue;
                RemoteKeyHelper rkHelper = new RemoteKeyHelper();
                rkHelper.setDataImportTupleList(tupleList);
                rkHelper.setDima(dima);
                rkHelper.setDataTypeSetHelper(dataTypeSetHelper);
                rkHelperList.add(rkHelper);
                break; // only the first element with an object type is used.
            }

            for (DataImportTuple t : tupleList) {

                String sql_action = t.getMappingElement().getSql_action();

                srcPojo = t.getSrcPojo();
                destPojo = t.getDestPojo();

                // CSV sources need no datatype, so only non-CSV sources are checked; every
                // destination must have one.
                if( !isCsv && srcPojo.getMetadata_element_datatype()==null )
                    throw new CFException(CFReason.DATAIMPORT_UNKNOWN_METADATA_TYPE, new Object[] { srcPojo.getName() });
                if( destPojo.getMetadata_element_datatype()==null )
                    throw new CFException(CFReason.DATAIMPORT_UNKNOWN_METADATA_TYPE, new Object[] { destPojo.getName() });

                // extended (geometry) destination fed from a non-extended source: convert from text.
                boolean geometryFromText = false;
                // Checked only outside CSV mode because CSV source datatypes may be null. Any
                // mapped SQL action is replaced, and the fixed template always uses %1 and %2, so
                // the meta action must list at least two element ids or the overflow check below
                // throws.
                if( !isCsv && dataTypeSetHelper.getSetExtendedIds().contains(destPojo.getMetadata_element_datatype().getId()) 
                        && !dataTypeSetHelper.getSetExtendedIds().contains(srcPojo.getMetadata_element_datatype().getId()) ) {
                    sql_action = "DB2GSE.ST_GeomFromText( %1 %2,CAST(1003 AS INTEGER))";
                    geometryFromText = true;
                }

                // use the data import meta action parser:
                DataImportMetaAction meta_action_helper = new DataImportMetaAction(t.getMappingElement().getMeta_action());

                // The first tuple opens the statement and the value list; after that sb is
                // non-empty and later tuples only add a column.
                if(sb.length()==0) {
                    sb.append("INSERT INTO " + DataImportUtils.escapeSQLIdentifier(destSchema + "." + destTable) + " (" + DataImportUtils.escapeSQLIdentifier(destPojo.getName()));
                    valuesSql="SELECT ";
                } else {
                    sb.append("," + DataImportUtils.escapeSQLIdentifier(destPojo.getName()));
                    // leave valuesSql alone.
                }


                // Case-insensitive test, made after any geometry override, so the template never
                // counts as a select.
                boolean is_select_sql_action = (sql_action!=null && sql_action.toLowerCase().contains("select"));

                if(sql_action==null||sql_action.length()==0) {

                    // no sql_action; just use the name of the destination and append a ?
                    if(!valuesSql.equals("SELECT ")) valuesSql = valuesSql+",";
                    LocalHelper tmp_helper = new LocalHelper();
                    tmp_helper.dest_col_type = destPojo.getMetadata_element_datatype().getId();
                    tmp_helper.is_select_sql_action = is_select_sql_action;
                    // An extended destination type is wrapped in the text-to-geometry call even
                    // without an SQL action.
                    if( dataTypeSetHelper.getSetExtendedIds().contains(tmp_helper.dest_col_type) ) {
                        _logger.logp(Level.FINEST,CLS,method,"special case st_geometry, dest_type="+tmp_helper.dest_col_type);
                        valuesSql += "DB2GSE.ST_GeomFromText(?,CAST(? AS INTEGER))";
                    } else {
                        valuesSql += "?";
                    }
                    // CSV values are addressed by the source element's own sequence. Other sources
                    // use the running result set position and also record the source type.
                    if(isCsv) {
                        tmp_helper.row_index = srcPojo.getSequence();
                    } else {
                        tmp_helper.src_col_type = srcPojo.getMetadata_element_datatype().getId();
                        tmp_helper.row_index = result_set_idx++;
                    }
                    tmp_helper.mepSrcPojoSkipIfNull = srcPojo;
                    tmp_helper.dataImportTuple = t;
                    localHelperList.add(tmp_helper);

                } else {

                    // we have sql action. need to parse and expand %N tokens.
                    int sanity_no_infinite_loop=0;
                    // Each token found adds one LocalHelper, in the order the tokens appear, which
                    // is the order of the ? markers left after replacement. With "%2 || %1" and
                    // ids [10, 20], helpers are made for id 20 and then id 10.
                    Matcher m = pattern.matcher(sql_action);
                    while ( m.find() ) {
                        Integer param_num = Integer.valueOf(sql_action.substring(m.start()+1, m.end()).trim());
                        _logger.logp(Level.FINEST,CLS,method,"param_num=" + param_num + " in group (" + m.group() + "), start=" + m.start()+", stop="+m.end());
                        // Limits the number of tokens in one action to
                        // DataImportUtils.MAX_NUM_PERCENT_TOKENS.
                        if ((++sanity_no_infinite_loop) > DataImportUtils.MAX_NUM_PERCENT_TOKENS) {
                            throw new CFException(CFReason.UNKNOWN_ERROR,new Object[]{ "Parse loop overflow. Only 200 replacement tokens supported. Token overflow in assignment to " + destPojo.getQualified_identifier(), });
                        }
                        int param_id_idx = param_num.intValue() - 1;
                        // A token number larger than the id list size is rejected: "%3" with two
                        // ids gives index 2 > 1.
                        if (param_id_idx > meta_action_helper.getElementIdList().size() - 1) {
                            throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Element list overflow. Mismatch between number of %N tokens vs. source columns for assignment to " + destPojo.getQualified_identifier() + " = " + srcPojo.getQualified_identifier() });
                        }
                        // get metadata id:
                        Long metadata_element_id = meta_action_helper.getElementIdList().get(param_id_idx);
                        if(!isCsv) {
                            // Looks the element up from the current srcPojo and keeps the result,
                            // so each later token in the same action starts from the element found
                            // for the previous one.
                            srcPojo = DataImportUtils.getRelatedMetadataElementPOJO(srcPojo, metadata_element_id);
                        }

                        LocalHelper tmp_helper = new LocalHelper();
                        tmp_helper.dest_col_type = destPojo.getMetadata_element_datatype().getId();
                        tmp_helper.is_select_sql_action = is_select_sql_action;
                        if(isCsv) {
                            // In CSV mode the position comes from the element with this id found
                            // under the source's root, not from the tuple's own source.
                            tmp_helper.row_index = getSequenceNumber(srcPojo, metadata_element_id);
                        } else {
                            tmp_helper.src_col_type = srcPojo.getMetadata_element_datatype().getId();
                            tmp_helper.row_index = result_set_idx++;
                        }
                        tmp_helper.mepSrcPojoSkipIfNull = srcPojo;
                        tmp_helper.dataImportTuple = t;
                        localHelperList.add(tmp_helper);

                        if(sb.length()==0) {
                            valuesSql="SELECT ";
                        }
                    }

                    // Counts down so that multi-digit tokens are replaced before their one-digit
                    // prefixes: "%12" becomes "?" instead of "?2". For the geometry template, %1
                    // is removed at the last step after %2 became "?", leaving ST_GeomFromText
                    // with one marker before the CAST.
                    for (int i = 99; i > 0; --i) {
                        if (sql_action != null) {
                            if( geometryFromText && i==1 ) {
                                // remove %1 from sql action to prevent function in function syntax.
                                sql_action = sql_action.replaceAll("%1", "");
                            }
                            sql_action = sql_action.replaceAll("%" + i, "?");
                        }
                    }
                    if( !valuesSql.equals("SELECT ") ) {
                        valuesSql+=", ";
                    }
                    valuesSql+=sql_action;
                }
            } // end for t

            // Attached only after every tuple is processed, so the RemoteKeyHelper sees the
            // complete helper list.
            if (rkHelperList.size() > 0) {
                rkHelperList.get(0).setLocalHelperList(localHelperList);
            }

            // Closes the column list and turns the value list into a single-row SELECT.
            sb.append(" ) " + valuesSql + " FROM SYSIBM.SYSDUMMY1");

        } catch (CFException e) {
            // Logs the failure with class and method, records the exit and rethrows unchanged; any
            // partly filled caller lists are left as they are.
            e.log(CLS, method);
            _logger.exiting(CLS, method);
            throw e;
        }

        if(_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, method, sb.toString()); //$NON-NLS-1$
        }
        return sb.toString();
    }


    /**
     * Builds one MERGE statement. A one-row VALUES source aliased DAT with columns
     * colname_1..colname_n is joined to the target on every match-action column. All mapped
     * columns are updated when a row matches and all are inserted when none does. Helper creation
     * and token expansion follow the same rules as the INSERT builder.
     */
    private String buildInsertSqlPopulateLocalHelperListMatch(ArrayList<RemoteKeyHelper> rkHelperList, ArrayList<LocalHelper> localHelperList, boolean isCsv, ArrayList<DataImportTuple> tupleList, DataTypeSetHelper dataTypeSetHelper) throws CFException {

        final String method = "buildInsertSqlPopulateLocalHelperListMatch"; //$NON-NLS-1$

        if(_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, method, new Object[] { rkHelperList, localHelperList, Boolean.valueOf(isCsv), tupleList }); //$NON-NLS-1$
        }

        String insertSql = null;
        MetadataElementPOJO srcPojo = null;
        MetadataElementPOJO destPojo = null;

        String destSchema = tupleList.get(0).getDestPojo().getParent_element().getParent_element().getName();
        String destTable = tupleList.get(0).getDestPojo().getParent_element().getName();

        int result_set_idx = 1;
        try {
            for (DataImportTuple t : tupleList) {

                if(t.getMappingElement().getMeta_action()==null) continue;
                // use the data import meta action parser:
                DataImportMetaAction dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());

                if(dima.getObjType()==null) continue;
                RemoteKeyHelper rkHelper = new RemoteKeyHelper();
                rkHelper.setDataImportTupleList(tupleList);
                rkHelper.setDima(dima);
                rkHelper.setDataTypeSetHelper(dataTypeSetHelper);
                rkHelperList.add(rkHelper);
                break; // only the first element with an object type is used.
            }
            // Computed once and used only in the MERGE header.
            String qualified_table_name = DataImportUtils.escapeSQLIdentifier(destSchema + "." + destTable);

            ArrayList<String> valuesList = new ArrayList<String>();
            ArrayList<String> colNameList = new ArrayList<String>();
            ArrayList<String> matchConditionList = new ArrayList<String>();
            ArrayList<String> updateSetList = new ArrayList<String>();

            ArrayList<String> insertColumnList = new ArrayList<String>();
            ArrayList<String> insertValueList = new ArrayList<String>();

            // associates a unique column name with each element in the set.
            int some_count=0;

            for (DataImportTuple t : tupleList) {

                some_count++;
                String curr_col_name = "colname_"+some_count;
                colNameList.add(curr_col_name); 
                srcPojo = t.getSrcPojo();
                destPojo = t.getDestPojo();

                // escape destination column
                String destColumn = DataImportUtils.escapeSQLIdentifier(t.getDestPojo().getName());
                String sql_action = t.getMappingElement().getSql_action();

                if( !isCsv && srcPojo.getMetadata_element_datatype()==null )
                    throw new CFException(CFReason.DATAIMPORT_UNKNOWN_METADATA_TYPE, new Object[] { srcPojo.getName() });
                if( destPojo.getMetadata_element_datatype()==null )
                    throw new CFException(CFReason.DATAIMPORT_UNKNOWN_METADATA_TYPE, new Object[] { destPojo.getName() });

                // extended (geometry) destination fed from a non-extended source: convert from text.
                boolean geometryFromText = false;
                if( !isCsv && dataTypeSetHelper.getSetExtendedIds().contains(destPojo.getMetadata_element_datatype().getId()) 
                        && !dataTypeSetHelper.getSetExtendedIds().contains(srcPojo.getMetadata_element_datatype().getId())) {
                    sql_action = "DB2GSE.ST_GeomFromText( %1 %2,CAST(1003 AS INTEGER))";
                    geometryFromText = true;
                }

                // use the data import meta action parser:
                DataImportMetaAction meta_action_helper = new DataImportMetaAction(t.getMappingElement().getMeta_action());

                // match actions contribute to the MATCH condition.
                if(meta_action_helper.isMatchAction()) {
                    // Several match columns are later joined with AND in the ON clause.
                    matchConditionList.add( "T." + destColumn + " = DAT." + curr_col_name);
                }

                // every column is assigned destColumn = DAT.colname_xx on update.
                updateSetList.add(  "T." + destColumn + " = DAT." + curr_col_name);

                insertColumnList.add(destColumn);
                insertValueList.add("DAT." + curr_col_name);

                boolean is_select_sql_action = (sql_action!=null && sql_action.toLowerCase().contains("select"));

                if(sql_action==null||sql_action.length()==0) {

                    // no sql_action; just use a ?
                    LocalHelper tmp_helper = new LocalHelper();
                    tmp_helper.dest_col_type = destPojo.getMetadata_element_datatype().getId();
                    tmp_helper.is_select_sql_action = is_select_sql_action;
                    if( dataTypeSetHelper.getSetExtendedIds().contains(tmp_helper.dest_col_type) ) {
                        _logger.logp(Level.FINEST,CLS,method,"special case st_geometry, dest_type="+tmp_helper.dest_col_type);
                        valuesList.add( "DB2GSE.ST_GeomFromText(?,CAST(? AS INTEGER))" );
                    } else {
                        valuesList.add("?");
                    }

                    if(!isCsv) {
                        tmp_helper.src_col_type = srcPojo.getMetadata_element_datatype().getId();
                        tmp_helper.row_index = result_set_idx++;
                    } else {
                        tmp_helper.row_index = srcPojo.getSequence();
                    }

                    tmp_helper.mepSrcPojoSkipIfNull = srcPojo;
                    tmp_helper.dataImportTuple = t;
                    localHelperList.add(tmp_helper);

                } else {

                    // we have sql action. need to parse and expand %N tokens.

                    int sanity_no_infinite_loop=0;
                    Matcher m = pattern.matcher(sql_action);
                    while ( m.find() ) {
                        Integer param_num = Integer.valueOf(sql_action.substring(m.start()+1, m.end()).trim());
                        _logger.logp(Level.FINEST,CLS,method,"param_num=" + param_num + " in group (" + m.group() + "), start=" + m.start()+", stop="+m.end());
                        if ((++sanity_no_infinite_loop) > DataImportUtils.MAX_NUM_PERCENT_TOKENS) {
                            throw new CFException(CFReason.UNKNOWN_ERROR,new Object[]{ "Parse loop overflow. Only 200 replacement tokens supported. Token overflow in assignment to " + destPojo.getQualified_identifier(), });
                        }
                        int param_id_idx = param_num.intValue() - 1;
                        if (param_id_idx > meta_action_helper.getElementIdList().size() - 1) {
                            throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Element list overflow. Mismatch between number of %N tokens vs. source columns for assignment to " + destPojo.getQualified_identifier() });
                        }
                        // get metadata id:
                        Long metadata_element_id = meta_action_helper.getElementIdList().get(param_id_idx);
                        if(!isCsv) {
                            srcPojo = DataImportUtils.getRelatedMetadataElementPOJO(srcPojo, metadata_element_id);
                        }

                        LocalHelper tmp_helper = new LocalHelper();
                        tmp_helper.dest_col_type = destPojo.getMetadata_element_datatype().getId();
                        if(!isCsv) {
                            tmp_helper.src_col_type = srcPojo.getMetadata_element_datatype().getId();
                            tmp_helper.row_index = result_set_idx++;
                        } else {
                            tmp_helper.row_index = getSequenceNumber(srcPojo, metadata_element_id);
                        }
                        tmp_helper.is_select_sql_action = is_select_sql_action;

                        tmp_helper.mepSrcPojoSkipIfNull = srcPojo;
                        tmp_helper.dataImportTuple = t;

                        localHelperList.add(tmp_helper);
                    }

                    for (int i = 99; i > 0; --i) {
                        if (sql_action != null) {
                            if( geometryFromText && i==1 ) {
                                // remove %1 from sql action to prevent function in function syntax.
                                sql_action = sql_action.replaceAll("%1", "");
                            }
                            sql_action = sql_action.replaceAll("%" + i, "?");
                        }
                    }

                    // The whole expanded action becomes one VALUES entry, so an action with
                    // several tokens still fills a single DAT column.
                    valuesList.add(sql_action);
                }

            } // end for t

            StringBuffer sb = new StringBuffer();
            // For tuple A (match) and tuple B, both without SQL actions, this yields "MERGE INTO
            // <table> AS T USING ( VALUES( ?, ?" tab ")) AS DAT( colname_1, colname_2" tab ") ON
            // T.A = DAT.colname_1 WHEN MATCHED THEN UPDATE SET T.A = DAT.colname_1, T.B =
            // DAT.colname_2" tab "WHEN NOT MATCHED THEN INSERT ( A, B ) VALUES ( DAT.colname_1,
            // DAT.colname_2)".
            sb.append("MERGE INTO "+qualified_table_name+" AS T USING ( VALUES( ") ; 
            sb.append(appendHelper(valuesList, ", ")) ;
            sb.append("\t)) AS DAT( ");
            sb.append(appendHelper(colNameList, ", ")) ;
            sb.append("\t) ON ");
            // The public entry reaches this builder only when some tuple has a match action, and
            // the same test fills this list, so it holds at least one condition.
            sb.append(appendHelper(matchConditionList, " AND ")) ;
            sb.append(" WHEN MATCHED THEN UPDATE SET ");
            sb.append(appendHelper(updateSetList, ", ")) ;
            sb.append("\tWHEN NOT MATCHED THEN INSERT ( ");
            sb.append(appendHelper(insertColumnList, ", ")) ;
            sb.append(" ) VALUES ( "); 
            sb.append(appendHelper(insertValueList, ", ")) ;
            sb.append(")");
            insertSql = sb.toString();

        } catch (CFException e) {
            e.log(CLS, method);
            _logger.exiting(CLS, method);
            throw e;
        }

        // Attached after the try block here; a failure rethrows before reaching it, so the effect
        // matches the INSERT builder.
        if (rkHelperList.size() > 0)
            rkHelperList.get(0).setLocalHelperList(localHelperList);

        if(_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLS, method, insertSql); //$NON-NLS-1$
        }
        return insertSql;
    }



    /**
     * Joins the strings with sep between neighbours; a null or empty list yields "".
     */
    private String appendHelper(ArrayList<String> array_list, String sep) {
        StringBuffer sb = new StringBuffer();
        for(int i=0; (array_list!=null && i<array_list.size()); i++) {
            if(i>0) sb.append(sep);
            sb.append(array_list.get(i));
        }
        return sb.toString();
    }

}
