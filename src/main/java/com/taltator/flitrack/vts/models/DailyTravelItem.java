/*
 * Holds one vehicle's id, type and number, set only through the constructor; with no setters, a
 * changed vehicle needs a new item.
 */
package com.taltator.flitrack.vts.models;

/**
 * A vehicle in the daily travel list.
 */
public class DailyTravelItem {

    private int vehicleId;
    private String vehicleType;
    private String vehicleNumber;

    /**
     * Arguments go in field order: id, type, then number.
     */
    public DailyTravelItem(int vehicleId, String vehicleType, String vehicleNumber) {
        this.vehicleId = vehicleId;
        this.vehicleType = vehicleType;
        this.vehicleNumber = vehicleNumber;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }
}
