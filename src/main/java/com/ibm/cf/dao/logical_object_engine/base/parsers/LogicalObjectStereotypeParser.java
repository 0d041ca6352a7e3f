/*
 * Records which definition table is the parent of each table as tables are visited, and converts
 * stereotype names parsed for a logical object into generic type ids. Table execute must be called
 * in traversal order with each parent before its children, because a table's parent is found from
 * the previously visited table and its recorded ancestors. Column execute uses that parent to find
 * the focal column. Values parsed under a stereotype table's STEREOTYPE column are looked up by
 * name, and the resulting ids are moved to the focal column at the same row indexes. The value map
 * belongs to the caller and is changed in place.
 */
package com.ibm.cf.dao.logical_object_engine.base.parsers;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefColumn;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectDefTable;
import com.ibm.cf.dao.logical_object_engine.LogicalObjectUtils;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalColumnParser;
import com.ibm.cf.dao.logical_object_engine.base.ILogicalTableParser;
import com.ibm.cf.dao.logical_object_engine.base.exceptions.LogicalObjectParseException;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class LogicalObjectStereotypeParser implements ILogicalColumnParser, ILogicalTableParser {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\n" + //$NON-NLS-1$
            "PID 5725-P56\n\n" + //$NON-NLS-1$
            "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
            "disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
            "Example Corp.\n\n"; //$NON-NLS-1$

    private static final String CLS = LogicalObjectStereotypeParser.class.getName();
    private static final String PKG = LogicalObjectStereotypeParser.class.getPackage().getName();
    private static final CFMLogger _logger = CFMLogger.getLogger(PKG);

    protected final Connection conn;
    protected final MetadataCache metadataCache;
    /**
     * Parent of each visited table, built by table execute; a table that no ancestor links to has
     * no entry.
     */
    protected Map<LogicalObjectDefTable, LogicalObjectDefTable> mapChildToParent;
    /**
     * Parsed values keyed by metadata column, each an inner map from row index to value.
     */
    protected Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues;
    /**
     * Last table passed to table execute, the starting point for finding the next table's parent.
     */
    protected LogicalObjectDefTable previousTable;

	public LogicalObjectStereotypeParser(Connection conn, MetadataCache metadataCache, Map<MetadataElementPOJO, Map<Long, Object>> mapLogicalObjectValues) {
		this.conn = conn;
		this.metadataCache = metadataCache;
		this.mapChildToParent = new HashMap<LogicalObjectDefTable, LogicalObjectDefTable>();
		this.mapLogicalObjectValues = mapLogicalObjectValues;
	}

	@Override
	public void execute(LogicalObjectDefTable table) throws LogicalObjectParseException {
		final String methodName = "execute"; //$NON-NLS-1$

		_logger.entering( CLS, methodName, table );

        // The first table visited has no previous table and gets no parent.
        if (previousTable != null) {
            if (previousTable.getLinkedTable().contains(table)) {
                mapChildToParent.put(table, previousTable);
            }else{
            	// Walks up the previous table's recorded ancestors to the nearest one that links
            	// this table. E.g. A links B and C, visited A, B, C: B's parent is A directly,
            	// while C is not linked by B, so the walk moves to B's parent A, which links it.
            	LogicalObjectDefTable itr = mapChildToParent.get(previousTable);
	        	while (itr != null)
	        	{
	        		if (itr.getLinkedTable().contains(table)){
	        			mapChildToParent.put(table, itr);
	    	            // Set here too, because this path returns before the assignment below.
	    	            previousTable = table;

	    	            _logger.exiting(CLS, methodName);
	    	    		return;
	        		}
	        		itr = mapChildToParent.get(itr);
	        	}
            }
        }
        previousTable = table;

        _logger.exiting(CLS, methodName);
	}

	/**
	 * Acts only on the STEREOTYPE column of a stereotype table; every other column returns with
	 * nothing changed.
	 */
	@Override
	public void execute(LogicalObjectDefColumn column, LogicalObjectDefTable table) throws LogicalObjectParseException {
		final String methodName = "execute"; //$NON-NLS-1$

		if ( _logger.isLoggable( Level.FINER ) ) {
			_logger.entering( CLS, methodName, new Object[] {column, table} );
		}

        boolean isStereoTypeTable = false;
		try {
            // A metadata failure here is reported as an invalid table definition naming the table.
            isStereoTypeTable = LogicalObjectUtils.isStereoTypeTable(table.getTableName(), metadataCache);
        } catch (MetadataCacheException e) {
            _logger.logp(Level.SEVERE, CLS, methodName, e.getLocalizedMessage(), e); //$NON-NLS-1$
            // Unable to find table in metadata cache
            throw new LogicalObjectParseException(CFReason.LOGOBJ_DEF_INVALID_CFDB_TBL, new Object[] {table.getTableName()}); //$NON-NLS-1$
		}

		// If the lookup name is the STEREOTYPE column then we need to
		// do a reverse lookup to find the type id that this stereotype
		// represents and we need to associate that to the logical object's
		// focal column.
		if ( isStereoTypeTable && "STEREOTYPE".equals( column.getPhysicalField() ) ) { //$NON-NLS-1$

			// The "stereotype" field of the table should be a reference
			// to a focal field of the focal table
			// Get mapped physical table and column of stereotype field.
			String tableName = table.getTableName();
			String columnName = column.getPhysicalField();
			
			MetadataElementPOJO metaStereotypeColumn;
			MetadataElementPOJO metaFocalColumn;
			try {
			    // Mapped columns
				metaStereotypeColumn = metadataCache.getByQI(tableName + "." + columnName); //$NON-NLS-1$

				// Focal columns
				LogicalObjectDefTable lodt = mapChildToParent.get(table);
				// The focal column lives in the parent table, so table execute must already have
				// recorded this table's parent.
				metaFocalColumn = metadataCache.getByQI(lodt.getTableName() + "." + table.getFocalKeyId());
            } catch ( MetadataCacheException e ) {
                _logger.logp( Level.SEVERE, CLS, "execute", e.getLocalizedMessage(), e ); //$NON-NLS-1$
                // Error accessing calculated values
                throw new LogicalObjectParseException( CFReason.INTERNAL_SERVER_ERROR );
            }
			
			// Existing focal values are kept; looked-up ids are added and overwrite only matching
			// row indexes.
			Map<Long, Object> focalValues = mapLogicalObjectValues.get(metaFocalColumn);
			if ( focalValues == null ) {
				focalValues = new HashMap<Long, Object>();
			}

			// Check to see if any values were parsed for stereotype column
			Map<Long, Object> stereotypeValues = mapLogicalObjectValues.get(metaStereotypeColumn);
			// With no stereotype values parsed nothing changes, and the new focal map is dropped.
			if ( stereotypeValues != null ) {
				// For each value parsed for stereotype column, perform look up 
                for ( Long index : stereotypeValues.keySet() ) {
                	Object value = stereotypeValues.get(index);
                	
                    // Null values are skipped, leaving any focal value at that index as it was.
                    if ( value != null ) {
                        String lookupName;
    					GenericTypePOJO typeLookup;
						try {
							lookupName = table.getTableName();
							// The lookup type is the second dot-separated part of the table name,
							// e.g. S.T gives T. A name without a dot, or a part that is not a
							// StereotypeLookupType constant, throws, and the catch below turns
							// that into INTERNAL_SERVER_ERROR.
							lookupName = lookupName.split("\\.")[1];
							
							typeLookup = GenericTypeDAO.getByStereotype( conn, StereotypeLookupType.valueOf(lookupName), value.toString() );
						} catch ( Exception e ) {
							_logger.logp( Level.SEVERE, CLS, "execute", e.getLocalizedMessage(), e ); //$NON-NLS-1$
                            // Unable to resolve stereotype name
                            throw new LogicalObjectParseException( CFReason.INTERNAL_SERVER_ERROR );
						}

						// A name with no matching type is a definition error reported with the
						// value and lookup type.
						if ( typeLookup == null ) {
                            _logger.logp( Level.SEVERE, CLS, "execute", "Invalid Stereotype lookup [" + lookupName + "] for value [" + value + "]");
                            throw new LogicalObjectParseException( CFReason.LOGOBJ_DEF_INVALID_STEREOTYPE, new Object[] {value, lookupName} ); //$NON-NLS-1$
						}

	                    // The id is stored at the same row index as the stereotype value, e.g. a
	                    // name at row 2 becomes an id at row 2 of the focal column.
	                    Long id = typeLookup.getId();

						// Replace stereotype value with ID in the Map 
				    	focalValues.put(index, id);
                    }
                }

				// The stereotype column's entries are dropped, so only the converted ids remain,
				// stored under the focal column.
				mapLogicalObjectValues.remove(metaStereotypeColumn);

				mapLogicalObjectValues.put(metaFocalColumn, focalValues);
			}
		}

		_logger.exiting( CLS, methodName );
	}

    /**
     * Nothing is held per table here, so there is nothing to undo.
     */
    @Override
	public void postProcess(LogicalObjectDefTable table) throws LogicalObjectParseException {
	}

}
