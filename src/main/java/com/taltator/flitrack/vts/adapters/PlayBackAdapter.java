/*
 * Binds playback records through RowListAdapter, which inflates item_play_back once per row view,
 * keeps a ViewHolder as its tag and calls bind with the record at that position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * Positions of the playback, one server record each in the order given: time, place, lat/lon,
 * speed (in the unit the screen was handed) and ignition.
 */
public class PlayBackAdapter extends RowListAdapter<JsonObject, PlayBackAdapter.ViewHolder> {

    private final String speedUnit;

    public PlayBackAdapter(Context context, String speedUnit) {
        super(context, R.layout.item_play_back, ViewHolder::new);
        // The unit is only appended after the speed value; the number itself is shown as the
        // record holds it, with no conversion.
        this.speedUnit = speedUnit;
    }

    @Override
    protected void bind(ViewHolder holder, JsonObject record) {
        // Each key is read with get(...).getAsString() and no check, so every record must carry
        // TIME, LOCATION, LAT, LON, SPEED and IGNITION.
        holder.time.setText(record.get("TIME").getAsString());
        holder.location.setText(record.get("LOCATION").getAsString());
        holder.position.setText(context.getString(R.string.live_position) + ": "
                + record.get("LAT").getAsString() + ", " + record.get("LON").getAsString());
        holder.details.setText(context.getString(R.string.speed) + ": " + record.get("SPEED").getAsString() + " " + speedUnit
                + " | " + context.getString(R.string.ignition) + ": " + record.get("IGNITION").getAsString());
    }

    static class ViewHolder {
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
