package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.EqualAbstractHelper;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBImportManager;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBMetadataExtractor extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n"
			+ "PID 5725-P56\n\n" + "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Corp.\n\n";
	private static final String CLS = DBMetadataExtractor.class.getName();
	private static final String PKG = DBMetadataExtractor.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);
	
	public static ArrayList<MetadataElementPOJO> extractMetadata (long srcSystemId, String resource_location, ArrayList<String> schemas) throws DAOException {
		final String methodName = "extractMetadata";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{srcSystemId, resource_location, schemas});
		}
		Connection srcConn = null;
		ArrayList<MetadataElementPOJO> elements = new ArrayList<MetadataElementPOJO>();
		try {
			srcConn = DBImportManager.getConnection(resource_location);
			// Auto-commit is turned off so that the finally block ends the source transaction
			// explicitly before the connection goes back to the pool.
			srcConn.setAutoCommit(false);
			elements = extractMetadata(srcSystemId, srcConn, schemas);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			// This runs even if getting the connection failed, in which case srcConn is still
			// null.
			DBManager.commitOrRollback(srcConn, true);
			DBImportManager.returnConnection(srcConn);
		}
		
		_logger.exiting(CLS, methodName,  elements);
		return elements;
	}
	
	public static ArrayList<MetadataElementPOJO> extractMetadata(long srcSystemId, Connection srcConn, ArrayList<String> schemas) throws DAOException {
		final String methodName = "extractMetadata";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{srcSystemId, srcConn, schemas});
		}
		Connection conn=null;
		try {
			// A separate connection to the CF database is used for the stereotype lookups. The
			// source connection only supplies metadata.
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			return getSchemas(conn, srcSystemId, schemas, srcConn.getMetaData(), false);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/**
	 * The caller's CF connection is used and is neither committed nor returned here, so the caller
	 * keeps control of its transaction.
	 */
	public static ArrayList<MetadataElementPOJO> extractMetadata(Connection cfdbConn, long srcSystemId, Connection srcConn, ArrayList<String> schemas) throws DAOException {
		final String methodName = "extractMetadata";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{srcSystemId, srcConn, schemas});
		}

		try {
			ArrayList<MetadataElementPOJO> metadata_list  = getSchemas(cfdbConn, srcSystemId, schemas, srcConn.getMetaData(), false);
			return metadata_list;
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} 
	}	
	// Change the datatype to enum for elements whose focal element's table is backed by a stereotype lookup table
	private static void setDataTypeToEnumIfStereoTypeBacked(Connection cfdbConn, ArrayList<MetadataElementPOJO> metadata_list) throws DAOException {
		final String method = "setDataTypeToEnumIfStereoTypeBacked";
		if (_logger.isLoggable(Level.FINER)) _logger.entering(CLS, method, new Object[] {metadata_list});
		// Get the stereotype for "enum" Datatype
		GenericTypePOJO enumDataType = GenericTypeDAO.getByStereotype(cfdbConn,
				StereotypeLookupType.METADATA_ELEMENT_DATATYPE, "enum");
		// Without the enum stereotype no element can be converted, so the pass is skipped and the
		// datatypes stay as extracted.
		if (enumDataType == null) {
			_logger.logp(Level.SEVERE, CLS, method, "Unable to locate Stereotype \"enum\" in table "
					+ StereotypeLookupType.METADATA_ELEMENT_DATATYPE.getTable() + ". ");
			return;
		}
		// Holds schemas, tables and columns by qualified identifier ("schema", "schema.table",
		// "schema.table.column"), so a focal element can be found at any of those levels.
		HashMap<String, MetadataElementPOJO> focalLookupMap = new HashMap<String, MetadataElementPOJO>();

		// Send through all schemas
		for (MetadataElementPOJO mepSchema : metadata_list) {
			focalLookupMap.put(mepSchema.getQualified_identifier(), mepSchema);
			if (mepSchema.hasChildren())
				for (MetadataElementPOJO mepTable : mepSchema.getChildren()) {
					focalLookupMap.put(mepTable.getQualified_identifier(), mepTable);
					if (mepTable.hasChildren())
						for (MetadataElementPOJO mepColumn : mepTable.getChildren()) {
							focalLookupMap.put(mepColumn.getQualified_identifier(), mepColumn);
						}
				}
		}
		HashSet<String> stereoTypeBackedSet = new HashSet<String>();

		// Load up the table names (for which Stereotypes exist) into the Stereotype
		// backed set
		for (int i = 0; i < StereotypeLookupType.values().length; i++) {
			// Names are upper-cased so the later lookup, which also upper-cases, ignores case.
			stereoTypeBackedSet.add(StereotypeLookupType.values()[i].getTable().toUpperCase());
		}

		for (MetadataElementPOJO mep : metadata_list) { // For every schema
			checkAndUpdateEnumFlag(focalLookupMap, mep, stereoTypeBackedSet, enumDataType);
		}

	}

	/**
	 * A MetadataElement might have a focal field that points to another
	 * metadataElement that has a parent_element who's table is <BR>
	 * BACKED by a stereotype lookup table). This method will search for those
	 * cases and change the datatype of the MetadataElement to "enum"
	 * 
	 * @param focalLookupMap
	 *            A complete map of Chapter(schema) DotTable DotColumn accompanied
	 *            by the respective MetadataElement so that Focals can be resolved
	 * @param mep
	 *            MetadataElement that will be changed to enum datatype if
	 *            qualifies
	 * @param stereoTypeBackedSet
	 *            A set of all stereotype backed tables (in uppercase so case
	 *            insensitive)
	 * @param enumDataType
	 *            Already fully loaded stereotype that lists the "enum"
	 *            metadataelementdatatype
	 */
	private static void checkAndUpdateEnumFlag(HashMap<String, MetadataElementPOJO> focalLookupMap,
			MetadataElementPOJO mep, HashSet<String> stereoTypeBackedSet, GenericTypePOJO enumDataType) {
		final String method = "resolveId";
		if (stereoTypeBackedSet != null && mep.getFocal_element() != null) { // If there are no stereotype backed list or
																				// no focal element to search, no point
																				// in doing any additional processing
			MetadataElementPOJO mepFocalElement = focalLookupMap.get(mep.getFocal_element().getQualified_identifier());
			if (mepFocalElement == null) {
				_logger.logp(Level.SEVERE, CLS, method,
						"MetadataElement w/ QualifiedIdentifier " + mep.getFocal_element().getQualified_identifier()
								+ " not found.");
				return;
			}
			// The focal element is a column, so its parent is the referenced table. A table whose
			// qualified identifier, ignoring case, equals a stereotype lookup table name makes the
			// referencing column an enum.
			String strParentTable = mepFocalElement.getParent_element().getQualified_identifier();
			if (stereoTypeBackedSet.contains(strParentTable.toUpperCase())) {
				// change the datatype to ENUM
				GenericTypePOJO gtp = new GenericTypePOJO();
				gtp.setName(enumDataType.getName());
				gtp.setStereotype(enumDataType.getStereotype());
				gtp.setEnumTableName(strParentTable);
				gtp.setId(enumDataType.getId());
				mep.setMetadata_element_datatype(gtp);
			}
		}
		if (mep.hasChildren()) {
			for (MetadataElementPOJO mepChild : mep.getChildren())
				checkAndUpdateEnumFlag(focalLookupMap, mepChild, stereoTypeBackedSet, enumDataType);
		}
	}

	public static ArrayList<MetadataElementPOJO> extractRootMetadata (long srcSystemId, Connection srcConn) throws DAOException {
		final String methodName = "extractMetadata";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLS, methodName, new Object[]{srcSystemId, srcConn});
		}
		Connection conn=null;
		try {
			conn = DBManager.getConnection();
			conn.setAutoCommit(false);
			// Passing null schemas and true returns every source schema with no tables, columns or
			// keys.
			return getSchemas(conn, srcSystemId, null, srcConn.getMetaData(), true);
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	/*
	 * Get the list of schemas, which may have tables, which may have columns.
	 */
	private static ArrayList<MetadataElementPOJO> getSchemas(Connection cfConn, long srcSystemId, ArrayList<String> schemas, DatabaseMetaData md, boolean bJustTheRoot) throws DAOException{
		final String methodName = "getSchemas";

		ArrayList<MetadataElementPOJO> topElements = new ArrayList<>();

		ResultSet rs = null;
		try {
			// if the user did not explicitly provide schemas, automatically import all
			// available schemas
			if(schemas==null||schemas.size()==0) {
			    schemas = new ArrayList<String>();
			    
			    rs = md.getSchemas();
			    while (rs.next()){
			        schemas.add(rs.getString("TABLE_SCHEM"));
			    }
			}
			
			GenericTypePOJO schemaType = GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbschema");
			
		    for (String schemaName: schemas) {
		    	MetadataElementPOJO schemaElement = new MetadataElementPOJO();
		    	schemaElement.setMetadata_element_type(schemaType);
		    	schemaElement.setName(schemaName);
		    	schemaElement.setQualified_identifier(schemaName);
		    	schemaElement.setSystem_id(srcSystemId);
		    	topElements.add(schemaElement);
				if (!bJustTheRoot)
					getTables(cfConn, md, schemaElement);
		    }

			if (!bJustTheRoot)
				getForeignKeys(cfConn, md, topElements);
			// This runs after foreign keys are resolved, because the bands follow the focal links
			// that getForeignKeys sets. When only the root is extracted, schemas have no children
			// list set by getTables.
			setupSequenceBand(topElements);

		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
		}
		// Enum datatype resolution only applies to system id -1
		if (srcSystemId == -1) {
			setDataTypeToEnumIfStereoTypeBacked(cfConn, topElements);
		}
		
		return topElements;
	}
	
	/**
	 * Set up the Sequence Band field that identifies the order of the tables such that dependent tables (tables with foreign keys) follow the tables referenced in the foreign key.
	 * @param schemas The schemas with their contained tables and columns
	 */
	private static void setupSequenceBand(ArrayList<MetadataElementPOJO> schemas) {
		int sequence = 1;
		//Traverse schemas
		for (MetadataElementPOJO schema: schemas) {
			//Traverse tables
			for (MetadataElementPOJO table: schema.getChildren()) {
				// The counter runs across all schemas, so bands are unique and increasing over the
				// whole import, not restarted for each schema.
				sequence = sequenceTable(table, sequence);
			}
		}
	}
	
	/**
	 * Assign the sequence band to the table and assign the sequence bands to the tables referenced by the columns foreign key
	 * @param table
	 * @param sequence
	 */
	private static int sequenceTable(MetadataElementPOJO table, int sequence) {
		return sequenceTable(table, sequence, new IdentityHashMap<MetadataElementPOJO, Boolean>());
	}

	private static int sequenceTable(MetadataElementPOJO table, int sequence, Map<MetadataElementPOJO, Boolean> inProgress) {
		//If sequence band assigned or table already being sequenced bail
		if (table.getSequence_band()!=null) return sequence;
		if (inProgress.put(table, Boolean.TRUE)!=null) return sequence;

		//Traverse all columns
		for (MetadataElementPOJO column: table.getChildren()) {
			//If column is a foreign key referencing another table go and sequence table that is references
			if (column.getFocal_element()!=null)
				if (!eq(column.getParent_element(),column.getFocal_element().getParent_element()))
					sequence = sequenceTable(column.getFocal_element().getParent_element(), sequence, inProgress);
		}
		// Post-increment: this table takes the current band and the next table gets one more. For
		// example, if table A references table B and neither is banded yet, B gets band 1, A gets
		// band 2, and 3 is returned.
		table.setSequence_band(sequence++);
		return sequence;
	}
	
	/**
	 * Get the list of tables for the given schema element, set the metadata element for each table as children of the schema element. Call getColumns and getPrimaryKey for each table.
	 * @param cfConn Connection to the CF database
	 * @param md Metadata for the database that is being imported
	 * @param schemaElement The schema element
	 * @throws DAOException
	 */
	private static void getTables(Connection cfConn, DatabaseMetaData md, MetadataElementPOJO schemaElement) throws DAOException {
		final String methodName = "getTables";
		ResultSet rs = null;
		ArrayList<MetadataElementPOJO> children = new ArrayList<>();
		// The children list is attached before the query runs, so the schema has a list even if
		// the query fails or finds no tables.
		schemaElement.setChildren(children);
	    try {
	    	GenericTypePOJO tableType = GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbtable");
	        rs = md.getTables(null, schemaElement.getQualified_identifier(), null, null);

		    while (rs.next()) {
			    String str=rs.getString("TABLE_TYPE");
			    //TODO support more stuff
			    if(str!=null&&(str.equals("TABLE")||str.equals("VIEW"))){
			    	String tableName = rs.getString("TABLE_NAME");
			    	MetadataElementPOJO tableElement = new MetadataElementPOJO();
			    	tableElement.setMetadata_element_type(tableType);
			    	tableElement.setName(tableName);
			    	tableElement.setParent_element(schemaElement);
			    	tableElement.setQualified_identifier(schemaElement.getQualified_identifier()+'.'+tableName);
			    	tableElement.setSystem_id(schemaElement.getSystem_id());
			    	children.add(tableElement);
			    	
			    	// Columns must be loaded before primary keys, because getPrimaryKey finds its
			    	// columns among the table's children.
			    	getColumns(cfConn, md, schemaElement, tableElement);
			    	getPrimaryKey(cfConn, md, schemaElement, tableElement);
			    }
		    }
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
		}
		return;
	}
	
	/**
	 * Identify and process foreign keys for tables in all schemas. The result is to set the focal element in the columns, this will result a row in the metadata_tree (parent_metadata_element_id, focal_metadata_element_id)
	 * @param cfConn Connection to the CF database
	 * @param md Metadata for the database that is being imported
	 * @param allSchemas The list of all schemas and the tables and columns contained within the schemas
	 * @throws DAOException
	 */
	private static void getForeignKeys(Connection cfConn, DatabaseMetaData md, ArrayList<MetadataElementPOJO> allSchemas) throws DAOException {
		final String methodName = "getForeignKeys";
		GenericTypePOJO fkColumnType = GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbfkey");

		//Map of all tables with key being the qualified name
		HashMap <String,MetadataElementPOJO> map = new HashMap<String,MetadataElementPOJO>();
		//Step one, get every table in every schema
		for (MetadataElementPOJO schema: allSchemas) {
			if(schema.getChildren()==null) continue;
			//Create the map with the qualified name for each table
			for (MetadataElementPOJO table: schema.getChildren()) {
				map.put(table.getQualified_identifier(), table);
			}
		}
		
		//Step two, for each table get the foreign keys
		for (MetadataElementPOJO schema: allSchemas) {
			if(schema.getChildren()==null) continue;
			//Get the foreign keys for each table
			for (MetadataElementPOJO table: schema.getChildren()) {
				ResultSet rs = null;
				try {
					rs = md.getImportedKeys(null, schema.getName(), table.getName());
			        while (rs.next()) {
			        	//The column in the table for the foreign key
			        	String columnName = rs.getString("FKCOLUMN_NAME");
			        	//The sequence number of the key (1=columns 1 in compound key, 2 = column 2 in compound key, etc )
			            int seq = rs.getInt("KEY_SEQ");
			            
			            //Identify the table and column in the referenced table
			            String pkSchemaName = rs.getString("PKTABLE_SCHEM");
			            String pkTableName = rs.getString("PKTABLE_NAME");
			        	String pkColumnName = rs.getString("PKCOLUMN_NAME");
			        	
			        	//Locate the parent (referenced) table using the name in the map and then find the primary key column
			        	MetadataElementPOJO pkTable = map.get(pkSchemaName+"."+pkTableName);
			        	if (pkTable==null) {
			        		_logger.log(Level.WARNING, "Unable to load foreign key for column \"" + columnName + "\" information for table \"" + table.getQualified_identifier() + "\" because the primary schema \"" + pkSchemaName + "\" is not included in the schema collection.");
			        		continue;
			        	}
			        	MetadataElementPOJO pkColumn =pkTable.findDirectChild(pkTable.getQualified_identifier() + '.' + pkColumnName);
			        	//Find the foreign key column in the refernecing table
			        	MetadataElementPOJO fkColumn = table.findDirectChild(table.getQualified_identifier() + '.' + columnName);
			        	
			        	//Set the type to foreign key, the focal element as the primary key column and the sequence number
			        	fkColumn.setMetadata_element_type(fkColumnType);
			        	// The focal link to the primary key column is what later drives sequence
			        	// bands and enum detection.
			        	fkColumn.setFocal_element(pkColumn);
			        	fkColumn.setSequence(seq);
			        }
				} catch (SQLException e) {
					Utils.logException(_logger, CLS, methodName, "getImportedKeys("+schema.getName()+"."+table.getName()+")", e);
				    // Walks the whole chain of chained SQL exceptions, since a driver can attach
				    // more than one.
				    for(SQLException tmp=e;null!=tmp;tmp=tmp.getNextException()){
				        System.out.println("Code: "+tmp.getErrorCode()+" State: "+tmp.getSQLState()+" Message: "+tmp.getMessage());
				        tmp.printStackTrace(System.out);
				    }
					throw new DAOException(CFReason.DATABASE_ERROR);
				} finally {
					DBManager.close(rs);
				}
			}
		}
		return;
	}
	
	/**
	 * For the table element, find the primary key columns and set their metadata element type and sequence number
	 * @param cfConn Connection to the CF database
	 * @param md Metadata for the database that is being imported
	 * @param schemaElement The parent schema element for the table element that is to be processed
	 * @param tableElement The table element for which the primary keys are extracted
	 * @throws DAOException
	 */
	private static void getPrimaryKey(Connection cfConn, DatabaseMetaData md, MetadataElementPOJO schemaElement, MetadataElementPOJO tableElement) throws DAOException {
		final String methodName = "getPrimaryKey";
		ResultSet rs = null;
		GenericTypePOJO columnType = GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbpkey");
	    try {
	        rs = md.getPrimaryKeys(null, schemaElement.getName(), tableElement.getName());

		    while (rs.next()) {
		    	String columnName = rs.getString("COLUMN_NAME");
		    	int seq = rs.getInt("KEY_SEQ");
		    	MetadataElementPOJO element = tableElement.findDirectChild(tableElement.getQualified_identifier()+'.'+columnName);
		    	element.setMetadata_element_type(columnType);
		    	element.setSequence(seq);
		    }
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
		}
		return;
	}

	//TODO support arrays
	private static String convertCustomTypes(String typeName) {
		String tmpStr;
		// DB2 GSE extensions and were potentially others
	    tmpStr = typeName.replace("\"db2gse\".\"","");
	    tmpStr = tmpStr.replace("\"","");
		if (_logger.isLoggable(Level.FINEST))
			_logger.logp(Level.FINEST,CLS, "convertCustomTypes", "Converted("+typeName+") to ("+tmpStr+")");
	    return tmpStr;
	}
	
	private static Map<String,String> oracleTypes = null;
	private static void populateOracleTypes(Connection cfConn) {
		final String method="populateOracleTypes";
		oracleTypes = new HashMap<String,String>();
		
		//Oracle types
		oracleTypes.put("varchar2", "varchar");					//character, varchar, varcharacter
		oracleTypes.put("nvarchar2","varchar");					//nvarchar
		oracleTypes.put("nchar","varchar");						//ncharacter
		oracleTypes.put("timestamp(6)", "timestamp");
		oracleTypes.put("timestamp(6) with local time zone", "timestamp");
		oracleTypes.put("timestamp(6) with time zone", "timestamp");
		//TODO support real, decimal, double(double precision)
		oracleTypes.put("binary_float", "real");
		oracleTypes.put("binary_double", "real");
		oracleTypes.put("number", "real");
		
		//Pull override types from configuration table
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = cfConn.prepareStatement("SELECT VALUE FROM CFCONFIG.SYSTEM_PROPS WHERE STEREOTYPE = 'CF.DI.TypeOverrides'");
			rs = ps.executeQuery();
			if(rs!=null&&rs.next()) {
				String value = rs.getString(1);
				// The override value is a list of "from=to" pairs separated by semicolons, for
				// example "number=decimal;raw=varchar". Values of three characters or fewer are
				// ignored. Each pair replaces or adds a type mapping.
				if(value!=null&&value.length()>3) {
					String [] tuples = value.split(";");
					if(tuples==null)
						_logger.logp(Level.SEVERE,CLS, method, "Ignoring malformed property "+value);
					else {
						for(int i=0; i<tuples.length; i++) {
							String [] assignment = tuples[i].split("=");
							// A pair must split into exactly two non-empty parts; otherwise it is
							// logged and skipped, and the other pairs are still applied.
							if(assignment==null||assignment.length!=2)
								_logger.logp(Level.SEVERE,CLS, method, "Ignoring malformed assignment "+tuples[i]);
							else if(assignment[0].length()<1||assignment[1].length()<1)
								_logger.logp(Level.SEVERE,CLS, method, "Ignoring malformed assignment "+tuples[i]);
							else
								oracleTypes.put(assignment[0], assignment[1]);
						}
					}
				}
			}
		}
		catch(SQLException e) {
			// A failure to read overrides is logged and does not stop the import. The built-in
			// mappings remain in effect.
			_logger.logp(Level.FINEST, CLS, method, "Ignoring SQL error when pulling stereotype CF.DI.TypeOverrides");
		}
		finally {
			try {
				if(ps!=null)ps.close();
				if(rs!=null)rs.close();
			} catch (java.sql.SQLException e) {
				_logger.logp(Level.SEVERE,CLS,method,"Ignoring SQL Exception in final block");
			}
		}
		if (_logger.isLoggable(Level.FINER)) _logger.exiting(CLS, method, oracleTypes);
	}
	
	private static String convertOracleTypes(Connection cfConn, String typeName) {
		// The map is built once on first use and then reused for the life of the class. Later
		// changes to the override property are not picked up until it is reset.
		if(oracleTypes==null) populateOracleTypes(cfConn);
		String convertedType = oracleTypes.get(typeName);
		if(convertedType!=null)
			return convertedType;
		
		return typeName;
	}
	
	//Get column information (includes columns that are primary and foreign keys also)
	private static void getColumns(Connection cfConn,DatabaseMetaData md, MetadataElementPOJO schemaElement, MetadataElementPOJO tableElement) throws DAOException {
		final String methodName = "getColumns";
		ResultSet rs = null;
		ArrayList<MetadataElementPOJO> children = new ArrayList<>();
		tableElement.setChildren(children);
		GenericTypePOJO columnType = GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_TYPE, "dbcolumn");
		try {
			rs=md.getColumns(null, schemaElement.getName(), tableElement.getName(), null);
			while(rs.next()) {
				String colName = rs.getString("COLUMN_NAME");
		    	MetadataElementPOJO column = new MetadataElementPOJO();
		    	
		    	// Type names are lower-cased before lookup because the mapping keys are lower
		    	// case.
		    	String typeName = rs.getString("TYPE_NAME").toLowerCase();
		    	//TODO handle common custom types (nvarchar, ntext, etc)
		    	typeName = convertOracleTypes(cfConn,typeName);

		    	//Remove 'identity' from SMALLINT identity
		    	String identityText = "identity";
		    	// Removes the first "identity" and trims, for example "smallint identity" becomes
		    	// "smallint", so the stereotype lookup uses the base type.
		    	if(typeName.indexOf(identityText)>=0) 
		    		typeName = typeName.replaceFirst(identityText, "").trim();
		    	typeName = convertCustomTypes(typeName);
		    	column.setMetadata_element_datatype(GenericTypeDAO.getByStereotype(cfConn, StereotypeLookupType.METADATA_ELEMENT_DATATYPE, typeName));
		    	column.setMetadata_element_type(columnType);
		    	column.setName(colName);
		    	column.setParent_element(tableElement);
		    	column.setQualified_identifier(tableElement.getQualified_identifier()+'.'+colName);
		    	column.setSystem_id(tableElement.getSystem_id());
		    		
		    	long columnSize = rs.getLong("COLUMN_SIZE");

		    	// if column size does not apply skip
		    	// if no stereotype, means we are not capturing that data type yet
		    	if (rs.wasNull() || column.getMetadata_element_datatype() == null) { 
				}
		    	else {
			    	// IS_NULLABLE "NO" means a value is required, so the minimum cardinality is 1.
			    	// "YES" or an empty value gives 0.
			    	if(rs.getString("IS_NULLABLE").equals("NO".intern()))
			    		column.setMin_cardinality((short)1);
			    	else
			    		column.setMin_cardinality((short)0);			    
			    	column.setMax_cardinality(columnSize);
			    	// DECIMAL_DIGITS is the scale and is read only for decimal types.
			    	if (column.isDecimalType()) column.setScale((short)rs.getInt("DECIMAL_DIGITS"));
		    	}
		    	
		    	children.add(column); 
			}
		} catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, null, e);		
			throw new DAOException(CFReason.DATABASE_ERROR);
		} finally {
			DBManager.close(rs);
		}
	}
}
