/*
 * Carries one vehicle's last known state as plain strings, filled only through one of two
 * positional constructors and read back through getters; nothing can change it after construction.
 * Every sensor and reading field, lat and lon included, is text, so any numeric or yes/no meaning
 * is left to whoever reads it.
 */
package com.taltator.flitrack.vts.models;

/**
 * A vehicle in a status list: where it is and the state of its sensors at the last data received.
 */
public class DashboardDetailItem {

    private int vehicleId;
    private String vehicleNumber;
    private String vehicleStatus;
    private String location;
    private String vehicleType;
    private String driverNumber;
    /**
     * Coordinates kept as text: a reader must parse them, and must handle null from the short
     * constructor and any text that does not parse as a number.
     */
    private String lat;
    private String lon;
    private String imeiNo;
    private String ignition;
    private String ac;
    private String fuel;
    private String power;
    private String tankSensor;
    private String doorSensor;
    private String temperatureSensor;
    private String gps;
    private String immobilize;
    private String security;
    /**
     * Kept as the text given, with no parsing here, so its format is whatever the constructor's
     * caller passed.
     */
    private String dataReceiveTime;
    private String batteryStatus;
    /**
     * Text, not a number; callers that sort or compare speeds must convert it first.
     */
    private String speed;
    private String otemperature;
    private String unit;
    private String duration;
    private String inBat;

    /**
     * Takes all twenty-six values in field order. Twenty-five of them are Strings, so swapping two
     * neighbours, such as lat and lon or ignition and ac, still compiles and silently puts the
     * wrong value behind the wrong getter.
     */
    public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType, String driverNumber, String lat, String lon, String imeiNo, String ignition, String ac, String fuel, String power, String tankSensor, String doorSensor, String temperatureSensor, String gps, String immobilize, String security, String dataReceiveTime, String batteryStatus, String speed, String otemperature, String unit, String duration, String inBat) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.location = location;
        this.vehicleType = vehicleType;
        this.driverNumber = driverNumber;
        this.lat = lat;
        this.lon = lon;
        this.imeiNo = imeiNo;
        this.ignition = ignition;
        this.ac = ac;
        this.fuel = fuel;
        this.power = power;
        this.tankSensor = tankSensor;
        this.doorSensor = doorSensor;
        this.temperatureSensor = temperatureSensor;
        this.gps = gps;
        this.immobilize = immobilize;
        this.security = security;
        this.dataReceiveTime = dataReceiveTime;
        this.batteryStatus = batteryStatus;
        this.speed = speed;
        this.otemperature = otemperature;
        this.unit = unit;
        this.duration = duration;
        this.inBat = inBat;
    }

    /**
     * The short form sets only five fields; the other twenty-one, from driverNumber to inBat, stay
     * null. Code that gets an item built this way must expect null from getLat, getImeiNo,
     * getSpeed and the other sensor getters.
     */
    public DashboardDetailItem(int vehicleId, String vehicleNumber, String vehicleStatus, String location, String vehicleType) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleStatus = vehicleStatus;
        this.location = location;
        this.vehicleType = vehicleType;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getIgnition() {
        return ignition;
    }

    public String getAc() {
        return ac;
    }

    public String getFuel() {
        return fuel;
    }

    public String getPower() {
        return power;
    }

    public String getTankSensor() {
        return tankSensor;
    }

    public String getDoorSensor() {
        return doorSensor;
    }

    public String getTemperatureSensor() {
        return temperatureSensor;
    }

    public String getGps() {
        return gps;
    }

    public String getImmobilize() {
        return immobilize;
    }

    public String getSecurity() {
        return security;
    }

    public String getDataReceiveTime() {
        return dataReceiveTime;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public String getSpeed() {
        return speed;
    }

    public String getOtemperature() {
        return otemperature;
    }

    public String getUnit() {
        return unit;
    }

    public String getDuration() {
        return duration;
    }

    public String getInBat() {
        return inBat;
    }
}
