/*
 * Shows one row per vehicle, each with its number and a DigitalPortListView for every port,
 * rebuilt on each bind. addItems appends to the full row list through setItems, and matches
 * decides which rows the search keeps. A port tap hands the row's current adapter position and
 * that port to the listener, if one is set.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.helper.app.api.listener.OnItemClickListener;

import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortListView;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Vehicles of the digital port summary. Each row shows the vehicle number and one
 * DigitalPortListView per port; tapping a port reports the row position and the port. The filter
 * keeps the vehicles whose number or one of whose port names contains the query.
 */
public class DigitalPortSummaryAdapter extends SearchRecyclerAdapter<DigitalPortSummaryItem, DigitalPortSummaryAdapter.ViewHolder> {

    /**
     * May stay null; port taps are ignored until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    public DigitalPortSummaryAdapter(Context context) {
        super(context, R.layout.item_digital_port_summary, ViewHolder::new, false);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies all, appends the new rows and passes the result to setItems, so earlier rows are kept
     * rather than replaced.
     */
    public void addItems(ArrayList<DigitalPortSummaryItem> list) {
        ArrayList<DigitalPortSummaryItem> rows = new ArrayList<>(all);
        rows.addAll(list);
        setItems(rows);
    }

    /**
     * Reads items, the same list onBindViewHolder uses, so positions reported by the listener
     * index it directly.
     */
    public DigitalPortSummaryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    protected boolean matches(DigitalPortSummaryItem item, String query) {
        // The vehicle number is checked first, then each port name; a row whose port list is null
        // can match only on its number.
        if (RowFilter.contains(item.getVehicleNo(), query)) {
            return true;
        }
        if (item.getPorts() != null) {
            for (DigitalPortSummaryItem.Ports port : item.getPorts()) {
                if (RowFilter.contains(port.getPort(), query)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DigitalPortSummaryItem item = items.get(position);
        holder.tvVehicleNo.setText(item.getVehicleNo());
        // A recycled holder still holds the previous row's port views, so without this they would
        // pile up across binds.
        holder.llPorts.removeAllViews();
        if (item.getPorts() == null) {
            return;
        }
        for (final DigitalPortSummaryItem.Ports port : item.getPorts()) {
            DigitalPortListView portView = new DigitalPortListView(context);
            portView.setPortData(port);
            // The position is read when the tap happens rather than captured at bind time, so it
            // follows later list changes; RecyclerView gives -1 (NO_POSITION) once the row is
            // gone.
            portView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), port);
                }
            });
            // Each port view fills the width and takes the height its content needs.
            holder.llPorts.addView(portView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVehicleNo;
        final LinearLayout llPorts;

        ViewHolder(View view) {
            super(view);
            tvVehicleNo = view.findViewById(R.id.tv_vehicle_no);
            llPorts = view.findViewById(R.id.ll_ports);
        }
    }
}
