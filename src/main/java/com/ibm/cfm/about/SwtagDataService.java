/*
 * Serves the installed product's software tag records as REST data. Each call to get builds a new
 * SwtagParser, parses the tag files it finds and returns the records as IData, so nothing is
 * cached between calls. Naming and parser failures are logged and turned into
 * InternalServerErrorException. getInstalledVersion calls get and reads the version of the first
 * record. One lazily created instance is shared through singleton().
 */
package com.ibm.cfm.about;

import com.ibm.cfm.logger.AboutLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

public class SwtagDataService extends DataServiceImpl
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Inc. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

  private static final ISSLogger logger = AboutLogger.singleton();
  private static final Class<SwtagDataService> thisClass = SwtagDataService.class;

  /**
   * Created on the first call to singleton() and returned by every later call.
   */
  private static SwtagDataService singleton;

  private SwtagDataService()
  {
  }

  /**
   * Double-checked creation: the outer null test skips the lock once the instance exists, and the
   * inner test stops a thread that waited on the lock from building a second instance.
   */
  public static SwtagDataService singleton()
  {
    String methodName = "singleton";
    try
    {
      logger.traceEntry(thisClass, methodName);
      if (singleton == null)
      {
        synchronized (SwtagDataService.class)
        {
          if (singleton == null)
          {
            singleton = new SwtagDataService();
          }
        }
      }

      return singleton;
    }
    finally
    {
      logger.traceExit(thisClass, methodName);
    }
  }

  /**
   * Locale and principal are only traced; the result depends only on the tag files present when
   * the call is made.
   */
  @Override
  public List<IData> get(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException
  {
    String methodName = "get";
    boolean isTraceEnabled = logger.isTraceEnabled();
    try
    {
      logger.traceEntry(this, methodName);
      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "locale=" + locale);
        logger.trace(this, methodName, "principal=" + principal);
      }

      SwtagParser parser = new SwtagParser();
      List<Swtag> tags = parser.parseTagFiles();
      // A List<Swtag> cannot be returned as List<IData>, so the records are copied into a new list
      // of the wider type.
      List<IData> result = new ArrayList<>(tags);

      if (isTraceEnabled)
      {
        logger.trace(this, methodName, "result=" + result);
      }

      return result;
    }
    catch (NamingException | InventoryParserException e)
    {
      // NamingException can come from the SwtagParser constructor, and InventoryParserException
      // comes from parseTagFiles.
      logger.exception(this, methodName, e);
      throw new InternalServerErrorException(e);
    }
    finally
    {
      logger.traceExit(this, methodName);
    }
  }

  /**
   * The version of the installed product: the version of the first tag, or null when no tag file
   * is found.
   */
  public String getInstalledVersion(ULocale locale, Principal principal) throws BadRequestException, ForbiddenException, InternalServerErrorException
  {
    List<IData> tags = get(locale, principal);
    // The list comes from parseTagFiles in its sorted order, so "first" means first by Swtag's
    // ordering. The cast holds because get fills the list only with Swtag objects.
    return tags.isEmpty() ? null : ((Swtag) tags.get(0)).productVersion;
  }
}
