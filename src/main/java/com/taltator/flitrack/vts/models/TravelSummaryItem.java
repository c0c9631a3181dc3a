/*
 * Holds one travel summary row as Gson reads it, mapping the server's upper-case keys onto
 * camel-case fields through the annotations, and exposes each through a getter. Only the vehicle
 * id is numeric; distances, times, speeds and speedunit stay as the texts the server sent.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the travel summary report: a vehicle and what it did over the chosen days.
 */
public class TravelSummaryItem {

    /**
     * An int, so it is 0 when the key is missing.
     */
    @SerializedName("VEHICLE_ID")
    private int vehicleId;
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;
    @SerializedName("COMPANY")
    private String company;
    @SerializedName("RUNNINGDISTANCE")
    private String distance;
    @SerializedName("RUNNINGTIME")
    private String runningTime;
    /**
     * The annotation must match the server's key character for character, as spelled here;
     * otherwise Gson leaves idleTime null.
     */
    @SerializedName("IDELTIME")
    private String idleTime;
    @SerializedName("STOPTIME")
    private String stopTime;
    @SerializedName("MAXSPEED")
    private String maxSpeed;
    @SerializedName("AVGSPEED")
    private String avgSpeed;
    @SerializedName("SPEEDUNIT")
    private String speedunit;

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getCompany() {
        return company;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getSpeedunit() {
        return speedunit;
    }
}
