/*
 * Carries an analysis element and its deployment metadata between JSON and callers. Each property
 * is tagged with a view from AnalysisElementJSONViews. A property tagged with view X is written
 * when the active view is X or extends X, so the view hierarchy decides which fields each output
 * shows. Deployment metadata is held twice, as a full list and as a single latest entry, in
 * separate fields.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import java.util.ArrayList;
import java.util.List;

public class AnalysisElementPOJO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    private long id;
    private String name;
    private String description;
    private String context;
    private String contextName;
    private List<DeploymentMetadataPOJO> depMetadata;
    private String elementSystemStereotype;
    private List<AssessmentActionPOJO> assessmentActions;
    private DeploymentMetadataPOJO versionMetadata;

    /**
     * DefaultView extends TerseView, and SummaryView, DefaultArrayView and FullView build on
     * DefaultView, so id, name and description appear in all of those views. The primitive id is 0
     * when never set.
     */
    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("id")
    @JsonSerialize(using = CFIdSerializer.class)
    public long getId() {
        return id;
    }

    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("id")
    @JsonDeserialize(using = CFIdDeserializer.class)
    public void setId(long id) {
        this.id = id;
    }

    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonView(AnalysisElementJSONViews.TerseView.class)
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * context and contextName carry no view. Whether they are written under an active view depends
     * on the mapper's default view inclusion setting.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * For example, FullView extends DefaultArrayView, which extends ArrayView, so this list is
     * written under FullView. It is not written under SummaryView, which does not extend
     * ArrayView.
     */
    @JsonView(AnalysisElementJSONViews.ArrayView.class)
    @JsonProperty("deployment_metadata")
    public List<DeploymentMetadataPOJO> getDepMetadata() {
        return depMetadata;
    }

    @JsonView(AnalysisElementJSONViews.ArrayView.class)
    @JsonProperty("deployment_metadata")
    public void setDepMetadata(List<DeploymentMetadataPOJO> depMetadata) {
        this.depMetadata = depMetadata;
    }

    /**
     * Stored in versionMetadata, apart from the list. Among the defined views only SummaryView
     * includes it, and FullView does not extend SummaryView, so FullView output omits
     * latest_deployment_metadata.
     */
    @JsonView(AnalysisElementJSONViews.SummaryView.class)
    @JsonProperty("latest_deployment_metadata")
    public void setVersionDepMetadata(DeploymentMetadataPOJO depMetadata) {
        this.versionMetadata = depMetadata;
    }

    @JsonView(AnalysisElementJSONViews.SummaryView.class)
    @JsonProperty("latest_deployment_metadata")
    public DeploymentMetadataPOJO getVersionDepMetadata() {
        return this.versionMetadata;
    }

    /**
     * Creates the list on first use and appends in call order. JsonIgnore keeps Jackson from
     * treating this method as a property.
     */
    @JsonIgnore
    public void addDepMetadata(DeploymentMetadataPOJO dm) {
        if (depMetadata == null) {
            depMetadata = new ArrayList<>();
        }
        depMetadata.add(dm);
    }

    @JsonView(AnalysisElementJSONViews.DefaultView.class)
    public String getElementSystemStereotype() {
        return elementSystemStereotype;
    }

    @JsonView(AnalysisElementJSONViews.DefaultView.class)
    public void setElementSystemStereotype(String elementSystemStereotype) {
        this.elementSystemStereotype = elementSystemStereotype;
    }

    /**
     * List of assessment actions of this element
     *
     * @return List<AssessmentActionPOJO>
     */
    @JsonIgnore
    public List<AssessmentActionPOJO> getAssessmentActions() {
        // The getter is ignored on output while the annotated setter still accepts
        // assessment_actions. The list is therefore read from JSON but not written back.
        return this.assessmentActions;
    }

    /**
     * Populates the assessment action data references
     *
     * @param assessmentActions
     *            A List<AssessmentActionPOJO>
     */
    @JsonProperty("assessment_actions")
    public void setAssessmentActions(List<AssessmentActionPOJO> assessmentActions) {
        this.assessmentActions = assessmentActions;
    }

    @Override
    public String toString() {
        // Prints id, name, context and the deployment metadata list, which shows as null when
        // unset. The latest entry and the assessment actions are not printed.
        StringBuilder sb = new StringBuilder(800);
        sb.append("[AnalysisElementPOJO: id = ").append(getId()).append(", name = ").append(getName())//$NON-NLS-1$//$NON-NLS-2$
            .append(", context = ").append(getContext()).append(", deploymentMetadata = ").append(getDepMetadata())//$NON-NLS-1$//$NON-NLS-2$
            .append("]");//$NON-NLS-1$
        return sb.toString();
    }

}
