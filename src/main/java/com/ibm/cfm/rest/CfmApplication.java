package com.ibm.cfm.rest;

import com.ibm.cfm.style.rs.StyleResource;
import com.ibm.cfm.userattribute.rs.UserAttributeResource;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * The platform REST services of the UI: style entries and user attributes.
 */
public class CfmApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		// Only these two resource classes are exposed. A new resource is not served unless it is
		// added here.
		final Set<Class<?>> classes = new HashSet<Class<?>>();
		classes.add(StyleResource.class);
		classes.add(UserAttributeResource.class);
		return classes;
	}
}
