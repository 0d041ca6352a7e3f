package com.ibm.cfm.i18n;

import com.ibm.cfm.logger.I18nLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;

import java.util.Arrays;

/**
 * Helper class to access the resource bundles.
 * Accounts for Locale fallback
 *
 */
public class ISSResourceMgr {
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final ISSLogger logger = I18nLogger.singleton();
  private static final Class<ISSResourceMgr> thisClass = ISSResourceMgr.class;

  /**
   * Falls back to the service's default locale when loading for the requested locale throws;
   * returns null if that also fails or the arguments are unusable.
   */
  public static UResourceBundle getBundleInstance(ULocale locale, String baseName) {
    final String fn = "getBundleInstance";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + locale);
        logger.trace(thisClass, fn, "baseName=" + baseName);
      }

      // A blank base name is rejected up front, so no lookup is made for whitespace-only names.
      if (locale == null || baseName == null || baseName.trim().length() == 0) {
        return null;
      }

      try {
        UResourceBundle rb =
            UResourceBundle.getBundleInstance(baseName, locale,
                ISSResourceMgr.class.getClassLoader());
        return rb;
      }
      catch (Exception e) {
        if (isTraceEnabled) logger.trace(thisClass, fn, "Using default language; exception=" + e.getMessage());
        try {
          UResourceBundle rb =
              UResourceBundle.getBundleInstance(baseName, new ULocale(I18nDataService.singleton().getI18nDefaultLocale()),
                  ISSResourceMgr.class.getClassLoader());
          return rb;
        }
        catch (Exception ex) {
          // return null for no translation available
          if (isTraceEnabled) logger.trace(thisClass, fn, "Cannot find resouce bundle in default locale; returning null");
          return null;
        }
      }
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  /**
   * getString(UResourceBundle rb, String key, String default)
   *
   * @param rb the resource bundle
   * @param key the key to use to look up the resource bundle
   *
   * @return return the value from the resource bundle.
   *         Empty "" string value accepted.
   *         Returns defaultValue if the key does not exist,
   *         or exception occurs
   *
  */
  public static String getString(UResourceBundle rb, String key,
      String defaultValue) {
    return getString(rb, key, null, defaultValue);
  }

  /**
   * getString(UResourceBundle rb, String key, Object[] parms, String default)
   *
   * @param rb the resource bundle
   * @param key the key to use to look up the string
   * @param parms the parameters to be used in the string, or null
   * @return return the value from the resource bundle.
   *         Returns defaultValue if the key does not exist,
   *         or exception occurs
   */
 public static String getString(UResourceBundle rb, String key,
            Object[] parms, String defaultValue) {
    final String fn = "getString";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "key=" + key);
        logger.trace(thisClass, fn, "parms=" + (parms != null ? Arrays.asList(parms) : "null"));
        logger.trace(thisClass, fn, "defaultValue=" + defaultValue);
      }

      // A blank key returns the default without consulting the bundle.
      if (rb == null || key == null || key.trim().length() == 0) {
        return defaultValue;
      }

      String returnValue = defaultValue;
      try {
        String keyValue = rb.getString(key);
        if (keyValue == null) {
          if (isTraceEnabled) logger.trace(thisClass, fn, "using default value");
          returnValue = defaultValue;
        }
        else {
          // Without parameters the text is returned verbatim, so MessageFormat quoting and braces
          // are not processed.
          if (parms == null) {
            returnValue = keyValue;
          }
          else {
            // With parameters, placeholders such as {0} are filled in; a malformed pattern throws
            // and the default is returned instead.
            returnValue = MessageFormat.format(keyValue, parms);
          }
        }
      }
      catch (Exception e) {
        returnValue = defaultValue;
      }
      if (isTraceEnabled) logger.trace(thisClass, fn, "value=" + returnValue);
      return returnValue;
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  /**
   * getString(ULocale locale, String baseName, String key, Object[] parms, String default)
   *
   * @param locale the locale running this request
   * @param baseName the name of the resource bundle to use
   * @param key the key to use to look up the string
   * @param parms the parameters to be used in the string
   * @param defaultValue default string value if resource or key not found
   *
   * @return return the value from the resource bundle.
   *         Returns defaultValue if the bundle or key does not exist,
   *         or exception occurs
   *
   */
  public static String getString(ULocale locale, String baseName,
      String key, Object[] parms, String defaultValue) {
    final String fn = "getString";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + (locale != null ? locale.getDisplayName() : locale));
        logger.trace(thisClass, fn, "baseName=" + baseName);
        logger.trace(thisClass, fn, "key=" + key);
        logger.trace(thisClass, fn, "parms=" + (parms != null ? Arrays.asList(parms) : "null"));
        logger.trace(thisClass, fn, "defaultValue=" + defaultValue);
      }

      try {
        // A null bundle from the lookup is passed through, and getString then returns the default
        // value.
        UResourceBundle rb = getBundleInstance(locale, baseName);
        return getString(rb, key, parms, defaultValue);
      }
      catch (Exception e) {
        // return defaultValue for any exception in retrieving the resource bundle
        return defaultValue;
      }
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }
}
