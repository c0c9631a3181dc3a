package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device models offered by the device model field. The filter keeps the models whose name
 * contains the typed text; getItem counts positions in the filtered list, as the dropdown shows it.
 */
public class DeviceModelAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private ArrayList<AddDeviceSpinnerItem> items = new ArrayList<>();
    private ArrayList<AddDeviceSpinnerItem> shownItems = new ArrayList<>();

    public DeviceModelAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<AddDeviceSpinnerItem> items) {
        this.items = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        shownItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public AddDeviceSpinnerItem getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_add_device_dropdown, parent, false));
        view.setText(shownItems.get(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AddDeviceSpinnerItem> matches = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                for (AddDeviceSpinnerItem item : items) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(query)) matches.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (ArrayList<AddDeviceSpinnerItem>) results.values;
                if (results.count > 0) notifyDataSetChanged();
                else notifyDataSetInvalidated();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AddDeviceSpinnerItem) resultValue).getName();
            }
        };
    }
}
