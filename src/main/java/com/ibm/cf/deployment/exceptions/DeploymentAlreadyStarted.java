package com.ibm.cf.deployment.exceptions;

/**
 * 
 * A subclass of <code>RuntimeException</code> used to report  
 * that a deployment can not be started because 
 * it is already started or in recovery.
 * 
 */
public class DeploymentAlreadyStarted extends RuntimeException {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
  /**
   * Fixed so serialized instances stay readable across builds as long as the class fields do not
   * change.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The message is expected to be localized already and is returned unchanged by getMessage().
   */
  public DeploymentAlreadyStarted(String localizedMessage) {
    super(localizedMessage);
  }
}
