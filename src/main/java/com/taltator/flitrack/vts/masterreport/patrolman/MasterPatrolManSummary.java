/*
 * Shows a one-day patrolman report in a sortable, searchable table, and lets the user narrow it
 * through a side filter panel. onCreateView binds the views, sets the date to today's midnight,
 * and wires column sorting, employee-name search and row taps that open playback. It then fetches
 * the speed, trip and km choices and the first report ("Open"). In the panel, companies load on
 * first open, branches load for the checked companies, and the other three lists come from the
 * earlier fetch. Checked names restore list checks, while selected ids and values go into each
 * report request, sent again as "Filter" on Done or on a new date.
 */
package com.taltator.flitrack.vts.masterreport.patrolman;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.core.shared.network.ApiResult;
import base.core.data.remote.observer.BaseObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observer;

import com.uffizio.report.overview.FixTableLayout;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.PlayBackActivity;
import com.taltator.flitrack.vts.masteradapter.ReportAdapter;
import com.taltator.flitrack.vts.masteradapter.TableCallback;
import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.PatrolManReportExceptionFilterItem;
import com.taltator.flitrack.vts.models.PatrolManReportItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the text watcher for the search box, the click listener for the panel buttons, overlay
 * and date button, and the item listener for all five lists. Each callback tells its sources apart
 * by view id.
 */
public class MasterPatrolManSummary extends BaseFragment implements TextWatcher, View.OnClickListener, TableCallback, AdapterView.OnItemClickListener {


    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView, so bound views must not be
     * touched after that call.
     */
    private Unbinder unbinder;
    /**
     * Built from the session's date format; it only formats the date button text, while the
     * request date uses its own fixed pattern.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Holds the selected report day. It starts at midnight today and is replaced by the date
     * picker; loadReport reads its millis for every request.
     */
    private Calendar calendar;
    private DateSelectListener dateListener;
    private ReportAdapter reportAdapter;
    /**
     * The report request in flight. Only one is kept: each new subscription disposes the previous
     * one first.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * The pending requests of the filter panel's lists, disposed with the view.
     */
    private final io.reactivex.disposables.CompositeDisposable filterRequests = new io.reactivex.disposables.CompositeDisposable();


    private ArrayAdapter companyAdapter;
    private ArrayAdapter branchAdapter;
    private ArrayAdapter speedAdapter;
    private ArrayAdapter tripsAdapter;
    private ArrayAdapter kmsAdapter;

    private String reportKey = AppConstants.REPORT_KEY;

    /**
     * Ids or values sent to the server, each parallel by position to the names list of the same
     * kind. companyIds and branchIds hold "0" at index 0, paired with the "All" row, so ids and
     * names must be added together and in the same order.
     */
    private ArrayList<String> companyIds = new ArrayList<>();
    private ArrayList<String> branchIds = new ArrayList<>();
    private ArrayList<String> speedValues = new ArrayList<>();
    private ArrayList<String> tripValues = new ArrayList<>();
    private ArrayList<String> kmValues = new ArrayList<>();

    /**
     * Texts shown in the five lists. Company and branch names get trailing spaces until they are
     * unique, so two rows never show equal strings and restoreChecked can match them by name.
     */
    private ArrayList<String> companyNames = new ArrayList<>();
    private ArrayList<String> branchNames = new ArrayList<>();
    private ArrayList<String> speedNames = new ArrayList<>();
    private ArrayList<String> tripNames = new ArrayList<>();
    private ArrayList<String> kmNames = new ArrayList<>();

    /**
     * Comma-joined ids or values taken from the checked rows through AppUtils.getCheckedIds.
     * loadReport sends them as they are, and sends an empty string for null.
     */
    private String selectedCompanyIds = "";
    private String selectedBranchIds = "";
    private String selectedSpeeds = "";
    private String selectedTrips = "";
    private String selectedKms = "";

    /**
     * Null until the first keystroke. loadReport reapplies it to fresh data only when it is
     * non-empty.
     */
    private String searchText;

    /**
     * Comma-joined checked row names from AppUtils.getCheckedNames. They are recorded on each list
     * tap and used by restoreChecked when a list is reopened; clearSelections empties the company
     * and branch ones.
     */
    private String checkedCompanies = "";
    private String checkedBranches = "";
    private String checkedSpeeds = "";
    private String checkedTrips = "";
    private String checkedKms = "";


    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.iv_overlay)
    ImageView ivOverlay;
    @BindView(R.id.panelFilter)
    ConstraintLayout panelFilter;
    @BindView(R.id.lvCompany)
    ListView lvCompany;
    @BindView(R.id.btnCompany)
    Button btnCompany;
    @BindView(R.id.lvBranch)
    ListView lvBranch;
    @BindView(R.id.btnBranch)
    Button btnBranch;
    @BindView(R.id.lvSpeed)
    ListView lvSpeed;
    @BindView(R.id.btnSpeed)
    Button btnSpeed;
    @BindView(R.id.lvTrips)
    ListView lvTrips;
    @BindView(R.id.btnTrips)
    Button btnTrips;
    @BindView(R.id.lvKms)
    ListView lvKms;
    @BindView(R.id.btnKms)
    Button btnKms;
    @BindView(R.id.pbFilter)
    ProgressBar pbFilter;


    /**
     * Shifted left by the panel's width while the panel is open, and back to zero when it closes.
     */
    @BindView(R.id.fragment_alert_layout)
    ViewGroup layPatrolMan;
    @BindView(R.id.table_overview)
    FixTableLayout fixTableLayout;
    @BindView(R.id.btnDate)
    Button btnDate;
    @BindView(R.id.edSearch)
    EditText edSearch;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_patrolman_overview, container, false);
        // Must come before any use of a bound view below; every later step reads or sets a field
        // filled here.
        unbinder = ButterKnife.bind(this, rootView);
        setToolbarTitle(getString(R.string.PATROL_MAN_REPORT));

        // Must run before loadReport, which formats calendar into the request date, and before the
        // listeners, since it also gives btnDate its click handler.
        initDateFilter();

        setHasOptionsMenu(true);
        // From here on, each edit of the search box filters the table through onTextChanged.
        edSearch.addTextChangedListener(this);

        // Starts with an empty row list and the report's column titles; rows arrive later through
        // setData in loadReport.
        reportAdapter = new ReportAdapter(fixTableLayout, PatrolManReportItem.Companion.getTitleItems(getActivityContext()),
                new ArrayList<>(),
                getResources().getString(R.string.master_report_employee_name));

        // Search matches rows on the employee name only.
        reportAdapter.setSearchColumns(PatrolManReportItem::getEmployeeName);

        reportAdapter.setOnHeaderClickListener((columnIndex, s, view) -> {
            // Maps the tapped column index to one field of the row. Text columns compare ignoring
            // case, and numeric columns compare by value; an index above 16 makes every pair
            // compare as -1.
            reportAdapter.sortBy(columnIndex, (o1, o2) -> {
                switch (columnIndex) {
                    case 0:
                        return o1.getEmployeeName().compareToIgnoreCase(o2.getEmployeeName());
                    case 1:
                        return o1.getDeviceName().compareToIgnoreCase(o2.getDeviceName());
                    case 2:
                        return o1.getRouteName().compareToIgnoreCase(o2.getRouteName());
                    case 3:
                        // Start and end times are compared as strings, so the order follows their
                        // text rather than parsed times.
                        return o1.getAllocatedStartTime().compareToIgnoreCase(o2.getAllocatedStartTime());
                    case 4:
                        return o1.getActualStartTime().compareToIgnoreCase(o2.getActualStartTime());
                    case 5:
                        return o1.getAllocatedEndTime().compareToIgnoreCase(o2.getAllocatedEndTime());
                    case 6:
                        return o1.getActualEndTime().compareToIgnoreCase(o2.getActualEndTime());
                    case 7:
                        return o1.getStartPoint().compareToIgnoreCase(o2.getStartPoint());
                    case 8:
                        return o1.getEndPoint().compareToIgnoreCase(o2.getEndPoint());
                    case 9:
                        return Double.compare(o1.getAllocatedKm(), o2.getAllocatedKm());
                    case 10:
                        return Double.compare(o1.getActualTotalKm(), o2.getActualTotalKm());
                    case 11:
                        return Integer.compare(o1.getAllocatedTrip(), o2.getAllocatedTrip());
                    case 12:
                        return Integer.compare(o1.getActualTrip(), o2.getActualTrip());
                    case 13:
                        return Double.compare(o1.getMaxSpeed(), o2.getMaxSpeed());
                    case 14:
                        return Double.compare(o1.getAvgSpeed(), o2.getAvgSpeed());
                    case 15:
                        return Double.compare(o1.getStoppageGreaterThen(), o2.getStoppageGreaterThen());
                    case 16:
                        return o1.getLastLocation().compareToIgnoreCase(o2.getLastLocation());
                    default:
                        return -1;
                }
            });
            return null;
        });

        reportAdapter.setOnRowClickListener((rowIndex, item) -> {
            // Opens playback for the tapped row's vehicle over that row's start and end millis,
            // with a flag telling the activity the call came from this report.
            startActivity(new Intent(getActivityContext(), PlayBackActivity.class)
                    .putExtra("isFromPatrolMan", true)
                    .putExtra("vehicleId", item.getVehicleId())
                    .putExtra(AppConstants.START_TIME, item.getStartTimeMillis())
                    .putExtra(AppConstants.END_TIME, item.getEndTimeMillis()));
            return null;
        });

        // Fetched once per view; the three single-choice lists are filled from it and stay hidden
        // until their button is tapped.
        loadExceptionalFilters();

        ivOverlay.setOnClickListener(this);
        btnCompany.setOnClickListener(this);
        btnBranch.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnTrips.setOnClickListener(this);
        btnKms.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        lvCompany.setOnItemClickListener(this);
        lvBranch.setOnItemClickListener(this);
        lvSpeed.setOnItemClickListener(this);
        lvTrips.setOnItemClickListener(this);
        lvKms.setOnItemClickListener(this);

        // The first load is sent with action "Open"; loads after Done or a date change are sent
        // with "Filter".
        loadReport("Open");

        return rootView;
    }

    private void toggleFilterPanel() {
        // Company and branch lists collapse on every toggle; the speed, trip and km lists keep
        // their current visibility.
        lvCompany.setVisibility(View.GONE);
        btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.down_arrow, 0);
        lvBranch.setVisibility(View.GONE);
        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.down_arrow, 0);
        // Closing hides the panel and overlay and moves the table back; opening shows both and
        // shifts the table left by the panel's width.
        if (panelFilter.getVisibility() == View.VISIBLE) {
            panelFilter.setVisibility(View.GONE);
            ivOverlay.setVisibility(View.GONE);
            setPanelTranslation(0.0f);
        } else {
            panelFilter.setVisibility(View.VISIBLE);
            ivOverlay.setVisibility(View.VISIBLE);
            setPanelTranslation(-(float) panelFilter.getWidth());
            try {
                if (isNetworkAvailable()) {
                    // Companies are fetched only while companyIds is empty. Once a fetch succeeds
                    // the list is reused on later opens; a failed fetch leaves it empty, so the
                    // next open tries again.
                    if (companyIds.size() == 0) {
                        loadCompanies();
                    }
                } else {
                    showNoInternet();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rebuilt on every open over companyNames. Callbacks of the request above are
            // delivered through the main-thread scheduler after this method returns, so this
            // adapter already exists when onSuccess fills companyNames and calls
            // notifyDataSetChanged.
            companyAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, companyNames);
            lvCompany.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvCompany.setAdapter(companyAdapter);
        }
    }

    private void loadCompanies() {
        // Shown until the request completes; both onSuccess and onComplete hide it again.
        pbFilter.setVisibility(View.VISIBLE);

        try {
            getApiService().getCompanies("getCompany", getSession().getUserId(), null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult<ArrayList<CompanyItem>>>(this) {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // Kept in filterRequests so onDestroyView can cancel the call before
                            // it reaches unbound views.
                            filterRequests.add(disposable);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            pbFilter.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSuccess(ApiResult<ArrayList<CompanyItem>> result) {
                            try {
                                // A successful load also opens the company list and keeps the
                                // panel and overlay shown.
                                lvCompany.setVisibility(View.VISIBLE);
                                ivOverlay.setVisibility(View.VISIBLE);
                                pbFilter.setVisibility(View.INVISIBLE);
                                panelFilter.setVisibility(View.VISIBLE);
                                // The lists are rebuilt from scratch with "All"/"0" at index 0,
                                // then one row per company. Example: two companies both named
                                // North become "North" and "North " with their own ids.
                                companyNames.clear();
                                companyIds.clear();
                                companyIds.add("0");
                                companyNames.add("All");
                                for (CompanyItem companyItem : result.getData()) {
                                    String companyName = companyItem.getCompanyName();
                                    // trailing spaces keep repeated names distinct in the list
                                    while (companyNames.contains(companyName)) {
                                        companyName = companyName.concat(" ");
                                    }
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


    private void loadExceptionalFilters() {
        // When offline, a message is shown and the three lists keep whatever they held.
        if (isNetworkAvailable()) {
            getApiService().getExceptionalFilter("getPatrolmanExceptionalFilter")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Observer<ApiResult<PatrolManReportExceptionFilterItem>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ApiResult<PatrolManReportExceptionFilterItem> result) {
                            // Null data leaves the speed, trip and km lists untouched.
                            if (result.getData() != null) {
                                PatrolManReportExceptionFilterItem exceptionItem = result.getData();
                                ArrayList<PatrolManReportExceptionFilterItem.Speed> rawSpeedList = exceptionItem.getSpeed();
                                ArrayList<PatrolManReportExceptionFilterItem.NoOfTrips> rawTripList = exceptionItem.getNoOfTrips();
                                ArrayList<PatrolManReportExceptionFilterItem.ActualKm> rawKmList = exceptionItem.getActualKm();
                                // All six lists are emptied before refilling, so a second answer
                                // replaces the first rather than adding to it.
                                speedNames.clear();
                                speedValues.clear();
                                tripNames.clear();
                                tripValues.clear();
                                kmNames.clear();
                                kmValues.clear();
                                // Unlike companies, these lists have no "All" row. A name already
                                // present gets one trailing space, and its value is appended at
                                // the same position.
                                for (PatrolManReportExceptionFilterItem.Speed speedItem : rawSpeedList) {
                                    String speedName = speedItem.getName();
                                    if (speedNames.contains(speedName)) {
                                        speedName = speedName.concat(" ");
                                    }
                                    speedNames.add(speedName);
                                    speedValues.add(speedItem.getValue());

                                }
                                // Speed, trips and kms are single-choice, so at most one value is
                                // checked and sent from each.
                                speedAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, speedNames);
                                lvSpeed.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                lvSpeed.setAdapter(speedAdapter);
                                lvSpeed.setVisibility(View.GONE);

                                for (PatrolManReportExceptionFilterItem.NoOfTrips tripItem : rawTripList) {
                                    String tripName = tripItem.getName();
                                    if (tripNames.contains(tripName)) {
                                        tripName = tripName.concat(" ");
                                    }
                                    tripNames.add(tripName);
                                    tripValues.add(tripItem.getValue());
                                }
                                tripsAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, tripNames);
                                lvTrips.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                lvTrips.setAdapter(tripsAdapter);
                                lvTrips.setVisibility(View.GONE);

                                for (PatrolManReportExceptionFilterItem.ActualKm kmItem : rawKmList) {
                                    String kmName = kmItem.getName();
                                    if (kmNames.contains(kmName)) {
                                        kmName = kmName.concat(" ");
                                    }
                                    kmNames.add(kmName);
                                    kmValues.add(kmItem.getValue());
                                }
                                kmsAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, kmNames);
                                lvKms.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                lvKms.setAdapter(kmsAdapter);
                                lvKms.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // The stored subscription is disposed in onDestroyView().
                            filterRequests.add(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The three lists stay as they were; only an error message and a log
                            // line result.
                            showError();
                            Log.e("error", String.valueOf(e.getMessage()));
                        }
                    });
        } else {
            showNoInternet();
        }
    }

    private void initDateFilter() {
        // Both come from AppUtils, with the date pattern taken from the session.
        calendar = AppUtils.getCalendar(getActivityContext());
        dateFormat = AppUtils.getDateFormat(getActivityContext(), getSession().getDateFormat());
        // reset the time of day to midnight (seconds, minutes, hours)
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Shows the starting day using the session's format.
        btnDate.setText(dateFormat.format(calendar.getTime()));
        dateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // Clearing the box first fires onTextChanged, so searchText becomes empty and the
                // new report is not filtered by the old text.
                edSearch.setText("");
                calendar.setTime(date);
                btnDate.setText(dateFormat.format(date));
                // A new day reloads with the filter selections already in place.
                loadReport("Filter");
            }
        };
        btnDate.setOnClickListener(this);
        // panelFilter's id matches no case in onClick, so a tap on the panel itself does nothing.
        panelFilter.setOnClickListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livetracking, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item toggles the filter panel; the item's id is not checked.
        toggleFilterPanel();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The views are unbound after the super call. The pending report and filter requests are
     * disposed, if any.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the super call means nothing below may touch bound views.
        unbinder.unbind();
        if (disposable != null) {
            disposable.dispose();
        }
        // clear() disposes every pending filter request and keeps the container usable.
        filterRequests.clear();
    }

    private void setPanelTranslation(Float value) {
        layPatrolMan.setTranslationX(value);
    }

    private void restoreChecked(String checked, ListView listView) {
        // Expects a comma-joined list of row names, as stored in the checked* fields. Each adapter
        // row is checked when its text is in that list and unchecked otherwise. Example: "A,B"
        // against rows [All, A, B, C] checks A and B and unchecks All and C.
        List asList = Arrays.asList(checked.split(","));
        // A list whose adapter was never set, such as branches before their first load, is left
        // untouched.
        if (listView.getAdapter() != null) {
            int count = listView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (asList.contains(listView.getAdapter().getItem(i))) {
                    listView.setItemChecked(i, true);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    // true when every item after the leading "All" entry is checked
    private boolean allItemsChecked(ListView listView, ArrayList<String> itemNames) {
        // Starts false, so an empty list or one holding only the "All" row gives false. The loop
        // stops at the first unchecked row. Example: [All, A, B] with A checked and B not gives
        // false; with both checked it gives true.
        boolean result = false;
        if (itemNames.size() > 0) {
            for (int i = 1; i < itemNames.size(); i++) {
                result = listView.isItemChecked(i);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Text is lower-cased with a fixed English locale, so case folding does not depend on
            // the device language. An empty text shows every row again.
            searchText = edSearch.getText().toString().toLowerCase(Locale.ENGLISH);
            reportAdapter.getFilter().filter(searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDate:
                // The picker opens on the current selection, hides the time, and allows no day
                // after today; the chosen day goes to dateListener.
                final SlideDatePicker datePicker = new SlideDatePicker.Builder(Objects.requireNonNull(getActivity()).getSupportFragmentManager())
                        .setIs24HourTime(true)
                        .setListener(dateListener)
                        .setInitialDate(calendar.getTime())
                        .setTheme(SlideDatePicker.THEME_DARK)
                        .setTimeVisible(false)
                        .setMaxDate(AppUtils.getCalendar(getActivityContext()).getTime())
                        .setIndicatorColor(Color.parseColor("#1B9FCF"))
                        .build();
                datePicker.show();
                break;

            case R.id.btnDone:
                // Company ids are re-read here only when selectedCompanyIds is empty. Any company
                // tap empties it through clearSelections, so Done after changing companies reads
                // the new checks; otherwise the value kept from closing the list or an earlier
                // Done is used.
                String companyId=selectedCompanyIds;
                if (companyId!=null&&companyId.equalsIgnoreCase("")) {
                    selectedCompanyIds = AppUtils.getCheckedIds(lvCompany, companyIds);
                }
                // Branch, speed, trip and km values are re-read from the current checks on every
                // Done.
                selectedBranchIds = AppUtils.getCheckedIds(lvBranch, branchIds);
                selectedSpeeds = AppUtils.getCheckedIds(lvSpeed, speedValues);
                selectedTrips = AppUtils.getCheckedIds(lvTrips, tripValues);
                selectedKms = AppUtils.getCheckedIds(lvKms, kmValues);
                // Closes the panel, moves the table back and reloads with every selection applied.
                ivOverlay.setVisibility(View.GONE);
                panelFilter.setVisibility(View.GONE);
                setPanelTranslation(0.0f);
                loadReport("Filter");
                break;

            case R.id.iv_overlay:
                // A tap on the overlay closes the panel without applying anything: checks and
                // selected values stay as they are, and no report is loaded.
                pbFilter.setVisibility(View.GONE);
                ivOverlay.setVisibility(View.GONE);
                panelFilter.setVisibility(View.GONE);
                setPanelTranslation(0.0f);
                break;

            case R.id.btnCompany:
                // Opening the company list collapses the other four and points their arrows down.
                if (lvCompany.getVisibility() == View.GONE) {
                    lvCompany.setVisibility(View.VISIBLE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.rotatedrawable, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvSpeed.setVisibility(View.GONE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvTrips.setVisibility(View.GONE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvKms.setVisibility(View.GONE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);

                    // Rechecks rows from the stored names, then checks "All" only when every other
                    // row is checked.
                    restoreChecked(checkedCompanies, lvCompany);
                    lvCompany.setItemChecked(0, allItemsChecked(lvCompany, companyNames));
                } else {
                    // Closing the list stores company ids only when none are stored yet; a null
                    // result from getCheckedIds becomes an empty string.
                    companyId=selectedCompanyIds;
                    if (companyId!=null&&companyId.equalsIgnoreCase("")) {
                        selectedCompanyIds = AppUtils.getCheckedIds(lvCompany, companyIds) != null ? AppUtils.getCheckedIds(lvCompany, companyIds) : "";
                    }
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                }
                break;

            case R.id.btnBranch:
                // Read from the current company checks before the branch list opens or closes;
                // null becomes an empty string.
                String selectedCompanies = AppUtils.getCheckedIds(lvCompany, companyIds) != null ? AppUtils.getCheckedIds(lvCompany, companyIds) : "";
                if (lvBranch.getVisibility() == View.VISIBLE) {
                    // Closing the branch list stores the ids of its checked rows.
                    selectedBranchIds = AppUtils.getCheckedIds(lvBranch, branchIds);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                } else {
                    // With no company checked, branches cannot be fetched, so the list stays
                    // closed, a message is shown, and the return ends onClick.
                    if (selectedCompanies!=null&&selectedCompanies.equals("")) {
                        lvBranch.setVisibility(View.GONE);
                        btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.down_arrow, 0);
                        AppUtils.showMessage(activity, activity.getString(R.string.please_select_company));
                        return;
                    }
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvSpeed.setVisibility(View.GONE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvTrips.setVisibility(View.GONE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvKms.setVisibility(View.GONE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    // The branch list is shown later, by loadBranches, and only when the answer
                    // holds at least one branch.
                    btnDone.setEnabled(true);
                    try {
                        loadBranches(selectedCompanies);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.btnSpeed:
                btnDone.setEnabled(true);

                if (lvSpeed.getVisibility() == View.VISIBLE) {
                    // Closing the speed list stores the value of its checked row.
                    selectedSpeeds = AppUtils.getCheckedIds(lvSpeed, speedValues);
                    lvSpeed.setVisibility(View.GONE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                } else {
                    lvSpeed.setVisibility(View.VISIBLE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.rotatedrawable, 0);
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvTrips.setVisibility(View.GONE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvKms.setVisibility(View.GONE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    // Reopening rechecks the row whose name was last tapped.
                    restoreChecked(checkedSpeeds, lvSpeed);
                }
                break;

            case R.id.btnTrips:
                // Trips follow the same pattern as speed: closing stores the checked value, and
                // opening collapses the others and restores the check.
                btnDone.setEnabled(true);

                if (lvTrips.getVisibility() == View.VISIBLE) {
                    selectedTrips = AppUtils.getCheckedIds(lvTrips, tripValues);
                    lvTrips.setVisibility(View.GONE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                } else {
                    lvTrips.setVisibility(View.VISIBLE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.rotatedrawable, 0);
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvSpeed.setVisibility(View.GONE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvKms.setVisibility(View.GONE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    restoreChecked(checkedTrips, lvTrips);


                }
                break;
            case R.id.btnKms:
                // Kms follow the same pattern as speed and trips.
                btnDone.setEnabled(true);

                if (lvKms.getVisibility() == View.VISIBLE) {
                    selectedKms = AppUtils.getCheckedIds(lvKms, kmValues);
                    lvKms.setVisibility(View.GONE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                } else {
                    lvKms.setVisibility(View.VISIBLE);
                    btnKms.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.rotatedrawable, 0);
                    lvCompany.setVisibility(View.GONE);
                    btnCompany.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvBranch.setVisibility(View.GONE);
                    btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvSpeed.setVisibility(View.GONE);
                    btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    lvTrips.setVisibility(View.GONE);
                    btnTrips.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.down_arrow, 0);
                    restoreChecked(checkedKms, lvKms);


                }
                break;
            default:
                break;
        }
    }


    private void clearSelections() {
        // Resets the company and branch choices and empties the branch lists. Each company tap
        // calls this, so branches loaded for the old companies are dropped and must be fetched
        // again through btnBranch.
        checkedCompanies = "";
        checkedBranches = "";
        selectedCompanyIds = "";
        selectedBranchIds = "";
        branchIds.clear();
        branchNames.clear();
        // companyNames is not changed here; the refresh only redraws the company rows.
        if (companyAdapter != null) {
            companyAdapter.notifyDataSetChanged();
        }
        if (branchAdapter != null) {
            branchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // In multiple-choice mode, ListView toggles the tapped row's check before calling this
            // listener, so the checks read below already include the tap.
            case R.id.lvCompany:
                clearSelections();
                // "All" was just unchecked, so every row is unchecked and the list is redrawn.
                if (position == 0 && !lvCompany.isItemChecked(0)) {
                    lvCompany.clearChoices();
                    lvCompany.requestLayout();
                } else if (position == 0) {
                    for (int i = 0; i < companyNames.size(); i++) {
                        lvCompany.setItemChecked(i, true);
                    }
                } else {
                    // A normal row was toggled, so "All" is unchecked for now and set again below.
                    lvCompany.setItemChecked(0, false);
                }
                if (lvCompany.getCheckedItemPositions() != null) {
                    // Stores the checked names for restoreChecked when the list is reopened.
                    checkedCompanies = AppUtils.getCheckedNames(lvCompany);
                }
                // Example: rows [All, A, B] with A checked; tapping B checks B, line above
                // unchecks All, and this line checks All again because A and B are both checked.
                lvCompany.setItemChecked(0, allItemsChecked(lvCompany, companyNames));
                break;
            case R.id.lvBranch:
                // Branch taps follow the company logic but keep the loaded branch rows; only the
                // stored ids are emptied, to be re-read on Done or when the list closes.
                selectedBranchIds = "";
                if (position == 0 && !lvBranch.isItemChecked(0)) {
                    lvBranch.clearChoices();
                    lvBranch.requestLayout();
                } else if (position == 0) {
                    for (int i = 0; i < branchNames.size(); i++) {
                        lvBranch.setItemChecked(i, true);
                    }
                } else {
                    lvBranch.setItemChecked(0, false);
                }
                if (lvBranch.getCheckedItemPositions() != null) {
                    checkedBranches = AppUtils.getCheckedNames(lvBranch);
                }
                lvBranch.setItemChecked(0, allItemsChecked(lvBranch, branchNames));
                break;
            case R.id.lvSpeed:
                // These lists are single-choice, so the tap only records the name of the one
                // checked row.
                if (lvSpeed.getCheckedItemPositions() != null) {
                    checkedSpeeds = AppUtils.getCheckedNames(lvSpeed);
                }
                break;
            case R.id.lvTrips:
                if (lvTrips.getCheckedItemPositions() != null) {
                    checkedTrips = AppUtils.getCheckedNames(lvTrips);
                }
                break;
            case R.id.lvKms:
                if (lvKms.getCheckedItemPositions() != null) {
                    checkedKms = AppUtils.getCheckedNames(lvKms);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The parameter is the comma-joined checked company ids and shadows the field of the same
     * name.
     */
    private void loadBranches(String companyIds) {
        pbFilter.setVisibility(View.VISIBLE);
        try {
            getApiService().getBranches("getBranch", getSession().getUserId(), companyIds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ApiResult<ArrayList<BranchItem>>>(this) {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // Kept in filterRequests so onDestroyView can cancel it.
                            filterRequests.add(disposable);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            pbFilter.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ApiResult<ArrayList<BranchItem>> result) {
                            // Cleared before the size check, so an empty answer leaves no branch
                            // rows.
                            branchIds.clear();
                            branchNames.clear();
                            // A non-empty answer adds "All"/"0" at index 0, closes the company
                            // list, opens the branch list and rebuilds the rows with trailing
                            // spaces for repeated names, as for companies.
                            if (result.getData().size() > 0) {
                                branchIds.add("0");
                                branchNames.add("All");
                                lvCompany.setVisibility(View.GONE);
                                lvBranch.setVisibility(View.VISIBLE);
                                btnBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.rotatedrawable, 0);
                                for (BranchItem branchItem : result.getData()) {
                                    String name = branchItem.getBranchName();
                                    while (branchNames.contains(name)) {
                                        name = name.concat(" ");
                                    }

                                    branchNames.add(name);
                                    branchIds.add(String.valueOf(branchItem.getBranchId()));
                                }
                                // A new adapter is set on every load, in multiple-choice mode,
                                // over the rebuilt branchNames.
                                branchAdapter = new ArrayAdapter(activity, R.layout.lay_live_track_filter, android.R.id.text1, branchNames);
                                lvBranch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                lvBranch.setAdapter(branchAdapter);
                                if (checkedCompanies != null) {
                                    // Rechecks branches by name from checkedBranches; after any
                                    // company tap that value is empty, so no old checks return.
                                    restoreChecked(checkedBranches, lvBranch);
                                }
                                // "All" is checked only when every branch row is checked.
                                lvBranch.setItemChecked(0, allItemsChecked(lvBranch, branchNames));
                            } else {
                                // With no branch for the chosen companies, a short toast is shown
                                // at the end edge and the arrow is reset; the list stays closed.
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


    private void loadReport(String action) {
        if (isNetworkAvailable()) {
            // The table is emptied and the progress shown before the call, so old rows never stay
            // under a new date or filter.
            reportAdapter.clearData();
            showProgress(true);
            // The date is sent as a two-digit day, two-digit month and four-digit year, taken from
            // the selected day. Null selections go as empty strings, and the action is "Open" or
            // "Filter" as passed in.
            getApiService().getPatrolmanReport("getPatrolmanReport",
                    getSession().getUserId(),
                    reportKey,
                    AppUtils.formatDate("dd-MM-yyyy", calendar.getTimeInMillis()),
                    selectedCompanyIds != null ? selectedCompanyIds : "",
                    selectedBranchIds != null ? selectedBranchIds : "",
                    selectedSpeeds != null ? selectedSpeeds : "",
                    selectedTrips != null ? selectedTrips : "",
                    selectedKms != null ? selectedKms : "", action, "2569", "Overview", getSession().getProjectId(), 0)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Observer<ApiResult<ArrayList<PatrolManReportItem>>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(ApiResult<ArrayList<PatrolManReportItem>> result) {
                            // Progress is hidden on every answer, and the session filter is reset
                            // to an empty string before the status is checked.
                            showProgress(false);
                            getSession().setFilter("");

                            // Rows are shown only for a "SUCCESS" status. When searchText is
                            // non-empty, the adapter's filter is run with it after setData.
                            if (result.getStatus().equals("SUCCESS")) {
                                if (searchText != null && !searchText.equalsIgnoreCase("")) {
                                    reportAdapter.setData(result.getData());
                                    reportAdapter.getFilter().filter(searchText);
                                } else {
                                    reportAdapter.setData(result.getData());
                                }
                            } else {
                                showError();
                            }
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // A report still pending is dropped, so an older answer can't replace
                            // this one. onDestroyView() disposes the one held here.
                            if (MasterPatrolManSummary.this.disposable != null) {
                                MasterPatrolManSummary.this.disposable.dispose();
                            }
                            MasterPatrolManSummary.this.disposable = disposable;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress is hidden and an error is shown; the table stays empty,
                            // since it was cleared before the call.
                            showProgress(false);
                            showError();
                            Log.e("error", String.valueOf(e.getMessage()));
                        }
                    });
        } else {
            showNoInternet();
        }
    }
}
