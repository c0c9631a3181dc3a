package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.matrix.vts.R;

import java.util.Locale;

/**
 * Vehicles of the daily travel list: number and type, with an arrow when showArrow is set (the
 * row opens a detail). The filter keeps the vehicles whose number or type contains the query.
 */
public class DailyTravelAdapter extends SearchListAdapter<DailyTravelItem, View> {

    private final boolean showArrow;

    public DailyTravelAdapter(Context context, boolean showArrow) {
        super(context, R.layout.item_daily_travel, view -> view, false);
        this.showArrow = showArrow;
    }

    @Override
    protected void bind(View view, DailyTravelItem item) {
        ((TextView) view.findViewById(R.id.tv_vehicle_number)).setText(item.getVehicleNumber());
        ((TextView) view.findViewById(R.id.tv_vehicle_type)).setText(item.getVehicleType());
        view.findViewById(R.id.iv_arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean matches(DailyTravelItem item, String query) {
        return item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)
                || item.getVehicleType().toLowerCase(Locale.ENGLISH).contains(query);
    }
}
