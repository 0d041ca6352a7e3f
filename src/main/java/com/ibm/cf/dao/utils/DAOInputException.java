package com.ibm.cf.dao.utils;

import com.ibm.cf.CFReason;

import java.util.Locale;

/**
 * Exception indicating that input was invalid. 
 */
public class DAOInputException extends Exception {
  
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ACME\n\n" +
      "PID 5725-P56\n\n" +
      "(C) Copyright ACME Corp. 2013, 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "ACME Corp.\n\n";
  
  private CFReason reason = null;
  /**
   * Stays null when the one-argument constructor is used, so getArgs and the message formatting
   * can receive null.
   */
  private Object[] args = null;

  /**
   * Keep this value fixed, or instances serialized earlier can no longer be deserialized.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Create a new DAOInputException based on the specified CFReason, without
   * any message replacement values.
   * 
   * @param reason
   * Reason describing the nature of the DAOInputException.
   */
  public DAOInputException(CFReason reason) {
    this.reason = reason;
  }
  
  /**
   * Create a new DAOInputException based on the specified CFReason, with
   * the specified message replacement values.
   * 
   * @param reason
   * Reason describing the nature of the DAOInputException.
   * @param args
   * Argument values (for message replacement) to be used when the 
   * DAOInputException is translated into a message.
   */
  public DAOInputException(CFReason reason, Object[] args) {
    this.reason = reason;
    // The caller's array is stored by reference, and getArgs returns that same array.
    this.args = args;
  }

  /**
   * Return the CFReason for this DAOInputException instance.
   * 
   * @return
   * CFReason for this DAOInputException.
   */
  public CFReason getReason() {
    return reason;
  }
  
  /**
   * Return the message replacement values
   * 
   * @return
   * Message replacement values for this DAOInputException.
   */
  public Object[] getArgs() {
    return args;
  }
  
  @Override
  public String getLocalizedMessage() {
    // Without a reason there is no message text. Otherwise the reason formats it in the default
    // locale of the JVM.
    return (reason == null) ? null :
      reason.getLocalizedMessage(Locale.getDefault(), args);
  }

}
