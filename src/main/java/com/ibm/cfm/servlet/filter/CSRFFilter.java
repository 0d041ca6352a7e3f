/*
 * Guards the container's form-login and logout endpoints against cross-site request forgery by
 * comparing a CSRFToken request parameter with the CSRFToken attribute held in the HTTP session.
 * doFilter passes the request URI to handleLoginAndLogout, which checks only URIs ending in
 * j_security_check or ibm_security_logout and also ends the session on logout. Other URIs go
 * straight on down the chain. A failed check makes doFilter throw a ServletException instead of
 * continuing.
 */
package com.ibm.cfm.servlet.filter;

import com.ibm.cfm.logger.CSRFFilterLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSRFFilter implements Filter {

    // initialize logger
    private static final ISSLogger logger = CSRFFilterLogger.singleton();

    // initialize the copyright string
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\n5725-P56\n\n(C) Copyright Examplesoft 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    // filter configuration set in init
    public FilterConfig filterConfig;

    /**
     * The container calls init before any doFilter, and doFilter depends on filterConfig being set
     * here to read the context path.
     */
    public void init(FilterConfig fConfig) throws ServletException {
        this.filterConfig = fConfig;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String methodName = "doFilter";
        try {
            logger.traceEntry(this, methodName);

            String contextPath = filterConfig.getServletContext().getContextPath();
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            String uri = httpRequest.getRequestURI();
            // The check runs before chain.doFilter, so a rejected login or logout never reaches
            // the container's handler; for any other URI the result is false and the request
            // continues unchanged.
            boolean csrf = handleLoginAndLogout(uri, request, response);
            if (csrf) {
                throw new ServletException("Access to " + contextPath + " not authorized due to possible Cross Site Request Forgery attack.");
            }
            chain.doFilter(request, response);
        } finally {
            logger.traceExit(this, methodName);
        }
    }

    public void destroy() {}

    /*
     * Checks the CSRF token on login and logout requests; returns true if the check failed.
     */
    private boolean handleLoginAndLogout(String uri, ServletRequest request, ServletResponse response) throws ServletException {
        String methodName = "handleLoginAndLogout";
        logger.traceEntry(this, methodName);
        try {
            // Both checks apply the same rule: a missing session token, a missing parameter or
            // unequal values each count as a failure; for example session token "a1" with
            // parameter "a1" passes, while parameter "a2" or no parameter fails.
            boolean csrf = false;

            // check j_security_check for correct RESTFull login call
            if (uri.endsWith("j_security_check")) {
                HttpServletRequest req = (HttpServletRequest)request;
                Object csrfToken = req.getSession().getAttribute("CSRFToken");
                Object paramToken = req.getParameter("CSRFToken");
                if (csrfToken == null || paramToken == null || !paramToken.equals(csrfToken)) {
                    csrf = true;
                }
                // The token is removed whether or not the check passed, so each stored token
                // serves for one login attempt and a retry needs a new token in the session.
                req.getSession().removeAttribute("CSRFToken");
            }

            // check ibm_security_logout for correct RESTFul logout querystrin format
            if (uri.endsWith("ibm_security_logout")) {
                HttpServletRequest req = (HttpServletRequest)request;
                Object csrfToken = req.getSession().getAttribute("CSRFToken");
                String paramToken = req.getParameter("CSRFToken");
                if (csrfToken == null || paramToken == null || !paramToken.equals(csrfToken)) {
                    csrf = true;
                }
                
                // invalidate the session
                HttpSession session = req.getSession(false);
                if (session != null) {
                    session.invalidate();
                }
                // overwrite the session cookie with an empty one
                if (response instanceof HttpServletResponse) {
                    HttpServletResponse res = (HttpServletResponse)response;
                    Cookie cookie = new Cookie("JSESSIONID", "");
                    cookie.setPath("/");
                    cookie.setHttpOnly(true);
                    cookie.setSecure(true);                 
                    res.addCookie(cookie);
                }
                req.getSession().removeAttribute("CSRFToken");
                req.getSession().removeAttribute("dfsdf");
            }
            return csrf;
        } finally {
            logger.traceExit(this, methodName);
        }
    }
}
