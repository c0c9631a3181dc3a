/*
 * Lists vehicle service records in a searchable recycler built on SearchRecyclerAdapter. matches
 * decides for each record whether a query keeps it, and onBindViewHolder writes the number, the
 * company with the vehicle type, and the labelled last and next service dates.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.Locale;

/**
 * Vehicles of the vehicle service info, one server record each: number, type, company and the
 * last and next service dates. The filter keeps the vehicles whose number or company contains the
 * query.
 */
public class VehicleServiceInfoAdapter extends SearchRecyclerAdapter<JsonObject, VehicleServiceInfoAdapter.ViewHolder> {

    public VehicleServiceInfoAdapter(Context context) {
        super(context, R.layout.item_vehicle_service_info, ViewHolder::new, false);
    }

    @Override
    protected boolean matches(JsonObject record, String query) {
        // Both fields are lower-cased with Locale.ENGLISH, so the result does not depend on the
        // device language, but the query is compared as given: "MH12AB" becomes "mh12ab" and
        // matches "ab" but not "AB".
        return text(record, "VEHICLE_NUMBER").toLowerCase(Locale.ENGLISH).contains(query)
                || text(record, "COMPANY").toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvCompany.setText(text(record, "COMPANY") + " | " + text(record, "VEHICLE_TYPE"));
        holder.tvLastService.setText(context.getString(R.string.report_last_service) + ": " + text(record, "LAST_SERVICE_DATE"));
        holder.tvNextService.setText(context.getString(R.string.report_next_service) + ": " + text(record, "NEXT_SERVICE_DATE"));
    }

    /**
     * Holds the four text views, looked up once per inflated row so that binding needs no further
     * searches.
     */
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
