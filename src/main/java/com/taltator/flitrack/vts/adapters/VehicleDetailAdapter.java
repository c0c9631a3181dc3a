package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one vehicle on the single vehicle screen: one row per label and value.
 */
public class VehicleDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<String[]> items = new ArrayList<>();

    public VehicleDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /** Each item is {label, value}. */
    public void setItems(List<String[]> details) {
        items = new ArrayList<>(details);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vehicle_detail, parent, false);
        }
        String[] detail = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(detail[0]);
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(detail[1]);
        return convertView;
    }
}
