package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.helper.app.api.listener.OnItemClickListener;

import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.reports.digitalport.DigitalPortListView;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Vehicles of the digital port summary. Each row shows the vehicle number and one
 * DigitalPortListView per port; tapping a port reports the row position and the port. The filter
 * keeps the vehicles whose number or one of whose port names contains the query.
 */
public class DigitalPortSummaryAdapter extends RecyclerView.Adapter<DigitalPortSummaryAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<DigitalPortSummaryItem> items = new ArrayList<>();
    private ArrayList<DigitalPortSummaryItem> shownItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DigitalPortSummaryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addItems(ArrayList<DigitalPortSummaryItem> list) {
        items.addAll(list);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        shownItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public DigitalPortSummaryItem getItem(int position) {
        return shownItems.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_digital_port_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DigitalPortSummaryItem item = shownItems.get(position);
        holder.tvVehicleNo.setText(item.getVehicleNo());
        holder.llPorts.removeAllViews();
        if (item.getPorts() == null) {
            return;
        }
        for (final DigitalPortSummaryItem.Ports port : item.getPorts()) {
            DigitalPortListView portView = new DigitalPortListView(context);
            portView.setTripData(port);
            portView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), port);
                }
            });
            holder.llPorts.addView(portView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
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
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<DigitalPortSummaryItem> matched = new ArrayList<>();
                for (DigitalPortSummaryItem item : items) {
                    if (matches(item, query)) {
                        matched.add(item);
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
                shownItems = (ArrayList<DigitalPortSummaryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private boolean matches(DigitalPortSummaryItem item, String query) {
        if (item.getVehicleNo() != null && item.getVehicleNo().toLowerCase(Locale.ENGLISH).contains(query)) {
            return true;
        }
        if (item.getPorts() != null) {
            for (DigitalPortSummaryItem.Ports port : item.getPorts()) {
                if (port.getPort() != null && port.getPort().toLowerCase(Locale.ENGLISH).contains(query)) {
                    return true;
                }
            }
        }
        return false;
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
