/*
 * Shows one dashboard status's vehicles as rows of four text fields and narrows them to a search
 * query. The base class is handed the identity holder factory, so bind receives the raw row view
 * and looks up each TextView by id. The filter passes a row when its lower-cased vehicle number or
 * location contains the query.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.DashboardDetailItem;
import com.taltator.matrix.vts.R;

import java.util.Locale;

/**
 * Vehicles of one dashboard status: number, status, type and location. The filter keeps the
 * vehicles whose number or location contains the query.
 */
public class DashboardDetailAdapter extends SearchListAdapter<DashboardDetailItem, View> {

    /**
     * The factory view -> view makes the row view its own holder, so the four findViewById lookups
     * in bind run again on every bind.
     */
    public DashboardDetailAdapter(Context context) {
        super(context, R.layout.item_dashboard_detail, view -> view, false);
    }

    /**
     * Copies the item's four fields straight into their views; every field is set on each bind, so
     * a reused row keeps nothing from its previous item.
     */
    @Override
    protected void bind(View view, DashboardDetailItem item) {
        ((TextView) view.findViewById(R.id.tv_vehicle_number)).setText(item.getVehicleNumber());
        ((TextView) view.findViewById(R.id.tv_vehicle_status)).setText(item.getVehicleStatus());
        ((TextView) view.findViewById(R.id.tv_vehicle_type)).setText(item.getVehicleType());
        ((TextView) view.findViewById(R.id.tv_location)).setText(item.getLocation());
    }

    @Override
    protected boolean matches(DashboardDetailItem item, String query) {
        // Only the item fields are lower-cased, with Locale.ENGLISH; the query is compared as
        // received, so it must already be lower case to match. Both fields are expected to be
        // non-null.
        return item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)
                || item.getLocation().toLowerCase(Locale.ENGLISH).contains(query);
    }
}
