package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * A driver of the owner's fleet, with the number to call.
 */
public class DriverBean {

    @SerializedName("driverName")
    private String driverName;
    @SerializedName("contactNo1")
    private String contactNo1;
    @SerializedName("vehicleNumber")
    private String vehicleNumber;

    public String getDriverName() {
        return driverName;
    }

    public String getContactNo1() {
        return contactNo1;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }
}
