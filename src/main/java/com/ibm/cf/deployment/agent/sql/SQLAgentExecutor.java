/*
 * Adapts SQL deployment to the AgentExecutor contract: systemCheck only traces entry and exit and
 * reports success, deploy builds a fresh SQLWorker from its arguments and returns that worker's
 * doWork result, and getRequiredProperties adds nothing to the properties it is given. No instance
 * state is kept, so calls may come in any order.
 */
package com.ibm.cf.deployment.agent.sql;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.PropertyBag;
import com.ibm.cf.deployment.SystemStatusDetails;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class SQLAgentExecutor implements AgentExecutor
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

  /**
   * Fully qualified class name, passed as the source class to every entering and exiting trace
   * call here.
   */
  private static final String CLS = SQLAgentExecutor.class.getName();
  private static final CFMLogger LOGGER = CFMLogger.getLogger(SQLAgentExecutor.class.getPackage().getName());

  @Override
  public boolean systemCheck(Locale locale, Properties properties, List<SystemStatusDetails> systemStatusDetailsList)
  {
    final String methodName = "systemCheck";
    LOGGER.entering(CLS, "systemCheck");
    LOGGER.exiting(CLS, "systemCheck");
    // Returns true without looking at its arguments, so this agent's system check never adds
    // entries to the status details list.
    return true;
  }

  @Override
  public boolean deploy(Locale locale, Properties properties, List<DeployableAssetStatus> deployableAssetStatusList)
  {
    final String methodName = "deploy";
    LOGGER.entering(CLS, "deploy");
    LOGGER.exiting(CLS, "deploy");
    // The exiting trace is written before the worker runs; the worker's boolean becomes the deploy
    // result unchanged.
    return new SQLWorker(locale, properties, deployableAssetStatusList).doWork();
  }

  @Override
  public void getRequiredProperties(PropertyBag propertyBag, Properties properties) throws Exception
  {
    final String methodName = "getRequiredProperties";
    LOGGER.entering(CLS, "getRequiredProperties");
    // Null arguments end the call early, without the exiting trace.
    if (propertyBag == null || properties == null)
    {
      return;
    }

    LOGGER.exiting(CLS, "getRequiredProperties");
  }
}
