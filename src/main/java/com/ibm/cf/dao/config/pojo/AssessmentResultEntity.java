/*
 * Holds one assessment result for an object in a context: its value, score, analytic details and
 * actions. parentId and the children list link results into a tree. The class carries no XML or
 * JSON annotations and makes no checks; each accessor reads or stores the reference as given.
 */
package com.ibm.cf.dao.config.pojo;

import com.ibm.cf.analysis.message.ResultDetails;
import com.ibm.cf.dao.common.pojo.ObjectRef;

import java.math.BigDecimal;
import java.util.List;

public class AssessmentResultEntity {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    private Long assessmentResultId;
    private ObjectRef focalObjectRef;
    private String context;
    private String value;
    private ResultDetails analyticDetails;
    /**
     * Refers to a parent by id, while children holds the child objects themselves. Nothing here
     * keeps a child's parentId equal to its parent's assessmentResultId, so code that builds the
     * tree keeps the two in step.
     */
    private Long parentId;
    private BigDecimal assessmentScore;
    private List<AssessmentActionPOJO> actions;
    private List<AssessmentResultEntity> children;

    public Long getAssessmentResultId() {
        return assessmentResultId;
    }

    public void setAssessmentResultId(Long assessmentResultId)
    {
        this.assessmentResultId = assessmentResultId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public ObjectRef getFocalObjectRef() {
        return focalObjectRef;
    }

    public void setFocalObjectRef(ObjectRef value) {
        this.focalObjectRef = value;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public ResultDetails getAnalyticDetails() {
        return analyticDetails;
    }

    public void setAnalyticDetails(ResultDetails analyticDetails)
    {
        this.analyticDetails = analyticDetails;
    }

    public BigDecimal getAssessmentScore() {
        return assessmentScore;
    }

    public void setAssessmentScore(BigDecimal assessmentScore)
    {
        this.assessmentScore = assessmentScore;
    }

    public List<AssessmentActionPOJO> getActions()
    {
        return actions;
    }

    public void setActions(List<AssessmentActionPOJO> actions)
    {
        this.actions = actions;
    }

    public List<AssessmentResultEntity> getChildren()
    {
        return this.children;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getChildren. A null
     * list is kept as null.
     */
    public void setChildren(List<AssessmentResultEntity> children)
    {
        this.children = children;
    }
}
