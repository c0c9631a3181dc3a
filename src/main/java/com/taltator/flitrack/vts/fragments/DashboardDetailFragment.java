/*
 * Lists the vehicles for one dashboard status, or a temperature report, from the getDashboardData
 * endpoint, and lets the user search the rows and open a vehicle on the live map. onCreateView
 * reads the arguments, builds the adapter and sets permissionCode. onResume and onRefresh then
 * call loadDetails, whose callback turns each JSON record into a DashboardDetailItem, fills the
 * shared items list and hands it to the adapter. The search box feeds the adapter's filter through
 * onTextChanged. The same noDataText view shows either the empty-list message or a highlighted
 * no-match line.
 */
package com.taltator.flitrack.vts.fragments;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.shared.network.ApiResponse;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.DashboardDetailAdapter2;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.main.SingleVehicleActivity;
import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Serves as the search box's TextWatcher, the list's item-click listener and the swipe layout's
 * refresh listener, so all three callbacks share the fragment's fields.
 */
public class DashboardDetailFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Taken from the "status" argument, or TOTAL when there are no arguments; every request sends
     * it as the status filter.
     */
    private String status;
    private ProgressBar progressBar;
    private TextView noDataText;
    /**
     * Holds the rows of the last successful load in server order. emptyFilter reads its size to
     * decide whether typing is accepted, and loadDetails empties it before each request.
     */
    private ArrayList<DashboardDetailItem> items;
    private ListView listView;
    private DashboardDetailAdapter2 detailAdapter;
    private EditText searchEdit;
    /**
     * Read from the isTempReport argument. It picks the action bar title and permissionCode, goes
     * to both the adapter and the request, and makes onItemClick ignore taps.
     */
    private boolean tempReport;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean openedFromMain;

    /**
     * Set from tempReport to "1611" or "1243", and sent in the menuId slot of the "Open" and
     * "Reset" requests. It stays "" when the host has no action bar.
     */
    private  String  permissionCode="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);

        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
        items = new ArrayList<>();
        searchEdit.addTextChangedListener(this);
        // The filter reads items, so it is installed only after the list exists. While the list is
        // empty it drops typed characters, but deletions still go through because their source is
        // already empty.
        searchEdit.setFilters(new InputFilter[]{emptyFilter});

        // Only openers that set FROM_DASHBOARD switch MainActivity into detail mode. onDestroyView reverts it
        // under the same condition.
        openedFromMain = getArguments() != null && getArguments().getBoolean(AppConstants.FROM_DASHBOARD,false);
        if (openedFromMain) {
            ((MainActivity)getActivity()).setDetailMode(true);
        }

        noDataText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        noDataText.setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.lvDashboardDetail);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(
                    ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null)
            );
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Must run after listView is found, since it attaches the click listener to it. Without
        // the right, rows are shown but taps do nothing.
        applyItemClickPermission();

        // The try keeps a bad or missing argument from stopping view creation; tempReport then
        // keeps its default of false.
        try {
            if (getArguments() != null) {
                status = getArguments().getString("status");
            }else{
                status="TOTAL";
            }

            tempReport = getArguments().getBoolean("isTempReport", false);
            Log.d("Status", "" + status);

        } catch (Exception e) {
            e.printStackTrace();
        }

        detailAdapter = new DashboardDetailAdapter2(activity, tempReport);
        listView.setAdapter(detailAdapter);

        if (activity != null) {

            // The title and permissionCode are set only when the host has a support action bar.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if(tempReport){
                    actionBar.setTitle(R.string.TEMPERATURE_REPORT);
                    permissionCode="1611";
                }else{
                    actionBar.setTitle(R.string.status);
                    permissionCode="1243";
                }

                actionBar.setSubtitle(null);
            }

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // firstLoad is cleared when any response arrives. Until then each resume sends the
            // Open event with permissionCode and the hour offset, and after a network failure the
            // next resume sends Open again. Later resumes send event, menu id, module and offset
            // as null.
            if (firstLoad) {
                loadDetails("Open", permissionCode, "Overview",
                        0, getSession().getHourOffset());
            } else {
                loadDetails(null, null, null,
                        0, null);
            }
        } else {
            showNoInternet();
        }

    }

    @Override
    public void onDestroyView() {

        if (openedFromMain) {
            ((MainActivity)getActivity()).setDetailMode(false);//not to apply when not opened from main activity
        }

        super.onDestroyView();
    }
    private boolean firstLoad = true;

    private void loadDetails(String event, String menuId, String module, int versionCode, String userHourOffset) {
        // reset items
        if (items.size() > 0) {
            items.clear();
            detailAdapter.clearItems();
            // Clearing the text after items is emptied still works, because the filter only blocks
            // inserted text. It also fires onTextChanged with an empty query, which hides
            // noDataText.
            searchEdit.setText("");
        }
        progressBar.setVisibility(View.VISIBLE);
        try {
            boolean inActiveStatus = status.equalsIgnoreCase("INACTIVE");
            getApiService().getDashboardDetail("getDashboardData", getSession().getUserId(),
                    status, tempReport,
                    null, event, menuId, module, versionCode,
                    userHourOffset)
                    .enqueue(new Callback<ApiResponse>() {

                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            try {
                                firstLoad = false;
                                getSession().setFilter("");
                                progressBar.setVisibility(View.INVISIBLE);
                                ApiResponse listResponse = response.body();
                                if (listResponse != null) {
                                    if (listResponse.status.equals("SUCCESS")) {
                                        noDataText.setVisibility(View.GONE);
                                        // A SUCCESS answer with no data leaves the list as
                                        // loadDetails cleared it and shows the no-data message.
                                        if (listResponse.data.size() > 0) {
                                            // An answer replaces the rows, also those of an
                                            // earlier reload that ran at the same time.
                                            items.clear();

                                            // Declared once outside the loop, but each one is
                                            // reassigned for every record, so no value carries
                                            // over from one vehicle to the next.
                                            String vehicleNumber, vehicleStatus, location, vehicleType,
                                                    driverNumber, imeiNo, ignition, ac, fuel, power,
                                                    tankSensor, doorSensor, temperatureSensor,
                                                    gps, immobilize, security, dataReceiveTime,
                                                    batteryStatus = "",
                                                    speed, otemperature, unit, duration, inBat;

                                            for (int i = 0; i < listResponse.data.size(); i++) {
                                                // lat and lon start as "0.0" so that
                                                // Double.parseDouble in onItemClick gets a number when
                                                // the record has no coordinates.
                                                String lat = "0.0", lon = "0.0";
                                                String sensorDefault = "";

                                                ignition = ac = fuel = power = tankSensor = doorSensor = temperatureSensor = sensorDefault;
                                                duration = inBat = gps = otemperature = sensorDefault;
                                                driverNumber = imeiNo = sensorDefault;
                                                unit = "C";

                                                JsonObject record = listResponse.data.get(i);
                                                // These six keys are required. If one is missing,
                                                // get returns null and the chain throws. The catch
                                                // below then shows "error", and the partly built
                                                // list never reaches the adapter.
                                                int id = record.get("VEHICLE_ID").getAsInt();
                                                vehicleNumber = record.get("VEHICLE_NUMBER").getAsString();
                                                vehicleStatus = record.get("VEHICLESTATUS").getAsString();
                                                location = record.get("LOCATION").getAsString();
                                                vehicleType = record.get("VEHICLETYPE").getAsString();
                                                dataReceiveTime = record.get("DATA_RECEIVED_TIME").getAsString();

                                                if (record.has("DRIVER_NO"))
                                                    driverNumber = record.get("DRIVER_NO").getAsString();
                                                if (record.has("LAT"))
                                                    lat = record.get("LAT").getAsString();
                                                if (record.has("LON"))
                                                    lon = record.get("LON").getAsString();

                                                if (record.has("IMEINO"))
                                                    imeiNo = record.get("IMEINO").getAsString();
                                                if (record.has("IGNITION"))
                                                    ignition = record.get("IGNITION").getAsString();
                                                if (record.has("AC"))
                                                    ac = record.get("AC").getAsString().toLowerCase();

                                                if (record.has("POWER"))
                                                    power = record.get("POWER").getAsString().toLowerCase();
                                                if (record.has("GPS"))
                                                    gps = record.get("GPS").getAsString().toLowerCase();
                                                if (record.has("FUEL"))
                                                    fuel = record.get("FUEL").getAsString().toLowerCase();
                                                if (record.has("TANK"))
                                                    tankSensor = record.get("TANK").getAsString().toLowerCase();
                                                if (record.has("DOOR"))
                                                    doorSensor = record.get("DOOR").getAsString().toLowerCase();
                                                if (record.has("TEMPRATURE"))
                                                    temperatureSensor = record.get("TEMPRATURE").getAsString().toLowerCase();

                                                // These four fall back to fixed values, and the
                                                // battery status to the localized no-data text,
                                                // rather than to the empty defaults above.
                                                speed = record.has("SPEED") ? record.get("SPEED").getAsString() : "0 km/h";
                                                immobilize = record.has("IMMOBILIZE") ? record.get("IMMOBILIZE").getAsString() : "Off";
                                                security = record.has("SECURITY") ? record.get("SECURITY").getAsString() : "Off";
                                                batteryStatus = record.has("BATTERYSTATUS") ? record.get("BATTERYSTATUS").getAsString() : getActivityContext().getString(R.string.no_data);
                                                // When a key is absent the field keeps the default
                                                // set at the top of the loop.
                                                otemperature = record.has("TEMPERATURE") ? record.get("TEMPERATURE").getAsString() : otemperature;
                                                unit = record.has("UNIT") ? record.get("UNIT").getAsString() : unit;
                                                duration = record.has("DURATION") ? record.get("DURATION").getAsString() : duration;
                                                inBat = record.has("INTERNALBATTERYPERCENTAGE") ? record.get("INTERNALBATTERYPERCENTAGE").getAsString() : inBat;

                                                DashboardDetailItem item = new DashboardDetailItem(id, vehicleNumber,
                                                        vehicleStatus, location,
                                                        vehicleType, driverNumber,
                                                        lat, lon, imeiNo, ignition,
                                                        ac, fuel, power, tankSensor, doorSensor,
                                                        temperatureSensor, gps, immobilize, security, dataReceiveTime,
                                                        batteryStatus, speed, otemperature, unit, duration, inBat);
                                                items.add(item);
                                            } // for loop
                                            // The session vehicle count becomes the size of this
                                            // status list, replacing the fleet total that
                                            // DashboardFragment stores there.
                                            getSession().setVehicleCount(listResponse.data.size());
                                            detailAdapter.setItems(items);

                                        } else {
                                            //empty list
                                            noDataText.setText(getActivityContext().getString(R.string.no_data));
                                            noDataText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A status other than SUCCESS only shows a message, and
                                        // the list stays as loadDetails cleared it.
                                        showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showMessage("error");
                            }

                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // firstLoad stays true here, so the next onResume retries with the
                            // Open event.
                            Log.e("ERROR", "Error in dd", t);
                            progressBar.setVisibility(View.INVISIBLE);
                            showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }

                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Colours the characters from start to end red and bold, then replaces noDataText's text with
     * the whole value. Example: with a 19-character prefix and the query "ab", the span runs from
     * 19 to 21 and covers only the query.
     */
    private void highlightText(String value, int start, int end) {
        Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(value);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(bold, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Hides the soft keyboard for the search box through the activity's input method service; any
     * exception, such as one from a missing activity, is only logged.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(getActivity(), searchEdit);//to hide keyboardSoft

        if (isNetworkAvailable()) {
            // Refreshes always send the Reset event with permissionCode and the hour offset,
            // whatever firstLoad is.
            loadDetails("Reset", permissionCode, "Overview",
                    0, getSession().getHourOffset());
        } else {
            showNoInternet();
        }

        // The spinner stops as soon as the request is queued, not when it finishes; the progress
        // bar shown by loadDetails marks the pending load.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returning "" discards the inserted characters, and null accepts them. Typing is therefore
     * refused until at least one row has loaded.
     */
    private InputFilter emptyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (items.size() == 0) {
                return "";//no text is changed
            }
            return null;    // keep original
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, final int count) {
        // The adapter filters on the whole query and reports how many rows match. A count of zero
        // for a non-empty query shows the no-match line. An empty query or any match hides
        // noDataText, and that also hides a no-data message.
        detailAdapter.getFilter().filter(s.toString(), (filterCount) -> {
            if (filterCount == 0 && !s.toString().equals("")) {
                String toSet = getActivityContext().getString(R.string.no_match_found_for) + " ";
                // Replaced at once by highlightText, which writes the prefix plus the query and
                // styles only the query.
                noDataText.setText(toSet);
                highlightText(toSet + s.toString(), toSet.length(), (s.length() + toSet.length()));
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    //AdapterView
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open only in the status list, not in the temperature report, and only with a
        // connection; an offline tap does nothing.
        if (!tempReport && NetworkUtils.isConnected(activity)) {
            DashboardDetailItem item = detailAdapter.getItem(position);
            if (!item.getVehicleStatus().contains("NODATA")) {
                hideKeyboard();
                // Live tracking state is reset before the new item is built, and the session
                // filter is cleared after the activity starts.
                getSession().resetLiveTracking();
                LiveTrackingItem trackingItem = new LiveTrackingItem();
                trackingItem.setVehicleNumber(item.getVehicleNumber());
                trackingItem.setVehicleId(item.getVehicleId());
                trackingItem.setLat(Double.parseDouble(item.getLat()));
                trackingItem.setLon(Double.parseDouble(item.getLon()));
                trackingItem.setInsertedTime(item.getDataReceiveTime());
                trackingItem.setVehicletype(item.getVehicleType());
                trackingItem.setVehiclestatus(item.getVehicleStatus());
                startActivity(new Intent(getActivityContext(), SingleVehicleActivity.class).putExtra("openTooltipModel", trackingItem));
                getSession().setFilter("");
            } else {
                showMessage(getActivityContext().getString(R.string.no_data));
            }

        }
    }

    /**
     * Attaches the row click listener only when the user's rights include 1475 or 2032. It only
     * ever adds the listener, so calling it again never removes one.
     */
    public void applyItemClickPermission(){
        if(AppConstants.userRights.contains("1475") || AppConstants.userRights.contains("2032")){
            //ITEM click access
            listView.setOnItemClickListener(this);
        }
    }

}
