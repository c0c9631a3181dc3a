package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The port properties of the chosen device model in the port specification sheet: name, category
 * and a spinner of the ports that can be allocated to the property ("Select" first). The adapter
 * keeps the chosen spinner position of each row; read-only rows show their spinner disabled.
 */
public class PortAllocationAdapter extends RowRecyclerAdapter<PortAllocationItem, PortAllocationAdapter.ViewHolder> {

    private final boolean readOnly;
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();

    public PortAllocationAdapter(Context context, boolean readOnly) {
        super(context, R.layout.item_port_allocation, ViewHolder::new);
        this.readOnly = readOnly;
    }

    /**
     * Shows the properties with no port chosen ("Select").
     */
    @Override
    public void setItems(List<PortAllocationItem> portItems) {
        selectedPositions.clear();
        selectedPositions.addAll(Collections.nCopies(portItems.size(), 0));
        super.setItems(portItems);
    }

    public void clear() {
        setItems(new ArrayList<>());
    }

    /**
     * Number of properties that have a port chosen (not "Select").
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getSelectedPortId(i) != 0) count++;
        }
        return count;
    }

    /**
     * The chosen ports as JSON text, one object per property with a port chosen, e.g.
     * [{"MODELPORTSPECIFICATIONID":3,"PORTALLOCATIONID":7}]; "[]" when none.
     */
    public String getSelectedPorts() {
        JsonArray ports = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            int portId = getSelectedPortId(i);
            if (portId == 0) continue;
            JsonObject port = new JsonObject();
            port.addProperty("MODELPORTSPECIFICATIONID", items.get(i).getPortSpecificationId());
            port.addProperty("PORTALLOCATIONID", portId);
            ports.add(port);
        }
        return ports.toString();
    }

    private int getSelectedPortId(int position) {
        return items.get(position).getPorts().get(selectedPositions.get(position)).getId();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PortAllocationItem item = items.get(position);
        holder.tvPropertyName.setText(item.getPropertyName());
        holder.tvPropertyCategory.setText(item.getPropertyCategory());
        // The listener is detached while the row is refilled, so binding does not count as a
        // choice.
        holder.spPort.setOnItemSelectedListener(null);
        SpinnerItemAdapter portAdapter = new SpinnerItemAdapter(context);
        portAdapter.setItems(item.getPorts());
        holder.spPort.setAdapter(portAdapter);
        holder.spPort.setSelection(selectedPositions.get(position), false);
        holder.spPort.setEnabled(!readOnly);
        holder.spPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                int row = holder.getAdapterPosition();
                if (row != RecyclerView.NO_POSITION) selectedPositions.set(row, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvPropertyName;
        final TextView tvPropertyCategory;
        final Spinner spPort;

        ViewHolder(View itemView) {
            super(itemView);
            tvPropertyName = itemView.findViewById(R.id.tv_property_name);
            tvPropertyCategory = itemView.findViewById(R.id.tv_property_category);
            spPort = itemView.findViewById(R.id.sp_port);
        }
    }
}
