/*
 * Shows a digital port summary per vehicle for a chosen time range, with a search box that filters
 * the loaded list. onCreateView binds the views and calls setupViews, which builds the calendars,
 * formats and listeners and makes the first request in mode Open. The Apply button repeats the
 * request in mode Filter once the range passes validation. Each request clears the list and the
 * search text, and the adapter is filled on the main thread. Text changes run the adapter's filter
 * and switch the empty message between no data and no match, and tapping a port opens
 * DigitalPortDetailActivity with the vehicle, the port and the current range.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.helper.app.api.listener.OnItemClickListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.SingleObserver;

import com.taltator.flitrack.vts.adapters.DigitalPortSummaryAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.flitrack.vts.widgets.LoadingDialog;
import com.taltator.matrix.vts.R;

import app.base.core.shared.network.ApiResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DigitalPortSummary extends BaseFragment implements View.OnClickListener,
        TextWatcher, OnItemClickListener {
    /**
     * Bound by ButterKnife in onCreateView and set to null when onDestroyView unbinds them, so
     * they must not be touched after that.
     */
    Button btnFromDate;
    Button btnToDate;
    Button btnApply;
    ViewGroup filterPanel;
    ImageView ivOverlay;
    EditText edSearch;
    RecyclerView rvDigitalPort;
    TextView tvNoData;
    Unbinder unbinder;


    private LoadingDialog loadingDialog;
    /**
     * fromCalendar starts at midnight of the day AppUtils.getCalendar returns, and toCalendar
     * keeps that calendar's time. The date pickers overwrite both, and every request and detail
     * Intent reads them.
     */
    private Calendar fromCalendar;
    private Calendar toCalendar;
    /**
     * requestDateFormat is the API pattern dd-MM-yyyy HH:mm:ss. displayDateFormat joins the
     * session's date and time patterns with a newline, so the buttons show the date above the
     * time.
     */
    private SimpleDateFormat requestDateFormat;
    private SimpleDateFormat displayDateFormat;
    private DigitalPortSummaryAdapter adapter;
    private DateSelectListener toDateListener;
    private DateSelectListener fromDateListener;
    /**
     * Held so the pending summary request can be disposed in onDestroyView() before the views are unbound.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Read once in setupViews. Each request parses it with Integer.valueOf, which throws
     * NumberFormatException on a non-numeric value.
     */
    private String userId;


    private void hideKeyboard() {
        AppUtils.hideKeyboard(getBaseActivity(), edSearch);
    }
    /**
     * mode is passed on unchanged: setupViews sends Open for the first load and Apply sends
     * Filter. Seconds are zeroed on both ends before formatting, so a to time of 14:37:52 is sent
     * as 14:37:00.
     */
    private void loadSummary(String mode) {
        if (isNetworkAvailable()) {
            loadingDialog.show();
            // Setting the text fires onTextChanged, which filters the current list with empty text
            // before the adapter is cleared below.
            edSearch.setText(null);
            fromCalendar.set(Calendar.SECOND,0);
            toCalendar.set(Calendar.SECOND,0);
            // length() is the length of the message text, so once any message has been set, the
            // search box is reset again and the message is hidden until the new answer arrives.
            if(tvNoData.length()>0 ){
                edSearch.setText("");
                edSearch.clearFocus();
                tvNoData.setVisibility(View.GONE);

            }
            if(adapter!=null)
            adapter.clearItems();
            getApiService().getDigitalPortSummary("getDigitalPortSummary", Integer.valueOf(userId)
                    , requestDateFormat.format(fromCalendar.getTime())
                    , requestDateFormat.format(toCalendar.getTime())
                    , null, mode,"1285","Overview", 0, getSession().getUserId(), "16")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResult<ArrayList<DigitalPortSummaryItem>>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                   DigitalPortSummary.this.disposable = disposable;
                }

                @Override
                public void onSuccess(ApiResult<ArrayList<DigitalPortSummaryItem>> result) {
                    getSession().setFilter("");
                    loadingDialog.dismiss();
                    if (result.isSuccess()) {
                        // Reset to no data because an earlier search may have left a no-match text
                        // here; it becomes visible only for an empty list.
                        tvNoData.setText(getBaseActivity().getString(R.string.no_data));
                        tvNoData.setVisibility(result.getData().size() > 0 ? View.GONE : View.VISIBLE);
                        if (result.getData().size() > 0)
                            adapter.addItems(result.getData());

                    } else {
                        showError();

                    }

                }

                @Override
                public void onError(Throwable e) {
                    // The list stays empty after a failed call, since it was cleared when the
                    // request started.
                    loadingDialog.dismiss();
                    showError();

                }
            });


        } else {
            // the dialog setupViews showed is not left on screen
            loadingDialog.dismiss();
            showNoInternet();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(disposable!=null){
            disposable.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.digital_port_summary_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
      getBaseActivity().getSupportActionBar().setTitle(R.string.DIGITAL_PORT_SUMMARY);
        // Needs the bound views, so it must follow bind; it also starts the first load.
        setupViews();

        return rootView;
    }

    /**
     * position picks the vehicle row and ports the tapped port within it. The extra keys must
     * match what DigitalPortDetailActivity reads in onCreate: vehicleId, vehicleNo, name, portNo,
     * events and the two date constants, with the range sent as epoch milliseconds. Without
     * network nothing is started.
     */
    @Override
    public void onItemClick(int position,DigitalPortSummaryItem.Ports ports) {
        if (isNetworkAvailable()) {

            DigitalPortSummaryItem digitalPortSummaryItem = adapter.getItem(position);
            getSession().setFilter("");

            startActivity(new Intent(getBaseActivity(), DigitalPortDetailActivity.class)
                    .putExtra(AppConstants.FROM_DATE, fromCalendar.getTimeInMillis())
                    .putExtra(AppConstants.TO_DATE, toCalendar.getTimeInMillis())
                    .putExtra("vehicleId", digitalPortSummaryItem.getVehicleId())
                    .putExtra("vehicleNo", digitalPortSummaryItem.getVehicleNo())
                    .putExtra("name", ports.getPort())
                    .putExtra("portNo", ports.getPortNo())
                    .putExtra("events", ports.getEvents()));
        } else {
            showNoInternet();

        }
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Apply loads only when isValidRange accepts the pair; otherwise nothing is requested. Both
     * date buttons open the same date-time picker bounded by AppUtils.getMinDate and the
     * getCalendar time, and they differ only in listener and start date.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApply:
                if (AppUtils.isValidRange(getBaseActivity(), fromCalendar, toCalendar)) {
                    hideKeyboard();
                    loadSummary("Filter");

                }
                break;
            case R.id.btnFromDate:
                SlideDatePicker.Builder slideDateBuilder = new SlideDatePicker.Builder(getBaseActivity().getSupportFragmentManager());
                slideDateBuilder.setListener(fromDateListener);
                slideDateBuilder.setInitialDate(fromCalendar.getTime());
                slideDateBuilder.setMode(SlideDatePicker.MODE_DATE_TIME);
                slideDateBuilder.setMinDate(AppUtils.getMinDate(getBaseActivity()));
                slideDateBuilder.setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime());
                slideDateBuilder.setIndicatorColor(Color.parseColor("#1B9FCF"));
                slideDateBuilder.build().show();
                break;
            case R.id.btnToDate:
                SlideDatePicker.Builder slideDateBuilderTo = new SlideDatePicker.Builder(getBaseActivity().getSupportFragmentManager());
                slideDateBuilderTo.setListener(toDateListener);
                slideDateBuilderTo.setInitialDate(toCalendar.getTime());
                slideDateBuilderTo.setMode(SlideDatePicker.MODE_DATE_TIME);
                slideDateBuilderTo.setMinDate(AppUtils.getMinDate(getBaseActivity()));
                slideDateBuilderTo.setMaxDate(AppUtils.getCalendar(getBaseActivity()).getTime());
                slideDateBuilderTo.setIndicatorColor(Color.parseColor("#1B9FCF"));
                slideDateBuilderTo.build().show();
                break;
            // INVISIBLE keeps the filter panel's space in the layout, while the overlay is removed
            // from the layout with GONE.
            case R.id.iv_overlay:
                filterPanel.setVisibility(View.INVISIBLE);
                ivOverlay.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Filtering finishes asynchronously, and the listener sets the empty message when it does. On
     * zero matches, count > 0 (characters just typed) shows "no match found for" plus the query
     * with the query highlighted; a deletion shows the plain no-data text instead. With an
     * 18-character message and the query AB, highlightText gets start 18 and end 21, the full
     * length of message, space and query.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any exception from filtering is printed and otherwise ignored, leaving the list and the
        // message as they were.
        try {
            adapter.getFilter().filter(s, new Filter.FilterListener() {
                public void onFilterComplete(int filteredCount) {
                    if (filteredCount == 0 && !s.equals("")) {
                        String noMatchFoundText = getBaseActivity().getString(R.string.no_match_found_for);
                        if (count > 0) {
                            tvNoData.setText(noMatchFoundText);
                            AppUtils.highlightText(noMatchFoundText + " " + s.toString(), noMatchFoundText.length(), s.length() + noMatchFoundText.length() + 1, tvNoData);

                        } else {
                            tvNoData.setText(getBaseActivity().getString(R.string.no_data));
                        }
                        tvNoData.setVisibility(View.VISIBLE);

                    } else {
                        tvNoData.setVisibility(View.GONE);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes new calendars, formats, listeners and an adapter each time it runs, and ends by
     * starting the Open request, so it needs the bound views and should run once per view.
     */
    public void setupViews() {
        loadingDialog = new LoadingDialog(getBaseActivity(), R.style.CustomDialogTheme);
        loadingDialog.show();
        userId = AppSettings.getInstance(getBaseActivity()).getUserId();
        fromCalendar = AppUtils.getCalendar(getBaseActivity());
        toCalendar = AppUtils.getCalendar(getBaseActivity());
        requestDateFormat = AppUtils.getDateFormat(getBaseActivity(), "dd-MM-yyyy HH:mm:ss");
        displayDateFormat = AppUtils.getDateFormat(getBaseActivity(), getSession().getDateFormat() + "\n" + getSession().getTimeFormat());
        // Moves the start to 00:00:00, so the default range runs from the start of that day to the
        // time held in toCalendar.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        btnFromDate.setText(displayDateFormat.format(fromCalendar.getTime()));
        btnToDate.setText(displayDateFormat.format(toCalendar.getTime()));
        edSearch.addTextChangedListener(this);
        btnApply.setOnClickListener(this);
        ivOverlay.setOnClickListener(this);
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        // The picker listeners only update a calendar and its button text; nothing is requested
        // until Apply.
        toDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                toCalendar.setTime(date);
                btnToDate.setText(displayDateFormat.format(date));


            }
        };
        fromDateListener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                fromCalendar.setTime(date);
                btnFromDate.setText(displayDateFormat.format(date));
            }
        };

        // Created before the first loadSummary call so that the response has a list to fill.
        adapter = new DigitalPortSummaryAdapter(getBaseActivity());
        rvDigitalPort.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvDigitalPort.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadSummary("Open");

    }


}
