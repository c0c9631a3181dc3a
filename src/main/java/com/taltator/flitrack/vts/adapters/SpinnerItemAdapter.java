package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * The entries of one add-device spinner, shown by name. The lists start with head entries of id 0
 * ("Select", "Add new") followed by the server's entries.
 */
public class SpinnerItemAdapter extends RowListAdapter<AddDeviceSpinnerItem, TextView> {

    public SpinnerItemAdapter(Context context) {
        super(context, R.layout.item_add_device_spinner, view -> (TextView) view);
    }

    public ArrayList<AddDeviceSpinnerItem> getItems() {
        return items;
    }

    /**
     * Drops the server's entries and keeps the head entries (id 0), so a dependent list still
     * offers "Select" and "Add new" after its parent changed.
     */
    public void clear() {
        ArrayList<AddDeviceSpinnerItem> heads = new ArrayList<>();
        for (AddDeviceSpinnerItem item : items) {
            if (item.getId() == 0) heads.add(item);
        }
        items = heads;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first entry ("Select"), so nothing but the empty choice can stay selected.
     */
    public void clearSelection() {
        if (items.size() > 1) {
            items = new ArrayList<>(items.subList(0, 1));
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list.
     */
    public void resetItems() {
        setItems(new ArrayList<>());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, R.layout.item_add_device_dropdown);
    }

    @Override
    protected void bind(TextView view, AddDeviceSpinnerItem item) {
        view.setText(item.getName());
    }
}
