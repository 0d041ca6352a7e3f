/*
 * Holds the filters of an analysis element search as read from JSON: a list of analysis types, a
 * list of deployment statuses and optional deployment lookups. Each list is stored by reference
 * and is null when its field is absent.
 */
package com.ibm.cf.dao.config.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.dao.annotations.DocNote;

import java.util.List;

public class AnalysisElementSearchCriteriaPOJO {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n"; //$NON-NLS-1$

    private List<String> analysisTypes;
    private List<String> deploymentStatus;
    private List<DeploymentLookupPOJO> deploymentLookups;

    @JsonProperty("analysis_types")
    public List<String> getAnalysisTypes() {
        return analysisTypes;
    }

    @JsonProperty("analysis_types")
    @DocNote("<One or more analysis type>")
    public void setAnalysisTypes(List<String> analysisTypes) {
        this.analysisTypes = analysisTypes;
    }

    @JsonProperty("deployment_status")
    public List<String> getDeploymentStatus() {
        return deploymentStatus;
    }

    @JsonProperty("deployment_status")
    @DocNote("<One or more deployment status>")
    public void setDeploymentStatus(List<String> deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    /**
     * required = false marks deployment_lookups as optional in the property metadata.
     */
    @JsonProperty(value = "deployment_lookups",
                  required = false)
    public List<DeploymentLookupPOJO> getDeploymentLookups() {
        return deploymentLookups;
    }

    @JsonProperty(value = "deployment_lookups",
                  required = false)
    public void setDeploymentLookups(List<DeploymentLookupPOJO> deploymentLookups) {
        this.deploymentLookups = deploymentLookups;
    }

    @Override
    public String toString() {
        // Prints deploymentStatus before analysisTypes, each on its own tab-indented line. With
        // only deployment status [A] set, the output is the header, then deploymentStatus: [A],
        // then analysisTypes: null, then deploymentLookups: null, then a closing bracket.
        StringBuilder sb = new StringBuilder(800);
        sb.append("[AnalysisElementSearchCriteria:").append("\n\tdeploymentStatus: ").append(deploymentStatus)//$NON-NLS-1$//$NON-NLS-2$
            .append("\n\tanalysisTypes: ").append(analysisTypes)//$NON-NLS-1$
            .append("\n\tdeploymentLookups: ").append(deploymentLookups).append("\n]");//$NON-NLS-1$//$NON-NLS-2$
        return sb.toString();
    }

}
