/*
 * Runs the settings screen: deactivating (logging out) the device, changing the password, choosing
 * a start-up screen, arranging port entries, tuning alert sound, vibration and ringtone, and
 * picking a map type. onCreate wires the listeners and builds the port, alert, start-up and map
 * dialogs once. Later clicks only refresh their state and show them, so fields bound from those
 * dialogs stay null until the builders have run. Choices are stored through the session object,
 * and password, port and start-up changes first go to the server through Retrofit calls whose
 * callbacks act only on a "SUCCESS" status. Which rows and radio buttons show depends on string
 * codes in AppConstants.userRights and on build-variant checks, and a Room LiveData of parked
 * vehicles starts or stops the parking service.
 */
package com.taltator.flitrack.vts.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.core.shared.network.ApiResponse;
import app.base.core.shared.network.ResponseCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.taltator.flitrack.vts.adapters.MapTypeAdapter;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.MapProvider;
import com.taltator.flitrack.vts.extra.VTSApplication;
import com.taltator.flitrack.vts.main.parkingmode.ParkingMapActivity;
import com.taltator.flitrack.vts.main.parkingmode.ParkingService;
import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.flitrack.vts.roomdatabase.entity.ParkingLocation;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.flitrack.vts.widgets.draghelper.ItemMoveCallback;
import com.taltator.flitrack.vts.widgets.draghelper.OnStartDragListener;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for switches and checkboxes, clicks, the start-up radio group and port
 * drag starts, so each handler below switches on the view id to tell its sources apart.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnStartDragListener {

    /**
     * Both fields are bound from the alert dialog's inflated view in buildAlertDialog, not from
     * the activity layout.
     */
    TextView tvRingtone;
    ConstraintLayout layChangeNotification;
    /**
     * Map-setting row; updateRadioVisibility hides it when the user lacks right code "1475".
     */
    private ViewGroup layMapSetting;
    @BindView(R.id.view_line_permission)
    View linePermission;
    @BindView(R.id.view_line_support_contact)
    View lineSupportContact;
    @BindView(R.id.view_line_start_up)
    View lineStartUp;
    @BindView(R.id.view_change_pwd)
    View viewChangePwd;
    @BindView(R.id.panelPermission)
    RelativeLayout panelPermission;
    @BindView(R.id.panelSupportContact)
    RelativeLayout panelSupportContact;
    @BindView(R.id.tvStartUp)
    RelativeLayout tvStartUp;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.panel_parking)
    RelativeLayout panelParking;

    /**
     * switchDeactivate comes from the activity layout; the other four come from the alert dialog
     * view and get their listeners only when that dialog is opened from onClick.
     */
    private SwitchCompat switchDeactivate, switchSound, switchVibrate, switchNotification, switchCustomNotification;
    /**
     * Replaced by the language field of a change-password response and then used to decide whether
     * the server's localized message is shown.
     */
    private String language = "en";
    /**
     * The port, alert, start-up and map dialogs are built once in onCreate and reused; the
     * change-password and logout dialogs are created anew each time they are shown.
     */
    private AlertDialog changePasswordDialog, logoutDialog, portDialog, alertDialog, startUpDialog, mapDialog;
    /**
     * Bound from the start-up dialog's view in buildStartUpDialog; updateRadioVisibility and
     * checkStartUpOption depend on that having run.
     */
    private AppCompatRadioButton radioDashboard, radioLiveTracking, radioStatus;
    /**
     * Right code picked in the start-up radio group; it is sent to the server on Save and written
     * to the session only after a successful response.
     */
    private String startUpScreen = "0";
    /**
     * Rebound to fresh views every time showChangePasswordDialog inflates its layout.
     */
    private PasswordEditText etOldPassword, etNewPassword, etRetypePassword;
    private PortSettingAdapter portAdapter;
    /**
     * Created in buildPortDialog and used by onStartDrag to begin a drag on a port row.
     */
    private ItemTouchHelper itemTouchHelper;

    private MapTypeAdapter mapTypeAdapter;
    /**
     * Set to this activity in onCreate, before any dialog builder inflates a layout with it.
     */
    private Context context;


    /**
     * Non-cancelable confirmation for the deactivate switch. Every path except a successful logout
     * unchecks the switch again, so the switch works as a one-shot trigger, not as a stored
     * setting.
     */
    private void showDisconnectDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.disconnect);
        alertDialog.setMessage(R.string.are_you_want_to_dicconnect);
        alertDialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            // The network check happens only after the user confirms; when offline, the switch is
            // reset and no request is made.
            if (isNetworkAvailable()) {
                logout();
            } else {
                showNoInternet();
                switchDeactivate.setChecked(false);
            }
        });
        alertDialog.setNegativeButton(R.string.no, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            switchDeactivate.setChecked(false);
        });
        logoutDialog = alertDialog.create();
        logoutDialog.show();
    }

    /*
     * logout from application
     * show the progress bar and perform the api request for logout
     */
    private void logout() {
        // The progress indicator is turned off in both onResponse and onFailure.
        showProgress(true);
        try {
            // The user id, device token and project id are read from the session; the other
            // arguments are fixed values passed by position to doLogout.
            Call<ApiResponse> request = getApiService().doLogout("doLogout",
                    getSession().getUserId(), "VTS", getSession().getDeviceToken(), "Logout", "0", "Overview", 0, getSession().getProjectId());
            request.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    showProgress(false);
                    Log.e("Logout", response.body() + "");
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            // An exception anywhere in this handling drops into the catch below,
                            // which only prints the stack trace.
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (logoutDialog != null && logoutDialog.isShowing()) {
                                    logoutDialog.dismiss();
                                }
                                // Stops the parking service while the session still reports
                                // parking as enabled; the session is cleared a few steps later.
                                if (getSession().isParkingEnabled())
                                    stopParkingService();
                                // Empties the stored parking locations on the io scheduler without
                                // waiting for the result or handling errors.
                                Observable.fromCallable(() -> getDatabase().parkingDao().deleteAll())
                                        .subscribeOn(Schedulers.io()).subscribe();

                                // Removes every notification this app has posted, so alerts for
                                // the logged-out account do not stay visible.
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();

                                // Clears the session first, then the cached network responses.
                                getSession().clearSession();
                                ResponseCache.clear(SettingActivity.this);

                                try {
                                    LocaleHelper localeHelper;
                                    // Resets the app locale to the device's system language; a
                                    // failure here is only logged and the logout continues.
                                    String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    localeHelper = new LocaleHelper();
                                    localeHelper.setLocale(context, currentLanguage);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Finishes MainActivity and this screen around starting
                                // Activation, so Back cannot return to the logged-in screens.
                                MainActivity.getInstance().finish();
                                startActivity(new Intent(SettingActivity.this, Activation.class));
                                finish();
                            } else {
                                showMessage(getString(R.string.try_again));
                                switchDeactivate.setChecked(false);
                            }
                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                            switchDeactivate.setChecked(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // A network or parsing failure leaves the user logged in and unchecks the
                    // switch.
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));
                    switchDeactivate.setChecked(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * check for the start up screen
     */
    private void checkStartUpOption() {
        // Converts the stored start-up value to a string and resets it when the user no longer
        // holds that right code.
        if (!AppConstants.userRights.contains("" + getSession().getStartUpScreen())) {
            getSession().resetStartUpScreen();
        }
        // A stored value of 1 picks the first radio the user has rights for, in the order
        // dashboard, status, live tracking. For example, rights {"1243","1475"} give the status
        // radio. Each setChecked also fires the radio-group listener, so startUpScreen is preset
        // to the matching code.
        if (getSession().getStartUpScreen() == 1) {
            if (AppConstants.userRights.contains("1258") ||
                    AppConstants.userRights.contains("1694") ||
                    AppConstants.userRights.contains("1697")||
                    AppConstants.userRights.contains("1749")) {
                radioDashboard.setChecked(true);
            } else if (AppConstants.userRights.contains("1243")) {
                radioStatus.setChecked(true);
            } else if (AppConstants.userRights.contains("1475") ||
                    AppConstants.userRights.contains("2032")) {
                radioLiveTracking.setChecked(true);
            }
        } else {
            // Any other value maps its code straight to a radio; for example, a stored 2032 checks
            // live tracking. A code not listed here leaves the group as it was.
            switch (getSession().getStartUpScreen() + "") {
                case "1258":
                case "1694":
                case "1697":
                case "1749":
                    radioDashboard.setChecked(true);
                    break;

                case "1243":
                    radioStatus.setChecked(true);
                    break;
                case "1475":
                case "2032":

                    radioLiveTracking.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Observes the parking table for as long as this activity's lifecycle allows and reflects each
     * emission into the session.
     */
    private void observeParkingVehicles() {
        getDatabase().parkingDao().getAll().observe(this, parkingLocations -> {
            // A non-empty list rebuilds the id list and a JSON array of string fields. For
            // example, rows with object ids 5 and 9 give ["5","9"] and two objects with object_id,
            // lat, lon and imei_no. Parking is then enabled and the service is started again on
            // every emission.
            if (parkingLocations != null && parkingLocations.size() > 0) {
                ArrayList<String> arrId = new ArrayList<>();
                JSONArray jsonArray = new JSONArray();
                try {
                    for (ParkingLocation parkingLocation : parkingLocations) {
                        arrId.add(String.valueOf(parkingLocation.getObjectId()));

                        JSONObject parkingObj = new JSONObject();
                        parkingObj.put("object_id", String.valueOf(parkingLocation.getObjectId()));
                        parkingObj.put("lat", String.valueOf(parkingLocation.getLat()));
                        parkingObj.put("lon", String.valueOf(parkingLocation.getLon()));
                        parkingObj.put("imei_no", parkingLocation.getImeiNo());

                        jsonArray.put(parkingObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getSession().setParkingObjectIds(arrId);
                getSession().setParkingData(jsonArray.toString());
                getSession().setParkingEnabled(true);
                startParkingService();
            } else {
                // An empty or null list acts only when parking was enabled: it clears the id list
                // returned by the session in place, nulls the data, stops the service and then
                // turns the flag off.
                if (getSession().isParkingEnabled()) {
                    getSession().getParkingObjectIds().clear();
                    getSession().setParkingData(null);
                    stopParkingService();
                    getSession().setParkingEnabled(false);
                }
            }
        });
    }

    private void showAppVersion() {
        // Displays a fixed version string prefixed with "V ".
        tvAppVersion.setText("V".concat(" ")
                .concat("2.6.19"));
    }

    /*
     * pick ring tone
     */
    private void pickRingtone() {
        // Preselects the system's current default notification sound, not the ringtone URI saved
        // in the session.
        Uri currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // Request code 999 is what onActivityResult checks to recognise this picker's result.
        startActivityForResult(intent, 999);
    }

    /*
     * load the saved alert settings
     */
    private void loadAlertSettings() {
        // Shows the title of the saved ringtone; when RingtoneManager cannot resolve the URI, the
        // label is empty.
        Uri ringtoneUri = Uri.parse(getSession().getRingtoneUri());
        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        String ringtoneTitle = ringtone != null ? ringtone.getTitle(this) : "";
        tvRingtone.setText(ringtoneTitle);

        // The ringtone row is visible only while custom notification is on.
        if (getSession().isCustomNotificationEnabled()) {
            switchCustomNotification.setChecked(true);
            layChangeNotification.setVisibility(View.VISIBLE);
        } else {
            switchCustomNotification.setChecked(false);
            layChangeNotification.setVisibility(View.GONE);
        }

        if (getSession().isSoundEnabled()) {
            switchSound.setChecked(true);
        } else {
            switchSound.setChecked(false);
        }

        if (getSession().isVibrateEnabled()) {
            switchVibrate.setChecked(true);
        } else {
            switchVibrate.setChecked(false);
        }

        // With notifications off, the saved sound and vibrate values are ignored for display: both
        // switches and the custom-notification switch are shown unchecked and disabled, and the
        // ringtone row is hidden. onClick detaches the listeners before calling this, so these
        // setChecked calls do not write back to the session.
        if (getSession().isNotificationEnabled()) {
            switchNotification.setChecked(true);
        } else {
            switchSound.setEnabled(false); //when notification is disable then all sub switches will be disable
            switchVibrate.setEnabled(false);

            switchSound.setChecked(false);
            switchVibrate.setChecked(false);
            switchNotification.setChecked(false);
            switchCustomNotification.setChecked(false);
            switchCustomNotification.setEnabled(false);
            layChangeNotification.setVisibility(View.GONE);
        }

    }

    /**
     * Decides radio and row visibility from the right codes; any exception is only logged and
     * leaves the remaining views as they were.
     */
    private void updateRadioVisibility() {
        try {
            // The dashboard radio needs any one of the four dashboard codes.
            if (AppConstants.userRights.contains("1258") ||
                    AppConstants.userRights.contains("1694") ||
                    AppConstants.userRights.contains("1697") ||
                    AppConstants.userRights.contains("1749")) {
                radioDashboard.setVisibility(View.VISIBLE);
            } else {
                radioDashboard.setVisibility(View.GONE);
            }

            // The status radio, the port row and the alert row are hidden only when the user has
            // neither "1243" nor "1475".
            if (!AppConstants.userRights.contains("1243")) {
                if (!AppConstants.userRights.contains("1475")) {
                    radioStatus.setVisibility(View.GONE);
                    findViewById(R.id.tvPort).setVisibility(View.GONE);
                    findViewById(R.id.view_alert).setVisibility(View.GONE);
                }
            }
            // Without "1475", the live-tracking radio and the map-setting row are both hidden.
            if (!AppConstants.userRights.contains("1475")) {
                radioLiveTracking.setVisibility(View.GONE);
                layMapSetting.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startParkingService() {
        // From Android 8.0 (API 26) the service must be started with startForegroundService, which
        // obliges it to call startForeground shortly after it starts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            startForegroundService(new Intent(this, ParkingService.class));
        else
            startService(new Intent(this, ParkingService.class));
    }

    private void stopParkingService() {
        stopService(new Intent(this, ParkingService.class));
    }

    /*
     * change password
     * show the progress bar and perform the api request to change password
     */
    private void changePassword(String oldPass, String newPass) {
        // The old and new passwords are sent with the session's user id, user name and project id;
        // the response decides whether the user is sent back to login.
        try {
            showProgress(true);

            Call<ApiResponse> request = getApiService().changePassword("changePassword",
                    getSession().getUserId(), getSession().getUserName(), oldPass, newPass, "Update", "0", "Detail",
                    getSession().getUserId(), getSession().getProjectId());
            request.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    showProgress(false);
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            // Remembers the response language so the error branch below can choose
                            // between the plain and the localized message.
                            if (apiResponse.language != null)
                                language = apiResponse.language;
                            if (apiResponse.status.equals("SUCCESS")) {

                                // On success, dismisses the dialog, resets the locale to the
                                // system language, clears the session, closes this screen and
                                // MainActivity, and opens LoginActivity so the user signs in with
                                // the new password.
                                if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
                                    changePasswordDialog.dismiss();
                                }
                                try {
                                    LocaleHelper localeHelper;
                                    String currentLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    localeHelper = new LocaleHelper();
                                    localeHelper.setLocale(context, currentLanguage);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This path calls clear() on the session, while the logout path
                                // calls clearSession().
                                getSession().clear();

                                finish();
                                MainActivity.getInstance().finish();
                                openActivity(LoginActivity.class);
                                showMessage(getString(R.string.password_change_successfully));
                            } else {
                                // The localized message replaces the plain one only when
                                // AppUtils.isLocalLanguage accepts the stored language and
                                // localizedMessage is non-null.
                                String message = apiResponse.message;
                                if (AppUtils.isLocalLanguage(language) && apiResponse.localizedMessage != null)
                                    message = apiResponse.localizedMessage;
                                showMessage(message);
                            }
                        } else {
                            showMessage(getString(R.string.oops_something_wrong_server));
                        }

                    } catch (Exception e) {
                        // Any exception while handling the response shows the literal text
                        // "error".
                        showMessage("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* update the mobile setting
     * show the progress bar and perform the api request to save the setting
     */
    private void updateMobileSetting(String method, String port_info) {
        try {
            showProgress(true);

            Call<ApiResponse> request = getApiService().setMobileSetting("setMobilesetting",
                    getSession().getUserId(), method, port_info, "Update"
                    , "0", "Detail",
                    getSession().getUserId(), getSession().getProjectId());
            request.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    showProgress(false);
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                Log.e("Success : ", "Success port update");
                                // On success the port branch saves portAdapter.getPortInfo() as it
                                // is when the response arrives and closes the port dialog. For
                                // example, Save on status sends ("startupscreen", "1243"), and
                                // success stores "1243" as the start-up screen.
                                if (method.equalsIgnoreCase("port_info")) {
                                    getSession().setPortInfo(portAdapter.getPortInfo());
                                    portDialog.dismiss();
                                    showMessage(getString(R.string.port_save_successfully));
                                } else {
                                    getSession().setStartUpScreen(startUpScreen);
                                    startUpDialog.dismiss();
                                    showMessage(getString(R.string.startup_screen_changed_successfully));
                                }

                            } else {
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        } else {

                            showMessage(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getString(R.string.oops_something_wrong_server));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * validate the password fields and apply the change if they are valid
     */
    public void validateAndChangePassword() {
        // Checks in a fixed order and keeps only the first failure. The old password is trimmed
        // before its emptiness test, but the new and retyped fields are not. The match test
        // compares trimmed values, and containsSpace is tested only after the two match.
        String msg = "";
        if (Objects.requireNonNull(etOldPassword.getText()).toString().trim().equals("")) {
            msg = getString(R.string.please_enter_old_password);
        } else if (Objects.requireNonNull(etNewPassword.getText()).toString().equals("")) {
            msg = getString(R.string.please_enter_new_password);
        } else if (Objects.requireNonNull(etRetypePassword.getText()).toString().equals("")) {
            msg = getString(R.string.please_retype_new_password);
        } else if (!etNewPassword.getText().toString().trim().equals(etRetypePassword.getText().toString().trim())) {
            msg = getString(R.string.retype_password_doesn_match);
        } else if (AppUtils.containsSpace(etNewPassword) || AppUtils.containsSpace(etRetypePassword)) {
            msg = getString(R.string.space_not_allowed_in_password);
        }
        if (!msg.equals("")) {
            showMessage(msg);
        } else {
            try {
                AppUtils.hideKeyboard(context, etOldPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The trimmed retyped value goes to the server as the new password; the match check
            // has already made it equal to the trimmed new value.
            if (isNetworkAvailable()) {
                changePassword(etOldPassword.getText().toString().trim(), etRetypePassword.getText().toString().trim());
            } else showNoInternet();
        }
    }

    /*
    change password dialog
     */
    public void showChangePasswordDialog() {
        // Inflates a new layout on each call, so the password fields always refer to this dialog's
        // views.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);
            // The buttons get null listeners here and real ones in the OnShowListener, so Apply
            // does not dismiss the dialog automatically and the dialog stays open after a
            // validation message.
            alertDialog.setPositiveButton(R.string.apply, null);
            alertDialog.setNegativeButton(R.string.cancel, null);
            alertDialog.setView(view);
            alertDialog.setCancelable(false);
            etOldPassword = view.findViewById(R.id.txtOldPass);
            etNewPassword = view.findViewById(R.id.txtNewPass);
            etRetypePassword = view.findViewById(R.id.reyTypeNewPass);
            Button btnSave = view.findViewById(R.id.btnSavePass);
            Button btnCan = view.findViewById(R.id.btnCanPass);
            AppCompatCheckBox chkShowPass = view.findViewById(R.id.chShowPassword);
            // The show-password checkbox is handled by the chShowPassword case of
            // onCheckedChanged.
            chkShowPass.setOnCheckedChangeListener(this);
            btnSave.setOnClickListener(this);
            btnCan.setOnClickListener(this);
            changePasswordDialog = alertDialog.create();
            if (etOldPassword.length() > 0 || etRetypePassword.length() > 0 || etNewPassword.length() > 0) {
                etOldPassword.setCursorVisible(true);
                etOldPassword.setText("");
                etNewPassword.setText("");
                etRetypePassword.setText("");
            }
            changePasswordDialog.setOnShowListener(dialogInterface -> {
                // Button views exist only after the dialog is shown, which is why the click
                // handlers are attached in the OnShowListener.
                changePasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> validateAndChangePassword());

                changePasswordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view12 -> {
                    try {
                        // Cancel hides the keyboard before closing; a failure there is only
                        // logged.
                        AppUtils.hideKeyboard(context, etOldPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changePasswordDialog.dismiss();
                });
            });
            changePasswordDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * alert settings dialog
     */
    public void buildAlertDialog() {
        // Only binds the alert switches and builds the dialog; loading saved values and attaching
        // listeners happen in the tvAlert case of onClick each time it opens.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        alertDialog.setCancelable(false);
        switchSound = view.findViewById(R.id.swSound);
        switchCustomNotification = view.findViewById(R.id.swCustomNotification);
        tvRingtone = view.findViewById(R.id.tv_ringtone);
        switchVibrate = view.findViewById(R.id.swVibrate);
        switchNotification = view.findViewById(R.id.swNotification);
        layChangeNotification = view.findViewById(R.id.lay_change_notification);
        alertDialog.setPositiveButton(R.string.close, null);
        alertDialog.setView(view);
        this.alertDialog = alertDialog.create();
        // Overrides the Close button so that it simply dismisses this reusable dialog.
        this.alertDialog.setOnShowListener(dialogInterface -> this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> this.alertDialog.dismiss()));
    }

    public void buildMapSettingDialog() {

        // The traffic checkbox is set from the session before its listener is attached, so the
        // initial value is not saved again.
        boolean trafficEnabled = getSession().isTrafficEnabled();
        AlertDialog.Builder mapDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_map_setting, null);
        mapDialog.setCancelable(false);
        AppCompatCheckBox chkTraffic = view.findViewById(R.id.chk_traffic);
        RecyclerView rvMapType = view.findViewById(R.id.rvMapType);
        rvMapType.setLayoutManager(new LinearLayoutManager(this));
        mapTypeAdapter = new MapTypeAdapter();
        rvMapType.setAdapter(mapTypeAdapter);
        chkTraffic.setChecked(trafficEnabled);


        chkTraffic.setOnCheckedChangeListener(this);
        mapDialog.setPositiveButton(R.string.close, null);
        mapDialog.setView(view);
        AlertDialog dialog = mapDialog.create();
        this.mapDialog = dialog;
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view1 -> dialog.dismiss()));
        // Restores the map types saved as a Gson JSON list; a null or empty string leaves the
        // adapter without items.
        if (getSession().getMapTypes() != null && !getSession().getMapTypes().equalsIgnoreCase("")) {
            Type type = new TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> mapTypeBeans = new Gson().fromJson(getSession().getMapTypes(), type);
            mapTypeAdapter.setMapTypes(mapTypeBeans);

        }

        // Map id 1 selects the Google provider and any other id selects OSM. The chosen bean is
        // saved as the default map, the change flag is set to 1, and every entry is marked default
        // only if its id matches. For ids [1,2], picking 2 gives OSM and defaults [false,true].
        // The full list is saved again, and RESULT_OK tells the caller that something changed.
        mapTypeAdapter.setOnMapTypeClick((position, mapTypeBean) -> {
            if (mapTypeBean.getMapId() == 1)
                VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_GOOGLE);
            else
                VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
            String jsonData = new Gson().toJson(mapTypeBean);
            getSession().setDefaultMap(jsonData);
            getSession().setMapChangeFlag(1);


            for (MapTypeBean type : mapTypeAdapter.getMapTypes()) {
                type.setDefaultMap(type.getMapId() == mapTypeBean.getMapId());
            }
            String fullJsonData = new Gson().toJson(mapTypeAdapter.getMapTypes());
            getSession().setMapTypes(fullJsonData);
            setResult(RESULT_OK);
            mapTypeAdapter.notifyDataSetChanged();
            return null;
        });
    }

    /*
     * build the start up dialog
     */
    public void buildStartUpDialog() {
        // The radio group reports each choice through onCheckedChanged(RadioGroup), which keeps
        // startUpScreen current.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_up, null);
        alertDialog.setCancelable(false);
        RadioGroup radioGroup = view.findViewById(R.id.rgStartUp);
        radioGroup.setOnCheckedChangeListener(this);
        radioDashboard = view.findViewById(R.id.rbDashboard);
        radioLiveTracking = view.findViewById(R.id.rbLiveTracking);
        radioStatus = view.findViewById(R.id.rbStatus);
        alertDialog.setNegativeButton(com.taltator.matrix.vts.R.string.close, null);
        alertDialog.setPositiveButton(com.taltator.matrix.vts.R.string.save, null);
        alertDialog.setView(view);
        startUpDialog = alertDialog.create();
        startUpDialog.setOnShowListener(dialogInterface -> {
            startUpDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view1 -> startUpDialog.dismiss());
            // Save sends whatever code startUpScreen holds when clicked; the dialog closes only
            // from the success branch of updateMobileSetting.
            startUpDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> updateMobileSetting("startupscreen", startUpScreen));

        });
    }

    /*
     * build the port settings dialog
     */
    public void buildPortDialog() {

        // Relies on portAdapter having been created in onCreate before this runs.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null);
            alertDialog.setPositiveButton(R.string.apply, null);
            alertDialog.setNegativeButton(R.string.cancel, null);
            alertDialog.setView(view);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.settings));
            RecyclerView rvPorts = view.findViewById(R.id.rv_ports);
            rvPorts.setHasFixedSize(true);
            rvPorts.setAdapter(portAdapter);
            rvPorts.setLayoutManager(new LinearLayoutManager(this));

            // Wraps the adapter in ItemMoveCallback so rows can be dragged to reorder them; the
            // helper is kept for onStartDrag.
            ItemMoveCallback callback = new ItemMoveCallback(portAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvPorts);

            // The port note is shown only to users with right code "1243".
            if (!AppConstants.userRights.contains("1243"))
                view.findViewById(R.id.tv_port_note).setVisibility(View.GONE);

            AlertDialog dialog = alertDialog.create();
            portDialog = dialog;
            dialog.setOnShowListener(dialogInterface -> {
                // Apply sends the adapter's current port info only when a network is available;
                // when offline, the click does nothing.
                portDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> {
                    Log.e("CHECKDE_ITEM", portAdapter.getPortInfo());
                    if (isNetworkAvailable())
                        updateMobileSetting("port_info", portAdapter.getPortInfo());

                });

                portDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view1 -> portDialog.dismiss());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards a drag request to the helper attached to the port list in buildPortDialog.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the picker started in pickRingtone. A picked URI is saved as a
        // string and its title shown, and a null URI changes nothing.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                String uriString = uri.toString();
                getSession().setRingtoneUri(uriString);
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                String ringtoneTitle = ringtone.getTitle(this);
                tvRingtone.setText(ringtoneTitle);
                Log.e("ringtone", uriString + "\t" + ringtoneTitle);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // One handler serves the deactivate switch, the alert switches and both dialogs'
        // checkboxes, chosen by view id.
        switch (compoundButton.getId()) {
            // Reacts only to checking; the programmatic unchecking done after a cancelled or
            // failed logout passes through here without effect.
            case R.id.swDeactivate:
                if (isChecked)
                    showDisconnectDialog();
                break;

            // Saves the flag at once and shows or hides the ringtone row to match.
            case R.id.swCustomNotification:
                    getSession().setCustomNotificationEnabled(isChecked);
                    if (isChecked)
                        layChangeNotification.setVisibility(View.VISIBLE);
                    else layChangeNotification.setVisibility(View.GONE);

                break;

            // Shows all three password fields as plain text or masks them again, together.
            case R.id.chShowPassword:
                if (!isChecked) {
                    etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etRetypePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etRetypePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.chk_traffic:
                getSession().setTrafficEnabled(isChecked);
                break;
            case R.id.swSound:
                getSession().setSoundEnabled(isChecked ? true : false);
                break;

            case R.id.swVibrate:
                getSession().setVibrateEnabled(isChecked ? true : false);
                break;

            // The master switch sets the sound, vibrate and custom-notification switches to its
            // own state, both enabled and checked. Their listeners are attached while the alert
            // dialog is open, so each change also saves that setting; for example, turning
            // notifications off while sound is on saves sound as off too.
            case R.id.swNotification:
                if (isChecked) {
                    switchSound.setEnabled(true);
                    switchVibrate.setEnabled(true);
                    switchCustomNotification.setEnabled(true);
                    switchSound.setChecked(true);
                    switchVibrate.setChecked(true);
                    switchCustomNotification.setChecked(true);
                } else {
                    switchSound.setEnabled(false);
                    switchVibrate.setEnabled(false);
                    switchCustomNotification.setEnabled(false);
                    switchSound.setChecked(false);
                    switchVibrate.setChecked(false);
                    switchCustomNotification.setChecked(false);
                }
                getSession().setNotificationEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The dashboard radio stores the first held code in the order 1258, 1694, 1697, 1749, and
        // live tracking prefers 2032 over 1475. When none is held, startUpScreen keeps its
        // previous value.
        switch (checkedId) {
            case R.id.rbDashboard:
                if (AppConstants.userRights.contains("1258"))
                    startUpScreen = "1258";
                else if (AppConstants.userRights.contains("1694"))
                    startUpScreen = "1694";
                else if (AppConstants.userRights.contains("1697"))
                    startUpScreen = "1697";
                else if(AppConstants.userRights.contains("1749"))
                    startUpScreen = "1749";
                break;
            case R.id.rbStatus:
                startUpScreen = "1243";
                break;
            case R.id.rbLiveTracking:
                if (AppConstants.userRights.contains("2032"))
                    startUpScreen = "2032";
                else if (AppConstants.userRights.contains("1475"))
                    startUpScreen = "1475";

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Listeners are removed while saved values are loaded into the switches, so those
            // programmatic changes do not write back to the session, and are then attached again.
            case R.id.tvAlert:
                switchSound.setOnCheckedChangeListener(null);
                switchVibrate.setOnCheckedChangeListener(null);
                switchNotification.setOnCheckedChangeListener(null);
                switchCustomNotification.setOnCheckedChangeListener(null);
                alertDialog.show();
                loadAlertSettings();
                switchSound.setOnCheckedChangeListener(this);
                switchVibrate.setOnCheckedChangeListener(this);
                switchNotification.setOnCheckedChangeListener(this);
                switchCustomNotification.setOnCheckedChangeListener(this);
                layChangeNotification.setOnClickListener(this);
                break;

            case R.id.vg_map_Setting:
                mapDialog.show();
                break;

            case R.id.lay_change_notification:
                pickRingtone();
                break;

            case R.id.tvChangePass:
                showChangePasswordDialog();
                break;

            case R.id.tvStartUp:
                // The radio is reselected from the saved value before the dialog opens, which also
                // resets startUpScreen.
                checkStartUpOption();
                startUpDialog.show();
                break;

            case R.id.tvPort:
                // Reloads the saved port info on each open, so a reorder that was cancelled
                // earlier is discarded.
                portAdapter.setPortInfo(getSession().getPortInfo());
                portDialog.show();
                break;

            case R.id.panelPermission:
                openActivity(PermissionActivity.class);
                break;
            case R.id.panelSupportContact:
                // User type 2 opens the support contact screen, and other users open the
                // normal-user screen only when isNormalUser is true.
                if (isNetworkAvailable()) {
                    if (getSession().getUserType() == 2) {
                        openActivity(SupportContactActivity.class);
                    } else if (getSession().isNormalUser()) {
                        openActivity(SupportNormalUserActivity.class);
                    }
                } else showNoInternet();
                break;
            case R.id.panel_parking:
                if (isNetworkAvailable()) {
                    // tells the parking map that it was opened from the settings screen
                    AppConstants.isParkingFromSetting = true;
                    openActivity(ParkingMapActivity.class);
                } else showNoInternet();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: binding comes before the @BindView fields are used, context and
        // portAdapter are set before the dialog builders, and the builders run before the code
        // that reads the radio fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }
        portAdapter = new PortSettingAdapter(this, this);
        switchDeactivate = findViewById(R.id.swDeactivate);
        ViewGroup tvChangePass = findViewById(R.id.tvChangePass);
        switchDeactivate.setOnCheckedChangeListener(this);
        tvChangePass.setOnClickListener(this);
        ViewGroup tvStartUp = findViewById(R.id.tvStartUp);
        layMapSetting = findViewById(R.id.vg_map_Setting);
        tvStartUp.setOnClickListener(this);
        ViewGroup panelPort = findViewById(R.id.tvPort);
        panelPort.setOnClickListener(this);
        ViewGroup panelAlert = findViewById(R.id.tvAlert);
        panelAlert.setOnClickListener(this);
        panelPermission.setOnClickListener(this);

        // The permissions row is shown only on Android 6.0 (API 23) and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            panelPermission.setVisibility(View.GONE);
            linePermission.setVisibility(View.GONE);
        } else {
            panelPermission.setVisibility(View.VISIBLE);
            linePermission.setVisibility(View.VISIBLE);
        }
        // Support contact appears for user type 2, or for normal users whose support mobile or
        // email has more than one character.
        if (getSession().getUserType() == 2 || (getSession().isNormalUser() && (getSession().getSupportMobile().length() > 1 || getSession().getSupportEmail().length() > 1))) {
            panelSupportContact.setVisibility(View.VISIBLE);
            lineSupportContact.setVisibility(View.VISIBLE);
        } else {
            panelSupportContact.setVisibility(View.GONE);
            lineSupportContact.setVisibility(View.GONE);
        }

        if (getSession().isChangePasswordDisabled()) {
            tvChangePass.setVisibility(View.GONE);
            viewChangePwd.setVisibility(View.GONE);
        } else {
            tvChangePass.setVisibility(View.VISIBLE);
            viewChangePwd.setVisibility(View.VISIBLE);
        }


        panelSupportContact.setOnClickListener(this);
        panelParking.setOnClickListener(this);
        try {

            // Copies the session's screen rights into the shared AppConstants list.
            AppConstants.screenRights = new ArrayList<>(getSession().getScreenRights());
            findViewById(R.id.vg_map_Setting).setOnClickListener(this);
            buildPortDialog();
            buildAlertDialog();
            buildStartUpDialog();
            buildMapSettingDialog();
            // For one particular app package, vendor type 100 hides the status radio.
            if (getSession().getAppPackage().equalsIgnoreCase("com.taltator.tracknovate.vts")) {
                if (getSession().getVendorType() == 100)
                    radioStatus.setVisibility(View.GONE);
            }

            // Runs after the change-password visibility set above, so lacking right code "1824"
            // hides the row even when changing the password is allowed.
            if (!AppConstants.userRights.contains("1824"))
                tvChangePass.setVisibility(View.GONE);


            // The start-up row is shown if the user holds any code that one of the three radios
            // maps to.
            if (AppConstants.userRights.contains("1258") ||
                    AppConstants.userRights.contains("1694") ||
                    AppConstants.userRights.contains("1697") ||
                    AppConstants.userRights.contains("1749") ||
                    AppConstants.userRights.contains("1475") ||
                    AppConstants.userRights.contains("1243")) {
                tvStartUp.setVisibility(View.VISIBLE);
                lineStartUp.setVisibility(View.VISIBLE);
            } else {
                tvStartUp.setVisibility(View.GONE);
                lineStartUp.setVisibility(View.GONE);
            }
            updateRadioVisibility();

            // The basic, lite and restricted variant checks run last, so they override the
            // start-up and port visibility chosen above.
            if (AppUtils.isBasicVariant("com.taltator.matrix.vts") || AppUtils.isLiteVariant("com.taltator.matrix.vts")) {
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.line_start_up).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.tvPort).setVisibility(View.GONE);
            }
            if (AppUtils.isRestrictedVariant("com.taltator.matrix.vts")) {
                findViewById(R.id.tvPort).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.tvStartUp).setVisibility(View.GONE);
                findViewById(R.id.view_port).setVisibility(View.GONE);
                findViewById(R.id.view_change_pwd).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("rrrrrrrrrrrrrr", e.getMessage());
        }
        showAppVersion();

        Log.e("setting", savedInstanceState + "\nsize=" + AppConstants.userRights.size());

        // Starts the parking observer, which runs for the rest of this activity's lifecycle.
        observeParkingVehicles();

        // Resets the pending screen to an empty string.
        getSession().setPendingScreen("");
    }


}
