package com.ibm.cf.dao.common;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.BaseLookupType;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.types.TypeCodeDAO;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO used to modify the properties of type codes.
 */
public class GenericTypeDAO
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n"; //$NON-NLS-1$

   private static final String CLS = GenericTypeDAO.class.getName();
   private static final Logger _logger =
      Logger.getLogger(GenericTypeDAO.class.getPackage().getName());

   /**
    * Key in message bundle for the object type for this class
    */
   private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_GENERIC_TYPE"; //$NON-NLS-1$

   /**
    * Concurrent Hash Map used to cache Generic Types that are retrieved using
    * the getByID method to reduce database calls.  ID is only unique within a
    * table but type object is only for a single table.
    */
   private static Map<String, GenericTypePOJO> idCache =
      new ConcurrentHashMap<String, GenericTypePOJO>(1500);

   /**
    * Concurrent Hash Map used to cache Generic Types that are retrieved using
    * the getByStereotype method to reduce database calls.  Stereotype is only
    * unique within a table but type object is only for a single table.
    */
   private static Map<String, GenericTypePOJO> stereotypeCache =
      new ConcurrentHashMap<String, GenericTypePOJO>(1500);

   /**
    * Get a Generic Type Code from the specified table by ID using the
    * specified connection.
    * 
    * @param conn
    *           The connection to use.
    * @param type
    *           The table that contains the record.
    * @param id
    *           The ID to use to retrieve the record.
    * @return The retrieved {@link GenericTypePOJO}
    * @throws DAOException
    */
   public static GenericTypePOJO getByID(Connection conn, BaseLookupType type,
      long id) throws DAOException
   {
      return getByID(conn, type, (ULocale) null, id);
   }

   /**
    * Get a Generic Type Code from the specified table by ID using the specified
    * connection, optionally returning the translated name and description if
    * locale is specified.
    * 
    * @param conn
    *           The connection to use.
    * @param type
    *           The table that contains the record.
    * @param locale
    *           The locale used to translate the name and description, if null
    *           or invalid locale then use the english name and description.
    * @param id
    *           The ID to use to retrieve the record.
    * @return The retrieved {@link GenericTypePOJO}
    * @throws DAOException
    */
   public static GenericTypePOJO getByID(Connection conn, BaseLookupType type,
      ULocale locale, long id) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByID"; //$NON-NLS-1$

      GenericTypePOJO gtDB = null;
      if (_logger.isLoggable(Level.FINER))
      {
         // The trailing null fills the locale slot of the trace, since this overload is logged the
         // same way whether or not a locale was given.
         _logger.entering(CLS, methodName, new Object[]{conn, type, id, null});
      }
      // Check cache if locale is null (cache does not use locale and the
      // results will be invalid if the locale changes and the cache is used)
      String key = null;
      // Only the locale-free lookup touches idCache, so every cached entry holds the untranslated
      // name and description. A translated result must never be stored here, or later callers
      // without a locale would receive another language.
      if (locale == null)
      {
         // The key is the type's name and the ID joined by a colon, for example a type named FOO
         // with ID 42 gives "FOO:42". This keeps equal IDs from different tables apart.
         key = makeIdCacheKey(type, id);
         gtDB = idCache.get(key);
         if (gtDB != null)
         {
            _logger.exiting(CLS, methodName, gtDB);
            // The cached instance itself is returned, not a copy, so every caller without a locale
            // shares the same object.
            return gtDB;
         }
      }

      PreparedStatement st = null;
      ResultSet rs = null;
      String query = null;
      boolean additionalField = type.getAdditionalField() != null;

      try
      {
         // Get the name of the translation table (if locale is not null and is
         // valid - Null means english should be retrieved)
         String tableName = locale == null ? null : TypeCodeDAO
               .getLangTableName(conn, locale);
         StringBuilder sb = new StringBuilder(250);
         // The column order here fixes the positions read back below: name, description,
         // stereotype and order come first. The additional field follows when present, and the
         // translated name and description come last.
         sb.append("SELECT A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER "); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(", A.").append(type.getAdditionalField()); //$NON-NLS-1$
         }
         if (tableName != null)
         {
            // If the tableName is not null then add the translated name and
            // description if found
            sb.append(", B.NAME, B.DESCRIPTION "); //$NON-NLS-1$
         }
         sb.append(" FROM "); //$NON-NLS-1$
         sb.append(type.getTable());
         sb.append(" A "); //$NON-NLS-1$
         // The LEFT OUTER JOIN keeps the base row even when no translation exists for it. In that
         // case B.NAME and B.DESCRIPTION come back null and the base values stay in place.
         if (tableName != null)
         {
            // If the tableName is not null then add the join to the translated
            // table to get the specified language (or english if not found)
            // @formatter:off
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ") //$NON-NLS-1$
              .append(tableName)
              .append(" C WHERE C.SOURCE = '") //$NON-NLS-1$
              .append(type.getTable())
              .append("' ) AS B ON A.") //$NON-NLS-1$
              .append(type.getIdString())
              .append(" = B.CODE_ID "); //$NON-NLS-1$
            // @formatter:on
         }
         sb.append(" WHERE "); //$NON-NLS-1$
         sb.append(type.getIdString());
         sb.append("=?"); //$NON-NLS-1$
         query = sb.toString();
         _logger.fine(query);
         st = conn.prepareStatement(query);
         // When no row matches, null is returned and nothing is cached, so a missing ID is queried
         // again on every call.
         st.setLong(1, id);
         rs = st.executeQuery();

         if (rs.next())
         {
            gtDB = new GenericTypePOJO();
            int pos = 1;
            // The ID is taken from the argument rather than from the result set, because this
            // SELECT does not return the ID column.
            gtDB.setId(new Long(id));
            gtDB.setName(rs.getString(pos++));
            gtDB.setDescription(rs.getString(pos++));
            gtDB.setStereotype(rs.getString(pos++));
            // pos must advance in the same order as the columns were appended to the SELECT, or
            // each value lands in the wrong field.
            gtDB.setOrder(DBManager.getInt(rs, pos++));
            if (additionalField)
            {
               // If stereotype has an additional data field then add it to the
               // record
               gtDB.setAdditionalData(DBManager.getString(rs, pos++));
            }
            if (tableName != null)
            {
               String n = DBManager.getString(rs, pos++);
               // A blank translation does not replace the base text, so an empty translated name
               // still shows the untranslated name.
               if (!StringUtils.isBlank(n))
               {
                  gtDB.setName(n);
               }
               String d = DBManager.getString(rs, pos++);
               if (!StringUtils.isBlank(d))
               {
                  gtDB.setDescription(d);
               }
            }
            // key is non-null only when locale was null.
            if (key != null)
            {
               // Only place into cache if english name and description
               idCache.put(key, gtDB);
            }
         }
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);

      }
      finally
      {
         DBManager.close(rs);
         DBManager.close(st);
      }

      // The exit is logged without the FINER guard used for the entry, unlike the entry above.
      _logger.exiting(CLS, methodName, gtDB);
      return gtDB;
   }

   /**
    * Get a Generic Type Code from the specified table by ID using a new
    * connection from the connection pool.
    * 
    * @param type
    *           The table that contains the record.
    * @param id
    *           The ID to use to retrieve the record.
    * @return The retrieved {@link GenericTypePOJO}
    * @throws DAOException
    */
   public static GenericTypePOJO getByID(StereotypeLookupType type, long id)
      throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByID"; //$NON-NLS-1$
      Connection conn = null;

      try
      {
         conn = DBManager.getConnection();
         // The pooled connection is handed back in the finally block, whether the lookup returns
         // or throws.
         return getByID(conn, type, id);
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {

         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }

   }

   /**
    * Get a Generic Type Code from the specified table by Stereotype using the
    * specified connection.
    * 
    * @param conn
    *           The connection to use.
    * @param type
    *           The table that contains the record.
    * @param stereotype
    *           The Stereotype to use to retrieve the record.
    * @return The retrieved {@link GenericTypePOJO}
    * @throws DAOException
    */
   public static GenericTypePOJO getByStereotype(Connection conn,
      BaseLookupType type, String stereotype) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByStereotype"; //$NON-NLS-1$

      GenericTypePOJO gtDB = null;
      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, type, stereotype});
      }
      // A null stereotype returns null before any cache or database access. A stereotype that is
      // only whitespace trims to an empty string and is still queried.
      if (stereotype == null)
      {
         _logger.exiting(CLS, methodName, null);
         return null;
      }
      // Trimming before building the key makes " X" and "X" share one cache entry and one query
      // value.
      stereotype = stereotype.trim();

      // Stereotype results are always cached, unlike ID results, because this path never applies a
      // translation.
      String key = makeStereotypeCacheKey(type, stereotype);
      gtDB = stereotypeCache.get(key);

      if (gtDB != null)
      {
         _logger.exiting(CLS, methodName, gtDB);
         return gtDB;
      }

      PreparedStatement st = null;
      ResultSet rs = null;
      String query = null;
      boolean additionalField = type.getAdditionalField() != null;

      try
      {
         StringBuilder sb = new StringBuilder(250);
         sb.append("SELECT "); //$NON-NLS-1$
         sb.append(type.getIdString());
         // The trim() calls remove padding that fixed-width columns may add, so the returned text
         // matches the trimmed value used as the key.
         sb.append(", trim(name), trim(description), trim(stereotype), ORDER "); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(", ").append(type.getAdditionalField()); //$NON-NLS-1$
         }
         sb.append(" FROM "); //$NON-NLS-1$
         sb.append(type.getTable());
         // Only the first matching row is used. If a table holds the same stereotype twice, which
         // row comes back depends on the database.
         sb.append(" WHERE stereotype=?"); //$NON-NLS-1$
         query = sb.toString();
         _logger.fine(query);
         st = conn.prepareStatement(query);
         st.setString(1, stereotype);

         rs = st.executeQuery();

         if (rs.next())
         {
            gtDB = new GenericTypePOJO();
            int pos = 1;
            gtDB.setId(new Long(rs.getLong(pos++)));
            gtDB.setName(rs.getString(pos++));
            gtDB.setDescription(rs.getString(pos++));
            gtDB.setStereotype(rs.getString(pos++));
            gtDB.setOrder(DBManager.getInt(rs, pos++));
            if (additionalField)
            {
               // If stereotype has an additional data field then add it to the
               // record
               gtDB.setAdditionalData(DBManager.getString(rs, pos++));
            }
            stereotypeCache.put(key, gtDB);
         }
      }
      catch (SQLDataException e)
      // Ignore the error if the input parameter is wrong.
      {}
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(rs);
         DBManager.close(st);
      }

      _logger.exiting(CLS, methodName, gtDB);
      return gtDB;
   }

   /**
    * Get a Generic Type Code from the specified table by Stereotype using a new
    * connection from the connection pool.
    * 
    * @param type
    *           The table that contains the record.
    * @param stereotype
    *           The Stereotype to use to retrieve the record.
    * @return The retrieved {@link GenericTypePOJO}
    * @throws DAOException
    */
   public static GenericTypePOJO getByStereotype(StereotypeLookupType type,
      String stereotype) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByStereotype"; //$NON-NLS-1$
      Connection conn = null;

      try
      {
         conn = DBManager.getConnection();
         // The connection overload caches results, so calls through this wrapper also fill
         // stereotypeCache.
         return getByStereotype(conn, type, stereotype);
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {
         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }

   }

   /**
    * Get the list of records in the specified table using the specified
    * connection.
    * 
    * @param conn
    *           The connection to use.
    * @param type
    *           The table to retrieve.
    * @return The list of {@link GenericTypePOJO} objects that were retrieved
    *         from the records in the specified table.
    * @throws DAOException
    */
   public static List<GenericTypePOJO> getAll(Connection conn, BaseLookupType type)
      throws DAOException
   {
      // The locale is cast to ULocale so the call resolves to the locale overload and not to
      // another signature.
      return getAll(conn, (ULocale) null, type);
   }

   /**
    * Get the list of records in the specified table using the specified
    * connection, including the translated name and description if the locale is
    * specified.
    * 
    * @param conn
    *           The connection to use.
    * @param locale
    *           The locale used to translate the name and description, if null
    *           or invalid locale then use the english name and description.
    * @param type
    *           The table to retrieve.
    * @return The list of {@link GenericTypePOJO} objects that were retrieved
    *         from the records in the specified table.
    * @throws DAOException
    */
   public static List<GenericTypePOJO> getAll(Connection conn, ULocale locale,
      BaseLookupType type) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getAll"; //$NON-NLS-1$

      PreparedStatement st = null;
      ArrayList<GenericTypePOJO> returnList = new ArrayList<GenericTypePOJO>();
      GenericTypePOJO gtDB = null;
      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, type, locale});
      }

      ResultSet rs = null;
      String query = null;
      boolean additionalField = type.getAdditionalField() != null;
      try
      {
         // Get the name of the translation table (if locale is not null and is
         // valid - Null means english should be retrieved)
         String tableName = locale == null ? null : TypeCodeDAO
               .getLangTableName(conn, locale);
         StringBuilder sb = new StringBuilder(250);
         // Unlike getByID, the ID column is selected first here, so every later position is
         // shifted by one relative to that method.
         sb.append("SELECT A.").append(type.getIdString()) //$NON-NLS-1$
            .append(", A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER "); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(", A.").append(type.getAdditionalField()); //$NON-NLS-1$
         }
         if (tableName != null)
         {
            // If the tableName is not null then add the translated name and
            // description if found
            sb.append(", B.NAME, B.DESCRIPTION "); //$NON-NLS-1$
         }
         sb.append(" FROM "); //$NON-NLS-1$
         sb.append(type.getTable());
         sb.append(" A "); //$NON-NLS-1$
         if (tableName != null)
         {
            // If the tableName is not null then add the join to the translated
            // table to get the specified language (or english if not found)
            // @formatter:off
            sb.append(" LEFT OUTER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ") //$NON-NLS-1$
              .append(tableName)
              .append(" C WHERE C.SOURCE = '") //$NON-NLS-1$
              .append(type.getTable())
              .append("' ) AS B ON A.") //$NON-NLS-1$
              .append(type.getIdString())
              .append(" = B.CODE_ID "); //$NON-NLS-1$
            // @formatter:on
         }
         // There is no ORDER BY, so the list follows whatever order the database returns. The
         // ORDER column is only read into each object.
         query = sb.toString();
         _logger.fine(query);
         st = conn.prepareStatement(query);
         rs = st.executeQuery();

         // An empty table yields an empty list, never null. Results from this method are never put
         // into either cache.
         while (rs.next())
         {
            gtDB = new GenericTypePOJO();
            int pos = 1;
            gtDB.setId(rs.getLong(pos++));
            gtDB.setName(rs.getString(pos++));
            gtDB.setDescription(rs.getString(pos++));
            gtDB.setStereotype(rs.getString(pos++));
            gtDB.setOrder(DBManager.getInt(rs, pos++));
            if (additionalField)
            {
               // If stereotype has an additional data field then add it to the
               // record
               gtDB.setAdditionalData(DBManager.getString(rs, pos++));
            }
            // Replace name and description if translation found
            if (tableName != null)
            {
               String n = DBManager.getString(rs, pos++);
               if (!StringUtils.isBlank(n))
               {
                  gtDB.setName(n);
               }
               String d = DBManager.getString(rs, pos++);
               if (!StringUtils.isBlank(d))
               {
                  gtDB.setDescription(d);
               }

            }
            returnList.add(gtDB);
         }
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);

      }
      finally
      {
         DBManager.close(rs);
         DBManager.close(st);
      }

      _logger.exiting(CLS, methodName, returnList);
      return returnList;
   }

   /**
    * Get the list of records in the specified table using a new connection from
    * the connection pool.
    * 
    * @param type
    *           The table to retrieve.
    * @return The list of {@link GenericTypePOJO} objects that were retrieved
    *         from the records in the specified table.
    * @throws DAOException
    */
   public static List<GenericTypePOJO> getAll(BaseLookupType type) throws DAOException
   {

      // Define a constant for the method name
      final String methodName = "getAll"; //$NON-NLS-1$
      Connection conn = null;
      try
      {
         conn = DBManager.getConnection();
         // This delegates without a locale, so only untranslated names are returned through this
         // wrapper.
         return getAll(conn, type);
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {
         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }
   }

   /**
    * A convenience method to insert a generic type POJO using the specified
    * connection to the datastore.
    * 
    * @param conn
    *           The database connection to use when executing the query.
    * @param locale
    *           The locale used to associate the name and description of the new
    *           entry in the database with the record.
    * @param type
    *           The table to insert the record into.
    * @param gtp
    *           The generic type POJO to insert.
    * @throws DAOException
    * @throws DAOInputException
    * 
    */
   public static void insert(Connection conn, ULocale locale, StereotypeLookupType type,
      GenericTypePOJO gtp) throws DAOException, DAOInputException
   {
      // The duplicate-key flag is false here, so a duplicate always raises DAOInputException. The
      // returned POJO is discarded.
      insert(conn, locale, type, gtp, false);
   }

   /**
    * Insert a generic type POJO using the specified connection to the
    * datastore.
    * 
    * @param conn
    *           The database connection to use when executing the query.
    * @param locale
    *           The locale used to associate the name and description of the new
    *           entry in the database with the record.
    * @param type
    *           The table to insert the record into.
    * @param gtp
    *           The generic type POJO to insert.
    * @param ignoreDuplicateKeyException
    *           If true then exceptions created by an attempt to insert
    *           duplicate records is ignored.
    * 
    * @return The generic type POJO inserted into the datastore.
    * @throws DAOException
    * @throws DAOInputException
    */
   public static GenericTypePOJO insert(Connection conn, ULocale locale,
      BaseLookupType type, GenericTypePOJO gtp, boolean ignoreDuplicateKeyException)
      throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "insert"; //$NON-NLS-1$

      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, type, gtp,
                                                        ignoreDuplicateKeyException});
      }

      // If Stereotype is not modifiable then immediately throw an exception.
      if (!type.isModifiable())
      {
         throw new DAOInputException(CFReason.TABLE_NOT_MODIFIABLE,
            new Object[]{type.getTable()});
      }

      String stereotype = gtp.getStereotype();
      // A null, empty or whitespace-only stereotype is rejected. Elsewhere the stereotype is the
      // lookup key, so a blank one could never be found by getByStereotype.
      if (stereotype == null || stereotype.trim().length() == 0)
      {
         throw new DAOInputException(CFReason.STEREOTYPE_NOT_VALID,
            new Object[]{stereotype});
      }
      boolean additionalField = type.getAdditionalField() != null;

      // @formatter:off
      // Insert the code and, optionally, the additional data column
      StringBuilder sb = new StringBuilder(200);
      // The column list and the placeholders must stay in step: four fixed columns, plus one more
      // only when the type has an additional field.
      sb.append("INSERT INTO ") //$NON-NLS-1$
         .append(type.getTable())
         .append(" (name, description, stereotype, order "); //$NON-NLS-1$
      if (additionalField)
      {
         sb.append(", ").append(type.getAdditionalField()); //$NON-NLS-1$
      }
      sb.append(") values (?,?,?,?"); //$NON-NLS-1$
      if (additionalField)
      {
         sb.append(",?"); //$NON-NLS-1$
      }
      sb.append(")"); //$NON-NLS-1$
      // @formatter:on
      String query = sb.toString();
      _logger.fine(query);
      PreparedStatement stmt = null;
      ResultSet rsKeys = null;
      try
      {
         // RETURN_GENERATED_KEYS is required so the database-assigned ID can be read back after
         // the insert.
         stmt = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
         // Limit the length of string fields
         gtp.setName(StringUtils.truncate(gtp.getName(), CFConstants.NAME_MAX_LENGTH));
         gtp.setDescription(StringUtils.truncate(gtp.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
         int pos = 1;
         DBManager.setString(stmt, pos++, gtp.getName());
         DBManager.setString(stmt, pos++, gtp.getDescription());
         // The stereotype is stored trimmed, matching the trimmed key that getByStereotype queries
         // with.
         DBManager.setString(stmt, pos++, gtp.getStereotype().trim());
         DBManager.setInt(stmt, pos++, gtp.getOrder());
         if (additionalField)
         {
            // If stereotype has an additional data field then add it to the
            // record
            DBManager.setString(stmt, pos++, gtp.getAdditionalData());
         }

         stmt.executeUpdate();
         rsKeys = stmt.getGeneratedKeys();
         // The insert is assumed to produce exactly one generated key, and the first column of
         // that row is taken as the new ID.
         rsKeys.next();
         gtp.setId(new Long(rsKeys.getLong(1)));
         // Insert the name and description for the translated table
         TypeCodeDAO.insert(conn, locale, type.getTable(), gtp.getId());
      }

      catch (SQLDataException e)
      {
         // Any data exception is reported as an over-long stereotype, whichever column actually
         // caused it.
         StringBuilder sb1 = new StringBuilder(200);
         sb1.append("STEREOTYPE(").append(gtp.getStereotype()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
         throw new DAOInputException(CFReason.COLUMN_VALUES_TOO_LONG, new Object[]{sb1
            .toString()});
      }
      catch (SQLIntegrityConstraintViolationException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
            new Object[]{G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
      }
      catch (DuplicateKeyException e)
      {
         if (!ignoreDuplicateKeyException)
         {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOInputException(CFReason.DATABASE_DUPLICATE_KEY_VIOLATION,
               new Object[]{G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
         }
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(rsKeys);
         DBManager.close(stmt);
      }

      // The new record is not added to the cache.

      _logger.exiting(CLS, methodName, gtp);
      return gtp;
   }

   /**
    * A convenience method to add the specified Generic type POJO using a new
    * connection from the connection pool.
    * 
    * @param locale
    *           The locale ot associate with the name and description of the
    *           record.
    * 
    * @param type
    *           The type of the table that contains the record.
    * @param gtp
    *           The {@link GenericTypePOJO} to insert.
    * @throws DAOException
    * @throws DAOInputException
    */
   public static void insert(ULocale locale, StereotypeLookupType type,
      GenericTypePOJO gtp) throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "insert"; //$NON-NLS-1$

      Connection conn = null;
      try
      {
         conn = DBManager.getConnection();
         insert(conn, locale, type, gtp);
      }
      catch (DAOInputException e)
      {
         throw e;
      }
      catch (DAOException e)
      {
         throw e;
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {
         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }

   }

   /**
    * Delete a record from the table.
    * 
    * @param conn
    *           The database connection to use to execute the query.
    * @param locale
    *           The locale used to delete translated name and description
    *           associated with the record.
    * @param type
    *           The Generic Type Code for the table that the record will be
    *           deleted from.
    * @param id
    *           The ID of the entry to delete from the table.
    * @throws DAOInputException
    * @throws DAOException
    */
   public static void delete(Connection conn, ULocale locale, BaseLookupType type,
      Long id) throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "delete"; //$NON-NLS-1$

      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, id});
      }

      // If Stereotype is not modifiable then immediately throw an exception.
      if (!type.isModifiable())
      {
         throw new DAOInputException(CFReason.TABLE_NOT_MODIFIABLE,
            new Object[]{type.getTable()});
      }

      // If the metadata is in the cache then delete it
      GenericTypePOJO existing = getByID(conn, type, id.longValue());
      if (existing != null)
      {
         // getByID with no locale may have just put this entry into idCache, so it is removed here
         // in the same step.
         idCache.remove(makeIdCacheKey(type, id));
         stereotypeCache.remove(makeStereotypeCacheKey(type, existing.getStereotype()));
      }

      // @formatter:off
      StringBuilder sb = new StringBuilder(200);
      sb.append("DELETE FROM ") //$NON-NLS-1$
         .append(type.getTable())
         .append(" WHERE ") //$NON-NLS-1$
         .append(type.getIdString())
         .append(" = ?"); //$NON-NLS-1$
      // @formatter:on
      String query = sb.toString();
      _logger.fine(query);
      PreparedStatement stmt = null;
      try
      {
         stmt = conn.prepareStatement(query);
         stmt.setLong(1, id);
         // The base row is deleted before its translations, both on the same connection.
         stmt.execute();
         TypeCodeDAO.delete(conn, locale, type.getTable(), id);
      }
      catch (SQLIntegrityConstraintViolationException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR,
            new Object[]{type.getTable(), "STEREOTYPE"}); //$NON-NLS-1$
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(stmt);
      }
      _logger.exiting(CLS, methodName);
   }

   /**
    * A convenience method to delete the specified Generic type POJO using a new
    * connection from the connection pool.
    * 
    * @param locale
    *           The locale ot associate with the name and description of the
    *           record.
    * @param type
    *           The type of the table that contains the record.
    * @param id
    *           The ID of the object to delete.
    * @throws DAOInputException
    * @throws DAOException
    */
   public static void delete(ULocale locale, BaseLookupType type, Long id)
      throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "delete"; //$NON-NLS-1$

      Connection conn = null;
      try
      {
         conn = DBManager.getConnection();
         delete(conn, locale, type, id);
      }
      catch (DAOInputException e)
      {
         throw e;
      }
      catch (DAOException e)
      {
         throw e;
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {
         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }

   }

   /**
    * Update the object with new values using the specified connection.
    * 
    * @param conn
    *           The database connection to use to execute the query.
    * @param gtp
    *           The record that will be updated.
    * @param type
    *           The type of the table that contains the record.
    * @return The updated record.
    * @throws DAOException
    */
   public static GenericTypePOJO update(Connection conn, BaseLookupType type,
      GenericTypePOJO gtp) throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "update"; //$NON-NLS-1$

      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, gtp});
      }

      GenericTypePOJO result = null;
      // On a table that is not modifiable, only name, description and order are written; the
      // stereotype and the additional field keep their stored values.
      boolean modifiable = type.isModifiable();
      // If the metadata is in the cache then delete it
      idCache.remove(makeIdCacheKey(type, gtp.getId()));
      GenericTypePOJO existing = getByID(conn, type, gtp.getId().longValue());
      if (existing != null)
      {
         idCache.remove(makeIdCacheKey(type, existing.getId()));
         stereotypeCache.remove(makeStereotypeCacheKey(type, existing.getStereotype()));
      }
      boolean additionalField = type.getAdditionalField() != null;

      // @formatter:off
      StringBuilder sb = new StringBuilder(200);
      // This uses the row-value form SET (a, b) = (?, ?). The placeholders added below must match
      // the columns added here one for one.
      sb.append("UPDATE ") //$NON-NLS-1$
         .append(type.getTable())
         .append(" SET (name, description, order"); //$NON-NLS-1$
      if (modifiable)
      {
         sb.append(", stereotype"); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(", ").append(type.getAdditionalField()); //$NON-NLS-1$
         }
      }
      sb.append(") = (?, ?, ?"); //$NON-NLS-1$
      if (modifiable)
      {
         sb.append(", ?"); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(",?"); //$NON-NLS-1$
         }
      }
      sb.append(") WHERE ") //$NON-NLS-1$
         .append(type.getIdString())
         .append(" = ?"); //$NON-NLS-1$
      // @formatter:on
      String query = sb.toString();
      PreparedStatement stmt = null;
      try
      {
         _logger.fine(query);
         stmt = conn.prepareStatement(query);
         int pos = 1;
         // Limit the length of string fields
         gtp.setName(StringUtils.truncate(gtp.getName(), CFConstants.NAME_MAX_LENGTH));
         gtp.setDescription(StringUtils.truncate(gtp.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
         DBManager.setString(stmt, pos++, gtp.getName());
         DBManager.setString(stmt, pos++, gtp.getDescription());
         DBManager.setInt(stmt, pos++, gtp.getOrder());
         if (modifiable)
         {
            // The stereotype is written exactly as given and is not trimmed, unlike insert.
            DBManager.setString(stmt, pos++, gtp.getStereotype());
            if (additionalField)
            {
               // If stereotype has an additional data field then add it to the
               // record
               DBManager.setString(stmt, pos++, gtp.getAdditionalData());
            }
         }
         // The ID always binds to the last placeholder, in the WHERE clause, whatever number of
         // columns came before it.
         DBManager.setLong(stmt, pos++, gtp.getId());

         stmt.executeUpdate();
         // The row is re-read after the write so the caches hold the stored values rather than the
         // caller's object. This getByID call also re-fills idCache.
         result = getByID(conn, type, gtp.getId().longValue());
         if (result != null)
         {
            String key = makeStereotypeCacheKey(type, result.getStereotype());
            stereotypeCache.put(key, result);
         }
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(stmt);
      }

      _logger.exiting(CLS, methodName, result);

      return result;
   }

   /**
    * Update the object in the datastore using the stereotype as a key using a
    * new connection from the connection pool.
    * 
    * @param type
    *           The type of the table that contains the record.
    * @param gtp
    *           The record that will be updated.
    * @throws DAOInputException
    * @throws DAOException
    */
   public static void update(StereotypeLookupType type, GenericTypePOJO gtp)
      throws DAOException, DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "update"; //$NON-NLS-1$

      Connection conn = null;
      try
      {
         conn = DBManager.getConnection();
         update(conn, type, gtp);
      }
      catch (DAOInputException e)
      {
         throw e;
      }
      catch (DAOException e)
      {
         throw e;
      }
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, null, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      catch (Exception e)
      {
         CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS,
            methodName);
         throw new DAOException(CFReason.UNKNOWN_ERROR,
            new Object[]{e.getLocalizedMessage()});
      }
      finally
      {
         DBManager.returnConnection(conn);
      }

   }

   /**
    * Get the object from the datastore using the name as a key using the
    * provided connection.
    * 
    * @param conn
    *           The database connection to use.
    * @param locale
    *           The locale to use for the name and description of the Generic
    *           Type.
    * @param type
    *           The type of the table to retrieved the Generic Type from.
    * @param name
    *           The name of the object to retrieve
    * @return The retrieved record.
    * @throws DAOException
    */
   public static GenericTypePOJO getByName(Connection conn, ULocale locale,
      StereotypeLookupType type, String name) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByName"; //$NON-NLS-1$
      _logger.entering(CLS, methodName, new Object[]{conn, locale, type, name});
      GenericTypePOJO result = null;

      // Retrieve the name of the language table if one exists otherwise get the
      // generic type from the english table, ignoring name.
      String tableName = locale == null ? null : TypeCodeDAO.getLangTableName(conn,
         locale);
      // Without a translation table the translated branch is skipped and only the untranslated
      // name is searched.
      if (tableName != null)
      {
         String query = null;
         PreparedStatement ps = null;
         ResultSet rs = null;

         try
         {
            StringBuilder sb = new StringBuilder(250);
            // @formatter:off
            sb.append("SELECT A.").append(type.getIdString()) //$NON-NLS-1$
            .append(", A.NAME, A.DESCRIPTION, A.STEREOTYPE, A.ORDER "); //$NON-NLS-1$
            if (tableName != null)
            {
               // If the tableName is not null then add the translated name and
               // description if found
               sb.append(", B.NAME, B.DESCRIPTION "); //$NON-NLS-1$
            }
            sb.append(" FROM "); //$NON-NLS-1$
            sb.append(type.getTable());
            sb.append(" A "); //$NON-NLS-1$
            if (tableName != null)
            {
               // If the tableName is not null then add the join to the
               // translated table to restrict query to the entries in the table
               // in
               // the specified language and with the specified name.
               sb
                  .append(" INNER JOIN (SELECT C.CODE_ID, C.NAME, C.DESCRIPTION FROM ") //$NON-NLS-1$
                  .append(tableName)
                  .append(" C WHERE C.SOURCE = '")  //$NON-NLS-1$
                  .append(type.getTable())
                  .append("' AND C.NAME = ?) AS B ON A.") //$NON-NLS-1$
                  .append(type.getIdString())
                  .append(" = B.CODE_ID "); //$NON-NLS-1$

            }
            query = sb.toString();
            // @formatter:on
            _logger.fine(query);
            ps = conn.prepareStatement(query);
            int pos = 1;
            DBManager.setString(ps, pos++, name);
            rs = ps.executeQuery();

            // Additional data is not read on this path, even when the type defines an additional
            // field.
            if (rs.next())
            {
               result = new GenericTypePOJO();
               pos = 1;
               result.setId(new Long(rs.getLong(pos++)));
               result.setName(rs.getString(pos++));
               result.setDescription(rs.getString(pos++));
               result.setStereotype(rs.getString(pos++));
               result.setOrder(DBManager.getInt(rs, pos++));
               String n = DBManager.getString(rs, pos++);
               if (!StringUtils.isBlank(n))
               {
                  result.setName(n);
               }
               String d = DBManager.getString(rs, pos++);
               if (!StringUtils.isBlank(d))
               {
                  result.setDescription(d);
               }
            }
         }
         catch (SQLDataException e)
         // Ignore the error if the input parameter is wrong.
         {}
         catch (SQLException e)
         {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
         }
         finally
         {
            DBManager.close(rs);
            DBManager.close(ps);
         }
      }
      // The translated lookup also leaves result null after a swallowed SQLDataException, so that
      // case falls back to the untranslated name as well.
      if (result == null)
      {
         // If no name was retrieved in the translated table then just get the
         // generic type according to the english name
         result = getByName(conn, type, name);
      }
      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Get the object from the datastore using the name as a key using the
    * provided connection.
    * 
    * @param conn
    *           The database connection to use.
    * @param type
    *           The type of the table to retrieved the Generic Type from.
    * @param name
    *           The name of the object to retrieve
    * @return The retrieved record.
    * @throws DAOException
    */
   public static GenericTypePOJO getByName(Connection conn, StereotypeLookupType type,
      String name) throws DAOException
   {
      // Define a constant for the method name
      final String methodName = "getByName"; //$NON-NLS-1$
      _logger.entering(CLS, methodName, new Object[]{conn, type, name});
      GenericTypePOJO result = null;
      String query = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      boolean additionalField = type.getAdditionalField() != null;

      try
      {
         StringBuilder sb = new StringBuilder(250);
         sb.append("SELECT "); //$NON-NLS-1$
         sb.append(type.getIdString());
         sb.append(", trim(name), trim(description), trim(stereotype), ORDER "); //$NON-NLS-1$
         if (additionalField)
         {
            sb.append(", ").append(type.getAdditionalField()); //$NON-NLS-1$
         }
         sb.append(" FROM "); //$NON-NLS-1$
         sb.append(type.getTable());
         // The match is exact on the stored name with no trim, while the selected values are
         // trimmed. Only the first matching row is used.
         sb.append(" WHERE name=?"); //$NON-NLS-1$
         query = sb.toString();
         _logger.fine(query);

         ps = conn.prepareStatement(query);
         int pos = 1;
         DBManager.setString(ps, pos++, name);
         ps.execute();
         rs = ps.getResultSet();

         if (rs.next())
         {
            result = new GenericTypePOJO();
            pos = 1;
            result.setId(DBManager.getLong(rs, pos++));
            result.setName(DBManager.getString(rs, pos++));
            result.setDescription(DBManager.getString(rs, pos++));
            result.setStereotype(DBManager.getString(rs, pos++));
            result.setOrder(DBManager.getInt(rs, pos++));
            if (additionalField)
            {
               // If stereotype has an additional data field then add it to the
               // record
               result.setAdditionalData(DBManager.getString(rs, pos++));
            }
         }
      }
      catch (SQLDataException e)
      // Ignore the error if the input parameter is wrong.
      {}
      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(rs);
         DBManager.close(ps);
      }
      _logger.exiting(CLS, methodName, result);
      return result;
   }

   /**
    * Method used to prepopulate the new table with entries from the old table.
    * 
    * @param conn
    *           The database connection to use when making updates to the
    *           tables.
    * @param locale
    *           The locale used for the object type in error messages.
    * @param type
    *           The type of the table to check for entries.
    * @param langTableName
    *           The table to insert the records into.
    * @throws DAOException
    * @throws DAOInputException
    */
   public static void copyExistingEntries(Connection conn, ULocale locale,
      StereotypeLookupType type, String langTableName) throws DAOException,
      DAOInputException
   {
      // Define a constant for the method name
      final String methodName = "copyExistingEntries"; //$NON-NLS-1$

      // The locale is used only for the message text of a constraint error.
      if (_logger.isLoggable(Level.FINER))
      {
         _logger.entering(CLS, methodName, new Object[]{conn, type, langTableName});
      }

      // @formatter:off
      StringBuilder sb = new StringBuilder(250);
      // One translation row is created for every code in the base table, carrying only code_id and
      // source. Name and description are left to the table's defaults.
      sb.append("INSERT INTO ") //$NON-NLS-1$
         .append(langTableName)
         .append("(code_id, source) (select ") //$NON-NLS-1$
         .append(type.getIdString())
         .append(" AS CODE_ID, '")  //$NON-NLS-1$
         .append(type.getTable())
         .append("' AS source FROM ")  //$NON-NLS-1$
         .append(type.getTable())
         .append(')');
      // @formatter:on
      String query = sb.toString();
      PreparedStatement stmt = null;
      try
      {
         stmt = conn.prepareStatement(query);

         _logger.fine(query);
         // Running this twice on the same table can hit a unique constraint. That is reported as
         // DATABASE_CONSTRAINT_VIOLATION.
         stmt.executeUpdate();
      }
      catch (SQLIntegrityConstraintViolationException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION,
            new Object[]{G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
      }

      catch (SQLException e)
      {
         Utils.logException(_logger, CLS, methodName, query, e);
         throw new DAOException(CFReason.DATABASE_ERROR);
      }
      finally
      {
         DBManager.close(stmt);
      }

      _logger.exiting(CLS, methodName);
   }

   /**
    * Helper method to create a cache key for the specified BaseLookupType and
    * ID
    * 
    * @param type
    *           The type used to construct the key.
    * @param id
    *           The ID used to construct the key.
    * @return The constructed key.
    */
   private static String makeIdCacheKey(BaseLookupType type, Long id)
   {
      StringBuffer keyBuffer = new StringBuffer(100);
      // The key format must match makeStereotypeCacheKey: the type's name, a colon, then the
      // value. A null id becomes the text "null".
      keyBuffer.append(type.name()).append(':').append(String.valueOf(id));
      return keyBuffer.toString();
   }

   /**
    * Helper method to create a cache key for the specified BaseLookupType
    * and Stereotype
    * 
    * @param type
    *           The type used to construct the key.
    * @param stereotype
    *           The Stereotype used to construct the key.
    * @return The constructed key.
    */
   private static String makeStereotypeCacheKey(BaseLookupType type, String stereotype)
   {
      StringBuffer keyBuffer = new StringBuffer(100);
      // The stereotype is appended as given. Callers must pass the trimmed value, or the key will
      // not match the one getByStereotype stored.
      keyBuffer.append(type.name()).append(':').append(stereotype);
      return keyBuffer.toString();
   }
}
