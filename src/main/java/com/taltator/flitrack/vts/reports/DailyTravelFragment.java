/*
 * Shows a searchable, pull-to-refresh list of vehicles for the daily travel report and opens a
 * detail screen for the tapped vehicle. onCreateView wires the list, the search box and the
 * refresh layout, then loadVehicleList fetches rows through the API service and hands them to
 * DailyTravelAdapter. The fragment's own callbacks react to typing, refreshing and tapping. Typing
 * filters the adapter, and when a non-empty query matches nothing, noDataText shows a message with
 * the query in red and bold. The activity captured in onAttach supplies strings, the adapter's
 * context and the launch intent, so every later step depends on attach having run first.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;
import com.google.gson.JsonObject;
import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.adapters.DailyTravelAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Response;

import java.util.ArrayList;

/**
 * Acts as its own TextWatcher, item click listener and refresh listener, so the search box, the
 * list and the SwipeRefreshLayout all call back into this one instance.
 */
public class DailyTravelFragment extends BaseFragment implements TextWatcher,AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener{
    private EditText searchEdit;
    private TextView noDataText;
    private ProgressBar progressBar;
    private DailyTravelAdapter adapter;
    private androidx.fragment.app.FragmentActivity activity;
    private SwipeRefreshLayout swipeRefresh;

    public DailyTravelFragment(){
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // The hosting context must be a FragmentActivity or this cast throws. It is stored before
        // super.onAttach, so it is ready for onCreateView.
        activity = (androidx.fragment.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);
        // The adapter is created before any request is made, because loadVehicleList clears it and
        // the filter callback reads it.
        adapter = new DailyTravelAdapter(activity,true);
        ListView lv = view.findViewById(R.id.lvDashboardDetail);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        progressBar = view.findViewById(R.id.pbDD);
        searchEdit = view.findViewById(R.id.edSearch);
        noDataText = view.findViewById(R.id.txtNoDataAvalable);
        searchEdit.addTextChangedListener(this);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // The refresh layout may be absent from the layout. In that case no refresh listener is
        // set, so onRefresh cannot be reached.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue,null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen,null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow,null));
            swipeRefresh.setOnRefreshListener(this);
        }
        // The first load asks for status "Open". With no network, no request is sent and only the
        // no-internet notice is shown.
        if(isNetworkAvailable()){
            loadVehicleList("Open");
        }else{
            showNoInternet();
        }
        //Set Actionbar
        getBaseActivity().getSupportActionBar().setTitle(activity.getString(R.string.DAILY_TRAVEL_DETAIL));
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs the adapter's filter on every edit. Android's Filter works off the UI thread and
     * reports back later, and the listener then uses the match count to decide whether to show the
     * no-match text.
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        /***
         *
         * Filtering complete List from Listview
         * Show Message no Results found
         */
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only for a non-empty query with zero matches. Clearing the
                // box, as loadVehicleList does by setting null text, takes the else branch and
                // hides it.
                if (count == 0 && !s.toString().equals("")) {
                    String strNoMatchFound = activity.getString(R.string.no_match_found_for);
                    // The span starts at the space after the prefix and ends after the query. With
                    // a 5-character prefix "Found" and the query "ab", the text is "Found ab",
                    // start is 5 and end is 2 + 5 + 1 = 8, so " ab" is highlighted.
                    showHighlightedText(strNoMatchFound+" "+searchEdit.getText().toString(), strNoMatchFound.length(), searchEdit.getText().length() + strNoMatchFound.length() + 1);
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRefresh() {
        if(isNetworkAvailable()){
            loadVehicleList("Reset");
        }else{
            showNoInternet();
        }
        // enqueue returns at once, so the swipe spinner is stopped right away and progressBar
        // shows the running load instead.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A tap opens DailyTravelDetail for that row, passing the vehicle id as "vehicleId" and the
     * number as "vehicleNo". Without network, nothing is launched.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isNetworkAvailable()){
            DailyTravelItem travelItem = adapter.getItem(position);
            int vehicleId = travelItem.getVehicleId();
            String vehicleNo = travelItem.getVehicleNumber();
            Intent intent = new Intent(activity,DailyTravelDetail.class);
            // The session filter is reset to empty before the detail screen starts, just as
            // onResponse resets it after each load.
            getSession().setFilter("");
            intent.putExtra("vehicleId",vehicleId);
            intent.putExtra("vehicleNo",vehicleNo);
            startActivity(intent);
        }else{
            showNoInternet();
        }
    }
    /*********Private Methods******/
    /************
     *
     * Creating Dynamic Text for No match Found
     * @param value
     * @param start
     * @param end
     */
    private void showHighlightedText(String value, int start, int end) {
        // Applies red colour and bold to the same [start, end) range of value. Both bounds must
        // lie within value, or setSpan throws.
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(value);
        StyleSpan sp = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(sp, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spanText, TextView.BufferType.SPANNABLE);
    }
    /****
     *  API Call for Getting List of vehicles
     * @param status
     */
    private void loadVehicleList(String status) {
        // Hides the keyboard and empties both the adapter and the search box before the request,
        // so every load starts from a blank, unfiltered list. Setting the text fires onTextChanged
        // with an empty query, which hides noDataText.
        AppUtils.hideKeyboard(getBaseActivity(), searchEdit);
        // Clearing Adapter
        adapter.clearItems();
        // Clearing searchEdit
        searchEdit.setText(null);

        // The bar is shown here and hidden again in onResponse and in onFailure once the request
        // finishes.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Sends the session's user id and project id with the given status. The remaining
            // arguments are fixed values.
            retrofit2.Call<ApiResponse> vehListReq = getApiService().getVehicleList("getVehicleList", getSession().getUserId(), status, "1279", "Overview", 0, getSession().getProjectId());
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can touch views directly.
            vehListReq.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        getSession().setFilter("");
                        progressBar.setVisibility(View.INVISIBLE);
                        ApiResponse apiResponse = response.body();

                        // A null body, such as from an HTTP error status, and any status other
                        // than "SUCCESS" both end in the same server-error message.
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                // A SUCCESS reply with no records sets no rows. The list stays as
                                // it was cleared before the request, and noDataText keeps its
                                // current visibility.
                                if (apiResponse.data.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    ArrayList<DailyTravelItem> listItem = new ArrayList<>();
                                    // Each record must carry VEHICLEID, VEHICLENO and VEHICLETYPE.
                                    // If one is missing, Gson's get returns null and the next call
                                    // throws; the catch then shows the error message and no rows
                                    // are set, not even those already parsed.
                                    for (int position = 0;position < apiResponse.data.size();position++){
                                        JsonObject record = apiResponse.data.get(position);
                                        int vehicleId = record.get("VEHICLEID").getAsInt();
                                        String vehicleNo = record.get("VEHICLENO").getAsString();
                                        String vehicleType = record.get("VEHICLETYPE").getAsString();
                                        // The constructor takes id, type and number in that order,
                                        // which differs from the order the fields are read in.
                                        DailyTravelItem item = new DailyTravelItem(vehicleId,vehicleType,vehicleNo);
                                        listItem.add(item);
                                    }
                                    adapter.setItems(listItem);
                                }
                            } else {
                                showMessage(activity.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(activity.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(activity.getString(R.string.oops_something_wrong_server));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    // Network and conversion failures arrive here. The list stays empty because it
                    // was cleared before the request.
                    progressBar.setVisibility(View.INVISIBLE);
                    showMessage(activity.getString(R.string.oops_something_wrong_server));
                }

            });
        } catch (Exception e) {
            // This catch sees only exceptions thrown while building or enqueueing the call.
            // Failures of the request itself go to onFailure.
            e.printStackTrace();
        }
    }
}
