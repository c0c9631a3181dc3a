package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.matrix.vts.R;

import app.network.api.server.ApiService;
import app.network.api.server.model.ApiClient;

/**
 * Base of the app's fragments: the host activity and its context, the stored settings, the
 * server API, progress, messages and the network check. Several names stand for one member; the
 * extra names are one-line delegates.
 */
public class BaseFragment extends Fragment {

    /** The host activity and its context, kept from onAttach so that late replies can still use them. */
    protected FragmentActivity activity;
    protected Context context;
    /** The host activity, for subclasses that keep it under this name themselves. */
    protected FragmentActivity hostActivity;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof FragmentActivity)
            activity = (FragmentActivity) context;
    }

    // ---- contexts ----

    public Context getActivityContext() {
        return context != null ? context : getActivity();
    }

    public Context getAppContext() {
        return getActivityContext();
    }

    public Context getHostContext() {
        return getActivityContext();
    }

    public Context getCurrentContext() {
        return getActivityContext();
    }

    public Context getSafeContext() {
        return getActivityContext();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) (activity != null ? activity : getActivity());
    }

    // ---- settings and API ----

    public AppSettings getSession() {
        return AppSettings.getInstance(getActivityContext());
    }

    public AppSettings getSessionHelper() {
        return getSession();
    }

    public AppSettings getHelper() {
        return getSession();
    }

    public AppSettings getPreferenceHelper() {
        return getSession();
    }

    public AppSettings getPrefs() {
        return getSession();
    }

    public AppSettings getAppPreferences() {
        return getSession();
    }

    public ApiService getApiService() {
        return ApiClient.getApiService();
    }

    public ApiService getApi() {
        return getApiService();
    }

    public ApiService getService() {
        return getApiService();
    }

    // ---- network ----

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(getActivityContext());
    }

    public boolean isInternetAvailable() {
        return isNetworkAvailable();
    }

    public void showNoInternet() {
        Context context = getActivityContext();
        if (context != null)
            showMessage(context.getString(R.string.internet_connection_not_available));
    }

    public void showNoInternetMessage() {
        showNoInternet();
    }

    public void showNoNetworkMessage() {
        showNoInternet();
    }

    public void showNoNetwork() {
        showNoInternet();
    }

    public void showNetworkError() {
        showNoInternet();
    }

    // ---- progress ----

    public void showProgress(boolean show) {
        if (show) {
            if (!isAdded() || activity == null)
                return;
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(activity, R.style.CustomDialogTheme);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressDialog(boolean show) {
        showProgress(show);
    }

    // ---- messages ----

    public void showMessage(String message) {
        Context context = getActivityContext();
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void makeToast(String message) {
        Context context = getActivityContext();
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The general "something went wrong" message, for failed or refused requests. */
    public void showError() {
        Context context = getActivityContext();
        if (context != null)
            showMessage(context.getString(R.string.oops_something_wrong_server));
    }

    public void showErrorMessage() {
        showError();
    }

    public void handleFailedResponse() {
        showError();
    }

    // ---- screen ----

    /** The title of the host's action bar. */
    public void setToolbarTitle(String title) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(title);
        }
    }

    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    public void setScreenTitle(String title) {
        setToolbarTitle(title);
    }

    public void startScreen(Intent intent) {
        startActivity(intent);
    }
}
