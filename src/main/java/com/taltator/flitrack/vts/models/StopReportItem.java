/*
 * Plain value holder for one stoppage summary row, filled only through its constructor and read
 * through getters. With no setters, a row does not change once built. Apart from vehicleId, every
 * value is kept as the text it was given, so no unit conversion or number formatting happens here.
 */
package com.taltator.flitrack.vts.models;

/**
 * One row of the stoppage summary report: a vehicle with its distance, times, speeds, alerts and stops.
 */
public class StopReportItem {

    /**
     * The only field held as a number; all the rest are texts.
     */
    private int vehicleId;
    private String company;
    private String vehicle;
    private String distance;
    private String runTime;
    private String idleTime;
    private String stopTime;
    private String avgSpeed;
    private String maxSpeed;
    private String alert;
    private String totalStop;
    private String remark;
    private String vehicleType;

    /**
     * Twelve of the thirteen parameters are Strings, so passing them in the wrong order still
     * compiles. Callers must follow this exact order, from company through vehicleType.
     */
    public StopReportItem(int vehicleId, String company, String vehicle, String distance, String runTime, String idleTime, String stopTime, String avgSpeed, String maxSpeed, String alert, String totalStop, String remark, String vehicleType) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicle = vehicle;
        this.distance = distance;
        this.runTime = runTime;
        this.idleTime = idleTime;
        this.stopTime = stopTime;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.alert = alert;
        this.totalStop = totalStop;
        this.remark = remark;
        this.vehicleType = vehicleType;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getCompany() {
        return company;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getAlert() {
        return alert;
    }

    public String getTotalStop() {
        return totalStop;
    }

    public String getRemark() {
        return remark;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
