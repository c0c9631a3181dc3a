package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * Card swipes of the RFID report, one server record each: the vehicle and the swipe time, the
 * driver the card belongs to with the card number, and where the vehicle was (place and position).
 */
public class RfIdReportAdapter extends RowRecyclerAdapter<JsonObject, RfIdReportAdapter.ViewHolder> {

    public RfIdReportAdapter(Context context) {
        super(context, R.layout.item_rfid_report, ViewHolder::new);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvSwipeTime.setText(text(record, "SWIPE_TIME"));
        holder.tvPerson.setText(text(record, "PERSON_NAME") + " | " + context.getString(R.string.rfid_card, text(record, "CARD_NO")));
        holder.tvLocation.setText(context.getString(R.string.location_at, text(record, "LOCATION"), text(record, "LAT"), text(record, "LON")));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNumber;
        final TextView tvSwipeTime;
        final TextView tvPerson;
        final TextView tvLocation;

        ViewHolder(View view) {
            super(view);
            tvVehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            tvSwipeTime = view.findViewById(R.id.tv_swipe_time);
            tvPerson = view.findViewById(R.id.tv_person);
            tvLocation = view.findViewById(R.id.tv_location);
        }
    }
}
