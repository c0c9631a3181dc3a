package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Vehicles of one dashboard status: number, status, type and location. The filter keeps the
 * vehicles whose number or location contains the query.
 */
public class DashboardDetailAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final ArrayList<DashboardDetailItem> items = new ArrayList<>();
    private ArrayList<DashboardDetailItem> shownItems = new ArrayList<>();

    public DashboardDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<DashboardDetailItem> list) {
        items.clear();
        items.addAll(list);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        shownItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dashboard_detail, parent, false);
        }
        DashboardDetailItem item = shownItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_vehicle_number)).setText(item.getVehicleNumber());
        ((TextView) convertView.findViewById(R.id.tv_vehicle_status)).setText(item.getVehicleStatus());
        ((TextView) convertView.findViewById(R.id.tv_vehicle_type)).setText(item.getVehicleType());
        ((TextView) convertView.findViewById(R.id.tv_location)).setText(item.getLocation());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<DashboardDetailItem> matched = new ArrayList<>();
                for (DashboardDetailItem item : items) {
                    if (item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)
                            || item.getLocation().toLowerCase(Locale.ENGLISH).contains(query)) {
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
                shownItems = (ArrayList<DashboardDetailItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
