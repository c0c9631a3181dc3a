package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A project (classification) a new device can be filed under.
 */
public class ProjectFilterItem {

    @SerializedName("projectId")
    private String projectId;
    @SerializedName("projectName")
    private String projectName;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }
}
