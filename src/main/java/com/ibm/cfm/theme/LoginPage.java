package com.ibm.cfm.theme;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.i18n.Resource;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BaseDataImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The four ignored names are the underscore fields, so they are neither read from nor written to
 * JSON. NON_NULL drops any null property from toJsonString output, so a page with no
 * backgroundImage yields no backgroundImage key.
 */
@JsonIgnoreProperties({"_copyright", "_logoAltText", "_productName", "_title"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginPage extends BaseDataImpl 
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constants							                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
  private static final long serialVersionUID = 1L;
  
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
      + "\n\n5725-P56"
      + "\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " 
      + "Contract with IBM Corp.\n\n";

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Internals							                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
  private static final ISSLogger logger    = ThemeLogger.singleton();
  // Passed as the source class to every trace call so log lines are attributed to LoginPage.
  private static final Class<LoginPage>   thisClass = LoginPage.class;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Members										                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public  String              backgroundImage;                      // Location of the background image
  // Created at declaration, like logoAltText and title, so addI18nCopyright can be called on a
  // fresh instance without a null check.
  protected I18nCollection    copyright       = new I18nCollection();

  // Holds stylesheet URLs or raw markup strings in the order given; setCss copies into this list
  // rather than replacing it.
  protected List<String>      css;
  protected I18nCollection    logoAltText     = new I18nCollection();
  public String              logoImage;                            // Location of product logo image
  // Unlike the other collections, this one is created in the constructor rather than at
  // declaration.
  protected I18nCollection    productName;   
  public  String              productVersion;
  protected I18nCollection    title           = new I18nCollection();
  public  String              favIcon;

  // The four underscore fields carry string forms of the matching collections, such as escaped
  // resource keys written by LoginPageDataService. toString prints them, but equals and hashCode
  // ignore them.
  protected String            _copyright;
  protected String            _logoAltText;
  protected String            _productName;
  protected String            _title;
  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors								                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  public LoginPage()
  {
    this.css = new ArrayList<String>();
    this.productName = new I18nCollection();
  }

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods										                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public static boolean isValid(LoginPage loginPage)
  {
    // Only a null check; an instance with every field empty still counts as valid.
    return loginPage != null;
  }

  // Parses a JSON object into a LoginPage. Malformed input or an unknown property type surfaces as
  // an IOException from the mapper, and traceExit still runs through the finally block.
  public static LoginPage toObject(String s) throws IOException
  {
    final String      fn          = "toObject";
    final boolean     isTraceEnabled  = logger.isTraceEnabled();

    try {
      logger.traceEntry(thisClass, fn);
      // The whole input text is logged, and only when trace is enabled.
      if (isTraceEnabled)  logger.trace(thisClass, fn, "s=" + s);

      LoginPage result = JSONUtils.objectMapper.readValue(s, LoginPage.class);

      return result;
    } finally {
      logger.traceExit(thisClass, fn);
    }
  }

  // Inherits the class annotations, so null fields and the underscore fields are left out of the
  // output.
  public String toJsonString() throws IOException
  {
    return JSONUtils.objectMapper.writeValueAsString(this);
  }

  public static LoginPage getDefaultLoginPage() throws IOException
  {
    // The second css entry is an IE 11 conditional comment wrapping a link tag, stored as one raw
    // string. backgroundImage and logoImage are absent, so they stay null. title and productName
    // point at the same group and key.
    return toObject("{" + 
          "\"favIcon\": \"/ibm/cfm/theme/public/login/favicon.ico\"," + 
          "\"copyright\": {\"group\": \"CFMLogin\", \"key\": \"msg_copyright\"}," + 
          "\"title\": {\"group\": \"cfmLogin\", \"key\": \"productName\"}," +
          "\"css\": [" +
              "\"/ibm/cfm/theme/public/login/login.css\", " +
              "\"<!--[if IE 11]><link " + 
                "rel=\\\"stylesheet\\\" " +
                "href=\\\"/ibm/cfm/theme/public/login/login_ie11.css\\\" " +
                "type=\\\"text/css\\\" media=\\\"screen, projection\\\"><![endif]-->\"" +
            "]," +
          "\"logoAltText\": {\"group\": \"AboutPane\", \"key\": \"ibm_logo\"}," + 
          "\"productName\": {\"group\": \"cfmLogin\", \"key\": \"productName\"}," + 
          "\"productVersion\": \"1.0\"" + 
        "}");
  }
	
  /**
   * @return the copyright
   */
  public I18nCollection getCopyright()
  {
    return copyright;
  }

  /**
   * @param copyright the copyright to set
   */
  public void setCopyright(I18nCollection copyright)
  {
    // A null argument empties the current collection instead of storing null, which keeps
    // getCopyright non-null for callers. A non-null argument is stored by reference, so later
    // changes to it are seen here.
    if (copyright != null) {
      this.copyright = copyright;
    } else {
      this.copyright.clear();
    }
  }
  
  /**
   * @param resource A resource
   */
  public void addI18nCopyright(Resource resource)
  {
    // Null resources are skipped. The same rule holds for the other addI18n methods and addCss.
    if (resource != null) {
      this.copyright.addResource(resource);
    }
  }

  /**
   * @return the logoAltText
   */
  public I18nCollection getLogoAltText()
  {
    return logoAltText;
  }

  /**
   * @param logoAltText the logoAltText to set
   */
  public void setLogoAltText(I18nCollection logoAltText)
  {
    if (logoAltText != null) {
      this.logoAltText = logoAltText;
    } else {
      this.logoAltText.clear();
    }
  }
  
  /**
   * @param resource A resource
   */
  public void addI18nLogoAltText(Resource resource)
  {
    if (resource != null) {
      this.logoAltText.addResource(resource);
    }
  }

  /**
   * @return the title
   */
  public I18nCollection getTitle()
  {
    return title;
  }

  /**
   * @param title the title to set
   */
  public void setTitle(I18nCollection title)
  {
    if (title != null) {
      this.title = title;
    } else {
      this.title.clear();
    }
  }
  
  /**
   * @param resource A resource
   */
  public void addI18nTitle(Resource resource)
  {
    if (resource != null) {
      this.title.addResource(resource);
    }
  }

  /**
   * @return the css
   */
  public List<String> getCss()
  {
    return css;
  }

  /**
   * @param css the css to set
   */
  public void setCss(List<String> css)
  {
    // The list object is kept and refilled, so a reference returned earlier by getCss sees the new
    // contents. A null argument leaves the list empty.
    this.css.clear();
    
    if (css != null) {
      this.css.addAll(css);
    }
  }
  
  /**
   * @param url A url
   */
  public void addCss(String url)
  {
  	if (url != null) {
  		this.css.add(url);
  	}
  }

  /**
   * @return the backgroundImage
   */
  public String getBackgroundImage()
  {
    return backgroundImage;
  }

  /**
   * @param backgroundImage the backgroundImage to set
   */
  public void setBackgroundImage(String backgroundImage)
  {
    this.backgroundImage = backgroundImage;
  }

  /**
   * @return the favIcon
   */
  public String getFavIcon()
  {
    return favIcon;
  }

  /**
   * @param favIcon the favIcon to set
   */
  public void setFavIcon(String favIcon)
  {
    this.favIcon = favIcon;
  }

  /**
   * @return the logoImage
   */
  public String getLogoImage()
  {
    return logoImage;
  }

  /**
   * @param logoImage the logoImage to set
   */
  public void setLogoImage(String logoImage)
  {
    this.logoImage = logoImage;
  }

  /**
   * @return the productName
   */
  public I18nCollection getProductName()
  {
    return productName;
  }

  /**
   * @param productName the productName to set
   */
  public void setProductName(I18nCollection productName)
  {
    if (productName != null) {
      this.productName = productName;
    } else {
      this.productName.clear();
    }
  }

  /**
   * @param resource A resource
   */
  public void addI18nProductName(Resource resource)
  {
    if (resource != null) {
      this.productName.addResource(resource);
    }
  }

  /**
   * @return the productVersion
   */
  public String getProductVersion()
  {
    return productVersion;
  }

  /**
   * @param productVersion the productVersion to set
   */
  public void setProductVersion(String productVersion)
  {
    this.productVersion = productVersion;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    // Starts from the superclass hash and folds in the nine public-facing fields in a fixed order,
    // each null counting as 0. For example, with a superclass hash h and a null backgroundImage,
    // the first step gives 31*h + 0. The underscore fields are excluded, which matches equals.
    int result = super.hashCode();
    result = prime * result + ((backgroundImage == null) ? 0 : backgroundImage.hashCode());
    result = prime * result + ((copyright == null) ? 0 : copyright.hashCode());
    result = prime * result + ((css == null) ? 0 : css.hashCode());
    result = prime * result + ((favIcon == null) ? 0 : favIcon.hashCode());
    result = prime * result + ((logoAltText == null) ? 0 : logoAltText.hashCode());
    result = prime * result + ((logoImage == null) ? 0 : logoImage.hashCode());
    result = prime * result + ((productName == null) ? 0 : productName.hashCode());
    result = prime * result + ((productVersion == null) ? 0 : productVersion.hashCode());
    result = prime * result + ((title == null) ? 0 : title.hashCode());
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    // obj.getClass() below runs only after super.equals accepts obj, so a null obj has to be
    // rejected there.
    if (!super.equals(obj))
      return false;
    // An exact class match is required, so a subclass instance is never equal to a plain LoginPage
    // even when every field matches.
    if (getClass() != obj.getClass())
      return false;
    LoginPage other = (LoginPage)obj;
    // Each field is compared the same way: two nulls are equal, and otherwise equals is used on
    // this side's value. The collections and the css list are compared by their own equals.
    if (backgroundImage == null) {
      if (other.backgroundImage != null)
        return false;
    } else if (!backgroundImage.equals(other.backgroundImage))
      return false;
    if (copyright == null) {
      if (other.copyright != null)
        return false;
    } else if (!copyright.equals(other.copyright))
      return false;
    if (css == null) {
      if (other.css != null)
        return false;
    } else if (!css.equals(other.css))
      return false;
    if (favIcon == null) {
      if (other.favIcon != null)
        return false;
    } else if (!favIcon.equals(other.favIcon))
      return false;
    if (logoAltText == null) {
      if (other.logoAltText != null)
        return false;
    } else if (!logoAltText.equals(other.logoAltText))
      return false;
    if (logoImage == null) {
      if (other.logoImage != null)
        return false;
    } else if (!logoImage.equals(other.logoImage))
      return false;
    if (productName == null) {
      if (other.productName != null)
        return false;
    } else if (!productName.equals(other.productName))
      return false;
    if (productVersion == null) {
      if (other.productVersion != null)
        return false;
    } else if (!productVersion.equals(other.productVersion))
      return false;
    if (title == null) {
      if (other.title != null)
        return false;
    } else if (!title.equals(other.title))
      return false;
    // Reached only when the superclass state and all nine compared fields match; differing
    // underscore fields do not matter.
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    // Includes the underscore fields, so two pages that are equal can still print differently.
    return String.format("LoginPage [backgroundImage=%s, favIcon=%s, copyright=%s, css=%s, logoAltText=%s, " +
        "logoImage=%s, productName=%s, productVersion=%s, title=%s, _copyright=%s, _logoAltText=%s, " +
        "_productName=%s, _title=%s]", backgroundImage, favIcon, copyright, css, logoAltText, logoImage,
        productName, productVersion, title, _copyright, _logoAltText, _productName, _title);
  }
  
}
