/*
 * Holds one vehicle's distance row, set only through the constructor, with no setters.
 */
package com.taltator.flitrack.vts.models;

/**
 * One row of the distance summary: a vehicle and the distance it ran.
 */
public class DistanceSummaryItem {

    private int vehicleId;
    private String regNo;
    private String vehicleType;
    /**
     * Distance is text and its unit a separate field, so a value such as "12.5" means nothing
     * until paired with unit, and sums need parsing first.
     */
    private String distance;
    private String unit;

    public DistanceSummaryItem(int vehicleId, String regNo, String vehicleType, String distance, String unit) {
        this.vehicleId = vehicleId;
        this.regNo = regNo;
        this.vehicleType = vehicleType;
        this.distance = distance;
        this.unit = unit;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getDistance() {
        return distance;
    }

    public String getUnit() {
        return unit;
    }
}
