package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.CSVReader;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.SeqStatusDAO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.audit.pojo.SeqStatusPOJO;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see DataImportWorker
 */
public class ExecuteTuplesCsv {


	/**
	 * Constructor
	 * @param theInvokeCmd
	 * @param dataTypeSetHelper
	 * @param csvFileNameWithPath
	 */
	public ExecuteTuplesCsv( DataImportInvoke theInvokeCmd
			, DataTypeSetHelper dataTypeSetHelper
			, String csvFileNameWithPath) {
		super();

		this.theInvokeCmd = theInvokeCmd;
		this.theJob = theInvokeCmd.getDataImportPojo();

		this.dataTypeSetHelper = dataTypeSetHelper;
		this.csvFileNameWithPath = csvFileNameWithPath;
	}


	//*********************************************************************
	private DataImportInvoke theInvokeCmd = null;
	private DataImportPOJO theJob = null;


	// the various sets of Types that use common setting code
	private DataTypeSetHelper dataTypeSetHelper = null;

	//*********************************************************************
	/**
	 * Constants
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exampleco\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Exampleco 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleco\n\n";

	private static final String CLS = ExecuteTuplesCsv.class.getName();
	private static final String PKG = ExecuteTuplesCsv.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	//*********************************************************************
	// CSV Parse Reader
	private long currCsvLine = 0;
	private long currCsvSequence = 0;
	protected CSVReader csvReaderX = null;

	/**
	 * Name Of the File
	 */
	private String csvFileNameWithPath = null;

	protected Pattern pattern = Pattern.compile("%\\d+");
	
	//*********************************************************************
	
	/**
	 * Parse a row of a csv file using the CSV parser. 
	 * We optionally check that the number of columns expected is equal to the number parsed.
	 * <br>If zero values are returned, we assume that we reached the end of the file.
	 * @param numReqCols Not used if negative, otherwise the number of columns expected in the data row.
	 * @return the column values of the row read, empty at end of file
	 * @throws CFException 
	 */
	private ArrayList<String> getCsvRowValuesUsingStdParser(int numReqCols) throws CFException {
		String method = "getCsvRowValuesUsingStdParser";
		final ArrayList<String> resultArray = new ArrayList<String>();

		String[] columns = csvReaderX.readNext();
		// readNext returns null at end of file. This is reported to callers as an empty list,
		// never as null.
		final int columnsReturned = (columns == null) ? 0 : columns.length;

		if (columns == null) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, method,
						"EOF after reading " + currCsvLine + " lines from csv_file=" + csvFileNameWithPath);
			return resultArray;
		}
		else {
			// bump up the file line number counter as we did get a line
			currCsvLine++; 
		}


		// Only a positive count is enforced. The error is written to the job log before the
		// exception is thrown.
		if ((numReqCols > 0) && (columnsReturned != numReqCols)) {
			LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, currCsvSequence, "CSV input incorrect column count"
					, CFReason.DATAIMPORT_CSV_NOT_ENUF_COLUMNS
					.getLocalizedMessage((Locale)null, new Object[] {
							this.csvFileNameWithPath
							,this.currCsvLine
							,numReqCols
							,columnsReturned
						}
					));
			throw new CFException(CFReason.DATAIMPORT_CSV_NOT_ENUF_COLUMNS, new Object[] { this.csvFileNameWithPath
					, this.currCsvLine, numReqCols, columnsReturned });
		}

		for (int i=0; i < columns.length; i++)
			resultArray.add(columns[i]);

		return resultArray;
	}

	//******************************************************************************
	//
	
	/**
	 * Special case the REMOTE_KEY use case. This is a fairly complex temporal case:
	 * If the remote key row contains a valid already, then one-or-more map fields should use the
	 * REMOTE_KEY as an alternate key. This routine does all the data layout massaging.
	 * @param destConn
	 * @param rk
	 * @param rowValues
	 * @return the matching OBJECT_ID, or null if none exists
	 * @throws SQLException 
	 * @throws DAOException 
	 * @throws CFException 
	 */
	private Long specialCaseRemoteKeyGetObjectIdCsv(Connection destConn, RemoteKeyHelper rk
			, ArrayList<String> rowValues) throws SQLException, DAOException
			, CFException {
		String method = "specialCaseRemoteKeyGetObjectID";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, new Object[] { destConn, rk, rowValues} );
		}

		String objType = rk.getDima().getObjType().trim();
		Long sysId = rk.getDima().getSysId();

		String sqlAction = "";

		Long lRet = null;

		DataImportMetaAction dima = null;
		
		// this is trying to populate REFERENCE_KEY
		// scan the remote key tuple list
		for (DataImportTuple t : rk.getDataImportTupleList() ) {
			if (t.getMappingElement().getMeta_action() == null) {
				continue; // try next REMOTE_KEY tuple
			}
			dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());
	
			if (dima.getObjType() != null) {
				sqlAction = t.getMappingElement().getSql_action();
				break; // we are done. leave the for loop.
			}
		}

		// init loop stuff
		int sanity_no_infinite_loop = 0;
		ArrayList <Integer> rowIndexList = new ArrayList<Integer>();
		// Each %N token in the sql_action picks the Nth entry of the meta action's element id
		// list. The sequence of that element is the CSV column bound to the matching "?". For
		// example, "%2" uses list index 1, and if that element has sequence 4, rowValues.get(4) is
		// bound.
		Matcher m = pattern.matcher(sqlAction);
		while (m.find()) {
			// get the integer following the "%"
			Integer param_num = Integer.valueOf(sqlAction.substring(m.start()+1, m.end()).trim());
			_logger.logp(Level.FINEST, CLS, method, "param_num=" +param_num + " in group (" +m.group() + "), start=" + m.start() + ", stop=" + m.end());
			
			sanity_no_infinite_loop++;
			// This bounds the number of tokens in one expression to 200.
			if (sanity_no_infinite_loop > DataImportUtils.MAX_NUM_PERCENT_TOKENS) {
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Parse loop overflow. Only 200 replacement tokens supported. Token overflow in assignment to FK " + sqlAction});
			}
			// %N is 1-based and the element list is 0-based. A token %0 gives -1, which passes
			// this check.
			int param_id_idx = param_num.intValue() - 1;
			if (param_id_idx > (dima.getElementIdList().size() - 1)) {
				// token number exceeds the number of source elements
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Element list overflow. Mismatch between number of %N tokens vs. source columns for assignment to FK"  + sqlAction});
			}
			// get the src_pojo for the src col
			Long metadata_element_id = dima.getElementIdList().get(param_id_idx);
			MetadataElementLitePOJO srcPojo = MetadataElementDAO.getLiteMetadataElementByID(destConn,  metadata_element_id);

			rowIndexList.add(srcPojo.getSequence());
		}

		// replace all of the "%N" that appear in the string with a "?"
		for (int i=99; i > 0; i--) {
			if (sqlAction != null)
				sqlAction = sqlAction.replaceAll("%"+i, "?");
		}

		String sqlSelectRemoteKey = new StringBuilder()
				.append("SELECT OBJECT_ID FROM CFFACT.REFERENCE_KEY WHERE SYSTEM_ID = ")
				.append(sysId)
				.append(" AND OBJECT_TYPE_ID = (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE='")
				.append(objType.trim())
				.append("')")
				.append(" AND REMOTE_KEY=")
				.append(sqlAction)
				.toString();
		_logger.logp(Level.FINER, CLS, method, "selectSQL=" + sqlSelectRemoteKey);

		PreparedStatement stmtSelectRemoteKey = null;
		ResultSet rsSelectRemoteKey = null;
		StringBuffer logValueBuffer = new StringBuffer();
		try {
			stmtSelectRemoteKey = destConn.prepareStatement(sqlSelectRemoteKey) ;

			int actual_idx = 1;
			for (Integer columnIdx : rowIndexList) {
				if (columnIdx >= rowValues.size()) {
					_logger.logp(Level.SEVERE, CLS, method, "Source column overrun....");
					return null;
				}
				String rowValue = rowValues.get(columnIdx);

				logValueBuffer.append("(char=" +rowValue +"),");

				// An empty CSV field is bound as SQL NULL, not as an empty string.
				if (rowValue.length() == 0)
					rowValue = null;
				
				stmtSelectRemoteKey.setString(actual_idx++,  rowValue);
			}

			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method,  logValueBuffer.toString());

			rsSelectRemoteKey = stmtSelectRemoteKey.executeQuery();

			if (rsSelectRemoteKey != null  &&  rsSelectRemoteKey.next()) {
				// found the remote key - return it as the matching already exists
				lRet =  rsSelectRemoteKey.getLong("OBJECT_ID");
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmtSelectRemoteKey != null) {
				try { stmtSelectRemoteKey.close(); } catch ( SQLException e) {};
				if (rsSelectRemoteKey != null) {
					try { rsSelectRemoteKey.close(); } catch ( SQLException e) {};
				}
			}
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method, lRet);
		return lRet;
	}

	/**
	 * In the case of REMOTE_KEY, we would create the object if it did not already exist. 
	 * In this case it does NOT already exist.
	 * @param destConn
	 * @param rk
	 * @param rowValues
	 * @return the generated key of the inserted object
	 * @throws CFException 
	 * @throws DAOException 
	 * @throws SQLException 
	 */
	private Long doNormalRemoteKeyInsertReturnKey(Connection destConn, RemoteKeyHelper rk
			, ArrayList<String> rowValues, int sequence) throws CFException
					, DAOException, SQLException {
		String method = "doNormalRemoteKeyInsertReturnKey";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, new Object[] { destConn, rk, rowValues} );
		}

		Long newKey = null;

		// remove the objtype tuples that are used as special in link REMOTE_KEY to detect AltKey
		ArrayList<DataImportTuple> newTupleList = new ArrayList<DataImportTuple>();
		for (DataImportTuple t : rk.getDataImportTupleList() ) {
			DataImportMetaAction dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());
			if (dima.getObjType() == null)
				newTupleList.add(t);
		}

		// Build the insert statement to do a normal object insert, not a remote_key selections
		// local list should be same as default non special case build
		ArrayList<RemoteKeyHelper> rkHelperList = new ArrayList<RemoteKeyHelper>();
		CommonBuildInsertSql insert_builder = new CommonBuildInsertSql();
		ArrayList<LocalHelper> localHelperList = new ArrayList<LocalHelper>();

		// Given the list of tuples from this "remote_key" detection, get the insert statement to do the typical insert
		String insertSql = insert_builder.buildInsertSqlPopulateLocalHelperList(
				rkHelperList
				, localHelperList
				, true /* is_add_from_cache*/
				, newTupleList
				, dataTypeSetHelper
				);
		// build the stmt from the meta_data
		if (insertSql == null) {
			if (_logger.isLoggable(Level.FINER))
				_logger.exiting(CLS, method, null);
			return null;  // prelim validation failed. Should probably throw a DAO execption
		}
		if (rkHelperList.size() > 0 ) {
			_logger.logp(Level.FINER, CLS, method, "Special case REMOTE_KEY...");
			// A batch size of 1 is set because the key generated by this single insert is
			// returned.
			this.theInvokeCmd.setBatchSize(1L);  // we only insert one row here that we then return the generated key of
		}

		StringBuffer logValueBuffer = new StringBuffer();
		PreparedStatement insertStmt = null;
		ResultSet rs = null;

		try {

			// Use the override constructor that makes the pstmt through which we can extract the auto-generated keys
			insertStmt = destConn.prepareStatement(insertSql, Statement.RETURN_GENERATED_KEYS);

			int actual_idx = 1;
			for(LocalHelper f : localHelperList) {
				
				boolean is_select_sql_action = f.is_select_sql_action;
				long dest_type = f.dest_col_type;
				
				Integer columnIdx = f.row_index ;
				if (columnIdx >= rowValues.size()) {
					_logger.logp(Level.SEVERE, CLS, method, "Source column overrun....");
					return null;
				}
				String rowValue = rowValues.get(columnIdx);

				if (dataTypeSetHelper.getSetLongIds().contains(dest_type)) {
					logValueBuffer.append("(bigInt="+rowValue +"),");
					if (rowValue == null || rowValue.length() < 1 ) {
						insertStmt.setNull(actual_idx++, Types.BIGINT);
							
					} else {
						// A column with a select sql_action is bound as text so the database
						// converts it inside the SQL expression. Otherwise the value is parsed
						// here, and a malformed number throws NumberFormatException.
						if (is_select_sql_action) {
							insertStmt.setString(actual_idx++,  rowValue);
						} else {
							insertStmt.setLong(actual_idx++,  Long.valueOf(rowValue));
						}
					}
				}
				else if (dataTypeSetHelper.getSetIntIds().contains(dest_type)) {
					logValueBuffer.append("(int="+rowValue +"),");
					if (rowValue == null || rowValue.length() < 1 ) {
						insertStmt.setNull(actual_idx++, Types.INTEGER);
					} else {
						if (is_select_sql_action) {
							insertStmt.setString(actual_idx++,  rowValue);
						} else {
							insertStmt.setInt(actual_idx++,  Integer.valueOf(rowValue));
						}
					}
				}
				else if (dataTypeSetHelper.getSetCharIds().contains(dest_type)) {
					logValueBuffer.append("(char=" +rowValue +"),");
					if (rowValue.length() == 0)
						rowValue = null;
					insertStmt.setString(actual_idx++,  rowValue);
				}
				else if (dataTypeSetHelper.getSetDecimalIds().contains(dest_type)) {
					logValueBuffer.append("(decimal="+rowValue +"),");
					if (rowValue == null || rowValue.length() < 1 ) {
						insertStmt.setNull(actual_idx++, Types.DOUBLE);
					} else {
						if (is_select_sql_action) {
							insertStmt.setString(actual_idx++,  rowValue);
						} else {
							insertStmt.setDouble(actual_idx++,  Double.valueOf(rowValue));
						}
					}
				}
				else if (dataTypeSetHelper.getSetTimeIds().contains(dest_type)) {
					// the value is passed as a string; Types.DATE == 91
					logValueBuffer.append("(dateTime=" +rowValue + "),");
					if (rowValue != null && rowValue.length() >= 1) {
						insertStmt.setString(actual_idx++,  rowValue);
					} else {
						insertStmt.setNull(actual_idx++,  Types.DATE);
					}
				}
				else if (dataTypeSetHelper.getSetExtendedIds().contains(dest_type)) {
					logValueBuffer.append("(extended("+dest_type + ")=" +rowValue + "),");
					if (rowValue.length() == 0) {
						rowValue = null;
						insertStmt.setString(actual_idx++,  rowValue);
						continue;
					} else {
						// do a geo Insert: a quoted pair of two comma separated values
						String tmpVal = rowValue;
						// strip the leading and trailing double quotes
						tmpVal = tmpVal.replaceAll("^\"|\"$", "");
						String tmpArray[] = tmpVal.split(",");
						if (tmpArray == null || tmpArray.length != 2) {
							newKey = null;
							throw new CFException(CFReason.DATAIMPORT_GEOM_INVALID_FORMAT, new Object[] {rowValue});
						}
					    insertStmt.setString(actual_idx++,tmpArray[0]);
					    insertStmt.setString(actual_idx++,tmpArray[1]);
					}

				}
				else if (dataTypeSetHelper.getSetNotSupportedIds().contains(dest_type)) {
					_logger.logp(Level.SEVERE, CLS, method, "no support for DataType="+dest_type + " yet.");
					throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[] { "(support for DataType=" +dest_type + ")"});
				}
				else {
					String err_msg = "Unknown DataType="+dest_type;
					_logger.logp(Level.SEVERE, CLS, method, err_msg);

					throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { err_msg });
				}
			}

			// execute the insert and check the keys returned
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method,  "logBuffer=" + logValueBuffer.toString());

			insertStmt.executeUpdate();

			rs = insertStmt.getGeneratedKeys();
			// No generated key means the new object cannot be linked in REFERENCE_KEY, so this is
			// treated as an error.
			if (rs != null && rs.next()) {
				// did return a generated key
				newKey = rs.getLong(1);

			} else {
				String err_msg = "No auto generated keys detected. Is the mapping correct?";
				_logger.logp(Level.SEVERE, CLS, method, err_msg);
				throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { err_msg });
			}

		} catch (SQLException e) {
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);

			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
		} catch (DAOException e) {
			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
			throw e;
		} finally {
			if (insertStmt != null) {
				try { insertStmt.close(); } catch (SQLException e)  {};
			}
			if (rs != null) {
				try { rs.close(); } catch (SQLException e)  {};
			}
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method,  newKey);
		return  newKey;
	}

	// add the REMOTE_KEY row to the table
	private void doInsertRemoteKeyTable(Connection destConn, RemoteKeyHelper rk
			, ArrayList<String> rowValues, Long objectId, int sequence) throws CFException
					, DAOException, SQLException {
		String method = "doInsertRemoteKeyTable";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, new Object[] { destConn, rk, rowValues, objectId} );
		}

		ArrayList<DataImportTuple> newTupleList = new ArrayList<DataImportTuple>();
		String sqlAction = null;
		DataImportMetaAction dima = null;

		// The same tuple choice as in specialCaseRemoteKeyGetObjectIdCsv, so the insert uses the
		// same REMOTE_KEY expression as the lookup.
		for (DataImportTuple t : rk.getDataImportTupleList() ) {
			if (t.getMappingElement().getMeta_action() == null) continue;
			dima = new DataImportMetaAction(t.getMappingElement().getMeta_action());

			if (dima.getObjType() != null) {
				newTupleList.add(t);
				sqlAction = t.getMappingElement().getSql_action();
				break;
			}
		}

		// init loop stuff
		int sanity_no_infinite_loop = 0;
		ArrayList <Integer> rowIndexList = new ArrayList<Integer>();
		// use regexp to determine number of replacement tokens in sql_action
		Matcher m = pattern.matcher(sqlAction);
		// The order of rowIndexList follows the order of the tokens in the text, which is also the
		// order of the "?" placeholders after replacement.
		while (m.find()) {
			// get the integer following the "%"
			Integer param_num = Integer.valueOf(sqlAction.substring(m.start()+1, m.end()).trim());
			_logger.logp(Level.FINEST, CLS, method, "param_num=" +param_num + " in group (" +m.group() + "), start=" + m.start() + ", stop=" + m.end());
			
			
			sanity_no_infinite_loop++;
			if (sanity_no_infinite_loop > DataImportUtils.MAX_NUM_PERCENT_TOKENS) {
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Parse loop overflow. Only 200 replacement tokens supported. Token overflow in assignment to FK " + sqlAction});
			}
			int param_id_idx = param_num.intValue() - 1;
			if (param_id_idx > (dima.getElementIdList().size() - 1)) {
				// token number exceeds the number of source elements
				throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { "Element list overflow. Mismatch between number of %N tokens vs. source columns for assignment to FK"  + sqlAction});
			}
			// get the src_pojo for the src col
			Long metadata_element_id = dima.getElementIdList().get(param_id_idx);
			MetadataElementLitePOJO srcPojo = MetadataElementDAO.getLiteMetadataElementByID(destConn,  metadata_element_id);

			rowIndexList.add(srcPojo.getSequence());
		}

		// replace all of the "%N" that appear in the string with a "?"
		for (int i=99; i > 0; i--) {
			if (sqlAction != null)
				sqlAction = sqlAction.replaceAll("%"+i, "?");
		}

		PreparedStatement insertStmt = null;

		String insertSql = new StringBuilder()
				.append("INSERT INTO CFFACT.REFERENCE_KEY (REMOTE_KEY,SYSTEM_ID,OBJECT_TYPE_ID,OBJECT_ID) VALUES (")
				.append(sqlAction)
				.append(", ")
				.append(dima.getSysId())
				.append(", (SELECT OBJECT_TYPE_ID FROM CFFACT.OBJECT_TYPE WHERE STEREOTYPE='")
				.append(dima.getObjType())
				.append("')")
				.append(", ?")
				.append(")")
				.toString();

		_logger.logp(Level.FINER, CLS, method, "actual insertSql="+insertSql);

		StringBuffer logValueBuffer = new StringBuffer();
		logValueBuffer.append("(sysId="+dima.getSysId() +"),");
		logValueBuffer.append("(objType="+dima.getObjType() +"),");

		try {
			insertStmt = destConn.prepareStatement(insertSql);

			int actual_idx = 1;
			for (Integer columnIdx : rowIndexList) {
				if (columnIdx >= rowValues.size()) {
					_logger.logp(Level.SEVERE, CLS, method, "Source column overrun....");
					return;
				}
				String rowValue = rowValues.get(columnIdx);

				logValueBuffer.append("(char=" +rowValue +"),");
				if (rowValue.length() == 0)
					rowValue = null;
				insertStmt.setString(actual_idx++,  rowValue);
			}

			// add the object id as the last replacement token(question mark)
			logValueBuffer.append("(objId="+objectId +"),");
			insertStmt.setLong(actual_idx++,  objectId);

			// execute the insert
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method,  "logBuffer=" + logValueBuffer.toString());

			insertStmt.executeUpdate();

		} catch (SQLException e) {
			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);

			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());
			throw e;
		} finally {
			if (insertStmt != null) {
				try { insertStmt.close(); } catch (SQLException e)  {};
			}
		}
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(CLS, method);
	}

	/**
	 * REMOTE_KEY use case: looks up the object ID in REFERENCE_KEY and, if not found,
	 * inserts the object and its REFERENCE_KEY row.
	 * @param destConn
	 * @param rk
	 * @param rowValues
	 * @throws SQLException 
	 * @throws DAOException 
	 * @throws CFException 
	 */
	private	void specialCaseRemoteKey(Connection destConn, RemoteKeyHelper rk
			, ArrayList<String> rowValues, int sequence) throws SQLException
					, DAOException, CFException {
		String method = "specialCaseRemoteKey";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, method, new Object[] { destConn, rk, rowValues} );
		}

		// Lookup first, then insert. A row whose REMOTE_KEY already maps to an object is not
		// inserted again. Otherwise the object is inserted first because its generated OBJECT_ID
		// is the last value of the REFERENCE_KEY row.
		Long objectId = specialCaseRemoteKeyGetObjectIdCsv(destConn,  rk,  rowValues);
		if (null == objectId) {
			objectId = doNormalRemoteKeyInsertReturnKey(destConn,  rk,  rowValues, sequence);
			doInsertRemoteKeyTable(destConn,  rk,  rowValues, objectId, sequence);
		} else {
			if (_logger.isLoggable(Level.FINER))
				_logger.logp(Level.FINER, CLS, method,  "Already exists - ignoring insert of (objId="
						+objectId +", objType=" + rk.getDima().getObjType() +", sysId="  + rk.getDima().getSysId() +")");
		}
	}

	
	/**
	 * CSV Source
	 * @param destConn
	 * @param insert_if_zero
	 * @param tupleList
	 * @param hacked_seqnum
	 * @return the import status
	 * @throws DAOException
	 */
	public long executeTuplesWithSameSequenceNumberCsv(Connection destConn, int insert_if_zero, ArrayList<DataImportTuple> tupleList
			, int hacked_seqnum) throws DAOException
			{
		String method = "executeTuplesWithSameSequenceNumberCsv";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLS, method, tupleList);
		}


		PreparedStatement insertStmt = null;
		// Status codes used here are 1 for in progress, 2 for finished and 4 for failed. The
		// finally block writes whichever status holds at exit.
		long job_status =  1L; // in progress
		int batchCount = 1;

		int sequence = hacked_seqnum;
		// Kept in a field so CSV parse errors raised deeper down can be logged against this
		// sequence band.
		currCsvSequence = sequence; // remember this for logging

		SeqStatusPOJO seqStatus = null;
		try {
			seqStatus = SeqStatusDAO.getByImportIdAndSeqBand(theJob.getId(), sequence);
		} catch (DAOInputException e1) {
			CFReason.DATAIMPORT_DAO_INPUT_EX.log(new Object[]{"" + theJob.getId()}, e1, _logger, CLS, method);
			// Without the status row nothing can be recorded, so the method fails early with 4.
			return 4L;
		}

		// With no stored status for this band, a new one is built. Whether it is inserted or
		// updated depends on insert_if_zero.
		if (seqStatus == null)
			seqStatus = new SeqStatusPOJO();

		seqStatus.setBatch_size(theInvokeCmd.getBatchSize());
		seqStatus.setBatch_count(batchCount);
		seqStatus.setSequence_band(sequence);
		seqStatus.setImport_status_id(job_status);
		Date d = new Date();
		seqStatus.setSeq_start_time(StringUtils.convertToISOFormat(d.getTime()));

		seqStatus.setImport_id(theJob.getId());
		seqStatus.setMappingId(theJob.getMappingId());


		// Line numbers restart for each call because the file is reopened from the start.
		currCsvLine = 0; // reset the CSV file line number here

		String insertSql = null;

		// The separator comes from the meta action of the first tuple only, so tupleList must not
		// be empty.
		DataImportMetaAction meta_action_helper = new DataImportMetaAction(tupleList .get(0).getMappingElement().getMeta_action());
		String sep_str = meta_action_helper.getSepChar();
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLS, method, "Map " + theJob.getMappingId()  + " has separator char=(" +sep_str + ")");
		}

		char sep_char = ','; // default
		if (sep_str != null) {
			// Only the first character of the configured separator is used. With none configured,
			// a comma is used.
			sep_char = sep_str.charAt(0);
		}
		StringBuffer logValueBuffer = null;
		Long status = 2L; // OK
		try {
			// "running" in table
			if (insert_if_zero == 0)
				SeqStatusDAO.insert(seqStatus);
			else
				SeqStatusDAO.update(seqStatus);

			csvReaderX = new CSVReader(new BufferedReader(new FileReader(csvFileNameWithPath)), sep_char);
			CommonBuildInsertSql insert_builder = new CommonBuildInsertSql();
			ArrayList<LocalHelper> localHelperList = new ArrayList<LocalHelper>();

			// specialCase processing (currently its just alt_key)
			ArrayList<RemoteKeyHelper> rkHelperList = new ArrayList<RemoteKeyHelper>();
			insertSql = insert_builder.buildInsertSqlPopulateLocalHelperList(
					rkHelperList
					, localHelperList
					, true /* is_add_from_cache*/
					, tupleList
					, this.dataTypeSetHelper
			);
			// build the stmt from the meta_data
			if (insertSql == null) {
				_logger.exiting(CLS, method,  Long.valueOf(4L));
				status = 4L;
				return status;
			}
			if (rkHelperList.size() > 0 ) {
				// we have a special case
				_logger.logp(Level.FINER, CLS, method, "Special case REMOTE_KEY...");
				// REMOTE_KEY rows need the generated key of each insert, so batching is forced to
				// one row.
				this.theInvokeCmd.setBatchSize(1L);  // we only insert one row here
			}

			if (insertStmt == null)
				insertStmt = destConn.prepareStatement(insertSql);

			// the first row sets the number of columns required in the following data rows
			ArrayList<String> rowValues = getCsvRowValuesUsingStdParser(-1);
			// Width of the first row. Every data row is checked against this count.
			final int dataRowNumRequiredColumns = rowValues.size();

			int num_inserts_this_batch = 0;

			Long skipRowLogCount = 0L; // row counter for logging



			// The first row was read before the loop only to fix the column count, so it is never
			// inserted. Each pass reads the next row first, and an empty list means end of file.
			while (rowValues.size() > 0) {
				// this will loop until EOF

				rowValues = getCsvRowValuesUsingStdParser(dataRowNumRequiredColumns); 

				// skipIfNull flag will be true if we are processing the use case for MetaAction SKIPFLAG
				boolean isSkipNull = false;
				// This counter also counts the final read at end of file, so it is only used in
				// log lines.
				skipRowLogCount++;

				if (rowValues.size() == 0)
					break;

				// When a REMOTE_KEY mapping is present, each row is looked up and inserted on its
				// own through specialCaseRemoteKey. The prepared batch statement is then never
				// used for rows.
				if (rkHelperList.size() > 0 ) {
					specialCaseRemoteKey(destConn, rkHelperList.get(0), rowValues, sequence); // no batch size logic here
				} else {

					num_inserts_this_batch++;
					// new log buffer for every row
					logValueBuffer = new StringBuffer();


					// metadata element ids of the columns marked SKIPIFNULL
					HashSet<Long> skipMidSet = new HashSet<Long>();

					// run through entire column set and see if any columns are SKIPIFNULL
					for(LocalHelper f : localHelperList) {
						DataImportMetaAction imah = new DataImportMetaAction(f.dataImportTuple.getMappingElement().getMeta_action());
						if (imah.getSkipIfNullList() != null && imah.getSkipIfNullList().size() > 0) {
							for (Long skipMid : imah.getSkipIfNullList()) {
								skipMidSet.add(skipMid);
								isSkipNull = true;
							}
						}
					}




					
					
					int actual_idx = 1;
					for(LocalHelper f : localHelperList) {

						boolean is_select_sql_action = f.is_select_sql_action;
						long dest_type = f.dest_col_type;

						Integer columnIdx = f.row_index ;
						if (columnIdx >= rowValues.size()) {
							_logger.logp(Level.SEVERE, CLS, method, "Source column overrun....");
							status = 4L;
							return status;
						}
						String rowValue = rowValues.get(columnIdx); ;

						Long checkMid = f.mepSrcPojoSkipIfNull.getMetadata_element_id();
						// The match is on the source pojo's metadata element id, not the
						// destination's, because SKIPIFNULL lists name source columns.
						if (skipMidSet.contains(f.mepSrcPojoSkipIfNull.getMetadata_element_id())) {
							// note we are using the mId of the src pojo

							DataImportMetaAction imah = new DataImportMetaAction(f.dataImportTuple.getMappingElement().getMeta_action());

							if (rowValue.trim().length() == 0) {

								_logger.logp(Level.FINE, CLS, method, "SKIPFLAG column=" + f.dataImportTuple.getSrcPojo().getName()	+ ", row=" + skipRowLogCount);

								skipMidSet.remove(checkMid);
							}
						}
						if (dataTypeSetHelper.getSetLongIds().contains(dest_type)) {
							logValueBuffer.append("(bigInt="+rowValue +"),");
							if (rowValue == null || rowValue.length() < 1 ) {
								insertStmt.setNull(actual_idx++, Types.BIGINT);
							} else {
								// The value is bound as text when the SQL expression converts it
								// itself. Otherwise parsing happens here, and a bad number ends
								// the whole sequence through the NumberFormatException handler.
								if (is_select_sql_action) {
									insertStmt.setString(actual_idx++,  rowValue);
								} else {
									insertStmt.setLong(actual_idx++,  Long.valueOf(rowValue));
								}
							}
						}
						else if (dataTypeSetHelper.getSetIntIds().contains(dest_type)) {
							logValueBuffer.append("(int="+rowValue +"),");
							if (rowValue == null || rowValue.length() < 1 ) {
								insertStmt.setNull(actual_idx++, Types.INTEGER);
							} else {
								if (is_select_sql_action) {
									insertStmt.setString(actual_idx++,  rowValue);
								} else {
									insertStmt.setInt(actual_idx++,  Integer.valueOf(rowValue));
								}
							}
						}
						else if (dataTypeSetHelper.getSetCharIds().contains(dest_type)) {
							logValueBuffer.append("(char=" +rowValue +"),");
							if (rowValue.length() == 0)
								rowValue = null;
							insertStmt.setString(actual_idx++,  rowValue);
						}
						else if (dataTypeSetHelper.getSetDecimalIds().contains(dest_type)) {
							logValueBuffer.append("(decimal="+rowValue +"),");
							if (rowValue == null || rowValue.length() < 1 ) {
								insertStmt.setNull(actual_idx++, Types.DOUBLE);
							} else {
								if (is_select_sql_action) {
									insertStmt.setString(actual_idx++,  rowValue);
								} else {
									insertStmt.setDouble(actual_idx++,  Double.valueOf(rowValue));
								}
							}
						}
						else if (dataTypeSetHelper.getSetTimeIds().contains(dest_type)) {
							// the value is passed as a string; Types.DATE == 91
							logValueBuffer.append("(dateTime=" +rowValue + "),");
							// Time values are bound as strings for the database to convert. Blank
							// values become NULL typed as DATE.
							if (rowValue != null && rowValue.length() >= 1) {
								insertStmt.setString(actual_idx++,  rowValue);
							} else {
								insertStmt.setNull(actual_idx++,  Types.DATE);
							}
						}
						// we could be inserting a geom column, which takes two values
						else if (dataTypeSetHelper.getSetExtendedIds().contains(dest_type)) {
							logValueBuffer.append("(extended("+dest_type + ")=" +rowValue + "),");
							// An empty geometry cell binds a single NULL, one placeholder rather
							// than two.
							if (rowValue.length() == 0) {
								rowValue = null;
								insertStmt.setString(actual_idx++,  rowValue);
								continue;
							} else {
								// do a geo Insert: a quoted pair of two comma separated values
								String tmpVal = rowValue;
								// strip the leading and trailing double quotes
								tmpVal = tmpVal.replaceAll("^\"|\"$", "");
								String tmpArray[] = tmpVal.split(",");
								if (tmpArray == null || tmpArray.length != 2) {
									status = 4L;
									throw new CFException(CFReason.DATAIMPORT_GEOM_INVALID_FORMAT, new Object[] {rowValue});
								}
							    insertStmt.setString(actual_idx++,tmpArray[0]);
							    insertStmt.setString(actual_idx++,tmpArray[1]);
							}

						}
						else if (dataTypeSetHelper.getSetNotSupportedIds().contains(dest_type)) {
							_logger.logp(Level.SEVERE, CLS, method, "no support for DataType="+dest_type + " yet.");
							status = 4L;
							throw new DAOException(CFReason.NOT_IMPLEMENTED, new Object[] { "(support for DataType=" +dest_type + ")"});
						}
						else {
							String err_msg = "Unknown DataType="+dest_type;
							_logger.logp(Level.SEVERE, CLS, method, err_msg);
							status = 4L;
							throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { err_msg });
						}
					}

					// done comprising the row values. If the set is empty, every SKIPIFNULL
					// column was empty, so the row is not inserted
					if (isSkipNull && skipMidSet.isEmpty()) {
						insertStmt.clearParameters();
						num_inserts_this_batch--; // no inc this row
						logValueBuffer.insert(0, "SkipIfNull:NOT inserting:");
					} else { 
						insertStmt.addBatch(); // actual batch for 1 row issued here.
					}


					if (_logger.isLoggable(Level.FINEST))
						_logger.logp(Level.FINEST, CLS, method,  logValueBuffer.toString());
					logValueBuffer = null;

					// now flush the batch if reached the size threshold
					if (this.theInvokeCmd.getBatchSize() < 1 || num_inserts_this_batch >= this.theInvokeCmd.getBatchSize()) {
						if (_logger.isLoggable(Level.FINEST))
							_logger.logp(Level.FINEST, CLS, method,  "Batch contains "+num_inserts_this_batch +" insert stmts");
						insertStmt.executeBatch();
						insertStmt.clearBatch();
						batchCount++;
						theJob.setRecordCount(num_inserts_this_batch+ theJob.getRecordCount());
						seqStatus.setRecord_count(num_inserts_this_batch + seqStatus.getRecord_count());
						// also update here so the current progress is visible
						SeqStatusDAO.update(seqStatus);
						num_inserts_this_batch = 0;
					}
				}

			} //</while rows remain
			
			// Cleanup any more buffered data here at loop break for remaining_rows < batchSize
			if (num_inserts_this_batch > 0 && 
					(this.theInvokeCmd.getBatchSize() < 1
					|| num_inserts_this_batch <= this.theInvokeCmd.getBatchSize())) {
				// run the remaining batch
				if (_logger.isLoggable(Level.FINEST))
					_logger.logp(Level.FINEST, CLS, method,  "Batch contains "+num_inserts_this_batch +" insert stmts");
				insertStmt.executeBatch();
				insertStmt.clearBatch(); //		Clear the batch command
				batchCount++;

				theJob.setRecordCount(num_inserts_this_batch + theJob.getRecordCount());
				seqStatus.setRecord_count(num_inserts_this_batch + seqStatus.getRecord_count());
			} 

			// release statement resources
			insertStmt.close();

			///////////////////////////////////////////////////////////////////////////////////////
			seqStatus.setImport_status_id(2L);
			d = new Date();
			seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(d.getTime()));
			SeqStatusDAO.update(seqStatus);
			///////////////////////////////////////////////////////////////////////////////////
		} catch (NumberFormatException n) {
			DataImportWorker.logErrorMessageToDB(theJob, sequence, insertSql, "NumberFormatException for "
					+ (logValueBuffer == null ? "" : logValueBuffer.toString()));
			status = 4L;
		} catch (SQLException e) {
			LogToDB.logBatchMessageToDB(theInvokeCmd, batchCount, sequence, insertSql);
			_logger.logp(Level.SEVERE, CLS, method, e.getLocalizedMessage());

			DataImportWorker.logSqlExceptionMessagesToDB(theJob, sequence, insertSql, e);

			status = 4L;
		} catch (DAOInputException e) {
			CFReason.DATAIMPORT_DAO_INPUT_EX.log(new Object[]{"" + theJob.getId()}, e, _logger, CLS, method);
			status = 4L;
		} catch (FileNotFoundException e) {
			LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence,
					"DataImport: Input file not found. FilePath=" + csvFileNameWithPath,
					"DataImport: Input file not found. FilePath=" + csvFileNameWithPath);
			CFException cfe = new CFException(CFReason.FAILED_TO_LOAD_FILE, new String[]{csvFileNameWithPath}, e);
			cfe.log(CLS, method);
			status = 4L;
		} catch (CFException e) {
			LogToDB.logCsvErrorMessagesToDB(theInvokeCmd, sequence, "Error text in sql_err", e.getMessage());

			e.log(CLS, method);
			status = 4L;
		} catch (Throwable t) {
			_logger.logp(Level.SEVERE, CLS, method,  "Error caught trying to import data:", t);
			status = 4L;
		} finally { 
			// This runs on every exit, including early returns, so the band always ends with a
			// stop time and final status. A failure in this last update is ignored.
			seqStatus.setImport_status_id(status);
			d = new Date();
			seqStatus.setSeq_stop_time(StringUtils.convertToISOFormat(d.getTime()));
			try {
				SeqStatusDAO.update(seqStatus);
			} catch (DAOInputException ignore) {}

			// The reader is opened only after the status row is written, so it may still be null
			// here.
			if (csvReaderX != null) {
				if (_logger.isLoggable(Level.FINER))
					_logger.logp(Level.FINER, CLS, method,  "closing input file "+csvFileNameWithPath);
				csvReaderX.close();
			}
		}
		_logger.exiting(CLS, method,  status);
		return status;
	}


}
