/*
 * Reads and writes the app's session and preferences through one private SharedPreferences file,
 * kept in a single shared instance. Setters write one key, or a group through one editor, using
 * apply; getters fall back to a default when the key is missing. The stored server URL is pushed
 * into ApiClient on creation and by setBaseUrl. The parking ids are mirrored in memory: initialize
 * loads them and clear resets them. clear keeps the keys in KEPT_ON_CLEAR, while clearSession also
 * drops the activation key.
 */
package com.taltator.flitrack.vts.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.network.api.server.model.ApiClient;

/**
 * The app's stored settings and session, kept in one SharedPreferences file. Screens reach it
 * through their base class (getSession()).
 */
public class AppSettings {

    private static final String PREFS_NAME = "vts_settings";
    /**
     * getProjectId returns this value until setProjectId stores another.
     */
    private static final String DEFAULT_PROJECT_ID = "16";
    /**
     * getStartUpScreen falls back to this value whenever nothing numeric is stored.
     */
    private static final int DEFAULT_START_UP_SCREEN = 1;

    private static final String KEY_SERVER_URL = "server_url";
    private static final String KEY_ACTIVATION_KEY = "activation_key";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_IP_ADDRESS = "ip_address";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_GROUP_ID = "user_group_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_RESELLER_ID = "reseller_id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TIME_ZONE = "time_zone";
    private static final String KEY_SERVER_TIME = "server_time";
    private static final String KEY_TIME_FORMAT = "time_format";
    private static final String KEY_DATE_FORMAT = "date_format";
    private static final String KEY_USER_LEVEL = "user_level_rights";
    private static final String KEY_GEOFENCE = "geofence";
    private static final String KEY_BATTERY_VOLTAGE = "battery_voltage";
    private static final String KEY_BATTERY_PERCENTAGE = "battery_percentage";
    private static final String KEY_SUPPORT_NAME = "support_name";
    private static final String KEY_SUPPORT_EMAIL = "support_email";
    private static final String KEY_SUPPORT_MOBILE = "support_mobile";
    private static final String KEY_SUPPORT_LOGO = "support_logo";
    private static final String KEY_SHOW_SUPPORT_DETAIL = "show_support_detail";
    private static final String KEY_SHOW_CHANGE_PASSWORD = "show_change_password";
    private static final String KEY_SMOOTH = "smooth";
    private static final String KEY_SCREEN_RIGHTS = "screen_rights";
    private static final String KEY_PORT_INFO = "port_info";
    private static final String KEY_MAP_TYPES = "map_types";
    private static final String KEY_DEFAULT_MAP = "default_map";
    private static final String KEY_MAP_CHANGE_FLAG = "map_change_flag";
    private static final String KEY_TRAFFIC = "traffic";
    private static final String KEY_START_UP_SCREEN = "start_up_screen";
    private static final String KEY_PENDING_SCREEN = "pending_screen";
    private static final String KEY_PROJECT_ID = "project_id";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_VEHICLE_COUNT = "vehicle_count";
    private static final String KEY_OPENED_FROM = "opened_from";
    private static final String KEY_RINGTONE_URI = "ringtone_uri";
    private static final String KEY_CUSTOM_NOTIFICATION = "custom_notification";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_PARKING_IDS = "parking_ids";
    private static final String KEY_PARKING_DATA = "parking_data";
    private static final String KEY_PARKING_ENABLED = "parking_enabled";

    /** What survives clear(): the activated server the app talks to, so that the login screen still works. */
    private static final String[] KEPT_ON_CLEAR = {KEY_ACTIVATION_KEY, KEY_SERVER_URL, KEY_SERVER_NAME, KEY_IP_ADDRESS, KEY_SENDER_ID, KEY_PACKAGE_NAME};

    /**
     * The lint warning is suppressed because the instance keeps only the application context,
     * never the caller's activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppSettings instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /** Parking object ids, kept as a list so that callers can empty it in place. */
    private ArrayList<String> parkingObjectIds;

    /**
     * The order is required: prefs must be set before initialize reads the parking ids, and the
     * stored URL is read only after that.
     */
    private AppSettings(Context context) {
        // Keeping the application context makes both the prefs file and getInstance's identity
        // check refer to the application rather than the caller.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initialize();
        // A server chosen in an earlier run is the one the API client talks to.
        String serverUrl = getServerUrl();
        // An empty URL (never activated) does not call useServer, and a URL equal to
        // ApiClient.baseUrl is not applied again.
        if (!serverUrl.isEmpty() && !serverUrl.equals(ApiClient.baseUrl))
            ApiClient.useServer(serverUrl);
    }

    /**
     * Synchronized, so two concurrent first calls cannot build two helpers.
     */
    public static synchronized AppSettings getInstance(Context context) {
        // A new application (as in each Robolectric test) gets a fresh helper over its own file.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppSettings(context);
        return instance;
    }

    /** Reloads the values kept in memory from the stored ones. */
    public void initialize() {
        parkingObjectIds = readList(KEY_PARKING_IDS);
    }

    private String getString(String key, String defaultValue) {
        // Throws ClassCastException if the key was stored with another type, as SharedPreferences
        // does.
        return prefs.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private ArrayList<String> readList(String key) {
        // A missing key reads as "[]". A stored JSON null gives a null list, which is replaced
        // below by a new empty one. Malformed JSON throws JsonSyntaxException.
        ArrayList<String> list = gson.fromJson(getString(key, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    // ---- server and activation ----

    /** Stores the server URL and points the API client at it. */
    public void setBaseUrl(String url) {
        // The URL is stored before ApiClient switches, so a later constructor run applies the same
        // server again.
        putString(KEY_SERVER_URL, url);
        ApiClient.useServer(url);
    }

    public String getServerUrl() {
        return getString(KEY_SERVER_URL, "");
    }

    public void saveServerDetails(String activationKey, String serverName, String ipAddress, String senderId) {
        // One editor writes all four values together; the server URL is not among them and is
        // stored by setBaseUrl.
        prefs.edit()
                .putString(KEY_ACTIVATION_KEY, activationKey)
                .putString(KEY_SERVER_NAME, serverName)
                .putString(KEY_IP_ADDRESS, ipAddress)
                .putString(KEY_SENDER_ID, senderId)
                .apply();
    }

    public boolean isActivated() {
        // Both the activation key and the server URL must be non-empty. After clearSession the URL
        // remains but the key is gone, which makes this false.
        return !getString(KEY_ACTIVATION_KEY, "").isEmpty() && !getServerUrl().isEmpty();
    }

    public String getServerName() {
        return getString(KEY_SERVER_NAME, "");
    }

    public String getSenderId() {
        return getString(KEY_SENDER_ID, "");
    }

    public void setPackageName(String packageName) {
        putString(KEY_PACKAGE_NAME, packageName);
    }

    public String getAppPackage() {
        // Until setPackageName stores a package name, this returns the running app's own package
        // name.
        return getString(KEY_PACKAGE_NAME, context.getPackageName());
    }

    // ---- device ----

    public void setFcmToken(String token) {
        putString(KEY_DEVICE_TOKEN, token);
    }

    public String getDeviceToken() {
        return getString(KEY_DEVICE_TOKEN, "");
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // ANDROID_ID can come back null; callers then get an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    // ---- logged-in user ----

    public void saveLoginDetail(String userId, Integer userGroupId, String userName, int userType, String resellerId,
                                String password, String timeZone, String serverTime, String timeFormat, String dateFormat,
                                String userLevelRights, boolean geofence, boolean batteryVoltage, boolean batteryPercentage,
                                String supportName, String supportEmail, String supportMobile, String supportLogo,
                                boolean showSupportDetail) {
        // userGroupId is unboxed by putInt, so it must not be null. All values go through one
        // editor and are applied together.
        prefs.edit()
                .putString(KEY_USER_ID, userId)
                .putInt(KEY_USER_GROUP_ID, userGroupId)
                .putString(KEY_USER_NAME, userName)
                .putInt(KEY_USER_TYPE, userType)
                .putString(KEY_RESELLER_ID, resellerId)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_TIME_ZONE, timeZone)
                .putString(KEY_SERVER_TIME, serverTime)
                .putString(KEY_TIME_FORMAT, timeFormat)
                .putString(KEY_DATE_FORMAT, dateFormat)
                .putString(KEY_USER_LEVEL, userLevelRights)
                .putBoolean(KEY_GEOFENCE, geofence)
                .putBoolean(KEY_BATTERY_VOLTAGE, batteryVoltage)
                .putBoolean(KEY_BATTERY_PERCENTAGE, batteryPercentage)
                .putString(KEY_SUPPORT_NAME, supportName)
                .putString(KEY_SUPPORT_EMAIL, supportEmail)
                .putString(KEY_SUPPORT_MOBILE, supportMobile)
                .putString(KEY_SUPPORT_LOGO, supportLogo)
                .putBoolean(KEY_SHOW_SUPPORT_DETAIL, showSupportDetail)
                .apply();
    }

    public boolean isLoggedIn() {
        // Only the user id decides this; clear removes it, so after sign-out this returns false.
        return !getUserId().isEmpty();
    }

    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public String getUserName() {
        return getString(KEY_USER_NAME, "");
    }

    public String getPassword() {
        return getString(KEY_PASSWORD, "");
    }

    public int getUserType() {
        return prefs.getInt(KEY_USER_TYPE, 0);
    }

    /** The user group; group 100 is the special group of the tracknovate build. */
    public int getVendorType() {
        // Reads the user group id stored by saveLoginDetail; it is 0 when nobody has logged in.
        return prefs.getInt(KEY_USER_GROUP_ID, 0);
    }

    public String getResellerId() {
        return getString(KEY_RESELLER_ID, "");
    }

    /** The user's level as the server names it, e.g. "reseller", "company admin" or "user". */
    public String getUserRole() {
        return getString(KEY_USER_LEVEL, "");
    }

    public boolean isNormalUser() {
        // The literal comes first, so an empty role simply yields false. Case is ignored, so
        // "User" counts too.
        return "user".equalsIgnoreCase(getUserRole());
    }

    /** The user's time zone (hour offset) as the server sent it at login. */
    public String getHourOffset() {
        // Returns the raw string stored at login; nothing here parses it into an offset.
        return getString(KEY_TIME_ZONE, "");
    }

    public String getDateFormat() {
        return getString(KEY_DATE_FORMAT, "dd-MM-yyyy");
    }

    public String getTimeFormat() {
        return getString(KEY_TIME_FORMAT, "HH:mm");
    }

    public String getSupportMobile() {
        return getString(KEY_SUPPORT_MOBILE, "");
    }

    public String getSupportEmail() {
        return getString(KEY_SUPPORT_EMAIL, "");
    }

    public String getSupportName() {
        return getString(KEY_SUPPORT_NAME, "");
    }

    /** Whether the support details are shown to the users (as the login answer says). */
    public boolean isShowSupportDetail() {
        return prefs.getBoolean(KEY_SHOW_SUPPORT_DETAIL, false);
    }

    public void setShowChangePassword(boolean show) {
        putBoolean(KEY_SHOW_CHANGE_PASSWORD, show);
    }

    public boolean isChangePasswordDisabled() {
        // The stored flag says whether to show the option and defaults to true, so this returns
        // false until setShowChangePassword(false) is called.
        return !prefs.getBoolean(KEY_SHOW_CHANGE_PASSWORD, true);
    }

    public void setSmooth(boolean smooth) {
        putBoolean(KEY_SMOOTH, smooth);
    }

    /** The right codes of the screens the user may open. */
    public void setScreenRights(List<String> rights) {
        // A null list is stored as "[]", so getScreenRights then returns an empty list.
        putString(KEY_SCREEN_RIGHTS, gson.toJson(rights != null ? rights : new ArrayList<String>()));
    }

    public ArrayList<String> getScreenRights() {
        // Each call parses a new list, so changing the returned list does not change what is
        // stored.
        return readList(KEY_SCREEN_RIGHTS);
    }

    public void setPortInfo(String portInfo) {
        putString(KEY_PORT_INFO, portInfo);
    }

    public String getPortInfo() {
        return getString(KEY_PORT_INFO, "");
    }

    // ---- project (sent as the last argument of most requests) ----

    public void setProjectId(String projectId) {
        putString(KEY_PROJECT_ID, projectId);
    }

    public String getProjectId() {
        return getString(KEY_PROJECT_ID, DEFAULT_PROJECT_ID);
    }

    // ---- start-up screen ----

    /** The right code of the screen shown first, or 1 for "the first one allowed". */
    public int getStartUpScreen() {
        try {
            // The value is stored as a string: "5" gives 5, while a missing key ("") or
            // non-numeric text throws NumberFormatException and gives 1.
            return Integer.parseInt(getString(KEY_START_UP_SCREEN, ""));
        } catch (NumberFormatException e) {
            return DEFAULT_START_UP_SCREEN;
        }
    }

    public void setStartUpScreen(String screenId) {
        putString(KEY_START_UP_SCREEN, screenId);
    }

    public void resetStartUpScreen() {
        // Stores "1", which getStartUpScreen parses back to the default.
        setStartUpScreen(String.valueOf(DEFAULT_START_UP_SCREEN));
    }

    public void setPendingScreen(String screen) {
        putString(KEY_PENDING_SCREEN, screen);
    }

    public void setOpenedFrom(String openedFrom) {
        putString(KEY_OPENED_FROM, openedFrom);
    }

    // ---- request values that every reply clears ----

    /** The filter (selected vehicles, search text, status) of the screen's last request. */
    public void setFilter(String filter) {
        putString(KEY_FILTER, filter);
    }

    public String getSearchText() {
        // Reads the same key that setFilter writes, so it returns the whole stored filter string.
        return getString(KEY_FILTER, "");
    }

    public void resetLiveTracking() {
        // Writes "" rather than removing the key; both read back as an empty search text.
        setFilter("");
    }

    public void setVehicleCount(int count) {
        prefs.edit().putInt(KEY_VEHICLE_COUNT, count).apply();
    }

    // ---- maps ----

    /** JSON list of the map types (MapTypeBean) the user may choose from. */
    public void setMapTypes(String json) {
        putString(KEY_MAP_TYPES, json);
    }

    public String getMapTypes() {
        return getString(KEY_MAP_TYPES, "");
    }

    public void setDefaultMap(String json) {
        putString(KEY_DEFAULT_MAP, json);
    }

    public void setMapChangeFlag(int flag) {
        prefs.edit().putInt(KEY_MAP_CHANGE_FLAG, flag).apply();
    }

    public void setTrafficEnabled(boolean enabled) {
        putBoolean(KEY_TRAFFIC, enabled);
    }

    public boolean isTrafficEnabled() {
        return prefs.getBoolean(KEY_TRAFFIC, false);
    }

    // ---- notifications ----

    public void setRingtoneUri(String uri) {
        putString(KEY_RINGTONE_URI, uri);
    }

    public String getRingtoneUri() {
        // With no stored ringtone, this returns the system default notification sound URI as a
        // string.
        return getString(KEY_RINGTONE_URI, Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        putBoolean(KEY_CUSTOM_NOTIFICATION, enabled);
    }

    public boolean isCustomNotificationEnabled() {
        return prefs.getBoolean(KEY_CUSTOM_NOTIFICATION, false);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(KEY_SOUND, enabled);
    }

    public boolean isSoundEnabled() {
        // Sound, vibrate and notifications default to on, while custom notification, traffic and
        // parking default to off.
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        putBoolean(KEY_VIBRATE, enabled);
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean(KEY_VIBRATE, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION, enabled);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION, true);
    }

    // ---- parking mode ----

    public void setParkingObjectIds(ArrayList<String> ids) {
        // The given list itself becomes the in-memory value, while the file gets its JSON as it is
        // at this moment. Later in-place changes show through getParkingObjectIds but reach the
        // file only with the next setParkingObjectIds. A null list is stored as "null" and is
        // returned as null until initialize reads it back as an empty list.
        parkingObjectIds = ids;
        putString(KEY_PARKING_IDS, gson.toJson(ids));
    }

    public List<String> getParkingObjectIds() {
        // Returns the live list, so a caller's clear() empties it here too without touching the
        // stored JSON.
        return parkingObjectIds;
    }

    /** JSON array of the parked objects: object_id, lat, lon, imei_no. Null when parking is off. */
    public void setParkingData(String json) {
        putString(KEY_PARKING_DATA, json);
    }

    public String getParkingData() {
        // The null default lets callers tell "never stored" apart from an empty string.
        return getString(KEY_PARKING_DATA, null);
    }

    public void setParkingEnabled(boolean enabled) {
        putBoolean(KEY_PARKING_ENABLED, enabled);
    }

    public boolean isParkingEnabled() {
        return prefs.getBoolean(KEY_PARKING_ENABLED, false);
    }

    // ---- sign-out ----

    /**
     * Forgets the user and the session; the activated server stays, so the login screen can still
     * reach it.
     */
    public void clear() {
        // Editor.clear is applied before the puts on the same editor, whatever their order. The
        // kept values are read from prefs before apply, so each kept key that existed comes back
        // with its string value, and keys that never existed are not created.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (String key : KEPT_ON_CLEAR)
            if (prefs.contains(key))
                editor.putString(key, prefs.getString(key, ""));
        editor.apply();
        // The in-memory parking ids are reset as well, because clearing the file does not touch
        // them.
        parkingObjectIds = new ArrayList<>();
    }

    /** Logs out and forgets the activation too: its callers (change server, deactivate) go back to Activation. */
    public void clearSession() {
        // clear has just kept the activation key, so it is removed in a second apply. The server
        // URL stays stored, yet isActivated now returns false.
        clear();
        prefs.edit().remove(KEY_ACTIVATION_KEY).apply();
    }
}
