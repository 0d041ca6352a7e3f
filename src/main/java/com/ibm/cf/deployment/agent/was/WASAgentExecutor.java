/*
 * Adapts WAS deployment to the AgentExecutor contract. systemCheck traces and reports success,
 * deploy runs a WASWorker built from the call's arguments and returns its result, and
 * getRequiredProperties copies a fixed list of keys from the request PropertyBag into the caller's
 * Properties through DeploymentAgent.setPropertyFromRequest. The only shared state is the static
 * class name and logger, so each call stands on its own.
 */
package com.ibm.cf.deployment.agent.was;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.deployment.AgentExecutor;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.PropertyBag;
import com.ibm.cf.deployment.SystemStatusDetails;
import com.ibm.cf.deployment.agent.DeploymentAgent;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class WASAgentExecutor implements AgentExecutor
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
   * Class name given as the source class in each trace call.
   */
  private static final String CLS = WASAgentExecutor.class.getName();
  private static final CFMLogger LOGGER = CFMLogger.getLogger(WASAgentExecutor.class.getPackage().getName());

  @Override
  public boolean systemCheck(Locale locale, Properties properties, List<SystemStatusDetails> systemStatusDetailsList)
  {
    final String methodName = "systemCheck";
    LOGGER.entering(CLS, "systemCheck");
    LOGGER.exiting(CLS, "systemCheck");
    // Reports success without reading the locale, properties or status list.
    return true;
  }

  @Override
  public boolean deploy(Locale locale, Properties properties, List<DeployableAssetStatus> deployableAssetStatusList)
  {
    final String methodName = "deploy";
    LOGGER.entering(CLS, "deploy");
    // A new worker per call keeps nothing between deployments; holding the result in a local lets
    // the exiting trace come after the work finishes.
    boolean response = (new WASWorker(locale, properties, deployableAssetStatusList).doWork());
    LOGGER.exiting(CLS, "deploy");
    return response;
  }

  @Override
  public void getRequiredProperties(PropertyBag propertyBag, Properties properties) throws Exception
  {
    final String methodName = "getRequiredProperties";
    LOGGER.entering(CLS, "getRequiredProperties");
    // Either argument null ends the call before any copying and without the exiting trace.
    if (propertyBag == null || properties == null)
    {
      return;
    }

    // Copy the properties the agent needs from the request into the given properties
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.REST.J2CALIAS", propertyBag, properties, "CF.DM.WAS.REST.J2CALIAS");
    // Every call passes the same key as both request name and target name, so each value keeps its
    // key when it lands in properties.
    DeploymentAgent.setPropertyFromRequest("CF.DM.BATCH.REST.J2CALIAS", propertyBag, properties, "CF.DM.BATCH.REST.J2CALIAS");
    // The WAS SOAP, node, cell, server and cluster keys follow in the same pattern.
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.SOAP.PORT", propertyBag, properties, "CF.DM.WAS.SOAP.PORT");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.SOAP.HOST", propertyBag, properties, "CF.DM.WAS.SOAP.HOST");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.NODE", propertyBag, properties, "CF.DM.WAS.NODE");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.CELL", propertyBag, properties, "CF.DM.WAS.CELL");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.SERVER", propertyBag, properties, "CF.DM.WAS.SERVER");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.CLUSTER", propertyBag, properties, "CF.DM.WAS.CLUSTER");
    // The four CF.MQ keys are copied the same way.
    DeploymentAgent.setPropertyFromRequest("CF.MQ.QMGR", propertyBag, properties, "CF.MQ.QMGR");
    DeploymentAgent.setPropertyFromRequest("CF.MQ.PORT", propertyBag, properties, "CF.MQ.PORT");
    DeploymentAgent.setPropertyFromRequest("CF.MQ.HOST", propertyBag, properties, "CF.MQ.HOST");
    DeploymentAgent.setPropertyFromRequest("CF.MQ.CHANNEL", propertyBag, properties, "CF.MQ.CHANNEL");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WAS.HOME", propertyBag, properties, "CF.DM.WAS.HOME");
    DeploymentAgent.setPropertyFromRequest("CF.DM.WSADMIN.CMD", propertyBag, properties, "CF.DM.WSADMIN.CMD");
    DeploymentAgent.setPropertyFromRequest("CF.DM.MQ.AUTH.ALIAS", propertyBag, properties, "CF.DM.MQ.AUTH.ALIAS");
    // Batch keys for the IIOP port, node and server name, then the REST URL, follow.
    DeploymentAgent.setPropertyFromRequest("CF.DM.BATCH.IIOP.PORT", propertyBag, properties, "CF.DM.BATCH.IIOP.PORT");
    DeploymentAgent.setPropertyFromRequest("CF.DM.BATCH.WAS.NODE", propertyBag, properties, "CF.DM.BATCH.WAS.NODE");
    DeploymentAgent.setPropertyFromRequest("CF.DM.BATCH.WAS.SERVERNAME", propertyBag, properties, "CF.DM.BATCH.WAS.SERVERNAME");
    DeploymentAgent.setPropertyFromRequest("CF.DM.BATCH.REST.URL", propertyBag, properties, "CF.DM.BATCH.REST.URL");
    DeploymentAgent.setPropertyFromRequest("CF.DM.AGENT.WORK.DIRECTORY", propertyBag, properties, "CF.DM.AGENT.WORK.DIRECTORY");
    DeploymentAgent.setPropertyFromRequest("CF.REST.APPSERVER.URL", propertyBag, properties, "CF.REST.APPSERVER.URL");
    // This key is spelled J2CAlias, unlike the J2CALIAS keys above; Properties lookups are case
    // sensitive, so readers must use this exact spelling.
    DeploymentAgent.setPropertyFromRequest("CF.REST.APPSERVER.J2CAlias", propertyBag, properties, "CF.REST.APPSERVER.J2CAlias");

    // Reached only when both arguments are non-null and every copy call returned without throwing.
    LOGGER.exiting(CLS, "getRequiredProperties");
  }
}
