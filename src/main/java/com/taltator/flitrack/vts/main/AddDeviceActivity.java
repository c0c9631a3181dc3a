/*
 * Collects the details needed to register a tracked device: its vehicle, its place in the
 * reseller, company, branch and user hierarchy, and its port assignments. Server calls fill
 * cascading dropdowns, the form is validated, and everything is sent in one save request. onCreate
 * builds the adapters, then loadInitialData fetches device models, vehicle models, resellers and
 * companies in a single call. Depending on the session role, it either fixes resellerId and
 * companyId from the first record or shows spinners for them. Selections write plain id fields
 * that the save request reads later, and picking a device model loads its port rows into a bottom
 * sheet. The session project id is shared state: it is set by the project list, sent with
 * requests, and reset to "16" on destroy and after every save outcome.
 */
package com.taltator.flitrack.vts.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.shared.network.ApiResponse;
import app.base.core.shared.network.ApiResult;
import app.base.core.shared.network.ResponseCache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import butterknife.ButterKnife;

import io.reactivex.Observer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taltator.flitrack.vts.adapters.DeviceModelAdapter;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.adapters.SpinnerItemAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.flitrack.vts.models.TimeZoneBean;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LockableBottomSheetBehavior;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for spinner selections, clicks, dropdown picks, text changes
 * and focus, so each handler tells its sources apart by view id.
 */
public class AddDeviceActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, View.OnFocusChangeListener {
    /**
     * Drives the port specification sheet; with a peek height of 0 the collapsed state hides the
     * sheet completely.
     */
    private BottomSheetBehavior portSheetBehavior;
    private PortAllocationAdapter portAllocationAdapter;
    /**
     * Rows from the latest port specification response. An empty list means the chosen model has
     * no port data, which the port button checks before opening the sheet.
     */
    private ArrayList<PortAllocationItem> portAllocationItems;
    /**
     * Kept as a string; it starts from the session and is later replaced either from the first
     * RESELLERDATA record or by the reseller spinner. It is sent with the company, device model,
     * user, theme and save requests.
     */
    private String resellerId;
    /**
     * All default to 0. The "Select" and "Add new" placeholders also carry id 0, so a 0 here also
     * results from choosing a placeholder.
     */
    private int companyId, branchId, userId, userGroupId, deviceModelId, vehicleModelId, themeId;
    private Context context;
    AppCompatAutoCompleteTextView actDeviceModel;
    Button btnPort, btnCancel;
    ImageView imgSelectPort, imgBlur;
    AppCompatSpinner spReseller, spCompany, spBranch, spUser, spUserGroup, spVehicleModel, spTheme, spTimeZone;
    PasswordEditText edLoginId, edPassword, edCompany, edBranch, edExpireDate, edReTypePassword;
    AppCompatEditText edMobileNumber, edSimNumber, edImei;
    PasswordEditText edVehicleName, edVehicleNumber;
    RecyclerView rvPortAllocation;
    Toolbar tbPortAllocation;
    private SpinnerItemAdapter resellerAdapter, companyAdapter, branchAdapter, userAdapter, themeAdapter, userGroupAdapter, vehicleModelAdapter, timeZoneAdapter;
    private SpinnerItemAdapter projectAdapter;
    private DeviceModelAdapter deviceModelAdapter;
    ViewGroup panelReseller, panelCompany, panelCompanyName, panelBranchName, panelExpireDate, panelAddUser;
    /**
     * Updated from the save response; it decides whether the English error text is shown.
     */
    private String language = "en";
    /**
     * Name of the model last picked from the dropdown. Save and the port button compare it with
     * the typed text, so text that was typed but never picked from the list is rejected.
     */
    private String selectedDeviceModelName = "";
    private Calendar calendar;
    private SimpleDateFormat displayDateFormat, apiDateFormat;
    /**
     * API-formatted expiry date. It stays null while the licence box is unchecked and is sent to
     * the server as it is.
     */
    private String expireDate;
    AppCompatCheckBox chVehicleLicence;
    Toolbar toolbar;
    NestedScrollView scrollView;
    AppCompatSpinner spProjectClassification;
    LinearLayout panelProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so there is a view hierarchy to bind
        // against.
        setContentView(R.layout.add_device_activity);
        context = this;
        ButterKnife.bind(this);
        // This calendar is the starting day for the expiry date picker and holds the last picked
        // day.
        calendar = AppUtils.getCalendar(this);
        calendar = AppUtils.getCalendar(this);
        // Characters that are not letters are copied literally by SimpleDateFormat, so a picked
        // day formats as its yyyy-MM-dd followed by the fixed text 00:00:00.
        apiDateFormat = AppUtils.getDateFormat(this, "yyyy-MM-dd 00:00:00");
        // The on-screen date uses the pattern stored in the session, so the shown text and the
        // sent value can differ in format.
        displayDateFormat = AppUtils.getDateFormat(this, getSession().getDateFormat());

        // The sheet's behavior is read from the view in the layout; the callback keeps the
        // toolbar, blur and port count in step with the sheet's state.
        portSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.view_port_specification));
        portSheetBehavior.setPeekHeight(0);
        portSheetBehavior.addBottomSheetCallback(new BottomSheetStateCallback());
        tbPortAllocation.setTitle(getString(R.string.port_specification));
        setupViews();
        setupListeners();
        setToolbarTitle(getString(R.string.add_device));
        resellerAdapter = new SpinnerItemAdapter(this);
        branchAdapter = new SpinnerItemAdapter(this);
        companyAdapter = new SpinnerItemAdapter(this);
        themeAdapter = new SpinnerItemAdapter(this);
        userAdapter = new SpinnerItemAdapter(this);
        userGroupAdapter = new SpinnerItemAdapter(this);
        vehicleModelAdapter = new SpinnerItemAdapter(this);
        timeZoneAdapter = new SpinnerItemAdapter(this);
        projectAdapter = new SpinnerItemAdapter(this);
        deviceModelAdapter = new DeviceModelAdapter(this);
        portAllocationAdapter = new PortAllocationAdapter(this, false);
        portAllocationItems = new ArrayList<>();

        spReseller.setAdapter(resellerAdapter);
        spCompany.setAdapter(companyAdapter);
        spBranch.setAdapter(branchAdapter);
        spUser.setAdapter(userAdapter);
        spTheme.setAdapter(themeAdapter);
        spTimeZone.setAdapter(timeZoneAdapter);
        spUserGroup.setAdapter(userGroupAdapter);
        spVehicleModel.setAdapter(vehicleModelAdapter);

        // A threshold of 1 lets the model dropdown start filtering after a single typed character.
        actDeviceModel.setThreshold(1);
        actDeviceModel.setAdapter(deviceModelAdapter);
        spProjectClassification.setAdapter(projectAdapter);
        rvPortAllocation.setAdapter(portAllocationAdapter);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Clearing the model text through this watcher also empties the port rows and resets the
        // button count.
        actDeviceModel.addTextChangedListener(this);
        actDeviceModel.setOnFocusChangeListener(this);
        Log.e("AddDevice", getSession().getResellerId() + "  : ResellerId");
        resellerId = getSession().getResellerId();
        // Shows the port button as the label followed by "(0)" before any model is picked.
        updatePortButton(0);

        // finish() does not end onCreate, so the project reset and loadProjects below still run;
        // loadProjects makes its own network check.
        if (isNetworkAvailable()) {
            loadInitialData();
            loadTimeZones();
        } else {
            showMessage(getString(R.string.no_internet));
            finish();
        }
        // loadInitialData has already read the session project id while building its request, so
        // that call uses whatever value the session held before this reset.
        getSession().setProjectId("16");
        loadProjects();
    }

    @Override
    protected void onDestroy() {
        // Puts the session project id back to "16" so a project chosen on this screen is not left
        // in the session once the screen closes.
        getSession().setProjectId("16");
        super.onDestroy();
    }

    /**
     * Lists the companies of the current resellerId. On success the data array is turned into text
     * and handed to populateCompanies, which adds the two placeholder entries.
     */
    private void loadCompanies() {
        showProgress(true);
        getApiService().getCompany("getCompany", getSession().getUserId(), String.valueOf(resellerId)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Any exception while reading the body is only printed, so the user sees no
                // message in that case.
                try {
                    showProgress(false);
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.status.equals("SUCCESS")) {
                            String jsonStr = apiResponse.data.toString();
                            populateCompanies(jsonStr);
                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } else
                        showMessage(getString(R.string.oops_something_wrong_server));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Reloads the device model dropdown for the chosen reseller. populateDeviceModels also clears
     * the typed model text, which in turn empties the port rows through onTextChanged.
     */
    private void loadDeviceModels() {
        showProgress(true);
        getApiService().fetch("getGPSDeviceModel", resellerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                try {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.status.equals("SUCCESS")) {
                            String jsonStr = apiResponse.data.toString();
                            populateDeviceModels(jsonStr);

                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } else
                        showMessage(getString(R.string.oops_something_wrong_server));
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * One combined request returns device models, resellers, vehicle models and companies as
     * nested arrays inside the first record. The call runs on the io scheduler and delivers to the
     * main thread, because onNext touches views.
     */
    private void loadInitialData() {
        showProgress(true);
        getApiService().request("getGpsDeviceResellerDeviceModelVehicleModel", getSession().getUserId(), getSession().getResellerId(), "Open", "1131", "Detail", 0, getSession().getProjectId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<ApiResponse>() {

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        showProgress(false);
                        try {
                            if (apiResponse != null) {
                                if (apiResponse.status.equals("SUCCESS")) {
                                    if (apiResponse.data.size() > 0) {
                                        JsonObject record = apiResponse.data.get(0);
                                        // Each nested array is turned back into JSON text here and
                                        // parsed again with org.json by the populate methods. A
                                        // missing key throws, and the catch below handles it.
                                        String deviceModelJson = record.get("DEVICEMODELDATA").toString();
                                        String resellersJson = record.get("RESELLERDATA").toString();
                                        String vehicleModelJson = record.get("VEHICLEMODELDATA").toString();
                                        String companiesJson = record.get("COMPANYDATA").toString();
                                        populateDeviceModels(deviceModelJson);
                                        populateVehicleModels(vehicleModelJson);
                                        if (resellersJson != null) {
                                            // Reseller and company admin roles do not pick a
                                            // reseller: the first reseller record sets resellerId
                                            // and themes load for it. Every other role gets the
                                            // reseller and company panels and fills the reseller
                                            // spinner.
                                            if (getSession().getUserRole().equals("reseller") || getSession().getUserRole().equals("company admin")) {
                                                JSONObject object = new JSONArray(resellersJson).getJSONObject(0);
                                                resellerId = object.getString("RESELLERID");
                                                loadThemes();
                                            } else {
                                                panelReseller.setVisibility(View.VISIBLE);
                                                panelCompany.setVisibility(View.VISIBLE);
                                                populateResellers(resellersJson);
                                            }
                                        }

                                        if (companiesJson != null) {
                                            // A company admin is tied to the first company record,
                                            // so its branches and users load at once. Other roles
                                            // pick from the company spinner, which includes the
                                            // "Add new" entry.
                                            if (getSession().getUserRole().equals("company admin")) {
                                                JSONObject object = new JSONArray(companiesJson).getJSONObject(0);
                                                companyId = object.getInt("COMPANYID");
                                                loadLocations();
                                                loadUsers();
                                            } else {
                                                panelCompany.setVisibility(View.VISIBLE);
                                                populateCompanies(companiesJson);
                                            }
                                        }
                                    }
                                } else
                                    showMessage(getString(R.string.oops_something_wrong_server));
                            } else
                                showMessage(getString(R.string.oops_something_wrong_server));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showMessage("error");
                        }
                        // Listeners are attached at the end of onNext whether or not parsing
                        // succeeded, so selections only reach onItemSelected after this first
                        // load. If the request fails, onError runs and they are never attached.
                        // The time zone spinner gets no listener; its selection is read directly
                        // at save time.
                        spReseller.setOnItemSelectedListener(AddDeviceActivity.this);
                        spCompany.setOnItemSelectedListener(AddDeviceActivity.this);
                        spBranch.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUser.setOnItemSelectedListener(AddDeviceActivity.this);
                        spTheme.setOnItemSelectedListener(AddDeviceActivity.this);
                        spUserGroup.setOnItemSelectedListener(AddDeviceActivity.this);
                        spVehicleModel.setOnItemSelectedListener(AddDeviceActivity.this);
                        actDeviceModel.setOnItemClickListener(AddDeviceActivity.this);
                        // A plain click on the model field goes to onClick, which only acts on the
                        // save button, so the click itself does nothing there.
                        actDeviceModel.setOnClickListener(AddDeviceActivity.this);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        showMessage(getString(R.string.oops_something_wrong_server));
                    }

                    @Override
                    public void onComplete() {
                        showProgress(false);
                    }
                });
    }

    /**
     * Rebuilds the branch spinner for companyId without a progress indicator. Example: a company
     * with two locations gives four entries, "Select", "Add new" and then the two locations at
     * positions 2 and 3.
     */
    private void loadLocations() {
        getApiService().request("getLocation", companyId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                try {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.status.equals("SUCCESS")) {
                            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                            items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
                            items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.add_new)));
                            if (apiResponse.data.size() > 0) {
                                for (int i = 0; i < apiResponse.data.size(); i++) {
                                    JsonObject record = apiResponse.data.get(i);
                                    items.add(new AddDeviceSpinnerItem(record.get("LOCATIONID").getAsInt(), record.get("LOCATIONNAME").getAsString()));
                                }
                            }
                            branchAdapter.setItems(items);
                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } else
                        showMessage(getString(R.string.oops_something_wrong_server));
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Users are filtered by the current resellerId, companyId and branchId. A company change resets
     * branchId to 0, so users are asked for the whole new company.
     */
    private void loadUsers() {
        try {
            // Users get only a "Select" placeholder and no "Add new" entry, because the form has
            // no field for creating a user.
            getApiService().query("getUsers", resellerId, companyId, branchId).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                items.add(new AddDeviceSpinnerItem(0, getString(R.string.select)));
                                for (int i = 0; i < apiResponse.data.size(); i++) {
                                    JsonObject record = apiResponse.data.get(i);
                                    items.add(new AddDeviceSpinnerItem(record.get("USERID").getAsInt(), record.get("USERNAME").getAsString()));
                                }
                                userAdapter.setItems(items);
                            } else
                                showMessage(getString(R.string.oops_something_wrong_server));
                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } catch (Exception ex) {
                        showMessage("error");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showMessage(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Themes for the current resellerId have no placeholder, so the first real theme is what the
     * spinner shows. The list is replaced only when the response has records; an empty result
     * keeps the previous themes.
     */
    private void loadThemes() {
        getApiService().request("getVTSTheme", resellerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                try {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.status.equals("SUCCESS")) {
                            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                            if (apiResponse.data.size() > 0) {
                                for (int i = 0; i < apiResponse.data.size(); i++) {
                                    JsonObject record = apiResponse.data.get(i);
                                    items.add(new AddDeviceSpinnerItem(record.get("THEMEID").getAsInt(), record.get("THEMENAME").getAsString()));
                                }
                                themeAdapter.setItems(items);
                            }
                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } else
                        showMessage(getString(R.string.oops_something_wrong_server));
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Maps a spinner to its adapter so onClick can compare the selected entry's name. Any id not
     * listed, sp_vehicle_model included, falls through to the vehicle model adapter. Names are
     * compared rather than ids because both placeholders share id 0.
     */
    private String getItemName(Spinner spinner, int pos) {
        SpinnerItemAdapter adapter;
        switch (spinner.getId()) {
            case R.id.sp_branch:
                adapter = branchAdapter;
                break;
            case R.id.sp_company:
                adapter = companyAdapter;
                break;
            case R.id.sp_reseller:
                adapter = resellerAdapter;
                break;
            case R.id.sp_user:
                adapter = userAdapter;
                break;
            case R.id.sp_project_clasification:
                adapter = projectAdapter;
                break;
            default:
                adapter = vehicleModelAdapter;
        }
        return adapter.getItem(pos).getName();
    }

    /**
     * Selects the first entry whose id is 0 and stops there. If no entry has id 0, the current
     * selection stays as it is. For time zones the id is the zone value, so the first zone whose
     * value is 0 becomes the default.
     */
    private void selectDefaultItem(Spinner spinner) {
        SpinnerItemAdapter adapter = (SpinnerItemAdapter) spinner.getAdapter();
        ArrayList<AddDeviceSpinnerItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            AddDeviceSpinnerItem item = items.get(i);
            if (item.getId() == 0) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setToolbarHidden(boolean state) {
        // GONE also removes the toolbar from layout, giving the expanded sheet the full height.
        toolbar.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    private void updatePortButton(int count) {
        // Example: a count of 3 shows the port specification label followed by "(3)".
        btnPort.setText(getString(R.string.port_specification).concat("(" + count).concat(")"));
    }

    /**
     * Takes the device model id as text. Old rows are cleared only when the response has records,
     * and each record becomes a PortAllocationItem whose spinner starts with a "Select" entry.
     * Example: a record with two ports gives a three-entry port spinner.
     */
    private void loadPortSpecification(String id) {
        showProgress(true);
        getApiService().query("getPortSpecification", id).enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                showProgress(false);
                try {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        if (apiResponse.status.equals("SUCCESS")) {
                            if (apiResponse.data.size() > 0) {
                                if (portAllocationItems.size() > 0) {
                                    portAllocationItems.clear();
                                    portAllocationAdapter.clear();
                                }
                                for (int i = 0; i < apiResponse.data.size(); i++) {
                                    JsonObject record = apiResponse.data.get(i);
                                    int portSpecId = record.get("MODELPORTSPECIFICATIONID").getAsInt();
                                    String propertyName = record.get("PROPERTYNAME").getAsString();
                                    String propertyCategory = record.get("PROPERTYCATEGORY").getAsString();
                                    ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                    items.add(new AddDeviceSpinnerItem(0, getString(R.string.select)));
                                    JsonArray portArr = record.get("PORTALLOCATIONDATA").getAsJsonArray();
                                    for (int j = 0; j < portArr.size(); j++) {
                                        JsonObject portRecord = portArr.get(j).getAsJsonObject();
                                        int portId = portRecord.get("PORTALLOCATIONID").getAsInt();
                                        String portName = portRecord.get("PORTNAME").getAsString();
                                        items.add(new AddDeviceSpinnerItem(portId, portName));
                                    }
                                    portAllocationItems.add(new PortAllocationItem(portSpecId, propertyName, propertyCategory, items));
                                }
                                // The toolbar is hidden and the adapter filled before the sheet
                                // expands, so the sheet opens already showing the new rows.
                                setToolbarHidden(true);
                                portAllocationAdapter.setItems(portAllocationItems);
                                portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        } else
                            showMessage(getString(R.string.oops_something_wrong_server));
                    } else
                        showMessage(getString(R.string.oops_something_wrong_server));
                } catch (Exception ex) {
                    showMessage("error");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                showProgress(false);
                showMessage(getString(R.string.oops_something_wrong_server));
            }
        });
    }

    /**
     * Placeholders come first: "Select" at position 0 and "Add new" at position 1, both with id 0.
     * The companies follow. If parsing fails, the adapter keeps its previous entries.
     */
    private void populateCompanies(String jsonStr) {
        ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.add_new)));
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                items.add(new AddDeviceSpinnerItem(object.getInt("COMPANYID"), object.getString("COMPANYNAME")));
            }
            companyAdapter.setItems(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The adapter is cleared before parsing, so bad JSON leaves the dropdown empty. No placeholder
     * is added, since this list backs an autocomplete field rather than a spinner.
     */
    private void populateDeviceModels(String jsonStr) {
        if (jsonStr != null) {
            deviceModelAdapter.clearItems();
            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(jsonStr);
                items.clear();
                // Clearing the text fires onTextChanged with an empty string, which empties the
                // port rows and resets the button count to 0.
                if (actDeviceModel.getText().length() > 0)
                    actDeviceModel.setText(null);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    items.add(new AddDeviceSpinnerItem(object.getInt("DEVICEMODELID"), object.getString("DEVICEMODEL")));
                }
                deviceModelAdapter.setItems(items);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resellers get a "Select" placeholder only, because a device cannot create a new reseller.
     */
    private void populateResellers(String jsonStr) {
        ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
        items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                items.add(new AddDeviceSpinnerItem(object.getInt("RESELLERID"), object.getString("RESELLERNAME")));
            }
            resellerAdapter.setItems(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A "Select" entry with id 0 leads the list, so an untouched vehicle model spinner leaves
     * vehicleModelId at 0, and onClick rejects it by name.
     */
    private void populateVehicleModels(String jsonStr) {
        if (jsonStr != null) {
            vehicleModelAdapter.clear();
            ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
            items.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    items.add(new AddDeviceSpinnerItem(object.getInt("VEHICLEMODELID"), object.getString("VEHICLEMODEL")));
                }
                vehicleModelAdapter.setItems(items);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Shows the project list. Exactly one project is written straight into the session and the
     * panel stays hidden. Several projects fill the spinner and show the panel. No projects, or a
     * non-success status, hides the panel and keeps the session value set in onCreate.
     */
    public void loadProjects() {
        if (isNetworkAvailable()) {
            showProgress(true);
            getApiService().observe("getVTSProjectData", getSession().getUserId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResult<ArrayList<ProjectFilterItem>>>() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(ApiResult<ArrayList<ProjectFilterItem>> projects) {
                            showProgress(false);
                            if (projects.getStatus().equals("SUCCESS") && projects.getData().size() != 0) {
                                if (projects.getData().size() == 1) {
                                    getSession().setProjectId(projects.getData().get(0).getProjectId());
                                    panelProject.setVisibility(View.GONE);
                                } else {
                                    ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                    for (ProjectFilterItem item : projects.getData()) {
                                        // Project ids arrive as strings and are parsed to int for
                                        // the spinner item. The selected item's id is later turned
                                        // back into a string for the session.
                                        items.add(new AddDeviceSpinnerItem(Integer.parseInt(item.getProjectId()), item.getProjectName()));
                                    }
                                    projectAdapter.setItems(items);
                                    panelProject.setVisibility(View.VISIBLE);
                                }
                            } else {
                                panelProject.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgress(false);
                            showError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            showNoInternet();
        }
    }

    /**
     * Fills the time zone spinner without a progress indicator. The zone value becomes the item
     * id, which the save request sends as text.
     */
    public void loadTimeZones() {
        if (isNetworkAvailable()) {
            getApiService().request("getTimeZoneData")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.SingleObserver<ApiResult<ArrayList<TimeZoneBean>>>() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(ApiResult<ArrayList<TimeZoneBean>> times) {
                            if (times.isSuccess()) {
                                ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
                                // With an empty list the adapter is left untouched, and no default
                                // is selected.
                                if (times.getData().size() > 0) {
                                    for (TimeZoneBean item : times.getData()) {
                                        items.add(new AddDeviceSpinnerItem(item.getTimezoneValue(), item.getTimezoneName()));
                                    }
                                    timeZoneAdapter.setItems(items);
                                    selectDefaultItem(spTimeZone);
                                }
                            } else {
                                showError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showError();
                        }
                    });
        } else {
            showMessage(getString(R.string.no_internet));
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden first. An open port sheet is collapsed instead of leaving the
        // screen, and that collapse runs the sheet callback, which restores the toolbar and
        // refreshes the port count.
        AppUtils.hideKeyboard(this, edSimNumber);
        if (portSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            portSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unchecking the licence box clears both the API and display dates and hides the panel. It
     * also swaps in a fresh calendar, so the previously picked day is dropped and expireDate is
     * sent as null.
     */
    void onChekedVehicleLicence(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            panelExpireDate.setVisibility(View.VISIBLE);
        } else {
            expireDate = null;
            edExpireDate.setText(null);
            panelExpireDate.setVisibility(View.GONE);
            calendar = AppUtils.getCalendar(this);
        }
    }

    /**
     * Only the save button is handled here. Checks run in a fixed order and the first failure
     * shows its message and returns: reseller, company, new company name, branch, new branch name,
     * vehicle number, vehicle name, vehicle model, SIM, IMEI, model text, picked model, and expiry
     * date.
     */
    @Override
    public void onClick(View v) {
        try {
            String message;
            if (v.getId() == R.id.btn_save) {
                // The reseller check applies only when its panel is visible; for reseller and
                // company admin roles resellerId was fixed during the initial load.
                if (panelReseller.getVisibility() == View.VISIBLE && getItemName(spReseller, spReseller.getSelectedItemPosition()).equals(getResources().getString(R.string.select))) {
                    message = getString(R.string.select_reseller);
                    AppUtils.showSnackbar(v, message);
                    return;
                } else if (panelCompany.getVisibility() == View.VISIBLE && getItemName(spCompany, spCompany.getSelectedItemPosition()).equals(getResources().getString(R.string.select))) {
                    message = getString(R.string.select_company);
                    AppUtils.showSnackbar(v, message);
                    return;
                } else if (panelCompany.getVisibility() == View.VISIBLE && getItemName(spCompany, spCompany.getSelectedItemPosition()).equals(getResources().getString(R.string.add_new)) && !AppUtils.validateField(edCompany, getString(R.string.enter_company_name), v))
                    return;
                else if (getItemName(spBranch, spBranch.getSelectedItemPosition()).equals(getResources().getString(R.string.select))) {
                    message = getString(R.string.select_branch);
                    AppUtils.showSnackbar(v, message);
                    return;
                } else if (getItemName(spBranch, spBranch.getSelectedItemPosition()).equals(getResources().getString(R.string.add_new)) && !AppUtils.validateField(edBranch, getString(R.string.enter_branch_name), v))
                    return;
                else if (!AppUtils.validateField(edVehicleNumber, getString(R.string.enter_vehicle_number), v))
                    return;
                else if (!AppUtils.validateField(edVehicleName, getString(R.string.enter_vehicle_name), v))
                    return;
                else if (getItemName(spVehicleModel, spVehicleModel.getSelectedItemPosition()).equals(getResources().getString(R.string.select))) {
                    message = getString(R.string.select_vehicle_model);
                    AppUtils.showSnackbar(v, message);
                    return;
                } else if (!AppUtils.validateField(edSimNumber, getString(R.string.enter_valid_sim_number), v))
                    return;
                else if (!AppUtils.validateField(edImei, getString(R.string.enter_imei_number), v))
                    return;
                else if (!AppUtils.validateField(actDeviceModel, getString(R.string.select_device_model), v))
                    return;
                else if (!selectedDeviceModelName.equals(actDeviceModel.getText().toString().trim())) {
                    AppUtils.showToast(context, getString(R.string.select_device_model));
                    return;
                } else if (chVehicleLicence.isChecked() && Objects.requireNonNull(edExpireDate.getText()).toString().trim().equals("")) {
                    showMessage(getString(R.string.select_expire_date));
                    return;
                }
                // requireNonNull throws when a field returns null text; the outer catch then shows
                // "error" and nothing is sent.
                String branchName = Objects.requireNonNull(edBranch.getText()).toString().trim();
                String companyName = Objects.requireNonNull(edCompany.getText()).toString().trim();
                String loginId = Objects.requireNonNull(edLoginId.getText()).toString().trim();
                String password = Objects.requireNonNull(edPassword.getText()).toString().trim();
                String phone = Objects.requireNonNull(edMobileNumber.getText()).toString().trim();
                String vehicleNum = Objects.requireNonNull(edVehicleNumber.getText()).toString().trim();
                String vehicleName = Objects.requireNonNull(edVehicleName.getText()).toString().trim();
                String sim = Objects.requireNonNull(edSimNumber.getText()).toString().trim();
                String IMEI = Objects.requireNonNull(edImei.getText()).toString().trim();
                // The selected time zone's id is sent as text, for example an id of 330 becomes
                // "330".
                String timeZone = String.valueOf(timeZoneAdapter.getItem(spTimeZone.getSelectedItemPosition()).getId());

                // The project spinner's choice goes into the session only when its panel is shown.
                // Otherwise the session keeps the single project from loadProjects or the "16" set
                // in onCreate.
                if (panelProject.getVisibility() == View.VISIBLE) {
                    getSession().setProjectId(projectAdapter.getItem(spProjectClassification.getSelectedItemPosition()).getId()+"");
                }
                Log.e("project", getSession().getProjectId());
                // The shared response cache is cleared before the request and cleared again in
                // every outcome below.
                ResponseCache.cache = null;
                if (isNetworkAvailable()) {
                    showProgress(true);
                    // Arguments are positional. companyId and branchId are 0 when "Add new" was
                    // chosen, and the typed company and branch names are sent in every case. The
                    // session project id appears twice in the list.
                    getApiService().request("setAddDeviceData", resellerId, companyId, companyName, branchId,
                            branchName, userId, loginId, password, phone, themeId, userGroupId,
                            vehicleNum, vehicleName, vehicleModelId, sim, IMEI, deviceModelId, getSession().getProjectId(), expireDate, portAllocationAdapter.getSelectedPorts(), timeZone, "Insert", "1131", "Detail", 0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            try {
                                showProgress(false);
                                ApiResponse apiResponse = response.body();
                                if (apiResponse != null) {
                                    // The language returned by the server decides which error text
                                    // is shown below.
                                    if (apiResponse.language != null)
                                        language = apiResponse.language;
                                    // On success the caller receives RESULT_OK and the screen
                                    // closes. Every other path stays open so the form can be
                                    // corrected.
                                    if (apiResponse.status.equals("SUCCESS")) {
                                        getSession().setProjectId("16");
                                        ResponseCache.cache = null;
                                        showMessage(getString(R.string.success));
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        getSession().setProjectId("16");
                                        ResponseCache.cache = null;
                                        String errorMessage = apiResponse.message;
                                        // The English text replaces the default message only when
                                        // the language is English and the server supplied that
                                        // text.
                                        if (AppUtils.isEnglish(language) && apiResponse.englishMessage != null)
                                            errorMessage = apiResponse.englishMessage;
                                        showMessage(errorMessage);
                                    }
                                } else {
                                    getSession().setProjectId("16");
                                    ResponseCache.cache = null;
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            showProgress(false);
                            showMessage(getString(R.string.oops_something_wrong_server));
                            getSession().setProjectId("16");
                            ResponseCache.cache = null;
                        }
                    });
                } else {
                    showNoInternet();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("e", ex.getLocalizedMessage(), ex);
            showMessage("error");
        }
    }

    /**
     * Closes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
     */
    public void onClickCancel() {
        finish();
    }

    /**
     * The picker opens on the calendar's current day, which is either the last picked day or the
     * fresh calendar set when the box was unchecked. The chosen day is kept in two formats: one
     * for the API and one for the screen.
     */
    void onClickExpireDate(View view) {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, month, day) -> {
            // DatePickerDialog reports the month zero-based, the same as Calendar.MONTH, so it is
            // stored without adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            expireDate = apiDateFormat.format(calendar.getTime());
            edExpireDate.setText(displayDateFormat.format(calendar.getTime()));
            Log.e("Seeeeee", expireDate);
        }, y, m, d);

        // Passing the dialog itself as the listener keeps its own positive-button handling, which
        // calls the date set callback above. Only the button label changes.
        datePickerDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        // A null listener still dismisses the dialog when the negative button is tapped, and
        // leaves the date unchanged.
        datePickerDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (android.content.DialogInterface.OnClickListener) null);
        datePickerDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.sp_reseller: {
                // The id becomes a string, so picking "Select" sets resellerId to "0" while the
                // dependent lists are still cleared.
                resellerId = resellerAdapter.getItem(pos).getId() + "";
                String selectionName = resellerAdapter.getItem(pos).getName();
                branchAdapter.clear();
                userAdapter.clearSelection();
                companyAdapter.clear();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                spCompany.setSelection(0);
                userGroupAdapter.resetItems();
                // Data loads only for a real reseller. Offline, the spinner is moved back to its
                // "Select" entry and nothing is fetched.
                if (!selectionName.equals(getResources().getString(R.string.select))) {
                    if (NetworkUtils.isConnected(context)) {
                        loadCompanies();
                        loadDeviceModels();
                        loadThemes();
                    } else {
                        AppUtils.showToast(context, getString(R.string.internet_connection_not_available));
                        spReseller.setSelection(0);
                    }
                }
            }
            break;

            case R.id.sp_company: {
                String selectedName = companyAdapter.getItem(pos).getName();
                // Both placeholders have id 0, so "Select" and "Add new" each leave companyId at
                // 0.
                companyId = companyAdapter.getItem(pos).getId();
                branchId = 0;
                branchAdapter.clear();
                userAdapter.clearSelection();
                spBranch.setSelection(0);
                spUser.setSelection(0);
                if (selectedName.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    panelCompanyName.setVisibility(View.GONE);
                } else if (selectedName.equalsIgnoreCase(getResources().getString(R.string.add_new))) {
                    panelCompanyName.setVisibility(View.VISIBLE);
                    // A new company has no branches yet: its branch is picked as "Add new".
                    ArrayList<AddDeviceSpinnerItem> heads = new ArrayList<>();
                    heads.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.select)));
                    heads.add(new AddDeviceSpinnerItem(0, getResources().getString(R.string.add_new)));
                    branchAdapter.setItems(heads);
                } else {
                    // An existing company loads its branches and users. Offline, the spinner
                    // returns to "Select" instead.
                    panelCompanyName.setVisibility(View.GONE);
                    if (NetworkUtils.isConnected(context)) {
                        loadLocations();
                        loadUsers();
                    } else {
                        AppUtils.showToast(context, getString(R.string.internet_connection_not_available));
                        spCompany.setSelection(0);
                    }
                }
            }
            break;
            case R.id.sp_branch: {
                String branchName = branchAdapter.getItem(pos).getName();
                // Both branch placeholders give branchId 0. "Add new" shows the branch name field
                // and returns early so the field stays visible; any other entry hides it.
                branchId = branchAdapter.getItem(pos).getId();
                if (branchName.equalsIgnoreCase(getResources().getString(R.string.select)))
                    spBranch.setSelection(0);
                else if (branchName.equalsIgnoreCase(getResources().getString(R.string.add_new))) {
                    panelBranchName.setVisibility(View.VISIBLE);
                    return;
                }
                panelBranchName.setVisibility(View.GONE);
            }
            break;

            case R.id.sp_user: {
                String selName = userAdapter.getItem(pos).getName();
                // The "Select" entry maps to 0, the same value its id already carries.
                if (selName.equalsIgnoreCase(getResources().getString(R.string.select)))
                    userId = 0;
                else
                    userId = userAdapter.getItem(pos).getId();
            }
            break;

            case R.id.sp_theme: {
                themeId = themeAdapter.getItem(pos).getId();
            }
            break;

            case R.id.sp_user_group: {
                userGroupId = userGroupAdapter.getItem(pos).getId();
            }
            break;

            case R.id.sp_vehicle_model: {
                // Vehicle model "Select" leaves 0 here; onClick blocks the save by checking the
                // entry's name.
                vehicleModelId = vehicleModelAdapter.getItem(pos).getId();
            }
            break;

            case R.id.sp_project_clasification: {
                // The chosen project goes into the session at once, where later requests and the
                // save read it.
                getSession().setProjectId(projectAdapter.getItem(pos).getId()+"");
            }
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this, edSimNumber);
    }

    /**
     * Showing the dropdown is posted so it runs after the current touch event. Returning false
     * leaves the touch unconsumed, so the field still handles it normally.
     */
    public boolean onTouchDeviceModel() {
        actDeviceModel.post(() -> {
            actDeviceModel.showDropDown();
            actDeviceModel.requestFocus();
        });
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (isNetworkAvailable()) {
            AddDeviceSpinnerItem item = deviceModelAdapter.getItem(pos);
            deviceModelId = item.getId();
            actDeviceModel.setText(item.getName());
            selectedDeviceModelName = item.getName();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(actDeviceModel.getWindowToken(), 0);
            loadPortSpecification(deviceModelId + "");
        } else {
            actDeviceModel.setText(null);
            showNoInternet();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            portAllocationAdapter.clear();
            portAllocationItems.clear();
            updatePortButton(0);
        }
    }

    /**
     * Tapping the select image or the blur closes the sheet and refreshes the count of chosen
     * ports. The port button opens the sheet only when the model text matches a picked model and
     * port rows exist.
     */
    void onClickPortSheet(View view) {
        switch (view.getId()) {
            case R.id.img_select_port:
            case R.id.img_blur: {
                portSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                updatePortButton(portAllocationAdapter.getSelectedCount());
            }
            break;

            case R.id.btn_port_allocation: {
                if (!selectedDeviceModelName.equals(actDeviceModel.getText().toString().trim()))
                    AppUtils.showToast(context, getString(R.string.select_device_model));
                else if (portAllocationItems.size() == 0)
                    AppUtils.showToast(context, getString(R.string.device_model_data_not_available));
                else portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean state) {
        if (state) actDeviceModel.showDropDown();
    }

    /**
     * Keeps the toolbar, blur overlay and port count in step with the sheet's state.
     */
    private class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    // On collapse the toolbar comes back, the blur is hidden and the button shows
                    // how many ports are now chosen.
                    setToolbarHidden(false);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.GONE);
                    updatePortButton(portAllocationAdapter.getSelectedCount());
                    break;

                case BottomSheetBehavior.STATE_EXPANDED:
                    setToolbarHidden(true);
                    imgBlur.animate().alpha(0.4f).setDuration(250).start();
                    imgBlur.setVisibility(View.VISIBLE);
                    // The sheet is locked only when the layout supplies the lockable behavior
                    // subclass; a plain BottomSheetBehavior is left unlocked.
                    if (portSheetBehavior instanceof LockableBottomSheetBehavior) {
                        ((LockableBottomSheetBehavior) portSheetBehavior).setLocked(true);
                    }
                    break;

                case BottomSheetBehavior.STATE_DRAGGING:
                    // dragging is not allowed; snap the sheet back open
                    portSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    }
}
