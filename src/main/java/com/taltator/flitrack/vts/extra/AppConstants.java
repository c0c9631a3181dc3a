package com.taltator.flitrack.vts.extra;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys, navigation destinations and the signed-in user's screen rights, shared by all screens.
 */
public class AppConstants {

    // Destinations of MainActivity.navigateTo. Each equals the drawer label of its screen, so a
    // label can be passed as a destination too.
    public static final String TAG_DASHBOARD = "Dashboard";
    public static final String TAG_LIVE_TRACKING = "Live Tracking";
    public static final String TAG_VEHICLE_STATUS = "Vehicle Status";
    public static final String TAG_TRAVEL_SUMMARY = "Travel Summary";
    public static final String TAG_DAILY_TRAVEL_DETAIL = "Daily Travel Detail";
    public static final String TAG_STOPPAGE_SUMMARY = "Stoppage Summary";
    public static final String TAG_DISTANCE_SUMMARY = "Distance Summary";
    public static final String TAG_ALERT = "Alert";
    public static final String TAG_SUPPORT = "Support";
    public static final String TAG_SYSTEM_LOG = "System Log";
    public static final String TAG_GPS_DEVICE = "GPS Device";
    public static final String TAG_FUEL_GRAPH = "Fuel Graph";
    public static final String TAG_WEAPON_TRACKING = "Weapon Tracking";
    public static final String TAG_RF_ID_REPORT = "RFID Report";
    public static final String TAG_TEMPERATURE_REPORT = "Temperature Report";
    public static final String TAG_MACHINE_SUMMARY = "Machine Summary";
    public static final String TAG_DIGITAL_PORT_SUMMARY = "Digital Port Summary";
    public static final String TAG_RAILWAY_EMPLOYEE_REPORT = "Railway Employee Report";
    public static final String TAG_PATROL_MAN_REPORT = "Patrol Man Report";
    public static final String TAG_ESTIMATED_FUEL = "Estimated Fuel";
    public static final String TAG_GEOFENCE_TRIP = "Geofence Trip";

    // Argument telling the vehicle list that a dashboard tile opened it.
    public static final String FROM_DASHBOARD = "fromDashboard";

    // Intent extras of the report detail screens.
    public static final String FROM_DATE = "fromDate";
    public static final String TO_DATE = "toDate";
    public static final String EXTRA_FROM_DATE = FROM_DATE;
    public static final String EXTRA_TO_DATE = TO_DATE;
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String ITEM_DATA = "itemData";
    public static final String DISTANCE_UNIT = "distanceUnit";

    /** Report key sent with the patrol man report request. */
    public static final String REPORT_KEY = "PatrolManSummary";

    public static String privacyPolicyUrl = "";
    public static boolean isParkingFromSetting = false;

    /** Right code to drawer label, in drawer order. */
    public static Map<String, String> screenNames = new LinkedHashMap<>();

    /**
     * The right codes of the screens the user may open. Login, refresh and Settings assign this
     * list; every other name below reads it.
     */
    public static ArrayList<String> screenRights = new ArrayList<>();
    /** The rights as the login answer gave them; BaseActivity.applyScreenInfo makes them current. */
    public static ArrayList<String> screenInfo = new ArrayList<>();

    public static final List<String> userRights = new RightsList();
    public static final List<String> accessCodes = userRights;

    /**
     * Read-only view of whatever list screenRights holds at the moment of the call.
     */
    private static class RightsList extends AbstractList<String> {
        @Override
        public String get(int index) {
            return screenRights.get(index);
        }

        @Override
        public int size() {
            return screenRights == null ? 0 : screenRights.size();
        }
    }
}
