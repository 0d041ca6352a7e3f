package com.ibm.cf.dao.config.pojo;

/**
 * Pairs a stereotype name with a handler name. Both are plain strings with no check on their form.
 */
public class AssessmentActionHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    private String stereotype;
    private String handler;

    /**
     * @return the stereotype
     */
    public String getStereotype() {
        return stereotype;
    }

    /**
     * @param stereotype
     *            the stereotype to set
     */
    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    /**
     * @return the handler
     */
    public String getHandler() {
        return handler;
    }

    /**
     * @param handler
     *            the handler to set
     */
    public void setHandler(String handler) {
        this.handler = handler;
    }

}
