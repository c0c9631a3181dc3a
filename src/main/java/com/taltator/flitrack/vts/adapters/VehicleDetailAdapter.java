package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.matrix.vts.R;

/**
 * The details of one vehicle on the single vehicle screen: one row per label and value; each item
 * is {label, value}.
 */
public class VehicleDetailAdapter extends RowListAdapter<String[], View> {

    public VehicleDetailAdapter(Context context) {
        super(context, R.layout.item_vehicle_detail, view -> view);
    }

    @Override
    protected void bind(View view, String[] detail) {
        ((TextView) view.findViewById(R.id.tv_label)).setText(detail[0]);
        ((TextView) view.findViewById(R.id.tv_value)).setText(detail[1]);
    }
}
