/*
 * Loads, inserts and replaces employment rows for a party. Occupation, employment-status and
 * industry-type stereotype strings are converted to and from lookup ids via GenericTypeDAO, and
 * timestamps to and from ISO strings via StringUtils. replace deletes all of the party's rows and
 * then inserts the given set on the caller's connection, so both steps share the caller's
 * transaction. getByPartyId(long) borrows a pooled connection and returns it without a commit
 * call. SQL errors become DAOException, while insert turns constraint and data-size errors into
 * DAOInputException with a localized object-type name.
 */
package com.ibm.cf.dao.party;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.party.pojo.Employment;
import com.ibm.cf.dao.party.pojo.Employments;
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
 * DAO implementation class for Model Object: Employment.
 * 
 */
public class EmploymentDAO
{

  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Contoso\n\nPID 5725-P56\n\n(C) Copyright Contoso Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nContoso Ltd.\n\n";

  /**
   * Source class name used in logger entering and exiting calls and in Utils.logException.
   */
  private static final String CLS = EmploymentDAO.class.getName();
  /**
   * The package name doubles as the logger name, so every DAO in this package shares one logger.
   */
  private static final String PKG = EmploymentDAO.class.getPackage().getName();
  /** The logger */
  private static final Logger _logger = Logger.getLogger(PKG);
  /**
   * Message key resolved with the caller's locale to name employments in insert's input-error
   * messages.
   */
  private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_PARTY_EMPLOYMENT";

  /**
   * Always returns a non-null Employments, empty when the party has no rows, unlike
   * ContactPointDAO.getById, which returns null. All rows are read first, and the stereotype
   * lookups run afterward in a second pass over the collected list.
   */
  public static Employments getByPartyId(Connection conn, long id)
                                                                  throws DAOException
  {
    final String methodName = "getByPartyId";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] { conn, id });

    List<Employment> empList = null;
    Employments result = null;
    //getting all the corresponding employment info for that partyId
    Employments emps = new Employments();

    PreparedStatement st = null;
    ResultSet rs = null;
    String query = null;
    try {
      query =
        "SELECT EMPLOYMENT_ID, OCCUPATION_ID, EMPLOYMENT_STATUS_ID, INDUSTRY_TYPE_ID, START_TIMESTAMP, "
            + "END_TIMESTAMP, EMPLOYER_ID FROM CFFACT.EMPLOYMENT WHERE PARTY_ID=?";
      _logger.fine(query);
      st = conn.prepareStatement(query);

      // The id is a primitive long here, so there is no null case to bind.
      st.setLong(1, id);

      rs = st.executeQuery();
      while (rs.next()) {
        Employment empDB = new Employment();
        // Positions follow the select list: employment id, occupation, status, industry, start,
        // end, employer.
        int pos = 1;
        empDB.setEmploymentId(DBManager.getLong(rs, pos++));
        empDB.setOccupationId(DBManager.getLong(rs, pos++));
        empDB.setEmpStatusId(DBManager.getLong(rs, pos++));
        empDB.setIndustryTypeId(DBManager.getLong(rs, pos++));
        // Database timestamps are returned as ISO-format strings, and insert parses them back with
        // convertFromISOFormat.
        empDB.setStartTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        empDB.setEndTimestamp(StringUtils.convertToISOFormat(DBManager.getTimestamp(rs, pos++)));
        empDB.setEmployerId(DBManager.getLong(rs, pos++));

        emps.addEmployment(empDB);

      }

      empList = emps.getEmployments();
      if ((empList != null) && (empList.size() > 0)) {
        for (Employment emp : empList) {
          // Each non-null id costs one lookup query. For example, three rows with all three ids
          // set make nine GenericTypeDAO.getByID calls on this connection.
          Long occupationId = emp.getOccupationId();
          if (occupationId != null) {
            GenericTypePOJO occupationTypePOJO =
              GenericTypeDAO.getByID(conn, StereotypeLookupType.OCCUPATION, occupationId.longValue());
            emp.setOccupation(occupationTypePOJO.getStereotype());
          }

          Long empStatusId = emp.getEmpStatusId();
          if (empStatusId != null) {
            GenericTypePOJO empStatusPOJO =
              GenericTypeDAO.getByID(conn, StereotypeLookupType.EMPLOYMENT_STATUS, empStatusId.longValue());
            emp.setEmploymentStatus(empStatusPOJO.getStereotype());
          }

          Long industryTypeId = emp.getIndustryTypeId();
          if (industryTypeId != null) {
            GenericTypePOJO industryTypePOJO =
              GenericTypeDAO.getByID(conn, StereotypeLookupType.INDUSTRY_TYPE, industryTypeId.longValue());
            emp.setIndustryType(industryTypePOJO.getStereotype());
          }
        }
      }
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {

      // Clean up resources
      DBManager.close(rs);
      DBManager.close(st);
    }

    // Returned even when empty, so callers get an empty container rather than null.
    result = emps;
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName, result);

    return result;

  }

  /**
   * Convenience overload that borrows a pooled connection. A caught SQLException can only come
   * from obtaining it, since the inner call wraps its own SQL errors. The connection goes back to
   * the pool without a commit or rollback call.
   */
  public static Employments getByPartyId(long id)
                                                 throws DAOException
  {
    final String methodName = "getByPartyId";

    Connection conn = null;

    try {
      conn = DBManager.getConnection(); // gets a connection from the pool
      return EmploymentDAO.getByPartyId(conn, id);
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.returnConnection(conn);
    }
  }

  /**
   * The auto-commit check runs before the null checks, so it applies even when nothing is
   * inserted. A null container or empty list returns without SQL. Each employment is mutated:
   * resolved lookup ids and the generated employment id are written onto it.
   */
  public static void insert(Connection conn, ULocale locale, Employments emps, Long id)
                                                                                       throws DAOException,
                                                                                       DAOInputException
  {
    final String methodName = "insert";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] { conn, emps, id });
    DBManager.checkAutoCommitDisabled(conn);

    if (emps == null) {
      if (_logger.isLoggable(Level.FINER))
        _logger.exiting(CLS, methodName);
      return;
    }
    List<Employment> empsList = emps.getEmployments();
    if ((empsList == null) || (empsList.size() < 1)) {
      if (_logger.isLoggable(Level.FINER))
        _logger.exiting(CLS, methodName);
      return;
    }

    String sql = null;
    PreparedStatement stmnt = null;
    ResultSet rs = null;
    try {
      sql =
        "INSERT INTO CFFACT.EMPLOYMENT (PARTY_ID, OCCUPATION_ID, EMPLOYMENT_STATUS_ID, INDUSTRY_TYPE_ID, "
            + "START_TIMESTAMP, END_TIMESTAMP, EMPLOYER_ID) values (?, ?, ?, ?, ?, ?, ? )";

      // Generated keys are requested so that each row's employment id can be read back.
      stmnt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
      _logger.fine(sql);
      for (Employment employment : empsList) {
        if (employment == null)
          continue;
        // An id is overwritten only when its stereotype string is non-null. An object read earlier
        // with occupationId 5 but occupation null is inserted with 5.
        String occupation = employment.getOccupation();
        if (occupation != null) {
          GenericTypePOJO occupationPOJO =
            GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OCCUPATION, occupation);
          if (occupationPOJO == null)
            throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { occupation,
              StereotypeLookupType.OCCUPATION.getTable() });
          employment.setOccupationId(occupationPOJO.getId());
        }
        String empStatus = employment.getEmploymentStatus();
        if (empStatus != null) {
          GenericTypePOJO empStatusPOJO =
            GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.EMPLOYMENT_STATUS, empStatus);
          if (empStatusPOJO == null)
            throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { empStatus,
              StereotypeLookupType.EMPLOYMENT_STATUS.getTable() });
          employment.setEmpStatusId(empStatusPOJO.getId());
        }
        String industryType = employment.getIndustryType();
        if (industryType != null) {
          GenericTypePOJO industryTypePOJO =
            GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.INDUSTRY_TYPE, industryType);
          if (industryTypePOJO == null)
            throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { industryType,
              StereotypeLookupType.INDUSTRY_TYPE.getTable() });
          employment.setIndustryTypeId(industryTypePOJO.getId());
        }

        // Binding order must match the insert column list: party, occupation, status, industry,
        // start, end, employer.
        int pos = 1;
        DBManager.setLong(stmnt, pos++, id);
        DBManager.setLong(stmnt, pos++, employment.getOccupationId());
        DBManager.setLong(stmnt, pos++, employment.getEmpStatusId());
        DBManager.setLong(stmnt, pos++, employment.getIndustryTypeId());
        // The ISO string is parsed back into a timestamp, with the field name passed alongside the
        // value.
        DBManager.setTimestamp(stmnt, pos++,
                               StringUtils.convertFromISOFormat("startTimestamp", employment.getStartTimestamp()));
        DBManager.setTimestamp(stmnt, pos++,
                               StringUtils.convertFromISOFormat("endTimestamp", employment.getEndTimestamp()));
        DBManager.setLong(stmnt, pos++, employment.getEmployerId());
        stmnt.executeUpdate();
        rs = stmnt.getGeneratedKeys();
        // If several keys came back, the last one read would be the one kept on the employment.
        while (rs.next()) {
          employment.setEmploymentId(rs.getLong(1));
        }
      }
    }
    catch (CFException e) {
      throw new DAOInputException(e.getReasonCode(), e.getArgs());
    }
    catch (SQLIntegrityConstraintViolationException e) {
      Utils.logException(_logger, CLS, methodName, sql, e);
      throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale,
                                                                                                               OBJECT_TYPE_STRING) });
    }
    catch (SQLDataException e) {
      Utils.logException(_logger, CLS, methodName, sql, e);
      throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale,
                                                                                                                OBJECT_TYPE_STRING) });
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, null, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(rs);
      DBManager.close(stmnt);
    }
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName);

  }

  /**
   * Delete the employment table tuples for the partyId
   * 
   * @param objectId
   * @throws DAOException
   * @throws DAOInputException
   */
  private static void delete(Connection conn,
                             Long objectId)
                                           throws DAOInputException,
                                           DAOException
  {
    // Used only by replace. It removes every employment row for the party, and zero matching rows
    // is not an error.
    final String methodName = "delete";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] { conn, objectId });
    DBManager.checkAutoCommitDisabled(conn);

    PreparedStatement ps = null;
    //Delete the employment information for this party
    String query = "DELETE FROM CFFACT.EMPLOYMENT where PARTY_ID = ?";
    _logger.fine(query);
    try {
      ps = conn.prepareStatement(query);
      DBManager.setLong(ps, 1, objectId);
      ps.executeUpdate();
    }
    catch (SQLException e) {
      Utils.logException(_logger, CLS, methodName, query, e);
      throw new DAOException(CFReason.DATABASE_ERROR);
    }
    finally {
      DBManager.close(ps);
    }
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName);
  }

  /**
   * Deletion runs before insertion, so a null or empty emps leaves the party with no employment
   * rows. If insert fails midway, the deletion and any earlier inserts stay pending in the
   * caller's transaction until the caller rolls back.
   */
  public static void replace(Connection conn,
                             ULocale locale,
                             Long objectId,
                             Employments emps)
                                              throws DAOInputException,
                                              DAOException
  {
    final String methodName = "replace";
    if (_logger.isLoggable(Level.FINER))
      _logger.entering(CLS, methodName, new Object[] { conn, locale, objectId, emps });
    DBManager.checkAutoCommitDisabled(conn);
    delete(conn, objectId);
    insert(conn, locale, emps, objectId);
    if (_logger.isLoggable(Level.FINER))
      _logger.exiting(CLS, methodName);
  }

}
