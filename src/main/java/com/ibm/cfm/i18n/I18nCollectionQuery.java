/*
 * Wraps an I18nCollection so a query can carry a group, a key and a resource list. Validation and
 * resource access are delegated to the wrapped collection.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.RestUtils;

import java.util.List;

/**
 * JSON Object Model for a query on a resource collection
 *
 */
public class I18nCollectionQuery extends BaseDataImpl {
  private static final long serialVersionUID = 1L;

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Each instance has its own manager; setResourcesFromIData uses it to cast an IData list into
   * Resource entries.
   */
  private final RestUtils.CollectionManager<Resource> resourceManager =
      new RestUtils.CollectionManager<Resource>();

  public I18nCollection resourceCollection;

  /**
   * rc is stored as given; if it is null, every delegating method below throws
   * NullPointerException.
   */
  public I18nCollectionQuery(I18nCollection rc) {
    super();
    this.resourceCollection = rc;
  }

  public I18nCollectionQuery(String group, String key, List<Resource> resources) {
    super();
    resourceCollection = new I18nCollection(group, key, resources);
  }

  public boolean isValid() {
    return this.resourceCollection.isValid();
  }

  public List<Resource> getResources() {
    return this.resourceCollection.getResources();
  }

  /**
   * Appends to the wrapped collection's list rather than replacing it, skipping null entries.
   */
  public void setResources(List<Resource> resources) {
    this.resourceCollection.setResources(resources);
  }

  public void setResourcesFromIData(List<IData> resources) {
    setResources(resourceManager.cast(resources));
  }

  @Override
  public String toString() {
    return String.format("I18nCollectionQuery [resourceCollection=%s]",
        resourceCollection);
  }
}
