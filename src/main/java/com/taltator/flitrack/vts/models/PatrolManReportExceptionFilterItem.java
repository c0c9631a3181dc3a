package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The exception filters of the patrolman report: speeds, trip counts and distances.
 */
public class PatrolManReportExceptionFilterItem {

    @SerializedName("speed")
    private ArrayList<Speed> speed;
    @SerializedName("noOfTrips")
    private ArrayList<NoOfTrips> noOfTrips;
    @SerializedName("actualKm")
    private ArrayList<ActualKm> actualKm;

    public ArrayList<Speed> getSpeed() {
        return speed;
    }

    public ArrayList<NoOfTrips> getNoOfTrips() {
        return noOfTrips;
    }

    public ArrayList<ActualKm> getActualKm() {
        return actualKm;
    }

    /**
     * A value the report can be filtered by, with the name the filter shows.
     */
    public static class Filter {

        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A speed limit the report can be filtered by.
     */
    public static class Speed extends Filter {
    }

    /**
     * A trip count the report can be filtered by.
     */
    public static class NoOfTrips extends Filter {
    }

    /**
     * A distance the report can be filtered by.
     */
    public static class ActualKm extends Filter {
    }
}
