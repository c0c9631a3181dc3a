package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Card swipes of the RFID report, one server record each: the vehicle and the swipe time, the
 * driver the card belongs to with the card number, and where the vehicle was (place and position).
 */
public class RfIdReportAdapter extends RecyclerView.Adapter<RfIdReportAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<JsonObject> items = new ArrayList<>();

    public RfIdReportAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<JsonObject> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rfid_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JsonObject record = items.get(position);
        holder.tvVehicleNumber.setText(text(record, "VEHICLE_NUMBER"));
        holder.tvSwipeTime.setText(text(record, "SWIPE_TIME"));
        holder.tvPerson.setText(text(record, "PERSON_NAME") + " | " + context.getString(R.string.rfid_card, text(record, "CARD_NO")));
        holder.tvLocation.setText(context.getString(R.string.location_at, text(record, "LOCATION"), text(record, "LAT"), text(record, "LON")));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String text(JsonObject record, String key) {
        return record.get(key).getAsString();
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
