/*
 * Shows a searchable list of per-vehicle distance records fetched from the report API. The public
 * loadSummary, which nothing in this class calls, empties the list, shows the progress bar and
 * enqueues a request. On success it turns each JSON record into a DistanceSummaryItem and hands
 * the list to the adapter. The search action in the options menu filters the adapter through
 * QueryListener and writes a highlighted no-match message into tvNoData when nothing matches.
 * onCreateView must run before the menu is built or loadSummary is called, because it creates the
 * list, the adapter and the listener they use.
 */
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

import com.google.gson.JsonObject;
import app.base.core.shared.network.ApiResponse;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.models.DistanceSummaryItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class DistanceFragment extends BaseFragment {

    /**
     * Holds the latest report request so that onStop and onDestroy can cancel it; each loadSummary
     * call replaces it.
     */
    private Call<ApiResponse> call;

    /**
     * Rows built from responses; loadSummary appends parsed records to this list and passes the
     * same list to adapter.setItems.
     */
    private ArrayList<DistanceSummaryItem> items;
    private DistanceSummaryAdapter adapter;
    private SearchView searchView;
    /**
     * Latest search text, stored before filtering; the no-match message reads this field when the
     * filter finishes, not the callback's own text.
     */
    private String query = "";
    private QueryListener queryListener;

    /**
     * Set by ButterKnife.bind in onCreateView; the three view fields below are filled by that
     * binding and set back to null by unbinder.unbind().
     */
    Unbinder unbinder;
    RecyclerView recyclerView;
    TextView tvNoData;
    ProgressBar progressBar;

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Retrofit call still reaches onFailure, where isCanceled() suppresses the
        // error message.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, recyclerView, tvNoData and progressBar are null, which is why onResponse
        // checks progressBar before using it.
        unbinder.unbind();
    }

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels again here, which covers a request started by loadSummary after onStop.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diatance_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Keeps the fragment instance across configuration changes; onCreateView still runs again
        // and replaces items, adapter and queryListener.
        setRetainInstance(true);
        // Without this flag onCreateOptionsMenu is never called and the search view is not
        // created.
        setHasOptionsMenu(true);

        items = new ArrayList<>();
        adapter = new DistanceSummaryAdapter(getActivity());
        // Created here and attached to the search view in onCreateOptionsMenu.
        queryListener = new QueryListener();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView its own size does not depend on adapter content, so item changes need
        // no relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);

        // The menu_search item must use a SearchView action view, or this cast throws
        // ClassCastException.
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getActivityContext().getString(R.string.enter_vehicle_number));
        searchView.setOnQueryTextListener(queryListener);

        // Looks up the SearchView's inner text field so its text and hint can be drawn white and
        // left-aligned.
        SearchView.SearchAutoComplete textEntered = searchView.findViewById(R.id.search_src_text);
        textEntered.setTextColor(Color.WHITE);
        textEntered.setHintTextColor(Color.WHITE);
        textEntered.setGravity(Gravity.LEFT);
        // Shows the search field expanded instead of as a collapsed icon.
        searchView.setIconifiedByDefault(false);
    }

    /**
     * Both methods run the same filter and the same message logic. onQueryTextSubmit also clears the search view's
     * focus.
     */
    private class QueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextChange(String text) {
            try {
                query = text;
                // The adapter's Filter runs asynchronously, and the lambda receives the number of
                // matching rows once filtering is done.
                adapter.getFilter().filter(text, matchCount -> {
                    // The message shows only when nothing matched and the text is not empty;
                    // clearing the box hides tvNoData again.
                    if (matchCount == 0 && !text.equals("")) {
                        String msg = getActivityContext().getString(R.string.no_match_found_for) + " ";
                        // Example: if the resource string plus the space is 19 characters and the
                        // query is "AB12", highlight marks characters 19 to 22 (end 23 is
                        // exclusive).
                        int prefixLength = msg.length();
                        int queryLength = query.length();
                        String data = msg + query;
                        highlight(data, prefixLength, prefixLength + queryLength);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the text change as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String text) {
            query = text;
            adapter.getFilter().filter(text, matchCount -> {
                if (matchCount == 0 && !text.equals("")) {
                    String msg = getActivityContext().getString(R.string.no_match_found_for) + " ";
                    int prefixLength = msg.length();
                    int queryLength = query.length();
                    String data = msg + query;
                    highlight(data, prefixLength, prefixLength + queryLength);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            });
            // Drops focus from the search field after a submit; the filter itself is the same as
            // on text change.
            searchView.clearFocus();
            return true;
        }

    }

    /**
     * Set the hightlight effect when search not found any result
     */
    private void highlight(String data, int start, int end) {
        Spannable spans = Spannable.Factory.getInstance().newSpannable(data);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The red colour span does not grow if text is inserted at its edges; the bold span is
        // inclusive at both ends.
        spans.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // BufferType.SPANNABLE keeps the spans when the text is set.
        tvNoData.setText(spans, TextView.BufferType.SPANNABLE);
    }

    /**
     * Method to get the Distance summary data
     */
    public void loadSummary(String fromDate, String toDate, String vehicle) {
        // Without a network the current list is left as it is and only showNoInternet runs.
        if (isNetworkAvailable()) {
            // Empties the old rows and refreshes the adapter before the new request, so stale rows
            // are not shown while loading.
            if (items.size() > 0) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            try {
                // Stored in the field so that lifecycle callbacks can cancel it; an exception
                // while building or enqueuing is caught at 266 and the progress bar stays visible.
                call = getApiService().getReportData(
                        "getStopPageSummary",
                        getSession().getUserId(),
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
                        getSession().getProjectId());

                call.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        try {
                            // Resets the session filter to an empty string on every response,
                            // before the body is checked.
                            getSession().setFilter("");
                            // progressBar is null once the view has been unbound, so a late reply
                            // skips hiding it.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            ApiResponse apiResponse = response.body();
                            if (apiResponse != null) {
                                if (apiResponse.status.equals("SUCCESS")) {
                                    // An empty data array shows the no-data text instead of
                                    // changing the list.
                                    if (apiResponse.data.size() > 0) {
                                        try {
                                            tvNoData.setVisibility(View.GONE);
                                            DistanceSummaryItem item;
                                            for (int i = 0; i < apiResponse.data.size(); i++) {
                                                JsonObject record = apiResponse.data.get(i);

                                                // A record without one of these keys makes get
                                                // return null and the getAs call throw; the catch at
                                                // 236 then skips adapter.setItems, while records
                                                // already added stay in items.
                                                String regNo = record.get("VEHICLE_NUMBER").getAsString();
                                                String distance = record.get("RUNNINGDISTANCE").getAsString();
                                                int vId = record.get("VEHICLE_ID").getAsInt();
                                                String vType = record.get("VEHICLE_TYPE").getAsString();
                                                String unit = record.get("DISTANCEUNIT").getAsString();
                                                item = new DistanceSummaryItem(vId, regNo, vType, distance, unit);
                                                items.add(item);
                                            }
                                            // The adapter receives all parsed rows at once, after
                                            // the loop.
                                            adapter.setItems(items);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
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
                            // Any exception outside the per-record loop, for example a null
                            // status, ends here with a plain "error" message.
                            showMessage("error");
                            e.printStackTrace();
                            Log.e("ERROR", "exception", e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // Shows the failure only while the fragment is attached and the call was
                        // not cancelled by onStop or onDestroy.
                        if (isAdded()) {
                            if (!call.isCanceled()) {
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
            showNoInternet();
        }
    }
}
