/*
 * Holds one time zone choice as Gson reads it: a whole-number value and its display name, from the
 * annotated JSON keys.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A time zone offered when adding a device.
 */
public class TimeZoneBean {

    @SerializedName("timezoneValue")
    private int timezoneValue;
    @SerializedName("timezoneName")
    private String timezoneName;

    public int getTimezoneValue() {
        return timezoneValue;
    }

    public String getTimezoneName() {
        return timezoneName;
    }
}
