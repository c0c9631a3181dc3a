package com.taltator.flitrack.vts.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.d.c.o;
import b.h.a.a.h.c_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.models.DistanceSummaryItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import h.b_2;
import h.d_2;
import h.r;

import java.util.ArrayList;

/**
 * Shows a distance summary per vehicle, with a search box that filters the list and a highlighted
 * no-match message.
 */
public class DistanceFragment extends BaseFragment {

    /**
     * Holds only the latest request, so that is the only one cancelled. Each loadSummary call
     * overwrites it.
     */
    private b_2<c_2> call;

    private ArrayList<DistanceSummaryItem> items;
    private DistanceSummaryAdapter adapter;
    private SearchView searchView;
    /**
     * The no-match message is built from this field rather than the filter's own argument, so it
     * shows the text entered most recently.
     */
    private String query = "";
    private QueryListener queryListener;

    Unbinder unbinder;
    RecyclerView recyclerView;
    TextView tvNoData;
    ProgressBar progressBar;

    @Override
    public void b0() {
        super.b0();
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void W() {
        super.W();
        unbinder.a();
    }

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Override
    public void U() {
        super.U();

        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diatance_summary, container, false);
        // The bound views stay null until this runs, and every handler below relies on them.
        unbinder = ButterKnife.a(this, view);
        k(true);
        h(true);

        items = new ArrayList<>();
        adapter = new DistanceSummaryAdapter(i());
        queryListener = new QueryListener();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(i());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);

        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getActivityContext().getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(queryListener);

        SearchView.SearchAutoComplete textEntered = searchView.findViewById(R.id.search_src_text);
        textEntered.setTextColor(Color.WHITE);
        textEntered.setHintTextColor(Color.WHITE);
        textEntered.setGravity(Gravity.LEFT);
        searchView.setIconifiedByDefault(false);
    }

    /**
     * Both methods run the same filter and the same message logic. b also clears the search view's
     * focus.
     */
    private class QueryListener implements SearchView.m {

        @Override
        public boolean a(String text) {
            // Any exception is only printed, and true is returned anyway.
            try {
                query = text;
                adapter.getFilter().filter(text, integer -> {
                    // Zero results with non-empty text shows the message. An empty query always
                    // hides it, even when the list itself is empty.
                    if (integer == 0 && !text.equals("")) {
                        String msg = getActivityContext().getString(R.string.no_match_found_for) + " ";
                        int len1 = msg.length();
                        int len2 = query.length();
                        String data = msg + query;
                        // For example, with a 19-character prefix and query "abc", the red bold
                        // span covers characters 19 to 22.
                        highlight(data, len1, len1 + len2);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean b(String text) {
            query = text;
            adapter.getFilter().filter(text, integer -> {
                if (integer == 0 && !text.equals("")) {
                    String msg = getActivityContext().getString(R.string.no_match_found_for) + " ";
                    int len1 = msg.length();
                    int len2 = query.length();
                    String data = msg + query;
                    highlight(data, len1, len1 + len2);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            });
            searchView.clearFocus();
            return true;
        }

    }

    /**
     * Set the hightlight effect when search not found any result
     */
    private void highlight(String data, int offset1, int offset2) {
        // Only the query part after the fixed prefix gets the red colour and bold style. The
        // prefix stays plain.
        Spannable spans = (Spannable) Spannable.Factory.getInstance().newSpannable(data);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spans.setSpan(new ForegroundColorSpan(Color.RED), offset1, offset2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(boldSpan, offset1, offset2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvNoData.setText(spans, TextView.BufferType.SPANNABLE);
    }

    /**
     * Method to get the Distance summary data
     */
    public void loadSummary(String fromDate, String toDate, String vehicle) {
        if (isNetworkAvailable()) {
            // Rows are appended to this same list in the response handler, so clearing it first
            // keeps a reload from duplicating rows.
            if (items.size() > 0) {
                items.clear();
                adapter.d();
            }
            progressBar.setVisibility(View.VISIBLE);
            try {
                // The arguments are positional. Only user, dates, vehicle and project vary; the
                // rest are fixed for this report.
                call = getApiService().getReportData(
                        "getStopPageSummary",
                        getSessionHelper().getUserId(),
                        fromDate,
                        toDate,
                        null,
                        null,
                        null,
                        "KMSummary",
                        null,
                        vehicle,
                        "0",
                        "Overview",
                        0,
                        getSessionHelper().getProjectId());

                call.a(new d_2<c_2>() {
                    @Override
                    public void a(b_2<c_2> call, r<c_2> response) {
                        try {
                            // The stored error message is reset on any response, whether or not it
                            // succeeds.
                            getSessionHelper().setErrorMessage("");
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            c_2 apiResponse = response.a();
                            if (apiResponse != null) {
                                // Exact match on "SUCCESS". Any other value shows the server
                                // error, and a null value throws into the outer catch.
                                if (apiResponse.a.equals("SUCCESS")) {
                                    if (apiResponse.b.size() > 0) {
                                        // A failure while reading any record leaves the earlier
                                        // records in items but skips setItems, so the adapter
                                        // keeps whatever it showed before.
                                        try {
                                            tvNoData.setVisibility(View.GONE);
                                            DistanceSummaryItem item;
                                            for (int i = 0; i < apiResponse.b.size(); i++) {
                                                o record = apiResponse.b.get(i);

                                                String regNo = record.a("VEHICLE_NUMBER").i();
                                                String distance = record.a("RUNNINGDISTANCE").i();
                                                int vId = record.a("VEHICLE_ID").e();
                                                String vType = record.a("VEHICLE_TYPE").i();
                                                String unit = record.a("DISTANCEUNIT").i();
                                                item = new DistanceSummaryItem(vId, regNo, vType, distance, unit);
                                                items.add(item);
                                            }
                                            adapter.setItems(items);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // This replaces any earlier highlighted no-match text with
                                        // the plain no-data message.
                                        tvNoData.setText(getActivityContext().getString(R.string.no_data));
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                                }
                            } else {
                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            showMessage("error");
                            e.printStackTrace();
                            Log.e("ERROR", "exception", e);
                        }
                    }

                    @Override
                    public void a(b_2<c_2> call, Throwable t) {
                        // The failure is shown only when both checks pass. Otherwise it is silent
                        // and the progress bar stays visible.
                        if (M()) {
                            if (!call.l()) {
                                progressBar.setVisibility(View.INVISIBLE);
                                showMessage(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoNetwork();
        }
    }
}
