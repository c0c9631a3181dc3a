/*
 * A travel summary report screen that fetches per-vehicle summaries for a date range and an
 * optional company, branch and group filter, and opens a detail screen for a tapped vehicle. On
 * creation it loads summaries for today from midnight, using the "Open" filter type. Opening the
 * side filter panel from the menu loads companies. Branches and groups are then loaded from the
 * checked companies, and groups also from the checked branches. Item clicks in the three
 * checklists rebuild the shared selected-name and selected-id strings that the next summary
 * request sends. A search box filters the loaded rows in place, and the date range must pass
 * validateDateRange before a filtered reload or a detail launch.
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
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.taltator.flitrack.vts.adapters.TravelSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import app.base.core.shared.network.ApiResponse;
import app.base.core.shared.network.ApiResult;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for button clicks, list row clicks and search text changes, so onClick
 * and onItemClick dispatch on the view id.
 */
public class TravelSummaryReport extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Inflated layout root. Every findViewById in setupSearchAndDialog and onCreateView reads from
     * it, so it must be set first.
     */
    private View rootView;
    @BindView(R.id.btn_branch)
    Button btnBranch;
    @BindView(R.id.lv_branch)
    ListView lvBranch;
    /**
     * Holds the ButterKnife binding for btnBranch and lvBranch. It is released in onDestroyView.
     */
    Unbinder unbinder;
    private Button fromDateButton;
    private Button toDateButton;
    private ListView travelList;
    private TextView noDataText;
    private Calendar fromCalendar;
    private Calendar toCalendar;
    private TravelSummaryAdapter travelAdapter;
    /**
     * Fixed "dd-MM-yyyy HH:mm:ss" pattern used for request parameters and intent extras.
     * dateFormat below is only for button labels.
     */
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat dateFormat;
    private DateSelectListener fromDateListener;
    private DateSelectListener toDateListener;
    private ArrayAdapter<String> listAdapter;
    private EditText searchEdit;
    private LoadingDialog loadingDialog;
    /**
     * In-flight summary request, kept so onDestroyView can dispose it before its callbacks reach
     * views that are gone.
     */
    private io.reactivex.disposables.Disposable requestDisposable;
    private Button companyButton;
    private Button groupButton;
    private Button filterApplyButton;
    private ListView companyList;
    private ListView groupList;
    private ArrayAdapter branchAdapter;
    /**
     * Names parsed by the restoreChecked methods from the comma-separated selection strings, used
     * for matching adapter rows.
     */
    private ArrayList<String> checkedCompanyNames;
    private ArrayList<String> checkedGroupNames;
    private ArrayList<String> checkedBranchNames;
    /**
     * Ids built from the checked rows by AppUtils.getCheckedIds. Null means nothing is chosen yet,
     * which blocks the branch and group buttons in onClick.
     */
    private String selectedCompanyIds;
    private String selectedGroupIds;
    /**
     * Comma-separated display names of the checked rows. They are used to re-tick rows after a
     * list is reloaded or reopened.
     */
    private String selectedCompanyNames = "";
    private String selectedGroupNames = "";
    private String selectedBranchNames = "";
    /**
     * Parallel to companyIds by index, each starting with the "All" row and id "0". The same
     * pairing holds for the group and branch lists.
     */
    private ArrayList<String> companyNames;
    private ArrayList<String> companyIds;
    private ArrayList<String> groupNames;
    private ArrayList<String> groupIds;
    private ArrayList<String> branchNames;
    private ArrayList<String> branchIds;
    private String selectedBranchIds;
    /**
     * Side panel holding the filter lists. It toggles between VISIBLE and INVISIBLE, never GONE,
     * so its width can still be read when content is shifted.
     */
    private ViewGroup filterPanel;
    private LinearLayout contentLayout;
    /**
     * Overlay shown over the shifted content while the panel is open. Tapping it closes the panel.
     */
    private ImageView overlayView;

    @Override
    public void onDestroyView() {
        // Unbinding after super and disposing the pending request stop late results from touching
        // released views.
        super.onDestroyView();
        unbinder.unbind();
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    /**
     * Closes the filter panel and slides the content back to its resting position. The adapter
     * refresh lets the list redraw after the panel's overlay goes away.
     */
    private void resetFilterPanel() {
        if (travelAdapter != null) {
            travelAdapter.notifyDataSetChanged();
        }

        filterPanel.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        setContentTranslationX(0);
    }

    /**
     * Fetches the user's companies asynchronously and rebuilds companyNames and companyIds.
     * Progress is shown until either callback runs.
     */
    private void loadCompanies() {
        showProgress(true);
        try {
            // The third argument is passed as null. Any exception while building or queueing the
            // call is only printed.
            retrofit2.Call<ApiResponse> callCompany = getApiService().getCompany("getCompany", getSession().getUserId(), null);
            callCompany.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        showProgress(false);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                // An empty SUCCESS result leaves the previous company lists and
                                // adapter untouched.
                                if (apiResponse.data.size() > 0) {
                                    companyNames.clear();
                                    companyIds.clear();

                                    // Index 0 is the select-all row. onItemClick and
                                    // areAllItemsChecked depend on it being first, and on ids and
                                    // names staying aligned. For example, records A and B give
                                    // names [All, A, B] and ids [0, idA, idB].
                                    companyIds.add("0");
                                    companyNames.add("All");

                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String companyId = record.get("COMPANYID").getAsString();
                                        String companyName = record.get("COMPANYNAME").getAsString();

                                        companyNames.add(companyName);
                                        companyIds.add(companyId);
                                    }

                                    listAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_multiple_choice, companyNames);
                                    companyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    companyList.setAdapter(listAdapter);
                                    // Re-enables the buttons disabled in onOptionsItemSelected.
                                    // The list always holds at least the "All" row here, so the
                                    // condition holds.
                                    if (companyNames.size() > 0) {
                                        companyButton.setClickable(true);
                                        groupButton.setClickable(true);
                                        filterApplyButton.setClickable(true);
                                    }
                                    // Re-applies earlier ticks by name, then sets the "All" row
                                    // from whether every real row is ticked.
                                    restoreCheckedCompanies(selectedCompanyNames, companyList);
                                    companyList.setItemChecked(0, areAllItemsChecked(companyList, companyNames));
                                }
                            } else {
                                makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e)

                    {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(requireActivity(), searchEdit);
    }

    /**
     * Fetches groups for the chosen company ids and, when given, branch ids, then shows the group
     * list in place of the company and branch lists.
     */
    private void loadGroups(String selectedCompanyIds, String selectedBranchIds) {
        showProgress(true);
        try {
            retrofit2.Call<ApiResponse> callGroup = getApiService().getGroup("getGroup", getSession().getUserId(), selectedCompanyIds, selectedBranchIds);
            callGroup.enqueue(new retrofit2.Callback<ApiResponse>() {

                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        showProgress(false);
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.status.equals("SUCCESS")) {
                                // When no groups come back, the else branch clears the group lists
                                // and shows a toast instead of opening the list.
                                if (apiResponse.data.size() > 0) {
                                    groupIds.clear();
                                    groupNames.clear();
                                    groupIds.add("0");
                                    groupNames.add("All");
                                    for (int i = 0; i < apiResponse.data.size(); i++) {
                                        JsonObject record = apiResponse.data.get(i);
                                        String groupId = record.get("GROUPID").getAsString();
                                        String groupName = record.get("GROUPNAME").getAsString();
                                        // These visibility and arrow changes run once per record.
                                        // They have the same effect as running once, provided at
                                        // least one record exists.
                                        companyList.setVisibility(View.GONE);
                                        lvBranch.setVisibility(View.GONE);


                                        groupNames.add(groupName);
                                        groupIds.add(groupId);


                                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                    }
                                    groupList.setVisibility(View.VISIBLE);
                                    listAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, groupNames);
                                    groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    groupList.setAdapter(listAdapter);
                                    // selectedGroupNames is reset to "" by company and branch
                                    // clicks, so after such a click no group row is re-ticked.
                                    if (selectedCompanyNames != null)
                                        restoreCheckedGroups(selectedGroupNames, groupList);
                                    groupList.setItemChecked(0, areAllItemsChecked(groupList, groupNames));
                                } else {
                                    AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.no_group_available));

                                    companyList.setVisibility(View.GONE);
                                    groupIds.clear();
                                    groupNames.clear();

                                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else {
                                makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches branches for the chosen company ids and opens the branch list, closing the company
     * and group lists.
     */
    private void loadBranches(String selectedCompanyIds) {
        showProgress(true);
        try {
            retrofit2.Call<ApiResponse> callBranch = getApiService().getBranch("getBranch", getSession().getUserId(), selectedCompanyIds);
            callBranch.enqueue(new retrofit2.Callback<ApiResponse>() {

                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        // The body is read before progress is hidden. This differs in order from
                        // the other loaders but has the same effect.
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
                                        companyList.setVisibility(View.GONE);
                                        groupList.setVisibility(View.GONE);

                                        // Keep duplicate branch names distinguishable
                                        while (branchNames.contains(branchName)) {
                                            branchName += " ";
                                        }
                                        branchNames.add(branchName);
                                        branchIds.add(branchId);

                                        lvBranch.setVisibility(View.VISIBLE);

                                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                    }
                                    // Uses a custom row layout with android.R.id.text1 as the text
                                    // view, and the fragment's context field rather than
                                    // requireActivity().
                                    branchAdapter = new ArrayAdapter<String>(context, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);
                                    lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    lvBranch.setAdapter(branchAdapter);
                                    // Re-ticks branches by the stored names, then sets the "All"
                                    // row from the state of the real rows.
                                    if (selectedCompanyNames != null) {
                                        String selectedBranch = selectedBranchNames;
                                        restoreCheckedBranches(selectedBranch, lvBranch);
                                    }
                                    lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));

                                } else {

                                    // The "no branch" toast is placed at the end edge with a 50 px
                                    // horizontal offset, which keeps it near the side panel.
                                    final Toast toast = Toast.makeText(context, context.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.END, 50, 0);
                                    toast.show();
                                    branchIds.clear();
                                    branchNames.clear();
                                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                                }
                            } else {
                                makeToast(context.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            makeToast(context.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike the other loaders, a parse failure here also shows a short toast.
                        makeToast("error");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    showProgress(false);
                    makeToast(context.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the summary for the current date range and filter selection. filterType is "Open"
     * on first load and "Filter" from the apply buttons.
     */
    private void loadTravelSummary(String filterType) {
        // Clearing the search text fires onTextChanged, which resets the adapter filter before new
        // data arrives.
        searchEdit.setText(null);
        // Seconds are zeroed so both bounds fall on whole minutes. For example, 10:15:42 is sent
        // as 10:15:00.
        fromCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.SECOND, 0);

        String fromDate = dateTimeFormat.format(fromCalendar.getTime());
        String toDate = dateTimeFormat.format(toCalendar.getTime());
        loadingDialog.show();
        // noDataText.length() is the length of its current text. Any earlier "no data" or "no
        // match" message is hidden and the search box is reset.
        if (noDataText.length() > 0) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            noDataText.setVisibility(View.GONE);
        }
        // Clearing old rows first means a failed request leaves an empty list rather than stale
        // results.
        if (travelAdapter != null) {
            travelAdapter.clearData();
        }
        String userId = getSession().getUserId();
        // The fixed "1228", "Overview" and 0 arguments are sent unchanged on every request. A null
        // selected id means no filter was picked in that list.
        getApiService().getTravelSummary("getTravelSummary",
                userId,
                fromDate,
                toDate,
                selectedCompanyIds,
                selectedBranchIds,
                selectedGroupIds,
                filterType,
                "1228",
                "Overview",
                0, getSession().getProjectId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ApiResult<ArrayList<TravelSummaryItem>>>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so onDestroyView can cancel the request.
                        requestDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only dismiss the dialog and show a toast. The list stays cleared.
                        loadingDialog.dismiss();
                        makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                    }

                    @Override
                    public void onNext(ApiResult<ArrayList<TravelSummaryItem>> result) {
                        // Clears the session filter on each response, as onItemClick does before
                        // opening a detail screen.
                        getSession().setFilter("");
                        loadingDialog.dismiss();
                        if (result != null) {
                            // The search box is enabled after any response and disabled again only
                            // for a non-SUCCESS status. An empty result therefore still allows
                            // typing.
                            searchEdit.setEnabled(true);
                            if (result.getStatus().equalsIgnoreCase("SUCCESS")) {
                                ArrayList<TravelSummaryItem> travelSummary = result.getData();
                                if (travelSummary.size() > 0) {
                                    noDataText.setVisibility(View.GONE);
                                    travelAdapter.setData(travelSummary);
                                } else {
                                    noDataText.setText(requireActivity().getString(R.string.no_data));
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                                noDataText.setVisibility(View.GONE);
                                searchEdit.setEnabled(false);
                            }

                            // A successful or failed status both close the filter panel if it is
                            // still open.
                            if (filterPanel.getVisibility() == View.VISIBLE) {
                                filterPanel.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.GONE);
                                setContentTranslationX(0);
                            }
                        } else {
                            makeToast(requireActivity().getString(R.string.oops_something_wrong_server));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Binds the search, date and list views and wires the search and apply listeners. It must run
     * before any code in onCreateView that uses travelList or the date buttons.
     */
    private void setupSearchAndDialog() {
        noDataText = rootView.findViewById(R.id.txtNoDataAvalable);
        searchEdit = rootView.findViewById(R.id.edSearch);
        fromDateButton = rootView.findViewById(R.id.btnFromDate);
        toDateButton = rootView.findViewById(R.id.btnToDate);
        travelList = rootView.findViewById(R.id.travelList);
        Button applyButton = rootView.findViewById(R.id.btnApply);
        searchEdit.addTextChangedListener(this);
        applyButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(requireActivity(), R.style.CustomDialogTheme);
        // The loading dialog is shown here and again in loadTravelSummary. The summary callbacks
        // dismiss it.
        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_summary_fragment, container, false);

        // Binding must come before lvBranch and btnBranch get listeners further down.
        unbinder = ButterKnife.bind(this, rootView);

        // The checked-name lists must exist before any restoreChecked method runs, because each
        // one starts with clear().
        checkedCompanyNames = new ArrayList<String>();
        checkedGroupNames = new ArrayList<String>();
        checkedBranchNames = new ArrayList<String>();

        // Assumes the host activity is an AppCompatActivity that has a support action bar.
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        supportActionBar.setTitle(R.string.TRAVEL_SUMMARY);

        contentLayout = rootView.findViewById(R.id.travelReportMain);
        filterPanel = rootView.findViewById(R.id.filterPanel);
        companyNames = new ArrayList<String>();
        companyIds = new ArrayList<String>();
        groupIds = new ArrayList<String>();
        groupNames = new ArrayList<String>();

        setupSearchAndDialog();

        companyButton = rootView.findViewById(R.id.btnCompany);
        groupButton = rootView.findViewById(R.id.btnGroup);
        filterApplyButton = rootView.findViewById(R.id.btnFilterApply);
        companyList = rootView.findViewById(R.id.lvCompany);
        groupList = rootView.findViewById(R.id.lvGroup);
        overlayView = rootView.findViewById(R.id.iv_overlay);
        companyList.setOnItemClickListener(this);
        groupList.setOnItemClickListener(this);
        companyButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        filterApplyButton.setOnClickListener(this);
        overlayView.setOnClickListener(this);


        branchIds = new ArrayList<String>();
        branchNames = new ArrayList<String>();
        lvBranch.setOnItemClickListener(this);
        btnBranch.setOnClickListener(this);

        // fromCalendar is later moved to midnight, while toCalendar keeps the current time. The
        // first load therefore covers today up to now.
        fromCalendar = AppUtils.getCalendar(requireActivity());
        toCalendar = AppUtils.getCalendar(requireActivity());

        dateTimeFormat = AppUtils.getDateFormat(requireActivity(), "dd-MM-yyyy HH:mm:ss");
        // The label format joins the session's date and time patterns with a newline, so each
        // button shows date and time on two lines.
        dateFormat = AppUtils.getDateFormat(requireActivity(), getSession().getDateFormat() + "\n" + getSession().getTimeFormat());
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromDateButton.setText(dateFormat.format(fromCalendar.getTime()));
        toDateButton.setText(dateFormat.format(toCalendar.getTime()));

        // The pickers report back through these listeners. A chosen date updates both the calendar
        // used for requests and the button label.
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

        fromDateButton.setOnClickListener(this);
        toDateButton.setOnClickListener(this);
        travelList.setOnItemClickListener(this);
        travelAdapter = new TravelSummaryAdapter(requireActivity());
        travelList.setAdapter(travelAdapter);
        // The first load runs before any company, branch or group is chosen, so all selected ids
        // are still null.
        loadTravelSummary("Open");

        return rootView;
    }

    /**
     * A negative value slides the content left. onOptionsItemSelected passes minus the panel width
     * to make room for the panel.
     */
    public void setContentTranslationX(float translation) {
        contentLayout.setTranslationX(translation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    /**
     * Ticks each branch row whose text is among the comma-separated names and unticks every other
     * row. A null argument clears checkedBranchNames and leaves the row checks unchanged.
     */
    public void restoreCheckedBranches(String selectedBranches, ListView list) {
        checkedBranchNames.clear();
        if (selectedBranches != null) {
            // Names are split on commas only, so a branch name that contains a comma can't be
            // matched.
            checkedBranchNames.addAll(Arrays.asList(selectedBranches.split(",")));
            int count = list.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) list.getAdapter().getItem(i);
                if (checkedBranchNames.contains(item)) {
                    list.setItemChecked(i, true);
                } else {
                    list.setItemChecked(i, false);
                }
            }
        }
    }

    // True when every entry after the leading "All" entry is checked
    public boolean areAllItemsChecked(ListView listView, ArrayList<String> list) {
        // Row 0 is skipped as the "All" row. With only that row, or with an empty list, the loop
        // does not run and the result is false. For example, [All, A, B] with rows 1 and 2 ticked
        // gives true, and with row 2 unticked gives false.
        boolean result = false;
        int count = list.size();
        if (count > 0) {
            for (int i = 1; i < list.size(); i++) {
                result = listView.isItemChecked(i);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to run, which puts the filter menu item on screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }

    /**
     * Same matching as restoreCheckedBranches, applied to the company list and
     * checkedCompanyNames.
     */
    public void restoreCheckedCompanies(String selectedCompanies, ListView list) {
        checkedCompanyNames.clear();
        if (selectedCompanies != null) {
            checkedCompanyNames.addAll(Arrays.asList(selectedCompanies.split(",")));
            int count = list.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) list.getAdapter().getItem(i);
                if (checkedCompanyNames.contains(item)) {
                    list.setItemChecked(i, true);
                } else {
                    list.setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The filter item toggles the side panel. Opening it always reloads companies.
        if (item.getItemId() == R.id.menu_filter) {
            hideKeyboard();
            // The keyboard is hidden before the panel opens. The content shifts left by the
            // panel's measured width.
            if (filterPanel.getVisibility() == View.INVISIBLE) {
                filterPanel.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                setContentTranslationX(-filterPanel.getWidth());
                // Only the company button depends on whether companies were ever loaded. The group
                // and apply buttons are made unclickable on every opening until loadCompanies
                // succeeds with data.
                if (companyIds.size() == 0)
                    companyButton.setClickable(false);
                groupButton.setClickable(false);
                filterApplyButton.setClickable(false);
                loadCompanies();
            } else {
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                setContentTranslationX(0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // unused
    }

    /**
     * Same matching as restoreCheckedBranches, applied to the group list and checkedGroupNames.
     */
    public void restoreCheckedGroups(String selectedGroups, ListView list) {
        checkedGroupNames.clear();
        if (selectedGroups != null) {
            checkedGroupNames.addAll(Arrays.asList(selectedGroups.split(",")));
            int count = list.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String item = (String) list.getAdapter().getItem(i);
                if (checkedGroupNames.contains(item)) {
                    list.setItemChecked(i, true);
                } else {
                    list.setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        SlideDatePicker.Builder picker = null;
        switch (v.getId()) {
            case R.id.btnFilterApply:
                // The panel's apply button reloads with the "Filter" type without checking the
                // date range, then closes the panel.
                loadTravelSummary("Filter");
                resetFilterPanel();
                break;
            case R.id.iv_overlay:
                filterPanel.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.GONE);
                setContentTranslationX(0);
                break;
            // Toggles the company list open or closed. Opening it closes the other two lists,
            // flips the arrow icons and re-ticks the stored companies.
            case R.id.btnCompany:
                if (companyList.getVisibility() == View.VISIBLE) {
                    companyList.setVisibility(View.GONE);
                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    companyList.setVisibility(View.VISIBLE);
                    groupList.setVisibility(View.GONE);
                    lvBranch.setVisibility(View.GONE);

                    companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                    restoreCheckedCompanies(selectedCompanyNames, companyList);
                }
                break;
            case R.id.btnGroup:
                if (groupList.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.GONE);
                    groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Groups need at least one company to have been clicked. Without one, the
                    // company list is opened and a prompt is shown.
                    if (selectedCompanyIds != null) {
                        loadGroups(selectedCompanyIds, selectedBranchIds);
                    } else {

                        AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.please_select_company));
                        companyList.setVisibility(View.VISIBLE);
                        groupList.setVisibility(View.GONE);
                        lvBranch.setVisibility(View.GONE);

                        groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);

                    }
                }
                break;
            case R.id.btn_branch:
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // Branches are requested only after a company click has set
                    // selectedCompanyIds.
                    if (selectedCompanyIds != null) {
                        loadBranches(selectedCompanyIds);
                    } else {
                        AppUtils.showToast(requireActivity(), requireActivity().getString(R.string.please_select_company));
                        companyList.setVisibility(View.VISIBLE);
                        lvBranch.setVisibility(View.GONE);

                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        companyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    }
                }
                break;
            // The main apply button reloads only when validateDateRange accepts the current range.
            case R.id.btnApply:

                if (validateDateRange()) {
                    hideKeyboard();

                    loadTravelSummary("Filter");
                }
                break;
            // Opens a date-time picker seeded with the current from value. Both the minimum date
            // and the current time are passed to setDateLimit.
            case R.id.btnFromDate:
                picker = new SlideDatePicker.Builder(requireActivity().getSupportFragmentManager());
                picker.setListener(fromDateListener);
                picker.setInitialDate(fromCalendar.getTime());
                picker.setDateLimit(AppUtils.getMinDate(requireActivity()));
                picker.setDateLimit(AppUtils.getCalendar(requireActivity()).getTime());
                picker.setIndicatorColor(Color.parseColor("#1B9FCF"));
                picker.setMode(SlideDatePicker.MODE_DATE_TIME);
                picker.build().show();
                break;
            case R.id.btnToDate:
                // Same picker setup as for the from date, but it reports through toDateListener
                // and starts at the to value.
                picker = new SlideDatePicker.Builder(requireActivity().getSupportFragmentManager());
                picker.setListener(toDateListener);

                picker.setInitialDate(toCalendar.getTime());

                picker.setDateLimit(AppUtils.getMinDate(requireActivity()));
                picker.setDateLimit(AppUtils.getCalendar(requireActivity()).getTime());
                picker.setIndicatorColor(Color.parseColor("#1B9FCF"));
                picker.setMode(SlideDatePicker.MODE_DATE_TIME);
                picker.build().show();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int listId = parent.getId();
        // Tapping a summary row opens the detail screen for that vehicle. The date range must be
        // valid and the network must be available.
        if (listId == R.id.travelList) {
            if (validateDateRange()) {
                if (isNetworkAvailable()) {
                    try {
                        TravelSummaryItem currentItem = travelAdapter.getItem(position);
                        getSession().setFilter("");
                        String distanceUnit = "";
                        // The distance unit is the part of the speed unit before "/". For example,
                        // "km/h" gives "km". A null speed unit gives an empty unit.
                        if (currentItem.getSpeedunit() != null && currentItem.getSpeedunit().split("/").length > 0)
                            distanceUnit = currentItem.getSpeedunit().split("/")[0];

                        Intent intent = new Intent(requireActivity(), TravelDetail.class);
                        // The detail screen gets the same dd-MM-yyyy HH:mm:ss range that the
                        // summary request used.
                        intent.putExtra(AppConstants.FROM_DATE, dateTimeFormat.format(fromCalendar.getTime()));
                        intent.putExtra(AppConstants.TO_DATE, dateTimeFormat.format(toCalendar.getTime()));
                        intent.putExtra("vehicleId", currentItem.getVehicleId());
                        intent.putExtra("vehicleNumber", currentItem.getVehicleNumber());
                        intent.putExtra(AppConstants.DISTANCE_UNIT, distanceUnit);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else showNoInternet();
            }
        } else switch (listId) {
            case R.id.lvCompany:
                // Group choices depend on the chosen companies, so any company click drops both
                // the company and group selections (and the branch ids) before they are rebuilt from the checked rows.
                selectedCompanyNames = "";
                selectedGroupNames = "";
                selectedCompanyIds = null;
                selectedGroupIds = null;
                selectedBranchIds = null;

                // The ListView has already toggled the clicked row. If row 0 is now unticked, the
                // user cleared "All" and every row is unticked. If it is ticked, every row is
                // ticked. Any other row click unticks "All" until it is recomputed below.
                if (position == 0 && !companyList.isItemChecked(0)) {
                    for (int j = 0; j < companyList.getAdapter().getCount(); j++) {
                        companyList.setItemChecked(j, false);
                    }
                } else if (position == 0) {
                    for (int j = 0; j < companyList.getAdapter().getCount(); j++) {
                        companyList.setItemChecked(j, true);
                    }
                } else {
                    companyList.setItemChecked(0, false);
                }

                // An open group list is closed and emptied because its contents came from the
                // previous company selection.
                if (groupList.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.GONE);
                    groupIds.clear();
                    groupNames.clear();
                }

                if (companyList.getCheckedItemPositions() != null) {

                    selectedCompanyNames = AppUtils.getCheckedNames(companyList);
                    selectedCompanyIds = AppUtils.getCheckedIds(companyList, companyIds);
                }
                // Re-ticks "All" when every real company is ticked. For example, ticking A and
                // then B in [All, A, B] ticks "All" as well.
                companyList.setItemChecked(0, areAllItemsChecked(companyList, companyNames));
                break;
            case R.id.lvGroup:
                // Group clicks follow the same "All" handling as companies but leave the company
                // and branch selections alone.
                selectedGroupIds = null;

                if (position == 0 && !groupList.isItemChecked(0)) {
                    for (int j = 0; j < groupList.getAdapter().getCount(); j++) {
                        groupList.setItemChecked(j, false);
                    }
                } else if (position == 0) {
                    for (int j = 0; j < groupList.getAdapter().getCount(); j++) {
                        groupList.setItemChecked(j, true);
                    }
                } else {
                    groupList.setItemChecked(0, false);
                }

                if (groupList.getCheckedItemPositions() != null) {

                    selectedGroupNames = AppUtils.getCheckedNames(groupList);
                    selectedGroupIds = AppUtils.getCheckedIds(groupList, groupIds);
                }
                groupList.setItemChecked(0, areAllItemsChecked(groupList, groupNames));
                break;


            case R.id.lv_branch:
                // A branch click resets the group selection too, because groups are requested
                // using the branch ids.
                selectedBranchIds = null;

                selectedGroupIds = null;
                selectedGroupNames = "";
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    for (int j = 0; j < lvBranch.getAdapter().getCount(); j++) {
                        lvBranch.setItemChecked(j, false);
                    }
                } else if (position == 0) {
                    for (int j = 0; j < lvBranch.getAdapter().getCount(); j++) {
                        lvBranch.setItemChecked(j, true);
                    }
                } else {
                    lvBranch.setItemChecked(0, false);
                }

                if (lvBranch.getCheckedItemPositions() != null) {

                    selectedBranchNames = AppUtils.getCheckedNames(lvBranch);
                    selectedBranchIds = AppUtils.getCheckedIds(lvBranch, branchIds);
                }
                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));
                break;

        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Scrolls to the top and filters the adapter on the lower-cased text, using the
            // English locale so the case mapping does not depend on the device language.
            travelList.smoothScrollToPosition(0);

            String seq = searchEdit.getText().toString().toLowerCase(Locale.ENGLISH);
            travelAdapter.filter(seq);

            if (travelAdapter.getCount() == 0) {

                String notFound = requireActivity().getString(R.string.no_match_found_for);
                noDataText.setText(notFound);
                // The highlight range covers the space and the query after the prefix. For
                // example, a 10-character prefix and the query "abc" give "prefix abc" with
                // characters 10 to 14 highlighted.
                AppUtils.highlightText(notFound + " " + s, notFound.length(), notFound.length() + s.length() + 1, noDataText);
                noDataText.setVisibility(View.VISIBLE);
            } else
                noDataText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the range when the to time is not before the from time and the gap is at most seven
     * whole days. Failing checks show a long toast.
     */
    public boolean validateDateRange() {

        long fmilis = fromCalendar.getTimeInMillis();
        long tmilis = toCalendar.getTimeInMillis();

        long diff = tmilis - fmilis;
        // Both values use integer division, which truncates toward zero. A gap of 7 days 23 hours
        // gives diffDays 7 and is accepted, while exactly 8 days is rejected. A negative gap under
        // one minute gives diffminutes 0 and is not rejected.
        long diffminutes = diff / (60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffminutes < 0) {
            Toast.makeText(requireActivity(), requireActivity().getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
            return false;
        } else if (diffDays <= 7) {
            return true;
        } else {
            Toast.makeText(requireActivity(), requireActivity().getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
