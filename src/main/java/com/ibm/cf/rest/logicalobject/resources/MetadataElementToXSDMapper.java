/*
 * Builds XML Schema text from metadata element records read through MetadataElementDAO. A static
 * map, filled once at class load, links datatype names to private static mapper methods found by
 * reflection. map looks up an element's datatype and invokes the matching method, which appends
 * one xsd:element to a shared StringBuilder. createXSD reads an object and its children and emits
 * either a complexType with one element per mappable child, or a single element for the object
 * itself when it has no children. createWodmIoXSD emits a separate input/output schema that
 * imports the object's schema by name. Both run their reads on a non-autocommit connection, commit
 * on success, roll back on failure, and hand the connection back to DBManager in finally.
 */
package com.ibm.cf.rest.logicalobject.resources;

import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementLitePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetadataElementToXSDMapper
{
    /**
     * PKG names the logger and CLS is the source class passed to every logp and exiting call.
     */
    private final static String PKG = MetadataElementToXSDMapper.class.getPackage().getName();
    private final static String CLS = MetadataElementToXSDMapper.class.getName();
	
	/**
	 * Must stay declared above the map field: static fields initialize in textual order, and
	 * building the map logs through this logger, so moving it below would leave it null during
	 * that build.
	 */
	private final static Logger _logger = Logger.getLogger(PKG);

	//
	// Map datatypes to XSD simple type | complex type compositions
	//
	private final static Map<String, Method> METADATA_ELEMENT_TO_XSD = createMetadataElementToXSDMap();
	
	/**
	 * Finds a mapper by name with the fixed (StringBuilder, MetadataElementLitePOJO) parameter
	 * list, logging SEVERE and returning null when the lookup fails.
	 */
	private static Method getMapperMethod(String methodName)
	{
		final String sourceMethod = "getMapperMethod";
		
		Method result = null;
		try
		{
			// getDeclaredMethod searches only methods declared on this class, private ones
			// included, so renaming a mapper or changing its parameters throws
			// NoSuchMethodException here.
			result = MetadataElementToXSDMapper.class.getDeclaredMethod(methodName, new Class[] {StringBuilder.class, MetadataElementLitePOJO.class});
			_logger.fine("getDeclaredMethod(" + methodName + ") results in " + result);
		}
		catch (Throwable e)
		{
		    // A null result is still stored under its key by the caller, so canMap returns true
		    // for that datatype and the later invoke throws, which map catches and logs.
		    _logger.logp(Level.SEVERE, CLS, sourceMethod, "Unexpected exception caught trying to look up the mapper method " + methodName, e);
		}
		
		return result;
	}
	
	/**
	 * Keys are exact lower-case datatype strings and the HashMap lookup is case-sensitive, so a
	 * datatype of "VARCHAR" finds no mapper. Adding a type needs both an entry here and a mapper
	 * method with the shared signature.
	 */
	private static Map<String, Method> createMetadataElementToXSDMap()
	{
		Map<String, Method> result = new HashMap<String, Method>();
		
		result.put("bigint", 		getMapperMethod("longFieldMapper"));
		result.put("binary", 		getMapperMethod("base64BinaryFieldMapper"));
		result.put("bit", 			getMapperMethod("booleanFieldMapper"));
		result.put("blob", 			getMapperMethod("base64BinaryFieldMapper"));
		result.put("char", 			getMapperMethod("stringFieldMapper"));
		result.put("clob", 			getMapperMethod("stringFieldMapper"));
		result.put("date", 			getMapperMethod("dateFieldMapper"));
		result.put("datetime",		getMapperMethod("datetimeFieldMapper"));
		result.put("decimal", 		getMapperMethod("decimalFieldMapper"));
		result.put("double", 		getMapperMethod("doubleFieldMapper"));
		// Both float and double map to xsd:double, while real below maps to xsd:float.
		result.put("float", 		getMapperMethod("doubleFieldMapper"));
		result.put("image", 		getMapperMethod("base64BinaryFieldMapper"));
		result.put("int", 			getMapperMethod("intFieldMapper"));
		result.put("integer", 		getMapperMethod("intFieldMapper"));
		result.put("money", 		getMapperMethod("decimalFieldMapper"));
		result.put("nchar", 		getMapperMethod("stringFieldMapper"));
		result.put("ntext", 		getMapperMethod("stringFieldMapper"));
		result.put("numeric", 		getMapperMethod("decimalFieldMapper"));
		result.put("nvarchar", 		getMapperMethod("stringFieldMapper"));
		result.put("real", 			getMapperMethod("floatFieldMapper"));
		result.put("smalldatetime",	getMapperMethod("datetimeFieldMapper"));
		result.put("smallint", 		getMapperMethod("shortFieldMapper"));
		result.put("smallmoney", 	getMapperMethod("decimalFieldMapper"));
		// st_geometry values are described as plain strings.
		result.put("st_geometry",	getMapperMethod("stringFieldMapper"));
		result.put("string", 		getMapperMethod("stringFieldMapper"));
		result.put("time", 		    getMapperMethod("timeFieldMapper"));
		result.put("timestamp", 	getMapperMethod("datetimeFieldMapper"));
		result.put("varchar", 		getMapperMethod("stringFieldMapper"));
		
		return result;
	}
	
	
	private static void appendCardinalityAttributes(StringBuilder sb
			                                      , MetadataElementLitePOJO pojo)
	{
		Integer minOccurs = pojo.getMin_cardinality();
		
		if (minOccurs != null && minOccurs >= 0)
		{
			sb.append(" minOccurs=\"").append(minOccurs).append("\" ");
			
			Long maxOccurs = pojo.getMax_cardinality();
			if (maxOccurs != null && maxOccurs >= minOccurs)
			{
				sb.append(" maxOccurs=\"").append(maxOccurs).append("\" ");
			}
		}
	}
	
	/**
	 * Reuses the element's max cardinality as the string length: a varchar with max_cardinality 50
	 * yields an anonymous simpleType restricting xsd:string to maxLength 50. A null, zero or
	 * negative value falls back to a plain xsd:string element.
	 */
	private static void stringFieldMapper(StringBuilder sb
			                            , MetadataElementLitePOJO pojo)
	{
		// varchar(x) or nvarchar(x) or char(x). Map to simpleType with restriction on length.
		Long maxOccurs = pojo.getMax_cardinality();
		
		// Both the null case and the non-positive case below produce the same unrestricted
		// element.
		if (maxOccurs != null)
		{
			if (maxOccurs > 0)
			{
				// Here the type is nested inside the element, so unlike doSimpleFieldMapper no
				// type attribute is written.
				sb.append("<xsd:element name=\"").append(pojo.getName()).append("\">");
				sb.append("<xsd:simpleType>");
				sb.append("<xsd:restriction base=\"xsd:string\">");
				sb.append("<xsd:maxLength value=\"").append(maxOccurs).append("\"/>");
				sb.append("</xsd:restriction>");
				sb.append("</xsd:simpleType>");
				sb.append("</xsd:element>");
			}
			else
			{
				doSimpleFieldMapper(sb, pojo, "xsd:string");
			}
		}
		else
		{
			doSimpleFieldMapper(sb, pojo, "xsd:string");
		}
	}
	
	/**
	 * Writes a self-closing element with only name and type, so XSD's default minOccurs and
	 * maxOccurs of 1 apply to every field mapped this way.
	 */
	private static void doSimpleFieldMapper(StringBuilder sb
			                              , MetadataElementLitePOJO pojo
			                              , String xsdType)
	{
		sb.append("<xsd:element name=\"").append(pojo.getName()).append("\" ");
		sb.append(" type=\"").append(xsdType).append("\"/>");
	}

	/**
	 * Reached for decimal, money, numeric and smallmoney.
	 */
	private static void decimalFieldMapper(StringBuilder sb
			                             , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:decimal");
	}
	
	/**
	 * Reached for double and float.
	 */
	private static void doubleFieldMapper(StringBuilder sb
                                        , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:double");
	}

	/**
	 * Reached for both int and integer.
	 */
	private static void intFieldMapper(StringBuilder sb
			                         , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:int");
	}
	
	/**
	 * Reached only for real.
	 */
	private static void floatFieldMapper(StringBuilder sb
			                           , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:float");
	}
	
	/**
	 * Reached for smallint.
	 */
	private static void shortFieldMapper(StringBuilder sb
                                       , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:short");
	}
	
	/**
	 * Reached for bit.
	 */
	private static void booleanFieldMapper(StringBuilder sb
                                         , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:boolean");
	}
	
	private static void base64BinaryFieldMapper(StringBuilder sb
                                              , MetadataElementLitePOJO pojo)
	{
		// For blob, binary, and image datatypes
		doSimpleFieldMapper(sb, pojo, "xsd:base64Binary");
	}
	
	/**
	 * Reached for bigint.
	 */
	private static void longFieldMapper(StringBuilder sb
                                      , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:long");
	}

	/**
	 * Reached for date; time and the datetime family have their own mappers below.
	 */
	private static void dateFieldMapper(StringBuilder sb
                                      , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:date");
	}

	private static void timeFieldMapper(StringBuilder sb
                                      , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:time");
	}

	/**
	 * Reached for datetime, smalldatetime and timestamp, all emitted as xsd:dateTime.
	 */
	private static void datetimeFieldMapper(StringBuilder sb
                                          , MetadataElementLitePOJO pojo)
	{
		doSimpleFieldMapper(sb, pojo, "xsd:dateTime");
	}

	
	/**
	 * Determines whether a mapper method is registered for the datatype of the
	 * specified field, i.e. whether the field can be mapped to an XSD type.
	 * 
	 * @param field the field to check
	 * @return true if the field's datatype can be mapped
	 */
	private static boolean canMap(MetadataElementLitePOJO field)
	{
		// A null datatype also gives false, since no null key is ever stored.
		return METADATA_ELEMENT_TO_XSD.containsKey(field.getDatatype());
	}
	
	/**
	 * Does nothing for an unmappable field; createXSD does its own canMap check so that it can log
	 * the skipped field.
	 */
	private static void map(StringBuilder sb
			              , MetadataElementLitePOJO field)
	{
		final String sourceMethod = "map";
		
		if (canMap(field))
		{
			Method method = METADATA_ELEMENT_TO_XSD.get(field.getDatatype());
			
			try
			{
				// The null receiver works because every mapper is static, and the private mappers
				// may be invoked without setAccessible because the caller is the declaring class.
				method.invoke(null, new Object[] {sb, field});
			    _logger.finer("Mapped " + field.getName() + " of type " + field.getDatatype());
			}
			catch (Throwable e)
			{
			    // An exception thrown inside a mapper arrives here wrapped; whatever the mapper
			    // appended before failing stays in the builder.
			    _logger.logp(Level.SEVERE, CLS, "map", "Unexpected exception caught attempting to execute the method associated with " + field.getDatatype(), e);
			}
			
			
		}
	}
	
	/**
	 * 
	 * @param objectId generate the result for
	 * 
     * @throws DAOException 
     * @throws SQLException 
	 */
	public static String createXSD(final long objectId) throws SQLException, DAOException
	{
		// Returns "" when no object has this id, because the builder is never written to in that
		// case.
		final String methodName = "createXSD";

		String result = "";
		
		// Cleared only after the commit succeeds, so finally rolls back on every exit that happens
		// before it.
		boolean bAbort = true;
		
		Connection conn = null;
		
		try
		{
		    StringBuilder sb = new StringBuilder();
		    
		    conn = DBManager.getConnection();
		    // Autocommit is off so that both DAO reads run in one transaction, ended by the commit
		    // below.
		    conn.setAutoCommit(false);
		    
		    MetadataElementLitePOJO object = MetadataElementDAO.getLiteMetadataElementByID(conn, objectId);
		    if (object != null)
		    {
		    	String objectName = object.getName();
		    
			    Collection<MetadataElementLitePOJO> elements = MetadataElementDAO.getChildrenLiteMetadataElementByID(conn, objectId);
			    
			    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			    sb.append("<xsd:schema");
			    sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
			    // The object name serves as both the target namespace and the obj namespace, so
			    // obj:NAME references resolve to types declared in this same schema.
			    sb.append(" targetNamespace=\"").append(objectName).append("\"");
			    sb.append(" xmlns:obj=\"").append(objectName).append("\"");
			    sb.append(">");
			    
			    // With children, the object becomes a named complexType; without them, it is
			    // emitted directly as a single element.
			    if (elements.size() > 0)
			    {						
					sb.append("<xsd:complexType name=\"").append(objectName).append("\"><xsd:sequence>");
					
					for (MetadataElementLitePOJO element : elements)
					{
						// Unmappable children are logged and left out, so the schema is still
						// produced but lacks those fields.
						if (canMap(element))
						{
							map(sb, element);
						}
						else
						{
							_logger.log(Level.SEVERE, "Cannot map element " + element.getName() + " of type " + element.getDatatype());
						}
					}
					
					sb.append("</xsd:sequence></xsd:complexType>");
			    }
			    else
			    {
			    	// No elements, the "object" we're mapping is likely a simpleType, so:
			    	// -	A complexType only mapping of the object is unnecessary
			    	// -	We'll map the object itself here, in a top-level element.
			    	if (canMap(object))
			    	{
			    		// A childless object is mapped by its own datatype, for example a varchar
			    		// object with max cardinality 20 becomes one string element restricted to
			    		// maxLength 20.
			    		map(sb, object);
			    	}
			    	else
			    	{
						_logger.log(Level.SEVERE, "Cannot map object " + object.getName() + " of type " + object.getDatatype());
			    	}
			    }
			    
			    // The element for the top level object mapping; without children the object's own
			    // element above is already the top-level one, and no obj: type exists for it.
			    if (elements.size() > 0)
			    {
			    	sb.append("<xsd:element name=\"").append(objectName).append("\" type=\"obj:").append(objectName).append("\"/>");
			    }
			    
			    // Close the schema
			    sb.append("</xsd:schema>");
		    }
		    
		    // Commits even though only reads ran, which ends the transaction before the connection
		    // is returned.
		    conn.commit();
		    
		    bAbort = false;
		    
		    // Assigned only after commit, so on any exception result stays "" for the exiting log.
		    result = sb.toString();
		}
		catch (SQLException e)
		{
		    _logger.logp(Level.WARNING, CLS, methodName, "objectId=" + objectId, e);
		    
		    // Rethrown after logging; finally still rolls back and returns the connection.
		    throw e;
		}
		catch (DAOException e)
		{
		    _logger.logp(Level.WARNING, CLS, methodName, "objectId=" + objectId, e);
		    
		    throw e;
		}
		finally
		{
		    try
		    {
		        // A rollback failure is swallowed so it cannot replace the exception already
		        // propagating.
		        if (bAbort && conn != null) { conn.rollback(); }
		    }
		    catch (SQLException ex)
		    {
		        // Ignore
		    }
		    
		    // Runs on every path, including when getConnection itself threw and conn is still
		    // null.
		    DBManager.returnConnection(conn);
	        _logger.exiting(CLS, methodName, result);
		}
		
		return result;
	}
	
    /**
     * Generates the decision operation input/output XSD for the given object. The
     * object's own XSD is imported and CFMessages.xsd is included.
     * 
     * @param objectId
     *   
     * @throws DAOException 
     * @throws SQLException 
     */
    public static String createWodmIoXSD(final Long objectId) throws SQLException, DAOException
    {
        // Reads only the object, not its children, since just the name is needed. For objectName
        // PARTY the target namespace is PARTY-wodm-io, and the schema imports namespace PARTY from
        // PARTY.xsd, which matches the targetNamespace that createXSD gives the same object.
        final String methodName = "createWodmIoXSD";
        
        String result = "";
        boolean bAbort = true;
        Connection conn = null;
        
        try
        {
            StringBuilder sb = new StringBuilder();
            
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            
            // As in createXSD, a missing object leaves the builder empty and the method returns
            // "".
            MetadataElementLitePOJO object = MetadataElementDAO.getLiteMetadataElementByID(conn, objectId);
            if (object != null)
            {
                String objectName = object.getName();
            
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                sb.append("<xsd:schema");
                sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
                // io is this schema's own namespace for InputData and OutputData, while obj points
                // at the imported object schema.
                sb.append(" targetNamespace=\"").append(objectName).append("-wodm-io\"");
                sb.append(" xmlns:io=\"").append(objectName).append("-wodm-io\"");
                sb.append(" xmlns:obj=\"").append(objectName).append("\"");
                sb.append(" xmlns:decisionOperation=\"com.ibm.odm.decision.operation\"");
                sb.append(">");
                
                sb.append("<xsd:import namespace=\"").append(objectName).append("\" schemaLocation=\"").append(objectName).append(".xsd\"/>");
                // io:AssessmentResult, used in OutputData below, is not declared in this schema,
                // so for that reference to resolve the included file must declare it. InputData
                // holds zero or more obj elements named after the object, and each set is wrapped
                // in an element tagged as an IN or OUT decision operation parameter.
                sb.append("<xsd:include schemaLocation=\"CFMessages.xsd\"/>");
                
                // Multiple objects are supported.
                sb.append("<xsd:complexType name=\"InputData\">")
                    .append("<xsd:sequence>")
                    .append("<xsd:element name=\"").append(objectName).append("\" type=\"obj:").append(objectName).append("\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>")
                    .append("</xsd:sequence>")
                    .append("</xsd:complexType>")
                    .append("<xsd:element name=\"inputData\" type=\"io:InputData\" decisionOperation:parameter=\"IN\"/>")
                ;
                
                // Multiple results are collected to support multiple objects.
                sb.append("<xsd:complexType name=\"OutputData\">")
                .append("<xsd:sequence>")
                .append("<xsd:element name=\"resultData\" type=\"io:AssessmentResult\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>")
                .append("</xsd:sequence>")
                .append("</xsd:complexType>")
                .append("<xsd:element name=\"outputData\" type=\"io:OutputData\" decisionOperation:parameter=\"OUT\"/>")
                ;
                
                sb.append("</xsd:schema>");
            }
            
            // Same commit, abort-flag and cleanup sequence as createXSD.
            conn.commit();
            
            bAbort = false;
            
            result = sb.toString();
        }
        catch (SQLException e)
        {
            _logger.logp(Level.WARNING, CLS, methodName, "objectId=" + objectId, e);
            
            throw e;
        }
        catch (DAOException e)
        {
            _logger.logp(Level.WARNING, CLS, methodName, "objectId=" + objectId, e);
            
            throw e;
        }
        finally
        {
            try
            {
                if (bAbort && conn != null) { conn.rollback(); }
            }
            catch (SQLException ex)
            {
                // Ignore
            }
            
            DBManager.returnConnection(conn);
            _logger.exiting(CLS, methodName, result);
        }
        
        return result;
    }

	/**
	 * Builds a detached pojo for main without touching the database; note the argument order, min
	 * cardinality before max.
	 */
	private static MetadataElementLitePOJO makeTestPojo(String name
			                                          , String type
			                                          , Integer scale
			                                          , Integer minOccurs
			                                          , Long maxOccurs)
	{
		MetadataElementLitePOJO result = new MetadataElementLitePOJO();
		
		result.setName(name);
		result.setDatatype(type);
		result.setScale(scale);
		result.setMax_cardinality(maxOccurs);
		result.setMin_cardinality(minOccurs);
		
		return result;
	}
	
	//
	// TEST METHOD (DEVELOPMENT / DEBUGGING)
	//
	public static void main(String[] args)
	{
		System.out.println("You are here.");
		
		// Test setup: PARTY data model:
		MetadataElementLitePOJO[] testPojos = new MetadataElementLitePOJO[]
		{
			makeTestPojo("NAME", "varchar", 50, 1, 1L),
			makeTestPojo("BUSINESS_ADDRESS_LINE1", "varchar", 50, 0, 1L),
			makeTestPojo("BUSINESS_ADDRESS_STREET", "varchar", 50, 0, 1L),
			makeTestPojo("BUSINESS_ADDRESS_CITY", "varchar", 50, 0, 1L),
			makeTestPojo("BUSINESS_ADDRESS_STATE", "varchar", 50, 0, 1L)		
		};
		
		// Mirrors createXSD's complexType layout without a database, but sets no targetNamespace,
		// so the unprefixed type="PARTY" refers to a no-namespace complexType.
		StringBuilder sb = new StringBuilder();
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<xsd:complexType name=\"PARTY\"><xsd:sequence>");
		
		for (MetadataElementLitePOJO testPojo : testPojos)
		{
			// Each test pojo passes 50 as scale and 1L as max cardinality, and stringFieldMapper
			// reads only the max cardinality, so every varchar field comes out with maxLength 1.
			map(sb, testPojo);
		}
		
		sb.append("</xsd:sequence></xsd:complexType>");
		sb.append("<xsd:element name=\"PARTY\" type=\"PARTY\"/>");
		sb.append("</xsd:schema>");

		System.out.println(sb.toString());
	}
}
