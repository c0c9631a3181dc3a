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

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Vehicles of the vehicle service info, one server record each: number, type, company and the
 * last and next service dates. The filter keeps the vehicles whose number or company contains the
 * query.
 */
public class VehicleServiceInfoAdapter extends RecyclerView.Adapter<VehicleServiceInfoAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<JsonObject> items = new ArrayList<>();
    private ArrayList<JsonObject> shownItems = new ArrayList<>();

    public VehicleServiceInfoAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<JsonObject> records) {
        items.clear();
        items.addAll(records);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        shownItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_service_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = shownItems.get(position);
        holder.tvVehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        holder.tvCompany.setText(record.get("COMPANY").getAsString() + " | " + record.get("VEHICLE_TYPE").getAsString());
        holder.tvLastService.setText(context.getString(R.string.report_last_service) + ": " + record.get("LAST_SERVICE_DATE").getAsString());
        holder.tvNextService.setText(context.getString(R.string.report_next_service) + ": " + record.get("NEXT_SERVICE_DATE").getAsString());
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<JsonObject> matched = new ArrayList<>();
                for (JsonObject record : items) {
                    if (record.get("VEHICLE_NUMBER").getAsString().toLowerCase(Locale.ENGLISH).contains(query)
                            || record.get("COMPANY").getAsString().toLowerCase(Locale.ENGLISH).contains(query)) {
                        matched.add(record);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (ArrayList<JsonObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvCompany;
        final TextView tvLastService;
        final TextView tvNextService;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvCompany = view.findViewById(R.id.tv_company);
            tvLastService = view.findViewById(R.id.tv_last_service);
            tvNextService = view.findViewById(R.id.tv_next_service);
        }
    }
}
