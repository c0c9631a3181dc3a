package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions of the playback, one server record each in the order given: time, place, lat/lon,
 * speed (in the unit the screen was handed) and ignition.
 */
public class PlayBackAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final String speedUnit;
    private ArrayList<JsonObject> items = new ArrayList<>();

    public PlayBackAdapter(Context context, String speedUnit) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.speedUnit = speedUnit;
    }

    public void setItems(List<JsonObject> records) {
        items = new ArrayList<>(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_play_back, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JsonObject record = items.get(position);
        holder.time.setText(record.get("TIME").getAsString());
        holder.location.setText(record.get("LOCATION").getAsString());
        holder.position.setText(context.getString(R.string.live_position) + ": "
                + record.get("LAT").getAsString() + ", " + record.get("LON").getAsString());
        holder.details.setText(context.getString(R.string.speed) + ": " + record.get("SPEED").getAsString() + " " + speedUnit
                + " | " + context.getString(R.string.ignition) + ": " + record.get("IGNITION").getAsString());
        return convertView;
    }

    private static class ViewHolder {
        final TextView time;
        final TextView location;
        final TextView position;
        final TextView details;

        ViewHolder(View view) {
            time = view.findViewById(R.id.tv_time);
            location = view.findViewById(R.id.tv_location);
            position = view.findViewById(R.id.tv_position);
            details = view.findViewById(R.id.tv_details);
        }
    }
}
