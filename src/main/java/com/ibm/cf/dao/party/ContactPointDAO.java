/*
 * Reads, inserts and deletes contact point rows keyed by a party id, and converts between each
 * row's numeric type id and its contact type stereotype string through GenericTypeDAO lookups on
 * the same connection. The methods that take a connection leave commit and rollback to the caller.
 * The getById(Long) overload borrows a pooled connection, passes a success flag to
 * DBManager.commitOrRollback, and then returns the connection. Plain SQL failures are logged and
 * rethrown as DAOException, while insert turns data-size and constraint errors into
 * DAOInputException carrying a localized object-type name.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.ContactPoint;
import com.ibm.cf.dao.party.pojo.ContactPoints;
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
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO implementation class for Model Object: ContactPoint.
 * 
 */
public class ContactPointDAO
{

  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Contoso\n\nPID 5725-P56\n\n(C) Copyright Contoso Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nContoso Ltd.\n\n";

  /**
   * Message key resolved through G11NUtils.getMessage with the caller's locale, naming this object
   * type in insert's input-error messages.
   */
  private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_CONTACT_POINT";
  /**
   * Class name passed as the source class to the logger's entering and exiting calls and to
   * Utils.logException.
   */
  private static final String CLS = ContactPointDAO.class.getName();
  private static final Logger _logger = Logger.getLogger(ContactPointDAO.class.getPackage().getName());

  /**
   * The id is a party id, not a contact point id, because the query filters on party_id. Each row
   * resolves its type id with a separate GenericTypeDAO.getByID query, so ten rows cost up to ten
   * extra lookups. When no rows match, the method returns null rather than an empty ContactPoints.
   */
  public static ContactPoints getById(Connection conn, Long id)
                                                               throws DAOException
  {
    final String methodName = "getById";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "getById", new Object[] { conn, id });
    // Checks that the caller's connection runs with auto-commit disabled, since this read runs
    // inside the caller's transaction.
    DBManager.checkAutoCommitDisabled(conn);
    ContactPoints contacts = new ContactPoints();
    ContactPoints result = null;
    List<ContactPoint> ctlist = null;
    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    String query = null;
    try {
      query = "select contact_point_id, contact_point_type_id, name, description, text from cffact.contact_point "
              + "where party_id = ?";
      prepStmt = conn.prepareStatement(query);
      DBManager.setLong(prepStmt, 1, id);

      _logger.fine(query);

      rs = prepStmt.executeQuery();
      while (rs.next()) {

        // Column positions follow the select list order: id, type id, name, description, text.
        // Reordering the select list means reordering these reads.
        int pos = 1;
        ContactPoint contact = new ContactPoint();
        contact.setId(DBManager.getLong(rs, pos++));
        Long contactTypeId = DBManager.getLong(rs, pos++);
        if (contactTypeId != null) {
          // The lookup runs on the same connection while the result set is still open. An unknown
          // type id returns null and leaves the contact type unset instead of failing the read.
          GenericTypePOJO relTypepojo =
            GenericTypeDAO.getByID(conn, StereotypeLookupType.CONTACT_POINT_TYPE, contactTypeId.longValue());
          if (relTypepojo != null)
            contact.setContactType(relTypepojo.getStereotype());
        }
        contact.setName(DBManager.getString(rs, pos++));
        contact.setDescription(DBManager.getString(rs, pos++));
        contact.setContactText(DBManager.getString(rs, pos++));
        //Store the row result in the list of contact points
        contacts.addContact(contact);
      }
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      //Clean up resources
      DBManager.close(rs);
      DBManager.close(prepStmt);
    }

    // A party with no contact points gets null instead of an empty container, so callers must
    // null-check the result.
    ctlist = contacts.getContacts();
    if (ctlist != null && ctlist.size() > 0) {
      result = contacts;
    }
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "getById", result);
    return result;
  }

  /**
   * Any SQLException caught here comes from obtaining the connection, because the inner getById
   * converts its own SQL errors to DAOException. A DAOException from the inner call still passes
   * through the finally block, with success left false.
   */
  public static ContactPoints getById(Long id)
                                              throws DAOException
  {
    final String methodName = "getById";
    Connection conn = null;
    boolean success = false;
    ContactPoints result = null;
    try {
      // get a connection from the pool
      conn = DBManager.getConnection();
      result = ContactPointDAO.getById(conn, id);
      // Set only after the inner read returns, so any exception leaves the flag false.
      success = true;
      return result;
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      // The transaction is ended even for this read-only call before the connection goes back to
      // the pool.
      DBManager.commitOrRollback(conn, success);
      DBManager.returnConnection(conn);
    }
  }

  /**
   * The id is the party id written into PARTY_ID of every row. A null container or null list
   * returns without any SQL, and an empty list prepares the statement but inserts nothing. Caller
   * objects are mutated: descriptions are truncated in place and each row's generated key is
   * written back as the contact's id.
   */
  public static void insert(Connection conn, ULocale locale, ContactPoints contacts, Long id)
                                                                                             throws DAOException,
                                                                                             DAOInputException
  {
    final String methodName = "insert";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, "insert", new Object[] { conn, id, contacts });

    if (contacts == null) {
      if (_logger.isLoggable(Level.FINER))
        _logger.exiting(CLS, "insert", null);
      return;
    }
    List<ContactPoint> contactList = contacts.getContacts();
    if (contactList == null) {
      if (_logger.isLoggable(Level.FINER))
        _logger.exiting(CLS, "insert", null);
      return;
    }

    String sql = null;
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    try {
      sql =
        "INSERT INTO CFFACT.CONTACT_POINT (PARTY_ID, NAME,  DESCRIPTION, TEXT, CONTACT_POINT_TYPE_ID) "
            + "values (?, ? ,?, ?, ?)";
      _logger.fine(sql);

      // Generated keys are requested so that each new row's id can be read back after its
      // executeUpdate.
      stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

      for (ContactPoint contact : contactList) {
        // Null entries are skipped rather than inserted as empty rows.
        if (contact == null) {
          continue;
        }
        Long typeId = null;
        // A named type must already exist in the lookup table. Otherwise a DAOInputException with
        // UNKNOWN_STEREOTYPE names the value and table, and rows inserted earlier in this loop
        // remain pending in the caller's transaction.
        if (contact.getContactType() != null) {
          GenericTypePOJO pojo =
            GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.CONTACT_POINT_TYPE, contact.getContactType());
          if (pojo == null) {
            throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] {
              contact.getContactType(), StereotypeLookupType.CONTACT_POINT_TYPE.getTable() });
          }
          typeId = pojo.getId();
        }

        // description column holds at most 2000 characters
        contact.setDescription(StringUtils.truncate(contact.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));

        // setLong unboxes id here, so id must be non-null. The other parameters go through
        // DBManager.setLong instead.
        stmnt.setLong(1, id);
        DBManager.setString(stmnt, 2, contact.getName());
        DBManager.setString(stmnt, 3, contact.getDescription());
        DBManager.setString(stmnt, 4, contact.getContactText());
        // typeId stays null when the contact carries no type.
        DBManager.setLong(stmnt, 5, typeId);
        stmnt.executeUpdate();
        // The key result set is closed on every iteration. The finally block closes the last one
        // again.
        rs = stmnt.getGeneratedKeys();
        if (rs.next()) {
          contact.setId(DBManager.getLong(rs, 1));
        }
        DBManager.close(rs);
      }
    }
    catch (SQLDataException e) {
      Utils.logException(_logger, CLS, methodName, sql, e);
      throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] {
        G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
    }
    catch (SQLIntegrityConstraintViolationException e) {
      Utils.logException(_logger, CLS, methodName, sql, e);
      throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] {
        G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, sql, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(stmnt);
    }
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, "insert", null);
    return;
  }

  /**
   * Removes every contact point row for the given party id. A party with no rows is not an error,
   * and commit is left to the caller.
   */
  public static void deleteAllAssociatedContactPoints(Connection conn, Long id)
                                                                               throws DAOException
  {
    final String methodName = "deleteAllAssociatedContactPoints";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] { conn, id });

    PreparedStatement st = null;
    String query = new String("DELETE FROM CFFACT.CONTACT_POINT where PARTY_ID = ?");
    _logger.fine(query);
    try {
      st = conn.prepareStatement(query);
      DBManager.setLong(st, 1, id);

      st.execute();
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      //Clean up resources
      DBManager.close(st);
    }
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName, null);
  }
}
