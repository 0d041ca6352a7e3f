/*
 * Carries one deploy call's locale, properties and asset status list, handed over by
 * SQLAgentExecutor.deploy, and walks that list in doWork. Skipped assets are passed over; the
 * result starts as true and nothing in the loop changes it.
 */
package com.ibm.cf.deployment.agent.sql;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.DeployableAssetStatus;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

@SuppressWarnings("unused")
public class SQLWorker
{
  /**
   * The <code>COPYRIGHT</code> string.
   */
  public static final String COPYRIGHT =
      "\n\n"
    + "Licensed Materials - Property of Sample Holdings\n\n"
    + "PID 5725-P56\n\n"
    + "(C) Copyright Sample Holdings 2013, 2017  All Rights Reserved\n\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "Sample Holdings.\n\n";

  private static final String CLS = SQLWorker.class.getName();
  private static final CFMLogger LOGGER = CFMLogger.getLogger(SQLWorker.class.getPackage().getName());

  /**
   * Set once by the constructor; the references are stored as given, so later changes to the
   * caller's list or properties are seen here.
   */
  final Locale m_locale;
  final Properties m_properties;
  final List<DeployableAssetStatus> m_deployableAssetStatusList;

  protected SQLWorker(Locale locale, Properties properties, List<DeployableAssetStatus> deployableAssetStatusList)
  {
    m_locale = locale;
    m_properties = properties;
    m_deployableAssetStatusList = deployableAssetStatusList;
  }

  protected boolean doWork()
  {
    final String methodName = "doWork";
    LOGGER.entering(CLS, "doWork");

    boolean result = true;
    // A null list makes the for-each throw NullPointerException, as does a null element when
    // isSkipped is called on it.
    for (DeployableAssetStatus asset : m_deployableAssetStatusList)
    {
      // Assets flagged as skipped go straight to the next element.
      if (asset.isSkipped())
      {
        continue;
      }

    }

    LOGGER.exiting(CLS, "doWork");
    return result;
  }
}
