package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A branch in the report filters (a row of the getBranch reply).
 */
public class BranchItem {

    @SerializedName("branch_id")
    private int branchId;
    @SerializedName("branch_name")
    private String branchName;

    public int getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }
}
