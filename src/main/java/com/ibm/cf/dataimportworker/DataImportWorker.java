package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.dao.audit.DataImportDAO;
import com.ibm.cf.dao.audit.DataImportErrorLogDAO;
import com.ibm.cf.dao.audit.pojo.DataImportErrorLogPOJO;
import com.ibm.cf.dao.audit.pojo.DataImportPOJO;
import com.ibm.cf.dao.data_import.MetadataMappingDAO;
import com.ibm.cf.dao.data_import.pojo.DataImportConstants;
import com.ibm.cf.dao.data_import.pojo.DataImportInvoke;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBImportManager;
import com.ibm.websphere.asynchbeans.Work;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Work item that imports data from a JDBC source or a CSV file into the
 * CF database, following a metadata mapping.
 *
 */

public class DataImportWorker implements Work {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Ltd.\n\nPID 5725-P56\n\n(C) Copyright Example Software Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Software Ltd.\n\n"; 

    private static final String CLS = DataImportWorker.class.getName();
    private static final String PKG = DataImportWorker.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Set by release() from another thread and read between block groups in processTupleMap, so a
     * stop takes effect only at the next group.
     */
    private volatile boolean bStop = false;
    private String csvFileNameWithPath = null;
    /**
     * Filled by addToTupleList while run() loads the mapping; the key is the sequence band and the
     * value holds that band's tuples in mapping order.
     */
    private HashMap<Integer, ArrayList<DataImportTuple>> processTupleMap = new HashMap<Integer, ArrayList<DataImportTuple>>();
	protected DataImportPOJO theJob = new DataImportPOJO();
	protected DataImportInvoke theInvokeCmd = null;
	/**
	 * Overwritten in run() with the batch size taken from the invoke command.
	 */
	protected long numInsertsB4Commit = DataImportConstants.DEFAULT_DATA_IMPORT_BATCH_SIZE;

    private boolean haveValidParameters = false;
    private DataTypeSetHelper dataTypeSetHelper = null;

    /**
     * Default constructor
     *
     */

    public DataImportWorker() {
        // intentionally empty
    }

    /**
     * Constructor supplying required invocation parameters
     * @param invokeCmd the DataImportInvoke command structure
     *
     */

    public DataImportWorker(DataImportInvoke invokeCmd) {
        final String _method = "DataImportInvoke";
        
		// A worker built without a command or without a job stays marked invalid, and run() then
		// fails the job at once.
		if (invokeCmd == null || invokeCmd.getDataImportPojo() == null) {
            haveValidParameters = false;
            _logger.logp(Level.SEVERE, CLS, _method, "Invalid params. invokeCmd==null or invokeCmd.getDataImportPOJO()==null");
            return;
        }
		
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, _method, invokeCmd);
        this.theInvokeCmd = invokeCmd;
        theJob = invokeCmd.getDataImportPojo();
        
        haveValidParameters = true;
		
        dataTypeSetHelper = new DataTypeSetHelper(); 
    }
    
    /**
     * Add the incoming (src)/(dest) MetadataElementPOJO pair to the HashMap 
     * processTupleMap. Specifically, we're creating a HashMap of 
     * ArrayLists of DataImportTuples, where the key is the sequence_band, and the
     * value is an ArrayList of DataImportTuples. 
     * @param srcPojo the source element
     * @param destPojo where to save the incoming data
     * @param mappingElement the mapping element which drives the import
     *
     */

    private void addToTupleList(MetadataElementPOJO srcPojo, MetadataElementPOJO destPojo, MappingElementPOJO mappingElement) {
        final String methodName = "addToTupleList";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, methodName, new Object[] {srcPojo, destPojo});

        ArrayList<DataImportTuple> seqList = null;
        // HashMap lookup using the sequence_band as a key. Thus, each band 
        // has its own list of related tuples (src_element, dest_element mapping)
        
        // if we're using customBlockNum, then we need to use that, otherwise use the parents
        // sequence_band
        Integer sequence_band = null;
        
        // With a custom block number the band comes from parsing the block token, which throws
        // NumberFormatException when the token is not an integer; otherwise the destination's
        // parent must be non-null.
        final DataImportMetaAction dima = new DataImportMetaAction(mappingElement.getMeta_action());
        if(dima.isCustomBlockNum()) {
            // the block token holds the band number
            sequence_band = Integer.valueOf(dima.getBeginEndBlockToken());
        } else
            sequence_band = destPojo.getParent_element().getSequence_band();
        
        seqList = processTupleMap.get(sequence_band); 
        // if we didn't find anything in the HashMap for this sequence_band, create a new ArrayList to 
        // hold the related src_element, dest_element mapping
        
        if(seqList == null) {
            seqList = new ArrayList<DataImportTuple>();
            processTupleMap.put(sequence_band, seqList);
        }
        

        
        // Add the related srcElement, destElement pair to the ArrayList.
        seqList.add(new DataImportTuple(srcPojo, destPojo, mappingElement));
    }
    
    /**
     * Given a tuple list, sort it into sub lists when there are multiple 
     * properties for an instance. The sorting key is the begin_end_block_token
     * of the mapping element's meta action.
     *
     * @param  tupleList <code>ArrayList&lt;DataImportTuple&gt;</code>  list of 
     *  related tuples where each tuple has the same sequence number, but is for
     *  a different element_id.
     *
     * @return <code>HashMap&lt;String, ArrayList&lt;DataImportTuple&gt;&gt;</code> a Map where the key is 
     *        the block_token of the instance, so all properties within an instance 
     *        reside in the same list (so they can be inserted into the right row)
     */
    private HashMap<String, ArrayList<DataImportTuple>> sortForMultProps(ArrayList<DataImportTuple> tupleList) {
        final String methodName = "sortForMultProps";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, methodName, new Object[] {tupleList});
        
        HashMap<String, ArrayList<DataImportTuple>> ret_list = new HashMap<String, ArrayList<DataImportTuple>>();
        
        for(DataImportTuple dt: tupleList) {
            // Tuples that share a block token belong to one instance and must be inserted into the
            // same row, so they go in one list. HashMap iteration order means the groups run in no
            // fixed order.
            DataImportMetaAction ma = new DataImportMetaAction(dt.getMappingElement().getMeta_action());
            
            // group by the begin/end block token
            String key_meta_action = ma.getBeginEndBlockToken();
            ArrayList<DataImportTuple> tmpList = ret_list.get(key_meta_action);
            if(tmpList == null) {
                tmpList = new ArrayList<DataImportTuple>();
                ret_list.put(key_meta_action, tmpList);
            }
            tmpList.add(dt);
        }
        
        return ret_list;
    }

    /**
     * Global driver to prepare and execute related tuples 
     * (from src and dest elements/mapping)
     * @param   srcConn an open connection (JDBC) to a source database, OR null to indicate use of CSV file
     * @param   destConn an open connection (JDBC) to dest database
     *
     * @return <code>long</code> status (job status: completed, failed)
     */
    private long processTupleMap(Connection srcConn, Connection destConn) 
    throws DAOException, DAOInputException
    {
        final String _method = "processTupleMap";
        // Records how many distinct bands exist before any band is processed.
        this.theJob.setNumSeqBands((long)this.processTupleMap.size());
        // The TreeMap sorts on the keys, so the tuples are processed by band
        // in ascending order.
        TreeMap<Integer, ArrayList<DataImportTuple>> sortedList = new TreeMap<Integer, ArrayList<DataImportTuple>>();
        
        // Copy the existing HashMap into the sorted list
        for(Integer i : processTupleMap.keySet())
            sortedList.put(i, processTupleMap.get(i));
        
        // Status codes used here: 2 completed, 4 failed (see failJob), 6 canceled. A band with no
        // groups leaves the status at 2.
        long status = 2L;  // assume success (2 = completed)
        boolean no_errors = true;
        for(Map.Entry<Integer, ArrayList<DataImportTuple>> e : sortedList.entrySet()) {
            if (_logger.isLoggable(Level.FINEST))
                _logger.logp(Level.FINEST, CLS, _method, "Processing sequence band=" + e.getKey());
            
            this.theJob.setCurrSeqBand((long) e.getKey().intValue());
            // The record count restarts at zero for each band, and the job row is written before
            // the band runs.
            this.theJob.setRecordCount(0L);
            DataImportDAO.update(this.theJob);
            
            // Get sublist based on properties within a sequence band
            HashMap<String, ArrayList<DataImportTuple>> hm =  sortForMultProps(e.getValue());
            
            // Post-incremented on each call, so only the first group of a band sees 0.
            int zero_first_time = 0;
            // Now process the sublist, which is all the same properties, just different BEGIN_END_BLOCK_TOKEN's
            for(Map.Entry<String, ArrayList<DataImportTuple>> sub : hm.entrySet())
            {
                // Stop early once release() has been called (6 = canceled)
                if(bStop){ status=6L; break;}
                // A non-null CSV path means the source is a file, and srcConn is then null.
                if(csvFileNameWithPath != null) {
                    ExecuteTuplesCsv csv = new ExecuteTuplesCsv(theInvokeCmd, dataTypeSetHelper, csvFileNameWithPath);
                    status = csv.executeTuplesWithSameSequenceNumberCsv(destConn, zero_first_time++, sub.getValue(), e.getKey());
                } else {
                    ExecuteTuplesJdbc jdbc = new ExecuteTuplesJdbc(theInvokeCmd, dataTypeSetHelper);
                    status = jdbc.executeTuplesWithSameSequenceNumber(srcConn, destConn, zero_first_time++, sub.getValue(), e.getKey());
                }
                    
                if(status != 2L) {
                    no_errors = false;
                    break;
                }
            }
            // Propagates the inner break, so a failed or canceled group stops all later bands.
            if(status != 2L) {
                no_errors = false;
                break;
            }
        }
        // One commit or rollback covers the whole run. Any non-completed status, including a
        // cancel, rolls back all bands.
        DBImportManager.commitOrRollback(destConn, no_errors);    
        return status;
     }
    
    /**
     * Log an error to the data import error table.
     * 
     * @param  theJob  data import job
     * @param  sequence  which sequence band we're in
     * @param  sql_str  the SQL that caused the error
     * @param  sql_err  the reported SQL error (or maybe some other errorish string)
     */
    static void logErrorMessageToDB(DataImportPOJO theJob, int sequence, String sql_str, String sql_err) {
        final String method = "logSqlExceptionMessagesToDB";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, method, new Object[] {sequence, sql_str, sql_err});
        
        DataImportErrorLogPOJO dep = new DataImportErrorLogPOJO();
        dep.setMappingId(theJob.getMappingId());
        dep.setImport_id(theJob.getId());
        dep.setSequence_band(sequence);
        dep.setSql_err(sql_err);
        dep.setSql_str(sql_str);
        
        // A failing insert is logged and swallowed, so error logging never throws back into the
        // import.
        try {
            DataImportErrorLogDAO.insert(dep);
        } catch (DAOInputException e2) {
            CFReason.DATAIMPORT_EX_GEN_DAO_INPUT.log(new Object[]{e2.getLocalizedMessage()},
                                                     _logger, CLS, "logSqlExceptionMessagesToDB");
            return;
        } catch (DAOException e2) {
           CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[]{e2.getLocalizedMessage()},
                    _logger, CLS, "logSqlExceptionMessagesToDB");
           return;
        }
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, "logSqlExceptionMessagesToDB");
    }
    
    /**
     * Log an <code>SQLException</code> and its chained exceptions to the data
     * import error table.
     * 
     * @param  theJob  data import job
     * @param  sequence  which sequence band we're in
     * @param  sql_str  the SQL that caused the error
     * @param  e the SQLException
     */
    static void logSqlExceptionMessagesToDB(DataImportPOJO theJob, int sequence, String sql_str, SQLException e) {
        final String method = "logSqlExceptionMessagesToDB";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, method, new Object[] {sql_str, e.getMessage()});
        
        DataImportErrorLogPOJO dep = new DataImportErrorLogPOJO();
        dep.setMappingId(theJob.getMappingId());
        dep.setImport_id(theJob.getId());
        dep.setSequence_band(sequence);
        dep.setSql_err(e.getLocalizedMessage());
        dep.setSql_str(sql_str);
        // Assigned only after the first insert succeeds, because every catch branch returns first.
        // It caps the SEVERE log lines at five, while every chained exception is still written to
        // the table.
        int only_five;
        try {
            DataImportErrorLogDAO.insert(dep);
            only_five = 0;
        } catch (DAOInputException e2) {
            CFReason.DATAIMPORT_EX_GEN_DAO_INPUT.log(new Object[]{e2.getLocalizedMessage()},
                                                     _logger, CLS, "logSqlExceptionMessagesToDB");
            return;
        } catch (DAOException e2) {
           CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[]{e2.getLocalizedMessage()},
                    _logger, CLS, "logSqlExceptionMessagesToDB");
           return;
        }
        
        // Walks the getNextException chain and stores one row per chained exception. The first
        // failed insert ends the walk.
        while (e.getNextException() != null) {
             e = e.getNextException();
             if(only_five++ < 5)
                 _logger.logp(Level.SEVERE, CLS, "logSqlExceptionMessagesToDB", 
                 "First " + only_five + " errors: err[" + only_five + "] SQL ErrorCode=" + e.getErrorCode() + ", SQL State=" + e.getSQLState() + ", ExceptionText=" + e.getMessage());

             dep = new DataImportErrorLogPOJO();
             dep.setMappingId(theJob.getMappingId());
             dep.setImport_id(theJob.getId());
             dep.setSequence_band(sequence);
             dep.setSql_err(e.getLocalizedMessage());
             dep.setSql_str(sql_str);
             
             try {
                 DataImportErrorLogDAO.insert(dep);
             } catch (DAOInputException e2) {
                 CFReason.DATAIMPORT_EX_GEN_DAO_INPUT.log(new Object[]{e2.getLocalizedMessage()},
                                                          _logger, CLS, "logSqlExceptionMessagesToDB");
                 return;
             } catch (DAOException e2) {
                CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[]{e2.getLocalizedMessage()},
                         _logger, CLS, "logSqlExceptionMessagesToDB");
                return;
             }
        }
        if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, method);
    }
    
    /**
     * Set a job to failed status
     */
    private void failJob() {
        final String _method = "failJob";
        
		Date d = new Date();
        // The end time is stamped before the status is set to 4. A failed update is only logged,
        // so the job row can stay in its previous state.
        theJob.setImportEnd(StringUtils.convertToISOFormat(d.getTime()));  // ISO format date
		theJob.setStatus(4L);  // 4 = failed

		try {
			DataImportDAO.update(theJob);
		} catch (DAOException e) {
			CFReason.DATAIMPORT_DAO_EX.log(new Object[] { theJob.getId() }, _logger, CLS, _method);
		} catch (DAOInputException e) {
			CFReason.DATAIMPORT_DAO_INPUT_EX.log(new Object[] { theJob.getId() }, _logger, CLS, _method);
		}
    }

    /**
     * Runs the import job. Main driver for external methods.
     */	 
    @Override
    public void run() {
        final String _method = "run";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLS, _method, new Object[] {theInvokeCmd});
        
		Date d = new Date();
		
		Connection destConn = null;
		Connection srcConn = null;
		int prevTransIsolation = -1;
		
		// An invalid worker has no invoke command, so it fails right away.
		if(!haveValidParameters) {
			CFReason.DATAIMPORT_INVALID_INVOKE.log(_logger, CLS, _method);
			this.failJob();
			return;
		}
 
		try {
		    // Open the destination connection

			destConn = DBImportManager.getConnection("jdbc/cfdb");
			// Auto-commit is off so that processTupleMap commits or rolls back all bands as one
			// transaction.
			destConn.setAutoCommit(false);
                        // The old isolation level is saved so the finally block can restore it
                        // before the connection goes back to the pool.
                        prevTransIsolation = destConn.getTransactionIsolation();
			destConn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

	        // Pull out source information from "theInvokeCmd"
	        if(null == theInvokeCmd.getSrcSystemRef()){
	            final CFException cfe = new CFException(CFReason.MISSING_ARG, new String[] {"DataInvokeCmd.SourceSysRef"});
	            cfe.log(CLS, _method);
	            this.failJob();
	            if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, _method);
	            return;
	        }
	        
	        final String resourceLocation = theInvokeCmd.getSrcSystemRef().getResource_location();
	        if(resourceLocation == null || resourceLocation.length()<1) {
	            final CFException cfe = new CFException(CFReason.MISSING_ARG,
	                                                    new String[] {
				    "DataInvokeCmd.ResourceLocation"
			    });
			    cfe.log(CLS, _method);
			    this.failJob();
			    if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, _method);
			    return;
	        }
	       
	       // A location starting with jdbc, in any case, is treated as a JNDI data source;
	       // anything else is taken as a CSV file path.
	       if(resourceLocation.toLowerCase().startsWith("jdbc")) { 
                srcConn = DBImportManager.getConnection(resourceLocation);
                _logger.logp(Level.FINE, CLS, _method, "Using JDBC connection=" + resourceLocation);
	       } else {
	           csvFileNameWithPath = resourceLocation;
	           _logger.logp(Level.FINE, CLS, _method, "Using CSV file=" + resourceLocation);
	       }

			theJob.setStatus(1L);  // 1 = running

            numInsertsB4Commit = theInvokeCmd.getBatchSize();

			// Load the mapping and its elements
			MetadataMappingPOJO map = MetadataMappingDAO.getMetadataMapping(destConn, theJob.getMappingId(), true);
			if (_logger.isLoggable(Level.FINEST))
				_logger.logp(Level.FINEST, CLS, _method, "srcSystemId=" +
						    theInvokeCmd.getSrcSystemRef().getSystem_id() + ", numElements=" +
					        map.getElements().size() + ", mapping id=" +
					        map.getMapping_id());

			// Group the mapping elements (source, dest) by sequence band
			for (MappingElementPOJO m : map.getElements()) {		

			    if (_logger.isLoggable(Level.FINEST))
				    _logger.logp(Level.FINEST, CLS, _method, "mappingId=" +
						m.getMapping_id() + ", mappingElementId=" +
						m.getId() + ", srcElementId=" +
						m.getSrc_element_id() + ", destElementId=" +
						m.getDest_element_id() +  ", meta_action="+
						m.getMeta_action() + ", sql_action="+m.getSql_action()
						);
				// The elements are grouped into bands before any data moves, so processTupleMap
				// can run the bands in ascending order.
				addToTupleList(m.getSrc_element(), m.getDest_element(), m);
			}

	        long status = processTupleMap(srcConn, destConn);

	        d = new Date();
	        theJob.setImportEnd(StringUtils.convertToISOFormat(d.getTime()));  // ISO format date
			// Overwrites the running status with 2, 4 or 6 from processTupleMap.
			theJob.setStatus(status);             // status could be changed due to interrupted


			DataImportDAO.update(theJob);      // import_end, records, status
			// srcConn is returned here and again in finally, because it is not cleared after this
			// call.
			if(srcConn != null)
			    DBImportManager.returnConnection(srcConn);
		} catch (DAOException e) {
			final CFException cfe = new CFException(CFReason.DATAIMPORT_DAO_EX,
			new String[] {
				"" + theJob.getMappingId()
			}, e);
			cfe.log(CLS, _method);
			this.failJob();
		} catch (DAOInputException e) {
			final CFException cfe = new CFException(CFReason.DATAIMPORT_DAO_INPUT_EX,
			new String[] {
				"" + theJob.getMappingId()
			}, e);
			cfe.log(CLS, _method);
			this.failJob();
		} catch (SQLException e) {
			// destConn is null only when the destination lookup itself failed, so a non-null
			// destConn points the message at the source location.
			String failedConn = destConn == null ? "jdbc/cfdb" : theInvokeCmd.getSrcSystemRef().getResource_location();
			final CFException cfe = new CFException(CFReason.DATAIMPORT_DB_CONNECT_FAIL,
			new String[] {
				"" + theJob.getMappingId(),
				failedConn
			}, e);
			cfe.log(CLS, _method);
			this.failJob();
			if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, _method);
			return;
		} finally {
                    // The level is restored only when it was actually read, meaning
                    // prevTransIsolation is above -1.
                    if(prevTransIsolation > -1 && destConn != null) {
                        try {
                            // Discards any work left pending when the run ended early; after a
                            // commit there is nothing left to undo.
                            destConn.rollback();
                            destConn.setTransactionIsolation(prevTransIsolation);
                        } catch(SQLException e) {
                          _logger.logp(Level.SEVERE, CLS, _method, e.getLocalizedMessage());
                        }
                    }
                    if(destConn != null) 
                        DBImportManager.returnConnection(destConn);
                    if(srcConn  != null)
                        DBImportManager.returnConnection(srcConn);
		}
		
 
        if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLS, _method);
    }

    /**
     * Asks a running import to stop.
     */
    @Override
    public void release() {
        this.bStop = true;
    }


}
