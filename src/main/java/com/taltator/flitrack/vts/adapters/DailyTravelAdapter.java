package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Vehicles of the daily travel list: number and type, with an arrow when showArrow is set (the
 * row opens a detail). The filter keeps the vehicles whose number or type contains the query.
 */
public class DailyTravelAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final boolean showArrow;
    private final ArrayList<DailyTravelItem> items = new ArrayList<>();
    private ArrayList<DailyTravelItem> shownItems = new ArrayList<>();

    public DailyTravelAdapter(Context context, boolean showArrow) {
        this.inflater = LayoutInflater.from(context);
        this.showArrow = showArrow;
    }

    public void setItems(ArrayList<DailyTravelItem> list) {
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
            convertView = inflater.inflate(R.layout.item_daily_travel, parent, false);
        }
        DailyTravelItem item = shownItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_vehicle_number)).setText(item.getVehicleNumber());
        ((TextView) convertView.findViewById(R.id.tv_vehicle_type)).setText(item.getVehicleType());
        ((ImageView) convertView.findViewById(R.id.iv_arrow)).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().toLowerCase(Locale.ENGLISH);
                ArrayList<DailyTravelItem> matched = new ArrayList<>();
                for (DailyTravelItem item : items) {
                    if (item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)
                            || item.getVehicleType().toLowerCase(Locale.ENGLISH).contains(query)) {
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
                shownItems = (ArrayList<DailyTravelItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
