package com.taltator.flitrack.vts.widgets;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

import app.network.api.server.ApiService;
import app.network.api.server.model.ApiClient;

/**
 * Base of the app's activities: the stored settings, the server API, the database, progress,
 * messages and the network check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Runtime permissions asked for before logging in: phone state first, then location. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final Gson GSON = new Gson();

    /** The language of the server's messages; applyLanguage() shows the app in it. */
    protected String language = "en";

    private LoadingDialog loadingDialog;
    private Toast lastToast;
    private AlertDialog alertDialog;

    // ---- settings, API, database ----

    public AppSettings getSession() {
        return AppSettings.getInstance(this);
    }

    public ApiService getApiService() {
        return ApiClient.getApiService();
    }

    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this);
    }

    /** The JSON mapper of the API. */
    public Gson mapper() {
        return GSON;
    }

    // ---- network ----

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(this);
    }

    public void showNoInternet() {
        showMessage(getString(R.string.internet_connection_not_available));
    }

    // ---- progress ----

    public void showProgress(boolean show) {
        if (show) {
            if (isFinishing())
                return;
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this, R.style.CustomDialogTheme);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---- messages ----

    public void showMessage(String message) {
        if (lastToast != null)
            lastToast.cancel();
        lastToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        lastToast.show();
    }

    /** The general "something went wrong" message, for failed or refused requests. */
    public void showError() {
        showMessage(getString(R.string.oops_something_wrong_server));
    }

    public void showPermissionDeniedMessage() {
        showMessage(getString(R.string.permission_application));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the items of a list, comma-separated. */
    public void showToast(List<String> items) {
        showToast(items != null ? TextUtils.join(", ", items) : "");
    }

    /** A message the user confirms with OK. */
    public void showAlert(String message) {
        if (isFinishing())
            return;
        alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Takes away the message and the alert still on screen. */
    public void clearErrorState() {
        if (lastToast != null)
            lastToast.cancel();
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    // ---- screens ----

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /** Makes the layout's R.id.toolbar the action bar. */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null)
            setSupportActionBar(toolbar);
    }

    /** The title of the action bar, or of the layout's toolbar when it is not the action bar. */
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setTitle(title);
        else
            setTitle(title);
    }

    /** Hook for screens that look up and wire their views in code; bound screens need none. */
    public void setupViews() {
    }

    /** Hook for screens that set their listeners in code; bound screens need none. */
    public void setupListeners() {
    }

    // ---- login ----

    /** Shows the app in the server's language, when the device supports it. */
    public void applyLanguage() {
        if (language != null && AppUtils.isSupportedLanguage(language))
            new LocaleHelper().setLocale(this, language);
    }

    /** Makes the rights of the login answer the current ones (AppConstants.screenRights). */
    public void applyScreenInfo(List<String> screenInfo) {
        AppConstants.screenRights = screenInfo != null ? new ArrayList<>(screenInfo) : new ArrayList<>();
    }

    /** A stored start-up screen the user may not open goes back to the default one. */
    public void applyStartupScreen() {
        if (!AppConstants.screenRights.contains("" + getSession().getStartUpScreen()))
            getSession().resetStartUpScreen();
    }
}
