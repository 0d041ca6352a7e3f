package com.ibm.cf;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.icu.util.UResourceBundle;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public class G11NUtils {
	
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n" +
		    "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" +
		    "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	/**
	 * Retrieve the message and format the message with the desired parameters
	 * 
	 * @param locales the user requested locale used for formatting 
	 * @param key      key for the message bundle
	 * @param args     substitutions for the format message
	 * @return the key followed by the formatted message
	 */
	public static String getMessage(List<java.util.Locale> locales, String key, Object[] args)  {
		
		UResourceBundle rb =null;
		
		// Only the first locale in the list is used. A null or empty list falls back to the JVM
		// default ULocale.
		if ((locales != null) && (locales.size() > 0)) { //use the requested locale
			rb = UResourceBundle.getBundleInstance(
					  "com.ibm.cf.resources.Messages"
					  ,locales.get(0)
					  ,G11NUtils.class.getClassLoader());

		} else {//use the default locale
	        rb = UResourceBundle.getBundleInstance(
	        			  "com.ibm.cf.resources.Messages"
	        			  ,ULocale.getDefault()
	        			  ,G11NUtils.class.getClassLoader());
		}

		// The result always starts with the key, e.g. "K1: " followed by the formatted text.
		StringBuffer sb = new StringBuffer(key);
		sb.append(": ");
		
		String msgText = null;
		try {
			// A missing bundle throws from getBundleInstance above, outside this try, so only a
			// missing key is caught here.
			msgText = rb.getString(key);
		} catch (MissingResourceException mre) {
			//since we couldn't find the key, just use it.
			msgText = "UNKNOWN KEY:"+key;
		}

		// The fallback text is also run through ICU MessageFormat. For a missing key "X" the
		// result is "X: UNKNOWN KEY:X".
		sb.append(MessageFormat.format(msgText, args));

		return sb.toString();
	}

	public static String getMessage(String key)  {
		
		UResourceBundle rb =null;
		
		rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages",
				  ULocale.getDefault(), G11NUtils.class.getClassLoader());
			
		String msgText = null;
		try {
			msgText = rb.getString(key);
		} catch (MissingResourceException mre) {
			// Unlike the list variant, there is no key prefix and no argument formatting; a
			// missing key yields "!! " plus the key.
			msgText = "!! "+key;
		}
		return msgText;
	}

	public static String getMessage(ULocale locale, String key)  {
		
		UResourceBundle rb =null;
		
		// A null locale is treated as the JVM default.
		rb = UResourceBundle.getBundleInstance("com.ibm.cf.resources.Messages",
				 (locale == null ? ULocale.getDefault() : locale), 
				   G11NUtils.class.getClassLoader());
			
		String msgText = null;
		try {
			msgText = rb.getString(key);
		} catch (MissingResourceException mre) {
			msgText = "!! "+key;
		}
		return msgText;
	}

}
