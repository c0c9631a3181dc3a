package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's date format and level, part of the login reply.
 */
public class LoginDetailUserRights {

    @SerializedName("userDateFormat")
    private String sUserDateFormate;
    @SerializedName("userLevelRights")
    private String sUserLevelRights;

    public String getsUserDateFormate() {
        return sUserDateFormate;
    }

    public String getsUserLevelRights() {
        return sUserLevelRights;
    }
}
