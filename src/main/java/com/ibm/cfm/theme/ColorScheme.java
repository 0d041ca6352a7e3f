package com.ibm.cfm.theme;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.i18n.Resource;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The data model for theme color schemes.
 */
//define what properties, not to return via REST API
@JsonIgnoreProperties(value = {"_label",
        "_pageLoadStyle", "_uncompressedDojoCss", "_compressedDojoCss"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ColorScheme extends BaseDataImpl {

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    // copyright info
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n"
            + "5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // get the logger singleton.
    private static final ISSLogger logger = ThemeLogger.singleton();
    private static final Class<ColorScheme> thisClass = ColorScheme.class;

    /**
     * The theme name.
     */
    public String name;

    /**
     * This scheme is available
     */
    public Boolean available = true;

    /**
     * The label identifier.
     */
    protected I18nCollection label = new I18nCollection();

    /**
     * The uncompressed dojo css identifier prefixes.
     */
    protected List<String> uncompressedDojoCss = new ArrayList<String>();

    /**
     * The compressed dojo css identifier prefixes.
     */
    protected List<String> compressedDojoCss = new ArrayList<String>();

    /**
     * The CSS body class.
     */
    public String bodyCssClass;

    /**
     * Identifier the thumbnail image URL.
     */
    public String thumbnailUrl;

    /**
     * The page load style.
     */
    protected Map<String, Object> pageLoadStyle;

    /**
     * The last update date
     */
    public Long lastUpdateDate;

    // Serialized forms of the label, page load style and dojo css lists
    protected String _label;
    // The underscore fields hold the raw serialized text. They are kept out of the REST output by
    // the ignore list on the class, and readInternals and readI18nResources turn them into the
    // typed fields.
    protected String _pageLoadStyle;
    protected String _uncompressedDojoCss;
    protected String _compressedDojoCss;

    // ----------------------------------------------------------------------
    //
    // Public methods
    //
    // ----------------------------------------------------------------------

    /**
     * Determines whether the specified color scheme information is valid.
     *
     * @param colorScheme the color scheme to validate
     * @return true if the specified color scheme information is valid
     */
    public static boolean isValid(ColorScheme colorScheme) {
        // Only null checks are made here, so empty names, empty lists and empty strings all pass.
        // pageLoadStyle and lastUpdateDate may be null and are not checked at all.
        return (
                colorScheme != null && colorScheme.name != null && colorScheme.available != null
                        && colorScheme.label != null && colorScheme.compressedDojoCss != null
                        && colorScheme.uncompressedDojoCss != null
                        && colorScheme.bodyCssClass != null
                        && colorScheme.thumbnailUrl != null
        );
    }

    /**
     * Converts the specified JSON to an object.
     *
     * @param s the JSON
     * @return an object containing the data
     * @throws IOException if JSON data cannot be parsed
     */
    public static ColorScheme toObject(String s) throws IOException {
        String fn = "toObject";
        boolean isTraceEnabled = logger.isTraceEnabled();
        try {
            logger.traceEntry(thisClass, fn);
            if (isTraceEnabled) {
                logger.trace(thisClass, fn, "s=" + s);
            }

            // The JSON is mapped to fields by the shared mapper only. Labels, dojo css lists and
            // page load style are not resolved from the underscore fields here, which
            // readInternals and readI18nResources do in the data service.
            ColorScheme widget = JSONUtils.objectMapper.readValue(s, ColorScheme.class);
            return widget;
        } finally {
            logger.traceExit(thisClass, fn);
        }
    }

    /**
     * The theme name.
     *
     * @return the mnemonic name of the theme.
     */
    public String getName() {
        return name;
    }

    /**
     * The the name.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Theme is available
     *
     * @return true if the theme is available
     */
    public Boolean getAvailable() {
        return available;
    }

    /**
     * Set the available flag
     *
     * @param available true to set the property available as true, and false otherwise.
     */
    public void setAvailable(Boolean available) {

        //if the input is null then default to false
        if (null == available) {
            // A null flag is stored as false, so after this setter the field is never null. That
            // means a color scheme set this way never fails isValid because of this field.
            this.available = false;
        } else {
            this.available = available;
        }
    }

    /**
     * Return the label
     *
     * @return the label
     */
    public I18nCollection getLabel() {
        return label;
    }

    /**
     * Set the labels; null clears the current labels.
     *
     * @param label the labels to set
     */
    public void setLabel(I18nCollection label) {

        // A null label empties the current collection in place instead of storing null, so the
        // field stays usable for addI18nLabel. Any other holder of the old collection sees it
        // emptied.
        if (label != null) {
            this.label = label;
        } else {
            this.label.clear();
        }
    }

    /**
     * Add a label.
     *
     * @param label
     */
    public void addI18nLabel(Resource label) {

        if (label != null) {
            this.label.addResource(label);
        }
    }

    /**
     * @return the uncompressedDojoCss
     */
    public List<String> getUncompressedDojoCss() {
        return uncompressedDojoCss;
    }

    /**
     * @param uncompressedDojoCss the uncompressedDojoCss to set
     */
    public void setUncompressedDojoCss(List<String> uncompressedDojoCss) {
        // The current list is cleared before the new one is checked, unless the argument is that
        // same list. With a null argument the
        // result is an empty list rather than null. With a non-null argument the cleared old list
        // is dropped and the caller's list is stored, so later changes by either side are shared.
        if (this.uncompressedDojoCss != uncompressedDojoCss) this.uncompressedDojoCss.clear();
        if (uncompressedDojoCss != null) {
            this.uncompressedDojoCss = uncompressedDojoCss;
        }
    }

    /**
     * Add an uncompressed dojo css entry.
     *
     * @param uncompressedDojoCss the entry to add
     */
    public void addUncompressedDojoCss(String uncompressedDojoCss) {
        if (uncompressedDojoCss != null) {
            this.uncompressedDojoCss.add(uncompressedDojoCss);
        }
    }

    /**
     * @return the compressedDojoCss
     */
    public List<String> getCompressedDojoCss() {
        return compressedDojoCss;
    }

    /**
     * @param compressedDojoCss the compressedDojoCss to set
     */
    public void setCompressedDojoCss(List<String> compressedDojoCss) {
        // Same rule as the uncompressed setter. Null leaves an empty list, and a non-null list
        // replaces the old one by reference after the old one is cleared.
        if (this.compressedDojoCss != compressedDojoCss) this.compressedDojoCss.clear();
        if (compressedDojoCss != null) {
            this.compressedDojoCss = compressedDojoCss;
        }
    }

    /**
     * Add a compressed dojo css entry.
     *
     * @param compressedDojoCss the entry to add
     */
    public void addCompressedDojoCss(String compressedDojoCss) {
        if (compressedDojoCss != null) {
            this.compressedDojoCss.add(compressedDojoCss);
        }
    }

    /**
     * @return the bodyCssClass
     */
    public String getBodyCssClass() {
        return bodyCssClass;
    }

    /**
     * @param bodyCssClass the bodyCssClass to set
     */
    public void setBodyCssClass(String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
    }

    /**
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * @param thumbnailUrl the thumbnailUrl to set
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * @return the pageLoadStyle
     */
    public Map<String, Object> getPageLoadStyle() {
        return pageLoadStyle;
    }

    /**
     * @param pageLoadStyle the pageLoadStyle to set
     */
    public void setPageLoadStyle(Map<String, Object> pageLoadStyle) {
        // This merges rather than replaces. Existing selectors not in the argument are kept, and
        // on a duplicate key the incoming value wins. A null argument leaves the map unchanged,
        // even if it is null.
        if (pageLoadStyle != null) {
            if (this.pageLoadStyle == null) {
                this.pageLoadStyle = new HashMap<String, Object>();
            }
            this.pageLoadStyle.putAll(pageLoadStyle);
        }
    }

    /**
     * Add a page load style element
     *
     * @param selector
     * @param style
     */
    public void addPageLoadStyle(String selector, Object style) {
        // The map is created lazily on the first non-null pair, so it stays null until something
        // is added. Pairs with a null selector or style are dropped silently.
        if (selector != null && style != null) {
            if (pageLoadStyle == null) {
                pageLoadStyle = new HashMap<String, Object>();
            }
            pageLoadStyle.put(selector, style);
        }
    }

    /**
     * @return the lastUpdateDate
     */
    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate the lastUpdateDate to set
     */
    public void setLastUpdateDate(Long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // The parent hash is folded in first, so its fields take part. The underscore serialized
        // fields are left out here, in line with equals.
        int result = super.hashCode();
        result = prime * result + ((available == null) ? 0 : available.hashCode());
        result = prime * result + ((bodyCssClass == null) ? 0 : bodyCssClass.hashCode());
        result = prime * result + ((compressedDojoCss == null) ? 0 : compressedDojoCss.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((lastUpdateDate == null) ? 0 : lastUpdateDate.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((pageLoadStyle == null) ? 0 : pageLoadStyle.hashCode());
        result = prime * result + ((thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode());
        result =
                prime * result
                        + ((uncompressedDojoCss == null) ? 0 : uncompressedDojoCss.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The parent equals runs before the class check and is relied on to reject null and any
        // parent-level difference. The getClass test that follows makes subclasses never equal to
        // this class.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ColorScheme other = (ColorScheme) obj;
        if (available == null) {
            if (other.available != null) {
                return false;
            }
        } else if (!available.equals(other.available)) {
            return false;
        }
        if (bodyCssClass == null) {
            if (other.bodyCssClass != null) {
                return false;
            }
        } else if (!bodyCssClass.equals(other.bodyCssClass)) {
            return false;
        }
        if (compressedDojoCss == null) {
            if (other.compressedDojoCss != null) {
                return false;
            }
        } else if (!compressedDojoCss.equals(other.compressedDojoCss)) {
            return false;
        }
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        if (lastUpdateDate == null) {
            if (other.lastUpdateDate != null) {
                return false;
            }
        } else if (!lastUpdateDate.equals(other.lastUpdateDate)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (pageLoadStyle == null) {
            if (other.pageLoadStyle != null) {
                return false;
            }
        } else if (!pageLoadStyle.equals(other.pageLoadStyle)) {
            return false;
        }
        if (thumbnailUrl == null) {
            if (other.thumbnailUrl != null) {
                return false;
            }
        } else if (!thumbnailUrl.equals(other.thumbnailUrl)) {
            return false;
        }
        if (uncompressedDojoCss == null) {
            if (other.uncompressedDojoCss != null) {
                return false;
            }
        } else if (!uncompressedDojoCss.equals(other.uncompressedDojoCss)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The underscore serialized forms are included here even though REST output hides them.
        // Keep that in mind before logging this string.
        return String
                .format("ColorScheme [name=%s, available=%s, label=%s, uncompressedDojoCss=%s, compressedDojoCss=%s, bodyCssClass=%s, thumbnailUrl=%s, pageLoadStyle=%s, lastUpdateDate=%s, _label=%s, _pageLoadStyle=%s, _uncompressedDojoCss=%s, _compressedDojoCss=%s]",
                        name, available, label, uncompressedDojoCss, compressedDojoCss,
                        bodyCssClass, thumbnailUrl, pageLoadStyle, lastUpdateDate, _label,
                        _pageLoadStyle, _uncompressedDojoCss, _compressedDojoCss);
    }

}
