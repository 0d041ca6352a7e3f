package com.ibm.cf.dao.account;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.Product;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.RemoteKeyReferenceDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.RemoteKeyReference;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the Product DAO used for the CRUD and Search operations to the Product Table.
 *
 */
public class ProductDAO {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n" +
      "(C) Copyright Acme Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Corp.\n\n";

   private final static String CLS = ProductDAO.class.getName();
   private final static String PKG = ProductDAO.class.getPackage().getName();
   private final static Logger _logger = Logger.getLogger(PKG);

   private final static String OBJECT_TYPE_STRING = "OBJECT_TYPE_PRODUCT";

   private final static String BASE_SELECT =
       "SELECT INT(ROWNUMBER() OVER(ORDER BY A.PRODUCT_ID ASC)) as ROWNUM, " +
       "A.PRODUCT_ID, A.NAME, A.DESCRIPTION, " +
       "B.STEREOTYPE AS TYPE, " +
       "C.STEREOTYPE AS LOB ";

   /**
    * The inner join on PRODUCT_TYPE leaves out products without a matching type row. The outer
    * join keeps products that have no line of business.
    */
   private final static String BASE_FROM =
       "FROM CFFACT.PRODUCT A " +
       "INNER JOIN CFFACT.PRODUCT_TYPE B " +
       "ON A.PRODUCT_TYPE_ID = B.PRODUCT_TYPE_ID " +
       "LEFT OUTER JOIN CFFACT.LINE_OF_BUSINESS C " +
       "ON A.LINE_OF_BUSINESS_ID = C.LINE_OF_BUSINESS_ID ";

   /**
    * Fetch details of a product based on the Product Id (The Local Product Id in the DB)
    *
    * @param conn JDBC connection object.
    * @param id Product Id
    * @return Product object.
    * @throws DAOException Standard DAO Exception.
    */
   public static Product getProductByID(Connection conn, Long id) throws DAOException {
       final String methodName = "getProductByID";

       if (_logger.isLoggable(Level.FINER)) {
           _logger.entering(CLS, "getProductByID", new Object[] { conn, id });
       }

       Product product = null;
       String query = null;
       PreparedStatement prepStmt = null;
       ResultSet rs = null;

       try {
           query = BASE_SELECT +
                   BASE_FROM +
                   "WHERE PRODUCT_ID = ?";
           _logger.fine(query);
           prepStmt = conn.prepareStatement(query);
           prepStmt.setLong(1, id);
           rs = prepStmt.executeQuery();
           // process the result set
           product = processSingleResultSet(conn, rs);

           // When a remote key reference exists, it is copied onto the product, and the remote
           // system is reported as the local federation.
           if (product != null) {
               RemoteKeyReference rk = RemoteKeyReferenceDAO.getRemoteKey(conn, product.getId(),
                                                                      "product");
               if (rk != null) {
                   product.setRemoteKey(rk.getRemoteKey());
                   product.setRemoteSystemId(CFConstants.LOCAL_FEDERATION_ID);
               }
           }
       } catch (SQLException e) {
           Utils.logException(_logger, CLS, "getProductByID", query, e);
           throw new DAOException(CFReason.DATABASE_ERROR);
       } finally {
           DBManager.close(rs);
           DBManager.close(prepStmt);
       }
       _logger.exiting(CLS, "getProductByID");
       return product;
   }

   /**
    * Handles opening and closing the DB connection, otherwise this method is nearly identical
    * to getProductByID
    *
    * @param id Product Id
    * @return Product object.
    * @throws DAOException Standard DAO Exception.
    */
   public static Product getProductByID(Long id) throws DAOException {
       final String methodName = "getProductByID";

       // The connection is handed back in finally on every path. It is still null here if
       // getConnection failed.
       Connection conn = null;
       try {
           conn = DBManager.getConnection();
           return getProductByID(conn, id);
       } catch (SQLException e) {
           Utils.logException(_logger, CLS, "getProductByID", null, e);
           throw new DAOException(CFReason.DATABASE_ERROR);
       } finally {
           DBManager.returnConnection(conn);
       }
   }

   /**
    * Handles processing of multiple result sets
    */
   private static List<Product> processMultipleResultSet(Connection conn, ResultSet rs) 
      throws DAOException, SQLException {

      List<Product> products = new ArrayList<Product>();

      while (rs.next()) {

         Product product = new Product();
         // Columns are read by position, so this order must match BASE_SELECT: ROWNUM, PRODUCT_ID,
         // NAME, DESCRIPTION, TYPE, LOB. Searches that add a selectClause place their extra
         // columns after these.
         int pos = 1;
         pos++; // skip the ROWNUM column

         product.setId(rs.getLong(pos++));

         product.setName(DBManager.getString(rs, pos++));

         product.setDescription(DBManager.getString(rs, pos++));

         product.setType(rs.getString(pos++));
         // LOB comes from a left outer join and is null when the product has none. In that case
         // the product's line of business is left untouched.
         String lob = DBManager.getString(rs, pos++);
         if (lob != null) {
             product.setLineOfBusiness(lob);
         }

         products.add(product);
      }
      return products;
   }

   /**
    * Handles processing of a single result set
    */
   private static Product processSingleResultSet(Connection conn, ResultSet rs)
      throws DAOException, SQLException {

      // With several rows, the first one in PRODUCT_ID order is returned. The result is null when
      // there are no rows.
      Product product = null;
      List<Product> products = processMultipleResultSet(conn, rs);
      if (products.size() == 0) {
         return null;
      } else {
         product = products.get(0);
      }
      return product;
   }

   /**
    * Insert or Update into the PRODUCT table
    *
    * @param conn JDBC Connection Object
    * @param locale User's Locale
    * @param product Product Pojo with all the details
    * @throws DAOException DAO exception wrapping the SQL Exception.
    * @throws DAOInputException DAOException indicating there is some problem with the input data.
    */
   public static void insertOrUpdate(Connection conn,
                                     ULocale locale,
                                     Product product)
      throws DAOException, DAOInputException {
      final String methodName = "insertOrUpdate";
      if (_logger.isLoggable(Level.FINE)) {
         _logger.entering(CLS, "insertOrUpdate", new Object[] {conn,locale, product});
      }
      // A null product is ignored without error.
      if (product != null) {
         String query = null;
         PreparedStatement ps = null;
         ResultSet rs = null;
         try {
             boolean insert = false;
             Long id = product.getId();
             Long remoteSystemId = product.getRemoteSystemId();
             String remoteKey = product.getRemoteKey();
             // An insert is chosen when there is no local id and the remote key pair is
             // incomplete.
             if ( (id == null) && ( (remoteSystemId == null) || (remoteKey == null) ||
                                    (remoteKey.trim().length() == 0) )) {
                 // No Ids => insert
                insert = true;
             } else if ( (id != null) && ( (remoteSystemId == null) ||
                                           (CFConstants.LOCAL_FEDERATION_ID.equals(remoteSystemId)) ) ) {
                 // Local Product Id specified, check for record existence
                 boolean found = isExist(conn, id);
                 if (!found) {
                    CFReason.OBJECT_NOT_FOUND.log(new String[] {String.valueOf(id)}, _logger, CLS, "insertOrUpdate");
                    throw new DAOInputException(CFReason.OBJECT_NOT_FOUND, new String[] {String.valueOf(id)});
                 }
             } else if ( (id == null) && (remoteSystemId != null) && 
                         (remoteKey != null) && (remoteKey.trim().length() != 0) ) {
                 RemoteKeyReference localObjectId = RemoteKeyReferenceDAO.getLocalObjectId(conn,
                                                                                      "product",
                                                                                      remoteSystemId,
                                                                                      remoteKey);
                 if (localObjectId != null) {
                     if (!localObjectId.getObjectType().equals("product")) {
                         CFReason.RK_MISMATCHING_TYPE.log(new String[] {remoteKey}, _logger, CLS, "insertOrUpdate");
                         throw new DAOInputException(CFReason.RK_MISMATCHING_TYPE,
                                                     new Object[] {remoteKey,
                                                                   ObjectType.TRANSACTION.value(),
                                                                   localObjectId.getObjectType()});
                     }
                     // Found a RK to ID mapping; Get local PRODUCT ID
                     id = localObjectId.getObjectId();
                     // From here on the product is treated as local, so later reads and writes use
                     // the local id.
                     product.setId(id);
                     product.setRemoteSystemId(CFConstants.LOCAL_FEDERATION_ID);
                 } else {
                     insert = true;
                 }
             }
             // Type and line of business names are resolved to ids before any write. An unknown
             // name aborts with UNKNOWN_STEREOTYPE, and a null name stores a null id.
             Long typeId = null;
             if (product.getType() != null) {
                 GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
                                                            StereotypeLookupType.PRODUCT_TYPE,
                                                            product.getType());
                 if (pojo == null) {
                     throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                                                 new Object[] {product.getType(),
                                                               StereotypeLookupType.PRODUCT_TYPE.getTable()});
                 } else {
                     typeId = pojo.getId();
                 }
             }
             Long LOBId = null;
             if (product.getLineOfBusiness() != null) {
                GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn,
                                                            StereotypeLookupType.LINE_OF_BUSINESS,
                                                            product.getLineOfBusiness());
                if (pojo == null) {
                    throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE,
                                                new Object[] {product.getLineOfBusiness(),
                                                              StereotypeLookupType.LINE_OF_BUSINESS.getTable()});
                } else {
                    LOBId = pojo.getId();
                }
             }
             if (insert) {
                 query = "INSERT INTO CFFACT.PRODUCT (" +
                         "NAME , " +
                         "DESCRIPTION, " +
                         "PRODUCT_TYPE_ID, " +
                         "LINE_OF_BUSINESS_ID" +
                         ") " +
                         "VALUES (?, ?, ?, ?)";
             } else {
                 query = "UPDATE CFFACT.PRODUCT " +
                         "SET (NAME , " +
                         "DESCRIPTION, " +
                         "PRODUCT_TYPE_ID, " +
                         "LINE_OF_BUSINESS_ID) = " +
                         "(?, ?, ?, ?) " +
                         "WHERE PRODUCT_ID = ?";
             }
             _logger.fine(query);

            ps = conn.prepareStatement(query, new String[] { "PRODUCT_ID" });
             int pos = 1;

             // Truncation changes the caller's product object as well as the stored value.
             product.setDescription(StringUtils.truncate(product.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
             DBManager.setString(ps, pos++, product.getName());
             DBManager.setString(ps, pos++, product.getDescription());

             DBManager.setLong(ps, pos++, typeId);

             DBManager.setLong(ps, pos++, LOBId);
             // The WHERE parameter is bound only for updates. This makes it the fifth position,
             // after the four SET values.
             if (!insert) {
                 DBManager.setLong(ps, pos++, id);
             }

             ps.execute();
            rs = ps.getGeneratedKeys();

            // On insert the generated PRODUCT_ID replaces any id on the product. On update no key
            // may come back, and the existing id is kept.
            if ((rs != null) && (rs.next())) {
               product.setId(rs.getLong(1));
            }
             // The remote key reference can only be written after the insert, because it needs the
             // generated local id.
             if (insert) {
                 if ((product.getRemoteKey() != null) && (product.getRemoteKey().trim().length() != 0) &&
                     (remoteSystemId != null)) {
                    RemoteKeyReferenceDAO.insert(conn,
                                                 locale,
                                                 product.getId(),
                                                 remoteSystemId,
                                                 "product",
                                                 product.getRemoteKey());
                     // After the mapping is stored, the product reports the local federation as
                     // its remote system.
                     product.setRemoteSystemId(CFConstants.LOCAL_FEDERATION_ID);
                 }
         }
         } catch (SQLIntegrityConstraintViolationException e) {
             Utils.logException(_logger, CLS, "insertOrUpdate", query, e);
             throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION_ERROR,
                                         new Object[] {"CFFACT.PRODUCT_TYPE",
                                                        "STEREOTYPE"});
         } catch (SQLDataException e) {
             Utils.logException(_logger, CLS, "insertOrUpdate", query, e);
             throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR,
                                         new Object[] {G11NUtils.getMessage(locale, OBJECT_TYPE_STRING)});
         } catch (SQLException e) {
               Utils.logException(_logger, CLS, "insertOrUpdate", query, e);
               throw new DAOException(CFReason.DATABASE_ERROR);
         } finally {
            DBManager.close(rs);
               DBManager.close(ps);
         }

      }
      _logger.exiting(CLS,"insertOrUpdate");
   }

   /**
    * Check if a product already exists in the DB.
    *
    * @param conn JDBC Connection Object.
    * @param id Product ID of the row to be checked.
    * @return true if the record exists.
    * @throws DAOException Standard DAO Exception.
    */
   private static boolean isExist(Connection conn, long id) throws DAOException {

      final String methodName = "isExist";
      _logger.entering(CLS,methodName, new Object[] {conn, id});
      PreparedStatement st = null;
      ResultSet rs = null;
      String query = null;
      boolean found = false;
      try {
         query = "SELECT PRODUCT_ID " +
                 "FROM CFFACT.PRODUCT " +
                 "WHERE PRODUCT_ID = ?";
         _logger.fine(query);
         int pos = 1;
         st = conn.prepareStatement(query);
         // The id is a primitive long here, which is safe because the caller only reaches this
         // point with a non-null id.
         DBManager.setLong(st, pos++, id);
         rs = st.executeQuery();
         // Existence is decided by whether at least one row comes back.
         found = rs.next();
      } catch (SQLException e) {
         Utils.logException(_logger, CLS, "isExist", query, e);
         throw new DAOException(CFReason.DATABASE_ERROR, new Object[] {query, e.getErrorCode(), e.getSQLState(), e.getMessage()});
      } finally {
         DBManager.close(rs);
         DBManager.close(st);
      }
      _logger.exiting(CLS,"isExist");
      return found;
   }

    /**
     * Executes the PRODUCT search, and returns a list of Products that satisfy the search query
     * It is called with a valid where clause.
     *
     * @param conn JDBC Connection
     * @param selectClause select part of the SQL Statement.
     * @param fromClause inner,outer and from part of the SQL Statement.
     * @param whereClause the "where(" clause with all operators and conditions
     * @param orderClause order by clause for pagination and sort functions.
     * @param parms the parms for the where clause
     * @param isFullObject boolean indicating higher level of detail in the result.
     * @param offset The number of records at the beginning of the result set which should be skipped.
     * @param count The maximum count of records to be returned.
     * @return List of Products that satisfy the search query, or null if the where clause is empty.
     * @throws DAOException Standard DAO Exception.
     */
    public static List<Product> search(Connection conn,
                                       String selectClause,
                                       String fromClause,
                                       String whereClause,
                                       String orderClause,
                                       Map<Integer, String> parms,
                                       boolean isFullObject,
                                       long offset,
                                       long count) throws DAOException{
        final String methodName = "search";

        String selects = BASE_SELECT;
        String froms = BASE_FROM;

        // One extra row beyond the page is fetched so the caller can tell whether more rows
        // follow. For example, offset 20 and count 10 give maxRows 31, so ROWNUM 21 to 31 comes
        // back: up to 11 rows.
        long maxRows = offset + count + 1;
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS,methodName,new Object[]{conn, selectClause,fromClause,whereClause,orderClause,parms, isFullObject, offset, count});
        }

        // A null or empty where clause runs no query and returns null, not an empty list.
        if ((whereClause != null) && !whereClause.isEmpty())
         {

            if (selectClause != null) {
                selects = BASE_SELECT + selectClause;
            }

            List<Product> products = null;
            PreparedStatement prepStmt = null;
            ResultSet rs = null;

            StringBuilder query = new StringBuilder();
            // fromClause is appended unchanged, so it must begin with a space or a join keyword. A
            // null value becomes the text "null" in the SQL.
            froms = BASE_FROM + fromClause;

            try {
                //SELECT
                if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY A.PRODUCT_ID ASC", orderClause.trim());
                query.append("SELECT X.* FROM (");
                // whereClause is wrapped in parentheses so that OR terms cannot escape the
                // conditions that follow. orderClause is appended, or PRODUCT_ID order if none.
                query.append(selects + froms + " WHERE (" + whereClause + ")" + (orderClause == null || orderClause.isEmpty() ? " ORDER BY A.PRODUCT_ID ASC" : orderClause));

                query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
                query.append(") X ");
                // ROWNUM is numbered in the order of orderClause (by ascending PRODUCT_ID when there
                // is none). The ROWNUM range filters on that numbering, applied to rows already
                // limited by FETCH FIRST.
                query.append("WHERE ROWNUM BETWEEN ").append(offset + 1).append(" AND ").append(maxRows);

                _logger.fine(query.toString());
                prepStmt = conn.prepareStatement(query.toString());

                // Map keys are used directly as 1-based JDBC parameter positions, and every value
                // is bound as a string. A null parms map raises NullPointerException here.
                for (Integer i : parms.keySet()) {
                    prepStmt.setString(i, parms.get(i));
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.logp(Level.FINE, CLS, methodName, ", index: " + i + ", parm: " + parms.get(i));
                    }
                }

                rs = prepStmt.executeQuery();
                products = processMultipleResultSet(conn, rs);

            } catch (SQLException e) {
                // Error code -302 does not raise an exception. The search returns an empty list
                // instead of failing.
                if (e.getErrorCode() != -302 ) { // not set anything if length too long for string importing
                    Utils.logException(_logger, CLS, "doSearch", query.toString(), e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                } else {
                    products = new ArrayList<Product>();
                }
            } finally {
                DBManager.close(rs);
                DBManager.close(prepStmt);
            }

            _logger.exiting(CLS, methodName);
            return products;

         }

        return null;

    }

    /**
     * Callers use this to build their own fromClause on the same aliases A, B and C.
     */
    public static String getFrom() {
       return BASE_FROM;
   }

}
