package com.taltator.flitrack.vts.roomdatabase.entity;

/**
 * A row of the parking table as the settings screen names it; the same columns as
 * ParkingLocation.
 */
public class VehicleEntity extends ParkingLocation {
}
