package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.geofence.trip.GeofenceTripSummary;
import app.base.core.shared.network.ApiResponse;
import app.base.core.shared.network.ApiResult;
import app.base.core.shared.network.ResponseCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observer;

import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ForegroundBackgroundListener;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.fragments.AditiDashboard;
import com.taltator.flitrack.vts.fragments.AmbicaDashboard;
import com.taltator.flitrack.vts.fragments.AnsDashboard;
import com.taltator.flitrack.vts.fragments.DashboardCardsFragment;
import com.taltator.flitrack.vts.fragments.DashboardDetailFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment;
import com.taltator.flitrack.vts.fragments.DashboardFragment2;
import com.taltator.flitrack.vts.fragments.DashboardFragment3;
import com.taltator.flitrack.vts.fragments.DashboardFragment4;
import com.taltator.flitrack.vts.fragments.EasySecureDashboard;
import com.taltator.flitrack.vts.fragments.EyeslineDashboard;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.fragments.IndianDashboard;
import com.taltator.flitrack.vts.fragments.LiveTrackingFragment;
import com.taltator.flitrack.vts.fragments.MarutiDashboard;
import com.taltator.flitrack.vts.fragments.NearByVehicleFragment;
import com.taltator.flitrack.vts.fragments.ReportsHome;
import com.taltator.flitrack.vts.fragments.RoutInfoDashboard;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.masterreport.estimatedfuel.MasterEstimatedFuelSummary;
import com.taltator.flitrack.vts.masterreport.patrolman.MasterPatrolManSummary;
import com.taltator.flitrack.vts.masterreport.railwayemployee.MasterRailwayEmployeeSummary;
import com.taltator.flitrack.vts.masterreport.temprature.MasterTemperatureSummary;
import com.taltator.flitrack.vts.models.DrawerItem;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelFragment;
import com.taltator.flitrack.vts.reports.RfIdReport;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortSummary;
import com.taltator.flitrack.vts.reports.fuel.FuelGraphFragment;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, DrawerAdapter.OnItemClickListener {

    /**
     * Drawer labels. Drawer titles are matched against these with equals, so each label must hold
     * exactly the text given to the drawer.
     */
    String DASHBOARD, LIVE_TRACKING, VEHICLE_STATUS, TRAVEL_SUMMARY, DAILY_TRAVEL_DETAIL,
            STOPPAGE_SUMMARY, ALERT, DISTANCE_SUMMARY, ESTIMATED_FUEL, GEOFENCE_TRIP,
            SUPPORT, GPS_DEVICE, SYSTEM_LOG, SETTINGS, DEVICE_SETTINGS, PRIVACY_POLICY, WEAPON_TRACKING, RF_ID_REPORT,
            RAILWAY_EMPLOYEE_REPORT, TEMPERATURE_REPORT, NEAR_BY_VEHICLE, FUEL_GRAPH, LOG_OUT,
            REPORT_HOME, DIGITAL_PORT_SUMMARY, TAG_LINE, MACHINE_SUMMARY,PATROL_MAN_REPORT;

    ViewGroup containerMain;

    @BindView(R.id.layout_toolbar)
    RelativeLayout layoutDrawer;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    /**
     * Set in onCreate to the newest activity; nothing in this class resets it.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;
    private TextView welcomeText;

    private Toolbar toolbar;
    private AlertDialog logoutDialog;
    private boolean backMode;
    /**
     * exitPending stays true for 2000 ms after the first back press on an empty back stack.
     */
    private boolean exitPending;
    private boolean openedFromNotification;
    private FragmentManager fragmentManager;
    private CountDownTimer refreshTimer;
    private Fragment currentFragment;
    private FrameLayout frameContainer;
    public DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private ActionBar drawerToggle;

    public String currentScreen;

    private Context context;
    private Intent dialIntent;
    private String tollFreeNumber;
    private String currentScreenKey;
    private String appPackage;
    /**
     * Starts as "en" and is replaced only by a language sent with a failed session refresh.
     */
    private String language = "en";

    private io.reactivex.disposables.Disposable subscription;


    /**
     * Follows the parking table for the life of this activity and keeps the preferences and the
     * parking service in step with it.
     */
    private void observeParkingList() {
        getDatabase().parkingDao().getAll().observe(this, list -> {
            if (list != null && list.size() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                JSONArray parkingArray = new JSONArray();
                try {
                    for (ParkingLocation item : list) {
                        ids.add(String.valueOf(item.getObjectId()));
                        JSONObject latLongObject = new JSONObject();
                        // Every field is stored as a string, including the numeric id and the
                        // coordinates. The imei number goes in exactly as getImeiNo returns it.
                        latLongObject.put("object_id", String.valueOf(item.getObjectId()));
                        latLongObject.put("lat", String.valueOf(item.getLat()));
                        latLongObject.put("lon", String.valueOf(item.getLon()));
                        latLongObject.put("imei_no", item.getImeiNo());
                        parkingArray.put(latLongObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three preference values are written before the service is started, and the
                // enabled flag is what the empty branch checks later. If building the JSON fails
                // partway, the ids and entries gathered up to that point are still stored.
                getSession().setParkingObjectIds(ids);
                getSession().setParkingData(parkingArray.toString());
                getSession().setParkingEnabled(true);

                startParkingService();
            } else {
                // A null list and an empty list are handled the same way. The flag check turns
                // repeated empty emissions into no-ops, so the service is stopped and the data
                // dropped only once after parking was active.
                if (getSession().isParkingEnabled()) {
                    getSession().getParkingObjectIds().clear();
                    getSession().setParkingData(null);
                    stopParkingService();
                    getSession().setParkingEnabled(false);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_main);
        getLifecycle().addObserver(new ForegroundBackgroundListener(this));

        Log.e("savedInstanceBundle", "" + savedInstanceBundle);

        ButterKnife.bind(this);

        instance = this;
        context = this;
        appPackage = getSession().getAppPackage();

        fragmentManager = getSupportFragmentManager();
        frameContainer = findViewById(R.id.frame_container);
        welcomeText = findViewById(R.id.tv_welcome);
        TextView txtLogout = findViewById(R.id.txtLogout);
        txtLogout.setText(getString(R.string.log_out) + " " + getSession().getUserName());
        txtLogout.setOnClickListener(this);
        RecyclerView drawerList = findViewById(R.id.rv_drawer);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new DrawerAdapter(getSession().getUserName(), this, this);
        drawerList.setAdapter(drawerAdapter);

        TextView tollFreeTxt = findViewById(R.id.txttollfree);
        if (appPackage.equals("com.taltator.trackindia.vts")) {
            tollFreeTxt.setText(getString(R.string.toll_free).concat(" : 1800-555-0100"));
            tollFreeTxt.setVisibility(View.VISIBLE);
        }

        // Copied into a new list, and set before any drawer list is built from it.
        AppConstants.screenRights = new ArrayList<String>(getSession().getScreenRights());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerToggle = getSupportActionBar();
        toolbar.setTitleTextColor(Color.WHITE);
        drawerLayout = findViewById(R.id.drawer);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Called on every slide step, so the keyboard goes away as soon as the drawer
                // starts to move.
                hideKeyboard();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        if (appPackage.equals("com.taltator.trackindia.vts")) {
            // ACTION_DIAL only fills in the dialer and the user places the call, so no call
            // permission is needed.
            tollFreeTxt.setOnClickListener(v -> {
                tollFreeNumber = "1800-555-0100";
                dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + tollFreeNumber));
                startActivity(dialIntent);
            });
        }

        // backMode, set through setNavigationBack, makes the toolbar button act as back. Otherwise
        // the button opens the drawer.
        toolbar.setNavigationOnClickListener(v -> {
            if (backMode)
                onBackPressed();
            else
                drawerLayout.openDrawer(GravityCompat.START);
            hideKeyboard();
        });

        // The same extra is read again in onNewIntent when a later notification tap reaches this
        // activity.
        openedFromNotification = getIntent().getBooleanExtra("openFromNotificationBar", false);
        startRefreshTimer();
        // When opened from a notification, the drawer and home screen are built only after
        // loginFromNotification returns fresh rights. The alert report check here uses the rights
        // already stored in prefs. Offline, the activity closes.
        if (openedFromNotification) {
            if (isNetworkAvailable()) {
                loginFromNotification();
                if (getSession().getScreenRights().contains("1212")) {
                    openActivity(AlertReport.class);
                }
            } else {
                showToast(getString(R.string.no_internet));
                finish();
            }
        } else {
            // Keep this order: loadDrawerItems and showHomeFragment read AppConstants.screenNames
            // and the label fields, so the two init calls come first.
            initStaticKeys();
            initScreenNames();
            loadDrawerItems();
            showHomeFragment();
        }

        observeParkingList();
        if (appPackage.equalsIgnoreCase("com.taltator.strax.vts")) {
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.raw.strax_logo)).into(imgLogo);
        }
    }

    private void startRefreshTimer() {
        // The countdown length is the current epoch time in milliseconds, so it never runs out
        // during a real session and acts as a repeating timer. Ticks come every 1,800,000 ms,
        // which is 30 minutes. The first tick fires right after start(), so a refresh is requested
        // as soon as the activity is created if the network is up.
        refreshTimer = new CountDownTimer(System.currentTimeMillis(), 1800000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isNetworkAvailable())
                    refreshSession();
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Refreshing user session
     **/

    private void refreshSession() {
        // Errors thrown while building the request are printed, and the session is left as it is.
        try {
            getApiService().doLogin("doLogin", getSession().getUserName(), getSession().getPassword(), getSession().getProjectId(),
                    getSession().getUserId(), "2.6.19", "com.taltator.matrix.vts",
                    "android", false, true, null, null, null, 0, null, "16")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Observer<ApiResult<ArrayList<LoginDetail>>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        }

                        @Override
                        public void onNext(ApiResult<ArrayList<LoginDetail>> apiResult) {
                            // A null result is handed to onApiFailure. A SUCCESS status needs no
                            // action here.
                            if (apiResult != null) {
                                if (!apiResult.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    String defaultMessage = apiResult.message;
                                    String serverLanguage = apiResult.language;
                                    // A language sent with a failed refresh replaces the field and
                                    // is kept for later calls.
                                    if (serverLanguage != null)
                                        MainActivity.this.language = serverLanguage;
                                    // For a non-English language, the alert appears only if
                                    // AppUtils supports that language; it prefers localMessage and
                                    // falls back to message. An unsupported language gets no
                                    // alert, but the session still ends below.
                                    if (!MainActivity.this.language.equals("en")) {
                                        if (AppUtils.isSupportedLanguage(MainActivity.this.language)) {
                                            String translatedMessage = apiResult.translatedMessage;
                                            String displayMessage = translatedMessage != null ? translatedMessage : defaultMessage;
                                            showAlert(displayMessage);
                                        }
                                    } else
                                        showAlert(defaultMessage);
                                    // Any non-SUCCESS status ends the session. The timer is
                                    // stopped first so no further refresh fires. When online,
                                    // logout goes through the server; when offline, the
                                    // preferences are cleared locally and the login screen is
                                    // opened.
                                    if (refreshTimer != null)
                                        refreshTimer.cancel();
                                    if (isNetworkAvailable())
                                        logout();
                                    else {
                                        getSession().clear();
                                        openActivity(LoginActivity.class);
                                    }
                                }
                            } else showError();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginFromNotification() {
        getApiService().doLogin("doLogin", getSession().getUserName(), getSession().getPassword(),
                getSession().getProjectId(), getSession().getUserId(),
                "2.6.19", "com.taltator.matrix.vts", "android",
                false, false, null, null, null, 0, null, "16")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<ApiResult<ArrayList<LoginDetail>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(ApiResult<ArrayList<LoginDetail>> apiResult) {
                        // On a non-SUCCESS status only a toast is shown, and the drawer stays
                        // empty.
                        if (apiResult.getStatus().equalsIgnoreCase("SUCCESS")) {

                            // A successful status with an empty list still ends the session: the
                            // server message is shown and logout runs if the network is up.
                            // Without network the user stays on this screen with no drawer built.
                            if (apiResult.getData().size() == 0) {
                                String defaultMessage = apiResult.message;
                                showAlert(defaultMessage);
                                if (isNetworkAvailable()) {
                                    logout();
                                }
                                return;
                            }

                            // Only the first LoginDetail is used. Its screen info replaces the
                            // stored rights, both in prefs and in AppConstants, before the drawer
                            // and home screen are built from them.
                            LoginDetail loginDetail = apiResult.getData().get(0);

                            initScreenNames();
                            getSession().setScreenRights(loginDetail.getScreenInfo());
                            AppConstants.screenRights = loginDetail.getScreenInfo();
                            initStaticKeys();
                            loadDrawerItems();
                            showHomeFragment();
                        } else showToast(getString(R.string.oops_something_wrong_server));
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Reads the drawer labels from the string resources. AppConstants.TAG_* hold the same texts, so
     * a label can also be passed to navigateTo as its destination.
     */
    private void initStaticKeys() {
        DASHBOARD = getString(R.string.DASHBOARD);
        LIVE_TRACKING = getString(R.string.LIVE_TRACKING);
        VEHICLE_STATUS = getString(R.string.VEHICLE_STATUS);
        TRAVEL_SUMMARY = getString(R.string.TRAVEL_SUMMARY);
        DAILY_TRAVEL_DETAIL = getString(R.string.DAILY_TRAVEL_DETAIL);
        STOPPAGE_SUMMARY = getString(R.string.STOPPAGE_SUMMARY);
        ALERT = getString(R.string.ALERT);
        DISTANCE_SUMMARY = getString(R.string.DISTANCE_SUMMARY);
        ESTIMATED_FUEL = getString(R.string.ESTIMATED_FUEL);
        GEOFENCE_TRIP = getString(R.string.GEOFENCE_TRIP);
        SUPPORT = getString(R.string.SUPPORT);
        GPS_DEVICE = getString(R.string.GPS_DEVICE);
        SYSTEM_LOG = getString(R.string.SYSTEM_LOG);
        SETTINGS = getString(R.string.SETTINGS);
        DEVICE_SETTINGS = getString(R.string.DEVICE_SETTINGS);
        PRIVACY_POLICY = getString(R.string.PRIVACY_POLICY);
        WEAPON_TRACKING = getString(R.string.WEAPON_TRACKING);
        RF_ID_REPORT = getString(R.string.RF_ID_REPORT);
        RAILWAY_EMPLOYEE_REPORT = getString(R.string.RAILWAY_EMPLOYEE_REPORT);
        TEMPERATURE_REPORT = getString(R.string.TEMPERATURE_REPORT);
        NEAR_BY_VEHICLE = getString(R.string.NEAR_BY_VEHICLE);
        FUEL_GRAPH = getString(R.string.FUEL_GRAPH);
        LOG_OUT = getString(R.string.LOG_OUT);
        REPORT_HOME = getString(R.string.REPORT_HOME);
        DIGITAL_PORT_SUMMARY = getString(R.string.DIGITAL_PORT_SUMMARY);
        TAG_LINE = getString(R.string.TAG_LINE);
        MACHINE_SUMMARY = getString(R.string.MACHINE_SUMMARY);
        PATROL_MAN_REPORT = getString(R.string.PATROL_MAN_REPORT);
    }

    /**
     * Maps each screen right code to its drawer label. The insertion order is the drawer order and
     * decides the home screen when no default screen is stored. Distance summary, reports and near
     * by vehicle are added to the drawer lists separately, so they have no entry here.
     */
    private void initScreenNames() {
        AppConstants.screenNames = new LinkedHashMap<>();
        AppConstants.screenNames.put("1258", getString(R.string.DASHBOARD));
        AppConstants.screenNames.put("1475", getString(R.string.LIVE_TRACKING));
        AppConstants.screenNames.put("1243", getString(R.string.VEHICLE_STATUS));
        AppConstants.screenNames.put("1228", getString(R.string.TRAVEL_SUMMARY));
        AppConstants.screenNames.put("1279", getString(R.string.DAILY_TRAVEL_DETAIL));
        AppConstants.screenNames.put("1217", getString(R.string.STOPPAGE_SUMMARY));
        AppConstants.screenNames.put("1212", getString(R.string.ALERT));
        AppConstants.screenNames.put("1611", getString(R.string.TEMPERATURE_REPORT));
        AppConstants.screenNames.put("1285", getString(R.string.DIGITAL_PORT_SUMMARY));
        AppConstants.screenNames.put("2569", getString(R.string.PATROL_MAN_REPORT));
        AppConstants.screenNames.put("2570", getString(R.string.RAILWAY_EMPLOYEE_REPORT));
        AppConstants.screenNames.put("1302", getString(R.string.GPS_DEVICE));
        AppConstants.screenNames.put("1303", getString(R.string.FUEL_GRAPH));
        AppConstants.screenNames.put("1304", getString(R.string.ESTIMATED_FUEL));
        AppConstants.screenNames.put("1305", getString(R.string.GEOFENCE_TRIP));
        AppConstants.screenNames.put("1306", getString(R.string.WEAPON_TRACKING));
        AppConstants.screenNames.put("1307", getString(R.string.RF_ID_REPORT));
        AppConstants.screenNames.put("1308", getString(R.string.MACHINE_SUMMARY));
    }

    /**
     * A detail list opened from a dashboard tile turns the toolbar button into back and locks the
     * drawer; leaving it restores both.
     */
    public void setDetailMode(boolean detailMode) {
        setNavigationBack(detailMode);
        drawerLayout.setDrawerLockMode(detailMode ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Does nothing when no view has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void loadDrawerItems() {
        String[] array;
        switch (appPackage) {
            case "com.taltator.findme.vts":
                array = getResources().getStringArray(R.array.drawer_findme);
                break;
            case "com.taltator.weapon.vts":
                array = getResources().getStringArray(R.array.drawer_weapon);
                break;
            case "com.taltator.gpsdeskretail.vts":
                array = getResources().getStringArray(R.array.drawer_gps_desk_retail);
                break;
            case "com.taltator.tracknovate.vts":
                // Vendor type 100 gets a fixed array from resources; every other vendor's list is
                // built from screen rights.
                if (getSession().getVendorType() == 100)
                    array = getResources().getStringArray(R.array.drawer_vender_special_group);
                else
                    array = getDefaultDrawerItems();
                break;
            case "com.taltator.routeinfotechtrackingsolution.vts":
                array = getDrawerItemsWithReports();
                break;
            case "com.taltator.tracknsync.vts":
                array = getDrawerItemsWithVersion();
                break;
            default:
                array = getDefaultDrawerItems();
                setDrawerItems(array);
        }
        setDrawerItems(array);
    }

    private void startParkingService() {
        // From API 26 the service is started as a foreground service. Such a service has to call
        // startForeground shortly after starting, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(new Intent(this, ParkingService.class));
        else startService(new Intent(this, ParkingService.class));
    }

    private void stopParkingService() {
        stopService(new Intent(this, ParkingService.class));
    }

    /**
     * The first matching label wins, so two labels with the same text get the icon of the earlier
     * branch. The version entry from getDrawerItemsWithVersion contains "2.6.19" and gets a
     * transparent icon. Unknown titles fall back to the dashboard icon.
     */
    private int getDrawableForItem(String menuItem) {
        int iconId;
        if (menuItem.equals(DASHBOARD))
            iconId = R.drawable.dashboard;
        else if (menuItem.equals(LIVE_TRACKING))
            iconId = R.drawable.live_tracking;
        else if (menuItem.equals(VEHICLE_STATUS))
            iconId = R.drawable.status;
        else if (menuItem.equals(TRAVEL_SUMMARY))
            iconId = R.drawable.travel_summary;
        else if (menuItem.equals(DAILY_TRAVEL_DETAIL))
            iconId = R.drawable.daily_travel_detail;
        else if (menuItem.equals(STOPPAGE_SUMMARY))
            iconId = R.drawable.stopage_summary;
        else if (menuItem.equals(ALERT))
            iconId = R.drawable.drawer_alert;
        else if (menuItem.equals(DISTANCE_SUMMARY))
            iconId = R.drawable.distance_summary;
        else if (menuItem.equals(SUPPORT))
            iconId = R.drawable.support;
        else if (menuItem.equals(GPS_DEVICE))
            iconId = R.drawable.gps_device;
        else if (menuItem.equals(SYSTEM_LOG))
            iconId = R.drawable.system_log;
        else if (menuItem.equals(SETTINGS))
            iconId = R.drawable.setting_drawer;
        else if (menuItem.equals(DEVICE_SETTINGS))
            iconId = R.drawable.device_config;
        else if (menuItem.equals(PRIVACY_POLICY))
            iconId = R.drawable.privacy_policy;
        else if (menuItem.equals(WEAPON_TRACKING))
            iconId = R.drawable.live_tracking;
        else if (menuItem.equals(RF_ID_REPORT))
            iconId = R.drawable.report;
        else if (menuItem.equals(TEMPERATURE_REPORT))
            iconId = R.drawable.temprature_report;
        else if (menuItem.equals(FUEL_GRAPH))
            iconId = R.drawable.fuel_drawer;
        else if (menuItem.equals(LOG_OUT))
            iconId = R.drawable.logout;
        else if (menuItem.equals(NEAR_BY_VEHICLE))
            iconId = R.drawable.nearby_vehicles;
        else if (menuItem.equals(REPORT_HOME))
            iconId = R.drawable.reports;
        else if (menuItem.equals(DIGITAL_PORT_SUMMARY))
            iconId = R.drawable.digital_port;
        else if (menuItem.contains("2.6.19"))
            iconId = R.drawable.bg_transparent;
        else if (menuItem.equals(MACHINE_SUMMARY))
            iconId = R.drawable.daily_travel_detail;
        else if (menuItem.equals(PATROL_MAN_REPORT))
            iconId = R.drawable.drawer_petrolman;
        else if (menuItem.equals(RAILWAY_EMPLOYEE_REPORT))
            iconId = R.drawable.drawer_rail_employee;
        else if (menuItem.equals(GEOFENCE_TRIP))
            iconId = R.drawable.drawer_geofence_trip;
        else
            iconId = R.drawable.dashboard;
        return iconId;
    }

    public String[] getDefaultDrawerItems() {
        // LinkedHashSet keeps insertion order and drops duplicate labels. Settings and privacy
        // policy are always added. If an exception occurs, whatever was collected before it is
        // returned.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        try {
            for (String key : AppConstants.screenNames.keySet()) {
                if (AppConstants.screenRights.contains(key))
                    set.add(AppConstants.screenNames.get(key));
            }
            if (AppConstants.screenRights.contains("1228"))
                set.add(getString(R.string.DISTANCE_SUMMARY));
            set.add(getString(R.string.SETTINGS));
            set.add(getString(R.string.PRIVACY_POLICY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set.toArray(new String[set.size()]);
    }

    public String[] getDrawerItemsWithReports() {
        ArrayList<String> arrayList = new ArrayList<>();
        int index = -1;
        try {
            for (String key : AppConstants.screenNames.keySet()) {
                if (AppConstants.screenRights.contains(key)) {
                    arrayList.add(AppConstants.screenNames.get(key));
                    // index is the list size just after the item for key 1780 is added, which is
                    // one position past that item. The swap below exchanges the 1780 item with
                    // whatever entry follows it. Example: [A, B] with B from 1780 gives index 2;
                    // "Reports" is then added at position 2, and swapping 2 and 1 gives [A,
                    // Reports, B].
                    if (key.equals("1780"))
                        index = arrayList.size();
                }
            }
            if (AppConstants.screenRights.contains("1228") ||
                    AppConstants.screenRights.contains("1217") ||
                    AppConstants.screenRights.contains("1475") ||
                    AppConstants.screenRights.contains("1212") ||
                    AppConstants.screenRights.contains("1243"))
                arrayList.add(getString(R.string.reports));
            // This runs before nearby vehicle, settings, privacy policy and logout are appended,
            // so only a later screen item or the reports entry can trade places with the 1780
            // item; when neither follows it, it stays last.
            if (index != -1 && index < arrayList.size())
                Collections.swap(arrayList, index, index - 1);
            if (AppConstants.screenRights.contains("1292"))
                arrayList.add(getString(R.string.near_by_vehicle));
            arrayList.add(getString(R.string.SETTINGS));
            arrayList.add(getString(R.string.PRIVACY_POLICY));
            arrayList.add(getString(R.string.log_out));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }

    public String[] getDrawerItemsWithVersion() {
        String formattedDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(System.currentTimeMillis());
        LinkedHashSet<String> set = new LinkedHashSet<>();
        try {
            for (String key : AppConstants.screenNames.keySet()) {
                if (AppConstants.screenRights.contains(key))
                    set.add(AppConstants.screenNames.get(key));
            }
            if (AppConstants.screenRights.contains("1228"))
                set.add(getString(R.string.DISTANCE_SUMMARY));
            set.add(getString(R.string.SETTINGS));
            set.add(getString(R.string.PRIVACY_POLICY));
            set.add(getString(R.string.log_out));
            // The last entry shows the version and today's date in the form "V 2.6.19 |
            // dd.MM.yyyy", formatted with the device locale.
            set.add("V".concat(" ").concat("2.6.19").concat(" | ").concat(formattedDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set.toArray(new String[set.size()]);
    }

    public void confirmLogout() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            dialogBuilder.setTitle(getString(R.string.log_out));
            dialogBuilder.setMessage(getString(R.string.are_you_sure_want_to_log_out));
            // The network is checked when the user confirms, not when the dialog opens. Offline, a
            // toast is shown and the dialog closes.
            dialogBuilder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                if (isNetworkAvailable())
                    logout();
                else showToast(getString(R.string.no_internet));
            });
            dialogBuilder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
            // Kept so that a successful logout can dismiss it. Exceptions while building or
            // showing the dialog are ignored.
            logoutDialog = dialogBuilder.create();
            logoutDialog.show();
        } catch (Exception ignored) {

        }
    }

    private void logout() {
        try {
            // Loading is switched off again in both the response callback and the failure
            // callback.
            showProgress(true);
            getApiService().doLogout("doLogout", getSession().getUserId(), "VTS", getSession().getProjectId(), "Logout", "0", "Overview", 0, getSession().getDeviceToken())
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                            showProgress(false);
                            Log.e("Logout", "" + response.body());
                            try {
                                ApiResponse apiResponse = response.body();
                                if (apiResponse != null) {
                                    if (apiResponse.status.equals("SUCCESS")) {
                                        if (logoutDialog != null) logoutDialog.dismiss();
                                        // Parking is checked before getSession().clear() below, because
                                        // clearing the preferences would lose the enabled flag.
                                        if (getSession().isParkingEnabled()) stopParkingService();
                                        // The parking rows are deleted through a Callable rather
                                        // than inline. The handle is kept in subscription so that
                                        // onDestroy can dispose it.
                                        subscription = io.reactivex.Observable.fromCallable(
                                                (Callable<Integer>) () -> getDatabase().parkingDao().deleteAll())
                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                .subscribe();
                                        // This runs only after a SUCCESS status. Any other status,
                                        // or a missing body, leaves the session and the stored
                                        // data untouched.
                                        getSession().clear();
                                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                                        try {
                                            if (refreshTimer != null)
                                                refreshTimer.cancel();
                                            // The app locale is reset to the device language
                                            // before returning to the login screen.
                                            LocaleHelper localeHelper = new LocaleHelper();
                                            String language = Resources.getSystem()
                                                    .getConfiguration().locale.getLanguage();
                                            localeHelper.setLocale(context, language);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // finish is called before LoginActivity starts, so
                                        // MainActivity is not kept below the login screen.
                                        finish();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        MainActivity.this.startActivity(intent);
                                    } else {
                                        showToast(getString(R.string.try_again));
                                    }
                                } else {
                                    showToast(getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                            showProgress(false);
                            showToast(getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHomeFragment() {
        if (appPackage.equals("com.taltator.gpsdeskretail.vts"))
            currentFragment = new LiveTrackingFragment();
        else if (appPackage.equalsIgnoreCase("com.taltator.weapon.vts"))
            currentFragment = new WeaponTracking();
        else if (appPackage.contains("findme"))
            currentFragment = new LiveTrackingFragment();
        else if (appPackage.equalsIgnoreCase("com.taltator.findlotracker.vts") && AppConstants.screenRights.contains("1475")) {
            // For this package the stored default screen wins when it is permitted. Otherwise 1475
            // becomes the stored default and live tracking is shown.
            if (AppConstants.screenRights.contains("" + getSession().getStartUpScreen())) {
                currentScreenKey = AppConstants.screenNames.get("" + getSession().getStartUpScreen());
                navigateTo(currentScreenKey, null, false);
                return;
            }
            getSession().setStartUpScreen("1475");
            currentFragment = new LiveTrackingFragment();
        } else {
            Set<String> dashboardKeys = AppConstants.screenNames.keySet();
            // The default screen id is concatenated into a string before the lookup, since rights
            // are checked as strings. If the default is not permitted, the first permitted key in
            // screenNames iteration order is used.
            if (AppConstants.screenRights.contains(getSession().getStartUpScreen() + ""))
                currentScreenKey = AppConstants.screenNames.get(getSession().getStartUpScreen() + "");
            else {
                for (String key : dashboardKeys) {
                    if (AppConstants.screenRights.contains(key)) {
                        currentScreenKey = AppConstants.screenNames.get(key);
                        break;
                    }
                }
            }
            // When no screen is permitted, the background and welcome text are shown and no
            // fragment is committed.
            if (currentScreenKey == null) {
                frameContainer.setBackgroundResource(R.drawable.background);
                welcomeText.setVisibility(View.VISIBLE);
                return;
            }
            if (currentScreenKey.equals(TEMPERATURE_REPORT)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTempReport", true);
                bundle.putString("status", "TOTAL");
                navigateTo(AppConstants.TAG_TEMPERATURE_REPORT, bundle, false);
                return;
            }
            navigateTo(currentScreenKey, null, false);
            return;
        }
        // Only the package-specific branches that set currentFragment directly reach this point;
        // every other branch returns after navigateTo.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, currentFragment);
        transaction.commit();
    }

    @Override
    public void onItemClick(int position) {
        String selectedOption = drawerAdapter.getItemTitle(position);
        if (isNetworkAvailable()) {
            // Any menu id other than "16" is reset and the shared ResponseCache is emptied. This
            // way a drawer selection never reuses data cached under another menu id.
            if(!getSession().getProjectId().equals("16")){
                getSession().setProjectId("16");
                ResponseCache.cache = null;
            }

            if (selectedOption.equals(DASHBOARD)) {
                navigateTo(AppConstants.TAG_DASHBOARD, null, false);
            } else if (selectedOption.equals(LIVE_TRACKING))
                navigateTo(AppConstants.TAG_LIVE_TRACKING, null, false);
            else if (selectedOption.equals(VEHICLE_STATUS))
                navigateTo(AppConstants.TAG_VEHICLE_STATUS, null, false);
            else if (selectedOption.equals(TRAVEL_SUMMARY))
                navigateTo(AppConstants.TAG_TRAVEL_SUMMARY, null, false);
            else if (selectedOption.equals(DAILY_TRAVEL_DETAIL))
                navigateTo(AppConstants.TAG_DAILY_TRAVEL_DETAIL, null, false);
            else if (selectedOption.equals(STOPPAGE_SUMMARY))
                navigateTo(AppConstants.TAG_STOPPAGE_SUMMARY, null, false);
            else if (selectedOption.equals(DISTANCE_SUMMARY))
                navigateTo(AppConstants.TAG_DISTANCE_SUMMARY, null, false);
            else if (selectedOption.equals(ALERT))
                openActivity(AlertReport.class);
            else if (selectedOption.equals(SUPPORT))
                navigateTo(AppConstants.TAG_SUPPORT, null, false);
            else if (selectedOption.equals(SYSTEM_LOG))
                navigateTo(AppConstants.TAG_SYSTEM_LOG, null, false);
            else if (selectedOption.equals(GPS_DEVICE))
                navigateTo(AppConstants.TAG_GPS_DEVICE, null, false);
            else if (selectedOption.equals(FUEL_GRAPH))
                navigateTo(AppConstants.TAG_FUEL_GRAPH, null, false);
            else if (selectedOption.equals(SETTINGS))
                startActivityForResult(new Intent(context, SettingActivity.class), 2224);
            else if (selectedOption.equals(PRIVACY_POLICY))
                startActivity(new Intent(context, PrivacyPolicy.class));
            else if (selectedOption.equals(WEAPON_TRACKING)) {
                currentFragment = new WeaponTracking();
                // These entries are committed here without a tag, so navigateTo cannot find them
                // by tag later, and currentScreen keeps its previous value.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, currentFragment);
                transaction.commit();
            } else if (selectedOption.equals(RF_ID_REPORT)) {
                currentFragment = new RfIdReport();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, currentFragment);
                transaction.commit();
            } else if (selectedOption.equals(TEMPERATURE_REPORT)) {
                navigateTo(AppConstants.TAG_TEMPERATURE_REPORT, null, false);
            } else if (selectedOption.equals(REPORT_HOME)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment = new ReportsHome();
                ft.replace(R.id.frame_container, fragment);
                ft.commit();
            } else if (selectedOption.equals(NEAR_BY_VEHICLE)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment = new NearByVehicleFragment();
                ft.replace(R.id.frame_container, fragment);
                ft.commit();
            } else if (selectedOption.equals(MACHINE_SUMMARY))
                openActivity(MachineSummary.class);
            else if (selectedOption.equals(LOG_OUT))
                confirmLogout();
            else if (selectedOption.equals(DIGITAL_PORT_SUMMARY))
                navigateTo(AppConstants.TAG_DIGITAL_PORT_SUMMARY, null, false);
            else if (selectedOption.equals(PATROL_MAN_REPORT))
                navigateTo(AppConstants.TAG_PATROL_MAN_REPORT, null, false);
            else if (selectedOption.equals(RAILWAY_EMPLOYEE_REPORT))
                navigateTo(AppConstants.TAG_RAILWAY_EMPLOYEE_REPORT, null, false);
            else if (selectedOption.equals(ESTIMATED_FUEL))
                navigateTo(AppConstants.TAG_ESTIMATED_FUEL, null, false);
            else if (selectedOption.equals(GEOFENCE_TRIP))
                navigateTo(AppConstants.TAG_GEOFENCE_TRIP, null, false);

            // Set only when online; offline selections navigate nowhere.
            getSession().setOpenedFrom("From Tree");
        } else {
            showNoInternet();
        }

        if (drawerToggle.getSubtitle() != null) {
            drawerToggle.setSubtitle((CharSequence) null);
        }

        if (selectedOption.equals("2.6.19")) {
            drawerLayout.closeDrawers();
        }
    }

    public void navigateTo(String destination, Bundle bundle, boolean restorable) {
        // destination also serves as the fragment tag. currentScreen is set before any early
        // return, so it is updated even when an activity is opened instead of a fragment.
        Fragment fragment = fragmentManager.findFragmentByTag(destination);
        currentScreen = destination;
        // A fragment already registered under this tag that passes S() is reloaded in place.
        // Vehicle status and live tracking are the exceptions and are still replaced by new
        // instances.
        if (fragment != null && fragment.isVisible()) {
            if (destination.equals(AppConstants.TAG_LIVE_TRACKING))
                getSession().resetLiveTracking();
            if (destination.equals(AppConstants.TAG_VEHICLE_STATUS)) {
                currentFragment = new DashboardDetailFragment();
                getSession().setOpenedFrom("");
                FragmentTransaction transaction;
                // restorable puts the transaction on the back stack so that back returns to the
                // previous screen. Without it, back on an empty stack falls through to the
                // double-press exit in onBackPressed.
                if (restorable) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, currentFragment, destination);
                    transaction.addToBackStack((String) null);
                } else {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, currentFragment, destination);
                }
                transaction.commit();
            } else if (destination.equals(AppConstants.TAG_LIVE_TRACKING)) {
                currentFragment = new LiveTrackingFragment();
                if (bundle != null) {
                    currentFragment.setArguments(bundle);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, currentFragment, destination);
                transaction.commit();
            } else {
                // re-attach the shown fragment so that it reloads
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.detach(fragment);
                transaction.attach(fragment);
                transaction.commit();
            }
        } else {
            // A leftover fragment under this tag that passes M() is removed first, so the replace
            // below leaves only one fragment registered under the destination tag.
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
            if (destination.equals(AppConstants.TAG_DASHBOARD)) {
                // dashboard layout of this build; -1 selects the default dashboard
                int dashboardIndex = -1;
                switch (dashboardIndex) {
                    case 0:
                        currentFragment = new DashboardFragment2();
                        break;
                    case 1:
                    case 2:
                    case 3:
                        currentFragment = new AditiDashboard();
                        break;
                    case 4:
                        currentFragment = new IndianDashboard();
                        break;
                    case 5:
                        currentFragment = new AmbicaDashboard();
                        break;
                    case 6:
                        currentFragment = new DashboardCardsFragment();
                        break;
                    case 7:
                        currentFragment = new EyeslineDashboard();
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        currentFragment = new MarutiDashboard();
                        break;
                    case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19: case 20:
                    case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:
                    case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37: case 38:
                    case 39: case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47:
                    case 48: case 49: case 50: case 51: case 52: case 53: case 54: case 55: case 56:
                    case 57: case 58: case 59: case 60: case 61: case 62: case 63: case 64: case 65:
                    case 66: case 67: case 68: case 69: case 70:
                        currentFragment = new AnsDashboard();
                        break;
                    case 71:
                        currentFragment = new RoutInfoDashboard();
                        break;
                    case 72:
                        currentFragment = new EasySecureDashboard();
                        break;
                    case 73:
                        currentFragment = new DashboardFragment3();
                        break;
                    case 74:
                        currentFragment = new DashboardFragment4();
                        break;
                    default:
                        currentFragment = new DashboardFragment();
                        break;
                }
            } else if (destination.equals(AppConstants.TAG_LIVE_TRACKING)) {
                getSession().resetLiveTracking();
                currentFragment = new LiveTrackingFragment();
                if (bundle != null) {
                    currentFragment.setArguments(bundle);
                }
            } else if (destination.equals(AppConstants.TAG_VEHICLE_STATUS)) {
                currentFragment = new DashboardDetailFragment();
                getSession().setOpenedFrom("");
                if (bundle != null) {
                    currentFragment.setArguments(bundle);
                }
            } else if (destination.equals(AppConstants.TAG_TRAVEL_SUMMARY)) {
                currentFragment = new TravelSummaryReport();
            }
            else if (destination.equals(AppConstants.TAG_DAILY_TRAVEL_DETAIL)) {
                currentFragment = new DailyTravelFragment();
            } else if (destination.equals(AppConstants.TAG_STOPPAGE_SUMMARY)) {
                currentFragment = new StoppageSummaryReport();
                if (bundle != null) {
                    currentFragment.setArguments(bundle);
                }
            } else if (destination.equals(AppConstants.TAG_WEAPON_TRACKING)) {
                currentFragment = new WeaponTracking();
            } else if (destination.equals(AppConstants.TAG_DISTANCE_SUMMARY)) {
                // Distance summary, alert and machine summary open activities and return early,
                // so the drawer is not closed on this path.
                openActivity(DistanceSummary.class);
                return;
            } else if (destination.equals(AppConstants.TAG_ALERT)) {
                openActivity(AlertReport.class);
                return;
            } else if (destination.equals(AppConstants.TAG_RF_ID_REPORT)) {
                currentFragment = new RfIdReport();
            } else if (destination.equals(AppConstants.TAG_GPS_DEVICE)) {
                currentFragment = new GpsDeviceOverview();
            } else if (destination.equals(AppConstants.TAG_FUEL_GRAPH)) {
                currentFragment = new FuelGraphFragment();
            } else if (destination.equals(AppConstants.TAG_TEMPERATURE_REPORT)) {
                currentFragment = new MasterTemperatureSummary();
            } else if (destination.equals(AppConstants.TAG_MACHINE_SUMMARY)) {
                openActivity(MachineSummary.class);
                return;
            } else if (destination.equals(AppConstants.TAG_DIGITAL_PORT_SUMMARY)) {
                currentFragment = new DigitalPortSummary();
            } else if (destination.equals(AppConstants.TAG_RAILWAY_EMPLOYEE_REPORT)) {
                currentFragment = new MasterRailwayEmployeeSummary();
            } else if (destination.equals(AppConstants.TAG_PATROL_MAN_REPORT)) {
                currentFragment = new MasterPatrolManSummary();
            } else if (destination.equals(AppConstants.TAG_ESTIMATED_FUEL)) {
                currentFragment = new MasterEstimatedFuelSummary();
            } else if (destination.equals(AppConstants.TAG_GEOFENCE_TRIP)) {
                currentFragment = new GeofenceTripSummary();
            }
            if (currentFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (restorable) {
                    transaction.replace(R.id.frame_container, currentFragment, destination);
                    transaction.addToBackStack((String) null);
                } else {
                    transaction.replace(R.id.frame_container, currentFragment, destination);
                }
                // Lets the commit go through after the activity state has been saved, for example
                // when this runs from a network callback. No IllegalStateException is thrown, but
                // such a transaction can be lost if the activity is later restored.
                transaction.commitAllowingStateLoss();
            }
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Each label gets its icon here, and the adapter receives the full list in the same order.
     */
    public void setDrawerItems(String[] stringArray) {
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();
        for (String drawerItem : stringArray) {
            drawerItems.add(new DrawerItem(drawerItem, getDrawableForItem(drawerItem)));
        }
        drawerAdapter.setItems(drawerItems);
    }

    /**
     * The icon and backMode change together, so the toolbar button behaves the way it looks.
     */
    public void setNavigationBack(boolean isNavigationBack) {
        backMode = isNavigationBack;
        toolbar.setNavigationIcon(isNavigationBack ? R.drawable.ic_arrow_back : R.drawable.ic_navigation);
    }

    public void setActionBarMode(boolean menuMode) {
        if (menuMode)
            drawerToggle.hide();
        else drawerToggle.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2224 is the request code used when opening SettingActivity from the drawer. When
        // settings return RESULT_OK and live tracking is current, live tracking is reset and
        // rebuilt. Other screens are left as they are.
        if (requestCode == 2224 && resultCode == RESULT_OK) {
            if (currentScreen != null)
                if (currentScreen.equalsIgnoreCase(AppConstants.TAG_LIVE_TRACKING))
                    navigateTo(AppConstants.TAG_LIVE_TRACKING, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The action bar mode is reset on every back press, including presses that only close the
        // drawer.
        setActionBarMode(false);
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerToggle.setSubtitle((CharSequence) null);
                // Back pops the fragment back stack when it has entries. Otherwise the first press
                // only arms exitPending, and a second press within 2000 ms reaches
                // super.onBackPressed, which closes the activity.
                if (fragmentManager.getBackStackEntryCount() > 0 || exitPending) {
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    Toast.makeText(this, getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(() -> exitPending = false, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtLogout) {
            // When offline, a tap on the logout text does nothing and shows no message.
            if (isNetworkAvailable())
                confirmLogout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from calling refreshSession after destruction. The
        // subscription from logout is disposed only if it was created.
        if (refreshTimer != null)
            refreshTimer.cancel();
        if (subscription != null)
            subscription.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later notification tap does not log in again. It opens the alert report based on the
        // rights already stored.
        openedFromNotification = intent.getBooleanExtra("openFromNotificationBar", false);
        if (openedFromNotification) {
            if (getSession().getScreenRights().contains("1212")) {
                getSession().setOpenedFrom("");
                openActivity(AlertReport.class);
            }
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground re-checks the session when online. On a fresh start this
        // runs alongside the timer's first tick.
        if (isNetworkAvailable())
            refreshSession();
    }
}
