package com.ibm.cfm.theme;

import com.ibm.cfm.about.SwtagDataService;
import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.ThemeLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.cfm.string.StringUtils;
import com.ibm.cfm.sysprop.Sysprop;
import com.ibm.cfm.sysprop.SyspropDataService;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.security.Principal;
import java.sql.SQLException;

/**
 * The LoginPage data service
 */
public class LoginPageDataService extends DataServiceImpl
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constants							                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
      + "\n\n5725-P56"
      + "\n\n(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " 
      + "Contract with IBM Corp.\n\n";

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Internals							                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
  private static final ISSLogger logger    = ThemeLogger.singleton();
  /**
   * Used as the source identifier on every trace call from the static methods.
   */
  private static final Class<LoginPageDataService>  thisClass = LoginPageDataService.class;

  /**
   * Volatile so the double-checked locking in singleton() never publishes a partly built instance.
   */
  private static volatile LoginPageDataService singleton;
  
  public static final  String SYSPROP_LOGIN_PAGE               = "CF.UI.LoginPage";
  /**
   * Has the same value as SYSPROP_LOGIN_PAGE; the sysprop is stored and looked up under this
   * stereotype.
   */
  public static final  String SYSPROP_LOGIN_PAGE_STEREOTYPE    = "CF.UI.LoginPage";
  public static final  String SYSPROP_LOGIN_PAGE_DESCRIPTION   = "Login page customization";
  private static final String SYSPROP_LOGIN_PAGE_NAME          = "LoginPage";
  public static final  String SYSPROP_LOGIN_PAGE_DEFAULT_VALUE = "{" + 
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
    "}";

  private SyspropDataService     syspropDs = null;  
  private LoginPageJdbcUtils     loginPageJdbc = null;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors								                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  
  private LoginPageDataService()
  {
    this.syspropDs = SyspropDataService.singleton();
    this.loginPageJdbc = LoginPageJdbcUtils.singleton();
  }

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods										                                          
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the LoginPageDataService singleton instance
   * 
   * @return The single instance of LoginPageDataService
   */
  public static LoginPageDataService singleton()
  {
    final String    fn          = "singleton";
    final boolean   isTraceEnabled  = logger.isTraceEnabled();

    try
    {
      logger.traceEntry(thisClass, fn);

      // Checked once without the lock and again inside it, so the constructor runs only once even
      // when threads race.
      if (singleton == null)
      {
        synchronized (LoginPageDataService.class)
        {
          if (singleton == null)
          {
            if (isTraceEnabled)  logger.trace(thisClass, fn, "creating a new LoginPageDataService");
            singleton = new LoginPageDataService();
          }
          else
          {
            if (isTraceEnabled)  logger.trace(thisClass, fn, "reusing existing LoginPageDataService");
          }
        }
      }
      else
      {
        if (isTraceEnabled)  logger.trace(thisClass, fn, "reusing existing LoginPageDataService");
      }

      return singleton;
    }
    finally
    {
      logger.traceExit(thisClass, fn);
    }
  }

	/**
	 * {@inheritDoc}
	 */
  @Override
  public IData getFirst(ULocale                 locale, 
                        Principal               principal, 
                        ServiceConfiguration    config) throws BadRequestException, ForbiddenException, InternalServerErrorException 
  {
    final String    fn          = "get";
    final boolean   isTraceEnabled  = logger.isTraceEnabled();

    try
    {
      logger.traceEntry(this, fn);
      
      // A missing configuration is replaced with a default one, so the calls below always receive
      // non-null config.
      if (config == null)  config = new ServiceConfiguration();
      
      // Get the login page sysprop

      JSONObject syspropJson = syspropDs.getAsJsonObject(SYSPROP_LOGIN_PAGE);
      
      // Convert the static data to a JSONObject
      
      JSONObject defaultJson = JSONObject.parse(SYSPROP_LOGIN_PAGE_DEFAULT_VALUE);
      
      // Replace 'productVersion' value with Swidtag's 'version' value
      
      String version = SwtagDataService.singleton().getInstalledVersion(locale, principal);
      // This happens before the merge, so a productVersion saved in the sysprop still wins over
      // the installed version.
      defaultJson.put("productVersion", version);
      
      // Create a new JSONObject which is the combination of custom sysprop values and default values
      // The sysprop values should take precedence over the default values

      JSONObject json = new JSONObject();
      // The order matters: keys in syspropJson overwrite defaults with the same name. For example,
      // a stored favIcon replaces the default icon, and keys missing from the sysprop keep their
      // defaults.
      json.putAll(defaultJson);
      json.putAll(syspropJson);
      
      // Always use the default value for copyright

      json.put("copyright", defaultJson.get("copyright"));

      // Convert the JSONObject to a LoginPage data object
      
      final LoginPage loginPage = LoginPage.toObject(json.serialize());

      // Add the I18n resource keys, escaped
      
      loginPage._copyright  = StringUtils.escapeXSSCharacters(String.valueOf(json.get("copyright")));
      // String.valueOf turns a missing key into the text "null", so the field is never left as a
      // Java null.
      loginPage._logoAltText = StringUtils.escapeXSSCharacters(String.valueOf(json.get("logoAltText")));
      loginPage._productName = StringUtils.escapeXSSCharacters(String.valueOf(json.get("productName")));
      // productVersion is overwritten with its escaped text form; it is not a resource reference
      // like the underscore fields.
      loginPage.productVersion = StringUtils.escapeXSSCharacters(String.valueOf(json.get("productVersion")));
      loginPage._title  = StringUtils.escapeXSSCharacters(String.valueOf(json.get("title")));

      // Read the I18n resources
      
      readI18nResources(locale, principal, loginPage, config);
      
      // All done
      
      if (isTraceEnabled)  logger.trace(this, fn, "result=" + loginPage);
      return loginPage;
    }
    catch (IOException e)
    {
      logger.exception(this, fn, e);

      throw new InternalServerErrorException(e);
    }
    finally
    {
      logger.traceExit(this, fn);
    }
  }

  /**
	 * {@inheritDoc}
	 */
  @Override
  public IData create(ULocale locale, Principal principal, IData obj, ServiceConfiguration config) 
      throws BadRequestException, ForbiddenException, InternalServerErrorException 
  {
    final String fn = "create";
    
    try
    {
      logger.traceEntry(this, fn);

      return createUpdateLoginPage(locale, principal, obj, config);
    }
    finally
    {
      logger.traceExit(this, fn);
    }
  }

  /**
	 * {@inheritDoc}
	 */
  @Override
  public IData update(ULocale locale, Principal principal, IData obj, ServiceConfiguration config) 
      throws BadRequestException, ConflictException, ForbiddenException, InternalServerErrorException, NotFoundException 
  {
    final String fn = "update";
    
    try
    {
      logger.traceEntry(this, fn);

      return createUpdateLoginPage(locale, principal, obj, config);
    }
    finally
    {
      logger.traceExit(this, fn);
    }
  }
  
  /**
   * @param locale          The preferred locale for the operation
   * @param principal       The user conducting the operation
   * @param obj             The data object to insert
   * @param config          (optional) A service configuration to decorate the response object
   * @return The created object
   */
  private IData createUpdateLoginPage(ULocale                locale, 
                                           Principal              principal, 
                                           IData                  obj, 
                                           ServiceConfiguration   config) throws BadRequestException, ForbiddenException, InternalServerErrorException
  {
    final String  fn          = "createUpdateLoginPage";
    final boolean isTraceEnabled  = logger.isTraceEnabled();

    try
    {
      logger.traceEntry(this, fn);
      if (isTraceEnabled)  logger.trace(this, fn, "locale=" + locale);
      if (isTraceEnabled)  logger.trace(this, fn, "principal=" + principal);
      if (isTraceEnabled)  logger.trace(this, fn, "obj=" + obj);
      
      // Verify the incoming data parameters
      
      if (obj == null)                                {  throw new BadRequestException();  }
      if (config == null)                             {  config = new ServiceConfiguration();  }
      
      // A non-LoginPage argument throws ClassCastException here, which is reported as a bad
      // request below.
      final LoginPage loginPage  = (LoginPage)obj;

      // Serialize the I18n collections into the internal fields
      
      writeInternals(loginPage);
      
      // Create or update the sysprop for 'LoginPage'
      
      if (!syspropDs.doesSyspropExist(SYSPROP_LOGIN_PAGE_STEREOTYPE))
      {
        // On first save the sysprop is created with the fixed name, description and stereotype;
        // afterward only its value is replaced.
        Sysprop sysprop        = new Sysprop();
        sysprop.name           = SYSPROP_LOGIN_PAGE_NAME;
        sysprop.value          = loginPage.toJsonString();
        sysprop.description    = SYSPROP_LOGIN_PAGE_DESCRIPTION;
        sysprop.stereotype     = SYSPROP_LOGIN_PAGE_STEREOTYPE;
        
        sysprop = (Sysprop)syspropDs.create(locale, principal, sysprop);

        if (isTraceEnabled)  logger.trace(this, fn, "created sysprop=" + sysprop);
      }
      else
      {
        Sysprop previous = (Sysprop)syspropDs.get(locale, principal, SYSPROP_LOGIN_PAGE_STEREOTYPE);
        previous.value = loginPage.toJsonString();
        previous = (Sysprop)syspropDs.update(locale, principal, previous);

        if (isTraceEnabled)  logger.trace(this, fn, "updated sysprop=" + previous);
      }

      // Write the I18n resources
      
      writeI18nResources(locale, principal, loginPage);

      // Read the I18n resources
      
      readI18nResources(locale, principal, loginPage, config);

      if (isTraceEnabled)  logger.trace(this, fn, "result=" + loginPage);
      return loginPage;
    }
    catch (ClassCastException e)
    {
      logger.exception(this, fn, e);
      
      // The cast is the only source of ClassCastException in this block, so it is reported as a
      // client error.
      throw new BadRequestException(e);
    }
    catch (com.ibm.cfm.rest.ConflictException | com.ibm.cfm.rest.NotFoundException | IOException e)
    {
      logger.exception(this, fn, e);

      // Conflicts and missing records from the sysprop store count as server failures here, not as
      // client errors.
      throw new InternalServerErrorException(e);
    }
    finally
    {
      logger.traceExit(this, fn);
    }
  }

	/**
	 * Deletes the login page customization and its I18n resources
	 * 
	 * @param locale          The preferred locale for the operation
	 * @param principal       The user conducting the operation
	 */
  public void deleteLoginPage(ULocale locale, Principal principal) throws ForbiddenException, InternalServerErrorException {

    final String fn          = "delete";
    final boolean   isTraceEnabled  = logger.isTraceEnabled();

    try
    {
      logger.traceEntry(this, fn);
      if (isTraceEnabled)  logger.trace(this, fn, "locale=" + locale);
      if (isTraceEnabled)  logger.trace(this, fn, "principal=" + principal);

      // Check if LoginPage data exists in SYSPROP TABLE

      JSONObject loginJson = syspropDs.getAsJsonObject(SYSPROP_LOGIN_PAGE_STEREOTYPE);

      // An empty object means nothing is stored, and the method returns without deleting anything.
      if (!loginJson.isEmpty()) {
        // Get current LoginPage data and delete I18NResources

        LoginPage loginPage = (LoginPage)this.getFirst(locale, principal);
        if(loginPage != null) {
          // The table rows are removed before the resources. If deleteI18nResources fails, the
          // rows are already gone.
          loginPageJdbc.delete();
          deleteI18nResources(locale, principal, loginPage);
        }
      }
    } catch (BadRequestException | SQLException | IOException e) {
      logger.exception(this, fn, e);
      throw new InternalServerErrorException(e);
    } finally {
      logger.traceExit(this, fn);
    }
  }

  /**
   * Reads LoginPage I18n resources
   * 
   * @param locale          The preferred locale for the operation
   * @param principal       The user conducting the operation
   * @param loginPage       The loginPage data object whose data values will capture the resources
   * @param config          (optional) A service configuration to decorate the response object
   * @return The LoginPage with value read from the resource
   */
  private LoginPage readI18nResources(ULocale                 locale,
                                         Principal               principal,
                                         LoginPage               loginPage, 
                                         ServiceConfiguration    config) throws BadRequestException, 
                                                                                       ForbiddenException, 
                                                                                       InternalServerErrorException, 
                                                                                       IOException
  {
    if (loginPage == null)  throw new BadRequestException();

    // Read the I18n resources
    
    loginPage.copyright = I18nCollection.read(locale, principal, loginPage._copyright, config);
    loginPage.logoAltText = I18nCollection.read(locale, principal, loginPage._logoAltText, config);
    loginPage.productName = I18nCollection.read(locale, principal, loginPage._productName, config);
    loginPage.title = I18nCollection.read(locale, principal, loginPage._title, config);

    return loginPage;
  }

  /**
   * Writes LoginPage I18n resources
   * 
   * @param locale          The preferred locale for the operation
   * @param principal       The user conducting the operation
   * @param loginPage       The loginPage data object whose data values will persist the resources
   * @return The LoginPage 
   */
  private LoginPage writeI18nResources(ULocale          locale, 
                                              Principal        principal, 
                                              LoginPage        loginPage) throws IOException, 
                                                                                     BadRequestException, 
                                                                                     ForbiddenException, 
                                                                                     InternalServerErrorException
  {
    if (loginPage == null)  throw new BadRequestException();
    
    // Write the I18n resources

    loginPage.logoAltText.write(locale, principal);
    loginPage.productName.write(locale, principal);
    loginPage.title.write(locale, principal);

    return loginPage;
  }

  /**
   * Delete LoginPage I18n resources
   * 
   * @param locale          The preferred locale for the operation
   * @param principal       The user conducting the operation
   * @param loginPage       The loginPage data object whose resources will be deleted
   * @return The LoginPage 
   * @throws IOException
   */
  private LoginPage deleteI18nResources(ULocale locale, Principal principal, LoginPage loginPage) throws IOException, BadRequestException, ForbiddenException, InternalServerErrorException
  {
    if (loginPage == null)  return loginPage;

    // Parsed from the constant default so the collections the user supplied can be compared with
    // the built-in ones.
    LoginPage defaultLoginPage  = LoginPage.toObject(SYSPROP_LOGIN_PAGE_DEFAULT_VALUE);
    String defaultGroup = null;
    String defaultKey = null;

    // Delete the I18n resources for logoAltText, productName and title

    try {
      defaultGroup = defaultLoginPage.getLogoAltText().group;
      defaultKey = defaultLoginPage.getLogoAltText().key;

      // A resource is deleted only when both its group and its key differ from the default's, so
      // default resources are never removed. If any part is null, the exception is swallowed and
      // that resource is skipped.
      if(!defaultGroup.equals(loginPage.getLogoAltText().group)
                 &&  !defaultKey.equals(loginPage.getLogoAltText().key)) {
        loginPage.logoAltText.delete(locale, principal);
      }
    } catch (NullPointerException e) {
      // needs to catch null pointer exception since it is not required to have
      // logoAltText object
    }

    try {

      defaultGroup = defaultLoginPage.getProductName().group;
      defaultKey = defaultLoginPage.getProductName().key;
      if(!defaultGroup.equals(loginPage.getProductName().group) 
          &&  !defaultKey.equals(loginPage.getProductName().key)) {
        loginPage.productName.delete(locale, principal);
      }
    } catch (NullPointerException e) {
      // needs to catch null pointer exception since it is not required to have
      // productName object
    }

    try {
      defaultGroup = defaultLoginPage.getTitle().group;
      defaultKey = defaultLoginPage.getTitle().key;

      if(!defaultGroup.equals(loginPage.getTitle().group)
          &&  !defaultKey.equals(loginPage.getTitle().key)) {
        loginPage.title.delete(locale, principal);
      }
    } catch (NullPointerException e) {
      // needs to catch null pointer exception since it is not required to have
      // title object
    }

    return loginPage;
  }

  /**
   * @param loginPage       The loginPage data object whose internal resource fields are written
   * @return The loginPage 
   * @throws IOException
   */
  private LoginPage writeInternals(LoginPage loginPage) throws IOException
  {
    // Serialize the I18n collections into the internal fields
    
    loginPage._copyright  = loginPage.copyright != null  ?  loginPage.copyright.toI18nJsonString()  :  null;
    loginPage._logoAltText = loginPage.logoAltText != null ?  loginPage.logoAltText.toI18nJsonString()  :  null;
    loginPage._productName = loginPage.productName != null ?  loginPage.productName.toI18nJsonString()  :  null;
    loginPage._title  = loginPage.title != null ?  loginPage.title.toI18nJsonString()  :  null;
    
    return loginPage;
  }

}
