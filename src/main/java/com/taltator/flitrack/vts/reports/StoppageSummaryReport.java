/*
 * Shows a stoppage summary for each vehicle over a chosen date and time range, with a slide-in
 * filter panel of company, branch and group multi-select lists. The filter lists load from the API
 * in a cascade: branches and groups are requested only after at least one company is selected, and
 * picking a new company clears the stored branch and group ids. Item clicks write the chosen names
 * and ids into fields, and loadStopReport later reads those fields together with the two
 * calendars. The search box narrows the loaded rows through the adapter, and tapping a row opens
 * StopDetail for that vehicle.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import app.base.core.shared.network.ApiResponse;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.adapters.StopReportAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.StopReportItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StoppageSummaryReport extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound by ButterKnife.bind in onCreateView, so it stays unset until that call; initViews
     * depends on it already being bound.
     */
    @BindView(R.id.btn_branch)
    Button btnBranch;
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    /**
     * Parallel to companyNames by index, and both hold the "0"/"All" entry at index 0 once
     * loadCompanies succeeds; this list is passed to AppUtils.getCheckedIds alongside the ListView
     * whose rows are companyNames.
     */
    private ArrayList<String> companyIds;
    private ArrayList<String> companyNames;
    private ListView companyListView;
    /**
     * Built by loadBranches with the same layout as companyIds: "0" and "All" at index 0, then one
     * entry per branch row.
     */
    private ArrayList<String> branchIds;
    private ArrayList<String> branchNames;
    private View rootView;
    private ArrayList<String> groupIds;
    private ArrayList<String> groupNames;
    private ViewGroup filterPanel;
    private ArrayList<String> companyCheckedList;
    private ArrayList<String> branchCheckedList;
    private ArrayList<String> groupCheckedList;
    private Button companyButton;
    private ListView groupListView;
    private ListView stopReportList;
    private ArrayAdapter<String> listAdapter;
    private EditText searchField;
    private StopReportAdapter stopReportAdapter;
    private TextView noDataText;
    /**
     * Taken from the fragment arguments; when it is set, the filter menu is not inflated, and it
     * is sent to the stop report request.
     */
    private String vehicleId;
    private ArrayList<StopReportItem> stopReportItems;
    private Button groupButton;
    private Button applyButton;
    /**
     * Checked company names as returned by AppUtils.getCheckedNames; restoreCompanyChecks splits
     * this on commas to re-check rows after the list is rebuilt or reopened.
     */
    private String selectedCompanyNames = "";
    private String selectedGroupNames = "";
    /**
     * Group ids and company ids start null and are set back to null whenever their selection is
     * reset, so the request carries null until a list is clicked.
     */
    private String selectedGroupIds = null;
    private String selectedCompanyIds = null;
    /**
     * Cleared by both company and branch clicks, because branch choices depend on the companies
     * and group choices depend on the branches.
     */
    private String selectedBranchIds;
    /**
     * The range bounds for the report; they are updated by the date picker listeners and validated
     * by isDateRangeValid before every load except the first.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    private DateSelectListener fromDateListener, toDateListener;
    private Button fromDateButton, toDateButton;
    /**
     * dateTimeFormat gives the fixed pattern sent to the API and to StopDetail, while dateFormat
     * puts the session's date format and time format on two lines for the button labels.
     */
    private SimpleDateFormat dateTimeFormat, dateFormat;
    private String selectedBranchNames = "";
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog loadingDialog;
    private ImageView overlayView;
    private ArrayAdapter branchAdapter;
    private LinearLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before initViews, because initViews attaches listeners to lvBranch
        // and btnBranch.
        rootView = inflater.inflate(R.layout.stop_report_fragment, container, false);
        ButterKnife.bind(this, rootView);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setTitle(R.string.STOPPAGE_SUMMARY);
        initViews();
        // These two lists are created here rather than in initViews, and they must exist before
        // loadCompanies or loadGroups call the restore methods.
        companyCheckedList = new ArrayList<>();
        groupCheckedList = new ArrayList<>();
        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }
        // The first load runs only when a network is available, and it is sent with reportType
        // "Open".
        // Offline, the loading dialog that initViews showed is dismissed.
        if (isNetworkAvailable())
            loadStopReport("Open");
        else loadingDialog.dismiss();
        return rootView;
    }

    /**
     * Slides the report content sideways; callers pass the negative panel width to make room for
     * the filter panel and 0 to put it back.
     */
    public void translateMainLayout(float amount) {
        mainLayout.setTranslationX(amount);
    }


    /**
     * Called right after a filtered load is sent: it empties the rows still on screen and closes
     * the panel, while the pending response fills stopReportItems again.
     */
    private void resetFilterState() {
        stopReportItems.clear();
        if (stopReportAdapter != null)
            stopReportAdapter.notifyDataSetChanged();
        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        translateMainLayout(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A fragment opened for a single vehicle gets no filter menu, so the company, branch and
        // group filters are reachable only from the fleet-wide view.
        if (vehicleId == null) inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            AppUtils.hideKeyboard(getBaseActivity(), searchField);
            // The menu item toggles the panel. Opening it disables the company and group buttons,
            // and also Apply when no companies are loaded yet; loadCompanies re-enables them once
            // the company response has rows.
            if (filterPanel.getVisibility() == View.INVISIBLE) {
                filterPanel.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                translateMainLayout(-filterPanel.getWidth());
                if (companyIds.size() == 0) applyButton.setClickable(false);
                companyButton.setClickable(false);
                groupButton.setClickable(false);
                // Companies are fetched again on every open, so the list reflects the server and
                // the saved selection is re-applied through restoreCompanyChecks.
                loadCompanies();
            } else {
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                translateMainLayout(0);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the filter item never
        // appears.
        setHasOptionsMenu(true);
    }

    /**
     * Fetches the user's companies and rebuilds companyIds and companyNames with an "All" entry
     * first. When the response has no rows the lists and buttons are left as they were. A null
     * body or a non-SUCCESS status shows the server error message, and parsing exceptions are only
     * printed.
     */
    private void loadCompanies() {
        showProgress(true);
        try {
            getApiService().getCompany("getCompany", getSession().getUserId(), null).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        showProgress(false);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (apiResponse.data.size() > 0) {
                                    companyNames.clear();
                                    companyIds.clear();
                                    // Index 0 is reserved for the synthetic "All" row, so the real
                                    // companies start at index 1, and isAllItemsChecked relies on
                                    // this.
                                    companyIds.add("0");
                                    companyNames.add("All");
                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String companyId = record.get("COMPANYID").getAsString();
                                        String companyName = record.get("COMPANYNAME").getAsString();
                                        companyNames.add(companyName);
                                        companyIds.add(companyId);
                                    }
                                    listAdapter = new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames);
                                    companyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    companyListView.setAdapter(listAdapter);
                                    if (companyNames.size() > 0) {
                                        applyButton.setClickable(true);
                                        companyButton.setClickable(true);
                                        groupButton.setClickable(true);
                                    }
                                    // Re-checks rows whose names match the stored selection, then
                                    // sets the "All" row from whether every other row is checked;
                                    // for example, with rows All, A and B and both A and B saved,
                                    // All comes back checked.
                                    restoreCompanyChecks(selectedCompanyNames, companyListView);
                                    companyListView.setItemChecked(0, isAllItemsChecked(companyListView, companyNames));
                                }
                            } else
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                        } else
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the list fields, finds views and wires listeners. It sets the from date to 00:00:00
     * of the calendar's day and leaves the to date at the calendar's current time. It also shows
     * the loading dialog, which is dismissed by the report response or, when offline, by
     * onCreateView.
     */
    private void initViews() {

        companyIds = new ArrayList<>();
        companyNames = new ArrayList<>();
        groupIds = new ArrayList<>();
        groupNames = new ArrayList<>();
        branchCheckedList = new ArrayList<>();
        branchIds = new ArrayList<>();
        branchNames = new ArrayList<>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);
        companyButton = rootView.findViewById(R.id.btnCompany);
        groupButton = rootView.findViewById(R.id.btnGroup);
        Button filter = rootView.findViewById(R.id.btnFilterApply);
        companyListView = rootView.findViewById(R.id.lvCompany);
        groupListView = rootView.findViewById(R.id.lvGroup);
        overlayView = rootView.findViewById(R.id.iv_overlay);
        companyListView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);
        companyButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        filter.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        filterPanel = rootView.findViewById(R.id.filterPanel);
        mainLayout = rootView.findViewById(R.id.relativeStoppageMain);
        searchField = rootView.findViewById(R.id.edSearch);
        stopReportItems = new ArrayList<>();
        noDataText = rootView.findViewById(R.id.txtNoDataAvalable);
        fromDateButton = rootView.findViewById(R.id.btnFromDate);
        toDateButton = rootView.findViewById(R.id.btnToDate);
        fromCalendar = AppUtils.getCalendar(getBaseActivity());
        toCalendar = AppUtils.getCalendar(getBaseActivity());
        dateTimeFormat = AppUtils.getDateFormat(getBaseActivity(), "dd-MM-yyyy HH:mm:ss");
        dateFormat = AppUtils.getDateFormat(getBaseActivity(), getSession().getDateFormat() + "\n" + getSession().getTimeFormat());
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromDateButton.setText(dateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(dateFormat.format(toCalendar.getTime()));

        // Each picker listener writes the chosen date into its calendar and relabels its button;
        // validation happens only later, in isDateRangeValid.
        toDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toCalendar.setTime(date);
                toDateButton.setText(dateFormat.format(date));
            }
        };

        fromDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromCalendar.setTime(date);
                fromDateButton.setText(dateFormat.format(date));
            }
        };
        stopReportList = rootView.findViewById(R.id.lv_Stopreportlist);
        stopReportAdapter = new StopReportAdapter(getBaseActivity());
        stopReportList.setAdapter(stopReportAdapter);
        applyButton = rootView.findViewById(R.id.btnApply);
        searchField.addTextChangedListener(this);
        applyButton.setOnClickListener(this);
        stopReportList.setOnItemClickListener(this);
        loadingDialog = new LoadingDialog(getBaseActivity(), R.style.CustomDialogTheme);
        loadingDialog.show();

    }

    /**
     * Requests the groups for the given comma-joined company and branch ids, then makes the group
     * list the only open section and shows the rotated arrow on the group button. An empty result
     * shows a toast and clears the group lists. Exceptions show the plain "error" message.
     */
    private void loadGroups(String companyIds, String branchIds) {
        showProgress(true);
        try {
            getApiService().getGroup("getGroup", getSession().getUserId(), companyIds, branchIds).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        showProgress(false);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (apiResponse.data.size() > 0) {
                                    groupIds.clear();
                                    groupNames.clear();
                                    // As with companies, index 0 is the "All" entry with id "0",
                                    // which keeps groupIds and groupNames aligned with the list
                                    // positions.
                                    groupIds.add("0");
                                    groupNames.add("All");

                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String groupId = record.get("GROUPID").getAsString();
                                        String groupName = record.get("GROUPNAME").getAsString();
                                        companyListView.setVisibility(View.GONE);
                                        lvBranch.setVisibility(View.GONE);
                                        groupNames.add(groupName);
                                        groupIds.add(groupId);
                                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    }
                                    groupListView.setVisibility(View.VISIBLE);
                                    listAdapter = new ArrayAdapter<>(getBaseActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, groupNames);
                                    groupListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    groupListView.setAdapter(listAdapter);
                                    // The saved group names are matched by text, so a group whose
                                    // name changed on the server is no longer re-checked.
                                    if (selectedCompanyNames != null)
                                        restoreGroupChecks(selectedGroupNames, groupListView);
                                    groupListView.setItemChecked(0, isAllItemsChecked(groupListView, groupNames));
                                } else {
                                    AppUtils.showToast(getBaseActivity(), getBaseActivity().getString(R.string.no_group_available));
                                    companyListView.setVisibility(View.GONE);
                                    groupIds.clear();
                                    groupNames.clear();
                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                        } else
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        showMessage("error");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the branches for the selected company ids and opens the branch list in place of the
     * company and group lists. An empty result shows a toast at the end edge and clears the branch
     * lists, while server and parse errors show a message.
     */
    private void loadBranches(String companyIds) {
        showProgress(true);
        try {
            getApiService().getBranch("getBranch", getSession().getUserId(), companyIds).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        ApiResponse apiResponse = response.body();
                        showProgress(false);

                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (apiResponse.data.size() > 0) {
                                    branchIds.clear();
                                    branchNames.clear();
                                    branchIds.add("0");
                                    branchNames.add("All");

                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String branchId = record.get("branch_id").getAsString();
                                        String branchName = record.get("branch_name").getAsString();
                                        companyListView.setVisibility(View.GONE);
                                        groupListView.setVisibility(View.GONE);
                                        // keep duplicate branch names distinct
                                        if (branchNames.contains(branchName)) branchName = branchName + " ";
                                        branchNames.add(branchName);
                                        branchIds.add(branchId);
                                        lvBranch.setVisibility(View.VISIBLE);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    }
                                    // Uses the inherited context rather than getBaseActivity, and
                                    // a custom row layout whose text view must have the id text1
                                    // for ArrayAdapter to fill it.
                                    branchAdapter = new ArrayAdapter<>(context, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);
                                    lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvBranch.setAdapter(branchAdapter);
                                    if (selectedCompanyNames != null)
                                        restoreBranchChecks(selectedBranchNames, lvBranch);
                                    lvBranch.setItemChecked(0, isAllItemsChecked(lvBranch, branchNames));
                                } else {
                                    Toast toast = Toast.makeText(context, context.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.END, 50, 0);
                                    toast.show();
                                    branchIds.clear();
                                    branchNames.clear();
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else
                                showMessage(context.getString(R.string.oops_something_wrong_server));
                        } else
                            showMessage(context.getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("error");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    showMessage(context.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces branchCheckedList with the comma-split saved names and sets every row's check from
     * exact name equality, so unmatched rows are unchecked. A null string leaves the existing
     * checks untouched.
     */
    public void restoreBranchChecks(String items, ListView checkList) {
        branchCheckedList.clear();
        if (items != null) {
            branchCheckedList.addAll(Arrays.asList(items.split(",")));
            int count = checkList.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String currentItem = (String) checkList.getAdapter().getItem(i);
                if (branchCheckedList.contains(currentItem))
                    checkList.setItemChecked(i, true);
                else checkList.setItemChecked(i, false);
            }
        }
    }

    /**
     * Same matching as restoreBranchChecks, but it keeps its results in groupCheckedList.
     */
    public void restoreGroupChecks(String items, ListView checkList) {
        groupCheckedList.clear();
        if (items != null) {
            groupCheckedList.addAll(Arrays.asList(items.split(",")));
            int count = checkList.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String currentItem = (String) checkList.getAdapter().getItem(i);
                if (groupCheckedList.contains(currentItem))
                    checkList.setItemChecked(i, true);
                else checkList.setItemChecked(i, false);
            }
        }
    }

    /**
     * Same matching as restoreBranchChecks, but it keeps its results in companyCheckedList.
     */
    public void restoreCompanyChecks(String items, ListView checkList) {
        companyCheckedList.clear();
        if (items != null) {
            companyCheckedList.addAll(Arrays.asList(items.split(",")));
            int count = checkList.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String currentItem = (String) checkList.getAdapter().getItem(i);
                if (companyCheckedList.contains(currentItem))
                    checkList.setItemChecked(i, true);
                else checkList.setItemChecked(i, false);
            }
        }
    }

    /**
     * Checks rows 1 and up, skipping the "All" row, and stops at the first unchecked one. A list
     * with only the "All" entry, or an empty one, returns false because the loop never runs. For
     * example, with rows All, A and B and only A checked, it returns false at B.
     */
    public boolean isAllItemsChecked(ListView listView, ArrayList<String> arrayList) {
        boolean allChecked = false;
        if (arrayList.size() > 0)
            for (int i = 1; i < arrayList.size(); i++) {
                allChecked = listView.isItemChecked(i);
                if (!allChecked) break;
            }
        return allChecked;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on the dimmed overlay behind the panel closes the panel the same way the menu
            // toggle does.
            case R.id.iv_overlay:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.INVISIBLE);
                    overlayView.setVisibility(View.GONE);
                    translateMainLayout(0);
                }
                break;
            // Unlike btnApply, this button closes the panel and clears the current rows straight
            // after sending the request.
            case R.id.btnFilterApply:
                if (isDateRangeValid()) {
                    loadStopReport("Filter");
                    resetFilterState();
                }
                break;

            // Both pickers open in date-and-time mode, start from their calendar's current value
            // and cap the selectable date at the current time from AppUtils.getCalendar.
            case R.id.btnToDate: {
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(getBaseActivity().getSupportFragmentManager());
                builder.setListener(toDateListener);
                builder.setInitialDate(toCalendar.getTime());
                builder.setMode(SlideDatePicker.MODE_DATE_TIME);
                builder.setIs24HourTime(AppUtils.is24HourFormat(getBaseActivity()));
                builder.setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder.build().show();
                break;
            }
            case R.id.btnFromDate: {
                SlideDatePicker.Builder builder = new SlideDatePicker.Builder(getBaseActivity().getSupportFragmentManager());
                builder.setListener(fromDateListener);
                builder.setInitialDate(fromCalendar.getTime());
                builder.setMode(SlideDatePicker.MODE_DATE_TIME);
                builder.setIs24HourTime(AppUtils.is24HourFormat(getBaseActivity()));
                builder.setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime());
                builder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                builder.build().show();
                break;
            }
            // Companies load here only if none have loaded yet. Opening the list closes the branch
            // and group lists, flips the arrows and re-applies the saved company checks.
            case R.id.btnCompany:
                if (companyIds.size() == 0)
                    loadCompanies();
                if (companyListView.getVisibility() == View.VISIBLE) {
                    companyListView.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    companyListView.setVisibility(View.VISIBLE);
                    groupListView.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    restoreCompanyChecks(selectedCompanyNames, companyListView);
                }
                break;
            case R.id.btnGroup:
                if (groupListView.getVisibility() == View.VISIBLE)
                    groupListView.setVisibility(View.GONE);
                else {
                    // Groups need a company selection first. When one exists, the method returns
                    // early so the arrow reset below is skipped, and loadGroups sets the
                    // open-state arrow on success.
                    if (selectedCompanyIds != null) {
                        loadGroups(selectedCompanyIds, selectedBranchIds);
                        return;
                    } else {
                        AppUtils.showToast(getBaseActivity(), getBaseActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.INVISIBLE);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
                groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                break;
            // Like btnGroup, this requires a company first. Without one it reopens the company
            // list and resets the other arrows, and with one loadBranches opens the list after the
            // response.
            case R.id.btn_branch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    if (selectedCompanyIds != null)
                        loadBranches(selectedCompanyIds);
                    else {
                        AppUtils.showToast(getBaseActivity(), getBaseActivity().getString(R.string.please_select_company));
                        companyListView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        lvBranch.setVisibility(View.GONE);
                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    }
                }

                break;
            // Sends the filtered request but leaves the panel open; the response closes it once
            // the body arrives.
            case R.id.btnApply:
                if (isDateRangeValid())
                    loadStopReport("Filter");
                break;
        }
    }

    /**
     * Central report loader. reportType is "Open" on first display, "Filter" from the apply
     * buttons and "Reset" from swipe refresh. It zeroes the seconds of both bounds, formats them
     * with dateTimeFormat, empties the current rows and sends the stored selection ids. The
     * response fills stopReportItems and hands the list to the adapter.
     */
    private void loadStopReport(String reportType) {
        AppUtils.hideKeyboard(getBaseActivity(), searchField);
        // Clearing the search text fires onTextChanged, so the adapter filter is reset before the
        // new rows arrive.
        searchField.setText(null);
        fromCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.SECOND, 0);
        String fDate = dateTimeFormat.format(fromCalendar.getTime());
        String tDate = dateTimeFormat.format(toCalendar.getTime());
        loadingDialog.show();
        // TextView.length() is the length of its text, which stays non-empty once a no-data or
        // no-match message has been set, so the leftover message is hidden before reloading.
        if (noDataText.length() > 0) {
            searchField.setText("");
            searchField.clearFocus();
            noDataText.setVisibility(View.GONE);
        }

        if (stopReportAdapter != null) {
            stopReportItems.clear();
            stopReportAdapter.clearItems();
        }

        try {
            getApiService().getStopPageSummary("getStopPageSummary", getSession().getUserId(), fDate, tDate, vehicleId,
                    selectedCompanyIds, selectedGroupIds, null, selectedBranchIds, reportType, "1217", "Overview",
                    0, getSession().getProjectId()).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        // The session filter is cleared on every response, including the empty and
                        // error cases, before the body is checked.
                        getSession().setFilter("");
                        loadingDialog.dismiss();
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                if (apiResponse.data.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String company = record.get("COMPANY").getAsString();
                                        String vehicleNo = record.get("VEHICLE_NUMBER").getAsString();
                                        String distanceKm = record.get("RUNNINGDISTANCE").getAsString();
                                        String runTime = record.get("RUNNINGTIME").getAsString();
                                        String idleTime = record.get("IDELTIME").getAsString();
                                        String stopTime = record.get("STOPTIME").getAsString();
                                        String avgSpeed = record.get("AVGSPEED").getAsString();
                                        String maxSpeed = record.get("MAXSPEED").getAsString();
                                        String alert = record.get("ALERT").getAsString();
                                        String totalStop = record.get("TOTALSTOP").getAsString();
                                        int rowVehicleId = record.get("VEHICLE_ID").getAsInt();
                                        String vehicleType = record.get("VEHICLE_TYPE").getAsString();
                                        // One StopReportItem per record, built from the record's
                                        // string fields, with an empty string in one slot. A
                                        // missing key or a null value throws and falls into the
                                        // catch below, which shows the server error message.
                                        stopReportItems.add(new StopReportItem(rowVehicleId, company, vehicleNo, distanceKm,
                                                runTime, idleTime, stopTime, avgSpeed, maxSpeed, alert, totalStop, "", vehicleType));
                                    }
                                    stopReportAdapter.setItems(stopReportItems);
                                } else {
                                    noDataText.setText(getBaseActivity().getString(R.string.no_data));
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else
                                showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                            // The panel is closed only when a body arrived, whatever the status;
                            // when the body is null or the call fails, the panel stays open.
                            if (filterPanel.getVisibility() == View.VISIBLE) {
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                translateMainLayout(0);
                            }
                        } else
                            showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    loadingDialog.dismiss();
                    showMessage(getBaseActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            // A company change invalidates everything below it: names, company, group and branch
            // ids are reset and then rebuilt from the list's checks. When this runs the ListView
            // has already toggled the tapped row, so isItemChecked(0) gives the new state of
            // "All".
            case R.id.lvCompany:
                selectedCompanyNames = "";
                selectedGroupNames = "";
                selectedCompanyIds = null;
                selectedGroupIds = null;
                selectedBranchIds = null;
                // A tap on "All" copies its new state to every row, while a tap on any other row
                // unchecks "All" first; the final line then re-checks "All" when every real row
                // ends up checked.
                if (position == 0 && !companyListView.isItemChecked(0)) {
                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++) {
                        companyListView.setItemChecked(i, false);
                    }
                } else if (position == 0)
                    for (int i = 0; i < companyListView.getAdapter().getCount(); i++) {
                        companyListView.setItemChecked(i, true);
                    }
                else companyListView.setItemChecked(0, false);
                // An open group list belongs to the old company selection, so it is hidden and its
                // data dropped; btnGroup reloads it later for the new companies.
                if (groupListView.getVisibility() == View.VISIBLE) {
                    groupListView.setVisibility(View.GONE);
                    groupIds.clear();
                    groupNames.clear();
                }

                if (companyListView.getCheckedItemPositions() != null) {
                    // Names and ids are read before "All" is re-evaluated. For example, with rows
                    // All, A and B where A is checked and B is then tapped, "All" is still
                    // unchecked when the ids are read, and it is checked only afterwards.
                    selectedCompanyNames = AppUtils.getCheckedNames(companyListView);
                    selectedCompanyIds = AppUtils.getCheckedIds(companyListView, companyIds);
                }
                companyListView.setItemChecked(0, isAllItemsChecked(companyListView, companyNames));
                break;
            case R.id.lvGroup:
                selectedGroupNames = "";
                selectedGroupIds = null;
                if (position == 0 && !groupListView.isItemChecked(0)) {
                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++) {
                        groupListView.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < groupListView.getAdapter().getCount(); i++) {
                        groupListView.setItemChecked(i, true);
                    }
                } else groupListView.setItemChecked(0, false);
                if (groupListView.getCheckedItemPositions() != null) {
                    selectedGroupNames = AppUtils.getCheckedNames(groupListView);
                    selectedGroupIds = AppUtils.getCheckedIds(groupListView, groupIds);
                }
                groupListView.setItemChecked(0, isAllItemsChecked(groupListView, groupNames));
                break;
            // Changing branches resets the group selection too, since groups are requested for the
            // chosen branch ids; selectedBranchNames is kept until the new checks are read.
            case R.id.lv_branch:
                selectedBranchIds = null;
                selectedGroupIds = null;
                selectedGroupNames = "";
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++) {
                        lvBranch.setItemChecked(i, false);
                    }
                } else if (position == 0) {
                    for (int i = 0; i < lvBranch.getAdapter().getCount(); i++) {
                        lvBranch.setItemChecked(i, true);
                    }
                } else lvBranch.setItemChecked(0, false);
                if (lvBranch.getCheckedItemPositions() != null) {
                    selectedBranchNames = AppUtils.getCheckedNames(lvBranch);
                    selectedBranchIds = AppUtils.getCheckedIds(lvBranch, branchIds);
                }
                lvBranch.setItemChecked(0, isAllItemsChecked(lvBranch, branchNames));
                break;
            // Opens the detail screen only when the date range passes and a network is present.
            // The position indexes the adapter's current, possibly filtered, items, and the dates
            // go out in the same format the report request used.
            case R.id.lv_Stopreportlist:
                if (isDateRangeValid())
                    if (isNetworkAvailable())
                        try {
                            StopReportItem item = stopReportAdapter.getItem(position);
                            Intent intent = new Intent(getBaseActivity(), StopDetail.class);
                            getSession().setFilter("");
                            intent.putExtra(AppConstants.FROM_DATE, dateTimeFormat.format(fromCalendar.getTime()));
                            intent.putExtra(AppConstants.TO_DATE, dateTimeFormat.format(toCalendar.getTime()));
                            intent.putExtra("vehicleId", item.getVehicleId());
                            intent.putExtra("vehicleNumber", item.getVehicle());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    else showNoInternet();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Lower-cases the query with the English locale, filters the adapter and scrolls to the top.
     * When nothing matches, it shows the no-match message followed by a space and the typed text,
     * highlighting from the end of the message to the end of the query. For example, a
     * 10-character message and the query "ab" give the span 10 to 13, which covers the space and
     * both letters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            stopReportList.smoothScrollToPosition(0);
            String text = searchField.getText().toString().toLowerCase(Locale.ENGLISH);
            stopReportAdapter.filter(text);
            if (stopReportAdapter.getCount() == 0) {
                String noMatchText = getBaseActivity().getString(R.string.no_match_found_for);
                noDataText.setText(noMatchText);
                AppUtils.highlightText(noMatchText + " " + s.toString(), noMatchText.length(), s.length() + noMatchText.length() + 1, noDataText);
                noDataText.setVisibility(View.VISIBLE);
            } else noDataText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Rejects a range where the to date falls at least a whole minute before the from date, or
     * where it spans more than seven whole days. Integer division truncates, so 7 days and 23
     * hours gives days = 7 and passes, while exactly 8 days fails. A to date 30 seconds early
     * gives 0 minutes and also passes.
     */
    public boolean isDateRangeValid() {
        long startMillis = fromCalendar.getTimeInMillis();
        long endMillis = toCalendar.getTimeInMillis();
        long difference = endMillis - startMillis;
        long minutes = difference / (60 * 1000);
        long days = difference / (24 * 60 * 60 * 1000);
        if (minutes < 0) {
            Toast.makeText(getBaseActivity(), getBaseActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else if (days > 7) {
            Toast.makeText(getBaseActivity(), getBaseActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        } else return true;
    }

    @Override
    public void onRefresh() {
        if (isDateRangeValid())
            loadStopReport("Reset");
        swipeRefresh.setRefreshing(false);
    }

}
