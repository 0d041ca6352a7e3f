/*
 * Maps five fixed prefixes to namespace URIs for callers that resolve qualified names through the
 * NamespaceContext interface. Only getNamespaceURI does work: it compares the prefix with each
 * constant in turn and returns the matching URI. The two reverse lookups return null.
 */
package com.ibm.cf.spssadaptor.utils;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class NamespaceResolver implements NamespaceContext {

    private static final String SOAPENV_NS = "soapenv";
    private static final String SOAPENV_NS_VAL = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String EXCEPTION_NS = "a";
    private static final String EXCEPTION_NS_VAL = "http://xml.spss.com/prms/exception";
    private static final String PAGER_NS = "b";
    private static final String PAGER_NS_VAL = "http://www.spss.com/pes/pager";
    private static final String REM_NS = "c";
    private static final String REM_NS_VAL = "http://xml.spss.com/prms/remote";
    private static final String PRMS_NS = "d";
    private static final String PRMS_NS_VAL = "http://xml.spss.com/prms";

	@Override
	public String getNamespaceURI(String prefix) {
	    // A null prefix is rejected outright rather than treated as an unknown prefix.
	    if (prefix == null) throw new IllegalArgumentException("No prefix provided!");
	    if ( prefix.equals(SOAPENV_NS) ){
	    	return SOAPENV_NS_VAL;
	    }else if ( prefix.equals(EXCEPTION_NS) ){
	    	return EXCEPTION_NS_VAL;
	    }else if ( prefix.equals(PAGER_NS) ){
	    	return PAGER_NS_VAL;
	    }else if ( prefix.equals(REM_NS) ){
	    	return REM_NS_VAL;
	    }else if ( prefix.equals(PRMS_NS) ){
	    	return PRMS_NS_VAL;
	    }else{
	    	// Any other prefix, such as "x" or the empty prefix, resolves to the empty string
	    	// rather than null.
	    	return "";
	    }
	 }
	
	@Override
	public String getPrefix(String namespaceURI) {
	   // Not needed in this context.
	   return null;
	}
	
	@Override
	public Iterator getPrefixes(String namespaceURI) {
	   // Not needed in this context.
	   return null;
	}
}
