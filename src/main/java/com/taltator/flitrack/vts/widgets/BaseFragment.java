package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.matrix.vts.R;

import app.network.api.server.ApiService;
import app.network.api.server.model.ApiClient;

/**
 * Base of the app's fragments: the host activity and its context, the stored settings, the
 * server API, progress, messages and the network check.
 */
public class BaseFragment extends Fragment {

    /** The host activity and its context, kept from onAttach so that late replies can still use them. */
    protected FragmentActivity activity;
    protected Context context;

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

    public BaseActivity getBaseActivity() {
        return (BaseActivity) (activity != null ? activity : getActivity());
    }

    // ---- settings and API ----

    public AppSettings getSession() {
        return AppSettings.getInstance(getActivityContext());
    }

    public ApiService getApiService() {
        return ApiClient.getApiService();
    }

    // ---- network ----

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(getActivityContext());
    }

    public void showNoInternet() {
        Context context = getActivityContext();
        if (context != null)
            showMessage(context.getString(R.string.internet_connection_not_available));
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

    // ---- messages ----

    public void showMessage(String message) {
        Context context = getActivityContext();
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void makeToast(String message) {
        AppUtils.showToast(getActivityContext(), message);
    }

    /** The general "something went wrong" message, for failed or refused requests. */
    public void showError() {
        Context context = getActivityContext();
        if (context != null)
            showMessage(context.getString(R.string.oops_something_wrong_server));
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
}
