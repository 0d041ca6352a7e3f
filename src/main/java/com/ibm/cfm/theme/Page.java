/*
 * Holds the definition of one UI page as a bean that Jackson maps to and from JSON: its name,
 * authorizations, hidden flag, color scheme, title, menus, two Dojo definitions and five layout
 * widgets. toObject builds a Page from a JSON string. It decodes the compressed and uncompressed
 * Dojo definitions separately through DojoDefinition and maps the rest with the shared Jackson
 * mapper. Several setters turn null into an empty collection, false, or "keep the old value"
 * instead of storing null. isValid checks the required fields, and equals and hashCode compare the
 * same nineteen fields, leaving out the underscore-prefixed internal strings.
 */
package com.ibm.cfm.theme;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.i18n.Resource;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.rest.BaseDataImpl;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The underscore-prefixed fields are skipped when reading and writing JSON. NON_NULL leaves null
 * properties out of written JSON, so unset widgets or favIcon simply do not appear.
 */
@JsonIgnoreProperties(value =
        { "_colorSchemeName", "_title", "_menuPath", "_userMenus", "_helpMenus",
          "_uncompressedDojoDefinition", "_compressedDojoDefinition",
          "_topWidget", "_bottomWidget", "_leadingWidget", "_trailingWidget", "_centerWidget"
        })
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Page extends BaseDataImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Copyright statement
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" +
                                           "5725-P56\n\n" +
                                           "(C) Copyright IBM Corp. 2015  " +
                                           "All Rights Reserved\n\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure " +
                                           "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    public static final String DEFAULT_COLORSCHEME_NAME = "dlBlue";


    /*
     * Constants to identify the administration menu and the operations page
     */
    private static final String ADMIN_I18N_GROUP = "ThemeMenu";
    // These two values, found together in the first menuPath entry, mark a page as an
    // administration page; see isAdminPage.
    private static final String ADMIN_I18N_KEY   = "menu_administration_label";
    // isOperationsPage compares the page name against this exactly, case included.
    private static final String OPERATIONS_PAGE  = "ioc.Operations";


    public String name;

    // Never replaced after construction: setAuthorizations copies into this set instead of
    // assigning a new one.
    protected Set<String> authorizations;

    // Starts false and setHidden maps null to false, though as a public field it can still be
    // assigned null directly.
    public Boolean hidden = false;

    protected ColorScheme colorScheme;

    public String bodyCssClass;

    // Starts as an empty collection; setTitle(null) empties it rather than storing null.
    protected I18nCollection title;

    public String favIcon;

    /*
     * List of menu path levels, each an i18n collection of a key and group pair.
     * The first entry identifies the administration menu.
     */
    protected List<I18nCollection> menuPath;

    protected List<UserMenu> userMenus;
    protected List<HelpMenu> helpMenus;

    /*
     * dojo is a required property.
     */
    protected DojoDefinition uncompressedDojoDefinition;
    // Both Dojo definitions are required by isValid; toObject sets them directly on the fields
    // after the Jackson mapping.
    protected DojoDefinition compressedDojoDefinition;

    public Widget topWidget;
    public Widget bottomWidget;
    public Widget leadingWidget;
    public Widget trailingWidget;
    public Widget centerWidget;

    // The setters for resourceId and lastUpdateDate ignore null, so a later null never clears a
    // value already set.
    public Integer resourceId;
    public Long lastUpdateDate;


    /*
     * Internal string forms of the aggregate properties; excluded from JSON.
     */
    protected String _colorSchemeName;

    protected String _title;

    protected String _menuPath;

    protected String _userMenus;

    protected String _helpMenus;

    protected String _uncompressedDojoDefinition;
    protected String _compressedDojoDefinition;

    protected String _topWidget;
    protected String _bottomWidget;
    protected String _leadingWidget;
    protected String _trailingWidget;
    protected String _centerWidget;


    // Creating the collections here lets the getters, add methods and isAdminPage use them without
    // null checks; the remaining reference fields start null, and hidden starts false.
    public Page() {
        this.authorizations = new HashSet<String>();

        this.title = new I18nCollection();

        this.menuPath = new ArrayList<I18nCollection>();

        this.userMenus = new ArrayList<UserMenu>();
        this.helpMenus = new ArrayList<HelpMenu>();
    }

    /*
     * Static utilities
     */
    public static Page toObject(String s) throws IOException {

        // Both Dojo keys must hold JSON objects. A missing key makes get return null, and the
        // cast-and-serialize step then throws NullPointerException.
        JSONObject jsonObject = JSONObject.parse(s);

        // Each definition is turned back into text and decoded by DojoDefinition.toObject instead
        // of by the page mapper.
        DojoDefinition compressedDojoDefinition = 
                DojoDefinition.toObject(((JSONObject) jsonObject.get("compressedDojoDefinition")).serialize());
        DojoDefinition uncompressedDojoDefinition = 
                DojoDefinition.toObject(((JSONObject) jsonObject.get("uncompressedDojoDefinition")).serialize());

        // Removing both keys leaves Jackson only the other page properties; the decoded
        // definitions are attached afterwards by the private overload.
        jsonObject.remove("compressedDojoDefinition");
        jsonObject.remove("uncompressedDojoDefinition");
        Page page = toObject(jsonObject.serialize(), compressedDojoDefinition, uncompressedDojoDefinition);

        return page;
    }

    private static Page toObject(String s, DojoDefinition compressedDojoDefinition,
            DojoDefinition uncompresseDojoDefinition) throws IOException {

        // After Jackson maps the remaining properties, the two definitions are written straight to
        // the fields, bypassing their setters, so a null argument is stored as null.
        Page page = JSONUtils.objectMapper.readValue(s, Page.class);

        page.compressedDojoDefinition = compressedDojoDefinition;
        page.uncompressedDojoDefinition = uncompresseDojoDefinition;

        return page;
    }

    // Requires name, hidden, title, color scheme and both Dojo definitions. Authorizations, menus,
    // widgets, favIcon, resourceId and lastUpdateDate may be absent.
    public static boolean isValid(Page page) {
        return page != null &&
               page.name != null &&
               page.hidden != null &&
               page.title != null &&
               page.colorScheme != null &&
               page.uncompressedDojoDefinition != null &&
               page.compressedDojoDefinition != null;
    }


    // Marked ignored so Jackson neither writes nor expects a property for this derived flag.
    @JsonIgnore
    public boolean isOperationsPage() {
        return OPERATIONS_PAGE.equals(name);
    }


    // Same exclusion for this derived flag.
    @JsonIgnore
    public boolean isAdminPage() {
        boolean result = false;

        // Only the first menu path level counts. For example, a path of [{ThemeMenu,
        // menu_administration_label}, {other, key}] gives true, the same entry in second place
        // gives false, and an empty path gives false.
        if (!menuPath.isEmpty()) {
            I18nCollection rc = menuPath.get(0);
            String group = rc.group;
            String key = rc.key;
            result = (ADMIN_I18N_GROUP.equals(group) && ADMIN_I18N_KEY.equals(key));
        }

        return result;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<String> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(Set<String> authorizations) {
        // Copies the argument into the existing set, so later changes to the caller's set do not
        // reach this page. Null leaves the set empty, and duplicate values collapse.
        this.authorizations.clear();

        if (authorizations != null) {
            this.authorizations.addAll(authorizations);
        }
    }

    public void addAuthorization(String authorization) {
        // Null values are dropped, and adding a value already present leaves the set unchanged.
        if (authorization != null) {
            this.authorizations.add(authorization);
        }
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        // Null becomes false, so JSON with a null hidden value still leaves hidden false.
        if (hidden == null) {
            this.hidden = false;
        } else {
            this.hidden = hidden;
        }
    }

    public String getBodyCssClass() {
        return bodyCssClass;
    }

    public void setBodyCssClass(String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
    }


    public I18nCollection getTitle() {
        return this.title;
    }

    public void setTitle(I18nCollection title) {
        // A null title empties the current collection in place; a non-null title is kept by
        // reference, not copied.
        if (title != null) {
            this.title = title;
        } else {
            this.title.clear();
        }
    }

    public void addI18nTitle(Resource resource) {
        if (resource != null) {
            this.title.addResource(resource);
        }
    }


    public String getFavIcon() {
        return favIcon;
    }

    public void setFavIcon(String favIcon) {
        this.favIcon = favIcon;
    }


    public List<I18nCollection> getMenuPath() {
        return menuPath;
    }

    public void setMenuPath(List<I18nCollection> menuPath) {
        // The current list is cleared before a non-null argument replaces it, so anyone still
        // holding the old list sees it emptied. The new list is then shared with the caller, and a
        // null argument leaves an empty list.
        this.menuPath.clear();

        if (menuPath != null) {
            this.menuPath = menuPath;
        }
    }

    public void addMenuPath(I18nCollection menuPath) {
        // Null levels are skipped, so isAdminPage never reads a null first entry added this way.
        if (menuPath != null) {
            this.menuPath.add(menuPath);
        }
    }


    public List<UserMenu> getUserMenus() {
        return userMenus;
    }

    public void setUserMenus(List<UserMenu> userMenus) {
        // Same clear-then-replace rule as setMenuPath: the old list is emptied, and the caller's
        // list is kept by reference.
        this.userMenus.clear();

        if (userMenus != null) {
            this.userMenus = userMenus;
        }
    }

    public void addUserMenu(UserMenu userMenu) {
        // Null menus are skipped.
        if (userMenu != null) {
            this.userMenus.add(userMenu);
        }
    }


    public List<HelpMenu> getHelpMenus() {
        return helpMenus;
    }

    public void setHelpMenus(List<HelpMenu> helpMenus) {
        // Same clear-then-replace rule as setMenuPath.
        this.helpMenus.clear();

        if (helpMenus != null) {
            this.helpMenus = helpMenus;
        }
    }

    public void addHelpMenu(HelpMenu helpMenu) {
        // Null menus are skipped.
        if (helpMenu != null) {
            this.helpMenus.add(helpMenu);
        }
    }


    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public DojoDefinition getUncompressedDojoDefinition() {
        return uncompressedDojoDefinition;
    }

    public void setUncompressedDojoDefinition(DojoDefinition uncompressedDojoDefinition) {
        // Null is ignored, so this setter can never clear a definition once one is set; the same
        // holds for the compressed definition below.
        if (uncompressedDojoDefinition != null) {
            this.uncompressedDojoDefinition = uncompressedDojoDefinition;
        }
    }

    public DojoDefinition getCompressedDojoDefinition() {
        return compressedDojoDefinition;
    }

    public void setCompressedDojoDefinition(DojoDefinition compressedDojoDefinition) {
        if (compressedDojoDefinition != null) {
            this.compressedDojoDefinition = compressedDojoDefinition;
        }
    }

    public Widget getTopWidget() {
        return topWidget;
    }

    public void setTopWidget(Widget topWidget) {
        this.topWidget = topWidget;
    }

    public Widget getBottomWidget() {
        return bottomWidget;
    }

    public void setBottomWidget(Widget bottomWidget) {
        this.bottomWidget = bottomWidget;
    }

    public Widget getLeadingWidget() {
        return leadingWidget;
    }

    public void setLeadingWidget(Widget leadingWidget) {
        this.leadingWidget = leadingWidget;
    }

    public Widget getTrailingWidget() {
        return trailingWidget;
    }

    public void setTrailingWidget(Widget trailingWidget) {
        this.trailingWidget = trailingWidget;
    }

    public Widget getCenterWidget() {
        return centerWidget;
    }

    public void setCenterWidget(Widget centerWidget) {
        this.centerWidget = centerWidget;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        // Null is ignored and the previous value stays.
        if (resourceId != null) {
            this.resourceId = resourceId;
        }
    }

    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Long lastUpdateDate) {
        // Same null rule as setResourceId.
        if (lastUpdateDate != null) {
            this.lastUpdateDate = lastUpdateDate;
        }
    }


    @Override
    public int hashCode() {

        final int prime = 31;
        // Starts from the superclass hash and folds in each field that equals compares,
        // multiplying by 31 at each step, with a null field adding 0. For example, with super hash
        // h and an empty authorizations set, whose hash is 0, the first step gives 31*h.
        int result =  super.hashCode();
        result = prime * result
                + ((authorizations == null) ? 0 : authorizations.hashCode());
        result = prime * result
                + ((bottomWidget == null) ? 0 : bottomWidget.hashCode());
        result = prime * result
                + ((centerWidget == null) ? 0 : centerWidget.hashCode());
        result = prime * result
                + ((colorScheme == null) ? 0 : colorScheme.hashCode());
        result = prime
                * result
                + ((compressedDojoDefinition == null) ? 0
                        : compressedDojoDefinition.hashCode());
        result = prime * result
                + ((favIcon == null) ? 0 : favIcon.hashCode());
        result = prime * result
                + ((hidden == null) ? 0 : hidden.hashCode());

        result = prime * result
                + ((bodyCssClass == null) ? 0 : bodyCssClass.hashCode());
        result = prime * result
                + ((lastUpdateDate == null) ? 0 : lastUpdateDate.hashCode());
        result = prime * result
                + ((leadingWidget == null) ? 0 : leadingWidget.hashCode());
        result = prime * result
                + ((menuPath == null) ? 0 : menuPath.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result
                + ((resourceId == null) ? 0 : resourceId.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result
                + ((topWidget == null) ? 0 : topWidget.hashCode());
        result = prime * result
                + ((trailingWidget == null) ? 0 : trailingWidget.hashCode());
        result = prime
                * result
                + ((uncompressedDojoDefinition == null) ? 0
                        : uncompressedDojoDefinition.hashCode());
        result = prime * result
                + ((userMenus == null) ? 0 : userMenus.hashCode());
        result = prime * result
                + ((helpMenus == null) ? 0 : helpMenus.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // The inherited state must match first; this runs before the class check below.
        if (!super.equals(obj))
            return false;

        // Exact class comparison means a Page never equals an instance of a subclass, even with
        // identical fields.
        if (getClass() != obj.getClass()){
            return false;
        }

        Page other = (Page) obj;

        // The null-safe checks below cover the same nineteen fields as hashCode, which keeps the
        // two consistent. Lists compare by content and order; the authorizations set compares by
        // content alone.
        if (authorizations == null) {
            if (other.authorizations != null) {
                return false;
            }
        } else if (!authorizations.equals(other.authorizations)) {
            return false;
        }

        if (bottomWidget == null) {
            if (other.bottomWidget != null) {
                return false;
            }
        } else if (!bottomWidget.equals(other.bottomWidget)) {
            return false;
        }
        if (centerWidget == null) {
            if (other.centerWidget != null) {
                return false;
            }
        } else if (!centerWidget.equals(other.centerWidget)) {
            return false;
        }
        if (colorScheme == null) {
            if (other.colorScheme != null) {
                return false;
            }
        } else if (!colorScheme.equals(other.colorScheme)) {
            return false;
        }
        if (compressedDojoDefinition == null) {
            if (other.compressedDojoDefinition != null) {
                return false;
            }
        } else if (!compressedDojoDefinition.equals(other.compressedDojoDefinition)) {
            return false;
        }
        if (favIcon == null) {
            if (other.favIcon != null) {
                return false;
            }
        } else if (!favIcon.equals(other.favIcon)) {
            return false;
        }
        if (hidden == null) {
            if (other.hidden != null) {
                return false;
            }
        } else if (!hidden.equals(other.hidden)) {
            return false;
        }
        if (bodyCssClass == null) {
            if (other.bodyCssClass != null) {
                return false;
            }
        } else if (!bodyCssClass.equals(other.bodyCssClass)) {
            return false;
        }
        if (lastUpdateDate == null) {
            if (other.lastUpdateDate != null) {
                return false;
            }
        } else if (!lastUpdateDate.equals(other.lastUpdateDate)) {
            return false;
        }
        if (leadingWidget == null) {
            if (other.leadingWidget != null) {
                return false;
            }
        } else if (!leadingWidget.equals(other.leadingWidget)) {
            return false;
        }
        if (menuPath == null) {
            if (other.menuPath != null) {
                return false;
            }
        } else if (!menuPath.equals(other.menuPath)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (resourceId == null) {
            if (other.resourceId != null) {
                return false;
            }
        } else if (!resourceId.equals(other.resourceId)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (topWidget == null) {
            if (other.topWidget != null) {
                return false;
            }
        } else if (!topWidget.equals(other.topWidget)) {
            return false;
        }
        if (trailingWidget == null) {
            if (other.trailingWidget != null) {
                return false;
            }
        } else if (!trailingWidget.equals(other.trailingWidget)) {
            return false;
        }
        if (uncompressedDojoDefinition == null) {
            if (other.uncompressedDojoDefinition != null) {
                return false;
            }
        } else if (!uncompressedDojoDefinition.equals(other.uncompressedDojoDefinition)) {
            return false;
        }
        if (userMenus == null) {
            if (other.userMenus != null) {
                return false;
            }
        } else if (!userMenus.equals(other.userMenus)) {
            return false;
        }
        if (helpMenus == null) {
            if (other.helpMenus != null) {
                return false;
            }
        } else if (!helpMenus.equals(other.helpMenus)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes the underscore fields that equals ignores. The format has 31 placeholders
        // filled by position, so adding a field means adding both a placeholder and an argument in
        // the same place.
        return String.format(
                "Page [name=%s, authorizations=%s, hidden=%s, colorScheme=%s, bodyCssClass=%s, title=%s, favIcon=%s, " +
                "menuPath=%s, userMenus=%s, helpMenus=%s, " +
                "uncompressedDojoDefinition=%s, compressedDojoDefinition=%s, topWidget=%s, " +
                "bottomWidget=%s, leadingWidget=%s, trailingWidget=%s, centerWidget=%s, " +
                "resourceId=%s, lastUpdateDate=%s, "
                + "_colorSchemeName=%s, _title=%s, _menuPath=%s, _userMenus=%s, "
                + "_helpMenus=%s, _uncompressedDojoDefinition=%s, _compressedDojoDefinition=%s, _topWidget=%s, "
                + "_bottomWidget=%s, _leadingWidget=%s, _trailingWidget=%s, "
                + "_centerWidget=%s]",
                 name, authorizations, hidden, colorScheme, bodyCssClass, title, favIcon,
                 menuPath, userMenus, helpMenus,
                 uncompressedDojoDefinition, compressedDojoDefinition, topWidget,
                 bottomWidget, leadingWidget, trailingWidget, centerWidget,
                 resourceId, lastUpdateDate, _colorSchemeName, _title, _menuPath, _userMenus,
                 _helpMenus, _uncompressedDojoDefinition, _compressedDojoDefinition, _topWidget,
                 _bottomWidget, _leadingWidget, _trailingWidget, _centerWidget);
    }

}
