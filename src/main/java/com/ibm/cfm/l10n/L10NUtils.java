package com.ibm.cfm.l10n;

import com.ibm.cfm.i18n.I18nDataService;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.L10nLogger;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.user.User;
import com.ibm.cfm.user.UserDataService;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.BuddhistCalendar;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.HebrewCalendar;
import com.ibm.icu.util.IslamicCalendar;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.SecurityContext;

public class L10NUtils {
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. All Rights Reserved\n\n";
	private final static ISSLogger logger = L10nLogger.singleton();
	private final static Class<L10NUtils> thisClass = L10NUtils.class;
	
	private static String getDefaultLocale(){
		return I18nDataService.singleton().getCfmDefaultLocale();
	}
	
	/**
	 * This method converts a java.util.Locale to an com.ibm.icu.util.ULocale
	 * @param locale
	 * @return
	 */
	public static ULocale toULocale(Locale locale){
		if(locale == null){
			return getLocale(getDefaultLocale());			
		}
		return ULocale.forLocale(locale);
	}
		
	/**
	 * Parse languageName property for the base language, used by the i18n translation service
	 * e.g. en-AU
	 * @param fullLanguageName - language name from request or data object
	 * @return base language name - e.g. en
	 */
	public static String parseLanguageName(String fullLanguageName){
		if(fullLanguageName == null){
			return null;
		}
		// Both dash and underscore separate subtags, so "en-AU" and "en_AU" both yield "en". A
		// blank string has no tokens and is returned untrimmed.
		StringTokenizer tokenizer = new StringTokenizer(fullLanguageName.trim(), "-_");
		if(tokenizer.hasMoreTokens()){
			String lang = tokenizer.nextToken();
			return lang;
		}
		return fullLanguageName;
	}
		
	/**
	 * Returns a com.ibm.icu.text.DateFormat for the given locale and GMT offset (GMT if none is given).
	 * 
	 * @param locale
	 * @param timeZone GMT offset, e.g. +01:00
	 * @return com.ibm.icu.text.DateFormat
	 */
	public static DateFormat getDateFormat(ULocale locale, String timeZone) {

		// The offset is appended to "GMT", so "+01:00" becomes "GMT+01:00"; a null offset means
		// zero offset.
		if(timeZone == null) {
			timeZone = "GMT+00:00"; //default
		} else {
			timeZone = "GMT" + timeZone;
		}
		TimeZone tz = TimeZone.getTimeZone(timeZone);
		Calendar cal = Calendar.getInstance(tz, locale);
		DateFormat df = DateFormat.getDateTimeInstance(cal, DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		
		return df;
	}
	
	/**
	 * Returns a com.ibm.icu.text.DateFormat with specified time zone and calendar type.
	 * 
	 * @param locale
	 * @param timeZone
	 * @param calType
	 * @return com.ibm.icu.text.DateFormat
	 */
	public static DateFormat getDateFormat(ULocale locale, String timeZone, String calType) {
		String methodName = "getDateFormat";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(thisClass, methodName);
			if (isTraceEnabled) {
				logger.trace(thisClass, methodName, "locale="+locale);
				logger.trace(thisClass, methodName, "timeZone="+timeZone);
				logger.trace(thisClass, methodName, "calType="+calType);
			}
			
			if(timeZone == null) {
				timeZone = "GMT+00:00"; //default
			} else {
				timeZone = "GMT" + timeZone;
			}
			TimeZone tz = TimeZone.getTimeZone(timeZone);
			
			Calendar cal;
			// calType must not be null; it is compared with equals on the left side. Any
			// unrecognised value selects the gregorian calendar.
			if (calType.equals("hebrew")) {
				// The calendar keyword is appended to the locale's string form, e.g. "he_IL"
				// becomes "he_IL@calendar=hebrew", so locale-specific week data goes with the
				// chosen calendar.
				cal = HebrewCalendar.getInstance(tz, new ULocale(locale + "@calendar=hebrew"));
			}
			else if (calType.equals("islamic")) {
				cal = IslamicCalendar.getInstance(tz, new ULocale(locale + "@calendar=islamic"));
			}
			else if (calType.equals("buddhist")) {
				cal = BuddhistCalendar.getInstance(tz, new ULocale(locale + "@calendar=buddhist"));
			}
			else { // default: gregorian
				cal = Calendar.getInstance(tz, new ULocale(locale + "@calendar=gregorian"));
			}
			// The formatter gets its calendar and time zone from cal, while month and day names
			// come from locale.
			DateFormat df = DateFormat.getDateTimeInstance(cal, DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
			
			return df;
		} finally {
			logger.traceExit(thisClass, methodName);
		}
	}
	
	/**
	 * Same as the string variant, but the caller supplies the TimeZone directly and no GMT prefix
	 * is added.
	 */
	public static DateFormat getDateFormat(ULocale locale, TimeZone timeZone, String calType) {
		String methodName = "getDateFormat";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try {
			logger.traceEntry(thisClass, methodName);
			if (isTraceEnabled) {
				logger.trace(thisClass, methodName, "locale="+locale);
				logger.trace(thisClass, methodName, "timeZone="+timeZone);
				logger.trace(thisClass, methodName, "calType="+calType);
			}
			
			Calendar cal;
			if (calType.equals("hebrew")) {
				cal = HebrewCalendar.getInstance(timeZone, new ULocale(locale + "@calendar=hebrew"));
			}
			else if (calType.equals("islamic")) {
				cal = IslamicCalendar.getInstance(timeZone, new ULocale(locale + "@calendar=islamic"));
			}
			else if (calType.equals("buddhist")) {
				cal = BuddhistCalendar.getInstance(timeZone, new ULocale(locale + "@calendar=buddhist"));
			}
			else { // default: gregorian
				cal = Calendar.getInstance(timeZone, new ULocale(locale + "@calendar=gregorian"));
			}
			DateFormat df = DateFormat.getDateTimeInstance(cal, DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
			
			return df;
		} finally {
			logger.traceExit(thisClass, methodName);
		}
	}
	
	/***
	 * Determine the user locale given the parameter and profile information.
	 * @param locale given locale parameter
	 * @param principal user login principal
	 * @return locale
	 */
	public static ULocale getLocale(ULocale locale, Principal principal){
		// An explicit locale always wins; the user profile is only consulted when it is null.
		if(locale != null){
			return locale;
		}
		if(principal != null){
			try{
				ULocale result = null;
				User user = UserDataService.singleton().get(principal);
				if( user.preferredLanguage != null ){
					String defaultLoc = I18nDataService.singleton().getCfmDefaultLocale();
					Set<String> allLocs = I18nDataService.singleton().getCfmAllLocales();					
					// A preferred language is used only when it appears in the configured locale
					// set; otherwise the configured default is used, not the request.
					if( allLocs.contains(user.preferredLanguage)){
						result = getLocale(user.preferredLanguage);
					}
					else{
						result = getLocale(defaultLoc);
					}
					return result;
				}
			}catch(Exception ex){
				//ignore
			}
		}
		
		return getLocale(getDefaultLocale());
	}
	
	/**
	 * Determines the user locale based on the following:
	 * <ol>
	 * <li>locale parameter on the HttpServletRequest</li>
	 * <li>locale setting on the principal profile</li>
	 * <li>default to the configured default locale</li>
	 * </ol>
	 * @param principal user login principal
	 * @param request HttpServletRequest object
	 * @return ULocale object
	 */
	public static ULocale getLocale(Principal principal, HttpServletRequest request){
		// request must not be null. The Accept-Language header is passed on but only traced, never
		// used to pick the locale.
		return getLocale(principal, request.getParameter("locale"),request.getHeader("Accept-Language"));
	}
	
	/**
	 * Determines the user locale based on the following:
	 * <ol>
	 * <li>locale parameter (locale query name parm)</li>
	 * <li>locale setting on the principal profile</li>
	 * <li>default to the configured default locale</li>
	 * </ol>
	 * @param principal user login principal
	 * @param localeQueryParameter locale query parm
	 * @param acceptLanguageHeader Accept-Language header (only traced)
	 * @return ULocale object
	 */
	public static ULocale getLocale(Principal principal, String localeQueryParameter,String acceptLanguageHeader){
		String methodName = "getLocale";
		boolean isTraceEnabled = logger.isTraceEnabled();
		ULocale result=null;
		try{
			logger.traceEntry(thisClass, methodName);
			if(isTraceEnabled){
				logger.trace(thisClass, methodName,"principal="+principal);
				logger.trace(thisClass, methodName,"localeQueryParameter="+localeQueryParameter);
				logger.trace(thisClass, methodName,"acceptLanguageHeader="+acceptLanguageHeader);
			}
				
			// A blank or whitespace-only query parameter counts as absent and moves on to the
			// profile.
			if( localeQueryParameter != null && localeQueryParameter.trim().length() > 0 ){
				result = getLocale(localeQueryParameter);
				if(isTraceEnabled){
					logger.trace(thisClass, methodName,"fallback 1 - query parameter");
				}
				return result;
			}
			if( principal != null ){
				try{
					User user = UserDataService.singleton().get(principal);
					if( user.preferredLanguage != null ){
						String defaultLoc = I18nDataService.singleton().getCfmDefaultLocale();
						Set<String> allLocs = I18nDataService.singleton().getCfmAllLocales();
						if( allLocs.contains(user.preferredLanguage)){
							result = getLocale(user.preferredLanguage);
						}
						else{
							result = getLocale(defaultLoc);
						}
						if(isTraceEnabled){
							logger.trace(thisClass, methodName,"fallback 2 - portal profile");
						}
						return result;
					} 
				}catch(Exception e){
					if(isTraceEnabled){
						logger.trace(thisClass, methodName,"exception="+e);
					}
				}
			}
			
			result = getLocale(getDefaultLocale());
			if(isTraceEnabled){
				logger.trace(thisClass, methodName,"fallback 4 - default");
			}
			return result;
		}
		finally{
			if(isTraceEnabled){
				logger.trace(thisClass, methodName,"result="+result);
			}
			logger.traceExit(thisClass, methodName);
		}
	}
		
	/**
	 * Determines the user locale based on the following:
	 * <ol>
	 * <li>locale parameter</li>
	 * <li>locale setting on the principal profile</li>
	 * <li>default to the configured default locale</li>
	 * </ol>
	 * @param sc SecurityContext object
	 * @param localeQueryParameter Locale query parameter
	 * @param acceptLanguageHeader Accept-Language header
	 * @return locale object
	 */	
	public static ULocale getLocale(SecurityContext sc, String localeQueryParameter, String acceptLanguageHeader){
		if(sc != null){
			return getLocale(sc.getUserPrincipal(), localeQueryParameter, acceptLanguageHeader);
		}
		// The cast selects the Principal overload; a bare null would match more than one getLocale
		// signature.
		return getLocale( (Principal) null, localeQueryParameter, acceptLanguageHeader );
	}
	
	/**
	 * Create an ULocale object from the given language string.
	 * Allows for language[-country][;q=<num>]
	 * @param language language string
	 * @return ULocale object
	 */
	public static ULocale getLocale(String language){
		String methodName = "getLocale";
		boolean isTraceEnabled = logger.isTraceEnabled();
		try{
			logger.traceEntry(thisClass, methodName);

			// A null language falls back to the configured default locale string, which is parsed
			// by this same method.
			if(language==null)
				return getLocale(getDefaultLocale());
			
			int semi;
			// Drops any quality suffix, so "en-AU;q=0.8" becomes "en-AU" before splitting.
			if ((semi= language.indexOf(';')) != -1) {
				language= language.substring(0,semi);
			}
			language=language.trim();
			
			ULocale loc=null;
			int dash;
			// Only the first dash splits language from country; "en-AU" gives language "en" and
			// country "AU", and anything after further dashes stays in the country part.
			// Underscores are not treated as separators here.
			if((dash=language.indexOf('-'))==-1){
				loc = new ULocale(language, "");
			} else {
				loc = new ULocale(
						language.substring(0,dash),
						language.substring(dash+1));
			}
			if(isTraceEnabled){
				logger.trace(thisClass, methodName,"locale="+loc.getDisplayName());
			}
			
			return loc;
		}finally{
			logger.traceExit(thisClass, methodName);
		}
	}
	
	/**
	 * Get string version of this locale.
	 * @param locale
	 * @return lowercase string of this locale.
	 */
	public static String getLocaleLanguageName(ULocale locale){
		// Lowercases the whole tag and turns underscores into dashes, so a ULocale printed as
		// "en_AU" becomes "en-au".
		return locale==null?null:locale.toString().toLowerCase().replaceAll("_","-");
	}
	
	public static String normalizeLanguageName(String name){
		return name==null?null:name.toLowerCase().replaceAll("_","-");		
	}
	
	/**
	 * Get string version of the user specified locale
	 * @param sc SecurityContext object
	 * @param localeQueryParameter Locale query parameter
	 * @param acceptLanguageHeader Accept-Language header
	 * @return locale string
	 */	
	public static String getLocaleLanguageName(SecurityContext sc, String localeQueryParameter, String acceptLanguageHeader){
		return 	getLocaleLanguageName(getLocale(sc, localeQueryParameter, acceptLanguageHeader));
	}
	
	/**
	 * Determines the user timezone based on the following:
	 * <ol>
	 * <li>tz parameter</li>
	 * <li>timezone setting on the security context principal profile</li>
	 * <li>default to GMT</li>
	 * </ol>
	 * @param sc
	 * @param tzQueryParameter
	 * @return Timezone object
	 */	
	public static TimeZone getTimeZone(SecurityContext sc, String tzQueryParameter){
		if (sc == null){
			return getTimeZone((Principal) null, tzQueryParameter);
		}
		return getTimeZone(sc.getUserPrincipal(), tzQueryParameter);
	}
	/**
	 * Determine time zone for principal
	 * @param principal
	 * @param tzQueryParameter
	 * @return
	 */
	public static TimeZone getTimeZone(Principal principal, String tzQueryParameter) {
		// Precedence: non-blank query parameter, then the profile's time zone, then GMT. Profile
		// lookup errors are swallowed.
		if( tzQueryParameter != null && tzQueryParameter.trim().length() > 0 ){
			return getTimeZone(tzQueryParameter);
		}		
		if( principal != null ){
			try{
				User user = UserDataService.singleton().get(principal);
				if( user.timeZone != null ){
					return getTimeZone(user.timeZone);
				}
			}catch(Exception e){
			}
		}		
		return getTimeZone("GMT");
	}	
	
	/**
	 * Create time zone from string representation.
	 * @param timeZone timezone string
	 * @return TimeZone object
	 */
	public static TimeZone getTimeZone(String timeZone){
		if(timeZone == null){
			return ISO8601Utils.getTimeZone("GMT");
		}
		return ISO8601Utils.getTimeZone(timeZone);
	}
	
	/**
	 * A convenience method to create a new calendar from timezone and locale strings.
	 * @param tz timezone string
	 * @param languageName locale string
	 * @return calendar
	 */
	public static Calendar getCalendar(String tz, String languageName){
		return getCalendar(getTimeZone(tz),getLocale(languageName));
	}
	
	/**
	 * Create a calendar for the given timezone and locale values.
	 * @param tz TimeZone object
	 * @param locale ULocale object
	 * @return Calendar object
	 */
	public static Calendar getCalendar(TimeZone tz, ULocale locale){
		// If either argument is null, both are replaced: GMT and the configured default locale are
		// used together.
		if( tz == null || locale==null){
			return Calendar.getInstance(getTimeZone("GMT"),getLocale(getDefaultLocale()));
		}		
		return Calendar.getInstance(tz,locale);
	}
	/**
	 * Create a calendar for the given locale value
	 * @param languageName locale string
	 * @return Calendar
	 */
	public static Calendar getCalendar(String languageName){
		return getCalendar(getLocale(languageName));
	}	
	
	/**
	 * Construct a calendar for the given locale
	 * @param locale
	 * @return Calendar
	 */
	public static Calendar getCalendar(ULocale locale){
		if( locale == null){
			return Calendar.getInstance(getLocale(getDefaultLocale()));
		}
		return Calendar.getInstance(locale);
	}
	/**
	 * Retrieves Day Of Week names for the specified locale.
	 * The map returned is configured to the first day of week for the specified locale.
	 * 
	 * @param locale
	 * @return Map<Integer,String> 
	 */
	public static Map<Integer,String> getDaysOfWeek(ULocale locale){
		// LinkedHashMap keeps insertion order, which carries the locale's week start; keys stay
		// the Calendar day constants 1..7 regardless of position.
		Map<Integer,String> result = new LinkedHashMap<Integer, String>();		
		if( locale == null ){
			return result;
		}
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		String[] weekdays = dfs.getWeekdays();
		//DateFormatSymbols.weekdays array starts with an empty entry then Sunday, Monday, Tuesday, ...
		// the array index (1..7) corresponds to the Calendar day constant
		// entries are added starting from the locale's first day of week
		int first = getFirstDayOfWeek(locale);
		// First pass: from the locale's first day through Saturday (index 7). Example with first =
		// 2 (Monday): keys 2,3,4,5,6,7 are inserted here.
		for(int i=first;i<weekdays.length;i++){
			result.put(i, weekdays[i]);
		}
		// Second pass wraps round to the days before the first day; with first = 2 only key 1
		// (Sunday) is added, so the order becomes 2..7 then 1. When first = 1 this loop does
		// nothing.
		for(int i=1;i<first;i++){
			result.put(i, weekdays[i]);			
		}		
		return result;
	}
	
	/**
	 * Retrieves an integer representing the first day of week
	 * per the Calendar constants SUNDAY, ..., SATURDAY for the specified locale.
	 * 
	 * @param locale
	 * @return int
	 */
	public static int getFirstDayOfWeek(ULocale locale){
		// The first day comes from the locale's week data, as a Calendar constant 1 (Sunday) to 7
		// (Saturday).
		Calendar cal = L10NUtils.getCalendar(locale);
		return cal.getFirstDayOfWeek();
	}
	/**
	 * Retrieves Day Of Week names in JSON for the specified locale.
	 * The JSON array returned is configured to the first day of week for the specified locale.
	 * Each entry has the format {"id" : "1", "value" : "Sunday"}
	 * 
	 * @param locale
	 * @return JSONArray
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray getDaysOfWeekAsJson(ULocale locale){
		Map<Integer, String> map = getDaysOfWeek(locale);		
		JSONArray json = new JSONArray();
		JSONObject obj = null;
		for(Map.Entry<Integer, String> me : map.entrySet()){
			obj = new JSONObject();
			obj.put("id", String.valueOf(me.getKey()));
			obj.put("value", me.getValue());
			json.add(obj);			
		}	
		return json;		
	}	
	
	/**
	 * Retrieves Month names for the specified locale.
	 * 
	 * @param locale
	 * @return Map <Integer,String> 
	 */
	public static Map<Integer,String> getMonthsOfYear(ULocale locale){
		Map<Integer,String> result = new LinkedHashMap<Integer, String>();		
		if( locale == null ){
			return result;
		}
		DateFormatSymbols dfs = new DateFormatSymbols(locale);
		String[] months = dfs.getMonths();
		// Keys are zero-based array indexes, matching Calendar month numbering (0 = first month).
		// The count is whatever the symbols array holds for the locale.
		for(int i=0;i<months.length;i++){
			result.put(i, months[i]);
		}	
		return result;
	}
	
	/**
	 * Retrieves Month names in JSON for the specified locale.
	 * The JSON object returned is in the format {"0" : "January", "1" : "February", ..... "11" : "December"}
	 * 
	 * @param locale
	 * @return JSONObject
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject getMonthsOfYearAsJson(ULocale locale){
		Map<Integer, String> map = getMonthsOfYear(locale);		
		JSONObject obj = new JSONObject();
		for(Map.Entry<Integer, String> me : map.entrySet()){
			obj.put(String.valueOf(me.getKey()), me.getValue());			
		}	
		return obj;		
	}
	
		
	/**
	 * returns the long date format pattern appropriate to the specified locale
	 * @param locale
	 * @return
	 */
	
	public static String getDateFormat(ULocale locale){
		String format = null;
		// The cast assumes the LONG date instance is a SimpleDateFormat; the method returns its
		// pattern, not a formatter.
		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, locale);
		format = formatter.toPattern();
		return format;
	}
	
	/***
	 * Determine the calendar type for a specified user
	 * @param locale given locale parameter
	 * @param principal user login principal
	 * @return String type
	 */
	public static String getCalendarType(ULocale locale, Principal principal){
		String methodName = "getCalendarType";
		boolean isTraceEnabled = logger.isTraceEnabled();
		String calendarType = "gregorian"; //default
		try{
			logger.traceEntry(thisClass, methodName);
			if(isTraceEnabled){
				logger.trace(thisClass, methodName, "locale="+locale);
				logger.trace(thisClass, methodName, "principal="+principal);
			}
			
			UserDataService uds = UserDataService.singleton();
			
			//query to get current user data
			User query = new User();
			// principal must be non-null here; a null principal throws, is caught below, and
			// yields "gregorian".
			query.uid = principal.getName();
			
			//query for list of users matching uid of current user (to get current user object - list should be of size 1)
			List<IData> idatas = uds.get(locale, principal, query);
			// Only the first user in the list is used; an empty list makes get(0) throw, and the
			// catch then returns "gregorian".
			if (idatas != null) {
				User user = (User) idatas.get(0);
				calendarType = uds.getCalendarType(user);
				if(isTraceEnabled){
					logger.trace(thisClass, methodName, "User specified calendar type: " + calendarType);
				}
			}
			
		}catch(Exception e){
			//ignore; default to gregorian type
			logger.exception(thisClass, methodName, "Exception getting current user: " + e);
			// Any failure resets to gregorian, even if a calendar type was already read before the
			// exception.
			calendarType = "gregorian";
		} finally{
			logger.traceExit(thisClass, methodName);
		}
		return calendarType;
	}
}
