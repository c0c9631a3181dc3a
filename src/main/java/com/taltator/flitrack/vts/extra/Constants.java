package com.taltator.flitrack.vts.extra;

import java.util.List;

/**
 * The few AppConstants values that DashboardFragment4 reads under this class name.
 */
public class Constants {

    public static final String KEY_FROM_DASHBOARD = AppConstants.FROM_DASHBOARD;
    public static final String SCREEN_VEHICLE_STATUS = AppConstants.TAG_VEHICLE_STATUS;
    public static final List<String> userRights = AppConstants.userRights;
}
