/*
 * Shows one vehicle's port events for the time range passed in the launching Intent, one pager tab
 * per returned item, each tab titled with the item's date and event count. onCreate reads the
 * vehicle, port and range extras, fills the header labels and calls loadData. loadData requests
 * the details on an IO thread and handles the answer on the main thread. A non-empty answer goes
 * to setupTabs, which builds one fragment and one title per item and attaches the pager adapter.
 * items, fragments and tabTitles are matched by index across setupTabs, the adapter and
 * onPageSelected, and each page selection pushes that item's events into a fragment through
 * setFragmentEvents.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import io.reactivex.SingleObserver;

import com.google.android.material.tabs.TabLayout;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import app.base.core.shared.network.ApiResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DigitalPortDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Package-private so DigitalPortDetailActivity_ViewBinding can assign them during
     * ButterKnife.bind in onCreate; they are null before that call.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView tvFromDate;
    TextView tvToDate;
    TextView tvPortName;
    TextView tvTotalPortAlert;

    /**
     * Report range taken from the Intent's millisecond extras; both ends feed the request and the
     * date labels.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    /**
     * Request format with pattern dd-MM-yyyy HH:mm:ss, built in onCreate; updateDateLabels uses
     * its own local display format instead.
     */
    private SimpleDateFormat dateFormat;
    private String vehicleNo;
    private String vehicleId;
    private LoadingDialog loadingDialog;
    private String portName;
    /**
     * Event total text from the Intent, shown after a dash in tvTotalPortAlert.
     */
    private String events;
    /**
     * Replaced by the response list in onSuccess; entry i is the data for tab i, matching
     * fragments and tabTitles at the same index.
     */
    private ArrayList<DigitalPortDetailItemNew> items;
    private ArrayList<String> tabTitles;
    /**
     * Pages in tab order; instantiateItem overwrites an entry with the instance the pager actually
     * shows.
     */
    private ArrayList<DigitalPortDetailFragment> fragments;
    private String portNo;
    /**
     * The pending detail request, disposed in onDestroy so its answer no longer reaches a closed
     * screen.
     */
    private io.reactivex.disposables.Disposable disposable;


    /**
     * Clears the previous items, then asks for the details of vehicleId and portNo between the two
     * calendars, both formatted with dateFormat. The Single works on the IO scheduler and reports
     * on the main thread, so the callbacks can touch views. Without network only showNoInternet
     * runs and no dialog appears.
     */
    private void loadData() {
        items.clear();

        if (isNetworkAvailable()) {
            loadingDialog.show();
            // Integer.valueOf throws NumberFormatException here if the session user id is not a
            // decimal integer, before any request is sent.
            getApiService().getDigitalPortDetails("getDigitalPortDetailsData", Integer.valueOf(getSession().getUserId()), vehicleId, portNo, dateFormat.format(fromCalendar.getTime()),
                    dateFormat.format(toCalendar.getTime()), "Open", "1286", "Overview", 0, getSession().getUserId(), "16").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResult<ArrayList<DigitalPortDetailItemNew>>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    DigitalPortDetailActivity.this.disposable = disposable;
                }

                @Override
                public void onSuccess(ApiResult<ArrayList<DigitalPortDetailItemNew>> result) {
                    // Dismissed first on both the success and the error path, so the dialog never
                    // outlives the request.
                    loadingDialog.dismiss();
                    if (result.isSuccess()) {
                        items = result.getData();
                        if (result.getData() != null) {
                            // A successful but empty list builds no tabs and shows no error, so
                            // the pager stays empty.
                            if (items.size() > 0) {
                                setupTabs(items);
                            }

                        } else {
                            // A success flag with null data is handled like a failed call.
                            showError();
                        }

                    } else {
                        showError();
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                    showError();

                }
            });
        } else {
            showNoInternet();
        }


    }

    /**
     * Compares the two ends at day precision using dd-MMM-yyyy with English month names. For
     * example, 09:00 and 18:00 on the same day give equal strings, so only one date is shown;
     * different days give "from - to".
     */
    private void updateDateLabels() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String fromDateStr = dateFormat.format(fromCalendar.getTime());
        String toDateStr = dateFormat.format(toCalendar.getTime());
        if (fromDateStr.equals(toDateStr)) {
            tvFromDate.setText(fromDateStr);
            // In this branch tvFromDate's visibility is left as it is; only the other branch sets
            // it to VISIBLE.
            tvToDate.setVisibility(View.GONE);
        } else {
            tvFromDate.setVisibility(View.VISIBLE);
            tvToDate.setVisibility(View.VISIBLE);
            tvFromDate.setText(fromDateStr);
            tvToDate.setText(" - " + toDateStr);
        }
    }

    private void setFragmentEvents(DigitalPortDetailFragment fragment, ArrayList<DigitalPortDetailItemNew.Events> events) {
        fragment.setEvents(events);
    }

    /**
     * Order matters here: views must be bound before setupViews and the label writes, and the
     * calendars and extras must be set before updateDateLabels and loadData read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_port_detail);
        ButterKnife.bind(this);
        dateFormat = AppUtils.getDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this, R.style.CustomDialogTheme);

        initToolbar();
        setupViews();
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        Intent intent = getIntent();
        // Missing string extras stay null, and missing time extras default to 0, which puts the
        // calendar at the epoch start.
        if (intent != null) {
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNo = getIntent().getStringExtra("vehicleNo");
            portName = getIntent().getStringExtra("name");
            events = getIntent().getStringExtra("events");
            portNo = getIntent().getStringExtra("portNo");
            fromCalendar.setTimeInMillis(intent.getLongExtra(AppConstants.FROM_DATE, 0));
            toCalendar.setTimeInMillis(intent.getLongExtra(AppConstants.TO_DATE, 0));

        }
        setTitle(vehicleNo);
        tvPortName.setText(portName);
        // String.concat throws NullPointerException if the events extra was absent.
        tvTotalPortAlert.setText(" - ".concat(events));
        updateDateLabels();

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Adds one empty fragment and one two-line title per item, for example the date, a newline and
     * then 3 for an item with three events. The adapter is created only after the lists are
     * filled, because getCount and getPageTitle read them directly.
     */
    private void setupTabs(ArrayList<DigitalPortDetailItemNew> items) {
        for (int i = 0; i < items.size(); i++) {
            fragments.add(DigitalPortDetailFragment.newInstance());
            String tabTitle = items.get(i).getDate() + "\n" +items.get(i).getEvents().size();
            tabTitles.add(tabTitle);
        }
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Tabs take their text from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Later swipes and tab taps reach onPageSelected through this listener.
        viewPager.addOnPageChangeListener(this);
        // fill the first page once the pager has been laid out
        if(fragments.size()>0)
        viewPager.post(() -> onPageSelected(0));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Picks the fragment by the pager position and the data by the tab layout's selected index,
     * then hands that item's events to the fragment.
     */
    @Override
    public void onPageSelected(int position) {
        int selectedItem = tabLayout.getSelectedTabPosition();
        setFragmentEvents(fragments.get(position), items.get(selectedItem).getEvents());
    }

    /**
     * Serves pages straight from the activity's lists, so the size of fragments fixes the page
     * count.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        DetailPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * A recreated activity gets back the pages the fragment manager kept, in place of the ones
         * getItem would give; fragments holds the page actually shown, which setFragmentEvents fills.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DigitalPortDetailFragment fragment = (DigitalPortDetailFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }


}
