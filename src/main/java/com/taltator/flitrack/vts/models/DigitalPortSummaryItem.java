/*
 * Maps one vehicle of the port summary reply through Gson keys, with its ports as a nested list of
 * Ports objects; the class only reads back what Gson filled in.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A vehicle in the digital port summary and its ports.
 */
public class DigitalPortSummaryItem {

    /**
     * Text, unlike the int vehicle ids of other models here, so comparing it with those needs a
     * conversion.
     */
    @SerializedName("vehicleId")
    private String vehicleId;
    @SerializedName("vehicleNo")
    private String vehicleNo;
    /**
     * Left null by Gson when the reply has no ports key, so callers must check before looping.
     */
    @SerializedName("ports")
    private ArrayList<Ports> ports;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public ArrayList<Ports> getPorts() {
        return ports;
    }

    /**
     * A digital port of the vehicle with its open and close counts and durations.
     */
    public static class Ports {

        @SerializedName("port")
        private String port;
        @SerializedName("portNo")
        private String portNo;
        /**
         * A single string here, not a list of events.
         */
        @SerializedName("events")
        private String events;
        /**
         * Counts become 0 when the key is absent, which reads the same as a port with no opens or
         * closes.
         */
        @SerializedName("noOfOpen")
        private int noOfOpen;
        @SerializedName("noOfClose")
        private int noOfClose;
        @SerializedName("openDuration")
        private String openDuration;
        @SerializedName("closeDuration")
        private String closeDuration;

        public String getPort() {
            return port;
        }

        public String getPortNo() {
            return portNo;
        }

        public String getEvents() {
            return events;
        }

        public int getNoOfOpen() {
            return noOfOpen;
        }

        public int getNoOfClose() {
            return noOfClose;
        }

        public String getOpenDuration() {
            return openDuration;
        }

        public String getCloseDuration() {
            return closeDuration;
        }
    }
}
