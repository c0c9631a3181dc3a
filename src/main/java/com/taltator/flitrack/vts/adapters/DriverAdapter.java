package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the driver list (DriverInfoFragment): name, vehicle and contact number, and a call button
 * that hands the driver to the listener. getFilter keeps the drivers whose name, vehicle or number
 * contains the query, ignoring case.
 */
public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.ViewHolder> implements Filterable {

    /**
     * Told when the call button of a row is tapped.
     */
    public interface DriverAdapterListener {
        void callDriver(DriverBean driverInfo);
    }

    private final LayoutInflater inflater;
    private final DriverAdapterListener listener;
    private List<DriverBean> drivers = new ArrayList<>();
    private List<DriverBean> shownDrivers = new ArrayList<>();
    private Filter filter;

    public DriverAdapter(Context context, DriverAdapterListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setData(ArrayList<DriverBean> drivers) {
        this.drivers = new ArrayList<>(drivers);
        this.shownDrivers = new ArrayList<>(drivers);
        notifyDataSetChanged();
    }

    public void clear() {
        drivers = new ArrayList<>();
        shownDrivers = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_driver, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DriverBean driver = shownDrivers.get(position);
        holder.driverName.setText(driver.getDriverName());
        holder.vehicleNumber.setText(driver.getVehicleNumber());
        holder.contactNo.setText(driver.getContactNo1());
        holder.call.setOnClickListener(v -> listener.callDriver(driver));
    }

    @Override
    public int getItemCount() {
        return shownDrivers.size();
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                    List<DriverBean> found = new ArrayList<>();
                    for (DriverBean driver : drivers) {
                        if (query.isEmpty() || contains(driver.getDriverName(), query)
                                || contains(driver.getVehicleNumber(), query) || contains(driver.getContactNo1(), query)) {
                            found.add(driver);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownDrivers = (List<DriverBean>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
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
