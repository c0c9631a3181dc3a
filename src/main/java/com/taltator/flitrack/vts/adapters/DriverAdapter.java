package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.matrix.vts.R;

/**
 * Rows of the driver list (DriverInfoFragment): name, vehicle and contact number, and a call button
 * that hands the driver to the listener. getFilter keeps the drivers whose name, vehicle or number
 * contains the query, ignoring case.
 */
public class DriverAdapter extends SearchRecyclerAdapter<DriverBean, DriverAdapter.ViewHolder> {

    /**
     * Told when the call button of a row is tapped.
     */
    public interface DriverAdapterListener {
        void callDriver(DriverBean driverInfo);
    }

    private final DriverAdapterListener listener;

    public DriverAdapter(Context context, DriverAdapterListener listener) {
        super(context, R.layout.item_driver, ViewHolder::new, true);
        this.listener = listener;
    }

    @Override
    protected boolean matches(DriverBean driver, String query) {
        return query.isEmpty() || RowFilter.contains(driver.getDriverName(), query)
                || RowFilter.contains(driver.getVehicleNumber(), query) || RowFilter.contains(driver.getContactNo1(), query);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DriverBean driver = items.get(position);
        holder.driverName.setText(driver.getDriverName());
        holder.vehicleNumber.setText(driver.getVehicleNumber());
        holder.contactNo.setText(driver.getContactNo1());
        holder.call.setOnClickListener(v -> listener.callDriver(driver));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView driverName;
        final TextView vehicleNumber;
        final TextView contactNo;
        final View call;

        ViewHolder(View view) {
            super(view);
            driverName = view.findViewById(R.id.tv_driver_name);
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            contactNo = view.findViewById(R.id.tv_contact_no);
            call = view.findViewById(R.id.iv_call);
        }
    }
}
