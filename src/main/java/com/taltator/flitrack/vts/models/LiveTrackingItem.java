/*
 * Built by setting fields one at a time and then passed whole between screens; being Serializable,
 * with only String, int and double fields, it can travel as an Intent extra.
 */
package com.taltator.flitrack.vts.models;

import java.io.Serializable;

/**
 * The vehicle handed to the single-vehicle tracking screen.
 */
public class LiveTrackingItem implements Serializable {

    private String vehicleNumber;
    private int vehicleId;
    /**
     * Left at 0.0 if never set, which is a real point rather than a missing one, so an item sent
     * without them points at 0,0.
     */
    private double lat;
    private double lon;
    private String insertedTime;
    private String vehicletype;
    private String vehiclestatus;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getInsertedTime() {
        return insertedTime;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public String getVehiclestatus() {
        return vehiclestatus;
    }

    /**
     * Setters and getters pair one to one; getVehicletype and getVehiclestatus keep the lowercase
     * spelling of their fields.
     */
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setInsertedTime(String insertedTime) {
        this.insertedTime = insertedTime;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public void setVehiclestatus(String vehiclestatus) {
        this.vehiclestatus = vehiclestatus;
    }
}
