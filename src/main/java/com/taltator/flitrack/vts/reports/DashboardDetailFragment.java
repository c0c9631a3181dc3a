/*
 * Lists vehicles for one dashboard status fetched through getDashboardData, lets the user filter
 * them by typing, and opens PlayBackActivity for a tapped vehicle that has data. onCreateView
 * reads the status from the fragment arguments, builds the adapter and starts loadDashboardData.
 * That method parses the reply into the shared items list and hands it to DashboardDetailAdapter.
 * The items list also gates the search box: searchFilter rejects typed text while the list is
 * empty, so searching works only once rows have loaded. Item taps are wired only when the user's
 * rights hold one of two codes, and pull-to-refresh repeats the load.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import com.taltator.flitrack.vts.adapters.DashboardDetailAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Response;

import java.util.ArrayList;

public class DashboardDetailFragment extends BaseFragment implements TextWatcher,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private EditText searchEdit;
    private TextView noDataText;
    /**
     * The status sent with every load and every refresh. It is set once, in onCreateView.
     */
    private String status;
    /**
     * Rows from the last load. searchFilter reads its size to decide whether typing is accepted,
     * and this same list object is passed to adapter.setItems.
     */
    private ArrayList<DashboardDetailItem> items;
    private ListView listView;
    private DashboardDetailAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    public DashboardDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);

        searchEdit = view.findViewById(R.id.edSearch);
        progressBar = view.findViewById(R.id.pbDD);
        items = new ArrayList<>();
        searchEdit.addTextChangedListener(this);
        // Installing searchFilter sends every edit of the box through it, so input is refused
        // until items holds rows.
        searchEdit.setFilters(new InputFilter[]{searchFilter});
        noDataText = view.findViewById(R.id.txtNoDataAvalable);
        // Stays hidden until a load returns no rows or a search finds no match.
        noDataText.setVisibility(View.GONE);
        listView = view.findViewById(R.id.lvDashboardDetail);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue,null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen,null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow,null));
            swipeRefresh.setOnRefreshListener(this);
        }
        // Must run after listView is found above, because it sets the click listener on that view.
        enableItemClick();
        try {
            // Without getArguments() the status defaults to "TOTAL". Any exception leaves status as it was.
            if (getArguments() != null) {
                status = getArguments().getString("status");
            } else {
                status = "TOTAL";
            }
            Log.d("Status", "" + status);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The adapter is created after status is read and before loadDashboardData, which clears
        // it and fills it.
        adapter = new DashboardDetailAdapter(context);
        listView.setAdapter(adapter);


        setToolbarTitle(getBaseActivity().getString(R.string.playback));



        // Without network, no request is sent. items stays empty, which also keeps searchFilter
        // refusing input.
        if(isNetworkAvailable()){
            loadDashboardData();
        }else{
            showNoInternet();
        }
        return view;
    }

    /**
     * Clears earlier rows and the search box only when rows exist, then fetches rows for status
     * asynchronously. The response callback rebuilds items and pushes the list to the adapter.
     */
    private void loadDashboardData() {
        if(items.size()>0){
            items.clear();
            adapter.clearItems();
            // Clearing the text fires onTextChanged with an empty query, which resets the adapter
            // filter and hides noDataText.
            searchEdit.setText("");
        }

        progressBar.setVisibility(View.VISIBLE);
        try {
            // The request carries the session user id, the status and false as its last argument.
            retrofit2.Call<ApiResponse> dashboardDDReq = getApiService().getDashboardData("getDashboardData", getSession().getUserId(), status,false);
            dashboardDDReq.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            // Only "SUCCESS" counts as a valid reply. A null body or any other
                            // status shows the server-error message and leaves the list as it
                            // stood after the clear at the start of the load.
                            if (apiResponse.status.equals("SUCCESS")) {
                                noDataText.setVisibility(View.GONE);
                                // A SUCCESS reply with no records shows the no-data text instead
                                // of rows.
                                if (apiResponse.data.size() > 0) {
                                    // An answer replaces the rows, also those of an earlier
                                    // reload that ran at the same time.
                                    items.clear();
                                    // Each record needs VEHICLE_ID, VEHICLE_NUMBER, VEHICLESTATUS,
                                    // LOCATION and VEHICLETYPE. If a key is missing, its getter
                                    // throws and the catch shows "error". items then keeps the
                                    // records read so far, but the adapter is not updated.
                                    for (int position = 0; position < apiResponse.data.size(); position++) {
                                        JsonObject record = apiResponse.data.get(position);
                                        int vehicleId = record.get("VEHICLE_ID").getAsInt();
                                        String vehicleNumber = record.get("VEHICLE_NUMBER").getAsString();
                                        String vehicleStatus = record.get("VEHICLESTATUS").getAsString();
                                        String location = record.get("LOCATION").getAsString();
                                        String vehicletype = record.get("VEHICLETYPE").getAsString();
                                        DashboardDetailItem item = new DashboardDetailItem(vehicleId, vehicleNumber, vehicleStatus, location,vehicletype);
                                        items.add(item);
                                    }
                                    adapter.setItems(items);
                                } else {
                                    noDataText.setText(getBaseActivity().getString(R.string.no_data));
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing and view errors show the plain text "error", not the
                        // server-error string used in the other branches.
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    // Network and conversion failures are logged with their throwable and end in
                    // the server-error message.
                    Log.e("ERROR", "Error in dd", t);
                    progressBar.setVisibility(View.INVISIBLE);
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning an empty string replaces the inserted text with nothing, and returning null
     * accepts the edit unchanged. For example, typing "a" before the first load succeeds leaves
     * the box empty, and once items holds rows the same keystroke goes through.
     */
    private InputFilter searchFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (items.size() == 0) {
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int i, int i1, int i2) {

         /*  Filtering complete List from Listview
        Show Message no results found   */
        adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The message appears only for a non-empty query with zero matches. Any other
                // result hides it.
                if (count == 0 && !s.toString().equals("")) {
                    // notFound already ends with a space, so the highlighted range covers only the
                    // query. With "Found " (6 characters) and the query "ab", the text is "Found
                    // ab", start is 6 and end is 2 + 6 = 8.
                    String notFound = getBaseActivity().getString(R.string.no_match_found_for) + " ";
                    noDataText.setText(notFound);
                    showHighlightedText(notFound + s.toString(),notFound.length(),s.length()+notFound.length());
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void enableItemClick(){
        // Taps are wired only when AppConstants.userRights contains "1475" or "2032". Otherwise
        // the list's taps do not reach onItemClick. The check runs once, from onCreateView.
        if(AppConstants.userRights.contains("1475") || AppConstants.userRights.contains("2032")){
            listView.setOnItemClickListener(this);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without network, the tap does nothing and shows no message.
        if(isNetworkAvailable()){
            DashboardDetailItem item = adapter.getItem(position);
            // A vehicle whose status contains "NODATA" does not open playback; the no-data message
            // is shown instead.
            if(!item.getVehicleStatus().contains("NODATA")){
                hideKeyboard();
                int vehicleId = item.getVehicleId();

                // The playback screen receives the vehicle type and the vehicle id as extras.
                Intent intent = new Intent(context, PlayBackActivity.class);
                intent.putExtra("vehicletype",item.getVehicleType());
                intent.putExtra(" ","km/h");
                intent.putExtra("vehicleId", vehicleId);
                startActivity(intent);
            }else{
                showMessage(getBaseActivity().getString(R.string.no_data));
            }
        }

    }

    @Override
    public void onRefresh() {
        // The keyboard is hidden before reloading, because the load may clear the search box.
        AppUtils.hideKeyboard(getActivity(), searchEdit);
        //Request Network Data
        if(isNetworkAvailable()){
            loadDashboardData();
        }else{
            showNoInternet();
        }
        // enqueue returns at once, so the swipe spinner stops right away and progressBar tracks
        // the load instead.
        swipeRefresh.setRefreshing(false);
    }
    /************
     *
     * Creating Dynamic Text for No match Found
     * @param value
     * @param start
     * @param end
     */
    private void showHighlightedText(String value, int start, int end) {
        // Red colour and bold cover the same [start, end) range. Both bounds must lie within
        // value, or setSpan throws.
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(value);
        StyleSpan sp = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(sp, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    private void hideKeyboard() {
        try {
            // Uses the search box's window token. Any exception here, including a failed cast or a
            // null service, is only printed.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide the keyboard
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
