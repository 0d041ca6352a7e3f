/*
 * Holds a Dojo setup as three parts: a dojoConfig JSON object, a list of script entries and a list
 * of CSS entries. toObject builds one from JSON text, and the getter overloads return per-request
 * variants: getDojoConfig fills in ${browserLocale} in a working copy produced by JSONUtils.clone,
 * and getCss splices a color scheme's CSS list in place of a ${colorSchemeCss} entry. The setters
 * never store null, so instances built through them pass isValid. Null fields are omitted when the
 * object is serialized with Jackson.
 */
package com.ibm.cfm.theme;

import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.cfm.rest.RestUtils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DojoDefinition extends BaseDataImpl {
  private static final long serialVersionUID = 1L;

  public static final String COPYRIGHT = "\n\n" +
      "Licensed Materials - Property of IBM\n\n" +
      "5725-P56\n\n" +
      "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final ISSLogger logger = ThemeLogger.singleton();

  private static final Class<DojoDefinition> thisClass = DojoDefinition.class;

  protected JSONObject dojoConfig = new JSONObject();
  protected List<String> scripts = new ArrayList<String>();
  protected List<String> css = new ArrayList<String>();

  /**
   * True only when the object and all three of its fields are non-null.
   */
  public static boolean isValid(DojoDefinition defn) {
    if (defn == null || defn.dojoConfig == null || defn.scripts == null || defn.css == null) {
      return false;
    }
    return true;
  }

  public static DojoDefinition toObject(String s) throws IOException {
    final String fn = "toObject";
    final boolean isTraceEnabled = logger.isTraceEnabled();

    try {
      logger.traceEntry(thisClass, fn);
      if (isTraceEnabled) {
        logger.trace(thisClass, fn, "s=" + s);
      }

      // The "scripts" and "css" arrays must both be present, since serialize() is called on them
      // directly; a missing "dojoConfig" is passed to setDojoConfig as null, which keeps the empty
      // default object.
      JSONObject jsonObject = JSONObject.parse(s);
      DojoDefinition defn = new DojoDefinition();
      defn.setDojoConfig((JSONObject) jsonObject.get("dojoConfig"));
      defn.setScripts(RestUtils.toList(((JSONArray) jsonObject.get("scripts")).serialize()));
      defn.setCss(RestUtils.toList(((JSONArray) jsonObject.get("css")).serialize()));
      return defn;
    }
    finally {
      logger.traceExit(thisClass, fn);
    }
  }

  public JSONObject getDojoConfig() {
    return dojoConfig;
  }

  public JSONObject getDojoConfig(String browserLocale) throws IOException {
    if (browserLocale != null) {
      // Substitution works on the result of JSONUtils.clone rather than on the field, and the
      // pattern escapes $ and the braces so it matches the literal text ${browserLocale}; with
      // "fr", a value "${browserLocale}" becomes "fr".
      JSONObject dojoConfig = JSONUtils.clone(this.dojoConfig); 
      dojoConfig = JSONUtils.substitute(dojoConfig, "\\$\\{browserLocale\\}", browserLocale);
      return dojoConfig;
    }
    // A null locale returns the stored object itself, with any placeholder left in place.
    return getDojoConfig();
  }

  public void setDojoConfig(JSONObject dojoConfig) {
    // Null is ignored, so the field always holds an object.
    if (dojoConfig != null) {
      this.dojoConfig = dojoConfig;
    }
  }

  public List<String> getScripts() {
    return scripts;
  }

  /**
   * The old list is cleared before it is replaced, unless it is the list passed in; passing null
   * leaves the field as the emptied list.
   */
  public void setScripts(List<String> scripts) {
    if (this.scripts != scripts) this.scripts.clear();
    if (scripts != null) {
      this.scripts = scripts;
    }
  }

  public List<String> getCss() {
    return css;
  }

  /**
   * Builds a new list and leaves the stored one unchanged; for example, stored ["a.css",
   * "${colorSchemeCss}", "b.css"] with ["x.css"] gives ["a.css", "x.css", "b.css"]. When the
   * stored list has no marker, the result has the stored entries only and colorSchemeCss is not
   * added. A null argument returns the stored list itself.
   */
  public List<String> getCss(List<String> colorSchemeCss) {
    if (colorSchemeCss != null) {
      List<String> css = new ArrayList<String>();
      boolean markerFound = false;

      for (String s : getCss()) {
        if (s.equals("${colorSchemeCss}")) {
          markerFound = true;
          css.addAll(colorSchemeCss);
        }
        else {
          css.add(s);
        }
      }
      
      if (!markerFound) {
        ListIterator<String> i = css.listIterator();
        while (i.hasNext()) {
          String s = i.next();
          if ("${colorSchemeCss}".equals(s)) {
            i.remove();
          }
        }
      }
    
      return css;
    }
    return getCss();
  }

  /**
   * Follows the same rules as setScripts: the old list is emptied unless it is the one passed in,
   * and null leaves the field as the emptied list.
   */
  public void setCss(List<String> css) {
    if (this.css != css) this.css.clear();
    if (css != null) {
      this.css = css;
    }
  }

  /**
   * Appends to whatever list the field holds now, which after setCss is the caller's own list;
   * null is skipped.
   */
  public void addCss(String css) {
    if (css != null) {
      this.css.add(css);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Builds on the base class hash and then mixes in css, dojoConfig and scripts with the usual
    // multiplier of 31, matching the fields compared in equals.
    int result = super.hashCode();
    result = prime * result + ((css == null) ? 0 : css.hashCode());
    result = prime * result + ((dojoConfig == null) ? 0 : dojoConfig.hashCode());
    result = prime * result + ((scripts == null) ? 0 : scripts.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    // Exact class comparison means an instance of a subclass never equals a plain DojoDefinition,
    // even when all fields match.
    if (getClass() != obj.getClass()) return false;
    DojoDefinition other = (DojoDefinition) obj;
    if (css == null) {
      if (other.css != null) return false;
    }
    else if (!css.equals(other.css)) return false;
    if (dojoConfig == null) {
      if (other.dojoConfig != null) return false;
    }
    else if (!dojoConfig.equals(other.dojoConfig)) return false;
    if (scripts == null) {
      if (other.scripts != null) return false;
    }
    else if (!scripts.equals(other.scripts)) return false;
    return true;
  }

  @Override
  public String toString() {
    return String.format("DojoDefinition [dojoConfig=%s, scripts=%s, css=%s]", dojoConfig, scripts, css);
  }
}
