package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS devices, one server record each: the vehicle, then the device's IMEI, model and SIM number.
 */
public class GpsDeviceAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<JsonObject> items = new ArrayList<>();

    public GpsDeviceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<JsonObject> records) {
        items = new ArrayList<>(records);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gps_device, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JsonObject record = items.get(position);
        holder.vehicleNumber.setText(record.get("VEHICLE_NUMBER").getAsString());
        holder.imei.setText(context.getString(R.string.imei_no) + ": " + record.get("IMEINO").getAsString());
        holder.deviceModel.setText(context.getString(R.string.device_model) + ": " + record.get("DEVICE_MODEL").getAsString());
        holder.simNumber.setText(context.getString(R.string.sim_number) + ": " + record.get("SIM_NUMBER").getAsString());
        return convertView;
    }

    private static class ViewHolder {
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
