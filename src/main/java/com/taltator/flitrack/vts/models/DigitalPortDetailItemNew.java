package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The events of one port of one vehicle on one day (a tab of the port detail screen).
 */
public class DigitalPortDetailItemNew {

    @SerializedName("date")
    private String date;
    @SerializedName("events")
    private ArrayList<Events> events;

    public String getDate() {
        return date;
    }

    public ArrayList<Events> getEvents() {
        return events;
    }

    /**
     * One open or close of the port.
     */
    public static class Events {

        @SerializedName("time")
        private String time;
        @SerializedName("status")
        private String status;
        @SerializedName("duration")
        private String duration;
        @SerializedName("location")
        private String location;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getDuration() {
            return duration;
        }

        public String getLocation() {
            return location;
        }
    }
}
