/*
 * Lists the owner's drivers in a RecyclerView, with text search and a call action for each row.
 * onCreateView wires the list, swipe refresh and search box, then calls reload, which clears the
 * adapter and runs fetchDriverInfo. That RxJava request runs on a new thread and delivers on the
 * main thread, filling the adapter on success. Typing filters the adapter and shows a highlighted
 * "No match found" message when nothing matches. The subscription is kept in disposable and
 * disposed in onDestroyView, and the activity captured in onAttach is used for the keyboard, the
 * window and placing calls.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResult;

import com.taltator.flitrack.vts.adapters.DriverAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * <h2>DriverInfoFragment</h2>
 * <p>
 * This class is used for showing driverinfo  list in recyclerview
 */
public class DriverInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, DriverAdapter.DriverAdapterListener {
    private DriverAdapter adapter;
    private TextView noDataText;
    private EditText searchEdit;
    private FragmentActivity activity;
    private Disposable disposable;
    private SwipeRefreshLayout swipeRefresh;
    private int ownerId;
    private ProgressBar progressBar;
    /**
     * Read when permission request code 1 is granted, so the call to that driver can be retried.
     */
    private DriverBean selectedDriver;

    /**
     * Items are cleared before fetching, so the list stays empty if the request fails or returns
     * no rows; when offline, the current items are kept.
     */
    private void reload() {
        if (isNetworkAvailable()) {
            adapter.clearItems();
            AppUtils.hideKeyboard(activity, searchEdit);
            fetchDriverInfo();
        } else {
            showNoInternet();
        }
    }

    /**
     * Colors the range from txtfrom up to but not including textUpto red and bold. onTextChanged
     * passes 19, the length of "No match found for ", so for the query "ab" only characters 19 to
     * 21, the typed text, are highlighted.
     */
    private void highlightText(String keyText, int txtfrom, int textUpto) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(keyText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), txtfrom, textUpto, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, txtfrom, textUpto, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops an in-flight request from delivering callbacks that would touch views
        // that no longer exist.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.driver_info_fragment, container, false);
        adapter = new DriverAdapter(getBaseActivity(), this);
        RecyclerView rvList = inflatedView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvList.setAdapter(adapter);

        // The session user id must be numeric, otherwise parseInt throws NumberFormatException,
        // which is not caught here.
        ownerId = Integer.parseInt(getSession().getUserId());
        progressBar = inflatedView.findViewById(R.id.pbList);
        swipeRefresh = inflatedView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);
        swipeRefresh.setOnRefreshListener(this);
        searchEdit = inflatedView.findViewById(R.id.edSearch);
        noDataText = inflatedView.findViewById(R.id.tv_no_data);
        searchEdit.addTextChangedListener(this);

        setToolbarTitle(getString(R.string.driver_info));
        reload();
        return inflatedView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here; any denial shows the permission message.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectedDriver != null)
                    callDriver(selectedDriver);
            } else {
                showMessage(getBaseActivity().getString(R.string.permission_application));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity, or this cast throws ClassCastException; it is
        // stored before the super call.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void callDriver(DriverBean driverInfo) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String phoneNo = driverInfo.getContactNo1();

        // A number of "--" is treated the same as an empty one.
        if (phoneNo.equals("") | phoneNo.equals("--")) {
            showMessage(getString(R.string.no_number_found));
        } else {
            AppUtils.makeCall(activity, driverInfo.getContactNo1());
        }
    }

    @Override
    public void onRefresh() {
        // Hides a stale no-match message; reload runs only while the fragment is attached.
        if (noDataText.getVisibility() == View.VISIBLE)
            noDataText.setVisibility(View.INVISIBLE);
        if (activity != null) {
            reload();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering is asynchronous and the lambda receives the match count; the message appears
        // only for a non-empty query with zero matches, otherwise it is hidden.
        adapter.getFilter().filter(s.toString(), matchCount -> {
            if (matchCount == 0 && !s.toString().equals("")) {
                highlightText("No match found for " + searchEdit.getText().toString(), 19, (searchEdit.getText().length() + 19));
                noDataText.setVisibility(View.VISIBLE);
            } else
                noDataText.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    public void fetchDriverInfo() {
        // Clearing the search text also fires onTextChanged, which re-filters with an empty query
        // before the new data arrives.
        if (searchEdit.getText().length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.INVISIBLE);
        }
        // During pull-to-refresh the swipe spinner already indicates loading, so the progress bar
        // stays hidden.
        if (!swipeRefresh.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);
        Log.e("driver", "getDriverInfoFleetGraud\t" + ownerId + true);
        getApiService().getDriverInfo("getDriverInfoFleetGraud", ownerId, true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ApiResult<ArrayList<DriverBean>>>() {
                    @Override
                    public void onSuccess(ApiResult<ArrayList<DriverBean>> listApiResult) {
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        progressBar.setVisibility(View.INVISIBLE);
                        if (listApiResult.getStatus().equals("SUCCESS")) {
                            ArrayList<DriverBean> responseList = listApiResult.getData();
                            // An empty SUCCESS list leaves the adapter as reload cleared it, and
                            // no message is shown.
                            if (responseList.size() > 0) {
                                adapter.setItems(responseList);
                            }
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each fetch overwrites this reference, so onDestroyView disposes the most
                        // recent subscription.
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling mirrors the success teardown: both indicators are stopped
                        // before the generic error is shown.
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        showError();
                    }
                });
    }
}
