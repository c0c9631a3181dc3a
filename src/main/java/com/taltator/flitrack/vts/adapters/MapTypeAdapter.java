/*
 * Shows a list of MapTypeBean rows and reports taps. setMapTypes replaces the list and redraws,
 * onBindViewHolder fills the name and the radio, and each row's click handler passes the row's
 * current position and bean to the function set with setOnMapTypeClick.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The map types of the map settings dialog, one row each with its name; the radio marks the
 * default map. A row tap hands the position and the bean to the click listener.
 */
public class MapTypeAdapter extends RecyclerView.Adapter<MapTypeAdapter.ViewHolder> {

    private ArrayList<MapTypeBean> mapTypes = new ArrayList<>();
    private Function2<Integer, MapTypeBean, Unit> onMapTypeClick;

    public void setMapTypes(ArrayList<MapTypeBean> mapTypes) {
        // The given list is kept as is, not copied, so getMapTypes returns that same list; a later
        // change to it shows only after setMapTypes or another notify. Null becomes an empty list.
        this.mapTypes = mapTypes != null ? mapTypes : new ArrayList<>();
        notifyDataSetChanged();
    }

    public ArrayList<MapTypeBean> getMapTypes() {
        return mapTypes;
    }

    public void setOnMapTypeClick(Function2<Integer, MapTypeBean, Unit> onMapTypeClick) {
        this.onMapTypeClick = onMapTypeClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MapTypeBean mapType = mapTypes.get(position);
        holder.tvMapName.setText(mapType.getMapName());
        // The radio only mirrors isDefaultMap and nothing here changes it on a tap, so whoever
        // handles the click must update the beans and refresh to move the mark.
        holder.rbDefault.setChecked(mapType.isDefaultMap());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, since rows can move after binding. NO_POSITION
            // means the row is leaving, and with no listener set the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onMapTypeClick != null)
                onMapTypeClick.invoke(pos, mapTypes.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return mapTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvMapName;
        final RadioButton rbDefault;

        ViewHolder(View itemView) {
            super(itemView);
            tvMapName = itemView.findViewById(R.id.tv_map_name);
            rbDefault = itemView.findViewById(R.id.rb_map_default);
        }
    }
}
