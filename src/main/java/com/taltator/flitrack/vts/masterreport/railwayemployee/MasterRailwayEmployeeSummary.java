/*
 * Shows a railway employee summary as a sortable, searchable table that can be narrowed by a date
 * range and by companies and branches picked in a slide-in filter panel. onCreateView binds the
 * views, prepares the date buttons and the table adapter, and requests the summary once with
 * search type "Open". The date Apply button and the panel's Apply button request it again with
 * "Filter". The company and branch lists are filled by network requests, and their checked rows
 * become id strings in the selection fields that loadSummary sends. The summary subscription is
 * kept in disposable and the filter subscriptions in filterRequests, and onDestroyView releases
 * both after unbinding the views.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.adapter.OverviewTableAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.RailwayEmployeeSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;
import app.base.core.shared.network.ApiResult;
import base.core.data.remote.observer.BaseObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class MasterRailwayEmployeeSummary extends BaseFragment
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Dims the report while the filter panel is open, and a tap on it closes the panel without
     * applying anything.
     */
    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;
    /**
     * Table the OverviewTableAdapter draws its header and rows into.
     */
    @BindView(R.id.fix_table_Layout)
    FixTableLayout fixTableLayout;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    //filter arrays which are passed to adapter

    @BindView(R.id.btnCompany)
    Button btnCompany;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    @BindView(R.id.btn_fuel_consumption)
    Button btnFuelConsumption;
    @BindView(R.id.pb_filter)
    ProgressBar pbFilter;
    @BindView(R.id.lvCompany)
    ListView lvCompany;
    /**
     * Parallel to companyNames: index i in both lists is the same company, and index 0 is the
     * "0"/"All" row that loadCompanies adds first. toggleFilterPanel requests companies only while
     * this list is empty.
     */
    private ArrayList<String> companyIds = new ArrayList<>();
    /**
     * Parallel to branchNames with the same "0"/"All" row at index 0. loadBranches refills both
     * lists and clearSelections empties them.
     */
    private ArrayList<String> branchIds = new ArrayList<>();
    private ArrayList<String> companyNames = new ArrayList<>();
    private ArrayList<String> branchNames = new ArrayList<>();
    /**
     * The name selections hold the text of the checked rows so checkListItems can restore the
     * checks when a list reopens. The id selections are what loadSummary sends, with null sent as
     * "". An empty companyIdSelection makes the company close and the panel's Apply read the ids
     * from the list again.
     */
    private String companyNameSelection = "", branchNameSelection = "", companyIdSelection = "", branchIdSelection = "";
    /**
     * companyAdapter is rebuilt over companyNames each time the panel opens, and branchAdapter
     * over branchNames each time branches load.
     */
    private ArrayAdapter companyAdapter, branchAdapter;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    @BindView(R.id.lvFuelConsumption)
    ListView lvFuelConsumption;
    @BindView(R.id.filter_panel)
    ViewGroup filterPanel;
    @BindView(R.id.btnFilterApply)
    Button btnFilterApply;

    @BindView(R.id.layRailwaySummary)
    ViewGroup layRailwaySummary;

    /**
     * Pattern joins the session's date and time formats with a newline, so each date button shows
     * the date over the time.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Bounds of the report period, sent as "dd-MM-yyyy HH:mm:ss" and passed to the detail screen
     * on a row click.
     */
    private Calendar fromCalendar, toCalendar;
    private DateSelectListener fromDateListener, toDateListener;
    /**
     * Last lower-cased search text. loadSummary applies it again to newly loaded rows.
     */
    private String searchText;
    private Unbinder unbinder;
    /**
     * Only the latest summary subscription: each loadSummary overwrites it in onSubscribe, so
     * onDestroyView disposes the newest one.
     */
    private Disposable disposable;
    /**
     * The pending company and branch requests of the filter panel, disposed with the view.
     */
    private final CompositeDisposable filterRequests = new CompositeDisposable();
    /**
     * Holds the rows and does the searching, sorting and row clicks. It must exist before
     * loadSummary runs because loadSummary calls clearData.
     */
    private OverviewTableAdapter<RailwayEmployeeSummaryItem> tableAdapter;

    /**
     * Unbinds the views first, then stops the pending requests so their callbacks do not run
     * against the unbound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (disposable != null) disposable.dispose();
        // clear rather than dispose leaves the container usable, so a view created again for this
        // fragment can still add its filter requests.
        filterRequests.clear();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MasterRailwayEmployeeSummary() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_fragment_master_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        setToolbarTitle(getString(R.string.RAILWAY_EMPLOYEE_REPORT));
        setHasOptionsMenu(true);

        // Must run before loadSummary, because loadSummary reads fromCalendar and toCalendar.
        initDateViews();
        /* Search functionality*/
        edSearch.addTextChangedListener(this);
        tableAdapter = new OverviewTableAdapter<>(fixTableLayout, RailwayEmployeeSummaryItem.Companion.getTitleItems(getActivityContext()),
                new ArrayList<>(), getResources().getString(R.string.master_report_employee_name));
        // The first load uses the "Open" search type with empty company and branch selections, so
        // "" is sent for both.
        loadSummary("Open");

        // Hides the fuel consumption filter so the panel offers only company and branch.
        btnFuelConsumption.setVisibility(View.GONE);
        lvFuelConsumption.setVisibility(View.GONE);

        ivOverlay.setOnClickListener(this);
        btnCompany.setOnClickListener(this);
        btnBranch.setOnClickListener(this);
        btnFilterApply.setOnClickListener(this);
        lvCompany.setOnItemClickListener(this);
        lvBranch.setOnItemClickListener(this);
        // The search box filters on the employee name column only.
        tableAdapter.setSearchColumns(RailwayEmployeeSummaryItem::getEmployeeName);
        // Maps the clicked column index to a field of the row. Text columns are compared ignoring
        // case, numeric columns with Double.compare, and an unknown index returns -1. The order
        // argument is not read here. The lambda returns null because the listener type expects a
        // value that this code does not use.
        tableAdapter.setOnSortListener((columnIndex, order, itemView) -> {
            tableAdapter.sortBy(columnIndex, ((item, item2) -> {
                switch (columnIndex) {
                    case 0:
                        return item.getEmployeeName().compareToIgnoreCase(item2.getEmployeeName());
                    case 1:
                        return item.getDeviceName().compareToIgnoreCase(item2.getDeviceName());
                    case 2:
                        return item.getRouteName().compareToIgnoreCase(item2.getRouteName());
                    case 3:
                        return item.getStatus().compareToIgnoreCase(item2.getStatus());
                    case 4:
                        return item.getActualStartTime().compareToIgnoreCase(item2.getActualStartTime());
                    case 5:
                        return item.getStartPoint().compareToIgnoreCase(item2.getStartPoint());
                    case 6:
                        return item.getEndPoint().compareToIgnoreCase(item2.getEndPoint());
                    case 7:
                        return Double.compare(item.getActualTotalKm(), item2.getActualTotalKm());
                    case 8:
                        return Double.compare(item.getAvgSpeed(), item2.getAvgSpeed());
                    case 9:
                        // Stoppage count goes through Double.compare like the other numeric
                        // columns.
                        return Double.compare(item.getStoppageCount(), item2.getStoppageCount());
                    case 10:
                        return item.getVisitedPoint().compareToIgnoreCase(item2.getVisitedPoint());
                    case 11:
                        return item.getNonVisitedPoint().compareToIgnoreCase(item2.getNonVisitedPoint());
                    case 12:
                        return item.getDevice().compareToIgnoreCase(item2.getDevice());
                    default:
                        return -1;
                }
            }));
            return null;
        });
        // Reads the row through tableAdapter.getItem(pos) rather than the item argument. A "--" in
        // either detail time means there is no detail to open, so only a message is shown.
        tableAdapter.setOnRowClickListener((pos, item) -> {
            RailwayEmployeeSummaryItem selectedItem = tableAdapter.getItem(pos);
            if (selectedItem.getDetailStartTime().equals("--") || selectedItem.getDetailEndTime().equals("--")) {
                showMessage(getActivityContext().getString(R.string.no_data_avail));
            } else {
                Intent intent = new Intent(getActivityContext(), MasterRailwayEmployeeDetail.class);
                intent.putExtra(AppConstants.ITEM_DATA, selectedItem);
                // Calendar is Serializable, so both calendars travel as extras with their exact
                // times.
                intent.putExtra(AppConstants.FROM_DATE, fromCalendar);
                intent.putExtra(AppConstants.TO_DATE, toCalendar);
                startActivity(intent);
            }
            return null;
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates menu_livetracking. onOptionsItemSelected treats any of its items as the filter
        // toggle.
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    /**
     * Required by TextWatcher. All the work happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item toggles the filter panel, whichever item it is, and the call still
        // passes on to super.
        toggleFilterPanel();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collapses both lists and resets their arrows first, so the panel always opens with the lists
     * closed. Closing moves the report back to translation 0. Opening shifts it left by the panel
     * width: for a width of 300 px the translationX is -300.
     */
    private void toggleFilterPanel() {
        lvCompany.setVisibility(View.GONE);
        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        lvBranch.setVisibility(View.GONE);
        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            ivOverlay.setVisibility(View.GONE);
            slideContent(0F);
        } else {

            filterPanel.setVisibility(View.VISIBLE);
            ivOverlay.setVisibility(View.VISIBLE);
            slideContent(Float.valueOf(-filterPanel.getWidth()));
            try {
                if (isNetworkAvailable()) {
                    // Companies are fetched once per view. Later openings reuse the cached lists.
                    if (companyIds.size() == 0) {
                        loadCompanies();
                    }
                } else showNoInternet();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The network callback is delivered to the main thread after this method returns, so
            // loadCompanies' notifyDataSetChanged reaches this new adapter. Checks are restored
            // from companyNameSelection when the company list is opened.
            companyAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, companyNames);
            lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvCompany.setAdapter(companyAdapter);
        }
    }

    /**
     * Shows the progress bar, then fills companyIds and companyNames with the "All" row followed
     * by each company. On success it also shows the company list, the overlay and the panel.
     */
    private void loadCompanies() {
        pbFilter.setVisibility(View.VISIBLE);
        try {
            getApiService().getCompanies("getCompany", getSession().getUserId(), null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ApiResult<ArrayList<CompanyItem>>>(this) {
                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the subscription to filterRequests lets onDestroyView stop this
                    // request.
                    filterRequests.add(d);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    pbFilter.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(ApiResult<ArrayList<CompanyItem>> result) {
                    try {
                        lvCompany.setVisibility(View.VISIBLE);
                        ivOverlay.setVisibility(View.VISIBLE);
                        pbFilter.setVisibility(View.INVISIBLE);
                        filterPanel.setVisibility(View.VISIBLE);

                        companyNames.clear();
                        companyIds.clear();
                        // onItemClick and areAllItemsChecked rely on index 0 being this "All" row.
                        companyIds.add("0");
                        companyNames.add("All");
                        for (CompanyItem companyItem : result.getData()) {
                            String companyName = companyItem.getCompanyName();
                            // A repeated company name gets trailing spaces until it differs from
                            // every earlier entry. This matters because checkListItems matches rows by
                            // their text.
                            while (companyNames.contains(companyName)) {
                                companyName = companyName.concat(" ");
                            }
                            // Example: the names North, North, North are stored as "North", "North
                            // " and "North  ", and index i stays aligned with companyIds.
                            companyNames.add(companyName);
                            companyIds.add(String.valueOf(companyItem.getCompanyId()));
                        }
                        companyAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by TextWatcher and left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @SuppressLint("SetTextI18n")
    private void initDateViews() {
        // fromCalendar is moved to 00:00:00 of its day below, while toCalendar keeps the time
        // AppUtils.getCalendar gave it.
        fromCalendar = AppUtils.getCalendar(getActivityContext());
        toCalendar = AppUtils.getCalendar(getActivityContext());
        // Example: the session formats "dd-MM-yyyy" and "HH:mm" give the pattern
        // "dd-MM-yyyy\nHH:mm".
        dateFormat = AppUtils.getDateFormat(getActivityContext(), getSession().getDateFormat() + "\n" + getSession().getTimeFormat());
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(dateFormat.format(toCalendar.getTime()));
        // Both listeners write the picked date into their calendar and button without comparing
        // the two dates. btnApply checks the range with isValidRange before loading.
        toDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toCalendar.setTime(date);
                btnToDate.setText(dateFormat.format(date));
            }
        };
        fromDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromCalendar.setTime(date);
                btnFromDate.setText(dateFormat.format(date));
            }
        };
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);

    }

    /**
     * Moves the report layout sideways so the filter panel can show beside it, and 0 puts it back.
     */
    private void slideContent(Float translateX) {
        layRailwaySummary.setTranslationX(translateX);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApply:
                // setText("") triggers onTextChanged, which resets searchText to "", so the
                // reloaded rows are shown unfiltered.
                edSearch.setText("");
                // Reloads only when AppUtils.isValidRange accepts the from and to calendars.
                if (AppUtils.isValidRange(getActivityContext(), fromCalendar, toCalendar)) {
                    AppUtils.hideKeyboard(getActivityContext(), edSearch);
                    loadSummary("Filter");
                }
                break;
            case R.id.btnCompany:
                // Opening the company list closes the branch list, restores the checks from
                // companyNameSelection, and then checks "All" only if every other row is checked.
                if (lvCompany.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.VISIBLE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                    checkListItems(companyNameSelection, lvCompany);
                    lvCompany.setItemChecked(0, areAllItemsChecked(lvCompany, companyNames));

                } else {
                    // Ids are read from the list only when none are stored. Any company click runs
                    // clearSelections, which empties companyIdSelection, so after a change the ids
                    // are read again.
                    if (companyIdSelection.equalsIgnoreCase("")) {
                        companyIdSelection = null != AppUtils.getCheckedIds(lvCompany, companyIds) ? AppUtils.getCheckedIds(lvCompany, companyIds) : "";
                    }
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

                }
                break;
            case R.id.btnBranch:
                // Uses the companies checked right now, read straight from lvCompany, not the
                // stored selection.
                String companyId = "";
                if (AppUtils.getCheckedIds(lvCompany, companyIds) != null) {
                    companyId = AppUtils.getCheckedIds(lvCompany, companyIds);
                } else {
                    companyId = "";
                }
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    // Closing the branch list stores the checked branch ids.
                    branchIdSelection = AppUtils.getCheckedIds(lvBranch, branchIds);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                } else {
                    // An empty id string means no company is checked, so the branch list stays
                    // closed and a toast asks for a company.
                    if (companyId != null && companyId.equals("")) {
                        lvBranch.setVisibility(View.GONE);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        AppUtils.showToast(activity, activity.getString(R.string.please_select_company));
                    } else {
                        lvCompany.setVisibility(View.GONE);
                        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                        // Enables the panel's Apply button once a branch load is started.
                        btnFilterApply.setEnabled(true);
                        try {
                            loadBranches(companyId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btnFilterApply:
                // Company ids are read from the list only if none are stored. Branch ids are
                // always read again from lvBranch. This path keeps the current search text, which
                // loadSummary then applies again to the new rows.
                if (companyIdSelection != null && companyIdSelection.equalsIgnoreCase("")) {
                    companyIdSelection = AppUtils.getCheckedIds(lvCompany, companyIds);
                }
                branchIdSelection = AppUtils.getCheckedIds(lvBranch, branchIds);
                ivOverlay.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                slideContent(0F);
                loadSummary("Filter");
                break;

            case R.id.iv_overlay:
                // Dismisses the panel and keeps every selection as it is.
                pbFilter.setVisibility(View.GONE);
                ivOverlay.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                slideContent(0F);
                break;
            case R.id.btnToDate:
                    // Opens the picker at the current end date. The latest date allowed is the
                    // time AppUtils.getCalendar gives now, and the 24-hour mode follows
                    // AppUtils.is24HourFormat.
                    new SlideDatePicker.Builder(getActivity().getSupportFragmentManager())
                            .setListener(toDateListener)
                            .setInitialDate(toCalendar.getTime())
                            .setTheme(SlideDatePicker.THEME_DARK)
                            .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                            .setMaxDate(AppUtils.getCalendar(getActivityContext()).getTime())
                            .setIndicatorColor(Color.parseColor("#1B9FCF"))
                            .build().show();
                break;
            case R.id.btnFromDate:
                    // Same picker for the start date, bound to fromDateListener and fromCalendar.
                    new SlideDatePicker.Builder(getActivity().getSupportFragmentManager())
                            .setListener(fromDateListener)
                            .setInitialDate(fromCalendar.getTime())
                            .setTheme(SlideDatePicker.THEME_DARK)
                            .setIs24HourTime(AppUtils.is24HourFormat(getActivity()))
                            .setMaxDate(AppUtils.getCalendar(getActivityContext()).getTime())
                            .setIndicatorColor(Color.parseColor("#1B9FCF"))
                            .build().show();
                break;
        }
    }

    // Checks exactly the items whose text is in the comma-separated value
    private void checkListItems(String value, ListView listView) {
        // Matches whole row text, so the trailing spaces added to repeated names keep those rows
        // distinct. Example: "A,B " checks only the rows "A" and "B ". An empty value splits to
        // one empty string, so every row with text is unchecked.
        List<String> stringList = Arrays.asList(value.split(","));
        int count = listView.getAdapter().getCount();

        for (int i = 0; i < count; i++) {
            // getItem returns Object, and contains uses equals, so String rows match by their
            // exact text.
            if (stringList.contains(listView.getAdapter().getItem(i))) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
    }

    // Whether every item after the leading "All" entry is checked
    private boolean areAllItemsChecked(ListView listView, ArrayList<String> namesList) {
        // Starts at index 1 to skip "All". A list that is empty or holds only "All" returns false.
        // Example: for [All, A, B], true when A and B are checked, and false as soon as B is
        // unchecked.
        boolean allChecked = false;
        if (namesList.size() > 0) {
            for (int i = 1; i < namesList.size(); i++) {
                allChecked = listView.isItemChecked(i);
                if (!allChecked) {
                    break;
                }
            }
        }

        return allChecked;
    }

    /**
     * The parameter shadows the field of the same name. It holds the company ids checked at the
     * moment btnBranch was pressed.
     */
    private void loadBranches(String companyIdSelection) {
        pbFilter.setVisibility(View.VISIBLE);
        try {

            getApiService().getBranches("getBranch", getSession().getUserId(), companyIdSelection)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult<ArrayList<BranchItem>>>(this) {
                        @Override
                        public void onSubscribe(Disposable d) {
                            filterRequests.add(d);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            pbFilter.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ApiResult<ArrayList<BranchItem>> result) {

                            // Cleared before the refill. When the result is empty the lists stay
                            // empty, a toast is shown, and the branch list is not opened.
                            branchIds.clear();
                            branchNames.clear();

                            final int size = result.getData().size();
                            if (size > 0) {
                                branchIds.add("0");
                                branchNames.add("All");
                                lvCompany.setVisibility(View.GONE);
                                lvBranch.setVisibility(View.VISIBLE);

                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotatedrawable, 0);
                                for (BranchItem branchItem : result.getData()) {
                                    String branchName = branchItem.getBranchName();
                                    // A repeated branch name gets trailing spaces, as is done
                                    // for company names, so matching by text can tell the entries
                                    // apart.
                                    while (branchNames.contains(branchName)) {
                                        branchName = branchName.concat(" ");
                                    }
                                    branchNames.add(branchName);
                                    branchIds.add(String.valueOf(branchItem.getBranchId()));

                                }
                                // A new adapter each load, over the rebuilt branchNames, using
                                // text1 of the row layout for the text.
                                branchAdapter = new ArrayAdapter<>(activity, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);
                                lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                lvBranch.setAdapter(branchAdapter);

                                // Restores the branch checks saved in branchNameSelection. After
                                // any company click clearSelections has emptied it, so no branch
                                // stays checked.
                                if (companyNameSelection != null) {
                                    checkListItems(branchNameSelection, lvBranch);
                                }
                                // Checks "All" only when every branch row is checked.
                                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));

                            } else {
                                // The toast sits at the end edge, moved 50 px along the x axis.
                                Toast toast = Toast.makeText(activity, activity.getString(R.string.no_branch_available), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.END, 50, 0);
                                toast.show();
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the table before requesting, so old rows vanish while the new ones load. Without a
     * network it shows the no-internet notice and makes no request. The from and to calendars are
     * sent as "dd-MM-yyyy HH:mm:ss", and null selections are sent as "".
     */
    private void loadSummary(String searchType) {
        if (isNetworkAvailable()) {
            showProgress(true);
            tableAdapter.clearData();
            // subscribeOn takes effect wherever it sits in the chain, so the work runs on the io
            // scheduler and the callbacks still arrive on the main thread.
            getApiService().getReportData("getRailwayEmployeeSummary", getSession().getUserId(),
                    AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", fromCalendar.getTimeInMillis()),
                    AppUtils.formatDate("dd-MM-yyyy HH:mm:ss", toCalendar.getTimeInMillis()),
                    companyIdSelection == null ? "" : companyIdSelection,
                    branchIdSelection == null ? "" : branchIdSelection,
                    searchType, "2569", "Overview",
                    getSession().getProjectId(), 0).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ApiResult<ArrayList<RailwayEmployeeSummaryItem>>>() {
                @Override
                public void onComplete() {

                }


                @Override
                public void onSubscribe(Disposable d) {
                    // Stored so onDestroyView can dispose the request if the view goes away first.
                    disposable = d;
                }

                @Override
                public void onError(Throwable e) {
                    showProgress(false);
                    showError();
                }

                @Override
                public void onNext(ApiResult<ArrayList<RailwayEmployeeSummaryItem>> result) {

                    showProgress(false);
                    getSession().setFilter("");
                    // Only the exact, case-sensitive status "SUCCESS" fills the table. Any other
                    // status shows the error.
                    if (result.getStatus().equals("SUCCESS")) {
                        // Both branches set the rows. A non-empty searchText is applied again, so
                        // text such as "ram" typed before a panel Apply still limits the new rows
                        // to matching names.
                        if (searchText == null || searchText.equalsIgnoreCase("")) {

                            tableAdapter.setData(result.getData());
                        } else {
                            tableAdapter.setData(result.getData());
                            tableAdapter.getFilter().filter(searchText);
                        }

                    } else {
                        showError();
                    }
                }
            });
        } else showNoInternet();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles the "All" row. Unchecking "All" clears every check. Checking "All" checks every
        // row. Clicking any other row unchecks "All", and "All" is then checked again only if
        // every other row is checked. Example: in [All, A, B], clicking A and then B leaves all
        // three checked.
        switch (parent.getId()) {
            case R.id.lvCompany:
                // Any company click wipes every selection and the branch lists, so branches must
                // be loaded again for the new companies.
                clearSelections();
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    lvCompany.clearChoices();
                    // Requests a layout so the cleared checks are redrawn.
                    lvCompany.requestLayout();
                } else {
                    if (position == 0) {
                        for (int i = 0; i < companyNames.size(); i++) {

                            lvCompany.setItemChecked(i, true);
                        }
                    } else
                        lvCompany.setItemChecked(0, false);
                }
                // Saves the checked names so the checks can be restored when the company list
                // reopens.
                if (lvCompany.getCheckedItemPositions() != null)
                    companyNameSelection = AppUtils.getCheckedNames(lvCompany);

                lvCompany.setItemChecked(0, areAllItemsChecked(lvCompany, companyNames));
                break;
            case R.id.lvBranch:
                // The branch ids are read again from the list when the branch list closes or the
                // panel's Apply is pressed.
                branchIdSelection = "";
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    lvBranch.clearChoices();
                    lvBranch.requestLayout();
                } else {
                    if (position == 0) {
                        for (int i = 0; i < branchNames.size(); i++) {

                            lvBranch.setItemChecked(i, true);
                        }
                    } else
                        lvBranch.setItemChecked(0, false);
                }
                if (lvBranch.getCheckedItemPositions() != null)
                    branchNameSelection = AppUtils.getCheckedNames(lvBranch);

                lvBranch.setItemChecked(0, areAllItemsChecked(lvBranch, branchNames));
                break;
        }
    }

    /**
     * Empties the name and id selections together with the branch lists. notifyDataSetChanged
     * keeps each adapter in step with its backing list, which matters for branchAdapter because
     * its list was just emptied.
     */
    private void clearSelections() {
        companyNameSelection = "";
        branchNameSelection = "";
        companyIdSelection = "";
        branchIdSelection = "";

        branchIds.clear();
        branchNames.clear();
        if (companyAdapter != null) {
            companyAdapter.notifyDataSetChanged();
        }
        if (branchAdapter != null) {
            branchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on every edit, including the setText("") in btnApply, and filters the rows the table
     * holds at that moment.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The text is lower-cased with an English locale so case folding does not depend on
            // the device locale. An empty string shows every row again.
            searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            tableAdapter.getFilter().filter(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
