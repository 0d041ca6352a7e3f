/*
 * Reads and rewrites the typed name/value properties attached to one owning row; a property-type
 * descriptor supplies the property table, its type-id column, the owner key column(s) and the
 * lookup table of type stereotypes. getAll selects an owner's properties, joined to their type
 * stereotype and form. The public upsert compares that result with the caller's set by stereotype:
 * it deletes rows whose type is gone, updates rows whose type is still present and inserts the
 * rest. Each inserted or updated property first passes through validate, which checks that the
 * type exists and that the value fits the type's form. The owner is given as a varargs list of
 * ids, bound by position, so they must follow the order of the owner key columns; all methods are
 * static and share only the logger.
 */
package com.ibm.cf.dao.common;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.EnumLookupType;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * DAO for reading and writing typed properties attached to various objects
 *
 */
public class PropertyDAO
{
	// ===========================================================================//
	// constants
	// ===========================================================================//
	public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n";

	/**
	 * The following enumerated type ensures appropriate usage of the Properties feature.
	 * 
	 *
	 */
	public enum PropertyType
	{
		/**
		 * Each constant binds a property table, the column holding the property's type id, the
		 * column or columns naming the owning object, and the lookup type whose table lists valid
		 * type stereotypes; the address-reference kinds name three owner columns as one
		 * comma-separated string.
		 */
		ACCOUNT_PROPERTY("CFFACT.ACCOUNT_PROPERTY","ACCOUNT_PROPERTY_TYPE_ID","ACCOUNT_ID",StereotypeLookupType.ACCOUNT_PROPERTY_TYPE),
		ACCOUNT_ADDRESS_REF_PROPERTY("CFFACT.ACCOUNT_ADDRESS_REF_PROPERTY","ACCOUNT_ADDRESS_REF_PROPERTY_TYPE_ID","ACCOUNT_ID, ADDRESS_ID, ADDRESS_TYPE_ID",StereotypeLookupType.ACCOUNT_ADDRESS_REF_PROPERTY_TYPE),
		PARTY_PROPERTY("cffact.party_property","party_property_type_id","PARTY_ID",StereotypeLookupType.PARTY_PROPERTY_TYPE),
		PARTY_ADDRESS_REF_PROPERTY("CFFACT.PARTY_ADDRESS_REF_PROPERTY","PARTY_ADDRESS_REF_PROPERTY_TYPE_ID","PARTY_ID, ADDRESS_ID, ADDRESS_TYPE_ID",StereotypeLookupType.PARTY_ADDRESS_REF_PROPERTY_TYPE),
		TRANSACTION_PROPERTY("cffact.TRANSACTION_PROPERTY","TXN_PROPERTY_TYPE_ID","transaction_id",StereotypeLookupType.TRANSACTION_PROPERTY_TYPE),
		FOLIO_PROPERTY("cffolio.folio_property","folio_property_type_id","folio_id",StereotypeLookupType.FOLIO_PROPERTY_TYPE),
		FOLIO_ACTION_HISTORY_PROPERTY("cffolio.folio_action_history_property","folio_action_history_property_type_id","folio_action_history_id",StereotypeLookupType.FOLIO_ACTION_HISTORY_PROPERTY_TYPE),
		FOLIO_ACTION_PROPERTY("cffolio.folio_action_property","folio_action_property_type_id","folio_action_id",StereotypeLookupType.FOLIO_ACTION_PROPERTY_TYPE),
		FOLIO_RELATIONSHIP_PROPERTY("cffolio.folio_relationship_property","folio_relationship_property_type_id","folio_relationship_id",StereotypeLookupType.FOLIO_RELATIONSHIP_PROPERTY_TYPE),
		FOLIO_STATE_PROPERTY("cffolio.folio_state_property","folio_state_property_type_id","folio_state_id",StereotypeLookupType.FOLIO_STATE_PROPERTY_TYPE),
		EVENT_PROPERTY("cffact.event_property","event_property_type_id","event_id",StereotypeLookupType.EVENT_PROPERTY_TYPE),
    	PHYSICAL_OBJECT_PROPERTY("cffact.physical_object_property","physical_object_property_type_id","object_id",StereotypeLookupType.PHYSICAL_OBJECT_PROPERTY_TYPE),
    	GROUP_PROPERTY("cffact.group_property","group_property_type_id","group_id",StereotypeLookupType.GROUP_PROPERTY_TYPE),
    	SPATIAL_PROPERTY("SPATIAL.SPATIAL_LOCATION_PROPERTY","SPATIAL_LOCATION_PROPERTY_TYPE_ID","spatial_location_id",StereotypeLookupType.SPATIAL_LOCATION_PROPERTY_TYPE),
    	DOCUMENT_REF_PROPERTY("CFDOC.DOCUMENT_REF_PROPERTY","DOCUMENT_REF_PROPERTY_TYPE_ID","document_ref_id",StereotypeLookupType.DOCUMENT_REF_PROPERTY_TYPE),
    	TRANSACTION_DISPOSITION_PROPERTY("CFFACT.TRANSACTION_DISPOSITION_PROPERTY","TXN_DISP_PROPERTY_TYPE_ID","TRANSACTION_DISPOSITION_ID",StereotypeLookupType.TRANSACTION_DISPOSITION_PROPERTY_TYPE),
    	REFERENCE_FACT_PROPERTY("CFREFFACT.REFERENCE_FACT_PROPERTY","REFERENCE_FACT_PROPERTY_TYPE_ID","REFERENCE_FACT_ID",StereotypeLookupType.REFERENCE_FACT_PROPERTY_TYPE),
    	REFERENCE_DIMENSION_PROPERTY("CFREFFACT.REFERENCE_DIMENSION_PROPERTY","REFERENCE_DIMENSION_PROPERTY_TYPE_ID","REFERENCE_DIMENSION_VALUE_ID",StereotypeLookupType.REFERENCE_DIMENSION_PROPERTY_TYPE),	
    	WATCHLIST_ITEM_PROPERTY("CFFACT.WATCHLIST_ITEM_PROPERTY","WATCHLIST_ITEM_PROPERTY_TYPE_ID","WATCHLIST_ITEM_ID",StereotypeLookupType.WATCHLIST_ITEM_PROPERTY_TYPE);;
		/**
		 * Fixed per constant at construction and only read through the getters below.
		 */
		private String tableName;
		private String typeColumn;
		private StereotypeLookupType lookupType;
		private String typePrimaryKey;

		/**
		 * Standard constructor
		 * 
		 * @param tableName
		 * @param typeColumn
		 * @param typePrimaryKey
		 * @param lookupType
		 */
		private PropertyType(String tableName, String typeColumn, String typePrimaryKey, StereotypeLookupType lookupType)
		{
			// The constructor takes the owner key columns third and the lookup type fourth, an
			// order that differs from the field declarations; each constant above follows the
			// constructor's order.
			this.tableName = tableName;
			this.typeColumn = typeColumn;
			this.lookupType = lookupType;
			this.typePrimaryKey = typePrimaryKey;
		}

		/** @return database table name */
		public String getTableName()
		{
			return tableName;
		}

		/** @return database column name that contains type */
		public String getTypeColumn()
		{
			return typeColumn;
		}

		/** @return the Type type */
		public StereotypeLookupType getLookupType()
		{
			return lookupType;
		}

		/** @return column(s) identifying the object owning the property */
		public String getTypePrimaryKey()
		{
			// The string is returned exactly as declared, for example "PARTY_ID, ADDRESS_ID,
			// ADDRESS_TYPE_ID", so a caller can paste it straight into a SQL row-value tuple.
			return typePrimaryKey;
		}
	}

	// ===========================================================================//
	// member data
	// ===========================================================================//
	private static final String CLS = PropertyDAO.class.getName();
	/**
	 * The logger is named after the package, not the class, so its level is shared with the
	 * package's other classes; CLS supplies the class name for entering/exiting records.
	 */
	private final static Logger _logger = Logger.getLogger(PropertyDAO.class.getPackage().getName());
    /**
     * This is the message argument attached to the input errors raised by the write paths; delete
     * localises it through G11NUtils, while the private upsert passes the raw key.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PROPERTY";
    
	// ===========================================================================//
	// public methods
	// ===========================================================================//
	// <editor-fold defaultstate="collapsed" desc="getAll">
    /**
     * Gets all of the associated properties for the specified id
     * 
     * @param conn
     * @param lookupType
     * @param id
     * @return the properties found, or null if there are none
     * @throws DAOException
     */
    public static Properties getAll(Connection conn, com.ibm.cf.dao.common.pojo.PropertyType lookupType, Long... id)
        throws DAOException
    {
        final String methodName = "getAll";
        if (_logger.isLoggable(Level.FINER))
        {
            // The argument array is built only when FINER is enabled, avoiding the allocation on
            // every call.
            _logger.entering(CLS, methodName, new Object[]
                { lookupType, id });
        }
        // The connection check runs before any SQL; because the public upsert calls getAll first,
        // the whole read-delete-write sequence goes through this same check.
        DBManager.checkAutoCommitDisabled(conn);
        Properties properties = new Properties();
        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try
        {
            // Builds, for example, "SELECT VALUE, T.STEREOTYPE, F.STEREOTYPE FROM <table> P INNER
            // JOIN <lookup table> T ON P.<typeCol> = T.<typeCol> INNER JOIN CFFACT.PROPERTY_FORM F
            // ... WHERE (<owner cols>) =(?", and the inner joins mean a property row appears only
            // when its type and that type's form both exist.
            StringBuilder sb = new StringBuilder(250);
            sb.append("SELECT VALUE, T.STEREOTYPE, F.STEREOTYPE FROM ").append(lookupType.getTableName())
                .append(" P INNER JOIN ").append(lookupType.getLookupType().getTable()).append(" T ").append("ON P.")
                .append(lookupType.getTypeColumn()).append(" = T. ").append(lookupType.getTypeColumn())
                .append(" INNER JOIN CFFACT.PROPERTY_FORM F ON T.PROPERTY_FORM_ID = F.PROPERTY_FORM_ID ")
                .append(" WHERE (").append(lookupType.getTypePrimaryKey()).append(") =(?");
            // One placeholder is already written, so the loop adds id.length - 1 more; with three
            // ids the tuple ends as "(?,?,?)", matching a three-column owner key.
            for (int i = 1; i < id.length; i++)
            {
                sb.append(",?");
            }
            sb.append(")");
            query = sb.toString();            
            prepStmt = conn.prepareStatement(query);
            int pos = 1;
            // The ids are bound in argument order, so id[0] pairs with the first owner column,
            // id[1] with the second, and so on.
            for (Long idx : id)
            {
                prepStmt.setLong(pos++, idx);
            }
            rs = prepStmt.executeQuery();
            while (rs.next())
            {
                // Column positions follow the SELECT list: 1 is the value, 2 the type stereotype,
                // 3 the form stereotype.
                pos = 1;
                Property prop = new Property();
                prop.setValue(DBManager.getString(rs, pos++));
                Stereotype st = new Stereotype(lookupType.getLookupType());
                st.setValue(DBManager.getString(rs, pos++));
                prop.setType(st);
                prop.setForm(DBManager.getString(rs, pos++));
                properties.addProperty(prop);
            }
        }
        catch (SQLException e)
        {
            // The SQL text is logged with the exception, but callers receive only the generic
            // DATABASE_ERROR reason.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            // Closing in finally releases the result set and statement whether the loop finished
            // or threw.
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        List<Property> palist = properties.getProperty();
        // An owner with no property rows yields null rather than an empty Properties, so callers
        // must test for null.
        Properties result = ((palist != null && palist.size() > 0) ? properties : null);
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    // </editor-fold">
    // <editor-fold defaultstate="collapsed" desc="upsert">
    /**
     * Inserts or performs update on the specified properties
     * 
     * @param conn
     * @param locale
     * @param type
     * @param properties
     * @param id
     * @throws DAOException
     * @throws DAOInputException
     */
    public static void upsert(Connection conn, ULocale locale, com.ibm.cf.dao.common.pojo.PropertyType type, Properties properties, Long... id)
        throws DAOInputException, DAOException
    {
        final String methodName = "upsert";
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object[]
                { conn, locale, type, properties, id });
        }
        // The current rows are loaded first; when getAll returns null, an empty list stands in so
        // the matching loop and the delete pass still work.
        Properties existing = getAll(conn, type, id);
        List<Property> existingProperties = (existing != null ? existing.getProperty() : new ArrayList<Property>());
        List<Property> newProperties = new ArrayList<Property>();
        List<Property> updatedProperties = new ArrayList<Property>();
        if (properties != null && properties.getProperty() != null)
        {
            // Each incoming property is compared against the remaining existing ones; a type match
            // marks it for update, and no match marks it for insert.
            for (Property property : properties.getProperty())
            {
                Iterator<Property> propIter = existingProperties.iterator();
                boolean found = false;
                while (propIter.hasNext())
                {
                    Property ep = propIter.next();
                    // Matching uses case-sensitive equality of stereotype strings, so "Color" and
                    // "color" count as different types.
                    if (ep.getType().getValue().equals(property.getType().getValue()))
                    {
                        updatedProperties.add(property);
                        // Removing the matched row means each existing row matches at most once;
                        // if the caller sends two properties of one existing type, the second
                        // finds no match and is queued for insert.
                        propIter.remove();
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    newProperties.add(property);
                }
            }
        }
        // Whatever is left in existingProperties has a type the caller no longer sent, so it is
        // deleted; with existing {A, B} and incoming {B, C}, A is deleted, B updated and C
        // inserted, and a null input deletes every row.
        for (Property property : existingProperties)
        {
            delete(conn, locale, type, property, id);
        }
		// Deletes run first, then updates, then inserts, all on the caller's connection.
		upsert(conn, locale, type, updatedProperties, true, id);
		upsert(conn, locale, type, newProperties, false, id);
		_logger.exiting(CLS, methodName);
	}
	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="upsert">
	/**
	 * Inserts or performs update on the specified properties
	 * 
	 * @param conn
	 * @param locale
	 * @param type
	 * @param properties
	 * @param update
	 * @param id
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private static void upsert(Connection conn, ULocale locale, com.ibm.cf.dao.common.pojo.PropertyType type, List<Property> properties, boolean update, Long... id)
			throws DAOInputException, DAOException
	{
		final String methodName = "upsert";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, methodName, new Object[]
			{ conn, locale, type, properties, update, id });
		}
		// An empty or null list prepares no statement and returns at once.
		if (properties != null && properties.size() > 0)
		{
			int idCount = id.length;
			String query = null;
			StringBuilder sb = new StringBuilder(400);
			PreparedStatement stmnt = null;
			try
			{
				sb = new StringBuilder(400);
				// With two ids this produces "UPDATE <table> SET (VALUE) = (?) WHERE (<owner
				// cols>, <typeCol>) = (?,?, ?)": placeholder 1 is the value, 2 and 3 the ids, 4
				// the type id.
				if (update)
				{
					sb.append("UPDATE ");
					sb.append(type.getTableName());
					sb.append(" SET (VALUE) = (?) WHERE (");
					sb.append(type.getTypePrimaryKey());
					sb.append(", ");
					sb.append(type.getTypeColumn());
					sb.append(") = (?");
					for (int i = 1; i < idCount; i++)
					{
						sb.append(",?");
					}
					sb.append(", ?)");
				}
				else
				{
					// With two ids this produces "INSERT INTO <table> (VALUE, <owner cols>,
					// <typeCol>) VALUES(? ,?, ?, ?)": the loop adds idCount - 1 marks and the tail
					// adds the last id and the type id, idCount + 2 in all.
					sb.append("INSERT INTO ");
					sb.append(type.getTableName());
					sb.append(" (VALUE, ");
					sb.append(type.getTypePrimaryKey());
					sb.append(", ");
					sb.append(type.getTypeColumn());
					sb.append(") VALUES(? ");
					for (int i = 1; i < idCount; i++)
					{
						sb.append(",?");
					}
					sb.append(", ?, ?)");
				}
				query = sb.toString();
				_logger.fine(query);
				// One prepared statement is reused for the whole list and executed once per
				// property.
				stmnt = conn.prepareStatement(query);
				for (Property property : properties)
				{
					// Null entries in the list are skipped rather than rejected.
					if (property != null)
					{
						// Validation runs before any parameter is bound, so an invalid property
						// stops the loop with the rows before it already written on this
						// connection.
						validate(conn, locale, type, property);
						Long typeId = null;
						if (property.getType() != null)
						{
							// The stereotype text is resolved to its numeric id in the lookup
							// table, because the property table stores the id, not the text.
							GenericTypePOJO propertyTypePOJO = GenericTypeDAO.getByStereotype(conn, type.getLookupType(), property.getType().getValue());
							if (propertyTypePOJO == null)
							{
								throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]
										{ property.getType(), type.getLookupType().getTable() });
							}
							typeId = propertyTypePOJO.getId();
						}

						// Binding order matches both SQL shapes: value first, then each id in
						// owner-column order, then the type id last.
						int pos = 1;
						DBManager.setString(stmnt, pos++, property.getValue());
						for (Long idx : id)
						{
							DBManager.setLong(stmnt, pos++, idx);
						}
						DBManager.setLong(stmnt, pos++, typeId);
						stmnt.executeUpdate();
					}
				}
			}
			catch (SQLDataException e)
			{
				// A SQLDataException, such as a value longer than the column allows, is reported
				// as an input-too-large error.
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[]
				{ OBJECT_TYPE_STRING });
			}
			catch (DuplicateKeyException e)
			{
				// The WebSphere duplicate-key exception is caught before the broader SQLException
				// handler, so it is reported as an input error rather than a database failure.
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION, new Object[]
				{ OBJECT_TYPE_STRING });
			}
			catch (SQLIntegrityConstraintViolationException e)
			{
				// Constraint violations, for example an owner id with no parent row, are likewise
				// turned into input errors.
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]
				{ OBJECT_TYPE_STRING });
			}
			catch (SQLException e)
			{
				// Any other SQL failure becomes the generic DATABASE_ERROR.
				Utils.logException(_logger, CLS, methodName, query, e);
				throw new DAOException(CFReason.DATABASE_ERROR);
			}
			finally
			{
				// The statement is closed whether every execution succeeded or one threw.
				DBManager.close(stmnt);
			}
		}
		_logger.exiting(CLS, methodName);
	}
	// </editor-fold">
	// <editor-fold defaultstate="collapsed" desc="delete">
	/**
	 * Delete properties for the specified property and id.
	 * 
	 * @param conn
	 * @param locale
	 * @param type
	 * @param property
	 * @param id
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	private static void delete(Connection conn, ULocale locale, com.ibm.cf.dao.common.pojo.PropertyType type, Property property, Long... id)
			throws DAOInputException, DAOException
	{
		final String methodName = "delete";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, methodName, new Object[]
			{ conn, locale, type, property, id });
		}
		// One row is deleted per call, keyed by owner ids plus type id, so deleting several
		// properties prepares one statement each.
		int idCount = id.length;
		String query = null;
		StringBuilder sb = new StringBuilder(400);
		PreparedStatement stmnt = null;
		try
		{
			sb = new StringBuilder(400);
			// With two ids this produces "DELETE FROM  <table> WHERE (<owner cols>, <typeCol>) =
			// (?,?,?)": the ids fill the first two marks and the type id the last.
			sb.append("DELETE FROM  ");
			sb.append(type.getTableName());
			sb.append(" WHERE (");
			sb.append(type.getTypePrimaryKey());
			sb.append(", ");
			sb.append(type.getTypeColumn());
			sb.append(") = (?");
			for (int i = 1; i < idCount; i++)
			{
				sb.append(",?");
			}
			sb.append(",?)");
			query = sb.toString();
			_logger.fine(query);
			stmnt = conn.prepareStatement(query);
			// The stereotype is resolved to its id as in the private upsert; an unknown stereotype
			// raises UNKNOWN_STEREOTYPE before anything runs.
			Long typeId = null;
			if (property.getType() != null)
			{
				GenericTypePOJO propertyTypePOJO = GenericTypeDAO.getByStereotype(conn, type.getLookupType(), property.getType().getValue());
				if (propertyTypePOJO == null)
				{
					throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]
					{ property.getType(), type.getLookupType().getTable() });
				}
				typeId = propertyTypePOJO.getId();
			}

			// The ids are bound in owner-column order, followed by the type id.
			int pos = 1;
			for (Long idx : id)
			{
				DBManager.setLong(stmnt, pos++, idx);
			}
			DBManager.setLong(stmnt, pos++, typeId);
			stmnt.executeUpdate();
		}
		catch (SQLIntegrityConstraintViolationException e)
		{
            // The message argument is localised for the caller's locale before it goes into the
            // exception.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[]
            { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
        }
        catch (SQLException e)
		{
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally
		{
			DBManager.close(stmnt);
		}
		_logger.exiting(CLS, methodName);
	}

	// </editor-fold">
	// <editor-fold defaultstate="collapsed" desc="validate">
	public static void validate(Connection conn, ULocale locale, com.ibm.cf.dao.common.pojo.PropertyType propertyType, Property property)
			throws DAOException, DAOInputException
	{
		final String _method = "validate";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLS, _method, new Object[]
			{ conn, locale, propertyType, property });
		}

		// ensure a type is provided
		if (property.getType() == null
				|| StringUtils.isBlank(property.getType().getValue()))
		{
			// Both a missing type and a blank stereotype end here; the error carries the
			// stereotype, or null, and the lookup table name.
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[]
			{ (property.getType() == null ? null : property.getType().getValue()), propertyType.getLookupType().getTable() });
		}

		// The type definition is fetched to learn the form its values must follow; an unknown
		// stereotype yields null and is rejected below.
		GenericTypePOJO defType = PropertyTypeDAO.get(conn, null,
				propertyType.getLookupType(), property.getType().getValue());
		if (defType == null) // invalid type
		{
			throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
					new Object[]
					{ property.getType().getValue(), propertyType.getLookupType().getTable() });
		}

		// value is optional
		if (property.getValue() != null)
		{
			// The form names how the value must be checked; a null value skips every check.
			String form = defType.getForm();

			// property form validation
			if ("datetime".equals(form))
			{
				try
				{
					// The value must parse as an ISO date-time; the parser's CFException is kept
					// as the cause of the validation error.
					StringUtils.convertFromISOFormat("value", property.getValue());
				}
				catch (CFException e)
				{
					DAOInputException daoE = new DAOInputException(
							CFReason.PROPERTY_FORM_VALIDATION_ERROR,
							new Object[]
							{ property.getValue(), property.getType().getValue(),
									defType.getForm() });
					daoE.initCause(e);
					throw daoE;
				}
			}
			else if ("float".equals(form))
			{
				try
				{
					// Float.parseFloat trims surrounding whitespace and accepts forms such as
					// "1e3", "NaN" and "Infinity", so all of these pass; "abc" or "" fail.
					Float.parseFloat(property.getValue());
				}
				catch (NumberFormatException nfe)
				{
					DAOInputException daoE = new DAOInputException(CFReason.PROPERTY_FORM_VALIDATION_ERROR,
		                                                                    new Object[]
		                                                                        { property.getValue(), property.getType().getValue(),
		                                                                                defType.getForm() });
					daoE.initCause(nfe);
					throw daoE;
				}
			}
			else if ("integer".equals(form))
			{
				try
				{
					// Integer.parseInt allows only whole numbers in the 32-bit int range, so "-5"
					// and "+5" pass but "1.0" and "3000000000" fail.
					Integer.parseInt(property.getValue());
				}
				catch (NumberFormatException nfe)
				{
					DAOInputException daoE = new DAOInputException(CFReason.PROPERTY_FORM_VALIDATION_ERROR,
		                                                                    new Object[]
		                                                                        { property.getValue(), property.getType().getValue(),
		                                                                                defType.getForm() });
					daoE.initCause(nfe);
					throw daoE;
				}
			}
			else if ("boolean".equals(form))
			{
				// Only the exact strings "1" and "0" pass; "true", "false" and " 1" are rejected.
				if (!("1".equals(property.getValue()) || "0"
						.equals(property.getValue())))
				{
					throw new DAOInputException(CFReason.PROPERTY_FORM_VALIDATION_ERROR, new Object[]
							{ property.getValue(), property.getType().getValue(),
									defType.getForm() });
				}
			}
			else if ("enum".equals(form))
			{
				// An enum-form type must name its enum table; without one, no value can be checked
				// and the value is rejected.
				if (defType.getEnumTableName() == null)
				{
					throw new DAOInputException(CFReason.PROPERTY_FORM_VALIDATION_ERROR, new Object[]
							{ property.getValue(), property.getType().getValue(),
									defType.getForm() });
				}
				// The value must match a stereotype in the type's enum table, looked up with
				// ENUM_ID as the key column.
				GenericTypePOJO value = GenericTypeDAO.getByStereotype(conn,
						new EnumLookupType(defType.getEnumTableName(), "ENUM_ID"),
						property.getValue());
				if (value == null)
				{
					throw new DAOInputException(CFReason.PROPERTY_FORM_VALIDATION_ERROR, new Object[]
							{ property.getValue(), property.getType().getValue(),
									defType.getForm() });
				}
			}
		}
		// Forms other than the five checked above accept any value without a check.
		_logger.exiting(CLS, _method);
	}
	// </editor-fold>
}
