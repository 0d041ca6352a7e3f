/*
 * Records one logical-object parse failure as a CFReason plus the table, array and field it
 * concerns, and an int taken from a caller-supplied string's hash. toString renders the reason's
 * localized message with tableName, arrayName and field as arguments, in that order.
 */
package com.ibm.cf.dao.logical_object;

import com.ibm.cf.CFReason;

import java.util.Locale;

public class LogicalObjectParseFailure {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

  private CFReason cfReason;
  private String field;
  private String tableName;
  private String arrayName;
  private int hashCode;

  @Override
  public String toString() {
    String sRet = null;
    // The locale passed is always null, so the language chosen rests on
    // CFReason.getLocalizedMessage.
    Locale l = null;
    if (cfReason != null) {
      sRet = cfReason.getLocalizedMessage(l, new Object[] {tableName,arrayName,field});
    } else {
      sRet = "Unknown-null-cfReason";
    }
    return sRet;
  }

  /**
   * Leaves cfReason null, so toString returns the placeholder until setCfReason is called;
   * hashCode stays 0.
   */
  public LogicalObjectParseFailure() {
    super();
  }

  public LogicalObjectParseFailure(
      CFReason cfReason, String tableName, String arrayName, String field, String hashString) {
    this.tableName = tableName;
    this.arrayName = arrayName;
    this.cfReason = cfReason;
    this.field = field;
    // A null hashString gives -1; otherwise String.hashCode, e.g. "ab" gives 97*31+98 = 3105.
    this.hashCode = hashString == null ? -1 : hashString.hashCode();
  }

  public CFReason getCfReason() {
    return cfReason;
  }

  public void setCfReason(CFReason cfReason) {
    this.cfReason = cfReason;
  }

  public String getField() {
    return field;
  }

  public void setField(String field) {
    this.field = field;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getArrayName() {
    return arrayName;
  }

  public void setArrayName(String arrayName) {
    this.arrayName = arrayName;
  }

  public int getHashCode() {
    return hashCode;
  }

  public void setHashCode(int hashCode) {
    this.hashCode = hashCode;
  }
}
