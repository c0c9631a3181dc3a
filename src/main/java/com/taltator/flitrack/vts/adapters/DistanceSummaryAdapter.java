/*
 * Shows distance rows from a list the caller owns, or the subset matching the last search.
 * setItems keeps the caller's list by reference and clears any filter. shownItems picks the
 * filtered list when there is one, so the count and binding always read the same list. The filter
 * is built once on demand, and its result replaces filteredItems, which then decides what shows.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DistanceSummaryItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the distance summary (DistanceFragment): vehicle number and type, and the distance run
 * with its unit. The adapter shows the list it is given (the fragment's own list, so clearing that
 * list and calling notifyDataSetChanged empties it) until getFilter narrows it to the vehicle
 * numbers containing the query.
 */
public class DistanceSummaryAdapter extends RecyclerView.Adapter<DistanceSummaryAdapter.ViewHolder> implements Filterable {

    /**
     * Taken once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private List<DistanceSummaryItem> items = new ArrayList<>();
    /**
     * The rows matching the last query; null when there is no query and every row shows.
     */
    private List<DistanceSummaryItem> filteredItems;
    private Filter filter;

    public DistanceSummaryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself rather than a copy, and drops any earlier filter so that every
     * row of the new list shows.
     */
    public void setItems(ArrayList<DistanceSummaryItem> items) {
        this.items = items;
        this.filteredItems = null;
        notifyDataSetChanged();
    }

    /**
     * Both getItemCount and onBindViewHolder go through this, so positions stay consistent whether
     * or not a filter is active.
     */
    private List<DistanceSummaryItem> shownItems() {
        return filteredItems != null ? filteredItems : items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_distance_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DistanceSummaryItem item = shownItems().get(position);
        holder.regNo.setText(item.getRegNo());
        holder.vehicleType.setText(item.getVehicleType());
        // The distance and unit are joined with a space, so a distance of 12.5 with unit "km"
        // shows "12.5 km".
        holder.distance.setText(item.getDistance() + " " + item.getUnit());
    }

    @Override
    public int getItemCount() {
        return shownItems().size();
    }

    @Override
    public Filter getFilter() {
        // Made on first use and reused, so every later getFilter call returns the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null or blank query becomes "", which leaves found null; publishResults
                    // then clears filteredItems and every row shows again.
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                    List<DistanceSummaryItem> found = null;
                    int count = items.size();
                    if (!query.isEmpty()) {
                        found = new ArrayList<>();
                        for (DistanceSummaryItem item : items) {
                            // Rows with a null registration number are skipped; for example, the
                            // query "ka" matches "KA01AB1234" because both sides are lower-cased.
                            if (item.getRegNo() != null && item.getRegNo().toLowerCase(Locale.ENGLISH).contains(query)) {
                                found.add(item);
                            }
                        }
                        // With no query the count stays the full list size; otherwise it is the
                        // number of matches.
                        count = found.size();
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = count;
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Android's Filter calls publishResults on the main thread, so filteredItems
                    // is replaced there before the refresh.
                    filteredItems = (List<DistanceSummaryItem>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * Holds the three text views, which are looked up once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView regNo;
        final TextView vehicleType;
        final TextView distance;

        ViewHolder(View view) {
            super(view);
            regNo = view.findViewById(R.id.tv_reg_no);
            vehicleType = view.findViewById(R.id.tv_vehicle_type);
            distance = view.findViewById(R.id.tv_distance);
        }
    }
}
