/*
 * Carries one JSON document as a string in the json field and adds only a toString for tracing.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.rest.BaseDataImpl;

/**
 * Json Query model
 * {"json": json_string}
 *
 */
public class I18nJsonQuery extends BaseDataImpl {
  private static final long serialVersionUID = 1L;

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public String json;

  public I18nJsonQuery() {
    super();
  }

  @Override
  public String toString() {
    return "ResourceJsonQuery [json=" + json + "]";
  }
}
