package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device models offered by the device model field. The filter keeps the models whose name
 * contains the typed text; getItem counts positions in the filtered list, as the dropdown shows it.
 */
public class DeviceModelAdapter extends SearchListAdapter<AddDeviceSpinnerItem, TextView> {

    public DeviceModelAdapter(Context context) {
        super(context, R.layout.item_add_device_dropdown, view -> (TextView) view, true);
    }

    @Override
    protected void bind(TextView view, AddDeviceSpinnerItem item) {
        view.setText(item.getName());
    }

    @Override
    protected boolean matches(AddDeviceSpinnerItem item, String query) {
        return item.getName().toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    protected Filter newFilter() {
        return new Search() {
            @Override
            protected String query(CharSequence constraint) {
                return constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            }

            @Override
            protected void show(ArrayList<AddDeviceSpinnerItem> rows) {
                items = rows;
                if (rows.isEmpty()) notifyDataSetInvalidated();
                else notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AddDeviceSpinnerItem) resultValue).getName();
            }
        };
    }
}
