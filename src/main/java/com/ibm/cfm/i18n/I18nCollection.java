/*
 * Holds one localized item, named by a group and a key, with the label resolved for the caller's
 * locale and, when asked for, the Resource entries of every locale. The static read methods build
 * an empty instance and fill it through readResources, which either parses a group/key JSON string
 * or takes group and key directly, then asks I18nDataService for the label and, if the
 * configuration flag is set, for the resources. write and delete pass the instance's group, key
 * and resources to the same service. isEmpty lets write skip instances with nothing to store, and
 * isValid checks that every held resource matches one group and key.
 */
package com.ibm.cfm.i18n;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.I18nLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.RestUtils;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * JSON Object Model for multiple resources
 *
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class I18nCollection extends BaseDataImpl {
  private static final long serialVersionUID = 1L;

  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Corp\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final ISSLogger logger = I18nLogger.singleton();
  private static final Class<I18nCollection> thisClass = I18nCollection.class;

  /**
   * Shared across all instances; readResources uses it to cast the untyped list that
   * I18nDataService.get returns into a list of Resource.
   */
  private static RestUtils.CollectionManager<Resource> resourceManager =
      new RestUtils.CollectionManager<Resource>();

  public String group;
  public String key;
  public String i18nLabel;
  /**
   * Null means no resources were loaded or set; setResources and addResource create the list when
   * it is first needed.
   */
  protected List<Resource> resources;

  public I18nCollection() {
    super();
  }

  /**
   * When the parsed object has neither a group nor a key, the input string itself is kept as
   * i18nLabel, so plain text can stand in for a lookup.
   */
  public I18nCollection(String i18nJsonString) {
    super();
    JSONObject json = JSONUtils.parse(i18nJsonString, false);
    group = (String) json.get("group");
    key = (String) json.get("key");
    if (group == null && key == null) {
      i18nLabel = i18nJsonString;
    }
  }

  public I18nCollection(String group, String key) {
    super();
    this.group = group;
    this.key = key;
  }

  public I18nCollection(String group, String key, Resource resource) {
    super();
    this.group = group;
    this.key = key;
    addResource(resource);
  }

  /**
   * The caller's list is not kept: setResources copies its non-null Resource entries into a list
   * owned by this instance.
   */
  public I18nCollection(String group, String key, List<Resource> resources) {
    super();
    this.group = group;
    this.key = key;
    setResources(resources);
  }

  /**
   * Convert Json string to I18nCollection object
   *
   * @param s Json string
   * @return I18nCollection object
   * @throws IOException
   */
  public static I18nCollection toObject(String s) throws IOException {
    final String fn = "toObject";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) logger.trace(thisClass, fn, "s=" + s);
      // Jackson binds the JSON fields onto group, key, i18nLabel and resources; unlike read, no
      // lookup in I18nDataService is made, so the label is only what the JSON carries.
      I18nCollection widget =
          JSONUtils.objectMapper.readValue(s, I18nCollection.class);
      return widget;
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  public static List<I18nCollection> toList(ULocale locale, Principal principal, String s,
      ServiceConfiguration config) throws
      IOException,
      BadRequestException,
      ForbiddenException,
      InternalServerErrorException {
    List<I18nCollection> list = new ArrayList<I18nCollection>();
    if (s != null) {
      // Each element must be a JSON object; it is serialized again and bound on its own through
      // toObject. A null s yields an empty list, and locale, principal and config are not read
      // here.
      JSONArray jsonArray = JSONArray.parse(s);
      for(Object obj : jsonArray) {
        I18nCollection i18nCollection = toObject(((JSONObject)obj).serialize());
        list.add(i18nCollection);
      }
    }
    return list;
  }

  public static I18nCollection read(ULocale locale, Principal principal,
      String jsonString) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    return read(locale, principal, jsonString, new ServiceConfiguration());
  }

  public static I18nCollection read(ULocale locale, Principal principal,
      String jsonString, ServiceConfiguration config) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    final String fn = "read";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);

      I18nCollection rc = new I18nCollection();
      rc.readResources(locale, principal, jsonString, config);
      if (isTraceEnabled) logger.trace(thisClass, fn, "result=" + rc);
      return rc;
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  public static I18nCollection read(ULocale locale, Principal principal,
      String group, String key) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    return read(locale, principal, group, key, new ServiceConfiguration());
  }

  public static I18nCollection read(ULocale locale, Principal principal,
      String group, String key, ServiceConfiguration config) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    final String fn = "read";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);

      // A missing group or key is reported as a bad request here, while readResources reports the
      // same condition with IllegalArgumentException.
      if (group == null || key == null) {
        throw new BadRequestException();
      }
      I18nCollection rc = new I18nCollection();
      rc.readResources(locale, principal, group, key, config);
      if (isTraceEnabled) logger.trace(thisClass, fn, "result=" + rc);
      return rc;
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  private void readResources(ULocale locale, Principal principal,
      String jsonString, ServiceConfiguration config) throws
      BadRequestException,
      ForbiddenException,
      InternalServerErrorException {
    final String fn = "readResources";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + locale);
        logger.trace(thisClass, fn, "principal=" + principal);
        logger.trace(thisClass, fn, "jsonString=" + jsonString);
        logger.trace(thisClass, fn, "config=" + config);
      }
      // There are three outcomes. A non-empty object triggers the group/key lookup, an empty
      // object {} gives an empty label, and a null parse result keeps the raw string as the label.
      JSONObject json = JSONUtils.parse(jsonString, true);
      if (json != null) {
        if (!json.isEmpty()) {
          String group = (String) json.get("group");
          String key = (String) json.get("key");
          // The fields are set before the nested call, so they hold the parsed values even when
          // that call throws because one of them is missing.
          this.group = group;
          this.key = key;
          readResources(locale, principal, group, key, config);
        }
        else {
          i18nLabel = "";
        }
      }
      else {
        i18nLabel = jsonString;
      }
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  private void readResources(ULocale locale, Principal principal,
      String group, String key,
      ServiceConfiguration config) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    final String fn = "readResources";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + locale);
        logger.trace(thisClass, fn, "principal=" + principal);
        logger.trace(thisClass, fn, "group=" + group);
        logger.trace(thisClass, fn, "key=" + key);
        logger.trace(thisClass, fn, "config=" + config);
      }

      if (group == null || key == null) {
        throw new IllegalArgumentException("group or key cannot be null");
      }

      // A null configuration is treated like a fresh default one, so the flag lookup below cannot
      // fail on null.
      if (config == null) {
        config = new ServiceConfiguration();
      }

      this.group = group;
      this.key = key;

      // include the resources of all locales only when requested
      boolean includeI18nCollections = config.isTrue(
          "IBM-I18n-Collections");
      // With the flag set, the query asks for locale "*" in this one group and key, loading the
      // entries of every locale. Otherwise resources is reset to null, so no list from an earlier
      // call stays in place.
      if (includeI18nCollections) {
        I18nQuery rQuery = new I18nQuery();
        rQuery.groups.add(group);
        rQuery.locale = "*";
        rQuery.key = key;
        List<Resource> resources = resourceManager.cast(
            I18nDataService.singleton().get(locale, principal,
                rQuery));
        setResources(resources);
      }
      else {
        this.resources = null;
      }

      // get the i18n label for the requested locale
      i18nLabel = I18nDataService.singleton().localize(
          locale, principal, group, key, key);
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  public I18nCollection write(ULocale locale, Principal principal) throws
      BadRequestException,
      ForbiddenException,
      InternalServerErrorException {
    return write(locale, principal, new ServiceConfiguration());
  }

  public I18nCollection write(ULocale locale, Principal principal,
      ServiceConfiguration config) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    final String fn = "write";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + locale);
        logger.trace(thisClass, fn, "principal=" + principal);
        logger.trace(thisClass, fn, "config=" + config);
      }

      // An instance with no group, no key and no resources is returned unchanged without calling
      // the service. A partly filled one fails below; for example, group "g" with key null throws
      // IllegalArgumentException.
      if (isEmpty()) {
        return this;
      }

      if (group == null || key == null) {
        throw new IllegalArgumentException("group or key cannot be null");
      }

      // write update using the I18n API
      I18nDataService.singleton().replace(locale, principal,
          group, key, getResources());
      return this;
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  public I18nCollection delete(ULocale locale, Principal principal) throws
      BadRequestException,
      ForbiddenException,
      InternalServerErrorException {
    return delete(locale, principal, new ServiceConfiguration());
  }

  public I18nCollection delete(ULocale locale, Principal principal,
      ServiceConfiguration config) throws
        BadRequestException,
        ForbiddenException,
        InternalServerErrorException {
    final String fn = "delete";
    final boolean isTraceEnabled = logger.isTraceEnabled();
    try {
      logger.traceEntry(this, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "locale=" + locale);
        logger.trace(thisClass, fn, "principal=" + principal);
        logger.trace(thisClass, fn, "config=" + config);
      }

      // With a missing group or key this returns quietly without calling the service, instead of
      // throwing like write.
      if (group != null && key != null) {
        I18nDataService.singleton().delete(locale, principal,
            group, key);
      }
      return this;
    }
    finally {
      logger.traceExit(this, fn);
    }
  }

  /**
   * i18nLabel is not checked, so an instance built from plain text such as "Hello" counts as
   * empty. For it, write makes no service call and toI18nJsonString returns null.
   */
  @JsonIgnore
  public boolean isEmpty() {
    return (group == null &&
            key == null &&
            (resources == null || resources.isEmpty()));
  }

  public void clear() {
    group = null;
    key = null;
    i18nLabel = null;
    resources = null;
  }

  @JsonIgnore
  public Resource getI18nResource() {
    // The returned Resource carries only group and key, not the label or any translated values.
    return new Resource(group, key);
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getI18nLabel() {
    return i18nLabel;
  }

  public void setI18nLabel(String i18nLabel) {
    this.i18nLabel = i18nLabel;
  }

  /**
   * Appends rather than replaces: entries already held stay, and a null list leaves the field as
   * it was. An empty list still turns a null field into an empty list, which makes isValid return
   * false.
   */
  public void setResources(List<Resource> list) {
    if (list != null) {
      if (resources == null) {
        resources = new ArrayList<Resource>();
      }
      // Each entry goes through the IData overload, whose instanceof test drops nulls before
      // adding.
      for(IData idata : list) {
        addResource(idata);
      }
    }
  }

  public List<Resource> getResources() {
    return resources;
  }

  public void addResource(Resource resource) {
    if (resource != null) {
      if (resources == null) {
        resources = new ArrayList<Resource>();
      }
      resources.add(resource);
    }
  }

  public void addResource(IData resource) {
    if (resource != null && (resource instanceof Resource)) {
      addResource((Resource)resource);
    }
  }

  /**
   * Null resources count as valid and an empty list as invalid. Otherwise the first entry's group
   * and key become the reference that every entry must match; for example, entries (g,k) and
   * (g,k2) give false.
   */
  @JsonIgnore
  public boolean isValid() {
    boolean result = true;
    if (resources == null) {
      return true;
    }
    else if (resources.isEmpty()) {
      result = false;
      return result;
    }
    Resource resource = resources.get(0);
    return isValid(resource.group, resource.key);
  }

  @JsonIgnore
  public boolean isValid(String group, String key) {
    boolean result = true;
    if (resources == null) {
      return true;
    }
    else if (group == null || key == null) {
      result = false;
      return result;
    }
    else if (resources.isEmpty()) {
      result = false;
      return result;
    }
    for(Resource resource : resources) {
      // An entry whose group or key is null never matches, because equals is called on the
      // non-null arguments.
      if (!(group.equals(resource.group) && key.equals(resource.key))) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Only the group/key reference is serialized, through Resource; the label and resources are left
   * out.
   */
  public String toI18nJsonString() throws IOException {
    if (isEmpty()) {
      return null;
    }
    Resource resource = new Resource(group, key);
    return resource.toJsonString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // The hash and equals both cover the superclass state and all four fields, so two instances
    // are equal only when their labels and resource lists also match, with list order counting.
    int result = super.hashCode();
    result = prime * result + ((group == null) ? 0 : group.hashCode());
    result = prime * result + ((i18nLabel == null) ? 0 : i18nLabel.hashCode());
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    result = prime * result + ((resources == null) ? 0 : resources.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    I18nCollection other = (I18nCollection) obj;
    if (group == null) {
      if (other.group != null)
        return false;
    }
    else if (!group.equals(other.group))
      return false;
    if (i18nLabel == null) {
      if (other.i18nLabel != null)
        return false;
    }
    else if (!i18nLabel.equals(other.i18nLabel))
      return false;
    if (key == null) {
      if (other.key != null)
        return false;
    }
    else if (!key.equals(other.key))
      return false;
    if (resources == null) {
      if (other.resources != null)
        return false;
    }
    else if (!resources.equals(other.resources))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // The string is labelled ResourceCollection, not I18nCollection, which matters when searching
    // trace output.
    return String.format("ResourceCollection [group=%s, key=%s, i18nLabel=%s, resources=%s]",
        group, key, i18nLabel, resources);
  }
}
