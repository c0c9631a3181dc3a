/*
 * Shows one row per GPS device record through a list adapter that keeps a holder per row. Each row
 * shows the vehicle number alone, then three lines that pair a resource label with its field as
 * "label: value".
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

/**
 * GPS devices, one server record each: the vehicle, then the device's IMEI, model and SIM number.
 */
public class GpsDeviceAdapter extends RowListAdapter<JsonObject, GpsDeviceAdapter.ViewHolder> {

    public GpsDeviceAdapter(Context context) {
        super(context, R.layout.item_gps_device, ViewHolder::new);
    }

    @Override
    protected void bind(ViewHolder holder, JsonObject record) {
        // JsonObject.get returns null for an absent key, so every record must carry all four keys
        // for bind to complete.
        holder.vehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        // The label and value are joined with ": ", so an IMEI line reads "<IMEI label>: <IMEINO
        // value>".
        holder.imei.setText(context.getString(R.string.imei_no) + ": " + record.get("IMEINO").getAsString());
        holder.deviceModel.setText(context.getString(R.string.device_model) + ": " + record.get("DEVICE_MODEL").getAsString());
        holder.simNumber.setText(context.getString(R.string.sim_number) + ": " + record.get("SIM_NUMBER").getAsString());
    }

    /**
     * Looks up the four text views once, so bind only sets their text.
     */
    static class ViewHolder {
        final TextView vehicleNumber;
        final TextView imei;
        final TextView deviceModel;
        final TextView simNumber;

        ViewHolder(View view) {
            vehicleNumber = view.findViewById(R.id.tv_vehicle_number);
            imei = view.findViewById(R.id.tv_imei);
            deviceModel = view.findViewById(R.id.tv_device_model);
            simNumber = view.findViewById(R.id.tv_sim_number);
        }
    }
}
