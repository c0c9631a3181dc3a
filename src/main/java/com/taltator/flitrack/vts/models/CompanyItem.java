package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A company in the report filters (a row of the getCompany reply).
 */
public class CompanyItem {

    @SerializedName("COMPANYID")
    private int companyId;
    @SerializedName("COMPANYNAME")
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
