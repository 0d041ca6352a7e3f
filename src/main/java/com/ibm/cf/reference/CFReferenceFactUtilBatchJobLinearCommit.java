/*
 * Moves rows from a flat staging table into normalized reference-fact value-set tables, as one
 * batch job step guarded by a lock file. processJobStep creates the lock file and then reads every
 * staging row in ID order. Each row's OBJECTS, DIMENSIONS and PROPERTIES text is split on commas
 * and colons and resolved to ids through stereotype lookups, most of them cached in maps; the
 * value set with exactly those coordinates is then updated, or inserted with its relationship
 * rows, and its properties are merged. Every CommitCount rows, the handled staging rows are
 * deleted in the same transaction, committed, and the query is issued again. destroyJobStep sets a
 * stop flag that is checked between rows, and setProperties must run before processJobStep for its
 * commit interval to apply.
 */
package com.ibm.cf.reference;

import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.websphere.batch.BatchJobStepInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Bean-managed transactions let the step call commit and rollback on its own JDBC connection
 * instead of running inside a container-managed transaction, which the batch-by-batch commits
 * below depend on.
 */
@TransactionManagement(value = TransactionManagementType.BEAN)
public class CFReferenceFactUtilBatchJobLinearCommit implements BatchJobStepInterface
{
    public static final String  COPYRIGHT                   = "\n\nLicensed Materials - Property of Acme Systems\n\nPID 5725-P56\n\n(C) Copyright Acme Systems 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n";

    /**
     * Class name used as the source class in every logp, entering and exiting call, and as the
     * logger name, so level settings for this logger apply to the whole class.
     */
    private final String        CLS        	                = CFReferenceFactUtilBatchJobLinearCommit.class.getName();
    private final Logger        _logger                     = Logger.getLogger(CLS);

    /**
     * Holds whatever setProperties received, including null; getProperties returns it unchanged.
     */
    private Properties          properties;
    
    /**
     * One object coordinate of a value set, parsed from an OBJECTS entry of the form
     * type:id:relationship; the two type ids start null and are filled in by
     * parseValueObjectString after their lookups succeed.
     */
    private class ValueObject
    {
    	public Long valueObjectId = null;
    	public Long valueObjectTypeId = null;
    	public String valueObjectType = null;
    	public Long valueObjectRelationshipTypeId = null;
    	public String valueObjectRelationshipType = null;
    	
    	public ValueObject( final String valObjectType, final String valObjectId,  final String valObjectRelationshipType )
    	{
    		valueObjectType = valObjectType;
    		// Long.valueOf throws NumberFormatException for a non-numeric id, which is unchecked
    		// and ends up in the Throwable handler of processReferenceFactValueSetFlatTable.
    		valueObjectId = Long.valueOf( valObjectId );
    		valueObjectRelationshipType = valObjectRelationshipType;   			
    	}
    }
    
    /**
     * A dimension coordinate in one of three shapes: type only, type with value, or a bare type id
     * (used by sortDimensions for required types the row did not name). A null dimensionValue is
     * what sortDimensions uses to file it as a type rather than a value.
     */
    private class Dimension
    {
    	public Long dimensionTypeId = null;
    	public String dimensionType = null;
    	public Long dimensionValueId = null;
    	public String dimensionValue = null;
    	
    	public Dimension( final Long dimTypeId )
    	{
    		dimensionTypeId = dimTypeId;
    	}   	

    	public Dimension( final String dimType )
    	{
    		dimensionType = dimType;
    	}
    	
    	public Dimension( final String dimType, final String dimValue )
    	{
    		dimensionType = dimType;
    		dimensionValue = dimValue;
    	}
    }
    
    /**
     * One property of a value set; a null propertyValue makes the MERGE in updateValueProperties
     * delete an existing property of that type instead of writing it.
     */
    private class ValueProperty
    {
    	public Long propertyTypeId = null;
    	public String propertyValue = null;
    	
    	public ValueProperty( final Long propTypeId )
    	{
    		propertyTypeId = propTypeId;
    	}     	

    	public ValueProperty( final Long propTypeId, final String propValue )
    	{
    		propertyTypeId = propTypeId;
    		propertyValue = propValue;
    	}
    }
    
    /**
     * Column values of one REFERENCE_FACT_VALUE_SET row. Count and sum stay BigDecimal, while the
     * statistics are held as Double and bound with setDouble or setNull; id stays null until a
     * match is found or an insert returns its generated key.
     */
    private class ValueSet
    {
    	public Long id = null;
    	public Long factId = null;
    	public String factStereotype = null;
    	public String referenceKey = null;
    	public String value = null;
    	public BigDecimal valueCount = null;
    	public BigDecimal valueSum = null;
    	public Double valueMean = null;
    	public Double valueMin = null;
    	public Double valueMax = null;
    	public Double valueSDev = null;
    	public Double valueFirstQuartile = null;
    	public Double valueMedian = null;
    	public Double valueThirdQuartile = null;
    	public Long propertyFormId = null;
    	public String propertyFormStereotype = null;
    }
    
    /**
     * Groups the coordinates of a value set. writeReferenceFactValueSet fills it, and
     * sortDimensions returns one holding only the two dimension lists.
     */
    private class ValueSetItems
    {
    	public List< ValueObject > valueObjects = null;
    	public List< Dimension > dimensionTypes = null;
    	public List< Dimension > dimensionValues = null;   	
    	public List< ValueProperty > properties = null;
    }
    
    /**
     * Fixed path shared by every instance on the host; its existence is what keeps a second
     * instance from running.
     */
    final String lockFile = "/tmp/writeRefFact.lck";
    private Boolean createdLockFile = false; //true only once THIS program created the lock file
    /**
     * Set by destroyJobStep and checked before each row is read, so the row in progress finishes
     * and the rows handled since the last commit are still deleted and committed after the loop.
     */
    private boolean stop = false;
  
    /**
     * Rows per transaction, replaced by the CommitCount property in setProperties; 500 applies
     * when the property is absent or not a number.
     */
    private int COMMIT_REC_COUNT = 500;
    /**
     * Stereotype-to-id caches. The fact map is filled in full before processing; the others are
     * filled on a miss from getIdByStereotype. Nothing in this class removes entries, so ids stay
     * cached for the life of the instance across all rows.
     */
    private HashMap<String, Long> factStereoTypeMap = new HashMap<String, Long>(15000);
    private HashMap<String, Long> propertyFormMap = new HashMap<String, Long>();
    private HashMap<String, Long> dimensionValueMap = new HashMap<String, Long>();
    private HashMap<String, Long> dimensionTypeMap = new HashMap<String, Long>();
    private HashMap<String, Long> valuePropertyMap = new HashMap<String, Long>();
    
    /**
     * Drives the run: reads every staging row in ascending ID order, writes each through
     * writeReferenceFactValueSet, and every COMMIT_REC_COUNT rows deletes the handled staging rows
     * and commits. A checked failure rolls back the open batch in finally and is rethrown as a
     * RuntimeException, so staging rows of earlier batches are gone and those of the failed batch
     * remain for the next run.
     */
    private void processReferenceFactValueSetFlatTable()
    {
        final String                METHOD = "processReferenceFactValueSetFlatTable";
        final String sql = "SELECT FACT_STEREOTYPE, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN, VALUE_MAX, "
        		+ "VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, PROPERTY_FORM_STEREOTYPE, OBJECTS, DIMENSIONS, PROPERTIES, "
        		+ "REFERENCE_FACT_VALUE_SET_FLAT_ID" + " FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT ORDER BY REFERENCE_FACT_VALUE_SET_FLAT_ID";
                
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement readSrcRowsStmt = null;

        String factStereotype = null;
        String referenceKey = null;
        String value = null;
        BigDecimal valueCount = null;
        BigDecimal valueSum = null;
        BigDecimal valueMean = null;
        BigDecimal valueMin = null;
        BigDecimal valueMax = null;
        BigDecimal valueSDev = null;
        BigDecimal valueFirstQuartile = null;
        BigDecimal valueMedian = null;
        BigDecimal valueThirdQuartile = null;
        String propertyFormStereotype = null;
        String valueObjectString = null;
        String dimensionString = null;
        String propertiesString = null;
        BigDecimal recordId = null; //REFERENCE_FACT_VALUE_SET_FLAT_ID of the current row
        
        // Start time for the elapsed milliseconds in the closing INFO message.
        Long startMs = System.currentTimeMillis();
        BigDecimal firstId = null;
        BigDecimal lastId = null;
        // Stays null until the connection is obtained and configured, which tells the finally
        // block whether there is anything to roll back and restore.
        Boolean prevCommitState = null;
        PreparedStatement deleteRowsStmt = null;
        
        try
        {
            conn = DBManager.getConnection("java:comp/env/jdbc/cfdbbatch");
     
            if (conn == null)
            {
                _logger.logp(Level.SEVERE, CLS, METHOD, "Failure getting JCDB connection to java:comp/env/jdbc/cfdbbatch");
                return;
            }
     
            prevCommitState = conn.getAutoCommit();
            // Auto-commit is turned off so that the writes of a batch and the delete of their
            // staging rows commit or roll back together.
            conn.setAutoCommit(false);
            
            // Loaded before the loop because writeReferenceFactValueSet resolves the fact
            // stereotype from this map only and never queries the table for a miss.
            loadFactStereotypeMap(conn);
            
            final String deleteRowsSql = "DELETE FROM CFIA.REFERENCE_FACT_VALUE_SET_FLAT WHERE  REFERENCE_FACT_VALUE_SET_FLAT_ID >= ? AND REFERENCE_FACT_VALUE_SET_FLAT_ID <= ?";
            // Deletes by an inclusive ID range rather than row by row, which relies on the query
            // ordering by REFERENCE_FACT_VALUE_SET_FLAT_ID.
            deleteRowsStmt = conn.prepareStatement(deleteRowsSql);
            
            readSrcRowsStmt = conn.prepareStatement(sql);
            rs = readSrcRowsStmt.executeQuery();
            
            // Rows handled since the last commit; compared with COMMIT_REC_COUNT after each row is
            // written.
            int commitCount = 0;
                        
            // The stop flag is tested before rs.next(), so a stop requested mid-row does not
            // advance the cursor again.
            while ( !stop && rs.next() )
            {
            	if ( _logger.isLoggable( Level.FINEST ) )
            	{
            		_logger.logp(Level.FINEST, CLS, METHOD, "processing recordId=" + recordId + ", rs.isClosed()=" + rs.isClosed() );
            	}
            	commitCount++;
            	
                factStereotype = rs.getString(1); //FACT_STEREOTYPE 
                referenceKey = rs.getString(2); //REFERENCE_KEY
                value = rs.getString(3); //VALUE
                valueCount = rs.getBigDecimal(4); //VALUE_COUNT
                valueSum = rs.getBigDecimal(5); //VALUE_SUM
                valueMean = rs.getBigDecimal(6); //VALUE_MEAN
                valueMin = rs.getBigDecimal(7); //VALUE_MIN
                valueMax = rs.getBigDecimal(8); //VALUE_MAX
                valueSDev = rs.getBigDecimal(9); //VALUE_SDEV
                valueFirstQuartile = rs.getBigDecimal(10); //VALUE_FIRSTQUARTILE
                valueMedian = rs.getBigDecimal(11); //VALUE_MEDIAN
                valueThirdQuartile = rs.getBigDecimal(12); //VALUE_THIRDQUARTILE
                propertyFormStereotype = rs.getString(13); //PROPERTY_FORM_STEREOTYPE
                valueObjectString = rs.getString(14); //OBJECTS
                dimensionString = rs.getString(15); //DIMENSIONS
                propertiesString = rs.getString(16); //PROPERTIES
                recordId = rs.getBigDecimal(17);
                
                // All seventeen columns are passed separately; the BigDecimal statistics are
                // converted to Double inside this call.
                writeReferenceFactValueSet(conn, factStereotype, referenceKey, value,
                		valueCount, valueSum, valueMean, valueMin, valueMax, valueSDev, valueFirstQuartile, valueMedian, valueThirdQuartile, 
                		propertyFormStereotype, valueObjectString, dimensionString, propertiesString);
                
            	if ( _logger.isLoggable( Level.FINEST ) )
            	{
            		_logger.logp(Level.FINEST, CLS, METHOD, "processed recordId=" + recordId + ", rs.isClosed()=" + rs.isClosed() );
            	}
                           
                if ( firstId == null ) //RS sort is by ID ascending. 
                {
                	// firstId is set once per run and not reset after a commit, so every delete
                	// range starts at the run's first ID. With 500 per commit and IDs 1 to 1200,
                	// the deletes cover 1–500, 1–1000 and 1–1200; the lower parts were already
                	// deleted and committed, so the later ranges only remove new rows.
                	firstId = recordId; 
                }
                lastId = recordId;
                                
                
                // A CommitCount of zero or below is never reached by this counter, which starts
                // each row at one or more, so every row is then committed once after the loop.
                if ( commitCount == COMMIT_REC_COUNT )
                {
                    if ( _logger.isLoggable( Level.FINEST ) )
                    {
                        _logger.logp(Level.FINEST, CLS, METHOD, "commit at boundary, firstId=" + firstId + ", lastId="+lastId);                 
                    }
                    //delete the batch of rows.
                    deleteRowsStmt.setBigDecimal(1, firstId);
                    deleteRowsStmt.setBigDecimal(2, lastId);
                    deleteRowsStmt.executeUpdate();
                    _logger.logp(Level.FINEST, CLS, METHOD, "closing rs and calling commit()" );
                    conn.commit();
                    // The old cursor is closed after the commit; the reissued query returns only
                    // the rows still left in the staging table.
                    rs.close();
                    _logger.logp(Level.FINEST, CLS, METHOD, "re-establishing rs" );
                    rs = readSrcRowsStmt.executeQuery(); //re-run the query; the committed rows have been deleted
                    // Reset so the next boundary is COMMIT_REC_COUNT rows after this commit;
                    // firstId and lastId keep their values.
                    commitCount=0;
                }            	            
            }//end-while
            
            
            if ( commitCount > 0 ) //One final commit to process any 'extra' rows that didn't make it to the commit-interval boundary.
            {
                //delete the batch of rows.
                if ( _logger.isLoggable( Level.FINEST ) )
                {
                    _logger.logp(Level.FINEST, CLS, METHOD, "commit at close, firstId=" + firstId + ", lastId="+lastId);                 
                }
                // Example: 1200 rows with CommitCount 500 leave commitCount at 200 after the loop,
                // so this last delete and commit handle IDs 1001 to 1200.
                deleteRowsStmt.setBigDecimal(1, firstId);
                deleteRowsStmt.setBigDecimal(2, lastId);
                deleteRowsStmt.executeUpdate();
                _logger.logp(Level.FINEST, CLS, METHOD, "closing rs and calling commit()" );
                conn.commit();
                rs.close();
            }
        } catch (SQLException | DAOException | ReferenceFactException e)
        { 
            // recordId is the ID of the last row read, the one that failed or the one just before
            // the failure, and firstId is the first ID of the whole run, not of the failed batch.
            String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + e.getLocalizedMessage();
            _logger.logp(Level.SEVERE, CLS, METHOD, errMsg );
            e.printStackTrace();
            // Checked exceptions are wrapped so the job step fails with an unchecked exception
            // while keeping the original as the cause.
            throw new RuntimeException( errMsg, e );
        }
        catch ( Throwable t )    
        { 
            // Only exceptions not matched above land here, such as a NumberFormatException from a
            // non-numeric object id; they are logged and rethrown unchanged.
            String errMsg = "Failure processing record with ID=" + recordId + ". Start recordId=" + firstId + ". Exception message:" + t.getLocalizedMessage();
            _logger.logp(Level.SEVERE, CLS, METHOD, errMsg );
            t.printStackTrace();
            throw t;
        }
        finally
        {
            // Result set and statements are closed before the rollback and before the connection
            // is returned to DBManager.
            if ( rs != null ){ DBManager.close(rs); }
            if ( readSrcRowsStmt != null ){ DBManager.close(readSrcRowsStmt); }
            if ( deleteRowsStmt != null ){ DBManager.close(deleteRowsStmt); }
            if ( prevCommitState != null )
            {
                // a failed batch is rolled back, so that restoring auto-commit does not commit it
                try{ conn.rollback(); conn.setAutoCommit(prevCommitState); } catch( SQLException junk ){}
            }
            // Reached also when the connection lookup returned null and the method returned early.
            DBManager.returnConnection(conn);
        }
        
        // Both IDs are set only if at least one row was read; a run on an empty table logs nothing
        // here.
        if ( firstId != null && lastId != null )
        {
            // The count is the width of the ID range: first ID 101 and last ID 600 give 1 + 600 −
            // 101 = 500.
            _logger.logp(Level.INFO, CLS, METHOD, 
            		"Processed " + ((1L + lastId.longValue()-firstId.longValue())) + " rows in " + 
                    (System.currentTimeMillis()-startMs.longValue()) + " ms. RecordIDs processed were " + 
                    firstId.longValue() + " thru " + lastId.longValue() );
        }
    }
    
    /**
     * Reads every REFERENCE_FACT row into factStereoTypeMap. Existing entries are overwritten but
     * not removed, and if two rows share a stereotype the one read last wins.
     */
    private void loadFactStereotypeMap( final Connection conn ) throws SQLException
    {
        if ( !factStereoTypeMap.isEmpty() )
        {
            _logger.logp(Level.FINE, CLS, "loadFactStereotypeMap", "Reloading factStereoType map");
        }
        
        String sql = "SELECT REFERENCE_FACT_ID, STEREOTYPE FROM CFREFFACT.REFERENCE_FACT";
        PreparedStatement stmt = conn.prepareStatement( sql );
        ResultSet rs = stmt.executeQuery();

        while( rs.next() )
        {
            factStereoTypeMap.put( rs.getString(2), rs.getLong(1) );
        }

        // Closing the statement also closes its result set under JDBC, so the later rs.close() has
        // no further effect.
        stmt.close();
        rs.close();     
    }
  
    /**
     * Handles one staging row. The fact id must already be in the map and the property form is
     * looked up and cached; objects, dimensions and properties are resolved to ids, and dimensions
     * are ordered against the fact's required types. The value set matching all coordinates is
     * updated, otherwise a new one is inserted with its relationship rows, and in both cases the
     * properties are merged. Any unknown stereotype throws, which rolls back the whole open batch.
     */
    private void writeReferenceFactValueSet(final Connection conn, final String factStereotype, final String referenceKey, final String value
    		, final BigDecimal valueCount, final BigDecimal valueSum, final BigDecimal valueMean, final BigDecimal valueMin, final BigDecimal valueMax, final BigDecimal valueSDev
    		, final BigDecimal valueFirstQuartile, final BigDecimal valueMedian, final BigDecimal valueThirdQuartile
    		, final String propertyFormStereotype, final String valueObjectString, final String dimensionString, final String propertiesString) 
    				throws SQLException, ReferenceFactException
    {
        ValueSet valueSet = new ValueSet();
        valueSet.factStereotype = factStereotype;
        valueSet.referenceKey = referenceKey;
        valueSet.value = value;
        valueSet.valueCount = valueCount;
        valueSet.valueSum = valueSum;
        // Each statistic is converted only when present, so a NULL column stays null and is
        // written back as SQL NULL by setNull.
        if ( valueMean  != null )
        {
        	valueSet.valueMean = valueMean.doubleValue();
        }
        if ( valueMin  != null )
        {
        	valueSet.valueMin = valueMin.doubleValue();
        }
        if ( valueMax  != null )
        {
        	valueSet.valueMax = valueMax.doubleValue();
        }        
        if ( valueSDev  != null )
        {
        	valueSet.valueSDev = valueSDev.doubleValue();
        } 
        if ( valueFirstQuartile != null )
        {
        	valueSet.valueFirstQuartile = valueFirstQuartile.doubleValue();
        } 
        if ( valueMedian  != null )
        {
        	valueSet.valueMedian = valueMedian.doubleValue();
        }
        if ( valueThirdQuartile != null )
        {
        	valueSet.valueThirdQuartile = valueThirdQuartile.doubleValue();
        }        
        valueSet.propertyFormStereotype = propertyFormStereotype;
        
        List< Long > requiredDimensions = null;
        List< Dimension > unsortedDimensions = null;
        ValueSetItems valueSetItems = new ValueSetItems();
        
        try
        {
        	// Unknown fact stereotypes are not looked up again; the map loaded at the start of the
        	// run is the only source.
        	valueSet.factId = factStereoTypeMap.get(valueSet.factStereotype);         
            if ( valueSet.factId == null )
            {
                throw new ReferenceFactException( "Invalid Request: Reference Fact stereotype (" + valueSet.factStereotype + ") not found" );
            }           
          
            // propertyFormMap acts as a cache: a hit skips the database, a miss queries
            // PROPERTY_FORM and stores the id for later rows.
            valueSet.propertyFormId = propertyFormMap.get(valueSet.propertyFormStereotype);
            if ( valueSet.propertyFormId == null ) //Not cached yet; look it up and add it.
            {
            	 valueSet.propertyFormId = getIdByStereotype(conn, "CFFACT", "PROPERTY_FORM", "PROPERTY_FORM_ID", valueSet.propertyFormStereotype);
                 if ( valueSet.propertyFormId == null )
                 {
                     throw new ReferenceFactException( "Invalid Request: Property Form (" + valueSet.propertyFormStereotype + ") not found" );
                 }
                 propertyFormMap.put( valueSet.propertyFormStereotype, valueSet.propertyFormId ); 
            }
            
            // Dimensions are parsed first because whether the required-dimension query runs
            // depends on whether any were given.
            unsortedDimensions = parseDimensionString(conn, dimensionString);
            valueSetItems.valueObjects = parseValueObjectString(conn, valueObjectString);
            valueSetItems.properties = parseValuePropertyString(conn, propertiesString);
            
            // With no dimensions in the row, requiredDimensions stays null and sortDimensions
            // returns two empty lists, so the value set is matched and stored with no dimension
            // relationships.
            if ( !unsortedDimensions.isEmpty() )
            {
                requiredDimensions = getRequiredDimensionsByFactId(conn, valueSet.factId);               
            }
            
            ValueSetItems sortedDimensions = sortDimensions( requiredDimensions, unsortedDimensions );
            valueSetItems.dimensionTypes = sortedDimensions.dimensionTypes;
            valueSetItems.dimensionValues = sortedDimensions.dimensionValues;
                
            unsortedDimensions = null;
            requiredDimensions = null;
 
            // Always runs the coordinate query here because valueSet.id is still null; a null
            // result means no stored value set has exactly these coordinates.
            Long valueSetId = getIdByCoordinates( conn, valueSet, valueSetItems );
            
            if ( valueSetId != null )
            {
                valueSet.id = valueSetId;
                // On a match only the value columns change; the relationship rows already equal
                // the coordinates that were matched.
                updateValueSet( conn, valueSet );
            }
            else
            {
                valueSetId = insertValueSet( conn, valueSet, valueSetItems );
            }
            // Runs for both branches; a null valueSetId, possible only if the insert returned no
            // key, makes it write nothing.
            updateValueProperties( conn, valueSetId, valueSetItems );
        }
        catch ( SQLException ex )
        {                                          
            // The rethrown exception carries the message and cause but not the SQLState or vendor
            // code of the original.
            throw new SQLException( ex.getMessage(), ex.getCause() );
        }                     
    }
    
    
    /**
     * Keeps only given dimensions whose type is required, splits them into types (no value) and
     * values, and adds a type-only entry for each required type not given. Example: required [1,
     * 2, 3], given A (type 1), B:x (type 2) and C (type 5) gives types [A, id 3] and values [B:x];
     * C is dropped. A second dimension of an already matched type is also dropped, as its type id
     * is no longer in leftOvers.
     */
    private ValueSetItems sortDimensions( final List< Long > requiredDimensions, final List< Dimension > givenDimensions )
    {
    	ValueSetItems items = new ValueSetItems();
    	items.dimensionTypes = new ArrayList< Dimension >();
    	items.dimensionValues = new ArrayList< Dimension >();  

        // If either list is null or empty, both returned lists stay empty, including when types
        // are required but none were given.
        if ( requiredDimensions != null && givenDimensions != null && !requiredDimensions.isEmpty() && !givenDimensions.isEmpty() )
        {
            List< Long > leftOvers = new ArrayList< Long >( requiredDimensions );
            for ( Dimension givenDimension : givenDimensions )
            {
                if ( leftOvers.contains( givenDimension.dimensionTypeId ) )
                {
                    if ( givenDimension.dimensionValue == null )
                    {
                        items.dimensionTypes.add( givenDimension );
                    }
                    else
                    {
                        items.dimensionValues.add( givenDimension );
                    }
                    // The argument is a boxed Long, so List.remove(Object) runs and removes the
                    // first equal element rather than treating the value as an index.
                    leftOvers.remove( givenDimension.dimensionTypeId );
                }
            }
      
            for( Long dimensionTypeId : leftOvers )
            {
                items.dimensionTypes.add( new Dimension(dimensionTypeId) );
            }
        }
    	
    	return items;
    }
    
    private PreparedStatement getReqDimByFactIdStmt = null;
 
    /**
     * Returns the required dimension type ids of one fact in query order. getLong yields 0 for a
     * SQL NULL, so the positive check drops NULL ids as well as zero or negative ones.
     */
    private List< Long > getRequiredDimensionsByFactId( final Connection conn, final Long factId ) throws SQLException
    {
    	List< Long > requiredDimensions = new ArrayList< Long >();
    	String sql = "SELECT REFERENCE_DIMENSION_TYPE_ID FROM CFREFFACT.REFERENCE_FACT_REQUIRED_DIMENSIONS WHERE REFERENCE_FACT_ID = ?";
    	getReqDimByFactIdStmt = conn.prepareStatement( sql );
    	getReqDimByFactIdStmt.setLong( 1, factId );
        ResultSet rs = getReqDimByFactIdStmt.executeQuery();
     
        while( rs.next() )
        {
            long value = rs.getLong( "REFERENCE_DIMENSION_TYPE_ID" );           
            if ( value > 0 )
            {
                requiredDimensions.add( value );
            }
        }
        
        getReqDimByFactIdStmt.close();
        rs.close();
        
        return requiredDimensions;
    }
   
    private List< ValueObject > parseValueObjectString( final Connection conn, final String valueObjectString ) throws SQLException
    {
        List< ValueObject > valueObjects = new ArrayList< ValueObject >();

        if ( valueObjectString != null && valueObjectString.trim().length() > 0 )
        {
            // Entries are comma separated and parts colon separated, so neither the type, the id
            // nor the relationship can contain those characters.
            List< String > valueObjectStrings = Arrays.asList( valueObjectString.split( "," ) );
            for ( String valObjString : valueObjectStrings )
            {
                List< String > valueObjectItem = Arrays.asList( valObjString.split( ":" ) );               
                // Entries with fewer or more than three parts are skipped without an error; for
                // example "T:5" adds nothing.
                if ( valueObjectItem.size() == 3 )
                {  		                   	
                	ValueObject valueObject = new ValueObject(valueObjectItem.get( 0 ), valueObjectItem.get( 1 ), valueObjectItem.get( 2 ));
                    // Both lookups query the database for every entry; value object types are not
                    // cached the way dimensions and properties are.
                    Long relTypeId = getIdByStereotype( conn, "CFREFFACT", "REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE", "REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID", valueObject.valueObjectRelationshipType );
                    Long objTypeId = getIdByStereotype( conn, "CFFACT", "OBJECT_TYPE", "OBJECT_TYPE_ID", valueObject.valueObjectType );                  
                    // Unlike the other parsers, an unknown object or relationship type raises
                    // SQLException rather than ReferenceFactException.
                    if ( relTypeId == null || objTypeId == null )
                    {
                        throw new SQLException( "Invalid Request: Value Object not found" );
                    }
    
                    valueObject.valueObjectRelationshipTypeId = relTypeId;
                    valueObject.valueObjectTypeId = objTypeId;
                    valueObjects.add(valueObject);
                }
            }
        }
        return valueObjects;    
    }
    
    /**
     * Parses "type" or "type:value" entries separated by commas into Dimension objects with their
     * ids resolved through the two caches. For "A,B:x" it returns A as type only and B with value
     * x; parts after the second colon are ignored, and any unknown type or value throws
     * ReferenceFactException.
     */
    private List< Dimension > parseDimensionString( final Connection conn, final String dimensionString ) throws SQLException, ReferenceFactException
    {
        final String METHOD = "parseDimensionString";
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.entering(CLS, "parseDimensionString", dimensionString);
        }
   		
        List< Dimension > dimensions = new ArrayList< Dimension >();
     
        if ( dimensionString != null && dimensionString.trim().length() > 0 )
        {
            List< String > dimensionStrings = Arrays.asList( dimensionString.split( "," ) );
                 
            for ( String dimString : dimensionStrings )
            {
                List< String > dimensionItem = Arrays.asList( dimString.split( ":" ) );
                // String.split drops trailing empty parts, so an entry of only colons such as ":"
                // splits into zero parts and is skipped here.
                if (dimensionItem.size() > 0 )
                {
                    Dimension dimension = null;
                    if ( dimensionItem.size() == 1 )
                    {
                        dimension = new Dimension( dimensionItem.get( 0 ) );                       
                    }
                    else if ( dimensionItem.size() > 1 )
                    {
                    	dimension = new Dimension( dimensionItem.get( 0 ), dimensionItem.get( 1 ) );             

                        // The value id is resolved before the type id, so a row with both an
                        // unknown value and an unknown type reports the value.
                        Long dimValueId = dimensionValueMap.get( dimension.dimensionValue );
                        if ( dimValueId == null ) //Not cached yet; look it up and add it.
                        {
                        	dimValueId = getIdByStereotype( conn, "CFREFFACT", "REFERENCE_DIMENSION_VALUE", "REFERENCE_DIMENSION_VALUE_ID", dimension.dimensionValue );
                            if ( dimValueId == null )
                            {
                                throw new ReferenceFactException( "Invalid Request: Dimension Value (" + dimension.dimensionValue + ") not found" );
                            } 
                            dimensionValueMap.put( dimension.dimensionValue, dimValueId ); 
                        }
                        dimension.dimensionValueId = dimValueId;                       
                    }
                    
                    Long dimTypeId = dimensionTypeMap.get( dimension.dimensionType );
                    if ( dimTypeId == null ) //Not cached yet; look it up and add it.
                    {
                    	dimTypeId = getIdByStereotype( conn, "CFREFFACT", "REFERENCE_DIMENSION_TYPE", "REFERENCE_DIMENSION_TYPE_ID", dimension.dimensionType );
                        if ( dimTypeId == null )
                        {
                            throw new ReferenceFactException( "Invalid Request: Dimension Type (" + dimension.dimensionType + ") not found" );
                        }
                        dimensionTypeMap.put( dimension.dimensionType, dimTypeId );                
                    }
                    // Set for both shapes, because sortDimensions matches on dimensionTypeId.
                    dimension.dimensionTypeId = dimTypeId;
                    dimensions.add(dimension);
                }
            }           
        }
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.exiting(CLS, "parseDimensionString", new Object[] { dimensions });
        }
        return dimensions;
    }
    
    /**
     * Parses "type" or "type:value" entries separated by commas into ValueProperty objects with
     * cached type ids. For "P:a:b,Q:" it gives P with value "a:b" and Q with no value, which later
     * deletes any stored Q property.
     */
    private List< ValueProperty > parseValuePropertyString( final Connection conn, final String valuePropertyString ) throws SQLException, ReferenceFactException
    {
        List< ValueProperty > valueProperties = new ArrayList< ValueProperty >();

        if ( valuePropertyString != null && valuePropertyString.trim().length() > 0 )
        {
            List< String > valuePropertyStrings = Arrays.asList( valuePropertyString.split( "," ) );
            for ( String valPropString :  valuePropertyStrings )
            {
                // The limit of 2 keeps everything after the first colon as the value, so values
                // may contain colons but not commas.
                List< String > valuePropertyItem = Arrays.asList( valPropString.split( ":", 2 ) );
                if ( valuePropertyItem.size() > 0 )
                {               
                	String valProp = valuePropertyItem.get( 0 );
                    Long propTypeId = valuePropertyMap.get( valProp );
                    if ( propTypeId == null ) //Not cached yet; look it up and add it.
                    {
                    	propTypeId = getIdByStereotype( conn, "CFREFFACT", "REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE", "REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID", valProp);
                        if ( propTypeId == null )
                        {
                            throw new ReferenceFactException( "Invalid Request: Property Type (" + valProp + ") not found" );
                        }      
                        valuePropertyMap.put( valProp, propTypeId );         
                    }

                    ValueProperty valueProperty = null;
                    // Both "Q" and "Q:" produce a property with a null value.
                    if ( valuePropertyItem.size() == 1 || valuePropertyItem.get( 1 ).isEmpty() )
                    {
                        valueProperty = new ValueProperty( propTypeId );
                    }
                    else if ( valuePropertyItem.size() > 1 )
                    {
                        valueProperty = new ValueProperty( propTypeId, valuePropertyItem.get( 1 ) );
                    }
                  
                    if ( valueProperty != null)
                    {
                        valueProperties.add( valueProperty );
                    }
                }
            }
        }
        return valueProperties;
    }
    
    /**
     * The %s slot receives the JOIN clauses, so the fact-ID parameter follows them, and then the
     * type, value and object counts, so that only a value set with exactly these coordinates matches.
     */
    private String getValueSetIdSELECT()
    { 
        // The joins only require each given coordinate to be present; the count checks reject
        // stored sets that have more. A stored set with types {1, 2} passes the join for a request
        // of type {1} but fails on the count, 2 against 1.
        return "SELECT VS.REFERENCE_FACT_VALUE_SET_ID" +
        " FROM CFREFFACT.REFERENCE_FACT_VALUE_SET VS %s" +
        " WHERE VS.REFERENCE_FACT_ID = ?" +
        " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP CT WHERE CT.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?" +
        " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP CV WHERE CV.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?" +
        " AND (SELECT COUNT(*) FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP CO WHERE CO.REFERENCE_FACT_VALUE_SET_ID = VS.REFERENCE_FACT_VALUE_SET_ID) = ?";
    }
    
    /**
     * Builds one JOIN per required dimension type, each with its own alias DVT0, DVT1 and so on,
     * so every join can match a different relationship row. Each join adds one placeholder for a
     * type id; size 0 gives an empty string.
     */
    private String getValueSetIdTYPE( final int size )
    {
        String delim;
        StringBuilder builder = new StringBuilder ("");
        
        for ( int i = 0; i < size; i++ )
        {
            delim = "DVT" + String.valueOf( i );
     
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ");
            builder.append(delim).append(" ");
            builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
            builder.append(delim);
            builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
            builder.append(delim);
            builder.append(".REFERENCE_DIMENSION_TYPE_ID = ? ) ");
        }
        
        return builder.toString();
    }
    
    /**
     * Same pattern as the type joins, with aliases DVR0, DVR1 and so on and one placeholder per
     * dimension value id.
     */
    private String getValueSetIdVALUE( final int size )
    {
        String delim;
        StringBuilder builder = new StringBuilder ("");
        
        for ( int i = 0; i < size; i++ )
        {
            delim = "DVR" + String.valueOf( i );
     
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ");
            builder.append(delim).append(" ");
            builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
            builder.append(delim);
            builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
            builder.append(delim);
            builder.append(".REFERENCE_DIMENSION_VALUE_ID = ? ) ");
        }
 
        return builder.toString();
    }
 
    /**
     * Each join adds three placeholders in the order OBJECT_ID, OBJECT_TYPE_ID, relationship type
     * id, and getIdByCoordinates binds them in that same order.
     */
    private String getValueSetIdOBJECT( final int size )
    {
        String delim;
        StringBuilder builder = new StringBuilder ("");

        for ( int i = 0;i < size; i++ )
        {
            delim = "VOR" + String.valueOf( i );
     
            builder.append("JOIN CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ");
            builder.append(delim).append(" ");
            builder.append("ON ( VS.REFERENCE_FACT_VALUE_SET_ID = ");
            builder.append(delim);
            builder.append(".REFERENCE_FACT_VALUE_SET_ID AND ");
            builder.append(delim);
            builder.append(".OBJECT_ID = ? AND ");
            builder.append(delim);
            builder.append(".OBJECT_TYPE_ID = ? AND ");
            builder.append(delim);
            builder.append(".REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID = ? ) ");
        }
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.exiting(CLS, "getValueSetIdOBJECT", builder.toString());
        }
        return builder.toString();     
    }
  
    /**
     * Finds the id of the value set whose fact, dimension types, dimension values and objects all
     * equal the given coordinates, or null if none does. It queries only when valueSet.id is null
     * and otherwise returns null without touching the database. With no coordinates at all the
     * query matches only a set of that fact with no relationship rows.
     */
    private Long getIdByCoordinates( final Connection conn, final ValueSet valueSet, final ValueSetItems coord ) throws SQLException
    {
        final String METHOD = "getIdByCoordinates";
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.entering(CLS, "getIdByCoordinates");
        }

        Long id = null;

        if ( valueSet.id == null )
        {
            // The joins fill the %s slot of the SELECT template. Example: one type, one value and
            // one object give 1 + 1 + 3 join placeholders plus 4 in the WHERE clause, nine
            // parameters in all.
            String sql = String.format( getValueSetIdSELECT(), getValueSetIdTYPE( coord.dimensionTypes.size() ) + getValueSetIdVALUE( coord.dimensionValues.size() ) + getValueSetIdOBJECT( coord.valueObjects.size() ) );
            PreparedStatement stmt = conn.prepareStatement( sql );

            // Parameters must be bound in the same order the joins were concatenated: types, then
            // values, then objects, then the fact ID and the counts.
            int pos = 1;
     
            for ( Dimension dimensionType : coord.dimensionTypes )
            {
                stmt.setLong( pos++, dimensionType.dimensionTypeId );
            }
 
            for ( Dimension dimensionValue : coord.dimensionValues )
            {
                stmt.setLong( pos++, dimensionValue.dimensionValueId );

            }
            
            for ( ValueObject valueObject : coord.valueObjects )
            {
                stmt.setLong( pos++, valueObject.valueObjectId );
                stmt.setLong( pos++, valueObject.valueObjectTypeId );
                stmt.setLong( pos++, valueObject.valueObjectRelationshipTypeId );
            }
  
            stmt.setLong( pos++,  valueSet.factId );
            stmt.setInt( pos++, coord.dimensionTypes.size() );
            stmt.setInt( pos++, coord.dimensionValues.size() );
            stmt.setInt( pos++, coord.valueObjects.size() );

            // getIdByQuery closes stmt, and throws if two stored value sets match the same
            // coordinates.
            id = getIdByQuery( conn, "REFERENCE_FACT_VALUE_SET_ID", stmt );
        }
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.exiting(CLS, "getIdByCoordinates", "id="+ id);
        }
        return id;
    }     
       
    /**
     * Returns the id of the single row whose STEREOTYPE equals the given text, or null if there is
     * none. Schema, table and column names are joined into the SQL text, while the stereotype is
     * bound as a parameter; a null stereotype matches no row under "= ?".
     */
    private Long getIdByStereotype( final Connection conn, final String schemaName, final String tableName, final String identity, final String stereotype ) throws SQLException
    {
    	final String METHOD = "getIdByStereotype";
    	
        String sql = "SELECT " + identity + " FROM " + schemaName + "." + tableName + " WHERE STEREOTYPE = ?";
        PreparedStatement stmt = conn.prepareStatement( sql );
        stmt.setString( 1, stereotype );
        
        if (_logger.isLoggable( Level.FINER ))
        {
        	_logger.logp(Level.FINER, CLS, METHOD, "sql:" + sql + ", stereotype="+stereotype);        	
        }

        return getIdByQuery( conn, identity, stmt );
    }
    
    /**
     * Runs stmt and reads the identity column of at most one row: no row gives null, a second row
     * throws. stmt and its result set are closed in every case, so each caller prepares a new
     * statement per lookup.
     */
    private Long getIdByQuery( final Connection conn, final String identity, PreparedStatement stmt ) throws SQLException
    {
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.entering(CLS, "getIdByQuery", identity);
        }
    	
        Long id = null;
        ResultSet rs = null;
 
        try{
            rs = stmt.executeQuery();
            if ( rs.next() )
            {
                id = rs.getLong( identity );
                if ( rs.next() )
                {
                    throw new SQLException("Invalid Response: Too many id values");
                }
            }
        }catch ( SQLException ex )
        {
            throw ex;
        }finally{
            closeSQLItems( stmt, rs );
        }
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.exiting(CLS, "getIdByQuery", "id=:" + id + ",identity="+identity );
        }
        return id;
    }
    
    /**
     * Applies each property with one MERGE keyed by property type and value set. A matched row
     * with a NULL source value is deleted, a matched row with a value is updated, and an unmatched
     * row is inserted only with a value. The statement is prepared once and run once per property;
     * an empty list runs nothing.
     */
    private void updateValueProperties( final Connection conn, final Long valueSetId, final ValueSetItems items ) throws SQLException
    {
        PreparedStatement stmt = null;
 
        try{
            if ( valueSetId != null )
            {         
                String sql = "MERGE INTO CFREFFACT.REFERENCE_FACT_VALUE_SET_PROPERTY AS DST_TBL "
                		+ "USING TABLE ( VALUES ( CAST ( ? AS  VARCHAR(6144) ), CAST ( ? AS  BIGINT ), CAST ( ? AS  BIGINT ) ) ) "
                		+ "SRC_TBL( VALUE, PROPERTY_TYPE_ID, VALUE_SET_ID ) "
                		+ "ON DST_TBL.REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID = SRC_TBL.PROPERTY_TYPE_ID AND    DST_TBL.REFERENCE_FACT_VALUE_SET_ID = SRC_TBL.VALUE_SET_ID "
                		+ "WHEN MATCHED AND SRC_TBL.VALUE IS NULL THEN    DELETE WHEN MATCHED "
                		+ "AND SRC_TBL.VALUE IS NOT NULL "
                		+ "THEN    UPDATE SET VALUE = SRC_TBL.VALUE "
                		+ "WHEN NOT MATCHED AND SRC_TBL.VALUE IS NOT NULL "
                		+ "THEN    INSERT ( VALUE, REFERENCE_FACT_VALUE_SET_PROPERTY_TYPE_ID, REFERENCE_FACT_VALUE_SET_ID )    VALUES( SRC_TBL.VALUE, SRC_TBL.PROPERTY_TYPE_ID, SRC_TBL.VALUE_SET_ID )";
                
                stmt = conn.prepareStatement(sql);
      
                for ( ValueProperty property : items.properties )
                {
                	String value = property.propertyValue;
                	if ( value != null ) //a NULL value makes the MERGE delete the property
                	{
                		stmt.setString(1, property.propertyValue);
                	}
                	else
                	{
                		stmt.setNull(1, java.sql.Types.VARCHAR);
                	}
                
                	// The CAST in the USING clause fixes each parameter's type, so the same
                	// statement accepts a bound NULL for the value.
                	stmt.setLong(2, property.propertyTypeId);
                	stmt.setLong(3, valueSetId);
                	stmt.executeUpdate();                	
                }
                
                closeSQLItems(stmt, null);
            }
        }catch( SQLException ex )
        {
            closeSQLItems( stmt, null );
       
            throw ex;
        }
    }    
    
    /**
     * Overwrites REFERENCE_KEY, the statistics and VALUE_FORM_ID of the row with valueSet.id; the
     * fact id is left as is. With a null id nothing is written.
     */
    private void updateValueSet( final Connection conn, final ValueSet valueSet) throws SQLException
    {
        PreparedStatement stmt = null;
 
        try{
            if ( valueSet.id != null )
            {                
                String sql = "UPDATE CFREFFACT.REFERENCE_FACT_VALUE_SET SET REFERENCE_KEY = ?, VALUE = ?, VALUE_COUNT = ?, VALUE_SUM = ?, VALUE_MEAN = ?, VALUE_MIN = ?, VALUE_MAX = ?, VALUE_SDEV = ?"
                		+ ", VALUE_FIRSTQUARTILE = ?, VALUE_MEDIAN = ?, VALUE_THIRDQUARTILE = ?, VALUE_FORM_ID = ? WHERE REFERENCE_FACT_VALUE_SET_ID = ?";        
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, valueSet.referenceKey);
                stmt.setString(2, valueSet.value);
                stmt.setBigDecimal(3, valueSet.valueCount);
                stmt.setBigDecimal(4, valueSet.valueSum);
                if ( valueSet.valueMean != null )
                {
                	stmt.setDouble(5, valueSet.valueMean);
                }else{
                	stmt.setNull(5, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMin != null )
                {
                	stmt.setDouble(6, valueSet.valueMin);
                }else{
                	stmt.setNull(6, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMax != null )
                {
                	stmt.setDouble(7, valueSet.valueMax);
                }else{
                	stmt.setNull(7, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueSDev != null )
                {
                	stmt.setDouble(8, valueSet.valueSDev);
                }else{
                	stmt.setNull(8, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueFirstQuartile != null )
                {
                	stmt.setDouble(9, valueSet.valueFirstQuartile);
                }else{
                	stmt.setNull(9, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMedian != null )
                {
                	stmt.setDouble(10, valueSet.valueMedian);
                }else{
                	stmt.setNull(10, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueThirdQuartile != null )
                {
                	stmt.setDouble(11, valueSet.valueThirdQuartile);
                }else{
                	stmt.setNull(11, java.sql.Types.DOUBLE);
                }                
                // propertyFormId is never null here, because writeReferenceFactValueSet throws
                // before this point when the form is unknown.
                stmt.setLong(12, valueSet.propertyFormId);
                stmt.setLong(13, valueSet.id);
                
                stmt.executeUpdate();
                
                closeSQLItems(stmt, null);
            }
        }catch( SQLException ex ){
            closeSQLItems( stmt, null );       
            throw ex;
        }
    }
    
    /**
     * Inserts the value set and then one relationship row per object, dimension type and dimension
     * value, all on the caller's connection and so in the open batch. Returns the generated id, or
     * null when valueSet.id was already set or no key came back.
     */
    private Long insertValueSet( final Connection conn, final ValueSet valueSet, final ValueSetItems items ) throws SQLException
    {
        final String METHOD = "insertValueSet";        
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.entering(CLS, "insertValueSet", new Object[] { valueSet, items });
        }
        
        Long valueSetId = null;
        PreparedStatement stmtValueSet = null;
        PreparedStatement stmtValueObject = null;
        PreparedStatement stmtDimensionType = null;
        PreparedStatement stmtDimensionValue = null;
        ResultSet rs = null;
 
        try{
            if ( valueSet.id == null )
            {
                String sql = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_SET ( REFERENCE_FACT_ID, REFERENCE_KEY, VALUE, VALUE_COUNT, VALUE_SUM, VALUE_MEAN, VALUE_MIN"
                		+ ", VALUE_MAX, VALUE_SDEV, VALUE_FIRSTQUARTILE, VALUE_MEDIAN, VALUE_THIRDQUARTILE, VALUE_FORM_ID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
                String sqlOBJECT = "INSERT INTO CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, OBJECT_TYPE_ID, OBJECT_ID, REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID )"
                		+ " VALUES( ?, ?, ?, ? )";
                String sqlTYPE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_TYPE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_TYPE_ID )"
                		+ " VALUES( ?, ? )";
                String sqlVALUE = "INSERT INTO CFREFFACT.REFERENCE_FACT_DIMENSION_VALUE_RELATIONSHIP ( REFERENCE_FACT_VALUE_SET_ID, REFERENCE_DIMENSION_VALUE_ID )"
                		+ " VALUES( ?, ? )";
      
                // The column-name array asks the driver to return REFERENCE_FACT_VALUE_SET_ID as
                // the generated key read below.
                stmtValueSet = conn.prepareStatement(sql, new String[] { "REFERENCE_FACT_VALUE_SET_ID" });
                stmtValueSet.setLong(1, valueSet.factId);
                stmtValueSet.setString(2, valueSet.referenceKey);
                stmtValueSet.setString(3, valueSet.value);
                stmtValueSet.setBigDecimal(4, valueSet.valueCount);
                stmtValueSet.setBigDecimal(5, valueSet.valueSum);
                if ( valueSet.valueMean != null )
                {
                	stmtValueSet.setDouble(6, valueSet.valueMean);
                }else{
                	stmtValueSet.setNull(6, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMin != null )
                {
                	stmtValueSet.setDouble(7, valueSet.valueMin);
                }else{
                	stmtValueSet.setNull(7, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMax != null )
                {
                	stmtValueSet.setDouble(8, valueSet.valueMax);
                }else{
                	stmtValueSet.setNull(8, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueSDev != null )
                {
                	stmtValueSet.setDouble(9, valueSet.valueSDev);
                }else{
                	stmtValueSet.setNull(9, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueFirstQuartile != null )
                {
                	stmtValueSet.setDouble(10, valueSet.valueFirstQuartile);
                }else{
                	stmtValueSet.setNull(10, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueMedian != null )
                {
                	stmtValueSet.setDouble(11, valueSet.valueMedian);
                }else{
                	stmtValueSet.setNull(11, java.sql.Types.DOUBLE);
                }
                if ( valueSet.valueThirdQuartile != null )
                {
                	stmtValueSet.setDouble(12, valueSet.valueThirdQuartile);
                }else{
                	stmtValueSet.setNull(12, java.sql.Types.DOUBLE);
                }                
                stmtValueSet.setLong(13, valueSet.propertyFormId);
                stmtValueSet.executeUpdate();
      
                rs = stmtValueSet.getGeneratedKeys(); 
                if ( rs.next() )
                {
                    valueSet.id = rs.getLong( 1 );
                }
      
                // Without a generated key no relationship rows are written, and the null id
                // returned makes updateValueProperties skip the properties.
                if ( valueSet.id != null )
                {
                    valueSetId = valueSet.id;
                    
                    stmtValueObject = conn.prepareStatement(sqlOBJECT);
                    for ( ValueObject valueObject : items.valueObjects )
                    {  
                        stmtValueObject.setLong(1, valueSet.id);
                        stmtValueObject.setLong(2, valueObject.valueObjectTypeId);
                        stmtValueObject.setLong(3, valueObject.valueObjectId);
                        stmtValueObject.setLong(4, valueObject.valueObjectRelationshipTypeId);
                        stmtValueObject.executeUpdate();                        
                    }
      
                    stmtDimensionType = conn.prepareStatement(sqlTYPE);
                    for ( Dimension dimensionType : items.dimensionTypes )
                    {
                        stmtDimensionType.setLong(1, valueSet.id);
                        stmtDimensionType.setLong(2, dimensionType.dimensionTypeId);
                        stmtDimensionType.executeUpdate();                        
                    }
      
                    stmtDimensionValue = conn.prepareStatement(sqlVALUE);
                    for ( Dimension dimensionValue : items.dimensionValues )
                    {
                        stmtDimensionValue.setLong(1, valueSet.id);
                        stmtDimensionValue.setLong(2, dimensionValue.dimensionValueId);
                        stmtDimensionValue.executeUpdate();                        
                    }
                }
      
                // Only the key result set is closed here; the four statements are closed in
                // finally.
                closeSQLItems(null, rs);
            }
        
        }catch( SQLException ex )
        {
            closeSQLItems( null, rs );
       
            throw ex;
        }finally{
      
            // These close calls can throw SQLException out of finally, which would then replace an
            // exception already being thrown.
            if ( null != stmtValueSet){stmtValueSet.close();}
            if ( null != stmtValueObject){stmtValueObject.close();}
            if ( null != stmtDimensionType){stmtDimensionType.close();}
            if ( null != stmtDimensionValue){stmtDimensionValue.close();}
        }
        if ( _logger.isLoggable( Level.FINER ) )
        {
            _logger.exiting(CLS, "insertValueSet", "valueSetId=" + valueSetId);
        }
        return valueSetId;
    }
   
    /**
     * Closes the result set before its statement and ignores errors from either close; null
     * arguments are skipped.
     */
    private static void closeSQLItems( PreparedStatement stmt, ResultSet rs )
    {
        try{
            if(rs != null){rs.close();}
        }catch( SQLException ex ){}
        
        try{
            if(stmt != null){stmt.close();}     
        }catch( SQLException ex ){}
    }
    
    /*****************************************************************************/
    /*                  B U S I N E S S   L O G I C                              */
    /*                                                                           */
    /*  createJobStep  - Implementation of class that implements BatchJobStepInterface*/
    /*  processJobStep - Implementation of class that implements BatchJobStepInterface*/
    /*  destroyJobStep - Implementation of class that implements BatchJobStepInterface*/
    /*                                                                           */
    /*****************************************************************************/

    public void createJobStep()
    {
    }

    /**
     * Ends the step: sets stop so the row loop exits before reading another row, and deletes the
     * lock file if this instance created it. A lock file made by another instance is left in
     * place. Always returns 0.
     */
    public int destroyJobStep()
    {
       final String METHOD = "destroyJobStep";
       if ( _logger.isLoggable( Level.FINER ) )
       {
           _logger.entering(CLS, METHOD);
       }
       stop = true;
       
       File f = new File(lockFile);
       if ( f != null && f.exists() )
       {
           // A directory at the lock path is only logged; the delete below is still tried if this
           // instance created it.
           if ( f.isDirectory() )
           {
               _logger.logp(Level.SEVERE, CLS, METHOD, "Misconfiguration: Expected " + lockFile + " to be a file, not a directory.");                
           }

           if ( createdLockFile && !f.delete() )
           {
               _logger.logp(Level.SEVERE, CLS, METHOD, "Unable to remove lock file " + lockFile );
           }           
       }
      
       if ( _logger.isLoggable( Level.FINER ) )
       {
           _logger.exiting(CLS, METHOD);
       }
       
        return 0;
    }

    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Takes the lock by creating the lock file and runs the whole transfer only when this call
     * created it; otherwise it logs and returns. Every path that returns normally returns 0, while
     * failures inside the transfer surface as exceptions.
     */
    public int processJobStep() throws Exception
    {
        final String METHOD = "processJobStep";

        File f = new File(lockFile);
        boolean lockCreated;
        try
        {
            // createNewFile returns false when the file already exists and throws IOException when
            // it cannot be created, for example when the directory is missing.
            lockCreated = f.createNewFile();
        }
        catch(IOException e)
        {
            _logger.logp(Level.SEVERE, CLS, METHOD, "Unable to create lock file " + lockFile + ". Terminating." );
            return 0;
        }
        // The check and the creation are one step, so of two instances starting together only one
        // creates the file.
        if ( !lockCreated )
        {
            _logger.logp(Level.SEVERE, CLS, METHOD, "Lock file " + lockFile + " exists. Only one running instance is allowed. Stop the other instance or delete the lock file if the system was abruptly terminated.");
            return 0;            
        }
        else
        {
            try
            {
                // Writes a single character into the file, replacing whatever the file held.
                FileWriter fw = new FileWriter(lockFile);
                fw.write(99);
                fw.close();
            }
            catch(IOException e)
            {
                _logger.logp(Level.SEVERE, CLS, METHOD, "Unable to create lock file " + lockFile + ". Terminating." );
                return 0;
            }
            // Set only after the file was both created and written, and read by destroyJobStep to
            // decide whether to delete it.
            createdLockFile = true;
        }
        processReferenceFactValueSetFlatTable();
        return 0;
    }

    /**
     * Reads the CommitCount property into COMMIT_REC_COUNT; for example CommitCount=1000 makes
     * each transaction hold 1000 rows. Null properties or a non-numeric value keep the current
     * count. Negative and zero values are accepted, which leaves a single commit at the end of the
     * run.
     */
    public void setProperties(Properties propsIn)
    {
    	final String METHOD = "setProperties";
        properties = propsIn;
        
        if ( propsIn == null )
        {
            _logger.logp(Level.SEVERE, CLS, METHOD, "null input properties, defaulting to " + COMMIT_REC_COUNT );
            return;
        }
        
        // Because a default is supplied, getProperty returns the current count as text when the
        // property is absent.
        String strCommitCount = propsIn.getProperty("CommitCount", "" + COMMIT_REC_COUNT );
        if (strCommitCount == null)
        {
            _logger.logp(Level.SEVERE, CLS, METHOD, "Can't find property \"CommitCount\"; defaulting to " +  COMMIT_REC_COUNT );
            return;
        }
      
        try
        {
            COMMIT_REC_COUNT = Integer.valueOf( strCommitCount );              
        }
        catch (NumberFormatException e)
        {
            _logger.logp(Level.SEVERE, CLS, METHOD, "Invalid CommitCount value of " + strCommitCount + ", defaulting to " + COMMIT_REC_COUNT ); 
        }   
        
        _logger.logp(Level.FINEST, CLS, METHOD, "CommitCount=" + COMMIT_REC_COUNT ); 
    }
}
