package com.taltator.flitrack.vts.roomdatabase.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A vehicle parked in parking mode: where it was left, so the parking service can warn when it
 * moves away.
 */
@Entity(tableName = "parking")
public class ParkingLocation {

    @PrimaryKey
    private int objectId;
    private double lat;
    private double lon;
    private String imeiNo;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }
}
