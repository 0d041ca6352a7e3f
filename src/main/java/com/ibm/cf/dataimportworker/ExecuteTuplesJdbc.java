package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.SeqStatusDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.audit.pojo.SeqStatusPOJO;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBImportManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instance state is fixed at construction. During a run only two values change: the batch size on
 * the invoke command and the record count on the job.
 */
public class ExecuteTuplesJdbc {

	/**
	 * theInvokeCmd must not be null, because the job is taken from it here. The job reference is
	 * read once, so a job set on the command later is not seen by this instance.
	 */
	public ExecuteTuplesJdbc(DataImportInvoke theInvokeCmd, DataTypeSetHelper dataTypeSetHelper) {
		super();
		this.theInvokeCmd = theInvokeCmd;
		this.theJob = theInvokeCmd.getDataImportPojo();
		this.dataTypeSetHelper = dataTypeSetHelper;
	}


	/**
	 * Carries the batch size that decides when a batch is executed. The remote key path writes 1
	 * into it, and that value stays on the command for every later row.
	 */
	private DataImportInvoke theInvokeCmd = null;
	/**
	 * Job whose id keys the band status lookups and whose record count grows each time a batch
	 * runs.
	 */
	private DataImportPOJO theJob = null;
	/**
	 * Type id sets that decide which converter and which JDBC setter each column uses, for both
	 * source and destination types.
	 */
	private DataTypeSetHelper dataTypeSetHelper = null;
	
	public static final String COPYRIGHT =  "\n\nLicensed Materials - Property of Example Corp.\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n\n";
	
	

	private static final String CLS = ExecuteTuplesJdbc.class.getName();
	private static final String PKG = ExecuteTuplesJdbc.class.getPackage().getName();
	/**
	 * CLS names the class in logp calls, while the logger itself is per package, so its level
	 * applies to the whole package.
	 */
	private static final Logger _logger = Logger.getLogger(PKG);
	
	
	// required for matching "%" followed by one or more digits
	protected Pattern pattern = Pattern.compile("%\\d+");
	
	
	/*
	 * Returns "schema.table" of the element's parents.
	 * Method throws an exception if the parents are missing.
	 */
	private String pojoGetSchemaTable(MetadataElementPOJO pojo) throws DAOException {
		// Walks two parents up: the parent gives the table and the grandparent gives the schema.
		// For example, a column under table ORDERS under schema SALES yields SALES.ORDERS. Any
		// missing link, or a null schema name, fails with MISSING_ARG before the string is built.
		if (null == pojo 
				|| null == pojo.getParent_element() 
				|| null == pojo.getParent_element().getParent_element()
				|| null == pojo.getParent_element().getParent_element().getName()) {
			throw new DAOException(CFReason.MISSING_ARG, new Object[]{"MetadataElement pojo"});
		}
		String srcSchema = pojo.getParent_element().getParent_element().getName();
		String srcTable = pojo.getParent_element().getName();
		return srcSchema + "." + srcTable;
	}
	
	/**
	 * Produces one SELECT over the tuples' source columns, followed by a FROM list of each
	 * distinct schema.table seen. Select columns follow tuple order and, inside an sql action,
	 * token order. The FROM order follows the HashSet, whose iteration order is not defined.
	 */
	private String buildSelectSql(ArrayList<DataImportTuple> tupleList) throws DAOException, CFException {
		final String method = "buildSelectSql";
		_logger.entering(CLS, "buildSelectSql");
		StringBuffer sb = new StringBuffer();
		// The set removes duplicate tables, so several columns from one table give a single FROM
		// entry.
		HashSet<String> fromSchemaTableMap = new HashSet<String>();
		for (DataImportTuple t : tupleList) {
			fromSchemaTableMap.add(pojoGetSchemaTable(t.getSrcPojo()));
			MetadataElementPOJO srcPojo = t.getSrcPojo();
			
			// A source element without a datatype stops the whole build, because its type id is
			// needed to decide on spatial wrapping.
			if (srcPojo.getMetadata_element_datatype() == null)
				throw new CFException(CFReason.DATAIMPORT_UNKNOWN_METADATA_TYPE, new Object[]{srcPojo.getName()});
			
			DataImportMetaAction meta_action_helper = new DataImportMetaAction (t.getMappingElement().getMeta_action());
			// did is read from the tuple's own element before any %N substitution. Spatial
			// wrapping of substituted columns is therefore decided by this type, not by the
			// related element's type.
			long did = srcPojo.getMetadata_element_datatype().getId();
			String qualIdentifier = DataImportUtils.escapeSQLIdentifier(srcPojo.getQualified_identifier());

			// With an sql action, the columns emitted are those named by its %N tokens, and the
			// text between the tokens is not copied. For example, action "%2 || %1" with element
			// ids [11, 12] appends the column of element 12 and then the column of element 11.
			String sql_action = t.getMappingElement().getSql_action();
			if (sql_action != null && sql_action.length() != 0) {
				int sanity_no_infinite_loop = 0;
				Matcher m = pattern.matcher(sql_action);
				while (m.find()) {
					// The digits after % are a 1-based position in the meta action's element id
					// list.
					Integer param_num = Integer.valueOf(sql_action.substring(m.start()+1, m.end()).trim());
					_logger.logp(Level.FINEST, CLS, "buildSelectSql", "param_num=" + param_num + " in group (" + m.group() + "), start=" + m.start() + ", stop=" + m.end());

					// sanity check - limit the number of replacement tokens
					sanity_no_infinite_loop++;
					// Every token counts, including repeats, so writing %1 three times uses three
					// of the MAX_NUM_PERCENT_TOKENS allowed.
					if (sanity_no_infinite_loop > DataImportUtils.MAX_NUM_PERCENT_TOKENS)
						throw new CFException(CFReason.UNKNOWN_ERROR, new Object[]{"Parse loop overflow. Only 200 replacement tokens supported. Token overflow in assignment to " + srcPojo.getQualified_identifier()});
					// Converts to a 0-based index. An N larger than the list size is rejected just
					// below with an element-list overflow error.
					int param_id_idx = param_num - 1;
					
					// sanity check - size overflow?
					if (param_id_idx > (meta_action_helper.getElementIdList().size()-1))
						throw new CFException(CFReason.UNKNOWN_ERROR, new Object[]{"Element list overflow. Mismatch between number of %N tokens vs. source columns for assignment to " + srcPojo.getQualified_identifier()});
					
					Long metadata_element_id = meta_action_helper.getElementIdList().get(param_id_idx);
					// srcPojo is replaced by the related element, and qualIdentifier follows it.
					// Later tokens in the same action resolve from this replaced element, not from
					// the tuple's original one.
					srcPojo = DataImportUtils.getRelatedMetadataElementPOJO(srcPojo,metadata_element_id);
					qualIdentifier = DataImportUtils.escapeSQLIdentifier(srcPojo.getQualified_identifier());
					// An empty buffer means no column has been written yet, so the first column
					// gets SELECT and each later one a leading comma.
					if (sb.length() == 0)
						sb.append("SELECT ");
					else
						sb.append(",");

					// Spatial types are read as text through st_astext, so the insert side can
					// bind them with setString.
					if (dataTypeSetHelper.getSetExtendedIds().contains(did)) {
						sb.append("db2gse.st_astext(" + qualIdentifier + ")");
					} else {
						sb.append(qualIdentifier);
					}
				}
				
			} else {
				// Without an sql action, the tuple's own column is selected directly.
				if (sb.length() == 0)
					sb.append("SELECT ");
				else
					sb.append(",");

				if (dataTypeSetHelper.getSetExtendedIds().contains(did)) {
					sb.append("db2gse.st_astext(" + qualIdentifier + ")");
				} else {
					sb.append(qualIdentifier);
				}
			}
		}
		// If no tuple produced a column, the result starts with " FROM " and has no SELECT.
		sb.append(" FROM ");
		boolean prependComma = false;
		// prependComma separates every table after the first. Each schema.table is escaped as one
		// identifier string.
		for (String schemaTable : fromSchemaTableMap) {
			if (prependComma)
				sb.append(",");
			sb.append(DataImportUtils.escapeSQLIdentifier(schemaTable));
			prependComma = true;
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, "buildSelectSql", sb.toString());
		
		return sb.toString();
	}

	
	/*
	 * Inserts the row of a remote key object and returns the generated key.
	 */
	private Long doNormalRemoteKeyInsertReturnKey(Connection destConn, RemoteKeyHelper rk, ResultSet rsSrcDb, int sequence) throws CFException, DAOException, SQLException {
		// Binds one source row into the object's INSERT and returns the key the database generated
		// for it. The caller uses that key as the OBJECT_ID of the reference row.
		final String method = "doNormalRemoteKeyInsertReturnKey";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, method, new Object [] {destConn, rk, rsSrcDb});
		Long newKey = null;
		SystemPropertyStereoTypePOJO sysPropSRS = null;
		// Default SRS id, replaced by the numeric CF.DB.SRS property when one is configured.
		long spatial_srs = 1003;
		
		/*
		 * Start by dropping the tuples that carry remote key info
		 */
		ArrayList<DataImportTuple> newTupleList = new ArrayList<DataImportTuple> ();
		for (DataImportTuple t : rk.getDataImportTupleList()) {
			DataImportMetaAction dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());
			if (dima.getObjType() == null)
				newTupleList.add(t);
		}
		
		ArrayList<RemoteKeyHelper> rkHelperList = new ArrayList<RemoteKeyHelper> ();
		
		CommonBuildInsertSql insert_builder = new CommonBuildInsertSql();
		ArrayList<LocalHelper> localHelperList = new ArrayList<LocalHelper>();
		// The builder fills rkHelperList and localHelperList as side effects. The binding loop
		// below walks localHelperList in order, so the helper order must match the placeholder
		// order of the returned SQL.
		String insertSql = insert_builder.buildInsertSqlPopulateLocalHelperList(rkHelperList, localHelperList, false, newTupleList, dataTypeSetHelper);
		
		if (insertSql == null) {
			// very bad, nothing to insert.
			_logger.exiting(CLS, method, null);
			return null;
		}

		// Any remote key helper left by the builder forces the shared batch size to 1, and the
		// value remains on theInvokeCmd afterwards.
		if (rkHelperList.size() > 0) {
			_logger.logp(Level.FINER, CLS, method, "Special case REMOTE_KEY...");
			theInvokeCmd.setBatchSize(Long.valueOf(1));
		}
		
		StringBuffer logValueBuffer = new StringBuffer();
		
		PreparedStatement insertStmt = null;
		ResultSet rsCfdb = null;
		int pointCoordinateCount = 0;
		StringBuffer pointText = new StringBuffer();
		
		int actual_idx = 1; // JDBC parameter indexes start at 1
		try {
			// RETURN_GENERATED_KEYS is needed so the new row's key can be read back after
			// executeUpdate.
			insertStmt = destConn.prepareStatement(insertSql, java.sql.Statement.RETURN_GENERATED_KEYS);
			
			
			// actual_idx advances by what each helper actually binds, so it can drift from the
			// helper position. For example, a spatial-to-spatial column binds two values and the
			// first coordinate of a point binds none.
			for (LocalHelper f : localHelperList) {
				long src_type = f.src_col_type;
				long dest_type = f.dest_col_type;
				int idx = f.row_index;
				// if we have remote key defs, then our local helper list has per-column direction instructions
				for (LocalHelper lh : rk.getLocalHelperList()) {
					// if we are the same element, then use it in preference to the default information
					Long idLh = lh.dataImportTuple.getSrcPojo().getMetadata_element_id();
					Long idF = f.dataImportTuple.getSrcPojo().getMetadata_element_id();
					// Matching is by metadata element id. If several rk helpers match, the last
					// one's type and row index win.
					if (idLh.equals(idF)) {
						src_type = lh.dataImportTuple.getSrcPojo().getMetadata_element_datatype().getId();
						idx = lh.row_index;
					}
				}
				boolean is_select_sql_action = f.is_select_sql_action;
				
				// Int and long destinations are bound the same way here, as BIGINT from toLong.
				// The main import instead binds int destinations with setInt.
				if (dataTypeSetHelper.getSetIntIds().contains(dest_type)) {
					// A column fed by an sql action is passed as text, without numeric conversion
					// in Java.
					if (is_select_sql_action) {
						String s = toString(src_type, rsSrcDb, idx);
						insertStmt.setString(actual_idx++, s);
						logValueBuffer.append("(bigIntStr=" + s + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else {
						Long lVal = toLong(src_type, rsSrcDb, idx);
						// SQL NULL from the source comes back as null and is bound with setNull,
						// because setLong cannot take a null Long.
						if (lVal == null)
							insertStmt.setNull(actual_idx++, Types.BIGINT);
						else
							insertStmt.setLong(actual_idx++, lVal);
						logValueBuffer.append("(bigInt=" + lVal + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					}
				} else if (dataTypeSetHelper.getSetLongIds().contains(dest_type)) {
					if (is_select_sql_action) {
						String s = toString(src_type, rsSrcDb, idx);
						insertStmt.setString(actual_idx++, s);
						logValueBuffer.append("(bigIntStr=" + s + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else {
						Long lVal = toLong(src_type, rsSrcDb, idx);
						if (lVal == null)
							insertStmt.setNull(actual_idx++, Types.BIGINT);
						else
							insertStmt.setLong(actual_idx++, lVal);
						logValueBuffer.append("(bigInt=" + lVal + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					}
				} else if (dataTypeSetHelper.getSetCharIds().contains(dest_type)) {
					String sVal = toString(src_type, rsSrcDb, idx); // must use non-extended toString since we dont always know the data type
					insertStmt.setString(actual_idx++, sVal); 
					logValueBuffer.append("(char=" + sVal + "),");
					logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
				} else if (dataTypeSetHelper.getSetDecimalIds().contains(dest_type)) {
					if (is_select_sql_action) {
						String s = toString(src_type, rsSrcDb, idx);
						insertStmt.setString(actual_idx++, s);
						logValueBuffer.append("(decimalStr=" + s + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else {
						Double dVal = toDouble(src_type, rsSrcDb, idx);
						if (dVal == null)
							insertStmt.setNull(actual_idx++, Types.DOUBLE);
						else
							insertStmt.setDouble(actual_idx++, dVal);
						logValueBuffer.append("(decimal=" + dVal + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					}
				} else if (dataTypeSetHelper.getSetTimeIds().contains(dest_type)) {
					if (is_select_sql_action) {
						String s = toString(src_type, rsSrcDb, idx);
						insertStmt.setString(actual_idx++, s); 
						logValueBuffer.append("(dateTimeStr=" + s + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else {
						// The timestamp is passed through exactly as read from the source row.
						insertStmt.setTimestamp(actual_idx++, rsSrcDb.getTimestamp(idx));
						logValueBuffer.append("(dateTime=not-logging-binary),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					}
				} else if (dataTypeSetHelper.getSetExtendedIds().contains(dest_type)) {
					// The SRS is looked up at most once per call when the property exists. When it
					// is absent, sysPropSRS stays null and the lookup repeats for each spatial
					// column.
					String s = rsSrcDb.getString(idx);
					if (sysPropSRS == null) {
						// default spatial reference system
						spatial_srs = 1003;
						sysPropSRS = SystemPropertyDAO.getSystemPropertyByStereoType("CF.DB.SRS");
						if (sysPropSRS == null) {
							_logger.logp(Level.FINER, CLS, method, "SpatialReferenceSystem not configured in SystemProperties. Using default of " + spatial_srs);
						} else {
							String srs_as_string = sysPropSRS.getValue();
							try {
								// A non-numeric property keeps the default 1003 and logs SEVERE
								// instead of failing the insert.
								spatial_srs = Integer.valueOf(srs_as_string).intValue();
							} catch (NumberFormatException n) {
								_logger.logp(Level.SEVERE, CLS, method, "SystemProperty CF.DB.SRS must be a numeric value, not \"" + srs_as_string + "\"");
							}
						}
					}
					// Spatial to spatial binds two parameters: the source text and the SRS id.
					if (dataTypeSetHelper.getSetExtendedIds().contains(src_type)) {
						insertStmt.setString(actual_idx++, s); 
						insertStmt.setLong(actual_idx++, spatial_srs);
						logValueBuffer.append("(extended("+ dest_type + ")=" + s+ ")srs=," + spatial_srs + ",");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else {
						if (dataTypeSetHelper.getSetCharIds().contains(src_type) || dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
							// pair two consecutive numeric columns into one "point(x y)" value
							String sVal = toString(src_type, rsSrcDb, idx);
							Double dVal = toDouble(src_type, rsSrcDb, idx);
							// The bound value is the Double form, so "3" becomes "3.0" and a null
							// source gives the text "null".
							sVal = dVal + "";
							logValueBuffer.append("(rtc150056="+pointCoordinateCount+",char=" + sVal + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
							pointCoordinateCount++;
							// Odd counts start a point and even counts finish and bind it. For
							// example, x=1.5 then y=2 binds "point(1.5 2.0)" once. The count is
							// local to this call, so pairing starts fresh for each object
							// inserted.
							if ((pointCoordinateCount % 2) == 1) {
								pointText = new StringBuffer("point(" + sVal);
							} else {
								pointText.append(" " + sVal + ")");
								insertStmt.setString(actual_idx++, pointText.toString()); 
							}
							
							
						} else {
							// Source types other than char or decimal cannot become spatial
							// values, and they end the insert.
							throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(SPATIAL conversion support for Source DataType="+dest_type + ")"});
						}

					}
				} else if (dataTypeSetHelper.getSetNotSupportedIds().contains(dest_type)) {
					// Unsupported and unknown destination types are written to the job's error log
					// in the database before the exception ends the insert.
					LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence, "Input has unsupported DataType " + DataTypeSetHelper.typeAsString(dest_type) + " (type=" + dest_type +")", "");
					throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+dest_type + ")"});
				} else {
					LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence, "Input has unknown DataType " + DataTypeSetHelper.typeAsString(dest_type) + " (type=" + dest_type +")", "");
					throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{"(unknown MetadataType=" + dest_type});
				}			
				
			}

			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method, "logBuffer=" + logValueBuffer.toString());

			// Only the first generated key is read back, so one inserted row per call is expected.
			insertStmt.executeUpdate();
			rsCfdb = insertStmt.getGeneratedKeys();
			// A missing generated key row is an error, because the caller needs that key as the
			// object id.
			if (rsCfdb == null || rsCfdb.next() == false) {
				String err_msg = "No auto generated keys detected. Is the mapping correct?";
				_logger.logp(Level.SEVERE, CLS, method, err_msg);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{err_msg});
			}
			
			newKey = rsCfdb.getLong(1);
			if (newKey == null) {
				_logger.logp(Level.SEVERE, CLS, method, "Failure-null primary key?",new Object[]{newKey});
			}
			
		} catch (SQLException e) {
			// SQL errors are logged to the database with the insert text, then rethrown so the
			// caller's band fails.
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);
			_logger.logp(Level.SEVERE, CLS, method, "SQL FAILURE-msg:" + e.getLocalizedMessage());
			throw e;
		} catch (DAOException e) {
			_logger.logp(Level.SEVERE, CLS, method, "DAO FAILURE-msg:" + e.getLocalizedMessage());
			throw e;
		} finally {
			// Close errors are ignored so they cannot replace the exception already in flight.
			if (insertStmt != null) { try { insertStmt.close(); } catch (SQLException e) {} }
			if (rsCfdb != null) { try { rsCfdb.close(); } catch (SQLException e) {} }

		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, newKey);
		
		return newKey;
	}
	
 

	/**
	 * Returns the OBJECT_ID recorded in CFFACT.REFERENCE_KEY for this row's remote key, or null
	 * when none is recorded. The first tuple whose meta action has an object type supplies the
	 * system id, the object type and the sql action that builds the key from source columns. rk is
	 * expected to contain such a tuple.
	 */
	private Long specialCaseRemoteKeyGetObjectIdJdbc(Connection destConn, RemoteKeyHelper rk, ResultSet rsSRC, int sequence) throws SQLException, DAOException, CFException {
		String method = "specialCaseRemoteKeyGetObjectID";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, method, new Object [] {destConn, rk, rsSRC});

		// The list holds only rk, so rkList.get(0) below is rk itself.
		ArrayList<RemoteKeyHelper> rkList = new ArrayList<RemoteKeyHelper>();
		rkList.add(rk);

		/*
		 * Pick the first tuple that carries remote key info
		 */
		ArrayList<DataImportTuple> newTupleList = new ArrayList<DataImportTuple> ();
		String sqlAction = null;
		DataImportMetaAction dima = null;
		// sysId keeps -1 only when no tuple carries an object type.
		Long sysId = Long.valueOf(-1);
		Long lRet = null;
		String objType = "";
		DataImportTuple theTuple = null;
		for (DataImportTuple t : rkList.get(0).getDataImportTupleList()) {
			if (t.getMappingElement().getMeta_action() == null) continue;
			dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());
			if (dima.getObjType() != null) {
				theTuple = t;
				newTupleList.add(t);
				sqlAction = t.getMappingElement().getSql_action();
				sysId = dima.getSysId();
				objType = dima.getObjType();
				break;
			}
		}
		for (int i = 99; i > 0; i--) {
			// turn %N tokens into JDBC placeholders, highest first so that %1 does not match part of %10
			if (sqlAction != null)
				sqlAction = sqlAction.replaceAll("%" + i, "?");
		}

		PreparedStatement insertStmt = null;
		// The sql action becomes the right side of REMOTE_KEY=, so its placeholders follow the
		// STEREOTYPE placeholder, and the system id is written into the text rather than bound.
		// For example, "%1 || '-' || %2" gives REMOTE_KEY=? || '-' || ?, bound at 2 and 3 after
		// the object type at 1.
		String insertSql = 
				"SELECT OBJECT_ID FROM CFFACT.REFERENCE_KEY WHERE SYSTEM_ID = " + sysId +
				" AND OBJECT_TYPE_ID = (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE=?)" +
				" AND REMOTE_KEY=" + sqlAction;

		_logger.logp(Level.FINER, CLS, method, "selectSQL=" + insertSql);

		_logger.logp(Level.FINER, CLS, method, "actual insertSql=" + insertSql);

		StringBuffer logValueBuffer = new StringBuffer();
		logValueBuffer.append("(sysId=" + dima.getSysId() + "),");
		logValueBuffer.append("(objType=" + dima.getObjType() + "),");

		ResultSet rsSelectRemoteKey = null;
		
		try {
			insertStmt = destConn.prepareStatement(insertSql);

			int actual_idx = 1;
			// The object type is trimmed before it is matched against STEREOTYPE.
			insertStmt.setString(actual_idx++, objType.trim());
			// Placeholders are bound in element-list order, not token order, so the tokens must
			// appear in the action as %1, %2 and so on, in sequence.
			for (Long mid : dima.getElementIdList()) {
				// Each key part is read from the source row by the related element's plain column
				// name, not by position.
				MetadataElementPOJO srcPojo = theTuple.getSrcPojo();
				srcPojo = DataImportUtils.getRelatedMetadataElementPOJO(srcPojo, mid);
				String qualIdentifier = srcPojo.getName(); // NOT qualified
				String sVal = toString(srcPojo.getMetadata_element_datatype().getId(), rsSRC, qualIdentifier);
				insertStmt.setString(actual_idx++, sVal); 
				logValueBuffer.append("(char=" + sVal + "),");
				logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
				
			}

			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method, "logBuffer=" + logValueBuffer.toString());

			// Only the first matching row is used. With no row, lRet stays null, which tells the
			// caller to insert the object.
			rsSelectRemoteKey = insertStmt.executeQuery();
			if (rsSelectRemoteKey != null) {
				if (rsSelectRemoteKey.next()) {
					lRet = rsSelectRemoteKey.getLong("OBJECT_ID");
				}
			}
			
			
		} catch (SQLException e) {
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);
			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
			throw e;
		} finally {
			if (insertStmt != null) { try { insertStmt.close(); } catch (SQLException e) {} }
			if (rsSelectRemoteKey != null) { try { rsSelectRemoteKey.close(); } catch (SQLException e) {} }

		}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, lRet);
		return lRet;
		
	}


	/**
	 * Runs once per source row in the remote key path. The object is inserted only when its remote
	 * key is not yet recorded, so a key already present never produces a second object.
	 */
	private void specialCaseRemoteKey(Connection destConn, RemoteKeyHelper rk, ResultSet rs, int sequence) throws SQLException, DAOException, CFException {
		final String method = "specialCaseRemoteKey";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, method, new Object [] {destConn, rk, rs});


		/*
		 * Look up the object by its remote key. If it is not found, insert the object
		 * and record its remote key.
		 */
		Long objectId = specialCaseRemoteKeyGetObjectIdJdbc(destConn, rk, rs, sequence);
		
		// The object insert must run first, because its generated key is written into the
		// reference row.
		if (null == objectId) {
			// nothing was found - insert the row, generate key and insert into 
			// remote key table
			objectId = doNormalRemoteKeyInsertReturnKey(destConn, rk, rs, sequence);
			doInsertRemoteKeyTable(destConn, rk, rs, objectId, sequence);
		} else if (_logger.isLoggable(Level.FINER)) {
			_logger.logp(Level.FINER, CLS, method, "Already exists - ignoring insert of (objId=" + objectId + ", objType=" + rk.getDima().getObjType() + ", sysId=" + rk.getDima().getSysId() + ")");
		}
		
		
	}

/*
 * Inserts the remote key of objectId into CFFACT.REFERENCE_KEY
 */
	private void doInsertRemoteKeyTable(Connection destConn, RemoteKeyHelper rk, ResultSet rsSrc, Long objectId, int sequence) throws CFException, DAOException, SQLException {
		// Picks the keying tuple by the same rule as the lookup, so both build the same REMOTE_KEY
		// expression for a row.
		final String method = "doInsertRemoteKeyTable";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, method, new Object [] {destConn, rk, rsSrc, objectId});
		ArrayList<RemoteKeyHelper> rkList = new ArrayList<RemoteKeyHelper>();
		rkList.add(rk);
		ArrayList<DataImportTuple> newTupleList = new ArrayList<DataImportTuple> ();
		String sqlAction = null;
		DataImportMetaAction dima = null;
		DataImportTuple theTuple = null;
		for (DataImportTuple t : rkList.get(0).getDataImportTupleList()) {
			if (t.getMappingElement().getMeta_action() == null) continue;
			dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());
			if (dima.getObjType() != null) {
				theTuple = t;
				newTupleList.add(t);
				sqlAction = t.getMappingElement().getSql_action();
				break;
			}
		}
		for (int i = 99; i > 0; i--) {
			// turn %N tokens into JDBC placeholders, highest first so that %1 does not match part of %10
			if (sqlAction != null)
				sqlAction = sqlAction.replaceAll("%" + i, "?");
		}

		PreparedStatement insertStmt = null;
		// Here the sql action comes first in VALUES, so key parts bind from 1 and the object type
		// takes the last index. For example, two element ids bind at 1 and 2 and the object type
		// at 3. The system id and objectId are written into the SQL text.
		String insertSql = 
				"INSERT INTO CFFACT.REFERENCE_KEY " +
				"(REMOTE_KEY," +
				"SYSTEM_ID," +
				"OBJECT_TYPE_ID," +
				"OBJECT_ID)" + 
				" VALUES (" + 
				sqlAction +
				", " +
				dima.getSysId() +
				", " +
				"(SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE=?)" +
				", " +
				objectId +
				")" ;

		_logger.logp(Level.FINER, CLS, method, "actual insertSql=" + insertSql);

		StringBuffer logValueBuffer = new StringBuffer();
		logValueBuffer.append("(sysId=" + dima.getSysId() + "),");
		logValueBuffer.append("(objType=" + dima.getObjType() + "),");

		try {

			insertStmt = destConn.prepareStatement(insertSql);
			int actual_idx = 1;
			for (Long mid : dima.getElementIdList()) {
				MetadataElementPOJO srcPojo = theTuple.getSrcPojo();
				srcPojo = DataImportUtils.getRelatedMetadataElementPOJO(srcPojo, mid);
				String qualIdentifier = srcPojo.getName(); // NOT qualified
				String sVal = toString(srcPojo.getMetadata_element_datatype().getId(), rsSrc, qualIdentifier);
				insertStmt.setString(actual_idx++, sVal); 
				logValueBuffer.append("(char=" + sVal + "),");
				logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
				
			}
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method, "logBuffer=" + logValueBuffer.toString());

			// After the loop, actual_idx already points one past the last key part.
			insertStmt.setString(actual_idx, dima.getObjType());
			insertStmt.execute();

		} catch (SQLException e) {
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);
			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
			throw e;
		} finally {
			if (insertStmt != null) { try { insertStmt.close(); } catch (SQLException e) {} }
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method);
	}

	
	/*
	 * Returns true if the row is to be skipped because the skip-if-null column is null or empty
	 */
	private boolean skipThisRecord(ResultSet rs, int idx, LocalHelper f, long src_type, DataImportMetaAction meta_action_helper) throws SQLException, DAOException {
		// Returning true needs both a null or empty read and the skip-if-null flag on the meta
		// action.
		final String method = "skipThisRecord";
		boolean bRet = false;
		boolean readNull = false;
		boolean readEmpty = false;
		String sVal = null;
		if (_logger.isLoggable(Level.FINE))
			_logger.entering(CLS, method, new Object[] {idx, src_type});
		// String types are read through toString at f.row_index, and a value that is blank after
		// trim counts as empty. Other types count only when they are SQL NULL.
		if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			sVal = toString(src_type, rs, f.row_index); 
			// empty strings only count for string data types
			readEmpty = sVal != null && sVal.trim().length() == 0;
		} else {
			rs.getObject(idx);  // read the column so that wasNull() reflects it
		}

		// wasNull reports on the most recent column read, which is why both branches read a column
		// first.
		readNull = rs.wasNull();
		if (meta_action_helper.isSkipIfNull() && (readNull || readEmpty)) {
	    	bRet = true;
	    }

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, "bRet=" + bRet + ",idx=" + idx + ",src_type=" + src_type + ",skipIfNull=" + meta_action_helper.isSkipIfNull() + ",sVal=(" + sVal+")");
		return bRet;
	}
	
	/**
	 * Imports one sequence band and returns 2 on success or 4 on failure. Errors inside the import
	 * are logged and recorded in the band's status row, not thrown. insert_if_zero 0 creates the
	 * status row for the band; any other value updates the existing one.
	 */
	public long executeTuplesWithSameSequenceNumber(Connection srcConn, Connection destConn, int insert_if_zero, ArrayList<DataImportTuple> tupleList, Integer seq_band) throws DAOException {
		final String method = "executeTuplesWithSameSequenceNumber";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLS, method, tupleList);

		ResultSet rs = null;
		PreparedStatement selectStmt = null;
		PreparedStatement insertStmt = null;

		int batchCount = 1;
		int sequence = seq_band.intValue();
		SeqStatusPOJO seqStatus = null;
		try {
			// A DAOInputException here returns 4 before any status is written for the band.
			seqStatus = SeqStatusDAO.getByImportIdAndSeqBand(theJob.getId(), sequence);
		} catch (DAOInputException e) {
			CFReason.DATAIMPORT_DAO_INPUT_EX.log(new Object[] { ""+theJob.getId()}, e, _logger, CLS, method);
			return 4L;
		}
		if (seqStatus == null) {
			// table-entry-not-found is not an exception. it happens.
			seqStatus = new SeqStatusPOJO();
		}
		// Every field is reset for this run, including the start time, and status 1 is what gets
		// written when the band starts.
		seqStatus.setBatch_size(theInvokeCmd.getBatchSize()); 
		seqStatus.setBatch_count(batchCount); 
		seqStatus.setSequence_band(sequence); 
		seqStatus.setImport_status_id(1L); 
		Date dCurrDate = new Date();
		seqStatus.setSeq_start_time(StringUtils.convertToISOFormat(dCurrDate.getTime())); 
		seqStatus.setImport_id(theJob.getId());
		seqStatus.setMappingId(theJob.getMappingId());

		String insertSql = null;
		String selectSql = null;
		StringBuffer logValueBuffer = null;
		SystemPropertyStereoTypePOJO sysPropSRS = null;
		// default spatial reference system
		long spatial_srs = 1003;
		// status starts at 2 and is lowered to 4 by any failure. The finally block writes whatever
		// value it ends with.
		Long status = 2L;
		
		new DataImportMetaAction(tupleList.get(0).getMappingElement().getMeta_action());
		
		try {
			// 0 means no status row exists yet for this band.
			if (insert_if_zero == 0)
				SeqStatusDAO.insert(seqStatus);
			else {
				SeqStatusDAO.update(seqStatus);
			}

			// Starts empty. The insert builder adds remote key helpers to it, which switches every
			// row to the remote key path.
			ArrayList<RemoteKeyHelper> rkHelperList = new ArrayList<RemoteKeyHelper> ();
			
			selectSql = buildSelectSql(tupleList);
			if (selectSql == null) {
				// very bad, nothing to select.
				_logger.exiting(CLS, method, Long.valueOf(4L));
				status = 4L;
				return status;
			}
			
			CommonBuildInsertSql insert_builder = new CommonBuildInsertSql(); 
			ArrayList<LocalHelper> localHelperList = new ArrayList<LocalHelper>();
			// Same builder contract as the remote key insert: localHelperList order must match the
			// INSERT placeholder order.
			insertSql = insert_builder.buildInsertSqlPopulateLocalHelperList(rkHelperList, localHelperList, false, tupleList, dataTypeSetHelper);
			
			if (insertSql == null) {
				// very bad, nothing to insert.
				_logger.exiting(CLS, method, Long.valueOf(4L));
				status = 4L;
				return status;
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger.logp(Level.FINEST, CLS, method, "selectSql \"" + selectSql + "\"");
				_logger.logp(Level.FINEST, CLS, method, "insertSql \"" + insertSql + "\"");
			}
			
			if (insertStmt == null) {
				insertStmt = destConn.prepareStatement(insertSql);
				selectStmt = srcConn.prepareStatement(selectSql);
			}
			// The whole band is read with one query and processed row by row.
			rs = selectStmt.executeQuery();

			int num_inserts_this_batch = 0;
			int pointCoordinateCount = 0;
			StringBuffer pointText = new StringBuffer();
			Long skipRowLogCount = 0L;
			
			while (rs.next()) { // process all the data
				
				// With remote keys mapped, every row goes through the lookup-or-insert path and
				// nothing is batched. num_inserts_this_batch therefore stays 0, and no record
				// counts are added for these rows.
				if (rkHelperList.size() > 0) {
					specialCaseRemoteKey(destConn, rkHelperList.get(0), rs, sequence);
					theInvokeCmd.setBatchSize(Long.valueOf(1));
					continue;
				}
				
				// Counted before binding; a row that ends up skipped undoes this below.
				num_inserts_this_batch++;
				int actual_idx = 1; // JDBC parameter indexes start at 1
				logValueBuffer = new StringBuffer();
				// 1-based row number, used only in skip log messages.
				skipRowLogCount++;
				
				/*
				 * A row is skipped only if all of its skip-if-null columns are null or empty.
				 */
				boolean isSkipNull = false;
				// The set is rebuilt for each row because entries are removed as skip columns are
				// found null or empty. For example, with skip ids {7, 9}, a row with 7 null and 9
				// set keeps {9} and is inserted, while a row with both null empties the set and is
				// skipped.
				HashSet<Long> skipMidSet = new HashSet<Long>();
				for (LocalHelper f : localHelperList) {
					DataImportMetaAction imah = new DataImportMetaAction(f.dataImportTuple.getMappingElement().getMeta_action());
					if (imah.getSkipIfNullList() != null && imah.getSkipIfNullList().size() > 0) {
						for (Long skipMid : imah.getSkipIfNullList()) {
							skipMidSet.add(skipMid);
							isSkipNull = true;
						}
					}
				}
				
				for (LocalHelper f : localHelperList) {

					long src_type = f.src_col_type;
					long dest_type = f.dest_col_type;
					int idx = f.row_index;
					boolean is_select_sql_action = f.is_select_sql_action;
					// figure out the current metadata element id
					Long checkMid = f.mepSrcPojoSkipIfNull.getMetadata_element_id();
					
					// The skip test runs before the column is bound, and binding still happens for
					// a row that will be skipped.
					if (skipMidSet.contains(f.mepSrcPojoSkipIfNull.getMetadata_element_id())) {
						DataImportMetaAction imah = new DataImportMetaAction(f.dataImportTuple.getMappingElement().getMeta_action());
						if (skipThisRecord(rs, idx, f, src_type, imah)) {
							_logger.logp(Level.FINE, CLS, method, "SKIPFLAG field was null/empty - column=" + f.dataImportTuple.getSrcPojo().getName() +", row=" + skipRowLogCount);
							// once every skip column is found null/empty, the set is empty and the row is skipped
							skipMidSet.remove(checkMid);
						}
					}
					
					// Int destinations use toInteger and setInt, which narrows long and decimal
					// sources to int.
					if (dataTypeSetHelper.getSetIntIds().contains(dest_type)) {
						if (is_select_sql_action) {
							String s = toString(src_type, rs, idx);
							insertStmt.setString(actual_idx++, s);
							logValueBuffer.append("(bigStr=" + s + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} else {
							Integer iVal = toInteger(src_type, rs, idx);
							// handle null integers from source
							if (iVal == null)
								insertStmt.setNull(actual_idx++, Types.INTEGER);
							else
								insertStmt.setInt(actual_idx++, iVal); 
							logValueBuffer.append("(int=" + iVal + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} 
					} else if (dataTypeSetHelper.getSetLongIds().contains(dest_type)) {
						if (is_select_sql_action) {
							String s = toString(src_type, rs, idx);
							insertStmt.setString(actual_idx++, s);
							logValueBuffer.append("(bigIntStr=" + s + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} else {
							Long lVal = toLong(src_type, rs, idx);
							// handle null longs from source
							if (lVal == null)
								insertStmt.setNull(actual_idx++, Types.BIGINT);
							else
								insertStmt.setLong(actual_idx++, lVal); 
							logValueBuffer.append("(bigInt=" + lVal + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						}
					} else if (dataTypeSetHelper.getSetCharIds().contains(dest_type)) {
						String sVal = toString(src_type, rs, idx); // must use non-extended toString since we dont always know the data type
						insertStmt.setString(actual_idx++, sVal); 
						logValueBuffer.append("(char=" + sVal + "),");
						logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
					} else if (dataTypeSetHelper.getSetDecimalIds().contains(dest_type)) {
						if (is_select_sql_action) {
							String s = toString(src_type, rs, idx);
							insertStmt.setString(actual_idx++, s);
							logValueBuffer.append("(decimalStr=" + s + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} else {
							Double dVal = toDouble(src_type, rs, idx);
							// handle null numbers from source
							if (dVal == null)
								insertStmt.setNull(actual_idx++, Types.DOUBLE);
							else
								insertStmt.setDouble(actual_idx++, dVal); 
							logValueBuffer.append("(decimal=" + dVal + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} 
					} else if (dataTypeSetHelper.getSetTimeIds().contains(dest_type)) {
						if (is_select_sql_action) {
							String s = toString(src_type, rs, idx);
							insertStmt.setString(actual_idx++, s); 
							logValueBuffer.append("(dateTimeStr=" + s + "),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} else {
							// wasNull is tested right after getTimestamp because it reports on the
							// last read. A null is bound as DATE null.
							java.sql.Timestamp tsx = rs.getTimestamp(idx);
							// a null date has to be set explicitly
							if (rs.wasNull())
								insertStmt.setNull(actual_idx++, Types.DATE);
							else
								insertStmt.setTimestamp(actual_idx++, tsx); 
							logValueBuffer.append("(dateTime=not-logging-binary),");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						}
					} else if (dataTypeSetHelper.getSetExtendedIds().contains(dest_type)) {
						// sysPropSRS and spatial_srs live for the whole band, so the property is
						// read once per band when it exists.
						String s = rs.getString(idx);
						if (sysPropSRS == null) {
							// default spatial reference system
							spatial_srs = 1003;
							sysPropSRS = SystemPropertyDAO.getSystemPropertyByStereoType("CF.DB.SRS");
							if (sysPropSRS == null) {
								_logger.logp(Level.FINER, CLS, method, "SpatialReferenceSystem not configured in SystemProperties. Using default of " + spatial_srs);
							} else {
								String srs_as_string = sysPropSRS.getValue();
								try {
									spatial_srs = Integer.valueOf(srs_as_string).intValue();
								} catch (NumberFormatException n) {
									_logger.logp(Level.SEVERE, CLS, method, "SystemProperty CF.DB.SRS must be a numeric value, not \"" + srs_as_string + "\"");
								}
							}
						}
						if (dataTypeSetHelper.getSetExtendedIds().contains(src_type)) {
							insertStmt.setString(actual_idx++, s); 
							insertStmt.setLong(actual_idx++, spatial_srs);
							logValueBuffer.append("(extended("+ dest_type + ")=" + s+ ")srs=," + spatial_srs + ",");
							logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
						} else {
							if (dataTypeSetHelper.getSetCharIds().contains(src_type) || dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
								// pair two consecutive numeric columns into one "point(x y)" value
								String sVal = toString(src_type, rs, idx);
								Double dVal = toDouble(src_type, rs, idx);
								sVal = dVal + "";
								logValueBuffer.append("(rtc150056="+pointCoordinateCount+",char=" + sVal + "),");
								logValueBuffer.append("ai-1="+(actual_idx-1) + ",");
								// pointCoordinateCount is not reset between rows, so pairing spans
								// rows. Each row needs an even number of point columns, or the
								// next row's first coordinate closes the previous point.
								pointCoordinateCount++;
								if ((pointCoordinateCount % 2) == 1) {
									pointText = new StringBuffer("point(" + sVal);
								} else {
									pointText.append(" " + sVal + ")");
									insertStmt.setString(actual_idx++, pointText.toString()); 
								}
								
								
							} else {
								throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(SPATIAL conversion support for Source DataType="+dest_type + ")"});
							}

						}
					} else if (dataTypeSetHelper.getSetNotSupportedIds().contains(dest_type)) {
						LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence, "Input has unsupported DataType " + DataTypeSetHelper.typeAsString(dest_type) + " (type=" + dest_type +")", "");
						// Every catch below also sets 4. Rows already added to the current batch
						// are not executed.
						status = 4L;
						throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+dest_type + ")"});
					} else {
						LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence, "Input has unknown DataType " + DataTypeSetHelper.typeAsString(dest_type) + " (type=" + dest_type +")", "");
						status = 4L;
						throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[]{"(unknown MetadataType=" + dest_type});
					}

				} // end - for loop - bind the data to insert with the PreparedStatement

				/*
				 * If all skip-if-null columns of this row were null or empty, the row is
				 * not inserted and not counted.
				 */
				if (isSkipNull && skipMidSet.isEmpty()) {
					// clearParameters drops this row's bound values so nothing reaches the batch,
					// and the decrement keeps the row out of record counts.
					insertStmt.clearParameters();
					num_inserts_this_batch--;
					logValueBuffer.insert(0, "SkipIfNull:NOT inserting:");
				} else {
					insertStmt.addBatch();
				}

				
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method, logValueBuffer.toString());


				logValueBuffer = null;

				// if batch size < 1 or batch size >= reset_count then fire and reset
				if (theInvokeCmd.getBatchSize() < 1 || num_inserts_this_batch >= theInvokeCmd.getBatchSize()) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLS, method, "Added insert stmt number " + num_inserts_this_batch + " to batch");
					insertStmt.executeBatch();
					insertStmt.clearBatch();
					batchCount++;
					// Both the job and the band status count only rows actually batched, and the
					// status row is saved after each executed batch.
					theJob.setRecordCount(num_inserts_this_batch + theJob.getRecordCount());
					seqStatus.setRecord_count(num_inserts_this_batch + seqStatus.getRecord_count());
					SeqStatusDAO.update(seqStatus);
					num_inserts_this_batch = 0;
				}
				
			} // end - while loop - while there is still a result set
			
			// flush what is left in the batch
			if (num_inserts_this_batch > 0 ) {
				// After the loop the count is below the batch size, so any remainder is executed
				// here. Its counts are saved by the status update that follows.
				if (theInvokeCmd.getBatchSize() < 1 || num_inserts_this_batch <= theInvokeCmd.getBatchSize()) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLS, method, "Added insert stmt number " + num_inserts_this_batch + " to batch");
					insertStmt.executeBatch();
					insertStmt.clearBatch();
					batchCount++;
					theJob.setRecordCount(num_inserts_this_batch + theJob.getRecordCount());
					seqStatus.setRecord_count(num_inserts_this_batch + seqStatus.getRecord_count());
				}
			}

			insertStmt.close();
			selectStmt.close(); 
			
			// The success path writes status 2 and the stop time. The finally block then writes
			// them again with the final status.
			seqStatus.setImport_status_id(2L);
			dCurrDate = new Date();
			seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(dCurrDate.getTime())); 
			SeqStatusDAO.update(seqStatus);
			
		} catch (SQLException e) {
			// Each failure type maps to status 4. SQL errors are also logged to the database
			// against this band with the insert text.
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);
			_logger.logp(Level.SEVERE, CLS, method, "SQL ErrorCode=" + e.getErrorCode() + ", SQL State=" + e.getSQLState() + ", ExceptionText=" + e.getMessage());
			status = 4L;
		} catch (CFException e) {
			status = 4L;
		} catch (DAOInputException e) {
			CFReason.DATAIMPORT_DAO_INPUT_EX.log(new Object[] {theJob.getId()}, _logger, CLS, method);
			status = 4L;
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLS, method, "Error caught trying to import data:", t);
			status = 4L;
		} finally {
			// Runs on every path after the status lookup, including the early returns inside the
			// try, so the status row ends with the returned status and a stop time. A
			// DAOInputException from this save is ignored.
			seqStatus.setImport_status_id(status);
			dCurrDate = new Date();
			seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(dCurrDate.getTime())); 
			try {
				SeqStatusDAO.update(seqStatus);
			} catch (DAOInputException e) {
			}
			DBImportManager.close(rs);
		}
		
		return status;
	}

	/**
	 * Converts the source column to Integer, returning null for SQL NULL. Long sources are
	 * narrowed with intValue, so 2147483648 becomes -2147483648. Char and decimal text is parsed
	 * as a double, truncated toward zero and cast, so "3.9" gives 3 and "-3.9" gives -3.
	 */
	private Integer toInteger(long src_type, ResultSet rs, int idx) throws DAOException, SQLException {
		Integer iRet = null;
		final String method = "toInteger";
		if (dataTypeSetHelper.getSetIntIds().contains(src_type)) {
			int iTmp = rs.getInt(idx);
			if (!rs.wasNull())
				iRet =  iTmp;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",i_ret=" + iRet);
		} else if (dataTypeSetHelper.getSetLongIds().contains(src_type)) {
			Long lTmp = rs.getLong(idx);
			if (!rs.wasNull())
				iRet =  lTmp.intValue();
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",i_ret=" + iRet);
		} else if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			// NumberFormatException is unchecked, so it is logged and then rethrown outside the
			// declared exceptions.
			String s = rs.getString(idx);
			try {
				if (!rs.wasNull()) {
					Double d = Double.valueOf(s);
					long l = d.longValue();
					iRet = (int) l;
				}
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",i_ret=" + iRet);
			} catch (NumberFormatException e) {
				_logger.logp(Level.SEVERE, CLS, method, "NumberFormatException converting Integer \"" + s + "\" to Long");
				throw e;
			}
		} else if (dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
			String s = rs.getString(idx);
			try {
				if (!rs.wasNull()) {
					Double d = Double.valueOf(s);
					long l = d.longValue();
					iRet = (int) l;
				}
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",i_ret=" + iRet);
			} catch (NumberFormatException e) {
				_logger.logp(Level.SEVERE, CLS, method, "NumberFormatException converting Decimal \"" + s + "\" to Long");
				throw e;
			}
		} else if (dataTypeSetHelper.getSetTimeIds().contains(src_type) || dataTypeSetHelper.getSetNotSupportedIds().contains(src_type)) {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		} else {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, iRet);
		return iRet;
	}
	

	/**
	 * Converts the source column to Long, returning null for SQL NULL. Char text must be a whole
	 * number for Long.valueOf, so "3.5" throws. Decimal text is rounded with Math.round, so "2.5"
	 * gives 3 and "-2.5" gives -2.
	 */
	private Long toLong(long src_type, ResultSet rs, int idx) throws DAOException, SQLException {
		Long lRet = null;
		final String method = "toLong";
		if (dataTypeSetHelper.getSetIntIds().contains(src_type)) {
			Integer iTmp = rs.getInt(idx);
			if (!rs.wasNull())
				lRet =  iTmp.longValue();
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",i_ret=" + lRet);
		} else if (dataTypeSetHelper.getSetLongIds().contains(src_type)) {
			long lTmp = rs.getLong(idx);
			if (!rs.wasNull())
				lRet =  lTmp;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",i_ret=" + lRet);
		} else if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			String s = rs.getString(idx);
			try {
				if (!rs.wasNull())
					lRet =  Long.valueOf(s);
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",i_ret=" + lRet);
			} catch (NumberFormatException e) {
				_logger.logp(Level.SEVERE, CLS, method, "NumberFormatException converting Integer \"" + s + "\" to Long");
				throw e;
			}
		} else if (dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
			String s = rs.getString(idx);
			try {
				if (!rs.wasNull())
					lRet =  Math.round(Double.valueOf(s).doubleValue());
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",i_ret=" + lRet);
			} catch (NumberFormatException e) {
				_logger.logp(Level.SEVERE, CLS, method, "NumberFormatException converting Decimal \"" + s + "\" to Long");
				throw e;
			}
		} else if (dataTypeSetHelper.getSetTimeIds().contains(src_type) || dataTypeSetHelper.getSetNotSupportedIds().contains(src_type)) {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		} else {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, lRet);
		return lRet;
	}
	
	/**
	 * Renders the column as text for binding, or null for SQL NULL. Decimals go through
	 * Double.toString, so 12.5 stays "12.5" but 10000000 becomes "1.0E7". Decimal ids are tested
	 * before char ids, so an id in both sets is read as a double.
	 */
	private String toString(long src_type, ResultSet rs, int idx) throws DAOException, SQLException {
		String sRet = null;
		final String method = "toString";
		if (dataTypeSetHelper.getSetIntIds().contains(src_type)) {
			int i = rs.getInt(idx); 
			if (!rs.wasNull())
				sRet = "" + i;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "i=" + i + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetLongIds().contains(src_type)) {
			Long l = rs.getLong(idx); 
			if (!rs.wasNull())
				sRet = l.toString();
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "l=" + l + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
			Double d = rs.getDouble(idx);
			if (!rs.wasNull())
				sRet = d.toString();
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "d=" + d + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			String s = rs.getString(idx); 
			if (!rs.wasNull())
				sRet = s;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetTimeIds().contains(src_type)) {
			// The concatenation yields the text "null" for a null timestamp, which is why wasNull
			// decides whether it is returned.
			String s = "" + rs.getTimestamp(idx); 
			if (!rs.wasNull())
				sRet = s;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "t=" + s + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetNotSupportedIds().contains(src_type)) {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"support for DataType " + DataTypeSetHelper.typeAsString(src_type) + "(" + src_type +")"});
		} else {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		}
		return sRet;
	}
	
	
	

	/**
	 * Reads the named column as a string; returns null if the column is SQL NULL.
	 */
	private String toString(long src_type, ResultSet rs, String columnName) throws DAOException, SQLException {
		// Same conversions as the index form, used by the remote key paths that locate key columns
		// by name, so the key text matches what the index form would give.
		String sRet = null;
		final String method = "toString";
		if (dataTypeSetHelper.getSetIntIds().contains(src_type)) {
			int i = rs.getInt(columnName); 
			if (!rs.wasNull())
				sRet = "" + i;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + columnName + "i=" + i + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetLongIds().contains(src_type)) {
			long l = rs.getLong(columnName); 
			if (!rs.wasNull())
				sRet = "" + l;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + columnName + "l=" + l + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
			Double d = rs.getDouble(columnName);
			if (!rs.wasNull())
				sRet = "" + d;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + columnName + "d=" + d + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			String s = rs.getString(columnName); 
			if (!rs.wasNull())
				sRet = s;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + columnName + "s=" + s + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetTimeIds().contains(src_type)) {
			String s = "" + rs.getTimestamp(columnName); 
			if (!rs.wasNull())
				sRet = s;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + columnName + "t=" + s + ",s_ret=" + sRet);
		} else if (dataTypeSetHelper.getSetNotSupportedIds().contains(src_type)) {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"support for DataType " + DataTypeSetHelper.typeAsString(src_type) + "(" + src_type +")"});
		} else {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		}
		return sRet;
	}

	/**
	 * Returns the column as a Double, or null for SQL NULL. Int and long values pass through their
	 * decimal text, so they are exact up to 2^53. Char text is parsed with Double.valueOf, so
	 * "1e3" gives 1000.0 and a non-numeric value throws NumberFormatException without a log entry.
	 */
	private Double toDouble(long src_type, ResultSet rs, int idx) throws DAOException, SQLException {
		Double dRet = null;
		final String method = "toDouble";
		if (dataTypeSetHelper.getSetIntIds().contains(src_type)) {
			int i = rs.getInt(idx); 
			if (!rs.wasNull())
				dRet = Double.valueOf(""+i);
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",i=" + i + ",d_ret=" + dRet);
		} else if (dataTypeSetHelper.getSetLongIds().contains(src_type)) {
			long l = rs.getLong(idx); 
			if (!rs.wasNull())
				dRet = Double.valueOf(""+l);
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + ",l=" + l + ",d_ret=" + dRet);
		} else if (dataTypeSetHelper.getSetCharIds().contains(src_type)) {
			String s = rs.getString(idx); 
			if (!rs.wasNull())
				dRet = Double.valueOf(s);
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "s=" + s + ",d_ret=" + dRet);
		} else if (dataTypeSetHelper.getSetDecimalIds().contains(src_type)) {
			Double d = rs.getDouble(idx);
			if (!rs.wasNull())
				dRet = d;
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method, "src_type=" + src_type + ",idx=" + idx + "d=" + d + ",d_ret=" + dRet);
		} else if (dataTypeSetHelper.getSetTimeIds().contains(src_type) || dataTypeSetHelper.getSetNotSupportedIds().contains(src_type)) {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		} else {
			throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[]{"(support for DataType="+src_type + ")"});
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, dRet);
		return dRet;
	}

}
