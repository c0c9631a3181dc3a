/*
 * Gson fills this from the login reply by the key in each @SerializedName, and the class exposes
 * only getters, so nothing in it changes after parsing. Rights come as a nested
 * LoginDetailUserRights object and the allowed maps as a list of MapTypeBean, each parsed the same
 * way.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The logged-in user as the login reply describes it: identity, formats, support contacts, rights and settings.
 */
public class LoginDetail {

    @SerializedName("userId")
    private String userId;
    @SerializedName("userGroupId")
    private String userGroupId;
    @SerializedName("userName")
    private String userName;
    /**
     * An int, so a missing key gives 0 rather than null.
     */
    @SerializedName("userType")
    private int userType;
    /**
     * The Java name differs from its key here and for timeFormate below; a rename is free, but the
     * annotation value must keep matching the reply key or the field stays null.
     */
    @SerializedName("resellerId")
    private String reSellerId;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("serverTime")
    private String serverTime;
    @SerializedName("timeFormat")
    private String timeFormate;
    /**
     * Null when the reply has no userRights object, so reading the date format through it needs a
     * check.
     */
    @SerializedName("userRights")
    private LoginDetailUserRights userRights;
    /**
     * These three flags and the four booleans further down become false when their key is absent,
     * so an older reply without them reads as false.
     */
    @SerializedName("geofence")
    private boolean geofence;
    @SerializedName("batteryVoltage")
    private boolean batteryVoltage;
    @SerializedName("batteryPercentage")
    private boolean batteryPercentage;
    @SerializedName("supportName")
    private String supportName;
    @SerializedName("supportEmail")
    private String supportEmail;
    @SerializedName("supportMobile")
    private String supportMobile;
    @SerializedName("supportLogo")
    private String supportLogo;
    @SerializedName("showSupportDetail")
    private boolean showSupportDetail;
    /**
     * Lists stay null, not empty, when their key is missing, so callers must check before looping
     * over screenInfo or maps.
     */
    @SerializedName("screenInfo")
    private ArrayList<String> screenInfo;
    @SerializedName("portInfo")
    private String portInfo;
    @SerializedName("maps")
    private ArrayList<MapTypeBean> maps;
    /**
     * Kept as the raw text of the reply; whatever chooses the first screen must match it exactly.
     */
    @SerializedName("startupScreen")
    private String startupScreen;
    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl;
    @SerializedName("showChangePassword")
    private boolean showChangePassword;
    @SerializedName("smooth")
    private boolean smooth;
    @SerializedName("acceptTerms")
    private boolean acceptTerms;

    public String getUserId() {
        return userId;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getReSellerId() {
        return reSellerId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getTimeFormate() {
        return timeFormate;
    }

    public LoginDetailUserRights getUserRights() {
        return userRights;
    }

    public boolean isGeofence() {
        return geofence;
    }

    public boolean isBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean isBatteryPercentage() {
        return batteryPercentage;
    }

    public String getSupportName() {
        return supportName;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getSupportMobile() {
        return supportMobile;
    }

    public String getSupportLogo() {
        return supportLogo;
    }

    public boolean isShowSupportDetail() {
        return showSupportDetail;
    }

    public ArrayList<String> getScreenInfo() {
        return screenInfo;
    }

    public String getPortInfo() {
        return portInfo;
    }

    public ArrayList<MapTypeBean> getMaps() {
        return maps;
    }

    public String getStartupScreen() {
        return startupScreen;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public boolean isShowChangePassword() {
        return showChangePassword;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isAcceptTerms() {
        return acceptTerms;
    }
}
