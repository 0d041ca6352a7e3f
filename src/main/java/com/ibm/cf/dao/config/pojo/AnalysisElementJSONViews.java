package com.ibm.cf.dao.config.pojo;

/**
 * Jackson view markers. Any property tagged with a view is written under that view and every view
 * that extends it, so FullView includes everything reachable from DefaultArrayView.
 */
public class AnalysisElementJSONViews {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    /**
     * View annotation to provide brief information
     *
     */
    public static interface TerseView {
    }

    /**
     * View annotation to provide detailed information. A subtype of TerseView.
     *
     */
    public static interface DefaultView extends TerseView {
    }

    /**
     * View annotation for providing short descriptive information. Useful with other view
     * annotations.
     *
     */
    public static interface LookupView {
    }

    /**
     * View annotation for providing extended information. Useful with other view annotations.
     *
     */
    public static interface ArrayView {
    }

    /**
     * Defines the nested levels that can be used with array related fields. Useful for fields
     * that would normally appear in an Analysis Element object's default view that can include
     * multiple values. (Like deployment metadata.)
     *
     */
    public static interface DefaultArrayView
        extends DefaultView, LookupView, ArrayView {
    }

    /**
     * Defines the nested levels that can be used with array related fields. Use this when array
     * information is desired in the full analysis element view but not where lookup information has
     * to be provided.
     *
     */
    public static interface DefaultArrayWithoutLookupView
        extends DefaultView, ArrayView {
    }

    /**
     * Defines the nested levels that can be used with Analysis Element information providing
     * summary information. Use this view when information like latest deployment metadata is
     * needed. Extends DefaultView and LookupView.
     *
     */
    public static interface SummaryView
        extends DefaultView, LookupView {
    }

    /**
     * Defines the full nested scope of available information.
     *
     */
    public static interface FullView
        extends DefaultArrayView {
    }

    /**
     * View annotation for the fields of an assessment action that are configured per context.
     *
     */
    public static interface AssessmentActionsView {
    }
}
