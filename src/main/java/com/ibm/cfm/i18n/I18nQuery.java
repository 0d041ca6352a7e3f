/*
 * Holds lookup criteria for I18nDataService: groups, a locale and a key. readResources in
 * I18nCollection fills it with one group, locale "*" and a key to fetch every locale's resources.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.rest.BaseDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource query POJO
 *
 */
public class I18nQuery extends BaseDataImpl {
  private static final long serialVersionUID = 1L;

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Starts as an empty list, so callers can add groups without a null check.
   */
  public List<String> groups = new ArrayList<String>();
  public String locale;
  public String key;

  public I18nQuery() {
    super();
  }

  @Override
  public String toString() {
    return "ResourceQuery [groups=" + groups + ", locale=" + locale
        + ", key=" + key + "]";
  }
}
